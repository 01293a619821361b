package com.ibm.aem.polling.bladecenter;

import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
  * Methods that read and write power-management trend, snapshot, configuration, thermal and
  * power-cap values through the management command interface.
 */
@Copyright(
	      "\n\n" +
              "Licensed Materials - Property of Sample Vendor\n\n" +
	      "(C) Copyright Sample Vendor Corp. 2008, 2012 All Rights Reserved.\n\n" +
	      "US Government Users Restricted Rights - Use, duplication or\n" +
	      "disclosure restricted by GSA ADP Schedule Contract with\n" +
	      "Sample Vendor Corp.\n\n\n"
    )
public class PmtManagementModule extends ManagementModule {

	private final static Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	
	/**
	 * Get the most recent power trend value for a specific system.
	 *
	 * @param systemType the type of the system
	 * @param systemIndex the index of the system
	 *
	 * @return byte[] the most recent trend record for a specific system.
	 */  
	public byte[] pmtGetLastPtrendData(int systemType, int systemIndex) {
		final String METHOD = "pmtGetLastPtrendData";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		byte[] dataBytes = new byte[2];

		// Every request starts with the index and then the type, each cut to its low 8 bits, so
		// values outside 0 to 255 wrap without warning.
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
			// Every failure path gives an empty array, never null, so callers check the length
			// alone.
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
			returnValues = new byte[responseBytes.length - 1];
			for (int i=0; i < returnValues.length; i++) {
				returnValues[i] = responseBytes[1 + i];	//first byte=Unit completion status
			}

			// A successful read returns here so the final log line, which prints the result, runs
			// only on failure.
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
				_logger.log(Level.INFO, "responseBytes = [" + Util.byteArrayToString(responseBytes) + "]");
			}
			returnValues = new byte[0];
		} else {
			returnValues = new byte[responseBytes.length - 1];
			for (int i = 0; i < returnValues.length; i++) {
				returnValues[i] = responseBytes[1 + i]; // first byte=Unit completion status
			}

			// Success returns early, as in the snapshot read, so the final log line runs only when
			// the read failed.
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
			// -1 marks failure, but a stored cap of 0xFFFF also decodes to -1.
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
			// The two response bytes form a big-endian unsigned 16-bit value; masking the high
			// byte keeps a negative byte from sign-extending, e.g. 0x01,0xF4 gives 500. The cast
			// to short makes results of 0x8000 and above negative, so a cap of 0xFFFF reads back
			// as -1, the same as the failure value.
			returnVal = (short)(((responseBytes[1] << 8) & 0x0000ff00) |
			                    (responseBytes[2] & 0xff));
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO,
			            "returnVal = [" + returnVal + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnVal;
	} // end of subclass method for getting PCAP value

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
		final String METHOD = "pmtSetPcapValue";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		boolean returnVal = false;
		byte[] dataBytes = new byte[4];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;
		// The cap is sent big-endian, the same byte order the read command returns; a negative
		// short is sent as its two's complement bytes.
		dataBytes[2] = (byte) ((pCap >> 8) & 0x0ff); // pCap (short), high byte first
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
	} // end of subclass method for setting PCAP value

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
		// The frame is the same as the single cap write; only the command path differs.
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
		final String METHOD = "pmtSetPowerSaverValue";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		boolean returnVal = false;
		byte[] dataBytes = new byte[2];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;
		byte[] responseBytes = null;
		// The register is read first so the write below can keep its current low field and be
		// skipped when nothing would change.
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
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "responseBytes.length != 2");
			}
			returnVal = false;
		} else {
			/**
			 * See if we need to do a write.
			 */
			byte registerToSet = responseBytes[1];
			// The low three bits hold the static power saver setting and bit 3 (0x08) the dynamic
			// setting; bits above 3 are dropped, so any value in them is cleared by the rewrite
			// below.
			byte lower3 = (byte) (registerToSet & 0x07);
			byte bit4   = (byte) (registerToSet & 0x08);

			/**
			 * Adjust the static power saver part of the register to the requested setting.
			 */
			if (lower3 >= 3 && pSaverSettings.isStaticPowerSaverEnabled() == false) {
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

			registerToSet = (byte)(lower3 | bit4);
			
			// The write is sent only when the register would change, so when it already matches
			// the settings the method returns false even though nothing failed.
			if (registerToSet != responseBytes[1]) { // then have to do write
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
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnVal;
	} // end of subclass method for enabling power saver

	/**
	 * This method is used to get most recent blade/PD thermal trend values for a single bay/PD
	 *
	 * @param systemType the type of the system
	 * @param systemIndex specific index
	 *
	 * @return byte[] the most recent trend record for thermal values
	 */  
	public byte[] pmtGetThermalData(int systemType, int systemIndex) {
		final String METHOD = "pmtGetThermalData";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		byte[] dataBytes = new byte[3];

		dataBytes[0] = (byte) systemIndex;
		dataBytes[1] = (byte) systemType;
		// The third request byte is always zero here.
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
		final String METHOD = "getLastPowerSampleTime";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		byte[] responseBytes = null;
		int returnTime = 0;

		// Both methods below read the same simple trend record, so a single reading of time and
		// power needs two separate commands whose records may differ.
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
			// The first four payload bytes are a big-endian 32-bit sample time; each mask drops
			// the sign extension of the shifted byte, e.g. 00 00 01 2C gives 300. A time of
			// 0x80000000 or more comes out negative, and 0xFFFFFFFF cannot be told apart from the
			// -1 failure value.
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
			// Payload bytes 4 and 5 hold the power reading as a big-endian unsigned 16-bit value,
			// so the result is always 0 to 65535 on success, e.g. 0x03,0x20 gives 800.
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
	
}
