package com.ibm.usmi.console.widgets.navigator.utils;

/* Stand-in for the console navigator's base class of session beans, told when they are dropped. */
public abstract class NavSessionScopedManagedBean implements java.io.Serializable {
    public void destroy() {
    }
}
