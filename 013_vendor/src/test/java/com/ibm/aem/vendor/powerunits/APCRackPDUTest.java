package com.ibm.aem.vendor.powerunits;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.discover;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.polled;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.resource.IPDU;

import org.junit.Test;

/** An APC rack PDU on loopback is discovered over SNMP with its outlets and polled. */
public class APCRackPDUTest {
    @Test
    public void rackPdu() throws Exception {
        IPDU pdu = (IPDU) discover("apc-rack-pdu", "127.0.0.31");
        long moid = pdu.getMoid();
        IPDU found = com.ibm.aem.server.devicediscovery.SNMPDevices.await(() -> {
            IPDU p = (IPDU) com.ibm.aem.server.devicediscovery.SNMPDevices.db().getResourceData(moid, false);
            // Null until both outlet groups are stored, so the outlet read below exists.
            return p.getOutletGroups().length == 2 ? p : null;
        });
        assertEquals("AP7941", found.getModel());
        assertEquals(1840f, polled(moid, moid, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
        // outlet 1: 4.2 A at 208 V and the PDU's power factor 0.9 (900 thousandths)
        long outlet = found.getOutletGroups()[0].getMoid();
        // 4.2 × 208 = 873.6, times 0.9 = 786.24 W.
        assertEquals(786.24f, polled(moid, outlet, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }
}
