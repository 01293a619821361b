/*
 * Drives the server bundle's REST handlers through Rest.call on a host started once for the class,
 * reading Rest.status after each call for the HTTP code of that call. A chassis made at class
 * start serves the tests that do not need a server of their own; each server test writes its own
 * capabilities to the database before it calls the API. Expected JSON is built with escaped
 * slashes, because the responses write "/" as "\/". A further test maps AEMServerServiceException
 * statuses straight to HTTP codes, without a request.
 */
package com.ibm.aem.server.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.Started;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.rest.Rest;
import com.ibm.aem.polling.comm.PowerManagerI.CmdStatus;
import com.ibm.aem.polling.service.AEMServerServiceException;

import javax.ws.rs.core.Response;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server bundle's REST API served by the started host, the resource handlers below a resource. */
public class ServerRestTest {
    /**
     * Body returned by requests that the licence check refuses; the status code differs by
     * handler.
     */
    private static final String REFUSED = "The license is not valid for this action.";
    /**
     * Set once in startHost and shared by every test, so the tests may run in any order.
     */
    private static long chassis;

    @BeforeClass
    public static void startHost() throws Exception {
        Started.start();
        chassis = Rest.resource("SystemChassis", "chassis1");
    }

    @Test
    public void energyPoliciesListedAndASaveAnswersTheLicenceRefusal() throws Exception {
        // Saving a policy is refused with 400, and the listing that follows stays empty, which
        // shows that nothing was stored.
        assertEquals(REFUSED, Rest.call("POST", "energypolicies/powersavings", "{\"Name\":\"saver1\",\"SavingsType\":\"Static\"}"));
        assertEquals(400, Rest.status);
        assertEquals("{\"energypolicies\":[]}", Rest.call("GET", "energypolicies/powersavings", null));
        assertEquals(200, Rest.status);
    }

    @Test
    public void powerCapChangeAnswersTheLicenceRefusal() throws Exception {
        // The power cap change is refused with 403, not the 400 that the policy save gets.
        assertEquals(REFUSED, Rest.call("PUT", "resources/SystemChassis/" + chassis + "/powercap", "{\"PowerCap\":300,\"PCapState\":\"Enabled\"}"));
        assertEquals(403, Rest.status);
    }

    @Test
    public void powerSavingsOfAServerReadFromTheDatabase() throws Exception {
        Server server = Started.server("saver", "7870", "AC1");
        server.getResourceCapabilities().setPowerSaverCapable(true);
        // The capability change is stored back in the database because the REST handler reads the
        // server from there, not from this object.
        Started.db.setResourceData(server);
        String uri = "resources/Server/" + server.getMoid() + "/powersavings";
        String json = Rest.call("GET", uri, null);
        assertEquals(200, Rest.status);
        // With no savings policy set, the response holds only the escaped uri, the OID and
        // SavingsType none.
        assertEquals("{\"uri\":\"\\/ibm\\/director\\/rest\\/" + uri.replace("/", "\\/") + "\",\"OID\":" + server.getMoid()
                + ",\"SavingsType\":\"none\"}", json);
    }

    @Test
    public void energySavingsOfAServerWithTheirPredictions() throws Exception {
        Server server = Started.server("predicted", "8233", "E8B");
        server.getResourceCapabilities().setPowerSaverCapable(true);
        Started.db.setResourceData(server);
        // Two hours back in epoch seconds; one hour of polled data at 500 is then stored from that
        // point.
        int start = (int) (System.currentTimeMillis() / 1000) - 7200;
        Started.polled(server.getMoid(), start, start + 3600, 500f);
        // TimeRange is in milliseconds. Multiplying by 1000L keeps the product in long, because
        // about 1.7e9 s × 1000 would overflow int.
        String range = "TimeRange=" + start * 1000L + "," + (start + 3600) * 1000L + "&CPUUtilization=60";
        String json = Rest.call("GET", "energysavings/" + server.getMoid() + "?" + range, null);
        assertEquals(json, 200, Rest.status);
        // The prediction is asserted for the CPUUtilization of 60 given in the query; the cost
        // comes out as 0.0.
        assertTrue(json, json.contains(",\"EnergyScaleSavingsPredictions\":{\"EnergyStaticPowerSavings\":138,\"CostStaticPowerSavings\":0.0,"));
        // Props limits the resource form of the request to EnergyStaticPowerSavings, so the
        // response ends right after that one value.
        json = Rest.call("GET", "resources/Server/" + server.getMoid() + "/energysavings?Props=EnergyStaticPowerSavings&" + range, null);
        assertEquals(json, 200, Rest.status);
        assertTrue(json, json.endsWith(",\"EnergyScaleSavingsPredictions\":{\"EnergyStaticPowerSavings\":138}}]}"));
    }

    @Test
    public void anIncompleteOrParentControlledStatusAnswers202Or409WhateverItsMessage() {
        AEMServerServiceException incomplete = new AEMServerServiceException();
        incomplete.addWarning("ID_MANAGE_INFO_SAVING_SETTINGS_SAVED", CmdStatus.INCOMPLETE, chassis);
        // An INCOMPLETE warning maps to 202 Accepted, whatever the message key.
        assertEquals(Response.Status.ACCEPTED, incomplete.equivHTTPStatus());
        AEMServerServiceException parental = new AEMServerServiceException();
        parental.addError("ID_SERVER_SERVICE_ERROR_FAILED_POWER_CAPPING_TYPE_COMMAND", CmdStatus.INVALID_STATE_PARENTAL_CONTROL_LIKELY, chassis);
        // An error whose status points to parental control maps to 409 Conflict.
        assertEquals(Response.Status.CONFLICT, parental.equivHTTPStatus());
    }

    @Test
    public void energyPropertiesAndConfigurationSettingsOfAChassis() throws Exception {
        String uri = "resources/SystemChassis/" + chassis;
        String json = Rest.call("GET", uri + "/energyproperties", null);
        assertEquals(200, Rest.status);
        // The properties response must carry the chassis OID and a MeteringInterval of 10.
        assertTrue(json, json.contains("\"OID\":" + chassis) && json.contains("\"MeteringInterval\":10"));
        json = Rest.call("GET", uri + "/energyconfigurationsettings", null);
        assertEquals(200, Rest.status);
        assertTrue(json, json.contains("\"uri\":\"\\/ibm\\/director\\/rest\\/" + uri.replace("/", "\\/") + "\\/energyconfigurationsettings\""));
    }
}
