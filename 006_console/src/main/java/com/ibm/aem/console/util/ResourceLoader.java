package com.ibm.aem.console.util;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.resources.IResourceLoader;

import java.io.InputStream;

/**
 * The implementation of the IResourceLoader interface retrieves a named
 * resource from the current thread's context class loader.
 */
@Copyright("\n\nLicensed Materials - Property of Northwind\n\n(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Ltd.\n\n\n")
public class ResourceLoader implements IResourceLoader {

	/**
	 * Resolves against the thread's context class loader, so the result depends on which loader
	 * the calling thread has set.
	 */
	public InputStream getResourceAsStream(String resourceName) {
		return Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
	}
}
