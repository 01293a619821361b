package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.utils.Copyright;

/**
 * This interface is implemented by device discovery plugins to add specific appliance discovery (including appliance lite query) capabilities.
 * 
 */
@Copyright("\n\n" +
	"Licensed Materials - Property of IBM\n\n" +
	"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"IBM Corp.\n\n" +
	"\n")
public interface ApplianceDiscoveryExtI {

	/**
	 * Return codes for queryAppliance; success is 0 and any failure is 1, with no finer detail
	 * about the cause.
	 */
	public static final int LITE_QUERY_SUCCESS = 0;
	public static final int LITE_QUERY_FAILURE = 1;

	/**
	 * Determine whether or not the specified access point is suppored by this device discovery plugin.
	 * 
	 * @param accessURL The access point (e.g., IP/DNS name or a URL).
	 * 
	 * @return <code>true</code> if the specified access point is supported (e.g., the URL points to an appliance that is recognized
	 * by this plugin).
	 */
	public boolean isSupported(String accessURL);

	/**
	 * Determine whether or not read/view credentials (at a minimum) are required to discover or get correct info on the specified appliance.
	 * 
	 * @param accessURL The access point
	 * 
	 * @return <code>true</code> if credentials are required for the specified appliance, <code>false</code>
	 * otherwise.
	 */
	public boolean areCredentialsRequired(String accessURL);

	/**
	 * Determine whether the specified credentials are valid for the specified appliance.
	 * 
	 * @param accessURL The access point
	 * @param credentials String array that contains the credentials to be used to discover the specified appliance.
	 * 
	 * @return <code>true</code> if the specified credentials are valid for the specified appliance, <code>false</code>
	 * otherwise.
	 */
	public boolean areCredentialsValid(String accessURL, String[] credentials) ;

	/**
	 * Discover the specified appliance. The <code>accessInformation</code> param specifies what "access info" needs to be used to gain access to the data.
	 * For instance, a web service device may require the location of the webservice endpoints, etc., whereas a standard SNMP device would only require the accesspoint.
	 * note that the EnergyManagedResource provided must have a populated UseCase (e.g., discovery of a single appliance), populated relationships and the AllServiceAccessPoints
	 * must also be set up.
	 *
	 * <p>
	 * The implementations of this method will perform the following steps:
	 * <ul>
	 * <li> Determine whether or not the original (machine name) SNMPName was set (with the original accessURL) and use that as the UUID for the new appliance resource
	 * (instead of the UUID value obtained from the appliance).
	 * <li> Enumerate through the input URL language (@see com.ibm.aem.common.resource.EnergyManagedResource#getAllServiceAccessPoints(ServiceAccessPoint thisServiceAccessPoint))
	 * and initialize the current ResourceServiceAccessPoints (@see com.ibm.aem.common.resource.EnergyManagedResource#getAllCurrentResourceServiceAccessPoints())
	 * <li> Populate Relationship data, etc. (The other data in the EnergyManagedResource should be left untouched.)
	 * </ul>
	 * 
	 * @param accessInformation The access information for the appliance (e.g., IP address).
	 *  
	 * @return EnergyManagedResource containing the discovered topology or <code>null</code> if the discovery fails.
	 */
	public com.ibm.aem.common.resource.EnergyManagedResource discoverAppliance(String accessInformation);

	
	/**
	 * Performs a lite query against the specified appliance.
	 * 
	 * If a module 
	 *    (A) Cannot find the appropriate resource, or
	 *    (B) Cannot establish a session using supplied credentials,
	 *
	 * the method should return WITHOUT CHANGING ANY EnergyManagedResource parameters. It will be the management module responsibility to handle the return
	 * from this method and devise an appropriate response.
	 *  
	 * @param accessInformation The access information for the appliance (e.g., IP address).
	 * 
	 * @param credentials The credential set to use to perform the query.
	 * 
	 * @param emRsrc EnergyManagedResource that is the destination for retrieved information.
	 * 
	 * @return {@link #LITE_QUERY_SUCCESS} or {@link #LITE_QUERY_FAILURE}.
	 */			
	public int queryAppliance(String accessInformation, String[] credentials, com.ibm.aem.common.resource.EnergyManagedResource emRsrc);
	
}
