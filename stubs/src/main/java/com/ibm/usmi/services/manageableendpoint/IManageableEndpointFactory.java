package com.ibm.usmi.services.manageableendpoint;

import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.Locale;

/* Stand-in for the platform's manageable endpoint factory: makes the endpoints of one resource type. */
public interface IManageableEndpointFactory {
    String getResourceType();

    IManageableElement getElement(long oid);

    String getString(Locale locale, String key);
}
