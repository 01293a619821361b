package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * This class provides a data structure for containing power saver policy information.
 * 
 * @see com.ibm.aem.server.api.Policy
 *
 */
@Copyright( "\n\nLicensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"IBM Corp.\n" +
"\n\n" )
public class SavingPolicy extends Policy
{
	public static final short POWER_SAVER_NONE = 0;
	public static final short STATIC_POWER_SAVER = 1;
	public static final short DYNAMIC_POWER_SAVER = 2;
	public static final short INHERIT_POWER_SAVER = 3;

	/**
	 * Starts at -1, which toString reports as "not defined"; the constructors always overwrite it.
	 */
	private short _powerSavingType = -1;
	private boolean _favorPerformance = false;

	public SavingPolicy(String policyName, String policyDesc,
			                   short powerSavingType, boolean favorPerformance){
		// Every saving policy passes the fixed value 1 to Policy.
		super(policyName, policyDesc, POLICY_TYPE_SAVER);
		this._powerSavingType = powerSavingType;
		this._favorPerformance = favorPerformance;
	}

	protected SavingPolicy(String policyName, String policyDesc,
            short powerSavingType, boolean favorPerformance, String id){
        super(policyName, policyDesc, POLICY_TYPE_SAVER, id);
        this._powerSavingType = powerSavingType;
        this._favorPerformance = favorPerformance;
	}
	public boolean isFavorPerformance() {
		return this._favorPerformance;
	}

	/**
	 * Sets if power saver policy will favor performance.
	 *
	 * @param performance true or false
	 */
	public void setFavorPerformance(boolean performance) {
		this._favorPerformance = performance;
	}

	/**
	 * Returns the power saver policy type. See constants
	 * defined in class on valid values.
	 *
	 * @return type
	 */
	public short getPowerSavingType() {
		return this._powerSavingType;
	}

	/**
	 * Sets the power saver policy type. See constants
	 * defined in class on valid values.
	 *
	 * @param powerSavingType type
	 */
	public void setPowerSavingType(short powerSavingType) {
		this._powerSavingType = powerSavingType;
	}


	@Override
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append("isFavorPerformance : " + isFavorPerformance() + "\n");
		
		ret.append("Power Saving Type: ");
		// Cases follow the class constants 0 to 3. Value 0, POWER_SAVER_NONE, is printed as
		// STATIC_HIGH_PERFORMANCE, and any other value, including -1, prints "not defined".
		switch(getPowerSavingType())
		{
			case 0:
				ret.append("STATIC_HIGH_PERFORMANCE\n");
				break;
			case 1:
				ret.append("STATIC_POWER_SAVER\n");
				break;
			case 2:
				ret.append("DYNAMIC_POWER_SAVER\n"); 
				break;
			case 3:
				ret.append("INHERIT_POWER_SAVER\n"); 
				break;
			default:
				ret.append("not defined\n");
		}
		
		return ret.toString();
	}

}
