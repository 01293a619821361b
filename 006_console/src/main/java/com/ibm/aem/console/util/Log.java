/*
 * Holds one logger for the console package, shared through a static field.
 */
package com.ibm.aem.console.util;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Logger;

/**
 * Shared logger of the console package.
 */
@Copyright("COPYRIGHT_NOTICE")
public class Log
{

	public static Logger logger = null; 
	public static final String PACKAGE_NAME = "com.ibm.aem.console";
	static {
		try {
			// If creation fails, the field stays null and the error goes to standard error.
			logger = Logger.getLogger(PACKAGE_NAME);
		} catch (Exception e) {
			System.err.println("Logger "+PACKAGE_NAME+" could not be created because of exception"+e.toString());
		}
	}
}
