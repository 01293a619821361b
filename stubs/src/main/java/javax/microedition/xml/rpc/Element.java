package javax.microedition.xml.rpc;

import javax.xml.namespace.QName;

/* Stand-in for the JSR-172 web services API: an element of a message, with its name, type and occurrences
   (maxOccurs -1: unbounded). */
public class Element {
    public final QName name;
    public final Type contentType;
    public final boolean isArray;

    /**
     * Keeps no minOccurs, maxOccurs or nillable fields, which JSR-172 Element has.
     */
    public Element(QName name, Type type, int minOccurs, int maxOccurs, boolean nillable) {
        this.name = name;
        this.contentType = type;
        this.isArray = maxOccurs == -1 || maxOccurs > 1;
    }
}
