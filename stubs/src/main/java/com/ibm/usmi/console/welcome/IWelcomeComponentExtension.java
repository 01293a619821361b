package com.ibm.usmi.console.welcome;

/* Stand-in for the console welcome page's extension: a plug-in's readiness entry and tutorial link. */
public interface IWelcomeComponentExtension {
    WelcomeReadinessComponent getReadinessComponent();

    WelcomeTutorialComponent getTutorialComponent();
}
