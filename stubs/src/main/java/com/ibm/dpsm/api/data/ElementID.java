package com.ibm.dpsm.api.data;

/* Stand-in for the platform's POWER systems management API: the id of a managed element (CEC, partition, pool). */
public class ElementID {
    private final String id;

    public ElementID(String id) { this.id = id; }
    public String toString() { return id; }
    public boolean equals(Object o) { return o instanceof ElementID && ((ElementID) o).id.equals(id); }
    public int hashCode() { return id.hashCode(); }
}
