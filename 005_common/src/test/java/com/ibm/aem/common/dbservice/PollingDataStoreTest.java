/*
 * Stores polled data through AemDBService and reads it back. The first test writes one 300-second
 * AC power interval ending now for MOID 7001. It then checks that a table named AEM_POLLING_TABLE
 * followed by the MOID exists, and that a query over a wider window returns that one interval. The
 * second test registers a server, stores a temperature sensor that references it, and stores a
 * reading for the sensor. It then expects the server's most recent data to show that reading as
 * its external ambient temperature.
 */
package com.ibm.aem.common.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.database.TableCreator;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Polled power data goes through AemDBService into the resource's own tables and back. */
public class PollingDataStoreTest {
    @BeforeClass
    public static void startHost() throws Exception {
        System.setProperty("host.dataDir", "target/test-host-" + ProcessHandle.current().pid());
        host.Host.start();
    }

    @Test
    public void polledPowerLandsInPerResourceTablesAndReadsBack() throws Exception {
        // Any fixed MOID works here; it becomes the suffix of the table name checked below, for
        // example AEM_POLLING_TABLE followed by 7001.
        long moid = 7001;
        // Poll times are in seconds, so the milliseconds are divided by 1000.
        int now = (int) (System.currentTimeMillis() / 1000);
        AbstractDataCollection polled = new AbstractDataCollection(moid, now - 300, now);
        ACPowerData power = new ACPowerData();
        power.setAvgPower(250f);
        power.setMaxPower(310f);
        power.setMinPower(190f);
        polled.addData(power);

        AemDBServiceI db = Activator.getAemDbService(true);
        db.addPollingData(polled);

        Connection conn = ConnectionFactory.popConnection();
        try (ResultSet tables = conn.getMetaData().getTables(null, "AEM", TableCreator.AEM_POLLING_TABLE + moid, null)) {
            assertTrue(tables.next());
        } finally {
            ConnectionFactory.pushConnection(conn);
        }
        // The window from now − 600 to now + 60 contains the whole stored interval, from now − 300
        // to now, so exactly one collection is expected.
        List<AbstractDataCollection> read = db.getPollingData(now - 600, now + 60, moid, AbstractDataType.TYPE_AC_POWER_DATA, false);
        assertEquals(1, read.size());
        // The stored stop time comes back unchanged; AC power is read from the collection's input
        // data.
        assertEquals(now, read.get(0).getTimeStop());
        assertEquals(250f, read.get(0).getInputData().getAvgPower(), 0.01f);
        assertEquals(310f, read.get(0).getInputData().getMaxPower(), 0.01f);
    }

    @Test
    public void mostRecentDataOfAServerCarriesItsTemperatureSensorsReading() throws Exception {
        AemDBServiceI db = Activator.getAemDbService(true);
        ResourceInstance server = new ResourceInstance("metered", "metered", "Server");
        server.setProperty(new Property("Virtual", Boolean.FALSE, 6));
        ResourceCollection collection = new ResourceCollection();
        collection.addResourceInstance("Server", server);
        // The server enters through the resource caching service, and its MOID is its internal ID.
        Activator.getResourceCachingService().updateResourceCollection(collection);
        long serverMoid = server.getInternalId();
        PhysicalSensor sensor = new PhysicalSensor();
        sensor.setName("inlet");
        sensor.setSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE);
        sensor.addResourceReference(serverMoid);
        // The sensor's MOID is the value setResourceData returns.
        long sensorMoid = db.setResourceData(sensor);
        int now = (int) (System.currentTimeMillis() / 1000);
        AbstractDataCollection polled = new AbstractDataCollection(sensorMoid, now - 300, now);
        EnvironmentData temperature = new EnvironmentData();
        temperature.setAmbientTemp(23f);
        polled.addData(temperature);
        db.addPollingData(polled);

        // the sensor's one reading is the server's external temperature
        List<AbstractDataCollection> read = db.getPollingDataMostRecent(serverMoid, null);
        assertEquals(1, read.size());
        // The reading was stored as ambient temperature on the sensor, but it is read back as the
        // server's external ambient temperature.
        assertEquals(23f, ((EnvironmentData) read.get(0).getData(AbstractDataType.TYPE_ENVIRONMENT_DATA)).getAmbientTempExternal(), 0.01f);
    }
}
