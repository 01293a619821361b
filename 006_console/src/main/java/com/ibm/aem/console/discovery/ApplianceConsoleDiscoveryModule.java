package com.ibm.aem.console.discovery;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.advanceddiscovery.IDiscoveryConsole;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ApplianceConsoleDiscoveryModule implements IDiscoveryConsole {

    /** Used for creating loggable messages */
    public static final String CLASSNAME = ApplianceConsoleDiscoveryModule.class.getName();

    /** Screen id of the appliance discovery page */
    public static final String EXTENSION_CONFIG_ID = "com.ibm.aem.console.discovery.appliance";

    /** SERVER-SIDE - The server-side discovery module */
    public static final String SERVER_MODULE_NAME = "com.ibm.aem.server.devicediscovery.common.ApplianceDiscoveryModule";

    /** SERVER-SIDE - The server-side discovery protocol */
    public static final String SERVER_PROTOCOL_NAME = "com.ibm.aem.server.devicediscovery.common.ApplianceDiscoveryProtocol";

    /**
     * Get the name of module. This is the name shown in the UI.
     * 
     * @return a string to display
     */
    public String getDisplayName() {
        // The label takes the branded short product name as its message argument.
        Locale locale = ThreadContextService.getLocale();
        // This string is branded
        return AemStringFetcher.getString("APPLIANCE_ADVANCED_DISCOVERY_LABEL", locale, new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
    }

    /**
     * Get the name of the backing bean.
     * 
     * @return the class name of the unicast page bean
     * 
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage
     */
    public String getBackingBeanName() {
        // The backing bean is identified by class name, and must stay in step with
        // ApplianceUnicastPageBean.
        return ApplianceUnicastPageBean.CLASSNAME;
    }

    /**
     * Get the name of the module that this plugs into on the server.
     * 
     * @return the server-side discovery module name
     */
    public String getModuleName() {
        return SERVER_MODULE_NAME;
    }

    /**
     * Get the name of the protocol that this module uses.
     * 
     * @return the server-side discovery protocol name
     */
    public String getServerModuleName() {
        // Despite the method name, this returns the protocol name, not the module name.
        return SERVER_PROTOCOL_NAME;
    }

    /**
     * Screen names are not provided by this module.
     * 
     * @return <code>null</code>
     */
    public String[] getScreenNames() {

        return null;
    }

    /**
     * @see com.ibm.usmi.console.advanceddiscovery.IDiscoveryConsole#getScreenIds()
     */
    public String[] getScreenIds() {

        // The screen id matches EXTENSION_CONFIG_ID; navigation uses ids here instead of screen
        // names.
        return new String[] { EXTENSION_CONFIG_ID };

    }

}
