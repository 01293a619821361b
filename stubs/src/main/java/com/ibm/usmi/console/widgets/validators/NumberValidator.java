package com.ibm.usmi.console.widgets.validators;

/* Stand-in for the platform: NumberValidator is not available here; only the members this project calls. */
public class NumberValidator {
    public NumberValidator(double dValue1, double dValue, int iValue, String text) { }
    public NumberValidator(double dValue1, double dValue, String text) { }
    public NumberValidator() { }
}
