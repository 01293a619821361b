package com.ibm.usmi.console.navigator.model.ext;

import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavNodeId;
import com.ibm.usmi.console.navigator.model.NavLocale;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the console navigator's node of a manageable element, identified by its object id, labelled by its
 * display name. */
public class UsmiMeNode extends NavNodeAdapter {
    private final IManageableElement element;

    public UsmiMeNode(IManageableElement element) {
        super(new NavNodeId("ME", String.valueOf(element.getObjectID())));
        this.element = element;
    }

    public IManageableElement getManageableElement() { return element; }

    /** The element's display name (its name if it has none). */
    public String getLabel() {
        com.ibm.sysmgmt.resource.collection.Property name = element.getProperty("DisplayName", NavLocale.current());
        return name != null && name.getValue() != null ? String.valueOf(name.getValue()) : element.getName();
    }
}
