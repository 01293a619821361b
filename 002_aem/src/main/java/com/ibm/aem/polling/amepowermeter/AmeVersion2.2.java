package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Concrete class for AME data structures of version 2.
 * It extends the AmeConfigData implementation.
 *
 */

public class AmeVersion2 extends AmeConfigData {
	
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
		
		// Element 0 must be the current-status collection. Element 1, when present, is the
		// point-in-time collection, and environment data is dropped without it.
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
			// A point-in-time sample has zero duration, so start and stop both equal the end of
			// the current interval.
			expansionPointInTimeData.setTimeStart(stopTime);
			expansionPointInTimeData.setTimeStop(stopTime);

			List<AbstractDataCollection> dataCollectionList = new ArrayList<AbstractDataCollection>();
			dataCollectionList.add(0, expansionCurrentData);
			dataCollectionList.add(1, expansionPointInTimeData);			
			
			if (processExpansion(commAme, expansion, dataCollectionList)) {
				// Append the data for the expansion to the output list
				if (_logger.isLoggable(Level.FINEST)){
					_logger.log(Level.FINEST, "Adding data for expansions");
				}
				allData.addAll(dataCollectionList);
			}
		}

		// Creating the data items that will be populated from running statistics
		CPUData cpuData = new CPUData();
		DCPowerData dcPowerData = new DCPowerData();
		ACPowerData acPowerData = new ACPowerData();
		PowerCapData powerCapData = new PowerCapData();
		
		// Creating the environment data item that will hold environmental data
		// specific to any ambient or exhaust temperatures for that server.
		EnvironmentData environmentData = new EnvironmentData();

		// Copy of the values saved by the previous poll
		AmeConfigData ameConfigDataPrev = new AmeVersion2(toByteArray());
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, name + ": get AME data last values ameConfigDataPrev =" + ameConfigDataPrev.toString());
		}
		
		byte[] snapshot = commAme.getSnapshotBuffer(ameHandle, this);
		// An empty buffer means none of the registers can be read, so the method fails before any
		// saved state changes.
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
		int powerStatus = (int) Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.POWER_STATUS.getSize(), 
													AmeConfigData.AmeRegister.POWER_STATUS.getSnapshotOffset(totalHistogramBytes));
		// For debugging
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Snapshot BMC Power Status = 0x" + Integer.toHexString(powerStatus).toUpperCase());
		}
		
		// 2) EAR_DC
		long accEnergyDCCurr = Util.extractValueFromBytes(snapshot, AmeConfigData.AmeRegister.EAR_DC.getSize(),
										AmeConfigData.AmeRegister.EAR_DC.getSnapshotOffset(totalHistogramBytes));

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
		
		boolean accClockCurrValid = true;
		// A zero clock accumulator is treated as no data, and no clock speed is derived from it.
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
		// Later registers are read only when the snapshot reaches past their end plus two trailing
		// bytes. A shorter buffer leaves the value marked invalid instead of reading out of range.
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

			// 0xFF is mapped to -2, and the later check for a value greater than 0 then keeps it
			// out of the environment data.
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

			// Same mapping as the exhaust temperature: -2 and non-positive readings are never
			// reported as ambient temperature.
			if (inletTemp == 0xFF){
				inletTemp = -2; //Indicates that the ambient temperature is "NOT AVAILABLE"
			}
		}
		
		AmeConfigData.OsBridgeData osBridgeDataInstance = null;
		boolean currentOsBridgeDataValid = false;
		// Only try to retrieve CPU utilization data if the server has been profiled to do so
		if (emrServer.getResourceCapabilities().isCpuUtilizationCapable()) {
			osBridgeDataInstance = getOsBridgeData(snapshot, AmeConfigData.AmeRegister.OS_BRIDGE.getSnapshotOffset(totalHistogramBytes));
			currentOsBridgeDataValid = true;
		}

			
		long[] inputBuffer = getInputBuffer(snapshot, ameConfigDataPrev);
		boolean inputBufferValid = ((inputBuffer != null) && (inputBuffer.length > 0));
		
		// Collect the server's nominal CPU speed. Only do this if it hasn't been set yet
		// or if the power status register has changed.
		short nominalCPUSpeed = emrServer.getNominalCPUSpeed();
		// The speed is queried again when it was never set (-1) or when the power status register
		// changed. A -1 answer leaves the stored value and the database as they were.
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
		short newAltitude = commAme.getAltitude(ameHandle,emrServer.getResourceCapabilities());
	
		// Generate event if there's a change in the altitude value
		if (newAltitude != -1){
			// The first comparison uses the rounded configured location altitude. After that it
			// uses the last value reported by the AME. An event is raised only on a real change.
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
		// The nominal CPU speed is read back from emrServer here, so it includes any update made
		// earlier in this call.
		bmcResetDetected = detectFirmwareReset(ameConfigDataPrev, ameConfigDataCurr,
													emrServer.getLabelPowerIn(),
													emrServer.getNominalCPUSpeed(),
													name);
		if ( bmcResetDetected ){
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, name + ": BMC reset detected.");
			}
			EventData event = EventDataDefaults.getEventData("EVENT_BMC_RESET_DETECTED", moid);
		
			event.setMoid(moid);
			event.setTextSubstitutionVariables( new String[] { name } );
			events.add(event);
			// On reset the saved configuration is marked invalid and the method returns before the
			// last values are updated, so no power or CPU deltas are computed across the reset.
			lastConfigDataValid = false;
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_BMC_RESET);
			return CommProviderAme.AmeStatus.AME_BMC_RESET;
		}
		
		// Check for completion of the SPI read operation
		checkSPIComplete(eventStatus, emrServer, events);

		// Parse latest power status and event registers
		parseStatusRegisters(powerStatus, eventStatus, commAme, ameHandle, emrServer, events);

		// Elapsed buffer-update count since the previous poll, masked to 16 bits so a tag that
		// wrapped still gives a positive count. Example: previous tag 0xFFFE, current tag 0x0001
		// gives (1 - 65534) & 0xFFFF = 3. This count scales every rate computed below.
		int bufferUpdateDiff = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF;

		// Check for possible mismatch between agent and BMC polling
		checkMismatchedPollingInterval(eventStatus, ameConfigDataPrev, commAme, ameHandle, emrServer, events);

		boolean isPowerMeteringCapable = emrServer.getResourceCapabilities().isPowerMeteringCapable();
		boolean isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();

		// If the managed resource has neither metering nor cap capability then no power data will
		// be collected
		if (!isPowerMeteringCapable && !isPowerCappingCapable){
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_NO_POWER_METER);
			// Return an error code that indicates there is no power meter present
			return CommProviderAme.AmeStatus.AME_NO_POWER_METER;	
		} else { 		
			// Check the state of the transmission for errors
			if( (lastHwError & 0x01) != 0 )
			{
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
		lastAccEnergy = accEnergyCurr;
		lastAccEnergyValid = accEnergyCurrValid;
		lastAccEnergyDC = accEnergyDCCurr;
		lastAccEnergyDCValid = accEnergyDCCurrValid;
		lastHistogram = histogramCurr;
		lastHistogramValid = true;
		// Clock data is carried into the next poll as valid only when both the counter was
		// non-zero and checkSPIComplete reported completion for this poll. The CPU speed below
		// still uses the value from before this step for the current poll.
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
			if (_logger.isLoggable(Level.FINEST)){
				_logger.log(Level.FINEST, name + ": Returning a status of AmeStatus.AME_FIRST_POLL for moid = " + moid );
			}
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_FIRST_POLL);
			return CommProviderAme.AmeStatus.AME_FIRST_POLL;
		}

		if ( lastHistogramValid && ameConfigDataPrev.lastHistogramValid ) {
			// calculate metrics that correspond to the DC Power data entities
			if(emrServer.getResourceCapabilities().isOutputPowerCapable()){
				// Minimum and maximum power come from the difference between the current and
				// previous histograms. -1 means no value, and the field is then left unset.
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
			float powerCur = Util.computeCurrentPower(accEnergyDCCurr, ameConfigDataPrev.lastAccEnergyDC, bufferUpdateDiff, snapshotCopyInterval);
			
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Computed DC Power = " + powerCur);
			}
					
			dcPowerData.setAvgPower(powerCur);
		}
		
		// calculate variables that correspond to the AC Power data entities
		if ( accEnergyCurrValid  && ameConfigDataPrev.lastAccEnergyValid ) {
			float powerCur = Util.computeCurrentPower(accEnergyCurr, ameConfigDataPrev.lastAccEnergy,
					bufferUpdateDiff, snapshotCopyInterval);
			
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Computed AC Power = " + powerCur);
			}
					
			acPowerData.setAvgPower(powerCur);
		}
		
		// calculate variables that correspond to the CPU data entities
		if ( accClockCurrValid && ameConfigDataPrev.lastAccClockValid	) {
			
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
				// The current cap is reported only while capping is enabled. The minimum and
				// maximum are always reported when settings exist.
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
			processInputBuffer(emrServer, allData, acPowerData, inputBuffer);
		}
		
		// Only compute CPU utilization if the version of the data structure is 1.
		if (currentOsBridgeDataValid && ameConfigDataPrev.lastOsBridgeDataValid && (lastOsBridgeDataVersion == 1)) { 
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
				allPointInTimeData.addData(environmentData);
		}

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.SUCCESS);
		return CommProviderAme.AmeStatus.SUCCESS;
	}

}
