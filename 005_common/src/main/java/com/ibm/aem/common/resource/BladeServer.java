/*
 * Models a blade server that occupies one base chassis slot plus any number of expansion slots,
 * each identified by a moid, and also keeps ambient temperatures, throttle values and a metering
 * flag. Slot changes and most setters first register a change through the inherited
 * property-tracking calls and then update the field. Width, the parent slot list and the base slot
 * moid are all derived from the two slot fields. getBaseSlotNumber reads the slot resource back
 * through the database service.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class BladeServer extends Server implements Blade, MultiTemperatureI
{
	/**
	 * Expansion slot moids in insertion order; duplicates are not filtered, so the same moid added
	 * twice counts twice in getWidth.
	 */
	private ArrayList<Long> _expansionSlotMoids = new ArrayList<Long>();
	long _baseSlotMoid = -1;  // -1 indicates the base slot is unconfigured.
	/**
	 * The -1 values here and in the two temperature fields mean no value has been reported yet.
	 */
	private int _presetThrottle = -1;
	/**
	 * Starts as a one-element array holding 0, so toString prints {0} before any value is set.
	 */
	private int[] _currentCPUThrottleValuesPercent = { 0 };
	private boolean _meteringVal = false;
	private float _leftAmbientTemp = -1;
	private float _rightAmbientTemp = -1;
	

	public BladeServer()
	{
		setType(EnergyManagedResource.ResourceType.BLADE_SERVER);
	}

	@Override
	public short getWidth()
	{
		// Each configured slot adds one: a set base slot plus two expansion slots gives 3, and an
		// unset base with no expansions gives 0.
		short width = 0;
		if (_baseSlotMoid != -1)
			width++;
		width += (short)_expansionSlotMoids.size();
		return width;
	}

	@Override
	public void addParentSlotMoid(long moid, int ordinal)
	{
		if (moid == -1)  // don't allow the useless -1 to be added.
			return;
		
		// The change is registered before either field is touched, and even when the moid is
		// already present.
		addObjectChangeProperty(ResourceData.PropertyType.BCM_REF_SLOT);
		
		// ordinal 1 is the base slot, anything else is an expansion slot
		if (ordinal == 1) {
			_baseSlotMoid = moid;
		} else {
			// Any ordinal other than 1, including 0 or a negative one, lands here and is appended.
			_expansionSlotMoids.add(moid);
			}
	}

	@Override
	public void removeParentSlotMoid(long moid)
	{
		addObjectChangeProperty(ResourceData.PropertyType.BCM_REF_SLOT);
		
		// The base slot is checked first, so a moid equal to the base slot is never looked for
		// among the expansions.
		if (_baseSlotMoid == moid) {
			_baseSlotMoid = -1;
		} else {
			// The long is boxed, so this removes the first matching moid by value rather than by
			// index; a moid that is not present leaves the list unchanged.
			_expansionSlotMoids.remove(moid);
		}
	}

	@Override
	public List<Long> getParentSlotMoids()
	{
		// A fresh list with the base slot first and the expansions after it, so callers can change
		// it without touching this blade's fields.
		ArrayList<Long> slotMoidList = new ArrayList<Long>();
		if (_baseSlotMoid != -1) {
			slotMoidList.add(_baseSlotMoid);
		}
		if (_expansionSlotMoids.size()>0) {
			slotMoidList.addAll(_expansionSlotMoids);
		}
		return slotMoidList;
	}
	
	/**
	 * Returns the base slot moid.
	 */
	public long getBaseSlotMoid()
	{
		if ((_baseSlotMoid == -1) && (_expansionSlotMoids.size() > 0)) {
			/* No base slot is set, so fall back to the first expansion slot moid. */
			return _expansionSlotMoids.get(0);
		}
		return _baseSlotMoid;
	}
	
	/**
	 * Returns the expansion slot moids.
	 */
	public List<Long> getExpansionSlotMoids()
	{
		// Returns the backing list itself, so changes made through it alter getWidth and
		// getParentSlotMoids without registering a change.
		return _expansionSlotMoids;
	}
	
	@Override
	/**
	 * If temperature is -1 (default), then the blade has not provided this data.
	 */
	public float getLeftAmbientTemp() {
		// Conversion is skipped for the -1 sentinel so it is never turned into a different number
		// in the chosen unit.
		if (isGlobalSettingsEnabled() && !(_leftAmbientTemp == -1)) {
			Float val = UnitTypeConverter.convertTo(_leftAmbientTemp, getThermalMeasurementUnit());
			return val;
		}
		return _leftAmbientTemp;
	}

	@Override
	public void setLeftAmbientTemp(float leftAmbientTemp) {
		// addProperty receives both the old and the new value, so it must run before the field is
		// overwritten.
		addProperty(PropertyType.LEFT_AMBIENT_TEMPERATURE, _leftAmbientTemp, leftAmbientTemp);
		_leftAmbientTemp = leftAmbientTemp;
	}

	@Override
	/**
	 * If temperature is -1 (default), then the blade has not provided this data.
	 */
	public float getRightAmbientTemp() {
		if (isGlobalSettingsEnabled() && !(_rightAmbientTemp == -1)) {
			Float val = UnitTypeConverter.convertTo(_rightAmbientTemp, getThermalMeasurementUnit());
			return val;
		}
		return _rightAmbientTemp;
	}

	@Override
	public void setRightAmbientTemp(float rightAmbientTemp) {
		addProperty(PropertyType.RIGHT_AMBIENT_TEMPERATURE, _rightAmbientTemp, rightAmbientTemp);
		_rightAmbientTemp = rightAmbientTemp;
	}
	
	@Deprecated
	public int getPresetBladeThrottleValue()
	{
		return _presetThrottle;
	}

	@Deprecated
	public void setPresetBladeThrottleValue(int presetBladeThrottleValue)
	{
		addProperty(PropertyType.BCS_PRESET_THROTTLE, _presetThrottle, presetBladeThrottleValue);
		_presetThrottle = presetBladeThrottleValue;
	}

	@Deprecated
	public int[] getCurrentCPUThrottleValuesPercent()
	{
		return _currentCPUThrottleValuesPercent;
	}

	@Deprecated
	public void setCurrentCPUThrottleValuePercent(int[] currentCPUThrottleValuesPercent)
	{
		addProperty(PropertyType.BCS_THROTTLE_VALUES, _currentCPUThrottleValuesPercent, currentCPUThrottleValuesPercent);
		_currentCPUThrottleValuesPercent = currentCPUThrottleValuesPercent;
	}

	public boolean getMetering()
	{
		return _meteringVal;
	}

	public void setMetering(boolean meteringVal)
	{
		// Unlike the other setters, this registers no property change.
		_meteringVal = meteringVal;
	}

	public int getBaseSlotNumber()
	{
		// Unlike getBaseSlotMoid, there is no fallback to an expansion slot: with no base slot the
		// result stays -1 and the database is not queried.
		int returnValue = -1;
		if (_baseSlotMoid != -1) 
		{
			AemDBServiceI dbService = Activator.getAemDbService(false);
			// The resource stored under the base slot moid must be a BladeCenterSlot for this cast
			// to succeed.
			BladeCenterSlot tempBCslot = (BladeCenterSlot) dbService.getResourceData(_baseSlotMoid, false);
	        returnValue = tempBCslot.getSlotNumber();
		}
		
		return returnValue;
	}

	@Override
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append(super.toString());
		ret.append("  width                    = " + getWidth() + "\n");
		ret.append("  metering                 = " + getMetering() + "\n");
		ret.append("  presetBladeThrottleValue = " + getPresetBladeThrottleValue() + "\n");
		int[] cputhrottle = getCurrentCPUThrottleValuesPercent();
		String s = "{";
		// Joins the values with commas, e.g. {10, 20} for two CPUs and {} for an empty array.
		for (int x = 0; x < cputhrottle.length; ++x) {
			s += cputhrottle[x];
			if (x != cputhrottle.length - 1) {
				s += ", ";
			}
		}
		s += "}";
		ret.append("  currentCPUThrottleValue  = " + s + "\n");
		ret.append("  leftAmbientTemperature  =" + getLeftAmbientTemp() + "\n");
		ret.append("  rightAmbientTemperature =" + getRightAmbientTemp() + "\n");
		// When no base slot is set, this shows the fallback first expansion moid.
		ret.append("  base slot                = " + getBaseSlotMoid() + "\n");
		List<Long> expansionSlotMoids = this.getExpansionSlotMoids();
		ret.append("  expansion slot moids:\n");
		if(expansionSlotMoids != null) {
			ret.append(" ");
			for(int x = 0; x < expansionSlotMoids.size(); ++x) {
				ret.append(" " + expansionSlotMoids.get(x));
			}
			ret.append("\n");
		}
		List<Long> slotList = this.getParentSlotMoids();
		ret.append("  slots:\n");
		if(slotList != null) {
			ret.append(" ");
			for(int x = 0; x < slotList.size(); ++x) {
				ret.append(" " + slotList.get(x));
			}
			ret.append("\n");
		}
		return ret.toString();
	}
	
	@Override
	public ServerCapabilities getResourceCapabilities() {
		ResourceCapabilities capabilities = super.getResourceCapabilities();
		if (capabilities != null)
		{
			// The superclass result is cast to ServerCapabilities, and output-power capability is
			// cleared on the returned object on every call.
			ServerCapabilities serverCap = (ServerCapabilities)capabilities;
			/* Blade Servers do not have an output power reading */
			serverCap.setOutputPowerCapable(false);
			return serverCap;
		}
			
		return null;
	}

	@Override
	public boolean isCostCalcCapable() {
		return false;
	}

	public Expansion getExpansion()
    {
        // Only the first expansion is returned; the result is null when there are none.
        if( hasExpansions() )
            return getExpansions()[0];
        return null;
    }

}
