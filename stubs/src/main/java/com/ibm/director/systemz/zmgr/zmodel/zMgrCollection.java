package com.ibm.director.systemz.zmgr.zmodel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/* Stand-in for the platform's zManager client: the managed objects of one zManager, used under its lock. */
public class zMgrCollection {
    private final Map<String, ibmz_ManagedObject> objects = new ConcurrentHashMap<String, ibmz_ManagedObject>();
    private final ReentrantLock lock = new ReentrantLock();

    public void add(ibmz_ManagedObject mo) { objects.put(mo.getObjectId(), mo); }
    /* A lock token, or null when another holder keeps the collection for more than a minute. */
    public Object lockCollection() {
        try {
            return lock.tryLock(60, TimeUnit.SECONDS) ? lock : null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
    public void unlockCollection(Object token) {
        if (token == lock && lock.isHeldByCurrentThread()) lock.unlock();
    }
    public <T extends ibmz_ManagedObject> T getManagedObject(String objectId, Class<T> moClass)
            throws ClassCastException, IllegalArgumentException, InstantiationException, IllegalAccessException {
        if (objectId == null || moClass == null) throw new IllegalArgumentException("object id and class are required");
        ibmz_ManagedObject mo = objects.get(objectId);
        return mo == null ? null : moClass.cast(mo);
    }
}
