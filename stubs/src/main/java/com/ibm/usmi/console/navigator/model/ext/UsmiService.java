package com.ibm.usmi.console.navigator.model.ext;

/* Stand-in for the console's handles on the platform services it uses; the host sets them when it registers
 * the services. */
public class UsmiService {
    public static com.ibm.usmi.services.task.ITaskService Task;
    public static com.ibm.usmi.services.manageableelement.IManageableElementService ManageableElement;
    public static com.ibm.usmi.services.persistence.IPersistenceService Persistence;
    public static com.ibm.usmi.services.group.IGroupService Group;
}
