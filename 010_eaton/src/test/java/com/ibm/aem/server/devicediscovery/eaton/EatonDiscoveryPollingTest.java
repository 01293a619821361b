package com.ibm.aem.server.devicediscovery.eaton;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.discover;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.polled;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.common.resource.UPS;

import java.util.Arrays;

import org.junit.Test;

/** Issue 6: Eaton monitored, switched, RPP and UPS devices on loopback are discovered into their resources and polled. */
public class EatonDiscoveryPollingTest {
    @Test
    public void monitoredPdu() throws Exception {
        long moid = discover("eaton-monitored", "127.0.0.23").getMoid();
        await(() -> ((IPDU) db().getResourceData(moid, false)).getSensors().length == 2);
        // two current transformers (5 A, 3 A) at the sensors' 220 V
        assertEquals(1760f, polled(moid, moid, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }

    @Test
    public void switchedPdu() throws Exception {
        long moid = discover("eaton-switched", "127.0.0.24").getMoid();
        IPDU pdu = await(() -> { IPDU p = (IPDU) db().getResourceData(moid, false); return p.getOutletGroups().length == 3 ? p : null; });
        long group = Arrays.stream(pdu.getOutletGroups()).filter(g -> g.getIndex() == 0).findFirst().get().getMoid();
        // 700 VA in watts
        assertEquals(494f, polled(moid, group, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }

    @Test
    public void rppPanel() throws Exception {
        long moid = discover("eaton-rpp", "127.0.0.25").getMoid();
        SensorNode panel = await(() -> { SensorNode[] n = ((CommAgent) db().getResourceData(moid, false)).getSensorNodes(); return n.length == 1 ? n[0] : null; });
        assertEquals(2, ((SensorNode) db().getResourceData(panel.getMoid(), false)).getSensors().length);
        assertEquals(1500f, polled(panel.getMoid(), panel.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }

    @Test
    public void ups() throws Exception {
        long moid = discover("eaton-ups", "127.0.0.26").getMoid();
        await(() -> db().getResourceData(moid, false) instanceof UPS && ((UPS) db().getResourceData(moid, false)).getSensors().length == 1);
        assertEquals(800f, polled(moid, moid, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }
}
