package com.apc.www.stdws.wsdl.isxcentraldevices_v1;

/* Stand-in for the platform: DeviceServiceFault is not available here; only the members this project calls. */
public class DeviceServiceFault extends Exception {
}
