package com.ibm.aem.vendor;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.polled;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.server.devicediscovery.common.ApplianceDiscoveryModule;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;

import host.Host;

import java.util.concurrent.ThreadLocalRandom;

/** Test helper: appliances on loopback addresses, discovered through the started host (the user gives credentials where asked) and polled. */
public final class Appliances {
    /**
     * Shared by all tests in the JVM and started by the first address() call.
     */
    public static Host host;

    /** Starts the host once; returns a fresh loopback address for a device stand-in. */
    public static synchronized String address() throws Exception {
        if (host == null) {
            // A data directory per JVM process, so forked test JVMs do not share stored data.
            System.setProperty("host.dataDir", "target/test-host-" + ProcessHandle.current().pid());
            System.setProperty("host.restPort", "0");
            host = Host.start();
        }
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // Every 127.x.y.z address is loopback. A second byte of 100 to 249 keeps these apart from
        // the fixed 127.0.0.x addresses used by other tests. Two calls can still draw the same
        // address; nothing here checks.
        return "127." + r.nextInt(100, 250) + "." + r.nextInt(1, 250) + "." + r.nextInt(1, 250);
    }

    /** Discovers the appliance at the address (requesting access with the credentials, if given); returns its gateway once it has resources. */
    public static Gateway discover(String address, String... credentials) throws Exception {
        host.discovery.discover(new String[] { address }, new BasicDiscoveryModuleAttributes[] {
                new BasicDiscoveryModuleAttributes(ApplianceDiscoveryModule.class.getName()) }, null);
        // Null means the gateway is not stored yet.
        long moid = await(() -> {
            for (EnergyManagedResource r : db().getAllResourceData(ResourceType.GATEWAY)) {
                if (address.equals(((Gateway) r).getIPAddress())) return r.getMoid();
            }
            return null;
        });
        // Credentials come as user, then password. Only the first two are used, and access must be
        // granted (status 0).
        if (credentials.length > 0) assertEquals(0, host.inventory.requestAccess(moid, credentials[0], credentials[1]));
        return await(() -> {
            Gateway g = (Gateway) db().getResourceData(moid, ResourceType.GATEWAY, false);
            // Null until the gateway has its resources.
            return g.getResources().length > 0 ? g : null;
        });
    }

    /** The gateway's resource with the unique id. */
    public static AccessPoint resource(Gateway gateway, String uniqueId) {
        for (AccessPoint r : gateway.getResources()) {
            // The resource is read from the database by its moid, not taken from the gateway's
            // array.
            if (uniqueId.equals(r.getUniqueID())) return (AccessPoint) db().getResourceData(r.getMoid(), false);
        }
        throw new AssertionError("No " + uniqueId);
    }

    /** The data of the type stored for a resource when its (or its polled parent's) poll ran. */
    public static AbstractDataCollection polledData(EnergyManagedResource polled, long moid, AbstractDataType type) throws Exception {
        return polled(polled.getMoid(), moid, type);
    }
}
