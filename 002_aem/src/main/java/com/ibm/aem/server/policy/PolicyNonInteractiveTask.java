package com.ibm.aem.server.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.task.DefaultNoninteractiveTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.scheduler.IJob;
import com.ibm.usmi.services.scheduler.IJobActivation;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITaskActivationCollection;
import com.ibm.usmi.services.task.ITaskDisplayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Super class for all tasks used by the Power Policy service. It retrieves
 * multiple targets from either the job definition or the execution context.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public abstract class PolicyNonInteractiveTask
    extends DefaultNoninteractiveTask
    implements ITaskDisplayInfo
{
    /**
     * Defaults to the concrete class name when the no-argument constructor is used.
     */
    private String taskID = null;
    /**
     * Resource criteria for a task.
     */
    private ResourceListCriteria criteria = new ResourceListCriteria("ManageableElement");
    
    /**
     * Handy separator string for Strings with embedded substitution parameters
     */
    private static String substitutionTextSeparator = "[^]";

    /**
     * Is this task in the process of being deleted?
     * When set to true, getPermissionId returns some known bogus ID
     * that won't match any permission.
     */
    private boolean beingDeleted = false;

    /**
     * Logger instance
     */
    public static final Logger logger = Logger.getLogger("com.ibm.aem.server.policy");

    /**
     * Constructor that uses the name of the class as the taskID.
     */
    public PolicyNonInteractiveTask()
    {
        taskID = this.getClass().getName();
    }

    /**
     * @param taskID
     */
    public PolicyNonInteractiveTask(String taskID)
    {
        this.taskID = taskID;
    }

    /**
     * @see com.ibm.usmi.services.task.IServiceTask#getDisplayInfo()
     */
    public ITaskDisplayInfo getDisplayInfo()
    {
        return this;
    }

    /**
     * Get the task related target filter.
     * 
     * @return reference to the resource list criteria.
     */
    public ResourceListCriteria getTargetSpec()
    {
        return criteria;
    }

    /**
     * Sets the task related target filter.
     * 
     * @param criteria
     *            Resource list criteria for matching a ManageableElement.
     */
    public void setTargetSpec(ResourceListCriteria criteria)
    {
        this.criteria = criteria;
    }

    /**
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo#getTaskId()
     */
    public String getTaskID()
    {
        return taskID;
    }

    /**
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo#isCustom()
     */
    public boolean isCustomTask()
    {
        return false;
    }

    /**
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo#isMultiTargeted()
     */
    public boolean isMultiTargeted()
    {
        return true;
    }

    /**
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo#isTargeted()
     */
    public int isTargeted()
    {
        return 1;
    }

    /**
     * Flag to suppress internationalized permissionIDs for internal
     * tasks
     * @param val     true if we are in the process of deleting this task, false otherwise
     */
    public void setBeingDeleted(boolean val)
    {
        beingDeleted = val;
    }

    /**
     * Flag to suppress internationalized permissionIDs for internal
     * tasks
     * @return   true if we are in the process of deleting this task, false otherwise
     */
    public boolean isBeingDeleted()
    {
        return beingDeleted;
    }

    /**
     * Execute method usually doesn't need to be overridden by subclasses.
     * Instead, subclasses should override executeTask.
     * 
     * @see com.ibm.usmi.services.task.ITaskBasic#execute(IActivationContext)
     */
    public void execute(IActivationContext actContext)
    {
        // Start out assuming success; the final status is set from
        // the subclass result below.
        actContext.setStatusForExecution(1);
        // With no activation collection the status is set to -2 and executeTask is never called.
        ITaskActivationCollection collection = actContext.getActivationCollection();
        if (collection == null) {
            actContext.setStatusForExecution(-2);
            return;
        }
        List<IManageableElement> statusTargets = collection.getTargets();

        // We have to handle two possible different sets of MEs - the
        // list of targets for the job and the list of targets returned in
        //the activation collection
        IJobActivation jobAct = actContext.getJobActivation();
        IJob job = null;
        List<IManageableElement> jobTargets = null;
        if (jobAct != null)
            job = jobAct.getJob();
        if (job != null)
            jobTargets = job.getManageableElements();
        
        long [] targetOIDs = null;
        // Job targets take precedence; the activation collection's targets are used only when the
        // job is missing or lists none. statusTargets is still passed unchanged to the subclass
        // either way.
        if ((jobTargets != null) && (jobTargets.size() > 0)) {
            targetOIDs = new long[jobTargets.size()];
            for (int i = 0; i < jobTargets.size(); i++) {
                targetOIDs[i] = jobTargets.get(i).getObjectID();
            }
        }
        else {
            // Assumes the collection returns a non-null list; an empty one gives executeTask a
            // zero-length array.
            targetOIDs = new long[statusTargets.size()];
            for (int i = 0; i < statusTargets.size(); i++) {
                targetOIDs[i] = statusTargets.get(i).getObjectID();
            }            
        }

        // Pass this on to the subclass execute method, giving access to the list of targets & return value 
        // return value reflects overall success or failure condition of this job
        int resultCode = executeTask(actContext, targetOIDs, statusTargets);
        
        // Propagate the overall success/failure condition back up to the calling class.
        actContext.setStatusForExecution(convertOverallResultCode(resultCode));
    }
    
    /**
     * Subclasses are required to implement this method, rather than the parent execute() 
     * (Make it abstract to enforce that)
     * @param actContext         Activation context for processing
     * @param targetOIDs         List of OIDs to process
     * @param statusTargets      MEs to process in case subclass wants to use those
     * @return the overall return code for this execution
     */
    public abstract int executeTask(IActivationContext actContext, long [] targetOIDs, 
        List<IManageableElement> statusTargets);
    
    /**
     * Method to allow logging on the activation context with substitution text
     * @param actContext     The activation context for the job
     * @param key            Key to be mapped into internationalized text
     * @param level          The log level
     * @param me             ManageableElement from the list (if any) whose OID is logged with the message
     * @param params         The substitution variables
     */
    protected void logMessage(IActivationContext actContext, String key, int level,
        IManageableElement me, Object ... params)
    {
        // Builds key followed by one separator-prefixed value per parameter, e.g. key "K" with
        // params 5 and "x" gives "K[^]5[^]x". A null parameter throws here.
        String substitutionVars = "";
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                substitutionVars = substitutionVars + substitutionTextSeparator + params[i].toString();
            }
        }
        // Zero is passed when no element is given; the object ID is narrowed to int, so IDs above
        // the int range are truncated.
        int meOID = 0;
        if (me != null)
            meOID = (int)me.getObjectID();
        actContext.logMessage(key + substitutionVars, level, meOID);
    }

    /**
     * @param result            The result code passed to us by the execute method of the subclass
     * @return int              The execution status we will pass back
     */
    private static int convertOverallResultCode(int result)
    {
        // Results 1 through 6 map to -2, 0 maps to -1, and any other value, including negatives,
        // maps to 6.
        int retVal = 6;
        if ((result == 5) ||
            (result == 6) ||
            (result == 3) ||
            (result == 4) ||
            (result == 2)  ||
            (result == 1))
            retVal = -2;
        else if (result == 0)
            retVal = -1;
        return retVal;
    }

  /**
     * Subclasses can also implement this method optionally
     * @see com.ibm.usmi.services.task.ITaskBasic#terminateExecution(IActivationContext)
     */
  public void terminateExecution(IActivationContext actContext)
  {}

  /*
     * (non-Javadoc)
     * @see
     * com.ibm.usmi.kernel.task.DefaultNoninteractiveTask#getContextChooserDescription
     * (java.util.Locale)
     */
  public abstract String getContextChooserDescription(Locale locale);

  /*
     * (non-Javadoc)
     * @see
     * com.ibm.usmi.kernel.task.DefaultNoninteractiveTask#getDescription(java.util.Locale)
     */
    public abstract String getDescription(Locale locale);

    /*
     * (non-Javadoc)
     * @see com.ibm.usmi.kernel.task.DefaultNoninteractiveTask#getTitle(java.util.Locale)
     */
    public abstract String getTitle(Locale locale);
    
    public String getString(String key, Locale locale)
    {
        // A null key is returned as null without a string lookup.
        if (key == null)
            return key;
        String justTheKey = key;
        ArrayList<String> subParamList = new ArrayList<String>();
        String value = null;
        // Splits text built by logMessage back into key and parameters. For "K[^]5[^]x" the key is
        // "K" and the parameters are "5" and "x", all passed as strings.
        int firstIndex = key.indexOf(substitutionTextSeparator);
        int secondIndex = -1;
        // If we need embedded substitution parameters, handle those. Otherwise,
        // just look up the key
        if (firstIndex != -1) {
            justTheKey = key.substring(0, firstIndex);
            
            // Searching from firstIndex+1 skips the separator just found, so the next match is the
            // following separator.
            secondIndex = key.indexOf(substitutionTextSeparator,firstIndex+1);
            while (secondIndex != -1) {
                subParamList.add(key.substring(firstIndex + substitutionTextSeparator.length(), secondIndex));
                firstIndex = secondIndex;
                secondIndex = key.indexOf(substitutionTextSeparator, firstIndex + 1);
            }
            // substring to the end
            subParamList.add(key.substring(firstIndex+substitutionTextSeparator.length()));
            // Now, convert our parameters to an Object array
            Object[] params = new Object[subParamList.size()];
            int i = 0;
            for (String param : subParamList) {
                params[i++] = param;
            }
            // Get the String for the key, including substitution params in the array
            value = AemStringFetcher.getString(justTheKey, locale, params);
        }
        else
            value = AemStringFetcher.getString(justTheKey, locale, new Object[0]);
        
        return value;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.usmi.kernel.task.DefaultNoninteractiveTask#getCategory()
     */
  public String getCategory()
  {
    return "PowerPoliciesCategory";
        }

    /**
     * Returns the power policies permission ID, UNLESS this task is being
     * deleted. In that case, we return some known bogus ID that won't
     * match any permission.
     * @see com.ibm.usmi.kernel.task.DefaultNoninteractiveTask#getPermissionID()
     */
    public String getPermissionId()
    {
        // While being deleted the task returns an ID that matches no permission, so its permission
        // is not resolved during removal.
        if (!isBeingDeleted())
            return "com.ibm.aem.console.powerPolicies";
        else
            return ("thisPermissionIntentionallyLeftBogus_jlkjxmwijpvrhqwjOvdhweruigasd");
    }
}
