package com.ibm.sysmgmt.resource.collection;

/* Stand-in for the platform's resource collection model: the error of a resource collection operation. */
public class ResourceCollectionException extends Exception {
    private static final long serialVersionUID = 1L;

    public ResourceCollectionException(String message) {
        super(message);
    }
}
