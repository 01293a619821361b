/*
 * Supplies a readiness entry for the console welcome page, based on whether a companion console
 * bundle is active. getReadinessComponent scans the bundles through the context stored by
 * BundleActivator.start, builds the entry once and caches it. Later calls return the same entry
 * even if the bundle's state changes. getString localizes keys from a fixed resource bundle in the
 * calling thread's locale and can fill in arguments with MessageFormat. No tutorial component is
 * offered.
 */
package com.ibm.aem.console.min;

import com.ibm.icu.text.MessageFormat;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.welcome.IWelcomeComponentExtension;
import com.ibm.usmi.console.welcome.WelcomeReadinessComponent;
import com.ibm.usmi.console.welcome.WelcomeTutorialComponent;
import com.ibm.usmi.services.task.ITask;

import java.text.FieldPosition;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Bundle;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class WelcomeExt implements IWelcomeComponentExtension
{
	public WelcomeExt()
	{
	}

	/**
	 * Null until the first getReadinessComponent call, then reused for every later call.
	 */
	private WelcomeReadinessComponent m_rc = null;

	@Override
	public WelcomeReadinessComponent getReadinessComponent()
	{
		if (null == m_rc)
		{
			boolean active = false;
			// Needs BundleActivator.start to have run first, since actContext is null before then.
			for (Bundle b : BundleActivator.actContext.getBundles())
			{
				// Only a bundle with this symbolic name in the ACTIVE state counts; if several
				// match, any one of them being active is enough.
				if ("com.ibm.aem.console.base".equals(b.getSymbolicName()))
				{
					if (b.getState() == Bundle.ACTIVE)
						active = true;
				}
			}

			boolean displayed;
			// The entry is displayed only when that bundle is not active.
			if (active)
				displayed = false;
			else
				displayed = true;
			m_rc = createReadinessComp(displayed);
		}

		return m_rc;
	}

	@Override
	public WelcomeTutorialComponent getTutorialComponent()
	{
		return null;
	}

	private WelcomeReadinessComponent createReadinessComp(boolean displayed)
	{
		WelcomeReadinessComponent c = new WelcomeReadinessComponent();
		c.setComponentTitle("Active Energy Manager");
		c.setDisplayed(displayed);
		// The message is set whether or not the entry is displayed.
		c.setReadinessMessage(getString("INSTALL_AEM_CANNOT_START"));
		if (displayed)
		{
			// The numeric state follows displayed: 2 when shown, 0 when hidden.
			c.setReadinessState(2);
		}
		else
			c.setReadinessState(0);

		// Separate link instances serve as the task list and as the title task, each titled from
		// the same key.
		c.setTasks(new ITask[] { new TroubleshootingLink(getString("INSTALL_TROUBLESHOOTING")) });

		c.setManagingFeatureId("com.ibm.aem");
		c.setComponentTitleTask(new TroubleshootingLink(getString("INSTALL_TROUBLESHOOTING")));

		return c;
	}

	private static final String RESOURCE_BUNDLE = "com.ibm.aem.common.AEMCommonMRI";

	public String getString(String key, Object... args)
	{
		String formattedStr = key;
		Logger logger = Logger.getLogger("com.ibm.aem.console.min.base");

		// Since this may be running on multiple threads, get the current thread's Locale using ThreadContextService:
		Locale locale = ThreadContextService.getLocale();

		try
		{
			// A null key skips the lookup, so formattedStr stays null and is returned as is below.
			if (key != null)
			{
				ResourceBundle resourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE, locale, this.getClass().getClassLoader());
				// A missing key is caught and only logged, so formattedStr keeps the key; for
				// example, an unknown "FOO" comes back as "FOO", or is formatted as a pattern if
				// arguments were given.
				formattedStr = resourceBundle.getString(key);
			}
		}
		catch (MissingResourceException mre)
		{
			if (logger.isLoggable(Level.FINE))
			{
				logger.log(Level.FINE, "An exception occurred accessing the ResourceBundle with key: " + key, mre);
			}
		}

		// If we didn't find the string above, or we don't have to format any arguments,
		// just return what we have.
		if (formattedStr == null || args.length == 0)
		{
			return formattedStr;
		}

		// If we made it here, then there were arguments passed in that we need to format
		try
		{
			StringBuffer sb = new StringBuffer();
			// The pattern's placeholders are filled in order, e.g. "Found {0} items" with args {3}
			// gives "Found 3 items".
			MessageFormat formatter = new MessageFormat(formattedStr, locale);
			FieldPosition fp = null;
			formattedStr = formatter.format(args, sb, fp).toString();
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, "An exception occurred formatting key: " + key, e);
			// On a formatting failure the raw key is returned, not the unformatted pattern.
			formattedStr = key;
		}

		return formattedStr;
	}
}
