package com.ibm.usmi.console.navigator.model.ext;

import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.INavStatus;
import com.ibm.usmi.console.navigator.model.NavProperty;

/* Stand-in for the console navigator's status cell: shows the status label, sorts by the status. */
public class UsmiStatusProperty extends NavProperty {
    private final INavStatus status;

    public UsmiStatusProperty(String id, String label, INavStatus status) {
        super(id, label, 34, null, null);
        this.status = status;
    }

    public int compareTo(INavProperty other) {
        return other instanceof UsmiStatusProperty ? status.compareTo(((UsmiStatusProperty) other).status)
                : super.compareTo(other);
    }
}
