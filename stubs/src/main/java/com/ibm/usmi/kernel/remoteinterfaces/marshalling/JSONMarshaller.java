package com.ibm.usmi.kernel.remoteinterfaces.marshalling;

/* Stand-in for the platform: JSONMarshaller is not available here; only the members this project calls. */
public class JSONMarshaller {
    public static String mapToJSONString(java.util.Map<String,Object> map) { return null; }
}
