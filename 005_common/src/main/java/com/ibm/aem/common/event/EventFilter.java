/*
 * Publishes and deletes two default, read-only alert filters for events sent by "Active Energy
 * Manager", and caches each filter's key in a static field. One filter matches every such event;
 * the other matches only severity 1. publishFilter first searches the filter service for a filter
 * with the same name key and reuses its key, so repeated calls do not add duplicates; otherwise it
 * builds and adds a new one. deleteFilter finds the key the same way and removes that filter.
 * getFilterKey reads only the cache, which holds -1 until publishFilter has run and again after a
 * successful delete.
 */
package com.ibm.aem.common.event;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.usmi.kernel.events.extended.DefaultSimpleEventFilter;
import com.ibm.usmi.services.events.extended.IEventFilter;
import com.tivoli.twg.alertmgr.TWGEventFilterManager;
import com.tivoli.twg.alertmgr.TWGSimpleEventFilter;
import com.tivoli.twg.util.DataStoreException;

import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventFilter extends DefaultSimpleEventFilter {
	static final String copyright = "(C)Copyright IBM Corp.  2008, 2008";
	
	private static final long serialVersionUID = 1L;
	private static final String CLASSNAME = EventFilter.class.getName();
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common");
	
	/**
	 * Each value maps to a fixed name key (and description key) in publishFilter and deleteFilter.
	 */
	public enum FilterType {
		ALL_ENERGY_EVENTS,
		ALL_ENERGY_CRITICAL_EVENTS 
	}

	/**
	 * Means "no filter", both for the cached keys and for findFilterKey's result.
	 */
	private static final long FILTER_KEY_UNINITIALIZED = -1;	
	private static long _allEnergyEventsFilterKey = FILTER_KEY_UNINITIALIZED;
	private static long _allEnergyCriticalEventsFilterKey = FILTER_KEY_UNINITIALIZED;
	
	public static final String FILTER_KEY_PARM = "FILTER_KEY";
		
	/**
	 * Instances are made only inside publishFilter, where they are wrapped in a
	 * TWGSimpleEventFilter.
	 */
	private EventFilter(String nlsFilterName) {
		super(nlsFilterName);
	}
	
	public boolean isDefault() 
	{
		return true;
	}
	
	public boolean isReadOnly() 
	{
		return true;
	}
	
	/**
	 * Publishes an event filter.
	 * 
	 * @param filterType the type of filter
	 * @return the newly created filter key
	 */
	public static long publishFilter(FilterType filterType) {					
		String methodName = "publishFilter";
		long filterKey = FILTER_KEY_UNINITIALIZED;
		// The finally block caches filterKey on every exit, so if the lookup or creation throws,
		// the cached key becomes -1.
		try {
			_logger.entering(CLASSNAME, methodName);

			String filterNameKey = "";
			String filterDesc = "";
			// Left empty for ALL_ENERGY_EVENTS, so setSeverities is skipped below and that filter
			// has no severity restriction.
			short severities[] = new short[0];
			
			switch (filterType) {
			case ALL_ENERGY_EVENTS:
				filterNameKey = "AEM_EVENT_FILTER_NAME";
				filterDesc = "AEM_EVENT_FILTER_DESC";
				break;
			case ALL_ENERGY_CRITICAL_EVENTS: 
				filterNameKey = "AEM_CRITICAL_EVENT_FILTER_NAME";
				filterDesc = "AEM_CRITICAL_EVENT_FILTER_DESC";
				severities = new short[]{1};
				break;
			default:
				// should not happen
				break;
			}			
							
			// check if filter already exists
			filterKey = findFilterKey(filterNameKey);
			
			// create filter if it doesn't exist
			if (filterKey == FILTER_KEY_UNINITIALIZED) {
				// An empty name key means no filter type matched; nothing is added and -1 is
				// returned.
				if (filterNameKey.length() > 0) {				
					TWGSimpleEventFilter simpleFilter = new TWGSimpleEventFilter(new EventFilter(filterNameKey));
					// findFilterKey matches on this name key, so it must equal filterNameKey for a
					// later publish to reuse this filter instead of adding another.
					simpleFilter.setNameKey(filterNameKey);
					simpleFilter.setDescription(filterDesc);					
					simpleFilter.setBundleName(AemStringFetcher.getBundle());
					simpleFilter.setServerTimeZone(TimeZone.getDefault().getID());					

					// set filter sender
					String senders[] = new String[]{"Active Energy Manager"};
					simpleFilter.setSenderNames(senders);
					
					// set filter severities
					if (severities.length > 0) {	
						simpleFilter.setSeverities(severities);
					}
					
					// add the filter					
					try {
						filterKey = TWGEventFilterManager.addNewFilter(simpleFilter,null);
						if (_logger.isLoggable(Level.FINE)) {
							_logger.logp(Level.FINE, CLASSNAME, methodName, "Active Energy event filter published with filterNameKey=" + filterNameKey + " filterKey=" + filterKey);
						}
					}
					catch (DataStoreException dse) {
						// The key stays -1 here, and that is what the finally block caches and the
						// method returns.
						_logger.logp(Level.SEVERE, CLASSNAME, methodName, "Exception occurred creating Active Energy event filter", dse);
					}
				}
			}
			else {				
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLASSNAME, methodName, "Active Energy event filter already exists with filterNameKey=" + filterNameKey + " filterKey=" + filterKey);	
				}
			}
		}
		finally {
			// Caches the reused key, the new key or -1, depending on how this call ended.
			setFilterKey(filterType, filterKey);						
			_logger.exiting(CLASSNAME, methodName);
		}				
		
		return filterKey;
	}
	
	/**
	 * Deletes an event filter.
	 * 
	 * @param filterType the type of filter
	 */
	public static void deleteFilter(FilterType filterType) {					
		String methodName = "deleteFilter";
		try {
			_logger.entering(CLASSNAME, methodName);

			String filterNameKey = "";
			
			switch (filterType) {
			case ALL_ENERGY_EVENTS:
				filterNameKey = "AEM_EVENT_FILTER_NAME";
				break;
			case ALL_ENERGY_CRITICAL_EVENTS: 
				filterNameKey = "AEM_CRITICAL_EVENT_FILTER_NAME";
				break;
			default:
				// should not happen
				break;
			}			
							
			// find the filter key
			long filterKey = findFilterKey(filterNameKey);
			
			// delete filter if found
			if (filterKey != FILTER_KEY_UNINITIALIZED) {
				// The cache is reset only after the service call returns; if deleteFilter throws,
				// the old key stays cached.
				Activator.getEventFilterService(true).deleteFilter(filterKey);				
				setFilterKey(filterType, FILTER_KEY_UNINITIALIZED);								
				
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLASSNAME, methodName, "Active Energy event filter was deleted with filterNameKey=" + filterNameKey + " filterKey=" + filterKey);
				}
			}
			else {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLASSNAME, methodName, "Active Energy event filter not found with filterNameKey=" + filterNameKey + " filterKey=" + filterKey);
				}				
			}			
		}
		finally {								
			_logger.exiting(CLASSNAME, methodName);
		}				
	}
	
	/**
	 * Returns the filter key.
	 * 
	 * @param filterType the type of filter
	 * @return the filter key
	 */
	public static long getFilterKey(FilterType filterType) {
		long key = FILTER_KEY_UNINITIALIZED;
		switch (filterType) {
		case ALL_ENERGY_EVENTS:
			key = _allEnergyEventsFilterKey;
			break;
		case ALL_ENERGY_CRITICAL_EVENTS: 
			key = _allEnergyCriticalEventsFilterKey;
			break;
		default:
			// should not happen
			break;
		}
		
		return key;
	}
	
	/**
	 * Finds the filter key for an existing filter.
	 * 
	 * @param nameKey
	 * @return the filter key (or FILTER_KEY_UNINITIALIZED if no filter was found)
	 */
	private static long findFilterKey(String nameKey) {
		// Scans every registered filter; only TWGSimpleEventFilter instances carry a name key, so
		// others are skipped. The first match in the list wins, so if two filters share a name
		// key, the earlier one's key is returned.
		long filterKey = FILTER_KEY_UNINITIALIZED;
		
		List filters = Activator.getEventFilterService(true).getFilters();
				
		Iterator iter = filters.iterator();
		while (iter.hasNext()) {
			IEventFilter filter = (IEventFilter) iter.next();
			if (!(filter instanceof TWGSimpleEventFilter))
			{
				continue;
			}
			
			String filterName = ((TWGSimpleEventFilter) filter).getNameKey();			
			if (filterName != null && filterName.equals(nameKey)) {
				filterKey = filter.getKey();
				break;
			}			
		}
		
		return filterKey;
	}
	
	/**
	 * Sets the filter key.
	 * 
	 * @param filterType the type of filter
	 * @param key the key to set
	 */
	private static void setFilterKey(FilterType filterType, long key) {		
		// An unmatched type leaves both cached keys unchanged.
		switch (filterType) {
		case ALL_ENERGY_EVENTS:
			_allEnergyEventsFilterKey = key;
			break;
		case ALL_ENERGY_CRITICAL_EVENTS: 
			_allEnergyCriticalEventsFilterKey = key;
			break;
		default:
			// should not happen
			break;
		}
	}
	
}
