package com.ibm.usmi.services.discovery;

/* Stand-in for the platform's discovery runnable: one target of a basic discovery; run calls execute. */
public abstract class AbstractBasicDiscoveryRunnable implements Runnable {
    private final String target;

    public AbstractBasicDiscoveryRunnable(DiscoveryModuleDefinition definition, BasicDiscoveryModuleAttributes attributes, String target,
            boolean cancellable, AbstractBasicDiscoveryFeedbackListener listener) {
        this.target = target;
    }

    public abstract int execute();

    public void run() { execute(); }

    public String getTarget() { return target; }
}
