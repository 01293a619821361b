package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's help topic id: the plug-in and the topic page. */
public class NavHelpId implements INavHelpId {
    public NavHelpId(String pluginId, String topic) {
    }
}
