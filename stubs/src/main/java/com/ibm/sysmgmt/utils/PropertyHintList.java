package com.ibm.sysmgmt.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for the platform's property hint list: the properties (ids, types, hints) a query asks for, and the
   attribute values it carries between the caller and the access point. */
public class PropertyHintList {
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    /** The properties asked for: their ids, types (1 string, 20 string array) and the hints (source names) they come from. */
    public final String[] ids, hints;
    public final int[] types;

    public PropertyHintList(String[] ids, int[] types, String[] hints) {
        this.ids = ids;
        this.types = types;
        this.hints = hints;
    }

    public PropertyHintList(String[] ids, int[] types) { this(ids, types, null); }

    public PropertyHintList() { this(new String[0], new int[0], null); }

    /* Returns the value held before; a null value removes the attribute. */
    public Object setAttributeValue(String name, Object value) {
        return value == null ? values.remove(name) : values.put(name, value);
    }

    public Object getAttributeValue(String name) { return values.get(name); }

    public boolean hasAttributeValue(String name) { return values.containsKey(name); }
}
