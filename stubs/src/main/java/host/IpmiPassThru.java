package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse;
import com.ibm.sysmgt.lib.comm.ipmi.LANBase;

import java.net.InetAddress;
import java.util.Arrays;

import org.osgi.framework.BundleContext;

/*
 * Stand-in for a service processor's IPMI pass-through (a POWER FSP, an RSA): an IPMI message (as hex text: rsAddr, netFn/LUN,
 * checksum, rqAddr, seq/LUN, cmd, data, checksum) is sent over IPMI LAN to the IPMI service processor at an address
 * (a system's IPMI access point, port from the setting ipmi.port) and its answer returned as the response message.
 */
public class IpmiPassThru {
    /** The answer of the IPMI service processor behind a system's IPMI access point. */
    public static byte[] send(ResourceInstance system, String hexRequest) {
        try {
            BundleContext context = Host.context();
            ResourceCachingService rcs = (ResourceCachingService) context.getService(context.getServiceReference(ResourceCachingService.class.getName()));
            for (ResourceInstance rsap : rcs.getRelatedResources(system.getResourceReference(), "accessedVia", "RemoteServiceAccessPoint")) {
                Property type = rsap.getProperty("AccessType"), info = rsap.getProperty("AccessInfo");
                if (type != null && "IPMI".equals(type.getValue()) && info != null) {
                    return send(InetAddress.getByName(info.getValue()), Integer.getInteger("ipmi.port", 623), hexRequest);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** The response message to a request message (hex), from the IPMI service processor at that address and port; null without an answer. */
    public static byte[] send(InetAddress address, int port, String hexRequest) {
        byte[] m = new byte[hexRequest.length() / 2];
        for (int i = 0; i < m.length; i++) m[i] = (byte) Integer.parseInt(hexRequest.substring(2 * i, 2 * i + 2), 16);
        IPMIResponse r = request(address, port, (byte) ((m[1] & 0xff) >> 2), m[5], Arrays.copyOfRange(m, 6, m.length - 1));
        if (r == null) return null;
        byte[] data = r.getResponseData() == null ? new byte[0] : r.getResponseData();
        byte[] a = new byte[8 + data.length];
        a[0] = m[3];
        a[1] = (byte) ((((m[1] & 0xff) >> 2 | 1) << 2) | m[4] & 3);
        a[2] = (byte) -(a[0] + a[1]);
        a[3] = m[0]; a[4] = m[4]; a[5] = m[5]; a[6] = r.getCompletionCode();
        System.arraycopy(data, 0, a, 7, data.length);
        int sum = 0;
        for (int i = 3; i < a.length - 1; i++) sum += a[i];
        a[a.length - 1] = (byte) -sum;
        return a;
    }

    /** The answer of the IPMI service processor at that address and port to one request; null without an answer. */
    public static IPMIResponse request(InetAddress address, int port, byte netFn, byte cmd, byte[] data) {
        IPMIRequest request = new IPMIRequest(netFn, (byte) 0, cmd);
        request.setRequestData(data, 0, data.length);
        try {
            return new LANBase(address, port).sendRequest(request);
        } catch (Exception e) {
            return null;
        }
    }
}
