package com.ibm.usmi.console.widgets;

/* Stand-in for the console widget library's output label component: a label. */
public class UIUsmcOutputLabel extends javax.faces.component.html.HtmlOutputLabel {
}
