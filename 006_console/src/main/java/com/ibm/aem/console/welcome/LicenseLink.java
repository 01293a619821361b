/*
 * Hidden, untargeted task that passes the key of the purchase license URL to its superclass. Its
 * task ID matches the one AemStatusChecker adds when the license needs attention and ConsoleUtils
 * resolves that same key to a non-blank URL.
 */
package com.ibm.aem.console.welcome;

import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.welcome.PurchaseLicenseURLTask;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Northwind Systems\n\n(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
public class LicenseLink extends PurchaseLicenseURLTask {

	/**
	 * This is the same key AemStatusChecker passes to ConsoleUtils.getURLPath before it lists this
	 * task.
	 */
	private static String urlString = "AEM_PURCHASE_LICENSE_URL"; // key of the purchase license URL

	public LicenseLink() {
	    super( LicenseLink.urlString);
	}

    public String getContextChooserDescription(Locale arg) {
        // a non-target task
        return null;
    }

    public String getDescription(Locale locale) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo#isHidden()
     */
    @Override
    public boolean isHidden() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.usmi.services.task.ITask#getTargetSpec()
     */
    @Override
    public ResourceListCriteria getTargetSpec() {
        // this is a non-target task
        return null;
    }

    @Override
    public String getTaskID() {
        // Must stay equal to the ID that AemStatusChecker looks up with
        // UsmiService.Task.getByTaskID.
        return "com.ibm.aem.console.licenseURL";
    }
    
}
