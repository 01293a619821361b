package com.ibm.usmi.console.navigator.model.ext;

import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavNodeId;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the console navigator's node of a manageable element, identified by its object id. */
public class UsmiMeNode extends NavNodeAdapter {
    private final IManageableElement element;

    public UsmiMeNode(IManageableElement element) {
        super(new NavNodeId("ME", String.valueOf(element.getObjectID())));
        this.element = element;
    }

    public IManageableElement getManageableElement() { return element; }
}
