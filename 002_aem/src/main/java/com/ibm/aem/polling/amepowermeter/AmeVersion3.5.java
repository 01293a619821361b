package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor Inc. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Inc.\n\n\n")
public class AmeVersion3 extends AmeConfigData {

	/**
	 * NODE makes per-node event bits count and lets a flagged node override the reference encode.
	 * Any other scope uses only the system-level event status.
	 */
	public enum Scope {NONE, NODE, SYSTEM};
    private Scope carScope = Scope.NONE;
    private boolean lastExternalThrottleHappened = false;
	

    @Override
	public CommProviderAme.AmeStatus processRackManagedAmeData(CommProviderAme commAme, Server emrServer, CommProviderAme.AmeHandleInfo ameHandle, 
			List<AbstractDataCollection> allData, List<EventData> events) {
		return processAmeData(commAme, emrServer, ameHandle, allData, events);
	}

	/**
	 * Returns the collection with the smallest start time; on a tie the earliest one in the list
	 * is kept. Returns null for an empty list.
	 */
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

	/**
	 * Merges the power status of every polled node handle with the system event status. From the
	 * result it raises throttle, capping and power saver events, and updates the server resource.
	 * The order matters: the encodes must be settled before the register is decoded.
	 */
	private void parseCombinedStatusRegisters(int systemEventStatus, CommProviderAme commAme, Server emrServer, List<EventData> events, WorkingAmeHandleList workingAmeHandlesToPoll){
		final String METHOD = "parseCombinedStatusRegisters";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

		// With no handles there is no reference status, so the method returns before touching the
		// resource or the stored last settings.
		if(workingAmeHandlesToPoll.size() == 0){
			if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "No AME Handles to poll.");
			_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
			return;
		}
		long moid = emrServer.getMoid();
		String name = emrServer.getName();
		String loggingName = name + " moid = " + moid + " ";
		
		// Handle 0 is the reference: its server power encode (bits 1-3) and probable perf loss
		// encode (bits 4-5) are what the other handles are compared against. The list is known to
		// be non-empty here because of the early return above.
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
				// In NODE scope, a handle whose current node event status has bit 0x40000 set
				// replaces the reference encode. When several differ, the last such handle in list
				// order wins.
				if (carScope == Scope.NODE &&
						0 != (0x40000 & workingHandle.getNodeEventStatusCurrent())){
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
				// This branch assigns the server power encode again and leaves
				// probablePerfLossEncode as it was, so a mismatch here never changes the perf loss
				// value written into the combined register.
				if (carScope == Scope.NODE &&
						0 != (0x40000 & workingHandle.getNodeEventStatusCurrent())){
					serverPowerEncode = tempServerPowerEncode;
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
			// Bits 4-5 give throttle code 0..3; only code 2 (0x20) is treated as an external
			// throttle.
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
		// -1 marks that no settings have been saved by an earlier poll of this object, so the
		// baseline comes from the server resource instead. After the first poll the decoded
		// previous register is used.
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
				// Cap data and PAux max are read from handle 0's AME only, even when several nodes
				// are polled.
				commAme.getPcapData(workingAmeHandlesToPoll.get(0).getAmeHandle(), capabilities, powerCapInfo);
				
				// now update the Paux Max
				// read it from the AME card
				int tempPAuxMax = commAme.getPAuxMaxRegister(workingAmeHandlesToPoll.get(0).getAmeHandle());
				// -1 from the register read means the value could not be read; the stored
				// auxiliary power is then left as it was.
				if (tempPAuxMax != -1){
					// change to watts
					if (powerCapInfo.getPowerCapConversionFactor() == PowerCapSettings.ConversionFactor.DECIWATTS){
						// Deciwatts are floored to whole watts, e.g. 1234 gives 123 W. For any
						// other conversion factor the raw value is stored unchanged.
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
				// The performance boost flag is bit 0 of the DPO settings register. If the read
				// fails, the resource keeps its previous boost value.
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
			// Both saver flags are copied to the resource only when something changed, and this
			// runs even when the level encode was not supported.
			emrServer.getPowerSaverSettings().setStaticPowerSaverEnabled(newPowerSaverSettings.isStaticPowerSaverEnabled());
			emrServer.getPowerSaverSettings().setDynamicPowerSaverEnabled(newPowerSaverSettings.isDynamicPowerSaverEnabled());

			// persist the new state of the settings
			PollingQueueElement.setResourceData(emrServer);
				
		}

		// remember the new settings for comparison on the next poll
		lastServerPowerSettings = Util.convertSettingsToPwrReg(newPowerCapSettings, newPowerSaverSettings );
		
		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

	}
}
