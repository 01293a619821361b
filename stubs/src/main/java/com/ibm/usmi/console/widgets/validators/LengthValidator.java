package com.ibm.usmi.console.widgets.validators;

/* Stand-in for the platform: LengthValidator is not available here; only the members this project calls. */
public class LengthValidator {
    public LengthValidator(int iValue1, int iValue, Object value, String text) { }
}
