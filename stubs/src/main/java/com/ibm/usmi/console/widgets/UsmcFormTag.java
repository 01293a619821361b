package com.ibm.usmi.console.widgets;

/* Stand-in for the console widget library's form tag: a form tag. */
public class UsmcFormTag extends com.sun.faces.taglib.html_basic.FormTag {
}
