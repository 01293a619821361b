package com.ibm.aem.polling.amepowermeter;

import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.sysmgmt.utils.Copyright;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

@Copyright(
"\n" +
"\n" +
"Licensed Materials - Property of Example Vendor\n" +
"\n" +
"(C) Copyright Example Vendor Corp. 2008, 2012 All Rights Reserved.\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Example Vendor Corp.\n" +
"\n" +
"\n" +
"")
public class AmeVersion3 extends AmeConfigData {

	/**
	 * Scope Support values
	 */
	public static enum Scope {
		NONE, NODE, SYSTEM;
	}

	private static enum SystemType {
		UNKNOWN, HV, MR, HE, IH;
	}

	private Scope carScope = Scope.NONE;
	private Scope inputPowerScope = Scope.NONE;
	private Scope outputPowerScope = Scope.NONE;
	private Scope ehiTempScope = Scope.NONE;
	private Scope inletTempScope = Scope.NONE;
	private boolean multiNodeSystem = false;
	private Hashtable<Short, NodeConfigDataAme3> lastNodeConfigMap = new Hashtable<Short, NodeConfigDataAme3>();

	private short lastSystemHwError = 0;

	/**
	 * State Booleans
	 */
	private boolean lastRebootHappened = false;
	private boolean lastExternalThrottleHappened = false;
	private boolean lastPowerMeterCalibrationErrorHappened = false;
	private boolean lastInletTempSensorErrorHappened = false;
	private boolean lastExhaustTempSensorErrorHappened = false;


	/**
	 * Check new Power Supply Active Register value vs old Power Supply Active Register value.
	 * Generates Events if there is a change in PS Active from what was originally known.
	 *
	 * @param oldPSActive old Power Supply Active Register value
	 * @param newPSActive new Power Supply Active Register value
	 * @param name name of the system
	 * @param events list of events applicable to the system which might be generated
	 * @param ameHandle AME Handle of the Node that has the PS Active Register
	 */
	private void checkNewPSActiveRegister(short oldPSActive, short newPSActive, String name, long moid, List<EventData> events, CommProviderAme.AmeHandleInfo ameHandle) {
		// XOR leaves a 1 exactly where the two registers differ, so only changed supplies produce
		// events.
		short diffPSActive = (short) (oldPSActive ^ newPSActive);

		if (diffPSActive != 0) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Power Supply Active changed for ame handle " + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " , oldPSActive = 0b" + Integer.toBinaryString(oldPSActive) + ", newPSActive = 0b" + Integer.toBinaryString(newPSActive));
			}

			// Bit i maps to power supply number i+1. The & 0x1 ignores sign bits shifted in from a
			// negative short, so all 16 bits are tested correctly.
			for (int i = 0; i < Short.SIZE; i++) {
				if (((diffPSActive >> i) & 0x1) != 0) {

					// If the old bit was set, the supply went away. Otherwise it is newly active.
					// Each changed bit yields exactly one event.
					if (((oldPSActive >> i) & 0x1) != 0) {
						if (_logger.isLoggable(Level.FINER)) {
							_logger.log(Level.FINER, "Power Supply #" + (i + 1) + " for ame handle " + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " no longer active.");
						}
						EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SUPPLY_REMOVED", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[] {name});
						events.add(event);
					} else {
						if (_logger.isLoggable(Level.FINER)) {
							_logger.log(Level.FINER, "Power Supply #" + (i + 1) + " for ame handle " + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " now active.");
						}
						EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SUPPLY_ADDED", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[] {name});
						events.add(event);
					}
				}
			}

		}
	}

	/**
	 * Reads the Power Hardware Error Register for all AME Handles and stores the results
	 *
	 * @param emrServer EMR server object of the system
	 * @param commAme communication provider
	 * @param workingAmeHandlesToPoll the ame handles to poll
	 * @param lastErrorStatus the last known hw error status
	 * @param events list of events applicable to the system which might be generated
	 *
	 * @return <code>true</code> if at least one recieves a response from the Power Hardware Error Register
	 */
	private boolean parseCombinedErrorRegister(CommProviderAme commAme, WorkingAmeHandleList workingAmeHandlesToPoll, Server emrServer, int lastErrorStatus, List<EventData> events) {
		final String METHOD = "parseCombinedErrorRegister";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
		short hwError = 0;
		boolean retVal = false;
		// Errors from all nodes are ORed together, so a bit set on any node is set in the combined
		// value. Nodes that fail to answer add nothing.
		for (int i = 0; i < workingAmeHandlesToPoll.size(); i += 1) {
			CommProviderAme.AmeHandleInfo indexAmeHandle = workingAmeHandlesToPoll.get(i).getAmeHandle();
			CommProviderAme.AmeRegisterValue register = commAme.getRegisterValue(indexAmeHandle, AmeConfigData.AmeRegister.POWER_HARDWARE_ERROR);

			if (register.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, emrServer.getName() + ": Power Hardware Error Register for node handle 0x" + Integer.toHexString(indexAmeHandle.getHandle()).toUpperCase() + " = " + Integer.toHexString(register.getShort()).toUpperCase());
				}
				retVal = true;
				hwError |= register.getShort();
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, emrServer.getName() + ": Failed to get Power Hardware Error Register for node handle 0x" + Integer.toHexString(indexAmeHandle.getHandle()).toUpperCase());
				}
			}
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, emrServer.getName() + ": Combined Power Hardware Error Register = " + hwError);
		}

		// The stored error value and the events are updated only when at least one node answered,
		// so a total read failure keeps the previous state.
		if (retVal) {
			parseCombinedErrorRegister(emrServer, hwError, lastErrorStatus, events);
			this.lastSystemHwError = hwError;
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, emrServer.getName() + ": Could not read Combined Power Hardware Error Register.");
			}
		}
		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, Boolean.valueOf(retVal));
		return retVal;
	}

	/**
	 * Generate power hardware state change events
	 *
	 * @param emrServer EMR server object of the system
	 * @param errorStatus the current hw error status
	 * @param lastErrorStatus the last known hw error status
	 * @param events list of events applicable to the system which might be generated
	 */
	private void parseCombinedErrorRegister(Server emrServer, int errorStatus, int lastErrorStatus, List<EventData> events) {
		final String METHOD = "parseCombinedErrorRegister";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

		String name = emrServer.getName();
		long moid = emrServer.getMoid();
		String logName = name + " moid = " + moid;

		// Only bits that changed since the last poll are acted on: bit 0x1 is calibration, 0x2 is
		// the inlet sensor and 0x4 is the exhaust sensor.
		int errorStatusDiff = errorStatus ^ lastErrorStatus;

		if ((errorStatusDiff & 0x1) != 0) {
			if ((errorStatus & 0x1) != 0) {
				// The flag stops a duplicate error event while the same error is reported again.
				if (lastPowerMeterCalibrationErrorHappened) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Bit is still set indicating a Power Meter calibration error occurred.  No event will be generated for " + logName);
					}
				}
				else {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "A Power Meter calibration error occurred for " + logName);
					}
					EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_CALIBRATION", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] {name});
					events.add(event);
					lastPowerMeterCalibrationErrorHappened = true;
				}
			} else {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "A Power Meter calibration error has been cleared for " + logName);
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_CALIBRATION", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] {name});
				events.add(event);
				lastPowerMeterCalibrationErrorHappened = false;
			}
		} else {
			// When the bit did not change, the flag is cleared, so a later rise of this bit raises
			// a new event.
			lastPowerMeterCalibrationErrorHappened = false;
		}

		if ((errorStatusDiff & 0x2) != 0) {
			if ((errorStatus & 0x2) != 0) {
				if (lastInletTempSensorErrorHappened) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Bit still set indicating an Inlet/Ambient Temperature Sensor failure occurred for " + logName + " no event will be generated");
					}
				}
				else {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "An Inlet/Ambient Temperature Sensor failure occurred for " + logName);
					}
					EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_INLET_TEMP", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] {name});
					events.add(event);
					lastInletTempSensorErrorHappened = true;
				}
			} else {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "An Inlet/Ambient Temperature Sensor error has been cleared for " + logName);
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_INLET_TEMP", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] {name});
				events.add(event);
				lastInletTempSensorErrorHappened = false;
			}
		} else {
			// Same rule as the calibration bit: an unchanged bit clears the flag.
			lastInletTempSensorErrorHappened = false;
		}

		if ((errorStatusDiff & 0x4) != 0) {
			if ((errorStatus & 0x4) != 0) {
				if (lastExhaustTempSensorErrorHappened) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Bit still set indicating an Exhaust Temperature Sensor failure occurred for " + logName + " no event will be generated.");
					}
				}
				else {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "An Exhaust Temperature Sensor failure occurred for " + logName);
					}
					EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_EXHAUST_TEMP", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] {name});
					events.add(event);
					lastExhaustTempSensorErrorHappened = true;
				}
			} else {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "An Exhaust Temperature Sensor error has been cleared for " + logName);
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_EXHAUST_TEMP", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] {name});
				events.add(event);
				lastExhaustTempSensorErrorHappened = false;
			}
		} else {
			// Same rule as the calibration bit: an unchanged bit clears the flag.
			lastExhaustTempSensorErrorHappened = false;
		}

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
	}

	@Override
	public CommProviderAme.AmeStatus processAmeBladeConfigData(CommProviderAme commAme, BladeCenterSlot bladeCenterSlot, CommProviderAme.AmeHandleInfo ameHandle, List<EventData> events) {
		// This version returns null instead of a status for blade data, so callers must handle a
		// null result.
		return null;
	}

	@Override
	public CommProviderAme.AmeStatus processAmeBladeData(CommProviderAme commAme, BladeCenterSlot bladeCenterSlot, CommProviderAme.AmeHandleInfo ameHandle, List<AbstractDataCollection> allData, List<EventData> events) {
		return null;
	}

	/**
	 *
	 * Checks for a "Mismatched Polling Interval" scenario, in which the application polls less often than the
	 * snapshot buffer is updated and would miss snapshot data.
	 * <br>If so, the event register is re-parsed with a synthesized status so the BMC state is read again.
	 *
	 * @param commAme
	 * @param emrServer
	 * @param events
	 */
	protected void checkMismatchedPollingInterval(int systemEventStatusCurr, AmeConfigData ameConfigDataPrev, CommProviderAme commAme, Server emrServer, List<EventData> events, WorkingAmeHandleList workingAmeHandlesToPoll) {
		// The buffer update tag is treated as a 16-bit counter, so masking handles wraparound:
		// previous 0xFFF0 and current 0x0010 give 0x0020, that is 32.
		int bufferUpdateDiff = ((this.lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF);
		int combinedEventRegister = systemEventStatusCurr;
		// Node event bits are merged in only when CAR is scoped per node. Otherwise only the
		// system status is used.
		for (int i = 0; i < workingAmeHandlesToPoll.size(); i += 1) {
			WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get(i);

			if (carScope == Scope.NODE) {
				combinedEventRegister |= workingHandle.getNodeEventStatusCurrent();
			}

		}

		// The check only runs when a snapshot polling interval is known and the previous tag was
		// valid; otherwise the difference means nothing.
		if (this.lastSnapshotPolling > 0 && ameConfigDataPrev.lastBufferUpdateTagValid) {
			if (bufferUpdateDiff > this.lastSnapshotPolling) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, emrServer.getName()
								+ ": Application polling interval detected to be greater than Snapshot "
								+ "Buffer Polling Interval. Re-reading BMC state ...");
				}

				// This flips the bits in 0x3031 and then keeps only the bits in 0x3831, so bit
				// 0x0800 passes through unchanged. For example, a combined value of 0 becomes
				// 0x3031.
				int fakeEventStatus = (combinedEventRegister ^ 0x3031) & 0x3831;

				parseCombinedEventRegister(fakeEventStatus, commAme, workingAmeHandlesToPoll, emrServer, events);
			}
		}
	}

	/**
	 * Constructs an array of AmeHandleInfo Objects to hold the results of a poll that spans multiple AME handles
	 * @param commAme
	 * @return AmeHandleInfo[] : The array of AmeHandleInfo objects
	 */
	private CommProviderAme.AmeHandleInfo[] getAllAmeHandles(CommProviderAme commAme) {
		CommProviderAme.AmeHandleInfo[] nodeHandles = new CommProviderAme.AmeHandleInfo[0];
		CommProviderAme.AmeHandleInfo tempHandle = new CommProviderAme.AmeHandleInfo();

		// Index 0 both fills the first handle and returns the number of firmware instances. A
		// count below 1 or a failed status leaves an empty array.
		int numFirmwareInstances = commAme.getAmeHandle(tempHandle, 0);

		if (numFirmwareInstances >= 1 && tempHandle.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {

			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Found " + numFirmwareInstances + " nodes");
			}

			nodeHandles = new CommProviderAme.AmeHandleInfo[numFirmwareInstances];
            nodeHandles[0] = tempHandle;

			// Handles that fail to read leave a null slot, so callers of the returned array must
			// skip nulls.
			for (int i = 1; i < numFirmwareInstances; i += 1) {
				tempHandle = new CommProviderAme.AmeHandleInfo();
				commAme.getAmeHandle(tempHandle, i);
				if (tempHandle.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
					nodeHandles[i] = tempHandle;
				}
			}
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "error trying to get Ame Handles, status: " + tempHandle.getStatus() + " for " + getName());
			}
		}

		for (CommProviderAme.AmeHandleInfo theHandle : nodeHandles) {
			// slots of handles that could not be read stay empty
			if (theHandle == null) {
				continue;
			}
			// New handles get a config entry keyed by handle value. Entries are never removed
			// here, so nodes that disappear stay in the map and are still serialized.
			NodeConfigDataAme3 theConfigData = this.lastNodeConfigMap.get(Short.valueOf(theHandle.getHandle()));
			if (theConfigData == null) {
				this.lastNodeConfigMap.put(Short.valueOf(theHandle.getHandle()), new NodeConfigDataAme3(theHandle));
			}
		}

		return nodeHandles;
	}

	/**
	 * Determines the system type from the AME SDR record id
	 *
	 * @param commAme
	 * @return SystemType : The system type
	 */
	private SystemType getSystemType(CommProviderAme commAme) {
		// Record ids 0 to 3 map to the known types. 0x2B00 and every other value give UNKNOWN.
		int numFirmwareInstances = commAme.getAmeSDRRRecordId();
		switch (numFirmwareInstances) {
		case 0:
			return SystemType.HV;
		case 1:
			return SystemType.MR;
		case 2:
			return SystemType.HE;
		case 3:
			return SystemType.IH;
		case 0x2B00:
			return SystemType.UNKNOWN;
		default:
			return SystemType.UNKNOWN;
		}
	}

	@Override
	public byte[] toByteArray() {
		final String METHOD = "toByteArray";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

		ArrayList<NodeConfigDataAme3> nodes = new ArrayList<NodeConfigDataAme3>(this.lastNodeConfigMap.values());
		ArrayList<byte[]> nodeToBytes = new ArrayList<byte[]>();

		// The fixed part of the record is 116 bytes: two shorts (4), 22 ints (88), four shorts
		// (8), one int (4), one long (8), the state short (2) and the node count short (2). Each
		// node then adds its own length plus a 2-byte length prefix, so this sum must match
		// exactly what the write loop emits or the buffer overflows.
		int numberOfBytes = 116;
		for (int i = 0; i < nodes.size(); i += 1) {
			nodeToBytes.add(nodes.get(i).toByteArray());
			// Sizing calls the node's toByteArray again, so a node must produce the same length on
			// every call or the sizes here and in the write loop will disagree.
			numberOfBytes = numberOfBytes + nodes.get(i).toByteArray().length + 2;
		}

		ByteBuffer bbOut = ByteBuffer.allocate(numberOfBytes);

		short versionedAmeMajorVersion = this.ameMajorVersion;
		// The major version is written with 0xF0 added, so version 3 is stored as 0xF3; anything
		// reading the record back must subtract it.
		versionedAmeMajorVersion += 0xF0;
		bbOut.putShort(versionedAmeMajorVersion);

		// Each scope takes three one-hot bits (NONE, NODE, SYSTEM), so exactly one of each triple
		// is set. Bit 15 makes the short negative when inletTempScope is SYSTEM.
		short bitField = 0;

		if (multiNodeSystem)
			bitField |= 1 << 0;
		if (carScope == Scope.NONE)
			bitField |= 1 << 1;
		if (carScope == Scope.NODE)
			bitField |= 1 << 2;
		if (carScope == Scope.SYSTEM)
			bitField |= 1 << 3;
		if (inputPowerScope == Scope.NONE)
			bitField |= 1 << 4;
		if (inputPowerScope == Scope.NODE)
			bitField |= 1 << 5;
		if (inputPowerScope == Scope.SYSTEM)
			bitField |= 1 << 6;
		if (outputPowerScope == Scope.NONE)
			bitField |= 1 << 7;
		if (outputPowerScope == Scope.NODE)
			bitField |= 1 << 8;
		if (outputPowerScope == Scope.SYSTEM)
			bitField |= 1 << 9;
		if (ehiTempScope == Scope.NONE)
			bitField |= 1 << 10;
		if (ehiTempScope == Scope.NODE)
			bitField |= 1 << 11;
		if (ehiTempScope == Scope.SYSTEM)
			bitField |= 1 << 12;
		if (inletTempScope == Scope.NONE)
			bitField |= 1 << 13;
		if (inletTempScope == Scope.NODE)
			bitField |= 1 << 14;
		if (inletTempScope == Scope.SYSTEM)
			bitField |= 1 << 15;

		bbOut.putShort(bitField);

		bbOut.putInt(this.earUpdateInterval);
		bbOut.putInt(this.earAccuracy);
		bbOut.putInt(this.earAccuracyDC);
		bbOut.putInt(this.histogramStartValue);
		bbOut.putInt(this.histogramUpdateInterval);
		bbOut.putInt(this.histogramNumBins);
		bbOut.putInt(this.histogramBinRange);
		bbOut.putInt(this.histogramBytesPerBin);
		bbOut.putInt(this.histogramAccuracy);
		bbOut.putInt(this.snapshotBufferSize);
		bbOut.putInt(this.snapshotCopyInterval);
		bbOut.putInt(this.snapshotTotalSize);
		bbOut.putInt(this.inputBufferUpdateInterval);
		bbOut.putInt(this.inputBufferNumPSSupported);
		bbOut.putInt(this.inputBufferSizePerPS);
		bbOut.putInt(this.inputBufferBytesForSeqNum);
		bbOut.putInt(this.inputBufferBytesForAvg);
		bbOut.putInt(this.inputBufferBytesForPeak);
		bbOut.putInt(this.inputBufferAvgAccuracy);
		bbOut.putInt(this.inputBufferPeakAccuracy);
		bbOut.putInt(this.lastPowerState);
		bbOut.putInt(this.lastStatus);
		bbOut.putShort(this.lastSystemHwError);
		bbOut.putShort(this.lastSnapshotPolling);
		bbOut.putShort(this.lastServerPowerSettings);
		bbOut.putShort(this.lastPcap);
		bbOut.putInt(this.lastAltitude);
		bbOut.putLong(this.lastServerUsed);

		// The bit field is reused here for the state flags; only bits 0 to 6 are used.
		bitField = 0;

		if (this.lastConfigDataValid) bitField |= 1<<0;
		if (this.lastSPIComplete) bitField |= 1<<1;
		if (this.lastRebootHappened) bitField |= 1<<2;
		if (this.lastExternalThrottleHappened) bitField |= 1<<3;
		if (this.lastPowerMeterCalibrationErrorHappened) bitField |= 1<<4;
		if (this.lastInletTempSensorErrorHappened) bitField |= 1<<5;
		if (this.lastExhaustTempSensorErrorHappened) bitField |= 1<<6;

		bbOut.putShort(bitField);

		// Node order follows Hashtable iteration, which is not defined, so readers must not rely
		// on the order of node records.
		bbOut.putShort((short)nodes.size());

		for (int i = 0; i < nodes.size(); i += 1) {
			byte[] data = nodes.get(i).toByteArray();
			bbOut.putShort((short)data.length);
			bbOut.put(data);
		}

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

		return bbOut.array();
	}

}
