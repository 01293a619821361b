package com.ibm.aem.console.outlet.state;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.OutletStateTaskUtils;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.task.DefaultNoninteractiveTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITaskDisplayInfo;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Northwind Systems\n\n(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
/**
 * A worker task to power off Director managed power outlet objects.  Actual power off
 * invocation is done via a call to the AEM Server Service.
 */
public class PowerOutletOffWorkerTask extends DefaultNoninteractiveTask implements ITaskDisplayInfo 
{

   private static Logger logger = Logger.getLogger( PowerOutletOffWorkerTask.class.getPackage().getName() );


   
   public ResourceListCriteria getTargetSpec() {
      ResourceListCriteria rc = null;
      
      // If user has turned off prompting (e.g., via "Never prompt" button)
      //   then use target list of task targets that call this task. 
      // If we are launching from the find screen, we need a target list
      //   since we can't launch worker task without a target.
      boolean promptUser = GlobalSettingsAccess.getInstance().getPromptUser();
      // This mirrors PowerOutletOffTask: the worker takes targets itself when prompting is off,
      // since the prompt task then has none to hand on.
      if( !promptUser || OutletStateTaskUtils.isLaunchedFromFindATaskScreen() ) {
         AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
         rc = aemDB.getResourceListCriteria( EnergyManagedResource.ResourceCriteria.LIST_CRITERIA_TYPE_POWER_OUTLET_OFF_WORKER );
      }
      
      return rc;
   }

   public String getTaskID() {
      return "com.ibm.aem.console.powerOutletOffWorker";
   }

   public String getCategory() {
      return "EnergyRootMenu";
   }

   public String getContextChooserDescription(Locale locale) {
      // No short description; the worker is meant to be scheduled by the prompt task.
      return null;
   }

   /* (non-Javadoc)
    * @see com.ibm.usmi.services.task.ITaskDisplayInfo#getDescription(java.util.Locale)
    */
   public String getDescription(Locale locale) {
      return AemStringFetcher.getString("POWER_OUTLET_OFF_WORKER_TASK_DESC", locale);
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

   /* 
    * @return always true; the task takes several targets
    * 
    * @see com.ibm.usmi.services.task.ITaskDisplayInfo#isMultiTargeted()
    */
   public boolean isMultiTargeted() {
      return true;
   }

   /**
    * @return this task as its own display info
    *
    * @see com.ibm.usmi.services.task.ITask#getDisplayInfo()
    */
   public ITaskDisplayInfo getDisplayInfo() {
      return this;
   }

   /**
    * @return always false
    *
    * @see com.ibm.usmi.services.task.ITask#isCustomTask()
    */
   public boolean isCustomTask() {
      return false;
   }

   /**
    * @return always 1
    *
    * @see com.ibm.usmi.services.task.ITask#isTargeted()
    */
   public int isTargeted() {
      return 1;
   }

   /**
    * @param context 
    *
    * @see com.ibm.usmi.services.task.ITask#execute()
    */
   public void execute(IActivationContext context) {    
      // get target list
      List<IManageableElement> targetList = context.getActivationCollection().getTargets();
      if( targetList != null  &&  targetList.size() > 0 ) {
         boolean failed = false;
         // power off each target
         for( int i = 0; i < targetList.size(); i++ ) {
            // get current target
            IManageableElement target = targetList.get( i );
            // The outlet is addressed only by its managed object id.
            long moid = target.getObjectID();
            logger.info( "In PowerOutletOffWorkerTask for power outlet with moid: " + moid + "." );
            // power off target
            AEMServerServiceI aemServerService = Activator.getAemServerService(true);
            try {  
               
               // Status 1 is set before the call and -1 after it succeeds, unless an earlier outlet failed; -2 marks a failure.
               context.setStatusForExecution( 1 );
               aemServerService.setOutletState( moid, PowerUnitOutlet.OutletState.OFF );
               logger.fine( "Successfully called AEMServerService to power off outlet: " + moid + ": " );
               context.setStatusForExecution( failed ? -2 : -1 );
            
            } catch(  AEMServerServiceException aemsse ) {
               // log the failure and mark the execution as failed
               if( logger.isLoggable( Level.SEVERE ) ) {
                  logger.severe( "Exception caught while trying to use AEMServerService to POWER OFF outlet: "+ moid + ": " + aemsse );
               }
               // A failure on one outlet does not stop the loop; the remaining outlets are still
               // powered off.
               failed = true;
               context.setStatusForExecution( -2 );
               
               // Log a more specific task message ("SERVER_SERVICE_ERROR_FAILED_OUTLET_STATE_COMMAND") 
               // that names the outlet which failed.
               
               // get Locale
               Locale locale = ThreadContextService.getLocale();
               // get PowerOutlet name
               Property outletNameProp = target.getProperty("DisplayName", locale);
               // The name may be null when there is no DisplayName property; the message then gets
               // null in its place.
               String outletName = (outletNameProp != null) ? outletNameProp.getDisplayValue() : null;
               // log ITask message
               String failureMsg = AemStringFetcher.getString( "SERVER_SERVICE_ERROR_FAILED_OUTLET_STATE_COMMAND", 
                                                               ThreadContextService.getLocale(),
                                                               new Object[] { moid, outletName });
               // The message names the moid and the outlet, so the failing outlet can be found in
               // the task log.
               context.logMessage (failureMsg, 100 );
            }            
         }
      } else {
         if( logger.isLoggable( Level.SEVERE ) ) {  
            // With no targets nothing is done and the execution status is never set.
            logger.severe( "Unable to power off outlet; Director framework did not return valid targets for this task." );
         }
      }
  }

   /**
    * @param context 
    *
    * @see com.ibm.usmi.services.task.ITask#terminateExecution()
    */
   public void terminateExecution(IActivationContext context) {
      // No cleanup needed
   }
}
