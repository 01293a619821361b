/*
 * Converts the register data of a version 2 power metering firmware into capability settings,
 * power and CPU samples, and events for servers, racks, blade slots and expansions. Each data
 * method first copies the state saved by the previous poll (toByteArray into a new instance) and
 * then reads a fresh snapshot buffer. It then checks for a firmware reset and parses the status
 * and event registers, and only after that replaces the last* fields, so the next poll can form
 * averages from accumulator deltas. The config methods fill the last* fields and clear the
 * accumulator validity flags, so the server, rack-managed and blade data polls that follow return
 * AME_FIRST_POLL and only build a baseline. Register parsing shares lastHwError, lastPcap,
 * lastPSActive, lastSnapshotPolling and lastServerPowerSettings with the poll paths, and changed
 * resources are written back through PollingQueueElement.setResourceData.
 */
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
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.resource.Expansion;
import java.util.ArrayList;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import java.util.Date;
import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.polling.comm.CommProviderIPMI;

/**
 * The inherited last* fields carry one poll's worth of state between calls. Every override here
 * reads them as the previous values and writes them as the new ones, so an instance holds the
 * history of the single resource it is polled for.
 */
@Copyright("\n\nLicensed Materials - Property of Northwind Labs\n\n(C) Copyright Northwind Labs 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs.\n\n\n")
public class AmeVersion2 extends AmeConfigData {
	/**
	 * Used only by processAmeConfigData for its entering and exiting log calls; the other methods
	 * pass the class name as a literal string.
	 */
	private static final String CLASSNAME = AmeVersion2.class.getName();

	/**
	 * Default constructor.
	 */
	public AmeVersion2() {
		super();
		// Set after super() so that whatever the superclass initialisation left in the field is
		// replaced by 2.
		ameMajorVersion = 2;
	}

	/**
	 * Conversion constructor.
	 */
	public AmeVersion2(byte[] data) {
		super(data);
		// The superclass parses the byte array first, so ameMajorVersion already holds the stored
		// value here. A value other than 2 is logged and then forced to 2, which means a copy made
		// from another version's data is still handled by the version 2 logic.
		if (ameMajorVersion != 2) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Invalid AME major firmware version specified for the creation of a version 2 AME config data object. Overriding ...");
			}
			ameMajorVersion = 2;
		}
	}
	

	/**
	 * Read and parse the AME config data for a version 2 AME.
	 * 
	 * @param commAme the AME communication provider
	 * @param emrServer the server whose data is updated
	 * @param ameHandle the AME handle of the server
	 * @param events the list that collects generated events
	 * @return the status of reading the config data
	 */
	@Override
	public AmeStatus processAmeConfigData(CommProviderAme commAme, Server emrServer, AmeHandleInfo ameHandle,List<EventData> events) {
		// The reads run in a fixed order, and each step after the first runs only while
		// failedGetConfigData is still false: power level info, then cap data and nominal CPU
		// speed, then supplies, label power, altitude, power cycles and the error register, then
		// frame MTMS, element config, and finally the polling interval. currentSPIComplete gates
		// only the cap and CPU reads, so an incomplete inventory is not a failure.
		String METHOD = "processAmeConfigData";
		_logger.entering(CLASSNAME, METHOD);
		
		 // boolean values to indicate what configuration data was read successfully.
		boolean previousSPIComplete = lastSPIComplete;
		// Captured before parseErrorRegister replaces lastHwError, so the error events compare the
		// new register with the value that was stored before this call.
		short previousHWError = lastHwError;
 
		 // Set when the frame MTMS register is readable. A rack-managed server then skips the
		 // label power, standby power, IPL time and power cycle updates in the success block at
		 // the end.
		 boolean isRackManaged = false;
		 boolean failedGetConfigData = false;
		 boolean currentSPIComplete = true;
		 AmeStatus configStatus = AmeStatus.SUCCESS;
		 
		 // Read up front, but stored in lastPowerState only when the whole config read succeeds.
		 int powerState = commAme.getPowerState();
		 
		 // get the resource structures for this server
		 ServerCapabilities capabilities = emrServer.getResourceCapabilities();
		 PowerCapSettings pCapSettings = emrServer.getPowerCapSettings();
		 PowerSaverSettings pSaverSettings = emrServer.getPowerSaverSettings();
		 Location locationInfo = emrServer.getLocation();
		 String name = emrServer.getName();
			 
		 // -1 marks a value that was not read. In the success block, pAuxMax and nominalCPUSpeed
		 // are written to the server even when they are still -1. Label power and altitude are
		 // written only when they were read.
		 int pAuxMax = -1;	
		 short nominalCPUSpeed = -1;
		 short psActive = -1;
		 int labelPower = -1;
		 int altitude = -1;
		 int standbyPower = -1;
		 boolean standbyPowerIsOutputPower = true;
		 int iplTime = -1;
		 int procPowerCycleLimit = -1;
		 int procPowerCycleCount = -1;
		 // Stays 0 when the error register is not read; it only reaches lastHwError in the success
		 // block.
		 short hwError = 0;
		 short snapshotPolling = 0;
	 
	 // get power cap data
	 AmeStatus returnStatus = commAme.getPowerLevelInfo(ameHandle, capabilities, pCapSettings, pSaverSettings);
	 
		// SPI_NOT_COMPLETE and IPMI_UNSUPPORTED_STATE both count as an incomplete inventory, not a
		// failure. The supply, altitude, MTMS, element and polling reads still run; only the cap
		// data and nominal CPU speed reads below are skipped.
		if(returnStatus == AmeStatus.SPI_NOT_COMPLETE || returnStatus == AmeStatus.IPMI_UNSUPPORTED_STATE)
		{
		 	// we didn't fail getting the info, server power inventory is just not yet complete,
		 	// so there is no data to cache
		 	currentSPIComplete = false;
		}
		else if (returnStatus == AmeStatus.FAILED)
		{
			failedGetConfigData = true;
		}
		else 
		{
			// do we have soft power cap capability, check the soft capability register
			AmeRegisterValue pCapSoftMinRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP_SOFT_MIN);
			if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "pCapSoftMinRegister.getStatus(): " + pCapSoftMinRegister.getStatus().toString());
		
			// Soft capping capability is decided only by whether the soft minimum register can be
			// read; the value itself is not used here.
			if (pCapSoftMinRegister.getStatus() == AmeStatus.SUCCESS)
			{
				if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "Set soft power capping capability to true. \n " );
		 		capabilities.setSoftPowerCappingCapable(true);
			}
			else
			{
				if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "Set soft power capping capability to false. \n " );
				capabilities.setSoftPowerCappingCapable(false);
			}
			
		}
		
		// set support level to supported ...on a version2 AME supported simply means can use power capping
		capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);	
		
		// if still managed, get pAuxMax and NominalCPUSpeed
		if(!failedGetConfigData && currentSPIComplete)
		{
			// Fills the cap settings first, so the isEnabled test on the next line sees the values
			// just read rather than the stored ones.
			commAme.getPcapData(ameHandle, capabilities, pCapSettings);
			
			// The auxiliary maximum is read only while capping is enabled; otherwise pAuxMax stays
			// -1 and that -1 is written to the server on success. The register counts tenths of a
			// watt and is rounded down, so 1234 becomes floor(123.4) = 123 watts.
			if(pCapSettings.isEnabled())
			{
				// get the pAux
				int tempPAuxMax = commAme.getPAuxMaxRegister(ameHandle);
				// we want to store the rounded down value.
				if(tempPAuxMax != -1)
					pAuxMax = (int)Math.floor((tempPAuxMax/10.0));
			}
			
			// get the nominal CPU speed.
			nominalCPUSpeed = commAme.getNominalCPUSpeed(ameHandle);
			
		}
		// get Power Supply Status, label power, altitude and power cycle info
		if (!failedGetConfigData)
		{			
			// The active supply mask is passed to the label power read. It also becomes
			// lastPSActive, the baseline for the supply added and removed events in
			// parseEventRegister and for the per-supply activity test in processInputBuffer.
			psActive = commAme.getPowerSuppliesActive(ameHandle);
			
			labelPower = commAme.getLabelPower(ameHandle,psActive);
			if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, name + ": commAme.getLabelPower returned labelPower = " + labelPower);

			altitude = commAme.getAltitude(ameHandle, capabilities);
			// A -1 altitude means no value was read, and the location keeps its old altitude.
			if (altitude != -1) {
				locationInfo.setAltitude(altitude);
			}

			// The returned array is read in a fixed order: standby power, a flag where non-zero
			// means the standby figure is output power, IPL time, processor power cycle count,
			// then processor power cycle limit. The cap conversion factor is passed so the
			// provider can scale the readings.
			int[] powerCycleInfo = commAme.getPowerCycleInfo(ameHandle, capabilities, this, pCapSettings.getPowerCapConversionFactor());
			standbyPower = powerCycleInfo[0];
			standbyPowerIsOutputPower = powerCycleInfo[1] != 0;
			iplTime = powerCycleInfo[2];
			procPowerCycleCount = powerCycleInfo[3];
			procPowerCycleLimit = powerCycleInfo[4];

			// parse for failure HW value
			failedGetConfigData = !parseErrorRegister(commAme, ameHandle, emrServer, previousHWError, events);	
			// On success parseErrorRegister has just stored the new register value in lastHwError,
			// so it is copied here to survive into the success block. A failed read has already
			// made the whole config read fail.
			hwError = lastHwError;
		}
		
		// get Frame MTM
		if(!failedGetConfigData)
		{
			// The frame MTMS register decides the server type. Readable means rack managed,
			// IPMI_UNSUPPORTED_STATE forces a failure so the server is rediscovered, and
			// IPMI_DATA_NOT_PRESENT means a server that is not rack managed.
			AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.RACK_MTMS);
			if(returnRegister.getStatus() == AmeStatus.SUCCESS)
			{
				// processIHServer receives the label power read above. If it reports failure the
				// whole config read fails, but isRackManaged is still set on the next line.
				failedGetConfigData = !processIHServer(returnRegister, capabilities, emrServer, labelPower);
				isRackManaged = true;
			}
			else if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE)
			{
				// this is a major error since you can't get the server MTMS to match server 
				if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "Discovered IH Server, Frame MTMS not available");

				// need to purge this and re-discover
				failedGetConfigData = true;
			}
			else if (returnRegister.getStatus() == AmeStatus.IPMI_DATA_NOT_PRESENT)  
			{
				// check the major/minor version
				if(ameHandle.getMajVersion() == 2 && ameHandle.getMinVersion() == 3 )
				{
					if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "Discovered HE Server.");
					// Only firmware 2.3 without frame data loses output power capability.
					// processAmeData then treats the DC energy accumulator as invalid and skips
					// the histogram minimum and maximum.
					capabilities.setOutputPowerCapable(false);
				}			
				else
				{
					if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "Discovered HV or ML Server.");
				}		
			}
			else
			{
				// Any other status only logs; it is not treated as a failure, and the server stays
				// not rack managed.
				if(_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, name + ": Could not read Frame MTMS Register.");
			}

		}
					
		// process the elements config
		if(!failedGetConfigData)
		{
			// The element configuration is written into this object itself. It runs after all
			// register reads, and a FAILED status fails the config read.
			returnStatus = commAme.getElementsConfig(ameHandle, this);
			if(returnStatus == AmeStatus.FAILED)
			{
				failedGetConfigData = true;		
			}
		}
		
		// get polling interval
		if(!failedGetConfigData)
		{
			// The firmware polling register counts snapshot copies, so the requested minutes are
			// converted: 5 minutes with a snapshotCopyInterval of 30 gives 5 * 60 / 30 = 10
			// copies.
			int nodePollingInterval = emrServer.getPollingInterval();
			// A zero or negative interval would produce a zero or negative copy count, so it is
			// replaced by 1 minute before the request.
			if (nodePollingInterval <= 0) {
				_logger.log(Level.INFO, "polling interval invalid");
				nodePollingInterval = 1;
			}
			// set the polling interval
			if (commAme.setSnapshotPolling(ameHandle, nodePollingInterval, snapshotCopyInterval) != AmeStatus.FAILED) {
				// we set the BMC polling interval register to what we requested, in snapshot copy interval units
				snapshotPolling = (short) (nodePollingInterval * 60 / snapshotCopyInterval);
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, getName() + ":" + "emr:"  + emrServer.getName() + ":moid:"
							+ emrServer.getMoid()
							+ ": Could not set the BMC polling interval: snapshotCopyInterval = " + snapshotCopyInterval
							+ ", nodePollingInterval = " + nodePollingInterval);
				}
				// we didn't set the polling interval, read the current one from the firmware
				AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.POLLING_INTERVAL);
				// When setting fails, the firmware's own copy count is kept and converted back to
				// minutes for comparison: 10 copies of 30 seconds is 10 * 30 / 60 = 5 minutes. The
				// mismatch is only logged; no event is raised here.
				if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
					snapshotPolling = (short) (int) returnRegister.getValue();
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name + ": Snapshot Buffer Polling Interval Register = "
								+ snapshotPolling);
					}
					int snapshotPollingIntervalMinutes = snapshotPolling * snapshotCopyInterval / 60;
					if (snapshotPollingIntervalMinutes > nodePollingInterval) {
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, name + ": AEM wants polling interval set to " + nodePollingInterval
									+ ", but the firmware's polling interval is " + snapshotPollingIntervalMinutes);
						}
					} else if (snapshotPollingIntervalMinutes < nodePollingInterval) {
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, name + ": AEM wants polling interval set to " + nodePollingInterval
									+ ", but the firmware's polling interval is " + snapshotPollingIntervalMinutes);
						}
					}
				} else {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, name + ": Couldn't get snapshot polling interval from firmware");
					}
				}
			}
		}			

		// An incomplete inventory is only logged; it does not turn the result into FAILED.
		if(!currentSPIComplete)
		{	
			if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, name + ": Server Power Inventory may not yet be complete.");
		}
		
		// if we failed to get the config data, invalidate the server's AME handle and return
		if(failedGetConfigData)
		{
			// this config data is wrong, have failed to get it completely - so destroy our cached config data
			// this will force us to get it again next time.
			emrServer.setAMEHandle((short)-1);
			emrServer.setTimeLastPolled(-1);			
			configStatus = AmeStatus.FAILED;
			// Cleared so that processRackAmeData, which checks lastConfigDataValid in its copy of
			// the previous state, treats its next poll as a first poll.
			lastConfigDataValid = false;
		}
		else
		{
			// The validity flags below are all cleared. The next processAmeData call therefore
			// finds lastHistogramValid false in its previous copy and returns AME_FIRST_POLL,
			// storing only a baseline.
			lastConfigDataValid = true;
			lastPowerState = powerState;
			// Encodes the cap and saver settings just read as a power register value.
			// parseStatusRegisters rebuilds the old settings from it to decide which enable and
			// disable events to raise.
			lastServerPowerSettings = Util.convertSettingsToPwrReg(pCapSettings, pSaverSettings);
			// lastPcap becomes the baseline for the cap change event in parseEventRegister and
			// updateSetPcapType.
			lastPcap = (short) pCapSettings.getPCap();
			if (altitude != -1) {
				lastAltitude = altitude;
			}
			// snapshotPolling is still 0 if the interval could be neither set nor read back. Every
			// mismatched polling check requires lastSnapshotPolling above 0, so those checks stay
			// off until a later event updates it.
			lastSnapshotPolling = snapshotPolling;
			// lastSPIComplete keeps the value it had on entry, not currentSPIComplete. The rack
			// and blade data polls update it from bit 11 of the event register.
			lastSPIComplete = previousSPIComplete;
			lastAccClockValid = false;
			lastAccEnergyValid = false;
			lastAccEnergyDCValid = false;
			lastBufferUpdateTagValid = false;
			lastHistogramValid = false;
			lastHwError = hwError;
			lastPSActive = psActive;
			lastStatus = 0;
			// pAuxMax and nominalCPUSpeed are written even when they are -1, which clears any
			// earlier value on the server. processAmeData rereads the nominal speed while it is
			// -1.
			emrServer.setAuxiliaryPower(pAuxMax);
			emrServer.setNominalCPUSpeed(nominalCPUSpeed);
			// For a rack-managed server the label power went to processIHServer instead, so the
			// server's own label power is left alone.
			if (labelPower != -1 && isRackManaged == false) {
				emrServer.setLabelPowerIn(labelPower);
			}
			if (!isRackManaged) {
				// Exactly one of the two standby fields receives the value and the other is set to
				// -1, so the two fields do not both hold a figure.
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
			}
		}
		
		// set the updated resources structure
		PollingQueueElement.setResourceData(emrServer);
		_logger.exiting(CLASSNAME, "processAmeConfigData", configStatus);
		return configStatus;
	}
	
	/**
	 * Return the current status of the AME.
	 * This routine contains the logic for updating the AME power data object
	 * based on the state of the AME data collected through a call to the AME snapshot().
	 * 
	 * @param commAme Reference to the comm module object for extracting data from the AME
	 * 
	 * @param emrServer Reference to the Server object for AME-managed resource
	 * 
	 * @param ameHandle Reference to object used by the comm module for storing data relating to the AME
	 * 
	 * @param allData List of AbstractDataCollection elements associated with the current poll of the resource
	 * 
	 * @param events List of EventData objects that will be used by the caller to populate the event queue
	 * 
	 * @return CommProviderAme.AmeStatus.FAILED - error has occurred with processing AME data.
	 * 
	 * @return CommProviderAme.AmeStatus.SUCCESS - processing of AME data has succeeded with no errors
	 * 
	 * @return CommProviderAme.AmeStatus.AME_BMC_RESET - BMC Reset has been detected
	 * 
	 * @return CommProviderAme.AmeStatus.AME_FIRST_POLL  - First polling of this resource
	 * 
	 * @return CommProviderAme.AmeStatus.AME_HW_ERROR - There is an unrecoverable hardware error
	 * 
	 * @return CommProviderAme.AmeStatus.AME_NO_POWER_METER - There is no power meter implemented on the AME
	 * 
	 */
	@Override
	public CommProviderAme.AmeStatus processAmeData(CommProviderAme commAme, Server emrServer, CommProviderAme.AmeHandleInfo ameHandle,
												List<AbstractDataCollection> allData, List<EventData> events)
	{
		final String METHOD = "processAmeData";
		
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);

		String name = emrServer.getName();
		long moid = emrServer.getMoid(); 
		
		// The list must hold the current-interval collection at index 0. Index 1, the
		// point-in-time collection, is optional; when it is missing the environment data of this
		// poll is dropped.
		if ((allData == null) || (allData.size() < 1) ) {
			if (_logger.isLoggable(Level.WARNING)){
					_logger.log(Level.WARNING, name + ": No data list was specified for processing.");
			}
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.FAILED);
			return CommProviderAme.AmeStatus.FAILED;
		}
		
		// If data is provided get the current-status data and point-in-time data
		AbstractDataCollection allCurrentData = allData.get(0);
		AbstractDataCollection allPointInTimeData = null;
		
		if (allData.size() >= 2) {
			allPointInTimeData = allData.get(1);
		} 
		
		// Only the first expansion is polled. Its current collection reuses the server's interval,
		// and its point-in-time collection starts and stops at the interval's stop time.
		if (emrServer.hasExpansions()) {

			if (_logger.isLoggable(Level.FINEST)){
				_logger.log(Level.FINEST, "Polling expansions");
			}

			// Both current and point-in-time data for the expansion are retrieved in a single call.
			Expansion expansion = emrServer.getExpansions()[0];
			
			// Using the current interval start & stop time
			int startTime = allCurrentData.getTimeStart();
			int stopTime = allCurrentData.getTimeStop();
			
			// Initialize the current status data collection and associate it
			// with the expansion MOID and polling interval.
			AbstractDataCollection expansionCurrentData = new AbstractDataCollection();
			expansionCurrentData.setMoid(expansion.getMoid());
			expansionCurrentData.setTimeStart(startTime);
			expansionCurrentData.setTimeStop(stopTime);

			// Point-in-time data for the expansion: start and stop are both the
			// stop time of the current interval.
			AbstractDataCollection expansionPointInTimeData = new AbstractDataCollection();
			expansionPointInTimeData.setMoid(expansion.getMoid());
			expansionPointInTimeData.setTimeStart(stopTime);
			expansionPointInTimeData.setTimeStop(stopTime);

			List<AbstractDataCollection> dataCollectionList = new ArrayList<AbstractDataCollection>();
			// The index order matters, because processExpansion reads the current collection from
			// index 0 and the point-in-time collection from index 1.
			dataCollectionList.add(0, expansionCurrentData);
			dataCollectionList.add(1, expansionPointInTimeData);			
			
			// The pair is appended only when processExpansion reports new readings, so a first or
			// skipped expansion poll adds no empty collections.
			if (processExpansion(commAme, expansion, dataCollectionList)) {
				// Append the data for the expansion to the output list
				if (_logger.isLoggable(Level.FINEST)){
					_logger.log(Level.FINEST, "Adding data for expansions");
				}
				// Appended after the server's own collections, so the server data stays at indexes
				// 0 and 1 for the code below.
				allData.addAll(dataCollectionList);
			}
		}

		// Creating the data items that will be populated from running statistics
		CPUData cpuData = new CPUData();
		// Each of these data objects is attached at the end only if at least one property was set,
		// so a first poll or missing readings add no empty rows.
		DCPowerData dcPowerData = new DCPowerData();
		ACPowerData acPowerData = new ACPowerData();
		PowerCapData powerCapData = new PowerCapData();
		
		// Creating the environment data item that will hold environmental data
		// specific to any ambient or exhaust temperatures for that server.
		EnvironmentData environmentData = new EnvironmentData();

		// Copy of the values saved by the previous poll
		AmeConfigData ameConfigDataPrev = new AmeVersion2(toByteArray());
		
		// The copy above is taken before getSnapshotBuffer receives this object. Every delta below
		// subtracts the value in this copy from the current reading, and lastBufferUpdateTag in
		// this object is compared with the copy's tag.
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, name + ": get AME data last values ameConfigDataPrev =" + ameConfigDataPrev.toString());
		}
		
		// An empty array is the failure signal. No last* field has been changed yet, so the stored
		// state remains the baseline for the next poll.
		byte[] snapshot = commAme.getSnapshotBuffer(ameHandle, this);
		if ( snapshot.length == 0 )
		{
			if ( _logger.isLoggable(Level.WARNING) )
			{
				_logger.log(Level.WARNING, name +
					": Snapshot buffer could not be retrieved. Power and thermal data will not be measured.");
			}
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.FAILED);
			return CommProviderAme.AmeStatus.FAILED;
		}

		// 1) Power Status
		int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;
		// Register offsets inside the snapshot depend on the histogram size, which is
		// histogramNumBins + 2 bins of histogramBytesPerBin bytes each. For example, 32 bins of 4
		// bytes give (32 + 2) * 4 = 136 bytes, and that total is passed to every getSnapshotOffset
		// call.
		int powerStatus = (int) Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.POWER_STATUS.getSize(), 
													AmeConfigData.AmeRegister.POWER_STATUS.getSnapshotOffset(totalHistogramBytes));
		// For debugging
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Snapshot BMC Power Status = 0x" + Integer.toHexString(powerStatus).toUpperCase());
		}
		
		// 2) EAR_DC
		long accEnergyDCCurr = Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.EAR_DC.getSize(),
										AmeConfigData.AmeRegister.EAR_DC.getSnapshotOffset(totalHistogramBytes));

		// The DC value is taken from the snapshot unconditionally; only its validity depends on
		// output power capability. An invalid value is still stored in lastAccEnergyDC, but it is
		// never used for a DC average.
		boolean accEnergyDCCurrValid = true;
		
		//First check for if the managed resource is capable of providing
		//Output power capability information
		if (!emrServer.getResourceCapabilities().isOutputPowerCapable()){
			accEnergyDCCurrValid = false;
		}
				
		// For debugging
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Snapshot EAR DC = 0x" + Long.toHexString(accEnergyDCCurr).toUpperCase());
		}
		
		// 3) Power Histogram
		long[] histogramCurr = getCurrentHistogram(snapshot, ameConfigDataPrev);

		// 4) Power Event
		int eventStatus = (int) Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.POWER_EVENT.getSize(),
										AmeConfigData.AmeRegister.POWER_EVENT.getSnapshotOffset(totalHistogramBytes));
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Snapshot BMC Power Event = 0x" + Integer.toHexString(eventStatus).toUpperCase() );
		}
		
		// 5) CAR Snapshot
		long accClockCurr = Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.CAR.getSize(),
										AmeConfigData.AmeRegister.CAR.getSnapshotOffset(totalHistogramBytes));
		
		// A zero clock accumulator counts as no reading, so no clock speed is computed from it,
		// either in this poll or as the previous side of the next poll's delta.
		boolean accClockCurrValid = true;
		if (accClockCurr == 0){
			accClockCurrValid = false;
		}
		
		// For debugging
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Snapshot CAR = 0x" + Long.toHexString(accClockCurr).toUpperCase());
		}
				
		// 6) EAR_AC Snapshot, only if the snapshot is long enough to hold it
		long accEnergyCurr = -1;
		boolean accEnergyCurrValid = false;
		// AC energy, exhaust and inlet temperature sit further into the snapshot and may be absent
		// from shorter buffers. Each is read only when the length minus two bytes still covers the
		// field's offset plus size; a missing field keeps its invalid default, and accEnergyCurr
		// stays -1.
		if (snapshot.length - 2 >= (AmeConfigData.AmeRegister.EAR_AC.getSnapshotOffset(totalHistogramBytes) 
									+ AmeConfigData.AmeRegister.EAR_AC.getSize())){
			accEnergyCurr = Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.EAR_AC.getSize(),
									AmeConfigData.AmeRegister.EAR_AC.getSnapshotOffset(totalHistogramBytes));
			accEnergyCurrValid = true;
			// For debugging
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Snapshot EAR AC = 0x" + Long.toHexString(accEnergyCurr).toUpperCase());
			}			
		}
	
		// 7) EHI exhaust temperature Snapshot
		short ehiExhaust = 0;
		boolean ehiExhaustValid = false;
		if (snapshot.length - 2 >= (AmeConfigData.AmeRegister.EHI.getSnapshotOffset(totalHistogramBytes) 
									+ AmeConfigData.AmeRegister.EHI.getSize())){
			ehiExhaust = (short) Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.EHI.getSize(),
									 AmeConfigData.AmeRegister.EHI.getSnapshotOffset(totalHistogramBytes));
			ehiExhaustValid = true;
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Snapshot EHI Temperature = " + ehiExhaust);
			}

			// 0xFF (255) from the sensor field becomes -2. Only positive temperatures are attached
			// later, so -2 and 0 never reach the environment data on this path.
			if (ehiExhaust == 0xFF){
				ehiExhaust = -2; //Indicates that the exhaust temperature is "NOT AVAILABLE"
			}
		}
		
		// 8) Inlet/Ambient Temperature Snapshot
		short inletTemp = 0;
		boolean inletTempValid = false;
		if (snapshot.length - 2 >= (AmeConfigData.AmeRegister.INLET_TEMPERATURE.getSnapshotOffset(totalHistogramBytes) 
									+ AmeConfigData.AmeRegister.INLET_TEMPERATURE.getSize())){
			inletTemp = (short) Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.INLET_TEMPERATURE.getSize(),
															AmeConfigData.AmeRegister.INLET_TEMPERATURE.getSnapshotOffset(totalHistogramBytes));
			inletTempValid = true;
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Snapshot Inlet Temperature = " + inletTemp);
			}

			// Same 255 to -2 marker as for the exhaust temperature, and it is filtered out the
			// same way before the ambient temperature is set.
			if (inletTemp == 0xFF){
				inletTemp = -2; //Indicates that the ambient temperature is "NOT AVAILABLE"
			}
		}
		
		AmeConfigData.OsBridgeData osBridgeDataInstance = null;
		boolean currentOsBridgeDataValid = false;
		// Only try to retrieve CPU utilization data if the server has been profiled to do so
		if (emrServer.getResourceCapabilities().isCpuUtilizationCapable()) {
			// Validity here only means the server is profiled for CPU utilization. The figures are
			// computed only when the previous poll was also valid and the stored structure version
			// is 1.
			osBridgeDataInstance = getOsBridgeData(snapshot, AmeConfigData.AmeRegister.OS_BRIDGE.getSnapshotOffset(totalHistogramBytes));
			currentOsBridgeDataValid = true;
		}

			
		// getInputBuffer also receives the previous copy. A null or empty result skips
		// processInputBuffer.
		long[] inputBuffer = getInputBuffer(snapshot, ameConfigDataPrev);
		boolean inputBufferValid = ((inputBuffer != null) && (inputBuffer.length > 0));
		
		// Collect the server's nominal CPU speed. Only do this if it hasn't been set yet
		// or if the power status register has changed.
		short nominalCPUSpeed = emrServer.getNominalCPUSpeed();
		// The nominal speed is reread when it is unknown (-1) or when bit 0 of the power status is
		// set. A successful read is persisted at once, so detectFirmwareReset below already sees
		// the new value.
		if ( (nominalCPUSpeed == -1) || changeInPowerEventRegister(powerStatus) )
		{
			// Call the AME implementation to get the nominal CPU clock speed
			nominalCPUSpeed = commAme.getNominalCPUSpeed(ameHandle);
			
			if (nominalCPUSpeed != -1){
				// if the nominal CPU speed was found in the AME then set it. 
				emrServer.setNominalCPUSpeed(nominalCPUSpeed);
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, name
							+ ": Updating nominal CPU speed.  emrServer.toString() = " + emrServer.toString());
				}
				// Store this change in the database.
				PollingQueueElement.setResourceData(emrServer);
				if (_logger.isLoggable(Level.FINEST)) {
					// Debug only: reads the stored record back to confirm that the write reached
					// the database.
					Server temp = (Server) _dbService.getResourceData(emrServer.getMoid(), false);
					_logger.log(Level.FINEST, name
							+ ": After retrieve temp.toString() = " + temp.toString());
				}
			}
		}

		// Perform checking for change in the power status register
		if (changeInPowerEventRegister(powerStatus)){

			// Check the altitude capability of the server
			checkAltitudeCapability(commAme, emrServer, ameHandle);
		}
			
		// Get the altitude from the AME. The AME call may return -1 if the value cannot be determined.
		// In that case the altitude is left unchanged.
		Location locationInfo = emrServer.getLocation();
		// The altitude is read on every poll; -1 means no value, and then nothing is compared.
		short newAltitude = commAme.getAltitude(ameHandle,emrServer.getResourceCapabilities());
	
		// Generate event if there's a change in the altitude value
		if (newAltitude != -1){
			// The baseline is lastAltitude, or the rounded location altitude when lastAltitude is
			// -1. For example, lastAltitude -1 and a location of 150.4 give 150; a reading of 200
			// then raises EVENT_AME_ALTITUDE_CHANGED, and lastAltitude becomes 200 while the
			// location itself is left unchanged.
			int oldAltitude = (lastAltitude != -1) ? lastAltitude : Math.round(locationInfo.getAltitude());
		
			if (newAltitude != oldAltitude){
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, name + ": New Altitude value = " + newAltitude);
				}
				lastAltitude = newAltitude;
				EventData eventData = EventDataDefaults.getEventData("EVENT_AME_ALTITUDE_CHANGED", moid);
				eventData.setMoid(moid);
				eventData.setTextSubstitutionVariables( new String[] { name, Integer.toString(newAltitude) } );
				events.add(eventData);
			}
		}

		// Set up the object to hold all current configuration data,
		// used for firmware reset detection.
		AmeConfigData ameConfigDataCurr = new AmeVersion2();
		
		// Set the current data and tags to the latest values
		ameConfigDataCurr.lastBufferUpdateTag = lastBufferUpdateTag;
		// The tag and access time limits come from this object after the snapshot read. Energy,
		// clock and CPU values come from the fresh readings, so this object describes the firmware
		// as it is now, for the reset comparison.
		ameConfigDataCurr.lastAccTimeMin = lastAccTimeMin;
		ameConfigDataCurr.lastAccTimeMax = lastAccTimeMax;
		ameConfigDataCurr.lastAccEnergy = accEnergyCurr;
		ameConfigDataCurr.lastAccEnergyValid = accEnergyCurrValid;
		ameConfigDataCurr.lastAccClock = accClockCurr;
		ameConfigDataCurr.lastAccClockValid = accClockCurrValid;
		ameConfigDataCurr.lastOsBridgeDataValid = currentOsBridgeDataValid;
		if (currentOsBridgeDataValid){
			ameConfigDataCurr.lastAccCpuUsage = osBridgeDataInstance.getAccCpuUsage();
			ameConfigDataCurr.lastAccCpuUtilization = osBridgeDataInstance.getAccCpuUtilization();
			ameConfigDataCurr.lastOsBridgeDataVersion = osBridgeDataInstance.getVersion();
		}
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, name + ": ameConfigDataCurr = " + ameConfigDataCurr.toString());
		}
		
		// Compare the previous and current data to detect a BMC reset.
		boolean bmcResetDetected = false;
		// Compares the previous and current copies together with the stored label power and
		// nominal CPU speed; the comparison itself is inherited.
		bmcResetDetected = detectFirmwareReset(ameConfigDataPrev, ameConfigDataCurr,
													emrServer.getLabelPowerIn(),
													emrServer.getNominalCPUSpeed(),
													name);
		// On a reset, only lastConfigDataValid and the event change. None of this poll's readings
		// are stored, and the caller gets AME_BMC_RESET.
		if ( bmcResetDetected ){
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, name + ": BMC reset detected.");
			}
			EventData event = EventDataDefaults.getEventData("EVENT_BMC_RESET_DETECTED", moid);
		
			event.setMoid(moid);
			event.setTextSubstitutionVariables( new String[] { name } );
			events.add(event);
			lastConfigDataValid = false;
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_BMC_RESET);
			return CommProviderAme.AmeStatus.AME_BMC_RESET;
		}
		
		// Check for completion of the SPI read operation
		checkSPIComplete(eventStatus, emrServer, events);

		// Parse latest power status and event registers
		parseStatusRegisters(powerStatus, eventStatus, commAme, ameHandle, emrServer, events);

		// Counts snapshot buffer updates since the previous poll on a 16-bit counter, and the mask
		// handles wrap-around: previous 65534 and current 3 give (3 - 65534) & 0xFFFF = 5. This
		// count is the interval divisor for every average below.
		int bufferUpdateDiff = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF;

		// Check for possible mismatch between agent and BMC polling
		checkMismatchedPollingInterval(eventStatus, ameConfigDataPrev, commAme, ameHandle, emrServer, events);

		// Read after the event parsing above, so capability changes parsed from this snapshot
		// already apply to the decision.
		boolean isPowerMeteringCapable = emrServer.getResourceCapabilities().isPowerMeteringCapable();
		boolean isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();

		// If the managed resource has neither metering nor cap capability then no power data will
		// be collected
		if (!isPowerMeteringCapable && !isPowerCappingCapable){
			// Returns before any last* update, so the accumulators and histogram stored by the
			// previous poll stay as the baseline.
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_NO_POWER_METER);
			// Return an error code that indicates there is no power meter present
			return CommProviderAme.AmeStatus.AME_NO_POWER_METER;	
		} else { 		
			// Check the state of the transmission for errors
			if( (lastHwError & 0x01) != 0 )
			{
				// When bit 0 of the error register is set, parseEventRegister clears the
				// accumulator validity flags. Returning here, before the updates below, keeps
				// those flags cleared, so the next poll cannot form a delta across the error.
				if ( _logger.isLoggable(Level.WARNING) )
				{
					_logger.log(Level.WARNING, name +
							": A non-trivial, persistent hardware error has been detected.");
				}
				_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_HW_ERROR);
				return CommProviderAme.AmeStatus.AME_HW_ERROR;
			}
		}
		// If there are no failures then update the last values with the current values.
		// The previous values remain available in ameConfigDataPrev.
		lastStatus = powerStatus;
		// From here the snapshot values replace the stored ones. The averages below take the older
		// side of each delta from ameConfigDataPrev.
		lastAccEnergy = accEnergyCurr;
		lastAccEnergyValid = accEnergyCurrValid;
		lastAccEnergyDC = accEnergyDCCurr;
		lastAccEnergyDCValid = accEnergyDCCurrValid;
		lastHistogram = histogramCurr;
		// The histogram counts as valid as soon as a non-empty snapshot was read.
		lastHistogramValid = true;
		// A clock reading taken while the inventory is incomplete is stored but marked invalid, so
		// neither this poll nor the next computes a clock speed from it.
		accClockCurrValid = accClockCurrValid && lastSPIComplete;
		lastAccClock = accClockCurr;
		lastAccClockValid = accClockCurrValid;
		lastOsBridgeDataValid = currentOsBridgeDataValid;
		if (currentOsBridgeDataValid){
			lastAccCpuUtilization = osBridgeDataInstance.getAccCpuUtilization();
			lastAccCpuUsage = osBridgeDataInstance.getAccCpuUsage();
			lastOsBridgeDataVersion = osBridgeDataInstance.getVersion();
		}		
		
		// calculate computed values and power data
		
		if ( !ameConfigDataPrev.lastHistogramValid){
			// Without a valid previous histogram this poll only sets the baseline. The values
			// stored above let the next poll produce data.
			if (_logger.isLoggable(Level.FINEST)){
				_logger.log(Level.FINEST, name + ": Returning a status of AmeStatus.AME_FIRST_POLL for moid = " + moid );
			}
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_FIRST_POLL);
			return CommProviderAme.AmeStatus.AME_FIRST_POLL;
		}

		if ( lastHistogramValid && ameConfigDataPrev.lastHistogramValid ) {
			// calculate metrics that correspond to the DC Power data entities
			if(emrServer.getResourceCapabilities().isOutputPowerCapable()){
				// The histogram difference is taken bin by bin between this snapshot and the
				// previous one, using the bin width in bytes. A -1 from the minimum or maximum
				// helper means no value, and that property is then left unset.
				long[] histogramDiff = Util.computeHistogramDiff(lastHistogram, ameConfigDataPrev.lastHistogram, histogramBytesPerBin);
				int minPower = Util.computeMinimumPower(histogramDiff, 0);
				int maxPower = Util.computeMaximumPower(histogramDiff, 100);
				if(minPower != -1){
					dcPowerData.setMinPower(minPower);
				}
				if(maxPower != -1){
					dcPowerData.setMaxPower(maxPower);
				}
			}
		}
		
		// calculate variables that correspond to the DC Power data entities
		if ( accEnergyDCCurrValid  && ameConfigDataPrev.lastAccEnergyDCValid ) {
			// The average DC power comes from the energy delta spread over bufferUpdateDiff
			// snapshot copies of snapshotCopyInterval each, so an error in the tag difference
			// scales the result directly.
			float powerCur = Util.computeCurrentPower(accEnergyDCCurr, ameConfigDataPrev.lastAccEnergyDC, bufferUpdateDiff, snapshotCopyInterval);
			
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Computed DC Power = " + powerCur);
			}
					
			dcPowerData.setAvgPower(powerCur);
		}
		
		// calculate variables that correspond to the AC Power data entities
		if ( accEnergyCurrValid  && ameConfigDataPrev.lastAccEnergyValid ) {
			// Same computation on the input energy accumulator. accEnergyCurr is -1 only when the
			// field was missing, and then its validity flag is false, so it is not used.
			float powerCur = Util.computeCurrentPower(accEnergyCurr, ameConfigDataPrev.lastAccEnergy,
					bufferUpdateDiff, snapshotCopyInterval);
			
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Computed AC Power = " + powerCur);
			}
					
			acPowerData.setAvgPower(powerCur);
		}
		
		// calculate variables that correspond to the CPU data entities
		if ( accClockCurrValid && ameConfigDataPrev.lastAccClockValid	) {
			
			// The effective clock speed comes from the clock accumulator delta over the same
			// update count. The nominal speed is attached beside it.
			float averageCPUSpeed = (float)Util.computeCurrentClockSpeed(accClockCurr, ameConfigDataPrev.lastAccClock,
					bufferUpdateDiff,  snapshotCopyInterval);
			
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Computed Average Effective Clock Speed = "+ averageCPUSpeed);
			}
			cpuData.setNominalCPU(emrServer.getNominalCPUSpeed());
			cpuData.setAverageCPU(averageCPUSpeed);
		
		}
		

		// get power capping data if the component is configured to allow viewing power capping			
		if ( isPowerCappingCapable ) { 			
			// Cap values are copied from the server's stored settings, not read from the firmware
			// in this poll. The current cap appears only while capping is enabled, and the soft
			// minimum only when soft capping is capable.
			PowerCapSettings serverCapSettings = null;
			boolean isSoftPowerCappingCapable = false;
			
			serverCapSettings = emrServer.getPowerCapSettings();
			isSoftPowerCappingCapable = emrServer.getResourceCapabilities().isSoftPowerCappingCapable();

			// if there are cap settings then retrieve them
			if (serverCapSettings != null){
				
				// get the values of the various caps and set the values in the power cap data object. 
				// Only set the PCAPCurrent value when power capping is enabled.
				powerCapData.setPCapMin(serverCapSettings.getPCapMin());
				powerCapData.setPCapMax(serverCapSettings.getPCapMax());
				if (serverCapSettings.isEnabled()) {
					powerCapData.setPCap(serverCapSettings.getPCap());
				}
				if (isSoftPowerCappingCapable){
					powerCapData.setPCapSoftMin(serverCapSettings.getPCapSoftMin());
				} 
			}
		}
		
		//Set the ambient temperature if measurable
		if (inletTempValid){
			// Zero, negative values and the -2 marker are all left out, so an unavailable sensor
			// adds no ambient property.
			if (0 < inletTemp){
				environmentData.setAmbientTemp(inletTemp);
			}
		}
		//Set the exhaust temperature if measurable
		if (ehiExhaustValid){
			if (0 < ehiExhaust){
				environmentData.setExhaustTemp(ehiExhaust);
			}
		}
		
		// Place the input power data into the data collections
		if (inputBufferValid){
			// processInputBuffer fills acPowerData with the newest chunk and may append further
			// collections for older intervals to allData. It also may narrow the current
			// collection's start time, so it runs before acPowerData is attached.
			processInputBuffer(emrServer, allData, acPowerData, inputBuffer);
		}
		
		// Only compute CPU utilization if the version of the data structure is 1.
		if (currentOsBridgeDataValid && ameConfigDataPrev.lastOsBridgeDataValid && (lastOsBridgeDataVersion == 1)) { 
			// Both CPU figures are accumulator deltas divided over the same update count and copy
			// interval as the power averages. They require the previous poll to be valid and the
			// structure version just stored to be 1.
			float cpuUsage = Util.computeCurrentUtilization(osBridgeDataInstance.getAccCpuUsage(), 
													ameConfigDataPrev.lastAccCpuUsage,
													bufferUpdateDiff, snapshotCopyInterval);
			float cpuUtilization = Util.computeCurrentUtilization(osBridgeDataInstance.getAccCpuUtilization(), 
					ameConfigDataPrev.lastAccCpuUtilization,
					bufferUpdateDiff, snapshotCopyInterval);
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Computed CPU utilzation = " + cpuUtilization 
						+" computed CPU usage = " + cpuUsage);
			}

				cpuData.setLatentCPUutilization(cpuUsage);
				cpuData.setActualCPUutilization(cpuUtilization);
		} 


		// Append the new data objects to the current status data
		if(cpuData.getProperties().size() > 0){
			// Only data objects with at least one property are attached, so the current collection
			// never receives an empty CPU, power or cap row.
			allCurrentData.addData(cpuData);
		}
		if(dcPowerData.getProperties().size() > 0){
			allCurrentData.addData(dcPowerData);
		}
		if(acPowerData.getProperties().size() > 0){
			allCurrentData.addData(acPowerData);
		}
		if(powerCapData.getProperties().size() > 0){
			allCurrentData.addData(powerCapData);
		}
		

		// Set the point-in-time status of the data if there is a point-in-time data collection
			if(environmentData.getProperties().size() > 0 && allPointInTimeData != null){	
				// Environment data needs the optional point-in-time collection; without index 1 it
				// is dropped.
				allPointInTimeData.addData(environmentData);
		}

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.SUCCESS);
		return CommProviderAme.AmeStatus.SUCCESS;
	}
    /**
     * Rack-managed servers report only the effective clock speed through this path. Energy,
     * histogram, temperatures and input power are not read from the snapshot, since a rack-managed
     * server's power is reported at rack level by processRackAmeData.
     */
    @Override
    public CommProviderAme.AmeStatus processRackManagedAmeData(CommProviderAme commAme, Server emrServer, CommProviderAme.AmeHandleInfo ameHandle, 
                                               List<AbstractDataCollection> allData, List<EventData> events)
    {
        final String METHOD = "processRackManagedAmeData";
        _logger.entering( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD );
        String name = emrServer.getName();
        long moid = emrServer.getMoid();
        
        // All the work happens inside this branch; the else at the end returns FAILED for a null
        // or empty list.
        if ( allData != null && allData.size( ) >= 1 )
        {
            AbstractDataCollection allCurrentData = allData.get( 0 );
            CPUData cpuData = new CPUData( );
            
            int powerStatus;
            int eventStatus;
            boolean accClockCurrValid = true;
            long accClockCurr = 0;
            
            // Copy of the previous poll's values, taken before the snapshot read so that the tag
            // and clock deltas compare two polls.
            AmeConfigData ameConfigDataPrev =  new AmeVersion2(toByteArray());
            
            if(_logger.isLoggable( Level.FINEST ))
            {
                _logger.log( Level.FINEST, name + ": get AME data last values ameConfigDataPrev =" + ameConfigDataPrev.toString());
            }
            byte[] snapshot = commAme.getSnapshotBuffer( ameHandle, this );
            // An empty array means the read failed. Nothing has been stored yet, so the previous
            // state stays as the baseline.
            if ( snapshot.length == 0 )
            {
                if(_logger.isLoggable( Level.WARNING ))
                {
                    _logger.log( Level.WARNING, name + ": Snapshot buffer could not be retrieved. Power and thermal data will not be measured.");
                }
                _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.FAILED);

                return CommProviderAme.AmeStatus.FAILED;
            }
            else 
            {
                /* the status register has additionally has the histogram size appended which makes it
                 * different from regular registers. Hence offset shall be computed individually for each  
                 * register
                 */
                int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;

                /* Snapshot buffer has been received. Store the data */
                powerStatus = (int) Util.extractValueFromBytes(snapshot, 
                                                                                     AmeRegister.POWER_STATUS.getSize(), 
                                                                                     AmeRegister.POWER_STATUS.getSnapshotOffset(totalHistogramBytes));

                if(_logger.isLoggable( Level.INFO ))
                {
                    _logger.log( Level.INFO, "Snapshot BMC Power Status = 0x" + Integer.toHexString( powerStatus ).toUpperCase() );
                }

                eventStatus = (int) Util.extractValueFromBytes(snapshot, 
                                                               AmeRegister.POWER_EVENT.getSize(), 
                                                               AmeRegister.POWER_EVENT.getSnapshotOffset(totalHistogramBytes));
                if(_logger.isLoggable( Level.INFO ))
                {
                    _logger.log( Level.INFO, "Snapshot BMC Power Event = 0x" + Integer.toHexString( eventStatus ).toUpperCase() );
                }

                accClockCurr = Util.extractValueFromBytes(snapshot, 
                                                              AmeRegister.CAR.getSize(), 
                                                              AmeRegister.CAR.getSnapshotOffset(totalHistogramBytes));
                if(_logger.isLoggable( Level.INFO ))
                {
                    _logger.log( Level.INFO, "Snapshot CAR = 0x" + Long.toHexString( accClockCurr ).toUpperCase() );
                }

                short nominalCPUSpeed = -1;
                // First check to see if we have the nominalCPUSpeed attribute from the server. If we do not, then this is started up and we need
                // to get this attribute's value from the BMC. If we don't have it yet, then we keep it at -1.
                nominalCPUSpeed = emrServer.getNominalCPUSpeed();
                // The nominal speed is read from the hundred percent clock register only while it
                // is unknown. Once stored, this path does not read it again, unlike
                // processAmeData, which rereads when bit 0 of the power status is set.
                if ( nominalCPUSpeed == -1 )
                {
                    // We need to get it
                    CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.HUNDRED_PERCENT_CLOCK);
                    if ( returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
                    {
                        if(_logger.isLoggable( Level.INFO ))
                        {
                            _logger.log( Level.INFO, "100%_clk_rate Register = " + returnRegister.getValue() );
                        }

                        // We found it. Set it so that it can be saved below
                        emrServer.setNominalCPUSpeed( (short) returnRegister.getValue() );
                    }
                    else
                    {
                        if(_logger.isLoggable( Level.WARNING ))
                        {
                            _logger.log( Level.WARNING, name + ": Couldn't get nominal CPU speed." );
                        }
                        if ( returnRegister.getStatus() == CommProviderAme.AmeStatus.IPMI_UNSUPPORTED_STATE)
                        {
                            if(_logger.isLoggable( Level.WARNING ))
                            {
                                _logger.log( Level.WARNING, name + ": An attempt was made to read the nominal CPU speed before the value was initialized." );
                            }
                        }
                    }

                    // Read back from the server, so the persistence step below runs only after a
                    // successful set.
                    nominalCPUSpeed = emrServer.getNominalCPUSpeed();

                    // now check to see if we had updated and if so, then we will write the Resource back to the database
                    if ( nominalCPUSpeed != -1)
                    {
                        if(_logger.isLoggable( Level.FINEST ))
                        {
                            _logger.log( Level.FINEST, name + ": Updating nominal CPU speed.  emrServer.toString() = " + emrServer.toString() );
                        }
                        // Persisted right away, so the reset detection below and later polls see
                        // the stored speed.
                        PollingQueueElement.setResourceData( emrServer );

                        // Read it back for verification
                        if(_logger.isLoggable( Level.FINEST ))
                        {
                            Server temp = (Server) _dbService.getResourceData( emrServer.getMoid(), false );

                            _logger.log( Level.FINEST, name + ": After retrieve temp.toString() = " + temp.toString() );
                        }
                    }
                }
            }

                        /* 
                         * create a new version object from values gathered in this poll 
                         * This will be used if it was a successful poll and so the caller
                         * shall update the AME Handle with this information.
                         */
            AmeConfigData ameConfigDataCurr = new AmeVersion2();
            // Only the tag, access time limits and clock state are filled; the energy fields keep
            // a new instance's defaults for the reset comparison.
            ameConfigDataCurr.lastBufferUpdateTag = lastBufferUpdateTag;
            ameConfigDataCurr.lastAccTimeMin = lastAccTimeMin;
            ameConfigDataCurr.lastAccTimeMax = lastAccTimeMax;
            ameConfigDataCurr.lastAccClock = accClockCurr;
            ameConfigDataCurr.lastAccClockValid = accClockCurrValid;
            
            if(_logger.isLoggable( Level.FINEST ))
            {
                        _logger.log( Level.FINEST, name + ": ameConfigDataCurr = " + ameConfigDataCurr.toString());
            }
        
            /*
             * try to detect if BMC reset 
             */

        
            boolean bmcResetDetected = false;

            // The label power and nominal speed passed here come from the server object, including
            // a speed stored a few lines earlier.
            bmcResetDetected = detectFirmwareReset(ameConfigDataPrev, ameConfigDataCurr, 
                                         emrServer.getLabelPowerIn(), emrServer.getNominalCPUSpeed(), name);
            if ( bmcResetDetected )
            {
                if(_logger.isLoggable( Level.INFO ))
                {
                    _logger.log( Level.INFO, name + ": BMC reset detected." );
                }
                EventData event = EventDataDefaults.getEventData( "EVENT_BMC_RESET_DETECTED", moid );
                event.setMoid( moid );
                event.setTextSubstitutionVariables( new String[] { name } );
                events.add( event );
                lastConfigDataValid = false;
                
                _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_BMC_RESET);

                return CommProviderAme.AmeStatus.AME_BMC_RESET;
            }

            // bit 0x800 of the event register flags a complete Server Power Inventory
            if((eventStatus & 0x800) == 0)
            {
                /* Server Power Inventory is not complete */
                if(_logger.isLoggable( Level.INFO ))
                {
                    _logger.log( Level.INFO, name + ": Server Power Inventory is not yet complete." );
                }
                // Events fire only on a transition: complete to incomplete raises NOT_COMPLETE,
                // incomplete to complete raises COMPLETE, and a repeat of the same state raises
                // nothing.
                if (lastSPIComplete)
                {
                    // This means that it was JUST detected to not be complete
                    if(_logger.isLoggable( Level.WARNING ))
                    {
                        _logger.log( Level.WARNING, name + ": Inventory was just detected to not be complete." );
                    }
                    EventData event = EventDataDefaults.getEventData( "EVENT_SERVER_INVENTORY_NOT_COMPLETE", moid );
                    event.setMoid( moid );
                    event.setTextSubstitutionVariables( new String[] { name } );
                    events.add( event );
                    
                }
                lastSPIComplete = false;
            }
            else 
            {
                /* Server Power Inventory is complete */
                if(!lastSPIComplete)
                {
                    if(_logger.isLoggable( Level.INFO ))
                    {
                        _logger.log( Level.INFO, name + ": Server Power Inventory was just detected to be complete." );
                    }
                    EventData event = EventDataDefaults.getEventData( "EVENT_SERVER_INVENTORY_COMPLETE", moid );
                    event.setMoid( moid );
                    event.setTextSubstitutionVariables( new String[] { name } );
                    events.add( event );
                }
                
                lastSPIComplete = true;
            }

                        /* parse Status and Events register values and raise appropriate events */
            parseStatusRegisters(powerStatus, eventStatus, commAme, ameHandle, emrServer, events);

            


            /*
             *  In case we are polling configured at a slower frequency than Snapshot Interval, then the 
             *  status and event registers may not be correctly parsed. This is because the AME registers
             *  are sticky bits and we may miss bits if an Event happened and went away during the time we were
             *  not polling. To detect this, we use the Snapshot Update Tag and check if it has changed more 
             *  than once since our last poll. If so, since the Event Register is not sticky, we force 
             *  re-reading bits without their stickyness. 
             */

            int bufferUpdateDiff = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag)&0xFFFF;

            // The re-read happens only when the firmware interval is known (above 0), the previous
            // tag was valid, and more updates passed than one firmware interval holds. For
            // example, lastSnapshotPolling 10 and a difference of 25 mean the poll spanned more
            // than two firmware intervals.
            if (lastSnapshotPolling > 0 &&
                ameConfigDataPrev.lastBufferUpdateTagValid &&
                bufferUpdateDiff > lastSnapshotPolling )
            {
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.log(
                            Level.FINE, name + 
                            ": Application polling interval detected to be greater than Snapshot " +
                            "Buffer Polling Interval. Re-reading BMC state ...");
                }
      
                // complement the bits of 0x3031 and keep only the bits of 0x3831
                int fakeEventStatus = (eventStatus ^ 0x3031) & 0x3831;
                // The XOR flips bits 0, 4, 5, 12 and 13, and the AND keeps only those plus bit 11.
                // Bits seen in this poll are therefore cleared and the others are set: 0x0800
                // becomes 0x3831, forcing rereads of the hardware error, cap limit, cap, supply
                // and polling interval registers, while 0x0821 becomes 0x3810.
                parseEventRegister(fakeEventStatus, commAme, ameHandle, emrServer, events);
            }


                        /* Stop if this node can neither meter nor cap power */
            boolean isPowerMeteringCapable = false;
            boolean isPowerCappingCapable = false;
            // Read after the event parsing, so a capability change in this snapshot decides
            // whether the resource still has a meter or cap.
            isPowerMeteringCapable = emrServer.getResourceCapabilities().isPowerMeteringCapable();
            isPowerCappingCapable =emrServer.getResourceCapabilities().canUserViewPowerCap();

            // Returns before any clock value is stored, so the clock baseline from the previous
            // poll stays.
            if (!isPowerMeteringCapable && !isPowerCappingCapable )
            {
                _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_NO_POWER_METER);

                return CommProviderAme.AmeStatus.AME_NO_POWER_METER;
            }

            /* check if a non-trivial, persistent hardware error has been detected */
            if ((lastHwError & 1) != 0) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, name +
                            ": A non-trivial, persistent hardware error has been detected.");
                }
                _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_HW_ERROR);

                return CommProviderAme.AmeStatus.AME_HW_ERROR;
            }

            /* update class instance fields */

            lastStatus = powerStatus;

            /* 
             * Check if INV is still valid (complete) and update last clock sample 
             * state valid, right now.
             */

            accClockCurrValid = (accClockCurrValid && lastSPIComplete);
            // Stored before the validity check below, so a first poll still leaves a baseline for
            // the next one.
            lastAccClock = accClockCurr;
            lastAccClockValid = accClockCurrValid;

            /* Check if we already have value from previous polling cycle */
            if (ameConfigDataPrev.lastAccClockValid && accClockCurrValid) 
            {

                /* 
                 * both current and last AME clock accumulator registers are
                 * valid, compute current clock rate
                 */

               
                float averageCPUSpeed = 0;

                if (accClockCurrValid && ameConfigDataPrev.lastAccClockValid)
                {
                /* We have gotten the needed CAR parameters that will allow us to calculate the effective clock speed. */
                    averageCPUSpeed = (float) Util.computeCurrentClockSpeed(
                                                                    accClockCurr,
                                                                    ameConfigDataPrev.lastAccClock,
                                                                    bufferUpdateDiff,
                                                                    snapshotCopyInterval);
                    if(_logger.isLoggable( Level.INFO ))
                    {
                        _logger.log( Level.INFO, "Computed Average Effective Clock Speed = " + averageCPUSpeed );
                    }

                    cpuData.setNominalCPU( emrServer.getNominalCPUSpeed() );
                        cpuData.setAverageCPU( averageCPUSpeed );
                }
            } 
            else 
            {
                    if(_logger.isLoggable( Level.FINEST ))
                    {
                        _logger.log(Level.FINEST, name + ": Returning a status of AmeStatus.AME_FIRST_POLL for moid = " + moid);
                    }
                    
                    _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_FIRST_POLL);

                // Reached when either clock value is invalid, including a zero reading or an
                // incomplete inventory. lastAccClock has already been stored, so the next poll can
                // compute.
                return CommProviderAme.AmeStatus.AME_FIRST_POLL;
            }

            /* return sampled data */
            if (cpuData.getProperties().size() > 0) {
               allCurrentData.addData(cpuData);
            }
        }
        else
        {
            if(_logger.isLoggable( Level.WARNING ))
            {
            _logger.log( Level.WARNING, name + ": No data list was specified for processing." );
            }
            _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.FAILED);

            return CommProviderAme.AmeStatus.FAILED;
        }

        _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.SUCCESS);

        return CommProviderAme.AmeStatus.SUCCESS;
    }
      

    /**
     * Polls a rack through one server's firmware. Input power and temperatures go to the rack's
     * collections, and every event carries the rack moid, with the name shown as rack(server). No
     * energy or clock accumulator is read on this path.
     */
    @Override
    public CommProviderAme.AmeStatus processRackAmeData(CommProviderAme commAme, Server emrServer, 
                                        Rack emrRack, 
                                        CommProviderAme.AmeHandleInfo ameHandle,                
                                        List<AbstractDataCollection> allData,  
                                        List<EventData> events)
    {
        final String METHOD="processRackAmeData";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);
        
        ACPowerData acPowerData = null;                        // Structure used to store all AC power readings for the rack.
        EnvironmentData environmentData = null;                // Structure used to store all environment data for the rack.
        String serverName = emrServer.getName();
        String rackName = emrRack.getName();
        long rackMoid = emrRack.getMoid();

        // The current collection at index 0 is required; the point-in-time collection at index 1
        // is optional.
        if (allData == null || allData.size() < 1) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, rackName + "("+serverName+")" + 
                    ": No data list was specified for processing.");
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.FAILED);
            return CommProviderAme.AmeStatus.FAILED;
        }

        // Initialize data containers by extracting corresponding structure from data list
        AbstractDataCollection allCurrentData = allData.get(0);
        AbstractDataCollection allPointInTimeData = null;
        if (allData.size() >= 2) {
            allPointInTimeData = allData.get(1);
        }

        acPowerData = new ACPowerData();
        environmentData = new EnvironmentData();
				
        // First take what we got last time (the persisted AmeConfigData byte array)
				AmeConfigData ameConfigDataPrev = new AmeVersion2(this.toByteArray());
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, rackName + "("+serverName+")" + 
                ": get AME data last values " + 
                "ameConfigDataPrev =" + ameConfigDataPrev.toString());
        }
        // Get the snapshot buffer
        byte[] snapshot = commAme.getSnapshotBuffer(ameHandle, this);
        // An empty array is the failure signal, and nothing has been stored at this point.
        if (snapshot.length == 0) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, rackName + "("+serverName+")" + 
                    ": Snapshot buffer could not be retrieved. Power and thermal " +
                    "data will not be measured.");
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.FAILED);
            return CommProviderAme.AmeStatus.FAILED;
        }
        
        //  Determine begin location of snapshot Buffer values
        int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin; 
        
        // Extract all the snapshot values
        int eventStatus = 
            (int) Util.extractValueFromBytes(snapshot, 
                                       AmeRegister.POWER_EVENT.getSize(), 
                                       AmeRegister.POWER_EVENT.getSnapshotOffset(totalHistogramBytes));       
        if (_logger.isLoggable(Level.INFO)) {
            _logger.log(Level.INFO, "Snapshot BMC Power Event = 0x" +
                Integer.toHexString(eventStatus).toUpperCase());
        }
        
        short ehiExhaust = 0;
        boolean ehiExhaustValid = false;
        // The optional temperature fields are read only when the length minus two bytes still
        // covers the field's offset plus size.
        if ((snapshot.length-2) >= AmeRegister.EHI.getSnapshotOffset(totalHistogramBytes) +
            AmeRegister.EHI.getSize()) {
            ehiExhaust = (short) Util.extractValueFromBytes(snapshot, 
                                       AmeRegister.EHI.getSize(), 
                                       AmeRegister.EHI.getSnapshotOffset(totalHistogramBytes));
            ehiExhaustValid = true;
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Snapshot EHI Temperature = " + ehiExhaust);
            }
            // Value 0xFF means not used; report it as -2
            if (ehiExhaust == 255) {
                ehiExhaust = -2;
            }
        }

        short inletTemp = 0;
        boolean inletTempValid = false;
        if ((snapshot.length-2) >= AmeRegister.INLET_TEMPERATURE.getSnapshotOffset(totalHistogramBytes) +
            AmeRegister.INLET_TEMPERATURE.getSize()) {
            inletTemp = (short) Util.extractValueFromBytes(snapshot, 
                                       AmeRegister.INLET_TEMPERATURE.getSize(), 
                                       AmeRegister.INLET_TEMPERATURE.getSnapshotOffset(totalHistogramBytes));
            inletTempValid = true;
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Snapshot Inlet Temperature = " + inletTemp);
            }
            // Value 0xFF means not used; report it as -2
            if (inletTemp == 255) {
                inletTemp = -2;
            }
        }
            
        // Input power history for the rack; a null or empty result skips processInputBuffer.
        long[] inputBuffer = getInputBuffer(snapshot, ameConfigDataPrev);
        boolean inputBufferValid = inputBuffer != null && inputBuffer.length > 0;
       
        boolean bmcResetDetected = false; 
        // The current copy takes this object's own validity flags instead of fresh readings,
        // because the rack path reads no energy or clock accumulators.
        AmeConfigData ameConfigDataCurr = new AmeVersion2();
				
        // Carry the buffer update tag and accumulator state over to the current data
        ameConfigDataCurr.lastBufferUpdateTag = this.lastBufferUpdateTag;
        ameConfigDataCurr.lastAccTimeMin = this.lastAccTimeMin;
        ameConfigDataCurr.lastAccTimeMax = this.lastAccTimeMax;
        ameConfigDataCurr.lastAccClockValid = this.lastAccClockValid;
        ameConfigDataCurr.lastAccEnergyValid = this.lastAccEnergyValid;
        
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, rackName + "("+serverName+")" + 
                ": ameConfigDataCurr = " + ameConfigDataCurr.toString());
        }
        
        // Determine if BMC has rebooted, and report event if yes.
        bmcResetDetected = detectFirmwareReset(ameConfigDataPrev, ameConfigDataCurr, 
    			emrServer.getLabelPowerIn(), emrServer.getNominalCPUSpeed(), 
          rackName+"("+serverName+")");
        // On a reset, only lastConfigDataValid and the rack event change before returning
        // AME_BMC_RESET.
        if (bmcResetDetected) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, rackName + "("+serverName+")" + 
                    ": BMC reset detected.");
            }
            EventData event;
            event = EventDataDefaults.getEventData("EVENT_BMC_RESET_DETECTED", rackMoid);
            event.setMoid(rackMoid);
            event.setTextSubstitutionVariables(new String[] { rackName+"("+serverName+")" });
            events.add(event);
            this.lastConfigDataValid = false;
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.AME_BMC_RESET);
            return CommProviderAme.AmeStatus.AME_BMC_RESET;
        }
        
        // Determine if Server Power Inventory is complete.
        if ((eventStatus & 0x800) == 0) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, rackName + "("+serverName+")" + 
                    ": Server Power Inventory is not yet complete.");
            }
            // Transition-only events, keyed by the rack moid: a repeat of the same inventory state
            // raises nothing.
            if (lastSPIComplete) {                                    
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, rackName + "("+serverName+")" + 
                        ": Inventory was just detected to not be complete.");
                }
                EventData event;
                event = EventDataDefaults.getEventData("EVENT_SERVER_INVENTORY_NOT_COMPLETE", rackMoid);
                event.setMoid(rackMoid);
                event.setTextSubstitutionVariables(new String[] { rackName+"("+serverName+")" });
                events.add(event);
            }
            lastSPIComplete = false;
        } else {
        	  if (!lastSPIComplete) {
                    if (_logger.isLoggable(Level.INFO)) {
                        _logger.log(Level.INFO, rackName + "("+serverName+")" + 
                            ": Server Power Inventory was just detected to be complete.");
                    }
                    EventData event;
                    event = EventDataDefaults.getEventData("EVENT_SERVER_INVENTORY_COMPLETE",rackMoid);
                    event.setMoid(rackMoid);
                    event.setTextSubstitutionVariables(new String[] { rackName+"("+serverName+")" });
                    events.add(event);
            }
            lastSPIComplete = true;
        }

        // Server power down registers changed: refresh standby power and IPL time
        if ((eventStatus & 0x4000) != 0) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "A change has occurred in the Server Power Down Registers");
            }
            // Bit 14 refreshes the rack's standby power and IPL time from the power cycle
            // registers, using the rack's capabilities but the server's cap conversion factor.
            // Only one standby field gets the value; the other is set to -1.
            ServerCapabilities capabilities = emrRack.getResourceCapabilities();
            int[] powerCycleInfo = commAme.getPowerCycleInfo(ameHandle, capabilities, 
                this, emrServer.getPowerCapSettings().getPowerCapConversionFactor());
            boolean standbyPowerIsOutputPower = (powerCycleInfo[1] != 0); 
            if (standbyPowerIsOutputPower) {
                emrRack.setOutputStandbyPower(powerCycleInfo[0]);
                emrRack.setInputStandbyPower(-1);
            } else {
                emrRack.setInputStandbyPower(powerCycleInfo[0]);
                emrRack.setOutputStandbyPower(-1);
            }
            emrRack.setIPLTime(powerCycleInfo[2]);
        }
            
        // Number of buffer updates since the previous poll (16-bit counter)
        int bufferUpdateDiff = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0x0000FFFF;
        
        // Only check when the previous buffer update tag is valid
        if ((lastSnapshotPolling > 0) && ameConfigDataPrev.lastBufferUpdateTagValid &&
            (bufferUpdateDiff > lastSnapshotPolling)) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, rackName + "("+serverName+")" + 
                    ": Application polling interval detected to be greater than Snapshot " +
                    "Buffer Polling Interval. Re-reading BMC state ...");
            }
            // Events may have been missed: flip the event bits so that parsing re-reads the BMC state
            eventStatus = (eventStatus ^ 0x3031) & 0x3831;
            // Unlike the other paths, eventStatus itself is replaced by the synthetic value; it is
            // not read again after this call.
            parseEventRegister(eventStatus, commAme, ameHandle, emrServer, events);
        }

        boolean isPowerMeteringCapable = false;
        boolean isPowerCappingCapable = false;
        isPowerMeteringCapable = 
            emrServer.getResourceCapabilities().
                isPowerMeteringCapable();
        isPowerCappingCapable =
            emrServer.getResourceCapabilities().
                canUserViewPowerCap();
        // Capability checks use the server's capabilities, not the rack's.
        if (!isPowerMeteringCapable && !isPowerCappingCapable) {
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.AME_NO_POWER_METER);
            return CommProviderAme.AmeStatus.AME_NO_POWER_METER;
        } 
        
        if ((lastHwError & 0x01) != 0) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, rackName + "("+serverName+")" + 
                    ": A non-trivial, persistent hardware error has been detected.");
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.AME_HW_ERROR);            
            return CommProviderAme.AmeStatus.AME_HW_ERROR;
        } 
        
        // Return status - first poll
        if (!ameConfigDataPrev.lastConfigDataValid || emrRack.getTimeLastPolled() == -1) {
            // The rack path decides the first poll from the config validity and the rack's last
            // poll time, not from accumulator flags, so a rack whose last poll time is -1 produces
            // no data.
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, rackName + "("+serverName+")" + 
                    ": Returning a status of AmeStatus.AME_FIRST_POLL for moid = " +
                    rackMoid);
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
                CommProviderAme.AmeStatus.AME_FIRST_POLL);
            return CommProviderAme.AmeStatus.AME_FIRST_POLL;
        }
          
        // If input air temperature is available
        if (inletTempValid) {
            // Update the input air temperature
            environmentData.setAmbientTemp(inletTemp);
        } 
          
        // If exhaust air temperature is available
        if (ehiExhaustValid) {
            // Update the output air temperature
            environmentData.setExhaustTemp(ehiExhaust);
        } 

        // If the input buffer was read, process its power data
        if (inputBufferValid) {
            // processInputBuffer gets the rack, so the rack's polling interval, last poll time and
            // moid shape the extra collections.
            processInputBuffer(emrRack, allData, acPowerData, inputBuffer);
        }
          
        // Add the power data if any value was set
        if (acPowerData.getProperties().size() > 0) {
            // The AC data is attached only when processInputBuffer set at least one property.
            allCurrentData.addData(acPowerData);  
        }
          
        // If this data is not empty, add it to the list of data collections
        if (environmentData.getProperties().size() > 0 && allPointInTimeData != null) {
            allPointInTimeData.addData(environmentData);
        }
          
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD,
            CommProviderAme.AmeStatus.SUCCESS);
        return CommProviderAme.AmeStatus.SUCCESS;
    }
    
	
    /**
     * Retrieves power data for an expansion.
     * &nbsp;<p>
     * This method contains everything that is needed to obtain data; the
     * caller will not have to call any CommProviderAme methods.
     * &nbsp;<p>
     *
     * @param commAme The current CommProviderAme object.
     * @param expansion The current Expansion object.
     * @param allData List with the current data at index 0 and the point in time data at index 1
     *
     * @return true if the expansion data was processed; false otherwise
     */
    private boolean processExpansion(CommProviderAme commAme, 
				     Expansion expansion,
				     List<AbstractDataCollection> allData) {
        final String METHOD="processExpansions";
        
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, expansion);

        // Obtain the AME handle from the AME, if necessary
        if (expansion.getAMEHandle() == -1) {
            // A handle of -1 means none is known yet. The first secondary handle is taken and
            // stored on the expansion, so later polls skip this lookup.
            CommProviderAme.AmeHandleInfo[] expAme = getSecondaryAmeHandles(commAme);
            if (expAme.length <= 0) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Firmware did not return any expansions.");
                }
                _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, false);
                return false;
            } else {
                expansion.setAMEHandle(expAme[0].getHandle());
            }
            if (expAme.length > 1 && _logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "There is more than one expansion!  This shouldn't happen at this time.");
            }
        }
        
        // If an expansion is returned, it has to be power metering capable
        expansion.getResourceCapabilities().setPowerMeteringCapable(true);
       
        // We have an AME Handle at this point, so create an AmeHandleInfo.
        // Expansions always use device type 2.
        CommProviderAme.AmeHandleInfo ameHandle = new CommProviderAme.AmeHandleInfo(expansion.getAMEHandle(), 
                                                    (short) 2, 
                                                    (short) -1);

        // Get the raw config data buffer, if it exists.
        byte[] rawConfigData = expansion.getAmeConfigData();
        // The expansion keeps its own serialized config between polls, separate from this object's
        // state.
        AmeVersion2 prevExpansionConfig = null;
        
        // If the raw config data buffer exists, we can create an AmeConfigData
        // object from it to find out the config values. 
        if (rawConfigData != null && rawConfigData.length > 0) {
            // Stored bytes from the last poll supply the previous tag, energy, histogram sizes and
            // copy interval. When none are stored, a new instance is filled from the element
            // configuration instead.
            prevExpansionConfig = new AmeVersion2(rawConfigData);            
        } 
        // Otherwise, if the raw config data buffer is empty, we should fill
        // it with an AmeVersion2 object.
        else {
            prevExpansionConfig = new AmeVersion2();
            commAme.getElementsConfig(ameHandle, prevExpansionConfig);
        }
        // Working copy of the configuration, updated by the snapshot read
        AmeVersion2 expansionConfig = new AmeVersion2(prevExpansionConfig.toByteArray());
        // prevExpansionConfig stays unchanged for the deltas, while the copy expansionConfig is
        // handed to the snapshot read and saved back afterwards.
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "\nExpansion Handle = " + Long.toHexString(expansion.getAMEHandle()) +
                "\nExpansion Config = " + prevExpansionConfig);
        }
        // The label power is read once, with a supply mask of 0, and kept on the expansion for
        // later polls.
        if (expansion.getLabelPowerIn() == -1) {
            int labelPower = commAme.getLabelPower(ameHandle, (short)0);
            expansion.setLabelPowerIn(labelPower);
        }
        int totalHistogramBytes = (prevExpansionConfig.histogramNumBins + 2) * prevExpansionConfig.histogramBytesPerBin;
        // Saved from the previous config before the snapshot read, so the difference below
        // compares two polls.
        int oldBufferUpdateTag = prevExpansionConfig.lastBufferUpdateTag;
        boolean oldBufferUpdateTagValid = prevExpansionConfig.lastBufferUpdateTagValid;
        // Get the snapshot buffer
        byte[] snapshot = commAme.getSnapshotBuffer(ameHandle, expansionConfig);
        // A failed read returns false without saving, so the stored config from the previous poll
        // stays the baseline.
        if (snapshot.length == 0) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Snapshot buffer could not be retrieved for the expansion.");
            }
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, false);
            return false;
        }
       
        // Extract all the snapshot values

        long accEnergyCurr = -1;
        boolean accEnergyCurrValid = false;
        if ((snapshot.length-2) >= AmeRegister.EAR_AC.getSnapshotOffset(totalHistogramBytes) +
            AmeRegister.EAR_AC.getSize()) {
            accEnergyCurr = Util.extractValueFromBytes(snapshot, AmeRegister.EAR_AC.getSize(), AmeRegister.EAR_AC.getSnapshotOffset(totalHistogramBytes));
            accEnergyCurrValid = true;
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Expansion Snapshot EAR AC = 0x" + Long.toHexString(accEnergyCurr).toUpperCase());  
            }
        }
        short ehiExhaust = 0;
        boolean ehiExhaustValid = false;
        if ((snapshot.length-2) >= AmeRegister.EHI.getSnapshotOffset(totalHistogramBytes) +
            AmeRegister.EHI.getSize()) {
            ehiExhaust = (short) Util.extractValueFromBytes(snapshot, AmeRegister.EHI.getSize(), AmeRegister.EHI.getSnapshotOffset(totalHistogramBytes));
            ehiExhaustValid = true;
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Snapshot EHI Temperature = " + ehiExhaust);
            }
            // Value 0xFF means not used; report it as -2
            if (ehiExhaust == 255) {
                ehiExhaust = -2;
  	    }
        }

        // The energy reading is stored in the copy whether or not an average can be computed, so
        // it becomes the baseline for the next poll.
        expansionConfig.lastAccEnergy = accEnergyCurr;
        expansionConfig.lastAccEnergyValid = accEnergyCurrValid;

        // Without a valid previous tag the config is saved and false is returned, so the next poll
        // has a baseline to compare against.
        if (!oldBufferUpdateTagValid) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "First poll for expansion");
            }
            expansion.setAmeConfigData(expansionConfig.toByteArray());
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, false);
            return false;
        }
            
        // Number of buffer updates since the previous poll (16-bit counter)
        int bufferUpdateDiff = (expansionConfig.lastBufferUpdateTag - oldBufferUpdateTag) & 0x0000FFFF;
            
        // If buffer update difference is too large, ignore the readings and wait for the next ones.
        if (bufferUpdateDiff > 1000) {
            // More than 1000 updates since the last poll discards this poll's averages but still
            // saves the readings as the new baseline. For example, previous tag 100 and current
            // tag 1200 give a difference of 1100, so the poll is skipped.
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Expansion Buffer Update Tag Difference was > 1000");
            }
            expansion.setAmeConfigData(expansionConfig.toByteArray());
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, false);
            return false;
        }
          
        // Index 1 is read without a size check; the caller in processAmeData builds a two-element
        // list.
        AbstractDataCollection allCurrentData = allData.get(0);
        AbstractDataCollection allPointInTimeData = allData.get(1);
        ACPowerData acPowerData = new ACPowerData();
        EnvironmentData environmentData = new EnvironmentData();

        // The copy interval comes from the previous config, so the average uses the timing that
        // was in force when the earlier reading was taken.
        if (accEnergyCurrValid && prevExpansionConfig.lastAccEnergyValid) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Expansion bufferUpdateDiff=" + bufferUpdateDiff +
                  "\nExpansion snapshotCopyInterval=" + prevExpansionConfig.snapshotCopyInterval +
                  "\nExpansion lastAccEnergy=" + prevExpansionConfig.lastAccEnergy +
                  "\nExpansion currAccEnergy=" + accEnergyCurr);
                  }
    	    // Compute AC Power based on the Active Energy Acc. Delta.
            float powerCur = Util.computeCurrentPower(accEnergyCurr,
                                                 prevExpansionConfig.lastAccEnergy, 
                                                 bufferUpdateDiff, 
                                                 prevExpansionConfig.snapshotCopyInterval);
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Expansion Computed AC Power = " + powerCur);
            }
            acPowerData.setAvgPower(powerCur);
        }
   
        // Only report a positive exhaust temperature
        if (ehiExhaustValid && 0 < ehiExhaust) {
            // Update the output air temperature
            environmentData.setExhaustTemp(ehiExhaust);
        }

        // Add the power data if any value was set
        if (!acPowerData.getProperties().isEmpty()) {
            allCurrentData.addData(acPowerData);
        }
          
        // If this data is not empty its valid
        if (!environmentData.getProperties().isEmpty()) {
            allPointInTimeData.addData(environmentData);
        }
          
        // Saved on success as well, so the next poll's delta starts from this reading.
        expansion.setAmeConfigData(expansionConfig.toByteArray());
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, true);
        return true;
    }
    /**
     * Turns the per-supply input power history into AC power rows. The buffer holds
     * inputBufferNumPSSupported equal blocks, one per supply, with three longs per entry; the
     * second and third long are used as the average and the maximum. Entries are grouped into
     * chunks of twice the polling interval. The first chunk fills inputPowerData for the current
     * interval, and each later chunk becomes a new collection one polling interval earlier,
     * appended to allData.
     */
    private void processInputBuffer(EnergyManagedResource emr,
                                              List<AbstractDataCollection> allData,
                                              PowerData inputPowerData,
                                              long[] inputBuffer)
    {
        final String METHOD = "processInputBuffer";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);
        
        if (inputBuffer == null || inputBuffer.length == 0)
        {
            if (_logger.isLoggable(Level.INFO))
                _logger.log(Level.INFO,emr.getName() + ": No Input Power Data." );
            _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);
            return;
        }
        
        // For example, 2 supplies and a 36-long buffer give psBufferSize 18 longs and
        // numEntriesPerPS 18 / 3 = 6 entries per supply.
        int psBufferSize = inputBuffer.length / inputBufferNumPSSupported;
        int numEntriesPerPS = psBufferSize/3;
        
        int pollsUnread = inputBuffer.length;
        int pollingInterval = emr.getPollingInterval();         //in minutes
        int timeLastPolled = emr.getTimeLastPolled();           //in seconds
        // Chunk length in entries is twice the polling interval in minutes; a 1 minute interval
        // gives chunks of 2 entries.
        int pollsToUse = pollingInterval * 2;
        
        int pollIntervalSec = pollingInterval * 60;         //convert to seconds
        
        AbstractDataCollection allCurrentData = allData.get(0);
        
        // The stop time of the current interval; it moves back one polling interval per chunk.
        int pollStop =  allCurrentData.getTimeStop();           //in seconds, do *1000 for .toString
        
        // Treat an unset time of last poll as 0
        if ( -1 == timeLastPolled )
            timeLastPolled = 0;
        
        if ( _logger.isLoggable(Level.INFO) )
            _logger.log(Level.INFO, emr.getName() + ": " + 
                              " pollsUnread=" + pollsUnread +
                              " pollsToUse=" + pollsToUse +
                              " pollStop=" + new Date(pollStop*1000L).toString() +
                              " timeLastPolled=" + new Date(timeLastPolled*1000L).toString() + 
                              " diff=" + (pollStop - timeLastPolled) + " seconds" );
        
        if ( _logger.isLoggable(Level.INFO) )
            _logger.log(Level.INFO, emr.getName() + ": " +
                              " numEntriesPerPS=" + numEntriesPerPS);
        
        // Process the interval data in chunks of pollsToUse entries, so each data point recorded
        // is an average over one chunk
        for (int i = 0; i < numEntriesPerPS; i += pollsToUse) 
        {
            
            // When fewer than two full chunks remain, this chunk absorbs the rest. With 6 entries
            // and pollsToUse 2: i=0 uses entries 0-1; at i=2, 2 + 4 >= 6, so the chunk takes 4
            // entries (2-5); then i becomes 6 and the loop ends.
            if( i + 2*pollsToUse >= numEntriesPerPS )
                pollsToUse = numEntriesPerPS - i;
            
            int avgPower = 0;
            int maxPower = 0;
            int pollsUsed = 0;
            
            // The averages and maxima of all supplies are added together, so a row holds the total
            // for the resource.
            for (int j = 0;j < inputBufferNumPSSupported; j++) 
            {
                
                int psAvgPower = 0;
                int psMaxPower = 0;
                
                for (int k = 0; k < pollsToUse; k++) 
                {
                    // The input buffer holds one block per PS, with three values per entry
                    long avg = inputBuffer[1 + 3*i + psBufferSize*j +k*3];
                    // Entry i+k of supply j starts at psBufferSize*j + 3*(i+k). With psBufferSize
                    // 18, supply 1 entry 3 reads its average at 18 + 9 + 1 = 28 and its maximum at
                    // 29.
                    long max = inputBuffer[2 + 3*i + psBufferSize*j +k*3];
                    
                    // In the newest chunk a sample counts only when the supply's bit in
                    // lastPSActive is set and both values are non-zero. Older chunks accept any
                    // sample in which either value is non-zero.
                    if (  i == 0 )
                    {
                        // in this case dont just check for null but whether PS is active
                        // for the minute data.
                        int psActive = (lastPSActive >> j) & 0x1;
                        if ((psActive != 0) && (avg != 0) && (max !=0))
                        {
                            pollsUsed++;
                            psAvgPower += avg;
                            psMaxPower += max;
                        }
                    }
                    else if( avg !=0 || max != 0)
                    {
                        pollsUsed++;
                        psAvgPower += avg;
                        psMaxPower += max;
                    }
                }
                
                // Each supply's sum is divided by pollsToUse, not by the number of samples
                // counted, so a skipped sample counts as zero. For example, samples of 100 and 0
                // give 100 / 2 = 50 for that supply, in integer arithmetic.
                avgPower += psAvgPower / pollsToUse;
                maxPower += psMaxPower / pollsToUse;
                
            }
            
            // if no data just calculated was read, dont create new rows.
            if( pollsUsed == 0 )
            {
                // A chunk with no counted sample is marked -1 and skipped, but pollStop still
                // moves back one interval, so the following chunks keep their times.
                maxPower = -1;
                avgPower = -1;
            }
            
            if (avgPower != -1 && maxPower != -1)
            {
                if ( _logger.isLoggable(Level.INFO) )
                    _logger.log(Level.INFO, emr.getName() + ": "  + "power " +
                                      " pollStart=" + new Date((pollStop-pollIntervalSec)*1000L).toString() +
                                      " pollStop=" + new Date(pollStop*1000L).toString() );
                
                // The first chunk goes into the current collection
                if ( i == 0 )
                {
                    inputPowerData.setAvgPower(avgPower);
                    inputPowerData.setMaxPower(maxPower);
                    
                    // If the for loop will only run through the first time, don't update the
                    // current time stamp
                    if( i + pollsToUse < numEntriesPerPS )
                    {
                        // With more chunks to come, the current collection is narrowed to the last
                        // polling interval so the older rows do not overlap it.
                        allCurrentData.setTimeStart(pollStop - pollIntervalSec);
                    }
                }
                else
                {
                    ACPowerData pwrRow = new ACPowerData();
                    pwrRow.setAvgPower(avgPower);
                    pwrRow.setMaxPower(maxPower);
                    
                    // Create new Data Collection entries
                    AbstractDataCollection newPollData = new AbstractDataCollection();
                    newPollData.setMoid(emr.getMoid());

                    // The last chunk starts at the time of the last poll, if one is known
                    if( ( timeLastPolled != 0 ) &&
                        ( i + pollsToUse >= numEntriesPerPS ) )
                    {
                        // The oldest chunk is stamped to start at the previous poll time, when
                        // that time is known, so the rows reach back exactly to the last poll.
                        newPollData.setTimeStart(timeLastPolled);
                    }
                    else
                    { // For rows where we can get an entire pollingInterval of data
                        newPollData.setTimeStart(pollStop - pollIntervalSec);
                    }

                    // Each extra row ends where the previous chunk's interval began, one polling
                    // interval earlier.
                    newPollData.setTimeStop(pollStop);
                    newPollData.addData(pwrRow);
                    allData.add(newPollData);
                }
            }
            else if ( _logger.isLoggable(Level.FINE)  ) 
            {
                _logger.log(Level.FINE, emr.getName() + ": skipping power"+
                                  " a=" + avgPower + " m=" + maxPower);
           }
            
            // Update the timeStop so each additional collection will
            // reflect a different polling interval
            pollStop = pollStop - pollIntervalSec;
        }  // End for
        
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);

    }
 //processInputBuffer
    
    
    private void parseStatusRegisters(int powerStatus, int eventStatus, CommProviderAme commAme, CommProviderAme.AmeHandleInfo ameHandle,
                                      Server emrServer, List<EventData> events)
    {
        // Compares this poll's power status with the state from the previous poll. It hands event
        // bits to parseEventRegister, raises throttle events, decodes the power management level
        // into cap and saver settings, and raises events for each setting that changed. It ends by
        // storing the new encoded settings in lastServerPowerSettings, the baseline for the next
        // call.
        final String METHOD = "parseStatusRegisters";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);
        
        String name = emrServer.getName();
        long moid = emrServer.getMoid();
        
        // PowerStatus fields used here:
        //  Bit 0: BMC event received
        //  Bits 3:1: power management level
        //  Bits 5:4: throttle code
        //  Bit 6: merged into bit 3 of the power register
        
        // Bit 0 of PowerStatus or any of the watched EventStatus bits flags a power event
        if ((powerStatus & 0x01) != 0 || (eventStatus & 0x37FF) != 0)
        {
            // The mask 0x37FF covers bits 0-10, 12 and 13. It leaves out bit 11, which is set
            // whenever the inventory is complete, and bit 14, so neither of them alone triggers
            // event parsing.
            if ( _logger.isLoggable(Level.FINE) ) 
                _logger.log(Level.FINE,"A change was detected in the BMC Power Event register.");
            
            parseEventRegister(eventStatus,commAme,ameHandle,emrServer,events);
        }

        if ((powerStatus & 0x30) != 0)                             // throttle code bits
        {
            if ( _logger.isLoggable(Level.FINE) ) 
                _logger.log(Level.FINE,"An OnDemand Throttle occurred.");
            
            // Bits 4 and 5 hold the throttle code; powerStatus 0x20 gives (0x20 >> 4) & 3 = 2, the
            // only code that raises an event.
            int throttleCode = ((powerStatus >> 4) & 0x03);

            if ( throttleCode == 2 ) 
            {
                EventData event = EventDataDefaults.getEventData("EVENT_SERVER_THROTTLED_OTHER", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] {name});
                events.add(event);
            }
        }

        // For example, powerStatus 0x4A gives level (0x4A >> 1) & 7 = 5. Bit 6 moves down to bit 3
        // through (0x4A >> 3) & 8 = 8, so the register value is 13.
        short newPowerLevelEncode = (short)((powerStatus >> 1) & 0x07);
        short newPowerRegister = (short)(newPowerLevelEncode | ((powerStatus >> 3) & 0x08)); 
            
        // These fresh objects are filled only from the register value; the server's own settings
        // are not touched until the changes below are copied in.
        PowerCapSettings newPowerCapSettings = new PowerCapSettings( emrServer.getMoid() );
        PowerSaverSettings newPowerSaverSettings = new PowerSaverSettings( emrServer.getMoid() );

        if ( _logger.isLoggable(Level.FINEST) )
        {
            _logger.log(Level.FINEST, "Just before call to Util.convertPwrRegToSettings " +
                        "newPowerRegister = " + newPowerRegister + " newPowerCapSettings = " + 
                        newPowerCapSettings + " newPowerSaverSettings = " + newPowerSaverSettings );
        }
        
        Util.convertPwrRegToSettings( newPowerRegister,
                                      newPowerCapSettings,
                                      newPowerSaverSettings );
        
        PowerCapSettings oldPowerCapSettings = null;
        PowerSaverSettings oldPowerSaverSettings = null;
        
        // -1 means no register value has been stored yet. The server's current settings then serve
        // as the old state, so events are raised only where the register disagrees with them.
        if( lastServerPowerSettings != -1 )
        { // rebuild the previous settings from the last power register value
          oldPowerCapSettings = new PowerCapSettings(moid);
          oldPowerSaverSettings = new PowerSaverSettings(moid);
          Util.convertPwrRegToSettings( lastServerPowerSettings,
                                        oldPowerCapSettings,
                                        oldPowerSaverSettings ); 
        }
        else
        { // no earlier register value, use the settings held by the server
            oldPowerCapSettings = emrServer.getPowerCapSettings();
            oldPowerSaverSettings = emrServer.getPowerSaverSettings();
        }
        
        if ( _logger.isLoggable(Level.INFO) ) 
        {
            _logger.log(Level.INFO, "Old Power Cap Settings   = " + oldPowerCapSettings);
            _logger.log(Level.INFO, "Old Power Saver Settings = " + oldPowerSaverSettings);
            _logger.log(Level.INFO, "New Power Cap Settings   = " + newPowerCapSettings);
            _logger.log(Level.INFO, "New Power Saver Settings = " + newPowerSaverSettings);
        }
        
        // If the settings changed, update the server and raise events
        if ( !areSettingsEqual(oldPowerCapSettings, newPowerCapSettings, 
                               oldPowerSaverSettings, newPowerSaverSettings) )
        {
            // Only levels 0 to 5 of the three-bit field change the cap state. Levels 6 and 7 are
            // only logged, but the saver events below still run.
            if (newPowerLevelEncode >= 0 && newPowerLevelEncode <= 5) 
            {
                // Only power management levels 0 to 5 are handled here.
                if ( oldPowerCapSettings.isEnabled() && ! newPowerCapSettings.isEnabled() )
                {
                    // Set the state and alert the user if we go from on to off
                    if ( _logger.isLoggable(Level.INFO) )
                        _logger.log(Level.INFO, "Power capping disabled.");
                    
                    EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_REMOVED", moid);
                    event.setMoid(moid);
                    event.setTextSubstitutionVariables(new String[] {name});
                    events.add(event);
                    
                    PowerCapSettings powerCapInfo = null;
                    powerCapInfo = emrServer.getPowerCapSettings();
                    powerCapInfo.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
                }

                // Going from off to on refreshes the cap, hotplug maximum and auxiliary maximum
                // from the firmware. Each register counts tenths of a watt: the cap is rounded up
                // and the others down, so 1234 gives a cap of 124 and a hotplug maximum of 123.
                if ( ! oldPowerCapSettings.isEnabled() && newPowerCapSettings.isEnabled() )
                {
                    // Set the state and alert the user if we go from off to on
                    if ( _logger.isLoggable(Level.INFO) ) 
                        _logger.log(Level.INFO, "Power capping enabled.");
                    
                    EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_ADDED", moid);
                    event.setMoid(moid);
                    event.setTextSubstitutionVariables(new String[] {name});
                    events.add(event);
                    
                    PowerCapSettings powerCapInfo = null;
                    powerCapInfo = emrServer.getPowerCapSettings();
                    
                    // get the new pCap level from the device and update the emr server.
                    CommProviderAme.AmeRegisterValue returnRegister = 
                        commAme.getRegisterValue(ameHandle, AmeRegister.PCAP);
                    if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) 
                    {
                        powerCapInfo.setPCap( (int) Math.ceil( returnRegister.getValue() / 10.0) );
                        if ( _logger.isLoggable(Level.INFO) )
                            _logger.log(Level.INFO, "Pcap Register = " + 
                                              powerCapInfo.getPCap());
                        // lastPcap is updated so that the cap change check in parseEventRegister
                        // compares against this value and does not raise a second event.
                        lastPcap = (short)powerCapInfo.getPCap();
                    } 
                    else 
                    {
                        if ( _logger.isLoggable(Level.WARNING) ) 
                            _logger.log(Level.WARNING,"Couldn't get power cap level for " + name);
                    }

                    // get the new max hotplug pCap level from the device and update the emr server.
                    returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP_MAX_HOTPLUG);
                    if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) 
                    {
                        powerCapInfo.setPCapMaxHotPlug( (int) Math.floor( returnRegister.getValue() / 10.0 ) );
                        if ( _logger.isLoggable(Level.INFO) )
                            _logger.log(Level.INFO, "Pcap Max Hotplug Register = " + 
                                              powerCapInfo.getPCapMaxHotPlug());
                    } 
                    else 
                    {
                        if ( _logger.isLoggable(Level.INFO) ) 
                            _logger.log(Level.INFO,"Couldn't get maximum hotplug power cap level for " + name);
                    }

                    // get the max auxiliary power from the device and update the emr server.
                    returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PAUX_MAX);
                    if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) 
                    {
                        int auxiliaryPower = (int) Math.floor( returnRegister.getValue() / 10.0 );
                        emrServer.setAuxiliaryPower(auxiliaryPower);
                        if ( _logger.isLoggable(Level.INFO) )
                            _logger.log(Level.INFO, "Paux Max Register = " + auxiliaryPower);
                    } 
                    else 
                    {
                        if ( _logger.isLoggable(Level.INFO) ) 
                            _logger.log(Level.INFO,"Couldn't get maximum auxiliary power level for " + name);
                    }
                }
                    
                // Update the emr structure now that earlier conditions are checked
                emrServer.getPowerCapSettings().setPCapState(newPowerCapSettings.getPCapState());
            } 
            else // if (newPowerLevelEncode >= 0 && newPowerLevelEncode <= 5) 
            {
                if ( _logger.isLoggable(Level.WARNING) ) 
                    _logger.log(Level.WARNING,"New power management level for " + name + " moid " + moid + " is not supported.");
            } // if (newPowerLevelEncode >= 0 && newPowerLevelEncode <= 5) 
            
            // Raise events on static power saver transitions.
            if ( ! oldPowerSaverSettings.isStaticPowerSaverEnabled() && newPowerSaverSettings.isStaticPowerSaverEnabled() )
            {
                if ( _logger.isLoggable(Level.INFO) )
                    _logger.log(Level.INFO, "Static power saver enabled.");
                
                EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_ON", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] {name});
                events.add(event);
            }

            if ( oldPowerSaverSettings.isStaticPowerSaverEnabled() && ! newPowerSaverSettings.isStaticPowerSaverEnabled() )
            {
                if ( _logger.isLoggable(Level.INFO) )
                    _logger.log(Level.INFO, "Static power saver disabled.");
                
                EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_OFF", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] {name});
                events.add(event);
            }

            // similar code as with static power saver setting for dynamic power saver enabled flag
            if ( ! oldPowerSaverSettings.isDynamicPowerSaverEnabled() && newPowerSaverSettings.isDynamicPowerSaverEnabled() )
            {
                if ( _logger.isLoggable(Level.INFO) )
                    _logger.log(Level.INFO, "Dynamic power saver enabled.");
                
                EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] {name});
                events.add(event);
                    
                // get the dpo performance / power settings from the device and update the emr server.
                CommProviderAme.AmeRegisterValue returnRegister = 
                    commAme.getRegisterValue(ameHandle, AmeRegister.DPO_SETTINGS);
                    
                if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) 
                {
                    if ( _logger.isLoggable(Level.INFO) )
                        _logger.log(Level.INFO, "Dynamic Power Optimizer Settings Register = " + 
                                          returnRegister.getValue());
                    // Only bit 0 of the optimizer settings register is read, as the performance
                    // boost flag.
                    boolean perfBoostEnabled = ((returnRegister.getShort() & 0x01)  == 0x01);
                    emrServer.getPowerSaverSettings().setPerformanceBoostEnabled(perfBoostEnabled);
                } 
                else 
                {
                    if ( _logger.isLoggable(Level.WARNING) ) 
                        _logger.log(Level.WARNING,"Couldn't get dynamic power optimizer settings for the managed object");
                }
            }                
                
            if ( oldPowerSaverSettings.isDynamicPowerSaverEnabled() && ! newPowerSaverSettings.isDynamicPowerSaverEnabled() )
            {
                if ( _logger.isLoggable(Level.INFO) )
                    _logger.log(Level.INFO, "Dynamic power saver disabled.");
                
                EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[] {name});
                events.add(event);
                    
                // switching dynamic power saver off also switches performance boost off
                emrServer.getPowerSaverSettings().setPerformanceBoostEnabled(false);
            }
                    
            // Update the state of the local static / dynamic power saver flags
            emrServer.getPowerSaverSettings().setStaticPowerSaverEnabled(newPowerSaverSettings.isStaticPowerSaverEnabled());
            // The server's saver flags follow the register on every detected change, and the
            // server is persisted right after.
            emrServer.getPowerSaverSettings().setDynamicPowerSaverEnabled(newPowerSaverSettings.isDynamicPowerSaverEnabled());
                    
            // update the repository 
            PollingQueueElement.setResourceData(emrServer);                                  
        } 

        // Stored even when nothing changed, so each call compares against the previous call's
        // register rather than against the server object.
        lastServerPowerSettings = Util.convertSettingsToPwrReg( newPowerCapSettings,
                                                                newPowerSaverSettings);

        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);
    }
	/**
	 * Walks the event register bit by bit from bit 0 to bit 14, rereading the matching firmware
	 * registers, updating the server and adding events; several bits can act in one call. Changes
	 * to capabilities, cap settings, saver settings or power cycle data set emrModified, and the
	 * server is persisted once at the end rather than once per bit.
	 */
	private void parseEventRegister(int eventStatus, CommProviderAme commAme, CommProviderAme.AmeHandleInfo ameHandle, Server emrServer, List<EventData> events)
	{
		final String METHOD = "parseEventRegister";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", "parseEventRegister");

		if(_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "eventStatus = " + eventStatus);
		}

		boolean emrModified = false;
		
		String name = emrServer.getName();
		long moid = emrServer.getMoid();
		
		/* Check for BMC Power Hardware Error - Bit 0 */
		if ((eventStatus & 0x0001) != 0)
		{
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "A change was detected in the BMC Power Hardware Error register.");

			// -1 marks a failed read; lastHwError then stays unchanged and no error events are
			// raised.
			int errorStatus = -1; // Initialize to an invalid error status
			CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_HARDWARE_ERROR);
			if(returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "BMC Power Hardware Error Register = " + returnRegister.getValue());
				}
				errorStatus = (int)returnRegister.getValue();
			}
			else
			{
				if (_logger.isLoggable(Level.WARNING))
				{
					_logger.log(Level.WARNING, "Could not read BMC Power Hardware Error Register for " + name);
				}
			}
			if(errorStatus != -1)
			{
				// The events compare against the old lastHwError, which is replaced only
				// afterwards.
				parseErrorRegister(ameHandle, emrServer, errorStatus, lastHwError, events);
				lastHwError = (short)errorStatus;
				
				// A set bit 0 clears the accumulator validity flags, so no delta can span the
				// error. processAmeData returns AME_HW_ERROR before it would overwrite them.
				if ((lastHwError & 0x0001) != 0)
				{
					// We must invalidate the AccEnergy if an error is detected
					lastAccEnergyValid = false;
					lastAccEnergyDCValid = false;
					lastHistogramValid = false;
					lastAccClockValid = false;
				}
			}
		}
		
		/* Check for Power Capabilities/Settings changes. Bit 1 */
		if ((eventStatus & 0x0002) != 0)
		{
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "A change in capabilities or settings has occurred (SMS Power Control Policy, Server Power Capabilities, Dynamic Power Optimizer Capabilities, or Dynamic Power Optimizer Settings)");

			// The new capabilities are read into a separate object and copied field by field into
			// the existing one, so the server keeps the same capability object.
			ServerCapabilities oldCapabilities = emrServer.getResourceCapabilities();
			ServerCapabilities newCapabilities = new ServerCapabilities(emrServer.getMoid());

			/* Get and parse the capabilities register */
			CommProviderAme.AmeStatus returnStatus = commAme.getCapabilityInfo(ameHandle, newCapabilities);
			if(returnStatus == CommProviderAme.AmeStatus.SUCCESS)
			{
				if(!areCapabilitiesEqual(oldCapabilities, newCapabilities))
				{
					boolean wasPowerCappingSetCapable = oldCapabilities.isPowerCappingSetCapable();
					boolean wasUserPowerCappingReadOnly = oldCapabilities.isUserPowerCappingReadOnly();
					oldCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
					oldCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
					oldCapabilities.setUserPowerCappingReadOnly(newCapabilities.isUserPowerCappingReadOnly());
					oldCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());
					oldCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
					oldCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
					oldCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
					oldCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
					oldCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());
					
					emrModified = true;
					
					// The old flags were captured before the object was overwritten, so a
					// false-to-true change of either flag refreshes the limits below.
					if((wasPowerCappingSetCapable == false && newCapabilities.isPowerCappingSetCapable() == true)
							|| (wasUserPowerCappingReadOnly == false && newCapabilities.isUserPowerCappingReadOnly() == true))
					{
						// Refresh the power cap limits
						PowerCapSettings powerCapInfo = emrServer.getPowerCapSettings();
						// The three slots are minimum, maximum and soft minimum; -1 in a slot
						// means that limit was not read, and the stored one is kept.
						short[] pCapMinMax = commAme.ameGetPcapMinMax(ameHandle, newCapabilities, powerCapInfo.getPowerCapConversionFactor());
						if (pCapMinMax[0] != -1)
						{
							powerCapInfo.setPCapMin(pCapMinMax[0]);
							emrModified = true;
						}
						if (pCapMinMax[1] != -1)
						{
							powerCapInfo.setPCapMax(pCapMinMax[1]);
							emrModified = true;
						}
						if (pCapMinMax[2] != -1)
						{
							powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
							emrModified = true;
						}
					}
				}
			}
			
			short ameMinorVersion = 0;
			boolean  isDynamicPowerSaverEnabled = false;
			
			// The optimizer settings check runs on every bit 1 event, even after a failed
			// capability read. It requires a firmware minor version at or above the dynamic power
			// save level and the dynamic saver switched on.
			ameMinorVersion = emrServer.getAMEMinorVersion();
			isDynamicPowerSaverEnabled = emrServer.getPowerSaverSettings().isDynamicPowerSaverEnabled();

			/* See if the Dynamic Power Optimizer settings were changed externally, and fire the correct event 
			 * if so. */
			if( (ameMinorVersion >= InterfaceConstants.AmeFirmwareMinorVersion.DYNAMIC_POWER_SAVE.getInt())
				&& (isDynamicPowerSaverEnabled == true))
			{
				CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.DPO_SETTINGS);
				if(returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
				{
					boolean oldPerfBoostEnabled = false;
					
					oldPerfBoostEnabled = emrServer.getPowerSaverSettings().isPerformanceBoostEnabled();

					// Performance boost is bit 0. A change raises an ON or OFF event and is
					// written into the server's saver settings.
					boolean newPerfBoostEnabled = (returnRegister.getShort() & 0x0001) == 1;
					if(oldPerfBoostEnabled != newPerfBoostEnabled)
					{
						if (_logger.isLoggable(Level.FINER))
							_logger.log(Level.FINER, "New Dynamic Power Optimizer Settings Register = " + returnRegister.getValue());

						EventData event = null;
						
						if(newPerfBoostEnabled == true)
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
						emrModified = true;
					}
				}
				else
				{
					if (_logger.isLoggable(Level.FINER))
						_logger.log(Level.FINER, "Couldn't get new dynamic power optimizer settings for the managed object");
				}
			}
		}

		/* Check for Pcap < PcapMin. Bit 2 */
		if ((eventStatus & 0x0004) != 0)
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Pcap was detected to be less than Pcap Min, preventing reboot.");

			EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_LESS_THAN_PCAP_MIN", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
		}

		/* Check for Pcap Warning. Bit 3 */
		if ((eventStatus & 0x0008) != 0)
		{
			// Only logged; no event is raised for this warning.
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "The power was detected to be greater than Pcap by X watts for N seconds.");
		}

		/* Check for Pcap Min/Pcap Max register changed. Bit 4 */
		if ((eventStatus & 0x0010) != 0)
		{
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "A change has occurred in the Pcap Min or Pcap Max registers.");

			boolean isPowerCappingCapable = false;
			isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();
			
			if (isPowerCappingCapable == true)
			{		
				PowerCapSettings powerCapInfo = null;
				powerCapInfo  = emrServer.getPowerCapSettings();				
				short[] pCapMinMax = commAme.ameGetPcapMinMax(ameHandle, emrServer.getResourceCapabilities(), powerCapInfo.getPowerCapConversionFactor());

				// -1 means the limit was not read, and an unchanged value is ignored.
				if ((pCapMinMax[0] != -1) && (pCapMinMax[0] != powerCapInfo.getPCapMin()))
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "New Pcap Min Register = " + pCapMinMax[0]);
					}

					// An event is raised only when an old value is known (above -1); the first
					// value is stored silently. The event carries the old and new watts, plus both
					// converted to BTU per hour.
					if(powerCapInfo.getPCapMin() > -1)
					{
						int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMin());
						int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[0]);

						EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[]{name, Integer.toString(powerCapInfo.getPCapMin()), Short.toString(pCapMinMax[0]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
						events.add(event);
					}
					
					powerCapInfo.setPCapMin(pCapMinMax[0]);
					emrModified = true;
				}
				if ((pCapMinMax[1] != -1) && (pCapMinMax[1] != powerCapInfo.getPCapMax()))
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "New Pcap Max Register = " + pCapMinMax[1]);
					}
					
					if(powerCapInfo.getPCapMax() > -1)
					{
						int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMax());
						int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[1]);

						EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[]{name, Integer.toString(powerCapInfo.getPCapMax()), Short.toString(pCapMinMax[1]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
						events.add(event);
					}
					powerCapInfo.setPCapMax(pCapMinMax[1]);
					emrModified = true;
				}

				if ((pCapMinMax[2] != -1) && (pCapMinMax[2] != powerCapInfo.getPCapSoftMin()))
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "New Pcap Soft Min Register = " + pCapMinMax[2]);
					}
					if(powerCapInfo.getPCapSoftMin() > -1)
					{
						int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapSoftMin());
						int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[2]);

						EventData event = EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[]{name, Integer.toString(powerCapInfo.getPCapSoftMin()), Short.toString(pCapMinMax[2]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
						events.add(event);
					}
					powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
					emrModified = true;
				}
			}
		}

		/* Check for Pcap change. Bit 5 */
		if ((eventStatus & 0x0020) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A change has occurred in the Pcap register.");

			boolean powerCapSettingsisEnabled = false;
			boolean isPowerCappingCapable = false;
			boolean setPcaptype = false;
			// The enabled state is read before the mode check, so that a type change handled below
			// can suppress the separate cap read.
			powerCapSettingsisEnabled = emrServer.getPowerCapSettings().isEnabled();
			isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();

			if (isPowerCappingCapable == true)
			{		
				PowerCapSettings powerCapInfo = null; 
				EventData event = null;

				int pCapType;

				powerCapInfo = emrServer.getPowerCapSettings();
				CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_MODE);
				if(returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
				{
					// Mode 1 is treated as input (AC) cap type and 0 as output (DC). If the
					// register cannot be read, the last known mode is reused, so no type change is
					// detected.
					pCapType = (int)returnRegister.getValue();
				}
				else
				{
					pCapType = lastPcapType;
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "Could not read PCAP_MODE Register for " + name);
					}
				}

				if ((pCapType == 1 && (powerCapInfo.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA)))
				{
					powerCapInfo.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
					event = EventDataDefaults.getEventData("EVENT_AME_PCAPTYPE_CHANGED_OUTPUT_TO_INPUT", moid);
				}
				else if ((pCapType == 0 && (powerCapInfo.getPowerCapType() == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA)))
				{
					powerCapInfo.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
					event = EventDataDefaults.getEventData("EVENT_AME_PCAPTYPE_CHANGED_INPUT_TO_OUTPUT", moid);
				}

				// A type change rereads the cap, hotplug maximum and limits through
				// updateSetPcapType and remembers the mode. setPcaptype then skips the cap check
				// below.
				if (event != null)
				{
					setPcaptype = true;
					updateSetPcapType(commAme, ameHandle, emrServer, events, powerCapInfo);
					event.setTextSubstitutionVariables(new String[]{name});
					event.setMoid(moid);
					events.add(event);
					emrModified = true;
					lastPcapType = (short)pCapType;
				}
			}
			
			if((powerCapSettingsisEnabled == true) && (setPcaptype == false))
			{
				PowerCapSettings powerCapInfo = null; 
				powerCapInfo  = emrServer.getPowerCapSettings();

				short pCap = -1;
				CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP);
				if(returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
				{
					// The PCAP register is scaled by 10, so must divide it by 10 to get watts
					pCap = (short)(Math.ceil((double)returnRegister.getValue() / 10));
				}
				else
				{
					if (_logger.isLoggable(Level.WARNING))
					{
						_logger.log(Level.WARNING, "Could not read Pcap Register for " + name);
					}
				}
				if(pCap != -1)
				{
					// lastPcap is the preferred baseline; the stored setting is used only when
					// lastPcap is -1. For example, register 1505 gives ceil(150.5) = 151 watts,
					// and with lastPcap 150 an EVENT_AME_PCAP_CHANGED event carrying 150 and 151
					// is added.
					short oldPcap = (lastPcap == -1) ? (short)powerCapInfo.getPCap() : lastPcap;

					if (pCap != oldPcap)
					{
						if (_logger.isLoggable(Level.INFO))
						{
							_logger.log(Level.INFO, "New Pcap Register = " + pCap);
						}

						int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(oldPcap);
						int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCap);

						EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[]{name, Short.toString(oldPcap), Short.toString(pCap), Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
						events.add(event);

						powerCapInfo.setPCap(pCap);
						emrModified = true;
						lastPcap = pCap;
					}
				}
			}
		}

		/* Check for CAR > 80% Bit 6 */
		if ((eventStatus & 0x0040) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "Effective clock rate, as averaged over a 5 minute interval, has risen above 80% of nominal.");

			EventData event = EventDataDefaults.getEventData("EVENT_AME_ABOVE_CAR_THRESHOLD", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
		}

		/* Check for CAR < 80% Bit 7 */
		if ((eventStatus & 0x0080) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "Effective clock rate, as averaged over a 5 minute interval, has fallen below 80% of nominal.");

			EventData event = EventDataDefaults.getEventData("EVENT_AME_BELOW_CAR_THRESHOLD", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
		}

		/* Check for Write Access Detected - Bit 8 */
		if ((eventStatus & 0x0100) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A Host Write access to the power management registers was detected.");

			EventData event = EventDataDefaults.getEventData("EVENT_AME_WRITE_ACCESS_DETECTED", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
		}

		/* Check for Power Save Mode change (entered/exited) - Bit 9 */
		if ((eventStatus & 0x0200) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A power savings mode has been entered or exited.");

			EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SAVE_MODE_CHANGE", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
		}

		/* Check for Node Reboot - Bit 10 */
		if ((eventStatus & 0x0400) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A reboot has occurred one or more times during the polling cycle.");

			EventData event = EventDataDefaults.getEventData("EVENT_SERVER_REBOOTED", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
			
			// Re-read the capabilities after the reboot
			ServerCapabilities oldCapabilities = null;
			ServerCapabilities newCapabilities = null;
			oldCapabilities = emrServer.getResourceCapabilities();
			newCapabilities = new ServerCapabilities(emrServer.getMoid());

			/* Get and parse the capabilities register */
			CommProviderAme.AmeStatus returnStatus = commAme.getCapabilityInfo(ameHandle, newCapabilities);
			if(returnStatus == CommProviderAme.AmeStatus.SUCCESS)
			{
				if(!areCapabilitiesEqual(oldCapabilities, newCapabilities))
				{
					boolean wasPowerCappingSetCapable = oldCapabilities.isPowerCappingSetCapable();
					boolean wasUserPowerCappingReadOnly = oldCapabilities.isUserPowerCappingReadOnly();
					oldCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
					oldCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
					oldCapabilities.setUserPowerCappingReadOnly(newCapabilities.isUserPowerCappingReadOnly());
					oldCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());
					oldCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
					oldCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
					oldCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
					oldCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
					oldCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());
					emrModified = true;
					if((wasPowerCappingSetCapable == false && newCapabilities.isPowerCappingSetCapable() == true)
							|| (wasUserPowerCappingReadOnly == false && newCapabilities.isUserPowerCappingReadOnly() == true))
					{
						// Refresh the power cap limits
						PowerCapSettings powerCapInfo = emrServer.getPowerCapSettings();
						short[] pCapMinMax = commAme.ameGetPcapMinMax(ameHandle, newCapabilities, powerCapInfo.getPowerCapConversionFactor());
						if (pCapMinMax[0] != -1)
						{
							powerCapInfo.setPCapMin(pCapMinMax[0]);
							emrModified = true;
						}
						if (pCapMinMax[1] != -1)
						{
							powerCapInfo.setPCapMax(pCapMinMax[1]);
							emrModified = true;
						}
						if (pCapMinMax[2] != -1)
						{
							powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
							emrModified = true;
						}
					}
				}
			}
		}

		/* Check for Server Power Inventory not complete - Bit 11 */
		if ((eventStatus & 0x0800) == 0)
		{
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, "Server Power Inventory is not complete.");
			}

			// We do nothing for now
		}

		/* Check for Power Supply active/inactive - Bit 12 */
		if ((eventStatus & 0x1000) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A change was detected in the Power Supply registers.");

			short oldPSActive = lastPSActive;
			// -1 means the read failed, and then no per-supply events are raised.
			short newPSActive = commAme.getPowerSuppliesActive(ameHandle);
			short diffPSActive = 0;

			if (newPSActive != -1)
			{
				// XOR previously-active and currently-active power supplies to get a mask of PSUs that changed
				diffPSActive = (short)(oldPSActive ^ newPSActive);

				// One bit per supply. For example, old 0b011 and new 0b110 give the change mask
				// 0b101: supply 1 was active, so it raises REMOVED; supply 3 was not, so it raises
				// ADDED; supply 2 raises nothing.
				for (int i=0; i<16; i++)
				{
					if (((diffPSActive >> i) & 0x0001) != 0)
					{
						if (((oldPSActive >> i) & 0x0001) != 0)
						{
							if (_logger.isLoggable(Level.FINER))
								_logger.log(Level.FINER, "Power Supply #" + (i+1) + " no longer active.");

							EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SUPPLY_REMOVED", moid);
							event.setMoid(moid);
							event.setTextSubstitutionVariables(new String[]{name});
							events.add(event);
						}
						else
						{
							if (_logger.isLoggable(Level.FINER))
								_logger.log(Level.FINER, "Power Supply #" + (i+1) + " now active.");

							EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SUPPLY_ADDED", moid);
							event.setMoid(moid);
							event.setTextSubstitutionVariables(new String[]{name});
							events.add(event);
						}
					}
				}
			}
			lastPSActive = newPSActive;
		}

		/* Check for Snapshot Buffer Polling Interval changed - Bit 13 */
		if ((eventStatus & 0x2000) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A change has occurred in the Snapshot Buffer polling interval");

			short snapshotPolling = -1;
			CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POLLING_INTERVAL);
			if(returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "Snapshot Buffer Polling Interval Register = " + returnRegister.getValue());
				}
				snapshotPolling = (short)(int)returnRegister.getValue();
			}
			else
			{
				if (_logger.isLoggable(Level.WARNING))
				{
					_logger.log(Level.WARNING, "Could not read Snapshot Polling Interval for managed object " + name);
				}
			}
			if(snapshotPolling != -1)
			{
				if(snapshotPolling != lastSnapshotPolling)
				{
					int snapshotPollingIntervalMinutes;
					int nodePollingInterval = emrServer.getPollingInterval();

					// Converts copies back to minutes: 20 copies of 30 seconds is 10 minutes. An
					// event fires only when the firmware interval is shorter than the
					// application's, and lastSnapshotPolling follows every change that was read.
					snapshotPollingIntervalMinutes = (snapshotPolling * snapshotCopyInterval) / 60;

					if (_logger.isLoggable(Level.INFO))
						_logger.log(Level.INFO, "Snapshot Polling Interval for managed object "
								+ emrServer.getName()
								+ " was changed "
								+ "to "
								+ snapshotPollingIntervalMinutes
								+ " minute(s).");

					if(snapshotPollingIntervalMinutes > nodePollingInterval)
					{
						if (_logger.isLoggable(Level.INFO))
							_logger.log(Level.INFO, "The application short-term polling interval is less than the Snapshot Buffer Polling Interval.");
					}
					else if(snapshotPollingIntervalMinutes < nodePollingInterval)
					{
						if (_logger.isLoggable(Level.INFO))
							_logger.log(Level.INFO, "The application short-term polling interval is greater than the Snapshot Buffer Polling Interval.");

						EventData event = EventDataDefaults.getEventData("EVENT_AME_POLLING_INTERVAL_GREATER", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[]{name});
						events.add(event);
					}

					lastSnapshotPolling = snapshotPolling;
				}
			}
		}

		/* Check for a server power down count change - Bit 14 */
		if ((eventStatus & 0x4000) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A change has occurred in the Server Power Down Registers");

			ServerCapabilities capabilities = emrServer.getResourceCapabilities();

			int[] powerCycleInfo = commAme.getPowerCycleInfo(ameHandle, capabilities, this, emrServer.getPowerCapSettings().getPowerCapConversionFactor());

			emrModified = true;
			
			// Rack-power-managed servers skip these updates, although emrModified is already set;
			// for them processRackAmeData writes the standby and IPL values to the rack when it
			// sees the same bit.
			if (!capabilities.isRackPowerManaged())
			{
				boolean standbyPowerIsOutputPower = powerCycleInfo[1] != 0;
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
		}

		if (emrModified)
			PollingQueueElement.setResourceData(emrServer);

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", "parseEventRegister");
	}
    /*
     * Reads the BMC power hardware error register, raises or clears events for
     * the bits that changed since the last read and remembers the new value.
     */
    private boolean parseErrorRegister(CommProviderAme commAme,
                                       CommProviderAme.AmeHandleInfo ameHandle,
                                       Server emrServer,
                                       int lastErrorStatus,
                                       List<EventData> events) {
        final String METHOD = "parseErrorRegister";
        _logger.entering(AmeVersion2.class.getName(), "parseErrorRegister");

        // Returns false only when the register cannot be read, and processAmeConfigData treats
        // that as a failed config read. A read value is compared against the caller's baseline and
        // then becomes lastHwError.
        CommProviderAme.AmeRegisterValue register = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_HARDWARE_ERROR);
        boolean retVal = true;

        if (register.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
            short hwError = register.getShort();

            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, emrServer.getName() +
                                        ": BMC Power Hardware Error Register = " + hwError);
            }

            parseErrorRegister(ameHandle, emrServer, hwError, lastErrorStatus, events);
            this.lastHwError = hwError;
        } else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, emrServer.getName() +
                                           ": Could not read BMC Power Hardware Error Register.");
            }
            retVal = false;
        }
        _logger.exiting(AmeVersion2.class.getName(), "parseErrorRegister", Boolean.valueOf(retVal));

        return (retVal);
    }

    /**
     * Raises one event per changed bit among bits 0 to 2: an error event when the bit is now set
     * and a cleared event when it is now clear; other bits are ignored. For example, last 0b001
     * and new 0b100 give 0b101, so a calibration cleared event and an exhaust sensor failure event
     * are added.
     */
    private void parseErrorRegister(CommProviderAme.AmeHandleInfo ameHandle, Server emrServer, int errorStatus, int lastErrorStatus, List<EventData> events) {
        final String METHOD = "parseErrorRegister";
        _logger.entering(AmeVersion2.class.getName(), "parseErrorRegister");

        String name = emrServer.getName();
        long moid = emrServer.getMoid();

        // Bits that changed since the previous read
        int errorStatusDiff = errorStatus ^ lastErrorStatus;

        if ((errorStatusDiff & 0x01) != 0) {
            if ((errorStatus & 0x01) != 0) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "A Power Meter calibration error occurred.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_CALIBRATION", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "A Power Meter calibration error has been cleared.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_CALIBRATION", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            }
        }

        if ((errorStatusDiff & 0x02) != 0) {
            if ((errorStatus & 0x02) != 0) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "An Inlet/Ambient Temperature Sensor failure occurred.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_INLET_TEMP", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "An Inlet/Ambient Temperature Sensor error has been cleared.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_INLET_TEMP", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            }
        }

        if ((errorStatusDiff & 0x04) != 0) {
            if ((errorStatus & 0x04) != 0) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "An Exhaust Temperature Sensor failure occurred.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_EXHAUST_TEMP", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "An Exhaust Temperature Sensor error has been cleared.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_EXHAUST_TEMP", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            }
        }

        _logger.exiting(AmeVersion2.class.getName(), "parseErrorRegister");
    }

    @Override
    public String toString() {
        // Prefixes the superclass description, so log lines show which version object was printed.
        String returnValue = "AmeVersion2 object:  " + super.toString();

        return returnValue;
    }

    /**
     * Processes the data list for the corresponding blade slot.
     *
	 * @param commAme Interface for our AME communication
     * @param bladeCenterSlot the blade slot whose data is processed
     * @param currSlotIn AME handle of the slot
     * @param allData List data to process
     * @param eventList List of events we may generate
     * @return a status indicating the result of calling this method.
     */
	@Override
	public CommProviderAme.AmeStatus processAmeBladeData(CommProviderAme commAme, BladeCenterSlot bladeCenterSlot,
			CommProviderAme.AmeHandleInfo currSlotIn, List<AbstractDataCollection> allData, List<EventData> eventList)
			{
		
		// Polls a blade slot: DC input data, histogram minimum and maximum, clock speed and cap
		// limits, with events keyed by the slot's moid. Unlike the server path, all values are
		// computed in one block guarded by the previous histogram flag, which returns SUCCESS;
		// otherwise the method returns AME_FIRST_POLL.
		final String METHOD = "processAmeBladeData";
        if (_logger.isLoggable(Level.FINER)) _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);

		// Timing helper for FINEST logging; its end time is logged on every return path.
		TimeComparison methodTime = new TimeComparison(_logger, "Entering processAmeBladeData for slot " + bladeCenterSlot.getName() +" : ",
				"_BCPOLLING", Level.FINEST, Level.FINEST);
		String componentName = bladeCenterSlot.getName();
		long moid = bladeCenterSlot.getMoid();

		if (allData == null || allData.isEmpty()) {
			if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, componentName + " moid " + moid +
                    ": No data list was specified for processing.");

			// forward the return status
			if (_logger.isLoggable(Level.FINEST)) methodTime.logSetEndTimeAndElapsedTime("Exiting processAmeBladeData for slot " + bladeCenterSlot.getName() +" : ",
					Level.FINEST, Level.FINEST);
			if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.FAILED);
			return CommProviderAme.AmeStatus.FAILED;
		}

		AbstractDataCollection allCurrentData = allData.get(0);
		CPUData cpuData = new CPUData();
		DCPowerDataIn dcPowerData = new DCPowerDataIn();
		PowerCapData powerCapData = new PowerCapData();

		// Copy of the previous poll's values, taken before the snapshot read.
		AmeConfigData ameConfigDataPrev = new AmeVersion2(this.toByteArray());

		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, componentName + ": get AME data last values ameConfigDataPrev =" + ameConfigDataPrev.toString());

		// retrieve Snapshot Buffer From AME
		byte [] snapshotBuffer = commAme.getSnapshotBuffer(currSlotIn, this);

		// An empty array means the read failed, and no stored state has been changed yet.
		if (snapshotBuffer.length == 0) {
			if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, componentName + ": Snapshot buffer could not be retrieved. Power and thermal data will not be measured.");

			// forward the return status
			if (_logger.isLoggable(Level.FINEST)) methodTime.logSetEndTimeAndElapsedTime("Exiting processAmeBladeData for slot " + bladeCenterSlot.getName() +" : ",
					Level.FINEST, Level.FINEST);
			if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.FAILED);
			return CommProviderAme.AmeStatus.FAILED;
		}

		// extract all power readings, and other data from AME (Version 2)
		int histogram_bytes_total = (histogramNumBins + 2) * histogramBytesPerBin;
		int input_buffer_bytes_total = inputBufferNumPSSupported
		* inputBufferSizePerPS
		* (inputBufferBytesForSeqNum + inputBufferBytesForAvg + inputBufferBytesForPeak);

		long accEnergyDCCurr;
		long accClockCurr;

		long[] histogramCurr;
		boolean accEnergyDCCurrValid, accClockCurrValid;
		boolean histogramCurrValid;
		long[] inputBuffer;

		int powerStatus = (int) Util.extractValueFromBytes (snapshotBuffer, AmeConfigData.AmeRegister.POWER_STATUS.getSize (),
		AmeConfigData.AmeRegister.POWER_STATUS.getSnapshotOffset (histogram_bytes_total));

		if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Snapshot BMC Power Status = 0x" + Integer.toHexString (powerStatus).toUpperCase() + " decimal value = "
                + powerStatus + " for " + componentName);

		accEnergyDCCurr = 0;
		accEnergyDCCurr = Util.extractValueFromBytes (snapshotBuffer, AmeConfigData.AmeRegister.EAR_DC.getSize (),
		AmeConfigData.AmeRegister.EAR_DC.getSnapshotOffset (histogram_bytes_total));
		// On this path the DC energy is valid without the output power capability test that
		// processAmeData applies.
		accEnergyDCCurrValid = true;

		if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Snapshot EAR DC = 0x" + Long.toHexString (accEnergyDCCurr).toUpperCase());

		// Three header values followed by histogramNumBins + 2 bin counts.
		histogramCurr = new long[3 + histogramNumBins + 2];
		histogramCurrValid = true;

		long tmpHistogramValue;
		if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Dumping Snapshot Histogram");
		histogramCurr[0] = histogramNumBins + 2; // 0th index of histogram is the size in bins
        histogramCurr[1] = histogramBinRange; // 1st index of histogram is bin range in watts
        histogramCurr[2] = histogramStartValue; // 2nd index of histogram is bin start in watts

		for (int i =0, bytesPerBin, j; i < histogramNumBins + 2; i++) {
			histogramCurr [i+3] = 0L;
			bytesPerBin = histogramBytesPerBin;
			tmpHistogramValue = 0L;
			for (j=0; j < bytesPerBin; j++) {
				// Each bin is read most significant byte first, and & 0xFF stops the sign
				// extension of Java bytes. For example, with 2 bytes per bin, 0x01 and 0xF4 give
				// (1 << 8) | 0xF4 = 500.
				tmpHistogramValue =
				snapshotBuffer [AmeConfigData.AmeRegister.HISTOGRAM.getSnapshotOffset (
						histogram_bytes_total) + (i * bytesPerBin) + j] & 0xFF;
				histogramCurr [i+3] |= tmpHistogramValue << (8*(bytesPerBin-j-1));
                        }

			// Debug only: logs each bin's growth since the previous poll.
			if (ameConfigDataPrev.lastHistogramValid && _logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Bin " + i + " = " + (histogramCurr[i+3] - ameConfigDataPrev.lastHistogram[i+3]));
		}

		int eventStatus = (int) Util.extractValueFromBytes (snapshotBuffer, AmeConfigData.AmeRegister.POWER_EVENT.getSize (),
		AmeConfigData.AmeRegister.POWER_EVENT.getSnapshotOffset (histogram_bytes_total));

		if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Snapshot BMC Power Event = 0x" + Integer.toHexString (eventStatus).toUpperCase() + " for " + componentName);

		accClockCurr = 0;

		accClockCurr = Util.extractValueFromBytes (snapshotBuffer,
		AmeConfigData.AmeRegister.CAR.getSize (), AmeConfigData.AmeRegister.CAR.getSnapshotOffset (histogram_bytes_total));
		// There is no zero test on the clock here, unlike processAmeData; validity later depends
		// only on inventory completeness.
		accClockCurrValid = true;

		if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Snapshot CAR = 0x" + Long.toHexString (accClockCurr).toUpperCase() + " for " + componentName);

		// The input buffer is only read when the snapshot is long enough to hold it
		// (the first 2 bytes hold the snapshot version and length).
		if (input_buffer_bytes_total <= 0 ||
				(snapshotBuffer.length - 2) < (AmeConfigData.AmeRegister.INPUT_BUFFER.getSnapshotOffset (histogram_bytes_total) +
						input_buffer_bytes_total)) {
			inputBuffer = new long[0];
		}
		else {
			int numberEntries = 0;
			int entriesPerPS = 0;
			if (ameConfigDataPrev.lastBufferUpdateTagValid && lastBufferUpdateTagValid) {
				entriesPerPS = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF;
				if (entriesPerPS > inputBufferSizePerPS) {
                    entriesPerPS = inputBufferSizePerPS; // buffer may have overflown. Process only the last entries
				}
				numberEntries = inputBufferNumPSSupported * entriesPerPS;
			}
			else if (ameConfigDataPrev.lastBufferUpdateTag == 0) {
                // this clause handles the case where tag starts at zero and doesn't move for some time.
				numberEntries = inputBufferNumPSSupported * inputBufferSizePerPS;
				entriesPerPS = inputBufferSizePerPS;
			}

			if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "numberEntries = " + numberEntries
            + " entriesPerPS = " + entriesPerPS);

			inputBuffer = new long [3 * numberEntries];

			int entrySize = inputBufferBytesForAvg + inputBufferBytesForPeak
			+ inputBufferBytesForSeqNum;
			int currentIndex = 0;
			int offset = 0;
			for (int i = 0; i < numberEntries; i++) {
				if ((i != 0) && (i % (entriesPerPS) == 0)) {
					offset += (inputBufferSizePerPS-entriesPerPS);
				}
				inputBuffer [currentIndex] = Util.extractValueFromBytes (snapshotBuffer,
						inputBufferBytesForSeqNum, AmeConfigData.AmeRegister.INPUT_BUFFER.getSnapshotOffset(
								histogram_bytes_total) + ((i + offset) * entrySize));
				inputBuffer [currentIndex +1] = Util.extractValueFromBytes (
						snapshotBuffer, inputBufferBytesForAvg,
						AmeConfigData.AmeRegister.INPUT_BUFFER.getSnapshotOffset (histogram_bytes_total)
						+ ((i + offset) * entrySize) + inputBufferBytesForSeqNum);
				inputBuffer [currentIndex +2] = Util.extractValueFromBytes (
						snapshotBuffer, inputBufferBytesForPeak,
						AmeConfigData.AmeRegister.INPUT_BUFFER.getSnapshotOffset (histogram_bytes_total)
						+ ((i + offset) * entrySize) + inputBufferBytesForSeqNum + inputBufferBytesForAvg);
				currentIndex+=3;
			}
		}

		// attempt to get nominal cpu speed if required
		short nominalCpuValue = -1;
		nominalCpuValue = bladeCenterSlot.getNominalCPUSpeed ();
		// The nominal speed is read only while it is unknown; a failed read leaves -1, so the read
		// is tried again on the next poll.
		if (nominalCpuValue == -1) { // get the nominal cpu speed value
			CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(currSlotIn, AmeConfigData.AmeRegister.HUNDRED_PERCENT_CLOCK);
			if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
				// Log information about 100% Clock Register value (if supported)
				if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "100%_clk_rate Register = " + returnRegister.getValue());

				bladeCenterSlot.setNominalCPUSpeed ((short) returnRegister.getValue());
			} else {
				if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, componentName +
				": Couldn't get nominal CPU speed.");
				if (returnRegister.getStatus() == CommProviderAme.AmeStatus.IPMI_UNSUPPORTED_STATE) {
					if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, componentName +
					": An attempt was made to read the nominal CPU speed before the value was initialized.");
				}
				// keep checking for nominal cpu during full poll.
			}

			// Persisted only after a successful read.
			if (bladeCenterSlot.getNominalCPUSpeed () != -1)
				PollingQueueElement.setResourceData(bladeCenterSlot);
		}

		AmeConfigData ameConfigDataCurr;
		ameConfigDataCurr = new AmeVersion2();
		// The tag and access time limits come from this object after the snapshot read, and the
		// clock from the fresh reading.
		ameConfigDataCurr.lastBufferUpdateTag = lastBufferUpdateTag;
		ameConfigDataCurr.lastAccTimeMin = lastAccTimeMin;
		ameConfigDataCurr.lastAccTimeMax = lastAccTimeMax;
		ameConfigDataCurr.lastAccClock = accClockCurr;
		ameConfigDataCurr.lastAccClockValid = accClockCurrValid;

		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, componentName + ": ameConfigDataCurr = " + ameConfigDataCurr.toString());

		// check to see if a BMC reset has occurred
		boolean resetStatus = false;
		resetStatus = detectFirmwareReset(ameConfigDataPrev, ameConfigDataCurr, bladeCenterSlot.getLabelPowerIn(), bladeCenterSlot.getNominalCPUSpeed(),
				componentName);

		// On a reset, only lastConfigDataValid and the event change before returning.
		if (resetStatus) {
			if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, componentName +": BMC reset detected.");
			EventData eventBmcResetDetected = EventDataDefaults.getEventData("EVENT_BMC_RESET_DETECTED", moid);
			eventBmcResetDetected.setMoid(moid);
			eventBmcResetDetected.setTextSubstitutionVariables(new String[] { componentName });
			eventList.add(eventBmcResetDetected);
			lastConfigDataValid = false;

			// forward the return status
			if (_logger.isLoggable(Level.FINEST)) methodTime.logSetEndTimeAndElapsedTime("Exiting processAmeBladeData for slot " + bladeCenterSlot.getName() +" : ",
					Level.FINEST, Level.FINEST);
			if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_BMC_RESET);
			return CommProviderAme.AmeStatus.AME_BMC_RESET;
		} // Check for inventory on a per blade basis
		else if ((eventStatus & 0x0800) == 0 ) {
			if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, componentName + ": Server Power Inventory is not yet complete.");

			// Inventory tracking is per slot, with the same transition-only events as the rack
			// paths.
			if (lastSPIComplete) {
				if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, componentName + ": Inventory was just detected to not be complete.");

				EventData eventInvNotDone = EventDataDefaults.getEventData("EVENT_SERVER_INVENTORY_NOT_COMPLETE", moid);
				eventInvNotDone.setMoid(moid);
				eventInvNotDone.setTextSubstitutionVariables(new String[] { componentName });
				eventList.add(eventInvNotDone);
			}
			lastSPIComplete = false;
		} else {
			if (! lastSPIComplete) {
				if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, componentName + ": Server Power Inventory was just detected to be complete.");

				EventData eventInvDone = EventDataDefaults.getEventData("EVENT_SERVER_INVENTORY_COMPLETE", moid);
				eventInvDone.setMoid(moid);
				eventInvDone.setTextSubstitutionVariables(new String[] { componentName });
				eventList.add(eventInvDone);
			}
			lastSPIComplete = true;
		}

		// Status parsing may rewrite the slot's cap and saver settings, and the cap data built
		// below copies those settings.
		parseBladeStatusRegisters(powerStatus, eventStatus, commAme, currSlotIn, bladeCenterSlot, eventList);

		// check for polling or system sleep period by checking buffer updates
		int tagDiff = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF;
		// check for application being in fail over or suspend mode.
		if (lastSnapshotPolling > 0 && ameConfigDataPrev.lastBufferUpdateTagValid && (tagDiff > lastSnapshotPolling)) {
			if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, componentName +
					": Application polling interval detected to be greater than Snapshot Buffer Polling Interval. Re-reading BMC state ...");

            // Build a synthetic event status from the current one and re-parse the event register
            int tempEventStatus = (eventStatus ^ 0x3031) & 0x3831;
            // For example, eventStatus 0x1800 (bits 11 and 12) becomes 0x2831. Supply changes are
            // then not reread, but the hardware error, cap limits, cap and polling interval are.
            parseBladeEventRegister(tempEventStatus, commAme, currSlotIn, bladeCenterSlot, eventList);
		}

		boolean isPowerMeteringCapable = bladeCenterSlot.getResourceCapabilities().isPowerMeteringCapable();
		boolean isPowerCappingCapable = bladeCenterSlot.getResourceCapabilities().canUserViewPowerCap();
		if (!isPowerMeteringCapable && !isPowerCappingCapable) {
			if (_logger.isLoggable(Level.FINEST)) methodTime.logSetEndTimeAndElapsedTime("Exiting processAmeBladeData for slot " + bladeCenterSlot.getName() +" : ",
					Level.FINEST, Level.FINEST);
			if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_NO_POWER_METER);
			return CommProviderAme.AmeStatus.AME_NO_POWER_METER;
		}

		if ((lastHwError & 0x01) != 0) {
			if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, componentName +
					": A non-trivial, persistent hardware error has been detected.");

			// forward the return status
			if (_logger.isLoggable(Level.FINEST)) methodTime.logSetEndTimeAndElapsedTime("Exiting processAmeBladeData for slot " + bladeCenterSlot.getName() +" : ",
					Level.FINEST, Level.FINEST);
			if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_HW_ERROR);
			return CommProviderAme.AmeStatus.AME_HW_ERROR;
		}

		// Stored only after the reset, capability and hardware error checks have passed.
		lastStatus = powerStatus;
		lastAccEnergyDC = accEnergyDCCurr;
		lastAccEnergyDCValid = accEnergyDCCurrValid;
		lastHistogram = histogramCurr;
		lastHistogramValid = histogramCurrValid;
        /*
		 * The accumulated clock is only treated as valid while the server
		 * power inventory is complete.
		 */
		accClockCurrValid = accClockCurrValid && lastSPIComplete;
		lastAccClock = accClockCurr;
		lastAccClockValid = accClockCurrValid;

		// If we have two sets values that are deemed to be valid compute the
		// power
		if (ameConfigDataPrev.lastHistogramValid && histogramCurrValid) {
			// The previous histogram flag alone decides between producing data and AME_FIRST_POLL,
			// since histogramCurrValid is set true once the histogram is read.
			if (lastHistogramValid && ameConfigDataPrev.lastHistogramValid) {
                // Calculate Histogram difference using longs since we're storing
                // unsigned ints in longs
                long[] histDiff = Util.computeHistogramDiff(lastHistogram,
                        ameConfigDataPrev.lastHistogram, histogramBytesPerBin);

                // Derive minimum and maximum power from the histogram difference
                int binMinPower = Util.computeMinimumPower(histDiff, 0);
                int binMaxPower = Util.computeMaximumPower(histDiff, 100);
                if(binMinPower != -1) dcPowerData.setMinPower(binMinPower);
                if(binMaxPower != -1) dcPowerData.setMaxPower(binMaxPower);
            }

			// Compute the Average Power over the last poll period
			if (accEnergyDCCurrValid && ameConfigDataPrev.lastAccEnergyDCValid) {
				// use the buffer update tag difference for number of snapshot intervals.
				float currPower = Util.computeCurrentPower(accEnergyDCCurr, ameConfigDataPrev.lastAccEnergyDC,
						tagDiff, snapshotCopyInterval);
                if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Computed DC Power = " + currPower);

				// The DC average uses tagDiff, the update count between the two snapshots, as its
				// interval divisor.
				dcPowerData.setAvgPower(currPower);
			}

			// Compute the average clock over the last poll period
			if (accClockCurrValid && ameConfigDataPrev.lastAccClockValid) {
				float currCpuSpeed = (float) Util.computeCurrentClockSpeed(accClockCurr,
						ameConfigDataPrev.lastAccClock, tagDiff, snapshotCopyInterval);

				if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Computed Average Effective Clock Speed = " + currCpuSpeed);

				cpuData.setNominalCPU(bladeCenterSlot.getNominalCPUSpeed());
				cpuData.setAverageCPU(currCpuSpeed);
			}

			// Report the power cap settings of the slot
			PowerCapSettings serverCapSettings = null;
			// Cap figures come from the slot's stored settings, which the status parsing above may
			// just have updated.
			serverCapSettings = bladeCenterSlot.getPowerCapSettings();
            if (serverCapSettings != null) {
				powerCapData.setPCapMin(serverCapSettings.getPCapMin());
                powerCapData.setPCapMax(serverCapSettings.getPCapMax());
				if (serverCapSettings.isEnabled()) {
					powerCapData.setPCap(serverCapSettings.getPCap());
				}
				if (bladeCenterSlot.getResourceCapabilities().isSoftPowerCappingCapable()) {
					powerCapData.setPCapSoftMin(serverCapSettings.getPCapSoftMin());
				}
			}

			if (cpuData.getProperties().size() > 0) {
				allCurrentData.addData(cpuData);
			}
			if (dcPowerData.getProperties().size() > 0) {
				allCurrentData.addData(dcPowerData);
			}
			if (powerCapData.getProperties().size() > 0) {
				allCurrentData.addData(powerCapData);
			}

			// forward the return status
			if (_logger.isLoggable(Level.FINEST)) methodTime.logSetEndTimeAndElapsedTime("Exiting processAmeBladeData for slot " + bladeCenterSlot.getName() +" : ",
					Level.FINEST, Level.FINEST);
			if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.SUCCESS);
			return CommProviderAme.AmeStatus.SUCCESS;
		} else {
			if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, componentName + ": Returning a status of "
					+ "AmeStatus.AME_FIRST_POLL for moid = " + moid + " slot " + bladeCenterSlot.getName());

			// forward the return status
			if (_logger.isLoggable(Level.FINEST)) methodTime.logSetEndTimeAndElapsedTime("Exiting processAmeBladeData for slot " + bladeCenterSlot.getName() +" : ",
					Level.FINEST, Level.FINEST);
			if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_FIRST_POLL);
			return CommProviderAme.AmeStatus.AME_FIRST_POLL;
		}
	}
    /**
     * Interprets the bits in the blade event register.
     * 
     * @param eventStatus The bits of the blade event register
     *  
     * @param commAme An instance of CommProviderAme
     *
     * @param ameHandle A handle to the collection of AME information
     *
     * @param bladeCenterSlot An BladeCenterSlot object that will be adjusted as necessary based upon the bits in the eventStatus parameter.
     *
     * @param events A List that will be appended with any events identified by decoding the bits in the eventStatus parameter.
     */
    private void parseBladeEventRegister(int eventStatus, CommProviderAme commAme, CommProviderAme.AmeHandleInfo ameHandle, BladeCenterSlot bladeCenterSlot, List<EventData> events)
    {
        // Slot counterpart of parseEventRegister covering bits 0 to 13; there is no branch for bit
        // 14. The slot is persisted once at the end when emrModified is set.
        final String METHOD="parseBladeEventRegister";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);

        if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"eventStatus = " + eventStatus);
        String bladeCenterSlotName = bladeCenterSlot.getName();
        long   bladeCenterSlotMoid = bladeCenterSlot.getMoid();

        boolean emrModified = false;

        // bit 0: BMC power hardware error register changed
        if ((eventStatus & 0x1) != 0)
        {
            if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"A change was detected in the BMC Power Hardware Error register.");

            int register = -1;

            // Read the error register
            CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle,AmeConfigData.AmeRegister.POWER_HARDWARE_ERROR);
            if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
            {
                if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"BMC Power Hardware Error Register = " + returnRegister.getValue());
                register = (int)(returnRegister.getValue());
            }
            else
            {
                if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"Could not read BMC Power Hardware Error Register for " + bladeCenterSlotName);
            }

            if (register != -1)
            {
                // now process the new register vs old
                parseBladeErrorRegister(ameHandle, register, lastHwError, events, bladeCenterSlot.getName(), bladeCenterSlot.getMoid());
                // The events above compared against the old value; the new one is the baseline
                // from now on.
                lastHwError = (short) register;

                // bit 0 of the error register: non-trivial, persistent error
                if ((lastHwError & 0x1) != 0)
                {
                    // Clearing these flags makes processAmeBladeData return AME_HW_ERROR before it
                    // stores new readings, so no delta spans the error.
                    lastAccEnergyValid   = false;
                    lastAccEnergyDCValid = false;
                    lastHistogramValid   = false;
                    lastAccClockValid    = false;

                    if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"non-trivial, persistent error indicated.  Invalidating last power values for " + bladeCenterSlotName);
                }
            }
        }

        // bit 1: capabilities or settings changed
        if ((eventStatus & 0x2) != 0)
        {
            // A change in the capabilities or settings (SMS Power Control Policy, Server Power Capabilities, Dynamic Power
            // Optimizer Capabilities, or Dynamic Power Optimizer Settings)
            if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"A change in capabilities or settings has occurred " +
                    "(SMS Power Control Policy, Server Power Capabilities, Dynamic Power Optimizer Capabilities, or Dynamic Power Optimizer Settings)");

            // The new capabilities are copied field by field into the slot's existing capability
            // object instead of replacing it.
            ServerCapabilities currentCapabilities = bladeCenterSlot.getResourceCapabilities();
            ServerCapabilities newCapabilities = new ServerCapabilities(bladeCenterSlot.getMoid());
            CommProviderAme.AmeStatus ameStatus = commAme.getCapabilityInfo(ameHandle, newCapabilities);

            if (ameStatus == CommProviderAme.AmeStatus.SUCCESS)
            {
                if (!areCapabilitiesEqual(currentCapabilities,newCapabilities))
                {
                    boolean wasPowerCappingSetCapable = currentCapabilities.isPowerCappingSetCapable();
                    boolean wasUserPowerCappingReadOnly = currentCapabilities.isUserPowerCappingReadOnly();

                    // We will use set methods instead of replacing the currentCapabilities
                    currentCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
                    currentCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
                    currentCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());
                    currentCapabilities.setUserPowerCappingReadOnly(newCapabilities.isUserPowerCappingReadOnly());
                    currentCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
                    currentCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
                    currentCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
                    currentCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
                    currentCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());

                    emrModified = true;

                    // Capability update that has occurred is with power capping set capable or read only. 
                    // We need to also retrieve Pcap Min and Max values, etc.
                    if ((!wasPowerCappingSetCapable && newCapabilities.isPowerCappingSetCapable())
                        || (!wasUserPowerCappingReadOnly && newCapabilities.isUserPowerCappingReadOnly()))
                    {
                        PowerCapSettings powerCapSettings = bladeCenterSlot.getPowerCapSettings();

                        // -1 in any slot means that limit was not read, and the stored value is
                        // kept.
                        short[] setTuple = commAme.ameGetPcapMinMax(ameHandle,newCapabilities,powerCapSettings.getPowerCapConversionFactor());
                        if (setTuple[0] != -1) {
                            powerCapSettings.setPCapMin(setTuple[0]);
                            emrModified = true;
                        }
                        if (setTuple[1] != -1) {
                            powerCapSettings.setPCapMax(setTuple[1]);
                            emrModified = true;
                        }                        
                        if (setTuple[2] != -1) {
                            powerCapSettings.setPCapSoftMin(setTuple[2]);
                            emrModified = true;
                        }
                    }
                }
            }

            short ameFWMinorVersion = 0;
            boolean isDPSEnabled = false;
            ameFWMinorVersion = bladeCenterSlot.getAMEMinorVersion();
            isDPSEnabled = bladeCenterSlot.getPowerSaverSettings().isDynamicPowerSaverEnabled();
            // Dynamic Power Save handling needs a supporting firmware minor version and Dynamic Power Saver enabled
            if (ameFWMinorVersion >= InterfaceConstants.AmeFirmwareMinorVersion.DYNAMIC_POWER_SAVE.getInt() && isDPSEnabled)
            {
                CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle,AmeConfigData.AmeRegister.DPO_SETTINGS);
                if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
                {
                    boolean currentPerformanceBoostEnabled = false;
                    currentPerformanceBoostEnabled = bladeCenterSlot.getPowerSaverSettings().isPerformanceBoostEnabled();

                    // bit 0 of the DPO settings register: performance boost
                    boolean newPerformanceBoostEnabled = ((returnRegister.getShort() & 0x1) == 1);

                    // Only a change of the boost flag raises an event and updates the slot.
                    if(currentPerformanceBoostEnabled != newPerformanceBoostEnabled)
                    {
                        if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"New Dynamic Power Optimizer Settings Register = " + returnRegister.getValue());

                        // Generate an event that a change in the performance boost value registered
                        EventData eventData = null;
                        if (newPerformanceBoostEnabled)
                        {
                            eventData = EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON", bladeCenterSlotMoid) ;
                        }
                        else
                        {
                            eventData = EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_OFF", bladeCenterSlotMoid) ;
                        }
                        eventData.setMoid(bladeCenterSlotMoid);
                        eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
                        events.add(eventData);

                        bladeCenterSlot.getPowerSaverSettings().setPerformanceBoostEnabled(newPerformanceBoostEnabled);
                        emrModified = true;
                    }
                }
                else
                {
                    if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "Couldn't get new dynamic power optimizer settings for the managed object");
                }
            }
            // End of Dynamic Power Save related code
        }

        // bit 2: Pcap less than Pcap Min
        if ((eventStatus & 0x4) != 0)
        {
            // A Power cap less than static power cap min is detected.  Therefore, reboot to Pcap is not being performed.
            if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"Pcap was detected to be less than Pcap Min, preventing reboot.");
            EventData eventData = EventDataDefaults.getEventData("EVENT_AME_PCAP_LESS_THAN_PCAP_MIN", bladeCenterSlotMoid) ;
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
            events.add(eventData);
        }

        // bit 3: Pcap margin exceeded
        if ((eventStatus & 0x8) != 0)
        {
            // The power was detected to be greater than Pcap by X watts for N seconds.
            // The application takes no action associated with this event.
            if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"The power was detected to be greater than Pcap by X watts for N seconds.");
        }

        // bit 4: Pcap Min or Pcap Max changed
        if ((eventStatus & 0x10) != 0)
        {
            if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE,"A change has occurred in the Pcap Min or Pcap Max registers.");

            boolean isPowerCappingCapable = bladeCenterSlot.getResourceCapabilities().canUserViewPowerCap();

            if(isPowerCappingCapable) //check the power capping is capable or not
            {
                PowerCapSettings powerCapSettings = null;
                powerCapSettings = bladeCenterSlot.getPowerCapSettings();

                short[] setTuple = commAme.ameGetPcapMinMax(ameHandle,bladeCenterSlot.getResourceCapabilities(),powerCapSettings.getPowerCapConversionFactor());

                // A changed minimum raises an event only when an old value is known (above -1);
                // the first value is stored silently.
                if ((setTuple[0] != -1) && (setTuple[0] != powerCapSettings.getPCapMin()))
                {
                    if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"New Pcap Min Register = " + setTuple[0]);
                    //PCap min value changed beyond initial setting
                    if (powerCapSettings.getPCapMin() > -1)
                    {
                        int oldBTU = (int)DataConverter.convertWattsToBTUHours(powerCapSettings.getPCapMin());
                        int newBTU = (int)DataConverter.convertWattsToBTUHours(setTuple[0]);

                        EventData eventData = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED", bladeCenterSlotMoid) ;

                        eventData.setMoid(bladeCenterSlotMoid);
                        eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName,
                                                                             Integer.toString(powerCapSettings.getPCapMin()),
                                                                             Short.toString(setTuple[0]),
                                                                             Integer.toString(oldBTU),
                                                                             Integer.toString(newBTU)}) ;
                        events.add(eventData);
                    }
                    powerCapSettings.setPCapMin(setTuple[0]);
                    emrModified = true;
                }

                if ((setTuple[1] != -1) && (setTuple[1] != powerCapSettings.getPCapMax()))
                {
                    if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"New Pcap Max Register = " + setTuple[1]);
                    //PCap max value changed beyond initial setting
                    if (powerCapSettings.getPCapMax() > -1)
                    {
                        int oldBTU = (int)DataConverter.convertWattsToBTUHours(powerCapSettings.getPCapMax());
                        int newBTU = (int)DataConverter.convertWattsToBTUHours(setTuple[1]);

                        EventData eventData = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED", bladeCenterSlotMoid);

                        eventData.setMoid(bladeCenterSlotMoid);
                        eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName,
                                                                             Integer.toString(powerCapSettings.getPCapMax()),
                                                                             Short.toString(setTuple[1]),
                                                                             Integer.toString(oldBTU),
                                                                             Integer.toString(newBTU)});
                        events.add(eventData);
                    }
                    powerCapSettings.setPCapMax(setTuple[1]);
                    emrModified = true;

                }

                if ((setTuple[2] != -1) && (setTuple[2] != powerCapSettings.getPCapSoftMin()))
                {
                    if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"New Pcap Soft Min Register = " + setTuple[2]);
                    //soft pcap min value changed beyond initial setting
                    if (powerCapSettings.getPCapSoftMin() > -1)
                    {
                        int oldBTU = (int)DataConverter.convertWattsToBTUHours(powerCapSettings.getPCapSoftMin());
                        int newBTU = (int)DataConverter.convertWattsToBTUHours(setTuple[2]);

                        EventData eventData = EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED", bladeCenterSlotMoid) ;
                        eventData.setMoid(bladeCenterSlotMoid);
                        eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName,
                                                                      Integer.toString(powerCapSettings.getPCapSoftMin()),
                                                                      Short.toString(setTuple[2]),
                                                                      Integer.toString(oldBTU),
                                                                      Integer.toString(newBTU)});
                        events.add(eventData);
                    }
                    powerCapSettings.setPCapSoftMin(setTuple[2]);
                    emrModified = true;
                }
            }
        }

        // bit 5: Pcap changed
        if ((eventStatus & 0x20) != 0)
        {
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A change has occurred in the Pcap register.");

            // Unlike the server path, there is no cap mode check here; only the cap value is
            // reread, and only while capping is enabled.
            boolean powerCapSettings = bladeCenterSlot.getPowerCapSettings().isEnabled();

            if(powerCapSettings) //check the power capping is enabled or not
            {
                PowerCapSettings powerCapInfo = bladeCenterSlot.getPowerCapSettings();

                short newPcap = -1;
                CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle,AmeConfigData.AmeRegister.PCAP);
                if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
                {
                    newPcap = (short)Math.ceil(returnRegister.getValue() / 10.0);
                    if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"Could read Pcap Register for "+bladeCenterSlotName+" Pcap = "+newPcap);
                }
                else
                {
                    if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"Could not read Pcap Register for " + bladeCenterSlotName);
                }

                if (newPcap != -1)
                {
                    // With lastPcap -1 the old value stays -1 and the log marks a first poll;
                    // otherwise the slot's stored cap is the value compared.
                    short oldPcap = lastPcap;
                    String theMsg = "";
                    if (lastPcap != -1)
                    {
                        oldPcap = (short)powerCapInfo.getPCap();
                    }
                    else
                    {
                        theMsg = " First Poll ";
                    }

                    if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"this.lastPcap = " + lastPcap + theMsg + " oldPcap = " + oldPcap + " new pCap = " + newPcap);

                    if (newPcap != oldPcap)
                    {
                        if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"New Pcap Register = " + newPcap);

                        int oldBTU = (int)DataConverter.convertWattsToBTUHours(oldPcap);
                        int newBTU = (int)DataConverter.convertWattsToBTUHours(newPcap);

                        EventData eventData = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", bladeCenterSlotMoid) ;
                        eventData.setMoid(bladeCenterSlotMoid);
                        eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName,
                                                                             Short.toString(oldPcap),
                                                                             Short.toString(newPcap),
                                                                             Integer.toString(oldBTU),
                                                                             Integer.toString(newBTU)});
                        events.add(eventData);

                        powerCapInfo.setPCap(newPcap);
                        emrModified = true;

                        lastPcap = newPcap;
                    }
                }
            }
        }

        // bit 6: effective clock rate above threshold
        if ((eventStatus & 0x40) != 0)
        {
            // Accumulated clock has exceeded 80% of nominal
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"Effective clock rate, as averaged over a 5 minute interval, has risen above 80% of nominal.");
            EventData eventData = EventDataDefaults.getEventData("EVENT_AME_ABOVE_CAR_THRESHOLD", bladeCenterSlotMoid ) ;
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
            events.add(eventData);
        }

        // bit 7: effective clock rate below threshold
        if ((eventStatus & 0x80) != 0)
        {
            // Accumulated clock has dropped below 80% of nominal
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"Effective clock rate, as averaged over a 5 minute interval, has fallen below 80% of nominal.");
            EventData eventData = EventDataDefaults.getEventData("EVENT_AME_BELOW_CAR_THRESHOLD", bladeCenterSlotMoid) ;
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
            events.add(eventData);
        }

        // bit 8: host write access
        if ((eventStatus & 0x100) != 0)
        {
            // Host write access was performed to the power management registers
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A Host Write access to the power management registers was detected.");
            EventData eventData = EventDataDefaults.getEventData("EVENT_AME_WRITE_ACCESS_DETECTED", bladeCenterSlotMoid) ;
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
            events.add(eventData);
        }

        // bit 9: power savings mode entered or exited
        if((eventStatus & 0x200) != 0)
        {
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A power savings mode has been entered or exited.");
            EventData eventData = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SAVE_MODE_CHANGE", bladeCenterSlotMoid) ;
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
            events.add(eventData);
        }

        // bit 10: reboot
        if ((eventStatus & 0x400) != 0)
        {
            // One or more reboots occurred during this polling cycle
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A reboot has occurred one or more times during the polling cycle.");
            final EventData eventData = EventDataDefaults.getEventData("EVENT_SERVER_REBOOTED", bladeCenterSlotMoid);
            eventData.setMoid(bladeCenterSlotMoid);
            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName});
            events.add(eventData);

            ServerCapabilities currentCapabilities = bladeCenterSlot.getResourceCapabilities();
            ServerCapabilities newCapabilities = new ServerCapabilities(bladeCenterSlot.getMoid());
            CommProviderAme.AmeStatus ameStatus = commAme.getCapabilityInfo(ameHandle, newCapabilities);

            if (ameStatus == CommProviderAme.AmeStatus.SUCCESS){
                if (!areCapabilitiesEqual(currentCapabilities, newCapabilities)){
                    boolean wasPowerCappingSetCapable = currentCapabilities.isPowerCappingSetCapable();
                    boolean wasUserPowerCappingReadOnly = currentCapabilities.isUserPowerCappingReadOnly();

                    currentCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
                    currentCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
                    currentCapabilities.setUserPowerCappingReadOnly(newCapabilities.isUserPowerCappingReadOnly());
                    currentCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());                    
                    currentCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
                    currentCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
                    currentCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
                    currentCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
                    currentCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());
                    emrModified = true;

                    if ((!wasPowerCappingSetCapable && newCapabilities.isPowerCappingSetCapable())
                            || (!wasUserPowerCappingReadOnly && newCapabilities.isUserPowerCappingReadOnly()))
                    {
                        PowerCapSettings powerCapSettings = bladeCenterSlot.getPowerCapSettings();
                        short[] setTuple = commAme.ameGetPcapMinMax(ameHandle,newCapabilities,powerCapSettings.getPowerCapConversionFactor());
                        if (setTuple[0] != -1){
                            powerCapSettings.setPCapMin(setTuple[0]);
                            emrModified = true;
                        } 
                        if (setTuple[1] != -1){
                            powerCapSettings.setPCapMax(setTuple[1]);
                            emrModified = true;
                        }                        
                        if (setTuple[2] != -1) {
                            powerCapSettings.setPCapSoftMin(setTuple[2]);
                            emrModified = true;
                        }
                    }
                }
            }
        }

        // bit 11: server power inventory complete
        if ((eventStatus & 0x800) == 0)
        {
            // Server Power Inventory is not complete
            if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"Server Power Inventory is not complete");
        }

        // bit 12: power supply registers changed
        if ((eventStatus & 0x1000) != 0)
        {
            // A change was detected in the Power Supply registers
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A change was detected in the Power Supply registers.");

            short oldPs = lastPSActive;
            short newPs = commAme.getPowerSuppliesActive(ameHandle);
            short changedPsBitmap = 0;

            if (newPs != -1)
            {
                // One bit per supply. For example, old 0b100 and new 0b000 give 0b100, so supply 3
                // raises REMOVED.
                changedPsBitmap = (short)(oldPs ^ newPs);
                // one bit per power supply
                for(int i = 0; i < 16; i++ )
                {
                    if(((changedPsBitmap >> i) & 0x1) != 0)
                    {
                        if(((oldPs >> i) & 0x1) != 0)
                        {
                            if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Power Supply #" + (i+1) + " no longer active.");
                            EventData eventData = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SUPPLY_REMOVED", bladeCenterSlotMoid) ;
                            eventData.setMoid(bladeCenterSlotMoid);
                            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
                            events.add(eventData);
                        }
                        else
                        {
                            if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Power Supply #" + (i+1) + " now active.");
                            EventData eventData = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SUPPLY_ADDED", bladeCenterSlotMoid) ;
                            eventData.setMoid(bladeCenterSlotMoid);
                            eventData.setTextSubstitutionVariables(new String[] {bladeCenterSlotName}) ;
                            events.add(eventData);
                        }
                    }
                }
            }
            lastPSActive = newPs;
        }

        // bit 13: snapshot buffer polling interval changed
        if ((eventStatus & 0x2000) != 0)
        {
            if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"A change has occurred in the Snapshot Buffer polling interval");

            short newSnapshotPolling = -1;
            CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POLLING_INTERVAL);
            if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
            {
                if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO,"Snapshot Buffer Polling Interval Register = " + returnRegister.getValue());

                newSnapshotPolling = (short)(returnRegister.getValue());
            }
            else
            {
                if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"Could not read Snapshot Polling Interval for managed object " + bladeCenterSlotName);
            }

            if (newSnapshotPolling != -1 && newSnapshotPolling != lastSnapshotPolling)
            {
                int currentPollingInterval = bladeCenterSlot.getPollingInterval();

                // Converts copies to minutes; an event fires only when the firmware interval is
                // shorter than the slot's polling interval.
                int copyBufferInterval = (newSnapshotPolling * snapshotCopyInterval) / 60;

                if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Snapshot Polling Interval for managed object "+ bladeCenterSlot.getName() +" was changed " +
                  "to " + copyBufferInterval + " minute(s).");

                if(copyBufferInterval > currentPollingInterval)
                {
                    if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "The application short-term polling interval is less than the Snapshot Buffer Polling Interval.");
                }
                else if(copyBufferInterval < currentPollingInterval)
                {
                    if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "The application short-term polling interval is greater than the Snapshot Buffer Polling Interval.");
                    EventData eventData = EventDataDefaults.getEventData("EVENT_AME_POLLING_INTERVAL_GREATER", bladeCenterSlotMoid);
                    eventData.setMoid(bladeCenterSlotMoid);
                    eventData.setTextSubstitutionVariables(new String[]{bladeCenterSlotName}) ;
                    events.add(eventData);
                }
                lastSnapshotPolling = newSnapshotPolling;
            }
        }

        // Persisted once, covering all bits that changed the slot in this call.
        if(emrModified)
        {
            if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST,"*** Just before setResourceData, bladeCenterSlot = " + bladeCenterSlot.toString());

            // Store the resource data when anything was modified
            PollingQueueElement.setResourceData(bladeCenterSlot);
        }

        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2",METHOD);
    }

	/*************************************************************************/
	/* Private Methods: */
	/*************************************************************************/
	/*----------------------------------------------------------------------------*/
	/* parseBladeErrorRegister Begin */
	/*----------------------------------------------------------------------------*/
	private void parseBladeErrorRegister(
			CommProviderAme.AmeHandleInfo ameHandle,
			int errorStatus,
			int lastErrorStatus,
			List<EventData> events,
			String name, long moid) {
		// Same changed-bit test as the server version of parseErrorRegister, but it takes the slot
		// name and moid directly instead of a Server.
		final String METHOD = "parseBladeErrorRegister";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);

		// For example, last 0b110 and new 0b010 give 0b100, so only the exhaust sensor cleared
		// event is added.
		int errorStatusDiff = errorStatus ^ lastErrorStatus;

		/* Bit 0: power meter calibration error */
		if ((errorStatusDiff & 1) != 0) {
			if ((errorStatus & 1) != 0) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "A Power Meter calibration error occurred.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_CALIBRATION", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "A Power Meter calibration error has been cleared.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_CALIBRATION", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
		}

		/* Bit 1: inlet/ambient temperature sensor error */
		if ((errorStatusDiff & 2) != 0) {
			if ((errorStatus & 2) != 0) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "An Inlet/Ambient Temperature Sensor failure occurred.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_INLET_TEMP", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "An Inlet/Ambient Temperature Sensor error has been cleared.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_INLET_TEMP", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
		}

		/* Bit 2: exhaust temperature sensor error */
		if ((errorStatusDiff & 4) != 0) {
			if ((errorStatus & 4) != 0) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "An Exhaust Temperature Sensor failure occurred.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_EXHAUST_TEMP", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "An Exhaust Temperature Sensor error has been cleared.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_EXHAUST_TEMP", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
		}

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);
	}
	/*----------------------------------------------------------------------------*/
	/* parseBladeErrorRegister End */
	/*----------------------------------------------------------------------------*/

	/*----------------------------------------------------------------------------*/
	/* parseBladeStatusRegisters Begin */
	/*----------------------------------------------------------------------------*/
	private void parseBladeStatusRegisters(
			int powerStatus,
			int eventStatus,
			CommProviderAme commAme,
			CommProviderAme.AmeHandleInfo ameHandle,
			BladeCenterSlot bladeCenterSlot,
			List<EventData> events)
	{
		// Blade counterpart of parseStatusRegisters with one extra step. The cap enabled state
		// decoded from the power status is checked against a direct getPowerLevelInfo read and
		// replaced by it on a mismatch, before the old and new comparison raises events.
		final String METHOD = "parseBladeStatusRegisters";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);

		String name = bladeCenterSlot.getName();
		long moid = bladeCenterSlot.getMoid();

		// Same mask as the server path: bits 0-10, 12 and 13, so a set inventory bit alone does
		// not trigger event parsing.
		if ((powerStatus & 1) != 0 ||
				(eventStatus & 0x37ff) != 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "A change was detected in the BMC Power Event register.");
			}
			parseBladeEventRegister(
					eventStatus,
					commAme,
					ameHandle,
					bladeCenterSlot,
					events);
		}

		if ((powerStatus & 0x30) != 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "An OnDemand Throttle occurred.");
			}
			// Only throttle code 2 raises an event.
			int throttleCode = (powerStatus >> 4) & 3;
			/* Only a throttle for other reasons raises an event. */
			if (throttleCode == 2) {
				EventData event = EventDataDefaults.getEventData("EVENT_SERVER_THROTTLED_OTHER", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
		}

		/* Power level encoding taken from bits 1-3 of powerStatus */
		short newPowerLevelEncode =
				(short)((powerStatus >> 1) & 7);
		/* Bit 6 of powerStatus becomes bit 3 of the power register */
		short newPowerRegister = (short)(newPowerLevelEncode | ((powerStatus >> 3) & 8));

		// Built only from the register value; the slot's settings are changed later, and only
		// where the comparison finds a difference.
		PowerCapSettings newPowerCapSettings = new PowerCapSettings(bladeCenterSlot.getMoid());
		PowerSaverSettings newPowerSaverSettings = new PowerSaverSettings(bladeCenterSlot.getMoid());
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST,
										"Just before call to Util.convertPwrRegToSettings" +
										" \n powerStatus = " + powerStatus +
										" \n newPowerLevelEncode = " + newPowerLevelEncode +
										" \n newPowerRegister = " + newPowerRegister +
										" \n newPowerCapSettings = " + newPowerCapSettings +
										" \n newPowerSaverSettings = " + newPowerSaverSettings);
		}
		Util.convertPwrRegToSettings(newPowerRegister, newPowerCapSettings, newPowerSaverSettings);

		PowerCapSettings oldPowerCapSettings = null;
		PowerSaverSettings oldPowerSaverSettings = null;
		// -1 means no encoded settings were stored yet, and the slot's current settings then act
		// as the old state.
		if (lastServerPowerSettings != -1) {
			oldPowerCapSettings = new PowerCapSettings(moid);
			oldPowerSaverSettings = new PowerSaverSettings(moid);
			Util.convertPwrRegToSettings(lastServerPowerSettings, oldPowerCapSettings, oldPowerSaverSettings);
		} else {
			/* No previous register value yet: compare against the slot's current settings. */
			oldPowerCapSettings = bladeCenterSlot.getPowerCapSettings();
			oldPowerSaverSettings = bladeCenterSlot.getPowerSaverSettings();
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Old Power Cap Settings   = " + oldPowerCapSettings);
			_logger.log(Level.INFO, "Old Power Saver Settings = " + oldPowerSaverSettings);
			_logger.log(Level.INFO, "New Power Cap Settings   = " + newPowerCapSettings);
			_logger.log(Level.INFO, "New Power Saver Settings = " + newPowerSaverSettings);
		}

		// Timing helper for the cross-check below, logged at FINEST.
		TimeComparison tempTimeCmd = new TimeComparison(_logger, "Before test whether getPowerLevelInfo gives a different answer for slot " + bladeCenterSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);

		ServerCapabilities tempServerCapabilities = null;
		PowerCapSettings tempPowerCapSettings = new PowerCapSettings(moid);
		PowerSaverSettings tempPowerSaverSettings= new PowerSaverSettings(moid);

		// A second, direct read of the power level into temporary objects; its results are used
		// only for the comparison below and are not stored on the slot.
		CommProviderAme.AmeStatus theStatus = commAme.getPowerLevelInfo( ameHandle, tempServerCapabilities,
				tempPowerCapSettings,tempPowerSaverSettings);

		if (CommProviderAme.AmeStatus.SUCCESS == theStatus) {
			if (_logger.isLoggable(Level.FINEST)) {
				if (null != tempServerCapabilities) {
					_logger.log(Level.FINEST,"tempServerCapabilities   = " + tempServerCapabilities);
				} else {
					_logger.log(Level.FINEST,"tempServerCapabilities   = null");
				}
				_logger.log(Level.FINEST,"tempPowerCapSettings = " + tempPowerCapSettings);
				_logger.log(Level.FINEST,"tempPowerSaverSettings   = " + tempPowerSaverSettings);

			}

			// When the two disagree, the direct read's cap state wins, so the events below and
			// lastServerPowerSettings use it.
			if (tempPowerCapSettings.isEnabled() != newPowerCapSettings.isEnabled()) {
				BladeServer tempBladeServer = (BladeServer)bladeCenterSlot.getBlade();
				String bladeServerName = "";
				if (null != tempBladeServer) {
					bladeServerName = tempBladeServer.getName();
				}

				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO,
											"Difference Found: tempPowerSaverSettings.isEnabled   = " + tempPowerCapSettings.isEnabled() +
											" newPowerCapSettings = " + newPowerCapSettings.isEnabled() +
											" for bladeCenterSlot = " + bladeCenterSlot.getName() +
											"\n Setting PowerCapSettings.isEnabled to value found in getPowerLevelInfo() method." + 
											"\n This blade " + bladeServerName + " may need a firmware upgrade." );
				}
				/* Trust the cap state reported by getPowerLevelInfo(). */
				newPowerCapSettings.setPCapState(tempPowerCapSettings.getPCapState()); 

			}


			// A remaining difference in any other setting is only logged.
			if (!areSettingsEqual(tempPowerCapSettings,newPowerCapSettings,
					tempPowerSaverSettings, newPowerSaverSettings ) ) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO,
											"Differences found in PowerCapSettings or PowerSaverSettings from snapshot buffer values" +
											" and getPowerLevelInfo() method for " + bladeCenterSlot.getName());
				}
			}
		}

		if (_logger.isLoggable(Level.FINEST)) {
			tempTimeCmd.logSetEndTimeAndElapsedTime("After test whether getPowerLevelInfo gives a different answer for slot " + bladeCenterSlot.getName() + " : " , Level.FINEST, Level.FINEST);
		}

		if (!areSettingsEqual(oldPowerCapSettings, newPowerCapSettings, oldPowerSaverSettings, newPowerSaverSettings)) {
			// Only levels 0 to 5 change the cap state; other levels are only logged.
			if (newPowerLevelEncode >= 0 && newPowerLevelEncode <= 5) {
				if (oldPowerCapSettings.isEnabled() && !newPowerCapSettings.isEnabled()) {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Power capping disabled.");
					}
					EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_REMOVED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name });
					events.add(event);
					PowerCapSettings powerCapInfo = bladeCenterSlot.getPowerCapSettings();
					powerCapInfo.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
				}

				if (!oldPowerCapSettings.isEnabled() && newPowerCapSettings.isEnabled()) {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Power capping enabled.");
					}
					EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_ADDED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name });
					events.add(event);
					PowerCapSettings powerCapInfo = bladeCenterSlot.getPowerCapSettings();
					CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP);
					if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
						/* Converting the power capping level from dW to Watts. */
						powerCapInfo.setPCap((int)Math.ceil(returnRegister.getValue() / 10.0));
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Pcap Register = " + powerCapInfo.getPCap());
						}
						/* Save the last power capping level for lastPcap. */
						lastPcap = (short)powerCapInfo.getPCap();
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "Couldn't get power cap level for " + name);
						}
					}
					returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP_MAX_HOTPLUG);
					if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
						/* Converting the maximum hotplug level from dW to Watts. */
						powerCapInfo.setPCapMaxHotPlug((int)Math.floor(returnRegister.getValue() / 10.0));
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Pcap Max Hotplug Register = " + powerCapInfo.getPCapMaxHotPlug());
						}
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "Couldn't get maximum hotplug power cap level for " + name);
						}
					}
					returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PAUX_MAX);
					if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
						/* Converting the maximum auxiliary power from dW to Watts. */
						int auxiliaryPower = (int)Math.floor(returnRegister.getValue() / 10.0);
						bladeCenterSlot.setAuxiliaryPower(auxiliaryPower);
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Paux Max Register = " + auxiliaryPower);
						}
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "Couldn't get maximum auxiliary power level for " + name);
						}
					}
				}

				/* Overwrite the last known cap state with the register based one. */
				bladeCenterSlot.getPowerCapSettings().setPCapState(newPowerCapSettings.getPCapState());
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "New power management level for " + name + " is not supported.");
				}
			}

			if (!oldPowerSaverSettings.isStaticPowerSaverEnabled() && newPowerSaverSettings.isStaticPowerSaverEnabled()) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Static power saver enabled.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_ON", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
			if (oldPowerSaverSettings.isStaticPowerSaverEnabled() && !newPowerSaverSettings.isStaticPowerSaverEnabled()) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Static power saver disabled.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_OFF", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
			if (!oldPowerSaverSettings.isDynamicPowerSaverEnabled() && newPowerSaverSettings.isDynamicPowerSaverEnabled()) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Dynamic power saver enabled.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
				CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.DPO_SETTINGS);
				if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Dynamic Power Optimizer Settings Register = " + returnRegister.getValue());
					}
					/* Parse out the dynamic power optimizer settings register performance boost bit. */
					boolean perfBoostEnabled = ((returnRegister.getShort() & 1) == 1);
					bladeCenterSlot.getPowerSaverSettings().setPerformanceBoostEnabled(perfBoostEnabled);
				} else {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Couldn't get dynamic power optimizer settings for the managed object");
					}
				}
			}
			if (oldPowerSaverSettings.isDynamicPowerSaverEnabled() && !newPowerSaverSettings.isDynamicPowerSaverEnabled()) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Dynamic power saver disabled.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
				bladeCenterSlot.getPowerSaverSettings().setPerformanceBoostEnabled(false);
			}
			bladeCenterSlot.getPowerSaverSettings().setStaticPowerSaverEnabled(newPowerSaverSettings.isStaticPowerSaverEnabled());
			bladeCenterSlot.getPowerSaverSettings().setDynamicPowerSaverEnabled(newPowerSaverSettings.isDynamicPowerSaverEnabled());

			// Persisted once after all cap and saver changes are applied.
			PollingQueueElement.setResourceData(bladeCenterSlot);
		}

		// Stored on every call, so the next comparison is against this poll's decoded and
		// cross-checked settings.
		lastServerPowerSettings = Util.convertSettingsToPwrReg(newPowerCapSettings, newPowerSaverSettings);

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);
	}

	/**
	 * Reads the config of a blade slot with the same success and failure rules as
	 * processAmeConfigData. Here the cap limits, cap, hotplug, auxiliary, clock, altitude and
	 * power cycle values are read register by register, and the power cycle data goes to the blade
	 * server object in the slot.
	 */
	@Override
	public AmeStatus processAmeBladeConfigData(CommProviderAme commAme, BladeCenterSlot bladeCenterSlot, AmeHandleInfo ameHandle, List<EventData> events)
	{
		final String METHOD = "processAmeBladeConfigData";
        
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);
        TimeComparison methodTime = new TimeComparison(_logger, "Entering " + METHOD + " for slot " + bladeCenterSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
		// Captured before any read; the error events below compare the new register against
		// previousHWError.
		boolean previousSPIComplete = lastSPIComplete;
		short previousHWError = lastHwError;
		

		boolean failedGetConfigData = false;
		boolean currentSPIComplete = true;

		AmeStatus configStatus = AmeStatus.SUCCESS; 
        int powerState = commAme.getPowerState();
		int pAuxMax = -1;
        short nominalCPUSpeed = -1;
        short psActive = -1;
		int labelPower = -1;
		int altitude = -1;
        int standbyPower = -1;
        int processorPowerCycleLimit = -1;
        int actualNumberOfProcessorPowerCycles = -1;
        boolean standbyPowerIsOutputPower = false;
        int iplTime = -1;
        short hwError = 0;
		String name = bladeCenterSlot.getName();

		short snapshotPolling = 0;

		ServerCapabilities capabilities = bladeCenterSlot.getResourceCapabilities();
		PowerCapSettings pCapSettings = bladeCenterSlot.getPowerCapSettings();
		PowerSaverSettings pSaverSettings = bladeCenterSlot.getPowerSaverSettings();
		Location locationInfo = bladeCenterSlot.getLocation();

		AmeStatus returnStatus = commAme.getPowerLevelInfo(ameHandle, capabilities, pCapSettings, pSaverSettings);
		
		// An incomplete inventory skips the cap and clock reads but is not a failure, the same
		// rule as the server path.
		if(returnStatus == AmeStatus.SPI_NOT_COMPLETE || returnStatus == AmeStatus.IPMI_UNSUPPORTED_STATE) {
			currentSPIComplete = false;
		} else if(returnStatus == AmeStatus.FAILED) {
			failedGetConfigData = true;
		} else {
			AmeRegisterValue pCapSoftMinRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_SOFT_MIN);
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "pCapSoftMinRegister.getStatus(): "+pCapSoftMinRegister.getStatus().toString());
				_logger.log(Level.FINEST, "pCapSoftMinRegister.getValue(): "+pCapSoftMinRegister.getValue());
			}
			if(pCapSoftMinRegister.getStatus() == AmeStatus.SUCCESS) {
				if(_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "Set soft power capping capability to true. \n" );
				}
				capabilities.setSoftPowerCappingCapable(true);
			} else {
				if(_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "Set soft power capping capability to false. \n" );
				}
				capabilities.setSoftPowerCappingCapable(false);
			}
		}
	
		capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
		
		//skip the rest of the power capping related settings if the above query didn't succeed
		if(!failedGetConfigData && currentSPIComplete) {
			//parse power info

			//only check the power min/max if the user can view the power cap
			if(capabilities.canUserViewPowerCap()) {
				// Blade caps are set up as output (DC) type in tenths of a watt before the limits
				// are read, so the limit read uses that factor.
				pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
				pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.DECIWATTS);
				short pCapMinMax[] = commAme.ameGetPcapMinMax(ameHandle, capabilities, pCapSettings.getPowerCapConversionFactor());
				if(pCapMinMax[0] != -1) {
					pCapSettings.setPCapMin(pCapMinMax[0]);
				}
				if(pCapMinMax[1] != -1) {
					pCapSettings.setPCapMax(pCapMinMax[1]);
				}
				if(pCapMinMax[2] != -1) {
					pCapSettings.setPCapSoftMin(pCapMinMax[2]);
				}

			}//if(capabilities.canUserViewPowerCap() {

			//only read if power capping is enabled
			if(pCapSettings.isEnabled()) {
				// Read only while capping is enabled. pAuxMax stays -1 otherwise and is still
				// written to the slot on success.
				AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS)
				{
					pCapSettings.setPCap((int)Math.ceil((double)returnRegister.getValue()/10.0));	
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Pcap Register = "+pCapSettings.getPCap());
					}
				} else {
					if(_logger.isLoggable(Level.INFO)) {			
						_logger.log(Level.INFO, name+": Couldn't get power cap level.");
					}
				}

				returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP_MAX_HOTPLUG);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS)
				{

					pCapSettings.setPCapMaxHotPlug((int)Math.floor((double)returnRegister.getValue()/10.0));
					if(_logger.isLoggable(Level.INFO)) {					
							_logger.log(Level.INFO, name+": Pcap Max Hotplug Register = "+pCapSettings.getPCapMaxHotPlug());
					}
				} else {
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Couldn't get maximum hotplug power cap level.");
					}
				}


				returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PAUX_MAX);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS)
				{

					pAuxMax = (int)Math.floor((double)returnRegister.getValue()/10.0);
					if(_logger.isLoggable(Level.INFO)) {					
						_logger.log(Level.INFO, name+": Paux Max Register = "+pAuxMax);
					}
                                } else {
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Couldn't get maximum auxiliary power level.");
					}
				}
		
			}//if(pCapSettings.isEnabled()) {

		
			//parse performance info			
			if(currentSPIComplete) {

				// The hundred percent clock register gives the nominal speed; a failed read leaves
				// -1, which is written to the slot on success.
				AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.HUNDRED_PERCENT_CLOCK);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
					nominalCPUSpeed = (short)returnRegister.getValue();
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": 100% Clock Rate Register = "+nominalCPUSpeed);
					}
				} else {
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Couldn't get nominal CPU speed.");
					}
					if(returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
						if(_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, name+": An attempt was made to read the nominal CPU speed before it was initialized.");
						}
					}
				}
                        }

		}//if(!failedGetConfigData && currentSPIComplete) {
	                
		if(!failedGetConfigData) {
		
			psActive = commAme.getPowerSuppliesActive(ameHandle);
			labelPower = commAme.getLabelPower(ameHandle, psActive);


                        // Altitude is read only when the capabilities allow it. A failed read
                        // keeps the location's altitude and lastAltitude unchanged.
                        if(capabilities.isAltitudeReadCapable() || capabilities.isAltitudeReadWriteCapable() ) {

				AmeRegisterValue returnRegister;
				returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.ALTITUDE);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS)
				{
					altitude = returnRegister.getShort();
                                        locationInfo.setAltitude(altitude);
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Altitude Register = "+altitude);
					}
				} else {
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, name+": Could not read Altitude Register.");
					}
				}
			}//if(capabilities.isAltitudeReadCapable() || capabilities.isAltitudeReadWriteCapable() ) {

                        if(capabilities.isPowerCycleInfoCapable() ) {

                                boolean isPower7Blade = false;
				AmeRegisterValue returnRegister;

                                //check the server power down capabilities to determine if it's a power blade.
                                returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.SERVER_POWER_DOWN_SUPPORT);
				// A readable power down support register whose value is not -1 sets isPower7Blade,
				// and each of its low three bits then enables one register read.
				boolean hasServerPowerDownSupport = returnRegister.getStatus() == AmeStatus.SUCCESS;
                                if(hasServerPowerDownSupport) {
                                        short spdCapabilities = returnRegister.getShort();
                                        if(_logger.isLoggable(Level.FINER)) {
						_logger.log(Level.INFO, name+": Server Power Down Capabilities Register = 0x"+Integer.toHexString(spdCapabilities));
                                        }

                                        if(-1 != spdCapabilities) {

                                                isPower7Blade = true;

                                                if(0 != (spdCapabilities & 0x04)) { //bit 2 is if processor power cycle counts are supported

                                                        returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.NUMBER_OF_POWER_CYCLES);
                                                        byte[] bytes = returnRegister.getRegisterBytes();
                                                        if(null != bytes && 4 == bytes.length) {

    					                                // Two big-endian 16-bit values, where the & 0xff00
    					                                // and & 0x00ff masks undo Java's sign extension:
    					                                // bytes 0xFF and 0x10 give 0xFF00 | 0x10 = 65296
    					                                // rather than a negative number. Bytes 0-1 are the
    					                                // limit and bytes 2-3 the count; a payload of any
    					                                // other length leaves both at -1.
    					                                processorPowerCycleLimit = ((bytes[0] << 8) & 0xff00) | ((bytes[1] << 0) & 0x00ff);
    					                                actualNumberOfProcessorPowerCycles = ((bytes[2] << 8) & 0xff00) | ((bytes[3] << 0) & 0x00ff);

                                                        } else {
                                                                if(_logger.isLoggable(Level.FINER)) {
            					        		        _logger.log(Level.INFO, name+": Failed to get processor cycle info");
                                                                }
                                                        }
                                                }

                                                if(0 != (spdCapabilities & 0x02)) { //bit 1 is for IPL time support

                        				returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.IPL_TIME);
                        				if(returnRegister.getStatus() == AmeStatus.SUCCESS)
                        				{
    					                        iplTime = returnRegister.getShort();
                        				} else {
							        if(_logger.isLoggable(Level.FINER)) {
            					        		_logger.log(Level.INFO, name+": Failed to get processor cycle info");
                                                                }
                                                        }
                                                }

                                                if(0 != (spdCapabilities & 0x01)) { //bit 0 is for Standby power support

    				                        returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.STANDBY_POWER);
    				                        if(returnRegister.getStatus() == AmeStatus.SUCCESS)
    				                        {
                                                                standbyPower = returnRegister.getShort();
    				                        } else {
							        if(_logger.isLoggable(Level.FINER)) {
            					        		_logger.log(Level.INFO, name+": Failed to get processor cycle info");
                                                                }
                                                        }
                                                }

						if(_logger.isLoggable(Level.FINER)) {
							_logger.log(Level.INFO, name+": processorPowerCycleLimit = " + processorPowerCycleLimit +
                                                        "\n actualNumberOfProcessorPowerCycles = " + actualNumberOfProcessorPowerCycles +
                                                        "\n iplTime = " + iplTime +
                                                        "\n standbyPower = " + standbyPower
							);
                                                }

                                        }
                                } else {
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, name+": Could not read Server Power Down Capabilities Register.");
					}
				}


			        // Without that register the values are fixed by blade width: width 1 gets 10
			        // and 300, any other width 23 and 330. An empty slot keeps -1.
			        if(!isPower7Blade) {
                                        BladeServer server = (BladeServer)bladeCenterSlot.getBlade();
					if(null != server) {
        					if(1 == server.getWidth() ) {
		                                    standbyPower = 10;
						    iplTime = 300;
                                                } else {
		                                    standbyPower = 23;
						    iplTime = 330;
        					}

						if(_logger.isLoggable(Level.FINER)) {
            						_logger.log(Level.INFO, name
				                        + ": Using hardcoded values for iplTime and standbyPower "
        				                + "\n iplTime = " + iplTime
				                        + "\n standbyPower = " + standbyPower
						        );
                				}
        				}
                                }
                        }//if(capabilities.isPowerCycleInfoCapable() ) {

			// The error register is required here: a failed read fails the whole config read. The
			// events compare against previousHWError, and the value reaches lastHwError only
			// through hwError on success.
			AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_HARDWARE_ERROR);
			if(returnRegister.getStatus() == AmeStatus.SUCCESS)
			{
				hwError = returnRegister.getShort();
				if(_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, name+": BMC Power Hardware Error Register = "+hwError);
				}
				parseBladeErrorRegister(ameHandle, hwError, previousHWError, events, bladeCenterSlot.getName(), bladeCenterSlot.getMoid());
			} else {
				if(_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, name+": Could not read BMC Power Hardware Error Register.");
				}
				//if we cant read the register, we effectively haven't initialized...
				failedGetConfigData = true;
				//set handle to -1 later, at bottom of method.
			}
		}

		//elements config
		if(!failedGetConfigData) {
			// Writes the element configuration into this object; a FAILED status fails the config
			// read.
			returnStatus = commAme.getElementsConfig(ameHandle, this); //does update via operating on this
			if(returnStatus == AmeStatus.FAILED) {
				failedGetConfigData = true;
			}
		}

		//finish
		if(!failedGetConfigData) {
		
			//Polling Interval
			int nodePollingInterval = 0;  //in minutes
			
			nodePollingInterval = bladeCenterSlot.getPollingInterval();
			
				// A zero or negative interval is replaced by 1 minute before the copy count is
				// computed.
				if(nodePollingInterval <= 0) {
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "polling interval invalid");
					}
					nodePollingInterval = 1;
				} 

			// On success the copy count is computed from the request: 5 minutes at 30 seconds per
			// copy gives 10. On failure the firmware's count is read back and compared in minutes,
			// and the mismatch is only logged.
			if(nodePollingInterval <= 0 || commAme.setSnapshotPolling(ameHandle, nodePollingInterval, snapshotCopyInterval) == AmeStatus.FAILED) {
				if(_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, name+": Could not set the BMC polling interval.");
				}
				AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.POLLING_INTERVAL);
				if(returnRegister.getStatus() == AmeStatus.SUCCESS) {

					snapshotPolling = (short)returnRegister.getValue();
					if(_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name+": Snapshot Buffer Polling Interval Register = "+snapshotPolling);
					}		
					int snapshotPollingIntervalMinutes = ((int)snapshotPolling * snapshotCopyInterval) / 60;  //in minutes
					if(snapshotPollingIntervalMinutes > nodePollingInterval) { //in minutes

						if(_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, name+": The application short-term polling interval is less than the Snapshot Buffer Polling Interval.");
						}
					} else if( snapshotPollingIntervalMinutes < nodePollingInterval ) {
						if(_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, name+": The application short-term polling interval is greater than the Snapshot Buffer Polling Interval.");
						}
					}								
				} else {
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, name+": Couldn't get snapshot polling interval.");
					}
				}
			} else {
				//number of snapshot copies within the node polling interval
				snapshotPolling = (short)(nodePollingInterval * 60 / snapshotCopyInterval);
			}
		}
		

		if(!currentSPIComplete) {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, name+": Server Power Inventory may not yet be complete.");
			}
		}

		//return settings or clear up
		if(failedGetConfigData) {
			// A cleared handle and poll time are stored on the slot so it is handled as not yet
			// configured on later polls.
			bladeCenterSlot.setAMEHandle((short)-1);
			bladeCenterSlot.setTimeLastPolled(-1);
			configStatus = AmeStatus.FAILED;
			lastConfigDataValid = false;
		} else {
			// The validity flags cleared below make the next processAmeBladeData call return
			// AME_FIRST_POLL and only store a baseline.
			lastConfigDataValid = true;
			//ASSIGN UPDATED STATE
	       		lastPowerState = powerState;
			lastServerPowerSettings = Util.convertSettingsToPwrReg(pCapSettings, pSaverSettings);
			lastPcap = (short) pCapSettings.getPCap();
			if(altitude != -1) {
				lastAltitude = altitude;			
			}
			lastSnapshotPolling = snapshotPolling;
	        	lastSPIComplete = previousSPIComplete; //reflect previous
	        	lastAccClockValid = false;
	        	lastAccEnergyValid = false;
	        	lastAccEnergyDCValid = false;
	        	lastBufferUpdateTagValid = false;
	        	lastHistogramValid = false;
			lastHwError= hwError;
			lastPSActive = psActive;
			lastStatus = 0x0;
		

			//THESE ARE MISC. UPDATES OUTSIDE THE CONFIG DATA OBJECT
			bladeCenterSlot.setAuxiliaryPower(pAuxMax);

			// Written even when -1, so an unknown speed is reread by processAmeBladeData on the
			// next poll.
			bladeCenterSlot.setNominalCPUSpeed(nominalCPUSpeed); //updated in config data in case of configuration change
			if(labelPower != -1) {
				bladeCenterSlot.setLabelPowerIn(labelPower); //updated in config data in case of configuration change
			}

                        // Power cycle values go to the blade server, each only when it was read
                        // (not -1); an empty slot skips them.
                        BladeServer server = (BladeServer)bladeCenterSlot.getBlade();

                        if(null != server) {
				if(-1 != standbyPower) {
					if (standbyPowerIsOutputPower) {
						server.setOutputStandbyPower(standbyPower);
                       			} else {
						server.setInputStandbyPower(standbyPower);
					}
				}

				if(-1 != iplTime) {
					server.setIPLTime(iplTime);
				}

				if(-1 != processorPowerCycleLimit) {
					server.setProcessorPowerCycleLimit(processorPowerCycleLimit);
					server.setProcessorPowerCycleCount(actualNumberOfProcessorPowerCycles);
				}
			}
		}
		if(_logger.isLoggable(Level.FINEST))
		{
			methodTime.logSetEndTimeAndElapsedTime("Exiting " + METHOD + " for slot " + bladeCenterSlot.getName() + " : ", Level.FINEST, Level.FINEST);
		}
		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, configStatus);
		return configStatus;
	}


	/**
	 * True when bit 0 of the power status is set. processAmeData uses it to reread the nominal CPU
	 * speed and the altitude capability.
	 */
	private boolean changeInPowerEventRegister(int powerStatus)
	{
		return ((powerStatus & 0x01) != 0);
	}

	
	private void checkAltitudeCapability(CommProviderAme commAme, Server server, AmeHandleInfo ameHandle)
	{
		// The server's altitude capability is replaced only when compareTo reports a difference;
		// the change is not persisted here.
		ServerCapabilities.AltitudeCapability altitudeCapability = commAme.getAltitudeCapability(ameHandle);
		if(altitudeCapability.compareTo(server.getResourceCapabilities().getAltitudeCapability()) != 0) {
			server.getResourceCapabilities().setAltitudeCapability(altitudeCapability);
		}
	}

    /**
     * Checks whether the application polled less often than the firmware refreshes. When more
     * buffer updates passed since the previous poll than one firmware polling interval holds, a
     * synthetic event status is parsed so that registers whose change bits may have been missed
     * are read again. For example, lastSnapshotPolling 10 with tags 100 and 125 gives 25 > 10, so
     * the re-read runs.
     */
    protected void checkMismatchedPollingInterval(int eventStatus, AmeConfigData ameConfigDataPrev, CommProviderAme commAme, AmeHandleInfo ameHandle, Server emrServer, List<EventData> events)
    {
        int bufferUpdateDiff = ((lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF);
        if(lastSnapshotPolling > 0 && ameConfigDataPrev.lastBufferUpdateTagValid && bufferUpdateDiff > lastSnapshotPolling) {
            //the application polling interval does not match the snapshot buffer polling interval.
            
            if ( _logger.isLoggable( Level.INFO ) )
            {
                _logger.log( Level.INFO, emrServer.getName() + ": Application polling interval detected to be greater than Snapshot "
                        + "Buffer Polling Interval. Re-reading BMC state ..." );
            }
			
            // For example, eventStatus 0x0820 becomes 0x3811 after both steps: bit 5 is cleared
            // and bits 0, 4, 12 and 13 are set, while bit 11 is kept.
            int fakeEventStatus = eventStatus ^ 0x3031;
            fakeEventStatus &= 0x3831;
			
            parseEventRegister(fakeEventStatus, commAme, ameHandle, emrServer, events);
        }
    }
	/**
	 * This method parses the value of the register from the standbyPowerRegister
	 *
	 * @param standbyPowerRegister
	 * 			byte[] which contains the Standby Power Register
	 * 
	 * @param conversionFactor
	 * 			The conversionFactor of the readings; anything other than Watts is
	 * 			treated as tenths of Watts and divided by 10.
	 *
	 * @return returnArray[0] is the standBy Power,
	 * 	returnArray[1] is 1 when byte 1 of the register is zero, otherwise 0
	 */
	@Override
	public int[] parseStandByPowerRegister(byte[] standbyPowerRegister, PowerCapSettings.ConversionFactor conversionFactor)
	{
		// Needs at least 4 bytes. Slots 2 to 4 stay -1, and only slots 0 and 1 are filled.
		int[] returnArray = new int[]{-1, -1, -1, -1, -1};

		// Bytes 2 and 3 form a big-endian value: 0x01 and 0x2C give 300, which becomes 30 unless
		// the factor is WATTS.
		returnArray[0] =
				((standbyPowerRegister[2] << 8) & 0xFF00) | (standbyPowerRegister[3] & 0xFF);

		if( PowerCapSettings.ConversionFactor.WATTS == conversionFactor )
		{
			// The Power Capper is using an AME which is returning Power Readings in Watts
			returnArray[0] = returnArray[0];
		}
		else
		{
			// The Power Capper is using an AME which is returning Power Readings in tenths of Watts
			returnArray[0] = returnArray[0] / 10;
		}
		// Slot 1 is 1 when byte 1 is zero and 0 otherwise.
		returnArray[1] = standbyPowerRegister[1] == (byte) 0x00 ? 1 : 0;

		return returnArray;
	}

	/**
	 * This method parses the value of the iplTimeRegister Register
	 *
	 * @param iplTimeRegister
	 * 			byte[] which contains the IPL Time Register
	 *
	 * @return The IPL Time, -1 is returned if the parsing cannot be done due to invalid data
	 */
	@Override
	public int parseIplTimeRegister(byte[] iplTimeRegister)
	{
		int returnValue = -1;
		// Needs at least 2 bytes; 0x01 and 0x2C give 300, and a shorter array returns -1.
		if( iplTimeRegister.length >= 2 )
		{
			returnValue = ((iplTimeRegister[0] << 8) & 0xFF00) | (iplTimeRegister[1] & 0xFF);
		}
		return returnValue;
	}

	/**
	 * This method parses the number of Power Cycles Register
	 *
	 * @param ameHandle
	 * 			AmeHandleInfo This Ame Handle information
	 * 
	 * @return the current number of power cycles. and the limit of Number of power cycles.
	 * 	returnarray[0] is Power Cycle Count
	 * 	returnarray[1] is Power Cycle Limit
	 */
	@Override
	public int[] getAndParseNumberOfPowerCycleRegister(
			CommProviderAme.AmeHandleInfo ameHandle, CommProviderIPMI commProvider, long moid)
	{
		final String METHOD = "getAndParseNumberOfPowerCycleRegister";

		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);

		// Slot 0 is filled with the count from bytes 2-3 and slot 1 with the limit from bytes 0-1;
		// both stay -1 if the read fails. The payload must hold at least 4 bytes.
		int returnArray[] = new int[]{-1, -1};

		CommProviderAme.AmeRegisterValue register = commProvider.getRegisterValue(ameHandle, AmeRegister.NUMBER_OF_POWER_CYCLES);
		if( register.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
		{
			byte[] procPowerCycleRegister = register.getRegisterBytes();

			returnArray[1] =
					((procPowerCycleRegister[0] << 8) & 0xFF00) | (procPowerCycleRegister[1] & 0xFF);

			returnArray[0] =
					((procPowerCycleRegister[2] << 8) & 0xFF00) | (procPowerCycleRegister[3] & 0xFF);

			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST,
						"moid = " + moid + ": " +
						"procPowerCycleLimit = " + returnArray[1] +
						", procPowerCycleCount = " + returnArray[0]);
			}
		}
		else
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.log(Level.WARNING,
						"moid = " + moid + ": " +
						"Could not read Processor Power Cycles Register.");
			}
		}

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, returnArray);

		return returnArray;

	}

	/**
	 * Runs from parseEventRegister after the cap type switched. It rereads the cap, hotplug
	 * maximum and the three limits for the new type, adding change events only where a known old
	 * value differs. It does not persist anything; the caller sets emrModified.
	 */
	private void updateSetPcapType(
			CommProviderAme commAme,
			CommProviderAme.AmeHandleInfo ameHandle,
			Server emrServer,
			List<EventData> events,
			PowerCapSettings powerCapInfo)
	{
		String name = emrServer.getName();
		long moid = emrServer.getMoid();

		short pCap = -1;
		boolean isPowerCappingCapable = false;

		isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();

		if (isPowerCappingCapable)
		{
			CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP);
			if( returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS )
			{
				// The PCAP value returned is in a value in Tenths of watts, convert it back to watts
				pCap = (short) Math.ceil( returnRegister.getValue() / 10d);
			}
			else
			{
				if (_logger.isLoggable(Level.WARNING))
				{
					_logger.log(Level.WARNING, "Could not read Pcap Register for " + name);
				}
			}

			if( pCap != -1 )
			{
				// lastPcap is the preferred baseline, and the stored setting is used only when
				// lastPcap is -1.
				short oldPcap = lastPcap != -1 ? lastPcap : (short) powerCapInfo.getPCap();

				if( pCap != oldPcap )
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "New Pcap Register = " + pCap);
					}

					int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(oldPcap);
					int newAsBTU = (int) DataConverter.convertWattsToBTUHours(pCap);
					EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name, Short.toString(oldPcap), Short.toString(pCap), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
					events.add(event);
					powerCapInfo.setPCap(pCap);
					lastPcap = pCap;
				}
			}

			// The hotplug maximum is updated without an event, rounded down from tenths of a watt.
			returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP_MAX_HOTPLUG);
			if( returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS )
			{
				// The PCAP value returned is in a value in Tenths of watts, convert it back to watts
				powerCapInfo.setPCapMaxHotPlug((int) Math.floor( returnRegister.getValue() / 10d));
			}


			short[] pCapMinMax = commAme.ameGetPcapMinMax(ameHandle, emrServer.getResourceCapabilities(), powerCapInfo.getPowerCapConversionFactor());

			// A -1 limit was not read, and events need a known old value (above -1).
			if( pCapMinMax[0] != -1 && pCapMinMax[0] != powerCapInfo.getPCapMin() )
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "New Pcap Min Register = " + pCapMinMax[0]);
				}
				if( powerCapInfo.getPCapMin() > -1 ) // ignore the first time we do this
				{
					int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMin());
					int newAsBTU = (int) DataConverter.convertWattsToBTUHours(pCapMinMax[0]);
					EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name, Integer.toString(powerCapInfo.getPCapMin()), Short.toString(pCapMinMax[0]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
					events.add(event);
				}
				powerCapInfo.setPCapMin(pCapMinMax[0]);
			}
			if( pCapMinMax[1] != -1 && pCapMinMax[1] != powerCapInfo.getPCapMax() )
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "New Pcap Max Register = " + pCapMinMax[1]);
				}
				if( powerCapInfo.getPCapMax() > -1 ) // ignore the first time we do this
				{
					int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMax());
					int newAsBTU = (int) DataConverter.convertWattsToBTUHours(pCapMinMax[1]);
					EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name, Integer.toString(powerCapInfo.getPCapMax()), Short.toString(pCapMinMax[1]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
					events.add(event);
				}
				powerCapInfo.setPCapMax(pCapMinMax[1]);
			}
			if( pCapMinMax[2] != -1 && pCapMinMax[2] != powerCapInfo.getPCapSoftMin() )
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "New Pcap Soft Min Register = " + pCapMinMax[2]);
				}
				if( powerCapInfo.getPCapSoftMin() > -1 ) // ignore the first time we do this
				{
					int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapSoftMin());
					int newAsBTU = (int) DataConverter.convertWattsToBTUHours(pCapMinMax[2]);
					EventData event = EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name, Integer.toString(powerCapInfo.getPCapSoftMin()), Short.toString(pCapMinMax[2]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
					events.add(event);
				}
				powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
			}
		}
	}

	/**
	 * This method returns the minimum snapshot buffer size based on the AME type
	 *
	 * @param commProvider
	 * 			CommProviderIPMI the comm provider
	 *
	 * @return The minimum snapshot buffer size
	 */
	@Override
	public int getMinimumSnapshotBufferSize(CommProviderIPMI commProvider)
	{
		// The required size ends at the clock accumulator field. In the data methods the status,
		// event, DC energy and clock fields are read without a length check, while the temperature
		// and AC energy reads check the length first.
		int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;
		int returnValue =
				AmeRegister.CAR.getSnapshotOffset(totalHistogramBytes) +
				AmeRegister.CAR.getSize();

		return returnValue;
	}


}
