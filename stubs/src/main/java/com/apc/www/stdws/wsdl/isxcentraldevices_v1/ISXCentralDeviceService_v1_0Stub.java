package com.apc.www.stdws.wsdl.isxcentraldevices_v1;

/* Stand-in for the platform: ISXCentralDeviceService_v1_0Stub is not available here; only the members this project calls. */
public class ISXCentralDeviceService_v1_0Stub {
    public static final Object ISXCDeviceType = null;
    public ISXCentralDeviceService_v1_0Stub(String text) { }
    public Object _getServiceClient() { return null; }
}
