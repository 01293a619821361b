package com.ibm.usmi.properties;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;

import java.util.Locale;
import java.util.Map;

/* Stand-in for the platform's communication state property ("CommunicationState", an integer state). */
public class CommunicationStateProperty extends Property {
    public CommunicationStateProperty(int state, Locale locale, Map<String, String> displayValues) throws ResourceCollectionException {
        super("CommunicationState", Integer.valueOf(state), 10);
    }
}
