package com.ibm.usmi.services.discovery.integrator;

/* Stand-in for the platform: IDiscoveryIntegratorService is not available here; only the members this project calls. */
public class IDiscoveryIntegratorService {
    public Object integrateData(com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes basicDiscoveryModuleAttributes, com.ibm.sysmgmt.resource.collection.ResourceCollection resourceCollection) { return null; }
}
