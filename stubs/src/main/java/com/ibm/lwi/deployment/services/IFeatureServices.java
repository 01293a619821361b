package com.ibm.lwi.deployment.services;

import org.eclipse.update.core.IFeatureReference;

/* Stand-in for the platform's deployment service: the installed features. */
public interface IFeatureServices {
    IFeatureReference[] getFeatures();
}
