package com.ibm.sysmgt.lib.system;

import com.ibm.sysmgt.lib.exception.SPException;

/* Stand-in for the platform's service-processor library: reads the system UUID. */
public interface UUIDProviderInterface {
    byte[] rUUID() throws SPException;
}
