package com.ibm.aem.common.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.aem.common.Started;

import java.io.File;

import org.junit.Test;

/** Global settings saved through the persistence service are kept across a restart of the program. */
public class SettingsRestartTest {
    /** The first run of the program: starts on the data folder given, changes the settings, exits. */
    public static void main(String[] args) throws Exception {
        Started.start("host.dataDir", args[0]);
        GlobalSettingsAccess settings = GlobalSettingsAccess.getInstance();
        settings.setPriceKWh(0.17f);
        settings.setCurrencyType("eur");
        settings.setThermalUnits(GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT);
        settings.setPowerUnits(GlobalSettingsAccess.PowerUnitType.BTUHOUR);
        settings.setPollingInterval(10);
        settings.setPollingActive(false);
        settings.setRetainDataDuration(90);
        System.exit(0);
    }

    @Test
    public void settingsAreKeptAcrossARestart() throws Exception {
        String dataDir = "target/test-settings-" + ProcessHandle.current().pid();
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), SettingsRestartTest.class.getName(), dataDir).inheritIO().start();
        assertEquals(0, first.waitFor());

        Started.start("host.dataDir", dataDir);
        GlobalSettingsAccess settings = Started.db.getGlobalSettings();
        assertEquals(0.17f, settings.getPriceKWh(), 0.0001f);
        assertEquals("EUR", settings.getCurrencyType());
        assertEquals(GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT, settings.getThermalUnits());
        assertEquals(GlobalSettingsAccess.PowerUnitType.BTUHOUR, settings.getPowerUnits());
        assertEquals(10, settings.getPollingInterval());
        assertFalse(settings.getPollingActive());
        assertEquals(90, settings.getRetainDataDuration());
    }
}
