/*
 * Polls one ZHybrid resource over a CommProviderZHybridZMgr connection and stores its power,
 * thermal, power-capping and power-saver data, plus change events, through AemDBServiceI. The
 * caller is expected to call init first, then preProcess to connect, process for each cycle, and
 * postProcess to disconnect. process walks every blade of every blade center, then that blade
 * center, then the zCEC and finally the ZHybrid itself. For each one, the protected process
 * refreshes capabilities, then capping and saver settings, then metric data, and packs the results
 * into AbstractDataCollection items stamped with the time set through setTimeStop. State that
 * carries from one cycle to the next lives on the resources themselves: buffer tag, last polled
 * time, settings and capabilities. Fresh values are compared against that state to raise events.
 */
package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.LabelPowerInI;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderZHybridZMgr;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.director.systemz.zmgr.zmodel.EnergyMgmtSnapshotBuffer;
import com.ibm.director.systemz.zmgr.zmodel.ibmz_Blade;
import com.ibm.director.systemz.zmgr.zmodel.ibmz_BladeCenter;
import com.ibm.director.systemz.zmgr.zmodel.ibmz_CPC;
import com.ibm.director.systemz.zmgr.zmodel.ibmz_ManagedObject;
import com.ibm.sysmgmt.utils.Copyright;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A handler for fetching metric data over a ZManager connection.
 */
@Copyright(
		"\n\nLicensed Materials - Property of Northwind Systems\n\n" +
		"(C) Copyright Northwind Systems 2012 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Northwind Systems.\n\n\n")
public class ZHybridZMgrHandler implements HandlerI
{
	private static final Logger _logger = Logger.getLogger( "com.ibm.aem.polling.handler.ZHybridZMgrHandler" );
	/**
	 * Used as the source class name in every entering, exiting and logp call.
	 */
	private static final String CLASSNAME = ZHybridZMgrHandler.class.getName( );
	
	/** The ZHybrid resource to poll. */
	private ZHybrid _zHybrid = null;
	/**
	 * Created only in init, from the same resource, so preProcess, process and postProcess depend
	 * on init having returned true. The connection is opened in preProcess, not here.
	 */
	private CommProviderZHybridZMgr _zMgrComm = null;
	
	/**
	 * Stored only when init succeeds and returned unchanged by getMoid.
	 */
	private long _moid;
	private AemDBServiceI _dbService;
	
	/**
	 * End of the current poll in epoch seconds, set by the caller before process; it is multiplied
	 * by 1000L when logged as a Date. It is used as both start and stop of instant data, as the
	 * end of the newest power sample window, and as the new last polled time.
	 */
	private int _timeStop = 0;
	
	@Override
	public boolean init( long moid, EnergyManagedResource emr, AemDBServiceI dbService )
	{
		final String METHOD = "init";
		
		_logger.entering( CLASSNAME, METHOD, moid );
		
		// The cast assumes the resource is a ZHybrid; any other type throws ClassCastException
		// here.
		_zHybrid = (ZHybrid) emr;

		if ( _logger.isLoggable( Level.FINEST ) )
		{
			_logger.finest( "init " + _zHybrid.toString() );
		}
		
		// Without a zCEC there is no CPC to poll, so init fails before the connection is built,
		// and _moid and _dbService stay unset.
		if ( null == _zHybrid.getZCEC() )
		{
			// Index 2 of the current stack trace is the frame that called init, so its line number
			// is what FfdcLogger receives with the resource.
			FfdcLogger.debug(null, this, Thread.currentThread( ).getStackTrace( )[2].getLineNumber( ), new Object[] {_zHybrid});

			if ( _logger.isLoggable( Level.INFO ) )
			{
				_logger.info( "init zCEC is null" + this.shortLog() );
			}
			
			_logger.exiting( CLASSNAME, METHOD, false );
			
			return false;
		}
		
		// The connection is only constructed here; connect is deferred to preProcess.
		_zMgrComm = new CommProviderZHybridZMgr( emr );
		
		_moid = moid;
		_dbService = dbService;

		_logger.exiting( CLASSNAME, METHOD, true );
		
		return true;
	}
	
	@Override
	public void process( )
	{
		final String METHOD = "process";
		
		// Becomes true when any blade center or the zCEC supports power savings without a
		// PARENT_CONTROLLING restriction. Only the final ZHybrid call receives it.
		boolean cpcChildPSavChangeAllowedNow = false;
	
		if ( _logger.isLoggable( Level.FINER ) )
		{
			_logger.entering( CLASSNAME, METHOD, shortLog( ) );
		}

		// When not connected, nothing is polled, no data is stored and no resource's last polled
		// time changes.
		if ( true == _zMgrComm.isConnected() )
		{
			// Energy properties are loaded once per cycle, before any of the managed object
			// lookups below.
			_zMgrComm.loadEnergyProperties();
			
            BladeCenter[] zBCs = _zHybrid.getZBCs();
            
            // Children are processed before their parent. Each child's own process call refreshes
            // the capabilities that the parent's flag then reads.
            for ( BladeCenter zBC : zBCs )
            {
                BladeServer[] blades = zBC.getBladeServers();
                // Reset for each blade center, so one blade center's blades never influence
                // another blade center.
                boolean zBCChildPSavChangeAllowedNow = false;
                
            	for (BladeServer blade : blades)
            	{
            		ibmz_ManagedObject zBladeMO = _zMgrComm.getZMgrManagedObject(blade);
            		// A blade with no managed object is not polled, but it still counts toward the
            		// flag below with the capabilities left from earlier cycles.
            		if (zBladeMO != null) {
            			process(blade, zBladeMO, false);
            		}
            		
            		// For example, if one blade supports savings with restriction NONE, the flag
            		// turns true; if every blade is unsupported or PARENT_CONTROLLING, it stays
            		// false.
            		if (!zBCChildPSavChangeAllowedNow && blade.getServerCapabilities().supportsPowerSavings() &&
            				blade.getServerCapabilities().getPSavTempChangeRestriction() != ServerCapabilities.TemporaryChangeRestriction.PARENT_CONTROLLING)
            		{
            			zBCChildPSavChangeAllowedNow = true;
            		}
            	}
            	
            	ibmz_ManagedObject zBCMO =_zMgrComm.getZMgrManagedObject(zBC);
            	if (zBCMO != null) {
            		
            		// The blade center receives the flag built from its blades, which decides
            		// whether its power saver goes to component level control.
            		process(zBC, zBCMO, zBCChildPSavChangeAllowedNow);
            	}
            	
            	// The check runs after the blade center's own process call, so it reads the
            	// restriction that call just set.
            	if (!cpcChildPSavChangeAllowedNow && zBC.getServerCapabilities().supportsPowerSavings() &&
        				zBC.getServerCapabilities().getPSavTempChangeRestriction() != ServerCapabilities.TemporaryChangeRestriction.PARENT_CONTROLLING)
            	{
            		cpcChildPSavChangeAllowedNow = true;
            	}
            }
            
            SystemZ zcec = _zHybrid.getZCEC();
            ibmz_ManagedObject zCecMO = _zMgrComm.getZMgrManagedObject(zcec);
            if (zCecMO != null) {
            	// The zCEC has no child flag of its own and is always passed false. Its refreshed
            	// capabilities are then checked for the ZHybrid's flag.
            	process(zcec, zCecMO, false);
            }
            
            if (!cpcChildPSavChangeAllowedNow && zcec.getServerCapabilities().supportsPowerSavings() &&
    				zcec.getServerCapabilities().getPSavTempChangeRestriction() != ServerCapabilities.TemporaryChangeRestriction.PARENT_CONTROLLING)
        	{
        		cpcChildPSavChangeAllowedNow = true;
        	}
            
            // The ZHybrid is handled last, so its flag reflects every blade center and the zCEC.
            ibmz_ManagedObject zHybridMO = _zMgrComm.getZMgrManagedObject(_zHybrid);
            if (zHybridMO != null) {
            	process(_zHybrid, zHybridMO, cpcChildPSavChangeAllowedNow);
            }
            
			// Hands the fully updated ZHybrid to PollingQueueElement, only on a connected cycle.
			PollingQueueElement.setResourceData( _zHybrid );
		}
		else
		{
			if ( _logger.isLoggable( Level.INFO ) )
			{
				_logger.logp( Level.INFO, CLASSNAME, METHOD, "Couldn't connect to ZHybrid through ZManager" );
			}
		}
		
		_logger.exiting( CLASSNAME, METHOD );
	}
	
	@Override
	public void preProcess()
	{
		// Relies on _zMgrComm created by a successful init.
		_zMgrComm.connect();
	}
	
	@Override
	public void postProcess()
	{
		// Pairs with preProcess; process itself never disconnects.
		_zMgrComm.disconnect();
	}
	
	@Override
	public int getTimeStop( )
	{
		return _timeStop;
	}
	
	@Override
	public void setTimeStop( int timeStop )
	{
		_timeStop = timeStop;
	}
	
	@Override
	public EnergyManagedResource getEmr( )
	{
		return _zHybrid;
	}
	
	@Override
	public AemDBServiceI getDbService( )
	{
		return _dbService;
	}
	
	@Override
	public long getMoid( )
	{
		return _moid;
	}
	
	/**
	 * @param childPSavChangeAllowed
	 * Whether or not it's currently allowed to change the power saver 
	 * of a child of this resource (i.e. component level control).
	 */
	protected void process(EnergyManagedResource emr, ibmz_ManagedObject mo, boolean childPSavChangeAllowed)
	{
		// Handles one resource: it gathers capabilities, settings and metrics into data objects,
		// then stores them all in a single addPollingData call.
		final String METHOD = "process";
		
		_logger.entering( CLASSNAME, METHOD, emr );

		// processMetricData may append one collection per power sample window, newest first,
		// before the collections built here are added.
		ArrayList<AbstractDataCollection> pollingDataCollection = new ArrayList<AbstractDataCollection>();
		
		EnvironmentData thermalAndEventData = new EnvironmentData();
		ACPowerData powerEventData = new ACPowerData();
		PowerCapData powerCapData = new PowerCapData();
		
		// Events which are not related to power, thermals, capping, or savings.
		AbstractData generalEventData = new AbstractData();
		
		// Order matters. loadPowerSaverSettings runs only when the capabilities just refreshed
		// support power savings, and it overwrites the saver restriction that loadCapabilities may
		// have set. Metric data comes last.
		processCapabilities(emr, mo);
		processPCapAndPSave(emr, mo, powerCapData, generalEventData, childPSavChangeAllowed);
		processMetricData(emr, mo, pollingDataCollection, powerEventData, thermalAndEventData, generalEventData);
		
		// Event and thermal data are recorded at a single instant, with start and stop both equal
		// to the poll time.
		AbstractDataCollection dataColl = new AbstractDataCollection();
		dataColl.setMoid( emr.getMoid( ) );
		dataColl.setTimeStart( getTimeStop( ) );
		dataColl.setTimeStop( getTimeStop( ) );

		// Thermal data is kept when any temperature property was set or any event was added,
		// including a buffer reset event.
		if ((!thermalAndEventData.getProperties().isEmpty()) ||
			((thermalAndEventData.getEvents() != null) && (thermalAndEventData.getEvents().size() != 0)))
		{
			dataColl.addData( thermalAndEventData );
		}

		if( (powerEventData.getEvents() != null ) && (powerEventData.getEvents().size() != 0) )
		{
			dataColl.addData( powerEventData );
		}

		if( (generalEventData.getEvents() != null) && (generalEventData.getEvents().size() != 0) )
		{
			dataColl.addData( generalEventData );
		}

		// Only the properties are checked. pcap is set only while capping is enabled, but max and
		// min are set whenever the managed object returns them.
		if ( !powerCapData.getProperties().isEmpty() )
		{
			// Blades and the ZHybrid get a cap collection that spans from the last poll to now.
			// Other types add the cap data to the first collection in the list instead.
			if ((emr.getType( ) == EnergyManagedResource.ResourceType.BLADE_SERVER) ||
					(emr.getType() == EnergyManagedResource.ResourceType.ZHYBRID))
			{
				// get time stamp range for loading the power caps
				int timeLastPoll = emr.getTimeLastPolled( );
				int timeStop =  getTimeStop( );
				// -1 means the resource has no last polled time in memory, so the time stored in
				// the database is tried next.
				if( timeLastPoll == -1 )
				{
					timeLastPoll = _dbService.getTimeLastPolled( emr.getMoid( ) );
				}
				
				if( timeLastPoll == -1 )
				{
					// Example with a 5 minute interval and timeStop 10000: if no last poll is
					// known anywhere, the span starts at 9700.
					timeLastPoll = timeStop - ( ( emr.getPollingInterval( ) * 60 ) );
				}
				else
				{
					// Did a large gap occur between the last poll time and the current poll time.  If
					// so narrow the gap to the current polling interval
					int gap = timeStop - timeLastPoll;
					// Continuing the example: a last poll at 9100 is a 900 second gap, more than
					// 600, so the start becomes 9700. A last poll at 9500 is a 500 second gap and
					// is kept.
					if( gap > ((2 * emr.getPollingInterval( ) * 60 ) ) //2 times poll interval/sec
					)
					{
						timeLastPoll = timeStop - ( ( emr.getPollingInterval( ) * 60 ) );
					}
				}
	
				AbstractDataCollection pcapDataColl = new AbstractDataCollection( );
				pcapDataColl.setMoid( emr.getMoid( ) );
				pcapDataColl.setTimeStart( timeLastPoll );
				pcapDataColl.setTimeStop( timeStop );
				pcapDataColl.addData( powerCapData );
				
				pollingDataCollection.add( pcapDataColl );
			}
			else
			{
				// For a zBC or zCEC, the first entry is the newest power sample window when
				// samples were stored. If the list is empty, the cap data is not stored.
				if( !pollingDataCollection.isEmpty( ) )
				{
					pollingDataCollection.get( 0 ).addData( powerCapData );
				}
			}
		}
	            
        // The instant collection is stored only if at least one of the data objects above was
        // added to it.
        if( dataColl.getSize( ) != 0 )
		{
			pollingDataCollection.add( dataColl );
		}
	        
		if( !pollingDataCollection.isEmpty( ) )
		{
			// A single call stores power windows, cap data and the instant data together.
			getDbService( ).addPollingData( pollingDataCollection );
		}
	    
		// Set even when no data was stored, so the next cycle measures from this poll. A zBC or
		// zCEC reads a snapshot buffer and sets this in processMetricData once power is stored.
		if (!(mo instanceof ibmz_BladeCenter) && (!(mo instanceof ibmz_CPC) || (emr instanceof ZHybrid)))
		{
			emr.setTimeLastPolled( getTimeStop( ) );
		}
		
		_logger.exiting( CLASSNAME, METHOD );
	}
	
	/**
	 * @param pollingDataCollection
	 * Data collections which are added to.
	 * @param powerEventData
	 * Power events are added to this ACPowerData.
	 * @param thermalAndEventData
	 * Thermal events are added, and the thermals are set.
	 */
	protected void processMetricData(EnergyManagedResource emr, ibmz_ManagedObject mo, ArrayList<AbstractDataCollection> pollingDataCollection,
			ACPowerData powerEventData, EnvironmentData thermalAndEventData, AbstractData generalEventData)
	{
		// Fills labels, power samples, thermals and buffer events for one resource; its results
		// are the additions to the passed collections and data objects.
		final String METHOD = "processMetricData";
		
		EnergyMgmtSnapshotBuffer snapshotBuffer = null;
		
		Integer labelPower = null;
		Integer avgPowerVal = null;
		
		Float ambientTemperature = null;
		Float exhaustTemperature = null;
		Float dewPoint = null;
		Integer humidity = null;
		
		// Defaults for a zCEC buffer: 120 entries, 2 per minute, so one minute of samples per
		// polled minute. A blade center overrides all three.
		int NumberOfSnapShotBufferEntries = 120;  // number of entries in the snapshot buffer
		int NumberOfSnapShotBufferEntriesPerPoll = 2;  // buffer entries per polled minute
		int NumberOfMinutesPerPoll = 1; // represents 1 min for zCPC
		
		// For a CPC object, the ZHybrid reads the CPC-level rating and instantaneous consumption,
		// while the zCEC reads the zcpc rating, snapshot buffer and thermals.
		if (mo instanceof ibmz_CPC)
		{
			ibmz_CPC cpc = (ibmz_CPC) mo;

			if (emr instanceof ZHybrid)
			{
				labelPower = cpc.getCpcPowerRating();
				avgPowerVal = cpc.getCpcPowerConsumption();
			} 
			else
			{ // zCEC
				labelPower = cpc.getZcpcPowerRating();
				snapshotBuffer = cpc.getSnapshotBuffer();

				ambientTemperature = cpc.getZcpcAmbientTemperature();
				exhaustTemperature = cpc.getZcpcExhaustTemperature();
				humidity = cpc.getZcpcHumidity();
				dewPoint = cpc.getZcpcDewPoint();
			}
		}
		else if (mo instanceof ibmz_BladeCenter)
		{
			ibmz_BladeCenter bc = (ibmz_BladeCenter) mo;
			
			labelPower = bc.getPowerRating();
			snapshotBuffer = bc.getSnapshotBuffer();
			
            ambientTemperature = bc.getAmbientTemp();
            exhaustTemperature = bc.getExhaustTemp();
            
            // there are only 6 samples and each sample represents
            // the avg over the 10 minute interval
            NumberOfSnapShotBufferEntries = 6;
            // only get one sample per poll
            NumberOfSnapShotBufferEntriesPerPoll = 1;
            // each sample represents avg for 10 minutes.
            NumberOfMinutesPerPoll = 10;
		}
		else if (mo instanceof ibmz_Blade)
		{
			ibmz_Blade blade = (ibmz_Blade) mo;
			
			labelPower = blade.getPowerRating();
			avgPowerVal = blade.getPowerConsumption();
		}
		
		// Label power is set only on resources implementing LabelPowerInI, and only when the value
		// is present and nonzero.
		if ((emr instanceof LabelPowerInI) && (labelPower != null) && (labelPower != 0))
		{
	        LabelPowerInI lp = (LabelPowerInI) emr;
	        lp.setLabelPowerIn(labelPower);
		}
			        
        boolean powerDataRecorded = false; // did we record power this poll
        int timeLastPolled = emr.getTimeLastPolled();
        if (-1 == timeLastPolled)
        {
        	// -1 means this is the first poll. 
        	// Set last polled time to epoch; this will trigger any aggregation below
        	timeLastPolled = 0;
        }

		// The buffer path applies to the zCEC and blade centers; the ZHybrid and blades fall
		// through to the instantaneous average below.
		if (null != snapshotBuffer)
		{
	        int nodeBufferTag = emr.getBufferTag();
	        int pollBufferTag = snapshotBuffer.getBufferTag();

	        // A tag of 0 makes the method return before any sample, event, thermal, buffer tag or
	        // last polled time is stored. The outer process also leaves a zBC or zCEC time
	        // unchanged, so the next poll retries.
	        if (0 == pollBufferTag)
	        {
				if(_logger.getLevel() == Level.FINEST)
				{
					_logger.finest("processResponseValues bufferTag=0" + ZHybridHandlerUtils.shortLog(emr));
				}
	       	
				_logger.exiting(CLASSNAME, METHOD, "null");
				
	            return;
	        }
	        
	        // A stored tag of 0 means the buffer was never read, which is treated like a reset.
	        boolean bufferTagResetOccurred = (nodeBufferTag == 0);
	        // For example, a stored tag of 100 and a polled tag of 104 give 4 unread samples.
	        int samplesUnread = pollBufferTag - nodeBufferTag;
	        if (samplesUnread < 0)
	        {
	            // Buffer tag was reset, read at most the whole buffer
	            samplesUnread = Math.min(NumberOfSnapShotBufferEntries, pollBufferTag);
	            bufferTagResetOccurred = true;
	        }

	        if(_logger.getLevel() == Level.FINEST)
	        {
	    		_logger.logp(Level.FINEST, CLASSNAME, METHOD,
	    			ZHybridHandlerUtils.shortLog(emr) +
	    			" nodeBufferTag=" + nodeBufferTag +
	    			" pollBufferTag="+pollBufferTag+
	    			" samplesUnread="+samplesUnread+
	    			" bufferTagResetOccurred="+bufferTagResetOccurred+
	    			" avgSamples="+snapshotBuffer.getAvgPowerSamples().length+
	    			" maxSamples="+snapshotBuffer.getPeakPowerSamples().length);
	        }

	        /* determine power data polling interval */
	        
	        // zHybrid representing zCPC polls at 1 minute intervals. So ensure 
	        // minPollInterval is at least 1 min (vs 0)
	        int minPollInterval = Math.max( 1, emr.getPollingInterval() / NumberOfMinutesPerPoll);
	        int samplesToUse = ( minPollInterval * NumberOfSnapShotBufferEntriesPerPoll );
	        int pollInterval = ((minPollInterval * NumberOfMinutesPerPoll) * 60); // seconds
	        
	        int sampleStop = getTimeStop();
	        int sampleStart = sampleStop - pollInterval;
	        // With fewer unread samples than a full window, only the unread ones are averaged. The
	        // window still spans the full pollInterval.
	        if (samplesToUse > samplesUnread)
	        {
	        	if(_logger.getLevel() == Level.FINEST)
		        {
		    		_logger.logp (Level.FINEST, CLASSNAME, METHOD,
	    				ZHybridHandlerUtils.shortLog(emr) +
	    				" pollsToUse limited" +
	    				" samplesUnread=" + samplesUnread +
	    				" samplesToUse="+ samplesToUse);
		        }

	        	samplesToUse = samplesUnread;  
	        }

	        
	        if(_logger.getLevel() == Level.FINEST)
	        {
				_logger.logp(Level.FINEST, CLASSNAME, METHOD,
					ZHybridHandlerUtils.shortLog(emr) +
					" samplesUnread=" + samplesUnread +
					" samplesToUse=" + samplesToUse +
					" pollInterval=" + pollInterval +
					" diff=" + (sampleStop - timeLastPolled) +
					" minPollInterval=" + minPollInterval +
					" pollStop=" + ( new Date( sampleStop * 1000L ) ).toString( ) +
					" timeLastPolled=" + ( new Date( timeLastPolled * 1000L ) ).toString( )
				);
	        }

	        // Walk back through the buffer one poll interval at a time
	        int sampleIndex = 0;
	        // A window is used only while it fits inside the buffer and inside the unread samples,
	        // and while its start is not before the last poll. For example, with samplesToUse 10
	        // and 25 unread, windows 0 and 10 are read; at 20, 20+9 = 29 exceeds 25 and the loop
	        // stops.
	        while( sampleIndex + (samplesToUse-1) < NumberOfSnapShotBufferEntries && 
	        		sampleIndex + (samplesToUse-1) < samplesUnread &&
	        				sampleStart >= timeLastPolled )
	        {
	            int avgPower = ZHybridHandlerUtils.avgPollBufferEntries(samplesToUse, sampleIndex, snapshotBuffer.getAvgPowerSamples(), emr);
	            int maxPower = ZHybridHandlerUtils.maxPollBufferEntries(samplesToUse, sampleIndex, snapshotBuffer.getPeakPowerSamples(), emr);
	            
	            // A value of -1 from either helper marks unusable samples. At index 0 the loop
	            // stops with nothing recorded; at a later index only that window is skipped.
	            if ((-1 == avgPower) || (-1 == maxPower))
	            {
					if(_logger.getLevel() == Level.FINEST)
					{
						_logger.finest("PowerSnapShotBuffer.processPowerDataSamples skipping power" + ZHybridHandlerUtils.shortLog(emr) +
								" pollIndex=" + sampleIndex + " avg=" + avgPower + " max=" + maxPower);
					}
					
	                // First poll had bad data, so restart polling without updating _bufferTag
	                if (0 == sampleIndex)
	                {
	                    // Poll wasn't successful, but next poll should try again
	                    powerDataRecorded = false;
	                    // Leaving powerDataRecorded false keeps the buffer tag and last polled
	                    // time unchanged, so the same samples are read again on the next poll.
	                    break;
	                }
	            } else {
	            	
		            // If the last poll lies within one interval before this window's start, the
		            // start is pulled back to it so no time is left uncovered. For example, start
		            // 9700, interval 300 and last poll 9550 give start 9550.
		            if ((0 != timeLastPolled) && (timeLastPolled > (sampleStart-pollInterval)) && (timeLastPolled < sampleStart))
		            {
		                sampleStart = timeLastPolled;
		                
		                if (_logger.isLoggable(Level.FINEST))
		                {
		                	_logger.logp(Level.FINEST, CLASSNAME, METHOD, "adjust sampleStart" + ZHybridHandlerUtils.shortLog(emr));
		                }
		            }
		
					if(_logger.getLevel() == Level.FINEST)
					{
						_logger.logp (Level.FINEST, CLASSNAME, METHOD,
							"power " + ZHybridHandlerUtils.shortLog(emr) +
							" pollIndex=" + sampleIndex +
							" pollStart=" + (new Date(sampleStart * 1000L)).toString() +
							" pollStop=" + (new Date(sampleStop * 1000L)).toString() +
							" avg=" + avgPower + " max=" + maxPower
						);
					}
					
		            // Add data element so that a power data point is added to the database
		            ACPowerData powerData = new ACPowerData();
		            powerData.setAvgPower(avgPower);
		            powerData.setMaxPower(maxPower);
		            
		            AbstractDataCollection dataColl = new AbstractDataCollection();
		            dataColl.setMoid(emr.getMoid());
		            dataColl.setTimeStart(sampleStart);
		            dataColl.setTimeStop(sampleStop);
		            dataColl.addData(powerData);
		            
		            // Each window becomes its own collection, so the database receives one power
		            // point per window.
		            pollingDataCollection.add(dataColl);
		
		            powerDataRecorded = true;
	            }
	            
	            // Increment poll time range and power range for next poll
	            sampleIndex += samplesToUse;
	            sampleStart -= pollInterval;
	            sampleStop -= pollInterval;
	        }
	        
	        // Events, thermals, the buffer tag and the last polled time are updated only after at
	        // least one window was stored.
	        if (true == powerDataRecorded)
	        {
		        /* Now check for unread events and process them.
		         */
		        ByteBuffer newEventData = ByteBuffer.wrap(snapshotBuffer.getEventRegister());
		        ByteBuffer lastEventData = ByteBuffer.wrap(emr.getAmeConfigData());
	
		        if (emr instanceof BladeCenter)
		        {
		        	ZHybridHandlerUtils.processPowerDataEventsZBC(
		        		(BladeCenter) emr, newEventData, lastEventData, bufferTagResetOccurred,
		        		thermalAndEventData, powerEventData, generalEventData);
		        }
		        else if (emr instanceof SystemZ)
		        {
		        	ZHybridHandlerUtils.processPowerDataEventsZCPC(
		        		(SystemZ) emr, newEventData, lastEventData, bufferTagResetOccurred,
		        		thermalAndEventData, powerEventData, generalEventData);
		        }

		        // Readings that are null or exactly 0 are skipped. A blade center never reads dew
		        // point or humidity, so those two are always skipped for it.
		        if (null != exhaustTemperature &&
		        		(0.0 != exhaustTemperature))
		        {
		        	thermalAndEventData.setExhaustTemp(exhaustTemperature);
		        } else if (_logger.isLoggable(Level.FINEST)) {
		        	_logger.logp(Level.FINEST, CLASSNAME, METHOD, "exhaust skipped" + ZHybridHandlerUtils.shortLog(emr));
		        }
		        
		        if (null != ambientTemperature &&
		        		(0.0 != ambientTemperature))
		        {
		        	thermalAndEventData.setAmbientTemp(ambientTemperature);
		        } else if (_logger.isLoggable(Level.FINEST)) {
		        	_logger.logp(Level.FINEST, CLASSNAME, METHOD, "ambient skipped" + ZHybridHandlerUtils.shortLog(emr));
		        }
		        
		        if (null != dewPoint &&
		        		(0.0 != dewPoint))
		        {
		        	thermalAndEventData.setDewPoint(dewPoint);
		        } else if (_logger.isLoggable(Level.FINEST)) {
		        	_logger.logp(Level.FINEST, CLASSNAME, METHOD, "dewpoint skipped" + ZHybridHandlerUtils.shortLog(emr));
		        }
		        
		        // The Integer humidity is unboxed and widened to double for the comparison with
		        // 0.0.
		        if (null != humidity &&
		        		(0.0 != humidity))
		        {
		        	thermalAndEventData.setHumidityPercentage(humidity);		
		        } else if (_logger.isLoggable(Level.FINEST)) {
		        	_logger.logp(Level.FINEST, CLASSNAME, METHOD, "humidity skipped" + ZHybridHandlerUtils.shortLog(emr));
		        }

		        // Saving the polled tag makes the next poll count unread samples from here.
		        emr.setBufferTag(pollBufferTag);
		        emr.setTimeLastPolled(getTimeStop());
		
		        // A reset event is raised only when a previous tag existed; the very first read,
		        // with a stored tag of 0, raises none.
		        if ((true == bufferTagResetOccurred) && (0 != nodeBufferTag))
		        {
		            /* notify in Director that something may have gone wrong with the buffer, and we can't collect data
		             * from before reset time, but data after reset time will be available */
		            EventData eventData = ZHybridHandlerUtils.getResetEvent(emr);
		            eventData.setTextSubstitutionVariables(new String[] { emr.getName() });
		            thermalAndEventData.addEvent( eventData );
		            
					if(_logger.isLoggable(Level.FINEST))
					{
						_logger.logp (Level.FINEST, CLASSNAME, METHOD, "bufferTagResetOccurred " + ZHybridHandlerUtils.shortLog(emr));
					}
		        }
	        }
		}
		else if ((null != avgPowerVal) && (0 != avgPowerVal))
		{
        	AbstractData powerData = null;
        	
        	// A blade's consumption is stored as DC input power, while every other type is stored
        	// as AC power.
        	if (emr.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
        		powerData = new DCPowerDataIn();
        		((DCPowerDataIn) powerData).setAvgPower(avgPowerVal);
        	}
        	else {
        		powerData = new ACPowerData();
        		((ACPowerData) powerData).setAvgPower(avgPowerVal);
        	}
        	
            AbstractDataCollection dataColl = new AbstractDataCollection();
            dataColl.setMoid(emr.getMoid());
            dataColl.setTimeStart(getTimeStop());
            dataColl.setTimeStop(getTimeStop());
            dataColl.addData(powerData);
            
            pollingDataCollection.add(dataColl);
		}
		else
		{
			// This branch is also reached by a zCEC or blade center whose snapshot buffer came
			// back null.
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.logp( Level.INFO, CLASSNAME, METHOD, "Resource provided no metric data " + ZHybridHandlerUtils.shortLog( emr ) );
			}
		}
	}
	
	protected void processCapabilities(EnergyManagedResource emr, ibmz_ManagedObject mo)
	{
		final String METHOD = "processCapabilities";
		
		_logger.entering( CLASSNAME, METHOD );
		
		ServerCapabilities serverCapabilities = null;
	
		try
		{
			// A failing getter or cast is caught and treated like missing capabilities.
			serverCapabilities = (ServerCapabilities)emr.getResourceCapabilities();
		}
		catch (Exception e)
		{
			// Continue on; new capabilities are created below.
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.logp( Level.INFO, CLASSNAME, METHOD, "Issue getting ServerCapabilities " + ZHybridHandlerUtils.shortLog( emr ) );
			}
		}
		if (null == serverCapabilities)
		{
			// A new ServerCapabilities object is attached to the resource, so later calls in this
			// poll read the same object.
			serverCapabilities = new ServerCapabilities(emr.getMoid());
			emr.setResourceCapabilities(serverCapabilities);
			
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.logp( Level.FINE, CLASSNAME, METHOD, "No ServerCapabilities " + ZHybridHandlerUtils.shortLog( emr ) );
			}
		}

		// These three values are set on every poll, whatever the managed object reports.
		serverCapabilities.setPowerMeteringCapable(true);
		serverCapabilities.setOutputPowerCapable(false);
		serverCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
		
		loadCapabilities(serverCapabilities, emr, mo);
		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.logp( Level.FINER, CLASSNAME, METHOD, "ServerCapabilities=" + serverCapabilities );
		}
		
		_logger.exiting( CLASSNAME, METHOD );
	}
	
	protected void loadCapabilities(ServerCapabilities capabilities, EnergyManagedResource emr, ibmz_ManagedObject mo)
	{
		final String METHOD = "loadCapabilities";
		
		// The empty defaults match none of the strings below, so an unrecognised managed object
		// type leaves every flag except restricted saver untouched.
		String powerSavingsCurrentlyAllowed = "";
		String powerCappingCurrentlyAllowed = "";

		String powerSavingsSetting = "";
		String powerCappingState = "";
		
		boolean hasChildren = false;
		
		if (mo instanceof ibmz_CPC)
		{
			ibmz_CPC cpc = (ibmz_CPC) mo;
			
			if (emr instanceof ZHybrid)
			{
				powerSavingsCurrentlyAllowed = cpc.getCpcPowerSaveAllowed();
				powerCappingCurrentlyAllowed = cpc.getCpcPowerCapAllowed();
				
				powerSavingsSetting = cpc.getCpcPowerSaving();
				powerCappingState = cpc.getCpcPowerCappingState();
				
				// Only the ZHybrid and blade centers have children; the zCEC and blades never gain
				// component level capability here.
				hasChildren = true;
			}
			else 
			{
				powerSavingsCurrentlyAllowed = cpc.getZcpcPowerSaveAllowed();
				powerCappingCurrentlyAllowed = cpc.getZcpcPowerCapAllowed();
				
				powerSavingsSetting = cpc.getZcpcPowerSaving();
				powerCappingState = cpc.getZcpcPowerCappingState();
			}
		}
		else if (mo instanceof ibmz_BladeCenter)
		{
			ibmz_BladeCenter bc = (ibmz_BladeCenter) mo;
			
			powerSavingsCurrentlyAllowed = bc.getPowerSaveAllowed();
			powerCappingCurrentlyAllowed = bc.getPowerCapAllowed();
			
			powerSavingsSetting = bc.getPowerSaving();
			powerCappingState = bc.getPowerCappingState();
			
			hasChildren = true;
		}
		else if (mo instanceof ibmz_Blade)
		{
			ibmz_Blade blade = (ibmz_Blade) mo;
			
			powerSavingsCurrentlyAllowed = blade.getPowerSaveAllowed();
			powerCappingCurrentlyAllowed = blade.getPowerCapAllowed();
			
			powerSavingsSetting = blade.getPowerSaving();
			powerCappingState = blade.getPowerCappingState();
		}
				
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.logp(Level.FINEST, CLASSNAME, METHOD, "Power Save Allowed = " + powerSavingsCurrentlyAllowed);
			_logger.logp(Level.FINEST, CLASSNAME, METHOD, "Power Capping Allowed = " + powerCappingCurrentlyAllowed);
		}
		
		// Values other than those matched below, such as "unknown" with any other capping state,
		// leave the previous capping flags as they were.
		if ("allowed".equals(powerCappingCurrentlyAllowed))
		{
			capabilities.setPowerCappingSetCapable( true );
			capabilities.setUserPowerCappingReadOnly( false );
			if (hasChildren) capabilities.setPowerCappingCompLvlCtlCapable( true );
		}
		else if ("not-entitled".equals(powerCappingCurrentlyAllowed))
		{
			capabilities.setPowerCappingSetCapable( false );
			capabilities.setPowerCappingCompLvlCtlCapable( false );
			capabilities.setUserPowerCappingReadOnly( false );
		}
		else if ("under-group-control".equals(powerCappingCurrentlyAllowed))
		{
			/* Under group control: capping stays settable, but temporary
			 * changes are restricted by the parent.
			 */
			capabilities.setPowerCappingSetCapable( true );
			capabilities.setUserPowerCappingReadOnly( false );
			if (hasChildren) capabilities.setPowerCappingCompLvlCtlCapable( true );
			
			// This restriction can be overwritten later in the same poll by loadPowerCapData.
			capabilities.setPCapTempChangeRestriction( ServerCapabilities.TemporaryChangeRestriction.PARENT_CONTROLLING );
		}
		else if ("unknown".equals(powerCappingCurrentlyAllowed) && 
				"not-supported".equals(powerCappingState))
		{
			// this is a bit of a hack to see if power capping is supported when allowed is unknown
			capabilities.setPowerCappingSetCapable( false );
			capabilities.setPowerCappingCompLvlCtlCapable( false );
			capabilities.setUserPowerCappingReadOnly( false );
		}
		
		// As with capping, unmatched saver values leave the previous saver flags as they were.
		if ("allowed".equals(powerSavingsCurrentlyAllowed))
		{
			capabilities.setPowerSaverCapable( true );
			if (hasChildren) capabilities.setPSavCompLvlCtlCapable( true );
		}
		else if ("not-entitled".equals(powerSavingsCurrentlyAllowed))
		{
			capabilities.setPowerSaverCapable( false );
			capabilities.setPSavCompLvlCtlCapable( false );
		}
		else if ("under-group-control".equals(powerSavingsCurrentlyAllowed))
		{
			/* Under group control: power saving stays settable, but temporary
			 * changes are restricted by the parent.
			 */
			capabilities.setPowerSaverCapable( true );
			if (hasChildren) capabilities.setPSavCompLvlCtlCapable( true );
			
			// When the resource supports power savings, loadPowerSaverSettings runs afterwards and
			// sets this restriction again from the same allowed value.
			capabilities.setPSavTempChangeRestriction( ServerCapabilities.TemporaryChangeRestriction.PARENT_CONTROLLING );
		}
		else if ("unknown".equals(powerSavingsCurrentlyAllowed) && 
				"not-supported".equals(powerSavingsSetting))
		{
			// this is a bit of a hack to see if power savings is supported when allowed is unknown
			capabilities.setPowerSaverCapable( false );
			capabilities.setPSavCompLvlCtlCapable( false );
		}
		
		// Restricted temporary power saver changes are never supported here.
		capabilities.setPSavRestrictedCapable( false );
	}
	
	/**
	 * @param childPSavChangeAllowed
	 * Whether or not it's currently allowed to change the power saver 
	 * of a child of this resource (i.e. component level control).
	 */
	protected void processPCapAndPSave(EnergyManagedResource emr, ibmz_ManagedObject mo, PowerCapData powerCapData, 
			AbstractData generalEventData, boolean childPSavChangeAllowed)
	{
		// Ensures the resource has cap and saver settings objects, then refreshes them from the
		// managed object. Change events go to powerCapData and generalEventData.
		final String METHOD = "processPCapAndPSave";
		
		_logger.entering( CLASSNAME, METHOD );
		
		// The resource must implement CappingSavingsCapableI; otherwise this cast throws
		// ClassCastException.
		PowerCapSettings pCapSettings = ((CappingSavingsCapableI) emr).getPowerCapSettings();
		if (null == pCapSettings )
		{
			pCapSettings = new PowerCapSettings( emr.getMoid( ) );
			((CappingSavingsCapableI) emr).setPowerCapSettings( pCapSettings );
			
			if ( _logger.isLoggable( Level.FINE ) )
			{
				_logger.logp( Level.FINE, CLASSNAME, METHOD, "No Power Cap settings " + ZHybridHandlerUtils.shortLog( emr ) );
			}
		}
		
		// Cap data is loaded for every resource; saver settings are loaded only when savings are
		// supported.
		loadPowerCapData(pCapSettings, powerCapData, emr, mo);
		
		PowerSaverSettings pSavSettings = (((CappingSavingsCapableI) emr).getPowerSaverSettings());
		if (null == pSavSettings)
		{
			pSavSettings  = new PowerSaverSettings(emr.getMoid());
			((CappingSavingsCapableI) emr).setPowerSaverSettings(pSavSettings);
			
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.logp( Level.FINE, CLASSNAME, METHOD, "No Power Saver settings " + ZHybridHandlerUtils.shortLog( emr ) );
			}
		}
		
		// This reads the capabilities processCapabilities refreshed just before, in the same
		// process call.
		if ( ((CappingSavingsCapableI) emr).getServerCapabilities().supportsPowerSavings() ) {
			loadPowerSaverSettings(pSavSettings, generalEventData, emr, mo, childPSavChangeAllowed);
		}

		_logger.exiting( CLASSNAME, METHOD );
	}
	
	/**
	 * @param childPSavChangeAllowed
	 * Whether or not it's currently allowed to change the power saver 
	 * of a child of this resource (i.e. component level control).
	 */
	protected void loadPowerSaverSettings(PowerSaverSettings settings, AbstractData generalEventData, 
			EnergyManagedResource emr, ibmz_ManagedObject mo, boolean childPSavChangeAllowed)
	{
		String powerSaving = "";
		String powerSavingAllowed = "";
		
		if (mo instanceof ibmz_CPC)
		{
			ibmz_CPC cpc = (ibmz_CPC) mo;
			
			if (emr instanceof ZHybrid)
			{
				powerSaving = cpc.getCpcPowerSaving();
				powerSavingAllowed = cpc.getCpcPowerSaveAllowed();
			}
			else
			{
				powerSaving = cpc.getZcpcPowerSaving();
				powerSavingAllowed = cpc.getZcpcPowerSaveAllowed();
			}
		}
		else if (mo instanceof ibmz_BladeCenter)
		{
			ibmz_BladeCenter bc = (ibmz_BladeCenter) mo;
			
			powerSaving = bc.getPowerSaving();
			powerSavingAllowed = bc.getPowerSaveAllowed();
		}
		else if (mo instanceof ibmz_Blade)
		{
			ibmz_Blade blade = (ibmz_Blade) mo;
			
			powerSaving = blade.getPowerSaving();
			powerSavingAllowed = blade.getPowerSaveAllowed();
		}
		
		// The previous values are read before any change so that only transitions raise events.
		boolean previousStaticEnabled = settings.isStaticPowerSaverEnabled();
		boolean previousCompLvlControl = settings.isComponentLevelControlled();
		
		// Either a "custom" setting or a child that currently allows changes puts the resource
		// into component level control. The event fires only on entry into that state.
		if ("custom".equals(powerSaving) || childPSavChangeAllowed)
		{
			// Component level control
			settings.setComponentLevelControlled( true );
			
			if (!previousCompLvlControl)
			{
				EventData event = EventDataDefaults.getEventData( "EVENT_AME_POWER_SAVER_NOW_COMPLVLCTL", emr.getMoid() );
				event.setTextSubstitutionVariables( new String[] { emr.getName() } );
				generalEventData.addEvent( event );
			}
		}
		else
		{
			// Static power savings
			if ("low-power".equals(powerSaving))
			{
				settings.setStaticPowerSaverEnabled(true);
				
				if(!previousStaticEnabled)
				{
					EventData event = EventDataDefaults.getEventData( "EVENT_AME_POWER_SAVER_SWITCHED_ON", emr.getMoid( ) );
		            event.setTextSubstitutionVariables( new String[] { emr.getName( ) } );
		            generalEventData.addEvent( event );
		            
		            if (previousCompLvlControl)
		            {
		            	EventData event2 = EventDataDefaults.getEventData( "EVENT_AME_POWER_SAVER_NO_LONGER_COMPLVLCTL", emr.getMoid() );
						event2.setTextSubstitutionVariables( new String[] { emr.getName() } );
						generalEventData.addEvent( event2 );
		            }
				}
			} else if ("not-available".equals(powerSaving))
			{
				/* Cannot (and should not) change power saving if
				 * the resource doesn't support power saving.
				 */
				return;
			} else {
				// Any other value, including an empty string, is treated as high performance,
				// which ends static saving.
				settings.setStaticPowerSaverHighPerformanceEnabled();
				
				// A switch from static saving raises switched-off; otherwise a switch from
				// component level control raises no-longer-component-level. At most one of these
				// events is raised.
				if (previousStaticEnabled)
				{
					EventData event = EventDataDefaults.getEventData( "EVENT_AME_POWER_SAVER_SWITCHED_OFF", emr.getMoid( ) );
		            event.setTextSubstitutionVariables( new String[] { emr.getName( ) } );
		            generalEventData.addEvent( event );
				}
				else if (previousCompLvlControl)
				{
					EventData event2 = EventDataDefaults.getEventData( "EVENT_AME_POWER_SAVER_NO_LONGER_COMPLVLCTL", emr.getMoid() );
					event2.setTextSubstitutionVariables( new String[] { emr.getName() } );
					generalEventData.addEvent( event2 );
				}
			}
		}
		
		ServerCapabilities srvCaps = ((CappingSavingsCapableI) emr).getServerCapabilities();
		// The restriction is rewritten on every call: "under-group-control" maps to
		// PARENT_CONTROLLING, "once-a-day-exceeded" to TIME_PERIOD_LIMIT_REACHED, and any other
		// value to NONE.
		if ("under-group-control".equals(powerSavingAllowed))
		{
			srvCaps.setPSavTempChangeRestriction( ServerCapabilities.TemporaryChangeRestriction.PARENT_CONTROLLING );
		}
		else if ("once-a-day-exceeded".equals(powerSavingAllowed))
		{
			srvCaps.setPSavTempChangeRestriction( ServerCapabilities.TemporaryChangeRestriction.TIME_PERIOD_LIMIT_REACHED );
		}
		else
		{
			srvCaps.setPSavTempChangeRestriction( ServerCapabilities.TemporaryChangeRestriction.NONE );
		}
	}
	
	protected void loadPowerCapData(PowerCapSettings settings, PowerCapData pcapData, EnergyManagedResource emr, ibmz_ManagedObject mo)
	{
		Integer pcap = null, pcapMax = null, pcapMin = null;
		String powerCapState = "";
		String powerCapAllowed = "";
		
		if (mo instanceof ibmz_CPC)
		{
			ibmz_CPC cpc = (ibmz_CPC) mo;
			
			if (emr instanceof ZHybrid)
			{
				pcap = cpc.getCpcPowerCapCurrent();
				pcapMax = cpc.getCpcPowerCapMaximum();
				pcapMin = cpc.getCpcPowerCapMinimum();
				
				powerCapState = cpc.getCpcPowerCappingState();
				powerCapAllowed = cpc.getCpcPowerCapAllowed();
			}
			else
			{
				pcap = cpc.getZcpcPowerCapCurrent();
				pcapMax = cpc.getZcpcPowerCapMaximum();
				pcapMin = cpc.getZcpcPowerCapMinimum();
				
				powerCapState = cpc.getZcpcPowerCappingState();
				powerCapAllowed = cpc.getZcpcPowerCapAllowed();
			}
		}
		else if (mo instanceof ibmz_BladeCenter)
		{
			ibmz_BladeCenter bc = (ibmz_BladeCenter) mo;
			
			pcap = bc.getPowerCapCurrent();
			pcapMax = bc.getPowerCapMax();
			pcapMin = bc.getPowerCapMin();
			
			powerCapState = bc.getPowerCappingState();
			powerCapAllowed = bc.getPowerCapAllowed();
		}
		else if (mo instanceof ibmz_Blade)
		{
			ibmz_Blade blade = (ibmz_Blade) mo;
			
			pcap = blade.getPowerCapCurrent();
			pcapMax = blade.getPowerCapMax();
			pcapMin = blade.getPowerCapMin();
			
			powerCapState = blade.getPowerCappingState();
			powerCapAllowed = blade.getPowerCapAllowed();
		}
		
		// The stored state before this poll is compared with the new state so events fire only on
		// a change.
		PowerCapSettings.PowerCapState previousState = settings.getPCapState();
		if ("enabled".equals(powerCapState))
		{
			settings.setPCapState(PowerCapSettings.PowerCapState.ENABLED);
			
			if (PowerCapSettings.PowerCapState.ENABLED != previousState)
			{
				EventData event = EventDataDefaults.getEventData( "EVENT_AME_POWER_CAPPING_ADDED", emr.getMoid( ) );
		        event.setTextSubstitutionVariables( new String[] { emr.getName( ) } );
		        pcapData.addEvent( event );
		        
		        // Moving from component level control straight to enabled also reports leaving
		        // component level control.
		        if (PowerCapSettings.PowerCapState.COMPONENTLEVELCONTROL == previousState)
	            {
	            	EventData event2 = EventDataDefaults.getEventData( "EVENT_AME_POWER_CAPPING_NO_LONGER_COMPLVLCTL", emr.getMoid() );
					event2.setTextSubstitutionVariables( new String[] { emr.getName() } );
					pcapData.addEvent( event2 );
	            }
			}
		} else if ("custom".equals(powerCapState))
		{
			settings.setPCapState(PowerCapSettings.PowerCapState.COMPONENTLEVELCONTROL);
			
			if (PowerCapSettings.PowerCapState.COMPONENTLEVELCONTROL != previousState)
			{
				EventData event2 = EventDataDefaults.getEventData( "EVENT_AME_POWER_CAPPING_NOW_COMPLVLCTL", emr.getMoid() );
				event2.setTextSubstitutionVariables( new String[] { emr.getName() } );
				pcapData.addEvent( event2 );
			}
		} else if ("not-available".equals(powerCapState))
		{
			/* Cannot (and should not) change power capping if
			 * the resource doesn't support power capping.
			 */
			return;
		} else {
			// Any unmatched value, including an empty string, disables capping.
			settings.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
			
			if (PowerCapSettings.PowerCapState.DISABLED != previousState)
			{
				EventData event = EventDataDefaults.getEventData( "EVENT_AME_POWER_CAPPING_REMOVED", emr.getMoid() );
				event.setTextSubstitutionVariables( new String[] { emr.getName() } );
				pcapData.addEvent( event );
				
				if (PowerCapSettings.PowerCapState.COMPONENTLEVELCONTROL == previousState)
	            {
	            	EventData event2 = EventDataDefaults.getEventData( "EVENT_AME_POWER_CAPPING_NO_LONGER_COMPLVLCTL", emr.getMoid() );
					event2.setTextSubstitutionVariables( new String[] { emr.getName() } );
					pcapData.addEvent( event2 );
	            }
			}
		}
		
		if (pcap != null)
		{
			int prevPCap = settings.getPCap();
			// only send out the pcap changed event if power capping is turned on
			if (prevPCap > 0 && prevPCap != pcap
					&& settings.getPCapState() == PowerCapSettings.PowerCapState.ENABLED)
	        {
	            // The BTU per hour values are cast to int, which truncates any fraction.
	            int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(prevPCap);
	            int newAsBTU = (int) DataConverter.convertWattsToBTUHours(pcap);

	            EventData event = EventDataDefaults.getEventData( "EVENT_AME_PCAP_CHANGED", emr.getMoid( ) );

	            event.setTextSubstitutionVariables( new String[] { emr.getName( ), Integer.toString( prevPCap ),
	                                                               Integer.toString( pcap ), Integer.toString( oldAsBTU ),
	                                                               Integer.toString( newAsBTU ) } );
	            pcapData.addEvent( event );
	        }
			settings.setPCap(pcap);
			
			// The cap value is put in the stored data only while the settings report capping as
			// enabled; max and min below are always stored.
			if (settings.isEnabled()) pcapData.setPCap(pcap);
		}
		if (pcapMax != null)
		{
			int prevPCapMax = settings.getPCapMax();
			// The same rule as the cap applies, without the enabled check: no event when the
			// previous maximum was 0 or less.
			if( prevPCapMax > 0 && prevPCapMax != pcapMax )
	        {
				int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(prevPCapMax);
				int newAsBTU = (int) DataConverter.convertWattsToBTUHours(pcapMax);
				
	            EventData event = EventDataDefaults.getEventData( "EVENT_AME_PCAP_MAX_CHANGED", emr.getMoid( ) );

	            event.setTextSubstitutionVariables( new String[] { emr.getName( ), Integer.toString( prevPCapMax ),
	                                                               Integer.toString( pcapMax ), Integer.toString( oldAsBTU ),
	                                                               Integer.toString( newAsBTU ) } );
	            pcapData.addEvent( event );
	        }
			settings.setPCapMax(pcapMax);
			pcapData.setPCapMax(pcapMax);
		}
		if (pcapMin != null)
		{
			int prevPCapMin = settings.getPCapMin();
			// The same rule as the maximum applies to the minimum.
			if( prevPCapMin > 0 && prevPCapMin != pcapMin )
	        {
				int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(prevPCapMin);
				int newAsBTU = (int) DataConverter.convertWattsToBTUHours(pcapMin);
				
	            EventData event = EventDataDefaults.getEventData( "EVENT_AME_PCAP_MIN_CHANGED", emr.getMoid( ) );

	            event.setTextSubstitutionVariables( new String[] { emr.getName( ), Integer.toString( prevPCapMin ),
	                                                               Integer.toString( pcapMin ), Integer.toString( oldAsBTU ),
	                                                               Integer.toString( newAsBTU ) } );
	            pcapData.addEvent( event );
	        }
			settings.setPCapMin(pcapMin);
			pcapData.setPCapMin(pcapMin);
		}

		// The cap restriction is rewritten on every call that reaches here; any value other than
		// "under-group-control" gives NONE.
		if ("under-group-control".equals(powerCapAllowed))
		{
			ServerCapabilities srvCaps = ((CappingSavingsCapableI) emr).getServerCapabilities();
			srvCaps.setPCapTempChangeRestriction( ServerCapabilities.TemporaryChangeRestriction.PARENT_CONTROLLING );
		}
		else
		{
			ServerCapabilities srvCaps = ((CappingSavingsCapableI) emr).getServerCapabilities();
			srvCaps.setPCapTempChangeRestriction( ServerCapabilities.TemporaryChangeRestriction.NONE );
		}
	}

	public String shortLog( )
	{
		// Summarises the polled ZHybrid for log messages through ZHybridHandlerUtils.
		return ZHybridHandlerUtils.shortLog(_zHybrid);
	}
}
