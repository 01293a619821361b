/*
 * Calls the REST API of the host, started once for the class, and checks the answers against the
 * database. The calls are a PUT of energy settings read back by a GET, the savings list for a
 * server polled for one hour with its power saver switched on halfway, and a cooling unit's
 * sub-resource that records a cooled rack. Each call leaves its HTTP status in Rest.status, which
 * every step checks before looking at the body.
 */
package com.ibm.aem.common.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.Server;
import com.ibm.sysmgmt.resource.collection.Property;

import org.junit.BeforeClass;
import org.junit.Test;

/** The common bundle's REST API served by the started host. */
public class CommonRestTest {
    @BeforeClass
    public static void startHost() throws Exception {
        Started.start();
    }

    @Test
    public void energySettingsChangedAndReadBackFromTheDatabase() throws Exception {
        Rest.call("PUT", "energysettings", "{\"PriceKWh\":0.25,\"PowerUnit\":\"btuhour\"}");
        assertEquals(204, Rest.status);
        String json = Rest.call("GET", "energysettings", null);
        assertEquals(200, Rest.status);
        // The power unit is sent as "btuhour" and must come back as "BTUHOUR".
        assertTrue(json, json.contains("\"PriceKWh\":0.25") && json.contains("\"PowerUnit\":\"BTUHOUR\""));
        // The JSON escapes slashes in the uri as \/, hence the doubled backslashes in the Java
        // literal.
        assertTrue(json, json.contains("\"uri\":\"\\/ibm\\/director\\/rest\\/energysettings\""));
    }

    @Test
    public void energySavingsListed() throws Exception {
        Server server = (Server) Started.db.getResourceData(Rest.resource("Server", "atlas", new Property("Virtual", Boolean.FALSE, 6),
                new Property("MachineType", "8233"), new Property("Model", "E8B")), false);
        server.getResourceCapabilities().setPowerSaverCapable(true);
        Started.db.setResourceData(server);
        // The polled hour runs from two hours ago to one hour ago. The switch-on event at start +
        // 1800 splits that hour in half, which gives PercentInSavingsMode 50.
        int start = (int) (System.currentTimeMillis() / 1000) - 7200;
        Started.polled(server.getMoid(), start, start + 3600, 500f);
        EventData on = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_ON", server.getMoid());
        on.setGeneratedDateInSeconds(start + 1800);
        Started.db.addEventData(on);
        // The query's time range is in milliseconds, while the polling and event times above are
        // in seconds.
        String json = Rest.call("GET", "energysavings?TimeRange=" + start * 1000L + "," + (start + 3600) * 1000L + "&CPUUtilization=60", null);
        assertEquals(200, Rest.status);
        assertTrue(json, json.startsWith("{\"energysavings\":[{\"uri\":\"\\/ibm\\/director\\/rest\\/energysavings\\/" + server.getMoid()
                + "\",\"Name\":\"atlas\",\"OID\":" + server.getMoid() + ",\"PercentInSavingsMode\":50,"));
    }

    @Test
    public void coolingDeviceSubResourceStoresTheCooledReference() throws Exception {
        long unit = Rest.resource("CoolingUnit", "crac1");
        long rack = Rest.resource("Rack", "rack1");
        // The PUT carries no body: the rack's OID in the path is the reference that gets stored.
        Rest.call("PUT", "resources/CoolingUnit/" + unit + "/coolingdevices/" + rack, null);
        assertEquals(204, Rest.status);
        CoolingUnit cooling = (CoolingUnit) Started.db.getResourceData(unit, false);
        assertTrue(cooling.getCooledReferences().contains(rack));
    }
}
