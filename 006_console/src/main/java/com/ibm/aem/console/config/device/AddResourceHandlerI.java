package com.ibm.aem.console.config.device;

import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.sysmgmt.utils.Copyright;

/**
 * Pages that open AddResourceTask implement this. The task calls beforeResourceAdded, and calls
 * afterResourceAdded only when setResourceData returns a MOID other than -1.
 */
@Copyright("\n\nLicensed Materials - Property of Example Systems\n\n(C) Copyright Example Systems Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems Inc.\n\n\n")
public interface AddResourceHandlerI {
	/**
	 * Callback method to inform pages when a resource has been added. This
	 * method is called before the resource is added to the AEM DB.
	 * 
	 * @param meteredDevice
	 *            The metered device that is beeing added to the AEM database.
	 */
	public void beforeResourceAdded(MeteredDevice meteredDevice);

	/**
	 * Callback method to inform pages when a resource has been added. This
	 * method is called after the resource is added to the AEM DB.
	 * 
	 * @param meteredDevice
	 *            The metered device that is beeing added to the AEM database.
	 */
	public void afterResourceAdded(MeteredDevice meteredDevice);

	/**
	 * Returns the MOID of the target that the add resource event is sent
	 * against by the backing bean.
	 */
	public long getEventMoid();
}
