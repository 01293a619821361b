package org.eclipse.update.core;

/* Stand-in for the platform: IFeatureReference is not available here; only the members this project calls. */
public class IFeatureReference {
    public VersionedIdentifier getVersionedIdentifier() { return null; }
}
