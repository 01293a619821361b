/*
 * Represents a processor pool as an energy-managed resource that implements the capping and
 * savings interface. It stores only power saver settings, a hypervisor type and a parent GUID.
 * clearAllProperties and getAllProperties extend the inherited behaviour so that the nested power
 * saver settings are included, and capabilities are cleared as well.
 */
package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;

/**
 * Represents a processor pool.
 */
@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")
public class ProcessorPool extends EnergyManagedResource implements
		CappingSavingsCapableI {
	private PowerSaverSettings _powerSaverSettings = null;
	/**
	 * Starts as HYPTYPE_UNKNOWN rather than null; toString calls getString on it.
	 */
	private HypervisorType _hypervisorType = HypervisorType.HYPTYPE_UNKNOWN;
	
	/**
	 * An empty string until setParentGuid is called.
	 */
	private String _parentGuid = "";
	private static final long serialVersionUID = 1L;

	public ProcessorPool(){
		this.setType(ResourceType.PROCESSOR_POOL);
	}

			
	 @Override
    public ServerCapabilities getResourceCapabilities() {
        ResourceCapabilities capabilities = super.getResourceCapabilities();
        if (capabilities != null) {
            // The superclass holds the capabilities; this cast throws ClassCastException if they
            // are some other subtype.
            return (ServerCapabilities)capabilities;
        }
        return null;
    }
	 
	@Override
	public PowerCapSettings getPowerCapSettings() {
		return null;
	}

	@Override
	public void setPowerCapSettings(PowerCapSettings settings) {
	}
	@Override
	public PowerSaverSettings getPowerSaverSettings() {
		return _powerSaverSettings;
	}

	@Override
	public void setPowerSaverSettings(PowerSaverSettings settings) {
		_powerSaverSettings = settings;
	}
	
	@Override
	public HypervisorType getHypervisorType() {
		return _hypervisorType;
	}

	@Override
	public void setHypervisorType(HypervisorType newVal) {
		_hypervisorType = newVal;
	}

	/**
	 * Clears the properties of this pool and of the objects it contains.
	 */
	@Override
	public void clearAllProperties() {
		
		// Clears this pool's own properties first, then the nested capabilities and saver
		// settings, each only when present.
		super.clearAllProperties();

		//Clear ResourceCapabilities
		ServerCapabilities capabilities = getResourceCapabilities();
		if (capabilities != null) {
			capabilities.clearAllProperties();
		}

		//Clear PowerSaverSettings
		PowerSaverSettings pSaverSettings = getPowerSaverSettings();
		if (pSaverSettings != null) {
			pSaverSettings.clearAllProperties();
		}
	}

	@Override
	public List<ResourceProperty> getAllProperties() {
		List<ResourceProperty> properties = super.getAllProperties();
		if (_powerSaverSettings != null) {
			// Appends to the list returned by the superclass, so that list must be modifiable.
			properties.addAll(_powerSaverSettings.getProperties());
		}
		return properties;
	}
	
	public void setParentGuid(String newVal){
		_parentGuid = newVal;
	}
	
	public String getParentGuid(){
		return _parentGuid;
	}
	
	/**
	 * String representation of the object
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("processor pool " + this.getName() + "\n");
		ret.append("  hypervisorType      = "+this.getHypervisorType().getString()+"\n");
		ret.append(super.toString());
		ret.append("  parentGuid          = "+this.getParentGuid()+"\n");
		
		ret.append("  powerSaverSettings:\n");
		if( this.getPowerSaverSettings() != null )
		{
			// Appends the settings' own toString under the heading above; with no settings, only
			// the heading appears.
			ret.append(this.getPowerSaverSettings());
		}
		return ret.toString();
	}

}
