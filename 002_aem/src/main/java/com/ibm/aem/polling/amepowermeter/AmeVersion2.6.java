package com.ibm.aem.polling.amepowermeter;

import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems " +
		"2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - " +
		"Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with" +
		"\nAcme Systems.\n\n\n")

public class AmeVersion2
	extends AmeConfigData
{
	/**
	 * Decodes one event-status word bit by bit, reacting to every set bit in a single call;
	 * refreshes cached server state, appends events to the caller's list, and pushes the server to
	 * the polling queue once at the end if anything changed. Events are appended in bit order,
	 * lowest bit first.
	 */
	private void parseEventRegister(int eventStatus, CommProviderAme commAme, CommProviderAme.AmeHandleInfo ameHandle, Server emrServer, List<EventData> events)
	{
		final String METHOD = "parseEventRegister";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", "parseEventRegister");

		if(_logger.isLoggable(Level.FINEST))
		{
			_logger.log(Level.FINEST, "eventStatus = " + eventStatus);
		}

		boolean emrModified = false;
		
		String name = emrServer.getName();
		long moid = emrServer.getMoid();
		
		/* Check for BMC Power Hardware Error - Bit 0 */
		if ((eventStatus & 0x0001) != 0)
		{
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "A change was detected in the BMC Power Hardware Error register.");

			int errorStatus = -1; // Initialize to an invalid error status
			CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_HARDWARE_ERROR);
			if(returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "BMC Power Hardware Error Register = " + returnRegister.getValue());
				}
				errorStatus = (int)returnRegister.getValue();
			}
			else
			{
				if (_logger.isLoggable(Level.WARNING))
				{
					_logger.log(Level.WARNING, "Could not read BMC Power Hardware Error Register for " + name);
				}
			}
			// -1 marks a failed read, so a failed read leaves lastHwError and the validity flags
			// untouched.
			if(errorStatus != -1)
			{
				// Runs before lastHwError is updated, so parseErrorRegister receives the previous
				// value to compare against the new one.
				parseErrorRegister(ameHandle, emrServer, errorStatus, lastHwError, events);
				lastHwError = (short)errorStatus;
				
				// Bit 0 of the hardware error register makes the accumulated energy, DC energy,
				// histogram and clock baselines unusable. Clearing the flags forces them to be
				// rebuilt rather than differenced against bad data.
				if ((lastHwError & 0x0001) != 0)
				{
					// We must invalidate the AccEnergy if an error is detected
					lastAccEnergyValid = false;
					lastAccEnergyDCValid = false;
					lastHistogramValid = false;
					lastAccClockValid = false;
				}
			}
		}
		
		/* Check for Power Capabilities/Settings changes. Bit 1 */
		if ((eventStatus & 0x0002) != 0)
		{
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "A change in capabilities or settings has occurred (SMS Power Control Policy, Server Power Capabilities, Dynamic Power Optimizer Capabilities, or Dynamic Power Optimizer Settings)");

			ServerCapabilities oldCapabilities = emrServer.getResourceCapabilities();
			ServerCapabilities newCapabilities = new ServerCapabilities(emrServer.getMoid());

			/* Get and parse the capabilities register */
			CommProviderAme.AmeStatus returnStatus = commAme.getCapabilityInfo(ameHandle, newCapabilities);
			if(returnStatus == CommProviderAme.AmeStatus.SUCCESS)
			{
				// The cached capabilities object is updated field by field, so references already
				// held to it see the new values.
				if(!areCapabilitiesEqual(oldCapabilities, newCapabilities))
				{
					oldCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
					oldCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
					oldCapabilities.setUserPowerCappingReadOnly(newCapabilities.isUserPowerCappingReadOnly());
					oldCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());
					oldCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
					oldCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
					oldCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
					oldCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
					oldCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());
					
					emrModified = true;
					
					// The old object has already been overwritten, so both sides of each
					// comparison read the same value and this condition cannot be true. The limits
					// below are therefore not refreshed from here.
					if((oldCapabilities.isPowerCappingSetCapable() == false && newCapabilities.isPowerCappingSetCapable() == true)
							|| (oldCapabilities.isUserPowerCappingReadOnly() == false && newCapabilities.isUserPowerCappingReadOnly() == true))
					{
						// Refresh the power cap limits
						PowerCapSettings powerCapInfo = emrServer.getPowerCapSettings();
						short[] pCapMinMax = commAme.ameGetPcapMinMax(ameHandle, newCapabilities, powerCapInfo.getPowerCapConversionFactor());
						// Each slot of the min/max/soft-min array may be -1 independently, meaning
						// that value could not be read; only the slots that were read are applied.
						if (pCapMinMax[0] != -1)
						{
							powerCapInfo.setPCapMin(pCapMinMax[0]);
							emrModified = true;
						}
						if (pCapMinMax[1] != -1)
						{
							powerCapInfo.setPCapMax(pCapMinMax[1]);
							emrModified = true;
						}
						if (pCapMinMax[2] != -1)
						{
							powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
							emrModified = true;
						}
					}
				}
			}
			
			short ameMinorVersion = 0;
			boolean  isDynamicPowerSaverEnabled = false;
			
			ameMinorVersion = emrServer.getAMEMinorVersion();
			isDynamicPowerSaverEnabled = emrServer.getPowerSaverSettings().isDynamicPowerSaverEnabled();

			/* See if the Dynamic Power Optimizer settings were changed externally, and fire the correct event 
			 * if so. */
			if( (ameMinorVersion >= InterfaceConstants.AmeFirmwareMinorVersion.DYNAMIC_POWER_SAVE.getInt())
				&& (isDynamicPowerSaverEnabled == true))
			{
				CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.DPO_SETTINGS);
				if(returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
				{
					boolean oldPerfBoostEnabled = false;
					
					oldPerfBoostEnabled = emrServer.getPowerSaverSettings().isPerformanceBoostEnabled();

					// Only bit 0 of the DPO settings is taken as the performance-boost flag.
					boolean newPerfBoostEnabled = (returnRegister.getShort() & 0x0001) == 1;
					if(oldPerfBoostEnabled != newPerfBoostEnabled)
					{
						if (_logger.isLoggable(Level.FINER))
							_logger.log(Level.FINER, "New Dynamic Power Optimizer Settings Register = " + returnRegister.getValue());

						EventData event = null;
						
						if(newPerfBoostEnabled == true)
						{
							event = EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON", moid);
						}
						else
						{
							event = EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_OFF", moid);
						}
						
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[]{name});
						events.add(event);
						
						emrServer.getPowerSaverSettings().setPerformanceBoostEnabled(newPerfBoostEnabled);
						emrModified = true;
					}
				}
				else
				{
					if (_logger.isLoggable(Level.FINER))
						_logger.log(Level.FINER, "Couldn't get new dynamic power optimizer settings for the managed object");
				}
			}
		}

		/* Check for Pcap < PcapMin. Bit 2 */
		if ((eventStatus & 0x0004) != 0)
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Pcap was detected to be less than Pcap Min, preventing reboot.");

			EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_LESS_THAN_PCAP_MIN", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
		}

		/* Check for Pcap Warning. Bit 3 */
		if ((eventStatus & 0x0008) != 0)
		{
			// Only logged; no event is raised for this warning.
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "The power was detected to be greater than Pcap by X watts for N seconds.");
		}

		/* Check for Pcap Min/Pcap Max register changed. Bit 4 */
		if ((eventStatus & 0x0010) != 0)
		{
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "A change has occurred in the Pcap Min or Pcap Max registers.");

			boolean isPowerCappingCapable = false;
			isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();
			
			if (isPowerCappingCapable == true)
			{		
				PowerCapSettings powerCapInfo = null;
				powerCapInfo  = emrServer.getPowerCapSettings();				
				short[] pCapMinMax = commAme.ameGetPcapMinMax(ameHandle, emrServer.getResourceCapabilities(), powerCapInfo.getPowerCapConversionFactor());

				if ((pCapMinMax[0] != -1) && (pCapMinMax[0] != powerCapInfo.getPCapMin()))
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "New Pcap Min Register = " + pCapMinMax[0]);
					}

					// A stored value of -1 means no earlier value was known, so the new value is
					// recorded without raising a change event. The same rule applies to the max
					// and soft-min checks below.
					if(powerCapInfo.getPCapMin() > -1)
					{
						int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMin());
						int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[0]);

						EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[]{name, Integer.toString(powerCapInfo.getPCapMin()), Short.toString(pCapMinMax[0]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
						events.add(event);
					}
					
					powerCapInfo.setPCapMin(pCapMinMax[0]);
					emrModified = true;
				}
				if ((pCapMinMax[1] != -1) && (pCapMinMax[1] != powerCapInfo.getPCapMax()))
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "New Pcap Max Register = " + pCapMinMax[1]);
					}
					
					if(powerCapInfo.getPCapMax() > -1)
					{
						int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMax());
						int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[1]);

						EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[]{name, Integer.toString(powerCapInfo.getPCapMax()), Short.toString(pCapMinMax[1]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
						events.add(event);
					}
					powerCapInfo.setPCapMax(pCapMinMax[1]);
					emrModified = true;
				}

				if ((pCapMinMax[2] != -1) && (pCapMinMax[2] != powerCapInfo.getPCapSoftMin()))
				{
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "New Pcap Soft Min Register = " + pCapMinMax[2]);
					}
					if(powerCapInfo.getPCapSoftMin() > -1)
					{
						int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapSoftMin());
						int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[2]);

						EventData event = EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[]{name, Integer.toString(powerCapInfo.getPCapSoftMin()), Short.toString(pCapMinMax[2]), Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
						events.add(event);
					}
					powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
					emrModified = true;
				}
			}
		}

		/* Check for Pcap change. Bit 5 */
		if ((eventStatus & 0x0020) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A change has occurred in the Pcap register.");

			boolean powerCapSettingsisEnabled = false;
			boolean isPowerCappingCapable = false;
			boolean setPcaptype = false;
			powerCapSettingsisEnabled = emrServer.getPowerCapSettings().isEnabled();
			isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();

			if (isPowerCappingCapable == true)
			{		
				PowerCapSettings powerCapInfo = null; 
				EventData event = null;

				int pCapType;

				powerCapInfo = emrServer.getPowerCapSettings();
				CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_MODE);
				if(returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
				{
					// 1 selects an AC (input) cap and 0 selects a DC (output) cap; any other
					// value, or a type already matching, leaves the event null and changes
					// nothing.
					pCapType = (int)returnRegister.getValue();
				}
				else
				{
					// On a failed read the last known mode is reused, so a read failure cannot
					// flip the cap type.
					pCapType = lastPcapType;
					if (_logger.isLoggable(Level.INFO))
					{
						_logger.log(Level.INFO, "Could not read PCAP_MODE Register for " + name);
					}
				}

				if ((pCapType == 1 && (powerCapInfo.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA)))
				{
					powerCapInfo.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
					event = EventDataDefaults.getEventData("EVENT_AME_PCAPTYPE_CHANGED_OUTPUT_TO_INPUT", moid);
				}
				else if ((pCapType == 0 && (powerCapInfo.getPowerCapType() == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA)))
				{
					powerCapInfo.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
					event = EventDataDefaults.getEventData("EVENT_AME_PCAPTYPE_CHANGED_INPUT_TO_OUTPUT", moid);
				}

				if (event != null)
				{
					setPcaptype = true;
					// The cap value itself is refreshed here after a type change, which is why the
					// plain Pcap comparison below is skipped when setPcaptype is true.
					updateSetPcapType(commAme, ameHandle, emrServer, events, powerCapInfo);
					event.setTextSubstitutionVariables(new String[]{name});
					event.setMoid(moid);
					events.add(event);
					emrModified = true;
					lastPcapType = (short)pCapType;
				}
			}
			
			// Captured before the type update above, so this reflects whether capping was enabled
			// at the start of the call.
			if((powerCapSettingsisEnabled == true) && (setPcaptype == false))
			{
				PowerCapSettings powerCapInfo = null; 
				powerCapInfo  = emrServer.getPowerCapSettings();

				short pCap = -1;
				CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP);
				if(returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
				{
					// The PCAP register is scaled by 10, so must divide it by 10 to get watts
					pCap = (short)(Math.ceil((double)returnRegister.getValue() / 10));
				}
				else
				{
					if (_logger.isLoggable(Level.WARNING))
					{
						_logger.log(Level.WARNING, "Could not read Pcap Register for " + name);
					}
				}
				if(pCap != -1)
				{
					// While lastPcap is still -1, the stored setting is the baseline, so the first
					// real reading is compared with the configured cap rather than with the
					// sentinel.
					short oldPcap = (lastPcap == -1) ? (short)powerCapInfo.getPCap() : lastPcap;

					if (pCap != oldPcap)
					{
						if (_logger.isLoggable(Level.INFO))
						{
							_logger.log(Level.INFO, "New Pcap Register = " + pCap);
						}

						int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(oldPcap);
						int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCap);

						EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[]{name, Short.toString(oldPcap), Short.toString(pCap), Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
						events.add(event);

						powerCapInfo.setPCap(pCap);
						emrModified = true;
						lastPcap = pCap;
					}
				}
			}
		}

		/* Check for CAR > 80% Bit 6 */
		if ((eventStatus & 0x0040) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "Effective clock rate, as averaged over a 5 minute interval, has risen above 80% of nominal.");

			EventData event = EventDataDefaults.getEventData("EVENT_AME_ABOVE_CAR_THRESHOLD", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
		}

		/* Check for CAR < 80% Bit 7 */
		if ((eventStatus & 0x0080) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "Effective clock rate, as averaged over a 5 minute interval, has fallen below 80% of nominal.");

			EventData event = EventDataDefaults.getEventData("EVENT_AME_BELOW_CAR_THRESHOLD", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
		}

		/* Check for Write Access Detected - Bit 8 */
		if ((eventStatus & 0x0100) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A Host Write access to the power management registers was detected.");

			EventData event = EventDataDefaults.getEventData("EVENT_AME_WRITE_ACCESS_DETECTED", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
		}

		/* Check for Power Save Mode change (entered/exited) - Bit 9 */
		if ((eventStatus & 0x0200) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A power savings mode has been entered or exited.");

			EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SAVE_MODE_CHANGE", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
		}

		/* Check for Node Reboot - Bit 10 */
		if ((eventStatus & 0x0400) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A reboot has occurred one or more times during the polling cycle.");

			EventData event = EventDataDefaults.getEventData("EVENT_SERVER_REBOOTED", moid);
			event.setMoid(moid);
			event.setTextSubstitutionVariables(new String[]{name});
			events.add(event);
			
			// Re-read the capabilities after the reboot
			ServerCapabilities oldCapabilities = null;
			ServerCapabilities newCapabilities = null;
			oldCapabilities = emrServer.getResourceCapabilities();
			newCapabilities = new ServerCapabilities(emrServer.getMoid());

			/* Get and parse the capabilities register */
			CommProviderAme.AmeStatus returnStatus = commAme.getCapabilityInfo(ameHandle, newCapabilities);
			if(returnStatus == CommProviderAme.AmeStatus.SUCCESS)
			{
				if(!areCapabilitiesEqual(oldCapabilities, newCapabilities))
				{
					oldCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
					oldCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
					oldCapabilities.setUserPowerCappingReadOnly(newCapabilities.isUserPowerCappingReadOnly());
					oldCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());
					oldCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
					oldCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
					oldCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
					oldCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
					oldCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());
					emrModified = true;
					if((oldCapabilities.isPowerCappingSetCapable() == false && newCapabilities.isPowerCappingSetCapable() == true)
							|| (oldCapabilities.isUserPowerCappingReadOnly() == false && newCapabilities.isUserPowerCappingReadOnly() == true))
					{
						// Refresh the power cap limits
						PowerCapSettings powerCapInfo = emrServer.getPowerCapSettings();
						short[] pCapMinMax = commAme.ameGetPcapMinMax(ameHandle, newCapabilities, powerCapInfo.getPowerCapConversionFactor());
						if (pCapMinMax[0] != -1)
						{
							powerCapInfo.setPCapMin(pCapMinMax[0]);
							emrModified = true;
						}
						if (pCapMinMax[1] != -1)
						{
							powerCapInfo.setPCapMax(pCapMinMax[1]);
							emrModified = true;
						}
						if (pCapMinMax[2] != -1)
						{
							powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
							emrModified = true;
						}
					}
				}
			}
		}

		/* Check for Server Power Inventory not complete - Bit 11 */
		if ((eventStatus & 0x0800) == 0)
		{
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, "Server Power Inventory is not complete.");
			}

			// We do nothing for now
		}

		/* Check for Power Supply active/inactive - Bit 12 */
		if ((eventStatus & 0x1000) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A change was detected in the Power Supply registers.");

			// For each bit set in old XOR new, an old bit of 1 means the supply dropped out and an
			// old bit of 0 means it appeared. For example, old 0x0003 and new 0x0005 give diff
			// 0x0006: supply #2 is reported removed and supply #3 added.
			short oldPSActive = lastPSActive;
			short newPSActive = commAme.getPowerSuppliesActive(ameHandle);
			short diffPSActive = 0;

			if (newPSActive != -1)
			{
				// XOR previously-active and currently-active power supplies to get a mask of PSUs that changed
				diffPSActive = (short)(oldPSActive ^ newPSActive);

				for (int i=0; i<16; i++)
				{
					if (((diffPSActive >> i) & 0x0001) != 0)
					{
						if (((oldPSActive >> i) & 0x0001) != 0)
						{
							if (_logger.isLoggable(Level.FINER))
								_logger.log(Level.FINER, "Power Supply #" + (i+1) + " no longer active.");

							EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SUPPLY_REMOVED", moid);
							event.setMoid(moid);
							event.setTextSubstitutionVariables(new String[]{name});
							events.add(event);
						}
						else
						{
							if (_logger.isLoggable(Level.FINER))
								_logger.log(Level.FINER, "Power Supply #" + (i+1) + " now active.");

							EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SUPPLY_ADDED", moid);
							event.setMoid(moid);
							event.setTextSubstitutionVariables(new String[]{name});
							events.add(event);
						}
					}
				}
			}
			// Runs even when the read returned -1, so the next comparison starts from all sixteen
			// bits set. A later good read then reports every inactive supply as removed.
			lastPSActive = newPSActive;
		}

		/* Check for Snapshot Buffer Polling Interval changed - Bit 13 */
		if ((eventStatus & 0x2000) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A change has occurred in the Snapshot Buffer polling interval");

			short snapshotPolling = -1;
			CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POLLING_INTERVAL);
			if(returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "Snapshot Buffer Polling Interval Register = " + returnRegister.getValue());
				}
				// Narrowed to short, so a register value above 32767 wraps around; the -1 check
				// below then sees the wrapped value.
				snapshotPolling = (short)(int)returnRegister.getValue();
			}
			else
			{
				if (_logger.isLoggable(Level.WARNING))
				{
					_logger.log(Level.WARNING, "Could not read Snapshot Polling Interval for managed object " + name);
				}
			}
			if(snapshotPolling != -1)
			{
				if(snapshotPolling != lastSnapshotPolling)
				{
					int snapshotPollingIntervalMinutes;
					int nodePollingInterval = emrServer.getPollingInterval();

					// Converts a register count into whole minutes, with integer division
					// truncating. For example, a register value of 10 with a copy interval of 30
					// seconds gives 300 / 60 = 5 minutes.
					snapshotPollingIntervalMinutes = ((int)(snapshotPolling * snapshotCopyInterval)) / 60;

					if (_logger.isLoggable(Level.INFO))
						_logger.log(Level.INFO, "Snapshot Polling Interval for managed object "
								+ emrServer.getName()
								+ " was changed "
								+ "to "
								+ snapshotPollingIntervalMinutes
								+ " minute(s).");

					// An event is raised only when the snapshot interval is shorter than the node
					// polling interval; when they are equal, nothing is logged or raised.
					if(snapshotPollingIntervalMinutes > nodePollingInterval)
					{
						if (_logger.isLoggable(Level.INFO))
							_logger.log(Level.INFO, "The application short-term polling interval is less than the Snapshot Buffer Polling Interval.");
					}
					else if(snapshotPollingIntervalMinutes < nodePollingInterval)
					{
						if (_logger.isLoggable(Level.INFO))
							_logger.log(Level.INFO, "The application short-term polling interval is greater than the Snapshot Buffer Polling Interval.");

						EventData event = EventDataDefaults.getEventData("EVENT_AME_POLLING_INTERVAL_GREATER", moid);
						event.setMoid(moid);
						event.setTextSubstitutionVariables(new String[]{name});
						events.add(event);
					}

					lastSnapshotPolling = snapshotPolling;
				}
			}
		}

		/* Check for a server power down count change - Bit 14 */
		if ((eventStatus & 0x4000) != 0)
		{
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "A change has occurred in the Server Power Down Registers");

			ServerCapabilities capabilities = emrServer.getResourceCapabilities();

			// Slot meanings as used here: 0 is standby watts, 1 is nonzero when that standby value
			// is output power, 2 is IPL time, 3 is the cycle count, and 4 is the cycle limit.
			int[] powerCycleInfo = commAme.getPowerCycleInfo(ameHandle, capabilities, this, emrServer.getPowerCapSettings().getPowerCapConversionFactor());

			// Set unconditionally, so a bit-14 event always republishes the server even when it is
			// rack power managed and nothing is copied.
			emrModified = true;
			
			if (!capabilities.isRackPowerManaged())
			{
				boolean standbyPowerIsOutputPower = powerCycleInfo[1] != 0;
				if (standbyPowerIsOutputPower)
				{
					emrServer.setOutputStandbyPower(powerCycleInfo[0]);
					// Only one of input and output standby power is kept valid at a time; the
					// other is set to -1.
					emrServer.setInputStandbyPower(-1);
				}
				else
				{
					emrServer.setInputStandbyPower(powerCycleInfo[0]);
					emrServer.setOutputStandbyPower(-1);
				}
				emrServer.setIPLTime(powerCycleInfo[2]);
				emrServer.setProcessorPowerCycleLimit(powerCycleInfo[4]); 
				emrServer.setProcessorPowerCycleCount(powerCycleInfo[3]);
			}
		}

		// Published once after all bits are handled, so several changes produce one queue update.
		if (emrModified)
			PollingQueueElement.setResourceData(emrServer);

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", "parseEventRegister");
	}


}
