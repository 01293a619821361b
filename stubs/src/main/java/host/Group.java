package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupMemberIterator;
import com.ibm.usmi.services.group.IGroupMembershipListener;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/* Stand-in for the platform's group: a "Group" resource of the cache; its members are the resources "memberOf" it. */
public class Group extends ManageableElement implements IGroup {
    private final GroupService service;

    Group(GroupService service, ResourceInstance resource) {
        super(service.rcs, resource);
        this.service = service;
    }

    public List<Long> getGroupMemberIdentifiers(ResourceCollectionCriteria criteria, Object context, boolean recursive) {
        Set<Long> members = new LinkedHashSet<Long>();
        collect(getObjectID(), recursive, members);
        if (criteria != null) {
            Set<Long> selected = new LinkedHashSet<Long>();
            try {
                for (ResourceListCriteria list : criteria.getResourceListCriteria()) {
                    for (ResourceInstance resource : rcs.getResources(list)) {
                        selected.add(resource.getInternalId());
                    }
                }
            } catch (ResourceCachingException e) {
                throw new IllegalStateException(e);
            }
            members.retainAll(selected);
        }
        return new ArrayList<Long>(members);
    }

    private void collect(long groupOid, boolean recursive, Set<Long> members) {
        ResourceFilter group = new ResourceFilter("Group");
        group.addInternalId(groupOid);
        RelationshipFilter memberOf = new RelationshipFilter("memberOf");
        memberOf.setTargetResourceFilter(group);
        RelationshipListCriteria criteria = new RelationshipListCriteria();
        criteria.addRelationshipFilter(memberOf);
        try {
            for (RelationshipInstance relationship : rcs.getRelationships(criteria)) {
                ResourceReference member = relationship.getSourceReference();
                if (members.add(member.getInternalId()) && recursive && "Group".equals(member.getResourceType())) {
                    collect(member.getInternalId(), true, members);
                }
            }
            ResourceCollectionCriteria dynamic = service.dynamicMembers.get(groupOid);
            if (dynamic != null) {
                List<ResourceListCriteria> lists = new ArrayList<ResourceListCriteria>(dynamic.getResourceListCriteria());
                if (dynamic.getContextCriteria() != null) {
                    // an indented group's roots (its context) are members too, above the children the lists select
                    lists.addAll(0, dynamic.getContextCriteria().getResourceListCriteria());
                }
                for (ResourceListCriteria list : lists) {
                    for (ResourceInstance resource : rcs.getResources(list)) {
                        members.add(resource.getInternalId());
                    }
                }
            }
        } catch (ResourceCachingException e) {
            throw new IllegalStateException(e);
        }
    }

    public IGroupMemberIterator getGroupMemberIterator() {
        final Iterator<Long> members = getGroupMemberIdentifiers(null, null, false).iterator();
        return new IGroupMemberIterator() {
            public boolean hasNext() { return members.hasNext(); }

            public IManageableElement next() { return service.elements.getByID(members.next()); }
        };
    }

    public void registerChangeListener(IGroupMembershipListener listener) {
        registerChangeListener(listener, false);
    }

    public void registerChangeListener(IGroupMembershipListener listener, boolean recursive) {
        service.addListener(getObjectID(), listener, recursive);
    }

    public void unregisterChangeListener(IGroupMembershipListener listener) {
        service.removeListener(getObjectID(), listener);
    }

    /** Only a group whose Deleteable property is true may be deleted. */
    public void delete() {
        Property deleteable = getProperty("Deleteable", null);
        if (deleteable == null || !Boolean.parseBoolean(deleteable.getValue())) {
            throw new IllegalStateException("Group " + getName() + " is not deleteable");
        }
        super.delete();
    }
}
