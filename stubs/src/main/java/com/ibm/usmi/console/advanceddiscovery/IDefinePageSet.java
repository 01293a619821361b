package com.ibm.usmi.console.advanceddiscovery;

/* Stand-in for the platform: IDefinePageSet is not available here; only the members this project calls. */
public interface IDefinePageSet {
}
