/*
 * Keeps a snapshot of one EnergyManagedResource's changing values so they can be refreshed from a
 * changed resource and replayed into a new or existing one. The constructor copies the full state
 * of a resource. setCachedResourceData then applies only the properties that resource lists as
 * changed, and reports whether an RCS update is needed. getEMR builds an empty resource of the
 * cached type and fills it, while copyCachedDataIntoEMR lays cached timing, sensor, partition and
 * capability values over a given resource. The static unambiguousPowerConsumer resolves a moid to
 * one power-consuming resource through the database service.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.BladeCenterSlot.SlotType;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.ResourceCapabilities.SupportLevel;
import com.ibm.aem.common.resource.ResourceCapabilities.SupportLevelDetails;
import com.ibm.aem.common.resource.ServerCapabilities.TemporaryChangeRestriction;
import com.ibm.aem.common.resource.UPS.BatteryStatus;
import com.ibm.aem.common.resource.UPS.UPSAssociation;
import com.ibm.aem.common.resource.UPS.UPSState;
import com.ibm.aem.common.util.BooleanOrUnknown;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CachedResourceData {
	// Data member to store the current logger
	private final static Logger _logger = 
		Logger.getLogger(CachedResourceData.class.getName());
	private static final String	CLASSNAME = CachedResourceData.class.getName();
	// When set, every update asks for an RCS call regardless of the set counts
	private boolean _forceRCScall = false;
	/**
	 * EMR_LAST_RESET and SENSOR_STALE_COUNT changes request an RCS update only while their own set
	 * count stays below this limit. Counts 1 to 4 request one; from the fifth set on, the value is
	 * cached without asking, unless the force flag or another property asks.
	 */
	private static final int _SetCountForceRCSCallLimit = 5;
	
	/**
	 * Stays -1 only until the constructor copies the resource's moid.
	 */
	private long _moid = -1;
	/**
	 * Whole seconds since the epoch as written by updateResourceLastChanged; it is refreshed on
	 * construction and on the first timestamp-changing property of each update.
	 */
	private int  _resourceTimestamp = -1;
	private EnergyManagedResource.ResourceType _type = EnergyManagedResource.ResourceType.UNKNOWN;
	private PhysicalSensor.SensorType _sensorType = PhysicalSensor.SensorType.TYPE_UNKNOWN;
	private BladeCenterSlot.SlotType _slotType = BladeCenterSlot.SlotType.UNINITIALIZED_VALUE;
	private boolean _isStartStopMeteringCapable = false;
	private UPS.UPSAssociation _combinedUPSAssociation = UPSAssociation.UNINITIALIZED;
	private UPS.UPSState _combinedUPSState = UPSState.UNINITIALIZED;
	private UPS.BatteryStatus _combinedBatteryStatus = BatteryStatus.UNINITIALIZED;
	
	/**
	 * These three times are seconds, since toString multiplies them by 1000 to build a Date; -1
	 * means unset and is printed literally.
	 */
	private int _timeLastPolled = -1;
	private int _timeLastRefreshed = -1;
	private int _timeLastReset = -1;
	/**
	 * Number of EMR_LAST_RESET properties applied so far; nothing in this class resets it, so once
	 * it reaches the limit those changes stop requesting RCS updates for good.
	 */
	private int _timeLastResetSetCount = 0;
	/**
	 * Unlike the other times this one is a long in milliseconds: toString passes it to Date
	 * without scaling.
	 */
	private long _timeLastClockDetected = -1;
	private boolean _isClockInSyncWithManagementServer = true;
	private float _sensorLastValue = -1;
	private int _sensorStaleCount = -1;
	/**
	 * Number of SENSOR_STALE_COUNT properties applied, compared against the same limit as the
	 * reset count.
	 */
	private int _sensorStaleCountSetCount = 0;
	/**
	 * Starts as an empty array and is replaced by the resource's value in the constructor and on
	 * each AME_CONFIG_DATA change.
	 */
	private byte[] _ameConfigData = "".getBytes();
	private PowerSaverSettings _powerSaverSettings = null;
	/**
	 * Zero means no tag; isBufferTagSet and toString rely on that.
	 */
	private int  _bufferTag = 0;
	private boolean  _isPollingActive = true;
	/**
	 * -1 means unknown; copyCachedDataIntoEMR fills it from the target resource while it is still
	 * -1.
	 */
	private int _pollingInterval = -1;
	/**
	 * Peak power and its time come from the constructor and afterwards only from
	 * updatePeakPowerValues, never from setCachedResourceData.
	 */
	private float _peakPower = -1;
	private int _peakPowerTime = -1;
	
	/**
	 * Reference lists of moids, replaced in place on updates; their getters hand out sorted
	 * copies.
	 */
	private Vector<Long> _meteringReferences;
	private Vector<Long> _resourceReferences;
	private Vector<Long> _coolingReferences;
	/**
	 * Created only when the constructor sees a COOLING_UNIT; for every other type it stays null.
	 */
	private Vector<Long> _cooledReferences;
	/**
	 * Null when the resource had no capabilities object; toString reports null as "null -
	 * Supported".
	 */
	private SupportLevel _supportLevel = null;
	private SupportLevelDetails _supportLevelDetails = null;

	// Partition ids mapped to partition moids, kept in a ConcurrentHashMap for thread safety
	private ConcurrentHashMap<String, Long> _partitionIDToPartitionMoidMap;
	/**
	 * Boxed so removeProcessorPoolMoid can clear it to null, which copyCachedDataIntoEMR then
	 * writes onto servers.
	 */
	private Long _processorPoolMoid;
	private String _lparID;		// The lparID of a virtual server
	private Server.PartitionProcessingMode _partitionProcMode;
	/**
	 * These four capability values start at the same defaults that setCachedResourceData falls
	 * back to when a resource carries no ServerCapabilities.
	 */
	private BooleanOrUnknown _perPartitionPowerManageable = BooleanOrUnknown.UNKNOWN;
	private TemporaryChangeRestriction _pSavTempChangeRestriction = TemporaryChangeRestriction.NONE;
	private TemporaryChangeRestriction _pCapTempChangeRestriction = TemporaryChangeRestriction.NONE;
	private boolean _pCapReadOnly;
	private long _MEPMoid;
	private long _rootMoid;
	private long _parentMoid;

	private boolean _isInAccipiter = false;
	/**
	 * -1 until a CURRENT_WORKING_IMM change is applied; it is written back only to blade modules
	 * that are StorageBlade instances.
	 */
	private int  _currentWorkingIMM = -1;
	
	
	/**
	 * Copies the whole cacheable state of emr at once; forceRCScall seeds the flag that makes
	 * every later setCachedResourceData return true. The change timestamp is set to the current
	 * time rather than read from emr. Type-specific fields are read by casting on getType(), so
	 * emr's class must match the type it reports.
	 */
	public CachedResourceData(EnergyManagedResource emr, boolean forceRCScall) {	
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "CachedResourceData ctor from emr " + emr);
		}
		_forceRCScall = forceRCScall;
		_moid = emr.getMoid();
		updateResourceLastChanged();
		_type = emr.getType();
		_isPollingActive = emr.isPollingActive();
		_pollingInterval = emr.getPollingInterval();		
		_peakPower = emr.getPeakPower();
		_peakPowerTime = emr.getPeakPowerTime();
		_ameConfigData = emr.getAmeConfigData();
		_MEPMoid = emr.getMEPMoid();
		_rootMoid = emr.getRootMoid();
		_parentMoid = emr.getParentMoid();
		_isStartStopMeteringCapable = emr.isStartStopMeteringCapable();
		_isInAccipiter = emr.isInAccipiter();
		if (emr instanceof CappingSavingsCapableI) {
			PowerSaverSettings emrPSav = ((CappingSavingsCapableI)emr).getPowerSaverSettings();
			// A null setting stays null; otherwise a new PowerSaverSettings is built with this
			// moid and the resource's settings.
			_powerSaverSettings = emrPSav == null ? null : new PowerSaverSettings(emr.getMoid(), emrPSav);
			ServerCapabilities srvCaps = ((CappingSavingsCapableI)emr).getServerCapabilities();
			// Without a ServerCapabilities object the four capability fields keep their defaults.
			if (srvCaps!=null) {
				_perPartitionPowerManageable = srvCaps.isPerPartitionPowerManageable();
				_pCapTempChangeRestriction = srvCaps.getPCapTempChangeRestriction();
				_pSavTempChangeRestriction = srvCaps.getPSavTempChangeRestriction();
				_pCapReadOnly = srvCaps.isUserPowerCappingReadOnly();
			}
		}
		_bufferTag = emr.getBufferTag();
		_timeLastPolled = emr.getTimeLastPolled();
		_timeLastRefreshed = emr.getTimeLastRefreshed();
		_timeLastReset = emr.getTimeLastReset();
		// The reference collections are copied into new Vectors, so later edits to emr's lists do
		// not reach the cache.
		_meteringReferences = new Vector<Long>(emr.getMeteringReferences());
		_resourceReferences = new Vector<Long>(emr.getResourceReferences());
		_coolingReferences = new Vector<Long>(emr.getCoolingReferences());
		ResourceCapabilities rc = emr.getResourceCapabilities();
		// With no ResourceCapabilities both support fields stay null.
		if (null != rc) {
			_supportLevel = rc.getSupportLevel();
			_supportLevelDetails = rc.getSupportLevelDetails();
		}
		
		if (_type == ResourceType.SENSOR) {
			_sensorType = ((PhysicalSensor)emr).getSensorType();
			_sensorLastValue = ((PhysicalSensor)emr).getLastValue();
		} else if (_type == ResourceType.BLADE_MODULE) {
			_slotType = ((BladeModule)emr).getSlotType();
		} else if (_type == ResourceType.BLADE_CENTER_SLOT) {
			_slotType = ((BladeCenterSlot)emr).getSlotType();
		} else if (_type == ResourceType.COOLING_UNIT) {
			_cooledReferences = new Vector<Long>(((CoolingUnit)emr).getCooledReferences());
		} else if(_type == ResourceType.RACK_SERVER
				|| _type == ResourceType.BLADE_SERVER) {
			// The map is created only when the server supplies one; otherwise it stays null and
			// later PARTITION_MOIDS changes are ignored.
			if ( ( (Server)emr).getPartitionIDToPartitionMoidMap() != null) {
				_partitionIDToPartitionMoidMap = new ConcurrentHashMap<String, Long>( ( (Server)emr).getPartitionIDToPartitionMoidMap());
			}
			_processorPoolMoid = ( (Server)emr).getProcessorPoolMoid();					
		} else if(_type == ResourceType.VIRTUAL_SERVER) {
			_partitionProcMode = ((Server)emr).getPartitionProcMode();
			_lparID = ((Server)emr).getLparID();
		}
		
	} 
	
	/**
	 * Applies only the properties returned by emr.getAllProperties(), so emr must record which
	 * values changed. It returns true when any applied change calls for an RCS update. For
	 * example, a resource listing only EMR_MEPMOID gives false unless forced, while one listing
	 * EMR_LAST_POLLED gives true. Synchronized with the other mutators, so an update and a getEMR
	 * snapshot do not interleave.
	 */
	public synchronized boolean setCachedResourceData(EnergyManagedResource emr) {
		final String METHOD = "setCachedResourceData";
		_logger.entering(CLASSNAME, METHOD, Long.valueOf(emr.getMoid()));
		
		boolean isRCSUpdateNeeded = _forceRCScall; // an RCS update is always needed while the force flag is set
		
		List<ResourceProperty> properties = emr.getAllProperties();
		// Guards the timestamp so it is refreshed at most once per call, even when several listed
		// properties would change it.
		boolean updatedResourceChangeTimeStamp = false;
		// A new UPS read before its battery was stored was found (and cached) as an IPDU; its UPS data
		// written afterwards makes it a UPS.
		if (emr.getType() == EnergyManagedResource.ResourceType.UPS) _type = EnergyManagedResource.ResourceType.UPS;
		// Copied on every call, whether or not it appears in the property list.
		_isStartStopMeteringCapable = emr.isStartStopMeteringCapable();
		for (int i = 0; i < properties.size(); i++) {
			ResourceProperty prop = properties.get(i);
			
			// The first property whose type is marked as changing the resource refreshes the
			// change timestamp to now.
			if (false == updatedResourceChangeTimeStamp && true == prop.getType().getChangeResourceTimestamp()) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "updatedResourceChangeTimeStamp: moid=" + emr.getMoid() +
							" emrType="+emr.getType().toString()+" propType="+prop.getType().toString());
				}
				updateResourceLastChanged();
				updatedResourceChangeTimeStamp = true;
			}
			// Declared once outside the switch because four cases below share it.
			ServerCapabilities capabilities;
			switch (prop.getType()) {
				case EMR_LAST_RESET:
					_timeLastReset = emr.getTimeLastReset();
					++_timeLastResetSetCount;
					// Example: on the third EMR_LAST_RESET the count is 3, and 3 < 5 asks for an
					// update. On the fifth the count is 5, so only the value is cached.
					if (_timeLastResetSetCount < _SetCountForceRCSCallLimit) {
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST, "timeLastReset SetCount:"+_timeLastResetSetCount +
									" moid=" + emr.getMoid() +
									" emrType="+emr.getType().toString()+" propType="+prop.getType().toString() + " value="+_timeLastReset);
						}
						isRCSUpdateNeeded = true;
					}
					break;
				case SENSOR_STALE_COUNT:
					// The cast assumes a SENSOR_STALE_COUNT property only comes from a
					// PhysicalSensor.
					_sensorStaleCount = ((PhysicalSensor)emr).getStaleCount();
					++_sensorStaleCountSetCount;
					if (_sensorStaleCountSetCount < _SetCountForceRCSCallLimit) {
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST, "sensorStaleCount SetCount:"+_sensorStaleCountSetCount +
									" moid=" + emr.getMoid() +
									" emrType="+emr.getType().toString()+" propType="+prop.getType().toString() + " value="+_sensorStaleCount);
						
						}
						isRCSUpdateNeeded = true;
					}
					break;
				case AME_CONFIG_DATA:
					_ameConfigData = emr.getAmeConfigData();
					isRCSUpdateNeeded = true;
					break;		
				case EMR_LAST_POLLED:			
					_timeLastPolled = emr.getTimeLastPolled();
					isRCSUpdateNeeded = true;
					break;		
				// The MEP, root and parent moid links are cached without requesting an RCS update.
				case EMR_MEPMOID:			
					_MEPMoid = emr.getMEPMoid();
					break;
				case EMR_ROOTMOID:			
					_rootMoid = emr.getRootMoid();
					break;
				case EMR_PARENTMOID:			
					_parentMoid = emr.getParentMoid();
					break;
				case PARTITION_MOIDS:
					// Clear plus putAll replaces the entries inside the existing concurrent map;
					// nothing happens when the constructor never created it.
					if (null != _partitionIDToPartitionMoidMap) {
						_partitionIDToPartitionMoidMap.clear();
						_partitionIDToPartitionMoidMap.putAll(((Server)emr).getPartitionIDToPartitionMoidMap());
					}
					break;
				case PROC_POOL_MOID:
					_processorPoolMoid = ((Server)emr).getProcessorPoolMoid();	
					break;
				case LPAR_ID:
					_lparID = ((Server)emr).getLparID();	
					break;
				case PARTITION_PROC_MODE:
					_partitionProcMode = ((Server)emr).getPartitionProcMode();	
					break;
				case PER_PARTITION_POWER_MANAGEABLE:
					// When emr has no capabilities, each of these four cases resets its value to
					// the field's starting default instead of keeping the old one.
					capabilities = emr.getServerCapabilities();
					_perPartitionPowerManageable = capabilities == null ? BooleanOrUnknown.UNKNOWN : capabilities.isPerPartitionPowerManageable();
					break;
				case PSAV_TEMP_CHANGE_RESTRICTION:
					capabilities = emr.getServerCapabilities();
					_pSavTempChangeRestriction = capabilities == null ? TemporaryChangeRestriction.NONE : capabilities.getPSavTempChangeRestriction();
					break;
				case PCAP_TEMP_CHANGE_RESTRICTION:
					capabilities = emr.getServerCapabilities();
					_pCapTempChangeRestriction = capabilities == null ? TemporaryChangeRestriction.NONE : capabilities.getPCapTempChangeRestriction();
					break;
				case POWER_CAP_READONLY:
					capabilities = emr.getServerCapabilities();
					_pCapReadOnly = capabilities == null ? false : capabilities.isUserPowerCappingReadOnly();
					break;
				case EMR_LAST_REFRESHED:			
					_timeLastRefreshed = emr.getTimeLastRefreshed();
					isRCSUpdateNeeded = true;
					break;
				case SENSOR_LAST_VALUE:			
					_sensorLastValue = ((PhysicalSensor)emr).getLastValue();
					isRCSUpdateNeeded = true;
					break;
				case EMR_BUFFERTAG:		
					_bufferTag = emr.getBufferTag();
					isRCSUpdateNeeded = true;
					break;
				case EMR_POLLING_ACTIVE:		
					_isPollingActive = emr.isPollingActive();
					isRCSUpdateNeeded = true;
					break;
				case EMR_POLLING_INTERVAL:		
					_pollingInterval = emr.getPollingInterval();
					isRCSUpdateNeeded = true;
					break;
				case EMR_METERING_REFERENCES: 		
					_meteringReferences.clear();
					_meteringReferences.addAll(emr.getMeteringReferences());
					isRCSUpdateNeeded = true;
					break;
				case EMR_RESOURCE_REFERENCES: 		
					_resourceReferences.clear();
					_resourceReferences.addAll(emr.getResourceReferences());
					isRCSUpdateNeeded = true;
					break;
				case EMR_COOLING_REFERENCES: 		
					_coolingReferences.clear();
					_coolingReferences.addAll(emr.getCoolingReferences());
					isRCSUpdateNeeded = true;
					break;
				case CU_COOLED_REFERENCES: 		
					// Clears and refills the list the constructor created for cooling units.
					_cooledReferences.clear();
					_cooledReferences.addAll(((CoolingUnit)emr).getCooledReferences());
					isRCSUpdateNeeded = true;
					break;
				case SUPPORT_LEVEL: 
					ResourceCapabilities rc = emr.getResourceCapabilities();
					// A missing capabilities object keeps the previous support level but still
					// requests an update. The SUPPORT_LEVEL_DETAILS case below never requests one.
					if (null != rc) {
						_supportLevel = rc.getSupportLevel();
					}
					isRCSUpdateNeeded = true;
					break;
				case SUPPORT_LEVEL_DETAILS:
					ResourceCapabilities rc2 = emr.getResourceCapabilities();
					if (null != rc2) {
						_supportLevelDetails = rc2.getSupportLevelDetails();
					}					
					break;
				// This case and the two clock cases after it cache their value without requesting
				// an RCS update.
				case CURRENT_WORKING_IMM:
					_currentWorkingIMM = ((StorageBlade)emr).getCurrentWorkingIMM();
					break;
				case EMR_LAST_CLOCK_DETECTED:
					_timeLastClockDetected = ((ClockSyncDetectorI)emr).getTimeLastClockDetected();
					break;
				case EMR_CLOCK_SYNC:
					_isClockInSyncWithManagementServer = ((ClockSyncDetectorI)emr).isClockInSyncWithManagementServer();
					break;
					
				// Any property type not handled above requests an update, so new property kinds
				// default to triggering one.
				default:
					isRCSUpdateNeeded = true;
			}
		}
		
		// Power saver settings are compared after the loop, independently of the property list.
		PowerSaverSettings pSaverSettings = null;
		if (emr instanceof CappingSavingsCapableI) {
			pSaverSettings = ((CappingSavingsCapableI)emr).getPowerSaverSettings();
		}
		// The cache is replaced only when emr has non-null settings that differ by equals from the
		// cached ones; a null from emr never clears the cache.
		if (pSaverSettings != null && (_powerSaverSettings == null || !pSaverSettings.equals(_powerSaverSettings))) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "CachedResourceData.setCachedResourceData - updating pSav from " +
						( _powerSaverSettings == null ? "(null)" : _powerSaverSettings.toString() ) + " to " + pSaverSettings.toString());
			}
			// Stores emr's own instance here, whereas the constructor builds a new
			// PowerSaverSettings.
			_powerSaverSettings = pSaverSettings;
			// The replacement asks for an update only if the new settings carry changed
			// properties.
			if (!pSaverSettings.getProperties().isEmpty())
				isRCSUpdateNeeded = true;
		}

		_logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(isRCSUpdateNeeded));
		return isRCSUpdateNeeded;
	}
	
	/**
	 * The only path that changes the peak values after construction.
	 */
	public synchronized void updatePeakPowerValues(float peakPower, int peakPowerTime) {
		_peakPower = peakPower;
		_peakPowerTime = peakPowerTime;
	}
	
	/**
	 * Rebuilds a resource from the cache alone and returns null when createEmptyEMR yields nothing
	 * for the cached type. A fresh capabilities object is attached before copyCachedDataIntoEMR,
	 * so the support level and capability values written there have a target. Cached reference
	 * moids are then added one at a time, and type-specific values are set.
	 */
	public synchronized EnergyManagedResource getEMR() {
		EnergyManagedResource emr = EnergyManagedResource.createEmptyEMR(_type);
		if (emr == null) return null;
		emr.setMoid(_moid);
		emr.setRootMoid(_rootMoid);
		emr.setParentMoid(_parentMoid);
		
		ResourceCapabilities resCaps = null;
		// Types that can have server capabilities get a ServerCapabilities; all others get a plain
		// ResourceCapabilities, both keyed by the cached moid.
		if (EnergyManagedResource.canHaveServerCapabilities(emr.getType())) {
			resCaps = new ServerCapabilities(_moid);
		} else {
			resCaps = new ResourceCapabilities(_moid);
		}
		emr.setResourceCapabilities(resCaps);

		copyCachedDataIntoEMR(emr);
		emr.setMEPMoid(_MEPMoid);
		emr.setTimeLastReset(_timeLastReset);
 		emr.setStartStopMeteringCapableOverride(_isStartStopMeteringCapable);
 		emr.setPollingActive(_isPollingActive);
 		emr.setIsInAccipiter(_isInAccipiter);
 		
		for(long moid : _meteringReferences)
			emr.addMeteringReference(moid);
		for(long moid : _resourceReferences)
			emr.addResourceReference(moid);
		for(long moid : _coolingReferences)
			emr.addCoolingReference(moid);
 		// The switch fills in the values copyCachedDataIntoEMR does not handle: the processor pool
 		// for rack and blade servers, sensor and slot types, and cooled references.
 		switch(emr.getType()) {
 			case RACK_SERVER:
 			case BLADE_SERVER:
 				( (Server)emr).setProcessorPoolMoid(_processorPoolMoid);
 				break;
 			case SENSOR:
				((PhysicalSensor)emr).setSensorType(_sensorType);
				break;
 			case BLADE_CENTER_SLOT:
				((BladeCenterSlot)emr).setSlotType(_slotType);
				break;
 			case BLADE_MODULE:
				((BladeModule)emr).setSlotType(_slotType);
				break;
 			case COOLING_UNIT:
 				for(long moid : _cooledReferences)
 					((CoolingUnit)emr).addCooledReference(moid);
				break;
			default:
				break;
		}
 		
		// For capping or saving capable resources, the cached power saver settings and the four
		// capability values are set on the resource's server capabilities.
		if (emr instanceof CappingSavingsCapableI) {
			((CappingSavingsCapableI)emr).setPowerSaverSettings(_powerSaverSettings);
			ServerCapabilities srvCaps = ((CappingSavingsCapableI)emr).getServerCapabilities();
			srvCaps.setPCapTempChangeRestriction(_pCapTempChangeRestriction);
			srvCaps.setPSavTempChangeRestriction(_pSavTempChangeRestriction);
			srvCaps.setPerPartitionPowerManageable(_perPartitionPowerManageable);
			srvCaps.setUserPowerCappingReadOnly(_pCapReadOnly);
		}
 		
		// Runs after every setter so the rebuilt resource starts with an empty change list.
		emr.clearAllProperties();
		
		return emr;
	}
	
	/**
	 * Writes the four cached capability values into srvCaps; a null argument is ignored.
	 */
	public synchronized void copyCachedDataIntoServerCapabilities(ServerCapabilities srvCaps) {
		if (srvCaps!=null) {
			srvCaps.setPCapTempChangeRestriction(_pCapTempChangeRestriction);
			srvCaps.setPSavTempChangeRestriction(_pSavTempChangeRestriction);
			srvCaps.setPerPartitionPowerManageable(_perPartitionPowerManageable);
			srvCaps.setUserPowerCappingReadOnly(_pCapReadOnly);
		}
	}
	
	/**
	 * Lays cached values over an existing resource; a null emr is ignored. Timing, configuration
	 * and buffer values are always written. Type-specific values are written only when emr's type
	 * equals the cached type, which also guards the casts. Polling interval flows the other way:
	 * it is read from emr when the cache does not know it.
	 */
	public synchronized void copyCachedDataIntoEMR(EnergyManagedResource emr) {
 		if (emr != null) {
	 		emr.setResourceLastChanged(_resourceTimestamp);
	 		emr.setTimeLastPolled(_timeLastPolled);
	 		emr.setTimeLastRefreshed(_timeLastRefreshed);
	 		emr.setTimeLastReset(_timeLastReset);
	 		emr.setAmeConfigData(_ameConfigData);
	 		emr.setBufferTag(_bufferTag);
	 		emr.setParentMoid(_parentMoid);
	 		
	 		if(emr.getType() == _type) {
		 		if(_type == EnergyManagedResource.ResourceType.SENSOR) {
	 				PhysicalSensor thisEMR = (PhysicalSensor)emr;
		 			thisEMR.setLastValue(_sensorLastValue);
		 			thisEMR.setStaleCount(_sensorStaleCount);
		 		} else if(_type == EnergyManagedResource.ResourceType.VIRTUAL_SERVER) {
		 			Server thisEMR = (Server)emr;
		 			thisEMR.setLparID(_lparID);
		 			thisEMR.setPartitionProcMode(_partitionProcMode);
					emr.setMEPMoid(_MEPMoid);
					emr.setRootMoid(_rootMoid);
		 		} else if(_type == EnergyManagedResource.ResourceType.PROCESSOR_POOL) {
					emr.setMEPMoid(_MEPMoid);
					emr.setRootMoid(_rootMoid);
		 		} else if(_type == EnergyManagedResource.ResourceType.RACK_SERVER
		 				|| _type == EnergyManagedResource.ResourceType.BLADE_SERVER) {
		 			Server thisEMR = (Server)emr;
		 			thisEMR.setProcessorPoolMoid(_processorPoolMoid);
		 			// The target's partition map is always cleared, so when the cache holds no map
		 			// the target ends up with an empty one.
		 			thisEMR.getPartitionIDToPartitionMoidMap().clear();
		 			if (_partitionIDToPartitionMoidMap != null) {
		 				thisEMR.getPartitionIDToPartitionMoidMap().putAll(_partitionIDToPartitionMoidMap);
		 			}
		 			ServerCapabilities srvCaps = thisEMR.getServerCapabilities();
		 			if (srvCaps!=null) {
		 				srvCaps.setPerPartitionPowerManageable(_perPartitionPowerManageable);
		 			}
		 		}
		 		else if (_type == EnergyManagedResource.ResourceType.BLADE_MODULE) {
		 			if (emr instanceof StorageBlade) {
		 				StorageBlade sblade = (StorageBlade)emr;
		 				sblade.setCurrentWorkingIMM(_currentWorkingIMM);
		 			}
		 		}
	 		}
	 		
	 		// Example: cached -1 and emr 300 gives a cached 300. A cached 60 stays 60 whatever emr
	 		// holds.
	 		if (_pollingInterval == -1 && emr.getPollingInterval() != -1) {
	 			_pollingInterval = emr.getPollingInterval(); 
	 		}
	 		
	 		if(emr instanceof ClockSyncDetectorI) {
	 			((ClockSyncDetectorI)emr).setTimeLastClockDetected(_timeLastClockDetected);
	 			((ClockSyncDetectorI)emr).setClockInSyncWithManagementServer(_isClockInSyncWithManagementServer);
	 		}

	 		// Per-partition manageability is not written here; only the rack and blade server
	 		// branch above sets it.
	 		if(emr instanceof CappingSavingsCapableI) {
	 			ServerCapabilities srvCaps = ((CappingSavingsCapableI)emr).getServerCapabilities();
	 			if (srvCaps!=null) {
	 				srvCaps.setPCapTempChangeRestriction(_pCapTempChangeRestriction);
	 				srvCaps.setPSavTempChangeRestriction(_pSavTempChangeRestriction);
	 				srvCaps.setUserPowerCappingReadOnly(_pCapReadOnly);
	 			}
	 		}
	 		
			// Both support values are written even when the cache holds null, so nulls overwrite
			// the target's values.
			ResourceCapabilities rc =  emr.getResourceCapabilities();
			if (null != rc) {
				rc.setSupportLevel(_supportLevel);
				rc.setSupportLevelDetails(_supportLevelDetails);
			}
 		}
	}
	
	/**
	 * Converts milliseconds to whole seconds and narrows to int; for example 1234567890123 ms
	 * becomes 1234567890.
	 */
	public synchronized int updateResourceLastChanged() {
		_resourceTimestamp = (int)(System.currentTimeMillis() / 1000L);
		return _resourceTimestamp;
	}
	
	/**
	 * The three combined UPS values are set only through these setters and are read back only by
	 * their getters and toString.
	 */
	public synchronized void setCombinedUPSAssociation(UPS.UPSAssociation upsAssociation) {
		_combinedUPSAssociation = upsAssociation;
	}
	
	public synchronized void setCombinedUPSState(UPS.UPSState upsState) {
		_combinedUPSState = upsState;
	}
	
	public synchronized void setCombinedBatteryStatus(UPS.BatteryStatus batteryStatus) {
		_combinedBatteryStatus = batteryStatus;
	}
	
	/**
	 * Returns moid itself when its resource and slot type count as a power consumer. Otherwise, if
	 * moid references exactly one resource, that resource is metered only by moid's meter, and it
	 * is a power consumer, returns that child's moid. In all other cases it returns -1. Example: a
	 * meter referencing one server metered by no other device yields the server's moid. Each call
	 * queries the database service.
	 */
	public static long unambiguousPowerConsumer(long moid) {
		final AemDBServiceI dbService = Activator.getAemDbService(false);
		ResourceType resType = dbService.getResourceType(moid);
		SlotType slotType = dbService.getSlotType(moid);
		if (EnergyManagedResource.isPowerConsumer(resType, slotType))
			return moid;
		
		final List<Long> moidsMetered = dbService.getResourceReferenceMoids(moid);
		// Zero or several referenced resources leave the result ambiguous, so the method falls
		// through to -1.
		if (moidsMetered.size() == 1) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "unambiguousPowerConsumer: moid " + moid + 
						" is for a metering device, checking for lone child.");
			}
			final long meteredChildMoid = moidsMetered.get(0);
			final List<Long> childMeteredByMoids = dbService.getPowerMeteringReferenceMoids(meteredChildMoid); 
			// A child metered by more than one device cannot be attributed to this moid alone.
			if (childMeteredByMoids.size() == 1) {
				resType = dbService.getResourceType(meteredChildMoid);
				slotType = dbService.getSlotType(meteredChildMoid);
				if (EnergyManagedResource.isPowerConsumer(resType, slotType)) {
					if (_logger.isLoggable(Level.FINER)) {
						_logger.log(Level.FINER, "unambiguousPowerConsumer: moid " + moid + 
								" unambiguously meters power-consuming moid " + meteredChildMoid );
					}
					return meteredChildMoid;
				} else if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "unambiguousPowerConsumer: moid " + moid +
							"'s child, " + meteredChildMoid + " is not a power consumer, ignoring.");
				}
			} else if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "unambiguousPowerConsumer: moid " + moid +
						"'s child, " + meteredChildMoid + ", has multiple parents, so value is ambiguous.");
			}
		}
		return -1;
	}
	
	public ResourceType getResourceType() {
		return _type;
	}
	
	public int getTimeLastPolled() {
		return _timeLastPolled;
	}
	
	public long getTimeLastClockDetected() {
		return _timeLastClockDetected;
	}
	public boolean isClockInSyncWithManagementServer() {
		return _isClockInSyncWithManagementServer;
	}
	public int getPollingInterval() {
		return _pollingInterval;
	}
	
	public float getPeakPower() {
		return _peakPower;
	}

	public int getPeakPowerTime() {
		return _peakPowerTime;
	}
	
	public boolean isPollingActive() {
		return _isPollingActive;
	}
	
	public int getTimeLastRefreshed() {
		return _timeLastRefreshed;
	}
	
	public int getTimeLastReset() {
		return _timeLastReset;
	}
	
	public float getSensorLastValue() {
		return _sensorLastValue;
	}

	public int getSensorStaleCount() {
		return _sensorStaleCount;
	}
	
	public PhysicalSensor.SensorType getSensorType() {
		return _sensorType;
	}
	
	public BladeCenterSlot.SlotType getSlotType() {
		return _slotType;
	}
	
	public byte[] getAmeConfigData() {
		return _ameConfigData;		
	}
	
	public int getBufferTag() {
		return _bufferTag;
	}
	
	/**
	 * Zero is the unset value for the buffer tag.
	 */
	public boolean isBufferTagSet() {
		return (_bufferTag != 0);
	}

	public int getResourceLastChanged() {
		return _resourceTimestamp;
	}
	
	public UPS.UPSAssociation getCombinedUPSAssociation() {
		return _combinedUPSAssociation;
	}
	
	public UPS.UPSState getCombinedUPSState() {
		return _combinedUPSState;
	}
	
	public UPS.BatteryStatus getCombinedBatteryStatus() {
		return _combinedBatteryStatus;
	}
	
	public SupportLevel getSupportLevel() {
		return _supportLevel;
	}
	
	public SupportLevelDetails getSupportLevelDetails() {
		return _supportLevelDetails;
	}
	
	public Long getProcessorPoolMoid() {
		return _processorPoolMoid;
	}
	public long getMoid() {
		return _moid;
	}
	public long getMEPMoid() {
		return _MEPMoid;
	}
	public long getRootMoid() {
		return _rootMoid;
	}
	public long getParentMoid() {
		return _parentMoid;
	}
	
	public String getLParID() {
		return _lparID;
	}
	public Server.PartitionProcessingMode getPartitionProcMode() {
		return _partitionProcMode;
	}
	public BooleanOrUnknown getPerPartitionPowerManageable() {
		return _perPartitionPowerManageable;
	}
	public TemporaryChangeRestriction getPSavTempChangeRestriction() {
		return _pSavTempChangeRestriction;
	}
	
	public TemporaryChangeRestriction getPCapTempChangeRestriction() {
		return _pCapTempChangeRestriction;
	}
	
	public boolean getPCapReadOnly() {
		return _pCapReadOnly;
	}
	public boolean isStartStopMeteringCapable() {
		return _isStartStopMeteringCapable;
	}
	public PowerSaverSettings getPowerSaverSettings() {
		return _powerSaverSettings;
	}

	/**
	 * Returns a sorted copy, so callers can change the result without affecting the cache.
	 */
	public List<Long> getMeteringReferences() {
		ArrayList<Long> returnList = new ArrayList<Long>();
		returnList.addAll(_meteringReferences);
		Collections.sort(returnList);
		return returnList;
	};
	
	public List<Long> getResourceReferences() {
		ArrayList<Long> returnList = new ArrayList<Long>();
		returnList.addAll(_resourceReferences);
		Collections.sort(returnList);
		return returnList;
	};
	
	/**
	 * Removes the first matching moid; an absent moid leaves the list unchanged.
	 */
	public void removeMeteringReference(long moid) {
		_meteringReferences.remove(Long.valueOf(moid));
	};
	
	public void removeResourceReference(long moid) {
		_resourceReferences.remove(Long.valueOf(moid));
	};
	
	public List<Long> getCoolingReferences() {
		ArrayList<Long> returnList = new ArrayList<Long>();
		returnList.addAll(_coolingReferences);
		Collections.sort(returnList);
		return returnList;
	};
	
	public List<Long> getCooledReferences() {
		ArrayList<Long> returnList = new ArrayList<Long>();
		returnList.addAll(_cooledReferences);
		Collections.sort(returnList);
		return returnList;
	};
	
	public void removeCoolingReference(long moid) {
		_coolingReferences.remove(Long.valueOf(moid));
	};
	
	public void removeCooledReference(long moid) {
		_cooledReferences.remove(Long.valueOf(moid));
	};
	
	/**
	 * Removes the mapping for this partition id from the cached partition map.
	 */
	public void removePartitionMoid(String lparID) {
		_partitionIDToPartitionMoidMap.remove(lparID);
	};
	
	/**
	 * Clears the pool link, and copyCachedDataIntoEMR then passes the null on to servers.
	 */
	public void removeProcessorPoolMoid() {
		_processorPoolMoid = null;
	};
	
	/**
	 * Takes effect on the next setCachedResourceData call; while true, every call returns true.
	 */
	public void setForceRCScall(boolean force) {
		_forceRCScall = force;
	}
	
	/**
	 * Builds a multi-line dump, each line prefixed with the resource type and moid. Sensor,
	 * cooling, server and virtual server sections appear only for those types, and the change
	 * restrictions only when they are not NONE.
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer(1000);
		String tag = "  ["+getResourceType()+"-"+_moid+"]:";
		// Second-based times are multiplied by 1000 for Date, and the -1 unset marker is printed
		// as is.
		ret.append(tag+"resourceLastChanged = "+ ( getResourceLastChanged() != -1 ? new Date(getResourceLastChanged() *1000L).toString() : "-1" ) + "\n");
		ret.append(tag+"MEPMoid           = "+ getMEPMoid() + '\n');
		ret.append(tag+"rootMoid          = "+ getRootMoid() + '\n');
		ret.append(tag+"parentMoid        = "+ getParentMoid() + '\n');
		ret.append(tag+"pollingInterval   = "+ getPollingInterval() + '\n');
		ret.append(tag+"isPollingActive   = "+ isPollingActive() + '\n');
		ret.append(tag+"isInAccipiter     = "+ isInAccipiter() + '\n');
		ret.append(tag+"isStartStopCapable= "+ isStartStopMeteringCapable() + '\n');
		ret.append(tag+"timeLastPolled    = "+ ( getTimeLastPolled() != -1 ? new Date(getTimeLastPolled() *1000L).toString() : "-1" ) + "\n");
		ret.append(tag+"timeLastRefreshed = "+ ( getTimeLastRefreshed() != -1 ? new Date(getTimeLastRefreshed() *1000L).toString() : "-1" ) + "\n");
		ret.append(tag+"timeLastReset     = "+ ( getTimeLastReset() != -1 ? new Date(getTimeLastReset() *1000L).toString() : "-1" ) + " count: "+_timeLastResetSetCount + 
				'\n');		
		// Already in milliseconds, so it goes to Date without scaling.
		ret.append(tag+"timeLastClockDetected     = "+ ( getTimeLastClockDetected() != -1 ? new Date(getTimeLastClockDetected()).toString() : "-1" )+ "\n");
		ret.append(tag+"isClockInSyncWithManagementServer     = "+ isClockInSyncWithManagementServer() + '\n');
		ret.append(tag+"supportLevel      = "+ ( getSupportLevel() != null ? getSupportLevel().toString() : "null - Supported" ) + '\n');
		ret.append(tag+"supportLevelDetails = "+ getSupportLevelDetails() + '\n');
		ret.append(tag+"peakPower         = "+ getPeakPower() + '\n');
		ret.append(tag+"peakPowerTime     = "+ getPeakPowerTime() + '\n');
		ret.append(tag+"combinedUPSassociation   = "+ getCombinedUPSAssociation() + '\n');
		ret.append(tag+"combinedUPSstate         = "+ getCombinedUPSState() + '\n');
		ret.append(tag+"combinedBatteryStatus     = "+ getCombinedBatteryStatus() + '\n');
		ret.append(tag+"meteringReferences= "+ getMeteringReferences() + '\n');
		ret.append(tag+"resourceReferences= "+ getResourceReferences() + '\n');
		ret.append(tag+"coolingReferences= "+ getCoolingReferences() + '\n');

		// The buffer tag line appears only when the tag is non-zero.
		if (isBufferTagSet())
			ret.append(tag+"bufferTag   = "+ getBufferTag() + '\n');
		ret.append(tag+"ameConfigData   = "+ Arrays.toString(getAmeConfigData()) + '\n');
		
		if(_type == EnergyManagedResource.ResourceType.SENSOR) {
			ret.append(tag+"sensorLastValue   = "+ getSensorLastValue() + '\n');
			ret.append(tag+"sensorStaleCount  = "+ getSensorStaleCount() + " count: "+_sensorStaleCountSetCount + '\n');
			ret.append(tag+"sensorType = "+ getSensorType() + '\n');
		}
		
		if(_type == EnergyManagedResource.ResourceType.COOLING_UNIT) {
			ret.append(tag+"cooledReferences= "+ getCooledReferences() + '\n');
		}
		if(_type == EnergyManagedResource.ResourceType.RACK_SERVER
 				|| _type == EnergyManagedResource.ResourceType.BLADE_SERVER) {
 			ret.append(tag+"perPartitionPowerManageable= "+ _perPartitionPowerManageable + '\n');
 			ret.append(tag+"partitionIDToMoidMap= "+ _partitionIDToPartitionMoidMap + '\n');
 			ret.append(tag+"processorPoolReference= "+ getProcessorPoolMoid() + '\n');
 		}
 		if(_type == EnergyManagedResource.ResourceType.VIRTUAL_SERVER) {
 			ret.append(tag+"lparID        = "+ getLParID() + '\n');
 			ret.append(tag+"partitionProcMode = "+ getPartitionProcMode() + '\n');
 		}
 		if (getPCapTempChangeRestriction() != TemporaryChangeRestriction.NONE) {
			ret.append(tag+"pCapTempChangeRestriction = "+getPCapTempChangeRestriction() + '\n');
        }
        ret.append(tag+"pCapReadOnly= "+ getPCapReadOnly() + '\n');
 		if (getPSavTempChangeRestriction() != TemporaryChangeRestriction.NONE) {
			ret.append(tag+"pSavTempChangeRestriction = "+getPSavTempChangeRestriction() + '\n');
        }
 		if (EnergyManagedResource.canHaveServerCapabilities(getResourceType()))
 			ret.append(tag+"powerSaverSettings = "+getPowerSaverSettings() + '\n');
 		
 		
		return ret.toString();
	}

	public boolean isInAccipiter() {
		return _isInAccipiter;
	}
	
}
