/*
 * Holds a power meter endpoint's polling state and converts it to and from a flat big-endian byte
 * array. That state covers hardware error and power supply words, accumulated energy and clock
 * counters with validity flags, buffer update tags, a histogram, firmware reset and synch flags,
 * and communication handle info. toByteArray writes a fixed 64-byte block followed by the
 * compressed histogram, and the byte-array constructor reads that layout back in the same field
 * order, so the two must change together. Passing true to the firmware reset or firmware synch
 * setter also clears the accumulated measurement fields.
 */
package com.ibm.aem.polling.amepowermeter;

import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * <p>This class represents node configuration data for a Active Energy Manager
 * power meter endpoint.  
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class NodeConfigDataAme3
{
    /**
     * Size in bytes of the fixed part of the serialized form,
     * ending with the 4 byte length of the compressed histogram.
     */
    public static final int MIN_NODE_CONFIG_DATA_LENGTH = 64;

    /**
     * Shared by every instance; used only to warn when a byte array cannot be decoded.
     */
    protected static final Logger _logger = Logger.getLogger( "com.ibm.aem.polling" );

    private short lastHwError = 0;  
    private short lastPSActive = 0;
    private long lastAccEnergy = 0;
    private boolean lastAccEnergyValid = false;
    private long lastAccEnergyDC = 0;
    private boolean lastAccEnergyDCValid = false;
    private int lastBufferUpdateTag = 0;

    private long lastAccTimeMin = 0;
    private long lastAccTimeMax = 0;

    private boolean lastBufferUpdateTagValid = false;
    /**
     * Kept only in memory: toByteArray does not write it and the byte-array constructor leaves it
     * 0, so it does not survive a round trip.
     */
    private int lastRetrievedBufferUpdateTag = 0;
    /**
     * Written through Util.compressHistogram and rebuilt through Util.expandHistogram; it stays
     * null after decoding when the stored compressed length is 0.
     */
    private long lastHistogram[] = null; // could be null
    private boolean lastHistogramValid = false;
    private long lastAccClock = 0;
    private boolean lastAccClockValid = false;
    /**
     * Defaults to true, so an object built with no arguments, or from a rejected byte array,
     * reports active cores.
     */
    private boolean activeProcessorCores = true;
    private boolean lastFirmwareResetHappened = false;
    private boolean lastDisconfiguredDoNotPoll = false;
    private boolean lastFirmwareSynchHappened = false;

    /**
     * Each instance starts with its own handle info object, which the handle-info constructor and
     * the byte-array constructor fill in place.
     */
    private CommProviderAme.AmeHandleInfo handleInfo = new CommProviderAme.AmeHandleInfo();
    /**
     * Serialized as a 4-byte int just before the histogram length.
     */
    private int timeLastPolledForFirmwareSynch = 0;

    /** default. no arg constructor */
    public NodeConfigDataAme3()
    { }

    /**
     * 
     * @param ameHandleInfo handle info copied into this object
     */
    public NodeConfigDataAme3(
                                final CommProviderAme.AmeHandleInfo ameHandleInfo)
    {
        // Fills this object's own handle info through copy rather than keeping the caller's
        // reference; setHandleInfo, by contrast, stores the reference it is given.
        this.handleInfo.copy(ameHandleInfo);
    }

    /**
     * 
     * @param data the byte array from @see toByteArray
     * the data is only read if its length matches the stored histogram length
     */
    public NodeConfigDataAme3(
                                final byte[] data)
    {
        // A wrapped buffer is big-endian with position 0, matching the byte order toByteArray
        // writes.
        ByteBuffer bbIn = ByteBuffer.wrap(data);
 
        // Absolute read at offset 60, the last 4 bytes of the fixed block
        // (2+2+8+8+4+8+8+8+2+2+2+2+4 = 60), so the position stays at 0 for the relative reads
        // below; an array shorter than 64 bytes makes this read throw IndexOutOfBoundsException.
        int compressedHistLength = bbIn.getInt(60);
        // Accepts the data only when its total size equals the fixed block plus the stored
        // histogram length, e.g. a 10-byte compressed histogram needs exactly 74 bytes; otherwise
        // every field keeps its default value.
        if (data.length == (MIN_NODE_CONFIG_DATA_LENGTH + compressedHistLength)) {
            // The relative reads must follow exactly the order in which toByteArray writes, since
            // each one advances the position by the field's width.
            this.lastHwError = bbIn.getShort();
            this.lastPSActive = bbIn.getShort();
            this.lastAccEnergy = bbIn.getLong();
            this.lastAccEnergyDC = bbIn.getLong();
            this.lastBufferUpdateTag = bbIn.getInt();
            this.lastAccTimeMin = bbIn.getLong();
            this.lastAccTimeMax = bbIn.getLong();
            this.lastAccClock = bbIn.getLong();
            // The flag word is sign-extended to int, but the highest flag used, 0x400, lies within
            // the low 16 bits, so the masks are not affected.
            int bitField = (int) bbIn.getShort();
            // Each flag has its own bit, starting at 0x04; the same masks are used when encoding
            // in toByteArray.
            this.lastAccEnergyValid = (bitField & 0x04) != 0 ? true : false;
            this.lastAccEnergyDCValid = (bitField & 0x08) != 0 ? true : false;
            this.lastBufferUpdateTagValid = (bitField & 0x10) != 0 ? true : false;
            this.lastHistogramValid = (bitField & 0x20) != 0 ? true : false;
            this.lastAccClockValid = (bitField & 0x40) != 0 ? true : false;
            this.activeProcessorCores = (bitField & 0x80) != 0 ? true : false;
            this.lastFirmwareResetHappened = (bitField & 0x100) != 0 ? true : false;
            this.lastDisconfiguredDoNotPoll = (bitField & 0x200) != 0 ? true : false;
            this.lastFirmwareSynchHappened = (bitField & 0x400) != 0 ? true : false;

            // Handle and both version numbers are 2-byte values at offsets 50, 52 and 54.
            this.handleInfo.setHandle(bbIn.getShort());
            this.handleInfo.setMajVersion(bbIn.getShort());
            this.handleInfo.setMinVersion(bbIn.getShort());
            this.timeLastPolledForFirmwareSynch = bbIn.getInt();

            // Re-reads the length already checked at offset 60; after this read the position is
            // 64, the start of the compressed histogram.
            int histLen = bbIn.getInt();
            // A zero length means no histogram was stored, and lastHistogram stays null.
            if (histLen > 0) {
                byte lastHistCompressed[] = new byte[histLen];
                // Fills the whole array; the length check above guarantees exactly histLen bytes
                // remain.
                bbIn.get(lastHistCompressed);
                this.lastHistogram = Util.expandHistogram(lastHistCompressed);
            }
        } else if (_logger.isLoggable(Level.WARNING)) {
            // Only a length mismatch lands here; the object is still constructed, with default
            // values.
            _logger.log(Level.WARNING, "Node AME configuration data could not be reconstructed from raw endpoint data due to incorrect histogram length");
        }
    }

    /**
     * 
     * @return byte array of all fields followed by the compressed histogram
     */
    public byte[] toByteArray()
    {
        int numberOfBytes = 0;
        // The compressed length decides the buffer size and is also written into the length field
        // at offset 60.
        byte[] lastHistogramCompressed = Util.compressHistogram(this.lastHistogram);

        // Example: a 10-byte compressed histogram gives a 74-byte array.
        numberOfBytes += MIN_NODE_CONFIG_DATA_LENGTH + lastHistogramCompressed.length;

        // explicitly write all fields

        ByteBuffer bbOut = ByteBuffer.allocate(numberOfBytes);
        
        // Field order and widths here define the layout the byte-array constructor expects;
        // changing one without the other breaks decoding of stored data.
        bbOut.putShort(this.lastHwError);
        bbOut.putShort(this.lastPSActive);
        bbOut.putLong(this.lastAccEnergy);
        bbOut.putLong(this.lastAccEnergyDC);
        bbOut.putInt(this.lastBufferUpdateTag);
        bbOut.putLong(this.lastAccTimeMin);
        bbOut.putLong(this.lastAccTimeMax);
        bbOut.putLong(this.lastAccClock);

        // Packs the nine boolean fields into bits 0x04 through 0x400 of a single 16-byte-wide
        // slot; bits 0x01 and 0x02 are never set.
        int bitField = 0;
        if (this.lastAccEnergyValid) {
            bitField |= 0x04;
        }
        if (this.lastAccEnergyDCValid) {
            bitField |= 0x08;
        }
        if (this.lastBufferUpdateTagValid) {
            bitField |= 0x10;
        }
        if (this.lastHistogramValid) {
            bitField |= 0x20;
        }
        if (this.lastAccClockValid) {
            bitField |= 0x40;
        }
        if (this.activeProcessorCores) {
            bitField |= 0x80;
        }
        if (this.lastFirmwareResetHappened) {
            bitField |= 0x100;
        }
        if (this.lastDisconfiguredDoNotPoll) {
            bitField |= 0x200;
        }
        if (this.lastFirmwareSynchHappened) {
            bitField |= 0x400;
        }
        // The cast keeps all set bits, since 0x7FC, the value with every flag set, fits in a
        // short.
        bbOut.putShort((short) bitField);
        bbOut.putShort(this.handleInfo.getHandle());
        bbOut.putShort(this.handleInfo.getMajVersion());
        bbOut.putShort(this.handleInfo.getMinVersion());
        bbOut.putInt(this.timeLastPolledForFirmwareSynch);
        // The length is written before the bytes, so a reader can validate the total size before
        // decoding.
        bbOut.putInt(lastHistogramCompressed.length);
        bbOut.put(lastHistogramCompressed);

        // The buffer was allocated to the exact size and filled completely, so the backing array
        // is the full result.
        return bbOut.array();
    }

    public long getLastAccClock()
    {
        return lastAccClock;
    }

    public void setLastAccClock(long lastAccClock)
    {
        this.lastAccClock = lastAccClock;
    }

    public boolean isLastAccClockValid()
    {
        return lastAccClockValid;
    }

    public void setLastAccClockValid(boolean lastAccClockValid)
    {
        this.lastAccClockValid = lastAccClockValid;
    }

    public long getLastAccEnergy()
    {
        return lastAccEnergy;
    }

    public void setLastAccEnergy(long lastAccEnergy)
    {
        this.lastAccEnergy = lastAccEnergy;
    }

    public long getLastAccEnergyDC()
    {
        return lastAccEnergyDC;
    }

    public void setLastAccEnergyDC(long lastAccEnergyDC)
    {
        this.lastAccEnergyDC = lastAccEnergyDC;
    }

    public boolean isLastAccEnergyDCValid()
    {
        return lastAccEnergyDCValid;
    }

    public void setLastAccEnergyDCValid(boolean lastAccEnergyDCValid)
    {
        this.lastAccEnergyDCValid = lastAccEnergyDCValid;
    }

    public boolean isLastAccEnergyValid()
    {
        return lastAccEnergyValid;
    }

    public void setLastAccEnergyValid(boolean lastAccEnergyValid)
    {
        this.lastAccEnergyValid = lastAccEnergyValid;
    }

    public long getLastAccTimeMax()
    {
        return lastAccTimeMax;
    }

    public void setLastAccTimeMax(long lastAccTimeMax)
    {
        this.lastAccTimeMax = lastAccTimeMax;
    }

    public long getLastAccTimeMin()
    {
        return lastAccTimeMin;
    }

    public void setLastAccTimeMin(long lastAccTimeMin)
    {
        this.lastAccTimeMin = lastAccTimeMin;
    }

    public int getLastBufferUpdateTag()
    {
        return lastBufferUpdateTag;
    }

    public void setLastBufferUpdateTag(int lastBufferUpdateTag)
    {
        this.lastBufferUpdateTag = lastBufferUpdateTag;
    }

    public boolean isLastBufferUpdateTagValid()
    {
        return lastBufferUpdateTagValid;
    }

    public void setLastBufferUpdateTagValid(boolean lastBufferUpdateTagValid)
    {
        this.lastBufferUpdateTagValid = lastBufferUpdateTagValid;
    }

    public long[] getLastHistogram()
    {
        return lastHistogram;
    }

    public void setLastHistogram(long[] lastHistogram)
    {
        this.lastHistogram = lastHistogram;
    }

    public boolean isLastHistogramValid()
    {
        return lastHistogramValid;
    }

    public void setLastHistogramValid(boolean lastHistogramValid)
    {
        this.lastHistogramValid = lastHistogramValid;
    }

    public short getLastHwError()
    {
        return lastHwError;
    }

    public void setLastHwError(short lastHwError)
    {
        this.lastHwError = lastHwError;
    }

    public short getLastPSActive()
    {
        return lastPSActive;
    }

    public void setLastPSActive(short lastPSActive)
    {
        this.lastPSActive = lastPSActive;
    }

    public CommProviderAme.AmeHandleInfo getHandleInfo()
    {
        return handleInfo;
    }

    public void setHandleInfo(CommProviderAme.AmeHandleInfo handleInfo)
    {
        // Stores the given reference itself, so later changes made through the caller's object
        // show up here, and a null would make toByteArray and toString fail.
        this.handleInfo = handleInfo;
    }

	public String toString()
	{
		String returnValue = "";
		
		// The short is widened to int first, so a negative value prints as a 32-digit binary
		// string.
		returnValue += " lastHwError = " + Integer.toBinaryString(this.lastHwError).toUpperCase();
		returnValue += "\n lastPSActive  = " + Integer.toBinaryString(this.lastPSActive).toUpperCase();
        returnValue += "\n lastAccEnergy = " +  this.lastAccEnergy;
        returnValue += "\n lastAccEnergyValid  = " + this.lastAccEnergyValid;
        returnValue += "\n lastAccEnergyDC  = " + this.lastAccEnergyDC;
        returnValue += "\n lastAccEnergyDCValid  = " + this.lastAccEnergyDCValid;
        returnValue += "\n lastBufferUpdateTag  = " + this.lastBufferUpdateTag;
        // Treats both access times as milliseconds since the epoch.
        returnValue += "\n lastAccTimeMin  = " + new Date(this.lastAccTimeMin);
        returnValue += "\n lastAccTimeMax  = " + new Date(this.lastAccTimeMax);
        returnValue += "\n lastBufferUpdateTagValid  = " + this.lastBufferUpdateTagValid;
        
        if (null == this.lastHistogram) {
            returnValue += "\n lastHistogram  is null";
        } else {
            // Arrays use Object's toString, so this prints a type and hash code, not the histogram
            // values.
            returnValue += "\n lastHistogram = " + this.lastHistogram;
        }
        
        returnValue += "\n lastHistogramValid  = " + this.lastHistogramValid;
        returnValue += "\n lastAccClock  = " + this.lastAccClock;
        returnValue += "\n lastAccClockValid  = " + this.lastAccClockValid;
        returnValue += "\n activeProcessorCores  = " + this.activeProcessorCores;
        returnValue += "\n lastFirmwareResetHappened  = " + this.lastFirmwareResetHappened;
        returnValue += "\n lastDisconfiguredDoNotPoll  = " + this.lastDisconfiguredDoNotPoll;
        returnValue += "\n lastRetrievedBufferUpdateTag  = " + this.lastRetrievedBufferUpdateTag;
        returnValue += "\n handleInfo = " + this.handleInfo.toString();
        returnValue += "\n lastFirmwareSynchHappened = " + this.lastFirmwareSynchHappened;
        returnValue += "\n timeLastPolledForFirmwareSynch = " + this.timeLastPolledForFirmwareSynch;

        return returnValue;
	}

    public boolean isActiveProcessorCores()
    {
        return activeProcessorCores;
    }

    public void setActiveProcessorCores(boolean activeProcessorCores)
    {
        this.activeProcessorCores = activeProcessorCores;
    }

    public boolean isLastFirmwareResetHappened()
    {
        return lastFirmwareResetHappened;
    }

    public void setLastFirmwareResetHappened(boolean lastFirmwareResetHappened)
    {
        // Passing false only records the flag; passing true also clears all energy, clock, time,
        // tag and histogram state and marks it invalid. Hardware error, power supply, handle info
        // and the other flags are left unchanged.
        this.lastFirmwareResetHappened = lastFirmwareResetHappened;
        if (lastFirmwareResetHappened) {
            // reset the accumulated measurement state
            this.lastAccEnergy = 0;
            this.lastAccEnergyValid = false;
            this.lastAccEnergyDC = 0;
            this.lastAccEnergyDCValid = false;
            this.lastBufferUpdateTag = 0;
            this.lastAccTimeMin = 0;
            this.lastAccTimeMax = 0;
            this.lastBufferUpdateTagValid = false;
            this.lastHistogram = null;
            this.lastHistogramValid = false;
            this.lastAccClock = 0;
            this.lastAccClockValid = false;
            this.lastRetrievedBufferUpdateTag = 0;            
        }
    }

    public boolean isLastDisconfiguredDoNotPoll()
    {
        return lastDisconfiguredDoNotPoll;
    }

    public void setLastDisconfiguredDoNotPoll(boolean lastDisconfiguredDoNotPoll)
    {
        this.lastDisconfiguredDoNotPoll = lastDisconfiguredDoNotPoll;
    }

    public int getLastRetrievedBufferUpdateTag()
    {
        return lastRetrievedBufferUpdateTag;
    }

    public void setLastRetrievedBufferUpdateTag(int lastRetrievedBufferUpdateTag)
    {
        this.lastRetrievedBufferUpdateTag = lastRetrievedBufferUpdateTag;
    }

    public void setBufferUpdateTagToLastRetrievedBufferUpdateTag()
    {
        // Copies the retrieved tag into the tag that toByteArray writes out; it does not change
        // lastBufferUpdateTagValid.
        this.lastBufferUpdateTag = this.lastRetrievedBufferUpdateTag;
    }

    public boolean isLastFirmwareSynchHappened()
    {
        return lastFirmwareSynchHappened;
    }

    public void setLastFirmwareSynchHappened(boolean lastFirmwareSynchHappened)
    {
        // Applies the same clearing of measurement state as setLastFirmwareResetHappened when
        // true, so the next poll starts from zero counters with no valid data.
        this.lastFirmwareSynchHappened = lastFirmwareSynchHappened;
        if (lastFirmwareSynchHappened) {
            // reset the accumulated measurement state
            this.lastAccEnergy = 0;
            this.lastAccEnergyValid = false;
            this.lastAccEnergyDC = 0;
            this.lastAccEnergyDCValid = false;
            this.lastBufferUpdateTag = 0;
            this.lastAccTimeMin = 0;
            this.lastAccTimeMax = 0;
            this.lastBufferUpdateTagValid = false;
            this.lastHistogram = null;
            this.lastHistogramValid = false;
            this.lastAccClock = 0;
            this.lastAccClockValid = false;
            this.lastRetrievedBufferUpdateTag = 0;            
        }
    }

    public int getTimeLastPolledForFirmwareSynch()
    {
        return timeLastPolledForFirmwareSynch;
    }

    public void setTimeLastPolledForFirmwareSynch(int timeLastPolledForFirmwareSynch)
    {
        this.timeLastPolledForFirmwareSynch = timeLastPolledForFirmwareSynch;
    }
}
