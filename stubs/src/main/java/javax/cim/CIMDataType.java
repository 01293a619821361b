package javax.cim;

/* Stand-in for the platform: CIMDataType is not available here; only the members this project calls. */
public class CIMDataType {
    public static final javax.cim.CIMDataType INVALID_T = null;
    public static final javax.cim.CIMDataType STRING_T = null;
    public static final javax.cim.CIMDataType DATETIME_T = null;
    public static final javax.cim.CIMDataType UINT16_ARRAY_T = null;
    public static final javax.cim.CIMDataType STRING_ARRAY_T = null;
    public static final javax.cim.CIMDataType BOOLEAN_ARRAY_T = null;
    public static final javax.cim.CIMDataType UINT16_T = null;
    public static final javax.cim.CIMDataType BOOLEAN_T = null;
    public static final String OBJECT_T = null;
    public static final String[] UINT64_T = null;
    public static final String UINT32_T = null;
    public CIMDataType(Object value) { }
}
