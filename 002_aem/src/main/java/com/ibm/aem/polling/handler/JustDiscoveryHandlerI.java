/*
 * Declares a getter and setter for one boolean justDiscovery flag, which an implementing handler
 * stores and exposes to callers.
 */
package com.ibm.aem.polling.handler;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n" +
        "(C) Copyright Example Corp. 2012 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n\n\n")

public interface JustDiscoveryHandlerI 
{
    public boolean getJustDiscovery();
    public void setJustDiscovery(boolean justDiscovery);
}
