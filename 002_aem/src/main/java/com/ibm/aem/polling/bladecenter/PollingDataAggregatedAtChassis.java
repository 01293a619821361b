/*
 * Gathers the polled data of a BladeCenter chassis's slots into one collection per blade server,
 * blade module or non-server slot, and later hands those collections to the caller's polling list.
 * Callers first feed each slot through addPowerDataForBladeServer, addPowerDataForBladeModule or
 * addToNonServerSlots. Each of these records its owner once by moid and then either caches a new
 * collection in the shared moid table or sums the slot's values into the cached one, copying the
 * slot's events over with the owner's moid. Afterwards the add...ToPollingData methods walk the
 * recorded owners and append the cached collections; the server pass also merges expansion-slot
 * label power, capabilities, power saver and power cap settings and writes changed servers through
 * PollingQueueElement.setResourceData. Because addNonServersToPollingData can record further blade
 * modules, it must run before addBladeModulesToPollingData for those modules to be emitted.
 */
package com.ibm.aem.polling.bladecenter;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * There are cases in BladeCenters where polled data needs to
 * be aggregated at the chassis (power domain).
 * This class allows for caching of such aggregation.
 * Data is accumulated as all slots within the BladeCenter are handled.
 * At the end of polling, the add...ToPollingData methods add
 * the aggregated values for each blade server, blade module and
 * non-server slot to the polling data collection list.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PollingDataAggregatedAtChassis
{

	/**
	 * Standard class logger.
	 */
	private final static Logger _logger = Logger.getLogger("com.ibm.aem.polling");   
	 

    /* ****************************************************************
     CONSTANTS
     **************************************************************** */      
	private static final String CLASSNAME = "com.ibm.aem.polling.bladecenter.PollingDataAggregatedAtChassis";
	

    /* ****************************************************************
     MEMBERS
     **************************************************************** */      
	/**
	 * _bladeServers list the set of blade servers in this power domain.
	 * As slots are handled, if the slot is a blade server, it is added to the list
	 * unless it is already there.
	 */		
	private ArrayList<BladeServer> _bladeServers;

	/**
	 * _bladeModules list the set of blade modules in this power domain.
	 * As slots are handled, if the slot is a blade module, it is added to the list
	 * unless it is already there.
	 */		
	private ArrayList<BladeModule> _bladeModules;
	
	/**
	 * _pollingCollectionForMoids caches data for aggregating the 
	 * data for that moid (blade server, slot, etc.) The collection object 
	 * in the value is used to store and aggregation across slots values that 
	 * are combined to the chassis level.
	 */		
	private Hashtable<Long, AbstractDataCollection> _pollingCollectionForMoids;


	/**
	 * ArrayList containing slots which are not blade servers and which 
	 * the caller wants added at the chassis level.
	 */		
	private ArrayList<BladeCenterSlot> _nonServerSlots;
	
	/*
	 * Whether aggregating to power domains and chassis is allowed. Default is true.
	 */		
    private boolean _okayToAggregatePowerDomainsAndChassis;
	
    /* ****************************************************************
     METHODS
     **************************************************************** */      
	public PollingDataAggregatedAtChassis() 
	{    
		// All caches start empty, and nothing in this class clears them, so one instance holds the
		// aggregation for a single pass over a chassis.
		_bladeServers = new ArrayList<BladeServer>(); 
		_bladeModules = new ArrayList<BladeModule>();
		_pollingCollectionForMoids = new Hashtable<Long, AbstractDataCollection>();
		_nonServerSlots = new ArrayList<BladeCenterSlot>();
		_okayToAggregatePowerDomainsAndChassis = true;
	}  

    
	public boolean isOkayToAggregatePowerDomainsAndChassis()
	{
		return _okayToAggregatePowerDomainsAndChassis;
	}

	public void setOkayToAggregatePowerDomainsAndChassis(
			boolean setting)
	{
		_okayToAggregatePowerDomainsAndChassis = setting;
	}   

	

	/**
	 * Records the slot once, by moid, in the non-server list. The first collection seen for that
	 * moid is cached by reference, so later calls change the caller's first object. A later
	 * collection for the same moid adds only its DC average power and its DC power events into the
	 * cached collection; its other data types are not carried over.
	 */
	protected void addToNonServerSlots(
	   AbstractDataCollection powerDataSlot,
	   BladeCenterSlot bladeCenterSlot)
	{

		final String METHOD = "addToNonServerSlots";
		_logger.entering( CLASSNAME ,METHOD);  
	   
		/**
		 * First store the slot.
		 */
		BladeCenterSlot tempBCS = null;
		boolean found = false;
		// Linear scan that stops at the first slot with a matching moid, so a slot handled twice
		// is listed only once and keeps its first object.
		for (int i=0; i<_nonServerSlots.size() && false == found; i++)
		{
			tempBCS = _nonServerSlots.get(i);
			if (tempBCS.getMoid() == bladeCenterSlot.getMoid())
				found = true; 
		}
		if (!found)
			_nonServerSlots.add(bladeCenterSlot);		
		
		
		// The moid table is shared with the server and module paths, so each moid maps to exactly
		// one collection whatever kind of resource it belongs to.
		AbstractDataCollection tempADC = _pollingCollectionForMoids.get(bladeCenterSlot.getMoid());
		if (null == tempADC)
		{
			_pollingCollectionForMoids.put(bladeCenterSlot.getMoid(), powerDataSlot);
		}
		else
		{
			// Both the cached collection and the new one are expected to carry DC power-in data;
			// the casts and the calls below use them without null checks.
			DCPowerDataIn dcPowerFromColl = (DCPowerDataIn)
					tempADC.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
			
			DCPowerDataIn dcPowerFromNewSlotCollection = (DCPowerDataIn)
					powerDataSlot.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);			
			
			// Uses the -1/null rules of addValuesHandleUninitializedCase: for example, a cached
			// 120.0 and a new 80.0 give 200.0, while a cached -1 and a new 80.0 give 80.0.
			dcPowerFromColl.setAvgPower(addValuesHandleUninitializedCase(
					dcPowerFromColl.getAvgPower(), dcPowerFromNewSlotCollection.getAvgPower()));
			
			// The new slot's events are cloned onto the cached DC data with their moid set to the
			// cached collection's moid.
			addEventsFromSlot(dcPowerFromColl, dcPowerFromNewSlotCollection, 
					tempADC.getMoid(), bladeCenterSlot.getName());
			
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "Non-Server Slot -- " +
						"Collection for bladeCenterSlot moid " + bladeCenterSlot.getMoid() +
						" is: " + tempADC.toString());			
		}

	    _logger.exiting( CLASSNAME,METHOD );
	}




	/**
	 * Appends each non-server slot's cached collection in the order the slots were first recorded.
	 * Slots with no cached collection are skipped. For a slot whose blade is a blade module, the
	 * same collection is also folded into that module's aggregate, which adds the module to the
	 * module list used by addBladeModulesToPollingData.
	 */
	protected void addNonServersToPollingData(List<AbstractDataCollection> pollingDataCollectionList,
			AemDBServiceI aemDBService)
	{

		final String METHOD = "addNonServersToPollingData";
		_logger.entering( CLASSNAME ,METHOD);  
		
		
		for (int i=0; i < _nonServerSlots.size(); i++)
		{
			BladeCenterSlot bcSlot = _nonServerSlots.get(i);
			AbstractDataCollection tempADC = _pollingCollectionForMoids.get(bcSlot.getMoid());
			if (null != tempADC)
			{
				pollingDataCollectionList.add(tempADC);
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "Adding slot data for moid " + bcSlot.getMoid() +
						" of type " + bcSlot.getSlotType().toString() + 
						" = " + tempADC.toString());
				
				// The blade on a non-server slot is expected to be a blade module or null; any
				// other blade type would fail this cast.
				BladeModule theModule = (BladeModule)bcSlot.getBlade();
				if (null != theModule)
				{
					// Special case:  Nonserver slot but the blade attached to the slot is a
					// blade module.  Aggregate the slot data for that module as well.
					addPowerDataForBladeModule(bcSlot, 
							tempADC, 
							aemDBService);	
				}
			}
		}
	    _logger.exiting( CLASSNAME,METHOD );
	}
	
	

	/**
	 * Folds one slot's collection into the aggregate of the blade server returned by the slot's
	 * getBlade, so a server that spans several slots gets one call per slot. The first call for a
	 * server builds a new collection from copies of the slot values; later calls sum into it. CPU
	 * and power cap data are taken only when the two should... checks allow it, while DC power is
	 * taken from every slot. Each call also writes the server's time last polled.
	 */
	protected void addPowerDataForBladeServer(
	   BladeCenterSlot theSlot,
	   AbstractDataCollection powerDataSlot,
	   AemDBServiceI aemDBService)

	{

		final String METHOD = "addPowerDataForBladeServer";
		_logger.entering( CLASSNAME ,METHOD);  
	    	  
	    BladeServer bladeServer = (BladeServer)theSlot.getBlade();

	    /**
	     * Add this server to the list being maintained
	     * that is used to add data to the polling list.
	     */
	    addBladeServerToListInDomain(bladeServer);

	    
	    // The base slot always qualifies; another slot qualifies only when its AME handle is not
	    // -1 and it reports an average CPU above zero.
	    boolean includeCPUdataForSlot = shouldCPUdataForSlotBeAddedToServerAggregate(
	    		theSlot,
	    		bladeServer,
	    		powerDataSlot);

	    // The base slot always qualifies; another slot qualifies only when its AME handle is not
	    // -1 and it reports a power cap minimum above zero.
	    boolean includePowerCapDataForSlot = 
	    	shouldPowerCapDataForSlotBeAddedToServerAggregate(theSlot, bladeServer, powerDataSlot);
	    
	    
	    AbstractDataCollection collForServer = 
	    	_pollingCollectionForMoids.get(bladeServer.getMoid());
	    
		// The slot's CPU and power cap data may be absent; DC power-in data is expected to be
		// present, since it is dereferenced below without a null check.
		CPUData cpuDataSlot = (CPUData)powerDataSlot.getData(AbstractData.AbstractDataType.TYPE_CPU_DATA);

		DCPowerDataIn dcPowerSlot = (DCPowerDataIn)
			powerDataSlot.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
		
		PowerCapData powerCapDataSlot = (PowerCapData)
				powerDataSlot.getData(AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA);
		
		// No collection is cached yet, so this is the first slot seen for this server in the
		// current pass.
		if (null == collForServer)
	    {
	    	collForServer = new AbstractDataCollection();
	    	collForServer.setMoid(bladeServer.getMoid());
	    	// A start time of -1 marks a missing value; it is replaced by one less than the stop
	    	// time so the interval is not empty, for example a stop of 5000 gives a start of 4999.
	    	collForServer.setTimeStart(powerDataSlot.getTimeStart());
	    	if (collForServer.getTimeStart() == -1)
	    		collForServer.setTimeStart(powerDataSlot.getTimeStop() - 1);
	    	collForServer.setTimeStop(powerDataSlot.getTimeStop());	    	
	    	
	    	// A new CPUData is built rather than the slot's object being reused, so summing values
	    	// from later slots does not alter the slot's own data.
	    	if (null != cpuDataSlot && includeCPUdataForSlot)
	    	{
	    		CPUData cpuData = new CPUData();
	    		cpuData.setAverageCPU(cpuDataSlot.getAverageCPU());
	    		cpuData.setNominalCPU(cpuDataSlot.getNominalCPU());
		    	addEventsFromSlot(cpuData, cpuDataSlot, collForServer.getMoid(), bladeServer.getName());
	    		collForServer.addData(cpuData);	    		
	    	}
		    	
	    	// Missing max or min power falls back to the average, so a slot with an average of 150
	    	// and no max starts the server with a max of 150.
	    	DCPowerDataIn dcPower = new DCPowerDataIn();
    		dcPower.setAvgPower(dcPowerSlot.getAvgPower());
    		if (null != dcPowerSlot.getMaxPower())
    			dcPower.setMaxPower(dcPowerSlot.getMaxPower());
    		else
    			dcPower.setMaxPower(dcPowerSlot.getAvgPower());
    		if (null != dcPowerSlot.getMinPower())
    			dcPower.setMinPower(dcPowerSlot.getMinPower());
    		else
    			dcPower.setMinPower(dcPowerSlot.getAvgPower());
	    	addEventsFromSlot(dcPower, dcPowerSlot, collForServer.getMoid(), bladeServer.getName());
    		collForServer.addData(dcPower);	    		
    	
    		// Only the non-null cap fields are copied; the rest keep whatever a new PowerCapData
    		// holds.
    		if (null != powerCapDataSlot && includePowerCapDataForSlot)
    		{
    			PowerCapData powerCapData = new PowerCapData();    			    	
    			if (null != powerCapDataSlot.getPCap())
    				powerCapData.setPCap(powerCapDataSlot.getPCap());
    			
    			if (null != powerCapDataSlot.getPCapMax())
    				powerCapData.setPCapMax(powerCapDataSlot.getPCapMax());
    			
    			if (null != powerCapDataSlot.getPCapMin())
    				powerCapData.setPCapMin(powerCapDataSlot.getPCapMin());
    			
    			if (null != powerCapDataSlot.getPCapSoftMin())
    				powerCapData.setPCapSoftMin(powerCapDataSlot.getPCapSoftMin());
    			
    			addEventsFromSlot(powerCapData, powerCapDataSlot, collForServer.getMoid(), bladeServer.getName());
	    		collForServer.addData(powerCapData);	    		
    		
    		}
    		
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "Collection for bladeserver moid " + bladeServer.getMoid() +
					" is: " + collForServer.toString());			
			
			// The collection is cached only after it is fully built, so later slots of the same
			// server take the summing branch below.
			_pollingCollectionForMoids.put(bladeServer.getMoid(), collForServer);
		}
	    else
	    {
	   	// A collection already exists, so this slot is an additional slot of a multi-wide server,
	   	// or a repeat of a slot already handled.
	   	if (null != cpuDataSlot && includeCPUdataForSlot)
    	{
    		CPUData cpuDataFromColl = (CPUData)
			collForServer.getData(AbstractData.AbstractDataType.TYPE_CPU_DATA);
    		
    		// Earlier slots of this server contributed no CPU data (for example they failed the
    		// qualification check), so this slot's values start the aggregate.
    		if (null == cpuDataFromColl)
    		{
    	    	cpuDataFromColl = new CPUData();
        		cpuDataFromColl.setAverageCPU(cpuDataSlot.getAverageCPU());
        		cpuDataFromColl.setNominalCPU(cpuDataSlot.getNominalCPU());
    	    	addEventsFromSlot(cpuDataFromColl, cpuDataSlot, collForServer.getMoid(), bladeServer.getName());
    			collForServer.addData(cpuDataFromColl);	    		    			
    		}
    		else
    		{
    	    	// CPU values are added, not averaged: a cached average of 30 and a slot average of
    	    	// 20 give 50. A -1 on either side counts as uninitialized.
    	    	cpuDataFromColl.setAverageCPU(
    	    			addValuesHandleUninitializedCase(
    	    					cpuDataFromColl.getAverageCPU(), cpuDataSlot.getAverageCPU()));
    	    	cpuDataFromColl.setNominalCPU(
    	    			addValuesHandleUninitializedCase(
    	    					cpuDataFromColl.getNominalCPU(), cpuDataSlot.getNominalCPU()));
    	    	addEventsFromSlot(cpuDataFromColl, cpuDataSlot, collForServer.getMoid(), bladeServer.getName());   			
    		}
    	}

    		// The server's DC power data was created on the first slot, so it is expected to exist
    		// here.
    		DCPowerDataIn dcPowerFromColl = (DCPowerDataIn)
				collForServer.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
    		
    		dcPowerFromColl.setAvgPower(addValuesHandleUninitializedCase(
    				dcPowerFromColl.getAvgPower(), dcPowerSlot.getAvgPower()));
    		
        	// If max or min doesn't exist for the slot, just use the avg one as the min or max.
        	if (null == dcPowerSlot.getMaxPower())
        		dcPowerSlot.setMaxPower(dcPowerSlot.getAvgPower()); 
        	// These defaults are written into the slot's own DC data object, which the caller
        	// passed in, before its max and min are added to the server's values.
        	if (null == dcPowerSlot.getMinPower())
        		dcPowerSlot.setMinPower(dcPowerSlot.getAvgPower());    		
        	
        	
        	/**
        	 * Uninitialized values are handled as -1 when adding.
        	 */
        	Float maxPower = addValuesHandleUninitializedCase(
    				dcPowerFromColl.getMaxPower(),dcPowerSlot.getMaxPower());
        	// The helper returns a primitive float that is boxed here, so the value is always set;
        	// for example, a cached max of 200 and a slot max of 90 give 290.
        	if (null != maxPower)
        		dcPowerFromColl.setMaxPower(maxPower);
        	Float minPower = addValuesHandleUninitializedCase(
    				dcPowerFromColl.getMinPower(), dcPowerSlot.getMinPower());
        	if (null != minPower)
        		dcPowerFromColl.setMinPower(minPower);
        	// Event copying happens after the sums, so any DC power events from this slot are
        	// appended with the server's moid.
        	addEventsFromSlot(dcPowerFromColl, dcPowerSlot, collForServer.getMoid(),bladeServer.getName());
        	
        	/**
        	 * If the max is below or the min above the avg after adding
        	 * the slot values, set the max or min to be the avg.
        	 */
        	if (dcPowerFromColl.getMaxPower() < dcPowerFromColl.getAvgPower())
        		dcPowerFromColl.setMaxPower(dcPowerFromColl.getAvgPower());
        	// Keeps the min no greater than the average after summing: for example, a summed
        	// average of 250 with a min of 260 sets the min to 250. The line above does the same
        	// for a max that fell below the average.
        	if (dcPowerFromColl.getMinPower() > dcPowerFromColl.getAvgPower())
        		dcPowerFromColl.setMinPower(dcPowerFromColl.getAvgPower());

			// Power cap data is merged only when the slot qualified; a slot that did not qualify
			// leaves the server's caps unchanged.
			if (null != powerCapDataSlot && includePowerCapDataForSlot)
    		{
            	PowerCapData powerCapFromColl = (PowerCapData)
    				collForServer.getData(AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA);            	
        		
            	if (null == powerCapFromColl)
            	{            			            				
            			
            		// No earlier slot of this server contributed power cap data, so this slot's
            		// non-null values start the aggregate.
            		powerCapFromColl = new PowerCapData();

            		if (null != powerCapDataSlot.getPCap())
            			powerCapFromColl.setPCap(powerCapDataSlot.getPCap());
            		
            		if (null != powerCapDataSlot.getPCapMax())
            			powerCapFromColl.setPCapMax(powerCapDataSlot.getPCapMax());
            		
            		if (null != powerCapDataSlot.getPCapMin())
            			powerCapFromColl.setPCapMin(powerCapDataSlot.getPCapMin());
            		
            		if (null != powerCapDataSlot.getPCapSoftMin())
            			powerCapFromColl.setPCapSoftMin(powerCapDataSlot.getPCapSoftMin());

        	    	addEventsFromSlot(powerCapFromColl, powerCapDataSlot, collForServer.getMoid(),bladeServer.getName());
            		collForServer.addData(powerCapFromColl);	    		            				
            	}
            	else
            	{
                	/**
                	 * Uninitialized values are handled as -1 when adding.
                	 */            	
                	Integer pCap = addValuesHandleUninitializedCase(
                			powerCapFromColl.getPCap(), powerCapDataSlot.getPCap());
                	// Each cap field is summed under the -1/null rules, for example a cached pCap
                	// of 300 and a slot pCap of 200 give 500. The boxed int result is always set.
                	if (null != pCap)
                		powerCapFromColl.setPCap(pCap);            	
                	Integer pCapMax = addValuesHandleUninitializedCase(
                			powerCapFromColl.getPCapMax(), powerCapDataSlot.getPCapMax());
                	if (null != pCapMax)
                		powerCapFromColl.setPCapMax(pCapMax);            	
                	Integer pCapMin = addValuesHandleUninitializedCase(
                			powerCapFromColl.getPCapMin(), powerCapDataSlot.getPCapMin());
                	if (null != pCapMin)
                		powerCapFromColl.setPCapMin(pCapMin);            	
                	Integer pCapSoftMin = addValuesHandleUninitializedCase(
                			powerCapFromColl.getPCapSoftMin(), powerCapDataSlot.getPCapSoftMin());
                	if (null != pCapSoftMin)
                		powerCapFromColl.setPCapSoftMin(pCapSoftMin);  
            		
            		// This call runs after pCap has been summed, so the power cap change event
            		// logic in addEventsFromSlot sees the new aggregate cap.
            		addEventsFromSlot(powerCapFromColl, powerCapDataSlot, collForServer.getMoid(),bladeServer.getName());            		
            		
            	}
        	}    		
	    	
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "Multi-wide -- " +
						"Collection for bladeserver moid " + bladeServer.getMoid() +
						" is: " + collForServer.toString());			
	    }

		/**
		 * Only the time last polled is updated, so a new blade server
		 * object holding just the moid and that time is written.
		 */
	    BladeServer tempBladeServer = new BladeServer();
	    tempBladeServer.setMoid(bladeServer.getMoid());
	    tempBladeServer.setTimeLastPolled(theSlot.getTimeLastPolled());
		// Runs on every call, so a multi-wide server has its time last polled written once per
		// slot handled.
		PollingQueueElement.setResourceData(tempBladeServer);
		
	    _logger.exiting( CLASSNAME,METHOD );
	}




	
	/**
	 * Adds the server only when no listed server has the same moid, so the first object seen is
	 * kept. The list order is the order in which addBladeServersToPollingData emits the servers.
	 */
	protected void addBladeServerToListInDomain(
			BladeServer bladeServer)
	{
		BladeServer temp = null;
		boolean found = false;
		for (int i=0; i<_bladeServers.size() && false == found; i++)
		{
			temp = _bladeServers.get(i);
			if (temp.getMoid() == bladeServer.getMoid())
				found = true; 
		}
		if (!found)
			_bladeServers.add(bladeServer);		
	}


	
	
	
	/**
	 * Module counterpart of addPowerDataForBladeServer, reached directly or via
	 * addNonServersToPollingData. Only DC average power and its events are aggregated; CPU, power
	 * cap and min/max power are not. The first slot creates the module's collection; later slots
	 * add their average into it.
	 */
	protected void addPowerDataForBladeModule(
	   BladeCenterSlot theSlot,
	   AbstractDataCollection powerDataSlot,
	   AemDBServiceI aemDBService)
	{
		final String METHOD = "addPowerDataForBladeModule";    	
	    _logger.entering( CLASSNAME, METHOD);    	    	

	    BladeModule bladeModule = (BladeModule)theSlot.getBlade();

	    /**
	     * Add this module to the list being maintained
	     * that is used to add data to the polling list.
	     */
	    addBladeModuleToListInDomain(bladeModule);

	    
	    AbstractDataCollection collForModule = 
	    	_pollingCollectionForMoids.get(bladeModule.getMoid());
	    
		DCPowerDataIn dcPowerSlot = (DCPowerDataIn)
			powerDataSlot.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);

		if (null == collForModule)
	    {
	    	collForModule = new AbstractDataCollection();
	    	collForModule.setMoid(bladeModule.getMoid());
	    	// The same -1 start time substitution as for servers: a missing start becomes one less
	    	// than the stop time.
	    	collForModule.setTimeStart(powerDataSlot.getTimeStart());
	    	if (collForModule.getTimeStart() == -1)
	    		collForModule.setTimeStart(powerDataSlot.getTimeStop() - 1);
	    	collForModule.setTimeStop(powerDataSlot.getTimeStop());	    	

	    	DCPowerDataIn dcPower = new DCPowerDataIn();
    		dcPower.setAvgPower(dcPowerSlot.getAvgPower());
	    	addEventsFromSlot(dcPower, dcPowerSlot, collForModule.getMoid(), bladeModule.getName());
	    	collForModule.addData(dcPower);	    		
	    	
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "Collection for bladeModule moid " + bladeModule.getMoid() +
					" is: " + collForModule.toString());			
			
			_pollingCollectionForMoids.put(bladeModule.getMoid(), collForModule);
		}
	    else
	    {
    		// The module's cached collection always has DC power data, because the first call for
    		// the module created it.
    		DCPowerDataIn dcPowerFromColl = (DCPowerDataIn)
				collForModule.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);    		
    		dcPowerFromColl.setAvgPower(addValuesHandleUninitializedCase(
    				dcPowerFromColl.getAvgPower(), dcPowerSlot.getAvgPower()));
        	addEventsFromSlot(dcPowerFromColl, dcPowerSlot, collForModule.getMoid(),bladeModule.getName());        
    
		
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "Multi-wide -- " +
						"Collection for bladeserver moid " + bladeModule.getMoid() +
						" is: " + collForModule.toString());			
	    }

		/**
		 * Only the time last polled is updated, so a new blade module
		 * object holding just the moid and that time is written.
		 */
	    BladeModule tempBladeModule = new BladeModule();
	    tempBladeModule.setMoid(bladeModule.getMoid());
	    tempBladeModule.setTimeLastPolled(theSlot.getTimeLastPolled());
	    
        // Measures how long the module write takes; the elapsed time is logged only when FINEST is
        // enabled, although the timer is created either way.
        TimeComparison cmdTime = new TimeComparison(_logger,
                "Before gsetTimeLastPolled for blade module " + bladeModule.getName() + " : ",
                "_BCPOLLING", Level.FINEST, Level.FINEST);
        
		PollingQueueElement.setResourceData(tempBladeModule);

        if (_logger.isLoggable(Level.FINEST))
            cmdTime.logSetEndTimeAndElapsedTime("after setTimeLastPolled for blade module " + 
            	bladeModule.getName() + " : ",
                Level.FINEST, Level.FINEST);      	    
	    
		_logger.exiting( CLASSNAME ,METHOD);    	    
	    
	}


	

	
    /**
     * Adds the module only when no listed module has the same moid, so repeated slots of one
     * module produce a single entry.
     */
    protected void addBladeModuleToListInDomain(
            BladeModule bladeModule)
    {
        final String METHOD = "addBladeModuleToListInDomain";    	
        _logger.entering( CLASSNAME, METHOD);    	    	
        BladeModule temp = null;
        boolean found = false;
        for (int i=0; i<_bladeModules.size() && false == found; i++)
        {
            temp = _bladeModules.get(i);
            if (temp.getMoid() == bladeModule.getMoid())
                found = true; 
        }
        if (!found)
            _bladeModules.add(bladeModule);		
        _logger.exiting( CLASSNAME, METHOD);    	    
    }



    
    
    
    
	/**
	 * Appends each recorded server's aggregate to the caller's list. Before that, it adds
	 * expansion-slot label power to the server's caps, then merges slot capabilities and power
	 * saver settings into the server. Each listed server got a collection in
	 * addPowerDataForBladeServer, so the collection is expected to be non-null. A server's
	 * collection is appended only if the list already holds its base slot's collection, so the
	 * caller must add the slot collections first.
	 */
	protected void addBladeServersToPollingData(List<AbstractDataCollection> pollingDataCollectionList, 
			AemDBServiceI aemDBService, BladeCenter bladeCenter)
	{
		final String METHOD = "addBladeServersToPollingData";    	
	    _logger.entering( CLASSNAME, METHOD);    	    	
	    
	    
	    if (_logger.isLoggable(Level.FINEST))
	    	_logger.log(Level.FINEST, "Number of BladeServer in chassis = " +
	    			_bladeServers.size());
		for (int i=0; i < _bladeServers.size(); i++)
		{
			BladeServer bladeServer = _bladeServers.get(i);
			AbstractDataCollection adc = _pollingCollectionForMoids.get(bladeServer.getMoid());

			/**
			 * Update the blade server with any data needed from expansion slots.
			 */
			updateDataForAnyExpansionSlots(adc, bladeServer, aemDBService, bladeCenter);

			
			/**
			 * Update any BladeServer capabilities and power saver settings
			 * using data from its slots.
			 */
			updateBladeServerWithSlotCapabilitiesAndPowerSaver(bladeServer, aemDBService,
			    bladeCenter);

			
			/**
			 * Only add the server collection when the polling data list
			 * holds data for the base slot of the server.
			 */
			if (isPollingDataAvailableForBaseSlot(pollingDataCollectionList, bladeServer))
				pollingDataCollectionList.add(adc);		
		
			
			// Logged even when the server's collection was not appended because its base slot had
			// no data.
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "ADC for BladeServer at index " + i + " :" + adc.toString());
		}

	    _logger.exiting( CLASSNAME,METHOD );		
	}
	




	/**
	 * Returns true when the caller's list already holds a collection whose moid equals the
	 * server's base slot moid; this is what gates emitting the server aggregate.
	 */
	private boolean isPollingDataAvailableForBaseSlot(
			List<AbstractDataCollection> adcList, 
			BladeServer bladeServer)
	{
		final String METHOD = "isPollingDataAvailableForBaseSlot";    	
	    _logger.entering( CLASSNAME, METHOD);    	    	
        boolean returnValue = false;
	    AbstractDataCollection adc = findCollectionForMoid(bladeServer.getBaseSlotMoid(), adcList);
	    if (null != adc)
	    {
	    	returnValue = true;
	    	if (_logger.isLoggable(Level.FINEST))
	    		_logger.log(Level.FINEST, "Found polling data for baseSlot moid: " +
	    			bladeServer.getBaseSlotMoid() + 
	    			" Adding polling data to collection for bladeServer moid: " +
	    			bladeServer.getMoid());
	    }
	    else 
	    {
	    	if (_logger.isLoggable(Level.FINEST))
	    		_logger.log(Level.FINEST, "Did NOT find polling data for baseSlot moid: " +
	    			bladeServer.getBaseSlotMoid() + 
	    			" NOT adding polling data to collection for bladeServer moid: " +
	    			bladeServer.getMoid());	    	
	    }
	    
	    _logger.exiting( CLASSNAME, METHOD, returnValue);    	    
	    return returnValue;
	}

	
    /**
     * Linear search that skips null entries and returns the first collection with the given moid,
     * or null when none matches or the list is empty.
     */
    private AbstractDataCollection findCollectionForMoid(
            long moid, 
            List<AbstractDataCollection> adcList)
    {
        AbstractDataCollection returnValue = null;
        AbstractDataCollection temp = null;
        for (int i=0; i<adcList.size() && (null == returnValue); i++)
        {
            temp = adcList.get(i);
            if ((null != temp) && (temp.getMoid() == moid))
                returnValue = temp; 
        }
        return returnValue;
    }
    
    
    
	/**
	 * The base slot's capabilities and power saver settings replace the server's through
	 * setToMaster. Then each expansion slot's settings are combined into them, so the base slot
	 * sets the starting point and the expansion slots only merge. The base slot and each expansion
	 * slot must be found in the chassis, since the slots are used without null checks. At most one
	 * write per server happens, and only when some step reported a change.
	 */
	protected void updateBladeServerWithSlotCapabilitiesAndPowerSaver(
        BladeServer bladeServer,
        AemDBServiceI aemDBService,
        BladeCenter bladeCenter)		
	{
		final String METHOD = "updateBladeServerWithSlotCapabilitiesAndPowerSaver";    	
	    _logger.entering(CLASSNAME, METHOD);    	    	
	    
	    Long baseSlotMoid = bladeServer.getBaseSlotMoid();
	    BladeCenterSlot bcSlot = BladeCenter.getSlotFromBladeCenter(baseSlotMoid, bladeCenter);
	    boolean updateMade = false;
	    boolean isBaseSlot = true;
	    

	    updateMade = updateCapabilities(bladeServer, 
	        bcSlot.getResourceCapabilities(), 
	        isBaseSlot);
	    if (_logger.isLoggable(Level.FINEST) && updateMade)
	        _logger.log(Level.FINEST, " Found change in updateCapabilities for slot " + bcSlot.toString());

	    boolean anyChange = updatePowerSaverSettings(bladeServer, 
	        bcSlot.getPowerSaverSettings(), 
	        isBaseSlot);
	    if (_logger.isLoggable(Level.FINEST) && anyChange)
	        _logger.log(Level.FINEST, " Found change in updatePowerSaverSettings for slot " + bcSlot.toString());	    
        // updateMade accumulates results, so a change in any slot, base or expansion, leads to a
        // write.
        if (anyChange)
            updateMade = true;

	    List<Long> theExpansionSlots = bladeServer.getExpansionSlotMoids();
	    isBaseSlot = false;
	    for (int i=0; i<theExpansionSlots.size(); i++)
	    {
	        bcSlot = BladeCenter.getSlotFromBladeCenter(theExpansionSlots.get(i).longValue(), bladeCenter);
	        anyChange = updateCapabilities(bladeServer, 
	            bcSlot.getResourceCapabilities(), 
	            isBaseSlot);
            if (anyChange)
                updateMade = true;
            
            if (_logger.isLoggable(Level.FINEST) && anyChange)
                _logger.log(Level.FINEST, " Found change in updateCapabilities for slot " + bcSlot.toString());
	            
            
	        anyChange = updatePowerSaverSettings(bladeServer, 
	            bcSlot.getPowerSaverSettings(), 
	            isBaseSlot);
	        if (anyChange)
	            updateMade = true;
            if (_logger.isLoggable(Level.FINEST) && anyChange)
                _logger.log(Level.FINEST, " Found change in updatePowerSaverSettings for slot " + bcSlot.toString());	    	        
	    }
	    
	    if (updateMade)
	    {
	        if (_logger.isLoggable(Level.FINEST))
	            _logger.log(Level.FINEST, "Updating bladeServer capabilities and/or power saver settings " +
	                "to match slots.  BladeServer = " + bladeServer.toString());
	        
			// The whole server object is written, which includes the merged capabilities and power
			// saver settings.
			PollingQueueElement.setResourceData(bladeServer);

			// At FINEST, read the blade server back to check the write.
			if (_logger.isLoggable(Level.FINEST))
			{
		        TimeComparison cmdTime = new TimeComparison(_logger,
		                "Before getResourceData for blade server moid " + bladeServer.getMoid() + " : ",
		                "_BCPOLLING", Level.FINEST, Level.FINEST);
		        
			    // This database read serves only the FINEST log that shows what was stored; its
			    // result is not used otherwise.
			    BladeServer tempBlade = (BladeServer)aemDBService.
			        getResourceData(bladeServer.getMoid(), false);
			        
			    cmdTime.logSetEndTimeAndElapsedTime("after getResourceData for blade server moid " +
			    bladeServer.getMoid() + " : ",
			        Level.FINEST, Level.FINEST);      	    

			    _logger.log(Level.FINEST, "tempBlade retrieved to check database write = " + 
			        tempBlade.toString());
			}
	        
	    }
        else if (_logger.isLoggable(Level.FINEST))
        {
            _logger.log(Level.FINEST, "Not updating bladeServer capabilities and/or power saver " +
                "settings to match slots.  No changes for BladeServer moid = " + bladeServer.getMoid());
        }
	        
	    
	    _logger.exiting( CLASSNAME, METHOD);    		
	}
	


    /**
     * Returns whether the server's power saver settings changed. When the slot has no settings,
     * nothing is done. When the server has none, a copy built from the slot's settings, under the
     * server's moid, is installed. Otherwise the base slot overrides the server's settings through
     * setToMaster, and an expansion slot merges into them through combine.
     */
    private boolean updatePowerSaverSettings(
            BladeServer bladeServer,
            PowerSaverSettings slotPowerSaverSettings,
            boolean isBaseSlot)
	{
	    final String METHOD = "updatePowerSaverSettings";
	    _logger.entering(CLASSNAME, METHOD);
	    
	    boolean anyUpdate = false;
	    if (null == slotPowerSaverSettings)
	        anyUpdate = false;
	    else if (null == bladeServer.getPowerSaverSettings())
        {	        
	        bladeServer.setPowerSaverSettings(new PowerSaverSettings(bladeServer.getMoid(), slotPowerSaverSettings));
	        anyUpdate = true;
	        if (_logger.isLoggable(Level.FINEST))
	            _logger.log(Level.FINEST, "bladeServer PowerSaverSettings == null ");
	    }
	    else if (isBaseSlot)
	    {
	        anyUpdate = bladeServer.getPowerSaverSettings().setToMaster(slotPowerSaverSettings);
	        if (_logger.isLoggable(Level.FINEST))
	            if (anyUpdate )
	                _logger.log(Level.FINEST, "setToMaster returned true ");
	    }
	    else
	    {            
	        anyUpdate = bladeServer.getPowerSaverSettings().combine(slotPowerSaverSettings);
            if (_logger.isLoggable(Level.FINEST))
            {
                if (anyUpdate )
                    _logger.log(Level.FINEST, "combine returned true ");
            }
	    }
	    
	    
	    _logger.exiting(CLASSNAME, METHOD);
	    return anyUpdate;
	}
	    
    
    /**
     * Same decision rules as updatePowerSaverSettings, applied to ServerCapabilities: no slot
     * capabilities means no change, and a server without capabilities gets a copy under its own
     * moid. Otherwise the base slot is merged with setToMaster and expansion slots with combine.
     * The return value tells the caller whether to write the server.
     */
    private boolean updateCapabilities(
            BladeServer bladeServer,
            ServerCapabilities slotCap,
            boolean isBaseSlot)
	{
	    boolean anyUpdate = false;
	    if (null == slotCap)
	        anyUpdate = false;
		else if (null == bladeServer.getResourceCapabilities())
		{
	        bladeServer.setResourceCapabilities( new ServerCapabilities(bladeServer.getMoid(),slotCap));
	        anyUpdate = true;
		}
	    else if (isBaseSlot)
	        anyUpdate = bladeServer.getResourceCapabilities().setToMaster(slotCap);
	    else
	        anyUpdate = bladeServer.getResourceCapabilities().combine(slotCap);
	    return anyUpdate;
	}
	   



		

	/**
	 * Appends every recorded module's aggregate with no base slot check. Modules found by
	 * addNonServersToPollingData appear only if that method ran first.
	 */
	protected void addBladeModulesToPollingData(List<AbstractDataCollection> pollingDataCollectionList)
	{
		final String METHOD = "addBladeModulesToPollingData";    	
	    _logger.entering( CLASSNAME, METHOD);    	    	
	    
	    
	    if (_logger.isLoggable(Level.FINEST))
	    	_logger.log(Level.FINEST, "Number of BladeModule in chassis = " + _bladeModules.size());
		for (int i=0; i < _bladeModules.size(); i++)
		{
			AbstractDataCollection adc = _pollingCollectionForMoids.get(_bladeModules.get(i).getMoid());
			pollingDataCollectionList.add(adc);
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "ADC for BladeModule at index " + i + " :" + adc.toString());
		}

	    _logger.exiting( CLASSNAME,METHOD );		
	}
	



	/**
	 * Clones each event of the slot's data onto the server or module data with the moid replaced,
	 * leaving the slot's events untouched. Power cap change events are not copied as they stand.
	 * Their old and new cap text is recomputed from the server's summed pCap, and when the server
	 * already has such an event, that event is updated in place so the server keeps a single one.
	 */
	private void addEventsFromSlot(
			AbstractData serverData, 
			AbstractData slotData,
			long serverMoid,
			String serverName )
	{

		final String METHOD = "addEventsFromSlot";
		_logger.entering( CLASSNAME ,METHOD);  
		
		if (_logger.isLoggable(Level.FINEST))
		{
		    _logger.log(Level.FINEST, "Entering addEventsFromSlot" +
		        " serverData: " + serverData.toString() +
		        "\n slotData : " + slotData.toString() +
		        "\n serverMoid = " + serverMoid);
		}
		
		// The slot has no cap change event but the server has one: the slot data is cloned and
		// given a synthetic event whose old and new values are both the slot's pCap. Its change of
		// zero makes the loop below refresh the server event to the new aggregate cap.
		if ((slotData instanceof PowerCapData) && 
			(null != getExistingEvent(serverData, "EVENT_AME_PCAP_CHANGED")) && 
			(null == getExistingEvent(slotData, "EVENT_AME_PCAP_CHANGED")))
		{
			slotData = (AbstractData)slotData.clone();
			PowerCapData slotPowerCapData = (PowerCapData)slotData;			
			Integer intNewPCap = slotPowerCapData.getPCap();
			EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", 
					serverMoid);
			// The substitution slots are used as name, old cap, new cap, old BTU and new BTU. Only
			// the two cap values are filled here, because the loop below rewrites all five.
			event.setTextSubstitutionVariables(new String[]{"",intNewPCap.toString(),intNewPCap.toString(),"",""});
			slotData.addEvent(event);
		}
		
		
		ArrayList<EventData> slotEvents = slotData.getEvents();
		
		long slotMoid = 0;
		
		if (null != slotEvents)
		{
			for (int i=0; i<slotEvents.size(); i++)
			{
				boolean isNewServerEvent = true;
				EventData slotEvent = slotEvents.get(i);
				// The event is cloned so the slot keeps its own event with the slot moid while the
				// server gets a copy with the server moid.
				EventData serverEvent = (EventData)slotEvent.clone();
				
				slotMoid = serverEvent.getMoid();
				
				serverEvent.setMoid(serverMoid);				
				
				if (_logger.isLoggable(Level.FINEST))
				    _logger.log(Level.FINEST, "Changing moid for event from slot moid " + slotMoid +
				            " to blade server/module moid " +
							serverEvent.getMoid() + 							
							"\n serverEvent = " + serverEvent.toString());
				
				// Power cap change events only arrive on power cap data, so serverData is cast to
				// PowerCapData. Its pCap already holds the summed cap, because the callers sum
				// before copying events.
				if (serverEvent.getEventTextKey().equals("EVENT_AME_PCAP_CHANGED"))
				{
					EventData existingServerEvent = getExistingEvent(serverData, "EVENT_AME_PCAP_CHANGED");
					if (null == existingServerEvent)
					{	
						isNewServerEvent = true;
						PowerCapData serverPowerCapData = (PowerCapData)serverData;
						// The old aggregate cap is the new aggregate minus this slot's change. For
						// example, a server pCap of 500 and a slot event going from 180 to 200
						// give a change of 20 and an old cap of 480.
						int intNewPCap = serverPowerCapData.getPCap();					
						String slotOldPCap = serverEvent.getTextSubstitutionVariables()[1];
						String slotNewPCap = serverEvent.getTextSubstitutionVariables()[2];
						int intSlotOldPCap = Integer.parseInt(slotOldPCap);
						int intSlotNewPCap = Integer.parseInt(slotNewPCap);
						int theChange = intSlotNewPCap - intSlotOldPCap;
						int intOldPowerCap = intNewPCap - theChange;
						String oldPowerCap = Integer.toString(intOldPowerCap);
						int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(intOldPowerCap);
						int newAsBTU = (int) DataConverter.convertWattsToBTUHours(intNewPCap);
						if (_logger.isLoggable(Level.FINEST))
						{
						    _logger.log(Level.FINEST, 
						            "intNewPCap = " + intNewPCap +
						            "\n  slotOldPCap = " + slotOldPCap +
						            "\n  slotNewPCap = " + slotNewPCap + 
						            "\n  intSlotOldPCap = " + intSlotOldPCap +
						            "\n  intSlotNewPCap = " + intSlotNewPCap +
						            "\n  theChange = " + theChange +						
							"\n  intOldPowerCap = " + intOldPowerCap +
							"\n  oldPowerCap = " + oldPowerCap +
							"\n  oldPowerCapInBTUs = " + oldAsBTU +
							"\n  newPowerCapInBTUs = " + newAsBTU);
						}
						serverEvent.getTextSubstitutionVariables()[0] = serverName;
						serverEvent.getTextSubstitutionVariables()[1] = oldPowerCap;
						serverEvent.getTextSubstitutionVariables()[2] = Integer.toString(intNewPCap);
						serverEvent.getTextSubstitutionVariables()[3] = Integer.toString(oldAsBTU);
						serverEvent.getTextSubstitutionVariables()[4] = Integer.toString(newAsBTU);
						if (_logger.isLoggable(Level.FINEST))
						{
						    _logger.log(Level.FINEST, "serverEvent = " + serverEvent.toString());
						}
					}
					else
					{
						// The server already has a cap change event, so its change is added to
						// this slot's change. For example, a slot going from 180 to 200 (+20) and
						// an existing event going from 250 to 300 (+50), with a server pCap of
						// 520, give an old cap of 450.
						isNewServerEvent = false;
						PowerCapData serverPowerCapData = (PowerCapData)serverData;
						int intNewPCap = serverPowerCapData.getPCap();					
						String slotOldPCap = serverEvent.getTextSubstitutionVariables()[1];
						String slotNewPCap = serverEvent.getTextSubstitutionVariables()[2];
						int intSlotOldPCap = Integer.parseInt(slotOldPCap);
						int intSlotNewPCap = Integer.parseInt(slotNewPCap);
						String existingOldPcap = existingServerEvent.getTextSubstitutionVariables()[1];
						String existingNewPcap = existingServerEvent.getTextSubstitutionVariables()[2];
						int intExistingOldPCap = Integer.parseInt(existingOldPcap);
						int intExistingNewPCap = Integer.parseInt(existingNewPcap);
						int theChange = (intSlotNewPCap - intSlotOldPCap) + (intExistingNewPCap - intExistingOldPCap);							
						int intOldPowerCap = intNewPCap - theChange;
						String oldPowerCap = Integer.toString(intOldPowerCap);
						int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(intOldPowerCap);
						int newAsBTU = (int) DataConverter.convertWattsToBTUHours(intNewPCap);
						if (_logger.isLoggable(Level.FINEST))
						{
						    _logger.log(Level.FINEST, 
						            "intNewPCap = " + intNewPCap +
						            "\n  slotOldPCap = " + slotOldPCap +
						            "\n  slotNewPCap = " + slotNewPCap + 						              
						            "\n  intSlotOldPCap = " + intSlotOldPCap +
						            "\n  intSlotNewPCap = " + intSlotNewPCap +
						            "\n  existingOldPcap = " + existingOldPcap +
						            "\n  existingNewPcap = " + existingNewPcap +
						            "\n  intExistingOldPCap = " + intExistingOldPCap +
						            "\n  intExistingNewPCap = " + intExistingNewPCap +						            
						            "\n  theChange = " + theChange +						
						            "\n  intOldPowerCap = " + intOldPowerCap +
						            "\n  oldPowerCap = " + oldPowerCap +
						            "\n  oldPowerCapInBTUs = " + oldAsBTU +
						            "\n  newPowerCapInBTUs = " + newAsBTU);
						}
						// The existing event's text is rewritten in place and no new event is
						// added, so repeated slots keep one combined cap change event per server.
						existingServerEvent.getTextSubstitutionVariables()[0] = serverName;
						existingServerEvent.getTextSubstitutionVariables()[1] = oldPowerCap;
						existingServerEvent.getTextSubstitutionVariables()[2] = Integer.toString(intNewPCap);
						existingServerEvent.getTextSubstitutionVariables()[3] = Integer.toString(oldAsBTU);
						existingServerEvent.getTextSubstitutionVariables()[4] = Integer.toString(newAsBTU);
						if (_logger.isLoggable(Level.FINEST))
                        {
                            _logger.log(Level.FINEST, "existingServerEvent = " + existingServerEvent.toString());
                        }
					}					
				}				
				
				
				if (null == serverEvent)
				{
				    if (_logger.isLoggable(Level.WARNING))
				        _logger.log(Level.WARNING, "serverEvent is null, this is not expected.");
				}
				if (null == serverData)
				{
				    if (_logger.isLoggable(Level.WARNING))
				        _logger.log(Level.WARNING, "serverData is null, this is not expected.");
				}
					
				// The cloned event is added only when it did not update an existing server event.
				if (isNewServerEvent)
				{
					serverData.addEvent(serverEvent);
					if (_logger.isLoggable(Level.FINEST))
					    _logger.log(Level.FINEST, "Added a new serverEvent ");
				}
				else
				{
				    if (_logger.isLoggable(Level.FINEST))
				        _logger.log(Level.FINEST, "Updated an existingServerEvent  serverData = " + 
				                serverData.toString());
				}
				
			}				
		}

	    _logger.exiting( CLASSNAME,METHOD );		
	}


	/**
	 * Returns the first event of the given data whose text key equals eventTextKey, or null when
	 * none matches. The event list is expected to be non-null.
	 */
	private EventData getExistingEvent(AbstractData serverData, String eventTextKey)
	{
		final String METHOD = "getExistingEvent";    		
	    _logger.entering( CLASSNAME ,METHOD);  		
		EventData returnValue = null;
		ArrayList<EventData> serverEvents = serverData.getEvents();
		for (int i=0; i<serverEvents.size(); i++)
		{						
			EventData tempEvent = serverEvents.get(i);
			if (tempEvent.getEventTextKey().equals(eventTextKey))
			{			
				returnValue = serverEvents.get(i);
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "Found an existing server event of type " +
						eventTextKey + " The event = " + returnValue.toString());							
				break;
			}
		}
	    _logger.exiting( CLASSNAME ,METHOD);  		
		return returnValue;
	}
	
	
	

	
	/**
	 * Adds two values where null or -1 means uninitialized. Both null gives -1; one null gives the
	 * other value. When a is -1, b is returned even if b is -1; when b is -1, a is returned;
	 * otherwise the values are added. For example, (-1, 40) gives 40, (60, -1) gives 60 and (60,
	 * 40) gives 100.
	 */
	private int addValuesHandleUninitializedCase(Integer a, Integer b)
	{
		int returnValue = -1;
		if (null == a)
		{
			if (null != b)
				returnValue = b.intValue();			
		}
		else if (null == b)
		{
			returnValue = a.intValue();			
		}
		else
		{
			if (-1 == a.intValue())
			{
				returnValue = b.intValue();
			}
			else
			{
				returnValue = a.intValue();
				if (-1 != b.intValue())
					returnValue = returnValue + b.intValue();
			}
		}
		return returnValue;
	}
	

	
	/**
	 * Float version of the same rules, with an exact comparison against -1; for example, (120.0,
	 * 80.0) gives 200.0 and (null, 80.0) gives 80.0.
	 */
	private float addValuesHandleUninitializedCase(Float a, Float b)
	{
		float returnValue = -1;
		if (null == a)
		{
			if (null != b)
				returnValue = b.floatValue();			
		}
		else if (null == b)
		{
			returnValue = a.floatValue();			
		}
		else
		{
			if (-1 == a.floatValue())
			{
				returnValue = b.floatValue(); 
			}
			else
			{
				returnValue = a.floatValue();
				if (-1 != b.floatValue())
					returnValue = returnValue + b.floatValue();
			}
		}
		return returnValue;
	}
	
	
	
	
	
	
	
	/**
	 * For a multi-wide server whose capabilities allow viewing the power cap, the label power of
	 * all expansion slots is summed. It is then added to the chosen cap fields and to the cap
	 * change events, and the result is merged into the server's power cap settings. A server of
	 * width one has its settings updated straight from its polled cap data. A multi-wide server
	 * that cannot view the power cap, or whose expansion slots give no positive label power, keeps
	 * its settings unchanged.
	 */
	protected void updateDataForAnyExpansionSlots(
			AbstractDataCollection adc, 
			BladeServer bladeServer,
			AemDBServiceI aemDBService, 
			BladeCenter bladeCenter)
	{
		final String METHOD = "updateDataForAnyExpansionSlots";    			
	    _logger.entering( CLASSNAME, METHOD);    	    	
	    if (bladeServer.getWidth() > 1)
	    {
	        // The server's capabilities are expected to be present here, because they are
	        // dereferenced without a null check.
	        if (bladeServer.getResourceCapabilities().canUserViewPowerCap())
	        {
                List<Long> expansionSlotsMoids = bladeServer.getExpansionSlotMoids();
                if (null != expansionSlotsMoids)
                {
                    BladeCenterSlot expansionSlot = null;    	    	
                    int expansionLabelPower = 0;
                    boolean useLabelPowerForPCap = false;
                    boolean useLabelPowerForMinMaxPCap = false;
                    boolean useLabelPowerForSoftPCap = false;
                    for (int i=0; i<expansionSlotsMoids.size(); i++)
                    {
                        long moid = expansionSlotsMoids.get(i).longValue();
                        TimeComparison cmdTime = new TimeComparison(_logger,
                                "Before getSlotFromBladeCenter for blade slot moid " + moid + " : ",
                                "_BCPOLLING", Level.FINEST, Level.FINEST);
                        
                        expansionSlot = BladeCenter.getSlotFromBladeCenter(moid, bladeCenter);
                        // The flags are reassigned on every iteration, so the last expansion
                        // slot's capabilities decide which cap fields get label power.
                        useLabelPowerForPCap = shouldUseLabelPowerForPCap(expansionSlot);
                        useLabelPowerForSoftPCap = shouldUseLabelPowerForSoftPCap(expansionSlot);
                        useLabelPowerForMinMaxPCap = shouldUseLabelPowerForMinMaxPCap(expansionSlot);                        
                        
                        if (_logger.isLoggable(Level.FINEST))
                            cmdTime.logSetEndTimeAndElapsedTime("after getSlotFromBladeCenter for blade slot moid " + 
                                moid + " : ",
                                Level.FINEST, Level.FINEST); 
                                        
                        // Label power is summed over all expansion slots; for example, slots
                        // labelled 100 and 150 give 250.
                        expansionLabelPower += expansionSlot.getLabelPowerIn();                    
                    }
                    
                    /**
                     * Add the label power of the expansion slots
                     * to the PowerCapData used for updating the database.
                     */
                    PowerCapData pcapData = (PowerCapData)adc.
                    getData(AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA);
                    if (null != pcapData)
                    {                    
                        if (_logger.isLoggable(Level.FINEST))
                            _logger.log(Level.FINEST, "Before adding expansionLabelPower of " +
                                expansionLabelPower + " adc : " + adc.toString());                    
                        /**
                         * Only update the non null values.
                         */
                        if (expansionLabelPower > 0)
                        {
                            // Only fields that are present and selected by the flags are raised;
                            // for example, a pCap of 300 with 250 of label power becomes 550.
                            if ((null != pcapData.getPCap()) && (useLabelPowerForPCap))
                                pcapData.setPCap(pcapData.getPCap().intValue() + expansionLabelPower);
                            if ((null != pcapData.getPCapMax()) && (useLabelPowerForMinMaxPCap))
                                pcapData.setPCapMax(pcapData.getPCapMax().intValue() + expansionLabelPower);
                            if ((null != pcapData.getPCapMin()) && (useLabelPowerForMinMaxPCap))
                                pcapData.setPCapMin(pcapData.getPCapMin().intValue() + expansionLabelPower);
                            if ((null != pcapData.getPCapSoftMin()) && (useLabelPowerForSoftPCap))
                                pcapData.setPCapSoftMin(pcapData.getPCapSoftMin().intValue() + expansionLabelPower);
                            

                            /**
                             * Power cap change events also need the 
                             * label power of the expansion slots added.
                             */
                            for (int e=0; e<pcapData.getEvents().size(); e++)
                            {
                                // Shifts the event's old value by the same label power and sets
                                // its new value to the adjusted pCap, so the event stays
                                // consistent with the raised cap; for example, an old "280"
                                // becomes 530 and the new value becomes 550.
                                EventData theEvent = pcapData.getEvents().get(e);
                                if (theEvent.getEventTextKey().equals("EVENT_AME_PCAP_CHANGED") && useLabelPowerForPCap)
                                { 
                                    Integer intNewPCap = pcapData.getPCap();
                                    String oldPCapValue = theEvent.getTextSubstitutionVariables()[1]; 
                                    Integer intOldPCapValue = Integer.parseInt(oldPCapValue) + expansionLabelPower;
                                    if (_logger.isLoggable(Level.FINEST))
                                        _logger.log(Level.FINEST, "intNewPCap = " + intNewPCap +
                                            "\n  oldPCapValue = " + oldPCapValue +
                                            "\n  intOldPCapValue = " + intOldPCapValue);                                                    
                                    theEvent.getTextSubstitutionVariables()[1] = intOldPCapValue.toString();
                                    theEvent.getTextSubstitutionVariables()[2] = intNewPCap.toString();
                                }
                                
                            }

                            
                            // Settings are refreshed only when label power was added; otherwise
                            // the multi-wide server's settings are left as they are.
                            updateBladeServerPowerCapSettings(
                                    bladeServer, 
                                    pcapData, 
                                    aemDBService,
                                    bladeCenter);                                            
                        }
                        
                        if (_logger.isLoggable(Level.FINEST))
                            _logger.log(Level.FINEST, "After adding expansionLabelPower of " +
                                expansionLabelPower + " adc : " + adc.toString());                    
                    }
                }	        
	        }
	    }
	    else
	    {
	        // The cap data may be null here, which updateBladeServerPowerCapSettings handles by
	        // returning early.
	        PowerCapData pcapData = (PowerCapData)adc.getData(AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA);                       
	        updateBladeServerPowerCapSettings(
	                bladeServer, 
	                pcapData, 
	                aemDBService,
	                bladeCenter);
	        
	        
	    }
	    
	    _logger.exiting( CLASSNAME,METHOD );		    
	}
	
	
	/**
	 * Builds fresh power cap settings under the server's moid. The on/off state comes from the
	 * base slot's settings, when the base slot has any, and the values come from the polled cap
	 * data. The result is merged into the server, and the whole server is written only when the
	 * merge reports a change. Null cap data ends the method without any change.
	 */
	private void updateBladeServerPowerCapSettings(
	        BladeServer bladeServer, 
	        PowerCapData pcapData, 
	        AemDBServiceI aemDBService,
	        BladeCenter bladeCenter)
    {

        final String METHOD = "updateBladeServerPowerCapSettings";    			
        _logger.entering( CLASSNAME,METHOD);                                             
        if (null == pcapData)
        {
            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.log(Level.FINEST, "pcapData == null, this is unexpected bladeserver moid = " +
                        bladeServer.getMoid());  
            }      
            _logger.exiting( CLASSNAME,METHOD );		                
            return;
        }
        
        long baseSlotMoid = bladeServer.getBaseSlotMoid();
        TimeComparison cmdTime = new TimeComparison(_logger,
                "Before getSlotFromBladeCenter for blade slot moid " + baseSlotMoid + " : ",
                "_BCPOLLING", Level.FINEST, Level.FINEST);
        // The base slot must be in the chassis, since it is dereferenced below without a null
        // check.
        BladeCenterSlot baseSlot = BladeCenter.getSlotFromBladeCenter(baseSlotMoid, bladeCenter);

        if (_logger.isLoggable(Level.FINEST))
            cmdTime.logSetEndTimeAndElapsedTime("after getSlotFromBladeCenter for blade slot moid " + 
            	baseSlotMoid + " : ",
                Level.FINEST, Level.FINEST);  	                
        
        if (_logger.isLoggable(Level.FINEST))
        {
            _logger.log(Level.FINEST, "Blade Server (moid=" + bladeServer.getMoid() + ") " +
                    "PCap Settings BEFORE Change:" +            
                    bladeServer.getPowerCapSettings());  
        }
        
        PowerCapSettings settings = new PowerCapSettings(bladeServer.getMoid());        
        if (null != baseSlot.getPowerCapSettings())
            settings.setPCapState(baseSlot.getPowerCapSettings().getPCapState());
        
        /**
         * Carry over the polled power cap values that are present.
         */
        if (null != pcapData.getPCap())
            settings.setPCap(pcapData.getPCap());
        if (null != pcapData.getPCapMax())
            settings.setPCapMax(pcapData.getPCapMax());
        if (null != pcapData.getPCapMin())
            settings.setPCapMin(pcapData.getPCapMin());
        if (null != pcapData.getPCapSoftMin())
            settings.setPCapSoftMin(pcapData.getPCapSoftMin());

        if (_logger.isLoggable(Level.FINEST))
        {
            _logger.log(Level.FINEST, "Blade Server (moid=" + bladeServer.getMoid() + ") " +
                    "PCap Settings AFTER Change:" +             
                    bladeServer.getPowerCapSettings());  
        }

        
        // The merge compares the state and each value against the server's current settings, so
        // polling the same caps again leads to no database write.
        boolean anyChange = combinePowerCapSettings(bladeServer, settings);

        /*
         * If changed, then update the db values.
         */
        if (anyChange)
        {
            if (_logger.isLoggable(Level.FINEST))
        	{
                _logger.log(Level.FINEST, "Writing updated powerCapSettings to db for " +
                        "bladeServer with moid " + bladeServer.getMoid());            	
            }
            PollingQueueElement.setResourceData(bladeServer);
        }
        else 
        {
        	if (_logger.isLoggable(Level.FINEST))
        	{
	            _logger.log(Level.FINEST, "No Change -- Not updating powerCapSettings to db for " +
	                    "bladeServer with moid " + bladeServer.getMoid());		        	
        	}
        }
        
        _logger.exiting( CLASSNAME,METHOD );		                    
    }
	
	


	/**
	 * Merges newSettings into the server and reports whether anything changed. A server without
	 * settings adopts newSettings as they are. Otherwise the state is copied when the enabled
	 * flags differ, and each cap value is copied when it differs. Null newSettings gives false.
	 */
	private boolean combinePowerCapSettings(BladeServer bladeServer, PowerCapSettings newSettings)
	{

		boolean anyChange = false;
		if (null != newSettings)
		{
		    if (null == bladeServer.getPowerCapSettings())
		    {
		        bladeServer.setPowerCapSettings(newSettings);
		        anyChange = true;
		    }
		    else
		    {
    			if (newSettings.isEnabled() !=
    					bladeServer.getPowerCapSettings().isEnabled())
    			{
    				bladeServer.getPowerCapSettings().setPCapState(newSettings.getPCapState());
    				anyChange = true;
    			}
    			if (bladeServer.getPowerCapSettings().getPCap() != newSettings.getPCap())
    			{
    				bladeServer.getPowerCapSettings().setPCap(newSettings.getPCap());
    				anyChange = true;
    			}
    			if (bladeServer.getPowerCapSettings().getPCapMax() != newSettings.getPCapMax())
    			{
    				bladeServer.getPowerCapSettings().setPCapMax(newSettings.getPCapMax());
    				anyChange = true;
    			}
    			if (bladeServer.getPowerCapSettings().getPCapMin() != newSettings.getPCapMin())
    			{
    				bladeServer.getPowerCapSettings().setPCapMin(newSettings.getPCapMin());
    				anyChange = true;
    			}
    			if (bladeServer.getPowerCapSettings().getPCapSoftMin() != newSettings.getPCapSoftMin())
    			{
    				bladeServer.getPowerCapSettings().setPCapSoftMin(newSettings.getPCapSoftMin());
    				anyChange = true;
    			}
		    }
		}
		return anyChange;			
	}
	
	
	/**
	 * Returns true for the server's base slot. Another slot qualifies only when its AME handle is
	 * not -1 and its CPU data has an average above zero, so an average of 0.0 or a missing average
	 * excludes the slot.
	 */
	private boolean shouldCPUdataForSlotBeAddedToServerAggregate(
	        BladeCenterSlot theSlot,
	        BladeServer bladeServer,
	        AbstractDataCollection powerDataSlot)
	{

		final String METHOD = "shouldCPUdataForSlotBeAddedToServerAggregate";    			
        _logger.entering( CLASSNAME,METHOD);                                             
		
        boolean returnValue = false;
        if (bladeServer.getBaseSlotMoid() == theSlot.getMoid())
        {
        	returnValue = true;
        }
        else if (theSlot.getAMEHandle() != -1)
        {
        	CPUData cpuDataSlot = (CPUData)powerDataSlot.getData(AbstractData.AbstractDataType.TYPE_CPU_DATA);
        	if (null != cpuDataSlot)
        	{
        		Float average = cpuDataSlot.getAverageCPU();
        		if ((null != average) && average.floatValue() > 0)
        			returnValue = true;        		
        	}
        }
        
		if (_logger.isLoggable(Level.FINEST))
		{
		    _logger.log(Level.FINEST, "Returning " + returnValue + " for slot " + 
		            theSlot.getName() +
		            " with moid " + theSlot.getMoid() +
		            " and blade server " + bladeServer.getName() +
		            " with moid " + bladeServer.getMoid() +
		            " and collection: " + powerDataSlot.toString());
		}
		
        _logger.exiting( CLASSNAME,METHOD );		                            
		return returnValue;
	}

	/**
	 * Returns true for the server's base slot. Another slot qualifies only when its AME handle is
	 * not -1 and its power cap data has a minimum above zero, so a minimum of 0 or none excludes
	 * the slot.
	 */
	private boolean shouldPowerCapDataForSlotBeAddedToServerAggregate(
	        BladeCenterSlot theSlot,
	        BladeServer bladeServer,
	        AbstractDataCollection powerDataSlot)
	{

		final String METHOD = "shouldPowerCapDataForSlotBeAddedToServerAggregate";    			
        _logger.entering( CLASSNAME,METHOD);                                             
		
        boolean returnValue = false;
        if (bladeServer.getBaseSlotMoid() == theSlot.getMoid())
        {
        	returnValue = true;
        }
        else if (theSlot.getAMEHandle() != -1)
        {
        	PowerCapData pcDataSlot = (PowerCapData)powerDataSlot.getData(AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA);
        	if (null != pcDataSlot)
        	{
                Integer pCapMin = pcDataSlot.getPCapMin();            	
	    		if ((null != pCapMin) && pCapMin.intValue() > 0)
	    			returnValue = true;        		
        	}
        }
        
		if (_logger.isLoggable(Level.FINEST))
		{
		    _logger.log(Level.FINEST, "Returning " + returnValue + " for slot " + 
		            theSlot.getName() +
		            " with moid " + theSlot.getMoid() +
		            " and blade server " + bladeServer.getName() +
		            " with moid " + bladeServer.getMoid() +
		            " and collection: " + powerDataSlot.toString());
		}
		
        _logger.exiting( CLASSNAME,METHOD );		                            
		return returnValue;
	}
	
	
	
	

	/**
	 * Label power is added to pCap unless the slot's capabilities report that power capping can be
	 * set; a slot without capabilities gets label power.
	 */
	private boolean shouldUseLabelPowerForPCap(BladeCenterSlot bladeCenterSlot)
	{
	    boolean returnValue = true;
        ServerCapabilities serverCapabilities = bladeCenterSlot.getResourceCapabilities();
        if (null != serverCapabilities)
        {
            if (serverCapabilities.isPowerCappingSetCapable())
            {
                returnValue = false;
            }
        }
        return returnValue;		
	}
	
	
	/**
	 * Label power is withheld from the soft minimum only when the slot's capabilities report both
	 * settable power capping and soft power capping; a slot with either missing, or with no
	 * capabilities, gets label power.
	 */
	private boolean shouldUseLabelPowerForSoftPCap(BladeCenterSlot bladeCenterSlot)
	{
	    boolean returnValue = true;
        ServerCapabilities serverCapabilities = bladeCenterSlot.getResourceCapabilities();
        if (null != serverCapabilities)
        {
            if (serverCapabilities.isPowerCappingSetCapable() &&
                    serverCapabilities.isSoftPowerCappingCapable())
            {
                returnValue = false;
            }
        }
        return returnValue;     
	}
	
	
	/**
	 * Same rule as for pCap: a slot whose capabilities report settable power capping gets no label
	 * power on the min and max caps.
	 */
	private boolean shouldUseLabelPowerForMinMaxPCap(BladeCenterSlot bladeCenterSlot)
	{
	    boolean returnValue = true;
        ServerCapabilities serverCapabilities = bladeCenterSlot.getResourceCapabilities();
        if (null != serverCapabilities)
        {
            if (serverCapabilities.isPowerCappingSetCapable())
            {
                returnValue = false;
            }
        }
        return returnValue;     
	}
}
