package com.ibm.aem.console.welcome;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.license.AEMLicense;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTUtilities;
import com.ibm.usmi.services.localsystem.IComponentActivationService;
import com.ibm.usmi.services.localsystem.IDirectorComponent;
import com.ibm.usmi.services.task.ITask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.context.FacesContext;

@Copyright("\n\nLicensed Materials - Property of Northwind Systems\n\n(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
public class AemStatusChecker {
    
    /**
     * Resolved from the current Faces context when the checker is built, so it must be created
     * while handling a Faces request.
     */
    final Locale locale = UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
    
    private static final String CLASSNAME = AemStatusChecker.class.getName(); // used in logging statements
    
    private String readinessMessage;
    private int readinessState;
    private List<ITask> taskList;
    
    private void reset() {
        readinessMessage = "";
        // -1 means no check has run; setReadinessState only blocks further changes once the value
        // is 1.
        readinessState = -1;
        taskList = new ArrayList<ITask>();
    }
    
    /** 
     * Performs the readiness check as determined by this extension.
     * <p>
     * This method makes a determination of the overall readiness state of AEM and makes
     * this state available to the welcome page. 
     */
    public void AemReadinessCheck() {
        final String METHOD = "AemReadinessCheck";
        if (Log.logger.isLoggable(Level.FINER)) {
            Log.logger.entering(CLASSNAME, METHOD); // method entry
        }
        
        // initialize data elements represented in this class
        reset();
        
        // perform the global readiness check
        AemDBServiceI service = AemConsoleActivator.getServices().getAemDBService();
        // An empty array means nothing has been discovered yet; discoveryCheck relies on the array
        // not being null.
        long[] moids = service.getAllEnergyMoids();
        //determine readiness state based on discovery and license results.
        licenseCheck(discoveryCheck( moids));
        if (Log.logger.isLoggable(Level.FINER)) {
            Log.logger.exiting(CLASSNAME, METHOD);
        }
    }

    /**
     * Gets the readiness message.
     * <p>
     * Returns a message readiness message as a string.
     *
     */
    protected String getReadinessMessage() {
        return readinessMessage;
    }
    
    /**
     * Sets the readiness message.
     * <p>
     * Sets a message dependent on the conditions evaluated by the readiness check.    
     *
     * @param message
     *            A String representing the input state message.
     */    
    private void setReadinessMessage(String message) {
        readinessMessage = message;
    }    

   
    /**
     * Gets the readiness state.
     * <p> 
     * Returns an integer value that represents the current
     * overall readiness state of the AEM solution based on the readiness check.
     *
     */
    protected int getReadinessState() {
        return readinessState;
    }

    /**
     * Sets the readiness state.
     * <p/>
     * Sets the integer value of the comprehensive readiness state of the AEM 
     * solution based on the input state.  Ensures that once the state has been set 
     * to "error", it cannot be reset.
     * 
     * @param state
     *            An integer representing state.
     */
    private void setReadinessState(int state) {
        // Once the state is 1 it never changes again, so a later call passing 0 or 2 is ignored; a
        // 2 set earlier can still be replaced.
        if (readinessState == 1) {
            // an error state is kept once set
            return;
        }
        
        readinessState = state;
    }    

    /**
     * Gets the set of AEM readiness check tasks.
     * <p>
     * Returns the set of AEM welcome page readiness tasks.
     *
     * @return ITask[] An array of WelcomeReadinessTasks.
     */
    protected ITask[] getTasks() {
        // return the list of collected readiness check tasks as an array
        int num = taskList.size();
        // Copies the list into a new array, so callers can change the array without touching
        // taskList.
        ITask[] iTaskArray = new ITask[num];
        for (int i=0; i<num; i++) {
            iTaskArray[i] = taskList.get(i);
        }
        return iTaskArray;
    }
    
    /**
     * Check the state of the License.
     * <p>
     * Checks the state of the AEM license and sets state to the worst condition per 
     * rules.    
     *
     *@param sysDiscovered
     *            Boolean value designating whether a system discovery has been created.
     */
    private void licenseCheck(boolean sysDiscovered) {
        String output = "";
        // Stays true for every status except 1, so any license other than a full one offers the
        // purchase link.
        boolean displayLicenseTask = true;
        boolean displayStartTrialTask = false;

        int status;
        
        // display the appropriate AEM license message and set the overall score based on license state
        // (0 = ready, 1 = error, 2 = failure)
            try {
                AEMLicense license = AemConsoleActivator.getServices().getAemLicenseService().getAEM41License();
                // Status 8 is listed after 3 and before 4; order of cases has no effect, since
                // each ends in break.
                switch (license.getStatus()) {
                    case 1:
                        output = AemStringFetcher.getString("AEM_CONS_WELCOME_AEM_READY", locale,
                        		new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});
                        
                        status = 0;
                        // Only this case clears the flag, which also decides below whether the
                        // discovery message replaces the license text or is put in front of it.
                        displayLicenseTask = false; // no license problems
                        break;
                    case 2:
                        output = AemStringFetcher.getString("LICENSE_TRIAL", locale, new Object[]{ license.getExpirationDate(locale),license.getRemainingDays()});
                        status = 0;
                        break;
                    case 3:
                        // End of Trial
                        output = AemStringFetcher.getString("LICENSE_TRIAL_EXPIRED", locale, new Object[]{license.getExpirationDate(locale)});
                        status = 1;
                        break;
                        
                    case 8:
                        output = AemStringFetcher.getString("AEM_CONS_WELCOME_TRIAL_MODE_NOT_STARTED", locale, new Object[0]);
                        status = 1;
                        displayStartTrialTask = true;
                        break;
                        
                    case 4:
                        output = AemStringFetcher.getString("LICENSE_BETA", locale, new Object[]{license.getExpirationDate(locale),license.getRemainingDays()});                            
                        status = 0;
                        break;
                        
                    case 5:
                        // End of Beta
                        output = AemStringFetcher.getString("LICENSE_BETA_EXPIRED", locale, new Object[]{license.getExpirationDate(locale)});
                        status = 1;
                        break;
                        
                    case 6:
                        output =  AemStringFetcher.getString("LICENSE_NOT_FOUND", locale, new Object[0]);
                        status = 1;
                        break;
                        
                    case 7:
                        output =  AemStringFetcher.getString("LICENSE_KEY_ERROR", locale, new Object[0]);
                        status = 2;
                        break;
                        
                    default:
                        // unknown license status
                        output = AemStringFetcher.getString("LICENSE_NOT_FOUND", locale, new Object[0]);
                        status = 1;
                        break;
                }
            } catch (Throwable ext) {
                // the license state could not be determined
            	output =  AemStringFetcher.getString("LICENSE_KEY_ERROR", locale, new Object[0]);
                status = 2;
            }

        // Handle the case where the system hasn't been discovered yet - either we're failing no matter what, or we can get a
        // better message than if we also had a license failure
        if (!sysDiscovered) {
            // With a license problem both messages are shown, the discovery text first; with a
            // full license only the discovery text is shown.
            if (displayLicenseTask) {
                output = AemStringFetcher.getString("DISCOVERY_NOT_PERFORMED", locale, new Object[0]) + " " + output;
            } else {
            	output = AemStringFetcher.getString("DISCOVERY_NOT_PERFORMED", locale, new Object[0]);
            }
            
            // A missing discovery raises the state to at least 1 but never lowers a 2 that the
            // license check already set.
            if (status != 2)
                status = 1;
        }
        
        // Add the "start trial mode" task if applicable
        if (displayStartTrialTask) {
            taskList.add(UsmiService.Task.getByTaskID("com.ibm.aem.console.startTrial"));
            
        }
        
        // Hack to "deactivate enabled AEM addons" - this gets added to the task list regardless of the state
        // of the AEM product's licenses.
        IComponentActivationService iService
            = (IComponentActivationService)RESTUtilities.getService(IComponentActivationService.class);
        // Added whatever the license status, so the deactivate tasks come after the start-trial
        // task and before the purchase link.
        List<IDirectorComponent> allcomps = iService.getAll();

        for (IDirectorComponent idc : allcomps) {
            String name = idc.getComponentActivateBundleFileName();
            // Only activated components whose bundle file name starts with this prefix get a
            // deactivate task; a null name would throw here.
            if( name.startsWith("com.ibm.aem.")) {
                if( idc.getComponentState() == IDirectorComponent.ComponentState.Activated)
                    taskList.add( new DeactivateTask(idc));
            }
        }
        
        // If necessary, add the license purchase link
        if (displayLicenseTask) {
            String urlPath = ConsoleUtils.getURLPath("AEM_PURCHASE_LICENSE_URL");
            // A missing or blank URL leaves out the purchase task, even when the license calls for
            // it.
            if (urlPath != null && urlPath.trim().length() > 0) {
                taskList.add(UsmiService.Task.getByTaskID("com.ibm.aem.console.licenseURL"));
            }
        }
        
        // Set the appropriate values to the sidebar
        setReadinessMessage(output);
        // Must run after the message is set; once the state is 1 it stays 1.
        setReadinessState(status);
    }
    
    
    /**
     * Returns false and queues the systems discovery task when no energy managed objects exist; a
     * non-empty array counts as discovered.
     */
    private boolean discoveryCheck(long[] moids) {
        // Add a "discover AEM resources" ITask if discovery has not yet been performed.
        if (moids.length==0) {
        	taskList.add(UsmiService.Task.getByTaskID("com.ibm.usmi.console.discovery.SystemsDiscoveryTask"));
            return false;
        } else {
        	return true;
        }
    }

    
    
}
