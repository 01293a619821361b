package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform's zManager client: the energy snapshot buffer of a CPC or BladeCenter (samples and event register). */
public class EnergyMgmtSnapshotBuffer {
    private final int bufferTag;
    private final int[] avgPowerSamples, peakPowerSamples;
    private final byte[] eventRegister;

    public EnergyMgmtSnapshotBuffer(int bufferTag, int[] avgPowerSamples, int[] peakPowerSamples, byte[] eventRegister) {
        this.bufferTag = bufferTag; this.avgPowerSamples = avgPowerSamples;
        this.peakPowerSamples = peakPowerSamples; this.eventRegister = eventRegister;
    }
    public int getBufferTag() { return bufferTag; }
    public int[] getAvgPowerSamples() { return avgPowerSamples; }
    public int[] getPeakPowerSamples() { return peakPowerSamples; }
    public byte[] getEventRegister() { return eventRegister; }
}
