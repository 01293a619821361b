/*
 * Queue work item that tells registered ResourceChangeI listeners which notifiable properties of a
 * resource changed, then does the same for each child resource recursively. For each resource, the
 * listeners are those registered for its moid followed by those registered under -1, which hear
 * about every resource processed. Before each listener is called, the resource's power and thermal
 * units are switched to that listener's choice, so each listener reads values in its own units on
 * the same shared object. A listener that throws is logged, and the remaining listeners still run.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Ltd. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Ltd.\n\n\n")
public class ResourceChangeQueueElement implements QueueElement
{
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
	private static final String CLASSNAME = ResourceChangeQueueElement.class.getName();
	/**
	 * This is the resource handed over at construction; each run of process starts from it.
	 */
	private EnergyManagedResource theEMR=null;
	
	/**
	 * Queue element that notifies listeners about changes to the given resource.
	 * 
	 */
	public ResourceChangeQueueElement(EnergyManagedResource theEmr) 
	{
		theEMR=theEmr;
	}

	/**
	 * The queue's int argument is only logged; the work is always done for theEMR.
	 */
	public void process(int i) 
	{
		final String METHOD = "process";
    	_logger.entering(CLASSNAME, METHOD, i);
		worker(theEMR);
		_logger.exiting(CLASSNAME, METHOD);
	}	

	private void worker(EnergyManagedResource resource)
	{
		final String METHOD = "worker";
    	_logger.entering(CLASSNAME, METHOD);
    	// The notifiable properties are computed once per resource, before the listener loop, so
    	// every listener for that resource gets the same list.
    	List<ResourceData.PropertyType> changedProperties = getNotifiableChangedProps(resource);
		ArrayList<ResourceChangeNotifierHelper> rcI = new ArrayList<ResourceChangeNotifierHelper>();
    	ArrayList<ResourceChangeNotifierHelper> notifiers = ResourceAccess.getInstance().getNotifiers(resource.getMoid());
		if (notifiers != null) {
			rcI.addAll(notifiers);
		}
    	notifiers = null;
    	// Listeners registered under -1 are added for every resource, including each child reached
    	// by the recursion.
    	notifiers = ResourceAccess.getInstance().getNotifiers(-1l);
		if (notifiers != null) {
			rcI.addAll(notifiers);
		}
		
        // allow access to "hidden" setting.
        resource.allowGlobalSettings(true);

		// The units are reset for each listener, so after the loop the resource is left with the
		// last listener's units.
		for (int i=0; i<rcI.size(); i++) {
			ResourceChangeNotifierHelper notInfo = rcI.get(i);
			ResourceChangeI resourceChange = notInfo.getResource();
			
			// set the units.
			resource.setPowerMeasurementUnit(notInfo.getPowerType());
			resource.setThermalMeasurementUnit(notInfo.getTermalType());
		
			resourceUpdatedCall(resourceChange, resource, changedProperties);
		}
		
    	// Each child goes through the full worker again, with its own changed properties and
    	// listeners, so recursion depth follows the depth of the resource tree.
    	List<EnergyManagedResource> children = ResourceAccess.getChildren(resource);
    	
    	for(int i = 0; i < children.size() ; i++)
    	{
    		worker(children.get(i));
    	}
    	
    	_logger.exiting(CLASSNAME, METHOD);
	}
    
	/**
	 *  Get the changed properties that are of interest to notify clients about.
	 *  
	 *
	 */
    private List<ResourceData.PropertyType> getNotifiableChangedProps(EnergyManagedResource resource)
    {
    	final String METHOD = "getNotifiableChangedProps";
    	_logger.entering(CLASSNAME, METHOD);
    	ArrayList<ResourceData.PropertyType> changedPropTypes = new ArrayList<ResourceData.PropertyType>();
    	
    	ArrayList<ResourceProperty> changedProperties = (ArrayList)resource.getAllProperties(true);
    	for (Iterator<ResourceProperty> i = changedProperties.iterator(); i.hasNext();)
    	{
    		// A property is kept only if its type supports change notification, the resource has
    		// not blocked it, and, for EMR_POLLING_ACTIVE, the resource can start and stop
    		// metering.
    		boolean includeProp = true;
    		ResourceProperty prop = i.next();
    		ResourceData.PropertyType propType = prop.getType(); 
    		if (!propType.supportsChangeNotification())
    		{
    		    // filter any property types that aren't supported for notification
	    		includeProp = false;
    		}
	    	else if (resource.isPreventNotification(propType))
	    	{
	    	    // skip property types the resource has marked to prevent notification
     			includeProp = false;
     		}
	    	else if (propType.equals(ResourceData.PropertyType.EMR_POLLING_ACTIVE) && !resource.isStartStopMeteringCapable())
	    	{
		        // filter out polling active capability if it's not supported for this resource
	    		includeProp = false;
	    	}

	    	if (includeProp)
	    	{
	    		if (_logger.isLoggable(Level.FINEST))
	    		{
	    			_logger.log(Level.FINEST, "Notifying of property change to "+propType);
	    		}
	    		// A type recorded more than once is added once for each occurrence.
	    		changedPropTypes.add(propType);
	       	}
    	}
      	
    	_logger.exiting(CLASSNAME, METHOD);
    	return changedPropTypes;
    }

    /**
	 * Performs the actual resourceUpdated call plus catches any thrown Exceptions.
	 */
	private void resourceUpdatedCall(ResourceChangeI resChange, EnergyManagedResource resource, List<ResourceData.PropertyType> changedProperties)
	{
    	final String METHOD = "resourceUpdatedCall";
    	_logger.entering(CLASSNAME, METHOD);
    	try
		{
			// Any Exception is caught here, so one failing listener cannot stop notification of
			// the others or of child resources.
			resChange.resourceUpdated(resource, changedProperties);
		}
		catch (Exception e)
		{
			_logger.log(Level.SEVERE, "Exception with notification", e);
		}
		_logger.exiting(CLASSNAME, METHOD);		
	}
    
}
