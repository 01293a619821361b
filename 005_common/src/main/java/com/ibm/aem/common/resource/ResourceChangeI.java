package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;

/**
 * Listener that is called back when an EnergyManagedResource it is registered with
 * sees an update to the resource.
 *
 */
@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n"
	+ "(C) Copyright Acme Systems 2008, 2012 All Rights Reserved.\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by GSA ADP Schedule Contract with\n"
	+ "Acme Systems.\n\n\n")
public interface ResourceChangeI {

	/**
	 * Called when a resource has been updated.
	 *
	 * @param er
	 * EnergyManagedResource who just updated.
	 *
	 * @param changedProperties
	 * The list of changed properties.
	 *
	 */
	public void resourceUpdated(EnergyManagedResource er,
		List<ResourceData.PropertyType> changedProperties);
}
