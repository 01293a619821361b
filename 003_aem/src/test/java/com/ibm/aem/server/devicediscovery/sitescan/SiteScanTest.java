package com.ibm.aem.server.devicediscovery.sitescan;

import static com.ibm.aem.server.devicediscovery.SNMPDevices.await;
import static com.ibm.aem.server.devicediscovery.SNMPDevices.db;
import static com.ibm.aem.vendor.Appliances.address;
import static com.ibm.aem.vendor.Appliances.discover;
import static com.ibm.aem.vendor.Appliances.polledData;
import static com.ibm.aem.vendor.Appliances.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.PollingControlAndStats;

import host.SiteScanDevice;

import org.junit.Test;

/** A SiteScan server is walked over its SOAP EvalService (through EvalMessageHandler) once the user gives credentials; its units are polled.
    Each unit's readings come from the points its model lists (decimal readings too). */
public class SiteScanTest {
    @Test
    public void powerPanelUpsAndCoolingUnit() throws Exception {
        String address = address();
        SiteScanDevice device = new SiteScanDevice(address);
        Gateway gateway = discover(address, "sitescan", "sitescan");
        assertEquals(3, gateway.getResources().length);
        IPDU panel = (IPDU) resource(gateway, "PMP01");
        assertEquals("PMP-3x16", panel.getModel());
        // the PMP's total active power (g201), in kW
        assertEquals(Float.parseFloat(device.values.get("/#PMP01/g201/present_value")) * 1000,
                polledData(panel, panel.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.01f);
        CoolingUnit crac = (CoolingUnit) resource(gateway, "CRAC01");
        // the L00's supply air temperature (g207), in degrees F, stored in degrees C; it lists no humidity point
        EnvironmentData environment = (EnvironmentData) polledData(crac, crac.getMoid(), AbstractDataType.TYPE_ENVIRONMENT_DATA)
                .getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
        assertEquals((Float.parseFloat(device.values.get("/#CRAC01/g207/present_value")) - 32) * 5 / 9, environment.getExhaustTemp(), 0.01f);
        assertNull(environment.getHumidityPercentage());
        // the GXT2 lists no power point (its points are state codes): its poll stores no power
        UPS ups = (UPS) resource(gateway, "UPS01");
        PollingControlAndStats.poll(ups.getMoid(), false, ResourceType.UNKNOWN, db(), false);
        assertTrue(db().getPollingDataMostRecent(ups.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).isEmpty());
    }

    @Test
    public void coolingUnitHighHumidityAlarm() throws Exception {
        String address = address();
        SiteScanDevice device = new SiteScanDevice(address);
        // the cooling unit is a C10 whose third alarm point, read as high humidity, is active
        device.values.put("#CRAC01.definition", "/defs/equipment/w-C10");
        String[] points = { "bs04", "0", "bs05", "1", "g202", "0", "g203", "0", "g204", "1", "g205", "0" };
        for (int i = 0; i < points.length; i += 2) device.values.put("/#CRAC01/" + points[i] + "/present_value", points[i + 1]);
        CoolingUnit crac = (CoolingUnit) resource(discover(address, "sitescan", "sitescan"), "CRAC01");
        polledData(crac, crac.getMoid(), AbstractDataType.TYPE_ENVIRONMENT_DATA);
        await(() -> db().getEventData(0, Integer.MAX_VALUE, crac.getMoid()).stream()
                .anyMatch(event -> event.getEventTextKey().equals("EVENT_SITESCAN_HIGH_HUMIDITY")));
    }

    @Test
    public void csuCoolingUnitSupplyTemperature() throws Exception {
        String address = address();
        SiteScanDevice device = new SiteScanDevice(address);
        // the cooling unit is a CSU, whose one point is its calculated supply temperature (g701), in degrees F
        device.values.put("#CRAC01.definition", "/defs/equipment/w-CSU");
        device.values.put("/#CRAC01/g701/present_value", "68");
        CoolingUnit crac = (CoolingUnit) resource(discover(address, "sitescan", "sitescan"), "CRAC01");
        EnvironmentData environment = (EnvironmentData) polledData(crac, crac.getMoid(), AbstractDataType.TYPE_ENVIRONMENT_DATA)
                .getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
        assertEquals(20f, environment.getExhaustTemp(), 0.01f);
    }
}
