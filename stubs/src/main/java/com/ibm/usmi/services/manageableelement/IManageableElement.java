package com.ibm.usmi.services.manageableelement;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;

import java.util.Locale;

/* Stand-in for the platform's manageable element: a managed resource as the console and services see it. */
public interface IManageableElement {
    long getObjectID();

    String getGUID();

    String getName();

    String getResourceType();

    String getElementType();

    Property getProperty(String propId, Locale locale);

    void setProperty(Property property) throws ResourceCollectionException;

    void delete();
}
