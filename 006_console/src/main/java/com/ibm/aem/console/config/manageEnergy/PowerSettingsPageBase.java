package com.ibm.aem.console.config.manageEnergy;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.usmi.console.faces.utils.PageCodeBase;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.utils.ConsoleThreadContext;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;

/**
 * Base for the power settings pages; its static helpers read the task targets from the session
 * activation context, so they only work inside a request of an activated task.
 */
public abstract class PowerSettingsPageBase extends PageCodeBase 
{ 
	public static final String EVENT_SUCCESS_RETURN = "success";
	public static final String EVENT_FAIL_RETURN = "fail";
    
    private static final Logger logger = Logger.getLogger("com.ibm.aem.console.config.manageEnergy"); 
    
	private String _navigatorSessionKey;    // The session key returned from the navigator
	private boolean _formValid;           // Is the form valid
	private boolean _servingMultipleTargets;    // Is there more than 1 IManageableElement in this session context
	
	public Locale getLocale()
	{
		return UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
	}
	
	public boolean isFormValid()
	{
		return _formValid;
	}
	
	public void setFormValid(boolean formValid)
	{
		_formValid = formValid;
	}
	
	/***
	 * getIManageableElementList is a static method that returns a list of IManageableElement objects. The targets are taken from the
	 * 		user interface activation context stored in the session.
	 * @return - a List of IManageableElement objects, or null if the context or the database service is not available.
	 */	
	public static List<IManageableElement> getIManageableElementList()
	{
	    // The activation context is kept in the session under a fixed key; a missing attribute
	    // yields null and makes the method return null.
	    Object tempContext = UIFacesUtils.getSessionAttribute("ACTIVATION_CONTEXT_KEY");
	    IUserInterfaceActivationContext context = (IUserInterfaceActivationContext)tempContext;
		// The database service is fetched before the context check, yet it is only tested after
		// it, so a null context is reported first.
		final AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
		if (context == null)
		{
			if (logger.isLoggable(Level.SEVERE))
				logger.severe("Could not retrieve user interface activation context");
        	
        	return null;
		}
		
		if (aemDB == null)
		{
			if (logger.isLoggable(Level.SEVERE))
				logger.severe("Could not retrieve AEM database service");
        	
        	return null;
		}
		
		final List<IManageableElement> targets = context.getTargets();
		logger.exiting(PowerSettingsPageBase.class.getName(), "getIManageableElementList()");
		return targets;
	}
	
	/***
	 * getEMRObjects is a static method that returns a list of EnergyManagedResource objects. The targets are obtained from the getIManageableElementList method
	 * 		and their EnergyManagedResource objects (or those of the group members) are read from the AEM database service. 
	 * @return - a List of EnergyManagedResource objects.
	 */	
	public static List<EnergyManagedResource> getEMRObjects()
	{
		// Null from the target lookup and an empty list are treated alike and give an empty list,
		// never null.
		final List<IManageableElement> targets = getIManageableElementList();
		
		if ((targets != null) && (targets.size() > 0))
		{
			if (logger.isLoggable(Level.FINEST))
				logger.finest(targets.size() + " ManageableElements's were retrieved");
			
			final AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
			final List<EnergyManagedResource> resources = new Vector<EnergyManagedResource>();
			
			for (int targetIndex = 0; targetIndex < targets.size(); targetIndex++)
			{
				final IManageableElement target = targets.get(targetIndex);
				// A target that is a group is replaced by its members; each member is read on its
				// own, so a group of 3 members adds up to 3 resources.
				final Group group = aemDB.getGroup(target.getObjectID());
				
				if (group == null)
				{
					final EnergyManagedResource resource = aemDB.getResourceData(target.getObjectID(), true);
					// Targets with no resource data are skipped silently, so the result can be
					// shorter than the target count.
					if (resource != null)
					    resources.add(resource);
				}
				else
				{
					List<Long> moids = group.getMemberMoids();
					for (int moidIndex = 0; moidIndex < moids.size(); moidIndex++)
					{
						Long moid = moids.get(moidIndex);
						final EnergyManagedResource member = aemDB.getResourceData(moid.longValue(), true);
						if (member != null)
						    resources.add(member);
					}
				}
			}
			
			// An empty result is still returned after logging, so callers must check the size
			// rather than null.
			if (resources.size() > 0)
			{
				if (logger.isLoggable(Level.FINEST))
					logger.finest(resources.size() + " EnergyManagedResource's were retrieved");
			}
			else if (logger.isLoggable(Level.SEVERE))
				logger.severe("Could not retrieve EnergyManagedResource's");
			
			return resources;
		}
		else 
		{
		    if (logger.isLoggable(Level.SEVERE))
		        logger.severe("Could not retrieve a ManageableElement's for the task");
		    
		    return new Vector<EnergyManagedResource>();
		}
	}
	
	/***
	 * getCapableObjects is a static method that returns a List of CappingSavingsCapableI objects. 
	 * @param   - List of EnergyManagedResource's; if null, the resources of the current targets are used
	 * @return  - List of CappingSavingsCapableI objects.
	 */	
	public static List<CappingSavingsCapableI> getCapableObjects(List<EnergyManagedResource> resources)
	{
	    // A null argument means "use the current targets"; an empty list is used as given.
	    if (resources == null)
	    {
	       resources = getEMRObjects();
	    }
        
		final List<CappingSavingsCapableI> capables = new Vector<CappingSavingsCapableI>();
		
		for (int emrIndex = 0; emrIndex < resources.size(); emrIndex++)
		{
			final EnergyManagedResource resource = resources.get(emrIndex);
			
			// Only resources implementing CappingSavingsCapableI are kept; others are logged and
			// dropped, so the result may be smaller than the input.
			if (resource instanceof CappingSavingsCapableI)
			{
				capables.add((CappingSavingsCapableI)resource);
				
				if (logger.isLoggable(Level.FINEST))
				{
					if (resource instanceof Server)
					    logger.finest("Resource " + resource.getName() + " is a Server object");
					else if (resource instanceof BladeCenterSlot)
					    logger.finest("Resource " + resource.getName() + " is a BladeCenterSlot object");
					else if (resource instanceof BladeCenter)
					    logger.finest("Resource " + resource.getName() + " is a BladeCenter object");
					else logger.finest("Resource " + resource.getName() + " is a object of class " + resource.getClass().getSimpleName());
				}
			}
			else if (logger.isLoggable(Level.SEVERE))
			    logger.severe("Resource " + resource.getName() + " is not a valid capable object");
		}
		
		if (capables.size() > 0)
		{
			if (logger.isLoggable(Level.FINEST))
				logger.finest(capables.size() + " capable resources were retrieved");
		}
		else if (logger.isLoggable(Level.SEVERE))
		    logger.severe("Could not retrieve capable resources");
        
		return capables;
	}
	
	/***
     * getNumActualTargets is a static method that returns an integer representing the number of actual targets 
	 * @return - integer representing the actual number of targets the task is being activated against; groups count as their members
	 */	
    protected static int getNumActualTargets()
    {
        int rc = 0;
        
        final List<IManageableElement> targets = getIManageableElementList();
        
        // With no context or database service the count is 0.
        if ( targets != null )
        {
            final AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
            
            for ( int i=0; i<targets.size(); i++ )
            {
                final IManageableElement target = targets.get( i ); 
                final Group group = aemDB.getGroup(target.getObjectID()); 
                 
                if (group == null)
                   rc ++;
                else
                {
                    List<Long> moids = group.getMemberMoids(); 
                    rc += moids.size();
                }
            }
        }
        
        return rc;
    }
	
	/**
	 * closePortlet is a method that closes the portlet window. The navigator GUI service is obtained from the thread context and asked to close the page. 
	 */	
	public void closePortlet()
    {
        ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
        // Without a thread context there is nothing to close, and the call does nothing.
        if ( threadContext != null )
        {
        	INavGuiService guiService = ( INavGuiService )threadContext.getAttribute( INavGuiService.class.getName() );
        	guiService.closePage();
        }
    }
	
	/**
	 * onCancel is a method that closes the portlet window via the closePortlet method. A string is returned for the navigation handler to send the user to the appropriate page. In this 
	 * 		case, the success rule.
	 * @return - a string informing the navigation handler where to go next. 
	 */	
	public String onCancel()
	{
		// Cancel always reports success to the navigation handler, since closing the page is the
		// whole action.
		closePortlet();
		return EVENT_SUCCESS_RETURN;
	}

	public boolean isServingMultipleTargets()
	{
		return _servingMultipleTargets;
	}

	public void setServingMultipleTargets(boolean servingMultipleTargets)
	{
		_servingMultipleTargets = servingMultipleTargets;
	}

	public String getNavigatorSessionKey()
	{
		return _navigatorSessionKey;
	}

	public void setNavigatorSessionKey(String navigatorSessionKey)
	{
		_navigatorSessionKey = navigatorSessionKey;
	}

}
