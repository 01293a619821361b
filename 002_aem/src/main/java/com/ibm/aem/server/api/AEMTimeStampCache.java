package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Caches the polling and resource timestamps of power managed objects (PMO),
 * keyed by their oid.
 * The current timestamps from the PowerManagedObjectLite are compared against the timestamps stored in the 
 * hashtable and the result is returned.
 * 
 * The returned information tells whether the polling or resource timestamp has changed, which can be used to 
 * determine if the data of the object needs to be updated or not.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class AEMTimeStampCache {

    /**
     * The logger is shared under the common API name, so its level and handlers are set together
     * with the rest of that package.
     */
    private static final Logger _logger = Logger
		.getLogger("com.ibm.aem.common.api");

    private static final String CLASSNAME = "AEMTimeStampCache";

    /**
     * TimeStampChanges tells whether the polling or resource timestamps have changed.
     * These timeStamps could have changed either because the PowerManagedObject has changed or 
     * it never existed in the cache.
     */
    public class TimeStampChanges {
	private boolean _resourceTimeStampChanged = false;

	private boolean _pollingTimeStampChanged = false;

	private TimeStampChanges(boolean resourceTimeStampChanged,
		boolean pollingTimeStampChanged) {
	    setTimeStampChanges(resourceTimeStampChanged,
		    pollingTimeStampChanged);
	}

	/**
	 * Both flags use a strict greater-than, so an equal or older timestamp reports no new data.
	 * For example, cached 100 and current 100 gives false, and current 101 gives true.
	 */
	private TimeStampChanges(PowerManagedObjectLite pmo,
		TimeStamps cachedTimeStamps) {
	    // if new timestamp is greater than cached timestamp , the PMO has new Data
	    setTimeStampChanges(
		    (pmo.getResourceTimestamp() > cachedTimeStamps._resourceTimeStamp),
		    (pmo.getTimeLastPolled() > cachedTimeStamps._pollingTimeStamp));

	}

	/**
	 * This returns this so the result can be chained, and it overwrites both flags together.
	 */
	private TimeStampChanges setTimeStampChanges(
		boolean resourceTimeStampChanged, boolean pollingTimeStampChanged) {
	    _resourceTimeStampChanged = resourceTimeStampChanged;
	    _pollingTimeStampChanged = pollingTimeStampChanged;
	    return this;
	}

	public boolean isNewPollingDataAvailable() {
	    return _pollingTimeStampChanged;
	}

	public boolean isNewResourceDataAvailable() {
	    return _resourceTimeStampChanged;
	}

	@Override
	public String toString() {
	    return " resourceTimeStampChanged= " + _resourceTimeStampChanged
		    + " pollingTimeStampChanged= " + _pollingTimeStampChanged;
	}
    }

    /**
     * Class TimeStamps.
     * Private class used to save the polling and resource timestamps of a PowerManagedObject.
     * Used to cache the time stamps of the PowerManagedObjects. 
     *
     */
    private class TimeStamps {
	/**
	 * Both values start at 0 and are always replaced from the pmo when constructed.
	 */
	private int _resourceTimeStamp = 0;

	private int _pollingTimeStamp = 0;

	/**
	 * The timestamps are copied from pmo at construction, so a later change to pmo is not seen
	 * until setTimeStamps runs again.
	 */
	public TimeStamps(PowerManagedObjectLite pmo) {
	    setTimeStamps(pmo);
	}

	private TimeStamps setTimeStamps(PowerManagedObjectLite pmo) {
	    _resourceTimeStamp = pmo.getResourceTimestamp();
	    _pollingTimeStamp = pmo.getTimeLastPolled();
	    return this;
	}

	@Override
	public String toString() {
	    return " resourceTimeStamp= " + _resourceTimeStamp
		    + " pollingTimeStamp= " + _pollingTimeStamp;
	}
    }

    // hash table with long PMO ids .
    private Hashtable<Long, TimeStamps> _timeStampCache = null;

    // precanned changes returned to callers.
    private TimeStampChanges _returnTimeStampChangesWhenPMONotFound = null;

    private TimeStampChanges _returnTimeStampChangesWhenPMONull = null;

    /**
     * The shared result objects are built once and returned to every caller, so nothing may change
     * their flags after this constructor.
     */
    public AEMTimeStampCache() {
	super();
	// initial capacity 70, load factor 70
	_timeStampCache = new Hashtable<Long, TimeStamps>(70, (float) 70.0);
	// An oid seen for the first time reports both kinds of data as new, so the caller fetches
	// everything.
	_returnTimeStampChangesWhenPMONotFound = new TimeStampChanges(true,
		true);
	// A null pmo reports nothing as new, so the caller does no update.
	_returnTimeStampChangesWhenPMONull = new TimeStampChanges(false, false);
    }

    /**
     * getAndUpdateCachedTimeStamps.
     * This function stores the polling and resource timestamps of the PowerManagedObject, if it 
     * never existed before.
     * If it existed in the hashtable, the timeStamps from the PowerManagedObject are compared
     * with the cached ones, the cache is updated and the differences are returned. 
     * 
     * @param pmo
     * @return TimeStampChanges - which timestamps have changed
     */
    public synchronized TimeStampChanges getAndUpdateCachedTimeStamps(
	    PowerManagedObjectLite pmo) {
	String sourceMethod = "getAndUpdateCachedTimeStamps";

	// cant allow null values to be put into the Hashtable
	if (null == pmo) {
	    _logger
		    .logp(
			    Level.WARNING,
			    CLASSNAME,
			    sourceMethod,
			    "API user should not pass null PowerManagedObjectLite object to getAndUpdateCachedTimeStamps call");
	    // Callers receive the same shared instance, not a fresh copy.
	    return _returnTimeStampChangesWhenPMONull;
	}
	long moid = pmo.getOid();
	// The long oid is autoboxed to Long for the lookup, so equal ids match by value.
	TimeStamps cachedTimeStamps = _timeStampCache.get(moid);
	// does this PMO exist ?
	// no , so put time stamps for this PMO in the cache.
	if (null == cachedTimeStamps) {
	    // A new entry records the current values, and the next call compares against them.
	    _timeStampCache.put(moid, new TimeStamps(pmo));
	    if (_logger.isLoggable(Level.INFO))
		_logger.logp(Level.INFO, CLASSNAME, sourceMethod,
			"Init timestamp entry in cache for moid object:" + moid
				+ ":" + _timeStampCache.get(moid));

	    // A first sighting still returns both flags true even when the timestamps are 0.
	    return _returnTimeStampChangesWhenPMONotFound;
	}
	// yes , compare the cached and returned timestamps.
	TimeStampChanges returnCopyofTimeStampChanges = new TimeStampChanges(
		pmo, cachedTimeStamps);
	// update cached time stamps
	cachedTimeStamps.setTimeStamps(pmo);

	if (_logger.isLoggable(Level.INFO))
	    _logger.logp(Level.INFO, CLASSNAME, sourceMethod,
		    "Update timestamp entry in cache for moid object:" + moid
			    + ":" + cachedTimeStamps);

	return returnCopyofTimeStampChanges;
    }

    /**
     * Using this function, the PowerManagedObject can be removed from the cache.
     * 
     * @param moid
     * @return boolean - true - object with moid was not available in the cache.
     * false - an entry was removed from the cache.
     */
    public synchronized boolean removeCachedTimeStamps(long moid) {
	// The return value is inverted: true means nothing was removed, and false means an entry
	// existed.
	return (null == _timeStampCache.remove(moid));
    }

    @Override
    public String toString() {
	return "timeStampCacheCount= " + _timeStampCache.size();
    }

    /**
     * This method is not synchronized, so a concurrent update may cause the iteration over keySet
     * to fail with ConcurrentModificationException.
     */
    public String dumpCache() {
	StringBuffer buf = new StringBuffer(500);
	buf.append(toString());
	for (long moid : _timeStampCache.keySet()) {
	    buf.append("\nmoid= " + moid);
	    buf.append(_timeStampCache.get((Long) moid).toString());
	}

	return buf.toString();
    }

}
