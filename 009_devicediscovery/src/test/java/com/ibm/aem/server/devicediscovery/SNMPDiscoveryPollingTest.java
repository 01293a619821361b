package com.ibm.aem.server.devicediscovery;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.discover;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.polled;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.UPS;

import org.junit.Test;

/** Issue 6: a loopback device is discovered into its resources and polled into power data (Eaton SP4, standard UPS-MIB). */
public class SNMPDiscoveryPollingTest {
    @Test
    public void eatonSP4() throws Exception {
        long moid = discover("eaton-sp4", "127.0.0.21").getMoid();
        IPDU pdu = await(() -> { IPDU p = (IPDU) db().getResourceData(moid, false); return p.getOutletGroups().length == 6 ? p : null; });
        assertEquals("39M2816", pdu.getModel());
        assertEquals(1200f, polled(moid, moid, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }

    @Test
    public void standardUPS() throws Exception {
        long moid = discover("standard-ups", "127.0.0.22").getMoid();
        UPS ups = await(() -> { UPS u = (UPS) db().getResourceData(moid, false); return u.getSensors().length == 1 ? u : null; });
        assertEquals("UPS 3000", ups.getModel());
        assertEquals(1100f, polled(moid, moid, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }
}
