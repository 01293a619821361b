package com.ibm.aem.vendor.potencia;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.discover;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.polled;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.IPDU;

import org.junit.Test;

/** Issue 7: a Potencia PDU on loopback is discovered over SNMP with its outlets and sensor, and its sample buffers (outlet power, temperature) are polled. */
public class PotenciaTest {
    @Test
    public void potencia() throws Exception {
        long moid = discover("potencia", "127.0.0.32").getMoid();
        IPDU pdu = await(() -> { IPDU p = (IPDU) db().getResourceData(moid, false); return p.getOutletGroups().length == 2 ? p : null; });
        assertEquals("5896-C1", pdu.getModel());
        EnvironmentData environment = (EnvironmentData) polled(moid, moid, AbstractDataType.TYPE_ENVIRONMENT_DATA).getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
        assertEquals(23f, environment.getAmbientTemp(), 0.1f);
        assertEquals(150f, polled(moid, pdu.getOutletGroups()[0].getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }
}
