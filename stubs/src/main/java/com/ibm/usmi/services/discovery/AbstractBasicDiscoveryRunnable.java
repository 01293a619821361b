package com.ibm.usmi.services.discovery;

/* Stand-in for the platform's discovery runnable: one target of a basic discovery; run calls execute. */
public abstract class AbstractBasicDiscoveryRunnable implements Runnable {
    private final String target;
    private int status = -1;

    public AbstractBasicDiscoveryRunnable(DiscoveryModuleDefinition definition, BasicDiscoveryModuleAttributes attributes, String target,
            boolean cancellable, AbstractBasicDiscoveryFeedbackListener listener) {
        this.target = target;
    }

    public abstract int execute();

    public void run() { status = execute(); }

    public String getTarget() { return target; }

    public int getStatus() { return status; }
}
