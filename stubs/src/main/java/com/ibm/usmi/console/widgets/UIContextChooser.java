package com.ibm.usmi.console.widgets;

/* Stand-in for the platform: UIContextChooser is not available here; only the members this project calls. */
public class UIContextChooser {
}
