package com.ibm.usmi.kernel.remoteinterfaces.marshalling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.wink.json4j.OrderedJSONObject;

/* Stand-in for the platform's REST framework: base of the JSON marshallers; a map (of values, lists, maps) as JSON
   text in the map's order, values other than text, numbers, booleans, maps and collections (enums) as their text. */
public class JSONMarshaller {
    public static String mapToJSONString(Map<String, Object> map) {
        try {
            return new OrderedJSONObject((Map<?, ?>) jsonValue(map)).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object jsonValue(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), jsonValue(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (Collection<?>) value) {
                list.add(jsonValue(item));
            }
            return list;
        }
        boolean plain = value == null || value instanceof String || value instanceof Number || value instanceof Boolean;
        return plain ? value : value.toString();
    }
}
