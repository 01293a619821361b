package com.ibm.pvcws.internal.jaxrpc.security;

/* Stand-in for the platform: MessageContext is not available here; only the members this project calls. */
public class MessageContext {
    public static MessageContext getInstance() { return null; }
    public Object setProperty(String text, java.util.ArrayList<String> arrayList) { return null; }
    public static Object setCurrentThreadsContext(com.ibm.pvcws.internal.jaxrpc.security.MessageContext messageContext) { return null; }
    public Object setMessage(com.ibm.pvcws.internal.jaxrpc.soap.Message message) { return null; }
}
