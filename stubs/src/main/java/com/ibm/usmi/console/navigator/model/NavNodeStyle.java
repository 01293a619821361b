package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's node style: a node type, its images and the bundle key of its
 * type label. */
public class NavNodeStyle implements INavNodeStyle {
    public NavNodeStyle(String nodeType, String[] images, String labelKey, ClassLoader loader, String bundle) {
    }
}
