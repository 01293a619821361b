/*
 * Tests rack servers polled over IPMI from simulated devices on loopback addresses. The first test
 * builds the discovery collection by hand and waits until the server's average power appears in
 * its stored polling data. The other tests use DevicePaths to poll servers whose power meter
 * reports firmware 2.2 or 3.0. They check histogram minimum and maximum, the power saver and power
 * cap type commands, and the device registers those commands change. All share one host started
 * with ipmi.port set to a free port, and every IPMIDevice here listens on that port at its own
 * address.
 */
package com.ibm.aem.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.comm.PowerManagerI;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.aem.server.devicediscovery.SNMPDevices;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.discovery.integrator.IDiscoveryIntegratorService;

import host.Host;
import host.IPMIDevice;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * From the start, a rack server reached over IPMI is polled (QueueManager, PollingControlAndStats,
 * RackServerHandler, CommProviderBMC/IPMI, power-meter firmware 1.0) and its power lands in its AEM_POLLING table.
 */
public class RackServerIPMIPollingTest {
    @BeforeClass
    public static void start() throws Exception {
        // Port 0 yields a free port number; the socket is closed before the host starts so the
        // simulated devices can bind that number.
        try (ServerSocket free = new ServerSocket(0)) {
            // QueueManager's own switch (set for this test JVM): a polling interval of 59 counts as 10 s.
            DevicePaths.start("ipmi.port", String.valueOf(free.getLocalPort()));
        }
    }

    /** A rack server whose IPMI access point is at that address. */
    private static long server(String address) throws Exception {
        DevicePaths d = new DevicePaths();
        ResourceInstance server = d.resource("Server", "Virtual", Boolean.FALSE, "AccessState", "Unlocked");
        d.relate("accessedVia", server, d.resource("RemoteServiceAccessPoint", "AccessType", "IPMI", "AccessInfo", address));
        d.integrate();
        return server.getInternalId();
    }

    @Test
    public void rackServerPowerIsPolledIntoItsTable() throws Exception {
        // Integer.getInteger reads back the ipmi.port system property; 450 is the average power
        // asserted below.
        IPMIDevice device = new IPMIDevice("127.0.0.1", Integer.getInteger("ipmi.port"), 450, 900);
        BundleContext context = Host.context();

        // The server as the platform's discovery stores it: accessed via an IPMI access point.
        ResourceInstance server = new ResourceInstance("ipmi-rack-server", "rack server", "Server");
        server.setProperty(new Property("Virtual", Boolean.FALSE, 0));
        server.setProperty(new Property("AccessState", "Unlocked"));
        ResourceInstance rsap = new ResourceInstance("ipmi-rack-server-sp", null, "RemoteServiceAccessPoint");
        rsap.setProperty(new Property("AccessType", "IPMI"));
        rsap.setProperty(new Property("AccessInfo", "127.0.0.1"));
        RelationshipInstance accessedVia = new RelationshipInstance(null, "accessedVia");
        accessedVia.setSourceReference(server);
        accessedVia.setTargetReference(rsap);
        ResourceCollection collection = new ResourceCollection();
        // These keys only name entries in the collection; the relationship itself links the server
        // and access point instances.
        collection.addResourceInstance("server", server);
        collection.addResourceInstance("rsap", rsap);
        collection.addRelationshipInstance("accessedVia", accessedVia);
        // After integration the server instance carries the internal id assigned to it, which is
        // then used as the moid.
        service(context, IDiscoveryIntegratorService.class).integrateData(null, collection);
        long moid = server.getInternalId();

        // intervalSet sends the interval only once. Until the polling bundle knows the server,
        // setPollingInterval throws, and continue still runs the one-second sleep in the loop's
        // update.
        boolean intervalSet = false;
        float avgPower = -1;
        // The loop ends on the first stored average or after 90 s; on timeout avgPower stays at
        // -1, so the assertion fails showing that value.
        for (long end = System.currentTimeMillis() + 90000; avgPower < 0 && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            try {
                if (!intervalSet) service(context, AEMServerServiceI.class).setPollingInterval(moid, 59);
                intervalSet = true;
            } catch (Exception notYetKnown) {
                continue;
            }
            int now = (int) (System.currentTimeMillis() / 1000);
            // Scans from ten minutes back to one minute ahead; each collection with an average
            // overwrites avgPower, so the last one in the list wins.
            for (AbstractDataCollection polled : Started.db.getPollingData(now - 600, now + 60, moid, AbstractDataType.TYPE_AC_POWER_DATA, false)) {
                if (polled.getInputData() != null && polled.getInputData().getAvgPower() != null) {
                    avgPower = polled.getInputData().getAvgPower();
                }
            }
        }
        assertEquals(450f, avgPower, 1f);
        // The power policy service must be registered once the host is up.
        assertNotNull(context.getServiceReference(IPowerPolicyService.class.getName()));
        device.close();
    }

    /** Power-meter firmware 2.2 (AmeVersion2): minimum and maximum from its histogram; power saver set as AEMServerService sets it once licensed, seen by polling. */
    @Test
    public void ame2ServerIsPolledAndSavesPower() throws Exception {
        // The last two arguments select power meter firmware 2.2 here and 3.0 in the next test;
        // 320 is the average power asserted.
        IPMIDevice device = new IPMIDevice("127.0.0.2", Integer.getInteger("ipmi.port"), 320, 700, 2, 2);
        long moid = server("127.0.0.2");
        assertEquals(320f, ((PowerData) DevicePaths.awaitData(moid, AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 1f);
        // The histogram's minimum and maximum are stored as DC power data, apart from the AC
        // reading above.
        PowerData histogram = (PowerData) DevicePaths.storedData(moid, AbstractDataType.TYPE_DC_POWER_DATA);
        assertEquals(300f, histogram.getMinPower(), 0f); // the 50 W bin holding 320 W
        assertEquals(350f, histogram.getMaxPower(), 0f);
        PowerSaverSettings saver = new PowerSaverSettings(moid);
        saver.setStaticPowerSaverEnabled(true);
        assertEquals(PowerManagerI.CmdStatus.SUCCESS, DevicePaths.powerManager(moid).setPowerSaver(saver));
        // The saver's switch-on and switch-off are both checked in this same register: 4 after it
        // is switched on, 1 after it is switched off below.
        assertEquals(4L, (long) device.register(0, 3)); // power control policy: static saver, no cap
        // Waits for polling to record the switch as an event before the stored settings are read.
        SNMPDevices.await(() -> Started.db.getEventData(0, Integer.MAX_VALUE, moid).stream() // seen by polling
                .anyMatch(event -> "EVENT_AME_POWER_SAVER_SWITCHED_ON".equals(event.getEventTextKey())));
        assertTrue(((Server) Started.db.getResourceData(moid, false)).getPowerSaverSettings().isStaticPowerSaverEnabled());
        saver.setStaticPowerSaverEnabled(false); // needs no licence: through the server service as the console calls it
        DevicePaths.server().setPowerSaver(saver, true);
        assertEquals(1L, (long) device.register(0, 3));
    }

    /** Power-meter firmware 3.0 (AmeVersion3); power cap type set as AEMServerService sets it once licensed. */
    @Test
    public void ame3ServerIsPolledAndItsCapTypeSet() throws Exception {
        IPMIDevice device = new IPMIDevice("127.0.0.3", Integer.getInteger("ipmi.port"), 380, 700, 3, 0);
        long moid = server("127.0.0.3");
        assertEquals(380f, ((PowerData) DevicePaths.awaitData(moid, AbstractDataType.TYPE_AC_POWER_DATA)).getAvgPower(), 1f);
        PowerCapSettings cap = new PowerCapSettings(moid);
        cap.setPowerCapType(AbstractDataType.TYPE_AC_POWER_DATA);
        // Only the cap type is set, so success here must leave AC mode in register 7, 0x0a.
        assertEquals(PowerManagerI.CmdStatus.SUCCESS, DevicePaths.powerManager(moid).setPowerCapType(cap));
        assertEquals(1L, (long) device.register(7, 0x0a)); // power cap mode: AC
    }

    @SuppressWarnings("unchecked")
    private static <T> T service(BundleContext context, Class<T> type) {
        return (T) context.getService(context.getServiceReference(type.getName()));
    }
}
