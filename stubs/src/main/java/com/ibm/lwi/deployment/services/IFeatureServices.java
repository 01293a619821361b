package com.ibm.lwi.deployment.services;

/* Stand-in for the platform: IFeatureServices is not available here; only the members this project calls. */
public class IFeatureServices {
    public org.eclipse.update.core.IFeatureReference[] getFeatures() { return null; }
}
