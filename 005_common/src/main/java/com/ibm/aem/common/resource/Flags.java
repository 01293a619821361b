/*
 * Wraps a bit mask so flags can be set, cleared and read by FlagsI values, each mapped to its bit
 * through getIndex.
 */
package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.resource.collection.BitMask;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class Flags extends BitMask
{

	/**
	 * Starts new flags
	 */
	public Flags()
	{
	}
	
	/**
	 * Merges the given mask into this new instance through the superclass.
	 */
	public Flags(BitMask bits) {
		super.mergeBitMasks(bits);
	}

	public void setFlags(FlagsI flag, boolean isOn)
	{
		if (isOn == true) {
			turnOn(flag);
		}
		else {
			turnOff(flag);
		}
	}

	public void turnOn(FlagsI flag)
	{
		turnOnBit(flag.getIndex());
	}
	
	public void turnOff(FlagsI flag)
	{
		turnOffBit(flag.getIndex());
	}
	
	/**
	 * Returns a boxed Boolean taken from getBit.
	 */
	public Boolean isOn(FlagsI flag)
	{
		return getBit(flag.getIndex());
	}
	
}
