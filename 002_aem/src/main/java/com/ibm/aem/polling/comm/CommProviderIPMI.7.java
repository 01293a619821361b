package com.ibm.aem.polling.comm;

import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.amepowermeter.AmeVersion3;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")

public abstract class CommProviderIPMI extends CommProviderAme {
	/** Logger for this class */
	protected static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	
	
	
	/**
	 * Retrieves element configuration for this device, from an AME version 3
	 * hardware or software device. The information is stored in the
	 * configuration data.
	 * @param ameHandle
	 *            Information about a registered AME module.
	 * @param configData
	 *            Configuration data for further parsing and storage.
	 * @return status of the operation
	 */
	private AmeStatus getElementsConfigAMEVerThree(AmeHandleInfo ameHandle, AmeVersion3 configData) {
		final String METHOD = "getElementsConfigAMEVerThree";
				
		_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

		String name = getName();
		// The version 2/3 elements are read first. The EHI and CAR reads below run only if that
		// step succeeded.
		AmeStatus retVal = getElementsConfigAMEVerTwoThree(ameHandle, configData);
		if (retVal == AmeStatus.SUCCESS) {
			// get the inlet temp scope from the EHI element.

			final byte[] config = ameReadElementConfiguration(ameHandle.getHandle(), AmeConfigData.AmeElement.EHI.getElementID());
			// The EHI reply must be exactly six bytes; bytes 3 and 4 hold the inlet and EHI
			// levels. Any other length fails the whole method.
			if (config.length != 6) {
				retVal = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Couldn't get EHI config for managed object. for " + name);
				}
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Expected -> EHI Element Configuration");
					_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config) + "]" + " for " + name);
				}

			} else {

				/* now get the scope of the inlet temp and ehi */

				final int inletTemperatureLevel = config[3] & 0xff;
				final int ehiLevel = config[4] & 0xff;

				// Inlet Temperature Scope
				if (0xff == inletTemperatureLevel) {
					configData.setInletTempScope(AmeVersion3.Scope.SYSTEM);
				} else {
					configData.setInletTempScope(AmeVersion3.Scope.SYSTEM);
				}

				// EHI Scope
				if (1 == ehiLevel) {
					configData.setEhiTempScope(AmeVersion3.Scope.NODE);
				} else if (0xff == ehiLevel) {
					configData.setEhiTempScope(AmeVersion3.Scope.SYSTEM);
				}

				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "inletTempScope = " + configData.getInletTempScope() + " for " + name);
					_logger.log(Level.INFO, "EHI temp scope     = " + configData.getEhiTempScope() + " for " + name);
				}
			}

		}

		/* Retrieve CAR's scope */
		if (retVal == AmeStatus.SUCCESS) {

			final byte[] config = ameReadElementConfiguration(ameHandle.getHandle(), AmeConfigData.AmeElement.CAR.getElementID());
			// The CAR reply must also be six bytes, and its level is in byte 5.
			if (config.length != 6) {
				retVal = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Couldn't get CAR config for managed object.");
				}
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Expected -> CAR Element Configuration");
					_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config) + "]" + " for " + name);
				}

			} else {
				final int carLevel = config[5] & 0xff;

				// As with EHI, values other than 0xff and 1 leave the CAR scope unchanged.
				if (0xff == carLevel) {
					configData.setCarScope(AmeVersion3.Scope.SYSTEM);
				} else if (1 == carLevel) {
					configData.setCarScope(AmeVersion3.Scope.NODE);
				}

				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "CAR level Scope = " + configData.getCarScope() + " for " + name);
				}
			}
		}

		// check if the system is a multi-node system
		configData.checkIfIsMultiNodeSystem();

		_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		return retVal;
	}
	
	
	/**
	 * Retrieves element configuration for this device, from an AME version 2
	 * or 3 hardware or software device. The information is stored in the
	 * configuration data.
	 * @param ameHandle
	 *            Information about a registered AME module.
	 * @param configData
	 *            Configuration data for further parsing and storage.
	 * @return status of the operation
	 */
	private AmeStatus getElementsConfigAMEVerTwoThree(AmeHandleInfo ameHandle, 
	                                          AmeConfigData configData) {
		// Each element is read only if all earlier reads succeeded, in the order EAR, histogram,
		// snapshot, power meter. The first failure stops the sequence, and fields parsed before it
		// stay stored in configData.
		final String METHOD = "getElementsConfigAMEVerTwoThree";

		_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		AmeStatus status = AmeStatus.SUCCESS;

		String name = getName();
		// Get the energy accumulator config data
		byte[] config = ameReadElementConfiguration(ameHandle.getHandle(),
				AmeConfigData.AmeElement.EAR.getElementID());

		// The EAR reply must be exactly four bytes: a two-byte interval followed by the DC and AC
		// accuracy bytes.
		if (config.length != 4) {
			status = AmeStatus.FAILED;
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Couldn't get EAR config for managed object for "+ name );
			}

			if (_logger.isLoggable(Level.FINER)) {
				_logger
						.log(Level.FINER,
								"Expected -> update interval [0:1], DC accuracy [2], AC accuracy [3]");
				_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config)
						+ "] for " + name);
			}

		} else {
			// update interval is 2 bytes, big-endian
			configData.earUpdateInterval = ((config[0] << 8) & 0xff00)
					| (config[1] & 0x00ff);

			// accuracy is 1 byte
			configData.earAccuracyDC = config[2] & 0xff;

			// accuracy is 1 byte
			configData.earAccuracy = config[3] & 0xff;

			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "EAR update interval = "
						+ configData.earUpdateInterval + " for " + name);

				_logger.log(Level.INFO, "EAR accuracy DC     = "
						+ configData.earAccuracyDC + " for " + name);
				_logger.log(Level.INFO, "EAR accuracy AC     = "
						+ configData.earAccuracy + " for " + name);
			}
		}

		// Get the power histogram data
		if (status == AmeStatus.SUCCESS) {
			config = ameReadElementConfiguration(ameHandle.getHandle(),
					AmeConfigData.AmeElement.POWER_HISTOGRAM.getElementID());
			// The histogram reply must be exactly eight bytes. The two-byte start value and update
			// interval come first, then four single-byte fields.
			if (config.length != 8) {
				status = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Couldn't get histogram config for managed object for " + name);
				}

				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(
									Level.FINER,
									"Expected -> start value [0:1], update interval [2:3], number of bins [4], bin range [5], bytes per bin [6], accuracy [7]");
					_logger.log(Level.FINER, "Received -> ["
							+ Util.byteArrayToString(config) + "]"
							+ " for " + name);
				}
			} else {
				// start value is 2 bytes, big-endian
				configData.histogramStartValue = ((config[0] << 8) & 0xff00)
						| (config[1] & 0x00ff);

				// update interval is 2 bytes, big-endian
				configData.histogramUpdateInterval = ((config[2] << 8) & 0xff00)
						| (config[3] & 0x00ff);

				// number of bins is 1 byte
				configData.histogramNumBins = config[4] & 0xff;

				// bin range is 1 byte
				configData.histogramBinRange = config[5] & 0xff;

				// bytes per bin is 1 byte
				configData.histogramBytesPerBin = config[6] & 0xff;

				// accuracy is 1 byte
				configData.histogramAccuracy = config[7] & 0xff;

				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram start value     = "
							+ configData.histogramStartValue + " for " + name);
					_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram update interval = "
							+ configData.histogramUpdateInterval + " for " + name);
						_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram number bins     = "
							+ configData.histogramNumBins + " for " + name);
						_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram bin range       = "
							+ configData.histogramBinRange + " for " + name);
						_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram bytes per bin   = "
							+ configData.histogramBytesPerBin + " for " + name);
						_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram accuracy        = "
							+ configData.histogramAccuracy + " for " + name);
				}
			}
		}

		// Get snapshot buffer data
		if (status == AmeStatus.SUCCESS) {
			config = ameReadElementConfiguration(ameHandle.getHandle(),
					AmeConfigData.AmeElement.SNAPSHOT_BUFFER.getElementID());
			// The snapshot reply must be exactly six bytes, made of three big-endian two-byte
			// fields.
			if (config.length != 6) {
				status = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING,
							"Couldn't get snapshot config for managed object for " + name);
				}

				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(
									Level.FINER,
									"Expected -> buffer size [0:1], copy interval [2:3], total size [4:5]");
					_logger.log(Level.FINER, "Received -> ["
							+ Util.byteArrayToString(config) + "]"
							+ " for " + name);
				}
			} else {
				// buffer size is 2 bytes, big-endian
				configData.snapshotBufferSize = ((config[0] << 8) & 0xff00)
						| (config[1] & 0x00ff);

				// copy interval is 2 bytes, big-endian
				configData.snapshotCopyInterval = ((config[2] << 8) & 0xff00)
						| (config[3] & 0x00ff);

				// total size is 2 bytes, big-endian
				configData.snapshotTotalSize = ((config[4] << 8) & 0xff00)
						| (config[5] & 0x00ff);

				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Snapshot buffer size   = "
							+ configData.snapshotBufferSize + " for " + name);
					_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Snapshot copy interval = "
							+ configData.snapshotCopyInterval + " for " + name);
					_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Snapshot total size    = "
							+ configData.snapshotTotalSize + " for " + name);
				}
			}
		}

		// The power meter step is reached only when all three earlier elements parsed.
		if (status == AmeStatus.SUCCESS) {
			status = getPowerMeterConfigAMEVerTwoThree(ameHandle, configData);
		}

		_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		return status;
	}
	

	/**
	 * Retrieve power meter configuration.
	 * @param ameHandle Information about a registered AME module.
	 * @param configData
	 *            Configuration data for further parsing and storage.
	 * @return status of the operation
	 */
	private AmeStatus getPowerMeterConfigAMEVerTwoThree(AmeHandleInfo ameHandle,
			AmeConfigData configData) {

		final String METHOD = "getPowerMeterConfigAMEVerTwoThree";
		
		_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		AmeStatus status = AmeStatus.SUCCESS;
		
		// This stays null when the version branches skip the POWER_METER read; it is only used
		// after a read assigns it.
		byte[] config = null;
		String name = getName();
		
		// define if AME has input power meter
		boolean hasInputPowerMeter = false;
		// The minor version decides the path. INPUT_POWER_METER sets the flag without asking the
		// device. OS_BRIDGE clears it. Only the later branch reads the POWER_METER element, and a
		// minor version that matches none of these on a non-version-3 device leaves the flag
		// false.
		if (ameHandle.getMinVersion() == InterfaceConstants.AmeFirmwareMinorVersion.INPUT_POWER_METER.getInt()) {
			hasInputPowerMeter = true;
		} else if (ameHandle.getMinVersion() == InterfaceConstants.AmeFirmwareMinorVersion.OS_BRIDGE.getInt()) {
			hasInputPowerMeter = false;
		} else if ((ameHandle.getMinVersion() >= InterfaceConstants.AmeFirmwareMinorVersion.DYNAMIC_POWER_SAVE.getInt()) 
				|| (ameHandle.getMajVersion() == 3)) {
			// verify that device has input power meter
			config = ameReadElementConfiguration(ameHandle.getHandle(),
					AmeConfigData.AmeElement.POWER_METER.getElementID());
			
			// On a wrong length the flag stays false, so the input buffer is not read and FAILED
			// is returned.
			if (config.length != 2) {
				status = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Couldn't get power meter config for managed object for " + name);
				}

				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Expected -> output meter type [0], input meter type[1]");
					_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config) + "]" + " for " + name);
				}
			} else {
				// Whether the input meter exists is taken from the parsed two-byte reply, not from
				// the firmware version.
				hasInputPowerMeter = configData.parsePowerMeterConfig(config);
			}
		} 
		
		// This block runs whenever the flag is set, including the INPUT_POWER_METER case where no
		// POWER_METER element was read.
		if (hasInputPowerMeter) {
			// Get the input buffer data
			config = ameReadElementConfiguration(ameHandle.getHandle(),
					AmeConfigData.AmeElement.INPUT_BUFFER.getElementID());
			// A failure here overrides an earlier SUCCESS; when the flag is false, status is
			// returned unchanged.
			if (config.length != 8) {
				status = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING,
							"Couldn't get input buffer config for managed object for " + name);
				}

				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(
									Level.FINER,
									"Expected -> update interval [0], num PS [1], buffer size per PS [2], " +
									"seq num bytes [3], avg input bytes [4], peak input bytes [5], avg input acc [6], peak input acc [7]");
					_logger.log(Level.FINER, "Received -> ["
							+ Util.byteArrayToString(config) + "]"
							+ " for " + name);
				}
			} else {
				// update interval is 1 byte
				configData.inputBufferUpdateInterval = config[0] & 0xff;
				// number PS supported is 1 byte
				configData.inputBufferNumPSSupported = config[1] & 0xff;
				// buffer size per PS is 1 byte
				configData.inputBufferSizePerPS = config[2] & 0xff;
				// bytes for seq num is 1 byte
				configData.inputBufferBytesForSeqNum = config[3] & 0xff;
				// bytes for average is 1 byte
				configData.inputBufferBytesForAvg = config[4] & 0xff;
				// bytes for peak is 1 byte
				configData.inputBufferBytesForPeak = config[5] & 0xff;
				// average accuracy is 1 byte
				configData.inputBufferAvgAccuracy = config[6] & 0xff;
				// peak accuracy is 1 byte
				configData.inputBufferPeakAccuracy = config[7] & 0xff;

				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "Input buffer update interval        = "
							+ configData.inputBufferUpdateInterval + " for " + name);
					_logger.log(Level.FINE, "Input buffer number PS supported    = "
							+ configData.inputBufferNumPSSupported + " for " + name);
					_logger.log(Level.FINE, "Input buffer size per PS            = "
							+ configData.inputBufferSizePerPS + " for " + name);
					_logger.log(Level.FINE, "Input buffer bytes for seq number   = "
							+ configData.inputBufferBytesForSeqNum + " for " + name);
					_logger.log(Level.FINE, "Input buffer bytes for average      = "
							+ configData.inputBufferBytesForAvg + " for " + name);
					_logger.log(Level.FINE, "Input buffer bytes for peak         = "
							+ configData.inputBufferBytesForPeak + " for " + name);
					_logger.log(Level.FINE, "Input buffer average accuracy       = "
							+ configData.inputBufferAvgAccuracy + " for " + name);
					_logger.log(Level.FINE, "Input buffer peak accuracy          = "
							+ configData.inputBufferPeakAccuracy + " for " + name);
				}
			}
		} 

		_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		return status;
	}
}
