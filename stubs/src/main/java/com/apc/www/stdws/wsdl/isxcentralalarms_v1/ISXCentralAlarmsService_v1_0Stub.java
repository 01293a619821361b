package com.apc.www.stdws.wsdl.isxcentralalarms_v1;

/* Stand-in for the platform: ISXCentralAlarmsService_v1_0Stub is not available here; only the members this project calls. */
public class ISXCentralAlarmsService_v1_0Stub {
    public ISXCentralAlarmsService_v1_0Stub(String text) { }
    public Object _getServiceClient() { return null; }
}
