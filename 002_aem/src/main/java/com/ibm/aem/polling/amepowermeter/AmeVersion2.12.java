package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderIPMI;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;

@Copyright(
		"\n"
				+ "\n"
				+ "Licensed Materials - Property of Example Company\n"
				+ "\n"
				+ "(C) Copyright Example Company 2008, 2012 All Rights Reserved.\n"
				+ "\n"
				+ "US Government Users Restricted Rights - Use, duplication or\n"
				+ "disclosure restricted by GSA ADP Schedule Contract with\n"
				+ "Example Company.\n"
				+ "\n"
				+ "\n")
public class AmeVersion2
	extends AmeConfigData
{
	/**
	 * This method parses the value of the register from the standbyPowerRegister
	 *
	 * @param standbyPowerRegister
	 * 			byte[] which contains the Standby Power Register
	 * 
	 * @param conversionFactor
	 * 			The conversionFactor of the readings; anything other than Watts is
	 * 			treated as tenths of Watts and divided by 10.
	 *
	 * @return returnArray[0] is the standBy Power,
	 * 	returnArray[1] is 1 when byte 1 of the register is zero, otherwise 0
	 */
	@Override
	public int[] parseStandByPowerRegister(byte[] standbyPowerRegister, PowerCapSettings.ConversionFactor conversionFactor)
	{
		// Only indexes 0 and 1 are ever written. Callers get -1 in slots 2 to 4. The register must
		// hold at least 4 bytes or indexing throws.
		int[] returnArray = new int[]{-1, -1, -1, -1, -1};

		// Bytes 2 and 3 form a big-endian unsigned 16-bit value. The masks keep a negative byte
		// from sign-extending, so {?, ?, 0x01, 0xF4} gives 500 and never a negative number.
		returnArray[0] =
				((standbyPowerRegister[2] << 8) & 0xFF00) | (standbyPowerRegister[3] & 0xFF);

		if( PowerCapSettings.ConversionFactor.WATTS == conversionFactor )
		{
			// The Power Capper is using an AME which is returning Power Readings in Watts
			returnArray[0] = returnArray[0];
		}
		else
		{
			// The Power Capper is using an AME which is returning Power Readings in tenths of Watts
			returnArray[0] = returnArray[0] / 10;
		}
		// This is a flag, not a reading. It is 1 only when byte 1 is exactly zero.
		returnArray[1] = standbyPowerRegister[1] == (byte) 0x00 ? 1 : 0;

		return returnArray;
	}

	/**
	 * This method parses the value of the iplTimeRegister Register
	 *
	 * @param iplTimeRegister
	 * 			byte[] which contains the IPL Time Register
	 *
	 * @return The IPL Time, -1 is returned if the parsing cannot be done due to invalid data
	 */
	@Override
	public int parseIplTimeRegister(byte[] iplTimeRegister)
	{
		int returnValue = -1;
		// A register shorter than 2 bytes leaves the -1 sentinel. Longer registers use only the
		// first two bytes.
		if( iplTimeRegister.length >= 2 )
		{
			returnValue = ((iplTimeRegister[0] << 8) & 0xFF00) | (iplTimeRegister[1] & 0xFF);
		}
		return returnValue;
	}

	/**
	 * This method parses the number of Power Cycles Register
	 *
	 * @param ameHandle
	 * 			AmeHandleInfo This Ame Handle information
	 * 
	 * @return the current number of power cycles. and the limit of Number of power cycles.
	 * 	returnarray[0] is Power Cycle Count
	 * 	returnarray[1] is Power Cycle Limit
	 */
	@Override
	public int[] getAndParseNumberOfPowerCycleRegister(
			CommProviderAme.AmeHandleInfo ameHandle, CommProviderIPMI commProvider, long moid)
	{
		final String METHOD = "getAndParseNumberOfPowerCycleRegister";

		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);

		int returnArray[] = new int[]{-1, -1};

		CommProviderAme.AmeRegisterValue register = commProvider.getRegisterValue(ameHandle, AmeRegister.NUMBER_OF_POWER_CYCLES);
		// On a failed read both slots stay -1. The register bytes are only touched after SUCCESS,
		// and then at least 4 bytes are assumed.
		if( register.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
		{
			byte[] procPowerCycleRegister = register.getRegisterBytes();

			// The limit comes first in the register (bytes 0-1) and the count follows (bytes 2-3).
			// The return array reverses that order, with count at index 0.
			returnArray[1] =
					((procPowerCycleRegister[0] << 8) & 0xFF00) | (procPowerCycleRegister[1] & 0xFF);

			returnArray[0] =
					((procPowerCycleRegister[2] << 8) & 0xFF00) | (procPowerCycleRegister[3] & 0xFF);

			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST,
						"moid = " + moid + ": " +
						"procPowerCycleLimit = " + returnArray[1] +
						", procPowerCycleCount = " + returnArray[0]);
			}
		}
		else
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.log(Level.WARNING,
						"moid = " + moid + ": " +
						"Could not read Processor Power Cycles Register.");
			}
		}

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD, returnArray);

		return returnArray;

	}

	/**
	 * This compares freshly read cap registers against the stored PowerCapSettings. For each
	 * changed value it queues a change event with old and new values in watts and BTU/h, then
	 * stores the new value. Nothing is read unless the user can view the power cap.
	 */
	private void updateSetPcapType(
			CommProviderAme commAme,
			CommProviderAme.AmeHandleInfo ameHandle,
			Server emrServer,
			List<EventData> events,
			PowerCapSettings powerCapInfo)
	{
		String name = emrServer.getName();
		long moid = emrServer.getMoid();

		short pCap = -1;
		boolean isPowerCappingCapable = false;

		isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();

		if (isPowerCappingCapable)
		{
			CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP);
			if( returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS )
			{
				// The PCAP value returned is in a value in Tenths of watts, convert it back to watts
				pCap = (short) Math.ceil( returnRegister.getValue() / 10d);
			}
			else
			{
				if (_logger.isLoggable(Level.WARNING))
				{
					_logger.log(Level.WARNING, "Could not read Pcap Register for " + name);
				}
			}

			// -1 marks a failed read. In that case the stored cap and lastPcap are left unchanged
			// and no event is raised.
			if( pCap != -1 )
			{
				// The last value seen by this object takes precedence. The stored setting is only
				// used before any change has been recorded here.
				short oldPcap = lastPcap != -1 ? lastPcap : (short) powerCapInfo.getPCap();

				if( pCap != oldPcap )
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "New Pcap Register = " + pCap);
					}

					int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(oldPcap);
					int newAsBTU = (int) DataConverter.convertWattsToBTUHours(pCap);
					EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name, Short.toString(oldPcap), Short.toString(pCap), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
					events.add(event);
					// The stored setting and lastPcap are updated together. This way the next poll
					// compares against this value and the same change is not reported twice.
					powerCapInfo.setPCap(pCap);
					lastPcap = pCap;
				}
			}

			returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP_MAX_HOTPLUG);
			if( returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS )
			{
				// The PCAP value returned is in a value in Tenths of watts, convert it back to watts
				powerCapInfo.setPCapMaxHotPlug((int) Math.floor( returnRegister.getValue() / 10d));
			}


			// Slots 0, 1 and 2 are the min, max and soft min. -1 in a slot means that value is
			// unavailable and is skipped.
			short[] pCapMinMax = commAme.ameGetPcapMinMax(ameHandle, emrServer.getResourceCapabilities(), powerCapInfo.getPowerCapConversionFactor());

			if( pCapMinMax[0] != -1 && pCapMinMax[0] != powerCapInfo.getPCapMin() )
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "New Pcap Min Register = " + pCapMinMax[0]);
				}
				// A stored value of -1 means nothing has been recorded yet. The first real value
				// is stored silently without an event. Only later changes produce one.
				if( powerCapInfo.getPCapMin() > -1 ) // ignore the first time we do this
				{
					int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMin());
					int newAsBTU = (int) DataConverter.convertWattsToBTUHours(pCapMinMax[0]);
					EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name, Integer.toString(powerCapInfo.getPCapMin()), Short.toString(pCapMinMax[0]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
					events.add(event);
				}
				// The new minimum is stored whether or not an event was raised. This keeps the
				// first-time check from firing again.
				powerCapInfo.setPCapMin(pCapMinMax[0]);
			}
			if( pCapMinMax[1] != -1 && pCapMinMax[1] != powerCapInfo.getPCapMax() )
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "New Pcap Max Register = " + pCapMinMax[1]);
				}
				if( powerCapInfo.getPCapMax() > -1 ) // ignore the first time we do this
				{
					int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMax());
					int newAsBTU = (int) DataConverter.convertWattsToBTUHours(pCapMinMax[1]);
					EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name, Integer.toString(powerCapInfo.getPCapMax()), Short.toString(pCapMinMax[1]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
					events.add(event);
				}
				powerCapInfo.setPCapMax(pCapMinMax[1]);
			}
			if( pCapMinMax[2] != -1 && pCapMinMax[2] != powerCapInfo.getPCapSoftMin() )
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "New Pcap Soft Min Register = " + pCapMinMax[2]);
				}
				if( powerCapInfo.getPCapSoftMin() > -1 ) // ignore the first time we do this
				{
					int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapSoftMin());
					int newAsBTU = (int) DataConverter.convertWattsToBTUHours(pCapMinMax[2]);
					EventData event = EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name, Integer.toString(powerCapInfo.getPCapSoftMin()), Short.toString(pCapMinMax[2]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
					events.add(event);
				}
				powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
			}
		}
	}

	/**
	 * This method returns the minimum snapshot buffer size based on the AME type
	 *
	 * @param commProvider
	 * 			CommProviderIPMI the comm provider
	 *
	 * @return The minimum snapshot buffer size
	 */
	@Override
	public int getMinimumSnapshotBufferSize(CommProviderIPMI commProvider)
	{
		// Two bins are added to histogramNumBins before sizing, so with 10 bins of 4 bytes each
		// the histogram takes 48 bytes. The minimum buffer must reach to the end of the CAR
		// register placed after it.
		int totalHistogramBytes = (histogramNumBins + 2) * histogramBytesPerBin;
		int returnValue =
				AmeRegister.CAR.getSnapshotOffset(totalHistogramBytes) +
				AmeRegister.CAR.getSize();

		return returnValue;
	}
}
