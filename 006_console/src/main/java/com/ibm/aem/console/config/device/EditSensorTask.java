/*
 * Defines the hidden console task that opens the sensor configuration page for energy-managed
 * devices. Its target criteria come from the AEM database service, and its page UID and task ID
 * are fixed strings. The same task ID is looked up by SensorListCollection when it builds edit
 * tasks for sensor rows. Whether the task accepts several targets is decided at call time from the
 * activation context stored in the session. That decision uses only the resource type of the first
 * target.
 */
package com.ibm.aem.console.config.device;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.context.FacesContext;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

// The EditSensorTask defines a navigation task to configure settings on a measured resource
public class EditSensorTask extends DefaultISCPageTask
{
    
    /**
     * Returns the same localized text as getDescription, so the context chooser and the task
     * description always match.
     */
    public String getContextChooserDescription(Locale locale)
	{
		 return AemStringFetcher.getString("EDIT_SENSOR_DESC", locale, new Object[0]);
	}

    public String getDescription(Locale locale)
    {
		return AemStringFetcher.getString("EDIT_SENSOR_DESC", locale, new Object[0]);
	}

	/**
	 * Looks up the database service on every call and asks it for the edit-sensor criteria, so the
	 * targets the task accepts are decided by the service.
	 */
	public ResourceListCriteria getTargetSpec()
    {
		AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        return aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_EDIT_SENSOR);
	}
	
	public String getTaskID()
	{
		// The navigator model finds this task by this exact ID (UsmiService.Task.getByTaskID in
		// SensorListCollection), so the two strings must stay equal.
		return "com.ibm.aem.console.editSensor";
	}
	
	public String getTitle(Locale locale) {
        return AemStringFetcher.getString("CONFIGURE_DOTS", locale, new Object[0]);
    }
	  
	protected String getpageUID(IUserInterfaceActivationContext uiContext) 
	{
		return "com.ibm.aem.console.editSensor.Nav";
    }
	    
	/**
	 * The page gets no extra context values, so anything it needs must come from the activation
	 * context or from session attributes.
	 */
	protected Map getContextMap(IUserInterfaceActivationContext uiContext) 
	{  
		Map contextMap = new HashMap();
       	return contextMap;
    }
	
	/**
	 * The category and weight are fixed values that the base task infrastructure uses to place the
	 * task.
	 */
	public String getCategory() {return "EnergyRootMenu";}

	public int getUIWeight() {return 75;}

    /**
     * Reads the activation context from the session and looks only at the first target's resource
     * type. For example, a first target of type "PowerUnit" returns true even when later targets
     * differ. "PowerOutletGroup", any other type, a missing context or an empty target list all
     * return false.
     */
    public boolean isMultiTargeted()
    {
        // Without a current faces context the session attribute cannot be read, so the check stops
        // here.
        if (FacesContext.getCurrentInstance() == null)
        {
            return false; // no faces context
        }
        IUserInterfaceActivationContext ac = (IUserInterfaceActivationContext)
                            UIFacesUtils.getSessionAttribute("ACTIVATION_CONTEXT_KEY");
        if (ac != null)
        {
            List<IManageableElement> targets = ac.getTargets();
            if (targets != null && targets.size()>0)
            {
                IManageableElement me = targets.get(0);
                if (me != null)
                {
                    String resourceType = me.getResourceType();
                    if (resourceType.equals("PowerOutletGroup"))
                    {
                        return false;
                    }
                    else if (resourceType.equals("NumericSensor") ||
                             resourceType.equals("PowerUnit"))
                    {
                        // sensor or pdu
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isTaskMapEntry()
    {
        return false;
    }

   /**
    * Indicates that the navigator should not create a view or set a viewIdentifier for
    * this task.
    * 
    * @return True if the navigator should not set a view ID for this task.
    */
	public boolean isHidden()
	{
		return true;
	}

}
