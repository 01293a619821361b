package com.ibm.sysmgmt.utils;

/* Stand-in for the platform: LocalizedMessage is not available here; only the members this project calls. */
public class LocalizedMessage {
    public LocalizedMessage(String text) { }
}
