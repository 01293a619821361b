package org.eclipse.update.core;

/* Stand-in for the platform: IFeatureContentConsumer is not available here; only the members this project calls. */
public class IFeatureContentConsumer {
}
