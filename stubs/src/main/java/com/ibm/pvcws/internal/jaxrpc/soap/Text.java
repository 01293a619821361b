package com.ibm.pvcws.internal.jaxrpc.soap;

/* Stand-in for the platform: Text is not available here; only the members this project calls. */
public class Text {
    public Text(String text, com.ibm.pvcws.internal.jaxrpc.soap.Elem elem) { }
    public String getValue() { return null; }
    public Text() { }
}
