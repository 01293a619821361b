/*
 * Turns the registers and snapshot buffers of version 3 power metering firmware into power, clock
 * and temperature data and events for a managed server or rack. processAmeConfigData reads the
 * configuration once. On each poll, processAmeData or processRackAmeData copies the stored state
 * through toByteArray and the byte constructor, then lists the node handles and fetches snapshots
 * until their update tags agree. It extracts values by scope into WorkingAmeHandle records, stops
 * on a firmware reset or synch, parses the status and event registers, and computes results
 * against each node's stored values. Per-node history lives in lastNodeConfigMap, keyed by handle,
 * and the copy supplies the previous poll's values.
 */
package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.sysmgmt.utils.Copyright;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo;
import com.ibm.aem.polling.comm.CommProviderAme.AmeRegisterValue;
import com.ibm.aem.polling.comm.CommProviderAme.AmeStatus;
import com.ibm.aem.polling.comm.CommProviderIPMI;
import com.ibm.aem.polling.util.Util;
import java.util.List;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerCapData;
import java.util.HashMap;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.EnergyManagedResource;
import java.util.Date;
import java.util.Enumeration;

/**
 * Keeps the version 3 configuration and the per-poll history of one managed server or rack. The
 * fields inherited from AmeConfigData (histogram layout, snapshot and input buffer sizes, and the
 * last* values) are read and written throughout. Any field the previous-state copy must carry has
 * to be written by toByteArray and read back by populateFromBytes, because each poll compares
 * against a copy rebuilt from those bytes.
 */
@Copyright(

				"\n\nLicensed Materials - Property of Northwind Systems\n\n(C) Copyright Northwind Systems 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
public class AmeVersion3 extends AmeConfigData {
	private static final String CLASSNAME = "com.ibm.aem.polling.amepowermeter.AmeVersion3";
	
	/**
	 * Read once, when the class loads, from the system property named here; it defaults to false
	 * when the property is absent.
	 */
	private static boolean SimulateIHsystem = Boolean.parseBoolean(
			System.getProperty("com.ibm.aem.SimulateIHsystem", "false"));
	
	/**
	 * Equals the fixed header that toByteArray writes before any node records: 2 bytes of version,
	 * 2 of scope bits, 22 ints (88 bytes), 4 shorts (8), the altitude int (4), one long (8), 2
	 * bytes of flag bits and 2 of node count, for 116 in total. Shorter input cannot hold a
	 * serialized object.
	 */
	public static final int MIN_AME3_CONFIG_DATA_LENGTH = 116;
	
	/**
	 * Each scope says where a measurement comes from. NONE means it is not read. NODE means every
	 * polled node supplies its own value and the values are summed or maximized. SYSTEM means only
	 * the first polled node (index 0) is read, and in the server path only when the server is not
	 * rack power managed. carScope covers the clock counter and node event word, inputPowerScope
	 * the AC energy and input buffer, outputPowerScope the DC energy and histogram, and the last
	 * two the exhaust and inlet temperatures.
	 */
	private Scope carScope = Scope.NONE;
	private Scope inputPowerScope = Scope.NONE;
	private Scope outputPowerScope = Scope.NONE;
	private Scope ehiTempScope = Scope.NONE;
	private Scope inletTempScope = Scope.NONE;
	/**
	 * True when any scope is NODE (see checkIfIsMultiNodeSystem) or when restored from bit 0 of
	 * the serialized scope word. It selects the multi-node nominal CPU speed query, which needs
	 * the provider to be a CommProviderIPMI.
	 */
	private boolean multiNodeSystem = false;
	/**
	 * Per-node history keyed by handle number. getAllAmeHandles adds a record for every newly seen
	 * handle, processAmeData drops the records of removed handles, and toByteArray writes every
	 * record. The previous-state copy taken at the start of a poll therefore holds exactly the
	 * nodes known before that poll.
	 */
	private Hashtable<Short, NodeConfigDataAme3> lastNodeConfigMap = new Hashtable<Short, NodeConfigDataAme3>();
	
	/**
	 * OR of the power hardware error registers of all polled nodes. parseCombinedErrorRegister
	 * stores it only when at least one register was read. Bit 0 set makes both data methods stop
	 * with AME_HW_ERROR before any computation.
	 */
	private short lastSystemHwError = 0;
	/**
	 * Latches that keep an event from repeating while its condition stays set. Each is set when
	 * its event is emitted and cleared when the condition goes away; the error latches are also
	 * cleared when their error bit does not change. All five are serialized in the flag word, so
	 * they survive the per-poll copy.
	 */
	private boolean lastRebootHappened = false;
	private boolean lastExternalThrottleHappened = false;
	private boolean lastPowerMeterCalibrationErrorHappened = false;
	private boolean lastInletTempSensorErrorHappened = false;
	private boolean lastExhaustTempSensorErrorHappened = false;
	
	/**
	 * Bit 18 of the system and node power event words, set while the system or node has active
	 * processor cores, as the log messages that test it report. A change from clear to set forces
	 * the nominal CPU speed to be re-read.
	 */
	public static final int ACTIVE_PROCESSOR_CORES = 0x40000;
	
	/**
	 * Shared by the five scope fields. The serialized form stores one bit per value, three bits
	 * per scope.
	 */
	public enum Scope {
		NONE, NODE, SYSTEM
	}
	
	/**
	 * Result of getSystemType. Only HE changes behaviour, by clearing the output power capability
	 * in processAmeConfigData.
	 */
	private enum SystemType {
		UNKNOWN, HV, MR, HE, IH
	}
	
	/**
	 * Creates unpopulated AmeVersion3 object.
	 */
	public AmeVersion3() {
		// Leaves every scope NONE, lastNodeConfigMap empty and the latches false. The
		// configuration is filled later through processAmeConfigData and the setters.
		ameMajorVersion = 3;
	}
	
	/**
	 * Initialize & populate the object from a provided byte array.
	 * 
	 * @param data
	 *            Byte array to populate the object from
	 */
	public AmeVersion3(byte[] data) {
		// Rebuilds an object written by toByteArray. Both data methods use it to take an
		// independent copy of the previous poll's state. Every NodeConfigDataAme3 in the copy is
		// newly built from bytes, so later changes to this object's map do not reach it.
		boolean wasThereDataToParse = false;
		
		// If the array was null or shorter than MIN_AME3_CONFIG_DATA_LENGTH bytes then bail. Further checking is done in populateFromBytes().
		if ((data == null) || (data.length < MIN_AME3_CONFIG_DATA_LENGTH))
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger
								.log(
										Level.WARNING,
										"AME configuration data could not be reconstructed from raw endpoint data due to incorrect minimum total length");
			}
			// Only the validity flag is changed here. All other fields keep their defaults, so a
			// copy built from too few bytes has no node history and every scope is NONE.
			lastConfigDataValid = false;
		} else {
            // Convert the input byte array into a Wrapped ByteBuffer class
            ByteBuffer bbIn = ByteBuffer.wrap(data);
            // Grab the major firmware version out of the array so we know how to treat the data
            short tempMajorVersion = bbIn.getShort();
            // Check if the firmware version makes this array a version 3 AME configuration data raw byte array
            if (tempMajorVersion > 240)
            {
            	// toByteArray stores the major version plus 0xF0, so a version 3 object starts
            	// with 243. Any first short above 240 is parsed as serialized state; anything else
            	// leaves the object unpopulated. populateFromBytes returns false if a node record
            	// is truncated, but keeps what it read.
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
			// The warning is logged only when bytes were parsed. A serialized 244, read back as 4,
			// is logged and then forced to 3 below.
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
	 * Per-poll scratch record for one node handle: the values extracted from this poll's snapshot,
	 * each with a validity flag that the later passes check before computing.
	 * determineWorkingAmeHandles builds the instances fresh each poll, so nothing here carries
	 * over. Whatever must persist is copied into the node's NodeConfigDataAme3 at the end of the
	 * computation loop. Being an inner class, it can only be created from an AmeVersion3 instance.
	 */
	private class WorkingAmeHandle {

		private CommProviderAme.AmeHandleInfo _amehandle = null;
		/**
		 * Null for handles built by the array constructor. determineWorkingAmeHandles sets ADDED,
		 * EXISTING or REMOVED by comparing with the previous poll's node map.
		 */
		private WorkingAmeHandleStatus _status = null;
		/**
		 * Both flags are set by checkForDisconfiguredNodeWithPowerHardwareError. Only the two
		 * together exclude the node from polling (see isDisconfiguredDoNotPoll).
		 */
		private boolean _disconfigured = false;
		private boolean _powerHardwareError = false;

		/**
		 * Stays -1 until the node's snapshot is read. parseCombinedStatusRegisters combines this
		 * word across nodes.
		 */
		private int _powerStatus = -1;

		/**
		 * Each value starts at -1 (or an empty array) with its flag false, and is set only when
		 * this node falls inside the matching scope. When the flag is false the computation pass
		 * skips the value, and the saved last value is marked invalid for the next poll.
		 */
		private long _accumulatedEnergyDCCurrent = -1;
		private boolean _accumulatedEnergyDCCurrentValid = false;

		/**
		 * Empty rather than null, so code that stores or measures it needs no null check before a
		 * snapshot is read.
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

		/**
		 * Temperatures hold -2 for a raw reading of 255. The computation pass rejects that, along
		 * with any value not above zero.
		 */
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
			// Needs a non-null AmeHandleInfo; the handle is printed in hex. The last clause is
			// true for any handle not excluded by the disconfigured-with-error rule.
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
		 * A node that is only disconfigured (no active processor cores) is still polled. It is
		 * excluded only when a power meter calibration error was also found for it.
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
	 * Status of a handle relative to the previous poll. EXISTING was seen before and still is;
	 * ADDED is new this poll; REMOVED was in the previous node map but is no longer reported.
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
		
		/**
		 * Creates an empty list; getWorkingAmeHandlesToPoll and determineWorkingAmeHandles fill it
		 * through add.
		 */
		WorkingAmeHandleList() {
			
		}
		
		/*
		 * For constructing this list from an array of handles
		 */
		WorkingAmeHandleList(CommProviderAme.AmeHandleInfo[] handleArray) {
			// handleArray must not be null. Every entry gets a null status here; a null slot (a
			// handle that could not be read) is skipped.
			for (int i = 0; i < handleArray.length; i++) {
				// Because null slots are skipped, list positions can differ from array positions:
				// an array of three with slot 1 empty gives a list of two.
				if (null == handleArray[i]) continue;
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
		 * Stops at the first REMOVED entry. Returns false for an empty list and ignores entries
		 * whose status is null.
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
		
		/**
		 * Returns a new list, but the WorkingAmeHandle objects are shared with this list, so a
		 * change made through either is visible in both.
		 */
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
		 * Keeps the list order and takes ADDED, EXISTING and null-status entries alike. REMOVED
		 * entries and entries flagged disconfigured with a power hardware error are left out.
		 * Index 0 of the result is therefore the first readable firmware instance, which is the
		 * node the SYSTEM scopes read.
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
		 * Wraps the current handles in a new list. The entries are the same objects, so values
		 * stored while polling through the new list are also seen through this one.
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
		 * Array form of getCurrentHandles, used for the multi-node nominal CPU speed query.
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
		 * Matches on the handle number alone and returns the first match, or null if none matches.
		 * The argument must not be null.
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
		
		/**
		 * Appends without checking for duplicates. determineWorkingAmeHandles relies on
		 * findAmeHandle so that it never adds a handle twice.
		 */
		public void add(WorkingAmeHandle ameHandle) {
			_handleList.add(ameHandle);
		}
		
		/**
		 * True as soon as one entry has both the disconfigured and the power hardware error flag
		 * set.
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
		
		/**
		 * Collects the entries that getCurrentHandles leaves out under the
		 * disconfigured-with-error rule; the data methods use them to raise one event per node.
		 */
		public ArrayList<WorkingAmeHandle> getDisconfiguredHandlesWithPowerHardwareError() {
			ArrayList<WorkingAmeHandle> returnValues = new ArrayList<WorkingAmeHandle>();
			for (int i = 0; i < _handleList.size(); i++) {
				if (_handleList.get(i).isDisconfiguredDoNotPoll()) {
					returnValues.add(_handleList.get(i));
				}
			}// end for i over handles
			return returnValues;
		}// end getDisconfiguredHandlesWithPowerHardwareError
		
	}
	
	/**
	 * Reads what data polling needs first: power cap state, element configuration, node handles,
	 * auxiliary power, nominal CPU speed, label power, altitude, standby and power cycle data,
	 * hardware errors, rack membership and the snapshot polling interval. Each read after the
	 * first runs only while failedGetConfigData is false, so the first failure skips the rest. The
	 * method then returns FAILED with lastConfigDataValid false, or else SUCCESS with the last*
	 * fields and emrServer updated. The server is saved in both cases.
	 */
	@Override
	public AmeStatus processAmeConfigData(CommProviderAme commAme, Server emrServer,
											AmeHandleInfo ameHandle, List<EventData> events) {
		final String METHOD = "processAmeConfigData";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

		// The saved value is written back unchanged on success, so this method leaves
		// lastSPIComplete as it found it. currentSPIComplete only gates the handle listing and the
		// auxiliary power and CPU speed reads below.
		boolean previousSPIComplete = lastSPIComplete;
		boolean isAMEv3_IH_server = false;		// true if this is an IH server
		boolean isAMEv3_HE_server = false;		// true if this is an HE server
		boolean failedGetConfigData = false;	// true if we failed to read the config data
		boolean currentSPIComplete = true;		// false if the Server Power Inventory isn't complete
		AmeStatus configStatus = AmeStatus.SUCCESS;

		// We need the current power state, the power capping and power saver
		// settings, and the element config data of this class (AmeConfigData).
		int powerState = commAme.getPowerState();
		// The reads below update the server's capability, power cap and power saver objects in
		// place, so those changes reach emrServer without further setters.
		ServerCapabilities capabilities = emrServer.getResourceCapabilities();
		PowerCapSettings pCapSettings = emrServer.getPowerCapSettings();
		PowerSaverSettings pSaverSettings = emrServer.getPowerSaverSettings();
		Location locationInfo = emrServer.getLocation();
		String name = emrServer.getName();

		// Set up to get various pieces of data that we will use.  Set them all to
		// -1 except for hwError and snapshotPolling, which are 0.
		int pAuxMax = -1;
		// -1 marks a value that was not read. Several server setters below are called with -1 in
		// that case; altitude and label power are applied only when not -1.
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
		// An incomplete inventory does not fail the method. It skips the handle listing and the
		// auxiliary power and CPU speed reads, and leaves nodeHandles null for the steps that
		// follow. Any status other than these two and FAILED marks soft power capping as
		// supported.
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
			// This object is passed to the provider for the element configuration read. A FAILED
			// status ends the configuration attempt.
			returnStatus = commAme.getElementsConfig(ameHandle, this);
			if (returnStatus == AmeStatus.FAILED) {
				// Reading ELEMENT_CONFIG wasn't successful.
				failedGetConfigData = true;
			}
		}

		// Get the handles of the other firmware instances on the system.
		AmeHandleInfo[] nodeHandles = null;
		if (!failedGetConfigData && currentSPIComplete) {
			// getAllAmeHandles also creates an empty node record in lastNodeConfigMap for every
			// handle it reads. The label power and error register steps below look those records
			// up.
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
			// Refreshes pCapSettings first, so isEnabled below reflects the firmware rather than
			// the stored settings.
			commAme.getPcapData(ameHandle,
					emrServer.getResourceCapabilities(),
					pCapSettings);
			if (pCapSettings.isEnabled()) {
				int tempPAuxMax = commAme.getPAuxMaxRegister(ameHandle);
				if (tempPAuxMax != -1) {
					if (pCapSettings.getPowerCapConversionFactor() == 
						PowerCapSettings.ConversionFactor.DECIWATTS) {
						// The register is converted to whole watts: 1234 deciwatts gives
						// floor(123.4) = 123, and a WATTS value is kept as read. Any other
						// conversion factor leaves pAuxMax at -1.
						pAuxMax = (int)Math.floor(((double)tempPAuxMax / 10.0));
					} else if (pCapSettings.getPowerCapConversionFactor() == 
						PowerCapSettings.ConversionFactor.WATTS) {
						pAuxMax = (int)Math.floor((double)tempPAuxMax);
					}
				}
			}

			// The multi-node query takes all node handles and needs the provider to be a
			// CommProviderIPMI; the cast fails for any other provider type.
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
				// NODE scope sums the positive label power of every node; SYSTEM scope reads only
				// the first handle. Both helpers also record each node's active power supplies in
				// lastNodeConfigMap, which input buffer processing later uses to ignore inactive
				// supplies. With nodeHandles null (inventory incomplete), both return -1.
				labelPower = getLabelPowerMultiNodeSystem(commAme, nodeHandles);
			} else if (Scope.SYSTEM == getInputPowerScope()) {
				labelPower = getLabelPower(commAme, nodeHandles);
			} else if (Scope.NONE == getInputPowerScope() &&
						_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.FINE, "Input Power Scope of NONE, so no support for" +
						" obtaining label power for moid = " + 
						capabilities.getMoid());
			}

			// Get the altitude data, if it is present.
			altitude = commAme.getAltitude(ameHandle, capabilities);
			// -1 means the altitude was not available; the location keeps its old value in that
			// case.
			if (altitude != -1)
				locationInfo.setAltitude(altitude);

			// Get the standby power, IPL time and processor power cycle data.
			powerCycleInfo = commAme.getPowerCycleInfo(ameHandle, capabilities, 
							this, pCapSettings.getPowerCapConversionFactor());
			// Array layout used here and in parseCombinedEventRegister: [0] standby power, [1]
			// nonzero when that power is output power, [2] IPL time, [3] processor power cycle
			// count, [4] processor power cycle limit.
			standbyPower = powerCycleInfo[0];
			// Any nonzero flag, including -1, counts as output power.
			standbyPowerIsOutputPower = (powerCycleInfo[1] != 0);
			iplTime = powerCycleInfo[2];
			procPowerCycleCount = powerCycleInfo[3];
			procPowerCycleLimit = powerCycleInfo[4];

			// Get the combined error register, which has the last system hardware error
			WorkingAmeHandleList workingAmeHandlesToPoll =
					new WorkingAmeHandleList(nodeHandles != null ? nodeHandles : new AmeHandleInfo[] { ameHandle });
			// When the handle listing was skipped, only the configured handle is checked. The
			// method fails only if no node's error register could be read. It also raises
			// error-change events against the value stored before this read and updates
			// lastSystemHwError itself.
			failedGetConfigData = !parseCombinedErrorRegister(commAme,
					workingAmeHandlesToPoll, emrServer, lastSystemHwError, events);
			// Copies the value just stored, so the later assignment to lastSystemHwError leaves it
			// unchanged.
			hwError = lastSystemHwError;
		}

		// Read the rack MTMS register to see if this is an IH server in a rack.
		if (!failedGetConfigData) {
			// A readable rack MTMS register identifies a server installed in a rack. The server is
			// then marked rack power managed even when processIHServer reports failure. When
			// processIHServer succeeds, labelPower goes to it and the label power setter below is
			// skipped.
			returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.RACK_MTMS);
			if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, name + ": POWER7 IH Server found, associating Rack.");
				failedGetConfigData = !processIHServer(returnRegister, capabilities, emrServer,
																		labelPower);
				isAMEv3_IH_server = !failedGetConfigData;
				emrServer.getResourceCapabilities().
															setRackPowerManaged(true);
			} else if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, name + 
							": POWER7 IH Server found (Frame MTMS not available " +
							"yet, and anyway AEM does not support this server yet");
				_logger.log(Level.FINEST, "Discovered IH Server, Frame MTMS not available");
				// An unsupported-state answer fails the whole configuration, so such a server is
				// not polled.
				failedGetConfigData = true;
			} else {
				// Any other status is not an error; the server is handled as standalone.
				if (_logger.isLoggable(Level.FINE))
					_logger.log(Level.FINE, name + ": Could not read Frame MTMS Register.");
			}
		}

		// Determine the type of system to decide how to handle some cases
		SystemType systemType = getSystemType(commAme);
		// HE servers are marked not output power capable at the end. An unknown type is treated
		// the same way when it is not a rack server and has SYSTEM input scope with NODE output
		// scope.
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
			// The interval is clamped to 5..60 before it is written: 0 or a negative value becomes
			// 5 with a warning, 3 becomes 5, 90 becomes 60 and 15 stays 15. On a successful write
			// the register value kept is minutes*60/snapshotCopyInterval, so 15 minutes with a
			// copy interval of 30 gives 900/30 = 30. Multiplying before dividing keeps integer
			// division from losing the fraction. The copy interval must not be zero.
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
				// After a failed write the register is read back, so lastSnapshotPolling still
				// holds the firmware's actual value. A failed read leaves it at 0.
				returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.POLLING_INTERVAL);
				if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
					snapshotPolling = (short)(int)returnRegister.getValue();
					if (_logger.isLoggable(Level.INFO)){
						_logger.log(Level.INFO, nameInMethod + ": Snapshot Buffer Polling Interval Register = " + snapshotPolling);
					}
					// Converts copies back to minutes with integer division, for example 30*30/60
					// = 15. A mismatch with the wanted interval is only logged here.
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

		// Only logged; an incomplete inventory does not count as a failure.
		if (!currentSPIComplete && _logger.isLoggable(Level.INFO)){
			_logger.log(Level.INFO, name + ": Server Power Inventory may not yet be complete.");
		}

		// Update the variables from the base class.  If reading the config data
		// failed, mark the returned status and server as failed.
		if (failedGetConfigData) {
			// Invalidates the server's handle and poll time so the next attempt starts over. The
			// server is still saved below.
			emrServer.setAMEHandle((short)-1);
			emrServer.setTimeLastPolled(-1);
			configStatus = AmeStatus.FAILED;
			lastConfigDataValid = false;
		} else {
			// Clears the validity of the accumulated values held in the base fields, so the next
			// data poll does not compute rates from stale values.
			lastConfigDataValid = true;
			lastPowerState = powerState;
			lastServerPowerSettings = Util.convertSettingsToPwrReg(pCapSettings, 
																			pSaverSettings);
			// lastPcap and lastServerPowerSettings become the baselines that
			// parseCombinedEventRegister and parseCombinedStatusRegisters compare against to
			// detect changes.
			lastPcap = (short)pCapSettings.getPCap();
			if (altitude != -1)
				lastAltitude = altitude;
			// Zero when both the write and the read of the polling interval failed.
			// checkMismatchedPollingInterval does nothing while this is not positive.
			lastSnapshotPolling = snapshotPolling;
			lastSPIComplete = previousSPIComplete;
			lastAccClockValid = false;
			lastAccEnergyValid = false;
			lastAccEnergyDCValid = false;
			lastBufferUpdateTagValid = false;
			lastHistogramValid = false;
			// hwError holds the value stored by the error register parse, so this keeps
			// lastSystemHwError as parsed.
			lastSystemHwError = hwError;
			lastStatus = 0;
			// Update the values in emrServer.
			emrServer.setAuxiliaryPower(pAuxMax);
			emrServer.setNominalCPUSpeed(nominalCPUSpeed);
			// IH servers get their label power through processIHServer
			if (labelPower != -1 && !isAMEv3_IH_server) {
				emrServer.setLabelPowerIn(labelPower);
			}
			// Standby power is stored on exactly one side, and the other side is set to -1 so no
			// stale value from an earlier configuration remains.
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
				// HE servers report no output power. processAmeData then skips DC energy under
				// NODE output scope, because it checks this capability.
				emrServer.getResourceCapabilities().
																setOutputPowerCapable(false);
			}
		}
		// Saves the server whether configuration succeeded or failed, so the -1 handle and poll
		// time are persisted on failure.
		PollingQueueElement.setResourceData(emrServer);

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, configStatus);
		return configStatus;
	}
    
    /**
     * AME Version 3 specific implementation of processAmeData
     * <br>
     * Extract data from raw buffer, call private helper methods.
     * Also trigger events.
     */
    @Override
    public CommProviderAme.AmeStatus processAmeData(CommProviderAme commAme, Server emrServer,
                            CommProviderAme.AmeHandleInfo ameHandle,
                            List<AbstractDataCollection> allData, List<EventData> events)
    {
        // Runs one server poll. It lists the handles and raises node added, removed and
        // disconfigured events. It fetches every node's snapshot up to five times until all share
        // one buffer update tag, then extracts each node's values by scope and processes the input
        // power buffer. It checks every node for firmware reset and synch and parses the status
        // and event registers. Finally it computes DC, AC, CPU and temperature results, stores
        // them in allData and saves current values as the next baseline. Under rack power
        // management, SYSTEM-scope values are not taken from node 0.
        String METHOD = "processAmeData";

        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        
        String name = emrServer.getName();
        long moid = emrServer.getMoid();
        
        // allData[0] is the current interval's collection and allData[1], when present, the
        // point-in-time collection for temperatures. Input buffer and gap-filling entries are
        // added later.
        if (allData == null || allData.size() < 1)
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING, name + ": No data list was specified for processing.");
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.FAILED);
            return CommProviderAme.AmeStatus.FAILED;
        }
        
        // initialize boolean from emrServer for ease of use below
        final boolean rackPowerManaged = emrServer.getResourceCapabilities().isRackPowerManaged();
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, name + " is a Rack Managed server.");
        }
        
        // Get the next PointInTimeData object
        AbstractDataCollection allCurrentData = allData.get(0);
        // Start of this poll interval. It is used as the end of a firmware synch gap and to limit
        // gap filling to one hour.
        int startTimeForThisPoll = allCurrentData.getTimeStart();

        boolean noLongerDetectedFirmwareSynch = false;
        boolean firstPollAfterFirmwareSynch = false;

        int timeLastPolledForFirmwareSynch = -1;
        int firmwareSynchTimeStart = -1;
        
        AbstractDataCollection allPointInTimeData = null;
        // Without a second collection, environment data is computed but not stored.
        if (allData.size() >= 2)
        {
            // Get the next PointInTimeEnvironmentData object
            allPointInTimeData = allData.get(1);
        }

        // Result objects start empty. Each is added to a collection only if some property was set
        // on it, which the getProperties size checks below test.
        CPUData cpuData = new CPUData();
        DCPowerData dcPowerData = new DCPowerData();
        ACPowerData acPowerData = new ACPowerData();
        PowerCapData powerCapData = new PowerCapData();
        EnvironmentData environmentData = new EnvironmentData();

        CommProviderAme.AmeHandleInfo allNodeHandles[] = null;
        
        // this object instance may change with additions/removals of nodes in handle lists, so we need a copy
        AmeVersion3 ameConfigDataPrev = new AmeVersion3(this.toByteArray());                     
        
        if (_logger.isLoggable(Level.FINEST))
            _logger.log(Level.FINEST, name + ": get AME data last values ameConfigDataPrev ="
                                +  ameConfigDataPrev.toString() + " for " + getName());
        
        // The previous-state copy must be taken before this call, because getAllAmeHandles adds a
        // record to lastNodeConfigMap for each new handle. A handle with no record in the copy is
        // what marks it ADDED, and its previous record is then null in the loops below.
        allNodeHandles = getAllAmeHandles(commAme);
        
        if ((allNodeHandles == null) || (allNodeHandles.length == 0))
        {
            //Not multi-node
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING, name + " didn't return any valid AME Handles, so we're using the old one"
                                           + " for " + getName());
            }
            
            // Falls back to the configured handle so that a failed listing still polls one node.
            // determineWorkingAmeHandles then reports any other previously known handles as
            // removed.
            allNodeHandles = new CommProviderAme.AmeHandleInfo[1];
            allNodeHandles[0] = ameHandle;
        }

        // see whether any of the AME handles have been removed or added to the list
        // or the power hardware error status has changed for a disconfigured node
        WorkingAmeHandleList workingAmeHandles = determineWorkingAmeHandles(allNodeHandles,ameConfigDataPrev);

        // A constant false. When changed, the block adds made-up handles 0x50 and 0x51 as added
        // and removed, so the event paths can be exercised.
        final boolean simulateAddedAndRemovedHandles = false;
        if (_logger.isLoggable(Level.FINEST)) 
            _logger.log(Level.FINEST,getName() + "\n workingAmeHandles = " + workingAmeHandles.toString());
        
        if (simulateAddedAndRemovedHandles) {
            // add in a bogus node so we can see what happens when we add nodes
            CommProviderAme.AmeHandleInfo tempHandle = new CommProviderAme.AmeHandleInfo();
            tempHandle.setHandle((short) 0x0050);
            WorkingAmeHandle temp = new WorkingAmeHandle(tempHandle,WorkingAmeHandleStatus.ADDED);
            workingAmeHandles.add(temp);
            
            // add in a different bogus node so we can see what happens when we remove nodes
            tempHandle = new CommProviderAme.AmeHandleInfo();
            tempHandle.setHandle((short) 0x0051);
            temp = new WorkingAmeHandle(tempHandle,WorkingAmeHandleStatus.REMOVED);
            workingAmeHandles.add(temp);

            if (_logger.isLoggable(Level.FINEST)) 
                _logger.log(Level.FINEST,getName() + "\n workingAmeHandles with simulated add/remove = " + workingAmeHandles.toString());
        }

        // Each removed handle raises one node-removed event and loses its record in
        // lastNodeConfigMap. If it comes back, it starts without history and is reported as added.
        if (workingAmeHandles.isRemovedHandles()) {
            ArrayList<WorkingAmeHandle> removedAmeHandles = workingAmeHandles.getRemovedHandles();
            for (int i = 0; i < removedAmeHandles.size(); i++) {
                WorkingAmeHandle removedHandle = removedAmeHandles.get(i);
                if (_logger.isLoggable(Level.FINEST)) 
                    _logger.log(Level.FINEST,getName() + "\n Removed handle = " + removedHandle.toString());
                
                EventData event;
                event = EventDataDefaults.getEventData( "EVENT_NODE_REMOVED", moid );
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] { name });
                events.add(event);
                
                // remove now old data also
                lastNodeConfigMap.remove(Short.valueOf(removedHandle.getAmeHandle().getHandle()));
            }
        }

        // Added handles already have a fresh record from getAllAmeHandles, so only the event is
        // raised here.
        if (workingAmeHandles.isAddedHandles()) {
            ArrayList<WorkingAmeHandle> addedAmeHandles = workingAmeHandles.getAddedHandles();
            for (int i = 0; i < addedAmeHandles.size(); i++) {
                WorkingAmeHandle addedHandle = addedAmeHandles.get(i);
                if (_logger.isLoggable(Level.FINEST)) 
                    _logger.log(Level.FINEST,getName() + "\n Added handle = " + addedHandle.toString());
                
                EventData event;
                event = EventDataDefaults.getEventData( "EVENT_NODE_ADDED", moid );
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] { name });
                events.add(event);
            }
        }

        // Must run before getWorkingAmeHandlesToPoll, because it sets the disconfigured and power
        // hardware error flags that decide which handles are polled.
        checkForDisconfiguredNodeWithPowerHardwareError(workingAmeHandles,
                                                        commAme,
                                                        emrServer,
                                                        events);
        
        // The node record's latch makes the event fire once per episode. It is set here and
        // cleared by checkForDisconfiguredNodeWithPowerHardwareError when the node regains active
        // cores or loses the calibration error.
        if (workingAmeHandles.isDisconfiguredHandleWithPowerHardwareError()) {
            ArrayList<WorkingAmeHandle> disconfiguredWithErrorAmeHandles = workingAmeHandles.getDisconfiguredHandlesWithPowerHardwareError();
            for (int i = 0; i < disconfiguredWithErrorAmeHandles.size(); i++) {
                WorkingAmeHandle disconfiguredHandle = disconfiguredWithErrorAmeHandles.get(i);
                NodeConfigDataAme3 disconfiguredNodeConfig = lastNodeConfigMap.get(disconfiguredHandle.getAmeHandle().getHandle());
                if ( disconfiguredNodeConfig.isLastDisconfiguredDoNotPoll()) {
                    if (_logger.isLoggable(Level.WARNING)) 
                          _logger.log(Level.WARNING,getName() + "\n Continues to be a disconfigured handle with power hardware error = " + disconfiguredHandle.toString()
                                                + " no event will be generated.");
                }
                else {
                    if (_logger.isLoggable(Level.WARNING)) 
                        _logger.log(Level.WARNING,getName() + "\n disconfigured handle with power hardware error = " + disconfiguredHandle.toString());

                    EventData event;
                    event = EventDataDefaults.getEventData( "EVENT_NODE_DISCONFIGURED_WITH_POWER_HARDWARE_ERROR", moid );
                    event.setMoid(moid);
                    event.setTextSubstitutionVariables(new String[] { name });
                    events.add(event);

                    // only generate the event one time for each disconfigured node
                    disconfiguredNodeConfig.setLastDisconfiguredDoNotPoll(true);
                }
             }
        }
        
        
        /////////////////////////////////////////////////////////////
        //                                                         //
        //   this is where we get all of the data from the server  //
        //                 loop over all nodes to poll             //
        //                                                         //
        /////////////////////////////////////////////////////////////

        WorkingAmeHandleList workingAmeHandlesToPoll = workingAmeHandles.getWorkingAmeHandlesToPoll();
        // The handles to poll keep firmware order, with removed and do-not-poll handles left out,
        // so index 0 in the loops below is the first readable instance.
        if (_logger.isLoggable(Level.FINEST))  {
            String msg = getName() + " nodeHandles to poll: ";
            if (0 == workingAmeHandlesToPoll.size())
            {
                msg = msg + "Zero handles to poll";
            } else {
                for (int i = 0; i < workingAmeHandlesToPoll.size();i++)
                msg = msg + "\n 0x" + Long.toHexString(workingAmeHandlesToPoll.get(i).getAmeHandle().getHandle());
            }
            
            _logger.log(Level.FINEST, msg);
        }
        
        // Buffers keyed by handle number; each retry overwrites the previous buffer of the same
        // handle.
        HashMap<Short,byte[]> snapshotBuffers = new HashMap<Short,byte[]>();

        // Fixed before the retry loop, because the list of handles does not change between rounds.
        int numHandles = workingAmeHandlesToPoll.size();
        boolean allHandlesHaveSameBufferUpdateTag = false;
        // At most five rounds. Each round refetches every node and stops early once all buffers
        // are good and their update tags agree. Only the last round's result counts: good buffers
        // whose tags still differ after five rounds go on to processing, while a bad buffer in the
        // last round ends the poll.
        final int timesToTry = 5;
        boolean allSnapshotBuffersOkay = true;
        for (int countTriesToGetAllSnapshotWithSameUpdateTag = 1;
                (timesToTry >= countTriesToGetAllSnapshotWithSameUpdateTag) && !allHandlesHaveSameBufferUpdateTag; 
                countTriesToGetAllSnapshotWithSameUpdateTag++)
        {
            allSnapshotBuffersOkay = true;
            for (int i = 0; i < numHandles; i++) {
    
                CommProviderAme.AmeHandleInfo handle = workingAmeHandlesToPoll.get(i).getAmeHandle();
                // checkHandlesForSameBufferUpdateTag later compares each node's last retrieved tag
                // from lastNodeConfigMap, so every fetch of a round must finish before that check.
                byte[] snapshot = commAme.getSnapshotBuffer(handle, this);
                snapshotBuffers.put(Short.valueOf(handle.getHandle()),snapshot);
            }
            
            // validate that all of the snapshots buffers are okay
            for (int i = 0; i < numHandles; i++) {
                
                CommProviderAme.AmeHandleInfo handle = workingAmeHandlesToPoll.get(i).getAmeHandle();
                byte[] snapshot = snapshotBuffers.get(Short.valueOf(handle.getHandle()));
                // A round fails at the first node whose buffer is null, empty, or zero in every
                // byte except the last two. The remaining nodes are not checked.
                if ( (snapshot == null) || (snapshot.length==0) )
                {
                    allSnapshotBuffersOkay = false;
                    if (_logger.isLoggable(Level.WARNING))
                    {
                        _logger.log(Level.WARNING, ": snapshot buffer for handle 0x" + Integer.toHexString(handle.getHandle()).toUpperCase() + " could not be successfully retrieved for " + getName());
                    }   
                    break; // break if nothing to process
                }
                else if (snapshotBufferAllZeros(snapshot))
                {
                    allSnapshotBuffersOkay = false;
                    if (_logger.isLoggable(Level.WARNING))
                    {
                        _logger.log(Level.WARNING, "Snapshot buffer contains all zeros for handle 0x" + Integer.toHexString(handle.getHandle()).toUpperCase() + " " + getName());
                    }
                    break; // break if nothing to process
                }
                // else snapshot is good, keep checking
            }
            
            // Now compare the update tags across the buffers of all nodes
            if (allSnapshotBuffersOkay) {
                // When the tags agree, this also commits them as each node's buffer update tag,
                // which the rate computations later subtract from the previous poll's tag.
                allHandlesHaveSameBufferUpdateTag = checkHandlesForSameBufferUpdateTag(workingAmeHandlesToPoll, countTriesToGetAllSnapshotWithSameUpdateTag); 
            } else {
                allHandlesHaveSameBufferUpdateTag = false;
            }
        }  // end of loop that tries timesToTry times to get all of the snapshot buffers
        
        // Returns before any value is extracted or saved, so the next poll compares against the
        // same previous values.
        if (!allSnapshotBuffersOkay) {
            if ( _logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, ": Unable to obtain all snapshot buffers for " + getName());
            }
            
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS);
            return CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS;
        }
        else if (!allHandlesHaveSameBufferUpdateTag) {
            // Tags that still differ only produce a warning. Processing continues, and each node's
            // stored buffer update tag keeps its previous value because nothing was committed.
            if ( _logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, ": Unable to obtain all snapshot buffers with the same update tag for the " + workingAmeHandlesToPoll.size() + " nodes for " + getName() + " AEM tried " + timesToTry + " times.");
            }
        }                               

        // Register offsets in the snapshot follow the histogram, whose size is (bins + 2) * bytes
        // per bin; for example, 20 bins of 4 bytes give 88 bytes.
        int totalHistogramBytes = (histogramNumBins + 2 ) * histogramBytesPerBin;

        // Stays 0 unless node 0 is read below (or every node, under rack power management). With 0
        // the synch bit is clear, so the reset check runs unless a node word says otherwise.
        int systemEventStatusCurr = 0;
        
        ArrayList<CommProviderAme.AmeHandleInfo> handlesWithoutData = new ArrayList<CommProviderAme.AmeHandleInfo>(); 

        // First pass: extract each node's raw values by scope. Nothing is computed yet, because
        // firmware reset and synch must first be ruled out for every node.
        for (int index = 0; index < workingAmeHandlesToPoll.size();index++)
        {
            WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get(index);
            CommProviderAme.AmeHandleInfo handle = workingHandle.getAmeHandle();
            byte[] snapshot = snapshotBuffers.get(Short.valueOf(handle.getHandle()));
            String nameInLoop = getName() + " AME handle 0x" + Integer.toHexString(handle.getHandle()).toUpperCase();
            
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Polling AME handle 0x" + Integer.toHexString(handle.getHandle()).toUpperCase() + " which is index " + index + " for " + nameInLoop); 
            }
            
            if (snapshot == null || snapshot.length == 0)
            {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Unable to get snapshot buffer for " + nameInLoop); 
                }
                handlesWithoutData.add(handle);
                continue;
            }

            // nodeConfig is this object's live record and is updated in place. prevNodeConfig
            // comes from the copy and is null for a handle that had no record when the copy was
            // taken.
            NodeConfigDataAme3 nodeConfig = lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            NodeConfigDataAme3 prevNodeConfig = ameConfigDataPrev.lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            
            // Power Status in snapshot buffer
            workingHandle.setPowerStatus((int) Util.extractValueFromBytes(snapshot, AmeRegister.POWER_STATUS.getSize(), AmeRegister.POWER_STATUS.getSnapshotOffset(totalHistogramBytes)));
            // Power status is read from every node; parseCombinedStatusRegisters combines the
            // words of all polled nodes.
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Snapshot BMC Power Status[" + index + "] = 0x" + Integer.toHexString(workingHandle.getPowerStatus()).toUpperCase() + " for " + nameInLoop); 
            }
            
            // The system event word is taken from node 0 only. A change of its active-cores bit is
            // logged, and a change from clear to set forces the nominal CPU speed to be re-read
            // after this pass. The stored flag follows the new value only under SYSTEM clock
            // scope; under NODE scope the node-level check below owns it.
            if (index == 0 && !rackPowerManaged) {
                // System Power event status (index must be 0) in snapshot buffer
                systemEventStatusCurr = (int) Util.extractValueFromBytes(snapshot, AmeRegister.POWER_EVENT_SYS_AME3.getSize(), AmeRegister.POWER_EVENT_SYS_AME3.getSnapshotOffset(totalHistogramBytes));
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Snapshot System Power Event = 0x" + Integer.toHexString(systemEventStatusCurr).toUpperCase() + " for " + nameInLoop); 
                }

                // the nominal CPU speed needs a refresh when processor cores become active again
                // (bit 0x40000 of the event register: active processor cores)
                boolean systemActiveProcessorCores = (systemEventStatusCurr & ACTIVE_PROCESSOR_CORES) != 0;
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "System has active processor cores = " + systemActiveProcessorCores + " for " + nameInLoop); 
                }
                
                if (nodeConfig.isActiveProcessorCores() != systemActiveProcessorCores) {
                    if (!(nodeConfig.isActiveProcessorCores()) && systemActiveProcessorCores) {
                        if (_logger.isLoggable(Level.INFO)) {
                            _logger.log(Level.INFO, "System now does have active processor cores for " + nameInLoop); 
                        }
                        // trigger update of CPU speed (by setting to invalid value of -1)
                        emrServer.setNominalCPUSpeed((short) -1);
                    }
                    else if (_logger.isLoggable(Level.INFO)) {
                        _logger.log(Level.INFO, "System now has no active processor cores for " + nameInLoop);
                    }
                    // but don't actually change the value in last config data unless it is within scope
                    if (carScope == Scope.SYSTEM)
                    {
                        nodeConfig.setActiveProcessorCores(systemActiveProcessorCores);
                    }
                }
            } else if ( rackPowerManaged ) {
                // Under rack power management every node's system event word is read, and each
                // overwrites the previous one, so the word of the last polled node is the one
                // used.
                systemEventStatusCurr = (int) Util.extractValueFromBytes(snapshot, AmeRegister.POWER_EVENT_SYS_AME3.getSize(), AmeRegister.POWER_EVENT_SYS_AME3.getSnapshotOffset(totalHistogramBytes));
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Snapshot System Power Event = 0x" + Integer.toHexString(systemEventStatusCurr).toUpperCase() + " for " + nameInLoop); 
                }
            }
            
            // Under NODE clock scope, each node's own event word is kept for the synch check,
            // status parsing and the active-cores handling below, which mirrors the system-level
            // handling.
            if (carScope == Scope.NODE) {
                // Node Power event status in snapshot buffer
                workingHandle.setNodeEventStatusCurrent((int) Util.extractValueFromBytes(snapshot, AmeRegister.POWER_EVENT_NODE_AME3.getSize(), AmeRegister.POWER_EVENT_NODE_AME3.getSnapshotOffset(totalHistogramBytes)));
                workingHandle.setNodeEventStatusCurrentValid(true);
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Snapshot Node Power Event = 0x" + Integer.toHexString(workingHandle.getNodeEventStatusCurrent()).toUpperCase() + " for " + nameInLoop); 
                }

                boolean nodeActiveProcessorCores = (workingHandle.getNodeEventStatusCurrent() & ACTIVE_PROCESSOR_CORES) != 0;
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "Node has active processor cores = " + nodeActiveProcessorCores + " for " + nameInLoop); 
                }
                
                if (nodeConfig.isActiveProcessorCores() != nodeActiveProcessorCores) {
                    if (!(nodeConfig.isActiveProcessorCores()) && nodeActiveProcessorCores) {
                        if (_logger.isLoggable(Level.INFO)) {
                            _logger.log(Level.INFO, "Node now has active processor cores " + nameInLoop); 
                        }
                        
                        // trigger update of CPU speed (by setting to invalid value of -1)
                        emrServer.setNominalCPUSpeed((short) -1);
                    }
                    else if (_logger.isLoggable(Level.INFO)) {
                        _logger.log(Level.INFO, "Node now has no active processor cores " + nameInLoop);
                    }

                    // but don't actually change the value in last config data unless it is within scope
                    if (carScope == Scope.NODE)
                    {
                        nodeConfig.setActiveProcessorCores(nodeActiveProcessorCores);
                    }
                }
            }
            
            // if system EAR_DC or Histogram scope and the first node then look there for the data,
            // else look at the data for this node
            if ((outputPowerScope == Scope.NODE) 
                      || ((outputPowerScope == Scope.SYSTEM) 
                                 && (index == 0) 
                                 && !rackPowerManaged)) {
                // Accumulated Energy - DC Current
                workingHandle.setAccumulatedEnergyDCCurrent(Util.extractValueFromBytes(snapshot, AmeRegister.EAR_DC.getSize(), AmeRegister.EAR_DC.getSnapshotOffset(totalHistogramBytes)));
                // DC energy and the histogram are read for every node under NODE output scope.
                // Under SYSTEM scope they are read only for node 0, and only when not rack power
                // managed. Otherwise both are marked invalid, so the computation pass skips this
                // node.
                workingHandle.setAccumulatedEnergyDCCurrentValid(true);
    
    
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Snapshot EAR DC = 0x" + Long.toHexString(workingHandle.getAccumulatedEnergyDCCurrent()).toUpperCase() + " for " + nameInLoop); 
                }
            } else {
                workingHandle.setAccumulatedEnergyDCCurrentValid(false);
            }

            // if system EAR_DC or Histogram scope and the first node then look there for the data,
            // else look at the data for this node
            if ((outputPowerScope == Scope.NODE) 
                          || ((outputPowerScope == Scope.SYSTEM) 
                                      && (index == 0) 
                                      && !rackPowerManaged)) {

                // Histogram
                workingHandle.setHistogramCurrent(getCurrentHistogram(snapshot, ameConfigDataPrev));
                // getCurrentHistogram also receives the previous-state copy.
                workingHandle.setHistogramCurrentValid(true);
            } else {
                workingHandle.setHistogramCurrentValid(false);
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Will flags as first poll: Setting accEnergyDCCurrValid = false and histogramCurrValid = false outputPowerScope = " + outputPowerScope.toString() + " index = " + index + " for " + nameInLoop);
                }
            }

            // If we are NODE scope or we are SYSTEM scope and the first node then we look there
            //   for the data...
            if ((carScope == Scope.NODE) 
                    || ((carScope == Scope.SYSTEM) 
                              && (index == 0) 
                              && !rackPowerManaged)) {

                // CPU data
                workingHandle.setAccumulatedClockCurrent(Util.extractValueFromBytes(snapshot, AmeRegister.CAR_AME3.getSize(), AmeRegister.CAR_AME3.getSnapshotOffset(totalHistogramBytes)));
                
                // A zero clock counter is treated as missing data. It is expected when the node
                // has no active processor cores; in either case no speed is computed for this
                // node.
                if (workingHandle.getAccumulatedClockCurrent() == 0)
                {
                    workingHandle.setAccumulatedClockCurrentValid(false); // don't do computation w/ bad data
                    if (!nodeConfig.isActiveProcessorCores())
                    {
                        if (_logger.isLoggable(Level.INFO)) {
                            _logger.log(Level.INFO, "Node does not have active processor cores, accClockCurr = 0 is expected for " + nameInLoop);
                        }
                    } else {
                        if (_logger.isLoggable(Level.INFO)) {
                            _logger.log(Level.INFO, "Node does have active processor cores, accClockCurr = 0 is unexpected for " + nameInLoop);
                        }
                    }
                }
                else
                {
                    workingHandle.setAccumulatedClockCurrentValid(true);
                }
    
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Node Snapshot CAR = 0x" + Long.toHexString(workingHandle.getAccumulatedClockCurrent()).toUpperCase() + " for " + nameInLoop); 
                }
            } else {
                // Outside clock scope the counter stays -1 and invalid, so no speed is computed
                // and the saved value becomes invalid.
                workingHandle.setAccumulatedClockCurrentValid(false);
            }

            // If we are NODE scope or we are SYSTEM scope and the first node then we look there for the data
            if ((inputPowerScope == Scope.NODE) 
                    || ((inputPowerScope == Scope.SYSTEM) 
                              && (index == 0) 
                              && !rackPowerManaged)) {

                // Accumulated Energy - Current
                workingHandle.setAccumulatedEnergyCurrent(Util.extractValueFromBytes(snapshot, AmeRegister.EAR_AC_AME3.getSize(), AmeRegister.EAR_AC_AME3.getSnapshotOffset(totalHistogramBytes)));
                // A zero AC energy counter is likewise treated as missing data.
                if ( (workingHandle.getAccumulatedEnergyCurrent() == 0) ) {
                    workingHandle.setAccumulatedEnergyCurrentValid(false); // don't do computation w/ bad data
                }
                else
                {
                    workingHandle.setAccumulatedEnergyCurrentValid(true);
                }
    
                if (_logger.isLoggable(Level.INFO)){
                    _logger.log(Level.INFO, "Snapshot EAR AC = 0x" + Long.toHexString(workingHandle.getAccumulatedEnergyCurrent()).toUpperCase() + " for " + nameInLoop); 
                }

                // inputBuffer (input power)
                workingHandle.setInputBuffer(getInputBuffer(snapshot,prevNodeConfig,nodeConfig));
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "inputBuffer = " + Util.convertLongArrayToString(workingHandle.getInputBuffer()) + " for " + nameInLoop);
                }
                // The input buffer counts as valid only when non-empty. getInputBuffer returns an
                // empty array when the configured sizes give no bytes or the snapshot is too
                // short.
                workingHandle.setInputBufferValid((workingHandle.getInputBuffer() != null) ? (workingHandle.getInputBuffer().length > 0) : false);
            } else {
                // Outside input scope, both the AC energy and the input buffer are invalid for
                // this node.
                workingHandle.setAccumulatedEnergyCurrentValid(false);
                workingHandle.setInputBufferValid(false);
            }


            if ( ((ehiTempScope == Scope.NODE)
                     || ((ehiTempScope == Scope.SYSTEM) && (index == 0) && !rackPowerManaged))
                   ) {
                // EHI Exhaust Temperature
                workingHandle.setEhiExhaust((short) Util.extractValueFromBytes(snapshot, AmeRegister.EHI_AME3.getSize(), AmeRegister.EHI_AME3.getSnapshotOffset(totalHistogramBytes)));
                workingHandle.setEhiExhaustValid(true);
    
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Snapshot EHI Temperature = " + workingHandle.getEhiExhaust() + " for " + nameInLoop); 
                }
                
                // a reading of 255 is stored as -2
                if (workingHandle.getEhiExhaust() == 255) {
                    // A raw 255 becomes -2. The computation pass rejects it as not above zero, so
                    // no exhaust temperature is reported for that reading.
                    workingHandle.setEhiExhaust((short) -2);
                }
               
            }
            else {
                workingHandle.setEhiExhaustValid(false);
            }

            if ( ((inletTempScope == Scope.NODE)
                    || ((inletTempScope == Scope.SYSTEM) && (index == 0) && !rackPowerManaged))
                   ) {
                // ITI Inlet Temperature
                workingHandle.setInletTemp((short) Util.extractValueFromBytes(snapshot, AmeRegister.INLET_TEMPERATURE_AME3.getSize(), AmeRegister.INLET_TEMPERATURE_AME3.getSnapshotOffset(totalHistogramBytes)));
                workingHandle.setInletTempValid(true);
    
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Snapshot Inlet Temperature = " + workingHandle.getInletTemp() + " for " + nameInLoop); 
                }
                
                // a reading of 255 is stored as -2
                if (workingHandle.getInletTemp() == 255) {
                    // Same 255-to-minus-2 rule for the inlet temperature.
                    workingHandle.setInletTemp((short) -2);
                }
            }
            else {
                workingHandle.setInletTempValid(false);
            }

        }
        
        // Now process the input power buffer
        List<AbstractDataCollection> inputBufferACPowerDataList = new ArrayList<AbstractDataCollection>();
        // Set by the input buffer helpers. When true, the input buffer supplies the AC power data
        // and the EAR-based value is only compared against it in the log.
        boolean successInputBufferData = false;
        
        if (Scope.SYSTEM == inputPowerScope && !rackPowerManaged) {
            if ( workingAmeHandlesToPoll.size() > 0) { 
                // SYSTEM scope uses only node 0's buffer. The current collection's stop time
                // becomes the stop time of the newest input buffer interval.
                successInputBufferData = processInputBuffer(emrServer, workingAmeHandlesToPoll.get(0).getAmeHandle(), 
                        allData.get(0).getTimeStop(), inputBufferACPowerDataList, workingAmeHandlesToPoll.get(0).getInputBuffer());
            }
        } else if (Scope.NODE == inputPowerScope && workingAmeHandlesToPoll.size() > 0) {
            // NODE scope processes every node's buffer and sums the buffers interval by interval.
            successInputBufferData = processInputBufferMultiNode(emrServer, allData.get(0).getTimeStop(), 
                    inputBufferACPowerDataList, workingAmeHandlesToPoll);              
        }
        
                
        // Get Nominal CPU Speed
        short nominalCPUSpeed = emrServer.getNominalCPUSpeed();
        // -1 means the speed must be re-read. processAmeConfigData may have stored -1, or a node
        // or the system just regained active processor cores in the pass above.
        if (nominalCPUSpeed == -1)
        {
            if (multiNodeSystem)
            {
                // multi-node systems are queried with the handles to poll
                CommProviderAme.AmeHandleInfo[] nodeHandlesToPollArray = workingAmeHandles.getHandlesToPoll();
                // Queried with the handles currently polled, which leaves out removed and
                // do-not-poll nodes.
                nominalCPUSpeed = ((CommProviderIPMI) commAme).getNominalCPUSpeedMultiNodeSystem(nodeHandlesToPollArray);
            }
            else
            {
                nominalCPUSpeed = commAme.getNominalCPUSpeed(ameHandle);
            }
            if (nominalCPUSpeed != -1)
            {
                emrServer.setNominalCPUSpeed(nominalCPUSpeed);
                if (_logger.isLoggable(Level.FINEST))
                {
                    _logger.log(Level.FINEST, name + ": Updating nominal CPU speed.  emrServer.toString() = "
                                                + emrServer.toString());
                }
                // The server is saved only when a new speed was read. A failed read leaves -1, so
                // the next poll tries again.
                PollingQueueElement.setResourceData(emrServer);
                if (_logger.isLoggable(Level.FINEST))
                {
                    // Reads the stored server back only to log it at FINEST level.
                    Server temp = (Server) _dbService.getResourceData(emrServer.getMoid(), false);
                    _logger.log(Level.FINEST, name + ": After retrieve temp.toString() = "
                                                + temp.toString());
                }
            }
        }
        
        /////////////////////////////////////////////////////////////
        //                                                         //
        //  loop over all nodes to poll again - this time to check //
        //          for firmware reset and firmware synch          //
        //                                                         //
        /////////////////////////////////////////////////////////////

        for (int index = 0; index < workingAmeHandlesToPoll.size();index++)
        {
            // Second pass: detect firmware reset or synch on each node. Either one ends the poll
            // for all nodes before any computed value is stored, so the next poll still compares
            // against the values saved earlier.
            WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get(index);
            CommProviderAme.AmeHandleInfo handle = workingHandle.getAmeHandle();
            String nameInLoop = getName() + " AME handle 0x" + Integer.toHexString(handle.getHandle()).toUpperCase();
            
            // get data from scratch for this node
            NodeConfigDataAme3 nodeConfig = lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            NodeConfigDataAme3 nodeConfigDataPrev = ameConfigDataPrev.lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            // Temporary record that combines this poll's energy and clock readings with the stored
            // tag and time bounds. detectFirmwareReset compares it with the previous-state record.
            NodeConfigDataAme3 nodeConfigDataCurr = new NodeConfigDataAme3();
            
            nodeConfigDataCurr.setLastBufferUpdateTag(nodeConfig.getLastBufferUpdateTag());
            nodeConfigDataCurr.setLastBufferUpdateTagValid(nodeConfig.isLastBufferUpdateTagValid());
            nodeConfigDataCurr.setLastAccTimeMin(nodeConfig.getLastAccTimeMin());
            nodeConfigDataCurr.setLastAccTimeMax(nodeConfig.getLastAccTimeMax());
            nodeConfigDataCurr.setLastAccEnergy(workingHandle.getAccumulatedEnergyCurrent());
            nodeConfigDataCurr.setLastAccEnergyValid(workingHandle.isAccumulatedEnergyCurrentValid());
            nodeConfigDataCurr.setLastAccClock(workingHandle.getAccumulatedClockCurrent());
            nodeConfigDataCurr.setLastAccClockValid(workingHandle.isAccumulatedClockCurrentValid());
            

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, nameInLoop + ": nodeConfigDataCurr = " + nodeConfigDataCurr.toString());
            }

            // Check for firmware reset
            boolean firmwareResetDetected = false;
            // Bit 16 (0x10000) of an event word is the firmware resynch flag. The reset check runs
            // only when that bit is clear in the system word and, under NODE clock scope, also in
            // this node's word. For example, a system word of 0x50000 has the bit set and takes
            // the synch path.
            boolean firmwareSynchDetected = false;
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "systemEventStatusCurr = 0x" + Integer.toHexString(systemEventStatusCurr)
                                            + ": nodeEventStatusCurr[index] = 0x" + Integer.toHexString(workingHandle.getNodeEventStatusCurrent()));
            }
            // bit 0x10000 of the event register is the firmware resynch flag
            if ( ((systemEventStatusCurr & 0x10000) != 0x10000)
                 && ((this.carScope != Scope.NODE) || ((workingHandle.getNodeEventStatusCurrent() & 0x10000) != 0x10000))) {
                firmwareResetDetected = detectFirmwareReset(nodeConfigDataPrev, 
                                                            nodeConfigDataCurr, 
                                                            emrServer.getLabelPowerIn(), 
                                                            emrServer.getNominalCPUSpeed(), 
                                                            ameConfigDataPrev.snapshotCopyInterval, 
                                                            nameInLoop);
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, nameInLoop + "Firmware reset detected = " + firmwareResetDetected + " for handle " + Integer.toHexString(handle.getHandle()) + " for " + this.getName());
                }
            }
            else {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, nameInLoop + "Firmware resynch bit in event register is set, treat this differently than a firmware reset for handle " + Integer.toHexString(handle.getHandle()));
                }
                firmwareSynchDetected = true;
            }

            // A reset raises one event per episode, because the previous record's flag suppresses
            // repeats. It also marks the configuration invalid and stops the poll with
            // AME_BMC_RESET.
            if (firmwareResetDetected)
            {
                if (nodeConfigDataPrev.isLastFirmwareResetHappened())
                {
                    // Firmware reset was already detected, so the event has already been generated
                    if (_logger.isLoggable(Level.WARNING)) 
                        _logger.log(Level.WARNING,nameInLoop + ": Firmware reset detected for handle 0x" + Integer.toHexString(handle.getHandle()) + " continues to be set. No event generated.");
                }
                else {
                    if (_logger.isLoggable(Level.WARNING)) 
                        _logger.log(Level.WARNING,nameInLoop + ": Firmware reset detected for handle 0x" + Integer.toHexString(handle.getHandle()) + ". First time, generating event.");
                    EventData event = EventDataDefaults.getEventData( "EVENT_BMC_RESET_DETECTED", moid );
                    event.setMoid(moid);
                    event.setTextSubstitutionVariables(new String[] { name });
                    events.add(event);
                }
                this.lastConfigDataValid = false;
                nodeConfig.setLastFirmwareResetHappened(true);
                
                // stop data processing right here for all nodes if any one or more nodes had a reset 
                _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
                return CommProviderAme.AmeStatus.AME_BMC_RESET;
            }
            else
            {
                // Cleared on every poll without a reset, which re-arms the event.
                nodeConfig.setLastFirmwareResetHappened(false);
            }
            
            // On the first poll that sees the synch bit, the server's last poll time is saved as
            // the start of the data gap; later polls with the bit still set keep that start. The
            // poll stops with AME_FIRMWARE_SYNCH and the configuration is marked invalid.
            if (firmwareSynchDetected)
            {
                if (nodeConfigDataPrev.isLastFirmwareSynchHappened())
                {
                    // Firmware synch was already detected, so the start time has already been saved
                    if (_logger.isLoggable(Level.WARNING)) 
                        _logger.log(Level.WARNING,nameInLoop  + ": Firmware synch detected for handle 0x" + Integer.toHexString(handle.getHandle()) + " continues to be set.");
                }
                else {
                    if (_logger.isLoggable(Level.WARNING)) 
                        _logger.log(Level.WARNING,nameInLoop + ": Firmware synch detected for handle 0x" + Integer.toHexString(handle.getHandle()) + ". First time, timeLastPolled = " + emrServer.getTimeLastPolled());
                    // Save time since this is first time firmware synch detected
                    timeLastPolledForFirmwareSynch = emrServer.getTimeLastPolled();
                    nodeConfig.setTimeLastPolledForFirmwareSynch(timeLastPolledForFirmwareSynch);
                }
                this.lastConfigDataValid = false;
                nodeConfig.setLastFirmwareSynchHappened(true);
                                        
                // stop data processing for all nodes if any one or more nodes had a synch
                _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.AME_FIRMWARE_SYNCH);
                return CommProviderAme.AmeStatus.AME_FIRMWARE_SYNCH;
            }
            else if (  nodeConfig.isLastFirmwareSynchHappened() && nodeConfig.isLastHistogramValid())
            {
                // Once the bit is gone and the stored histogram is valid again, synch recovery
                // ends and the gap from the saved start time is filled after the results are
                // computed. If the stored histogram is not yet valid, this poll's data is withheld
                // instead as the first poll after synch.
                nodeConfig.setLastFirmwareSynchHappened(false);
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO,nameInLoop + ": Firmware synch is no longer detected for handle 0x" + Integer.toHexString(handle.getHandle()) + ". Current time is = " + startTimeForThisPoll + ". time last polled for firmware synch = " + nodeConfig.getTimeLastPolledForFirmwareSynch());
                }
                noLongerDetectedFirmwareSynch = true;
                
                firmwareSynchTimeStart = nodeConfig.getTimeLastPolledForFirmwareSynch();
                
            } else if ( (nodeConfig.isLastFirmwareSynchHappened()) && ! nodeConfig.isLastHistogramValid() )  {
                // Special case, first poll with data after firmware synch
                firstPollAfterFirmwareSynch = true;
            }
        } // end of loop to check for firmware reset and firmware synch


        // Runs only after every node has passed the reset and synch checks, and before the
        // all-zero check, so status and event changes are still reported for a poll whose counters
        // turn out empty.
        parseCombinedStatusRegisters(systemEventStatusCurr, 
                                     commAme, 
                                     emrServer, 
                                     events,
                                     workingAmeHandlesToPoll);
        
        for (int i = 0; i < numHandles; i++) {
            
            CommProviderAme.AmeHandleInfo handle = workingAmeHandlesToPoll.get(i).getAmeHandle();
            byte[] snapshot = snapshotBuffers.get(Short.valueOf(handle.getHandle()));
            
            // A node whose clock counter, AC energy counter and checked histogram bins are all
            // zero makes the whole poll fail without storing results.
            boolean allValuesZero = checkCarEarHistogramForAllZeros(snapshot, handle, ameConfigDataPrev);
            if (allValuesZero) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, ": CAR, EAR and HISTOGRAM all zeros, must not have obtained data from TPMD, will not process data for this poll for " + getName() + " node 0x" + Integer.toHexString(handle.getHandle()));
                }
                _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS);
                return CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS;
            }
        }
        
        // Runs before the capability gate, so a missed snapshot interval still triggers the
        // register re-read.
        checkMismatchedPollingInterval(systemEventStatusCurr, 
                                               ameConfigDataPrev, 
                                               commAme, 
                                               emrServer, 
                                               events, 
                                               workingAmeHandlesToPoll);
        
        boolean isPowerMeteringCapable = emrServer.getResourceCapabilities().isPowerMeteringCapable();
        boolean isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();
        // A server that can neither meter power nor show a power cap gets no results. Its status
        // and events have already been handled above.
        if (!isPowerMeteringCapable && !isPowerCappingCapable)
        {
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.AME_NO_POWER_METER);
            return CommProviderAme.AmeStatus.AME_NO_POWER_METER;
        }

        // HW Error bit in the system event status register
        if ((lastSystemHwError & 1) != 0)
        {
            // Bit 0 of the combined hardware error word stops the poll before the computation
            // pass, so the last values are not updated this poll.
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING, name + ": A non-trivial, persistent hardware error has been detected.");
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.AME_HW_ERROR);
            return CommProviderAme.AmeStatus.AME_HW_ERROR;
        }
        
        /////////////////////////////////////////////////////////////
        //                                                         //
        //  loop over all nodes to poll again - this time to do    //
        //    computations now that all data is gathered           //
        //                                                         //
        /////////////////////////////////////////////////////////////
        
        long[] histogramDiff;
        float nodePowerCurr;
        float nodeCPUSpeed;
        int nodeMinPower;
        int nodeMaxPower;
        // Sticky invalid flags: once one node's value of a kind is invalid, the total of that kind
        // stays -1 for the rest of the loop. For example, AC energy valid on node A (300 W),
        // invalid on B and valid on C gives -1, not 300 plus C's value.
        boolean anyLastHistogramsNotValid = false;
        boolean anyCurrHistogramsNotValid = false;
        boolean anyCurrDCEnergyNotValid = false;
        boolean anyCurrACEnergyNotValid = false;
        boolean anyCurrInputBufferNotValid = false;
        boolean anyCurrEHITempNotValid = false;
        boolean anyCurrInletTempNotValid = false;
        
        // -1 marks a total with no contribution yet. The first valid node replaces it and later
        // nodes add to it, so two nodes of 200 and 250 give 450.
        int minPower = -1;
        int maxPower = -1;
        float dcPowerCurr = -1;
        float acPowerCurr = -1;
        // Only nodes with active processor cores and valid clock values add to this sum and to the
        // count used for the average.
        float averageClockSpeed = 0;
        int numberOfClockSpeedValues = 0;
        
        // Temperatures are combined as the maximum over the nodes in scope.
        short maxEHI = -1;
        short maxInletTemp = -1;
        
        // Third pass: compute results from current and stored values, then save the current values
        // as each node's last values. The save happens for every node, even when its computation
        // is skipped.
        for (int index = 0; index < workingAmeHandlesToPoll.size();index++)
        {
            WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get(index);
            CommProviderAme.AmeHandleInfo handle = workingHandle.getAmeHandle();
            String nameInLoop = getName() + " AME handle 0x" + Integer.toHexString(handle.getHandle()).toUpperCase();
            
            // fetch most recent data for this node
            NodeConfigDataAme3 nodeConfig = lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            NodeConfigDataAme3 prevNodeConfig = ameConfigDataPrev.lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            
            // If a node in output scope has no valid stored histogram, every computation for it
            // and for all later nodes is skipped and the poll ends with AME_FIRST_POLL. The values
            // saved at the end of the loop make the next poll computable.
            if ( 
                    // if node scope or first node in SYSTEM scope
                    ((outputPowerScope == Scope.NODE) 
                                || ((outputPowerScope == Scope.SYSTEM) 
                                       && (index == 0) 
                                       && !rackPowerManaged)
                                       )
                         && !nodeConfig.isLastHistogramValid()) {
                anyLastHistogramsNotValid = true;  // we won't process the data
            }

            if (_logger.isLoggable(Level.FINEST)) 
                _logger.log(Level.FINEST, nameInLoop + ": saved \"last\" values, nodeConfig = " + nodeConfig);
            
            if (!anyLastHistogramsNotValid) {
                // Number of buffer updates between the previous poll and this one, with 16-bit
                // wrap-around: a stored tag of 3 after a previous 65534 gives (3 - 65534) & 0xFFFF
                // = 5. The stored tag was committed this poll only if all nodes' tags agreed.
                int bufferUpdateDiff = (nodeConfig.getLastBufferUpdateTag() - prevNodeConfig.getLastBufferUpdateTag()) & 0x0000FFFF;
                if (_logger.isLoggable(Level.FINEST)) 
                    _logger.log(Level.FINEST, nameInLoop + ": bufferUpdateDiff = " + bufferUpdateDiff + " nodeConfig.getLastBufferUpdateTag() = " + nodeConfig.getLastBufferUpdateTag() + " prevNodeConfig.getLastBufferUpdateTag() = " + prevNodeConfig.getLastBufferUpdateTag());
                
                // && binds tighter than ||, so this reads as (NODE scope and output power capable)
                // or (SYSTEM scope, node 0, not rack power managed). An HE server, marked not
                // output capable, therefore gets no DC results under NODE scope.
                if (                    (outputPowerScope == Scope.NODE)
                                                   && emrServer.getResourceCapabilities().isOutputPowerCapable()
                                               || ((outputPowerScope == Scope.SYSTEM) 
                                                           && (index == 0) 
                                                           && !rackPowerManaged) ) {

                    // A missing current histogram on any node clears the min and max totals for
                    // the rest of the loop.
                    if (anyCurrHistogramsNotValid || !workingHandle.isHistogramCurrentValid()) {
                        anyCurrHistogramsNotValid = true;  // we won't process the data completely
                        minPower = -1;
                        maxPower = -1;
                    }
                    else {                            
                        // subtract vectors and trim histogramDiff properly to fix firmware problems
                        histogramDiff = Util.computeHistogramDiff(workingHandle.getHistogramCurrent(),nodeConfig.getLastHistogram(),histogramBytesPerBin);
                    
                        // Minimum and maximum power come from the difference between this poll's
                        // histogram and the stored histogram, and are summed across nodes.
                        nodeMinPower = Util.computeMinimumPower(histogramDiff, 0);
                        nodeMaxPower = Util.computeMaximumPower(histogramDiff, 100);
                           
                        if (minPower == -1) {
                            minPower = nodeMinPower;
                        } else {
                            minPower += nodeMinPower;
                        }
                        if (maxPower == -1) {
                            maxPower = nodeMaxPower;
                        } else {
                            maxPower += nodeMaxPower;
                        }
                        
                    } // end of if histogram current valid
                    
                    // DC power needs both this poll's DC energy and the stored DC energy to be
                    // valid. The rate uses the update count and snapshotCopyInterval.
                    if (anyCurrDCEnergyNotValid || !workingHandle.isAccumulatedEnergyDCCurrentValid() || !nodeConfig.isLastAccEnergyDCValid()) {
                        anyCurrDCEnergyNotValid = true;  // we won't process the data completely
                        dcPowerCurr = -1;
                    } else {                        
                        nodePowerCurr = Util.computeCurrentPower(workingHandle.getAccumulatedEnergyDCCurrent(), nodeConfig.getLastAccEnergyDC(), bufferUpdateDiff,snapshotCopyInterval);
                        if (_logger.isLoggable(Level.INFO)) {
                            _logger.log(Level.INFO, "Computed DC Power  = " + nodePowerCurr + " for node " + nameInLoop); 
                        }
                        if (_logger.isLoggable(Level.FINEST)) {
                            _logger.log(Level.FINEST, "workingHandle.getAccumulatedEnergyDCCurrent() = " + workingHandle.getAccumulatedEnergyDCCurrent() + " nodeConfig.getLastAccEnergyDC() = " + nodeConfig.getLastAccEnergyDC() + " numIntervals (aka bufferUpdateDiff) = " + bufferUpdateDiff + " lengthInterval (aka this.snapshotCopyInterval) = " + this.snapshotCopyInterval + " for node " + nameInLoop); 
                        }
                        
                        if (dcPowerCurr == -1) {
                            dcPowerCurr = nodePowerCurr;
                        } else {
                            dcPowerCurr += nodePowerCurr;
                        }

                    } // end of if accumulated energy DC current valid
                } // end of if node scope or first node in system scope
                
                if (     (inputPowerScope == Scope.NODE) || ((inputPowerScope == Scope.SYSTEM) && (index == 0) && !rackPowerManaged)) {

                    // AC power follows the same rule with the AC energy counter. A zero counter on
                    // either side was already marked invalid.
                    if (anyCurrACEnergyNotValid || !workingHandle.isAccumulatedEnergyCurrentValid() || !nodeConfig.isLastAccEnergyValid()) {
                        anyCurrACEnergyNotValid = true;  // we won't process the data completely
                        acPowerCurr = -1;
                    } else {
                        nodePowerCurr = Util.computeCurrentPower(workingHandle.getAccumulatedEnergyCurrent(), nodeConfig.getLastAccEnergy(), bufferUpdateDiff,snapshotCopyInterval);
                        if (_logger.isLoggable(Level.INFO)) {
                            _logger.log(Level.INFO, "Computed EAR AC Power = " + nodePowerCurr + " for node " + nameInLoop); 
                        }
                        if (_logger.isLoggable(Level.FINEST)) {
                            _logger.log(Level.FINEST, "workingHandle.getAccumulatedEnergyCurrent() = " + workingHandle.getAccumulatedEnergyCurrent() + " nodeConfig.getLastAccEnergy() = " + nodeConfig.getLastAccEnergy() + " numIntervals (aka bufferUpdateDiff) = " + bufferUpdateDiff + " lengthInterval (aka this.snapshotCopyInterval) = " + this.snapshotCopyInterval + " for node " + nameInLoop); 
                        }
                        if (acPowerCurr == -1) {
                            acPowerCurr = nodePowerCurr;
                        } else {
                            acPowerCurr += nodePowerCurr;
                        }
                    } // end of if accumulated energy AC current valid

                    // Only logged: the input buffer totals were computed before this loop, so this
                    // flag does not change them.
                    if (anyCurrInputBufferNotValid || !workingHandle.isInputBufferValid()) {
                        anyCurrInputBufferNotValid = true;  // we won't process the data completely
                    } else {
                        if (_logger.isLoggable(Level.INFO)){
                            _logger.log(Level.INFO, "Found valid input power buffer length = " + workingHandle.getInputBuffer().length + " for node " + nameInLoop);
                        }
                        if (_logger.isLoggable(Level.FINEST)){
                            _logger.log(Level.FINEST, "Found valid input power buffer = [" + Util.convertLongArrayToStringAutoLength(workingHandle.getInputBuffer()) + "] for node " + nameInLoop);
                        }
                    }
                }  // end of if node scope or first node in system scope

                // Clock speed is computed for each node in clock scope, but it joins the average
                // only when the node's stored record says it has active processor cores.
                if (     (carScope == Scope.NODE) || ((carScope == Scope.SYSTEM) && (index == 0) && !rackPowerManaged)) {
                    // any CPU calcs
                    
                    if (workingHandle.isAccumulatedClockCurrentValid() && nodeConfig.isLastAccClockValid())
                    {

                        nodeCPUSpeed = (float) Util.computeCurrentClockSpeed(workingHandle.getAccumulatedClockCurrent(),nodeConfig.getLastAccClock(), bufferUpdateDiff, snapshotCopyInterval);
                        if (_logger.isLoggable(Level.FINEST)){
                            _logger.log(Level.FINEST, "workingHandle.getAccumulatedClockCurrent() = " + workingHandle.getAccumulatedClockCurrent() + " nodeConfig.getLastAccClock() = " + nodeConfig.getLastAccClock() + " numIntervals (aka bufferUpdateDiff) = " + bufferUpdateDiff + " lengthInterval (aka this.snapshotCopyInterval) = " + this.snapshotCopyInterval + " for node " + nameInLoop);
                        }
                        if (nodeConfig.isActiveProcessorCores()) {
                            averageClockSpeed +=nodeCPUSpeed;
                            numberOfClockSpeedValues++;
                            if (_logger.isLoggable(Level.INFO)){
                                _logger.log(Level.INFO, "Clock Speed = " + nodeCPUSpeed + " for node " + nameInLoop + " added to total for system. numberOfClockSpeedValues currently = " + numberOfClockSpeedValues + " for index = "+ index);
                            }
                        }
                        else {
                            if (_logger.isLoggable(Level.INFO)){
                                _logger.log(Level.INFO, "Clock Speed = " + nodeCPUSpeed + " for node " +  nameInLoop  + " NOT added to total for system because node does not have active processor cores. numberOfClockSpeedValues currently = " + numberOfClockSpeedValues + " for index = "+ index);
                            }
                        }
                    }
                    else if (_logger.isLoggable(Level.INFO)){  
                        _logger.log(Level.INFO, "CPU Data for node " +  nameInLoop + " could not be added to total for system because it's CAR isn't valid.  index = " + index);
                    }
                    
                    
                }
                
                if ( ((inletTempScope == Scope.NODE) || ((inletTempScope == Scope.SYSTEM) && (index == 0) && !rackPowerManaged))
                        ) {
                    // A missing, invalid or non-positive reading (including -2 for a raw 255) sets
                    // the total to -1 and keeps it there. Otherwise the highest reading wins, so
                    // 24 and 27 give 27.
                    if (anyCurrInletTempNotValid || !workingHandle.isInletTempValid() || workingHandle.getInletTemp() <= 0) {
                        anyCurrInletTempNotValid = true;
                        maxInletTemp = -1;
                    }
                    else
                    {
                        if (_logger.isLoggable(Level.INFO)){
                            _logger.log(Level.INFO, "Inlet Temp = " + workingHandle.getInletTemp() + " for node " + nameInLoop);
                        }
                        if ((maxInletTemp == -1) || (workingHandle.getInletTemp() > maxInletTemp)){
                                maxInletTemp = workingHandle.getInletTemp();
                        }
                    }
                }
                

                if ( ((ehiTempScope == Scope.NODE) || ((ehiTempScope == Scope.SYSTEM) && (index == 0) && !rackPowerManaged))
                        ) {
                    // Exhaust temperature uses the same maximum rule.
                    if (anyCurrEHITempNotValid || !workingHandle.isEhiExhaustValid() || workingHandle.getEhiExhaust() <= 0) {
                        anyCurrEHITempNotValid = true;
                        maxEHI = -1;
                    }
                    else
                    {
                        if (_logger.isLoggable(Level.INFO)){
                            _logger.log(Level.INFO, "EHI Temp = " + workingHandle.getEhiExhaust() + " for node " + nameInLoop);
                        }
                        if ((maxEHI == -1) || (workingHandle.getEhiExhaust() > maxEHI)){
                                maxEHI = workingHandle.getEhiExhaust();
                        }
                    }
                }

            } // end of if !anyLastHistogramsNotValid
            
            // save off all data for this node (values from scratch)
            nodeConfig.setLastAccEnergy(workingHandle.getAccumulatedEnergyCurrent());
            // These assignments make this poll's readings, valid or not, the baseline for the next
            // poll. An invalid reading stored here makes the next poll skip that value rather than
            // compute from an older one.
            nodeConfig.setLastAccEnergyValid(workingHandle.isAccumulatedEnergyCurrentValid());
            nodeConfig.setLastAccEnergyDC(workingHandle.getAccumulatedEnergyDCCurrent());
            nodeConfig.setLastAccEnergyDCValid(workingHandle.isAccumulatedEnergyDCCurrentValid());
            nodeConfig.setLastAccClock(workingHandle.getAccumulatedClockCurrent());
            nodeConfig.setLastAccClockValid(workingHandle.isAccumulatedClockCurrentValid());
            nodeConfig.setLastHistogram(workingHandle.getHistogramCurrent());
            nodeConfig.setLastHistogramValid(workingHandle.isHistogramCurrentValid());
        
        } // end of for loop over nodes
        
        // Nothing AC-related is reported when EAR gave no value and the input buffer failed.
        if (acPowerCurr == -1 && !successInputBufferData)
        {
            // do nothing since there was no data to report
        } else {
                
                // Without input buffer data, the EAR-based value becomes the reported AC average.
                if (!successInputBufferData) {
                    // input power comes from EARac

                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, getName() + ": EARac data  = " + acPowerCurr + "\n Input Buffer data was not available");
                    }

                    acPowerData.setAvgPower(acPowerCurr);
                } else {
                    // With input buffer data, EAR is only compared against it for logging; the
                    // input buffer collections are stored further down.
                    if (inputBufferACPowerDataList.isEmpty()) {
                        if (_logger.isLoggable(Level.INFO)) {
                            _logger.log(Level.INFO, getName() + " inputBufferACPowerDataList.size() == 0, when successInputBufferData = " + successInputBufferData);
                        }
                    } else {
                        // compare EARac with the average power of the last entry of the input buffer list
                        ACPowerData firstAcPowerData = (ACPowerData)inputBufferACPowerDataList.get(inputBufferACPowerDataList.size()-1).getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
                        // The input buffer list holds the newest interval first, so this reads the
                        // average of its last, oldest entry.
                        Float inputBufferAvgPower = firstAcPowerData.getAvgPower();

                        if (_logger.isLoggable(Level.FINEST)) {
                            _logger.log(Level.FINEST, getName() +
                                            ": Compare EARac to Input buffer avg power " +
                                            "\n EARac = " + acPowerCurr +
                                            "\n Input buffer avg power = " + inputBufferAvgPower +
                                            "\n Input Buffer data = " + firstAcPowerData
                                    );
                        }

                        // The Float is unboxed and compared exactly, so any difference at all is
                        // logged.
                        if(acPowerCurr != inputBufferAvgPower) {
                            if (_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE, getName() + " EARac NOT equal to Input buffer avg power = " + inputBufferAvgPower + " EARac = " + acPowerCurr);
                            }
                        }
                    }
                }  // end of else (i.e. successInputBufferData==true)
        }
        
        if (numberOfClockSpeedValues > 0)
        {
            cpuData.setNominalCPU(emrServer.getNominalCPUSpeed());
            // A plain mean over the contributing nodes: 2800 and 3000 give 2900.
            cpuData.setAverageCPU(averageClockSpeed/(float)numberOfClockSpeedValues);
            if (_logger.isLoggable(Level.FINEST)){
                _logger.log(Level.FINEST, getName() + ": numberOfClockSpeedValues = " + numberOfClockSpeedValues 
                        + "\n number of handles to poll = " + workingAmeHandlesToPoll.size()
                        + "\n Nominal CPU = " + emrServer.getNominalCPUSpeed()
                        + "\n Average CPU = " + cpuData.getAverageCPU() );
            }
        }
        
        // Only a positive maximum is stored, so -1 leaves the ambient temperature unset.
        if (maxInletTemp > 0)
        {
            environmentData.setAmbientTemp(maxInletTemp);
        }
        
        if (maxEHI > 0)
        {
            environmentData.setExhaustTemp(maxEHI);
        }
        
        if (isPowerCappingCapable)
        {
            // collect power cap data to save to the database
            PowerCapSettings serverCapSettings = null;
            boolean isSoftPowerCappingCapable = false;
 
            // Power cap values come from the server's stored settings, not from this poll's
            // snapshots. A value of -1 means unknown and is left out.
            serverCapSettings = emrServer.getPowerCapSettings();
            isSoftPowerCappingCapable = emrServer.getResourceCapabilities().isSoftPowerCappingCapable();

            if (serverCapSettings != null)
            {
                if (serverCapSettings.getPCapMin() != -1)
                {
                    powerCapData.setPCapMin(serverCapSettings.getPCapMin());    
                }
                if (serverCapSettings.getPCapMax() != -1)
                {
                    powerCapData.setPCapMax(serverCapSettings.getPCapMax());    
                }                
                // The cap itself is reported only while capping is enabled, and the soft minimum
                // only when soft capping is supported.
                if (serverCapSettings.isEnabled() && (serverCapSettings.getPCap() != -1))
                {
                    powerCapData.setPCap(serverCapSettings.getPCap());    
                }
                if (isSoftPowerCappingCapable && (serverCapSettings.getPCapSoftMin() != -1))
                {
                    powerCapData.setPCapSoftMin(serverCapSettings.getPCapSoftMin());
                }
            }
        }
        
        // store data in allCurrentData list
        if ( !firstPollAfterFirmwareSynch ) {
            // Data from the first poll after a synch is withheld. With input buffer data, its
            // collections are appended to allData from oldest to newest; otherwise the EAR-based
            // AC data joins the current collection.
            if ( acPowerData.getProperties().size() > 0 || successInputBufferData) {
                if (successInputBufferData) {

                    AbstractDataCollection adc = null;

                    // store the input buffer list in reverse order
                    if (_logger.isLoggable(Level.FINEST))  {
                        _logger.log(Level.FINEST, getName() + " About to process input power buffer, in reverse cronological order inputBufferACPowerDataList = \n" + AbstractDataCollection.toString(inputBufferACPowerDataList));
                    }
                    
                    for (int i = inputBufferACPowerDataList.size()-1; i >= 0; i--) {
                        adc = inputBufferACPowerDataList.get(i);
                        allData.add(adc);
                    }
                } else {
                    allCurrentData.addData(acPowerData);
                }
            }
            // Power cap and CPU data join the current collection only when something was set on
            // them.
            if ( powerCapData.getProperties().size() > 0 )
            {
                allCurrentData.addData(powerCapData);
            }
            if ( cpuData.getProperties().size() > 0 )
            {
                allCurrentData.addData(cpuData);
            }            
            // Environment data goes to the point-in-time collection, which exists only when
            // allData has a second entry.
            if (environmentData.getProperties().size() > 0 && allPointInTimeData != null)
            {
                allPointInTimeData.addData(environmentData);
            }
        } 
        else {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, getName() +  " First poll after a firmware synch.  Not storing partial data.");
            }
        }
        
        // Returned after storing whatever the pass above collected before it met the missing
        // histogram, but before any DC data is added, since DC min, max and average need a stored
        // histogram.
        if (anyLastHistogramsNotValid)
        {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, name + ": Returning a status of AmeStatus.AME_FIRST_POLL since at least one histogram isn't valid for moid = " + moid);
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.AME_FIRST_POLL);
            return CommProviderAme.AmeStatus.AME_FIRST_POLL;
        }
        
        if (minPower != -1)
        {
            dcPowerData.setMinPower(minPower);
        }
        if (maxPower != -1)
        {
            dcPowerData.setMaxPower(maxPower);
        }
        
        if (dcPowerCurr != -1)
        {
            dcPowerData.setAvgPower(dcPowerCurr);
        }
        
        // DC data is stored only if at least one of min, max or average was set.
        if (dcPowerData.getProperties().size() > 0)
        {
            allCurrentData.addData(dcPowerData);
        }
        
        // Gap filling runs on the poll that ends synch recovery, and only when the gap start is
        // known and at most 3600 seconds before this poll's start. Longer gaps are left empty.
        if (noLongerDetectedFirmwareSynch && (firmwareSynchTimeStart != -1) && (startTimeForThisPoll - firmwareSynchTimeStart <= 3600) ) {
            // Fill in the gap in data caused by a firmware synch now that good data is coming in again
            
            // create a gap data point before filling in the gap with real data
            AbstractDataCollection fillGapData = new AbstractDataCollection();
            fillGapData.setMoid(allCurrentData.getMoid());
            
            // The covering collection spans from the saved gap start to the start of this poll.
            fillGapData.setTimeStart(firmwareSynchTimeStart);
            fillGapData.setTimeStop(startTimeForThisPoll);
            
            // Gap points sit one polling interval apart after the gap start, plus one final point
            // half an interval early when the remainder exceeds half an interval. With a 5 minute
            // interval (300 s), start 1000 and stop 2500: 1500/300 = 5 points at 1300..2500,
            // because 2500 is not below 2350. With stop 2400: 1400/300 = 4, and 2200 < 2250, so a
            // fifth point falls at 1000 + 1500 - 150 = 2350.
            int lengthOfPollingIntervalInSeconds = emrServer.getPollingInterval()*60;
            int halfLengthOfPollingIntevalInSeconds = lengthOfPollingIntervalInSeconds/2;
            int endTimeForThisPoll = allCurrentData.getTimeStop();
            
            
            int numberOfPointsToCreate = (endTimeForThisPoll - firmwareSynchTimeStart)/lengthOfPollingIntervalInSeconds;
            boolean createHalfPoint = false;
            if (numberOfPointsToCreate*lengthOfPollingIntervalInSeconds + firmwareSynchTimeStart < endTimeForThisPoll - halfLengthOfPollingIntevalInSeconds)
            {
                numberOfPointsToCreate++;
                createHalfPoint = true;
            }
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, name + ":  moid = " + moid + " numberOfPointsToCreate = " + numberOfPointsToCreate + " createHalfPoint = " + createHalfPoint);
            }
            // create gap data point for each data point we need to fill in
            // Put this entry at the beginning of the list
            for (int i = numberOfPointsToCreate; i > 0; i--)
            {
                int tempPointTime = firmwareSynchTimeStart + lengthOfPollingIntervalInSeconds*i;
                // Only the newest point moves back half an interval.
                if ((i == numberOfPointsToCreate) && createHalfPoint)
                {
                    // back up an extra half polling interval instead of a full polling interval
                    tempPointTime = tempPointTime - halfLengthOfPollingIntevalInSeconds;
                }
                AbstractDataCollection fillGapDataPoint = new AbstractDataCollection();
                fillGapDataPoint.setMoid(allCurrentData.getMoid());
                fillGapDataPoint.setTimeStart(tempPointTime);
                fillGapDataPoint.setTimeStop(tempPointTime); // same value so we know we have a gap data point
                
                if ( environmentData.getProperties().size() > 0 )
                {
                    fillGapDataPoint.addData(environmentData);
                }
                
                // Inserting each point at index 0 while counting down leaves the points in
                // ascending time order at the front of allData.
                allData.add(0, fillGapDataPoint);
            }
            
            if ( powerCapData.getProperties().size() > 0 )
            {
                fillGapData.addData(powerCapData);
            }
            if ( dcPowerData.getProperties().size() > 0 )
            {
                fillGapData.addData(dcPowerData);
            }
            if ( cpuData.getProperties().size() > 0 )
            {
                fillGapData.addData(cpuData);
            }            
            // The covering gap collection goes in front of the points and receives the cap, DC and
            // CPU data. From here on allData[0] is no longer the current collection, which later
            // code reaches through allCurrentData.
            allData.add(0, fillGapData); // put this entry at the beginning of the list
            if ( acPowerData.getProperties().size() > 0 || successInputBufferData) {
                if (successInputBufferData) {
                    // With input buffer data, the earliest input buffer interval's AC data covers
                    // the time from the gap start to that interval's start, when that interval
                    // begins after the gap start.
                    AbstractDataCollection adc = getCollectionForFirstTimePeriod(inputBufferACPowerDataList);
                    if (null != adc) {
                        ACPowerData acPowerDataFirst = (ACPowerData)adc.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
                        if ( null != acPowerDataFirst && firmwareSynchTimeStart < adc.getTimeStart()) {
                            AbstractDataCollection acPowerGapData = new AbstractDataCollection();
                            acPowerGapData.setMoid(allCurrentData.getMoid());
                            acPowerGapData.setTimeStart(firmwareSynchTimeStart);
                            acPowerGapData.setTimeStop(adc.getTimeStart());
                            acPowerGapData.addData(acPowerDataFirst);
                            allData.add(0, acPowerGapData); // put this entry at the beginning of the list
                            if (_logger.isLoggable(Level.FINEST)) {
                                _logger.log(Level.FINEST, name + " moid =" + moid + ": Recovering from firmware synch, here is acPowerData from input power buffer to fill in the gap\n" + acPowerGapData.toString());
                            }

                        }
                    }
                } else {
                    // Without input buffer data, the EAR-based AC data is attached to the covering
                    // gap collection.
                    fillGapData.addData(acPowerData);
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, name + " moid =" + moid + ": Recovering from firmware synch, here is acPowerData from EARac to fill in the gap\n" + acPowerData.toString());
                    }
                }
            }
           
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, name + " moid =" + moid + ": Recovering from firmware synch, here is data to fill in the gap\n" + fillGapData.toString());
            }
            
        }
        
        // merge AC power data of entries covering the current time period into allCurrentData
        if (allData.size() > 2) {
           // Entries after the first two whose start and stop exactly match the current collection
           // are merged into it and then removed. Only their AC power data is carried over.
           // Walking backwards keeps the remaining indexes valid while entries are removed.
           for (int i = allData.size()-1; i >= 2; i--) { 
                // if data not added but in same time period, then add to the data
                if (allCurrentData.getTimeStart() == allData.get(i).getTimeStart() 
                        && allCurrentData.getTimeStop() == allData.get(i).getTimeStop() ) {
                    allCurrentData.addData(allData.get(i).getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA));
                    allData.remove(i);
                }
            }
        }
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.SUCCESS);
        return CommProviderAme.AmeStatus.SUCCESS;
    }
			// system-wide hardware error, only the first bit is checked

	/**
	 * Polls all working AME handles of the rack and adds the collected power and
	 * temperature data to the given data list.
	 */
	@Override
	public CommProviderAme.AmeStatus processRackAmeData(
			CommProviderAme commAme,
			Server emrServer, 
			Rack emrRack, 
			CommProviderAme.AmeHandleInfo ameHandle, 
			List<AbstractDataCollection> allData, 
			List<EventData> events ) {
		// Rack variant of processAmeData, with the same handle tracking, snapshot retry, reset and
		// synch checks, status parsing and gap filling. It computes only AC power, from EAR or the
		// SYSTEM-scope input buffer, plus inlet and exhaust temperatures. It takes capabilities
		// and input buffer timing from the rack. It raises no event for removed handles or a
		// detected reset, and never reads the system event word from a snapshot. SYSTEM scopes use
		// node 0 without a rack-managed check.
		final String METHOD = "processRackAmeData";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
		// Log label combining the rack and server names; events use the rack's id.
		String name = emrRack.getName() + "(" + emrServer.getName() + ")";
		long moid = emrRack.getMoid();
		
		// Without a current collection nothing is polled, and the else branch at the end returns
		// FAILED.
		if (allData != null && allData.size() >= 1) {
			AbstractDataCollection allCurrentData = allData.get(0);	// CURRENT data (most recent, first point in collection)
			int startTimeForThisPoll = allCurrentData.getTimeStart();	// Start time for this polling cycle
			boolean noLongerDetectedFirmwareSynch = false;
			boolean firstPollAfterFirmwareSynch = false;
			int firmwareSynchTimeStart = -1;
			AbstractDataCollection allPointInTimeData = null;
	 		// Temperatures go to this second collection; without it they are computed but dropped.
	 		if ( allData.size() >= 2) {	// TYPE_POINT_IN_TIME_DATA (for ambient & exhaust temperature)
	 			allPointInTimeData = allData.get(1);
	 		}
			ACPowerData acPowerData = new ACPowerData();	// will be added as CURRENT data
			EnvironmentData environmentData = new EnvironmentData();	// will be added to POINT-IN_TIME data
			
			// Previous-state copy, taken before getAllAmeHandles adds records for new handles,
			// exactly as in processAmeData.
			AmeVersion3 ameConfigDataPrev = new AmeVersion3(toByteArray());
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, name + ": get AME data last values ameConfigDataPrev =" + ameConfigDataPrev.toString() + " for " + getName());
			}
			
			// Get the handles
			CommProviderAme.AmeHandleInfo allNodeHandles[] = getAllAmeHandles( commAme );
			if ( allNodeHandles == null || allNodeHandles.length == 0 ) {
				if ( _logger.isLoggable(Level.WARNING) ) {
					_logger.log(Level.WARNING, name + " didn't return any valid AME Handles, so we're using the old one" + " for " + getName() );
				}
				allNodeHandles = new CommProviderAme.AmeHandleInfo[1];
				allNodeHandles[0] = ameHandle;
			}
			// Handles with no record in the copy are ADDED; previously known handles that are no
			// longer reported are REMOVED.
			WorkingAmeHandleList workingAmeHandles = determineWorkingAmeHandles ( allNodeHandles, ameConfigDataPrev );
			// A constant false. When changed, made-up handles 80 and 81 are added as added and
			// removed to exercise these paths.
			boolean simulateAddedAndRemovedHandles = false; // used for testing
			
			if ( _logger.isLoggable(Level.FINEST) ) {
				_logger.log(Level.FINEST,  this.getName() + "\n workingAmeHandles = " + workingAmeHandles.toString() );
			}
			if ( simulateAddedAndRemovedHandles) {
				CommProviderAme.AmeHandleInfo tempHandle = new CommProviderAme.AmeHandleInfo();
				tempHandle.setHandle( (short) 80 );
				WorkingAmeHandle temp = new WorkingAmeHandle( tempHandle, WorkingAmeHandleStatus.ADDED );
				workingAmeHandles.add(temp);
				tempHandle = new CommProviderAme.AmeHandleInfo();
				tempHandle.setHandle( (short) 81 );
				temp = new WorkingAmeHandle( tempHandle, WorkingAmeHandleStatus.REMOVED );
				workingAmeHandles.add(temp);
				
				if ( _logger.isLoggable(Level.FINEST) ) {
					_logger.log(Level.FINEST,  this.getName() + "\n workingAmeHandles with simulated add/remove = " + workingAmeHandles.toString() );
				}
			}
			
			// Removed handles only lose their record here; unlike the server path, no node-removed
			// event is raised.
			if ( workingAmeHandles.isRemovedHandles() ) {
				// At least one handle is removed, remove reference to this handle in the nodeConfigDataAme hash table
				ArrayList<WorkingAmeHandle> removedAmeHandles = workingAmeHandles.getRemovedHandles();
				for(int i=0; i<removedAmeHandles.size(); i++ ) {
					WorkingAmeHandle removedHandle = removedAmeHandles.get(i);
					if ( _logger.isLoggable(Level.FINEST) ) {
						_logger.log(Level.FINEST,  this.getName() + "\n Removed handle = " + removedHandle.toString() );
					}
					// The short from getHandle is boxed to a Short, which matches the map's keys.
					lastNodeConfigMap.remove( removedHandle.getAmeHandle().getHandle() );
				}
			}
			
			// Added handles raise node-added events with the rack's id.
			if ( workingAmeHandles.isAddedHandles() ) {
				// At least one handle is added, generate an event for it
				ArrayList<WorkingAmeHandle> addedAmeHandles = workingAmeHandles.getAddedHandles();
				for(int i=0; i<addedAmeHandles.size(); i++ ) {
					WorkingAmeHandle addedHandle = addedAmeHandles.get(i);
					if ( _logger.isLoggable(Level.FINEST) ) {
						_logger.log(Level.FINEST,  this.getName() + "\n Added handle = " + addedHandle.toString() );
					}
					
					EventData event = EventDataDefaults.getEventData("EVENT_NODE_ADDED",moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] {name});
					events.add(event);
				}
			}
			
			// Sets the disconfigured flags before the list of handles to poll is built, so
			// excluded nodes are never fetched.
			checkForDisconfiguredNodeWithPowerHardwareError( workingAmeHandles, commAme, emrServer, events );
			
			// The node record's latch limits the event to once per episode, as in processAmeData.
			if ( workingAmeHandles.isDisconfiguredHandleWithPowerHardwareError() ) {
				// At least one node handle is disconfigured and has a power hardware error.
				ArrayList<WorkingAmeHandle> disconfiguredWithErrorAmeHandles = workingAmeHandles.getDisconfiguredHandlesWithPowerHardwareError();
				for(int i=0; i<disconfiguredWithErrorAmeHandles.size(); i++ ) {
					WorkingAmeHandle disconfiguredHandle = disconfiguredWithErrorAmeHandles.get(i);
					NodeConfigDataAme3 disconfiguredNodeConfig = lastNodeConfigMap.get( disconfiguredHandle.getAmeHandle().getHandle() );
					
					if ( disconfiguredNodeConfig.isLastDisconfiguredDoNotPoll() ) {
						// Last poll an event was already generated for this same issue
						if ( _logger.isLoggable(Level.WARNING) ) {
							_logger.log(Level.WARNING,  this.getName() + "\n Continues to be a disconfigured handle with power hardware error = " 
																				+ disconfiguredHandle.toString() + " no event will be generated." );
						}
						
					} else {
						// Generate the event
						if ( _logger.isLoggable(Level.WARNING) ) {
							_logger.log(Level.WARNING,  this.getName() + "\n disconfigured handle with power hardware error = " 
																				+ disconfiguredHandle.toString() );
						}
						
						EventData event = EventDataDefaults.getEventData("EVENT_NODE_DISCONFIGURED_WITH_POWER_HARDWARE_ERROR",moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[] {name});
						events.add(event);
						
						disconfiguredNodeConfig.setLastDisconfiguredDoNotPoll( true );
					}
					
				}
			}
			
			// Index 0 of this list is the first current firmware instance, and it is the only node
			// read for SYSTEM scopes.
			WorkingAmeHandleList workingAmeHandlesToPoll = workingAmeHandles.getWorkingAmeHandlesToPoll();
			if (_logger.isLoggable(Level.FINEST)) {
				String msg = getName() + " nodeHandles to poll: ";
				if (0 == workingAmeHandlesToPoll.size()) {
					msg += "Zero handles to poll";
				}
				for (int i = 0; i < workingAmeHandlesToPoll.size(); i++) {
					msg += "\n 0x" + Long.toHexString(workingAmeHandlesToPoll.get(i).getAmeHandle().getHandle());
				}
				_logger.log(Level.FINEST, msg);
			}
			
			//
			// Get all of the latest values from all of the nodes within this rack.  In order to do so we will
			//  first retrieve a copy of all snapshot information.  Then we can extract data from them all
			//  together.
			//
	 		// Retrieve all snapshot information
			HashMap<Short, byte[]> snapshotBuffers = new HashMap<>();
			int numHandles = workingAmeHandlesToPoll.size();
			boolean allHandlesHaveSameBufferUpdateTag = false;
			// Same retry rule as the server path: up to five rounds, stopping early once all
			// buffers are good and the tags agree. Only the last round decides the outcome.
			int timesToTry = 5;	// Only try this a number of times
			boolean allSnapshotBuffersOkay = true;
			// Order of operations:  need to get data from both buffers and then must check to make sure the update tag is the same across the multiple handles!!!
			for ( int countTriesToGetAllSnapshotWithSameUpdateTag = 1; timesToTry >= countTriesToGetAllSnapshotWithSameUpdateTag && 
					(! allHandlesHaveSameBufferUpdateTag); countTriesToGetAllSnapshotWithSameUpdateTag++ ) {
				allSnapshotBuffersOkay = true;
				// First, get all of the buffers
				for ( int i = 0; i < numHandles; i++ ) {
					CommProviderAme.AmeHandleInfo handle = workingAmeHandlesToPoll.get(i).getAmeHandle();
					byte snapshot[] = commAme.getSnapshotBuffer(handle, this);
					snapshotBuffers.put(handle.getHandle(), snapshot);
				}
				int i = 0;
				for (; i < numHandles; i++) {
					CommProviderAme.AmeHandleInfo handle = workingAmeHandlesToPoll.get(i).getAmeHandle();
					byte snapshot[] = snapshotBuffers.get(handle.getHandle());
					// Check the buffer
					if (snapshot == null || snapshot.length == 0) {
						allSnapshotBuffersOkay = false;
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, ": snapshot buffer for handle 0x"+Integer.toHexString(handle.getHandle()).toUpperCase()+" could not be successfully retrieved for " + getName());
						}
						/* Not successful retrieving the snapshot buffer */
						break;
					} else if ( snapshotBufferAllZeros (snapshot) ) {
						allSnapshotBuffersOkay = false;
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "Snapshot buffer contains all zeros for handle 0x"
								+Integer.toHexString(handle.getHandle()).toUpperCase()+" "+getName());
						}
						/* All bytes in the snapshot buffer are 0, implies there must have been a problem */
						break;
					}
				}
				// A tag match also commits each node's retrieved tag as its buffer update tag.
				if ( allSnapshotBuffersOkay ) {
					allHandlesHaveSameBufferUpdateTag = checkHandlesForSameBufferUpdateTag( workingAmeHandlesToPoll, countTriesToGetAllSnapshotWithSameUpdateTag );
				} else {
					// Need to try again
					allHandlesHaveSameBufferUpdateTag = false;
				}
			}	// end of "for ( int countTriesToGetAllSnapshotWithSameUpdateTag;...."
			
			// A bad buffer in the last round ends the poll before anything is extracted.
			if ( ! allSnapshotBuffersOkay ) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, ": Unable to obtain all snapshot buffers for " + getName());
				}
				_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS );
				return CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS;
			}
			
			// Differing tags only produce a warning, and each node's stored tag stays as it was.
			if ( ! allHandlesHaveSameBufferUpdateTag ) {
				if ( _logger.isLoggable(Level.WARNING) ) {
					_logger.log(Level.WARNING, ": Unable to obtain all snapshot buffers with the same update tag for the "
							+ workingAmeHandlesToPoll.size() + " nodes for " + getName() + " AEM tried " + timesToTry + " times.");
				}
				// Don't return; continue with the buffers obtained.
			}
			
			/* Now obtain the values from all handles */
			int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;		// # bytes in histogram data
			// Never read from a snapshot in this method, so it stays 0. The synch check then
			// depends only on node event words under NODE clock scope, and status parsing sees an
			// empty system event word.
			int systemEventStatusCurr = 0;									// system-wide event status
			ArrayList<CommProviderAme.AmeHandleInfo> handlesWithoutData = new ArrayList<CommProviderAme.AmeHandleInfo>();
			
			// Get node-order values and event information
			for ( int index = 0; index < workingAmeHandlesToPoll.size(); index++ ) {
				WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get(index);
				CommProviderAme.AmeHandleInfo handle = workingHandle.getAmeHandle();
				byte[] snapshot = snapshotBuffers.get(handle.getHandle());
				String nameInLoop = getName() + " AME handle 0x"+Integer.toHexString(handle.getHandle()).toUpperCase();
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Polling AME handle 0x"+Integer.toHexString(handle.getHandle()).toUpperCase()+" which is index "+index+" for " + nameInLoop);
				}
				
				if (snapshot == null || snapshot.length == 0) {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Unable to get snapshot buffer for " + nameInLoop);
					}
					handlesWithoutData.add(handle);
					continue;
				}
				NodeConfigDataAme3 nodeConfig = lastNodeConfigMap.get(handle.getHandle());
				NodeConfigDataAme3 prevNodeConfig = ameConfigDataPrev.lastNodeConfigMap.get(handle.getHandle());
				
				// Power Status
				workingHandle.setPowerStatus( (int) Util.extractValueFromBytes( snapshot, AmeRegister.POWER_STATUS.getSize(), 
																				AmeRegister.POWER_STATUS.getSnapshotOffset(totalHistogramBytes)) );
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Snapshot BMC Power Status[" + index + "] = 0x" + 
																Integer.toHexString(workingHandle.getPowerStatus()).toUpperCase() + " for " + nameInLoop);
				}
				// Event status of the node
				if (carScope == Scope.NODE) {
					workingHandle.setNodeEventStatusCurrent( (int) Util.extractValueFromBytes(snapshot, 
							AmeRegister.POWER_EVENT_NODE_AME3.getSize(), AmeRegister.POWER_EVENT_NODE_AME3.getSnapshotOffset(totalHistogramBytes)) );
					workingHandle.setNodeEventStatusCurrentValid( true );
				}
				
				// accumulated energy and input power buffer
				if ( inputPowerScope == Scope.NODE || ( inputPowerScope == Scope.SYSTEM && index == 0) ) {
					workingHandle.setAccumulatedEnergyCurrent( Util.extractValueFromBytes( snapshot, AmeRegister.EAR_AC_AME3.getSize(), 
							 																AmeRegister.EAR_AC_AME3.getSnapshotOffset(totalHistogramBytes)) );
					if ( workingHandle.getAccumulatedEnergyCurrent() == 0) {
						workingHandle.setAccumulatedEnergyCurrentValid( false );
					} else {
						workingHandle.setAccumulatedEnergyCurrentValid( true );
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Snapshot EAR AC = 0x" + Long.toHexString(workingHandle.getAccumulatedEnergyCurrent()).toUpperCase() 
								+ " for " + nameInLoop);
					}
					workingHandle.setInputBuffer( getInputBuffer(snapshot, prevNodeConfig, nodeConfig) );
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, "inputBuffer = " + Util.convertLongArrayToString(workingHandle.getInputBuffer()) + " for " + nameInLoop);
					}
					workingHandle.setInputBufferValid( workingHandle.getInputBuffer() != null && workingHandle.getInputBuffer().length > 0 );
					
				} else {
					// if there is no easy way to get the data we invalidate it
					workingHandle.setAccumulatedEnergyCurrentValid( false );
					workingHandle.setInputBufferValid( false );
				}
				
				// EHI exhaust temperature
				if ( ehiTempScope == Scope.NODE || ( ehiTempScope == Scope.SYSTEM && index == 0) ) {
					workingHandle.setEhiExhaust( (short) Util.extractValueFromBytes( snapshot, AmeRegister.EHI_AME3.getSize(), 
																					 AmeRegister.EHI_AME3.getSnapshotOffset(totalHistogramBytes)) );
					workingHandle.setEhiExhaustValid( true );
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Snapshot EHI Temperature = " + workingHandle.getEhiExhaust() + " for " + nameInLoop);
					}
					if ( workingHandle.getEhiExhaust() == 255 ) {
						workingHandle.setEhiExhaust( (short) -2 );	// 255 is stored as -2
					}
				} else {
					// if there is no easy way to get the data we invalidate it
					workingHandle.setEhiExhaustValid( false );
				}
				
				// inlet temperature
				if ( inletTempScope == Scope.NODE || ( inletTempScope == Scope.SYSTEM && index == 0) ) {
					workingHandle.setInletTemp( (short) Util.extractValueFromBytes( snapshot, AmeRegister.INLET_TEMPERATURE_AME3.getSize(), 
																					AmeRegister.INLET_TEMPERATURE_AME3.getSnapshotOffset(totalHistogramBytes)) );
					workingHandle.setInletTempValid( true );
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Snapshot Inlet Temperature = " + workingHandle.getInletTemp() + " for " + nameInLoop);
					}
					if ( workingHandle.getInletTemp() == 255 ) {
						workingHandle.setInletTemp( (short) -2 );	// 255 is stored as -2
					}
				} else {
					// if there is no easy way to get the data we invalidate it
					workingHandle.setInletTempValid( false );
				}
			}	// End of for ( int index = 0; index < workingAmeHandlesToPoll.size(); index++ ) {
			
			// Process Input Buffer separately from the other data
			boolean successInputBufferData = false;
			List<AbstractDataCollection> inputBufferACPowerDataList = new ArrayList<AbstractDataCollection>();
			if ( Scope.SYSTEM == inputPowerScope && workingAmeHandlesToPoll.size() > 0 ) {
				successInputBufferData = processInputBuffer( emrRack, workingAmeHandlesToPoll.get(0).getAmeHandle(), 
																	allData.get(0).getTimeStop(), inputBufferACPowerDataList, 
																	workingAmeHandlesToPoll.get(0).getInputBuffer() );
			}
			
			for ( int index = 0; index < workingAmeHandlesToPoll.size(); index++ ) {
				WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get(index);
				CommProviderAme.AmeHandleInfo handle = workingHandle.getAmeHandle();
				String nameInLoop = getName() + " AME handle 0x"+Integer.toHexString(handle.getHandle()).toUpperCase();
				NodeConfigDataAme3 nodeConfig = lastNodeConfigMap.get(handle.getHandle());
				NodeConfigDataAme3 nodeConfigDataPrev = ameConfigDataPrev.lastNodeConfigMap.get(handle.getHandle());
				NodeConfigDataAme3 nodeConfigDataCurr = new NodeConfigDataAme3();	// Just a temporary
				nodeConfigDataCurr.setLastBufferUpdateTag( nodeConfig.getLastBufferUpdateTag() );
				nodeConfigDataCurr.setLastBufferUpdateTagValid( nodeConfig.isLastBufferUpdateTagValid() );
				nodeConfigDataCurr.setLastAccTimeMin( nodeConfig.getLastAccTimeMin() );
				nodeConfigDataCurr.setLastAccTimeMax( nodeConfig.getLastAccTimeMax() );
				nodeConfigDataCurr.setLastAccEnergy( workingHandle.getAccumulatedEnergyCurrent() );
				nodeConfigDataCurr.setLastAccEnergyValid( workingHandle.isAccumulatedEnergyCurrentValid() );
				nodeConfigDataCurr.setLastAccClock( workingHandle.getAccumulatedClockCurrent() );
				nodeConfigDataCurr.setLastAccClockValid( workingHandle.isAccumulatedClockCurrentValid() );
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, nameInLoop + ": nodeConfigDataCurr = " + nodeConfigDataCurr.toString());
				}
				
				// Account for the possibility of a firmware reset of the AME BMC
				boolean firmwareResetDetected = false;
				boolean firmwareSynchDetected = false;
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "systemEventStatusCurr = 0x" + Integer.toHexString(systemEventStatusCurr) 
							+ ": nodeEventStatusCurr[index] = 0x" + Integer.toHexString(workingHandle.getNodeEventStatusCurrent()));
				}
				// Bit 0x10000 of the system event status, or of the node event status when carScope == NODE, marks a firmware synch
				if (((systemEventStatusCurr & 0x10000) != 0x10000) && (((carScope != Scope.NODE) || 
																		((workingHandle.getNodeEventStatusCurrent() & 0x10000) != 0x10000)))) {
					// No firmware synch
					firmwareResetDetected = detectFirmwareReset(nodeConfigDataPrev, nodeConfigDataCurr, emrServer.getLabelPowerIn(), 
							emrServer.getNominalCPUSpeed(), ameConfigDataPrev.snapshotCopyInterval, nameInLoop);
					if ( _logger.isLoggable(Level.FINEST) ) {
						_logger.log(Level.FINEST, nameInLoop + "Firmware reset detected = " + firmwareResetDetected + " for handle " + Integer.toHexString(handle.getHandle()) + " for " + getName());
					}
				} else {
					// A firmware resynch is treated differently than a firmware reset.
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, nameInLoop+"Firmware resynch bit in event register is set, treat this differently"
								+ " than a firmware reset for handle "+Integer.toHexString(handle.getHandle()));
					}
					firmwareSynchDetected = true;
				} 
				if (firmwareResetDetected) {
					if ( nodeConfigDataPrev.isLastFirmwareResetHappened() ) {
						if ( _logger.isLoggable(Level.WARNING) ) {
							_logger.log(Level.WARNING, nameInLoop + ": Firmware reset detected for handle 0x"
									+ Integer.toHexString(handle.getHandle()) + " continues to be set. No event generated.");
						}
					} else {
						if ( _logger.isLoggable(Level.WARNING) ) {
							_logger.log(Level.WARNING, nameInLoop + ": Firmware reset detected for handle 0x"
								+ Integer.toHexString(handle.getHandle()) + ". First time, generating event.");
						}
					}
					lastConfigDataValid = false;
					nodeConfig.setLastFirmwareResetHappened( true );
					_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.AME_BMC_RESET );
					return CommProviderAme.AmeStatus.AME_BMC_RESET;
				} 
				nodeConfig.setLastFirmwareResetHappened( false );
				
				if ( firmwareSynchDetected ) {
					if ( nodeConfigDataPrev.isLastFirmwareSynchHappened() ) {
						if ( _logger.isLoggable(Level.WARNING) ) {
							_logger.log(Level.WARNING, nameInLoop + ": Firmware synch detected for handle 0x"
									+ Integer.toHexString(handle.getHandle()) + " continues to be set.");
						}
					} else {
						// Save the last time polled so that the missing intervals can be filled in later.
						if ( _logger.isLoggable(Level.WARNING) ) {
							_logger.log(Level.WARNING, nameInLoop + ": Firmware synch detected for handle 0x"
									+ Integer.toHexString(handle.getHandle()) + ". First time, timeLastPolled = " 
									+ emrServer.getTimeLastPolled() );
						}
						nodeConfig.setTimeLastPolledForFirmwareSynch( emrServer.getTimeLastPolled() );
					}
					lastConfigDataValid = false;
					nodeConfig.setLastFirmwareSynchHappened( true );
					_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.AME_FIRMWARE_SYNCH );
					return CommProviderAme.AmeStatus.AME_FIRMWARE_SYNCH;
				}
				
				if (nodeConfig.isLastFirmwareSynchHappened() && nodeConfig.isLastHistogramValid()) {
					nodeConfig.setLastFirmwareSynchHappened( false );
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, nameInLoop + ": Firmware synch is no longer detected for handle 0x"
								+ Integer.toHexString(handle.getHandle()) + ". Current time is = "+startTimeForThisPoll
								+ ". time last polled for firmware synch = "+nodeConfig.getTimeLastPolledForFirmwareSynch());
					}
					noLongerDetectedFirmwareSynch = true;
					firmwareSynchTimeStart = nodeConfig.getTimeLastPolledForFirmwareSynch();
				} else if (nodeConfig.isLastFirmwareSynchHappened() && !nodeConfig.isLastHistogramValid() ) {
					firstPollAfterFirmwareSynch = true;
				}
			}	// End of for ( int index = 0; index < workingAmeHandlesToPoll.size(); index++ ) {
			
			/* Parse node and system event status information. */
			parseCombinedStatusRegisters( systemEventStatusCurr, commAme, emrServer, events, workingAmeHandlesToPoll );
				
			// Check each node's CAR, EAR and histogram data for all zeros
			for (int i = 0; i < numHandles; i++) {
				CommProviderAme.AmeHandleInfo handle = workingAmeHandlesToPoll.get(i).getAmeHandle();
				byte snapshot[] = snapshotBuffers.get(handle.getHandle());
				if ( checkCarEarHistogramForAllZeros(snapshot, handle, ameConfigDataPrev) ) {
					if ( _logger.isLoggable(Level.WARNING) ) {
						_logger.log(Level.WARNING, ": CAR, EAR and HISTOGRAM all zeros, must not have obtained data from TPMD, " +
													"will not process data for this poll for " + getName() + " node 0x" + Integer.toHexString(handle.getHandle()) );
					}
					
					_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS );
					return CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS;
				}
			} 
			
			// Determine if polling interval of the rack matches polling interval of hardware
			checkMismatchedPollingInterval ( systemEventStatusCurr, ameConfigDataPrev, commAme, emrServer, events, workingAmeHandlesToPoll );
			
			//
			// Resource Capabilities
			//
			boolean isPowerMeteringCapable = emrRack.getResourceCapabilities().isPowerMeteringCapable();
			boolean isPowerCappingCapable = emrRack.getResourceCapabilities().canUserViewPowerCap();
			
			if (!isPowerMeteringCapable && !isPowerCappingCapable) {
				// Neither metering nor capping
				_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.AME_NO_POWER_METER );
				return CommProviderAme.AmeStatus.AME_NO_POWER_METER;
			}

			// Check for non-trivial, persistent hardware errors
			if ( ( (lastSystemHwError & 0x0001) != 0) ) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, name + ": A non-trivial, persistent hardware error has been detected.");
				}
				_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.AME_HW_ERROR );
				return CommProviderAme.AmeStatus.AME_HW_ERROR;	
			}
			
			//
			// Compute power and temperatures from the values of all nodes.
			//
			boolean anyLastHistogramsNotValid = false;
			boolean anyCurrACEnergyNotValid = false;
			boolean anyCurrInputBufferNotValid = false;
			boolean anyCurrEHITempNotValid = false;
			boolean anyCurrInletTempNotValid = false;
			float acPowerCurr = -1;
			short maxEHI = -1; 
			short maxInletTemp = -1; 
			for (int index = 0; index < workingAmeHandlesToPoll.size(); index++ ) {
				WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get(index);
				CommProviderAme.AmeHandleInfo handle = workingHandle.getAmeHandle();
				String nameInLoop = getName() + " AME handle 0x"+Integer.toHexString(handle.getHandle()).toUpperCase();
				NodeConfigDataAme3 nodeConfig = lastNodeConfigMap.get(handle.getHandle());
				NodeConfigDataAme3 prevNodeConfig = ameConfigDataPrev.lastNodeConfigMap.get(handle.getHandle());
				if ( _logger.isLoggable(Level.FINEST) ) {
					_logger.log(Level.FINEST, nameInLoop + ": saved \"last\" values, nodeConfig = " + nodeConfig);
				}
				
				if ( ! anyLastHistogramsNotValid ) {
					int bufferUpdateDiff = (nodeConfig.getLastBufferUpdateTag() - prevNodeConfig.getLastBufferUpdateTag()) & 0xffff;
					if ( _logger.isLoggable(Level.FINEST) ) {
						_logger.log(Level.FINEST, nameInLoop + ": bufferUpdateDiff = " + bufferUpdateDiff + 
																  " nodeConfig.getLastBufferUpdateTag() = " + nodeConfig.getLastBufferUpdateTag() + 
																  " prevNodeConfig.getLastBufferUpdateTag() = " + 
																  prevNodeConfig.getLastBufferUpdateTag());
					}
					if ( inputPowerScope == Scope.NODE || ( inputPowerScope == Scope.SYSTEM && index == 0 ) ) {
						if ( anyCurrACEnergyNotValid || ! workingHandle.isAccumulatedEnergyCurrentValid() ||
								! nodeConfig.isLastAccEnergyValid() ) {
							anyCurrACEnergyNotValid = true;
							acPowerCurr = -1;
						} else {
							float nodePowerCurr = Util.computeCurrentPower( workingHandle.getAccumulatedEnergyCurrent(), 
																			nodeConfig.getLastAccEnergy(), bufferUpdateDiff, 
																			this.snapshotCopyInterval );
							if (_logger.isLoggable(Level.INFO)) {
								_logger.log(Level.INFO, "Computed EAR AC Power = " + nodePowerCurr + " for node " + nameInLoop);
							}
							if ( _logger.isLoggable(Level.FINEST) ) {
								_logger.log(Level.FINEST, "workingHandle.getAccumulatedEnergyCurrent() = " + workingHandle.getAccumulatedEnergyCurrent() + 
										" nodeConfig.getLastAccEnergy() = " + nodeConfig.getLastAccEnergy() + " numIntervals (aka bufferUpdateDiff) = " + 
										bufferUpdateDiff + " lengthInterval (aka this.snapshotCopyInterval) = " + this.snapshotCopyInterval + " for node " + nameInLoop);
							}
							if ( acPowerCurr == -1 ) {
								acPowerCurr = nodePowerCurr;
							} else {
								acPowerCurr += nodePowerCurr;
							}
						}
						//
						// Input buffer (validity check)
						//
						if ( anyCurrInputBufferNotValid || ! workingHandle.isInputBufferValid() ) {
							// Not successful at reading input buffer
							anyCurrInputBufferNotValid = true;
						} else {
							if (_logger.isLoggable(Level.INFO)) {
								_logger.log(Level.INFO, "Found valid input power buffer length = " + workingHandle.getInputBuffer().length + " for node " + nameInLoop);
							}
							if ( _logger.isLoggable(Level.FINEST) ) {
								_logger.log(Level.FINEST, "Found valid input power buffer = [" +
									Util.convertLongArrayToStringAutoLength(workingHandle.getInputBuffer()) + "] for node " + nameInLoop);
							}
						}
					}
					
					//
					// Get inlet temperature for every node with node scope, or only for the first node with system scope.
					//
					if ( inletTempScope == Scope.NODE || ( inletTempScope == Scope.SYSTEM && index == 0 ) ) {
						if ( anyCurrInletTempNotValid || ! workingHandle.isInletTempValid() || workingHandle.getInletTemp() <= 0) {
							anyCurrInletTempNotValid = true;
							maxInletTemp = -1;
						} else {
							if (_logger.isLoggable(Level.INFO)) {
								_logger.log(Level.INFO, "Inlet Temp = " + workingHandle.getInletTemp() + " for node " + nameInLoop);
							}
							if (maxInletTemp == -1 || workingHandle.getInletTemp() > maxInletTemp) {
								maxInletTemp = workingHandle.getInletTemp();
							}
						}
					}
					
					//
					// Get EHI for every node with node scope, or only for the first node with system scope.
					//
					if ( ehiTempScope == Scope.NODE || ( ehiTempScope == Scope.SYSTEM && index == 0 ) ) {
						if ( anyCurrEHITempNotValid || ! workingHandle.isEhiExhaustValid() || workingHandle.getEhiExhaust() <= 0) {
							anyCurrEHITempNotValid = true;
							maxEHI = -1;
						} else {
							if (_logger.isLoggable(Level.INFO)) {
								_logger.log(Level.INFO, "EHI Temp = " + workingHandle.getEhiExhaust() + " for node " + nameInLoop);
							}
							if (maxEHI == -1 || workingHandle.getEhiExhaust() > maxEHI) {
								maxEHI = workingHandle.getEhiExhaust();
							}
						}
					}
				}
				
				// End of the loop, update all of the "last" values from the "current" values
				nodeConfig.setLastAccEnergy( workingHandle.getAccumulatedEnergyCurrent() );
				nodeConfig.setLastAccEnergyValid( workingHandle.isAccumulatedEnergyCurrentValid() );
				nodeConfig.setLastAccEnergyDC( workingHandle.getAccumulatedEnergyDCCurrent() );
				nodeConfig.setLastAccEnergyDCValid( workingHandle.isAccumulatedEnergyDCCurrentValid() );
				nodeConfig.setLastAccClock( workingHandle.getAccumulatedClockCurrent() );
				nodeConfig.setLastAccClockValid( workingHandle.isAccumulatedClockCurrentValid() );
				nodeConfig.setLastHistogram( workingHandle.getHistogramCurrent() );
				nodeConfig.setLastHistogramValid( workingHandle.isHistogramCurrentValid() );
			} // End of for loop
			
			if ( acPowerCurr != -1 || successInputBufferData ) {
				//
				// EAR or input buffer data is available. Compare them if both are present.
				//
				if ( ! successInputBufferData ) {
					// We were not able to get input buffer data
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, getName() +": EARac data  = " + acPowerCurr + 
								"\n Input Buffer data was not available");
					}
					acPowerData.setAvgPower(acPowerCurr);
				} else {
					if ( inputBufferACPowerDataList.isEmpty() ) {
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, getName() + " inputBufferACPowerDataList.size() == 0, when successInputBufferData = " + successInputBufferData );
						}
					} else {
						// We were able to get input buffer data
						ACPowerData firstAcPowerData = (ACPowerData)( inputBufferACPowerDataList.get( inputBufferACPowerDataList.size() - 1 ).getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA) );
						Float inputBufferAvgPower = firstAcPowerData.getAvgPower();
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST, getName() + 
								": Compare EARac to Input buffer avg power " + 
								"\n EARac = " + acPowerCurr + 
								"\n Input buffer avg power = " + inputBufferAvgPower +
								"\n Input Buffer data = " + firstAcPowerData);
						}
						if ( acPowerCurr != inputBufferAvgPower.floatValue() &&
								_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, getName() + 
									" EARac NOT equal to Input buffer avg power = " + inputBufferAvgPower +
									" EARac = " + acPowerCurr );
						}
					}
				}
						
			}
			
			if (maxInletTemp > 0) {
				// Then record the maximum for this collection area
				environmentData.setAmbientTemp(maxInletTemp);
			}
			if (maxEHI > 0) {
				// Then record the maximum for this collection area
				environmentData.setExhaustTemp(maxEHI);
			}
			
			if ( ! firstPollAfterFirmwareSynch ) {
				if ( acPowerData.getProperties().size() > 0 || successInputBufferData ) {
					if ( successInputBufferData ) {
						AbstractDataCollection adc = null;
						if ( _logger.isLoggable(Level.FINEST) ) 
						{
							_logger.log(Level.FINEST, getName() + " About to process input power buffer, in reverse cronological order inputBufferACPowerDataList = \n" + AbstractDataCollection.toString(inputBufferACPowerDataList));
						}
						for ( int i = inputBufferACPowerDataList.size() - 1; i >= 0; i-- ) {
							adc = inputBufferACPowerDataList.get( i );
							allData.add( adc );
						}
					} else {
						allCurrentData.addData(acPowerData);
					}
				}
				if (environmentData.getProperties().size() > 0 && allPointInTimeData != null) {
	 				allPointInTimeData.addData(environmentData);
	 			}
			} else {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, getName() + " First poll after a firmware synch.  Not storing partial data.");
				}
			}
			
			if (anyLastHistogramsNotValid) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, name + ": Returning a status of AmeStatus.AME_FIRST_POLL since at least one " +
												"histogram isn't valid for moid = " + moid);
				}
				_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.AME_FIRST_POLL );
				return CommProviderAme.AmeStatus.AME_FIRST_POLL;
			} else if ( noLongerDetectedFirmwareSynch && firmwareSynchTimeStart != -1 && 
					( (startTimeForThisPoll - firmwareSynchTimeStart) <= 60 * 60 ) ) {
				// Within an hour of the firmware synch, fill the missing time with data points.
				
				// create a "filler" collection for the whole time period
				AbstractDataCollection fillGapData = new AbstractDataCollection();
				fillGapData.setMoid( allCurrentData.getMoid() );
				fillGapData.setTimeStart( firmwareSynchTimeStart );
				fillGapData.setTimeStop( startTimeForThisPoll );
				
				// Create all of the points in time between the last good poll prior to the firmware synch and the end of the missing data.
				// The integer division truncates.
				int lengthOfPollingIntervalInSeconds = (emrServer.getPollingInterval() * 60);
				int halfLengthOfPollingIntevalInSeconds = lengthOfPollingIntervalInSeconds / 2;
				int endTimeForThisPoll = allCurrentData.getTimeStop();
				int numberOfPointsToCreate = (endTimeForThisPoll - firmwareSynchTimeStart) / lengthOfPollingIntervalInSeconds;
				boolean createHalfPoint = false;	// Do we need to create a point half an interval earlier for the most recent point?
				if ( ( numberOfPointsToCreate * lengthOfPollingIntervalInSeconds + firmwareSynchTimeStart ) < ( endTimeForThisPoll - halfLengthOfPollingIntevalInSeconds ) ) {
					numberOfPointsToCreate = numberOfPointsToCreate + 1;
					createHalfPoint = true;
				}
				if ( _logger.isLoggable(Level.FINEST) ) {
					_logger.log(Level.FINEST, name + ":  moid = " + moid + " numberOfPointsToCreate = " + numberOfPointsToCreate +
												" createHalfPoint = " + createHalfPoint );
				}
				int tempPointTime;
				AbstractDataCollection fillGapDataPoint;
				for (int i = numberOfPointsToCreate; i > 0; i--)
				{
					tempPointTime = firmwareSynchTimeStart + lengthOfPollingIntervalInSeconds * i;
					if ( i == numberOfPointsToCreate && createHalfPoint ) {
						tempPointTime = tempPointTime - halfLengthOfPollingIntevalInSeconds;
					}
					
					fillGapDataPoint = new AbstractDataCollection();
					fillGapDataPoint.setMoid( allCurrentData.getMoid() );
					fillGapDataPoint.setTimeStart( tempPointTime );
					fillGapDataPoint.setTimeStop( tempPointTime );
					
					// Add the environmental data to the data points 
					if (environmentData.getProperties().size() > 0)
					{
						fillGapDataPoint.addData(environmentData);
					}
					
					// Add this temporary point in time to the array of points in time that need to be processed
					allData.add( 0, fillGapDataPoint );
				}
				
				// need to add the filler collection to the beginning of the vector
				allData.add(0, fillGapData);
				
				if ( acPowerData.getProperties().size() > 0 || successInputBufferData ) {
					if ( successInputBufferData ) {
						//
						// Find the correct collection to get our AC power data from 
						//
						AbstractDataCollection adc = getCollectionForFirstTimePeriod( inputBufferACPowerDataList );
						
						if ( null != adc ) {
							ACPowerData acPowerDataFirst = (ACPowerData)(adc.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA));
							if ( null != acPowerDataFirst ) {
								// Cover the time from the firmware synch until the beginning of the input buffer data.
								if ( firmwareSynchTimeStart < adc.getTimeStart() ) {
									AbstractDataCollection acPowerGapData = new AbstractDataCollection();
									acPowerGapData.setMoid( allCurrentData.getMoid() );
									acPowerGapData.setTimeStart( firmwareSynchTimeStart );
									acPowerGapData.setTimeStop( adc.getTimeStart() );
									// Add this temporary point in time to the array of points in time that need to be processed
									acPowerGapData.addData(acPowerDataFirst);
									allData.add( 0, acPowerGapData );
									if (_logger.isLoggable(Level.FINEST)) {
										_logger.log(Level.FINEST, name + " moid ="+moid+": Recovering from firmware synch, here is acPowerData from "
											+ "input power buffer to fill in the gap\n" + acPowerGapData.toString());
									}
								}
							}
						}
					} else {
						// Add the accumulated EAR "ac" data to the filler collection
						fillGapData.addData(acPowerData);
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST, name + " moid ="+moid+": Recovering from firmware synch, here is acPowerData "
								+ "from EARac to fill in the gap\n" + acPowerData.toString());
						}
					}
				}
				
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, name + " moid ="+moid+": Recovering from firmware synch, here is data to fill in the gap\n" + fillGapData.toString());
				}
			}				
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.SUCCESS);
			return CommProviderAme.AmeStatus.SUCCESS;
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, name + ": No data list was specified for processing.");
			}
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.FAILED);
			return CommProviderAme.AmeStatus.FAILED;
		}
	}
	

    @Override
	public CommProviderAme.AmeStatus processRackManagedAmeData(CommProviderAme commAme, Server emrServer, CommProviderAme.AmeHandleInfo ameHandle, 
			List<AbstractDataCollection> allData, List<EventData> events) {
		return processAmeData(commAme, emrServer, ameHandle, allData, events);
	}

	AbstractDataCollection getCollectionForFirstTimePeriod(List<AbstractDataCollection> listADC) {
		AbstractDataCollection returnValue = null;
		AbstractDataCollection temp = null;
		for(int i = 0; i < listADC.size(); i++) {
			temp = listADC.get(i);
			if(null == returnValue) {
				returnValue = temp;
				continue;
			}
			
			if(temp.getTimeStart() < returnValue.getTimeStart()) {
				returnValue = temp;
			}
		}
		return returnValue;
	}

	private void parseCombinedStatusRegisters(int systemEventStatus, CommProviderAme commAme, Server emrServer, List<EventData> events, WorkingAmeHandleList workingAmeHandlesToPoll){
		final String METHOD = "parseCombinedStatusRegisters";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

		if(workingAmeHandlesToPoll.size() == 0){
			if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "No AME Handles to poll.");
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
			return;
		}
		long moid = emrServer.getMoid();
		String name = emrServer.getName();
		String loggingName = name + " moid = " + moid + " ";
		
		int powerStatusNode0 = workingAmeHandlesToPoll.get(0).getPowerStatus();
		//initialize values from handle 0
		//for probable perf loss and server power encode
		int probablePerfLossEncode = powerStatusNode0 & 0x30; 
		int serverPowerEncode = powerStatusNode0 & 0x0E; 

		int combinedStatusRegister = powerStatusNode0;
		int combinedEventRegister = systemEventStatus;
		int dynamicPowerSave = powerStatusNode0 & 0x0040;
		
		if(_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, loggingName + "At top of method: powerStatusNode0 = "  +
					Integer.toHexString(powerStatusNode0).toUpperCase() + " and "  +
					"\n systemEventStatus = " + Integer.toHexString(systemEventStatus).toUpperCase() +
					"\n workingAmeHandlesToPoll.get(0).getNodeEventStatusCurrent() = " +
					Integer.toHexString(workingAmeHandlesToPoll.get(0).getNodeEventStatusCurrent()).toUpperCase() +
					"\n probablePerfLossEncode = "  + Integer.toHexString(probablePerfLossEncode).toUpperCase() + 
					"\n serverPowerEncode = " + Integer.toHexString(serverPowerEncode).toUpperCase() + 
					"\n combinedStatusRegister = " + Integer.toHexString(combinedStatusRegister).toUpperCase() + 
					"\n combinedEventRegister = " + Integer.toHexString(combinedEventRegister).toUpperCase() +
					"\n dynamicPowerSave = " + Integer.toHexString(dynamicPowerSave).toUpperCase());
		}
		int tempServerPowerEncode;
		int tempProbablePerfLossEncode;
		WorkingAmeHandle workingHandle;
		for(int i = 0; i < workingAmeHandlesToPoll.size(); i++){
			workingHandle = workingAmeHandlesToPoll.get(i);
	        short handle = workingAmeHandlesToPoll.get(i).getAmeHandle().getHandle();
			//if the Server Power Encode wasn't the same for all handles, something went wrong!
			tempServerPowerEncode  = workingHandle.getPowerStatus() & 0x0E;
			if(_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, loggingName + " handle 0x" + Integer.toHexString(handle).toUpperCase() +
						"\n tempServerPowerEncode = " + Integer.toHexString(tempServerPowerEncode).toUpperCase() +
						"\n powerStatus[" + i + "] = " +  Integer.toHexString(workingHandle.getPowerStatus()).toUpperCase());
			if(tempServerPowerEncode != serverPowerEncode){
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Server Power Encode was different for different node handles, values are serverPowerEncode : " 
				+ Integer.toHexString(serverPowerEncode).toUpperCase() + " and tempServerPowerEncode: " + Integer.toHexString(tempServerPowerEncode).toUpperCase() 
				+ " for handle 0x" + Integer.toHexString(handle).toUpperCase() + " for  " + loggingName); 
				}
				if (carScope == Scope.NODE &&
						0 != (ACTIVE_PROCESSOR_CORES & workingHandle.getNodeEventStatusCurrent())){
				serverPowerEncode = tempServerPowerEncode;
				}
			}
			// if the Probable Perf Loss wasn't the same for all handles, something went wrong!
			tempProbablePerfLossEncode  = workingHandle.getPowerStatus() & 0x30;
			if(tempProbablePerfLossEncode != probablePerfLossEncode){
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Probable Perf Loss Encode was different for different node handles, values are: " 
						+ Integer.toHexString(probablePerfLossEncode).toUpperCase() + " and " 
						+ Integer.toHexString(tempProbablePerfLossEncode).toUpperCase() + " for " + loggingName); 
				}
				// In NODE scope, a handle whose current node event status has bit 0x40000 set
				// replaces the reference perf loss encode.
				if (carScope == Scope.NODE &&
						0 != (ACTIVE_PROCESSOR_CORES & workingHandle.getNodeEventStatusCurrent())){
					probablePerfLossEncode = tempProbablePerfLossEncode;
				}
			}
						
			combinedStatusRegister |= workingHandle.getPowerStatus();				
			
			// Only include the node event status bits if we're not at the system scope
			if(carScope == Scope.NODE) { 
				combinedEventRegister |= workingHandle.getNodeEventStatusCurrent();
			}
		}
		
		//Mask out only the state bits and assign the correct server power encode to be sure they are the same.
		combinedStatusRegister &= 0x41;
		combinedStatusRegister |= serverPowerEncode;  
		combinedStatusRegister |= probablePerfLossEncode;  
		if(_logger.isLoggable(Level.FINER))
			_logger.log(Level.FINER, "After & with 0x41 and | with probablePerfLossEncode combinedStatusRegister = 0x" +
					Integer.toHexString(combinedStatusRegister).toUpperCase() 
					+ " for " + loggingName); 
		
		// if the event status bit or one of the system event bits. We rely on combinedEventRegister for this, not PowerEventStatus
		if (((combinedStatusRegister & 0x01) != 0) || ((combinedEventRegister & 0x3F7FF) != 0)){
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "A change was detected in the BMC Power Event register for "
				+ loggingName);
			}
			this.parseCombinedEventRegister(combinedEventRegister, commAme, workingAmeHandlesToPoll, emrServer, events);
		}

		// if the caps on demand throttling bits are set, generate events
		if ((combinedStatusRegister & 0x30) != 0){
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "An OnDemand Throttle occurred for " + loggingName);
			}
			int throttleCode = ((combinedStatusRegister & 0x30) >> 4) & 0x03;
			if (throttleCode == 2){
	  			// external throttle
	  			if (lastExternalThrottleHappened){
	  				if (_logger.isLoggable(Level.FINE)) {
	  					_logger.log(Level.FINE, "Bit still set for external throttle occurred for " + loggingName +
	  							" no duplicate event will be generated.");
	  				}
	  				
	  			} else {
	  				EventData event = EventDataDefaults.getEventData("EVENT_SERVER_THROTTLED_OTHER", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[]{name}); // server			
					events.add(event);
					lastExternalThrottleHappened = true;
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "External throttle occurred for " + loggingName);
					}

	  			}
			} else {
  				lastExternalThrottleHappened = false;
			}
		} else {
			lastExternalThrottleHappened = false;
		}
		
		// if current power cap state is different from last, generate events
		short newPowerLevelEncode = (short) (combinedStatusRegister >> 1 & 0x7);
		short newPowerRegister = (short)(newPowerLevelEncode | ((combinedStatusRegister >> 3) & 0x08));
		

		PowerCapSettings newPowerCapSettings = new PowerCapSettings(emrServer.getMoid());
		PowerSaverSettings newPowerSaverSettings = new PowerSaverSettings(emrServer.getMoid());
	
		// Now get the new power settings
		if(_logger.isLoggable(Level.FINEST)){
			_logger.log(Level.FINEST, "Just before call to Util.convertPwrRegToSettings combinedStatusRegister = " + combinedStatusRegister + 
				" newPowerLevelEncode = " + newPowerLevelEncode +
				" newPowerRegister = " + newPowerRegister + " newPowerCapSettings = " + newPowerCapSettings + " newPowerSaverSettings = " +
				newPowerSaverSettings + " for " + name);
		}
		Util.convertPwrRegToSettings(newPowerRegister, newPowerCapSettings, newPowerSaverSettings);
		if(_logger.isLoggable(Level.FINEST)){
			_logger.log(Level.FINEST, "Just after call to Util.convertPwrRegToSettings " +
					"newPowerCapSettings = " + newPowerCapSettings + " newPowerSaverSettings = " +
					newPowerSaverSettings + " for " + loggingName);
		}
		// get current settings
		PowerCapSettings oldPowerCapSettings = null;
		PowerSaverSettings oldPowerSaverSettings = null ;
		if (lastServerPowerSettings != -1){
			oldPowerCapSettings = new PowerCapSettings(moid);
			oldPowerSaverSettings = new PowerSaverSettings(moid) ;
			Util.convertPwrRegToSettings(lastServerPowerSettings, oldPowerCapSettings, oldPowerSaverSettings);
		} else{
			oldPowerCapSettings = emrServer.getPowerCapSettings();
			oldPowerSaverSettings = emrServer.getPowerSaverSettings();
		}
			
		
		if (_logger.isLoggable(Level.FINEST)){
			_logger.log(Level.FINEST, "Old Power Cap Settings   = " + oldPowerCapSettings);
			_logger.log(Level.FINEST, "Old Power Saver Settings = " + oldPowerSaverSettings);
			_logger.log(Level.FINEST, "New Power Cap Settings   = " + newPowerCapSettings);
			_logger.log(Level.FINEST, "New Power Saver Settings = " + newPowerSaverSettings + " for " + loggingName);
		}
		if (!areSettingsEqual(oldPowerCapSettings, newPowerCapSettings, oldPowerSaverSettings, newPowerSaverSettings)){


			// the settings have changed; generate events for capping and saver mode changes.
			if (newPowerLevelEncode >= 0 && newPowerLevelEncode <= 5 ){

			if (oldPowerCapSettings.isEnabled() && !newPowerCapSettings.isEnabled()){
				if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Power capping disabled for " + loggingName);
				
				EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_REMOVED", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[]{name});					
				events.add(event);
				PowerCapSettings powerCapInfo = null;
				powerCapInfo = emrServer.getPowerCapSettings();
				powerCapInfo.setPCapState(PowerCapSettings.PowerCapState.DISABLED);

			}
			
			if (!oldPowerCapSettings.isEnabled() && newPowerCapSettings.isEnabled()){
				if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Power capping enabled for " + loggingName);
				// power capping added
				EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_ADDED", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[]{name});
				events.add(event);
				
				PowerCapSettings powerCapInfo = emrServer.getPowerCapSettings();
				ServerCapabilities capabilities = emrServer.getResourceCapabilities();
				powerCapInfo.setPCapState(PowerCapSettings.PowerCapState.ENABLED);
				commAme.getPcapData(workingAmeHandlesToPoll.get(0).getAmeHandle(), capabilities, powerCapInfo);
				
				// now update the Paux Max
				// read it from the AME card
				int tempPAuxMax = commAme.getPAuxMaxRegister(workingAmeHandlesToPoll.get(0).getAmeHandle());
				if (tempPAuxMax != -1){
					// change to watts
					if (powerCapInfo.getPowerCapConversionFactor() == PowerCapSettings.ConversionFactor.DECIWATTS){
						tempPAuxMax = (int) Math.floor((tempPAuxMax/10.0));
					} else if (powerCapInfo.getPowerCapConversionFactor() == PowerCapSettings.ConversionFactor.WATTS){
						tempPAuxMax = (int) Math.floor((tempPAuxMax));
					}
					if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Paux Max in Watts= " + tempPAuxMax + " for " + loggingName);

					emrServer.setAuxiliaryPower(tempPAuxMax);
				}
				
			}
			// else they are going from one capping value to another.

			//set the Power Cap State in the resource
			emrServer.getPowerCapSettings().setPCapState(newPowerCapSettings.getPCapState());
			} else {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "New power management level for " + loggingName + " is not supported.");
			}

			if (!oldPowerSaverSettings.isStaticPowerSaverEnabled() && newPowerSaverSettings.isStaticPowerSaverEnabled()){
				// power saving added or switched on. 

				if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Static power saver enabled for " + loggingName);
				EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_ON", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[]{name});					
				events.add(event);
			}

			if (oldPowerSaverSettings.isStaticPowerSaverEnabled() && !newPowerSaverSettings.isStaticPowerSaverEnabled()){
				// power saving removed or switching off
				if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Static power saver disabled for " + loggingName);
				EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_OFF", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[]{name});				
				events.add(event);
			}

			if (!oldPowerSaverSettings.isDynamicPowerSaverEnabled() && newPowerSaverSettings.isDynamicPowerSaverEnabled()){
				// Dynamic Power Savings switched on

				if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Dynamic power saver enabled for " + loggingName);
				EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[]{name});
				events.add(event);

				// read the correct register and set it for the managed object
				CommProviderAme.AmeRegisterValue returnRegister = 
					commAme.getRegisterValue(workingAmeHandlesToPoll.get(0).getAmeHandle(), AmeConfigData.AmeRegister.DPO_SETTINGS);
				if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS){
					if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,
							"Dynamic Power Optimizer Settings Register = " + returnRegister.getValue() + " for " +loggingName);
					
					boolean perfBoostEnabled = (returnRegister.getShort()  & 1 ) == 1;
					emrServer.getPowerSaverSettings().setPerformanceBoostEnabled(perfBoostEnabled);
				}
				else { 
					if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "Couldn't get dynamic power optimizer settings for the managed object for " + loggingName);
				}
			}


			if (oldPowerSaverSettings.isDynamicPowerSaverEnabled() && !newPowerSaverSettings.isDynamicPowerSaverEnabled()){
				// Dynamic Power Savings switched off
				if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Dynamic power saver disabled for " + loggingName);
				EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[]{name});
				events.add(event);
				// set it to false for the managed object
				emrServer.getPowerSaverSettings().setPerformanceBoostEnabled(false);
			}
			emrServer.getPowerSaverSettings().setStaticPowerSaverEnabled(newPowerSaverSettings.isStaticPowerSaverEnabled());
			emrServer.getPowerSaverSettings().setDynamicPowerSaverEnabled(newPowerSaverSettings.isDynamicPowerSaverEnabled());

			// persist the new state of the settings
			PollingQueueElement.setResourceData(emrServer);
				
		}

		// remember the new settings for comparison on the next poll
		lastServerPowerSettings = Util.convertSettingsToPwrReg(newPowerCapSettings, newPowerSaverSettings );
		
		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

	}

	/**
    * Parse the value from the combined event register.
    *
    * @param combinedEventStatus The value to parse.
    * @param commAme The AME communication provider.
    * @param workingAmeHandlesToPoll The working set of non-failed ameHandles.
    * @param emrServer The EMR Server Resource object.
    * @param events The event list.
    */
   private void parseCombinedEventRegister(int combinedEventStatus, CommProviderAme commAme,
         WorkingAmeHandleList workingAmeHandlesToPoll, Server emrServer, List<EventData> events)
   {
      /** Method name for logging. */
      final String METHOD = "parseCombinedEventRegister";
      _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

      if (_logger.isLoggable(Level.FINEST))
      {
         _logger.log(Level.FINEST, "combinedEventStatus = 0x "
               + Integer.toHexString(combinedEventStatus).toUpperCase());
      }

      long moid = emrServer.getMoid();
      String name = emrServer.getName();
		String loggingName = name+" moid = "+moid;

      // Handle of the first node being polled
      CommProviderAme.AmeHandleInfo ameHandle0 = workingAmeHandlesToPoll.get(0).getAmeHandle();

      // Set when the server resource has to be stored again
      boolean emrModified = false;

      // Change in the BMC Power Hardware Error register
      if ((combinedEventStatus & 1) != 0)
      {
         if (_logger.isLoggable(Level.FINE))
         {
            _logger.log(Level.FINE, "A change was detected in the BMC Power Hardware Error register for "+loggingName);
         }

         boolean success = parseCombinedErrorRegister(commAme, workingAmeHandlesToPoll, emrServer, lastSystemHwError, events);
         if (success && (lastSystemHwError & 1) != 0)
         {
            lastAccEnergyValid = false;
            lastAccEnergyDCValid = false;
            lastHistogramValid = false;
            lastAccClockValid = false;

            for(int i=0; i<workingAmeHandlesToPoll.size(); i++)
            {
               NodeConfigDataAme3 configData = lastNodeConfigMap.get(workingAmeHandlesToPoll.get(i).getAmeHandle().getHandle());
               if (configData != null)
               {
                  configData.setLastAccEnergyValid(false);
                  configData.setLastAccEnergyDCValid(false);
                  configData.setLastHistogramValid(false);
                  configData.setLastAccClockValid(false);
               }
            }
         }
      }

      // Indicate change in power capping or power savings capabilities
      // or settings.
      if ((combinedEventStatus & 2) != 0)
      {
         if (_logger.isLoggable(Level.FINE))
         {
         	_logger.log(Level.FINE, "A change in capabilities or settings has occurred (SMS Power Control Policy,"
               +" Server Power Capabilities, Dynamic Power Optimizer Capabilities,"
               +" Dynamic Power Optimizer Settings, or Power Control Configuration) for "+loggingName);
         }

         // 1. Get the new capabilities information
         ServerCapabilities oldCapabilities = emrServer.getResourceCapabilities();
         ServerCapabilities newCapabilities = new ServerCapabilities(emrServer.getMoid());
         CommProviderAme.AmeStatus returnStatus = commAme.getCapabilityInfo(ameHandle0, newCapabilities);

         if (returnStatus == CommProviderAme.AmeStatus.SUCCESS && !areCapabilitiesEqual(oldCapabilities, newCapabilities))
         {
            // Remember the old power capping state before it is overwritten
            boolean wasPowerCappingSetCapable = oldCapabilities.isPowerCappingSetCapable();
            boolean wasUserPowerCappingReadOnly = oldCapabilities.isUserPowerCappingReadOnly();

            oldCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
            oldCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
            oldCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());
            oldCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
            oldCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
            oldCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
            oldCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
            oldCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());
            oldCapabilities.setAltitudeCapability(newCapabilities.getAltitudeCapability());

            emrModified = true;
            // We need to update the power capping values any time
            // power capping capability changes.
            if ((!wasPowerCappingSetCapable && newCapabilities.isPowerCappingSetCapable())
                  || (!wasUserPowerCappingReadOnly && newCapabilities.isUserPowerCappingReadOnly()))
            {
               PowerCapSettings powerCapInfo = emrServer.getPowerCapSettings();
               commAme.getPcapData(ameHandle0, newCapabilities, powerCapInfo);
            }

         }

         // 2. Refresh the performance boost setting when dynamic power saving is on.
			short ameMinorVersion = 0;
			boolean isDynamicPowerSaverEnabled = false;

         ameMinorVersion = emrServer.getAMEMinorVersion();
			isDynamicPowerSaverEnabled = emrServer.getPowerSaverSettings().isDynamicPowerSaverEnabled();

         if (isDynamicPowerSaverEnabled && (ameMajorVersion >= 3
         		|| (ameMajorVersion >= 2 && ameMinorVersion >=
         			InterfaceConstants.AmeFirmwareMinorVersion.DYNAMIC_POWER_SAVE.getInt())))
         {
            // Fetch the new value
            CommProviderAme.AmeRegisterValue returnRegister =
                  commAme.getRegisterValue(ameHandle0, AmeConfigData.AmeRegister.DPO_SETTINGS);

            if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
            {
            	boolean oldPerfBoostEnabled = false;

               // Get old perf boost value
            	oldPerfBoostEnabled = emrServer.getPowerSaverSettings().isPerformanceBoostEnabled();

            	// Get new perf boost value
            	boolean newPerfBoostEnabled = ((returnRegister.getShort() & 1) == 1);

               if (oldPerfBoostEnabled != newPerfBoostEnabled)
               {
            		if (_logger.isLoggable(Level.FINER))
            		{
            			_logger.log(Level.FINER, "New Dynamic Power Optimizer Settings Register = "+returnRegister.getValue()+" for "+loggingName);
            		}

                  // Generate an event
            		EventData event = null;

                  if (newPerfBoostEnabled)
            		{
            			event = EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON", moid);
            		}
            		else
            		{
            			event = EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_OFF", moid);
            		}

            		event.setMoid(moid);
                  event.setTextSubstitutionVariables(new String[]{name});
                  events.add(event);

                  emrServer.getPowerSaverSettings().setPerformanceBoostEnabled(newPerfBoostEnabled);

                  // Mark resource as modified
                  emrModified = true;
               }
            }
            else
            {
            	if (_logger.isLoggable(Level.FINER))
            	{
            		_logger.log(Level.FINER, "Couldn't get new dynamic power optimizer settings for the managed object for "+loggingName);
            	}
            }
         }
      }

      // Pcap is less than Pcap Min.  Cannot reboot.
   	if ((combinedEventStatus & 4) != 0)
   	{
         if (_logger.isLoggable(Level.WARNING))
         {
            _logger.log(Level.WARNING, "Pcap was detected to be less than Pcap Min, preventing reboot for "+loggingName);
         }

         EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_LESS_THAN_PCAP_MIN", moid);
         event.setMoid(moid);
         event.setTextSubstitutionVariables(new String[]{name});
   		events.add(event);
   	}

      // Power greater than user cap X plus by watts for N time period.
      if ((combinedEventStatus & 8) != 0)
      {
         if (_logger.isLoggable(Level.WARNING))
         {
            _logger.log(Level.WARNING, "The power was detected to be greater than Pcap by X watts for N seconds for " + loggingName);
         }

      	// No event is raised for this condition.
      }

      // Pcap Min or Pcap Max changed
      if ((combinedEventStatus & 0x10) != 0)
      {
         if (_logger.isLoggable(Level.FINE))
         {
         	_logger.log(Level.FINE, "A change has occurred in the Pcap Min or Pcap Max registers for "+loggingName);
         }

			boolean isPowerCappingCapable = false;

			isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();

   	   if (isPowerCappingCapable)
   	   {
				// Get the PowerCapSettings of the server:
				PowerCapSettings powerCapInfo = null;

				powerCapInfo = emrServer.getPowerCapSettings();

   	      // Get the min, max and soft min values
				short[] pCapMinMax = commAme.ameGetPcapMinMax(ameHandle0, emrServer.getResourceCapabilities(),
						powerCapInfo.getPowerCapConversionFactor());

            if (pCapMinMax[0] != -1)
            {
            	if (pCapMinMax[0] != powerCapInfo.getPCapMin())
            	{
	               if (_logger.isLoggable(Level.INFO))
	               {
	                  _logger.log(Level.INFO, "New Pcap Min Register = "+pCapMinMax[0]+" for "+loggingName);
	               }

	               // Create an event
	               if (powerCapInfo.getPCapMin() > -1)
	               {
	            		int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMin());
	            		int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[0]);

	            		EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED", moid);
	            		event.setMoid(moid);
	                  event.setTextSubstitutionVariables(new String[] {name,
	                        Integer.toString(powerCapInfo.getPCapMin()), Short.toString(pCapMinMax[0]),
	                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
	                  events.add(event);
	               }
	            		// Update power cap settings
	                  powerCapInfo.setPCapMin(pCapMinMax[0]);
	               emrModified = true;
            	}
            }

            if (pCapMinMax[1] != -1)
            {
            	if (pCapMinMax[1] != powerCapInfo.getPCapMax())
            	{
	               if (_logger.isLoggable(Level.INFO))
	               {
	                  _logger.log(Level.INFO, "New Pcap Max Register = "+pCapMinMax[1]+" for "+loggingName);
	               }

	               // Create an event
	               if (powerCapInfo.getPCapMax() > -1)
	               {
		            		int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMax());
		            		int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[1]);

		            		EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED", moid);
		            		event.setMoid(moid);
		                  event.setTextSubstitutionVariables(new String[] {name,
		                        Integer.toString(powerCapInfo.getPCapMax()), Short.toString(pCapMinMax[1]),
		                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
		                  events.add(event);
	               }

   					// Update power cap settings
	               powerCapInfo.setPCapMax(pCapMinMax[1]);
	               emrModified = true;
            	}
            }

            if (pCapMinMax[2] != -1)
            {
            	if (pCapMinMax[2] != powerCapInfo.getPCapSoftMin())
            	{
	               if (_logger.isLoggable(Level.INFO))
	               {
	                  _logger.log(Level.INFO, "New Pcap Soft Min Register = "+pCapMinMax[2]+" for "+loggingName);
	               }

	               // Create an event
	               if (powerCapInfo.getPCapSoftMin() > -1)
	               {
	 	            		int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapSoftMin());
	 	            		int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[2]);
	 	            		EventData event = EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED", moid);
	 	            		event.setMoid(moid);
	 	                  event.setTextSubstitutionVariables(new String[] {name,
	 	                        Integer.toString(powerCapInfo.getPCapSoftMin()), Short.toString(pCapMinMax[2]),
	 	                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
	 	                  events.add(event);
	               }

   					// Update power cap settings
	               powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
	               emrModified = true;
            	}
            }
   	   }
      }

      // Power cap value changed
      if ((combinedEventStatus & 0x20) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A change has occurred in the Pcap register for "+loggingName);
         }

			boolean powerCapSettingsisEnabled = false;
			boolean setPcaptype = false;

			boolean isPowerCappingCapable = false;

			powerCapSettingsisEnabled = emrServer.getPowerCapSettings().isEnabled();

			isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();

   	   if (isPowerCappingCapable)
   	   {
				// Get the PowerCapSettings of the server:
				PowerCapSettings powerCapInfo = null;
            EventData event = null;

				powerCapInfo = emrServer.getPowerCapSettings();

				CommProviderAme.AmeRegisterValue returnRegister =
                  commAme.getRegisterValue(ameHandle0,AmeConfigData.AmeRegister.PCAP_MODE);

   			int pCapType;

   			if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
   			{
   				pCapType = (int)returnRegister.getValue();
   			}
   			else
   			{
   				pCapType = lastPcapType;
   				if (_logger.isLoggable(Level.INFO))
   	         {
                  _logger.log(Level.INFO, "Could not read PCAP_MODE Register for "+name);
   	         }
   			}

         	// power cap type read from the register is input
         	if (pCapType == 1 && powerCapInfo.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA)
            {
        		// change power cap type to input
         		powerCapInfo.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);

         		event = EventDataDefaults.getEventData("EVENT_AME_PCAPTYPE_CHANGED_OUTPUT_TO_INPUT", moid);
            }
         	// power cap type read from the register is output
         	else if (pCapType == 0 && powerCapInfo.getPowerCapType() == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA)
            {
        		// change power cap type to output
         		powerCapInfo.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);

            	event = EventDataDefaults.getEventData("EVENT_AME_PCAPTYPE_CHANGED_INPUT_TO_OUTPUT", moid);
            }

      		if (event != null)
      		{
      			setPcaptype = true;
      			updateSetPcapType(commAme, ameHandle0, emrServer, events, powerCapInfo);

      			event.setTextSubstitutionVariables(new String[] { name });
      			event.setMoid(moid);
      			events.add(event);
      			emrModified = true;

      			// update last value with current value
             	lastPcapType = (short) pCapType;
      		}
   	   }

   	   // Only read the Pcap when power capping is enabled and the
         // power cap type was not just changed.
   	   if (powerCapSettingsisEnabled && !setPcaptype)
         {
        	// Get the PowerCapSettings of the server:
           PowerCapSettings powerCapInfo = null;

           powerCapInfo = emrServer.getPowerCapSettings();

            short pCap = -1;

            CommProviderAme.AmeRegisterValue returnRegister =
                  commAme.getRegisterValue(ameHandle0,AmeConfigData.AmeRegister.PCAP);

            if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
            {
            	if (PowerCapSettings.ConversionFactor.WATTS == powerCapInfo.getPowerCapConversionFactor())
            	{
            		pCap = (short) (int) Math.ceil(returnRegister.getValue());
            	}
            	else
            	{
            		pCap = (short) (int) Math.ceil(returnRegister.getValue()/10.0);
            	}
            }
            else
            {
               if (_logger.isLoggable(Level.WARNING))
               {
                  _logger.log(Level.WARNING, "Could not read Pcap Register for "+loggingName);
               }
            }

            if (pCap != -1)
            {
            	    short oldPcap = lastPcap != -1 ? lastPcap : (short) powerCapInfo.getPCap();

            	if (pCap != oldPcap)
            	{
                  if (_logger.isLoggable(Level.INFO))
                  {
                     _logger.log(Level.INFO, "New Pcap Register = "+pCap+" for "+loggingName);
                  }

                  // Create an event
            		int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(oldPcap);
            		int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCap);

            		EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", moid);
            		event.setMoid(moid);
                  event.setTextSubstitutionVariables(new String[] {name,
                        Short.toString(oldPcap), Short.toString(pCap),
                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
                  events.add(event);

                  // Update power cap settings
                  powerCapInfo.setPCap(pCap);
                  emrModified = true;

                  //update last value with current value
                  lastPcap = pCap;
            	}
            }
         }

      }

      // Effective clock rate rose above the threshold.
      if ((combinedEventStatus & 0x40) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "Effective clock rate, as averaged over a 5 minute interval," +
         			" has risen above 80% of nominal for "+loggingName);
         }

         EventData event = EventDataDefaults.getEventData("EVENT_AME_ABOVE_CAR_THRESHOLD", moid);
         event.setMoid(moid);
         event.setTextSubstitutionVariables(new String[]{name});
         events.add(event);
      }

      // Effective clock rate fell below the threshold.
      if ((combinedEventStatus & 0x80) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "Effective clock rate, as averaged over a 5 minute interval," +
         			" has fallen below 80% of nominal for "+loggingName);
         }

         EventData event = EventDataDefaults.getEventData("EVENT_AME_BELOW_CAR_THRESHOLD", moid);
         event.setMoid(moid);
         event.setTextSubstitutionVariables(new String[]{name});
         events.add(event);
      }

      // Host write access to the power management registers.
      if ((combinedEventStatus & 0x100) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A Host Write access to the power management registers was detected for "+loggingName);
         }

         EventData event = EventDataDefaults.getEventData("EVENT_AME_WRITE_ACCESS_DETECTED", moid);
         event.setMoid(moid);
         event.setTextSubstitutionVariables(new String[]{name});
         events.add(event);
      }

      // Indicates that a power savings mode has been entered or exited.
      if ((combinedEventStatus & 0x200) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A power savings mode has been entered or exited for "+loggingName);
         }

         EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SAVE_MODE_CHANGE", moid);
         event.setMoid(moid);
         event.setTextSubstitutionVariables(new String[]{name});
         events.add(event);
      }

      // Indicates a reboot has occurred.
      if ((combinedEventStatus & 0x400) != 0)
      {
         if (lastRebootHappened)
         {
            if (_logger.isLoggable(Level.INFO))
            {
               _logger.log(Level.INFO, "Bit still set indicating a reboot has occurred one or more times"
                     +" during the polling cycle for "+loggingName
                     +" not generating an event since one was previously generated.");
            }
         }
         else
         {
            if (_logger.isLoggable(Level.INFO))
            {
               _logger.log(Level.INFO, "A reboot has occurred one or more times during the polling cycle for "+loggingName);
            }

            EventData event = EventDataDefaults.getEventData("EVENT_SERVER_REBOOTED", moid);
            event.setMoid(moid);
            event.setTextSubstitutionVariables(new String[]{name});
            events.add(event);
            lastRebootHappened = true;
         }

         // When a reboot occurs, we need to refresh capabilities for any capabilities that
         // changed as part of this.
         ServerCapabilities oldCapabilities = null;
         ServerCapabilities newCapabilities = null;

         oldCapabilities = emrServer.getResourceCapabilities();
         newCapabilities = new ServerCapabilities(emrServer.getMoid());
         CommProviderAme.AmeStatus returnStatus = commAme.getCapabilityInfo(ameHandle0, newCapabilities);

         if (returnStatus == CommProviderAme.AmeStatus.SUCCESS && !areCapabilitiesEqual(oldCapabilities, newCapabilities))
         {
            // Remember the old power capping state before it is overwritten
            boolean wasPowerCappingSetCapable = oldCapabilities.isPowerCappingSetCapable();
            boolean wasUserPowerCappingReadOnly = oldCapabilities.isUserPowerCappingReadOnly();

            oldCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
            oldCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
            oldCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());
            oldCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
            oldCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
            oldCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
            oldCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
            oldCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());
            emrModified = true;

            // We need to update the power capping values any time
            // power capping capability changes.
            if ((!wasPowerCappingSetCapable && newCapabilities.isPowerCappingSetCapable())
                  || (!wasUserPowerCappingReadOnly && newCapabilities.isUserPowerCappingReadOnly()))
            {
               PowerCapSettings powerCapInfo = emrServer.getPowerCapSettings();
               commAme.getPcapData(ameHandle0, newCapabilities, powerCapInfo);
            }
         }
         // End of capabilities refresh.
      }
      else
      {
         lastRebootHappened = false;
      }

      // Indicates a change has occurred in the PS Active register.
      if ((combinedEventStatus & 0x1000) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A change was detected in the Power Supply registers for "+loggingName);
         }

		// System Level Power Model
         if (Scope.SYSTEM == this.getInputPowerScope())
         {
			NodeConfigDataAme3 node = lastNodeConfigMap.get(ameHandle0.getHandle());

			short newPSActive = commAme.getPowerSuppliesActive(ameHandle0);

            if (null != node && newPSActive != (short)-1)
            {
               short oldPSActive = node.getLastPSActive();

               if (oldPSActive != newPSActive)
               {
                  checkNewPSActiveRegister(oldPSActive, newPSActive, name, moid, events, ameHandle0);
                  node.setLastPSActive(newPSActive);
               }
            }
         }
         // Node Level Power Model
         else if (Scope.NODE == this.getInputPowerScope())
         {
        	short newPSActive = (short) -1;

        	for (int handleIndex=0; handleIndex<workingAmeHandlesToPoll.size(); handleIndex++)
         	{
	            CommProviderAme.AmeHandleInfo ameHandle =
	               workingAmeHandlesToPoll.get(handleIndex).getAmeHandle();

	            newPSActive = commAme.getPowerSuppliesActive(ameHandle);

			NodeConfigDataAme3 node = lastNodeConfigMap.get(ameHandle.getHandle());

				if (null != node && newPSActive != (short)-1)
				{
					short oldPSActive = node.getLastPSActive();

					if (oldPSActive != newPSActive)
					{
						checkNewPSActiveRegister(oldPSActive, newPSActive, name, moid, events, ameHandle);
						node.setLastPSActive(newPSActive);
					}
				}
         	}
         }
      }

      // Indicates a change has occurred in the Snapshot Buffer Polling Interval.
      if ((combinedEventStatus & 0x2000) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A change has occurred in the Snapshot Buffer polling interval for "+loggingName);
         }

			short snapshotPolling = -1;

			CommProviderAme.AmeRegisterValue returnRegister =
               commAme.getRegisterValue(ameHandle0,AmeConfigData.AmeRegister.POLLING_INTERVAL);

			if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "Snapshot Buffer Polling Interval Register = "+returnRegister.getValue()+" for "+loggingName);
				}

            	snapshotPolling = (short) (int) returnRegister.getValue();
			}
			else
			{
				if (_logger.isLoggable(Level.WARNING))
				{
					_logger.log(Level.WARNING, "Could not read Snapshot Polling Interval for managed object "+loggingName);
			    }
			}

			if (snapshotPolling != -1 && snapshotPolling != lastSnapshotPolling)
			{
            	int nodePollingInterval = emrServer.getPollingInterval();

            	// snapshotPolling is in cycles while nodePollingInterval is minutes;
            	// snapshotCopyInterval converts the cycles to minutes.
            	int snapshotPollingIntervalMinutes = snapshotPolling * snapshotCopyInterval / 60;

				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "Snapshot Polling Interval for managed object "+loggingName+
							" was changed "+"to "+snapshotPollingIntervalMinutes+" minute(s)."+
	                   " \n this.snapshotCopyInterval = "+snapshotCopyInterval+
	                   "\n this.lastSnapshotPolling = "+lastSnapshotPolling+
	                   "\n snapshotPolling = "+snapshotPolling);
				}

				if (snapshotPollingIntervalMinutes > nodePollingInterval)
				{
					if (_logger.isLoggable(Level.INFO))
					{
					   _logger.log(Level.INFO, "The application short-term polling interval is less than the Snapshot Buffer Polling Interval for "+loggingName);
					}
				}
				else if (snapshotPollingIntervalMinutes < nodePollingInterval)
				{
					if (_logger.isLoggable(Level.INFO))
					{
					   _logger.log(Level.INFO, "The application short-term polling interval is greater than the Snapshot Buffer Polling Interval for "+loggingName);
				    }

				    // Generate an event.
				    EventData event = EventDataDefaults.getEventData("EVENT_AME_POLLING_INTERVAL_GREATER", moid);
				    event.setMoid(moid);
				    event.setTextSubstitutionVariables(new String[]{name});
				    events.add(event);
				}

				// Set last value to new value.
				lastSnapshotPolling = snapshotPolling;
			}
      }

      // Indicates a change has occurred in the Server Power Down Registers.
      if ((combinedEventStatus & 0x4000) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A change has occurred in the Server Power Down Registers for "+loggingName);
         }

         ServerCapabilities capabilities = emrServer.getResourceCapabilities();
         int[] powerCycleInfo = commAme.getPowerCycleInfo(ameHandle0, capabilities, this,
        		 emrServer.getPowerCapSettings().getPowerCapConversionFactor());

         emrModified = true;

         boolean standbyPowerIsOutputPower = (powerCycleInfo[1] != 0);
         if (standbyPowerIsOutputPower)
         {
        	 emrServer.setOutputStandbyPower(powerCycleInfo[0]);
        	 emrServer.setInputStandbyPower(-1);
         }
         else
         {
        	 emrServer.setInputStandbyPower(powerCycleInfo[0]);
        	 emrServer.setOutputStandbyPower(-1);
         }
         emrServer.setIPLTime(powerCycleInfo[2]);
         emrServer.setProcessorPowerCycleLimit(powerCycleInfo[4]);
         emrServer.setProcessorPowerCycleCount(powerCycleInfo[3]);
      }

      // Indicates a change has occurred in the number of firmware instances.
      if ((combinedEventStatus & 0x8000) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A change has occurred in the number of firmware instances for "+loggingName);
         }
      }

      // Indicates a synch occurred in the Controller Firmware.
      if ((combinedEventStatus & 0x10000) != 0)
      {
      	if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A synch occurred in the firmware for "+loggingName);
         }
      }

      // Indicates an altitude change has occurred.
      if ((combinedEventStatus & 0x20000) != 0)
      {
      	if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "An altitude change has occurred for "+loggingName);
         }

      	Location locationInfo = emrServer.getLocation();
      	short newAltitude = commAme.getAltitude(ameHandle0, emrServer.getResourceCapabilities());

		   if (newAltitude != (short)-1)
		   {
          int oldAltitude = lastAltitude != -1 ? lastAltitude : Math.round(locationInfo.getAltitude());

		     if (newAltitude != oldAltitude)
		     {
             if (_logger.isLoggable(Level.INFO))
             {
                _logger.log(Level.INFO, loggingName+": New Altitude value = "+newAltitude);
             }
             lastAltitude = newAltitude;

             // generate a location change event
			      if (Math.abs(newAltitude - oldAltitude) > oldAltitude/10) // change by 10% of old value
			      {
			    	  EventData eventData = EventDataDefaults.getEventData("EVENT_AME_ALTITUDE_CHANGED", moid);
			    	  eventData.setTextSubstitutionVariables(new String[]{name, Integer.toString(newAltitude)});
			    	  events.add(eventData);
			      }
		     }
			}
      }

      // Indicates whether any node has active processor cores.
      if ((combinedEventStatus & ACTIVE_PROCESSOR_CORES) != 0)
      {
      	if (_logger.isLoggable(Level.INFO))
         {
      		_logger.log(Level.INFO, "Indicates at least 1 node has active processor cores on for "+loggingName);
         }
      }
      else
      {
          if (_logger.isLoggable(Level.INFO))
       {
           _logger.log(Level.INFO, "Indicates all nodes have NO active processor cores for "+loggingName);
           }
       }

      // Store the server resource if anything changed.
      if (emrModified)
      {
         PollingQueueElement.setResourceData(emrServer);
      }

      _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
    }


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
		short diffPSActive = (short) (oldPSActive ^ newPSActive);

		if (diffPSActive != 0) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Power Supply Active changed for ame handle " + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " , oldPSActive = 0b" + Integer.toBinaryString(oldPSActive) + ", newPSActive = 0b" + Integer.toBinaryString(newPSActive));
			}

			for (int i = 0; i < Short.SIZE; i++) {
				if (((diffPSActive >> i) & 0x1) != 0) {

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

		int errorStatusDiff = errorStatus ^ lastErrorStatus;

		if ((errorStatusDiff & 0x1) != 0) {
			if ((errorStatus & 0x1) != 0) {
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
			lastExhaustTempSensorErrorHappened = false;
		}

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
	}

	@Override
	public CommProviderAme.AmeStatus processAmeBladeConfigData(CommProviderAme commAme, BladeCenterSlot bladeCenterSlot, CommProviderAme.AmeHandleInfo ameHandle, List<EventData> events) {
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
		int bufferUpdateDiff = ((this.lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF);
		int combinedEventRegister = systemEventStatusCurr;
		for (int i = 0; i < workingAmeHandlesToPoll.size(); i += 1) {
			WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get(i);

			if (carScope == Scope.NODE) {
				combinedEventRegister |= workingHandle.getNodeEventStatusCurrent();
			}

		}

		if (this.lastSnapshotPolling > 0 && ameConfigDataPrev.lastBufferUpdateTagValid) {
			if (bufferUpdateDiff > this.lastSnapshotPolling) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, emrServer.getName()
								+ ": Application polling interval detected to be greater than Snapshot "
								+ "Buffer Polling Interval. Re-reading BMC state ...");
				}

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

		int numFirmwareInstances = commAme.getAmeHandle(tempHandle, 0);

		if (numFirmwareInstances >= 1 && tempHandle.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {

			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Found " + numFirmwareInstances + " nodes");
			}

			nodeHandles = new CommProviderAme.AmeHandleInfo[numFirmwareInstances];
            nodeHandles[0] = tempHandle;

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

		int numberOfBytes = 116;
		for (int i = 0; i < nodes.size(); i += 1) {
			nodeToBytes.add(nodes.get(i).toByteArray());
			numberOfBytes = numberOfBytes + nodes.get(i).toByteArray().length + 2;
		}

		ByteBuffer bbOut = ByteBuffer.allocate(numberOfBytes);

		short versionedAmeMajorVersion = this.ameMajorVersion;
		versionedAmeMajorVersion += 0xF0;
		bbOut.putShort(versionedAmeMajorVersion);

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

		bitField = 0;

		if (this.lastConfigDataValid) bitField |= 1<<0;
		if (this.lastSPIComplete) bitField |= 1<<1;
		if (this.lastRebootHappened) bitField |= 1<<2;
		if (this.lastExternalThrottleHappened) bitField |= 1<<3;
		if (this.lastPowerMeterCalibrationErrorHappened) bitField |= 1<<4;
		if (this.lastInletTempSensorErrorHappened) bitField |= 1<<5;
		if (this.lastExhaustTempSensorErrorHappened) bitField |= 1<<6;

		bbOut.putShort(bitField);

		bbOut.putShort((short)nodes.size());

		for (int i = 0; i < nodes.size(); i += 1) {
			byte[] data = nodes.get(i).toByteArray();
			bbOut.putShort((short)data.length);
			bbOut.put(data);
		}

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

		return bbOut.array();
	}

    private boolean populateFromBytes(byte[] data) {
        final String METHOD = "populateFromBytes";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        boolean returnValue = true;
        if (null == data) {
            returnValue = false;
        } else if (data.length < MIN_AME3_CONFIG_DATA_LENGTH) {
            returnValue = false;
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "returning false because data has length " + data.length + " which is less than the minimum " + MIN_AME3_CONFIG_DATA_LENGTH + " for " + getName());
            }
        } else if (data.length >= MIN_AME3_CONFIG_DATA_LENGTH) {
            ByteBuffer bbIn = ByteBuffer.wrap(data);

            ameMajorVersion = bbIn.getShort();
            /*
             * Values above 0xF0 carry the major version
             * as (value - 0xF0).
             */
            if (0xF0 < ameMajorVersion) {
                ameMajorVersion -= 0xF0;
            }

            short bitField = bbIn.getShort();
            multiNodeSystem = (bitField & 0x0001) != 0;

            if ((bitField & 0x0002) != 0) {
                carScope = Scope.NONE;
            } else if ((bitField & 0x0004) != 0) {
                carScope = Scope.NODE;
            } else if ((bitField & 0x0008) != 0) {
                carScope = Scope.SYSTEM;
            }

            if ((bitField & 0x0010) != 0) {
                inputPowerScope = Scope.NONE;
            } else if ((bitField & 0x0020) != 0) {
                inputPowerScope = Scope.NODE;
            } else if ((bitField & 0x0040) != 0) {
                inputPowerScope = Scope.SYSTEM;
            }

            if ((bitField & 0x0080) != 0) {
                outputPowerScope = Scope.NONE;
            } else if ((bitField & 0x0100) != 0) {
                outputPowerScope = Scope.NODE;
            } else if ((bitField & 0x0200) != 0) {
                outputPowerScope = Scope.SYSTEM;
            }

            if ((bitField & 0x0400) != 0) {
                ehiTempScope = Scope.NONE;
            } else if ((bitField & 0x0800) != 0) {
                ehiTempScope = Scope.NODE;
            } else if ((bitField & 0x1000) != 0) {
                ehiTempScope = Scope.SYSTEM;
            }

            if ((bitField & 0x2000) != 0) {
                inletTempScope = Scope.NONE;
            } else if ((bitField & 0x4000) != 0) {
                inletTempScope = Scope.NODE;
            } else if ((bitField & 0x8000) != 0) {
                inletTempScope = Scope.SYSTEM;
            }

            earUpdateInterval = bbIn.getInt();

            earAccuracy = bbIn.getInt();

            earAccuracyDC = bbIn.getInt();

            histogramStartValue = bbIn.getInt();

            histogramUpdateInterval = bbIn.getInt();

            histogramNumBins = bbIn.getInt();

            histogramBinRange = bbIn.getInt();

            histogramBytesPerBin = bbIn.getInt();

            histogramAccuracy = bbIn.getInt();

            snapshotBufferSize = bbIn.getInt();

            snapshotCopyInterval = bbIn.getInt();

            snapshotTotalSize = bbIn.getInt();

            inputBufferUpdateInterval = bbIn.getInt();

            inputBufferNumPSSupported = bbIn.getInt();

            inputBufferSizePerPS = bbIn.getInt();

            inputBufferBytesForSeqNum = bbIn.getInt();

            inputBufferBytesForAvg = bbIn.getInt();

            inputBufferBytesForPeak = bbIn.getInt();

            inputBufferAvgAccuracy = bbIn.getInt();

            inputBufferPeakAccuracy = bbIn.getInt();

            lastPowerState = bbIn.getInt();

            lastStatus = bbIn.getInt();

            lastSystemHwError = bbIn.getShort();

            lastSnapshotPolling = bbIn.getShort();

            lastServerPowerSettings = bbIn.getShort();

            lastPcap = bbIn.getShort();

            lastAltitude = bbIn.getInt();
            lastServerUsed = bbIn.getLong();

            bitField = bbIn.getShort();
            lastConfigDataValid = (bitField & 0x0001) != 0;
            lastSPIComplete = (bitField & 0x0002) != 0;
            lastRebootHappened = (bitField & 0x0004) != 0;
            lastExternalThrottleHappened = (bitField & 0x0008) != 0;
            lastPowerMeterCalibrationErrorHappened = (bitField & 0x0010) != 0;
            lastInletTempSensorErrorHappened = (bitField & 0x0020) != 0;
            lastExhaustTempSensorErrorHappened = (bitField & 0x0040) != 0;

            short numberOfNodes = bbIn.getShort();
            for (int i = 0; i < numberOfNodes; i++) {
                if (bbIn.remaining() < 2) {
                    returnValue = false;
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "returning false because data for node " + i + " is missing for " + getName());
                    }
                    break;
                }
                short lengthOfNodeInBytes = bbIn.getShort();
                if (lengthOfNodeInBytes < 0 || lengthOfNodeInBytes > bbIn.remaining()) {
                    returnValue = false;
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "returning false because node " + i + " has length " + lengthOfNodeInBytes + " but " + bbIn.remaining() + " bytes remain for " + getName());
                    }
                    break;
                }
                byte[] dataForNode = new byte[lengthOfNodeInBytes];
                bbIn.get(dataForNode, 0, lengthOfNodeInBytes);
                NodeConfigDataAme3 nodeConfigData = new NodeConfigDataAme3(dataForNode);
                lastNodeConfigMap.put(nodeConfigData.getHandleInfo().getHandle(), nodeConfigData);
            }
        } 
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnValue);

        return returnValue;
    }

    public String listLastNodeConfigMap() {
        String returnValue = "lastNodeConfigMap is: ";
        ArrayList<NodeConfigDataAme3> nodes = new ArrayList(lastNodeConfigMap.values());
        if (nodes.isEmpty()) {
            returnValue += "empty";
        } else {
            NodeConfigDataAme3 temp = null;
            for (int i = 0; i < nodes.size(); i++) {
                temp = nodes.get(i);
                returnValue += "Node at index " + i + ":\n";
                returnValue += temp.toString() + "\n";
            }
        }
        return returnValue;
    }

    @Override
    public String toString() {
        String returnValue = "";
        returnValue += " carScope = " + this.carScope.name();
        returnValue += "\n inputPowerScope  = " + this.inputPowerScope.name();
        returnValue += "\n outputPowerScope  = " + this.outputPowerScope.name();
        returnValue += "\n ehiTempScope  = " + this.ehiTempScope.name();
        returnValue += "\n inletTempScope  = " + this.inletTempScope.name();
        returnValue += "\n multiNodeSystem  = " + this.multiNodeSystem;
        returnValue += "\n earUpdateInterval  = " + this.earUpdateInterval;
        returnValue += "\n earAccuracy  = " + this.earAccuracy;
        returnValue += "\n earAccuracyDC  = " + this.earAccuracyDC;
        returnValue += "\n histogramStartValue  = " + this.histogramStartValue;
        returnValue += "\n histogramUpdateInterval  = " + this.histogramUpdateInterval;
        returnValue += "\n histogramNumBins  = " + this.histogramNumBins;
        returnValue += "\n histogramBinRange  = " + this.histogramBinRange;
        returnValue += "\n histogramBytesPerBin  = " + this.histogramBytesPerBin;
        returnValue += "\n histogramAccuracy  = " + this.histogramAccuracy;
        returnValue += "\n snapshotBufferSize  = " + this.snapshotBufferSize;
        returnValue += "\n snapshotCopyInterval  = " + this.snapshotCopyInterval;
        returnValue += "\n snapshotTotalSize  = " + this.snapshotTotalSize;

        returnValue += "\n inputBufferUpdateInterval  = " + this.inputBufferUpdateInterval;
        returnValue += "\n inputBufferNumPSSupported  = " + this.inputBufferNumPSSupported;
        returnValue += "\n inputBufferSizePerPS  = " + this.inputBufferSizePerPS;
        returnValue += "\n inputBufferBytesForSeqNum  = " + this.inputBufferBytesForSeqNum;
        returnValue += "\n inputBufferBytesForAvg  = " + this.inputBufferBytesForAvg;
        returnValue += "\n inputBufferBytesForPeak  = " + this.inputBufferBytesForPeak;
        returnValue += "\n inputBufferAvgAccuracy  = " + this.inputBufferAvgAccuracy;
        returnValue += "\n inputBufferPeakAccuracy  = " + this.inputBufferPeakAccuracy;

        returnValue += "\n lastPowerState  = " + this.lastPowerState;
        returnValue += "\n lastStatus  = " + this.lastStatus;
        returnValue += "\n lastSystemHwError  = " + this.lastSystemHwError;
        returnValue += "\n lastSnapshotPolling  = " + this.lastSnapshotPolling;
        returnValue += "\n lastServerPowerSettings  = " + this.lastServerPowerSettings;
        returnValue += "\n lastPcap  = " + this.lastPcap;
        returnValue += "\n lastAltitude  = " + this.lastAltitude;
        returnValue += "\n lastConfigDataValid  = " + this.lastConfigDataValid;
        returnValue += "\n lastSPIComplete  = " + this.lastSPIComplete;

        returnValue += "\n lastRebootHappened  = " + this.lastRebootHappened;
        returnValue += "\n lastExternalThrottleHappened  = " + this.lastExternalThrottleHappened;
        returnValue += "\n lastPowerMeterCalibrationErrorHappened  = " + this.lastPowerMeterCalibrationErrorHappened;
        returnValue += "\n lastInletTempSensorErrorHappened  = " + this.lastInletTempSensorErrorHappened;
        returnValue += "\n lastExhaustTempSensorErrorHappened  = " + this.lastExhaustTempSensorErrorHappened;
        
        returnValue += "\n " + listLastNodeConfigMap();

        return returnValue;
    }

    /**
     * @return the carScope
     */
    public Scope getCarScope() {
        return carScope;
    }

    /**
     * @param carScope the carScope to set
     */
    public void setCarScope(Scope carScope) {
        this.carScope = carScope;
    }

    /**
     * @return the ehiTempScope
     */
    public Scope getEhiTempScope() {
        return ehiTempScope;
    }

    /**
     * @param ehiTempScope the ehiTempScope to set
     */
    public void setEhiTempScope(Scope ehiTempScope) {
        this.ehiTempScope = ehiTempScope;
    }

    /**
     * @return the inletTempScope
     */
    public Scope getInletTempScope() {
        return inletTempScope;
    }

    /**
     * @param inletTempScope the inletTempScope to set
     */
    public void setInletTempScope(Scope inletTempScope) {
        this.inletTempScope = inletTempScope;
    }

    /**
     * @return the inputPowerScope
     */
    public Scope getInputPowerScope() {
        return inputPowerScope;
    }

    /**
     * @param inputPowerScope the inputPowerScope to set
     */
    public void setInputPowerScope(Scope inputPowerScope) {
        this.inputPowerScope = inputPowerScope;
    }

    /**
     * @return the multiNodeSystem
     */
    public boolean isMultiNodeSystem() {
        return multiNodeSystem;
    }

    /**
     * @param multiNodeSystem the multiNodeSystem to set
     */
    public void setMultiNodeSystem(boolean multiNodeSystem) {
        this.multiNodeSystem = multiNodeSystem;
    }

    /**
     * @return the outputPowerScope
     */
    public Scope getOutputPowerScope() {
        return outputPowerScope;
    }

    /**
     * @param outputPowerScope the outputPowerScope to set
     */
    public void setOutputPowerScope(Scope outputPowerScope) {
        this.outputPowerScope = outputPowerScope;
    }

    public boolean checkIfIsMultiNodeSystem() {
        if ((getCarScope() == AmeVersion3.Scope.NODE)
                || (getEhiTempScope() == AmeVersion3.Scope.NODE)
                || (getInletTempScope() == AmeVersion3.Scope.NODE)
                || (getInputPowerScope() == AmeVersion3.Scope.NODE)
                || (getOutputPowerScope() == AmeVersion3.Scope.NODE)) {
            multiNodeSystem = true;
        }
        return multiNodeSystem;
    }

    public NodeConfigDataAme3 getNodeConfigDataForHandle(short handle) {
        return this.lastNodeConfigMap.get(handle);
    }

    public void setNodeConfigDataForHandle(CommProviderAme.AmeHandleInfo handle, NodeConfigDataAme3 node) {
        this.lastNodeConfigMap.put(handle.getHandle(), node);
    }

    /**
     * Sets the output and input power meter scopes from the config data.
     *
     * @param config
     * @return boolean - indicates whether an input power meter is present
     */
    @Override
    public boolean parsePowerMeterConfig(byte[] config) {
        final String METHOD = "parsePowerMeterConfig";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        boolean hasInputPowerMeter = false;
        int outputMeterType = config[0] & 0xFF;
        int inputMeterType = config[1] & 0xFF;

        if (0x00 == outputMeterType) {
            this.setOutputPowerScope(Scope.NONE);
        } else if (0x01 == outputMeterType) {
            this.setOutputPowerScope(Scope.NODE);
        } else if (0xFF == outputMeterType) {
            this.setOutputPowerScope(Scope.SYSTEM);
        } else if (_logger.isLoggable(Level.WARNING)) {
            _logger.log(Level.WARNING, "Unexpected Output power meter type value = ["
                    + outputMeterType
                    + "]" + " for " + getName());
        }

        if (0x00 == inputMeterType) {
            this.setInputPowerScope(Scope.NONE);
        } else if (0x01 == inputMeterType) {
            this.setInputPowerScope(Scope.NODE);
        } else if (0xFF == inputMeterType) {
            this.setInputPowerScope(Scope.SYSTEM);
        } else if (_logger.isLoggable(Level.WARNING)) {
            _logger.log(Level.WARNING, "Unexpected Input power meter type value = ["
                    + inputMeterType
                    + "]" + " for " + getName());
        }
        if (Scope.NONE != this.inputPowerScope) {
            hasInputPowerMeter = true;
        }
        if (this._logger.isLoggable(Level.INFO)) {
            this._logger.log(Level.INFO, "Output power meter type = "
                    + outputMeterType
                    + " Scope = " + this.getOutputPowerScope() + " for " + this.getName());
            this._logger.log(Level.INFO, "Input power meter type  = "
                    + inputMeterType
                    + " Scope = " + this.getInputPowerScope() + " hasInputPowerMeter = " + hasInputPowerMeter + " for " + this.getName());
        }
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, hasInputPowerMeter);
        return hasInputPowerMeter;
    }

    /*
     * The standby power value is divided by 10 unless the conversion
     * factor is WATTS.
     */
    @Override
    public int[] parseStandByPowerRegister(byte[] standbyPowerRegister, PowerCapSettings.ConversionFactor conversionFactor) {
        int[] returnArray = new int[]{-1, -1, -1, -1, -1};

        returnArray[0] = (standbyPowerRegister[3] << 8) & 0xFF00 | standbyPowerRegister[4] & 0x00FF;
        if (PowerCapSettings.ConversionFactor.WATTS != conversionFactor) {
            returnArray[0] = (returnArray[0] / 10);
        }

        if (1 == standbyPowerRegister[2]) {
            returnArray[1] = 0;
        } else if (2 == standbyPowerRegister[2]) {
            returnArray[1] = 1;
        } else if (0 == standbyPowerRegister[2]) {
            returnArray[1] = -1;
        }
        return returnArray;
    }

    /**
     * Parses the IPL time register.
     *
     * @param iplTimeRegister
     * @return the IPL time, or -1 if the register holds fewer than 2 bytes
     */
    @Override
    public int parseIplTimeRegister(byte[] iplTimeRegister) {
        int returnValue = -1;
        if (iplTimeRegister.length >= 2) {
            returnValue = (iplTimeRegister[0] << 8) & 0xFF00 | iplTimeRegister[1] & 0x00FF;
        }

        return returnValue;
    }

    @Override
    public int[] getAndParseNumberOfPowerCycleRegister(CommProviderAme.AmeHandleInfo ameHandle, CommProviderIPMI commProvider, long moid) {
        final String METHOD = "getAndParseNumberOfPowerCycleRegister";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        int[] returnArray = new int[]{-1, -1};

        if (Scope.SYSTEM == this.getCarScope()) {

            returnArray = getAndParseNumberOfPowerCycleRegisterForAmeHandle(ameHandle, commProvider, moid);

        } else if (Scope.NODE == this.getCarScope()) {
            boolean firstNode = true;

            CommProviderAme.AmeHandleInfo[] allHandles = getAllAmeHandles(commProvider);

            for (int i = 0; i < allHandles.length; i++) {
                CommProviderAme.AmeHandleInfo currHandle = allHandles[i];
                if (null == currHandle) continue;
                int[] handlePowerCycleInfo = getAndParseNumberOfPowerCycleRegisterForAmeHandle(currHandle, commProvider, moid);
                if (-1 != handlePowerCycleInfo[0]) {
                    if (firstNode) {
                        returnArray[0] = handlePowerCycleInfo[0];
                        returnArray[1] = handlePowerCycleInfo[1];
                        firstNode = false;
                    } else if (handlePowerCycleInfo[1] - handlePowerCycleInfo[0] < returnArray[1] - returnArray[0]) {
                        // keep the node with the fewest power cycles left
                        returnArray[0] = handlePowerCycleInfo[0];
                        returnArray[1] = handlePowerCycleInfo[1];
                    }
                }
            }
        }
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnArray);
        return returnArray;
    }

    private int[] getAndParseNumberOfPowerCycleRegisterForAmeHandle(CommProviderAme.AmeHandleInfo ameHandle, CommProviderIPMI commProvider, long moid) {
        final String METHOD = "getAndParseNumberOfPowerCycleRegisterForAmeHandle";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        int[] returnArray = new int[]{-1, -1};

        CommProviderAme.AmeRegisterValue register = commProvider.getRegisterValue(
                ameHandle, AmeRegister.NUMBER_OF_POWER_CYCLES);

        if (register.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
            byte[] procPowerCycleRegister = register.getRegisterBytes();

            returnArray[1] = (procPowerCycleRegister[0] << 8) & 0xFF00 | procPowerCycleRegister[1] & 0x00FF;
            returnArray[0] = (procPowerCycleRegister[2] << 8) & 0xFF00 | procPowerCycleRegister[3] & 0x00FF;
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "moid = " + moid + ": procPowerCycleLimit = "
                        + returnArray[1] + ", procPowerCycleCount = "
                        + returnArray[0]
                        + " for ameHandle = " + ameHandle.toString());
            }
        } else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "moid = " + moid + ": Could not read Processor Power Cycles Register.");
            }
        }

        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnArray);
        return returnArray;
    }

    /*
     * The minimum size reaches up to the end of the inlet temperature entry
     * that follows the histogram bytes.
     */
    @Override
    public int getMinimumSnapshotBufferSize(CommProviderIPMI commProvider) {
        int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;

        int returnValue = AmeRegister.INLET_TEMPERATURE_AME3.getSnapshotOffset(totalHistogramBytes)
                + AmeRegister.INLET_TEMPERATURE_AME3.getSize();

        return returnValue;
    }

    private int getLabelPowerMultiNodeSystem(CommProviderAme commAme, CommProviderAme.AmeHandleInfo[] nodeHandles) {
        final String METHOD = "getLabelPowerMultiNodeSystem";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        int returnLabelPower = -1;
        short psActive = -1;
        for (int i = 0; nodeHandles != null && i < nodeHandles.length; i++) {
            CommProviderAme.AmeHandleInfo ameHandle = nodeHandles[i];
            if (null == ameHandle) continue;
            psActive = commAme.getPowerSuppliesActive(ameHandle);
            NodeConfigDataAme3 node = lastNodeConfigMap.get(ameHandle.getHandle());
            // if the active power supplies were read and the node data is not null
            // and the last active power supply count differs from the new one,
            // store the new one
            if (null != node && psActive != -1) {
                if (node.getLastPSActive() != psActive) {
                    node.setLastPSActive(psActive);
                }
            }
            int labelPower = commAme.getLabelPower(ameHandle, psActive);
            if (0 < labelPower) {
                if (0 >= returnLabelPower) {
                    returnLabelPower = labelPower;
                } else {
                    returnLabelPower += labelPower;
                }
            }
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, getName() + " ameHandle 0x= "
                        + Integer.toHexString((int) ameHandle.getHandle())
                        + " psActive = " + psActive + " labelPower = " + labelPower
                        + " returnLabelPower = " + returnLabelPower);
            }
        }
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "returnLabelPower = " + returnLabelPower);
        }
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnLabelPower);
        return returnLabelPower;
    }

	
	/**
	 * Sum up the last active power supply values of all the nodes of the
	 * current EMR.
	 * 
	 * @param nodeHandles
	 *            All the node handles for the current EMR.
	 * @return The sum of the positive last active power supply values of the
	 *         nodes.
	 */
	private short getPsActiveMultiNodeSystem(AmeHandleInfo[] nodeHandles) {
		short returnPsActive = 0;
		for (int i = 0; i < nodeHandles.length; i++) {
			AmeHandleInfo ameHandle = nodeHandles[i];
			NodeConfigDataAme3 node = lastNodeConfigMap.get(ameHandle
					.getHandle());
			if (node.getLastPSActive() > 0) {
				returnPsActive += node.getLastPSActive();
			}
		}
		return returnPsActive;
	}
	
	/**
	 * Extract the Input Power Buffer from the snapshot byte array
	 * 
	 * @param snapshot
	 *            A byte array that contains the snapshot data that includes the
	 *            input power buffer
	 * @param prevNodeConfigData
	 *            Node config data from the last poll to this handle or null if
	 *            the last time this handle was polled is not know.
	 * @param currNodeConfigData
	 *            Node config data from this poll to this handle.
	 * @return Raw input buffer data as longs
	 */
	protected long[] getInputBuffer(byte[] snapshot,
			NodeConfigDataAme3 prevNodeConfigData,
			NodeConfigDataAme3 currNodeConfigData) {

		final String METHOD = "getInputBuffer";
		_logger.entering(AmeVersion3.class.getName(), METHOD);

		String name = getName();
		// initialize to empty in case of error or nothing to do
		long[] inputBuffer = new long[0];

		int totalHistogramBytes = (histogramNumBins + 2)
				* histogramBytesPerBin;

		int totalInputBufferBytes = inputBufferNumPSSupported
				* inputBufferSizePerPS
				* (inputBufferBytesForSeqNum + inputBufferBytesForAvg + inputBufferBytesForPeak);

		if (totalInputBufferBytes <= 0) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO,
						"Returning empty inputBuffer because totalInputBufferBytes = "
								+ totalInputBufferBytes + " for " + name);
			}
			_logger.exiting(AmeVersion3.class.getName(), METHOD, inputBuffer);
			return inputBuffer;
		}

		if ((snapshot.length - 2) < (AmeRegister.INPUT_BUFFER_AME3
				.getSnapshotOffset(totalHistogramBytes) + totalInputBufferBytes)) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(
						Level.INFO,
						"Returning empty inputBuffer because of an invalid snapshot buffer length."
								+ " snapshot.length - 2 = "
								+ (snapshot.length - 2)
								+ " totalInputBufferBytes = "
								+ totalInputBufferBytes
								+ " minimum length should be = "
								+ (AmeRegister.INPUT_BUFFER_AME3
										.getSnapshotOffset(totalHistogramBytes) + totalInputBufferBytes)
								+ " for " + name);
			}
			_logger.exiting(AmeVersion3.class.getName(), METHOD, inputBuffer);
			return inputBuffer;
		}

		int entriesPerPS = 0;
		// no previous node config data so just get all the data
		if (null == prevNodeConfigData) {
			entriesPerPS = inputBufferSizePerPS;

		} else if (prevNodeConfigData.isLastBufferUpdateTagValid()
				&& currNodeConfigData.isLastBufferUpdateTagValid()) {
			entriesPerPS = (currNodeConfigData.getLastBufferUpdateTag() - prevNodeConfigData
					.getLastBufferUpdateTag()) & 0xFFFF;

			if (entriesPerPS > inputBufferSizePerPS) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(
							Level.INFO,
							"Some input buffer data was lost due to elapsed time between polls."
									+ " The difference between the buffer update tags = "
									+ entriesPerPS
									+ " is > input buffer size per power supply = "
									+ inputBufferSizePerPS + " Code will retrieve "
									+ inputBufferSizePerPS + " entries."
									+ " for " + name);
				}
				entriesPerPS = inputBufferSizePerPS;
			}
		}
		// else either the current or previous node config data tag is invalid.
		else if (prevNodeConfigData.getLastBufferUpdateTag() == 0) {
			// the previous buffer update tag is zero, so get all the entries
			entriesPerPS = inputBufferSizePerPS;
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "entriesPerPS = " + entriesPerPS + " for "
					+ name);
		}
		inputBuffer = getInputBufferData(snapshot, entriesPerPS,
					AmeRegister.INPUT_BUFFER_AME3.getSnapshotOffset(totalHistogramBytes));

		if (inputBufferDataAllZeros(inputBuffer)) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "inputBuffer all zeros for " + name);
			}
		}

		_logger.exiting(AmeVersion3.class.getName(), METHOD, inputBuffer);

		return inputBuffer;
	}

	/**
	 * Go through the snapshot buffer, except its last two bytes, and determine
	 * if it is all zeros
	 * 
	 * @param snapshotBuff
	 * @return true if snapshot buffer are all zeros
	 */
	private boolean snapshotBufferAllZeros(byte[] snapshotBuff) {
		boolean returnValue = true;
		for (int i = 0; i < snapshotBuff.length - 2; i++) {
			short temp = (short) (snapshotBuff[i] & 0xFF);
			if (0 != temp) {
				returnValue = false;
			}
		}
		return returnValue;
	}

	/**
	 * Check the inputBuffer to see if it is all zeros. inputBuffer is already
	 * converted to longs.
	 * 
	 * @param inputBuffer
	 *            AME input buffer that has been converted to longs
	 */
	private boolean inputBufferDataAllZeros(long[] inputBuffer) {
		boolean returnValue = true;

		for (int i = 0; i < inputBuffer.length; i++) {
			if (0 != inputBuffer[i]) {
				returnValue = false;
			}
		}

		return returnValue;
	}

	/**
	 * Process the raw input buffer data from the read() and generate PowerData
	 * objects and adds them to allAcPowerData.
	 */
	private boolean processInputBuffer(EnergyManagedResource emr, AmeHandleInfo ameHandle, int timeStop,
			List<AbstractDataCollection> allAcPowerData, long[] inputBuffer) {
		final String METHOD = "processInputBuffer";
		_logger.entering(AmeVersion3.class.getName(), METHOD);
		boolean returnValue = true;
		String name = getName() + " handle = 0x" + Long.toHexString(ameHandle.getHandle()).toUpperCase();

		if (inputBuffer != null && inputBuffer.length != 0) {
			NodeConfigDataAme3 nodeConfigData = lastNodeConfigMap.get(ameHandle.getHandle());
			if (null == nodeConfigData) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, name
							+ ": Unable to find node config data in lastNodeConfigMap for ameHandle = 0x"
							+ Long.toHexString(ameHandle.getHandle()).toUpperCase());
				}
				_logger.exiting(AmeVersion3.class.getName(), METHOD, false);
				return false;
			}

			int psBufferSize = inputBuffer.length / inputBufferNumPSSupported;

			int numEntriesPerPS = psBufferSize / 3; // for each PS
			int pollsUnread = inputBuffer.length;

			int pollingInterval = emr.getPollingInterval();
			int timeLastPolled = emr.getTimeLastPolled();

			// number of buffer entries per polling interval
			int pollsToUse = pollingInterval * 2;
			// number of polling intervals with data in the buffer
			int numberPollingIntervalsWithDataInBuffer = numEntriesPerPS
					/ pollsToUse;

			int pollIntervalSec = pollingInterval * 60;
			int pollStop = timeStop;
			if (-1 == timeLastPolled) {
				// if not valid set to zero
				timeLastPolled = 0;
			}

			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, name + ": " + " pollsUnread="
						+ pollsUnread + " pollsToUse=" + pollsToUse
						+ " pollStop=" + new Date(pollStop * 1000L).toString()
						+ " timeLastPolled="
						+ new Date(timeLastPolled * 1000L).toString()
						+ " diff=" + (pollStop - timeLastPolled)
						+ " seconds"
						+ " numEntriesPerPS=" + numEntriesPerPS
						+ " this.inputBufferNumPSSupported="
						+ inputBufferNumPSSupported
						+ " numberPollingIntervalsWithDataInBuffer="
						+ numberPollingIntervalsWithDataInBuffer);
			}
			for (int i = 0; i < numEntriesPerPS; i += pollsToUse) {
				// if this is the last poll period and there will be an odd
				// number
				// of polls then get the rest of the polls as the last power
				// reading.
				if (i + pollsToUse * 2 >= numEntriesPerPS) {
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, name + ": numEntriesPerPS="
								+ numEntriesPerPS + " i = " + i
								+ " pollsToUse = " + pollsToUse);
					}
					pollsToUse = numEntriesPerPS - i;
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, name + ": Changed pollsToUse = "
								+ pollsToUse);
					}
				}

				int avgPower = 0;
				int maxPower = 0;
				int pollsUsed = 0;
				// for each power supply in the buffer
				for (int j = 0; j < inputBufferNumPSSupported; j++) {
					int psAvgPower = 0;
					int psMaxPower = 0;

					// add up all the power samples for each poll period
					for (int k = 0; k < pollsToUse; k++) {
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST, name + ": " + " i =" + i
									+ " j =" + j + " k =" + k);
						}

						long avg = inputBuffer[1 + 3 * i + psBufferSize * j + k
								* 3];
						long max = inputBuffer[2 + 3 * i + psBufferSize * j + k
								* 3];

						// For the most recent poll period only count power
						// supplies marked as active.
						if (i == 0) {
							// get the active bit of this power supply from
							// lastPSActive
							int psActive = (nodeConfigData.getLastPSActive() >> j) & 1;
							// if the power supply is active then add in the
							// power
							// otherwise just ignore it as if it is a zero.
							if ((0 != psActive) && (avg != 0)
									&& (max != 0)) {
								pollsUsed++;
								psAvgPower += avg;
								psMaxPower += max;
							}
						} else {
							if ((avg != 0) || (max != 0)) {
								pollsUsed++;
								psAvgPower += avg;
								psMaxPower += max;
							}
						}
					}
					// add average for the power supply.
					avgPower += (psAvgPower / pollsToUse);
					maxPower += (psMaxPower / pollsToUse);
				}

				// check to see if any of the measurements were recorded - if
				// not, record invalid measurement (-1)
				if (pollsUsed == 0) {
					maxPower = -1;
					avgPower = -1;
				}

				if (avgPower != -1 && maxPower != -1) {
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, name + ": power "
								+ " pollStart="
								+ new Date((pollStop - pollIntervalSec)
										* 1000L).toString() + " pollStop="
								+ new Date(pollStop * 1000L).toString());
					}

					// For the first poll just add a new collection with the
					// ACPowerData.
					if (i == 0) {
						ACPowerData inputPowerData = new ACPowerData();
						inputPowerData.setAvgPower(avgPower);
						inputPowerData.setMaxPower(maxPower);

						AbstractDataCollection firstPollCollection = new AbstractDataCollection();
						firstPollCollection.setMoid(emr.getMoid());
						if (0 != timeLastPolled
								&& (i + pollsToUse) >= numEntriesPerPS) {
							firstPollCollection.setTimeStart(timeLastPolled);
						} else {
							firstPollCollection.setTimeStart(pollStop
									- pollIntervalSec);
						}
						firstPollCollection.setTimeStop(pollStop);
						firstPollCollection.addData(inputPowerData);
						allAcPowerData.add(firstPollCollection);
					}
					// For older polls also add a new collection to
					// allAcPowerData.
					else {
						ACPowerData pwrRow = new ACPowerData();
						pwrRow.setAvgPower(avgPower);
						pwrRow.setMaxPower(maxPower);

						// Create a new collection for this poll and add the
						// ACPowerData to it.
						AbstractDataCollection newPollCollection = new AbstractDataCollection();
						newPollCollection.setMoid(emr.getMoid());
						if (0 != timeLastPolled
								&& (i + pollsToUse) >= numEntriesPerPS) {
							newPollCollection.setTimeStart(timeLastPolled);
						} else {
							newPollCollection.setTimeStart(pollStop
									- pollIntervalSec);
						}
						newPollCollection.setTimeStop(pollStop);

						newPollCollection.addData(pwrRow);
						allAcPowerData.add(newPollCollection);
					}
				} else {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, name + ": skipping power"
								+ " a=" + avgPower + " m=" + maxPower);
					}
				}
				pollStop -= pollIntervalSec;
			}

			if (allAcPowerData.isEmpty()) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, name + ": " + "No AC Power Data was gathered from the Input Buffer");
				}
				returnValue = false;
			}

			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, name + ": Collections being returned by reference"
						+ " \n allAcPowerData =" + AbstractDataCollection.toString(allAcPowerData));
			}
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, name + ": No Input Power Data.");
			}
			_logger.exiting(AmeVersion3.class.getName(), METHOD, false);
			return false;
		}

		_logger.exiting(AmeVersion3.class.getName(), METHOD, returnValue);
		return returnValue;
	}

	/**
	 * Process the raw input buffer data of each node and add the summed up
	 * PowerData objects to aggregateAcPowerData.
	 * 
	 */
	private boolean processInputBufferMultiNode(Server emrServer, int timeStop,
			List <AbstractDataCollection> aggregateAcPowerData, WorkingAmeHandleList tempWorkingHandleList) 
	{
		final String METHOD = "processInputBufferMultiNode";
		_logger.entering(AmeVersion3.class.getName(), METHOD);
		boolean returnValue = true;

		analyzeInputBuffersForMultiNodes(tempWorkingHandleList);

		returnValue = true;
		/**
		 * Stores the power data for each node, the key for the map will be the
		 * node handle, and the list for each handle will be the powerdata for
		 * each polling interval in reverse cronological order.
		 */
		HashMap<Short, ArrayList<AbstractDataCollection>> acPowerDataForNodes = 
				new HashMap<Short, ArrayList<AbstractDataCollection>>();
		// Get the PowerData from the input buffer for each node.
		boolean currentNodeInputBufferDataOkay = false;
		AmeHandleInfo indexAmeHandle;
		for (int i = 0; i < tempWorkingHandleList.size(); i++) {
			indexAmeHandle = tempWorkingHandleList.get(i).getAmeHandle();
			// New list of polling intervals for this handle
			ArrayList<AbstractDataCollection> currentNodePowerData = 
					new ArrayList<AbstractDataCollection>();
			currentNodeInputBufferDataOkay = 
					processInputBuffer(emrServer, indexAmeHandle, timeStop, 
							currentNodePowerData, 
							tempWorkingHandleList.get(i).getInputBuffer());
			acPowerDataForNodes.put(indexAmeHandle.getHandle(), 
					currentNodePowerData);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, getName() 
						+ "For handle 0x" 
						+ Integer.toHexString(indexAmeHandle.getHandle())
						+ " currentNodePowerData = " 
						+ AbstractDataCollection.toString(currentNodePowerData));
			}
			// If any of the node values are bad then return false
			if (!currentNodeInputBufferDataOkay) {
				returnValue = false;
			}
		}
		// If value is not okay then it shouldn't do any more processing
		ArrayList<AbstractDataCollection> tempList = null;
		if (returnValue) {
			/* Find the list in the hash map that has the smallest number
			 * of polling intervals 
			 */
			int smallestNumberOfPollingIntervalsForAnyHandle = -1;
			for (int i = 0; i < tempWorkingHandleList.size(); i++) {
				indexAmeHandle = tempWorkingHandleList.get(i)
						.getAmeHandle();
				tempList = acPowerDataForNodes.get(indexAmeHandle
						.getHandle());
				if (0 == i) {
					smallestNumberOfPollingIntervalsForAnyHandle = tempList
							.size();
				} else {
					if (tempList.size() < smallestNumberOfPollingIntervalsForAnyHandle) {
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, getName() 
									+ "For handle 0x" 
									+ Integer.toHexString(indexAmeHandle.getHandle())
									+ " number of polling intervals = " 
									+ tempList.size()
									+ " which is less than other handles which had " 
									+ smallestNumberOfPollingIntervalsForAnyHandle 
									+ " polling intervals of data.");
						}
						smallestNumberOfPollingIntervalsForAnyHandle = tempList.size();
					} else if (tempList.size() != smallestNumberOfPollingIntervalsForAnyHandle 
							&& _logger.isLoggable(Level.FINE)){
						_logger.log(Level.FINE, getName() 
								+ "For handle 0x" 
								+ Integer.toHexString(indexAmeHandle.getHandle())
								+ " number of polling intervals = " 
								+ tempList.size()
								+ " which is differnt than other handles which had " 
								+ smallestNumberOfPollingIntervalsForAnyHandle 
								+ " polling intervals of data.");
					}
				}

			}
			/* Aggregate the power data */
			for (int i = 0; i < tempWorkingHandleList.size(); i++) {
				indexAmeHandle = tempWorkingHandleList.get(i)
						.getAmeHandle();
				tempList = acPowerDataForNodes.get(indexAmeHandle
						.getHandle());
				if (0 == i) {
					// Add the first node's data to the aggregate list.
					AbstractDataCollection adcFromTempList = null;
					AbstractDataCollection newAdc = null;
					ACPowerData tempACdata = null;
					ACPowerData newACdata = null;
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, getName() + "For handle 0x" + Integer.toHexString(indexAmeHandle.getHandle()) 
								+ " tempList = " 
								+ AbstractDataCollection.toString(tempList));
					}
					for (int j = 0; j < smallestNumberOfPollingIntervalsForAnyHandle; j++) {
						adcFromTempList = tempList.get(j);
						// Copy the ADC
						newAdc = new AbstractDataCollection();
						newAdc.setMoid(adcFromTempList.getMoid());
						newAdc.setTimeStart(adcFromTempList.getTimeStart());
						newAdc.setTimeStop(adcFromTempList.getTimeStop());
						// copy the ACPowerData object
						tempACdata = (ACPowerData) adcFromTempList
								.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
						if (null != tempACdata) {
							newACdata = new ACPowerData();
							newACdata.setAvgPower(tempACdata.getAvgPower());
							newACdata.setMaxPower(tempACdata.getMaxPower());
							newAdc.addData(newACdata);
							// Now add it to the aggregatedAcPowerData list
							aggregateAcPowerData.add(newAdc);
						}
					}
				} else {
					ACPowerData aggregatePowerData = null;
					AbstractDataCollection aggregateADC = null;
					ACPowerData currentHandlePowerData = null;
					AbstractDataCollection currentHandleADC = null;
					for (int j = 0; j < smallestNumberOfPollingIntervalsForAnyHandle; j++) {
						/*
						 * aggregateAcPowerData should have the same number of
						 * items as any one list in the hashmap of each handles'
						 * polling intervals.
						 */
						currentHandleADC = tempList.get(j);
						// only change the aggregate data if it exists
						if (aggregateAcPowerData.size() > j) {
							aggregateADC = aggregateAcPowerData.get(j);
							aggregatePowerData = (ACPowerData) aggregateADC
									.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
							currentHandlePowerData = (ACPowerData) currentHandleADC
									.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
							aggregatePowerData
									.setAvgPower(aggregatePowerData
											.getAvgPower()
											+ currentHandlePowerData
													.getAvgPower());
							aggregatePowerData
									.setMaxPower(aggregatePowerData
											.getMaxPower()
											+ currentHandlePowerData
													.getMaxPower());
						} else {
							if (_logger.isLoggable(Level.FINEST)) {
								_logger.log(Level.FINEST, getName()
										+ ": Different number of polling intervals for handles found "
										+ "\n handle = " + Integer.toHexString(indexAmeHandle.getHandle()) 
										+ " has " + (tempList.size() - aggregateAcPowerData.size()) 
										+ " polling intervals that were not added "
										+ " to the aggregate.");
							}
						}
					}
				}
			}
		} // End if(returnValue)
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, getName() + ": Aggregate collections being returned by reference in reverse cronological order "
					+ " \n aggregateAcPowerData ="
					+ AbstractDataCollection.toString(aggregateAcPowerData));
		}
		_logger.exiting(AmeVersion3.class.getName(), METHOD, returnValue);
		return returnValue;
	}

	private int getLabelPower(CommProviderAme commAme,
			AmeHandleInfo [] nodeHandles) {
		final String METHOD = "getLabelPower";

		_logger.entering(AmeVersion3.class.getName(), METHOD);

		int returnValue = -1;
		if (nodeHandles != null && nodeHandles.length > 0) {
			// The label power is taken from the first handle only.
			AmeHandleInfo ameHandle = nodeHandles[0];

			short psActive = commAme.getPowerSuppliesActive(ameHandle);
			NodeConfigDataAme3 nodeConfigData = lastNodeConfigMap.get(ameHandle.getHandle());
			if (null != nodeConfigData) {
				nodeConfigData.setLastPSActive(psActive);
			} else if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, getName()
						+ ": Unable to retrieve node config data from lastNodeConfigMap. "
						+ " Unable to update lastPSActive, this will impact input power buffer calculation.");
			}
			returnValue = commAme.getLabelPower(ameHandle, psActive);
		} else if (_logger.isLoggable(Level.WARNING)) {
			_logger.log(Level.WARNING, getName()
					+ ": No node handles, unable to calculate label power or active power supplies");
		}
		_logger.exiting(AmeVersion3.class.getName(), METHOD, returnValue);

		return returnValue;
	}

   /**********************************************************************
    * Determine Working AME Handles
    * 
    * This method determines which AME handles to use for polling for this
    * poll interval. The object ameConfigDataPrev is needed for access to the
    * Hashtable containing the node handles of the last interval.
    * 
    * @param nodeHandles
    *           The current list of AME handles.
    * @param ameConfigDataPrev
    *           The ameConfigData from the previous polling interval.
    * @return The working AME handles, each marked as ADDED, EXISTING or
    *         REMOVED compared to the previous polling interval.
    */
   private WorkingAmeHandleList determineWorkingAmeHandles( CommProviderAme.AmeHandleInfo []   nodeHandles,
                                                            AmeVersion3                       ameConfigDataPrev )
      {
      WorkingAmeHandleList returnList = new WorkingAmeHandleList();

      // All current ame handles that could be read are added to the return list.
      for ( int i = 0; i < nodeHandles.length; i++ )
         {
         if ( null == nodeHandles[i] ) continue;
         WorkingAmeHandle temp = new WorkingAmeHandle( nodeHandles[i],
                                                       WorkingAmeHandleStatus.ADDED );
         returnList.add( temp );
         }

      // Previous ame handles that are still present are marked as existing. Previous
      // ame handles that are no longer present are added as removed.
      Enumeration prevHandles = ameConfigDataPrev.lastNodeConfigMap.keys();
      while ( prevHandles.hasMoreElements() )
         {
         Short ameHandle = (Short) prevHandles.nextElement();
         CommProviderAme.AmeHandleInfo ameHandleTemp = new CommProviderAme.AmeHandleInfo();
         ameHandleTemp.setHandle( ameHandle );

         WorkingAmeHandle temp = returnList.findAmeHandle( ameHandleTemp );
         if ( null != temp )
            {
            temp.setStatus( WorkingAmeHandleStatus.EXISTING );
            }
         else
            {
            WorkingAmeHandle removedHandle = new WorkingAmeHandle( ameHandleTemp,
                                                                   WorkingAmeHandleStatus.REMOVED );
            returnList.add( removedHandle );
            }
         }

      return returnList;
      }

   /******************************************************************************
    * convertToAmeHandleInfoArray
    * 
    * This method converts a list of working AME Handles into an array of AME
    * handles.
    * 
    * @param workingHandles
    *           A list of working AME Handles.
    * @return An array of AMEHandleInfo objects, taken from the working AME
    *         Handle list.
    * 
    */
   private CommProviderAme.AmeHandleInfo[] convertToAmeHandleInfoArray( ArrayList<WorkingAmeHandle> workingHandles )
      {
      CommProviderAme.AmeHandleInfo [] returnValues;

      int numAmeHandlesToPoll = workingHandles.size();

      returnValues = new CommProviderAme.AmeHandleInfo[numAmeHandlesToPoll];

      for ( int i = 0; i < workingHandles.size(); i++ )
         {
         returnValues[i] = workingHandles.get( i ).getAmeHandle();
         }

      return returnValues;
      }

   /*************************************************************************
    * checkHandlesForSameBufferUpdateTag
    * 
    * This method determines if the last retrieved buffer update tag is the
    * same for all handles in the working handle list. If so, the retrieved
    * tags are stored as the buffer update tags of the node configs.
    * 
    * @param workingHandleList
    *           A list of working AME handles to poll.
    * @param tryNumber
    *           The number of the try at the buffer update.
    * @return A boolean indicating if the buffer update tag was the same across
    *         nodes.
    ***************************************************************************/
   private boolean checkHandlesForSameBufferUpdateTag( WorkingAmeHandleList workingHandleList,
                                                       int                  tryNumber )
      {
      final String METHOD = "checkHandlesForSameBufferUpdateTag";
      _logger.entering( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD );

      boolean returnValue = true;
      int prevBufferUpdateTag = -1;

      // Compare the bufferUpdateTags returned in this getData cycle, and
      // determine that all were equal.
      for ( int i = 0; i < workingHandleList.size(); i++ )
         {
         Short ameHandle = workingHandleList.get( i ).getAmeHandle().getHandle();
         NodeConfigDataAme3 configData = lastNodeConfigMap.get( ameHandle );
         int bufferUpdateTag = configData.getLastRetrievedBufferUpdateTag();

         if ( ( -1 ) == prevBufferUpdateTag )
            {
            prevBufferUpdateTag = bufferUpdateTag;
            }
         else
            {
            if ( prevBufferUpdateTag != bufferUpdateTag )
               {
               returnValue = false;
               }
            }
         
         if( _logger.isLoggable( Level.FINE ) )
            _logger.log( Level.FINE, getName()+" handle = 0x"+Long.toHexString(ameHandle) +": bufferUpdateTag = "+ bufferUpdateTag + " i = " + i +" same buffer update tag = " + returnValue );
         }

      // When all tags are the same, save them as the buffer update tags of the node configs.
      if ( true == returnValue )
         {
         for ( int i = 0; i < workingHandleList.size(); i++ )
            {
            Short ameHandle = workingHandleList.get( i ).getAmeHandle().getHandle();
            NodeConfigDataAme3 configData = lastNodeConfigMap.get( ameHandle );
            configData.setBufferUpdateTagToLastRetrievedBufferUpdateTag();
            }
         }

      if( _logger.isLoggable( Level.FINE ))
         _logger.log( Level.FINE, getName() + " same buffer update tag for all nodes -> returnValue = "+returnValue+" on try " + tryNumber );
      
      _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnValue );

      return returnValue;
      }

/**
 * analyzeInputBuffersForMultiNodes This method looks at all nodes and logs
 * whether the length of the input buffer differs across nodes.
 * 
 * @param workingAmeHandlesToPoll
 *           list of working ame handles that will be polled for this interval
 */
   private void analyzeInputBuffersForMultiNodes( WorkingAmeHandleList workingAmeHandlesToPoll )
      {
      final String METHOD = "analyzeInputBuffersForMultiNodes";
      _logger.entering( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD );

      if ( null != workingAmeHandlesToPoll.get( 0 ).getInputBuffer() )
         {
         int inputBufferLength = workingAmeHandlesToPoll.get( 0 ).getInputBuffer().length;
         int currentBufferLength = 0;
         boolean allBuffersSameLength = true;

         for ( int i = 1; i < workingAmeHandlesToPoll.size(); i++ )
            {
            WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get( i );
            Short ameHandle = workingHandle.getAmeHandle().getHandle();
            
            if ( null != workingAmeHandlesToPoll.get( i ).getInputBuffer() )
               {
               currentBufferLength = workingHandle.getInputBuffer().length;
               if ( currentBufferLength != inputBufferLength )
                  {
                  allBuffersSameLength = false;
                  }
               
               if( _logger.isLoggable( Level.FINE ))
                  _logger.log( Level.FINE, getName() + " handle = 0x" + Long.toHexString(ameHandle)+
                                          ": buffer length = " + currentBufferLength + 
                                          " compared to inputBufferLength = " + inputBufferLength +
                                          " i = " + i + " all buffers same length = "+ allBuffersSameLength  );
               }
            else
               {
               if( _logger.isLoggable( Level.FINE ))
                  _logger.log( Level.FINE, getName()+" inputBuffer[] = null for i = " + i );
               }
            }
         }
      else
         {
         if( _logger.isLoggable( Level.FINE )  )
            _logger.log( Level.FINE, getName()+" inputBuffer[0] = null" );
         }

      _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD );

      return;
      }

/**
 * timesDoNotConflict
 * 
 * This method compares the start and stop times of a data collection from one
 * node with those of allCurrentData, and its start time with the time the
 * server was last polled. Returns false if any of them conflict.
 */
   private boolean timesDoNotConflict( AbstractDataCollection     adc,
                                       AbstractDataCollection allCurrentData,
                                       Server emrServer )
      {
      final String METHOD = "timesDoNotConflict";
      _logger.entering( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD );

      boolean returnValue = true;

      if ( adc.getTimeStart() == allCurrentData.getTimeStart() )
         {
         returnValue = false;
         if( _logger.isLoggable( Level.WARNING ))
            _logger.log( Level.WARNING, getName() + " Conflict found in abstact data collections adc = " + 
                                     adc.toString() + "\n adc timeStart == allCurrentData.getTimeStart().  " +
                                     "Collection will not be stored in database to avoid duplicate key error." );
         }
      else if ( adc.getTimeStop() == allCurrentData.getTimeStop() )
         {
         returnValue = false;
         if( _logger.isLoggable( Level.WARNING ))
            _logger.log( Level.WARNING, getName() + " Conflict found in abstact data collections adc = " + 
                                     adc.toString() + "\n adc timeStop == allCurrentData.getTimeStop().  " +
                                     "Collection will not be stored in database to avoid duplicate key error." );
         }
      
      if ( adc.getTimeStart() < emrServer.getTimeLastPolled() )
         {
         returnValue = false;
         
         if( _logger.isLoggable( Level.WARNING ))
            _logger.log( Level.WARNING, getName() + " Conflict found in abstact data collections " +
                                     "adc = " + adc.toString() + "\n timeStart < " +
                                     "emrServer.getTimeLastPolled of " + emrServer.getTimeLastPolled() +
                                     " collection will not be stored in database to avoid duplicate key error." );
         }
      
      if( _logger.isLoggable( Level.FINEST ))
         {
         if ( !returnValue )
            {
            _logger.log( Level.WARNING,   getName() + " Conflict found in abstact data collections adc = " + adc.toString() +
                                                   " will not be added to allCurrentData. "+ "allCurrentData timeStart = " +
                                                   allCurrentData.getTimeStart() + " timeStop = " + allCurrentData.getTimeStop() );
            }

         _logger.log( Level.FINEST, getName() + " timesDoNotConflict -> returnValue = "+returnValue );
         }

      _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnValue );
      return returnValue;
      }

/**
 * checkForDisconfiguredNodeWithPowerHardwareError
 * 
 * Reads the power event register of each current handle and marks nodes
 * without active processor cores as disconfigured. For such nodes the power
 * hardware error register is read, and nodes with a power meter calibration
 * error are marked. Nodes that are configured again raise an event.
 */
   private void checkForDisconfiguredNodeWithPowerHardwareError( WorkingAmeHandleList workingAmeHandles,
                                                                 CommProviderAme      commAme,
                                                                 Server               emrServer,
                                                                 List<EventData> events )
      {
      ArrayList<WorkingAmeHandle> list = workingAmeHandles.getCurrentHandles();
      
      for ( int i = 0; i < list.size(); i++  )
         {
         WorkingAmeHandle workingHandle = list.get( i );
         CommProviderAme.AmeHandleInfo ameHandle = workingHandle.getAmeHandle();

         NodeConfigDataAme3 nodeConfig = lastNodeConfigMap.get( ameHandle.getHandle() );
         
         CommProviderAme.AmeRegisterValue register;

         String nameInLoop = emrServer.getName() + " handle 0x" + Integer.toHexString(ameHandle.getHandle());
         boolean hasActiveProcessorCores = true;

         if ( carScope == Scope.NODE )
            {
            register = commAme.getRegisterValue( ameHandle, AmeConfigData.AmeRegister.POWER_EVENT_REGISTER_NODE_AME3 );
            }
         else
            {
            register = commAme.getRegisterValue( ameHandle, AmeConfigData.AmeRegister.POWER_EVENT_REGISTER_SYSTEM_AME3 );
            }
            
         // The Power event register requires specific handling in the case of
         // a node that is disconfigured. 
         if ( register.getStatus() == CommProviderAme.AmeStatus.SUCCESS )
            {
            int powerEventRegister = register.getInt();

            // Bit 0x40000 tells whether the node has configured processor cores
            hasActiveProcessorCores = ( powerEventRegister & ACTIVE_PROCESSOR_CORES ) != 0;

            if ( !hasActiveProcessorCores )
               {
               // Node is not configured, so we want to exclude it from any system trend data during this interval.
               workingHandle.setDisconfigured( true );
               }
            else if ( nodeConfig.isLastDisconfiguredDoNotPoll() )
               {
               
               // Reset DisconfiguredDoNotPoll to false, so that the node can be polled on the next cycle.
               nodeConfig.setLastDisconfiguredDoNotPoll( false );

               if( _logger.isLoggable( Level.INFO ))
                  _logger.log( Level.INFO, getName() + "\n Handle is now configured and will be included in system trend data, handle = "+
                                         ameHandle.toString());

               EventData event = EventDataDefaults.getEventData( "EVENT_NODE_INCLUDED_IN_TREND", emrServer.getMoid() );
               event.setMoid( emrServer.getMoid() );                           
               event.setTextSubstitutionVariables( new String[] {emrServer.getName()} );  
               events.add( event );
               }
            
            if( _logger.isLoggable( Level.FINEST ))
               _logger.log( Level.FINEST, nameInLoop +
                                         ": Node Power Event Register = 0x" + Integer.toHexString(powerEventRegister) +
                                         ", hasActiveProcessorCores = " + hasActiveProcessorCores );
            }
         else // failed to get data
            {
            if( _logger.isLoggable( Level.WARNING ))
               _logger.log( Level.WARNING, nameInLoop +
                                           ": Could not read power event register for node." );
            }
         
         // If the node has no active processor cores, it may also have a power hardare error.  
         if ( register.getStatus() == CommProviderAme.AmeStatus.SUCCESS && !hasActiveProcessorCores )
            {
            register = commAme.getRegisterValue( ameHandle, AmeConfigData.AmeRegister.POWER_HARDWARE_ERROR );
            
            if ( register.getStatus() == CommProviderAme.AmeStatus.SUCCESS )
               {
               int nodePowerHardwareErrorRegister = register.getInt();
               
               // Bit 0 of the power hardware error register is the power meter calibration error
               boolean hasPowerMeterCalibrationError = ( nodePowerHardwareErrorRegister & 1 ) != 0;
               if ( hasPowerMeterCalibrationError )
                  {
                  workingHandle.setPowerHardwareError( true );
                  }
               else if ( nodeConfig.isLastDisconfiguredDoNotPoll() )
                  {
                  // Reset DisconfiguredDoNotPoll to false, so that the node can
                  // be polled on the next cycle.
                  nodeConfig.setLastDisconfiguredDoNotPoll( false );
                  EventData event = EventDataDefaults.getEventData( "EVENT_NODE_INCLUDED_IN_TREND", emrServer.getMoid() );
                  event.setMoid( emrServer.getMoid() );                           
                  event.setTextSubstitutionVariables( new String[] {emrServer.getName()} );  
                  events.add( event );
                  if( _logger.isLoggable( Level.INFO ))
                     {
                     _logger.log( Level.INFO, getName() + "\n A disconfigured node no longer has a power hardware "
                                 + "error and will be included in system trend data, handle = "+
                                 ameHandle.toString());
                     }
                  }
               
               if( _logger.isLoggable( Level.FINEST ))
                  {
                  _logger.log( Level.FINEST, nameInLoop +
                                            ": Node Power Hardware Error Register = 0x" + Integer.toHexString(nodePowerHardwareErrorRegister) +
                                            ", hasActiveProcessorCores = " + hasActiveProcessorCores +
                                            ", hasPowerMeterCalibrationError = " + hasPowerMeterCalibrationError );
                  }
               }
            else // failed to get data
               {
               if( _logger.isLoggable( Level.WARNING ))
                  _logger.log( Level.WARNING, nameInLoop +
                                              ": Could not read power hardware error register for node." );
               }
            }
         } 
      }
  

/**************************************************************************************
 * checkCarEarHistogramForAllZeros
 * 
 * Check that car, ear and the inputs from the histogram input buffer are all zeros.
 *************************************************************************************/
   private boolean checkCarEarHistogramForAllZeros( byte[] snapshot, CommProviderAme.AmeHandleInfo handle, AmeVersion3 ameConfigDataPrev )
      {
      final String METHOD = "checkCarEarHistogramForAllZeros";
      _logger.entering( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD );

      boolean returnValue = false;

      int totalHistogramBytes = ( histogramNumBins + 2 ) * histogramBytesPerBin;
      String nameInLoop = getName() + " handle 0x" + Integer.toHexString(handle.getHandle());

      long car = Util.extractValueFromBytes( snapshot,
                                              AmeConfigData.AmeRegister.CAR_AME3.getSize(),
                                              AmeConfigData.AmeRegister.CAR_AME3.getSnapshotOffset( totalHistogramBytes ));
      
      long ear = Util.extractValueFromBytes( snapshot,
                                              AmeConfigData.AmeRegister.EAR_AC_AME3.getSize(),
                                              AmeConfigData.AmeRegister.EAR_AC_AME3.getSnapshotOffset( totalHistogramBytes ));

      long histogramCurr[] = getCurrentHistogram( snapshot, ameConfigDataPrev );

      boolean histogramAllZeros = currentHistogramDataAllZeros( histogramCurr );
      
      boolean carAllZeros = ( car == 0 );
      boolean earAllZeros = ( ear == 0 );
      
      if ( histogramAllZeros && carAllZeros && earAllZeros  )
         {
         returnValue = true;
         }
      
      if( _logger.isLoggable( Level.FINEST ))
         _logger.log( Level.FINEST, nameInLoop +
                                 ": car =" + car +
                                 ", ear = " + ear +
                                 ", histogramAllZeros = " + histogramAllZeros +
                                 ", returnValue = " + returnValue );

      _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnValue );
   
      return returnValue;
      }

/****************************************************************************
 * currentHistogramDataAllZeros
 * 
 * Check to see if the input buffer histogram bins, starting at the fourth set (index 3)
 * are all zeros
 ***************************************************************************/
   private boolean currentHistogramDataAllZeros( long[] histogram )
      {
      boolean returnValue = true;
      
      for ( int i = 3; i < histogram.length; i++  )
         {
         if ( 0 != histogram[i] )
            {
            returnValue = false;
            break;
            }
         }
      
      return returnValue;
      }
   
/*************************************************************************
 * updateSetPcapType
 * 
 * Reads the power cap registers of a power capping capable server, updates
 * the power cap settings and adds an event for each changed value.
 *************************************************************************/
   private void updateSetPcapType( CommProviderAme commAme, 
                               CommProviderAme.AmeHandleInfo ameHandle, 
                               Server emrServer,
                               java.util.List<EventData> events,
                               PowerCapSettings powerCapInfo 
                               )
      {
         String name = emrServer.getName();
         long moid = emrServer.getMoid();
         CommProviderAme.AmeRegisterValue returnRegister;
         
         short pCap = -1;
         boolean isPowerCappingCapable = false;
         isPowerCappingCapable = emrServer.getResourceCapabilities().isPowerCappingSetCapable();
         if (isPowerCappingCapable)
         {
            returnRegister = commAme.getRegisterValue( ameHandle, AmeConfigData.AmeRegister.PCAP );
            if ( returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS )
            {
               pCap = (short)Math.ceil( (((double)returnRegister.getValue())/10.0) );
            }
            else
            {
               if ( _logger.isLoggable( Level.WARNING ) )
                  _logger.log( Level.WARNING, "Could not read Pcap Register for " + name );
            }

            if ( pCap != -1 )
            {
               short oldPcap = (lastPcap != -1) ? lastPcap : (short)powerCapInfo.getPCap();
               if ( pCap != oldPcap )
               {
                  if ( _logger.isLoggable( Level.INFO ) )
                     _logger.log( Level.INFO, "New Pcap Register = " + pCap );

                  int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(oldPcap);
                  int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCap);
                  EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED",
                        moid);
                  event.setMoid(moid);
                  event.setTextSubstitutionVariables(new String[] { name,
                        Short.toString(oldPcap), Short.toString(pCap),
                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
                  events.add(event);
                  powerCapInfo.setPCap(pCap);
                  lastPcap = pCap;
               }
            }
            
            returnRegister = commAme.getRegisterValue( ameHandle, AmeConfigData.AmeRegister.PCAP_MAX_HOTPLUG );
            if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
                powerCapInfo.setPCapMaxHotPlug((int) Math.floor(returnRegister.getValue() / 10.0));
            }
            
            //Now we query the Max and Min possible value for the pCap:
            short pCapMinMax[] = commAme.ameGetPcapMinMax( ameHandle, emrServer.getResourceCapabilities(), powerCapInfo.getPowerCapConversionFactor());  
            if( pCapMinMax[0] != -1 && pCapMinMax[0] != powerCapInfo.getPCapMin() )
            {
               if ( _logger.isLoggable( Level.INFO ) )
                  _logger.log( Level.INFO, "New Pcap Min Register = " + pCapMinMax[0] );
               if ( powerCapInfo.getPCapMin() > -1 )
               {
                  int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMin());
                  int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[0]);
                  EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED",
                        moid);
                  event.setMoid(moid);
                  event.setTextSubstitutionVariables(new String[] { name,
                        Integer.toString(powerCapInfo.getPCapMin()), Short.toString(pCapMinMax[0]),
                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
                  events.add(event);
               }
               powerCapInfo.setPCapMin(pCapMinMax[0]);
            }
            if( pCapMinMax[1] != -1 && pCapMinMax[1] != powerCapInfo.getPCapMax() )
            {
               if ( _logger.isLoggable( Level.INFO ) )
                  _logger.log( Level.INFO, "New Pcap Max Register = " + pCapMinMax[1] );
               if ( powerCapInfo.getPCapMax() > -1 )
               {
                  int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMax());
                  int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[1]);
                  EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED",
                        moid);
                  event.setMoid(moid);
                  event.setTextSubstitutionVariables(new String[] { name,
                        Integer.toString(powerCapInfo.getPCapMax()), Short.toString(pCapMinMax[1]),
                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
                  events.add(event);
               }
               powerCapInfo.setPCapMax(pCapMinMax[1]);
            }
            if( pCapMinMax[2] != -1 && pCapMinMax[2] != powerCapInfo.getPCapSoftMin() )
            {
               if ( _logger.isLoggable( Level.INFO ) )
                  _logger.log( Level.INFO, "New Pcap Soft Min Register = " + pCapMinMax[2] );
               if ( powerCapInfo.getPCapSoftMin() > -1 )
               {
                  int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapSoftMin());
                  int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[2]);
                  EventData event = EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED",
                        moid);
                  event.setMoid(moid);
                  event.setTextSubstitutionVariables(new String[] { name,
                        Integer.toString(powerCapInfo.getPCapSoftMin()), Short.toString(pCapMinMax[2]),
                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
                  events.add(event);
               }
               powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
            }
         }
      }// end class WorkingAmeHandleList
	
}
