package com.ibm.aem.polling.amepowermeter;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class AmeVersion2 extends AmeConfigData {
    /*
     * Reads the BMC power hardware error register, raises or clears events for
     * the bits that changed since the last read and remembers the new value.
     */
    private boolean parseErrorRegister(CommProviderAme commAme,
                                       CommProviderAme.AmeHandleInfo ameHandle,
                                       Server emrServer,
                                       int lastErrorStatus,
                                       List<EventData> events) {
        final String METHOD = "parseErrorRegister";
        _logger.entering(AmeVersion2.class.getName(), "parseErrorRegister");

        CommProviderAme.AmeRegisterValue register = commAme.getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_HARDWARE_ERROR);
        boolean retVal = true;

        if (register.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
            short hwError = register.getShort();

            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, emrServer.getName() +
                                        ": BMC Power Hardware Error Register = " + hwError);
            }

            // The short is widened to int with sign extension, so a value with bit 15 set becomes
            // negative here. Only bits 0 to 2 are tested afterwards, so the extra high bits have
            // no effect.
            parseErrorRegister(ameHandle, emrServer, hwError, lastErrorStatus, events);
            // The stored value moves only after a successful read. After a failed read, the next
            // good read is still compared against the last value actually seen.
            this.lastHwError = hwError;
        } else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, emrServer.getName() +
                                           ": Could not read BMC Power Hardware Error Register.");
            }
            retVal = false;
        }
        _logger.exiting(AmeVersion2.class.getName(), "parseErrorRegister", Boolean.valueOf(retVal));

        return (retVal);
    }

    /**
     * Adds one error event for each watched bit that turned on and one clear event for each that
     * turned off. Each event carries the server moid and uses the server name as its only
     * substitution variable.
     */
    private void parseErrorRegister(CommProviderAme.AmeHandleInfo ameHandle, Server emrServer, int errorStatus, int lastErrorStatus, List<EventData> events) {
        final String METHOD = "parseErrorRegister";
        _logger.entering(AmeVersion2.class.getName(), "parseErrorRegister");

        String name = emrServer.getName();
        long moid = emrServer.getMoid();

        // Bits that changed since the previous read
        int errorStatusDiff = errorStatus ^ lastErrorStatus;

        // Bits are checked in order 0, 1, 2, so events are appended to the caller's list in that
        // order. Bits above 0x04 are never examined, so changes there produce no event.
        if ((errorStatusDiff & 0x01) != 0) {
            if ((errorStatus & 0x01) != 0) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "A Power Meter calibration error occurred.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_CALIBRATION", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "A Power Meter calibration error has been cleared.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_CALIBRATION", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            }
        }

        if ((errorStatusDiff & 0x02) != 0) {
            if ((errorStatus & 0x02) != 0) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "An Inlet/Ambient Temperature Sensor failure occurred.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_INLET_TEMP", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "An Inlet/Ambient Temperature Sensor error has been cleared.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_INLET_TEMP", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            }
        }

        if ((errorStatusDiff & 0x04) != 0) {
            if ((errorStatus & 0x04) != 0) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "An Exhaust Temperature Sensor failure occurred.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERROR_EXHAUST_TEMP", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            } else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "An Exhaust Temperature Sensor error has been cleared.");
                }
                EventData event = EventDataDefaults.getEventData("EVENT_BMC_HW_ERRCLR_EXHAUST_TEMP", moid);
                event.setMoid(moid);
                event.setTextSubstitutionVariables(new String[]{name});
                events.add(event);
            }
        }

        _logger.exiting(AmeVersion2.class.getName(), "parseErrorRegister");
    }

    @Override
    public String toString() {
        String returnValue = "AmeVersion2 object:  " + super.toString();

        return returnValue;
    }

}
