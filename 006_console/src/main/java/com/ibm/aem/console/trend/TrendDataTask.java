package com.ibm.aem.console.trend;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class TrendDataTask extends DefaultISCPageTask{
	/**
	 * Resolves the DB service on every call through the static activator, so this fails with a
	 * null pointer if the bundle has not started or the DB service has not yet arrived.
	 */
	public ResourceListCriteria getTargetSpec()
	{		
		AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
		return aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_TREND);
	}	

	/**
	 * @return the ID used to identify this task within the console.
	 */
	public String getTaskID() 
	{
		// Must match the ID other code uses to look this task up; changing it breaks those
		// lookups.
		return "com.ibm.aem.console.trendData";
	}
	
	/**
	 * Shares the TREND_DATA_DESC string with getDescription, so the chooser and the task list show
	 * the same text.
	 */
	public String getContextChooserDescription(Locale locale)
	{
		return AemStringFetcher.getString("TREND_DATA_DESC",
				locale, new Object[0]);		
	}	
	
	/**
	 * This returns the description of the trend data task.
	 * 
	 * @param locale
	 *            The Locale in which the text is to be displayed
	 * @return The description
	 */
	public String getDescription( Locale locale ) 
	{
		return AemStringFetcher.getString("TREND_DATA_DESC",
				locale, new Object[0]);
	}
	
	public String getTitle( Locale locale )
	{
		return AemStringFetcher.getString("TREND_DATA",
				locale, new Object[0]);
	}
	
	/**
	 * Returning false means the task acts on one target at a time, never a selection.
	 */
	public boolean isMultiTargeted()
	{
		return false;
	}
	/**
	 * Page ID for navigation; it is the task ID plus a ".Nav" suffix, so both change together.
	 */
	protected String getpageUID(IUserInterfaceActivationContext ctx) {
		return "com.ibm.aem.console.trendData.Nav";
	}
	
	/**
	 * Specify energy root menu category
	 */
	public String getCategory()
	{
		return "EnergyRootMenu";
	}
}
