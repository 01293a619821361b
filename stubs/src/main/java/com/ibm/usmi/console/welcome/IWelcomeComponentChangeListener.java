package com.ibm.usmi.console.welcome;

/* Stand-in for the console welcome page's listener: told to show a plug-in's new readiness entry. */
public interface IWelcomeComponentChangeListener {
    void triggerRefresh(WelcomeReadinessComponent readiness, String extensionClassName);
}
