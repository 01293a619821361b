package com.ibm.pvcws.internal.jaxrpc.soap;

/* Stand-in for the platform: Message is not available here; only the members this project calls. */
public class Message {
    public Object getEnvelope() { return null; }
    public com.ibm.pvcws.internal.jaxrpc.soap.Body getBody() { return null; }
}
