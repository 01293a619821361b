package com.ibm.aem.polling.amepowermeter;

import static java.util.logging.Level.FINER;
import static java.util.logging.Level.FINEST;
import static java.util.logging.Level.INFO;
import static java.util.logging.Level.WARNING;

import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo;
import com.ibm.aem.polling.comm.CommProviderAme.AmeStatus;
import com.ibm.aem.polling.comm.CommProviderIPMI;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;
import java.util.logging.Level;

/**
 * Processes power and thermal data for AME Version 1 enabled firmware.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class AmeVersion1 extends AmeConfigData {

	/*
	 * Class members
	 */
	private static final String CLASSNAME = "com.ibm.aem.polling.amepowermeter.AmeVersion1";

	/**
	 * Default constructor
	 */
	public AmeVersion1() {

		/* Initialize Major version */
		ameMajorVersion = 1;
	}

	/**
	 * Initializes the AME configuration data from a buffer.
	 * 
	 * @param configData
	 *            the source buffer
	 */
	public AmeVersion1(byte[] configData) {

		/* Call superclass with buffer */
		super(configData);

		/* Verify major version */
		if (ameMajorVersion != 1) {

			if (_logger.isLoggable(WARNING)) {

				_logger.log(WARNING, "Invalid AME major firmware version specified for " +
						"the creation of a version 1 AME config data object. Overriding ...");
			}

			// The version is forced to 1 whatever the buffer holds, so this object always follows
			// version 1 parsing.
			ameMajorVersion = 1;
		}
	}

	/**
	 * This method will retrieve AME configuration data. Power capping information
	 * will be included.
	 * 
	 * @param commAme
	 *            <code>CommProviderAme</code> communications object
	 * @param emrServer
	 *            EMR <code>Server</code>
	 * @param ameHandle
	 *            AME handle information represented as an <code>AmeHandleInfo</code> element
	 * @param events
	 *            events List
	 * @return <code>AmeStatus</code> the status
	 */
	@Override
	public AmeStatus processAmeConfigData(CommProviderAme commAme, Server emrServer,
			AmeHandleInfo ameHandle, List<EventData> events) {

		/* Register entry */
		_logger.entering(CLASSNAME, "processAmeConfigData");

		/* Variable declaration/definition */
		final String METHOD = "processAmeConfigData";
		boolean failedGetConfigData = false;
		AmeStatus configStatus = AmeStatus.SUCCESS;
		int powerState = commAme.getPowerState();
		ServerCapabilities capabilities = null;
		BladeCenterSlot bladeCenterSlot = null;

		// Check to see if this is a blade. If it is, we'll need to check/update some info
		// at the chassis level as well...
		if (emrServer.getType() != EnergyManagedResource.ResourceType.BLADE_SERVER) {
			capabilities = emrServer.getResourceCapabilities();
		}
		else {
			// It's a blade ....

			// Get the bladeCenterSlot that corresponds to this Blade Resource
			bladeCenterSlot = getBladeCenterSlot(emrServer, ameHandle);
			
			// A blade with no matching slot cannot be configured. The method returns before
			// touching capabilities or DCM.
			if (null == bladeCenterSlot) {
				// Something is awry with the DCM internal data structures or their relationships
				_logger.exiting(CLASSNAME, "processAmeConfigData", AmeStatus.FAILED);
				return AmeStatus.FAILED;
			}
			
			// Get the slot level capabilities
			capabilities = bladeCenterSlot.getResourceCapabilities();
		}

		// Don't report these fields until they have valid data from the BMC
		capabilities.setPowerMeteringCapable(true);
		// Capabilities are reset to metering only on every config pass, so features reported
		// earlier do not remain after a reconfigure.
		capabilities.setPowerCappingSetCapable(false);
		capabilities.setPowerSaverCapable(false);
		capabilities.setPowerSavingsCapable(false);
		capabilities.setPSavInheritCapable(false);
		capabilities.setPSavCompLvlCtlCapable(false);
		capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.NO_SUPPORT);
		capabilities.setPerfBoostCapable(false);
		capabilities.setPowerSaverOSControlledCapable(false);
		capabilities.setSoftPowerCappingCapable(false);
		capabilities.setPowerCappingCompLvlCtlCapable(false);

		// Set the energy supported level
		capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
		
		/* Get the label power from the BMC */
		int labelPower = commAme.getLabelPower(ameHandle);
		
		/* Get the valid element configuration data */
		AmeStatus returnStatus = commAme.getElementsConfig(ameHandle, this);
		
		if (returnStatus == AmeStatus.FAILED) {
			
			failedGetConfigData = true;
		}

		// On failure, both the handle and the last-polled time are set to -1, on the slot for
		// blades or on the server otherwise. This is done for the same resource the handle was
		// read from.
		if (failedGetConfigData) {
			if (emrServer.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
				// Reset the AME handle (and related data)
				bladeCenterSlot.setAMEHandle((short) -1);
				bladeCenterSlot.setTimeLastPolled(-1);
			}
			else {
				// Reset the AME handle (and related data)
				emrServer.setAMEHandle((short) -1);
				emrServer.setTimeLastPolled(-1);
			}

			configStatus = AmeStatus.FAILED;
			lastConfigDataValid = false;
		}
		else {

			/* Set AME configuration data as valid */
			lastConfigDataValid = true;

			/* If AME was previously initialized, re-initialize now */
			lastPowerState = powerState;
			// After a new config, the energy, tag and histogram baselines are cleared, so the next
			// data poll returns AME_FIRST_POLL instead of computing deltas across the reconfigure.
			lastAccEnergyValid = false;
			lastBufferUpdateTagValid = false;
			lastHistogramValid = false;
			
			if (emrServer.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
				// Update resource's power info.
				if (labelPower != -1) {
					// -1 means the label power could not be read, and the stored value is kept.
					bladeCenterSlot.setLabelPowerIn(labelPower);
				}
			}
			else {
				// Update resource's power info
				if (labelPower != -1) {
					emrServer.setLabelPowerIn(labelPower);
				}
			}
		}

		// Update DCM
		updateDCMAfterProcessAmeConfigData(emrServer, bladeCenterSlot);

		/* Register exit */
		_logger.exiting(CLASSNAME, "processAmeConfigData", configStatus);

		/* Return the configuration status */
		return configStatus;
	}

	/**
	 * This method is used to update the DCM data structures with the data obtained from processing
	 * the config data. This method has a setup where it can be overridden by subclasses to manage
	 * the setting of data based on multi-threaded services on separate instances of the subclass.
	 * 
	 * @param emrServer	the DCM physical resource (includes regular servers, mono-servers, rack servers and blade servers)
	 * @param bladeCenterSlot	the DCM entity describing a blade in a chassis
	 */
	protected void updateDCMAfterProcessAmeConfigData(Server emrServer, BladeCenterSlot bladeCenterSlot) {
		
		// Blades store their data on the slot and other servers on the server. This must match the
		// object the config step updated.
		if (emrServer.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
			// Set DCM power info, etc.
			PollingQueueElement.setResourceData(bladeCenterSlot);
		}
		else {
			// Set DCM power info, etc.
			PollingQueueElement.setResourceData(emrServer);
		}
	}
	
	/**
	 * This method will read AME data from the BMC.
	 * 
	 * @param commAme
	 *            <code>CommProviderAme</code> communications object
	 * @param emrServer
	 *            EMR <code>Server</code>
	 * @param ameHandle
	 *            AME handle information represented as an <code>AmeHandleInfo</code> element
	 * @param allData
	 *            the specified list of data collection objects
	 * @param events
	 *            event list
	 * @return <code>AmeStatus</code> the status
	 */
	@Override
	public AmeStatus processAmeData(CommProviderAme commAme, Server emrServer,
			AmeHandleInfo ameHandle, List<AbstractDataCollection> allData, List<EventData> events) {

		/* Register entry */
		_logger.entering(CLASSNAME, "processAmeData");

		final String METHOD = "processAmeData";
		
		/* Perform validation */
		if ((allData == null) || (allData.isEmpty())) {

			if (_logger.isLoggable(WARNING)) {

				_logger.log(WARNING, emrServer.getName() + "(Moid:" + emrServer.getMoid() + ")" +
						": No data list was specified for processing.");
			}

			/* Register exit */
			_logger.exiting(CLASSNAME, "processAmeData", AmeStatus.FAILED);

			/* Return here */
			return AmeStatus.FAILED;
		}

		/* Always retrieve the first object */
		AbstractDataCollection allCurrentData = allData.get(0);

		/* Declare/define local variables */
		AbstractDataCollection allPointInTimeData = null;
		// The second collection is optional. It receives point-in-time environment data only.
		if (allData.size() >= 2) {
			
			allPointInTimeData = allData.get(1);
		}
		
		// Blades report DC power and every other resource type reports AC power. The type matters
		// because both share the PowerData setters used below.
		PowerData powerData;
		if (emrServer.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
			powerData = new DCPowerData();
		} else {
			powerData = new ACPowerData();
		}
		EnvironmentData environmentData = new EnvironmentData();
		// Minor version 2 adds the power event, the AC energy register and the EHI and inlet
		// temperatures read below.
		boolean IS_AME_V1_2 = (ameHandle.getMinVersion() == 2);
		
		short ambientTemp = commAme.getAmbientTemperature();
		
		// -1 means no ambient reading. A single sample sets value, min and max alike.
		if(ambientTemp != -1)
		{
			if (_logger.isLoggable(INFO)) {
			
				_logger.log(INFO, emrServer.getName() + ": Ambient temperature = " + ambientTemp);
			}
			environmentData.setAmbientTemp(ambientTemp);
			environmentData.setAmbientTempMin(ambientTemp);
			environmentData.setAmbientTempMax(ambientTemp);
			
		}

		// Label power is fetched only while the resource still has none (-1). A successful fetch
		// is pushed to DCM right away.
		if (emrServer.getLabelPowerIn() == -1) {
			int labelPower = commAme.getLabelPower(ameHandle);
			if (labelPower != -1) {
				if (_logger.isLoggable(FINER)) {
	
					_logger.log(FINER, emrServer.getName() + ": Label power was updated.  New label power = "
									+ labelPower);
				}
				emrServer.setLabelPowerIn(labelPower);
				PollingQueueElement.setResourceData(emrServer);
			}
		}
		
		/* Create a new config data object from the current */
		AmeConfigData ameConfigDataPrev = new AmeVersion1(this.toByteArray());

		/* Retrieve the snapshot buffer */
		byte[] snapshot = commAme.getSnapshotBuffer(ameHandle, this);
		
		// An empty buffer signals a failed read. Nothing is updated, so the previous baseline
		// stays in place for the next poll.
		if (snapshot.length == 0) {
			
			// Couldn't retrieve snapshot buffer
			if (_logger.isLoggable(WARNING)) {
				
				_logger.log(WARNING, emrServer.getName() + ": Snapshot buffer could " +
						"not be retrieved. Power and thermal data will not be measured.");
			}
			
			_logger.exiting(CLASSNAME, METHOD, AmeStatus.FAILED);
			return AmeStatus.FAILED;
		}
		
		/* Determine the total histogram bytes */
		int totalHistogramBytes = ((histogramNumBins + 2) * histogramBytesPerBin);
		if (_logger.isLoggable(FINEST)) {

			_logger.log(FINEST, emrServer.getName() + ": totalHistogramBytes = " + totalHistogramBytes);
		}
		
		/* Retrieve the snapshot status bits */
		int status = (int)Util.extractValueFromBytes(
				snapshot,
				AmeRegister.POWER_STATUS.getSize(),
				AmeRegister.POWER_STATUS.getSnapshotOffset(totalHistogramBytes));

		if (_logger.isLoggable(INFO)) {
			
			_logger.log(INFO, emrServer.getName() + ": Snapshot Status = 0x" + Integer.toHexString(status).toUpperCase());
		}
		
		/* Retrieve power events only if available (Version 1.2) */
		if (IS_AME_V1_2 && ((status & 1) != 0x0)) {
			
			/* Read the power event register */
			int event = (int)Util.extractValueFromBytes(
					snapshot,
					AmeRegister.POWER_EVENT_AME1.getSize(),
					AmeRegister.POWER_EVENT_AME1.getSnapshotOffset(totalHistogramBytes));
			if (_logger.isLoggable(INFO)) {
				
				_logger.log(INFO, emrServer.getName() + ": Power Event = 0x" + Integer.toHexString(event).toUpperCase());
			}
		}
		
		/* Retrieve the accumulated energy */
		AmeRegister EAR =
			IS_AME_V1_2 ? AmeRegister.EAR_AC_AME1 : AmeRegister.EAR_DC;
		long accEnergyCurr = Util.extractValueFromBytes(
				snapshot,
				EAR.getSize(),
				EAR.getSnapshotOffset(totalHistogramBytes));
		boolean accEnergyCurrValid = true;
				
		if (_logger.isLoggable(INFO)) {
			
			_logger.log(INFO, emrServer.getName() + ": Snapshot EAR = 0x" +
					Long.toHexString(accEnergyCurr).toUpperCase());
		}
		
		/* Create a histogram buffer */
		long[] histogramCurr = getCurrentHistogram(snapshot, ameConfigDataPrev);
		
		/* Retrieve specific thermal info */
		if (IS_AME_V1_2) {
			
			// Retrieve EHI exhaust
			short ehiExhaust = (short)Util.extractValueFromBytes(
					snapshot,
					AmeRegister.EHI_AME1.getSize(),
					AmeRegister.EHI_AME1.getSnapshotOffset(totalHistogramBytes));
			if (_logger.isLoggable(INFO)) {
				
				_logger.log(INFO, emrServer.getName() + ": EHI Exhaust = 0x" +
						Integer.toHexString(ehiExhaust).toUpperCase());
			}
			
			// 0xFF in the register means no reading, so the exhaust temperature is left unset.
			if (ehiExhaust != 0xFF) {
				
				environmentData.setExhaustTemp(ehiExhaust);
			}
			
			// Retrieve inlet temperature
			short inletTemp = (short)Util.extractValueFromBytes(
					snapshot,
					AmeRegister.INLET_TEMPERATURE_AME1.getSize(),
					AmeRegister.INLET_TEMPERATURE_AME1.getSnapshotOffset(totalHistogramBytes));
			if (_logger.isLoggable(INFO)) {
				
				_logger.log(INFO, emrServer.getName() + ": Inlet Temp = 0x" +
						Integer.toHexString(inletTemp).toUpperCase());
			}
			
			// 0xFF means no reading. A valid inlet temperature replaces the ambient value set from
			// commAme above but leaves its min and max untouched.
			if (inletTemp != 0xFF) {
				
				environmentData.setAmbientTemp(inletTemp);
			}
		}
		
		/* Create a config data object in order to compare values */
		AmeConfigData ameConfigDataCurr = new AmeVersion1();
		// Only the fields that detectFirmwareReset compares are filled in. The tag and access
		// times come from this object, which the snapshot read may have refreshed, while energy
		// comes from the new snapshot.
		ameConfigDataCurr.lastBufferUpdateTag = lastBufferUpdateTag;
		ameConfigDataCurr.lastAccTimeMin = lastAccTimeMin;
		ameConfigDataCurr.lastAccTimeMax = lastAccTimeMax;
		ameConfigDataCurr.lastAccEnergy = accEnergyCurr;
		ameConfigDataCurr.lastAccEnergyValid = accEnergyCurrValid;
		
		// On a detected reset, the previous counters cannot be compared, so the method returns
		// before any state or power data is updated.
		boolean bmcResetDetected = detectFirmwareReset(
				ameConfigDataPrev, ameConfigDataCurr, emrServer.getLabelPowerIn(), (short)0, emrServer.getName());
		
		if (bmcResetDetected) {
			
			/* Log the reset event */
			if (_logger.isLoggable(WARNING)) {
				
				_logger.log(WARNING, emrServer.getName() + ": BMC reset detected.");
			}
			
			/* Add a BMC reset event for processing */
			long emrServerMOID = emrServer.getMoid();
			EventData event = EventDataDefaults.getEventData("EVENT_BMC_RESET_DETECTED", emrServerMOID);
			event.setMoid(emrServerMOID);
			event.setTextSubstitutionVariables(new String []{emrServer.getName()});
			events.add(event);
			
			/* Invalidate the configuration data */
			lastConfigDataValid = false;
			
			/* Register exit */
			_logger.exiting(CLASSNAME, "processAmeData", AmeStatus.AME_BMC_RESET);
			
			// lastConfigDataValid is cleared so the caller can redo the config step. No power or
			// environment data is sent for this poll.
			return AmeStatus.AME_BMC_RESET;
		}
		
		/* Detect hard error (V1 only), and set appropriate error code */
		if (!IS_AME_V1_2 && ((status & 1) != 0x0)) {
			
			/* Log the hardware error event */
			if (_logger.isLoggable(WARNING)) {
				
				_logger.log(WARNING, emrServer.getName() + ": Snapshot status indicated a hardware error.");
			}
			
			/* Invalidate the last energy and histogram data */
			lastAccEnergyValid = false;
			lastHistogramValid = false;
			
			/* Register exit */
			_logger.exiting(CLASSNAME, "processAmeData", AmeStatus.AME_HW_ERROR);
			
			return AmeStatus.AME_HW_ERROR;
		}
		
		/* Update the config data object */
		lastStatus = status;
		lastAccEnergy = accEnergyCurr;
		lastAccEnergyValid = accEnergyCurrValid;
		lastHistogram = histogramCurr;
		lastHistogramValid = true;
		
		/* Check for first poll condition */
		if (!ameConfigDataPrev.lastHistogramValid) {
			
			/* Register exit */
			_logger.exiting(CLASSNAME, "processAmeData", AmeStatus.AME_FIRST_POLL);
			
			return AmeStatus.AME_FIRST_POLL;
		}
		
		/* Compute the power statistics */
		int bufferUpdateDiff = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF;
		long[] histogramDiff =
			Util.computeHistogramDiff(lastHistogram, ameConfigDataPrev.lastHistogram, histogramBytesPerBin);
		// A result of -1 means no value could be derived from the histogram delta, and the
		// property is then left unset.
		int minPower = Util.computeMinimumPower(histogramDiff, 0);
		int maxPower = Util.computeMaximumPower(histogramDiff, 100);
		if (minPower != -1) {
			powerData.setMinPower(minPower);
		}
		if (maxPower != -1) {
			powerData.setMaxPower(maxPower);
		}
		float powerCur;
		// Average power needs two valid energy readings. Without them the power data may carry
		// only min and max, or nothing.
		if (accEnergyCurrValid && ameConfigDataPrev.lastAccEnergyValid) {
			/* Debug */
			if (_logger.isLoggable(FINEST)) {
				
				StringBuilder str = new StringBuilder(emrServer.getName() + ": Computing EAR power...");
				str.append("\naccEnergyCurr = ");     str.append(accEnergyCurr);
				str.append("\nlastAccEnergy = ");     str.append(ameConfigDataPrev.lastAccEnergy);
				str.append("\nbufferUpdateDiff = ");  str.append(bufferUpdateDiff);
				str.append("\nsnapshotCopyInterval = ");  str.append(snapshotCopyInterval);
				
				_logger.log(FINEST, str.toString());
			}
			
			powerCur = Util.computeCurrentPower(
					accEnergyCurr,
					ameConfigDataPrev.lastAccEnergy,
					bufferUpdateDiff,
					snapshotCopyInterval);
			
			if (_logger.isLoggable(INFO)) {
				
				_logger.log(INFO, emrServer.getName() + ": Computed power = " + powerCur);
			}
			
			powerData.setAvgPower(powerCur);
		}
		
		/* Send the current power readings */
		if (powerData.getProperties().size() > 0) {
			allCurrentData.addData(powerData);
		}
		
		/* Send the environmental data readings */
		if ((environmentData.getProperties().size() > 0) ) {
			if (allPointInTimeData != null)
					allPointInTimeData.addData(environmentData);
			
		}
		
		
		/* Register exit */
		_logger.exiting(CLASSNAME, "processAmeData", AmeStatus.SUCCESS);
		
		/* Return success status */
		return AmeStatus.SUCCESS;
	}


	
	/** 
	 * <p>This method will read AME data from the BMC.</p>
	 * <p>This method is used only for processing blade servers.</p>
	 * 
	 * @param commAme
	 *            <code>CommProviderAme</code> communications object
	 * @param bladeCenterSlot
	 *            the <code>BladeCenterSlot</code> object to update
	 * @param ameHandle
	 *            AME handle information represented as an <code>AmeHandleInfo</code> element
	 * @param allData
	 *            the specified list of data collection objects
	 * @param events
	 *            event list
	 * @return <code>AmeStatus</code> the status
	 */
	@Override
	public AmeStatus processAmeBladeData(CommProviderAme commAme,
			BladeCenterSlot bladeCenterSlot, AmeHandleInfo ameHandle,
			List<AbstractDataCollection> allData, List<EventData> events) {
		
		/* Register entry */
		_logger.entering(CLASSNAME, "processAmeBladeData");
		
		final String METHOD = "processAmeBladeData";
		TimeComparison methodTime = new TimeComparison(_logger, "Entering " + METHOD + " for slot " + 
				bladeCenterSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
		String name = bladeCenterSlot.getName();
		long moid = bladeCenterSlot.getMoid();
		
		/* Perform validation */
		if ((allData == null) || (allData.isEmpty())) {

			if (_logger.isLoggable(WARNING)) {

				_logger.log(WARNING, name + " moid:" + moid +
						": No data list was specified for processing.");
			}

			/* Register exit */
			if (_logger.isLoggable(Level.FINEST)) {
				methodTime.logSetEndTimeAndElapsedTime("Exiting " + METHOD + " for slot " + bladeCenterSlot.getName() + 
						" : ", Level.FINEST, Level.FINEST);
			}
			_logger.exiting(CLASSNAME, METHOD, AmeStatus.FAILED);

			/* Return here */
			return AmeStatus.FAILED;
		}
		
		/* Always retrieve the first object */
		AbstractDataCollection allCurrentData = allData.get(0);

		/* Declare/define local variables */
		DCPowerDataIn in = new DCPowerDataIn();
		EnvironmentData environmentData = new EnvironmentData();
		
		/* Updated fields */
		boolean accEnergyCurrValid = true;
		
		short ambientTemp = commAme.getAmbientTemperature();
		
		if(ambientTemp != -1)
		{
			if (_logger.isLoggable(INFO)) {
			
				_logger.log(INFO, name + ": Ambient temperature = " + ambientTemp);
			}
			environmentData.setAmbientTemp(ambientTemp);
			environmentData.setAmbientTempMin(ambientTemp);
			environmentData.setAmbientTempMax(ambientTemp);
			
		}

		int emrLabelPower = bladeCenterSlot.getLabelPowerIn();
		
		// Label power is fetched only while the slot has none (-1). The local copy is updated as
		// well, because the reset check below uses it.
		if (emrLabelPower == -1) {
			int labelPower = commAme.getLabelPower(ameHandle);
			if (labelPower != -1) {
				if (_logger.isLoggable(FINER)) {
	
					_logger.log(FINER, name + ": Label power was updated.  New label power = "
									+ labelPower);
				}
				emrLabelPower = labelPower;
				bladeCenterSlot.setLabelPowerIn(emrLabelPower);
				PollingQueueElement.setResourceData(bladeCenterSlot);
			}
		}
		
		/* Create a new config data object from the current */
		AmeConfigData ameConfigDataPrev = new AmeVersion1(this.toByteArray());
		
		/* Read the snapshot */
		byte[] snapshot = commAme.getSnapshotBuffer(ameHandle, this);
		
		// An empty buffer means the read failed. State is left as is, so the next poll still
		// compares against the old baseline.
		if (snapshot.length == 0) {
			
			// Couldn't retrieve snapshot buffer
			if (_logger.isLoggable(WARNING)) {
				
				_logger.log(WARNING, name + ": Snapshot buffer could " +
						"not be retrieved. Power and thermal data will not be measured.");
			}
			
			if (_logger.isLoggable(Level.FINEST)) {
				methodTime.logSetEndTimeAndElapsedTime("Exiting " + METHOD + " for slot " + bladeCenterSlot.getName() + 
						" : ", Level.FINEST, Level.FINEST);
			}
			
			_logger.exiting(CLASSNAME, METHOD, AmeStatus.FAILED);
			return AmeStatus.FAILED;
		}

		/* Determine the total histogram bytes */
		int totalHistogramBytes = ((histogramNumBins + 2) * histogramBytesPerBin);

		/* Retrieve the snapshot status bits */
		int status = (int)Util.extractValueFromBytes(
				snapshot,
				AmeRegister.POWER_STATUS.getSize(),
				AmeRegister.POWER_STATUS.getSnapshotOffset(totalHistogramBytes));

		if (_logger.isLoggable(INFO)) {
			
			_logger.log(INFO, name + ": Snapshot Status = 0x" + Integer.toHexString(status).toUpperCase());
		}
		
		/* Retrieve the accumulated energy */
		long accEnergyCurr = Util.extractValueFromBytes(
				snapshot,
				AmeRegister.EAR_DC.getSize(),
				AmeRegister.EAR_DC.getSnapshotOffset(totalHistogramBytes));
		
		if (_logger.isLoggable(INFO)) {
			
			_logger.log(INFO, name + ": Snapshot EAR = 0x" +
					Long.toHexString(accEnergyCurr).toUpperCase());
		}
		
		/* Create a histogram buffer */
		boolean histogramCurrValid = true;
		// Layout is three header slots (bin count including the two extra bins, bin range, start
		// value) followed by one slot per bin, so bins start at index 3. With 20 bins the array
		// holds 3 + 22 = 25 longs.
		long[] histogramCurr = new long[(3 + histogramNumBins + 2)];
		
		/* Populate the histogram buffer */
		if (_logger.isLoggable(INFO)) {
			
			_logger.log(INFO, name + ": Dumping snapshot histogram");
		}
		
		histogramCurr[0] = (histogramNumBins + 2);
		histogramCurr[1] = histogramBinRange;
		histogramCurr[2] = histogramStartValue;
		for (int i = 0; i < (histogramNumBins + 2); ++i) {
			
			// Bins are cleared before bytes are OR-ed in, because the loop builds each value with
			// |=.
			histogramCurr[i + 3] = 0x0;
			
			/* Bins are stored big endian (byte[0] = MSB) */
			int bytesPerBin = histogramBytesPerBin;
			long longVal = 0x0;
			for (int j = 0; j < bytesPerBin; ++j) {
				
				/* Long being returned is guaranteed to be only one byte */
				longVal = 0xFF & snapshot[
						AmeRegister.HISTOGRAM.getSnapshotOffset(totalHistogramBytes)
						+ (i * bytesPerBin) + j];
				
				// Bins are big endian, so byte j is shifted left by 8 * (bytesPerBin - j - 1).
				// With 2 bytes per bin, bytes 0x01 0x2C give (0x01 << 8) | 0x2C = 300.
				histogramCurr[i + 3] |= (longVal << 8 * (bytesPerBin - j - 1));
				
			}
			
			/* Show the histogram bins */
			if (_logger.isLoggable(INFO) && ameConfigDataPrev.lastHistogramValid) {
				
				// The delta is logged only when a previous histogram exists to subtract from.
				_logger.log(INFO, name + ": Bin " + i + " = " + (histogramCurr[i + 3] - ameConfigDataPrev.lastHistogram[i + 3]));
			}
		}
		
		/* Create a config data object in order to compare values */
		AmeConfigData ameConfigDataCurr = new AmeVersion1();
		// Only the fields detectFirmwareReset compares are filled in. Tag and access times come
		// from this object after the snapshot read, and energy comes from the new snapshot.
		ameConfigDataCurr.lastBufferUpdateTag = lastBufferUpdateTag;
		ameConfigDataCurr.lastAccTimeMin = lastAccTimeMin;
		ameConfigDataCurr.lastAccTimeMax = lastAccTimeMax;
		ameConfigDataCurr.lastAccEnergy = accEnergyCurr;
		ameConfigDataCurr.lastAccEnergyValid = accEnergyCurrValid;
		
		boolean bmcResetDetected = detectFirmwareReset(ameConfigDataPrev, ameConfigDataCurr, emrLabelPower, (short)0, name);
		
		if (bmcResetDetected) {
			
			/* Log the reset event */
			if (_logger.isLoggable(WARNING)) {
				
				_logger.log(WARNING, name + ": BMC reset detected.");
			}
			
			/* Add a BMC reset event for processing */
			EventData event = EventDataDefaults.getEventData("EVENT_BMC_RESET_DETECTED", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String []{name});
			events.add(event);
			
			/* Invalidate the configuration data */
			lastConfigDataValid = false;
			
			/* Register exit */
			if (_logger.isLoggable(Level.FINEST)) {
				methodTime.logSetEndTimeAndElapsedTime("Exiting " + METHOD + " for slot " + bladeCenterSlot.getName() + 
						" : ", Level.FINEST, Level.FINEST);
			}
			_logger.exiting(CLASSNAME, METHOD, AmeStatus.AME_BMC_RESET);
			
			return AmeStatus.AME_BMC_RESET;
		}
		
		/* Detect hard error, and set appropriate error code */
		if ((status & 1) != 0x0) {
			
			/* Log the hardware error event */
			if (_logger.isLoggable(WARNING)) {
				
				_logger.log(WARNING, name + ": Snapshot status indicated a hardware error.");
			}
			
			/* Invalidate the last energy and histogram data */
			lastAccEnergyValid = false;
			lastHistogramValid = false;
			
			/* Register exit */
			if (_logger.isLoggable(Level.FINEST)) {
				methodTime.logSetEndTimeAndElapsedTime("Exiting " + METHOD + " for slot " + bladeCenterSlot.getName() + 
						" : ", Level.FINEST, Level.FINEST);
			}
			_logger.exiting(CLASSNAME, METHOD, AmeStatus.AME_HW_ERROR);
			
			return AmeStatus.AME_HW_ERROR;
		}
		
		/* Update the config data object */
		lastStatus = status;
		lastAccEnergy = accEnergyCurr;
		lastAccEnergyValid = accEnergyCurrValid;
		lastHistogram = histogramCurr;
		lastHistogramValid = histogramCurrValid;
		
		/* Check for first poll condition */
		if (!ameConfigDataPrev.lastHistogramValid || !histogramCurrValid) {
			
			/* Register exit */
			if (_logger.isLoggable(Level.FINEST)) {
				methodTime.logSetEndTimeAndElapsedTime("Exiting " + METHOD + " for slot " + bladeCenterSlot.getName() + 
						" : ", Level.FINEST, Level.FINEST);
			}
			_logger.exiting(CLASSNAME, METHOD, AmeStatus.AME_FIRST_POLL);
			
			return AmeStatus.AME_FIRST_POLL;
		}
		
		/* Compute the power statistics */
		int bufferUpdateDiff = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF;
		long[] histogramDiff =
			Util.computeHistogramDiff(lastHistogram, ameConfigDataPrev.lastHistogram, histogramBytesPerBin);
		int minPower = Util.computeMinimumPower(histogramDiff, 0);
		int maxPower = Util.computeMaximumPower(histogramDiff, 100);
		if (minPower != -1) {
			in.setMinPower(minPower);
		}
		if (maxPower != -1) {
			in.setMaxPower(maxPower);
		}
		float powerCur;
		if (accEnergyCurrValid && ameConfigDataPrev.lastAccEnergyValid) {
			
			powerCur = Util.computeCurrentPower(
					accEnergyCurr,
					ameConfigDataPrev.lastAccEnergy,
					bufferUpdateDiff,
					snapshotCopyInterval);
			
			if (_logger.isLoggable(INFO)) {
				
				_logger.log(INFO, name + ": Computed power = " + powerCur);
			}
			
			in.setAvgPower(powerCur);
		}
		
		/* Send the current power readings */
		if (in.getProperties().size() > 0) {
			allCurrentData.addData(in);
		}
		
		/* Send the environmental data readings */
		if (environmentData.getProperties().size() > 0) {
			// Blades send environment data with the power data in the first collection, unlike the
			// server path.
			allCurrentData.addData(environmentData);
		}
		
		/* Register exit */
		if (_logger.isLoggable(Level.FINEST)) {
			methodTime.logSetEndTimeAndElapsedTime("Exiting " + METHOD + " for slot " + bladeCenterSlot.getName() + 
					" : ", Level.FINEST, Level.FINEST);
		}
		_logger.exiting(CLASSNAME, METHOD, AmeStatus.SUCCESS);
		
		/* Return success status */
		return AmeStatus.SUCCESS;
	}
	
	/**
	 * This method will retrieve AME configuration data. Power capping information
	 * will be included.
	 * 
	 * @param commAme
	 *            <code>CommProviderAme</code> communications object
	 * @param bladeCenterSlot
	 *            EMR <code>BladeCenterSlot</code>
	 * @param ameHandle
	 *            AME handle information represented as an <code>AmeHandleInfo</code> element
	 * @param events
	 *            events List
	 * @return <code>AmeStatus</code> the status
	 */
	@Override
	public AmeStatus processAmeBladeConfigData(CommProviderAme commAme,
			BladeCenterSlot bladeCenterSlot, AmeHandleInfo ameHandle, List<EventData> events)
	{
		/* Register entry */
		_logger.entering(CLASSNAME, "processAmeBladeConfigData");

		/* Variable declaration/definition */
		final String METHOD = "processAmeBladeConfigData";
		TimeComparison methodTime = new TimeComparison(_logger, "Entering " + METHOD + " for slot " + 
				bladeCenterSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
		
		boolean failedGetConfigData = false;
		AmeStatus configStatus = AmeStatus.SUCCESS;
		int powerState = commAme.getPowerState();
		ServerCapabilities capabilities = null;

		// Retrieve the resource capabilities
		capabilities = bladeCenterSlot.getResourceCapabilities();

		// Don't report these fields until they have valid data from the BMC
		capabilities.setPowerMeteringCapable(true);
		// Every config pass resets capabilities to metering only.
		capabilities.setPowerCappingSetCapable(false);
		capabilities.setPowerSaverCapable(false);
		capabilities.setPowerSavingsCapable(false);
		capabilities.setPSavInheritCapable(false);
		capabilities.setPSavCompLvlCtlCapable(false);
		capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.NO_SUPPORT);
		capabilities.setPerfBoostCapable(false);
		capabilities.setPowerSaverOSControlledCapable(false);
		capabilities.setSoftPowerCappingCapable(false);
		capabilities.setPowerCappingCompLvlCtlCapable(false);
		
		// Set the energy supported level
		capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
		
		/* Get the label power from the BMC */
		int labelPower = commAme.getLabelPower(ameHandle);
		
		/* Get the valid element configuration data */
		AmeStatus returnStatus = commAme.getElementsConfig(ameHandle, this);
		
		if (returnStatus == AmeStatus.FAILED) {
			
			failedGetConfigData = true;
		}

		if (failedGetConfigData) {
			
			// Reset the AME handle (and related data)
			bladeCenterSlot.setAMEHandle((short) -1);
			bladeCenterSlot.setTimeLastPolled(-1);
			configStatus = AmeStatus.FAILED;
			lastConfigDataValid = false;
		}
		else {

			/* Set AME configuration data as valid */
			lastConfigDataValid = true;

			/* If AME was previously initialized, re-initialize now */
			lastPowerState = powerState;
			// Baselines are cleared, so the next data poll only re-establishes them and returns
			// AME_FIRST_POLL.
			lastAccEnergyValid = false;
			lastBufferUpdateTagValid = false;
			lastHistogramValid = false;
			
			// Update resource's power info.
			if (labelPower != -1) {
				bladeCenterSlot.setLabelPowerIn(labelPower);
			}
		}

		/* Register exit */
		if (_logger.isLoggable(Level.FINEST)) {
			methodTime.logSetEndTimeAndElapsedTime("Exiting " + METHOD + " for slot " + bladeCenterSlot.getName() + 
					" : ", Level.FINEST, Level.FINEST);
		}
		_logger.exiting(CLASSNAME, METHOD, configStatus);

		/* Return the configuration status */
		return configStatus;
	}
	
	/**
	 * This method parses a stand-by power register.
	 * 
	 * @param standbyPowerRegister the register
	 * @param conversionFactor the conversion factor
	 * @return the stand-by power data
	 */
	@Override
	public int[] parseStandByPowerRegister(byte[] standbyPowerRegister,
			PowerCapSettings.ConversionFactor conversionFactor) {
		
		// All five entries are -1, since version 1 reports no stand-by power.
		int[] returnArray = new int[]{-1, -1, -1, -1, -1};
		return returnArray;
	}

	@Override
	public AmeStatus processRackAmeData(CommProviderAme commAme,
			Server emrServer, Rack emrRack, AmeHandleInfo ameHandle,
			List<AbstractDataCollection> allData, List<EventData> events) {
		
		// Not supported on version 1
		return AmeStatus.UNSUPPORTED_VERSION;
	}
	
	/**
	* Processes power data for a rack-managed system
	* 
	* @param commAme  communication provider
	* @param emrServer  server resource
	* @param ameHandle  system handle data
	* @param allData  EMR data
	* @param events  EMR events
	* 
	* @return always <code>AmeStatus.UNSUPPORTED_VERSION</code>
	*/
	@Override
	public AmeStatus processRackManagedAmeData(CommProviderAme commAme,
			Server emrServer, AmeHandleInfo ameHandle,
			List<AbstractDataCollection> allData, List<EventData> events) {
		
		// Not supported on version 1
		return AmeStatus.UNSUPPORTED_VERSION;
	}

	@Override
	public int parseIplTimeRegister(byte[] iplTimeRegister) {
		
		// Not supported on version 1
		return -1;
	}

	@Override
	public int getMinimumSnapshotBufferSize(CommProviderIPMI commProvider) {
		/* An obvious answer, but this method is provided
		 * as a convenience, given that we know the fields
		 * in the snapshot buffer. */
		int returnValue;
		
		/* Get the last successful buffer offset */
		int totalHistogramBytes = ((histogramNumBins + 2) * histogramBytesPerBin);
		// The snapshot must reach at least the end of the histogram, which is the histogram offset
		// plus its total size.
		returnValue =
			(AmeConfigData.AmeRegister.HISTOGRAM.getSnapshotOffset(totalHistogramBytes) + totalHistogramBytes);
		
		return returnValue;
	}

}
