package com.ibm.aem.server.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.ResourceAccess;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.TargetSet;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.polling.Activator;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupService;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.persistence.IPersistenceService;
import com.ibm.usmi.services.persistence.IPersistentStorage;
import com.ibm.usmi.services.persistence.PersistentStorageException;
import com.tivoli.twg.libs.QueueBatch;
import com.tivoli.twg.libs.QueueElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class PowerPolicyService implements IPowerPolicyService
{
    protected Hashtable<Long, SystemPoliciesList> systemList = new Hashtable<Long, SystemPoliciesList>();
    
    protected Hashtable<Long, GroupPoliciesList> groupList = new Hashtable<Long, GroupPoliciesList>();
    
    protected Hashtable<String, PowerPolicy> policyList = new Hashtable<String, PowerPolicy>();
    
    protected Hashtable<String, TargetSet> policyAssociationList = new Hashtable<String, TargetSet>();

    protected IPersistenceService persistenceService = null;

    protected IPersistentStorage policyListStorageService = null;

    protected IPersistentStorage policyAssociationStorageService = null;
    
    protected NewPollingDataNotifier pollingDataNotifier = null;
    
    private PowerPolicyProcessor processor = PowerPolicyProcessor.getPowerPolicyProcessor();

    protected HashMap<Long, ChangeListener> systemsMonitored = new HashMap<Long, ChangeListener>();
    
    protected HashMap<Long, ChangeListener> groupsMonitored = new HashMap<Long, ChangeListener>();
    
    private Set<IPolicyListener> listeners = new HashSet<IPolicyListener>();
    
    private boolean doneWithStartup = false;

    private boolean doneQueueingStartupApplies = false;
    
    private List<PolicyAction> waitingActions = new ArrayList<PolicyAction>();

    private Object licenseLock = new Object();
    
    private boolean licenseWasValid = true;
    
    /**
     * Background queue that delivers listener notifications through NotificationElement.
     */
    QueueBatch notificationProcessor = new QueueBatch("AEMPolicyQueue", 2, true, 1000);
    
    private static final Logger logger = Logger.getLogger("com.ibm.aem.server.policy");

	/**
	 * Blocks the caller until the queued save finishes. After 10 minutes the result may be null.
	 */
	@Override
	public PolicyReturnValue savePolicy(PowerPolicy policy) 
	{
	    // create a listener and wait for up to 10 minutes for the action to complete
	    // don't wait forever because we don't want to hang threads that we don't have to
	    PolicyGetListener listener = new PolicyGetListener(600000);
	    
	    PolicySaveAction action = new PolicySaveAction(this, policy, listener);
        
        // enequeue the action and notify the policy listener when it is done
	    enqueueAction(action);
	    logger.log(Level.FINE, "Enqueued PolicySaveAction for policy " + policy.getName() + ", ID = " + policy.getPolicyID() + ", waiting up to 10 minutes for response");
	    
        // wait for this action to complete
        listener.waitForResponse();
        PolicyReturnValue rc = (PolicyReturnValue)listener.getResult();
        logger.log(Level.FINE, "PolicySaveAction completed for policy " + policy.getName() + ", rc = " + rc);
        
        return rc;
    }


	/**
	 * Fire and forget: the caller does not wait for the delete to complete.
	 */
	@Override
	public synchronized void deletePolicy(String policyID) 
	{
        PolicyDeleteAction action = new PolicyDeleteAction(this, policyID);
        
        // enequeue the action and notify the policy listener when it is done
	    enqueueAction(action);
	    logger.log(Level.FINE, "Enqueued PolicyDeleteAction for policy ID = " + policyID + ", not waiting for response");
	}


	@Override
	public PowerPolicy getPolicy(String policyID) 
	{
	    // create a listener and wait for up to 10 minutes for the action to complete
	    // don't wait forever because we don't want to hang threads that we don't have to
	    PolicyGetListener listener = new PolicyGetListener(600000);
	    
	    PolicyGetAction action = new PolicyGetAction(this, policyID, listener);
        
        // enequeue the action and notify the policy listener when it is done
	    enqueueAction(action);
	    logger.log(Level.FINE, "Enqueued PolicyGetAction for policy ID = " + policyID + ", waiting up to 10 minutes for response");
	    
        // wait for this action to complete
        listener.waitForResponse();
        PowerPolicy policy = (PowerPolicy)listener.getResult();
        if (logger.isLoggable(Level.FINE))
        {
            String policyName = "<no policy>";
            if (policy != null)
            {
                policyName = policy.getName();
            }
            logger.log(Level.FINE, "PolicyGetAction completed for policy " + policyName + ", policyID = " + policyID);
        }
        
        return policy;
    }


	@Override
	public PowerPolicy getPolicyByName(String name) 
	{
		// This blocks on the queued get-all action and then does a linear scan by exact name. It
		// returns null if no policy matches.
		List<PowerPolicy> list = getAllPolicies();
		
		for (PowerPolicy powerPolicy : list) {
			if (powerPolicy.getName().equals(name)) {
				return powerPolicy;
			}
		}
		return null;
	}


	@Override
	public List<PowerPolicy> getAllPolicies() 
	{
        // create a listener and wait for up to 10 minutes for the action to complete
        // don't wait forever because we don't want to hang threads that we don't have to
        PolicyGetListener listener = new PolicyGetListener(600000);
        
        PolicyGetAllAction action = new PolicyGetAllAction(this, listener);
        
        // enequeue the action and notify the policy listener when it is done
        enqueueAction(action);
        logger.log(Level.FINE, "Enqueued PolicyGetAllAction, waiting up to 10 minutes for response");
        
        // wait for this action to complete
        listener.waitForResponse();
        @SuppressWarnings("unchecked")
        List<PowerPolicy> policyList = (List<PowerPolicy>)listener.getResult();
        if (logger.isLoggable(Level.FINE))
        {
            int numPolicies = 0;
            if (policyList != null)
            {
                numPolicies = policyList.size();
            }
            logger.log(Level.FINE, "PolicyGetAllAction completed, " + numPolicies + " returned");
        }
        
        return policyList;
    }

	/**
	 * The caller does not block here; it waits on the returned listener if it needs the outcome.
	 */
	@Override
	public synchronized PolicyActionListener applyPolicy(String policyID, long[] oids) 
	{
	    // create a listener for this action
	    // wait for at most ten minutes for this action to complete
	    PolicyActionListener listener = new PolicyActionListener(600000);
        
	    PolicyApplyAction action = new PolicyApplyAction(this, policyID, oids, listener);
        
        // enqueue the action and notify the policy listener when it is done
	    enqueueAction(action);
	    if (logger.isLoggable(Level.FINE))
	    {
	        String oidsList = getStringList(oids);
	        logger.log(Level.FINE, "Enqueued PolicyApplyAction for policy ID = " + policyID + ", and systems " + oidsList + ", and returning a listener that will wait up to 10 minutes for response");
	    }
	    
        return listener;
    }

	/**
	 * Example: {1, 2} gives "{ 1, 2 }". Both null and an empty array give "{ }".
	 */
	public static String getStringList(long[] list)
	{
	    if (list == null)
	    {
	        return "{ }";
	    }
	    
	    String theList = "{ ";
	    for (int i = 0; i < list.length; i++)
	    {
	        theList += String.valueOf(list[i]);
	        if (i != list.length-1)
	        {
	            theList += ", ";
	        }
	    }
	    
	    theList += " }";
	    
	    return theList;
	}
	
    private synchronized PolicyActionListener startupApplyPolicy(String policyID, long[] oids) 
    {
        // create a listener for this action
        // wait for at most ten minutes for this action to complete
        PolicyActionListener listener = new PolicyActionListener(600000);
        
        PolicyApplyAction action = new PolicyApplyAction(this, policyID, oids, listener, true);
        
        // enqueue the action and notify the policy listener when it is done
        processor.enqueue(action);
        logger.log(Level.FINE, "Enqueued startupApplyPolicy Action: " + action);
        if (logger.isLoggable(Level.FINE))
        {
            String oidsList = getStringList(oids);
            logger.log(Level.FINE, "Enqueued Startup PolicyApplyAction for policy ID = " + policyID + ", and systems " + oidsList + ", and returning a listener that will wait up to 10 minutes for response");
        }
        
        return listener;
    }

	@Override
	public synchronized PolicyActionListener removePolicy(String policyID, long[] oids) 
	{
	    // create a listener for this action
        // wait for at most ten minutes for this action to complete
        PolicyActionListener listener = new PolicyActionListener(600000);
        
	    PolicyRemoveAction action = new PolicyRemoveAction(this, policyID, oids, listener);
        
        // enqueue the action and notify the policy listener when it is done
	    enqueueAction(action);
	    if (logger.isLoggable(Level.FINE))
	    {
	        String oidsList = getStringList(oids);
	        logger.log(Level.FINE, "Enqueued PolicyRemoveAction for policy ID = " + policyID + ", and systems " + oidsList + ", and returning a listener that will wait up to 10 minutes for response");
	    }
	    
        return listener;
    }

	
	@SuppressWarnings("unchecked")
    @Override
	public List<String> getPoliciesForSystem(long systemOID)
	{
	    // create a listener and wait for up to 10 minutes for the action to complete
        // don't wait forever because we don't want to hang threads that we don't have to
        PolicyGetListener listener = new PolicyGetListener(600000);
        
        PolicyGetForSystemAction action = new PolicyGetForSystemAction(this, systemOID, listener, PolicyGetForSystemAction.PolicyType.ALL);
        
        // enequeue the action and notify the policy listener when it is done
        enqueueAction(action);
        logger.log(Level.FINE, "Enqueued PolicyGetForSystemAction - ALL for systemOID " + systemOID + ", waiting up to 10 minutes for response");
        
        // wait for this action to complete
        listener.waitForResponse();
        List<String> list = (List<String>)listener.getResult();
        logger.log(Level.FINE, "PolicyGetForSystemAction - ALL completed for systemOID " + systemOID + ", returnList = " + list);
        
        return list;
	}
	
	@SuppressWarnings("unchecked")
    @Override
	public String getSystemCappingPolicyForSystem(long systemOID)
	{
	    // create a listener and wait for up to 10 minutes for the action to complete
	    // don't wait forever because we don't want to hang threads that we don't have to
	    PolicyGetListener listener = new PolicyGetListener(600000);
	    
	    PolicyGetForSystemAction action = new PolicyGetForSystemAction(this, systemOID, listener, PolicyGetForSystemAction.PolicyType.SYSTEM_CAPPING);
	    
	    // enequeue the action and notify the policy listener when it is done
	    enqueueAction(action);
	    logger.log(Level.FINE, "Enqueued PolicyGetForSystemAction - SYS_CAP for systemOID " + systemOID + ", waiting up to 10 minutes for response");
	    
	    // wait for this action to complete
	    listener.waitForResponse();
	    List<String> list = (List<String>)listener.getResult();
	    String rc = null;
	    // Only a single-element result counts; a null, empty, or longer list yields null.
	    if (list != null && list.size() == 1)
	    {
	        rc = list.get(0);
	    }
	    logger.log(Level.FINE, "PolicyGetForSystemAction - SYS_CAP completed for systemOID " + systemOID + ", rc = " + rc);
	    
	    return rc;
    }


    @SuppressWarnings("unchecked")
    @Override
    public String getSystemModePolicyForSystem(long systemOID) 
    {
        // create a listener and wait for up to 10 minutes for the action to complete
        // don't wait forever because we don't want to hang threads that we don't have to
        PolicyGetListener listener = new PolicyGetListener(600000);
        
        PolicyGetForSystemAction action = new PolicyGetForSystemAction(this, systemOID, listener, PolicyGetForSystemAction.PolicyType.SYSTEM_MODE);
        
        // enequeue the action and notify the policy listener when it is done
        enqueueAction(action);
        logger.log(Level.FINE, "Enqueued PolicyGetForSystemAction - SYS_MODE for systemOID " + systemOID + ", waiting up to 10 minutes for response");
        
        // wait for this action to complete
        listener.waitForResponse();
        List<String> list = (List<String>)listener.getResult();
        String rc = null;
        if (list != null && list.size() == 1)
        {
            rc = list.get(0);
        }
        logger.log(Level.FINE, "PolicyGetForSystemAction - SYS_MODE completed for systemOID " + systemOID + ", rc = " + rc);
        
        return rc;
    }


	@SuppressWarnings("unchecked")
    @Override
	public List<String> getGroupCappingPoliciesForSystem(long systemOID) 
	{
	    // create a listener and wait for up to 10 minutes for the action to complete
        // don't wait forever because we don't want to hang threads that we don't have to
        PolicyGetListener listener = new PolicyGetListener(600000);
        
        PolicyGetForSystemAction action = new PolicyGetForSystemAction(this, systemOID, listener, PolicyGetForSystemAction.PolicyType.GROUP_CAPPING);
        
        // enequeue the action and notify the policy listener when it is done
        enqueueAction(action);
        logger.log(Level.FINE, "Enqueued PolicyGetForSystemAction - GROUP_CAP for systemOID " + systemOID + ", waiting up to 10 minutes for response");
        
        // wait for this action to complete
        listener.waitForResponse();
        List<String> list = (List<String>)listener.getResult();
        logger.log(Level.FINE, "PolicyGetForSystemAction - GROUP_CAP completed for systemOID " + systemOID + ", returnList = " + list);
        
        return list;
    }


	@Override
	public String getPolicyForGroup(long groupOID) 
	{
	    // create a listener and wait for up to 10 minutes for the action to complete
	    // don't wait forever because we don't want to hang threads that we don't have to
	    PolicyGetListener listener = new PolicyGetListener(600000);
	    
	    PolicyGetForGroupAction action = new PolicyGetForGroupAction(this, groupOID, listener);
	    
	    // enequeue the action and notify the policy listener when it is done
	    enqueueAction(action);
	    logger.log(Level.FINE, "Enqueued PolicyGetForGroupAction for groupOID " + groupOID + ", waiting up to 10 minutes for response");
	    
	    // wait for this action to complete
	    listener.waitForResponse();
	    String policyID = (String)listener.getResult();
	    logger.log(Level.FINE, "PolicyGetForGroupAction completed for groupOID " + groupOID + ", policyID = " + policyID);
	    
	    return policyID;
	}


	@Override
	public List<Long> getTargetsForPolicy(String policyID) 
	{
	    // create a listener and wait for up to 10 minutes for the action to complete
	    // don't wait forever because we don't want to hang threads that we don't have to
	    PolicyGetListener listener = new PolicyGetListener(600000);
	    
	    PolicyGetTargetsAction action = new PolicyGetTargetsAction(this, policyID, listener);
	    
	    // enequeue the action and notify the policy listener when it is done
	    enqueueAction(action);
	    logger.log(Level.FINE, "Enqueued PolicyGetTargetsAction for policyID " + policyID + ", waiting up to 10 minutes for response");
	    
	    // wait for this action to complete
	    listener.waitForResponse();
	    @SuppressWarnings("unchecked")
        HashMap<Long, PolicyStatus> map = (HashMap<Long, PolicyStatus>)listener.getResult();
	    // If the action times out, map is null and building the list throws.
	    List<Long> list = new ArrayList<Long>();
	    list.addAll(map.keySet());
	    logger.log(Level.FINE, "PolicyGetTargetsAction completed for policyID " + policyID + ", returnList = " + list);
	    
	    return list;
	}
	
	@Override
	public HashMap<Long, PolicyStatus> getTargetsAndStatusForPolicy(String policyID)
	{
	    // create a listener and wait for up to 10 minutes for the action to complete
        // don't wait forever because we don't want to hang threads that we don't have to
        PolicyGetListener listener = new PolicyGetListener(600000);
        
        PolicyGetTargetsAction action = new PolicyGetTargetsAction(this, policyID, listener);
        
        // enequeue the action and notify the policy listener when it is done
        enqueueAction(action);
        logger.log(Level.FINE, "Enqueued PolicyGetTargetsAction for policyID " + policyID + ", waiting up to 10 minutes for response");
        
        // wait for this action to complete
        listener.waitForResponse();
        HashMap<Long, PolicyStatus> map = (HashMap<Long, PolicyStatus>)listener.getResult();
        logger.log(Level.FINE, "PolicyGetTargetsAction completed for policyID " + policyID + ", returnMap = " + map);
        
        return map;

	}

    @Override
    public PolicyStatus getStatusOfPolicy(String policyID, long oid)
    {
        // create a listener and wait for up to 10 minutes for the action to complete
        // don't wait forever because we don't want to hang threads that we don't have to
        PolicyGetListener listener = new PolicyGetListener(600000);
        
        PolicyGetTargetsAction action = new PolicyGetTargetsAction(this, policyID, listener);
        
        // enequeue the action and notify the policy listener when it is done
        enqueueAction(action);
        logger.log(Level.FINE, "Enqueued PolicyGetTargetsAction for policyID " + policyID + ", and oid " + oid + ", waiting up to 10 minutes for response");
        
        // wait for this action to complete
        listener.waitForResponse();
        @SuppressWarnings("unchecked")
        HashMap<Long, PolicyStatus> map = (HashMap<Long, PolicyStatus>)listener.getResult();
        // A target with no entry is reported as NOT_APPLIED.
        PolicyStatus retVal = map.get(oid);
        if (retVal == null)
        {
            retVal = PolicyStatus.NOT_APPLIED;
        }
        logger.log(Level.FINE, "PolicyGetTargetsAction completed for policyID " + policyID + ", and oid " + oid + ", revVal = " + retVal);
        
        return retVal;
    }

    public boolean isLicenseValid()
    {
        // Until startup finishes, the cached license state is returned without querying
        // LicenseUtil, so no license change action can be enqueued in the middle of startup.
        if (!doneWithStartup)
        {
            return licenseWasValid;
        }
        
        return isLicenseValid(false);
    }
    
    /**
     * Tracks license transitions under licenseLock: a change from valid to invalid or back
     * enqueues exactly one PolicyLicenseChangeAction. On the first check only the state is
     * recorded, and no action is enqueued.
     */
    private boolean isLicenseValid(boolean firstCheck)
    {
        synchronized (licenseLock)
        {
            boolean isLicenseActive = LicenseUtil.isLicenseActive();
            if (isLicenseActive)
            {
                if (!licenseWasValid && !firstCheck)
                {
                    PolicyLicenseChangeAction action = new PolicyLicenseChangeAction(this,
                            PolicyLicenseChangeAction.LicenseChangeType.CHANGE_TO_VALID);
                    enqueueAction(action);
                }

                licenseWasValid = true;
                return true;
            }

            if (licenseWasValid && !firstCheck)
            {
                PolicyLicenseChangeAction action = new PolicyLicenseChangeAction(this,
                        PolicyLicenseChangeAction.LicenseChangeType.CHANGE_TO_INVALID);
                enqueueAction(action);
            }

            licenseWasValid = false;
            return false;
        }
    }
    
    public void initialize()
    {
        logger.entering("PowerPolicyService", "initialize");
        // The license result is captured once and decides for the whole startup whether full or
        // minimal listeners are registered and whether license expired events are written.
        boolean validLicense = isLicenseValid(true);
        
        try
        {
            persistenceService = Activator.getPersistenceService(true);
            policyListStorageService = persistenceService.getPersistentStorage(PowerPolicy.class.getName());
            policyAssociationStorageService = persistenceService.getPersistentStorage(SystemPoliciesList.class.getName());
        }
        catch (PersistentStorageException e)
        {
            if (logger.isLoggable(Level.WARNING))
            {
                logger.log(Level.WARNING, "PersistentStorageException: " + e, e);
            }
        }
        
        // re-create policy list, i.e. policyList and policyAssociationList
        createPolicyLists();
        
        // now loop through list registering listeners
        Set<String> policyIDs = policyAssociationList.keySet();
        logger.log(Level.FINE, "About to loop through policies and register listeners on target systems and groups");
        for (String id : policyIDs)
        {
            TargetSet targetSet = policyAssociationList.get(id);
            List<Long> targetList = targetSet.getList();
            
            for (Long oid : targetList)
            {
                List<Long> groupMembers = new ArrayList<Long>();
                boolean isGroup = isGroupOID(oid);
                if (isGroup)
                {
                    // register group listener
                    if (validLicense)
                    {
                        registerGroupListener(oid);
                    }
                    else
                    {
                        registerMinimalGroupListener(oid);
                    }
                    // Members are registered only when getSystemsInGroup returns 0, meaning no
                    // subgroups were found; a return of 1 (subgroups present) or -1 (not a group)
                    // registers no member listeners here.
                    int rc = getSystemsInGroup(oid, groupMembers);
                    if (rc == 0)
                    {
                        for (Long sysOID : groupMembers)
                        {
                            if (validLicense)
                            {
                                registerSystemListener(sysOID);
                            }
                            else
                            {
                                registerMinimalSystemListener(sysOID);
                            }
                        }
                    }
                }
                else 
                {
                    // register system listener
                    if (validLicense)
                    {
                        registerSystemListener(oid);
                    }
                    else
                    {
                        registerMinimalSystemListener(oid);
                    }
                }

            }
        }

        // set the polling data notifier to notify this service on new data
        pollingDataNotifier = new NewPollingDataNotifier(this);
        AemDBServiceI dbService = Activator.getAemDBService(true);
        dbService.addPollingDataNotifier(pollingDataNotifier);
        
        // loop through policies and apply them to the respective OIDs
        logger.log(Level.FINE, "About to apply all the policies at server startup");
        boolean anyPoliciesApplied = false;
        Set<Long> targetsWithPolicies = new HashSet<Long>();
        for (String id : policyIDs)
        {
            long[] targets = policyAssociationList.get(id).getArray();
            
            for (int i = 0; i < targets.length; i++)
            {
                targetsWithPolicies.add(targets[i]);
            }
            
            if (targets.length > 0)
            {
                anyPoliciesApplied = true;
                startupApplyPolicy(id, targets);
            }
        }
        
        // With an invalid license the policies are still queued above, and one not enforced event
        // is written per distinct target. targetsWithPolicies is a set, so a target shared by two
        // policies produces only one event.
        if (!validLicense)
        {
            // write out events for the targets with policies
            for (Long target : targetsWithPolicies)
            {
                String eventTypeKey = "EVENT_LICENSE_EXPIRED_POLICY_NOT_ENFORCED_" +
                        "SYSTEM";
                
                boolean isGroup = isGroupOID(target);
                
                if (isGroup)
                {
                    eventTypeKey = "EVENT_LICENSE_EXPIRED_POLICY_NOT_ENFORCED_" +
                        "GROUP";
                }
                EventData event = EventDataDefaults.getEventData(eventTypeKey, target);

                if (isGroup)
                {
                    event.setGroupID(target);
                }
                
                String brandedProductName = AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", null,
                        new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
                
                event.setTextSubstitutionVariables(new Object[]
                { getMEName(target), brandedProductName});
                dbService.addEventData(event);
            }
        }
                
        PolicyGetListener listener = null;
        // The sentinel action bypasses enqueueAction and goes straight to the processor, because
        // enqueueAction would still park it in waitingActions at this point. The first policy ID
        // is always present here, since anyPoliciesApplied is only set while iterating a non-empty
        // policyIDs.
        if (anyPoliciesApplied)
        {
            // enqueue one more action and get listener with long timeout
            // since the AEMPolicy Queue is First In First Out, and there is only one 
            // processing thread, the only way for this PolicyGetAction to be processed 
            // instead of the startup apply actions is if all the applies have already 
            // been processed!
            listener = new PolicyGetListener(1200000);
            Iterator<String> iter = policyIDs.iterator();
            String policyID = iter.next();
            PolicyGetAction action = new PolicyGetAction(this, policyID, listener);
            processor.enqueue(action);
        }
        

        // This block must come after every startup apply and the sentinel get action are enqueued,
        // so that actions held back from callers run behind them in FIFO order. Setting
        // doneQueueingStartupApplies inside the same lock is what makes the check in enqueueAction
        // consistent.
        synchronized(waitingActions)
        {
            // move the actions held back during startup to the processor,
            // behind the startup applies
            for (PolicyAction action : waitingActions)
            {
                processor.enqueue(action);
            }
            waitingActions.clear();
            doneQueueingStartupApplies = true;
        }

        if (listener != null)
        {
            logger.log(Level.FINE, "Enqueued PolicyGetAction so this thread can wait up to 20 minutes, or until all startup applies " +
                    "have been executed");
            // A null result is taken as a timeout; startup still completes and the service is
            // still registered either way.
            listener.waitForResponse();
            if (listener.getResult() == null)
            {
                if (logger.isLoggable(Level.WARNING))
                {
                    logger.log(Level.WARNING, "PolicyGetAction returned no result, most likely this call timed out");
                }
            }
        }
        
        doneWithStartup = true;
        Activator.registerPolicyService();
    }
    
	/**
	 * Loads all stored policies first, then the target associations. An association is kept only
	 * if its policy ID was restored in the first pass, so orphaned association records are dropped
	 * with a warning. Any exception stops loading and leaves the lists partly filled.
	 */
	private synchronized void createPolicyLists()
	{
	    try
        {
            policyListStorageService.open();
            Iterator<String> iter = policyListStorageService.keySet();
            while (iter.hasNext())
            {
                String key = iter.next();
                String data = new String(policyListStorageService.readData(key), "UTF-8");
                PowerPolicy policy = PowerPolicy.restorePolicy(data);
                policyList.put(key, policy);
                logger.log(Level.FINER, "Just restored policy = " + policy + ", now create the non-interactive apply task for this policy");
                ApplyPolicyNonInteractiveTask.getApplyTask(policy);
            }
            policyListStorageService.close();
            
            policyAssociationStorageService.open();
            iter = policyAssociationStorageService.keySet();
            while (iter.hasNext())
            {
                String policyID = iter.next();
                PowerPolicy policy = policyList.get(policyID);
                if (policy != null)
                {
                    String data = new String(policyAssociationStorageService.readData(policyID), "UTF-8");
                    TargetSet theSet = new TargetSet(data);
                    policyAssociationList.put(policyID, theSet);
                } else
                {
                    if (logger.isLoggable(Level.WARNING))
                    {
                        logger.log(Level.WARNING, "While recreating the policyAssociationList, found null policyID");
                    }
                }
            }
        }
        catch (Exception e)
        {
            if (logger.isLoggable(Level.WARNING))
            {
                logger.log(Level.WARNING, "Exception: " + e, e);
            }
        }
	}
	

    /**
     * Any OID that the group service does not resolve to a group is treated as a system.
     */
    private static boolean isGroupOID(Long oid)
    {
        IGroupService groupService = Activator.getGroupService(true);
        IGroup theGroup = groupService.getByOID(oid);
        if (theGroup == null)
        {
            return false;
        }
        
        return true;
    }


    /**
     * Returns -1 if groupOid is not a group, 1 if the direct members include at least one
     * subgroup, and 0 otherwise. Members found through the recursive lookup are appended to
     * systems, except those whose resource type is an IRelationship. Members with no manageable
     * element are still added.
     */
    public static int getSystemsInGroup(Long groupOid, List<Long> systems)
    {
        List<Long> systemList = null;
                
        List<Long> topLevelMemberList = null;
        int rc = 0; // assume there are no subgroups

        IGroupService groupService = Activator.getGroupService( true );
        IGroup theGroup = groupService.getByOID( groupOid );
        
        if ( theGroup == null )
        {
            return -1;
        }
        
        ResourceCollectionCriteria criteria = null;
        systemList = theGroup.getGroupMemberIdentifiers( criteria, null, true );
          
        //
        // locate out only the sub-groups  - if there are any
        //
        topLevelMemberList = theGroup.getGroupMemberIdentifiers( criteria, null, false);
        for (Long memberOID : topLevelMemberList)
        {
            if (memberOID == null)
            {
                // unexpected, it's just a member, how can it be null
                continue;
            }
            
            IGroup tempGroup = groupService.getByOID(memberOID);
            if (tempGroup != null)
            {
                // sub-group found, 
                rc = 1;
                break;
            }
        }
        //
        // now go through systemList and filter out resource relationships
        //
        List<Long> longList = new ArrayList<Long>();
        IManageableElementService meService = Activator.getManageableElementService(true);
        for (Long oid : systemList)
        {
            // longList is reused as a one-element list for each lookup and emptied again right
            // after the getByID call.
            longList.add(oid);
            List<IManageableElement> meList =  meService.getByID(longList);
            longList.remove(0);
            IManageableElement me = null;
            if (meList != null && meList.size() == 1)
            {
                me = meList.get(0);
            }
            
            if (me != null)
            {
                String updatedClassName = me.getResourceType();
                if ("com.ibm.usmi.services.relationship.IRelationship".equals(updatedClassName))
                {
                    // do not add oid
                }
                else
                {
                    systems.add(oid);
                }
            }
            else
            {
                systems.add(oid);
            }
            
        }

        logger.log(Level.FINE, "Group " + theGroup.getName() + " contains following systems/resources: " + systemList);
        
        return rc;
    }

	
	protected void registerGroupListener(Long groupOID)
	{
	    // A delete listener is registered only for a group seen here for the first time. An
	    // existing minimal listener already has its manageable element registration, so it is just
	    // upgraded to a full listener.
	    boolean registerForGroupDelete = true;
	    synchronized(groupsMonitored)
        {
            ChangeListener listener = groupsMonitored.get(groupOID);
            if (listener != null)
            {
                // will only get listener if this group was already monitored
                registerForGroupDelete = false;
                if (listener.isFullListener())
                {
                    // already fully listening
                    return;
                }
            }
            else
            {
                listener = new ChangeListener(this);
            }

                // If the group no longer resolves, a newly created listener is never stored or
                // registered.
                IGroupService groupService = Activator.getGroupService(true);
                IGroup theGroup = groupService.getByOID(groupOID);
                if (theGroup != null)
                {
                    groupsMonitored.put(groupOID, listener);
                    listener.setFullListener(true);
                    theGroup.registerChangeListener(listener, false);

                    if (registerForGroupDelete)
                    {
                        // register IManageableElement listener for group delete
                        registerManageableElementListener(groupOID, listener);
                    }
                }
                else
                {
                    if (logger.isLoggable(Level.WARNING))
                    {
                        logger.log(Level.WARNING, "OID " + groupOID + " is not a group oid");
                    }
                }
                
            }

    }
	
	/**
	 * Downgrades a full group listener by unregistering its change listener but keeping the
	 * manageable element registration. A brand new listener only gets the manageable element
	 * registration so that group deletes are still seen.
	 */
	protected void registerMinimalGroupListener(Long groupOID)
	{
	    boolean alreadyListening = true;
	    synchronized(groupsMonitored)
	    {
	        ChangeListener listener = groupsMonitored.get(groupOID);
	        if (listener != null)
	        {
	            // will only get listener if this group was already monitored
	            if (!listener.isFullListener())
	            {
	                // already minimally listening
	                return;
	            }
	        }
	        else
	        {
	            listener = new ChangeListener(this);
	            alreadyListening = false;
	        }
	        
	        // now minimal listener
	        IGroupService groupService = Activator.getGroupService(true);
	        IGroup theGroup = groupService.getByOID(groupOID);
	        if (theGroup != null)
	        {
	            groupsMonitored.put(groupOID, listener);
	            listener.setFullListener(false);
	            if (alreadyListening)
	            {
	                theGroup.unregisterChangeListener(listener);
	            }
	            else
	            {
	                // register IManageableElement listener for group delete
                    registerManageableElementListener(groupOID, listener);
	            }
	        }
	        else
	        {
	            if (logger.isLoggable(Level.WARNING))
	            {
	                logger.log(Level.WARNING, "OID " + groupOID + " is not a group oid");
	            }
	        }
	    }
	}
	
	/**
	 * A full system listener has both a resource change notifier and a manageable element
	 * registration. Upgrading a minimal listener adds only the notifier, because the manageable
	 * element registration already exists.
	 */
	protected void registerSystemListener(Long oid)
	{
	    synchronized(systemsMonitored)
        {
            ChangeListener listener = systemsMonitored.get(oid);
            AemDBServiceI aemDBService = null;
            if (listener != null)
            {
                // will only get listener if this system was already monitored
                if (!listener.isFullListener())
                {
                    listener.setFullListener(true);
                    aemDBService = Activator.getAemDBService(true);
                    aemDBService.addResourceChangeNotifier(listener,  oid);
                }
                return;
            }
            listener = new ChangeListener(this);
            systemsMonitored.put(oid, listener);
            aemDBService = Activator.getAemDBService(true);
            aemDBService.addResourceChangeNotifier(listener, oid);
            
            registerManageableElementListener(oid, listener);
        }
	}

    /**
     * A minimal system listener keeps only the manageable element registration. Downgrading
     * removes the resource change notifier but leaves the listener in systemsMonitored.
     */
    protected void registerMinimalSystemListener(Long oid)
    {
        synchronized(systemsMonitored)
        {
            ChangeListener listener = systemsMonitored.get(oid);
            AemDBServiceI aemDBService = null;
            if (listener != null)
            {
                // will only get listener if this system was already monitored
                if (listener.isFullListener())
                {
                    listener.setFullListener(false);
                    aemDBService = Activator.getAemDBService(true);
                    aemDBService.removeResourceChangeNotifier(listener,  oid);
                }
                return;
            }
            listener = new ChangeListener(this);
            listener.setFullListener(false);
            systemsMonitored.put(oid, listener);
            // only register IManageableElement listener
            registerManageableElementListener(oid, listener);

        }
    }
    
    
    protected void registerManageableElementListener(Long oid, ChangeListener listener)
    {
        IManageableElementService meService = Activator.getManageableElementService(true);
        ResourceCollectionCriteria rscColCrit = new ResourceCollectionCriteria();
        ResourceListCriteria rscListCrit = new ResourceListCriteria();
        String usmiType = null;
        AemDBServiceI dbService = Activator.getAemDBService(true);
        if (dbService != null)
        {
            // If the DB service is unavailable, usmiType stays null and the filter is built with a
            // null type.
            EnergyManagedResource.ResourceType resType = dbService.getResourceType(oid);
            usmiType = ResourceAccess.emrToUSMIMap.get(resType);
        }
        ResourceFilter rscFilter = new ResourceFilter(usmiType);
        rscFilter.addInternalId(oid);
        rscListCrit.addResourceFilter(rscFilter);
        rscColCrit.addResourceListCriteria(rscListCrit);
        meService.registerNotificationListener(listener, rscColCrit);

    }
	
	protected void unregisterSystemListener(Long oid)
	{
	    synchronized (systemsMonitored)
        {
            ChangeListener listener = systemsMonitored.get(oid);
            if (listener == null)
            {
                // listener was already unregistered and deleted
                return;
            }

            // A system that still has policies applied keeps its listener, so unregistering is a
            // no-op for it.
            SystemPoliciesList policyList = systemList.get(oid);
            if (policyList != null && policyList.anyPoliciesApplied())
            {
                // don't unregister because there are policies still possible associated
                // to given system
                return;
            }
            
            // unregister resource change notifier
            systemsMonitored.remove(oid);
            // The resource change notifier is removed only for full listeners, because minimal
            // listeners never added one.
            if (listener.isFullListener())
            {
                AemDBServiceI aemDBService = Activator.getAemDBService(true);
                aemDBService.removeResourceChangeNotifier(listener, oid);
            }

            IManageableElementService meService = Activator.getManageableElementService(true);
            // unregister manageable element notifier
            meService.unregisterNotificationListener(listener);
        }
	}

	protected void unregisterGroupListener(Long groupOID)
	{
	    synchronized (groupsMonitored)
	    {
	        ChangeListener listener = groupsMonitored.get(groupOID);
	        if (listener == null)
	        {
	            // listener was already removed meaning it was already unregistered
	            return;
	        }

	        // A group that still has a capping policy keeps its listener.
	        GroupPoliciesList policyList = groupList.get(groupOID);
	        if (policyList != null && policyList.getGroupCappingPolicy() != null)
	        {
	            // group still has a policy, can't remove listener
	            if (logger.isLoggable(Level.WARNING))
	            {
	                logger.log(Level.WARNING, "OID " + groupOID + " is not a group oid");
	            }
	        }
	        else
	        {
	            // group doesn't have any policies, so remove
	            IGroupService groupService = Activator.getGroupService(true);
	            IGroup theGroup = groupService.getByOID(groupOID);
	            if (theGroup != null)
	            {
	                groupsMonitored.remove(groupOID);
	                // Only full listeners were registered on the group itself, so only they are
	                // unregistered from it.
	                if (listener.isFullListener())
	                {
	                    theGroup.unregisterChangeListener(listener);
	                }
	                IManageableElementService meService = Activator.getManageableElementService(true);
	                // unregister manageable element notifier
	                meService.unregisterNotificationListener(listener);

	            }
	        }
	    }
	}
	
    /**
     * Falls back to the numeric OID when the manageable element service or the element is
     * unavailable.
     */
    public static String getMEName(long oid)
    {
        IManageableElementService meService = Activator.getManageableElementService(true);
        if (meService == null)
        {
            return String.valueOf(oid);
        }
        List<Long> longList = new ArrayList<Long>();
        longList.add(oid);
        List<IManageableElement> meList =  meService.getByID(longList);
        IManageableElement me = null;
        if (meList != null && meList.size() == 1)
        {
            me = meList.get(0);
        }
        if (me == null)
        {
            return String.valueOf(oid);
        }
        
        return getMEName(me);
    }

	/**
	 * Name preference: a non-blank DisplayName, then a non-blank Name, then the object ID.
	 * Whichever name is used is trimmed.
	 */
	public static String getMEName(IManageableElement me)
    {
        String meName = String.valueOf(me.getObjectID());
        
        Property nameProp = me.getProperty("DisplayName", Locale.getDefault());
        if (nameProp != null && (nameProp.getValue() != null) && (nameProp.getValue().trim().length() > 0))
        {
            meName = nameProp.getValue().trim();
        }
        else
        {
            nameProp = me.getProperty("Name", Locale.getDefault());
            if (nameProp != null && (nameProp.getValue() != null) && (nameProp.getValue().trim().length() > 0))
            {
                meName = nameProp.getValue().trim();
            }
        }
        
        return meName;
    }
	
	/**
	 * Expands groups into their member systems. OIDs that are not groups are kept as they are.
	 * Duplicates are removed, and the order of the result is not defined because a HashSet is
	 * used.
	 */
	public static long[] getSystemOids(long[] oids) 
	{
		Set<Long> systemOidsSet = new HashSet<Long>();
		for (int i = 0; i < oids.length; i++) {
			List<Long> systemsInGroup = new ArrayList<Long>();
			int rc = getSystemsInGroup(oids[i], systemsInGroup);
			
			if (rc == -1) {
				systemOidsSet.add(oids[i]);
			} else {
				systemOidsSet.addAll(systemsInGroup);
			}
		}
		
		long[] sysOidsArray = new long[systemOidsSet.size()];
		Iterator<Long> sysIt = systemOidsSet.iterator();
		int numSystems = 0;
		while (sysIt.hasNext())
		{
		    sysOidsArray[numSystems++] = sysIt.next();
		}
		    
		return sysOidsArray;
	}

    /**
     * Same expansion as the array overload; a null input returns null.
     */
    public static List<Long> getSystemOids(List<Long> oids) 
    {
        if (oids == null)
            return null;

        Set<Long> systemOidsSet = new HashSet<Long>();
        for (Long oid : oids)
        {
            List<Long> systemsInGroup = new ArrayList<Long>();
            int rc = getSystemsInGroup(oid, systemsInGroup);
            
            if (rc == -1)
            {
                systemOidsSet.add(oid);
            }
            else
            {
                systemOidsSet.addAll(systemsInGroup);
            }
        }

        List<Long> listToRtn = new ArrayList<Long>(systemOidsSet);

        return listToRtn;
    }
	
	public void enqueueAction(PolicyAction action)
	{
	    // Double-checked test: the unsynchronized read skips the lock once startup queueing is
	    // finished, and the second read under the waitingActions lock guarantees no action is
	    // added to waitingActions after initialize has drained it and set the flag. Without the
	    // inner check an action could be stranded in the list forever.
	    if (!doneQueueingStartupApplies)
	    {
	        synchronized(waitingActions)
	        {
	            if (!doneQueueingStartupApplies)
	            {
	                waitingActions.add(action);
	                // this action wont be enqueued until startup applies are done
	                return;
	            }
	        }
	    }
	    
	    processor.enqueue(action);
        logger.log(Level.FINE, "Enqueued Action: " + action);
	}

	
	/**
	 * initialize runs on its own thread because it can block for up to 20 minutes waiting on the
	 * startup applies.
	 */
	public void startInitialize()
	{
	    // initialize thread
	    Thread thread = new Thread(new InitializeRunnable(), "AEMPowerPolicyService InitThread");
	    thread.start();
	}
	
	public class InitializeRunnable implements Runnable
	{
	    
	    InitializeRunnable()
	    {
	        
	    }

        @Override
        public void run()
        {
            initialize();
        }
	    
	}

	
    @Override
	public void registerListener(IPolicyListener listener)
	{
        synchronized(listeners)
        {
            listeners.add(listener);
        }
    }

    @Override
	public void deregisterListener(IPolicyListener listener)
	{
        synchronized(listeners)
        {
            listeners.remove(listener);
        }
    }
	    
    /**
     * Listeners are called on the queue's background thread rather than on the caller's thread.
     */
    public void sendActionNotification(IPolicyListener.PolicyActionType type, String policyID, long oid)
    {
        // notify the listeners on a background thread
        notificationProcessor.enqueue(new NotificationElement(type, policyID, oid));
    }

    
    private class NotificationElement implements QueueElement
    {
        private IPolicyListener.PolicyActionType actionType;
        private String policyID;
        private long oid;
        
        public NotificationElement(IPolicyListener.PolicyActionType actionType, String policyID, long oid)
        {
            this.actionType = actionType;
            this.policyID = policyID;
            this.oid = oid;
        }
        
        
        @Override
        public void process(int qType)
        {
            // The listeners lock is held during the callbacks, so registering or deregistering a
            // listener waits until the whole round finishes. An exception from one listener is
            // logged and does not stop the others.
            synchronized(listeners)
            {
                for (IPolicyListener listener : listeners)
                {
                    try
                    {
                        listener.actionOccurred(actionType, policyID, oid);
                    }
                    catch(Exception e)
                    {
                        if (logger.isLoggable(Level.WARNING))
                        {
                            logger.log(Level.WARNING, "Exception thrown from notification call: " + e, e);
                        }
                    }
                }
            }
        }
        
    }
    
}
