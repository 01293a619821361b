package com.ibm.aem.polling.bladecenter;

import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.PowerManagerI;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
		"\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class PmtManagementModule extends ManagementModule {

	private static final Logger _logger = Logger
			.getLogger("com.ibm.aem.polling");

	/**
	 * Returns the decoded input power for the given domain, or -1 if the read fails or the payload
	 * does not have the expected shape. Callers must check for -1 before using the value as a
	 * reading.
	 */
	public int getInputPowerForPowerDomain(int type, int number) {

		final String METHOD = "getInputPowerForPowerDomain";

		_logger.entering(PmtManagementModule.class.getName(),
				"getInputPowerForPowerDomain");

		int returnTime = 0;
		int returnValue = 0;

		byte[] responseBytes = this.pmtGetInputACPowerForPowerDomain(type,
				number);

		// An empty array means the read failed in pmtGetInputACPowerForPowerDomain. Any length
		// other than 6 cannot be decoded as time plus power, so both cases return -1.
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

			returnTime = (int) 0;
			// Bytes 0..3 form a big-endian 32-bit time value; each byte is masked after the shift
			// so that sign extension from a negative Java byte cannot set the higher bits. For
			// example, bytes 00 00 01 2C give 300. The time is only logged, never returned.
			returnTime |= (responseBytes[0] << 24) & 0xFF000000;
			returnTime |= (responseBytes[1] << 16) & 0x00FF0000;
			returnTime |= (responseBytes[2] << 8) & 0x0000FF00;
			returnTime |= (responseBytes[3] << 0) & 0x000000FF;

			// power value

			returnValue = (int) 0;
			// Bytes 4..5 form an unsigned big-endian 16-bit power value in the range 0..65535. For
			// example, bytes 01 F4 give 500. Because the range cannot go negative, -1 stays free
			// to signal failure.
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
	 * Reads the input power trend value for a power domain. On success it returns the 6 payload
	 * bytes that follow the status byte. In every failure case it returns an empty array, never
	 * null, so callers can test the length alone.
	 */
	public byte[] pmtGetInputACPowerForPowerDomain(int type, int number) {

		final String METHOD = "pmtGetInputACPowerForPowerDomain";

		_logger.entering(PmtManagementModule.class.getName(),
				"pmtGetInputACPowerForPowerDomain");

		byte[] returnValues = null;
		// The request payload is number first, then type. Each is cut to its low 8 bits, so a
		// value above 255 wraps around: 257 is sent as 1.
		byte[] dataBytes = new byte[2];
		dataBytes[0] = (byte) number;
		dataBytes[1] = (byte) type;
		byte[] responseBytes = null;

		responseBytes = send(DotCommandType.CMD_TYPE_READ.getInt(), "15.6.11.1.1",
				dataBytes);

		// The length is checked first so that reading responseBytes[0] cannot throw on an empty
		// reply. The status byte is checked before the length, so a failed command is logged as a
		// status failure even if its size is also wrong.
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
	 * Reads the maximum domain chassis power. The result has the same shape as
	 * pmtGetInputACPowerForPowerDomain: either 6 payload bytes or an empty array.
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
			// The success path returns early, so the returnValues log line below runs only for
			// failures.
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
	 * Returns a 16-bit big-endian value taken from the two payload bytes, or -1 on failure. The
	 * value is cast to short, so a payload of 0x8000 or above also comes out negative. For
	 * example, FF FF reads as -1, which cannot be told apart from a failure.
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
			// Byte 1 is the high byte and byte 2 is the low byte. For example, 0x0B 0xB8 gives
			// 3000.
			returnVal = (short)(((responseBytes[1] << 8) & 0xFF00) | (responseBytes[2] & 0x00FF));
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "returnVal = [" + returnVal + "]");
		}

		_logger.exiting(PmtManagementModule.class.getName(),
				"pmtGetNominalCPUSpeed");
		return returnVal;
	}
	
	/**
	 * The reply carries a single unsigned payload byte, so on success the result is 0..255. Any
	 * negative result therefore means failure.
	 */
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
	
	/**
	 * Uses the same two-byte big-endian decoding and the same -1 failure rule as
	 * pmtGetNominalCPUSpeed.
	 */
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
	
	/**
	 * Uses the same two-byte big-endian decoding and the same -1 failure rule as
	 * pmtGetNominalCPUSpeed.
	 */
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
	
	/**
	 * Uses the same two-byte big-endian decoding and the same -1 failure rule as
	 * pmtGetNominalCPUSpeed.
	 */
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
	
	/**
	 * Uses the same two-byte big-endian decoding and the same -1 failure rule as
	 * pmtGetNominalCPUSpeed.
	 */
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
	
	/**
	 * The reply carries a single unsigned payload byte, so on success the result is 0..255. Any
	 * negative result means failure.
	 */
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
	
	
	/**
	 * Uses the same two-byte big-endian decoding and the same -1 failure rule as
	 * pmtGetNominalCPUSpeed.
	 */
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
  	  // With no handles there is no slot to address, so the method fails before reading the
  	  // settings. ameHandles must not be null; a null array throws here.
  	  if (ameHandles.length < 1) {
  	    if (_logger.isLoggable(Level.WARNING)) {
  	    	_logger.log(Level.WARNING, "No target AME handles were specified for setting the power cap value");
  	    }
  	    return PowerManagerI.CmdStatus.FAILURE;   	  
  	  }
  	  
  	  // The cap is cast to short when it is sent. A value above 32767 wraps around: 40000 becomes
  	  // -25536.
  	  int pCapValue = pCapSettings.getPCap();
  	  // Only the base slot number of the first handle is used for the whole multiwide blade.
  	  int slotNumber = ameHandles[0].getBaseSlotNumber();
  	  boolean success = this.pmtSetPcapValueMultiWide(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber, (short) pCapValue);
  	  
  	  // A failure to send is reported as FIRMWARE_CMD_FAILED, not FAILURE. FAILURE is kept for bad
  	  // input caught before anything is sent.
  	  return (success ? PowerManagerI.CmdStatus.SUCCESS :  PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
  	}

	
}
