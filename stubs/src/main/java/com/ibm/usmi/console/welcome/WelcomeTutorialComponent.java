package com.ibm.usmi.console.welcome;

/* Stand-in for the platform: WelcomeTutorialComponent is not available here; only the members this project calls. */
public class WelcomeTutorialComponent {
    public Object setComponentTitle(String text) { return null; }
    public Object setDisplayed(boolean bValue) { return null; }
    public Object setComponentIcon(String text) { return null; }
    public Object setHoverIcon(String text) { return null; }
    public Object setHoverText(String text) { return null; }
    public static final Object LAUNCH_TYPE_URL = null;
    public String setURL(String text) { return null; }
    public Object isDisplayed() { return null; }
    public Object setLaunchType(Object value) { return null; }
}
