package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderIPMI;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Ltd. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Ltd.\n\n\n")

/**
 * Represents the AME configuration data for a given system as a runtime 
 * resource.
 */
public class AmeVersion3 extends AmeConfigData
{
    
    ////////////////////////////////////////////////////////
    //
    // Member Data
    //
    ////////////////////////////////////////////////////////

    /**
     * Scope - used to implement NODE and SYSTEM scopes.  For some items we get
     * system level data, for other items we get node level data.  These enums
     * help us track which scope.
     */
    public enum Scope {
        NONE,
        NODE,
        SYSTEM
    };

    /**
     * Scope for Clock (CAR)
     */
    private Scope carScope = Scope.NONE;
    /**
     * Scope for input power (EAR_AC)
     */
    private Scope inputPowerScope = Scope.NONE;
    /**
     * Scope for output power (EAR_DC and Histogram)
     */
    private Scope outputPowerScope = Scope.NONE;
    /**
     * Scope for Exhaust Temperature (EHI)
     */
    private Scope ehiTempScope = Scope.NONE;
    /**
     * Scope for Inlet Temperature (ITI)
     */
    private Scope inletTempScope = Scope.NONE;

    /**
     * Flag to indicate whether the IPMI profile is multi-node.
     */
    private boolean multiNodeSystem = false;

    /**
     * List of all the nodes previously polled and the most previously polled AME configuration data for each node
     */
    private Hashtable<Short,NodeConfigDataAme3> lastNodeConfigMap = new Hashtable<Short,NodeConfigDataAme3>();
    
    /** Save records of the last Hardware Error Event. */
    private short lastSystemHwError = 0;    
    
    /**
     * Status of a working AME handle, which
     * may change within the processAmeData method.
     */
    private static enum WorkingAmeHandleStatus {
        EXISTING,
        ADDED,
        REMOVED
    };
    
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
        String METHOD = "processAmeData";

        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        
        String name = emrServer.getName();
        long moid = emrServer.getMoid();
        
        // An empty or null list means there is no current collection to fill, so the poll fails at
        // once.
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
        // Start time of this poll, used to measure how long a firmware synch lasted.
        int startTimeForThisPoll = allCurrentData.getTimeStart();

        boolean noLongerDetectedFirmwareSynch = false;
        boolean firstPollAfterFirmwareSynch = false;

        int timeLastPolledForFirmwareSynch = -1;
        int firmwareSynchTimeStart = -1;
        
        AbstractDataCollection allPointInTimeData = null;
        // A second collection, when present, receives the environment (temperature) data.
        if (allData.size() >= 2)
        {
            // Get the next PointInTimeEnvironmentData object
            allPointInTimeData = allData.get(1);
        }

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
        
        allNodeHandles = getAllAmeHandles(commAme);
        
        // When no handles are returned, the handle passed in is polled alone.
        if ((allNodeHandles == null) || (allNodeHandles.length == 0))
        {
            //Not multi-node
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING, name + " didn't return any valid AME Handles, so we're using the old one"
                                           + " for " + getName());
            }
            
            allNodeHandles = new CommProviderAme.AmeHandleInfo[1];
            allNodeHandles[0] = ameHandle;
        }

        // see whether any of the AME handles have been removed or added to the list
        // or the power hardware error status has changed for a disconfigured node
        WorkingAmeHandleList workingAmeHandles = determineWorkingAmeHandles(allNodeHandles,ameConfigDataPrev);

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

        // Removed nodes raise an event each and lose their saved state, so a node that returns
        // later starts fresh.
        if (workingAmeHandles.isRemovedHandles()) {
            ArrayList<WorkingAmeHandle> removedAmeHandles = workingAmeHandles.getRemovedHandles();
            for (int i = 0; i < removedAmeHandles.size(); i++) {
                WorkingAmeHandle removedHandle = (WorkingAmeHandle) removedAmeHandles.get(i);
                if (_logger.isLoggable(Level.FINEST)) 
                    _logger.log(Level.FINEST,getName() + "\n Removed handle = " + removedHandle.toString());
                
                EventData event;
                event = (EventData) EventDataDefaults.getEventData( "EVENT_NODE_REMOVED", moid );
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] { name });
                events.add(event);
                
                // remove now old data also
                lastNodeConfigMap.remove(Short.valueOf(removedHandle.getAmeHandle().getHandle()));
            }
        }

        if (workingAmeHandles.isAddedHandles()) {
            ArrayList<WorkingAmeHandle> addedAmeHandles = workingAmeHandles.getAddedHandles();
            for (int i = 0; i < addedAmeHandles.size(); i++) {
                WorkingAmeHandle addedHandle = (WorkingAmeHandle) addedAmeHandles.get(i);
                if (_logger.isLoggable(Level.FINEST)) 
                    _logger.log(Level.FINEST,getName() + "\n Added handle = " + addedHandle.toString());
                
                EventData event;
                event = (EventData) EventDataDefaults.getEventData( "EVENT_NODE_ADDED", moid );
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] { name });
                events.add(event);
            }
        }

        checkForDisconfiguredNodeWithPowerHardwareError(workingAmeHandles,
                                                        commAme,
                                                        emrServer,
                                                        events);
        
        // The event for a disconfigured node with a power hardware error is raised once. The
        // node's flag then stays set and suppresses repeats on later polls.
        if (workingAmeHandles.isDisconfiguredHandleWithPowerHardwareError()) {
            ArrayList<WorkingAmeHandle> disconfiguredWithErrorAmeHandles = workingAmeHandles.getDisconfiguredHandlesWithPowerHardwareError();
            for (int i = 0; i < disconfiguredWithErrorAmeHandles.size(); i++) {
                WorkingAmeHandle disconfiguredHandle = (WorkingAmeHandle) disconfiguredWithErrorAmeHandles.get(i);
                NodeConfigDataAme3 disconfiguredNodeConfig = (NodeConfigDataAme3) lastNodeConfigMap.get(disconfiguredHandle.getAmeHandle().getHandle());
                if ( disconfiguredNodeConfig.isLastDisconfiguredDoNotPoll()) {
                    if (_logger.isLoggable(Level.WARNING)) 
                          _logger.log(Level.WARNING,getName() + "\n Continues to be a disconfigured handle with power hardware error = " + disconfiguredHandle.toString()
                                                + " no event will be generated.");
                }
                else {
                    if (_logger.isLoggable(Level.WARNING)) 
                        _logger.log(Level.WARNING,getName() + "\n disconfigured handle with power hardware error = " + disconfiguredHandle.toString());

                    EventData event;
                    event = (EventData) EventDataDefaults.getEventData( "EVENT_NODE_DISCONFIGURED_WITH_POWER_HARDWARE_ERROR", moid );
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
        
        HashMap<Short,byte[]> snapshotBuffers = new HashMap<Short,byte[]>();

        int numHandles = workingAmeHandlesToPoll.size();
        boolean allHandlesHaveSameBufferUpdateTag = false;
        final int timesToTry = 5;
        boolean allSnapshotBuffersOkay = true;
        // Reads every node's snapshot buffer, up to timesToTry (5) rounds, until all buffers share
        // one update tag. Only then do the per-node readings describe the same firmware interval.
        // The snapshot map is overwritten on each round, so only the last round's buffers are used
        // afterwards.
        for (int countTriesToGetAllSnapshotWithSameUpdateTag = 1;
                (timesToTry >= countTriesToGetAllSnapshotWithSameUpdateTag) && !allHandlesHaveSameBufferUpdateTag; 
                countTriesToGetAllSnapshotWithSameUpdateTag++)
        {
            // Reset on every round so that a failure in an earlier round does not carry over once
            // a later round reads every buffer.
            allSnapshotBuffersOkay = true;
            for (int i = 0; i < numHandles; i++) {
    
                CommProviderAme.AmeHandleInfo handle = workingAmeHandlesToPoll.get(i).getAmeHandle();
                byte[] snapshot = commAme.getSnapshotBuffer(handle, this);
                snapshotBuffers.put(Short.valueOf(handle.getHandle()),snapshot);
            }
            
            // validate that all of the snapshots buffers are okay
            for (int i = 0; i < numHandles; i++) {
                
                CommProviderAme.AmeHandleInfo handle = workingAmeHandlesToPoll.get(i).getAmeHandle();
                byte[] snapshot = snapshotBuffers.get(Short.valueOf(handle.getHandle()));
                if ( (snapshot == null) || (snapshot.length==0) )
                {
                    allSnapshotBuffersOkay = false;
                    if (_logger.isLoggable(Level.WARNING))
                    {
                        _logger.log(Level.WARNING, ": snapshot buffer for handle 0x" + Integer.toHexString(handle.getHandle()).toUpperCase() + " could not be successfully retrieved for " + getName());
                    }   
                    // One bad buffer makes the whole round unusable, so the remaining handles are
                    // not checked.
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
                // Tag comparison only makes sense once every buffer is present and not all zeros;
                // the attempt number is passed along for that check.
                allHandlesHaveSameBufferUpdateTag = checkHandlesForSameBufferUpdateTag(workingAmeHandlesToPoll, countTriesToGetAllSnapshotWithSameUpdateTag); 
            } else {
                allHandlesHaveSameBufferUpdateTag = false;
            }
        }  // end of loop that tries timesToTry times to get all of the snapshot buffers
        
        // Missing or all-zero buffers after the last round abort the poll. A tag mismatch alone
        // only logs a warning and processing continues with the buffers from the last round.
        if (!allSnapshotBuffersOkay) {
            if ( _logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, ": Unable to obtain all snapshot buffers for " + getName());
            }
            
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS);
            return CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS;
        }
        else if (!allHandlesHaveSameBufferUpdateTag) {
            if ( _logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, ": Unable to obtain all snapshot buffers with the same update tag for the " + workingAmeHandlesToPoll.size() + " nodes for " + getName() + " AEM tried " + timesToTry + " times.");
            }
        }                               

        // Byte length of the histogram area in a snapshot, used to find the registers that follow
        // it. It holds two more bins than histogramNumBins; for example 10 bins of 4 bytes give
        // (10 + 2) * 4 = 48 bytes.
        int totalHistogramBytes = (histogramNumBins + 2 ) * histogramBytesPerBin;

        int systemEventStatusCurr = 0;
        
        ArrayList<CommProviderAme.AmeHandleInfo> handlesWithoutData = new ArrayList<CommProviderAme.AmeHandleInfo>(); 

        // First pass over the nodes to poll. It only extracts raw register values into each
        // WorkingAmeHandle and marks each one valid or not; computation waits until reset, synch
        // and zero-data checks have passed.
        for (int index = 0; index < workingAmeHandlesToPoll.size();index++)
        {
            WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get(index);
            CommProviderAme.AmeHandleInfo handle = workingHandle.getAmeHandle();
            byte[] snapshot = snapshotBuffers.get(Short.valueOf(handle.getHandle()));
            String nameInLoop = getName() + " AME handle 0x" + Integer.toHexString(handle.getHandle()).toUpperCase();
            
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Polling AME handle 0x" + Integer.toHexString(handle.getHandle()).toUpperCase() + " which is index " + index + " for " + nameInLoop); 
            }
            
            // Defensive check. A handle without a buffer is recorded and skipped, so none of its
            // readings are set valid in this pass.
            if (snapshot == null || snapshot.length == 0)
            {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Unable to get snapshot buffer for " + nameInLoop); 
                }
                handlesWithoutData.add(handle);
                continue;
            }

            // Current state (updated in place during this poll) and the state before the poll,
            // both keyed by the handle value. Later code dereferences both, so every polled handle
            // is assumed to already have an entry in each map.
            NodeConfigDataAme3 nodeConfig = (NodeConfigDataAme3) lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            NodeConfigDataAme3 prevNodeConfig = (NodeConfigDataAme3) ameConfigDataPrev.lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            
            // Power Status in snapshot buffer
            workingHandle.setPowerStatus((int) Util.extractValueFromBytes(snapshot, AmeRegister.POWER_STATUS.getSize(), AmeRegister.POWER_STATUS.getSnapshotOffset(totalHistogramBytes)));
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Snapshot BMC Power Status[" + index + "] = 0x" + Integer.toHexString(workingHandle.getPowerStatus()).toUpperCase() + " for " + nameInLoop); 
            }
            
            // The system event register is read from the first node only, unless the server is
            // rack power managed, where every node's buffer overwrites it and the last node's
            // value wins. Its value drives the firmware synch test and the combined status parsing
            // below.
            if (index == 0 && !rackPowerManaged) {
                // System Power event status (index must be 0) in snapshot buffer
                systemEventStatusCurr = (int) Util.extractValueFromBytes(snapshot, AmeRegister.POWER_EVENT_SYS_AME3.getSize(), AmeRegister.POWER_EVENT_SYS_AME3.getSnapshotOffset(totalHistogramBytes));
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Snapshot System Power Event = 0x" + Integer.toHexString(systemEventStatusCurr).toUpperCase() + " for " + nameInLoop); 
                }

                // the nominal CPU speed needs a refresh when processor cores become active again
                // (bit 0x40000 of the event register: active processor cores)
                boolean systemActiveProcessorCores = (systemEventStatusCurr & 0x40000) != 0;
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "System has active processor cores = " + systemActiveProcessorCores + " for " + nameInLoop); 
                }
                
                // A change from no active cores to active cores sets the nominal CPU speed to -1,
                // which makes the step after this loop query the speed again.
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
                systemEventStatusCurr = (int) Util.extractValueFromBytes(snapshot, AmeRegister.POWER_EVENT_SYS_AME3.getSize(), AmeRegister.POWER_EVENT_SYS_AME3.getSnapshotOffset(totalHistogramBytes));
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Snapshot System Power Event = 0x" + Integer.toHexString(systemEventStatusCurr).toUpperCase() + " for " + nameInLoop); 
                }
            }
            
            // With node-scoped clock data, each node's own event register is read and marked valid
            // so that the per-node synch bit can be tested later.
            if (carScope == Scope.NODE) {
                // Node Power event status in snapshot buffer
                workingHandle.setNodeEventStatusCurrent((int) Util.extractValueFromBytes(snapshot, AmeRegister.POWER_EVENT_NODE_AME3.getSize(), AmeRegister.POWER_EVENT_NODE_AME3.getSnapshotOffset(totalHistogramBytes)));
                workingHandle.setNodeEventStatusCurrentValid(true);
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Snapshot Node Power Event = 0x" + Integer.toHexString(workingHandle.getNodeEventStatusCurrent()).toUpperCase() + " for " + nameInLoop); 
                }

                boolean nodeActiveProcessorCores = (workingHandle.getNodeEventStatusCurrent() & 0x40000) != 0;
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
                
                // A clock accumulator of zero is never used for speed computation. It is expected
                // when the node has no active cores.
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
                workingHandle.setAccumulatedClockCurrentValid(false);
            }

            // If we are NODE scope or we are SYSTEM scope and the first node then we look there for the data
            if ((inputPowerScope == Scope.NODE) 
                    || ((inputPowerScope == Scope.SYSTEM) 
                              && (index == 0) 
                              && !rackPowerManaged)) {

                // Accumulated Energy - Current
                workingHandle.setAccumulatedEnergyCurrent(Util.extractValueFromBytes(snapshot, AmeRegister.EAR_AC_AME3.getSize(), AmeRegister.EAR_AC_AME3.getSnapshotOffset(totalHistogramBytes)));
                // An AC energy accumulator of zero is treated as no reading and marked invalid.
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
                workingHandle.setInputBufferValid((workingHandle.getInputBuffer() != null) ? (workingHandle.getInputBuffer().length > 0) : false);
            } else {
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
                    workingHandle.setInletTemp((short) -2);
                }
            }
            else {
                workingHandle.setInletTempValid(false);
            }

        }
        
        // Now process the input power buffer
        List<AbstractDataCollection> inputBufferACPowerDataList = new ArrayList<AbstractDataCollection>();
        boolean successInputBufferData = false;
        
        // Input buffer data comes from the first node in system scope (not when rack power
        // managed) or from all nodes in node scope. Zero handles to poll leave
        // successInputBufferData false, so AC power then falls back to the EAR readings.
        if (Scope.SYSTEM == inputPowerScope && !rackPowerManaged) {
            if ( workingAmeHandlesToPoll.size() > 0) { 
                successInputBufferData = processInputBuffer(emrServer, workingAmeHandlesToPoll.get(0).getAmeHandle(), 
                        allData.get(0).getTimeStop(), inputBufferACPowerDataList, workingAmeHandlesToPoll.get(0).getInputBuffer());
            }
        } else if (Scope.NODE == inputPowerScope && workingAmeHandlesToPoll.size() > 0) {
            successInputBufferData = processInputBufferMultiNode(emrServer, allData.get(0).getTimeStop(), 
                    inputBufferACPowerDataList, workingAmeHandlesToPoll);              
        }
        
                
        // Get Nominal CPU Speed
        short nominalCPUSpeed = emrServer.getNominalCPUSpeed();
        // -1 marks the nominal speed as unknown, either never set or cleared above when cores
        // became active. It is queried again and saved only if the query returns a real value.
        if (nominalCPUSpeed == -1)
        {
            if (multiNodeSystem)
            {
                // multi-node systems are queried with the handles to poll
                CommProviderAme.AmeHandleInfo[] nodeHandlesToPollArray = workingAmeHandles.getHandlesToPoll();
                // Assumes the comm provider is an IPMI provider whenever multiNodeSystem is true;
                // the cast fails otherwise.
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
                // The updated server, including the new nominal speed, is stored so that later
                // polls and the clock data below see it.
                PollingQueueElement.setResourceData(emrServer);
                if (_logger.isLoggable(Level.FINEST))
                {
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
            WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get(index);
            CommProviderAme.AmeHandleInfo handle = workingHandle.getAmeHandle();
            String nameInLoop = getName() + " AME handle 0x" + Integer.toHexString(handle.getHandle()).toUpperCase();
            
            // get data from scratch for this node
            NodeConfigDataAme3 nodeConfig = (NodeConfigDataAme3) lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            NodeConfigDataAme3 nodeConfigDataPrev = (NodeConfigDataAme3) ameConfigDataPrev.lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            // Builds the current node state from this poll's accumulator readings so that it can
            // be compared with the state before the poll.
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

            // Marks the previous data invalid and returns AME_BMC_RESET. The event is added only
            // on the first poll that sees the reset, because the flag saved before the poll is
            // tested.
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
                    EventData event = (EventData) EventDataDefaults.getEventData( "EVENT_BMC_RESET_DETECTED", moid );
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
                nodeConfig.setLastFirmwareResetHappened(false);
            }
            
            // On first detection, saves the last polled time as the start of the data gap.
            // Returning AME_FIRMWARE_SYNCH skips all data for this poll.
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


        parseCombinedStatusRegisters(systemEventStatusCurr, 
                                     commAme, 
                                     emrServer, 
                                     events,
                                     workingAmeHandlesToPoll);
        
        // Every node with CAR, EAR and histogram all zero ends the poll. This runs after the reset
        // and synch checks, so those statuses take priority.
        for (int i = 0; i < numHandles; i++) {
            
            CommProviderAme.AmeHandleInfo handle = workingAmeHandlesToPoll.get(i).getAmeHandle();
            byte[] snapshot = snapshotBuffers.get(Short.valueOf(handle.getHandle()));
            
            boolean allValuesZero = checkCarEarHistogramForAllZeros(snapshot, handle, ameConfigDataPrev);
            if (allValuesZero) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, ": CAR, EAR and HISTOGRAM all zeros, must not have obtained data from TPMD, will not process data for this poll for " + getName() + " node 0x" + Integer.toHexString(handle.getHandle()));
                }
                _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS);
                return CommProviderAme.AmeStatus.UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS;
            }
        }
        
        checkMismatchedPollingInterval(systemEventStatusCurr, 
                                               ameConfigDataPrev, 
                                               commAme, 
                                               emrServer, 
                                               events, 
                                               workingAmeHandlesToPoll);
        
        boolean isPowerMeteringCapable = emrServer.getResourceCapabilities().isPowerMeteringCapable();
        boolean isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();
        // With neither metering nor capping capability there is nothing to report, so the poll
        // ends before any computation.
        if (!isPowerMeteringCapable && !isPowerCappingCapable)
        {
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, CommProviderAme.AmeStatus.AME_NO_POWER_METER);
            return CommProviderAme.AmeStatus.AME_NO_POWER_METER;
        }

        // HW Error bit in the system event status register
        if ((lastSystemHwError & 1) != 0)
        {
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
        boolean anyLastHistogramsNotValid = false;
        boolean anyCurrHistogramsNotValid = false;
        boolean anyCurrDCEnergyNotValid = false;
        boolean anyCurrACEnergyNotValid = false;
        boolean anyCurrInputBufferNotValid = false;
        boolean anyCurrEHITempNotValid = false;
        boolean anyCurrInletTempNotValid = false;
        
        int minPower = -1;
        int maxPower = -1;
        float dcPowerCurr = -1;
        float acPowerCurr = -1;
        float averageClockSpeed = 0;
        int numberOfClockSpeedValues = 0;
        
        short maxEHI = -1;
        short maxInletTemp = -1;
        
        // Third pass: computes per-node power, clock and temperatures and combines them into
        // system values. Every node's state is always saved at the end of each iteration, even
        // when nothing is computed, so the next poll has a baseline.
        for (int index = 0; index < workingAmeHandlesToPoll.size();index++)
        {
            WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get(index);
            CommProviderAme.AmeHandleInfo handle = workingHandle.getAmeHandle();
            String nameInLoop = getName() + " AME handle 0x" + Integer.toHexString(handle.getHandle()).toUpperCase();
            
            // fetch most recent data for this node
            NodeConfigDataAme3 nodeConfig = (NodeConfigDataAme3) lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            NodeConfigDataAme3 prevNodeConfig = (NodeConfigDataAme3) ameConfigDataPrev.lastNodeConfigMap.get(Short.valueOf(handle.getHandle()));
            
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
                // Update tags are 16-bit counters, so the difference is masked to 16 bits to
                // survive wrap-around; for example a current tag of 0x0002 and a previous tag of
                // 0xFFFE give (2 - 65534) & 0xFFFF = 4 intervals. This count scales every power
                // and clock computation below, so it must come from the same buffers as the
                // accumulators.
                int bufferUpdateDiff = (nodeConfig.getLastBufferUpdateTag() - prevNodeConfig.getLastBufferUpdateTag()) & 0x0000FFFF;
                if (_logger.isLoggable(Level.FINEST)) 
                    _logger.log(Level.FINEST, nameInLoop + ": bufferUpdateDiff = " + bufferUpdateDiff + " nodeConfig.getLastBufferUpdateTag() = " + nodeConfig.getLastBufferUpdateTag() + " prevNodeConfig.getLastBufferUpdateTag() = " + prevNodeConfig.getLastBufferUpdateTag());
                
                // Without brackets, && binds tighter than ||: node scope also needs output power
                // capability, while system scope applies to index 0 without that check (and not
                // when rack power managed).
                if (                    (outputPowerScope == Scope.NODE)
                                                   && emrServer.getResourceCapabilities().isOutputPowerCapable()
                                               || ((outputPowerScope == Scope.SYSTEM) 
                                                           && (index == 0) 
                                                           && !rackPowerManaged) ) {

                    // The any...NotValid flags stick. After one invalid node, the system total
                    // stays -1 for the rest of the loop, so a partial sum is never reported.
                    if (anyCurrHistogramsNotValid || !workingHandle.isHistogramCurrentValid()) {
                        anyCurrHistogramsNotValid = true;  // we won't process the data completely
                        minPower = -1;
                        maxPower = -1;
                    }
                    else {                            
                        // subtract vectors and trim histogramDiff properly to fix firmware problems
                        histogramDiff = Util.computeHistogramDiff(workingHandle.getHistogramCurrent(),nodeConfig.getLastHistogram(),histogramBytesPerBin);
                    
                        nodeMinPower = Util.computeMinimumPower(histogramDiff, 0);
                        // Minimum and maximum power are taken from the histogram difference; the
                        // arguments 0 and 100 are passed as given.
                        nodeMaxPower = Util.computeMaximumPower(histogramDiff, 100);
                           
                        // -1 means no value yet, so the first valid node sets the total and later
                        // nodes add to it. The same pattern applies to DC and AC power.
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
                    
                    if (anyCurrDCEnergyNotValid || !workingHandle.isAccumulatedEnergyDCCurrentValid() || !nodeConfig.isLastAccEnergyDCValid()) {
                        anyCurrDCEnergyNotValid = true;  // we won't process the data completely
                        dcPowerCurr = -1;
                    } else {                        
                        // Power is the accumulator difference spread over bufferUpdateDiff
                        // intervals of snapshotCopyInterval each. This uses the current interval,
                        // while reset detection uses the one from before the poll.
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

                if (     (carScope == Scope.NODE) || ((carScope == Scope.SYSTEM) && (index == 0) && !rackPowerManaged)) {
                    // any CPU calcs
                    
                    if (workingHandle.isAccumulatedClockCurrentValid() && nodeConfig.isLastAccClockValid())
                    {

                        // Clock speed comes from the same accumulator difference, interval count
                        // and interval length. Only nodes with active cores count toward the
                        // system average.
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
                    // Any invalid or non-positive temperature reading clears the system maximum to
                    // -1 for the rest of the loop, which also drops the -2 stored for 255.
                    // Otherwise the highest node reading is kept. The same rule applies to EHI
                    // below.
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
            nodeConfig.setLastAccEnergyValid(workingHandle.isAccumulatedEnergyCurrentValid());
            nodeConfig.setLastAccEnergyDC(workingHandle.getAccumulatedEnergyDCCurrent());
            nodeConfig.setLastAccEnergyDCValid(workingHandle.isAccumulatedEnergyDCCurrentValid());
            nodeConfig.setLastAccClock(workingHandle.getAccumulatedClockCurrent());
            nodeConfig.setLastAccClockValid(workingHandle.isAccumulatedClockCurrentValid());
            nodeConfig.setLastHistogram(workingHandle.getHistogramCurrent());
            nodeConfig.setLastHistogramValid(workingHandle.isHistogramCurrentValid());
        
        } // end of for loop over nodes
        
        // AC power comes from EAR only when no input buffer data was processed. When the input
        // buffer succeeded, EAR is only compared with its last entry and logged; it is not stored.
        if (acPowerCurr == -1 && !successInputBufferData)
        {
            // do nothing since there was no data to report
        } else {
                
                if (!successInputBufferData) {
                    // input power comes from EARac

                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, getName() + ": EARac data  = " + acPowerCurr + "\n Input Buffer data was not available");
                    }

                    acPowerData.setAvgPower(acPowerCurr);
                } else {
                    if (inputBufferACPowerDataList.isEmpty()) {
                        if (_logger.isLoggable(Level.INFO)) {
                            _logger.log(Level.INFO, getName() + " inputBufferACPowerDataList.size() == 0, when successInputBufferData = " + successInputBufferData);
                        }
                    } else {
                        // compare EARac with the average power of the last entry of the input buffer list
                        ACPowerData firstAcPowerData = (ACPowerData)inputBufferACPowerDataList.get(inputBufferACPowerDataList.size()-1).getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
                        Float inputBufferAvgPower = firstAcPowerData.getAvgPower();

                        if (_logger.isLoggable(Level.FINEST)) {
                            _logger.log(Level.FINEST, getName() +
                                            ": Compare EARac to Input buffer avg power " +
                                            "\n EARac = " + acPowerCurr +
                                            "\n Input buffer avg power = " + inputBufferAvgPower +
                                            "\n Input Buffer data = " + firstAcPowerData
                                    );
                        }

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
            // Average over the nodes that contributed. For example, 2000 and 2400 from two nodes
            // give 2200. Guarded by the count, so there is no division by zero.
            cpuData.setAverageCPU((float)averageClockSpeed/(float)numberOfClockSpeedValues);
            if (_logger.isLoggable(Level.FINEST)){
                _logger.log(Level.FINEST, getName() + ": numberOfClockSpeedValues = " + numberOfClockSpeedValues 
                        + "\n number of handles to poll = " + workingAmeHandlesToPoll.size()
                        + "\n Nominal CPU = " + emrServer.getNominalCPUSpeed()
                        + "\n Average CPU = " + cpuData.getAverageCPU() );
            }
        }
        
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
            if ( acPowerData.getProperties().size() > 0 || successInputBufferData) {
                if (successInputBufferData) {

                    AbstractDataCollection adc = null;

                    // store the input buffer list in reverse order
                    if (_logger.isLoggable(Level.FINEST))  {
                        _logger.log(Level.FINEST, getName() + " About to process input power buffer, in reverse cronological order inputBufferACPowerDataList = \n" + AbstractDataCollection.toString(inputBufferACPowerDataList));
                    }
                    
                    // Input buffer entries are appended in reverse list order, after the current
                    // and point-in-time entries.
                    for (int i = inputBufferACPowerDataList.size()-1; i >= 0; i--) {
                        adc = inputBufferACPowerDataList.get(i);
                        allData.add(adc);
                    }
                } else {
                    allCurrentData.addData(acPowerData);
                }
            }
            if ( powerCapData.getProperties().size() > 0 )
            {
                allCurrentData.addData(powerCapData);
            }
            if ( cpuData.getProperties().size() > 0 )
            {
                allCurrentData.addData(cpuData);
            }            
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
        
        if (dcPowerData.getProperties().size() > 0)
        {
            allCurrentData.addData(dcPowerData);
        }
        
        // The gap after a synch is filled only when the synch began at most 3600 seconds (one
        // hour) before this poll started.
        if (noLongerDetectedFirmwareSynch && (firmwareSynchTimeStart != -1) && (startTimeForThisPoll - firmwareSynchTimeStart <= 3600) ) {
            // Fill in the gap in data caused by a firmware synch now that good data is coming in again
            
            // create a gap data point before filling in the gap with real data
            AbstractDataCollection fillGapData = new AbstractDataCollection();
            fillGapData.setMoid(allCurrentData.getMoid());
            
            fillGapData.setTimeStart(firmwareSynchTimeStart);
            fillGapData.setTimeStop(startTimeForThisPoll);
            
            // Polling interval is in minutes, so it is converted to seconds to match the
            // timestamps.
            int lengthOfPollingIntervalInSeconds = emrServer.getPollingInterval()*60;
            int halfLengthOfPollingIntevalInSeconds = lengthOfPollingIntervalInSeconds/2;
            int endTimeForThisPoll = allCurrentData.getTimeStop();
            
            
            // One gap point per full interval, plus one more if the remainder exceeds half an
            // interval. For example, with a 300 s interval, start 1000 and end 2100: 1100 / 300 =
            // 3, and 1900 < 2100 - 150, so 4 points are made at 1300, 1600, 1900 and 2050 (the
            // last one is 1000 + 1200 - 150).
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
                if ((i == numberOfPointsToCreate) && createHalfPoint)
                {
                    // back up an extra half polling interval instead of a full polling interval
                    tempPointTime = tempPointTime - halfLengthOfPollingIntevalInSeconds;
                }
                AbstractDataCollection fillGapDataPoint = new AbstractDataCollection();
                fillGapDataPoint.setMoid(allCurrentData.getMoid());
                fillGapDataPoint.setTimeStart(tempPointTime);
                // Equal start and stop times mark this entry as a gap point.
                fillGapDataPoint.setTimeStop(tempPointTime); // same value so we know we have a gap data point
                
                if ( environmentData.getProperties().size() > 0 )
                {
                    fillGapDataPoint.addData(environmentData);
                }
                
                // Inserting at index 0 while counting down leaves the points in ascending time
                // order at the head of the list.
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
            // The summary entry for the whole gap is added last, so it ends up ahead of the gap
            // points.
            allData.add(0, fillGapData); // put this entry at the beginning of the list
            if ( acPowerData.getProperties().size() > 0 || successInputBufferData) {
                if (successInputBufferData) {
                    AbstractDataCollection adc = getCollectionForFirstTimePeriod(inputBufferACPowerDataList);
                    if (null != adc) {
                        ACPowerData acPowerDataFirst = (ACPowerData)adc.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
                        // Covers the span from the synch start up to the earliest input buffer
                        // period with that period's AC data, only when a space exists between
                        // them.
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

}
