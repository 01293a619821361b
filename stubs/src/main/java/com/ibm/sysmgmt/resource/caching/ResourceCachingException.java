package com.ibm.sysmgmt.resource.caching;

/* Stand-in for the platform's resource caching service: the error of a cache operation. */
public class ResourceCachingException extends Exception {
    private static final long serialVersionUID = 1L;

    public ResourceCachingException(String message) {
        super(message);
    }

    public ResourceCachingException(String message, Throwable cause) {
        super(message, cause);
    }
}
