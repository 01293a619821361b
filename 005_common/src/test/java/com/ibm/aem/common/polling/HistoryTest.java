/*
 * Drives the historical data compressor and the daily midnight routine against one server in the
 * started host. It first checks the hour of the compressor's timer. It then stores 24 five-minute
 * polls from ten days ago and runs compression, waiting until they appear as two hourly rows, the
 * short-term table is empty and a completion event reaches the energy group. Next it seeds
 * statistics rows, runs the daily routine and checks which rows were deleted, which were added and
 * what was loaded into the top-N cache. A second run checks that a statistic of an unknown
 * resource is left out.
 */
package com.ibm.aem.common.polling;

import static com.ibm.aem.common.Started.await;
import static com.ibm.aem.common.Started.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.dbservice.ConnectionFactory;
import com.ibm.aem.common.dbservice.DailyMidnightRutine;
import com.ibm.aem.common.dbservice.HistoricalDataCompressor;
import com.ibm.aem.common.polling.StatisticalManager.InfoType;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.util.DateExtension;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.junit.Test;

/** Old short-term polling rolls into hourly long-term rows; the daily routine refreshes the statistics in AEM_POLLING_STATS. */
public class HistoryTest {
    /**
     * Asks the stats database for the row keyed by moid, midnight date and statistic type;
     * isLoaded is true only when such a row was found.
     */
    private static boolean stored(long moid, int date, InfoType type) throws Exception {
        ResourceInfo info = new ResourceInfo(moid, date, type.getShortValue());
        info.loadThisFromStatsDB(moid, date, type.getShortValue());
        return info.isLoaded();
    }

    /**
     * Counts the rows in the resource's own short-term polling table, whose name ends in its moid.
     * The connection goes back to the pool even if the query throws.
     */
    private static int shortTermRows(long moid) throws Exception {
        Connection conn = ConnectionFactory.popConnection();
        try (ResultSet rows = conn.createStatement().executeQuery("SELECT COUNT(*) FROM AEM_TIME_" + moid)) {
            rows.next();
            return rows.getInt(1);
        } finally {
            ConnectionFactory.pushConnection(conn);
        }
    }

    @Test
    public void compressionAndDailyStatistics() throws Exception {
        // Sets the compressor's execution hour to 3 for this start; the timer check below reads
        // the hour back from the scheduled task.
        Started.start("com.ibm.aem.common.dbservice.HDC_Execution_Hour", "3");
        Server server = Started.server("history", "7870", "AC1");
        long moid = server.getMoid();
        PowerSaverSettings saver = new PowerSaverSettings(moid);
        saver.setStaticPowerSaverEnabled(true);
        server.setPowerSaverSettings(saver);
        db.setResourceData(server);

        // The compressor's daily run is scheduled at the hour of its setting.
        Field timer = HistoricalDataCompressor.class.getDeclaredField("_thread");
        timer.setAccessible(true);
        Calendar runAt = Calendar.getInstance();
        // The private static _thread field holds the compressor's TimerTask; the local hour of its
        // scheduled execution time must equal the configured 3.
        runAt.setTimeInMillis(((TimerTask) timer.get(null)).scheduledExecutionTime());
        assertEquals(3, runAt.get(Calendar.HOUR_OF_DAY));

        // Two hours of 5-minute polls ten days ago, 200 W then 400 W, become two hourly long-term rows.
        int hour = (int) (System.currentTimeMillis() / 3600000 * 3600) - 10 * 86400;
        for (int i = 0; i < 24; i++) {
            // Poll i covers hour + 300i up to hour + 300i + 300. Polls 0 to 11 fill the first hour
            // at 200 W and polls 12 to 23 the second at 400 W, so each hourly average equals its
            // single value.
            AbstractDataCollection polled = new AbstractDataCollection(moid, hour + 300 * i, hour + 300 * i + 300);
            ACPowerData power = new ACPowerData();
            power.setAvgPower(i < 12 ? 200f : 400f);
            polled.addData(power);
            db.addPollingData(polled);
        }
        assertEquals(24, shortTermRows(moid));
        long energy = db.getAEMGroupMoid(); // the energy group, defined by the console at start
        HistoricalDataCompressor.startHistoricalDataCompression();
        await(() -> HistoricalDataCompressor.queryHistoricalPollingData(moid, hour, hour + 7200, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, false).size() == 2);
        List<AbstractDataCollection> hourly = HistoricalDataCompressor.queryHistoricalPollingData(moid, hour, hour + 7200, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, false);
        assertEquals(200f, hourly.get(0).getInputData().getAvgPower(), 0.01f);
        assertEquals(400f, hourly.get(1).getInputData().getAvgPower(), 0.01f);
        // The second hourly row begins exactly one hour after the first, e.g. 2 739 600 for a
        // first row at 2 736 000.
        assertEquals(hour + 3600, hourly.get(1).getTimeStart());
        // An exception counts as "not yet", so the wait retries instead of failing.
        await(() -> { try { return shortTermRows(moid) == 0; } catch (Exception e) { return false; } });
        await(() -> db.getEventData(0, Integer.MAX_VALUE, energy).stream()
                .anyMatch(event -> event.getEventText(Locale.ENGLISH).endsWith("historical data: 1 of 1 resources processed.")));

        // Daily: a 40-day-old power statistic and yesterday's power cap flag go, today's power saver flag
        // is set, and today's stored peak power is loaded for the top list.
        int midnight = new DateExtension(Calendar.getInstance()).getMidnightValue();
        ResourceInfo peak = new ResourceInfo(moid, midnight, InfoType.MAXPOWERAVERAGE.getShortValue());
        peak.setValue(400f);
        peak.saveToStatsDB();
        // At 40 days old this statistic is older than the routine keeps, so it must be removed.
        ResourceInfo stale = new ResourceInfo(moid, midnight - 40 * 86400, InfoType.MAXPOWERAVERAGE.getShortValue());
        stale.setValue(999f);
        stale.saveToStatsDB();
        ResourceInfo capped = new ResourceInfo(moid, midnight - 86400, InfoType.POWERCAPENABLED.getShortValue());
        // Only the presence of this row is checked afterwards, never its value.
        capped.setValue(1231f);
        capped.saveToStatsDB();
        new DailyMidnightRutine().run();
        assertFalse(stored(moid, midnight - 40 * 86400, InfoType.MAXPOWERAVERAGE));
        assertFalse(stored(moid, midnight - 86400, InfoType.POWERCAPENABLED));
        // Today's power saver flag comes from the static power saver enabled on the server above.
        assertTrue(stored(moid, midnight, InfoType.POWERSAVERENABLED));
        List<ResourceInfo> top = StatisticalManager.getTopNFromCache(QueryData.QueryType.TOP5_HIGH_AVG_INPUT_POWER_VALUES, StatisticalManager.REQUEST_ALL);
        assertEquals(1, top.size());
        assertEquals(moid, top.get(0).getMoid());
        assertEquals(400f, top.get(0).getValueAsFloat(), 0.01f);

        // A higher statistic of a resource no longer known is dropped from the top five; the next one stays.
        ResourceInfo gone = new ResourceInfo(moid + 100000, midnight, InfoType.MAXPOWERAVERAGE.getShortValue());
        gone.setValue(500f);
        gone.saveToStatsDB();
        new DailyMidnightRutine().run();
        top = StatisticalManager.getTopNFromCache(QueryData.QueryType.TOP5_HIGH_AVG_INPUT_POWER_VALUES, 5);
        assertEquals(1, top.size());
        assertEquals(moid, top.get(0).getMoid());
    }
}
