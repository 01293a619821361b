package javax.cim;

/* Stand-in for the platform: CIMProperty is not available here; only the members this project calls. */
public class CIMProperty {
    public String getValue() { return null; }
    public com.ibm.usmi.services.persistence.IPersistentStorage getName() { return null; }
    public CIMProperty(String text, javax.cim.CIMDataType cIMDataType, Object value1, boolean bValue1, boolean bValue, Object value) { }
    public CIMProperty(String text, javax.cim.CIMDataType cIMDataType, String[] stringArray) { }
    public CIMProperty() { }
}
