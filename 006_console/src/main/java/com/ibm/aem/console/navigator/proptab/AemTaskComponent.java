package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.utils.ConsoleThreadContext;

import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;

//--------------------------------------------------------------------------------
// Class:     AemTaskComponent.java
//
// Purpose:   Contains the logic for creating the Tasks panel within the AEM 
//            property tabs.
//--------------------------------------------------------------------------------
@Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n\n")
public class AemTaskComponent extends AemTabComponent {

	// components
	protected HtmlPanelGrid _taskTable = null;

	// ids for UI components
	private static final String TASKS_TABLE = "_aemProps_TasksTbl";
	private static final String TASK_CONFIG_PDU = "configPDU_aemProps_TaskLink";
	private static final String TASK_EDIT_SENSOR = "editSensor_aemProps_TaskLink";
	private static final String TASK_COOL_CONFIG = "coolConfig_aemProps_TaskLink";
	private static final String TASK_COST_CALC = "costCalc_aemProps_TaskLink";
	private static final String TASK_SAVINGS_CALC = "savingsCalc_aemProps_TaskLink";
	private static final String TASK_TREND_DATA = "trend_aemProps_TaskLink";
	private static final String TASK_POWER_CAPPING = "powerCap_aemProps_TaskLink";
	private static final String TASK_POWER_SAVINGS = "powerSave_aemProps_TaskLink";
	private static final String TASK_POWER_REDUNDANCY = "powerRedundancy_aemProps_TaskLink";
	private static final String TASK_LIST_OUTLETS = "listOutlets_aemProps_TaskLink";
	private static final String TASK_LIST_POWERING_OUTLETS = "listPoweringOutlets_aemProps_TaskLink";
	private static final String TASK_LIST_POWERING_POWER_UNITS = "listPoweringPowerUnits_aemProps_TaskLink";
	private static final String TASK_LIST_SENSORS = "listSensors_aemProps_TaskLink";
	private static final String TASK_LIST_METERING_SENSORS = "listMeteringSensors_aemProps_TaskLink";
	private static final String TASK_LIST_COOLING_DEVICES = "listCoolingDevices_aemProps_TaskLink";
	private static final String TASK_LIST_OUTLET_GROUPS = "listOutletGroups_aemProps_TaskLink";
	private static final String TASK_LIST_POWER_DOMAINS = "listPowerDomain_aemProps_TaskLink";
	private static final String TASK_POWER_ZONE = "powerZone_aemProps_TaskLink";
	private static final String TASK_COOL_ZONE = "coolZone_aemProps_TaskLink";
	private static final String TASK_POWER_OUTLET_OFF = "powerOutletOff_aemProps_TaskLink";
	private static final String TASK_POWER_OUTLET_ON = "powerOutletOn_aemProps_TaskLink";
	private static final String TASK_REBOOT_OUTLET = "rebootOutlet_aemProps_TaskLink";
	private static final String TASK_ACC_POWER_CAPPING = "accPowerCapping_aemProps_TaskLink";
	
	AemResource _aemRes;
	
	public AemTaskComponent (AemDBServiceI aemDB, AemResource aemResource, String prefix, Locale locale) {
		super(aemDB, prefix, locale);
		_taskTable = new HtmlPanelGrid();
		// The id is prefixed so task tables of different resource types get distinct component
		// ids.
		_taskTable.setId(_prefix + TASKS_TABLE);
		_taskTable.setBorder(0);
		_aemRes = aemResource;
	}
	
	@Override
	public UIComponent getComponent() {
		// Returning null rather than an empty grid lets callers leave out the Tasks panel.
		// _hasContent becomes true only once addLink has run.
		return hasContent() ? _taskTable : null;
	}

	
	// create a link for running the configuration wizard for PDU's and power chassis
	protected void addConfigPDULink(){
		
		if (_aemDB.canManage(ConsoleThreadContext.getCurrent())) {
			
			// get the method binding to invoke when the link is clicked
			MethodBinding mb = new AemTaskMethodBinding("com.ibm.aem.console.configureDevice", 
					_aemRes.getMe(), _aemRes.getTargetContext());
	
			addLink(TASK_CONFIG_PDU, mb, "CONFIGURE_DEVICE_LINK", "CONFIGURE_DEVICE_DESC");
		}
	}
	
	// create a link for launching the sensor edit dialog
	protected void addEditSensorLink(){
		
		boolean canEditSensor = false;
		EnergyManagedResource emr = _aemRes.getEmr();
		EnergyManagedResource.ResourceType emrType = _aemRes.getEmrType();
		
		// check the type of the current resource
		if (emrType == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP) {
			canEditSensor = true;
		}
		else if (emrType == EnergyManagedResource.ResourceType.SENSOR) {
			
			// get the type of the root parent resource
			long rootMoid = emr.getRootMoid();
			EnergyManagedResource.ResourceType type = _aemDB.getResourceType(rootMoid);
	
			// if the root parent is an IPDU, metering unit or UPS, only allow edit of the sensor if it is not a voltage sensor
			if ((type == EnergyManagedResource.ResourceType.IPDU ||
					type == EnergyManagedResource.ResourceType.METERING_UNIT ||
					type == EnergyManagedResource.ResourceType.UPS) &&
					(((PhysicalSensor) emr).getSensorType() != PhysicalSensor.SensorType.TYPE_VOLTAGE)) {
					canEditSensor = true;
			}
		}
		
		// check if user has rights to edit the sensor
		if (!_aemDB.canManage(ConsoleThreadContext.getCurrent())){
			// Rights are checked after the type tests and override them. A user without manage
			// rights never gets the link, whatever the resource type.
			canEditSensor = false;
		}
		
		if (canEditSensor) {
			// get the method binding to invoke when the link is clicked
			MethodBinding mb = new AemTaskMethodBinding("com.ibm.aem.console.editSensorDirect", 
					_aemRes.getMe(), _aemRes.getTargetContext());
	
			// This reuses the configure-device label and description keys, so it shows the same
			// text as the PDU configuration link.
			addLink(TASK_EDIT_SENSOR, mb, "CONFIGURE_DEVICE_LINK", "CONFIGURE_DEVICE_DESC");
		}
	}
	
	// create a link for running the configuration wizard for cooling devices
	protected void addCoolConfigLink(){
		if (_aemDB.canManage(ConsoleThreadContext.getCurrent())) {
			// get the method binding to invoke when the link is clicked
			MethodBinding mb = new AemTaskMethodBinding("com.ibm.aem.console.configureCoolingDevice", 
					_aemRes.getMe(), _aemRes.getTargetContext());
	
			addLink(TASK_COOL_CONFIG, mb, "CONFIGURE_COOLING_DEVICE_LINK", "CONFIGURE_COOLING_DEVICE_DESC");
		}
	}
	
	// create a link for launching the cost calculator
	protected void addCostCalcLink(){
		// add the link if the resource is metered or a group
		if (_aemRes.isPowerMetered() || _aemRes.isGroup()){
			
			// get the method binding to invoke when the link is clicked
			MethodBinding mb = new AemTaskMethodBinding("com.ibm.aem.console.costCalculator", 
					_aemRes.getMe(), _aemRes.getTargetContext());
	
			addLink(TASK_COST_CALC, mb, "COST_CALCULATOR_TASK_PROP_LINK", "COST_CALCULATOR_DESC");
		}
	}
	
	// create a link for launching the savings calculator
	protected void addSavingsCalcLink(){
		// add the link if the resource is metered or a group
		if (_aemRes.isPowerMetered() || _aemRes.isGroup()){
			
			// get the method binding to invoke when the link is clicked
			MethodBinding mb = new AemTaskMethodBinding("com.ibm.aem.console.savingsCalculator", 
					_aemRes.getMe(), _aemRes.getTargetContext());
	
			addLink(TASK_SAVINGS_CALC, mb, "SAVINGS_CALCULATOR_TASK_PROP_LINK", "SAVINGS_CALCULATOR_DESC");
		}
	}
	
	// create a link for launching the trend data page
	protected void addTrendDataLink() {
		if (_aemRes.supportsTrendData()){
			
			// get the method binding to invoke when the link is clicked
			MethodBinding mb = new AemTaskMethodBinding("com.ibm.aem.console.trendData", 
					_aemRes.getMe(), _aemRes.getTargetContext());
	
			addLink(TASK_TREND_DATA, mb, "TREND_DATA_PROP_LINK", "TREND_DATA_DESC");
		}
	}
	
	// create a link for launching the power capping task
	protected void addPowerCappingLink(ServerCapabilities serverCaps) {
		// A null capabilities object means no link. The Force variant skips the capability test
		// but still requires manage rights.
		if (serverCaps != null && serverCaps.canUserSetPowerCap()) {
			addPowerCappingLinkForce();
		}
	}
	
	/**
	 * This adds the power capping link without consulting server capabilities. Only the
	 * manage-rights check applies.
	 */
	protected void addPowerCappingLinkForce() {
		if (_aemDB.canManage(ConsoleThreadContext.getCurrent())) {
			// get the method binding to invoke when the link is clicked
			MethodBinding mb = null;
			mb = new AemTaskMethodBinding("com.ibm.aem.console.powerCapping", 
					_aemRes.getMe(), _aemRes.getTargetContext());
		
			addLink(TASK_POWER_CAPPING, mb, "POWER_CAPPING_PROP_LINK", "POWER_CAP_DESC");
		}
	}
	
	// create a link for launching the power savings task
	protected void addPowerSavingsLink(ServerCapabilities serverCaps) {
		// The link is added if either the savings or the saver capability is present.
		if (serverCaps != null && (serverCaps.isPowerSavingsCapable() || serverCaps.isPowerSaverCapable())) {
			addPowerSavingsLinkForce();
		}
	}
	
	/**
	 * This adds the power savings link without the capability test. Manage rights are still
	 * required.
	 */
	protected void addPowerSavingsLinkForce() {
		if (_aemDB.canManage(ConsoleThreadContext.getCurrent())) {
			// get the method binding to invoke when the link is clicked
			MethodBinding mb = new AemTaskMethodBinding("com.ibm.aem.console.powerSaving", 
					_aemRes.getMe(), _aemRes.getTargetContext());

			addLink(TASK_POWER_SAVINGS, mb, "POWER_SAVINGS_PROP_LINK", "POWER_SAVER_DESC");
		}
	}
	
	// create a link for launching the basic redundancy task
	protected void addPowerRedundancyLink(ServerCapabilities serverCaps){
		// Unlike the capping and savings links, redundancy has no manage-rights check.
		if (serverCaps != null && serverCaps.isBasicRedundancyCapable()){
			
			// get the method binding to invoke when the link is clicked
			MethodBinding mb = new AemTaskMethodBinding("com.ibm.aem.console.powerRedundancy", 
					_aemRes.getMe(), _aemRes.getTargetContext());

			addLink(TASK_POWER_REDUNDANCY, mb, "POWER_REDUNDANCY_PROP_LINK", "POWER_REDUNDANCY_DESC");
		}
	}

	/**
	 * Unlike most task links, this one is added without a canManage check.
	 */
	protected void addPowerOutletOffLink(){
		
		// get the method binding to invoke when the link is clicked
		String taskID = "com.ibm.aem.console.powerOutletOff";
		// When the global setting turns prompting off, the worker id is used instead.
		// AemTaskMethodBinding sends that worker id through the scheduler dialog.
		if (!GlobalSettingsAccess.getInstance().getPromptUser()){
			taskID = "com.ibm.aem.console.powerOutletOffWorker";
		}
		MethodBinding mb = new AemTaskMethodBinding(taskID, _aemRes.getMe(), _aemRes.getTargetContext());

		addLink(TASK_POWER_OUTLET_OFF, mb, "POWER_OUTLET_OFF", "POWER_OUTLET_OFF_DESC");
	}
	
	/**
	 * There is no prompt variant here. AemTaskMethodBinding always sends powerOutletOn through the
	 * scheduler dialog.
	 */
	protected void addPowerOutletOnLink(){
		
		// get the method binding to invoke when the link is clicked
		MethodBinding mb = new AemTaskMethodBinding("com.ibm.aem.console.powerOutletOn", 
				_aemRes.getMe(), _aemRes.getTargetContext());

		addLink(TASK_POWER_OUTLET_ON, mb, "POWER_OUTLET_ON", "POWER_OUTLET_ON_DESC");
	}
	
	protected void addRebootOutletLink(){
		
		// get the method binding to invoke when the link is clicked
		String taskID = "com.ibm.aem.console.rebootOutlet";
		// Uses the same prompt switch as outlet off. The worker id is one of the ids that
		// AemTaskMethodBinding routes through the scheduler dialog.
		if (!GlobalSettingsAccess.getInstance().getPromptUser()){
			taskID = "com.ibm.aem.console.rebootOutletWorker";
		}
		MethodBinding mb = new AemTaskMethodBinding(taskID, _aemRes.getMe(), _aemRes.getTargetContext());

		addLink(TASK_REBOOT_OUTLET, mb, "REBOOT_OUTLET", "REBOOT_OUTLET_DESC");
	}
	
	// Add links for navigation to blade center power domains
	protected void addListPowerDomainsLink() {
        long moid = _aemRes.getMoid();
		// The link is added only when at least one related power domain exists, so an empty result
		// hides it.
		if (_aemDB.getRelatedMoidsByType(moid, EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN).size() != 0) {
			// create a link to power domains
			MethodBinding mb = new RelatedResourcesMethodBinding(
			                _aemRes.getMoid(), "SystemChassis", "contains", "PowerDomain");
			addLink(TASK_LIST_POWER_DOMAINS, mb, "LIST_POWER_DOMAINS_PROP_LINK", "LIST_POWER_DOMAINS_DESC");
		}
	}
	
	// Add links for navigation to outlet groups
	protected void addListOutletGroupsLink() {
        long moid = _aemRes.getMoid();
		if (_aemDB.getRelatedMoidsByType(moid, EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP).size() != 0) {
			// create a link to outlet groups
			MethodBinding mb = new RelatedResourcesMethodBinding(
			                moid, "PowerUnit", "contains", "PowerOutletGroup");
			addLink(TASK_LIST_OUTLET_GROUPS, mb, "LIST_OUTLET_GROUPS_PROP_LINK", "LIST_OUTLET_GROUPS_DESC");
		}
	}
	
	// Add links for navigation to outlets
	protected void addListOutletsLink(String sourceType) {
		String relationshipType = null;
        long moid = _aemRes.getMoid();
		// This throws a NullPointerException if sourceType is null. An outlet group lists its
		// outlets through "federates", while any other source uses "contains".
		if (sourceType.equals("PowerOutletGroup")) {

			// list outlets in outlet groups
			if (_aemDB.getRelatedMoidsByType(moid, EnergyManagedResource.ResourceType.IPDU_OUTLET).size() != 0) {
				relationshipType = "federates";
			}
		}
		else {
			// list outlets in source devices
			if (AemResource.containsOutlets(moid, _aemDB)) {
				relationshipType = "contains";
			}
		}
		// relationshipType stays null when no outlets are related, and in that case no link is
		// added.
		if (relationshipType != null) {
			// create a link to outlets
			MethodBinding mb = new RelatedResourcesMethodBinding(
							moid, sourceType, relationshipType, "PowerOutlet");
			addLink(TASK_LIST_OUTLETS, mb, "LIST_OUTLETS_PROP_LINK", "LIST_OUTLETS_DESC");
		}
	}
	
	// Add links for navigation to powering outlets
	protected void addListPoweringOutletsLink(String targetType) {
        long moid = _aemRes.getMoid();
		// This checks for any POWERING relation. The link itself navigates PowerOutlet
		// "suppliesPowerTo" the given target type.
		if (_aemDB.getRelatedMoidsByRelationship(moid, EnergyManagedResource.RelationshipType.POWERING).size() != 0) {
			// create a link to powering outlets
			MethodBinding mb = new RelatedResourcesMethodBinding(
			                moid, "PowerOutlet", "suppliesPowerTo", targetType);
			addLink(TASK_LIST_POWERING_OUTLETS, mb, "LIST_POWERING_OUTLETS_PROP_LINK", "LIST_POWERING_OUTLETS_DESC");
		}
	}
	
	// Add links for navigation to powering PDUs
	protected void addListPoweringPowerUnitsLink(String targetType) {
        long moid = _aemRes.getMoid();
		// This checks SUPPLYING_POWER, the same relation that inPowerZone uses.
		if (_aemDB.getRelatedMoidsByRelationship(moid, EnergyManagedResource.RelationshipType.SUPPLYING_POWER).size() != 0) {
			// create a link to powering units
			MethodBinding mb = new RelatedResourcesMethodBinding(
			                moid, "PowerUnit", "suppliesPowerTo", targetType);
			addLink(TASK_LIST_POWERING_POWER_UNITS, mb, "LIST_POWERING_POWER_UNITS_PROP_LINK", "LIST_POWERING_POWER_UNITS_DESC");
		}
	}
	
	// Add links for navigation to sensors
	protected void addListSensorsLink(String sourceType) {
		// list sensors in source
        long moid = _aemRes.getMoid();
		if (AemResource.containsSensors(moid, _aemDB)) {
			// create a link to sensors
			MethodBinding mb = null;
			// A port controller relates to its sensors through "controls". Every other source type
			// uses "contains".
			if (sourceType.equals("PortController")) {
				  mb = new RelatedResourcesMethodBinding(
				  		moid, sourceType, "controls", "NumericSensor");
			}
			else {
				mb = new RelatedResourcesMethodBinding(
						moid, sourceType, "contains", "NumericSensor");
			}
			addLink(TASK_LIST_SENSORS, mb, "LIST_SENSORS_PROP_LINK", "LIST_SENSORS_DESC");
		}
	}
	
	// Add links for navigation to metering sensors
	protected void addListMeteringSensorsLink(String targetType) {
        long moid = _aemRes.getMoid();
		if (_aemDB.getRelatedMoidsByRelationship(moid, EnergyManagedResource.RelationshipType.METERING).size() != 0) {
			// create a link to metering sensors
			MethodBinding mb = new RelatedResourcesMethodBinding(
			                moid, "NumericSensor", "appliesTo", targetType);
			addLink(TASK_LIST_METERING_SENSORS, mb, "LIST_METERING_SENSORS_PROP_LINK", "LIST_METERING_SENSORS_DESC" );
		}
	}
		
	// Add links for navigation to cooling devices
	protected void addListCoolingDevicesLink(String targetType) {
        long moid = _aemRes.getMoid();
		if (_aemDB.getRelatedMoidsByRelationship(moid, EnergyManagedResource.RelationshipType.COOLING).size() != 0) {
			// create a link to cooling devices
			MethodBinding mb = new RelatedResourcesMethodBinding(
			                moid, "CoolingUnit", "cools", targetType);
			addLink(TASK_LIST_COOLING_DEVICES, mb, "LIST_COOLING_DEVICES_LINK", "LIST_COOLING_DEVICES_DESC");
		}
	}
	
	// create a link for navigating to the power zone
	protected void addPowerZoneLink(){

		// add the link if the resource is in the power zone
		if (inPowerZone()) {
			// if in a power zone, navigate with relationships view
			MethodBinding mb = new RelationshipsMethodBinding(_aemRes.getMoid(), "AEMPowerPerspective");
			addLink(TASK_POWER_ZONE, mb, "VIEW_POWER_RELATIONSHIPS_PROP_LINK", "VIEW_POWER_RELATIONSHIPS_DESC");
		}
	}
	
	// create a link for navigating to the cooling zone
	protected void addCoolingZoneLink(){

		// add the link if the resource is in the cooling zone
		if (inCoolingZone()) {
			// if in a cooling zone, navigate with relationships view
			MethodBinding mb = new RelationshipsMethodBinding(_aemRes.getMoid(), "AEMCoolingPerspective");
			addLink(TASK_COOL_ZONE, mb, "VIEW_COOLING_RELATIONSHIPS_PROP_LINK", "VIEW_COOLING_RELATIONSHIPS_DESC");
		}
	}
	
	// return true if the resource is in the power zone
	//  - is an IPDU, UPS, or is powered by another resource
	protected boolean inPowerZone(){
		EnergyManagedResource.ResourceType emrType = _aemRes.getEmrType();
		// IPDUs and UPSs count as in the power zone without any lookup. Any other type needs at
		// least one SUPPLYING_POWER relation.
		if (emrType == EnergyManagedResource.ResourceType.IPDU || emrType == EnergyManagedResource.ResourceType.UPS) {
			return true;
		}
		
		if (_aemDB.getRelatedMoidsByRelationship(
				_aemRes.getMoid(), EnergyManagedResource.RelationshipType.SUPPLYING_POWER).size() != 0) {
			return true;
		}
		
		return false;
	}
	
	// return true if the resource is in the cooling zone
	//  - is a cooling unit or is cooled by another device
	protected boolean inCoolingZone(){
		// Cooling units count as in the cooling zone directly. Anything else needs at least one
		// COOLING relation.
		if (_aemRes.getEmrType() == EnergyManagedResource.ResourceType.COOLING_UNIT) {
			return true;
		}
		
		if (_aemDB.getRelatedMoidsByRelationship(
				_aemRes.getMoid(), EnergyManagedResource.RelationshipType.COOLING).size() != 0) {
			return true;
		}
		
		return false;
	}

	// create a link component and add it to the table
	protected void addLink(String linkId, MethodBinding mb, String labelId, String descId){
		
		// Links are created without ajax. The grid is passed as both parent arguments, and the
		// link is also appended to it below.
		boolean includeAjax = false;
		UIComponent link = UIFacesUtils.addAjaxifiedLink(FacesContext.getCurrentInstance(), 
				linkId, _taskTable, _taskTable, AemStringFetcher.getString(labelId, _locale), 
				AemStringFetcher.getString(descId, _locale),
				mb, includeAjax, true, null, "white-space:nowrap;", null, true);
		
		// Rows appear in the order the add*Link methods are called, so the caller's call order
		// decides the panel layout.
		_taskTable.getChildren().add(link);
		_hasContent = true;
	}
}
