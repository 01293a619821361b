/*
 * Polls one kind of SNMP-managed power distribution unit and turns its readings into power,
 * temperature, humidity and amperage records, choosing between two OID layouts by matching the
 * resource's model string. isSupported(emr) both answers and configures the instance: it picks a
 * layout and builds the OID-to-slot map, the batched get requests, the set request that clears the
 * device's min and max counters, and the -1 filled templates that process() copies. Each cycle,
 * preProcess reads a firmware string, which can raise a version-change event and disable polling
 * when the level is below the model's minimum. process decodes the batched readings, and
 * postProcess stamps the reset time after the clear request. Until a reset time is stored,
 * getProcessOids returns null, so the first cycle only clears counters and later records span from
 * the last clear.
 */
package com.ibm.aem.polling.handler;

import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is the Eaton polling SNMP class for iPDUs. In this class we define the OIDs polled
 * for the supported models.
 *
 */
@Copyright("\n" + "\n" + "Licensed Materials - Property of IBM" + "\n" + "\n" + "(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved."
		+ "\n" + "\n" + "US Government Users Restricted Rights - Use, duplication or" + "\n" + "disclosure restricted by GSA ADP Schedule Contract with"
		+ "\n" + "IBM Corp." + "\n" + "\n" + "\n")
public class SNMPEatonPollingExt extends SNMPPollingExtI {

	public static final String CLASSNAME = SNMPEatonPollingExt.class.getName();
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling.handler");

	//naming syntax <Feature>_Model
	public static final String SYSID = "1.3.6.1.4.1.534.6";

    /**
     * Model numbers that isSP4 matches as substrings of the resource's model; a match selects the
     * six-group layout built by setupSP4.
     */
    public final static String[] SP4_MODELS               = {"39M2816"
                                                          , "44V3897"
                                                          , "39M2817"
                                                          , "43V6045"
                                                          , "43V5994"
                                                          , "39M2818"
                                                          , "42R8743"
                                                          , "39M2819"
                                                          , "42R8744"
                                                          }
                                                          ;
    
    /**
     * Model numbers that isSP6 matches; they are checked only after no SP4 entry matched, and a
     * match selects the nine-group layout.
     */
    public final static String[] SP6_MODELS               = {"43V5967"
                                                          , "43V5968"
                                                          , "43V5964"
                                                          }
                                                          ;
    
    /**
     * Largest number of OIDs placed in one get request by getOidListsForGet; for example 32 OIDs
     * become requests of 10, 10, 10 and 2.
     */
    private final static int      _batchSize              = 10;
    
	/**
	 * Order here is the decode key for process: each OID's array position becomes its slot. The
	 * first 24 entries form six groups of four (avg, min, max, peak amps), the next six are
	 * PDU-wide values, and the last two are probe readings requested only when the resource has
	 * sensors. Inserting or reordering entries shifts every later slot.
	 */
	private final static String[] _SP4_PowerOids          = {"1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.10.0" //L1 AVG POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.11.0" //L1 MIN POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.12.0" //L1 MAX POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.4.0"  //L1 LOAD PEAK AMPS
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.10.0" //L2 AVG POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.11.0" //L2 MIN POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.12.0" //L2 MAX POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.4.0"  //L2 LOAD PEAK AMPS
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.10.0" //L3 AVG POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.11.0" //L3 MIN POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.12.0" //L3 MAX POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.4.0"  //L3 LOAD PEAK AMPS
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.10.0" //L4 AVG POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.11.0" //L4 MIN POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.12.0" //L4 MAX POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.4.0"  //L4 LOAD PEAK AMPS
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.10.0" //L5 AVG POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.11.0" //L5 MIN POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.12.0" //L5 MAX POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.4.0"  //L5 LOAD PEAK AMPS
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.10.0" //L6 AVG POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.11.0" //L6 MIN POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.12.0" //L6 MAX POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.4.0"  //L6 LOAD PEAK AMPS
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.34.0" //PDU TEMPERATURE AVG
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.35.0" //PDU TEMPERATURE MIN
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.36.0" //PDU TEMPERATURE MAX
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.43.0" //PDU AVG POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.44.0" //PDU MIN POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.45.0" //PDU MAX POWER
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.4.1.1.2.0"    //ENV PROBE TEMPERATURE
	                                                      , "1.3.6.1.4.1.534.6.6.2.1.4.1.1.3.0"    //ENV PROBE HUMIDITY
	                                                      };

    /**
     * Same layout as the SP4 table but with nine groups, giving 36 group slots, PDU-wide values at
     * positions 36 to 41 and probe readings at 42 and 43.
     */
    private final static String[] _SP6_PowerOids          = {"1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.10.0" //L1 AVG POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.11.0" //L1 MIN POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.12.0" //L1 MAX POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.4.0"  //L1 LOAD PEAK AMPS
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.10.0" //L2 AVG POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.11.0" //L2 MIN POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.12.0" //L2 MAX POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.4.0"  //L2 LOAD PEAK AMPS
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.10.0" //L3 AVG POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.11.0" //L3 MIN POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.12.0" //L3 MAX POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.4.0"  //L3 LOAD PEAK AMPS
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.10.0" //L4 AVG POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.11.0" //L4 MIN POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.12.0" //L4 MAX POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.4.0"  //L4 LOAD PEAK AMPS
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.10.0" //L5 AVG POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.11.0" //L5 MIN POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.12.0" //L5 MAX POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.4.0"  //L5 LOAD PEAK AMPS
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.10.0" //L6 AVG POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.11.0" //L6 MIN POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.12.0" //L6 MAX POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.4.0"  //L6 LOAD PEAK AMPS
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.8.10.0" //L7 AVG POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.8.11.0" //L7 MIN POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.8.12.0" //L7 MAX POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.8.4.0"  //L7 LOAD PEAK AMPS
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.9.10.0" //L8 AVG POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.9.11.0" //L8 MIN POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.9.12.0" //L8 MAX POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.9.4.0"  //L8 LOAD PEAK AMPS
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.10.10.0" //L9 AVG POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.10.11.0" //L9 MIN POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.10.12.0" //L9 MAX POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.10.4.0"  //L9 LOAD PEAK AMPS
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.34.0" //PDU TEMPERATURE AVG
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.35.0" //PDU TEMPERATURE MIN
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.36.0" //PDU TEMPERATURE MAX
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.43.0" //PDU AVG POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.44.0" //PDU MIN POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.45.0" //PDU MAX POWER
                                                          , "1.3.6.1.4.1.534.6.6.2.1.4.1.1.2.0"    //ENV PROBE TEMPERATURE
                                                          , "1.3.6.1.4.1.534.6.6.2.1.4.1.1.3.0"    //ENV PROBE HUMIDITY
                                                          };
	
	/**
	 * Single OID read before each poll; preProcess takes its string from the first binding of each
	 * response, so adding entries here would not change what it reads.
	 */
	private final static String[] _preProcessOids         = {"1.3.6.1.4.1.534.6.6.2.1.1.4.0"  //SOFTWARE VERSION
    
                                                          };                                                        

	/**
	 * Offsets within each group of four slots, matching the order of each group's OIDs in the
	 * power tables.
	 */
	private final static int _loadGroupPowerIndex_Avg     = 0;
	private final static int _loadGroupPowerIndex_Min     = 1;
	private final static int _loadGroupPowerIndex_Max     = 2;
    private final static int _loadGroupPowerIndex_Amp     = 3;
	/**
	 * Slots per group; also the divisor process uses to split a slot index into group and offset.
	 */
	private final static int _loadGroupPowerCount         = 4;
	
	//stores the environmental probe readings
	protected int[] _envProbe                                    = {-1, -1};
	/**
	 * Positions in _envProbe; process writes the slot at _startEnvProbeIndex to the temperature
	 * entry and any later slot to humidity.
	 */
	private final static int _envProbeTempIndex                  =  0;
	private final static int _envProbeHumidIndex                 =  1;
	
	/**
	 * Offsets of the PDU-wide values, counted from the first slot after the group block; for SP4,
	 * slot 24 maps to 0 and slot 29 to 5.
	 */
	private final static int _pduPowerIndex_TempAvg       = 0;
	private final static int _pduPowerIndex_TempMin       = 1;
	private final static int _pduPowerIndex_TempMax       = 2;
	private final static int _pduPowerIndex_Avg           = 3;
	private final static int _pduPowerIndex_Min           = 4;
	private final static int _pduPowerIndex_Max           = 5;
	/**
	 * Length of the PDU-wide template array built in setup.
	 */
	private final static int _pduPowerCount               = 6;
	
	/**
	 * Set to 6 or 9 by setup; process treats slots below _numLoadGroups times four as group
	 * readings.
	 */
	protected int _numLoadGroups = 0;

    /**
     * Maps each requested OID string to its slot; built in setup and read in process to place each
     * returned binding. Without sensors the probe OIDs are left out, so any binding returned for
     * them is logged and ignored.
     */
    protected HashMap<String, Integer> _oidToIndexMap                 = null;
    
	/**
	 * Holds the one set request that clears the min and max counters; postProcess compares the
	 * returned list's size against it.
	 */
	protected ArrayList<SNMPOid>       _retListResetOids              = null;
    /**
     * Batched get requests for the power table, returned by getProcessOids once a reset time
     * exists.
     */
    protected ArrayList<SNMPOid>       _retListPowerOids              = null;
    
    /**
     * Rebuilt on every call to getPreProcessOids.
     */
    protected ArrayList<SNMPOid> _retPreProcessOids                   = null;
    
	/**
	 * Templates that setup fills with -1; -1 means no reading, and process tests for it before
	 * building each record.
	 */
	protected int[]                    _pduPowerInit                  = null;
	protected int[][]                  _loadGroupsPowerInit           = null;

    /**
     * Slot of the probe temperature reading, or 0 when the resource has no sensors; 0 works as the
     * off marker because a probe slot is never 0.
     */
    protected int                      _startEnvProbeIndex            = 0;
    
    /**
     * Sensors taken from the resource in isSupported; process searches them by type to get the
     * probe moids and update their last values.
     */
    protected PhysicalSensor[]         _theEmrPhysicalSensors         = null;
    
    /**
     * Minimum firmware version and release for the selected model, set by setup and compared in
     * isSupported(String).
     */
    protected int                      _minFirmwareVerReq             = 0;
    protected int                      _minFirmwareRelReq             = 0;
	
	/**
	 * Besides answering, a match configures this instance for the resource, so this must run
	 * before the other methods use the maps and lists. Both the system OID and the IPDU type must
	 * match. A resource of the right kind whose model is in neither list returns false with no
	 * setup done.
	 */
	@Override
	public boolean isSupported(EnergyManagedResource emr) 
	{
		String METHOD = "isSupported";
		_logger.entering(CLASSNAME, "isSupported");
		
		if(emr.getSNMPOid().equals(SYSID) && emr.getType() == EnergyManagedResource.ResourceType.IPDU)
		{
            IPDU emrPDU = (IPDU) emr;
            // Cached for process, which looks up probe sensors by type in this array.
            _theEmrPhysicalSensors = emrPDU.getSensors();

            boolean hasSensors = false;
            // A null or empty array counts as no sensors, which drops the two probe OIDs from the
            // request.
            if(_theEmrPhysicalSensors != null && _theEmrPhysicalSensors.length != 0)
                hasSensors = true;
            // check for other models over the supported SYSID
            
            if(isSP4(emr))
            {
                // SP4 is checked first, so a model string containing entries from both lists gets
                // the six-group layout.
                setupSP4(hasSensors);
                
                _logger.exiting(CLASSNAME, "isSupported", Boolean.valueOf(true));

                return true;
            }

            else if(isSP6(emr))
            {
                setupSP6(hasSensors);
                
                _logger.exiting(CLASSNAME, "isSupported", Boolean.valueOf(true));

                return true;
            }
		}
		
		_logger.exiting(CLASSNAME, "isSupported", Boolean.valueOf(false));

		return false;
	}
	
	/**
	 * Wraps the firmware OID in one get request; a new list is built on each call and kept in
	 * _retPreProcessOids.
	 */
	@Override
	public List<SNMPOid> getPreProcessOids() 
	{
		SNMPOid preProcessOids = new SNMPOid();
		preProcessOids.setGet(true);
		preProcessOids.setOids(_preProcessOids);
		
		_retPreProcessOids = new ArrayList<SNMPOid>();
		_retPreProcessOids.add(preProcessOids);
		
		return _retPreProcessOids;
	}
	
	
	/**
	 * Gates the power poll on a stored reset time. -1 means the counters have not been cleared
	 * since setup, so null is returned and only the clear request from getPostProcessOids does
	 * work this cycle.
	 */
	@Override
	public List<SNMPOid> getProcessOids() 
	{
		if (getEmr().getTimeLastReset() != -1)
			return _retListPowerOids;

		_logger.log(Level.INFO, "skipping first poll to reset PDU min max");
		return null;
	}
	
	
	/**
	 * Returns the clear request built in setup; whenever it is sent and postProcess sees a full
	 * result, the reset time moves forward.
	 */
	@Override
	public List<SNMPOid> getPostProcessOids() 
	{
		return _retListResetOids;
	}
	
	
	/**
	 * Compares the firmware string read from the device with the stored software version and acts
	 * only on a change. It records a software-level-changed event with the name and the old and
	 * new versions, then stores the new version. When the new level is below the model minimum, it
	 * marks the resource as needing an update and stops its polling. Null lists, entries and
	 * responses are logged and skipped.
	 */
	@Override
	public void preProcess(List<SNMPOid> snmpOids) 
	{
		final String METHOD = "preProcess";
		_logger.entering(CLASSNAME, METHOD);
		// The cast relies on isSupported having accepted only IPDU resources.
		IPDU _pdu = (IPDU)getEmr();    

		if (null == snmpOids) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "preProcess null list");
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		
		for (int i = 0; i < snmpOids.size(); i++) {
			SNMPOid snmpOid = snmpOids.get(i);

			if (null == snmpOid) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "preProcess null snmpOid i:" + i);
				continue;
			}
			
			SNMPPDU response = snmpOid.getResponse();
			
			if (null == response) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "pre process null response i:" + i);
				continue;
			}
			
			// Binding 1 is the only binding requested by _preProcessOids; a null string leaves the
			// resource unchanged.
			String firmwareDuringPolling = response.GetVblString(1);
			
			if(null != firmwareDuringPolling)
			{
				// An unchanged version does nothing, so the minimum-level check runs only when the
				// version differs from the stored one.
				if(firmwareDuringPolling.compareTo(_pdu.getSoftwareVersion()) != 0)
				{				
					EventData eventData = EventDataDefaults.getEventData("EVENT_SOFTWARE_LEVEL_HAS_CHANGED", _pdu.getMoid());
					
					eventData.setTextSubstitutionVariables(new String[]{_pdu.getName(), _pdu.getSoftwareVersion(), firmwareDuringPolling});
					
					getDbService().addEventData(eventData);
					
					// Stored before the minimum check, so the new string is kept whether or not it
					// passes.
					_pdu.setSoftwareVersion(firmwareDuringPolling);
					
					// firmware (software) version must be equal to or newer than min version 
					if(!isSupported(firmwareDuringPolling))
					{
						// Turns off power metering and flags the level as needing an update;
						// nothing in this method turns them back on if a later version passes.
						ResourceCapabilities capabilities = _pdu.getResourceCapabilities();
						capabilities.setPowerMeteringCapable(false);
						capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
						_pdu.setResourceCapabilities(capabilities);

						// Set polling active false to disable polling the device.
						_pdu.setPollingActive(false);
					}
					
					if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"preProcess() - EMR update: " + _pdu.getMoid());

					// Hands the changed resource to PollingQueueElement after all updates are
					// applied.
					PollingQueueElement.setResourceData(_pdu);
				}
			}
		}
		_logger.exiting(CLASSNAME, METHOD);
	}
	
	
	/**
	 * Decodes each returned binding into a slot through _oidToIndexMap and then builds records.
	 * These are one per outlet group that has an average reading, an ambient temperature record, a
	 * PDU-wide power record carrying min and max temperature, and one record per probe reading.
	 * All records are saved in one call, and the last-polled time is set only when at least one
	 * was built. Group and PDU-wide records start at the last reset time; temperature and probe
	 * records are instants at getTimeStop().
	 */
	@Override
	public void process(List<SNMPOid> snmpOids) 
	{
		final String METHOD = "process";
		_logger.entering(CLASSNAME, METHOD);
		IPDU _pdu = (IPDU)getEmr();    

		if (null == snmpOids) {
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "process null list");
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		
		// Matches the null return of getProcessOids: with no reset time there is no interval start
		// for the records.
		if (_pdu.getTimeLastReset() == -1) {
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "process skip power poll, reset needed");
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		
		// Start of every interval record; postProcess set it when the counters were last cleared,
		// so these records span from that clear to getTimeStop().
		int timeStart = _pdu.getTimeLastReset();
        // These arrays are fresh copies of the -1 filled arrays built in setup, so an OID that
        // fails on this poll stays at -1 instead of keeping a value from an earlier poll.
        int[][] loadGroupsPower = new int[_loadGroupsPowerInit.length][];
        for (int k = 0; k < loadGroupsPower.length; k++)
            loadGroupsPower[k] = _loadGroupsPowerInit[k].clone();
        int[] pduPower = _pduPowerInit.clone();
        // _envProbe is an instance field, so it is cleared here for the same reason the arrays
        // above are copied.
        Arrays.fill(_envProbe, -1);
		
        for (int i = 0; i < snmpOids.size(); i++) {

                SNMPOid snmpOid = snmpOids.get(i);

                if (null == snmpOid) {
                        if (_logger.isLoggable(Level.INFO))
                                _logger.log(Level.INFO, "process null snmpOid i:" + i);
                        continue;
                }
                
                SNMPPDU response = snmpOid.getResponse();

                if (null == response) {
                        if (_logger.isLoggable(Level.INFO))
                                _logger.log(Level.INFO, "process null response i:" + i);
                        continue;
                }
                
                // Bindings are numbered from 1, matching GetVblString(1) in preProcess.
                int numOids = response.GetVblCount();

                for(int j = 1 ; j <= numOids ; j++)
                {
                    String oid = response.GetVblItemName(j);
                    // A binding of another type keeps 0, which is stored as a reading rather than
                    // as the -1 missing marker.
                    int data = 0;
                    
                    // only integer typed values (type 2) carry a reading
                    if(response.GetVblItemType(j) == 2)
                        data = response.GetVblInt(j);
				                    
                    // The binding name is looked up exactly as returned; a name that is not one of
                    // the requested strings is logged and skipped.
                    Integer index = _oidToIndexMap.get(oid);
			
			if (index == null) {
				if (_logger.isLoggable(Level.INFO))
					_logger.log(Level.INFO, "process oidToIndexMap invalid oid:" + oid);
				continue;
			}

  			// Splits a group slot into group and offset; for SP4, slot 13 gives group 3 (the
  			// fourth group) and offset 1, the min power.
  			if (index < (_numLoadGroups * _loadGroupPowerCount)) {
				int loadGroup = index / _loadGroupPowerCount;
				int indexInGroup = index % _loadGroupPowerCount;
				
                if(indexInGroup == _loadGroupPowerIndex_Amp)
                {
                    // Peak amps are divided by ten rounding half up, and 5 to 9 give 1: 4 becomes
                    // 0, 7 becomes 1, 23 becomes 2 and 25 becomes 3.
                    data = (data > 4) && (data < 10 ) ? 1 : (data + 5) / 10;
                }
                
                loadGroupsPower[loadGroup][indexInGroup] = data;
	        } else if((_startEnvProbeIndex != 0) && (index >= _startEnvProbeIndex)){
	        	if(index == _startEnvProbeIndex)
	        		_envProbe[_envProbeTempIndex] = data;
	        	else
	        		_envProbe[_envProbeHumidIndex] = data;
	        } else {
				// Remaining slots are the six PDU-wide values; for SP6, slot 36 maps to 0 (average
				// temperature) and slot 41 to 5 (max power).
				int globalIndex = index - (_numLoadGroups * _loadGroupPowerCount);
				pduPower[globalIndex] = data;
	       	} 

		}
	}

        // Gathers every record of this poll so they are saved in one call.
        ArrayList<AbstractDataCollection> _pollingData = new ArrayList<AbstractDataCollection>();

        PowerUnitOutletGroup outletGroups[] = _pdu.getOutletGroups();

        // Keys groups by their own index; if two groups share an index, the later one in the array
        // replaces the earlier.
        HashMap<Short,PowerUnitOutletGroup> indexingGroups = new HashMap<Short,PowerUnitOutletGroup>();
        
        for(PowerUnitOutletGroup group:outletGroups)
        	indexingGroups.put(group.getIndex(), group);
        	
        Short[] theGroupsIndex = indexingGroups.keySet().toArray(new Short[indexingGroups.size()]);

		// Iterates the distinct indexes, so each group is reported at most once per poll.
		for (Short i : theGroupsIndex) {
			PowerUnitOutletGroup outletGroup = null;

			try {
				outletGroup = indexingGroups.get(i);
				// Reading the moid inside the try means any exception from an entry skips just
				// that group, with a warning.
				outletGroup.getMoid();
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING,
							"Power Outlet Groups are corrupted for iPDU Moid: "
									+ _pdu.getMoid() + " Index: " + i);
				continue;
			}

			AbstractDataCollection OutleGroupColl = new AbstractDataCollection();
			OutleGroupColl.setTimeStart(timeStart);
			OutleGroupColl.setTimeStop(getTimeStop());
			OutleGroupColl.setMoid(outletGroup.getMoid());

			// Group index i reads row i-1, so groups are numbered from 1 and index 1 takes the
			// first OID block. A record is added only when the group's average arrived; min and
			// max are copied as they are, even when they are -1.
			if (-1 != loadGroupsPower[i-1][_loadGroupPowerIndex_Avg]) {
				ACPowerDataOut powerData = new ACPowerDataOut();
				powerData.setAvgPower(loadGroupsPower[i-1][_loadGroupPowerIndex_Avg]);
				powerData.setMinPower(loadGroupsPower[i-1][_loadGroupPowerIndex_Min]);
				powerData.setMaxPower(loadGroupsPower[i-1][_loadGroupPowerIndex_Max]);

				OutleGroupColl.addData(powerData);
				_pollingData.add(OutleGroupColl);
			}

	          // Amperage is set on the outlet group object itself, whether or not a power record
	          // was added.
	          if(-1 != loadGroupsPower[i-1][_loadGroupPowerIndex_Amp])
	              outletGroup.setAmperageUsed(loadGroupsPower[i-1][_loadGroupPowerIndex_Amp]); 
		}
       
		
		// The average PDU temperature becomes a point-in-time record, with start and stop both at
		// getTimeStop().
		if (-1 != pduPower[_pduPowerIndex_TempAvg]) {
			AbstractDataCollection temperature = new AbstractDataCollection();
			temperature.setTimeStart(getTimeStop());
			temperature.setTimeStop(getTimeStop());
			temperature.setMoid(_pdu.getMoid());
			
			EnvironmentData thermalData = new EnvironmentData();
			thermalData
					.setAmbientTemp(pduPower[_pduPowerIndex_TempAvg]);
			temperature.addData(thermalData);
			
			_pollingData.add(temperature);
		}
		
		// PDU-wide interval record; it collects power and temperature-range data and is saved only
		// when at least one of them was added.
		AbstractDataCollection PowerAvg = new AbstractDataCollection();
        PowerAvg.setTimeStart(timeStart);
        PowerAvg.setTimeStop(getTimeStop());
        PowerAvg.setMoid(_pdu.getMoid());
		    
        if(-1 != pduPower[_pduPowerIndex_Avg])
        {
			ACPowerDataOut powerData = new ACPowerDataOut();
            powerData.setAvgPower(pduPower[_pduPowerIndex_Avg]);
            powerData.setMinPower(pduPower[_pduPowerIndex_Min]);
            powerData.setMaxPower(pduPower[_pduPowerIndex_Max]);
            PowerAvg.addData(powerData);
        }
		
		// Min and max temperature go in together, and only when both arrived.
		if ((-1 != pduPower[_pduPowerIndex_TempMin]) && (-1 != pduPower[_pduPowerIndex_TempMax])) {
			EnvironmentData thermalData = new EnvironmentData();
			thermalData.setAmbientTempMin(pduPower[_pduPowerIndex_TempMin]);
			thermalData.setAmbientTempMax(pduPower[_pduPowerIndex_TempMax]);
			PowerAvg.addData(thermalData);
		}
        
        if(PowerAvg.getSize() > 0)
            _pollingData.add(PowerAvg);
        
        // Probe records are built only for resources set up with sensors.
        if(_startEnvProbeIndex != 0)
        {
            if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "Set Env Probe sensors info for Eaton PDU+ Moid: " + _pdu.getMoid());
            
            if(-1 != _envProbe[_envProbeTempIndex])
            {
                AbstractDataCollection tempDataCollection = new AbstractDataCollection();
                
                tempDataCollection.setTimeStart(getTimeStop());
                tempDataCollection.setTimeStop(getTimeStop());
                // getSensorMoid returns 0 when no sensor of this type exists, so the record is
                // still added, under moid 0.
                tempDataCollection.setMoid(getSensorMoid(_theEmrPhysicalSensors, PhysicalSensor.SensorType.TYPE_TEMPERATURE));
                
                EnvironmentData tempEnvData  = new EnvironmentData();
                tempEnvData.setAmbientTemp(_envProbe[_envProbeTempIndex]);
                tempDataCollection.addData(tempEnvData);
                
                // Updates the matching sensor's cached value and poll time in addition to the
                // stored record.
                PhysicalSensor theTempSensor = getSensor(_theEmrPhysicalSensors, PhysicalSensor.SensorType.TYPE_TEMPERATURE);
                if(theTempSensor != null)
                {
                    theTempSensor.setLastValue(_envProbe[_envProbeTempIndex]);
                    theTempSensor.setTimeLastPolled(getTimeStop());
                }
                else
                {
                    if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "Env Probe Temperature not availabe for Eaton PDU+ Moid: " + _pdu.getMoid());
                }
                _pollingData.add(tempDataCollection);
            }
                        
            if(-1 != _envProbe[_envProbeHumidIndex])
            {
                AbstractDataCollection humidDataCollection = new AbstractDataCollection();
                
                humidDataCollection.setTimeStart(getTimeStop());
                humidDataCollection.setTimeStop(getTimeStop());
                // Humidity follows the same steps as temperature, with the value stored as a
                // percentage.
                humidDataCollection.setMoid(getSensorMoid(_theEmrPhysicalSensors, PhysicalSensor.SensorType.TYPE_HUMIDITY));
                
                EnvironmentData humidEnvData  = new EnvironmentData();
                humidEnvData.setHumidityPercentage(_envProbe[_envProbeHumidIndex]);
                humidDataCollection.addData(humidEnvData);
                
                PhysicalSensor theHumidSensor = getSensor(_theEmrPhysicalSensors, PhysicalSensor.SensorType.TYPE_HUMIDITY);
                if(theHumidSensor != null)
                {
                    theHumidSensor.setLastValue(_envProbe[_envProbeHumidIndex]);
                    theHumidSensor.setTimeLastPolled(getTimeStop());
                }
                else
                {
                    if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "Env Probe Humidity not availabe for Eaton PDU+ Moid: " + _pdu.getMoid());
                }
                _pollingData.add(humidDataCollection);
            }
        }
		
		// The last-polled time moves only when something was saved, so a poll in which every OID
		// failed leaves it unchanged.
		if (_pollingData.size() > 0) {
			getDbService().addPollingData(_pollingData);
			_pdu.setTimeLastPolled(getTimeStop());
		} else {
			if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"No PDU data recorded for this poll, moid: " + _pdu.getMoid());
		}

		_logger.exiting(CLASSNAME, METHOD);
	}

	
	/**
	 * Records a successful clear of the device counters by setting the reset time to getTimeStop()
	 * and publishing the resource. This is what lets getProcessOids return the power requests on
	 * the next cycle. A result list whose size differs from the one request sent counts as a
	 * failed clear and leaves the reset time unchanged.
	 */
	@Override
	public void postProcess(List<SNMPOid> snmpOids) 
	{
		final String METHOD = "postProcess";
		_logger.entering(CLASSNAME, METHOD);
		IPDU _pdu = (IPDU)getEmr();

		if (null == snmpOids) 
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "postProcess null list");
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		
		// Only the list size is compared; the responses themselves are not examined.
		if (snmpOids.size() != _retListResetOids.size()) 
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "postProcess reset failed, size:" + snmpOids.size());
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		// This value becomes the start time of the next poll's interval records.
		_pdu.setTimeLastReset(getTimeStop());
		PollingQueueElement.setResourceData(_pdu);
		
		_logger.exiting(CLASSNAME, METHOD);
		return;
	}
	
	
	/**
	 * Configures the six-group layout: the slot map, a firmware minimum of version 208 release 11,
	 * the clear request, the batched gets and the -1 templates. setupSP6 runs the same steps, and
	 * the two differ only in their tables and numbers.
	 */
	private void setupSP4(boolean hasSensors)
	{
        String METHOD = "setupSP4";
        _logger.entering(CLASSNAME, "setupSP4");

        // Without sensors the last two OIDs, the probe readings, are left out, so 32 OIDs become
        // 30.
        int numOids   = SNMPEatonPollingExt._SP4_PowerOids.length + (hasSensors ? 0 : -2);
        // With sensors, the probe temperature sits at slot 30 and humidity at 31.
        _startEnvProbeIndex = hasSensors ? _SP4_PowerOids.length-2 : 0;
        
        // populate the oid to position index map
        _oidToIndexMap = new HashMap<String, Integer>();
        for(int i  = 0; i < numOids; i++)
            _oidToIndexMap.put(SNMPEatonPollingExt._SP4_PowerOids[i], i);
        
        _minFirmwareVerReq = 208;
        _minFirmwareRelReq = 11;
        
        _numLoadGroups = 6;
        // Each counter OID is set to 1 in one set request; Hashtable keeps no insertion order, so
        // the bindings may go out in any order.
        Hashtable<String, Object> _SP4_resetOids = new Hashtable<String, Object>();

        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.52.0" , 1);  //CLEAR TOTAL LOAD PEAK MIN
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.53.0" , 1);  //CLEAR TOTAL LOAD PEAK MAX
        
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.16.0" , 1);  //CLEAR L1 LOAD PEAK AMPS MIN
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.17.0" , 1);  //CLEAR L1 LOAD PEAK AMPS MAX
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.16.0" , 1);  //CLEAR L2 LOAD PEAK AMPS MIN
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.17.0" , 1);  //CLEAR L2 LOAD PEAK AMPS MAX
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.16.0" , 1);  //CLEAR L3 LOAD PEAK AMPS MIN
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.17.0" , 1);  //CLEAR L3 LOAD PEAK AMPS MAX
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.16.0" , 1);  //CLEAR L4 LOAD PEAK AMPS MIN
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.17.0" , 1);  //CLEAR L4 LOAD PEAK AMPS MAX
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.16.0" , 1);  //CLEAR L5 LOAD PEAK AMPS MIN
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.17.0" , 1);  //CLEAR L5 LOAD PEAK AMPS MAX
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.16.0" , 1);  //CLEAR L6 LOAD PEAK AMPS MIN
        _SP4_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.17.0" , 1);  //CLEAR L6 LOAD PEAK AMPS MAX
      
		SNMPOid resetOids = new SNMPOid();
		resetOids.setGet(false);
		resetOids.setVals(_SP4_resetOids);
		
        _retListResetOids = new ArrayList<SNMPOid>(); 
		_retListResetOids.add(resetOids);
		
        // 30 or 32 OIDs give three or four requests of at most ten.
        _retListPowerOids = getOidListsForGet(_batchSize, numOids, SNMPEatonPollingExt._SP4_PowerOids);
                                                  
        // Templates are rebuilt each time isSupported matches, replacing any from a previous
        // setup.
        _pduPowerInit = new int[_pduPowerCount];
        _loadGroupsPowerInit = new int[_numLoadGroups][_loadGroupPowerCount];

        Arrays.fill(_pduPowerInit, -1);
        
        for(int[] row : _loadGroupsPowerInit) 
            Arrays.fill(row, -1);

        _logger.exiting(CLASSNAME, "setupSP4");
            
	}
	
	
    /**
     * Same steps as setupSP4, with nine groups, a firmware minimum of version 301 release 10, and
     * 18 group counters to clear.
     */
    private void setupSP6(boolean hasSensors)
    {
        String METHOD = "setupSP6";
        _logger.entering(CLASSNAME, "setupSP6");

        // 44 OIDs with sensors and 42 without; with sensors the probe slots are 42 and 43.
        int numOids   = SNMPEatonPollingExt._SP6_PowerOids.length + (hasSensors ? 0 : -2);
        _startEnvProbeIndex = hasSensors ? _SP6_PowerOids.length-2 : 0;
        
        // populate the oid to position index map
        _oidToIndexMap = new HashMap<String, Integer>();
        for(int i  = 0; i < numOids; i++)
            _oidToIndexMap.put(SNMPEatonPollingExt._SP6_PowerOids[i], i);
        
        _minFirmwareVerReq = 301;
        _minFirmwareRelReq = 10;
        
        _numLoadGroups = 9;
        Hashtable<String, Object> _SP6_resetOids = new Hashtable<String, Object>();

        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.52.0" , 1);  //CLEAR TOTAL LOAD PEAK MIN
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.1.53.0" , 1);  //CLEAR TOTAL LOAD PEAK MAX
        
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.16.0" , 1);  //CLEAR L1 LOAD PEAK AMPS MIN
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.2.17.0" , 1);  //CLEAR L1 LOAD PEAK AMPS MAX
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.16.0" , 1);  //CLEAR L2 LOAD PEAK AMPS MIN
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.3.17.0" , 1);  //CLEAR L2 LOAD PEAK AMPS MAX
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.16.0" , 1);  //CLEAR L3 LOAD PEAK AMPS MIN
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.4.17.0" , 1);  //CLEAR L3 LOAD PEAK AMPS MAX
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.16.0" , 1);  //CLEAR L4 LOAD PEAK AMPS MIN
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.5.17.0" , 1);  //CLEAR L4 LOAD PEAK AMPS MAX
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.16.0" , 1);  //CLEAR L5 LOAD PEAK AMPS MIN
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.6.17.0" , 1);  //CLEAR L5 LOAD PEAK AMPS MAX
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.16.0" , 1);  //CLEAR L6 LOAD PEAK AMPS MIN
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.7.17.0" , 1);  //CLEAR L6 LOAD PEAK AMPS MAX
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.8.16.0" , 1);  //CLEAR L7 LOAD PEAK AMPS MIN
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.8.17.0" , 1);  //CLEAR L7 LOAD PEAK AMPS MAX
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.9.16.0" , 1);  //CLEAR L8 LOAD PEAK AMPS MIN
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.9.17.0" , 1);  //CLEAR L8 LOAD PEAK AMPS MAX
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.10.16.0" , 1); //CLEAR L9 LOAD PEAK AMPS MIN
        _SP6_resetOids.put("1.3.6.1.4.1.534.6.6.2.1.3.2.7.10.17.0" , 1); //CLEAR L9 LOAD PEAK AMPS MAX
      
        SNMPOid resetOids = new SNMPOid();
        resetOids.setGet(false);
        resetOids.setVals(_SP6_resetOids);
        
        _retListResetOids = new ArrayList<SNMPOid>(); 
        _retListResetOids.add(resetOids);
        
        // 44 OIDs give five requests, the last holding 4; 42 give five, the last holding 2.
        _retListPowerOids = getOidListsForGet(_batchSize, numOids, SNMPEatonPollingExt._SP6_PowerOids);
                                                  
        _pduPowerInit = new int[_pduPowerCount];
        _loadGroupsPowerInit = new int[_numLoadGroups][_loadGroupPowerCount];

        Arrays.fill(_pduPowerInit, -1);
        
        for(int[] row : _loadGroupsPowerInit) 
            Arrays.fill(row, -1);

        _logger.exiting(CLASSNAME, "setupSP6");
            
    }	
    
	/**
	 * Splits the first numOids entries of oidList into get requests of batchSize OIDs, the final
	 * one holding the remainder. The batchSize parameter is shrunk for the last batch, and the
	 * loop ends because batchIndex then reaches numOids exactly. With numOids 0 the list is empty.
	 */
	private ArrayList<SNMPOid> getOidListsForGet(int batchSize, int numOids, String oidList[])
	{
		ArrayList<SNMPOid> retList = new ArrayList<SNMPOid>();

        for(int batchIndex = 0; batchIndex < numOids ; batchIndex += batchSize)
        {
            // Example: numOids 32 and batchSize 10 reach batchIndex 30, where the size becomes 2
            // and the copy takes entries 30 and 31.
            if((batchIndex + batchSize) > numOids)
                batchSize = numOids - batchIndex;
            
            String[] oidBatch = new String[batchSize];  
            
            System.arraycopy(oidList, batchIndex, oidBatch, 0, batchSize);
            
            SNMPOid powerOids = new SNMPOid();
            powerOids.setGet(true);
            powerOids.setOids(oidBatch);
	
            retList.add(powerOids);
        }
		
		return retList;
	}
	

    /**
     * True when any listed model number appears anywhere in the model string; this is a plain
     * substring test, so extra text around the number does not matter.
     */
    private boolean isSP6(EnergyManagedResource emr)
    {
        for(String model:SNMPEatonPollingExt.SP6_MODELS)
            if(emr.getModel().indexOf(model) != -1)
                return true;
        
        return false;                    
    }
    
    /**
     * Same substring test against the SP4 list.
     */
    private boolean isSP4(EnergyManagedResource emr)
    {
        for(String model:SNMPEatonPollingExt.SP4_MODELS)
            if(emr.getModel().indexOf(model) != -1)
                return true;
        
        return false;                    
    }


    /**
     * Returns the moid of the first sensor of the given type, or 0 when none matches.
     */
    private long getSensorMoid(PhysicalSensor[] envProbeSensors, PhysicalSensor.SensorType sensorTypeToLookFor)
    {
        for(PhysicalSensor theSensor:envProbeSensors)
        {
            if(theSensor.getSensorType().compareTo(sensorTypeToLookFor) == 0)
                return theSensor.getMoid();
        }    
        
        return 0;
    }
    
    /**
     * Returns the first sensor of the given type, or null when none matches; process updates it
     * only when it is non-null.
     */
    private PhysicalSensor getSensor(PhysicalSensor[] envProbeSensors, PhysicalSensor.SensorType sensorTypeToLookFor)
    {
        for(PhysicalSensor theSensor:envProbeSensors)
        {
            if(theSensor.getSensorType().compareTo(sensorTypeToLookFor) == 0)
                return theSensor;
        }    
        
        return null;
    }
	
    // Checks that a firmware level of the form "...V<ver>.<rel>" meets the
    // minimum version and release required for the model.
    private boolean isSupported(String firmwareLevel)
    {
        //string must conform to x.y pattern
        Pattern pattern = Pattern.compile("(.*V)(.*)(\\.)(.*)");
        
        // The greedy groups split at the last V and then at the last dot: V208.11 gives version
        // 208 and release 11, while V3.01.10 gives version text 3.01, which fails to parse.
        Matcher matcher = pattern.matcher(firmwareLevel.trim());
        
        // groupCount() is fixed by the pattern and is 4 for any input, so matches() alone decides
        // this branch.
        if (matcher.matches() && (4 == matcher.groupCount()))
        {
            // if pattern matches x.y verify >= supported level
            int ver = 0;
            int rel = 0;
            
            try
            {
                // Non-numeric text in either part returns false, the same answer as a level below
                // the minimum.
                ver = Integer.parseInt(matcher.group(2).trim());
            }
            catch(NumberFormatException e)
            {
                _logger.log(Level.FINEST,"SNMPPollingExt.isSupported(): Software level format unknown ver: " + firmwareLevel);
                return false;
            }
            try
            {
                rel = Integer.parseInt(matcher.group(4).trim());
            }
            catch(NumberFormatException e)
            {
                _logger.log(Level.FINEST,"SNMPPollingExt.isSupported(): Software level format unknown rel: " + firmwareLevel);
                return false;
            }
            // Passes when the version is above the minimum, or equal to it with a release at least
            // the minimum. For SP4, 208.11 and 209.0 pass, while 208.9 and 207.20 do not.
            if(ver >= _minFirmwareVerReq && (ver != _minFirmwareVerReq || rel >= _minFirmwareRelReq))
            {
                if(_logger.isLoggable(Level.FINEST))
                    _logger.log(Level.FINEST,"SNMPPollingExt.isSupported(): software level supported: " + firmwareLevel);
                return true;
            }
            else
            {
                if(_logger.isLoggable(Level.FINEST))
                    _logger.log(Level.FINEST,"SNMPPollingExt.isSupported(): Software is down level: " + firmwareLevel);
                return false;
            }
        }
        
        // A string without a V followed later by a dot counts as unsupported.
        if(_logger.isLoggable(Level.FINEST))
            _logger.log(Level.FINEST,"SNMPPollingExt.isSupported(): software level format unknown: " + firmwareLevel);
                    
        return false;
    
    }
}
