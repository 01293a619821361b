package com.ibm.usmi.kernel.events.eventtype;

/* Stand-in for the platform: XMLUtil is not available here; only the members this project calls. */
public class XMLUtil {
    public static org.w3c.dom.Document load(String text) { return null; }
}
