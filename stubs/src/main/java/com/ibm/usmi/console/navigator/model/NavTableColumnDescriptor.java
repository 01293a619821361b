package com.ibm.usmi.console.navigator.model;

import java.nio.charset.StandardCharsets;

/* Stand-in for the console navigator model's table column: its heading is the column id looked up in the
 * given resource bundle; its saved form is the id and value type. */
public class NavTableColumnDescriptor implements INavTableColumnDescriptor {
    private final String id;
    private final int valueType;
    private final ClassLoader loader;
    private final String bundle;
    private boolean sortAscending;
    private int sortPriority = -1;
    private INavCollection collection;

    public NavTableColumnDescriptor(String id, int valueType, ClassLoader loader, String bundle) {
        this.id = id;
        this.valueType = valueType;
        this.loader = loader;
        this.bundle = bundle;
    }

    public NavTableColumnDescriptor(String id, int valueType, boolean sortable, boolean visible, int width,
            int sortPriority, ClassLoader loader, String bundle) {
        this(id, valueType, loader, bundle);
        this.sortPriority = sortPriority;
    }

    public NavTableColumnDescriptor(byte[] saved, ClassLoader loader, String bundle) {
        this(new String(saved, StandardCharsets.UTF_8).split("\n")[0],
                Integer.parseInt(new String(saved, StandardCharsets.UTF_8).split("\n")[1]), loader, bundle);
    }

    public byte[] getKey() { return (id + "\n" + valueType).getBytes(StandardCharsets.UTF_8); }

    public String getId() { return id; }

    public String getLabel() {
        return java.util.ResourceBundle.getBundle(bundle, NavLocale.current(), loader).getString(id);
    }

    public void setSortAscending(boolean sortAscending) { this.sortAscending = sortAscending; }

    public void setSortPriority(int sortPriority) { this.sortPriority = sortPriority; }

    public void setCollection(INavCollection collection) { this.collection = collection; }

    public int compareTo(INavTableColumnDescriptor other) { return getLabel().compareTo(other.getLabel()); }
}
