package com.ibm.aem.polling.bladecenter;

import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenter.BcChassisType;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeCenterSlot.SlotType;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerCapSettings.ConversionFactor;
import com.ibm.aem.common.resource.PowerCapSettings.PowerCapState;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.ServerCapabilities.AltitudeCapability;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeElement;
import com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeRegister;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo;
import com.ibm.aem.polling.comm.CommProviderAme.AmeMethod;
import com.ibm.aem.polling.comm.CommProviderAme.AmeRegisterValue;
import com.ibm.aem.polling.comm.CommProviderAme.AmeStatus;
import com.ibm.aem.polling.comm.CommProviderMM;
import com.ibm.aem.polling.comm.PowerManagerI;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.comm.dotcommand.DotCmdBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The class has no instance fields of its own; all state it reads or changes lives in the
 * superclass, in the BladeCenter, slot and domain objects passed in, and in the AmeConfigData
 * bytes stored on each slot between polls.
 */
@Copyright
public class AmeManagementModule extends ManagementModule
{
	/**
	 * Shared logger for the polling package; nearly every log call in this class is wrapped in
	 * isLoggable so that message strings, some of them built from whole arrays, are only
	 * concatenated when that level is enabled.
	 */
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	/**
	 * Passed with each method's METHOD constant to entering and exiting so trace records name the
	 * class and method.
	 */
	private static final String CLASSNAME = "com.ibm.aem.polling.bladecenter.AmeManagementModule";

	/**
	 * constructor
	 * @param moid
	 * @param dotCmdBase
	 */
	public AmeManagementModule(long moid, DotCmdBase dotCmdBase)
	{
		// All construction is delegated; the moid and dotCmdBase are held by ManagementModule and
		// used by the inherited helpers such as sendSmpPassthroughBySlotNumberAscii and
		// getAcousticMode.
		super(moid, dotCmdBase);
	}

	/*
	 * @return ManagementModuleType.AME_ManagementModule
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getType()
	 */
	public ManagementModuleType getType()
	{
		return ManagementModuleType.AME_ManagementModule;
	}

	/*
	 * @return PmtSupportType.PXE_SUPPORT_NONE
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getPmtSupport()
	 */
	public PmtSupportType getPmtSupport()
	{
		// There's no support for this.
		return PmtSupportType.PXE_SUPPORT_NONE;
	}

	/**
	 *
	 * getAmeHandle
	 *
	 * Uses the Find Firmware Instance command to get the AME for the given slot, falling back to the
	 * Find Firmware command when that fails.
	 *
	 * This should have been replaced by getAmeHandle(int, int)
	 *
	 * nodeChassis	- (I) The chassis that provides access to the blade server.
	 * nodeSlot		- (I) Slot instance that contains server of interest.
	 * returns three values that can be accessed like so:
	 * 		handle, if = -1, then the slot does not contain a PMT capable system.
	 * 		firmware major version, 0 if unknown
	 * 		firmware minor version, 0 if unknown
	 */
	@Deprecated
	public int[] getAmeHandle(BladeCenter nodeChassis, BladeCenterSlot nodeSlot)
	{
		final String METHOD = "getAmeHandle";
		_logger.entering(CLASSNAME, METHOD);

		// These defaults are what the caller gets whenever a step fails: handle -1 with versions
		// 0.0, which the javadoc defines as a slot without a capable system.
		int handle = -1;
		int majorVer = 0;
		int minorVer = 0;
		boolean useFindFirmware = false;

		// Discovery commands are sent only when the slot type differs from SLOT_TYPE_BLADE_SERVER;
		// for a slot of that type nothing is sent and the result is always [-1, 0, 0].
		if (nodeSlot.getSlotType() != SlotType.SLOT_TYPE_BLADE_SERVER)
		{
			// Commands go to the base slot number from the inherited getSlotNumberBase, so a blade
			// spanning several slots is addressed through one slot number.
			int slotNumberBase = getSlotNumberBase(nodeSlot, nodeChassis);
			// Instance 0 asks for the first firmware instance; the helper returns five values on
			// success and an empty array on any failure.
			int[] firmwareInstanceInfo = ameFindFirmwareInstance(slotNumberBase, 0);

			// Only a five-element result counts as a reply; any other length, in practice the
			// empty failure array, sends control to the Find Firmware fallback below.
			if (firmwareInstanceInfo.length == 5)
			{
				// Index 3 is the instance count; a count of zero is logged and leaves the defaults
				// in place without trying the fallback.
				if (firmwareInstanceInfo[3] > 0)
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "Find Firmware Instance: AME version = " + firmwareInstanceInfo[1] + "." + firmwareInstanceInfo[2]);
					}

					// A version 2 BMC on an MM without PMT PXE support falls back to the Find Firmware command.
					if (nodeChassis.getPmtSupport() == ManagementModule.PmtSupportType.PXE_SUPPORT_NONE.getShort() && firmwareInstanceInfo[1] == 2)
					{
						if (_logger.isLoggable(Level.INFO))
						{
							_logger.log(Level.INFO, "Blade server BMC version 2 is not supported on an MM with PMT PXE support level 0x"
								+ Integer.toHexString(ManagementModule.PmtSupportType.PXE_SUPPORT_NONE.getShort()).toUpperCase()
								+ ".  Attempting to find BMC version " + 1 + " functionality ...");
						}

						// When the chassis reports PXE_SUPPORT_NONE and the firmware major version
						// is 2, the instance result is discarded and the Find Firmware path
						// supplies the handle and version instead.
						useFindFirmware = true;
					}
					else
					{
						handle = firmwareInstanceInfo[0];
						majorVer = firmwareInstanceInfo[1];
						minorVer = firmwareInstanceInfo[2];
					}
				}
				else if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "Invalid number of firmware instances.");
				}
			}
			else
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "Find Firmware Instance command failed.  Attempting Find Firmware command ...");
				}

				useFindFirmware = true;
			}

			if (useFindFirmware)
			{
				// The fallback returns record IDs where array index is the slot ordinal minus one,
				// or an empty array on failure.
				int[] recordIDs = ameFindFirmware(slotNumberBase);

				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "recordIDs = [ " + Util.convertIntArrayToString(recordIDs) + " ]");
				}

				// The slot ordinal must not exceed the number of IDs; for example ordinal 3 needs
				// at least three IDs. An empty list always fails this for any positive ordinal.
				if (recordIDs.length < nodeSlot.getOrdinal())
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "Unexpected number of record IDs: " + recordIDs.length);
					}
				}
				else
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "Looking for SDRR corresponding to record ID " + recordIDs[nodeSlot.getOrdinal() - 1]);
					}

					// The record for this slot is read through the storage Get SDR command; a good
					// read gives four values, of which the last three are handle, major and minor
					// version.
					int[] returnSDRRValues = ipmiReadSDRR(slotNumberBase, recordIDs[nodeSlot.getOrdinal() - 1]);

					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "returnValues = [ " + Util.convertIntArrayToString(returnSDRRValues) + " ]");
					}

					// Anything other than exactly four values is logged and the defaults are kept.
					if (returnSDRRValues.length != 4)
					{
						if (_logger.isLoggable(Level.INFO))
						{
							_logger.log(Level.INFO, "Unexpected number of SDRR return values: " + returnSDRRValues.length);
						}
					}
					else
					{
						if (_logger.isLoggable(Level.INFO))
						{
							_logger.log(Level.INFO, "AME version = " + returnSDRRValues[2] + "." + returnSDRRValues[3]);
						}

						// Index 0 of the SDR result is not used here; only positions 1 to 3 feed
						// the returned handle and versions.
						handle = returnSDRRValues[1];
						majorVer = returnSDRRValues[2];
						minorVer = returnSDRRValues[3];
					}
				}
			}
		}

		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, "AME handle = " + handle);
		}

		// Result order is fixed as handle, major, minor; callers index it by these positions.
		int[] returnValues = new int[3];

		returnValues[0] = handle;
		returnValues[1] = majorVer;
		returnValues[2] = minorVer;

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD, Util.convertIntArrayToString(returnValues));
		}

		return (returnValues);
	}

	/**
	 * Helper method for getAmeHandle()
	 *
	 * ipmiReadSDRR
	 *
	 * @param slot		the slot to address the IPMI read SDRR command to
	 * @param recordID	the record ID of interest
	 */
	private int[] ipmiReadSDRR(int slot, int recordID)
	{
		final String METHOD = "ipmiReadSDRR";
		_logger.entering(CLASSNAME, METHOD);

		int[] returnValues = null;
		// Request layout: two zero reservation bytes, the record ID low byte first, a zero offset
		// and a read length of 16 bytes. For record ID 0x0123 bytes 2 and 3 are 0x23 and 0x01.
		byte[] requestBytes = new byte[6];

		requestBytes[0] = (byte)0x00;			// reservation ID, LSB
		requestBytes[1] = (byte)0x00;			// reservation ID, MSB
		requestBytes[2] = (byte)((recordID >> 0) & 0xFF);	// record ID, LSB
		requestBytes[3] = (byte)((recordID >> 8) & 0xFF);	// record ID, MSB
		requestBytes[4] = (byte)0x00;			// offset into record at which to start reading
		requestBytes[5] = (byte)0x10;			// number of bytes to read in this cycle

		// The reply is the raw response array; all offsets below count from its start, with the
		// completion code at index 6.
		byte[] responseBytes = sendSmpPassthroughBySlotNumberAscii(slot, CommProviderAme.IPMINetFn.STORAGE_REQUEST.getInt(), CommProviderAme.IPMICmd.GET_SDR.getInt(), requestBytes);

		// Three failures, an empty reply, a reply of any length other than 25, or a non-zero
		// completion code, all give an empty array, so callers only need to test for length 4.
		if (responseBytes.length == 0)
		{
			returnValues = new int[0];
		}
		else if (responseBytes.length != 25)
		{
			returnValues = new int[0];
		}
		else if (responseBytes[6] != 0x00)
		{
			returnValues = new int[0];
		}
		else
		{
			returnValues = new int[4];

			// Index 0 is a 16-bit value with byte 8 high and byte 7 low; for example 0x34 at 7 and
			// 0x12 at 8 give 0x1234. Masking with 0xFF stops sign extension of bytes above 0x7F.
			returnValues[0] = (responseBytes[8] << 8) & 0x0000FF00;
			returnValues[0] += responseBytes[7] & 0x000000FF;
			// Byte 20 becomes the handle and bytes 23 and 24 the major and minor version, matching
			// how both getAmeHandle forms read positions 1 to 3.
			returnValues[1] = responseBytes[20] & 0x000000FF;
			returnValues[2] = responseBytes[23] & 0x000000FF;
			returnValues[3] = responseBytes[24] & 0x000000FF;
		}

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD, Util.convertIntArrayToString(returnValues));
		}

		return (returnValues);
	}

	/**
	 * Helper method for getAmeHandle()
	 *
	 * ameFindFirmwareInstance
	 *
	 * @param slot			the slot for the server of which you want the AME instance info.
	 * @param instanceNumber where you want to start.
	 * @return AME handle, major ver, minor ver, total number of AMEs and a two-byte value; empty on failure.
	 */
	public int[] ameFindFirmwareInstance(int slot, int instanceNumber)
	{
		final String METHOD = "ameFindFirmwareInstance";
		_logger.entering(CLASSNAME, METHOD);

		int[] returnValues = null;

		// Request layout: three IANA bytes, the instance number cast to a byte so values above 255
		// wrap, a byte-oriented method format and the discovery service ID.
		byte[] requestBytes = new byte[6];

		requestBytes[0] = (byte)'M';			// IANA, LSB
		requestBytes[1] = (byte)'O';			// IANA
		requestBytes[2] = (byte)0x00;			// IANA, MSB
		requestBytes[3] = (byte)instanceNumber; // instance number
		requestBytes[4] = (byte)0x00;			// Method Format = Byte Oriented
		requestBytes[5] = (byte)0x01;          // Service ID - discovery
		// Sent as an OEM request with the FIND_FIRMWARE_INSTANCE command to the given slot.
		byte[] responseBytes = sendSmpPassthroughBySlotNumberAscii(slot, CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), CommProviderAme.IPMICmd.FIND_FIRMWARE_INSTANCE.getInt(), requestBytes);

		// Checks run in order: empty reply, fewer than 6 bytes, byte 5 below 10, non-zero
		// completion code, and byte 10 below 1. Bytes are compared as signed Java values, so 0x80
		// to 0xFF in bytes 5 or 10 also fail. Each failure logs and yields an empty array.
		if (responseBytes.length == 0)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}

			returnValues = new int[0];
		}
		else if (responseBytes.length < 6)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length < 6");
			}

			returnValues = new int[0];
		}
		else if (responseBytes[5] < (byte)0x0a)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes[5] < 10");
			}

			returnValues = new int[0];
		}
		else if (responseBytes[6] != (byte)0x00)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "IPMI Completion Code = " + Util.byteToHexString(responseBytes[6]));
			}

			returnValues = new int[0];
		}
		else if (responseBytes[10] < (byte)0x01)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes[10] < 1");
			}

			returnValues = new int[0];
		}
		else
		{
			// Output order differs from byte order: handle from byte 13, major from 11, minor from
			// 12, instance count from 10.
			returnValues = new int[5];

			returnValues[0] = responseBytes[13] & 0x000000FF;
			returnValues[1] = responseBytes[11] & 0x000000FF;
			returnValues[2] = responseBytes[12] & 0x000000FF;
			returnValues[3] = responseBytes[10] & 0x000000FF;
			// The fifth value is big-endian from bytes 14 and 15; 0x01 and 0x02 give 258.
			returnValues[4] = (responseBytes[14] << 8) & 0x0000FF00;
			returnValues[4] += responseBytes[15] & 0x000000FF;
		}

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD, Util.convertIntArrayToString(returnValues));
		}

		return (returnValues);
	}

	/**
	 * Helper method for getAmeHandle()
	 *
	 * ameFindFirmware
	 *
	 * @param slot the slot to address the IPMI find firmware command to
	 * @return array of int, where index = (ordinal-1) and value = record ID
	 */
	private int[] ameFindFirmware(int slot)
	{
		final String METHOD = "ameFindFirmware";
		_logger.entering(CLASSNAME, METHOD);

		// Eight-byte request of three IANA bytes, four zero bytes and a final 0x01, sent unchanged
		// on every call.
		byte[] requestBytes = new byte[8];

		requestBytes[0] = (byte)0x4D;	// IANA, LSB
		requestBytes[1] = (byte)0x4F;	// IANA
		requestBytes[2] = (byte)0x00;	// IANA, MSB
		requestBytes[3] = (byte)0x00;
		requestBytes[4] = (byte)0x00;
		requestBytes[5] = (byte)0x00;
		requestBytes[6] = (byte)0x00;
		requestBytes[7] = (byte)0x01;

		// Sent as an OEM request with FIND_FIRMWARE; every failure check below returns a new empty
		// array at once.
		byte[] responseBytes = sendSmpPassthroughBySlotNumberAscii(slot, CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), CommProviderAme.IPMICmd.FIND_FIRMWARE.getInt(), requestBytes);

		if (responseBytes.length == 0)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, " responseBytes.length == 0");
			}

			return(new int[0]);
		}
		if (responseBytes.length < 6)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, " responseBytes.length < 6");
			}

			return(new int[0]);
		}
		// Byte 5 must be at least 8 as a signed byte, so values 0x80 and up are rejected as well.
		if (responseBytes[5] < (byte)0x08)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, " responseBytes[5] < 8");
			}

			return(new int[0]);
		}
		if (responseBytes[6] != (byte)0x00)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, " IPMI Completion Code = " + Util.byteToHexString(responseBytes[6]));
			}

			return (new int[0]);
		}
		// Byte 10 is the record count and must be positive; read as a signed byte it ranges from 1
		// to 127.
		if (responseBytes[10] <= (byte)0x00)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, " responseBytes[10] <= 0");
			}

			return (new int[0]);
		}

		// The count sizes the result, and IDs are read two bytes each from byte 12 onward.
		int numRecIDs = (int)(responseBytes[10]);
		int[] returnValues = new int[numRecIDs];

		for (int i = 0; i < numRecIDs; i ++)
		{
			// Each ID is big-endian, high byte first; with count 2 and bytes 12 to 15 equal to 00
			// 05 00 07 the result is [5, 7], which getAmeHandle indexes by ordinal minus one.
			returnValues[i] = (responseBytes[12 + (2 * i) + 0] << 8) & 0x0000FF00;
			returnValues[i] += (responseBytes[12 + (2 * i) + 1] << 0) & 0x000000FF;
		}

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD, Util.convertIntArrayToString(returnValues));
		}

		return (returnValues);
	}

	/**
	 * ameReadElementConfiguration
	 *
	 * @param baseSlot		the base slot for the server to which you wish to send the command
	 * @param moduleHandle	the AME handle
	 * @param elementID		element Identifier, EAR/histogram/snapshot
	 * @return array of byte,
	 *		element data
	 */
	public byte[] ameReadElementConfiguration(int baseSlot, int moduleHandle, int elementID)
	{
		final String METHOD = "ameReadElementConfiguration";
		_logger.entering(CLASSNAME, METHOD);

		byte[] returnValues = null;

		// Request layout: three IANA bytes, the handle and element ID each cast to one byte, then
		// the READ_ELEMENT_CONFIGURATION method code.
		byte[] requestBytes = new byte[6];

		requestBytes[0] = (byte)'M';	// IANA, LSB
		requestBytes[1] = (byte)'O';	// IANA
		requestBytes[2] = (byte)0x00;	// IANA, MSB
		requestBytes[3] = (byte)moduleHandle;	// AME handle
		requestBytes[4] = (byte)elementID;		// Element ID
		requestBytes[5] = (byte)CommProviderAme.AmeMethod.READ_ELEMENT_CONFIGURATION.getInt();

		// The INVOKE_ELEMENT_METHOD command carries configuration, buffer and register access
		// alike; the method byte at index 5 of the request selects which.
		byte[] responseBytes = sendSmpPassthroughBySlotNumberAscii(baseSlot, CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt(), requestBytes);

		// Failures, in order: empty reply, fewer than 6 bytes, byte 5 below 5, non-zero completion
		// code, or byte 10 not equal to the number of bytes after it. Each gives an empty array.
		if (responseBytes.length == 0)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}

			returnValues = new byte[0];
		}
		else if (responseBytes.length < 6)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length < 6");
			}

			returnValues = new byte[0];
		}
		else if (responseBytes[5] < 5)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes[5] < 5");
			}

			returnValues = new byte[0];
		}
		else if (responseBytes[6] != (byte)0x00)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "IPMI Completion Code = " + Util.byteToHexString(responseBytes[6]));
			}

			returnValues = new byte[0];
		}
		else if (responseBytes[10] != (responseBytes.length - 11))
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes[10] != (responseBytes.length - 11)");
			}

			returnValues = new byte[0];
		}
		else
		{
			// Payload starts at byte 12 and is one shorter than byte 10, so byte 11 is skipped. A
			// 15-byte reply needs byte 10 equal to 4 and yields the three bytes 12 to 14;
			// getElementsConfig then judges success by the returned length.
			returnValues = new byte[responseBytes[10] - 1];

			for (int i = 0; i < returnValues.length; i ++)
			{
				returnValues[i] = responseBytes[12 + i];
			}
		}

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD, Util.byteArrayToString(returnValues));
		}

		return (returnValues);
	}

	/**
	 * ameReadBuffer
	 *
	 * @param baseSlot		Base slot of the server in which you are checking
	 * @param moduleHandle	the AME handle
	 * @param elementID		element Identifier, EAR/histogram/snapshot
	 * @param numBytes		number of bytes in the buffer
	 * @param transferSize 	size of the transfer.
	 * @return the buffer contents followed by the two-byte buffer update tag, empty on failure.
	 */
	public byte[] ameReadBuffer(int baseSlot, int moduleHandle, int elementID, int numBytes, int transferSize)
	{
		final String METHOD = "ameReadBuffer";
		_logger.entering(CLASSNAME, METHOD);

		// Ten-byte request; bytes 6 to 9 hold the offset and length of each chunk and are
		// rewritten before every send.
		byte[] requestBytes = new byte[10];

		requestBytes[0] = (byte)'M';	// IANA, LSB
		requestBytes[1] = (byte)'O';	// IANA
		requestBytes[2] = (byte)0x00;	// IANA, MSB
		requestBytes[3] = (byte)moduleHandle;			// AME handle
		requestBytes[4] = (byte)elementID;				// Element ID
		requestBytes[5] = (byte)CommProviderAme.AmeMethod.READ_BUFFER.getInt();

		// Sized for the data plus two trailing bytes that receive the buffer update tag, which is
		// why getSnapshotBuffer expects snapshotTotalSize + 2.
		byte[] returnBytes = new byte[numBytes + 2]; // extra two bytes for "buffer update tag"

		// Counts full passes over the buffer; the loop condition below allows at most two.
		int numLoops = 0;
		int bufferUpdateTag0;
		int bufferUpdateTag1;

		// Each pass restarts at offset 0 and reads the whole buffer in chunks; a second pass runs
		// only when the tag changed during the first.
		do
		{
			numLoops ++;

			int numBytesTmp = numBytes;
			int offsetTmp = 0;
			// Chunk length is the smaller of the bytes left and transferSize. For 300 bytes and a
			// transfer size of 128, chunks are 128, 128 and 44 at offsets 0, 128 and 256, provided
			// each reply returns what was asked.
			int n = (numBytesTmp <= transferSize) ? numBytesTmp : transferSize;

			// Offset and length are both sent high byte first.
			requestBytes[6] = (byte)((offsetTmp >> 8) & 0x000000FF);	// MS byte of offset
			requestBytes[7] = (byte)((offsetTmp >> 0) & 0x000000FF);	// LS byte of offset
			requestBytes[8] = (byte)((n >> 8) & 0x000000FF);			// MS byte of length
			requestBytes[9] = (byte)((n >> 0) & 0x000000FF);			// LS byte of length

			byte[] responseBytes = sendSmpPassthroughBySlotNumberAscii(baseSlot, CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt(), requestBytes);

			// Bytes 10 to 13 of the reply hold the tag and returned count, so anything shorter
			// than 14 bytes fails the whole read.
			if (responseBytes.length < 14)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "responseBytes.length < 14");
				}

				returnBytes = new byte[0];

				if (_logger.isLoggable(Level.FINER))
				{
					_logger.exiting(CLASSNAME, METHOD, Util.byteArrayToString(returnBytes));
				}

				return (returnBytes);
			}

			if (responseBytes[6] != (byte)0x00)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "responseBytes[6] != 0");
				}

				returnBytes = new byte[0];

				if (_logger.isLoggable(Level.FINER))
				{
					_logger.exiting(CLASSNAME, METHOD, Util.byteArrayToString(returnBytes));
				}

				return (returnBytes);
			}

			// The first chunk's tag is big-endian from bytes 10 and 11; tag1 is set equal to it so
			// the inner loop starts.
			bufferUpdateTag0 = (responseBytes[10] << 8) & 0x0000FF00;
			bufferUpdateTag0 += responseBytes[11] & 0x000000FF;

			bufferUpdateTag1 = bufferUpdateTag0;

			// Count of data bytes this reply actually carries, big-endian from bytes 12 and 13.
			int numBufferBytesReturned = (responseBytes[12] << 8) & 0x0000FF00;
			numBufferBytesReturned += responseBytes[13] & 0x000000FF;

			// The reply must hold every byte it claims; otherwise the read fails rather than
			// copying past its end.
			if (responseBytes.length < (14 + numBufferBytesReturned))
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "responseBytes.length < 14 + numBufferBytesReturned");
				}

				returnBytes = new byte[0];

				if (_logger.isLoggable(Level.FINER))
				{
					_logger.exiting(CLASSNAME, METHOD, Util.byteArrayToString(returnBytes));
				}

				return (returnBytes);
			}

			// Write index into the result; it restarts at zero on each pass, so a second pass
			// overwrites the first pass's bytes.
			int j = 0;

			for (int i = 0; i < numBufferBytesReturned; i ++)
			{
				returnBytes[j ++] = responseBytes[14 + i];
			}

			// Offset and remainder move by the count returned, not the count asked for, so a short
			// reply is followed by a request for the rest.
			offsetTmp += numBufferBytesReturned;
			numBytesTmp -= numBufferBytesReturned;

			// Reading continues while bytes remain and every chunk carries the first chunk's tag;
			// a different tag means the device refreshed the buffer mid-read and this pass mixes
			// two buffers.
			while ((numBytesTmp > 0) && (bufferUpdateTag1 == bufferUpdateTag0))
			{
				// The chunk length is recomputed from what remains, so the last request asks only
				// for the tail.
				n = (numBytesTmp <= transferSize) ? numBytesTmp : transferSize;

				requestBytes[6] = (byte)((offsetTmp >> 8) & 0x000000FF);	// MS byte of offset
				requestBytes[7] = (byte)((offsetTmp >> 0) & 0x000000FF);	// LS byte of offset
				requestBytes[8] = (byte)((n >> 8) & 0x000000FF);			// MS byte of length
				requestBytes[9] = (byte)((n >> 0) & 0x000000FF);			// LS byte of length

				responseBytes = sendSmpPassthroughBySlotNumberAscii(baseSlot, CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt(), requestBytes);

				if (responseBytes.length < 14)
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "responseBytes.length < 14");
					}

					returnBytes = new byte[0];

					if (_logger.isLoggable(Level.FINER))
					{
						_logger.exiting(CLASSNAME, METHOD, Util.byteArrayToString(returnBytes));
					}

					return (returnBytes);
				}

				if (responseBytes[6] != (byte)0x00)
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "responseBytes[6] != 0");
					}

					returnBytes = new byte[0];

					if (_logger.isLoggable(Level.FINER))
					{
						_logger.exiting(CLASSNAME, METHOD, Util.byteArrayToString(returnBytes));
					}

					return (returnBytes);
				}

				// Tag of the latest chunk, compared against the first chunk's tag in the loop
				// condition.
				bufferUpdateTag1 = (responseBytes[10] << 8) & 0x0000FF00;
				bufferUpdateTag1 += responseBytes[11] & 0x000000FF;

				numBufferBytesReturned = (responseBytes[12] << 8) & 0x0000FF00;
				numBufferBytesReturned += responseBytes[13] & 0x000000FF;

				if (responseBytes.length < (14 + numBufferBytesReturned))
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "responseBytes.length < 14 + numBufferBytesReturned");
					}

					returnBytes = new byte[0];

					if (_logger.isLoggable(Level.FINER))
					{
						_logger.exiting(CLASSNAME, METHOD, Util.byteArrayToString(returnBytes));
					}

					return (returnBytes);
				}

				for (int i = 0; i < numBufferBytesReturned; i ++)
				{
					returnBytes[j ++] = responseBytes[14 + i];
				}

				offsetTmp += numBufferBytesReturned;
				numBytesTmp -= numBufferBytesReturned;
			}

			// The last reply's tag is appended after the data, becoming the final two bytes of the
			// result.
			returnBytes[j ++] = responseBytes[10];
			returnBytes[j ++] = responseBytes[11];
		} while ((bufferUpdateTag1 != bufferUpdateTag0) && (numLoops < 2));

		// The do-while ends after the first pass when the tags matched, or after the second pass
		// regardless. If the tags still differ after the second pass, no consistent copy was read
		// and an empty array is returned.
		if (bufferUpdateTag1 != bufferUpdateTag0)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Cannot retrieve complete buffer within interval.");
			}

			returnBytes = new byte[0];

			if (_logger.isLoggable(Level.FINER))
			{
				_logger.exiting(CLASSNAME, METHOD, Util.byteArrayToString(returnBytes));
			}

			return (returnBytes);
		}

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD, Util.byteArrayToString(returnBytes));
		}

		return (returnBytes);
	}

	/**
	 * ameReadRegister
	 *
	 * @param moduleHandle		int, handle of the AME that needs to be processed.
	 * @param baseSlot			int, base slot of the system to which you wish to send the command.
	 * @param elementID			int, element Identifier, EAR/histogram/snapshot
	 * @param registerOffset	int, offset of the register you wish to access.
	 * @param registerSize		int, size of the register you are attempting to access.
	 * @return AMERegisterValue, the register value, or a failure status if it couldn't be read.
	 */
	public AmeRegisterValue ameReadRegister(int moduleHandle, int baseSlot, int elementID, int registerOffset, int registerSize)
	{
		final String METHOD = "ameReadRegister";
		_logger.entering(CLASSNAME, METHOD);
		int completionCode = 0;
		// Eight-byte request; the register offset and size are each cast to one byte, so values
		// above 255 wrap.
		byte[] requestBytes = new byte[8];

		requestBytes[0] = (byte)'M';	// AMD IANA LSB
		requestBytes[1] = (byte)'O';	// AMD IANA
		requestBytes[2] = (byte)0x00;	// AMD IANA MSB
		requestBytes[3] = (byte)moduleHandle;									// AME handle
		requestBytes[4] = (byte)elementID;										// Element ID
		requestBytes[5] = (byte)AmeMethod.READ_ELEMENT_REGISTER.getInt();
		requestBytes[6] = (byte)registerOffset;									// Offset of register
		requestBytes[7] = (byte)registerSize;									// Size, in bytes.

		byte[] responseBytes = sendSmpPassthroughBySlotNumberAscii(baseSlot, CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt(), requestBytes);

		// Three kinds of result: FAILED for an empty reply or one shorter than 11 bytes, a status
		// mapped from a non-zero completion code, or the value bytes.
		if (responseBytes.length == 0)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}

			AmeRegisterValue returnRegister;
			returnRegister = new AmeRegisterValue(AmeStatus.FAILED);
			_logger.exiting(CLASSNAME, METHOD);
			return returnRegister;
		}

		if (responseBytes.length < 11)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length < 11: No data returned");
			}

			AmeRegisterValue returnRegister = new AmeRegisterValue(AmeStatus.FAILED);
			_logger.exiting(CLASSNAME, METHOD);
			return returnRegister;
		}
		if (responseBytes[6] != (byte)0x00)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "IPMI Completion Code = " + Util.byteToHexString(responseBytes[6]));
			}

			// The completion code is masked to 0 to 255 and mapped by
			// AmeStatus.fromCompletionCode, which lets callers such as updateSMSPowerControl and
			// getCapabilityInfo test for IPMI_UNSUPPORTED_STATE.
			completionCode = responseBytes[6] & 0xFF;
			AmeRegisterValue returnRegister = new AmeRegisterValue(completionCode, AmeStatus.fromCompletionCode(completionCode));
			_logger.exiting(CLASSNAME, METHOD);
			return returnRegister;
		}

		// Every byte from index 10 to the end is handed to AmeRegisterValue; a 12-byte reply gives
		// two value bytes whatever registerSize was.
		byte[] byteValue = new byte[responseBytes.length - 10];
		for (int i = 0; i < byteValue.length; i++)
		{
			byteValue[i] = responseBytes[i + 10];
		}

		_logger.exiting(CLASSNAME, METHOD);
		return (new AmeRegisterValue(byteValue));
	}

	/**
	 *
	 * isPowerBlade
	 *
	 * @param baseSlot - int, base slot of the blade
	 * @return true if expecting to be a power blade, false if it is something else.
	 */
	public boolean isPowerBlade(int baseSlot)
	{
		final String METHOD = "isPowerBlade";
		_logger.entering(CLASSNAME, METHOD);

		// First step: Get Device ID with no request data, to read the manufacturer and product
		// fields.
		byte[] responseBytes = sendSmpPassthroughBySlotNumberAscii(baseSlot, CommProviderAme.IPMINetFn.APP_REQUEST.getInt(), CommProviderAme.IPMICmd.GET_DEVICE_ID.getInt(), null);

		if (responseBytes.length == 0)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}

			_logger.exiting(CLASSNAME, METHOD, false);
			return(false);
		}

		// At least 18 bytes are needed because the product ID ends at byte 17.
		if (responseBytes.length < 18)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length < 18: No data returned");
			}

			_logger.exiting(CLASSNAME, METHOD, false);
			return false;
		}
		if (responseBytes[6] != (byte)0x00)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "IPMI Completion Code = " + Util.byteToHexString(responseBytes[6]));
			}
			_logger.exiting(CLASSNAME, METHOD, false);
			return false;
		}

		// IANA value for the OEM request below; it is replaced by 2 only when both the
		// manufacturer and product checks match.
		int tempIANA = 20944;
		// Manufacturer ID is three bytes little-endian from bytes 13 to 15; 02 00 00 gives 2.
		int manufacturerID = (0xFF & responseBytes[13]) | ((0xFF & responseBytes[14]) << 8) | ((0xFF & responseBytes[15]) << 16);
		if (manufacturerID == 2) // IBM manufacturer id 2
		{
			// Product ID is two bytes little-endian from bytes 16 and 17; only 9 and 10 switch the
			// IANA value.
			int productID = (0xFF & responseBytes[16]) | ((0xFF & responseBytes[17]) << 8);
			if (productID == 9 || productID == 10) // either of the two known product IDs
			{
				tempIANA = 2; // revert to IBM_IANA
			}
		}

		byte[] requestBytes = new byte[7];

		// The chosen IANA value goes low byte first into three bytes; for 2 these are 02 00 00.
		requestBytes[0] = (byte)((tempIANA >> 0) & 0xFF);	// IANA, LSB
		requestBytes[1] = (byte)((tempIANA >> 8) & 0xFF);	// IANA
		requestBytes[2] = (byte)((tempIANA >> 16) & 0xFF);	// IANA, MSB
		// The remaining four request bytes are fixed and sent as they are on every call.
		requestBytes[3] = (byte)0xAF;
		requestBytes[4] = (byte)0x00;
		requestBytes[5] = (byte)0x10;
		requestBytes[6] = (byte)0x01;

		// Sent as an OEM request with the literal command 0x0A rather than an IPMICmd constant.
		responseBytes = sendSmpPassthroughBySlotNumberAscii(baseSlot, CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), 0x0A, requestBytes);

		if (responseBytes.length == 0)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length == 0");
			}

			_logger.exiting(CLASSNAME, METHOD, false);
			return(false);
		}

		// Byte 10 is read below, so at least 11 bytes are required; the log text says 8 but the
		// test is 11.
		if (responseBytes.length < 11)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "responseBytes.length < 8: No data returned");
			}

			_logger.exiting(CLASSNAME, METHOD, false);
			return false;
		}

		if (responseBytes[6] != (byte)0x00)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "IPMI Completion Code = " + Util.byteToHexString(responseBytes[6]));
			}

			_logger.exiting(CLASSNAME, METHOD, false);
			return false;
		}

		// The inherited isPowerBladeType decides from the single byte at index 10 of the second
		// reply.
		boolean powerBladeType = isPowerBladeType(responseBytes[10]);

		_logger.exiting(CLASSNAME, METHOD, powerBladeType);
		return (powerBladeType);

	}

	/**
	 * ameWriteRegister
	 *
	 * @param moduleHandle		int, the handle for the AME to be processed.
	 * @param baseSlot			int, that base slot for the blade server that is being retrieved.
	 * @param elementID			int, Element identifier for determining weither the element is EAR/histogram/snapshot.
	 * @param registerOffset	int, offset of register
	 * @param registerSize	 	int, size of the register in question
	 * @param registerValue		long, value for the register being written.
	 * @return AMERegisterValue, the written value, or a failure status if the write failed.
	 */
	public AmeRegisterValue ameWriteRegister(int moduleHandle, int baseSlot, int elementID, int registerOffset, int registerSize, long registerValue)
	{
		final String METHOD = "ameWriteRegister";
		_logger.entering(CLASSNAME, METHOD);
		int completionCode = 0;
		// FAILED is the default result for a bad size and for every reply failure except a
		// non-zero completion code.
		AmeRegisterValue returnRegister = new AmeRegisterValue(AmeStatus.FAILED);
		// Only sizes 1, 2, 4 and 8 are accepted; any other size sends nothing.
		if (registerSize != 1 && registerSize != 2 && registerSize != 4 && registerSize != 8)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Invalid register size specified");
			}
		}
		else
		{
			// Request length is the eight header bytes plus one byte per register byte.
			byte[] requestBytes = new byte[8 + registerSize];

			requestBytes[0] = (byte)'M';	// AMD IANA LSB
			requestBytes[1] = (byte)'O';	// AMD IANA
			requestBytes[2] = (byte)0x00;	// AMD IANA MSB
			requestBytes[3] = (byte)moduleHandle;
			requestBytes[4] = (byte)elementID;									// Element ID
			requestBytes[5] = (byte)AmeMethod.WRITE_ELEMENT_REGISTER.getInt();
			requestBytes[6] = (byte)registerOffset;								// Offset of register to be written
			requestBytes[7] = (byte)registerSize;								// Size of register in bytes
			for (int i = 0; i < registerSize; i++)
			{
				// The value is written high byte first; with size 2 and value 0x1234 the bytes are
				// 0x12 then 0x34, and bits above size times 8 are dropped.
				requestBytes[8 + i] = (byte)((registerValue >> (8 * (registerSize - i - 1))) & 0xFF);
			}

			// The reply must not be empty, must have at least 6 bytes, byte 5 must be exactly 4,
			// and byte 6 must be zero for success.
			byte[] responseBytes = sendSmpPassthroughBySlotNumberAscii(baseSlot, CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt(), requestBytes);

			if (responseBytes.length == 0)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "responseBytes.length == 0");
				}
			}
			else if (responseBytes.length < 6)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "responseBytes.length < 6");
				}
			}
			else if (responseBytes[5] != 0x04)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "responseBytes[5] != 4");
				}
			}
			else if (responseBytes[6] != (byte)0x00)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "IPMI Completion Code = " + Util.byteToHexString(responseBytes[6]));
				}
				completionCode = responseBytes[6] & 0xFF;
				returnRegister = new AmeRegisterValue(completionCode, AmeStatus.fromCompletionCode(completionCode));
			}
			else
			{
				// On success the result holds the value that was sent, not a value read back from
				// the register.
				returnRegister = new AmeRegisterValue(registerValue);
			}
		}

		_logger.exiting(CLASSNAME, METHOD);
		return returnRegister;
	}

	/**
	 * updateSMSPowerControl
	 *
	 * Used to update the SMS power control policy register value
	 *
	 * @param moduleHandle		int, handle for the ame you are processing.
	 * @param slot				int, slot of the blade that the ame belongs to.
	 * @param numSlotBase		int, base slot of the blade.
	 * @param pmtPxeSupport		short, if the management module supports the features associated with the PXE booting.
	 */
	@Override
	public void updateSMSPowerControl(int moduleHandle, int slot, int numSlotBase, short pmtPxeSupport)
	{
		final String METHOD = "updateSMSPowerControl";
		_logger.entering(CLASSNAME, METHOD);

		// The update runs only when the management module reports PXE_SUPPORT_NONE; any other
		// level returns at once.
		if (pmtPxeSupport != ManagementModule.PmtSupportType.PXE_SUPPORT_NONE.getShort())
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Unsupported PMT PXE level.");
			}
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}

		// Level 2 is kept if the capabilities register cannot be read.
		short smsPowerManageLevel = 2;
		AmeHandleInfo ameHandleInfo = new AmeHandleInfo();

		// Only the slot number and handle are set on this handle info; getRegisterValue and
		// setRegisterValue address the base slot number field of the same object.
		ameHandleInfo.setSlotNumber((short) numSlotBase);
		ameHandleInfo.setHandle((short) moduleHandle);

		//Find out if we can handle capping, if not then remove capping
		AmeRegisterValue returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.SERVER_POWER_CAPABILITIES);

		if (returnRegister.getStatus() == AmeStatus.SUCCESS)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Server Power Capabilities Register = " + returnRegister.getValue());
			}

			// Bit 0 gives level 1 and bit 1 gives level 2, with bit 1 taking precedence:
			// capabilities 0x03 give 2, 0x01 give 1, 0x00 give 0.
			smsPowerManageLevel = 0;
			if ((returnRegister.getValue() & 0x01) != 0)
			{
				smsPowerManageLevel = 1;
			}
			if ((returnRegister.getValue() & 0x02) != 0)
			{
				smsPowerManageLevel = 2;
			}
		}
		else
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Couldn't get server power capabilities");
			}
		}

		// Write value to SMS Power Control Policy register
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, "Attempting to set SMS Power Control Policy Register to " + smsPowerManageLevel);
		}

		// The write is attempted whatever the read did; a failure is only logged because the
		// method returns nothing.
		returnRegister = setRegisterValue(ameHandleInfo, AmeRegister.POWER_CONTROL, smsPowerManageLevel);
		if (returnRegister.getStatus() != AmeStatus.SUCCESS)
		{
			// This is not fatal
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Could not set the SMS power control policy");
			}

			if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "An attempt was made to set the SMS power control policy to an unsupported level");
				}
			}
		}

		_logger.exiting(CLASSNAME, METHOD);
	}

	/*
	 * @return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED
	 */
	@Override
	public PowerManagerI.CmdStatus setPcapMultiWide(AmeHandleInfo[] ameHandles, PowerCapSettings pCapSettings)
	{
		// Multi-wide power capping is not offered by this management module type, whatever the
		// arguments.
		return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
	}

	/**
	 * setPowerEnablements
	 *
	 * Change the power enablements.
	 * @param ameHandleInfo		AmeHandleInfo, handle info that has all information related to handle of the AME that is being processed.
	 * @param pCapSettings The PowerCapsettings to use for processing.
	 * @return PowerManagerI.CmdStatus: SUCCESS: If successful, FIRMWARE_CMD_FAILED: if firmware command was not successful
	 */
	protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandleInfo, PowerCapSettings pCapSettings)
	{
		 // Pairs the cap settings with new PowerSaverSettings for the same moid, so the combined
		 // register value is built from these caps and a default saver object.
		 return setPowerEnablements(ameHandleInfo, pCapSettings, new PowerSaverSettings(pCapSettings.getMoid()));
	}


	/**
	 * setPowerEnablements
	 *
	 * Change the power enablements.
	 * @param ameHandleInfo		AmeHandleInfo, handle info that has all information related to handle of the AME that is being processed.
	 * @param pSaverSettings The PowerSaverSettings to use for processing.
	 * @return PowerManagerI.CmdStatus: SUCCESS: If successful, FIRMWARE_CMD_FAILED: if firmware command was not successful
	 */
	protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandleInfo, PowerSaverSettings pSaverSettings)
	{
		// Mirror of the overload above: new PowerCapSettings for the same moid are paired with the
		// given saver settings.
		return setPowerEnablements(ameHandleInfo, new PowerCapSettings(pSaverSettings.getMoid()), pSaverSettings);
	}

	/**
	 * setPowerEnablements
	 *
	 * Change the power enablements.
	 * @param ameHandleInfo		AmeHandleInfo, handle info that has all information related to handle of the AME that is being processed.
	 * @param pCapSettings The PowerCapsettings to use for processing.
	 * @param pSaverSettings The PowerSaverSettings to use for processing.
	 * @return PowerManagerI.CmdStatus: SUCCESS: If successful, FIRMWARE_CMD_FAILED: if firmware command was not successful
	 */
	protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandleInfo, PowerCapSettings pCapSettings, PowerSaverSettings pSaverSettings)
	{
		final String METHOD = "setPowerEnablements";
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.entering(CLASSNAME, METHOD);
		}

		// The current policy is read first so a write happens only when the value changes.
		AmeRegisterValue returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.POWER_CONTROL);
		short newPowerManageLevel = returnRegister.getShort();
		if (returnRegister.getStatus() == AmeStatus.SUCCESS)
		{
			if (_logger.isLoggable(Level.FINER))
			{
				_logger.log(Level.FINER, "AmeManagementModule.setPowerEnablements(): Old SMS Power Control Policy Register = " + returnRegister.getValue());
			}

			// The new value is computed only after a good read; after a failed read
			// newPowerManageLevel stays equal to the register's getShort, the test below finds no
			// change, no write is sent and the method returns SUCCESS.
			newPowerManageLevel = Util.convertSettingsToPwrReg(pCapSettings, pSaverSettings);
		}
		else
		{
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.log(Level.FINE, "AmeManagementModule.setPowerEnablements(): Failed to read SMS Power Control Policy value.");
			}
		}

		// Skipping equal values avoids rewriting the register with the same policy on every call.
		if (newPowerManageLevel != returnRegister.getShort())
		{
			if (_logger.isLoggable(Level.FINER))
			{
				_logger.log(Level.FINER, "AmeManagementModule.setPowerEnablements(): Attempting to set SMS Power Control Policy to " + newPowerManageLevel);
			}

			// Only the low byte of the computed level is written.
			long registerValue = newPowerManageLevel & 0x00000000000000FF;
			returnRegister = setRegisterValue(ameHandleInfo, AmeRegister.POWER_CONTROL, registerValue);
			if (returnRegister.getStatus() != AmeStatus.SUCCESS)
			{
				if (_logger.isLoggable(Level.FINER))
				{
					_logger.log(Level.FINER, "AmeManagementModule.setPowerEnablements(): The metering level could not be set for the target managed object.");
				}

				if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE)
				{
					if (_logger.isLoggable(Level.FINER))
					{
						_logger.log(Level.FINER, "AmeManagementModule.setPowerEnablements(): An attempt was made to set the SMS power control policy to an unsupported level for the target managed object.");
					}
				}

				if (_logger.isLoggable(Level.FINER))
				{
					_logger.log(Level.FINER, "AmeManagementModule.setPowerEnablements(): Return code = FIRMWARE_CMD_FAILED");
				}

				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.exiting(CLASSNAME, METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
				}
				// Any write failure, including an unsupported level, maps to FIRMWARE_CMD_FAILED.
				return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
			}
		}

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.log(Level.FINER, "AmeManagementModule.setPowerEnablements(): Return code = SUCCESS");
		}

		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.exiting(CLASSNAME, METHOD, PowerManagerI.CmdStatus.SUCCESS);
		}
		return PowerManagerI.CmdStatus.SUCCESS;
	}

	/**
	 * isPhase2PowerCappingSupported
	 *
	 * method to determine if PMT Phase 2 power capping is supported on a given server
	 *
	 * @param nodeServer the server for which to check phase 2 capping support
	 *
	 * @return boolean, true if PMT Phase 2 power capping is supported
	 */
	public boolean isPhase2PowerCappingSupported(BladeServer nodeServer)
	{
		// True only when all three hold: a known handle, major version 2, and capping-set
		// capability in the server's stored capabilities.
		boolean returnVal = false;

		if (nodeServer.getAMEHandle() != -1)
		{
			if (nodeServer.getAMEMajorVersion() == 2)
			{
				ServerCapabilities serverCapabilities = nodeServer.getResourceCapabilities();

				if (serverCapabilities.isPowerCappingSetCapable())
				{
					returnVal = true;
				}
			}
		}

		return (returnVal);
	}

	/**
	 * waitForCappingSupport
	 *
	 * method to wait for FW2 to discover capping support on a blade
	 *
	 * @param nodeSlot the slot containing the blade server of interest
	 *
	 * @return boolean, true if PMT Phase 2 power capping is supported on the blade server in the given slot
	 */
	@Override
	public boolean waitForCappingSupport(BladeCenterSlot nodeSlot)
	{
		final String METHOD = "waitForCappingSupport";
		_logger.entering(CLASSNAME, METHOD);
		boolean cappingSupported = false;

		// Only blade-server slots can be waited on; any other slot type returns false at once.
		if (nodeSlot.getSlotType() != SlotType.SLOT_TYPE_BLADE_SERVER)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Attempted to wait for capping support on a non-Blade slot type.");
			}

			_logger.exiting(CLASSNAME, METHOD, cappingSupported);
			return cappingSupported;
		}

		// The database service is fetched from the Activator on each call rather than held by the
		// class.
		AemDBServiceI dbService = Activator.getAemDBService(false);
		BladeServer bladeServer = (BladeServer) nodeSlot.getBlade();

		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, "bladeServer.getName() = [" + bladeServer.getName() + "]");
		}

		// Only the first parent slot moid is used, narrowed to int for getResourceData.
		List<Long> bladeServerSlotMoids = bladeServer.getParentSlotMoids();
		BladeCenterSlot bladeCenterSlot = (BladeCenterSlot) dbService.getResourceData(bladeServerSlotMoids.get(0).intValue(), false);
		// Slot to power domain to chassis: the chassis is needed because getSlotNumberBase takes
		// it along with the slot.
		long powerDomainMoid = bladeCenterSlot.getParentMoid();
		BladeCenterPowerDomain powerDomain = (BladeCenterPowerDomain) dbService.getBaseResource(powerDomainMoid, EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN);

		if (null == powerDomain)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Error finding power domain for BladeServer object.");
			}

			_logger.exiting(CLASSNAME, METHOD, cappingSupported);
			return cappingSupported;
		}

		BladeCenter bladeCenter = (BladeCenter) dbService.getBaseResource(powerDomain.getParentMoid(), EnergyManagedResource.ResourceType.BLADE_CENTER);

		if (null == bladeCenter)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Error finding blade center for BladeServer object.");
			}

			_logger.exiting(CLASSNAME, METHOD, cappingSupported);
			return cappingSupported;
		}

		// Waiting applies only to a slot with a known handle and major version 2.
		if (nodeSlot.getAMEHandle() != -1 && nodeSlot.getAMEMajorVersion() == 2)
		{
			int slotNumberBase = getSlotNumberBase(nodeSlot, bladeCenter);
			AmeHandleInfo ameHandleInfo = new AmeHandleInfo();

			// The base slot number fills both the slot number and base slot number fields, since
			// register commands are addressed by the base slot.
			ameHandleInfo.setSlotNumber((short) slotNumberBase);
			ameHandleInfo.setHandle(nodeSlot.getAMEHandle());
			ameHandleInfo.setMajVersion(nodeSlot.getAMEMajorVersion());
			ameHandleInfo.setMinVersion(nodeSlot.getAMEMinorVersion());
			ameHandleInfo.setBaseSlotNumber((short) slotNumberBase);

			// Up to five reads of the server power settings register, sleeping 1000 ms before
			// every read but the first, so at most about four seconds of sleep. A value of exactly
			// 2 ends the loop with true; an interrupt is logged and polling continues.
			int iterations = 0;
			do
			{
				if (iterations != 0)
				{
					try
					{
						Thread.sleep(1000L);  //Thread.sleep takes milliseconds
					}
					catch (InterruptedException ie)
					{
						if (_logger.isLoggable(Level.INFO))
						{
							_logger.log(Level.INFO, "Thread was interrupted while sleeping.");
						}
					}
				}

				AmeRegisterValue returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.SERVER_POWER_SETTINGS);
				if (returnRegister.getStatus() == AmeStatus.SUCCESS)
				{
					if (returnRegister.getValue() == 2L)
					{
						cappingSupported = true;
						if (_logger.isLoggable(Level.INFO))
						{
							_logger.log(Level.INFO, "Capping was found to be supported on iteration " + iterations);
						}
					}
				}
				else
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "The Server Power Settings Register could not be read.");
					}
				}
				// Iterations count reads attempted, including failed ones, so failures also use up
				// the five tries.
				iterations++;
			} while ((cappingSupported == false) && (iterations < 5));
		}
		else
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "The target managed object does not support waiting for capping support.");
			}
			_logger.exiting(CLASSNAME, METHOD, cappingSupported);
			return cappingSupported;
		}

		_logger.exiting(CLASSNAME, METHOD, cappingSupported);
		return cappingSupported;
	}

	/**
	 * processBladeCenterChassis
	 *
	 * @param bladeCenter		BladeCenter, object to be used for accessing all of the bladecenter attributes of the system in question.
	 * @param commProvider		CommProviderMM, the communications provider being used for communications to the ManagementModule.
	 * @param timeStop			int, the time that is at stopping this current cycle.
	 * @param aemDBService		AemDBServiceI, the database service that is being used as the current source of data.
	 */
	@Override
	public void processBladeCenterChassis(BladeCenter bladeCenter, CommProviderMM commProvider, int timeStop, AemDBServiceI aemDBService)
	{
		final String METHOD = "processBladeCenterChassis";
		_logger.entering(CLASSNAME, METHOD);

		if (_logger.isLoggable(Level.FINEST))
		{
			String listOfSlots = listSlotsInBladeCenter(bladeCenter);
			_logger.log(Level.FINEST, "List of slots and whether populated \n" + listOfSlots);
		}
		// Create array to hold all of the AbstractDataCollection data that will be written to the db
		List<AbstractDataCollection> pollingDataCollectionList = new ArrayList<AbstractDataCollection>();

		// Now create a AbstractDataCollection to hold all of the events collected for the chassis, but it may stay empty.
		AbstractDataCollection chassisEventsCollection = new AbstractDataCollection();
		// The events collection is always the first element and is written even when aggregation
		// is refused, because the else branch below rebuilds the list around it.
		pollingDataCollectionList.add(chassisEventsCollection);
		chassisEventsCollection.setMoid(bladeCenter.getMoid());
		// The events collection spans the single time unit ending at timeStop.
		chassisEventsCollection.setTimeStart(timeStop - 1);
		chassisEventsCollection.setTimeStop(timeStop);
		List<EventData> chassisEvents = new ArrayList<EventData>();

		String chassisName = bladeCenter.getName();

		// The stored copy of the chassis supplies the moid and capabilities used for the events
		// and the updates at the end, separate from the bladeCenter argument.
		BladeCenter bladeCenterPerformance = (BladeCenter) aemDBService.getBaseResource(bladeCenter.getMoid(), bladeCenter.getType());
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "After read bladeCenterPerformance = \n" + bladeCenterPerformance.toString());
		}
		// An unknown machine type stops the poll before anything is read or written.
		if (bladeCenter.getBcMachineType() == BladeCenter.BcMachineType.MACHINE_TYPE_UNKNOWN)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.log(Level.WARNING, "## AmeManagementModule.processBladeCenterChassis(" + chassisName + "): machine type is unknown. Machine Type = " + bladeCenter.getMachineType());
			}

			_logger.exiting(CLASSNAME, METHOD);
			return;
		}

		// Check acoustic mode.
		int acousticMode = getAcousticMode();
		// -1 means the acoustic mode could not be read; the stored mode is left unchanged and no
		// event is raised.
		if (acousticMode == -1)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.log(Level.WARNING, "## AmeManagementModule.processBladeCenterChassis(" + chassisName + "): Couldn't " + "get acoustic mode for chassis managed object " + chassisName);
			}
		}
		else if (acousticMode != bladeCenter.getAcousticMode().getMode())
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, ".. AmeManagementModule.processBladeCenterChassis(" + chassisName + "): New Acoustic Mode = " + acousticMode);
			}

			// A partial BladeCenter holding only the moid and new mode is handed to
			// PollingQueueElement.setResourceData, instead of changing the passed-in chassis.
			BladeCenter tempBladeCenter = new BladeCenter();
			tempBladeCenter.setMoid(bladeCenter.getMoid());
			tempBladeCenter.setAcousticMode(BladeCenter.AcousticMode.convert((short) acousticMode));
			PollingQueueElement.setResourceData(tempBladeCenter);

			long bladeCenterPerformanceMOID = bladeCenterPerformance.getMoid();
			// Mode 1 raises the enabled event and any other new mode the disabled event; both use
			// the stored chassis moid and the chassis name as text substitution.
			if (acousticMode == 1)
			{
				EventData event = EventDataDefaults.getEventData("EVENT_ACOUSTIC_MODE_ENABLED", bladeCenterPerformanceMOID);
				event.setMoid(bladeCenterPerformanceMOID);
				event.setTextSubstitutionVariables(new String[] { bladeCenter.getName() });
				chassisEvents.add(event);
			}
			else
			{
				EventData event = EventDataDefaults.getEventData("EVENT_ACOUSTIC_MODE_DISABLED", bladeCenterPerformanceMOID);
				event.setMoid(bladeCenterPerformanceMOID);
				event.setTextSubstitutionVariables(new String[] { bladeCenter.getName() });
				chassisEvents.add(event);
			}
			// Events are attached to the collection already placed first in the list.
			addEventsToPollingData(chassisEventsCollection, chassisEvents);
		}

		// Check for thermal data
		short tempAmbient = -1;
		// -1 marks a missing reading throughout; the checks below test both temperatures against
		// it.
		short tempExhaust = -1;

		if (tempAmbient == -1)
		{
			// The ambient temperature is read on every poll.
			tempAmbient = getSystemAmbientTemperature();
			if (tempAmbient == -1)
			{
				if (_logger.isLoggable(Level.WARNING))
				{
					_logger.log(Level.WARNING, "## AmeManagementModule: " + chassisName + ": Couldn't get ambient temp");
				}
			}
		}

		if (tempExhaust == -1)
		{
			// Exhaust temperature is read only for TYPE_BC_2 and TYPE_BC_2_T chassis; on other
			// types it stays -1.
			if ((bladeCenter.getChassisType() == BcChassisType.TYPE_BC_2) || (bladeCenter.getChassisType() == BcChassisType.TYPE_BC_2_T))
			{
				tempExhaust = getSystemExhaustTemperature();
				if (tempExhaust == -1)
				{
					if (_logger.isLoggable(Level.WARNING))
					{
						_logger.log(Level.WARNING, "## PWXQueueElement.processBladeCenterChassis(): Couldn't get exhaust temp for chassis managed object " + chassisName);
					}
				}
			}
		}

		// ambient and exhaust temperature has a resolution of 0.01, so convert to integer.
		EnvironmentData thermalDataInstance = new EnvironmentData();
		// Raw values are in hundredths of a degree; integer division truncates, so 2575 becomes
		// 25.
		if (-1 != tempAmbient)
		{
			thermalDataInstance.setAmbientTemp(tempAmbient/100);
		}
		if (-1 != tempExhaust)
		{
			thermalDataInstance.setExhaustTemp(tempExhaust/100);
		}
		AbstractDataCollection thermalDataColl = new AbstractDataCollection();
		thermalDataColl.setMoid(bladeCenter.getMoid());
		thermalDataColl.setTimeStart(timeStop);
		thermalDataColl.setTimeStop(timeStop);
		thermalDataColl.addData(thermalDataInstance);

		// The thermal collection is written only when at least one of the two readings succeeded.
		if ((-1 != tempAmbient) || (-1 != tempExhaust))
		{
			pollingDataCollectionList.add(thermalDataColl);
		}

		// One aggregator serves the slot loop, every power domain and the final write; a blade
		// slot's first poll can clear its okay flag mid-cycle.
		PollingDataAggregatedAtChassis modulesToAggregateForChassis = new PollingDataAggregatedAtChassis();
		
		// All data will be stored in a list of AbstactDataCollection objects that will be added to the database in one call

		// Read power data for each slot. This could be blade servers, expansion cards, power modules, blowers, management modules,
		// KVM modules, fan packs, or daughter cards.
		int numberOfFanPacks = 0;
		// Chassis totals: AC input from domain aggregates, DC output from slot and domain figures,
		// and label input power as an integer sum.
		float wattsInSystemChassis = 0;
		float wattsOutSystemChassis = 0;
		int wattsLblInSystemChassis = 0;
		BladeCenterSlot[] bladeCenterSlots = bladeCenter.getBladeCenterSlots();

		// Every chassis slot is processed with power domain number -1, and the fan pack count is
		// bumped before processSlot so the first fan pack gets 1.
		for (int i = 0; i < bladeCenterSlots.length; i++)
		{
			short powerDomainNumber = -1;
			if (bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_FAN_PACK)
			{
				numberOfFanPacks++;
			}
			AbstractDataCollection powerDataSlot = processSlot(bladeCenter, bladeCenterSlots[i], commProvider, powerDomainNumber, aemDBService, timeStop, numberOfFanPacks,
				modulesToAggregateForChassis);

			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, chassisName + " slot Name" + bladeCenterSlots[i].getName() + " ADC =  " + powerDataSlot);
			}

			// Non-server slots go to the aggregator; blade server and expansion slots go straight
			// into the list to write.
			if (null != powerDataSlot)
			{
				if ((bladeCenterSlots[i].getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER)
					&& (bladeCenterSlots[i].getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_FIRST_MODULE)
					&& (bladeCenterSlots[i].getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_SECOND_MODULE))
				{

					modulesToAggregateForChassis.addToNonServerSlots(powerDataSlot, bladeCenterSlots[i]);
				}
				else
				{
					pollingDataCollectionList.add(powerDataSlot);
				}
			}
			// add the slot power to the wattsOutSystemChassis
			if (powerDataSlot != null && powerDataSlot.getSize() == 1)
			{
				// A slot's DC input power is added only when its collection holds exactly one data
				// item; slots with more items, or null, are only logged.
				DCPowerDataIn dcPowerIn = (DCPowerDataIn) powerDataSlot.getData(AbstractDataType.TYPE_DC_POWER_DATA_IN);
				if (null != dcPowerIn)
				{
					wattsOutSystemChassis += dcPowerIn.getAvgPower();
				}
				// Label power of -1 means unknown and is left out of the sum.
				if (-1 != bladeCenterSlots[i].getLabelPowerIn())
				{
					wattsLblInSystemChassis += bladeCenterSlots[i].getLabelPowerIn();
				}
			}
			else
			{
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, chassisName + " slot Name" + bladeCenterSlots[i].getName() + " Chassis slot did not return proper data.");
				}
			}
		}

		// Read power data for each power domain. Power domain data is also in a list of AbstractDataCollection objects since
		// it will have multiple entries for each of health, ACPowerIn, ...
		BladeCenterPowerDomain[] powerDomains = bladeCenter.getBladeCenterPowerDomains();
		// Each domain returns a list whose first element is the domain aggregate, followed by its
		// blade slot collections.
		for (int i = 0; i < powerDomains.length; i++)
		{
			List<AbstractDataCollection> powerDataDomain = processPowerDomain(commProvider, bladeCenter, powerDomains[i], aemDBService, timeStop, modulesToAggregateForChassis);
			for (int pd = 0; pd < powerDataDomain.size(); pd++)
			{
				// Element 0 is the domain aggregate and is left out when aggregation is off;
				// processPowerDomain already returns an empty list in that case, so this guard is
				// reached only if the flag changes after that call.
				if ((0 == pd) && (modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis() == false))
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "Do NOT aggregate power data for " + powerDomains[i].getName());
					}
				}
				else
				{
					pollingDataCollectionList.add(powerDataDomain.get(pd));
					if (_logger.isLoggable(Level.FINEST))
					{
						_logger.log(Level.FINEST, "Aggregate power data for " + powerDomains[i].getName());
					}
				}
			}
			// now add the AC Power In aggregate to the wattsInSystemChassis
			if ((!powerDataDomain.isEmpty()) && (modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis()))
			{
				// AC input and DC output are taken from the domain aggregate; a missing item is
				// logged and that domain adds nothing for it.
				AbstractDataCollection pdPowerCollection = powerDataDomain.get(0);
				DCPowerData dcPowerOut = (DCPowerData) pdPowerCollection.getData(AbstractDataType.TYPE_DC_POWER_DATA);
				ACPowerData acPowerIn = (ACPowerData) pdPowerCollection.getData(AbstractDataType.TYPE_AC_POWER_DATA);
				if (null != acPowerIn)
				{
					wattsInSystemChassis += acPowerIn.getAvgPower();
				}
				else
				{
					if (_logger.isLoggable(Level.WARNING))
					{
						_logger.log(Level.WARNING, chassisName + ": powerDomainName" + powerDomains[i].getName() + " Incomplete data, unable to obtain aggregate AC Input Power for the domain.");
					}
				}
				// also add the DC Power Out to the wattsOutSystemChassis
				if (null != dcPowerOut)
				{
					wattsOutSystemChassis += dcPowerOut.getAvgPower();
				}
				else
				{
					if (_logger.isLoggable(Level.WARNING))
					{
						_logger.log(Level.WARNING, chassisName + ": powerDomainName" + powerDomains[i].getName() + " Incomplete data, unable to obtain aggregate DC Output Power for the domain.");
					}

				}
			}
			// Domain label power is added for every domain whether or not its measured data was
			// usable.
			wattsLblInSystemChassis += powerDomains[i].getLabelPowerIn();
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, chassisName + ": powerDomainName" + powerDomains[i].getName() + " wattsInSystemChassis = " + wattsInSystemChassis + " wattsOutSystemChassis = " + wattsOutSystemChassis + " wattsLblInSystemChassis = " + wattsLblInSystemChassis);
			}
		}

		// When aggregation is allowed, the full list with non-server, blade and module data plus
		// chassis totals is written; otherwise only events and thermal data are.
		if (modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis())
		{
			// add data from non-server blade nodes to tbe polling data
			modulesToAggregateForChassis.addNonServersToPollingData(pollingDataCollectionList, aemDBService);
			// add data from server blade nodes to the polling data
			modulesToAggregateForChassis.addBladeServersToPollingData(pollingDataCollectionList, aemDBService, bladeCenter);
			// add Blade Modules to the polling data
			modulesToAggregateForChassis.addBladeModulesToPollingData(pollingDataCollectionList);

			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, " Able to aggregate data for chassis " + chassisName);
			}

			// Chassis totals become one AC and one DC item; for example domains with AC input 1200
			// and 1300 give 2500.
			PowerData acPowerData = new ACPowerData();
			acPowerData.setAvgPower(wattsInSystemChassis);
			PowerData dcPowerData = new DCPowerData();
			dcPowerData.setAvgPower(wattsOutSystemChassis);
			AbstractDataCollection powerDataColl = new AbstractDataCollection();
			powerDataColl.setMoid(bladeCenter.getMoid());
			// The interval starts at the chassis's last poll time, or timeStop - 1 when it has
			// never been polled.
			powerDataColl.setTimeStart(bladeCenter.getTimeLastPolled());
			if (powerDataColl.getTimeStart() == -1)
			{
				powerDataColl.setTimeStart(timeStop - 1);
			}
			powerDataColl.setTimeStop(timeStop);
			powerDataColl.addData(acPowerData);
			powerDataColl.addData(dcPowerData);
			pollingDataCollectionList.add(powerDataColl);

			// Duplicates are only logged; the list is still written.
			if (duplicatePollingData(pollingDataCollectionList))
			{
				if (_logger.isLoggable(Level.WARNING))
				{
					_logger.log(Level.WARNING, "Duplicate polling data detected for " + bladeCenter.getName() + ":moid:" + bladeCenter.getMoid());
				}
			}

			// Write polling data to the DB
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, "Just before write to database pollingDataCollectionList = " + listPollingData(bladeCenter, pollingDataCollectionList));
			}

			// The whole list goes to the database in one call.
			writePollingDataToDataBase(pollingDataCollectionList, aemDBService);

			// bladeCenterPerformance object is only getting the meteringCapability updated if true
			BladeCenter tempBladeCenter = new BladeCenter();
			// Partial chassis update: the moid, metering capability when it was not yet set,
			// last-polled time of timeStop, and label power when the sum is positive.
			tempBladeCenter.setMoid(bladeCenterPerformance.getMoid());
			if (!bladeCenterPerformance.getResourceCapabilities().isPowerMeteringCapable())
			{
				tempBladeCenter.setResourceCapabilities(bladeCenterPerformance.getResourceCapabilities());
				tempBladeCenter.getResourceCapabilities().setPowerMeteringCapable(true);
			}
			tempBladeCenter.setTimeLastPolled(timeStop);
			if (wattsLblInSystemChassis > 0)
			{
				tempBladeCenter.setLabelPowerIn(wattsLblInSystemChassis);
			}
			PollingQueueElement.setResourceData(tempBladeCenter);

			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		else
		{
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, " Unable to aggregate data for chassis " + chassisName);
			}
			// Without aggregation the stored last-polled time is kept, so power data for this
			// cycle is dropped while events and thermal data are still written.
			BladeCenter tempBladeCenter = new BladeCenter();
			tempBladeCenter.setMoid(bladeCenterPerformance.getMoid());
			if (!bladeCenterPerformance.getResourceCapabilities().isPowerMeteringCapable())
			{
				tempBladeCenter.setResourceCapabilities(bladeCenterPerformance.getResourceCapabilities());
				tempBladeCenter.getResourceCapabilities().setPowerMeteringCapable(true);
			}
			tempBladeCenter.setTimeLastPolled(bladeCenterPerformance.getTimeLastPolled());
			PollingQueueElement.setResourceData(tempBladeCenter);
			// A new list replaces the one holding the slot and domain collections, which discards
			// them.
			pollingDataCollectionList = new ArrayList<AbstractDataCollection>();
			pollingDataCollectionList.add(chassisEventsCollection);
			if ((-1 != tempAmbient) || (-1 != tempExhaust))
			{
				pollingDataCollectionList.add(thermalDataColl);
			}

			// Write polling data to the DB
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, "Just before write to database pollingDataCollectionList = " + listPollingData(bladeCenter, pollingDataCollectionList));
			}

			writePollingDataToDataBase(pollingDataCollectionList, aemDBService);
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
	}

	/**
	 * processBlowerModuleSlot
	 *
	 * This routine is called for each blade center slot with a blower module installed.
	 *
	 * @param bladeCenter		BladeCenter, objecvt that represents the blade center.
	 * @param bladeSlot			BladeCenterSlot, slot that is being processed.
	 * @param commMM			 communications providerfor intercomunications with the Management Module.
	 * @param powerDomainNumber	short, the power domain number of the slot.
	 * @param aemDBService		AemDBService, database mechanism that is being used for database access.
	 * @param timeStop			int, time stopped.
	 * @return AbstractDataCollection, the power data collected for the slot.
	 */
	@Override
	protected AbstractDataCollection processBlowerModuleSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop)
	{
		final String METHOD = "processBlowerModuleSlot";
		_logger.entering(CLASSNAME, METHOD);
		String slotName = bladeSlot.getName();

		AbstractDataCollection returnValue = new AbstractDataCollection();

		returnValue.setMoid(bladeSlot.getMoid());
		returnValue.setTimeStop(timeStop);
		// Every slot handler starts its interval at the slot's last poll time, or timeStop - 1
		// when that is -1.
		returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
		if (returnValue.getTimeStart() == -1)
		{
			returnValue.setTimeStart(timeStop - 1);
		}
		int wattsLblIn = 0;
		// On TYPE_BC_2 the blower label power comes from a blower-specific call by slot number;
		// other chassis use getModuleLabelPower with the domain number, slot type and slot number.
		if (bladeCenter.getChassisType() == BcChassisType.TYPE_BC_2)
		{
			wattsLblIn = getBladeCenter2BlowerLabelPower(bladeSlot.getSlotNumber());
		}
		else
		{
			wattsLblIn = getModuleLabelPower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		}
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, slotName + ": wattsLblIn = " + wattsLblIn);
		}
		boolean needToUpdateSlot = false;
		// The slot is handed to setResourceData only when its label power or metering capability
		// actually changed.
		if (bladeSlot.getLabelPowerIn() != wattsLblIn)
		{
			bladeSlot.setLabelPowerIn(wattsLblIn);
			needToUpdateSlot = true;
		}
		if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable())
		{
			bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
			needToUpdateSlot = true;
		}
		if (needToUpdateSlot)
		{
			PollingQueueElement.setResourceData(bladeSlot);
		}

		// Read input power
		int wattsAvgIn = -1;
		// Only TYPE_BC_2 reports measured blower power; other chassis report the label value as
		// the average.
		if (bladeCenter.getChassisType() == BcChassisType.TYPE_BC_2)
		{
			wattsAvgIn = getBladeCenter2BlowerPower(bladeSlot.getSlotNumber());
		}
		else
		{
			wattsAvgIn = wattsLblIn;
		}
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, slotName + ": wattsAvgIn = " + wattsAvgIn);
		}

		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, slotName + ": wattsLblIn = " + wattsLblIn);
		}

		// Exactly one DC input item is added, which is the size processBladeCenterChassis checks
		// before summing slot power.
		DCPowerDataIn dcPower = new DCPowerDataIn();
		dcPower.setAvgPower(wattsAvgIn);
		returnValue.addData(dcPower);

		_logger.exiting(CLASSNAME, METHOD);
		return returnValue;
	}

	/**
	 * processOtherModuleSlot
	 *
	 * Process a slot that contains a module that provides no real explanatory information. This could be a multi-function, KVM, Management Module, or Power Domain, anything that was previously unknown.
	 *
	 * @param bladeCenter		BladeCenter, chassis that is being reviewed currently.
	 * @param bladeSlot			BladeCenterSlot, slot object of interest for the identification of the slot that has unexpected results.
	 * @param commMM			CommProviderMM, object that provides the basic communication with the management modules.
	 * @param powerDomainNumber	short : the number of the power domain being processed.
	 * @param aemDBService		AemDBServiceI, Access data service that permits easy database abstracted access.
	 * @param timeStop			int, time ending of cycle.
	 * @return ADC - returned AbstractDataCollection that contains all data collected.
	 */
	@Override
	protected AbstractDataCollection processOtherModuleSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop)
	{
		final String METHOD = "processOtherModuleSlot";
		_logger.entering(CLASSNAME, METHOD);

		// First, get the label power value for the module
		int wattsLblIn = getModuleLabelPower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		// Label power is fetched by domain number, slot type and slot number;
		// processBladeServerSlot also falls back to this method for blades without a usable
		// handle.
		boolean needToUpdateSlot = false;
		if (bladeSlot.getLabelPowerIn() != wattsLblIn)
		{
			bladeSlot.setLabelPowerIn(wattsLblIn);
			needToUpdateSlot = true;
		}
		if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable())
		{
			bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
			needToUpdateSlot = true;
		}
		if (needToUpdateSlot)
		{
			PollingQueueElement.setResourceData(bladeSlot);
		}

		// For now label value is copied over to average.
		AbstractDataCollection returnValue = new AbstractDataCollection();
		// The collection is built after the slot update so the time start reflects the slot's
		// stored last-poll time.
		returnValue.setMoid(bladeSlot.getMoid());
		returnValue.setTimeStop(timeStop);
		returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
		if (returnValue.getTimeStart() == -1)
		{
			returnValue.setTimeStart(timeStop - 1);
		}

		// No measurement exists for these modules, so the label value stands in for the average.
		int wattsAvgIn = wattsLblIn;

		DCPowerDataIn dcPower = new DCPowerDataIn();
		dcPower.setAvgPower(wattsAvgIn);
		returnValue.addData(dcPower);

		_logger.exiting(CLASSNAME, METHOD);
		return returnValue;
	}

	/**
	 * processFanPackModuleSlot
	 *
	 * Process a slot that contains a fan pack.
	 *
	 * @param bladeCenter		BladeCenter, relevant chassis that is being worked on.
	 * @param bladeSlot			BladeCenterSlot, relevant slot that is process here.
	 * @param commMM			CommProviderMM, object that provides the basic communication with the management modules.
	 * @param powerDomainNumber		short, -- power domain number that is being worked with at this time.
	 * @param aemDBService			AemDBServiceI, interface for the abstracted communications methodology
	 * @param timeStop				int, Time ending for this cycle
	 * @param fanPackSlotNumber		int, -- ordinal number of fan pack being processed.
	 * @return AbstractDataCollection: returned AbstractDataCollection, this contains all data collected.
	 */
	@Override
	protected AbstractDataCollection processFanPackModuleSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop,
		int fanPackSlotNumber)
	{
		final String METHOD = "processFanPackModuleSlot";
		_logger.entering(CLASSNAME, METHOD);
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, bladeSlot.getName() + " fanPackSlotNumber = " + fanPackSlotNumber);
		}

		// Fan packs are looked up by their ordinal among fan packs rather than the chassis slot
		// number; the third fan pack passes 3.
		int wattsLblIn = getModuleLabelPower(powerDomainNumber, bladeSlot.getSlotType().getInt(), fanPackSlotNumber);

		boolean needToUpdateSlot = false;
		if (bladeSlot.getLabelPowerIn() != wattsLblIn)
		{
			bladeSlot.setLabelPowerIn(wattsLblIn);
			needToUpdateSlot = true;
		}
		if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable())
		{
			bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
			needToUpdateSlot = true;
		}
		if (needToUpdateSlot)
		{
			PollingQueueElement.setResourceData(bladeSlot);
		}

		// For now label value is copied over to average.
		AbstractDataCollection returnValue = new AbstractDataCollection();
		returnValue.setMoid(bladeSlot.getMoid());
		returnValue.setTimeStop(timeStop);
		returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
		if (returnValue.getTimeStart() == -1)
		{
			returnValue.setTimeStart(timeStop - 1);
		}

		int wattsAvgIn = wattsLblIn;

		DCPowerDataIn dcPower = new DCPowerDataIn();
		dcPower.setAvgPower(wattsAvgIn);
		returnValue.addData(dcPower);

		_logger.exiting(CLASSNAME, METHOD);
		return returnValue;
	}

	/**
	 * processPowerModuleSlot
	 *
	 * Process a slot that contains a power supply, i.e. Power Module.
	 *
	 * @param bladeCenter			BladeCenter, supports method for getting all data relevant to the blade center object,
	 * @param bladeSlot				BladeCenterSlot, specific slot that you wish to get information about.
	 * @param commMM				CommProviderMM, Interface to the provider of data.
	 * @param powerDomainNumber		short, -- power domain in which this slot belongs, can be -1 if the data is unknown.
	 * @param aemDBService			AemDBServiceI, communications with the abstracted database.
	 * @param timeStop				int, end of the stop and go for this method interval completed.
	 * @return AbstractDataCollection
	 */
	@Override
	protected AbstractDataCollection processPowerModuleSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop)
	{
		final String METHOD = "processPowerModuleSlot";
		_logger.entering(CLASSNAME, METHOD);

		// Power module label power is also the rating processPowerDomain uses to find the smallest
		// module in a domain.
		int wattsLblIn = getModuleLabelPower(powerDomainNumber, bladeSlot.getSlotType().getInt(), bladeSlot.getSlotNumber());
		boolean needToUpdateSlot = false;
		if (bladeSlot.getLabelPowerIn() != wattsLblIn)
		{
			bladeSlot.setLabelPowerIn(wattsLblIn);
			needToUpdateSlot = true;
		}
		if (!bladeSlot.getResourceCapabilities().isPowerMeteringCapable())
		{
			bladeSlot.getResourceCapabilities().setPowerMeteringCapable(true);
			needToUpdateSlot = true;
		}
		if (needToUpdateSlot)
		{
			PollingQueueElement.setResourceData(bladeSlot);
		}

		// The single DC input item is later excluded from domain output power because
		// processPowerDomain skips power module slots when summing.
		AbstractDataCollection returnValue = new AbstractDataCollection();

		returnValue.setMoid(bladeSlot.getMoid());
		returnValue.setTimeStart(bladeSlot.getTimeLastPolled());
		if (returnValue.getTimeStart() == -1)
		{
			returnValue.setTimeStart(timeStop - 1);
		}
		returnValue.setTimeStop(timeStop);

		// As for the other modules, the label value is reported as the average.
		int wattsAvgIn = wattsLblIn;

		DCPowerDataIn dcPower = new DCPowerDataIn();
		dcPower.setAvgPower(wattsAvgIn);
		returnValue.addData(dcPower);

		_logger.exiting(CLASSNAME, METHOD);
		return returnValue;
	}


	/**
	 * processBladeServerSlot
	 *
	 * Process a slot that contains a blade server.
	 *
	 * @param bladeCenter	BladeCenter, the container within which you will find the slot that is cited in the next parameter.
	 * @param bladeSlot BladeCenterSlot, the specific slot point to be queried and read.
	 * @param commMM CommProviderMM, specialized communication for MM communication
	 * @param powerDomainNumber short, the power domain int which the slot in question is contained.
	 * @param aemDBService AemDBServiceI, abstracted database access means.
	 * @param timeStop int, the end time of the polling cycle.
	 * @param modulesToAggregateForChassis PollingDataAggregatedAtChassis, data aggregated for the chassis.
	 * @return AbstractDataCollection - aggregated data collection.
	 */
	@Override
	protected AbstractDataCollection processBladeServerSlot(BladeCenter bladeCenter, BladeCenterSlot bladeSlot, CommProviderMM commMM, short powerDomainNumber, AemDBServiceI aemDBService, int timeStop,
		PollingDataAggregatedAtChassis modulesToAggregateForChassis)
	{
		final String METHOD = "processBladeServerSlot";
		_logger.entering(CLASSNAME, METHOD);
		TimeComparison methodTime = new TimeComparison(_logger, "Entering processBladeServerSlot for slot " + bladeSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);

		// This collection is returned unchanged, empty of power data, on the early exits after a
		// handle is found, for example an unknown major version or failed configuration.
		AbstractDataCollection allCurrentData = new AbstractDataCollection();
		allCurrentData.setMoid(bladeSlot.getMoid());
		allCurrentData.setTimeStart(bladeSlot.getTimeLastPolled());
		if (allCurrentData.getTimeStart() == -1)
		{
			allCurrentData.setTimeStart(timeStop - 1);
		}
		allCurrentData.setTimeStop(timeStop);
		List<EventData> events = new ArrayList<EventData>();

		BladeServer bladeServer = (BladeServer) bladeSlot.getBlade();
		String theSlot = " blade server: " + bladeServer.getName() + " In Slot " + bladeSlot.getName() + " In chassis: " + bladeCenter.getName();

		if (_logger.isLoggable(Level.FINEST))
		{
			AmeConfigData temp = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
			if (null != temp)
			{
				_logger.log(Level.FINEST, theSlot + " *** After get bladeSlot.getBlade() temp ameConfigData = " + temp.toString());
			}
			else
			{
				_logger.log(Level.FINEST, theSlot + " *** After get bladeSlot.getBlade() temp ameConfigData = null");
			}
		}

		// Handle and versions stored on the slot from the last poll, compared below with what the
		// firmware reports now.
		AmeHandleInfo oldAmeHandleInfo = new AmeHandleInfo(bladeSlot.getAMEHandle(), bladeSlot.getAMEMajorVersion(), bladeSlot.getAMEMinorVersion());
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, theSlot + " Old AmeHandleInfo = " + oldAmeHandleInfo.toString());
		}
		// Blades wider than one slot are addressed through getSlotNumberBase; single-wide blades
		// use their own slot number.
		int baseSlotNumber = bladeSlot.getSlotNumber();
		if (bladeServer.getWidth() > 1)
		{
			baseSlotNumber = getSlotNumberBase(bladeSlot, bladeCenter);
		}

		TimeComparison ameHandleTime = new TimeComparison(_logger, "Before getAmeHandle for slot " + bladeSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
		// The handle is rediscovered on every poll so a changed handle or firmware version is
		// noticed.
		AmeHandleInfo ameHandleInfo = getAmeHandle(bladeSlot.getSlotNumber(), baseSlotNumber);
		if (_logger.isLoggable(Level.FINEST))
		{
			ameHandleTime.logSetEndTimeAndElapsedTime("After getAmeHandle for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
		}

		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, theSlot + "AmeHandleInfo = " + ameHandleInfo.toString());
		}

		AmeConfigData ameConfigData = null;

		// Only a SUCCESS status leads to firmware reads; any other status treats the blade like an
		// unmetered module in the else branch at the end.
		if (ameHandleInfo.getStatus() == AmeStatus.SUCCESS)
		{
			// A handle of -1 also falls back to processOtherModuleSlot.
			if (ameHandleInfo.getHandle() == -1)
			{
				// Blade server doesn't support advanced power management features so process it a other module
				allCurrentData = processOtherModuleSlot(bladeCenter, bladeSlot, commMM, powerDomainNumber, aemDBService, timeStop);
				if (_logger.isLoggable(Level.FINEST))
				{
					methodTime.logSetEndTimeAndElapsedTime("Exiting processBladeServerSlot for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
				}
				_logger.exiting(CLASSNAME, METHOD);

				return allCurrentData;
			}

			// Zero means handle and versions match the stored ones, so the configuration bytes
			// saved on the slot can be reused.
			int compareValue = oldAmeHandleInfo.compareTo(ameHandleInfo);
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, "compareValue = " + compareValue);
			}
			boolean needToRereadAmeConfigData = false;

			if (0 == compareValue)
			{
				ameConfigData = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
				if (null == ameConfigData)
				{
					needToRereadAmeConfigData = true;
				}
				else
				{
					// Stored configuration marked invalid forces a fresh read even when the handle
					// is unchanged.
					if (ameConfigData.lastConfigDataValid == false)
					{
						needToRereadAmeConfigData = true;
					}
				}
			}
			// Reuse needs both an unchanged handle and valid stored configuration; otherwise the
			// slot is updated and the configuration is rebuilt.
			if ((0 == compareValue) && (!needToRereadAmeConfigData))
			{
				ameConfigData = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
			}
			else
			{
				// The in-memory slot takes the new handle and versions, and a partial slot with
				// the same fields is handed to setResourceData.
				bladeSlot.setAMEHandle(ameHandleInfo.getHandle());
				bladeSlot.setAMEMajorVersion(ameHandleInfo.getMajVersion());
				bladeSlot.setAMEMinorVersion(ameHandleInfo.getMinVersion());

				// Persist the newly discovered handle info for the slot.
				BladeCenterSlot tempBladeSlot = new BladeCenterSlot();
				tempBladeSlot.setMoid(bladeSlot.getMoid());
				tempBladeSlot.setAMEHandle(ameHandleInfo.getHandle());
				tempBladeSlot.setAMEMajorVersion(ameHandleInfo.getMajVersion());
				tempBladeSlot.setAMEMinorVersion(ameHandleInfo.getMinVersion());
				PollingQueueElement.setResourceData(tempBladeSlot);

				// The configuration object is chosen by major version; null means an unsupported
				// version and nothing is polled this cycle.
				ameConfigData = AmeConfigData.getInstance(bladeSlot.getAMEMajorVersion());
				if (null == ameConfigData)
				{
					if (_logger.isLoggable(Level.WARNING))
					{
						_logger.log(Level.WARNING, "Invalid AME Major Version of " + bladeSlot.getAMEMajorVersion() + ". " + "Data will not be processed this polling cycle.");
					}
					if (_logger.isLoggable(Level.FINEST))
					{
						methodTime.logSetEndTimeAndElapsedTime("Exiting processBladeServerSlot for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
					}
					_logger.exiting(CLASSNAME, METHOD);
					return allCurrentData;
				}

				// Configuration discovery sends firmware commands through commMM and may add
				// events to the list.
				AmeStatus ameStatus = ameConfigData.processAmeBladeConfigData(commMM, bladeSlot, ameHandleInfo, events);
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, "ameConfigData = " + ameConfigData.toString());
				}

				// FAILED returns the empty collection; statuses other than FAILED and SUCCESS fall
				// through with ameConfigData still set and go on to read data.
				if (ameStatus == AmeStatus.FAILED)
				{
					ameConfigData = null;
					if (_logger.isLoggable(Level.WARNING))
					{
						_logger.log(Level.WARNING, "Invalid configuration data. Data will not be processed this polling cycle.");
					}
					if (_logger.isLoggable(Level.FINEST))
					{
						methodTime.logSetEndTimeAndElapsedTime("Exiting processBladeServerSlot for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
					}
					_logger.exiting(CLASSNAME, METHOD);
					return allCurrentData;
				}
				else if (ameStatus == AmeStatus.SUCCESS)
				{
					// On success the serialized configuration is saved on the slot and marked
					// valid, label power is fetched if unknown, and the slot is handed to
					// setResourceData.
					bladeSlot.setAmeConfigData(ameConfigData.toByteArray());
					ameConfigData.lastConfigDataValid = true;
					if (bladeSlot.getLabelPowerIn() == -1)
					{
						if (_logger.isLoggable(Level.FINE))
						{
							_logger.log(Level.FINE, "Get label power in ");
						}
						setLabelPowerBladeSlot(bladeCenter, bladeSlot, powerDomainNumber, aemDBService);
					}
					if (_logger.isLoggable(Level.FINEST))
					{
						AmeConfigData beforeWriteConf = AmeConfigData.getInstance(bladeSlot.getAmeConfigData());
						if (null != beforeWriteConf)
						{
							_logger.log(Level.FINEST, theSlot + "beforeWriteConf AmeConfigData just read from db: " + beforeWriteConf.toString());
						}
						else
						{
							_logger.log(Level.FINEST, theSlot + "beforeWriteConf AmeConfigData just read from db: null");
						}

						_logger.log(Level.FINEST, theSlot + " bladeSlot before save = " + bladeSlot.toString());
					}
					PollingQueueElement.setResourceData(bladeSlot);
				}
			}

			// Power data is read only when a configuration object survived the steps above.
			if (null != ameConfigData)
			{
				// The list wrapper lets processAmeBladeData replace element 0; the success path
				// below reads it back.
				ArrayList<AbstractDataCollection> dataCollectionList = new ArrayList<AbstractDataCollection>();
				dataCollectionList.add(allCurrentData);
				AmeStatus returnStatus = ameConfigData.processAmeBladeData(commMM, bladeSlot, ameHandleInfo, dataCollectionList, events);
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.log(Level.FINE, "returnStatus from ameConfigData.processAmeBladeData is " + returnStatus.toString() + "\n ameConfigData = " + ameConfigData.toString());
				}
				if (returnStatus != AmeStatus.SUCCESS)
				{
					// There was some problem getting the data so don't write the power data to the database
					switch (returnStatus)
					{
					// Reset, changed capabilities and hardware error set the last-polled time to
					// -1, so the next interval starts at timeStop - 1; a first poll records
					// timeStop and turns off domain and chassis aggregation for this cycle; no
					// power meter records timeStop.
					case AME_BMC_RESET:
					case AME_CHECK_FOR_CHANGED_CAPABILITIES:
					case AME_HW_ERROR:
						bladeSlot.setTimeLastPolled(-1);
						break;
					case AME_FIRST_POLL:
						bladeSlot.setTimeLastPolled(timeStop);
						modulesToAggregateForChassis.setOkayToAggregatePowerDomainsAndChassis(false);
						if (_logger.isLoggable(Level.FINE))
						{
							_logger.log(Level.FINE, "***** returnStatus from ameConfigData.processAmeBladeData is " + returnStatus + " for slot " + bladeSlot.getName() + " in chassis " + bladeCenter.getName()
								+ " Setting flag to not aggregate data for the power domains and chassis.");
						}

						break;

					case AME_NO_POWER_METER:
						bladeSlot.setTimeLastPolled(timeStop);
						if (_logger.isLoggable(Level.INFO))
						{
							_logger.log(Level.FINE, "***** returnStatus from ameConfigData.processAmeBladeData is " + returnStatus + " for slot " + bladeSlot.getName() + " in chassis " + bladeCenter.getName());
						}
						break;

					default:
						break;
					}

					// Nothing gets added to the database except for the events
					if (!events.isEmpty())
					{
						// On failure only events are written, straight through addPollingData, and
						// the returned collection carries no power data.
						AbstractDataCollection eventsDataCollection = new AbstractDataCollection();
						eventsDataCollection.setMoid(bladeSlot.getMoid());
						eventsDataCollection.setTimeStart(bladeSlot.getTimeLastPolled());
						if (-1 == eventsDataCollection.getTimeStart())
						{
							eventsDataCollection.setTimeStart(timeStop - 1);
						}
						eventsDataCollection.setTimeStop(timeStop);
						addEventsToPollingData(eventsDataCollection, events);

						fixInvalidTimes(eventsDataCollection);
						aemDBService.addPollingData(eventsDataCollection);
					}
				}
				else
				{
					// On success the poll time advances and the possibly replaced collection
					// receives the events.
					bladeSlot.setTimeLastPolled(timeStop);
					allCurrentData = dataCollectionList.get(0);
					addEventsToPollingData(allCurrentData, events);
					if (_logger.isLoggable(Level.FINEST))
					{
						_logger.log(Level.FINEST, "After a successful polling for bladeSlot: " + bladeSlot.toString());
						_logger.log(Level.FINEST, "Number of AbstractDataCollections in dataCollectionList is" + dataCollectionList.size());
						_logger.log(Level.FINEST, "AbstractDataCollection List is \n" + AbstractDataCollection.toString(dataCollectionList));
					}
				}
				// The configuration is saved on the slot after every data read, successful or not,
				// so its state carries into the next poll.
				bladeSlot.setAmeConfigData(ameConfigData.toByteArray());
				PollingQueueElement.setResourceData(bladeSlot);
				if (bladeSlot.getLabelPowerIn() == -1)
				{
					if (_logger.isLoggable(Level.FINE))
					{
						_logger.log(Level.FINE, "Get label power in ");
					}
					setLabelPowerBladeSlot(bladeCenter, bladeSlot, powerDomainNumber, aemDBService);
				}
			}
		} // end if getAMEHandleStatus success
		else
		{
			// Extra reason text is added to the log only for two machine-type strings; the blade
			// is still processed as an unmetered module.
			if (_logger.isLoggable(Level.FINEST))
			{
				String serverName = bladeServer.getName();
				String machType = bladeServer.getMachineType();
				String reason = "";
				if ("8839".equals(machType))
				{
					reason = " this is a McCarren, which does not support AEM commands";
				}
				else if ("8832".equals(machType))
				{
					reason = " this is a Laurel, which does not support AEM commands";
				}
				_logger.log(Level.FINEST, "Unable to get ame handle information for " + serverName + " with machine type " + machType + " " + reason);
			}
			// Blade server doesn't support advanced power management features so process it a other module
			allCurrentData = processOtherModuleSlot(bladeCenter, bladeSlot, commMM, powerDomainNumber, aemDBService, timeStop);
			if (_logger.isLoggable(Level.FINEST))
			{
				methodTime.logSetEndTimeAndElapsedTime("Exiting processBladeServerSlot for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
			}
			_logger.exiting(CLASSNAME, METHOD);
			return allCurrentData;
		}
		if (_logger.isLoggable(Level.FINEST))
		{
			methodTime.logSetEndTimeAndElapsedTime("Exiting processBladeServerSlot for slot " + bladeSlot.getName() + " : ", Level.FINEST, Level.FINEST);
		}
		_logger.exiting(CLASSNAME, METHOD);
		return allCurrentData;
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#setRegisterValue(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeRegister, long)
	 */
	public AmeRegisterValue setRegisterValue(AmeHandleInfo ameHandleInfo, AmeRegister register, long value) {
		// The register's element, ID and size select the target, and the command goes to the
		// handle info's base slot number.
		return ameWriteRegister(ameHandleInfo.getHandle(), ameHandleInfo.getBaseSlotNumber(),
				register.getElementID(), register.getRegisterID(), register.getSize(), value);
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#ameGetPcapMinMax(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.common.resource.ServerCapabilities, com.ibm.aem.common.resource.PowerCapSettings.ConversionFactor)
	 */
	public short[] ameGetPcapMinMax(AmeHandleInfo ameHandleInfo, ServerCapabilities capabilities, ConversionFactor conversionFactor) {
		final String METHOD = "ameGetPcapMinMax";
		_logger.entering(CLASSNAME, METHOD);

		// -1 marks each of minimum, maximum and soft minimum as unread; entries whose read fails
		// keep -1.
		short[] pCapMinMax = {-1, -1, -1};

		AmeRegisterValue returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.PCAP_MIN);

		if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
			// WATTS values are used as read; otherwise the raw value is divided by 10, the reverse
			// of formatPowerCapValueForSetting. Minimums round up and the maximum rounds down, so
			// a raw 2455 gives a minimum of 246 and a maximum of 245.
			if (ConversionFactor.WATTS == conversionFactor) {
				pCapMinMax[0] = (short)Math.ceil(returnRegister.getValue());
			} else {
				pCapMinMax[0] = (short)Math.ceil(returnRegister.getValue() / 10.0);
			}
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "Pcap Min Register = " + pCapMinMax[0]);
			}
		} else {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "Couldn't get minimum power cap level for managed object.");
			}
		}

		returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.PCAP_MAX);

		if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
			if (ConversionFactor.WATTS == conversionFactor) {
				pCapMinMax[1] = (short)Math.floor(returnRegister.getValue());
			} else {
				pCapMinMax[1] = (short)Math.floor(returnRegister.getValue() / 10.0);
			}
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "Pcap Max Register = " + returnRegister.getValue());
			}
		} else {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "Couldn't get maximum power cap level for managed object.");
			}
		}

		// Don't attempt to read this register if its not needed
		if (capabilities.isSoftPowerCappingCapable()) {
			// The soft minimum is read only when the capabilities report soft capping; otherwise
			// entry 2 stays -1.
			returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.PCAP_SOFT_MIN);

			if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
				if (ConversionFactor.WATTS == conversionFactor) {
					pCapMinMax[2] = (short)Math.ceil(returnRegister.getValue());
				} else {
					pCapMinMax[2] = (short)Math.ceil(returnRegister.getValue() / 10.0);
				}
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Pcap Soft Min Register = " + pCapMinMax[2]);
				}
			} else {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Couldn't get minimum soft power cap level for managed object.");
				}
			}
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD, Arrays.toString(pCapMinMax));
		}
		return pCapMinMax;
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getAmeHandle(int, int)
	 */
	public AmeHandleInfo getAmeHandle(int slotNumber, int baseSlotNumber) {
		boolean useFindFirmware = false;
		// Status starts as ILLEGAL_AME_HANDLE and becomes SUCCESS only when a handle and version
		// are parsed.
		AmeHandleInfo ameHandle = new AmeHandleInfo(AmeStatus.ILLEGAL_AME_HANDLE);

		ameHandle.setSlotNumber((short) slotNumber);
		ameHandle.setBaseSlotNumber((short) baseSlotNumber);

		// Unlike the deprecated overload, there is no slot-type or PXE support check: any Find
		// Firmware Instance reply with at least one instance is accepted.
		int [] firmwareInstanceInfo = ameFindFirmwareInstance(baseSlotNumber, 0);

		if (firmwareInstanceInfo.length == 5) {
			if (firmwareInstanceInfo[3] > 0) {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "CommProviderIPMI.getAmeHandle(): Find Firmware Instance: AME version = " + firmwareInstanceInfo[1] + "." + firmwareInstanceInfo[2]);
				}
				ameHandle.setHandle((short)firmwareInstanceInfo[0]);
				ameHandle.setMajVersion((short)firmwareInstanceInfo[1]);
				ameHandle.setMinVersion((short)firmwareInstanceInfo[2]);
				ameHandle.setStatus(AmeStatus.SUCCESS);
			} else {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Invalid number of firmware instances.");
				}
			}
		} else {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Find Firmware Instance command failed.  Attempting Find Firmware command ...");
			}
			useFindFirmware = true;
		}
		if (useFindFirmware) {
			// Ordinal is the distance from the base slot plus one; slot 5 with base slot 3 gives
			// 3.
			int ordinal = Math.abs(slotNumber - baseSlotNumber) + 1;
			int[] recordIDs = ameFindFirmware(baseSlotNumber);

			if (recordIDs.length < ordinal) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Blade not power-manageable. Unexpected number of record IDs: " + recordIDs.length);
				}
			} else {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, ".. PWXCommProviderIPMI.getAmeHandle(): Find Firmware: Looking for SDRR corresponding to record ID " + recordIDs[ordinal - 1]);
				}

				int[] returnSDRRValues = ipmiReadSDRR(baseSlotNumber, recordIDs[ordinal - 1]);

				if (returnSDRRValues.length == 4) {
					if (_logger.isLoggable(Level.FINER)) {
						_logger.log(Level.FINER, ".. PWXCommProviderIPMI.getAmeHandle(): Find Firmware: AME version = " + returnSDRRValues[2] + "." + returnSDRRValues[3]);
					}
					ameHandle.setHandle((short)returnSDRRValues[1]);
					ameHandle.setMajVersion((short)returnSDRRValues[2]);
					ameHandle.setMinVersion((short)returnSDRRValues[3]);
					ameHandle.setStatus(AmeStatus.SUCCESS);
				} else {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Unexpected number of SDRR return values: " + returnSDRRValues.length);
					}
				}
			}
		}
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "CommProviderIPMI.getAmeHandle(): AME handle = " + ameHandle.toString());
		}
		// Whatever path ran, a handle of -1 ends with ILLEGAL_AME_HANDLE, which
		// processBladeServerSlot treats as an unmetered blade.
		if (ameHandle.getHandle() == -1) {
			ameHandle.setStatus(AmeStatus.ILLEGAL_AME_HANDLE);
		}
		return ameHandle;
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getCapabilityInfo(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.common.resource.ServerCapabilities)
	 */
	public AmeStatus getCapabilityInfo(AmeHandleInfo ameHandleInfo, ServerCapabilities capabilities) {
		final String METHOD = "getCapabilityInfo";
		_logger.entering(CLASSNAME, METHOD);

		// The first four reads form a chain: each runs only while status is SUCCESS.
		// IPMI_UNSUPPORTED_STATE turns status into SPI_NOT_COMPLETE and stops the chain; other
		// read failures leave status SUCCESS and the value at -1.
		AmeStatus status = AmeStatus.SUCCESS;

		short pwSavBiosCapability = -1;
		short pwSavPostSetting = -1;
		short pwSavHwCapability = -1;
		short biosCapability = -1;
		short postSetting = -1;
		short hwCapability = -1;
		short bmcCapability = -1;
		short maxPerfCapability = -1;

		AmeRegisterValue returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.BIOS_POWER_CAPABILITIES);

		if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "AmeManagementModule.getCapabilityInfo(): BIOS Power Capabilities Register = " + returnRegister.getValue());
			}
			// Bit 2 (0x04) is kept separately for OS-controlled power savings, and the whole low
			// byte for the capability bits.
			pwSavBiosCapability = (short)(returnRegister.getValue() & 0x0000000000000004);
			biosCapability = (short)(returnRegister.getValue() & 0x00000000000000FF);
		} else {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "AmeManagementModule.getCapabilityInfo(): Could not get BIOS Power Capabilities Register");
			}
			if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "An attempt was made to read the BIOS power capabilities before the value was initialized");
				}
				status = AmeStatus.SPI_NOT_COMPLETE;
			}
		}
		if (status == AmeStatus.SUCCESS) {
			returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.POST_POWER_SETTINGS);

			if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "AmeManagementModule.getCapabilityInfo(): POST Power Settings Register = " + returnRegister.getValue());
				}
				pwSavPostSetting = (short)(returnRegister.getValue() & 0x0000000000000004);
				postSetting = (short)(returnRegister.getValue() & 0x00000000000000FF);
			} else {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "AmeManagementModule.getCapabilityInfo(): Could not get POST Power Settings Register");
				}
				if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "An attempt was made to read the POST power settings before the value was initialized");
					}
					status = AmeStatus.SPI_NOT_COMPLETE;
				}
			}
		}
		if (status == AmeStatus.SUCCESS) {
			returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.HARDWARE_POWER_CAPABILITIES);

			if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "AmeManagementModule.getCapabilityInfo(): Hardware Power Capabilities Register = " + returnRegister.getValue());
				}
				pwSavHwCapability = (short)(returnRegister.getValue() & 0x0000000000000004);
				hwCapability = (short)(returnRegister.getValue() & 0x00000000000000FF);
			} else {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "AmeManagementModule.getCapabilityInfo(): Could not get Hardware Power Capabilities Register");
				}
				if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "An attempt was made to read the hardware power capabilities before the value was initialized");
					}
					status = AmeStatus.SPI_NOT_COMPLETE;
				}
			}
		}
		if (status == AmeStatus.SUCCESS) {
			returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.BMC_POWER_CAPABILITIES);

			if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "AmeManagementModule.getCapabilityInfo(): BMC Power Capabilities Register = " + returnRegister.getValue());
				}
				bmcCapability = (short)(returnRegister.getValue() & 0x00000000000000FF);
			} else {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "AmeManagementModule.getCapabilityInfo(): Could not get BMC Power Capabilities Register");
				}
				if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "An attempt was made to read the BMC power capabilities before the value was initialized");
					}
					status = AmeStatus.SPI_NOT_COMPLETE;
				}
			}
		}
		if (status == AmeStatus.SUCCESS) {
			// A failed optimizer capability read never changes status; it only leaves the
			// performance boost capability off.
			returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.DPO_CAPABILITIES);

			if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "AmeManagementModule.getCapabilityInfo(): Dynamic Power Optimizer Settings Capabilities Register = " + returnRegister.getValue());
				}
				maxPerfCapability = (short)(returnRegister.getValue() & 0x00000000000000FF);
			} else {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "AmeManagementModule.getCapabilityInfo(): Could not get Dynamic Power Optimizer Settings Capabilities Register");
				}
			}
		}
		if (status == AmeStatus.SUCCESS) {
			// Power-cycle info capability comes from isPowerBlade, which sends two more commands
			// to the base slot.
			if (isPowerBlade(ameHandleInfo.getBaseSlotNumber())) {
				capabilities.setPowerCycleInfoCapable(true);
			} else {
				capabilities.setPowerCycleInfoCapable(false);
			}
		}
		if (status == AmeStatus.SUCCESS) {
			// All four values must have been read. ANDing means a feature is capable only when
			// every source sets its bit; BIOS 0x1B, POST 0x0B, hardware 0x1F and BMC 0x03 give
			// 0x03, so metering and capping are on and saver and savings are off.
			if ((biosCapability >= 0) && (postSetting >= 0) && (hwCapability >= 0) && (bmcCapability >= 0)) {
				short capableBits = (short) (biosCapability & postSetting & hwCapability & bmcCapability);
				capabilities.setPowerMeteringCapable((capableBits & 0x0001) == 1);
				capabilities.setPowerCappingSetCapable((capableBits & 0x0002) == 2);
				capabilities.setPowerSaverCapable((capableBits & 0x0008) == 8);
				capabilities.setPowerSavingsCapable((capableBits & 0x0010) == 16);
			} else {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "Power capabilities of the managed object could not be determined from BMC capabilities information.");
				}
				capabilities.setPowerMeteringCapable(false);
				capabilities.setPowerCappingSetCapable(false);
				capabilities.setPowerCappingCompLvlCtlCapable(false);
				capabilities.setPowerSaverCapable(false);
				capabilities.setPowerSavingsCapable(false);
				capabilities.setPSavInheritCapable(false);
				capabilities.setPSavCompLvlCtlCapable(false);
			}
			if (bmcCapability >= 0) {
				// The altitude setting encode is bits 5..6
				short altitudeEncode = (short)((bmcCapability >> 5) & 0x0003);
				// Bits 5 and 6 of the BMC value select altitude support: 1 is read-only, 3 is
				// read-write, anything else none. BMC 0x61 gives 3, read-write.
				if (altitudeEncode == 1) {
					capabilities.setAltitudeCapability(AltitudeCapability.READ_ONLY);
				} else if (altitudeEncode == 3) {
					capabilities.setAltitudeCapability(AltitudeCapability.READ_WRITE);
				} else {
					capabilities.setAltitudeCapability(AltitudeCapability.NO_SUPPORT);
				}
			} else {
				capabilities.setAltitudeCapability(AltitudeCapability.NO_SUPPORT);
			}
			if (maxPerfCapability >= 0) {
				capabilities.setPerfBoostCapable((maxPerfCapability & 0x01) == 1);
			} else {
				capabilities.setPerfBoostCapable(false);
			}

			// Each power-savings value is either 0 or 4, so their AND is 4 only when BIOS, POST
			// and hardware all set bit 2.
			if ((pwSavBiosCapability >= 0) && (pwSavPostSetting >= 0) && (pwSavHwCapability >= 0)) {
				short pwSavings = (short) (pwSavBiosCapability & pwSavPostSetting & pwSavHwCapability);
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "OS-controlled Power Savings is " + ((pwSavings == 0x04) ? "capable." : "not capable."));
				}
				capabilities.setPowerSaverOSControlledCapable(pwSavings == 0x04);
			} else {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "The power savings state of the managed object could not be determined from BMC capabilities information.");
				}
				capabilities.setPowerSaverOSControlledCapable(false);
			}
		} else {
			// Any non-success status clears every capability flag, so callers never see a
			// half-filled set.
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Error reading BMC capability information.");
			}
			capabilities.setPowerMeteringCapable(false);
			capabilities.setPowerCappingSetCapable(false);
			capabilities.setPowerCappingCompLvlCtlCapable(false);
			capabilities.setPowerSaverCapable(false);
			capabilities.setPowerSavingsCapable(false);
			capabilities.setPSavInheritCapable(false);
			capabilities.setPSavCompLvlCtlCapable(false);
			capabilities.setAltitudeCapability(AltitudeCapability.NO_SUPPORT);
			capabilities.setPerfBoostCapable(false);
			capabilities.setPowerSaverOSControlledCapable(false);
			capabilities.setPowerCycleInfoCapable(false);
		}

		_logger.exiting(CLASSNAME, METHOD, status.getInt());
		return status;
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getElementsConfig(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.polling.amepowermeter.AmeConfigData)
	 */
	public AmeStatus getElementsConfig(AmeHandleInfo ameHandleInfo, AmeConfigData configData) {
		final String METHOD = "getElementsConfig";
		_logger.entering(CLASSNAME, METHOD);

		AmeStatus status = AmeStatus.SUCCESS;
		byte[] config;

		// Version 1 layout: EAR configuration of 2 bytes, histogram 8 bytes, snapshot 2 bytes. The
		// first wrong length stops the sequence and leaves earlier fields filled.
		if (ameHandleInfo.getMajVersion() == 1) {
			config = ameReadElementConfiguration(ameHandleInfo.getBaseSlotNumber(), ameHandleInfo.getHandle(), AmeElement.EAR.getElementID());

			if (config.length != 2) {
				status = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Couldn't get EAR config for managed object");
				}
			} else {
				configData.earUpdateInterval = config[0] & 0x000000FF;
				configData.earAccuracy = config[1] & 0x000000FF;
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "EAR update interval = " + configData.earUpdateInterval);
				}
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "EAR accuracy        = " + configData.earAccuracy);
				}
			}
			if (status == AmeStatus.SUCCESS) {
				config = ameReadElementConfiguration(ameHandleInfo.getBaseSlotNumber(), ameHandleInfo.getHandle(), AmeElement.POWER_HISTOGRAM.getElementID());

				if (config.length != 8) {
					status = AmeStatus.FAILED;
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Couldn't get histogram config for managed object");
					}
				} else {
					// 16-bit fields are big-endian; bytes 0x01 and 0x2C give 300.
					configData.histogramStartValue = ((config[0] << 8) & 0x0000FF00) | (config[1] & 0x000000FF);
					configData.histogramUpdateInterval = ((config[2] << 8) & 0x0000FF00) | (config[3] & 0x000000FF);
					configData.histogramNumBins = config[4] & 0x000000FF;
					configData.histogramBinRange = config[5] & 0x000000FF;
					configData.histogramBytesPerBin = config[6] & 0x000000FF;
					configData.histogramAccuracy = config[7] & 0x000000FF;

					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram start value     = " + configData.histogramStartValue);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram update interval = " + configData.histogramUpdateInterval);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram number bins     = " + configData.histogramNumBins);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram bin range       = " + configData.histogramBinRange);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram bytes per bin   = " + configData.histogramBytesPerBin);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram accuracy        = " + configData.histogramAccuracy);
					}
				}
			}
			if (status == AmeStatus.SUCCESS) {
				config = ameReadElementConfiguration(ameHandleInfo.getBaseSlotNumber(), ameHandleInfo.getHandle(), AmeElement.SNAPSHOT_BUFFER.getElementID());

				if (config.length != 2) {
					status = AmeStatus.FAILED;
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Couldn't get snapshot config for managed object");
					}
				} else {
					configData.snapshotBufferSize = config[0] & 0x000000FF;
					configData.snapshotCopyInterval = config[1] & 0x000000FF;
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Snapshot buffer size   = " + configData.snapshotBufferSize);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Snapshot copy interval = " + configData.snapshotCopyInterval);
					}
				}
			}
			if (status == AmeStatus.SUCCESS) {
				// Version 1 reports no total snapshot size, so it is computed as the POWER_STATUS
				// and EAR_DC register sizes plus (bins + 2) times bytes per bin; 16 bins of 2
				// bytes give 36 histogram bytes.
				int totalHistogramBytes = (configData.histogramNumBins + 2) * configData.histogramBytesPerBin;

				configData.snapshotTotalSize = AmeRegister.POWER_STATUS.getSize() + AmeRegister.EAR_DC.getSize() + totalHistogramBytes;
			}
		} else if (ameHandleInfo.getMajVersion() == 2) {
			// Version 2 layout: EAR configuration of 4 bytes with a 16-bit interval and separate
			// DC and AC accuracy, then the histogram, then a 6-byte snapshot configuration that
			// includes the total size.
			config = ameReadElementConfiguration(ameHandleInfo.getBaseSlotNumber(), ameHandleInfo.getHandle(), AmeElement.EAR.getElementID());
			if (config.length != 4) {
				status = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Couldn't get EAR config for managed object.");
				}
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Expected -> update interval [0:1], DC accuracy [2], AC accuracy [3]");
					_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config) + "]");
				}
			} else {
				configData.earUpdateInterval = ((config[0] << 8) & 0x0000FF00) | (config[1] & 0x000000FF);
				configData.earAccuracyDC = config[2] & 0x000000FF;
				configData.earAccuracy = config[3] & 0x000000FF;

				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "EAR update interval = " + configData.earUpdateInterval);
				}
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "EAR accuracy DC     = " + configData.earAccuracyDC);
				}
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "EAR accuracy AC     = " + configData.earAccuracy);
				}
			}
			if (status == AmeStatus.SUCCESS) {
				config = ameReadElementConfiguration(ameHandleInfo.getBaseSlotNumber(), ameHandleInfo.getHandle(), AmeElement.POWER_HISTOGRAM.getElementID());

				if (config.length != 8) {
					status = AmeStatus.FAILED;
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Couldn't get histogram config for managed object");
					}
					if (_logger.isLoggable(Level.FINER)) {
						_logger.log(Level.FINER, "Expected -> start value [0:1], update interval [2:3], number of bins [4], bin range [5], bytes per bin [6], accuracy [7]");
						_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config) + "]");
					}
				} else {
					configData.histogramStartValue = ((config[0] << 8) & 0x0000FF00) | (config[1] & 0x000000FF);
					configData.histogramUpdateInterval = ((config[2] << 8) & 0x0000FF00) | (config[3] & 0x000000FF);
					configData.histogramNumBins = config[4] & 0x000000FF;
					configData.histogramBinRange = config[5] & 0x000000FF;
					configData.histogramBytesPerBin = config[6] & 0x000000FF;
					configData.histogramAccuracy = config[7] & 0x000000FF;

					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram start value     = " + configData.histogramStartValue);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram update interval = " + configData.histogramUpdateInterval);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram number bins     = " + configData.histogramNumBins);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram bin range       = " + configData.histogramBinRange);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram bytes per bin   = " + configData.histogramBytesPerBin);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Histogram accuracy        = " + configData.histogramAccuracy);
					}
				}
			}
			if (status == AmeStatus.SUCCESS) {
				config = ameReadElementConfiguration(ameHandleInfo.getBaseSlotNumber(), ameHandleInfo.getHandle(), AmeElement.SNAPSHOT_BUFFER.getElementID());

				if (config.length != 6) {
					status = AmeStatus.FAILED;
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Couldn't get snapshot config for managed object");
					}
					if (_logger.isLoggable(Level.FINER)) {
						_logger.log(Level.FINER, "Expected -> buffer size [0:1], copy interval [2:3], total size [4:5]");
						_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config) + "]");
					}
				} else {
					configData.snapshotBufferSize = ((config[0] << 8) & 0x0000FF00) | (config[1] & 0x000000FF);
					configData.snapshotCopyInterval = ((config[2] << 8) & 0x0000FF00) | (config[3] & 0x000000FF);
					configData.snapshotTotalSize = ((config[4] << 8) & 0x0000FF00) | (config[5] & 0x000000FF);

					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Snapshot buffer size   = " + configData.snapshotBufferSize);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Snapshot copy interval = " + configData.snapshotCopyInterval);
					}
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Snapshot total size    = " + configData.snapshotTotalSize);
					}
				}
			}
			if (status == AmeStatus.SUCCESS) {
				boolean hasInputPowerMeter = false;

				// Input metering is assumed when the minor version equals INPUT_POWER_METER; from
				// DYNAMIC_POWER_SAVE upward the power meter element is asked and an input type of
				// 1 enables it; other minor versions have none.
				if (ameHandleInfo.getMinVersion() == InterfaceConstants.AmeFirmwareMinorVersion.INPUT_POWER_METER.getInt()) {
					hasInputPowerMeter = true;
				} else if (ameHandleInfo.getMinVersion() >= InterfaceConstants.AmeFirmwareMinorVersion.DYNAMIC_POWER_SAVE.getInt()) {
					config = ameReadElementConfiguration(ameHandleInfo.getBaseSlotNumber(), ameHandleInfo.getHandle(), AmeElement.POWER_METER.getElementID());

					if (config.length != 2) {
						status = AmeStatus.FAILED;
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "Couldn't get power meter config for managed object");
						}
						if (_logger.isLoggable(Level.FINER)) {
							_logger.log(Level.FINER, "Expected -> output meter type [0], input meter type[1]");
							_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config) + "]");
						}
					} else {
						int outputMeterType = config[0] & 0x000000FF;
						int inputMeterType = config[1] & 0x000000FF;

						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Output power meter type = " + outputMeterType);
						}
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Input power meter type  = " + inputMeterType);
						}

						if (inputMeterType == 0x01) {
							hasInputPowerMeter = true;
						}
					}
				}
				// The input buffer configuration is eight single-byte fields; its wrong length
				// fails the whole call even though the other elements were read.
				if (hasInputPowerMeter) {
					config = ameReadElementConfiguration(ameHandleInfo.getBaseSlotNumber(), ameHandleInfo.getHandle(), AmeElement.INPUT_BUFFER.getElementID());

					if (config.length != 8) {
						status = AmeStatus.FAILED;
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "Couldn't get input buffer config for managed object");
						}
						if (_logger.isLoggable(Level.FINER)) {
							_logger.log(Level.FINER, "Expected -> update interval [0], num PS [1], buffer size per PS [2], seq num bytes [3], avg input bytes [4], peak input bytes [5], avg input acc [6], peak input acc [7]");
							_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config) + "]");
						}
					} else {
						configData.inputBufferUpdateInterval = config[0] & 0x000000FF;
						configData.inputBufferNumPSSupported = config[1] & 0x000000FF;
						configData.inputBufferSizePerPS = config[2] & 0x000000FF;
						configData.inputBufferBytesForSeqNum = config[3] & 0x000000FF;
						configData.inputBufferBytesForAvg = config[4] & 0x000000FF;
						configData.inputBufferBytesForPeak = config[5] & 0x000000FF;
						configData.inputBufferAvgAccuracy = config[6] & 0x000000FF;
						configData.inputBufferPeakAccuracy = config[7] & 0x000000FF;

						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Input buffer update interval        = " + configData.inputBufferUpdateInterval);
						}
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Input buffer number PS supported    = " + configData.inputBufferNumPSSupported);
						}
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Input buffer size per PS            = " + configData.inputBufferSizePerPS);
						}
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Input buffer bytes for seq number   = " + configData.inputBufferBytesForSeqNum);
						}
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Input buffer bytes for average      = " + configData.inputBufferBytesForAvg);
						}
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Input buffer bytes for peak         = " + configData.inputBufferBytesForPeak);
						}
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Input buffer average accuracy       = " + configData.inputBufferAvgAccuracy);
						}
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Input buffer peak accuracy          = " + configData.inputBufferPeakAccuracy);
						}
					}
				}
			}
		} else {
			// Major versions other than 1 and 2 are rejected without sending anything.
			status = AmeStatus.UNSUPPORTED_VERSION;
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Unsupported AME major firmware version.");
			}
		}

		_logger.exiting(CLASSNAME, METHOD, status.getInt());
		return status;
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getPowerLevelInfo(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.common.resource.ServerCapabilities, com.ibm.aem.common.resource.PowerCapSettings, com.ibm.aem.common.resource.PowerSaverSettings)
	 */
	public AmeStatus getPowerLevelInfo(AmeHandleInfo ameHandleInfo, ServerCapabilities capabilities, PowerCapSettings pCapSettings, PowerSaverSettings pSaverSettings) {
		final String METHOD = "getPowerLevelInfo";
		_logger.entering(CLASSNAME, METHOD);

		AmeStatus status = AmeStatus.SUCCESS;

		// Capabilities are optional; passing null skips the capability reads and goes straight to
		// the settings register.
		if (null != capabilities) {
			status = getCapabilityInfo(ameHandleInfo, capabilities);
			if (AmeStatus.SUCCESS != status) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Could not get capability information from target server.");
				}
			}
		}

		if (status == AmeStatus.SUCCESS) {
			AmeRegisterValue returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.SERVER_POWER_SETTINGS);

			if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
				short powerLevelEncode;

				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Server Power Settings Register = " + returnRegister.getValue());
				}
				// The power level setting encode is bits 0..2
				powerLevelEncode = (short)(returnRegister.getValue() & 0x0000000000000007);

				// Bits 0 to 2 hold the power level; values 0 to 5 are accepted and 6 or 7 make the
				// call fail.
				if ((powerLevelEncode >= 0) && (powerLevelEncode <= 5)) {
					// The full register value, not just the low three bits, is passed to Util for
					// conversion into the two settings objects.
					Util.convertPwrRegToSettings(returnRegister.getShort(), pCapSettings, pSaverSettings);

					returnRegister = getRegisterValue(ameHandleInfo, AmeRegister.DPO_SETTINGS);
					if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
						if (_logger.isLoggable(Level.FINER)) {
							_logger.log(Level.FINER, "Dynamic Power Optimizer Settings Register = " + returnRegister.getValue());
						}
						// Performance boost is on only when dynamic power saving is on and bit 0
						// of the optimizer settings is set.
						pSaverSettings.setPerformanceBoostEnabled(pSaverSettings.isDynamicPowerSaverEnabled() && ((returnRegister.getShort() & 0x0001) == 1));
					} else {
						if (_logger.isLoggable(Level.FINER)) {
							_logger.log(Level.FINER, "Couldn't get dynamic power optimizer setting for the managed object");
						}
						pSaverSettings.setPerformanceBoostEnabled(false);
					}
				} else {
					status = AmeStatus.FAILED;
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Power management level indicated by the managed object is not supported.");
					}
				}
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Couldn't get power management level for the managed object");
				}
				// A failed settings read passes its own status to the caller.
				status = returnRegister.getStatus();
			}
		}

		if (status != AmeStatus.SUCCESS) {
			// On any failure every setting is reset to disabled so the caller never acts on partly
			// filled settings.
			pCapSettings.setPCapState(PowerCapState.DISABLED);
			pSaverSettings.setDynamicPowerSaverEnabled(false);
			pSaverSettings.setOSPowerSaverEnabled(false);
			pSaverSettings.setPerformanceBoostEnabled(false);
			pSaverSettings.setStaticPowerSaverEnabled(false);
		}

		_logger.exiting(CLASSNAME, METHOD, status.getInt());
		return status;
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getRegisterValue(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeRegister)
	 */
	public AmeRegisterValue getRegisterValue(AmeHandleInfo ameHandleInfo, AmeRegister register) {
		// The register's element, ID and size select the target; the command goes to the handle
		// info's base slot number.
		return ameReadRegister(ameHandleInfo.getHandle(), ameHandleInfo.getBaseSlotNumber(), register.getElementID(), register.getRegisterID(), register.getSize());
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getSnapshotBuffer(com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, com.ibm.aem.polling.amepowermeter.AmeConfigData)
	 */
	public byte[] getSnapshotBuffer(AmeHandleInfo ameHandleInfo, AmeConfigData configData) {
		final String METHOD = "getSnapshotBuffer";
		_logger.entering(CLASSNAME, METHOD);

		// Times taken just before and after the read bracket when the snapshot was taken and are
		// stored only if it is accepted.
		long accTimeCurrMin = Util.getCurrentTime();
		// The total snapshot size is read in chunks no larger than the configured buffer size.
		byte[] returnBytes = ameReadBuffer(ameHandleInfo.getBaseSlotNumber(), ameHandleInfo.getHandle(), AmeElement.SNAPSHOT_BUFFER.getElementID(), configData.snapshotTotalSize, configData.snapshotBufferSize);
		// The check below requires exactly snapshotTotalSize + 2 bytes, which also catches the
		// empty array ameReadBuffer returns on failure.
		long accTimeCurrMax = Util.getCurrentTime();

		// The last two bytes are the "buffer update tag" so add 2 to the total size
		if (returnBytes.length != (configData.snapshotTotalSize + 2)) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Couldn't read snapshot buffer");
			}
			_logger.exiting(CLASSNAME, METHOD);
			return new byte[0];
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Snapshot buffer length = " + returnBytes.length);
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Snapshot buffer = [ " + Util.byteArrayToString(returnBytes) + " ]");
		}

		// Verify that the current snapshot is different than the one previously read
		int bufferUpdateTagCurr = ((returnBytes[returnBytes.length - 2] << 8) & 0x0000FF00) + ((returnBytes[returnBytes.length - 1] << 0) & 0x000000FF);
		// The tag comes from the last two bytes, high byte first.
		boolean bufferUpdateTagCurrValid = true;

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Buffer Update Tag = 0x" + Integer.toHexString(bufferUpdateTagCurr).toUpperCase());
		}

		// A tag equal to the last accepted tag means the device has not refreshed the snapshot;
		// empty is returned and the stored tag stays unchanged.
		if ((configData.lastBufferUpdateTagValid == true) && (configData.lastBufferUpdateTag == bufferUpdateTagCurr)) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "Stale power data encountered and discarded.");
			}

			_logger.exiting(CLASSNAME, METHOD);
			return new byte[0];
		} else {
			// Make sure the buffer contains a minimum amount of data
			int totalHistogramBytes = (configData.histogramNumBins + 2) * configData.histogramBytesPerBin;
			// Minimum content depends on version: version 1 must reach the end of the histogram,
			// later versions the end of the CAR register, with offsets from getSnapshotOffset
			// given the histogram size.
			int minSize;

			if (configData.ameMajorVersion == 1) {
				minSize = AmeRegister.HISTOGRAM.getSnapshotOffset(totalHistogramBytes) + totalHistogramBytes;
			} else {
				minSize = AmeRegister.CAR.getSnapshotOffset((totalHistogramBytes)) + AmeRegister.CAR.getSize();
			}

			if ((returnBytes.length - 2) < minSize) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Unexpected content in snapshot buffer. Received less than the minimum number of bytes.");
				}
				_logger.exiting(CLASSNAME, METHOD);
				return new byte[0];
			}

			// Timing and tag are saved only after every check passes, so a rejected read does not
			// move the staleness reference.
			configData.lastAccTimeMin = accTimeCurrMin;
			configData.lastAccTimeMax = accTimeCurrMax;
			configData.lastBufferUpdateTag = bufferUpdateTagCurr;
			configData.lastBufferUpdateTagValid = bufferUpdateTagCurrValid;
		}

		_logger.exiting(CLASSNAME, METHOD);
		return returnBytes;
	}

	/**
	 * processPowerDomain
	 *
	 * This routine handles the processing of all slots in the power domain.
	 * Under some conditions, the power domain aggregated power data returned may be an empty list.
	 *
	 * @param commProvider	CommProviderMM, the provider able to communicate with the MM.
	 * @param bladeCenter	BladeCenter, the chassis that contains this domain.
	 * @param powerDomain	BladeCenterPowerDomain, specific type for this domain object identification.
	 * @param aemDBService	AemDBServiceI, Access to the generic database.
	 * @param timeStop		int, the end time of the polling cycle
	 * @param modulesToAggregateForChassis
	 * 						PollingDataAggregatedAtChassis, passed on to the slot processing methods.
	 * @return List, Aggregated data for this domain.
	 */
	@Override
	protected List<AbstractDataCollection> processPowerDomain(CommProviderMM commProvider, BladeCenter bladeCenter, BladeCenterPowerDomain powerDomain, AemDBServiceI aemDBService, int timeStop,
		PollingDataAggregatedAtChassis modulesToAggregateForChassis)
	{
		final String METHOD = "processPowerDomain";
		_logger.entering(CLASSNAME, METHOD);
		TimeComparison methodTime = new TimeComparison(_logger, "Entering processPowerDomain for power domain " + powerDomain.getDomainNumber() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);
		// Element 0 is always the domain aggregate; blade slot collections follow, and
		// processBladeCenterChassis relies on that order.
		List<AbstractDataCollection> powerDomainData = new ArrayList<AbstractDataCollection>();
		AbstractDataCollection powerDomainAggregatePower = new AbstractDataCollection();
		powerDomainAggregatePower.setMoid(powerDomain.getMoid());
		powerDomainAggregatePower.setTimeStart(powerDomain.getTimeLastPolled());
		if (powerDomainAggregatePower.getTimeStart() == -1)
		{
			powerDomainAggregatePower.setTimeStart(timeStop - 1);
		}
		powerDomainAggregatePower.setTimeStop(timeStop);
		powerDomainData.add(powerDomainAggregatePower);

		ACPowerData acPowerInAggregate = new ACPowerData();

		String domainName = powerDomain.getName();
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.log(Level.INFO, "++ power domain name: " + domainName);
		}

		// The stored copy of the domain receives label power, capability and poll time, and is
		// handed to setResourceData below.
		BladeCenterPowerDomain powerDomainPerformance = (BladeCenterPowerDomain) aemDBService.getBaseResource(powerDomain.getMoid(), powerDomain.getType());
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "After read powerDomainPerformance = \n " + powerDomainPerformance.toString());
		}
		// Make sure the domain number has been set.
		if (-1 == powerDomain.getDomainNumber())
		{
			// An unset domain number is derived from the name: "Power Domain 1", trimmed and
			// case-insensitive, gives 1, and any other name gives 2.
			short theDomainNumber = -1;
			if (powerDomain.getName().trim().equalsIgnoreCase("Power Domain 1"))
			{
				theDomainNumber = 1;
			}
			else
			{
				theDomainNumber = 2;
			}
			powerDomain.setDomainNumber(theDomainNumber);
		}

		// Read power data for each slot. This could be blade servers, expansion cards,
		//  power modules, blowers, management modules, KVM modules, fan packs, or daughter cards.
		BladeCenterSlot[] bladeCenterSlots = powerDomain.getBladeCenterSlots();
		// Smallest rating and count of installed power modules, used for the wasted power
		// estimate; -1 means none seen yet.
		int minPowerModuleRating = -1;
		int numPowerModules = 0;
		int wattsAvgOut = 0;
		AbstractDataCollection powerDataSlot = null;
		int numberOfFanPacks = 0;
		int powerDomainLabelPower = 0;

		for (int i = 0; i < bladeCenterSlots.length; i++)
		{
			String theMsg = "";
			BladeCenterSlot theSlot = bladeCenterSlots[i];
			if (_logger.isLoggable(Level.FINEST))
			{
				theMsg = "PowerDomain name:" + domainName + " Slot Number: " + theSlot.getSlotNumber() + " Slot Name: " + theSlot.getName() + " slot type : " + theSlot.getSlotType().toString();
				_logger.log(Level.FINEST, theMsg);
			}

			// Count the fan packs so each one gets its ordinal number
			if (theSlot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_FAN_PACK)
			{
				// Fan packs are counted per domain, so the ordinal restarts at 1 in each domain.
				numberOfFanPacks++;
			}
			// Each slot is processed with this domain's number, which the module handlers pass to
			// the label power lookups.
			powerDataSlot = processSlot(bladeCenter, theSlot, commProvider, powerDomain.getDomainNumber(), aemDBService, timeStop, numberOfFanPacks, modulesToAggregateForChassis);
			if (_logger.isLoggable(Level.FINEST))
			{
				if (null != powerDataSlot)
				{
					_logger.log(Level.FINEST, theMsg + " ADC: " + powerDataSlot.toString());
				}
				else
				{
					_logger.log(Level.FINEST, theMsg + " ADC: is null");
				}
			}

			// Installed power modules (getBlade not null) are counted and the smallest label
			// rating kept; ratings 2000 and 2900 give a count of 2 and a minimum of 2000.
			if (theSlot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "PowerDomain Name: " + domainName + ": Wasn't expecting this");
				}
				if (null != theSlot.getBlade())
				{
					numPowerModules += 1;
					if (minPowerModuleRating < 0)
					{
						minPowerModuleRating = bladeCenterSlots[i].getLabelPowerIn();
					}
					else
					{
						if (bladeCenterSlots[i].getLabelPowerIn() < minPowerModuleRating)
						{
							minPowerModuleRating = bladeCenterSlots[i].getLabelPowerIn();
						}
					}
				}
			}

			// Null or empty collections add nothing to the domain list or its totals.
			if (powerDataSlot == null)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "PowerDomain name:" + domainName + ": No slot power record for " + bladeCenterSlots[i].getName());
				}
			}
			else if (powerDataSlot.getSize() == 0)
			{
				// Empty AbstractDataCollection objects are not added to the list.
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "PowerDomain name:" + domainName + ": ADC size = 0 for " + bladeCenterSlots[i].getName());
				}
			}
			else
			{
				// if it is a slot with a blade server or expansion card in it, then you want to write it out now.
				if ((bladeCenterSlots[i].getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER)
					&& (bladeCenterSlots[i].getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_FIRST_MODULE)
					&& (bladeCenterSlots[i].getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_SECOND_MODULE))
				{

					// Non-server slots go to the aggregator; blade and expansion slots go into the
					// domain list and the aggregator's blade data.
					modulesToAggregateForChassis.addToNonServerSlots(powerDataSlot, theSlot);
				}
				else
				{
					powerDomainData.add(powerDataSlot);
					modulesToAggregateForChassis.addPowerDataForBladeServer(theSlot, powerDataSlot, aemDBService);
				}

				// Power module slots are left out of the output power and label power sums.
				if (theSlot.getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE)
				{
					DCPowerDataIn dcPower = (DCPowerDataIn) powerDataSlot.getData(AbstractDataType.TYPE_DC_POWER_DATA_IN);
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "DC Power AbstractData :" + dcPower);
					}
					if (null != dcPower)
					{
						wattsAvgOut += dcPower.getAvgPower();
						if (_logger.isLoggable(Level.FINEST))
						{
							_logger.log(Level.FINEST, "Slot: " + theSlot.getName() + " Avg output power: " + dcPower.getAvgPower());
						}
					}

					// Only positive label values are summed, so -1 for unknown does not lower the
					// total.
					if (theSlot.getLabelPowerIn() > 0)
					{
						powerDomainLabelPower += theSlot.getLabelPowerIn();
					}
				}
			}
		}

		// -1 means the status could not be read and an invalid value is logged; only a valid
		// changed value is handed to setResourceData as a partial domain.
		short dotCommandRedundancyStatus = getRedundancyStatus(powerDomain.getDomainNumber());
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "Chassis " + bladeCenter.getName() + " Power domain name: " + domainName + ": redundancy status via DOT command 15.5.27 = " + dotCommandRedundancyStatus);
		}
		if (dotCommandRedundancyStatus == -1)
		{
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.log(Level.INFO, "Chassis " + bladeCenter.getName() + " Power domain name: " + domainName + ": Couldn't get  redundancy status");
			}
		}
		else if (!BladeCenterPowerDomain.isRedundancyStatusValueValid(dotCommandRedundancyStatus))
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.log(Level.WARNING, "Chassis " + bladeCenter.getName() + " Power domain name: " + domainName + ": Invalid redundancy status of " + dotCommandRedundancyStatus);
			}
		}
		// Redundancy status has changed
		else if (dotCommandRedundancyStatus != powerDomain.getRedundancyStatus())
		{
			BladeCenterPowerDomain tempPowerDomain = new BladeCenterPowerDomain();
			tempPowerDomain.setMoid(powerDomainPerformance.getMoid());
			tempPowerDomain.setRedundancyStatus(dotCommandRedundancyStatus);
			PollingQueueElement.setResourceData(tempPowerDomain);
		}

		// The inherited check may add data to the aggregate collection before power items are
		// added.
		checkForChangeInPowerDomainOverSubScriptionPolicy(powerDomain, powerDomainAggregatePower, bladeCenter, aemDBService);

		// Calculate power domain label power
		powerDomainPerformance.setLabelPowerOut(powerDomainLabelPower);
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "Power domain name: " + domainName + " about to calculate wasted label power");
		}
		// Label input power is label output plus wasted power from calculateWastedPower, based on
		// module count, smallest rating and machine type.
		int wastedLblPower = calculateWastedPower(numPowerModules, powerDomainPerformance.getLabelPowerOut(), minPowerModuleRating, bladeCenter.getBcMachineType());
		powerDomainPerformance.setLabelPowerIn(powerDomainPerformance.getLabelPowerOut() + wastedLblPower);
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "Power domain name: " + domainName + " LabelPowerOut = " + powerDomainPerformance.getLabelPowerOut() + " wastedLblPower = " + wastedLblPower + " LabelPowerIn = "
				+ powerDomainPerformance.getLabelPowerIn());
		}

		// Mark the domain as metering capable if it isn't already
		if (!powerDomainPerformance.getResourceCapabilities().isPowerMeteringCapable())
		{
			powerDomainPerformance.getResourceCapabilities().setPowerMeteringCapable(true);
		}
		powerDomainPerformance.setTimeLastPolled(timeStop);
		PollingQueueElement.setResourceData(powerDomainPerformance);

		// When aggregation is off the domain updates are still handed over, but an empty list is
		// returned so no domain or slot data from this domain is written.
		if (modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis() == false)
		{
			_logger.log(Level.INFO, "PowerDomain " + domainName + ": Data not valid, returning empty list.");
			_logger.exiting(CLASSNAME, METHOD);
			if (_logger.isLoggable(Level.FINEST))
			{
				methodTime.logSetEndTimeAndElapsedTime("Exiting processPowerDomain for power domain " + powerDomain.getDomainNumber() + " : ", Level.FINEST, Level.FINEST);
			}
			return new ArrayList<AbstractDataCollection>();
		}

		// Calculate power domain input power
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "Power domain name: " + domainName + " about to calculate wasted average power");
		}
		// Input power is output plus wasted power; with 1800 W out and 200 W wasted, AC input is
		// 2000 W and DC output 1800 W.
		int wastedAvgPower = calculateWastedPower(numPowerModules, wattsAvgOut, minPowerModuleRating, bladeCenter.getBcMachineType());
		int wattsAvgIn = wattsAvgOut + wastedAvgPower;

		// AC power in is the output power plus the wasted power
		acPowerInAggregate.setAvgPower(wattsAvgIn);
		// The AC item goes into the aggregate at index 0, which processBladeCenterChassis reads
		// for chassis totals.
		powerDomainAggregatePower.addData(acPowerInAggregate);
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, new StringBuilder().append("Power domain name: ").append(domainName).append(" DOT command 15.6.11.1.1 not supported on non-PMT system. wattsAvgIn = ")
				.append(wattsAvgIn).append(" for AC power in. ").append(" wastedAvgPower = ").append(wastedAvgPower).toString());
		}

		// Create DCPowerData object to hold the aggregateDC value
		DCPowerData dcPowerAggregate = new DCPowerData();
		// The DC aggregate is the summed slot output, which processBladeCenterChassis adds to
		// chassis DC output.
		dcPowerAggregate.setAvgPower(wattsAvgOut);
		powerDomainAggregatePower.addData(dcPowerAggregate);

		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "Just before setting wattsAvgOut for " + powerDomainPerformance.getName() + " wattsAvgOut = " + wattsAvgOut);
		}
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "powerDomainData list is: " + AbstractDataCollection.toString(powerDomainData));
		}
		if (_logger.isLoggable(Level.FINEST))
		{
			methodTime.logSetEndTimeAndElapsedTime("Exiting processPowerDomain for power domain " + powerDomain.getDomainNumber() + " : ", Level.FINEST, Level.FINEST);
		}
		_logger.exiting(CLASSNAME, METHOD);
		return powerDomainData;
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getCAR(byte[], int, int)
	 */
	public long getCAR(byte[] snapshot, int histogramNumBins, int histogramBytesPerBin)
	{
		// not required for this AME
		return -1;
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getEAR_DC(byte[], int, int)
	 */
	public long getEAR_DC(byte[] snapshot, int histogramNumBins, int histogramBytesPerBin)
	{
		// not required for this AME
		return -1;
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getPowerStatus(byte[], int, int)
	 */
	public int getPowerStatus(byte[] snapshot, int histogramNumBins, int histogramBytesPerBin)
	{
		// not required for this AME
		return -1;
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#getEventStatus(byte[], int, int)
	 */
	public int getEventStatus(byte[] snapshot, int histogramNumBins, int histogramBytesPerBin)
	{
		//  not required for this AME
		return -1;
	}

	/**
	 * addBladeServerToList
	 *
	 * Add a blade server to the specified list, but only if it has not already been added
	 *
	 * @param bladeServers the list to which to add the blade server
	 * @param bladeServer the blade server to add
	 */
	public void addBladeServerToList(ArrayList<BladeServer> bladeServers, BladeServer bladeServer)
	{
		// Matching is by moid, and the scan runs to the end of the list even after a match, so the
		// cost grows linearly with list size.
		BladeServer temp = null;
		boolean alreadyInList = false;

		// search list for the blade server
		for (int i = 0; i < bladeServers.size(); i++)
		{
			temp = bladeServers.get(i);
			if (temp.getMoid() == bladeServer.getMoid())
			{
				alreadyInList = true;
			}
		}

		// The server is appended only when no entry with the same moid exists, so repeated calls
		// add it once.
		if (alreadyInList == false)
		{
			bladeServers.add(bladeServer);
		}
	}

	/*
	 * @see com.ibm.aem.polling.bladecenter.ManagementModule#formatPowerCapValueForSetting(int)
	 */
	public int formatPowerCapValueForSetting(int pCap)
	{
		// AME systems accept pcap values of 10 x the value, for point one accuracy of metering on the value.
		return (10 * pCap);
	}

}
