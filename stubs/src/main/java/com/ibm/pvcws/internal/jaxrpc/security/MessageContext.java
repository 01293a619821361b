package com.ibm.pvcws.internal.jaxrpc.security;

import java.util.Hashtable;

import com.ibm.pvcws.internal.jaxrpc.soap.Message;

/* Stand-in for the platform's web services runtime: the context of a call (properties such as
   CLIENT_HANDLER_LIST, the message in hand), bound to the calling thread. */
public class MessageContext {
    private static final ThreadLocal<MessageContext> CURRENT = new ThreadLocal<MessageContext>();
    private final Hashtable<String, Object> properties = new Hashtable<String, Object>();
    private Message message;

    public static MessageContext getInstance() { return new MessageContext(); }

    public static void setCurrentThreadsContext(MessageContext context) { CURRENT.set(context); }

    public static MessageContext getCurrentThreadsContext() { return CURRENT.get(); }

    public void setProperty(String name, Object value) { properties.put(name, value); }

    public Object getProperty(String name) { return properties.get(name); }

    public Message getMessage() { return message; }

    public void setMessage(Message message) { this.message = message; }
}
