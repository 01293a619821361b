package com.ibm.pvcws.soap.handler;

import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for the platform's web services runtime: a handler made known to the runtime under its description,
   the name a call's CLIENT_HANDLER_LIST gives. */
public abstract class AbstractHandlerDescriber implements HandlerDescriber {
    private static final ConcurrentHashMap<String, HandlerDescriber> KNOWN = new ConcurrentHashMap<String, HandlerDescriber>();

    public AbstractHandlerDescriber(String description) {
        KNOWN.put(description, this);
    }

    /** The handler known under this description, or null. */
    public static HandlerDescriber find(String description) { return KNOWN.get(description); }
}
