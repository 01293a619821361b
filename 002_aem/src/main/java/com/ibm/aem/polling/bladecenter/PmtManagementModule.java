package com.ibm.aem.polling.bladecenter;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.comm.dotcommand.DotCmdBase;
import java.util.logging.Level;
import java.util.logging.Logger;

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
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	private static final String CLASSNAME = PmtManagementModule.class.getName();

	/**
	 * Field widths in bytes for the version 2 snapshot layout; nothing in this class reads them.
	 */
	static final int AME_SNAPSHOT_SIZE_VER2_TIME = 4;
	static final int AME_SNAPSHOT_SIZE_VER2_UUID = 16;
	static final int AME_SNAPSHOT_SIZE_VER2_STATUS_REGISTER = 1;
	static final int AME_SNAPSHOT_SIZE_VER2_EAR_DC = 8;
	static final int AME_SNAPSHOT_SIZE_VER2_EVENT_REGISTER = 2;
	static final int AME_SNAPSHOT_SIZE_VER2_CAR = 4;
	
	public PmtManagementModule(long moid, DotCmdBase dotCmdBase) {
		super(moid, dotCmdBase);
	}
	
	@Override
	public ManagementModuleType getType() { return ManagementModuleType.PMT_ManagementModule; }

	@Override
	public PmtSupportType getPmtSupport() { return PmtSupportType.PXE_SUPPORT_VER2; }
	
	/**
	 * Returns the unsigned capability byte from the reply, or -1 when there is no reply, the
	 * status is not passed, or the reply is not exactly status plus one byte.
	 */
	public short pmtGetBmcCapabilities(int type, int number) {
		Logger logger = _logger;
		String METHOD = "pmtGetBmcCapabilities";
		logger.entering(CLASSNAME, METHOD);

		// Set up the payload
		byte dataBytes[] = new byte[2];
		// Every request payload puts the number first and the type second, reversing the order of
		// the method parameters.
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		short returnVal = 0;
		
		// Send the request, get the response
		final byte[] responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.1.1", dataBytes);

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
			// Masking with 0xff keeps the reply byte unsigned, so results run from 0 to 255 and -1
			// stays free to signal failure.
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

	/**
	 * Unlike the one-byte reads above, this expects status plus two data bytes.
	 */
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
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 3");
			returnVal = -1;					
		} else {
			// Two reply bytes are joined big-endian, then narrowed to short, so a high byte of
			// 0x80 or more gives a negative value; for example 0xFF 0xFF yields -1, the same as
			// the failure result.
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
			// Same big-endian join as the capabilities read, with the same clash: a stored setting
			// of 0xFFFF reads back as -1 and looks like a failed request.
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
		// The value is sent high byte first, mirroring how the read of the same command path
		// decodes it; 0x0102 goes out as 0x01, 0x02.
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
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes[0] = " + responseBytes[0]);
			returnVal = false;				
		} else {
			returnVal = true;
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	/**
	 * Returns -1 on any failure, so callers cannot tell a failed read from a count that decodes to
	 * -1.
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
			// The four reply bytes after the status form a signed big-endian int; each is masked
			// so sign extension of a byte cannot spill into the upper bits. A count of 0xFFFFFFFF
			// reads back as -1, the same as the failure result.
			returnVal = (int) ( (responseBytes[1] << 24 & 0xff000000) | 
								(responseBytes[2] << 16 & 0x00ff0000) | 
								(responseBytes[3] << 8  & 0x0000ff00) | 
								(responseBytes[4] << 0  & 0x000000ff));
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	public byte[] pmtGetPtrendData(int type, int number, int time) {
		Logger logger = _logger;
		String METHOD = "pmtGetPtrendData";
		logger.entering(CLASSNAME, METHOD);

		// The method never returns null: every failure path replaces this with a zero-length
		// array, which callers can tell apart from data only by its length.
		byte[] returnValues = null;
		
		// Set up the payload
		byte dataBytes[] = new byte[6];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		// The time is sent as a 4-byte big-endian value after the number and type bytes, making a
		// 6-byte payload.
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
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length < 5");
			returnValues = new byte[0];					
		} else {
			// The count is read as a signed big-endian int before the length check; a negative or
			// very large count gives an expected length that never matches, so the method returns
			// an empty array rather than overflowing the copy.
			int numEntries = (int) ( (responseBytes[1] << 24 & 0xff000000) | 
									 (responseBytes[2] << 16 & 0x00ff0000) | 
									 (responseBytes[3] << 8  & 0x0000ff00) | 
									 (responseBytes[4] << 0  & 0x000000ff));
			// Each power trend entry is 16 bytes
			if (responseBytes.length != 5 + numEntries * 16) {
				if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "responseBytes.length != 5 + numEntries * InterfaceConstants.PMT_SIZEOF_POWER_TREND_VAL");
				returnValues = new byte[0];					
			} else {
				returnValues = new byte[numEntries * 16];
				for (int i = 0; i < returnValues.length; i++) {
					returnValues[i] = responseBytes[5 + i];
				}
				// This early return skips the hex dump at the end, so a successful trend read is
				// never logged byte by byte; only the failure paths log their empty result.
				logger.exiting(CLASSNAME, METHOD); return returnValues;
			}
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnValues = [" + Util.byteArrayToString(returnValues) + "]");
		logger.exiting(CLASSNAME, METHOD); return returnValues;
	}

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
			// Decoded the same way as the trend entry count, so an interval of 0xFFFFFFFF cannot
			// be told apart from a failed read.
			returnVal = (int) ( (responseBytes[1] << 24 & 0xff000000) | 
								(responseBytes[2] << 16 & 0x00ff0000) | 
								(responseBytes[3] << 8  & 0x0000ff00) | 
								(responseBytes[4] << 0  & 0x000000ff));
		}
		if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		logger.exiting(CLASSNAME, METHOD); return returnVal;
	}

	/**
	 * Returns true once the module reports a passed status; the reply is not checked beyond its
	 * first byte.
	 */
	public boolean pmtSetPtrendInterval(int interval) {
		Logger logger = _logger;
		String METHOD = "pmtSetPtrendInterval";
		logger.entering(CLASSNAME, METHOD);

		boolean returnVal = false;
		
		// Set up the payload
		byte dataBytes[] = new byte[4];
		// The interval goes out big-endian, in the same byte order the read decodes; 60 is sent as
		// 0x00, 0x00, 0x00, 0x3C.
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
}
