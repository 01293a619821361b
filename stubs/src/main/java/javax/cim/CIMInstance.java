package javax.cim;

/* Stand-in for the platform: CIMInstance is not available here; only the members this project calls. */
public class CIMInstance {
    public javax.cim.CIMObjectPath getObjectPath() { return null; }
    public Object getClassName() { return null; }
    public Object getPropertyValue(String text) { return null; }
    public javax.cim.CIMProperty[] getProperties() { return null; }
    public CIMInstance(javax.cim.CIMObjectPath cIMObjectPath, javax.cim.CIMProperty[] cIMPropertyArray) { }
    public com.ibm.sysmgmt.resource.collection.Property getProperty(String text) { return null; }
    public javax.cim.CIMInstance deriveInstance(javax.cim.CIMProperty[] cIMPropertyArray) { return null; }
    public javax.cim.CIMProperty[] getKeys() { return null; }
}
