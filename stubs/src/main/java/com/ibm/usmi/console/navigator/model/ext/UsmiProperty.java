package com.ibm.usmi.console.navigator.model.ext;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.navigator.model.NavProperty;

/* Stand-in for the console navigator's cell showing a resource property. */
public class UsmiProperty extends NavProperty {
    public UsmiProperty(Property property) {
        super(property.getName(), property.getValueObject(), property.getType(), null, null);
    }
}
