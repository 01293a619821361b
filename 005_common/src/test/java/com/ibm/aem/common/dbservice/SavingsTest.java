/*
 * Sets a price of 0.10 per kWh and a cooling multiplier of 0.5, then creates a power saver capable
 * server. It stores twelve 5-minute polls of 500 W covering one hour that starts two hours ago,
 * from start to start + 3300, plus a power saver switched-on event 1800 seconds in. It then runs
 * the calculator over that hour and checks each savings figure, down to a cost rounded to 0.01.
 */
package com.ibm.aem.common.dbservice;

import static com.ibm.aem.common.Started.db;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.Server;

import java.util.Collections;

import org.junit.Test;

/** The savings calculator on a power saver capable server's polled power and its power saver events. */
public class SavingsTest {
    @Test
    public void savingsFromPolledPowerAndPowerSaverTime() throws Exception {
        Started.start();
        GlobalSettingsAccess.getInstance().setPriceKWh(0.10f);
        GlobalSettingsAccess.getInstance().setCoolingRateMultiplier(0.5f);
        Server server = Started.server("atlas", "8233", "E8B");
        server.getResourceCapabilities().setPowerSaverCapable(true);
        // The capability only counts once it is written back to the database.
        db.setResourceData(server);
        long moid = server.getMoid();

        // One hour, two hours ago: 500 W polled every 5 minutes; static power saver switched on half way.
        int start = (int) (System.currentTimeMillis() / 1000) - 7200;
        Started.polled(moid, start, start + 3600, 500f);
        EventData on = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_ON", moid);
        // The event's time is moved to the middle of the hour, so the saver is on for 1800 of the
        // 3600 seconds, which is the 50 percent checked below.
        on.setGeneratedDateInSeconds(start + 1800);
        db.addEventData(on);

        // The calculator takes milliseconds. Multiplying by 1000L keeps the arithmetic in long,
        // because a current time in seconds times 1000 would overflow an int.
        SavingsCalculator calculator = new SavingsCalculator(Collections.singletonList(moid), start * 1000L, (start + 3600) * 1000L, 60);
        assertEquals(1, calculator.getNumberCapableServers().intValue());
        SavingsCalculation savings = calculator.getSavingsCalculations().get(0);
        assertEquals(50, savings.getPercentInSavingsMode().intValue());
        assertEquals(89, savings.getEnergySavings().intValue());
        assertEquals(177, savings.getStaticEnergySavings().intValue());
        assertEquals(219, savings.getDynamicPowerEnergySavings().intValue());
        // The dynamic performance figure is negative, so a savings value can go below zero.
        assertEquals(-96, savings.getDynamicPerformanceEnergySavings().intValue());
        assertEquals(0.01, savings.getCostSavings(), 0.001);
    }
}
