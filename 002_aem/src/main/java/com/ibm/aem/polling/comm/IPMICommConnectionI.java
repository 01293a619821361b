/*
 * Marker interface with no members of its own; implementing it means offering the inherited IPMI
 * provider operations unchanged.
 */
package com.ibm.aem.polling.comm;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.comm.ipmi.IPMICommProvider;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public interface IPMICommConnectionI extends IPMICommProvider {

}
