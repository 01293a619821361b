/*
 * Supplies event-type definitions and localized strings to the event framework.
 * getEventTypeDocument asks getBundlePath for the file-system directory of the bundle that owns
 * the stored context, then loads the named XML file from that directory. getValue answers two
 * brand keys through AemStringFetcher and sends every other key, or a brand key that yields null,
 * to a standard ResourceBundle lookup. The bundle context is taken from the Activator once, at
 * construction, and is reused by each document lookup.
 */
package com.ibm.aem.common.event;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.events.eventtype.IEventTypeDataProvider;
import com.ibm.usmi.kernel.events.eventtype.XMLUtil;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;

@Copyright("\n\nLicensed Materials - Property of Example Company\n\n(C) Copyright Example Company 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Company\n\n\n")
public class EventDataProvider implements IEventTypeDataProvider {

	private final static Logger _logger = Logger.getLogger("com.ibm.aem.common.event");
	
	private BundleContext _bundleContext = null;
	
	public EventDataProvider() 
	{
		_bundleContext = Activator.getDefault().getBundleContext();
	}
	
	public Document getEventTypeDocument(String dataFileLocalName) 
	{
		// Build the path to the AEM event data file
		Bundle bundle = _bundleContext.getBundle();
		String bundleName = bundle.getSymbolicName();
		String bundlePath = getBundlePath(bundleName);
		// If getBundlePath fails it returns "", so the path becomes "/" plus the name, for example
		// "/events.xml" at the file-system root.
		String dataFilePath = bundlePath + "/" + dataFileLocalName;
		if (_logger.isLoggable(Level.FINEST)) 
			_logger.log(Level.FINEST, "Event data File path = " + dataFilePath);

		// Load the XML document
		Document doc = null;
		try 
		{
			doc = XMLUtil.load(dataFilePath);
		} catch (Exception e) 
		{
			// The failure is only logged, so the caller receives null rather than an exception.
			_logger.log(Level.SEVERE, "Error loading event data file " + e, e);
		}
		return doc;
	}

	public String getValue(String baseBundleName, String keyName) 
	{
		// A null locale makes the lookup below use the default locale.
		return getValue(baseBundleName, keyName, null);
	}

	public String getValue(String baseBundleName, String keyName, Locale locale) 
	{
		String value = null;
		// Support two special key names (for the relevant brand strings)
		if (keyName.equals("ActiveEnergyManager"))
		{
			// for AEM this should return the name for the "ActiveEnergyManager" component
			value = AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", locale, AemStringFetcher.BrandingServiceStringType.AEM_EVENT_COMPONENT_CATEGORY);
		} else if (keyName.equals("IBMSystemsDirectorProgram")) {
			// Director component category
			value = AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", locale, AemStringFetcher.BrandingServiceStringType.DIR_EVENT_COMPONENT_CATEGORY);
		}
		
		// If un-translated value, use generic API
		if (value == null) {
			ResourceBundle bundle = null;
			// ResourceBundle.getBundle rejects a null locale, so the one-argument form is used in
			// that case.
			if (locale != null) {
				bundle = ResourceBundle.getBundle(baseBundleName, locale);
			} else {
				bundle = ResourceBundle.getBundle(baseBundleName);
			}
			// A missing bundle or key throws MissingResourceException here; this method never
			// returns null for a non-brand key.
			value = bundle.getString(keyName);
		}
		return value;
	}
	
	private String getBundlePath(String bundleName) 
	{
		String location = "";

		Bundle bundle = Platform.getBundle(bundleName);
		if (bundle != null) 
		{
			try {
				URL entry = bundle.getEntry("/");
				// FileLocator.toFileURL turns the bundle-internal root URL into a file: URL, so
				// getPath gives a real directory.
				URL url = entry == null? null : FileLocator.toFileURL(entry);
				if (url != null) {
					location = url.getPath();
				}
			} catch (Exception e) {
				_logger.log(Level.SEVERE, "Error building bundle path " + e, e);
			}
		} 
		else 
		{
			if (_logger.isLoggable(Level.SEVERE)) 
			{
				_logger.log(Level.SEVERE, "Could not find bundle" + bundleName);
			}
		}
		// The result is "" whenever the bundle is not found, has no root entry, or the conversion
		// throws.
		return location.toString();
	}
}
