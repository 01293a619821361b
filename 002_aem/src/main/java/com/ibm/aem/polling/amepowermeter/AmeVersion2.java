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

@Copyright("\n\nLicensed Materials - Property of Northwind Labs\n\n(C) Copyright Northwind Labs 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs.\n\n\n")
public class AmeVersion2 extends AmeConfigData {
	private static final String CLASSNAME = AmeVersion2.class.getName();

	/**
	 * Default constructor.
	 */
	public AmeVersion2() {
		super();
		ameMajorVersion = 2;
	}

	/**
	 * Conversion constructor.
	 */
	public AmeVersion2(byte[] data) {
		super(data);
		// The parent constructor sets the major version from the byte array; any value other than
		// 2 is logged and replaced with 2.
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
		String METHOD = "processAmeConfigData";
		_logger.entering(CLASSNAME, METHOD);
		
		 // boolean values to indicate what configuration data was read successfully.
		boolean previousSPIComplete = lastSPIComplete;
		short previousHWError = lastHwError;
 
		 boolean isRackManaged = false;
		 boolean failedGetConfigData = false;
		 boolean currentSPIComplete = true;
		 AmeStatus configStatus = AmeStatus.SUCCESS;
		 
		 int powerState = commAme.getPowerState();
		 
		 // get the resource structures for this server
		 ServerCapabilities capabilities = emrServer.getResourceCapabilities();
		 PowerCapSettings pCapSettings = emrServer.getPowerCapSettings();
		 PowerSaverSettings pSaverSettings = emrServer.getPowerSaverSettings();
		 Location locationInfo = emrServer.getLocation();
		 String name = emrServer.getName();
			 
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
		 short hwError = 0;
		 short snapshotPolling = 0;
	 
	 // get power cap data
	 AmeStatus returnStatus = commAme.getPowerLevelInfo(ameHandle, capabilities, pCapSettings, pSaverSettings);
	 
		// Incomplete power inventory and an unsupported IPMI state are not failures; the steps
		// that need SPI data are skipped but the power supply and later reads still run.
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
			commAme.getPcapData(ameHandle, capabilities, pCapSettings);
			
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
			psActive = commAme.getPowerSuppliesActive(ameHandle);
			
			// Label power depends on how many power supplies are active, so the power supply count
			// is read first.
			labelPower = commAme.getLabelPower(ameHandle,psActive);
			if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, name + ": commAme.getLabelPower returned labelPower = " + labelPower);

			altitude = commAme.getAltitude(ameHandle, capabilities);
			// An altitude of -1 means it could not be read, and the location and the cached
			// altitude then keep their earlier values.
			if (altitude != -1) {
				locationInfo.setAltitude(altitude);
			}

			// Slots of the returned array, in order: standby power, a nonzero flag meaning standby
			// power is output power, IPL time, processor power cycle count, processor power cycle
			// limit.
			int[] powerCycleInfo = commAme.getPowerCycleInfo(ameHandle, capabilities, this, pCapSettings.getPowerCapConversionFactor());
			standbyPower = powerCycleInfo[0];
			standbyPowerIsOutputPower = powerCycleInfo[1] != 0;
			iplTime = powerCycleInfo[2];
			procPowerCycleCount = powerCycleInfo[3];
			procPowerCycleLimit = powerCycleInfo[4];

			// parse for failure HW value
			failedGetConfigData = !parseErrorRegister(commAme, ameHandle, emrServer, previousHWError, events);	
		}
		
		// get Frame MTM
		if(!failedGetConfigData)
		{
			AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.RACK_MTMS);
			if(returnRegister.getStatus() == AmeStatus.SUCCESS)
			{
				// A readable rack MTMS register marks the server as rack managed, so label power,
				// standby power, IPL time and power cycle values are not written to the server
				// below.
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
					capabilities.setOutputPowerCapable(false);
				}			
				else
				{
					if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "Discovered HV or ML Server.");
				}		
			}
			else
			{
				if(_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, name + ": Could not read Frame MTMS Register.");
			}

		}
					
		// process the elements config
		if(!failedGetConfigData)
		{
			// Passes this object so the elements configuration is stored here; only a FAILED
			// status counts as a failure.
			returnStatus = commAme.getElementsConfig(ameHandle, this);
			if(returnStatus == AmeStatus.FAILED)
			{
				failedGetConfigData = true;		
			}
		}
		
		// get polling interval
		if(!failedGetConfigData)
		{
			int nodePollingInterval = emrServer.getPollingInterval();
			if (nodePollingInterval <= 0) {
				_logger.log(Level.INFO, "polling interval invalid");
				// A polling interval of zero or less would make the register value zero or
				// negative, so fall back to one minute.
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
				if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
					// Only the low 16 bits of the register value are kept.
					snapshotPolling = (short) (int) returnRegister.getValue();
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, name + ": Snapshot Buffer Polling Interval Register = "
								+ snapshotPolling);
					}
					// Reverses the conversion back to whole minutes; a register value of 10 with a
					// 30 second copy interval gives 10 * 30 / 60 = 5, and integer division drops
					// any remainder.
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
			lastConfigDataValid = false;
		}
		else
		{
			lastConfigDataValid = true;
			lastPowerState = powerState;
			// Cached power register settings are built from the cap and saver settings that were
			// just refreshed, so later polls compare against current firmware state.
			lastServerPowerSettings = Util.convertSettingsToPwrReg(pCapSettings, pSaverSettings);
			lastPcap = (short) pCapSettings.getPCap();
			if (altitude != -1) {
				lastAltitude = altitude;
			}
			lastSnapshotPolling = snapshotPolling;
			// Stores the SPI flag read at entry, not currentSPIComplete, so the cached value is
			// left as it was before this call.
			lastSPIComplete = previousSPIComplete;
			// Cached accumulator, energy, buffer tag and histogram values are marked invalid so
			// the next poll rereads them rather than comparing against values from before this
			// config load.
			lastAccClockValid = false;
			lastAccEnergyValid = false;
			lastAccEnergyDCValid = false;
			lastBufferUpdateTagValid = false;
			lastHistogramValid = false;
			lastHwError = hwError;
			lastPSActive = psActive;
			lastStatus = 0;
			emrServer.setAuxiliaryPower(pAuxMax);
			emrServer.setNominalCPUSpeed(nominalCPUSpeed);
			if (labelPower != -1 && isRackManaged == false) {
				emrServer.setLabelPowerIn(labelPower);
			}
			if (!isRackManaged) {
				if (standbyPowerIsOutputPower) {
					emrServer.setOutputStandbyPower(standbyPower);
					// Only one of input or output standby power holds a value; the other is set to
					// -1.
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


}
