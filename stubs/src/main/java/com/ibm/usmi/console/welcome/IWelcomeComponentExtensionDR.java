package com.ibm.usmi.console.welcome;

/* Stand-in for the platform: IWelcomeComponentExtensionDR is not available here; only the members this project calls. */
public interface IWelcomeComponentExtensionDR {
    com.ibm.usmi.console.welcome.WelcomeTutorialComponent getTutorialComponent();
    Object getReadinessComponent();
}
