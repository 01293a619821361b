/*
 * Decodes the event counters polled from SystemZ and BladeCenter resources into events, and
 * supplies helpers for averaging, taking the maximum, dumping traces and building reset events.
 * Each processing method reads its new and previous buffers in lockstep past a two-byte header and
 * pulls out paired counters: four-bit nibbles for a SystemZ, whole bytes for a BladeCenter. It
 * hands each pair to checkEventCounts, which adds at most one event per counter to the holder it
 * is given. On every path that returns normally, the new buffer's backing array is then passed to
 * the resource. The EvtRegEntry tables describe the same registers for dumpEventReg, which traces
 * both buffers side by side at FINEST. The class holds no mutable state; besides the logger it has
 * only constant strings and tables.
 */
package com.ibm.aem.polling.handler;

import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.sysmgmt.utils.Copyright;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\n" + //
    "Licensed Materials - Property of Example Vendor\n\n" + //
    "(C) Copyright Example Vendor Corp. 2012 All Rights Reserved.\n\n" + //
    "US Government Users Restricted Rights - Use, duplication or\n" + //
    "disclosure restricted by GSA ADP Schedule Contract with\n" + //
    "Example Vendor Corp.\n\n\n")
public class ZHybridHandlerUtils {
    /**
     * Shared by every method. The checks that compare getLevel() with FINEST fire only when this
     * logger's own level is set to FINEST, because getLevel returns null when the level is
     * inherited. The isLoggable checks also honour an inherited level.
     */
    private static final Logger _logger = Logger.getLogger(ZHybridHandlerUtils.class.getName());

    /**
     * Passed as the explicit source class to logp, together with each method's METHOD string.
     */
    private static final String CLASSNAME = "com.ibm.aem.polling.handler.ZHybridHandlerUtils";

    // capabilities (allowed field)
    public static final String CAPABILITIES_ALLOWED = "allowed";
    public static final String CAPABILITIES_NOT_ENTITLED = "not-entitled";
    public static final String CAPABILITIES_GROUP_CONTROL = "under-group-control";
    public static final String CAPABILITIES_DAILY_LIMIT_REACHED = "once-a-day-exceeded";
    // power saver
    public static final String PSAVER_HIGH_PERF = "high-performance";
    public static final String PSAVER_LOW_POWER = "low-power";
    /**
     * Same text as PCAP_CUSTOM, and PSAVER_NOT_AVAIL has the same text as PCAP_NOT_AVAIL, so a
     * bare string value cannot tell a power saver setting from a power cap setting.
     */
    public static final String PSAVER_CUSTOM = "custom";
    public static final String PSAVER_NOT_AVAIL = "not-available";
    // power cap
    public static final String PCAP_ENABLED = "enabled";
    public static final String PCAP_DISABLED = "disabled";
    public static final String PCAP_CUSTOM = "custom";
    public static final String PCAP_NOT_AVAIL = "not-available";

    /**
     * Modulus for the four-bit SystemZ counters. checkEventCounts adds it to a negative difference
     * of a count-up counter, so old 14 and new 2 give -12 + 16 = 4.
     */
    public static final int EVENT_Z_COUNT_UP_WRAPPOINT = 16; // ie 0,1..9,a,b,c,d,e,f
    /**
     * Modulus for the whole-byte BladeCenter counters. Those bytes arrive sign-extended, so old
     * 127 and new -128 (raw 0x7f then 0x80) give -255 + 256 = 1.
     */
    public static final int EVENT_BC_COUNT_UP_WRAPPOINT = 256; // ie 0,1..09,0a,0b...3e,3f,40,41, 0x00..0xff

    /**
     * Compare the half byte event counters of the new and the last power save area data
     * and add the matching events for every counter that changed.
     *
     * @param zCPC the node
     */
    public static void processPowerDataEventsZCPC(SystemZ zCPC, ByteBuffer newEventData,
        ByteBuffer lastEventData, boolean bufferTagResetOccurred, EnvironmentData thermalEventData, AbstractData  powerEventData, AbstractData generalEvents) {
        final String METHOD = "processPowerDataEventsZCPC";

        // Nibble masks: for a raw byte 0x3a the high counter is (0x3a & 0xf0) >>> 4 = 3 and the
        // low counter is 0x3a & 0x0f = 10. The mask also clears the sign bits that the
        // byte-to-short cast adds for raw values of 0x80 and above.
        final short TOPBITS = (short) 0xf0;
        final short BOTBITS = (short) 0x0f;
        // dump the old and new data for field validation support
        if (_logger.getLevel() == Level.FINEST) {
            _logger.finest(dumpEventReg("zCEC Evt Reg",
                ZHybridHandlerUtils.ZCEC_EVT_REG,
                newEventData.array(),
                lastEventData.array()) + "\n" +
                ZHybridHandlerUtils.shortLog(zCPC));
            _logger.finest(dumpEventReg("zCEC Evt Reg Ext",
                ZHybridHandlerUtils.ZCEC_EVT_REG_EXT,
                newEventData.array(),
                lastEventData.array()) + "\n" +
                ZHybridHandlerUtils.shortLog(zCPC));
        }
        // count1 holds the high nibble and count2 the low nibble of the current new byte;
        // oldcount1 and oldcount2 come from the same byte of the last buffer.
        short count1;
        short count2;
        short oldcount1;
        short oldcount2;
        // On a buffer tag reset nothing is compared and no event is added, but the new data is
        // still passed to the resource at the end.
        if (!bufferTagResetOccurred) {
            try {
                // check the switch on and off counters
                newEventData.getShort(); // skip offset
                lastEventData.getShort();// skip offset
                short value = (short) newEventData.get();
                count1 = (short) ((value & TOPBITS) >>> 4);
                count2 = (short) (value & BOTBITS);
                value = (short) lastEventData.get();
                oldcount1 = (short) ((value & TOPBITS) >>> 4);
                oldcount2 = (short) (value & BOTBITS);
                if (!bufferTagResetOccurred) {
                    // For the first counter byte (array index 2 when reading starts at 0), the low
                    // nibble is compared for EVENT_Z_POWER_OFF and the high nibble for
                    // EVENT_Z_POWER_ON, matching the half-byte layout in ZCEC_EVT_REG_EXT. Both
                    // events go to generalEvents.
                    ZHybridHandlerUtils.checkEventCounts(count2, oldcount2, "EVENT_Z_POWER_OFF", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, generalEvents, zCPC);
                    ZHybridHandlerUtils.checkEventCounts(count1, oldcount1, "EVENT_Z_POWER_ON", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, generalEvents, zCPC);
                }
                value = (short) newEventData.get();
                count1 = (short) ((value & TOPBITS) >>> 4);
                count2 = (short) (value & BOTBITS);
                value = (short) lastEventData.get();
                oldcount1 = (short) ((value & TOPBITS) >>> 4);
                oldcount2 = (short) (value & BOTBITS);
                if (!bufferTagResetOccurred) {
                    ZHybridHandlerUtils.checkEventCounts(count2, oldcount2, "EVENT_Z_ENTERED_IML", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, generalEvents, zCPC);
                    ZHybridHandlerUtils.checkEventCounts(count1, oldcount1, "EVENT_Z_LEFT_IML", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, generalEvents, zCPC);
                }
                value = (short) newEventData.get();
                count1 = (short) ((value & TOPBITS) >>> 4);
                count2 = (short) (value & BOTBITS);
                value = (short) lastEventData.get();
                oldcount1 = (short) ((value & TOPBITS) >>> 4);
                oldcount2 = (short) (value & BOTBITS);
                if (!bufferTagResetOccurred) {
                    ZHybridHandlerUtils.checkEventCounts(count2, oldcount2, "EVENT_Z_MRU_FAILURE", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, generalEvents, zCPC);
                    ZHybridHandlerUtils.checkEventCounts(count1, oldcount1, "EVENT_Z_MRU_RECOVERY", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, generalEvents, zCPC);
                }
                value = (short) newEventData.get();
                count1 = (short) ((value & TOPBITS) >>> 4);
                count2 = (short) (value & BOTBITS);
                value = (short) lastEventData.get();
                oldcount1 = (short) ((value & TOPBITS) >>> 4);
                oldcount2 = (short) (value & BOTBITS);
                if (!bufferTagResetOccurred) {
                    // Fan and temperature counters go to thermalEventData rather than
                    // generalEvents. Here the high nibble drives EVENT_Z_FAN_HI and the low nibble
                    // EVENT_Z_FAN_LOW.
                    ZHybridHandlerUtils
                        .checkEventCounts(count1, oldcount1, "EVENT_Z_FAN_HI", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, thermalEventData, zCPC);
                    ZHybridHandlerUtils
                        .checkEventCounts(count2, oldcount2, "EVENT_Z_FAN_LOW", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, thermalEventData, zCPC);
                }
                value = (short) newEventData.get();
                count1 = (short) ((value & TOPBITS) >>> 4);
                count2 = (short) (value & BOTBITS);
                value = (short) lastEventData.get();
                oldcount1 = (short) ((value & TOPBITS) >>> 4);
                oldcount2 = (short) (value & BOTBITS);
                if (!bufferTagResetOccurred) {
                    // The byte at array index 6: its low nibble feeds EVENT_Z_CBU_EXPIRED and its
                    // high nibble EVENT_Z_CBU_VALIDATED.
                    ZHybridHandlerUtils
                        .checkEventCounts(count2, oldcount2, "EVENT_Z_CBU_EXPIRED", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, generalEvents, zCPC);
                    ZHybridHandlerUtils.checkEventCounts(count1, oldcount1, "EVENT_Z_CBU_VALIDATED", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, generalEvents, zCPC);
                }
                value = (short) newEventData.get();
                count1 = (short) ((value & TOPBITS) >>> 4);
                count2 = (short) (value & BOTBITS);
                value = (short) lastEventData.get();
                oldcount1 = (short) ((value & TOPBITS) >>> 4);
                oldcount2 = (short) (value & BOTBITS);
                if (!bufferTagResetOccurred) {
                    ZHybridHandlerUtils
                        .checkEventCounts(count1, oldcount1, "EVENT_Z_ENTERED_HI_TEMP", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, thermalEventData, zCPC);
                    ZHybridHandlerUtils
                        .checkEventCounts(count2, oldcount2, "EVENT_Z_LEFT_HI_TEMP", null, ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, thermalEventData, zCPC);
                }
                value = (short) newEventData.get();
                count1 = (short) ((value & TOPBITS) >>> 4);
                count2 = (short) (value & BOTBITS);
                value = (short) lastEventData.get();
                oldcount1 = (short) ((value & TOPBITS) >>> 4);
                oldcount2 = (short) (value & BOTBITS);
                if (!bufferTagResetOccurred) {
                    // These two counters also pass a down event, so a drop is reported as a
                    // removal instead of being treated as a wrap. For example, a high nibble going
                    // from 3 to 2 yields EVENT_Z_IOCAGE_REMOVED with a difference of 1. Both
                    // events go to powerEventData.
                    ZHybridHandlerUtils
                        .checkEventCounts(count1, oldcount1, "EVENT_Z_IOCAGE_ADDED", "EVENT_Z_IOCAGE_REMOVED", ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, powerEventData, zCPC);
                    ZHybridHandlerUtils
                        .checkEventCounts(count2, oldcount2, "EVENT_Z_BOOK_ADDED", "EVENT_Z_BOOK_REMOVED", ZHybridHandlerUtils.EVENT_Z_COUNT_UP_WRAPPOINT, powerEventData, zCPC);
                }
                value = (short) newEventData.get();
                count1 = (short) ((value & TOPBITS) >>> 4);
                count2 = (short) (value & BOTBITS);
                value = (short) lastEventData.get();
                oldcount1 = (short) ((value & TOPBITS) >>> 4);
                oldcount2 = (short) (value & BOTBITS);
            } catch (BufferUnderflowException bue) {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "not enough bytes, new len=" + newEventData.array().length + " old len="
                        + lastEventData.array().length + ZHybridHandlerUtils.shortLog(zCPC));
                }
            }
        }
        // Runs on reset and after underflow too, and passes the whole backing array regardless of
        // how far the buffer was read.
        zCPC.setAmeConfigData(newEventData.array());
    }

    /**
     * Same flow as the SystemZ variant, except that each counter is a whole byte at array indices
     * 2 to 9. All eight counters are compared against the 256 wrap point, and every event goes to
     * powerEventData; thermalEventData and generalEvents are not written here.
     */
    public static void processPowerDataEventsZBC(BladeCenter zBC, ByteBuffer newEventData,
        ByteBuffer lastEventData, boolean bufferTagResetOccurred, EnvironmentData thermalEventData, AbstractData powerEventData, AbstractData generalEvents) {
        final String METHOD = "processPowerDataEventsZBC";

        // dump the old and new data for field validation support
        if (_logger.getLevel() == Level.FINEST) {
            _logger.finest(dumpEventReg("zBC Evt Reg",
                ZHybridHandlerUtils.ZBC_EVT_REG,
                newEventData.array(),
                lastEventData.array()) + "\n" +
                ZHybridHandlerUtils.shortLog(zBC));
            _logger.finest(dumpEventReg("zBC Evt Reg Ext",
                ZHybridHandlerUtils.ZBC_EVT_REG_EXT,
                newEventData.array(),
                lastEventData.array()) + "\n" +
                ZHybridHandlerUtils.shortLog(zBC));
        }

        // check the counters have incremented and add the specific event(s)
        if (!bufferTagResetOccurred) {
            try {
                // Java evaluates arguments left to right, so in each call below the new byte is
                // read before the last byte.
                newEventData.getShort(); // skip offset
                lastEventData.getShort();// skip offset
                // Bytes are cast to short with sign extension, so a raw 0xc8 arrives as -56. The
                // blade and I/O module counts pass a down event, so they are compared by plain
                // signed difference without the wrap point.
                ZHybridHandlerUtils
                    .checkEventCounts((short) newEventData.get(), (short) lastEventData.get(), "EVENT_ZBC_BLADES_ADDED", "EVENT_ZBC_BLADES_REMOVED", ZHybridHandlerUtils.EVENT_BC_COUNT_UP_WRAPPOINT, powerEventData, zBC);
                ZHybridHandlerUtils.checkEventCounts((short) newEventData.get(), (short) lastEventData
                    .get(), "EVENT_ZBC_IOMODULES_ADDED", "EVENT_ZBC_IOMODULES_REMOVED", ZHybridHandlerUtils.EVENT_BC_COUNT_UP_WRAPPOINT, powerEventData, zBC);
                // The remaining six counters are count-up only and rely on the 256 wrap. The reads
                // follow the order of ZBC_EVT_REG_EXT, so moving a call shifts every later counter
                // onto the wrong byte.
                ZHybridHandlerUtils.checkEventCounts((short) newEventData.get(), (short) lastEventData.get(), "EVENT_ZBC_BLADES_OFF", null, ZHybridHandlerUtils.EVENT_BC_COUNT_UP_WRAPPOINT, powerEventData, zBC);
                ZHybridHandlerUtils.checkEventCounts((short) newEventData.get(), (short) lastEventData.get(), "EVENT_ZBC_BLADES_ON", null, ZHybridHandlerUtils.EVENT_BC_COUNT_UP_WRAPPOINT, powerEventData, zBC);
                ZHybridHandlerUtils.checkEventCounts((short) newEventData.get(), (short) lastEventData.get(), "EVENT_ZBC_IOMODULES_ON", null, ZHybridHandlerUtils.EVENT_BC_COUNT_UP_WRAPPOINT, powerEventData, zBC);
                ZHybridHandlerUtils.checkEventCounts((short) newEventData.get(), (short) lastEventData.get(), "EVENT_ZBC_IOMODULES_OFF", null, ZHybridHandlerUtils.EVENT_BC_COUNT_UP_WRAPPOINT, powerEventData, zBC);
                ZHybridHandlerUtils.checkEventCounts((short) newEventData.get(), (short) lastEventData.get(), "EVENT_ZBC_POWERMODULES_FAILED", null, ZHybridHandlerUtils.EVENT_BC_COUNT_UP_WRAPPOINT, powerEventData, zBC);
                ZHybridHandlerUtils.checkEventCounts((short) newEventData.get(), (short) lastEventData.get(), "EVENT_ZBC_BLOWERMODULES_FAILED", null, ZHybridHandlerUtils.EVENT_BC_COUNT_UP_WRAPPOINT, powerEventData, zBC);
            } catch (BufferUnderflowException bue) {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "not enough bytes, new len=" + newEventData.array().length + " old len="
                        + lastEventData.array().length + ZHybridHandlerUtils.shortLog(zBC));
                }
            }
        }
        // As in the SystemZ variant, the full backing array is handed to the resource whether or
        // not the counters were compared.
        zBC.setAmeConfigData(newEventData.array());
    }

    /**
     * Compare 2 counters with continual count up wrapping behaviour and add the events accordingly
     *
     * @param newCount the new count
     * @param oldCount the old count
     * @param eidUp the positive direction id
     * @param eidDown the negative direction id
     * @param wrapPoint the wrap point
     * @param eventHolder the abstract data type that holds the target events
     * @param emr the target managed resource
     */
    protected static void checkEventCounts(short newCount, short oldCount, String eidUp, String eidDown,
        int wrapPoint, AbstractData  eventHolder, EnergyManagedResource emr) {
        // The difference is taken in int, so the short inputs cannot overflow. With a down event
        // given, old 5 and new 3 give -2, which selects eidDown and reports 2; count-up only would
        // instead turn -2 into 14 at wrap point 16.
        int diff = newCount - oldCount;
        String eid = eidUp;
        // wrapPoint is applied only here. A counter that advanced exactly wrapPoint steps between
        // polls yields 0 and produces no event.
        if (null == eidDown) { // count up only
            if (diff < 0)
                diff += wrapPoint; // allow wrap point
        } else {
            // select the correct event, if any and take absolute to allow generation of multiple events
            if (diff < 0)
                eid = eidDown;
            diff = Math.abs(diff);
        }
        // eid is null only when eidUp is null and the difference is positive, and in that case
        // nothing is added.
        if (0 != diff && null != eid) {
            // generate one event carrying the difference
            EventData eventData = EventDataDefaults.getEventData(eid, emr.getMoid());
            // The substitution values are the resource name, the size of the change and the new
            // raw count, in that order.
            eventData.setTextSubstitutionVariables(new String[] { emr.getName(), Integer
                .toString(diff), Integer.toString(newCount) });
            eventHolder.addEvent(eventData);
            if (_logger.getLevel() == Level.FINEST)
                _logger.finest("checkEventCounts event=" + eid + " new=" + newCount + " old=" + oldCount + ZHybridHandlerUtils.shortLog(emr));
        }
    }

    // average the next pollsToUse entries at pollIndex
    public static int avgPollBufferEntries(int pollsToUse, int pollIndex, int[] powerBuffer,
        EnergyManagedResource emr) {
        final String METHOD = "avgPollBufferEntries";
        // pollIndex and pollsToUse are local copies, so the caller's values are unchanged.
        int avgPower = 0;
        int pollsUsed = 0;
        int power;
        while (pollsToUse > 0) {
            power = 0;
            try {
                // An index outside the array, including a negative one, leaves power at 0 and so
                // ends in the -1 result below.
                power = powerBuffer[pollIndex];
            } catch (IndexOutOfBoundsException ie) {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "IndexOutOfBoundsException " + ZHybridHandlerUtils.shortLog(emr));
                }
            }
            // A single zero reading rejects the whole window, while negative readings are not
            // rejected and are summed.
            if (0 == power) {
                // really bad - drop the whole thing
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "zero avg power at: " + pollIndex
                        + ZHybridHandlerUtils.shortLog(emr));
                }
                return -1;
            }
            avgPower += power;
            pollsUsed++;
            pollsToUse--;
            pollIndex++;
        }
        // Integer division truncates: readings 100, 101 and 103 sum to 304 and average to 101. A
        // pollsToUse of 0 or less never enters the loop and reaches -1 here.
        if (0 != pollsUsed)
            avgPower = avgPower / pollsUsed;
        else {
            // really bad - drop the whole thing
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, CLASSNAME, METHOD, "zero avg power polls " + ZHybridHandlerUtils
                    .shortLog(emr));
            }
            avgPower = -1;
        }
        return avgPower;
    }

    // get the maximum value from the next pollsToUse entries at pollIndex
    public static int maxPollBufferEntries(int pollsToUse, int pollIndex, int[] powerBuffer,
        EnergyManagedResource emr) {
        final String METHOD = "maxPollBufferEntries";
        // Starts at -1, so a window with pollsToUse of 0 or less returns -1, the same failure
        // value used for a zero or missing reading.
        int maxPower = -1;
        while (pollsToUse > 0) {
            int power = 0;
            try {
                power = powerBuffer[pollIndex];
            } catch (IndexOutOfBoundsException ie) {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "IndexOutOfBoundsException " + ZHybridHandlerUtils.shortLog(emr));
                }
            }
            if (0 == power) {
                // really bad - drop the whole thing
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLASSNAME, METHOD, "zero max power at:" + pollIndex
                        + ZHybridHandlerUtils.shortLog(emr));
                }
                return -1;
            }
            // Readings 5, 9 and 7 give 9; a zero anywhere returns -1 before any later entries are
            // read.
            if (power > maxPower)
                maxPower = power;
            pollsToUse--;
            pollIndex++;
        }
        return maxPower;
    }

    // debug support
    private static String getBit(byte[] buf, int index, int bit) {
        // Returns a single space for a missing buffer and "?" when the index lies past its end, so
        // the dump columns still show that a value was absent.
        if (null == buf)
            return " ";
        if ((index + 1) > buf.length)
            return "?";
        // bit is a shift count from 0 to 7. The byte is sign-extended to int first, but masking
        // with 0x1 still picks the intended bit, so 0x04 with bit 2 gives "  1".
        return ("  " + ((buf[index] >>> bit) & 0x1));
    }

    private static String getByte(byte[] buf, int index) {
        if (null == buf)
            return " ";
        if ((index + 1) > buf.length)
            return "?";
        // Prints the signed decimal value and pads values under 10 with an extra space. Raw bytes
        // of 0x80 and above therefore print negative, so 0xc8 prints as -56.
        return (" " + (buf[index] < 10 ? " " : "") + buf[index]);
    }

    private static String getHalfByte(byte[] buf, int index, int half) {
        if (null == buf)
            return " ";
        if ((index + 1) > buf.length)
            return "?";
        int value = 0;
        // half 1 selects the high nibble and any other value selects the low one, matching the 1
        // and 0 used in ZCEC_EVT_REG_EXT. For example, 0x3a prints 3 for half 1 and 10 for half 0.
        if (1 == half)
            value = (buf[index] & 0xf0) >>> 4;
        else
            value = buf[index] & 0x0f;
        return (" " + (value < 10 ? " " : "") + value);
    }

    /**
     * Builds one line per entry: the label, the new value, a colon, then the old value. The mode
     * is chosen by the first field not equal to -1, in the order half, bit, whole byte; an entry
     * with all three at -1 appends only its label with no line break.
     */
    public static String dumpEventReg(String description, EvtRegEntry[] evtRegEntrys, byte[] newBuf, byte[] oldBuf) {
        StringBuffer ret = new StringBuffer(description + ":   (new : old)\n");
        for (EvtRegEntry entry : evtRegEntrys) {
            ret.append(entry._description);
            if (-1 != entry._byteHalf)
                ret.append(getHalfByte(newBuf, entry._byteIndex, entry._byteHalf) + "    :" + getHalfByte(oldBuf, entry._byteIndex, entry._byteHalf) + "\n");
            else if (-1 != entry._bitMask)
                ret.append(getBit(newBuf, entry._byteIndex, entry._bitMask) + "    :" + getBit(oldBuf, entry._byteIndex, entry._bitMask) + "\n");
            else if (-1 != entry._byteIndex)
                ret.append(getByte(newBuf, entry._byteIndex) + "    :" + getByte(oldBuf, entry._byteIndex) + "\n");
        }
        return ret.toString();
    }

    /**
     * Describes one traced field of an event register. The constructor used decides the mode,
     * because fields it does not set stay at -1.
     */
    public static class EvtRegEntry {
        String _description = "";
        int _byteIndex = -1;
        /**
         * In the tables below this holds a bit number from 0 to 7, which getBit uses as a shift
         * count rather than as a mask.
         */
        int _bitMask = -1;
        /**
         * 1 means the high nibble and 0 the low nibble; -1 means the entry is not a half-byte
         * counter.
         */
        int _byteHalf = -1;

        EvtRegEntry(String d, int i, int m, int h) {
            _description = d;
            _byteIndex = i;
            _bitMask = m;
            _byteHalf = h;
        }

        EvtRegEntry(String d, int i, int m) {
            _description = d;
            _byteIndex = i;
            _bitMask = m;
        }

        EvtRegEntry(String d, int i) {
            _description = d;
            _byteIndex = i;
        }
    }

    // event register layouts used to dump the polled data in traces (byte index, bit number)
    public static final EvtRegEntry[] ZBC_EVT_REG = { //
        new EvtRegEntry("0 Err Reg change       :", 0, 0), //
        new EvtRegEntry("1 SMS               (0):", 0, 1), //
        new EvtRegEntry("2 New PCap Min Max     :", 0, 2), //
        new EvtRegEntry("3 PCap check        (0):", 0, 3), //
        new EvtRegEntry("4 PCap Min Max change  :", 0, 4), //
        new EvtRegEntry("5 PCap change          :", 0, 5), //
        new EvtRegEntry("6 Clk above Car     (0):", 0, 6), //
        new EvtRegEntry("7 Clk below Car     (0):", 0, 7), //
        new EvtRegEntry("8 Host write        (0):", 1, 0), //
        new EvtRegEntry("9 PSav change          :", 1, 1), //
        new EvtRegEntry("a Reboot               :", 1, 2), //
        new EvtRegEntry("b Inventory            :", 1, 3), //
        new EvtRegEntry("c Pwr Reg change    (0):", 1, 4), //
        new EvtRegEntry("d Interval change   (0):", 1, 5), //
        new EvtRegEntry("e reserved          (0):", 1, 6), //
        new EvtRegEntry("f reserved          (0):", 1, 7) //
    };
    /**
     * Whole-byte counters at array indices 2 to 9, listed in the same order in which
     * processPowerDataEventsZBC reads them.
     */
    public static final EvtRegEntry[] ZBC_EVT_REG_EXT = { //
        new EvtRegEntry("0 Blade count          :", 2), //
        new EvtRegEntry("1 I/O count            :", 3), //
        new EvtRegEntry("2 Blade Off count      :", 4), //
        new EvtRegEntry("3 blade On count       :", 5), //
        new EvtRegEntry("4 I/O On count         :", 6), //
        new EvtRegEntry("5 I/O Off count        :", 7), //
        new EvtRegEntry("6 Power mod fails      :", 8), //
        new EvtRegEntry("7 Blower mod fails     :", 9) //
    };

    /**
     * Bit flags at array indices 0 and 1, with the same layout as ZBC_EVT_REG except for the last
     * two labels. When the buffers start at position 0, these are the two bytes that both
     * processing methods pass over with getShort, so these flags appear only in traces and raise
     * no events.
     */
    public static final EvtRegEntry[] ZCEC_EVT_REG = { //
        new EvtRegEntry("0 Err Reg change       :", 0, 0), //
        new EvtRegEntry("1 SMS               (0):", 0, 1), //
        new EvtRegEntry("2 New PCap Min Max     :", 0, 2), //
        new EvtRegEntry("3 PCap check        (0):", 0, 3), //
        new EvtRegEntry("4 PCap Min Max change  :", 0, 4), //
        new EvtRegEntry("5 PCap change          :", 0, 5), //
        new EvtRegEntry("6 Clk above Car     (0):", 0, 6), //
        new EvtRegEntry("7 Clk below Car     (0):", 0, 7), //
        new EvtRegEntry("8 Host write        (0):", 1, 0), //
        new EvtRegEntry("9 PSav change          :", 1, 1), //
        new EvtRegEntry("a Reboot               :", 1, 2), //
        new EvtRegEntry("b Inventory            :", 1, 3), //
        new EvtRegEntry("c Pwr Reg change    (0):", 1, 4), //
        new EvtRegEntry("d Interval change   (0):", 1, 5), //
        new EvtRegEntry("e Phase 0=3 1=1        :", 1, 6), //
        new EvtRegEntry("f HV DC input power    :", 1, 7) //
    };
    // these entrys are half byte counters (byte index, no bit, low or high half)
    public static final EvtRegEntry[] ZCEC_EVT_REG_EXT = { //
        new EvtRegEntry("0 Power off state      :", 2, -1, 0), //
        new EvtRegEntry("1 Power on state       :", 2, -1, 1), //
        new EvtRegEntry("2 Enter IML            :", 3, -1, 0), //
        new EvtRegEntry("3 Leave IML            :", 3, -1, 1), //
        new EvtRegEntry("4 MRU down             :", 4, -1, 0), //
        new EvtRegEntry("5 MRU up               :", 4, -1, 1), //
        new EvtRegEntry("6 Fan low              :", 5, -1, 0), //
        new EvtRegEntry("7 Fan high             :", 5, -1, 1), //
        new EvtRegEntry("8 reserved          (0):", 6, -1, 0), //
        new EvtRegEntry("9 reserved          (0):", 6, -1, 1), //
        new EvtRegEntry("a Heat ok              :", 7, -1, 0), //
        new EvtRegEntry("b Heat not ok          :", 7, -1, 1), //
        new EvtRegEntry("c Num Books            :", 8, -1, 0), //
        new EvtRegEntry("d Num Cages            :", 8, -1, 1), //
        new EvtRegEntry("e PSav on              :", 9, -1, 0), //
        new EvtRegEntry("f PSav off             :", 9, -1, 1) //
    };

    // enough info to locate and id entity in traces (keep it short)
    public static String shortLog(EnergyManagedResource emr) {
        // 50 is only the initial capacity. The leading space lets callers append the result
        // directly to a message, and emr must be non-null because its getters are called
        // unconditionally.
        StringBuffer buf = new StringBuffer(50);
        buf.append(" name=").append(emr.getName()).append(" moid=").append(emr.getMoid()).append(" type=").append(emr.getType()).append(" id=").append(emr.getUniqueID());
        return buf.toString();
    }

    /**
     * Generate a Reset event based on entity type.
     *
     * @param emr item that detected reset
     * @return the event or null if unknown type error
     */
    public static EventData getResetEvent(EnergyManagedResource emr) {
        EventData event = null;
        // Switching on a null type throws NullPointerException. Any type other than the two
        // handled returns null, so callers must check the result before using it.
        switch (emr.getType()) {
        case BLADE_CENTER:
            event = EventDataDefaults.getEventData("EVENT_BMC_RESET_DETECTED", emr.getMoid());
            break;
        case SYSTEM_Z:
            event = EventDataDefaults.getEventData("EVENT_Z_SE_RESTART", emr.getMoid());
            break;
        default:
            break;
        }
        return event;
    }

}
