/*
 * Discovers simulated SNMP devices on separate loopback addresses through SNMPDevices, which
 * starts one shared host on first use. Each test waits until the stored resource has its expected
 * structure, then polls it and checks the average output power of the latest AC power data. The
 * SNMPv3 case also passes credentials as a discovery protocol property.
 */
package com.ibm.aem.server.devicediscovery;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.discover;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.polled;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.UPS;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionSerializer;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

import org.junit.Test;

/** A loopback device is discovered into its resources and polled into power data (Eaton SP4, standard UPS-MIB;
    a device reached over SNMPv3 only). */
public class SNMPDiscoveryPollingTest {
    @Test
    public void eatonSP4() throws Exception {
        long moid = discover("eaton-sp4", "127.0.0.21").getMoid();
        // Returns null, so await retries every half second until the stored PDU has six outlet
        // groups.
        IPDU pdu = await(() -> { IPDU p = (IPDU) db().getResourceData(moid, false); return p.getOutletGroups().length == 6 ? p : null; });
        assertEquals("39M2816", pdu.getModel());
        // The same moid is both the polled resource and the one holding the data. The power must
        // match to within 0.1 W.
        assertEquals(1200f, polled(moid, moid, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }

    @Test
    public void standardUPS() throws Exception {
        long moid = discover("standard-ups", "127.0.0.22").getMoid();
        // Returns null until the stored resource is a UPS with exactly one sensor.
        UPS ups = await(() -> { Object u = db().getResourceData(moid, false); return u instanceof UPS && ((UPS) u).getSensors().length == 1 ? (UPS) u : null; });
        assertEquals("UPS 3000", ups.getModel());
        assertEquals(1100f, polled(moid, moid, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }

    @Test
    public void overSNMPv3() throws Exception {
        System.setProperty("snmp.v3user", "aem");
        System.setProperty("snmp.v3password", "v3-secret");
        // The credentials are a resource instance with six string properties. It is serialized
        // into the single value of one property, which discover sets on every SNMP module's
        // protocol.
        ResourceInstance user = new ResourceInstance("", null, "SNMPv3Credentials");
        String[][] values = { { "UserPrincipal", "aem" }, { "Version", "3" }, { "AuthenticationProtocol", "2" },
                { "AuthenticationPassword", "v3-secret" }, { "PrivacyProtocol", "2" }, { "PrivacyPassword", "v3-secret" } };
        for (String[] v : values) user.setProperty(new Property(v[0], v[1], 1));
        Property v3 = new Property("SNMPv3Credentials", new String[] { new String(ResourceCollectionSerializer.serialize(user)) }, 20);
        long moid = discover("eaton-monitored", "127.0.0.29", v3).getMoid();
        // A Boolean check: false keeps await retrying, and true ends it once the PDU has two
        // sensors.
        await(() -> ((IPDU) db().getResourceData(moid, false)).getSensors().length == 2);
        assertEquals(1760f, polled(moid, moid, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }
}
