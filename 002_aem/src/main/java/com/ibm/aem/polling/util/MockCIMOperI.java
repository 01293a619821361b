package com.ibm.aem.polling.util;

import java.util.List;

import javax.cim.CIMInstance;

/**
 * Read-only lookups over mock CIM data, keyed by class name or by InstanceID.
 */
public interface MockCIMOperI {
	
	/**
	 * get a list of instance by CIM class name
	 */
	List<CIMInstance> getCIMInstancesByClassName(final String className);
	
	
	/**
	 * Returns associations whose source or destination refers to the given InstanceID; the list is
	 * empty when none match.
	 */
	List<CIMInstance> getAssocationInstancesBySrcOrDestInstanceId(final String instanceId);
	/**
	 * get a CIMInstance by instanceId
	 */
	CIMInstance getCIMInstanceByInstanceId(final String instanceId);
	
	/**
	 * get all CIM instances from mock data
	 */
	List<CIMInstance> getAllCIMInstances();
}
