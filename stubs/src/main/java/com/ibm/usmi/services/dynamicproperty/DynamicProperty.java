package com.ibm.usmi.services.dynamicproperty;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the platform's dynamic property: a property value a provider works out for an element, with its
 * state. */
public class DynamicProperty {
    private final Property property;

    public DynamicProperty(IManageableElement element, Property property, int state) {
        this.property = property;
    }

    public Property getProperty() { return property; }
}
