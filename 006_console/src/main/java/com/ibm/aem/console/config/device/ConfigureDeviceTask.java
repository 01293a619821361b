/*
 * Defines the console task that opens the device-configuration page from the energy menu. It
 * supplies a localized title and description from string keys and asks the database service for
 * the criteria that decide which resources the task can target. The task ID, page ID and menu
 * category are fixed strings. The context map is empty, so no extra data goes to the page.
 */
package com.ibm.aem.console.config.device;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Copyright(
		"\n\n"+
		"Licensed Materials - Property of IBM\n\n"+
		"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n"+
		"US Government Users Restricted Rights - Use, duplication or\n"+
		"disclosure restricted by GSA ADP Schedule Contract with\n"+
		"IBM Corp.\n\n\n")
public class ConfigureDeviceTask extends DefaultISCPageTask
{

	/**
	 * Uses the same string key as getDescription, so the chooser prompt and the task description
	 * always match.
	 */
	public String getContextChooserDescription(Locale locale)
	{
		return AemStringFetcher.getString(
				"CONFIGURE_DEVICE_DESC",locale);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ibm.usmi.console.utils.DefaultISCPageTask#getDescription(java.util
	 * .Locale)
	 */
	public String getDescription(Locale locale)
	{
		return AemStringFetcher.getString(
				"CONFIGURE_DEVICE_DESC",locale);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ibm.usmi.console.utils.DefaultISCPageTask#getTargetSpec()
	 */
	public ResourceListCriteria getTargetSpec()
	{
		// The service is looked up on each call, so the criteria follow whichever database service
		// is registered at that moment.
		AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
		if (aemDB != null) {
			return aemDB.getResourceListCriteria(
				EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_CONFIGURE_DEVICE);
		}
		// When no database service is available, no target criteria are returned.
		return(null);
	    }

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ibm.usmi.console.utils.DefaultISCPageTask#getTaskID()
	 */
	public String getTaskID()
	{
		return "com.ibm.aem.console.configureDevice";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ibm.usmi.console.utils.DefaultISCPageTask#getTitle(java.util.Locale)
	 */
	public String getTitle(Locale locale)
	{
		return AemStringFetcher.getString(
				"CONFIGURE_DEVICE",locale);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ibm.usmi.console.utils.DefaultISCPageTask#getpageUID(com.ibm.usmi
	 * .services.task.IUserInterfaceActivationContext)
	 */
	protected String getpageUID(IUserInterfaceActivationContext context)
	{
		// The page UID is the task ID with a ".Nav" suffix; the context argument is not consulted.
		return "com.ibm.aem.console.configureDevice.Nav";
    	    }

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ibm.usmi.console.utils.DefaultISCPageTask#getContextMap(com.ibm.usmi
	 * .services.task.IUserInterfaceActivationContext)
	 */
	protected Map getContextMap(IUserInterfaceActivationContext context)
	{
		// A new empty map is built on every call, so callers can change it without affecting later
		// activations.
		HashMap map = new HashMap();

		return map;
    }

	public String getCategory()
	{
		return "EnergyRootMenu";
    }
}
