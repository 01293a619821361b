/*
 * Polls a SystemZ resource over SNMP with a single GET of nine values, and turns the reply into
 * power, temperature and event records. init appends the system's unique ID to each base OID and
 * builds the one request that getProcessOids returns. process checks the reply and wraps each
 * octet-string value in a little-endian ByteBuffer, placed by the position of its OID, and
 * processPowerData then decodes the snapshot version, buffer tag, power samples, event counters,
 * temperatures and registers. The buffer tag, event counts and last poll time saved on the
 * resource from one poll to the next decide which samples are new and which events fire. Records
 * collect in _pollingData and go to the database service as one list.
 */
package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends SNMPHandler, which supplies the inherited getMoid, getTimeStop and getDbService calls
 * used below.
 */
public class ZHandler extends SNMPHandler {

	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling.handler");
	private static String CLASSNAME = ZHandler.class.getName();
	
	/**
	 * Lowest software level that isSupportedZVersion accepts, version then release: 2.10 and 3.0
	 * pass, 2.9 fails.
	 */
	private static final int Z_VER = 2;
	private static final int Z_REL = 10;
	
	public static String SYSID_GA1 = "1.3.6.1.4.1.8072.3.2.10";
	public static String SYSID_GA2 = "1.3.6.1.4.1.2.6.42";
	
	/**
	 * Number of slots in each sample buffer; it caps the unread count after a tag reset and ends
	 * the sample loop in processPowerDataSamples.
	 */
	private static final int NumberOfSnapShotBufferEntries = 120;
	/**
	 * Lowest snapshot format that processPowerDataVersion accepts, major then minor: 1.1 and 2.0
	 * pass, 1.0 fails.
	 */
	private static final int Z_SNAPSHOT_MAJOR_VER = 1;
	private static final int Z_SNAPSHOT_MINOR_VER = 1;
	
	/**
	 * Positions 0 to 8 of each value in _zPowerOids and in the powerData array that process fills;
	 * the chained +1 keeps them in the same order as the OID array.
	 */
	private static final int _ZPower_Version = 0;
    private static final int _ZPower_BufferTag = _ZPower_Version + 1;
    private static final int _ZPower_StatusReg = _ZPower_BufferTag + 1;
    private static final int _ZPower_EventReg = _ZPower_StatusReg + 1;
    private static final int _ZPower_ErrorReg = _ZPower_EventReg + 1;
    private static final int _ZPower_ExhaustTemp = _ZPower_ErrorReg + 1;
    private static final int _ZPower_InletTemp = _ZPower_ExhaustTemp + 1;
    private static final int _ZPower_AvgSamples = _ZPower_InletTemp + 1;
    private static final int _ZPower_MaxSamples = _ZPower_AvgSamples + 1;
    /**
     * init appends the unique ID to each entry in place, so the array holds the full OIDs only
     * after init has run once.
     */
    private String[] _zPowerOids = {
    		"1.3.6.1.4.1.2.6.42.1.0.152.0.",
    		"1.3.6.1.4.1.2.6.42.1.0.153.0.",
    		"1.3.6.1.4.1.2.6.42.1.0.154.0.",
    		"1.3.6.1.4.1.2.6.42.1.0.155.0.",
    		"1.3.6.1.4.1.2.6.42.1.0.156.0.",
    		"1.3.6.1.4.1.2.6.42.1.0.157.0.",
    		"1.3.6.1.4.1.2.6.42.1.0.158.0.",
    		"1.3.6.1.4.1.2.6.42.1.0.159.0.",
    		"1.3.6.1.4.1.2.6.42.1.0.160.0." };
    
    /**
     * Indexes into _ZEventTextKeys; checkEventCounts looks a key up by this number, so this order
     * must match the key array.
     */
    private static final int EVENT_Z_POWER_OFF = 0;
    private static final int EVENT_Z_POWER_ON = EVENT_Z_POWER_OFF + 1;
    private static final int EVENT_Z_ENTERED_IML = EVENT_Z_POWER_ON + 1;
    private static final int EVENT_Z_LEFT_IML = EVENT_Z_ENTERED_IML + 1;
    private static final int EVENT_Z_MRU_FAILURE = EVENT_Z_LEFT_IML + 1;
    private static final int EVENT_Z_MRU_RECOVERY = EVENT_Z_MRU_FAILURE + 1;
    private static final int EVENT_Z_FAN_HI = EVENT_Z_MRU_RECOVERY + 1;
    private static final int EVENT_Z_FAN_LOW = EVENT_Z_FAN_HI + 1;
    private static final int EVENT_Z_CBU_EXPIRED = EVENT_Z_FAN_LOW + 1;
    private static final int EVENT_Z_CBU_VALIDATED = EVENT_Z_CBU_EXPIRED + 1;
    private static final int EVENT_Z_ENTERED_HI_TEMP = EVENT_Z_CBU_VALIDATED + 1;
    private static final int EVENT_Z_LEFT_HI_TEMP = EVENT_Z_ENTERED_HI_TEMP + 1;
	private static final int EVENT_Z_IOCAGE_ADDED = EVENT_Z_LEFT_HI_TEMP + 1;
	private static final int EVENT_Z_IOCAGE_REMOVED = EVENT_Z_IOCAGE_ADDED + 1;
	private static final int EVENT_Z_BOOK_ADDED = EVENT_Z_IOCAGE_REMOVED + 1;
	private static final int EVENT_Z_BOOK_REMOVED = EVENT_Z_BOOK_ADDED + 1;
	private static final int EVENT_Z_SE_RESTART = EVENT_Z_BOOK_REMOVED + 1;
	/**
	 * Text keys for EventDataDefaults.getEventData, one for each EVENT_Z_ constant at the same
	 * position.
	 */
	private static final String _ZEventTextKeys[] = { 
		"EVENT_Z_POWER_OFF",
		"EVENT_Z_POWER_ON",
		"EVENT_Z_ENTERED_IML",
		"EVENT_Z_LEFT_IML",
		"EVENT_Z_MRU_FAILURE",
		"EVENT_Z_MRU_RECOVERY",
		"EVENT_Z_FAN_HI",
		"EVENT_Z_FAN_LOW",
		"EVENT_Z_CBU_EXPIRED",
		"EVENT_Z_CBU_VALIDATED",
		"EVENT_Z_ENTERED_HI_TEMP",
		"EVENT_Z_LEFT_HI_TEMP",
		"EVENT_Z_IOCAGE_ADDED",
		"EVENT_Z_IOCAGE_REMOVED",
		"EVENT_Z_BOOK_ADDED",
		"EVENT_Z_BOOK_REMOVED",
		"EVENT_Z_SE_RESTART"
	};
	
    /**
     * Maps each full, suffixed OID to its position, so process can place a value wherever its
     * binding appears in the reply.
     */
    private HashMap<String, Integer> _Z_oidToIndexMap = new HashMap<String, Integer>();
    /**
     * One-element request list built by init and returned by getProcessOids; it stays null if init
     * returns false.
     */
    private ArrayList<SNMPOid> _Z_retListPowerOids = null;
    
    /**
     * Resource cast from init's argument; it also keeps the previous poll's buffer tag, event
     * counts and last poll time.
     */
    private SystemZ _zSystem = null;
     
    /**
     * Records from one processPowerData run: first the power samples that processPowerDataSamples
     * adds, then the event and temperature collection.
     */
    ArrayList<AbstractDataCollection> _pollingData = new ArrayList<AbstractDataCollection>();
	
    /**
     * Returns false, and leaves no process OIDs, when the superclass init fails, the software
     * level is too old (which also marks the resource unsupported) or the system has no unique ID.
     */
    @Override
	public boolean init(long moid, EnergyManagedResource emr, AemDBServiceI dbService) {
		
    	boolean fInit = super.init(moid, emr, dbService);
    	if (false == fInit) {
    		return fInit;
    	}
    	
    	// The cast requires a SystemZ resource; any other type throws ClassCastException.
    	_zSystem = (SystemZ)emr;
    	
    	if (_logger.isLoggable(Level.FINEST)) {
	    	_logger.log(Level.FINEST, CLASSNAME + " " + _zSystem.toString());  
	    }  
    	    	
    	// check for supported software version and release
    	if (false == isSupportedZVersion(_zSystem.getVersion())) {
    		_logger.log(Level.WARNING, "ZHMCHandler.init(): software level unsupported");
    		setNotSupported();  // set state to NOT SUPPORTED
    		return false;
    	}
	    	
		// A null or empty ID is rejected, since it forms the last part of every requested OID.
		if ((null != _zSystem.getUniqueID()) && (0 != _zSystem.getUniqueID().length())) {
			for (int i = 0; i < _zPowerOids.length; i++) {
				_zPowerOids[i] += _zSystem.getUniqueID();
				// process looks up the names reported in the reply in this map, so the key must be
				// the suffixed OID.
				_Z_oidToIndexMap.put(_zPowerOids[i], i);
			}
		} else {
	    	_logger.log(Level.WARNING, "ZHMCHandler.init(): no zoid");  
	    	return false;
		}
		// All nine OIDs go in one GET, so every value arrives in the same reply.
		SNMPOid zPowerOids = new SNMPOid();
		zPowerOids.setGet(true);
		zPowerOids.setOids(_zPowerOids);
		
    	_Z_retListPowerOids = new ArrayList<SNMPOid>();
    	_Z_retListPowerOids.add(zPowerOids);
	    	
		return true;
	}

	/**
	 * Only getProcessOids supplies a request; the pre- and post-process stages ask for nothing.
	 */
	@Override
	public List<SNMPOid> getPreProcessOids() {
		return null;
	}

	@Override
	public List<SNMPOid> getProcessOids() {
		return _Z_retListPowerOids;
	}

	@Override
	public List<SNMPOid> getPostProcessOids() {
		return null;
	}

	/**
	 * No work before or after the main request, which matches the null pre- and post-process
	 * lists.
	 */
	@Override
	public void preProcess(List<SNMPOid> oids) {
	}

	/**
	 * Stops with an INFO log on a null list, a list without exactly one SNMPOid, a null entry or
	 * reply, a binding count other than nine, or any value left missing after decoding; only a
	 * complete set reaches processPowerData.
	 */
	@Override
	public void process(List<SNMPOid> oids) {
		final String METHOD = "process";
		_logger.entering(CLASSNAME, METHOD, getMoid());

		if (null == oids) {
			//  no data collected
			if (_logger.isLoggable(Level.INFO)) {  
	    		_logger.log(Level.INFO, "process null list");  
	    	}
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		
		if (oids.size() != 1) {
			//  unexpected number of SNMPOids
			if (_logger.isLoggable(Level.INFO)) {  
	    		_logger.log(Level.INFO, "process some data not returned size=" + oids.size());  
	    	}
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		
		SNMPOid snmpOid = oids.get(0);
		if (null == snmpOid) {
			//  no SNMPOid
			if (_logger.isLoggable(Level.INFO)) {  
	    		_logger.log(Level.INFO, "process null snmpOid in list");  
	    	}
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		
		SNMPPDU response = snmpOid.getResponse();
		if (null == response) {
			//  no response
			if (_logger.isLoggable(Level.INFO)) {  
	    		_logger.log(Level.INFO, "process null response in snmpOid");  
	    	}
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		
        // The binding count must equal the OID count; for example, a reply with eight bindings is
        // dropped before any decoding.
        int numOids = response.GetVblCount();
        if (numOids != _zPowerOids.length) {
			//  some oids not returned
        	if (_logger.isLoggable(Level.INFO)) {  
	    		_logger.log(Level.INFO, "process some oids not returned, size=" + numOids);  
	    	}
        	_logger.exiting(CLASSNAME, METHOD);
        	return;
        }
        // Filled by OID position; a slot stays null when its OID is unknown, its type is not an
        // octet string or it holds no data.
        ByteBuffer[] powerData = new ByteBuffer[_zPowerOids.length];
        
        // Bindings are numbered from 1 to numOids inclusive, unlike the 0-based powerData array.
        for (int j = 1; j <= numOids; j++) {
            String oid = response.GetVblItemName(j);
            Integer index = _Z_oidToIndexMap.get(oid);
            if (index == null) {
            	if (_logger.isLoggable(Level.INFO)) {  
    	    		_logger.log(Level.INFO, "process oidToIndexMap invalid oid:" + oid);  
    	    	}
                continue;
            }
            int type = response.GetVblItemType(j);
            switch (type) {
                case 4: // octet string
                    byte[] byteData = response.GetVblOctet(j);
                    // When the raw bytes are absent, the string form is used instead, turned into
                    // bytes with the platform default charset.
                    if (byteData == null) {
                        String stringData = response.GetVblString(j);
                        if (stringData == null) {
                        	if (_logger.isLoggable(Level.INFO)) {
                        		_logger.log(Level.INFO, "process null oid:" + oid);
                        	}
                            continue;
                        }
                        powerData[index] = ByteBuffer.wrap(stringData.getBytes()).order(ByteOrder.LITTLE_ENDIAN);
                        break;
                    }
                    // Little-endian order applies to every multi-byte read later on: getInt for
                    // the buffer tag and samples, getShort for the event register.
                    powerData[index] = ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN);
                    break;
                default:
            		if (_logger.isLoggable(Level.INFO)) {
            			_logger.log(Level.INFO, "process GetVblItemType invalid type:" + type + " oid:" + oid);
            		}
                        continue;
            }
        }
        
        // One missing value ends the whole poll; no partial set is processed.
        for (int k = 0; k < powerData.length; k++) {
        	if (null == powerData[k]) {
        		if (_logger.isLoggable(Level.INFO)) {
        			_logger.log(Level.INFO, "process missing data for oid:" + _zPowerOids[k]);
        		}
        		_logger.exiting(CLASSNAME, METHOD);
        		return;
        	}
        }
        processPowerData(powerData);
        
		_logger.exiting(CLASSNAME, METHOD);
	}

	@Override
	public void postProcess(List<SNMPOid> oids) {
	}

	/**
	 * Steps run in a fixed order: version check, then the buffer tag is read and saved,
	 * capabilities are marked supported, and the power samples decide whether events, temperatures
	 * and registers are decoded at all.
	 */
	private void processPowerData(ByteBuffer[] powerData) {
    	
        final String METHOD = "processPowerData";
    	_logger.entering(CLASSNAME, METHOD, getMoid());
    	
		if (false == processPowerDataVersion(powerData[_ZPower_Version])) {
    		setNotSupported();  // set state to NOT SUPPORTED
    		_logger.exiting(CLASSNAME, METHOD);
    		return;
    	}
    	    	
    	// Tag saved by the previous poll; it must be read before processPowerDataBufferTag
    	// overwrites it with the new one.
    	int nodeBufferTag = _zSystem.getBufferTag();
    	int pollBufferTag = processPowerDataBufferTag(powerData[_ZPower_BufferTag]);
    	
    	// A valid snapshot shows that power metering works, so the resource is raised to
    	// supported; the capabilities are written back only when one of the two flags changes.
    	ResourceCapabilities resourceCapabilities = _zSystem.getResourceCapabilities();
    	if (null == resourceCapabilities) {
    		resourceCapabilities = new ResourceCapabilities(getMoid());
    	}
		if ((resourceCapabilities.getSupportLevel() != ResourceCapabilities.SupportLevel.SUPPORTED) ||
			(!resourceCapabilities.isPowerMeteringCapable())) {
				resourceCapabilities.setPowerMeteringCapable(true);
				resourceCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
				_zSystem.setResourceCapabilities(resourceCapabilities);
		}
			
		// A saved tag of zero means no earlier tag was recorded, so this poll counts as a reset:
		// event counters are only stored, not compared.
		boolean bufferTagResetOccurred = (nodeBufferTag == 0 ? true : false);
		// The tag difference is the number of new slots, e.g. saved 500 and polled 503 gives 3; a
		// smaller polled tag means the buffer restarted, e.g. saved 500 and polled 7 gives
		// min(120, 7) = 7 unread and a reset.
		int pollsUnread = pollBufferTag - nodeBufferTag;
		if (pollsUnread < 0) {
			pollsUnread = Math.min(NumberOfSnapShotBufferEntries, pollBufferTag);
			bufferTagResetOccurred = true;
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
	    	_logger.log(Level.FINEST, "ZHMCHandler.processPowerData() power nodeBufferTag=" + 
	    			nodeBufferTag + " pollBufferTag=" + pollBufferTag + " bufferTagResetOccurred=" +
	    			bufferTagResetOccurred + " samples=" + powerData[_ZPower_AvgSamples].capacity() + " name=" + 
	    			_zSystem.getName() + " moid=" + getMoid());  
	    }  
		
		// Equal tags mean no new samples, so nothing is decoded or stored, not even events or
		// temperatures.
		if (0 == pollsUnread) {
			if (_logger.isLoggable(Level.FINEST)) {
		    	_logger.log(Level.FINEST, "ZHMCHandler.processPowerData() zero polls unread, name=" + 
		    			_zSystem.getName() + " moid=" + getMoid());  
		    }
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		
		boolean powerDataRecorded = processPowerDataSamples(powerData[_ZPower_AvgSamples], 
				powerData[_ZPower_MaxSamples], pollsUnread);
		
		// Events, temperatures and registers are decoded only when at least one power record was
		// stored; their collection covers a zero-length interval at the poll stop time.
		if (true == powerDataRecorded) {
			EnvironmentData thermalAndEventData = new EnvironmentData();
			ACPowerData powerEventData = new ACPowerData();
			AbstractData generalEventData = new AbstractData();

			processPowerDataEvents(powerData[_ZPower_EventReg], bufferTagResetOccurred, 
					thermalAndEventData, powerEventData, generalEventData);
			
			boolean haveTemperatureData = processPowerDataTemp(powerData[_ZPower_ExhaustTemp],
					powerData[_ZPower_InletTemp], thermalAndEventData);
			
			processPowerDataStatusReg(powerData[_ZPower_StatusReg]);
			processPowerDataErrorReg(powerData[_ZPower_ErrorReg]);
			
			// The restart event fires only when the tag went backwards, not on a first poll where
			// the saved tag was zero.
			if ((true == bufferTagResetOccurred) && (0 != nodeBufferTag)) {
	    		EventData eventData = EventDataDefaults.getEventData(_ZEventTextKeys[EVENT_Z_SE_RESTART], getMoid());
				eventData.setTextSubstitutionVariables(new String[] {_zSystem.getName()});
				thermalAndEventData.addEvent(eventData);
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "ZHMCHandler.processPowerData() SE Restart name=" + 
							_zSystem.getName() + " moid=" + getMoid());  
				}
    		}
					
			AbstractDataCollection dataColl = new AbstractDataCollection();
			dataColl.setMoid(getMoid());
			dataColl.setTimeStart(getTimeStop());
			dataColl.setTimeStop(getTimeStop());

			// Each data object is added only when it holds something: temperatures or events for
			// the thermal object, events for the other two.
			if ((true == haveTemperatureData) || 
					((null != thermalAndEventData.getEvents()) && (0 != thermalAndEventData.getEvents().size()))) {
				dataColl.addData(thermalAndEventData);
			}
			if ((null != powerEventData.getEvents()) && (0 != powerEventData.getEvents().size())) {
				dataColl.addData(powerEventData);
			}
			if ((null != generalEventData.getEvents()) && (0 != generalEventData.getEvents().size())) {
				dataColl.addData(generalEventData);
			}

			// An empty event collection is left out, but the power records already in _pollingData
			// are still sent.
			if (0 != dataColl.getSize()) {
				_pollingData.add(dataColl);
			}
			
			// _pollingData holds the records from this poll and is handed over whole, then
			// replaced so the next poll starts empty.
			getDbService().addPollingData(_pollingData);  
			_pollingData = new ArrayList<AbstractDataCollection>();
			// Hands the updated resource, with its new tag, counts, registers and last poll time,
			// to PollingQueueElement.
			PollingQueueElement.setResourceData(_zSystem);   
			
		} else {
			// Without stored samples the event bytes are never read, so the saved counts keep
			// their old values although the saved buffer tag has already moved on.
			if (_logger.isLoggable(Level.FINEST)) {
		    	_logger.log(Level.FINEST, "ZHMCHandler.processPowerData() no data recorded, name=" + 
		    			_zSystem.getName() + " moid=" + getMoid() + " nodeBufferTag=" + 
		    			nodeBufferTag + " pollBufferTag=" + pollBufferTag + " bufferTagResetOccurred=" +
		    			bufferTagResetOccurred + " samples=" + powerData[_ZPower_AvgSamples].capacity() +
		    			" pollsUnread=" + pollsUnread);  
		    }  
		}
    	
    	_logger.exiting(CLASSNAME, METHOD);
    }
	
	/**
	 * Reads major, then minor, as signed bytes; on a short buffer the unread parts stay 0, so an
	 * empty buffer fails and a one-byte buffer passes only when that byte is above 1.
	 */
	private boolean processPowerDataVersion(ByteBuffer bytes) {

		short majorVersion = 0;
		short minorVersion = 0;
    	try {
    		majorVersion = (short)bytes.get();
    		minorVersion = (short)bytes.get();
		} catch (BufferUnderflowException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "ZHMCHandler.processPowerDataVersion() BufferUnderflowException");
			}
		}
		if ((majorVersion > Z_SNAPSHOT_MAJOR_VER)||
			((majorVersion == Z_SNAPSHOT_MAJOR_VER) && (minorVersion >= Z_SNAPSHOT_MINOR_VER))) {
			return true;
		}
		if (_logger.isLoggable(Level.WARNING)) {
			_logger.log(Level.WARNING, "ZHMCHandler.processPowerDataVersion() unsupported version: " + 
					majorVersion + "." + minorVersion);
		}
		return false;
	}
	
	/**
	 * Reads one unsigned byte from each buffer and returns true if either temperature was stored;
	 * a missing byte leaves 0, which counts as no reading.
	 */
	private boolean processPowerDataTemp(ByteBuffer exhaustByte, ByteBuffer inletByte, EnvironmentData thermalAndEventData) {

		boolean haveTemperatureData = false;
		short exhaustTemp = 0;
		try {
			exhaustTemp = (short)(exhaustByte.get() & 0xFF);
		} catch (BufferUnderflowException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "ZHMCHandler.processPowerDataTemp() exhaust, name=" + 
						_zSystem.getName(), e);
			}
		}
		
		short inletTemp = 0;
		try {
			inletTemp = (short)(inletByte.get() & 0xFF);
		} catch (BufferUnderflowException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "ZHMCHandler.processPowerDataTemp() inlet, name=" + 
						_zSystem.getName(), e);
			}
		}
		
		// 0 and 255 are treated as no reading, and each temperature is stored independently. The
		// byte is read unsigned, so raw 0xFF reads as 255.
		if ((0 != exhaustTemp) && (255 != exhaustTemp)) {
			thermalAndEventData.setExhaustTemp(exhaustTemp);
			haveTemperatureData = true;
		} else {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "ZHMCHandler.processPowerDataTemp() skipped, name=" + 
						_zSystem.getName() + " exhaust=" + exhaustTemp);  
			}
		}
		
		if ((0 != inletTemp) && (255 != inletTemp)) {
			thermalAndEventData.setAmbientTemp(inletTemp);
			haveTemperatureData = true;
		} else {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "ZHMCHandler.processPowerDataTemp() skipped, name=" + 
						_zSystem.getName() + " inlet=" + inletTemp);  
			}
		}
		
		return haveTemperatureData;
	}
	
	/**
	 * Reads one signed byte, so raw values above 0x7F are stored as negative shorts; an empty
	 * buffer stores 0.
	 */
	private void processPowerDataStatusReg(ByteBuffer bytes) {
		short statusReg = 0;
		try {
			statusReg = (short)bytes.get();
        } catch (BufferUnderflowException e) {
        	if (_logger.isLoggable(Level.INFO)) {  
      			_logger.log(Level.INFO, "ZHMCHandler.processPowerDataStatusReg() statusReg, name=" + 
      					_zSystem.getName(), e);  
      		}
		}
		_zSystem.setStatusReg(statusReg);
	}
	/**
	 * Works like the status register: one signed byte stored on the system, or 0 when the buffer
	 * is empty.
	 */
	private void processPowerDataErrorReg(ByteBuffer bytes) {
		short errorReg = 0;
    	try {
			errorReg = (short)bytes.get();
        } catch (BufferUnderflowException e) {
        	if (_logger.isLoggable(Level.INFO)) {  
      			_logger.log(Level.INFO, "ZHMCHandler.processPowerDataErrorReg() statusReg, name=" + 
      					_zSystem.getName(), e);  
      		}
		}
		_zSystem.setErrorReg(errorReg);
	}
	
	/**
	 * Turns the average and maximum buffers into one ACPowerData record per polling interval;
	 * group 0 covers the interval ending at the poll stop, and each later group steps one interval
	 * further back.
	 */
	private boolean processPowerDataSamples(ByteBuffer avgBytes, ByteBuffer maxBytes, int pollsUnread) {
		
		boolean powerDataRecorded = false;
		
		// Two slots per unit of polling interval, e.g. an interval of 5 gives groups of 10 slots
		// and a step of 300 back in time per record.
		int pollsToUse = _zSystem.getPollingInterval() * 2;
		
		int pollInterval = _zSystem.getPollingInterval() * 60;
		int pollStop = getTimeStop();
		int pollStart = pollStop - pollInterval;
		int timeLastPolled = _zSystem.getTimeLastPolled();
		
		// -1 marks a system that has never been polled; using 0 lets the loop go back as far as
		// the slots allow.
		if (-1 == timeLastPolled) {
			timeLastPolled = 0;
		}
		
		// Saved before the loop, so the next poll starts from this stop time even if no record is
		// stored.
		_zSystem.setTimeLastPolled(pollStop);
		
		// limit pollsToUse to pollsUnread
		if (pollsToUse > pollsUnread) {
			if (_logger.isLoggable(Level.FINEST)) {
		    	_logger.log(Level.FINEST, "ZHMCHandler.processPowerDataSamples() power, name=" + 
		    			_zSystem.getName() + " pollsToUse limited");  
		    }
			// For example, an interval of 5 with only 3 unread slots gives one record built from
			// those 3 slots.
			pollsToUse = pollsUnread;
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "ZHMCHandler.processPowerDataSamples() power, name=" + _zSystem.getName() + 
					" pollsUnread=" + pollsUnread + " pollsToUse=" + pollsToUse + 
					" pollStop=" + new Date(pollStop).toString() + " timeLastPolled=" + 
					new Date(timeLastPolled).toString() + " diff=" + (pollStop - timeLastPolled));
		}
		
		// Runs while the next group fits in the 120 slots and in the unread slots and its start is
		// not before the last poll; e.g. with 25 unread and groups of 10, groups 0 and 10 are
		// read, and group 20 ends the loop because slot 29 is past the unread ones.
		for (int pollIndex = 0 ; ((pollIndex + pollsToUse - 1) < NumberOfSnapShotBufferEntries) &&
				 ((pollIndex + pollsToUse - 1) < pollsUnread) &&
				 (pollStart >= timeLastPolled) ; 
				 pollIndex += pollsToUse, pollStart -= pollInterval, pollStop -= pollInterval) {
		
			int avgPower = avgPollBufferEntries(pollsToUse, pollIndex, avgBytes);
			int maxPower = maxPollBufferEntries(pollsToUse, pollIndex, maxBytes);
			
			// A group with any zero slot gives -1 and is skipped, but the loop still moves on to
			// the next group and interval.
			if ((-1 != avgPower) && (-1 != maxPower)) {
				// If the last poll lies within the interval before this one, the start moves back
				// to it so that no gap is left; e.g. start 1000, interval 300 and last poll 850
				// gives start 850, and the next start, 550, ends the loop.
				if ((0 != timeLastPolled) && 
					(timeLastPolled > (pollStart - pollInterval)) &&
					(timeLastPolled < pollStart)) {
					pollStart = timeLastPolled;
				}
				
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "ZHMCHandler.processPowerDataSamples() power, name=" + 
							_zSystem.getName() + " pollIndex=" + pollIndex + " pollStart=" + 
							new Date(pollStart).toString() + " pollStop=" + 
							new Date(pollStop).toString());
				}
				
				ACPowerData powerData = new ACPowerData();
				powerData.setAvgPower(avgPower);
				powerData.setMaxPower(maxPower);
				 
				AbstractDataCollection dataColl = new AbstractDataCollection();
				dataColl.setMoid(getMoid());
				dataColl.setTimeStart(pollStart);
				dataColl.setTimeStop(pollStop);
				dataColl.addData(powerData);
				
				// Goes into the shared _pollingData, which processPowerData later sends together
				// with the event collection.
				_pollingData.add(dataColl);
				 
				powerDataRecorded = true;
				
			} else {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "ZHMCHandler.processPowerDataSamples() skipping power, name=" + 
							_zSystem.getName() + " pollIndex=" + pollIndex + 
							" a=" + avgPower + " m=" + maxPower);  
				}
			}
		}
		
		return powerDataRecorded;
	}
	
	/**
	 * Reads a little-endian 32-bit tag and saves it on the system at once, even if the rest of the
	 * poll is skipped; a buffer shorter than four bytes gives 0.
	 */
	private int processPowerDataBufferTag(ByteBuffer bytes) {
		int pollBufferTag = 0;
		try {
			pollBufferTag= bytes.getInt();
		} catch (BufferUnderflowException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "ZHMCHandler.processPowerDataBufferTag() bufferTag, name=" + 
						_zSystem.getName(), e);
			}
		}
		
		_zSystem.setBufferTag(pollBufferTag);
		
		return pollBufferTag;
	}
	
	/**
	 * Compares a new 4-bit count with the saved one and adds at most one event, however large the
	 * difference is. With eidDown -1 the count only rises and wraps at 16, e.g. old 14 and new 2
	 * gives 4 and an up event; otherwise a drop chooses eidDown, e.g. old 3 and new 1 gives a
	 * removed event.
	 */
	private void checkEventCounts(short newCount, short oldCount, int eidUp, int eidDown, AbstractData eventHolder) {
		int diff = newCount - oldCount;
		
		int eid = eidUp;
		if (-1 == eidDown) {
			if (diff < 0) {
				// adjust for roll over of 4 bit event count
				diff += 16;
			}
		} else {
			if (diff < 0) {
				eid = eidDown;
			}
			diff = Math.abs(diff);
		}
		
		if ((0 != diff) && (-1 != eid)) {
			EventData eventData = EventDataDefaults.getEventData(_ZEventTextKeys[eid], getMoid());
			eventData.setTextSubstitutionVariables(new String[] {_zSystem.getName()});
			eventHolder.addEvent(eventData);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "ZHMCHandler.checkEventCounts() event=" + eid + 
						" new=" + newCount + " old=" + oldCount +
						" name=" + _zSystem.getName());
			}
		}
	}
	
	/**
	 * Expects a two-byte event register, seven bytes each packing two 4-bit counts, and one
	 * trailing byte. Saved counts are always updated but compared only when no reset occurred, so
	 * a restart does not raise false events. None of these reads is guarded, so a buffer under ten
	 * bytes throws BufferUnderflowException to the caller.
	 */
	private void processPowerDataEvents(ByteBuffer bytes, boolean bufferTagResetOccurred, 
			EnvironmentData thermalEvents, ACPowerData powerEvents, AbstractData generalEvents) {

		final short TOPBITS = (short)0xf0;
		final short BOTBITS = (short)0x0f;
		
		short value = bytes.getShort();
		_zSystem.setEventReg(value);
		
		// The masks remove the sign extension of the byte cast, e.g. byte 0xF5 gives count1 15 and
		// count2 5.
		value = (short)bytes.get();
		short count1 = (short)((value & TOPBITS) >>> 4);
		short count2 = (short)(value & BOTBITS);
		if (!bufferTagResetOccurred) {
			// In this byte the low nibble is checked against power-off and the high nibble against
			// power-on; which nibble feeds which counter changes from block to block, so check
			// each block before moving code.
			checkEventCounts(count2, _zSystem.getPowerOffCount(), EVENT_Z_POWER_OFF, -1, generalEvents);
			checkEventCounts(count1, _zSystem.getPowerOnCount(), EVENT_Z_POWER_ON, -1, generalEvents);
		}
		_zSystem.setPowerOnCount(count1);
		_zSystem.setPowerOffCount(count2);
		
		value = (short)bytes.get();
		count1 = (short)((value & TOPBITS) >>> 4);
		count2 = (short)(value & BOTBITS);
		if (!bufferTagResetOccurred) {
			checkEventCounts(count2, _zSystem.getEnterIMLCount(), EVENT_Z_ENTERED_IML, -1, generalEvents);
			checkEventCounts(count1, _zSystem.getLeaveIMLCount(), EVENT_Z_LEFT_IML, -1, generalEvents);
		}
		_zSystem.setLeaveIMLCount(count1);
		_zSystem.setEnterIMLCount(count2);
		
		value = (short)bytes.get();
		count1 = (short)((value & TOPBITS) >>> 4);
		count2 = (short)(value & BOTBITS);
		if (!bufferTagResetOccurred) {
			checkEventCounts(count2, _zSystem.getExpireMRUCount(), EVENT_Z_MRU_FAILURE, -1, generalEvents);
			checkEventCounts(count1, _zSystem.getRecoverMRUCount(), EVENT_Z_MRU_RECOVERY, -1, generalEvents);
		}
		_zSystem.setRecoverMRUCount(count1);
		_zSystem.setExpireMRUCount(count2);
		
		value = (short)bytes.get();
		count1 = (short)((value & TOPBITS) >>> 4);
		count2 = (short)(value & BOTBITS);
		if (!bufferTagResetOccurred) {
			checkEventCounts(count1, _zSystem.getFanHighCount(), EVENT_Z_FAN_HI, -1, thermalEvents);
			checkEventCounts(count2, _zSystem.getFanLowCount(), EVENT_Z_FAN_LOW, -1, thermalEvents);
		}
		_zSystem.setFanHighCount(count1);
		_zSystem.setFanLowCount(count2);
		
		value = (short)bytes.get();
		count1 = (short)((value & TOPBITS) >>> 4);
		count2 = (short)(value & BOTBITS);
		if (!bufferTagResetOccurred) {
			checkEventCounts(count2, _zSystem.getEnterCBUCount(), EVENT_Z_CBU_EXPIRED, -1, generalEvents);
			checkEventCounts(count1, _zSystem.getLeaveCBUCount(), EVENT_Z_CBU_VALIDATED, -1, generalEvents);
		}
		_zSystem.setLeaveCBUCount(count1);
		_zSystem.setEnterCBUCount(count2);
		
		value = (short)bytes.get();
		count1 = (short)((value & TOPBITS) >>> 4);
		count2 = (short)(value & BOTBITS);
		if (!bufferTagResetOccurred) {
			checkEventCounts(count1, _zSystem.getHeatUpCount(), EVENT_Z_ENTERED_HI_TEMP, -1, thermalEvents);
			checkEventCounts(count2, _zSystem.getHeatDownCount(), EVENT_Z_LEFT_HI_TEMP, -1, thermalEvents);
		}
		_zSystem.setHeatUpCount(count1);
		_zSystem.setHeatDownCount(count2);
		
		value = (short)bytes.get();
		count1 = (short)((value & TOPBITS) >>> 4);
		count2 = (short)(value & BOTBITS);
		if (!bufferTagResetOccurred) {
			// Cage and book counts can go down, so both up and down ids are passed and a drop
			// raises a removed event.
			checkEventCounts(count1, _zSystem.getCageCount(), EVENT_Z_IOCAGE_ADDED, EVENT_Z_IOCAGE_REMOVED, powerEvents);
			checkEventCounts(count2, _zSystem.getBookCount(), EVENT_Z_BOOK_ADDED, EVENT_Z_BOOK_REMOVED, powerEvents);
		}
		_zSystem.setCageCount(count1);
		_zSystem.setBookCount(count2);
		
		// skip the last byte
		value = (short)bytes.get();
	}
	
	// average of pollsToUse 4-byte entries starting at pollIndex, -1 if any entry is zero
	private int avgPollBufferEntries(int pollsToUse, int pollIndex, ByteBuffer bytes) {
		// Reads by absolute index (entry times 4), so earlier reads of the buffer don't matter; an
		// index past the end is caught and leaves 0, which returns -1. For example, entries 400,
		// 420 and 440 average to 420, and integer division cuts off any remainder.
		int avgPower = 0;
		int pollsUsed = 0;
		
		while (pollsToUse > 0) {
			int power = 0;
			try {
				power = bytes.getInt(pollIndex * 4);
			} catch (BufferUnderflowException e) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "ZHMCHandler.avgPollBufferEntries() power", e);
				}
			} catch (IndexOutOfBoundsException e) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "ZHMCHandler.avgPollBufferEntries() power", e);
				}
			}
			if (0 == power) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "ZHMCHandler.avgPollBufferEntries() zero avg power at:" + pollIndex);
				}
				return -1;
			}
			avgPower += power;
			pollsUsed++;
			pollsToUse--;
			pollIndex++;
		}
		
		// pollsUsed is 0 only when pollsToUse was 0 or less on entry, which gives -1.
		if (0 != pollsUsed) {
			avgPower /= pollsUsed;
		} else {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "ZHMCHandler.avgPollBufferEntries() zero avg power polls");
			}
			avgPower = -1; 
		}
		
		return avgPower;
	}
	
	// maximum of pollsToUse 4-byte entries starting at pollIndex, -1 if any entry is zero
	private int maxPollBufferEntries(int pollsToUse, int pollIndex, ByteBuffer bytes) {
		// Starts at -1, so any positive entry replaces it; with pollsToUse 0 the -1 comes back
		// unchanged and the group is skipped.
		int maxPower = -1;
		
		while (pollsToUse > 0) {
			int power = 0;
			try {
				// As in avgPollBufferEntries, an out-of-range index leaves 0 and returns -1 for
				// the whole group.
				power = bytes.getInt(pollIndex * 4);
			} catch (BufferUnderflowException e) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "ZHMCHandler.maxPollBufferEntries() power", e);
				}
			} catch (IndexOutOfBoundsException e) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "ZHMCHandler.maxPollBufferEntries() power", e);
				}
			}
			if (0 == power) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "ZHMCHandler.maxPollBufferEntries() zero max power at:" + pollIndex);
				}
				return -1;
			}
			if (power > maxPower) {
				maxPower = power;
			}
			pollsToUse--;
			pollIndex++;
		}
		
		return maxPower;
	}
	
	/**
	 * Takes the first two dot-separated fields as version and release; any field that fails to
	 * parse stays 0.
	 */
	private boolean isSupportedZVersion(String zVersion) {
		if (null == zVersion) {
			return false;
		}
		
		Pattern pattern = Pattern.compile("(.*)\\.(.*)\\.(.*)");
		Matcher matcher = pattern.matcher(zVersion.trim()); 
		if (matcher.matches() && (3 == matcher.groupCount())) {
			int zVer = 0;
			int zRel = 0;
			try {
				zVer = Integer.parseInt(matcher.group(1).trim());
	        } catch (NumberFormatException e) {
	        	if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "ZHMCHandler.isSupportedZVersion(): software level format unknown ver: " + zVersion);
				}
	        }
	        try {
	            zRel = Integer.parseInt(matcher.group(2).trim());
	        } catch (NumberFormatException e) {
	        	if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "ZHMCHandler.isSupportedZVersion(): software level format unknown rel: " + zVersion);
				}
	        }
	        if ((zVer > Z_VER) || ((zVer == Z_VER) && (zRel >= Z_REL))) {
	        	return true;
	        }
		} else {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "ZHMCHandler.isSupportedZVersion(): software level format unknown: " + zVersion);
			}
	    }
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "ZHMCHandler.isSupportedZVersion(): software level unsupported: " + zVersion);
		}
		return false;
	}
	
	/**
	 * Marks the resource unsupported and not power-metering capable, stops its polling and passes
	 * it to PollingQueueElement; used for a software level that is too old at init and for an old
	 * snapshot format during a poll.
	 */
	private void setNotSupported() {

		ResourceCapabilities resourceCapabilities = _zSystem.getResourceCapabilities();
		if (null == resourceCapabilities) {
			resourceCapabilities = new ResourceCapabilities(getMoid());
		}
		resourceCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.NO_SUPPORT);
		resourceCapabilities.setPowerMeteringCapable(false);
		_zSystem.setResourceCapabilities(resourceCapabilities);
		_zSystem.setPollingActive(false);  // deactivate polling
		PollingQueueElement.setResourceData(_zSystem);
	}
}
