package com.ibm.faces.component.html;

/* Stand-in for the platform: HtmlInputHelperDatePicker is not available here; only the members this project calls. */
public class HtmlInputHelperDatePicker {
    public Object setId(String text) { return null; }
    public Object setPositional(boolean bValue) { return null; }
    public Object setDeltaHours(String text) { return null; }
    public Object setDeltaMinutes(String text) { return null; }
}
