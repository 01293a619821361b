package com.apc.www.stdws.wsdl.isxcentralsensors_v1;

/* Stand-in for the platform: ISXCentralSensorService_v1_0Stub is not available here; only the members this project calls. */
public class ISXCentralSensorService_v1_0Stub {
    public static final Object ISXCSensorType = null;
    public ISXCentralSensorService_v1_0Stub(String text) { }
    public Object _getServiceClient() { return null; }
    public static final Object ISXCSensorState = null;
    public static final Object ISXCValueType = null;
}
