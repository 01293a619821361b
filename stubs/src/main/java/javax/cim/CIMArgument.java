package javax.cim;

/* Stand-in for the platform: CIMArgument is not available here; only the members this project calls. */
public class CIMArgument {
    public String getValue() { return null; }
    public Object getDataType() { return null; }
    public CIMArgument(String text1, Object value, String text) { }
}
