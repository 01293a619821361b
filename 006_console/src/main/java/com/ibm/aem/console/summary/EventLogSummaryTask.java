package com.ibm.aem.console.summary;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.event.EventFilter;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.summary.ISummaryTargetedTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"+
"(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n"+
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"Example Corp.\n\n\n")

/**
 * Summary task that opens the event log filtered to all energy events.
 */
public class EventLogSummaryTask implements ISummaryTargetedTask
{
    /**
     * The class name is the summary task identifier.
     */
    static final String TASK_ID = EventLogSummaryTask.class.getName();
        
    /**
     * Gets the task string to be displayed in the UI.  The label should be
     * localized.
     * 
     * @param locale
     *          The desired language type for the return.
     */
    public String getLabel( Locale locale )
    {
        return AemStringFetcher.getString("EVENT_LOG_LINK", locale);
    }
    
    /**
     * Gets the summary component identifier of the parent component of the
     * link.
     */
    public String getParentComponentID()
    {
        // Places this link on the status tasks panel.
        return StatusTasksSummaryComponent.COMPONENT_ID;
    }
    
    /**
     * Gets the console framework managed task identifier that references
     * a developer declared task to be launched from this link.
     */
    public String getTaskID()
    {
        // Opens the shared console event log task; the filter comes from getDataParameters.
        return "com.ibm.usmi.console.eventLog";
    }
    
    /**
     * Get the UI ranking weight of the managed element, used for display
     * placement.
     */
    public int getUISortWeight()
    {
        // Weight 1 places this link first on its panel.
        return 1;
    }
    
    public String getSummaryTaskID()
    {
        return TASK_ID;
    }
    
    public boolean isVisible() 
    {
        return true;
    }
    /**
     * Get the list of target contexts associated to task. Target contexts are
     * resources which defined an operational grouping, attribute filtering, or
     * operational dependencies.
     * 
     * @return The List of DirectorManagable targets that represent the list of 
     * resources which the task shall be performed against. Can be null but not empty.
     */
    @Override
    public List<IManageableElement> getTargetContext()
     {
       return null;
     }

     /**
      * Get the list of targets associated to task.
      * 
      * @return The List of DirectorManagable targets that represent 
      * the list of resources which the task shall be performed against. Can be null but not empty.
      */
      @Override
      public List<IManageableElement> getTargets()
      {
         return null;
      }
 

     /**
      * Get the list of target parameters associated to this summary task.
      * The list holds the event filter key selecting all energy events.
      * 
      * @return the list of target parameters that represent the specialized parameters
      * which the task shall use to store information about the various targets     
      */
      @Override
      public List<Property> getDataParameters()
      {
          // A new list is built on every call, so callers may change it freely.
          List<Property> dataParms = new ArrayList<Property>();
          try {
              // The energy-events filter key is passed as text under FILTER_KEY so the event log
              // opens filtered.
              dataParms.add(new Property("FILTER_KEY", String.valueOf(EventFilter.getFilterKey(EventFilter.FilterType.ALL_ENERGY_EVENTS))));
          } catch (ResourceCollectionException e) {
              // the filter parameter is left out
          }
          // When the key lookup throws, the list is returned empty and the log opens without that
          // filter.
          return dataParms;
      }
    
}
