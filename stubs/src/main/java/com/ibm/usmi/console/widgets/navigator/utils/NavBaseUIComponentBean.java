package com.ibm.usmi.console.widgets.navigator.utils;

/* Stand-in for the console navigator's session bean of a widget on a page, kept in the session by the widget's
 * client id. */
public class NavBaseUIComponentBean implements java.io.Serializable {
}
