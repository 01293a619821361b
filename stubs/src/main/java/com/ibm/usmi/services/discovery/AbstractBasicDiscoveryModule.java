package com.ibm.usmi.services.discovery;

/* Stand-in for the platform's basic discovery module: discover hands one runnable per target to the feedback listener. */
public abstract class AbstractBasicDiscoveryModule {
    public abstract void cancel(String discoveryIdentifier);

    public abstract boolean createsMultipleThreads();

    public abstract boolean usesDiscoveryThreadPool();

    public abstract void discover(String[] addressRange, BasicDiscoveryModuleAttributes attributes, AbstractBasicDiscoveryFeedbackListener listener);

    public abstract DiscoveryModuleDefinition getModuleDefinition();
}
