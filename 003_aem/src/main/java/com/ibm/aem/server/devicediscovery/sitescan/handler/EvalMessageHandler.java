package com.ibm.aem.server.devicediscovery.sitescan.handler;

import com.ibm.pvcws.internal.jaxrpc.exception.SOAPException;
import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;
import com.ibm.pvcws.internal.jaxrpc.soap.Body;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Message;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.soap.handler.AbstractHandlerDescriber;
import com.ibm.pvcws.soap.handler.Handler;

import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
 * This handler parses the response message looking for the getChildrenReturn element and
 * its children.  For each 'item' child element, it pulls out the text contained in the child
 * and adds a getChildrenReturn element holding that text to a rebuilt getChildrenResponse
 * element, which then replaces the original one in the body.
 */
public class EvalMessageHandler extends AbstractHandlerDescriber implements Handler
{
	  private static final String handlerDescription = "com.ibm.aem.server.devicediscovery.sitescan.handler.EvalMessageHandler";
	  
	   public EvalMessageHandler() 	{
		   super(handlerDescription);
	   }
	   
	   public EvalMessageHandler(String whetherServerOrClient) 	{
		    super(whetherServerOrClient);
		    ArrayList<String> roles = new ArrayList<String>();
		    roles.add(whetherServerOrClient);
		    
		    // Stores the single role as the client handler list and binds this context to the
		    // calling thread.
		    MessageContext msgCtx = MessageContext.getInstance();
		    msgCtx.setProperty("CLIENT_HANDLER_LIST", roles);
		    MessageContext.setCurrentThreadsContext(msgCtx);
	   }

	   /**
	    * Faults and requests pass through untouched; returning true keeps the handler chain going.
	    */
	   public boolean handleFault(MessageContext msgCtx) throws SOAPException {
		   return true; 
	   }
	
	   public boolean handleRequest(MessageContext msgCtx) throws SOAPException {
		   return true;
	   }
	
	   /**
	    * Derive the target namespace from the QName of the getChildrenResponse
	    */
	   public boolean handleResponse(MessageContext msgCtx) throws SOAPException {
		   Message sentMessage = msgCtx.getMessage();
		   sentMessage.getEnvelope();
		   Body body = sentMessage.getBody();
		   body.getEncodingStyle();
		   Elem resp = body.getChild("getChildrenResponse");
		   // With no getChildrenResponse in the body the message is left unchanged and the chain
		   // still continues.
		   if (resp != null) {
			   QName respQName = resp.getQName();
	
			   Elem newResp = new Elem(respQName, body);
			   Elem ret = resp.getChild("getChildrenReturn");
			   String targetNamespace = respQName.getNamespaceURI();
	
			   // Each rebuilt entry is named getChildrenReturn in the response's own namespace, so
			   // the array of item elements is flattened into repeated getChildrenReturn siblings.
			   QName itemQName = new QName(targetNamespace, "getChildrenReturn");
			   if (ret != null) {
				   int nbrChildren = ret.getNbrChildren();
				   for (int i = 0; i < nbrChildren; i++) {
					   Elem item = ret.getChild(i);
					   QName qname = item.getQName();
					   if (qname != null) {
						   if (qname.getLocalPart().equals("item")) {
							   Elem elem = item.getChild(0);
							   // Only items whose first child is a text node are copied; empty
							   // items or items holding elements are dropped without notice.
							   if (elem != null && elem instanceof Text) {
								   String href = ((Text)elem).getValue();
								   Elem newItem = new Elem(itemQName, newResp);
								   newResp.addChild(newItem);
								   Text xxxItem = new Text(href, newResp);
								   newItem.addChild(xxxItem);
							   }
						   }
					   }
				   }
			   }
			   // The rebuilt element goes to the end of the body, so if the body has other
			   // children the response no longer keeps its original position.
			   body.delChild(resp);
			   body.addChild(newResp);
			   // The same message object is set back so the context sees the edited body.
			   msgCtx.setMessage(sentMessage);
		   }
		   return true;
	   }
}
