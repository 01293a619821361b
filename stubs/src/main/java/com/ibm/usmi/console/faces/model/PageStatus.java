package com.ibm.usmi.console.faces.model;

/* Stand-in for the console wizard's result of checking a page's entries. */
public enum PageStatus { VALID, ERROR }
