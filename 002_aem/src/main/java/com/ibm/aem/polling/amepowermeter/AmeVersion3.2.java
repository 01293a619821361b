package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo;
import com.ibm.aem.polling.comm.CommProviderAme.AmeRegisterValue;
import com.ibm.aem.polling.comm.CommProviderAme.AmeStatus;
import com.ibm.aem.polling.comm.CommProviderIPMI;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n" +
		"(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Corp.\n\n\n")

public class AmeVersion3 extends AmeConfigData {

	// true if this is a multi-node system
	private boolean multiNodeSystem = false;
	// the last system HW error status
	private short lastSystemHwError = 0;

	// Type of the server, used to decide how to handle some cases
	private enum SystemType { UNKNOWN, HV, MR, HE, IH };
	
	
	public enum Scope { NONE, NODE, SYSTEM };
	
	@Override
	public AmeStatus processAmeConfigData(CommProviderAme commAme, Server emrServer,
											AmeHandleInfo ameHandle, List<EventData> events) {
		final String METHOD = "processAmeConfigData";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

		boolean previousSPIComplete = lastSPIComplete;
		boolean isAMEv3_IH_server = false;		// true if this is an IH server
		boolean isAMEv3_HE_server = false;		// true if this is an HE server
		boolean failedGetConfigData = false;	// true if we failed to read the config data
		boolean currentSPIComplete = true;		// false if the Server Power Inventory isn't complete
		AmeStatus configStatus = AmeStatus.SUCCESS;

		// We need the current power state, the power capping and power saver
		// settings, and the element config data of this class (AmeConfigData).
		int powerState = commAme.getPowerState();
		ServerCapabilities capabilities = (ServerCapabilities)emrServer.getResourceCapabilities();
		PowerCapSettings pCapSettings = emrServer.getPowerCapSettings();
		PowerSaverSettings pSaverSettings = emrServer.getPowerSaverSettings();
		Location locationInfo = emrServer.getLocation();
		String name = emrServer.getName();

		// Set up to get various pieces of data that we will use.  Set them all to
		// -1 except for hwError and snapshotPolling, which are 0.
		int pAuxMax = -1;
		short nominalCPUSpeed = -1;
		int labelPower = -1;
		int altitude = -1;
		int standbyPower = -1;
		boolean standbyPowerIsOutputPower = true;
		int iplTime = -1;
		int procPowerCycleLimit = -1;
		int procPowerCycleCount = -1;
		short hwError = 0;
		int powerCycleInfo[];
		short snapshotPolling = 0;
		AmeRegisterValue returnRegister;			// return register value

		// Get the power capping enabled/disabled setting.
		AmeStatus returnStatus = commAme.getPowerLevelInfo(ameHandle, capabilities,
												pCapSettings, pSaverSettings);
		// The IPMI unsupported state is treated like an incomplete Server Power Inventory, not as
		// a failure. Node handles, aux power and CPU speed are then skipped, but the read can
		// still succeed.
		if (returnStatus == AmeStatus.SPI_NOT_COMPLETE ||
			returnStatus == AmeStatus.IPMI_UNSUPPORTED_STATE) {
			// firmware says Server Power Inventory isn't complete.
			currentSPIComplete = false;
		} else if (returnStatus == AmeStatus.FAILED) {
			// Reading PCAP_DATA wasn't successful.
			failedGetConfigData = true;
		} else {
			// reading PCAP_DATA was successful, so at least soft power capping is supported
			capabilities.setSoftPowerCappingCapable(true);
		}

		// Mark the firmware as supported.
		capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);

		// Get the element config data.  Don't read this if reading PCAP_DATA
		// failed.
		if (!failedGetConfigData) {
			returnStatus = commAme.getElementsConfig(ameHandle, this);
			if (returnStatus == AmeStatus.FAILED) {
				// Reading ELEMENT_CONFIG wasn't successful.
				failedGetConfigData = true;
			}
		}

		// Get the handles of the other firmware instances on the system.
		AmeHandleInfo[] nodeHandles = null;
		// Node handles are needed for multi-node CPU speed and label power. Without them the read
		// fails instead of using partial data.
		if (!failedGetConfigData && currentSPIComplete) {
			nodeHandles = getAllAmeHandles(commAme);
			if (nodeHandles == null) {
				if (_logger.isLoggable(Level.FINE))
					_logger.log(Level.FINE,
							"Error getting all firmware instances" +
							" on system " + name +
							", so failing the attempt to get config data");
				failedGetConfigData = true;
			}
		}

		// Get the Max Auxiliary Power and the Nominal CPU Speed.
		if (!failedGetConfigData && currentSPIComplete) {
			commAme.getPcapData(ameHandle,
					(ServerCapabilities)emrServer.getResourceCapabilities(),
					pCapSettings);
			if (pCapSettings.isEnabled()) {
				int tempPAuxMax = commAme.getPAuxMaxRegister(ameHandle);
				if (tempPAuxMax != -1) {
					if (pCapSettings.getPowerCapConversionFactor() == 
						PowerCapSettings.ConversionFactor.DECIWATTS) {
						// A DECIWATTS register holds tenths of a watt, so dividing by 10 and
						// flooring gives whole watts, e.g. 1237 becomes 123. Any other conversion
						// factor leaves pAuxMax at -1.
						pAuxMax = (int)Math.floor(((double)tempPAuxMax / 10.0));
					} else if (pCapSettings.getPowerCapConversionFactor() == 
						PowerCapSettings.ConversionFactor.WATTS) {
						pAuxMax = (int)Math.floor((double)tempPAuxMax);
					}
				}
			}

			if (multiNodeSystem) {
			    // for multi-node systems get the Nominal CPU Speed from the node handles
			    nominalCPUSpeed = ((CommProviderIPMI)commAme).getNominalCPUSpeedMultiNodeSystem(nodeHandles);
			} else {
			    // for non-multi-node systems use the node's Nominal CPU Speed
			    nominalCPUSpeed = commAme.getNominalCPUSpeed(ameHandle);
			}
		}

		if (!failedGetConfigData) {
			// Get the value for the Label Power.  The specific method to use depends
			// on the input power scope.  If the scope is NONE, leave the label
			// power set to -1.
			if (Scope.NODE == getInputPowerScope()) {
				// NODE scope sums label power across the node handles. nodeHandles is null when
				// SPI was incomplete, so both helpers must accept null.
				labelPower = getLabelPowerMultiNodeSystem(commAme, nodeHandles);
			} else if (Scope.SYSTEM == getInputPowerScope()) {
				labelPower = getLabelPower(commAme, nodeHandles);
			} else if (Scope.NONE == getInputPowerScope() &&
						_logger.isLoggable(Level.WARNING)) {
				// The guard tests WARNING but logs at FINE, so the message is written only when
				// both levels are enabled.
				_logger.log(Level.FINE, "Input Power Scope of NONE, so no support for" +
						" obtaining label power for moid = " + 
						capabilities.getMoid());
			}

			// Get the altitude data, if it is present.
			altitude = commAme.getAltitude(ameHandle, capabilities);
			// -1 means no altitude was reported. The location and lastAltitude then keep their
			// earlier values.
			if (altitude != -1)
				locationInfo.setAltitude(altitude);

			// Get the standby power, IPL time and processor power cycle data.
			powerCycleInfo = commAme.getPowerCycleInfo(ameHandle, capabilities, 
							this, pCapSettings.getPowerCapConversionFactor());
			standbyPower = powerCycleInfo[0];
			// Index 1 is a flag, and any nonzero value marks standby power as output power. That
			// decides which standby setter gets the value and which is set to -1.
			standbyPowerIsOutputPower = (powerCycleInfo[1] != 0);
			iplTime = powerCycleInfo[2];
			procPowerCycleCount = powerCycleInfo[3];
			procPowerCycleLimit = powerCycleInfo[4];

			// Get the combined error register, which has the last system hardware error
			WorkingAmeHandleList workingAmeHandlesToPoll =
					new WorkingAmeHandleList(nodeHandles);
			// parseCombinedErrorRegister gets lastSystemHwError from before this call. A false
			// return fails the whole config read.
			failedGetConfigData = !parseCombinedErrorRegister(commAme,
					workingAmeHandlesToPoll, emrServer, lastSystemHwError, events);
		}

		// Read the rack MTMS register to see if this is an IH server in a rack.
		if (!failedGetConfigData) {
			returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.RACK_MTMS);
			if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, name + ": POWER7 IH Server found, associating Rack.");
				failedGetConfigData = !processIHServer(returnRegister, capabilities, emrServer,
																		labelPower);
				// The IH flag is set only when processIHServer succeeds. It later stops the HE
				// fallback and the label power overwrite.
				isAMEv3_IH_server = !failedGetConfigData;
				((ServerCapabilities)emrServer.getResourceCapabilities()).
															setRackPowerManaged(true);
			} else if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, name + 
							": POWER7 IH Server found (Frame MTMS not available " +
							"yet, and anyway AEM does not support this server yet");
				// An unavailable Frame MTMS fails the whole config read, while any other read
				// error is only logged and ignored.
				_logger.log(Level.FINEST, "Discovered IH Server, Frame MTMS not available");
				failedGetConfigData = true;
			} else {
				if (_logger.isLoggable(Level.FINE))
					_logger.log(Level.FINE, name + ": Could not read Frame MTMS Register.");
			}
		}

		// Determine the type of system to decide how to handle some cases
		SystemType systemType = getSystemType(commAme);
		if (systemType == SystemType.HE) {
			isAMEv3_HE_server = true;
		} else if (systemType == SystemType.UNKNOWN && !isAMEv3_IH_server
					&& getInputPowerScope() == Scope.SYSTEM
					&& getOutputPowerScope() == Scope.NODE) {
			// an unknown type with system input scope and node output scope is treated as an HE server
			isAMEv3_HE_server = true;
		}
		
		String nameInMethod = new String(name + " " + "handle 0x" 
				+ (Integer.toHexString(ameHandle.getHandle())));
		
		// Get the value to write to the snapshot polling interval register.
		// If this isn't successful, read it to set snapshotPolling.
		if (!failedGetConfigData){
			int nodePollingInterval = emrServer.getPollingInterval();
			
			// keep the polling interval between 5 and 60
			if (nodePollingInterval <= 0) {  // zero or a negative number is invalid, so use the default
				if (_logger.isLoggable(Level.WARNING)){
					_logger.log(Level.WARNING, "polling interval invalid");	
				}
				nodePollingInterval = 5;
			} else if (nodePollingInterval < 5) {
				if (_logger.isLoggable(Level.INFO)){
					_logger.log(Level.INFO, "Changing value for snapshot polling interval from "
							+ nodePollingInterval + " to the default of 5 for " + nameInMethod);
				}
				nodePollingInterval = 5;
			}else if (nodePollingInterval > 60) {
				if (_logger.isLoggable(Level.INFO)){
					_logger.log(Level.INFO, "Changing value for snapshot polling interval from "
							+ nodePollingInterval + " to the maximum of 60 for " + nameInMethod);
				}
				nodePollingInterval = 60;
			}
			
			// Try to set the BMC polling interval
			if ((commAme.setSnapshotPolling(ameHandle, nodePollingInterval, 
					snapshotCopyInterval)) != AmeStatus.FAILED){
				// there was no error so store the polling interval register value we set
				snapshotPolling = (short)(nodePollingInterval * 60/snapshotCopyInterval);  
			}  else {
				// we didn't succeed in setting the value, so read the register
				if (_logger.isLoggable(Level.WARNING)){
					_logger.log(Level.WARNING, nameInMethod + ": Could not set the BMC polling interval: snapshotCopyInterval = " 
														+ snapshotCopyInterval + ", nodePollingInterval = " + nodePollingInterval);
				}
				returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.POLLING_INTERVAL);
				if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
					snapshotPolling = (short)(int)returnRegister.getValue();
					if (_logger.isLoggable(Level.INFO)){
						_logger.log(Level.INFO, nameInMethod + ": Snapshot Buffer Polling Interval Register = " + snapshotPolling);
					}
					// This turns the register value read back into minutes, the reverse of the
					// write path, e.g. 10 * 30 / 60 = 5. The result is only compared and logged,
					// and the firmware value is kept as it is.
					int snapshotPollingIntervalMinutes = snapshotPolling * snapshotCopyInterval/60;
					if (snapshotPollingIntervalMinutes > nodePollingInterval) {
						if (_logger.isLoggable(Level.INFO)){
							_logger.log(Level.INFO, nameInMethod + ": AEM wants polling interval set to " 
									+ nodePollingInterval + ", but the firmware's polling interval is " 
									+ snapshotPollingIntervalMinutes);
						}
					} else if (snapshotPollingIntervalMinutes < nodePollingInterval){
						if (_logger.isLoggable(Level.INFO)){
							_logger.log(Level.INFO, nameInMethod + ": AEM wants polling interval set to " 
									+ nodePollingInterval + ", but the firmware's polling interval is " 
									+ snapshotPollingIntervalMinutes);
						}			
					}
				} else {
					if (_logger.isLoggable(Level.WARNING)){
						_logger.log(Level.WARNING, nameInMethod + ": Couldn't get snapshot polling interval from firmware"); 
					}
				}
			}
		}

		if (!currentSPIComplete && _logger.isLoggable(Level.INFO)){
			_logger.log(Level.INFO, name + ": Server Power Inventory may not yet be complete.");
		}

		// Update the variables from the base class.  If reading the config data
		// failed, mark the returned status and server as failed.
		if (failedGetConfigData) {
			((Server)emrServer).setAMEHandle((short)-1);
			((Server)emrServer).setTimeLastPolled(-1);
			configStatus = AmeStatus.FAILED;
			lastConfigDataValid = false;
		} else {
			lastConfigDataValid = true;
			lastPowerState = powerState;
			lastServerPowerSettings = Util.convertSettingsToPwrReg(pCapSettings, 
																			pSaverSettings);
			lastPcap = (short)pCapSettings.getPCap();
			if (altitude != -1)
				lastAltitude = altitude;
			lastSnapshotPolling = snapshotPolling;
			// This stores the SPI state from before this call, not currentSPIComplete, so the
			// value saved for the next poll does not reflect this call's result.
			lastSPIComplete = previousSPIComplete;
			// Cleared accumulator, histogram and tag flags mean the next poll has no earlier
			// sample to diff against after a config reread.
			lastAccClockValid = false;
			lastAccEnergyValid = false;
			lastAccEnergyDCValid = false;
			lastBufferUpdateTagValid = false;
			lastHistogramValid = false;
			// hwError is never assigned after its initial 0, so this always resets
			// lastSystemHwError to 0.
			lastSystemHwError = hwError;
			lastStatus = 0;
			// Update the values in emrServer.
			emrServer.setAuxiliaryPower(pAuxMax);
			emrServer.setNominalCPUSpeed(nominalCPUSpeed);
			// IH servers get their label power through processIHServer
			if (labelPower != -1 && !isAMEv3_IH_server) {
				emrServer.setLabelPowerIn(labelPower);
			}
			if (standbyPowerIsOutputPower) {
				emrServer.setOutputStandbyPower(standbyPower);
				emrServer.setInputStandbyPower(-1);
			} else {
				emrServer.setInputStandbyPower(standbyPower);
				emrServer.setOutputStandbyPower(-1);
			}
			emrServer.setIPLTime(iplTime);
			emrServer.setProcessorPowerCycleLimit(procPowerCycleLimit);
			emrServer.setProcessorPowerCycleCount(procPowerCycleCount);
			// HE servers are not output power capable
			if (isAMEv3_HE_server) {
				((ServerCapabilities)emrServer.getResourceCapabilities()).
																setOutputPowerCapable(false);
			}
		}
		// Resource data is pushed on both outcomes, so failed handle resets reach the queue too.
		PollingQueueElement.setResourceData(emrServer);

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, configStatus);
		return configStatus;
	}

}
