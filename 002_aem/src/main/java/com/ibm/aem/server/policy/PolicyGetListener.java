package com.ibm.aem.server.policy;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(	"\n\n" +
"Licensed Materials - Property of Examplesoft\n\n" +
"(C) Copyright Examplesoft Inc. 2008, 2011 All Rights Reserved.\n\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract with\n" + 
"Examplesoft Inc.\n\n\n" )
public class PolicyGetListener {
	
	/**
	 * This guards done and resultObject, and it is the monitor that waitForResponse blocks on.
	 */
	private Object semaphore = new Object();
	private int timeout = 0;
	private boolean done = false;
	private java.lang.Object resultObject = null;
	
	public static final String CLASSNAME = PolicyGetListener.class.getName();
	private static Logger logger = Logger.getLogger("com.ibm.aem.server.policy");
	
	/**
	 * Creates a PolicyGetListener object<br/><br/>
	 * The idea behind this is you would create the object, launch the request to The
	 * PowerPolicyService with this object specified as the listener, then call the <code>waitForResponse()</code>
	 * method to block until either the request is complete, or the given timeout expires
	 * @param timeout the number of milliseconds to wait for a response
	 */  
	public PolicyGetListener(int timeout){
		this.timeout = timeout;
	}
	
	/**
	 * Notify the listener of the result object
	 * @param resultObject The result of the request 
	 */
	public void resultNotification(Object resultObject){
		synchronized(semaphore){
			// done is set under the lock, so a notification that arrives before the wait starts is
			// not lost.
			done = true;
			this.resultObject = resultObject;
			semaphore.notifyAll();
		}
	}
	
	/**
	 * Causes the calling thread to wait for the result of the request 
	 * until the specified timeout has been reached or the response has been received.
	 *
	 */
	public void waitForResponse(){
		logger.log(Level.FINE, "Waiting for response");
		synchronized(semaphore){
			// This waits only once, with no loop. A timeout, interrupt or early wake-up returns
			// with done still false.
			if (!done){
				try {
					// A timeout of 0 or less waits with no limit. A positive value is in
					// milliseconds.
					if (timeout > 0)
						semaphore.wait(timeout);
					else
						semaphore.wait();
				} catch(InterruptedException exception) {
				}
			}
		}
		logger.log(Level.FINE, "All responses received");
	}
	
	/**
	 * Gets the result of the request
	 * @return the result
	 */
	public java.lang.Object getResult(){
		// This is read without the lock. It is null if the response has not arrived, and also if
		// the result itself was null.
		return resultObject;
	}
}
