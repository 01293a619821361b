package com.ibm.usmi.console.widgets.tasklaunch;

/* Stand-in for the platform: TaskLaunchPanel is not available here; only the members this project calls. */
public class TaskLaunchPanel {
    public TaskLaunchPanel(String text) { }
}
