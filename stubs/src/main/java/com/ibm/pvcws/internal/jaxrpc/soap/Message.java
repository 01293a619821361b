package com.ibm.pvcws.internal.jaxrpc.soap;

/* Stand-in for the platform's web services runtime: a SOAP message, its envelope and body. */
public class Message {
    private final Elem envelope;

    public Message(Elem envelope) { this.envelope = envelope; }

    public Elem getEnvelope() { return envelope; }

    public Body getBody() { return (Body) envelope.getChild("Body"); }
}
