package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingListener;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.usmi.services.group.GroupEvent;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupMembershipListener;
import com.ibm.usmi.services.group.IGroupService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the platform's group service: groups are "Group" resources of the resource cache with
 * a GroupID, members are related to them by "memberOf"; membership listeners hear of the cache's
 * memberOf changes.
 */
public class GroupService implements IGroupService {
    final ResourceCachingService rcs;
    final ManageableElementService elements;
    private final List<Object[]> listeners = new CopyOnWriteArrayList<Object[]>();
    /** The criteria of dynamic groups by group oid: their members also include the resources the criteria select. */
    final Map<Long, com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria> dynamicMembers =
            new ConcurrentHashMap<Long, com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria>();

    public GroupService(ResourceCachingService rcs, ManageableElementService elements) throws ResourceCachingException {
        this.rcs = rcs;
        this.elements = elements;
        RelationshipListCriteria memberOf = new RelationshipListCriteria();
        memberOf.addRelationshipFilter(new RelationshipFilter("memberOf"));
        rcs.registerListener(new ResourceCachingListener() {
            public void resourcesAdded(ResourceInstance[] resources) { }

            public void resourcesChanged(ResourceInstance[] oldResources, ResourceInstance[] newResources) { }

            public void resourcesRemoved(ResourceInstance[] resources) { }

            public void relationshipsAdded(RelationshipInstance[] relationships) { membershipChanged(relationships, true); }

            public void relationshipsChanged(RelationshipInstance[] oldRelationships, RelationshipInstance[] newRelationships) { }

            public void relationshipsRemoved(RelationshipInstance[] relationships) { membershipChanged(relationships, false); }
        }, memberOf, ResourceCachingService.NOTIFY_ON_ALL);
    }

    public IGroup getByOID(long oid) {
        ResourceListCriteria criteria = new ResourceListCriteria();
        ResourceFilter filter = new ResourceFilter("Group");
        filter.addInternalId(oid);
        criteria.addResourceFilter(filter);
        List<IGroup> found = find(criteria);
        return found.isEmpty() ? null : found.get(0);
    }

    public IGroup getByGroupID(String groupId) {
        ResourceListCriteria criteria = new ResourceListCriteria();
        criteria.addResourceFilter(new ResourceFilter("Group", null, "GroupID ='" + groupId + "'"));
        List<IGroup> found = find(criteria);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<IGroup> getAll() {
        return find(new ResourceListCriteria("Group"));
    }

    private List<IGroup> find(ResourceListCriteria criteria) {
        List<IGroup> found = new ArrayList<IGroup>();
        try {
            for (ResourceInstance resource : rcs.getResources(criteria)) {
                found.add(new Group(this, resource));
            }
        } catch (ResourceCachingException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    /** Stores a new group (as the platform does for a group that a bundle defines) and returns it. */
    public IGroup createGroup(String groupId, String name) throws ResourceCachingException, ResourceCollectionException {
        ResourceInstance group = new ResourceInstance(groupId, name, "Group");
        group.setProperty(new Property("GroupID", groupId));
        group.setProperty(new Property("DisplayName", name));
        ResourceCollection collection = new ResourceCollection();
        collection.addResourceInstance(groupId, group);
        rcs.updateResourceCollection(collection);
        return getByOID(group.getInternalId());
    }

    /** Makes the element a member of the group. */
    public void addMember(IGroup group, long memberOid) throws ResourceCachingException {
        RelationshipInstance memberOf = new RelationshipInstance(null, "memberOf");
        memberOf.setSourceReference(new ResourceReference(memberOid, null, null));
        memberOf.setTargetReference(new ResourceReference(group.getObjectID(), "Group", null));
        ResourceCollection collection = new ResourceCollection();
        collection.addRelationshipInstance("memberOf", memberOf);
        rcs.updateResourceCollection(collection);
    }

    /** Makes the group dynamic: the resources the criteria select are members too. */
    public void setMembershipCriteria(IGroup group, com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria criteria) {
        dynamicMembers.put(group.getObjectID(), criteria);
    }

    void addListener(long groupOid, IGroupMembershipListener listener, boolean recursive) {
        listeners.add(new Object[] { groupOid, listener, recursive });
    }

    void removeListener(long groupOid, IGroupMembershipListener listener) {
        listeners.removeIf(entry -> entry[0].equals(groupOid) && entry[1] == listener);
    }

    private void membershipChanged(RelationshipInstance[] relationships, boolean added) {
        for (RelationshipInstance relationship : relationships) {
            long changed = relationship.getTargetReference().getInternalId();
            for (Object[] entry : listeners) {
                long groupOid = (Long) entry[0];
                IGroup group = getByOID(groupOid);
                if (group == null || (groupOid != changed && !((Boolean) entry[2]
                        && group.getGroupMemberIdentifiers(null, null, true).contains(changed)))) {
                    continue;
                }
                IGroupMembershipListener listener = (IGroupMembershipListener) entry[1];
                if (added) {
                    listener.memberAdded(new GroupEvent(group));
                } else {
                    listener.memberRemoved(new GroupEvent(group));
                }
            }
        }
    }
}
