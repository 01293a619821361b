package com.ibm.aem.polling.amepowermeter;

import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n"
      + "(C) Copyright Acme Systems 2008, 2012 All Rights Reserved.\n\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with\n"
      + "Acme Systems.\n\n\n")

public class AmeVersion3 extends AmeConfigData {

	/**
	 * Scope at which the input power is reported (none, per node or per system).
	 */
	public static enum Scope {
		NONE,
		NODE,
	    SYSTEM
	}

   /** Hash map for AMEv3 NodeConfigDataAme3 objects keyed by AME handle. */
   private Hashtable<Short, NodeConfigDataAme3> lastNodeConfigMap
        = new Hashtable<Short, NodeConfigDataAme3>();

   /** Last system level (combined node and non-node) BMC Power Hardware Errors */
   private short lastSystemHwError = (short)0x0000;

   /** Remember a reboot was detected and an event generated - until the reboot finishes. */
   private boolean lastRebootHappened = false;

	/**
    * Parse the value from the combined event register.
    *
    * @param combinedEventStatus The value to parse.
    * @param commAme The AME communication provider.
    * @param workingAmeHandlesToPoll The working set of non-failed ameHandles.
    * @param emrServer The EMR Server Resource object.
    * @param events The event list.
    */
   private void parseCombinedEventRegister(int combinedEventStatus, CommProviderAme commAme,
         WorkingAmeHandleList workingAmeHandlesToPoll, Server emrServer, List<EventData> events)
   {
      /** Method name for logging. */
      final String METHOD = "parseCombinedEventRegister";
      // The bits of combinedEventStatus are tested independently and in ascending order. Several
      // can be set in one call, and each adds its own events to the list. The server is stored
      // once at the end, and only if some branch set emrModified.
      _logger.entering("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);

      if (_logger.isLoggable(Level.FINEST))
      {
         _logger.log(Level.FINEST, "combinedEventStatus = 0x "
               + Integer.toHexString(combinedEventStatus).toUpperCase());
      }

      long moid = emrServer.getMoid();
      String name = emrServer.getName();
		String loggingName = name+" moid = "+moid;

      // Handle of the first node being polled
      CommProviderAme.AmeHandleInfo ameHandle0 = workingAmeHandlesToPoll.get(0).getAmeHandle();

      // Set when the server resource has to be stored again
      boolean emrModified = false;

      // Change in the BMC Power Hardware Error register
      if ((combinedEventStatus & 1) != 0)
      {
         if (_logger.isLoggable(Level.FINE))
         {
            _logger.log(Level.FINE, "A change was detected in the BMC Power Hardware Error register for "+loggingName);
         }

         // The error register is re-read only when bit 0 of the combined status is set.
         // Afterwards, bit 0 of lastSystemHwError decides whether the cached accumulators are
         // thrown away. The value is passed in by value as a short, so any update the callee makes
         // has to reach this field some other way before this check.
         boolean success = parseCombinedErrorRegister(commAme, workingAmeHandlesToPoll, emrServer, lastSystemHwError, events);
         if (success && (lastSystemHwError & 1) != 0)
         {
            // Every last-valid flag, at class level and per node, is cleared so the next cycle
            // re-baselines instead of computing a delta from values taken before the hardware
            // error. Per-node entries missing from lastNodeConfigMap are skipped.
            lastAccEnergyValid = false;
            lastAccEnergyDCValid = false;
            lastHistogramValid = false;
            lastAccClockValid = false;

            for(int i=0; i<workingAmeHandlesToPoll.size(); i++)
            {
               NodeConfigDataAme3 configData = lastNodeConfigMap.get(workingAmeHandlesToPoll.get(i).getAmeHandle().getHandle());
               if (configData != null)
               {
                  configData.setLastAccEnergyValid(false);
                  configData.setLastAccEnergyDCValid(false);
                  configData.setLastHistogramValid(false);
                  configData.setLastAccClockValid(false);
               }
            }
         }
      }

      // Indicate change in power capping or power savings capabilities
      // or settings.
      if ((combinedEventStatus & 2) != 0)
      {
         if (_logger.isLoggable(Level.FINE))
         {
         	_logger.log(Level.FINE, "A change in capabilities or settings has occurred (SMS Power Control Policy,"
               +" Server Power Capabilities, Dynamic Power Optimizer Capabilities,"
               +" Dynamic Power Optimizer Settings, or Power Control Configuration) for "+loggingName);
         }

         // 1. Get the new capabilities information
         ServerCapabilities oldCapabilities = emrServer.getResourceCapabilities();
         ServerCapabilities newCapabilities = new ServerCapabilities(emrServer.getMoid());
         CommProviderAme.AmeStatus returnStatus = commAme.getCapabilityInfo(ameHandle0, newCapabilities);

         // The stored capabilities object is updated field by field instead of being replaced, so
         // other holders of that object see the new flags. A failed read, or identical
         // capabilities, leaves everything untouched.
         if (returnStatus == CommProviderAme.AmeStatus.SUCCESS && !areCapabilitiesEqual(oldCapabilities, newCapabilities))
         {
            // Remember the old power capping state before it is overwritten
            boolean wasPowerCappingSetCapable = oldCapabilities.isPowerCappingSetCapable();
            boolean wasUserPowerCappingReadOnly = oldCapabilities.isUserPowerCappingReadOnly();

            oldCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
            oldCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
            oldCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());
            oldCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
            oldCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
            oldCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
            oldCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
            oldCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());
            oldCapabilities.setAltitudeCapability(newCapabilities.getAltitudeCapability());

            emrModified = true;
            // We need to update the power capping values any time
            // power capping capability changes.
            if ((!wasPowerCappingSetCapable && newCapabilities.isPowerCappingSetCapable())
                  || (!wasUserPowerCappingReadOnly && newCapabilities.isUserPowerCappingReadOnly()))
            {
               PowerCapSettings powerCapInfo = emrServer.getPowerCapSettings();
               commAme.getPcapData(ameHandle0, newCapabilities, powerCapInfo);
            }

         }

         // 2. Refresh the performance boost setting when dynamic power saving is on.
			short ameMinorVersion = 0;
			boolean isDynamicPowerSaverEnabled = false;

         ameMinorVersion = emrServer.getAMEMinorVersion();
			isDynamicPowerSaverEnabled = emrServer.getPowerSaverSettings().isDynamicPowerSaverEnabled();

         // The performance boost register is read when the major version is 3 or above, or when it
         // is 2 or above with a high enough minor version. Dynamic power saving must also already
         // be enabled in the stored settings.
         if (isDynamicPowerSaverEnabled && (ameMajorVersion >= 3
         		|| (ameMajorVersion >= 2 && ameMinorVersion >=
         			InterfaceConstants.AmeFirmwareMinorVersion.DYNAMIC_POWER_SAVE.getInt())))
         {
            // Fetch the new value
            CommProviderAme.AmeRegisterValue returnRegister =
                  commAme.getRegisterValue(ameHandle0, AmeConfigData.AmeRegister.DPO_SETTINGS);

            if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
            {
            	boolean oldPerfBoostEnabled = false;

               // Get old perf boost value
            	oldPerfBoostEnabled = emrServer.getPowerSaverSettings().isPerformanceBoostEnabled();

            	// Get new perf boost value
            	boolean newPerfBoostEnabled = ((returnRegister.getShort() & 1) == 1);

               // An event is raised, and the stored setting written, only when the boost state
               // actually changes. Repeated notifications with the same value stay silent.
               if (oldPerfBoostEnabled != newPerfBoostEnabled)
               {
            		if (_logger.isLoggable(Level.FINER))
            		{
            			_logger.log(Level.FINER, "New Dynamic Power Optimizer Settings Register = "+returnRegister.getValue()+" for "+loggingName);
            		}

                  // Generate an event
            		EventData event = null;

                  if (newPerfBoostEnabled)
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

                  // Mark resource as modified
                  emrModified = true;
               }
            }
            else
            {
            	if (_logger.isLoggable(Level.FINER))
            	{
            		_logger.log(Level.FINER, "Couldn't get new dynamic power optimizer settings for the managed object for "+loggingName);
            	}
            }
         }
      }

      // Pcap is less than Pcap Min.  Cannot reboot.
   	if ((combinedEventStatus & 4) != 0)
   	{
         if (_logger.isLoggable(Level.WARNING))
         {
            _logger.log(Level.WARNING, "Pcap was detected to be less than Pcap Min, preventing reboot for "+loggingName);
         }

         EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_LESS_THAN_PCAP_MIN", moid);
         event.setMoid(moid);
         event.setTextSubstitutionVariables(new String[]{name});
   		events.add(event);
   	}

      // Power greater than user cap X plus by watts for N time period.
      if ((combinedEventStatus & 8) != 0)
      {
         if (_logger.isLoggable(Level.WARNING))
         {
            _logger.log(Level.WARNING, "The power was detected to be greater than Pcap by X watts for N seconds for " + loggingName);
         }

      	// No event is raised for this condition.
      }

      // Pcap Min or Pcap Max changed
      if ((combinedEventStatus & 0x10) != 0)
      {
         if (_logger.isLoggable(Level.FINE))
         {
         	_logger.log(Level.FINE, "A change has occurred in the Pcap Min or Pcap Max registers for "+loggingName);
         }

			boolean isPowerCappingCapable = false;

			isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();

   	   if (isPowerCappingCapable)
   	   {
				// Get the PowerCapSettings of the server:
				PowerCapSettings powerCapInfo = null;

				powerCapInfo = emrServer.getPowerCapSettings();

   	      // Get the min, max and soft min values
				short[] pCapMinMax = commAme.ameGetPcapMinMax(ameHandle0, emrServer.getResourceCapabilities(),
						powerCapInfo.getPowerCapConversionFactor());

            // A value of -1 in any slot of pCapMinMax means that value could not be read. That
            // slot is then skipped and the stored setting is kept. Slot 0 is Pcap Min, slot 1 is
            // Pcap Max and slot 2 is Pcap Soft Min.
            if (pCapMinMax[0] != -1)
            {
            	if (pCapMinMax[0] != powerCapInfo.getPCapMin())
            	{
	               if (_logger.isLoggable(Level.INFO))
	               {
	                  _logger.log(Level.INFO, "New Pcap Min Register = "+pCapMinMax[0]+" for "+loggingName);
	               }

	               // Create an event
	               if (powerCapInfo.getPCapMin() > -1)
	               {
	            		// The event text carries both watts and BTU/h, truncated to int, for the
	            		// old and the new value.
	            		int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMin());
	            		int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[0]);

	            		EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED", moid);
	            		event.setMoid(moid);
	                  event.setTextSubstitutionVariables(new String[] {name,
	                        Integer.toString(powerCapInfo.getPCapMin()), Short.toString(pCapMinMax[0]),
	                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
	                  events.add(event);
	               }
	            		// Update power cap settings
	                  powerCapInfo.setPCapMin(pCapMinMax[0]);
	               emrModified = true;
            	}
            }

            if (pCapMinMax[1] != -1)
            {
            	if (pCapMinMax[1] != powerCapInfo.getPCapMax())
            	{
	               if (_logger.isLoggable(Level.INFO))
	               {
	                  _logger.log(Level.INFO, "New Pcap Max Register = "+pCapMinMax[1]+" for "+loggingName);
	               }

	               // Create an event
	               if (powerCapInfo.getPCapMax() > -1)
	               {
		            		int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMax());
		            		int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[1]);

		            		EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED", moid);
		            		event.setMoid(moid);
		                  event.setTextSubstitutionVariables(new String[] {name,
		                        Integer.toString(powerCapInfo.getPCapMax()), Short.toString(pCapMinMax[1]),
		                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
		                  events.add(event);
	               }

   					// Update power cap settings
	               powerCapInfo.setPCapMax(pCapMinMax[1]);
	               emrModified = true;
            	}
            }

            if (pCapMinMax[2] != -1)
            {
            	if (pCapMinMax[2] != powerCapInfo.getPCapSoftMin())
            	{
	               if (_logger.isLoggable(Level.INFO))
	               {
	                  _logger.log(Level.INFO, "New Pcap Soft Min Register = "+pCapMinMax[2]+" for "+loggingName);
	               }

	               // Create an event
	               if (powerCapInfo.getPCapSoftMin() > -1)
	               {
	 	            		int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapSoftMin());
	 	            		int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[2]);
	 	            		EventData event = EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED", moid);
	 	            		event.setMoid(moid);
	 	                  event.setTextSubstitutionVariables(new String[] {name,
	 	                        Integer.toString(powerCapInfo.getPCapSoftMin()), Short.toString(pCapMinMax[2]),
	 	                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
	 	                  events.add(event);
	               }

   					// Update power cap settings
	               powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
	               emrModified = true;
            	}
            }
   	   }
      }

      // Power cap value changed
      if ((combinedEventStatus & 0x20) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A change has occurred in the Pcap register for "+loggingName);
         }

			// These values are read before the capability check, so the Pcap read further down
			// still happens for servers whose user cannot view the power cap.
			boolean powerCapSettingsisEnabled = false;
			boolean setPcaptype = false;

			boolean isPowerCappingCapable = false;

			powerCapSettingsisEnabled = emrServer.getPowerCapSettings().isEnabled();

			isPowerCappingCapable = emrServer.getResourceCapabilities().canUserViewPowerCap();

   	   if (isPowerCappingCapable)
   	   {
				// Get the PowerCapSettings of the server:
				PowerCapSettings powerCapInfo = null;
            EventData event = null;

				powerCapInfo = emrServer.getPowerCapSettings();

				CommProviderAme.AmeRegisterValue returnRegister =
                  commAme.getRegisterValue(ameHandle0,AmeConfigData.AmeRegister.PCAP_MODE);

   			int pCapType;

   			if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
   			{
   				pCapType = (int)returnRegister.getValue();
   			}
   			else
   			{
   				pCapType = lastPcapType;
   				if (_logger.isLoggable(Level.INFO))
   	         {
                  _logger.log(Level.INFO, "Could not read PCAP_MODE Register for "+name);
   	         }
   			}

         	// power cap type read from the register is input
         	if (pCapType == 1 && powerCapInfo.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA)
            {
        		// change power cap type to input
         		powerCapInfo.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);

         		event = EventDataDefaults.getEventData("EVENT_AME_PCAPTYPE_CHANGED_OUTPUT_TO_INPUT", moid);
            }
         	// power cap type read from the register is output
         	else if (pCapType == 0 && powerCapInfo.getPowerCapType() == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA)
            {
        		// change power cap type to output
         		powerCapInfo.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);

            	event = EventDataDefaults.getEventData("EVENT_AME_PCAPTYPE_CHANGED_INPUT_TO_OUTPUT", moid);
            }

      		if (event != null)
      		{
      			setPcaptype = true;
      			// After a type switch, updateSetPcapType refreshes the cap settings. setPcaptype
      			// then suppresses the plain Pcap read below in the same cycle, so one change does
      			// not produce a second, conflicting Pcap event.
      			updateSetPcapType(commAme, ameHandle0, emrServer, events, powerCapInfo);

      			event.setTextSubstitutionVariables(new String[] { name });
      			event.setMoid(moid);
      			events.add(event);
      			emrModified = true;

      			// update last value with current value
             	lastPcapType = (short) pCapType;
      		}
   	   }

   	   // Only read the Pcap when power capping is enabled and the
         // power cap type was not just changed.
   	   if (powerCapSettingsisEnabled && !setPcaptype)
         {
        	// Get the PowerCapSettings of the server:
           PowerCapSettings powerCapInfo = null;

           powerCapInfo = emrServer.getPowerCapSettings();

            short pCap = -1;

            CommProviderAme.AmeRegisterValue returnRegister =
                  commAme.getRegisterValue(ameHandle0,AmeConfigData.AmeRegister.PCAP);

            if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
            {
            	if (PowerCapSettings.ConversionFactor.WATTS == powerCapInfo.getPowerCapConversionFactor())
            	{
            		// The register is in watts or in tenths, depending on the conversion factor,
            		// and is rounded up. For example, a raw value of 1234 with a non-watts factor
            		// gives ceil(123.4) = 124.
            		pCap = (short) (int) Math.ceil(returnRegister.getValue());
            	}
            	else
            	{
            		pCap = (short) (int) Math.ceil(returnRegister.getValue()/10.0);
            	}
            }
            else
            {
               if (_logger.isLoggable(Level.WARNING))
               {
                  _logger.log(Level.WARNING, "Could not read Pcap Register for "+loggingName);
               }
            }

            if (pCap != -1)
            {
            	    // lastPcap takes precedence over the stored setting as the comparison
            	    // baseline. The stored setting is used only until the first Pcap change has
            	    // been recorded.
            	    short oldPcap = lastPcap != -1 ? lastPcap : (short) powerCapInfo.getPCap();

            	if (pCap != oldPcap)
            	{
                  if (_logger.isLoggable(Level.INFO))
                  {
                     _logger.log(Level.INFO, "New Pcap Register = "+pCap+" for "+loggingName);
                  }

                  // Create an event
            		int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(oldPcap);
            		int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCap);

            		EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", moid);
            		event.setMoid(moid);
                  event.setTextSubstitutionVariables(new String[] {name,
                        Short.toString(oldPcap), Short.toString(pCap),
                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
                  events.add(event);

                  // Update power cap settings
                  powerCapInfo.setPCap(pCap);
                  emrModified = true;

                  //update last value with current value
                  lastPcap = pCap;
            	}
            }
         }

      }

      // Effective clock rate rose above the threshold.
      if ((combinedEventStatus & 0x40) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "Effective clock rate, as averaged over a 5 minute interval," +
         			" has risen above 80% of nominal for "+loggingName);
         }

         EventData event = EventDataDefaults.getEventData("EVENT_AME_ABOVE_CAR_THRESHOLD", moid);
         event.setMoid(moid);
         event.setTextSubstitutionVariables(new String[]{name});
         events.add(event);
      }

      // Effective clock rate fell below the threshold.
      if ((combinedEventStatus & 0x80) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "Effective clock rate, as averaged over a 5 minute interval," +
         			" has fallen below 80% of nominal for "+loggingName);
         }

         EventData event = EventDataDefaults.getEventData("EVENT_AME_BELOW_CAR_THRESHOLD", moid);
         event.setMoid(moid);
         event.setTextSubstitutionVariables(new String[]{name});
         events.add(event);
      }

      // Host write access to the power management registers.
      if ((combinedEventStatus & 0x100) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A Host Write access to the power management registers was detected for "+loggingName);
         }

         EventData event = EventDataDefaults.getEventData("EVENT_AME_WRITE_ACCESS_DETECTED", moid);
         event.setMoid(moid);
         event.setTextSubstitutionVariables(new String[]{name});
         events.add(event);
      }

      // Indicates that a power savings mode has been entered or exited.
      if ((combinedEventStatus & 0x200) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A power savings mode has been entered or exited for "+loggingName);
         }

         EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_SAVE_MODE_CHANGE", moid);
         event.setMoid(moid);
         event.setTextSubstitutionVariables(new String[]{name});
         events.add(event);
      }

      // Indicates a reboot has occurred.
      if ((combinedEventStatus & 0x400) != 0)
      {
         // lastRebootHappened keeps a reboot bit that stays set over several polls from raising
         // duplicate events. The flag is cleared only in a poll where the bit is clear.
         if (lastRebootHappened)
         {
            if (_logger.isLoggable(Level.INFO))
            {
               _logger.log(Level.INFO, "Bit still set indicating a reboot has occurred one or more times"
                     +" during the polling cycle for "+loggingName
                     +" not generating an event since one was previously generated.");
            }
         }
         else
         {
            if (_logger.isLoggable(Level.INFO))
            {
               _logger.log(Level.INFO, "A reboot has occurred one or more times during the polling cycle for "+loggingName);
            }

            EventData event = EventDataDefaults.getEventData("EVENT_SERVER_REBOOTED", moid);
            event.setMoid(moid);
            event.setTextSubstitutionVariables(new String[]{name});
            events.add(event);
            lastRebootHappened = true;
         }

         // When a reboot occurs, we need to refresh capabilities for any capabilities that
         // changed as part of this.
         ServerCapabilities oldCapabilities = null;
         ServerCapabilities newCapabilities = null;

         oldCapabilities = emrServer.getResourceCapabilities();
         newCapabilities = new ServerCapabilities(emrServer.getMoid());
         CommProviderAme.AmeStatus returnStatus = commAme.getCapabilityInfo(ameHandle0, newCapabilities);

         // This refresh, unlike the one for bit 2, does not copy the altitude capability.
         if (returnStatus == CommProviderAme.AmeStatus.SUCCESS && !areCapabilitiesEqual(oldCapabilities, newCapabilities))
         {
            // Remember the old power capping state before it is overwritten
            boolean wasPowerCappingSetCapable = oldCapabilities.isPowerCappingSetCapable();
            boolean wasUserPowerCappingReadOnly = oldCapabilities.isUserPowerCappingReadOnly();

            oldCapabilities.setPowerMeteringCapable(newCapabilities.isPowerMeteringCapable());
            oldCapabilities.setPowerCappingSetCapable(newCapabilities.isPowerCappingSetCapable());
            oldCapabilities.setPowerCappingCompLvlCtlCapable(newCapabilities.isPowerCappingCompLvlCtlCapable());
            oldCapabilities.setPowerSaverCapable(newCapabilities.isPowerSaverCapable());
            oldCapabilities.setPowerSavingsCapable(newCapabilities.isPowerSavingsCapable());
            oldCapabilities.setPSavInheritCapable(newCapabilities.isPSavInheritCapable());
            oldCapabilities.setPSavCompLvlCtlCapable(newCapabilities.isPSavCompLvlCtlCapable());
            oldCapabilities.setPowerSaverOSControlledCapable(newCapabilities.isPowerSaverOSControlledCapable());
            emrModified = true;

            // We need to update the power capping values any time
            // power capping capability changes.
            if ((!wasPowerCappingSetCapable && newCapabilities.isPowerCappingSetCapable())
                  || (!wasUserPowerCappingReadOnly && newCapabilities.isUserPowerCappingReadOnly()))
            {
               PowerCapSettings powerCapInfo = emrServer.getPowerCapSettings();
               commAme.getPcapData(ameHandle0, newCapabilities, powerCapInfo);
            }
         }
         // End of capabilities refresh.
      }
      else
      {
         lastRebootHappened = false;
      }

      // Indicates a change has occurred in the PS Active register.
      if ((combinedEventStatus & 0x1000) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A change was detected in the Power Supply registers for "+loggingName);
         }

		// System Level Power Model
         if (Scope.SYSTEM == this.getInputPowerScope())
         {
			// In the system scope, only the first handle's node entry is tracked. In the node
			// scope, every working handle is compared separately. If the read returns -1 or the
			// node is unknown, that node is skipped without an update.
			NodeConfigDataAme3 node = lastNodeConfigMap.get(ameHandle0.getHandle());

			short newPSActive = commAme.getPowerSuppliesActive(ameHandle0);

            if (null != node && newPSActive != (short)-1)
            {
               short oldPSActive = node.getLastPSActive();

               if (oldPSActive != newPSActive)
               {
                  checkNewPSActiveRegister(oldPSActive, newPSActive, name, moid, events, ameHandle0);
                  node.setLastPSActive(newPSActive);
               }
            }
         }
         // Node Level Power Model
         else if (Scope.NODE == this.getInputPowerScope())
         {
        	short newPSActive = (short) -1;

        	for (int handleIndex=0; handleIndex<workingAmeHandlesToPoll.size(); handleIndex++)
         	{
	            CommProviderAme.AmeHandleInfo ameHandle =
	               workingAmeHandlesToPoll.get(handleIndex).getAmeHandle();

	            newPSActive = commAme.getPowerSuppliesActive(ameHandle);

			NodeConfigDataAme3 node = lastNodeConfigMap.get(ameHandle.getHandle());

				if (null != node && newPSActive != (short)-1)
				{
					short oldPSActive = node.getLastPSActive();

					if (oldPSActive != newPSActive)
					{
						checkNewPSActiveRegister(oldPSActive, newPSActive, name, moid, events, ameHandle);
						node.setLastPSActive(newPSActive);
					}
				}
         	}
         }
      }

      // Indicates a change has occurred in the Snapshot Buffer Polling Interval.
      if ((combinedEventStatus & 0x2000) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A change has occurred in the Snapshot Buffer polling interval for "+loggingName);
         }

			short snapshotPolling = -1;

			CommProviderAme.AmeRegisterValue returnRegister =
               commAme.getRegisterValue(ameHandle0,AmeConfigData.AmeRegister.POLLING_INTERVAL);

			if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS)
			{
				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "Snapshot Buffer Polling Interval Register = "+returnRegister.getValue()+" for "+loggingName);
				}

            	snapshotPolling = (short) (int) returnRegister.getValue();
			}
			else
			{
				if (_logger.isLoggable(Level.WARNING))
				{
					_logger.log(Level.WARNING, "Could not read Snapshot Polling Interval for managed object "+loggingName);
			    }
			}

			// The interval is handled only when it was read and differs from the last value, so a
			// failed read never overwrites lastSnapshotPolling.
			if (snapshotPolling != -1 && snapshotPolling != lastSnapshotPolling)
			{
            	int nodePollingInterval = emrServer.getPollingInterval();

            	// snapshotPolling is in cycles while nodePollingInterval is minutes;
            	// snapshotCopyInterval converts the cycles to minutes.
            	int snapshotPollingIntervalMinutes = snapshotPolling * snapshotCopyInterval / 60;

				if (_logger.isLoggable(Level.INFO))
				{
					_logger.log(Level.INFO, "Snapshot Polling Interval for managed object "+loggingName+
							" was changed "+"to "+snapshotPollingIntervalMinutes+" minute(s)."+
	                   " \n this.snapshotCopyInterval = "+snapshotCopyInterval+
	                   "\n this.lastSnapshotPolling = "+lastSnapshotPolling+
	                   "\n snapshotPolling = "+snapshotPolling);
				}

				if (snapshotPollingIntervalMinutes > nodePollingInterval)
				{
					if (_logger.isLoggable(Level.INFO))
					{
					   _logger.log(Level.INFO, "The application short-term polling interval is less than the Snapshot Buffer Polling Interval for "+loggingName);
					}
				}
				else if (snapshotPollingIntervalMinutes < nodePollingInterval)
				{
					if (_logger.isLoggable(Level.INFO))
					{
					   _logger.log(Level.INFO, "The application short-term polling interval is greater than the Snapshot Buffer Polling Interval for "+loggingName);
				    }

				    // Generate an event.
				    EventData event = EventDataDefaults.getEventData("EVENT_AME_POLLING_INTERVAL_GREATER", moid);
				    event.setMoid(moid);
				    event.setTextSubstitutionVariables(new String[]{name});
				    events.add(event);
				}

				// Set last value to new value.
				lastSnapshotPolling = snapshotPolling;
			}
      }

      // Indicates a change has occurred in the Server Power Down Registers.
      if ((combinedEventStatus & 0x4000) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A change has occurred in the Server Power Down Registers for "+loggingName);
         }

         ServerCapabilities capabilities = emrServer.getResourceCapabilities();
         int[] powerCycleInfo = commAme.getPowerCycleInfo(ameHandle0, capabilities, this,
        		 emrServer.getPowerCapSettings().getPowerCapConversionFactor());

         // The resource is marked modified whenever this bit is set, even when the values have not
         // changed.
         emrModified = true;

         // Index 1 selects whether index 0 is output or input standby power, and the other side is
         // reset to -1. Index 2 is the IPL time, index 3 the cycle count and index 4 the cycle
         // limit. The array must hold at least 5 entries.
         boolean standbyPowerIsOutputPower = (powerCycleInfo[1] != 0);
         if (standbyPowerIsOutputPower)
         {
        	 emrServer.setOutputStandbyPower(powerCycleInfo[0]);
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

      // Indicates a change has occurred in the number of firmware instances.
      if ((combinedEventStatus & 0x8000) != 0)
      {
         if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A change has occurred in the number of firmware instances for "+loggingName);
         }
      }

      // Indicates a synch occurred in the Controller Firmware.
      if ((combinedEventStatus & 0x10000) != 0)
      {
      	if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "A synch occurred in the firmware for "+loggingName);
         }
      }

      // Indicates an altitude change has occurred.
      if ((combinedEventStatus & 0x20000) != 0)
      {
      	if (_logger.isLoggable(Level.INFO))
         {
         	_logger.log(Level.INFO, "An altitude change has occurred for "+loggingName);
         }

      	Location locationInfo = emrServer.getLocation();
      	short newAltitude = commAme.getAltitude(ameHandle0, emrServer.getResourceCapabilities());

		   if (newAltitude != (short)-1)
		   {
          // The baseline is lastAltitude once it is known. Otherwise it is the stored location
          // altitude, rounded to the nearest whole number.
          int oldAltitude = (int) (lastAltitude != -1 ? lastAltitude : Math.round(locationInfo.getAltitude()));

		     if (newAltitude != oldAltitude)
		     {
             if (_logger.isLoggable(Level.INFO))
             {
                _logger.log(Level.INFO, loggingName+": New Altitude value = "+newAltitude);
             }
             // The new altitude is remembered on any change, but the location resource itself is
             // not updated here.
             lastAltitude = newAltitude;

             // generate a location change event
			      if (Math.abs(newAltitude - oldAltitude) > oldAltitude/10) // change by 10% of old value
			      {
			    	  // Unlike the other events, this one has no explicit setMoid call. It relies
			    	  // on the moid passed to getEventData.
			    	  EventData eventData = EventDataDefaults.getEventData("EVENT_AME_ALTITUDE_CHANGED", moid);
			    	  eventData.setTextSubstitutionVariables(new String[]{name, Integer.toString(newAltitude)});
			    	  events.add(eventData);
			      }
		     }
			}
      }

      // Indicates whether any node has active processor cores.
      if ((combinedEventStatus & 0x40000) != 0)
      {
      	if (_logger.isLoggable(Level.INFO))
         {
      		_logger.log(Level.INFO, "Indicates at least 1 node has active processor cores on for "+loggingName);
         }
      }
      else
      {
          if (_logger.isLoggable(Level.INFO))
       {
           _logger.log(Level.INFO, "Indicates all nodes have NO active processor cores for "+loggingName);
           }
       }

      // Store the server resource if anything changed.
      if (emrModified)
      {
         // The resource is stored only here, once, no matter how many branches changed it.
         PollingQueueElement.setResourceData(emrServer);
      }

      _logger.exiting("com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD);
    }


}
