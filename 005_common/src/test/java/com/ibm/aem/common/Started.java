package com.ibm.aem.common;

import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.dbservice.AemDBServiceI;

import java.util.function.BooleanSupplier;

/** Test helper: starts the host once in this test JVM (one JVM per test class) and waits for the common bundle's start work. */
public final class Started {
    public static AemDBServiceI db;

    /** Sets the system properties given as name, value pairs, starts the host and waits for the start threads to end. */
    public static void start(String... properties) throws Exception {
        System.setProperty("host.dataDir", "target/test-host-" + ProcessHandle.current().pid());
        for (int i = 0; i < properties.length; i += 2) {
            System.setProperty(properties[i], properties[i + 1]);
        }
        host.Host.start();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("AEMInitialize")) {
                thread.join(60000);
            }
        }
        db = Activator.getAemDbService(true);
    }

    /** Waits up to 30 s for the condition, then asserts it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
