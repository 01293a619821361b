/*
 * Checks the console's metric provider as the platform's monitors would call it, on a host started
 * once for the class. The first test takes the first registered provider, gets a live-data monitor
 * and a threshold for a server's input power, sets a high warning below the polled value, and then
 * waits until both the monitor's latest data and a stored alert event appear. The second test
 * builds a provider of its own and starts monitoring straight after it initializes live data,
 * which passes only if that call returns without throwing.
 */
package com.ibm.aem.console;

import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.rest.Rest;
import com.ibm.aem.console.monitor.AEMLiveDataThreshold;
import com.ibm.aem.console.monitor.AEMMetricProvider;
import com.ibm.usmi.kernel.metric.USMSLiveDataMetric;
import com.ibm.usmi.services.metric.ThresholdData;
import com.ibm.sysmgmt.resource.collection.Property;
import host.console.ConsoleExtensions;
import host.console.LiveDataService;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** The metric provider's monitors and thresholds as the platform's monitors use them. */
public class ConsoleTest {
    @BeforeClass
    public static void start() throws Exception {
        Started.start();
    }

    @Test
    public void metricProviderMonitorsThePolledPowerAndAThresholdCrossedStoresItsEvent() throws Exception {
        ConsoleRequest.open();
        long moid = Rest.resource("Server", "sirius", new Property("Virtual", Boolean.FALSE, 6));
        // The test relies on this provider being the first that the console extensions list.
        AEMMetricProvider provider = (AEMMetricProvider) ConsoleExtensions.metricProviders().get(0);
        USMSLiveDataMetric monitor = (USMSLiveDataMetric) provider.getLiveDataMetric(moid, "[inputPower]", Locale.US);
        provider.startMonitoring(moid, "[inputPower]", Locale.US);
        // The provider hands out a threshold object for the metric; it is then filled in and
        // created through the same provider.
        AEMLiveDataThreshold threshold = (AEMLiveDataThreshold) provider.getThresholds(moid, "[inputPower]").get(0);
        ThresholdData levels = new ThresholdData();
        // A high warning of 400 is below the 500 polled below, so the new data crosses it.
        levels.setHighWarning(400);
        threshold.setThresholdData(levels);
        provider.createThreshold(threshold);
        int now = (int) (System.currentTimeMillis() / 1000);
        // Stores five minutes of readings at 500 that end now, the data the monitor and the
        // threshold should pick up.
        Started.polled(moid, now - 300, now, 500f);
        // the notifiers hear of new data each GUI refresh interval (a minute)
        for (int i = 0; i < 900 && (monitor.getLatestData() == null || Started.db.getEventData(0, Integer.MAX_VALUE, moid).isEmpty()); i++) {
            Thread.sleep(100);
        }
        assertEquals(500, monitor.getLatestData().getValue(), 0.01);
        // The first stored event for the server must be the high warning alert.
        assertEquals("HIGH_WARNING_THRESHOLD_ALERT", Started.db.getEventData(0, Integer.MAX_VALUE, moid).get(0).getEventTextKey());
    }

    /** The provider builds its data notifier on a thread of its own; a monitor started at once waits for it. */
    @Test
    public void monitorStartedRightAfterTheProviderInitializesIsStarted() throws Exception {
        ConsoleRequest.open();
        long moid = Rest.resource("Server", "vega", new Property("Virtual", Boolean.FALSE, 6));
        AEMMetricProvider provider = new AEMMetricProvider();
        // A new live data service is passed in, and monitoring is started in the very next call.
        provider.initializeLiveData(new LiveDataService());
        provider.startMonitoring(moid, "[inputPower]", Locale.US);
    }
}
