package com.ibm.aem.common.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.resource.CoolingUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 5: the common bundle's REST API served by the started host. */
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
        assertTrue(json, json.contains("\"PriceKWh\":0.25") && json.contains("\"PowerUnit\":\"BTUHOUR\""));
        assertTrue(json, json.contains("\"uri\":\"\\/ibm\\/director\\/rest\\/energysettings\""));
    }

    @Test
    public void energySavingsListed() throws Exception {
        String json = Rest.call("GET", "energysavings?TimeRange=0," + System.currentTimeMillis() + "&CPUUtilization=50", null);
        assertEquals(200, Rest.status);
        assertEquals("{\"energysavings\":[]}", json);
    }

    @Test
    public void coolingDeviceSubResourceStoresTheCooledReference() throws Exception {
        long unit = Rest.resource("CoolingUnit", "crac1");
        long rack = Rest.resource("Rack", "rack1");
        Rest.call("PUT", "resources/CoolingUnit/" + unit + "/coolingdevices/" + rack, null);
        assertEquals(204, Rest.status);
        CoolingUnit cooling = (CoolingUnit) Started.db.getResourceData(unit, false);
        assertTrue(cooling.getCooledReferences().contains(rack));
    }
}
