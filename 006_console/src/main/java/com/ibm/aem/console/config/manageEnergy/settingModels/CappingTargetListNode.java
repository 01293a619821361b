/*
 * Builds one row of the power-capping target table from a capable resource. The constructor reads
 * the resource's capabilities, cap limits and policy state, then turns them into three localized
 * properties (name, cap label and capping status), which getProperty serves from a map. The cap
 * limits recorded at construction feed generatePowerCapLabel, which shows a cap as an absolute
 * value plus its percentage of the span between min and max. generateUpdateProperties reuses that
 * label to build replacement cap and status properties for a new cap value, without touching the
 * stored map.
 */
package com.ibm.aem.console.config.manageEnergy.settingModels;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.console.config.manageEnergy.PowerCappingPageBean;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavIscPageTask;
import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavNodeId;
import com.ibm.usmi.console.navigator.model.NavProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(value = {"\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n"})
public class CappingTargetListNode extends NavNodeAdapter {
	
//	 Properties
	public static final String PROPID_NAME = "NAME";
	public static final String PROPID_POWER_CAP = "CURRENT_POWER_CAP";
	public static final String PROPID_CAPABILITY = "POWER_CAPPING";

	private static final String CAPPING_TARGET_LIST_NODE_TYPE = "CAPPING_TARGET_LIST_NODE";
	private static final Logger logger = Logger
			.getLogger("com.ibm.aem.console.config.manageEnergy.settingModels");
	
	// Fields
	private long _moid;
	// Both limits stay 0 when the user cannot set a power cap; in that case powerCap stays -1, so
	// the label is NONE and the limits are never used for a percentage.
	private int _pCapMax;
	private int _pCapMin;
	// Created lazily by setProperty; the constructor always reaches createProperties, so after
	// construction the map holds all three property ids.
	private Map<String, INavProperty> _properties;

	public CappingTargetListNode(CappingSavingsCapableI resource, Locale locale) {
		// The node id pairs the node type with the resource's moid, so each resource gets a
		// distinct id.
		super(new NavNodeId(CAPPING_TARGET_LIST_NODE_TYPE, String.valueOf(resource.getMoid())));
		setMoid(resource.getMoid());
		String name = resource.getName();
		String capability = null;
		// -1 marks "no cap to show"; generatePowerCapLabel treats any value <= 0 as NONE.
		int powerCap = -1;
		
		ServerCapabilities capabilities = resource.getServerCapabilities();
		if(capabilities.canUserSetPowerCap()){
			PowerCapSettings settings = resource.getPowerCapSettings();
			// Minimum cap depends on soft power capping support
			int pCapMinPossible;
			// With soft capping the lower bound is the soft minimum, so percentages are measured
			// from that lower floor rather than from the hard minimum.
			if(capabilities.isSoftPowerCappingCapable()){
				pCapMinPossible = settings.getPCapSoftMin(); 
			} else {
				pCapMinPossible = settings.getPCapMin(); 
			}
			setPCapMax(settings.getPCapMax());
			setPCapMin(pCapMinPossible);
			IPowerPolicyService policyService = 
				AemConsoleActivator.getServices().getPowerPolicyService(false);
			// check policy
			List<String> groupPolicies = policyService.getGroupCappingPoliciesForSystem(resource
					.getMoid());
			String systemPolicy = policyService.getSystemCappingPolicyForSystem(resource.getMoid());
			// A system policy or any group policy takes precedence: the status reads as under a
			// policy and no cap is shown, even if capping is enabled.
			boolean isUnderPolicy = 
				(systemPolicy != null) || (groupPolicies.size()>0); 
			if(isUnderPolicy){
				capability = AemStringFetcher
						.getString("UNDER_A_POWER_POLICY", locale);
			} else if(settings.isEnabled()) {
				// Only an enabled resource that is not under a policy shows its actual cap value.
				powerCap = settings.getPCap();
				capability = AemStringFetcher.getString("ENABLED", locale);
			} else{
				capability = AemStringFetcher.getString("DISABLED", locale);
			}
		} else {
			capability = AemStringFetcher.getString("NOT_SUPPORTED", locale);
		}
		createProperties(name, powerCap, capability, locale);
	}
	
//	 Create three properties (name, power cap, capability) and store them in map.
	private void createProperties(String name, int powerCap, String capability, Locale locale){
		ClassLoader loader = getClass().getClassLoader();
		String bundle = AemStringFetcher.getBundle();
		String powerCapLabel = generatePowerCapLabel(powerCap, locale); 
			
		NavProperty nameProp = new NavProperty(PROPID_NAME, name, 0, loader, bundle);
		NavProperty powerCapProp = new NavProperty(PROPID_POWER_CAP, powerCapLabel, 0, loader, bundle);
		NavProperty capabilityProp = new NavProperty(PROPID_CAPABILITY, capability, 0, loader, bundle);
		
		Map<String, String> map = new HashMap<String, String>();
		// Task parameters point the properties page at this resource: root is its moid and hint
		// selects the PROPERTIES view.
		map.put("root", String.valueOf(getMoid()));
		map.put("hint", "PROPERTIES");
		NavIscPageTask nameTask = new NavIscPageTask("PROPERTIES",
				"com.ibm.usmi.console.resnav.navigationElement", map,false,
				loader, bundle); 
		// Only the name property carries a task, so the name is the clickable entry for the row.
		nameProp.setTask(nameTask);
		
		setProperty(PROPID_NAME, nameProp);
		setProperty(PROPID_POWER_CAP, powerCapProp);
		setProperty(PROPID_CAPABILITY, capabilityProp);
		
		if(logger.isLoggable(Level.FINEST)){
			logger.finest("Created CappingTargetListNode with the following properties:"
				+ "\n\tmoid:       " + getMoid()
				+ "\n\tname:       " + name
				+ "\n\tpower cap:  " + powerCapLabel
				+ "\n\tcapability: " + capability);
		}
	}
	
	// Derives the status only from powerCap > 0, ignoring policy, and returns the cap and status
	// properties in that order; the stored _properties map is left unchanged.
	public List<INavProperty> generateUpdateProperties(int powerCap, Locale locale){
		List<INavProperty> properties = new ArrayList<INavProperty>();
		String powerCapLabel = generatePowerCapLabel(powerCap, locale);
		
		// Enabled/Disabled
		String capability = null;
		if(powerCap >0) {					
			capability = AemStringFetcher.getString("ENABLED", locale);
		} else {
			capability = AemStringFetcher.getString("DISABLED", locale);
		}
			
		ClassLoader loader = getClass().getClassLoader();
		String bundle = AemStringFetcher.getBundle();
		NavProperty powerCapProp = new NavProperty(PROPID_POWER_CAP, powerCapLabel, 0, loader, bundle);
		NavProperty capabilityProp = new NavProperty(PROPID_CAPABILITY, capability, 0, loader, bundle);
		
		properties.add(powerCapProp);
		properties.add(capabilityProp);
		return properties;
	}
	
	private String generatePowerCapLabel(int powerCap, Locale locale){
		String powerCapLabel = null;
		
		if(powerCap <=0) {
			powerCapLabel = AemStringFetcher.getString("NONE", locale);
		} else {
			String absoluteLabel = null;
			// The unit is read from the global setting at call time: watts go through a localized
			// format string, while BTU appends an abbreviation to the raw number.
			if (PowerCappingPageBean.getCurrentPowerUnitType() == GlobalSettingsAccess.PowerUnitType.WATTS){
				absoluteLabel = AemStringFetcher.getString("POWER_CAPPING_WATTS_UNITS", locale, powerCap);
			} else {
				String btuAbbreviation = AemStringFetcher.getString("POWER_CAPPING_BTU_ABBREVIATION", locale);
				absoluteLabel = powerCap + btuAbbreviation;
			}
			// Percentage of the cap within [min, max]; for example, max 400, min 200 and cap 300
			// give range 200, capValue 100 and 50 percent.
			double range = this.getPCapMax() - this.getPCapMin();
			double capValue = powerCap - this.getPCapMin();
			double capPercent = capValue/range*100.0;
			String capPercentString = PowerCappingPageBean.formatDoubleString(capPercent);
			String percentLabel = AemStringFetcher.getString("POWER_CAPPING_PERCENTAGE_UNITS", locale, capPercentString);
			String parentesisLabel = AemStringFetcher.getString("IN_PARENTESIS", locale, percentLabel);
			powerCapLabel = absoluteLabel + " " + parentesisLabel;
		}
		return powerCapLabel;
	}
	
	// The order is fixed as name, power cap, capability.
	public List<INavProperty> getProperties() throws NavException {
		ArrayList<INavProperty> properties = new ArrayList<INavProperty>();
		properties.add(getProperty(PROPID_NAME));
		properties.add(getProperty(PROPID_POWER_CAP));
		properties.add(getProperty(PROPID_CAPABILITY));
		return properties;
	}
	
	@Override
	public INavProperty getProperty(String propertyId) throws NavException {
		// Returns null for an id that was never stored.
		return _properties.get(propertyId);
	}
	
	private void setProperty(String key, INavProperty property) {
		if (_properties == null) {
			_properties = new HashMap<String, INavProperty>();
		}
		_properties.put(key, property);
	}

	/**
	 * @return the moid
	 */
	public long getMoid() {
		return _moid;
	}

	/**
	 * @param moid the moid to set
	 */
	private void setMoid(long moid) {
		this._moid = moid;
	}

	/**
	 * @return the pCapMax
	 */
	public int getPCapMax() {
		return _pCapMax;
	}

	/**
	 * @return the pCapMin
	 */
	public int getPCapMin() {
		return _pCapMin;
	}

	/**
	 * @param pCapMax the pCapMax to set
	 */
	private void setPCapMax(int pCapMax) {
		this._pCapMax = pCapMax;
	}

	/**
	 * @param pCapMin the pCapMin to set
	 */
	private void setPCapMin(int pCapMin) {
		this._pCapMin = pCapMin;
	}
	
}
