package javax.microedition.xml.rpc;

/* Stand-in for the platform: Type is not available here; only the members this project calls. */
public class Type {
    public static final javax.microedition.xml.rpc.ComplexType STRING = null;
}
