package com.ibm.usmi.services.task;

/* Stand-in for the platform: ITask is not available here; only the members this project calls. */
public class ITask {
    public Object getTaskID() { return null; }
}
