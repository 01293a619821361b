package com.ibm.usmi.properties;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;

import java.util.Locale;
import java.util.Map;

/* Stand-in for the platform's "IsRevokeAccessSupported" property (an integer). */
public class RevokeAccessSupportedProperty extends Property {
    public RevokeAccessSupportedProperty(Integer value, Locale locale, Map<String, String> displayValues) throws ResourceCollectionException {
        super("IsRevokeAccessSupported", value, 7);
    }

    public RevokeAccessSupportedProperty(Integer value, Locale locale) throws ResourceCollectionException {
        this(value, locale, null);
    }
}
