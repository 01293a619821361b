package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform: ibmz_AsyncJob is not available here; only the members this project calls. */
public class ibmz_AsyncJob {
    public Object hasCompleted() { return null; }
    public static org.w3c.dom.Document load(boolean bValue) { return null; }
    public Integer getJobStatusCode() { return null; }
    public Integer getJobReasonCode() { return null; }
}
