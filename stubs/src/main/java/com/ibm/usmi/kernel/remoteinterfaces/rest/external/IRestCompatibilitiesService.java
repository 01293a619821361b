package com.ibm.usmi.kernel.remoteinterfaces.rest.external;

/* Stand-in for the platform: IRestCompatibilitiesService is not available here; only the members this project calls. */
public interface IRestCompatibilitiesService {
    String getComponentID();
    org.osgi.framework.Version getCompatibleISDAPIVersion();
    org.osgi.framework.Version getInstalledVersion();
    boolean isCompatible(org.osgi.framework.Version version);
}
