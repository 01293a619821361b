package com.ibm.sysmgt.lib.comm.ipmi;

/* Stand-in for the platform: LANBase is not available here; only the members this project calls. */
public class LANBase {
    public boolean testConnection() { return false; }
    public Object getLocalAddress() { return null; }
    public com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse sendRequest(com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest iPMIRequest) { return null; }
    public com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse sendRequest(com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest[] iPMIRequestArray, com.ibm.sysmgt.lib.exception.SPException[] sPExceptionArray) { return null; }
    public Object setKeepAliveEnabled(boolean bValue) { return null; }
    public boolean getKeepAliveEnabled() { return false; }
    public Object logon() { return null; }
    public Object logoff() { return null; }
    public byte getManagementHardwareFamily() { return 0; }
    public boolean addClient(com.ibm.sysmgt.lib.comm.SPCommClient sPCommClient) { return false; }
    public boolean removeClient(com.ibm.sysmgt.lib.comm.SPCommClient sPCommClient) { return false; }
    public int[] getConnectionStack() { return null; }
}
