/*
 * Each write method (updateResourceCollection, removeResource, removeRelationship) collects its
 * effects in a Changes record while holding this object's lock, then calls notifyListeners after
 * the lock is released; that method takes the lock again only to filter the changes against each
 * registration's criteria, and it calls the listeners outside the lock. Resource internal ids come
 * from a counter starting at 1. A new relationship keeps its own id unless that id is null or
 * already taken, in which case it gets "relationship" plus a second counter. Removing a resource
 * also drops every relationship that touches it. For relationship listeners, the removed resources
 * are briefly put back so that filters on a removed relationship's ends can still be evaluated. A
 * resource filter first checks its own terms, then requires each relationship clause and each
 * resource clause to hold, where a clause is the AND or OR of its member filters.
 */
package com.ibm.sysmgmt.resource.caching;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceFilterClause;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the platform's resource caching service: the store of managed resources and their
 * relationships, kept in memory. Updates give new resources their internal ids, queries evaluate the
 * collection filters, and registered listeners are told of the changes that match their criteria. A resource
 * the cache hands out is a copy; written back, only the properties set on it since are stored.
 */
public class ResourceCachingService {
    public static final int NOTIFY_ON_CREATE = 1;
    public static final int NOTIFY_ON_DELETE = 2;
    public static final int NOTIFY_ON_CHANGE = 3;
    public static final int NOTIFY_ON_CREATE_DELETE = 4;
    public static final int NOTIFY_ON_ALL = 5;

    private final Map<Long, ResourceInstance> resources = new LinkedHashMap<Long, ResourceInstance>();
    private final Map<String, RelationshipInstance> relationships = new LinkedHashMap<String, RelationshipInstance>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();
    private long nextId = 1;
    private long nextRelationshipId = 1;

    /** Stores the resources and relationships of the collection (of a copy the cache handed out, the properties set
        on it since); those set not to exist are removed, and so are properties set without a value. */
    public void updateResourceCollection(ResourceCollection collection) throws ResourceCachingException {
        Changes changes = new Changes();
        synchronized (this) {
            for (ResourceInstance resource : collection.getResourceInstances()) {
                if (resource.getInternalId() != null && !resources.containsKey(resource.getInternalId())
                        && resource.getExistence()) {
                    throw new ResourceCachingException("No resource with internal id " + resource.getInternalId());
                }
            }
            for (ResourceInstance resource : collection.getResourceInstances()) {
                Long id = resource.getInternalId();
                if (!resource.getExistence()) {
                    if (id != null) {
                        remove(id, changes);
                    }
                } else if (id == null) {
                    resource.setInternalId(nextId++);
                    ResourceInstance stored = new ResourceInstance(resource);
                    for (Property property : resource.getProperties()) {
                        if (property.getValueObject() == null) stored.removeProperty(property.getName());
                    }
                    resources.put(stored.getInternalId(), stored);
                    changes.resourcesAdded.add(new Copy(stored));
                } else {
                    ResourceInstance old = resources.get(id);
                    ResourceInstance stored = new ResourceInstance(old);
                    try {
                        for (Property property : resource.getProperties()) {
                            if (resource instanceof Copy && !((Copy) resource).set.contains(property.getName())) continue;
                            if (property.getValueObject() == null) stored.removeProperty(property.getName());
                            else stored.setProperty(property);
                        }
                    } catch (ResourceCollectionException e) {
                        throw new ResourceCachingException("Cannot update " + resource, e);
                    }
                    resources.put(id, stored);
                    changes.resourcesOld.add(old);
                    changes.resourcesNew.add(new Copy(stored));
                }
            }
            for (RelationshipInstance relationship : collection.getRelationshipInstances()) {
                ResourceReference source = relationship.getSourceReference();
                ResourceReference target = relationship.getTargetReference();
                if (source == null || target == null || !resources.containsKey(source.getInternalId())
                        || !resources.containsKey(target.getInternalId())) {
                    if (!relationship.getExistence()) continue; // went with an end removed above
                    throw new ResourceCachingException("A relationship end is not stored: " + relationship);
                }
                RelationshipInstance existing = find(relationship.getRelationshipType(), source.getInternalId(), target.getInternalId());
                if (!relationship.getExistence()) {
                    if (existing != null) {
                        relationships.remove(existing.getRelationshipId());
                        changes.relationshipsRemoved.add(existing);
                    }
                } else if (existing != null) {
                    changes.relationshipsOld.add(existing);
                    RelationshipInstance stored = copy(existing, existing.getRelationshipId());
                    for (String name : relationship.getPropertyNames()) {
                        stored.setProperty(relationship.getProperty(name));
                    }
                    relationships.put(stored.getRelationshipId(), stored);
                    changes.relationshipsNew.add(stored);
                } else {
                    String relationshipId = relationship.getRelationshipId();
                    if (relationshipId == null || relationships.containsKey(relationshipId)) {
                        relationshipId = "relationship" + nextRelationshipId++;
                    }
                    relationship.setRelationshipId(relationshipId);
                    RelationshipInstance stored = copy(relationship, relationshipId);
                    relationships.put(relationshipId, stored);
                    changes.relationshipsAdded.add(stored);
                }
            }
        }
        notifyListeners(changes);
    }

    public synchronized ResourceInstance[] getResources(ResourceListCriteria criteria) throws ResourceCachingException {
        List<ResourceInstance> found = new ArrayList<ResourceInstance>();
        for (ResourceInstance resource : resources.values()) {
            if (matches(criteria, resource)) {
                found.add(new Copy(resource));
            }
        }
        return found.toArray(new ResourceInstance[0]);
    }

    public synchronized ResourceReference[] getResourceReferences(ResourceListCriteria criteria) throws ResourceCachingException {
        ResourceInstance[] found = getResources(criteria);
        ResourceReference[] references = new ResourceReference[found.length];
        for (int i = 0; i < found.length; i++) {
            references[i] = found[i].getResourceReference();
        }
        return references;
    }

    public synchronized ResourceInstance getResource(ResourceReference reference) throws ResourceCachingException {
        ResourceInstance resource = reference == null ? null : resources.get(reference.getInternalId());
        return resource == null ? null : new Copy(resource);
    }

    /** The resources at the other end of the relationships of a type (any, when empty) that touch the given one. */
    public synchronized ResourceInstance[] getRelatedResources(ResourceReference reference, String relationshipType,
            String relatedType) throws ResourceCachingException {
        List<ResourceInstance> found = new ArrayList<ResourceInstance>();
        Long id = reference == null ? null : reference.getInternalId();
        for (RelationshipInstance relationship : relationships.values()) {
            if (!isEmpty(relationshipType) && !relationshipType.equals(relationship.getRelationshipType())) {
                continue;
            }
            Long other = null;
            if (relationship.getSourceReference().getInternalId().equals(id)) {
                other = relationship.getTargetReference().getInternalId();
            } else if (relationship.getTargetReference().getInternalId().equals(id)) {
                other = relationship.getSourceReference().getInternalId();
            }
            ResourceInstance related = other == null ? null : resources.get(other);
            if (related != null && (isEmpty(relatedType) || relatedType.equals(related.getResourceType()))) {
                found.add(new Copy(related));
            }
        }
        return found.toArray(new ResourceInstance[0]);
    }

    public synchronized ResourceReference[] getRelatedReferences(ResourceReference reference, String relationshipType,
            String relatedType) throws ResourceCachingException {
        ResourceInstance[] found = getRelatedResources(reference, relationshipType, relatedType);
        ResourceReference[] references = new ResourceReference[found.length];
        for (int i = 0; i < found.length; i++) {
            references[i] = found[i].getResourceReference();
        }
        return references;
    }

    public synchronized RelationshipInstance[] getRelationships(RelationshipListCriteria criteria) throws ResourceCachingException {
        List<RelationshipInstance> found = new ArrayList<RelationshipInstance>();
        for (RelationshipInstance relationship : relationships.values()) {
            if (matches(criteria, relationship)) {
                found.add(copy(relationship, relationship.getRelationshipId()));
            }
        }
        return found.toArray(new RelationshipInstance[0]);
    }

    /** Removes a resource with its relationships. */
    public void removeResource(ResourceReference reference) throws ResourceCachingException {
        Changes changes = new Changes();
        synchronized (this) {
            if (reference == null || !resources.containsKey(reference.getInternalId())) {
                throw new ResourceCachingException("No resource " + reference);
            }
            remove(reference.getInternalId(), changes);
        }
        notifyListeners(changes);
    }

    public void removeRelationship(String relationshipId) throws ResourceCachingException {
        Changes changes = new Changes();
        synchronized (this) {
            RelationshipInstance removed = relationships.remove(relationshipId);
            if (removed == null) {
                throw new ResourceCachingException("No relationship " + relationshipId);
            }
            changes.relationshipsRemoved.add(removed);
        }
        notifyListeners(changes);
    }

    /** Tells the listener of the resource changes that the criteria match, as the notify code asks. */
    public void registerListener(ResourceCachingListener listener, ResourceListCriteria criteria, int notify)
            throws ResourceCachingException {
        registrations.add(new Registration(listener, criteria, null, notify));
    }

    /** Tells the listener of the relationship changes that the criteria match, as the notify code asks. */
    public void registerListener(ResourceCachingListener listener, RelationshipListCriteria criteria, int notify)
            throws ResourceCachingException {
        registrations.add(new Registration(listener, null, criteria, notify));
    }

    public void deregisterListener(ResourceCachingListener listener) throws ResourceCachingException {
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    private void remove(Long id, Changes changes) {
        ResourceInstance removed = resources.remove(id);
        if (removed == null) {
            return;
        }
        changes.resourcesRemoved.add(removed);
        for (RelationshipInstance relationship : new ArrayList<RelationshipInstance>(relationships.values())) {
            if (relationship.getSourceReference().getInternalId().equals(id)
                    || relationship.getTargetReference().getInternalId().equals(id)) {
                relationships.remove(relationship.getRelationshipId());
                changes.relationshipsRemoved.add(relationship);
            }
        }
    }

    private RelationshipInstance find(String type, Long source, Long target) {
        for (RelationshipInstance relationship : relationships.values()) {
            if (relationship.getRelationshipType().equals(type)
                    && relationship.getSourceReference().getInternalId().equals(source)
                    && relationship.getTargetReference().getInternalId().equals(target)) {
                return relationship;
            }
        }
        return null;
    }

    /** A stored copy, its ends held as references to the stored resources. */
    private RelationshipInstance copy(RelationshipInstance relationship, String relationshipId) {
        RelationshipInstance copy = new RelationshipInstance(relationshipId, relationship.getRelationshipType());
        copy.setSourceReference(reference(relationship.getSourceReference()));
        copy.setTargetReference(reference(relationship.getTargetReference()));
        for (String name : relationship.getPropertyNames()) {
            copy.setProperty(relationship.getProperty(name));
        }
        return copy;
    }

    private ResourceReference reference(ResourceReference reference) {
        ResourceInstance stored = resources.get(reference.getInternalId());
        return stored != null ? stored.getResourceReference() : reference;
    }

    private boolean matches(ResourceListCriteria criteria, ResourceInstance resource) {
        for (ResourceFilter filter : criteria.getResourceFilters()) {
            if (matches(filter, resource)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(ResourceFilter filter, ResourceInstance resource) {
        if (filter == null) {
            return true;
        }
        if (!filter.matchesOwnTerms(resource)) {
            return false;
        }
        for (RelationshipFilterClause clause : filter.getRelationshipFilterClauses()) {
            boolean intersection = clause.getOperator() == RelationshipFilterClause.INTERSECTION;
            boolean result = intersection;
            for (RelationshipFilter relationshipFilter : clause.getRelationshipFilters()) {
                boolean one = hasRelationship(relationshipFilter, resource.getInternalId());
                result = intersection ? result && one : result || one;
            }
            if (!result) {
                return false;
            }
        }
        for (ResourceFilterClause clause : filter.getResourceFilterClauses()) {
            boolean intersection = clause.getOperator() == ResourceFilterClause.INTERSECTION;
            boolean result = intersection;
            for (ResourceFilter inner : clause.getResourceFilters()) {
                boolean one = matches(inner, resource);
                result = intersection ? result && one : result || one;
            }
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /** Whether the resource has (or, when the filter says so, lacks) a relationship that the filter selects. */
    private boolean hasRelationship(RelationshipFilter filter, Long id) {
        boolean found = false;
        for (RelationshipInstance relationship : relationships.values()) {
            if (!typeAndStringMatch(filter, relationship)) {
                continue;
            }
            Long source = relationship.getSourceReference().getInternalId();
            Long target = relationship.getTargetReference().getInternalId();
            boolean ok;
            if (filter.getSourceResourceFilter() != null || filter.getTargetResourceFilter() != null) {
                ok = (filter.getSourceResourceFilter() == null || (target.equals(id) && matches(filter.getSourceResourceFilter(), resources.get(source))))
                        && (filter.getTargetResourceFilter() == null || (source.equals(id) && matches(filter.getTargetResourceFilter(), resources.get(target))));
            } else if (filter.getResourceFilter() != null) {
                ok = (source.equals(id) && matches(filter.getResourceFilter(), resources.get(target)))
                        || (target.equals(id) && matches(filter.getResourceFilter(), resources.get(source)));
            } else {
                ok = source.equals(id) || target.equals(id);
            }
            if (ok) {
                found = true;
                break;
            }
        }
        return found == filter.getExists();
    }

    private boolean matches(RelationshipListCriteria criteria, RelationshipInstance relationship) {
        for (RelationshipFilter filter : criteria.getRelationshipFilters()) {
            ResourceInstance source = resources.get(relationship.getSourceReference().getInternalId());
            ResourceInstance target = resources.get(relationship.getTargetReference().getInternalId());
            if (typeAndStringMatch(filter, relationship)
                    && (filter.getSourceResourceFilter() == null || (source != null && matches(filter.getSourceResourceFilter(), source)))
                    && (filter.getTargetResourceFilter() == null || (target != null && matches(filter.getTargetResourceFilter(), target)))
                    && (filter.getResourceFilter() == null || (source != null && matches(filter.getResourceFilter(), source))
                            || (target != null && matches(filter.getResourceFilter(), target)))) {
                return true;
            }
        }
        return false;
    }

    private static boolean typeAndStringMatch(RelationshipFilter filter, RelationshipInstance relationship) {
        return (isEmpty(filter.getRelationshipType()) || filter.getRelationshipType().equals(relationship.getRelationshipType()))
                && ResourceFilter.evaluate(filter.getFilterString(), relationship::getProperty);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private void notifyListeners(Changes changes) {
        for (Registration registration : registrations) {
            ResourceCachingListener listener = registration.listener;
            if (registration.resources != null) {
                List<ResourceInstance> added = new ArrayList<ResourceInstance>();
                List<ResourceInstance> changedOld = new ArrayList<ResourceInstance>();
                List<ResourceInstance> changedNew = new ArrayList<ResourceInstance>();
                List<ResourceInstance> removed = new ArrayList<ResourceInstance>();
                synchronized (this) {
                    for (ResourceInstance resource : changes.resourcesAdded) {
                        if (matches(registration.resources, resource)) added.add(resource);
                    }
                    for (int i = 0; i < changes.resourcesNew.size(); i++) {
                        if (matches(registration.resources, changes.resourcesNew.get(i))) {
                            changedOld.add(changes.resourcesOld.get(i));
                            changedNew.add(changes.resourcesNew.get(i));
                        }
                    }
                    for (ResourceInstance resource : changes.resourcesRemoved) {
                        if (matches(registration.resources, resource)) removed.add(resource);
                    }
                }
                if (registration.wants(NOTIFY_ON_CREATE) && !added.isEmpty()) {
                    listener.resourcesAdded(added.toArray(new ResourceInstance[0]));
                }
                if (registration.wants(NOTIFY_ON_CHANGE) && !changedNew.isEmpty()) {
                    listener.resourcesChanged(changedOld.toArray(new ResourceInstance[0]),
                            changedNew.toArray(new ResourceInstance[0]));
                }
                if (registration.wants(NOTIFY_ON_DELETE) && !removed.isEmpty()) {
                    listener.resourcesRemoved(removed.toArray(new ResourceInstance[0]));
                }
            } else {
                List<RelationshipInstance> added = new ArrayList<RelationshipInstance>();
                List<RelationshipInstance> changedOld = new ArrayList<RelationshipInstance>();
                List<RelationshipInstance> changedNew = new ArrayList<RelationshipInstance>();
                List<RelationshipInstance> removed = new ArrayList<RelationshipInstance>();
                synchronized (this) {
                    for (RelationshipInstance relationship : changes.relationshipsAdded) {
                        if (matches(registration.relationships, relationship)) added.add(relationship);
                    }
                    for (int i = 0; i < changes.relationshipsNew.size(); i++) {
                        if (matches(registration.relationships, changes.relationshipsNew.get(i))) {
                            changedOld.add(changes.relationshipsOld.get(i));
                            changedNew.add(changes.relationshipsNew.get(i));
                        }
                    }
                    for (RelationshipInstance relationship : changes.relationshipsRemoved) {
                        if (matchesRemoved(registration.relationships, relationship, changes)) removed.add(relationship);
                    }
                }
                if (registration.wants(NOTIFY_ON_CREATE) && !added.isEmpty()) {
                    listener.relationshipsAdded(added.toArray(new RelationshipInstance[0]));
                }
                if (registration.wants(NOTIFY_ON_CHANGE) && !changedNew.isEmpty()) {
                    listener.relationshipsChanged(changedOld.toArray(new RelationshipInstance[0]),
                            changedNew.toArray(new RelationshipInstance[0]));
                }
                if (registration.wants(NOTIFY_ON_DELETE) && !removed.isEmpty()) {
                    listener.relationshipsRemoved(removed.toArray(new RelationshipInstance[0]));
                }
            }
        }
    }

    /** A removed relationship is matched against its ends as they were, the removed resources included. */
    private boolean matchesRemoved(RelationshipListCriteria criteria, RelationshipInstance relationship, Changes changes) {
        List<ResourceInstance> restored = new ArrayList<ResourceInstance>();
        for (ResourceInstance resource : changes.resourcesRemoved) {
            if (!resources.containsKey(resource.getInternalId())) {
                resources.put(resource.getInternalId(), resource);
                restored.add(resource);
            }
        }
        try {
            return matches(criteria, relationship);
        } finally {
            for (ResourceInstance resource : restored) {
                resources.remove(resource.getInternalId());
            }
        }
    }

    /** A stored resource as the cache hands it out, knowing the properties set on it since. */
    private static final class Copy extends ResourceInstance {
        private static final long serialVersionUID = 1L;
        final Set<String> set = new HashSet<String>();

        Copy(ResourceInstance stored) {
            super(stored);
        }

        public void setProperty(Property property) throws ResourceCollectionException {
            super.setProperty(property);
            if (property != null) set.add(property.getName());
        }
    }

    private static final class Changes {
        final List<ResourceInstance> resourcesAdded = new ArrayList<ResourceInstance>();
        final List<ResourceInstance> resourcesOld = new ArrayList<ResourceInstance>();
        final List<ResourceInstance> resourcesNew = new ArrayList<ResourceInstance>();
        final List<ResourceInstance> resourcesRemoved = new ArrayList<ResourceInstance>();
        final List<RelationshipInstance> relationshipsAdded = new ArrayList<RelationshipInstance>();
        final List<RelationshipInstance> relationshipsOld = new ArrayList<RelationshipInstance>();
        final List<RelationshipInstance> relationshipsNew = new ArrayList<RelationshipInstance>();
        final List<RelationshipInstance> relationshipsRemoved = new ArrayList<RelationshipInstance>();
    }

    private static final class Registration {
        final ResourceCachingListener listener;
        final ResourceListCriteria resources;
        final RelationshipListCriteria relationships;
        final int notify;

        Registration(ResourceCachingListener listener, ResourceListCriteria resources,
                RelationshipListCriteria relationships, int notify) {
            this.listener = listener;
            this.resources = resources;
            this.relationships = relationships;
            this.notify = notify;
        }

        boolean wants(int kind) {
            return notify == NOTIFY_ON_ALL || notify == kind
                    || (notify == NOTIFY_ON_CREATE_DELETE && (kind == NOTIFY_ON_CREATE || kind == NOTIFY_ON_DELETE));
        }
    }
}
