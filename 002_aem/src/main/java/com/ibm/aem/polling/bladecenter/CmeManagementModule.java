/*
 * Polls one blade chassis through its chassis management connection and through separate per-blade
 * connections, turning the readings into data collections that go to the database service in one
 * batch. processCmeChassis drives a run in a fixed order: it refreshes chassis configuration and
 * raises change events, reads chassis and power-domain metrics, and refreshes the per-chassis
 * blade caches. It then sorts occupied slots by type, polls each module type, the storage blades
 * and the blade servers, disconnects, and stores everything. Each step gathers metrics into a new
 * CMEPollingHelper and reads them back by moid, so a caller picks up only the collections of the
 * resources it asks for. Four static maps keyed by chassis moid keep CIM caches across runs and
 * across instances. Change detection compares each new reading with the value held on the
 * resource, and -1 on either side means unknown.
 */
package com.ibm.aem.polling.bladecenter;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.AbstractDataFactory;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenter.RedundancyMode;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeCenterSlot.SlotType;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.ClockSyncDetectorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceCapabilities.SupportLevel;
import com.ibm.aem.common.resource.ResourceCapabilities.SupportLevelDetails;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.StorageBlade;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.ClockSyncHandler;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderCIM;
import com.ibm.aem.polling.comm.CommProviderCIM.ChassisPowerBean;
import com.ibm.aem.polling.comm.CommProviderCIM.PowerCycleBean;
import com.ibm.aem.polling.comm.CommProviderCIM.SubsystemPowerDataBean;
import com.ibm.aem.polling.comm.CommProviderCME;
import com.ibm.aem.polling.comm.CommProviderFactory;
import com.ibm.aem.polling.comm.CommProviderIMM;
import com.ibm.aem.polling.util.CimUtils;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.aem.polling.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;

/**
 * This is the main object used to connect to and process the chassis's CMEs
 */
public class CmeManagementModule {
	private static final Logger _logger = Logger.getLogger(CmeManagementModule.class.getName());
	/**
	 * Simple class name passed as the source class to every entering, exiting and logp call.
	 */
	private static final String CLASSNAME = CmeManagementModule.class.getSimpleName();

	/**
	 * Per chassis moid, the blade server CIM instances under a string key. The inner map is
	 * created here on first use and then filled in place by updateCachedAllBladeServers. Because
	 * the field is static, the cache lasts across polls and is shared by every instance;
	 * synchronizedMap covers only single calls on the outer map.
	 */
	private static Map<Long, Map<String, CIMInstance>> _totalBladeServerMap = Collections.synchronizedMap(new HashMap<Long, Map<String, CIMInstance>>());
	/**
	 * Per chassis moid, one object path per blade key for the current power cap. It is filled by
	 * updateCachedPowerCappingRange together with the range map below.
	 */
	private static Map<Long, Map<String, CIMObjectPath>> _bladeToCurrentPCapMap = Collections.synchronizedMap(new HashMap<Long, Map<String, CIMObjectPath>>());
	/**
	 * Per chassis moid, a list of object paths per blade key for the power cap range. It is
	 * created at the same time as the current-cap map.
	 */
	private static Map<Long, Map<String, ArrayList<CIMObjectPath>>> _bladeToPCapRangeMap = Collections.synchronizedMap(new HashMap<Long, Map<String, ArrayList<CIMObjectPath>>>());
	/**
	 * Per chassis moid, one power saver object path per blade key, filled by
	 * updateCachedPowerSaverMode.
	 */
	private static Map<Long, Map<String, CIMObjectPath>> _bladeToPowerSaverMap = Collections.synchronizedMap(new HashMap<Long, Map<String, CIMObjectPath>>());



	/**
	 * Holds no state of its own. All cross-run state sits in the static maps, so any instance can
	 * poll any chassis.
	 */
	public CmeManagementModule() {
	}


	/**
	 *   The main entry point for processing the chassis as a whole including the Management Modules, the
	 * Blade Center Slots and the Blades.  The collected polling data is stored through the db service.
	 * 
	 * @param bladeCenter
	 * @param commProvider
	 * @param timeStop
	 * @param aemDBService
	 */
	public void processCmeChassis( BladeCenter bladeCenter, CommProviderCME commProvider, int timeStop, AemDBServiceI aemDBService ) {
		String sourceMethod = "processCmeChassis";
		_logger.entering(CLASSNAME, "processCmeChassis");
		// Gathers every collection produced during this run so that they all reach the database in
		// one addPollingData call at the end.
		List<AbstractDataCollection> dataCollectionList = new ArrayList<AbstractDataCollection>();

		// Times the run. Each logSetEndTimeAndElapsedTime call below logs the stretch since the
		// previous mark at FINE level.
		TimeComparison timeCompare = new TimeComparison(CimUtils.getCIMPerformanceLogger(),
				"AEM performance trace:processCmeChassis", "_BCPOLLING", Level.FINE, Level.FINE);

		//retrieve all the basic configuration info for the Blade Center
		boolean isBladeCenterConfigSuccess = processBladeCenterConfig(bladeCenter, commProvider, aemDBService, timeStop);
		// A failed config step is only logged. The metric steps still run, so a chassis whose
		// config step failed still yields whatever the later calls return.
		if(!isBladeCenterConfigSuccess) {
			if(_logger.isLoggable(Level.WARNING))
				_logger.logp(Level.WARNING, CLASSNAME, "processCmeChassis", "process blade center config failed for " + bladeCenter.getName());
		}
		
		// Chassis-level and power-domain-level collections. The null branch only logs, because the
		// shown method returns its own list even when that list is empty.
		List<AbstractDataCollection> bladeCenterMetricData = processBladeCenterMetrics(bladeCenter, commProvider, timeStop, aemDBService);
		if(bladeCenterMetricData != null) {
			dataCollectionList.addAll(bladeCenterMetricData);
		}else {
			if(_logger.isLoggable(Level.WARNING))
				_logger.logp(Level.WARNING, CLASSNAME, "processCmeChassis", "process blade center metrics failed(no data) for " + bladeCenter.getName());
		}
		timeCompare.logSetEndTimeAndElapsedTime("AEM performance trace:process blade center config and metrics", Level.FINE, Level.FINE);
		//retrieve all blade cap capabilities and settings
		processPowerManagementForAllBlades(bladeCenter, commProvider);
		// Marks the end of the cache refresh, which follows the metric step in the run.
		timeCompare.logSetEndTimeAndElapsedTime("AEM performance trace:process power management function for all blade servers", Level.FINE, Level.FINE);

		//get all blade slots of the chassis and of its power domains
		List<BladeCenterSlot> slotList = new ArrayList<BladeCenterSlot>();
		// Slots held directly by the chassis and slots under each power domain are merged into one
		// list. Either source may be null or empty and is then skipped.
		if( ( bladeCenter.getBladeCenterSlots() != null ) && ( bladeCenter.getBladeCenterSlots().length > 0 ) ){
			java.util.Collections.addAll(slotList, bladeCenter.getBladeCenterSlots());
		}

		// The domain array is fetched again in the condition below, but the loop walks the array
		// taken here.
		BladeCenterPowerDomain[] powerDomains = bladeCenter.getBladeCenterPowerDomains();
		if( ( bladeCenter.getBladeCenterPowerDomains() != null ) && ( bladeCenter.getBladeCenterPowerDomains().length > 0 ) ){
			for( BladeCenterPowerDomain domain : powerDomains ){
				if(( domain.getBladeCenterSlots() != null ) && ( domain.getBladeCenterSlots().length > 0 ) ){
					java.util.Collections.addAll(slotList, domain.getBladeCenterSlots());
				}
			}
		}

		//create a list of non-empty slots to pass into the power data processing methods
		List<BladeCenterSlot> fanSlotList = new ArrayList<BladeCenterSlot>();
		// One list per slot type that has its own processing path. Slot types outside the switch
		// below, such as media trays, still go into the moid map but get no metric pass.
		List<BladeCenterSlot> fanPackSlotList = new ArrayList<BladeCenterSlot>();
		List<BladeCenterSlot> powerSupplySlotList = new ArrayList<BladeCenterSlot>();
		List<BladeCenterSlot> serverSlotList = new ArrayList<BladeCenterSlot>();
		List<BladeCenterSlot> ioModuleSlotList = new ArrayList<BladeCenterSlot>();
		List<BladeCenterSlot> cmmModuleSlotList = new ArrayList<BladeCenterSlot>();

		//create a map of tag to object identifier
		Map<String,Long> slotMoidMap = new HashMap<String,Long>();
		//create a set of empty slots
		Set<String> emptySlotSet = new HashSet<String>();

		// Only occupied slots, those with a non-null blade, are classified. Empty slots are
		// recorded by name in emptySlotSet, which only the FINE log below uses.
		for(BladeCenterSlot slot: slotList) {
			if(slot.getBlade() != null){

				// A slot whose type was never set gets its type from its name. lookupSlotType also
				// stores that type on the slot, so later runs skip the lookup.
				if( slot.getSlotType() == SlotType.UNINITIALIZED_VALUE ) {
					slot.setSlotType(lookupSlotType(slot));
				}

				switch( slot.getSlotType() ) {
				case SLOT_TYPE_BLADE_SERVER :
					serverSlotList.add(slot);
					break;
				case SLOT_TYPE_BLOWER_MODULE :
					fanSlotList.add(slot);
					break;
				case SLOT_TYPE_POWER_MODULE :
					powerSupplySlotList.add(slot);
					break;
				case SLOT_TYPE_FAN_PACK :
					fanPackSlotList.add(slot);
					break;
				case SLOT_TYPE_SWITCH_MODULE :
					if( _logger.isLoggable( Level.INFO ) ) {
						_logger.logp( Level.INFO, CLASSNAME, "processCmeChassis", "found new switch slot " + slot.getName() );
					}
					ioModuleSlotList.add(slot);
					break;
				case SLOT_TYPE_MANAGEMENT_MODULE :
					cmmModuleSlotList.add(slot);
					break;
				default :
					break;

				}
				// Maps tag to moid for every occupied slot of any type, and the map goes to each
				// processModulesPower call. If a tag repeats, the map keeps the moid of the last
				// slot seen.
				slotMoidMap.put(slot.getTag(), slot.getMoid());

			}else
				emptySlotSet.add(slot.getName());
		}

		if(_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "Blade Center Slot count is:" + slotList.size());
			_logger.log(Level.FINE, "Non-empty slots:" + slotMoidMap.keySet());
			_logger.log(Level.FINE, "Empty slots:" + emptySlotSet);
		}
		//Process the fan slots 
		if(!fanSlotList.isEmpty()){
			// Each module type is polled only when it has occupied slots, and each pass builds its
			// own polling helper.
			List<AbstractDataCollection> collList = processBlowerModuleSlots(commProvider, slotMoidMap, fanSlotList, aemDBService, timeStop);
			dataCollectionList.addAll(collList);
		}

		//Process the power supply slots
		if(!powerSupplySlotList.isEmpty()){
			List<AbstractDataCollection> collList = processPowerSupplySlots(commProvider, slotMoidMap, powerSupplySlotList, aemDBService, timeStop);
			dataCollectionList.addAll(collList);
		}

		if(!fanPackSlotList.isEmpty()){
			//Process the fan pack slots
			List<AbstractDataCollection> collList = processFanPackSlots(commProvider, slotMoidMap, fanPackSlotList, aemDBService, timeStop);
			dataCollectionList.addAll(collList);
		}

		if(!ioModuleSlotList.isEmpty()) {
			List<AbstractDataCollection> collList = processIOModuleSlots(commProvider, slotMoidMap, ioModuleSlotList, aemDBService, timeStop);
			dataCollectionList.addAll(collList);
		}

		// Management module slots only have their allocated power read onto the slot, and they add
		// no collections.
		if(!cmmModuleSlotList.isEmpty())
			processcmmModuleSlots(commProvider, cmmModuleSlotList);

		//if there are any Storage ITEs
		for( StorageBlade sblade: bladeCenter.getStorageBlades() ) {
			// A storage blade is polled over its own connection only when Util.isUnlockedMEP
			// accepts it. Otherwise it is skipped with an info log and adds no data.
			if( Util.isUnlockedMEP(sblade) ) {

				// Set before polling, so the storage blade is flagged as metered even if its
				// connection then fails.
				sblade.getResourceCapabilities().setPowerMeteringCapable(true);

				List<AbstractDataCollection> storagesCollList = proccessStorageBlade(sblade, timeStop);
				if(storagesCollList != null)
					dataCollectionList.addAll(storagesCollList);
				else
					if( _logger.isLoggable( Level.INFO ) )
						_logger.info("No metric data returned for " + sblade.getName());
			}
			else {
				_logger.info("Storage blade" + sblade.getName() + " is not unlocked, please unlock it first.");
			}
		}

		//Now process each Blade Server slot
		for( int i=0; i < serverSlotList.size(); i++ ){
			// Every slot here came from the SLOT_TYPE_BLADE_SERVER case, so processBladeServerSlot
			// can treat its occupant as a BladeServer.
			BladeCenterSlot slot = serverSlotList.get(i);

			// make sure we don't try and process blades in slots that report blades
			// are there, but don't really map to a slot

			List<AbstractDataCollection> slotData = processBladeServerSlot( bladeCenter, slot, commProvider, aemDBService, timeStop);
			// A null result means the slot was skipped or its connection failed. It is logged and
			// adds nothing.
			if(slotData != null)
				dataCollectionList.addAll(slotData);
			else
				if( _logger.isLoggable( Level.INFO ) )
					_logger.info("No slot data returned for " + slot.getName());
		}
		// Closed only after the slot passes, the management module slots and the blade polls,
		// because all of them read through this chassis provider.
		commProvider.disconnect();
		
		// Everything gathered is stored in one batch. Nothing is stored when no step produced
		// data.
		if(dataCollectionList != null && !dataCollectionList.isEmpty())
			aemDBService.addPollingData(dataCollectionList);
		
		// -1 means no metric sample carried a timestamp, and the chassis then keeps its previous
		// last-polled time.
		if(-1 != commProvider.getLastPollTimeFromMetricSample())
			bladeCenter.setTimeLastPolled( commProvider.getLastPollTimeFromMetricSample() );
		else{
			if(_logger.isLoggable(Level.WARNING))
				_logger.warning("Last timestamp from metric samples of commProvider can not be retrieved for " + bladeCenter.getName() + ":OID:" + bladeCenter.getMoid());
		} 
		
		// Publishes the chassis object with everything set during the run.
		// processBladeCenterConfig already published it once after the config step.
		PollingQueueElement.setResourceData(bladeCenter);
		_logger.exiting(CLASSNAME, "processCmeChassis");
	}

	
	/**
	 * Polls one storage blade over its own connection. It reads label power, puts power and
	 * thermal metrics into a local helper, and returns the collections keyed by the blade's moid.
	 * On a failed connect no metrics reach the helper, but the last-polled check and the final
	 * lookup still run.
	 */
	private List<AbstractDataCollection> proccessStorageBlade(StorageBlade storageBlade, int timeStop){
		_logger.entering(CLASSNAME, "proccessStorageBlade");
		List<AbstractDataCollection> collectionList = new ArrayList<AbstractDataCollection>();
		
		// The factory must return an IMM provider for a storage blade, or this cast throws
		// ClassCastException.
		CommProviderIMM immCommProvider = (CommProviderIMM)CommProviderFactory.getCommProviderInstance(storageBlade);	
		CMEPollingHelper pollingData = new CMEPollingHelper();
		
		// The blade connection is opened and closed within this method, independent of the chassis
		// connection.
		if(immCommProvider.connect()) {
			
			storageBlade.setLabelPowerIn( immCommProvider.getLabelPower() );
			processPowerDataFromConnection(pollingData, immCommProvider, timeStop);
			processEnvironmentDataFromConnection(pollingData, immCommProvider, timeStop);
			immCommProvider.disconnect();
			
		}else{ 
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderIMM connect failed for Storage ITE" + storageBlade.getName() + ":OID:" + storageBlade.getMoid());
		}
		
		// This check runs even after a failed connect. A result of -1 leaves the stored
		// last-polled time unchanged.
		if(-1 != immCommProvider.getLastPollTimeFromMetricSample())
			storageBlade.setTimeLastPolled( immCommProvider.getLastPollTimeFromMetricSample() );
		else {
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Last timestamp of metrics could not be retrieved via commProvider for " + storageBlade.getName() + ":OID:" + storageBlade.getMoid());			
		}
		
		// Only collections keyed by this blade's moid are returned, and any other keys the
		// provider wrote into the helper are dropped.
		collectionList = pollingData.getMetricsCollectionListByMoidForInterval( storageBlade.getMoid() );
		_logger.exiting(CLASSNAME, "proccessStorageBlade");
		
		return collectionList;
	}

	/**
	 * Reads power for all power-module slots in a single processModulesPower call and then pulls
	 * each slot's collections out of the shared helper. The blower, fan-pack and I/O module passes
	 * follow the same two steps. The returned list is created here and is never null.
	 */
	private List<AbstractDataCollection> processPowerSupplySlots(CommProviderCME commProvider, Map<String,Long> slotTagMoidMap, List<BladeCenterSlot> powerModuleSlotList, AemDBServiceI aemDBService, int timeStop){

		List<AbstractDataCollection> collList = new ArrayList<AbstractDataCollection>();

		CMEPollingHelper pollingData = new CMEPollingHelper();

		// The slot type tells the provider which modules to read. The tag-to-moid map covers every
		// occupied slot, not only these.
		commProvider.processModulesPower(pollingData, SlotType.SLOT_TYPE_POWER_MODULE, slotTagMoidMap, powerModuleSlotList, timeStop);

		for(BladeCenterSlot slot: powerModuleSlotList) 
			loadPowerMetricsForSlot(pollingData, commProvider, aemDBService, collList, slot );


		if(_logger.isLoggable(Level.FINE))
			_logger.fine("Process Power Supply DataCollections size is:" + (collList != null ? collList.size() : 0));

		return collList;
	}

	/**
	 * Chooses a slot type from the first five characters of the slot name. For example, "Power
	 * Module 3" gives "Power" and so SLOT_TYPE_POWER_MODULE. Several prefixes all map to
	 * SLOT_TYPE_MEDIA_TRAY. The type is stored on the slot and also returned; an unknown prefix
	 * leaves it UNINITIALIZED_VALUE, logs a warning, and the caller's switch falls to default.
	 */
	private SlotType lookupSlotType(BladeCenterSlot bladeSlot) {
		
		String bladeSlotName = bladeSlot.getName();
		
		// A type that was already set is returned unchanged.
		if(bladeSlot.getSlotType() == SlotType.UNINITIALIZED_VALUE) {
			
			// The name must have at least five characters, because substring(0,5) throws
			// StringIndexOutOfBoundsException on a shorter one. The comparisons below are
			// case-sensitive.
			String first5 = bladeSlotName.substring(0,5);
			
			if(first5.equals("Cooli")) {
				bladeSlot.setSlotType(SlotType.SLOT_TYPE_BLOWER_MODULE);
			}else if(first5.equals("Media")) {
				bladeSlot.setSlotType(SlotType.SLOT_TYPE_MEDIA_TRAY);
			}else if(first5.equals("Manag")) {
				bladeSlot.setSlotType(SlotType.SLOT_TYPE_MANAGEMENT_MODULE);
			}else if(first5.equals("Power")) {
				bladeSlot.setSlotType(SlotType.SLOT_TYPE_POWER_MODULE);
			}else if(first5.equals("I/O M")) {
				bladeSlot.setSlotType(SlotType.SLOT_TYPE_SWITCH_MODULE);
			}else if(first5.equals("Clock")) {
				bladeSlot.setSlotType(SlotType.SLOT_TYPE_MEDIA_TRAY);
			}else if(first5.equals("Panel")) {
				bladeSlot.setSlotType(SlotType.SLOT_TYPE_MEDIA_TRAY);
			}else if(first5.equals("Multi")) {
				bladeSlot.setSlotType(SlotType.SLOT_TYPE_MEDIA_TRAY);
			}else if(first5.equals("Stora")) {
				bladeSlot.setSlotType(SlotType.SLOT_TYPE_MEDIA_TRAY);
			}else {
				if( _logger.isLoggable( Level.WARNING ) ){
					_logger.warning( "Could not determine which slot type this slot is:" + bladeSlot.getName() + ":" + bladeSlot.getSlotNumber() );
				}
			}
			
		}
		
		return bladeSlot.getSlotType();
	}
	


	/**
	 * Same two steps as processPowerSupplySlots, for blower slots, using one shared helper for all
	 * of them.
	 */
	private List<AbstractDataCollection> processBlowerModuleSlots(CommProviderCME cmmProvider, Map<String,Long> slotTagMoidMap, List<BladeCenterSlot> fanSlots, AemDBServiceI aemDBService, int timeStop) {

		List<AbstractDataCollection> collList = new ArrayList<AbstractDataCollection>();

		CMEPollingHelper pollingData = new CMEPollingHelper();
		// All blower readings are made before any slot is loaded, so every slot's collections are
		// ready in the helper for the loop.
		cmmProvider.processModulesPower(pollingData, SlotType.SLOT_TYPE_BLOWER_MODULE, slotTagMoidMap, fanSlots, timeStop);
		
		for(BladeCenterSlot slot: fanSlots) {
			loadPowerMetricsForSlot(pollingData, cmmProvider, aemDBService, collList, slot);
		}
		return collList;
	}

	/**
	 * Same two steps for switch slots. In loadPowerMetricsForSlot these slots get no module-keyed
	 * copy and no allocated-power values on the module.
	 */
	private List<AbstractDataCollection> processIOModuleSlots(CommProviderCME cmmProvider, Map<String,Long> slotTagMoidMap, List<BladeCenterSlot> ioModuleSlots, AemDBServiceI aemDBService, int timeStop){
		String METHOD = "processIOModuleSlots";
		_logger.entering(CLASSNAME, METHOD);

		List<AbstractDataCollection> collList = new ArrayList<AbstractDataCollection>();

		CMEPollingHelper pollingData = new CMEPollingHelper();
		cmmProvider.processModulesPower(pollingData, SlotType.SLOT_TYPE_SWITCH_MODULE, slotTagMoidMap, ioModuleSlots, timeStop);
		for(BladeCenterSlot slot: ioModuleSlots) {
			loadPowerMetricsForSlot(pollingData, cmmProvider, aemDBService, collList, slot );
		}

		if(_logger.isLoggable(Level.FINE))
			_logger.fine("Process IO Module DataCollections size is:" + (collList != null ? collList.size() : 0));
		
		_logger.exiting(CLASSNAME, METHOD);
		return collList;
	}
	
	/**
	 * Reads allocated power onto each management module slot. Unlike the other module passes, it
	 * builds no polling helper and returns nothing to store.
	 */
	private void processcmmModuleSlots(CommProviderCME cmmProvider, List<BladeCenterSlot> cmmModuleSlots) {
		String METHOD = "processCMMModuleSlots";
		_logger.entering(CLASSNAME, METHOD);
		for(BladeCenterSlot slot: cmmModuleSlots) {
			cmmProvider.processAllocatedPower(slot);
		}
		_logger.exiting(CLASSNAME, METHOD);
	}




	/**
	 * Appends one slot's collections to collList. It first reads allocated power onto the slot
	 * and, except for switch slots, copies the minimum and maximum onto the module in the slot.
	 * For non-switch slots a second copy of the collections, keyed by the module moid, is added,
	 * so slot and module carry the same readings. Example: slot 501 with two collections and
	 * module 502 adds two collections for 501 and two for 502.
	 */
	private void loadPowerMetricsForSlot( CMEPollingHelper pollingData, CommProviderCME cmmProvider, AemDBServiceI aemDBService, List<AbstractDataCollection> collList, BladeCenterSlot slot ) {
		List<AbstractDataCollection> slotDataCollectionList  = null;
		List<AbstractDataCollection> slotModuleDataCollectionList = null;
		
		// Assumes the occupant of a module slot is a BladeModule. Any other type throws
		// ClassCastException here.
		BladeModule module = (BladeModule)slot.getBlade();
		//get the allocated power metrics with CMM provider
		cmmProvider.processAllocatedPower(slot);
		
		//if NOT I/O Module (switch) then module context is used for marker metrics
		if(slot.getSlotType() != SlotType.SLOT_TYPE_SWITCH_MODULE) {
			// Relies on processAllocatedPower having just set these values on the slot.
			module.setMinimumAllocatedPower(slot.getMinimumAllocatedPower());
			module.setMaximumAllocatedPower(slot.getMaximumAllocatedPower());
		}
	
		// Each polled slot is flagged as metering-capable, so after the first pass the flag stays
		// true.
		if( !slot.getResourceCapabilities().isPowerMeteringCapable() )
			slot.getResourceCapabilities().setPowerMeteringCapable(true);
	
		slotDataCollectionList  = pollingData.getMetricsCollectionListByMoidForInterval(slot.getMoid());
		
		// Nothing is added when the slot got no readings, and the module copy is made only from a
		// non-empty slot list.
		if( ( slotDataCollectionList  != null )
		&& (!slotDataCollectionList.isEmpty()) ) {
			
			collList.addAll(slotDataCollectionList);
			
			if(slot.getSlotType() != SlotType.SLOT_TYPE_SWITCH_MODULE) {
				slotModuleDataCollectionList = dataCollectionConvertion(slotDataCollectionList, module.getMoid());
				collList.addAll(slotModuleDataCollectionList);
			}
		}
		
	}
	


	/**
	 * Returns one clone for each input collection, in the same order, each set to the given moid.
	 * This loop calls setMoid only on the clones, so the caller's slot-keyed entries keep the moid
	 * they had.
	 */
	private List<AbstractDataCollection> dataCollectionConvertion(List<AbstractDataCollection> slotDataCollectionList, long moid) {
		List<AbstractDataCollection> dataColl = new ArrayList<>();
		AbstractDataCollection newDataColl = null;
		for (AbstractDataCollection coll : slotDataCollectionList) {
			newDataColl = (AbstractDataCollection) coll.clone();
			newDataColl.setMoid(moid);
			dataColl.add(newDataColl);
		}
		
		return dataColl;
	}



	/**
	 * Same two steps as processPowerSupplySlots, for fan-pack slots.
	 */
	private List<AbstractDataCollection> processFanPackSlots(CommProviderCME cmmProvider, Map<String, Long> slotTagMoidMap,
			List<BladeCenterSlot> fanPackSlots, AemDBServiceI aemDBService, int timeStop) {
		List<AbstractDataCollection> collList = new ArrayList<AbstractDataCollection>();
		
		CMEPollingHelper pollingData = new CMEPollingHelper();
		cmmProvider.processModulesPower(pollingData, SlotType.SLOT_TYPE_FAN_PACK, slotTagMoidMap, fanPackSlots, timeStop);					

		for( BladeCenterSlot slot : fanPackSlots ) {
			loadPowerMetricsForSlot(pollingData, cmmProvider, aemDBService, collList, slot);
		}
		
		return collList;
	}



	/**
	 * Builds chassis and power-domain collections from the chassis connection. It copies average,
	 * maximum and minimum input power for the cooling, switch and blade subsystems onto the
	 * chassis, then collects power, thermal and, when supported, air-flow metrics into one helper.
	 * The helper is then read once for the chassis moid and once for each power-domain moid.
	 */
	private List<AbstractDataCollection> processBladeCenterMetrics(BladeCenter bladeCenter, CommProviderCME commProvider, int timeStop, AemDBServiceI aemDBService) {
		String METHOD = "processBladeCenterMetrics";
		_logger.entering(CLASSNAME, METHOD);

		boolean processSuccess = false;
		List<AbstractDataCollection> bladeCenterCollectionList = null;
		List<AbstractDataCollection> bladeCenterPowerDomainCollectionList = null;

		CMEPollingHelper pollingData = new CMEPollingHelper();

		// A null bean means the subsystem returned no data. Each value is also skipped on -1, so a
		// missing reading leaves the previous value on the chassis.
		SubsystemPowerDataBean subSystemPowerDataBean = commProvider.loadCoolingSubsystemPowerData(timeStop);
		if(subSystemPowerDataBean != null){
			if( subSystemPowerDataBean.getAvgPowerData() != -1 )
				bladeCenter.setCoolingAvgInputPower( subSystemPowerDataBean.getAvgPowerData() );

			if( subSystemPowerDataBean.getMaxPowerData() != -1 )
				bladeCenter.setCoolingMaxInputPower( subSystemPowerDataBean.getMaxPowerData() );

			if( subSystemPowerDataBean.getMinPowerData() != -1 )
				bladeCenter.setCoolingMinInputPower( subSystemPowerDataBean.getMinPowerData() );

		}

		// The bean variable is reused, and each block reads only the bean returned just before it.
		subSystemPowerDataBean = commProvider.loadSwitchSubsystemPowerData(timeStop);
		if(subSystemPowerDataBean != null ) {
			if( subSystemPowerDataBean.getAvgPowerData() != -1 )
				bladeCenter.setSwitchAvgInputPower( subSystemPowerDataBean.getAvgPowerData() );

			if( subSystemPowerDataBean.getMaxPowerData() != -1 )
				bladeCenter.setSwitchMaxInputPower( subSystemPowerDataBean.getMaxPowerData() );

			if( subSystemPowerDataBean.getMinPowerData() != -1 )
				bladeCenter.setSwitchMinInputPower( subSystemPowerDataBean.getMinPowerData() );
		}

		subSystemPowerDataBean = commProvider.loadBladeSubsystemPowerData(timeStop);
		if(subSystemPowerDataBean != null ) {
			if( subSystemPowerDataBean.getAvgPowerData() != -1 )
				bladeCenter.setBladeAvgInputPower( subSystemPowerDataBean.getAvgPowerData() );

			if( subSystemPowerDataBean.getMaxPowerData() != -1 )
				bladeCenter.setBladeMaxInputPower( subSystemPowerDataBean.getMaxPowerData() );

			if( subSystemPowerDataBean.getMinPowerData() != -1 )
				bladeCenter.setBladeMinInputPower( subSystemPowerDataBean.getMinPowerData() );
		}

		// A failure here or in the later metric reads is only logged, and whatever the helper did
		// collect is still returned.
		processSuccess = processPowerDataFromConnection(pollingData, commProvider, timeStop);

		if(!processSuccess){
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Poll Power Blade Center Power Data failed!");
		}
		
		processSuccess = processEnvironmentDataFromConnection(pollingData, commProvider, timeStop);
		if(!processSuccess){
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Poll Power Blade Center Environment Data failed!");
		}
		
		if(_logger.isLoggable(Level.FINE)){
			_logger.fine("AirFlowCapable is:" + bladeCenter.getServerCapabilities().isAirFlowCapable());
		}

		// Air-flow metrics are read only when the chassis reports air-flow capability. Otherwise
		// the chassis collections hold only power and thermal data.
		if( ( bladeCenter.getServerCapabilities() != null )
			&& ( bladeCenter.getServerCapabilities().isAirFlowCapable() ) ){
				processSuccess = processAirFlowDataFromConnection(pollingData, commProvider, timeStop);
				if(!processSuccess){
					if(_logger.isLoggable(Level.WARNING))
						_logger.log(Level.WARNING, "Poll Power Blade Center Air Flow Data failed!");
				} 
		}

		List<AbstractDataCollection> totalColls = new ArrayList<AbstractDataCollection>();
		// Only collections keyed by the chassis moid or by a power-domain moid are taken from this
		// helper.
		bladeCenterCollectionList = pollingData.getMetricsCollectionListByMoidForInterval(bladeCenter.getMoid());
		if(!bladeCenterCollectionList.isEmpty())
			totalColls.addAll(bladeCenterCollectionList);

		// Each power domain is flagged as metering-capable and takes the chassis input and output
		// limits as its label power. These limits were set by processBladeCenterConfig earlier in
		// the same run.
		for( BladeCenterPowerDomain pd : bladeCenter.getBladeCenterPowerDomains() ) {
			if( !pd.getResourceCapabilities().isPowerMeteringCapable() ) {
				pd.getResourceCapabilities().setPowerMeteringCapable(true);
			}

			bladeCenterPowerDomainCollectionList = pollingData.getMetricsCollectionListByMoidForInterval(pd.getMoid());
			if(!bladeCenterPowerDomainCollectionList.isEmpty() )
				totalColls.addAll(bladeCenterPowerDomainCollectionList);

			// A limit of -1, meaning unknown, leaves the domain's label power unchanged. The cast
			// narrows the limit to int.
			if(bladeCenter.getInputPowerLimit() != -1 )
				pd.setLabelPowerIn((int) bladeCenter.getInputPowerLimit());
			if(bladeCenter.getOutputPowerLimit() != -1)
				pd.setLabelPowerOut((int) bladeCenter.getOutputPowerLimit());
		}
		_logger.exiting(CLASSNAME, "processBladeCenterMetrics");

		return totalColls;
	}

	/**
	 * Passes air-flow polling to the provider and returns false for a null provider or a failed
	 * poll.
	 */
	private boolean processAirFlowDataFromConnection(CMEPollingHelper pollingData, CommProviderCME commProvider, int timeStop){
		String methodName = "processAirFlowDataFromConnection";
		_logger.entering(CLASSNAME, "processAirFlowDataFromConnection");

		boolean pollSuccess = false;

		if(commProvider == null){
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "commProvider object is null.");
			return false;
		}

		pollSuccess = commProvider.processAirFlowMetrics(pollingData, timeStop);
		if ( !pollSuccess ) {
			if( _logger.isLoggable(Level.WARNING) ){
				_logger.log( Level.WARNING, "Can't get Air Flow from CIM" );
			}
		}
		_logger.exiting( CLASSNAME, "processAirFlowDataFromConnection" );
		return pollSuccess;
	}

	/**
	 * Refreshes the three per-chassis CIM caches over the chassis connection. The blade server
	 * cache is updated first, and its isUpdate result is passed to the power cap and power saver
	 * updates, so that order has to stay. Nothing runs when the provider is null or cannot
	 * connect.
	 */
	private void processPowerManagementForAllBlades( BladeCenter bladeCenter, CommProviderCME commProvider ) {

		String methodName = "processPowerManagementForAllBlades";
		_logger.entering(CLASSNAME, "processPowerManagementForAllBlades");
		boolean isUpdate;
		if( commProvider != null ) {
			if( commProvider.connect() ){
				//The per blade center caches are passed by reference to the comm provider,
				//which updates them in place

				long bcMoid = bladeCenter.getMoid();
				// Created on the first poll of a chassis and kept for later polls.
				if(!_totalBladeServerMap.containsKey(bcMoid)){
					_totalBladeServerMap.put(bcMoid, new HashMap<String, CIMInstance>());
				}

				isUpdate = commProvider.updateCachedAllBladeServers(_totalBladeServerMap.get(bcMoid));

				// The current-cap map and the range map are created together, and only when
				// neither exists yet for this chassis.
				if(!_bladeToCurrentPCapMap.containsKey(bcMoid) && !_bladeToPCapRangeMap.containsKey(bcMoid)){
					_bladeToCurrentPCapMap.put(bcMoid, new HashMap<String, CIMObjectPath>());
					_bladeToPCapRangeMap.put(bcMoid, new HashMap<String, ArrayList<CIMObjectPath>>());
				}
				commProvider.updateCachedPowerCappingRange(isUpdate, _bladeToCurrentPCapMap.get(bcMoid), _bladeToPCapRangeMap.get(bcMoid));

				if(!_bladeToPowerSaverMap.containsKey(bcMoid)){
					_bladeToPowerSaverMap.put(bcMoid, new HashMap<String, CIMObjectPath>());
				}
				// The power saver cache gets the same isUpdate flag as the power cap caches.
				commProvider.updateCachedPowerSaverMode(isUpdate, _bladeToPowerSaverMap.get(bcMoid));

			}
		}
	}


	/**
	 * Connects with the chassis provider, handles clock sync, and copies the redundancy mode,
	 * input and output power limits, allocated power and remaining power onto the chassis. Each
	 * changed value stores an event directly in the database. It returns true once connected,
	 * whatever readings were available, and false only when the provider is null or the connect
	 * fails. The provider is cast to CommProviderCME, so it must be one.
	 */
	private boolean processBladeCenterConfig(BladeCenter bladeCenter, CommProviderCIM commProvider, AemDBServiceI dbService, int timeStop) {
		String methodName = "processBladeCenterConfig";
		_logger.entering(CLASSNAME, "processBladeCenterConfig");
		if( commProvider != null && commProvider.connect() ) {

				// Clock sync is handled before capabilities are refreshed at the end of this
				// method.
				ClockSyncHandler.handleClockSync(bladeCenter, commProvider, dbService);

				ChassisPowerBean bladeCenterPowerInfo = ((CommProviderCME) commProvider).loadBladeCenterChassisPowerInfos();

				int powerRedundancyMode = ((CommProviderCME) commProvider).getPowerRedundancyMode();

				// A mode change raises an event only when both the old and the new mode are known.
				// A change from or to unknown is stored without an event.
				if(bladeCenter.getRedundancyMode().getMode() != powerRedundancyMode ){

					if(( powerRedundancyMode != RedundancyMode.UNKNOWN_REDUNDANCY_MODE.getMode() )
							&& ( bladeCenter.getRedundancyMode().getMode() != RedundancyMode.UNKNOWN_REDUNDANCY_MODE.getMode() )){
						//raise an event due to a redundancy change

						EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_REDUNDANCY_MODE_CHANGED", bladeCenter.getMoid() );
						eventData.setTextSubstitutionVariables( new String[] {bladeCenter.getName(), bladeCenter.getRedundancyMode().getAPIName(), RedundancyMode.convertToRedundancyMode( powerRedundancyMode ).getAPIName()} );
						dbService.addEventData(eventData);
					}
					bladeCenter.setRedundancyMode(RedundancyMode.convertToRedundancyMode(powerRedundancyMode));
				}

				// Input Power Limit from CIM
				int powerValue = bladeCenterPowerInfo.getInLabelPower();
				// -1 from CIM means the limit was not read, and the stored value is kept. An event
				// needs a known old value: if the stored value is -1 on the first poll and 4000 is
				// read, 4000 is stored with no event; a later read of 3600 raises an event
				// carrying 4000 and 3600.
				if ( powerValue  > -1 ) {
					if(( powerValue != bladeCenter.getInputPowerLimit()) && (-1 != bladeCenter.getInputPowerLimit())) {
						EventData eventData = EventDataDefaults.getEventData("EVENT_BLADE_CENTER_INPUT_POWER_LIMIT_CHANGED", bladeCenter.getMoid() );
						eventData.setTextSubstitutionVariables(new String[] { bladeCenter.getName(), String.valueOf(bladeCenter.getInputPowerLimit()),  String.valueOf(powerValue) });
						dbService.addEventData(eventData);
					}
					bladeCenter.setInputPowerLimit( powerValue );
					// The same reading also becomes the chassis input label power.
					bladeCenter.setLabelPowerIn(powerValue);
				}

				// Output Power Limit from CIM
				powerValue =  bladeCenterPowerInfo.getOutLabelPower();
				if (powerValue  > -1 ) {
					if(( powerValue != bladeCenter.getOutputPowerLimit()) && (-1 != bladeCenter.getOutputPowerLimit())) {
						EventData eventData = EventDataDefaults.getEventData("EVENT_BLADE_CENTER_OUTPUT_POWER_LIMIT_CHANGED", bladeCenter.getMoid() );
						eventData.setTextSubstitutionVariables(new String[] { bladeCenter.getName(), String.valueOf(bladeCenter.getOutputPowerLimit()),  String.valueOf(powerValue) });
						dbService.addEventData(eventData);
					}
					bladeCenter.setOutputPowerLimit( powerValue );
					bladeCenter.setLabelPowerOut(powerValue);
				} 

				// Allocated Power from CIM
				powerValue = bladeCenterPowerInfo.getAllocatedPower();
				// Allocated power and remaining power follow the same -1 rule and event rule as
				// the limits above.
				if (powerValue  > -1 ) {
					if(( powerValue != bladeCenter.getAllocatedPower()) && (-1 != bladeCenter.getAllocatedPower())) {
						EventData eventData = EventDataDefaults.getEventData("EVENT_BLADE_CENTER_ALLOCATED_POWER_CHANGED", bladeCenter.getMoid() );
						eventData.setTextSubstitutionVariables(new String[] { bladeCenter.getName(), String.valueOf(bladeCenter.getAllocatedPower()),  String.valueOf(powerValue) });
						dbService.addEventData(eventData);
					}
					bladeCenter.setAllocatedPower( powerValue );
				} 

				// Remaining Power from CIM
				powerValue = bladeCenterPowerInfo.getRemainingPower();
				if (powerValue  > -1 ) {
					if(( powerValue != bladeCenter.getRemainingPower()) && (-1 != bladeCenter.getRemainingPower())) {
						EventData eventData = EventDataDefaults.getEventData("EVENT_BLADE_CENTER_REMAINING_POWER_CHANGED", bladeCenter.getMoid() );
						eventData.setTextSubstitutionVariables(new String[] { bladeCenter.getName(), String.valueOf(bladeCenter.getRemainingPower()),  String.valueOf(powerValue) });
						dbService.addEventData(eventData);
					}
					bladeCenter.setRemainingPower( powerValue );
				} 

				// Runs after handleClockSync. For a resource that implements ClockSyncDetectorI,
				// processResourceCapabilities reads its clock-sync state.
				processResourceCapabilities( bladeCenter, commProvider );
				
				PollingQueueElement.setResourceData(bladeCenter);
				
				return true;
		}
		// Reached only when the provider is null or cannot connect, and none of the chassis values
		// above are touched.
		if(_logger.isLoggable(Level.WARNING))
			_logger.log(Level.WARNING, "CommProviderCME connect failed for " + bladeCenter.getName() + ":OID:" + bladeCenter.getMoid());
		return false;
	}

 

	/**
	 * Returns the blade server's collections, or null in any of these cases: the slot is null or
	 * empty, Util.isUnlockedMEP rejects the blade, the slot is not the blade's base slot, no
	 * provider is available, or the connect fails.
	 */
	private List<AbstractDataCollection> processBladeServerSlot( BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderCME commMM, AemDBServiceI aemDBService, int timeStop){
		String methodName = "processBladeServerSlot";
		_logger.entering(CLASSNAME, "processBladeServerSlot");

		TimeComparison timeCompare = new TimeComparison(CimUtils.getCIMPerformanceLogger(),
				"AEM performance trace:processBladeServerSlot", "_BCSERVERPOLLING", Level.FINE, Level.FINE);

		List<AbstractDataCollection> returnValue = null;

		if(bladeSlot != null){

			//get the ITE blade in this slot if one exists
			BladeServer bladeServer = (BladeServer) bladeSlot.getBlade();
			CommProviderCIM commProviderForBladeServer = null;

			// Comparing the blade's base slot moid with this slot means a blade that spans several
			// slots is polled once, from its base slot only.
			if(bladeServer != null) {

				//make sure the Management Processor is unlocked and the corresponding Slot Moid for the ITE is this slot
				if (Util.isUnlockedMEP(bladeServer) &&
						(bladeServer.getBaseSlotMoid() == bladeSlot.getMoid())) {

					//Create the appropriate comm provider for this blade instance.
					commProviderForBladeServer = (CommProviderCIM) CommProviderFactory.getCommProviderInstance(bladeServer);

					if(commProviderForBladeServer != null){

						// The chassis is set as the root resource on the blade's provider before
						// connecting.
						commProviderForBladeServer.setRootEmr(bladeCenter);

						if(commProviderForBladeServer.connect())
							returnValue = processBladeServer(bladeServer, commMM, commProviderForBladeServer, aemDBService, timeStop);
						else{
							if(_logger.isLoggable(Level.WARNING))
								_logger.log(Level.WARNING, "CommProviderCIM connect failed for ITE" + bladeServer.getName() + ":OID:" + bladeServer.getMoid());
						}

					}else{

						if(_logger.isLoggable(Level.WARNING))
							_logger.warning("Can not get the commProviderForBladeServer instance!");
					}
				}
			}
		}

		timeCompare.logSetEndTimeAndElapsedTime("AEM performance trace:processBladeServerSlot", Level.FINE, Level.FINE);
		_logger.exiting(CLASSNAME, "processBladeServerSlot");

		return returnValue;
	}

	/**
	 * Polls one blade server over its own connection. It reads config and change events, then CPU
	 * and memory subsystem power if supported, then power, thermal and CPU metrics, the
	 * last-polled time and power cap data. It returns the blade's collections together with those
	 * of its expansion and its parent slots. Change events are stored here in a separate
	 * collection and are not returned, and the blade connection is closed at the end.
	 */
	private List<AbstractDataCollection> processBladeServer(BladeServer bladeServer, CommProviderCME commMM, CommProviderCIM commProvider, AemDBServiceI aemDBService, int timeStop) {
		String methodName ="processBladeServer";
		_logger.entering(CLASSNAME, "processBladeServer");

		boolean processSuccess = false;

	 	long startProcessingTime = System.currentTimeMillis();

		List<EventData> events = new ArrayList<EventData>();

		// Both values are captured before processBladeServerConfig and setTimeLastPolled can
		// change them, because processPowerCapDataFromConnection needs the values from before this
		// poll.
		int origTimelastPolled = bladeServer.getTimeLastPolled();
		PowerCapSettings origPowerCapSettings = bladeServer.getPowerCapSettings();

		//get the current power cap settings from CIM
		PowerCapSettings newPowerCapSettings = commProvider.getPowerCapSettingsForBlade(commMM);
		// On a first poll with no stored settings, the freshly read settings are used as the
		// baseline.
		if(origPowerCapSettings == null) 
			origPowerCapSettings = newPowerCapSettings;

		//The commProvider tied to the blade server is used here to process its config and metrics
		processSuccess = processBladeServerConfig(bladeServer, commMM, commProvider, newPowerCapSettings, aemDBService, events);
		if(!processSuccess){
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Poll Power Blade Server Config Data failed!");
		}

		List<AbstractDataCollection> dataCollectionList = null;
		CMEPollingHelper pollingData = new CMEPollingHelper();
		
		// When the blade reports subsystem management capability, the provider must be an IMM
		// provider, or the cast throws ClassCastException. A -1 value in either bean leaves the
		// stored value in place.
		if(bladeServer.getServerCapabilities().isSubsystemManagementCapable()) {
			//get the CPU subsystem bean
			SubsystemPowerDataBean cpuSubsystemPowerDataBean = ((CommProviderIMM)commProvider).loadCPUSubsystemPowerData(timeStop);

			if( cpuSubsystemPowerDataBean != null ) {
				//Set the CPU's average input power
				if( cpuSubsystemPowerDataBean.getAvgPowerData() != -1 )
					bladeServer.setCPUAvgInputPower( cpuSubsystemPowerDataBean.getAvgPowerData() );
				//Set the CPU's min input power
				if( cpuSubsystemPowerDataBean.getMinPowerData() != -1 )
					bladeServer.setCPUMinInputPower( cpuSubsystemPowerDataBean.getMinPowerData() );
				//Set the CPU's max input power
				if( cpuSubsystemPowerDataBean.getMaxPowerData() != -1 )
					bladeServer.setCPUMaxInputPower( cpuSubsystemPowerDataBean.getMaxPowerData() );
			}

			//get the memory subsystem bean
			SubsystemPowerDataBean memSubsystemPowerDataBean = ((CommProviderIMM)commProvider).loadMemorySubsystemPowerData(timeStop);

			if( memSubsystemPowerDataBean != null ) {
				//Set the memory's average input power
				if( memSubsystemPowerDataBean.getAvgPowerData() != -1 )
					bladeServer.setMemAvgInputPower( memSubsystemPowerDataBean.getAvgPowerData() );
				//Set the memory's min input power
				if( memSubsystemPowerDataBean.getMinPowerData() != -1 )
					bladeServer.setMemMinInputPower( memSubsystemPowerDataBean.getMinPowerData() );
				//Set the memory's max input power
				if( memSubsystemPowerDataBean.getMaxPowerData() != -1 )
					bladeServer.setMemMaxInputPower( memSubsystemPowerDataBean.getMaxPowerData() );
			}

		}

		// Power, thermal and CPU metrics all go into the same helper. Each failure is only logged.
		processSuccess = processPowerDataFromConnection(pollingData, commProvider, timeStop);
		if(!processSuccess){
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Poll Power Blade Server Power Data failed!");
		}
		
		processSuccess = processEnvironmentDataFromConnection(pollingData, commProvider, timeStop);
		if(!processSuccess){
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Poll Power Blade Server Environment Data failed!");
		}
		
		processSuccess = processCPUDataFromConnection(pollingData, commProvider, timeStop);
		if(!processSuccess){
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Poll Power Blade Server CPU Data failed!");
		}
		
		// Set after the metric reads so that it reflects the newest sample. A value of -1 keeps
		// the old time.
		if(-1 != commProvider.getLastPollTimeFromMetricSample())
			bladeServer.setTimeLastPolled(commProvider.getLastPollTimeFromMetricSample());
		else {
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Last timestamp of metrics could not be retrieved via commProvider for " + bladeServer.getName() + ":OID:" + bladeServer.getMoid());
		}

		
		// Uses the settings and last-polled time captured at the start, not the ones just updated.
		processSuccess = processPowerCapDataFromConnection(pollingData, commProvider, origPowerCapSettings, origTimelastPolled);

		if(!processSuccess){
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Poll Power Blade Server Power Capping Data failed!");
		}
		
		// A null list skips the expansion and the parent-slot steps, and null is returned.
		dataCollectionList = pollingData.getMetricsCollectionListByMoidForInterval(bladeServer.getMoid());
		if(dataCollectionList != null) {
			Expansion expansion = bladeServer.getExpansion();
			// The expansion shares the blade's last-polled time and is flagged as metered before
			// it is polled.
			if(expansion != null) {	
				expansion.setTimeLastPolled(bladeServer.getTimeLastPolled());
				//to flag the expansion to have power metering capability
				expansion.getResourceCapabilities().setPowerMeteringCapable(true);
				List<AbstractDataCollection> expansionValue = processExpansion(expansion,commProvider, aemDBService, timeStop);
				// no data when the expansion could not be handled
				if(expansionValue != null)
					dataCollectionList.addAll(expansionValue);
			}else if(_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "Do not have expansion");

			// Adds the slot-keyed collections written into this helper for every parent slot, so a
			// blade spanning several slots brings the data of all its slots.
			for(Long slotMoid: bladeServer.getParentSlotMoids()){
				dataCollectionList.addAll(pollingData.getMetricsCollectionListByMoidForInterval(slotMoid));

			}
		}

		if(_logger.isLoggable(Level.INFO)) {
				// Elapsed milliseconds are divided by 1000 with integer division, so 2500 ms logs
				// as 2 seconds. The sample time is in seconds and is scaled by 1000L for Date.
				_logger.info("Process CIM Requests in Blade Server " + bladeServer.getName() + ":" + bladeServer.getMoid() + " COST time is :" + ( System.currentTimeMillis()-startProcessingTime ) / 1000 + " seconds");
				if( -1 != commProvider.getLastPollTimeFromMetricSample() )
					_logger.info("Last Poll Time From Metric Sample is: " + new Date( commProvider.getLastPollTimeFromMetricSample() * 1000L ).toString() );
		}


		// Each event is filed under the AbstractData for its polling type, and that data object is
		// created the first time its type appears. Two events of the same type share one data
		// object.
		if( ( events != null ) && ( !events.isEmpty() ) ) {
			AbstractDataCollection eventsDataCollection = new AbstractDataCollection();
			eventsDataCollection.setMoid( bladeServer.getMoid() );
			eventsDataCollection.setTimeStart( bladeServer.getTimeLastPolled() );
			// -1 means the blade has no last-polled time, so the start falls back to timeStop - 1.
			// For example, timeStop 1000 gives 999, while the stop time stays as read.
			if(  -1 == eventsDataCollection.getTimeStart() ){
				eventsDataCollection.setTimeStart( timeStop - 1 );
			}
			eventsDataCollection.setTimeStop( bladeServer.getTimeLastPolled() );
			
			for( EventData event : events ) {
				AbstractData.AbstractDataType eventDataType = event.getPollingType();
				AbstractData eventData = eventsDataCollection.getData(  eventDataType );
				if( eventData == null ) {
					eventData = AbstractDataFactory.createInstance( eventDataType );
					eventsDataCollection.addData( eventData );
				}
				eventData.addEvent(event);
			}
			// Events are stored immediately in their own call instead of joining the returned
			// list.
			aemDBService.addPollingData( eventsDataCollection );
		}

		// Closes the blade connection opened in processBladeServerSlot after all reads, including
		// the expansion, are done.
		commProvider.disconnect();
		
		_logger.exiting(CLASSNAME, "processBladeServer");

		return dataCollectionList;
	}

	/**
	 * Sets standby power and label power on the expansion and polls its inlet temperature,
	 * returning collections keyed by the expansion's moid. Only an IMM provider can do this. Any
	 * other provider returns null, and the caller then skips the expansion.
	 */
	private List<AbstractDataCollection> processExpansion(Expansion expansion, CommProviderCIM commProvider, AemDBServiceI aemDBService, int timeStop) {
		String methodName ="processExpansion";
		_logger.entering(CLASSNAME, "processExpansion");
		
		List<AbstractDataCollection> dataCollectionList = null;

		boolean processSuccess = false;
		
		CMEPollingHelper pollingData = new CMEPollingHelper();

		if(commProvider instanceof CommProviderIMM){
			CommProviderIMM commProviderIMM = (CommProviderIMM) commProvider;

			// A value of -1 from either getter means the reading is unavailable, and the expansion
			// keeps its current value.
			int expansionStandbyPower = commProviderIMM.getExpansionStandbyPower();
			int expansionLabelPower = commProviderIMM.getExpansionLabelPower(); 

			if(expansionStandbyPower != -1)
				expansion.setInputStandbyPower(expansionStandbyPower);
			else {
				if(_logger.isLoggable(Level.WARNING))
					_logger.warning("Could not get standby power for Expansion " + expansion.getMoid());
			}
			if(expansionLabelPower != -1) 
				expansion.setLabelPowerIn(expansionLabelPower);
			else {
				if(_logger.isLoggable(Level.WARNING))
					_logger.warning("Could not get label power for Expansion " + expansion.getMoid());
			}
			
			 // Replaces the expansion's capabilities with a fresh set in which this code turns on
			 // power metering only.
			 ResourceCapabilities newCapabilities = new ResourceCapabilities(expansion.getMoid());
			 newCapabilities.setPowerMeteringCapable(true);
			 expansion.setResourceCapabilities(newCapabilities);
			
			processSuccess = processExpansionInletTemp(expansion, pollingData, commProviderIMM, timeStop);
			if(!processSuccess){
				if(_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "Poll Power Blade x Server Expansion Environment Data failed!");
				}
			
			dataCollectionList = pollingData.getMetricsCollectionListByMoidForInterval(expansion.getMoid());
		}else{
			if(_logger.isLoggable(Level.WARNING))
				_logger.warning("The commProvider is not the CommProviderIMM instance, need CommProviderIMM to handle the expansion");
		}

		return dataCollectionList;

	}

	/**
	 * Reads auxiliary power, label power, nominal CPU speed, power cycle count and limit, and IPL
	 * time from the blade. Each known value is stored, and an event goes into events when the
	 * stored value was known and differs. It then refreshes capabilities and the power cap and
	 * power saver settings. The method ends by returning true, and a missing reading is only
	 * logged.
	 */
	private boolean processBladeServerConfig(BladeServer bladeServer, CommProviderCME commProviderCME, CommProviderCIM commProvider, PowerCapSettings newPowerCapSettings, AemDBServiceI aemDBService, List<EventData> events) {

		String methodName = "processBladeServerConfig";
		_logger.entering(CLASSNAME, "processBladeServerConfig");

		ClockSyncHandler.handleClockSync(bladeServer, commProvider, aemDBService);

		//Get Auxiliary power from CIM
		int auxPower = commProvider.getAuxPower();
		// Auxiliary power sets both the auxiliary power and the input standby power, and the
		// change check compares it with the standby value.
		if( auxPower != -1 ) {
			//Test to see if the data has changed
			if (( auxPower != bladeServer.getInputStandbyPower() ) && ( -1 != bladeServer.getInputStandbyPower() ) ){
				//EVENT_BLADE_STANDY_POWER_CHANGED	info
				EventData eventData = EventDataDefaults.getEventData("EVENT_BLADE_STANDY_POWER_CHANGED", bladeServer.getMoid() );
				eventData.setTextSubstitutionVariables( new String[] {bladeServer.getName(), String.valueOf(bladeServer.getInputStandbyPower() ), String.valueOf(auxPower) } );
				events.add(eventData);
			}

			//Set the auxiliary power value
			bladeServer.setAuxiliaryPower( auxPower );
			//Set the input standby power value
			bladeServer.setInputStandbyPower( auxPower );
		} else {
			if( _logger.isLoggable( Level.WARNING ) ){
				_logger.warning( "Could not get auxiliary power for " + bladeServer.getName() );
			}
		}

		// Get Label Power from CIM
		int labelPower = commProvider.getLabelPower(); 
		if( labelPower != -1) {
			//Check to see if the data has changed
			if (( labelPower != bladeServer.getLabelPowerIn() ) && ( -1 != bladeServer.getLabelPowerIn() ) ){
				//EVENT_BLADE_NAMEPLATE_POWER_CHANGED info
				EventData eventData = EventDataDefaults.getEventData("EVENT_BLADE_NAMEPLATE_POWER_CHANGED", bladeServer.getMoid() );
				eventData.setTextSubstitutionVariables( new String[] {bladeServer.getName(), String.valueOf(bladeServer.getLabelPowerIn() ), String.valueOf(labelPower) } );
				events.add(eventData);
			}

			//Set the label power
			bladeServer.setLabelPowerIn(labelPower);
		} else {
			if( _logger.isLoggable( Level.WARNING ) ){
				_logger.warning( "Could not get the label power for " + bladeServer.getName() );
			}
		}

		//Get Nominal CPU Speed from CIM
		short nominalCPUSpeed = commProvider.getNominalCPUSpeed();
		if(nominalCPUSpeed != -1) {
			//Check to see if the data has changed
			if (( nominalCPUSpeed != bladeServer.getNominalCPUSpeed() ) && ( -1 != bladeServer.getNominalCPUSpeed() ) ){
				//EVENT_BLADE_NOMINAL_CPU_CHANGED info
				EventData eventData = EventDataDefaults.getEventData("EVENT_BLADE_NOMINAL_CPU_CHANGED", bladeServer.getMoid() );
				eventData.setTextSubstitutionVariables( new String[] {bladeServer.getName(), String.valueOf(bladeServer.getNominalCPUSpeed() ), String.valueOf(nominalCPUSpeed) } );
				events.add(eventData);
			}

			//Set the nominal cpu speed
			bladeServer.setNominalCPUSpeed(nominalCPUSpeed);
		} else
			if( _logger.isLoggable( Level.WARNING ) )
				_logger.warning("Could not get the nominal cpu speed for " + bladeServer.getName());
		
		//Get Power Cycle information from CIM.  Information included is power cycle count, power cycle limit, and current IPL time.
		PowerCycleBean cycleInfos = commProvider.loadPowerCycleInfos();
		// The cycle count, cycle limit and IPL time follow the same rule as the values above: -1
		// from CIM keeps the stored value, and an event is raised only when the stored value was
		// not -1.
		if(cycleInfos.getPowerCycleCount() != -1) {
			if ((cycleInfos.getPowerCycleCount() != bladeServer.getProcessorPowerCycleCount() && (-1 != bladeServer.getProcessorPowerCycleCount()))) {
				//EVENT_BLADE_POWER_CYCLE_COUNT_CHANGED info
				EventData eventData = EventDataDefaults.getEventData("EVENT_BLADE_POWER_CYCLE_COUNT_CHANGED", bladeServer.getMoid() );
				eventData.setTextSubstitutionVariables( new String[] {bladeServer.getName(), String.valueOf(bladeServer.getProcessorPowerCycleCount()), String.valueOf(cycleInfos.getPowerCycleCount()) } );
				events.add(eventData);
			}
			bladeServer.setProcessorPowerCycleCount(cycleInfos.getPowerCycleCount());

		} else {
			if( _logger.isLoggable( Level.WARNING ) ){
				_logger.warning("Could not get the power cycle count for " + bladeServer.getName() );	
			}
		}

		if(cycleInfos.getPowerCycleCountLimit() != -1) {
			if ((cycleInfos.getPowerCycleCountLimit() != bladeServer.getProcessorPowerCycleLimit()) && ( -1 != bladeServer.getProcessorPowerCycleLimit() ) ) {
				//EVENT_BLADE_POWER_CYCLE_LIMIT_CHANGED
				EventData eventData = EventDataDefaults.getEventData("EVENT_BLADE_POWER_CYCLE_LIMIT_CHANGED", bladeServer.getMoid() );
				eventData.setTextSubstitutionVariables( new String[] {bladeServer.getName(), String.valueOf(bladeServer.getProcessorPowerCycleLimit()), String.valueOf(cycleInfos.getPowerCycleCountLimit()) } );
				events.add(eventData);
			}

			bladeServer.setProcessorPowerCycleLimit(cycleInfos.getPowerCycleCountLimit());

		} else {
			if( _logger.isLoggable( Level.WARNING ) )
				_logger.warning("Could not get the power cycle limit for " + bladeServer.getName());
		}

		if(cycleInfos.getAverageTime() != -1) {

			if ((cycleInfos.getAverageTime() != bladeServer.getIPLTime()) && (-1 != bladeServer.getIPLTime() ) ) {

				//EVENT_BLADE_IPLTIME_CHANGED
				EventData eventData = EventDataDefaults.getEventData("EVENT_BLADE_IPLTIME_CHANGED", bladeServer.getMoid() );
				eventData.setTextSubstitutionVariables( new String[] {bladeServer.getName(), String.valueOf(bladeServer.getIPLTime()), String.valueOf(cycleInfos.getAverageTime()) } );
				events.add(eventData);
			}

			bladeServer.setIPLTime(cycleInfos.getAverageTime());

		} else {
			if( _logger.isLoggable( Level.WARNING ) )
				_logger.warning("Could not get IPL time for " + bladeServer.getName());
		}

		// Runs before updateBladeServerPCapAndSaver, which reads the server capability flags.
		processResourceCapabilities(bladeServer, commProvider);


		updateBladeServerPCapAndSaver(bladeServer, commProviderCME, commProvider, newPowerCapSettings, events);

		return true;
	}

	/**
	 * This method updates the server capabilities state for the resource after retrieving
	 * it from the comm provider instance passed in the commProvider
	 * 
	 * @param emr
	 * @param commProvider
	 */
	private void processResourceCapabilities( EnergyManagedResource emr, CommProviderCIM commProvider ) {

		// Reads capabilities into a new object. The new object is installed only when the provider
		// call succeeds and its result differs from the current capabilities; on failure the old
		// capabilities stay.
		ServerCapabilities oldCapabilities = emr.getServerCapabilities();
		ServerCapabilities newCapabilities = new ServerCapabilities(emr.getMoid());

		boolean returnStatus = commProvider.processServerCapable( newCapabilities );

		if(emr.getType() == ResourceType.BLADE_SERVER) {
			//for a blade server the power capping set capability is kept from the known capabilities
			newCapabilities.setPowerCappingSetCapable(oldCapabilities.isPowerCappingSetCapable());
		}

		if( returnStatus ) {
			// For a clock-sync-aware resource whose current support level is SUPPORTED, the detail
			// shows whether its clock is still being synchronized with the management server.
			if( emr instanceof ClockSyncDetectorI && oldCapabilities.getSupportLevel() == SupportLevel.SUPPORTED ){
				
				if( !((ClockSyncDetectorI) emr).isClockInSyncWithManagementServer() ){
					newCapabilities.setSupportLevelDetails(SupportLevelDetails.SYNCHRONIZING_SUPPORT);
				}else{
					newCapabilities.setSupportLevelDetails(SupportLevelDetails.NONE);
				}
			}
			// A new object is set only when the capabilities actually changed.
			if (!newCapabilities.equals( oldCapabilities ) ) {
				emr.setResourceCapabilities( newCapabilities );
			}
		}
	}

	/**
	 * Passes expansion inlet temperature polling to the IMM provider and returns false for a null
	 * provider or a failed poll.
	 */
	protected boolean processExpansionInletTemp(Expansion expansion, CMEPollingHelper pollingData, CommProviderIMM cpIMM, int timeStop){
		String methodName = "processExpansionInletTemp";
		_logger.entering(CLASSNAME, "processExpansionInletTemp");
		boolean pollSuccess = false;
		if(cpIMM == null){
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderCIM object is null.");
			return false;
		}

		pollSuccess = cpIMM.processExpansionInletTemp(expansion, pollingData, timeStop);
		if ( !pollSuccess ) {
			if( _logger.isLoggable(Level.WARNING) ){
				_logger.log( Level.WARNING, "Can't get inlet temperature data from CIM for expansion " +  expansion);
			}
		}
		
		_logger.exiting( CLASSNAME, "processExpansionInletTemp" );
		return pollSuccess;
	}

	/**
	 * Passes CPU metric polling to the provider. A null provider returns false without a call.
	 */
	protected boolean processCPUDataFromConnection(CMEPollingHelper pollingData, CommProviderCIM cpCIM, int timeStop){
		String methodName = "processCPUDataFromConnection";
		_logger.entering(CLASSNAME, "processCPUDataFromConnection");
		boolean pollSuccess = false;
		if(cpCIM == null){
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderCIM object is null.");
			return false;
		}

		pollSuccess = cpCIM.processCPUMetrics(pollingData, timeStop);
		if ( !pollSuccess ) {
			if( _logger.isLoggable(Level.WARNING) ){
				_logger.log( Level.WARNING, "Can't get CPU Data from CIM" );
			}
		}
		
		_logger.exiting( CLASSNAME, "processCPUDataFromConnection" );
		return pollSuccess;

	}


	/**
	 * Passes power metric polling to the provider and returns false for a null provider or a
	 * failed poll.
	 */
	protected boolean processPowerDataFromConnection(CMEPollingHelper pollingData, CommProviderCIM cpCIM, int timeStop){

		String methodName = "processPowerDataFromConnection";
		_logger.entering(CLASSNAME, "processPowerDataFromConnection");
		boolean pollSuccess = false;
		
		if(cpCIM == null){
			
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderCIM object is null");
			return false;
		}

		pollSuccess = cpCIM.processPowerMetrics(pollingData, timeStop);
		if ( !pollSuccess ) {
			if( _logger.isLoggable(Level.WARNING) ){
				_logger.log( Level.WARNING, "Can't get Power Data from CIM" );
			}
		}
		_logger.exiting( CLASSNAME, "processPowerDataFromConnection" );
		return pollSuccess;
	}

	/**
	 * Passes thermal metric polling to the provider. A null provider returns false without a call.
	 */
	protected boolean processEnvironmentDataFromConnection(CMEPollingHelper pollingData, CommProviderCIM cpCIM, int timeStop){

		String methodName = "processEnvironmentDataFromConnection";
		_logger.entering(CLASSNAME, "processEnvironmentDataFromConnection");
		boolean pollSuccess = false;
		if(cpCIM == null){
			
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderCIM object is null");
			return false;
		}

		pollSuccess = cpCIM.processThermalMetrics(pollingData, timeStop);
		if ( !pollSuccess ) {
			if( _logger.isLoggable(Level.WARNING) ){
				_logger.log( Level.WARNING, "Can't get Thermal Data from CIM" );
			}
		}

		_logger.exiting( CLASSNAME, "processEnvironmentDataFromConnection" );
		return pollSuccess;
	}

	/**
	 * pCapSettings and origTimelastPolled hold the values from before this poll, as captured by
	 * processBladeServer.
	 */
	protected boolean processPowerCapDataFromConnection(CMEPollingHelper pollingData, CommProviderCIM cpCIM, PowerCapSettings pCapSettings, int origTimelastPolled){

		String methodName = "processPowerCapDataFromConnection";
		_logger.entering(CLASSNAME, "processPowerCapDataFromConnection");
		boolean pollSuccess = false;
		
		if(cpCIM == null){
			if(_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderCIM object is null");
			return false;
		}

		pollSuccess = cpCIM.processPowerCapData(pollingData, pCapSettings, origTimelastPolled);
		if ( !pollSuccess ) {
			if( _logger.isLoggable(Level.WARNING) ){
				_logger.log( Level.WARNING, "Can't get Power Cap Data from CIM" );
			}
		}

		_logger.exiting( CLASSNAME, "processPowerCapDataFromConnection" );
		return pollSuccess;
	}


	/**
	 * Compares the stored power cap and power saver settings with fresh readings and appends an
	 * informational event to events for each difference, which the caller stores. Cap checks run
	 * only for blades that can set caps. Saver checks run only when at least one of the four saver
	 * or boost capabilities is present.
	 */
	private void updateBladeServerPCapAndSaver(BladeServer bladeServer, CommProviderCME commProviderCME, CommProviderCIM commProvider, PowerCapSettings newPowerCapSettings, List<EventData> events) {

		EventData event;
		
		long moid = bladeServer.getMoid();
		String name = bladeServer.getName();

		/* pcap */
		//check to see if this blade server is capable of power capping set
		if(bladeServer.getServerCapabilities().isPowerCappingSetCapable()){

			PowerCapSettings oldPowerCapSettings = bladeServer.getPowerCapSettings();

			// A null reading or equal settings skips every cap event and keeps the stored
			// settings.
			if(( newPowerCapSettings != null) && !oldPowerCapSettings.equals(newPowerCapSettings)) {

				//test for additions
				if(!oldPowerCapSettings.isEnabled() && newPowerCapSettings.isEnabled()) {

					//EVENT_AME_POWER_CAPPING_ADDED informational
					event	= EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_ADDED", moid );
					event.setTextSubstitutionVariables( new String[] {name} );
					events.add(event);
				}

				//test for removals
				if(oldPowerCapSettings.isEnabled() && !newPowerCapSettings.isEnabled()) {

					//EVENT_AME_POWER_CAPPING_REMOVED informational
					event	= EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_REMOVED", moid );
					event.setTextSubstitutionVariables( new String[] {name} );
					events.add(event);
				}

				//test for changes in PCap
				if(oldPowerCapSettings.isEnabled()) {

					// A change in the cap value is reported only when capping was already enabled
					// before.
					int oldPcap = oldPowerCapSettings.getPCap();
					int newPcap = newPowerCapSettings.getPCap();

					// -1 on either side means unknown and suppresses the event. Example: old 300 W
					// and new 280 W give an event with 300, 280 and both values converted to BTU
					// per hour, truncated to int by the cast.
					if(( oldPcap != -1 ) && ( newPcap != -1 ) ) {
						if(oldPcap != newPcap ) {

							int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(oldPcap);
							int newAsBTU = (int) DataConverter.convertWattsToBTUHours(newPcap);

							//EVENT_AME_PCAP_CHANGED informational
							event	= EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", moid );
							event.setTextSubstitutionVariables( new String[] {name, Integer.toString(oldPcap), Integer.toString(newPcap), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) } );
							events.add(event);
						}
					}
				}

				//test for changes in PCapMin
				if(( oldPowerCapSettings.getPCapMin() != -1 ) && ( newPowerCapSettings.getPCapMin() != -1 ) ) {

					// Changes in the minimum, maximum and soft minimum are reported whether
					// capping is enabled or not, under the same -1 rule.
					if(oldPowerCapSettings.getPCapMin() != newPowerCapSettings.getPCapMin()) {
						//EVENT_AME_PCAP_MIN_CHANGED informational

						int oldAsBTU = (int) DataConverter.convertWattsToBTUHours( oldPowerCapSettings.getPCapMin() );
						int newAsBTU = (int) DataConverter.convertWattsToBTUHours( newPowerCapSettings.getPCapMin() );

						event	= EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED", moid );
						event.setTextSubstitutionVariables( new String[] {name, Integer.toString(oldPowerCapSettings.getPCapMin()), Integer.toString(newPowerCapSettings.getPCapMin()), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) } );
						events.add(event);
					}
				}

				//test for changes in PCapMax
				if(( oldPowerCapSettings.getPCapMax() != -1 ) && ( newPowerCapSettings.getPCapMax() != -1 ) ) {

					if(oldPowerCapSettings.getPCapMax() != newPowerCapSettings.getPCapMax()) {
						//EVENT_AME_PCAP_MAX_CHANGED informational
						int oldAsBTU = (int) DataConverter.convertWattsToBTUHours( oldPowerCapSettings.getPCapMax() );
						int newAsBTU = (int) DataConverter.convertWattsToBTUHours( newPowerCapSettings.getPCapMax() );

						event	= EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED", moid );
						event.setTextSubstitutionVariables( new String[] {name, Integer.toString(oldPowerCapSettings.getPCapMax()), Integer.toString(newPowerCapSettings.getPCapMax()), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) } );
						events.add(event);
					}
				}


				//test for changes in PCapSoftMin
				if(( oldPowerCapSettings.getPCapSoftMin() != -1 ) && ( newPowerCapSettings.getPCapSoftMin() != -1 ) ) {
					if(oldPowerCapSettings.getPCapSoftMin() != newPowerCapSettings.getPCapSoftMin()) {
						//EVENT_AME_SOFT_PCAP_MIN_CHANGED informational
						int oldAsBTU = (int) DataConverter.convertWattsToBTUHours( oldPowerCapSettings.getPCapSoftMin() );
						int newAsBTU = (int) DataConverter.convertWattsToBTUHours( newPowerCapSettings.getPCapSoftMin() );

						event	= EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED", moid );
						event.setTextSubstitutionVariables( new String[] {name, Integer.toString(oldPowerCapSettings.getPCapSoftMin()), Integer.toString(newPowerCapSettings.getPCapSoftMin()), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) } );
						events.add(event);
					}
				}

				// The new settings replace the stored object only when they differ from it.
				bladeServer.setPowerCapSettings( newPowerCapSettings );
			}
		}



		/* power saving */
		if( bladeServer.getServerCapabilities().isPowerSaverCapable()
				|| bladeServer.getServerCapabilities().isPowerSaverOSControlledCapable()
				|| bladeServer.getServerCapabilities().isPowerSavingsCapable()
				|| bladeServer.getServerCapabilities().isPerfBoostCapable() ) {

			PowerSaverSettings oldPowerSaving = bladeServer.getPowerSaverSettings();

			// Read through the chassis provider that was passed in. A null result means no reading
			// and no events.
			PowerSaverSettings newPowerSaving = commProvider.getPowerSaverSettingsForBlade(commProviderCME);
			// Static saver, dynamic saver and performance boost are each checked for switching on
			// and switching off. A flag that is the same in old and new raises nothing.
			if (( newPowerSaving != null ) && !oldPowerSaving.equals( newPowerSaving ) ) {

				//test for Static SWITCH ON
				if(!oldPowerSaving.isStaticPowerSaverEnabled() && newPowerSaving.isStaticPowerSaverEnabled()) {

					//EVENT_AME_POWER_SAVER_SWITCHED_ON informational
					if( _logger.isLoggable( Level.INFO ) ){
						_logger.log( Level.INFO, "Static power saver enabled." );
					}
					event	= EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_ON", moid );
					event.setTextSubstitutionVariables( new String[] {name} );
					events.add(event);
				}

				//test for Static SWITCH OFF
				if(oldPowerSaving.isStaticPowerSaverEnabled() && !newPowerSaving.isStaticPowerSaverEnabled()) {

					//EVENT_AME_POWER_SAVER_SWITCHED_OFF informational
					if( _logger.isLoggable( Level.INFO ) ){
						_logger.log( Level.INFO, "Static power saver disabled." );
					}
					event	= EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_OFF", moid );
					event.setTextSubstitutionVariables( new String[] {name} );
					events.add(event);
				}

				//test for Dynamic SWITCH ON
				if(!oldPowerSaving.isDynamicPowerSaverEnabled() && newPowerSaving.isDynamicPowerSaverEnabled()) {

					//EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON informational
					if( _logger.isLoggable( Level.INFO ) ){
						_logger.log( Level.INFO, "Dynamic power saver enabled." );
					}
					event	= EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON", moid );
					event.setTextSubstitutionVariables( new String[] {name} );
					events.add(event);
				}

				//test for Dynamic SWITCH OFF
				if(oldPowerSaving.isDynamicPowerSaverEnabled() && !newPowerSaving.isDynamicPowerSaverEnabled()) {

					//EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF informational
					if( _logger.isLoggable( Level.INFO ) ){
						_logger.log( Level.INFO, "Dynamic power saver disabled." );
					}
					event	= EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF", moid );
					event.setTextSubstitutionVariables( new String[] {name} );
					events.add(event);
				}

				//test for Dynamic Performance Boost Saving ON
				if(!oldPowerSaving.isPerformanceBoostEnabled() && newPowerSaving.isPerformanceBoostEnabled()) {

					//EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON informational
					if( _logger.isLoggable( Level.INFO ) ){
						_logger.log( Level.INFO, "Dynamic performance boost saver enabled." );
					}
					event	= EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON", moid );
					event.setTextSubstitutionVariables( new String[] {name} );
					events.add(event);
				}

				//test for Dynamic Performance Boost Savings OFF
				if(oldPowerSaving.isPerformanceBoostEnabled() && !newPowerSaving.isPerformanceBoostEnabled()) {

					//EVENT_AME_PERFORMANCE_BOOST_SWITCHED_OFF informational
					if( _logger.isLoggable( Level.INFO ) ){
						_logger.log( Level.INFO, "Dynamic performance boost saver disabled." );
					}
					event	= EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_OFF", moid );
					event.setTextSubstitutionVariables( new String[] {name} );
					events.add(event);
				}

				// The stored settings object is updated by calling setToMaster with the new
				// settings, not replaced through a setter as the power cap settings are above.
				oldPowerSaving.setToMaster(newPowerSaving);
			}
		}
	}	

}
