package com.ibm.aem.server.devicediscovery.eaton;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.discover;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.polled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.PollingControlAndStats;
import com.ibm.aem.polling.comm.CommProviderSNMP;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Eaton monitored, switched, RPP and UPS devices on loopback are discovered into their resources and polled. */
public class EatonDiscoveryPollingTest {
    @Test
    public void monitoredPdu() throws Exception {
        long moid = discover("eaton-monitored", "127.0.0.23").getMoid();
        // Polling is tried only once both sensors are stored.
        await(() -> ((IPDU) db().getResourceData(moid, false)).getSensors().length == 2);
        // two current transformers (5 A, 3 A) at the sensors' 220 V
        assertEquals(1760f, polled(moid, moid, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }

    /** Then an outlet switched off as the console's outlet task does it reaches the PDU, the next poll shows it off, and
        switched on again that reaches the PDU too; the PDU's polling switched off; no UPS change notification. */
    @Test
    public void switchedPdu() throws Exception {
        long moid = discover("eaton-switched", "127.0.0.24").getMoid();
        IPDU pdu = await(() -> { IPDU p = (IPDU) db().getResourceData(moid, false); return p.getOutletGroups().length == 3 ? p : null; });
        // Power is checked for the group of index 0. Polling goes through the PDU's moid, but the
        // data is read for the group's moid.
        long group = Arrays.stream(pdu.getOutletGroups()).filter(g -> g.getIndex() == 0).findFirst().get().getMoid();
        // 700 VA in watts
        assertEquals(494f, polled(moid, group, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);

        // The outlet's unique ID "11" is also the number outletState puts in the OID.
        PowerUnitOutlet outlet = Arrays.stream(pdu.getOutletGroups()).flatMap(g -> Arrays.stream(g.getOutlets()))
                .filter(o -> o.getUniqueID().equals("11")).findFirst().get();
        AEMServerServiceI server = Activator.getAemServerService(true);
        // The state is read straight back from the PDU on the next line, with no wait, so this
        // call has to reach the device before it returns.
        server.setOutletState(outlet.getMoid(), PowerUnitOutlet.OutletState.OFF);
        assertEquals(2, outletState(pdu, 11)); // off
        // The stored outlet follows only after a poll, so each try polls again.
        await(() -> !polledPowered(moid, outlet.getMoid()));
        server.setOutletState(outlet.getMoid(), PowerUnitOutlet.OutletState.ON);
        assertEquals(1, outletState(pdu, 11)); // on
        await(() -> polledPowered(moid, outlet.getMoid()));

        // The events checked below are expected to hold the suspension from this call and the
        // pending-off from the outlet switch.
        server.enablePolling(moid, false);
        assertFalse(db().getResourceData(moid, false).isPollingActive());
        List<String> events = db().getEventData(0, Integer.MAX_VALUE, moid).stream().map(e -> e.getEventTextKey()).toList();
        assertTrue(events.toString(), events.containsAll(List.of("EVENT_POWER_OUTLET_OFF_PENDING", "EVENT_DATA_COLLECTION_SUSPENDED")));
        try { // UPS change notification is for servers that take it (their service processor says so), not for a PDU
            server.setUPSChangeNotify(moid, GlobalSettingsAccess.UPSChangeNotify.NO_NOTIFICATION);
            fail();
        } catch (AEMServerServiceException refused) {
            assertEquals("SERVER_SERVICE_ERROR_NO_UPS_CHANGE_NOTIFY_CAPABLE", refused.getLabelKey(0));
        }
    }

    /** The state the PDU holds for an outlet (1 on, 2 off). */
    private static int outletState(IPDU pdu, int outlet) throws Exception {
        // A single OID for this outlet. Its value is the one read back at index 1 below.
        SNMPOid state = new SNMPOid();
        state.setOids(new String[] { "1.3.6.1.4.1.20677.2.6.3." + outlet + ".0" });
        CommProviderSNMP snmp = new CommProviderSNMP();
        snmp.setEmr(pdu);
        snmp.execute(List.of(state));
        // Varbinds are 1-based, so the first and only answer is at 1.
        return state.getResponse().GetVblInt(1);
    }

    /** Whether the outlet is stored powered after the PDU is polled once more. */
    private static boolean polledPowered(long pdu, long outlet) {
        // Polls the PDU, not the outlet, then reads the outlet's stored state.
        PollingControlAndStats.poll(pdu, false, EnergyManagedResource.ResourceType.UNKNOWN, db(), false);
        return ((PowerUnitOutlet) db().getResourceData(outlet, false)).isPowered();
    }

    @Test
    public void rppPanel() throws Exception {
        long moid = discover("eaton-rpp", "127.0.0.25").getMoid();
        // The panel is the agent's only sensor node. It is then polled and read by its own moid,
        // not the agent's.
        SensorNode panel = await(() -> { SensorNode[] n = ((CommAgent) db().getResourceData(moid, false)).getSensorNodes(); return n.length == 1 ? n[0] : null; });
        assertEquals(2, ((SensorNode) db().getResourceData(panel.getMoid(), false)).getSensors().length);
        assertEquals(1500f, polled(panel.getMoid(), panel.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }

    @Test
    public void ups() throws Exception {
        long moid = discover("eaton-ups", "127.0.0.26").getMoid();
        // The resource is read twice. The instanceof check on the first read comes before the cast
        // on the second.
        await(() -> db().getResourceData(moid, false) instanceof UPS && ((UPS) db().getResourceData(moid, false)).getSensors().length == 1);
        assertEquals(800f, polled(moid, moid, AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
    }
}
