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

@Copyright("\n\nLicensed Materials - Property of Northwind Systems\n\n(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
/**
 * A task to power off Director managed power outlet objects.The 
 * task prompts the user for confirmation of this state change 
 * (if we are not running without prompting).  If the user 
 * clicks OK then a worker task is queued to do the actual 
 * power off on the resources.  
 */
public class PowerOutletOffTask extends DefaultDialogTask implements ITaskDisplayInfo, ActionListener {

   /**
    * The logger is named after the package, so it is shared with the worker task.
    */
   private static Logger logger = Logger.getLogger( PowerOutletOffTask.class.getPackage().getName() );
   public static final String TASK_SCHEDULER = "com.ibm.usmi.console.common.TaskLaunchDialogTask"; //$NON-NLS-1$

   /**
    * Prefix for all JSF component ids in this dialog; processAction matches the OK button by this
    * id.
    */
   private static String TASK_JSF_ID_PREFIX = "PowerOutletOff";
   /**
    * Set in getDialog and read later in processAction, so the dialog must be built before a button
    * is handled.
    */
   private List<IManageableElement> taskTargetList_m = null;
      
   /**
    * Gets a short description of the task.
    * 
    * @param locale
    *           The locale of the description.
    * 
    * @return A short description of the task.
    */
   public String getContextChooserDescription(Locale locale) {
      return AemStringFetcher.getString("POWER_OUTLET_OFF_DESC", locale);
   }

   /**
    * Gets the complete description of the task.
    * 
    * @param locale
    *           The locale of the description.
    * 
    * @return A complete description of the task.
    */
   public String getDescription(Locale locale) {
      return AemStringFetcher.getString("POWER_OUTLET_OFF_DIALOG_TASK_DESC", locale);
   }

   public ResourceListCriteria getTargetSpec() {
      ResourceListCriteria rc = null;
      
      // If user has turned off prompting (e.g., via "Never prompt" button)
      //   then no point in having user pick target for this task
      //   since it won't get prompted for anyway.
      // If we are launching from the find screen, we need a target list
      //   since we can't launch worker task without a target.
      boolean promptUser = GlobalSettingsAccess.getInstance().getPromptUser();
      // Targets are only picked when the user will be prompted, or when starting from the find a
      // task screen, where the worker cannot launch without targets.
      if( promptUser || OutletStateTaskUtils.isLaunchedFromFindATaskScreen() ) {
         AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
         rc = aemDB.getResourceListCriteria( EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_POWER_OUTLET_OFF );
      }
      
      return rc;
   }

   /**
    * Gets the title for this task.
    * 
    * @param locale
    *           The locale of the title.
    * 
    * @return the display name of this task; this same title could be used in the wizard.
    */
   public String getTitle(Locale locale) {
      return AemStringFetcher.getString("POWER_OUTLET_OFF", locale);
   }

   /**
    * Gets the ID of this task.
    * 
    * @return Always return "com.ibm.aem.console.powerOutletOff".
    */
   public String getTaskID() {
      return "com.ibm.aem.console.powerOutletOff";
   }

   /**
    * Gets the task menu category.
    */
   public String getCategory() {
      return "EnergyRootMenu";
   }

   /**
    * Get the content of the dialog.
    * 
    * @param context
    * 
    * @return Returns the content of the dialog.
    * 
    * @see com.ibm.usmi.console.utils.DefaultDialogTask#getDialog
    */
   protected UIComponent getDialog(IUserInterfaceActivationContext context) {
      UIComponent rc = null;
      Locale locale = ThreadContextService.getLocale();
      
      // The targets are kept here for the action listener, which receives only the event.
      taskTargetList_m = context.getTargets();
            
      // get list of text messages corresponding to task targets
      List<String> msgTextList = OutletStateTaskUtils.getConfirmationDialogText( taskTargetList_m, locale, getTaskID() );
      
      // setup dialog UI elements
      HtmlPanelGrid panelGrid = new HtmlPanelGrid();
      panelGrid.setStyleClass("panelGrid"); 
      panelGrid.setId(TASK_JSF_ID_PREFIX+ "DialogPanelGrid");
      
      // one column, one cell per row
      panelGrid.setColumns(1);
      // five pixels of spacing and padding between cells
      String padding = "5";
      panelGrid.setCellspacing(padding);
      panelGrid.setCellpadding(padding);
      
      // add text components which prompt for task confirmation:
      if( msgTextList != null  &&  msgTextList.size() > 0 ) {
         // Each message goes in its own cell, so a long outlet name wraps inside its cell and
         // never runs into the next one.
         for( int i = 0; i < msgTextList.size(); i++ ) {
            // add message text for a task target to dialog; note that within a cell the text will wrap if nec,
            // but will not wrap BETWEEN cells (e.g., to handle case with long outlet name)
            HtmlOutputText msgText = new HtmlOutputText();
            msgText.setStyleClass("outputText"); 
            // The index makes every text id unique inside the dialog.
            msgText.setId( TASK_JSF_ID_PREFIX + "DialogOutputText" + i );
            msgText.setValue( msgTextList.get(i) );
            panelGrid.getChildren().add(msgText);
         }
      }
      
      // Add row containing OK and Cancel buttons
      
      HtmlPanelBox buttonBox = new HtmlPanelBox();
      buttonBox.setStyleClass("panelBox");
      buttonBox.setId(TASK_JSF_ID_PREFIX + "DialogPanelBox");
      // The button box is added to the grid here and again after the buttons; both calls add the
      // same component.
      panelGrid.getChildren().add(buttonBox);
      
      // add OK button
      HtmlCommandButton button = new HtmlCommandButton();
      button.setId( TASK_JSF_ID_PREFIX + "DialogOKButton" );
      button.setType("submit");	
      button.setValue(AemStringFetcher.getString("OK", locale)); 
      // The dialog task itself listens to both buttons; processAction tells them apart by their
      // id.
      button.addActionListener(this);	 	
      button.setStyleClass("buttonRegular"); 
      buttonBox.getChildren().add(button);

      // add cancel button
      HtmlCommandButton cancelButton = new HtmlCommandButton();
      cancelButton.setId( TASK_JSF_ID_PREFIX + "DialogCancelButton" );
      cancelButton.setType("submit");	
      cancelButton.setValue(AemStringFetcher.getString("CANCEL", locale)); 
      cancelButton.addActionListener(this);	 	
      cancelButton.setStyleClass("buttonRegular"); 
      buttonBox.getChildren().add(cancelButton);
      
      // add OK and cancel buttons to overall panel grid
      panelGrid.getChildren().add(buttonBox);
      
      rc = panelGrid;
      
      return rc;
   }

   /**
    * Gets the title for the dialog.
    * 
    * @param context
    * 
    * @return Returns the localized dialog title.
    * 
    * @see com.ibm.usmi.console.utils.DefaultDialogTask#getDialogTitle
    */
   protected String getDialogTitle(IUserInterfaceActivationContext context) {
      Locale locale = ThreadContextService.getLocale();
      return AemStringFetcher.getString("POWER_OUTLET_OFF_DIALOG_TITLE", locale);
   }

   /**
    * Runs the task.
    * 
    * @param context
    * 
    * @see com.ibm.usmi.console.utils.DefaultDialogTask#execute
    */
   public void execute(IUserInterfaceActivationContext context) {
      super.execute(context);
   }

   /**
    * Processes the event from the dialog.
    * 
    * @param event
    * 
    * @see javax.faces.event.ActionListener#processAction
    */
   public void processAction(ActionEvent event) throws AbortProcessingException {
      // The dialog is hidden on OK and on Cancel alike; only OK goes on to schedule work.
      INavGuiService guiService = DefaultUserInterfaceTask.getGuiService();
      guiService.hideDialog();
      // The comparison ignores case and matches only the OK id, so Cancel just closes the dialog.
      if (event.getComponent().getId().equalsIgnoreCase(TASK_JSF_ID_PREFIX + "DialogOKButton")) {
         // if user confirmed intent to power off outlets; schedule worker task to do actual power off
         ITask schedulerTask = UsmiService.Task.getByTaskID(TASK_SCHEDULER);
         // This id must match PowerOutletOffWorkerTask.getTaskID(), or no worker task is found.
         ITask taskToSchedule = UsmiService.Task.getByTaskID( "com.ibm.aem.console.powerOutletOffWorker" );
                  
         // prepare String listing targets names for logging
         Locale locale = ThreadContextService.getLocale();
         String targetOutletNameStr = OutletStateTaskUtils.getCommaSeparatedNameList( taskTargetList_m, locale );
         try {
            logger.info( "Scheduling worker task to power off outlets: " + targetOutletNameStr );
            // The worker runs through the scheduler task with the saved targets; a failure is only
            // logged and the user is not told.
            UsmiService.Task.activateTask( schedulerTask, taskToSchedule, taskTargetList_m, new ArrayList() );
         } catch ( MessageException mex ) {
            logger.severe( "MessageException caught while trying to power off outlets: " +
                            targetOutletNameStr + ": " + mex );
         }
      }  
   }
}
