package com.ibm.usmi.snmp.client.helpers;

/* Stand-in for the platform: SNMPResourceHelper is not available here; only the members this project calls. */
public class SNMPResourceHelper {
    public static com.ibm.usmi.snmp.client.SNMPDeviceData parseDeviceData(String text) { return null; }
    public static com.ibm.usmi.snmp.client.SNMPAddressBlock[] parseAddressBlockData(String text) { return null; }
    public static Object storeAddressBlockData(String text, com.ibm.usmi.snmp.client.SNMPAddressBlock[] sNMPAddressBlockArray) { return null; }
    public static void storeDeviceData(String text, com.ibm.usmi.snmp.client.SNMPDeviceData sNMPDeviceData)
            throws com.ibm.sysmgmt.resource.collection.ResourceCollectionException, com.ibm.sysmgmt.resource.caching.ResourceCachingException { }
    public static String getIPAddressFromAccessInfo(String text) { return null; }
}
