package javax.cim;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the JSR-48 CIM API (javax.cim): the name of a CIM class or instance: [scheme://host:port/]namespace:Class.key="value",... */
public class CIMObjectPath implements java.io.Serializable {
    private final String scheme, host, port, namespace, objectName;
    private final CIMProperty<?>[] keys;

    public CIMObjectPath(String scheme, String host, String port, String namespace, String objectName, CIMProperty<?>[] keys) {
        this.scheme = scheme; this.host = host; this.port = port; this.namespace = namespace; this.objectName = objectName;
        this.keys = keys == null ? new CIMProperty<?>[0] : keys;
    }
    public CIMObjectPath(String host, String namespace, String objectName, CIMProperty<?>[] keys) {
        this(null, host, null, namespace, objectName, keys);
    }
    public CIMObjectPath(String objectName, String namespace, CIMProperty<?>[] keys) { this(null, null, null, namespace, objectName, keys); }
    public CIMObjectPath(String objectName, String namespace) { this(null, null, null, namespace, objectName, null); }
    /* Parses the form written by toString(). */
    public CIMObjectPath(String path) {
        String s = path, sch = null, h = null, p = null, ns = null;
        int i = s.indexOf("://");
        if (i >= 0) {
            sch = s.substring(0, i);
            s = s.substring(i + 3);
            int slash = s.indexOf('/');
            String hp = s.substring(0, slash);
            s = s.substring(slash + 1);
            int c = hp.lastIndexOf(':');
            h = c >= 0 ? hp.substring(0, c) : hp;
            p = c >= 0 ? hp.substring(c + 1) : null;
        }
        int dot = s.indexOf('.');
        int colon = s.lastIndexOf(':', dot < 0 ? s.length() : dot);
        if (colon >= 0) { ns = s.substring(0, colon); s = s.substring(colon + 1); }
        dot = s.indexOf('.');
        List<CIMProperty<?>> k = new ArrayList<CIMProperty<?>>();
        if (dot >= 0) {
            String rest = s.substring(dot + 1);
            s = s.substring(0, dot);
            int pos = 0;
            while (pos < rest.length()) {
                int eq = rest.indexOf('=', pos);
                String name = rest.substring(pos, eq);
                String value;
                if (rest.charAt(eq + 1) == '"') {
                    StringBuilder b = new StringBuilder();
                    int j = eq + 2;
                    for (; rest.charAt(j) != '"'; j++) {
                        if (rest.charAt(j) == '\\') j++;
                        b.append(rest.charAt(j));
                    }
                    value = b.toString();
                    pos = j + 2;
                } else {
                    int comma = rest.indexOf(',', eq);
                    value = rest.substring(eq + 1, comma < 0 ? rest.length() : comma);
                    pos = comma < 0 ? rest.length() : comma + 1;
                }
                k.add(new CIMProperty<String>(name, CIMDataType.STRING_T, value, true, false, null));
            }
        }
        scheme = sch; host = h; port = p; namespace = ns; objectName = s;
        keys = k.toArray(new CIMProperty<?>[0]);
    }
    public String getHost() { return host; }
    public String getPort() { return port; }
    public String getNamespace() { return namespace; }
    public String getObjectName() { return objectName; }
    public CIMProperty<?>[] getKeys() { return keys.clone(); }
    public CIMProperty<?> getKey(String name) {
        for (CIMProperty<?> k : keys) if (k.getName().equalsIgnoreCase(name)) return k;
        return null;
    }
    public String toString() {
        StringBuilder b = new StringBuilder();
        if (host != null) b.append(scheme == null ? "http" : scheme).append("://").append(host).append(port == null ? "" : ":" + port).append('/');
        if (namespace != null) b.append(namespace).append(':');
        b.append(objectName);
        for (int i = 0; i < keys.length; i++) {
            b.append(i == 0 ? '.' : ',').append(keys[i].getName()).append("=\"")
             .append(String.valueOf(keys[i].getValue()).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return b.toString();
    }
    public boolean equals(Object o) { return o instanceof CIMObjectPath && o.toString().equalsIgnoreCase(toString()); }
    public int hashCode() { return toString().toLowerCase().hashCode(); }
}
