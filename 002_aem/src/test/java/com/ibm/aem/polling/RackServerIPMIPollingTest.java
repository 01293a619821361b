package com.ibm.aem.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.discovery.integrator.IDiscoveryIntegratorService;

import host.Host;
import host.IPMIDevice;

import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * Issue 4: from the start, a rack server reached over IPMI is polled (QueueManager, PollingControlAndStats,
 * RackServerHandler, CommProviderBMC/IPMI, power-meter firmware 1.0) and its power lands in its AEM_POLLING table.
 */
public class RackServerIPMIPollingTest {
    @Test
    public void rackServerPowerIsPolledIntoItsTable() throws Exception {
        IPMIDevice device = new IPMIDevice("127.0.0.1", 0, 450, 900);
        // QueueManager's own switch (set for this test JVM): a polling interval of 59 counts as 10 s.
        Started.start("ipmi.port", String.valueOf(device.getPort()), "com.ibm.aem.UseSecondsInsteadOfMinutes", "true");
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
        collection.addResourceInstance("server", server);
        collection.addResourceInstance("rsap", rsap);
        collection.addRelationshipInstance("accessedVia", accessedVia);
        service(context, IDiscoveryIntegratorService.class).integrateData(null, collection);
        long moid = server.getInternalId();

        boolean intervalSet = false;
        float avgPower = -1;
        for (long end = System.currentTimeMillis() + 90000; avgPower < 0 && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            try {
                if (!intervalSet) service(context, AEMServerServiceI.class).setPollingInterval(moid, 59);
                intervalSet = true;
            } catch (Exception notYetKnown) {
                continue;
            }
            int now = (int) (System.currentTimeMillis() / 1000);
            for (AbstractDataCollection polled : Started.db.getPollingData(now - 600, now + 60, moid, AbstractDataType.TYPE_AC_POWER_DATA, false)) {
                if (polled.getInputData() != null && polled.getInputData().getAvgPower() != null) {
                    avgPower = polled.getInputData().getAvgPower();
                }
            }
        }
        assertEquals(450f, avgPower, 1f);
        assertNotNull(context.getServiceReference(IPowerPolicyService.class.getName()));
        device.close();
    }

    @SuppressWarnings("unchecked")
    private static <T> T service(BundleContext context, Class<T> type) {
        return (T) context.getService(context.getServiceReference(type.getName()));
    }
}
