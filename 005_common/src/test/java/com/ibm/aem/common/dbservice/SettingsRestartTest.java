/*
 * Checks that global settings survive a restart of the program. The test launches this same class
 * as a separate JVM on a fresh data folder; its main writes seven settings and exits. The test
 * then starts the host in its own JVM on that folder and reads the settings back from the
 * database. The order matters: the child must have exited before the second start, so the values
 * can only come from what it stored.
 */
package com.ibm.aem.common.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Global settings saved through the persistence service are kept across a restart of the program. */
public class SettingsRestartTest {
    /** The first run of the program: starts on the data folder given, changes the settings, exits. */
    public static void main(String[] args) {
        try {
            Started.start("host.dataDir", args[0]);
            GlobalSettingsAccess settings = GlobalSettingsAccess.getInstance();
            settings.setPriceKWh(0.17f);
            settings.setCurrencyType("eur");
            settings.setThermalUnits(GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT);
            settings.setPowerUnits(GlobalSettingsAccess.PowerUnitType.BTUHOUR);
            settings.setPollingInterval(10);
            settings.setPollingActive(false);
            settings.setRetainDataDuration(90);
        } catch (Throwable failed) {
            // Any failure, including errors that are not exceptions, ends the child with status 1,
            // which the parent's exit-value assertion then reports.
            failed.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    @Test
    public void settingsAreKeptAcrossARestart() throws Exception {
        // Adding the process id gives each concurrently running test JVM its own data folder.
        String dataDir = "target/test-settings-" + ProcessHandle.current().pid();
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dhost.restPort=0",
                "-cp", System.getProperty("java.class.path"), SettingsRestartTest.class.getName(), dataDir).inheritIO().start();
        try {
            assertTrue(first.waitFor(2, TimeUnit.MINUTES));
            assertEquals(0, first.exitValue());
        } finally {
            // Kills the child if the two-minute wait ran out while it was still running; once it
            // has exited this has no effect.
            first.destroyForcibly();
        }

        Started.start("host.dataDir", dataDir);
        GlobalSettingsAccess settings = Started.db.getGlobalSettings();
        assertEquals(0.17f, settings.getPriceKWh(), 0.0001f);
        // The currency was written as lower-case "eur" and is expected back as "EUR".
        assertEquals("EUR", settings.getCurrencyType());
        assertEquals(GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT, settings.getThermalUnits());
        assertEquals(GlobalSettingsAccess.PowerUnitType.BTUHOUR, settings.getPowerUnits());
        assertEquals(10, settings.getPollingInterval());
        assertFalse(settings.getPollingActive());
        assertEquals(90, settings.getRetainDataDuration());
    }
}
