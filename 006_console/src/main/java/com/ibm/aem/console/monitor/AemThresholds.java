/*
 * Keeps a set of live-data thresholds in a Hashtable keyed by threshold ID and mirrors it to
 * stores from the console's persistence service. Storage is split into an index store named by the
 * prefix alone, which maps each threshold ID to its 8-byte moid, and one store per threshold named
 * prefix plus ID that holds that threshold's own data. The constructor loads the indexed
 * thresholds into the table. add and update write storage before changing the table, while remove
 * drops the table entry first; add and remove finish by recounting activated thresholds from
 * storage. That count lives in a static field, so all instances share it and getThresholdCount
 * reads it without an instance.
 */
package com.ibm.aem.console.monitor;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.ByteBufferUtils;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.metric.ILiveDataMetricProvider;
import com.ibm.usmi.services.metric.ILiveDataThreshold;
import com.ibm.usmi.services.persistence.IPersistenceService;
import com.ibm.usmi.services.persistence.IPersistentStorage;
import com.ibm.usmi.services.persistence.PersistentStorageException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class AemThresholds {
	
	/**
	 * Passed to the AEMLiveDataThreshold factories whenever a threshold is rebuilt from storage.
	 */
	protected ILiveDataMetricProvider  _provider;
	/**
	 * Prepended to every store name by getStorage; on its own it names the index store.
	 */
	protected String _prefix;
	protected IPersistenceService _ps;
	/**
	 * Keys are threshold IDs; every access synchronizes on the table itself so that iteration and
	 * copying see a consistent set.
	 */
	private Hashtable<String, ILiveDataThreshold> _thresholds;
	/**
	 * Static and package-visible, so every instance reads and overwrites the same count.
	 */
	static int _thresholdCount = 0;
			
	private static final String CLASSNAME = "com.ibm.aem.console.monitor.AemThresholds"; 

	/**
	 * The activator's services must already be available, since the persistence service is fetched
	 * here before the table is loaded; provider and prefix are set first because initThresholdList
	 * and getStorage read them.
	 */
	public AemThresholds(ILiveDataMetricProvider provider, String prefix) {
		final String METHOD = "AemThresholds constructor";
		Log.logger.entering(CLASSNAME, METHOD);
	
		_provider = provider;
		_prefix = prefix;
		_ps = AemConsoleActivator.getServices().getPersistenceService();
		
		initThresholdList();
		
		Log.logger.exiting(CLASSNAME, METHOD);
	}
	
	/**
	 * Replaces the table with a new empty one, then reads the index store's keys and rebuilds each
	 * threshold from its own store. A threshold whose store cannot be obtained, or whose factory
	 * returns null, is skipped with a warning; a PersistentStorageException stops the scan, so the
	 * table keeps only those loaded so far. Each activated threshold adds one to the shared count
	 * without resetting it first.
	 */
	protected void initThresholdList() {
		final String METHOD = "initThresholdList";
		Log.logger.entering(CLASSNAME, METHOD);
		
		_thresholds = new Hashtable<String, ILiveDataThreshold>();
		
		IPersistentStorage thresholdIndex = null;

		try {
			try {
				// An empty ID yields the index store itself.
				thresholdIndex = getStorage("");
                
                if (null == thresholdIndex) {
                  if (Log.logger.isLoggable(Level.WARNING)) {
                    Log.logger.log(Level.WARNING, "failed to open persistent store " + _prefix);
                  }
                  Log.logger.exiting(CLASSNAME, METHOD);
                  // With no index the table stays empty.
                  return;
                }
                
                // open/inflate an existing index
                thresholdIndex.open();

                // Keys of the index are threshold IDs; the stored moids are not read here.
                Iterator<String> thresholdIDs = thresholdIndex.keySet();
                while (thresholdIDs.hasNext()) {
					IPersistentStorage thresholdStorage = null;
					
					try {
						String thresholdID = thresholdIDs.next();
						thresholdStorage = getStorage(thresholdID);
		                
		                if (null == thresholdStorage) {
		                  if (Log.logger.isLoggable(Level.WARNING)) {
		                    Log.logger.log(Level.WARNING, "failed to open persistent store " + _prefix + thresholdID);
		                  }
		                  // The continue still runs the finally below, which skips close because
		                  // the storage is null.
		                  continue;
		                }

		                thresholdStorage.open();
		                
		                // getInstance builds the full threshold here, unlike getBaseInstance used
		                // for counting.
		                ILiveDataThreshold threshold = AEMLiveDataThreshold.getInstance(_provider, thresholdStorage);
						if(Log.logger.isLoggable(Level.FINER)) {
							Log.logger.log(Level.FINER, "from persistent store read thresholdID="+thresholdID+" and instantiated it");
		                }
              
						if (null != threshold) {
			                synchronized (_thresholds) {
            					_thresholds.put(thresholdID, threshold);
            					if (threshold.isActivated()) {
                                    //If the threshold is activated increment the count
                                    _thresholdCount++;
        			            }
			                }
		                } else {
		                	if (Log.logger.isLoggable(Level.WARNING)) {
		                		Log.logger.log(Level.WARNING, "cannot read thresholdID="+thresholdID+" from persistent store.");
		                	}
		                }
					} finally {
		                // Closing inside each iteration keeps at most one threshold store open
		                // besides the index.
		                if (null != thresholdStorage) {
		                    thresholdStorage.close();
		                }
					}
                }
			} finally {
                // Runs even when the loop throws, so the index is closed before the catch logs.
                if (null != thresholdIndex) {
                    thresholdIndex.close();
                }
            }
		} catch (PersistentStorageException pse) {
			Log.logger.log(Level.SEVERE, "initThresholdList failed with exception: " + pse, pse);
		}
		
		Log.logger.exiting(CLASSNAME, METHOD);
	}
	
	//Return the current number of activated thresholds
	public static int getThresholdCount() {
		// Reads the static field without locking; the value is whatever the last load or recount
		// left there.
		if(Log.logger.isLoggable(Level.FINER)) {
			Log.logger.log(Level.FINER,"getThresholdCount=" +_thresholdCount);
		}
		return _thresholdCount;
	}
	
	//Update and return the total number of activated thresholds
	public int updateThresholdCount() {
		final String METHOD = "updateThresholdCount";
		Log.logger.entering(CLASSNAME, METHOD);
		
		// Counts from storage only; the in-memory table is neither read nor changed. Example:
		// index keys A, B, C, where A and C load as activated and B's store cannot be obtained,
		// gives 2.
		int thresholdCount = 0;
		
		IPersistentStorage thresholdIndex = null;

		try {
			try {
				thresholdIndex = getStorage("");
                
                if (null == thresholdIndex) {
                  if (Log.logger.isLoggable(Level.WARNING)) {
                    Log.logger.log(Level.WARNING, "failed to open persistent store " + _prefix);
                  }
                  Log.logger.exiting(CLASSNAME, METHOD);
                  // With no index the previous shared count is returned unchanged.
                  return _thresholdCount;
                }

                // Open/inflate an existing index
                thresholdIndex.open();
                
                Iterator<String> thresholdIDs = thresholdIndex.keySet();
                while (thresholdIDs.hasNext()) {
					IPersistentStorage thresholdStorage = null;
					
					try {
						String thresholdID = thresholdIDs.next();
						thresholdStorage = getStorage(thresholdID);
                
		                if (null == thresholdStorage) {
		                  if (Log.logger.isLoggable(Level.WARNING)) {
		                    Log.logger.log(Level.WARNING, "failed to open persistent store " + _prefix + thresholdID);
		                  }
		                  continue;
		                }
		
		                thresholdStorage.open();
		
		                // getBaseInstance is used instead of getInstance, since only isActivated
		                // is needed.
		                ILiveDataThreshold threshold = AEMLiveDataThreshold.getBaseInstance(_provider, thresholdStorage);
						if(Log.logger.isLoggable(Level.FINER)) {
							Log.logger.log(Level.FINER, "from persistent store read thresholdID ="+thresholdID+" and instantiated it");
		                }
               
     					if (null != threshold) {
     		                if (threshold.isActivated()) {
     		                	thresholdCount++;
     		                }
		                } else {
		                  if (Log.logger.isLoggable(Level.WARNING)) {
		                    Log.logger.log(Level.WARNING, "cannot read thresholdID="+thresholdID+" from persistent store.");
		                  }
		                }
					} finally {
	                    if (null != thresholdStorage) {
	                        thresholdStorage.close();
	                    }
					}
                }
			} finally {
                if (null != thresholdIndex) {
                    thresholdIndex.close();
                }
            }
		} catch (PersistentStorageException pse) {
			Log.logger.log(Level.SEVERE, "updateThresholdCount failed with exception: " + pse, pse);
		}	
		// Also runs after a caught exception, so the count from a partial scan replaces the shared
		// value.
		_thresholdCount = thresholdCount;
		if(Log.logger.isLoggable(Level.FINER)) {
			Log.logger.log(Level.FINER,"updateThresholdCount=" +_thresholdCount);
		}
		Log.logger.exiting(CLASSNAME, METHOD);
		return _thresholdCount;
	}
	
	public void activate() {
		final String METHOD = "activate";
		Log.logger.entering(CLASSNAME, METHOD);
		
		synchronized (_thresholds) {
			for (Iterator<ILiveDataThreshold> thresholds = _thresholds.values().iterator(); thresholds.hasNext(); ) {
				ILiveDataThreshold threshold = thresholds.next();
			}
		}
		
		// Recomputes the shared count from storage, not from the table.
		updateThresholdCount();
		
		Log.logger.exiting(CLASSNAME, METHOD);
	}

	/**
	 * The threshold must be an AEMLiveDataThreshold or the cast throws ClassCastException. Writes
	 * the threshold's data to its own store, then records its ID and moid in the index through
	 * insert while that store is still open, and only then puts it in the table and recounts. If
	 * its store cannot be obtained it returns without touching the table. A
	 * PersistentStorageException is logged and rethrown as AEMException PERSISTENT_STORAGE_ERROR
	 * after the store is closed.
	 */
	public void add(ILiveDataThreshold threshold) throws AEMException {
		final String METHOD = "add";
		Log.logger.entering(CLASSNAME, METHOD);
		
		IPersistentStorage thresholdStorage = null;
		try {
			try {
                thresholdStorage = getStorage(threshold.getThresholdID());
                
                if (null != thresholdStorage) {
                    thresholdStorage.open();
                    ((AEMLiveDataThreshold) threshold).store(thresholdStorage);
                    // An AEMException from insert is not caught below and propagates once the
                    // finally has closed the store.
                    insert(threshold);
                } else {
                  if (Log.logger.isLoggable(Level.WARNING)) {
                    Log.logger.log(Level.WARNING, "failed to open persistent store " + _prefix + threshold.getThresholdID());
                  }
                  Log.logger.exiting(CLASSNAME, METHOD);
                  return;
                }
			} finally {
                if (null != thresholdStorage) {
                    thresholdStorage.close();
                }
            }
        } catch (PersistentStorageException pse) {
            Log.logger.log(Level.SEVERE, "exception= " + pse, pse);
            AEMException ae = new AEMException("PERSISTENT_STORAGE_ERROR");
            Log.logger.throwing(CLASSNAME, METHOD, ae);
            throw ae;
		}

		// Reached only after both the threshold store and the index were written.
		synchronized (_thresholds) {
			_thresholds.put(threshold.getThresholdID(), threshold);
		}
		updateThresholdCount();
		Log.logger.exiting(CLASSNAME, METHOD);
	}

	/**
	 * Clears every existing key of the threshold's store before storing, so keys the new state no
	 * longer writes do not linger. The index is not touched and the count is not recomputed. When
	 * the store cannot be obtained only a warning is logged and the table entry is still replaced.
	 */
	public void update(ILiveDataThreshold threshold) throws AEMException {
		final String METHOD = "update";
		Log.logger.entering(CLASSNAME, METHOD);
		
		IPersistentStorage thresholdStorage = null;		
        try {
            try {
                thresholdStorage = getStorage(threshold.getThresholdID());
                
                if (null != thresholdStorage) {
                    thresholdStorage.open();
                } else {
                  if (Log.logger.isLoggable(Level.WARNING)) {
                    Log.logger.log(Level.WARNING, "failed to open persistent store" + _prefix + threshold.getThresholdID());
                  }
                }
                if (null != thresholdStorage) {
                    // delete existing data
                    Iterator<String> keys = thresholdStorage.keySet();
                    while (keys.hasNext()) {
                      String key = keys.next();
                      if (null != thresholdStorage) {
                        thresholdStorage.deleteData(key);
                      }
                    }

                    // now persist the updated data
                    ((AEMLiveDataThreshold) threshold).store(thresholdStorage);
                }
            } finally {
                if (null != thresholdStorage) {
                    thresholdStorage.close();
                }
            }
        } catch (PersistentStorageException pse) {
            Log.logger.log(Level.SEVERE, "exception= " + pse, pse);
            AEMException ae = new AEMException("PERSISTENT_STORAGE_ERROR");
            Log.logger.throwing(CLASSNAME, METHOD, ae);
            throw ae;
		}
		
		// Replaces any entry with the same ID, or adds one if absent.
		synchronized (_thresholds) {
			_thresholds.put(threshold.getThresholdID(), threshold);
		}
		Log.logger.exiting(CLASSNAME, METHOD);
	}

	/**
	 * Drops the table entry first, so it is gone even when a later storage step returns early or
	 * fails. Deletes every key of the threshold's store, closes it, then deletes the ID from the
	 * index; the recount runs only when both stores were obtained and no exception occurred.
	 */
	public void remove(ILiveDataThreshold threshold) throws AEMException {
		final String METHOD = "remove";
		Log.logger.entering(CLASSNAME, METHOD);
		
		String thresholdID = threshold.getThresholdID();
		IPersistentStorage thresholdIndex = null;
		IPersistentStorage thresholdStorage = null;

		synchronized (_thresholds) {
			_thresholds.remove(thresholdID);
		}
		
        try {
            try {
                thresholdStorage = getStorage(thresholdID);
                
                if (null == thresholdStorage) {
                  if (Log.logger.isLoggable(Level.WARNING)) {
                    Log.logger.log(Level.WARNING, "failed to open persitent store " + _prefix + thresholdID);
                  }
                  Log.logger.exiting(CLASSNAME, METHOD);
                  return;
                }

                // Remove the threshold data from the persistent store.
                try {
                    // The inner finally closes this store before the index is fetched, so the two
                    // are not open at the same time here.
                    thresholdStorage.open();
                
                    Iterator<String> keys = thresholdStorage.keySet();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (null != thresholdStorage) {
                            thresholdStorage.deleteData(key);
                        }
                    }
                } finally {
                    if (null != thresholdStorage) {
                        thresholdStorage.close();
                    }
                }
              
                if (Log.logger.isLoggable(Level.INFO)) {
                    Log.logger.log(Level.INFO, "Deleted threshold file contents from persistent storage for " + thresholdID);
                }
          
                // Next remove the entry from the index.
                thresholdIndex = getStorage("");
                
                if (null != thresholdIndex) {
                    thresholdIndex.open();
                    // Removing the index key keeps the next load and recount from trying to
                    // rebuild this threshold.
                    thresholdIndex.deleteData(thresholdID);
                } else {
                    if (Log.logger.isLoggable(Level.WARNING)) {
                        Log.logger.log(Level.WARNING, "failed to open persitent store " + _prefix);
                    }
                    Log.logger.exiting(CLASSNAME, METHOD);
                    return;
                }
            } finally {
                if (null != thresholdIndex) {
                    thresholdIndex.close();
                }
            }
        } catch (PersistentStorageException pse) {
            Log.logger.log(Level.SEVERE, "exception= " + pse, pse);
            AEMException ae = new AEMException("PERSISTENT_STORAGE_ERROR");
            Log.logger.throwing(CLASSNAME, METHOD, ae);
            throw ae;
        }
        
	    updateThresholdCount();
		
	    Log.logger.exiting(CLASSNAME, METHOD);
	}
	
	/**
	 * Looks up one entry whose ID equals the moid's decimal text followed by programPath, e.g.
	 * moid 42 with "/bin/x" gives key "42/bin/x". The result holds zero or one threshold and is a
	 * new list the caller may change without affecting the table.
	 */
	public List<ILiveDataThreshold> get(long moid, String programPath) {
		List<ILiveDataThreshold> thresholds = new ArrayList<ILiveDataThreshold>();
		
		synchronized (_thresholds) {
			ILiveDataThreshold threshold = _thresholds.get(Long.toString(moid) + programPath );
			if (null != threshold) {
				thresholds.add(threshold);
			}
		}
		
		thresholds = new ArrayList<ILiveDataThreshold>();
		
		synchronized (_thresholds) {
			ILiveDataThreshold threshold = _thresholds.get(Long.toString(moid) + programPath );
			if (null != threshold) {
				thresholds.add(threshold);
			}
		}
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.log(Level.FINE,
			"threshold count=" + thresholds.size() +
			" on moid="  + moid );
		}
		
		return thresholds;
	}
	
	/**
	 * Copies the table's values into a new list under the lock, so callers can iterate it while
	 * other threads change the table; the threshold objects themselves are shared, and Hashtable
	 * gives no defined order.
	 */
	public List<ILiveDataThreshold> getAll() {
		List<ILiveDataThreshold> thresholds = new ArrayList<ILiveDataThreshold>();
		
		synchronized (_thresholds) {
			thresholds.addAll(_thresholds.values());
		}
		
		thresholds = new ArrayList<ILiveDataThreshold>();
		
		synchronized (_thresholds) {
			thresholds.addAll(_thresholds.values());
		}
		
		return thresholds;
	}
	
	/**
	 * Called by add while the threshold's own store is still open. If the index cannot be obtained
	 * it returns silently, so add still puts the threshold in the table; storage failures become
	 * AEMException PERSISTENT_STORAGE_ERROR.
	 */
	protected void insert(ILiveDataThreshold threshold) throws AEMException {
		final String METHOD = "insert";
		Log.logger.entering(CLASSNAME, METHOD);
		
		/* 
		 * Record the threshold's moid in the index under its threshold ID.
		 */
		IPersistentStorage thresholdIndex = null;
        
        try {
            try {
                thresholdIndex = getStorage("");
                
                if (null != thresholdIndex) {
                    thresholdIndex.open();
                    // One long fills these eight bytes, written from offset 0.
                    byte[] bytes = new byte[8];
                    ByteBufferUtils.WriteLong64(bytes, threshold.getMOID(), 0);
                    thresholdIndex.writeData(threshold.getThresholdID(), bytes);
                } else {
                  if (Log.logger.isLoggable(Level.WARNING)) {
                    Log.logger.log(Level.WARNING, "failed to open persitent store " + _prefix);
                  }
                  Log.logger.exiting(CLASSNAME, METHOD);
                  return;
                }
            } finally {
                if (null != thresholdIndex) {
                    thresholdIndex.close();
                }
            }
        } catch (PersistentStorageException pse) {
            Log.logger.log(Level.SEVERE, "exception= " + pse, pse);
            AEMException ae = new AEMException("PERSISTENT_STORAGE_ERROR");
            Log.logger.throwing(CLASSNAME, METHOD, ae);
            throw ae;
        }
		
		Log.logger.exiting(CLASSNAME, METHOD);
	}
	
	/**
	 * Names the store as prefix plus ID, e.g. prefix "P" with ID "" gives "P", the index, and with
	 * ID "T1" gives "PT1". Errors are logged and turned into a null return, which every caller
	 * here checks before use.
	 */
	protected IPersistentStorage getStorage(String id) {
		IPersistentStorage storage = null;
		
		try {
			storage = _ps.getPersistentStorage(_prefix + id);
		} catch (PersistentStorageException pse) {
			Log.logger.log(Level.SEVERE, "Error opening persistent store " + _prefix + id);
			Log.logger.log(Level.SEVERE, "exception" + pse, pse);
		}
		
		return storage;
	}
}
