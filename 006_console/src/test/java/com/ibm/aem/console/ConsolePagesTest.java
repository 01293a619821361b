package com.ibm.aem.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;

import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractDataCollection;

import java.text.DateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 10: the console pages in headless Chromium, served by the host's web console with their beans. */
public class ConsolePagesTest {
    static long server;

    @BeforeClass
    public static void start() throws Exception {
        Started.start();
        // a rack server polled at 500 W for the last two hours
        server = Started.server("vega", "7870", "AC1").getMoid();
        int now = (int) (System.currentTimeMillis() / 1000);
        for (int time = now - 7200; time < now; time += 300) {
            AbstractDataCollection polled = new AbstractDataCollection(server, time, time + 300);
            ACPowerData power = new ACPowerData();
            power.setAvgPower(500f);
            polled.addData(power);
            Started.db.addPollingData(polled);
        }
    }

    @Test
    public void settingsPageShowsAndSavesTheGlobalSettings() throws Exception {
        GlobalSettingsAccess.getInstance().setPriceKWh(0.25f);
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.aemSettings"));
        assertTrue(page, page.contains("name=\"settingsForm:priceKwhInputID\" value=\"0.25\""));
        user.press(page, "settingsForm:aemSet_editApplyButton", "settingsForm:priceKwhInputID", "0.3");
        assertEquals(0.3f, GlobalSettingsAccess.getInstance().getPriceKWh(), 0.0001f);
    }

    @Test
    public void costCalculatorPricesTheChosenPeriodAndChecksItsTimes() throws Exception {
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.costCalculator&targets=" + server));
        assertTrue(page, page.contains(">vega</option>"));
        page = user.press(page, "costCalcForm:calcButton", "costCalcForm:timeCombo", "1");
        assertTrue(page, page.contains("0.5 kWh"));
        // a custom period: the end must come after the start
        String dialog = user.press(page, "costCalcForm:custTimeLink", "costCalcForm:_idcl", "costCalcForm:custTimeLink");
        DateFormat date = DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat time = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        long minute = 60000L;
        Date start = new Date(System.currentTimeMillis() - 100 * minute);
        Date end = new Date(System.currentTimeMillis() - 40 * minute);
        String refused = user.press(dialog, "dialog:okID", "dialog:startDateInputID", date.format(end),
                "dialog:startTimeInputID", time.format(end), "dialog:endDateInputID", date.format(start),
                "dialog:endTimeInputID", time.format(start));
        assertTrue(refused, refused.contains("The end time must be later than the start time."));
        page = user.press(refused, "dialog:okID", "dialog:startDateInputID", date.format(start),
                "dialog:startTimeInputID", time.format(start), "dialog:endDateInputID", date.format(end),
                "dialog:endTimeInputID", time.format(end));
        page = user.page("/faces/jsps/CostCalculator.jsp");
        page = user.press(page, "costCalcForm:calcButton");
        assertTrue(page, page.contains("0.5 kWh"));
    }

    @Test
    public void powerPoliciesListOpensThePolicyWizard() throws Exception {
        Browser user = new Browser();
        String page = user.page(user.open("/task?id=com.ibm.aem.console.powerPolicies&targets=" + server));
        assertTrue(page, page.contains("value=\"com.ibm.aem.console.createPowerPolicy\">Create Power Policy</button>"));
        page = user.press(page, "form1:policiesListTable:task=com.ibm.aem.console.createPowerPolicy");
        assertTrue(page, page.contains("action=\"/ibm/console/faces/jsps/manageEnergy/energyPolicyEditorWizard/EnergyPolicyEditorWizardView.jsp"));
    }
}
