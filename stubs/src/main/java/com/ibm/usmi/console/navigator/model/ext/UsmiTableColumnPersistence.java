package com.ibm.usmi.console.navigator.model.ext;

/* Stand-in for the platform: UsmiTableColumnPersistence is not available here; only the members this project calls. */
public class UsmiTableColumnPersistence {
    public static UsmiTableColumnPersistence getInstance() { return null; }
    public java.util.List<com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor> getTableColumnDescriptors(String text, Object value) { return null; }
    public Object setTableColumnDescriptors(String text, java.util.List<com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor> list) { return null; }
}
