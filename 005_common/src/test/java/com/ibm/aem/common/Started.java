package com.ibm.aem.common;

import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.Server;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import host.Host;

import java.util.function.BooleanSupplier;

/** Test helper: starts the host once in this test JVM (one JVM per test class) and waits for the common bundle's start work. */
public final class Started {
    public static AemDBServiceI db;
    public static Host host;

    /** Sets the system properties given as name, value pairs, starts the host and waits for the start threads to end. */
    public static void start(String... properties) throws Exception {
        // The data folder carries this JVM's process id, so two test JVMs running at once never
        // share a database.
        System.setProperty("host.dataDir", "target/test-host-" + ProcessHandle.current().pid());
        // Arguments are read as name, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < properties.length; i += 2) {
            System.setProperty(properties[i], properties[i + 1]);
        }
        host = Host.start();
        // Each thread whose name starts with "AEMInitialize" gets at most 60 s. One still running
        // after that is left running, and start carries on.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("AEMInitialize")) {
                thread.join(60000);
            }
        }
        db = Activator.getAemDbService(true);
    }

    /** A rack server of this machine type and model put in the resource cache, as the energy manager reads it. */
    public static Server server(String name, String machineType, String model) throws Exception {
        ResourceInstance server = new ResourceInstance(name, name, "Server");
        server.setProperty(new Property("Virtual", Boolean.FALSE, 6));
        server.setProperty(new Property("MachineType", machineType));
        server.setProperty(new Property("Model", model));
        ResourceCollection collection = new ResourceCollection();
        collection.addResourceInstance("Server", server);
        host.rcs.updateResourceCollection(collection);
        // The server is read back through the db service. The cast throws ClassCastException if
        // the cached resource is not a Server.
        return (Server) db.getResourceData(server.getInternalId(), false);
    }

    /** Stores a poll of this average AC power for each 5 minutes from start to end (seconds). */
    public static void polled(long moid, int start, int end, float watts) {
        // Stores one poll per 300 s window and excludes the end. For example, start 0 and end 3600
        // store 12 polls. An end not past start stores nothing.
        for (int time = start; time < end; time += 300) {
            AbstractDataCollection polled = new AbstractDataCollection(moid, time, time + 300);
            ACPowerData power = new ACPowerData();
            power.setAvgPower(watts);
            polled.addData(power);
            db.addPollingData(polled);
        }
    }

    /** Waits up to 30 s for the condition, then asserts it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 300 checks 100 ms apart make the 30 s. The assert then reads the condition once more.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
