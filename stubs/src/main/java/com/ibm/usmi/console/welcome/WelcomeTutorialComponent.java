package com.ibm.usmi.console.welcome;

import com.ibm.usmi.services.task.ITask;

/* Stand-in for the console welcome page's tutorial link of a plug-in: title, icons, hover text and what it opens. */
public class WelcomeTutorialComponent {
    public static final int LAUNCH_TYPE_URL = 1;

    private String componentTitle;
    private boolean displayed;
    private String componentIcon;
    private String hoverIcon;
    private String hoverText;
    private int launchType;
    private String url;
    private ITask task;

    public void setComponentTitle(String componentTitle) { this.componentTitle = componentTitle; }

    public void setDisplayed(boolean displayed) { this.displayed = displayed; }

    public boolean isDisplayed() { return displayed; }

    public void setComponentIcon(String componentIcon) { this.componentIcon = componentIcon; }

    public void setHoverIcon(String hoverIcon) { this.hoverIcon = hoverIcon; }

    public void setHoverText(String hoverText) { this.hoverText = hoverText; }

    public void setLaunchType(int launchType) { this.launchType = launchType; }

    public void setURL(String url) { this.url = url; }

    public void setTask(ITask task) { this.task = task; }

    public String getComponentTitle() { return componentTitle; }

    public String getHoverText() { return hoverText; }

    public String getURL() { return url; }
}
