package com.ibm.usmi.console.summary;

/* Stand-in for the platform: AbstractTaskComponent is not available here; only the members this project calls. */
public class AbstractTaskComponent {
    public String getLabel(Object value) { return null; }
    public String getComponentID() { return null; }
    public AbstractTaskComponent(String text, int iValue) { }
}
