package com.ibm.usmi.snmp.client.helpers;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for the platform's SNMP client helpers: device data and address blocks kept per access point
   (its access info, e.g. snmp://host:port). */
public class SNMPResourceHelper {
    private static final Map<String, SNMPDeviceData> DEVICES = new ConcurrentHashMap<String, SNMPDeviceData>();
    private static final Map<String, SNMPAddressBlock[]> BLOCKS = new ConcurrentHashMap<String, SNMPAddressBlock[]>();

    public static void storeDeviceData(String accessInfo, SNMPDeviceData data) throws ResourceCollectionException, ResourceCachingException {
        DEVICES.put(accessInfo, data);
    }
    public static SNMPDeviceData parseDeviceData(String accessInfo) { return DEVICES.get(accessInfo); }
    public static void storeAddressBlockData(String accessInfo, SNMPAddressBlock[] blocks) {
        BLOCKS.put(accessInfo, blocks);
    }
    /* Without stored blocks, the one address of the access info. */
    public static SNMPAddressBlock[] parseAddressBlockData(String accessInfo) {
        SNMPAddressBlock[] b = BLOCKS.get(accessInfo);
        if (b != null) return b;
        String ip = getIPAddressFromAccessInfo(accessInfo);
        return new SNMPAddressBlock[] { new SNMPAddressBlock(ip, ip, "") };
    }
    public static String getIPAddressFromAccessInfo(String accessInfo) {
        if (accessInfo == null) return null;
        String s = accessInfo.contains("://") ? URI.create(accessInfo.trim()).getHost() : accessInfo.trim();
        return s != null && s.indexOf(':') > 0 && s.indexOf(':') == s.lastIndexOf(':') ? s.substring(0, s.indexOf(':')) : s;
    }
}
