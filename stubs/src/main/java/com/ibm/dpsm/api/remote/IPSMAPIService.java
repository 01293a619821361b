package com.ibm.dpsm.api.remote;

import com.ibm.dpsm.api.data.ElementID;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the platform's POWER systems management service: the managers of an element and element ids by GUID. */
public interface IPSMAPIService {
    Object getManager(IManageableElement element, Class<?> managerType) throws Exception;
    Object getManager(IManageableElement element, Class<?> managerType, String user) throws Exception;
    ElementID getElementID(String guid) throws Exception;
}
