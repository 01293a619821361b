/*
 * Builds the power-saving target table for the console navigator. The constructor loads the
 * capable resources and summarizes each one's supported saving modes and current mode into a
 * SavingTargetListNode. It then registers itself in the user session under a key built from the
 * activation context, so later code can find it and push updates. updateNodesPowerSaving matches
 * moids to nodes and fires property-change events carrying new power-mode text. As a column
 * constructor, it serves persisted column descriptors when present and otherwise defaults of name
 * (sorted ascending), current mode and available modes.
 */
package com.ibm.aem.console.config.manageEnergy.settingModels;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.console.config.manageEnergy.PowerSettingsPageBase;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.INavTableColumnConstructor;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.NavCollectionAdapter;
import com.ibm.usmi.console.navigator.model.NavProperty;
import com.ibm.usmi.console.navigator.model.NavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.ext.UsmiTableColumnPersistence;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;

@Copyright(value = {"\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n"})
public class SavingTargetListCollection extends NavCollectionAdapter implements
		INavTableColumnConstructor {

	// Identifiers
	public static final String SAVING_TARGET_LIST_COLLECTION_ID = "SAVING_TARGET_LIST_COLLECTION";

	// Fields
	public static final String SAVING_TARGET_LIST_KEY = "SAVING_TARGET_LIST_KEY";
	private static final String COLUMN_PERSISTENCE_KEY = "SAVING_TARGET_LIST_COLUMN_DESCRIPTORS";
	private static final Logger logger = Logger
			.getLogger("com.ibm.aem.console.config.manageEnergy.settingModels");
	// Set once in the constructor and used as the session attribute name for this collection.
	private String _sessionKey;
	// These three lists are caches filled on first use by their getters.
	private List<INavTableColumnDescriptor> _columns = null;
	private List<INavTableColumnDescriptor> _availableColumns = null;
	private List<INavTableColumnDescriptor> _defaultColumns = null;

	public SavingTargetListCollection() {
		List<CappingSavingsCapableI> resources = 
				PowerSettingsPageBase.getCapableObjects(null);
		Locale locale = UIFacesUtils.getLocale(FacesContext.getCurrentInstance());		
		
		// parse power saving resources
		readResourcesSettings(resources, locale);		
		
		// Generate session key and put this navigator into session
		IUserInterfaceActivationContext context = (IUserInterfaceActivationContext) UIFacesUtils
				.getSessionAttribute("ACTIVATION_CONTEXT_KEY");
		String sessionKey = generateSessionKey(context);
		// The field must be set before the next lines, because setAttribute reads _sessionKey
		// rather than the local variable.
		setSessionKey(sessionKey);
		ISession session = ThreadContextService.getCurrent().getSession();
		session.setAttribute(_sessionKey, this);
		
		if(logger.isLoggable(Level.FINEST)){
			logger.finest("Power saving settings resource navigator was registered with the session key: " + sessionKey);
		}
	}
	
	// Adds one node per resource, in list order, with the name, current power mode and capability
	// text computed below.
	private void readResourcesSettings(List<CappingSavingsCapableI> resources, Locale locale){
		// Loop through all user settable objects
		for (int r = 0; r < resources.size(); r++) {
			// parse power saver settings
			CappingSavingsCapableI resource = resources.get(r);
			String name = resource.getName();
			// Starts empty so that ", " is inserted only between entries; a resource that is
			// static and dynamic capable gets "static, dynamic", always in the order static,
			// inherit, dynamic.
			String savingCapability = "";
			String powerMode = null;
			
			ServerCapabilities capabilities = resource.getServerCapabilities();
			// Static power saver capable
			boolean staticCapable = capabilities.isPowerSaverCapable();
			// Dynamic power saver capable
			boolean dynamicCapable = capabilities.isPowerSavingsCapable();
			// Inherit power saver capable
			boolean inheritCapable = capabilities.isPSavInheritCapable();
			if (staticCapable) {
				savingCapability = AemStringFetcher.getString(
						"POWER_SAVING_MODE_STATIC_LOW", locale);
			}
			if (inheritCapable) {
				if(!(savingCapability.equals(""))){
					savingCapability = savingCapability + ", ";
				}
				savingCapability = savingCapability + AemStringFetcher.getString(
						"POWER_SAVING_MODE_INHERIT", locale);
			}
			if (dynamicCapable) {
				if(!(savingCapability.equals(""))){
					savingCapability = savingCapability + ", ";
				}
				savingCapability = savingCapability + AemStringFetcher.getString(
						"POWER_SAVING_MODE_DYNAMIC", locale);
			}
			// Inherit capability alone does not count. Without static or dynamic support the text
			// is replaced by NOT_SUPPORTED, the mode is NONE and the policy service is not
			// queried.
			if (!staticCapable && !dynamicCapable) {
				savingCapability = AemStringFetcher.getString("NOT_SUPPORTED",
						locale);
				powerMode = AemStringFetcher.getString("NONE", locale);
			} else {
				IPowerPolicyService policyService = AemConsoleActivator.getServices()
						.getPowerPolicyService(false);
				// check policy
				boolean isUnderPolicy = policyService.getSystemModePolicyForSystem(resource
						.getMoid()) != null;
				PowerSaverSettings settings = resource.getPowerSaverSettings();
				boolean staticEnabled = settings.isStaticPowerSaverEnabled();
				boolean dynamicEnabled = settings.isDynamicPowerSaverEnabled();
				boolean inheritEnabled = settings.isSettingInherited();
				boolean derivedEnabled = settings.isDerived();
				// Mode precedence is static, then dynamic, then inherit, then derived, with the
				// static-high text as the fallback when none is enabled.
				if (staticEnabled) {
					powerMode = AemStringFetcher.getString(
							"POWER_SAVING_MODE_STATIC_LOW", locale);
				} else if (dynamicEnabled) {
					powerMode = AemStringFetcher.getString(
							"POWER_SAVING_MODE_DYNAMIC", locale);
					// The performance/power option is appended only when the hardware supports
					// performance boost, e.g. "dynamic, performance".
					if(capabilities.isPerfBoostCapable()){
						powerMode = powerMode + ", ";
						if (settings.isPerformanceBoostEnabled()) {
							powerMode = powerMode + AemStringFetcher.getString(
									"POWER_SAVING_DYNAMIC_OPTION_PERFORMANCE", locale);
						} else {
							powerMode = powerMode + AemStringFetcher.getString(
									"POWER_SAVING_DYNAMIC_OPTION_POWER", locale);
						}
					}
				} else if (inheritEnabled) {
					powerMode = AemStringFetcher.getString(
							"POWER_SAVING_MODE_INHERIT", locale);
				} else if (derivedEnabled){
					powerMode = AemStringFetcher.getString("DERIVED", locale);
				} else {
					powerMode = AemStringFetcher.getString(
							"POWER_SAVING_MODE_STATIC_HIGH", locale);
				}
				
				// A system mode policy replaces only the capability text; the current power mode
				// is still shown.
				if (isUnderPolicy) {
					savingCapability = AemStringFetcher.getString(
							"UNDER_A_POWER_POLICY", locale);
				}
			}
			// Add node to the collection
			this.addNode(new SavingTargetListNode(resource.getMoid(), name, powerMode,
					savingCapability));
		}
	}
	
	// moids and powerModes are parallel lists matched by index, so powerModes must be at least as
	// long as moids. A moid with no node is skipped, and only the first matching node is updated.
	public void updateNodesPowerSaving(List<Long> moids, List<String> powerModes){
		// Find the navigation nodes from a given list of moids
		if(logger.isLoggable(Level.FINEST)){
			logger.finest("Power saving resource navigator received " +  moids.size()
					 + " moids for update");
		}
		List<INavNode> navNodes = this.getAllNodes();
		List<SavingTargetListNode> savNodes = new ArrayList<SavingTargetListNode>();
		for(int i=0; i<navNodes.size(); i++){
			INavNode navNode = navNodes.get(i);
			// The cast requires every node in this collection to be a SavingTargetListNode, which
			// holds for nodes added by readResourcesSettings.
			SavingTargetListNode capNode = (SavingTargetListNode)navNode;
 			savNodes.add(capNode);			
		}
		if(logger.isLoggable(Level.FINEST)){
			logger.finest("Power saving resource navigator will search from " +  savNodes.size()
					 + " nodes for update");
		}
		
		// Find the nodes matching the given moids
		List<INavNode> changedNodes = new ArrayList<INavNode>();
		// Kept index-aligned with changedNodes; entry i holds the new properties for node i.
		List<List<INavProperty>> changedProperties = new ArrayList<List<INavProperty>>();	
		for (int i = 0; i < moids.size(); i++) {
			long moid = moids.get(i);
			// Searching node within the given list of tree nodes
			for (int x = 0; x < savNodes.size(); x++){
				SavingTargetListNode savNode = savNodes.get(x);
				
				// Find a node
				if(savNode.getMoid() == moid){
					List<INavProperty> savNodeProperties = new ArrayList<INavProperty>();
					String powerMode = powerModes.get(i);
					
					// Generate new property of the node
					ClassLoader loader = getClass().getClassLoader();
					String bundle = AemStringFetcher.getBundle();
					// The property id matches the CURRENT_POWER_MODE column, so only that column's
					// value changes for the node.
					NavProperty powerModeProp = new NavProperty("CURRENT_POWER_MODE", powerMode, 0, loader,
							bundle);
					
					// Add the property in the list of changed properties
					savNodeProperties.add(powerModeProp);
					changedNodes.add(savNode);
					changedProperties.add(savNodeProperties);
					
					if(logger.isLoggable(Level.FINEST)){
						logger.finest("Power saving resource will update node with moid " +  moid);
					}
					// Break out of the loop and go to the next moid
					break;
				}		
			}
		}
		// Start to refresh the table nodes for updated properties
		if(logger.isLoggable(Level.FINEST)){
			logger.finest("Power saving resource navigator will update " + changedNodes.size()
					 + " nodes");
		}
		// Fired even when nothing matched, in which case both lists are empty.
		this.fireCollectionNodePropertiesChanged(changedNodes, changedProperties);	
	}
	
	

	/*
	 * INavTableColumnConstructor interface abstract methods implementation
	 */

	public List<INavTableColumnDescriptor> getTableColumnDescriptors() {
		// Looks up persisted descriptors under COLUMN_PERSISTENCE_KEY, passing this collection as
		// the INavTableColumnConstructor.
		if (_columns == null) {
			_columns = UsmiTableColumnPersistence.getInstance()
					.getTableColumnDescriptors(
							COLUMN_PERSISTENCE_KEY,
							this);
			// A null or empty persisted list falls back to the default three columns.
			if (_columns == null || _columns.size() == 0) {
				_columns = getDefaultTableColumnDescriptors();
			}
		}
		return _columns;
	}

	@Override
	public void setTableColumnDescriptors(
			List<INavTableColumnDescriptor> columns, boolean notifyListeners) {
		// Caching the columns in _columns makes the next getTableColumnDescriptors return them
		// directly, and persisting them keeps the choice under the same key.
		super.setTableColumnDescriptors(columns, notifyListeners);
		_columns = columns;
		UsmiTableColumnPersistence.getInstance().setTableColumnDescriptors(
				COLUMN_PERSISTENCE_KEY, columns);
	}

	public List<INavTableColumnDescriptor> getAvailableTableColumnDescriptors() {
		// The available columns are a separate list holding the same descriptors as the defaults,
		// so no column beyond those three can be offered.
		if (_availableColumns == null) {
			_availableColumns = new ArrayList<INavTableColumnDescriptor>();
			_availableColumns.addAll(getDefaultTableColumnDescriptors());
		}
		return _availableColumns;
	}

	public List<INavTableColumnDescriptor> getDefaultTableColumnDescriptors() {
		if (_defaultColumns == null) {
			_defaultColumns = new ArrayList<INavTableColumnDescriptor>();
			ClassLoader loader = getClass().getClassLoader();
			String bundle = AemStringFetcher.getBundle();
			NavTableColumnDescriptor nameColumn = new NavTableColumnDescriptor(
					"NAME", 0, loader, bundle);
			NavTableColumnDescriptor powerModeColumn = new NavTableColumnDescriptor(
					"CURRENT_POWER_MODE", 0, loader, bundle);
			NavTableColumnDescriptor capabilityColumn = new NavTableColumnDescriptor(
					"AVAILABLE_POWER_MODES", 0, loader, bundle);
			// The name column is the primary sort, ascending; the other two columns set no sort.
			nameColumn.setSortAscending(true);
			nameColumn.setSortPriority(1);
			_defaultColumns.add(nameColumn);
			_defaultColumns.add(powerModeColumn);
			_defaultColumns.add(capabilityColumn);
		}
		return _defaultColumns;
	}

	public INavTableColumnDescriptor newTableColumnDescriptor(byte[] byteArray) {
		// Rebuilds a descriptor from its byte form using this class's loader and the string
		// bundle, matching how the defaults are built.
		return new NavTableColumnDescriptor(byteArray, getClass()
				.getClassLoader(), AemStringFetcher.getBundle());
	}

	// Produces a key such as SAVING_TARGET_LIST_KEY_<taskID>_<context hash>, so each task and
	// context object gets its own session entry.
	public static String generateSessionKey(IUserInterfaceActivationContext context) {
		return SavingTargetListCollection.SAVING_TARGET_LIST_KEY + "_"
				+ context.getTask().getTaskID() + "_" + context.hashCode();
	}

	public String getSessionKey() {
		return _sessionKey;
	}

	private void setSessionKey(String sessionKey) {
		this._sessionKey = sessionKey;
	}

}
