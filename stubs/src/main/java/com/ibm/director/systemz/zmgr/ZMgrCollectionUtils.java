package com.ibm.director.systemz.zmgr;

import com.ibm.director.systemz.zmgr.zmodel.ZMgrFailedRequestException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnexpectedResultsException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnknownErrorException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnreachableException;
import com.ibm.director.systemz.zmgr.zmodel.zMgrCollection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the platform's zManager client: the collection of the zManager (HMC web services) at an access info
 * (a URL, or host[:port] with the port from the setting zmgr.port, default 6794), one per zManager, validated by
 * asking the zManager for its API version.
 */
public class ZMgrCollectionUtils {
    private static final Map<String, zMgrCollection> COLLECTIONS = new ConcurrentHashMap<String, zMgrCollection>();

    public static zMgrCollection GetValidatedZMgrCollection(String accessInfo) throws IllegalStateException,
            ZMgrUnknownErrorException, ZMgrUnexpectedResultsException, ZMgrFailedRequestException, ZMgrUnreachableException {
        if (accessInfo == null) throw new ZMgrUnreachableException("no zManager access info");
        String url = accessInfo.contains("://") ? accessInfo
                : "http://" + accessInfo + (accessInfo.contains(":") ? "" : ":" + Integer.getInteger("zmgr.port", 6794));
        zMgrCollection collection = COLLECTIONS.computeIfAbsent(url, zMgrCollection::new);
        collection.request("GET", "/api/version", null);
        return collection;
    }
}
