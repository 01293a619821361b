package com.ibm.usmi.console.advanceddiscovery;

/* Stand-in for the console discovery wizard's entry of a plug-in's discovery module. */
public interface IDiscoveryConsole {
    String getDisplayName();

    String getModuleName();

    String getServerModuleName();

    String getBackingBeanName();

    String[] getScreenIds();

    String[] getScreenNames();
}
