package com.ibm.aem.server.devicediscovery.synapsense;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.discover;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.polled;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.polling.PollingControlAndStats;

import org.junit.Test;

/** A SynapSense gateway on loopback is discovered with its node and sensors (walked), and the node is polled. */
public class SynapSenseDiscoveryPollingTest {
    @Test
    public void gatewayNode() throws Exception {
        long moid = discover("synapsense", "127.0.0.28").getMoid();
        SensorNode node = await(() -> { SensorNode[] n = ((CommAgent) db().getResourceData(moid, false)).getSensorNodes(); return n.length == 1 ? n[0] : null; });
        PhysicalSensor[] sensors = ((SensorNode) db().getResourceData(node.getMoid(), false)).getSensors();
        assertEquals(2, sensors.length);
        PhysicalSensor power = sensors[0].getSensorType() == PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION ? sensors[0] : sensors[1];
        AbstractDataCollection data = polled(node.getMoid(), power.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA);
        // the 1.5 kWh the sensor reports, as average watts over the polled span
        assertEquals(1.5, data.getInputData().getAvgPower() * (data.getTimeStop() - data.getTimeStart()) / 3600 / 1000, 0.01);
    }

    /** The device's readings keep their timestamp, so once a sensor has been polled stale often enough its data collection is suspended (an event). */
    @Test
    public void staleReadingsSuspendDataCollection() throws Exception {
        long moid = discover("synapsense", "127.0.0.35").getMoid();
        SensorNode node = await(() -> { SensorNode[] n = ((CommAgent) db().getResourceData(moid, false)).getSensorNodes(); return n.length == 1 ? n[0] : null; });
        await(() -> {
            PollingControlAndStats.poll(node.getMoid(), false, EnergyManagedResource.ResourceType.UNKNOWN, db(), false);
            return db().getEventData(0, Integer.MAX_VALUE, node.getMoid()).stream().anyMatch(e -> e.getEventTextKey().equals("EVENT_DATA_COLLECTION_SUSPENDED"));
        });
    }
}
