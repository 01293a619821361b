package com.ibm.usmi.services.dynamicproperty;

import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the platform's dynamic property target: an element and the id of a dynamic property shown for it. */
public class DynamicPropertyTarget {
    private final IManageableElement element;
    private final String propId;

    public DynamicPropertyTarget(IManageableElement element, String propId) {
        this.element = element;
        this.propId = propId;
    }

    public IManageableElement getManageableElement() { return element; }

    public String getPropId() { return propId; }
}
