package javax.microedition.xml.rpc;

/* Stand-in for the platform: ComplexType is not available here; only the members this project calls. */
public class ComplexType extends javax.microedition.xml.rpc.Type {
    public Object elements;
}
