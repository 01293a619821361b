package javax.microedition.xml.rpc;

/* Stand-in for the platform: Element is not available here; only the members this project calls. */
public class Element {
    public Element(javax.xml.namespace.QName qName, javax.microedition.xml.rpc.ComplexType complexType, int iValue1, int iValue, boolean bValue) { }
}
