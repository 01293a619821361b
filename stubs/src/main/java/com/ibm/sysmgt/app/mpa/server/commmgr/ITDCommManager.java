package com.ibm.sysmgt.app.mpa.server.commmgr;

import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgt.lib.comm.dotcommand.DotCmdBase;
import com.ibm.sysmgt.lib.comm.ipmi.LANBase;
import com.ibm.sysmgt.lib.exception.CommConnectionException;
import java.net.InetAddress;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/*
 * Stand-in for the platform's communication manager: opens the connection of a managed object to its service
 * processor, from the object's IPMI access point in the resource cache (accessedVia a RemoteServiceAccessPoint
 * with AccessType IPMI; its AccessInfo is the address), or its dot-command one (TCP command mode, SLIM).
 * Settings: ipmi.port (default 623), dotcmd.port (default 6090).
 */
public class ITDCommManager {
    private static final ITDCommManager INSTANCE = new ITDCommManager();
    private static final java.util.List<String> DOT_COMMAND_ACCESS = java.util.Arrays.asList("TCP Command Mode", "Secure TCP Command Mode", "SLIM");

    public static ITDCommManager getInstance() { return INSTANCE; }

    public ServerConnection getDefaultServerConnection(long moid) throws CommConnectionException {
        BundleContext context = host.Host.context();
        ServiceReference reference = context == null ? null : context.getServiceReference(ResourceCachingService.class.getName());
        try {
            if (reference != null) {
                ResourceCachingService rcs = (ResourceCachingService) context.getService(reference);
                for (ResourceInstance rsap : rcs.getRelatedResources(new ResourceReference(moid, null, null), "accessedVia",
                        "RemoteServiceAccessPoint")) {
                    Property type = rsap.getProperty("AccessType"), info = rsap.getProperty("AccessInfo");
                    if (type != null && "IPMI".equals(type.getValue()) && info != null) {
                        return new ServerConnection(moid, new LANBase(InetAddress.getByName(info.getValue()),
                                Integer.getInteger("ipmi.port", 623)));
                    }
                    if (type != null && DOT_COMMAND_ACCESS.contains(type.getValue()) && info != null) {
                        return new ServerConnection(moid, new DotCmdBase(InetAddress.getByName(info.getValue()),
                                Integer.getInteger("dotcmd.port", 6090)));
                    }
                }
            }
        } catch (Exception e) {
            throw new CommConnectionException("No connection for " + moid + ": " + e);
        }
        throw new CommConnectionException("No service processor access point for " + moid);
    }

    public void disconnect(ServerConnection connection) { }
}
