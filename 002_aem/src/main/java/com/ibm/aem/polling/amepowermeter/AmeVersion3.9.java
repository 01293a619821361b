package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"
		+ "(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Example Corp.\n\n\n")
public class AmeVersion3 extends AmeConfigData {
	// node config data from the last poll, keyed by node handle
	private Hashtable<Short, NodeConfigDataAme3> lastNodeConfigMap = new Hashtable<Short, NodeConfigDataAme3>();

	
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
			// Only positive lastPSActive values are summed. The sum is kept in a short, so a large
			// total can overflow. A handle missing from lastNodeConfigMap throws a
			// NullPointerException here.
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

		// The histogram carries two bins beyond histogramNumBins. The input buffer offset depends
		// on this total, so the byte count must match the snapshot layout.
		int totalHistogramBytes = (histogramNumBins + 2)
				* histogramBytesPerBin;

		// Each entry holds a sequence number, an average and a peak for every supported supply. A
		// non-positive product means there is nothing to read.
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

		// The last two bytes of the snapshot are excluded from the payload. The input buffer
		// starts after the histogram (numBins + 2 bins) and must fit entirely before them.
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
			// Unsigned 16-bit difference of the update tags, so a tag that wrapped past 0xFFFF
			// still yields the forward count. For example, prev 0xFFFE and curr 0x0003 gives (3 -
			// 65534) & 0xFFFF = 5 entries.
			entriesPerPS = (currNodeConfigData.getLastBufferUpdateTag() - prevNodeConfigData
					.getLastBufferUpdateTag()) & 0xFFFF;

			// The device buffer holds only inputBufferSizePerPS entries per supply, so asking for
			// more would read past what exists. Older entries were overwritten and are not
			// recoverable.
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

		// An all-zero buffer is only logged. It is still returned and processed.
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
		// The last two bytes of the snapshot are not part of the data checked.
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

			// This assumes inputBuffer.length divides evenly by the number of supported supplies.
			// Each supply's share holds numEntriesPerPS triples.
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
			// -1 means the resource was never polled. Setting it to 0 disables the timeLastPolled
			// start time below.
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

						// The layout is one block of psBufferSize longs per supply (j), with
						// triples of [seq, avg, max] per entry. Index 0 of a triple is the
						// sequence number, which is skipped, so avg is +1 and max is +2. i and k
						// count entries, hence the factor 3.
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
						// Only the oldest chunk can start at timeLastPolled, so that the reported
						// span reaches back to the previous poll. All other chunks span exactly
						// one polling interval ending at pollStop.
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
				// Chunks go from newest to oldest, so each one ends one interval before the
				// previous one.
				pollStop -= pollIntervalSec;
			}

			// This checks the caller's list, so entries that were already in it before this call
			// also count as "gathered".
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

		// This runs before per-node processing and works on each handle's input buffer in
		// tempWorkingHandleList.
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
		// If any node failed, nothing is added to aggregateAcPowerData.
		if (returnValue) {
			/* Find the list in the hash map that has the smallest number
			 * of polling intervals 
			 */
			int smallestNumberOfPollingIntervalsForAnyHandle = -1;
			for (int i = 0; i < tempWorkingHandleList.size(); i++) {
				indexAmeHandle = tempWorkingHandleList.get(i)
						.getAmeHandle();
				// Every handle was put into acPowerDataForNodes in the loop above, so this get
				// returns a list for each handle.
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
					// Only the count of intervals common to all nodes is aggregated. Lists are
					// newest first, so index j refers to the same period across nodes only if each
					// node emitted the same chunks.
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
						// Collections without AC power data are not copied. This can leave the
						// aggregate shorter than smallestNumberOfPollingIntervalsForAnyHandle,
						// which the size check below guards against.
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
							// Nodes are summed per interval, and the time span is taken from the
							// first node's collection.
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

		// The method returns -1 when there are no node handles.
		int returnValue = -1;
		if (nodeHandles.length > 0) {
			// The label power is taken from the first handle only.
			AmeHandleInfo ameHandle = nodeHandles[0];

			// Reading the active supplies also refreshes lastPSActive for the first handle.
			// processInputBuffer uses that value to filter the newest chunk.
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
}
