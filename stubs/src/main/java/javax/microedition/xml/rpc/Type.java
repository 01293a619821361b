package javax.microedition.xml.rpc;

/* Stand-in for the JSR-172 web services API: the type of a value on the wire (simple, or complex with its elements). */
public class Type {
    /**
     * Only STRING; JSR-172 also defines INT, BOOLEAN, LONG and other simple types.
     */
    public static final Type STRING = new Type();

    protected Type() { }
}
