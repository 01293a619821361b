package com.ibm.usmi.services.dynamicproperty;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the platform's dynamic property: a property value a provider works out for an element, with its
 * state. */
public class DynamicProperty {
    private final IManageableElement element;
    private final Property property;
    private final int state;

    public DynamicProperty(IManageableElement element, Property property, int state) {
        this.element = element;
        this.property = property;
        this.state = state;
    }

    public IManageableElement getManageableElement() { return element; }

    public Property getProperty() { return property; }

    public int getState() { return state; }
}
