package com.ibm.sysmgt.lib.system;

/* Stand-in for the platform: UUIDProviderInterface is not available here; only the members this project calls. */
public class UUIDProviderInterface {
    public byte[] rUUID() { return null; }
}
