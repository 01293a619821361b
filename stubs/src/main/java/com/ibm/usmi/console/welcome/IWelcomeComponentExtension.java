package com.ibm.usmi.console.welcome;

/* Stand-in for the platform: IWelcomeComponentExtension is not available here; only the members this project calls. */
public interface IWelcomeComponentExtension {
    com.ibm.usmi.console.welcome.WelcomeReadinessComponent getReadinessComponent();
    com.ibm.usmi.console.welcome.WelcomeTutorialComponent getTutorialComponent();
}
