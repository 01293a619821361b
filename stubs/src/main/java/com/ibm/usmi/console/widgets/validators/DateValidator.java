package com.ibm.usmi.console.widgets.validators;

/* Stand-in for the platform: DateValidator is not available here; only the members this project calls. */
public class DateValidator {
    public DateValidator(java.util.Date date1, java.util.Date date, int iValue, String text) { }
}
