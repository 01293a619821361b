package com.ibm.usmi.console.widgets.validators;

/* Stand-in for the platform: TimeValidator is not available here; only the members this project calls. */
public class TimeValidator {
    public void validate(Object value1, Object value2, Object value) { }
    public TimeValidator(java.util.Date date1, java.util.Date date, int iValue, String text) { }
}
