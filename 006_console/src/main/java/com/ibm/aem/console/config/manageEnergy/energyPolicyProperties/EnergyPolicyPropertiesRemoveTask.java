/*
 * Confirmation dialog for removing a power policy. getDialog builds a one-column grid holding a
 * message plus OK and Cancel buttons, and both buttons report to processAction on this object.
 * execute must run before either button is pressed, because it stores the activation context whose
 * data properties processAction reads. On OK, processAction collects the target elements and the
 * remove task ID from those properties, stores the current portlet session in the console session,
 * and activates the scheduler task with the remove task, the targets and a property carrying the
 * storage key. Cancel only hides the dialog.
 */
package com.ibm.aem.console.config.manageEnergy.energyPolicyProperties;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.utils.ConsoleSession;
import com.ibm.usmi.console.utils.DefaultDialogTask;
import com.ibm.usmi.console.utils.DefaultUserInterfaceTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskDisplayInfo;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

@Copyright(	"\n\n" + 
"Licensed Materials - Property of IBM\n\n" + 
"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract with\n" + 
"IBM Corp.\n\n\n")
public class EnergyPolicyPropertiesRemoveTask extends DefaultDialogTask implements ITaskDisplayInfo,
ActionListener
{

	/**
	 * Task ID of the scheduler task that processAction activates; the remove task itself is passed
	 * to it as the task to schedule.
	 */
	public static final String TASK_SCHEDULER = "com.ibm.usmi.console.common.TaskLaunchDialogTask";

	private static final String CLASSNAME = EnergyPolicyPropertiesRemoveTask.class.getName();

	

	public HtmlPanelGrid m_panelGrid;
	
	   

/**
 * Set by execute and read by processAction; it stays null until execute has run, so a button event
 * before that would fail when getData is called on it.
 */
private IUserInterfaceActivationContext actContext=null;
	public EnergyPolicyPropertiesRemoveTask()
	{
		super();
	}

	public String getContextChooserDescription(Locale locale)
	{
		return null;
	}

	public String getDescription(Locale locale)
	{
		return " ";
	}

	public ResourceListCriteria getTargetSpec()
	{

		return null;
	}

	public String getTaskID()
	{
			return "com.ibm.aem.console.powerpoliciesremove";
	}

	public String getCategory()
	{

		return "ManageEnergyCategory";
	}

	public String getTitle(Locale locale)
	{

		return AemStringFetcher.getString("REMOVE_POLICY_TASK_TITLE", locale);
	}

	public int getUIWeight()
	{
		return 75;
	}

	/**
	 * Builds a new component tree on every call and keeps the grid in m_panelGrid; the button IDs
	 * set here are what processAction compares against, so renaming OK_BUTTON changes which button
	 * launches the removal.
	 */
	protected UIComponent getDialog(IUserInterfaceActivationContext context)
	{

		m_panelGrid = new HtmlPanelGrid();
		m_panelGrid.setStyleClass("panelGrid");
		m_panelGrid.setId("MessageBoxDialogGrid");

		m_panelGrid.setColumns(1);
		m_panelGrid.setCellspacing("5");
		m_panelGrid.setCellpadding("5");

		HtmlOutputText msgText = new HtmlOutputText();
		msgText.setStyleClass("outputText");
		msgText.setId("MessageDialogMsg");

		// The message and button texts are resolved with the thread context locale from getLocale,
		// not with the activation context.
		msgText.setValue(AemStringFetcher.getString("REMOVE_POLICY_TASK_DIALOG_TEXT", getLocale()));
		m_panelGrid.getChildren().add(msgText);

		HtmlPanelBox buttonBox = new HtmlPanelBox();
		buttonBox.setStyleClass("panelBox");
		buttonBox.setId("MessageDialogButtonBox");

		m_panelGrid.getChildren().add(buttonBox);
		

		HtmlCommandButton button = new HtmlCommandButton();

		button.setId("OK_BUTTON");
		button.setType("submit");
		button.setTitle("OK");
		button.setValue(AemStringFetcher.getString("OK", getLocale()));
		button.addActionListener(this);
		button.setStyleClass("buttonRegular");
		buttonBox.getChildren().add(button);

		HtmlCommandButton cancelButton = new HtmlCommandButton();

		cancelButton.setId("CANCEL_BUTTON");
		cancelButton.setType("submit");
		cancelButton.setValue(AemStringFetcher.getString("CANCEL", getLocale()));
		cancelButton.addActionListener(this); // Intercept the event and explicitly
		// close the dialog
		cancelButton.setStyleClass("buttonRegular");

		buttonBox.getChildren().add(cancelButton);
		
		m_panelGrid.getChildren().add(buttonBox);

		return m_panelGrid;
	}

	

	public int isTargeted()
	{
		return 2;
	}
	  /**
	   * Runs the superclass activation first, then keeps the context for the later button
	   * callback.
	   */
	  public void execute(IUserInterfaceActivationContext context) {
		  super.execute(context);
		  actContext = context;
	  }

	public void processAction(ActionEvent event) throws AbortProcessingException
	{

		String METHOD = "processAction";
		if (Log.logger.isLoggable(Level.FINEST))
			Log.logger.entering(CLASSNAME, METHOD);
		INavGuiService guiService = DefaultUserInterfaceTask.getGuiService();
		// The dialog is hidden for both buttons before the ID check, so Cancel needs no branch of
		// its own.
		guiService.hideDialog();
	    // Only the button whose ID is OK_BUTTON, compared ignoring case, goes on to launch the
	    // removal.
	    if (event.getComponent().getId().equalsIgnoreCase("OK_BUTTON"))

	    {
	    		List<IManageableElement> targets = new ArrayList<IManageableElement>();
	    		List<Property> parms = actContext.getData();
			String removeTaskID = null;
	    		// Every data property is read. Targets accumulate, so two target ID entries give
	    		// two elements, while a repeated remove task ID entry keeps the last value. A null
	    		// or empty list leaves removeTaskID null, and then nothing is launched.
	    		if (parms != null && parms.size() > 0)
	    		{
	    			for (Property parm : parms)
			{
	    				String key = parm.getName();
	    				String value = parm.getValue();
	    				if (key.equals("com.ibm.aem.console.policy.target.id"))
				{
	    					// For example, the value "42" parses to 42 and the element with that
	    					// ID is looked up; IDs that return no element are dropped. A
	    					// non-numeric value throws NumberFormatException here, outside the
	    					// try, so the exception leaves processAction.
	    					Long targetID = Long.parseLong(value);
	    					IManageableElement me = ConsoleUtils.getManagableElement(targetID);
	    					if (me != null)
				{
	    						targets.add(me);
	    					}
	    				}
	    				if (key.equals("com.ibm.aem.console.policy.removeTaskID"))
	    				{
	    					removeTaskID = value;
	    				}
	    			}
	    		}
			if (removeTaskID != null) try
			{

				ITask taskToSchedule = null;
				// A failed lookup is logged and leaves taskToSchedule null, while the scheduler
				// launch below still proceeds.
				try  {
					if (Log.logger.isLoggable(Level.FINER)) Log.logger.log(Level.FINER, "taskToSchedule has taskID = " + removeTaskID);
					taskToSchedule = UsmiService.Task.getByTaskID(removeTaskID);
				}
				catch (Exception e1) {
					if (Log.logger.isLoggable(Level.WARNING)) Log.logger.log(Level.WARNING, "error getting the power policy properties remove task " + e1);
				}
				// get the handle of this task that launches the scheduler
				ITask schedulerTask = UsmiService.Task.getByTaskID(TASK_SCHEDULER);
				if (Log.logger.isLoggable(Level.FINER)) Log.logger.log(Level.FINER, "got TaskScheduler handle...");

				// get a handle to the portlet session for the session id that we will propagate to the launched task
				PortletRequest request = (PortletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
				PortletSession pSession = request.getPortletSession();
				if (Log.logger.isLoggable(Level.FINER)) Log.logger.log(Level.FINER, "got portlet request and then session...");


				// store the portlet session in the console session under a key built from its ID
				String sessionKey = "launchingPortletSessionID_" + pSession.getId();
			    ISession cSession = ConsoleSession.getSession(request);
			    cSession.setAttribute(sessionKey, pSession);
				if (Log.logger.isLoggable(Level.FINER)) Log.logger.log(Level.FINER, "stored the attribute in the http session...");

				// create the property that passes the session key to the task being launched
				Property sessionProp = new Property("launchingPortletSessionID_", sessionKey, 1);
				List<Property> propsList = new ArrayList<Property>();
				propsList.add(sessionProp);

				// launch the scheduler with our chosen task
				if (Log.logger.isLoggable(Level.FINER)) Log.logger.log(Level.FINER, "launch the scheduler with our chosen task... ");
				UsmiService.Task.activateTask(schedulerTask, taskToSchedule, targets, propsList);
			}
			catch (Throwable t)
			{
				// Any failure after the remove task ID is known, including the scheduler lookup or
				// the activation, is logged at WARNING and not rethrown, so the dialog shows no
				// error.
				if (Log.logger.isLoggable(Level.WARNING)) Log.logger.log(Level.WARNING, "error " + t);
			}
	    }

		if (Log.logger.isLoggable(Level.FINEST))
			Log.logger.exiting(CLASSNAME, "processAction");
	}

	/**
	 * Locale of the current thread context, used for every string in the dialog.
	 */
	private Locale getLocale()
	{
		IThreadContext tcs = ThreadContextService.getCurrent();
		return tcs.getLocale();
	}
}
