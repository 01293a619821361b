package com.apc.www.stdws.wsdl.isxcentralalarms_v1;

/* Stand-in for the generated Axis2 client's fault of the ISXC web service: thrown when the service answers with a SOAP fault. */
public class AlarmServiceFault extends Exception {
    public AlarmServiceFault(String message) { super(message); }
}
