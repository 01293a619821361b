package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;

/**
 * Implemented by BladeModule and BladeServer, so code can read width and slot oids without knowing
 * which concrete type it has.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
/**
 * This interface should be implemented by blades within the chassis
 */
public interface BladeI
{
	/**
	 * Gets the width of this blade
	 * @return the width
	 */
	public short getWidth();
	
	/**
	 * Gets the parent slot objectIDs
	 * @return the array of parent slot objectIDs
	 */
	public ArrayList<Long> getParentSlotOids();

	/**
	 * Gets the label power in
	 * @return the label power in
	 */
	public int getLabelPowerIn();
}//end BladeI
