/*
 * Talks to a chassis management module through dot commands and turns the replies into readings,
 * byte records or flags. Each command is a read or write of a numbered command string with a small
 * byte payload, usually the slot number followed by the slot type. Every pmt helper checks the
 * reply the same way: an empty reply, a first byte other than the passed status, or an unexpected
 * length gives -1, false or an empty array. The polling overrides walk a chassis, its slots and
 * its power domains, gather power and temperature data into AbstractDataCollection lists, write
 * them to the database and queue resource updates through PollingQueueElement. The register,
 * capability and snapshot methods map the same helpers onto the AmeConfigData register model.
 */
package com.ibm.aem.polling.bladecenter;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.comm.dotcommand.DotCmdBase;
import java.util.logging.Level;
import java.util.logging.Logger;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.PowerManagerI;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderMM;
import com.ibm.aem.polling.util.TimeComparison;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.BladeCenterSlot.SlotType;
import com.ibm.aem.common.resource.PowerCapSettings.PowerCapState;
import com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeRegister;
import com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo;
import com.ibm.aem.polling.comm.CommProviderAme.AmeRegisterValue;
import com.ibm.aem.polling.comm.CommProviderAme.AmeStatus;

/**
 * Subclass of ManagementModule whose answers about itself are fixed: it reports the PMT module
 * type and version 2 PXE support. processBladeCenterChassis compares that support level with the
 * stored chassis record on every poll and stores it when the two differ.
 */
@Copyright("\n" +
           "\n" +
           "Licensed Materials - Property of Example Corp.\n" +
           "\n" +
           "(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n" +
           "\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "Example Corp.\n" +
           "\n" +
           "\n")
public class PmtManagementModule extends ManagementModule {
	/**
	 * Shared by every method; nearly every log call is guarded with isLoggable, so the long
	 * message strings are only built when that level is enabled.
	 */
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	/**
	 * Class name passed to entering and exiting by the older helpers; the later methods give the
	 * same name as a string literal or through PmtManagementModule.class.getName().
	 */
	private static final String CLASSNAME = PmtManagementModule.class.getName();

	/**
	 * Byte sizes of the fixed fields at the front of a version 2 snapshot. The four-byte time and
	 * the 16-byte UUID together take 4 + 16 = 20 bytes, the header length getSnapshotBuffer skips
	 * and the offset getPowerStatus reads from.
	 */
	static final int AME_SNAPSHOT_SIZE_VER2_TIME = 4;
	static final int AME_SNAPSHOT_SIZE_VER2_UUID = 16;
	/**
	 * Adding this one-byte status register to the 20-byte header gives 21, the offset getEAR_DC
	 * starts reading at.
	 */
	static final int AME_SNAPSHOT_SIZE_VER2_STATUS_REGISTER = 1;
	/**
	 * Adding these eight EAR_DC bytes to 21 gives 29, the fixed base that getEventStatus and
	 * getCAR add the histogram length to.
	 */
	static final int AME_SNAPSHOT_SIZE_VER2_EAR_DC = 8;
	/**
	 * Two-byte event register placed directly after the histogram; getCAR skips these 2 bytes to
	 * reach its own field.
	 */
	static final int AME_SNAPSHOT_SIZE_VER2_EVENT_REGISTER = 2;
	/**
	 * Four-byte CAR field, the last fixed field after the event register.
	 */
	static final int AME_SNAPSHOT_SIZE_VER2_CAR = 4;
	
	/**
	 * Hands the managed object id and the dot-command object to ManagementModule. This class keeps
	 * no instance fields of its own, so every helper below depends only on send() and the
	 * arguments it is given.
	 */
	public PmtManagementModule(long moid, DotCmdBase dotCmdBase) {
		super(moid, dotCmdBase);
	}
	
	/**
	 * Fixed answer: an instance of this class always reports PMT_ManagementModule, whatever the
	 * hardware says.
	 */
	@Override
	public ManagementModuleType getType() { return ManagementModuleType.PMT_ManagementModule; }

	/**
	 * Fixed answer of PXE_SUPPORT_VER2; processBladeCenterChassis stores this level on the chassis
	 * record when it differs, and updateSMSPowerControl only writes when it is passed this same
	 * level.
	 */
	@Override
	public PmtSupportType getPmtSupport() { return PmtSupportType.PXE_SUPPORT_VER2; }
	
	public short pmtGetBmcCapabilities(int type, int number) {
		Logger logger = _logger;
		String METHOD = "pmtGetBmcCapabilities";
		logger.entering(CLASSNAME, METHOD);

		// Set up the payload
		byte dataBytes[] = new byte[2];
		// The byte casts keep only the low 8 bits, so slot numbers or types above 255 wrap around;
		// 256 is sent as 0.
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		short returnVal = 0;
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.1.1", dataBytes);

		// Parse the response
		if (responseBytes.length == 0) {
			// An empty reply means send() got nothing back; it is tested first because reading
			// responseBytes[0] on an empty array would throw.
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnVal = -1;			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			// Byte 0 of every reply is the completion status. Any status other than passed makes
			// the data bytes meaningless, so the method fails without looking at them.
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			returnVal = -1;				
		} else if (responseBytes.length != 2) {
			// Length is checked only after the status, since a failed command may come back as a
			// lone status byte.
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 2");
			returnVal = -1;					
		} else {
			// Masking with 0xff reads the data byte as unsigned, so {passed, 0x85} gives 133
			// rather than -123; real values stay in 0 to 255 and -1 stays free as the failure
			// marker.
			returnVal = (short) (responseBytes[1] & 0xff);
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	public short pmtGetBiosCapabilities(int type, int number) {
		Logger logger = _logger;
		String METHOD = "pmtGetBiosCapabilities";
		logger.entering(CLASSNAME, METHOD);

		short returnVal = 0;
		
		// Set up the payload
		byte dataBytes[] = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.1.2", dataBytes);

		// Parse the response
		if (responseBytes.length == 0) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnVal = -1;			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			returnVal = -1;				
		} else if (responseBytes.length != 2) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 2");
			returnVal = -1;					
		} else {
			returnVal = (short) (responseBytes[1] & 0xff);
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	public short pmtGetBiosSettings(int type, int number) {
		Logger logger = _logger;
		String METHOD = "pmtGetBiosSettings";
		logger.entering(CLASSNAME, METHOD);

		short returnVal = 0;

		// Set up the payload
		byte dataBytes[] = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.1.3", dataBytes);
		
		// Parse the response
		if (responseBytes.length == 0) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnVal = -1;			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			returnVal = -1;				
		} else if (responseBytes.length != 2) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 2");
			returnVal = -1;					
		} else {
			returnVal = (short) (responseBytes[1] & 0xff);
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	public short pmtGetHwCapabilities(int type, int number) {
		Logger logger = _logger;
		String METHOD = "pmtGetHwCapabilities";
		logger.entering(CLASSNAME, METHOD);

		// Set up the payload
		byte dataBytes[] = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		short returnVal = 0;
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.1.4", dataBytes);

		// Parse the response
		if (responseBytes.length == 0) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnVal = -1;			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			returnVal = -1;				
		} else if (responseBytes.length != 2) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 2");
			returnVal = -1;					
		} else {
			returnVal = (short) (responseBytes[1] & 0xff);
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	public short pmtGetPowerSettings(int type, int number) {
		Logger logger = _logger;
		String METHOD = "pmtGetPowerSettings";
		logger.entering(CLASSNAME, METHOD);

		short returnVal = 0;
		
		// Set up the payload
		byte dataBytes[] = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.1.5", dataBytes);

		// Parse the response
		if (responseBytes.length == 0) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnVal = -1;			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			returnVal = -1;				
		} else if (responseBytes.length != 2) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 2");
			returnVal = -1;					
		} else {
			returnVal = (short) (responseBytes[1] & 0xff);
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "] hex value = [" + Integer.toHexString(returnVal) + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	public short pmtGetDynamicPowerOptimizerCapabilities(int type, int number) {
		Logger logger = _logger;
		String METHOD = "pmtGetDynamicPowerOptimizerCapabilities";
		logger.entering(CLASSNAME, METHOD);

		short returnVal = 0;
		
		// Set up the payload
		byte dataBytes[] = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.1.6", dataBytes);
		
		// Parse the response
		if (responseBytes.length == 0) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnVal = -1;			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			returnVal = -1;				
		} else if (responseBytes.length != 3) {
			// Three bytes are the status byte plus a two-byte value; any other length fails with
			// -1.
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 3");
			returnVal = -1;					
		} else {
			// Big-endian: {passed, 0x01, 0x02} gives 0x0102 = 258. The cast to short makes replies
			// of 0x8000 and above negative, and 0xFFFF comes out as -1, the same value as a failed
			// read.
			returnVal = (short) ((responseBytes[1] << 8 & 0x0000ff00) | (responseBytes[2] & 0x000000ff));
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	public short pmtGetDynamicPowerOptimizerSetting(int type, int number) {
		Logger logger = _logger;
		String METHOD = "pmtGetDynamicPowerOptimizerSetting";
		logger.entering(CLASSNAME, METHOD);

		short returnVal = 0;

		// Set up the payload
		byte dataBytes[] = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.1.7", dataBytes);

		// Parse the response
		if (responseBytes.length == 0) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnVal = -1;			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			returnVal = -1;				
		} else if (responseBytes.length != 3) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 3");
			returnVal = -1;					
		} else {
			returnVal = (short) ((responseBytes[1] << 8 & 0x0000ff00) | (responseBytes[2] & 0x000000ff));
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	public boolean pmtSetDynamicPowerOptimizerValue(int type, int number, short dpoValue) {
		Logger logger = _logger;
		String METHOD = "pmtSetDynamicPowerOptimizerValue";
		logger.entering(CLASSNAME, METHOD);

		boolean returnVal = false;
		
		// Set up the payload
		byte dataBytes[] = new byte[4];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		// The value is sent high byte first: 0x0101 becomes 0x01 then 0x01, matching the
		// big-endian order the read in pmtGetDynamicPowerOptimizerSetting decodes.
		dataBytes[2] = (byte) ((dpoValue >> 8) & 0x000000ff);
		dataBytes[3] = (byte) ((dpoValue) & 0x000000ff);

		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "number = " + number);
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "type   = " + type);
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "DPO   = " + dpoValue);

		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_WRITE.getInt(), "15.6.1.7", dataBytes);
		
		// Parse the response
		if (responseBytes.length == 0) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnVal = false;			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			// For a write only the completion status matters, so the failing status is logged as
			// its number to show what the module returned.
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] = " + responseBytes[0]);
			returnVal = false;				
		} else {
			returnVal = true;
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	/**
	 * Reads how many power trend entries the module holds, using "15.6.2". A good reply is the
	 * status byte plus a four-byte big-endian count, five bytes in all; anything else gives -1.
	 */
	public int pmtGetNumPtrendEntries(int type, int number) {
		Logger logger = _logger;
		String METHOD = "pmtGetNumPtrendEntries";
		logger.entering(CLASSNAME, METHOD);

		int returnVal = 0;
		
		// Set up the payload
		byte dataBytes[] = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.2", dataBytes);

		// Parse the response
		if (responseBytes.length == 0) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnVal = -1;			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			returnVal = -1;				
		} else if (responseBytes.length != 5) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 5");
			returnVal = -1;					
		} else {
			// Each byte is shifted into place and masked so a negative byte cannot smear its sign
			// across the higher bits: {0x00, 0x00, 0x01, 0x2C} gives 300. A count with the top bit
			// set would come out negative.
			returnVal = ( (responseBytes[1] << 24 & 0xff000000) | 
								(responseBytes[2] << 16 & 0x00ff0000) | 
								(responseBytes[3] << 8  & 0x0000ff00) | 
								(responseBytes[4] << 0  & 0x000000ff));
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	/**
	 * Fetches power trend entries with "15.6.3". The payload carries the slot number, the type and
	 * a four-byte start time; the reply is the status, a four-byte entry count and that many
	 * 16-byte entries. Only the entry bytes are returned, so the result length is always a
	 * multiple of 16, and any failure gives an empty array.
	 */
	public byte[] pmtGetPtrendData(int type, int number, int time) {
		Logger logger = _logger;
		String METHOD = "pmtGetPtrendData";
		logger.entering(CLASSNAME, METHOD);

		byte[] returnValues = null;
		
		// Set up the payload
		byte dataBytes[] = new byte[6];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		// The time goes out high byte first: 0x5000ABCD becomes 0x50, 0x00, 0xAB, 0xCD.
		dataBytes[2] = (byte) ((time >> 24) & 0x000000ff);
		dataBytes[3] = (byte) ((time >> 16) & 0x000000ff);
		dataBytes[4] = (byte) ((time >> 8) & 0x000000ff);
		dataBytes[5] = (byte) ((time >> 0) & 0x000000ff);
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.3", dataBytes);
		
		// Parse the response
		if (responseBytes.length == 0) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnValues = new byte[0];			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			returnValues = new byte[0];				
		} else if (responseBytes.length < 5) {
			// Fewer than 5 bytes cannot hold the status plus the four-byte entry count, so there
			// is nothing to parse.
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length < 5");
			returnValues = new byte[0];					
		} else {
			int numEntries = ( (responseBytes[1] << 24 & 0xff000000) | 
									 (responseBytes[2] << 16 & 0x00ff0000) | 
									 (responseBytes[3] << 8  & 0x0000ff00) | 
									 (responseBytes[4] << 0  & 0x000000ff));
			// Each power trend entry is 16 bytes
			if (responseBytes.length != 5 + numEntries * 16) {
				// The count and the data must agree exactly: with 3 entries the reply must be 5 +
				// 3 * 16 = 53 bytes. Any mismatch gives an empty array rather than a partial copy.
				if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 5 + numEntries * InterfaceConstants.PMT_SIZEOF_POWER_TREND_VAL");
				returnValues = new byte[0];					
			} else {
				// Copies everything after the 5-byte prefix, so 53 reply bytes give a 48-byte
				// result holding three entries back to back.
				returnValues = new byte[numEntries * 16];
				for (int i = 0; i < returnValues.length; i++) {
					returnValues[i] = responseBytes[5 + i];
				}
				// The success path returns here, so only the failure paths reach the final log
				// line, which then prints an empty array.
				logger.exiting(CLASSNAME, METHOD); return returnValues;
			}
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnValues = [" + Util.byteArrayToString(returnValues) + "]");
		logger.exiting(CLASSNAME, METHOD); return returnValues;
	}

	/**
	 * Reads the module-wide trend interval with "15.6.4". No slot is addressed, so the payload is
	 * null; the reply must be the status plus a four-byte big-endian value.
	 */
	public int pmtGetPtrendInterval() {
		Logger logger = _logger;
		String METHOD = "pmtGetPtrendInterval";
		logger.entering(CLASSNAME, METHOD);

		int returnVal = 0;
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.4", null);

		// Parse the response
		if (responseBytes.length == 0) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnVal = -1;			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			returnVal = -1;				
		} else if (responseBytes.length != 5) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 5");
			returnVal = -1;					
		} else {
			// Decoded like the entry count: {0x00, 0x00, 0x03, 0x84} gives 900, the same encoding
			// pmtSetPtrendInterval writes.
			returnVal = ( (responseBytes[1] << 24 & 0xff000000) | 
								(responseBytes[2] << 16 & 0x00ff0000) | 
								(responseBytes[3] << 8  & 0x0000ff00) | 
								(responseBytes[4] << 0  & 0x000000ff));
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	/**
	 * Writes the trend interval with "15.6.4" as a four-byte big-endian payload with no slot
	 * bytes. setMMPollingInterval calls it with a value in seconds already clamped to 600 to 3600.
	 * Success needs only a passed status byte.
	 */
	public boolean pmtSetPtrendInterval(int interval) {
		Logger logger = _logger;
		String METHOD = "pmtSetPtrendInterval";
		logger.entering(CLASSNAME, METHOD);

		boolean returnVal = false;
		
		// Set up the payload
		byte dataBytes[] = new byte[4];
		// 900 goes out as 0x00, 0x00, 0x03, 0x84, high byte first.
		dataBytes[0] = (byte) ((interval >> 24) & 0x000000ff);
		dataBytes[1] = (byte) ((interval >> 16) & 0x000000ff);
		dataBytes[2] = (byte) ((interval >> 8) & 0x000000ff);
		dataBytes[3] = (byte) ((interval >> 0) & 0x000000ff);
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_WRITE.getInt(), "15.6.4", dataBytes);
		
		// Parse the response
		if (responseBytes.length == 0) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length == 0");
			returnVal = false;			
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			returnVal = false;				
		} else {
			returnVal = true;
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}
	
	/**
	 * Get the most recent power trend value for a specific system.
	 *
	 * @param systemType the type of the system
	 * @param systemIndex the index of the system
	 *
	 * @return byte[] the most recent trend record for a specific system.
	 */  
	public byte[] pmtGetLastPtrendData(int systemType, int systemIndex) {
		// Asks with "15.6.5" for the newest trend record of one slot. A good reply is exactly 17
		// bytes, the status plus one 16-byte record, the same record size pmtGetPtrendData uses;
		// any other outcome gives an empty array. processBlowerModuleSlot takes the average power
		// from bytes 4 and 5 of the returned record.
		final String METHOD = "pmtGetLastPtrendData";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		byte[] dataBytes = new byte[2];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;

		byte[] responseBytes = null;
		byte[] returnValues = null;
		responseBytes = send(ManagementModule.DotCommandType.CMD_TYPE_READ.getInt(),
		                     "15.6.5",
		                     dataBytes);
		/**
		 * check first byte for the return status value
		 */
		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnValues = new byte[0];
		} else if (responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnValues = new byte[0];
		} else if (responseBytes.length != 17) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length != 1 + PWXInterfaceConstants.PMT_SIZEOF_POWER_TREND_VAL");
			}
			// Any length other than 17 gives an empty array; callers test for 16 bytes before
			// indexing into the result.
			returnValues = new byte[0];
		} else {
			returnValues = new byte[16];
			for (int i = 0; i < returnValues.length; i++) {
				returnValues[i] = responseBytes[1 + i]; // first byte=Unit completion status
			}
		} // end else
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO,
			            "returnValues = [" + Util.byteArrayToString(returnValues) + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValues;  
	}
  
	/**
	 * This method is used to get a snapshot of a systems or several systems's power usage.
	 *
	 * @param systemType the type of the system
	 * @param systemIndex specific bay index
	 *
	 * @return byte[] the snapshot data without the completion status byte.
	 */  
	public byte[] pmtGetSnapshotBuffer(int systemType, int systemIndex) {
		// Reads the raw snapshot buffer with "15.6.6". A good reply is at least 21 bytes, the
		// status plus a 20-byte header, with no upper limit. Everything after the status byte is
		// returned, header included; getSnapshotBuffer strips the header and checks the buffer
		// tag.
		final String METHOD = "pmtGetSnapshotBuffer";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		byte[] returnValues = null;
		byte[] dataBytes = new byte[2];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;

		byte[] responseBytes = null;
		responseBytes = send(ManagementModule.DotCommandType.CMD_TYPE_READ.getInt(),
		                     "15.6.6",
		                     dataBytes);
		/**
		 * check first byte for the return status value
		 */
		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnValues = new byte[0];
		} else if (responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnValues = new byte[0];
		} else if (responseBytes.length < 21) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length < 21");
			}
			returnValues = new byte[0];
		} else {
			/**
			 * First byte returned is the unit completion status.
			 */
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Snapshot bytes = " + responseBytes.length);
			}
			// A 120-byte reply returns 119 bytes, still starting with the 20-byte header.
			returnValues = new byte[responseBytes.length - 1];
			for (int i=0; i < returnValues.length; i++) {
				returnValues[i] = responseBytes[1 + i];	//first byte=Unit completion status
			}

			_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
			return returnValues;
		} // end else
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO,
			            "returnValues = [" + Util.byteArrayToString(returnValues) + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValues;
	}

	/**
	 * This method is used to get the parameters for a specific system
	 *
	 * @param systemType the type of the system
	 * @param systemIndex specific index
	 *
	 * @return byte[] the configuration parameters without the completion status byte.
	 */
	public byte[] pmtGetConfigParameters(int systemType, int systemIndex) {
		final String METHOD = "pmtGetConfigParameters";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		byte[] returnValues = null;
		byte[] dataBytes = new byte[2];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;

		byte[] responseBytes = null;
		responseBytes = send(ManagementModule.DotCommandType.CMD_TYPE_READ.getInt(),
		                     "15.6.6.1",
		                     dataBytes);
		/**
		 * Check the first byte of the response data for a completion status value.
		 */
		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnValues = new byte[0];
		} else if (responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnValues = new byte[0];
		} else if (responseBytes.length != 13) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length != 1 + PWXInterfaceConstants.PMT_SIZEOF_AME_HIST_CONFIG");
			}
			if (_logger.isLoggable(Level.INFO)) {
				// For a wrong length the whole raw reply is logged as well, so the bytes that did
				// arrive can be compared with the expected 13.
				_logger.log(Level.INFO, "responseBytes = [" + Util.byteArrayToString(responseBytes) + "]");
			}
			returnValues = new byte[0];
		} else {
			returnValues = new byte[responseBytes.length - 1];
			for (int i = 0; i < returnValues.length; i++) {
				returnValues[i] = responseBytes[1 + i]; // first byte=Unit completion status
			}

			_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
			return returnValues;
		} // end else
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO,
				    "returnValues = [" + Util.byteArrayToString(returnValues) + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValues;  
	}
  
	/**
	 * This method is used to get the Power Cap value for a specific system.
	 *
	 * @param systemType the type of the system
	 * @param systemIndex specific index
	 *
	 * @return short containing the power cap value, -1 on failure
	 */
	public short pmtGetPcapValue(int systemType, int systemIndex) {
		// Reads the current power cap with "15.6.7" as two big-endian bytes after the status.
		// {passed, 0x01, 0x2C} gives 300; getRegisterValue multiplies that by 10 and reports 3000
		// for PCAP. A reply of 0xFFFF would read as -1 and look like a failure.
		final String METHOD = "pmtGetPcapValue";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		short returnVal = 0;
		byte[] dataBytes = new byte[2];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;

		byte[] responseBytes = null;
		responseBytes = send(ManagementModule.DotCommandType.CMD_TYPE_READ.getInt(),
		                     "15.6.7",
		                     dataBytes);
		/**
		 * Check the first byte of the response data for a completion status value.
		 */
		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnVal = -1;
		} else if (responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnVal = -1;
		} else if (responseBytes.length != 3) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length != 3");
			}
			returnVal = -1;
		} else {
			returnVal = (short)(((responseBytes[1] << 8) & 0x0000ff00) |
			                    (responseBytes[2] & 0xff));
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO,
			            "returnVal = [" + returnVal + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnVal;
	}
 // end of subclass method for getting PCAP value

	/**
	 * This method is used to set the Power Cap value for a specific system.
	 *
	 * @param systemType the type of the system
	 * @param systemIndex specific index
	 * @param pCap the value to be applied to the PCAP
	 *
	 * @return boolean true if the set was successful
	 */
	public boolean pmtSetPcapValue(int systemType, int systemIndex, short pCap) {
		// Writes the power cap with "15.6.7": slot number, type, then the cap high byte first,
		// four bytes in all. Success needs only a passed status. setRegisterValue calls it for
		// PCAP with its long argument narrowed to short.
		final String METHOD = "pmtSetPcapValue";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		boolean returnVal = false;
		byte[] dataBytes = new byte[4];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;
		dataBytes[2] = (byte) ((pCap >> 8) & 0x0ff); // pCap (short), high byte first
		// With the high byte already in dataBytes[2], this keeps the low byte, so 300 goes out as
		// 0x01, 0x2C.
		dataBytes[3] = (byte) (pCap & 0x0ff);

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "number = " + systemIndex);
			_logger.log(Level.INFO, "type   = " + systemType);
			_logger.log(Level.INFO, "pCap   = " + pCap);
		}

		byte[] responseBytes = null;
		responseBytes = send(ManagementModule.DotCommandType.CMD_TYPE_WRITE.getInt(),
		                     "15.6.7",
		                     dataBytes);
		/**
		 * Check the first byte of the response data for a completion status value.
		 */
		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnVal = false;
		} else if (responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger.isLoggable(Level.INFO)) {
				// The failing status is logged as a number so the module's reason can be read from
				// the log.
				_logger.log(Level.INFO, "responseBytes[0] = " + responseBytes[0]);
			}
			returnVal = false;
		} else {
			returnVal = true;
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnVal;
	}
 // end of subclass method for setting PCAP value

	/**
	 * This method is used to set the Power Cap Wide value for a specific system.
	 *
	 * @param systemType the type of the system
	 * @param systemIndex specific index
	 * @param pCap the value to be applied to the PCAP
	 *
	 * @return boolean true if the set was successful
	 */
	public boolean pmtSetPcapValueMultiWide(int systemType, int systemIndex, short pCap) {
		final String METHOD = "pmtSetPcapValueMultiWide";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		boolean returnVal = false;
		byte[] dataBytes = new byte[4];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;
		dataBytes[2] = (byte) ((pCap >> 8) & 0x0ff); // pCap (short), high byte first
		dataBytes[3] = (byte) (pCap & 0x0ff);

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "number = " + systemIndex);
			_logger.log(Level.INFO, "type   = " + systemType);
			_logger.log(Level.INFO, "pCap   = " + pCap);
		}

		byte[] responseBytes = null;
		responseBytes = send(ManagementModule.DotCommandType.CMD_TYPE_WRITE.getInt(),
		                     "15.6.7.1",
		                     dataBytes);
		/**
		 * Check the first byte of the response data for a completion status value.
		 */
		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnVal = false;
		} else if (responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] = " + responseBytes[0]);
			}
			returnVal = false;
		} else {
			returnVal = true;
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnVal;
	}

	/**
	 * This method is used to set the Power Saver Configuration of a power domain
	 *
	 * @param systemType must be a power domain
	 * @param systemIndex the power domain
	 * @param pSaverSettings The PowerSaverSettings object giving the properties of the power saver
	 *
	 * @return boolean true if a write was needed and succeeded
	 */
	public boolean pmtSetPowerSaverValue(int systemType, int systemIndex, PowerSaverSettings pSaverSettings) {
		// Read-modify-write of the power saver register through "15.6.15", the same command string
		// pmtGetSmsPowerControl reads and pmtSetSmsPowerControl writes. The current byte is read,
		// the static and dynamic parts are adjusted to pSaverSettings, and a write is sent only
		// when the result differs. So true means a write was needed and passed, and false covers a
		// failed read, a failed write and the no-change case.
		final String METHOD = "pmtSetPowerSaverValue";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		boolean returnVal = false;
		byte[] dataBytes = new byte[2];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;
		byte[] responseBytes = null;
		// The register is read first so that only the bits this method manages change, and so that
		// an identical value is not written back.
		responseBytes = send(ManagementModule.DotCommandType.CMD_TYPE_READ.getInt(),
		                     "15.6.15",
		                     dataBytes);
		/**
		 * Check the first byte of the response data for a completion status value.
		 */
		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnVal = false;
		} else if (responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnVal = false;
		} else if (responseBytes.length !=  2) {
			// A good read is exactly two bytes, the status and the register byte; anything else
			// stops before any write.
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length != 2");
			}
			returnVal = false;
		} else {
			/**
			 * See if we need to do a write.
			 */
			byte registerToSet = responseBytes[1];
			// Only the low three bits and bit 0x08 survive into the value written; any bit above
			// 0x0F in the register read is cleared when a write happens.
			byte lower3 = (byte) (registerToSet & 0x07);
			byte bit4   = (byte) (registerToSet & 0x08);

			/**
			 * Adjust the static power saver part of the register to the requested setting.
			 */
			if (lower3 >= 3 && pSaverSettings.isStaticPowerSaverEnabled() == false) {
				// The low three bits hold a level where 3 or more means the static saver is on.
				// Moving by 3 switches it off or on while keeping the rest of the level: 4 becomes
				// 1 and 1 becomes 4. A level already on the requested side is left alone.
				lower3 -= 3; // ext. pwr saver off
			} else if (lower3 < 3 && pSaverSettings.isStaticPowerSaverEnabled() == true) {
				lower3 += 3; // ext. pwr saver on
			}

			/**
			 * Set the dynamic power saver bit to the requested setting.
			 */
			if (pSaverSettings.isDynamicPowerSaverEnabled()) {
				bit4 = 0x08; // 8=ON  0=OFF
			} else {
				bit4 = 0x00;  //disable dynamic power saving
			}

			// Example: read 0x01 with static and dynamic both requested gives lower3 = 1 + 3 = 4
			// and bit4 = 0x08, so 0x0C is written. Reading 0x0C with the same request gives 0x0C
			// again, so no write.
			registerToSet = (byte)(lower3 | bit4);
			
			if (registerToSet != responseBytes[1]) { // then have to do write
				// The write payload is the read payload with the new register byte appended, three
				// bytes in all.
				dataBytes = new byte[3];
				dataBytes[0] = (byte) systemIndex;
				dataBytes[1] = (byte) systemType;
				dataBytes[2] = registerToSet;
				
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "number = " + systemIndex);
					_logger.log(Level.INFO, "type   = " + systemType);
					_logger.log(Level.INFO, "powerSaver   = " + registerToSet);
				}
				
				byte[] responseBytes2 = send(ManagementModule.DotCommandType.CMD_TYPE_WRITE.getInt(),
				                             "15.6.15",
				                             dataBytes);
				/**
				 * Check the first byte of the response data for a completion status value.
				 */
				if (responseBytes2.length == 0) {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "responseBytes2.length == 0");
					}
					returnVal = false;
				} else if (responseBytes2[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "responseBytes2[0] = " + responseBytes2[0]);
					}
					returnVal = false;
				} else {
					returnVal = true;
				}
			}
		}
		// returnVal keeps its initial false when the register already matched, so a caller cannot
		// tell that case from a failure by the result alone.
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnVal;
	}
 // end of subclass method for enabling power saver

	/**
	 * This method is used to get most recent blade/PD thermal trend values for a single bay/PD
	 *
	 * @param systemType the type of the system
	 * @param systemIndex specific index
	 *
	 * @return byte[] the most recent trend record for thermal values
	 */  
	public byte[] pmtGetThermalData(int systemType, int systemIndex) {
		// Reads the newest thermal record for one module with "15.6.9". The payload adds a zero
		// third byte after the slot number and type. A good reply is exactly 7 bytes, giving a
		// 6-byte record that getThermalData splits into a four-byte time at offset 0 and a
		// two-byte temperature at offset 4.
		final String METHOD = "pmtGetThermalData";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		byte[] dataBytes = new byte[3];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;
		dataBytes[2] = (byte) 0;

		byte[] responseBytes = null;
		byte[] returnValues = null;
		responseBytes = send(ManagementModule.DotCommandType.CMD_TYPE_READ.getInt(),
		                     "15.6.9",
		                     dataBytes);
		/**
		 * Check the first byte of the response data for a completion status value.
		 */
		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnValues = new byte[0];
		} else if (responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnValues = new byte[0];
		} else if (responseBytes.length != 7) {
			if (_logger.isLoggable(Level.INFO)) {
				// The whole reply is logged as well as the length so an unexpected record size can
				// be inspected.
				_logger.log(Level.INFO, "responseBytes.length != 1 + InterfaceConstants.PMT_SIZEOF_THERMAL_TREND_VAL");
				_logger.log(Level.INFO, "responseBytes = [" + Util.byteArrayToString(responseBytes) + "]");
			}
			returnValues = new byte[0];
		} else {
			returnValues = new byte[responseBytes.length - 1];
			for (int i = 0; i < returnValues.length; i++) {
				returnValues[i] = responseBytes[1 + i];	//first byte=Unit completion status
			}
		} // end else
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO,
				    "returnValues = [" + Util.byteArrayToString(returnValues) + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValues;
	}

	/**
	 * Get the most recent simple power trend record for a specific system
	 *
	 * @param systemType the type of the system
	 * @param systemIndex specific index
	 *
	 * @return byte[] the most recent trend record for a specific system
	 */  
	public byte[] pmtGetLastDomainChassisPower(int systemType, int systemIndex) {
		final String METHOD = "pmtGetLastDomainChassisPower";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		byte[] dataBytes = new byte[2];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;

		byte[] responseBytes = null;
		byte[] returnValues = null;
		responseBytes = send(ManagementModule.DotCommandType.CMD_TYPE_READ.getInt(), 
		                     "15.6.11.1",
		                     dataBytes);
		/**
		 * Check the first byte of the response data for a completion status value.
		 */
		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnValues = new byte[0];
		} else if (responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnValues = new byte[0];
		} else if (responseBytes.length != 7) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length != 1 + PWXInterfaceConstants.PMT_SIZEOF_SIMPLE_TREND_VAL");
				_logger.log(Level.INFO, "responseBytes = [" + Util.byteArrayToString(responseBytes) + "]");
			}
			returnValues = new byte[0];
		} else {
			returnValues = new byte[responseBytes.length - 1];
			for (int i = 0; i < returnValues.length; i++) {
				returnValues[i] = responseBytes[1 + i];	//first byte=Unit completion status
			}
		} // end else
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO,
			            "returnValues = [" + Util.byteArrayToString(returnValues) + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValues;
	}

	/**
	 * This method is used to get the power sample time of 
	 * the specified power domain or AC power for a specified
	 * power domain
	 *
	 * @param systemType the type of the system
	 * @param systemIndex specific index
	 * @return int the power sample time of the most recent trend 
	 *         record for the specified power domain 
	 *         or AC power for the specified power domain, -1 on failure
	 */
	public int getLastPowerSampleTime(int systemType, int systemIndex) {
		// Builds the four-byte big-endian time from bytes 0 to 3 of the record
		// pmtGetLastDomainChassisPower returns; any missing or wrongly sized record gives -1.
		// processBladeCenterChassis calls it with (9, 0) and treats the result as seconds when
		// showing it as a date.
		final String METHOD = "getLastPowerSampleTime";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		byte[] responseBytes = null;
		int returnTime = 0;

		responseBytes = pmtGetLastDomainChassisPower(systemType, systemIndex);

		if (responseBytes.length == 0) { // Invalid data
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length = 0");
			}
			returnTime = -1;
		} else if (responseBytes.length != 6) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length = " + responseBytes.length);
			}
			returnTime = -1;
		} else {
			returnTime = 0;
			// Each byte is masked after shifting so bytes above 0x7F do not sign-extend: {0x50,
			// 0x00, 0x00, 0x10} gives 0x50000010 = 1342177296. A time with the top bit set comes
			// out negative, which processBladeCenterChassis treats the same as a failure.
			returnTime |= ((responseBytes[0] << 24) & 0xFF000000);
			returnTime |= ((responseBytes[1] << 16) & 0x00FF0000);
			returnTime |= ((responseBytes[2] << 8) & 0x0000FF00);
			returnTime |= ((responseBytes[3] << 0) & 0x000000FF);
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO,
			            "returnTime = [" + returnTime + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnTime;
	}

	/**
	 * This method is used to get a DC power reading value
	 * from a particular power domain or a AC reading from 
	 * for a specified chassis.
	 *
	 * @param systemType the type of the system
	 * @param systemIndex specific index
	 *
	 * @return int the most recent power domain DC power reading value 
	 *             or chassis AC power reading value, -1 on failure.
	 */
	public int getLastDCPowerForDomainOrACForChassis(int systemType, int systemIndex) {
		// Takes the two power bytes at offsets 4 and 5 of the record from
		// pmtGetLastDomainChassisPower as an unsigned 16-bit value, so results run from 0 to 65535
		// and never collide with the -1 failure marker. processPowerDomain calls it with type 8
		// and a domain number for the domain's DC output.
		final String METHOD = "getLastDCPowerForDomainOrACForChassis";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		byte[] responseBytes = null;
		int returnValue = 0;
		
		responseBytes = pmtGetLastDomainChassisPower(systemType, systemIndex);
		
		if (responseBytes.length == 0) { // Invalid data
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length = 0");
			}
			returnValue = -1;
		} else if (responseBytes.length != 6) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length = " + responseBytes.length);
			}
			returnValue = -1;
		} else {
			returnValue = 0;
			// Example: power bytes 0x02, 0x58 give 600.
			returnValue |= ((responseBytes[4] << 8) & 0x0000FF00);
			returnValue |= ((responseBytes[5] << 0) & 0x000000FF);
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO,
			            "returnValue = [" + returnValue + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValue;
	}

	/**
	 * Returns the power part of the six-byte record read by pmtGetInputACPowerForPowerDomain,
	 * unsigned 16-bit, or -1 if the record is missing or the wrong size. The time at bytes 0 to 3
	 * is decoded too but only logged. processPowerDomain calls it with type 8 and the domain
	 * number, processBladeCenterChassis with (9, 0) for the whole chassis.
	 */
	public int getInputPowerForPowerDomain(int type, int number) {

		final String METHOD = "getInputPowerForPowerDomain";

		_logger.entering(PmtManagementModule.class.getName(),
				"getInputPowerForPowerDomain");

		int returnTime = 0;
		int returnValue = 0;

		byte[] responseBytes = this.pmtGetInputACPowerForPowerDomain(type,
				number);

		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length = 0");
			}
			returnValue = -1;
		} else if (responseBytes.length != 6) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length = "
						+ responseBytes.length);
			}
			returnValue = -1;
		} else {

			// time value

			returnTime = 0;
			// Same big-endian decoding as getLastPowerSampleTime; the result goes only into the
			// log message below.
			returnTime |= (responseBytes[0] << 24) & 0xFF000000;
			returnTime |= (responseBytes[1] << 16) & 0x00FF0000;
			returnTime |= (responseBytes[2] << 8) & 0x0000FF00;
			returnTime |= (responseBytes[3] << 0) & 0x000000FF;

			// power value

			returnValue = 0;
			returnValue |= (responseBytes[4] << 8) & 0x0000FF00; // most
																	// significant
			returnValue |= (responseBytes[5] << 0) & 0x000000FF; // least
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnTime = [" + returnTime + "]");
			_logger.log(Level.INFO, "returnValue = [" + returnValue + "]");
		}
		_logger.exiting(PmtManagementModule.class.getName(),
				"getInputPowerForPowerDomain");
		return returnValue;
	}

	/**
	 * Reads the input AC power record with "15.6.11.1.1". The reply must be the status plus a
	 * 6-byte record, the same length as pmtGetLastDomainChassisPower, and the record is returned
	 * without the status byte; any failure gives an empty array.
	 */
	public byte[] pmtGetInputACPowerForPowerDomain(int type, int number) {

		final String METHOD = "pmtGetInputACPowerForPowerDomain";

		_logger.entering(PmtManagementModule.class.getName(),
				"pmtGetInputACPowerForPowerDomain");

		byte[] returnValues = null;
		byte[] dataBytes = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		byte[] responseBytes = null;

		responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.11.1.1",
				dataBytes);

		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnValues = new byte[0];
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger
					.isLoggable(Level.INFO)) {
				_logger.log(
						Level.INFO,
						"responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnValues = new byte[0];
		} else if (responseBytes.length != 1 + 6) {

			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO,
						"responseBytes.length != 1 + PWXInterfaceConstants.PMT_SIZEOF_SIMPLE_TREND_VAL");
				_logger.log(Level.INFO, "responseBytes = ["
						+ Util.byteArrayToString(responseBytes) + "]");
			}
			returnValues = new byte[0];
		} else {
			// The returned values start at offset 1 in the buffer.
			returnValues = new byte[responseBytes.length - 1];
			for (int i = 0; i < returnValues.length; i++) {
				returnValues[i] = responseBytes[1 + i];
			}
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnValues = ["
					+ Util.byteArrayToString(returnValues) + "]");
		}
		_logger.exiting(PmtManagementModule.class.getName(),
				"pmtGetInputACPowerForPowerDomain");
		return returnValues;
	}

	/**
	 * Reads a six-byte record with "15.6.13", checked and copied exactly like
	 * pmtGetInputACPowerForPowerDomain. On success it returns before the final log, so that log
	 * only ever prints the empty result of a failure.
	 */
	public byte[] pmtGetMaxDomainChassisPower(int type, int number) {

		final String METHOD = "pmtGetMaxDomainChassisPower";

		_logger.entering(PmtManagementModule.class.getName(),
				"pmtGetMaxDomainChassisPower");
		byte[] returnValues = null;

		byte[] dataBytes = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;

		byte[] responseBytes = this.send(DotCommandType.CMD_TYPE_READ.getInt(),
				"15.6.13", dataBytes);

		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnValues = new byte[0];
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger
					.isLoggable(Level.INFO)) {
				_logger.log(
						Level.INFO,
						"responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnValues = new byte[0];
		} else if (responseBytes.length != 1 + 6) {


			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO,
						"responseBytes.length != 1 + PWXInterfaceConstants.PMT_SIZEOF_SIMPLE_TREND_VAL");
				_logger.log(Level.INFO, "responseBytes = ["
						+ Util.byteArrayToString(responseBytes) + "]");
			}
			returnValues = new byte[0];
		} else {
			// The returned values start at offset 1 in the buffer.
			returnValues = new byte[responseBytes.length - 1];
			for (int i = 0; i < returnValues.length; i++) {
				returnValues[i] = responseBytes[1 + i];
			}
			_logger.exiting(PmtManagementModule.class.getName(),
					"pmtGetMaxDomainChassisPower");
			return returnValues;
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnValues = ["
					+ Util.byteArrayToString(returnValues) + "]");
		}
		_logger.exiting(PmtManagementModule.class.getName(),
				"pmtGetMaxDomainChassisPower");
		return returnValues;
	}


	/**
	 * Reads a two-byte big-endian value with "15.6.16"; getRegisterValue returns it unchanged for
	 * HUNDRED_PERCENT_CLOCK. As with the other two-byte reads, 0xFFFF would come out as -1.
	 */
	public short pmtGetNominalCPUSpeed(int type, int number) {
		final String METHOD = "pmtGetNominalCPUSpeed";

		_logger.entering(PmtManagementModule.class.getName(),
				"pmtGetNominalCPUSpeed");

		short returnVal = 0;


		byte[] dataBytes = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;

		byte[] responseBytes = this.send(DotCommandType.CMD_TYPE_READ.getInt(),
				"15.6.16", dataBytes);

		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnVal = -1;
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger
					.isLoggable(Level.INFO)) {
				_logger.log(
						Level.INFO,
						"responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnVal = -1;
		} else if (responseBytes.length != 3) {

			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO,"responseBytes.length != 3");
			}
			returnVal = -1;
		} else {
			returnVal = (short)(((responseBytes[1] << 8) & 0xFF00) | (responseBytes[2] & 0x00FF));
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}

		_logger.exiting(PmtManagementModule.class.getName(),
				"pmtGetNominalCPUSpeed");
		return returnVal;
	}
	
	public short pmtGetBmcErrorValue(int type, int number) {
		final String METHOD = "pmtGetBmcErrorValue";

		_logger.entering(PmtManagementModule.class.getName(),
				"pmtGetBmcErrorValue");

		short returnVal = 0;


		byte[] dataBytes = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;

		byte[] responseBytes = this.send(DotCommandType.CMD_TYPE_READ.getInt(),
				"15.6.16.1", dataBytes);

		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnVal = -1;
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger
					.isLoggable(Level.INFO)) {
				_logger.log(
						Level.INFO,
						"responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnVal = -1;
		} else if (responseBytes.length != 2) {

			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO,"responseBytes.length != 2");
			}
			returnVal = -1;
		} else {
			returnVal = (short)(responseBytes[1] & 0x00FF);
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}

		_logger.exiting(PmtManagementModule.class.getName(),
				"pmtGetBmcErrorValue");
		return returnVal;
	}
	
	public short pmtGetPcapMinValue(int type, int number) {
		final String METHOD = "pmtGetPcapMinValue";

		_logger.entering(PmtManagementModule.class.getName(),
				"pmtGetPcapMinValue");

		short returnVal = 0;


		byte[] dataBytes = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;

		byte[] responseBytes = this.send(DotCommandType.CMD_TYPE_READ.getInt(),
				"15.6.16.2", dataBytes);

		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnVal = -1;
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger
					.isLoggable(Level.INFO)) {
				_logger.log(
						Level.INFO,
						"responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnVal = -1;
		} else if (responseBytes.length != 3) {

			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO,"responseBytes.length != 3");
			}
			returnVal = -1;
		} else {
			returnVal = (short)(((responseBytes[1] << 8) & 0xFF00) | (responseBytes[2] & 0x00FF));
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}

		_logger.exiting(PmtManagementModule.class.getName(),
				"pmtGetPcapMinValue");
		return returnVal;
	}
	
	public short pmtGetPcapMaxValue(int type, int number) {
		final String METHOD = "pmtGetPcapMaxValue";

		_logger.entering(PmtManagementModule.class.getName(),
				"pmtGetPcapMaxValue");

		short returnVal = 0;


		byte[] dataBytes = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;

		byte[] responseBytes = this.send(DotCommandType.CMD_TYPE_READ.getInt(),
				"15.6.16.3", dataBytes);

		if (responseBytes.length == 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			returnVal = -1;
		} else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
			if (_logger
					.isLoggable(Level.INFO)) {
				_logger.log(
						Level.INFO,
						"responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			returnVal = -1;
		} else if (responseBytes.length != 3) {

			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO,"responseBytes.length != 3");
			}
			returnVal = -1;
		} else {
			returnVal = (short)(((responseBytes[1] << 8) & 0xFF00) | (responseBytes[2] & 0x00FF));
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}

		_logger.exiting(PmtManagementModule.class.getName(),
				"pmtGetPcapMaxValue");
		return returnVal;
	}
	
	
	public short pmtGetPcapMaxHpValue(int type, int number) {
    final String METHOD = "pmtGetPcapMaxHpValue";

    _logger.entering(PmtManagementModule.class.getName(),
            "pmtGetPcapMaxHpValue");

    short returnVal = 0;


    byte[] dataBytes = new byte[2];
    dataBytes[0] = (byte) number;
    dataBytes[1] = (byte) type;

    byte[] responseBytes = this.send(DotCommandType.CMD_TYPE_READ.getInt(),
            "15.6.16.4", dataBytes);

    if (responseBytes.length == 0) {
            if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "responseBytes.length == 0");
            }
            returnVal = -1;
    } else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
            if (_logger
                            .isLoggable(Level.INFO)) {
                    _logger.log(
                                    Level.INFO,
                                    "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
            }
            returnVal = -1;
    } else if (responseBytes.length != 3) {

            if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO,"responseBytes.length != 3");
            }
            returnVal = -1;
    } else {
            returnVal = (short)(((responseBytes[1] << 8) & 0xFF00) | (responseBytes[2] & 0x00FF));
    }

    if (_logger.isLoggable(Level.INFO)) {
            _logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
    }

    _logger.exiting(PmtManagementModule.class.getName(),
            "pmtGetPcapMaxHpValue");
    return returnVal;
}
	
	
	public short pmtGetPauxMaxValue(int type, int number) {
    final String METHOD = "pmtGetPauxMaxValue";

    _logger.entering(PmtManagementModule.class.getName(),
            "pmtGetPauxMaxValue");

    short returnVal = 0;


    byte[] dataBytes = new byte[2];
    dataBytes[0] = (byte) number;
    dataBytes[1] = (byte) type;

    byte[] responseBytes = this.send(DotCommandType.CMD_TYPE_READ.getInt(),
            "15.6.16.5", dataBytes);

    if (responseBytes.length == 0) {
            if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "responseBytes.length == 0");
            }
            returnVal = -1;
    } else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
            if (_logger
                            .isLoggable(Level.INFO)) {
                    _logger.log(
                                    Level.INFO,
                                    "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
            }
            returnVal = -1;
    } else if (responseBytes.length != 3) {

            if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO,"responseBytes.length != 3");
            }
            returnVal = -1;
    } else {
            returnVal = (short)(((responseBytes[1] << 8) & 0xFF00) | (responseBytes[2] & 0x00FF));
    }

    if (_logger.isLoggable(Level.INFO)) {
            _logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
    }

    _logger.exiting(PmtManagementModule.class.getName(),
            "pmtGetPauxMaxValue");
    return returnVal;
}
	
	
	public short pmtGetSnapshotPollingInterval(int type, int number) {
    final String METHOD = "pmtGetSnapshotPollingInterval";

    _logger.entering(PmtManagementModule.class.getName(),
            "pmtGetSnapshotPollingInterval");

    short returnVal = 0;


    byte[] dataBytes = new byte[2];
    dataBytes[0] = (byte) number;
    dataBytes[1] = (byte) type;

    byte[] responseBytes = this.send(DotCommandType.CMD_TYPE_READ.getInt(),
            "15.6.16.6", dataBytes);

    if (responseBytes.length == 0) {
            if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "responseBytes.length == 0");
            }
            returnVal = -1;
    } else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
            if (_logger
                            .isLoggable(Level.INFO)) {
                    _logger.log(
                                    Level.INFO,
                                    "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
            }
            returnVal = -1;
    } else if (responseBytes.length != 2) {

            if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO,"responseBytes.length != 2");
            }
            returnVal = -1;
    } else {
            returnVal = (short)(responseBytes[1] & 0x00FF);
    }

    if (_logger.isLoggable(Level.INFO)) {
            _logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
    }

    _logger.exiting(PmtManagementModule.class.getName(),
            "pmtGetSnapshotPollingInterval");
    return returnVal;
}
	
	
	
	public short pmtGetPcapSoftMinValue(int type, int number) {
    final String METHOD = "pmtGetPcapSoftMinValue";

    _logger.entering(PmtManagementModule.class.getName(),
            "pmtGetPcapSoftMinValue");

    short returnVal = 0;


    byte[] dataBytes = new byte[2];
    dataBytes[0] = (byte) number;
    dataBytes[1] = (byte) type;

    byte[] responseBytes = this.send(DotCommandType.CMD_TYPE_READ.getInt(),
            "15.6.16.7", dataBytes);

    if (responseBytes.length == 0) {
            if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "responseBytes.length == 0");
            }
            returnVal = -1;
    } else if (responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt()) {
            if (_logger
                            .isLoggable(Level.INFO)) {
                    _logger.log(
                                    Level.INFO,
                                    "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
            }
            returnVal = -1;
    } else if (responseBytes.length != 3) {

            if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO,"responseBytes.length != 3");
            }
            returnVal = -1;
    } else {
            returnVal = (short)(((responseBytes[1] << 8) & 0xFF00) | (responseBytes[2] & 0x00FF));
    }

    if (_logger.isLoggable(Level.INFO)) {
            _logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
    }

    _logger.exiting(PmtManagementModule.class.getName(),
            "pmtGetPcapSoftMinValue");
    return returnVal;
}
	
	
	
  @Override
  public PowerManagerI.CmdStatus setPcapMultiWide(CommProviderAme.AmeHandleInfo[] ameHandles, PowerCapSettings pCapSettings)
  {
  	  // An empty handle array fails before any command is sent, and is the only path that returns
  	  // FAILURE rather than FIRMWARE_CMD_FAILED.
  	  if (ameHandles.length < 1) {
  	    if (_logger.isLoggable(Level.WARNING)) {
  	    	_logger.log(Level.WARNING, "No target AME handles were specified for setting the power cap value");
  	    }
  	    return PowerManagerI.CmdStatus.FAILURE;   	  
  	  }
  	  
  	  int pCapValue = pCapSettings.getPCap();
  	  // Only the base slot number of the first handle is used for the whole multiwide blade.
  	  int slotNumber = ameHandles[0].getBaseSlotNumber();
  	  // The cap is narrowed to short for the two-byte payload, so only the low 16 bits go out:
  	  // 70000 would be sent as 4464.
  	  boolean success = this.pmtSetPcapValueMultiWide(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber, (short) pCapValue);
  	  
  	  // A passed write maps to SUCCESS; an empty reply or any other status maps to
  	  // FIRMWARE_CMD_FAILED.
  	  return (success ? PowerManagerI.CmdStatus.SUCCESS :  PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
  	}
	
	/**
	 * Polls the blade's power settings code up to five times, one second apart, and returns true
	 * as soon as it equals one of the five capping codes. Slots that are not blade servers, and
	 * blades without an AME handle or with a major version other than 2, return false without
	 * sending any command.
	 */
	@Override
	public boolean waitForCappingSupport(BladeCenterSlot nodeSlot)
	{
		/*
		 * Only blade servers can handle a DBS capability.
		 */
		final String METHOD = "waitForCappingSupport";
		_logger.entering(PmtManagementModule.class.getName(),"waitForCappingSupport");
		
		if (nodeSlot.getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER)
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Attempted to wait for capping support on a non-Blade slot type.");
			}
			
			_logger.exiting(PmtManagementModule.class.getName(),"waitForCappingSupport",Boolean.valueOf(false));
			return false;
		}
		
		/*
		 * Make sure that the AME OID exists and is of the correct AME Major Version.
		 */
		if (-1 == nodeSlot.getAMEHandle() || 2 != nodeSlot.getAMEMajorVersion())
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "The target managed object does not support waiting for capping support.");
			}
			
			_logger.exiting(PmtManagementModule.class.getName(),"waitForCappingSupport",Boolean.valueOf(false));
			return false;
		}
		
		/*
		 * Call pmtGetPowerSettings on the iterations and pause between iterations.  Quit
		 * as soon as we find that capping is supported or when the number of iterations
		 * is exhausted.
		 */
		boolean cappingSupported = false;
		// -1 is the failure value of pmtGetPowerSettings, so a blade that never answers simply
		// runs all five iterations and returns false.
		short serverPowerSettings = -1;
		int iterations = 0;
		do
		{
			/*
			 * Doesn't pause on the first iteration.  Only pause between iterations.
			 */
			if (0 != iterations)
			{
				// At most four sleeps happen, between five reads, so the wait is about four
				// seconds plus command time. An interrupt during the sleep is logged and the loop
				// goes on to the next read.
				try
				{
					/* Sleep for 1 second */
					Thread.sleep(1000);
				}
				catch(InterruptedException ie)
				{
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Thread was interrupted while sleeping.");
					}
				}
			}
			
			/*
			 * Get the capability value for the blade server.
			 */
			serverPowerSettings = pmtGetPowerSettings(nodeSlot.getSlotType().getInt(),nodeSlot.getSlotNumber());
			
			/*
			 * Determine if capping is supported.
			 */
			if (-1 != serverPowerSettings)
			{
				/*
				 * Check for a valid value of the capping capability.
				 */
				if (   serverPowerSettings == PmtCapability.DYNAMIC_POWER_MEASUREMENT_CAPPING_DBS.getShort()
					|| serverPowerSettings == PmtCapability.DYNAMIC_POWER_MEASUREMENT_CAPPING.getShort()
					|| serverPowerSettings == PmtCapability.DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO.getShort()
					|| serverPowerSettings == PmtCapability.DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO_PSAVE.getShort()
					|| serverPowerSettings == PmtCapability.DYNAMIC_POWER_MEASUREMENT_CAPPING_PSAVE.getShort()
					)
				{
					// Only an exact match with one of the five codes counts; any other code,
					// including the measurement-only ones, is treated as no capping.
					cappingSupported = true;
					
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Capping was found to be supported on iteration " + iterations);
					}	
				}
				else
				{
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Capping was NOT found to be supported on iteration " + iterations +
								" serverPowerSettings = " + serverPowerSettings + 
								" hex value = " + Integer.toHexString(serverPowerSettings) );
					}	
				}
			}
			else
			{
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "The PMT power settings value could not be retrieved.");
				}	
			}
			
			/*
			 * Increase the iteration counter.
			 */
			iterations++;
		}
		while(cappingSupported == false && iterations < 5);
	
		_logger.exiting(PmtManagementModule.class.getName(), "waitForCappingSupport", Boolean.valueOf(cappingSupported));
		return cappingSupported;
	}

	/**
	 * Sets the MM polling interval (Ptrend interval) of the chassis based on the SMS polling interval.
	 * 
	 * @param nodeChassis - The chassis where to set the MM polling interval.
	 * 
	 * @param smsPollingInterval - the current SMS polling interval (in minutes).
	 * 
	 * @return True, if the MM polling interval is sucessfullly set.  False, if the MM polling interval
	 * was not set or an error was encountered.
	 */
	public boolean setMMPollingInterval(BladeCenter nodeChassis, int smsPollingInterval) 
	{
		// Derives the module's trend interval from the SMS polling interval given in minutes:
		// converted to seconds, raised by 15 percent, rounded and clamped to 600 to 3600 seconds,
		// then written with pmtSetPtrendInterval. A chassis record with no PXE support returns
		// false before anything is sent.
		final String METHOD = "setMMPollingInterval";
		_logger.entering(PmtManagementModule.class.getName(),"setMMPollingInterval");
		
		/*
		 * Simple debug print statemenst.
		 */
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "nodeChassis.getName == [" + nodeChassis.getName() + "]" );
		}
		
		/*
		 * The method can only be called on a PMT chassis.
		 */
		if (PmtSupportType.PXE_SUPPORT_NONE.getShort() == nodeChassis.getPmtSupport())
		{
			// Any support level other than PXE_SUPPORT_NONE is accepted here.
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "The chassis does not support setting the MM polling interval.");
			}
			
			_logger.exiting(PmtManagementModule.class.getName(),"setMMPollingInterval",Boolean.valueOf(false));
			return false;
		}
		
		/*
		 * Convert the SMS polling interval from minutes to seconds.
		 */
		int targetMMPollingInterval = smsPollingInterval * 60;
		
		/*
		 * Take the SMS polling interval * 1.15 (rounded) as the target Ptrend interval.
		 */
		targetMMPollingInterval = (int)(1.15 * (double)targetMMPollingInterval + 0.5);
		
		/*
		 * If our calculation is less than 600 seconds (10 minutes) use 600.
		 * If our calculation is more than 3600 seconds (1 hour) use 3600.
		 */
		if (targetMMPollingInterval < 600)
		{
			// Examples: 5 minutes is 300 s, times 1.15 is 345, raised to 600. 15 minutes is 900 s,
			// which becomes 1035 and is used as is. 60 minutes gives 4140, lowered to 3600.
			targetMMPollingInterval = 600;
		}
		else if (targetMMPollingInterval > 3600)
		{
			targetMMPollingInterval = 3600;
		}
		
		/*
		 * perform the pmtSetPtrendInterval command.
		 */
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Attempting to set Ptrend Interval to " + targetMMPollingInterval + " seconds.");
		}	
		
		// The interval is sent in seconds as a four-byte big-endian value; only the completion
		// status decides the result.
		if(false == pmtSetPtrendInterval( targetMMPollingInterval))
		{
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "The MM polling interval could not be set for the target chassis managed object ");
			}
			
			_logger.exiting(PmtManagementModule.class.getName(),"setMMPollingInterval",Boolean.valueOf(false));
			return false;
		}
		
		_logger.exiting(PmtManagementModule.class.getName(),"setMMPollingInterval",Boolean.valueOf(true));
		return true;
	}

	/**
	 * Writes the SMS power control policy register.
	 * 
	 * @param type - The slot type for the server.
	 * @param number - The slot number for the server.
	 * @param smsPowerControl - The SMS power control policy to write.
	 * 
	 * @return True, if the command passed.  False otherwise.
	 */
	public boolean pmtSetSmsPowerControl(int type, int number, short smsPowerControl ) 
	{
		// Writes the SMS power control policy with "15.6.15", the same command string
		// pmtSetPowerSaverValue uses for its register. The payload is slot number, type and one
		// policy byte. updateSMSPowerControl calls it with 0, 1 or 2, and setRegisterValue for
		// POWER_CONTROL.
		final String METHOD = "pmtSetSmsPowerControl";
		_logger.entering(PmtManagementModule.class.getName(), "pmtSetSmsPowerControl");
		
		boolean returnVal = false;
		
		// Only the low byte of smsPowerControl is sent: 0x0102 would be written as 0x02.
		byte[] dataBytes = new byte[] { (byte)number, (byte)type, (byte) smsPowerControl };
		
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, "number          = " + number);
			_logger.log(Level.INFO, "type            = " + type);
			_logger.log(Level.INFO, "smsPowerControl = " + smsPowerControl);
		}
		
		/*
		 * Send the 15.6.15 write command.
		 */
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_WRITE.getInt(), "15.6.15", dataBytes);
		
		/*
		 * Log the response.
		 */
		if (_logger.isLoggable(Level.INFO))
		{
			// Unlike the read helpers, the full reply is logged before any check, so a failing
			// status is visible with its data.
			_logger.log(Level.INFO, "responseBytes = " + Util.byteArrayToString(responseBytes) );
		}
		
		/*
		 * return false if the number of bytes equals zero.
		 */
		if ( 0 == responseBytes.length )
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length == 0 "  );
			}
			
			returnVal = false;
		}
		else if ( responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			
			returnVal = false;
		}
		else
		{
			returnVal = true;
		}
		
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]" );
		}
		
		_logger.exiting(PmtManagementModule.class.getName(), "pmtSetSmsPowerControl");
		
		return returnVal;
	}

	/**
	 * Reads the current SMS power control policy register.
	 * 
	 * @param type - The slot type for the server.
	 * @param number - The slot number for the server.
	 * 
	 * @return Returns the current SMS power control policy for the specified slot, or -1 on error.
	 */
	public short pmtGetSmsPowerControl(int type, int number) 
	{
		// Reads the policy byte with "15.6.15", the same read pmtSetPowerSaverValue makes before
		// writing. A good reply is exactly two bytes and the data byte is masked to 0 to 255;
		// getRegisterValue returns it for POWER_CONTROL.
		final String METHOD = "pmtGetSmsPowerControl";
		_logger.entering(PmtManagementModule.class.getName(), "pmtGetSmsPowerControl");
		
		short returnVal = 0;
		
		byte[] dataBytes = new byte[] { (byte)number, (byte)type };
		
		/*
		 * Send the 15.6.15 read command.
		 */
		byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.15", dataBytes);
		
		/*
		 * Check response length.
		 */
		if ( 0 == responseBytes.length )
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}
			
			returnVal = -1;
		}
		else if ( responseBytes[0] != DotCommandStatus.STATUS_PASSED.getInt())
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");
			}
			
			returnVal = -1;
		}
		else if ( responseBytes.length != 2 )
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length != 2");
			}
			
			returnVal = -1;
		}
		else
		{
			/*
			 * The second byte is the SMS power control policy register value.
			 */
			returnVal = (short)( responseBytes[1] & 0x00FF);
		}
		
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]" );
		}
		
		_logger.exiting(PmtManagementModule.class.getName(), "pmtGetSmsPowerControl");
		
		return returnVal;
	}

	/**
	 * Picks a policy level from the blade's power management capability and writes it with
	 * pmtSetSmsPowerControl: 1 for the measurement-only codes, 2 for the codes that include
	 * capping, 0 for the other listed codes. Nothing is sent unless pmtPxeSupport equals
	 * PXE_SUPPORT_VER2. The slot argument alone addresses the blade.
	 */
	@Override
	public void updateSMSPowerControl( int moduleHandle, int slot, int numSlotBase, short pmtPxeSupport )
	{
		final String METHOD = "updateSMSPowerControl";
		_logger.entering(PmtManagementModule.class.getName(), "updateSMSPowerControl");
		
		// The level starts at 2 and stays 2 when the capability cannot be read or matches no
		// listed case, so a write of 2 still goes out in those situations.
		short smsPowerManageLevel = 2;
		
		/*
		 * Only change the SMS power control policy if the chassis supports 
		 * PMT PXE support level 2.
		 */
		if (pmtPxeSupport == PmtSupportType.PXE_SUPPORT_VER2.getShort())
		{
			short pmtCapability = getPmtModuleCapability(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(),slot);
			if (pmtCapability == -1) 
			{
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Couldn't get server power capabilities.");
				}	
			} 
			else 
			{
				/*
				 * Set our SMS power control policy level based on 
				 * these servers' actual power capabilities.
				 */
				switch(PmtCapability.fromPmtValue(pmtCapability))
				{
					case DYNAMIC_POWER_MEASUREMENT_1:
					case DYNAMIC_POWER_MEASUREMENT_2:
					case DYNAMIC_POWER_MEASUREMENT_DBS:
					case DYNAMIC_POWER_MEASUREMENT_DPO:
					case DYNAMIC_POWER_MEASUREMENT_PSAVE:
					case DYNAMIC_POWER_MEASUREMENT_STORAGE:
						smsPowerManageLevel = 1;
						break;

					case DYNAMIC_POWER_MEASUREMENT_CAPPING:
					case DYNAMIC_POWER_MEASUREMENT_CAPPING_DBS:
					case DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO:
					case DYNAMIC_POWER_MEASUREMENT_CAPPING_DPO_PSAVE:
					case DYNAMIC_POWER_MEASUREMENT_CAPPING_PSAVE:
						smsPowerManageLevel = 2;
						break;

					case DYNAMIC_POWER_DPO:
					case DYNAMIC_POWER_MANAGEMENT:
					case FIXED_POWER_MANAGEMENT:
					case STATIC_POWER_MANAGEMENT:
					case NONE_POWER_MANAGEMENT:
					case DYNAMIC_POWER_EXECUTIVE_2:
					case DYNAMIC_POWER_PSAVE:
						smsPowerManageLevel = 0;
						break;

					default:
						// Capability codes not listed above keep the level at 2 and are only
						// logged.
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Invalid PMT capability level: pmtCapability = " + pmtCapability);
						}
				}
			}
			
			if (_logger.isLoggable(Level.INFO)) 
			{
				_logger.log(Level.INFO, "Attempting to set SMS Power Control Policy Register to " + smsPowerManageLevel);
			}
			
			// The write result is only logged; the method returns nothing either way, so callers
			// cannot see a failure.
			if( false == pmtSetSmsPowerControl(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(),
					slot, 
					smsPowerManageLevel ))
			{		
				if (_logger.isLoggable(Level.INFO)) 
				{
					_logger.log(Level.INFO, "Could not set the SMS power control policy");
				}
			}		

		} 
		else 
		{
			if (_logger.isLoggable(Level.INFO)) 
			{
				_logger.log(Level.INFO, "Unsupported PMT PXE level.");
			}
		}

		_logger.exiting(PmtManagementModule.class.getName(), "updateSMSPowerControl");
	}

    /**
     * Polls one chassis for a cycle ending at timeStop. It first checks that the management module
     * has a newer sample than last time, then gathers acoustic mode events, ambient and exhaust
     * temperatures, and per-slot and per-domain power. If every slot allows aggregation, chassis
     * AC and DC totals are added and everything is written; otherwise only events and temperatures
     * are written. Resource changes go through PollingQueueElement.setResourceData.
     */
    @Override
    public void processBladeCenterChassis(BladeCenter bladeCenter, CommProviderMM commProvider, int timeStop,
        AemDBServiceI aemDBService) {

        String METHOD = "processBladeCenterChassis";
        _logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);

        if (_logger.isLoggable(Level.FINEST)) {
            String listOfSlots = listSlotsInBladeCenter(bladeCenter);
            _logger.log(Level.FINEST, "List of slots and whether populated \n" + listOfSlots);
        }

        // The chassis events collection is always the first entry; the same object is put back
        // when the list is rebuilt on the non-aggregating path, so any event found here is written
        // either way.
        List<AbstractDataCollection> pollingDataCollectionList = new ArrayList<AbstractDataCollection>();
        // Create an Abstract Data Object for Chassis Events
        AbstractDataCollection chassisEventsCollection = new AbstractDataCollection();
        pollingDataCollectionList.add(chassisEventsCollection);
        chassisEventsCollection.setMoid(bladeCenter.getMoid());
        // Chassis events get a one-second window ending at timeStop.
        chassisEventsCollection.setTimeStart(timeStop - 1);
        chassisEventsCollection.setTimeStop(timeStop);
        List<EventData> chassisEvents = new ArrayList<EventData>();
        String chassisName = bladeCenter.getName();

        TimeComparison cmdTime = new TimeComparison(_logger, "before getBaseResource for blade center " + bladeCenter.getName() + " : ","_BCPOLLING", Level.FINEST, Level.FINEST);
        //Get existing performance data for the chassis
        BladeCenter bladeCenterPerformance = ((BladeCenter) aemDBService.getBaseResource(bladeCenter.getMoid(), bladeCenter.getType()));
        // The stored record read just above, not the bladeCenter argument, holds the previous
        // support level, refresh time, acoustic mode and last poll time compared below.
        if (_logger.isLoggable(Level.FINEST)) {
            cmdTime.logSetEndTimeAndElapsedTime("after getBaseResource for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            _logger.log(Level.FINEST, "After read bladeCenterPerformance = \n" + bladeCenterPerformance.toString());
        }

        // Determine whether or not the PMT PXE support level has changed.
        if ((getPmtSupport()).getShort() == bladeCenterPerformance.getPmtSupport()) {
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before timeLastRefreshed for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            // Type 9 with index 0 is the query used here for the whole chassis, as in
            // getInputPowerForPowerDomain(9, 0); the result is the time of the newest sample.
            int timeLastRefreshed = getLastPowerSampleTime(9, 0);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after timeLastRefreshed for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }

            // A negative time covers a failed read (-1) and any time with the top bit set; the
            // chassis is skipped for this cycle with nothing written.
            if (timeLastRefreshed < 0) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "## " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + "): " +
                        "timeLastRefreshed = " + timeLastRefreshed);
                }
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "-- " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + ")");
                }
                _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
                return;
            }
            else if (timeLastRefreshed == bladeCenterPerformance.getTimeLastRefreshed()) {
                // The same sample time as last cycle means the module has no newer data, so the
                // chassis is skipped. The warning shows the time as a date by reading it as
                // unsigned seconds.
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, ".. " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + "): " +
                        "Data is stale: " + new Date((timeLastRefreshed & 0xffffffffL) * 1000L));
                }
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "-- " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + ")");
                }
                _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
                return;
            }
            else {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, ".. " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + "): " +
                        "Data has been refreshed: " + new Date(timeLastRefreshed * (long) 1000));
                }
                // Update timeLastRefreshed in the resource performance data
                bladeCenterPerformance.setTimeLastRefreshed(timeLastRefreshed);
                if (_logger.isLoggable(Level.FINEST)) {
                    cmdTime.logSetStartTime("before setResourceData of timeLastRefreshed for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
                }
                // Storing the new sample time is what lets the next cycle recognise stale data
                // with the comparison above.
                PollingQueueElement.setResourceData(bladeCenterPerformance);
                if (_logger.isLoggable(Level.FINEST)) {
                    cmdTime.logSetEndTimeAndElapsedTime("after setResourceData of timeLastRefreshed for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
                }
            }
        }
        else {
            // When the support level differs, the new level is stored and the refresh-time check
            // is skipped, so this cycle continues without comparing sample times.
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, ".. " + "PmtManagementModule" + "." + METHOD +
                    "(" + chassisName + "): Old PMT PXE Support Level = 0x" + Integer.toHexString(bladeCenterPerformance.getPmtSupport()).toUpperCase());
                _logger.log(Level.INFO, ".. " + "PmtManagementModule" + "." + METHOD +
                    "(" + chassisName + "): New PMT PXE Support Level = 0x" + Integer.toHexString(getPmtSupport().getShort()).toUpperCase());
            }
            bladeCenterPerformance.setPmtSupport(getPmtSupport().getShort());
            PollingQueueElement.setResourceData(bladeCenterPerformance);
        }

        //Check if the BladeCenter Machine Type is unknown
        if (BladeCenter.BcMachineType.MACHINE_TYPE_UNKNOWN == bladeCenter.getBcMachineType()) {
            // An unknown machine type ends processing with no polling data written, although the
            // refresh time or support level may already have been queued above.
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "## " + "PmtManagementModule" + "." + METHOD +
                    "(" + chassisName + "): " +
                    "machine type is unknown. Machine Type = " + bladeCenter.getMachineType());
            }
            //Can't find the Machine Type? No sense continuing.
            _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
            return;
        }

        // Get the ambient, exhaust and acoustic data for the Chassis
        // Determine whether or not the Acoustic Mode has changed.
        //First get the current acoustic mode of the bladecenter
        if (_logger.isLoggable(Level.FINEST)) {
            cmdTime.logSetStartTime("before getAcousticMode for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
        }
        // getAcousticMode returns -1 when the mode cannot be read; in that case no event is raised
        // and the stored mode is kept.
        int acousticMode = getAcousticMode();
        if (_logger.isLoggable(Level.FINEST)) {
            cmdTime.logSetEndTimeAndElapsedTime("after getAcousticMode for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
        }
        if (acousticMode == -1) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "## " + "PmtManagementModule" + "." + METHOD +
                    "(" + chassisName + "): " +
                    "Couldn't " + "get acoustic mode for chassis managed object " + chassisName);
            }
        }
        else if (acousticMode != bladeCenterPerformance.getAcousticMode().getMode()) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, ".. " + "PmtManagementModule" + "." + METHOD +
                    "(" + chassisName + "): " +
                    "New Acoustic Mode = " + acousticMode);
            }
            //update acoustic mode for bladecenter
            BladeCenter tempBladeCenter = new BladeCenter();
            // A fresh BladeCenter holding just the moid and the new mode is queued, rather than
            // the full stored record.
            tempBladeCenter.setMoid(bladeCenter.getMoid());
            tempBladeCenter.setAcousticMode(BladeCenter.AcousticMode.convert((short) acousticMode));
            PollingQueueElement.setResourceData(tempBladeCenter);
            //Get the BladeCenter managed object ID
            long bladeCenterPerformanceMOID = bladeCenterPerformance.getMoid();
            //Generate events for Acoustic Mode State Change
            if (acousticMode == 1) {
                //Generate Acoustic Mode enabled event.
                EventData event = EventDataDefaults.getEventData("EVENT_ACOUSTIC_MODE_ENABLED", bladeCenterPerformanceMOID);
                // Mode 1 raises the enabled event; any other readable mode that differs from the
                // stored one raises the disabled event. The chassis name fills the event text.
                event.setMoid(bladeCenterPerformanceMOID);
                event.setTextSubstitutionVariables(new String[] { bladeCenter.getName() });
                chassisEvents.add(event);
            }
            else {
                //Generate Acoustic Mode disabled event.
                EventData event = EventDataDefaults.getEventData("EVENT_ACOUSTIC_MODE_DISABLED", bladeCenterPerformanceMOID);
                event.setMoid(bladeCenterPerformanceMOID);
                event.setTextSubstitutionVariables(new String[] { bladeCenter.getName() });
                chassisEvents.add(event);
            }
            // Events are attached to the chassis collection created at the start, which is already
            // in the list.
            addEventsToPollingData(chassisEventsCollection, chassisEvents);
        }

        //Get the thermal data for the chassis
        short tempAmbient = -1;
        short tempExhaust = -1;

        if (_logger.isLoggable(Level.FINEST)) {
            cmdTime.logSetStartTime("before getThermalData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
        }
        // Media tray 1 supplies the ambient temperature; only element 0 of the result is used, so
        // its time is dropped.
        long[] thermalData = getThermalData(chassisName, BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY.getInt(), (short) 1);
        tempAmbient = (short) thermalData[0];
        //Initialize temperatures for blower modules to -1;
        short blower1Temp = -1;
        short blower2Temp = -1;
        long timeBlower1 = -1L;
        long timeBlower2 = -1L;

        //Now, obtain the exhaust temperatures
        thermalData = getThermalData(chassisName, BladeCenterSlot.SlotType.SLOT_TYPE_BLOWER_MODULE.getInt(), (short) 1);
        // Both blower modules are read so their times can be compared below; getThermalData
        // returns -1 for the temperature when a read fails.
        blower1Temp = (short) thermalData[0];
        timeBlower1 = thermalData[1];

        thermalData = getThermalData(chassisName, BladeCenterSlot.SlotType.SLOT_TYPE_BLOWER_MODULE.getInt(), (short) 2);
        blower2Temp = (short) thermalData[0];
        timeBlower2 = thermalData[1];

        // Determine correct exhaust temperature
        // If both temperature values are obtained, as well as the time, take the average value of the
        //  blower temperatures IF the time stamp matches.
        // If the time stamps do not match, take the more recent temperature.
        // If only one temperature value is obtained, take that value.
        if ((-1 != blower1Temp) && (-1 != blower2Temp)) {
            // Example: both blowers read 2500 and 2700 with the same time, so the exhaust is (2500
            // + 2700) / 2 = 2600. With different times the later sample wins; with only one
            // reading, that one is used.
            if (timeBlower1 == timeBlower2) {
                tempExhaust = (short) ((blower1Temp + blower2Temp) / 2);
            }
            else {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, ".. " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + "): " +
                        "Sample capture times for Blower Module 1 and Blower Module 2 thermal data do not match.");
                }
                if (timeBlower2 > timeBlower1) {
                    tempExhaust = blower2Temp;
                }
                else {
                    tempExhaust = blower1Temp;
                }
            }
        }
        else if (-1 != blower1Temp) {
            tempExhaust = blower1Temp;
        }
        else if (-1 != blower2Temp) {
            tempExhaust = blower2Temp;
        }

        // The media tray is tried first and the system ambient reading only when that failed.
        if (tempAmbient == -1) {
            // If unable to retrieve ambient data from the media tray, attempt to retrieve system ambient
            // temperature data.
            tempAmbient = getSystemAmbientTemperature();
            if (tempAmbient == -1) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "## " + "PmtManagementModule" + ": " +
                        chassisName + ": " +
                        "Couldn't get ambient temp");
                }
            }
        }

        // For TYPE_BC_2 and TYPE_BC_2_T chassis a missing blower reading falls back to the system
        // exhaust value.
        if (tempExhaust == -1) {
            if (bladeCenter.getChassisType() == BladeCenter.BcChassisType.TYPE_BC_2 ||
                bladeCenter.getChassisType() == BladeCenter.BcChassisType.TYPE_BC_2_T) {
                // For TYPE_BC_2 chassis, if unable to retrieve exhaust data from the blower modules, attempt to retrieve
                // system exhaust temperature data for the chassis.
                tempExhaust = getSystemExhaustTemperature();
                if (tempExhaust == -1) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "Couldn't get exhaust temp for chassis managed object " + chassisName);
                    }
                }
            }
        }
        // For any chassis type, an exhaust of 0 or still -1 triggers a system exhaust read, so on
        // TYPE_BC_2 chassis a failed fallback is tried a second time.
        if ((0 == tempExhaust)
            || (-1 == tempExhaust)) {
            tempExhaust = getSystemExhaustTemperature();
            if (tempExhaust == -1) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "Couldn't get exhaust temp for chassis managed object " + chassisName);
                }
            }
        }

        //Add thermal data to polling data:
        EnvironmentData thermalDataInstance = new EnvironmentData();
        // The readings are divided by 100 with integer division before storing: 2649 is stored as
        // 26. A reading of -1 leaves the field unset.
        if (-1 != tempAmbient) {
            thermalDataInstance.setAmbientTemp(tempAmbient / 100);
        }
        if (-1 != tempExhaust) {
            thermalDataInstance.setExhaustTemp(tempExhaust / 100);
        }
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "## " + "PmtManagementModule" + ": " +
                chassisName + ": " +
                "thermalDataInstance = " + thermalDataInstance.toString());
        }
        AbstractDataCollection thermalDataColl = new AbstractDataCollection();
        thermalDataColl.setMoid(bladeCenter.getMoid());
        // The thermal collection is a point in time, with start and stop both at timeStop.
        thermalDataColl.setTimeStart(timeStop);
        thermalDataColl.setTimeStop(timeStop);
        thermalDataColl.addData(thermalDataInstance);
        // The thermal collection is kept only when at least one temperature is known; the fallback
        // path near the end repeats the same test.
        if (-1 != tempAmbient ||
            -1 != tempExhaust) {
            pollingDataCollectionList.add(thermalDataColl);
        }
        if (_logger.isLoggable(Level.FINEST)) {
            cmdTime.logSetEndTimeAndElapsedTime("after getThermalData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
        }
        //Set up local variables for aggregation of data
        PollingDataAggregatedAtChassis modulesToAggregateForChassis = new PollingDataAggregatedAtChassis();
        // modulesToAggregateForChassis is shared by every processSlot and processPowerDomain call
        // below. Clearing its okay flag, as processBladeServerSlot does on AME_FIRST_POLL, blocks
        // the domain and chassis totals for the whole cycle.
        int numberOfFanPacks = 0;
        float wattsInSystemChassis = 0;
        float wattsOutSystemChassis = 0;
        int wattsLblInSystemChassis = 0;

        //Fetch all the slots of this bladeCenter:
        BladeCenterSlot[] bladeCenterSlots = bladeCenter.getBladeCenterSlots();
        //Run through all the slots of this BladeCenter
        for (int i = 0; i < bladeCenterSlots.length; i++) {
            // Chassis-level slots are processed with domain number -1, while processPowerDomain
            // passes the real domain number for its slots.
            short powerDomainNumber = -1;

            if (bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_FAN_PACK) {
                // The running fan pack count, including this slot, is passed to processSlot, so
                // the n-th fan pack is handled with the value n.
                numberOfFanPacks++;
            }
            //Process individual slots:
            AbstractDataCollection powerDataSlot = processSlot(bladeCenter,
                bladeCenterSlots[i],
                commProvider,
                powerDomainNumber,
                aemDBService,
                timeStop,
                numberOfFanPacks,
                modulesToAggregateForChassis);
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, chassisName + " slot Name" + bladeCenterSlots[i].getName() + " ADC =  " + powerDataSlot);
            }

            if (null != powerDataSlot) {
                // Blade servers and both blade expansion module types go straight into the written
                // list; any other slot's data goes to the aggregator, which is only added to the
                // list when aggregation is allowed at the end.
                if ((bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER)
                    || (bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_FIRST_MODULE)
                    || (bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_SECOND_MODULE)) {
                    pollingDataCollectionList.add(powerDataSlot);
                }
                else {
                    // Non-server modules are collected for aggregation at chassis level
                    modulesToAggregateForChassis.addToNonServerSlots(powerDataSlot, bladeCenterSlots[i]);
                }
            }
            // Only a collection holding exactly one item is summed: its DC input power adds to
            // wattsOutSystemChassis, and the slot's label power, unless -1, adds to the label
            // total.
            if ((null != powerDataSlot) && (powerDataSlot.getSize() == 1)) {
                DCPowerDataIn dcPowerIn = (DCPowerDataIn) powerDataSlot.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
                if (null != dcPowerIn) {
                    //Add this slot's DC input power to the chassis output power
                    wattsOutSystemChassis = wattsOutSystemChassis + dcPowerIn.getAvgPower();
                }
                if (-1 != bladeCenterSlots[i].getLabelPowerIn()) {
                    wattsLblInSystemChassis = wattsLblInSystemChassis + bladeCenterSlots[i].getLabelPowerIn();
                }
            }
            else if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, chassisName + " slot Name" + bladeCenterSlots[i].getName() + " Chassis slot did not return proper data.");
            }
        }
        _logger.info("##### WattsOutSystemChassis before process power domain:" + wattsOutSystemChassis);
        BladeCenterPowerDomain[] powerDomains = bladeCenter.getBladeCenterPowerDomains();
        for (int i = 0; i < powerDomains.length; i++) {
            //Process individual power domains:
            List<AbstractDataCollection> powerDataDomain = processPowerDomain(commProvider,
                bladeCenter,
                powerDomains[i],
                aemDBService,
                timeStop,
                modulesToAggregateForChassis);

            // Element 0 of the list is the domain aggregate and is skipped when aggregation is
            // blocked; processPowerDomain returns an empty list in that case anyway, so nothing is
            // added.
            for (int pd = 0; pd < powerDataDomain.size(); pd++) {
                // only add domain power data if there is data for all slots and modules
                //   in the domain.
                if ((0 == pd) && (!modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis())) {
                    if (_logger.isLoggable(Level.INFO)) {
                        _logger.log(Level.INFO, "Do NOT aggregate power data for " + powerDomains[i].getName());
                    }
                }
                else {
                    pollingDataCollectionList.add(powerDataDomain.get(pd));
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, "Aggregate power data for " + powerDomains[i].getName());
                    }
                }
            }
            // Domain AC input adds to wattsInSystemChassis, which is used only if the chassis AC
            // query fails; domain DC output adds to wattsOutSystemChassis on top of the
            // chassis-level slot sums.
            if (!powerDataDomain.isEmpty() && modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis()) {
                // Add the domain's AC input and DC output power to the chassis totals.
                AbstractDataCollection pdPowerCollection = powerDataDomain.get(0);
                DCPowerData dcPowerOut = (DCPowerData) pdPowerCollection.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
                ACPowerData acPowerIn;
                acPowerIn = (ACPowerData) pdPowerCollection.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
                if (null != acPowerIn) {
                    wattsInSystemChassis = wattsInSystemChassis + acPowerIn.getAvgPower();
                }
                else if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, chassisName + ": powerDomainName" + powerDomains[i].getName() + " Incomplete data, " + "unable to obtain aggregate AC Input Power for the domain.");
                }
                if (null != dcPowerOut) {
                    wattsOutSystemChassis = wattsOutSystemChassis + dcPowerOut.getAvgPower();
                }
                else if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, chassisName + ": powerDomainName" + powerDomains[i].getName() + " Incomplete data, " + "unable to obtain aggregate DC Output Power for the domain.");
                }
            }
            // Domain label power is added whether or not aggregation is allowed.
            wattsLblInSystemChassis = wattsLblInSystemChassis + powerDomains[i].getLabelPowerIn();
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, chassisName + ": powerDomainName" + powerDomains[i].getName() + " wattsInSystemChassis = " + wattsInSystemChassis + " wattsOutSystemChassis = " + wattsOutSystemChassis + " wattsLblInSystemChassis = " + wattsLblInSystemChassis);
            }
        }
        // Aggregating path: everything gathered is written and the chassis record gets timeStop as
        // last polled. The other path writes only events and thermal data and keeps the stored
        // last poll time, so the next chassis window still starts at the last complete cycle.
        if (modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis()) {
            TimeComparison aggregateCmdTime = new TimeComparison(_logger, "before AggregatePowerDomainsAndChassis for blade center " + bladeCenter.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before addNonServersToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            // The aggregator adds the non-server slots, blade servers and blade modules it
            // collected; this only happens here, when every slot allowed aggregation.
            modulesToAggregateForChassis.addNonServersToPollingData(pollingDataCollectionList, aemDBService);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after addNonServersToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before addBladeServersToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            modulesToAggregateForChassis.addBladeServersToPollingData(pollingDataCollectionList, aemDBService, bladeCenter);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after addBladeServersToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before addBladeModulesToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            modulesToAggregateForChassis.addBladeModulesToPollingData(pollingDataCollectionList);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after addBladeModulesToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, " Able to aggregate data for chassis " + chassisName);
            }
            PowerData acPowerData = new ACPowerData();
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before Try DOT command 15.6.11.1.1 for AC Input Power for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            // The chassis AC query with type 9 and index 0 is preferred; -1 falls back to the sum
            // of the domains' AC input.
            int sampleInputPower = getInputPowerForPowerDomain(9, 0);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after Try DOT command 15.6.11.1.1 for AC Input Power for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            if (-1 == sampleInputPower) {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "Chassis AC input power DOT command failed, use sum of modules. " + " wattsInSystemChassis = " + wattsInSystemChassis);
                }
                acPowerData.setAvgPower(wattsInSystemChassis);
            }
            else {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "Chassis AC input power DOT command success. " + " sampleInputPower = " + sampleInputPower);
                }
                acPowerData.setAvgPower(sampleInputPower);
            }
            PowerData dcPowerData = new DCPowerData();
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Chassis output power is, use sum of power domain " + "output power.  wattsOutSystemChassis = " + wattsOutSystemChassis);
            }
            // Chassis DC output is always the sum built above; no chassis-level DC query is made.
            dcPowerData.setAvgPower(wattsOutSystemChassis);
            AbstractDataCollection powerDataColl = new AbstractDataCollection();
            powerDataColl.setMoid(bladeCenter.getMoid());
            // The chassis window starts at the last poll time, or one second before timeStop when
            // the chassis was never polled (-1).
            powerDataColl.setTimeStart(bladeCenter.getTimeLastPolled());
            if (powerDataColl.getTimeStart() == -1) {
                powerDataColl.setTimeStart(timeStop - 1);
            }
            powerDataColl.setTimeStop(timeStop);
            powerDataColl.addData(acPowerData);
            powerDataColl.addData(dcPowerData);
            pollingDataCollectionList.add(powerDataColl);

            if (_logger.isLoggable(Level.FINEST)) {
                aggregateCmdTime.logSetEndTimeAndElapsedTime("after AggregatePowerDomainsAndChassis for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }

            // Duplicates are only logged; the list is written unchanged.
            if (duplicatePollingData(pollingDataCollectionList)) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "Duplicate polling data detected");
                }
            }

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Just before write to database pollingDataCollectionList = " + listPollingData(bladeCenter, pollingDataCollectionList));
            }
            //Write data to the database
            writePollingDataToDataBase(pollingDataCollectionList, aemDBService);

            //Update the bladecenter performance object
            BladeCenter tempBladeCenter = new BladeCenter();
            tempBladeCenter.setMoid(bladeCenterPerformance.getMoid());
            tempBladeCenter.setResourceCapabilities(bladeCenterPerformance.getResourceCapabilities());
            // The chassis record is marked power metering capable if it was not already.
            if (!bladeCenterPerformance.getResourceCapabilities().isPowerMeteringCapable()) {
                tempBladeCenter.getResourceCapabilities().setPowerMeteringCapable(true);
            }

            tempBladeCenter.setTimeLastPolled(timeStop);
            // Label power is written only when positive, so a total of 0 leaves the stored value
            // alone.
            if (wattsLblInSystemChassis > 0) {
                tempBladeCenter.setLabelPowerIn(wattsLblInSystemChassis);
            }
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before setTimeLastPolled for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            PollingQueueElement.setResourceData(tempBladeCenter);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after setTimeLastPolled for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
            return;
        }
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, " Unable to aggregate data for chassis " + chassisName);
        }

        BladeCenter tempBladeCenter = new BladeCenter();
        tempBladeCenter.setMoid(bladeCenterPerformance.getMoid());
        // The last poll time is queued unchanged from the stored record, so the next cycle's
        // windows still reach back to the last complete cycle.
        if (!bladeCenterPerformance.getResourceCapabilities().isPowerMeteringCapable()) {
            tempBladeCenter.setResourceCapabilities(bladeCenterPerformance.getResourceCapabilities());
            tempBladeCenter.getResourceCapabilities().setPowerMeteringCapable(true);
        }
        tempBladeCenter.setTimeLastPolled(bladeCenterPerformance.getTimeLastPolled());
        PollingQueueElement.setResourceData(tempBladeCenter);
        //Reset the pollingDataCollectionList, but retain any chassis events.
        pollingDataCollectionList = new ArrayList<AbstractDataCollection>();
        pollingDataCollectionList.add(chassisEventsCollection);
        if ((-1 != tempAmbient) ||
            (-1 != tempExhaust)) {
            pollingDataCollectionList.add(thermalDataColl);
        }

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "Just before write to database pollingDataCollectionList = " + listPollingData(bladeCenter, pollingDataCollectionList));
        }
        //Write data to the database
        writePollingDataToDataBase(pollingDataCollectionList, aemDBService);

        _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
    }

 /**
 * Processes a blade server slot.
 * 
 * @param bladeCenter Used for reference
 * @param bladeSlot BladeCenterSlot for the server slot to be processed
 * @param commMM Used for communication with the module
 * @param powerDomainNumber Used for reference
 * @param aemDBService Used for retrieveing and adding data
 * @param timeStop the time this polling will be complete
 * @param modulesToAggregateForChassis object that maintains state to block out aggregation of the chassis and power domains
 * @return All of the data collected and calculated for the blade server
 */
    @Override
    protected AbstractDataCollection processBladeServerSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot,
            CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop,
            PollingDataAggregatedAtChassis modulesToAggregateForChassis) {
        // record method entry
        final String METHOD = "processBladeServerSlot";
        // Polls one blade server. It reads the AME handle for the blade's slot, rereads and stores
        // the AME configuration when the handle or version changed or the stored config is missing
        // or invalid, then collects data through AmeConfigData.processAmeBladeData. The returned
        // collection is empty on every failure path. A slot with handle -1 is handled as an
        // ordinary module instead.
        _logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
        TimeComparison methodTime = new TimeComparison(_logger,"entering processBladeServerSlot for slot " + bladeSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
        
        AbstractDataCollection allCurrentData = new AbstractDataCollection();
        allCurrentData.setMoid(bladeSlot.getMoid());
        // The window starts at the last poll time, or one second before timeStop when the slot was
        // never polled (-1); every slot method below uses the same rule.
        allCurrentData.setTimeStart(bladeSlot.getTimeLastPolled());
		if (allCurrentData.getTimeStart() == -1){
			allCurrentData.setTimeStart(timeStop - 1);
		}
		allCurrentData.setTimeStop(timeStop);
      //use a new list to hold all of the events on this server
        // because events can occur when processing either AMEconfig or AME data collect.
        List<EventData> events = new ArrayList<EventData>();
        /// Step 2:  Get the blade
       BladeServer bladeServer = (BladeServer)bladeSlot.getBlade();
        // Common prefix for log messages
       String theSlot = " blade server: " + bladeServer.getName() + " In Slot " + bladeSlot.getName() + " In chassis: " + bladeCenter.getName();
        if (_logger.isLoggable(Level.FINEST)) {
        	AmeConfigData temp = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
        	if (null != temp) {
        		 _logger.log(Level.FINEST, theSlot + " *** After get bladeSlot.getBlade() temp ameConfigData = " + temp.toString());
        	} else {
        		 _logger.log(Level.FINEST, theSlot + " *** After get bladeSlot.getBlade() temp ameConfigData = null");
        	}
        }
        
        /*
         * The AME handle and version stored on the slot from the previous polling cycle
         * are compared with the latest ones. Any change in the AME handle plus version
         * results in a configuration re-processing for the slot.
         */
        CommProviderAme.AmeHandleInfo oldAmeHandleInfo = new CommProviderAme.AmeHandleInfo(bladeSlot.getAMEHandle(), bladeSlot.getAMEMajorVersion(), bladeSlot.getAMEMinorVersion());
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, theSlot + " Old AmeHandleInfo = " + oldAmeHandleInfo.toString());
        }
        
        //find the base slot for this blade
        // works nicely with single wide blades. The slot number will not change.
        int baseSlotNumber = bladeSlot.getSlotNumber();
		// Multi-wide blades are addressed through their base slot; single-wide blades keep their
		// own slot number.
		if (bladeServer.getWidth() > 1){
			baseSlotNumber = getSlotNumberBase(bladeSlot, bladeCenter);
		}
        TimeComparison ameHandleTime = new TimeComparison(_logger,"About to call getAmeHandle for slot " + bladeSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
        // getAmeHandle reads the slot's configuration parameters and returns the handle, version
        // and a status.
        CommProviderAme.AmeHandleInfo ameHandleInfo = getAmeHandle(bladeSlot.getSlotNumber(), baseSlotNumber);
        if (_logger.isLoggable(Level.FINEST)) {
        	ameHandleTime.logSetEndTimeAndElapsedTime("after call getAmeHandle for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
        }
        // the handle info is logged before its status is checked, so it may not be SUCCESS
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST,theSlot + "AmeHandleInfo = " + ameHandleInfo.toString());
        }
        AmeConfigData ameConfigData = null;
        if(ameHandleInfo.getStatus() == CommProviderAme.AmeStatus.SUCCESS){
            // compareTo returns 0 when handle and versions match the values stored on the slot
            // from the previous cycle.
            int compareValue = oldAmeHandleInfo.compareTo(ameHandleInfo);
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "compareValue = " + compareValue);
            }
            boolean needToRereadAmeConfigData = false;
            /*  If the ameHandleInfo has not changed, the ameConfigData stored on the
             * slot may still be missing or not valid, in which case it is read again.
             */ 
            if (0 == compareValue) {
            	// A matching handle is not enough: stored config bytes that do not decode, or
            	// decode with lastConfigDataValid false, also force a reread.
            	ameConfigData = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
            	if (null == ameConfigData) {
                    needToRereadAmeConfigData = true;
                } else if (!ameConfigData.lastConfigDataValid) {
                    needToRereadAmeConfigData = true;
                }	
            }
            if (0 == compareValue && !needToRereadAmeConfigData) {
                // The stored bytes are decoded again into a fresh object for this cycle.
                ameConfigData = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
            }
            else {// if the ame handle has changed or the config data must be reread, only then request new ame config data
                /*
                 *  update the bladeSlot here and save the new ameHandleInfo values
                 */ 
                bladeSlot.setAMEHandle(ameHandleInfo.getHandle());
                // The new handle and versions are queued at once through a slot holding only the
                // moid and the three AME fields, before the config is read, so they are stored
                // even if config processing fails below.
                bladeSlot.setAMEMajorVersion(ameHandleInfo.getMajVersion());
                bladeSlot.setAMEMinorVersion(ameHandleInfo.getMinVersion());
                //by saving using this partial bladeSlot, you should not overwrite any other values of the slot
                BladeCenterSlot tempBladeSlot = new BladeCenterSlot();
                tempBladeSlot.setMoid(bladeSlot.getMoid());
                tempBladeSlot.setAMEHandle(ameHandleInfo.getHandle());
                tempBladeSlot.setAMEMajorVersion(ameHandleInfo.getMajVersion());
                tempBladeSlot.setAMEMinorVersion(ameHandleInfo.getMinVersion());
                PollingQueueElement.setResourceData(tempBladeSlot); 
                    
                // This overload of getInstance takes the major version and returns a fresh config
                // object for it, or null for a version it does not know.
                ameConfigData = AmeConfigData.getInstance(bladeSlot.getAMEMajorVersion());
                    /*
                     * No config data is available for an unknown AME major version.
                     */
                if (null == ameConfigData) {
                    if(_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "Invalid AME Major Version of "+bladeSlot.getAMEMajorVersion()
                        +". Data will not be processed this polling cycle.");
                    }
                    if (_logger.isLoggable(Level.FINEST)) {
                        methodTime.logSetEndTimeAndElapsedTime("exiting " + "processBladeServerSlot" + " for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
                    }
                    _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
                    return allCurrentData;
                }
                /*
                 * Step 7:  AME Configuration
                 */
                CommProviderAme.AmeStatus ameStatus = ameConfigData.processAmeBladeConfigData(commMM, bladeSlot, ameHandleInfo, events);
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "ameConfigData = " + ameConfigData.toString());
                }
                // FAILED discards the config and returns the empty collection, so nothing from
                // this slot is written this cycle.
                if (ameStatus == CommProviderAme.AmeStatus.FAILED) {
                    ameConfigData = null;
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "Invalid configuration data. Data will not be processed this polling cycle.");
                    }
                    if (_logger.isLoggable(Level.FINEST)) {
                        methodTime.logSetEndTimeAndElapsedTime("exiting " + "processBladeServerSlot" + " for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
                    }
                    _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
                    return allCurrentData;
                }
                // check for the condition where the newly read ameConfigData is valid.
                /* 
                 * Only write the ameConfigData bytes back to the bladeSlot when the
                 * ameConfigData read are known to be valid.
                 */ 
                if (ameStatus == CommProviderAme.AmeStatus.SUCCESS) {
                    // Only SUCCESS stores the freshly read config bytes here; other statuses that
                    // are not FAILED go on to data collection, and the bytes are saved after it.
                    bladeSlot.setAmeConfigData(ameConfigData.toByteArray());
                    ameConfigData.lastConfigDataValid = true; // we check if config data was valid at the start of this polling cycle, set up for next time
                    if (bladeSlot.getLabelPowerIn() == -1) {
                        if(_logger.isLoggable(Level.FINE)) {
                            _logger.log(Level.FINE, "Get label power in ");
                        }
                        // Label power is looked up only while the slot still holds -1, so it is
                        // fetched once and then kept.
                        setLabelPowerBladeSlot(bladeCenter, bladeSlot, powerDomainNumber, aemDBService);
                    }
                    if (_logger.isLoggable(Level.FINEST)) {
                            AmeConfigData beforeWriteConf  = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
                            if (null != beforeWriteConf) {
                         		_logger.log(Level.FINEST, theSlot + "beforeWriteConf AmeConfigData just read from db: " + beforeWriteConf.toString());
                            } else {
                         		_logger.log(Level.FINEST, theSlot + "beforeWriteConf AmeConfigData just read from db: null");
                            }
                   			_logger.log(Level.FINEST, theSlot + " bladeSlot before save = " + bladeSlot.toString());
                   	}
                   	PollingQueueElement.setResourceData(bladeSlot); // delay save db  until we know we have valid ame data to be saved
                }
            } // end else compareValue not 0 or config data reread
            // dataCollectionList starts with allCurrentData; processAmeBladeData may replace
            // element 0, which is why the result is read back from the list on success.
            if(ameConfigData != null) {
              /*
               * Step 9:Collect Data
               */
            	ArrayList<AbstractDataCollection> dataCollectionList = new ArrayList<AbstractDataCollection>();
                dataCollectionList.add(allCurrentData);
                CommProviderAme.AmeStatus returnStatus = ameConfigData.processAmeBladeData(commMM, bladeSlot, ameHandleInfo, dataCollectionList, events);
                if (_logger.isLoggable(Level.FINEST)) {
                	_logger.log(Level.FINEST, "After call to processAmeBladeData bladeSlot = " + bladeSlot.toString());
                }
                if(_logger.isLoggable(Level.FINE)) {
                    _logger.log(Level.FINE, "returnStatus from ameConfigData.processAmeBladeData is " +
                            returnStatus.toString() + "\n ameConfigData = " + ameConfigData.toString());
                }
                if(returnStatus != CommProviderAme.AmeStatus.SUCCESS) {
                    // set the time of collection according to the returned status
                    switch (returnStatus) {
                        // AME_CHECK_FOR_CHANGED_CAPABILITIES, AME_BMC_RESET and AME_HW_ERROR set
                        // last polled to -1, so the next window begins one second before that
                        // poll's timeStop. AME_NO_POWER_METER and AME_FIRST_POLL set it to
                        // timeStop; AME_FIRST_POLL also blocks domain and chassis aggregation for
                        // this cycle. Other statuses leave it unchanged.
                        case AME_CHECK_FOR_CHANGED_CAPABILITIES:
                        case AME_BMC_RESET:
                        case AME_HW_ERROR:
                            bladeSlot.setTimeLastPolled(-1);
                            break;
                        case AME_NO_POWER_METER:
                            bladeSlot.setTimeLastPolled(timeStop);
                            if(_logger.isLoggable(Level.INFO)) {
                                _logger.log(Level.FINE,"***** returnStatus from ameConfigData.processAmeBladeData is " +
                                    returnStatus + " for slot " + bladeSlot.getName() + " in chassis " + bladeCenter.getName());
                            }
                            break;
                        case AME_FIRST_POLL:
                            bladeSlot.setTimeLastPolled(timeStop);
                            modulesToAggregateForChassis.setOkayToAggregatePowerDomainsAndChassis(false);
                            if(_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE,"***** returnStatus from ameConfigData.processAmeBladeData is " +
                                    returnStatus + " for slot " + bladeSlot.getName() + " in chassis " + bladeCenter.getName() +
                                    " Setting flag to not aggregate data for the power domains and chassis.");
                            }
                            break;
                        default:
                            break;
                    }
                    // On a non-success status, collected events are written straight to the
                    // database here, since the collection returned to the caller does not carry
                    // them.
                    if (!events.isEmpty()) {
                        AbstractDataCollection eventsDataCollection = new AbstractDataCollection();
                        eventsDataCollection.setMoid(bladeSlot.getMoid());
                        eventsDataCollection.setTimeStart(bladeSlot.getTimeLastPolled());
                        if (-1 == eventsDataCollection.getTimeStart()) {
                            eventsDataCollection.setTimeStart(timeStop - 1);
                        }
                        eventsDataCollection.setTimeStop(timeStop);
                        addEventsToPollingData(eventsDataCollection, events);
                        // now write the new polling data to the database
                        fixInvalidTimes(eventsDataCollection);
                        aemDBService.addPollingData(eventsDataCollection);
                    }
                }
                else { // meaning successful AME polling
                    // Success moves last polled to timeStop, so the next window starts where this
                    // one ended.
                    bladeSlot.setTimeLastPolled(timeStop);
                    allCurrentData = dataCollectionList.get(0); // the method processAmeBladeData changed the dataCollection within the dataCollectionList
                    addEventsToPollingData(allCurrentData, events);
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, "After a successful polling for bladeSlot: " + bladeSlot.toString());
                        _logger.log(Level.FINEST, "Number of AbstractDataCollections in dataCollectionList is" + dataCollectionList.size());
                        String listString = AbstractDataCollection.toString(dataCollectionList);
                        _logger.log(Level.FINEST, "AbstractDataCollection List is \n" + listString);
                    }
                }
                // save changes to AME configuration to the database
                bladeSlot.setAmeConfigData(ameConfigData.toByteArray());
                // The config bytes are saved after every collection, whatever the status, because
                // the config object can change during collection; getSnapshotBuffer, for one,
                // updates the buffer tag and time fields of an AmeConfigData.
                PollingQueueElement.setResourceData(bladeSlot);
                if (bladeSlot.getLabelPowerIn() == -1) {
                    if(_logger.isLoggable(Level.FINE)) {
                        _logger.log(Level.FINE, "Get label power in ");
                    }
                    setLabelPowerBladeSlot(bladeCenter, bladeSlot, powerDomainNumber, aemDBService);
                }
            }
             if (_logger.isLoggable(Level.FINEST)) {
                methodTime.logSetEndTimeAndElapsedTime("exiting " + "processBladeServerSlot" + " for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
             }
             _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
             return allCurrentData;
        } // endif this is supposed to be an AME Blade Server
        else if(ameHandleInfo.getHandle() == -1) {// no AME handle, process the slot like another module
        	// A handle of -1 with a status other than SUCCESS is treated as a slot without an AME,
        	// so the blade is metered like a plain module from its label and average power.
        	TimeComparison otherModuleTime = new TimeComparison(_logger,"About to call processOtherModuleSlot for slot " + bladeSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
            allCurrentData = processOtherModuleSlot(bladeCenter, bladeSlot, commMM, powerDomainNumber, aemDBService, timeStop);
            if (_logger.isLoggable(Level.FINEST)) {
            	otherModuleTime.logSetEndTimeAndElapsedTime("After to call processOtherModuleSlot for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            if (_logger.isLoggable(Level.FINEST)) {
                methodTime.logSetEndTimeAndElapsedTime("exiting " + "processBladeServerSlot" + " for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
            return allCurrentData;
        }
        else {
            // Any other failure of getAmeHandle returns the empty collection for this cycle.
            if(_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "Unable to get ame handle information.");
            }
            if (_logger.isLoggable(Level.FINEST)) {
                methodTime.logSetEndTimeAndElapsedTime("exiting " + "processBladeServerSlot" + " for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
            return allCurrentData;
        } // end else not an AME blade server
       
    }

    /**
     * Method for processing a blower module slot on the blade
     * @param bladeCenter Used for reference
     * @param bladeSlot BladeCenterSlot for the slot to process
     * @param commMM CommProviderMM to communicate with the module
     * @param powerDomainNumber Used for reference
     * @param aemDBService Used for retrieving and adding data
     * @param timeStop The stop time of this polling
     * @return All of the collected data for this module
     */
	@Override
	protected AbstractDataCollection processBlowerModuleSlot (BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop)
	{
		// Meters one blower module: the label power is looked up and stored if it changed, and the
		// average input power comes from the module's newest trend record. The result holds one
		// DCPowerDataIn with that average.
		final String METHOD = "processBlowerModuleSlot";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		
	
		String slotName = bladeSlot.getName();
		AbstractDataCollection returnValue = new AbstractDataCollection();
		returnValue.setMoid(bladeSlot.getMoid());
		returnValue.setTimeStop(timeStop);
		returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
		if (returnValue.getTimeStart() == -1){
			returnValue.setTimeStart(timeStop - 1);
		}
		int wattsLblIn;
		// TYPE_BC_2 chassis look up blower label power by slot number alone; other chassis use the
		// general module lookup with the domain number.
		if ( bladeCenter.getChassisType() == BladeCenter.BcChassisType.TYPE_BC_2 )
			wattsLblIn = getBladeCenter2BlowerLabelPower(bladeSlot.getSlotNumber()); 
		else		
			wattsLblIn = getModuleLabelPower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		if (_logger.isLoggable(Level.INFO)) 
			_logger.log(Level.INFO, slotName + ": wattsLblIn = " + wattsLblIn);
		
		// Make sure other power values are set correctly
		boolean needToUpdateSlot = false;
		// The slot record is queued only when the label power changed or metering capability was
		// off, so unchanged slots are not queued each cycle.
		if (bladeSlot.getLabelPowerIn() != wattsLblIn) {
			bladeSlot.setLabelPowerIn(wattsLblIn);
			needToUpdateSlot = true;
		}
		if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable()) {
			bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
			needToUpdateSlot = true;
		}
		if (needToUpdateSlot) {
			PollingQueueElement.setResourceData(bladeSlot);
		}
		int wattsAvgIn = -1;
		// Try to get the CMM power trend data, these contain the average power.
		byte[] returnBytes = pmtGetLastPtrendData(bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		// Anything but a 16-byte record leaves wattsAvgIn at -1.
		if (returnBytes.length != 16) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, slotName + ": returnBytes.length = " + returnBytes.length);
			}
		}
		else {
			final int AveragePower = 4;
			// Record bytes 4 and 5 are the average power, big-endian and unsigned: 0x00, 0x5A
			// gives 90.
			wattsAvgIn = ((returnBytes[AveragePower]<<8)&0xff00) | ((returnBytes[AveragePower + 1])&0xff);
		}
		// Without a trend record the label power is reported as the average.
		if (wattsAvgIn == -1) {
			wattsAvgIn = wattsLblIn;
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, slotName + ": wattsAvgIn = " + wattsAvgIn);
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, slotName + ": wattsLblIn = " + wattsLblIn);
		}
		// set the average power
		DCPowerDataIn dcPower = new DCPowerDataIn();
		dcPower.setAvgPower(wattsAvgIn);
		returnValue.addData(dcPower);
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValue;
	}

	@Override
	protected AbstractDataCollection processOtherModuleSlot (BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop)
	{
		// Meters any slot that has no dedicated handling, and blade servers without an AME handle:
		// the label power is stored when it changed, and the average input power comes from
		// getModuleAveragePower.
		final String METHOD = "processOtherModuleSlot";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);

		// Label power is looked up with the domain number, slot type and slot number every cycle
		// and compared with the stored value.
		int wattsLblIn = getModuleLabelPower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		
		// save label power to resource record, hack, make sure other power values are set correctly
		boolean needToUpdateSlot = false;
		if (bladeSlot.getLabelPowerIn() != wattsLblIn) {
			bladeSlot.setLabelPowerIn(wattsLblIn);
			needToUpdateSlot = true;
		}
		if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable()) {
			bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
			needToUpdateSlot = true;
		}
		if (needToUpdateSlot) {
			PollingQueueElement.setResourceData(bladeSlot);
		}
		
		AbstractDataCollection returnValue = new AbstractDataCollection();
		returnValue.setMoid(bladeSlot.getMoid());
		returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
		if (returnValue.getTimeStart() == -1){
			returnValue.setTimeStart(timeStop - 1);
		}
		returnValue.setTimeStop(timeStop);
		/*
		 * Get the average power in
		 */
		int wattsAvgIn = getModuleAveragePower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		// Unlike the blower path there is no fallback to label power; whatever
		// getModuleAveragePower returns is stored.
		DCPowerDataIn dcPower = new DCPowerDataIn();
		dcPower.setAvgPower(wattsAvgIn);
		returnValue.addData(dcPower);
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValue;
	}

	/**
	 * Method to process a Fan Pack slot for data.
	 * @param bladeCenter Used for reference
	 * @param bladeSlot BladeCenterSlot of the Fan Pack slot to be processed
	 * @param commMM Used for communication with the module
	 * @param powerDomainNumber Used for reference
	 * @param aemDBService Used for retrieving and adding data
	 * @param timeStop The stop time of this polling
	 * @param fanPackSlotNumber slot number used for the label and average power of the fan pack module
	 * @return All of the collected data for the Fan Pack slot
	 */
	@Override
	protected AbstractDataCollection processFanPackModuleSlot (BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop, int fanPackSlotNumber)
	{
		// The fan pack count passed in from the slot loops, not the slot's own number, selects the
		// module in both the label and the average power lookups.
		final String METHOD = "processFanPackModuleSlot";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, bladeSlot.getName() + " fanPackSlotNumber = " + fanPackSlotNumber);
		}
		int wattsLblIn = getModuleLabelPower(powerDomainNumber, bladeSlot.getSlotType().getInt(), fanPackSlotNumber);
		// Make sure other power values are set correctly
		boolean needToUpdateSlot = false;
		if (bladeSlot.getLabelPowerIn() != wattsLblIn) {
			bladeSlot.setLabelPowerIn(wattsLblIn);
			needToUpdateSlot = true;
		}
		if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable()) {
			bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
			needToUpdateSlot = true;
		}
		if (needToUpdateSlot) {
			PollingQueueElement.setResourceData(bladeSlot);
		}
		AbstractDataCollection returnValue = new AbstractDataCollection();
		returnValue.setMoid(bladeSlot.getMoid());
		returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
		if (returnValue.getTimeStart() == -1){
			returnValue.setTimeStart(timeStop - 1);
		}
		returnValue.setTimeStop(timeStop);
		int wattsAvgIn = getModuleAveragePower(powerDomainNumber, bladeSlot.getSlotType().getInt(), fanPackSlotNumber);
		DCPowerDataIn dcPower = new DCPowerDataIn();
		dcPower.setAvgPower(wattsAvgIn);
		returnValue.addData(dcPower);
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValue;
	}

    /**
     * Does data collection for a power domain managed object that is a member
     * of a power module, using the PMT commands supported by the BladeCenter.
     *
     * @param bladeCenter     object that contains data about the BladeCenter
     * @param bladeSlot       object that contains data about the slot
     * @param commMM          communication provider for the management module
     * @param powerDomainNumber the number of the powerDomain where the managed object is located
     * @param aemDBService    db service to write data to
     * @param timeStop        time of completion of processing for the current record
     *                        for the managed object.
     * @return a data collection object holding the average input power of the slot
     */
    @Override
    protected AbstractDataCollection processPowerModuleSlot(
            BladeCenter bladeCenter, BladeCenterSlot bladeSlot,
            CommProviderMM commMM, short powerDomainNumber,
            AemDBServiceI aemDBService, int timeStop) {
        // Meters a power module slot like processOtherModuleSlot: label power stored when changed,
        // metering capability switched on, and average input power from getModuleAveragePower in
        // one DCPowerDataIn.
        final String METHOD = "processPowerModuleSlot";
        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        // Get and store the label power
        int wattsLblIn = getModuleLabelPower(powerDomainNumber,
                bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
        boolean needToUpdateSlot = false;
        if (bladeSlot.getLabelPowerIn() != wattsLblIn)
        {
            // label power has changed - update the BladeCenterSlot object
            bladeSlot.setLabelPowerIn(wattsLblIn);
            needToUpdateSlot = true;
        }

        // Check the Resource Capabilities
        if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable())
        {
            // metering is capable of acquiring power data
            bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
            needToUpdateSlot = true;
        }
        if (needToUpdateSlot) {
            // store the updated slot data
            PollingQueueElement.setResourceData(bladeSlot);
        }

        // Create data collection object to return
        AbstractDataCollection returnValue = new AbstractDataCollection();
        returnValue.setMoid(bladeSlot.getMoid());
        // Get the time that this managed object was last polled.  This will serve
        // as the start time for the data collection.  If the time is -1, this
        //   will be the first time the slot has been polled and in that case
        //   the time will be set to one second prior to timeStop
        returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
        if (returnValue.getTimeStart() == -1) {
            returnValue.setTimeStart(timeStop - 1);
        }
        returnValue.setTimeStop(timeStop);

        // Get average input power for the power module
        DCPowerDataIn dcPower = new DCPowerDataIn();
        // The average is stored as returned, with no fallback to label power.
        int wattsAvgIn = getModuleAveragePower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
        dcPower.setAvgPower(wattsAvgIn);
        // add this information as data in the data collection object
        returnValue.addData(dcPower);
        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        return returnValue;
    }

    /**
     * Gets the current ambient temperature and timestamp from the PMT
     *
     * @return Array of longs  [0] is the temperature, [1] is the corresponding timestamp
     */
    private long[] getThermalData(String chassisName, int type, short num) {
        // Returns {temperature, time} for one module. Any reply other than a 6-byte record gives
        // {-1, 0}, and callers test only the temperature for -1.
        final String METHOD = "getThermalData";
        short tempAmbient = -1;
        long timeAmbient = 0;

        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        // Read the thermal data from PMT
        byte[] returnBytes = pmtGetThermalData(type, num);
        // The 6-byte record holds a four-byte time at offset 0 and a two-byte temperature at
        // offset 4.
        if (returnBytes.length == 6) {
            // Extract the ambient temperature from the byte array
            tempAmbient =
                    (short) Util.extractValueFromBytes(returnBytes, 2, 4);
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, ".. " + PmtManagementModule.class.getSimpleName()
                        + "." + METHOD + "(" + chassisName + ")" + ": PMT ambient (Media Tray) temp = " + tempAmbient);
            }
            // Extract the time
            timeAmbient = Util.extractValueFromBytes(returnBytes, 4, 0);
        } else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "## " + PmtManagementModule.class.getSimpleName() +
                        "." + METHOD + "(" + chassisName + ")" +
                        ": Could not retrieve ambient thermal data for Media Tray 1.");
            }
        }

        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        return new long[]{tempAmbient, timeAmbient};
    }

    /**
     * Gets the minimum and maximum power cap limits
     *
     * @param ameHandleInfo      Handle having the slot number
     * @param capabilities Server capabilities
     * @param conversionFactor Normalization factor for power cap
     * @return the limits in the form [minPcap, maxPcap, minSoftPcap], -1 where a limit is unavailable
     */
    @Override
    public short[] ameGetPcapMinMax(CommProviderAme.AmeHandleInfo ameHandleInfo, ServerCapabilities capabilities, PowerCapSettings.ConversionFactor conversionFactor) {
        // Returns three raw readings for the slot: minimum cap, maximum cap, and soft minimum only
        // when capabilities say soft capping is supported. Entries stay -1 on failure or when soft
        // capping is not supported. The values are returned as read, without the times-10 scaling
        // getRegisterValue applies to the same commands.
        final String METHOD = "ameGetPcapMinMax";
        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        // Retrieve slot #
        int slotNumber = ameHandleInfo.getSlotNumber();

        // Get active power capping limits from pmt
        short[] pCapMinMax = new short[]{-1, -1, -1};
        // Get the minimum power cap level
        pCapMinMax[0] = pmtGetPcapMinValue(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
        // A value of -1 means the minimum power cap level could not be read
        if (pCapMinMax[0] == -1) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Couldn't get minimum power cap level for managed object ");
            }
        }
        // Get the maximum power cap level
        pCapMinMax[1] = pmtGetPcapMaxValue(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
        // A value of -1 means the maximum power cap level could not be read
        if (pCapMinMax[1] == -1) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Couldn't get maximum power cap level for managed object ");
            }
        }
        // Get the soft minimum power cap
        if (capabilities.isSoftPowerCappingCapable()) {
            pCapMinMax[2] = pmtGetPcapSoftMinValue(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            if (pCapMinMax[2] == -1) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Couldn't get soft minimum power cap level for managed object ");
                }
            }
        }
        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        return pCapMinMax;
    }

    /**
     * Gets the AME handle and version for a slot from the PMT configuration parameters
     *
     * @param slotNumber the slot number
     * @param baseSlotNumber the slot number of the base board the slot is attached to
     * @return AmeHandleInfo the AME handle, version and status
     */
    @Override
    public CommProviderAme.AmeHandleInfo getAmeHandle(int slotNumber, int baseSlotNumber) {
        // Builds the handle info for a slot from the 12 configuration bytes of
        // pmtGetConfigParameters: byte 9 is the major version, byte 10 the minor version, byte 11
        // the handle. The status starts at SUCCESS and is lowered by each failed check.
        final String METHOD = "getAmeHandle";
        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        CommProviderAme.AmeHandleInfo returnValue = new CommProviderAme.AmeHandleInfo(CommProviderAme.AmeStatus.SUCCESS);

        returnValue.setSlotNumber((short) slotNumber);
        returnValue.setBaseSlotNumber((short) baseSlotNumber);

        // Read the configuration parameters; bytes 9 and 10 hold the AME version, byte 11 the handle
        byte[] pmtAmeConfigData = new byte[0];
        pmtAmeConfigData = pmtGetConfigParameters(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
        // Any length other than 12 means the configuration read failed.
        if (pmtAmeConfigData.length != 12) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, slotNumber + ": pmtAmeConfigData.length = " + pmtAmeConfigData.length
                        + " for slotNumber: " + slotNumber + " baseSlotNumber: " + baseSlotNumber);
            }
            returnValue.setStatus(CommProviderAme.AmeStatus.FAILED);
        } else if (((pmtAmeConfigData[9] != 1)
                && (pmtAmeConfigData[9] != 2))) {
            // Only major versions 1 and 2 are accepted.
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "slotNumber: " + slotNumber + ": Unsupported AME version: "
                        + pmtAmeConfigData[9] + "."
                        + pmtAmeConfigData[10]);
            }
            returnValue.setStatus(CommProviderAme.AmeStatus.FAILED);
        } else {
            // Byte 11 is sign-extended by the cast: 0x05 gives handle 5, while 0xFF gives -1,
            // which the check below turns into ILLEGAL_AME_HANDLE.
            returnValue.setHandle((short) pmtAmeConfigData[11]);
            returnValue.setMajVersion((short) pmtAmeConfigData[9]);
            returnValue.setMinVersion((short) pmtAmeConfigData[10]);
        }

        // The handle check runs on every path, so a FAILED result whose handle is -1 is reported
        // as ILLEGAL_AME_HANDLE instead; processBladeServerSlot handles such a slot as an ordinary
        // module.
        if (returnValue.getHandle() == -1) {
            // Error
            returnValue.setStatus(CommProviderAme.AmeStatus.ILLEGAL_AME_HANDLE);
        }
        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        return returnValue;
    }

    /**
     * Gets information about the capabilities supported by the PMT
     *
     * @param ameHandleInfo         handle info holding the slot number
     * @param serverCapabilities the ServerCapabilities data structure to fill out
     * @return the status of the capabilities data
     */
    @Override
    public CommProviderAme.AmeStatus getCapabilityInfo(CommProviderAme.AmeHandleInfo ameHandleInfo, ServerCapabilities serverCapabilities) {
        // Fills serverCapabilities from several slot reads: the module capability code gives
        // metering, capping, saver and savings flags; the BIOS, POST and hardware values combine
        // into OS-controlled savings; BMC, power down and VPD reads decide power cycle info; the
        // DPO capability decides performance boost.
        final String METHOD = "getCapabilityInfo";
        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        // No step in this method reassigns status, so it returns the SUCCESS it starts with and
        // each read below runs.
        CommProviderAme.AmeStatus status = CommProviderAme.AmeStatus.SUCCESS;
        short powerCapabilities = -1;
        short pwSavBiosCapability = -1;
        short pwSavPostSetting = -1;
        short pwSavHwCapability = -1;
        short serverCapability = -1;
        short maxPerfCapability = -1;
        short returnPmtValue = -1;

        int slotNumber = ameHandleInfo.getSlotNumber();

        // Retrieve the Server's power capabilities
        returnPmtValue = getPmtModuleCapability(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
        // fromPmtValue is applied before the -1 test, but the converted value is only used when
        // the read worked.
        PmtCapability pmtCapability = PmtCapability.fromPmtValue(returnPmtValue);
        if (returnPmtValue != -1) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "PMT capability power management level = " + pmtCapability);
            }
            serverCapability = Util.convertPmtToCapabilityReg(pmtCapability);
        } else {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "Could not get PMT capability power management level");
            }
        }

        // Check for OS-Controlled Power Savings Capability in the BIOS capability
        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            returnPmtValue = pmtGetBiosCapabilities(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            pmtCapability = PmtCapability.fromPmtValue(returnPmtValue);
            // Masking the converted register with 4 leaves 0 or 4; -1 remains only when the read
            // failed, which the final test uses to tell an unknown value from a clear bit.
            if (returnPmtValue != -1) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "PMT BIOS Power Capabilities Value = " + pmtCapability);
                }
                // Keep only the OS-Controlled Power Savings bit (4) of the capability register
                pwSavBiosCapability = (short) (Util.convertPmtToCapabilityReg(pmtCapability) & 4);
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "pwSavBiosCapability = " + pwSavBiosCapability);
                }
            } else {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "Could not get PMT BIOS Power Capabilities Value");
                }
            }
        }

        // Check for OS-Controlled Power Savings Capability level in the BIOS settings
        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            returnPmtValue = pmtGetBiosSettings(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            pmtCapability = PmtCapability.fromPmtValue(returnPmtValue);
            if (returnPmtValue != -1) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "PMT BIOS Settings Value = " + pmtCapability);
                }
                // Keep only the OS-Controlled Power Savings bit (4) of the capability register
                pwSavPostSetting = (short) (Util.convertPmtToCapabilityReg(pmtCapability) & 4);
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "pwSavPostSetting = " + pwSavPostSetting);
                }
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "Could not get PMT BIOS Settings Value");
                }
            }
        }

        // Check for OS-Controlled Power Savings Capability in the HW capabilities
        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            returnPmtValue = pmtGetHwCapabilities(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            pmtCapability = PmtCapability.fromPmtValue(returnPmtValue);
            if (returnPmtValue != -1) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "PMT HW Power Capabilities Value = " + pmtCapability
                            + "\n returnPmtValue = 0x" + Integer.toHexString(returnPmtValue));
                }
                // Keep only the OS-Controlled Power Savings bit (4) of the capability register
                pwSavHwCapability = (short) (Util.convertPmtToCapabilityReg(pmtCapability) & 4);
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "pwSavHwCapability = " + pwSavHwCapability);
                }
            } else {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "Could not get PMT HW Power Capabilities Value");
                }
            }
        }

        // Check for Power Cycle Information capability
        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            serverCapabilities.setPowerCycleInfoCapable(false);  // defaults to false
            // Check the BMC capabilities first
            short bmcCapability = -1;
            boolean checkIfPower6Blade = true;
            bmcCapability = pmtGetBmcCapabilities(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            if (bmcCapability != -1) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "PMT BMC Power Capabilities Value = 0x" + Integer.toHexString(bmcCapability) + " for slot number " + slotNumber);
                }
                // Bit 0x80 of the BMC capability byte gates the power down query: 0x85 passes,
                // 0x05 does not.
                if ((bmcCapability & 0x80) == 0x80) {
                    // Check the Server Power Down Capabilities next.
                    short spdCapabilities = -1;
                    spdCapabilities = pmtGetServerPowerDownCapability(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
                    if (-1 != spdCapabilities) {
                        if (_logger.isLoggable(Level.FINER)) {
                            _logger.log(Level.FINER, "PMT Server Power Down Capabilities Value = 0x" + Integer.toHexString(spdCapabilities) + " for slot number " + slotNumber);
                        }
                        // A successful power down read decides the answer: any of bits 0x04, 0x02
                        // or 0x01 set makes the blade power cycle info capable, none leaves it
                        // false, and the VPD check is skipped.
                        checkIfPower6Blade = false;
                        if ((spdCapabilities & 0x04) != 0) {
                            serverCapabilities.setPowerCycleInfoCapable(true);
                        } else if ((spdCapabilities & 0x02) != 0) {
                            serverCapabilities.setPowerCycleInfoCapable(true);
                        } else if ((spdCapabilities & 0x01) != 0) {
                            serverCapabilities.setPowerCycleInfoCapable(true);
                        }
                    } else {
                        if (_logger.isLoggable(Level.FINER)) {
                            _logger.log(Level.FINER, "Could not get Server Power Down Capabilities Value for slot number " + slotNumber);
                        }
                    }
                }
            } else {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "Could not get PMT BMC Power Capabilities Value");
                }
            }
            // Otherwise check the blade type from its VPD
            if (checkIfPower6Blade) {
                // Reached when the BMC read failed, bit 0x80 was clear, or the power down read
                // failed; the VPD result replaces the false default set above.
                boolean powerCycleInfoCapable = false;
                // VPD read request for the blade in this slot
                byte[] dataForGetVPD = {
                        (byte) 0x01
                        , (byte) 0x01
                        , (byte) 0x01
                        , (byte) 0x03
                        , (byte) slotNumber
                        , (byte) 0x00
                        , (byte) 0x00
                        , (byte) 0x00
                        , (byte) 0xAF
                        , (byte) 0x01
                };
                // Form dot command
                byte[] response = send(DotCommandType.CMD_TYPE_READ.getInt(), "100.4.3.50", dataForGetVPD);
                // Only a two-byte reply with passed status is used; its data byte goes to
                // isPowerBladeType, and anything else leaves the capability false.
                if (response.length == 2) {
                    // Note: response[0] is a DotCommandStatus
                    if (response[0] == ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
                        powerCycleInfoCapable = isPowerBladeType(response[1]);
                    }
                }
                serverCapabilities.setPowerCycleInfoCapable(powerCycleInfoCapable);
            }
        }

        // Check for Max Perf. in Dynamic Power Optimizer Settings capabilities
        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            returnPmtValue = pmtGetDynamicPowerOptimizerCapabilities(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            if (returnPmtValue != -1) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "PMT Dynamic Power Optimizer Settings Capabilities value = " + pmtCapability);
                }
                // Only the low byte is kept; bit 0 of it decides performance boost capability
                // below.
                maxPerfCapability = (short) (returnPmtValue & 0xFF);
            } else {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "Could not get PMT Dynamic Power Optimizer Settings Capabilities value");
                }
            }
        }

        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            // Capability register bits: 0x01 metering, 0x02 capping, 0x08 power saver, 0x10 power savings
            powerCapabilities = serverCapability;
            // A negative value means no module capability register was obtained, so every
            // capability is cleared.
            if (powerCapabilities >= 0) {
                // Example: register 0x0B sets metering (0x01), capping (0x02) and power saver
                // (0x08), but not power savings (0x10).
                serverCapabilities.setPowerMeteringCapable((powerCapabilities & 1) == 1);
                serverCapabilities.setPowerCappingSetCapable((powerCapabilities & 2) == 2);
                serverCapabilities.setPowerSaverCapable((powerCapabilities & 8) == 8);
                serverCapabilities.setPowerSavingsCapable((powerCapabilities & 0x10) == 0x10);
            } else {
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.log(Level.FINE, "Power capabilities of the managed object could not be determined from PMT power management capability level.");
                }
                // Set all capabilities to default value
                serverCapabilities.setPowerMeteringCapable(false);
                serverCapabilities.setPowerCappingSetCapable(false);
                serverCapabilities.setPowerCappingCompLvlCtlCapable(false);
                serverCapabilities.setPowerSaverCapable(false);
                serverCapabilities.setPowerSavingsCapable(false);
                serverCapabilities.setPSavInheritCapable(false);
                serverCapabilities.setPSavCompLvlCtlCapable(false);
            }

            if (pwSavBiosCapability >= 0 && pwSavPostSetting >= 0 && pwSavHwCapability >= 0) {
                // The AND of three values that are each 0 or 4 is 4 only when BIOS capability,
                // POST setting and hardware capability all report OS-controlled savings; a single
                // 0 makes the blade not capable.
                short pwSavings = (short) (pwSavBiosCapability & pwSavPostSetting & pwSavHwCapability);

                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "OS-controlled Power Savings is " + ((pwSavings == 4) ? "capable." : "not capable."));
                }
                serverCapabilities.setPowerSaverOSControlledCapable(pwSavings == 4);
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "The power savings state could not be determined from PMT capabilities information.");
                }
                serverCapabilities.setPowerSaverOSControlledCapable(false);
            }

            // A failed DPO read leaves -1, which turns performance boost capability off.
            if (maxPerfCapability >= 0) {
                serverCapabilities.setPerfBoostCapable((maxPerfCapability & 1) == 1);
            } else {
                serverCapabilities.setPerfBoostCapable(false);
            }
        } else {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "Error reading BMC capability information.");
            }
            // In any error case, set all capabilities to default false
            serverCapabilities.setPowerMeteringCapable(false);
            serverCapabilities.setPowerCappingSetCapable(false);
            serverCapabilities.setPowerCappingCompLvlCtlCapable(false);
            serverCapabilities.setPowerSaverCapable(false);
            serverCapabilities.setPowerSavingsCapable(false);
            serverCapabilities.setPSavInheritCapable(false);
            serverCapabilities.setPSavCompLvlCtlCapable(false);
            serverCapabilities.setPowerSaverOSControlledCapable(false);
            serverCapabilities.setPerfBoostCapable(false);
            serverCapabilities.setPowerCycleInfoCapable(false);
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "serverCapabilities = " + serverCapabilities.toString());
        }
        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        return status;
    }

    /**
     * Gets the current configuration settings of this slot
     *
     * @param ameHandleInfo      handle info holding the slot number
     * @param configData Data structure to hold the configuration data
     * @return the status of the configuration read
     */
    @Override
    public CommProviderAme.AmeStatus getElementsConfig(CommProviderAme.AmeHandleInfo ameHandleInfo, AmeConfigData configData) {
        // Decodes bytes 0 to 8 of the 12 configuration bytes into configData's histogram and
        // snapshot fields; bytes 9 to 11 hold the version and handle that getAmeHandle reads. A
        // wrong length returns FAILED and leaves configData unchanged.
        final String METHOD = "getElementsConfig";
        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        CommProviderAme.AmeStatus status = CommProviderAme.AmeStatus.SUCCESS;

        int slotNumber = ameHandleInfo.getSlotNumber();

        // Get the configuration parameters
        byte[] config = pmtGetConfigParameters(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
        if (config.length != 12) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "Couldn't get config for " + slotNumber);
            }
            status = CommProviderAme.AmeStatus.FAILED;
        } else {
            // Two-byte values are stored high byte first
            configData.histogramStartValue = ((config[0] << 8) & 0xFF00)
                    | (config[1] & 0xFF);
            // The start value just above joins bytes 0 and 1 high byte first, so 0x00, 0x64 gives
            // 100. Bytes 2 to 4 are single unsigned counts from 0 to 255.
            configData.histogramNumBins = config[2] & 0xFF;
            configData.histogramBinRange = config[3] & 0xFF;
            configData.histogramBytesPerBin = config[4] & 0xFF;
            // Copy interval from bytes 5 and 6, total snapshot size from bytes 7 and 8;
            // getSnapshotBuffer uses snapshotTotalSize to decide how many bytes follow the 20-byte
            // header.
            configData.snapshotCopyInterval =
                    (((config[5] << 8) & 0xFF00)
                            | (config[6] & 0xFF));
            configData.snapshotTotalSize =
                    (((config[7] << 8) & 0xFF00)
                            | (config[8] & 0xFF));

            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, " slotNumber = " + slotNumber
                        + " Histogram start value = " + configData.histogramStartValue);
                _logger.log(Level.INFO, " slotNumber = " + slotNumber
                        + " Histogram number of bins = " + configData.histogramNumBins);
                _logger.log(Level.INFO, " slotNumber = " + slotNumber
                        + " Histogram bin range = " + configData.histogramBinRange);
                _logger.log(Level.INFO, " slotNumber = " + slotNumber
                        + " Histogram bytes per bin = " + configData.histogramBytesPerBin);
                _logger.log(Level.INFO, " slotNumber = " + slotNumber
                        + " Snapshot copy interval = " + configData.snapshotCopyInterval);
            }
        }

        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        return status;
    }

	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getPowerLevelInfo(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.common.resource.ServerCapabilities, com.ibm.aem.common.resource.PowerCapSettings, com.ibm.aem.common.resource.PowerSaverSettings)
	 */
	@Override
	public AmeStatus getPowerLevelInfo(AmeHandleInfo ameHandleInfo,
			ServerCapabilities serverCapabilities,
			PowerCapSettings pCapSettings,
			PowerSaverSettings pSaverSettings)
	{
	    // Fills cap and saver settings from the slot's current power settings code, after filling
	    // capabilities first when serverCapabilities is not null. Any failure sets every cap and
	    // saver flag to disabled and returns FAILED.
	    final String METHOD = "getPowerLevelInfo"; 
        _logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
        
		AmeStatus status = AmeStatus.SUCCESS;
		int slotId = ameHandleInfo.getSlotNumber();
		
		// With serverCapabilities null the capability step is skipped and status stays SUCCESS, so
		// the settings are still read.
		if (null != serverCapabilities)
		{
    		status = getCapabilityInfo(ameHandleInfo, serverCapabilities);
    		if (AmeStatus.SUCCESS != status)
    		{
    			if (_logger.isLoggable(Level.INFO))
    			{
    				_logger.log(Level.INFO, "Could not get capability information from target server.");  
    			}
    		}
		}
		
		if (AmeStatus.SUCCESS == status)
		{
            TimeComparison cmdTime = new TimeComparison(
                    _logger,
                    "Before commands to determine the PMT power settings ", 
                    "_BCPOLLING",
                    Level.FINEST,
                    Level.FINEST);
            
			short returnPmtValue = pmtGetPowerSettings(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
            PmtCapability pmtCapability = PmtCapability.fromPmtValue(returnPmtValue);
            // Example: a converted register of 0x1A turns capping on (0x02), static saver on
            // (0x08) and dynamic saver on (0x10), with OS saver off because 0x04 is clear.
            if (-1 != returnPmtValue)
            {
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.log(Level.FINER, "The PMT power settings value = " + pmtCapability);
                }
                
                //turn the PMT value into the power capabilities register bits
                short settings = Util.convertPmtToCapabilityReg(pmtCapability);
                
                //initialize the power capabilities (bit 0x02: power cap)
                pCapSettings.setPCapState((settings & 0x02) == 0x02 ? PowerCapState.ENABLED : PowerCapState.DISABLED);
                
                //initialize the power saver settings (0x04: OS, 0x08: static, 0x10: dynamic)
                pSaverSettings.setOSPowerSaverEnabled((settings & 0x04) == 0x04);
                pSaverSettings.setStaticPowerSaverEnabled((settings & 0x08) == 0x08);
                pSaverSettings.setDynamicPowerSaverEnabled((settings & 0x10) == 0x10);
                
                //If DPME is enabled, the Dynamic Power Optimizer setting decides whether performance boost is enabled.
                returnPmtValue = pmtGetDynamicPowerOptimizerSetting(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                
                // Performance boost needs both the dynamic saver from the register and bit 0 of
                // the DPO setting; a failed DPO read turns boost off and keeps the other settings.
                if (-1 != returnPmtValue)
                {
                    if (_logger.isLoggable(Level.FINER))
                    {
                        _logger.log(Level.FINER, "PMT Dynamic Power Optimizer Settings value = " + returnPmtValue);
                    }
                    //performance boost is enabled if DPME is enabled and bit zero of the returned value is set (DPO enabled)
                    pSaverSettings.setPerformanceBoostEnabled(pSaverSettings.isDynamicPowerSaverEnabled() && (returnPmtValue & 0x00000001) == 0x00000001);
                }
                else
                {
                    if (_logger.isLoggable(Level.FINER))
                    {
                        _logger.log(Level.FINER, "Couldn't get PMT Dynamic Power Optimizer Setting value for the managed object"); 
                    }
                    pSaverSettings.setPerformanceBoostEnabled(false);
                }
            }
            else
            {
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.WARNING, "The PMT power settings value could not be retrieved"); 
                }
                
                // A failed settings read makes the whole call fail, which triggers the reset to
                // all disabled below.
                status = AmeStatus.FAILED;
            }
            
            if (_logger.isLoggable(Level.FINEST))
            {
                cmdTime.logSetEndTimeAndElapsedTime(
                        "After commands to determine the PMT power settings value took: ", 
                        Level.FINEST,
                        Level.FINEST);
            }
		}
		
		// Reached on any failure, whether capability or settings, so callers never see a
		// half-filled settings pair.
		if (AmeStatus.SUCCESS != status)
		{
			//on failure, fall back to everything disabled
			pCapSettings.setPCapState(PowerCapState.DISABLED);
            pSaverSettings.setDynamicPowerSaverEnabled(false);
            pSaverSettings.setOSPowerSaverEnabled(false);
            pSaverSettings.setPerformanceBoostEnabled(false);
            pSaverSettings.setStaticPowerSaverEnabled(false);
		}

        if (_logger.isLoggable(Level.FINER))
        {
        	if (null != serverCapabilities)
        	{
        		_logger.log(Level.FINER, "serverCapabilities = " + serverCapabilities.toString());
        	}
        	else
        	{
        		_logger.log(Level.FINER, "serverCapabilities = null ");
        	}
            _logger.log(Level.FINER, "pCapSettings = " + pCapSettings.toString());
            _logger.log(Level.FINER, "pSaverSettings = " + pSaverSettings.toString());
        }

        _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);

		return status;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getRegisterValue(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeRegister)
	 */
	@Override
	public AmeRegisterValue getRegisterValue(AmeHandleInfo ameHandleInfo,
			AmeRegister register)
	{
		// Reads one register by dispatching to the matching pmt helper. The result starts as
		// FAILED, so every register without a case body, and any failed read, reports failure. Cap
		// and power values are multiplied by 10; capability codes are converted into capability
		// register bits.
		AmeRegisterValue returnValue = new AmeRegisterValue(AmeStatus.FAILED);
        int slotId = ameHandleInfo.getSlotNumber();
		short shortValue = -1;
		// This is only the starting value; each case that uses pmtCapability sets it from its own
		// read first.
		PmtCapability pmtCapability = PmtCapability.LAST_POWER_MANAGEMENT_CAPABILITY;
		
		switch(register)
		{
			case BIOS_POWER_CAPABILITIES:			
                shortValue = pmtGetBiosCapabilities(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue)
                {
                    // Failures still carry the -1 read value together with the FAILED status.
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(Util.convertPmtToCapabilityReg(pmtCapability));
                }
                break;
			case BMC_POWER_CAPABILITIES:
                //Note that we are getting just the capabilities. 
                //settings are done separately.
                //we want to strip OSPM_MANAGED (0x04) and respect the hardware capabilities only
                shortValue = pmtGetBmcCapabilities(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    shortValue = Util.convertPmtToCapabilityReg(pmtCapability);
                    // Clearing 0x04 drops the OS-managed bit so only hardware capability is
                    // reported: 0x0F becomes 0x0B.
                    shortValue &= ~0x04;
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case CAR:
                break;
			case DPO_CAPABILITIES:
				//Retrieves PMT value specifying DPO Capabilities
                shortValue = pmtGetDynamicPowerOptimizerCapabilities(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case DPO_SETTINGS:
				//Retrieves PMT value specifying the DPO settings
                shortValue = pmtGetDynamicPowerOptimizerSetting(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case EAR_AC:
				break;
			case EAR_DC:
				break;
			case EHI:
				break;
			case HARDWARE_POWER_CAPABILITIES:
                //Note that we are getting just the capabilities. 
                //settings are done separately.
                shortValue = pmtGetHwCapabilities(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(Util.convertPmtToCapabilityReg(pmtCapability));
                }
				break;
			case HISTOGRAM:
				break;
			case HUNDRED_PERCENT_CLOCK:
                shortValue = pmtGetNominalCPUSpeed(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case INLET_TEMPERATURE:
				break;
			case INPUT_BUFFER:
				break;
			case IPL_TIME:
                shortValue = pmtGetServerIplTime(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
                break;
			case MAX_PS_INSTALLED:
				break;
			case NUMBER_OF_POWER_CYCLES:
                // No status check here: a failed read yields an empty array, which is wrapped as
                // is rather than as FAILED.
                byte[] bytes = pmtGetNumberOfPowerCycleInfo(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                returnValue = new AmeRegisterValue(bytes);
				break;
			case PAUX_MAX:
                shortValue = pmtGetPauxMaxValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    // Readings are multiplied by 10 in int arithmetic before being wrapped, so 300
                    // becomes 3000 and no short overflow occurs; the other cap cases below do the
                    // same.
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
				break;
			case PCAP:
                shortValue = pmtGetPcapValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
				break;
			case PCAP_MAX:
                shortValue = pmtGetPcapMaxValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
				break;
			case PCAP_MAX_HOTPLUG:
                shortValue = pmtGetPcapMaxHpValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
				break;
			case PCAP_MIN:
                shortValue = pmtGetPcapMinValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
				break;
			case PCAP_MIN_WARNING_LEVEL:
				break;
            case PCAP_SOFT_MIN:
                shortValue = pmtGetPcapSoftMinValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue((int)shortValue*10);
                }
                break;
			case POLLING_INTERVAL:
                shortValue = pmtGetSnapshotPollingInterval(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case POST_POWER_FLOOR:
				break;
			case POST_POWER_SETTINGS:
                shortValue = pmtGetBiosSettings(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(Util.convertPmtToCapabilityReg(pmtCapability));
                }
                break;
			case POWER_CONTROL:
                //Get the SMS power control state
                shortValue = pmtGetSmsPowerControl(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
                break;
			case POWER_EVENT:
				break;
			case POWER_EVENT_MASK:
				break;
			case POWER_HARDWARE_ERROR:
                //Get any BMC error codes for this managed object
                shortValue = pmtGetBmcErrorValue(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case POWER_STATUS:
				break;
			case PS_INPUT_LABEL_POWER:
				break;
			case PS_INPUT_LABEL_POWER_13_16:
				break;
			case PS_INPUT_LABEL_POWER_5_8:
				break;
			case PS_INPUT_LABEL_POWER_9_12:
				break;
			case PS_INPUT_TYPE:
				break;
			case PS_INPUT_TYPE_13_16:
				break;
			case PS_INPUT_TYPE_5_8:
				break;
			case PS_INPUT_TYPE_9_12:
				break;
			case PS_INPUT_VOLTAGE:
				break;
			case PS_INPUT_VOLTAGE_13_16:
				break;
			case PS_INPUT_VOLTAGE_5_8:
				break;
			case PS_INPUT_VOLTAGE_9_12:
				break;
			case PS_METER_SUPPORTED:
				break;
			case PS_METER_SUPPORTED_13_16:
				break;
			case PS_METER_SUPPORTED_5_8:
				break;
			case PS_METER_SUPPORTED_9_12:
				break;
			case PS_OUTPUT_LABEL_POWER:
				break;
			case PS_OUTPUT_LABEL_POWER_13_16:
				break;
			case PS_OUTPUT_LABEL_POWER_5_8:
				break;
			case PS_OUTPUT_LABEL_POWER_9_12:
				break;
			case PS_PHASE:
				break;
			case PS_PHASE_13_16:
				break;
			case PS_PHASE_5_8:
				break;
			case PS_PHASE_9_12:
				break;
			case PS_PRESENT:
				break;
			case PS_PRESENT_13_16:
				break;
			case PS_PRESENT_5_8:
				break;
			case PS_PRESENT_9_12:
				break;
			case PS_REDUNDANCY:
				break;
			case RACK_MTMS:
				break;
			case SERVER_POWER_CAPABILITIES:
                //Note that we are getting just the capabilities. 
                //settings are done separately.
                //we want to strip OSPM_MANAGED (0x04) and respect the hardware capabilities only
                shortValue = getPmtModuleCapability(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    shortValue = Util.convertPmtToCapabilityReg(pmtCapability);
                    // Same stripping of the OS-managed bit 0x04 as for BMC_POWER_CAPABILITIES.
                    shortValue &= ~0x04;
                    
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case SERVER_POWER_DOWN_SUPPORT:
                shortValue = pmtGetServerPowerDownCapability(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
			case SERVER_POWER_SETTINGS:
				//Capabilities and settings specific to server 
                //Get the PMT value containing current power settings for the managed object 
                shortValue = pmtGetPowerSettings(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                pmtCapability = PmtCapability.fromPmtValue(shortValue);
                if (-1 == shortValue) 
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else 
                {
                    //change the raw pmt value into something we like for our purposes.
                    short settings = Util.convertPmtToCapabilityReg(pmtCapability);

                	// Fresh settings objects for this module's moid are filled from the register
                	// bits and then packed back into a power register by convertSettingsToPwrReg.
                	PowerCapSettings pCapSettings = new PowerCapSettings(getMoid());
                	PowerSaverSettings pSaverSettings = new PowerSaverSettings(getMoid());

                	//OSE not applicable; server power settings register doesn't include OS power setting, only the submodule registers
	                
	                if ((settings & 0x02) == 0x02)
	                {
	                	pCapSettings.setPCapState(PowerCapState.ENABLED);
	                }
	                else
	                {
	                	pCapSettings.setPCapState(PowerCapState.DISABLED);
	                }
	                
	                if ((settings & 0x08) == 0x08)
	                {
	                	pSaverSettings.setStaticPowerSaverEnabled(true);
	                }
	                else
	                {
	                	pSaverSettings.setStaticPowerSaverEnabled(false);
	                }
	                
	                // Only the capping, static and dynamic bits are copied; the OS saver flag is
	                // never set here.
	                if ((settings & 0x10) == 0x10)
	                {
	                	pSaverSettings.setDynamicPowerSaverEnabled(true);
	                }
	                else
	                {
	                	pSaverSettings.setDynamicPowerSaverEnabled(false);
	                }
                    
                    //convert the settings into the AmeRegisterValue
                    returnValue = new AmeRegisterValue(Util.convertSettingsToPwrReg(pCapSettings, pSaverSettings));
                }
				break;
			// Reports the two-byte value of pmtGetStandByPower unscaled.
			case STANDBY_POWER:
				//Retrieves the value of watts the managed objects power supply draws while in standby power
                shortValue = pmtGetStandByPower(SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId);
                if (-1 == shortValue)
                {
                    returnValue = new AmeRegisterValue(shortValue, AmeStatus.FAILED);
                }
                else
                {
                    returnValue = new AmeRegisterValue(shortValue);
                }
				break;
            default:
				
				if(_logger.isLoggable(Level.FINE))
				{
					_logger.log(Level.FINE,"Specified register was unrecognized");
				}
								
				break;
		}
		
	    return returnValue;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#setRegisterValue(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeRegister, long)
	 */
	@Override
	public AmeRegisterValue setRegisterValue(AmeHandleInfo ameHandleInfo,
			AmeRegister register, long value)
	{
		// Writes one register; only DPO_SETTINGS, PCAP and POWER_CONTROL have a write command. The
		// result starts as FAILED carrying the requested value, and is replaced with a success
		// value only when the write passed.
		AmeRegisterValue returnValue = new AmeRegisterValue(value, AmeStatus.FAILED);
        boolean success = false;
        int slotId = ameHandleInfo.getSlotNumber();
        
        switch (register)
        {
            // (short) keeps only the low 16 bits of value: 70000 becomes 4464 and 65535 becomes
            // -1. The same narrowing applies in the next two cases.
            case DPO_SETTINGS:
                //Sets the PMT DPO value specifying the DPO settings of the managed object
                success = pmtSetDynamicPowerOptimizerValue(
                        SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId, (short)value);
                break;
            // PCAP is written as given, while getRegisterValue reports the PCAP reading multiplied
            // by 10.
            case PCAP:
                //Sets the PMT value specifying the maximum power cap value for the managed object
                success = pmtSetPcapValue(
                        SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId, (short)value);
                break;
            case POWER_CONTROL:
                //Sets the SMS power control state for the managed object
                success = pmtSetSmsPowerControl(
                        SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotId, (short)value);
                break;
            // Every other register, including the listed read-only ones, falls through to the log
            // and keeps the FAILED result.
            case BIOS_POWER_CAPABILITIES:
            case SERVER_POWER_SETTINGS:
            case HARDWARE_POWER_CAPABILITIES:
            case SERVER_POWER_CAPABILITIES:
            case BMC_POWER_CAPABILITIES:
            case SERVER_POWER_DOWN_SUPPORT:
            case HUNDRED_PERCENT_CLOCK:
            case POLLING_INTERVAL:
            case PAUX_MAX:
            case PCAP_MAX:
            case PCAP_MAX_HOTPLUG:
            case PCAP_MIN:
            case PCAP_MIN_WARNING_LEVEL:
            case PCAP_SOFT_MIN:
            case HISTOGRAM:
            case CAR:
            case EHI:
            case INPUT_BUFFER:
            case DPO_CAPABILITIES:
            case RACK_MTMS:
            case POST_POWER_SETTINGS:
            case PS_METER_SUPPORTED_13_16:
            case PS_PRESENT_13_16:
            case PS_REDUNDANCY:
            case PS_METER_SUPPORTED_9_12:
            case PS_METER_SUPPORTED:
            case POWER_HARDWARE_ERROR:
            case POST_POWER_FLOOR:
            case PS_PRESENT:
            case PS_METER_SUPPORTED_5_8:
            case PS_PRESENT_9_12:
            case PS_PRESENT_5_8:
            case POWER_STATUS:
            case MAX_PS_INSTALLED:
            case STANDBY_POWER:
            default:
                if (_logger.isLoggable(Level.FINE))
                {
                    _logger.log(Level.FINE, "Unknown or un-writable register");
                }
        }
        
        if (success)
        {
            // On success the result carries the original long value, not the narrowed short that
            // was sent.
            returnValue = new AmeRegisterValue(value);
        }
            
		return returnValue;
	}

	/**
	 * Reads the blade's snapshot buffer, strips the 20 byte PMT header and
	 * returns an empty buffer if the data could not be read or is stale.
	 * */
	@Override
	public byte[] getSnapshotBuffer(CommProviderAme.AmeHandleInfo ameHandleInfo, AmeConfigData configData) {
		// Returns the snapshot data after the 20-byte header, sized by
		// configData.snapshotTotalSize, or an empty array when the read is too short or the buffer
		// tag has not changed since the last call. For new data it records the header timestamp
		// and the tag in configData, so the next call can spot a repeat.
		final String METHOD = "getSnapshotBuffer";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);

		byte[] pmtSnapshotData = new byte[0];
		byte[] snapshotBuffer = new byte[0];

		//get the slot number that the blade is in
		int slotNumber = ameHandleInfo.getSlotNumber();
		pmtSnapshotData = pmtGetSnapshotBuffer(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);

		//pmt snapshot buffer resides above the application snapshot buffer
		int totalBytes = configData.snapshotTotalSize + 20;
		
		// Twenty bytes is the header alone, whose first four bytes are the timestamp read below;
		// anything shorter counts as unreadable.
		if (pmtSnapshotData.length < 20) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Couldn't read snapshot buffer");
			}
			_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
			return new byte[0];
		}

		// read the accumulation timestamp
		long accTimeCurrMin = (pmtSnapshotData[0] & 0xFF) << 24
		| (pmtSnapshotData[1] & 0xFF) << 16
		| (pmtSnapshotData[2] & 0xFF) << 8
		| (pmtSnapshotData[3] & 0xFF) << 0;
		// Min and max start equal because only one timestamp is read; both are stored into
		// configData.
		long accTimeCurrMax = accTimeCurrMin;

		// from seconds to milliseconds
		accTimeCurrMin *= 1000;
		// The header time is in seconds and is turned into milliseconds for Date and for
		// configData: 1000 seconds becomes 1000000.
		accTimeCurrMax *= 1000;

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Blade Snapshot Timestamp = "
					+ new Date(accTimeCurrMin));
		}

		// read the snapshot buffer
		snapshotBuffer = new byte[totalBytes - 20];
		// snapshotTotalSize from configData, not the reply length, decides how many bytes follow
		// the header; extra reply bytes are left out.
		for (int i = 0; i < snapshotBuffer.length; i++) {
			snapshotBuffer[i] = pmtSnapshotData[i + 20];
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Snapshot buffer length = "+ snapshotBuffer.length);
			_logger.log(Level.INFO, "Snapshot buffer = [ "
					+ Util.byteArrayToString(snapshotBuffer) + " ]");
		}

		// get the buffer update tag from the last two bytes,
		// if the last buffer update tag is valid and the same as the current
		// one then the snapshot data is not new
		// else set the new buffer update tag
		int bufferUpdateTagCurr = (pmtSnapshotData[pmtSnapshotData.length - 2] << 8 & 0xff00)
												+ (pmtSnapshotData[pmtSnapshotData.length - 1] << 0 & 0xff);
		// The tag is the last two bytes of the whole reply, which may lie past the part copied
		// out: 0x12, 0x34 gives 0x1234.
		boolean bufferUpdateTagCurrValid = true;

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Buffer Update Tag = 0x"
					+ Integer.toHexString(bufferUpdateTagCurr).toUpperCase());
		}
		
		// A repeat of the stored tag returns an empty array and leaves configData untouched;
		// callers see it the same way as a failed read.
		if (configData.lastBufferUpdateTagValid && (configData.lastBufferUpdateTag == bufferUpdateTagCurr)) {

			// this is old snapshot data, so ignore it
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "Stale power data encountered and discarded.");
			}
			_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
			return new byte[0];
		}

		// configData is updated only for new data, so the next call compares against this
		// snapshot's tag.
		configData.lastAccTimeMin = accTimeCurrMin;
		configData.lastAccTimeMax = accTimeCurrMax;
		
		// update the buffer update tag
		configData.lastBufferUpdateTag = bufferUpdateTagCurr;
		configData.lastBufferUpdateTagValid = bufferUpdateTagCurrValid;
		
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return snapshotBuffer;
	}
    

	/**
	 * Processes the slots of a power domain and creates the
	 * AbstractDataCollections containing the power data for the power domain
	 * and its blade servers.
	 *
	 * @param commProvider
	 *            The communication provider passed on to each slot.
	 * @param bladeCenter
	 *            BladeCenter that contains the power domain to process.
	 * @param powerDomain
	 *            The power domain to process.
	 * @param aemDBService
	 *            The db service used to read the stored power domain resource.
	 * @param timeStop
	 *            The stop time of the sample period.
	 * @param modulesToAggregateForChassis
	 *            Collects the slot data to aggregate for the chassis.
	 * @return The power data for the power domain, or an empty list if the
	 *         data is not valid.
	 */
	@Override
	protected List<AbstractDataCollection> processPowerDomain(CommProviderMM commProvider, BladeCenter bladeCenter,
			BladeCenterPowerDomain powerDomain, AemDBServiceI aemDBService, int timeStop,
			PollingDataAggregatedAtChassis modulesToAggregateForChassis) {
		// Processes every slot of one power domain, queues the domain's redundancy status, label
		// power and last poll time, and builds the domain's power data. The returned list holds
		// the domain aggregate first, then one collection per blade server, or is empty when
		// aggregation is blocked.
		final String METHOD = "processPowerDomain";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		TimeComparison methodTime = new TimeComparison(_logger, "Entering processPowerDomain for power domain "+powerDomain.getDomainNumber()+" : ",
				"_BCPOLLING",Level.FINEST,Level.FINEST);
		
		List<AbstractDataCollection> powerDomainData = new ArrayList<AbstractDataCollection>();

		AbstractDataCollection powerDomainAggregatePower = new AbstractDataCollection();
		powerDomainAggregatePower.setMoid(powerDomain.getMoid());
		powerDomainAggregatePower.setTimeStart(powerDomain.getTimeLastPolled());
		if (powerDomainAggregatePower.getTimeStart() == -1) {
			powerDomainAggregatePower.setTimeStart(timeStop - 1);
		}
		powerDomainAggregatePower.setTimeStop(timeStop);
		
		// The domain aggregate is always element 0, which processBladeCenterChassis relies on when
		// it skips or reads index 0.
		powerDomainData.add(powerDomainAggregatePower);

		ACPowerData acPowerInAggregate = new ACPowerData();
		String domainName = powerDomain.getName();

		if (_logger.isLoggable(Level.INFO)) {
    		_logger.log(Level.INFO, "++ power domain name: "+domainName);
    	}
    		
		TimeComparison cmdTime = new TimeComparison(_logger, "Before getBaseResource for power domain "+powerDomain.getDomainNumber()+" : ",
				"_BCPOLLING",Level.FINEST,Level.FINEST);
		BladeCenterPowerDomain powerDomainPerformance = 
						(BladeCenterPowerDomain) aemDBService.getBaseResource(powerDomain.getMoid(), powerDomain.getType());
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("after getBaseResource for power domain "+powerDomain.getDomainNumber()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		if ( _logger.isLoggable(Level.FINEST)){
			_logger.log(Level.FINEST,"After read powerDomainPerformance = \n "+powerDomainPerformance.toString());
		}
		
		// If the domain number is missing, derive it from the domain name

		if (-1 == powerDomain.getDomainNumber()){
			// A missing number is taken from the name: exactly "Power Domain 1", ignoring case and
			// outer spaces, gives 1; any other name gives 2. Only the in-memory domain object is
			// changed.
			short theDomainNumber = -1;
			if (powerDomain.getName().trim().equalsIgnoreCase("Power Domain 1")){
				theDomainNumber = 1;
			}
			else{
				theDomainNumber = 2;
			}
			powerDomain.setDomainNumber(theDomainNumber);
		}

		// get the slots in the domain
		BladeCenterSlot[] bladeCenterSlots = powerDomain.getBladeCenterSlots();
		// minPowerModuleRating stays -1 until the first installed power module, then holds the
		// lowest label power seen; it and numPowerModules feed calculateWastedPower.
		int minPowerModuleRating = -1;
		int numPowerModules = 0;
		int wattsAvgOut = 0;
		String AvgOutputPowerDebugInfo = powerDomain.getName()+": \n";
		
		AbstractDataCollection powerDataSlot = null;
		int numberOfFanPacks = 0;
		for (int i = 0; i < bladeCenterSlots.length; i++) {
			String theMsg = "";
			BladeCenterSlot theSlot = bladeCenterSlots[i];

			if (_logger.isLoggable(Level.FINEST)) {
				theMsg = "PowerDomain name:"+domainName+" Slot Number: " + theSlot.getSlotNumber() + " Slot Name: " + theSlot.getName()
				+" slot type : "+theSlot.getSlotType().toString();
				_logger.log(Level.FINEST, theMsg);
			}
			// The running fan pack count is passed to processSlot, as in the chassis-level loop.
			if (theSlot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_FAN_PACK) {
				numberOfFanPacks++;
			}
			// process this slot for its bladecenter and power domain
			
			if ( _logger.isLoggable(Level.FINEST)){
				cmdTime.logSetStartTime("before processSlot for slot "+theSlot.getName()+" : ",
						Level.FINEST,Level.FINEST);
			}
			
			// Slots here get the real domain number, unlike the chassis-level loop, which passes
			// -1.
			powerDataSlot = processSlot(bladeCenter, theSlot, commProvider, powerDomain.getDomainNumber(),
					aemDBService, timeStop, numberOfFanPacks, modulesToAggregateForChassis);
			
			if ( _logger.isLoggable(Level.FINEST)){
				cmdTime.logSetEndTimeAndElapsedTime("after processSlot for slot "+theSlot.getName()+" : ",
						Level.FINEST,Level.FINEST);
			}
			
			if (_logger.isLoggable(Level.FINEST)) {
				if (null != powerDataSlot) {
					_logger.log(Level.FINEST, theMsg+" ADC: "+powerDataSlot.toString());
				} else {
					_logger.log(Level.FINEST, theMsg + " ADC: is null"); 
				}
			}

			if (theSlot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE) {
				// Power Supplies are no longer installed
				// keep track of the power modules to calculate
				// the label power
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "PowerDomain Name: "+domainName+": Wasn't expecting this");
				}
				// Only power module slots that hold a blade object count toward the module total
				// and the minimum rating.
				if (null != theSlot.getBlade()) {
					numPowerModules++;
					if (minPowerModuleRating < 0) {
						minPowerModuleRating = bladeCenterSlots[i].getLabelPowerIn();
					} else if (bladeCenterSlots[i].getLabelPowerIn() < minPowerModuleRating) {
						minPowerModuleRating = bladeCenterSlots[i].getLabelPowerIn();
					}
				}
			}
			// Make sure powerData has element(s)
			if (powerDataSlot == null) {
				if (_logger.isLoggable(Level.INFO)) {
				    _logger.log(Level.INFO, "PowerDomain name:"+domainName+": No slot power record for "+bladeCenterSlots[i].getName());
				}
			} else if (powerDataSlot.getSize() == 0) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "PowerDomain name:"+domainName+": ADC size = 0 for "+bladeCenterSlots[i].getName());
				}
			} else {
				// blade servers go into the domain data, other slots are only aggregated for the chassis
				if (bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER ||
						bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_FIRST_MODULE ||
						bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_SECOND_MODULE)
				{
					// Blade server data is also handed to the aggregator, which the chassis adds
					// to its list only when aggregation is allowed.
					powerDomainData.add(powerDataSlot);
					modulesToAggregateForChassis.addPowerDataForBladeServer(theSlot, powerDataSlot, aemDBService);
				} else {
					modulesToAggregateForChassis.addToNonServerSlots(powerDataSlot, theSlot);
				}
				
				// power modules are not summed into the output power
				if (theSlot.getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE)
				{
				// DC input of every slot other than a power module is summed into wattsAvgOut, the
				// fallback for the domain output.
				DCPowerDataIn dcPower = (DCPowerDataIn) powerDataSlot.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "DC Power AbstractData :"+dcPower);
				}
					if (null != dcPower) {
						// sum up the avg input power from each of its modules
						wattsAvgOut = (int)(wattsAvgOut + dcPower.getAvgPower());
						if (_logger.isLoggable(Level.FINEST)) {
							String theMsg2 = "Slot: "+theSlot.getName()+" Avg output power: "+dcPower.getAvgPower() + " running total wattsAvgOut = "+wattsAvgOut;
							_logger.log(Level.FINEST, theMsg2);
							AvgOutputPowerDebugInfo = AvgOutputPowerDebugInfo + theMsg2+"\n";
						}
					}
				}
			}
		}
		if ( _logger.isLoggable(Level.FINEST)){
			_logger.log(Level.FINEST, AvgOutputPowerDebugInfo+"\n for a total of "+wattsAvgOut);
		}
		// query the redundancy status of the domain
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetStartTime("before getting dotCommandRedundancyStatus for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		// getRedundancyStatus returns -1 when the status cannot be read; invalid values are only
		// logged.
		short dotCommandRedundancyStatus = getRedundancyStatus(powerDomain.getDomainNumber());
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("After getting dotCommandRedundancyStatus for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Chassis "+bladeCenter.getName()+" Power domain name: "+domainName+
					": redundancy status via DOT command 15.5.27 = "+dotCommandRedundancyStatus);
		}
		if (dotCommandRedundancyStatus == -1) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Chassis "+bladeCenter.getName()+" Power domain name: "+domainName+
						": Couldn't get  redundancy status");
			}
		} else if (!BladeCenterPowerDomain.isRedundancyStatusValueValid(dotCommandRedundancyStatus)) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Chassis "+bladeCenter.getName()+" Power domain name: "+domainName+
						": Invalid redundancy status of " + dotCommandRedundancyStatus);
			}
		} else if (dotCommandRedundancyStatus != powerDomain.getRedundancyStatus() ) {
			// A valid status that differs from the in-memory domain is queued through a fresh
			// object holding only the moid and the status.
			BladeCenterPowerDomain tempPowerDomain = new BladeCenterPowerDomain();
			tempPowerDomain.setMoid(powerDomainPerformance.getMoid());
			tempPowerDomain.setRedundancyStatus(dotCommandRedundancyStatus);
			PollingQueueElement.setResourceData(tempPowerDomain);
		}
		
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetStartTime("before getting overSubscriptionPolicy for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		// checkForChangeInPowerDomainOverSubScriptionPolicy receives the domain aggregate and may
		// add to it.
		checkForChangeInPowerDomainOverSubScriptionPolicy(powerDomain, powerDomainAggregatePower, 
												bladeCenter, aemDBService);
		
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("After getting overSubscriptionPolicy for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetStartTime("before getting getInputPowerForPowerDomain for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		//wattsAvgIn is AC Power -- comes from useing the singleOctetQueryType of 8
		int wattsAvgIn = getInputPowerForPowerDomain (8,powerDomain.getDomainNumber());
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("After getting getInputPowerForPowerDomain for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		// When the AC query worked its value goes in now; otherwise the AC figure is derived
		// further down from the DC output plus wasted power.
		boolean avgInputDotCommandWorked = false;
		if (-1 != wattsAvgIn) {
			avgInputDotCommandWorked = true;
			acPowerInAggregate.setAvgPower(wattsAvgIn);
			powerDomainAggregatePower.addData(acPowerInAggregate);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Power domain name: "+domainName+
						" DOT command 15.6.11.1.1 worked wattsAvgIn = "+wattsAvgIn+" for AC power in.");
			}
		}
		
		// Label output comes from getPowerDomainLoad, and label input adds calculateWastedPower
		// for that load on top of it.
		powerDomainPerformance.setLabelPowerOut(getPowerDomainLoad(powerDomain.getDomainNumber()));
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Power domain name: "+domainName+
					" about to calculate wasted label power");
		}
		int wastedLblPower = calculateWastedPower(numPowerModules, powerDomainPerformance.getLabelPowerOut(), minPowerModuleRating, bladeCenter.getBcMachineType());
		powerDomainPerformance.setLabelPowerIn(powerDomainPerformance.getLabelPowerOut() + wastedLblPower);
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Power domain name: "+domainName+
					" LabelPowerOut = "+powerDomainPerformance.getLabelPowerOut()
					+" wastedLblPower = "+wastedLblPower+" LabelPowerIn = "+powerDomainPerformance.getLabelPowerIn());
		}
		
		if (!powerDomainPerformance.getResourceCapabilities().isPowerMeteringCapable()) {
			powerDomainPerformance.getResourceCapabilities().setPowerMeteringCapable(true);
		}
		
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetStartTime("before setTimeLastPolled for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		// Last polled is set to timeStop and queued even when the method goes on to return an
		// empty list.
		powerDomainPerformance.setTimeLastPolled(timeStop);
		
		PollingQueueElement.setResourceData(powerDomainPerformance);
		
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("After setTimeLastPolled for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		// if we are unable to determine if all our modules are in sync
		// with each other we should invalidate the data by returning
		// an empty list and allowing a retry later
		if (modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis() == false)
		{
			// An empty list, not the partly filled one, drops both the domain aggregate and the
			// blade entries, so the chassis adds nothing for this domain.
			_logger.log(Level.INFO, "PowerDomain "+ domainName + ": Data not valid, returning empty list.");
			if ( _logger.isLoggable(Level.FINEST)){
				methodTime.logSetEndTimeAndElapsedTime("Exiting processPowerDomain for power domain "+powerDomain.getDomainNumber()+" : ",
						Level.FINEST,Level.FINEST);
			}
			_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
			return new ArrayList<AbstractDataCollection>();
		}

		
		DCPowerData dcPowerAggregate = new DCPowerData();
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetStartTime("before getLastDCPowerForDomainOrACForChassis for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		//DC output power of the domain, also queried with the singleOctetQueryType of 8
		int dcPowerOut = getLastDCPowerForDomainOrACForChassis(8, powerDomainPerformance.getDomainNumber());
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("After getLastDCPowerForDomainOrACForChassis for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		// The DC query with type 8 and the domain number is preferred; -1 falls back to the summed
		// slot inputs.
		boolean dcPowerOutputDotCommandWorked = false;
		if (-1 == dcPowerOut) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "DC output power for power domain DOT command failed, use sum of modules. "+
						"\nJust before setting wattsAvgOut for "+powerDomainPerformance.getName()+" wattsAvgOut = "+wattsAvgOut);
			}
			dcPowerAggregate.setAvgPower(wattsAvgOut);
		} else {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "DC output power for power domain DOT command success. "+
						"\nJust before setting dcPowerOut for "+powerDomainPerformance.getName()+" dcPowerOut = "+dcPowerOut);
			}
			dcPowerAggregate.setAvgPower(dcPowerOut);
			dcPowerOutputDotCommandWorked = true;
		}
		powerDomainAggregatePower.addData(dcPowerAggregate);
	
		if (avgInputDotCommandWorked == false) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Power domain name: "+domainName+
						" about to calculate wasted average power");
			}
			// Example: a DC output of 2000 with 150 of wasted power for that load gives an AC
			// input of 2150.
			if (dcPowerOutputDotCommandWorked){
				wattsAvgOut = dcPowerOut;
			}
	        int wastedAvgPower = calculateWastedPower(numPowerModules, wattsAvgOut, minPowerModuleRating,bladeCenter.getBcMachineType());
			wattsAvgIn = wattsAvgOut + wastedAvgPower;
			acPowerInAggregate.setAvgPower(wattsAvgIn);
			// This branch runs only when the AC query failed, so the AC data is added once, here
			// or earlier.
			powerDomainAggregatePower.addData(acPowerInAggregate);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Power domain name: "+domainName+
						" DOT command 15.6.11.1.1 failed wattsAvgIn = "+wattsAvgIn+
						" for AC power in. "+" wastedAvgPower = "+wastedAvgPower);
			}
		}
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "powerDomainData list is: "+AbstractDataCollection.toString(powerDomainData));
		}
		if ( _logger.isLoggable(Level.FINEST)){
			methodTime.logSetEndTimeAndElapsedTime("Exiting processPowerDomain for power domain "+powerDomain.getDomainNumber()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return powerDomainData;
	}
	
	/**
	 * CAR offset = 29 fixed bytes + (bins + 2) * bytesPerBin histogram bytes + 2 event bytes. With
	 * 10 bins of 2 bytes the histogram takes 24 bytes, so the field starts at 55; its length comes
	 * from AmeRegister.CAR.getSize().
	 */
	@Override
	public long getCAR (byte[] snapshot, int histogramNumBins, int histogramBytesPerBin){
		/* Get the CAR reading. 
		 * */
		long returnValue = -1;
		/* Determine total number of bytes for the histogram,
		 * including two extra bins of histogram data.*/
		int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;
		/* CAR offset past the fixed data and the histogram data. */
		int snapshotOffset = 29+totalHistogramBytes+2;
		
		/* Extract the value from the snapshot. */
		returnValue =  Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.CAR.getSize(), snapshotOffset);
				
		return returnValue;
	}

	/**
	 * The EAR_DC field sits at the fixed offset 21, right after the one-byte status register, so
	 * the histogram arguments do not affect it.
	 */
	@Override
	public long getEAR_DC (byte[] snapshot, int histogramNumBins, int histogramBytesPerBin){		
		/* Get the EAR_DC reading.
		 * */
		long returnValue = -1;
		
		/* Setup the ear dc offset. */
		int snapshotOffset = 21;
		
		/* Extract the value from the snapshot. */
		returnValue = Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.EAR_DC.getSize(), snapshotOffset);		
		
		return returnValue;
	}
	
	
	/**
	 * The status register is the first byte after the 20-byte header, at the fixed offset 20.
	 */
	@Override
	public int getPowerStatus(byte[] snapshot, int histogramNumBins, int histogramBytesPerBin){		
		/* Get the Power status
		 * */
		int returnValue = -1;
				
		/* Setup the power status offset in the snapshot. */
		int snapshotOffset = 20;

		/* Extract the value from the snapshot. */
		returnValue = (int) Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.POWER_STATUS.getSize(), 
							  snapshotOffset);		
		
		return returnValue;
	}
	
	/**
	 * The event register follows the histogram: with 10 bins of 2 bytes it starts at 29 + 24 = 53,
	 * two bytes before the CAR field getCAR reads.
	 */
	@Override
	public int getEventStatus (byte[] snapshot, int histogramNumBins, int histogramBytesPerBin){
		
		/* Get the Power event value
		 * */
		int returnValue = -1;
		
		/* Determine total number of bytes for the histogram,
		 * including two extra bins of histogram data.*/
		int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;

		/* Setup the power event offset in the snapshot, past the histogram data. */
		int snapshotOffset = 29+totalHistogramBytes;

		/* Extract the value from the snapshot. */
		returnValue = (int) Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.POWER_EVENT.getSize(), 
							   snapshotOffset);		
		
		return returnValue;
		
	}
	
	
	
	
	public short pmtGetServerPowerDownCapability(int type, int number){
		String METHOD="pmtGetServerPowerDownCapability";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);		
		short returnVal=0;
		
		byte[] dataBytes=new byte[]{(byte)number,(byte)type};
			
		byte[] responseBytes=send(DotCommandType.CMD_TYPE_READ.getInt(),"101.15.6.18",dataBytes);
		
		if(responseBytes.length==0){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO,"responseBytes.length == 0");					
			}			
			returnVal = -1;
		}else if(responseBytes[0]!=DotCommandStatus.STATUS_PASSED.getInt()){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO,"responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt(), responseBytes[0] = " + responseBytes[0]);					
				// An unsupported status adds a FINER message, written only inside the INFO check.
				if ( responseBytes[0] == DotCommandStatus.STATUS_UNSUPPORTED.getInt() ){
					_logger.log(Level.FINER,"ServerPowerDownCapability DOT command is unsupported");	
				}
			}	
			returnVal = -1;
		}else if(responseBytes.length!=3){
			if(_logger.isLoggable(Level.INFO)){
						_logger.log(Level.INFO, "responseBytes.length != 3");					
			}
			returnVal=-1;
		}else{			
			/* Big-endian 16-bit value in bytes 1 and 2. */
			returnVal=(short)((responseBytes[1]<< 8 )&(0xff00)|(responseBytes[2]&0xff));
		}	
		if(_logger.isLoggable(Level.INFO)){
			_logger.log(Level.INFO,"returnVal = ["+returnVal+"]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
		return returnVal;
	}
	
	
	/**
	 * Reads a two-byte big-endian value with "101.15.6.18.1"; getRegisterValue returns it for
	 * IPL_TIME. As with the other two-byte reads, 0xFFFF would come out as -1.
	 */
	public short pmtGetServerIplTime(int type, int number){
		String METHOD="pmtGetServerIplTime";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
		short returnVal=0;
		
		byte[] dataBytes=new byte[]{(byte)number,(byte)type};			
				
		byte[] responseBytes=send(DotCommandType.CMD_TYPE_READ.getInt(),"101.15.6.18.1",dataBytes);
		
		if(responseBytes.length==0){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO,"responseBytes.length == 0");
			}			
			returnVal = -1;
		}else if(responseBytes[0]!=DotCommandStatus.STATUS_PASSED.getInt()){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");					
			}	
			returnVal = -1;
		}else if(responseBytes.length!=3){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes.length != 3");					
			}
			returnVal=-1;
		}else{			
			returnVal=(short)((responseBytes[1]<< 8 )&(0xff00)|(responseBytes[2]&0xff));
		}	
		if(_logger.isLoggable(Level.INFO)){
			_logger.log(Level.INFO,"returnVal = ["+returnVal+"]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
		return returnVal;
	}
	
	
	public short pmtGetStandByPower(int type, int number){
		String METHOD="pmtGetStandByPower";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
		short returnVal=0;
		
		byte[] dataBytes=new byte[]{(byte)number,(byte)type};
			
		byte[] responseBytes=send(DotCommandType.CMD_TYPE_READ.getInt(),"15.6.16.5",dataBytes);
		
		if(responseBytes.length==0){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO,"responseBytes.length == 0");					
			}
			returnVal = -1;
		}else if(responseBytes[0]!=DotCommandStatus.STATUS_PASSED.getInt()){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");					
			}	
			returnVal = -1;
		}else if((responseBytes.length!=3)){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes.length != 3");					
			}
			returnVal=-1;
		}else{			
			returnVal=(short)((responseBytes[1]<< 8 )&(0xff00)|(responseBytes[2]&0xff));
		}	
		if(_logger.isLoggable(Level.INFO)){
			_logger.log(Level.INFO,"returnVal = ["+returnVal+"]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
		return returnVal;
	
	}
	
	
	/**
	 * Reads four raw bytes with "101.15.6.18.2" and returns them undecoded, or an empty array on
	 * any failure. getRegisterValue wraps whatever comes back for NUMBER_OF_POWER_CYCLES without
	 * checking it.
	 */
	public byte[] pmtGetNumberOfPowerCycleInfo(int type, int number){
		String METHOD="pmtGetNumberOfPowerCycleInfo";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
		byte[] returnValues=null;
		byte[] dataBytes=new byte[]{(byte)number,(byte)type};
			
		byte[] responseBytes=send(DotCommandType.CMD_TYPE_READ.getInt(),"101.15.6.18.2",dataBytes);
	
		if(responseBytes.length==0){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes.length == 0");					
			}			
			returnValues = new byte[0];
		}else if(responseBytes[0]!=DotCommandStatus.STATUS_PASSED.getInt()){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes[0] != ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()");					
			}	
			returnValues = new byte[0];
		}else if(responseBytes.length==5){
			/* Copy the 4 data bytes following the status byte. */
			returnValues=new byte[4];
			// Copies the four bytes that follow the status byte; the success path returns before
			// the final log.
			for(int i=0;i<returnValues.length;i++){
				returnValues[i]=responseBytes[i+1];
			}
			_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);	
			return returnValues;
		}else{
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "responseBytes.length != 5");					
			}		
			returnValues = new byte[0];
		}
		if(_logger.isLoggable(Level.INFO)){
			_logger.log(Level.INFO, "returnValues = ["+Util.byteArrayToString(returnValues)+"]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
		return returnValues;
	}
}
