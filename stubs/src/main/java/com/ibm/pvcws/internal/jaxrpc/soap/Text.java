package com.ibm.pvcws.internal.jaxrpc.soap;

/* Stand-in for the platform's web services runtime: a text node of a SOAP message (it has no name). */
public class Text extends Elem {
    private final String value;

    public Text(String value, Elem parent) {
        super(null, parent);
        this.value = value;
    }

    public String getValue() { return value; }
}
