package com.ibm.usmi.console.faces.utils;

import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/* Stand-in for the console's base class of page beans: finds components of the current view by id. */
public class PageCodeBase {
    /** The component with the id in the tree under base (base included), or null. */
    public static UIComponent findComponent(UIComponent base, String id) {
        if (id.equals(base.getId())) {
            return base;
        }
        for (Iterator<?> kids = base.getFacetsAndChildren(); kids.hasNext();) {
            UIComponent found = findComponent((UIComponent) kids.next(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static UIComponent findComponentInRoot(String id) {
        return findComponent(FacesContext.getCurrentInstance().getViewRoot(), id);
    }
}
