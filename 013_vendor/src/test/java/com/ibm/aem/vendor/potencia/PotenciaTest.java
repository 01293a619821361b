package com.ibm.aem.vendor.potencia;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.discover;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.polled;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.IPDU;

import com.ibm.aem.server.devicediscovery.common.SLPDeviceDiscoveryModule;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;

import host.Host;
import host.SLPAgent;
import host.SNMPDevice;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

/** A Potencia PDU on loopback is discovered over SNMP with its outlets and its sample buffers (outlet power, temperature) polled, and over SLP from its service answer. */
public class PotenciaTest {
    @Test
    public void potencia() throws Exception {
        long moid = discover("potencia", "127.0.0.32").getMoid();
        IPDU pdu = await(() -> { IPDU p = (IPDU) db().getResourceData(moid, false); return p.getOutletGroups().length == 2 ? p : null; });
        assertEquals("5896-C1", pdu.getModel());
        // The environment data comes from the PDU's own poll, read as that data type out of the
        // stored collection.
        EnvironmentData environment = (EnvironmentData) polled(moid, moid, AbstractDataType.TYPE_ENVIRONMENT_DATA).getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
        assertEquals(23f, environment.getAmbientTemp(), 0.1f);
        assertEquals(150f, polled(moid, pdu.getOutletGroups()[0].getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);

        // over SLP: the service answer gives the PDU, reached over SNMP
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("slp.port", String.valueOf(free.getLocalPort()));
        }
        new SLPAgent("potencia", "127.0.0.33");
        new SNMPDevice("potencia", "127.0.0.33");
        BasicDiscoveryModuleAttributes slp = new BasicDiscoveryModuleAttributes(SLPDeviceDiscoveryModule.class.getName());
        // Only the PowerUnit resource type is asked for from the SLP answer.
        slp.setSelectedResourceTypes(new String[] { "PowerUnit" });
        Host.start().discovery.discover(new String[] { "127.0.0.33" }, new BasicDiscoveryModuleAttributes[] { slp }, null);
        IPDU found = await(() -> {
            // Null until discovery has stored the SNMP access point; an empty relation result also
            // keeps the wait going.
            ResourceInstance sap = db().getRSAPbyAccessInfo("snmp://127.0.0.33:161");
            ResourceInstance[] endpoint = sap == null ? new ResourceInstance[0] : Host.start().rcs.getRelatedResources(sap.getResourceReference(), "accessedVia", null);
            IPDU p = endpoint.length == 0 ? null : (IPDU) db().getResourceData(endpoint[0].getInternalId(), false);
            return p;
        });
        assertEquals("PDU-P1", found.getName());
        assertEquals("5896-C1", found.getModel());
    }
}
