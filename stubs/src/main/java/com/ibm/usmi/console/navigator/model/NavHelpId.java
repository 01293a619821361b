package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's help topic id: the plug-in and the topic page. */
public class NavHelpId implements INavHelpId {
    private final String pluginId;
    private final String topic;

    public NavHelpId(String pluginId, String topic) {
        this.pluginId = pluginId;
        this.topic = topic;
    }

    public String getPluginId() { return pluginId; }

    public String getTopic() { return topic; }
}
