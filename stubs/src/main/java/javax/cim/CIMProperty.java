package javax.cim;

/* Stand-in for the JSR-48 CIM API (javax.cim): a named, typed value of an instance or a key of an object path. */
public class CIMProperty<E> implements java.io.Serializable {
    private final String name;
    private final CIMDataType dataType;
    private final E value;
    private final boolean key;

    public CIMProperty(String name, CIMDataType dataType, E value) { this(name, dataType, value, false, false, null); }
    public CIMProperty(String name, CIMDataType dataType, E value, boolean key, boolean propagated, String originClass) {
        this.name = name; this.dataType = dataType; this.value = value; this.key = key;
    }
    public String getName() { return name; }
    public CIMDataType getDataType() { return dataType; }
    public E getValue() { return value; }
    public boolean isKey() { return key; }
    public String toString() { return name + "=" + value; }
}
