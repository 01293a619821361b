package com.ibm.aem.polling.bladecenter;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PowerSupplyData {

	/**
	 * ACPowerConversionTable:
	 * Average AC and DC Power Conversion
	 * 
	 * The DC power is converted into the average AC power based on this
	 * conversion table.
	 * (Wasted = conversion.power - DC power)
	 * 
	 */
	
	// ACPowerConversionTable;
	// cc = capacity code
	// w = wattage
	// d = DC power
	// a = AC power
	// a = (w1*d+w2)/1000
		
	private static final int[][] acConversion =
		new int[][] 
        {           // CC  [w1,     w2]
         			{    0,    0,    0 },
         			{  950, 1119, -984 },
         			{ 1300, 1169, 26230 },
         			{ 1300, 1136, 17770 },
         			{ 1400, 1151, 17430 },
         			{ 1450, 1091, -7293 },
         			{ 1800, 1078, 30570 },
         			{ 2000, 1077, 38380 },
         			{2880, 1139, 4059},
         			{ 3160, 1132, 19081},
         			{ 3160, 1088, 12334},
         			{ 65535, 1139, 4000}
        };		    	

	private static final int psCapacityBCT		= 1300;
	private static final int psCapacityBCHT		= 3160;
	
	/** 
	 * Obtain the power wasted in the AC to DC conversion for the DC power used.
	 *
	 * @param dcPower - the DC power value
	 * @param supplyCapacity - the power supply capacity
	 * @param isChassisDC - whether the chassis is DC powered
	 * @return the AC power minus the DC power, or 0 for a negative capacity
	 * 
	 */
	public static int getWastedPower (int dcPower, int supplyCapacity, boolean isChassisDC ) {
		if (supplyCapacity < 0) return 0;
		
		// Starts at the last row, the catch-all for capacities above the second-to-last row's
		// value.
		int acConversionIdx = acConversion.length - 1;
		if ( supplyCapacity <= acConversion[acConversion.length-2][0] ) {
			acConversionIdx--;
			// Walks down to the largest row whose capacity is not above the given one. Row 0, with
			// zero coefficients, is the floor, so a capacity below 950 yields an AC power of 0.
			while ( acConversionIdx > 0 && supplyCapacity < acConversion[acConversionIdx][0] ) {
				acConversionIdx--;
			}
		}
		// Rows with the same capacity are ordered so that the row just below is the DC-chassis
		// variant; for 1300 and 3160 on a DC chassis the lower row's coefficients are used.
		if ( (acConversion[acConversionIdx][0] == PowerSupplyData.psCapacityBCT
				|| acConversion[acConversionIdx][0] == PowerSupplyData.psCapacityBCHT) && isChassisDC)
			acConversionIdx--;
			
		// Integer division truncates toward zero. For example, with the row 950 and a dcPower of
		// 100, (1119*100 - 984)/1000 = 110, so the method returns 10.
		int acPower = (acConversion[acConversionIdx][1]*dcPower + acConversion[acConversionIdx][2]) / 1000;
		return (acPower - dcPower);
	}
}
