package com.ibm.usmi.console.advanceddiscovery;

/* Stand-in for the platform: IDiscoveryConsole is not available here; only the members this project calls. */
public interface IDiscoveryConsole {
}
