package com.apc.www.stdws.wsdl.isxcentralalarms_v1;

/* Stand-in for the platform: AlarmServiceFault is not available here; only the members this project calls. */
public class AlarmServiceFault extends Exception {
}
