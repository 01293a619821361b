package com.ibm.usmi.console.welcome;

/* Stand-in for the console welcome page's extension that can ask the page to refresh its entry. */
public interface IWelcomeComponentExtensionDR extends IWelcomeComponentExtension {
    void addChangeListener(IWelcomeComponentChangeListener listener);

    void removeChangeListener();
}
