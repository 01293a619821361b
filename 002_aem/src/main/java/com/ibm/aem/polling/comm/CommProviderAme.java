package com.ibm.aem.polling.comm;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.amepowermeter.AmeVersion3;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;

@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n" +
        "(C) Copyright Sample Vendor 2008, 2011 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Sample Vendor\n\n\n")
public abstract class CommProviderAme implements CommProviderI, PowerManagerI
{
//  AME capability flags
    public static final short CAPABILITY_NONE      = (short)0x00;
    public static final short CAPABILITY_METER     = (short)0x01;
    public static final short CAPABILITY_CAP       = (short)0x02;
    public static final short CAPABILITY_POWER_SAVINGS   = (short)0x04;
    public static final short CAPABILITY_POWER_SAVER   = (short)0x08;
    public static final short CAPABILITY_DPO   = (short)0x10;
    public static final short CAPABILITY_ALTITUDE  = (short)0x20;
    /**
     * When this bit is set, the extended capability flags below apply as well.
     */
    public static final short CAPABILITY_EXTENDED  = (short)0x80;

    // extended capability flags
    public static final short CAPABILITY_EXTENDED_SERVER_POWER_DOWN = (short)0x01;
    public static final short CAPABILITY_EXTENDED_INPUT_POWER_BUFFER = (short)0x04;
    public static final short CAPABILITY_EXTENDED_OS_BRIDGE = (short)0x08;

    // power level information availability flags
    public static final short STANDBY_POWER_AVAILABLE = (short)0x01;
    public static final short IPL_TIME_AVAILABLE = (short)0x02;
    public static final short NUM_PROCESSOR_CYCLES_AVAILABLE = (short)0x04;

    /**
     * Set through setEmr; it stays null until that method is called.
     */
    protected EnergyManagedResource _emr;

    // enumerates relevant IPMI NetFn values
    public enum IPMINetFn
    {
        CHASSIS_REQUEST(0x00),
        CHASSIS_RESPONSE(0x01),
        BRIDGE_REQUEST(0x02),
        BRIDGE_RESPONSE(0x03),
        SENSOR_EVENT_REQUEST(0x04),
        SENSOR_EVENT_RESPONSE(0x05),
        APP_REQUEST(0x06),
        APP_RESPONSE(0x07),
        FIRMWARE_REQUEST(0x08),
        FIRMWARE_RESPONSE(0x09),
        STORAGE_REQUEST(0x0a),
        STORAGE_RESPONSE(0x0b),
        TRANSPORT_REQUEST(0x0c),
        TRANSPORT_RESPONSE(0x0d),
        GROUP_EXTENSION_REQUEST(0x2c),
        GROUP_EXTENSION_RESPONSE(0x2d),
        OEM_REQUEST(0x2e),
        OEM_RESPONSE(0x2f);

        private int _netFn;

        private IPMINetFn(int netFn)
        {
            _netFn = netFn;
        }

        public int getInt()
        {
            return _netFn;
        }
    }

    // enumerates relevant IPMI Cmd values
    public enum IPMICmd
    {
        GET_CHASSIS_STATUS(0x01),
        /**
         * GET_DEVICE_ID shares 0x01 with GET_CHASSIS_STATUS; the two are told apart only by the
         * NetFn sent with them, so never look up a command by its number alone.
         */
        GET_DEVICE_ID(0x01),
        GET_DEVICE_GUID(0x08),
        GET_SDR(0x23),
        GET_SENSOR_READING(0x2d),
        FIND_FIRMWARE(0x80),
        INVOKE_ELEMENT_METHOD(0x81),
        FIND_FIRMWARE_INSTANCE(0x82);

        private int _cmd;

        private IPMICmd(int cmd)
        {
            _cmd = cmd;
        }

        public int getInt()
        {
            return _cmd;
        }
    }

    // enumerates AME Method values used in INVOKE_ELEMENT_METHOD commands
    public enum AmeMethod
    {
        READ_ELEMENT_CONFIGURATION(0x80),
        READ_BUFFER(0x81),
        READ_ELEMENT_REGISTER(0x82),
        WRITE_ELEMENT_REGISTER(0x83),
        SET_ELEMENT_REGISTER_UNDER_MASK(0x84),
        CLEAR_ELEMENT_REGISTER_UNDER_MASK(0x85);

        private int _method;

        private AmeMethod(int method)
        {
            _method = method;
        }

        public int getInt()
        {
            return _method;
        }
    }

    // IPMI/AME status values
    public enum AmeStatus
    {
        SUCCESS(0x00),
        FAILED(-1),
        SPI_NOT_COMPLETE(-2),
        UNSUPPORTED_VERSION(-3),
        ILLEGAL_AME_HANDLE(-4),
        AME_BMC_RESET(-5),
        AME_HW_ERROR(-6),
        AME_NO_POWER_METER(-7),
        AME_FIRST_POLL(-8),
        IPMI_FAILED_COMPLETION_CODE(-9),
            AME_CHECK_FOR_CHANGED_CAPABILITIES(-10),
            UNSUPPORTED_SYSTEM(-11),
            UNABLE_TO_OBTAIN_ALL_SNAPSHOT_BUFFERS(-12),
            ALL_SNAPSHOT_BUFFERS_DO_NOT_HAVE_SAME_UPDATE_TAG(-13),
            AME_FIRMWARE_SYNCH(-14),

            /**
             * These values sit in the same enum as the negative internal statuses but do not
             * collide with them, since internal failures are all negative and IPMI completion
             * codes are positive bytes.
             */
            IPMI_INVALID_COMMAND(0xc1),
            IPMI_INVALID_LENGTH(0xc7),
            IPMI_PARAMETER_OUT_OF_RANGE(0xc9),
            IPMI_DATA_NOT_PRESENT(0xcb),
            IPMI_INVALID_DATA(0xcc),
            IPMI_TPMF_DOWNLOAD(0xd1),
            IPMI_UNSUPPORTED_STATE(0xd5);

        private int _value;
        private static Hashtable<Integer, AmeStatus> ipmiCodes = new Hashtable<Integer, AmeStatus>();

        static
        {
            // Only the positive IPMI completion codes are registered for lookup; the negative
            // internal statuses are never produced by fromCompletionCode.
            ipmiCodes.put(new Integer(IPMI_INVALID_COMMAND.getInt()), IPMI_INVALID_COMMAND);
            ipmiCodes.put(new Integer(IPMI_INVALID_LENGTH.getInt()), IPMI_INVALID_LENGTH);
            ipmiCodes.put(new Integer(IPMI_PARAMETER_OUT_OF_RANGE.getInt()), IPMI_PARAMETER_OUT_OF_RANGE);
            ipmiCodes.put(new Integer(IPMI_DATA_NOT_PRESENT.getInt()), IPMI_DATA_NOT_PRESENT);
            ipmiCodes.put(new Integer(IPMI_INVALID_DATA.getInt()), IPMI_INVALID_DATA);
            ipmiCodes.put(new Integer(IPMI_TPMF_DOWNLOAD.getInt()), IPMI_TPMF_DOWNLOAD);
            ipmiCodes.put(new Integer(IPMI_UNSUPPORTED_STATE.getInt()), IPMI_UNSUPPORTED_STATE);
        }

        private AmeStatus(int value)
        {
            _value = value;
        }

        public int getInt()
        {
            return _value;
        }

        public static AmeStatus fromCompletionCode(int completionCode)
        {
			// Any code that was not registered in the static table, including success or an
			// unknown vendor code, collapses to IPMI_FAILED_COMPLETION_CODE, so callers cannot
			// tell unlisted codes apart.
			AmeStatus status = ipmiCodes.get(new Integer(completionCode));
            return (status == null ? IPMI_FAILED_COMPLETION_CODE : status);
        }
    }

    /**
     * A simple class that encapsulates an AME Register value.
     */
    public static class AmeRegisterValue
    {
        private long _value;
        private byte[] _byteValue;
        private AmeStatus _status;

        public AmeRegisterValue(long value, AmeStatus status)
        {
            _value = value;
            _byteValue = new byte[8];
            // Packs the long big-endian, with the most significant byte at index 0. For example,
            // 0x0102 becomes bytes 00 00 00 00 00 00 01 02.
            for (int i = 7; i >= 0; i--)
            {
                _byteValue[i] = (byte)(value & 0xffL);
                value >>= 8;
            }
            _status = status;
        }

        /**
         * A status-only value carries -1, so every byte of the register array is 0xff.
         */
        public AmeRegisterValue(AmeStatus status)
        {
            this(-1, status);
        }

        public AmeRegisterValue(long value)
        {
            this(value, AmeStatus.SUCCESS);
        }

        public AmeRegisterValue(byte[] byteValue)
        {
            // Only the first 8 bytes feed the long value; any bytes past 8 are reachable only
            // through getHi8.
            _value = Util.extractValueFromBytes(byteValue, (byteValue.length > 8 ? 8 : byteValue.length), 0);
            // The caller's array is kept as-is, not copied, so later changes by the caller show
            // through this object.
            _byteValue = byteValue;
            _status = AmeStatus.SUCCESS;
        }

        public long getValue()
        {
            return _value;
        }

        public byte[] getRegisterBytes()
        {
            return _byteValue;
        }

        public byte getByte()
        {
            return (byte)getSubsetValue(1);
        }

        public short getShort()
        {
            return (short)getSubsetValue(2);
        }

        public int getInt()
        {
            return (int)getSubsetValue(4);
        }

        public long getLo8()
        {
            return _value;
        }

        /**
         * Reads up to 8 bytes starting at index 8. For example, a 12-byte register yields bytes 8
         * through 11, and anything shorter than 9 bytes yields 0.
         */
        public long getHi8()
        {
            if (_byteValue.length < 9)
                return 0;
            return Util.extractValueFromBytes(_byteValue, (_byteValue.length < 16 ? _byteValue.length - 8 : 8), 8);
        }

        public AmeStatus getStatus()
        {
            return _status;
        }

        /**
         * Takes the last numBytes bytes of the array, which are the least significant bytes in
         * big-endian order. For example, getShort on 00 00 00 00 00 00 01 02 reads 01 02. An array
         * no longer than numBytes is read whole.
         */
        private long getSubsetValue(int numBytes)
        {
            if (_byteValue.length <= numBytes)
                return Util.extractValueFromBytes(_byteValue, _byteValue.length, 0);
            return Util.extractValueFromBytes(_byteValue, numBytes, _byteValue.length - numBytes);
        }

        public String toString()
        {
            StringBuffer s = (new StringBuffer()).append(_value);
            s.append(" (0x");
            // Both halves are printed with toHexString, which drops leading zeros, so when the
            // high part is nonzero the low part loses its zero padding and the hex text is not a
            // true concatenation.
            s.append(Long.toHexString(getHi8())).append(Long.toHexString(getLo8()));
            s.append(")");
            return s.toString();
        }
    }

    /**
     * A simple class that contains AME handle information.
     */
    public static class AmeHandleInfo
    {
        private short _handle;
        private short _majVersion;
        private short _minVersion;
        private AmeStatus _status;
        private short _slotNumber;
        private short _baseSlotNumber;

        // For ease of comparing two versions, we convert a major version/minor version pair into a single integer,
        // where the major version is stored in the upper 16 bits and the minor version is stored in the lower 16 bits.
        private int _version;

        public AmeHandleInfo(short handle, short majVersion, short minVersion, short slotNumber, short baseSlotNumber)
        {
            _handle = handle;
            _majVersion = majVersion;
            _minVersion = minVersion;
            // A handle of -1 marks the instance as invalid from the start, which compareTo then
            // ranks below any valid one.
            _status = (handle == -1 ? AmeStatus.ILLEGAL_AME_HANDLE : AmeStatus.SUCCESS);
            // The mask keeps a negative major version from spilling sign bits. For example, major
            // 2 and minor 5 give 0x00020005.
            _version = ((_majVersion << 16) & 0xffff0000) | (_minVersion & 0xffff);
            _slotNumber = slotNumber;
            _baseSlotNumber = baseSlotNumber;
        }

        public AmeHandleInfo(short handle, short majVersion, short minVersion)
        {
            this(handle, majVersion, minVersion, (short)-1, (short)-1);
        }

        public AmeHandleInfo()
        {
            this((short)-1, (short)0, (short)0, (short)-1, (short)-1);
        }

        public AmeHandleInfo(AmeStatus status)
        {
            // Delegating to the no-argument constructor leaves the handle at -1, and the status
            // passed in then replaces ILLEGAL_AME_HANDLE.
            this();

            _status = status;
        }

        public short getHandle()
        {
            return _handle;
        }

        public short getMajVersion()
        {
            return _majVersion;
        }

        public short getMinVersion()
        {
            return _minVersion;
        }

        public AmeStatus getStatus()
        {
            return _status;
        }

        public short getSlotNumber()
        {
            return _slotNumber;
        }

        public short getBaseSlotNumber()
        {
            return _baseSlotNumber;
        }

        /**
         * Changing the handle here does not recompute _status, unlike in the constructor.
         */
        public void setHandle(short handle)
        {
            _handle = handle;
        }

        public void setMajVersion(short majVersion)
        {
            _majVersion = majVersion;
            // _version has to be kept in step with the separate fields, because compareTo and copy
            // use only _version.
            _version = (_version & 0xffff) | ((_majVersion << 16) & 0xffff0000);
        }

        public void setMinVersion(short minVersion)
        {
            _minVersion = minVersion;
            _version = (_version & 0xffff0000) | (_minVersion & 0xffff);
        }

        public void setStatus(AmeStatus status)
        {
            _status = status;
        }

        public void setSlotNumber(short slotNumber)
        {
            _slotNumber = slotNumber;
        }

        public void setBaseSlotNumber(short baseSlotNumber)
        {
            _baseSlotNumber = baseSlotNumber;
        }

        /**
         * Compare this object with the one passed in.  The result will be negative if this
         * object has an invalid status whereas the other object has a valid status.  Conversely,
         * the result will be positive if this object has a valid status and other object does not.
         * Otherwise, both objects will have a valid status and the comparison will be done using
         * the version numbers.  For this case, a negative result means this object has the lower
         * version number.
         *
         * @param otherInfo   the other object to compare this one to
         * @return  "0" if the versions are equal and both status values are valid, or if both status values are invalid;
         *          "negative" if this version is less than the other version, or if this status is invalid and the other one is valid;
         *          "positive" if this version is greater than the other version, or if this status is valid and the other one is invalid
         */
        public int compareTo(AmeHandleInfo otherInfo)
        {
            int compare = 0;
            boolean thisStatusSuccess = (_status == AmeStatus.SUCCESS);
            boolean otherStatusSuccess = (otherInfo.getStatus() == AmeStatus.SUCCESS);
            // Two invalid instances fall through every branch and compare as 0, whatever their
            // versions are.
            if (!thisStatusSuccess && otherStatusSuccess)
                compare = -1;
            else if (thisStatusSuccess && !otherStatusSuccess)
                compare = 1;
            else if (thisStatusSuccess && otherStatusSuccess)
                compare = _version - otherInfo._version;

            return compare;
        }

        public String toString()
        {
            StringBuffer s = (new StringBuffer("AME handle information (")).append(_status).append("):\n");
            // A negative handle sign-extends when widened to long, so a handle of -1 prints as
            // sixteen f digits.
            s.append("Handle           = 0x").append(Long.toHexString(_handle)).append("\n");
            s.append("Major Version    = ").append(_majVersion).append("\n");
            s.append("Minor Version    = ").append(_minVersion).append("\n");
            s.append("Slot Number      = ").append(_slotNumber).append("\n");
            s.append("Base Slot Number = ").append(_baseSlotNumber).append("\n");
            return s.toString();
        }

        public void copy(AmeHandleInfo otherInfo)
        {
            _handle = otherInfo.getHandle();
            _majVersion = otherInfo.getMajVersion();
            _minVersion = otherInfo.getMinVersion();
            // The packed version is copied directly rather than rebuilt, so it has to already
            // match the major and minor versions being copied.
            _version = otherInfo._version;
            _slotNumber = otherInfo.getSlotNumber();
            _baseSlotNumber = otherInfo.getBaseSlotNumber();
            _status = otherInfo.getStatus();
        }
    }

    /**
     * Sets the energy managed resource for this comm provider.
     */
    public void setEmr(EnergyManagedResource emr)
    {
        _emr = emr;
    }

    /**
     * Connects to the target that this comm provider is designed to communicate with.
     * 
     * @return <code>true</code> if the connection was successfully made, else <code>false</code>
     */
    public abstract boolean connect();

    /**
     * Severs connection with the target
     */
    public abstract void disconnect();

    /**
     * Obtains the AME handle.
     */
    public abstract int getAmeHandle(AmeHandleInfo ameHandle);

    /**
     * Obtains the AME handle for the AME instance that corresponds to the given slot number.
     */
    public abstract int getAmeHandle(AmeHandleInfo ameHandle, int slotNumber);

    /**
     * Obtains the calculated power cap minimum and maximum values.
     *
     * @param capabilityInfo the power capability information
     * @param cf the power cap conversion factor object that is used to return the conversion factor
     *    that these values use
     *
     * @return the power cap minimum and maximum values
     */
    public abstract short[] ameGetPcapMinMax(AmeHandleInfo ameHandle, ServerCapabilities capabilityInfo, PowerCapSettings.ConversionFactor cf);

    public abstract int getPAuxMaxRegister(AmeHandleInfo ameHandle);

    /**
     * Obtains power cap settings data.
     *
     * @param capabilityInfo the power capability information
     * @param ps the power settings to update with the power cap data
     */
    public abstract void getPcapData(AmeHandleInfo ameHandle, ServerCapabilities capabilityInfo, PowerCapSettings ps);

    /**
     * This default always reports FAILED; subclasses that support rack cap values override it.
     */
    public AmeStatus getRackPowerCapConfigValues( AmeHandleInfo ameHandle, Rack aR)
    {
    	return AmeStatus.FAILED;
    }
    

    /**
     * Reads the value of the given AME register.
     *
     * @param ameHandle the ame handle
     * @param register the AmeRegister object that uniquely describes an AME register
     *
     * @return the register value of the register represented by register
     */
    public abstract AmeRegisterValue getRegisterValue(AmeHandleInfo ameHandle, AmeConfigData.AmeRegister register);

    /**
     * @return the nominal CPU speed
     */
    public abstract short getNominalCPUSpeed(AmeHandleInfo ameHandle);

    /**
     * @return unmapped altitude
     */
    public abstract short getAltitude(AmeHandleInfo ameHandle, ServerCapabilities capabilities);

    /**
     * Obtains the power cycle data.
     */
    public abstract int[] getPowerCycleInfo(AmeHandleInfo ameHandle, ServerCapabilities capabilities, AmeConfigData ameConfigData, PowerCapSettings.ConversionFactor cf);

    /**
     * @param ap - the AME configuration data object in which to store results.
     */
    public abstract AmeStatus getElementsConfig(AmeHandleInfo ameHandle, AmeConfigData ap);

    public abstract AmeStatus getCapabilityInfo(AmeHandleInfo ameHandle, ServerCapabilities capabilityInfo);

    /**
     * Gathers power level information.
     *
     * @param ameHandle the ame handle
     * @param capabilityInfo the power capability information
     * @param ps the PowerCapSettings object.
     * @param pss the PowerSaverSettings object.
     */
    public abstract AmeStatus getPowerLevelInfo(AmeHandleInfo ameHandle, ServerCapabilities capabilityInfo, PowerCapSettings ps, PowerSaverSettings pss);

    /**
     * Gets the snapshot buffer for the specified AME instance.
     *
     * @param ameHandle handle that represents the AME card instance
     * @param ameConfigData the ame configuration data.
     *
     * @return a byte array containing the snapshot buffer data from this instance of the AME card
     */
    public abstract byte[] getSnapshotBuffer(AmeHandleInfo ameHandle, AmeConfigData ameConfigData);

    public abstract byte[] getSnapshotBuffer(AmeHandleInfo ameHandle, AmeVersion3 ameVersion);

    /**
     * -1 means unsupported here; this also holds for the other default getters below.
     */
    public short getPowerSuppliesActive(AmeHandleInfo ameHandle)
    {
        return -1;
    }

    /**
     * method to get the power state of the device.
     *
     * @return int the power state; -1 (unsupported)
     */
    public int getPowerState()
    {
        return -1;
    }

    /**
     * Retrieves the ambient temperature.
     *
     * @return -1 (unsupported)
     */
    public short getAmbientTemperature()
    {
        return -1;
    }

    /**
     * @return the default AME SDR record id
     */
    public int getAmeSDRRRecordId()
    {
        // The default SDR record id; providers whose record id differs override this method.
        return 11008;
    }

    /**
     * @return -1
     */
    public long getEAR_DC(byte[] snapshotBuffer, int histogramNumBins , int histogramBytesPerBin)
    {
        return (long) -1;
    }

    /**
     * @return -1 (unsupported)
     */
    public long getCAR(byte[] snapshotBuffer, int histogramNumBins, int histogramBytesPerBin)
    {
        return -1;
    }

    /**
     * Gets the power status register value; -1 (unsupported).
     */
    public int getPowerStatus(byte[] snapshotBuffer, int histogramNumBins, int histogramBytesPerBin)
    {
        return -1;
    }

    /**
     * -1 is passed as psActive, meaning the number of active supplies is not known.
     */
    public int getLabelPower(AmeHandleInfo ameHandle)
    {
        return getLabelPower(ameHandle, (short)-1);
    }

    /**
     * @return -1 (unsupported)
     */
    public int getLabelPower(AmeHandleInfo ameHandle, short psActive)
    {
        return -1;
    }

    /**
     * The default provider cannot set snapshot polling, so this always reports FAILED.
     */
    public AmeStatus setSnapshotPolling(AmeHandleInfo ameHandle, int nodePollingInterval, int snapshotCopyInterval)
    {
        return AmeStatus.FAILED;
    }

    /**
     * Retrieves the event status.
     *
     * @return -1; no support
     */
    public int getEventStatus(byte[] snapshotBuffer, int histogramNumBins, int histogramBytesPerBin)
    {
        return -1;
    }

    /**
     * @return ServerCapabilities.AltitudeCapability.NO_SUPPORT (unsupported)
     */
    public ServerCapabilities.AltitudeCapability getAltitudeCapability(AmeHandleInfo ameHandle)
    {
        return ServerCapabilities.AltitudeCapability.NO_SUPPORT;
    }

    // Not all communications providers will support this, assume that they can't.
    public CmdStatus setUPSState(UPS.UPSAssociation asc, UPS.UPSState state, UPS.BatteryStatus bstatus)
    {
        return CmdStatus.ACTION_NOT_SUPPORTED;
    }
}
