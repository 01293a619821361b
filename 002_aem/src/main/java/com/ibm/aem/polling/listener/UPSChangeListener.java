/*
 * Listens for resource changes from the AEM database service and pushes combined UPS association,
 * UPS state and battery status to the resources that UPS devices feed, either directly or through
 * sensors, outlet groups or iPDUs. When a UPS's state, battery status or communication state
 * changes, it finds the dependent resources and recomputes their combined values from every UPS
 * that feeds each of them. It caches each value in the database and sends it through the server
 * service. A change to the resource references of a UPS, an iPDU or their parts is diffed, and
 * both gained and lost dependents are recomputed. initialize must run first, because every
 * callback path goes through the database handle it sets.
 */
package com.ibm.aem.polling.listener;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.UPSChangeNotify;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.AccessPoint.CommunicationState;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ResourceData.PropertyType;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.common.resource.UPS.BatteryStatus;
import com.ibm.aem.common.resource.UPS.UPSAssociation;
import com.ibm.aem.common.resource.UPS.UPSState;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("Copyright notice")
public class UPSChangeListener implements ResourceChangeI
{

	private static final Logger	_logger	= Logger.getLogger("com.ibm.aem.polling.listener");
	/**
	 * Holder idiom: the JVM initializes InstanceHolder only on the first getInstance call, so the
	 * single listener is created lazily and once.
	 */
	private static class InstanceHolder
	{
		private static final UPSChangeListener	_instance	= new UPSChangeListener();
	}

	public static UPSChangeListener getInstance()
	{
		return InstanceHolder._instance;
	}

	/**
	 * Set only by initialize and null until then. Methods other than shutdown use it without a
	 * null check, so initialize must have succeeded before any callback or sendUPSState call.
	 */
	private AemDBServiceI _aemDB;

	public void initialize()
	{
		_aemDB = Activator.getAemDBService(true);
		if (_aemDB == null)
		{
			if (_logger.isLoggable(Level.SEVERE))
			{
				_logger.log(Level.SEVERE, "null AEM DB service");
			}
			return;
		}

		// Registers this object so the service calls resourceUpdated on changes. shutdown removes
		// it with the same arguments.
		_aemDB.addResourceChangeNotifier(this, -1L);
	}

	public void shutdown()
	{
		// Any exception while unregistering is logged at INFO and swallowed, so shutdown of the
		// caller continues.
		try
		{
			if (_aemDB != null)
			{
				_aemDB.removeResourceChangeNotifier(this, -1L);
			}
		}
		catch (Exception e)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Unable to remove change listener as part of shutdown ", e);
			}
		}
	}

	/**
	 * Dispatches on resource type. A UPS is handled fully; a sensor whose root is a UPS, and an
	 * iPDU or its sensors and outlet groups, only react to reference changes. Every other resource
	 * type is ignored.
	 */
	public void resourceUpdated(EnergyManagedResource emr, List<PropertyType> changedPropTypes)
	{
		ResourceType resType = emr.getType();
		long rootMoid = emr.getRootMoid();
		if (resType.equals(ResourceType.UPS))
		{
			UPS ups = (UPS) emr;
			// A UPS without state info is skipped entirely, including reference and communication
			// changes.
			if (!ups.canProvideStateInfo())
			{
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, "UPS update for UPS without state info " + emr.getMoid());
				}
				return;
			}

			// If UPS_STATE and BATTERY_STATUS both change in one update, the battery block
			// overwrites both variables. Then only a battery event is recorded, or none if the
			// battery status has an empty event key.
			String eventKey = null;
			String conditionType = null;
			if (changedPropTypes.contains(PropertyType.UPS_STATE))
			{
				conditionType = "UPSState";
				UPSState upsState = ups.getUPSState();
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, "UPS state = " + upsState);
				}
				// An empty event key means this state raises no event. Dependents are still
				// notified below whatever the key.
				eventKey = upsState.getEventKey();
				if (eventKey.isEmpty())
				{
					eventKey = null;
					if (_logger.isLoggable(Level.WARNING))
					{
						_logger.log(Level.WARNING, "Unexpected UPS state " + ups.getUPSState());
					}
				}

				notifyOnUPSChange(ups);
			}

			if (changedPropTypes.contains(PropertyType.BATTERY_STATUS))
			{
				conditionType = "BatteryStatus";
				BatteryStatus batteryStatus = ups.getBatteryStatus();
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, "Battery status = " + batteryStatus);
				}
				eventKey = batteryStatus.getEventKey();
				if (eventKey.isEmpty())
				{
					eventKey = null;
					if (_logger.isLoggable(Level.WARNING))
					{
						_logger.log(Level.WARNING, "Unexpected battery status " + ups.getBatteryStatus());
					}
				}

				notifyOnUPSChange(ups);
			}

			if (changedPropTypes.contains(PropertyType.EMR_RESOURCE_REFERENCES))
			{
				processChangedResourceReferences(emr);
			}

			// A communication change can flip a dependent's association between EXIST and
			// LOST_COMMUNICATION, so all three combined values are recomputed for every dependent.
			if (changedPropTypes.contains(PropertyType.AP_COMM_STATE))
			{
				List<Long> notifyResources = getResourcesToNotify(ups.getMoid());
				notifyOnUPSAssociationChange(notifyResources);
			}

			if (eventKey != null)
			{
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, "Event key = " + eventKey);
				}

				// The event is recorded against the UPS itself, with its name substituted into the
				// text. The condition type is whichever of the two blocks above ran last.
				EventData eventData = EventDataDefaults.getEventData(eventKey, ups.getMoid());
				eventData.setTextSubstitutionVariables(new String[] { ups.getName() });
				eventData.setComponentType("PowerUnit");
				eventData.setConditionType(conditionType);
				_aemDB.addEventData(eventData);
			}
		}
		else if (resType.equals(ResourceType.SENSOR) && _aemDB.getResourceType(rootMoid).equals(ResourceType.UPS))
		{
			// Sensors rooted on a UPS can meter resources too, so their reference changes alter
			// which resources that UPS feeds.
			if (changedPropTypes.contains(PropertyType.EMR_RESOURCE_REFERENCES))
			{
				processChangedResourceReferences(emr);
			}
		}
		else if (resType.equals(ResourceType.IPDU) || (resType.equals(ResourceType.SENSOR) && _aemDB.getResourceType(rootMoid).equals(ResourceType.IPDU)) ||
				(resType.equals(ResourceType.IPDU_OUTLET_GROUP) && _aemDB.getResourceType(rootMoid).equals(ResourceType.IPDU)))
		{
			if (changedPropTypes.contains(PropertyType.EMR_RESOURCE_REFERENCES))
			{
				// For a sensor or outlet group, the owning iPDU is looked up through the root
				// moid. Reference changes are then processed only when that iPDU is fed by at
				// least one UPS with state info, or when the iPDU cannot be found.
				EnergyManagedResource pdu = emr;
				if (!resType.equals(ResourceType.IPDU))
				{
					pdu = _aemDB.getBaseResource(rootMoid, ResourceType.IPDU);
				}

				// (getUPSList will only return non-null values)
				if ((pdu == null) || !getUPSList(pdu).isEmpty())
				{
					processChangedResourceReferences(emr);
				}
			}
		}
	}

	/**
	 * Notify any component that the UPS is either providing or not providing
	 * combined UPS association for a given component
	 * 
	 * @param changedResources
	 *            - the resources that need to be notified
	 */
	private void notifyOnUPSAssociationChange(List<Long> changedResources)
	{
		// Each listed resource gets its UPS list rebuilt and all three combined values recomputed,
		// cached and sent. Association is recomputed and cached three times per resource, because
		// the state and battery methods each evaluate it again.
		if (!changedResources.isEmpty())
		{
			for (int i = 0; i < changedResources.size(); i++)
			{
				long changedMoid = changedResources.get(i);
				// Moids that no longer resolve to a resource are skipped.
				EnergyManagedResource changedEMR = _aemDB.getBaseResource(changedMoid, _aemDB.getResourceType(changedMoid));
				if (changedEMR != null)
				{
					List<UPS> upsList = getUPSList(changedEMR);
					updateState(changedEMR, determineCombinedUPSAssociation(changedEMR, upsList), determineCombinedUPSState(changedEMR, upsList), determineCombinedBatteryStatus(changedEMR, upsList));
				}
			}
		}
	}

	private void notifyOnUPSChange(UPS ups)
	{
		// Same per-resource recomputation as notifyOnUPSAssociationChange, with the targets
		// derived from this UPS's metered resources.
		List<Long> notifyResources = getResourcesToNotify(ups.getMoid());
		if (!notifyResources.isEmpty())
		{
			for (int i = 0; i < notifyResources.size(); i++)
			{
				long notifyMoid = notifyResources.get(i);
				EnergyManagedResource notifyEMR = _aemDB.getBaseResource(notifyMoid, _aemDB.getResourceType(notifyMoid));
				if (notifyEMR != null)
				{
					List<UPS> upsList = getUPSList(notifyEMR);
					updateState(notifyEMR, determineCombinedUPSAssociation(notifyEMR, upsList), determineCombinedUPSState(notifyEMR, upsList), determineCombinedBatteryStatus(notifyEMR, upsList));
				}
			}

		}
	}

	/**
	 * Send the UPS combined state to a changed component
	 * 
	 * @param moid
	 *            - the resource to send the state to
	 */

	public void sendUPSState(long moid)
	{
		// Public entry for one resource. It reuses the combined values already cached in the
		// database and recomputes only those still UNINITIALIZED. The UPS list is built at most
		// once and shared between those recomputations. Resources whose UPS state notification is
		// inactive get nothing.
		EnergyManagedResource notifyEMR = _aemDB.getBaseResource(moid, _aemDB.getResourceType(moid));
		if ((notifyEMR != null) && (notifyEMR.isUPSStateNotifyActive()))
		{
			List<UPS> upsList = null;
			UPSAssociation upsAssociation = _aemDB.getCombinedUPSAssociation(moid);
			if (upsAssociation.equals(UPSAssociation.UNINITIALIZED))
			{
				upsList = getUPSList(notifyEMR); // always returns non-null
				upsAssociation = determineCombinedUPSAssociation(notifyEMR, upsList);
			}

			UPSState upsState = _aemDB.getCombinedUPSState(moid);
			if (upsState.equals(UPSState.UNINITIALIZED))
			{
				// Reuses the list when the association branch already built it. Recomputing the
				// state here also re-caches the association as a side effect.
				upsList = upsList != null ? upsList : getUPSList(notifyEMR);
				upsState = determineCombinedUPSState(notifyEMR, upsList);
			}

			BatteryStatus batteryStatus = _aemDB.getCombinedBatteryStatus(moid);
			if (batteryStatus.equals(BatteryStatus.UNINITIALIZED))
			{
				upsList = upsList != null ? upsList : getUPSList(notifyEMR);
				batteryStatus = determineCombinedBatteryStatus(notifyEMR, upsList);
			}
			updateState(notifyEMR, upsAssociation, upsState, batteryStatus);
		}
		else
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "UPS state notification not active for " + moid);
			}
		}

	}

	private void updateState(EnergyManagedResource notifyEMR, UPSAssociation upsAssociation, UPSState upsState, BatteryStatus batteryStatus)
	{
		// The server service is looked up on each call. If it is absent, the values stay cached in
		// the database but nothing is sent and no failure event is recorded.
		AEMServerServiceI serverService = Activator.getAemServerService(true);
		if (serverService == null)
		{
			if (_logger.isLoggable(Level.SEVERE))
			{
				_logger.log(Level.SEVERE, "null AEM server service");
			}
			return;
		}

		try
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Set UPS state: moid = " + notifyEMR.getMoid() + " association = " + upsAssociation + " ups state = " + upsState + " battery status = " + batteryStatus);
			}
			serverService.setUPSState(notifyEMR, upsAssociation, upsState, batteryStatus);
		}
		catch (AEMServerServiceException aemsse)
		{
			Level logLevel = Level.WARNING;
			// A missing connection to the communication provider is logged at INFO and other
			// failures at WARNING. Either way a failure event is recorded for the resource that
			// was not updated.
			if (aemsse.getLabelKey(0).equals("ID_SERVER_SERVICE_ERROR_NO_CONNECTION_TO_COMMPROVIDER"))
			{
				logLevel = Level.INFO;
			}

			if (_logger.isLoggable(logLevel))
			{
				_logger.log(logLevel, "AEMServerServiceException caught while trying to notify of a UPS state change ", aemsse);
			}
			EventData eventData = EventDataDefaults.getEventData("UPS_CHANGE_NOTIFICATION_FAILED", notifyEMR.getMoid());
			eventData.setTextSubstitutionVariables(new String[] { notifyEMR.getName() });
			_aemDB.addEventData(eventData);
		}
	}

	/**
	 * Builds a list of UPS devices for an EMR
	 * 
	 * @param emr
	 *            - the resource that needs to find UPSs
	 * @return the list of UPSs that can provide state info
	 */
	protected List<UPS> getUPSList(EnergyManagedResource emr)
	{
		// Walks the resource's metering references. A UPS reference is taken directly. A reference
		// whose root is a UPS, such as a UPS outlet group, yields that root UPS. Any other root,
		// such as an iPDU, is searched recursively for its own UPSs. Example: a server metered by
		// an iPDU outlet group, where the iPDU's metering references include UPS 7, yields [UPS
		// 7]. Only UPSs that can provide state info are kept. The HashSet adds a UPS reached by
		// several paths once, and the returned list is never null, in no set order.
		Set<UPS> upsList = new HashSet<UPS>();
		List<Long> meteringResources = emr.getMeteringReferences();
		for (int i = 0; i < meteringResources.size(); i++)
		{
			long moid = meteringResources.get(i);
			ResourceType resType = _aemDB.getResourceType(moid);
			if (resType.equals(ResourceType.UPS))
			{
				UPS ups = (UPS) _aemDB.getBaseResource(moid, ResourceType.UPS);
				if (ups != null && ups.canProvideStateInfo())
				{
					upsList.add(ups);
				}
			}
			else
			{
				EnergyManagedResource meteringEMR = _aemDB.getBaseResource(moid, resType);
				if (meteringEMR != null)
				{
					long rootMoid = meteringEMR.getRootMoid();
					ResourceType rootResType = _aemDB.getResourceType(rootMoid);
					if (rootResType.equals(ResourceType.UPS))
					{
						UPS rootUPS = (UPS) _aemDB.getBaseResource(rootMoid, ResourceType.UPS);
						if (rootUPS != null && rootUPS.canProvideStateInfo())
						{
							upsList.add(rootUPS);
						}
					}
					else
					{
						EnergyManagedResource nonUPSEmr = _aemDB.getBaseResource(rootMoid, _aemDB.getResourceType(rootMoid));
						if (nonUPSEmr != null)
						{
							upsList.addAll(getUPSList(nonUPSEmr));
						}
					}
				}
			}
		}
		ArrayList<UPS> returnList = new ArrayList<UPS>();
		returnList.addAll(upsList);
		return returnList;
	}

	/**
	 * Builds a list of components that need to be notified when a change occurs
	 * 
	 * @param meteringMoid
	 *            - the metering UPS or PDU
	 * @return the notification list
	 */
	protected List<Long> getResourcesToNotify(long meteringMoid)
	{

		// Only a UPS or an iPDU can have dependents to notify; any other type gives an empty list.
		ResourceType resType = _aemDB.getResourceType(meteringMoid);
		if (!resType.equals(ResourceType.UPS) && !resType.equals(ResourceType.IPDU))
		{
			// can only notify on UPS or iPDU
			return new ArrayList<Long>(); // no notification
		}

		PowerUnit meteringEMR = (PowerUnit) _aemDB.getResourceData(meteringMoid, _aemDB.getResourceType(meteringMoid), true);
		// A UPS without state info contributes no dependents, matching the filter in getUPSList.
		if (meteringEMR.getType().equals(ResourceType.UPS) && !((UPS) meteringEMR).canProvideStateInfo())
		{
			return new ArrayList<Long>(); // no notification
		}

		// Collects resources referenced by the unit itself, by each of its sensors and by each of
		// its outlet groups. The set drops a moid reached through more than one of them.
		Set<Long> notifyList = new HashSet<Long>();
		List<Long> meteredResources = meteringEMR.getResourceReferences();
		addResourcesToNotify(meteredResources, notifyList);

		PhysicalSensor[] sensors = meteringEMR.getSensors();
		for (int i = 0; i < sensors.length; i++)
		{
			PhysicalSensor sensor = sensors[i];
			List<Long> sensorMeteredResources = sensor.getResourceReferences();
			addResourcesToNotify(sensorMeteredResources, notifyList);

		}

		PowerUnitOutletGroup[] puogs = meteringEMR.getOutletGroups();
		for (int i = 0; i < puogs.length; i++)
		{
			PowerUnitOutletGroup puog = puogs[i];
			List<Long> puogMeteredResources = puog.getResourceReferences();
			addResourcesToNotify(puogMeteredResources, notifyList);
		}

		ArrayList<Long> returnList = new ArrayList<Long>();
		returnList.addAll(notifyList);
		return returnList;
	}

	protected void addResourcesToNotify(List<Long> meteredResources, Set<Long> notifyList)
	{
		// A resource with UPS state notification active is added as is. An iPDU that is not active
		// itself is expanded recursively into its own dependents. Example: UPS to iPDU to server
		// adds the server. Other inactive resources and unresolved moids are dropped.
		for (int i = 0; i < meteredResources.size(); i++)
		{
			long meteredMoid = meteredResources.get(i);
			EnergyManagedResource emr = _aemDB.getBaseResource(meteredMoid, _aemDB.getResourceType(meteredMoid));
			if (emr != null)
			{
				if (emr.isUPSStateNotifyActive())
				{
					notifyList.add(meteredMoid);
				}
				else if (emr.getType().equals(ResourceType.IPDU))
				{
					notifyList.addAll(getResourcesToNotify(emr.getMoid()));
				}
			}
		}
	}

	/**
	 * Determine the uninterruptible power supply association state for an emr.
	 * None (i.e NOT_EXIST) if no UPSs for the emr, Lost (LOST_COMMUNICATION) if
	 * all UPS are lost, or provided (EXIST), subject to notification type if not
	 * all UPS are lost. Cache the value in AEM DB.
	 * 
	 * @param emr
	 *            - resource for which the UPS association is needed
	 * @param upsList
	 *            - list of uninterruptible power supplies for the resource
	 * @return - the association: provided, lost, none
	 */
	protected UPSAssociation determineCombinedUPSAssociation(EnergyManagedResource emr, List<UPS> upsList)
	{
		// Every branch caches its result before returning. Example with two UPSs, one not in
		// COMM_STATE_OK: under NOTIFY_WITH_REDUNDANCY the result is LOST_COMMUNICATION, otherwise
		// EXIST. With both not OK it is LOST_COMMUNICATION under any option.
		long moid = emr.getMoid();
		if (upsList.isEmpty())
		{
			return cacheCombinedValue(moid, UPSAssociation.NOT_EXIST);
		}

		int lostCommCount = 0;
		for (int i = 0; i < upsList.size(); i++)
		{
			UPS ups = upsList.get(i);
			// Any communication state other than COMM_STATE_OK counts as lost.
			if (!ups.getCommunicationState().equals(CommunicationState.COMM_STATE_OK))
			{
				lostCommCount++;
			}
		}

		if (lostCommCount == upsList.size())
		{
			return cacheCombinedValue(moid, UPSAssociation.LOST_COMMUNICATION);
		}

		UPSChangeNotify notifyOption = emr.getUPSChangeNotify();
		if (lostCommCount != 0 && notifyOption.equals(UPSChangeNotify.NOTIFY_WITH_REDUNDANCY))
		{
			return cacheCombinedValue(moid, UPSAssociation.LOST_COMMUNICATION);
		}

		return cacheCombinedValue(moid, UPSAssociation.EXIST);
	}

	/**
	 * Store the UPS association value for the emr in the AEM database
	 * 
	 * @param moid
	 *            - id of the EnergyManagedResource to store the value for
	 * @param value
	 *            - UPSAssociation state to cache
	 * @return - same as upsAssociation state value passed in
	 */
	protected UPSAssociation cacheCombinedValue(long moid, UPSAssociation value)
	{
		// The three cacheCombinedValue overloads are chosen by the value's type, and each writes
		// to its own combined field in the database.
		_aemDB.setCombinedUPSAssociation(moid, value);
		return value;
	}

	/**
	 * Determine the uninterruptible power supply state for an emr as driven by
	 * the availability of the UPSs. If no UPS, return Unknown. Cache the value
	 * in AEM DB.
	 * 
	 * @param emr
	 *            - resource for which the UPS state is needed
	 * @param upsList
	 *            - list of uninterruptible power supplies for the resource
	 * @return - the state: normal, unknown, bypassed, on battery or no power
	 */
	protected UPSState determineCombinedUPSState(EnergyManagedResource emr, List<UPS> upsList)
	{
		// Both no UPS and lost communication give UNKNOWN, and the association is re-cached on the
		// way. Otherwise the states are checked in priority order NO_POWER, ON_BATTERY, BYPASSED,
		// UNKNOWN, then NORMAL. Each state wins if every UPS is in it, or under
		// NOTIFY_WITH_REDUNDANCY if any one is. Example: one UPS ON_BATTERY and one NORMAL gives
		// ON_BATTERY with redundancy and NORMAL without. One NO_POWER and one ON_BATTERY without
		// redundancy also gives NORMAL, since neither count equals two.
		long moid = emr.getMoid();
		UPSAssociation upsAssociation = determineCombinedUPSAssociation(emr, upsList);
		if (upsAssociation.equals(UPSAssociation.NOT_EXIST) || upsAssociation.equals(UPSAssociation.LOST_COMMUNICATION))
		{
			return cacheCombinedValue(moid, UPSState.UNKNOWN);
		}

		UPSChangeNotify notifyOption = emr.getUPSChangeNotify();

		int noPowerCount = 0;
		int bypassCount = 0;
		int onBatteryCount = 0;
		int unknownCount = 0;

		for (int i = 0; i < upsList.size(); i++)
		{
			UPS ups = upsList.get(i);
			UPSState upsState = ups.getUPSState();
			// States not listed, such as NORMAL, increase no counter. UNINITIALIZED is counted as
			// unknown.
			switch (upsState)
			{
				case NO_POWER:
					noPowerCount++;
					break;
				case BYPASSED:
					bypassCount++;
					break;
				case ON_BATTERY:
					onBatteryCount++;
					break;
				case UNKNOWN:
				case UNINITIALIZED:
					unknownCount++;
					break;
			}
		}

		if (noPowerCount == upsList.size())
		{
			return cacheCombinedValue(moid, UPSState.NO_POWER);
		}

		if (noPowerCount != 0 && notifyOption.equals(UPSChangeNotify.NOTIFY_WITH_REDUNDANCY))
		{
			return cacheCombinedValue(moid, UPSState.NO_POWER);
		}

		if (onBatteryCount == upsList.size())
		{
			return cacheCombinedValue(moid, UPSState.ON_BATTERY);
		}

		if (onBatteryCount != 0 && notifyOption.equals(UPSChangeNotify.NOTIFY_WITH_REDUNDANCY))
		{
			return cacheCombinedValue(moid, UPSState.ON_BATTERY);
		}

		if (bypassCount == upsList.size())
		{
			return cacheCombinedValue(moid, UPSState.BYPASSED);
		}

		if (bypassCount != 0 && notifyOption.equals(UPSChangeNotify.NOTIFY_WITH_REDUNDANCY))
		{
			return cacheCombinedValue(moid, UPSState.BYPASSED);
		}

		if (unknownCount == upsList.size())
		{
			return cacheCombinedValue(moid, UPSState.UNKNOWN);
		}

		if (unknownCount != 0 && notifyOption.equals(UPSChangeNotify.NOTIFY_WITH_REDUNDANCY))
		{
			return cacheCombinedValue(moid, UPSState.UNKNOWN);
		}

		return cacheCombinedValue(moid, UPSState.NORMAL);
	}

	/**
	 * Store the UPS state for the emr in the AEM database
	 * 
	 * @param moid
	 *            - id of the EnergyManagedResource to store the value for
	 * @param value
	 *            - UPSState state to cache
	 * @return - same as upsState state value passed in
	 */
	protected UPSState cacheCombinedValue(long moid, UPSState value)
	{
		_aemDB.setCombinedUPSState(moid, value);
		return value;
	}

	/**
	 * Determine the battery status for an emr. If no UPS, return Unknown.
	 * Checked in the order depleted, low, unknown, otherwise normal. Cache the
	 * value in AEM DB.
	 * 
	 * @param emr
	 *            - resource for which the battery status is needed
	 * @param upsList
	 *            - list of uninterruptible power supplies for the resource
	 * @return - the combined status
	 */
	protected BatteryStatus determineCombinedBatteryStatus(EnergyManagedResource emr, List<UPS> upsList)
	{
		// Same scheme as the UPS state, with priority DEPLETED, LOW, UNKNOWN, then NORMAL.
		// Example: three UPSs, one LOW and two NORMAL, give LOW under NOTIFY_WITH_REDUNDANCY and
		// NORMAL otherwise.
		long moid = emr.getMoid();
		UPSAssociation upsAssociation = determineCombinedUPSAssociation(emr, upsList);
		if (upsAssociation.equals(UPSAssociation.NOT_EXIST) || upsAssociation.equals(UPSAssociation.LOST_COMMUNICATION))
		{
			return cacheCombinedValue(moid, BatteryStatus.UNKNOWN);
		}

		UPSChangeNotify notifyOption = emr.getUPSChangeNotify();

		int depletedCount = 0;
		int lowCount = 0;
		int unknownCount = 0;

		for (int i = 0; i < upsList.size(); i++)
		{
			UPS ups = upsList.get(i);
			BatteryStatus batteryStatus = ups.getBatteryStatus();

			switch (batteryStatus)
			{
				case DEPLETED:
					depletedCount++;
					break;
				case LOW:
					lowCount++;
					break;
				case UNKNOWN:
				case UNINITIALIZED:
					unknownCount++;
					break;
			}
		}

		if (depletedCount == upsList.size())
		{
			return cacheCombinedValue(moid, BatteryStatus.DEPLETED);
		}

		if (depletedCount != 0 && notifyOption.equals(UPSChangeNotify.NOTIFY_WITH_REDUNDANCY))
		{
			return cacheCombinedValue(moid, BatteryStatus.DEPLETED);
		}

		if (lowCount == upsList.size())
		{
			return cacheCombinedValue(moid, BatteryStatus.LOW);
		}

		if (lowCount != 0 && notifyOption.equals(UPSChangeNotify.NOTIFY_WITH_REDUNDANCY))
		{
			return cacheCombinedValue(moid, BatteryStatus.LOW);
		}

		if (unknownCount == upsList.size())
		{
			return cacheCombinedValue(moid, BatteryStatus.UNKNOWN);
		}

		if (unknownCount != 0 && notifyOption.equals(UPSChangeNotify.NOTIFY_WITH_REDUNDANCY))
		{
			return cacheCombinedValue(moid, BatteryStatus.UNKNOWN);
		}

		return cacheCombinedValue(moid, BatteryStatus.NORMAL);
	}

	/**
	 * Store the battery status value for the emr in the AEM database
	 * 
	 * @param moid
	 *            - id of the EnergyManagedResource to store the value for
	 * @param value
	 *            - BatteryStatus to cache
	 * @return - same as battery status value passed in
	 */
	protected BatteryStatus cacheCombinedValue(long moid, BatteryStatus value)
	{
		_aemDB.setCombinedBatteryStatus(moid, value);
		return value;
	}

	protected void getUPSAssociationChangedResources(EnergyManagedResource emr, List<Long> addedList, List<Long> removedList)
	{
		// Requires a resource-references entry among the resource's properties, found by indexOf
		// with a probe built from the property type. If there is none, get(-1) throws
		// IndexOutOfBoundsException. The entry's old value is compared with the current
		// references. Example: old [1, 2] and new [2, 3] add 1 to removedList and 3 to addedList.
		List<ResourceProperty> changedProps = emr.getProperties();
		ResourceProperty meteredResourceProp = new ResourceProperty(PropertyType.EMR_RESOURCE_REFERENCES);
		meteredResourceProp = changedProps.get(changedProps.indexOf(meteredResourceProp));
		List<Long> oldMeteredResources = (List<Long>) meteredResourceProp.getOldValue();
		List<Long> newMeteredResources = emr.getResourceReferences();

		// A null old value means there was no earlier list, so every current reference counts as
		// added.
		if (oldMeteredResources != null)
		{
			for (int i = 0; i < oldMeteredResources.size(); i++)
			{
				Long oldMoid = oldMeteredResources.get(i);
				if (!newMeteredResources.contains(oldMoid))
				{
					removedList.add(oldMoid);
				}
			}
		}

		for (int i = 0; i < newMeteredResources.size(); i++)
		{
			Long newMoid = newMeteredResources.get(i);
			if (oldMeteredResources == null || !oldMeteredResources.contains(newMoid))
			{
				addedList.add(newMoid);
			}
		}
	}

	private void processChangedResourceReferences(EnergyManagedResource emr)
	{
		// Both gained and lost resources are recomputed, because removing a link changes their
		// combined values as much as adding one. Expansion runs before filtering, so an iPDU that
		// is not itself notifiable still contributes its dependents before it is removed.
		List<Long> addedList = new ArrayList<Long>();
		List<Long> removedList = new ArrayList<Long>();
		getUPSAssociationChangedResources(emr, addedList, removedList);
		addIndirectlyMeteredResources(addedList);
		addIndirectlyMeteredResources(removedList);
		filterNotifyableResources(addedList);
		filterNotifyableResources(removedList);
		notifyOnUPSAssociationChange(addedList);
		notifyOnUPSAssociationChange(removedList);
	}

	protected void addIndirectlyMeteredResources(List<Long> resourceList)
	{
		// Merges each moid with its own dependents from getResourcesToNotify, which adds nothing
		// for non-UPS, non-iPDU moids. The caller's list is replaced in place, so it must be
		// mutable. Duplicates are dropped and the order is lost.
		Set<Long> combinedList = new HashSet<Long>();
		combinedList.addAll(resourceList);
		for (long moid : resourceList)
		{
			combinedList.addAll(getResourcesToNotify(moid));
		}

		resourceList.clear();
		resourceList.addAll(combinedList);
	}

	protected void filterNotifyableResources(List<Long> resourceList)
	{
		// Removing through the iterator avoids a ConcurrentModificationException.
		for(Iterator<Long> i=resourceList.iterator();i.hasNext();)
		{
			Long moid=i.next();
			EnergyManagedResource resource = _aemDB.getBaseResource(moid, _aemDB.getResourceType(moid));
			// Drops resources that cannot receive UPS change notification or are set to
			// NO_NOTIFICATION. Moids that do not resolve stay in the list and are later skipped by
			// the null check in notifyOnUPSAssociationChange.
			if (resource != null && (!resource.getResourceCapabilities().isUPSChangeNotifyCapable() || resource.getUPSChangeNotify().equals(UPSChangeNotify.NO_NOTIFICATION)))
			{
				i.remove();
			}
		}
	}

}
