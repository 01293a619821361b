package com.ibm.usmi.console.widgets;

/* Stand-in for the console's context chooser widget: an input whose value is the chosen target resources. */
public class UIContextChooser extends javax.faces.component.UIInput {
}
