package com.ibm.director.systemz.zmgr;

import com.ibm.director.systemz.zmgr.zmodel.ZMgrFailedRequestException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnexpectedResultsException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnknownErrorException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnreachableException;
import com.ibm.director.systemz.zmgr.zmodel.zMgrCollection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for the platform's zManager client: the collection of the zManager at an access info. */
public class ZMgrCollectionUtils {
    private static final Map<String, zMgrCollection> COLLECTIONS = new ConcurrentHashMap<String, zMgrCollection>();

    public static void register(String accessInfo, zMgrCollection collection) { COLLECTIONS.put(accessInfo, collection); }
    public static zMgrCollection GetValidatedZMgrCollection(String accessInfo) throws IllegalStateException,
            ZMgrUnknownErrorException, ZMgrUnexpectedResultsException, ZMgrFailedRequestException, ZMgrUnreachableException {
        zMgrCollection c = accessInfo == null ? null : COLLECTIONS.get(accessInfo);
        if (c == null) throw new ZMgrUnreachableException("no zManager at " + accessInfo);
        return c;
    }
}
