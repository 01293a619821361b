package com.ibm.pvcws.soap.handler;

import com.ibm.pvcws.internal.jaxrpc.exception.SOAPException;
import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;

/* Stand-in for the platform's web services runtime: a message handler, run on each request, response and fault
   of a call whose context lists it; false stops the chain. */
public interface Handler {
    boolean handleRequest(MessageContext context) throws SOAPException;

    boolean handleResponse(MessageContext context) throws SOAPException;

    boolean handleFault(MessageContext context) throws SOAPException;
}
