/*
 * Loads two comma-separated lists of SNMP system OIDs from one properties file and answers whether
 * a device's system OID appears in either list. The file path is derived once from the working
 * directory, cached, and shared by both list getters. Each getter parses the file on its first
 * call and caches its list only when its key holds a non-empty value. Otherwise it returns a fresh
 * empty list and reads the file again on the next call. All state is static, and the loaders are
 * synchronized on the class.
 */
package com.ibm.aem.common.util;

import com.ibm.sysmgmt.utils.Copyright;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Inc. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Inc.\n\n\n")
public class SNMPPropSettingHandler {

	private static final Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.util");
	private static String classNAME = SNMPPropSettingHandler.class.getName();
	private static String propFilePath = null;
	/**
	 * Stays null until the matching key has been read with a non-empty value; once set, it is
	 * returned as is on every later call.
	 */
	private static List<String> standardUPSSystemOIDS  = null;
	private static List<String> unitConvertUPSSystemOIDS  = null;

	private static String path = null;
	private static String separator = null; // use for windows or linux
	/**
	 * Reads the key snmp.device.include.oids. The returned list is the cached field itself, so all
	 * callers share it.
	 */
	public static synchronized List<String> getStandardUPSOIDS () 
	{

		
		if (standardUPSSystemOIDS == null) 
		{
			String systemOIDsStr ="";

			propFilePath = getStandardUPSesPropFile();

			if (propFilePath != null) {

				Properties props = new Properties();
				try 
				{
					if (checkFileExistence(propFilePath)) 
					{

						InputStream in = new BufferedInputStream(new FileInputStream(propFilePath.toString()));
						props.load(in);

						systemOIDsStr = props.getProperty("snmp.device.include.oids");
						if (systemOIDsStr != null && !systemOIDsStr.equals("")) 
						{
							standardUPSSystemOIDS = new ArrayList<String>();
							// Entries are split on commas without trimming. For example, "a,b"
							// yields [a, b], while "a, b" yields [a, " b"], whose second entry
							// only matches an OID with a leading space.
							standardUPSSystemOIDS.addAll(Arrays.asList(systemOIDsStr.split(",")));
							if (logger.isLoggable(Level.FINER)){
								logger.log(Level.FINER,"System OIDs of Standard UPSes need to be supported in standardUPSSupport.properties are: " + systemOIDsStr);
							}
						} 

						else{
							if (logger.isLoggable(Level.INFO)){
								logger.log(Level.INFO,"No System OIDs of Standard UPSes need to be supported have been configured in properties file");

							}
						}

						//close the buffer
						in.close();

					}
				}

				catch(Exception e) 
				{
					//if something wrong happened
					logger.logp(Level.WARNING, classNAME, "getStandardUPSOIDS", "Failed to parse properties file of standard UPSes: ", e);

				}

			}

			// Returns an empty list rather than null, so callers can iterate over the result
			// without a null check.
			if (standardUPSSystemOIDS == null)
				return new ArrayList<String>();

		}

		if (standardUPSSystemOIDS == null)
			return new ArrayList<String>();

		return standardUPSSystemOIDS;
	}

	/**
	 * Follows the same flow as getStandardUPSOIDS, but reads the key deciamps.standardUPS.oids
	 * from the same file into its own cache.
	 */
	public static synchronized List<String> getUnitConvertUPSOIDS () 
	{

		
		if (unitConvertUPSSystemOIDS == null) 
		{
			String systemOIDsStr ="";
			propFilePath = getStandardUPSesPropFile();

			if (propFilePath != null) {

				Properties props = new Properties();
				try 
				{
					if (checkFileExistence(propFilePath)) 
					{

						InputStream in = new BufferedInputStream(new FileInputStream(propFilePath.toString()));
						props.load(in);

						systemOIDsStr = props.getProperty("deciamps.standardUPS.oids");
						if (systemOIDsStr != null && !systemOIDsStr.equals("")) 
						{
							unitConvertUPSSystemOIDS = new ArrayList<String>();
							unitConvertUPSSystemOIDS.addAll(Arrays.asList(systemOIDsStr.split(",")));
							if (logger.isLoggable(Level.FINER)){
								logger.log(Level.FINER,"System OIDs of Standard UPSes need to convert current units in standardUPSSupport.properties are: " + systemOIDsStr);
							}
						} 

						else{
							if (logger.isLoggable(Level.INFO)){
								logger.log(Level.INFO,"No System OIDs of Standard UPSes need to convert current units  have been configured in properties file");
							}
						}
						//close the buffer
						in.close();

					}
				}

				catch(Exception e) 
				{
					//if something wrong happened
					logger.logp(Level.WARNING, classNAME, "getUnitConvertUPSOIDS", "Failed to parse properties file of standard UPSes: ", e);

				}

			}

			if (unitConvertUPSSystemOIDS == null)
				return new ArrayList<String>();

		}

		if (unitConvertUPSSystemOIDS == null)
			return new ArrayList<String>();

		return unitConvertUPSSystemOIDS;
	}

	/**
	 * Keeps the working directory up to and including the first "director", then appends
	 * data/snmp/snmpdevice/standardUPSSupport.properties. For example, "/opt/app/director/bin"
	 * with separator "/" gives
	 * "/opt/app/director/data/snmp/snmpdevice/standardUPSSupport.properties". The result is cached
	 * in propFilePath, so later changes to user.dir have no effect.
	 */
	private static synchronized String getStandardUPSesPropFile() 
	{

		if (propFilePath == null) 
		{           

			if(path == null) 
			{
				// Both this value and the separator are read from system properties only on first
				// use and then kept.
				path = System.getProperty("user.dir");
			} 

			if(separator == null) 
			{
				separator = System.getProperty("file.separator");
			}          

			// the properties file lives below the "director" directory of the working path
			int index = path.indexOf("director");  

			StringBuffer filePath = new StringBuffer();
			filePath.append(path.substring(0, index + "director".length() ));
			filePath.append(separator);
			filePath.append("data");
			filePath.append(separator);
			filePath.append("snmp");
			filePath.append(separator);
			filePath.append("snmpdevice");
			filePath.append(separator);
			filePath.append("standardUPSSupport.properties");

			if (filePath.length() != 0)
			{
				if (logger.isLoggable(Level.FINER)){
					logger.log(Level.FINER,"The filePath is: " + filePath.toString());
				}
				propFilePath = filePath.toString();
				return propFilePath;

			}
			else
				return null;

		}
		else return propFilePath;
	}

	/**
	 * Returns true only if the file exists; any exception while checking is logged as a warning
	 * and reported as false.
	 */
	private static boolean checkFileExistence (String filePath)
	{
		File propFile = null; boolean exist = false;

		try 
		{
			propFile = new File(propFilePath);

			if (propFile.exists())
				exist = true; 

		}
		catch(Exception e) 
		{
			//if something wrong happened
			logger.logp(Level.WARNING, classNAME, "checkFileExistence", "Failed to check standarUPSSupport.properties file existence: ", e);

		}

		return exist;
	}

	/**
	 * Compares entries with compareTo, so matching is exact and case-sensitive, and a null or
	 * empty list gives false. Each call logs its outcome at INFO, whether or not a match is found.
	 */
	private static boolean compareSystemOID (List<String> systemOIDs, String snmpDeviceSystemIdOID)
	{
		boolean found = false;
		if (systemOIDs != null && systemOIDs.size() > 0) {
			for (String OID : systemOIDs){

				if((snmpDeviceSystemIdOID.compareTo(OID) == 0)){

					if (logger.isLoggable(Level.INFO)){
						String logMsg = "Found target SNMP manageable endpoint in properties file" + snmpDeviceSystemIdOID;
						logger.log(Level.INFO,logMsg);
					}

					found = true;
					break;
				}

			}
		} 

		
		if (!found && logger.isLoggable(Level.INFO)){
			String logMsg = "Can't find target SNMP manageable endpoint in properties file " + snmpDeviceSystemIdOID;
			logger.log(Level.INFO,logMsg);
		}
		return found;

	}

	/**
	 * True when the OID is listed under deciamps.standardUPS.oids; the first call may read the
	 * properties file.
	 */
	public static boolean isConvertDeciampsToAmpsNeededForSNMPOID (String snmpDeviceSystemIdOID)
	{

		return compareSystemOID(getUnitConvertUPSOIDS(), snmpDeviceSystemIdOID);

	}
	/**
	 * True when the OID is listed under snmp.device.include.oids, loading that list on first use.
	 */
	public static boolean isStandardUPSSNMPOID (String snmpDeviceSystemIdOID)
	{

		return compareSystemOID(getStandardUPSOIDS(), snmpDeviceSystemIdOID);  
	
	}
}
