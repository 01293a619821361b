/*
 * Serves as the OSGi activator for this web bundle and keeps its state in static fields so other
 * classes can reach it without a reference. The framework's construction stores the instance for
 * getDefault, and start stores the bundle context in actContext. Both stay null until those steps
 * run. getResourceString resolves a message key through the instance's resource bundle and falls
 * back to the key itself.
 */
package com.ibm.aem.console.min;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ResourceBundle;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.service.webapplication.WebApplicationActivator;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class BundleActivator extends WebApplicationActivator
{
	/**
	 * Assigned by the constructor, so getDefault returns null until an instance exists.
	 */
	private static BundleActivator s_plugin;

	/**
	 * Read by WelcomeExt to list the installed bundles, so it holds a usable context only once
	 * start has run.
	 */
	public static BundleContext actContext;

	private static Logger logger = Logger.getLogger("com.ibm.aem.console.min.base");

	/**
	 * The constructor.
	 */
	public BundleActivator()
	{
		super();
		s_plugin = this;
	}

	public static BundleActivator getDefault()
	{
		return s_plugin;
	}

	@Override
	public void start(BundleContext actContext) throws Exception
	{
		super.start(actContext);
		logger.entering("com.ibm.aem.console.min.base.Activator", "start()");

		// The static field is set only after the superclass start returns without an exception.
		BundleActivator.actContext = actContext;
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		super.stop(context);
	}

	/**
	 * Returns the key unchanged when the bundle is null or the lookup throws, so a missing key "X"
	 * yields "X" rather than an error.
	 */
	public static String getResourceString(String key)
	{
		ResourceBundle resourceBundle = getDefault().getResourceBundle();
		try
		{
			return (resourceBundle != null) ? resourceBundle.getString(key) : key;
		}
		catch (Throwable ex)
		{
			return key;
		}
	}

	/**
	 * @return The ResourceBundle containing MRI strings.
	 */
	public ResourceBundle getResourceBundle()
	{
		return m_resourceBundle;
	}

	private ResourceBundle m_resourceBundle;
}
