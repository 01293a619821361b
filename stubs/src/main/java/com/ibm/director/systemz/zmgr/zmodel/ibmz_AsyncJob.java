package com.ibm.director.systemz.zmgr.zmodel;

import org.apache.wink.json4j.JSONObject;

/* Stand-in for the platform's zManager client: an asynchronous job the zManager runs (its URI as object id); load re-reads its state. */
public class ibmz_AsyncJob extends ibmz_ManagedObject {
    private boolean completed;
    private Integer jobStatusCode, jobReasonCode;

    public boolean hasCompleted() { return completed; }

    public void load(boolean force) {
        try {
            JSONObject job = getCollection().request("GET", getObjectId(), null);
            completed = "complete".equals(job.optString("status"));
            jobStatusCode = job.has("job-status-code") ? Integer.valueOf(job.getInt("job-status-code")) : null;
            jobReasonCode = job.has("job-reason-code") ? Integer.valueOf(job.getInt("job-reason-code")) : null;
        } catch (Exception e) {
            completed = false;
        }
    }

    public Integer getJobStatusCode() { return jobStatusCode; }

    public Integer getJobReasonCode() { return jobReasonCode; }

    public String toString() { return getObjectId() + " completed=" + completed + " status=" + jobStatusCode + " reason=" + jobReasonCode; }
}
