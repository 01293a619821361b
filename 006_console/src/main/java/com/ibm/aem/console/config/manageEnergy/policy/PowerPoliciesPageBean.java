package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.utils.PageCodeBase;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.ext.UsmiMeNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;
import com.ibm.usmi.console.widgets.UISimpleContextChooser;
import com.ibm.usmi.console.widgets.utils.UsmcUIUtils;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.context.FacesContext;

/**
 * A managed bean for the power policies page. This class provides
 * attributes and methods that relate to the current view state for the
 * power policies page and any of its children components.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n"
		+ "(C) Copyright Sample Vendor 2008, 2011 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Sample Vendor.\n\n\n")
public class PowerPoliciesPageBean extends PageCodeBase
{

	// --------------- Instance variables ---------------------

	// Reference back to System Context Chooser widget.
	private UISimpleContextChooser contextChooser = null;

	// A reference to the current faces context
	private static FacesContext facesContext = null;
	/**
	 * Guards updates to the static facesContext shared by every instance of this bean.
	 */
	private static Object facesContextMutex = new Object();

	// selected item
	private List<INavNode> m_selection = new ArrayList<INavNode>();

	// Flag for the dynamic rendering of the context chooser
	private boolean m_contextChooserRendered = true;

	// Task 
	protected INavTask _chooserTask = null;


	// -------------- Class names for logging --------------
	private static final String CLASSNAME =
			"com.ibm.aem.console.config.manageEnergy.policy.PowerPoliciesPageBean";


	// --------------- Constructors ---------------------

	public PowerPoliciesPageBean()
	{

		// Get Management chooser task
		ITaskService taskService = UsmiService.Task;
		// The chooser task is looked up by id. If no task is registered under it, _chooserTask
		// stays null.
		ITask chooserTask = taskService.getByTaskID("com.ibm.aem.console.powerPoliciesChooser");
		if (chooserTask != null)
		{
			_chooserTask = new UsmiTask(chooserTask);
		}


		if (Log.logger.isLoggable(Level.FINEST))
			Log.logger.logp(Level.FINEST, CLASSNAME, "PowerPoliciesPageBean",
			"PowerPoliciesPageBean(): constructor.....");

		contextChooser = null;

		// Resets the static field, which getInstance and getFacesContext set again from
		// FacesContext.getCurrentInstance() on every call. This affects every instance, not just this one.
		facesContext = null;

		// Process the list of nodes selected in the System Context tree (if
		// any).
		// get an activation context from the session map
		//
		// If the activation context has targets, wrap each one in a node and
		// use them as the selection.

		IUserInterfaceActivationContext context = (IUserInterfaceActivationContext) UIFacesUtils
		.getSessionAttribute("ACTIVATION_CONTEXT_KEY");
		if (null != context)
		{
			List <IManageableElement> meps = context.getTargets();
			// With a null target list the selection is left as the empty initial list.
			if (null != meps )
			{
				List<INavNode> nodes = new ArrayList<INavNode>();
				for (IManageableElement me : meps)
				{
					// Each target becomes one selection node, in the same order.
					nodes.add(new UsmiMeNode(me));
				}
				setSelection(nodes);
			} else
			{

				if (Log.logger.isLoggable(Level.FINEST))
					Log.logger.logp(Level.FINEST, CLASSNAME,
					"PowerPoliciesPageBean",
					"PowerPoliciesPageBean(): context is null");
			}
			// Runs after either branch above. With no targets, m_selection is still the empty list
			// set at construction, so nothing is logged.
			if (m_selection != null && m_selection.size() ==1)
			{ // we have one meter selected  
				// Assumes the unique id of the single selected node is a decimal number; any other
				// id makes Long.parseLong throw and the constructor fail.
				long selectedMoid = Long.parseLong(m_selection.get(0).getNodeId().getUniqueId());
				if (Log.logger.isLoggable(Level.FINE))
					Log.logger.logp(
							Level.FINE,
							CLASSNAME,
							"PowerPoliciesPageBean",
							"Option: 'Metered Resource' selected name="
							+ ConsoleUtils.getManageableElementName(selectedMoid));
			}

		}
	}


	// --------------- Instance methods ---------------------

	/**
	 * Fetches a reference to this page's stateful managed bean instance and
	 * returns it.
	 * 
	 * @return the managed bean instance for this page
	 */
	public static PowerPoliciesPageBean getInstance()
	{
		// Cache the faces context (synchronized)
		FacesContext currentContext;
		synchronized (facesContextMutex)
		{
			// Every call asks the faces runtime for the context of the current request.
			facesContext = FacesContext.getCurrentInstance();
			currentContext = facesContext;
		}

		if (null != currentContext)
		{
			// Resolves the "#{powerPolicies}" managed bean through the current context and casts
			// the result, so that name must be bound to this class.
			return (PowerPoliciesPageBean) currentContext.getApplication()
			.createValueBinding("#{powerPolicies}")
			.getValue(currentContext);
		}

		// Otherwise, unable to obtain the current FacesContext
		return null;
	}


	/**
	 * Returns the FacesContext for this managed bean.
	 * 
	 * @return the FacesContext
	 */
	public FacesContext getFacesContext()
	{

		// Any exception from the lookup is swallowed, and null is returned.
		FacesContext currentContext = null;
		try
		{

			synchronized (facesContextMutex)
			{
				facesContext = FacesContext.getCurrentInstance();
				currentContext = facesContext;
			}
		} catch (Exception e)
		{
		} // suppress all exceptions

		return currentContext;
	}


	/**
	 * Returns a reference to system context chooser instance for this
	 * application page.
	 * 
	 * @return the system context chooser instance for this page
	 */
	public UISimpleContextChooser getContextChooser()
	{

		// Searched only once. After a hit the component reference is cached for the life of the
		// bean.
		if (null == contextChooser)
		{
			contextChooser =
				(UISimpleContextChooser) UIFacesUtils
				.findComponentInRoot(UISimpleContextChooser.class);
		}

		return contextChooser;
	}


	/**
	 * Returns the Locale for the faces context associated with this managed
	 * bean.
	 * 
	 * @return The locale for this faces context.
	 */
	public Locale getLocale()
	{

		// Reads the current request's context directly rather than the static cache.
		return UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
	}


	public String getCollectionId()
	{
		return "POWER_POLICIES_LIST_COLLECTION";
	}


	/**
	 * Obtain the selection from the Management Chooser widget that invoked the
	 * Chooser page Task
	 * 
	 * @return selected nodes
	 */
	public List<INavNode> getSelection()
	{
		return m_selection;
	}


	/**
	 * Set the system context to the list of chooser nodes.
	 * 
	 * @param chooserSelections List of nodes selected in the Chooser Tree.
	 */
	public void setSelection(List<INavNode> chooserSelections)
	{
		m_selection = chooserSelections;
	}


	/**
	 * Determines if the system context chooser is included in the view component
	 * tree. Used by the view layer to dynamically include or exclude the system
	 * context chooser into the view.
	 * 
	 * @return true if the chooser is included and shown on the page; false
	 * otherwise.
	 */
	public boolean isContextChooserRendered()
	{
		return m_contextChooserRendered;
	}


	/**
	 * Keeps the context chooser shown; the flag is not used.
	 * 
	 * @param flag ignored
	 */
	public void setContextChooserRendered(boolean flag)
	{
		// Always forces true, so the chooser can never be hidden through this setter.
		m_contextChooserRendered = true;
	}


	/**
	 * Get default action for "ajaxRefreshOnStart" attributes
	 * 
	 * @return String
	 */
	public String getDefaultAjaxRefreshSubmitOnStart()
	{

		return UIFacesUtils.getDefaultAjaxRefreshSubmitOnStart();
	}


	/**
	 * Get default action for "AjaxRefreshOnComplete" attributes
	 * 
	 * @return String
	 */
	public String getDefaultAjaxRefreshSubmitOnComplete()
	{

		return UIFacesUtils.getDefaultAjaxRefreshSubmitOnComplete();
	}


	/**
	 * Get Server-side call for "behaviorAction" attribute. This is the server-side
	 * listener for the ajax action.
	 * 
	 * @return String
	 */
	public String getBehaviorActionForDialogLaunchButton()
	{

		return UsmcUIUtils.getBehaviorActionForDialogLaunchButton();
	}


	/**
	 * Get server-side call for "targetAction" attribute. This is the client-side
	 * call back.
	 * 
	 * @return String
	 */
	public String getTargetActionForDialogLaunchButton()
	{

		return UsmcUIUtils.getTargetActionForDialogLaunchButton();
	}


	/**
	 * Get the Chooser task
	 * 
	 * @return the chooser task, or null if none was found
	 */
	public INavTask getChooserTask()
	{
		return _chooserTask;
	}


	/**
	 * Set the Chooser task
	 * 
	 * @param chooserTask
	 */
	public void setChooserTask(INavTask chooserTask)
	{
		this._chooserTask = chooserTask;
	}


}
