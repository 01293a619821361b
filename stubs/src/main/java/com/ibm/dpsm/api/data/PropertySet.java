package com.ibm.dpsm.api.data;

import java.util.LinkedHashMap;
import java.util.Map;

/* Stand-in for the platform's POWER systems management API: property values of an element by key. */
public class PropertySet<K> {
    private final Map<K, Object> values = new LinkedHashMap<K, Object>();

    public void add(K key, Object value) { values.put(key, value); }
    public Object getValue(K key) { return values.get(key); }
    public String toString() { return values.toString(); }
}
