package com.ibm.aem.server.api;

import com.ibm.aem.common.Activator;
import com.ibm.sysmgmt.utils.Copyright;

import java.text.DateFormat;
import java.util.Locale;

/**
 * API used to create a new instance of API functions.
 */
@Copyright(
        "\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n\n")
public class PowerManagementFactory {
	/**
	 * get a new instance, passing a desired locale
	 * @param locale locale to use
	 * @return new instance
	 */
	public static final PowerManagementI getNewPowerManagementInstance(Locale locale)
	{
		// Every call builds a fresh implementation; instances are not shared between callers.
		return new PowerManagementImpl(locale);
	}
	
	/**
	 * get the installed version of AEM
	 * @return AEM version
	 */
	public static String getAEMversion()
	{
		return Activator.getDefault().getAEMVersion();
	}
	
	/**
	 * get the installed build version of AEM
	 * @return AEM build
	 */
	public static String getAEMbuild()
	{
		// The build date is returned unchanged only if it parses as a US long date-time; any parse
		// failure, including the empty default, gives "unknown".
		String aemBuildDate = System.getProperty("com.ibm.aem.build.buildDate", ""); //$NON-NLS-1$
		try
		{
			// throws ParseException if date not of correct format
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
			// Lenient parsing also accepts out-of-range fields such as day 32, which roll over
			// instead of failing.
			df.setLenient(true);
			df.parse(aemBuildDate);
		}
		catch (Exception e)
		{
			aemBuildDate = "unknown"; //$NON-NLS-1$
		}
		return aemBuildDate;
	}
	
	/**
	 * get the installed build driver version of AEM
	 * @return AEM build driver
	 */
	public static String getAEMDriver()
	{
		// The driver value must parse as an int; an empty, missing or non-numeric property gives
		// "unknown".
		String aemDriverNumber = System.getProperty("com.ibm.aem.build.driver", ""); //$NON-NLS-1$
		try
		{
			// checks for null and verifies the string is a real int
			Integer.parseInt(aemDriverNumber);
		}
		catch (Exception e)
		{
			aemDriverNumber = "unknown"; //$NON-NLS-1$
		}
		return aemDriverNumber;
	}
}
