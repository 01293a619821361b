package com.ibm.usmi.kernel.manageableelement;

import com.ibm.usmi.services.manageableelement.DuplicateObjectIdException;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the platform's manageable element service implementation: the elements that factories
 * registered, kept in memory by object id; the registered service (host.ManageableElementService) hands
 * these out for their resources.
 */
public class USMSManageableElementService {
    private static final USMSManageableElementService instance = new USMSManageableElementService();
    private final Map<Long, IManageableElement> elements = new ConcurrentHashMap<Long, IManageableElement>();

    public static USMSManageableElementService getInstance() { return instance; }

    public void registerElement(IManageableElement element, IManageableEndpointFactory factory) throws DuplicateObjectIdException {
        if (elements.putIfAbsent(element.getObjectID(), element) != null) {
            throw new DuplicateObjectIdException();
        }
    }

    public void unregisterElement(IManageableElement element) { elements.remove(element.getObjectID(), element); }

    public IManageableElement getByID(long oid) { return elements.get(oid); }

    public List<IManageableElement> getByGUID(String guid) {
        List<IManageableElement> list = new ArrayList<IManageableElement>();
        for (IManageableElement e : elements.values()) {
            if (guid != null && guid.equals(e.getGUID())) list.add(e);
        }
        return list;
    }
}
