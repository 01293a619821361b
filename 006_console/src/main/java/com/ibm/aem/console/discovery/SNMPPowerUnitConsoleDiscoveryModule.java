/*
 * Describes the SNMP power unit entry in the advanced discovery console through IDiscoveryConsole.
 * It names the single JSP screen, the backing bean, and the console and server module class names
 * that the discovery framework uses to join the two sides. The display label is looked up from the
 * resource bundle in the caller's thread locale, so each request gets text in its own language.
 */
package com.ibm.aem.console.discovery;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.advanceddiscovery.IDiscoveryConsole;

import java.util.Locale;

/**
 * Module contains information about the Power Unit discovery console
 * 
 */
@Copyright(
        "\n"+
        "\n"+
        "Licensed Materials - Property of IBM\n"+
        "\n"+
        "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n"+
        "\n"+
        "US Government Users Restricted Rights - Use, duplication or\n"+
        "disclosure restricted by GSA ADP Schedule Contract with\n"+
        "IBM Corp.\n"+
        "\n"+
        "\n"
    )


public class SNMPPowerUnitConsoleDiscoveryModule implements IDiscoveryConsole
{

    public SNMPPowerUnitConsoleDiscoveryModule()
    {
    }

    public String[] getScreenNames()
    {
        // The array has one slot because this module contributes exactly one screen page.
        String [] screenNames = new String[1];
        screenNames[0] = "SNMPAgentless.jsp";
        return screenNames;
    }

    public String getModuleName()
    {
        // Returned as a literal string, so a rename or package move of this class must be copied
        // here by hand.
        return "com.ibm.aem.console.discovery.SNMPPowerUnitConsoleDiscoveryModule";
    }

    public String getServerModuleName()
    {
        // Names the server-side protocol class paired with this console module; the string must
        // match that class's full name.
        return "com.ibm.aem.server.devicediscovery.common.SNMPPowerUnitServerDiscoveryProtocol";
    }

    public String getDisplayName()
    {
        Locale locale_local = ThreadContextService.getLocale();
        // The locale comes from the current thread's context, so the label follows whichever user
        // request is being served.
        return AemStringFetcher.getString("SNMP_POWER_UNIT_ADVANCED_DISCOVERY_LABEL", locale_local, new Object [0]); 
    }

    public String getBackingBeanName()
    {
        return "DiscoverySNMPConfigPageBean";
    }

    public String[] getScreenIds()
    {
    	return null;
	}
}
