package com.ibm.aem.console.config.device;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.console.navigator.proptab.AemResource;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.utils.PageCodeBase;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.ext.UsmiMeNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;
import com.ibm.usmi.console.utils.ConsoleThreadContext;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

/**
 * All state is filled once in the constructor from the session's activation context. Everything
 * keeps its default unless the first target has database data and is an IPDU, UPS or metering
 * unit. The bean is also the AddResourceHandlerI for AddResourceTask, so new resources get
 * attached to this device.
 */
@Copyright("\n\nLicensed Materials - Property of Example Systems\n\n(C) Copyright Example Systems Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems Inc.\n\n\n")
/**
 * This pagecode backs up the Configure Rack Power Multiplexer and Configure
 * Metering Unit Sensors displays.
 */
public class ConfigureDevicePageBean extends PageCodeBase implements AddResourceHandlerI {

	// Moid of the resource being configured.
	private long _deviceMoid = -1;
	private String _deviceName = "";
	private String _deviceURL = "";
	private String _deviceImageURL = "";
	private String _heading = "";
	
	private INavTask _chooserTask = null;
	private List<INavNode> _targetSelection = null;
	private List<Long> _prevTargetMoids = null;

	/**
	 * These defaults select the component-table view. initNoMeteringChildren clears
	 * _resourceWithPowerChildren and may set _configSensors.
	 */
	private boolean _resourceWithPowerChildren = true;
	private boolean _configSensors = false;
	
	private AemDBServiceI _aemDB = null;
	
	/**
	 * Constructor for this pagecode bean.
	 */
	public ConfigureDevicePageBean() {
		initBeanData();
	}

	/**
	 * Get the locale for this session
	 * 
	 * @return locale
	 */
	public Locale getLocale() {
		return UIFacesUtils.getLocale(FacesContext.getCurrentInstance());
	}

	/**
	 * Set the locale. Does nothing because we get the current locale from the
	 * Faces context.
	 * 
	 * @param locale
	 */
	public void setLocale(Locale locale) {
		// Does nothing. See getLocale().
	}
	
	/**
	 * Return the sensor collection being used by the Configure Rack Power
	 * Multiplexer and Configure Metering Unit Sensors displays.
	 * 
	 * @return SENSOR_LIST_COLLECTION
	 */
	public String getCollectionId() {
		return "SENSOR_LIST_COLLECTION";
	}

	/**
	 * @return The deviceMoid. This moid is passed into the page when displayed.
	 */
	public long getDeviceMoid() {
		return _deviceMoid;
	}

	/**
	 * @return The name of the device.
	 */
	public String getDeviceName() {
		return _deviceName;
	}
	
	/**
	 * @param deviceName The name of the device.
	 */
	public void setDeviceName(String deviceName) {
		_deviceName = deviceName;
	}
	
	/**
	 * @return The URL for the device image to display.
	 */
	public String getDeviceImageURL() {
		return _deviceImageURL;
	}

	/**
	 * @param deviceImageURL The URL of the device image to display.
	 */
	public void setDeviceImageURL(String deviceImageURL) {
		_deviceImageURL = deviceImageURL;
	}

	/**
	 * @return True if there is an image to display.
	 */
	public boolean isShowDeviceImage() {
		// A null or empty URL both hide the image. isShowDeviceURL applies the same rule.
		if (_deviceImageURL != null && _deviceImageURL.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The setter is only called by the update model values phase, and we
	 * ignore this to compute the values in real time.
	 * 
	 * @param showDeviceImage
	 */
	public void setShowDeviceImage(boolean showDeviceImage) {
	}
	
	/**
	 * @return Heading. This string usually appears at the top of the form and
	 * varies depending on the type of form.
	 */
	public String getHeading() {
		return _heading;
	}

	/**
	 * @param heading The heading
	 */
	public void setHeading(String heading) {
		_heading = heading;
	}

	/**
	 * @return The URL of the web page of the device for launching.
	 */
	public String getDeviceURL() {
		return _deviceURL;
	}
	
	/**
	 * @param deviceURL The URL of the web page of the device for 
	 * launching.
	 */
	public void setDeviceURL(String deviceURL) {
		_deviceURL = deviceURL;
	}
	
	/**
	 * @return True if the device URL should be displayed.
	 */
	public boolean isShowDeviceURL() {
		if (_deviceURL != null && _deviceURL.length() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * The setter is only called by the update model values phase, and we
	 * ignore this to compute the values in real time.
	 * 
	 * @param showDeviceURL
	 */
	public void setShowDeviceURL(boolean showDeviceURL) {
	}
	
	/**
	 * @return The "New Metered Resource" link description
	 */
	public String getNewMeteredResourceDesc() {
		return AemStringFetcher.getString(
				"NEW_METERED_RESOURCE_DESC",
				getLocale(), new Object[] {
					AemStringFetcher.BrandingServiceStringType.DIR_SHORT_NAME_STR,
					AemStringFetcher.BrandingServiceStringType.AEM_MANAGED_IDENT_STR});
	}
	
	/**
	 * This method is invoked when the user clicks on the device's name to
	 * launch the device's web page.
	 * 
	 * @param event
	 *            The action event.
	 */
	public void onLaunchDeviceURL(ActionEvent event) {
		ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
		if (threadContext != null) {
			// With no thread context the click does nothing. Otherwise the context must hold an
			// INavGuiService.
			INavGuiService guiService = (INavGuiService) threadContext.getAttribute(INavGuiService.class.getName());
			guiService.launchBrowser(_deviceURL);
		}
	}

	/**
	 * Initialize local beanData
	 */
	private void initBeanData() {
        // Only the first target is configured; any further targets are ignored.
        IUserInterfaceActivationContext context = (IUserInterfaceActivationContext) UIFacesUtils.getSessionAttribute("ACTIVATION_CONTEXT_KEY");
        _aemDB = AemConsoleActivator.getServices().getAemDBService();
		if (context != null && _aemDB != null) {
	        List<IManageableElement> targets = context.getTargets();
	        // With no context, no database service or no targets, every field keeps its default.
	        if (targets != null && targets.size() > 0) {
	        	IManageableElement me = targets.get(0);
	        	_deviceMoid = me.getObjectID();
				EnergyManagedResource resource =_aemDB.getResourceData(_deviceMoid, true);
				if (resource != null) {
					EnergyManagedResource.ResourceType resourceType = resource.getType();
					// Only these three types fill the name, URL, image and heading. Other types
					// show empty values.
					if (resourceType == EnergyManagedResource.ResourceType.IPDU || 
						resourceType == EnergyManagedResource.ResourceType.UPS ||
						resourceType == EnergyManagedResource.ResourceType.METERING_UNIT) {
						_deviceName = resource.getName();
						_deviceURL = resource.getURL();
						_deviceImageURL = ConsoleUtils.getResourceImageURL(
								resource, ImageReference.ImageType.CONFIGURE_DEVICE);
						// Must run after _deviceName is set, because every heading embeds it.
						_heading = getTableHeading(resource, getLocale());
					}
					
					// Metering units never reach initNoMeteringChildren. For an IPDU or UPS, the
					// children are queried again here after getTableHeading.
					if ((resourceType == EnergyManagedResource.ResourceType.IPDU || 
						 resourceType == EnergyManagedResource.ResourceType.UPS)
						&& hasNoMeteringChildren()) {
						initNoMeteringChildren(context, resource);
					}
				}
	        }
		}
	}

	/**
	 * Example headings. With no metering children: DEVICE_LABEL_VALUE. With 2 outlet groups and 0
	 * sensors: OUTLET_GROUPS_FOR. With both nonzero: OUTLET_GROUPS_AND_SENSORS_FOR. With neither:
	 * the bare name. A metering unit always gets SENSORS_FOR.
	 */
	private String getTableHeading(EnergyManagedResource resource, Locale locale) {
		
		// The display heading depends on how many children this PDU has.
		// If none, the heading says the name of the PDU. If only one type
		// of child (such as only Outlet Groups), then the heading says that.
		// If both outlet grups and sensors, then say both. Otherwise, simply
		// say the PDU name.
		if (hasNoMeteringChildren()) {
			return AemStringFetcher.getString("DEVICE_LABEL_VALUE",
					locale, new Object[] {_deviceName});
		}

		String heading = _deviceName;
		switch(resource.getType()) {
		case IPDU:
		case UPS:
			// The cast assumes every IPDU and UPS resource is a PowerUnit.
			PowerUnit pdu = (PowerUnit)resource;
			int numOutletGroups = pdu.getOutletGroups().length;
			int numSensors = pdu.getSensors().length;
			if (numOutletGroups > 0 && numSensors > 0) {
				heading = AemStringFetcher.getString("OUTLET_GROUPS_AND_SENSORS_FOR",
						locale, new Object[] {_deviceName});
			} else if (numOutletGroups > 0) {
				heading = AemStringFetcher.getString("OUTLET_GROUPS_FOR",
						locale, new Object[] {_deviceName});
			} else if (numSensors > 0) {
				heading = AemStringFetcher.getString("SENSORS_FOR",
						locale, new Object[] {_deviceName});
			}
			break;
			
		case METERING_UNIT:
			heading = AemStringFetcher.getString("SENSORS_FOR",
					locale, new Object[] {_deviceName});
			break;
		}
		
		return heading;
	}

	/**
	 * Check if this PDU has any children, in which case it will not be 
	 * configurable.
	 * @return
	 */
	private boolean hasNoMeteringChildren() {
		// Reads _deviceMoid and _aemDB, so both must be set before this is called.
		List<Long> children = _aemDB.getPowerMeteringChildrenMoids(_deviceMoid);
		return children.size() == 0;
	}

	/**
	 * Initialize any necessary state.
	 * @param context
	 * @param resource
	 */
	private void initNoMeteringChildren(IUserInterfaceActivationContext context,
			EnergyManagedResource resource) {
		// We cannot configure this PDU sensors, so determine if we can
		// do sensor maintenance. No point in selecting components.

		// But before changing this component, check if this is a special
		// "forceTableView" parameter.
		boolean forceTableView = false;
		// Any ForceTableView property with the value true keeps the component-table view. Name and
		// value are compared case-sensitively.
		List<Property> parms = context.getData();
		if (parms != null) {
			for (int i = 0; i < parms.size(); i++) {
				Property parm = parms.get(i);
				if (parm.getName().equals("ForceTableView")
						&& parm.getValue().equals("true")) {
					forceTableView = true;
				}
			}
		}

		if (!forceTableView) {
			// Only this path builds _chooserTask, _targetSelection and _prevTargetMoids. onOK
			// reads both lists, and with the force flag they stay null.
			_resourceWithPowerChildren = false;

			// Check if it has sensors
			if (AemResource.containsSensors(_deviceMoid, _aemDB)) {
				_configSensors = true;
			}

			// Enable the new device task
			ITaskService taskService = UsmiService.Task;
			// If the chooser task is not found, _chooserTask stays null.
			ITask chooserTask = taskService.getByTaskID("com.ibm.aem.console.configDeviceChooser");
			if (chooserTask != null) {
				_chooserTask = new UsmiTask(chooserTask);
			}

			_targetSelection = new ArrayList<INavNode>();
			PowerUnit pdu = (PowerUnit) resource;
			_prevTargetMoids = pdu.getResourceReferences();
			// When an element no longer exists, its MOID is removed and i is stepped back, so the
			// entry shifted into slot i is still checked. Afterwards the two lists hold the same
			// MOIDs in the same order.
			for (int i = 0; i < _prevTargetMoids.size(); i++) {
				// Check if element still exists.
				IManageableElement me = ConsoleUtils
						.getManagableElement(_prevTargetMoids.get(i)
								.longValue());
				if (me != null) {
					_targetSelection.add(new UsmiMeNode(me));
				} else {
					// if it is null, then resource must have been deleted.
					_prevTargetMoids.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Invoked when the user presses the OK button. Update the information in
	 * director.
	 * 
	 * @return
	 */
	public String onOK() {
		long deviceMoid = getDeviceMoid();

		// Update the configuration.
		List<INavNode> poweredResources = getTargetSelection();
		List<Long> addedMoidList = new ArrayList<Long>();
		// This is the bean's own previous-target list. Matched targets are removed from it, so
		// after the loop it holds only dropped MOIDs.
		List<Long> removedMoidList = getPrevTargetMoids();

		// Fetched fresh and cast to PowerUnit. The edited references are written back by
		// setResourceData below.
		PowerUnit pdu = (PowerUnit) _aemDB.getBaseResource(deviceMoid, EnergyManagedResource.ResourceType.IPDU);
	
		// Check if we have a list of targets to update. If there are
		// none, then update the pdu.
		if (poweredResources.size() != 0) {
			// Clear all the previous targets because they are set again in the
			// next step. We need to do this so that the order matches the
			// order in the table.
			pdu.clearResourceReferences();

			// Set all the target resources.
			for (int i = 0; i < poweredResources.size(); i++) {
				// Node unique IDs must be decimal MOID strings; a non-numeric ID throws
				// NumberFormatException.
				long poweredMoid = Long.parseLong(poweredResources.get(i).getNodeId().getUniqueId());

				// Track which resources have been added and removed.
				// This is so we can log atomic events for each action.
				if (removedMoidList.remove(poweredMoid) == false) {
					addedMoidList.add(poweredMoid);
				}

				// Add target resource to the outlet group.
				pdu.addResourceReference(poweredMoid);
			}
		} else {
			// If there are no targets, then clear them all.
			pdu.clearResourceReferences();
		}
		
		try {
			// Events are logged only after the references are stored. If storing fails, no events
			// are written and the page stays open with the error.
			_aemDB.setResourceData(pdu);

			// Log events for attached resources.
			for (int i = 0; i < addedMoidList.size(); i++) {
				// Each event is created against the device MOID, then moved to the attached
				// resource by setMoid. Text is the resource name, then the device name.
				EventData eventData = EventDataDefaults.getEventData("EVENT_RESOURCE_ATTACHED_TO_SENSOR", deviceMoid);
				long moid = addedMoidList.get(i);
				eventData.setMoid(moid);
				eventData.setTextSubstitutionVariables(new String[] {
						ConsoleUtils.getManageableElementName(moid), getDeviceName() });
				_aemDB.addEventData(eventData);
			}

			// Log events for detached resources.
			for (int i = 0; i < removedMoidList.size(); i++) {
				EventData eventData = EventDataDefaults.getEventData("EVENT_RESOURCE_REMOVED_FROM_SENSOR", deviceMoid);
				long moid = removedMoidList.get(i);
				eventData.setMoid(moid);
				eventData.setTextSubstitutionVariables(new String[] {
						ConsoleUtils.getManageableElementName(moid), getDeviceName() });
				_aemDB.addEventData(eventData);
			}
		} catch(AEMException ex) {
			// Report the problem and keep the dialog open.
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(
					FacesMessage.SEVERITY_ERROR, ex.getLocalizedMessage(), ex.getLocalizedMessage()));
			return null;
		}

		// Close the current page (dialog).
		onCancel();

		// Returning null keeps JSF on the current view; the page itself is closed by onCancel,
		// which is reached only on success.
		return null;
	}

	/**
	 * Invoked when the user presses Cancel button. Close the page.
	 * @return
	 */
	public String onCancel() {
        ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
        if (threadContext != null) {
            INavGuiService guiService = (INavGuiService) threadContext.getAttribute(INavGuiService.class.getName());
            guiService.closePage();
        }
        
		return null;
	}

	/**
	 * Invoked when the Configure Sensors button is pressed. This launches
	 * the device configuration task on the PDU with the table view forced.
	 * @param event
	 */
	public void onConfigSensors(ActionEvent event) {
		// Open the device config displays to configure sensors.
		ITask configDeviceTask = UsmiService.Task.getByTaskID("com.ibm.aem.console.configureDevice");

		// Setup the activation context
		IUserInterfaceActivationContext context = (IUserInterfaceActivationContext) UIFacesUtils
				.getSessionAttribute("ACTIVATION_CONTEXT_KEY");

		// Get the target out of the activation context.
		IManageableElement pdu = context.getTargets().get(0);

		// ForceTableView=true reopens the configure-device task on the same target, so
		// initNoMeteringChildren keeps the component-table view. Launch failures are not reported.
		try {
			// Set the special property with the forceTableView
			Property forceTableView = new Property("ForceTableView", "true");

			// Launch the dialog.
			UsmiService.Task.activateTask(configDeviceTask, context.getTargetContext(),
					Collections.singletonList(pdu), Collections.singletonList(forceTableView));
		} catch (Exception sex) {
		} 
		// ignore
	}

	/**
	 * Invoked when the Add Resource button is pressed. This adds a new resource
	 * that can later by used by any PDU and this device if needed.
	 * @param event
	 */
	public void onAddResource(ActionEvent event) {
		// Passing this makes the bean the handler. New resources get a metering reference to this
		// device, and their events go against its MOID.
		AddResourceTask addResourceTask = new AddResourceTask(this,
				this.getClass().getClassLoader(), AemStringFetcher.getBundle(),
				getLocale());
		addResourceTask.run(new HashMap<>());
	}

	/**
	 * Get the "chooser" task through a getter so it can be disabled if needed.
	 * @return The task to run when the button is pressed
	 */
	public INavTask getChooserTask() {
		return _chooserTask;
	}

	/**
	 * @param chooserTask The task to run when the button is pressed
	 */
	public void setChooserTask(INavTask chooserTask) {
		_chooserTask = chooserTask;
	}

	/**
	 * @return A list of selected nodes to be added to the table.
	 */
	public List<INavNode> getTargetSelection() {
		return _targetSelection;
	}

	/**
	 * @param targetSelection A list of selected nodes to be added to the table.
	 */
	public void setTargetSelection(List<INavNode> targetSelection) {
		_targetSelection = targetSelection;
	}

	/**
	 * Get the list of currently configured Rack Power MUX.
	 * @return List of moids.
	 */
	public List<Long> getPrevTargetMoids() {
		return _prevTargetMoids;
	}

	/**
	 * Set the list of currently configured Rack Power MUX.
	 * @param targetMoids
	 */
	public void setPrevTargetMoids(List<Long> targetMoids) {
		_prevTargetMoids = targetMoids;
	}
	
	/**
	 * Check if there are sensors on this PDU.
	 * @return
	 */
	public boolean isConfigSensors() {
		return _configSensors;
	}
	
	/**
	 * The setter is only called by the update model values phase, and we
	 * ignore this to compute the values in real time.
	 * 
	 * @param configSensors
	 */
	public void setConfigSensors(boolean configSensors) {
		
	}
	
	/**
	 * Guide the display to use either a component table or a table with
	 * no children. In the latter case, also set the correct labels and icons.
	 * @return True if resource can have children, false otherwise.
	 */
	public boolean isResourceWithPowerChildren() {
		return _resourceWithPowerChildren;
	}
	
	/**
	 * The setter is only called by the update model values phase, and we
	 * ignore this to compute the values in real time.
	 * @param resourceWithPowerChildren
	 */
	public void setResourceWithPowerChildren(boolean resourceWithPowerChildren) {
		
	}
	
	
	/**
	 * OVERRIDE - AddResourceHandlerI interface
	 * 
	 * This is called during the add resource process and adds an association
	 * for the new resource to the metered device before being added to the AEM
	 * database.
	 * 
	 * @param meteredDevice
	 *            The metered device that the power reference should be added to
	 *            before being added to the AEM database.
	 */
	public void beforeResourceAdded(MeteredDevice meteredDevice) {
		// This will become a child of the current managed element.
		meteredDevice.addMeteringReference(getDeviceMoid());
	}

	/**
	 * OVERRIDE - AddResourceHandlerI interface
	 * 
	 * This is called after the add resource process has been completed. For the
	 * Configure Device view, does nothing.
	 * 
	 * @param meteredDevice
	 *            The metered device that the power reference was added to.
	 */
	public void afterResourceAdded(MeteredDevice meteredDevice) {
		// Does nothing.
	}
	
	/**
	 * OVERRIDE - AddResourceHandlerI interface
	 * 
	 * Return the moid of the device page.
	 */
	public long getEventMoid() {
		// Add-resource events are logged against the configured device, not the new resource.
		return getDeviceMoid();
	}

}
