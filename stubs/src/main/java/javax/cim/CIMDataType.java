package javax.cim;

/* Stand-in for the JSR-48 CIM API (javax.cim): a CIM data type; type codes as the callers read them (STRING = 8). */
public class CIMDataType implements java.io.Serializable {
    public static final int UINT16 = 2, UINT32 = 4, UINT64 = 6, STRING = 8, BOOLEAN = 9, DATETIME = 12, REFERENCE = 14,
            OBJECT = 15, INVALID = 16;
    public static final CIMDataType UINT16_T = new CIMDataType(UINT16, false);
    public static final CIMDataType UINT32_T = new CIMDataType(UINT32, false);
    public static final CIMDataType UINT64_T = new CIMDataType(UINT64, false);
    public static final CIMDataType STRING_T = new CIMDataType(STRING, false);
    public static final CIMDataType BOOLEAN_T = new CIMDataType(BOOLEAN, false);
    public static final CIMDataType DATETIME_T = new CIMDataType(DATETIME, false);
    public static final CIMDataType OBJECT_T = new CIMDataType(OBJECT, false);
    public static final CIMDataType INVALID_T = new CIMDataType(INVALID, false);
    public static final CIMDataType UINT16_ARRAY_T = new CIMDataType(UINT16, true);
    public static final CIMDataType STRING_ARRAY_T = new CIMDataType(STRING, true);
    public static final CIMDataType BOOLEAN_ARRAY_T = new CIMDataType(BOOLEAN, true);

    private final int type;
    private final boolean array;
    private final String refClassName;

    private CIMDataType(int type, boolean array) { this.type = type; this.array = array; this.refClassName = null; }
    /* A reference to an instance of the named class. */
    public CIMDataType(String refClassName) { this.type = REFERENCE; this.array = false; this.refClassName = refClassName; }
    public int getType() { return type; }
    public String toString() { return (refClassName != null ? refClassName + " REF" : String.valueOf(type)) + (array ? "[]" : ""); }
}
