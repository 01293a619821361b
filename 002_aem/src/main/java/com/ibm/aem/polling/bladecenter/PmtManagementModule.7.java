package com.ibm.aem.polling.bladecenter;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderMM;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
        "\n\nLicensed Materials - Property of IBM\n\n"
                + "(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n"
                + "US Government Users Restricted Rights - Use, duplication or\n"
                + "disclosure restricted by GSA ADP Schedule Contract with\n"
                + "IBM Corp.\n\n\n")
public class PmtManagementModule extends ManagementModule {
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

    /**
     * Does data collection for a power domain managed object that is a member
     * of a power module, using the PMT commands supported by the BladeCenter.
     *
     * @param bladeCenter     object that contains data about the BladeCenter
     * @param bladeSlot       object that contains data about the slot
     * @param commMM          communication provider for the management module
     * @param powerDomainNumber the number of the powerDomain where the managed object is located
     * @param aemDBService    db service to write data to
     * @param timeStop        time of completion of processing for the current record
     *                        for the managed object.
     * @return a data collection object holding the average input power of the slot
     */
    @Override
    protected AbstractDataCollection processPowerModuleSlot(
            BladeCenter bladeCenter, BladeCenterSlot bladeSlot,
            CommProviderMM commMM, short powerDomainNumber,
            AemDBServiceI aemDBService, int timeStop) {
        final String METHOD = "processPowerModuleSlot";
        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        // Get and store the label power
        int wattsLblIn = getModuleLabelPower(powerDomainNumber,
                bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
        boolean needToUpdateSlot = false;
        // The slot is persisted only when the label power or the metering flag actually changed,
        // which avoids a resource write on every poll.
        if (bladeSlot.getLabelPowerIn() != wattsLblIn)
        {
            // label power has changed - update the BladeCenterSlot object
            bladeSlot.setLabelPowerIn(wattsLblIn);
            needToUpdateSlot = true;
        }

        // Check the Resource Capabilities
        if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable())
        {
            // metering is capable of acquiring power data
            bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
            // Reaching this method means PMT metering worked for the slot, so the flag is forced
            // on whatever was stored before.
            needToUpdateSlot = true;
        }
        // This is a single write covering both changes above, made before the data collection is
        // built.
        if (needToUpdateSlot) {
            // store the updated slot data
            PollingQueueElement.setResourceData(bladeSlot);
        }

        // Create data collection object to return
        AbstractDataCollection returnValue = new AbstractDataCollection();
        returnValue.setMoid(bladeSlot.getMoid());
        // Get the time that this managed object was last polled.  This will serve
        // as the start time for the data collection.  If the time is -1, this
        //   will be the first time the slot has been polled and in that case
        //   the time will be set to one second prior to timeStop
        returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
        // A stored time of -1 marks a slot that has never been polled. Without this step the
        // interval would start at -1. For example, with timeStop 1000 the interval is 999 to 1000.
        if (returnValue.getTimeStart() == -1) {
            returnValue.setTimeStart(timeStop - 1);
        }
        returnValue.setTimeStop(timeStop);

        // Get average input power for the power module
        DCPowerDataIn dcPower = new DCPowerDataIn();
        // The average power is read for the same domain, slot type and slot number as the label
        // power above, so both values describe the same module.
        int wattsAvgIn = getModuleAveragePower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
        dcPower.setAvgPower((int) wattsAvgIn);
        // add this information as data in the data collection object
        returnValue.addData(dcPower);
        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        return returnValue;
    }

    /**
     * Gets the current ambient temperature and timestamp from the PMT
     *
     * @return Array of longs  [0] is the temperature, [1] is the corresponding timestamp
     */
    private long[] getThermalData(String chassisName, int type, short num) {
        final String METHOD = "getThermalData";
        short tempAmbient = -1;
        long timeAmbient = 0;

        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        // Read the thermal data from PMT
        byte[] returnBytes = pmtGetThermalData(type, num);
        // Only a six-byte reply is decoded. Any other length returns the defaults, a temperature
        // of -1 and a time of 0, so callers must treat -1 as no reading.
        if (returnBytes.length == 6) {
            // Extract the ambient temperature from the byte array
            tempAmbient =
                    (short) Util.extractValueFromBytes(returnBytes, 2, 4);
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, ".. " + PmtManagementModule.class.getSimpleName()
                        + "." + METHOD + "(" + chassisName + ")" + ": PMT ambient (Media Tray) temp = " + tempAmbient);
            }
            // Extract the time
            timeAmbient = Util.extractValueFromBytes(returnBytes, 4, 0);
        } else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "## " + PmtManagementModule.class.getSimpleName() +
                        "." + METHOD + "(" + chassisName + ")" +
                        ": Could not retrieve ambient thermal data for Media Tray 1.");
            }
        }

        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        // The short temperature is widened to long here so that both values fit in one array.
        return new long[]{tempAmbient, timeAmbient};
    }

    /**
     * Gets the minimum and maximum power cap limits
     *
     * @param ameHandleInfo      Handle having the slot number
     * @param capabilities Server capabilities
     * @param conversionFactor Normalization factor for power cap
     * @return the limits in the form [minPcap, maxPcap, minSoftPcap], -1 where a limit is unavailable
     */
    @Override
    public short[] ameGetPcapMinMax(CommProviderAme.AmeHandleInfo ameHandleInfo, ServerCapabilities capabilities, PowerCapSettings.ConversionFactor conversionFactor) {
        final String METHOD = "ameGetPcapMinMax";
        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        // Retrieve slot #
        int slotNumber = ameHandleInfo.getSlotNumber();

        // Get active power capping limits from pmt
        short[] pCapMinMax = new short[]{-1, -1, -1};
        // Get the minimum power cap level
        pCapMinMax[0] = pmtGetPcapMinValue(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
        // A value of -1 means the minimum power cap level could not be read
        if (pCapMinMax[0] == -1) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Couldn't get minimum power cap level for managed object ");
            }
        }
        // Get the maximum power cap level
        pCapMinMax[1] = pmtGetPcapMaxValue(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
        // A value of -1 means the maximum power cap level could not be read
        if (pCapMinMax[1] == -1) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Couldn't get maximum power cap level for managed object ");
            }
        }
        // Get the soft minimum power cap
        if (capabilities.isSoftPowerCappingCapable()) {
            // The soft minimum is only read for servers that report soft power capping. Callers
            // see -1 otherwise.
            pCapMinMax[2] = pmtGetPcapSoftMinValue(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            if (pCapMinMax[2] == -1) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Couldn't get soft minimum power cap level for managed object ");
                }
            }
        }
        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        return pCapMinMax;
    }

    /**
     * Gets the AME handle and version for a slot from the PMT configuration parameters
     *
     * @param slotNumber the slot number
     * @param baseSlotNumber the slot number of the base board the slot is attached to
     * @return AmeHandleInfo the AME handle, version and status
     */
    @Override
    public CommProviderAme.AmeHandleInfo getAmeHandle(int slotNumber, int baseSlotNumber) {
        final String METHOD = "getAmeHandle";
        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        CommProviderAme.AmeHandleInfo returnValue = new CommProviderAme.AmeHandleInfo(CommProviderAme.AmeStatus.SUCCESS);

        returnValue.setSlotNumber((short) slotNumber);
        returnValue.setBaseSlotNumber((short) baseSlotNumber);

        // Read the configuration parameters; bytes 9 and 10 hold the AME version, byte 11 the handle
        byte[] pmtAmeConfigData = new byte[0];
        pmtAmeConfigData = pmtGetConfigParameters(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
        // Indexes 9 to 11 are read below, so only a 12-byte reply is accepted.
        if (pmtAmeConfigData.length != 12) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, slotNumber + ": pmtAmeConfigData.length = " + pmtAmeConfigData.length
                        + " for slotNumber: " + slotNumber + " baseSlotNumber: " + baseSlotNumber);
            }
            returnValue.setStatus(CommProviderAme.AmeStatus.FAILED);
        } else if (((pmtAmeConfigData[9] != 1)
                && (pmtAmeConfigData[9] != 2))) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "slotNumber: " + slotNumber + ": Unsupported AME version: "
                        + pmtAmeConfigData[9] + "."
                        + pmtAmeConfigData[10]);
            }
            returnValue.setStatus(CommProviderAme.AmeStatus.FAILED);
        } else {
            // The byte is sign-extended, so a handle byte of 0xFF becomes -1, and the check at
            // line 219 turns that into ILLEGAL_AME_HANDLE.
            returnValue.setHandle((short) pmtAmeConfigData[11]);
            returnValue.setMajVersion((short) pmtAmeConfigData[9]);
            returnValue.setMinVersion((short) pmtAmeConfigData[10]);
        }

        // This check runs after every branch, so a FAILED status is replaced by ILLEGAL_AME_HANDLE
        // whenever the handle is -1 at this point.
        if (returnValue.getHandle() == -1) {
            // Error
            returnValue.setStatus(CommProviderAme.AmeStatus.ILLEGAL_AME_HANDLE);
        }
        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        return returnValue;
    }

    /**
     * Gets information about the capabilities supported by the PMT
     *
     * @param ameHandleInfo         handle info holding the slot number
     * @param serverCapabilities the ServerCapabilities data structure to fill out
     * @return the status of the capabilities data
     */
    @Override
    public CommProviderAme.AmeStatus getCapabilityInfo(CommProviderAme.AmeHandleInfo ameHandleInfo, ServerCapabilities serverCapabilities) {
        final String METHOD = "getCapabilityInfo";
        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        CommProviderAme.AmeStatus status = CommProviderAme.AmeStatus.SUCCESS;
        short powerCapabilities = -1;
        short pwSavBiosCapability = -1;
        short pwSavPostSetting = -1;
        short pwSavHwCapability = -1;
        short serverCapability = -1;
        short maxPerfCapability = -1;
        short returnPmtValue = -1;

        int slotNumber = ameHandleInfo.getSlotNumber();

        // Retrieve the Server's power capabilities
        returnPmtValue = getPmtModuleCapability(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
        // fromPmtValue is called even when the read returned -1, but its result is only converted
        // when the value is not -1.
        PmtCapability pmtCapability = PmtCapability.fromPmtValue(returnPmtValue);
        if (returnPmtValue != -1) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "PMT capability power management level = " + pmtCapability);
            }
            serverCapability = Util.convertPmtToCapabilityReg(pmtCapability);
        } else {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "Could not get PMT capability power management level");
            }
        }

        // Check for OS-Controlled Power Savings Capability in the BIOS capability
        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            returnPmtValue = pmtGetBiosCapabilities(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            pmtCapability = PmtCapability.fromPmtValue(returnPmtValue);
            if (returnPmtValue != -1) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "PMT BIOS Power Capabilities Value = " + pmtCapability);
                }
                // Keep only the OS-Controlled Power Savings bit (4) of the capability register
                pwSavBiosCapability = (short) (Util.convertPmtToCapabilityReg(pmtCapability) & 4);
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "pwSavBiosCapability = " + pwSavBiosCapability);
                }
            } else {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "Could not get PMT BIOS Power Capabilities Value");
                }
            }
        }

        // Check for OS-Controlled Power Savings Capability level in the BIOS settings
        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            returnPmtValue = pmtGetBiosSettings(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            pmtCapability = PmtCapability.fromPmtValue(returnPmtValue);
            if (returnPmtValue != -1) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "PMT BIOS Settings Value = " + pmtCapability);
                }
                // Keep only the OS-Controlled Power Savings bit (4) of the capability register
                pwSavPostSetting = (short) (Util.convertPmtToCapabilityReg(pmtCapability) & 4);
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "pwSavPostSetting = " + pwSavPostSetting);
                }
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "Could not get PMT BIOS Settings Value");
                }
            }
        }

        // Check for OS-Controlled Power Savings Capability in the HW capabilities
        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            returnPmtValue = pmtGetHwCapabilities(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            pmtCapability = PmtCapability.fromPmtValue(returnPmtValue);
            if (returnPmtValue != -1) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "PMT HW Power Capabilities Value = " + pmtCapability
                            + "\n returnPmtValue = 0x" + Integer.toHexString(returnPmtValue));
                }
                // Keep only the OS-Controlled Power Savings bit (4) of the capability register
                pwSavHwCapability = (short) (Util.convertPmtToCapabilityReg(pmtCapability) & 4);
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "pwSavHwCapability = " + pwSavHwCapability);
                }
            } else {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "Could not get PMT HW Power Capabilities Value");
                }
            }
        }

        // Check for Power Cycle Information capability
        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            // This is reset before the checks so that a true left in serverCapabilities from an
            // earlier call does not survive a slot that no longer reports it.
            serverCapabilities.setPowerCycleInfoCapable(false);  // defaults to false
            // Check the BMC capabilities first
            short bmcCapability = -1;
            boolean checkIfPower6Blade = true;
            bmcCapability = pmtGetBmcCapabilities(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            if (bmcCapability != -1) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "PMT BMC Power Capabilities Value = 0x" + Integer.toHexString(bmcCapability) + " for slot number " + slotNumber);
                }
                // Bit 0x80 of the BMC capability gates the server power down query. Without that
                // bit, checkIfPower6Blade stays true and the VPD path below decides.
                if ((bmcCapability & 0x80) == 0x80) {
                    // Check the Server Power Down Capabilities next.
                    short spdCapabilities = -1;
                    spdCapabilities = pmtGetServerPowerDownCapability(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
                    if (-1 != spdCapabilities) {
                        if (_logger.isLoggable(Level.FINER)) {
                            _logger.log(Level.FINER, "PMT Server Power Down Capabilities Value = 0x" + Integer.toHexString(spdCapabilities) + " for slot number " + slotNumber);
                        }
                        // Once the server power down value has been read, the VPD check is
                        // skipped. This holds even when none of bits 0x01, 0x02 or 0x04 is set, in
                        // which case the slot stays not power-cycle-info capable.
                        checkIfPower6Blade = false;
                        if ((spdCapabilities & 0x04) != 0) {
                            serverCapabilities.setPowerCycleInfoCapable(true);
                        } else if ((spdCapabilities & 0x02) != 0) {
                            serverCapabilities.setPowerCycleInfoCapable(true);
                        } else if ((spdCapabilities & 0x01) != 0) {
                            serverCapabilities.setPowerCycleInfoCapable(true);
                        }
                    } else {
                        if (_logger.isLoggable(Level.FINER)) {
                            _logger.log(Level.FINER, "Could not get Server Power Down Capabilities Value for slot number " + slotNumber);
                        }
                    }
                }
            } else {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "Could not get PMT BMC Power Capabilities Value");
                }
            }
            // Otherwise check the blade type from its VPD
            if (checkIfPower6Blade) {
                boolean powerCycleInfoCapable = false;
                // VPD read request for the blade in this slot
                byte[] dataForGetVPD = {
                        (byte) 0x01
                        , (byte) 0x01
                        , (byte) 0x01
                        , (byte) 0x03
                        , (byte) slotNumber
                        , (byte) 0x00
                        , (byte) 0x00
                        , (byte) 0x00
                        , (byte) 0xAF
                        , (byte) 0x01
                };
                // Form dot command
                byte[] response = send(DotCommandType.CMD_TYPE_READ.getInt(), "100.4.3.50", dataForGetVPD);
                // The reply must be exactly two bytes, a status followed by the blade type byte.
                // Any other length, or a status other than passed, leaves the slot not capable.
                if (response.length == 2) {
                    // Note: response[0] is a DotCommandStatus
                    if (response[0] == ManagementModule.DotCommandStatus.STATUS_PASSED.getInt()) {
                        powerCycleInfoCapable = isPowerBladeType(response[1]);
                    }
                }
                // This overwrites the default set at line 327 with the VPD result, which is false
                // unless the reply passed.
                serverCapabilities.setPowerCycleInfoCapable(powerCycleInfoCapable);
            }
        }

        // Check for Max Perf. in Dynamic Power Optimizer Settings capabilities
        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            returnPmtValue = pmtGetDynamicPowerOptimizerCapabilities(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
            if (returnPmtValue != -1) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "PMT Dynamic Power Optimizer Settings Capabilities value = " + pmtCapability);
                }
                // Only the low byte of the optimizer capability is kept, and bit 0 of it becomes
                // the performance boost flag at line 443.
                maxPerfCapability = (short) (returnPmtValue & 0xFF);
            } else {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "Could not get PMT Dynamic Power Optimizer Settings Capabilities value");
                }
            }
        }

        if (status == CommProviderAme.AmeStatus.SUCCESS) {
            // Capability register bits: 0x01 metering, 0x02 capping, 0x08 power saver, 0x10 power savings
            powerCapabilities = serverCapability;
            // serverCapability is still -1 when the module capability read failed. A negative
            // value therefore means unknown, and every capability is cleared instead of being
            // decoded from -1, whose low bits would all read as set.
            if (powerCapabilities >= 0) {
                // Each flag tests one bit of the converted register. For example, a register of
                // 0x13 sets metering, capping and power savings, but not power saver.
                serverCapabilities.setPowerMeteringCapable((powerCapabilities & 1) == 1);
                serverCapabilities.setPowerCappingSetCapable((powerCapabilities & 2) == 2);
                serverCapabilities.setPowerSaverCapable((powerCapabilities & 8) == 8);
                serverCapabilities.setPowerSavingsCapable((powerCapabilities & 0x10) == 0x10);
            } else {
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.log(Level.FINE, "Power capabilities of the managed object could not be determined from PMT power management capability level.");
                }
                // Set all capabilities to default value
                serverCapabilities.setPowerMeteringCapable(false);
                serverCapabilities.setPowerCappingSetCapable(false);
                // Component-level control and inherit capabilities are only ever cleared in this
                // method, never set from PMT data.
                serverCapabilities.setPowerCappingCompLvlCtlCapable(false);
                serverCapabilities.setPowerSaverCapable(false);
                serverCapabilities.setPowerSavingsCapable(false);
                serverCapabilities.setPSavInheritCapable(false);
                serverCapabilities.setPSavCompLvlCtlCapable(false);
            }

            // A value stays -1 when its PMT read failed. In that case the OS-controlled state is
            // unknown and is reported as not capable, rather than being derived from a partial
            // AND.
            if (pwSavBiosCapability >= 0 && pwSavPostSetting >= 0 && pwSavHwCapability >= 0) {
                // Each of the three values is either 0 or 4 after masking. Their AND is 4 only
                // when the BIOS capability, the BIOS setting and the hardware capability all
                // report the bit. For example, 4 & 4 & 0 gives 0, which means not capable.
                short pwSavings = (short) (pwSavBiosCapability & pwSavPostSetting & pwSavHwCapability);

                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "OS-controlled Power Savings is " + ((pwSavings == 4) ? "capable." : "not capable."));
                }
                serverCapabilities.setPowerSaverOSControlledCapable(pwSavings == 4);
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "The power savings state could not be determined from PMT capabilities information.");
                }
                serverCapabilities.setPowerSaverOSControlledCapable(false);
            }

            // maxPerfCapability is -1 when the optimizer read failed, so boost is then reported as
            // not capable.
            if (maxPerfCapability >= 0) {
                serverCapabilities.setPerfBoostCapable((maxPerfCapability & 1) == 1);
            } else {
                serverCapabilities.setPerfBoostCapable(false);
            }
        } else {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "Error reading BMC capability information.");
            }
            // In any error case, set all capabilities to default false
            serverCapabilities.setPowerMeteringCapable(false);
            serverCapabilities.setPowerCappingSetCapable(false);
            serverCapabilities.setPowerCappingCompLvlCtlCapable(false);
            serverCapabilities.setPowerSaverCapable(false);
            serverCapabilities.setPowerSavingsCapable(false);
            serverCapabilities.setPSavInheritCapable(false);
            serverCapabilities.setPSavCompLvlCtlCapable(false);
            serverCapabilities.setPowerSaverOSControlledCapable(false);
            serverCapabilities.setPerfBoostCapable(false);
            serverCapabilities.setPowerCycleInfoCapable(false);
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "serverCapabilities = " + serverCapabilities.toString());
        }
        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        return status;
    }

    /**
     * Gets the current configuration settings of this slot
     *
     * @param ameHandleInfo      handle info holding the slot number
     * @param configData Data structure to hold the configuration data
     * @return the status of the configuration read
     */
    @Override
    public CommProviderAme.AmeStatus getElementsConfig(CommProviderAme.AmeHandleInfo ameHandleInfo, AmeConfigData configData) {
        final String METHOD = "getElementsConfig";
        _logger.entering(PmtManagementModule.class.getName(), METHOD);

        CommProviderAme.AmeStatus status = CommProviderAme.AmeStatus.SUCCESS;

        int slotNumber = ameHandleInfo.getSlotNumber();

        // Get the configuration parameters
        byte[] config = pmtGetConfigParameters(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);
        // Bytes 0 to 8 are decoded below, so any length other than 12 is treated as a failed read
        // and configData is left unchanged.
        if (config.length != 12) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "Couldn't get config for " + slotNumber);
            }
            status = CommProviderAme.AmeStatus.FAILED;
        } else {
            // Two-byte values are stored high byte first
            configData.histogramStartValue = ((int) (config[0] << 8) & 0xFF00)
                    | ((int) (config[1] & 0xFF));
            // Masking with 0xFF reads the byte as unsigned, so 0xC8 gives 200 instead of -56. The
            // same applies to the bin range and bytes-per-bin fields.
            configData.histogramNumBins = (int) (config[2] & 0xFF);
            configData.histogramBinRange = (int) (config[3] & 0xFF);
            configData.histogramBytesPerBin = (int) (config[4] & 0xFF);
            // The snapshot interval and total size are decoded like the histogram start value: for
            // example, bytes 0x00, 0x3C give 60.
            configData.snapshotCopyInterval =
                    (int) (((config[5] << 8) & 0xFF00)
                            | (config[6] & 0xFF));
            configData.snapshotTotalSize =
                    (int) (((config[7] << 8) & 0xFF00)
                            | (config[8] & 0xFF));

            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, " slotNumber = " + slotNumber
                        + " Histogram start value = " + configData.histogramStartValue);
                _logger.log(Level.INFO, " slotNumber = " + slotNumber
                        + " Histogram number of bins = " + configData.histogramNumBins);
                _logger.log(Level.INFO, " slotNumber = " + slotNumber
                        + " Histogram bin range = " + configData.histogramBinRange);
                _logger.log(Level.INFO, " slotNumber = " + slotNumber
                        + " Histogram bytes per bin = " + configData.histogramBytesPerBin);
                _logger.log(Level.INFO, " slotNumber = " + slotNumber
                        + " Snapshot copy interval = " + configData.snapshotCopyInterval);
            }
        }

        _logger.exiting(PmtManagementModule.class.getName(), METHOD);
        return status;
    }

}
