package com.ibm.usmi.services.discovery.integrator;

import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;

/* Stand-in for the platform's discovery integrator: stores what a discovery module found into the resource cache. */
public interface IDiscoveryIntegratorService {
    void integrateData(BasicDiscoveryModuleAttributes attributes, ResourceCollection collection)
            throws com.ibm.sysmgmt.resource.caching.ResourceCachingException;
}
