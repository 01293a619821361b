package com.ibm.sysmgmt.resource.caching;

/* Stand-in for the platform's resource caching service implementation class; the in-memory service is its base. */
public class BaseResourceCachingService extends ResourceCachingService {
}
