package com.ibm.pvcws.internal.jaxrpc.soap;

import javax.xml.namespace.QName;

/* Stand-in for the platform's web services runtime: the body of a SOAP message. */
public class Body extends Elem {
    private final String encodingStyle;

    public Body(QName qName, Elem parent, String encodingStyle) {
        super(qName, parent);
        this.encodingStyle = encodingStyle;
    }

    public String getEncodingStyle() { return encodingStyle; }
}
