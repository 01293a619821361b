/*
 * Reads PowerXpert database settings from JVM system properties once, in a static initializer,
 * normalizes them, and exposes them through static getters. The server name is split into a host
 * and an instance, and the host is resolved to an IP address. The security flag is limited to true
 * or false, the root folder becomes a backslash path with a leading double backslash, and device
 * prefixes are split on commas. System properties changed after the class loads are not seen.
 */
package com.ibm.aem.vendor.powerxpert.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PXRProperties
{
	static final String copyright 	= "(C)Copyright Example Vendor  2008, 2008";
	private static final String CLASSNAME = PXRProperties.class.getName();

	private static final Logger _logger = Logger.getLogger("com.ibm.aem.vendor.powerxpert");
	
	private static final String DATABASE_CATEGORY 			= "com.ibm.aem.powerxpert.database.";
	private static final String SERVER_NAME_PROPERTY 		= DATABASE_CATEGORY + "serverName";
	private static final String INTEGRATED_SECURITY_PROPERTY = DATABASE_CATEGORY + "integratedSecurity";
	private static final String POWER_ROOT_FOLDER_PROPERTY 	= DATABASE_CATEGORY + "powerRootFolder";
	private static final String UPS_DEVICE_PREFIX_PROPERTY 	= DATABASE_CATEGORY + "upsPrefix";
	private static final String PDU_DEVICE_PREFIX_PROPERTY 	= DATABASE_CATEGORY + "pduPrefix";
	
	private static final String SERVER_NAME_DEFAULT 		= "";
	private static final String INSTANCE_NAME_DEFAULT 		= "";
	private static final String INTEGRATED_SECURITY_DEFAULT = "false";
	private static final String POWER_ROOT_FOLDER_DEFAULT 	= "Power Distribution";
	private static final String UPS_DEVICE_PREFIX_DEFAULT 	= "UPS";
	private static final String PDU_DEVICE_PREFIX_DEFAULT 	= "PDU";

	private static String _configuredIpAddress;
	private static String _instanceName;
	private static String _integratedSecurity;
	private static String _rootFolderPath;
	private static String[] _upsDevicePrefix;
	private static String[] _pduDevicePrefix;
	
	/**
	 * Replaces the host when name resolution fails, so callers can compare against it.
	 */
	public static final String UNKNOWN_HOST = "UnknownHost";
	
	static
	{
	    String serverNameProp = System.getProperty(SERVER_NAME_PROPERTY, SERVER_NAME_DEFAULT);
		// A backslash is checked before a forward slash. For example, "dbhost\SQLEXPRESS" or
		// "dbhost/SQLEXPRESS" gives host dbhost and instance SQLEXPRESS; with neither separator,
		// the instance takes its default.
		int slashInd = serverNameProp.indexOf("\\");
	    if (slashInd == -1)
	    {
	    	slashInd = serverNameProp.indexOf("/");
	    }
		if (slashInd != -1)
		{
		    _configuredIpAddress = serverNameProp.substring(0, slashInd);
		    _instanceName = serverNameProp.substring(slashInd + 1);
		}
		else
		{
			_configuredIpAddress = serverNameProp;
		    _instanceName = INSTANCE_NAME_DEFAULT;
		}
	    
	    // When no server name is configured, resolution is skipped.
	    if (_configuredIpAddress.length() > 0)
	    {
	    	try
	    	{
	    		// Turns a host name into its textual IP address; an address that is already
	    		// numeric stays the same.
	    		_configuredIpAddress = InetAddress.getByName(_configuredIpAddress).getHostAddress();
	    	}
	    	catch (UnknownHostException e)
	    	{
	    		_logger.logp(Level.SEVERE, CLASSNAME, "static init", "UnknownHostException occurred, host name="+_configuredIpAddress);
	    		_configuredIpAddress = UNKNOWN_HOST;
	    	}
	    }
		
	    _integratedSecurity = System.getProperty(INTEGRATED_SECURITY_PROPERTY, INTEGRATED_SECURITY_DEFAULT);
	    // Any other value, such as "yes", falls back to "false". A valid value keeps its case,
	    // such as "TRUE", so callers must compare ignoring case.
	    if ( !(_integratedSecurity.equalsIgnoreCase("true")
	           || _integratedSecurity.equalsIgnoreCase("false")))
	    {
	      _integratedSecurity = INTEGRATED_SECURITY_DEFAULT;
	    }
		
	    _rootFolderPath = System.getProperty(POWER_ROOT_FOLDER_PROPERTY, POWER_ROOT_FOLDER_DEFAULT);	    
	    // For example, the default "Power Distribution" becomes "\\Power Distribution", and "a/b"
	    // becomes "\\a\b"; a value that already starts with two backslashes is not prefixed again.
	    _rootFolderPath = _rootFolderPath.replace('/', '\\'); // translating from forward slash to backward slash
	    if (_rootFolderPath.startsWith("\\\\") == false) // make sure we have \\ at the beginning
	    {
	    	_rootFolderPath = "\\\\" + _rootFolderPath;
	    }
	    
	    String upsDeviceProp = System.getProperty(UPS_DEVICE_PREFIX_PROPERTY, UPS_DEVICE_PREFIX_DEFAULT);
	    // Entries are not trimmed, so "UPS, ABC" yields "UPS" and " ABC" with a leading space.
	    _upsDevicePrefix = upsDeviceProp.split(",");
	    
	    String pduDeviceProp = System.getProperty(PDU_DEVICE_PREFIX_PROPERTY, PDU_DEVICE_PREFIX_DEFAULT);
	    _pduDevicePrefix = pduDeviceProp.split(",");
	    
	    if (_logger.isLoggable(Level.FINE))
	    {
	      _logger.logp(Level.FINE, CLASSNAME, "static init", "Global Properties: "
	    		  + "configuredIpAddress="+_configuredIpAddress
	    		  +" instanceName="+_instanceName
		          +" integratedSecurity="+_integratedSecurity
		          +" rootFolderPath="+_rootFolderPath
		          +" upsDevicePrefix="+upsDeviceProp
		          +" pduDevicePrefix="+pduDeviceProp);
	    }
	}
	
	public static String getDatabaseServerIpAddress()
	{
		return _configuredIpAddress;
	}
	
	public static String getDatabaseInstanceName()
	{
		return _instanceName;
	}
	
	public static String getIntegratedSecuritySetting()
	{
		return _integratedSecurity;
	}
	
	public static String getPowerRootFolderPath()
	{
		return _rootFolderPath;
	}
	
	public static String[] getUpsDevicePrefixes()
	{
		// Returns the shared array itself, so changes made by one caller are seen by all later
		// callers.
		return _upsDevicePrefix;
	}
	
	public static String[] getPduDevicePrefixes()
	{
		return _pduDevicePrefix;
	}
}
