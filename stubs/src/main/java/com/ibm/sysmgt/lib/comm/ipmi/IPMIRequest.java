package com.ibm.sysmgt.lib.comm.ipmi;

/* Stand-in for the platform's service-processor library: an IPMI request (net function, LUN, command, data). */
public class IPMIRequest {
    private final byte netFn, lun, cmd;
    private byte rsAddr = 0x20;
    private byte[] data = new byte[0];

    public IPMIRequest(byte netFn, byte lun, byte cmd) {
        this.netFn = netFn; this.lun = lun; this.cmd = cmd;
    }
    public void setRequestData(byte[] bytes, int offset, int length) {
        data = java.util.Arrays.copyOfRange(bytes, offset, offset + length);
    }
    public int getDataLength() { return data.length; }
    public void fillInData(byte[] dest, int offset) { System.arraycopy(data, 0, dest, offset, data.length); }
    public byte getNetFn() { return netFn; }
    public byte getLUN() { return lun; }
    public byte getCmd() { return cmd; }
    public byte getRsAddr() { return rsAddr; }
}
