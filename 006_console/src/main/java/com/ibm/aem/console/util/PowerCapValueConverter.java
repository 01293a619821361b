package com.ibm.aem.console.util;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard.EnergyPolicyEditorSettingsPageBean;
import com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard.EnergyPolicyEditorTypePageBean;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.widgets.converters.UsmiIntegerConverter;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlInputHidden;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;

@Copyright("\n\nLicensed Materials - Property of Northwind\n\n(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Ltd.\n\n\n")
public class PowerCapValueConverter extends UsmiIntegerConverter {

	/**
	 * Reads the settings bean rather than the view component, unlike getAsObject; a null capping
	 * setting throws here.
	 */
	public boolean isValueRequired() {
		String allowDisallowPwrCap = EnergyPolicyEditorSettingsPageBean.getInstance().getAllowDisallowPwrCap();
		if (allowDisallowPwrCap.equals("allowCapping")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The method will take the input String from the UI and convert it to the type
	 * implied by the bean that holds it.
	 */
	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {			
		// Before converting it to an integer value, determine whether power capping values are required
		UIComponent allowDisallowPwrCapComp = context.getViewRoot().findComponent("form1:energyPolicyEditorWizard_wizard:settingsPanel:allowDisallowPwrCap");
		// The cast and the equals below assume the hidden field exists and holds a non-null
		// String.
		HtmlInputHidden allowDisallowPwrCapInput = (HtmlInputHidden) allowDisallowPwrCapComp;
		String allowDisallowPwrCapVal = (String) allowDisallowPwrCapInput.getValue();
		if (allowDisallowPwrCapVal.equals("allowCapping")) {
			// Set before the superclass converts, so the required check in the parent uses the
			// current capping choice.
			setValueRequried(true);
		} else {
			setValueRequried(false);
		}

		// use the parents method to return the correct object for the bean.
		Object returnObj = super.getAsObject(context, component, value);
		String policyType = EnergyPolicyEditorTypePageBean.getInstance().getSelectedPolicyType();
		UIComponent tempUI = null;
		// Any policy type other than groupCap or sysCap leaves tempUI null and skips the
		// adjustment.
		if (policyType.equals("groupCap")) {
			tempUI = context.getViewRoot().findComponent("form1:energyPolicyEditorWizard_wizard:settingsPanel:grpCap_selPwrCapType");
		} else if (policyType.equals("sysCap")) {
			tempUI = context.getViewRoot().findComponent("form1:energyPolicyEditorWizard_wizard:settingsPanel:sysCap_selPwrCapType");
		}
		if (tempUI != null) {
			HtmlSelectOneMenu capTypeUIComp = (HtmlSelectOneMenu) tempUI;
			String capType = (String) capTypeUIComp.getValue();
			// if the cap type is DC watts and the power unit is BTU/hour, adjust the value.
			if (capType != null && capType.equals("wattsDC")) {  
				GlobalSettingsAccess.PowerUnitType powerUnitType = GlobalSettingsAccess.getInstance().getPowerUnits();
				if(powerUnitType == GlobalSettingsAccess.PowerUnitType.BTUHOUR){
					// Round to the BTU/hour equivalent of the nearest whole number of watts
					if (returnObj instanceof Integer) {
						Integer intObj = (Integer) returnObj;
						Float tempFloat= DataConverter.convertBTUHoursToWatts(intObj.floatValue());
						// Adding 0.5 before truncating rounds a non-negative watt value to the
						// nearest whole watt.
						tempFloat = tempFloat + 0.5f;
						int temp = tempFloat.intValue();
						tempFloat = DataConverter.convertWattsToBTUHours(temp);
						// The result is truncated again, so it is a whole-watt value expressed in
						// BTU/hour rounded down to an integer.
						returnObj = new Integer(tempFloat.intValue());
					}
				}
			}
		}
		return returnObj;
	}
}
