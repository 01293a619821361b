package com.ibm.aem.polling.bladecenter;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderMM;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(

			"\n\n"+
			"Licensed Materials - Property of Example Corp\n\n"+
			"(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\n"+
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with\n"+
			"Example Corp.\n\n\n"

)
public class PmtManagementModule extends ManagementModule {

	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

 /**
 * Processes a blade server slot.
 * 
 * @param bladeCenter Used for reference
 * @param bladeSlot BladeCenterSlot for the server slot to be processed
 * @param commMM Used for communication with the module
 * @param powerDomainNumber Used for reference
 * @param aemDBService Used for retrieveing and adding data
 * @param timeStop the time this polling will be complete
 * @param modulesToAggregateForChassis object that maintains state to block out aggregation of the chassis and power domains
 * @return All of the data collected and calculated for the blade server
 */
    @Override
    protected AbstractDataCollection processBladeServerSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot,
            CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop,
            PollingDataAggregatedAtChassis modulesToAggregateForChassis) {
        // record method entry
        final String METHOD = "processBladeServerSlot";
        _logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
        TimeComparison methodTime = new TimeComparison(_logger,"entering processBladeServerSlot for slot " + bladeSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
        
        AbstractDataCollection allCurrentData = new AbstractDataCollection();
        allCurrentData.setMoid(bladeSlot.getMoid());
        allCurrentData.setTimeStart(bladeSlot.getTimeLastPolled());
		// -1 means the slot has not been polled; a one-unit interval ending at timeStop is used so
		// start stays before stop.
		if (allCurrentData.getTimeStart() == -1){
			allCurrentData.setTimeStart(timeStop - 1);
		}
		allCurrentData.setTimeStop(timeStop);
      //use a new list to hold all of the events on this server
        // because events can occur when processing either AMEconfig or AME data collect.
        List<EventData> events = new ArrayList<EventData>();
        /// Step 2:  Get the blade
       BladeServer bladeServer = (BladeServer)bladeSlot.getBlade();
        // Common prefix for log messages
       String theSlot = " blade server: " + bladeServer.getName() + " In Slot " + bladeSlot.getName() + " In chassis: " + bladeCenter.getName();
        if (_logger.isLoggable(Level.FINEST)) {
        	AmeConfigData temp = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
        	if (null != temp) {
        		 _logger.log(Level.FINEST, theSlot + " *** After get bladeSlot.getBlade() temp ameConfigData = " + temp.toString());
        	} else {
        		 _logger.log(Level.FINEST, theSlot + " *** After get bladeSlot.getBlade() temp ameConfigData = null");
        	}
        }
        
        /*
         * The AME handle and version stored on the slot from the previous polling cycle
         * are compared with the latest ones. Any change in the AME handle plus version
         * results in a configuration re-processing for the slot.
         */
        CommProviderAme.AmeHandleInfo oldAmeHandleInfo = new CommProviderAme.AmeHandleInfo(bladeSlot.getAMEHandle(), bladeSlot.getAMEMajorVersion(), bladeSlot.getAMEMinorVersion());
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, theSlot + " Old AmeHandleInfo = " + oldAmeHandleInfo.toString());
        }
        
        //find the base slot for this blade
        // works nicely with single wide blades. The slot number will not change.
        int baseSlotNumber = bladeSlot.getSlotNumber();
		// Wider blades span several slots; the handle is looked up using the slot that the blade's
		// base is in.
		if (bladeServer.getWidth() > 1){
			baseSlotNumber = getSlotNumberBase(bladeSlot, bladeCenter);
		}
        TimeComparison ameHandleTime = new TimeComparison(_logger,"About to call getAmeHandle for slot " + bladeSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
        CommProviderAme.AmeHandleInfo ameHandleInfo = getAmeHandle(bladeSlot.getSlotNumber(), baseSlotNumber);
        if (_logger.isLoggable(Level.FINEST)) {
        	ameHandleTime.logSetEndTimeAndElapsedTime("after call getAmeHandle for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
        }
        // the handle info is logged before its status is checked, so it may not be SUCCESS
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST,theSlot + "AmeHandleInfo = " + ameHandleInfo.toString());
        }
        AmeConfigData ameConfigData = null;
        // Only a SUCCESS status means the handle is an AME handle; otherwise a handle of -1 means
        // the slot is not an AME blade, and anything else is an error.
        if(ameHandleInfo.getStatus() == CommProviderAme.AmeStatus.SUCCESS){
            int compareValue = oldAmeHandleInfo.compareTo(ameHandleInfo);
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "compareValue = " + compareValue);
            }
            boolean needToRereadAmeConfigData = false;
            /*  If the ameHandleInfo has not changed, the ameConfigData stored on the
             * slot may still be missing or not valid, in which case it is read again.
             */ 
            if (0 == compareValue) {
            	ameConfigData = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
            	if (null == ameConfigData) {
                    needToRereadAmeConfigData = true;
                } else if (!ameConfigData.lastConfigDataValid) {
                    needToRereadAmeConfigData = true;
                }	
            }
            // ameConfigData is read again here only on the path where the handle and stored config
            // are unchanged and valid; any other case rebuilds it from the AME major version.
            if (0 == compareValue && !needToRereadAmeConfigData) {
                ameConfigData = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
            }
            else {// if the ame handle has changed or the config data must be reread, only then request new ame config data
                /*
                 *  update the bladeSlot here and save the new ameHandleInfo values
                 */ 
                bladeSlot.setAMEHandle(ameHandleInfo.getHandle());
                bladeSlot.setAMEMajorVersion(ameHandleInfo.getMajVersion());
                bladeSlot.setAMEMinorVersion(ameHandleInfo.getMinVersion());
                //by saving using this partial bladeSlot, you should not overwrite any other values of the slot
                BladeCenterSlot tempBladeSlot = new BladeCenterSlot();
                tempBladeSlot.setMoid(bladeSlot.getMoid());
                tempBladeSlot.setAMEHandle(ameHandleInfo.getHandle());
                tempBladeSlot.setAMEMajorVersion(ameHandleInfo.getMajVersion());
                tempBladeSlot.setAMEMinorVersion(ameHandleInfo.getMinVersion());
                PollingQueueElement.setResourceData(tempBladeSlot); 
                    
                // A fresh instance chosen by major version; null means that version has no known
                // config layout and the slot is skipped this cycle.
                ameConfigData = AmeConfigData.getInstance(bladeSlot.getAMEMajorVersion());
                    /*
                     * No config data is available for an unknown AME major version.
                     */
                if (null == ameConfigData) {
                    if(_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "Invalid AME Major Version of "+bladeSlot.getAMEMajorVersion()
                        +". Data will not be processed this polling cycle.");
                    }
                    if (_logger.isLoggable(Level.FINEST)) {
                        methodTime.logSetEndTimeAndElapsedTime("exiting " + "processBladeServerSlot" + " for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
                    }
                    _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
                    return allCurrentData;
                }
                /*
                 * Step 7:  AME Configuration
                 */
                CommProviderAme.AmeStatus ameStatus = ameConfigData.processAmeBladeConfigData(commMM, bladeSlot, ameHandleInfo, events);
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "ameConfigData = " + ameConfigData.toString());
                }
                // FAILED aborts the cycle with the empty collection; any other non-SUCCESS status
                // keeps going to data collection without writing the config back here.
                if (ameStatus == CommProviderAme.AmeStatus.FAILED) {
                    ameConfigData = null;
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "Invalid configuration data. Data will not be processed this polling cycle.");
                    }
                    if (_logger.isLoggable(Level.FINEST)) {
                        methodTime.logSetEndTimeAndElapsedTime("exiting " + "processBladeServerSlot" + " for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
                    }
                    _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
                    return allCurrentData;
                }
                // check for the condition where the newly read ameConfigData is valid.
                /* 
                 * Only write the ameConfigData bytes back to the bladeSlot when the
                 * ameConfigData read are known to be valid.
                 */ 
                if (ameStatus == CommProviderAme.AmeStatus.SUCCESS) {
                    bladeSlot.setAmeConfigData(ameConfigData.toByteArray());
                    // Marks the config as valid so a later cycle with an unchanged handle can
                    // reuse the stored bytes instead of rereading them.
                    ameConfigData.lastConfigDataValid = true; // we check if config data was valid at the start of this polling cycle, set up for next time
                    if (bladeSlot.getLabelPowerIn() == -1) {
                        if(_logger.isLoggable(Level.FINE)) {
                            _logger.log(Level.FINE, "Get label power in ");
                        }
                        setLabelPowerBladeSlot(bladeCenter, bladeSlot, powerDomainNumber, aemDBService);
                    }
                    if (_logger.isLoggable(Level.FINEST)) {
                            AmeConfigData beforeWriteConf  = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
                            if (null != beforeWriteConf) {
                         		_logger.log(Level.FINEST, theSlot + "beforeWriteConf AmeConfigData just read from db: " + beforeWriteConf.toString());
                            } else {
                         		_logger.log(Level.FINEST, theSlot + "beforeWriteConf AmeConfigData just read from db: null");
                            }
                   			_logger.log(Level.FINEST, theSlot + " bladeSlot before save = " + bladeSlot.toString());
                   	}
                   	// The full slot is saved only once valid config data is known, so a half-read
                   	// configuration is never stored.
                   	PollingQueueElement.setResourceData(bladeSlot); // delay save db  until we know we have valid ame data to be saved
                }
            } // end else compareValue not 0 or config data reread
            if(ameConfigData != null) {
              /*
               * Step 9:Collect Data
               */
            	ArrayList<AbstractDataCollection> dataCollectionList = new ArrayList<AbstractDataCollection>();
                dataCollectionList.add(allCurrentData);
                CommProviderAme.AmeStatus returnStatus = ameConfigData.processAmeBladeData(commMM, bladeSlot, ameHandleInfo, dataCollectionList, events);
                if (_logger.isLoggable(Level.FINEST)) {
                	_logger.log(Level.FINEST, "After call to processAmeBladeData bladeSlot = " + bladeSlot.toString());
                }
                if(_logger.isLoggable(Level.FINE)) {
                    _logger.log(Level.FINE, "returnStatus from ameConfigData.processAmeBladeData is " +
                            returnStatus.toString() + "\n ameConfigData = " + ameConfigData.toString());
                }
                if(returnStatus != CommProviderAme.AmeStatus.SUCCESS) {
                    // set the time of collection according to the returned status
                    switch (returnStatus) {
                        case AME_CHECK_FOR_CHANGED_CAPABILITIES:
                        case AME_BMC_RESET:
                        case AME_HW_ERROR:
                            // -1 marks the slot as never polled, so the next cycle starts its
                            // interval at timeStop - 1 instead of spanning the failed period.
                            bladeSlot.setTimeLastPolled(-1);
                            break;
                        case AME_NO_POWER_METER:
                            bladeSlot.setTimeLastPolled(timeStop);
                            if(_logger.isLoggable(Level.INFO)) {
                                _logger.log(Level.FINE,"***** returnStatus from ameConfigData.processAmeBladeData is " +
                                    returnStatus + " for slot " + bladeSlot.getName() + " in chassis " + bladeCenter.getName());
                            }
                            break;
                        case AME_FIRST_POLL:
                            bladeSlot.setTimeLastPolled(timeStop);
                            // A first AME poll has no prior sample, so chassis and power domain
                            // totals for this cycle would be incomplete; aggregation is blocked
                            // for the whole chassis.
                            modulesToAggregateForChassis.setOkayToAggregatePowerDomainsAndChassis(false);
                            if(_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE,"***** returnStatus from ameConfigData.processAmeBladeData is " +
                                    returnStatus + " for slot " + bladeSlot.getName() + " in chassis " + bladeCenter.getName() +
                                    " Setting flag to not aggregate data for the power domains and chassis.");
                            }
                            break;
                        default:
                            break;
                    }
                    // On a failed data poll the blade data is not returned, but events raised
                    // during config or data processing are still written, in their own collection
                    // stamped with the slot's time as just updated by the switch above.
                    if (!events.isEmpty()) {
                        AbstractDataCollection eventsDataCollection = new AbstractDataCollection();
                        eventsDataCollection.setMoid(bladeSlot.getMoid());
                        // Read after the switch, so a status that reset the slot to -1 falls back
                        // to timeStop - 1 below.
                        eventsDataCollection.setTimeStart(bladeSlot.getTimeLastPolled());
                        if (-1 == eventsDataCollection.getTimeStart()) {
                            eventsDataCollection.setTimeStart(timeStop - 1);
                        }
                        eventsDataCollection.setTimeStop(timeStop);
                        addEventsToPollingData(eventsDataCollection, events);
                        // now write the new polling data to the database
                        fixInvalidTimes(eventsDataCollection);
                        aemDBService.addPollingData(eventsDataCollection);
                    }
                }
                else { // meaning successful AME polling
                    bladeSlot.setTimeLastPolled(timeStop);
                    // processAmeBladeData may replace the first element of the list, so the result
                    // must be read back from the list rather than from the object that was added.
                    allCurrentData = dataCollectionList.get(0); // the method processAmeBladeData changed the dataCollection within the dataCollectionList
                    addEventsToPollingData(allCurrentData, events);
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, "After a successful polling for bladeSlot: " + bladeSlot.toString());
                        _logger.log(Level.FINEST, "Number of AbstractDataCollections in dataCollectionList is" + dataCollectionList.size());
                        String listString = AbstractDataCollection.toString(dataCollectionList);
                        _logger.log(Level.FINEST, "AbstractDataCollection List is \n" + listString);
                    }
                }
                // save changes to AME configuration to the database
                bladeSlot.setAmeConfigData(ameConfigData.toByteArray());
                PollingQueueElement.setResourceData(bladeSlot);
                if (bladeSlot.getLabelPowerIn() == -1) {
                    if(_logger.isLoggable(Level.FINE)) {
                        _logger.log(Level.FINE, "Get label power in ");
                    }
                    setLabelPowerBladeSlot(bladeCenter, bladeSlot, powerDomainNumber, aemDBService);
                }
            }
             if (_logger.isLoggable(Level.FINEST)) {
                methodTime.logSetEndTimeAndElapsedTime("exiting " + "processBladeServerSlot" + " for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
             }
             _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
             return allCurrentData;
        } // endif this is supposed to be an AME Blade Server
        else if(ameHandleInfo.getHandle() == -1) {// no AME handle, process the slot like another module
        	TimeComparison otherModuleTime = new TimeComparison(_logger,"About to call processOtherModuleSlot for slot " + bladeSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
            allCurrentData = processOtherModuleSlot(bladeCenter, bladeSlot, commMM, powerDomainNumber, aemDBService, timeStop);
            if (_logger.isLoggable(Level.FINEST)) {
            	otherModuleTime.logSetEndTimeAndElapsedTime("After to call processOtherModuleSlot for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            if (_logger.isLoggable(Level.FINEST)) {
                methodTime.logSetEndTimeAndElapsedTime("exiting " + "processBladeServerSlot" + " for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
            return allCurrentData;
        }
        else {
            if(_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "Unable to get ame handle information.");
            }
            if (_logger.isLoggable(Level.FINEST)) {
                methodTime.logSetEndTimeAndElapsedTime("exiting " + "processBladeServerSlot" + " for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule",METHOD);
            return allCurrentData;
        } // end else not an AME blade server
       
    }

    /**
     * Method for processing a blower module slot on the blade
     * @param bladeCenter Used for reference
     * @param bladeSlot BladeCenterSlot for the slot to process
     * @param commMM CommProviderMM to communicate with the module
     * @param powerDomainNumber Used for reference
     * @param aemDBService Used for retrieving and adding data
     * @param timeStop The stop time of this polling
     * @return All of the collected data for this module
     */
	@Override
	protected AbstractDataCollection processBlowerModuleSlot (BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop)
	{
		final String METHOD = "processBlowerModuleSlot";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		
	
		String slotName = bladeSlot.getName();
		AbstractDataCollection returnValue = new AbstractDataCollection();
		returnValue.setMoid(bladeSlot.getMoid());
		returnValue.setTimeStop(timeStop);
		returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
		if (returnValue.getTimeStart() == -1){
			returnValue.setTimeStart(timeStop - 1);
		}
		int wattsLblIn;
		// BladeCenter 2 chassis take blower label power by slot number alone; other chassis look
		// it up by power domain, slot type and slot number.
		if ( bladeCenter.getChassisType() == BladeCenter.BcChassisType.TYPE_BC_2 )
			wattsLblIn = getBladeCenter2BlowerLabelPower(bladeSlot.getSlotNumber()); 
		else		
			wattsLblIn = getModuleLabelPower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		if (_logger.isLoggable(Level.INFO)) 
			_logger.log(Level.INFO, slotName + ": wattsLblIn = " + wattsLblIn);
		
		// Make sure other power values are set correctly
		boolean needToUpdateSlot = false;
		// The slot record is saved only when label power or the metering flag actually changed,
		// avoiding a write every cycle.
		if (bladeSlot.getLabelPowerIn() != wattsLblIn) {
			bladeSlot.setLabelPowerIn(wattsLblIn);
			needToUpdateSlot = true;
		}
		// Module slots are always marked as power metering capable, since their power is reported
		// from label and trend data.
		if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable()) {
			bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
			needToUpdateSlot = true;
		}
		if (needToUpdateSlot) {
			PollingQueueElement.setResourceData(bladeSlot);
		}
		int wattsAvgIn = -1;
		// Try to get the CMM power trend data, these contain the average power.
		byte[] returnBytes = pmtGetLastPtrendData(bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		// Any other length is logged and ignored rather than parsed, since the average power
		// offset only holds for the 16-byte layout.
		if (returnBytes.length != 16) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, slotName + ": returnBytes.length = " + returnBytes.length);
			}
		}
		else {
			final int AveragePower = 4;
			// Big-endian 16-bit value from bytes 4 and 5 of the 16-byte trend record; masking each
			// byte stops sign extension. Example: bytes 0x01 and 0x2C give 0x012C = 300 watts. The
			// result is always 0..65535, so it can never equal -1 here.
			wattsAvgIn = ((returnBytes[AveragePower]<<8)&0xff00) | ((returnBytes[AveragePower + 1])&0xff);
		}
		// Only reached when the trend record was not 16 bytes long; the label power then stands in
		// as the average so the slot still reports a value this cycle.
		if (wattsAvgIn == -1) {
			wattsAvgIn = wattsLblIn;
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, slotName + ": wattsAvgIn = " + wattsAvgIn);
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, slotName + ": wattsLblIn = " + wattsLblIn);
		}
		// set the average power
		DCPowerDataIn dcPower = new DCPowerDataIn();
		dcPower.setAvgPower(wattsAvgIn);
		returnValue.addData(dcPower);
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValue;
	}

	@Override
	protected AbstractDataCollection processOtherModuleSlot (BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop)
	{
		final String METHOD = "processOtherModuleSlot";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);

		// Label power is refreshed on the slot before the data collection is built, so later
		// cycles compare against the stored value.
		int wattsLblIn = getModuleLabelPower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		
		// save label power to resource record, hack, make sure other power values are set correctly
		boolean needToUpdateSlot = false;
		if (bladeSlot.getLabelPowerIn() != wattsLblIn) {
			bladeSlot.setLabelPowerIn(wattsLblIn);
			needToUpdateSlot = true;
		}
		if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable()) {
			bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
			needToUpdateSlot = true;
		}
		if (needToUpdateSlot) {
			PollingQueueElement.setResourceData(bladeSlot);
		}
		
		AbstractDataCollection returnValue = new AbstractDataCollection();
		returnValue.setMoid(bladeSlot.getMoid());
		returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
		if (returnValue.getTimeStart() == -1){
			returnValue.setTimeStart(timeStop - 1);
		}
		returnValue.setTimeStop(timeStop);
		/*
		 * Get the average power in
		 */
		int wattsAvgIn = getModuleAveragePower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		DCPowerDataIn dcPower = new DCPowerDataIn();
		dcPower.setAvgPower(wattsAvgIn);
		returnValue.addData(dcPower);
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValue;
	}

	/**
	 * Method to process a Fan Pack slot for data.
	 * @param bladeCenter Used for reference
	 * @param bladeSlot BladeCenterSlot of the Fan Pack slot to be processed
	 * @param commMM Used for communication with the module
	 * @param powerDomainNumber Used for reference
	 * @param aemDBService Used for retrieving and adding data
	 * @param timeStop The stop time of this polling
	 * @param fanPackSlotNumber slot number used for the label and average power of the fan pack module
	 * @return All of the collected data for the Fan Pack slot
	 */
	@Override
	protected AbstractDataCollection processFanPackModuleSlot (BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop, int fanPackSlotNumber)
	{
		final String METHOD = "processFanPackModuleSlot";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, bladeSlot.getName() + " fanPackSlotNumber = " + fanPackSlotNumber);
		}
		// The fan pack's power is looked up by fanPackSlotNumber, not the slot's own number; both
		// the label and average values use it.
		int wattsLblIn = getModuleLabelPower(powerDomainNumber, bladeSlot.getSlotType().getInt(), fanPackSlotNumber);
		// Make sure other power values are set correctly
		boolean needToUpdateSlot = false;
		if (bladeSlot.getLabelPowerIn() != wattsLblIn) {
			bladeSlot.setLabelPowerIn(wattsLblIn);
			needToUpdateSlot = true;
		}
		if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable()) {
			bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
			needToUpdateSlot = true;
		}
		if (needToUpdateSlot) {
			PollingQueueElement.setResourceData(bladeSlot);
		}
		AbstractDataCollection returnValue = new AbstractDataCollection();
		returnValue.setMoid(bladeSlot.getMoid());
		returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
		if (returnValue.getTimeStart() == -1){
			returnValue.setTimeStart(timeStop - 1);
		}
		returnValue.setTimeStop(timeStop);
		// Uses the same fanPackSlotNumber as the label power so the two values describe the same
		// module.
		int wattsAvgIn = getModuleAveragePower(powerDomainNumber, bladeSlot.getSlotType().getInt(), fanPackSlotNumber);
		DCPowerDataIn dcPower = new DCPowerDataIn();
		dcPower.setAvgPower(wattsAvgIn);
		returnValue.addData(dcPower);
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return returnValue;
	}
}
