package com.ibm.dpsm.api.data;

/* Stand-in for the platform's POWER systems management API: the answer to an IPMI pass-through command. */
public class IPMIPassThruResponse {
    private final short rc;
    private final byte[] response;

    public IPMIPassThruResponse(short rc, byte[] response) { this.rc = rc; this.response = response; }
    public short getRc() { return rc; }
    public byte[] getResponse() { return response; }
}
