package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 *  Expansions are subsystems which supplement a Resource or Managed Component.
 */
@Copyright("\n\nLicensed Materials - Property of Example Systems\n\n(C) Copyright Example Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems.\n\n\n")
public class Expansion extends PowerManagedObject {
	
	/**
	 *  This value reports the expected amount of power which the device should consume, based
	 *  on its maximum capable power. If this value is unknown, then its value is set to -1.
	 */
	private int _labelPowerIn;

	/**
	 *  This value reports the expected amount of power which the device should consume, when its power
	 *  state is Standby. If this value is unknown, then its value is set to -1.
	 */
	private int _inputStandbyPower;

	private float _priceKWh;
	private String _priceCurrencyType;
	private float _coolingMultiplier;
		
	// no-args constructor
	public Expansion() {
		// Unknown values use -1, not 0, so a missing label or standby power is not read as zero
		// Watts.
		_labelPowerIn = -1;
		_inputStandbyPower = -1;
		_priceKWh = -1;
		_priceCurrencyType = null;
		_coolingMultiplier = -1;
		// Objects built this way carry the same type code 20 that the full constructor passes to
		// the superclass.
		setType( (short)20 );
	}

	// full constructor
    public Expansion(long oid, long parentOid,
			 			String name, PowerCapabilities capabilities, 
			 			int pollingInterval, String description, 
			 			boolean isPollingActive, int timeLastPolled, 
			 			short supportedStatus, int labelPowerIn, int inputStandbyPower, 
			 			float priceKWh, String priceCurrencyType, float coolingMultiplier) {
    	// Machine type, model and serial are passed as empty strings, and location and resource
    	// reference as null and 0, so an expansion never carries its own hardware identity or
    	// location.
    	super(oid, parentOid, PowerManagementI.POWER_MANAGED_OBJECT_EXPANSION, name, capabilities, pollingInterval,
    		"", "", "", description, isPollingActive, timeLastPolled, null, 0L, supportedStatus);

    	_labelPowerIn = labelPowerIn;
    	_inputStandbyPower = inputStandbyPower;
    	_priceKWh = priceKWh;
    	_priceCurrencyType = priceCurrencyType;
    	_coolingMultiplier = coolingMultiplier;
    }

    public float getPriceKWh() {
        return this._priceKWh;
	}
	
    /**
     * The currency type used to compute Power consumption Cost.
     */
    public String getPriceCurrencyType() {
        return this._priceCurrencyType;
	}	
	
	/**
	 * @return The energy cooling multiplier.  This is a multiplier against the currency type
	 * which is then used to compute Cooling Cost.
	 */
    public float getCoolingMultiplier() {
        return this._coolingMultiplier;
	}

	public int getLabelPowerIn() {
		return _labelPowerIn;
	}

	public int getInputStandbyPower() {
		return _inputStandbyPower;
	}

	/**
	 * Unset values print as -1 and an unset currency type prints as "null"; the buffer starts at
	 * 512 characters to avoid regrowing.
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer(512);
		ret.append(super.toString());
		ret.append( "  labelPowerIn = " + this.getLabelPowerIn() + '\n' );
		ret.append( "  inputStandbyPower= " + this.getInputStandbyPower() + '\n');
		ret.append( "  priceKWh = " + this.getPriceKWh() + '\n');
		ret.append( "  priceCurrencyType = " + this.getPriceCurrencyType() + '\n');
		ret.append( "  coolingMultiplier = " + this.getCoolingMultiplier() + '\n');
		ret.append('\n');

		return ret.toString();
	}
}
