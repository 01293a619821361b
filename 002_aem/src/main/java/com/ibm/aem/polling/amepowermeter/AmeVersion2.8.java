package com.ibm.aem.polling.amepowermeter;

import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n\n\n")
public class AmeVersion2 extends AmeConfigData {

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
		
		final String METHOD = "processAmeBladeData";
        if (_logger.isLoggable(Level.FINER)) _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);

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

		// Snapshot of this object's state before the poll, taken from its serialized bytes. Every
		// delta below (tag, energy, clock, histogram) is computed against this copy, so it must be
		// made before any last* field is overwritten.
		AmeConfigData ameConfigDataPrev = new AmeVersion2(this.toByteArray());

		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, componentName + ": get AME data last values ameConfigDataPrev =" + ameConfigDataPrev.toString());

		// retrieve Snapshot Buffer From AME
		byte [] snapshotBuffer = commAme.getSnapshotBuffer(currSlotIn, this);

		// An empty snapshot ends the poll before any stored state is changed, so the next poll
		// still computes its deltas against the last good values.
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
		// Total input buffer bytes across all supplies; for example 2 supplies, 8 slots each, and
		// 2+2+2 bytes per entry give 96 bytes.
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
		accEnergyDCCurrValid = true;

		if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Snapshot EAR DC = 0x" + Long.toHexString (accEnergyDCCurr).toUpperCase());

		// Three header cells (bin count, bin range, start value) come before the bins, so bin i is
		// stored at index i+3. Two bins are read on top of histogramNumBins.
		histogramCurr = new long[3 + histogramNumBins + 2];
		histogramCurrValid = true;

		long tmpHistogramValue;
		if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Dumping Snapshot Histogram");
		histogramCurr[0] = histogramNumBins + 2; // 0th index of histogram is the size in bins
        histogramCurr[1] = histogramBinRange; // 1st index of histogram is bin range in watts
        histogramCurr[2] = histogramStartValue; // 2nd index of histogram is bin start in watts

		// Each bin is read big-endian: the first byte is the most significant. Each byte is masked
		// with 0xFF so that sign extension does not corrupt the value.
		for (int i =0, bytesPerBin, j; i < histogramNumBins + 2; i++) {
			histogramCurr [i+3] = 0L;
			bytesPerBin = histogramBytesPerBin;
			tmpHistogramValue = 0L;
			for (j=0; j < bytesPerBin; j++) {
				tmpHistogramValue =
				snapshotBuffer [AmeConfigData.AmeRegister.HISTOGRAM.getSnapshotOffset (
						histogram_bytes_total) + (i * bytesPerBin) + j] & 0xFF;
				histogramCurr [i+3] |= tmpHistogramValue << (8*(bytesPerBin-j-1));
                        }

			if (ameConfigDataPrev.lastHistogramValid && _logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Bin " + i + " = " + (histogramCurr[i+3] - ameConfigDataPrev.lastHistogram[i+3]));
		}

		int eventStatus = (int) Util.extractValueFromBytes (snapshotBuffer, AmeConfigData.AmeRegister.POWER_EVENT.getSize (),
		AmeConfigData.AmeRegister.POWER_EVENT.getSnapshotOffset (histogram_bytes_total));

		if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Snapshot BMC Power Event = 0x" + Integer.toHexString (eventStatus).toUpperCase() + " for " + componentName);

		accClockCurr = 0;

		accClockCurr = Util.extractValueFromBytes (snapshotBuffer,
		AmeConfigData.AmeRegister.CAR.getSize (), AmeConfigData.AmeRegister.CAR.getSnapshotOffset (histogram_bytes_total));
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
				// The tag is a 16-bit counter, so the difference is masked to 16 bits to survive
				// wraparound; for example a previous tag of 0xFFFE and a current tag of 0x0003
				// give 5 new entries per power supply.
				entriesPerPS = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF;
				// More new entries than slots means the ring buffer was refilled at least once, so
				// only the slots it holds can be read and the oldest readings are lost.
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

			// Each entry becomes three longs in order: sequence number, average, peak. With no
			// usable tag history, numberEntries stays 0 and the array is empty.
			inputBuffer = new long [3 * numberEntries];

			int entrySize = inputBufferBytesForAvg + inputBufferBytesForPeak
			+ inputBufferBytesForSeqNum;
			int currentIndex = 0;
			int offset = 0;
			for (int i = 0; i < numberEntries; i++) {
				// Only the first entriesPerPS slots of each power supply's block are read; at each
				// block boundary the offset skips the unread rest. With 8 slots per supply and 3
				// new entries, entry 3 is read from slot 8 (offset 5), the first slot of the
				// second supply.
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
		// -1 means the nominal speed is not known yet. The register is read again on every poll
		// until it succeeds, and the slot data is published once a value is known.
		nominalCpuValue = bladeCenterSlot.getNominalCPUSpeed ();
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

			if (bladeCenterSlot.getNominalCPUSpeed () != -1)
				PollingQueueElement.setResourceData(bladeCenterSlot);
		}

		AmeConfigData ameConfigDataCurr;
		ameConfigDataCurr = new AmeVersion2();
		ameConfigDataCurr.lastBufferUpdateTag = lastBufferUpdateTag;
		ameConfigDataCurr.lastAccTimeMin = lastAccTimeMin;
		ameConfigDataCurr.lastAccTimeMax = lastAccTimeMax;
		ameConfigDataCurr.lastAccClock = accClockCurr;
		ameConfigDataCurr.lastAccClockValid = accClockCurrValid;

		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, componentName + ": ameConfigDataCurr = " + ameConfigDataCurr.toString());

		// check to see if a BMC reset has occurred
		boolean resetStatus = false;
		// This compares the state before the poll with the state just read to decide whether the
		// BMC was reset. On a reset the stored configuration is marked invalid and no readings are
		// reported for this poll.
		resetStatus = detectFirmwareReset(ameConfigDataPrev, ameConfigDataCurr, bladeCenterSlot.getLabelPowerIn(), bladeCenterSlot.getNominalCPUSpeed(),
				componentName);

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

		parseBladeStatusRegisters(powerStatus, eventStatus, commAme, currSlotIn, bladeCenterSlot, eventList);

		// check for polling or system sleep period by checking buffer updates
		int tagDiff = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF;
		// check for application being in fail over or suspend mode.
		if (lastSnapshotPolling > 0 && ameConfigDataPrev.lastBufferUpdateTagValid && (tagDiff > lastSnapshotPolling)) {
			if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, componentName +
					": Application polling interval detected to be greater than Snapshot Buffer Polling Interval. Re-reading BMC state ...");

            // Build a synthetic event status from the current one and re-parse the event register
            int tempEventStatus = (eventStatus ^ 0x3031) & 0x3831;
            parseBladeEventRegister(tempEventStatus, commAme, currSlotIn, bladeCenterSlot, eventList);
		}

		boolean isPowerMeteringCapable = bladeCenterSlot.getResourceCapabilities().isPowerMeteringCapable();
		boolean isPowerCappingCapable = bladeCenterSlot.getResourceCapabilities().canUserViewPowerCap();
		// Slots that can neither meter nor show a cap return before the hardware error check and
		// before any stored values are updated.
		if (!isPowerMeteringCapable && !isPowerCappingCapable) {
			if (_logger.isLoggable(Level.FINEST)) methodTime.logSetEndTimeAndElapsedTime("Exiting processAmeBladeData for slot " + bladeCenterSlot.getName() +" : ",
					Level.FINEST, Level.FINEST);
			if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_NO_POWER_METER);
			return CommProviderAme.AmeStatus.AME_NO_POWER_METER;
		}

		// Bit 0x01 of lastHwError is checked after the status registers are parsed. While it is
		// set, no power data is reported.
		if ((lastHwError & 0x01) != 0) {
			if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, componentName +
					": A non-trivial, persistent hardware error has been detected.");

			// forward the return status
			if (_logger.isLoggable(Level.FINEST)) methodTime.logSetEndTimeAndElapsedTime("Exiting processAmeBladeData for slot " + bladeCenterSlot.getName() +" : ",
					Level.FINEST, Level.FINEST);
			if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, CommProviderAme.AmeStatus.AME_HW_ERROR);
			return CommProviderAme.AmeStatus.AME_HW_ERROR;
		}

		// The current values are stored before the deltas are computed. From here on lastHistogram
		// refers to this poll, and ameConfigDataPrev still holds the previous one.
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
			if (lastHistogramValid && ameConfigDataPrev.lastHistogramValid) {
                // Calculate Histogram difference using longs since we're storing
                // unsigned ints in longs
                long[] histDiff = Util.computeHistogramDiff(lastHistogram,
                        ameConfigDataPrev.lastHistogram, histogramBytesPerBin);

                // Derive minimum and maximum power from the histogram difference
                int binMinPower = Util.computeMinimumPower(histDiff, 0);
                int binMaxPower = Util.computeMaximumPower(histDiff, 100);
                // -1 from the helpers means no value could be derived, and that property is then
                // left unset.
                if(binMinPower != -1) dcPowerData.setMinPower(binMinPower);
                if(binMaxPower != -1) dcPowerData.setMaxPower(binMaxPower);
            }

			// Compute the Average Power over the last poll period
			if (accEnergyDCCurrValid && ameConfigDataPrev.lastAccEnergyDCValid) {
				// use the buffer update tag difference for number of snapshot intervals.
				float currPower = Util.computeCurrentPower(accEnergyDCCurr, ameConfigDataPrev.lastAccEnergyDC,
						tagDiff, snapshotCopyInterval);
                if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Computed DC Power = " + currPower);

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

			// Only collections with at least one property set are added to the first element of
			// allData, which receives all the results.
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
}
