package com.ibm.usmi.console.widgets;

/* Stand-in for the console widget library's output label tag: a label tag. */
public class UsmcOutputLabelTag extends com.sun.faces.taglib.html_basic.OutputLabelTag {
}
