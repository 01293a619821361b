package com.ibm.aem.common.resource;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.UnitTypeConverter;

import java.util.Vector;

/**
 * ZHybrid represents a zHybrid object
 */
public class ZHybrid extends EnergyManagedResource implements LabelPowerInI, CostCalculatorI, CappingSavingsCapableI {

	private static final long serialVersionUID = 1L;

	private SystemZ _zCEC = null;
	private Vector<BladeCenter> _zBCs = null;
	private int _labelPowerIn = -1;
	private float _priceKWh = -1.0f;
	private String _priceCurrencyType = "";
	private float _coolingMultiplier = -1.0f;
	private String _version = "";
	private PowerCapSettings _pCapSettings = null;
	private PowerSaverSettings _powerSaverSettings = null;
	
	/**
	 * Starts with the global cooling, currency and price-per-kWh settings; the per-object setters
	 * below override them and record the change.
	 */
	public ZHybrid(){
		this.setRackGS();
		this.setType(ResourceType.ZHYBRID);
	}
		
		
	/**
	 * Sets global property
	 * 
	 */
	protected void setRackGS(){
		_coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
		_priceCurrencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
		_priceKWh = GlobalSettingsAccess.getInstance().getPriceKWh();	
	}
	
	
	/**
	 * Add a SystemZ server to this zHybrid
	 * @param zCEC SystemZ server to add
	 */
	public void addZCEC(SystemZ zCEC){
		// Only one SystemZ server is held; a second add is ignored without recording a change, so
		// call removeZCEC first to replace it.
		if (null != _zCEC)
			return;
		
		addObjectChangeProperty(PropertyType.ZHYBRID_ZCEC);
		_zCEC = zCEC;
	}
	
	/**
	 * Remove the SystemZ server from this zHybrid
	 */
	public void removeZCEC(){
		if (null == _zCEC){}
		// Records a change even when no server was attached.
		addObjectChangeProperty(PropertyType.ZHYBRID_ZCEC);
		_zCEC = null;
	}
	
	/**
	 * Get SystemZ server from this zHybrid
	 * @return SystemZ server
	 */
	public SystemZ getZCEC(){
		if (null == _zCEC){}
		return _zCEC;
	}
	
	/**
	 * Add a BladeCenter to this zHybrid
	 * @param zBC BladeCenter to add
	 */
	public void addZBC(BladeCenter zBC){
		if (_zBCs == null)
			_zBCs = new Vector<BladeCenter>();
		// Duplicates (by equals) are ignored, and a change is recorded only when the list actually
		// grows.
		if (!_zBCs.contains(zBC)){
			_zBCs.add(zBC);
			addObjectChangeProperty(PropertyType.ZHYBRID_ZBC);
		}		
	}
	
	/**
	 * Remove a BladeCenter form this zHybrid
	 * @param zBC BladeCenter to remove
	 */
	public void removeZBC(BladeCenter zBC){
		if (null == _zBCs)
			return;
		// Records a change only if the BladeCenter was present; removing an unknown one, or
		// removing before any add, is a no-op.
		if (_zBCs.remove(zBC))
			addObjectChangeProperty(PropertyType.ZHYBRID_ZBC);
	}
	
	/**
	 * Get all BladeCenters from this zHybrid
	 * @return Array of BladeCenters
	 */
	public BladeCenter[] getZBCs(){
		// Never returns null; callers get an empty array when no BladeCenter was ever added.
		if (null == _zBCs)
			return new BladeCenter[0];
		// Returns a copy, so changing the array does not change this zHybrid's list.
		BladeCenter[] zBCs = new BladeCenter[_zBCs.size()];
		_zBCs.copyInto(zBCs);
		return zBCs;	
	}
	
	
	/**
	 *  Return the copy in the label for Power In
	 */
	public int getLabelPowerIn() {
		// -1 means "not set" and is returned unconverted; otherwise, when global settings are on,
		// the stored value is converted to the current power unit and truncated to int.
		if(isGlobalSettingsEnabled() && _labelPowerIn!=-1 ){
		Float val = UnitTypeConverter.convertTo(_labelPowerIn, getPowerMeasurementUnit());
		return val.intValue();
		}
		else 
			return _labelPowerIn;
	}

	/**
	 * Set the label for Power In
	 */
	public void setLabelPowerIn(int power) {
		// Records the old and new value before overwriting the field.
		addProperty(PropertyType.LABEL_POWER_IN, _labelPowerIn, power);
		_labelPowerIn = power;	
	}

	/**
	 * Set the cost to process 1 kWh
	 */	
	public void setPriceKWh(float price) {
		addProperty(PropertyType.PRICE_KWH, _priceKWh, price);
		_priceKWh = price;
	}

	/**
	 * Get the cost to process 1 kWh
	 */	
	public float getPriceKWh() {
		return _priceKWh;
	}

	/**
	 * Set the price currency type
	 */	
	public void setPriceCurrencyType(String type) {
    	addProperty(PropertyType.PRICE_CURRENCY_TYPE, _priceCurrencyType, type);
		_priceCurrencyType = type;
	}

	/**
	 * Get the price currency type
	 */	
	public String getPriceCurrencyType() {
		return _priceCurrencyType;
	}	
	
	/**
	 * Set the cooling multiplier
	 */
	public void setCoolingMultiplier(float multiplier) {
		addProperty(PropertyType.COOLING_MULTIPLIER, _coolingMultiplier, multiplier);
		_coolingMultiplier = multiplier;
	}

	/**
	 * Get the cooling multiplier
	 */	
	public float getCoolingMultiplier() {
		return _coolingMultiplier;
	}	
	

	public String getVersion() {
		return _version;

	}
	
	public void setVersion(String version) {
		_version = version;
	}
	

	public ServerCapabilities getResourceCapabilities(){
		return super.getServerCapabilities();
	}
		
	public PowerCapSettings getPowerCapSettings(){
		return _pCapSettings;
	}	
	
	public void setPowerCapSettings(PowerCapSettings settings){
		_pCapSettings = settings;
	}	
	
	public PowerSaverSettings getPowerSaverSettings(){
		return _powerSaverSettings;
	}
	
	public void setPowerSaverSettings(PowerSaverSettings settings){
		this._powerSaverSettings = settings;
	}
	
	
	/**
	 * Print a string form of this zHybrid
	 * @return String form of this zHybrid
	 */
	public String toString(){
		// Nested settings, the server and each BladeCenter are printed only when present; the
		// header lines are always written.
		StringBuffer ret = new StringBuffer();
		
		ret.append("zHybrid " + this.getName() +"\n");
		ret.append(super.toString());
		ret.append("  labelPowerIn = " + this.getLabelPowerIn() + "\n");
		ret.append("  priceKWH = " + this.getPriceKWh() + "\n");
		ret.append("  priceCurrencyType = " + this.getPriceCurrencyType() + "\n");
		ret.append("  coolingMultiplier = " + this.getCoolingMultiplier() + "\n");
		ret.append("  version = " + this.getVersion() + "\n");
		ret.append("  pCapSettings:\n");
		if (null != getPowerCapSettings())
			ret.append(getPowerCapSettings());
		ret.append("  powerSaverSettings:\n");
		if (null != getPowerSaverSettings())
			ret.append(getPowerSaverSettings());
		ret.append("  zCEC = \n");
		ret.append((null != _zCEC)?_zCEC.toString():"");
		ret.append("  zBCs = " + this.getZBCs().length + "\n");
		for (BladeCenter zBC : this.getZBCs())
			ret.append(zBC.toString());
				
		return ret.toString();
	}

}
