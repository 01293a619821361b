package com.ibm.usmi.services.manageableelement;

/* Stand-in for the platform's manageable element service: told of created, deleted and changed elements. */
public interface IManageableElementListener {
    void manageableElementCreated(ManageableElementEvent event);

    void manageableElementDeleted(ManageableElementEvent event);

    void manageableElementPropertiesChanged(ManageableElementEvent event);
}
