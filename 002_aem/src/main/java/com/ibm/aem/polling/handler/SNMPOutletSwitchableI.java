package com.ibm.aem.polling.handler;

import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright(
		"\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, "
				+ "2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, "
				+ "duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n"
				+ "Example Corp.\n\n\n")
public interface SNMPOutletSwitchableI {

    
    /**
     * Get the SNMP Oid for setting the outlet state
     * @param outlet the outlet to change
     * @param outletState the state to set
     * @return SNMPOid
     */
    public SNMPOid getSetOutletStateOID(PowerUnitOutlet outlet, PowerUnitOutlet.OutletState outletState);
    
    /**
     * Determines if the underlying hardware supports the notion of outlet rebooting
     */
    public boolean supportsOutletRebooting();
}
