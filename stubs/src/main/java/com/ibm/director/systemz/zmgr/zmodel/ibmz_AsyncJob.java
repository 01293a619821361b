package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform's zManager client: an asynchronous job the zManager runs; load re-reads its state. */
public class ibmz_AsyncJob extends ibmz_ManagedObject {
    private boolean completed;
    private Integer jobStatusCode, jobReasonCode;

    public boolean hasCompleted() { return completed; }
    public void load(boolean force) { }
    public Integer getJobStatusCode() { return jobStatusCode; }
    public Integer getJobReasonCode() { return jobReasonCode; }
    public void setResult(boolean completed, Integer jobStatusCode, Integer jobReasonCode) {
        this.completed = completed; this.jobStatusCode = jobStatusCode; this.jobReasonCode = jobReasonCode;
    }
}
