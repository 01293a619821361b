/*
 * Drives a JSF wizard that creates, copies or edits a power policy of one of three kinds: system
 * power capping ("sysCap"), group power capping ("groupCap") or system power saving ("sysSav").
 * The constructor finds the four page beans through JSF value bindings. It then reads the task's
 * activation context from the session, which sets the wizard action and may prefill those beans.
 * Last it resets the wizard, which needs the action already set to decide whether to skip the
 * welcome page. On finish, the choices are read back from the beans and a policy is built, or the
 * loaded one is changed in place. The policy is saved through the power policy service and the
 * result is recorded in a shared flag. The policy may then be handed to a non-interactive apply
 * task for the launch targets, and the wizard closes only when the save succeeded.
 */
package com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.AemStringFetcher.BrandingServiceStringType;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerCappingPolicy;
import com.ibm.aem.common.policy.PowerCappingPolicy.PowerCapPowerType;
import com.ibm.aem.common.policy.PowerCappingPolicy.PowerCapType;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerCappingPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.aem.common.util.PowerSaverMode.PowerSaverValue;
import com.ibm.aem.console.config.manageEnergy.policy.PowerPolicyApplyTask;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.AemConsoleConstants;
import com.ibm.aem.console.util.AemConsoleConstants.PolicyWizardAction;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.NavLocale;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.utils.ConsoleSession;
import com.ibm.usmi.console.widgets.wizard.UsmcAbstractWizardStateMachine;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.context.FacesContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EnergyPolicyEditorStateMachine extends UsmcAbstractWizardStateMachine {
	
	/**
	 * Set only on the edit or create-like launch path, from the trimmed
	 * "com.ibm.aem.console.policy.id" parameter; in EDIT mode it is also copied to the name page
	 * bean.
	 */
	private String editPolicyID = null;
	/**
	 * Loaded from the policy service by ID. In EDIT mode the save methods cast this object to the
	 * selected type and change it in place rather than building a new policy.
	 */
	private PowerPolicy policyToEdit;
	/**
	 * Starts true and is rewritten only when a "sysCap" policy is saved, from the settings bean's
	 * allow/disallow choice.
	 */
	private boolean capAllowed = true;
	/**
	 * Written by every savePowerPolicy call and read by finish right after saving, so it reflects
	 * only the most recent save attempt.
	 */
	private boolean policySaved = false;
	
	/**
	 * Page set handed to the inherited steps model by reset.
	 */
	private EnergyPolicyEditorPageSet m_steps = null;

	/**
	 * Captured once from the Faces context at construction; used for error messages, the wizard
	 * title and the "COPY_OF" prefix.
	 */
	private Locale _locale;
	
	private IPowerPolicyService policyService;
	
	/**
	 * Stays CREATE when no activation context is found in the session.
	 */
	private AemConsoleConstants.PolicyWizardAction wizardAction = AemConsoleConstants.PolicyWizardAction.CREATE;

	// Power units selected in the global settings
	private GlobalSettingsAccess.PowerUnitType _unitType;

	private FacesContext fc;
	
	/** Power Capping Policy Name and description Settings Page **/
	private EnergyPolicyEditorNamePageBean nameBeanInst;
	
	/**
	 * The type bean's selected type string ("sysCap", "groupCap" or "sysSav") selects the save
	 * path in finish and the settings fields read by the getSelected helpers.
	 */
	private EnergyPolicyEditorTypePageBean typeBeanInst;
	private EnergyPolicyEditorSettingsPageBean settingsBeanInst;
	private EnergyPolicyEditorSummaryPageBean summaryBeanInst;
	/**
	 * Launch targets from the activation context; null when there is no context. They are passed
	 * unchanged to the apply task in finish.
	 */
	private List<IManageableElement> meList = null;
	
	/**
	 * Class name passed to the logger's entering, exiting and logp calls.
	 */
	private static final String CLASSNAME = "com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard.EnergyPolicyEditorStateMachine";
	
	/**
	 * Constructor
	 */
	public EnergyPolicyEditorStateMachine() {

		_locale = UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
		// The power unit setting on the next line is also read only here. A later change to the
		// global setting is not seen by an open wizard, and BTU/hour conversion in
		// savePowerCappingPolicy uses this snapshot.
		policyService = AemConsoleActivator.getServices().getPowerPolicyService(true);
		_unitType = GlobalSettingsAccess.getInstance().getPowerUnits();
		
		m_steps = new EnergyPolicyEditorPageSet();
		
		// The bean references must exist before determineWizardAction, because that method writes
		// launch parameters and policy data into them.
		getReferencesToWizardPageBeans();
		
		// Must run before resetWizard, which checks for EDIT to decide whether to skip the welcome
		// page.
		determineWizardAction();
		
		resetWizard();
	}
	
	/**
	 * Locates the wizard page backing beans
	 */
	private void getReferencesToWizardPageBeans() {
		
		// Each bean is resolved by its EL name through the Faces application, so the values set
		// here and read in finish are the ones the wizard pages bind to.
		fc = FacesContext.getCurrentInstance();
		typeBeanInst
				= (EnergyPolicyEditorTypePageBean) fc.getApplication()
								.createValueBinding("#{energyPolicyEditorTypeBean}")
								.getValue(fc);
		
		nameBeanInst 
		= (EnergyPolicyEditorNamePageBean) fc.getApplication()
						.createValueBinding("#{energyPolicyEditorNameBean}")
						.getValue(fc);

		settingsBeanInst 
		= (EnergyPolicyEditorSettingsPageBean) fc.getApplication()
						.createValueBinding("#{energyPolicyEditorSettingsBean}")
						.getValue(fc);
		
		summaryBeanInst = (EnergyPolicyEditorSummaryPageBean) fc.getApplication()
							.createValueBinding("#{energyPolicyEditorSummaryBean}")
							.getValue(fc);
		
	}
	
	/**
	 * Determines what type of wizard to run based on the task launch parameters
	 */
	private void determineWizardAction() {
		
		// Without an activation context nothing below runs: the action stays CREATE and the beans
		// are not prefilled.
		IUserInterfaceActivationContext context = (IUserInterfaceActivationContext) UIFacesUtils.getSessionAttribute("ACTIVATION_CONTEXT_KEY");
        if(context != null) {
		    ITask launchTask = context.getTask();
		    
		    if(Log.logger.isLoggable(Level.FINER)) {
		    	Log.logger.log(Level.FINER, "launchTask = " + launchTask.getTaskID());
		    }
		    
		    // The launch parameters are name/value properties. They are scanned twice: once here
		    // for launch settings and once later for the policy ID.
		    List<Property> parms = context.getData();
		    
		    // These defaults stand when a parameter is missing. The default invokingTask matches
		    // neither known invoking task ID, capType OFF later selects "disallowCapping", and
		    // UNKNOWN saver value falls through to the dynamic option.
		    String invokingTask = "";
		    PowerCapType capType = PowerCapType.OFF;
		    int capValue = 0;
		    PowerSaverValue powerSaverValue = PowerSaverValue.UNKNOWN;
		    boolean powerSaverModeFavorPerformance = false;
		    String targetName = "";
		    
		    meList = context.getTargets();
		    if(null != meList && Log.logger.isLoggable(Level.FINER)) {
		    	Log.logger.log(Level.FINER,"meList.size() = " + meList.size());
		    	if(meList.size() == 1)
		    		Log.logger.log(Level.FINER,"target = " + meList.get(0).getProperty("DisplayName", NavLocale.current()).getDisplayValue());
		    }
		    
		    // Keys that are not recognized are ignored. A cap type or saver value that matches no
		    // enum name leaves the default unchanged.
		    if(parms != null && parms.size() > 0) {
		    	for(Property parm : parms) {
		    		String key = parm.getName();
		    		String value = parm.getValue();
		    		if(Log.logger.isLoggable(Level.FINER)) {
		    			Log.logger.log(Level.FINER, "key = " + key + " value= " + value);
		    		}
		    		
		    		if(key.equals("com.ibm.aem.console.policy.invokeType")) {
		    			invokingTask = value;
		    		} else if(key.equals("com.ibm.aem.console.policy.capType")) {
		    			if(value.equals(PowerCapType.ABSOLUTE.toString())) {
		    				capType = PowerCapType.ABSOLUTE;
		    			}
		    			else if(value.equals(PowerCapType.PERCENT.toString())) {
		    				capType = PowerCapType.PERCENT;
		    			}
		    		} else if(key.equals("com.ibm.aem.console.policy.capValue")) {
		    			// Integer.parseInt throws NumberFormatException for a non-numeric value.
		    			// It is not caught here, so it propagates out of the constructor.
		    			capValue = Integer.parseInt(value);
		    		} else if(key.equals("com.ibm.aem.console.policy.powerSaverMode")) {
		    			if(value.equals(PowerSaverValue.DYNAMIC.toString())) {
		    				powerSaverValue = PowerSaverValue.DYNAMIC;
		    			}
		    			else if(value.equals(PowerSaverValue.STATIC_POWER_SAVER.toString())) {
		    				powerSaverValue = PowerSaverValue.STATIC_POWER_SAVER;
		    			}
		    			else if(value.equals(PowerSaverValue.STATIC_HIGH_PERFORMANCE.toString())) {
		    				powerSaverValue = PowerSaverValue.STATIC_HIGH_PERFORMANCE;
		    			}
		    			else if(value.equals(PowerSaverValue.INHERIT.toString())) {
		    				powerSaverValue = PowerSaverValue.INHERIT;
		    			}
		    		} else if(key.equals("com.ibm.aem.console.policy.powerSaverModePerformance")) {
		    			// Boolean.parseBoolean yields true only for "true", ignoring case;
		    			// anything else, including a missing parameter, means favor power.
		    			powerSaverModeFavorPerformance = Boolean.parseBoolean(value);
		    		} else if(key.equals("com.ibm.aem.console.policy.TargetName")) {
		    			targetName = value;
		    		}
		    	}
		    }

		    // The task ID picks the mode. For example, a createPowerPolicy launch with invokeType
		    // "com.ibm.aem.console.powerCapping", capType ABSOLUTE and capValue 300 becomes
		    // SYSTEM_POWER_CAPPING, with the settings page prefilled to "wattsDC" and 300.
		    if(launchTask.getTaskID().equals("com.ibm.aem.console.createPowerPolicy")) {
			    if(invokingTask.equals("com.ibm.aem.console.powerCapping")) {
		    		wizardAction = PolicyWizardAction.SYSTEM_POWER_CAPPING;
		    		initAllBeansWithSysCapPolicyData(targetName, capType, capValue);
		    	}
		    	else if(invokingTask.equals("com.ibm.aem.console.powerSaving")) {
		    		wizardAction = PolicyWizardAction.SYSTEM_POWER_SAVING;
		    		initAllBeansWithSysSavPolicyData(targetName, powerSaverValue, powerSaverModeFavorPerformance);
		    	}
		    	else {
		    		wizardAction = PolicyWizardAction.CREATE;
		    	}
		    } else {//edit || createLike
		    	
		    	// Any task ID other than create or edit is treated as CREATE_LIKE.
		    	if(launchTask.getTaskID().equals("com.ibm.aem.console.editPowerPolicy")) {
		    		wizardAction = PolicyWizardAction.EDIT;
		    	} else {
		    		wizardAction = PolicyWizardAction.CREATE_LIKE;
		    	}
		    	

		   
		    	// The action is set before this pass because initAllBeansWithPolicyData checks it
		    	// to pick the name prefix and the type lock. Without an ID parameter, policyToEdit
		    	// stays null and no bean is prefilled.
		    	if(parms != null && parms.size() > 0) {
		    		for(Property parm : parms) {
		    			String key = parm.getName();
		    			String value = parm.getValue();
		    			if(key.equals("com.ibm.aem.console.policy.id")) {
		    				setEditPolicyID(value.trim());
		    				policyToEdit = policyService.getPolicy(getEditPolicyID());
		    				initAllBeansWithPolicyData(policyToEdit);
		    			}
		    		}
		    	}
		    }
        }
	
	}
	
	/**
	 * Resets the state machine for the policy wizard
	 */
	@Override
	public void resetWizard() {
		// The inherited reset runs first so the step position is back at the start before the
		// optional skip.
		super.resetWizard();

		//If Welcome Page should be shown
		EnergyPolicyEditorWelcomePageBean welcomeBean = EnergyPolicyEditorWelcomePageBean.getInstance();
		// nextAction advances one step past the welcome page. This happens when the user turned
		// the welcome page off, and always in EDIT mode.
		if(!welcomeBean.isShowWelcomeSelected() || wizardAction == PolicyWizardAction.EDIT) {//EDIT policy, don't show welcome page
		//If Wizard should not launch from the welcome page, jump to the Name page instead
		    nextAction();
		}
	}
	
	/**
	 * Returns the instance bound to "#{energyPolicyEditorStateMachine}" in the current Faces
	 * context, which lets other beans reach the state machine.
	 */
	public static EnergyPolicyEditorStateMachine getInstance () {
		
        FacesContext fc = FacesContext.getCurrentInstance();

        EnergyPolicyEditorStateMachine stateMachine
        			= (EnergyPolicyEditorStateMachine) fc.getApplication()
        							.createValueBinding("#{energyPolicyEditorStateMachine}")
        							.getValue(fc);

        return stateMachine;

      }
	
	/**
	 * Returns whether the welcome page is currently selected.  Used by the jsp facelets.
	 * @return state of welcome page selection
	 */
	public boolean isWelcomeStepSelected() {
		
		// m_currentStep is inherited state. The comparison throws NullPointerException if it is
		// null, so these checks rely on the base class having set a step.
		return m_currentStep.equals("EnergyPolicyEditorWelcomePage");
		
	}
	
	/**
	 * Returns whether the new policy name page is currently selected.  Used by the jsp facelets.
	 * @return state of name page selection
	 */
	public boolean isNameStepSelected() {
		
		// The literal must match the step name the page set registers for the name page, or the
		// page never shows as selected.
		return m_currentStep.equals("EnergyPolicyEditorNamePage");
		
	}
	
	/**
	 * Returns whether the type page is currently selected.  Used by the jsp facelets.
	 * @return state of type page selection
	 */
	public boolean isTypeStepSelected() {
		
		// Same rule as the other step checks: the literal must equal the step name held in
		// m_currentStep.
		return m_currentStep.equals("EnergyPolicyEditorTypePage");
		
	}
	
	/**
	 * Returns whether settings page is currently selected. Used by the jsp facelets.
	 * @return state of settings page selection
	 */
	public boolean isSettingsStepSelected() {
		
		// Compares against "EnergyPolicySettingsPage"; a change to this literal must be matched by
		// the step name the page set uses.
		return m_currentStep.equals("EnergyPolicySettingsPage");
		
	}

	/**
	 * Returns whether the summary page is currently selected.  Used by the jsp facelets.
	 * @return state of summary page selection
	 */
	public boolean isSummaryStepSelected() {

		// Compares against "EnergyPolicyEditorSummaryPageBean"; the literal has to equal the
		// summary step's registered name for this to return true.
		return m_currentStep.equals("EnergyPolicyEditorSummaryPageBean");
		
	}
	
	/**
	 * Closes the wizard through the Navigator
	 */
	private void closeWizard() {

		//Use the Navigator
		IThreadContext threadCtxt = ThreadContextService.getCurrent();

		// When there is no thread context or no navigator GUI service, the method returns without
		// closing anything and reports nothing.
		if (threadCtxt != null) {

			INavGuiService gui = (INavGuiService) threadCtxt
			.getAttribute(INavGuiService.class.getName());
			
			if (gui != null) {

				gui.closePage();

			}

		}
	}
	
	/**
	 * Closes the wizard if the user confirms to do so
	 */
	protected String yesAction() {

		// A null JSF outcome keeps the current view; the navigator close call above does the
		// actual closing.
		closeWizard();

		return null;

	}
	
	/**
	 * Performs necessary processing before transitioning to a new step
	 */
	protected void performPreProcessing(String stepName) {
		
	}
    
	/**
	 * Performs necessary processing after transitioning to a new step
	 */
	protected void performPostProcessing(String stepName) {
		
	}

	/**
	 * Reset the state of the state machine to its initial configuration
	 */
	public void reset() {
		
		// Hands the page set to the inherited steps model.
		m_stepsModel.addSteps(m_steps);
		
	}
	
	/**
	 * Finishes the wizard by saving the policy and, if targets are shown,
	 * launching the task that applies it to them.
	 * 
	 * @return true if the finish operation was done successfully. 
	 */
	protected boolean finish() {
		
		String METHOD = "finish";
		boolean success = true;
		PowerPolicy powerPolicy = null;
		
		Log.logger.entering(CLASSNAME, METHOD);
		
		// The name, description and type come straight from the page beans, so finish depends on
		// the beans the constructor resolved.
		String policyName = nameBeanInst.getName();
		String policyDescription = nameBeanInst.getDescription();
		String policyType = typeBeanInst.getSelectedPolicyType();

		// Only "sysSav" takes the savings path. Every other type string goes to the capping path,
		// which treats anything but "sysCap" as a group policy.
		if (policyType.equals("sysSav")){
			powerPolicy = saveSystemSavingsPolicy(policyName, policyDescription);
		}
		else {
			powerPolicy = savePowerCappingPolicy(policyName, policyDescription, policyType);
		}
		// Both save helpers return a policy object even when saving fails. Clearing it here, based
		// on the flag set by savePowerPolicy, skips the apply step and keeps the wizard open.
		if(!policySaved) {
			powerPolicy = null;
		}
		// Targets are shown only when the wizard was launched from a power capping or power saving
		// task, because those prefill methods turn showTargets on.
		if(powerPolicy != null && summaryBeanInst.isShowTargets()){
			
			ITask applyPolicyTask = null;
			
			try {
				String taskID = PowerPolicyApplyTask.class.getName();
				
				if (Log.logger.isLoggable(Level.FINER)) {
					
					Log.logger.log(Level.FINER, "applyPolicyTask has taskID = " + taskID);
					
				}
				
				// If this lookup throws, a warning is logged, applyPolicyTask stays null and
				// processing continues. Any failure in the activation below is caught by the
				// Throwable handler.
				applyPolicyTask = UsmiService.Task.getByTaskID(taskID);
				
			} catch (Exception e) {
				
				if ( Log.logger.isLoggable(Level.WARNING) ) {
					
					Log.logger.log(Level.WARNING, "error getting the power policy apply task " + e);
					
				}
			}
			
			// Store the launching portlet session in the console session and pass its key to the apply task
			PortletRequest request = (PortletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
			PortletSession pSession = request.getPortletSession();
			if (Log.logger.isLoggable(Level.FINER)){
				Log.logger.log(Level.FINER, "got portlet request and then session...");
			}
			// The key joins a fixed prefix with the portlet session ID; for example, a session ID
			// of "abc" gives "launchingPortletSessionID_abc".
			String sessionKey = "launchingPortletSessionID_" + pSession.getId();
			try
			{
				// The portlet session object is stored in the console session under that key. The
				// apply task receives only the key, in the property built next.
				ISession cSession = ConsoleSession.getSession(request);
				cSession.setAttribute(sessionKey, pSession);
				if (Log.logger.isLoggable(Level.FINER)){
					Log.logger.log(Level.FINER, "stored the attribute in the http session...");
				}
				
				Property sessionProp = new Property("launchingPortletSessionID_", sessionKey, 1);
				List<Property> propsList = new ArrayList<Property>();
				propsList.add(sessionProp);
				List<Property> properties = new ArrayList<Property>();
				try {
					// The saved policy's ID goes to the apply task as POLICY_ID. If reading it
					// throws ResourceCollectionException, the stack trace is printed and the task
					// is launched without that property.
					properties.add(new Property("POLICY_ID", powerPolicy.getPolicyID()));
				} catch (ResourceCollectionException e) {
					e.printStackTrace();
				}
				propsList.addAll(properties);
				// The task runs against the launch targets from the activation context, with the
				// session key property first and the policy ID second.
				UsmiService.Task.activateNoninteractiveTask(applyPolicyTask, null, meList, propsList);
				
			}
			catch (Throwable t){
				// Failures while launching the apply task are only logged. finish still reports
				// success because the policy itself was saved.
				if ( Log.logger.isLoggable(Level.WARNING) ) {
					
					Log.logger.log(Level.WARNING, "error " + t);
					
				}
			}
		}
		// The wizard stays open only when the policy was not saved.
		if(powerPolicy != null) {
			// Reached only when the save succeeded.
			closeWizard();
		} else {
			// The wizard stays open so the user can fix the input shown in the error message, such
			// as a duplicate name.
			success = false;
		}
		
		Log.logger.exiting(CLASSNAME, METHOD);
		
		return success;
	}
	
	/**
	 * Builds or updates a system or group capping policy from the settings bean and saves it. The
	 * returned object is not null even when saving fails, because success is reported only through
	 * policySaved.
	 */
	private PowerPolicy savePowerCappingPolicy(String policyName, String policyDescription, String policyType) {

		SystemPowerCappingPolicy systemPowerCapPolicy;
		GroupPowerCappingPolicy groupPowerCapPolicy;
		PowerPolicy powerPolicy = null;
		// check if wizard is for a system capping policy
		boolean isSystemCapPolicy = policyType.equals("sysCap");
		// check if capping is allowed by user
		if(isSystemCapPolicy) {
			// Only system policies change capAllowed. It is true only when the settings choice is
			// exactly "allowCapping".
			setCapAllowed(settingsBeanInst.getAllowDisallowPwrCap().equals("allowCapping"));
		}
		// get value for specified capping type
		int powerCapValue = 0;
		if(policyType.equals("sysCap")) {
			// The system and group pages keep separate cap value fields; the type string picks
			// which one is read.
			powerCapValue = settingsBeanInst.getSysCap_pwrCapValue();
		} else {
			powerCapValue = settingsBeanInst.getGrpCap_pwrCapValue();
		}
		
		// if necessary, apply pwr cap unit conversion (absolute caps only)
		if(getSelectedPowerCapType().equals(PowerCapType.ABSOLUTE) &&
				_unitType == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
			
                // Conversion applies only to absolute caps when the global units are BTU/hour,
                // because percentages have no unit. The converted float is rounded by adding 0.5
                // and truncating; for example, 292.8 becomes 293.3 and then 293 watts.
                float temp = powerCapValue;
                // Convert it to watts for internal storage
                Float tempFloat = DataConverter.convertBTUHoursToWatts(temp);
                
                // round to the nearest watt
                tempFloat = tempFloat + 0.5f;
                
                powerCapValue = tempFloat.intValue();
            } 
		
		if(policyType.equals("sysCap")) {
			// In EDIT mode the loaded policy is cast and changed in place. The cast holds because
			// the type page was prefilled from this policy's class and locked, so the user cannot
			// switch to another type.
			if(getWizardAction().equals(AemConsoleConstants.PolicyWizardAction.EDIT)) {
				systemPowerCapPolicy = (SystemPowerCappingPolicy)policyToEdit;
				systemPowerCapPolicy.setName(policyName);
				systemPowerCapPolicy.setDescription(policyDescription);
				systemPowerCapPolicy.setPowerCapPowerType(getSelectedPowerCapPowerType());
				systemPowerCapPolicy.setPowerCapType(getSelectedPowerCapType());
				// When capping is OFF, both stored cap values are left as they were; only the
				// power type and cap type change.
				if(!getSelectedPowerCapType().equals(PowerCapType.OFF)) {
					if(getSelectedPowerCapType().equals(PowerCapType.ABSOLUTE)) {
					    // only set the cap value if it has actually changed from what was in the policy
					    if(settingsBeanInst.hasPwrCapChanged()) {
					        // An unchanged absolute cap keeps the policy's stored value, so the
					        // possibly converted and rounded powerCapValue is not written back.
					        systemPowerCapPolicy.setAbsolutePowerCap(powerCapValue);
					    }			    
					} else {
						systemPowerCapPolicy.setPercentPowerCap(powerCapValue);
					}
				}
			}
			else {
				// For a new policy, ABSOLUTE or PERCENT uses the full constructor with power type
				// and value. OFF uses the three-argument form, which takes no value.
				if(getSelectedPowerCapType().equals(PowerCapType.ABSOLUTE) || getSelectedPowerCapType().equals(PowerCapType.PERCENT)) {
					systemPowerCapPolicy = new SystemPowerCappingPolicy(policyName, 
							policyDescription,
							getSelectedPowerCapType(),
							getSelectedPowerCapPowerType(),
							powerCapValue);
				}
				else {
					// if no capping, just create a new one
					systemPowerCapPolicy = new SystemPowerCappingPolicy(policyName, 
							policyDescription,
							PowerCapType.OFF);
				}
			}
			// The save result is recorded in policySaved and is not checked here; the object is
			// returned either way.
			savePowerPolicy(systemPowerCapPolicy);
			powerPolicy = systemPowerCapPolicy;
		}
		else {
			// getSelectedPowerCapType never returns OFF for "groupCap", so the else branch below
			// always means PERCENT.
			if(getWizardAction().equals(AemConsoleConstants.PolicyWizardAction.EDIT)) {
				groupPowerCapPolicy = (GroupPowerCappingPolicy)policyToEdit;
				groupPowerCapPolicy.setName(policyName);
				groupPowerCapPolicy.setDescription(policyDescription);
				groupPowerCapPolicy.setPowerCapPowerType(getSelectedPowerCapPowerType());
				groupPowerCapPolicy.setPowerCapType(getSelectedPowerCapType());
				if(getSelectedPowerCapType().equals(PowerCapType.ABSOLUTE)) {
				    if(settingsBeanInst.hasPwrCapChanged()) {
				        groupPowerCapPolicy.setAbsolutePowerCap(powerCapValue);
				    }				   
				} else {
					groupPowerCapPolicy.setPercentPowerCap(powerCapValue);
				}
				
			}
			else {
				// A new group policy always carries a cap, either absolute or percent.
				groupPowerCapPolicy = new GroupPowerCappingPolicy(policyName, 
						policyDescription,
						getSelectedPowerCapType(),
						getSelectedPowerCapPowerType(),
						powerCapValue);
			}
			savePowerPolicy(groupPowerCapPolicy);
			powerPolicy = groupPowerCapPolicy;
		}
		
		return powerPolicy;
		
	}
	
	/**
	 * For "groupCap", "wattsDC" selects ABSOLUTE and any other string selects PERCENT. For other
	 * types the cap is OFF unless the choice is "allowCapping"; for example, allowCapping with
	 * "percentage" gives PERCENT. The "sysSav" type also reaches this else branch, but its result
	 * is not used on the savings path.
	 */
	private PowerCapType getSelectedPowerCapType() {
		PowerCappingPolicy.PowerCapType pCapType = PowerCappingPolicy.PowerCapType.OFF;
		
		if(typeBeanInst.getSelectedPolicyType().equals("groupCap")) {
			
			if(settingsBeanInst.getGrpCap_selPwrCapType().equals("wattsDC"))
			    {
				pCapType = PowerCappingPolicy.PowerCapType.ABSOLUTE; 
			    }
			else  
			    {
				pCapType = PowerCappingPolicy.PowerCapType.PERCENT;
			    }
		}
		
		else {
			if(settingsBeanInst.getAllowDisallowPwrCap().equals("allowCapping"))
			    {
			    if(settingsBeanInst.getSysCap_selPwrCapType().equals("wattsDC"))
			        {
			        pCapType = PowerCappingPolicy.PowerCapType.ABSOLUTE; 
			        }
			    else  
			        {
			        pCapType = PowerCappingPolicy.PowerCapType.PERCENT;
			        }
			    } 
			
			else
			    {
				pCapType = PowerCappingPolicy.PowerCapType.OFF;
			    }
		}
		
		return pCapType;
	}
	
	/**
	 * Only the exact string "outputCapping" selects OUTPUT; any other value, on either the group
	 * or the system page, gives INPUT.
	 */
	private PowerCapPowerType getSelectedPowerCapPowerType() {
		PowerCapPowerType pCapPowerType = PowerCapPowerType.INPUT;
		
		if(typeBeanInst.getSelectedPolicyType().equals("groupCap")) {
		
			if(settingsBeanInst.getGrpPwrCapPowerType().equals("outputCapping"))
			    {
				pCapPowerType = PowerCapPowerType.OUTPUT;
			    }
			else
			    {
				pCapPowerType = PowerCapPowerType.INPUT;
			    }
		
		}
		
		else {
			if(settingsBeanInst.getSysPwrCapPowerType().equals("outputCapping"))
			    {
				pCapPowerType = PowerCapPowerType.OUTPUT;
			    }
			else
			    {
				pCapPowerType = PowerCapPowerType.INPUT;
			    }
		}
		
		return pCapPowerType;
	}

	/**
	 * The three static options are checked first. Any other option string, including
	 * "dynamicPowerSaver", becomes DYNAMIC, with favor performance only when the sub-option is
	 * exactly "performance".
	 */
	private PowerPolicy saveSystemSavingsPolicy(String policyName, String policyDescription){

		PowerSaverMode powerSaverMode = null;
		if(settingsBeanInst.getSelPwrSaverOption().equals("staticHighPerf"))
		    {
			powerSaverMode = new PowerSaverMode(PowerSaverValue.STATIC_HIGH_PERFORMANCE);
		    }
		else if(settingsBeanInst.getSelPwrSaverOption().equals("staticLowPower"))
		    {
			powerSaverMode = new PowerSaverMode(PowerSaverValue.STATIC_POWER_SAVER);
		    }
		else if(settingsBeanInst.getSelPwrSaverOption().equals("inheritFromParent"))
		    {
			powerSaverMode = new PowerSaverMode(PowerSaverValue.INHERIT);
		    }
		else if(settingsBeanInst.getSelFavorSubOption().equals("performance"))
		    {
			powerSaverMode = new PowerSaverMode(PowerSaverValue.DYNAMIC, true);
		    }
		else
		    {
			powerSaverMode = new PowerSaverMode(PowerSaverValue.DYNAMIC, false);
		    }
		
		SystemPowerModePolicy systemSavPolicy;
		
		// EDIT keeps the loaded policy and its ID and changes only the name, description and saver
		// mode. Other actions build a new policy.
		if(getWizardAction().equals(AemConsoleConstants.PolicyWizardAction.EDIT)) {
			systemSavPolicy = (SystemPowerModePolicy)policyToEdit;
			systemSavPolicy.setName(policyName);
			systemSavPolicy.setDescription(policyDescription);
			systemSavPolicy.setPowerSaverMode(powerSaverMode);
		}
		else {
			systemSavPolicy = new SystemPowerModePolicy(policyName, policyDescription, powerSaverMode);
		}
		
		// The result goes to policySaved for finish; the policy is returned even if saving failed.
		savePowerPolicy(systemSavPolicy);
		
		return systemSavPolicy;
	}
	
	/**
	 * Saves the policy, shows a localized message for a name conflict, a license error or any
	 * other failure, and logs the outcome. The result is recorded for finish rather than returned.
	 */
	private void savePowerPolicy(PowerPolicy policy) {
		
		String METHOD = "savePowerPolicy";
		
		IPowerPolicyService.PolicyReturnValue retValue = null;
		
		retValue = policyService.savePolicy(policy);
		// This overwrites the flag on every call, so it always reflects the latest save.
		policySaved = retValue == IPowerPolicyService.PolicyReturnValue.SUCCESS;
		
		String msg;
		
		// The msg string is only logged. The user instead sees a localized message chosen by
		// return code; a duplicate name gets its own message, and every code other than the named
		// ones gets the generic error.
		if(retValue == IPowerPolicyService.PolicyReturnValue.SUCCESS) {
			
			msg = "Policy saved successfully: " + policy.getName();
			
		} else if(retValue == IPowerPolicyService.PolicyReturnValue.NAME_CONFLICT) {
		
			msg = "Policy save failed. Duplicate name: " + policy.getName();
			
			ConsoleUtils.displayMessage("ID_POLICY_ERROR_POLICY_ALREADY_EXISTS", _locale);
			
		} else if(retValue == IPowerPolicyService.PolicyReturnValue.INVALID_LICENSE) {
			
			msg = "Policy save failed. License error: " + policy.getName();
			
			ConsoleUtils.displayMessage("ID_MANAGE_ERROR_LICENSE_EXPIRED", _locale, BrandingServiceStringType.AEM_SHORT_NAME_STR);
			
		} else {
			
			msg = "Policy save failed. Unknown error: " + policy.getName();
			
			ConsoleUtils.displayMessage("ID_GENERIC_ERROR_OCCURRED_DIR_LOGS", _locale, BrandingServiceStringType.AEM_SHORT_NAME_STR);
			
		}
		
		// Success is logged at INFO and every failure at SEVERE, using the same message built
		// above.
		if (retValue == IPowerPolicyService.PolicyReturnValue.SUCCESS) {
			
			if (Log.logger.isLoggable(Level.INFO)) {
			
				Log.logger.logp(Level.INFO, CLASSNAME, METHOD, msg);
				
			}
			
        } else {
        	
			if (Log.logger.isLoggable(Level.SEVERE)) {
			
				Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, msg);
				
			}				
        	
        }		
		
	}
	
	/**
	 * Fills the name, type and settings beans from a loaded policy. CREATE_LIKE puts the localized
	 * "COPY_OF" string and a space before the original name. The description is always copied.
	 */
	private void initAllBeansWithPolicyData(PowerPolicy origPolicy) {
		if(!wizardAction.equals(AemConsoleConstants.PolicyWizardAction.CREATE)) {
			String policyName = origPolicy.getName();
			if(wizardAction.equals(AemConsoleConstants.PolicyWizardAction.CREATE_LIKE)) {
				policyName = AemStringFetcher.getString("COPY_OF",getLocale()) + " " + policyName;
			}
			nameBeanInst.setName(policyName);
		}
		nameBeanInst.setDescription(origPolicy.getDescription());
		// In EDIT mode the type cannot change, which keeps the casts in the save methods valid;
		// the policy ID is passed to the name page bean.
		if (wizardAction.equals(AemConsoleConstants.PolicyWizardAction.EDIT)) { // grey out type
			typeBeanInst.setTypeDisabled(true);
			
			// Keep the ID of the edited policy on the name page
			nameBeanInst.setPolicyID(editPolicyID);
		}
		
		// Dispatch is by runtime class. Any policy that is neither a saving nor a group capping
		// policy is treated as, and cast to, a system capping policy.
		if(origPolicy instanceof SystemPowerModePolicy) {
			initAllBeansWithSysSavPolicyData(origPolicy);
		}
		else if(origPolicy instanceof GroupPowerCappingPolicy) {
			initAllBeansWithGroupCapPolicyData(origPolicy);
		}
		else {
			initAllBeansWithSysCapPolicyData(origPolicy);
		}
		
	}
	
	/**
	 * An OFF cap sets only "disallowCapping" and leaves the power type and value fields as they
	 * were. Any cap type other than ABSOLUTE is shown as a percentage.
	 */
	private void initAllBeansWithSysCapPolicyData(PowerPolicy origPolicy) {
		typeBeanInst.setSelectedPolicyType("sysCap");
		SystemPowerCappingPolicy sysCapPolicy = (SystemPowerCappingPolicy)origPolicy;
		if(!sysCapPolicy.getPowerCapType().equals(PowerCapType.OFF)) {
			settingsBeanInst.setAllowDisallowPwrCap("allowCapping");
			if(sysCapPolicy.getPowerCapPowerType().equals(PowerCapPowerType.OUTPUT)) {
				settingsBeanInst.setSysPwrCapPowerType("outputCapping");
			} else {
				settingsBeanInst.setSysPwrCapPowerType("inputCapping");
			}
			if(sysCapPolicy.getPowerCapType().equals(PowerCapType.ABSOLUTE)) {
				settingsBeanInst.setSysCap_selPwrCapType("wattsDC");
				settingsBeanInst.setSysCap_pwrCapValueFromPolicy(sysCapPolicy.getAbsolutePowerCap());
			} else {
				settingsBeanInst.setSysCap_selPwrCapType("percentage");
				settingsBeanInst.setSysCap_pwrCapValueFromPolicy(sysCapPolicy.getPercentPowerCap());
			}
		} else {
			settingsBeanInst.setAllowDisallowPwrCap("disallowCapping");
		}
	}
	
	/**
	 * Initializes the beans from the power capping launch parameters
	 * 
	 * @param targetName
	 * @param powerCapType
	 * @param capValue
	 */
	private void initAllBeansWithSysCapPolicyData(String targetName, PowerCapType powerCapType, int capValue) {
		// When launched from a power capping task, the type is locked to "sysCap" and the summary
		// shows the target name. A cap type left at OFF sets "allowCapping" and then overwrites it
		// with "disallowCapping", and the value is ignored.
		typeBeanInst.setSelectedPolicyType("sysCap");
		typeBeanInst.setTypeDisabled(true);
		settingsBeanInst.setAllowDisallowPwrCap("allowCapping");
		if(PowerCapType.ABSOLUTE == powerCapType) {
			settingsBeanInst.setSysCap_selPwrCapType("wattsDC");
			settingsBeanInst.setSysCap_pwrCapValueFromPolicy(capValue);
		} else if (PowerCapType.PERCENT == powerCapType) {
			settingsBeanInst.setSysCap_selPwrCapType("percentage");
			settingsBeanInst.setSysCap_pwrCapValueFromPolicy(capValue);
		} else {
			settingsBeanInst.setAllowDisallowPwrCap("disallowCapping");
		}
		summaryBeanInst.setShowTargets(true);
		summaryBeanInst.setTargets(targetName);
	}
	
	/**
	 * Unlike the system case there is no OFF handling: any type other than ABSOLUTE is shown as a
	 * percentage with the policy's percent cap.
	 */
	private void initAllBeansWithGroupCapPolicyData(PowerPolicy origPolicy) {
		typeBeanInst.setSelectedPolicyType("groupCap");
		GroupPowerCappingPolicy grpCapPolicy = (GroupPowerCappingPolicy)origPolicy;
		if(grpCapPolicy.getPowerCapPowerType().equals(PowerCapPowerType.OUTPUT)) {
			settingsBeanInst.setGrpPwrCapPowerType("outputCapping");
		} else {
			settingsBeanInst.setGrpPwrCapPowerType("inputCapping");
		}
		if(grpCapPolicy.getPowerCapType().equals(PowerCapType.ABSOLUTE)) {
			settingsBeanInst.setGrpCap_selPwrCapType("wattsDC");
			settingsBeanInst.setGrpCap_pwrCapValueFromPolicy(grpCapPolicy.getAbsolutePowerCap());
		} else {
			settingsBeanInst.setGrpCap_selPwrCapType("percentage");
			settingsBeanInst.setGrpCap_pwrCapValueFromPolicy(grpCapPolicy.getPercentPowerCap());
		}
	}
	
	/**
	 * Any saver value other than the three static ones, DYNAMIC included, maps to
	 * "dynamicPowerSaver", and the favor sub-option comes from the policy's favor-performance
	 * flag.
	 */
	private void initAllBeansWithSysSavPolicyData(PowerPolicy savingsPolicy) {
		typeBeanInst.setSelectedPolicyType("sysSav");
		SystemPowerModePolicy sysSavPolicy = (SystemPowerModePolicy)savingsPolicy;
		if(sysSavPolicy.getPowerSaverMode().getPowerSaverValue().equals(PowerSaverValue.STATIC_HIGH_PERFORMANCE)) {
			settingsBeanInst.setSelPwrSaverOption("staticHighPerf");
		} else if(sysSavPolicy.getPowerSaverMode().getPowerSaverValue().equals(PowerSaverValue.STATIC_POWER_SAVER)) {
			settingsBeanInst.setSelPwrSaverOption("staticLowPower");
		} else if(sysSavPolicy.getPowerSaverMode().getPowerSaverValue().equals(PowerSaverValue.INHERIT)) {
			settingsBeanInst.setSelPwrSaverOption("inheritFromParent");
		} else {
			settingsBeanInst.setSelPwrSaverOption("dynamicPowerSaver");
			if(sysSavPolicy.getPowerSaverMode().isFavorPerformance()) {
				settingsBeanInst.setSelFavorSubOption("performance");
			} else {
				settingsBeanInst.setSelFavorSubOption("power");
			}
		}
	}
	
	
	/**
	 * Initializes the beans from the power saving launch parameters
	 * @param targetName
	 * @param powerSaverValue
	 * @param powerSaverModeFavorPerformance
	 */
	private void initAllBeansWithSysSavPolicyData(String targetName, PowerSaverValue powerSaverValue, boolean powerSaverModeFavorPerformance) {
		// UNKNOWN, the default when the launch parameter was missing or not recognized, falls to
		// "dynamicPowerSaver". Unlike the capping launch, the type is not locked here, though the
		// summary still shows the target.
		typeBeanInst.setSelectedPolicyType("sysSav");
		if(PowerSaverValue.STATIC_HIGH_PERFORMANCE == powerSaverValue) {
			settingsBeanInst.setSelPwrSaverOption("staticHighPerf");
		} else if(PowerSaverValue.STATIC_POWER_SAVER == powerSaverValue) {
			settingsBeanInst.setSelPwrSaverOption("staticLowPower");
		} else if(PowerSaverValue.INHERIT == powerSaverValue) {
			settingsBeanInst.setSelPwrSaverOption("inheritFromParent");
		} else {
			settingsBeanInst.setSelPwrSaverOption("dynamicPowerSaver");
			if(powerSaverModeFavorPerformance) {
				settingsBeanInst.setSelFavorSubOption("performance");
			} else {
				settingsBeanInst.setSelFavorSubOption("power");
			}
		}
		summaryBeanInst.setTargets(targetName);
		summaryBeanInst.setShowTargets(true);
	}
	

	
	protected AemConsoleConstants.PolicyWizardAction getWizardAction() {
		// This value is set during construction and decides EDIT behavior in the save methods and
		// in resetWizard.
		return wizardAction;
	}

	protected void setWizardAction(AemConsoleConstants.PolicyWizardAction wizardAction) {
		// Changing the action after construction does not re-prefill the beans or redo the welcome
		// page skip.
		this.wizardAction = wizardAction;
	}

	protected String getEditPolicyID() {
		// Null unless the wizard was launched with a policy ID parameter.
		return editPolicyID;
	}

	private void setEditPolicyID(String editPolicyID) {
		this.editPolicyID = editPolicyID;
	}

	/**
	 * Gets the Locale
	 * @return the wizard's locale
	 */
	public Locale getLocale() {

		return _locale;

	}

	/**
	 * get capping allowed
	 * @return whether capping is allowed
	 */
	public boolean isCapAllowed() {
		// Reflects the allow/disallow choice from the last "sysCap" save; it is true before any
		// save.
		return capAllowed;
	}

	/**
	 * set capping allowed
	 * @param capAllowed
	 */
	public void setCapAllowed(boolean capAllowed) {
		this.capAllowed = capAllowed;
	}
	
	
	/**
	 * If the portlet page is part of a wizard, return the wizard's title
	 * @return the wizard title
	 */
	public String getWizardTitle() {
		// The title is localized with the locale captured at construction.
		return AemStringFetcher.getString("POLICY_WIZARD_TASK_TITLE", getLocale());
	}
}
