package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;

@Copyright(
		"\n\n" +
		"Licensed Materials - Property of Example Corp\n\n" +
		"(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Corp.\n\n\n")
public class AmeVersion2 extends AmeConfigData
{

	/*************************************************************************/
	/* Private Methods: */
	/*************************************************************************/
	/*----------------------------------------------------------------------------*/
	/* parseBladeErrorRegister Begin */
	/*----------------------------------------------------------------------------*/
	private void parseBladeErrorRegister(
			CommProviderAme.AmeHandleInfo ameHandle,
			int errorStatus,
			int lastErrorStatus,
			List<EventData> events,
			String name, long moid) {
		final String METHOD = "parseBladeErrorRegister";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);

		// The XOR keeps only bits that changed since the last poll, so each error yields one event
		// when it sets and one when it clears, never a repeat while it stays set. Example: last
		// 0b011, now 0b001 gives diff 0b010, one inlet-temperature cleared event.
		int errorStatusDiff = errorStatus ^ lastErrorStatus;

		/* Bit 0: power meter calibration error */
		if ((errorStatusDiff & 1) != 0) {
			// With the bit known to differ, the current value alone tells raise (1) from clear
			// (0).
			if ((errorStatus & 1) != 0) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "A Power Meter calibration error occurred.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_CALIBRATION", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "A Power Meter calibration error has been cleared.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_CALIBRATION", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
		}

		/* Bit 1: inlet/ambient temperature sensor error */
		if ((errorStatusDiff & 2) != 0) {
			if ((errorStatus & 2) != 0) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "An Inlet/Ambient Temperature Sensor failure occurred.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_INLET_TEMP", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "An Inlet/Ambient Temperature Sensor error has been cleared.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_INLET_TEMP", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
		}

		/* Bit 2: exhaust temperature sensor error */
		if ((errorStatusDiff & 4) != 0) {
			if ((errorStatus & 4) != 0) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "An Exhaust Temperature Sensor failure occurred.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_EXHAUST_TEMP", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "An Exhaust Temperature Sensor error has been cleared.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_EXHAUST_TEMP", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
		}

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);
	}
	/*----------------------------------------------------------------------------*/
	/* parseBladeErrorRegister End */
	/*----------------------------------------------------------------------------*/

	/*----------------------------------------------------------------------------*/
	/* parseBladeStatusRegisters Begin */
	/*----------------------------------------------------------------------------*/
	private void parseBladeStatusRegisters(
			int powerStatus,
			int eventStatus,
			CommProviderAme commAme,
			CommProviderAme.AmeHandleInfo ameHandle,
			BladeCenterSlot bladeCenterSlot,
			List<EventData> events)
	{
		final String METHOD = "parseBladeStatusRegisters";
		_logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);

		String name = bladeCenterSlot.getName();
		long moid = bladeCenterSlot.getMoid();

		// Bit 0 of powerStatus or any bit under mask 0x37ff of eventStatus sends the event
		// register to its own parser; bits 11 and 14-15 of eventStatus alone do not.
		if ((powerStatus & 1) != 0 ||
				(eventStatus & 0x37ff) != 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "A change was detected in the BMC Power Event register.");
			}
			parseBladeEventRegister(
					eventStatus,
					commAme,
					ameHandle,
					bladeCenterSlot,
					events);
		}

		if ((powerStatus & 0x30) != 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "An OnDemand Throttle occurred.");
			}
			// Bits 4-5 of powerStatus give a two-bit throttle code; only code 2 raises an event
			// here, codes 1 and 3 are only logged.
			int throttleCode = (powerStatus >> 4) & 3;
			/* Only a throttle for other reasons raises an event. */
			if (throttleCode == 2) {
				EventData event = EventDataDefaults.getEventData("EVENT_SERVER_THROTTLED_OTHER", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
		}

		/* Power level encoding taken from bits 1-3 of powerStatus */
		short newPowerLevelEncode =
				(short)((powerStatus >> 1) & 7);
		/* Bit 6 of powerStatus becomes bit 3 of the power register */
		short newPowerRegister = (short)(newPowerLevelEncode | ((powerStatus >> 3) & 8));

		PowerCapSettings newPowerCapSettings = new PowerCapSettings(bladeCenterSlot.getMoid());
		PowerSaverSettings newPowerSaverSettings = new PowerSaverSettings(bladeCenterSlot.getMoid());
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST,
										"Just before call to Util.convertPwrRegToSettings" +
										" \n powerStatus = " + powerStatus +
										" \n newPowerLevelEncode = " + newPowerLevelEncode +
										" \n newPowerRegister = " + newPowerRegister +
										" \n newPowerCapSettings = " + newPowerCapSettings +
										" \n newPowerSaverSettings = " + newPowerSaverSettings);
		}
		// The settings objects are filled from the register built above; both start from defaults
		// for this moid, so any field the conversion leaves alone keeps its default.
		Util.convertPwrRegToSettings(newPowerRegister, newPowerCapSettings, newPowerSaverSettings);

		PowerCapSettings oldPowerCapSettings = null;
		PowerSaverSettings oldPowerSaverSettings = null;
		// -1 marks that no register value has been stored yet; any other value is the register
		// rebuilt from the previous poll's settings.
		if (lastServerPowerSettings != -1) {
			oldPowerCapSettings = new PowerCapSettings(moid);
			oldPowerSaverSettings = new PowerSaverSettings(moid);
			Util.convertPwrRegToSettings(lastServerPowerSettings, oldPowerCapSettings, oldPowerSaverSettings);
		} else {
			/* No previous register value yet: compare against the slot's current settings. */
			oldPowerCapSettings = bladeCenterSlot.getPowerCapSettings();
			oldPowerSaverSettings = bladeCenterSlot.getPowerSaverSettings();
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Old Power Cap Settings   = " + oldPowerCapSettings);
			_logger.log(Level.INFO, "Old Power Saver Settings = " + oldPowerSaverSettings);
			_logger.log(Level.INFO, "New Power Cap Settings   = " + newPowerCapSettings);
			_logger.log(Level.INFO, "New Power Saver Settings = " + newPowerSaverSettings);
		}

		TimeComparison tempTimeCmd = new TimeComparison(_logger, "Before test whether getPowerLevelInfo gives a different answer for slot " + bladeCenterSlot.getName() + " : ", "_BCPOLLING", Level.FINEST, Level.FINEST);

		ServerCapabilities tempServerCapabilities = null;
		PowerCapSettings tempPowerCapSettings = new PowerCapSettings(moid);
		PowerSaverSettings tempPowerSaverSettings= new PowerSaverSettings(moid);

		// tempServerCapabilities is passed as null and the reference is never reassigned here, so
		// the null branch below is the one that logs.
		CommProviderAme.AmeStatus theStatus = commAme.getPowerLevelInfo( ameHandle, tempServerCapabilities,
				tempPowerCapSettings,tempPowerSaverSettings);

		if (CommProviderAme.AmeStatus.SUCCESS == theStatus) {
			if (_logger.isLoggable(Level.FINEST)) {
				if (null != tempServerCapabilities) {
					_logger.log(Level.FINEST,"tempServerCapabilities   = " + tempServerCapabilities);
				} else {
					_logger.log(Level.FINEST,"tempServerCapabilities   = null");
				}
				_logger.log(Level.FINEST,"tempPowerCapSettings = " + tempPowerCapSettings);
				_logger.log(Level.FINEST,"tempPowerSaverSettings   = " + tempPowerSaverSettings);

			}

			// When the live query disagrees with the snapshot register on whether capping is on,
			// the live cap state wins, so the comparisons below and the value stored at the end
			// use it.
			if (tempPowerCapSettings.isEnabled() != newPowerCapSettings.isEnabled()) {
				BladeServer tempBladeServer = (BladeServer)bladeCenterSlot.getBlade();
				String bladeServerName = "";
				if (null != tempBladeServer) {
					bladeServerName = tempBladeServer.getName();
				}

				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO,
											"Difference Found: tempPowerSaverSettings.isEnabled   = " + tempPowerCapSettings.isEnabled() +
											" newPowerCapSettings = " + newPowerCapSettings.isEnabled() +
											" for bladeCenterSlot = " + bladeCenterSlot.getName() +
											"\n Setting PowerCapSettings.isEnabled to value found in getPowerLevelInfo() method." + 
											"\n This blade " + bladeServerName + " may need a firmware upgrade." );
				}
				/* Trust the cap state reported by getPowerLevelInfo(). */
				newPowerCapSettings.setPCapState(tempPowerCapSettings.getPCapState()); 

			}


			// This second comparison only logs; it changes no settings and raises no events.
			if (!areSettingsEqual(tempPowerCapSettings,newPowerCapSettings,
					tempPowerSaverSettings, newPowerSaverSettings ) ) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO,
											"Differences found in PowerCapSettings or PowerSaverSettings from snapshot buffer values" +
											" and getPowerLevelInfo() method for " + bladeCenterSlot.getName());
				}
			}
		}

		if (_logger.isLoggable(Level.FINEST)) {
			tempTimeCmd.logSetEndTimeAndElapsedTime("After test whether getPowerLevelInfo gives a different answer for slot " + bladeCenterSlot.getName() + " : " , Level.FINEST, Level.FINEST);
		}

		// Events and slot updates happen only when the settings differ from the previous poll, or
		// from the slot's own settings on the first poll.
		if (!areSettingsEqual(oldPowerCapSettings, newPowerCapSettings, oldPowerSaverSettings, newPowerSaverSettings)) {
			// The encoding is three bits, so it is always at least 0; this only rejects 6 and 7,
			// which skip all cap handling while the power saver checks below still run.
			if (newPowerLevelEncode >= 0 && newPowerLevelEncode <= 5) {
				// Disabling is recorded directly on the slot's cap settings before the general
				// state copy further down.
				if (oldPowerCapSettings.isEnabled() && !newPowerCapSettings.isEnabled()) {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Power capping disabled.");
					}
					EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_REMOVED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name });
					events.add(event);
					PowerCapSettings powerCapInfo = bladeCenterSlot.getPowerCapSettings();
					powerCapInfo.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
				}

				if (!oldPowerCapSettings.isEnabled() && newPowerCapSettings.isEnabled()) {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Power capping enabled.");
					}
					EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_ADDED", moid);
					event.setMoid(moid);
					event.setTextSubstitutionVariables(new String[] { name });
					events.add(event);
					PowerCapSettings powerCapInfo = bladeCenterSlot.getPowerCapSettings();
					// Each register read is independent; a failed read only logs a warning and
					// leaves the earlier slot value in place, and later reads still run.
					CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP);
					if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
						/* Converting the power capping level from dW to Watts. */
						powerCapInfo.setPCap((int)Math.ceil(returnRegister.getValue() / 10.0));
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Pcap Register = " + powerCapInfo.getPCap());
						}
						/* Save the last power capping level for lastPcap. */
						lastPcap = (short)powerCapInfo.getPCap();
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "Couldn't get power cap level for " + name);
						}
					}
					returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PCAP_MAX_HOTPLUG);
					if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
						/* Converting the maximum hotplug level from dW to Watts. */
						powerCapInfo.setPCapMaxHotPlug((int)Math.floor(returnRegister.getValue() / 10.0));
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Pcap Max Hotplug Register = " + powerCapInfo.getPCapMaxHotPlug());
						}
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "Couldn't get maximum hotplug power cap level for " + name);
						}
					}
					returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.PAUX_MAX);
					if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
						/* Converting the maximum auxiliary power from dW to Watts. */
						int auxiliaryPower = (int)Math.floor(returnRegister.getValue() / 10.0);
						bladeCenterSlot.setAuxiliaryPower(auxiliaryPower);
						if (_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Paux Max Register = " + auxiliaryPower);
						}
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "Couldn't get maximum auxiliary power level for " + name);
						}
					}
				}

				/* Overwrite the last known cap state with the register based one. */
				bladeCenterSlot.getPowerCapSettings().setPCapState(newPowerCapSettings.getPCapState());
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "New power management level for " + name + " is not supported.");
				}
			}

			if (!oldPowerSaverSettings.isStaticPowerSaverEnabled() && newPowerSaverSettings.isStaticPowerSaverEnabled()) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Static power saver enabled.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_ON", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
			if (oldPowerSaverSettings.isStaticPowerSaverEnabled() && !newPowerSaverSettings.isStaticPowerSaverEnabled()) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Static power saver disabled.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_OFF", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
			}
			if (!oldPowerSaverSettings.isDynamicPowerSaverEnabled() && newPowerSaverSettings.isDynamicPowerSaverEnabled()) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Dynamic power saver enabled.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
				// The performance boost flag is read only on the off-to-on transition of dynamic
				// power saver; it is cleared on the on-to-off transition and otherwise left as
				// stored.
				CommProviderAme.AmeRegisterValue returnRegister = commAme.getRegisterValue(ameHandle, AmeRegister.DPO_SETTINGS);
				if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "Dynamic Power Optimizer Settings Register = " + returnRegister.getValue());
					}
					/* Parse out the dynamic power optimizer settings register performance boost bit. */
					boolean perfBoostEnabled = ((returnRegister.getShort() & 1) == 1);
					bladeCenterSlot.getPowerSaverSettings().setPerformanceBoostEnabled(perfBoostEnabled);
				} else {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Couldn't get dynamic power optimizer settings for the managed object");
					}
				}
			}
			if (oldPowerSaverSettings.isDynamicPowerSaverEnabled() && !newPowerSaverSettings.isDynamicPowerSaverEnabled()) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "Dynamic power saver disabled.");
				}
				EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF", moid);
				event.setMoid(moid);
				event.setTextSubstitutionVariables(new String[] { name });
				events.add(event);
				bladeCenterSlot.getPowerSaverSettings().setPerformanceBoostEnabled(false);
			}
			// Both saver flags are copied to the slot after the events, since the events rely on
			// the old settings.
			bladeCenterSlot.getPowerSaverSettings().setStaticPowerSaverEnabled(newPowerSaverSettings.isStaticPowerSaverEnabled());
			bladeCenterSlot.getPowerSaverSettings().setDynamicPowerSaverEnabled(newPowerSaverSettings.isDynamicPowerSaverEnabled());

			// Publishing happens only inside the changed branch, so an unchanged poll does not
			// republish the slot.
			PollingQueueElement.setResourceData(bladeCenterSlot);
		}

		// Stored on every poll, changed or not, so the next call compares against this poll's
		// register, including any cap state taken from getPowerLevelInfo().
		lastServerPowerSettings = Util.convertSettingsToPwrReg(newPowerCapSettings, newPowerSaverSettings);

		_logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion2", METHOD);
	}
	/*----------------------------------------------------------------------------*/
	/* parseBladeStatusRegisters End */
	/*----------------------------------------------------------------------------*/
}
