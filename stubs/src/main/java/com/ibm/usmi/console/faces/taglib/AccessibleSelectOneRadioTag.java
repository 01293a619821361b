package com.ibm.usmi.console.faces.taglib;

/* Stand-in for the console faces library's accessible radio-button tag: a select-one radio tag. */
public class AccessibleSelectOneRadioTag extends com.sun.faces.taglib.html_basic.SelectOneRadioTag {
}
