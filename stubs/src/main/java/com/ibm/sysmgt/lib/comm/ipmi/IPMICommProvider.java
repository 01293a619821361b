package com.ibm.sysmgt.lib.comm.ipmi;

/* Stand-in for the platform: IPMICommProvider is not available here; only the members this project calls. */
public interface IPMICommProvider {
    boolean testConnection();
    com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse sendRequest(com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest iPMIRequest);
}
