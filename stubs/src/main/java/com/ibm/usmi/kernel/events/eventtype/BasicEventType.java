package com.ibm.usmi.kernel.events.eventtype;

/* Stand-in for the platform: BasicEventType is not available here; only the members this project calls. */
public class BasicEventType implements com.ibm.usmi.services.events.IEventType {
    public BasicEventType(Object value) { }
    public Object setComponentCategory(String[] stringArray) { return null; }
    public Object setComponentType(String text) { return null; }
    public Object addConditionType(com.ibm.usmi.kernel.events.extended.DefaultConditionType defaultConditionType) { return null; }
}
