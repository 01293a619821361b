package com.ibm.usmi.kernel.events;

/* Stand-in for the platform's event type: its component category path and component type. */
public class DefaultEventType {
    private final String[] componentCategory;

    public DefaultEventType(String[] componentCategory, String componentType) {
        this.componentCategory = componentCategory;
    }

    /** The category path (already in the user's language). */
    public String[] getComponentCategory(java.util.Locale locale) { return componentCategory; }
}
