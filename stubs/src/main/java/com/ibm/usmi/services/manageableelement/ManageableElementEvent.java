package com.ibm.usmi.services.manageableelement;

/* Stand-in for the platform: ManageableElementEvent is not available here; only the members this project calls. */
public class ManageableElementEvent {
    public long getOid() { return 0; }
    public Object getSource() { return null; }
    public String[] getChangedPropertyNames() { return null; }
}
