package com.ibm.usmi.kernel.cli;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.Locale;

/* Stand-in for the platform's command-line helpers: the name of a manageable element as shown to a user. */
public class CommonUtilities {
    /** The element's DisplayName, else its Name, else its GUID. */
    public static String getMEName(IManageableElement element, Locale locale) {
        Property name = element.getProperty("DisplayName", locale);
        if (name == null) name = element.getProperty("Name", locale);
        return name != null ? name.getValue() : element.getGUID();
    }
}
