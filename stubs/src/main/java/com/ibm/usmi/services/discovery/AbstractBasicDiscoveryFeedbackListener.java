package com.ibm.usmi.services.discovery;

/* Stand-in for the platform's discovery feedback: takes the runnables a basic module creates and its completion. */
public abstract class AbstractBasicDiscoveryFeedbackListener {
    public abstract void runnableCreated(AbstractBasicDiscoveryRunnable runnable) throws BasicDiscoveryCancelledException;

    public abstract void allDiscoveryRunnablesCreated();

    public abstract void discoveryComplete(int status);
}
