package com.ibm.aem.console.discovery;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage;
import com.ibm.usmi.console.advanceddiscovery.IDefinePageSet;

import java.util.Map;

/**
 * Page Set Class - Used to add pages to the discovery wizard.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ApplianceConsoleDiscoveryPageSet implements IDefinePageSet {

    /**
     * No non-page beans are provided.
     * 
     * @see com.ibm.usmi.console.advanceddiscovery.IDefinePageSet#getNonPageBeanMap()
     */
    public Map<String, Object> getNonPageBeanMap() {
        return null;
    }

    /**
     * Defines the pages that are included in this page set.
     * 
     * @see com.ibm.usmi.console.advanceddiscovery.IDefinePageSet#getPageSet()
     */
    public IDefineDynamicPage[] getPageSet() {
        // Each call builds a new page bean, so bean state is not shared between calls.
        return new IDefineDynamicPage[] { new ApplianceUnicastPageBean() };
    }
}
