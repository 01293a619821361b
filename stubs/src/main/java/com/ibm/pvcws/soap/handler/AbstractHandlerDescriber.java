package com.ibm.pvcws.soap.handler;

/* Stand-in for the platform: AbstractHandlerDescriber is not available here; only the members this project calls. */
public class AbstractHandlerDescriber {
    public AbstractHandlerDescriber(String text) { }
}
