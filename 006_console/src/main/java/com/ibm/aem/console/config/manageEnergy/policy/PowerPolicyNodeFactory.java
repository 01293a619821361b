/*
 * Keeps one shared, lazily created cache of power policies loaded from the policy service, and
 * passes each create, delete or change to every registered policy list collection, keyed by
 * portlet session id. The first getInstance call blocks, polling the service every 500 ms until it
 * is available. It then loads all policies and registers a listener. The set and maps are
 * synchronized wrappers, and each notification loop works on a copy of the keys taken under the
 * map lock. delete drops the shared instance and deregisters the listener, so the next getInstance
 * builds and initializes a fresh one.
 */
package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.console.config.manageEnergy.energyPolicyProperties.EnergyPolicyPropertiesTargetsCollection;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PowerPolicyNodeFactory {
    /**
     * Assigned only inside getInstance under the class lock, and reset to null by delete.
     */
    private static PowerPolicyNodeFactory instance = null;
    /**
     * Local copy of the service's policies; getPolicyByName searches it by policy ID, and the
     * three change methods update it before notifying collections.
     */
    private Set<PowerPolicy> allPolicies = Collections.synchronizedSet(new HashSet<PowerPolicy>());
    private IPowerPolicyService _policyService;
    /**
     * Keyed by portlet session id, so adding a second collection with the same id replaces the
     * first one.
     */
    private Map<String, PowerPoliciesListCollection> _policyCollections = Collections.synchronizedMap(new HashMap<String, PowerPoliciesListCollection>());
    /**
     * Also keyed by portlet session id; only changePolicy reads these collections, to refresh
     * them.
     */
    private Map<String, EnergyPolicyPropertiesTargetsCollection> _targetsCollections = Collections.synchronizedMap(new HashMap<String, EnergyPolicyPropertiesTargetsCollection>());
    private PowerPolicyListener _policyActionListener;

    private final static String CLASSNAME = "com.ibm.aem.console.config.manageEnergy.policy.PowerPolicyNodeFactory";
    private PowerPolicyNodeFactory() {
    }

    private void initialize(){
        _policyService = AemConsoleActivator.getServices().getPowerPolicyService(true);
        //wait till policy service is available

        while(_policyService == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                if(Log.logger.isLoggable(Level.WARNING))
                    Log.logger.log(Level.WARNING, "error " + e);
            }
            _policyService = AemConsoleActivator.getServices().getPowerPolicyService(true);
        }
        
        // The cache is filled before the listener is registered, so policies that already exist
        // are found by getPolicyByName when later changes arrive.
        restorePolicies();
        _policyActionListener = new PowerPolicyListener(); 
        _policyService.registerListener(_policyActionListener);

    }
    public static PowerPolicyNodeFactory getInstance( ) {
        // The class lock lets only one thread construct and initialize the instance; other callers
        // wait here, including while initialize polls for the service.
        synchronized (PowerPolicyNodeFactory.class) {
            if(instance == null) {
                instance = new PowerPolicyNodeFactory();
                instance.initialize();
                if(Log.logger.isLoggable(Level.FINER))
                    Log.logger.logp(Level.FINER,"PowerPolicyNodeFactory", "getInstance", "New instance");
            }
        }
        if(Log.logger.isLoggable(Level.FINER))
            Log.logger.logp(Level.FINER,"PowerPolicyNodeFactory", "getInstance", "Exit");
        return instance;

    }

    /**
     * Does nothing for a null id, for an id that is already cached, or when the service has no
     * policy with that id; otherwise it caches the policy and notifies each collection.
     */
    public void createPolicy(String pPolicyID) {
        if (pPolicyID != null) {
            PowerPolicy pPolicy = getPolicyByName(pPolicyID);
            if (pPolicy == null) {
                pPolicy = _policyService.getPolicy(pPolicyID);
                if (pPolicy != null) {
                    //first - add new policy to collection
                    allPolicies.add(pPolicy);
                    //second - call policy created method for each collection
                    int numCollections = _policyCollections.size();
                    if(numCollections > 0) {
                        Set<String> keys;
                        synchronized (_policyCollections) {
                            keys = new HashSet<String>(_policyCollections.keySet());
                        }
                        // The keys are copied under the map lock, so adding or removing a
                        // collection during this loop does not disturb the iteration.
                        for(String key : keys) {
                            PowerPoliciesListCollection pplc = _policyCollections.get(key);
                            // The collection may have been removed after the keys were copied, so
                            // get can return null.
                            if(pplc != null)
                                pplc.policyCreated(pPolicy);
                            if(numCollections > 1){
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    if(Log.logger.isLoggable(Level.WARNING))
                                        Log.logger.log(Level.WARNING, "error " + e);
                                }
                            }
                        }
                    }
                    if(Log.logger.isLoggable(Level.FINER))
                        Log.logger.logp(Level.FINER,CLASSNAME, "createPolicy", "Policy name = " + pPolicy.getName());
                }
            }
        }


    }
    /**
     * Returns true whenever the id was in the cache, even if no collection was registered to be
     * told about it.
     */
    public boolean deletePolicy(String pPolicyID) {
        boolean removed = false;
        if (pPolicyID != null) {
            PowerPolicy pPolicy = getPolicyByName(pPolicyID);
            if (pPolicy != null) {
                //first - remove policy from collection
                allPolicies.remove(pPolicy);
                //second - call policy removed method for each collection
                int numCollections = _policyCollections.size();
                if(numCollections > 0) {
                    Set<String> keys;
                    synchronized (_policyCollections) {
                        keys = new HashSet<String>(_policyCollections.keySet());
                    }
                    for(String key : keys) {
                        PowerPoliciesListCollection pplc = _policyCollections.get(key);
                        if(pplc != null)
                            pplc.policyDeleted(pPolicy);
                        if(numCollections > 1){
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                if(Log.logger.isLoggable(Level.WARNING))
                                    Log.logger.log(Level.WARNING, "error " + e);
                            }
                        }
                    }
                }
                removed = true;
                if(Log.logger.isLoggable(Level.FINER))
                    Log.logger.logp(Level.FINER,CLASSNAME, "deletePolicy", "Policy name = " + pPolicy.getName());
            }
        }
        return removed;
    }
    
    /**
     * Returns false when the id is not cached. When the service no longer returns the policy, the
     * old entry is still removed from the cache, but no collection is notified and the result is
     * false. For example, a cached policy with 2 registered collections leads to two policyChanged
     * calls, about 2 s of sleeping and a result of true.
     */
    public boolean changePolicy(String pPolicyID,boolean sendMsg) {
        boolean changed = false;
        if (pPolicyID != null) {
            
            PowerPolicy toOld = getPolicyByName(pPolicyID);
            PowerPolicy to = _policyService.getPolicy(pPolicyID);
            
            
            // The new policy is added only after the old entry is removed, because the cache finds
            // entries by policy ID and a stale copy would otherwise stay in the set.
            if (toOld != null) {
                //first - remove policy from collection
                allPolicies.remove(toOld);
                if(to!=null){
                    allPolicies.add(to);
                                
                    //second - call policy changed method for each collection
                    int numCollections = _policyCollections.size();
                    if(numCollections > 0) {
                        Set<String> keys;
                        synchronized (_policyCollections) {
                            keys = new HashSet<String>(_policyCollections.keySet());
                        }
                        for(String key : keys) {
                            
                            PowerPoliciesListCollection pplc = _policyCollections.get(key);
                            if(pplc != null)
                                pplc.policyChanged(to,toOld,sendMsg);
                            
                            // refresh each targetPropertiesCollection node since
                            // protection state may be different
                            if(!_targetsCollections.isEmpty()){
                                Set<String> tKeys;
                                synchronized (_targetsCollections) {
                                    tKeys = new HashSet<String>(_targetsCollections.keySet());
                                }
                                for(String tKey : tKeys){
                                    EnergyPolicyPropertiesTargetsCollection epptc = _targetsCollections.get(tKey);
                                    if(epptc != null)
                                        epptc.refresh();
                                }
                            }
                            
                            if(numCollections > 1){
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    if(Log.logger.isLoggable(Level.WARNING))
                                        Log.logger.log(Level.WARNING, "error " + e);
                                }
                            }
                        }
                        // Set only when at least one policy collection existed, so a change that
                        // just swaps the cached entry returns false.
                        changed = true;
                    }
                    
                    if(Log.logger.isLoggable(Level.FINER))
                        Log.logger.logp(Level.FINER,CLASSNAME, "changePolicy", "Policy name = " + to.getName());
                }
            }
        }
        return changed;
    }

    public void addPolicyCollection(PowerPoliciesListCollection pColl) {
        // getPortletSessionId is read here and again in removePolicyCollection, so the collection
        // must report the same id at both times to be removed.
        _policyCollections.put(pColl.getPortletSessionId(), pColl);
        if(Log.logger.isLoggable(Level.FINER)) {
            Log.logger.logp(Level.FINER,CLASSNAME, "addPolicyCollection", "Collection added = " + pColl.getPortletSessionId());
            Log.logger.logp(Level.FINER,CLASSNAME, "addPolicyCollection", "Number of collections added = " + _policyCollections.size());
        }
    }

    public void removePolicyCollection(PowerPoliciesListCollection pColl) {
        _policyCollections.remove(pColl.getPortletSessionId());
        if(Log.logger.isLoggable(Level.FINER)) {
            Log.logger.logp(Level.FINER,CLASSNAME, "removePolicyCollection", "Collection removed = " + pColl.getPortletSessionId());
            Log.logger.logp(Level.FINER,CLASSNAME, "removePolicyCollection", "Number of collections remaining = " + _policyCollections.size());
        }
    }

    public void addTargetsCollection(EnergyPolicyPropertiesTargetsCollection pColl){
        _targetsCollections.put(pColl.getPortletSessionId(), pColl);
        if(Log.logger.isLoggable(Level.FINER)) {
            Log.logger.logp(Level.FINER,CLASSNAME, "addTargetsCollection", "Targets collection added = " + pColl.getPortletSessionId());
            Log.logger.logp(Level.FINER,CLASSNAME, "addTargetsCollection", "Number of target collections added = " + _targetsCollections.size());
        }
    }
    
    public void removeTargetsCollection(EnergyPolicyPropertiesTargetsCollection pColl){
        _targetsCollections.remove(pColl.getPortletSessionId());
        if(Log.logger.isLoggable(Level.FINER)) {
            Log.logger.logp(Level.FINER,CLASSNAME, "removeTargetsCollection", "Targets collection removed = " + pColl.getPortletSessionId());
            Log.logger.logp(Level.FINER,CLASSNAME, "removeTargetsCollection", "Number of target collections remaining = " + _targetsCollections.size());
        }
    }
    
    /**
     * Only the policy cache is cleared; registered policy and target collections stay in their
     * maps.
     */
    public void delete() {
        instance = null;
        allPolicies.clear();
        _policyService.deregisterListener(_policyActionListener);
    }

    /**
     * Linear scan that matches the argument against getPolicyID; returns null on an empty cache or
     * when nothing matches.
     */
    private PowerPolicy getPolicyByName(String name) {
        if(!allPolicies.isEmpty()) {
            for(PowerPolicy pPolicy : allPolicies) {
                if(pPolicy.getPolicyID().equals(name))
                    return pPolicy;
            }
        }
        return null;
    }
    
    private void restorePolicies() {

        // Each policy the service returns is added, and entries equal under PowerPolicy equality
        // collapse into one in the set.
        List<PowerPolicy> policies = _policyService.getAllPolicies();
        for (PowerPolicy policy : policies)
        {
            allPolicies.add(policy);
        }
    }
}
