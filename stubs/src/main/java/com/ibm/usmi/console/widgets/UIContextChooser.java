package com.ibm.usmi.console.widgets;

/* Stand-in for the console's context chooser widget: an input whose value is the chosen target resources, drawn as
 * the simple context chooser's drop-down. */
public class UIContextChooser extends UISimpleContextChooser {
}
