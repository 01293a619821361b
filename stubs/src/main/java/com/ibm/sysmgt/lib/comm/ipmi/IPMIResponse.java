package com.ibm.sysmgt.lib.comm.ipmi;

/* Stand-in for the platform's service-processor library: an IPMI response; the data sits in a shared buffer at an offset. */
public class IPMIResponse {
    protected byte rsAddr, netFnLun, cmd, completionCode;
    protected byte[] responseData;
    protected int responseOffset, responseLen;

    protected IPMIResponse() { }
    public IPMIResponse(IPMIResponse other) {
        rsAddr = other.rsAddr; netFnLun = other.netFnLun; cmd = other.cmd; completionCode = other.completionCode;
        responseData = other.responseData; responseOffset = other.responseOffset; responseLen = other.responseLen;
    }
    public static IPMIResponse getInstance(byte rsAddr, byte netFnLun, byte cmd, byte completionCode, byte[] data, int offset, int length) {
        IPMIResponse r = new IPMIResponse();
        r.rsAddr = rsAddr; r.netFnLun = netFnLun; r.cmd = cmd; r.completionCode = completionCode;
        r.responseData = data; r.responseOffset = offset; r.responseLen = length;
        return r;
    }
    public static IPMIResponse getInstance(byte rsAddr, byte netFn, byte lun, byte cmd, byte completionCode, byte[] data, int offset, int length) {
        return getInstance(rsAddr, (byte) ((netFn << 2) | (lun & 3)), cmd, completionCode, data, offset, length);
    }
    public byte getCompletionCode() { return completionCode; }
    public int getResponseLength() { return responseLen; }
    public byte[] getResponseData() {
        return responseData == null ? null : java.util.Arrays.copyOfRange(responseData, responseOffset, responseOffset + responseLen);
    }
}
