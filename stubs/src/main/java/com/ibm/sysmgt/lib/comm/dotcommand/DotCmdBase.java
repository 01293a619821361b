package com.ibm.sysmgt.lib.comm.dotcommand;

/* Stand-in for the platform: DotCmdBase is not available here; only the members this project calls. */
public class DotCmdBase {
    public com.ibm.sysmgt.lib.comm.dotcommand.ConnectionState getConnectionState() { return null; }
    public byte[] sendCommand(byte[] byteArray) { return null; }
    public boolean testConnection() { return false; }
}
