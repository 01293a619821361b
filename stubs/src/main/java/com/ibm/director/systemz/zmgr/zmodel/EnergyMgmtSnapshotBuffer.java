package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform: EnergyMgmtSnapshotBuffer is not available here; only the members this project calls. */
public class EnergyMgmtSnapshotBuffer {
    public int getBufferTag() { return 0; }
    public int[] getAvgPowerSamples() { return null; }
    public int[] getPeakPowerSamples() { return null; }
    public byte[] getEventRegister() { return null; }
}
