package com.ibm.aem.polling.amepowermeter;

import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

/**
 * AME version 3 power meter configuration data.
 */
@Copyright(
"\n\nLicensed Materials - Property of IBM\n\n"+
"(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n"+
"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n"+
"IBM Corp.\n\n\n"
)
public class AmeVersion3 extends AmeConfigData {
	//===========================================================================
	public enum Scope { NONE, NODE, SYSTEM };					// used by CAR, EAR, Inlet and EHI switch scope
	
	//===========================================================================
	private enum WorkingAmeHandleStatus {						// used for bookkeeping of handles for a power interval
		EXISTING,
		ADDED,
		REMOVED;
	}
	
	//===========================================================================
	private 	Scope								carScope = Scope.NONE;			// scope of the CAR data
	private 	Scope								inputPowerScope = Scope.NONE;	// scope of the input power (EAR) data
	private 	Scope								ehiTempScope = Scope.NONE;		// scope of the EHI temperature data
	private 	Scope								inletTempScope = Scope.NONE;	// scope of the inlet temperature data
	private		Hashtable<Short, NodeConfigDataAme3> lastNodeConfigMap = new Hashtable<Short, NodeConfigDataAme3>();	// the keys are Short and the values are NodeConfigDataAme3
	private		short								lastSystemHwError = 0;			// system-wide hardware error, only the first bit is checked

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
		final String METHOD = "processRackAmeData";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
		String name = emrRack.getName() + "(" + emrServer.getName() + ")";
		long moid = emrRack.getMoid();
		
		// Collection 0 is the current data; an empty or missing list ends the poll with FAILED.
		if (allData != null && allData.size() >= 1) {
			AbstractDataCollection allCurrentData = allData.get(0);	// CURRENT data (most recent, first point in collection)
			int startTimeForThisPoll = allCurrentData.getTimeStart();	// Start time for this polling cycle
			boolean noLongerDetectedFirmwareSynch = false;
			boolean firstPollAfterFirmwareSynch = false;
			int firmwareSynchTimeStart = -1;
			AbstractDataCollection allPointInTimeData = null;
	 		if ( allData.size() >= 2) {	// TYPE_POINT_IN_TIME_DATA (for ambient & exhaust temperature)
	 			allPointInTimeData = allData.get(1);
	 		}
			ACPowerData acPowerData = new ACPowerData();	// will be added as CURRENT data
			EnvironmentData environmentData = new EnvironmentData();	// will be added to POINT-IN_TIME data
			
			// Snapshot of the configuration as it stood before this poll, taken from the
			// serialized bytes so that the "last" values updated below can still be compared with
			// the previous ones.
			AmeVersion3 ameConfigDataPrev = new AmeVersion3(toByteArray());
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, name + ": get AME data last values ameConfigDataPrev =" + ameConfigDataPrev.toString() + " for " + getName());
			}
			
			// Get the handles
			CommProviderAme.AmeHandleInfo allNodeHandles[] = getAllAmeHandles( commAme );
			// When no handles are reported, the poll falls back to the single handle the caller
			// passed in rather than giving up.
			if ( allNodeHandles == null || allNodeHandles.length == 0 ) {
				if ( _logger.isLoggable(Level.WARNING) ) {
					_logger.log(Level.WARNING, name + " didn't return any valid AME Handles, so we're using the old one" + " for " + getName() );
				}
				allNodeHandles = new CommProviderAme.AmeHandleInfo[1];
				allNodeHandles[0] = ameHandle;
			}
			WorkingAmeHandleList workingAmeHandles = determineWorkingAmeHandles ( allNodeHandles, ameConfigDataPrev );
			// Only turned on for tests; it injects one added and one removed handle to exercise
			// the bookkeeping below.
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
			
			if ( workingAmeHandles.isRemovedHandles() ) {
				// At least one handle is removed, remove reference to this handle in the nodeConfigDataAme hash table
				ArrayList<WorkingAmeHandle> removedAmeHandles = workingAmeHandles.getRemovedHandles();
				for(int i=0; i<removedAmeHandles.size(); i++ ) {
					WorkingAmeHandle removedHandle = removedAmeHandles.get(i);
					if ( _logger.isLoggable(Level.FINEST) ) {
						_logger.log(Level.FINEST,  this.getName() + "\n Removed handle = " + removedHandle.toString() );
					}
					// Removing the entry keeps stale state of a node that left from being used if
					// the same handle number shows up again.
					lastNodeConfigMap.remove( removedHandle.getAmeHandle().getHandle() );
				}
			}
			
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
			
			checkForDisconfiguredNodeWithPowerHardwareError( workingAmeHandles, commAme, emrServer, events );
			
			if ( workingAmeHandles.isDisconfiguredHandleWithPowerHardwareError() ) {
				// At least one node handle is disconfigured and has a power hardware error.
				ArrayList<WorkingAmeHandle> disconfiguredWithErrorAmeHandles = workingAmeHandles.getDisconfiguredHandlesWithPowerHardwareError();
				for(int i=0; i<disconfiguredWithErrorAmeHandles.size(); i++ ) {
					WorkingAmeHandle disconfiguredHandle = disconfiguredWithErrorAmeHandles.get(i);
					NodeConfigDataAme3 disconfiguredNodeConfig = lastNodeConfigMap.get( disconfiguredHandle.getAmeHandle().getHandle() );
					
					// The flag on the node configuration makes the disconfigured-with-error event
					// fire once per occurrence rather than on every poll.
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
			int timesToTry = 5;	// Only try this a number of times
			boolean allSnapshotBuffersOkay = true;
			// Order of operations:  need to get data from both buffers and then must check to make sure the update tag is the same across the multiple handles!!!
			for ( int countTriesToGetAllSnapshotWithSameUpdateTag = 1; timesToTry >= countTriesToGetAllSnapshotWithSameUpdateTag && 
					(! allHandlesHaveSameBufferUpdateTag); countTriesToGetAllSnapshotWithSameUpdateTag++ ) {
				// Reset at the start of each try so that a failure on an earlier try does not
				// carry over once a later try reads every buffer.
				allSnapshotBuffersOkay = true;
				// First, get all of the buffers
				for ( int i = 0; i < numHandles; i++ ) {
					CommProviderAme.AmeHandleInfo handle = workingAmeHandlesToPoll.get(i).getAmeHandle();
					byte snapshot[] = commAme.getSnapshotBuffer(handle, this);
					snapshotBuffers.put(handle.getHandle(), snapshot);
				}
				// Stops at the first empty or all-zero buffer, so allSnapshotBuffersOkay describes
				// the whole set of handles and the tag check below only runs when every buffer was
				// read.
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
				if ( allSnapshotBuffersOkay ) {
					allHandlesHaveSameBufferUpdateTag = checkHandlesForSameBufferUpdateTag( workingAmeHandlesToPoll, countTriesToGetAllSnapshotWithSameUpdateTag );
				} else {
					// Need to try again
					allHandlesHaveSameBufferUpdateTag = false;
				}
			}	// end of "for ( int countTriesToGetAllSnapshotWithSameUpdateTag;...."
			
			if ( ! allSnapshotBuffersOkay ) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, ": Unable to obtain all snapshot buffers for " + getName());
				}
				_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS );
				return CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS;
			}
			
			// After the last try the buffers of the final attempt are used even when the tags
			// differ; only a failed or all-zero read aborts the poll.
			if ( ! allHandlesHaveSameBufferUpdateTag ) {
				if ( _logger.isLoggable(Level.WARNING) ) {
					_logger.log(Level.WARNING, ": Unable to obtain all snapshot buffers with the same update tag for the "
							+ workingAmeHandlesToPoll.size() + " nodes for " + getName() + " AEM tried " + timesToTry + " times.");
				}
				// Don't return; continue with the buffers obtained.
			}
			
			/* Now obtain the values from all handles */
			int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;		// # bytes in histogram data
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
				
				// A handle whose buffer is missing is recorded and skipped; every later value for
				// it remains at its default.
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
					// An accumulated energy of zero is taken to mean no reading, so it never feeds
					// a power computation.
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
					// A raw value of 255 is stored as -2, so the value stays at or below zero and
					// is rejected by the checks that require a temperature above zero.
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
				// The temporary copy holds the previous tag and times together with the current
				// counters, in the form detectFirmwareReset compares against the previous
				// configuration.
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
				// A reset stops processing of the whole rack for this poll and invalidates the
				// saved configuration, so no power is computed from counters that may have
				// restarted.
				if (firmwareResetDetected) {
					// The lastFirmwareResetHappened flag from the previous poll keeps a persisting
					// reset from being reported as a first occurrence again.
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
				// Reached only when no reset was detected for this node, so clearing the flag lets
				// the next reset count as a new occurrence.
				nodeConfig.setLastFirmwareResetHappened( false );
				
				if ( firmwareSynchDetected ) {
					// The last polled time is saved only on the first poll that sees the synch, so
					// the gap filled afterwards starts at the last poll before the synch rather
					// than at a later poll during it.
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
				
				// The synch is treated as over once the flag is still set but a valid histogram
				// was stored again; while the histogram is still invalid, this is the first poll
				// after the synch and the partial data is not stored.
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
				// A node whose CAR, EAR and histogram are all zeros is taken to have no real data,
				// and the whole poll is abandoned rather than storing partial values.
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
					// Buffer update tags are 16-bit counters, so the difference is masked with
					// 0xffff to survive wrap-around; for example a previous tag of 0xFFFE and a
					// current tag of 0x0003 give (0x0003 - 0xFFFE) & 0xffff = 5 intervals.
					int bufferUpdateDiff = (nodeConfig.getLastBufferUpdateTag() - prevNodeConfig.getLastBufferUpdateTag()) & 0xffff;
					if ( _logger.isLoggable(Level.FINEST) ) {
						_logger.log(Level.FINEST, nameInLoop + ": bufferUpdateDiff = " + bufferUpdateDiff + 
																  " nodeConfig.getLastBufferUpdateTag() = " + nodeConfig.getLastBufferUpdateTag() + 
																  " prevNodeConfig.getLastBufferUpdateTag() = " + 
																  prevNodeConfig.getLastBufferUpdateTag());
					}
					if ( inputPowerScope == Scope.NODE || ( inputPowerScope == Scope.SYSTEM && index == 0 ) ) {
						// Once any node lacks a valid current or previous energy value, the rack
						// total becomes invalid (-1) for the rest of the loop, so a partial sum is
						// never reported.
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
							// -1 marks that nothing has been added yet, so the first valid node
							// starts the sum rather than adding to -1.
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
						// A single invalid or non-positive inlet reading makes the rack maximum
						// invalid; the anyCurrInletTempNotValid flag keeps later nodes from
						// setting it again.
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
						// As with inlet temperature, one bad EHI reading clears the rack maximum
						// for the whole poll.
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
			
			// When input buffer data is present it is the data that gets stored; the EAR sum is
			// only compared with it and logged.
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
			
			// On the first poll after a firmware synch nothing is stored, because the counters
			// cover only part of the interval.
			if ( ! firstPollAfterFirmwareSynch ) {
				if ( acPowerData.getProperties().size() > 0 || successInputBufferData ) {
					if ( successInputBufferData ) {
						AbstractDataCollection adc = null;
						if ( _logger.isLoggable(Level.FINEST) ) 
						{
							_logger.log(Level.FINEST, getName() + " About to process input power buffer, in reverse cronological order inputBufferACPowerDataList = \n" + AbstractDataCollection.toString(inputBufferACPowerDataList));
						}
						// Walking backwards appends the input buffer collections to allData in
						// ascending time order.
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
			
			// The AME_FIRST_POLL status is returned only while anyLastHistogramsNotValid is set,
			// and no step shown here sets it, so as written the method reaches the gap filling or
			// SUCCESS.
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
				int endTimeForThisPoll = (int) allCurrentData.getTimeStop();
				// The number of whole polling intervals between the last poll before the synch and
				// the end of this poll; integer division drops the remainder, e.g. a 1000 s gap
				// with a 5 minute interval (300 s) gives 3 points.
				int numberOfPointsToCreate = (int) (endTimeForThisPoll - firmwareSynchTimeStart) / lengthOfPollingIntervalInSeconds;
				boolean createHalfPoint = false;	// Do we need to create a point half an interval earlier for the most recent point?
				// If the leftover time is more than half an interval, one more point is created
				// and shifted back half an interval; with 1000 s and 300 s, 3*300 = 900 is less
				// than 1000-150 = 850 is false, so no extra point, while a 1100 s gap gives 900 <
				// 950 and a fourth point at 1050 s.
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
				// Points are inserted at index 0 from the latest down to the earliest, so after
				// the loop allData holds them in ascending time order ahead of the current data.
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

}
