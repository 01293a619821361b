package com.ibm.usmi.kernel.remoteinterfaces.marshalling;

import java.util.Map;
import org.apache.wink.json4j.JSONObject;

/* Stand-in for the platform's REST framework: base of the JSON marshallers; a map (of values, lists, maps) as JSON text. */
public class JSONMarshaller {
    public static String mapToJSONString(Map<String, Object> map) {
        try {
            return new JSONObject(map).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
