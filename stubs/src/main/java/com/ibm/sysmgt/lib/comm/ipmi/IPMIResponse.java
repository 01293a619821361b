package com.ibm.sysmgt.lib.comm.ipmi;

/* Stand-in for the platform: IPMIResponse is not available here; only the members this project calls. */
public class IPMIResponse {
    public IPMIResponse(com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse iPMIResponse) { }
    public byte[] getResponseData() { return null; }
    public byte getCompletionCode() { return 0; }
    public static com.ibm.sysmgt.app.mpa.server.commmgr.ITDCommManager getInstance(byte bValue1, byte bValue2, byte bValue3, byte bValue, byte[] byteArray, int iValue1, int iValue) { return null; }
    public int getResponseLength() { return 0; }
    public static com.ibm.sysmgt.app.mpa.server.commmgr.ITDCommManager getInstance(byte bValue1, byte bValue2, byte bValue3, byte bValue4, byte bValue, byte[] byteArray, int iValue1, int iValue) { return null; }
}
