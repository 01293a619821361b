/*
 * Brings up host.SmartWorksDevice at a test address, discovers it with no credentials given, and
 * fetches two resources by the strings SmartWatt and SmartSenseTH. Each check reads polled data of
 * a resource, keyed by the moid of that resource or of one of its sensors.
 */
package com.ibm.aem.vendor.smartworks;

import static com.ibm.aem.vendor.Appliances.address;
import static com.ibm.aem.vendor.Appliances.discover;
import static com.ibm.aem.vendor.Appliances.polledData;
import static com.ibm.aem.vendor.Appliances.resource;
import static org.junit.Assert.assertEquals;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;

import host.SmartWorksDevice;

import org.junit.Test;

/** A SmartWorks gateway is discovered over XML-RPC with its SmartWatt meter and SmartSense probe, and both are polled. */
public class SmartWorksTest {
    @Test
    public void smartWattAndSmartSense() throws Exception {
        String address = address();
        new SmartWorksDevice(address);
        Gateway gateway = discover(address);
        IPDU watt = (IPDU) resource(gateway, "SmartWatt");
        assertEquals(420f, polledData(watt, watt.getMoid(), AbstractDataType.TYPE_AC_POWER_DATA_OUT).getOutputData().getAvgPower(), 0.1f);
        MeteringUnit sense = (MeteringUnit) resource(gateway, "SmartSenseTH");
        assertEquals(3, sense.getSensors().length);
        // If none of the three sensors has the dew point type, the loop asserts nothing and the
        // test passes without checking a dew point.
        for (PhysicalSensor s : sense.getSensors()) {
            if (s.getSensorType() == PhysicalSensor.SensorType.TYPE_DEW_POINT) {
                EnvironmentData dew = (EnvironmentData) polledData(sense, s.getMoid(), AbstractDataType.TYPE_ENVIRONMENT_DATA).getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
                assertEquals(9.5f, dew.getDewPoint(), 0.01f);
            }
        }
    }
}
