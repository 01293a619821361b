package com.ibm.aem.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.rest.Rest;
import com.ibm.aem.console.costcalc.CostCalculatorPageBean;
import com.ibm.aem.console.costcalc.CostCalculatorTask;
import com.ibm.aem.console.monitor.AEMLiveDataThreshold;
import com.ibm.aem.console.monitor.AEMMetricProvider;
import com.ibm.usmi.kernel.metric.USMSLiveDataMetric;
import com.ibm.usmi.services.metric.ThresholdData;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import host.console.ConsoleExtensions;

import java.util.Collections;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 9: the console bundles start with their extensions registered; the cost calculator page bean's result;
 * the metric provider's monitors and thresholds as the platform's monitors use them. */
public class ConsoleTest {
    @BeforeClass
    public static void start() throws Exception {
        Started.start();
    }

    @Test
    public void consoleExtensionsAreRegisteredAtStart() throws Exception {
        ConsoleRequest.open();
        assertTrue(UsmiService.Task.getByTaskID("com.ibm.aem.console.costCalculator") instanceof CostCalculatorTask);
        assertEquals(3, ConsoleExtensions.perspectives().size());
        assertEquals(2, ConsoleExtensions.welcomeComponents().size());
        assertEquals(1, ConsoleExtensions.dynamicPropertyProviders().size());
        assertEquals("com.ibm.aem.AemMetrics", ConsoleExtensions.liveData().getGroups().get(0).getGroupId());
        long pdus = UsmiService.Group.getByGroupID("AEM_PDUS").getObjectID();
        assertTrue(UsmiService.Group.getByGroupID("AEM_GROUPS").getGroupMemberIdentifiers(null, null, true).contains(pdus));
    }

    @Test
    public void costCalculatorPricesTheMeteredEnergyOfTheLastHour() throws Exception {
        GlobalSettingsAccess.getInstance().setPriceKWh(0.10f);
        GlobalSettingsAccess.getInstance().setCoolingRateMultiplier(0.5f);
        GlobalSettingsAccess.getInstance().setCurrencyType("USD");
        long moid = Started.server("vega", "7870", "AC1").getMoid();
        int now = (int) (System.currentTimeMillis() / 1000);
        Started.polled(moid, now - 3600, now, 500f);
        ConsoleRequest.open();
        UsmiService.Task.activateTask(UsmiService.Task.getByTaskID("com.ibm.aem.console.costCalculator"), null,
                Collections.singletonList(UsmiService.ManageableElement.getByID(moid)));
        assertEquals("com.ibm.aem.console.costCalculator.Nav", ConsoleRequest.SESSION.get("launchedPage"));
        CostCalculatorPageBean costCalc = new CostCalculatorPageBean();
        costCalc.setSelectedTimeId(1);
        costCalc.onCalculate();
        // 500 W for one hour at 0.10 per kWh, plus half of that for cooling
        assertEquals("0.5 kWh", costCalc.getMeteredEnergy());
        assertEquals("$0.08", costCalc.getMeteredCost());
    }

    @Test
    public void metricProviderMonitorsThePolledPowerAndAThresholdCrossedStoresItsEvent() throws Exception {
        ConsoleRequest.open();
        long moid = Rest.resource("Server", "sirius", new Property("Virtual", Boolean.FALSE, 6));
        AEMMetricProvider provider = (AEMMetricProvider) ConsoleExtensions.metricProviders().get(0);
        USMSLiveDataMetric monitor = (USMSLiveDataMetric) provider.getLiveDataMetric(moid, "[inputPower]", Locale.US);
        provider.startMonitoring(moid, "[inputPower]", Locale.US);
        AEMLiveDataThreshold threshold = (AEMLiveDataThreshold) provider.getThresholds(moid, "[inputPower]").get(0);
        ThresholdData levels = new ThresholdData();
        levels.setHighWarning(400);
        threshold.setThresholdData(levels);
        provider.createThreshold(threshold);
        int now = (int) (System.currentTimeMillis() / 1000);
        Started.polled(moid, now - 300, now, 500f);
        // the notifiers hear of new data each GUI refresh interval (a minute)
        for (int i = 0; i < 900 && (monitor.getLatestData() == null || Started.db.getEventData(0, Integer.MAX_VALUE, moid).isEmpty()); i++) {
            Thread.sleep(100);
        }
        assertEquals(500, monitor.getLatestData().getValue(), 0.01);
        assertEquals("HIGH_WARNING_THRESHOLD_ALERT", Started.db.getEventData(0, Integer.MAX_VALUE, moid).get(0).getEventTextKey());
    }
}
