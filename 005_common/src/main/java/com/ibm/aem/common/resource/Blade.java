/*
 * Declares a blade's width and its links to parent slots by moid; adding a link also takes a slot
 * number, while removal needs only the moid.
 */
package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public interface Blade {
	public short getWidth();
    public void addParentSlotMoid(long parentSlotMoid, int slotNumber);
    public void removeParentSlotMoid(long parentSlotMoid);
    public List<Long> getParentSlotMoids();
}
