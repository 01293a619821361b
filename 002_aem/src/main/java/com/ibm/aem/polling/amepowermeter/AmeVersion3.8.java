package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderIPMI;
import com.ibm.sysmgmt.utils.Copyright;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;

@Copyright("\n" +
        "\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "\n" +
        "(C) Copyright Example Vendor 2008, 2012 All Rights" +
        " Reserved.\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Vendor.\n" +
        "\n" +
        "\n")
/*
 * Version 3 class for Advanced Managment Extensions
 */
public class AmeVersion3 extends AmeConfigData {

    /*
     * An enumeration that represents the scope of a 
     * particular AME function.
     *
     */
    public enum Scope {
        /*
         * NONE - The function is not supported.
         *
         * NODE - The function corresponds to a single node.
         *
         * SYSTEM - The function corresponds to the System and is
         * not available for a single, particular node within the system.
         */
        NONE, NODE, SYSTEM
    }
    private Scope carScope = Scope.NONE;
    private Scope inputPowerScope = Scope.NONE;
    private Scope outputPowerScope = Scope.NONE;
    private Scope ehiTempScope = Scope.NONE;
    private Scope inletTempScope = Scope.NONE;
    private boolean multiNodeSystem = false;

    private Hashtable<Short, NodeConfigDataAme3> lastNodeConfigMap = new Hashtable<Short, NodeConfigDataAme3>();
    /*
     * AME 3 additions
     */
    private short lastSystemHwError = 0;
    private boolean lastRebootHappened = false;
    private boolean lastExternalThrottleHappened = false;
    private boolean lastPowerMeterCalibrationErrorHappened = false;
    private boolean lastInletTempSensorErrorHappened = false;
    private boolean lastExhaustTempSensorErrorHappened = false;

    /**
     * Reads the AME 3 configuration block as big-endian, ByteBuffer's default order. Fields are
     * read strictly in wire order, so inserting, removing or resizing any read shifts every field
     * after it. Returns false on null, on fewer than 116 bytes, or on a truncated node section.
     */
    private boolean populateFromBytes(byte[] data) {
        final String METHOD = "populateFromBytes";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        boolean returnValue = true;
        if (null == data) {
            returnValue = false;
        } else if (data.length < 116) {
            returnValue = false;
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "returning false because data has length " + data.length + " which is less than the minimum " + 116 + " for " + getName());
            }
        } else if (data.length >= 116) {
            ByteBuffer bbIn = ByteBuffer.wrap(data);

            // The fixed part read from here up to and including numberOfNodes takes 108 bytes: 2+2
            // header shorts, 20 ints, 4 shorts, 1 int, 1 long, 2 shorts. The 116-byte minimum
            // guarantees all of it is present.
            ameMajorVersion = bbIn.getShort();
            /*
             * Values above 0xF0 carry the major version
             * as (value - 0xF0).
             */
            if (0xF0 < ameMajorVersion) {
                ameMajorVersion -= 0xF0;
            }

            // Each function's scope takes three bits, in the order NONE, NODE, SYSTEM. The first
            // set bit wins. If none of the three is set, the field keeps its current value, which
            // is NONE unless it was set earlier.
            short bitField = bbIn.getShort();
            multiNodeSystem = (bitField & 0x0001) != 0;

            if ((bitField & 0x0002) != 0) {
                carScope = Scope.NONE;
            } else if ((bitField & 0x0004) != 0) {
                carScope = Scope.NODE;
            } else if ((bitField & 0x0008) != 0) {
                carScope = Scope.SYSTEM;
            }

            if ((bitField & 0x0010) != 0) {
                inputPowerScope = Scope.NONE;
            } else if ((bitField & 0x0020) != 0) {
                inputPowerScope = Scope.NODE;
            } else if ((bitField & 0x0040) != 0) {
                inputPowerScope = Scope.SYSTEM;
            }

            if ((bitField & 0x0080) != 0) {
                outputPowerScope = Scope.NONE;
            } else if ((bitField & 0x0100) != 0) {
                outputPowerScope = Scope.NODE;
            } else if ((bitField & 0x0200) != 0) {
                outputPowerScope = Scope.SYSTEM;
            }

            if ((bitField & 0x0400) != 0) {
                ehiTempScope = Scope.NONE;
            } else if ((bitField & 0x0800) != 0) {
                ehiTempScope = Scope.NODE;
            } else if ((bitField & 0x1000) != 0) {
                ehiTempScope = Scope.SYSTEM;
            }

            if ((bitField & 0x2000) != 0) {
                inletTempScope = Scope.NONE;
            } else if ((bitField & 0x4000) != 0) {
                inletTempScope = Scope.NODE;
            } else if ((bitField & 0x8000) != 0) {
                inletTempScope = Scope.SYSTEM;
            }

            earUpdateInterval = bbIn.getInt();

            earAccuracy = bbIn.getInt();

            earAccuracyDC = bbIn.getInt();

            histogramStartValue = bbIn.getInt();

            histogramUpdateInterval = bbIn.getInt();

            histogramNumBins = bbIn.getInt();

            histogramBinRange = bbIn.getInt();

            histogramBytesPerBin = bbIn.getInt();

            histogramAccuracy = bbIn.getInt();

            snapshotBufferSize = bbIn.getInt();

            snapshotCopyInterval = bbIn.getInt();

            snapshotTotalSize = bbIn.getInt();

            inputBufferUpdateInterval = bbIn.getInt();

            inputBufferNumPSSupported = bbIn.getInt();

            inputBufferSizePerPS = bbIn.getInt();

            inputBufferBytesForSeqNum = bbIn.getInt();

            inputBufferBytesForAvg = bbIn.getInt();

            inputBufferBytesForPeak = bbIn.getInt();

            inputBufferAvgAccuracy = bbIn.getInt();

            inputBufferPeakAccuracy = bbIn.getInt();

            lastPowerState = bbIn.getInt();

            lastStatus = bbIn.getInt();

            lastSystemHwError = bbIn.getShort();

            lastSnapshotPolling = bbIn.getShort();

            lastServerPowerSettings = bbIn.getShort();

            lastPcap = bbIn.getShort();

            lastAltitude = bbIn.getInt();
            lastServerUsed = bbIn.getLong();

            // bitField is reused here for the status flags word. The scope bits above have already
            // been consumed.
            bitField = bbIn.getShort();
            lastConfigDataValid = (bitField & 0x0001) != 0;
            lastSPIComplete = (bitField & 0x0002) != 0;
            lastRebootHappened = (bitField & 0x0004) != 0;
            lastExternalThrottleHappened = (bitField & 0x0008) != 0;
            lastPowerMeterCalibrationErrorHappened = (bitField & 0x0010) != 0;
            lastInletTempSensorErrorHappened = (bitField & 0x0020) != 0;
            lastExhaustTempSensorErrorHappened = (bitField & 0x0040) != 0;

            // If this count is zero or negative, the loop does not run and no node data is read.
            short numberOfNodes = bbIn.getShort();
            // Each node record is a 2-byte length followed by that many bytes. Both are checked
            // against remaining() so that a short buffer ends parsing with false instead of
            // throwing. Nodes stored before the break stay in the map.
            for (int i = 0; i < numberOfNodes; i++) {
                if (bbIn.remaining() < 2) {
                    returnValue = false;
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "returning false because data for node " + i + " is missing for " + getName());
                    }
                    break;
                }
                short lengthOfNodeInBytes = bbIn.getShort();
                if (lengthOfNodeInBytes < 0 || lengthOfNodeInBytes > bbIn.remaining()) {
                    returnValue = false;
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "returning false because node " + i + " has length " + lengthOfNodeInBytes + " but " + bbIn.remaining() + " bytes remain for " + getName());
                    }
                    break;
                }
                byte[] dataForNode = new byte[lengthOfNodeInBytes];
                bbIn.get(dataForNode, 0, lengthOfNodeInBytes);
                NodeConfigDataAme3 nodeConfigData = new NodeConfigDataAme3(dataForNode);
                // Entries are keyed by handle. A repeated handle replaces the earlier entry, and
                // entries from earlier calls are not removed here.
                lastNodeConfigMap.put(nodeConfigData.getHandleInfo().getHandle(), nodeConfigData);
            }
        } 
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnValue);

        return returnValue;
    }

    /**
     * The index is the position in the Hashtable's iteration order, which is unspecified. It is
     * not the node handle.
     */
    public String listLastNodeConfigMap() {
        String returnValue = "lastNodeConfigMap is: ";
        ArrayList<NodeConfigDataAme3> nodes = new ArrayList(lastNodeConfigMap.values());
        if (nodes.isEmpty()) {
            returnValue += "empty";
        } else {
            NodeConfigDataAme3 temp = null;
            for (int i = 0; i < nodes.size(); i++) {
                temp = nodes.get(i);
                returnValue += "Node at index " + i + ":\n";
                returnValue += temp.toString() + "\n";
            }
        }
        return returnValue;
    }

    @Override
    public String toString() {
        String returnValue = "";
        returnValue += " carScope = " + this.carScope.name();
        returnValue += "\n inputPowerScope  = " + this.inputPowerScope.name();
        returnValue += "\n outputPowerScope  = " + this.outputPowerScope.name();
        returnValue += "\n ehiTempScope  = " + this.ehiTempScope.name();
        returnValue += "\n inletTempScope  = " + this.inletTempScope.name();
        returnValue += "\n multiNodeSystem  = " + this.multiNodeSystem;
        returnValue += "\n earUpdateInterval  = " + this.earUpdateInterval;
        returnValue += "\n earAccuracy  = " + this.earAccuracy;
        returnValue += "\n earAccuracyDC  = " + this.earAccuracyDC;
        returnValue += "\n histogramStartValue  = " + this.histogramStartValue;
        returnValue += "\n histogramUpdateInterval  = " + this.histogramUpdateInterval;
        returnValue += "\n histogramNumBins  = " + this.histogramNumBins;
        returnValue += "\n histogramBinRange  = " + this.histogramBinRange;
        returnValue += "\n histogramBytesPerBin  = " + this.histogramBytesPerBin;
        returnValue += "\n histogramAccuracy  = " + this.histogramAccuracy;
        returnValue += "\n snapshotBufferSize  = " + this.snapshotBufferSize;
        returnValue += "\n snapshotCopyInterval  = " + this.snapshotCopyInterval;
        returnValue += "\n snapshotTotalSize  = " + this.snapshotTotalSize;

        returnValue += "\n inputBufferUpdateInterval  = " + this.inputBufferUpdateInterval;
        returnValue += "\n inputBufferNumPSSupported  = " + this.inputBufferNumPSSupported;
        returnValue += "\n inputBufferSizePerPS  = " + this.inputBufferSizePerPS;
        returnValue += "\n inputBufferBytesForSeqNum  = " + this.inputBufferBytesForSeqNum;
        returnValue += "\n inputBufferBytesForAvg  = " + this.inputBufferBytesForAvg;
        returnValue += "\n inputBufferBytesForPeak  = " + this.inputBufferBytesForPeak;
        returnValue += "\n inputBufferAvgAccuracy  = " + this.inputBufferAvgAccuracy;
        returnValue += "\n inputBufferPeakAccuracy  = " + this.inputBufferPeakAccuracy;

        returnValue += "\n lastPowerState  = " + this.lastPowerState;
        returnValue += "\n lastStatus  = " + this.lastStatus;
        returnValue += "\n lastSystemHwError  = " + this.lastSystemHwError;
        returnValue += "\n lastSnapshotPolling  = " + this.lastSnapshotPolling;
        returnValue += "\n lastServerPowerSettings  = " + this.lastServerPowerSettings;
        returnValue += "\n lastPcap  = " + this.lastPcap;
        returnValue += "\n lastAltitude  = " + this.lastAltitude;
        returnValue += "\n lastConfigDataValid  = " + this.lastConfigDataValid;
        returnValue += "\n lastSPIComplete  = " + this.lastSPIComplete;

        returnValue += "\n lastRebootHappened  = " + this.lastRebootHappened;
        returnValue += "\n lastExternalThrottleHappened  = " + this.lastExternalThrottleHappened;
        returnValue += "\n lastPowerMeterCalibrationErrorHappened  = " + this.lastPowerMeterCalibrationErrorHappened;
        returnValue += "\n lastInletTempSensorErrorHappened  = " + this.lastInletTempSensorErrorHappened;
        returnValue += "\n lastExhaustTempSensorErrorHappened  = " + this.lastExhaustTempSensorErrorHappened;
        
        returnValue += "\n " + listLastNodeConfigMap();

        return returnValue;
    }

    /**
     * @return the carScope
     */
    public Scope getCarScope() {
        return carScope;
    }

    /**
     * @param carScope the carScope to set
     */
    public void setCarScope(Scope carScope) {
        this.carScope = carScope;
    }

    /**
     * @return the ehiTempScope
     */
    public Scope getEhiTempScope() {
        return ehiTempScope;
    }

    /**
     * @param ehiTempScope the ehiTempScope to set
     */
    public void setEhiTempScope(Scope ehiTempScope) {
        this.ehiTempScope = ehiTempScope;
    }

    /**
     * @return the inletTempScope
     */
    public Scope getInletTempScope() {
        return inletTempScope;
    }

    /**
     * @param inletTempScope the inletTempScope to set
     */
    public void setInletTempScope(Scope inletTempScope) {
        this.inletTempScope = inletTempScope;
    }

    /**
     * @return the inputPowerScope
     */
    public Scope getInputPowerScope() {
        return inputPowerScope;
    }

    /**
     * @param inputPowerScope the inputPowerScope to set
     */
    public void setInputPowerScope(Scope inputPowerScope) {
        this.inputPowerScope = inputPowerScope;
    }

    /**
     * @return the multiNodeSystem
     */
    public boolean isMultiNodeSystem() {
        return multiNodeSystem;
    }

    /**
     * @param multiNodeSystem the multiNodeSystem to set
     */
    public void setMultiNodeSystem(boolean multiNodeSystem) {
        this.multiNodeSystem = multiNodeSystem;
    }

    /**
     * @return the outputPowerScope
     */
    public Scope getOutputPowerScope() {
        return outputPowerScope;
    }

    /**
     * @param outputPowerScope the outputPowerScope to set
     */
    public void setOutputPowerScope(Scope outputPowerScope) {
        this.outputPowerScope = outputPowerScope;
    }

    /**
     * This can only switch multiNodeSystem to true. It never resets a value of true that was set
     * from the config bits or by the setter.
     */
    public boolean checkIfIsMultiNodeSystem() {
        if ((getCarScope() == AmeVersion3.Scope.NODE)
                || (getEhiTempScope() == AmeVersion3.Scope.NODE)
                || (getInletTempScope() == AmeVersion3.Scope.NODE)
                || (getInputPowerScope() == AmeVersion3.Scope.NODE)
                || (getOutputPowerScope() == AmeVersion3.Scope.NODE)) {
            multiNodeSystem = true;
        }
        return multiNodeSystem;
    }

    public NodeConfigDataAme3 getNodeConfigDataForHandle(short handle) {
        return this.lastNodeConfigMap.get(handle);
    }

    public void setNodeConfigDataForHandle(CommProviderAme.AmeHandleInfo handle, NodeConfigDataAme3 node) {
        this.lastNodeConfigMap.put(handle.getHandle(), node);
    }

    /**
     * Sets the output and input power meter scopes from the config data.
     *
     * @param config
     * @return boolean - indicates whether an input power meter is present
     */
    @Override
    public boolean parsePowerMeterConfig(byte[] config) {
        final String METHOD = "parsePowerMeterConfig";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        boolean hasInputPowerMeter = false;
        int outputMeterType = config[0] & 0xFF;
        int inputMeterType = config[1] & 0xFF;

        if (0x00 == outputMeterType) {
            this.setOutputPowerScope(Scope.NONE);
        } else if (0x01 == outputMeterType) {
            this.setOutputPowerScope(Scope.NODE);
        } else if (0xFF == outputMeterType) {
            this.setOutputPowerScope(Scope.SYSTEM);
        } else if (_logger.isLoggable(Level.WARNING)) {
            _logger.log(Level.WARNING, "Unexpected Output power meter type value = ["
                    + outputMeterType
                    + "]" + " for " + getName());
        }

        if (0x00 == inputMeterType) {
            this.setInputPowerScope(Scope.NONE);
        } else if (0x01 == inputMeterType) {
            this.setInputPowerScope(Scope.NODE);
        } else if (0xFF == inputMeterType) {
            this.setInputPowerScope(Scope.SYSTEM);
        } else if (_logger.isLoggable(Level.WARNING)) {
            _logger.log(Level.WARNING, "Unexpected Input power meter type value = ["
                    + inputMeterType
                    + "]" + " for " + getName());
        }
        // Also reports true when the input scope was left at NODE or SYSTEM from an earlier
        // setting because the new type was unexpected.
        if (Scope.NONE != this.inputPowerScope) {
            hasInputPowerMeter = true;
        }
        if (this._logger.isLoggable(Level.INFO)) {
            this._logger.log(Level.INFO, "Output power meter type = "
                    + outputMeterType
                    + " Scope = " + this.getOutputPowerScope() + " for " + this.getName());
            this._logger.log(Level.INFO, "Input power meter type  = "
                    + inputMeterType
                    + " Scope = " + this.getInputPowerScope() + " hasInputPowerMeter = " + hasInputPowerMeter + " for " + this.getName());
        }
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, hasInputPowerMeter);
        return hasInputPowerMeter;
    }

    /*
     * The standby power value is divided by 10 unless the conversion
     * factor is WATTS.
     */
    @Override
    public int[] parseStandByPowerRegister(byte[] standbyPowerRegister, PowerCapSettings.ConversionFactor conversionFactor) {
        int[] returnArray = new int[]{-1, -1, -1, -1, -1};

        returnArray[0] = (standbyPowerRegister[3] << 8) & 0xFF00 | standbyPowerRegister[4] & 0x00FF;
        if (PowerCapSettings.ConversionFactor.WATTS != conversionFactor) {
            returnArray[0] = (returnArray[0] / 10);
        }

        // Byte 2 maps 1 to 0, 2 to 1 and 0 to -1. Any other value leaves -1, and elements 2 to 4
        // are always -1 here.
        if (1 == standbyPowerRegister[2]) {
            returnArray[1] = 0;
        } else if (2 == standbyPowerRegister[2]) {
            returnArray[1] = 1;
        } else if (0 == standbyPowerRegister[2]) {
            returnArray[1] = -1;
        }
        return returnArray;
    }

    /**
     * Parses the IPL time register.
     *
     * @param iplTimeRegister
     * @return the IPL time, or -1 if the register holds fewer than 2 bytes
     */
    @Override
    public int parseIplTimeRegister(byte[] iplTimeRegister) {
        int returnValue = -1;
        if (iplTimeRegister.length >= 2) {
            // Big-endian unsigned 16 bits, so 0x00, 0x3C gives 60. Bytes past the first two are
            // ignored.
            returnValue = (iplTimeRegister[0] << 8) & 0xFF00 | iplTimeRegister[1] & 0x00FF;
        }

        return returnValue;
    }

    @Override
    public int[] getAndParseNumberOfPowerCycleRegister(CommProviderAme.AmeHandleInfo ameHandle, CommProviderIPMI commProvider, long moid) {
        final String METHOD = "getAndParseNumberOfPowerCycleRegister";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        int[] returnArray = new int[]{-1, -1};

        // With SYSTEM scope, a single read on the given handle stands for the whole system.
        if (Scope.SYSTEM == this.getCarScope()) {

            returnArray = getAndParseNumberOfPowerCycleRegisterForAmeHandle(ameHandle, commProvider, moid);

        } else if (Scope.NODE == this.getCarScope()) {
            boolean firstNode = true;

            CommProviderAme.AmeHandleInfo[] allHandles = getAllAmeHandles(commProvider);

            // Nodes whose read failed report -1 as the count and are skipped. Among the rest, the
            // node with the smallest limit minus count wins. For example, {5, 100} beats {10, 200}
            // because 95 < 190. On a tie, the earlier node is kept.
            for (int i = 0; i < allHandles.length; i++) {
                CommProviderAme.AmeHandleInfo currHandle = allHandles[i];
                int[] handlePowerCycleInfo = getAndParseNumberOfPowerCycleRegisterForAmeHandle(currHandle, commProvider, moid);
                if (-1 != handlePowerCycleInfo[0]) {
                    if (firstNode) {
                        returnArray[0] = handlePowerCycleInfo[0];
                        returnArray[1] = handlePowerCycleInfo[1];
                        firstNode = false;
                    } else if (handlePowerCycleInfo[1] - handlePowerCycleInfo[0] < returnArray[1] - returnArray[0]) {
                        // keep the node with the fewest power cycles left
                        returnArray[0] = handlePowerCycleInfo[0];
                        returnArray[1] = handlePowerCycleInfo[1];
                    }
                }
            }
        }
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnArray);
        return returnArray;
    }

    private int[] getAndParseNumberOfPowerCycleRegisterForAmeHandle(CommProviderAme.AmeHandleInfo ameHandle, CommProviderIPMI commProvider, long moid) {
        final String METHOD = "getAndParseNumberOfPowerCycleRegisterForAmeHandle";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        int[] returnArray = new int[]{-1, -1};

        CommProviderAme.AmeRegisterValue register = commProvider.getRegisterValue(
                ameHandle, AmeRegister.NUMBER_OF_POWER_CYCLES);

        if (register.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
            byte[] procPowerCycleRegister = register.getRegisterBytes();

            // Needs at least 4 register bytes. Bytes 0-1 hold the limit, which goes into index 1.
            // Bytes 2-3 hold the count, which goes into index 0. Both are big-endian unsigned
            // 16-bit values.
            returnArray[1] = (procPowerCycleRegister[0] << 8) & 0xFF00 | procPowerCycleRegister[1] & 0x00FF;
            returnArray[0] = (procPowerCycleRegister[2] << 8) & 0xFF00 | procPowerCycleRegister[3] & 0x00FF;
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "moid = " + moid + ": procPowerCycleLimit = "
                        + returnArray[1] + ", procPowerCycleCount = "
                        + returnArray[0]
                        + " for ameHandle = " + ameHandle.toString());
            }
        } else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, "moid = " + moid + ": Could not read Processor Power Cycles Register.");
            }
        }

        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnArray);
        return returnArray;
    }

    /*
     * The minimum size reaches up to the end of the inlet temperature entry
     * that follows the histogram bytes.
     */
    @Override
    public int getMinimumSnapshotBufferSize(CommProviderIPMI commProvider) {
        // The histogram takes two bins beyond histogramNumBins. For example, 10 bins at 4 bytes
        // per bin gives 48 bytes. That total moves the inlet temperature offset, and the buffer
        // must reach the end of that entry.
        int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;

        int returnValue = AmeRegister.INLET_TEMPERATURE_AME3.getSnapshotOffset(totalHistogramBytes)
                + AmeRegister.INLET_TEMPERATURE_AME3.getSize();

        return returnValue;
    }

    /**
     * Sums the label power of all nodes that report a positive value, and returns -1 if none does.
     */
    private int getLabelPowerMultiNodeSystem(CommProviderAme commAme, CommProviderAme.AmeHandleInfo[] nodeHandles) {
        final String METHOD = "getLabelPowerMultiNodeSystem";
        _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
        int returnLabelPower = -1;
        short psActive = -1;
        for (int i = 0; i < nodeHandles.length; i++) {
            CommProviderAme.AmeHandleInfo ameHandle = nodeHandles[i];
            // The cached active supply count is updated only when this read gives something other
            // than -1 and the node has cached config data.
            psActive = commAme.getPowerSuppliesActive(ameHandle);
            NodeConfigDataAme3 node = lastNodeConfigMap.get(ameHandle.getHandle());
            // if the active power supplies were read and the node data is not null
            // and the last active power supply count differs from the new one,
            // store the new one
            if (null != node && psActive != -1) {
                if (node.getLastPSActive() != psActive) {
                    node.setLastPSActive(psActive);
                }
            }
            // psActive is passed on even when it is -1.
            int labelPower = commAme.getLabelPower(ameHandle, psActive);
            if (0 < labelPower) {
                // The first positive value replaces the -1 start value instead of being added to
                // it, so the -1 never reduces the sum.
                if (0 >= returnLabelPower) {
                    returnLabelPower = labelPower;
                } else {
                    returnLabelPower += labelPower;
                }
            }
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, getName() + " ameHandle 0x= "
                        + Integer.toHexString((int) ameHandle.getHandle())
                        + " psActive = " + psActive + " labelPower = " + labelPower
                        + " returnLabelPower = " + returnLabelPower);
            }
        }
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "returnLabelPower = " + returnLabelPower);
        }
        _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnLabelPower);
        return returnLabelPower;
    }
}
