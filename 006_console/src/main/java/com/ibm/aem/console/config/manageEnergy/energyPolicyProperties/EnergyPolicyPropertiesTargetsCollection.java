/*
 * Shows the targets of one power policy as a table collection in the console navigator. The
 * constructor records the locale and the portlet session ID from the current request, then fills
 * the collection. To fill it, the code asks the power policy service for the policy and its
 * targets and adds one node per target, with the target's name and status. The code also picks a
 * remove-task ID from the policy's type, and the toolbar's remove task sends that ID with the IDs
 * of the selected targets. Column choices are saved under a fixed key, and refresh clears the
 * nodes and rebuilds them from the service.
 */
package com.ibm.aem.console.config.manageEnergy.energyPolicyProperties;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerCappingPolicy;
import com.ibm.aem.console.config.manageEnergy.policy.PowerPolicyNodeFactory;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavCollectionSelection;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavTableColumnConstructor;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.NavCollectionAdapter;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTableColumnPersistence;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.context.FacesContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

@Copyright("\n\nLicensed Materials - Property of Acme Widgets\n\n(C) Copyright Acme Widgets 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Widgets.\n\n\n")
public class EnergyPolicyPropertiesTargetsCollection extends
		NavCollectionAdapter implements INavTableColumnConstructor
{
	private static final String COLUMN_PERSISTENCE_KEY = "ENERGY_POLICY_PROPERIES_TARGETS_COLUMN_DESCRIPTORS";
	public static final String ENERGY_POLICY_PROPERTIES_TARGETS_COLLECTION_ID = "ENERGY_POLICY_PROPERTIES_TARGETS_COLLECTION_ID";

	/**
	 * Loaded lazily from the persisted descriptors, or from the defaults, and every entry is bound
	 * back to this collection.
	 */
	private List<INavTableColumnDescriptor> m_columns;
	/**
	 * Built once on the first getGlobalTasks call and returned again on later calls, always
	 * holding the single remove task.
	 */
	private List<INavTask> _globalTasks;
	private UsmiTask _removeTask = null;
	/**
	 * Stays null if the policy ID is null, because populateList then returns before choosing a
	 * task.
	 */
	private String _removeTaskID;
	private String _policyID;
	private Locale _locale;
	private String _portletSessionId;

	/**
	 * Must run during a Faces portlet request, because it reads the current FacesContext to
	 * capture the session ID; filling the list comes last so the locale is already set.
	 */
	public EnergyPolicyPropertiesTargetsCollection(String policyID)
	{
		_policyID = policyID;
		IThreadContext tcs = ThreadContextService.getCurrent();
		_locale = tcs.getLocale();
		FacesContext facesContext = FacesContext.getCurrentInstance();
        PortletRequest launchingPortletRequest = (PortletRequest) facesContext.getExternalContext().getRequest();
        PortletSession launchingPortletSession = launchingPortletRequest.getPortletSession();
        _portletSessionId = launchingPortletSession.getId();
		populateList();
	}

	/**
	 * Does nothing for a null policy ID, which leaves the collection empty.
	 */
	private void populateList()
	{
		if (_policyID != null)
		{ 
			// The service lookup is called with true on every fill, so refresh gets a new lookup
			// as well.
			IPowerPolicyService policyService = AemConsoleActivator.getServices().getPowerPolicyService(true);
			PowerPolicy policy = policyService.getPolicy(_policyID);
		
			// setup the remove task
		
			if (policy instanceof GroupPowerCappingPolicy)
			{
				_removeTaskID = "com.ibm.aem.server.policy.RemoveGroupCappingPolicyTask";
			}
			else if (policy instanceof SystemPowerCappingPolicy)
			{
				_removeTaskID = "com.ibm.aem.server.policy.RemoveSystemCappingPolicyTask";
			}
			else
			{
				_removeTaskID = "com.ibm.aem.server.policy.RemoveSystemModePolicyTask";
			}
			// add each target of the policy to the collection
		
			List<Long> targets = policyService.getTargetsForPolicy(_policyID);
		
			// A null or empty target list adds no nodes, so the table shows no rows.
			if (targets != null && targets.size() > 0)
			{
				for (Long target : targets)
				{
					// Makes one status lookup and one name lookup for each target, so a policy
					// with 10 targets makes 20 service calls.
					IPowerPolicyService.PolicyStatus status = policyService.getStatusOfPolicy(_policyID, target);
					String targetName = ConsoleUtils.getManageableElementName(target);
					addNode(new EnergyPolicyPropertiesTargetNode(targetName, target, _policyID, status));
				}
			}
		}
	}

	public String getLabel()
	{
		return AemStringFetcher.getString("TARGETS", _locale);
	}

	/**
	 * Unregisters from the node factory before the superclass teardown; this pairs with the
	 * registration done when the extension creates the collection.
	 */
	public void destroy() throws NavException
	{
		PowerPolicyNodeFactory.getInstance().removeTargetsCollection(this);
		super.destroy();
	}

	/* INavTableColumnConstructor implementation */

	public List<INavTableColumnDescriptor> getAvailableTableColumnDescriptors()
	{
		ArrayList<INavTableColumnDescriptor> cols = new ArrayList<INavTableColumnDescriptor>();

		ClassLoader loader = getClass().getClassLoader();
		String bundle = AemStringFetcher.getBundle();

		cols.add(new NavTableColumnDescriptor("NAME", 0, loader, bundle));
		cols.add(new NavTableColumnDescriptor("STATUS", 34, loader, bundle));

		Collections.sort(cols);
		return cols;
	}

	public List<INavTableColumnDescriptor> getDefaultTableColumnDescriptors()
	{
		ArrayList<INavTableColumnDescriptor> cols = new ArrayList<INavTableColumnDescriptor>();

		ClassLoader loader = getClass().getClassLoader();
		String bundle = AemStringFetcher.getBundle();

		cols.add(new NavTableColumnDescriptor("NAME", 0, loader, bundle));
		cols.add(new NavTableColumnDescriptor("STATUS", 34, loader, bundle));

		// Makes the first column, NAME, the primary sort column of the default layout.
		cols.get(0).setSortPriority(0);

		return cols;
	}

	public List<INavTableColumnDescriptor> getTableColumnDescriptors()
	{
		// An empty list counts as unset, so an empty persisted entry makes the defaults load again
		// on the next call instead of leaving the table with no columns.
		if (m_columns == null || m_columns.size() == 0)
		{
			// Passes this collection as the column constructor, so the persistence layer can call
			// back into it.
			m_columns = UsmiTableColumnPersistence.getInstance().getTableColumnDescriptors(COLUMN_PERSISTENCE_KEY, this);
			if (m_columns == null || m_columns.size() == 0)
				m_columns = getDefaultTableColumnDescriptors();
			Iterator<INavTableColumnDescriptor> iter = m_columns.iterator();
			while (iter.hasNext())
			{
				INavTableColumnDescriptor col = iter.next();
				col.setCollection(this);
			}
		}

		return m_columns;
	}

	/**
	 * Saves the columns before storing and binding them, then lets the superclass apply them and
	 * send change notices if notify is set.
	 */
	public void setTableColumnDescriptors(List<INavTableColumnDescriptor> columns, boolean notify)
	{
		UsmiTableColumnPersistence.getInstance().setTableColumnDescriptors(COLUMN_PERSISTENCE_KEY, columns);
		m_columns = columns;
		Iterator<INavTableColumnDescriptor> iter = m_columns.iterator();
		while (iter.hasNext())
		{
			INavTableColumnDescriptor col = iter.next();
			col.setCollection(this);
		}

		super.setTableColumnDescriptors(columns, notify);
	}
	
	public List<INavTask> getGlobalTasks(INavCollectionSelection selection)
			throws NavException
	{
		// Get a reference to the remove task, and enable the
		// task if targets are selected
		if (_globalTasks == null)
		{
			_removeTask = new UsmiTask(UsmiService.Task
					.getByTaskID("com.ibm.aem.console.powerpoliciesremove"));
			_globalTasks = new ArrayList<INavTask>();
			_globalTasks.add(_removeTask);
		}
		// The same task object is reused and changed for each new selection. For example,
		// selecting targets 7 and 9 gives three properties: target ID "7", target ID "9", then the
		// remove-task ID.
		if (selection.getNodeCount() > 0)
		{
			_removeTask.setEnabled(true);
			List<INavNode> selPolList = selection.getNodeContext();
			List<Property> dataParms = new ArrayList<Property>();
			for (INavNode selectedNode : selPolList)
			{
				// Selected nodes of any other kind add no target ID.
				if (selectedNode instanceof EnergyPolicyPropertiesTargetNode)
				{
					EnergyPolicyPropertiesTargetNode selectedTargetNode = (EnergyPolicyPropertiesTargetNode) selectedNode;
					Long target = selectedTargetNode.getTargetID();
					try
					{
						dataParms.add(new Property(
								"com.ibm.aem.console.policy.target.id",
								Long.toString(target)));
					}
					catch (ResourceCollectionException rce)
					{
						// A target whose property can't be built is logged and skipped, and the
						// task stays enabled for the rest.
						if (Log.logger.isLoggable(Level.WARNING))
						{
							Log.logger.log(Level.WARNING, "error " + rce);
						}
					}
				}
			}
			try
			{
				dataParms
						.add(new Property(
								"com.ibm.aem.console.policy.removeTaskID",
								_removeTaskID));
			}
			catch (ResourceCollectionException rce)
			{
				if (Log.logger.isLoggable(Level.WARNING))
				{
					Log.logger.log(Level.WARNING, "error " + rce);
				}
			}
			_removeTask.setDataParameters(dataParms);

		}
		else
		{
			_removeTask.setEnabled(false);
		}
		return _globalTasks;
	}

	public List<INavTask> getTasks(INavCollectionSelection selection)
			throws NavException
	{
		// Node tasks are offered only for a single selected node with no links; any other
		// selection gets an empty list.
		if (selection.getNodeCount() == 1 && selection.getLinkCount() == 0)
		{
			INavNode node = selection.getNodeContext().get(0);
			return node.getTasks(getTasksTargetContext());
		}
		else
		{
			return new ArrayList<INavTask>(0);
		}
	}

	/**
	 * Rebuilds a saved column from its bytes, using the same class loader and bundle as the
	 * columns built here.
	 */
	public INavTableColumnDescriptor newTableColumnDescriptor(byte[] byteArray)
	{
		return new NavTableColumnDescriptor(byteArray, getClass()
				.getClassLoader(), AemStringFetcher.getBundle());
	}

	/**
	 * Clears before filling again so that existing nodes aren't duplicated, then tells listeners
	 * that the contents changed.
	 */
	public void refresh()
	{
		clear();
		populateList();
		fireCollectionChanged();
	}

	/**
	 * Returns the session ID captured at construction, not the session of the current request.
	 */
	public String getPortletSessionId() 
	{
		return _portletSessionId;
	}

}
