package com.ibm.usmi.kernel.metric;

/* Stand-in for the platform: USMSLiveDataGroup is not available here; only the members this project calls. */
public class USMSLiveDataGroup {
    public USMSLiveDataGroup(String text1, boolean bValue1, boolean bValue2, boolean bValue3, boolean bValue4, boolean bValue, String text2, String text, String[] stringArray) { }
}
