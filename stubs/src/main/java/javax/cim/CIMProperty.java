package javax.cim;

/* Stand-in for the JSR-48 CIM API (javax.cim): a named, typed value of an instance or a key of an object path. */
public class CIMProperty<E> implements java.io.Serializable {
    private final String name;
    private final E value;

    public CIMProperty(String name, CIMDataType dataType, E value) { this(name, dataType, value, false, false, null); }
    public CIMProperty(String name, CIMDataType dataType, E value, boolean key, boolean propagated, String originClass) {
        // Keeps only the name and value; JSR-48 also keeps the data type and key flag.
        this.name = name; this.value = value;
    }
    public String getName() { return name; }
    public E getValue() { return value; }
    public String toString() { return name + "=" + value; }
}
