package com.ibm.pvcws.internal.jaxrpc.soap;

/* Stand-in for the platform: Elem is not available here; only the members this project calls. */
public class Elem extends com.ibm.pvcws.internal.jaxrpc.soap.Text {
    public javax.xml.namespace.QName getQName() { return null; }
    public Elem(javax.xml.namespace.QName qName, com.ibm.pvcws.internal.jaxrpc.soap.Body body) { }
    public com.ibm.pvcws.internal.jaxrpc.soap.Elem getChild(String text) { return null; }
    public int getNbrChildren() { return 0; }
    public Object addChild(com.ibm.pvcws.internal.jaxrpc.soap.Elem elem) { return null; }
}
