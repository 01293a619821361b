package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;
import com.tivoli.twg.libs.QueueElement;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queue element that processes a single manageable element event (create, delete
 * or property change) and updates the common AEM database and caches accordingly.
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class ManageableElementThread implements QueueElement {
	/**
	 * debug
	 */
	private static final String CLASSNAME = ManageableElementThread.class.getName();
	
	/**
	 * logger
	 */
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.ManageableElementThread");
	
	/**
	 * ManageableElement that required processing.
	 */
	private IManageableElement _managedElement = null;
	
	/**
	 * ManageableElementEvent.
	 */
	private ManageableElementEvent _event = null;
	
	/**
	 * The action to be taken for the event.
	 */
	private Action _action = Action.UNINTIALIZED;
	
	/**
	 * The actions that can be taken on a manageable element.
	 */
	public static enum Action {
		UNINTIALIZED, CREATE, DELETE, CHANGE_PROPERTIES
	}
	
	// This list should have the same properties that are processed in 
	// ManageableElementThread.manageableElementPropertiesChanged(long)
	private static final List<String> _supportedChangeProps = new ArrayList<String>();	
	static { 
		// Location Manageable Element
		_supportedChangeProps.add("Altitude");
		
		// SystemChassis Manageable Element
		_supportedChangeProps.add("DiscoveryStage");
		
		// Communication state change handlers
		_supportedChangeProps.add("CommunicationState");
		
		// Server Manageable Element Changes
		_supportedChangeProps.add("HypervisorPlatformTags");
		
		// Capability Manageable Element Changes
		_supportedChangeProps.add("Expression");
	}
	
	/**
	 * Constructor setting the event and the action to take for it.
	 * 
	 * @param event - the manageable element event to be processed
	 * @param action - The action to be taken for the event.
	 */
	public ManageableElementThread(ManageableElementEvent event, Action action) {
		this._event = event;
		this._action = action;
	}

	/**
	 * queue processing method
	 * 
	 * @param queueNum
	 */
	public void process(int queueNum) {
		final String METHOD = "process";
		if (_logger.isLoggable(Level.FINER)) {
	    	_logger.entering(CLASSNAME, METHOD);
	    }
		// Events whose source is not an IManageableElement are dropped without any processing. The
		// action is then ignored as well.
		Object source = this._event.getSource(); 
		if (source instanceof IManageableElement) {
			this._managedElement = (IManageableElement)source;
			long moid = this._managedElement.getObjectID();
			String threadName = Thread.currentThread().getName();
			// The thread is renamed to carry the moid and action so that thread dumps and log
			// records show which element is being processed. The original name is restored
			// afterwards, but only on normal return. An exception from a handler leaves the
			// suffixed name on the pooled thread.
			Thread.currentThread().setName(threadName + " " + moid + ":" + this._action);
			switch (_action) {
				case CREATE:
					this.manageableElementCreated(moid);
					break;
				case DELETE:
					this.manageableElementDeleted(moid);
					break;
				case CHANGE_PROPERTIES:
					this.manageableElementPropertiesChanged(moid);
					break;
				default:
					// nothing to process
					break;
			}
			Thread.currentThread().setName(threadName);
		}
		if (_logger.isLoggable(Level.FINER)) {
	    	_logger.exiting(CLASSNAME, METHOD);
	    }
	}
	
	/**
	 * This monitor is called when a resource is created, and notifies the
	 * common database service if it can not handle the resource change.
	 * 
	 * @param emrMOID - The moid of the resource that was created.
	 */
	private void manageableElementCreated(long emrMOID) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "AemDBServiceThread.managedElementCreated() - listener called for moid[" + emrMOID + "]");
		}
		
		// remove moid from deleted list
		ResourceAccess.removeMoidFromDeletedList(emrMOID);
		
		// Get resource type
		String resourceType = this._managedElement.getResourceType();
		
		if (resourceType.equals("Location")) {
			// Handle Location resource creates
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "AemDBServiceThread.managedElementCreated() - resource type = Location");
			}	
			ResourceInstance locationResource = ResourceAccess.getResourceInstance(emrMOID, null);
			if (null == locationResource) {
				return;
			}
			
			// The altitude belongs to the resource the location is "locatedAt", not to the
			// location itself. The notification and the last-changed update therefore use the
			// related moid.
			long resourceMoid = ResourceAccess.getRelatedMoid(locationResource, "locatedAt", ""); // $NON-NLS-1$
			
			AemDBService.notifyAltitudeChange(locationResource, resourceMoid);
			ResourceAccess.getInstance().updateResourceLastChanged(resourceMoid);
		} else {
			// Check to see if we need to handle resource creation, otherwise the
			// init thread handles it.
			if (!InitializeResourceData.isInitNeeded(emrMOID, resourceType)) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "AemDBServiceThread.managedElementCreated() - letting init thread handle");
				}	
				return;
			}
	
			AemDBServiceI dbService = Activator.getAemDbService(true);
			if (dbService != null) {
				// force init to put into moid to type cache
				EnergyManagedResource emr = dbService.getResourceData(emrMOID, false);
				if (emr != null) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "AemDBService.manageableElementCreated() - added moid [" + emrMOID + "] to common moid-type cache");
					}
				}
			}
		}
	}
	
	/**
	 * This listener is called when a resource is deleted, and 
	 * cleans up the database.
	 * 
	 * @param emrMOID - The moid of the resource that was deleted.
	 */
	private void manageableElementDeleted(long emrMOID) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "AemDBServiceThread.manageableElementDeleted() - listener called for moid[" + emrMOID + "]");
		}

		// Keep a list of deleted moids.
		ResourceAccess.addMoidToDeletedList(emrMOID);
			
		// Clean up common AEM database and caches, if needed, now due to deletion of resource
		AemDBServiceI dbService = Activator.getAemDbService(true);
		if (dbService != null) {
			// use emr data if still around, to get relationship info, otherwise, get from caches
			EnergyManagedResource emr = dbService.getResourceData(emrMOID, false);
			if (emr != null) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "manageableElementDeleted: Cleaning up moid [" + emrMOID + "] using EMR");
				}	
			} else {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "manageableElementDeleted: Cleaning up moid [" + emrMOID + "] using moid -- could not get EMR");
				}
			}

			// now cleanup based on parent/child type relationships
			long emrParentMOID = -1;
			EnergyManagedResource.ResourceType emrType = null;
			String lparID = ""; //$NON-NLS-1$
			
			if (emr != null) {
				emrParentMOID = emr.getParentMoid();
				emrType = emr.getType();
				// The lparID is captured now because the host server keys its partition list by
				// lparID. After deletion the EMR may no longer be loadable.
				if (emrType == EnergyManagedResource.ResourceType.VIRTUAL_SERVER) {
					// Virtual Server will need to know lparID for next step
					lparID = ((Server) emr).getLparID();
				}
			} else {
				// This is the cache fallback. If it has no type for the moid, emrType stays null
				// and all type-specific cleanup, including descendant reference clearing, is
				// skipped. Polling data is still removed below.
				emrParentMOID = ResourceAccess.getInstance().getParentMOIDFromCache(emrMOID);
				
				emrType = ResourceAccess.getInstance().getResourceTypeFromCache(emrMOID);
				
				lparID = ResourceAccess.getInstance().getLPARIDFromCache(emrMOID);
			}
			
			if (emrType != null) {
				if (emrType == EnergyManagedResource.ResourceType.METERING_UNIT) {
					// Find the GND container of the controller via the contains
					// association and remove it as well.
					ResourceReference controllerResource = ResourceAccess.getResourceReference(emrMOID, emrType);
					if ( controllerResource != null) {
						// A metering unit's controller sits inside a GenericNetworkDevice
						// container. The container is removed through the manageable element
						// service so that no orphan is left behind.
						ResourceReference containerResource = ResourceAccess.getRelatedReference(controllerResource, "contains", "GenericNetworkDevice", ""); // $NON-NLS-1$ // $NON-NLS-2$
						if (containerResource != null) {
							ResourceAccess.removeUSMIResourceUsingMEServiceAndRCS(containerResource);
						}
					}
				} else if (emrType == EnergyManagedResource.ResourceType.VIRTUAL_SERVER) {
					EnergyManagedResource hostEMR = dbService.getResourceData(emrParentMOID, false);
					if (hostEMR != null) {
						// The host is assumed to be a Server. A non-Server EMR at the parent moid
						// would throw a ClassCastException here.
						Server hostServerEMR = (Server)hostEMR;
						hostServerEMR.removePartitionMoid(lparID);
						ServerAccess.updateServer(hostServerEMR);
					} else {
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "Removing VIRTUAL_SERVER moid [" + emrMOID + "] resource, can't get hosting server (moid " + emrParentMOID + ") EMR, maybe resource is already gone?");
						}
					}
				} else if (emrType == EnergyManagedResource.ResourceType.PROCESSOR_POOL) {
					// clear the processor pool of the hosting server
					EnergyManagedResource hostEMR = dbService.getResourceData(emrParentMOID, false);
					if (hostEMR != null) {
						Server hostServerEMR = (Server)hostEMR;
						// A null pool moid marks the host as having no processor pool. The server
						// is then persisted through ServerAccess.
						hostServerEMR.setProcessorPoolMoid(null);
						ServerAccess.updateServer(hostServerEMR);
					} else {
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "Removing PROCESSOR_POOL moid [" + emrMOID + "] resource, can't get hosting server (moid " + emrParentMOID + ") EMR, maybe resource is already gone?");
						}
					}
				}
				
				// clear the references held by the descendants and by the deleted resource itself
				List<Long> descendants = ResourceAccess.getInstance().getDescendantMoidsFromCacheNotMarkedDeleted(emrMOID);
				for (Long descendantMoid : descendants) {
					notifyDeletedResourceChanges(descendantMoid);
				}
				notifyDeletedResourceChanges(emrMOID);
			}
			
			// now cleanup the deleted base and child moids from polling data caches and database
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Removing moid [" + emrMOID + "] from common moid cache, and removing its polling data");
			}
			if (emr != null) {
				// The EMR overload is used when available, because it can find children from the
				// EMR. Otherwise the moid overload relies on the caches.
				PollingAccess.getInstance().removeAllPollingDataAndRemoveFromCacheIncludingChildren(emr);
			} else {
				PollingAccess.getInstance().removeAllPollingDataAndRemoveFromCacheIncludingChildren(emrMOID);
			}
		}	
	}
	
	/**
	 * Clears the resource, metering and cooling references of the cached EMR of a deleted
	 * resource and notifies the changes if any were cleared. It doesn't update resource last changed.
	 * 
	 * @param moid
	 */
	private void notifyDeletedResourceChanges(final long moid) {
		// Only a cached EMR is touched, so nothing is loaded from the database for an already
		// deleted resource. A moid with no cached EMR is silently skipped.
		EnergyManagedResource cachedEMR = ResourceAccess.getInstance().getCachedEMR(moid);
		if (cachedEMR != null) {
			boolean hasChanges = false;
			if (!cachedEMR.getResourceReferences().isEmpty()) {
				cachedEMR.clearResourceReferences();
				hasChanges = true;
			}
			
			if (!cachedEMR.getMeteringReferences().isEmpty()) {
				cachedEMR.clearMeteringReferences();
				hasChanges = true;
			}
			
			if (!cachedEMR.getCoolingReferences().isEmpty()) {
				cachedEMR.clearCoolingReferences();
				hasChanges = true;
			}
			
			// A change notification is sent only if at least one reference list was non-empty.
			// This avoids notifications for resources that held no references.
			if (hasChanges) {
				ResourceAccess.getInstance().notifyResourceChangesSynch(cachedEMR);
			}
		}
	}
	
	/**
	 * This monitor is called when a resource's properties are changed, and 
	 * determines whether the property change should be processed.
	 * 
	 * @param emrMOID - The moid of the resource that that the properties were changed on.
	 */
	private void manageableElementPropertiesChanged(long emrMOID) {

		if (this._managedElement.getResourceType().equals("Location")) {
			// Handle Location resource changes
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - location being changed for moid:" + emrMOID);
			}	
			ResourceInstance locationResource = ResourceAccess.getResourceInstance(emrMOID, null);
			if (null == locationResource) {
				return;
			}
			
			long resourceMoid = ResourceAccess.getRelatedMoid(locationResource, "locatedAt", ""); // $NON-NLS-1$
			
			// on an altitude property change, alert about the altitude change
			String[] arr = this._event.getChangedPropertyNames();
			int len = arr.length;
			for (int i = 0; i < len; i++) {
				String propertyName = arr[i];
				if (propertyName.equals("Altitude")) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - altitude property being updated for moid:" + emrMOID);
					}
					AemDBService.notifyAltitudeChange(locationResource, resourceMoid);
					break;
				}
			}
			
			// use location's relation to resource moid to update resource last changed
			emrMOID = resourceMoid;
		}  
		else if (this._managedElement.getResourceType().equals("Capability")) {
			// Handle Capability resources
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - capability being changed for moid:" + emrMOID);
			}
				
			ResourceInstance capabilityResource = ResourceAccess.getResourceInstance(emrMOID, null);
			if (null == capabilityResource) {
				_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - capability instance can not be found for moid:" + emrMOID);
				return;
			}
			BooleanOrUnknown newPPPMCaps = BooleanOrUnknown.UNKNOWN;
			Property prop = capabilityResource.getProperty("Name"); // $NON-NLS-1$
			if (prop == null) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "AemDBServiceThread.manageableElementPropertiesChanged() - No Name property found in Capability for moid:" + emrMOID);
				}
				return;
			}
			else if ("Power CEC Capability".equals(prop.getValue())) {
				for (String propertyName : this._event.getChangedPropertyNames()) {
					if ("Expression".equals(propertyName)) {
						// look for the lpar power mgmt capable flag in the comma separated expression list
						String expressionListString = capabilityResource.getProperty("Expression").getValue();
						if (expressionListString != null) {
							String[] expressionArray = expressionListString.split(","); // $NON-NLS-1$
							for (String expr : expressionArray) {
								if (_logger.isLoggable(Level.FINEST)) {
									_logger.log(Level.FINEST, "AemDBServiceThread.manageableElementPropertiesChanged() - next expression: " + expr);
								}
								// The scan stops at the first entry starting with
								// "lparPowerMgmtCapable". For example, "lparPowerMgmtCapable=true"
								// gives KNOWNTRUE, and any other ending such as "=false" gives
								// KNOWNFALSE. If no such entry exists, the result stays UNKNOWN.
								if (expr.startsWith("lparPowerMgmtCapable")) { // $NON-NLS-1$
									if (expr.endsWith("true")) { // $NON-NLS-1$
										newPPPMCaps = BooleanOrUnknown.KNOWNTRUE;
										break;
									} else {
										newPPPMCaps = BooleanOrUnknown.KNOWNFALSE;
										break;
									}
								}
							}
						}
						else {
							newPPPMCaps = BooleanOrUnknown.UNKNOWN;
							if (_logger.isLoggable(Level.WARNING)) {
								_logger.log(Level.WARNING, "AemDBServiceThread.manageableElementPropertiesChanged() - No Expression property found in Power CEC Capability for moid:" + emrMOID);
							}
						}
						// find the server advertising this capability
						long relatedServerMoid = ResourceAccess.getRelatedMoid(capabilityResource, "advertises", "Server"); // $NON-NLS-1$
						// A value of -1 means no advertising server was found. The method then
						// returns, so no last-changed update happens for this event.
						if (-1 == relatedServerMoid) {
							_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - related server can not be found for moid:" + emrMOID);
							return;
						}
						// continue with the server moid and update its partition power mgmt capability
						emrMOID = relatedServerMoid;
						ResourceAccess.getInstance().updatePLPMCapability(emrMOID, newPPPMCaps);
					}
				}
			}
		}
		else if (this._managedElement.getResourceType().equals("Server")) {
			// Handle Server resources
			// only looking at the 'HypervisorPlatformTags' property for the PPPM-capability flag
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - Server being changed for moid:" + emrMOID);
			}	
			ResourceInstance serverRI = ResourceAccess.getResourceInstance(emrMOID, null);
			if (null == serverRI) {
				_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - Server resource instance can not be found for moid:" + emrMOID);
				return;
			}
			BooleanOrUnknown newPPPMCaps = BooleanOrUnknown.UNKNOWN;
			Property prop = serverRI.getProperty("HypervisorPlatformTags"); // $NON-NLS-1$
			if (prop == null) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "AemDBServiceThread.manageableElementPropertiesChanged() - No HypervisorPlatformTags property found in Server for moid:" + emrMOID);
				}
				return;
			}
			else {
				Object tagsObj = prop.getValueObject();
				if (tagsObj != null) {
					// The tags value is assumed to be a String array. A value of another type
					// throws a ClassCastException.
					String[] tags = (String[])tagsObj;
					for (String tag : tags) {
						if (tag.startsWith("PHYP>LPAR_POWER_MGMT_CAPABLE=")) { // $NON-NLS-1$
							if (_logger.isLoggable(Level.FINEST)) {
								_logger.log(Level.FINEST, "AemDBServiceThread.manageableElementPropertiesChanged() - Found PPPM-capability flag, will return accordingly: " + tag + " for moid:" + emrMOID);
							}
							if (tag.endsWith("true")) { // $NON-NLS-1$
								newPPPMCaps = BooleanOrUnknown.KNOWNTRUE;
								break;
							} else {
								newPPPMCaps = BooleanOrUnknown.KNOWNFALSE;
								break;
							}
						}
					}
				}
				else {
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, "AemDBServiceThread.manageableElementPropertiesChanged() - HypervisorPlatformTags prop exists, but has null value for moid:" + emrMOID);
					}
				}
			}
			// update partition power mgmt server capability flag
			ResourceAccess.getInstance().updatePLPMCapability(emrMOID, newPPPMCaps);
		}
		else if (this._managedElement.getResourceType().equals("SystemChassis")) {
			// Handle Blade Center resources
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - Blade Center being changed for moid:" + emrMOID);
			}	

			for (String propertyName : this._event.getChangedPropertyNames()) {
				if (propertyName.equals("DiscoveryStage")) {
					// Allow or block chassis polling depending on whether discovery is done.
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - discovery stage property updated for moid:" + emrMOID);
					}	

					// Check if the discovery tag is set for the blade center.
					Property prop = this._managedElement.getProperty(propertyName, null);
					boolean isDiscoveryDone = ResourceAccess.isChassisReadyForPolling(prop);
					// Polling is only gated here when the service does not allow polling before
					// discovery is done. When it does allow it, a DiscoveryStage change does
					// nothing to polling.
					if (!ResourceAccess.isAllowChassisPollingWithDiscoveryNotDone()) {
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - check if blade center is discovery done and can be polled for moid:" + emrMOID +
									" isDiscoveryDone:" + isDiscoveryDone);
						}	
						String returnStr = ResourceAccess.getInstance().allowChassisPolling(new long[] {emrMOID}, isDiscoveryDone, false);
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - moid: " + emrMOID + 
									" allowChassisPolling:" + returnStr);
						}
						break;
					}
				}
			}
		}
		
		// If the communication state changed, notify the communication state change.
		AemDBServiceI dbService = Activator.getAemDbService(true);
		// Without the database service the method returns early, so resourceLastChanged is not
		// updated for this event.
		if (dbService == null) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "AemDBServiceThread.manageableElementPropertiesChanged() could not get AEM database service for moid:" + emrMOID);
			}
			return;
		}
		else {
			// The type is looked up for the current emrMOID, which may already have been
			// redirected to a located resource or a server above.
			EnergyManagedResource.ResourceType resType = dbService.getResourceType(emrMOID);
			if (EnergyManagedResource.isCommStateChangeHandler(resType)) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - communication state change handler being changed for moid:" + emrMOID);
				}
				for (String propertyName : this._event.getChangedPropertyNames()) {
					if (propertyName.equals("CommunicationState")) {
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "AemDBServiceThread.manageableElementPropertiesChanged() - communication state property changed for moid:" + emrMOID);
						}
						EnergyManagedResource emr = dbService.getBaseResource(emrMOID, resType);
						AemDBService.notifyCommunicationStateChange(emr);
						break;
					}
				}
			}
		}
		
		// at this point, nothing is done to the cached EMR, just update 'last changed' time
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "AemDBServiceThread.manageableElementPropertiesChanged() moid (" + emrMOID + ") " + this._managedElement.getResourceType() + " changed - " + this._managedElement);
		}
		// This runs for every event that reaches this point, whether or not any handler above
		// acted on it.
		ResourceAccess.getInstance().updateResourceLastChanged(emrMOID);
	}
	
	/**
	 * This method is a filter for changed properties.  It should contain one instance
	 * of every property that ManageableElementThread.manageableElementPropertiesChanged(long)
	 * processes.  
	 * If it does not, the resource is not updated.
	 * 
	 * @param event - event for resource being modified
	 * @return true if one or more of the properties changed should be processed
	 */
	public static boolean needToHandleChange(final ManageableElementEvent event) {
		IManageableElement me = (IManageableElement) event.getSource();
		
		String usmiResType = me.getResourceType();
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "AemDBServiceThread.needToHandleChange() - resource type " + usmiResType);
		}
		
		// filter out properties we don't process
		ArrayList<String> changedProps = new ArrayList<String>();
		String[] changedPropNames = event.getChangedPropertyNames();
		for (int i = 0; i < changedPropNames.length; i++) {
			String changedProp = changedPropNames[i];
			// Names not in the supported list are dropped first. A property handled in
			// manageableElementPropertiesChanged but missing from that list is never processed.
			if(_supportedChangeProps.contains(changedProp)) {
				changedProps.add(changedProp);
			}
		}
		
		// Handle Location resource changes
		if (usmiResType.equals("Location")) {
			if (changedProps.contains("Altitude")) { // $NON-NLS-1$
				return true;
			}
		}  
		
		// Handle BladeCenter resources
		if (usmiResType.equals("SystemChassis")) { // $NON-NLS-1$
			if (changedProps.contains("DiscoveryStage")) {// $NON-NLS-1$
				return true;
			}
		}
		
		// Handle Capability resources
		if (usmiResType.equals("Capability")) { // $NON-NLS-1$
			if (changedProps.contains("Expression")) {// $NON-NLS-1$
				return true;
			}
		}
		
		// Handle Server resources
		if (usmiResType.equals("Server")) { // $NON-NLS-1$
			if (changedProps.contains("HypervisorPlatformTags")) {// $NON-NLS-1$
				return true;
			}
		}
		
		// The type is derived from the USMI mapping or the cache, because the database service is
		// not consulted in this filter.
		if (EnergyManagedResource.isCommStateChangeHandler(getEmrType(me.getObjectID(), usmiResType))) {
			// Handle communication state changes
			if (changedProps.contains("CommunicationState")) {
				return true;
			}
		}
		
		// we're not handling the connection or any other resource
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "AemDBServiceThread.needToHandleChange() - support = false ");
		}
		return false;
	}
	
	/**
	 * Gets EMR resource type from either USMI type mapping or cache.
	 * 
	 * @param emrMOID - moid
	 * @param usmiResType - USMI resource type
	 * @return the EMR resource type, or null if it can not be determined
	 */
	private static EnergyManagedResource.ResourceType getEmrType(final long emrMOID, final String usmiResType) {
		// use the USMI type mapping first, then fall back to the cached resource type
		EnergyManagedResource.ResourceType emrType = ResourceAccess.usmiToEmrMap.get(usmiResType);
		if (emrType == null) {
			emrType = ResourceAccess.getInstance().getResourceTypeFromCache(emrMOID);
		}
		
		// treat a PowerUnit of unknown type as a UPS
		if (emrType == EnergyManagedResource.ResourceType.UNKNOWN && usmiResType.equals("PowerUnit")) { // $NON-NLS-1$
			emrType = EnergyManagedResource.ResourceType.UPS;
		}
		
		return emrType;
	}
}
