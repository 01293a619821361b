package com.ibm.sysmgt.lib.system;

import com.ibm.sysmgt.lib.exception.SPException;

/* Stand-in for the platform's service-processor library: system state read from the service processor. */
public interface SystemStatisticsProviderInterface {
    boolean powerOn() throws SPException;
}
