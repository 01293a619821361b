package com.ibm.usmi.console.faces.component;

/* Stand-in for the console's script component: its value is a script for the page. */
public class UIScript extends javax.faces.component.UIOutput {
}
