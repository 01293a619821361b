package com.apc.www.stdws.wsdl.isxcentralsensors_v1;

/* Stand-in for the generated Axis2 client's fault of the ISXC web service: thrown when the service answers with a SOAP fault. */
public class SensorServiceFault extends Exception {
    public SensorServiceFault(String message) { super(message); }
}
