package com.ibm.usmi.properties;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;

import java.util.Locale;

/* Stand-in for the platform's host name property ("HostName", the names as a string array). */
public class IPHostProperty extends Property {
    public IPHostProperty(String[] hosts, Locale locale) throws ResourceCollectionException {
        super("HostName", hosts, 20);
    }
}
