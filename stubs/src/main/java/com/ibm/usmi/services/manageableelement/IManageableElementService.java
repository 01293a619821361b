package com.ibm.usmi.services.manageableelement;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;

import java.util.List;

/* Stand-in for the platform's manageable element service: the managed resources as elements, and change notification. */
public interface IManageableElementService {
    enum HARDWARE_CONTROL_TYPE { FSM, DOMAIN_SERVER, NONE }

    IManageableElement getByID(long oid);

    List<IManageableElement> getByID(List<Long> oids);

    List<IManageableElement> getByProperty(Property property);

    List<IManageableElement> getByGUID(String guid);

    List<IManageableElement> getByCriteria(ResourceCollectionCriteria criteria);

    HARDWARE_CONTROL_TYPE getHWControlType(long oid);

    void registerNotificationListener(IManageableElementListener listener, ResourceCollectionCriteria criteria);

    void unregisterNotificationListener(IManageableElementListener listener);
}
