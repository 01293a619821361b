package javax.microedition.xml.rpc;

/* Stand-in for the JSR-172 web services API: a complex type, a sequence of elements. */
public class ComplexType extends Type {
    public Element[] elements;

    public ComplexType() { }
}
