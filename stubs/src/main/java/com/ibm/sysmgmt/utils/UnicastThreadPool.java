package com.ibm.sysmgmt.utils;

/* Stand-in for the platform: UnicastThreadPool is not available here; only the members this project calls. */
public class UnicastThreadPool {
    public UnicastThreadPool(String text, java.util.List<String> list, com.ibm.sysmgmt.utils.UnicastThreadPoolListener unicastThreadPoolListener) { }
}
