package com.ibm.usmi.console.widgets.livedata.task;

/* Stand-in for the console's live data (monitors) task: its task id. */
public class LiveDataTask {
    public static final String TASK_ID = "com.ibm.usmi.console.widgets.livedata.task.LiveDataTask";
}
