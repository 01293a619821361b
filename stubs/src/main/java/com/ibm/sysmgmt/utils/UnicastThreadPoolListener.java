package com.ibm.sysmgmt.utils;

/* Stand-in for the platform's unicast thread pool listener: told when a pool has run the work of all its addresses. */
public interface UnicastThreadPoolListener {
    void threadPoolComplete(UnicastThreadPool pool);
}
