package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's properties-tab task: a tab whose content its subclass builds. */
public abstract class NavPropertyTabTask extends NavTaskAdapter {
    private boolean targeted;

    public NavPropertyTabTask(String id, ClassLoader loader, String bundle) { super(id); }

    public void setTargeted(boolean targeted) { this.targeted = targeted; }

    public abstract Object getUIComponent();

    public void destroyUIComponent(Object component) {
    }
}
