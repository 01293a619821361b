/*
 * Backs the power redundancy page for one chassis resource as a session-scoped JSF bean. The
 * constructor reads the activation context from the session and keeps the first target's object ID
 * as _root. It then loads the chassis capabilities and current mode from the database service into
 * the bean's fields, which the page binds to. onApplySettings checks the license and form state
 * again, reloads the chassis, and only when the chosen mode differs does it set the mode on the
 * resource and push it to the server service. On success it closes the page through onCancel. The
 * fields _root, _redundancyMode and _formValid link the constructor to the later submit.
 */
package com.ibm.aem.console.config.manageEnergy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenter.RedundancyMode;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.INavHelpId;
import com.ibm.usmi.console.navigator.model.NavHelpId;
import com.ibm.usmi.console.utils.ConsoleThreadContext;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.console.widgets.UIUsmcForm;
import com.ibm.usmi.console.widgets.navigator.utils.NavSessionScopedManagedBean;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PowerRedundancyPageBean extends NavSessionScopedManagedBean {
	private static final Logger logger = Logger.getLogger("com.ibm.aem.console.config.manageEnergy");

	/**
	 * Outcome strings returned by the action methods; every failure path returns
	 * EVENT_FAIL_RETURN, and a closed page returns EVENT_SUCCESS_RETURN.
	 */
	public static final String EVENT_SUCCESS_RETURN = "success";
	public static final String EVENT_FAIL_RETURN = "fail";

	/**
	 * Object ID of the targeted chassis, set once in the constructor and used as the key both for
	 * loading the resource and for the server call; it stays 0 if there was no target.
	 */
	private long _root;
	// Power Redundancy settings
	private int _redundancyMode;
	/**
	 * Becomes true only when the constructor finds a target and the license is active;
	 * onApplySettings refuses to submit while it is false and also clears it when the license has
	 * expired at submit time.
	 */
	private boolean _formValid;
	// Indicates whether the only option available is Basic Redundancy
	private boolean _onlyBasicOption;
	// Keeps the redundancy mode read when the page was loaded
	private int _oldRedundancyMode;

	public boolean isFormValid() {
		return _formValid;
	}

	public void setFormValid(boolean formValid) {
		this._formValid = formValid;
	}

	/**
	 * The order matters: the form is first marked invalid, then set valid once a target is found,
	 * so processResourceCapabilities sees it as valid and may show its message. The license result
	 * is applied last. For example, with an expired license and a target, both the license message
	 * and any capability message appear, and the form still ends up invalid.
	 */
	public PowerRedundancyPageBean() {
		this.setFormValid(false);
		
		if (logger.isLoggable(Level.INFO)) {
			logger.entering(this.getClass().getName(), "PowerRedundancyPageBean()");
		}
		
		boolean activeLicense = LicenseUtil.isLicenseActive();
		
		if (!activeLicense) {
			ConsoleUtils.displayMessage("ID_MANAGE_ERROR_LICENSE_EXPIRED", getLocale(), AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
		}
		
		IUserInterfaceActivationContext uiContext;
		
		uiContext = (IUserInterfaceActivationContext)UIFacesUtils.getSessionAttribute(DefaultISCPageTask.ACTIVATION_CONTEXT_KEY);
        // Only the first target is used; any further targets in the activation context are
        // ignored.
        IManageableElement target = uiContext.getTargets().get(0);
		
		// With a null target, the form stays invalid, _root stays 0 and the mode fields keep their
		// default of 0, so no database lookup happens.
		if (target != null) {
			this.setFormValid(true);
			this.setRoot(target.getObjectID());
			processResourceCapabilities();
		}
		
		if (!activeLicense) {
			this.setFormValid(false);
		}
	}

	
	public long getRoot() {
		return _root;
	}

	public void setRoot ( long root )
	{
		this._root = root;
	}
	
	public Locale getLocale() {
		return UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
	}

	/**
	 * These getters expose the integer codes of the enum modes so the page can bind option values
	 * and compare them with _redundancyMode.
	 */
	public int getBasicRedundancyValue() {
		return BladeCenter.RedundancyMode.BASIC_REDUNDANCY_MODE.getMode();
	}

	public int getPowerFeedRedundancyValue() {
		return BladeCenter.RedundancyMode.POWER_FEED_REDUNDANCY_MODE.getMode();
	}

	public int getPowerFeedWithThrottleRedundancyValue() {
		return BladeCenter.RedundancyMode.POWER_FEED_WITH_THROTTLE_REDUNDANCY_MODE.getMode();
	}

	public int getPowerModuleRedundancyValue() {
		return BladeCenter.RedundancyMode.POWER_MODULE_REDUNDANCY_MODE.getMode();
	}

	public int getPowerModuleWithThrottleRedundancyValue() {
		return BladeCenter.RedundancyMode.POWER_MODULE_WITH_THROTTLE_REDUNDANCY_MODE.getMode();
	}

	public String getHelpIconUrl() {
		ExternalContext extCtx = FacesContext.getCurrentInstance().getExternalContext();
		// Builds the URL from the request context path, so the icon resolves under whatever path
		// the application is deployed at.
		return extCtx.getRequestContextPath() + "/images/HelpIcon.gif";
	}

	public String getHelpLinkTargetAction() {
		return UIUsmcForm.getJavaScriptContainerClientId();
	}

	// For actionListener: opens the help topic on power redundancy
	public void learnMorePowerFeedRedundancy(ActionEvent e) throws AbortProcessingException {
		INavHelpId helpId = new NavHelpId("com.ibm.aem.console.base.helps.doc", "frb0_r_learn_more_power_redundancy");
		// Fetches the navigation GUI service from the current thread context to open the help
		// topic.
		INavGuiService guiService = (INavGuiService) ThreadContextService.getCurrent().getAttribute(INavGuiService.class.getName());
		guiService.launchHelp(helpId);
	}

	public void setOnlyBasicOption(boolean onlyBasicOption) {
		this._onlyBasicOption = onlyBasicOption;
	}

	public boolean isOnlyBasicOption() {
		return _onlyBasicOption;
	}

	public int getRedundancyMode() {
		return this._redundancyMode;
	}

	public void setRedundancyMode(int redundancyMode) {
		this._redundancyMode = redundancyMode;
	}

	public int getOldRedundancyMode() {
		return this._oldRedundancyMode;
	}

	public void setOldRedundancyMode(int oldRedundancyMode) {
		this._oldRedundancyMode = oldRedundancyMode;
	}

	/**
	 * Runs its checks in this order: license, form validity, database service. Only then does it
	 * reload the chassis and apply the change, so a failed check never touches the resource.
	 */
	public String onApplySettings() {
		if (logger.isLoggable(Level.INFO)) {
			logger.entering("PowerRedundancyPageBean", "onApplySettings");
		}
		
		// Clears earlier messages so only this submission's messages are shown.
		ConsoleUtils.removeAllMessages();
		
		// Checks the license again at submit time, because it may have expired after the page
		// loaded; if so, it also disables the form for later submits.
		if (!LicenseUtil.isLicenseActiveNow()) {
			this.setFormValid(false);
			ConsoleUtils.displayMessage("ID_MANAGE_ERROR_LICENSE_EXPIRED", getLocale(), AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
			return EVENT_FAIL_RETURN;
		}
		
		// If the form is not valid (e.g., license has expired), then this form cannot be submitted
		if (!isFormValid()) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("Power redundancy form is invalid, it cannot be submited");
			}
			return EVENT_FAIL_RETURN;
		}
		
		// Retrieve AEM DB service
		AemDBServiceI dbService = AemConsoleActivator.getServices().getAemDBService();

		if ( dbService == null ) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe("AEM DB Service could not be retrieved");
			}
			ConsoleUtils.displayMessage("ID_MANAGE_ERROR_DATABASE_SERVICE_NOT_FOUND", getLocale(), AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
			return EVENT_FAIL_RETURN;
		}
		
		// Retrieve AEM resource for the blade center on which the mode will be set
		BladeCenter bc;
		
		// Reloads the chassis from the database at submit time instead of reusing the object read
		// by the constructor.
		bc = (BladeCenter) dbService.getBaseResource(_root, ResourceType.BLADE_CENTER);
		
		// Set Power Redundancy to the mode selected by the user (if changed)
		RedundancyMode redundancyMode = RedundancyMode.convertToRedundancyMode(getRedundancyMode());
		
		// Compares enum values, so a submit with the mode unchanged skips both the resource update
		// and the server call but still counts as success and closes the page.
		if ( bc.getRedundancyMode() != redundancyMode ) {
	    	// The mode is set on the resource object before the server service is looked up; this
	    	// change stays on the object when the service is missing or throws.
	    	bc.setRedundancyMode(redundancyMode);
			
	    	try {
	    		// Inform the AEM service about the change only for board in
		    	// which mode has changed
				
	    		AEMServerServiceI serverService;
				
				serverService = AemConsoleActivator.getServices().getAemServerService();
				
				if ( serverService == null ) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.severe("AEM Server Service could not be retrieved");
					}
					ConsoleUtils.displayMessage("ID_MANAGE_ERROR_SERVER_SERVICE_NOT_FOUND", getLocale(), AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
					return EVENT_FAIL_RETURN;
				}
				
		    	serverService.setPowerRedundancy(getRoot(), redundancyMode);
			} catch (AEMServerServiceException ex) { 
				if (logger.isLoggable(Level.WARNING)) {
					logger.warning(ex.getMessage());
				}
                // Shows the exception's messages to the user and returns the fail outcome, so the
                // page stays open.
                ConsoleUtils.concatenateAndDisplayMessages(ex, getLocale());
				return EVENT_FAIL_RETURN;
			}
		}

		if (logger.isLoggable(Level.INFO)) {
			logger.info("Power redundancy settings were applied successfully.");
		}
		
		// Only close the window if everything went ok
		this.onCancel();
		
		return EVENT_SUCCESS_RETURN;
	}

	public String onCancel() {
		if (logger.isLoggable(Level.INFO)) {
			logger.entering("PowerRedundancyPageBean", "onCancel");
		}
		
		// Without a thread context the page isn't closed, but the method still returns success.
		ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
		
		if (threadContext != null) {
        	INavGuiService guiService = (INavGuiService) threadContext.getAttribute(INavGuiService.class.getName());
        	guiService.closePage();
		}
		
		return EVENT_SUCCESS_RETURN;
	}

	/**
	 * Sets onlyBasicOption, and the current and old mode fields, from the chassis read by _root.
	 * The only-basic case needs basic redundancy and none of the four other modes. For example,
	 * capabilities of basic true and all others false give onlyBasicOption true, and a stored mode
	 * of UNKNOWN then falls back to the basic mode code.
	 */
	private void processResourceCapabilities() {
		AemDBServiceI dbService = AemConsoleActivator.getServices().getAemDBService();
	
		BladeCenter bc = (BladeCenter) dbService.getBaseResource(_root, ResourceType.BLADE_CENTER);

		ServerCapabilities serverCaps = bc.getServerCapabilities();
		
		if (serverCaps.isBasicRedundancyCapable()
				&& !serverCaps.isPowerModuleRedundancyCapable()
				&& !serverCaps.isPowerModuleWithThrottleRedundancyCapable()
				&& !serverCaps.isPowerFeedRedundancyCapable()
				&& !serverCaps.isPowerFeedWithThrottleRedundancyCapable()) {
			this.setOnlyBasicOption(true);
			// From the constructor this runs right after the form is set valid, so the message
			// shows whenever the chassis supports only basic redundancy.
			if (this.isFormValid())
				ConsoleUtils.displayMessage("ID_POWER_REDUNDANCY_DISABLED_DESCRIPTION",getLocale());
		} else {
			this.setOnlyBasicOption(false);
		}

		// Initialize Power Redundancy settings
		if (bc.getRedundancyMode() == RedundancyMode.UNKNOWN_REDUNDANCY_MODE) {
			setRedundancyMode(getBasicRedundancyValue());
		} else {
			setRedundancyMode(bc.getRedundancyMode().getMode());
		}
		
		// Keeps the mode as loaded, so the page has both the initial value and the value the user
		// edits.
		setOldRedundancyMode(getRedundancyMode());
	}
}
