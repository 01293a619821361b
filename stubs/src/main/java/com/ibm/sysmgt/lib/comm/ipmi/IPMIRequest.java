package com.ibm.sysmgt.lib.comm.ipmi;

/* Stand-in for the platform: IPMIRequest is not available here; only the members this project calls. */
public class IPMIRequest {
    public IPMIRequest(byte bValue1, byte bValue2, byte bValue) { }
    public Object setRequestData(byte[] byteArray, int iValue1, int iValue) { return null; }
    public int getDataLength() { return 0; }
    public Object fillInData(byte[] byteArray, int iValue) { return null; }
    public byte getNetFn() { return 0; }
    public byte getLUN() { return 0; }
    public byte getCmd() { return 0; }
    public byte getRsAddr() { return 0; }
}
