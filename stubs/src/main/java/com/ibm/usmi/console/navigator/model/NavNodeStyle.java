package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's node style: a node type, its images and the bundle key of its
 * type label. */
public class NavNodeStyle implements INavNodeStyle {
    private final String nodeType;
    private final String[] images;
    private final String labelKey;

    public NavNodeStyle(String nodeType, String[] images, String labelKey, ClassLoader loader, String bundle) {
        this.nodeType = nodeType;
        this.images = images;
        this.labelKey = labelKey;
    }

    public String getNodeType() { return nodeType; }
}
