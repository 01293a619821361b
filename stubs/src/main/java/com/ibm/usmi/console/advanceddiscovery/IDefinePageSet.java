package com.ibm.usmi.console.advanceddiscovery;

import java.util.Map;

/* Stand-in for the console discovery wizard's set of a plug-in's pages. */
public interface IDefinePageSet {
    IDefineDynamicPage[] getPageSet();

    Map<String, Object> getNonPageBeanMap();
}
