package com.ibm.usmi.console.widgets.livedata.task;

/* Stand-in for the platform: LiveDataTask is not available here; only the members this project calls. */
public class LiveDataTask {
    public static final String TASK_ID = null;
}
