package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's image paths: where the console serves its images. */
public class NavImage {
    public static String getConsoleImagePath(String file) { return "/images/console/" + file; }

    public static String getImagePath(String file) { return "/images/" + file; }

    public static String[] getDefaultResourceImages() {
        return new String[] { getConsoleImagePath("resource_obj16.gif"), getConsoleImagePath("resource_obj32.gif") };
    }
}
