package javax.cim;

import java.util.LinkedHashMap;
import java.util.Map;

/* Stand-in for the JSR-48 CIM API (javax.cim): an instance of a CIM class, its path and properties. */
public class CIMInstance implements java.io.Serializable {
    private final CIMObjectPath path;
    private final CIMProperty<?>[] properties;

    public CIMInstance(CIMObjectPath path, CIMProperty<?>[] properties) {
        this.path = path;
        this.properties = properties == null ? new CIMProperty<?>[0] : properties;
    }
    public CIMObjectPath getObjectPath() { return path; }
    public String getClassName() { return path.getObjectName(); }
    public CIMProperty<?>[] getProperties() { return properties.clone(); }
    public CIMProperty<?> getProperty(String name) {
        for (CIMProperty<?> p : properties) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    public Object getPropertyValue(String name) {
        CIMProperty<?> p = getProperty(name);
        return p == null ? null : p.getValue();
    }
    public CIMProperty<?>[] getKeys() { return path.getKeys(); }
    /* A copy with the given properties replaced or added. */
    public CIMInstance deriveInstance(CIMProperty<?>[] changed) {
        Map<String, CIMProperty<?>> m = new LinkedHashMap<String, CIMProperty<?>>();
        for (CIMProperty<?> p : properties) m.put(p.getName().toLowerCase(), p);
        for (CIMProperty<?> p : changed) m.put(p.getName().toLowerCase(), p);
        return new CIMInstance(path, m.values().toArray(new CIMProperty<?>[0]));
    }
    public String toString() { return path + " " + java.util.Arrays.toString(properties); }
}
