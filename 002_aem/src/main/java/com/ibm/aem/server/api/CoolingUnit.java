package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <p>Represents an argument object that can be used to provide information about an compute cooling unit.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class CoolingUnit extends PowerManagedObject {

	// Optional CoolingUnit specific data
	private float _priceKWh = -1;
    /**
     * Null means no currency was supplied; no default is substituted here or in
     * getPriceCurrencyType.
     */
    private String _priceCurrencyType = null;
	private float _coolingMultiplier = -1;

	/**
	 * Null when the shorter constructor was used; getCooledReferences then returns null rather
	 * than an empty list.
	 */
	protected List<Long> _cooledReferences = null;

	/**
	 * Null when the shorter constructor was used; getSensors and getSensorsOidList turn that into
	 * an empty result.
	 */
	private Vector<PhysicalSensor> _sensors = null;
	
	/**
	 * Construct a CoolingUnit argument object.
	 */
	protected CoolingUnit(long oid, long parentOid, String name, PowerCapabilities capabilities, 
						int interval, String machineType, String model, String serial, String description, 
						boolean pollingActive, int lastPolled, Location location, long resourceReference, 
						short supportedStatus, float priceKWh, String priceCurrencyType, float coolingMultiplier) {
		// set the type of this CoolingUnit object
		super(oid, parentOid, PowerManagementI.POWER_MANAGED_OBJECT_COOLING_UNIT, name, capabilities, 
				interval, machineType, model, serial, description,pollingActive, lastPolled,
				location, resourceReference, supportedStatus);

		// set pricing info
		_priceKWh = priceKWh;
		// Both price values are stored as given; -1 is only the field default and is overwritten
		// on every construction path.
		_priceCurrencyType = priceCurrencyType;
		_coolingMultiplier = coolingMultiplier;

		// no cooled references or sensors
	}
	
	/**
	 * Construct a CoolingUnit argument object.
	 */
	protected CoolingUnit(long oid, long parentOid, String name, PowerCapabilities capabilities, 
			int interval, String machineType, String model, String serial, String description, 
			boolean pollingActive, int lastPolled, Location location, long resourceReference, 
			short supportedStatus, float priceKWh, String priceCurrencyType, float coolingMultiplier, 
			List<Long> cooledReferences, Vector<PhysicalSensor> physicalSensors) {
		// Chains to the pricing constructor so the supertype setup and pricing assignments happen
		// in one place before the lists are attached.
		this(oid, parentOid, name, capabilities, interval, machineType, model, serial, description, 
				pollingActive, lastPolled, location, resourceReference, supportedStatus, priceKWh, 
				priceCurrencyType, coolingMultiplier);

		// set cooled references and sensors
		_cooledReferences = cooledReferences;
		// The caller's Vector is kept, not copied, so later changes the caller makes to it show
		// through getSensors.
		_sensors = physicalSensors;
	}
	
	/**
	 * Return the list of sensors for this object.
	 * 
	 * @return An array of sensors for this object.
	 */
	public PhysicalSensor[] getSensors() {
		// Never returns null: a unit built without sensors yields a zero-length array.
		if (null == _sensors)
			return new PhysicalSensor[0];
		// A fresh array sized to the Vector, so callers can change the array without touching
		// _sensors.
		PhysicalSensor[] sensors = new PhysicalSensor[_sensors.size()];
		_sensors.copyInto(sensors);
		return sensors;
	}
	
	/**
	 * Return the list of oid of sensors for this object.
	 * 
	 * @return An array of oids of sensors for this object.
	 */
	public List<Long> getSensorsOidList() {
		// Always returns a new list, empty when there are no sensors, in the same order as
		// _sensors.
		ArrayList<Long> oids = new ArrayList<Long>();
		if (null != this._sensors) {
			for (int i = 0; i < this._sensors.size(); i++) {
				// Boxes each sensor's oid, so a unit with three sensors yields a list of three
				// Longs.
				oids.add(Long.valueOf(this._sensors.get(i).getOid()));
			}
		}
		return oids;
	}

	/**
	 * Return the price per KW/Hr of this node.
	 * 
	 * @return The price per KW/Hr of this node.
	 */
	public float getPriceKWh() {
		return _priceKWh;
	}
	
	/**
	 * Return the currency type of this node.
	 *  
	 * @return The currency type of this node.
	 */
	public String getPriceCurrencyType() {
		return _priceCurrencyType;
	}
	
	/**
	 * Return the cooling multiplier of this node.
	 *  
	 * @return The cooling multiplier of this node.
	 */
	public float getCoolingMultiplier() {
		return _coolingMultiplier;
	}

	/**
	 * Return the cooledNode references assigned to this object.
	 * 
	 * @return A List of Long containing the OIDs of supported Compute Nodes.
	 */
	public List<Long> getCooledReferences() {
		// Returns the stored list itself, which may be null; changes made through it alter this
		// object.
		return _cooledReferences;
	}
	
	/**
	 * Return the cooledNode references assigned to this object as string array.
	 * 
	 * @return An array of strings containing the 0xXXX OIDs of supported Compute Nodes.
	 */
	public String[] getCooledReferencesAsStringArray() {
		// Reads _cooledReferences without a null check; toString tests for null before calling
		// this.
		String[] ret = new String[this._cooledReferences.size()];
		for (int i = 0; i < this._cooledReferences.size(); i++) {
			// Hex with a 0x prefix and no padding, e.g. oid 255 becomes "0xff".
			ret[i] = "0x" + Long.toHexString(_cooledReferences.get(i).longValue());
		}
		return ret;
	}

    /**
     * Display
     */
    @Override
	public String toString() {
		// Appends after super.toString(), so the common managed-object fields print before the
		// cooling-specific ones.
		StringBuffer ret = new StringBuffer();
		ret.append(super.toString());
		// pricing info
		ret.append("  priceKWh = " + this.getPriceKWh() + "\n");
		// A null currency prints as the text "null".
		ret.append("  priceCurrencyType = " + this.getPriceCurrencyType() + "\n");
		ret.append("  coolingMultiplier = " + this.getCoolingMultiplier() + "\n");
		// cooled references
		ret.append("  cooledReferences = ");
		// The header line is printed even when there are no references, so the section always
		// appears.
		if (null != this._cooledReferences) {
			String[] virtualNodeIds = this.getCooledReferencesAsStringArray();
			for (String ref : virtualNodeIds) {
				ret.append("  " + ref);
			}
		}
		ret.append("\n");

		// sensors
		PhysicalSensor[] sensors = this.getSensors();
		// getSensors never returns null, so this loop needs no guard and prints nothing for an
		// empty sensor list.
		ret.append("  sensors:\n");
		for (int i = 0; i < sensors.length; i++) {
			ret.append(sensors[i]);
		}
		return ret.toString();
	}
	
}
