package javax.cim;

/* Stand-in for the platform: CIMObjectPath is not available here; only the members this project calls. */
public class CIMObjectPath extends javax.cim.UnsignedInteger32 {
    public CIMObjectPath(String text1, String text2, String text3, String text, Object value1, Object value) { }
    public CIMObjectPath(String text1, String text) { }
    public String getObjectName() { return null; }
    public CIMObjectPath(String text1, String text, javax.cim.CIMProperty[] cIMPropertyArray) { }
    public CIMObjectPath(Object value1, String text1, String text, Object value) { }
    public Object getKey(String text) { return null; }
    public javax.cim.CIMProperty[] getKeys() { return null; }
    public CIMObjectPath(String text) { }
}
