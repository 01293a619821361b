package com.ibm.aem.console.outlet.state;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.OutletStateTaskUtils;
import com.ibm.faces.component.html.HtmlPanelBox;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.MessageException;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.utils.DefaultDialogTask;
import com.ibm.usmi.console.utils.DefaultUserInterfaceTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskDisplayInfo;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

/**
 * Represents the launch reboot outlet task used to reboot an outlet.  
 * 
 */
@Copyright(value = "\n\n" +
		"Licensed Materials - Property of IBM\n" +
		"\n" +
		"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"IBM Corp.\n" +
		"\n\n")
public class RebootOutletTask extends DefaultDialogTask implements ITaskDisplayInfo,
/*
 * Give the DialogTask an ActionListener
 */
ActionListener {

	private static Logger logger=Logger.getLogger(RebootOutletTask.class.getPackage().getName());
	
	/**
	 * Task ID of the placeholder task that is passed as the caller when the worker task is
	 * activated from processAction.
	 */
	public static final String TASK_SCHEDULER="com.ibm.usmi.console.common.TaskLaunchDialogTask";
	/**
	 * Prefix for every JSF component ID built here; processAction compares the clicked button's ID
	 * against this prefix plus "DialogOKButton", so both must change together.
	 */
	private static String TASK_JSF_ID_PREFIX="RebootOutlet";
	
	/**
	 * Set in getDialog and read later in processAction, so the OK button acts on the targets
	 * captured when the dialog was built; it stays null if processAction runs without getDialog
	 * having run.
	 */
	private List<IManageableElement> taskTargetList_m=null;
	
	/**
	 * @param locale the Locale for which to return the description
	 * @return the description the appears in the Context Chooser window 
	 */
	public String getContextChooserDescription(Locale locale) {
		return AemStringFetcher.getString("REBOOT_OUTLET_DESC", locale, new Object[0]);
	}

	/**
	 * @param locale the Locale for which to return the description
	 * @return the task description
	 */
	public String getDescription(Locale locale) {
		return AemStringFetcher.getString("REBOOT_OUTLET_DIALOG_TASK_DESC", locale, new Object[0]);
	}
	
	/**
	 * @return Resource criteria upon which the task can be run
	 */
	public ResourceListCriteria getTargetSpec() {
		// Returns null, so the dialog task offers no targets, when prompting is off and the launch
		// is not from the Find a Task screen; RebootOutletWorkerTask uses the opposite prompt
		// test, so only one of the two matches targets outside that screen.
		ResourceListCriteria rc=null;
		
		boolean promptUser=GlobalSettingsAccess.getInstance().getPromptUser();
		if (promptUser||OutletStateTaskUtils.isLaunchedFromFindATaskScreen()) {
			AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
			rc=aemDB.getResourceListCriteria(EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_REBOOT_OUTLET);
		}
		
		return rc;
	}

	/**
	 * @param locale the Locale for which to return the task title
	 * @return the task title
	 */
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString("REBOOT_OUTLET", locale, new Object[0]);
	}


	/**
	 * @return the unique identifier for this task
	 */
	public String getTaskID() {
		return "com.ibm.aem.console.rebootOutlet";
	}
	
	/**
	 * @return the UID of this task's category (folder path)
	 */
	public String getCategory() {
		return "EnergyRootMenu";
	}

	/**
	 * This method is called by the framework to get the UIComponent which represents this DialogTask.
	 * Typically it will be a Panel and containers which represent a JSF UIComponent tree which represents the 
	 *     GUI for this DialogTask.
	 * @return UIComponent the UIComponent which represents this DialogTask.
	 */
	protected UIComponent getDialog(IUserInterfaceActivationContext context) {
		UIComponent rc=null;

		Locale locale=ThreadContextService.getLocale();		
		// The targets are stored on the instance because the button handler receives only an
		// ActionEvent and has no activation context.
		taskTargetList_m=context.getTargets();
		
		List<String> msgTextList=OutletStateTaskUtils.getConfirmationDialogText(taskTargetList_m, locale, getTaskID());
		
		// with JSF...
		HtmlPanelGrid panelGrid = new HtmlPanelGrid();

		// Set the class attribute to the name of the style class
		panelGrid.setStyleClass("panelGrid");

		//Set the id for this HtmlPanelGrid
		panelGrid.setId(TASK_JSF_ID_PREFIX+"DialogPanelGrid");

		// Specify to the table to have 1 columns
		panelGrid.setColumns(1);

		// Set the cell spacing and padding to maintain a well spaced UI
		panelGrid.setCellspacing("5");
		panelGrid.setCellpadding("5");

		// With no confirmation text the dialog still shows, holding only the OK and Cancel
		// buttons.
		if (msgTextList!=null&&msgTextList.size()>0) {
			// add a text output component for each message
			for (int i=0;i<msgTextList.size();i++) {
				// OutputText for Dialog Label
				HtmlOutputText msgText = new HtmlOutputText();
				msgText.setStyleClass("outputText");
				// The loop index keeps each output text ID unique within the grid, e.g.
				// RebootOutletDialogOutputText0, RebootOutletDialogOutputText1.
				msgText.setId(TASK_JSF_ID_PREFIX+"DialogOutputText"+i);
				msgText.setValue(msgTextList.get(i));
				panelGrid.getChildren().add(msgText);
			}
		}
		
		// add a box for the buttons to reside in
		HtmlPanelBox buttonBox = new HtmlPanelBox();
		buttonBox.setStyleClass("panelBox");
		buttonBox.setId(TASK_JSF_ID_PREFIX+"DialogPanelBox");
		panelGrid.getChildren().add(buttonBox);
		
		// add the buttons
		// create an OK button
		HtmlCommandButton button=new HtmlCommandButton();

		button.setId(TASK_JSF_ID_PREFIX+"DialogOKButton");
		button.setType("submit");
		button.setValue(AemStringFetcher.getString("OK", locale, new Object[0]));
		// Both buttons register this task as listener; processAction tells them apart only by
		// component ID.
		button.addActionListener(this);
		button.setStyleClass("buttonRegular");
		buttonBox.getChildren().add(button);
        
		// create a cancel button
        HtmlCommandButton button2=new HtmlCommandButton(); 

        button2.setId(TASK_JSF_ID_PREFIX+"DialogCancelButton");
        button2.setType("submit");
        button2.setValue(AemStringFetcher.getString("CANCEL", locale, new Object[0]));
        button2.addActionListener(this);
        button2.setStyleClass("buttonRegular");
        
        buttonBox.getChildren().add(button2);

		// The button box was already added to the grid above, so this adds the same component a
		// second time.
		panelGrid.getChildren().add(buttonBox);
		
		rc=panelGrid;
		return rc;
	}

	/**
	 * This method is called by the framework to get the title of the Dialog Panel which is rendered.
	 * @return String the title of the Dialog Panel.
	 */

	protected String getDialogTitle(IUserInterfaceActivationContext context) {
		Locale locale=ThreadContextService.getLocale();
		return AemStringFetcher.getString("REBOOT_OUTLET_DIALOG_TITLE", locale, new Object[0]);
	}
	
	/**
	 * Delegates to the default dialog task execution.
	 */
	@Override
    public void execute(IUserInterfaceActivationContext context) {
		super.execute(context);
	}

	/**
	 * @param arg0 the event of the button pushed
	 * Hides the dialog. When the OK button was pushed, the reboot worker task is handed to the
	 * scheduler (the TaskLaunchDialogTask) for the dialog's targets.
	 */

	public void processAction(ActionEvent arg0) throws AbortProcessingException {
		
		INavGuiService guiService = DefaultUserInterfaceTask.getGuiService(); 
		// The dialog is hidden for any button, so Cancel simply closes it with no further action.
		guiService.hideDialog();

		// The match ignores case and covers only the OK button; any other ID, Cancel included,
		// schedules nothing.
		if (arg0.getComponent().getId().equalsIgnoreCase(TASK_JSF_ID_PREFIX+"DialogOKButton")) {
			// get the caller (a placeholder task called TaskLaunchDialogTask)
			ITask schedulerTask=UsmiService.Task.getByTaskID(TASK_SCHEDULER);
			
			// get the worker task
			ITask taskToSchedule=UsmiService.Task.getByTaskID("com.ibm.aem.console.rebootOutletWorker");

			Locale locale=ThreadContextService.getLocale();
			String targetOutletNameStr=OutletStateTaskUtils.getCommaSeparatedNameList(taskTargetList_m, locale);
			
			try {
				logger.info("Scheduling worker task to reboot outlets: "+targetOutletNameStr);
				// The reboot itself is not done here; the worker task receives the stored targets
				// and an empty list as the last argument.
				UsmiService.Task.activateTask(schedulerTask, taskToSchedule, taskTargetList_m, new ArrayList());
			}catch(MessageException mex) {
				// A scheduling failure is only logged; the dialog has already been hidden and the
				// user gets no message from this method.
				logger.severe("MessageException caught while trying to reboot outlets: "+targetOutletNameStr+": "+mex);
			}
		}
	}
}
