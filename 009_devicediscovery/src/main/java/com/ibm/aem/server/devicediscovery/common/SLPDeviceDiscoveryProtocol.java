/*
 * Defines the SLP service that power-unit discovery asks for: a fixed service type and a list of
 * attributes to read from each reply. Every construction rebuilds the static attribute list and
 * replaces the one built before it, so all instances return the list built most recently.
 * getServiceType and getServiceAttributes simply return these static values.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.PropertyHintList;
import com.ibm.usmi.services.discovery.slp.SLPDiscoveryProtocol;

@Copyright("")
public class SLPDeviceDiscoveryProtocol
extends SLPDiscoveryProtocol {
    /**
     * Each attribute has a property id, a type code and a hint, and the id and hint strings are
     * the same. buildPropertyHintList writes its type codes as literals, so changing a PROPTYPE
     * constant does not change the list.
     */
    public static final String PROPID_SYSTEM_TYPE = "type";
    public static final int PROPTYPE_SYSTEM_TYPE = 1;
    public static final String HINT_SYSTEM_TYPE = "type";
    public static final String PROPID_SYSTEM_SERIAL = "serial-number";
    public static final int PROPTYPE_SYSTEM_SERIAL = 1;
    public static final String HINT_SYSTEM_SERIAL = "serial-number";
    public static final String PROPID_SYSTEM_MANUFACTURER = "manufacturer";
    public static final int PROPTYPE_SYSTEM_MANUFACTURER = 1;
    public static final String HINT_SYSTEM_MANUFACTURER = "manufacturer";
    public static final String PROPID_SYSTEM_MACHINE_TYPE = "machinetype";
    public static final int PROPTYPE_SYSTEM_MACHINE_TYPE = 1;
    public static final String HINT_SYSTEM_MACHINE_TYPE = "machinetype";
    public static final String PROPID_SYSTEM_MODEL = "model";
    public static final int PROPTYPE_SYSTEM_MODEL = 1;
    public static final String HINT_SYSTEM_MODEL = "model";
    public static final String PROPID_SYSTEM_NAME = "name";
    public static final int PROPTYPE_SYSTEM_NAME = 1;
    public static final String HINT_SYSTEM_NAME = "name";
    public static final String PROPID_SYSTEM_DESC = "description";
    public static final int PROPTYPE_SYSTEM_DESC = 1;
    public static final String HINT_SYSTEM_DESC = "description";
    public static final String PROPID_SYSTEM_FIRMWARE = "firmware-level";
    public static final int PROPTYPE_SYSTEM_FIRMWARE = 1;
    public static final String HINT_SYSTEM_FIRMWARE = "firmware-level";
    public static final String PROPID_SYSTEM_SNMPOID = "snmp-oid";
    public static final int PROPTYPE_SYSTEM_SNMPOID = 1;
    public static final String HINT_SYSTEM_SNMPOID = "snmp-oid";
    public static final String PROPID_SYSTEM_SNMP_PORT = "snmp-port";
    public static final int PROPTYPE_SYSTEM_SNMP_PORT = 1;
    public static final String HINT_SYSTEM_SNMP_PORT = "snmp-port";
    /**
     * This hint has no PROPID partner; in the list it is paired with the id "IPv4Address".
     */
    public static final String HINT_IP_ADDRS = "ip-address";
    private static final String protocolId = SLPDeviceDiscoveryProtocol.class.getName();
    /**
     * The service type sent in SLP requests.
     */
    private static String defaultServiceType = "service:management-hardware.IBM:snmp-energy-powerunit";
    private static PropertyHintList defaultAttributes = null;

    public SLPDeviceDiscoveryProtocol() {
        super(protocolId);
        defaultAttributes = SLPDeviceDiscoveryProtocol.buildPropertyHintList();
    }

    public String getServiceType() {
        return defaultServiceType;
    }

    public PropertyHintList getServiceAttributes() {
        return defaultAttributes;
    }

    /**
     * The three arrays are parallel: index i of ids, types and hints describes one property. For
     * example, index 7 pairs "IPv4Address" with type 20 and hint "ip-address", while every other
     * index uses type 1. Adding an attribute means inserting into all three arrays at the same
     * position.
     */
    private static PropertyHintList buildPropertyHintList() {
        String[] ids = new String[]{PROPID_SYSTEM_TYPE, PROPID_SYSTEM_SERIAL, PROPID_SYSTEM_MANUFACTURER, PROPID_SYSTEM_MACHINE_TYPE, PROPID_SYSTEM_MODEL, PROPID_SYSTEM_NAME, PROPID_SYSTEM_DESC, "IPv4Address", PROPID_SYSTEM_FIRMWARE, PROPID_SYSTEM_SNMPOID, PROPID_SYSTEM_SNMP_PORT};
        int[] types = new int[]{1, 1, 1, 1, 1, 1, 1, 20, 1, 1, 1};
        String[] hints = new String[]{HINT_SYSTEM_TYPE, HINT_SYSTEM_SERIAL, HINT_SYSTEM_MANUFACTURER, HINT_SYSTEM_MACHINE_TYPE, HINT_SYSTEM_MODEL, HINT_SYSTEM_NAME, HINT_SYSTEM_DESC, HINT_IP_ADDRS, HINT_SYSTEM_FIRMWARE, HINT_SYSTEM_SNMPOID, HINT_SYSTEM_SNMP_PORT};
        return new PropertyHintList(ids, types, hints);
    }
}
