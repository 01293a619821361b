/*
 * Validates a power cap value entered in the energy policy editor wizard. It reads the selected
 * policy type from EnergyPolicyEditorTypePageBean, finds the matching cap-type menu in the current
 * view, and checks the value against an inclusive range: 0 to Integer.MAX_VALUE for wattsDC, 0 to
 * 100 for any other cap type. For system capping, the hidden allow/disallow field can turn the
 * check off. A value outside the range raises a ValidatorException with a localized error message.
 */
package com.ibm.aem.console.util;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard.EnergyPolicyEditorTypePageBean;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.widgets.validators.NumberValidator;

import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlInputHidden;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

@Copyright("\n\nLicensed Materials - Property of Northwind\n\n(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Ltd.\n\n\n")
public class PowerCapValueValidator extends NumberValidator {

	public void validate(FacesContext context, UIComponent comp, Object value)
			throws ValidatorException {
		// Stays true for group capping; only the system-capping branch can clear it.
		boolean validatePwrCapInput = true;
		
		// determine the users cap type selection and the hard min and max values for the selected caping type
		UIComponent powerCapTypeComp;
		// Any policy type other than groupCap, including an unrecognized one, takes the
		// system-capping branch.
		String policyType = EnergyPolicyEditorTypePageBean.getInstance().getSelectedPolicyType();
		// Group caping
		if (policyType.equals("groupCap")) {
			powerCapTypeComp = context.getViewRoot().findComponent("form1:energyPolicyEditorWizard_wizard:settingsPanel:grpCap_selPwrCapType");
		} else {
		// System caping
			powerCapTypeComp = context.getViewRoot().findComponent("form1:energyPolicyEditorWizard_wizard:settingsPanel:sysCap_selPwrCapType");
			// Determine whether power capping is allowed
			UIComponent allowDisallowPwrCapComp = context.getViewRoot().findComponent("form1:energyPolicyEditorWizard_wizard:settingsPanel:allowDisallowPwrCap");
			HtmlInputHidden allowDisallowPwrCapInput = (HtmlInputHidden) allowDisallowPwrCapComp;
			String allowDisallowPwrCapVal = (String) allowDisallowPwrCapInput.getValue();
			if (allowDisallowPwrCapVal.equals("disallowCapping")) {
				// capping is disallowed, so the cap value is not validated.
				validatePwrCapInput = false;
			}
		}
		// If the cap-type menu is not found in the view, the value passes unchecked.
		if (powerCapTypeComp != null && validatePwrCapInput) {
			HtmlSelectOneMenu powerCapTypeSelect = (HtmlSelectOneMenu) powerCapTypeComp;
			String powerCapType = (String) powerCapTypeSelect.getValue();
			int minVal;
			int maxVal;
			if (powerCapType.equals("wattsDC")) {
				minVal = 0;
				maxVal = Integer.MAX_VALUE;					
			} else {
				minVal = 0;
				maxVal = 100;	
			}
			
			// check to see that max value >= enduser value >= minimum value
			String stringValue = value.toString();
			// The value's string form is parsed as an int, so a non-integer string makes parseInt
			// throw NumberFormatException instead of ValidatorException.
			int intValue = Integer.parseInt(stringValue);
			// Both bounds are inclusive: for a non-wattsDC cap type, 100 passes and 101 fails.
			if ((intValue < minVal) || (intValue > maxVal)) {
				String min = Integer.toString(minVal);
				String max = Integer.toString(maxVal);
				Locale locale = ThreadContextService.getLocale();
				// The message gets the entered string and both bounds, for example 150, 0 and 100.
				String msg = AemStringFetcher.getString("POWER_CAPPING_CAP_VALUE_NOT_VALID", locale, new Object[] { stringValue, min, max });
				FacesMessage facesMsg = new FacesMessage(
						FacesMessage.SEVERITY_ERROR, msg, msg);
				throw new ValidatorException(facesMsg);					
			}
		}
	}
		
	/*
	 * Returns the client id of the current view root.
	 */
	public String getViewId() {
		 // Uses the current FacesContext twice: once to reach the view root and once as the
		 // argument to getClientId.
		 return FacesContext.getCurrentInstance().getViewRoot().getClientId(FacesContext.getCurrentInstance());
   }
}
