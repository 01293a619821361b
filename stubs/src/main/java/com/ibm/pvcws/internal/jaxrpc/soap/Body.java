package com.ibm.pvcws.internal.jaxrpc.soap;

/* Stand-in for the platform: Body is not available here; only the members this project calls. */
public class Body {
    public Object getEncodingStyle() { return null; }
    public com.ibm.pvcws.internal.jaxrpc.soap.Elem getChild(String text) { return null; }
    public Object delChild(com.ibm.pvcws.internal.jaxrpc.soap.Elem elem) { return null; }
    public Object addChild(com.ibm.pvcws.internal.jaxrpc.soap.Elem elem) { return null; }
}
