package com.apc.www.stdws.wsdl.isxcentralsensors_v1;

/* Stand-in for the platform: SensorServiceFault is not available here; only the members this project calls. */
public class SensorServiceFault extends Exception {
}
