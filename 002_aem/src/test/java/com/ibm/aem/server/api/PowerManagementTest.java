/*
 * Checks the power management Java API against a started host: resources are registered through
 * the REST helper, or polling rows are written straight to the database, and then a fresh API
 * instance from the factory is asked about them. Each test calls Started.start() before it makes
 * the factory instance, so the host is up before the API reads anything. The last test runs the
 * CLI policy formatter twice and checks that a plain CSV row made after a verbose one still leaves
 * the policy's missing values empty.
 */
package com.ibm.aem.server.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.rest.Rest;
import com.ibm.aem.server.cli.util.OutputFormatter;
import com.ibm.sysmgmt.resource.collection.Property;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** The Java API lists the resources the started program manages, as the platform's resource cache reports them. */
public class PowerManagementTest {
    @Test
    public void javaApiListsServersAndRacks() throws Exception {
        Started.start();
        // The server is registered as non-virtual, with a machine type and model; Rest.resource
        // returns the oid that the API must report back.
        long server = Rest.resource("Server", "api1", new Property("Virtual", Boolean.FALSE, 6),
                new Property("MachineType", "7870"), new Property("Model", "AC1"));
        long rack = Rest.resource("Rack", "rack9");
        PowerManagementI api = PowerManagementFactory.getNewPowerManagementInstance(Locale.ENGLISH);
        // The API may list new resources only after a delay, so the test waits. The filter counts
        // just the two oids made here, so other managed resources in the list do not change the
        // count of 2.
        Started.await(() -> Arrays.stream(api.getAllPowerManagedObjectIDs()).filter(oid -> oid == server || oid == rack).count() == 2);

        Server[] servers = api.getPowerManagedServers();
        // Only the server made in this test is expected among the power-managed servers, and its
        // oid and name must match what was registered.
        assertEquals(1, servers.length);
        assertEquals(server, servers[0].getOid());
        assertEquals("api1", servers[0].getName());
        assertEquals("rack9", api.getPowerManagedRacks()[0].getName());
        // The lite lookup by name must resolve the rack's name to the same oid that registration
        // returned.
        assertEquals(rack, api.getPowerManagedObjectLite("rack9").getOid());
    }

    @Test
    public void clockCyclesCountEachCpuSampleOverItsOwnSpan() throws Exception {
        Started.start();
        long server = Rest.resource("Server", "cpu1", new Property("Virtual", Boolean.FALSE, 6));
        // Epoch seconds, cast to int, ten minutes back, so both samples end no later than now.
        int start = (int) (System.currentTimeMillis() / 1000) - 600;
        for (int time = start; time < start + 600; time += 300) { // two samples of 300 s, half of 2000 MHz
            // Each collection spans exactly its own 300 s window, from time to time + 300, so the
            // two spans meet but do not overlap.
            AbstractDataCollection polled = new AbstractDataCollection(server, time, time + 300);
            CPUData cpu = new CPUData();
            cpu.setAverageCPU(0.5f);
            cpu.setNominalCPU(2000f);
            polled.addData(cpu);
            Started.db.addPollingData(polled);
        }
        PowerManagementI api = PowerManagementFactory.getNewPowerManagementInstance(Locale.ENGLISH);
        // Expected cycles add up each sample over its own span: 0.5 × 2000 MHz × 300 s = 300000
        // per sample, and two samples give 600000.
        assertEquals(600000L, api.getClockCyclesBetweenInterval(server, start, start + 600));
    }

    @Test
    public void aPolicyListedAsCsvAfterAVerboseListingLeavesItsMissingValuesBlank() throws Exception {
        Started.start();
        SavingPolicy policy = new SavingPolicy("static1", "", (short) 1, false);
        // This verbose call with headers is run only for its effect on later formatting; its
        // output is discarded.
        new OutputFormatter().formatLSPolicy(",", true, true, Locale.ENGLISH, policy);
        String row = new OutputFormatter().formatLSPolicy(",", false, false, Locale.ENGLISH, policy);
        // The plain row must end with the policy type, false and six empty fields, so the earlier
        // verbose call must not fill in the missing values.
        assertTrue(row, row.endsWith(",STATIC_POWER_SAVER,false,,,,,,\n"));
    }
}
