package com.ibm.usmi.kernel.remoteinterfaces.marshalling;

import java.util.Collection;
import java.util.Map;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.OrderedJSONObject;

/* Stand-in for the platform's REST framework: base of the JSON marshallers; a map (of values, lists, maps) as JSON
   text in the map's order, nested maps as objects and lists as arrays, values other than text, numbers, booleans,
   maps and collections (enums) as their text. */
public class JSONMarshaller {
    public static String mapToJSONString(Map<String, Object> map) {
        try {
            return jsonValue(map).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object jsonValue(Object value) throws JSONException {
        if (value instanceof Map) {
            OrderedJSONObject object = new OrderedJSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), jsonValue(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.add(jsonValue(item));
            }
            return array;
        }
        boolean plain = value == null || value instanceof String || value instanceof Number || value instanceof Boolean;
        return plain ? value : value.toString();
    }
}
