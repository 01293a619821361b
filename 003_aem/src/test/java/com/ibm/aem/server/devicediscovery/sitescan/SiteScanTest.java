package com.ibm.aem.server.devicediscovery.sitescan;

import static com.ibm.aem.vendor.Appliances.address;
import static com.ibm.aem.vendor.Appliances.discover;
import static com.ibm.aem.vendor.Appliances.polledData;
import static com.ibm.aem.vendor.Appliances.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.UPS;

import host.SiteScanDevice;

import org.junit.Test;

/** Issue 7: a SiteScan server is walked over its SOAP EvalService (through EvalMessageHandler) once the user gives credentials; its units are polled. */
public class SiteScanTest {
    @Test
    public void powerPanelUpsAndCoolingUnit() throws Exception {
        String address = address();
        new SiteScanDevice(address);
        Gateway gateway = discover(address, "sitescan", "sitescan");
        assertEquals(3, gateway.getResources().length);
        IPDU panel = (IPDU) resource(gateway, "PMP01");
        assertEquals("PMP-3x16", panel.getModel());
        assertTrue(resource(gateway, "CRAC01") instanceof CoolingUnit);
        UPS ups = (UPS) resource(gateway, "UPS01");
        // the GXT2's first point (bs02) is read as its output power
        assertEquals(3f, polledData(ups, ups.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.01f);
    }
}
