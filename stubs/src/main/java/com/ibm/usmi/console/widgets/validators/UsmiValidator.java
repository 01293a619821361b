package com.ibm.usmi.console.widgets.validators;

/* Stand-in for the platform: UsmiValidator is not available here; only the members this project calls. */
public class UsmiValidator {
}
