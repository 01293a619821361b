/*
 * Defines the console task that opens the edit-sensor page directly for one chosen resource. Its
 * description comes from the edit-sensor string key, but its title reuses the configure-device
 * key. Target criteria come from the database service using the edit-sensor-direct list type.
 * Because isMultiTargeted returns false, only a single target is allowed. The task has fixed task
 * and page IDs, an empty context map and the energy root menu category.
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
public class EditSensorDirectTask extends DefaultISCPageTask 
	{

	public String getContextChooserDescription(Locale locale) {
		// Shares its string key with getDescription, so the chooser text and the task description
		// are the same.
		return AemStringFetcher.getString("EDIT_SENSOR_DESC",locale);
	    }

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.utils.DefaultISCPageTask#getDescription(java.util.Locale)
	 */
	public String getDescription(Locale locale) {
		return AemStringFetcher.getString("EDIT_SENSOR_DESC",locale);
	    }

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.utils.DefaultISCPageTask#getTargetSpec()
	 */
	public ResourceListCriteria getTargetSpec() {
		AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
		// The service is fetched on every call and asked for the criteria of the
		// edit-sensor-direct list type.
		return aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_EDIT_SENSOR_DIRECT);
	    }

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.utils.DefaultISCPageTask#getTaskID()
	 */
	public String getTaskID() {
		return "com.ibm.aem.console.editSensorDirect";
	    }

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.utils.DefaultISCPageTask#getTitle(java.util.Locale)
	 */
	public String getTitle(Locale locale) {
		// The title reuses the configure-device string key, so this task shows the same title as
		// the device configuration task.
		return AemStringFetcher.getString("CONFIGURE_DEVICE",locale);
	    }

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.utils.DefaultISCPageTask#getpageUID(com.ibm.usmi.services.task.IUserInterfaceActivationContext)
	 */
	protected String getpageUID(IUserInterfaceActivationContext context) 
		{
		return "com.ibm.aem.console.editSensorDirect.Nav";
	    }

	/* (non-Javadoc)
	 * @see com.ibm.usmi.console.utils.DefaultISCPageTask#getContextMap(com.ibm.usmi.services.task.IUserInterfaceActivationContext)
	 */
	protected Map getContextMap(IUserInterfaceActivationContext context) 
		{
		// A new empty map is returned on each call; no activation data is passed to the page.
		HashMap map = new HashMap();
		
		return map;
	    }

	public String getCategory() 
		{
		return "EnergyRootMenu";
	    }

	public boolean isMultiTargeted() {
		// Returning false limits activation to a single selected target.
		return false;
	    }

	}
