package com.ibm.usmi.console.welcome;

import com.ibm.usmi.services.task.ITask;

/* Stand-in for the console welcome page's readiness entry of a plug-in: a title, state, message and tasks. */
public class WelcomeReadinessComponent {
    private String componentTitle;
    private ITask componentTitleTask;
    private String managingFeatureId;
    private boolean supersetMember;
    private boolean displayed;
    private ITask[] tasks;
    private String readinessMessage;
    private int readinessState;

    public void setComponentTitle(String componentTitle) { this.componentTitle = componentTitle; }

    public void setComponentTitleTask(ITask componentTitleTask) { this.componentTitleTask = componentTitleTask; }

    public void setManagingFeatureId(String managingFeatureId) { this.managingFeatureId = managingFeatureId; }

    public void setSupersetMember(boolean supersetMember) { this.supersetMember = supersetMember; }

    public void setDisplayed(boolean displayed) { this.displayed = displayed; }

    public void setTasks(ITask[] tasks) { this.tasks = tasks; }

    public void setReadinessMessage(String readinessMessage) { this.readinessMessage = readinessMessage; }

    public void setReadinessState(int readinessState) { this.readinessState = readinessState; }

    public String getComponentTitle() { return componentTitle; }

    public ITask getComponentTitleTask() { return componentTitleTask; }

    public boolean isDisplayed() { return displayed; }

    public ITask[] getTasks() { return tasks; }

    public String getReadinessMessage() { return readinessMessage; }

    public int getReadinessState() { return readinessState; }
}
