package org.eclipse.update.core;

/* Stand-in for the platform's feature content consumer, handed by the installer to the install handler; the project calls none of its members. */
public interface IFeatureContentConsumer {
}
