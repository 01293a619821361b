/*
 * Backs the JSF page that edits which resources a physical sensor or an outlet group meters. The
 * constructor reads the activation context from the session. It loads the first target from the
 * database service, fills the display fields and turns the stored resource references into
 * navigation nodes for the chooser. The page binds to the getters and setters. onOK runs
 * saveChanges, which checks the selection, compares it with the loaded references and calls
 * setResourceReferences to store the sensor and record attach or remove events. The page closes
 * only when the save succeeds. As an AddResourceHandlerI it links a newly created metered device
 * to this sensor and can put that device in the chooser.
 */
package com.ibm.aem.console.config.device;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.console.config.device.model.SensorListCollection;
import com.ibm.aem.console.config.device.model.SensorListNode;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.utils.PageCodeBase;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.ext.UsmiMeNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;
import com.ibm.usmi.console.utils.ConsoleThreadContext;
import com.ibm.usmi.console.widgets.UISimpleContextChooser;
import com.ibm.usmi.console.widgets.contextchooser.SimpleContextChooserBean;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

/**
 * This implements the bean for the Edit Sensor Navigation Page
 *
 */
@Copyright(
		"\n\n"+
		"Licensed Materials - Property of IBM\n\n"+
		"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n"+
		"US Government Users Restricted Rights - Use, duplication or\n"+
		"disclosure restricted by GSA ADP Schedule Contract with\n"+
		"IBM Corp.\n\n\n")
public class EditSensorPageBean extends PageCodeBase 
	implements AddResourceHandlerI
{
	private static final String CLASSNAME =
		EditSensorPageBean.class.getName();

    /**
     * Component ID that addResourceToContextChooser uses to find the resource chooser in the view
     * root.
     */
    private static final String EDIT_SENSOR_RESOURCE_CHOOSER =
	"editSensorResourceChooser";

    /**
     * Navigation outcomes returned by onOK and onCancel.
     */
    private static final String RESULT_SUCCESS = "success";
    private static final String RESULT_CANCEL = "cancel";
    private static final String RESULT_ERROR = "error";

    /**
     * Internal return codes of saveChanges; onOK compares against RC_SUCCESS only.
     */
    private static final int RC_SUCCESS = 0;
    private static final int RC_ERROR = -1;

	/**
	 * Set once in initBeanData; when it is null no data is loaded and every field keeps its
	 * default.
	 */
	private AemDBServiceI _aemDB = null;

	/**
	 * Moid of the device that owns the sensor or outlet group; it stays -1 until a supported
	 * target is loaded. saveChanges rejects any selection that contains it.
	 */
	private long _deviceMoid = -1;
	private String _deviceName = "";
	/**
	 * Sensor list held in the session, found through the SENSOR_LIST_KEY context parameter; it is
	 * refreshed after a save that changed references.
	 */
	private SensorListCollection _sensorList = null;
	/**
	 * The loaded resource, a PhysicalSensor or a PowerUnitOutletGroup; setResourceReferences
	 * changes it and writes it back.
	 */
	private EnergyManagedResource _sensor = null;
	private long _sensorMoid = -1;
	private String _sensorName = "";
	private String _sensorType = "";
	private String _sensorNameLabel = "";
	private String _sensorTypeLabel = "";
	private String _sensorImageURL = "";
	/**
	 * References as loaded from the database, minus any that no longer resolve; saveChanges
	 * compares the user's selection against this list.
	 */
	private List<Long> _meteredResourceMoids = new ArrayList<Long>();
	/**
	 * Nodes shown in and edited through the chooser; saveChanges reads their IDs as the new
	 * selection.
	 */
	private List<INavNode> _meteredResources = new ArrayList<INavNode>();
	private String _meteredResourceHelp = "";
	/**
	 * Either RESOURCES_SELECTED or NONE_SELECTED. It starts at none and becomes resources once at
	 * least one loaded reference resolves.
	 */
	private String _meteredResourceOption = NONE_SELECTED;
	/**
	 * MULTIPLE_SELECTION for physical sensors and SINGLE_SELECTION for outlet groups; saveChanges
	 * uses it to reject more than one resource.
	 */
	private String _selectionPolicy = SINGLE_SELECTION;
	private INavTask _task = null;
	/**
	 * Reset at the start of saveChanges and set by setResourceReferences when storing fails.
	 */
	private boolean _saveFailed = false;

	public static final String RESOURCES_SELECTED = "resources";
	public static final String NONE_SELECTED = "none";
	public static final String SINGLE_SELECTION = "single";
	public static final String MULTIPLE_SELECTION = "multiple";

	/**
	 * All page data is loaded at construction, so a new bean shows the state of the target at the
	 * time it was created.
	 */
	public EditSensorPageBean()
	{
		initBeanData();
	}

	/**
	 * The locale always comes from the current FacesContext, so setLocale ignores its argument.
	 */
	public Locale getLocale()
	{
		return (UIFacesUtils.getLocale(FacesContext.getCurrentInstance()));
	}
	public void setLocale(Locale locale)
	{
	}

	public long getDeviceMoid()
	{
		return(_deviceMoid);
	}

	public String getDeviceName()
	{
		return(_deviceName);
	}
	public void setDeviceName(String deviceName)
	{
		_deviceName = deviceName;
	}

	public long getSensorMoid()
	{
		return(_sensorMoid);
	}

	public String getSensorName()
	{
		return(_sensorName);
	}
	public void setSensorName(String sensorName)
	{
		_sensorName = sensorName;
	}

	public String getSensorType()
	{
		return(_sensorType);
	}
	public void setSensorType(String sensorType)
	{
		_sensorType = sensorType;
	}

	public String getSensorNameLabel()
	{
		return(_sensorNameLabel);
	}
	public void setSensorNameLabel(String sensorNameLabel)
	{
		_sensorNameLabel = sensorNameLabel;
	}

	public String getSensorTypeLabel()
	{
		return(_sensorTypeLabel);
	}
	public void setSensorTypeLabel(String sensorTypeLabel)
	{
		_sensorTypeLabel = sensorTypeLabel;
	}

	public String getSensorImageURL()
	{
		return(_sensorImageURL);
	}
	public void setSensorImageURL(String sensorImageURL)
	{
		_sensorImageURL = sensorImageURL;
	}

	/**
	 * True only for a non-null, non-empty URL, which after loading is the sensor image or, failing
	 * that, the device image.
	 */
	public boolean isShowSensorImage()
	{
		if ((_sensorImageURL != null) && (_sensorImageURL.length() > 0)) {
			return(true);
		}
		return(false);
	}
	/**
	 * The value is derived from the image URL, so anything written here is ignored.
	 */
	public void setShowSensorImage(boolean showDeviceImage)
	{
	}

	public String getMeteredResourceHelp()
	{
		return(_meteredResourceHelp);
	}
	public void setetMeteredResourceHelp(String meteredResourceHelp)
	{
		_meteredResourceHelp = meteredResourceHelp;
	}

	public String getMeteredResourceOption()
	{
		return(_meteredResourceOption);
	}
	public void setMeteredResourceOption(String meteredResourceOption)
	{
		_meteredResourceOption = meteredResourceOption;
	}

	public List<INavNode> getMeteredResources()
	{
		return(_meteredResources);
	}
	public void setMeteredResources(List<INavNode> meteredResources)
	{
		_meteredResources = meteredResources;
	}

	public String getSelectionPolicy()
	{
		return(_selectionPolicy);
	}
	public void setSelectionPolicy(String selectionPolicy)
	{
		_selectionPolicy = selectionPolicy;
    }

	public INavTask getTask()
	{
		return(_task);
	}
	public void setTask(INavTask task)
	{
		_task = task;
	}

	/**
	 * Give the page the option values for the two radio choices, which match the constants
	 * saveChanges tests.
	 */
	public String getSelectedResourcesOptionValue()
	{
		return(RESOURCES_SELECTED);
	}

	public String getNoResourcesOptionValue()
	{
		return(NONE_SELECTED);
	}

	/**
	 * When validation or storing fails, the page stays open with its messages and the "error"
	 * outcome is returned.
	 */
	public String onOK()
	{
		int rc = saveChanges();
		if (rc == RC_SUCCESS) {
			closePage();
			return(RESULT_SUCCESS);
		}
		return(RESULT_ERROR);
	}

	/**
	 * Closes without saving; edits made to the bean are discarded.
	 */
	public String onCancel()
	{
		closePage();
		return(RESULT_CANCEL);
    }

	/**
	 * Action listener that starts the Add Resource task.
	 *
	 * @param event The javax.faces.event.ActionEvent.
	 */
	public void onAddResource(ActionEvent event)
	{
		// The bean passes itself as the handler, so AddResourceTask calls back into
		// beforeResourceAdded and afterResourceAdded; no parameters are given.
		AddResourceTask addResourceTask = new AddResourceTask(this,getClass().getClassLoader(),AemStringFetcher.getBundle(),getLocale());
		HashMap<String,String> parms = new HashMap<String,String>();
		addResourceTask.run(parms);
	}

	public void addResourceToContextChooser(long moid, String name)
	{
		// If the chooser is not in the current view, or the moid does not resolve to an element,
		// nothing is added.
		UISimpleContextChooser chooser =
			(UISimpleContextChooser)PageCodeBase.findComponentInRoot(
			EDIT_SENSOR_RESOURCE_CHOOSER);
		if (chooser != null) {

			IManageableElement me = ConsoleUtils.getManagableElement(moid);
			if (me != null) {

				List<INavNode> nodes = new ArrayList<INavNode>(1);
				nodes.add(new UsmiMeNode(me));

				// Add added device to context chooser list 
				SimpleContextChooserBean bean = chooser.getSimpleContextChooserBean();
				// Only when the bean returns an item is the new entry selected; a null item leaves
				// the combo box unchanged.
				SelectItem item = bean.addAndSaveContextToDropDownFromRedirection(nodes,true);

				if (item != null) {
					// Mark the device combo box for refresh and select the new item
					String comboBoxID = "sccCombobox01";
					UIInput comboBox = (UIInput)chooser.findComponent(comboBoxID);
					if (comboBox != null) {
						comboBox.setValue("to_anything");
						UIFacesUtils.setRefreshMarker(comboBox);
					}

					// The item value is cast to Integer, so the chooser bean must store integer
					// values in its select items.
					bean.setCurrentSelectedItemInteger((Integer)item.getValue());
					bean.setSelectionUpdatedByBrowse(true);
				}
			}
		}
	}

	/**
	 * Initializes the page data.
	 * Called from the constructor.
	 */
	private void initBeanData()
	{

		// Fetch context created from current tree node
		IUserInterfaceActivationContext context = (IUserInterfaceActivationContext)
			UIFacesUtils.getSessionAttribute("ACTIVATION_CONTEXT_KEY");

		// Both the activation context and the database service are required; if either is missing,
		// only the defaults set in the field declarations apply.
		_aemDB = AemConsoleActivator.getServices().getAemDBService();

		if ((context != null) && (_aemDB != null)) {

			String deviceImageURL = "";

			// A SENSOR_LIST_KEY parameter holds the name of a session attribute, and the
			// SensorListCollection stored under that name is kept for refreshing after a save.
			List<Property> parms = context.getData();
			if ((parms != null) && (parms.size() > 0)) {
				for (Property parm : parms)
				{
					String name = parm.getName();
					String value = parm.getValue();
					if (name.equals("SENSOR_LIST_KEY")) {
						IThreadContext threadContext = 
							ThreadContextService.getCurrent();
						ISession session = threadContext.getSession();
						_sensorList = (SensorListCollection)session.getAttribute(value);
					}
				}
			}

			List<IManageableElement> targets = context.getTargets();
			if ((targets != null) && (targets.size() > 0)) {
				// Only the first target is edited

				_sensorMoid = (targets.get(0)).getObjectID();
				// Resource data is reloaded by moid rather than taken from the target object, so
				// the fields reflect what is currently stored.
				EnergyManagedResource resource =
					_aemDB.getResourceData(_sensorMoid,true);
				if (resource != null) {

					Locale locale = getLocale();

					// Only sensors and outlet groups are handled; for any other type the sensor
					// fields stay empty and _deviceMoid stays -1.
					switch (resource.getType()) {
		    			case SENSOR:
		    			{
		    				PhysicalSensor sensor = (PhysicalSensor)resource;
		    				_deviceMoid = sensor.getSensorNodeMoid();

		    				_meteredResourceMoids = sensor.getResourceReferences();

		    				_sensor = sensor;
		    				_sensorName = sensor.getName();
		    				_sensorType = SensorListNode.getDisplayableSensorType(
		    					sensor.getSensorType());
		    				_sensorNameLabel = AemStringFetcher.getString(
		    					"SENSOR_NAME_LABEL",locale);
		    				_sensorTypeLabel = AemStringFetcher.getString(
		    					"SENSOR_TYPE_LABEL",locale);
		    				_meteredResourceHelp = AemStringFetcher.getString(
								"SENSOR_RESOURCE_HELP",locale,AemStringFetcher.BrandingServiceStringType.DIR_SHORT_NAME_STR);
		    				// A physical sensor may meter several resources.
		    				_selectionPolicy = MULTIPLE_SELECTION;
		    			}
		    			break;

		    			case IPDU_OUTLET_GROUP:
		    			{
		    				PowerUnitOutletGroup outletGroup =
		    					(PowerUnitOutletGroup)resource;
		    				_deviceMoid = outletGroup.getParentMoid();

		    				_meteredResourceMoids = outletGroup.getResourceReferences();

		    				_sensor = outletGroup;
		    				_sensorName = outletGroup.getName();
		    				_sensorType =
		    					SensorListNode.getDisplayableOutletNames(
		    						outletGroup.getOutlets());
		    				_sensorNameLabel = AemStringFetcher.getString(
		    					"GROUP_NAME_LABEL",locale);

		    				// Singular or plural label by outlet count, for example two outlets
		    				// give the "names" label and one gives the "name" label.
		    				if (outletGroup.getOutlets().length > 1) {
		    					_sensorTypeLabel = AemStringFetcher.getString(
		    						"OUTLET_NAMES_LABEL",locale);
		    				} else {
		    					_sensorTypeLabel = AemStringFetcher.getString(
		    						"OUTLET_NAME_LABEL",locale);
		    				}

		    				_meteredResourceHelp = AemStringFetcher.getString(
		    					"OUTLETS_RESOURCE_HELP",locale,AemStringFetcher.BrandingServiceStringType.DIR_SHORT_NAME_STR);
		    				// An outlet group may meter only one resource, which saveChanges
		    				// enforces.
		    				_selectionPolicy = SINGLE_SELECTION;
		    			}
		    			break;
	    			}

					// Fetch DEVICE being edited so that we can get it's name and image
					// to use when we present the UI
					EnergyManagedResource device =
						_aemDB.getResourceData(_deviceMoid,true);
					if (device != null) {
						_deviceName = device.getName();
						deviceImageURL = ConsoleUtils.getResourceImageURL(
							device,ImageReference.ImageType.CONFIGURE_DEVICE);
					}

					// The resource's own image is preferred; if its URL is empty, the device image
					// fetched above is used, and that may also be empty.
					_sensorImageURL = ConsoleUtils.getResourceImageURL(
						resource,ImageReference.ImageType.CONFIGURE_DEVICE);

					if (_sensorImageURL.length() == 0) {
						_sensorImageURL = deviceImageURL;
					}

					// Unresolvable moids are removed in place and i is stepped back so the shifted
					// next entry is not skipped. For example, with [5, 7, 9] where 7 is gone,
					// removing at index 1 leaves [5, 9], and i returns to 1 to check 9.
					int moidCount = _meteredResourceMoids.size();
					if (moidCount > 0) {
						for (int i = 0; i < _meteredResourceMoids.size(); i++) {
							IManageableElement me = ConsoleUtils.getManagableElement(_meteredResourceMoids.get(i));
							if (me != null) {
								_meteredResources.add(new UsmiMeNode(me));
								_meteredResourceOption = RESOURCES_SELECTED;
							} else {
								// Drop references to elements that no longer exist
								_meteredResourceMoids.remove(i);
								i--;
							}
						}
					}
				}
			}

			// The navigation task is looked up whether or not a target was loaded, as long as the
			// context and the database service exist.
			ITask task = 
				UsmiService.Task.getByTaskID("com.ibm.aem.console.editSensor");
			if (task != null) {
                _task = new UsmiTask(task);
			}
		}
	}

	/**
	 * Validate and save any changes.
	 *
	 * @return The return code (RC_SUCCESS=success, RC_ERROR=error).
	 */
	private int saveChanges()
	{
		// rc stays RC_SUCCESS unless setResourceReferences reports a failure through _saveFailed;
		// validation errors return early.
		int rc = RC_SUCCESS;

		String methodName = "saveChanges";
		boolean changesMade = false;
		// Cleared first so that a failure from an earlier click does not fail this save.
		_saveFailed = false;

		// Validation runs in order: the selection must not be empty, must respect the
		// single-selection policy and must not contain the owning device. Each failure replaces
		// all messages with one error.
		if (_meteredResourceOption.equals(RESOURCES_SELECTED)) {
			int selectedMoidCount = _meteredResources.size();
			if (selectedMoidCount <= 0) {
				// Since no resources were selected, generate an error message
				ConsoleUtils.removeAllMessages();
				ConsoleUtils.displayMessage("ID_MESSAGE_ERROR_NO_METERED_RESOURCE",
					getLocale());
				return(RC_ERROR);
			} else if ((selectedMoidCount > 1) &&
				SINGLE_SELECTION.equals(_selectionPolicy)) {
				// Since multiple resources were selected, but the sensor can only 
				// be associated with one resource, generate an error message
				ConsoleUtils.removeAllMessages();
				ConsoleUtils.displayMessage(
					"ID_MESSAGE_ERROR_MULTIPLE_RESOURCES_NOT_SUPPORTED",
					getLocale());
				return(RC_ERROR);
			}

			// The new moids are read from the unique IDs of the navigation nodes currently in the
			// chooser.
			List<Long> selectedMoids = new ArrayList<Long>();
			for (int i = 0; i < selectedMoidCount; i++) {
				selectedMoids.add(new Long(_meteredResources.get(i).getNodeId().getUniqueId()));
			}

			Log.logger.logp(Level.FINE,CLASSNAME,methodName,
				"Option: 'Metered Resource' selected resources=" +
					ConsoleUtils.getManageableElementNames(selectedMoids));
			// The long moid is boxed to Long, so contains compares by value. A selection of just
			// the device gives the "cannot meter itself" error, and a longer list with the device
			// gives the "list cannot contain" error.
			if (selectedMoids.contains(_deviceMoid)) {
				String errorKey;
				if (selectedMoidCount == 1) {
					errorKey = "ID_MESSAGE_ERROR_CANNOT_METER_ITSELF";
				} else {
					errorKey = "ID_MESSAGE_ERROR_LIST_CANNOT_CONTAIN_METER";
				}
				ConsoleUtils.removeAllMessages();
				ConsoleUtils.displayMessage(errorKey,getLocale());
				return(RC_ERROR);
			}

			// A change means the size differs or any selected moid is not among the loaded ones.
			// For example, loaded [5, 7] and selected [7, 9] is a change because 9 is new. An
			// identical set in another order is not a change.
			if (_meteredResourceMoids.size() != selectedMoidCount) {
				changesMade = true;
			} else {
				for (int i = 0; i < selectedMoidCount; i++) {
					if (_meteredResourceMoids.contains(selectedMoids.get(i)) ==
						false) {
						changesMade = true;
					}
				}
			}

			if (changesMade) {
				setResourceReferences(selectedMoids);
			}
		} else if (_meteredResourceOption.equals(NONE_SELECTED)) {
			Log.logger.logp(Level.FINE,CLASSNAME,methodName,
				"Option: 'None' selected (clear metered resource references)");
			// Clearing is stored only when references existed; choosing none with nothing loaded
			// saves nothing.
			if (_meteredResourceMoids.size() > 0) {
				changesMade = true;
				setResourceReferences(null);
			}
		}

		if (_saveFailed) {
			rc = RC_ERROR;
		}

		// The list is refreshed whenever references changed, even if storing them failed.
		if (changesMade && (_sensorList != null)) {
			_sensorList.refresh();
		}

		return(rc);
	}

	/**
	 * Set the resource references for the sensor being modified.
	 *
	 * @param meteredResourceMoids The list of metered resource moids.
	 */
	private void setResourceReferences(List<Long> meteredResourceMoids)
	{
		EventData eventData = null;
		List<Long> addedMoidList = new ArrayList<Long>();
		// This name refers to the loaded list itself, not a copy, so the removals below also
		// shrink _meteredResourceMoids. Whatever remains afterwards is treated as removed.
		List<Long> removedMoidList = _meteredResourceMoids;

		// A null argument clears every reference, and each previously loaded moid then gets a
		// removal event.
		if (meteredResourceMoids != null) {

			_sensor.clearResourceReferences();

			int moidCount = meteredResourceMoids.size();
			for (int i = 0; i < moidCount; i++) {
				long moid = (meteredResourceMoids.get(i)).longValue();
				// Passing a Long object calls remove by value, not by index. A moid that was found
				// is kept, and one that was not found is new. For example, old [5, 7] and new [7,
				// 9] give added [9] and removed [5].
				if (removedMoidList.remove(Long.valueOf(moid)) == false) {
					addedMoidList.add(Long.valueOf(moid));
				}
				// References are rebuilt in the selection order after the clear above.
				_sensor.addResourceReference(moid);
			}
		} else {
			_sensor.clearResourceReferences();
		}

		// The sensor is stored before any event is written, so when storing fails no attach or
		// remove events are recorded.
		try {

			_aemDB.setResourceData(_sensor);

			// Each event is keyed to the affected resource's moid; its substitution values are the
			// resource name, the sensor or group name and the device name.
			for (int i = 0; i < addedMoidList.size(); i++) {
				long moid = (addedMoidList.get(i)).longValue();

				eventData = EventDataDefaults.getEventData(
					"EVENT_RESOURCE_ATTACHED_TO_SENSOR",moid);
				eventData.setMoid(moid);
				eventData.setTextSubstitutionVariables(
					new String[] {
						ConsoleUtils.getManageableElementName(moid),
							_sensor.getName(),
							_deviceName});

				_aemDB.addEventData(eventData);
			}

			for (int i = 0; i < removedMoidList.size(); i++) {
				long moid = (removedMoidList.get(i)).longValue();

				eventData = EventDataDefaults.getEventData(
					"EVENT_RESOURCE_REMOVED_FROM_SENSOR",moid);
				eventData.setMoid(moid);
				eventData.setTextSubstitutionVariables(
					new String[] {
						ConsoleUtils.getManageableElementName(moid),
							_sensor.getName(),
							_deviceName});

				_aemDB.addEventData(eventData);
			}

		} catch (AEMException e) {
			/* ToDo: Log an event */
			Log.logger.logp(Level.SEVERE,CLASSNAME,"setResourceReferences",
				"Unable to store resource references",e);
			// The localized exception message is shown on the page, and the flag makes saveChanges
			// return RC_ERROR.
			ConsoleUtils.displayMessage(e.getLocalizedMessage());
			_saveFailed = true;
		}

	}

	/**
	 * Closes the page.
	 */
	private void closePage()
	{
		// The GUI service is stored in the console thread context under its interface class name;
		// without a thread context the page is not closed.
		ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
		if (threadContext != null) {
			INavGuiService guiService = (INavGuiService)threadContext.getAttribute(
				INavGuiService.class.getName());

			guiService.closePage();
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.console.config.device.AddResourceHandlerI#beforeResourceAdded(com.ibm.aem.common.resource.MeteredDevice)
	 */
	@Override
	public void beforeResourceAdded(MeteredDevice meteredDevice)
	{
		// Before the new device is added, it gets a metering reference back to the sensor being
		// edited.
		meteredDevice.addMeteringReference(getSensorMoid());
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.console.config.device.AddResourceHandlerI#afterResourceAdded(com.ibm.aem.common.resource.MeteredDevice)
	 */
	@Override
	public void afterResourceAdded(MeteredDevice meteredDevice)
	{
		// The new device is put in the chooser only when no resources were selected or the target
		// can meter just one resource.
		if (NONE_SELECTED.equals(getMeteredResourceOption()) ||
			SINGLE_SELECTION.equals(getSelectionPolicy())) {
			addResourceToContextChooser(meteredDevice.getMoid(),meteredDevice.getName());
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.console.config.device.AddResourceHandlerI#getEventMoid()
	 */
	@Override
	public long getEventMoid()
	{
		// Events raised while adding a resource are recorded against the owning device.
		return(getDeviceMoid());
	}

}
