package com.ibm.sysmgmt.utils;

/* Stand-in for the platform: PropertyHintList is not available here; only the members this project calls. */
public class PropertyHintList {
    public PropertyHintList(String[] stringArray1, int[] intArray, String[] stringArray) { }
    public PropertyHintList(String[] stringArray, int[] intArray) { }
    public Object setAttributeValue(String text, Object value) { return null; }
    public Object getAttributeValue(String text) { return null; }
    public boolean hasAttributeValue(String text) { return false; }
    public PropertyHintList() { }
}
