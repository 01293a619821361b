package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/* Stand-in for the platform's resource collection model: a typed relationship from a source to a target resource. */
public class RelationshipInstance implements Serializable {
    private static final long serialVersionUID = 1L;

    private String relationshipId;
    private final String relationshipType;
    private ResourceReference source;
    private ResourceReference target;
    private final Map<String, Property> properties = new LinkedHashMap<String, Property>();
    private boolean existence = true;

    public RelationshipInstance(String relationshipId, String relationshipType) {
        this.relationshipId = relationshipId;
        this.relationshipType = relationshipType;
    }

    public String getRelationshipId() { return relationshipId; }

    public void setRelationshipId(String relationshipId) { this.relationshipId = relationshipId; }

    public String getRelationshipType() { return relationshipType; }

    /** A resource instance given here is kept as it is, so that it resolves once it is stored. */
    public void setSourceReference(ResourceReference source) { this.source = source; }

    public void setTargetReference(ResourceReference target) { this.target = target; }

    public ResourceReference getSourceReference() {
        return source instanceof ResourceInstance ? ((ResourceInstance) source).getResourceReference() : source;
    }

    public ResourceReference getTargetReference() {
        return target instanceof ResourceInstance ? ((ResourceInstance) target).getResourceReference() : target;
    }

    public Property getProperty(String name) { return properties.get(name); }

    public void setProperty(Property property) { properties.put(property.getName(), property); }

    public String[] getPropertyNames() { return properties.keySet().toArray(new String[0]); }

    public boolean getExistence() { return existence; }

    public void setExistence(boolean existence) { this.existence = existence; }

    public String toString() {
        return getSourceReference() + " " + relationshipType + " " + getTargetReference();
    }
}
