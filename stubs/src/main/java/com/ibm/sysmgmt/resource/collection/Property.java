package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/* Stand-in for the platform's resource collection model: a named, typed property of a resource or relationship. */
public class Property implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int LONG_ARRAY = 22, INT_ARRAY = 32;

    private String name;
    private Object value;
    private int type;
    private boolean hidden;
    private int readOnly;
    private String displayName;
    private String description;
    private final Map<String, String> qualifiers = new HashMap<String, String>();

    public Property(String name, Object value, int type) throws ResourceCollectionException {
        if (name == null) {
            throw new ResourceCollectionException("A property needs a name");
        }
        this.name = name;
        this.value = value;
        this.type = type;
        if (value instanceof Object[] && (type == LONG_ARRAY || type == INT_ARRAY)) { // kept as the typed array it is read as
            Object[] values = (Object[]) value;
            this.value = type == LONG_ARRAY ? java.util.Arrays.stream(values).mapToLong(v -> ((Number) v).longValue()).toArray()
                    : java.util.Arrays.stream(values).mapToInt(v -> ((Number) v).intValue()).toArray();
        }
    }

    public Property(String name, int type) throws ResourceCollectionException {
        this(name, null, type);
    }

    public Property(String name, String value) throws ResourceCollectionException {
        this(name, value, 1);
    }

    public String getName() { return name; }

    public int getType() { return type; }

    /** The value as text: dates as milliseconds, as the filters compare them; null when unset. */
    public String getValue() {
        if (value == null) return null;
        if (value instanceof Date) return Long.toString(((Date) value).getTime());
        if (value instanceof Object[]) return java.util.Arrays.toString((Object[]) value);
        if (value instanceof int[]) return java.util.Arrays.toString((int[]) value);
        if (value instanceof long[]) return java.util.Arrays.toString((long[]) value);
        return value.toString();
    }

    public Object getValueObject() { return value; }

    public void setValue(String value) { this.value = value; }

    public void setValueObject(Object value) { this.value = value; }

    public boolean hasDisplayValue() { return false; }

    public String getDisplayValue() { return getValue(); }

    public String getDisplayName() { return displayName != null ? displayName : name; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public void setDescription(String description) { this.description = description; }

    public void setHidden(boolean hidden) { this.hidden = hidden; }

    public void setReadOnly(int readOnly) { this.readOnly = readOnly; }

    public String getQualifier(String qualifier) { return qualifiers.get(qualifier); }

    public void setQualifier(String qualifier, String value) { qualifiers.put(qualifier, value); }

    public String toString() { return name + "=" + getValue(); }
}
