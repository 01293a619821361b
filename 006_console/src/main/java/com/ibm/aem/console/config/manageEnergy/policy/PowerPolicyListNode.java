/*
 * Represents one power policy as a navigator node, using the policy fetched by id from the power
 * policy service. The constructor fills a map of localized NavProperty values keyed by the PROPID
 * and mode constants, and it picks those keys by the kind of policy. Power-capping policies get a
 * cap type, a power type and a value, plus BTU variants when the cap is absolute. System power
 * mode policies get the saver mode and, in dynamic mode, its option. getProperties later chooses
 * which map keys to show, so it and the constructor must agree on the keys each policy kind
 * stores. getPropertiesTasks supplies a properties task bound to the policy id.
 */
package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerCappingPolicy;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.aem.console.config.manageEnergy.energyPolicyProperties.EnergyPolicyPropertiesTask;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavNodeStyle;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavImage;
import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavNodeId;
import com.ibm.usmi.console.navigator.model.NavNodeStyle;
import com.ibm.usmi.console.navigator.model.NavProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

/**
 * The node id and the label both come from the policy name, while _policyID is what the service
 * and the properties task use.
 */
public class PowerPolicyListNode extends NavNodeAdapter {

	public final static String PROPID_NAME = "NAME";
	public final static String PROPID_TYPE = "TYPE";
	public final static String PROPID_TARGETS = "TARGETS";
	public final static String PROPID_DESCRIPTION = "DESCRIPTION";
	public final static String PROPID_POWER_CAP_TYPE = "POWER_CAPPING_CAP_TYPE";
	public final static String PROPID_POWER_CAP_POWER_TYPE = "POWER_CAPPING_POWER_TYPE";
	public final static String PROPID_POWER_CAP_VALUE = "POWER_CAPPING_CAP_VALUE";
	public final static String PROPID_POWER_CAP_TYPE_BTU = "POWER_CAPPING_CAP_TYPE_BTU";
	public final static String PROPID_POWER_CAP_VALUE_BTU = "POWER_CAPPING_CAP_VALUE_BTU";
	public final static String PROPID_POWER_CAP_OFF = "ACTIVATE_POWER_CAPPING_SUMMARY_LABEL";
	public final static String POWER_SAVER_MODE = "POWER_SAVER_MODE";
	public static final String POWER_SAVING_DYNAMIC_OPTION = "POWER_SAVING_DYNAMIC_OPTION";

	/**
	 * Key passed to the power policy service and to the properties task; the name, not this id,
	 * goes into the NavNodeId.
	 */
	private String _policyID;
	private String _name;
	private String _policyType;
	/**
	 * Display values by property id, filled only in the constructor; which keys exist depends on
	 * the policy kind and on its cap or saver mode.
	 */
	private Map<String, INavProperty> _properties;
	/**
	 * Created by getNodeStyle on its first call and reused afterwards.
	 */
	private INavNodeStyle _style;
	private String _bundle;
	private Locale _locale = null;
	/**
	 * Fetched once at construction; getProperties reads its cap type and saver mode again on each
	 * call, while the map values stay as the constructor computed them.
	 */
	private PowerPolicy _policy;
    /**
     * Stays null unless the policy is a PowerCappingPolicy; getProperties compares it with
     * ABSOLUTE to choose between the watt and BTU entries.
     */
    private PowerCappingPolicy.PowerCapType _capType = null;
	public static final String POWER_POLICIES_LIST_NODE_TYPE = "POWER_POLICIES_LIST_NODE";

	
	/**
	 * Name, type, targets and description are stored as given. Cap and saver entries are derived
	 * from the policy the service returns for policyID. If that policy is neither a capping nor a
	 * power mode policy, only the four basic entries are added; this includes null, since
	 * instanceof is false for null.
	 */
	public PowerPolicyListNode(String policyID, String name, String type, String targets, String description, Locale locale){
		super(new NavNodeId(POWER_POLICIES_LIST_NODE_TYPE, name));
		this._policyID = policyID;
		this._name = name;
		this._policyType = type;
		this._locale = locale;
		this._properties = new HashMap<String, INavProperty>();
		ClassLoader loader = this.getClass().getClassLoader();
		// This bundle name is passed, with the class loader, to every NavProperty and to the node
		// style.
		_bundle = AemStringFetcher.getBundle();
		
		NavProperty nameProp = new NavProperty(PROPID_NAME, name, 31, loader, _bundle);
		NavProperty typeProp = new NavProperty(PROPID_TYPE, type, 0, loader, _bundle);
		NavProperty targetsProp = new NavProperty(PROPID_TARGETS, targets, 0, loader, _bundle);
		NavProperty descriptionProp = new NavProperty(PROPID_DESCRIPTION, description, 0, loader, _bundle);
				
		_properties.put(PROPID_NAME, nameProp);
		_properties.put(PROPID_TYPE, typeProp);
		_properties.put(PROPID_TARGETS, targetsProp);
		_properties.put(PROPID_DESCRIPTION, descriptionProp);
		
		IPowerPolicyService policyService = AemConsoleActivator.getServices().getPowerPolicyService(true);
		_policy = policyService.getPolicy(_policyID);
		if (_policy instanceof PowerCappingPolicy) {
			
			PowerCappingPolicy powerCapPolicy = (PowerCappingPolicy) _policy;
			_capType = powerCapPolicy.getPowerCapType();
			// Group policies are labelled AC for input power and DC otherwise, and other capping
			// policies are labelled input power cap or plain power cap; both the absolute and
			// percent branches reuse this label.
			String powerType = powerCapPolicy instanceof GroupPowerCappingPolicy ? (powerCapPolicy.getPowerCapPowerType() == PowerCappingPolicy.PowerCapPowerType.INPUT ? AemStringFetcher
					.getString("AC_POWER_CAP", _locale) : AemStringFetcher
					.getString("DC_POWER_CAP", _locale)) : (powerCapPolicy
					.getPowerCapPowerType() == PowerCappingPolicy.PowerCapPowerType.INPUT ? AemStringFetcher
					.getString("INPUT_POWER_CAP", _locale) : AemStringFetcher
					.getString("POWER_CAP", _locale));

			// Absolute caps store both a watt and a BTU per hour variant, so getProperties can
			// pick one by the global unit setting without converting again.
			if (_capType == PowerCappingPolicy.PowerCapType.ABSOLUTE) {
				_properties.put(
						PROPID_POWER_CAP_TYPE,
						new NavProperty(PROPID_POWER_CAP_TYPE, AemStringFetcher
								.getString("POWER_CAP_TYPE_WATTS_DC", _locale), 0, loader, _bundle));
				_properties.put(
						PROPID_POWER_CAP_POWER_TYPE,
						new NavProperty(PROPID_POWER_CAP_POWER_TYPE,
								powerType, 0, loader, _bundle));
				_properties.put(PROPID_POWER_CAP_VALUE, new NavProperty(
						PROPID_POWER_CAP_VALUE, Integer.toString(powerCapPolicy.getAbsolutePowerCap()),
						0, loader, _bundle));
				_properties.put(
						PROPID_POWER_CAP_TYPE_BTU,
						new NavProperty(PROPID_POWER_CAP_TYPE_BTU, AemStringFetcher
								.getString("POWER_CAP_TYPE_BTU_PER_HOUR", _locale), 0, loader,
										_bundle));
				// The BTU value is truncated by intValue, not rounded: a converted 341.9 is shown
				// as 341.
				float temp = (float) powerCapPolicy.getAbsolutePowerCap();
				Float tempFloat = DataConverter.convertWattsToBTUHours(temp);
				int powerCapValue = tempFloat.intValue();
				_properties.put(PROPID_POWER_CAP_VALUE_BTU,
						new NavProperty(PROPID_POWER_CAP_VALUE_BTU, Integer
								.toString(powerCapValue), 0, loader, _bundle));

			} else if (PowerCappingPolicy.PowerCapType.PERCENT == powerCapPolicy.getPowerCapType()) {
				// Percent caps get no BTU entries, since getProperties only asks for them when the
				// cap type is ABSOLUTE.
				_properties.put(
						PROPID_POWER_CAP_TYPE,
						new NavProperty(PROPID_POWER_CAP_TYPE, AemStringFetcher
								.getString("POWER_CAP_TYPE_PERCENTAGE", _locale), 0, loader, _bundle));
				_properties.put(
						PROPID_POWER_CAP_POWER_TYPE,
						new NavProperty(PROPID_POWER_CAP_POWER_TYPE,
								powerType, 0, loader, _bundle));
				_properties.put(PROPID_POWER_CAP_VALUE, new NavProperty(
						PROPID_POWER_CAP_VALUE, Integer.toString(powerCapPolicy.getPercentPowerCap()),
						0, loader, _bundle));
			} else {
				// Any cap type other than ABSOLUTE or PERCENT is shown only as a localized No
				// under the power capping summary key.
				_properties.put(
						PROPID_POWER_CAP_OFF,
						new NavProperty(PROPID_POWER_CAP_OFF, AemStringFetcher
								.getString("NO", _locale), 0, loader, _bundle));

			}
		} else if (_policy instanceof SystemPowerModePolicy) {
			SystemPowerModePolicy saverPolicy = (SystemPowerModePolicy)_policy;
			// Only dynamic mode also stores a dynamic option entry, whose text depends on whether
			// the mode favors performance or power.
			if (PowerSaverMode.PowerSaverValue.DYNAMIC == saverPolicy.getPowerSaverMode().getPowerSaverValue()) {
				_properties.put(POWER_SAVER_MODE, new NavProperty(POWER_SAVER_MODE, AemStringFetcher
						.getString("POWER_SAVING_MODE_DYNAMIC", _locale), 0, loader, _bundle));
				if(saverPolicy.getPowerSaverMode().isFavorPerformance()){
					_properties.put(POWER_SAVING_DYNAMIC_OPTION, new NavProperty(POWER_SAVING_DYNAMIC_OPTION, AemStringFetcher
							.getString("POWER_SAVING_DYNAMIC_OPTION_PERFORMANCE", _locale), 0, loader, _bundle));					
				}else{
					_properties.put(POWER_SAVING_DYNAMIC_OPTION, new NavProperty(POWER_SAVING_DYNAMIC_OPTION, AemStringFetcher
							.getString("POWER_SAVING_DYNAMIC_OPTION_POWER", _locale), 0, loader, _bundle));					
				}
			} else if (PowerSaverMode.PowerSaverValue.STATIC_HIGH_PERFORMANCE == saverPolicy.getPowerSaverMode().getPowerSaverValue()) {
				_properties.put(POWER_SAVER_MODE, new NavProperty(POWER_SAVER_MODE, AemStringFetcher
						.getString("POWER_SAVING_MODE_STATIC_HIGH", _locale), 0, loader, _bundle));
			} else if (PowerSaverMode.PowerSaverValue.STATIC_POWER_SAVER == saverPolicy.getPowerSaverMode().getPowerSaverValue()) {
				_properties.put(POWER_SAVER_MODE, new NavProperty(POWER_SAVER_MODE, AemStringFetcher
						.getString("POWER_SAVING_MODE_STATIC_LOW", _locale), 0, loader, _bundle));
			} else if (PowerSaverMode.PowerSaverValue.INHERIT == saverPolicy.getPowerSaverMode().getPowerSaverValue()) {
				_properties.put(POWER_SAVER_MODE, new NavProperty(POWER_SAVER_MODE, AemStringFetcher
						.getString("POWER_SAVING_MODE_INHERIT", _locale), 0, loader, _bundle));
			} else if (PowerSaverMode.PowerSaverValue.UNKNOWN == saverPolicy.getPowerSaverMode().getPowerSaverValue()) {
				// If the saver value matches none of these five, no POWER_SAVER_MODE entry is
				// stored.
				_properties.put(POWER_SAVER_MODE, new NavProperty(POWER_SAVER_MODE, AemStringFetcher
						.getString("UNKNOWN", _locale), 0, loader, _bundle));
			}
		}
	}
	
	@Override
	public String getLabel() {
		return _name;
	}

	/**
	 * Builds the display list in a fixed order: name, type, description, then the entries for the
	 * policy kind; targets is stored but not listed. getProperty returns null for a key the
	 * constructor did not put, so the keys chosen here must match the constructor's branches.
	 */
	public List<INavProperty> getProperties() throws NavException {
		ArrayList<INavProperty> props = new ArrayList<INavProperty>();
		props.add(getProperty(PROPID_NAME));
		props.add(getProperty(PROPID_TYPE));
		props.add(getProperty(PROPID_DESCRIPTION));
		if (this._policy instanceof PowerCappingPolicy) {
			PowerCappingPolicy powerCapPolicy = (PowerCappingPolicy) this._policy;
			// Reads the cap type from the policy again rather than from _capType; OFF lists only
			// the summary entry.
			if (PowerCappingPolicy.PowerCapType.OFF == powerCapPolicy.getPowerCapType()) {
				props.add(getProperty(PROPID_POWER_CAP_OFF));
			} else {
				if (_capType == PowerCappingPolicy.PowerCapType.ABSOLUTE) {

					// The unit setting is read on every call, so switching between watts and BTU
					// per hour changes the listed entries without rebuilding the node.
					GlobalSettingsAccess.PowerUnitType powerUnitType = GlobalSettingsAccess
							.getInstance().getPowerUnits();

					if (powerUnitType == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
						props.add(getProperty(PROPID_POWER_CAP_TYPE_BTU));
						props.add(getProperty(PROPID_POWER_CAP_POWER_TYPE));
						props.add(getProperty(PROPID_POWER_CAP_VALUE_BTU));
					} else {
						props.add(getProperty(PROPID_POWER_CAP_TYPE));
						props.add(getProperty(PROPID_POWER_CAP_POWER_TYPE));
						props.add(getProperty(PROPID_POWER_CAP_VALUE));
					}
				} else {
					// Percent caps always list the plain type, power type and value entries.
					props.add(getProperty(PROPID_POWER_CAP_TYPE));
					props.add(getProperty(PROPID_POWER_CAP_POWER_TYPE));
					props.add(getProperty(PROPID_POWER_CAP_VALUE));
				}
			}
		} else if(_policy instanceof SystemPowerModePolicy){
			props.add(getProperty(POWER_SAVER_MODE));
			SystemPowerModePolicy saverPolicy = (SystemPowerModePolicy) _policy;
			// Both branches add the same key; the stored text already differs by favor
			// performance, as decided in the constructor.
			if (PowerSaverMode.PowerSaverValue.DYNAMIC == saverPolicy.getPowerSaverMode().getPowerSaverValue()) {
				if(saverPolicy.getPowerSaverMode().isFavorPerformance()){
					props.add(getProperty(POWER_SAVING_DYNAMIC_OPTION));
				}else{
					props.add(getProperty(POWER_SAVING_DYNAMIC_OPTION));
				}
				
			}
		}

		return props;
	}


	@Override
	public INavProperty getProperty(String propertyId) throws NavException {
		// A plain map lookup, so an unknown or unset id yields null rather than an exception.
		INavProperty prop = _properties.get(propertyId);
		return prop;
	}

	public INavNodeStyle getNodeStyle() {
	    // The resource image and symbol image for this node style
	    // are retrieved from NavImage.getDefaultResourceImages.
		if (_style == null) {
			// Uses the node type from the NavNodeId and the POWER_POLICIES_TASK_TITLE key from the
			// shared bundle.
			_style = new NavNodeStyle(this.getNodeType(), NavImage.getDefaultResourceImages(), "POWER_POLICIES_TASK_TITLE", this.getClass().getClassLoader(), _bundle);
		}
		return _style;
	}

	/**
	 * Returns one EnergyPolicyPropertiesTask targeting this node within the caller's context,
	 * carrying the policy id both in its constructor and as a data parameter.
	 */
	public List<INavTask> getPropertiesTasks(List<INavNode> targetContext) {
		List<INavNode> targets = new ArrayList<INavNode>();
		targets.add(this);
		ArrayList<INavTask>  tasks = new ArrayList<INavTask>();
		INavTask task = new EnergyPolicyPropertiesTask(_policyID); 
		task.setTargets(targetContext, targets);
		tasks.add(task);
		List<Property> dataParms = new ArrayList<Property>();
		try {
			dataParms.add(new Property("com.ibm.aem.console.policy.id", _policyID));
		} catch (ResourceCollectionException rce) {
			// If the Property cannot be built, a warning is logged and the task still gets the
			// empty parameter list, so callers receive the task either way.
			if (Log.logger.isLoggable(Level.WARNING)) {
				Log.logger.log(Level.WARNING, "error " + rce);
			}
		}
		task.setDataParameters(dataParms);
		return tasks;
	}

	/**
	 * @return _policyID
	 */
	public String getPolicyID() {
	    return _policyID;
	}

	/**
	 * @return _name
	 */
	public String getPolicyName() {
	    return _name;
	}

	/**
	 * @return _policyType
	 */
	public String getPolicyType() {
	    return _policyType;
	}
	
	
}
