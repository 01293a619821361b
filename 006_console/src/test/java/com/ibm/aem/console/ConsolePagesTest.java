package com.ibm.aem.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 10: the console pages in headless Chromium, served by the host's web console with their beans. */
public class ConsolePagesTest {
    @BeforeClass
    public static void start() throws Exception {
        Started.start();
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
}
