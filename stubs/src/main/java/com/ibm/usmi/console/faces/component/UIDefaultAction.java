package com.ibm.usmi.console.faces.component;

/* Stand-in for the console's default-action component: makes its parent button the form's default action. */
public class UIDefaultAction extends javax.faces.component.UIOutput {
}
