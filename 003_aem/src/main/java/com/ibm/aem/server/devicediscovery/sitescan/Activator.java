/*
 * Registers this bundle's SOAP message handler as an OSGi service when the plug-in starts, and
 * withdraws it when the plug-in stops. start builds an EvalMessageHandler from the handler class
 * name and publishes it under both the Handler and HandlerDescriber interfaces. The registration
 * carries a CLIENT_HANDLER_LIST property that names the same handler, and it is kept in a field so
 * stop can unregister it. The constructor records the instance that getDefault returns.
 */
package com.ibm.aem.server.devicediscovery.sitescan;

import com.ibm.aem.server.devicediscovery.sitescan.handler.EvalMessageHandler;
import com.ibm.pvcws.soap.handler.Handler;
import com.ibm.pvcws.soap.handler.HandlerDescriber;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.aem.server.devicediscovery.sitescan";
	private static final Logger logger = Logger.getLogger("com.ibm.aem.polling");

	// The shared instance
	private static Activator plugin;
	/**
	 * This one string is both the handler's constructor argument and the only entry in
	 * CLIENT_HANDLER_LIST, so a change here keeps the two in step.
	 */
	private final String handlerDescription = "com.ibm.aem.server.devicediscovery.sitescan.handler.EvalMessageHandler";
	/**
	 * Set only by start, so stop relies on start having completed.
	 */
	private ServiceRegistration msgHandlerServiceReg=null;
	
	
	
	/**
	 * The constructor
	 */
	public Activator() {
		plugin = this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		logger.entering("com.ibm.aem.server.devicediscovery.sitescan.Activator", "start()");
		
		// Publishing under both interface names lets lookups by either type find the same handler
		// object.
		String servicename[] = {Handler.class.getName(), HandlerDescriber.class.getName()};
		
		final ArrayList utilHandlerList = new ArrayList<String>();
		utilHandlerList.add(handlerDescription);
		
		final Hashtable dic = new Hashtable();
		dic.put("CLIENT_HANDLER_LIST", utilHandlerList);
		
		msgHandlerServiceReg = context.registerService(servicename, 
								new EvalMessageHandler(handlerDescription), dic);		
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
		msgHandlerServiceReg.unregister();
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

}
