package com.ibm.usmi.console.faces.component;

/* Stand-in for the platform: UIAutoFocus is not available here; only the members this project calls. */
public class UIAutoFocus {
}
