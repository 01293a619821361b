package com.ibm.aem.console.config.device.model;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavCollectionSelection;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavTableColumnConstructor;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.NavCollectionAdapter;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.ext.UsmiMeNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTableColumnPersistence;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.List;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

public class SensorListCollection extends NavCollectionAdapter implements INavTableColumnConstructor
{
	/**
	 * Collection ID that SensorListNavModelExtension matches in order to create this collection.
	 */
	public static final String SENSOR_LIST_COLLECTION_ID = "SENSOR_LIST_COLLECTION";
    /**
     * Prefix of the session key, and the name of the data parameter that carries that key on each
     * edit task.
     */
    public static final String SENSOR_LIST_KEY = "SENSOR_LIST_KEY";

    private static final String COLUMN_PERSISTENCE_KEY = "SENSOR_LIST_COLUMN_DESCRIPTORS";
    
	private AemDBServiceI _aemDB;
	private IManageableElement _target = null;
	private EnergyManagedResource _resource = null;
	/**
	 * Session key under which this instance is stored, so separate activations keep separate
	 * collections.
	 */
	private String _sensorListKey;

	private List<INavTableColumnDescriptor> _columns = null;
	private List<INavTableColumnDescriptor> _availableColumns = null;
	private List<INavTableColumnDescriptor> _defaultColumns = null;
	private List<INavTask> _globalTasks = new ArrayList<INavTask>();
    private UsmiTask _editTask = null;
    
    private String _namePropertyId;
    private String _typePropertyId;
    private String _resourcesPropertyId;


	public SensorListCollection()
	{
		// The activation context holds the device the user picked; without it, or without a
		// database service, no fields beyond _aemDB are set and the collection stays empty.
		IUserInterfaceActivationContext ac = (IUserInterfaceActivationContext)
				UIFacesUtils.getSessionAttribute("ACTIVATION_CONTEXT_KEY");
        _aemDB = AemConsoleActivator.getServices().getAemDBService();
			// need the device moid
		if (ac != null && _aemDB != null)
		{
			List<IManageableElement> targets = ac.getTargets();
			if (targets != null && targets.size()>0)
			{
				_target = ac.getTargets().get(0);
				// The device must be loaded before getTypePropertyId runs, because the type column
				// ID is chosen from the device type and its outlet groups.
				_resource = _aemDB.getResourceData(_target.getObjectID(), true);
				IThreadContext context = ThreadContextService.getCurrent();
				ISession session = context.getSession();
				// Example: a task ID "T" and a context hash of 12345 give the key
				// "SENSOR_LIST_KEY_T_12345".
				_sensorListKey = SENSOR_LIST_KEY + "_" +
								ac.getTask().getTaskID() + "_" +
								ac.hashCode();
				session.setAttribute(_sensorListKey, this);

                // The property IDs must be set before populateList, because each node is built
                // with these IDs as its property keys.
                _namePropertyId = "NAME";
                _typePropertyId = getTypePropertyId();
                _resourcesPropertyId = "METERED_RESOURCES";

				if (_resource != null)
					populateList();

			}
		}
	}

	/**
	 * Loads the persisted columns once and caches them. If nothing is persisted or the list is
	 * empty, it falls back to the three default columns.
	 */
	public List<INavTableColumnDescriptor> getTableColumnDescriptors()
	{
		if (_columns == null)
		{
			_columns = UsmiTableColumnPersistence.getInstance().
						  getTableColumnDescriptors(COLUMN_PERSISTENCE_KEY, this);
			if (_columns == null || _columns.size() == 0)
				_columns = getDefaultTableColumnDescriptors();
		}
		return _columns;
	}

	/**
	 * Updates the base class, the cache and the persisted copy together, so the next
	 * getTableColumnDescriptors call and later sessions see the same columns.
	 */
	public void setTableColumnDescriptors(List<INavTableColumnDescriptor> ncolumns,
										   boolean notifyListeners)
	{
		super.setTableColumnDescriptors(ncolumns, notifyListeners);
		_columns = ncolumns;
		UsmiTableColumnPersistence ucp = UsmiTableColumnPersistence.getInstance();
		ucp.setTableColumnDescriptors(COLUMN_PERSISTENCE_KEY, ncolumns);
	}

	/**
	 * The columns on offer are a separate copy of the defaults, so changing this list leaves the
	 * default list untouched.
	 */
	public List<INavTableColumnDescriptor> getAvailableTableColumnDescriptors()
	{
		if (_availableColumns == null)
		{
			_availableColumns = new ArrayList<INavTableColumnDescriptor>();
			_availableColumns.addAll(getDefaultTableColumnDescriptors());
		}
		return _availableColumns;
	}

	/**
	 * Builds three columns once: name, type and metered resources, in the same order as
	 * SensorListNode.getProperties. Only the name column is sorted (ascending, priority 1), and
	 * its type value 31 matches the name property each node creates.
	 */
	public List<INavTableColumnDescriptor> getDefaultTableColumnDescriptors()
	{
		if (_defaultColumns == null)
		{
			_defaultColumns = new ArrayList<INavTableColumnDescriptor>();
			ClassLoader cl = this.getClass().getClassLoader();
			String bn = AemStringFetcher.getBundle();
			NavTableColumnDescriptor column = new NavTableColumnDescriptor(_namePropertyId, 31, cl, bn);
            column.setSortAscending(true);
            column.setSortPriority(1);
			_defaultColumns.add(column);
            column = new NavTableColumnDescriptor(_typePropertyId, 0, cl, bn);
			_defaultColumns.add(column);
            column = new NavTableColumnDescriptor(_resourcesPropertyId, 0, cl, bn);
			_defaultColumns.add(column);
		}
		return _defaultColumns;
	}

	/**
	 * Uses only the first selected node, which is cast to SensorListNode. With nothing selected it
	 * returns a disabled edit task that has no targets. The same list object is cleared and reused
	 * on each call.
	 */
	public List<INavTask> getGlobalTasks(INavCollectionSelection selection) throws NavException
	{
        if (selection.getNodeCount() > 0)
        {
            SensorListNode selectedNode = (SensorListNode)selection.getNodeContext().get(0);
            _editTask = getEditTask(selectedNode.getMoid());
            _editTask.setEnabled(true);
        }
        else
        {
            _editTask = getEditTask(-1);
            _editTask.setEnabled(false);
        }
        _globalTasks.clear();
        _globalTasks.add(_editTask);
		return _globalTasks;
	}

	/**
	 * Clears and rebuilds the rows only when the device could be reloaded; if the load returns
	 * null, the old rows and device are kept.
	 */
	public void refresh()
	{
		_resource = _aemDB.getResourceData(_target.getObjectID(), true);

		if (_resource != null)
		{
            clear();
			populateList();
			fireCollectionChanged();
		}
	}

	/**
	 * Rebuilds a column descriptor from its persisted key bytes using this class's loader and the
	 * AEM resource bundle, matching how the default columns were made.
	 */
	public INavTableColumnDescriptor newTableColumnDescriptor(byte[] key)
	{
		return new NavTableColumnDescriptor(key, this.getClass().getClassLoader(), AemStringFetcher.getBundle());
	}

	/**
	 * For power units, outlet groups are added first and sensor indexes are shifted past them. For
	 * example, with 3 groups a sensor with index 2 gets sort index 5. Metering units add only
	 * sensors, with no shift. Other resource types add no rows.
	 */
	private void populateList()
	{
		switch (_resource.getType())
		{
			case IPDU :
			case UPS :
				PowerUnit pdu = (PowerUnit)_resource;
				PowerUnitOutletGroup[] outletGroups = pdu.getOutletGroups();
				PhysicalSensor[] pduSensors = pdu.getSensors();
				addOutletGroupNodes(outletGroups);
				addPhysicalSensorNodes(pduSensors, outletGroups.length);
				break;
			case METERING_UNIT :
				MeteringUnit meteringUnit = (MeteringUnit)_resource;
				PhysicalSensor[] sensors = meteringUnit.getSensors();
				addPhysicalSensorNodes(sensors, 0);
				break;
		}
	}

    /**
     * In outlet group rows, the type column shows the group's outlet names instead of a sensor
     * type.
     */
    private void addOutletGroupNodes(PowerUnitOutletGroup[] outletGroups)
	{
		// add outlet group nodes
		for (int i=0; i<outletGroups.length; ++i)
		{
			long outletGroupMoid = outletGroups[i].getMoid();
			addNode(new SensorListNode(outletGroupMoid, 
										outletGroups[i].getName(),
										outletGroups[i].getIndex(),
										SensorListNode.getDisplayableOutletNames(outletGroups[i].getOutlets()),
										outletGroups[i].getResourceReferences(),
										getEditTask(outletGroupMoid),
                                        _namePropertyId,
                                        _typePropertyId,
                                        _resourcesPropertyId));
		}
	}

	/**
	 * indexOffset is added to each sensor's own index, so that sensor rows sort after outlet group
	 * rows by name-column index.
	 */
	private void addPhysicalSensorNodes(PhysicalSensor[] sensors, int indexOffset)
	{
		// add sensor nodes
		for (int i=0; i<sensors.length; ++i)
		{
			long sensorMoid = sensors[i].getMoid();
			addNode(new SensorListNode(sensorMoid,
										sensors[i].getName(), 
										sensors[i].getIndex()+indexOffset,
              							SensorListNode.getDisplayableSensorType(sensors[i].getSensorType()),
										sensors[i].getResourceReferences(),
										getEditTask(sensorMoid),
                                        _namePropertyId,
                                        _typePropertyId,
                                        _resourcesPropertyId));
		}
	}

	/**
	 * Builds a new enabled task on each call, carrying the session key as a data parameter. If
	 * creating that parameter throws, the task gets an empty parameter list. A moid of -1 means no
	 * target. Any other moid sets the device as the parent target and the element with that moid
	 * as the task target.
	 */
	private UsmiTask getEditTask(long moid)
	{
		UsmiTask editTask = new UsmiTask(UsmiService.Task.getByTaskID("com.ibm.aem.console.editSensor"));
        editTask.setEnabled(true);
        List<Property> dataParms = new ArrayList<Property>();
        try
        {
            dataParms.add(new Property(SENSOR_LIST_KEY, _sensorListKey));
        }
        catch (ResourceCollectionException rce)
        {
            // ignore
        }
        editTask.setDataParameters(dataParms);
        if (moid != -1)
        {
            List<INavNode> parentTarget = new ArrayList<INavNode>(1);
            parentTarget.add(new UsmiMeNode(_target));
            List<INavNode> editTaskTarget = new ArrayList<INavNode>(1);
            editTaskTarget.add(new UsmiMeNode(ConsoleUtils.getManagableElement(moid)));
            editTask.setTargets(parentTarget, editTaskTarget);  // set targets on task
        }
        return editTask;
	}

    /**
     * Picks the header ID of the type column. A power unit with no outlet groups uses SENSOR_TYPE.
     * If any group has more than one outlet it uses OUTLET_NAMES; for example, groups with 1, 1
     * and 2 outlets give OUTLET_NAMES, while all single-outlet groups give OUTLET_NAME. A metering
     * unit uses SENSOR_TYPE. No device, or any other type, uses TYPE.
     */
    private String getTypePropertyId()
    {
        if (_resource != null)
        {
            switch (_resource.getType())
            {
                case IPDU :
                case UPS :
                    PowerUnit pdu = (PowerUnit)_resource;
                    PowerUnitOutletGroup[] outletGroups = pdu.getOutletGroups();
                    if (outletGroups.length == 0)
                        return "SENSOR_TYPE";
                    boolean multipleOutlets = false;
                    for (int i=0; i<outletGroups.length; ++i)
                    {
                        PowerUnitOutlet[] outlets = outletGroups[i].getOutlets();
                        if (outlets.length > 1)
                        {
                            multipleOutlets = true;
                            break;
                        }
                    }
                    if (multipleOutlets)
                        return "OUTLET_NAMES";
                    else
                        return "OUTLET_NAME";
                case METERING_UNIT :
                    return "SENSOR_TYPE";
            }
        }
        return "TYPE";
    }

}
