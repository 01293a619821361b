package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

//--------------------------------------------------------------------------------
// Class:     BladeCenterPowerDomainResource
//
// Purpose:   Has methods for abstracting the blade center power domain navigator object from the underlying AEM resource
//--------------------------------------------------------------------------------
@Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n\n")
public class BladeCenterPowerDomainResource extends AemResource {
	
	// property and highlight prefixes 
	private static final String PREFIX = "BCPD";
	private static final String HIGHLIGHT_PREFIX = "hlBCPD";
	
	// constructors
	public BladeCenterPowerDomainResource (){
		super();
	}
		
	// get the panel for highlights
	@Override
	public UIComponent getHighlights (){

		AemPropertyComponent highlights = new AemPropertyComponent(
				this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);
		// Highlights leave out properties that have no value. The details panel keeps the default.
		highlights.setAddNullValues(false);
		
		// add properties to the highlights
		highlights.addAverageInputPowerProp();

		return highlights.getComponent();
	}
	
	// get the panel for details
	@Override
	public UIComponent getDetails (AemPropertiesBean aemPropBean){
		
		// get property component for the detail panel
		AemPropertyComponent details = new AemPropertyComponent(
				this, _numberFormatter, _aemDB, PREFIX, _locale);
		details.setPropBean(aemPropBean);
		
		// add standard properties if the aemPropBean has not been set
		if (aemPropBean == null) {
			
			details.addTimeProp();
			details.addNameplateProp();
			details.addAverageInputPowerProp();
			details.addMaximumInputPowerProp();
			// The external average input power row appears only when a power-consumption metering
			// sensor exists.
			if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION)) {
				details.addExtAverageInputPowerProp();
			}
			details.addAverageOutputPowerProp();
			details.addMaximumOutputPowerProp();
			details.addMeteringDeviceProp();
		}

		return details.getComponent();
	}
	
	// get the panel for tasks
	@Override
	public UIComponent getTasks (){
		
		// get link component for tasks panel
		AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
			
		// The call order sets the row order of the Tasks panel. Each call adds its link only when
		// its own condition holds, and getTasks returns null if none does.
		tasks.addCostCalcLink();
		tasks.addTrendDataLink();
		tasks.addListPoweringPowerUnitsLink("PowerDomain");
		tasks.addListPoweringOutletsLink("PowerDomain");
		tasks.addListMeteringSensorsLink("PowerDomain");
		tasks.addPowerZoneLink();
		
		return tasks.getComponent();
	}
	
	// indicate that the object can only be edited by directly editing the underlying component's properties
	@Override
	public boolean canEdit() {
		// Power domains are never edited here. Changes are made on the underlying component's
		// properties instead.
		return false;
	}
}
