/*
 * Defines shared string constants for device discovery: package-style names (one serves as a
 * logger name), a resource bundle name, service access point class names and type labels, resource
 * and relationship type names, access lock states and property keys. The interface has no methods,
 * so nothing here runs.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * This interface is used by the Device Discovery tools to define constants.
 * 
 */
@Copyright("\n\n" +
	"Licensed Materials - Property of IBM\n\n" +
	"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"IBM Corp.\n\n" + 
	"\n")

public interface AemDiscoveryConstants {

	/**
	 * Interface fields are implicitly public, static and final, so these are visible everywhere
	 * even without the public modifier; ApplianceCredentialUtils passes commonDiscovery to
	 * Logger.getLogger.
	 */
	static final String deviceDiscovery = "com.ibm.aem.server.devicediscovery";
	static final String commonDiscovery = "com.ibm.aem.server.devicediscovery.commmon";
	static final String powerUnitPackage = "com.ibm.aem.server.devicediscovery.powerunit";

	static final String deviceDiscoveryRsrcBundle = "com.ibm.aem.common.nl1.AEMCommonMRI";

	static final String slpRSAPClass = "";
	/**
	 * Class names are held as strings, so a wrong name is not caught at compile time.
	 */
	static final String snmpRSAPClass = "com.ibm.aem.server.devicediscovery.common.SNMPDeviceServiceAccessPoint";
	static final String gndDirRSAPClass = "com.ibm.director.snmp.snmpdevicesap";
	static final String applianceRSAPClass = "com.ibm.aem.server.devicediscovery.common.ApplianceServiceAccessPoint";

	/**
	 * Lowercase access point keys, kept separate from the capitalised type labels below.
	 */
	static final String slpAccessPt = "slp";
	static final String snmpAccessPt = "snmp";
	static final String webSvcAccessPt = "websvc";
	static final String applianceAccessPt = "appliance";

	/** The SNMP ResourceServiceAccessPoint type is "SNMP". */
	static final String snmpRSAPType = "SNMP";
	/** The SLP ResourceServiceAccessPoint type is "SLP". */
	static final String slpRSAPType = "SLP";
	/** The HTTP ResourceServiceAccessPoint type is "HTTP". */
	static final String httpRSAPType = "HTTP";
	static final String accessTypeWebSvcRSAP = "WebServices";
	static final String applianceRSAPType = "Appliance";
	
	/**
	 * Resource type names for power units, outlet groups and outlets.
	 */
	static final String powerUnit = "PowerUnit";
	static final String powerOutletGroup = "PowerOutletGroup";
	static final String powerOutlet = "PowerOutlet";
	
	static final String relHosts = "hosts";
	static final String relAccessedVia = "accessedVia";
	
	static final String ipEndpoint = "IPProtocolEndpoint";
	static final String remoteSvcAccessPoint = "RemoteServiceAccessPoint";
	
	static final String accessUnlocked = "Unlocked";
	static final String accessLocked = "Locked";
	static final String accessUnknown = "Unknown";
	
	/**
	 * Property keys for an access URL and an SNMP object identifier.
	 */
	static final String aemAccessUrlProp = "AEMAccessURL";
	static final String aemSnmpOidProp = "SNMPOid";
	
	static public final String ipV4Address = "IPv4Address";
	static public final String ipV6Address = "IPv6Address";
	static public final String accessInfo = "AccessInfo";
}
