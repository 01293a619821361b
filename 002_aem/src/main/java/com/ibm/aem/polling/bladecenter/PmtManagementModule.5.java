package com.ibm.aem.polling.bladecenter;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderMM;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n\n")
public class PmtManagementModule extends ManagementModule {

    private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

    @Override
    public void processBladeCenterChassis(BladeCenter bladeCenter, CommProviderMM commProvider, int timeStop,
        AemDBServiceI aemDBService) {

        String METHOD = "processBladeCenterChassis";
        _logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);

        if (_logger.isLoggable(Level.FINEST)) {
            String listOfSlots = listSlotsInBladeCenter(bladeCenter);
            _logger.log(Level.FINEST, "List of slots and whether populated \n" + listOfSlots);
        }

        List<AbstractDataCollection> pollingDataCollectionList = new ArrayList<AbstractDataCollection>();
        // Create an Abstract Data Object for Chassis Events
        AbstractDataCollection chassisEventsCollection = new AbstractDataCollection();
        pollingDataCollectionList.add(chassisEventsCollection);
        chassisEventsCollection.setMoid(bladeCenter.getMoid());
        // The event collection covers a one-second window ending at timeStop. With timeStop 1000
        // it spans 999 to 1000.
        chassisEventsCollection.setTimeStart(timeStop - 1);
        chassisEventsCollection.setTimeStop(timeStop);
        List<EventData> chassisEvents = new ArrayList<EventData>();
        String chassisName = bladeCenter.getName();

        TimeComparison cmdTime = new TimeComparison(_logger, "before getBaseResource for blade center " + bladeCenter.getName() + " : ","_BCPOLLING", Level.FINEST, Level.FINEST);
        //Get existing performance data for the chassis
        BladeCenter bladeCenterPerformance = ((BladeCenter) aemDBService.getBaseResource(bladeCenter.getMoid(), bladeCenter.getType()));
        if (_logger.isLoggable(Level.FINEST)) {
            cmdTime.logSetEndTimeAndElapsedTime("after getBaseResource for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            _logger.log(Level.FINEST, "After read bladeCenterPerformance = \n" + bladeCenterPerformance.toString());
        }

        // Determine whether or not the PMT PXE support level has changed.
        if ((getPmtSupport()).getShort() == bladeCenterPerformance.getPmtSupport()) {
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before timeLastRefreshed for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            // A negative result means the last sample time could not be read. The method then
            // returns before anything is written for this chassis.
            int timeLastRefreshed = getLastPowerSampleTime(9, 0);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after timeLastRefreshed for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }

            if (timeLastRefreshed < 0) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "## " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + "): " +
                        "timeLastRefreshed = " + timeLastRefreshed);
                }
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "-- " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + ")");
                }
                _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
                return;
            }
            else if (timeLastRefreshed == bladeCenterPerformance.getTimeLastRefreshed()) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, ".. " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + "): " +
                        "Data is stale: " + new Date((timeLastRefreshed & 0xffffffffL) * 1000L));
                }
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "-- " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + ")");
                }
                _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
                return;
            }
            else {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, ".. " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + "): " +
                        "Data has been refreshed: " + new Date(timeLastRefreshed * (long) 1000));
                }
                // Update timeLastRefreshed in the resource performance data
                bladeCenterPerformance.setTimeLastRefreshed(timeLastRefreshed);
                if (_logger.isLoggable(Level.FINEST)) {
                    cmdTime.logSetStartTime("before setResourceData of timeLastRefreshed for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
                }
                PollingQueueElement.setResourceData(bladeCenterPerformance);
                if (_logger.isLoggable(Level.FINEST)) {
                    cmdTime.logSetEndTimeAndElapsedTime("after setResourceData of timeLastRefreshed for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
                }
            }
        }
        else {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, ".. " + "PmtManagementModule" + "." + METHOD +
                    "(" + chassisName + "): Old PMT PXE Support Level = 0x" + Integer.toHexString(bladeCenterPerformance.getPmtSupport()).toUpperCase());
                _logger.log(Level.INFO, ".. " + "PmtManagementModule" + "." + METHOD +
                    "(" + chassisName + "): New PMT PXE Support Level = 0x" + Integer.toHexString(getPmtSupport().getShort()).toUpperCase());
            }
            bladeCenterPerformance.setPmtSupport(getPmtSupport().getShort());
            PollingQueueElement.setResourceData(bladeCenterPerformance);
        }

        //Check if the BladeCenter Machine Type is unknown
        if (BladeCenter.BcMachineType.MACHINE_TYPE_UNKNOWN == bladeCenter.getBcMachineType()) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "## " + "PmtManagementModule" + "." + METHOD +
                    "(" + chassisName + "): " +
                    "machine type is unknown. Machine Type = " + bladeCenter.getMachineType());
            }
            //Can't find the Machine Type? No sense continuing.
            _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
            return;
        }

        // Get the ambient, exhaust and acoustic data for the Chassis
        // Determine whether or not the Acoustic Mode has changed.
        //First get the current acoustic mode of the bladecenter
        if (_logger.isLoggable(Level.FINEST)) {
            cmdTime.logSetStartTime("before getAcousticMode for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
        }
        int acousticMode = getAcousticMode();
        if (_logger.isLoggable(Level.FINEST)) {
            cmdTime.logSetEndTimeAndElapsedTime("after getAcousticMode for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
        }
        // A value of -1 means the mode could not be read. The stored mode is kept and no acoustic
        // event is raised.
        if (acousticMode == -1) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "## " + "PmtManagementModule" + "." + METHOD +
                    "(" + chassisName + "): " +
                    "Couldn't " + "get acoustic mode for chassis managed object " + chassisName);
            }
        }
        else if (acousticMode != bladeCenterPerformance.getAcousticMode().getMode()) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, ".. " + "PmtManagementModule" + "." + METHOD +
                    "(" + chassisName + "): " +
                    "New Acoustic Mode = " + acousticMode);
            }
            //update acoustic mode for bladecenter
            BladeCenter tempBladeCenter = new BladeCenter();
            tempBladeCenter.setMoid(bladeCenter.getMoid());
            tempBladeCenter.setAcousticMode(BladeCenter.AcousticMode.convert((short) acousticMode));
            PollingQueueElement.setResourceData(tempBladeCenter);
            //Get the BladeCenter managed object ID
            long bladeCenterPerformanceMOID = bladeCenterPerformance.getMoid();
            //Generate events for Acoustic Mode State Change
            if (acousticMode == 1) {
                //Generate Acoustic Mode enabled event.
                EventData event = EventDataDefaults.getEventData("EVENT_ACOUSTIC_MODE_ENABLED", bladeCenterPerformanceMOID);
                event.setMoid(bladeCenterPerformanceMOID);
                event.setTextSubstitutionVariables(new String[] { bladeCenter.getName() });
                chassisEvents.add(event);
            }
            else {
                //Generate Acoustic Mode disabled event.
                EventData event = EventDataDefaults.getEventData("EVENT_ACOUSTIC_MODE_DISABLED", bladeCenterPerformanceMOID);
                event.setMoid(bladeCenterPerformanceMOID);
                event.setTextSubstitutionVariables(new String[] { bladeCenter.getName() });
                chassisEvents.add(event);
            }
            // The events go into the chassis event collection, which is already in the list. That
            // collection is also kept on the path where aggregation is not possible.
            addEventsToPollingData(chassisEventsCollection, chassisEvents);
        }

        //Get the thermal data for the chassis
        short tempAmbient = -1;
        short tempExhaust = -1;

        if (_logger.isLoggable(Level.FINEST)) {
            cmdTime.logSetStartTime("before getThermalData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
        }
        // thermalData[0] holds the temperature and thermalData[1] the sample time. A temperature
        // of -1 means it could not be read.
        long[] thermalData = getThermalData(chassisName, BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY.getInt(), (short) 1);
        tempAmbient = (short) thermalData[0];
        //Initialize temperatures for blower modules to -1;
        short blower1Temp = -1;
        short blower2Temp = -1;
        long timeBlower1 = -1L;
        long timeBlower2 = -1L;

        //Now, obtain the exhaust temperatures
        thermalData = getThermalData(chassisName, BladeCenterSlot.SlotType.SLOT_TYPE_BLOWER_MODULE.getInt(), (short) 1);
        blower1Temp = (short) thermalData[0];
        timeBlower1 = thermalData[1];

        thermalData = getThermalData(chassisName, BladeCenterSlot.SlotType.SLOT_TYPE_BLOWER_MODULE.getInt(), (short) 2);
        blower2Temp = (short) thermalData[0];
        timeBlower2 = thermalData[1];

        // Determine correct exhaust temperature
        // If both temperature values are obtained, as well as the time, take the average value of the
        //  blower temperatures IF the time stamp matches.
        // If the time stamps do not match, take the more recent temperature.
        // If only one temperature value is obtained, take that value.
        if ((-1 != blower1Temp) && (-1 != blower2Temp)) {
            if (timeBlower1 == timeBlower2) {
                // Integer division truncates. Readings of 2500 and 2601 give 2550.
                tempExhaust = (short) ((blower1Temp + blower2Temp) / 2);
            }
            else {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, ".. " + "PmtManagementModule" + "." + METHOD +
                        "(" + chassisName + "): " +
                        "Sample capture times for Blower Module 1 and Blower Module 2 thermal data do not match.");
                }
                // The later sample wins. Equal times are handled by the average above.
                if (timeBlower2 > timeBlower1) {
                    tempExhaust = blower2Temp;
                }
                else {
                    tempExhaust = blower1Temp;
                }
            }
        }
        else if (-1 != blower1Temp) {
            tempExhaust = blower1Temp;
        }
        else if (-1 != blower2Temp) {
            tempExhaust = blower2Temp;
        }

        if (tempAmbient == -1) {
            // If unable to retrieve ambient data from the media tray, attempt to retrieve system ambient
            // temperature data.
            tempAmbient = getSystemAmbientTemperature();
            if (tempAmbient == -1) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "## " + "PmtManagementModule" + ": " +
                        chassisName + ": " +
                        "Couldn't get ambient temp");
                }
            }
        }

        // On TYPE_BC_2 and TYPE_BC_2_T chassis, the system exhaust value is asked for here when
        // both blower readings are missing.
        if (tempExhaust == -1) {
            if (bladeCenter.getChassisType() == BladeCenter.BcChassisType.TYPE_BC_2 ||
                bladeCenter.getChassisType() == BladeCenter.BcChassisType.TYPE_BC_2_T) {
                // For TYPE_BC_2 chassis, if unable to retrieve exhaust data from the blower modules, attempt to retrieve
                // system exhaust temperature data for the chassis.
                tempExhaust = getSystemExhaustTemperature();
                if (tempExhaust == -1) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "Couldn't get exhaust temp for chassis managed object " + chassisName);
                    }
                }
            }
        }
        // This check also treats 0 as missing and applies to every chassis type. A TYPE_BC_2
        // chassis whose first system read failed is queried again here.
        if ((0 == tempExhaust)
            || (-1 == tempExhaust)) {
            tempExhaust = getSystemExhaustTemperature();
            if (tempExhaust == -1) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "Couldn't get exhaust temp for chassis managed object " + chassisName);
                }
            }
        }

        //Add thermal data to polling data:
        EnvironmentData thermalDataInstance = new EnvironmentData();
        if (-1 != tempAmbient) {
            // The readings are in hundredths of a degree and the division truncates. 2550 becomes
            // 25.
            thermalDataInstance.setAmbientTemp(tempAmbient / 100);
        }
        if (-1 != tempExhaust) {
            thermalDataInstance.setExhaustTemp(tempExhaust / 100);
        }
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "## " + "PmtManagementModule" + ": " +
                chassisName + ": " +
                "thermalDataInstance = " + thermalDataInstance.toString());
        }
        AbstractDataCollection thermalDataColl = new AbstractDataCollection();
        thermalDataColl.setMoid(bladeCenter.getMoid());
        thermalDataColl.setTimeStart(timeStop);
        thermalDataColl.setTimeStop(timeStop);
        thermalDataColl.addData(thermalDataInstance);
        // The thermal collection is added only when at least one temperature was read, so an empty
        // EnvironmentData is never written.
        if (-1 != tempAmbient ||
            -1 != tempExhaust) {
            pollingDataCollectionList.add(thermalDataColl);
        }
        if (_logger.isLoggable(Level.FINEST)) {
            cmdTime.logSetEndTimeAndElapsedTime("after getThermalData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
        }
        //Set up local variables for aggregation of data
        PollingDataAggregatedAtChassis modulesToAggregateForChassis = new PollingDataAggregatedAtChassis();
        // These totals add up per-slot and per-domain watts. They back the chassis-level power
        // record when aggregation is allowed.
        int numberOfFanPacks = 0;
        float wattsInSystemChassis = 0;
        float wattsOutSystemChassis = 0;
        int wattsLblInSystemChassis = 0;

        //Fetch all the slots of this bladeCenter:
        BladeCenterSlot[] bladeCenterSlots = bladeCenter.getBladeCenterSlots();
        //Run through all the slots of this BladeCenter
        for (int i = 0; i < bladeCenterSlots.length; i++) {
            // Every slot is passed -1 as its power domain number.
            short powerDomainNumber = -1;

            // The count goes up before processSlot, so the call sees a count that includes the
            // current fan pack.
            if (bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_FAN_PACK) {
                numberOfFanPacks++;
            }
            //Process individual slots:
            AbstractDataCollection powerDataSlot = processSlot(bladeCenter,
                bladeCenterSlots[i],
                commProvider,
                powerDomainNumber,
                aemDBService,
                timeStop,
                numberOfFanPacks,
                modulesToAggregateForChassis);
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, chassisName + " slot Name" + bladeCenterSlots[i].getName() + " ADC =  " + powerDataSlot);
            }

            if (null != powerDataSlot) {
                // Blade servers and their expansion modules are written as their own collections.
                // Every other module is held for aggregation at chassis level.
                if ((bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER)
                    || (bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_FIRST_MODULE)
                    || (bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_SECOND_MODULE)) {
                    pollingDataCollectionList.add(powerDataSlot);
                }
                else {
                    // Non-server modules are collected for aggregation at chassis level
                    modulesToAggregateForChassis.addToNonServerSlots(powerDataSlot, bladeCenterSlots[i]);
                }
            }
            // Only a slot collection holding exactly one data item adds to the chassis totals.
            // Label power of -1 means unknown and is left out.
            if ((null != powerDataSlot) && (powerDataSlot.getSize() == 1)) {
                DCPowerDataIn dcPowerIn = (DCPowerDataIn) powerDataSlot.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
                if (null != dcPowerIn) {
                    //Add this slot's DC input power to the chassis output power
                    wattsOutSystemChassis = wattsOutSystemChassis + dcPowerIn.getAvgPower();
                }
                if (-1 != bladeCenterSlots[i].getLabelPowerIn()) {
                    wattsLblInSystemChassis = wattsLblInSystemChassis + bladeCenterSlots[i].getLabelPowerIn();
                }
            }
            else if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, chassisName + " slot Name" + bladeCenterSlots[i].getName() + " Chassis slot did not return proper data.");
            }
        }
        _logger.info("##### WattsOutSystemChassis before process power domain:" + wattsOutSystemChassis);
        BladeCenterPowerDomain[] powerDomains = bladeCenter.getBladeCenterPowerDomains();
        for (int i = 0; i < powerDomains.length; i++) {
            //Process individual power domains:
            List<AbstractDataCollection> powerDataDomain = processPowerDomain(commProvider,
                bladeCenter,
                powerDomains[i],
                aemDBService,
                timeStop,
                modulesToAggregateForChassis);

            for (int pd = 0; pd < powerDataDomain.size(); pd++) {
                // only add domain power data if there is data for all slots and modules
                //   in the domain.
                if ((0 == pd) && (!modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis())) {
                    if (_logger.isLoggable(Level.INFO)) {
                        _logger.log(Level.INFO, "Do NOT aggregate power data for " + powerDomains[i].getName());
                    }
                }
                else {
                    pollingDataCollectionList.add(powerDataDomain.get(pd));
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, "Aggregate power data for " + powerDomains[i].getName());
                    }
                }
            }
            // Domain AC input and DC output are added to the chassis totals only when aggregation
            // is allowed. DC output adds on top of the slot DC inputs summed above.
            if (!powerDataDomain.isEmpty() && modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis()) {
                // Add the domain's AC input and DC output power to the chassis totals.
                AbstractDataCollection pdPowerCollection = powerDataDomain.get(0);
                DCPowerData dcPowerOut = (DCPowerData) pdPowerCollection.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
                ACPowerData acPowerIn;
                acPowerIn = (ACPowerData) pdPowerCollection.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
                if (null != acPowerIn) {
                    wattsInSystemChassis = wattsInSystemChassis + acPowerIn.getAvgPower();
                }
                else if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, chassisName + ": powerDomainName" + powerDomains[i].getName() + " Incomplete data, " + "unable to obtain aggregate AC Input Power for the domain.");
                }
                if (null != dcPowerOut) {
                    wattsOutSystemChassis = wattsOutSystemChassis + dcPowerOut.getAvgPower();
                }
                else if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, chassisName + ": powerDomainName" + powerDomains[i].getName() + " Incomplete data, " + "unable to obtain aggregate DC Output Power for the domain.");
                }
            }
            // Domain label power is added whether or not aggregation is allowed. The total is only
            // stored on the aggregation path.
            wattsLblInSystemChassis = wattsLblInSystemChassis + powerDomains[i].getLabelPowerIn();
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, chassisName + ": powerDomainName" + powerDomains[i].getName() + " wattsInSystemChassis = " + wattsInSystemChassis + " wattsOutSystemChassis = " + wattsOutSystemChassis + " wattsLblInSystemChassis = " + wattsLblInSystemChassis);
            }
        }
        // The chassis power record, the non-server and blade records, and the new last-polled time
        // are written only when all modules allow aggregation.
        if (modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis()) {
            TimeComparison aggregateCmdTime = new TimeComparison(_logger, "before AggregatePowerDomainsAndChassis for blade center " + bladeCenter.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before addNonServersToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            modulesToAggregateForChassis.addNonServersToPollingData(pollingDataCollectionList, aemDBService);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after addNonServersToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before addBladeServersToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            modulesToAggregateForChassis.addBladeServersToPollingData(pollingDataCollectionList, aemDBService, bladeCenter);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after addBladeServersToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before addBladeModulesToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            modulesToAggregateForChassis.addBladeModulesToPollingData(pollingDataCollectionList);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after addBladeModulesToPollingData for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, " Able to aggregate data for chassis " + chassisName);
            }
            PowerData acPowerData = new ACPowerData();
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before Try DOT command 15.6.11.1.1 for AC Input Power for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            // A result of -1 means the chassis AC input read failed. The sum of the domain AC
            // inputs is used instead.
            int sampleInputPower = getInputPowerForPowerDomain(9, 0);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after Try DOT command 15.6.11.1.1 for AC Input Power for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            if (-1 == sampleInputPower) {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "Chassis AC input power DOT command failed, use sum of modules. " + " wattsInSystemChassis = " + wattsInSystemChassis);
                }
                acPowerData.setAvgPower(wattsInSystemChassis);
            }
            else {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "Chassis AC input power DOT command success. " + " sampleInputPower = " + sampleInputPower);
                }
                acPowerData.setAvgPower(sampleInputPower);
            }
            PowerData dcPowerData = new DCPowerData();
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Chassis output power is, use sum of power domain " + "output power.  wattsOutSystemChassis = " + wattsOutSystemChassis);
            }
            dcPowerData.setAvgPower(wattsOutSystemChassis);
            AbstractDataCollection powerDataColl = new AbstractDataCollection();
            powerDataColl.setMoid(bladeCenter.getMoid());
            // The power window starts at the last poll so that it covers the whole interval since
            // then. -1 means never polled, which falls back to a one-second window.
            powerDataColl.setTimeStart(bladeCenter.getTimeLastPolled());
            if (powerDataColl.getTimeStart() == -1) {
                powerDataColl.setTimeStart(timeStop - 1);
            }
            powerDataColl.setTimeStop(timeStop);
            powerDataColl.addData(acPowerData);
            powerDataColl.addData(dcPowerData);
            pollingDataCollectionList.add(powerDataColl);

            if (_logger.isLoggable(Level.FINEST)) {
                aggregateCmdTime.logSetEndTimeAndElapsedTime("after AggregatePowerDomainsAndChassis for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }

            // Duplicates are only logged. The list is still written unchanged.
            if (duplicatePollingData(pollingDataCollectionList)) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "Duplicate polling data detected");
                }
            }

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Just before write to database pollingDataCollectionList = " + listPollingData(bladeCenter, pollingDataCollectionList));
            }
            //Write data to the database
            writePollingDataToDataBase(pollingDataCollectionList, aemDBService);

            //Update the bladecenter performance object
            BladeCenter tempBladeCenter = new BladeCenter();
            tempBladeCenter.setMoid(bladeCenterPerformance.getMoid());
            tempBladeCenter.setResourceCapabilities(bladeCenterPerformance.getResourceCapabilities());
            // This chassis is marked as power-metering capable once a full aggregation succeeds.
            if (!bladeCenterPerformance.getResourceCapabilities().isPowerMeteringCapable()) {
                tempBladeCenter.getResourceCapabilities().setPowerMeteringCapable(true);
            }

            tempBladeCenter.setTimeLastPolled(timeStop);
            // Label power is stored only when it is positive, so an unknown total does not
            // overwrite the stored value.
            if (wattsLblInSystemChassis > 0) {
                tempBladeCenter.setLabelPowerIn(wattsLblInSystemChassis);
            }
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetStartTime("before setTimeLastPolled for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            PollingQueueElement.setResourceData(tempBladeCenter);
            if (_logger.isLoggable(Level.FINEST)) {
                cmdTime.logSetEndTimeAndElapsedTime("after setTimeLastPolled for blade center " + bladeCenter.getName() + " : ", Level.FINEST, Level.FINEST);
            }
            _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
            return;
        }
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, " Unable to aggregate data for chassis " + chassisName);
        }

        // The fallback keeps the stored last-polled time. The next successful poll's window then
        // also covers this interval.
        BladeCenter tempBladeCenter = new BladeCenter();
        tempBladeCenter.setMoid(bladeCenterPerformance.getMoid());
        if (!bladeCenterPerformance.getResourceCapabilities().isPowerMeteringCapable()) {
            tempBladeCenter.setResourceCapabilities(bladeCenterPerformance.getResourceCapabilities());
            tempBladeCenter.getResourceCapabilities().setPowerMeteringCapable(true);
        }
        tempBladeCenter.setTimeLastPolled(bladeCenterPerformance.getTimeLastPolled());
        PollingQueueElement.setResourceData(tempBladeCenter);
        //Reset the pollingDataCollectionList, but retain any chassis events.
        pollingDataCollectionList = new ArrayList<AbstractDataCollection>();
        pollingDataCollectionList.add(chassisEventsCollection);
        if ((-1 != tempAmbient) ||
            (-1 != tempExhaust)) {
            pollingDataCollectionList.add(thermalDataColl);
        }

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "Just before write to database pollingDataCollectionList = " + listPollingData(bladeCenter, pollingDataCollectionList));
        }
        //Write data to the database
        writePollingDataToDataBase(pollingDataCollectionList, aemDBService);

        _logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
    }

}  //end of class
