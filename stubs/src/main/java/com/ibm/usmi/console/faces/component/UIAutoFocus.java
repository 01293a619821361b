package com.ibm.usmi.console.faces.component;

/* Stand-in for the console's auto-focus component: puts the focus on its parent input. */
public class UIAutoFocus extends javax.faces.component.UIOutput {
}
