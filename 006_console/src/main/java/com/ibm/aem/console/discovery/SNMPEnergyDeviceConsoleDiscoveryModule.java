package com.ibm.aem.console.discovery;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.advanceddiscovery.IDiscoveryConsole;

import java.util.Locale;

/**
 * The console end of the SNMP energy device discovery feature. This class provides a display name and backing bean for use in the Guided
 * Discovery wizard.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class SNMPEnergyDeviceConsoleDiscoveryModule implements IDiscoveryConsole {

    /**
     * Get the screen names to navigate to.
     * 
     * @return an array of screen names
     */
    public String[] getScreenNames() {
        String[] screens = new String[1];
        screens[0] = "SNMPAgentless.jsp"; //$NON-NLS-1$
        return screens;
    }

    /**
     * Get the name of this module.
     * 
     * @return the module name
     */
    public String getModuleName() {
        return "com.ibm.aem.console.discovery.SNMPEnergyDeviceConsoleDiscoveryModule";
    }

    /**
     * Get the name of the protocol that this module uses.
     * 
     * @return the server-side discovery protocol name
     */
    public String getServerModuleName() {
        return "com.ibm.aem.server.devicediscovery.common.SNMPEnergyDeviceServerDiscoveryProtocol"; //$NON-NLS-1$
    }

    /**
     * Get the name of module. This is the name shown in the UI.
     * 
     * @return a string to display
     */
    public String getDisplayName() {
        Locale locale = ThreadContextService.getLocale();
        return AemStringFetcher.getString("SNMP_ENERGY_DEVICE_ADVANCED_DISCOVERY_LABEL", locale); //$NON-NLS-1$
    }

    /**
     * Get the name of the backing bean.
     * 
     * @return the backing bean name
     */
    public String getBackingBeanName() {
        return "DiscoverySNMPConfigPageBean"; //$NON-NLS-1$
    }

    /**
     * Screen ids are not provided by this module.
     * 
     * @return <code>null</code>
     */
    public String[] getScreenIds() {
        return null;
    }

}
