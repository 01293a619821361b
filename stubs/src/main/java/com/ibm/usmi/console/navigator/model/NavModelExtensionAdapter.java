package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's extension base class: a console plug-in's extension names the
 * collection ids it makes and makes them on request. */
public abstract class NavModelExtensionAdapter {
    public abstract String[] getCollectionIds();

    public abstract INavCollection getCollection(String id, String[] parameters) throws NavException;
}
