package com.ibm.aem.common.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.database.TableCreator;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 2: polled power data goes through AemDBService into the resource's own tables and back. */
public class PollingDataStoreTest {
    @BeforeClass
    public static void startHost() throws Exception {
        System.setProperty("host.dataDir", "target/test-host-" + ProcessHandle.current().pid());
        host.Host.start();
    }

    @Test
    public void polledPowerLandsInPerResourceTablesAndReadsBack() throws Exception {
        long moid = 7001;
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
        List<AbstractDataCollection> read = db.getPollingData(now - 600, now + 60, moid, AbstractDataType.TYPE_AC_POWER_DATA, false);
        assertEquals(1, read.size());
        assertEquals(now, read.get(0).getTimeStop());
        assertEquals(250f, read.get(0).getInputData().getAvgPower(), 0.01f);
        assertEquals(310f, read.get(0).getInputData().getMaxPower(), 0.01f);
    }
}
