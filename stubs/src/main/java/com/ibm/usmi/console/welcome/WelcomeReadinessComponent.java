package com.ibm.usmi.console.welcome;

/* Stand-in for the platform: WelcomeReadinessComponent is not available here; only the members this project calls. */
public class WelcomeReadinessComponent {
    public Object setComponentTitle(String text) { return null; }
    public Object setManagingFeatureId(String text) { return null; }
    public Object setSupersetMember(boolean bValue) { return null; }
    public Object setDisplayed(boolean bValue) { return null; }
    public Object setTasks(com.ibm.usmi.services.task.ITask[] iTaskArray) { return null; }
    public Object setReadinessMessage(String text) { return null; }
    public Object setReadinessState(int iValue) { return null; }
    public Object setComponentTitleTask(Object value) { return null; }
}
