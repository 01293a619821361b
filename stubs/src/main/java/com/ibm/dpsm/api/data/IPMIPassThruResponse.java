package com.ibm.dpsm.api.data;

/* Stand-in for the platform: IPMIPassThruResponse is not available here; only the members this project calls. */
public class IPMIPassThruResponse {
    public short getRc() { return 0; }
    public byte[] getResponse() { return null; }
}
