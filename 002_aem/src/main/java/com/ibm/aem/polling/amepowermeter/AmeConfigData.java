package com.ibm.aem.polling.amepowermeter;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderIPMI;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The AmeConfigData class represents the configuration data retrieved from the AME power monitor
 * firmware, together with the values recorded during the last poll.
 * <p>
 * Two serialized layouts of this data are supported: AEM 4.2 and AEM 4.3.
 * The AEM 4.2 layout starts directly with the AME major version.
 * The AEM 4.3 layout starts with a versioning number (AME major version + 240) and the
 * fixed data length, followed by the AME minor version, the fields of the AEM 4.2 layout
 * and the OS bridge data. Both layouts end with the length of the compressed histogram
 * and the compressed histogram itself.
 * <p>
 * Subclasses must provide implementations for all processXXXX methods.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public abstract class AmeConfigData {

	/** AME Configuration Data min length for AEM 4.2, in bytes. */
	public static final int MIN_AME_CONFIG_DATA_LENGTH_AEM42 = 162;
	/** AME Configuration Data min length for AEM 4.3, in bytes. */
	public static final int MIN_AME_CONFIG_DATA_LENGTH_AEM43 = 188;

	/** log - logger */
	protected static Logger _logger = null;
	/** The AEM Database Service */
	protected static AemDBServiceI _dbService = null;
	/** The name of this class (used for the method entry/exit logging). */
	private static final String CLASSNAME = AmeConfigData.class.getName();
	/** The value of this constant is added to the AME major version to build the versioning number of the AEM 4.3 layout. */
	protected static final short addToCreateVersioning = 240;

	/** Bit mask used to identify if this is a standby powered system. */
	public static final short STANDBY_POWER_AVAILABLE = 0x0001;
	/** Bit mask used to identify if this supports IPL time. */
	public static final short IPL_TIME_AVAILABLE = 0x0002;
	/** Bit mask used to identify if this supports number of power cycles. */
	public static final short NUM_PROCESSOR_CYCLES_AVAILABLE = 0x0004;

	/**
	 * The elements found in the PowerMeter AME that tie to specific registers
	 * in the AME register stacks. The integer values of the elements are the elementIDs.
	 */
	public enum AmeElement {
		/**
		 * Status and Control
		 */
		STATUS_CONTROL(0),
		/**
		 * EAR layout
		 */
		EAR(1),
		/**
		 * Power histogram layout
		 */
		POWER_HISTOGRAM(2),
		/**
		 * Snapshot polling buffer
		 */
		SNAPSHOT_BUFFER(3),
		CAR(4),
		CALIBRATION(4),
		POWER_METER(5),
		SAMPLE_COLLECTION(5),
		IPMI_SENSORS(6),
		AVERAGE_POWER_SENSOR(6),
		/**
		 * Power Control
		 */
		POWER_CONTROL_VER2(7),
		/**
		 * Status Sensors
		 */
		STATUS_SENSOR(7),
		/**
		 * Power Inventory
		 */
		POWER_INVENTORY_VER2(8),
		POWER_CONTROL_VER1(8),
		EHI(9),
		POWER_INVENTORY_VER1(9),
		POWER_SUPPLY(10),
		INPUT_BUFFER(11),
		RACK_MTMS(12),
		SERVER_POWER_DOWN(13),
		OS_BRIDGE(15);

		/** The element id */
		private int _elementID;

		private AmeElement(int elementID) {
			_elementID = elementID;
		}

		/**
		 * Get the element ID.
		 * @return the int element ID.
		 */
		public int getElementID() {
			return _elementID;
		}
	}

	/** The registers found in the PowerMeter AME. */
	public enum AmeRegister {
		/* Status and Control */
		POWER_STATUS(AmeElement.STATUS_CONTROL.getElementID(), 0x01, 0x00, 0, false),
		POWER_EVENT_AME1(AmeElement.STATUS_CONTROL.getElementID(), 0x02, 0x01, 9, true),
		POWER_EVENT(AmeElement.STATUS_CONTROL.getElementID(), 0x02, 0x01, 9, true),
		POWER_EVENT_REGISTER_NODE_AME3(AmeElement.STATUS_CONTROL.getElementID(), 0x04, 0x0f),
		POWER_EVENT_REGISTER_SYSTEM_AME3(AmeElement.STATUS_CONTROL.getElementID(), 0x04, 0x01),
		POWER_EVENT_SYS_AME3(AmeElement.STATUS_CONTROL.getElementID(), 0x04, 0x01, 0x09, true), // AME3
		POWER_EVENT_NODE_AME3(AmeElement.STATUS_CONTROL.getElementID(), 0x04, -1, 0x0d, true), // AME3
		POWER_HARDWARE_ERROR(AmeElement.STATUS_CONTROL.getElementID(), 0x01, 0x02),
		POWER_CONTROL(AmeElement.STATUS_CONTROL.getElementID(), 0x01, 0x03),
		BIOS_POWER_CAPABILITIES(AmeElement.STATUS_CONTROL.getElementID(), 0x01, 0x04),
		POST_POWER_SETTINGS(AmeElement.STATUS_CONTROL.getElementID(), 0x01, 0x05),
		HARDWARE_POWER_CAPABILITIES(AmeElement.STATUS_CONTROL.getElementID(), 0x01, 0x06),
		BMC_POWER_CAPABILITIES(AmeElement.STATUS_CONTROL.getElementID(), 0x01, 0x07),
		SERVER_POWER_CAPABILITIES(AmeElement.STATUS_CONTROL.getElementID(), 0x01, 0x08),
		SERVER_POWER_SETTINGS(AmeElement.STATUS_CONTROL.getElementID(), 0x01, 0x09),
		POWER_EVENT_MASK(AmeElement.STATUS_CONTROL.getElementID(), 0x02, 0x0a),
		POST_POWER_FLOOR(AmeElement.STATUS_CONTROL.getElementID(), 0x01, 0x0b),
		DPO_CAPABILITIES(AmeElement.STATUS_CONTROL.getElementID(), 0x02, 0x0c),
		DPO_SETTINGS(AmeElement.STATUS_CONTROL.getElementID(), 0x02, 0x0d),
		EXTENDED_CAPABILITIES(AmeElement.STATUS_CONTROL.getElementID(), 0x04, 0x0e),
		/* Estimated/Accumulated Power */
		EAR_DC(AmeElement.EAR.getElementID(), 0x08, 0x00, 1, false),
		EAR_AC_AME1(AmeElement.EAR.getElementID(), 0x08, 0x01, 3, false),
		EAR_AC(AmeElement.EAR.getElementID(), 0x08, 0x01, 15, true),
		EAR_AC_AME3(AmeElement.EAR.getElementID(), 0x08, 0x01, 21, true),
		/* Power Histogram */
		HISTOGRAM(AmeElement.POWER_HISTOGRAM.getElementID(), -1, -1, 9, false),
		/* Snapshot Polling Buffer */
		POLLING_INTERVAL(AmeElement.SNAPSHOT_BUFFER.getElementID(), 0x01, 0x00),
		/* Clock Accumulation Register */
		CAR(AmeElement.CAR.getElementID(), 0x04, 0x00, 11, true),
		CAR_AME3(AmeElement.CAR.getElementID(), 0x04, 0x00, 17, true),
		HUNDRED_PERCENT_CLOCK(AmeElement.CAR.getElementID(), 0x02, 0x01),
		/* Power Control/Capping Settings */
		PCAP(AmeElement.POWER_CONTROL_VER2.getElementID(), 0x02, 0x00),
		PCAP_MAX_HOTPLUG(AmeElement.POWER_CONTROL_VER2.getElementID(), 0x02, 0x01),
		PCAP_MAX(AmeElement.POWER_CONTROL_VER2.getElementID(), 0x02, 0x02),
		PCAP_MIN_WARNING_LEVEL(AmeElement.POWER_CONTROL_VER2.getElementID(), 0x02, 0x03),
		PCAP_MIN(AmeElement.POWER_CONTROL_VER2.getElementID(), 0x02, 0x04),
		PAUX_MAX(AmeElement.POWER_CONTROL_VER2.getElementID(), 0x02, 0x05),
		PCAP_SOFT_MIN(AmeElement.POWER_CONTROL_VER2.getElementID(), 0x02, 0x06),
		PNAMEPLATE(AmeElement. POWER_CONTROL_VER2.getElementID(), 0x02, 0x09),
		PCAP_MODE(AmeElement.POWER_CONTROL_VER2.getElementID(), 0x01, 0x0a),
		/* Environmental  Heat Index (EHI) */
		EHI(AmeElement.EHI.getElementID(), 0x01, 0x00, 23, true),
		EHI_AME1(AmeElement.EHI.getElementID(), 0x01, 0x00, 11, false),
		EHI_AME3(AmeElement.EHI.getElementID(), 0x01, 0x00, 29, true),
		INLET_TEMPERATURE(AmeElement.EHI.getElementID(), 0x01, 0x01, 24, true),
		INLET_TEMPERATURE_AME1(AmeElement.EHI.getElementID(), 0x01, 0x01, 12, false),
		INLET_TEMPERATURE_AME3(AmeElement.EHI.getElementID(), 0x01, 0x01, 30, true),
		ALTITUDE(AmeElement.EHI.getElementID(), 0x02, 0x02),
		/* Power Supply */
		MAX_PS_INSTALLED(AmeElement.POWER_SUPPLY.getElementID(), 0x01, 0x00),
		PS_OUTPUT_LABEL_POWER(AmeElement.POWER_SUPPLY.getElementID(), 0x08, 0x01),
		PS_PRESENT(AmeElement.POWER_SUPPLY.getElementID(), 0x01, 0x02),
		PS_METER_SUPPORTED(AmeElement.POWER_SUPPLY.getElementID(), 0x01, 0x03),
		PS_INPUT_VOLTAGE(AmeElement.POWER_SUPPLY.getElementID(), 0x02, 0x04),
		PS_INPUT_LABEL_POWER(AmeElement.POWER_SUPPLY.getElementID(), 0x08, 0x05),
		PS_INPUT_TYPE(AmeElement.POWER_SUPPLY.getElementID(), 0x04, 0x06),
		PS_PHASE(AmeElement.POWER_SUPPLY.getElementID(), 0x04, 0x07),
		PS_REDUNDANCY(AmeElement.POWER_SUPPLY.getElementID(), 0x01, 0x08),
		PS_OUTPUT_LABEL_POWER_5_8(AmeElement.POWER_SUPPLY.getElementID(), 0x08, 0x09),
		PS_PRESENT_5_8(AmeElement.POWER_SUPPLY.getElementID(), 0x01, 0x0a),
		PS_METER_SUPPORTED_5_8(AmeElement.POWER_SUPPLY.getElementID(), 0x01, 0x0b),
		PS_INPUT_VOLTAGE_5_8(AmeElement.POWER_SUPPLY.getElementID(), 0x02, 0x0c),
		PS_INPUT_LABEL_POWER_5_8(AmeElement.POWER_SUPPLY.getElementID(), 0x08, 0x0d),
		PS_INPUT_TYPE_5_8(AmeElement.POWER_SUPPLY.getElementID(), 0x04, 0x0e),
		PS_PHASE_5_8(AmeElement.POWER_SUPPLY.getElementID(), 0x04, 0x0f),
		PS_OUTPUT_LABEL_POWER_9_12(AmeElement.POWER_SUPPLY.getElementID(), 0x08, 0x10),
		PS_PRESENT_9_12(AmeElement.POWER_SUPPLY.getElementID(), 0x01, 0x11),
		PS_METER_SUPPORTED_9_12(AmeElement.POWER_SUPPLY.getElementID(), 0x01, 0x12),
		PS_INPUT_VOLTAGE_9_12(AmeElement.POWER_SUPPLY.getElementID(), 0x02, 0x13),
		PS_INPUT_LABEL_POWER_9_12(AmeElement.POWER_SUPPLY.getElementID(), 0x08, 0x14),
		PS_INPUT_TYPE_9_12(AmeElement.POWER_SUPPLY.getElementID(), 0x04, 0x15),
		PS_PHASE_9_12(AmeElement.POWER_SUPPLY.getElementID(), 0x04, 0x16),
		PS_OUTPUT_LABEL_POWER_13_16(AmeElement.POWER_SUPPLY.getElementID(), 0x08, 0x17),
		PS_PRESENT_13_16(AmeElement.POWER_SUPPLY.getElementID(), 0x01, 0x18),
		PS_METER_SUPPORTED_13_16(AmeElement.POWER_SUPPLY.getElementID(), 0x01, 0x19),
		PS_INPUT_VOLTAGE_13_16(AmeElement.POWER_SUPPLY.getElementID(), 0x02, 0x1a),
		PS_INPUT_LABEL_POWER_13_16(AmeElement.POWER_SUPPLY.getElementID(), 0x08, 0x1b),
		PS_INPUT_TYPE_13_16(AmeElement.POWER_SUPPLY.getElementID(), 0x04, 0x1c),
		PS_PHASE_13_16(AmeElement.POWER_SUPPLY.getElementID(), 0x04, 0x1d),
		/* Input Buffer */
		INPUT_BUFFER(AmeElement.INPUT_BUFFER.getElementID(), -1, -1, 25, true),
		INPUT_BUFFER_AME3(AmeElement.INPUT_BUFFER.getElementID(), -1, -1, 31, true),
		/* Rack MTMS */
		RACK_MTMS(AmeElement.RACK_MTMS.getElementID(), 0x10, 0x00),
		/* Server Power Down Support*/
		SERVER_POWER_DOWN_SUPPORT(AmeElement.SERVER_POWER_DOWN.getElementID(), 0x02, 0x00),
		STANDBY_POWER(AmeElement.SERVER_POWER_DOWN.getElementID(), 0x04, 0x01),
		STANDBY_POWER_AME3(AmeElement.SERVER_POWER_DOWN.getElementID(), 0x08, 0x01),
		IPL_TIME(AmeElement.SERVER_POWER_DOWN.getElementID(), 0x02, 0x02),
		IPL_TIME_AME3(AmeElement.SERVER_POWER_DOWN.getElementID(), 0x04, 0x02),
		NUMBER_OF_POWER_CYCLES(AmeElement.SERVER_POWER_DOWN.getElementID(), 0x04, 0x03),
		OS_BRIDGE(AmeElement.OS_BRIDGE.getElementID(), 0x10, 0x0F, 25, true);

		/** The register's element ID */
		private int _elementID;
		/** The size in bytes. */
		private int _size;
		/** The register ID. */
		private int _registerID;
		/** The offset into the snapshot data. */
		private int _snapshotOffset;
		/** Whether this register comes after the histogram in snapshot buffer */
		private boolean _isAfterHistogram;

		private AmeRegister(int elementID, int size, int registerID) {
			this(elementID, size, registerID, -1, false);
		}

		/**
		 * A size or register ID of -1 marks an entry that is not read as a fixed-size register. A
		 * snapshot offset of -1 means the register is not in the snapshot.
		 */
		private AmeRegister(int elementID, int size, int registerID, int snapshotOffset, boolean isAfterHistogram) {
			_elementID = elementID;
			_size = size;
			_registerID = registerID;
			_snapshotOffset = snapshotOffset;
			_isAfterHistogram = isAfterHistogram;
		}

		/**
		 * Get the element ID.
		 * @return int the element ID.
		 */
		public int getElementID() {
			return _elementID;
		}

		/**
		 * Get the register size in bytes.
		 * @return int the size.
		 */
		public int getSize() {
			return _size;
		}

		/**
		 * Get the register ID.
		 * @return int the register ID.
		 */
		public int getRegisterID() {
			return _registerID;
		}

		/**
		 * Get the offset into the snapshot buffer.
		 * 
		 * @param sizeHistogram The histogram size, in bytes, as determined by the
		 * AmeConfigData fields: (histogramNumBins + 2) * histogramBytesPerBin.
		 * @return the snapshot offset in bytes.
		 */
		public int getSnapshotOffset(int sizeHistogram) {
			// Registers that come after the histogram move with its variable length. Example:
			// INPUT_BUFFER at 25 with a 24-byte histogram sits at 49.
			return (_isAfterHistogram ? (_snapshotOffset + sizeHistogram) : _snapshotOffset);
		}
	}//AmeRegister

	/**
	 * Inner class to hold and interpret the AME OS Bridge data.
	 */
	public class OsBridgeData {
		private int version = 0x00;
		private long accCpuUsage = -1;
		private long accCpuUtilization = -1;
		private byte[] bytes = new byte[AmeRegister.OS_BRIDGE.getSize()];

		/* Sizes and offsets of fields */
		private static final int VERSION_SIZE = 0x01;
		private static final int VERSION_OFFSET = 0x00;
		private static final int VERSION1_CPU_USAGE_SIZE = 0x04;
		private static final int VERSION1_CPU_USAGE_OFFSET = 0x04;
		private static final int VERSION1_CPU_UTILIZATION_SIZE = 0x04;
		private static final int VERSION1_CPU_UTILIZATION_OFFSET = 0x08;

		/**
		 * Get the data version.
		 * @return int the data version.
		 */
		public int getVersion() {
			return version;
		}

		/**
		 * Set the data version.
		 * @param ver the data version.
		 */
		public void setVersion(int ver) {
			version = ver;
		}

		/**
		 * Get the acc CPU usage.
		 * @return the acc CPU usage.
		 */
		public long getAccCpuUsage() {
			return accCpuUsage;
		}

		/**
		 * Set the acc CPU usage.
		 * @param usage the acc CPU usage.
		 */
		public void setAccCpuUsage(long usage) {
			accCpuUsage = usage;
		}

		/**
		 * Get the acc CPU utilization.
		 * @return the acc CPU utilization.
		 */
		public long getAccCpuUtilization() {
			return accCpuUtilization;
		}

		/**
		 * Set the acc CPU utilization.
		 * @param utilization the acc CPU utilization.
		 */
		public void setAccCpuUtilization(long utilization) {
			accCpuUtilization = utilization;
		}

		/**
		 * Get the byte array.
		 * @return byte[] the byte array.
		 */
		public byte[] getBytes() {
			return bytes;
		}

		/**
		 * Constructor with buffer to parse.
		 * @param inBytes
		 */
		public OsBridgeData(byte[] inBytes) {
			this.bytes = inBytes;
			// Only the first byte holds the version. The CPU fields are parsed only for version 1,
			// and for any other version they stay at -1.
			version = (short) Util.extractValueFromBytes(bytes, VERSION_SIZE, VERSION_OFFSET);
			if(0x01 == version) {
				accCpuUsage = Util.extractValueFromBytes(bytes, VERSION1_CPU_USAGE_SIZE, VERSION1_CPU_USAGE_OFFSET);
				accCpuUtilization = Util.extractValueFromBytes(bytes, VERSION1_CPU_UTILIZATION_SIZE, VERSION1_CPU_UTILIZATION_OFFSET);
			}//if
		}//constructor

		public String toString() {
			String returnValue = "";
			returnValue += "\nVersion = " + version;
			returnValue += "\nAcc CPU Usage = " + accCpuUsage;
			returnValue += "\nAcc CPU Utilization = " + accCpuUtilization;
			returnValue += "\nbytes = " + Util.byteArrayToString(bytes);
			return returnValue;
		}
	}

	/** AME major firmware version. */
	public short ameMajorVersion = 1;
	/** AME minor firmware version. */
	protected short ameMinorVersion = -1;
	/** The length of the fixed part of the AEM 4.3 layout (everything except the compressed histogram). */
	protected int fixedLengthDataLength = -1;
	/** The AME major firmware version plus 240, as stored at the head of the AEM 4.3 layout. */
	protected short versioningNumber = -1;
	/** The frequency at which the AME power meter firmware updates its elapsed accumulated energy (milliseconds) (AEM 4.2). */
	public int earUpdateInterval = 0;
	/** The accuracy of the elapsed accumulated energy value (microwatts) (AEM 4.2). */
	public int earAccuracy = 0;
	/** The accuracy of the elapsed accumulated DC energy value (microwatts) (AEM 4.2). */
	public int earAccuracyDC = 0;
	/** The power histogram start value (watts) (AEM 4.2). */
	public int histogramStartValue = 0;
	/** The power histogram update interval (milliseconds) (AEM 4.2). */
	public int histogramUpdateInterval = 0;
	/** The number of bins in the power histogram (AEM 4.2). */
	public int histogramNumBins = 0;
	/** The width of each bin in the histogram (watts) (AEM 4.2). */
	public int histogramBinRange = 0;
	/** The amount of space consumed in the snapshot buffer by each bin in the power histogram (AEM 4.2). */
	public int histogramBytesPerBin = 0;
	/** The power histogram accuracy (microwatts) (AEM 4.2). */
	public int histogramAccuracy = 0;
	/** The maximum number of entries in the snapshot circular buffer (AEM 4.2). */
	public int snapshotBufferSize = 0;
	/** The frequency at which the AME power meter firmware copies the current power reading to the snapshot circular buffer (milliseconds) (AEM 4.2). */
	public int snapshotCopyInterval = 0;
	/** The total size of the snapshot circular buffer (bytes) (AEM 4.2). */
	public int snapshotTotalSize = 0;
	/** The frequency at which the AME power meter firmware copies the power supply input buffer to the input power circular buffer (milliseconds) (AEM 4.2). */
	public int inputBufferUpdateInterval = 0;
	/** The number of power supplies that copy their input power to the input power circular buffer (AEM 4.2). */
	public int inputBufferNumPSSupported = 0;

	/** The maximum number of entries in the input power circular buffer per power supply (AEM 4.2). */
	public int inputBufferSizePerPS = 0;
	/** The number of bytes for the sequence number for each input power circular buffer entry (AEM 4.2). */
	public int inputBufferBytesForSeqNum = 0;
	/** The number of bytes for the average input power for each input power circular buffer entry (AEM 4.2). */
	public int inputBufferBytesForAvg = 0;
	/** The number of bytes for the peak input power for each input power circular buffer entry (AEM 4.2). */
	public int inputBufferBytesForPeak = 0;
	/** The precision of the average input power for each input power circular buffer entry (microwatts) (AEM 4.2). */
	public int inputBufferAvgAccuracy = 0;
	/** The precision of the peak input power for each input power circular buffer entry (microwatts) (AEM 4.2). */
	public int inputBufferPeakAccuracy = 0;

	/*
	 * The following fields are set during each poll.
	 */

	/** The last power state (see AmeRegister.POWER_STATUS) reported by the Node. */
	public int lastPowerState = 0;
	/** The last status (see AmeRegister.POWER_EVENT) reported by the Node. */
	public int lastStatus = 0;

	/** Whether this config data is valid. */
	public boolean lastConfigDataValid = false;

	/** The last HW error (see AmeRegister.POWER_HARDWARE_ERROR) reported by the Node. */
	public short lastHwError = 0;
	/** The last number of active power supplies reported by the Node. */
	public short lastPSActive = 0;
	/** The last active snapshot polling interval reported by the Node. */
	public short lastSnapshotPolling = 0;
	/** Whether the server power inventory was complete at the last check. */
	public boolean lastSPIComplete = true;
	/** The last server's power settings (see AmeRegister.SERVER_POWER_SETTINGS) reported by the Node. */
	public short lastServerPowerSettings = (short) -1;
	/** The last PowerCap value (watts) reported by the Node. */
	public short lastPcap = (short) -1;
	/** The last power cap type. */
	public short lastPcapType = (short) -1;
	/** The altitude (meters) reported by the Node. */
	public int lastAltitude = -1;
	/** The last amount of accumulated energy (joules) reported by the Node. */
	public long lastAccEnergy = 0;
	/** Whether the accumulated energy value reported by the Node is valid. */
	public boolean lastAccEnergyValid = false;
	/** The last amount of accumulated DC energy (joules) reported by the Node. */
	public long lastAccEnergyDC = 0;
	/** Whether the accumulated DC energy value reported by the Node is valid. */
	public boolean lastAccEnergyDCValid = false;
	/** The snapshot buffer tag value reported by the Node. */
	public int lastBufferUpdateTag = 0;
	/** The minimum accumulated time during the last snapshot buffer reported by the Node. */
	public long lastAccTimeMin = 0;
	/** The maximum accumulated time during the last snapshot buffer reported by the Node. */
	public long lastAccTimeMax = 0;
	/** Whether the buffer update tag reported by the Node is valid. */
	public boolean lastBufferUpdateTagValid = false;
	/** The lastHistogram array, in the format returned by getCurrentHistogram(). */
	public long[] lastHistogram = null;
	/** Whether the last histogram is valid. */
	public boolean lastHistogramValid = false;
	/** The last accumulated clock value reported by the Node. */
	public long lastAccClock = 0;
	/** Whether the accumulated clock counter value reported by the Node is valid. */
	public boolean lastAccClockValid = false;
	/** The last server id used for this blade to get Ame data. */
	public long lastServerUsed = -1;

	/** The last acc CPU utilization. */
	protected long lastAccCpuUtilization = -1;
	/** The last acc CPU usage. */
	protected long lastAccCpuUsage = -1;
	/** The last AME OS bridge version. */
	protected int lastOsBridgeDataVersion = -1;
	/** Whether the last OS bridge data are valid. */
	protected boolean lastOsBridgeDataValid = false;

	/** The name of this object. */
	private String _name = null;

	/**
	 * Get the name of the object.
	 * @return the name.
	 */
	public String getName() {
		// A missing name is replaced permanently, and the placeholder is stored in _name.
		if(null == _name) {
			_name = "Name is null";
		}
		return _name;
	}//getName

	/**
	 * Set the name of the object.
	 * @param name
	 */
	public void setName(String name) {
		_name = name;
	}//setName

	/**
	 * This static method creates an instance, based on version, and uses the
	 * specified config data bytes to construct the instance.
	 * 
	 * @param data - the config data bytes.
	 * @return An instance of an Ame version specific version of this class.
	 */
	public static AmeConfigData getInstance(byte[] data) {
		AmeConfigData config = null;

		if((null != data) && (data.length > 0)) {
			ByteBuffer bbIn = ByteBuffer.wrap(data);
			// Both the plain major version and the version plus 240 map to the same subclass, so
			// data in either layout reaches the right version class. A single-byte array makes
			// getShort throw BufferUnderflowException. Unknown versions return null after a
			// warning.
			int version = bbIn.getShort();
			if(version == 1) {
				config = new AmeVersion1(data);
			} else if(version == (1 + addToCreateVersioning)) {
				config = new AmeVersion1(data);
			} else if(version == 2) {
				config = new AmeVersion2(data);
			} else if(version == (2 + addToCreateVersioning)) {
				config = new AmeVersion2(data);
			} else if(version == 3) {  // AME3.
				config = new AmeVersion3(data);
			} else if(version == (3 + addToCreateVersioning)) {  // AME3.
				config = new AmeVersion3(data);
			} else {
				// _logger is set only by initGlobals in the constructor. If no instance has been
				// created yet, the logger is still null and this call fails.
				if(_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not get instance of AmeConfigData. Unrecognized or unsupported AME major firmware version.");
				}//if
			}//if
		}//if

		return config;
	}//getInstance

	/**
	 * This static method creates an instance, based on version.
	 * 
	 * @param ameMajorVersion - the AME major firmware version.
	 * @return An instance of an AME version specific version of this class.
	 */
	public static AmeConfigData getInstance(int ameMajorVersion) {
		AmeConfigData config = null;

		if(ameMajorVersion == 1) {
			config = new AmeVersion1();
		} else if(ameMajorVersion == 2) {
			config = new AmeVersion2();
		} else if(ameMajorVersion == 3) {  // AME3.
			config = new AmeVersion3();
		} else {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Could not get instance of AmeConfigData. Unrecognized or unsupported AME major firmware version.");
			}//if
		}//if

		return config;
	}//getInstance

	/**
	 * Constructor that sets up the default values.
	 */
	public AmeConfigData() {
		initGlobals();
	}//AmeConfigData

	/**
	 * Constructor that pulls the data out of the supplied byte array.
	 * 
	 * The data found in the array depends on the version of AEM.
	 */
	protected AmeConfigData(byte[] data) {
		initGlobals();
		//Candidates for AEM4.2: >= 162 bytes. For AEM4.3 >= 188 bytes, and the data starts with versioning number and length.
		if((null != data) && (data.length >= MIN_AME_CONFIG_DATA_LENGTH_AEM42)) {
			// Peek at the first short, the version number.
			ByteBuffer bbIn = ByteBuffer.wrap(data);

			// A leading short above 240 can only be a versioning number, because plain major
			// versions are 1 to 3. This is what separates the AEM 4.3 layout from the AEM 4.2 one.
			short tempMajorVersion = bbIn.getShort();

			if(tempMajorVersion > addToCreateVersioning) {
				// Versioning number present: AEM 4.3 layout.
				constructFromDataArray_AEM43(data);

			} else {
				// Plain major version: AEM 4.2 layout.
				constructFromDataArray_AEM42(data);
			}//if
		} else {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "AME configuration data could not be reconstructed from raw endpoint data due to incorrect minimum total length");
			}
			lastConfigDataValid = false;
		}//if
	}//AmeConfigData(byte[] data)
	
	/**
	 * Initializes any global variables used for the reconstructions.
	 */
	protected void initGlobals() {
		// This resets the shared static logger and database service on every construction, so the
		// static methods depend on at least one instance having been built first.
		_logger = Logger.getLogger("com.ibm.aem.polling");
		_dbService = Activator.getAemDBService(true);
	}//initGlobals
	
	/**
	 * Constructs the config data for AEM 4.3.
	 * @param data
	 */
	protected void constructFromDataArray_AEM43(byte[] data) {
		if((null != data) && (data.length >= MIN_AME_CONFIG_DATA_LENGTH_AEM43)) {
			ByteBuffer bbIn = ByteBuffer.wrap(data);
			// The histogram length is read at an absolute index, which leaves the read position
			// unchanged, so the sequential reads below still start at byte 0. The value 184 is the
			// AEM 4.3 fixed length minus the 4-byte length field.
			int compressedHistLength = bbIn.getInt(184); // Length of the compressed histogram, stored at the end of the fixed data.
			// The total length must match exactly: the fixed part plus the declared histogram
			// length. A negative or inflated length is rejected here instead of overrunning later.
			if((data.length == (MIN_AME_CONFIG_DATA_LENGTH_AEM43 + compressedHistLength))) {
				versioningNumber = bbIn.getShort();
				// The stored versioning number is the major version plus 240. Example: 243 becomes
				// major version 3.
				ameMajorVersion = versioningNumber;
				ameMajorVersion -= addToCreateVersioning;

				fixedLengthDataLength = bbIn.getInt();
				// The embedded fixed length must equal 188. Any other value means the layout
				// differs from the one read below, so no fields are parsed.
				if(MIN_AME_CONFIG_DATA_LENGTH_AEM43 == fixedLengthDataLength) {
					ameMinorVersion = bbIn.getShort();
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
					lastHwError = bbIn.getShort();
					lastPSActive = bbIn.getShort();
					lastSnapshotPolling = bbIn.getShort();
					lastServerPowerSettings = bbIn.getShort();
					lastPcap = bbIn.getShort();
					lastAltitude = bbIn.getInt();
					lastAccEnergy = bbIn.getLong();
					lastAccEnergyDC = bbIn.getLong();
					lastBufferUpdateTag = bbIn.getInt();
					lastAccTimeMin = bbIn.getLong();
					lastAccTimeMax = bbIn.getLong();
					lastAccClock = bbIn.getLong();
					short bitField = bbIn.getShort();
					lastConfigDataValid = ((bitField & 0x0001) != 0);
					lastSPIComplete = ((bitField & 0x0002) != 0);
					lastAccEnergyValid = ((bitField & 0x0004) != 0);
					lastAccEnergyDCValid = ((bitField & 0x0008) != 0);
					lastBufferUpdateTagValid = ((bitField & 0x0010) != 0);
					lastHistogramValid = ((bitField & 0x0020) != 0);
					lastAccClockValid = ((bitField & 0x0040) != 0);
					lastOsBridgeDataValid = ((bitField & 0x0080) != 0);
					
					lastServerUsed = bbIn.getLong();
					
					// OS bridge data.
					lastAccCpuUtilization = bbIn.getLong();
					lastAccCpuUsage = bbIn.getLong();
					lastOsBridgeDataVersion = bbIn.getInt();
					// This re-reads the same histogram length that was checked against the total
					// size above, which is why the get below cannot run past the end of the array.
					int histLen = bbIn.getInt();

					// If a compressed histogram is present, expand it back into the lastHistogram array.
					if(histLen > 0) {
						byte[] lastHistCompressed = new byte[histLen];
						bbIn.get(lastHistCompressed);
						lastHistogram = Util.expandHistogram(lastHistCompressed);
					}//if
				} else {
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "AME configuration data could not be reconstructed from raw endpoint data due to incorrect fixedLengthDataLength = " + fixedLengthDataLength);
					}
					lastConfigDataValid = false;
				}//if
			} else {
				if(_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "AME configuration data could not be reconstructed from raw endpoint data due to incorrect histogram length");
				}
				lastConfigDataValid = false;
			}//if
		} else {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "AME configuration data could not be reconstructed from raw endpoint data due to incorrect minimum total length");
			}
			lastConfigDataValid = false;
		}//if
	}//constructFromDataArray_AEM43
	
	/**
	 * Constructs the config data for AEM 4.2.
	 * @param data
	 */
	protected void constructFromDataArray_AEM42(byte[] data) {
		// Not in AEM 4.2: versioning and fixedLengthDataLength fields.
		if((null != data) && (data.length >= MIN_AME_CONFIG_DATA_LENGTH_AEM42)) {
			ByteBuffer bbIn = ByteBuffer.wrap(data);
			// 158 is the AEM 4.2 fixed length of 162 minus 4. This is an absolute read and does
			// not move the position used by the sequential gets.
			int compressedHistLength = bbIn.getInt(158); // Length of the compressed histogram, stored at the end of the fixed data.
			if((data.length == (MIN_AME_CONFIG_DATA_LENGTH_AEM42 + compressedHistLength))) {
				ameMajorVersion = bbIn.getShort();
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
				lastHwError = bbIn.getShort();
				lastPSActive = bbIn.getShort();
				lastSnapshotPolling = bbIn.getShort();
				lastServerPowerSettings = bbIn.getShort();
				lastPcap = bbIn.getShort();
				lastAltitude = bbIn.getInt();
				lastAccEnergy = bbIn.getLong();
				lastAccEnergyDC = bbIn.getLong();
				lastBufferUpdateTag = bbIn.getInt();
				lastAccTimeMin = bbIn.getLong();
				lastAccTimeMax = bbIn.getLong();
				lastAccClock = bbIn.getLong();
				short bitField = bbIn.getShort();
				lastConfigDataValid = ((bitField & 0x0001) != 0);
				lastSPIComplete = ((bitField & 0x0002) != 0);
				lastAccEnergyValid = ((bitField & 0x0004) != 0);
				lastAccEnergyDCValid = ((bitField & 0x0008) != 0);
				lastBufferUpdateTagValid = ((bitField & 0x0010) != 0);
				lastHistogramValid = ((bitField & 0x0020) != 0);
				// The AEM 4.2 layout has no OS bridge flag, so 0x0080 is neither read nor written
				// for it, and lastOsBridgeDataValid keeps its default.
				lastAccClockValid = ((bitField & 0x0040) != 0);

				lastServerUsed = bbIn.getLong();
				int histLen = bbIn.getInt();

				if(histLen > 0) {
					byte[] lastHistCompressed = new byte[histLen];
					bbIn.get(lastHistCompressed);
					// Expand the histogram back into the lastHistogram array.
					lastHistogram = Util.expandHistogram(lastHistCompressed);
				}//if
			} else {
				if(_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "AME configuration data could not be reconstructed from raw endpoint data due to incorrect histogram length");
				}
				lastConfigDataValid = false;
			}//if
		} else {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "AME configuration data could not be reconstructed from raw endpoint data due to incorrect minimum total length");
			}
			lastConfigDataValid = false;
		}//if
	}//constructFromDataArray_AEM42

	/**
	 * Returns the config data as an AEM 4.3 data array, including fields for block length and version.
	 * @return byte[] array of the data bytes for this instance.
	 */
	public byte[] toByteArray() {
		return toByteArrayAEM43();
	}//toByteArray
	
	/**
	 * Returns the config data as an AEM 4.3 data array, including fields for block length and version.
	 * @return byte[] array of the data bytes for this instance.
	 */
	public byte[] toByteArrayAEM43() {
		// Both serializers compress lastHistogram whatever lastHistogramValid says. The stored
		// length always matches the number of compressed bytes written, which keeps the
		// exact-length check in the reader satisfied.
		byte[] lastHistCompressed = Util.compressHistogram(lastHistogram);

		// The buffer is sized exactly, so the number of put calls below must add up to 188 bytes
		// before the histogram. Adding or removing a field requires changing
		// MIN_AME_CONFIG_DATA_LENGTH_AEM43 and the reader offset 184 together.
		ByteBuffer bbOut = ByteBuffer.allocate(MIN_AME_CONFIG_DATA_LENGTH_AEM43 + lastHistCompressed.length);
		// The short arithmetic is kept in a short variable. Example: a major version of 2 is
		// written as 242.
		short versionedAmeMajorVersion = ameMajorVersion;
		versionedAmeMajorVersion += addToCreateVersioning;
		bbOut.putShort(versionedAmeMajorVersion);
		versioningNumber = versionedAmeMajorVersion;
		// Serializing also updates these two fields on this instance as a side effect.
		fixedLengthDataLength = MIN_AME_CONFIG_DATA_LENGTH_AEM43;
		bbOut.putInt(fixedLengthDataLength);
		bbOut.putShort(ameMinorVersion);
		bbOut.putInt(earUpdateInterval);
		bbOut.putInt(earAccuracy);
		bbOut.putInt(earAccuracyDC);
		bbOut.putInt(histogramStartValue);
		bbOut.putInt(histogramUpdateInterval);
		bbOut.putInt(histogramNumBins);
		bbOut.putInt(histogramBinRange);
		bbOut.putInt(histogramBytesPerBin);
		bbOut.putInt(histogramAccuracy);
		bbOut.putInt(snapshotBufferSize);
		bbOut.putInt(snapshotCopyInterval);
		bbOut.putInt(snapshotTotalSize);
		bbOut.putInt(inputBufferUpdateInterval);
		bbOut.putInt(inputBufferNumPSSupported);
		bbOut.putInt(inputBufferSizePerPS);
		bbOut.putInt(inputBufferBytesForSeqNum);
		bbOut.putInt(inputBufferBytesForAvg);
		bbOut.putInt(inputBufferBytesForPeak);
		bbOut.putInt(inputBufferAvgAccuracy);
		bbOut.putInt(inputBufferPeakAccuracy);
		bbOut.putInt(lastPowerState);
		bbOut.putInt(lastStatus);
		bbOut.putShort(lastHwError);
		bbOut.putShort(lastPSActive);
		bbOut.putShort(lastSnapshotPolling);
		bbOut.putShort(lastServerPowerSettings);
		bbOut.putShort(lastPcap);
		bbOut.putInt(lastAltitude);
		bbOut.putLong(lastAccEnergy);
		bbOut.putLong(lastAccEnergyDC);
		bbOut.putInt(lastBufferUpdateTag);
		bbOut.putLong(lastAccTimeMin);
		bbOut.putLong(lastAccTimeMax);
		bbOut.putLong(lastAccClock);
		short bitField = 0x0;
		if(lastConfigDataValid) {
			bitField |= 0x0001;
		}

		if(lastSPIComplete) {
			bitField |= 0x0002;
		}

		if(lastAccEnergyValid) {
			bitField |= 0x0004;
		}

		if(lastAccEnergyDCValid) {
			bitField |= 0x0008;
		}

		if(lastBufferUpdateTagValid) {
			bitField |= 0x0010;
		}

		if(lastHistogramValid) {
			bitField |= 0x0020;
		}

		if(lastAccClockValid) {
			bitField |= 0x0040;
		}

		if(lastOsBridgeDataValid) {
			bitField |= 0x0080;
		}

		bbOut.putShort(bitField);
		bbOut.putLong(lastServerUsed);
		// OS bridge data.
		bbOut.putLong(lastAccCpuUtilization);
		bbOut.putLong(lastAccCpuUsage);
		bbOut.putInt(lastOsBridgeDataVersion);

		bbOut.putInt(lastHistCompressed.length);
		bbOut.put(lastHistCompressed);
		return bbOut.array();
	}//toByteArrayAEM43
	
	/**
	 * Returns the config data as an AEM 4.2 data array.
	 * @return byte[] array of the data bytes for this instance.
	 */
	public byte[] toByteArrayAEM42() {
		byte[] lastHistCompressed = Util.compressHistogram(lastHistogram);

		ByteBuffer bbOut = ByteBuffer.allocate(MIN_AME_CONFIG_DATA_LENGTH_AEM42 + lastHistCompressed.length);
		bbOut.putShort(ameMajorVersion);
		bbOut.putInt(earUpdateInterval);
		bbOut.putInt(earAccuracy);
		bbOut.putInt(earAccuracyDC);
		bbOut.putInt(histogramStartValue);
		bbOut.putInt(histogramUpdateInterval);
		bbOut.putInt(histogramNumBins);
		bbOut.putInt(histogramBinRange);
		bbOut.putInt(histogramBytesPerBin);
		bbOut.putInt(histogramAccuracy);
		bbOut.putInt(snapshotBufferSize);
		bbOut.putInt(snapshotCopyInterval);
		bbOut.putInt(snapshotTotalSize);
		bbOut.putInt(inputBufferUpdateInterval);
		bbOut.putInt(inputBufferNumPSSupported);
		bbOut.putInt(inputBufferSizePerPS);
		bbOut.putInt(inputBufferBytesForSeqNum);
		bbOut.putInt(inputBufferBytesForAvg);
		bbOut.putInt(inputBufferBytesForPeak);
		bbOut.putInt(inputBufferAvgAccuracy);
		bbOut.putInt(inputBufferPeakAccuracy);
		bbOut.putInt(lastPowerState);
		bbOut.putInt(lastStatus);
		bbOut.putShort(lastHwError);
		bbOut.putShort(lastPSActive);
		bbOut.putShort(lastSnapshotPolling);
		bbOut.putShort(lastServerPowerSettings);
		bbOut.putShort(lastPcap);
		bbOut.putInt(lastAltitude);
		bbOut.putLong(lastAccEnergy);
		bbOut.putLong(lastAccEnergyDC);
		bbOut.putInt(lastBufferUpdateTag);
		bbOut.putLong(lastAccTimeMin);
		bbOut.putLong(lastAccTimeMax);
		bbOut.putLong(lastAccClock);
		short bitField = 0x0;
		if(lastConfigDataValid) {
			bitField |= 0x0001;
		}

		if(lastSPIComplete) {
			bitField |= 0x0002;
		}

		if(lastAccEnergyValid) {
			bitField |= 0x0004;
		}

		if(lastAccEnergyDCValid) {
			bitField |= 0x0008;
		}

		if(lastBufferUpdateTagValid) {
			bitField |= 0x0010;
		}

		if(lastHistogramValid) {
			bitField |= 0x0020;
		}

		if(lastAccClockValid) {
			bitField |= 0x0040;
		}

		bbOut.putShort(bitField);
		bbOut.putLong(lastServerUsed);
		bbOut.putInt(lastHistCompressed.length);
		bbOut.put(lastHistCompressed);

		return bbOut.array();
	}//toByteArrayAEM42

	/************************************************************
	 * The following are all of the methods used for processing of the AME data.
	 * They are either implemented in the version specific sub-classes or are
	 * shared by more than one version of the AME implementation.
	 ***********************************************************/

	/**
	 * Process the configuration data for the Node.
	 *
	 * @param commAme
	 *            The AME communication provider
	 * @param emrServer The Server that is associated with this AmeConfigData
	 * @param emrPrimaryAmeHandle
	 *            The primary AME handle for the Node.
	 * @param events
	 *            List of events to be created
	 * @return AmeStatus SUCCESS on success else the appropriate FAILURE status
	 */
	public abstract CommProviderAme.AmeStatus processAmeConfigData(CommProviderAme commAme, Server emrServer, CommProviderAme.AmeHandleInfo emrPrimaryAmeHandle, List<EventData> events);

	/**
	 * Process the configuration data for the Blade.
	 * @param commAme
	 *            The AME communication provider
	 * @param bladeCenterSlot
	 *            The BladeCenterSlot device to be associated with this AmeConfigData
	 * @param emrPrimaryAmeHandle
	 *            The primary AME handle for the BladeCenterSlot
	 * @param events
	 *            List of events to be created
	 * @return AmeStatus SUCCESS on success else the appropriate FAILURE status
	 */
	public abstract CommProviderAme.AmeStatus processAmeBladeConfigData(CommProviderAme commAme, BladeCenterSlot bladeCenterSlot, CommProviderAme.AmeHandleInfo emrPrimaryAmeHandle,
			List<EventData> events); 

	/**
	 * Process the AME data for the Node.
	 * 
	 * @param commAme
	 *            The AME communication provider
	 * @param emrServer The Server that is associated with this AmeConfigData
	 * @param emrPrimaryAmeHandle
	 *            The primary AME handle for the Node.
	 * @param dataCollections
	 *            List of AbstractDataCollection objects to be filled in
	 * @param events
	 *            List of events to be created
	 * @return AmeStatus SUCCESS on success else the appropriate FAILURE status
	 */
	public abstract CommProviderAme.AmeStatus processAmeData(CommProviderAme commAme, Server emrServer, CommProviderAme.AmeHandleInfo emrPrimaryAmeHandle,
			List<AbstractDataCollection> dataCollections, List<EventData> events);

	/**
	 * Process the snapshot data for the Blade.
	 * @param commAme
	 *            The AME communication provider
	 * @param bladeCenterSlot
	 *            The BladeCenterSlot device to be associated with this AmeConfigData
	 * @param emrPrimaryAmeHandle
	 *            The primary AME handle for the BladeCenterSlot
	 * @param dataCollections
	 *            List of AbstractDataCollection objects to be filled in
	 * @param events
	 *            List of events to be created
	 * @return AmeStatus SUCCESS on success else the appropriate FAILURE status
	 */
	public abstract CommProviderAme.AmeStatus processAmeBladeData(CommProviderAme commAme, BladeCenterSlot bladeCenterSlot, CommProviderAme.AmeHandleInfo emrPrimaryAmeHandle,
			List<AbstractDataCollection> dataCollections, List<EventData> events);

	/**
	 * Process the AME rack data.
	 *
	 * @param commAme
	 *            The AME communication provider
	 * @param emrServer The Server that is associated with this AmeConfigData
	 * @param rack
	 *            The rack
	 * @param emrPrimaryAmeHandle
	 *            The primary AME handle.
	 * @param dataCollections
	 *            List of AbstractDataCollection objects to be filled in
	 * @param events
	 *            List of events to be created
	 * @return AmeStatus SUCCESS on success else the appropriate FAILURE status
	 */
	public abstract CommProviderAme.AmeStatus processRackAmeData(CommProviderAme commAme, Server emrServer, Rack rack, CommProviderAme.AmeHandleInfo emrPrimaryAmeHandle, List<AbstractDataCollection> dataCollections, List<EventData> events);

	/**
	 * Process the AME data of a rack managed server.
	 *
	 * @param commAme
	 *            The AME communication provider
	 * @param emrServer The Server that is associated with this AmeConfigData
	 * @param emrPrimaryAmeHandle
	 *            The primary AME handle.
	 * @param dataCollections
	 *            List of AbstractDataCollection objects to be filled in
	 * @param events
	 *            List of events to be created
	 * @return AmeStatus SUCCESS on success else the appropriate FAILURE status
	 */
	public abstract CommProviderAme.AmeStatus processRackManagedAmeData(CommProviderAme commAme, Server emrServer, CommProviderAme.AmeHandleInfo emrPrimaryAmeHandle, List<AbstractDataCollection> dataCollections, List<EventData> events);

	/**
	 * Check if the time gap between startTime and endTime is too large to make an intelligent decision.
	 * Invalid times or a start time after the end time also count as too big a gap.
	 */
	static public boolean detectTimeGapTooBig(long startTime, long endTime) {
		// Zero or negative times are treated as unknown. Returning true makes callers treat the
		// interval as too long to judge, rather than computing with a missing timestamp.
		if(0 >= startTime) {
			if(_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "AmeConfigData.detectTimeGapTooBig(): Invalid start time");
			}
			return true;
		}

		if(0 >= endTime) {
			if(_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "AmeConfigData.detectTimeGapTooBig(): Invalid end time");
			}
			return true;
		}

		if(startTime > endTime) {
			if(_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "AmeConfigData.detectTimeGapTooBig(): Start time > end time");
			}
			return true;
		}

		// The threshold is 0.75 of 86400, which is 64800. Gaps of 64800 or more count as too big,
		// while 64799 does not.
		int maxTime = (int) (86400 * 0.75);

		return ((endTime - startTime) >= maxTime);
	}//detectTimeGapTooBig

	/**
	 * Detect whether a firmware reset of the AME metering device has occurred.
	 * 
	 * @param ameConfigPrev
	 *            The config data from the previous poll.
	 * @param ameConfigCurr
	 *            The config data from the current poll.
	 * @param maxPower
	 *            The server's maximum power (for use in computing the maximum amount of energy that could have been consumed).
	 * @param maxCpuSpeed
	 *            The server's maximum CPU speed (for use in computing the maximum number of clock ticks that could have elapsed).
	 * @param nameInMethod
	 *            The name used in log messages.
	 * @return boolean <b>true</b> if a firmware reset was detected, otherwise <b>false</b>.
	 */
	static protected boolean detectFirmwareReset(AmeConfigData ameConfigPrev, AmeConfigData ameConfigCurr, int maxPower, short maxCpuSpeed, String nameInMethod) {
		final String METHOD = "detectFirmwareReset";
		_logger.entering(CLASSNAME, METHOD);
		int bufferUpdateDiff = ameConfigCurr.lastBufferUpdateTag - ameConfigPrev.lastBufferUpdateTag;
		// The buffer update tag is treated as a 16-bit counter. Masking the difference keeps a
		// wrapped counter positive. Example: a current tag of 2 and a previous tag of 65534 give
		// -65532, which masks to 4.
		bufferUpdateDiff &= 0x0000ffff;

		// The tag counts snapshot copies, so the expected tag advance is the elapsed time window
		// divided by the copy interval. The window is converted with a factor of 1000 against
		// snapshotCopyInterval. Example: with a window of 10000 and an interval of 1, the result
		// is 10000 / 1000 = 10. A snapshotCopyInterval of 0 makes the division produce infinity or
		// NaN, and the int cast then turns that into an extreme value.
		int minBufferUpdateDiff = (int) Math.floor((double) (ameConfigCurr.lastAccTimeMin - ameConfigPrev.lastAccTimeMax) / (1000 * ameConfigPrev.snapshotCopyInterval));
		int maxBufferUpdateDiff = (int) Math.ceil((double) (ameConfigCurr.lastAccTimeMax - ameConfigPrev.lastAccTimeMin) / (1000 * ameConfigPrev.snapshotCopyInterval));

		if(_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "Buffer Update Tag Diff = " + bufferUpdateDiff);
			_logger.log(Level.FINER, "Max Buffer Update Tag Diff = " + maxBufferUpdateDiff);
			_logger.log(Level.FINER, "Min Buffer Update Tag Diff = " + minBufferUpdateDiff);
		}

		long earDiff = ameConfigCurr.lastAccEnergy - ameConfigPrev.lastAccEnergy;
		long minEarDiff = 0;
		// This is an upper bound on the energy that could have accumulated: the widest possible
		// time window multiplied by the server's maximum power. The lower bound is 0 because
		// accumulated energy never decreases between polls unless the counter resets.
		long maxEarDiff = (ameConfigCurr.lastAccTimeMax - ameConfigPrev.lastAccTimeMin) * maxPower;
		if(_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "EAR Diff = " + earDiff);
			_logger.log(Level.FINER, "Max EAR Diff = " + maxEarDiff);
			_logger.log(Level.FINER, "Min EAR Diff = " + minEarDiff);
		}

		long carDiff = ameConfigCurr.lastAccClock - ameConfigPrev.lastAccClock;
		// The clock accumulation register is compared as an unsigned 32-bit counter, so a wrap
		// past zero still gives a small positive difference instead of a negative one.
		carDiff &= 0xffffffffL;

		long minCarDiff = 0;
		// The window is rounded up to whole units of 1000 before it is multiplied by the maximum
		// CPU speed. Example: a window of 1500 gives ceil(1.5) = 2, and with a speed of 3000 the
		// bound is 6000.
		long maxCarDiff = ((long) Math.ceil((ameConfigCurr.lastAccTimeMax - ameConfigPrev.lastAccTimeMin) / 1000.0)) * maxCpuSpeed;

		if(_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "CAR Diff = " + carDiff);
			_logger.log(Level.FINER, "Max CAR Diff = " + maxCarDiff);
			_logger.log(Level.FINER, "Min CAR Diff = " + minCarDiff);
		}

		// The method starts by assuming a reset. Each branch below that finds a plausible
		// continuation clears the assumption, and the first matching branch decides the result. An
		// unmatched case therefore reports a reset.
		boolean firmwareResetDetected = true;

		if(!ameConfigPrev.lastBufferUpdateTagValid) {
			// Without a valid previous buffer tag a reset cannot be detected.
			firmwareResetDetected = false;
		} else if((ameConfigCurr.lastBufferUpdateTag >= maxBufferUpdateDiff) || (ameConfigCurr.lastBufferUpdateTag < 0)) {
			firmwareResetDetected = false;
		} else if((bufferUpdateDiff >= minBufferUpdateDiff) && (bufferUpdateDiff <= maxBufferUpdateDiff)) {
			firmwareResetDetected = false;
		} else if(bufferUpdateDiff > 1000) {
			firmwareResetDetected = true;
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Buffer Update Tag Difference was > 1000, returning " + firmwareResetDetected + " for " + nameInMethod);
			}
		} else if(ameConfigCurr.lastAccEnergyValid && (maxEarDiff > 0) && ((ameConfigCurr.lastAccEnergy >= maxEarDiff) || (ameConfigCurr.lastAccEnergy < 0))) {
			// EAR did not pass 0 within the last polling cycle.
			firmwareResetDetected = false;
		} else if(ameConfigPrev.lastAccEnergyValid && ameConfigCurr.lastAccEnergyValid && (maxEarDiff > 0) && (earDiff >= minEarDiff) && (earDiff <= maxEarDiff)) {
			// Energy diff between polls is within the expected range.
			firmwareResetDetected = false;
		} else if(ameConfigCurr.lastAccClockValid && (maxCarDiff > 0) && ((ameConfigCurr.lastAccClock >= maxCarDiff) || (ameConfigCurr.lastAccClock < 0))) {
			// CAR did not pass 0 within the last polling cycle.
			firmwareResetDetected = false;
		} else if(ameConfigPrev.lastAccClockValid && ameConfigCurr.lastAccClockValid && (maxCarDiff > 0) && (carDiff >= minCarDiff) && (carDiff <= maxCarDiff)) {
			// CAR diff between polls is within the expected range.
			firmwareResetDetected = false;
		}

		_logger.exiting(CLASSNAME, METHOD);
		return firmwareResetDetected;
	}//detectFirmwareReset

	/**
	 * Detect whether a firmware reset of the AME metering device has occurred, using AME 3 node config data.
	 * 
	 * @param ameConfigPrev
	 *            The config data from the previous poll.
	 * @param ameConfigCurr
	 *            The config data from the current poll.
	 * @param maxPower
	 *            The server's maximum power (for use in computing the maximum amount of energy that could have been consumed).
	 * @param maxCpuSpeed
	 *            The server's maximum CPU speed (for use in computing the maximum number of clock ticks that could have elapsed).
	 * @param snapshotCopyInterval
	 *            The snapshot copy interval.
	 * @param nameInMethod
	 *            The name used in log messages.
	 * @return boolean <b>true</b> if a firmware reset was detected, otherwise <b>false</b>.
	 */
	@SuppressWarnings("unused")
	static protected boolean detectFirmwareReset(NodeConfigDataAme3 ameConfigPrev, NodeConfigDataAme3 ameConfigCurr, int maxPower, short maxCpuSpeed, int snapshotCopyInterval, String nameInMethod) {
		final String METHOD = "detectFirmwareReset";
		_logger.entering(CLASSNAME, METHOD);
		// Only a missing previous config is guarded here. ameConfigCurr is dereferenced without a
		// check, so it must not be null.
		if(null == ameConfigPrev) {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "ameConfigPrev is null, exiting method returning false for " + nameInMethod);
			}
			_logger.exiting(CLASSNAME, METHOD, false);
			return false;
		}//if

		int bufferUpdateDiff = ameConfigCurr.getLastBufferUpdateTag() - ameConfigPrev.getLastBufferUpdateTag();
		bufferUpdateDiff &= 0x0000ffff;

		// This uses the same tag arithmetic as the other overload, except that the copy interval
		// is passed in by the caller instead of being read from the previous config. A value of 0
		// causes a division by zero in floating point.
		int minBufferUpdateDiff = (int) Math.floor((double) (ameConfigCurr.getLastAccTimeMin() - ameConfigPrev.getLastAccTimeMax()) / (1000 * snapshotCopyInterval));
		int maxBufferUpdateDiff = (int) Math.ceil((double) (ameConfigCurr.getLastAccTimeMax() - ameConfigPrev.getLastAccTimeMin()) / (1000 * snapshotCopyInterval));

		if(_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "Buffer Update Tag Diff = " + bufferUpdateDiff + "\n ameConfigCurr.getLastBufferUpdateTag() = " + ameConfigCurr.getLastBufferUpdateTag() + "\n ameConfigPrev.getLastBufferUpdateTag() = "
					+ ameConfigPrev.getLastBufferUpdateTag() + " for " + nameInMethod);
			_logger.log(Level.FINER, "Max Buffer Update Tag Diff = " + maxBufferUpdateDiff + " for " + nameInMethod);
			_logger.log(Level.FINER, "Min Buffer Update Tag Diff = " + minBufferUpdateDiff + " for " + nameInMethod);
		}

		long earDiff = ameConfigCurr.getLastAccEnergy() - ameConfigPrev.getLastAccEnergy();
		long minEarDiff = 0;
		long maxEarDiff = (ameConfigCurr.getLastAccTimeMax() - ameConfigPrev.getLastAccTimeMin()) * maxPower;
		if(_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "EAR Diff = " + earDiff + " for " + nameInMethod);
			_logger.log(Level.FINER, "Max EAR Diff = " + maxEarDiff + " for " + nameInMethod);
			_logger.log(Level.FINER, "Min EAR Diff = " + minEarDiff + " for " + nameInMethod);
		}

		long carDiff = ameConfigCurr.getLastAccClock() - ameConfigPrev.getLastAccClock();
		carDiff &= 0xffffffffL;

		long minCarDiff = 0;
		long maxCarDiff = ((long) Math.ceil((ameConfigCurr.getLastAccTimeMax() - ameConfigPrev.getLastAccTimeMin()) / 1000.0)) * maxCpuSpeed;

		if(_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "CAR Diff = " + carDiff + " for " + nameInMethod);
			_logger.log(Level.FINER, "Max CAR Diff = " + maxCarDiff + " for " + nameInMethod);
			_logger.log(Level.FINER, "Min CAR Diff = " + minCarDiff + " for " + nameInMethod);
		}

		boolean firmwareResetDetected = true;

		if(!ameConfigPrev.isLastBufferUpdateTagValid()) {
			// Without a valid previous buffer tag a reset cannot be detected.
			firmwareResetDetected = false;
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.INFO, "previous buffer update tag is invalid, returning " + firmwareResetDetected + " for " + nameInMethod);
			}
		} else if((ameConfigCurr.getLastBufferUpdateTag() >= maxBufferUpdateDiff) || (ameConfigCurr.getLastBufferUpdateTag() < 0)) {
			firmwareResetDetected = false;
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.INFO, "Buffer Update Tag did not pass 0 within the last polling cycle, returning " + firmwareResetDetected + " for " + nameInMethod);
			}
		} else if((bufferUpdateDiff >= minBufferUpdateDiff) && (bufferUpdateDiff <= maxBufferUpdateDiff)) {
			firmwareResetDetected = false;
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.INFO, "Buffer Update Tag was within expected range, returning " + firmwareResetDetected + " for " + nameInMethod);
			}
		} else if(bufferUpdateDiff > 1000) {
			firmwareResetDetected = true;
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Buffer Update Tag Difference was > 1000, returning " + firmwareResetDetected + " for " + nameInMethod);
			}
		} else if(ameConfigCurr.isLastAccEnergyValid() && (maxEarDiff > 0) && ((ameConfigCurr.getLastAccEnergy() >= maxEarDiff) || (ameConfigCurr.getLastAccEnergy() < 0))) {
			firmwareResetDetected = false;
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.INFO, "EAR did not pass 0 within the last polling cycle, returning " + firmwareResetDetected + " for " + nameInMethod);
			}
		} else if(ameConfigPrev.isLastAccEnergyValid() && ameConfigCurr.isLastAccEnergyValid() && (maxEarDiff > 0) && (earDiff >= minEarDiff) && (earDiff <= maxEarDiff)) {
			firmwareResetDetected = false;
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.INFO, "EAR was within expected range, returning " + firmwareResetDetected + " for " + nameInMethod);
			}
		} else if(ameConfigCurr.isLastAccClockValid() && (maxCarDiff > 0) && ((ameConfigCurr.getLastAccClock() >= maxCarDiff) || (ameConfigCurr.getLastAccClock() < 0))) {
			firmwareResetDetected = false;
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.INFO, "CAR did not pass 0 within the last polling cycle, returning " + firmwareResetDetected + " for " + nameInMethod);
			}
		} else if(ameConfigPrev.isLastAccClockValid() && ameConfigCurr.isLastAccClockValid() && (maxCarDiff > 0) && (carDiff >= minCarDiff) && (carDiff <= maxCarDiff)) {
			firmwareResetDetected = false;
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.INFO, "CAR was within expected range, returning " + firmwareResetDetected + " for " + nameInMethod);
			}
		}

		_logger.exiting(CLASSNAME, METHOD, firmwareResetDetected);
		return firmwareResetDetected;
	}//detectFirmwareReset

	/**
	 * Checks to see if the settings are the same: power capping enabled state and power saver settings.
	 */
	static protected boolean areSettingsEqual(PowerCapSettings pCapSettingsOne, PowerCapSettings pCapSettingsTwo, PowerSaverSettings pSaverSettingsOne, PowerSaverSettings pSaverSettingsTwo) {
		boolean pCapEqual = pCapSettingsOne.isEnabled() == pCapSettingsTwo.isEnabled();
		boolean pSavEqual = pSaverSettingsOne.equals(pSaverSettingsTwo);
		return (pCapEqual && pSavEqual);
	}//areSettingsEqual

	/**
	 * Checks to see if the capabilities are equal.
	 */
	static protected boolean areCapabilitiesEqual(ServerCapabilities capabilitiesOne, ServerCapabilities capabilitiesTwo) {
		return ((capabilitiesOne.isPowerMeteringCapable() == capabilitiesTwo.isPowerMeteringCapable()) && (capabilitiesOne.isPowerCappingSetCapable() == capabilitiesTwo.isPowerCappingSetCapable())
				&& (capabilitiesOne.isUserPowerCappingReadOnly() == capabilitiesTwo.isUserPowerCappingReadOnly())
				&& (capabilitiesOne.isPowerSaverOSControlledCapable() == capabilitiesTwo.isPowerSaverOSControlledCapable()) && (capabilitiesOne.isPowerSaverCapable() == capabilitiesTwo.isPowerSaverCapable()) && (capabilitiesOne
				.isPowerSavingsCapable() == capabilitiesTwo.isPowerSavingsCapable()));
	}//areCapabilitiesEqual

	/**
	 * Get the BladeCenterSlot among the server's parent slots that has the slot number of the AME handle.
	 * @param emrServer
	 * @param ameHandle
	 * @return BladeCenterSlot The blade center slot associated with the server, or null
	 */
	protected BladeCenterSlot getBladeCenterSlot(Server emrServer, CommProviderAme.AmeHandleInfo ameHandle) {
		final String METHOD = "getBladeCenterSlot";
		_logger.entering(CLASSNAME, METHOD);
		BladeCenterSlot returnValue = null;
		// Only blade servers have parent slots. For any other type the method returns null without
		// a database lookup.
		if(emrServer.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
			BladeServer bladeServer = (BladeServer) emrServer;
			// Look for a slot that matches this one.
			List<Long> parentSlotMoids = bladeServer.getParentSlotMoids();
			for(int i = 0; i < parentSlotMoids.size() && null == returnValue; i++) {
				long slotMoid = parentSlotMoids.get(i).longValue();
				BladeCenterSlot theSlot = (BladeCenterSlot) _dbService.getResourceData(slotMoid, false);
				if(null != theSlot) {
					if(theSlot.getSlotNumber() == ameHandle.getSlotNumber()) {
						returnValue = theSlot;
					}
				}
			}
		}
		_logger.exiting(CLASSNAME, METHOD, returnValue);
		return returnValue;
	}//getBladeCenterSlot

	/**
	 * This method compiles the AME histogram from the snapshot buffer.
	 * 
	 * @param snapshot   The array of snapshot buffer entries.
	 * @param ameConfigDataPrev The previous ameConfigData.
	 * 
	 * @return
	 *         long[] - The AME histogram with the following format.
	 *         [0] number of bins (including under/overflow bins)
	 *         [1] bin range
	 *         [2] start value
	 *         [i+3] bins[i] for i=0 to (number of bins-1)
	 */
	protected long[] getCurrentHistogram(byte[] snapshot, AmeConfigData ameConfigDataPrev) {
		// The array holds a three-slot header followed by the bins plus one underflow and one
		// overflow bin. Example: 10 bins give 15 slots.
		long[] histogramCurr = new long[3 + histogramNumBins + 2]; // header plus under/overflow bins
		// This matches the histogram size documented in AmeRegister.getSnapshotOffset. It is
		// passed in so that registers placed after the histogram shift by its length.
		int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;

		if(_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Dumping Snapshot Histogram");
		}

		histogramCurr[0] = histogramNumBins + 2;
		histogramCurr[1] = histogramBinRange;
		histogramCurr[2] = histogramStartValue;

		for(int i = 0; i < histogramNumBins + 2; i++) {
			histogramCurr[i + 3] = 0;

			int bytesPerBin = histogramBytesPerBin;
			long longVal = 0;
			for(int j = 0; j < bytesPerBin; j++) {
				longVal = (long) (snapshot[AmeRegister.HISTOGRAM.getSnapshotOffset(totalHistogramBytes) + (i * bytesPerBin) + j] & 0xFF);
				// Bin bytes are assembled big-endian. Example: the two bytes 0x01 0x02 give
				// 0x0102, which is 258.
				histogramCurr[i + 3] |= longVal << (8 * (bytesPerBin - j - 1));
			}

			if(ameConfigDataPrev.lastHistogramValid && _logger.isLoggable(Level.FINEST)) {
				// The previous histogram is only dereferenced when it is marked valid and FINEST
				// logging is enabled. It must then be non-null and at least as long as this one.
				_logger.log(Level.FINEST, "Bin " + i + " = " + (histogramCurr[i + 3] - ameConfigDataPrev.lastHistogram[i + 3]));
			}
		}//for

		return histogramCurr;
	}//getCurrentHistogram

	/**
	 * This method extracts the new input buffer entries from the snapshot buffer.
	 * 
	 * @param snapshot   The array of snapshot buffer entries.
	 * @param ameConfigDataPrev The previous ameConfigData.
	 * 
	 * @return
	 *         long[] - An array of input buffer values, see getInputBufferData(); empty if the
	 *         snapshot buffer holds no input buffer.
	 */
	protected long[] getInputBuffer(byte[] snapshot, AmeConfigData ameConfigDataPrev) {
		long[] inputBuffer = new long[0];

		int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;
		int totalInputBufferBytes = inputBufferNumPSSupported * inputBufferSizePerPS * (inputBufferBytesForSeqNum + inputBufferBytesForAvg + inputBufferBytesForPeak);

		// The input buffer is read only when it has a nonzero size and fits inside the snapshot
		// with 2 bytes left over at the end. Otherwise an empty array is returned.
		if((totalInputBufferBytes > 0) && ((snapshot.length - 2) >= (AmeRegister.INPUT_BUFFER.getSnapshotOffset(totalHistogramBytes) + totalInputBufferBytes))) {
			int entriesPerPS = 0;

			if(ameConfigDataPrev.lastBufferUpdateTagValid && lastBufferUpdateTagValid) { // Compute delta since last update.
				// The tag difference, masked to 16 bits, is the number of new entries since the
				// last poll. It is capped at the buffer size because older entries would already
				// have been overwritten.
				entriesPerPS = (lastBufferUpdateTag - ameConfigDataPrev.lastBufferUpdateTag) & 0xFFFF;
				if(entriesPerPS > inputBufferSizePerPS) {
					entriesPerPS = inputBufferSizePerPS;
				}//if
			} else if(ameConfigDataPrev.lastBufferUpdateTag == 0) {
				// No previous position in the circular buffer: take the entire buffer.
				entriesPerPS = inputBufferSizePerPS;
			}

			if(_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "entriesPerPS = " + entriesPerPS);
			}

			inputBuffer = getInputBufferData(snapshot, entriesPerPS, AmeRegister.INPUT_BUFFER.getSnapshotOffset(totalHistogramBytes));

			return inputBuffer;
		}
		return inputBuffer;
	}//getInputBuffer

	/**
	 * This method extracts and returns only the new data, eliminating stale data.
	 * 
	 * @param snapshot        The array of snapshot buffer entries.
	 * @param entriesPerPS    The number of new entries per PS.
	 * @param offsetIntoSnapshotBuffer  The offset into the snapshot buffer.
	 *
	 * @return
	 *         The output array is formatted in the following manner:
	 *         [0] entry 0 seq_num
	 *         [1] entry 0 average_input
	 *         [2] entry 0 peak_input
	 *         [3] entry 1 seq_num
	 *         [4] entry 1 average_input
	 *         [5] entry 1 peak_input
	 *         ...
	 *         with the entries of each power supply following those of the previous one.
	 */
	protected long[] getInputBufferData(byte[] snapshot, int entriesPerPS, int offsetIntoSnapshotBuffer) {
		final String METHOD = "getInputBufferData";
		_logger.entering(CLASSNAME, METHOD);

		String name = getName();

		int numberEntries = inputBufferNumPSSupported * entriesPerPS;
		long[] inputBuffer = new long[3 * numberEntries];

		int entrySize = (inputBufferBytesForAvg + inputBufferBytesForPeak + inputBufferBytesForSeqNum);
		if(_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "numberEntries = " + numberEntries + "number of power supplies = " + inputBufferNumPSSupported + " entriesPerPS = " + entriesPerPS + " entrySize = " + entrySize + " for " + name);
		}

		int currentIndex = 0;
		int offset = 0;

		for(int i = 0; i < numberEntries; i++) {
			// Once one supply's new entries are read, the skip moves past the remaining old slots
			// of that supply's circular block. Example: with a size of 8 per supply and 3 new
			// entries, each later supply is offset by 5 more entries. The modulo runs only when
			// numberEntries > 0, which also means entriesPerPS is nonzero.
			if(i != 0 && (i % entriesPerPS == 0)) {       // After we reach the max number of entries per PS, go to the next PS buffer.
				offset = offset + (inputBufferSizePerPS - entriesPerPS);
			}

			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, " i = " + i + " offset = " + offset + " currentIndex = " + currentIndex + " for " + name);
			}

			// Each entry is laid out as sequence number, then average, then peak, at (i + offset)
			// * entrySize from the start of the input buffer.
			inputBuffer[currentIndex] = Util.extractValueFromBytes(snapshot, inputBufferBytesForSeqNum, offsetIntoSnapshotBuffer + ((i + offset) * entrySize));
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, " sequence number = " + inputBuffer[currentIndex] + " for " + name);
			}

			inputBuffer[currentIndex + 1] = Util.extractValueFromBytes(snapshot, inputBufferBytesForAvg, offsetIntoSnapshotBuffer + ((i + offset) * entrySize) + inputBufferBytesForSeqNum);
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "average input = " + inputBuffer[currentIndex + 1] + " for " + name);
			}

			inputBuffer[currentIndex + 2] = Util.extractValueFromBytes(snapshot, inputBufferBytesForPeak, offsetIntoSnapshotBuffer + ((i + offset) * entrySize) + inputBufferBytesForSeqNum + inputBufferBytesForAvg);
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "peak input = " + inputBuffer[currentIndex + 2] + " for " + name);
			}

			currentIndex = currentIndex + 3;
		}//for

		_logger.exiting(CLASSNAME, METHOD);
		return inputBuffer;
	}//getInputBufferData

	/**
	 * Checks to see if the Server's power inventory is complete.
	 * An event is added only when the state changes.
	 * 
	 * @param eventStatus    The event status
	 * @param emrServer The Server associated with this AmeConfigData object
	 * @param events   The event list - will be updated with events if any are detected
	 */
	protected void checkSPIComplete(int eventStatus, Server emrServer, List<EventData> events) {
		long emrServerMOID = emrServer.getMoid();
		
		// The 0x800 status bit holds the inventory-complete state. Events fire only on a
		// transition, tracked through lastSPIComplete, so repeated polls in the same state add
		// nothing to the list.
		if((eventStatus & 0x800) == 0) { // 0x800: server power inventory complete flag
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, emrServer.getName() + ": Server Power Inventory is not yet complete.");
			}
			
			if(lastSPIComplete) {    // It was TRUE, now it is FALSE
				if(_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, emrServer.getName() + ": Inventory was just detected to not be complete.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_SERVER_INVENTORY_NOT_COMPLETE", emrServerMOID);
				event.setMoid(emrServerMOID);
				event.setTextSubstitutionVariables(new String[] {emrServer.getName()});
				events.add(event);
			}//if
			lastSPIComplete = false;
		} else {  // INVENTORY_COMPLETE flag set
			if(!lastSPIComplete) {
				if(_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, emrServer.getName() + ": Server Power Inventory was just detected to be complete.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_SERVER_INVENTORY_COMPLETE", emrServerMOID);
				event.setMoid(emrServerMOID);
				event.setTextSubstitutionVariables(new String[] {emrServer.getName()});
				events.add(event);
			}//if
			lastSPIComplete = true;
		}//if
	}//checkSPIComplete

	/**
	 * @return String representation of the class.
	 */
	@Override
	public String toString() {
		String returnValue = "";

		returnValue += ("\n ameMajorVersion = " + ameMajorVersion);
		returnValue += ("\n ameMinorVersion = " + ameMinorVersion);
		returnValue += ("\n versioningNumber = " + versioningNumber);
		returnValue += ("\n fixedLengthDataLength = " + fixedLengthDataLength);
		returnValue += ("\n earUpdateInterval = " + earUpdateInterval);
		returnValue += ("\n earAccuracy = " + earAccuracy);
		returnValue += ("\n earAccuracyDC = " + earAccuracyDC);
		returnValue += ("\n histogramStartValue = " + histogramStartValue);
		returnValue += ("\n histogramUpdateInterval = " + histogramUpdateInterval);
		returnValue += ("\n histogramNumBins = " + histogramNumBins);
		returnValue += ("\n histogramBinRange = " + histogramBinRange);
		returnValue += ("\n histogramBytesPerBin = " + histogramBytesPerBin);
		returnValue += ("\n histogramAccuracy = " + histogramAccuracy);
		returnValue += ("\n snapshotBufferSize = " + snapshotBufferSize);
		returnValue += ("\n snapshotCopyInterval = " + snapshotCopyInterval);
		returnValue += ("\n snapshotTotalSize = " + snapshotTotalSize);
		returnValue += ("\n inputBufferUpdateInterval = " + inputBufferUpdateInterval);
		returnValue += ("\n inputBufferNumPSSupported = " + inputBufferNumPSSupported);
		returnValue += ("\n inputBufferSizePerPS = " + inputBufferSizePerPS);
		returnValue += ("\n inputBufferBytesForSeqNum = " + inputBufferBytesForSeqNum);
		returnValue += ("\n inputBufferBytesForAvg = " + inputBufferBytesForAvg);
		returnValue += ("\n inputBufferBytesForPeak = " + inputBufferBytesForPeak);
		returnValue += ("\n inputBufferAvgAccuracy = " + inputBufferAvgAccuracy);
		returnValue += ("\n inputBufferPeakAccuracy = " + inputBufferPeakAccuracy);
		returnValue += ("\n lastPowerState = " + lastPowerState);
		returnValue += ("\n lastStatus = " + lastStatus);
		returnValue += ("\n lastConfigDataValid = " + lastConfigDataValid);
		returnValue += ("\n lastHwError = " + lastHwError);
		returnValue += ("\n lastPSActive = " + lastPSActive);
		returnValue += ("\n lastSnapshotPolling = " + lastSnapshotPolling);
		returnValue += ("\n lastSPIComplete = " + lastSPIComplete);
		returnValue += ("\n lastServerPowerSettings = " + lastServerPowerSettings);
		returnValue += ("\n lastPcap = " + lastPcap);
		returnValue += ("\n lastAltitude = " + lastAltitude);
		returnValue += ("\n lastAccEnergy = " + lastAccEnergy);
		returnValue += ("\n lastAccEnergyValid = " + lastAccEnergyValid);
		returnValue += ("\n lastAccEnergyDC = " + lastAccEnergyDC);
		returnValue += ("\n lastAccEnergyDCValid = " + lastAccEnergyDCValid);
		returnValue += ("\n lastBufferUpdateTag = " + lastBufferUpdateTag);
		returnValue += ("\n lastAccTimeMin = " + lastAccTimeMin);
		returnValue += ("\n lastAccTimeMax = " + lastAccTimeMax);
		returnValue += ("\n lastBufferUpdateTagValid = " + lastBufferUpdateTagValid);
		returnValue += ("\n lastHistogram = " + lastHistogram);
		returnValue += ("\n lastHistogramValid = " + lastHistogramValid);
		returnValue += ("\n lastAccClock = " + lastAccClock);
		returnValue += ("\n lastAccClockValid = " + lastAccClockValid);
		returnValue += ("\n lastOsBridgeDataValid = " + lastOsBridgeDataValid);
		returnValue += ("\n lastAccCpuUtilization = " + lastAccCpuUtilization);
		returnValue += ("\n lastAccCpuUsage = " + lastAccCpuUsage);
		returnValue += ("\n lastOsBridgeDataVersion = " + lastOsBridgeDataVersion);

		returnValue += ("\n");

		return returnValue;
	}//toString

	/**
	 * Parses the power meter configuration bytes.
	 * @param config - byte array containing the power metering configuration
	 * @return boolean whether there is an input power meter
	 */
	public boolean parsePowerMeterConfig(byte[] config) {
		boolean hasInputPowerMeter = false;
		int outputMeterType = (config[0] & 0xff);
		int inputMeterType = (config[1] & 0xff);
		if(_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Output power meter type = " + outputMeterType);
			_logger.log(Level.INFO, "Input power meter type  = " + inputMeterType);
		}//if
		// Only an input meter type of 1 counts as having an input power meter. Other values return
		// false.
		if(inputMeterType == 1) {
			hasInputPowerMeter = true;
		}//if
		return hasInputPowerMeter;
	}//parsePowerMeterConfig

	/**
	 * @return the AME Major version for this config data
	 */
	public short getAmeMajorVersion() {
		return ameMajorVersion;

	}//getAmeMajorVersion

	/**
	 * @param ameMajorVersion the AME Major version for this config data
	 */
	public void setAmeMajorVersion(short ameMajorVersion) {
		this.ameMajorVersion = ameMajorVersion;
	}//setAmeMajorVersion

	/**
	 * Gets the stand by power, if available, from the standByData byte array.
	 * @param standByData byte array representing the stand by power
	 * @param conversionFactor the Conversion factor used to convert the stand by power unit to watts
	 * @return int[] with the parsed stand by power information
	 */
	public abstract int[] parseStandByPowerRegister(byte[] standByData, PowerCapSettings.ConversionFactor conversionFactor);

	/**
	 * Gets the IPL time, if available, from the iplTimeData byte array.
	 * @param iplTimeData byte array representing the IPL time
	 * @return int the parsed IPL time
	 */
	public abstract int parseIplTimeRegister(byte[] iplTimeData);

	/**
	 * Gets the number of power cycles, if available.
	 * @param ameHandle The AME handle info instance
	 * @param commProvider The IPMI communication provider.
	 * @param moid The moid of the server associated with the AME
	 * @return int[] with two entries; this implementation returns {-1, -1}
	 */
	@SuppressWarnings("unused")
	public int[] getAndParseNumberOfPowerCycleRegister(CommProviderAme.AmeHandleInfo ameHandle, CommProviderIPMI commProvider, long moid) {
		int[] returnArray = new int[] {-1, -1};
		return returnArray;
	}//getAndParseNumberOfPowerCycleRegister

	/**
	 * Get minimum AME snapshot buffer size.  Different AME versions require a different amount.
	 * @param commProvider The IPMI communication provider.
	 * @return Minimum amount in bytes.
	 */
	public abstract int getMinimumSnapshotBufferSize(CommProviderIPMI commProvider);

	/**
	 * Extract the AME OS BRIDGE data from the snapshot data.
	 * @param snapshot
	 * @param offsetIntoSnapshotBuffer
	 * @return the parsed OS bridge data
	 */
	protected OsBridgeData getOsBridgeData(byte[] snapshot, int offsetIntoSnapshotBuffer) {
		final String METHOD = "getOsBridgeData";
		_logger.entering(CLASSNAME, METHOD);
		String name = getName();

		byte[] osBridgeBuffer = new byte[AmeRegister.OS_BRIDGE.getSize()];
		// offsetIntoSnapshotBuffer + 16 must not exceed the snapshot length, or the copy throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < AmeRegister.OS_BRIDGE.getSize(); i++) {
			osBridgeBuffer[i] = snapshot[offsetIntoSnapshotBuffer + i];
		}

		OsBridgeData returnData = new OsBridgeData(osBridgeBuffer);
		if(_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, name + ": Snapshot OS Bridge Data = " + returnData.toString());
		}

		_logger.exiting(CLASSNAME, METHOD);
		return returnData;
	}//getOsBridgeData

	/**
	 * Set last OS bridge data from what was just compiled.
	 * @param bridgeData
	 */
	protected void setLastOsBridgeData(OsBridgeData bridgeData) {
		lastAccCpuUtilization = bridgeData.getAccCpuUtilization();
		lastAccCpuUsage = bridgeData.getAccCpuUsage();
		lastOsBridgeDataVersion = bridgeData.getVersion();
	}//setLastOsBridgeData

	/**
	 * Creates a Rack from the rack MTMS register value and stores it.
	 *
	 * @param returnRegister
	 *            The register value holding the rack MTMS
	 * @param capabilities
	 *            The server capabilities
	 * @param emrServer
	 *            The server associated with the rack
	 * @param labelPower
	 *            The rack input label power
	 * @return true
	 */
	protected boolean processIHServer(CommProviderAme.AmeRegisterValue returnRegister, ServerCapabilities capabilities, Server emrServer, int labelPower) {
		boolean success = true;
		// The MTMS string is held in two 8 byte values, most significant byte first.
		byte[] bytes = new byte[16];
		for (int i = 0; i < 8; i++) {
			// The low 8 bytes fill array positions 0 to 7 and the high 8 bytes fill positions 8 to
			// 15. Each value's most significant byte lands first.
			bytes[8 - i - 1] = (byte) (((returnRegister.getLo8() >> (i * 8)) & 0x000000ff));
			bytes[8 - i - 1 + 8] = (byte) (((returnRegister.getHi8() >> (i * 8)) & 0x000000ff));
		}

		// The string is decoded with the platform default charset.
		String wholeMtms = new String(bytes);
		// At least three parts are expected after splitting. With fewer separators, the indexing
		// below throws ArrayIndexOutOfBoundsException.
		String[] mtms = wholeMtms.split("[-\\*]"); // machine type, model and serial are separated by '-' or '*'
		Rack rack = new Rack();
		rack.setMachineType(mtms[0]);
		rack.setModel(mtms[1]);
		rack.setSerial(mtms[2]);
		rack.setLabelPowerIn(labelPower);

		ServerCapabilities sc = new ServerCapabilities(-1);
		sc.setPowerMeteringCapable(true);
		sc.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);

		rack.setResourceCapabilities(sc);

		// Associate the server with this rack.
		rack.addServerMoid(emrServer.getMoid());

		// Store it to the db.
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Creating EMR in the DB.");
		}

		PollingQueueElement.setResourceData(rack);

		return success;
	}//processIHServer

	/**
	 * Gets the AME handles of all firmware instances other than the first one.
	 * 
	 * @param commAme - The AME communication provider.
	 * @return CommProviderAme.AmeHandleInfo[] - the secondary AME handles; an entry stays null if its handle
	 *         could not be retrieved, and the array is empty if there are no secondary instances.
	 */
	protected CommProviderAme.AmeHandleInfo[] getSecondaryAmeHandles(CommProviderAme commAme) {
		CommProviderAme.AmeHandleInfo[] nodeHandles = new CommProviderAme.AmeHandleInfo[0]; // The array of handles to be returned.

		CommProviderAme.AmeHandleInfo tempHandle = new CommProviderAme.AmeHandleInfo();

		// Get number of firmware instances on the system.
		int numFirmwareInstances = commAme.getAmeHandle(tempHandle, 0);
		if(numFirmwareInstances > 1 && tempHandle.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
			if(_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Found " + numFirmwareInstances + " nodes");
			}
			nodeHandles = new CommProviderAme.AmeHandleInfo[numFirmwareInstances - 1];
			for(int i = 0; i < numFirmwareInstances - 1; i++) {
				tempHandle = new CommProviderAme.AmeHandleInfo();
				// A failed lookup leaves a null slot in the array, so callers must check every
				// entry.
				commAme.getAmeHandle(tempHandle, i + 1); // Skip the first instance.
				if(tempHandle.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
					nodeHandles[i] = tempHandle;
				}//if
			}//for
		} else {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "error trying to get Ame Handles, status: " + tempHandle.getStatus() + " for " + getName());
			}//if
		}//if

		return nodeHandles;
	}//getSecondaryAmeHandles
}//AmeConfigData
