/*
 * Status of a policy on one target, reduced to three int codes that drive the icon, the localized
 * label and the ordering. The constructor maps the service's PolicyStatus to a code and captures
 * the current thread's locale, which getLabel and getTooltip use on every later call. getTask
 * lazily builds, then caches, an event log task whose data parameters filter for all energy
 * events.
 */
package com.ibm.aem.console.config.manageEnergy.energyPolicyProperties;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.event.EventFilter;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavStatus;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.NavAbstractStatus;
import com.ibm.usmi.console.navigator.model.NavImage;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;
import com.ibm.usmi.services.task.ITask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

@Copyright(	"\n\n" + 
"Licensed Materials - Property of IBM\n\n" + 
"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract with\n" + 
"IBM Corp.\n\n\n")
public class EnergyPolicyPropertiesTargetStatus extends NavAbstractStatus
{
    /**
     * The codes double as getValue and getId. compareTo orders them 0 < 1 < 2, so NOT_ENFORCED
     * sorts above SUCCESSFULLY_ENFORCED.
     */
    public static final int POLICY_NOT_APPLIED = 0;
    public static final int POLICY_SUCCESSFULLY_ENFORCED = 1;
    public static final int POLICY_NOT_ENFORCED = 2;

    private int _status;
    private Locale _locale;
    private INavTask _eventLogTask = null;

    public EnergyPolicyPropertiesTargetStatus(IPowerPolicyService.PolicyStatus status)
    {
        // The locale is captured only once, so later locale changes on the thread do not alter the
        // label.
        _locale = ThreadContextService.getLocale();
        
        if(status == IPowerPolicyService.PolicyStatus.SUCCESSFULLY_ENFORCED) {
        	_status = POLICY_SUCCESSFULLY_ENFORCED;
        } else if(status == IPowerPolicyService.PolicyStatus.NOT_ENFORCED) {
        	_status = POLICY_NOT_ENFORCED;
        } else {
        	// Any other status, including null, falls back to NOT_APPLIED.
        	_status = POLICY_NOT_APPLIED;
        }
        
    }

    public String getIcon()
    {
        String icon = null;

        // Each of the three codes has its own image, and the constructor sets only these codes, so
        // the icon is never left null.
        switch (_status)
            {
            case POLICY_NOT_APPLIED:
                icon = NavImage.getConsoleImagePath("statusStopped_obj16.gif"); 
                break;
            case POLICY_SUCCESSFULLY_ENFORCED:
                icon = NavImage.getConsoleImagePath("statusNormal_obj16.gif"); 
                break;
            case POLICY_NOT_ENFORCED:
                icon = NavImage.getConsoleImagePath("statusWarning_obj16.gif"); 
                break;
            }

        return icon;
    }

    public String getId()
    {
        return String.valueOf(_status);
    }

    public String getLabel()
    {
        String label = null;

        // NOT_APPLIED and NOT_ENFORCED share the WARNING label and differ only in their icons.
        switch (_status)
            {
            case POLICY_NOT_APPLIED:
                label = AemStringFetcher.getString("WARNING", this._locale); 
                break;
            case POLICY_SUCCESSFULLY_ENFORCED:
                label = AemStringFetcher.getString("OK", this._locale); 
                break;
            case POLICY_NOT_ENFORCED:
                label = AemStringFetcher.getString("WARNING", this._locale);
            	break;
            	}

        return label;
    }

    public String getMessage()
    {
        return null;
    }

    public String getSVGIcon()
    {
        return null;
    }

    public INavTask getTask()
    {
        // The task is built on the first call and reused afterwards, so its filter parameters are
        // set once per status object.
        if (_eventLogTask == null)
        {
            ITask task = UsmiService.Task.getByTaskID("com.ibm.usmi.console.eventLog");
            _eventLogTask = new UsmiTask(task);
 
            List<Property> dataParms = new ArrayList<Property>();
            try
            {
                // add the filter
            	dataParms.add(new Property("FILTER_KEY", String.valueOf(EventFilter.getFilterKey(EventFilter.FilterType.ALL_ENERGY_EVENTS))));

            }
            catch (ResourceCollectionException rce)
            {
            	if (Log.logger.isLoggable(Level.WARNING)) Log.logger.log(Level.WARNING, "error " + rce);
            }
            
            _eventLogTask.setDataParameters(dataParms);
            
       }

        return _eventLogTask;
    }

    public String getTooltip()
    {
        return getLabel();
    }

    public int getValue()
    {
        return _status;
    }

    public boolean isVisibleInTopology()
    {
        return false;
    }

    /**
     * Compares only the int values; for example, this status at 2 against one at 1 returns 1.
     */
    public int compareTo(INavStatus status)
    {
        int ourValue = _status;
        int theirValue = status.getValue();

        if (ourValue < theirValue)
        {
            return -1;
        }
        else if (ourValue > theirValue)
        {
            return 1;
        }

        return 0;
    }
}
