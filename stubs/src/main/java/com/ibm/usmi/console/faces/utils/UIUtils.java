package com.ibm.usmi.console.faces.utils;

import java.util.Iterator;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/* Stand-in for the console's faces debugging helpers: logs the ids of a component tree. */
public class UIUtils {
    private static final Logger LOGGER = Logger.getLogger(UIUtils.class.getName());

    public static void printAllChildrenAndFacetsIds(FacesContext context, UIComponent component) {
        LOGGER.fine(component.getClientId(context));
        for (Iterator<?> kids = component.getFacetsAndChildren(); kids.hasNext();) {
            printAllChildrenAndFacetsIds(context, (UIComponent) kids.next());
        }
    }
}
