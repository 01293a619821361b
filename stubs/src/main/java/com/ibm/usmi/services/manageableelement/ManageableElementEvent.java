package com.ibm.usmi.services.manageableelement;

/* Stand-in for the platform's manageable element service: an element created, deleted or changed, with the names of the changed properties. */
public class ManageableElementEvent {
    private final IManageableElement source;
    private final String[] changedPropertyNames;

    public ManageableElementEvent(IManageableElement source, String[] changedPropertyNames) {
        this.source = source;
        this.changedPropertyNames = changedPropertyNames;
    }

    public long getOid() { return source.getObjectID(); }

    public Object getSource() { return source; }

    public String[] getChangedPropertyNames() { return changedPropertyNames; }
}
