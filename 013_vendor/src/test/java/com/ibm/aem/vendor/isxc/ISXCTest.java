package com.ibm.aem.vendor.isxc;

import static com.ibm.aem.vendor.Appliances.address;
import static com.ibm.aem.vendor.Appliances.discover;
import static com.ibm.aem.vendor.Appliances.polledData;
import static com.ibm.aem.vendor.Appliances.resource;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.UPS;

import host.ISXCDevice;

import org.junit.Test;

/** Issue 7: an ISXC server is discovered over SOAP once the user gives its credentials; its UPS is polled. */
public class ISXCTest {
    @Test
    public void upsAndRackPdu() throws Exception {
        String address = address();
        new ISXCDevice(address);
        Gateway gateway = discover(address, "apc", "apc");
        UPS ups = (UPS) resource(gateway, "UPS-1");
        assertEquals(1, ups.getSensors().length);
        assertEquals(1250f, polledData(ups, ups.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
        resource(gateway, "RPDU-1");
    }
}
