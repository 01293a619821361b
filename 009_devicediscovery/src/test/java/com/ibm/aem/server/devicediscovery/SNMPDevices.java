package com.ibm.aem.server.devicediscovery;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.polling.PollingControlAndStats;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.DiscoveryProtocol;
import com.ibm.usmi.services.discovery.snmp.SNMPDiscoveryProtocol;

import host.Host;
import host.SNMPDevice;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: SNMP device stand-ins on loopback addresses, discovered through the started host's discovery service. */
public final class SNMPDevices {
    /**
     * One host per JVM, started by the first discover call and shared by every later one. Because
     * discover is synchronized, it starts only once.
     */
    private static Host host;

    /** Starts the device of a family on an address and discovers it (with the credentials, a discovery protocol property,
        if given); returns the endpoint reached at snmp://address:161. */
    public static synchronized EnergyManagedResource discover(String family, String address, Property... credentials) throws Exception {
        if (host == null) {
            // Binds a UDP port of the OS's choosing on loopback, then closes it, only to learn a
            // free number to give the host as snmp.port.
            try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
                System.setProperty("snmp.port", String.valueOf(free.getLocalPort()));
            }
            // The directory carries the process id, so test JVMs running side by side keep their
            // host data apart.
            System.setProperty("host.dataDir", "target/test-host-" + ProcessHandle.current().pid());
            host = Host.start();
        }
        new SNMPDevice(family, address);
        BasicDiscoveryModuleAttributes[] modules = host.discovery.snmpModules();
        for (BasicDiscoveryModuleAttributes module : modules) {
            SNMPDiscoveryProtocol protocol = new SNMPDiscoveryProtocol(module.getModuleIdentifier());
            // Every SNMP module gets the same single protocol. With no credentials given,
            // setProperties gets an empty array.
            protocol.setProperties(credentials);
            module.setSelectedProtocols(new DiscoveryProtocol[] { protocol });
        }
        host.discovery.discover(new String[] { address }, modules, null);
        return await(() -> {
            ResourceInstance sap = db().getRSAPbyAccessInfo("snmp://" + address + ":161");
            ResourceInstance[] endpoint = sap == null ? new ResourceInstance[0]
                    : host.rcs.getRelatedResources(sap.getResourceReference(), "accessedVia", null);
            return endpoint.length == 0 ? null : db().getResourceData(endpoint[0].getInternalId(), false);
        });
    }

    public static AemDBServiceI db() {
        return com.ibm.aem.common.Activator.getAemDbService(true);
    }

    /** The first result that is neither null nor false, tried for up to two and a half minutes (a lite query can wait out its 90 s ping interval). */
    public static <T> T await(Callable<T> check) throws Exception {
        // Checks every 500 ms until 150 000 ms (2.5 min) have passed. A check that throws ends the
        // wait with that exception.
        for (long end = System.currentTimeMillis() + 150000; System.currentTimeMillis() < end; Thread.sleep(500)) {
            T result = check.call();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
        }
        throw new AssertionError("Timed out");
    }

    /** The latest data of the type stored for a resource, polling the polled resource as the polling queue does until there is some. */
    public static AbstractDataCollection polled(final long polledMoid, final long moid, final AbstractDataType type) throws Exception {
        return await(() -> {
            List<AbstractDataCollection> data = db().getPollingDataMostRecent(moid, type);
            if (data != null && !data.isEmpty()) return data.get(0);
            // Polls only while nothing is stored yet. Returning null lets the next try read what
            // this poll stored.
            PollingControlAndStats.poll(polledMoid, false, EnergyManagedResource.ResourceType.UNKNOWN, db(), false);
            return null;
        });
    }
}
