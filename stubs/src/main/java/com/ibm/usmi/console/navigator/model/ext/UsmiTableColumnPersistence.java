package com.ibm.usmi.console.navigator.model.ext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.usmi.console.navigator.model.INavTableColumnConstructor;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;

/* Stand-in for the console's store of the table columns a user chose, by table key (kept in memory). */
public class UsmiTableColumnPersistence {
    private static final UsmiTableColumnPersistence INSTANCE = new UsmiTableColumnPersistence();
    private final Map<String, List<byte[]>> saved = new ConcurrentHashMap<String, List<byte[]>>();

    public static UsmiTableColumnPersistence getInstance() { return INSTANCE; }

    public List<INavTableColumnDescriptor> getTableColumnDescriptors(String key, INavTableColumnConstructor maker) {
        List<INavTableColumnDescriptor> columns = new ArrayList<INavTableColumnDescriptor>();
        for (byte[] column : saved.getOrDefault(key, new ArrayList<byte[]>())) {
            columns.add(maker.newTableColumnDescriptor(column));
        }
        return columns;
    }

    public void setTableColumnDescriptors(String key, List<INavTableColumnDescriptor> columns) {
        List<byte[]> keys = new ArrayList<byte[]>();
        for (INavTableColumnDescriptor column : columns) {
            keys.add(column.getKey());
        }
        saved.put(key, keys);
    }
}
