package com.ibm.usmi.console.widgets.tasklaunch;

/* Stand-in for the console's panel that shows a JSP page (by its path) inside a task. */
public class TaskLaunchPanel extends javax.faces.component.UIPanel {
    private final String page;

    public TaskLaunchPanel(String page) { this.page = page; }

    /** The path of the JSP page. */
    public String getPagePath() { return page; }
}
