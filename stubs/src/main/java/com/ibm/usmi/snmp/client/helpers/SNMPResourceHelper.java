package com.ibm.usmi.snmp.client.helpers;

/* Stand-in for the platform: SNMPResourceHelper is not available here; only the members this project calls. */
public class SNMPResourceHelper {
    public static com.ibm.usmi.snmp.client.SNMPDeviceData parseDeviceData(String text) { return null; }
    public static com.ibm.usmi.snmp.client.SNMPAddressBlock[] parseAddressBlockData(String text) { return null; }
    public static Object storeAddressBlockData(String text, com.ibm.usmi.snmp.client.SNMPAddressBlock[] sNMPAddressBlockArray) { return null; }
    public static Object storeDeviceData(String text, com.ibm.usmi.snmp.client.SNMPDeviceData sNMPDeviceData) { return null; }
    public static String getIPAddressFromAccessInfo(String text) { return null; }
}
