package com.ibm.usmi.properties;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;

import java.util.Locale;

/* Stand-in for the platform's "Deleteable" property: whether an element such as a group may be deleted. */
public class DeleteableProperty extends Property {
    private static final long serialVersionUID = 1L;

    public DeleteableProperty(boolean deleteable, Locale locale, Object qualifiers) throws ResourceCollectionException {
        super("Deleteable", Boolean.toString(deleteable));
    }
}
