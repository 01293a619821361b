package com.ibm.usmi.properties;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;

import java.util.Locale;

/* Stand-in for the platform's IP address property ("IPv4Address", the addresses as a string array). */
public class IPAddressProperty extends Property {
    public IPAddressProperty(String[] addresses, Locale locale) throws ResourceCollectionException {
        super("IPv4Address", addresses, 20);
    }
}
