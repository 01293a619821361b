package org.eclipse.update.core;

/* Stand-in for the platform's reference to an installed feature. */
public interface IFeatureReference {
    VersionedIdentifier getVersionedIdentifier();
}
