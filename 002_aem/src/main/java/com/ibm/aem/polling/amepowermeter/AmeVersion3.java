package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.sysmgmt.utils.Copyright;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;

@Copyright(

				"\n\nLicensed Materials - Property of Northwind Systems\n\n(C) Copyright Northwind Systems 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
public class AmeVersion3 extends AmeConfigData {
	private static final String CLASSNAME = "com.ibm.aem.polling.amepowermeter.AmeVersion3";
	
	/**
	 * Read once when the class loads. Changing the system property later has no effect on this
	 * value.
	 */
	private static boolean SimulateIHsystem = Boolean.parseBoolean(
			System.getProperty("com.ibm.aem.SimulateIHsystem", "false"));
	
	public static final int MIN_AME3_CONFIG_DATA_LENGTH = 116;
	
	/**
	 * Every scope starts as NONE until parsed configuration data sets it.
	 */
	private Scope carScope = Scope.NONE;
	private Scope inputPowerScope = Scope.NONE;
	private Scope outputPowerScope = Scope.NONE;
	private Scope ehiTempScope = Scope.NONE;
	private Scope inletTempScope = Scope.NONE;
	private boolean multiNodeSystem = false;
	/**
	 * Keyed by a short id. It holds the previous poll's per-node configuration, so it can be
	 * compared with the next one.
	 */
	private Hashtable<Short, NodeConfigDataAme3> lastNodeConfigMap = new Hashtable<Short, NodeConfigDataAme3>();
	
	/**
	 * These "last" fields keep the previous poll's error state, so only changes between polls need
	 * to be acted on.
	 */
	private short lastSystemHwError = 0;
	private boolean lastRebootHappened = false;
	private boolean lastExternalThrottleHappened = false;
	private boolean lastPowerMeterCalibrationErrorHappened = false;
	private boolean lastInletTempSensorErrorHappened = false;
	private boolean lastExhaustTempSensorErrorHappened = false;
	
	public static final int ACTIVE_PROCESSOR_CORES = 0x40000;
	
	public enum Scope {
		NONE, NODE, SYSTEM
	}
	
	private enum SystemType {
		UNKNOWN, HV, MR, HE, IH
	}
	
	/**
	 * Creates unpopulated AmeVersion3 object.
	 */
	public AmeVersion3() {
		ameMajorVersion = 3;
	}
	
	/**
	 * Initialize & populate the object from a provided byte array.
	 * 
	 * @param data
	 *            Byte array to populate the object from
	 */
	public AmeVersion3(byte[] data) {
		// Stays false unless populateFromBytes() runs, so the override warning below is only
		// logged when real data was parsed.
		boolean wasThereDataToParse = false;
		
		// If the array was null or shorter than 162 bytes then bail. Further checking is done in populateFromBytes().
		if ((data == null) || (data.length < 162))
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger
								.log(
										Level.WARNING,
										"AME configuration data could not be reconstructed from raw endpoint data due to incorrect minimum total length");
			}
			lastConfigDataValid = false;
		} else {
            // Convert the input byte array into a Wrapped ByteBuffer class
            ByteBuffer bbIn = ByteBuffer.wrap(data);
            // Grab the major firmware version out of the array so we know how to treat the data
            short tempMajorVersion = bbIn.getShort();
            // Check if the firmware version makes this array a version 3 AME configuration data raw byte array
            if (tempMajorVersion > 240)
            {
            	// Returns whether any data was parsed. It may also change ameMajorVersion, which
            	// the check below then forces back to 3.
            	wasThereDataToParse = populateFromBytes(data);
            } else {
                // Since the major firmware version didn't match, this isn't an AME 3 configuration object
                wasThereDataToParse = false;
            }
		}
		// Regardless of what the firmware version might have said at the beginning
		// we are instructing the code to treat this array as an AME version 3 configuration data array.
		if (ameMajorVersion != 3)
		{
			if (wasThereDataToParse && _logger.isLoggable(Level.WARNING))
			{
				_logger
								.log(
										Level.WARNING,
										"Invalid AME major firmware version of ["
														+ ameMajorVersion
														+ "] specified for the creation of a version 3 AME config data object. Overriding ...");
			}
			// Override to 3 since this is a version 3 AME config data object
			ameMajorVersion = 3;
		}
	}

	/**
	 * Per-handle polling state. Each reading is paired with a Valid flag, and the -1 or empty
	 * initial values mean nothing has been read yet. Check the flag rather than the value, because
	 * -1 may also be a real reading.
	 */
	private class WorkingAmeHandle {

		private CommProviderAme.AmeHandleInfo _amehandle = null;
		private WorkingAmeHandleStatus _status = null;
		private boolean _disconfigured = false;
		private boolean _powerHardwareError = false;

		private int _powerStatus = -1;

		private long _accumulatedEnergyDCCurrent = -1;
		private boolean _accumulatedEnergyDCCurrentValid = false;

		/**
		 * Start as empty arrays rather than null, so callers can take the length before the first
		 * read.
		 */
		private long[] _histogramCurrent = new long[0];
		private boolean _histogramCurrentValid = false;

		private int _nodeEventStatusCurrent = -1;
		private boolean _nodeEventStatusCurrentValid = false;

		private long _accumulatedClockCurrent = -1;
		private boolean _accumulatedClockCurrentValid = false;

		private long _accumulatedEnergyCurrent = -1;
		private boolean _accumulatedEnergyCurrentValid = false;

		private long[] _inputBuffer = new long[0];
		private boolean _inputBufferValid = false;

		private short _ehiExhaust = -1;
		private boolean _ehiExhaustValid = false;

		private short _inletTemp = -1;
		private boolean _inletTempValid = false;

		public boolean isDisconfigured() {
			return _disconfigured;
		}

		public void setDisconfigured(boolean value) {
			_disconfigured = value;
		}

		public boolean isPowerHardwareError() {
			return _powerHardwareError;
		}

		public void setPowerHardwareError(boolean value) {
			_powerHardwareError = value;
		}

		public WorkingAmeHandle(CommProviderAme.AmeHandleInfo ameHandle) {
			_amehandle = ameHandle;
		}// end constructor

		/**
		 * The single-argument constructor leaves the status null. A null status counts as neither
		 * ADDED nor REMOVED in the list queries below.
		 */
		public WorkingAmeHandle(CommProviderAme.AmeHandleInfo ameHandle, WorkingAmeHandleStatus status) {
			_amehandle = ameHandle;
			_status = status;
		}// end constructor

		public void setAmeHandle(CommProviderAme.AmeHandleInfo ameHandle) {
			_amehandle = ameHandle;
		}

		public CommProviderAme.AmeHandleInfo getAmeHandle() {
			return _amehandle;
		}

		public void setStatus(WorkingAmeHandleStatus status) {
			_status = status;
		}

		public WorkingAmeHandleStatus getStatus() {
			return _status;
		}

		@Override
		public String toString() {
			// getAmeHandle() must be non-null here, or this throws. The -1 sentinels print as
			// ffffffff in hex.
			String returnValue = "0x" + Long.toHexString(getAmeHandle().getHandle()) + " status = " + getStatus()
					+ " disconfigured = " + isDisconfigured() + " power hardware error = " + isPowerHardwareError()
					+ "  should we polling this handle = " + !isDisconfiguredDoNotPoll();
			returnValue += "\n _powerStatus = 0x" + Integer.toHexString(_powerStatus);
			returnValue += "\n _accumulatedEnergyDCCurrent = " + _accumulatedEnergyDCCurrent;
			returnValue += "\n _accumulatedEnergyDCCurrentValid = " + _accumulatedEnergyDCCurrentValid;
			returnValue += "\n _histogramCurrentValid = " + _histogramCurrentValid;
			returnValue += "\n _nodeEventStatusCurrent = 0x" + Integer.toHexString(_nodeEventStatusCurrent);
			returnValue += "\n _nodeEventStatusCurrentValid = " + _nodeEventStatusCurrentValid;
			returnValue += "\n _accumulatedClockCurrent = " + _accumulatedClockCurrent;
			returnValue += "\n _accumulatedClockCurrentValid = " + _accumulatedClockCurrentValid;
			returnValue += "\n _accumulatedEnergyCurrent = " + _accumulatedEnergyCurrent;
			returnValue += "\n _accumulatedEnergyCurrentValid = " + _accumulatedEnergyCurrentValid;
			returnValue += "\n _inputBufferValid = " + _inputBufferValid;
			returnValue += "\n _ehiExhaust = " + _ehiExhaust;
			returnValue += "\n _ehiExhaustValid = " + _ehiExhaustValid;
			returnValue += "\n _inletTemp = " + _inletTemp;
			returnValue += "\n _inletTempValid = " + _inletTempValid;
			return returnValue;
		}// end toString for class

		/**
		 * A handle is skipped only when it is both disconfigured and has a power hardware error.
		 * Either flag on its own still allows polling.
		 */
		boolean isDisconfiguredDoNotPoll() {
			return (_disconfigured && _powerHardwareError);
		}

		public long getAccumulatedClockCurrent() {
			return _accumulatedClockCurrent;
		}

		public void setAccumulatedClockCurrent(long accumulatedClockCurrent) {
			this._accumulatedClockCurrent = accumulatedClockCurrent;
		}

		public boolean isAccumulatedClockCurrentValid() {
			return _accumulatedClockCurrentValid;
		}

		public void setAccumulatedClockCurrentValid(boolean accumulatedClockCurrentValid) {
			this._accumulatedClockCurrentValid = accumulatedClockCurrentValid;
		}

		public long getAccumulatedEnergyCurrent() {
			return _accumulatedEnergyCurrent;
		}

		public void setAccumulatedEnergyCurrent(long accumulatedEnergyCurrent) {
			this._accumulatedEnergyCurrent = accumulatedEnergyCurrent;
		}

		public boolean isAccumulatedEnergyCurrentValid() {
			return _accumulatedEnergyCurrentValid;
		}

		public void setAccumulatedEnergyCurrentValid(boolean accumulatedEnergyCurrentValid) {
			this._accumulatedEnergyCurrentValid = accumulatedEnergyCurrentValid;
		}

		public long getAccumulatedEnergyDCCurrent() {
			return _accumulatedEnergyDCCurrent;
		}

		public void setAccumulatedEnergyDCCurrent(long accumulatedEnergyDCCurrent) {
			this._accumulatedEnergyDCCurrent = accumulatedEnergyDCCurrent;
		}

		public boolean isAccumulatedEnergyDCCurrentValid() {
			return _accumulatedEnergyDCCurrentValid;
		}

		public void setAccumulatedEnergyDCCurrentValid(boolean accumulatedEnergyDCCurrentValid) {
			this._accumulatedEnergyDCCurrentValid = accumulatedEnergyDCCurrentValid;
		}

		public short getEhiExhaust() {
			return _ehiExhaust;
		}

		public void setEhiExhaust(short ehiExhaust) {
			this._ehiExhaust = ehiExhaust;
		}

		public boolean isEhiExhaustValid() {
			return _ehiExhaustValid;
		}

		public void setEhiExhaustValid(boolean ehiExhaustValid) {
			this._ehiExhaustValid = ehiExhaustValid;
		}

		/**
		 * Returns the stored array itself, so a caller that modifies it also changes this handle's
		 * state.
		 */
		public long[] getHistogramCurrent() {
			return _histogramCurrent;
		}

		public void setHistogramCurrent(long[] histogramCurrent) {
			this._histogramCurrent = histogramCurrent;
		}

		public boolean isHistogramCurrentValid() {
			return _histogramCurrentValid;
		}

		public void setHistogramCurrentValid(boolean histogramCurrentValid) {
			this._histogramCurrentValid = histogramCurrentValid;
		}

		public short getInletTemp() {
			return _inletTemp;
		}

		public void setInletTemp(short inletTemp) {
			this._inletTemp = inletTemp;
		}

		public boolean isInletTempValid() {
			return _inletTempValid;
		}

		public void setInletTempValid(boolean inletTempValid) {
			this._inletTempValid = inletTempValid;
		}

		public long[] getInputBuffer() {
			return _inputBuffer;
		}

		public void setInputBuffer(long[] inputBuffer) {
			this._inputBuffer = inputBuffer;
		}

		public boolean isInputBufferValid() {
			return _inputBufferValid;
		}

		public void setInputBufferValid(boolean inputBufferValid) {
			this._inputBufferValid = inputBufferValid;
		}

		public int getNodeEventStatusCurrent() {
			return _nodeEventStatusCurrent;
		}

		public void setNodeEventStatusCurrent(int nodeEventStatusCurrent) {
			this._nodeEventStatusCurrent = nodeEventStatusCurrent;
		}

		public boolean isNodeEventStatusCurrentValid() {
			return _nodeEventStatusCurrentValid;
		}

		public void setNodeEventStatusCurrentValid(boolean nodeEventStatusCurrentValid) {
			this._nodeEventStatusCurrentValid = nodeEventStatusCurrentValid;
		}

		public int getPowerStatus() {
			return _powerStatus;
		}

		public void setPowerStatus(int powerStatus) {
			this._powerStatus = powerStatus;
		}

	}

	/**
	 * Tracks how a handle changed between handle-list refreshes. REMOVED entries stay in the list
	 * so they can be reported, but they are never polled.
	 */
	private enum WorkingAmeHandleStatus {
		EXISTING, ADDED, REMOVED
	}
	
	/*
	 * Manages a list of WorkingAmeHandles, which wrap AmeHandleInfo entries.
	 */
	private class WorkingAmeHandleList {
		/*
		 * This is where the list of working handles is kept.
		 */
		private ArrayList<WorkingAmeHandle> _handleList = new ArrayList<WorkingAmeHandle>();
		
		WorkingAmeHandleList() {
			
		}
		
		/*
		 * For constructing this list from an array of handles
		 */
		WorkingAmeHandleList(CommProviderAme.AmeHandleInfo[] handleArray) {
			// handleArray must not be null. Every entry gets a null status here.
			for (int i = 0; i < handleArray.length; i++) {
				WorkingAmeHandle temp = new WorkingAmeHandle(handleArray[i]);
				this.add(temp);
			}// end for each entry in handle array
		}
		
		public int size() {
			return _handleList.size();
		}
		
		public WorkingAmeHandle get(int index) {
			return _handleList.get(index);
		}
		
		/**
		 * Stops at the first REMOVED entry. It returns false for an empty list.
		 */
		public boolean isRemovedHandles() {
			boolean returnValue = false;
			for (int i = 0; i < _handleList.size(); i++) {
				if (WorkingAmeHandleStatus.REMOVED == _handleList.get(i).getStatus()) {
					returnValue = true;
					break;
				}// end if .get(i) isRemoved
			}// end for i to loop through _handleList
			return returnValue;
		}// end isRemovedHandles
		
		public boolean isAddedHandles() {
			boolean returnValue = false;
			for (int i = 0; i < _handleList.size(); i++) {
				if (WorkingAmeHandleStatus.ADDED == _handleList.get(i).getStatus()) {
					returnValue = true;
					break;
				}// end if .get(i) isAdded
			}// end for i to loop through _handleList
			return returnValue;
		}// end isAddedHandles
		
		public ArrayList<WorkingAmeHandle> getRemovedHandles() {
			ArrayList<WorkingAmeHandle> returnValues = new ArrayList<WorkingAmeHandle>();
			for (int i = 0; i < _handleList.size(); i++) {
				if (WorkingAmeHandleStatus.REMOVED == _handleList.get(i).getStatus()) {
					returnValues.add(_handleList.get(i));
				}// end if .get(i) isRemoved
			}// end for i to loop through _handleList
			return returnValues;
		}// end getRemovedHandles
		
		public ArrayList<WorkingAmeHandle> getAddedHandles() {
			ArrayList<WorkingAmeHandle> returnValues = new ArrayList<WorkingAmeHandle>();
			for (int i = 0; i < _handleList.size(); i++) {
				if (WorkingAmeHandleStatus.ADDED == _handleList.get(i).getStatus()) {
					returnValues.add(_handleList.get(i));
				}// end if .get(i) isAdded
			}// end for i to loop through _handleList
			return returnValues;
		}// end getAddedHandles
		
		/**
		 * Includes EXISTING, ADDED and null-status handles. It excludes REMOVED handles and those
		 * that are disconfigured with a power hardware error. The result is a new list holding the
		 * same handle objects.
		 */
		public ArrayList<WorkingAmeHandle> getCurrentHandles() {
			ArrayList<WorkingAmeHandle> returnValues = new ArrayList<WorkingAmeHandle>();
			for (int i = 0; i < _handleList.size(); i++) {
				if ((WorkingAmeHandleStatus.REMOVED != _handleList.get(i).getStatus())
						&& (!_handleList.get(i).isDisconfiguredDoNotPoll())) {
					returnValues.add(_handleList.get(i));
				}// end if .get(i) is not removed and should be polled
			}// end for i to loop through _handleList
			return returnValues;
		}// end getCurrentHandles
		
		/**
		 * The returned list shares the WorkingAmeHandle objects with this one, so updating a
		 * polled handle also updates it here.
		 */
		public WorkingAmeHandleList getWorkingAmeHandlesToPoll() {
			WorkingAmeHandleList returnList = new WorkingAmeHandleList();
			ArrayList<WorkingAmeHandle> handlesToPoll = this.getCurrentHandles();
			for (int i = 0; i < handlesToPoll.size(); i++) {
				WorkingAmeHandle handle = handlesToPoll.get(i);
				returnList.add(handle);
			}// end for i over all handles to poll
			return returnList;
		}// end getWorkingAmeHandlesToPoll
		
		/**
		 * The result lines up index-for-index with getCurrentHandles(). It is empty rather than
		 * null when nothing is pollable.
		 */
		public CommProviderAme.AmeHandleInfo[] getHandlesToPoll() {
			ArrayList<WorkingAmeHandle> currentHandles = this.getCurrentHandles();
			CommProviderAme.AmeHandleInfo[] returnValues = new CommProviderAme.AmeHandleInfo[currentHandles.size()];
			for (int i = 0; i < currentHandles.size(); i++) {
				WorkingAmeHandle temp = currentHandles.get(i);
				returnValues[i] = temp.getAmeHandle();
			}// end for i to walk ameHandles from the list
			return returnValues;
		}// end getHandlesToPoll
		
		@Override
		public String toString() {
			String returnValue = "";
			if (_handleList.isEmpty()) {
				returnValue = "No ameHandles in list";
			} else {
				for (int i = 0; i < _handleList.size(); i++) {
					returnValue += _handleList.get(i).toString() + "\n";
				}// end for i walk entries of list of ameHandles
			}// end if else list empty
			return returnValue;
		}// end toString for the WorkingAmeHandleList Class
		
		/**
		 * Matches on the numeric handle value, not on object identity, and returns the first
		 * match. It returns null when nothing matches. A null argument throws.
		 */
		public WorkingAmeHandle findAmeHandle(CommProviderAme.AmeHandleInfo ameHandle) {
			WorkingAmeHandle returnValue = null;
			for (int i = 0; i < _handleList.size(); i++) {
				WorkingAmeHandle temp = _handleList.get(i);
				if (temp._amehandle.getHandle() == ameHandle.getHandle()) {
					returnValue = temp;
					break;
				}// end if temp handle is matches this handle
			}// end for i over _handleList to look for matching handle
			return returnValue;
		}// end findAmeHandle
		
		public void add(WorkingAmeHandle ameHandle) {
			_handleList.add(ameHandle);
		}
		
		/**
		 * Same test as getCurrentHandles() uses to exclude handles, but it applies to every
		 * status, including REMOVED.
		 */
		public boolean isDisconfiguredHandleWithPowerHardwareError() {
			boolean returnValue = false;
			for (int i = 0; i < _handleList.size(); i++) {
				if (_handleList.get(i).isDisconfiguredDoNotPoll()) {
					returnValue = true;
					break;
				}
			}// end for i over handles
			return returnValue;
		}// end isDisconfiguredHandleWithPowerHardwareError
		
		public ArrayList<WorkingAmeHandle> getDisconfiguredHandlesWithPowerHardwareError() {
			ArrayList<WorkingAmeHandle> returnValues = new ArrayList<WorkingAmeHandle>();
			for (int i = 0; i < _handleList.size(); i++) {
				if (_handleList.get(i).isDisconfiguredDoNotPoll()) {
					returnValues.add(_handleList.get(i));
				}
			}// end for i over handles
			return returnValues;
		}// end getDisconfiguredHandlesWithPowerHardwareError
		
	}// end class WorkingAmeHandleList
	
}
