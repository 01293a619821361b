package com.ibm.sysmgt.lib.comm.ipmi;

import com.ibm.sysmgt.lib.comm.SPCommClient;
import com.ibm.sysmgt.lib.exception.SPException;

/* Stand-in for the platform's service-processor library: a connection that carries IPMI requests. */
public interface IPMICommProvider {
    IPMIResponse sendRequest(IPMIRequest request) throws SPException;
    IPMIResponse[] sendRequest(IPMIRequest[] requests, SPException[] exceptions);
    void setKeepAliveEnabled(boolean keepAlive);
    boolean getKeepAliveEnabled();
    void logon() throws SPException;
    void logoff() throws SPException;
    boolean testConnection();
    byte getManagementHardwareFamily();
    boolean addClient(SPCommClient client);
    boolean removeClient(SPCommClient client);
    int[] getConnectionStack();
}
