package com.ibm.aem.server.devicediscovery.raritan;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.discover;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.polled;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.resource.IPDU;

import org.junit.Test;

/** A Raritan Dominion PX on loopback is discovered with its outlets and polled. */
public class RaritanDiscoveryPollingTest {
    @Test
    public void dominionPx() throws Exception {
        long moid = discover("raritan-px", "127.0.0.27").getMoid();
        // The lambda yields null until the stored PDU lists two outlet groups, so the wait ends
        // only once the outlets have been stored.
        IPDU pdu = await(() -> { IPDU p = (IPDU) db().getResourceData(moid, false); return p.getOutletGroups().length == 2 ? p : null; });
        assertEquals("DPCR8-15", pdu.getModel());
        assertEquals(700f, polled(moid, moid, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }
}
