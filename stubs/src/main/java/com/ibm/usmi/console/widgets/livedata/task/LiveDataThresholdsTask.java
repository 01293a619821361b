package com.ibm.usmi.console.widgets.livedata.task;

/* Stand-in for the console's live data thresholds task: its task id. */
public class LiveDataThresholdsTask {
    public static final String TASK_ID = "com.ibm.usmi.console.widgets.livedata.task.LiveDataThresholdsTask";
}
