package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavTableColumnDescriptor is not available here; only the members this project calls. */
public class NavTableColumnDescriptor extends com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor {
    public String getLabel() { return null; }
    public String getId() { return null; }
    public NavTableColumnDescriptor(String text1, int iValue1, boolean bValue1, boolean bValue, int iValue2, int iValue, ClassLoader classLoader, String text) { }
    public NavTableColumnDescriptor(byte[] byteArray, ClassLoader classLoader, String text) { }
    public NavTableColumnDescriptor(String text1, int iValue, ClassLoader classLoader, String text) { }
    public Object setSortAscending(boolean bValue) { return null; }
    public Object setSortPriority(int iValue) { return null; }
}
