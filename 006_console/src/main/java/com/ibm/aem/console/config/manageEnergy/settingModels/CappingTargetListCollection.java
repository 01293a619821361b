package com.ibm.aem.console.config.manageEnergy.settingModels;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.console.config.manageEnergy.PowerSettingsPageBase;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.INavTableColumnConstructor;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.NavCollectionAdapter;
import com.ibm.usmi.console.navigator.model.NavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.ext.UsmiTableColumnPersistence;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class CappingTargetListCollection extends NavCollectionAdapter implements INavTableColumnConstructor{
	/**
	 * This field represents the id associated with this collection.
	 */
	public static final String CAPPING_TARGET_LIST_COLLECTION_ID = "CAPPING_TARGET_LIST_COLLECTION";
	/**
	 * This key is the prefix of the key used to store this collection on the session.
	 */
	public static final String CAPPING_TARGET_LIST_KEY = "CAPPING_TARGET_LIST_KEY";
	/**
	 * The ID used when persisting table column settings.
	 */
	private static final String COLUMN_PERSISTENCE_KEY = "CAPPING_TARGET_LIST_COLUMN_DESCRIPTORS";
	/**
	 * This field represents the logger to use within this class.
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.aem.console.config.manageEnergy.settingModels");

	/**
	 * This field represents the session key used for this navigator instance.
	 */
	private String _sessionKey;
	/**
	 * This field represents table column descriptors that are cached at the
	 * collection level to be used with the returned nodes.
	 */
	private List<INavTableColumnDescriptor> _columns = null;
	/**
	 * This field represents everything that is available.
	 */
	private List<INavTableColumnDescriptor> _availableColumns = null;
	/**
	 * This field represents the default columns for this collection.
	 */
	private List<INavTableColumnDescriptor> _defaultColumns = null;
	
	/**
	 * This constructor initializes an instance of this class.
	 */
	public CappingTargetListCollection()
	{
		//Get a list of all possible power capping targets
		List<CappingSavingsCapableI> resourcesSettings = PowerSettingsPageBase.getCapableObjects(null);
		//Get the locale
		Locale locale = UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
		//Create a nav node for each of the resources
		readResourcesSettings(resourcesSettings, locale);
		//Get the UI activation context
		IUserInterfaceActivationContext uiActivationContext = (IUserInterfaceActivationContext) UIFacesUtils.getSessionAttribute("ACTIVATION_CONTEXT_KEY");
		//Get the key for this instance
		String key = CappingTargetListCollection.generateSessionKey(uiActivationContext);
		//Set the key on this instance
		setSessionKey(key);
		//Now put the collection in the session bean
		ISession session = ThreadContextService.getCurrent().getSession();
		// Registration uses the key set just above; swapping the two steps would store the
		// collection under a null key.
		session.setAttribute(_sessionKey,this);

		if(logger.isLoggable(Level.FINEST))
		{
			logger.finest("Power capping settings resource navigator was registered with the session key: " + key);
		}
	}
	
	/**
	 * This method is used to read resources settings from a static entry point and create
	 * an INavNode for each of the settings.
	 * @param resourcesSettings The list of resource settings.
	 * @param locale The client's language locale.
	 */
	private void readResourcesSettings(List<CappingSavingsCapableI> resourcesSettings, Locale locale)
	{
		//Loop through each of the settings and create a node
		for(int i = 0; i < resourcesSettings.size(); i++)
		{
			//Get one of the resource settings
			CappingSavingsCapableI resourceSettings = resourcesSettings.get(i);
			//Generate the node and add it to this collection
			addNode(new CappingTargetListNode(resourceSettings,locale));
		}
	}
	
	/**
	 * This updates the nodes within this collection.
	 * @param moids The moids to update.
	 * @param cappingLimits The capping limits to update.
	 * @param locale The client's language locale.
	 */
	public void updateNodesPowerCap(List<Long> moids, List<Integer> cappingLimits, Locale locale)
	{
		// moids and cappingLimits are parallel lists: the limit at index m applies to the moid at
		// index m, so cappingLimits must be at least as long as moids.
		if(logger.isLoggable(Level.FINEST))
		{
			logger.finest("Power capping resource navigator received " + moids.size() + " moids for update");
		}

		//Get the nav nodes for the collection
		List<INavNode> nodes = getAllNodes();
		// Every node in this collection is assumed to be a CappingTargetListNode; any other node
		// type throws ClassCastException here.
		List<CappingTargetListNode> cappingNodes = new ArrayList<CappingTargetListNode>();
		//Loop through each node and add it to the capping node list
		for(int i = 0; i < nodes.size(); i++)
		{
			//Get the nav node
			INavNode node = nodes.get(i);
			//Cast as a capping target list node
			CappingTargetListNode cappingNode = (CappingTargetListNode) node;
			//Store the node
			cappingNodes.add(cappingNode);
		}
		
		if(logger.isLoggable(Level.FINEST))
		{
			logger.finest("Power capping resource navigator will search from " + cappingNodes.size() + " nodes for update");
		}
		
		//Loop through each moid
		List<INavNode> nodesToUpdate = new ArrayList<INavNode>();
		List<List<INavProperty>> propertiesToUpdate = new ArrayList<List<INavProperty>>();
		// For each moid only the first node with that moid is updated. Moids with no matching node
		// are skipped silently, and a repeated moid produces a repeated update entry.
		for(int m = 0; m < moids.size(); m++)
		{
			long moid = moids.get(m).longValue();
			for(int i = 0; i < cappingNodes.size(); i++)
			{
				//Get one of the power capping nodes
				CappingTargetListNode cappingNode = cappingNodes.get(i);
				//Check for a moid match
				if(cappingNode.getMoid() == moid)
				{
					//Get the new capping limit
					int cappingLimit = cappingLimits.get(m).intValue();
					//Get the node properties to update
					List<INavProperty> properties = cappingNode.generateUpdateProperties(cappingLimit,locale);
					//Store the node to update and the related node properties
					nodesToUpdate.add(cappingNode);
					// nodesToUpdate and propertiesToUpdate stay index-aligned because both are
					// appended together.
					propertiesToUpdate.add(properties);
					if(logger.isLoggable(Level.FINEST))
					{
						logger.finest("Power capping resource will update node with moid " + moid);
					}
					//Stop searching through the nodes
					break;
				}
			}
		}
		
		if(logger.isLoggable(Level.FINEST))
		{
			logger.finest("Power capping resource navigator will update " + nodesToUpdate.size() + " nodes");
		}
		//Now fire one nav update event
		fireCollectionNodePropertiesChanged(nodesToUpdate, propertiesToUpdate);
	}

	/**
	 * This method returns the descriptors to be used with this collection.
	 * @return The list of table column descriptors.
	 */
	public List<INavTableColumnDescriptor> getTableColumnDescriptors()
	{
		//Check for the columns to be null
		if(_columns == null)
		{
			// Load them
			_columns = UsmiTableColumnPersistence.getInstance().getTableColumnDescriptors(COLUMN_PERSISTENCE_KEY, this);
			//Check to see if they are empty
			if(_columns == null || _columns.size() == 0)
			{
				//Set the columns to the defaults
				_columns = getDefaultTableColumnDescriptors();
			}
		}
		//Return the columns
		return _columns;
	}
	
	/**
	 * This overriden method updates the table column descriptors and serializes them 
	 * to persistent storage.
	 * @param columns List of INavTableColumDescriptors to set.
	 * @param firePropertyChanged When true Fires a listener event to any listening
	 * components indicating that table column descriptors have changed.
	 */
	@Override
	public void setTableColumnDescriptors(List<INavTableColumnDescriptor> columns, boolean firePropertyChanged)
	{
		//Set the columns on the base class
		super.setTableColumnDescriptors(columns, firePropertyChanged);
		//Cache the list of columns
		_columns = columns;
		//Snapshot the columns to the persistent store
		UsmiTableColumnPersistence.getInstance().setTableColumnDescriptors(COLUMN_PERSISTENCE_KEY, columns);
	}

	/**
	 * This method returns the column descriptors that should be 
	 * available to the user.
	 * @return The list of available column descriptors.
	 */
	public List<INavTableColumnDescriptor> getAvailableTableColumnDescriptors()
	{
		//Check for anything null
		if(_availableColumns == null)
		{
			//Initialize the columns
			_availableColumns = new ArrayList<INavTableColumnDescriptor>();
			//Return all of the default columns
			_availableColumns.addAll(getDefaultTableColumnDescriptors());
		}
		//Return the columns
		return _availableColumns;
	}

	/**
	 * This method returns the default table column descriptors to be 
	 * displayed by this collection descriptor.
	 * @return The list of default table column descriptors.
	 */
	public List<INavTableColumnDescriptor> getDefaultTableColumnDescriptors()
	{
		//Check for null
		if(_defaultColumns == null)
		{
			//Initialize the descriptors
			_defaultColumns = new ArrayList<INavTableColumnDescriptor>();
			//Get the classloader to reference this class
			ClassLoader classloader = this.getClass().getClassLoader();
			//Get the base name to reference the bundle for string fetching NavTableColumnDescriptor 
			String baseName = AemStringFetcher.getBundle();
			//Generate a descriptor for this column
			NavTableColumnDescriptor nameDescriptor = new NavTableColumnDescriptor("NAME", 0, classloader, baseName);
			// Column ids are resource keys resolved through the AemStringFetcher bundle.
			NavTableColumnDescriptor powerCapDescriptor = new NavTableColumnDescriptor("CURRENT_POWER_CAP", 0, classloader, baseName);
			NavTableColumnDescriptor availableDescriptor = new NavTableColumnDescriptor("POWER_CAPPING", 0, classloader, baseName);

			//Set the sort priority to use to first
			nameDescriptor.setSortAscending(true);
			// Rows are sorted by name ascending first. The other two columns get no sort priority.
			nameDescriptor.setSortPriority(1);
			
			//Add the descriptor as an available column
			_defaultColumns.add(nameDescriptor);
			// This list order is the default column order shown when nothing has been persisted.
			_defaultColumns.add(powerCapDescriptor);
			_defaultColumns.add(availableDescriptor);
		}
		//Return the descriptors
		return _defaultColumns;
	}

	/**
	 * This method creates columns descriptors from a byte array
	 */
	public INavTableColumnDescriptor newTableColumnDescriptor(byte[] data)
	{
		//Return a new table column descriptor 
		return new NavTableColumnDescriptor(data, this.getClass().getClassLoader(), AemStringFetcher.getBundle());
	}

	/**
	 * This method is used to generate the key used to access the collection on the session bean.
	 * @param uiActivationContext The UI activation context.
	 * @return The key used to access the collection on the session bean.
	 */
	public static String generateSessionKey(IUserInterfaceActivationContext uiActivationContext)
	{
		// Example: for task T and an activation context with hash 42, the key is
		// CAPPING_TARGET_LIST_KEY_T_42. Different activations of the same task therefore get
		// separate entries, provided their hashes differ.
		return CAPPING_TARGET_LIST_KEY + "_" + uiActivationContext.getTask().getTaskID() + "_" + uiActivationContext.hashCode();
	}

	/**
	 * This method returns the collection attribute that identifies where this collection is registered.
	 * @return The attribute name.
	 */
	public String getSessionKey()
	{
		//Return the collection's attribute key on the session bean.
		return _sessionKey;
	}

	/**
	 * This method updates the collection attribute that identifies were this collection is registered.
	 * @param key The attribute name.
	 */
	private void setSessionKey(String key)
	{
		//Set the session key on this instance.
		_sessionKey = key;
	}
}
