/*
 * Registers a console task that opens the shared energy policy editor wizard page to create a
 * policy based on an existing one. The framework reads the task's localized texts, ID, page,
 * weight and category through these overrides. The task gives no target criteria and passes an
 * empty context map, so the page gets no extra values from here.
 */
package com.ibm.aem.console.config.manageEnergy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class CreateLikePowerPolicyTask extends DefaultISCPageTask {
    
    /**
     * Reads the same localized key as getDescription and as the plain create task, so the title
     * key and the task ID are what tell this task apart.
     */
    public String getContextChooserDescription(Locale locale) {
        return AemStringFetcher.getString("CREATE_GROUP_CAPPING_POLICY_TASK_DESC", locale);
    }

    
    public String getDescription(Locale locale) {
        return AemStringFetcher.getString("CREATE_GROUP_CAPPING_POLICY_TASK_DESC", locale);
    }

    
    /**
     * Returns null instead of building criteria from the database service, unlike the power
     * capping, redundancy and saving tasks.
     */
    public ResourceListCriteria getTargetSpec() {
        return null;
    }

    
    public String getTaskID() {
        return "com.ibm.aem.console.createLikePowerPolicy";
    }

    
    public String getTitle(Locale locale) {
        return AemStringFetcher.getString("CREATE_LIKE_CAPPING_POLICY_TASK_TITLE", locale);
    }

    
    /**
     * The create, create-like and edit tasks all return this page UID, so they all open one
     * wizard.
     */
    protected String getpageUID(IUserInterfaceActivationContext context) {
        return "com.ibm.aem.console.energyPolicyEditorWizard.Nav";
    }

    
    /**
     * Builds a new empty map on each call, so no context values reach the wizard and callers can't
     * share state through it.
     */
    protected Map getContextMap(IUserInterfaceActivationContext context) {
        Map<String, String> map = new HashMap<String, String>();
        return map;
    }

    public int getUIWeight() {
        return 75;
    }

	/**
	 * Returns the same fixed value 2 as the create and edit policy tasks.
	 */
	public int isTargeted() {
		return 2;
	}
	
	public String getCategory() {
		return "ManageEnergyCategory";
	}

  }
