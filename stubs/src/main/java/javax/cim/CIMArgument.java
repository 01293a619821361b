package javax.cim;

/* Stand-in for the JSR-48 CIM API (javax.cim): an in or out argument of a method call. */
public class CIMArgument<E> implements java.io.Serializable {
    private final String name;
    private final CIMDataType dataType;
    private final E value;

    public CIMArgument(String name, CIMDataType dataType, E value) { this.name = name; this.dataType = dataType; this.value = value; }
    public String getName() { return name; }
    public CIMDataType getDataType() { return dataType; }
    public E getValue() { return value; }
}
