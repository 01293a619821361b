package javax.microedition.xml.rpc;

/* Stand-in for the platform: Operation is not available here; only the members this project calls. */
public class Operation {
    public Object setProperty(String text1, String text) { return null; }
    public static javax.microedition.xml.rpc.Operation newInstance(javax.xml.namespace.QName qName, javax.microedition.xml.rpc.Element element1, javax.microedition.xml.rpc.Element element) { return null; }
    public Object invoke(Object[] objectArray) { return null; }
}
