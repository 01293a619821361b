/*
 * Keeps a fixed catalogue of default event definitions keyed by a text key and hands out per-use
 * copies of them. A static initializer fills one insertion-ordered map when the class loads, and
 * after that no shown code puts anything into it. The getEventData overloads look a key up, clone
 * the stored default and stamp a fresh generated date. When a moid is given, they also run
 * convertEventType and bind the moid before returning. convertEventType asks the database service
 * for the moid's resource type and swaps an AC power polling type for DC input power on
 * blade-related resources. getAllDefinedEvents exposes the stored defaults themselves rather than
 * copies, so it is the one path by which callers can reach and change the shared table entries.
 */
package com.ibm.aem.common.event;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every member is static, so the class is used by name and never instantiated; its only state is
 * the logger and the event table, both created when the class loads.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EventDataDefaults {
    
	// LOCAL LOGGER
	/**
	 * Logger
	 */
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.event");
	
	
	/**
	 * Returns an instance of <code>EventData</code> that matches the given textKey.
	 * 
	 * @param eventTextKey - the text key that corresponds to the event to be returned
	 * 
	 * @return -  a <code>EventData</code> instance containing the default data for an event.
	 * The return instance is a clone of that in _eventTable and is specific to the return 
	 * parameters of this method (in other words, prior to being returned the returnEvent.generatedDate 
	 * field is updated). If the key is unknown, a new event describing the missing key is returned.
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static EventData getEventData(String eventTextKey) {
		// Plain map lookup with String equality, so the key must match an entry exactly, including
		// case; a null key also falls to the not-found branch, because the static block never
		// stores a null key.
		EventData eventDataDefault = _eventTable.get(eventTextKey);
		if (eventDataDefault != null){
			// Working on a clone keeps the shared default in _eventTable apart from the caller's
			// object, so the date set next lands on the returned object and later callers start
			// again from the stored values.
			EventData eventData = (EventData) eventDataDefault.clone();
			// The generated date is the time of this call, not the time the table was built; each
			// call creates its own Date.
			eventData.setGeneratedDate(new Date());
			// This deprecated overload neither converts the polling type nor binds a moid, so for
			// a blade resource it returns the unconverted AC type where the moid overloads would
			// return DC input.
			return eventData;
		} else {
	        // Checking isLoggable first avoids building the concatenated message when WARNING is
	        // disabled for this logger.
	        if (_logger.isLoggable(Level.WARNING)) {
	            _logger.log(Level.WARNING, "Requested event text key not found in event table, key=" + eventTextKey);
	        }
			// The fallback comes from the no-argument constructor, so its category, severity and
			// polling type are whatever EventData defaults to; unlike the found branch, no
			// generated date is set here.
			EventData eventData = new EventData();
			// The text embeds the requested key, so an unknown key "EVENT_X" gives "Event not
			// found for key=EVENT_X EventDataDefaults.java needs to be updated", which makes the
			// miss visible wherever the event is shown.
			eventData.setEventText("Event not found for key=" + eventTextKey + " EventDataDefaults.java needs to be updated");
			// Both branches return a non-null object, so callers need no null check, but they
			// cannot assume the result came from the table.
			return eventData;
		}
	}

	/**
	 * Returns an instance of <code>EventData</code> that matches the given textKey.
	 * 
	 * @param eventTextKey - the text key that corresponds to the event to be returned
	 * 
	 * @param moid - the moid to which this event will be bound. The moid is also used to
	 * convert the event's polling type for blade-related resources.
	 * 
	 * @return -  a <code>EventData</code> instance containing the default data for an event.
	 * The return instance is a clone of that in _eventTable and is specific to the return 
	 * parameters of this method (in other words, prior to being returned the returnEvent.generatedDate 
	 * field is updated). If the key is unknown, a new event describing the missing key is returned.
	 * 
	 */
	public static EventData getEventData(String eventTextKey, long moid) {
		// Same exact-match lookup as the one-argument overload; this overload adds polling type
		// conversion and moid binding on top of it.
		EventData eventDataDefault = _eventTable.get(eventTextKey);
		if (eventDataDefault != null){
			// Conversion and moid binding below change the object they are given, so they must act
			// on this clone; applying them to eventDataDefault would change the default for every
			// later caller.
			EventData eventData = (EventData) eventDataDefault.clone();
			// The date is stamped before conversion, so it reflects when the copy was made, not
			// when the database lookup inside convertEventType finished.
			eventData.setGeneratedDate(new Date());
			
			// Runs before setMoid, which is fine because convertEventType reads its moid argument
			// rather than the event's stored moid. Its boolean result is dropped here. Example: a
			// clone with TYPE_AC_POWER_DATA and a moid whose resource type is BLADE_SERVER comes
			// back with TYPE_DC_POWER_DATA_IN; the same clone with a non-blade moid keeps
			// TYPE_AC_POWER_DATA.
			convertEventType(eventData, moid);
			
			// Binding the moid last means converted and unconverted clones carry it alike.
			eventData.setMoid(moid);
			// The caller gets a copy whose generated date, polling type and moid are specific to
			// this request, while category and severity come unchanged from the table.
			return eventData;
		} else {
	        // Same guard as in the deprecated overload; a miss here is logged once per call.
	        if (_logger.isLoggable(Level.WARNING)) {
	            _logger.log(Level.WARNING, "Requested event text key not found in event table, key=" + eventTextKey);
	        }
			// No conversion is attempted on the fallback, and no generated date is set, so it
			// differs from a found event in both respects.
			EventData eventData = new EventData();
			// This message ends with "EventDataDefaults needs to be updated", without the ".java"
			// used by the deprecated overload, so text matching on it must allow for both forms.
			eventData.setEventText("Event not found for key=" + eventTextKey + " EventDataDefaults needs to be updated");
			
			// The moid is still bound on the fallback, so the missing-key event stays tied to the
			// resource that asked for it.
			eventData.setMoid(moid);
			return eventData;
		}
	}

	
	/**
	 * Returns an array of <code>EventData</code> based on the requested eventTextKey and moids.
	 * The length of the returned array will always match the length of the moids array.
	 * 
	 * @param eventTextKey - the text key that corresponds to the events to be returned
	 * 
	 * @param moids- the moids to which the events will be bound. The length of the array will determine
	 * the length of the returned array. Each moid is also used to convert the event's polling type
	 * for blade-related resources.
	 * 
	 * @return -  a <code>EventData</code> array containing the default data for an event.
	 * The return instances are clones of those in _eventTable and each is specific to the return 
	 * parameters of this method (in other words, prior to being returned the returnEvent.generatedDate 
	 * field is updated).
	 * 
	 */
	public static EventData[] getEventData(String eventTextKey, long[] moids){
		// The result array is sized from moids before the lookup, so a null moids array throws
		// NullPointerException here, and an empty array yields an empty result with no warning
		// even when the key is unknown.
		EventData[] events = new EventData[moids.length];
		// The key is looked up once, outside the loop, so every slot takes the same branch: all
		// clones or all fallbacks.
		EventData eventDataDefault = _eventTable.get(eventTextKey);
		// Slot i always corresponds to moids[i]; duplicate moids get separate objects, one per
		// slot.
		for (int i = 0; i < moids.length; i++){
			// Reading the moid into a local once per pass keeps conversion, binding and the
			// fallback all working on the same value.
			long moid = moids[i];
			if (eventDataDefault != null){
				// Each slot gets its own clone of the same default, so changing one returned event
				// does not affect the others or the table.
				EventData eventData = (EventData) eventDataDefault.clone();
				// A new Date is created per slot, so the dates in one returned array can differ by
				// however long the loop takes to reach each slot.
				eventData.setGeneratedDate(new Date());
				
				// convertEventType fetches the database service and queries it once per moid, so a
				// long array means one resource-type lookup per element; a mixed array can yield
				// some clones converted and others not.
				convertEventType(eventData, moid);
				
				// As in the single-moid overload, the moid is bound after conversion because
				// conversion reads the argument, not the event.
				eventData.setMoid(moid);
				
				// The array index, not the moid, decides the position, so the output order always
				// follows the input order.
				events[i] = eventData;
			} else {
		        // The warning sits inside the loop, so an unknown key logs the same warning once
		        // per moid: three moids give three identical warnings.
		        if (_logger.isLoggable(Level.WARNING)) {
		            _logger.log(Level.WARNING, "Requested event text key not found in event table, key=" + eventTextKey);
		        }
				// Each slot gets its own fallback instance rather than one shared object, so
				// binding a moid on one cannot overwrite another slot's moid.
				EventData eventData = new EventData();
				// Same text as the single-moid overload, including the missing ".java".
				eventData.setEventText("Event not found for key=" + eventTextKey + " EventDataDefaults needs to be updated");
				
				// The fallbacks keep their moids, so a caller can still match each result to its
				// resource even when the key is missing.
				eventData.setMoid(moid);
				events[i] = eventData;
			}
		}
		// No slot is left null: each index from 0 to moids.length - 1 receives either a clone or a
		// fallback.
		return events;
	}
	
	
	/**
	 * Returns an Iterator for the EventData elements that currently exist
	 * in the event table.
	 */
	public static Iterator<EventData> getAllDefinedEvents() { 
		
		// values() is a live view backed by the map, so iteration follows the map's insertion
		// order, which is the order of the put calls in the static block.
		Collection<EventData> collection = _eventTable.values();

		// The iterator yields the stored default objects themselves, not clones, so changing one
		// changes what later getEventData calls clone; the view's iterator also supports remove,
		// which would delete that entry from the table.
		return collection.iterator();
		
	}
	
	
	/**
	 * If the given moid belongs to a blade server, blade module or blade center slot,
	 * an event with the AC power polling type is changed to the DC input power polling type.
	 * 
	 * @param event - the event whose polling type may be converted
	 * @param moid - the moid to which the event is bound
	 * @return - whether or not event type was changed
	 */
	public static boolean convertEventType(EventData event, long moid) {
		
		// Stays false unless the type is actually swapped, so a blade resource whose event is not
		// AC power still returns false.
		boolean rc = false;
		
		// The service is fetched on every call rather than cached; if it comes back null the
		// method returns false and leaves the event untouched, so blade conversion depends on the
		// service being available when the event is built.
		AemDBServiceI dbService = Activator.getAemDbService(true);
		if (dbService != null){
			// The resource type comes from the database by moid; only the three blade types tested
			// next lead to any change.
			EnergyManagedResource.ResourceType emrType = dbService.getResourceType(moid);
			// Identity comparison against the three blade constants; any other value, including
			// null, fails all three tests and leaves rc false.
			if (emrType == EnergyManagedResource.ResourceType.BLADE_SERVER || emrType == EnergyManagedResource.ResourceType.BLADE_MODULE ||
			    emrType == EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT) {
				// This message is logged for every blade resource before the polling type is
				// checked, so FINEST output records checks as well as actual conversions.
				if (_logger.isLoggable(Level.FINEST)) {
			        // The director event id is read from the event only for logging; it has no
			        // part in the decision.
			        _logger.log(Level.FINEST, "AEM event: " + event.getDirectorEventID() + " for EMR with type: " + emrType + 
			                " should have its type converted.");
				}
				
	            // Only a polling type equal to TYPE_AC_POWER_DATA is rewritten; entries defined
	            // with environment, CPU, power-cap, DC or output types keep them even on blades.
	            if (event.getPollingType() == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA){
	                // The target is the DC input type, not TYPE_DC_POWER_DATA, and the event is
	                // changed in place, which is why the getEventData overloads pass only clones
	                // here.
	                event.setPollingType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
                    // This second FINEST message appears only when a swap really happened, so
                    // comparing the two messages shows which blade events were converted.
                    if (_logger.isLoggable(Level.FINEST)) {                    
                        _logger.log(Level.FINEST, "AEM event: " + event.getDirectorEventID() + " for EMR with type: " + emrType + 
                            " had its type converted.");
                    }
                    // Set only after the swap, so true always means the polling type was changed
                    // by this call.
                    rc = true;
	            }
	        }
		}
		// true means both conditions held: a blade resource type and an AC power polling type; a
		// null service, a non-blade type or a non-AC polling type each give false.
		return rc;
	}
	
    
	//DECLARATIONS
	
	/**
	 * Linked hash map containing the eventMsgCode(String key), and its associated
	 * EventData as value. 
	 */
	private static final LinkedHashMap<String, EventData> _eventTable = new LinkedHashMap<String, EventData>();

    // Populate the event hash table.
    static
    {

        // Static initializers run in textual order, so _eventTable must stay declared above this
        // block; the block runs once when the class loads. LinkedHashMap keeps this put order for
        // getAllDefinedEvents, and a repeated key would replace the earlier value while keeping
        // the first position. This entry uses the form with a string before the final integer,
        // unlike the shorter six-argument form used by most entries.
        _eventTable.put("EVENT_DATA_COLLECTION_SUSPENDED", 
            new EventData("EVENT_DATA_COLLECTION_SUSPENDED", EventData.Category.ALERT, EventData.Severity.WARNING, 
            false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "suspended", 0));
        
        // Same polling type and boolean as the suspended entry above, but RESOLUTION category and
        // HARMLESS severity, with the string "resumed" in place of "suspended".
        _eventTable.put("EVENT_DATA_COLLECTION_RESUMED", 
            new EventData("EVENT_DATA_COLLECTION_RESUMED", EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, 
            false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "resumed", 0));

        // The first entry here with the boolean argument set to true; its polling type is AC
        // power, so a moid-bound copy for a blade resource comes back with DC input power.
        _eventTable.put("EVENT_Z_POWER_OFF", 
                new EventData("EVENT_Z_POWER_OFF",EventData.Category.ALERT, EventData.Severity.HARMLESS, 
                                true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Shares severity HARMLESS with the power-off entry above, so the two differ only in key
        // and in category RESOLUTION versus ALERT.
        _eventTable.put("EVENT_Z_POWER_ON", 
                new EventData("EVENT_Z_POWER_ON",EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, 
                                true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Six-argument form with no string before the integer, and the boolean false, unlike the
        // power entries just above.
        _eventTable.put("EVENT_Z_ENTERED_IML", 
            new EventData("EVENT_Z_ENTERED_IML", EventData.Category.ALERT, EventData.Severity.HARMLESS, 
            false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Category stays ALERT here, so by category and severity this entry is indistinguishable
        // from the entered-IML entry above; only the key separates them.
        _eventTable.put("EVENT_Z_LEFT_IML", 
            new EventData("EVENT_Z_LEFT_IML", EventData.Category.ALERT, EventData.Severity.HARMLESS, 
            false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // CRITICAL severity with the boolean true; AC power type, so blade conversion applies to
        // it.
        _eventTable.put("EVENT_Z_MRU_FAILURE", 
                new EventData("EVENT_Z_MRU_FAILURE", EventData.Category.ALERT, EventData.Severity.CRITICAL, 
                    true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // RESOLUTION and HARMLESS with the same boolean and polling type as the failure entry
        // above, so the pair differs in key, category and severity.
        _eventTable.put("EVENT_Z_MRU_RECOVERY", 
                new EventData("EVENT_Z_MRU_RECOVERY", EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, 
                true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
    
        // Environment data polling type, so convertEventType leaves it unchanged even for blade
        // resources.
        _eventTable.put("EVENT_Z_FAN_HI", 
                        new EventData("EVENT_Z_FAN_HI", EventData.Category.ALERT, EventData.Severity.WARNING, 
                                        true, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));

        // RESOLUTION and HARMLESS counterpart of the high fan entry, keeping the same environment
        // type and boolean true.
        _eventTable.put("EVENT_Z_FAN_LOW", 
                        new EventData("EVENT_Z_FAN_LOW", EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, 
                                        true, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));

        // WARNING alert on AC power with the boolean true; the validated entry below mirrors it as
        // a resolution.
        _eventTable.put("EVENT_Z_CBU_EXPIRED", 
                new EventData("EVENT_Z_CBU_EXPIRED", EventData.Category.ALERT, EventData.Severity.WARNING, 
                    true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // RESOLUTION and HARMLESS, otherwise the same arguments as the expired entry above.
        _eventTable.put("EVENT_Z_CBU_VALIDATED", 
                new EventData("EVENT_Z_CBU_VALIDATED", EventData.Category.RESOLUTION, EventData.Severity.HARMLESS,
                    true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Environment type like the fan entries, so it is never converted for blades.
        _eventTable.put("EVENT_Z_ENTERED_HI_TEMP", 
                        new EventData("EVENT_Z_ENTERED_HI_TEMP", EventData.Category.ALERT, EventData.Severity.WARNING, 
                                        true, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));

        // RESOLUTION partner of the high temperature entry, same environment type and boolean.
        _eventTable.put("EVENT_Z_LEFT_HI_TEMP", 
                        new EventData("EVENT_Z_LEFT_HI_TEMP", EventData.Category.RESOLUTION, EventData.Severity.HARMLESS,
                                        true, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));

        // The hardware add and remove entries from here use ALERT, HARMLESS, the boolean false and
        // AC power, so both directions look the same apart from the key.
        _eventTable.put("EVENT_Z_IOCAGE_ADDED", new EventData("EVENT_Z_IOCAGE_ADDED", EventData.Category.ALERT, 
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Identical arguments to the added entry above except the key.
        _eventTable.put("EVENT_Z_IOCAGE_REMOVED", new EventData("EVENT_Z_IOCAGE_REMOVED", EventData.Category.ALERT, 
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Same pattern again; the extra space after the comma is only formatting.
        _eventTable.put("EVENT_Z_BOOK_ADDED",  new EventData("EVENT_Z_BOOK_ADDED", EventData.Category.ALERT, 
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Matches the book-added entry in every argument except the key.
        _eventTable.put("EVENT_Z_BOOK_REMOVED", new EventData("EVENT_Z_BOOK_REMOVED", EventData.Category.ALERT, 
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Same pattern as the add and remove entries but with WARNING severity.
        _eventTable.put("EVENT_Z_SE_RESTART", new EventData("EVENT_Z_SE_RESTART", EventData.Category.ALERT, EventData.Severity.WARNING, 
                false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // ALERT and HARMLESS with AC power, like the hardware add entries above.
        _eventTable.put("EVENT_Z_ADD_BC", new EventData("EVENT_Z_ADD_BC", EventData.Category.ALERT, 
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Identical to the add entry above apart from the key.
        _eventTable.put("EVENT_Z_REMOVE_BC", new EventData("EVENT_Z_REMOVE_BC", EventData.Category.ALERT, 
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // Events for the PSAV interlock
        _eventTable.put("EVENT_PSAV_DISALLOWED_NOT_ENTITLED", 
                new EventData("EVENT_PSAV_DISALLOWED_NOT_ENTITLED", EventData.Category.ALERT, 
                                EventData.Severity.WARNING,false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA,
                                "notEntitled",-1));
        
        // Like the other interlock entries, passes a string and a trailing -1 rather than 0; the
        // three interlock entries differ only in key and string.
        _eventTable.put("EVENT_PSAV_DISALLOWED_UNDER_GROUP_CONTROL", 
                new EventData("EVENT_PSAV_DISALLOWED_UNDER_GROUP_CONTROL", EventData.Category.ALERT, 
                                EventData.Severity.WARNING,false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 
                                "underGroupControl",-1));

        // WARNING alert on AC power, so a blade-bound copy is converted to DC input like the other
        // interlock entries.
        _eventTable.put("EVENT_PSAV_DISALLOWED_DAY_WAIT", 
                new EventData("EVENT_PSAV_DISALLOWED_DAY_WAIT", EventData.Category.ALERT, 
                                EventData.Severity.WARNING,false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA,
                                "dayWait",-1));        
        
        // ZBC specific events
        _eventTable.put("EVENT_ZBC_BLADES_ADDED", new EventData("EVENT_ZBC_BLADES_ADDED",EventData.Category.ALERT,
                EventData.Severity.HARMLESS, true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // The boolean argument is true for the ZBC entries in this group, and AC power is their
        // polling type, so each is converted for blade moids.
        _eventTable.put("EVENT_ZBC_BLADES_REMOVED", new EventData("EVENT_ZBC_BLADES_REMOVED",EventData.Category.ALERT,
                EventData.Severity.HARMLESS, true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // ALERT and HARMLESS, the same arguments as the blades-added entry apart from the key.
        _eventTable.put("EVENT_ZBC_IOMODULES_ADDED", new EventData("EVENT_ZBC_IOMODULES_ADDED",EventData.Category.ALERT,
                EventData.Severity.HARMLESS, true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Mirrors the modules-added entry above; removal gets no RESOLUTION category.
        _eventTable.put("EVENT_ZBC_IOMODULES_REMOVED", new EventData("EVENT_ZBC_IOMODULES_REMOVED",
                                        EventData.Category.ALERT, EventData.Severity.HARMLESS, true, 
                                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // The on and off entries below share category ALERT and severity HARMLESS, so neither is
        // marked as a resolution of the other.
        _eventTable.put("EVENT_ZBC_BLADES_ON", new EventData("EVENT_ZBC_BLADES_ON", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // Identical arguments to the blades-on entry except the key.
        _eventTable.put("EVENT_ZBC_BLADES_OFF", new EventData("EVENT_ZBC_BLADES_OFF",EventData.Category.ALERT,
                EventData.Severity.HARMLESS, true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Same pattern as the blade on/off entries.
        _eventTable.put("EVENT_ZBC_IOMODULES_ON", new EventData("EVENT_ZBC_IOMODULES_ON",EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Counterpart of the modules-on entry with identical arguments.
        _eventTable.put("EVENT_ZBC_IOMODULES_OFF", new EventData("EVENT_ZBC_IOMODULES_OFF",EventData.Category.ALERT,
                EventData.Severity.HARMLESS, true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Failure entries in this group raise severity to WARNING while keeping the boolean true
        // and AC power type.
        _eventTable.put("EVENT_ZBC_POWERMODULES_FAILED", new EventData("EVENT_ZBC_POWERMODULES_FAILED",EventData.Category.ALERT,
                 EventData.Severity.WARNING, true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Same arguments as the power module failure entry, apart from the key.
        _eventTable.put("EVENT_ZBC_BLOWERMODULES_FAILED", new EventData("EVENT_ZBC_BLOWERMODULES_FAILED",EventData.Category.ALERT,
                 EventData.Severity.WARNING, true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        
        // AME Specific events
        _eventTable.put("EVENT_AME_VERSION_CHANGED", 
                        new EventData("EVENT_AME_VERSION_CHANGED",EventData.Category.ALERT, 
                                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Identical arguments to the plain version-changed entry above, including the trailing -1;
        // only the key differs, so callers choose between them by key.
        _eventTable.put("EVENT_AME_VERSION_CHANGED_WITH_INFO", 
                        new EventData("EVENT_AME_VERSION_CHANGED_WITH_INFO",EventData.Category.ALERT, 
                                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING instead of HARMLESS, otherwise the same shape as the version-changed entries.
        _eventTable.put("EVENT_AME_VERSION_UNSUPPORTED", 
                        new EventData("EVENT_AME_VERSION_UNSUPPORTED",EventData.Category.ALERT, 
                                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Trailing 0 rather than the -1 used by the version entries above.
        _eventTable.put("EVENT_AME_WRITE_ACCESS_DETECTED", new EventData("EVENT_AME_WRITE_ACCESS_DETECTED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // CPU data polling type, so blade conversion never changes this entry or the one below.
        _eventTable.put("EVENT_AME_ABOVE_CAR_THRESHOLD", new EventData("EVENT_AME_ABOVE_CAR_THRESHOLD",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_CPU_DATA, 0));

        // WARNING while the above-threshold entry is HARMLESS, though both use the CPU type.
        _eventTable.put("EVENT_AME_BELOW_CAR_THRESHOLD", new EventData("EVENT_AME_BELOW_CAR_THRESHOLD",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_CPU_DATA, 0));

        // Power-cap entries use TYPE_POWER_CAP_DATA and so are not converted for blades; each
        // carries its own string, and "changed" is also used later by the power redundancy mode
        // entry.
        _eventTable.put("EVENT_AME_PCAP_CHANGED", new EventData("EVENT_AME_PCAP_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "changed", 0));
        
        // Same shape as the cap-changed entry with its own string.
        _eventTable.put("EVENT_AME_PCAP_MIN_CHANGED", new EventData("EVENT_AME_PCAP_MIN_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "minChanged", 0));

        // Differs from the min entry only in key and string.
        _eventTable.put("EVENT_AME_PCAP_MAX_CHANGED", new EventData("EVENT_AME_PCAP_MAX_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "maxChanged", 0));

        // Another power-cap entry with WARNING severity and a distinct string.
        _eventTable.put("EVENT_AME_SOFT_PCAP_MIN_CHANGED", new EventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "softMinChanged", 0));

        // WARNING alert on the power-cap type with its own string.
        _eventTable.put("EVENT_AME_PCAP_EXCEEDED", new EventData("EVENT_AME_PCAP_EXCEEDED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "exceeded", 0));
        
        // Same arguments as the other cap entries apart from key and string.
        _eventTable.put("EVENT_AME_PCAP_LESS_THAN_PCAP_MIN", new EventData("EVENT_AME_PCAP_LESS_THAN_PCAP_MIN",EventData.Category.ALERT, 
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "lessThanMin", 0));

        // The capping added entry is HARMLESS while the capping removed entry below is WARNING, so
        // severity separates the two directions.
        _eventTable.put("EVENT_AME_POWER_CAPPING_ADDED",
                        new EventData("EVENT_AME_POWER_CAPPING_ADDED",EventData.Category.ALERT, 
                                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "added",0));

        // Measurement entries use AC power instead of the cap type, so unlike the capping pair
        // they are converted for blade moids; this one uses the six-argument form with no string.
        _eventTable.put("EVENT_AME_POWER_MEASUREMENT_ADDED", new EventData("EVENT_AME_POWER_MEASUREMENT_ADDED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // WARNING counterpart of capping added, with string "removed".
        _eventTable.put("EVENT_AME_POWER_CAPPING_REMOVED",
                        new EventData("EVENT_AME_POWER_CAPPING_REMOVED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "removed", 0));

        // WARNING counterpart of measurement added, still on AC power.
        _eventTable.put("EVENT_AME_POWER_MEASUREMENT_REMOVED", new EventData("EVENT_AME_POWER_MEASUREMENT_REMOVED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // WARNING alert on AC power with a trailing 0.
        _eventTable.put("EVENT_AME_SERVER_CAPABILITY_CHANGED", new EventData("EVENT_AME_SERVER_CAPABILITY_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Same arguments as the capability entry above except the key.
        _eventTable.put("EVENT_AME_SMS_POWER_POLICY_CHANGED", new EventData("EVENT_AME_SMS_POWER_POLICY_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // This entry and the less-than entry below share identical arguments apart from the key.
        _eventTable.put("EVENT_AME_POLLING_INTERVAL_GREATER", new EventData("EVENT_AME_POLLING_INTERVAL_GREATER", 
                        EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Identical to the greater-than entry apart from the key.
        _eventTable.put("EVENT_AME_POLLING_INTERVAL_LESS", new EventData("EVENT_AME_POLLING_INTERVAL_LESS", 
                        EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // HARMLESS alert on AC power with a trailing 0.
        _eventTable.put("EVENT_AME_PS_LABEL_POWER_CHANGED", new EventData("EVENT_AME_PS_LABEL_POWER_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Each switch pair from here keeps category ALERT for both directions and differs only by
        // key and by its on/off string.
        _eventTable.put("EVENT_AME_POWER_SAVER_SWITCHED_ON", new EventData("EVENT_AME_POWER_SAVER_SWITCHED_ON",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "on", 0));

        // Mirrors the switched-on entry with string "off".
        _eventTable.put("EVENT_AME_POWER_SAVER_SWITCHED_OFF", new EventData("EVENT_AME_POWER_SAVER_SWITCHED_OFF",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "off", 0));

        // Same shape as the plain saver switch entries, with its own string.
        _eventTable.put("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON", new EventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "dynamicOn", 0));

        // Counterpart of the dynamic switched-on entry.
        _eventTable.put("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF", new EventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "dynamicOff", 0));

        // Performance boost pair follows the same on/off pattern.
        _eventTable.put("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON", new EventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "perfBoostOn", 0));

        // Identical to the boost-on entry except key and string.
        _eventTable.put("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_OFF", new EventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_OFF",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "perfBoostOff", 0));

        // The only one of the inherited pair ending in -1; its no-longer-inherited counterpart
        // below ends in 0.
        _eventTable.put("EVENT_AME_POWER_SAVER_NOW_INHERITED", new EventData("EVENT_AME_POWER_SAVER_NOW_INHERITED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "inheritedOn", -1));

        // Ends in 0, unlike the now-inherited entry above.
        _eventTable.put("EVENT_AME_POWER_SAVER_NO_LONGER_INHERITED", new EventData("EVENT_AME_POWER_SAVER_NO_LONGER_INHERITED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "inheritedOff", 0));

        // Both entries of this pair end in 0 and differ only in key and string.
        _eventTable.put("EVENT_AME_POWER_SAVER_NOW_COMPLVLCTL", new EventData("EVENT_AME_POWER_SAVER_NOW_COMPLVLCTL",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "clcOn", 0));

        // Counterpart of the now-controlled entry.
        _eventTable.put("EVENT_AME_POWER_SAVER_NO_LONGER_COMPLVLCTL", new EventData("EVENT_AME_POWER_SAVER_NO_LONGER_COMPLVLCTL",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "clcOff", 0));

        // HARMLESS alert on AC power with a trailing 0.
        _eventTable.put("EVENT_AME_ALTITUDE_CHANGED", new EventData("EVENT_AME_ALTITUDE_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Same as the altitude changed entry but WARNING.
        _eventTable.put("EVENT_AME_ALTITUDE_INVALID", new EventData("EVENT_AME_ALTITUDE_INVALID",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // WARNING alert on AC power with a trailing -1.
        _eventTable.put("EVENT_AME_FAILED_TO_GET_CONNECTION_TEMP_PBM", new EventData("EVENT_AME_FAILED_TO_GET_CONNECTION_TEMP_PBM",
                        EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // The output-to-input and input-to-output entries share every argument except the key.
        _eventTable.put("EVENT_AME_PCAPTYPE_CHANGED_OUTPUT_TO_INPUT",
                        new EventData("EVENT_AME_PCAPTYPE_CHANGED_OUTPUT_TO_INPUT",
                        EventData.Category.ALERT, EventData.Severity.WARNING, false, 
                        AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, 0));

        // Identical arguments to the entry above apart from the key.
        _eventTable.put("EVENT_AME_PCAPTYPE_CHANGED_INPUT_TO_OUTPUT",
                        new EventData("EVENT_AME_PCAPTYPE_CHANGED_INPUT_TO_OUTPUT",
                        EventData.Category.ALERT, EventData.Severity.WARNING, false, 
                        AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, 0));

        // The key has no AME prefix even though it sits among the AME entries, so lookups must use
        // it exactly as written.
        _eventTable.put("EVENT_POWER_CAPPING_TYPE_PENDING", new EventData("EVENT_POWER_CAPPING_TYPE_PENDING",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "typePending", 0));

        // Uses the power-cap type with string "clcActive"; the no-longer entry below uses
        // "clcNotActive".
        _eventTable.put("EVENT_AME_POWER_CAPPING_NOW_COMPLVLCTL",
                        new EventData("EVENT_AME_POWER_CAPPING_NOW_COMPLVLCTL",
                                        EventData.Category.ALERT, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA,
                                        "clcActive", 0));

        // Counterpart of the now-controlled capping entry.
        _eventTable.put("EVENT_AME_POWER_CAPPING_NO_LONGER_COMPLVLCTL",
                        new EventData("EVENT_AME_POWER_CAPPING_NO_LONGER_COMPLVLCTL",
                                        EventData.Category.ALERT, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA,
                                        "clcNotActive", 0));

        // HARMLESS alert on AC power with a trailing 0.
        _eventTable.put("EVENT_SERVER_BIOS_FLASHED", new EventData("EVENT_SERVER_BIOS_FLASHED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Sets the boolean true, unlike the server entries around it; the complete entry below is
        // its RESOLUTION.
        _eventTable.put("EVENT_SERVER_INVENTORY_NOT_COMPLETE", new EventData("EVENT_SERVER_INVENTORY_NOT_COMPLETE",EventData.Category.ALERT, 
                EventData.Severity.WARNING,true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // RESOLUTION and HARMLESS, with the same boolean and type as the not-complete entry.
        _eventTable.put("EVENT_SERVER_INVENTORY_COMPLETE", new EventData("EVENT_SERVER_INVENTORY_COMPLETE",EventData.Category.RESOLUTION, 
                EventData.Severity.HARMLESS,true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
 
        // Both managed entries are ALERT with a trailing -1; this one is WARNING.
        _eventTable.put("EVENT_SERVER_NOT_POWER_MANAGED", new EventData("EVENT_SERVER_NOT_POWER_MANAGED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS but still ALERT rather than RESOLUTION.
        _eventTable.put("EVENT_SERVER_POWER_MANAGED", new EventData("EVENT_SERVER_POWER_MANAGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Boolean true and trailing -1; the power-on entry below is its RESOLUTION.
        _eventTable.put("EVENT_SERVER_POWER_OFF", new EventData("EVENT_SERVER_POWER_OFF",EventData.Category.ALERT, 
                EventData.Severity.HARMLESS, true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart with identical boolean, type and integer.
        _eventTable.put("EVENT_SERVER_POWER_ON", new EventData("EVENT_SERVER_POWER_ON",EventData.Category.RESOLUTION, 
                EventData.Severity.HARMLESS, true, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Uses the string form with "modeChange".
        _eventTable.put("EVENT_SERVER_POWER_SAVE_MODE_CHANGE", new EventData("EVENT_SERVER_POWER_SAVE_MODE_CHANGE",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "modeChange", 0));

        // Addition is HARMLESS while removal below is CRITICAL.
        _eventTable.put("EVENT_SERVER_POWER_SUPPLY_ADDED", new EventData("EVENT_SERVER_POWER_SUPPLY_ADDED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // CRITICAL severity on AC power, so it is converted for blade moids like other AC entries.
        _eventTable.put("EVENT_SERVER_POWER_SUPPLY_REMOVED", new EventData("EVENT_SERVER_POWER_SUPPLY_REMOVED",EventData.Category.ALERT, 
                        EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // HARMLESS alert on AC power with a trailing 0.
        _eventTable.put("EVENT_SERVER_REBOOTED", new EventData("EVENT_SERVER_REBOOTED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // The three throttled entries use the power-cap type and differ only in key and string.
        _eventTable.put("EVENT_SERVER_THROTTLED_BOTH", new EventData("EVENT_SERVER_THROTTLED_BOTH",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "bothThrottled", 0));

        // Same shape as the both-throttled entry.
        _eventTable.put("EVENT_SERVER_THROTTLED_OTHER", new EventData("EVENT_SERVER_THROTTLED_OTHER",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "otherThrottled", 0));

        // Same shape again, string "pcapThrottled".
        _eventTable.put("EVENT_SERVER_THROTTLED_PCAP", new EventData("EVENT_SERVER_THROTTLED_PCAP",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "pcapThrottled", 0));

        // UNINITIALIZED_VALUE polling type, so conversion never applies; a later entry with key
        // EVENT_DEVICE_UNSUPPORTED has the same category, severity and type but ends in 0 instead
        // of -1.
        _eventTable.put("DEVICE_CURRENTLY_UNSUPPORTED", new EventData("DEVICE_CURRENTLY_UNSUPPORTED",EventData.Category.ALERT, 
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, -1));

        // Node added and removed share identical arguments apart from the key.
        _eventTable.put("EVENT_NODE_ADDED", new EventData("EVENT_NODE_ADDED",EventData.Category.ALERT, 
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        // Identical to node added except the key.
        _eventTable.put("EVENT_NODE_REMOVED", new EventData("EVENT_NODE_REMOVED",EventData.Category.ALERT, 
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        // HARMLESS despite the error in its key, with the same arguments as the node add and
        // remove entries.
        _eventTable.put("EVENT_NODE_DISCONFIGURED_WITH_POWER_HARDWARE_ERROR", 
                        new EventData("EVENT_NODE_DISCONFIGURED_WITH_POWER_HARDWARE_ERROR", EventData.Category.ALERT, 
                                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
            
        // A RESOLUTION entry with AC power type and trailing 0.
        _eventTable.put("EVENT_NODE_INCLUDED_IN_TREND", 
                new EventData("EVENT_NODE_INCLUDED_IN_TREND",EventData.Category.RESOLUTION, 
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // CRITICAL with the boolean true; the error-clear entry below is its RESOLUTION.
        _eventTable.put("EVENT_BMC_HW_ERROR_CALIBRATION", new EventData("EVENT_BMC_HW_ERROR_CALIBRATION",
                                                        EventData.Category.ALERT, EventData.Severity.CRITICAL, true, 
                                                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        // RESOLUTION and HARMLESS counterpart of the calibration error.
        _eventTable.put("EVENT_BMC_HW_ERRCLR_CALIBRATION", new EventData("EVENT_BMC_HW_ERRCLR_CALIBRATION",
                                                        EventData.Category.RESOLUTION, EventData.Severity.HARMLESS,true, 
                                                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        // Environment type, so unlike the calibration pair this one is never converted for blades.
        _eventTable.put("EVENT_BMC_HW_ERROR_EXHAUST_TEMP", new EventData("EVENT_BMC_HW_ERROR_EXHAUST_TEMP",
                                                        EventData.Category.ALERT, EventData.Severity.WARNING,true, 
                                                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // RESOLUTION counterpart on the same environment type.
        _eventTable.put("EVENT_BMC_HW_ERRCLR_EXHAUST_TEMP", new EventData("EVENT_BMC_HW_ERRCLR_EXHAUST_TEMP",
                                                        EventData.Category.RESOLUTION, EventData.Severity.HARMLESS,true, 
                                                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // Same shape as the exhaust temperature error.
        _eventTable.put("EVENT_BMC_HW_ERROR_INLET_TEMP", new EventData("EVENT_BMC_HW_ERROR_INLET_TEMP",
                                                        EventData.Category.ALERT, EventData.Severity.WARNING,true, 
                                                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // RESOLUTION counterpart of the inlet temperature error.
        _eventTable.put("EVENT_BMC_HW_ERRCLR_INLET_TEMP", new EventData("EVENT_BMC_HW_ERRCLR_INLET_TEMP",
                                                        EventData.Category.RESOLUTION, EventData.Severity.HARMLESS,true, 
                                                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // Sets the boolean false, unlike the specific hardware error entries above, which set it
        // true.
        _eventTable.put("EVENT_BMC_HW_ERROR", new EventData("EVENT_BMC_HW_ERROR",
                                                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                                                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // WARNING alert on AC power with the boolean false.
        _eventTable.put("EVENT_BMC_RESET_DETECTED", new EventData("EVENT_BMC_RESET_DETECTED",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Both entries here use environment type and a trailing -1.
        _eventTable.put("EVENT_SYNAPSENSE_NODE_BATTERY_LOW", new EventData("EVENT_SYNAPSENSE_NODE_BATTERY_LOW",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        // Same arguments as the battery entry above apart from the key.
        _eventTable.put("EVENT_SYNAPSENSE_SENSOR_INVALID_VALUE", new EventData("EVENT_SYNAPSENSE_SENSOR_INVALID_VALUE",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // Output power entries from here use TYPE_AC_POWER_DATA_OUT, not TYPE_AC_POWER_DATA, so
        // convertEventType does not rewrite them; this one is HARMLESS while most in the group are
        // WARNING.
        _eventTable.put("EVENT_SITESCAN_COMMUNICATION", new EventData("EVENT_SITESCAN_COMMUNICATION",
                        EventData.Category.ALERT, EventData.Severity.HARMLESS,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // WARNING alert on the output power type.
        _eventTable.put("EVENT_SITESCAN_OUTPUT_UNDERVOLTAGE", new EventData("EVENT_SITESCAN_OUTPUT_UNDERVOLTAGE",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // Same arguments as the undervoltage entry apart from the key.
        _eventTable.put("EVENT_SITESCAN_OUTPUT_OVERVOLTAGE", new EventData("EVENT_SITESCAN_OUTPUT_OVERVOLTAGE",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // Uses the output power type even though its key names temperature.
        _eventTable.put("EVENT_SITESCAN_EQUIPMENT_OVERTEMPERATURE", new EventData("EVENT_SITESCAN_EQUIPMENT_OVERTEMPERATURE",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // Source failure entries share identical arguments.
        _eventTable.put("EVENT_SITESCAN_SOURCE_1_FAILURE", new EventData("EVENT_SITESCAN_SOURCE_1_FAILURE",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // Identical to the source 1 entry apart from the key.
        _eventTable.put("EVENT_SITESCAN_SOURCE_2_FAILURE", new EventData("EVENT_SITESCAN_SOURCE_2_FAILURE",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // Environment type and CRITICAL severity.
        _eventTable.put("EVENT_SITESCAN_HIGH_TEMPERATURE", new EventData("EVENT_SITESCAN_HIGH_TEMPERATURE",
                        EventData.Category.ALERT, EventData.Severity.CRITICAL,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // WARNING while the high temperature entry is CRITICAL.
        _eventTable.put("EVENT_SITESCAN_LOW_TEMPERATURE", new EventData("EVENT_SITESCAN_LOW_TEMPERATURE",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // CRITICAL like the high temperature entry.
        _eventTable.put("EVENT_SITESCAN_HIGH_HUMIDITY", new EventData("EVENT_SITESCAN_HIGH_HUMIDITY",
                        EventData.Category.ALERT, EventData.Severity.CRITICAL,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // WARNING, matching the low temperature entry.
        _eventTable.put("EVENT_SITESCAN_LOW_HUMIDITY", new EventData("EVENT_SITESCAN_LOW_HUMIDITY",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // CRITICAL, like the other high local and high ambient entries above.
        _eventTable.put("EVENT_SITESCAN_HIGH_LOCAL_TEMPERATURE", new EventData("EVENT_SITESCAN_HIGH_LOCAL_TEMPERATURE",
                        EventData.Category.ALERT, EventData.Severity.CRITICAL,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // HARMLESS, lower than the low temperature entry's WARNING.
        _eventTable.put("EVENT_SITESCAN_LOW_LOCAL_TEMPERATURE", new EventData("EVENT_SITESCAN_LOW_LOCAL_TEMPERATURE",
                        EventData.Category.ALERT, EventData.Severity.HARMLESS,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // WARNING, lower than the high local entry's CRITICAL.
        _eventTable.put("EVENT_SITESCAN_HIGH_REMOTE_TEMPERATURE", new EventData("EVENT_SITESCAN_HIGH_REMOTE_TEMPERATURE",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // HARMLESS, matching the low local entry.
        _eventTable.put("EVENT_SITESCAN_LOW_REMOTE_TEMPERATURE", new EventData("EVENT_SITESCAN_LOW_REMOTE_TEMPERATURE",
                        EventData.Category.ALERT, EventData.Severity.HARMLESS,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // Back on the output power type with WARNING.
        _eventTable.put("EVENT_SITESCAN_UPS_OVERLOAD", new EventData("EVENT_SITESCAN_UPS_OVERLOAD",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // Output power type though the key names temperature.
        _eventTable.put("EVENT_SITESCAN_AMBIENT_OVERTEMPERATURE", new EventData("EVENT_SITESCAN_AMBIENT_OVERTEMPERATURE",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // WARNING on the output power type.
        _eventTable.put("EVENT_SITESCAN_INPUT_POWER_FAILURE", new EventData("EVENT_SITESCAN_INPUT_POWER_FAILURE",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // Same arguments as the neighbouring output power entries.
        _eventTable.put("EVENT_SITESCAN_OVERTEMPERATURE_SHUTDOWN", new EventData("EVENT_SITESCAN_OVERTEMPERATURE_SHUTDOWN",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // WARNING on the output power type.
        _eventTable.put("EVENT_SITESCAN_LOW_BATTERY_SHUTDOWN", new EventData("EVENT_SITESCAN_LOW_BATTERY_SHUTDOWN",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // Same arguments as the shutdown entries above.
        _eventTable.put("EVENT_SITESCAN_EMERGENCY_POWEROFF", new EventData("EVENT_SITESCAN_EMERGENCY_POWEROFF",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // Environment type and WARNING.
        _eventTable.put("EVENT_SITESCAN_LOSS_OF_AIRFLOW", new EventData("EVENT_SITESCAN_LOSS_OF_AIRFLOW",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // CRITICAL, like the overload shutdown entry below, while most output power entries in
        // this group are WARNING.
        _eventTable.put("EVENT_SITESCAN_LOSS_OF_POWER", new EventData("EVENT_SITESCAN_LOSS_OF_POWER",
                        EventData.Category.ALERT, EventData.Severity.CRITICAL,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // Environment type and WARNING.
        _eventTable.put("EVENT_SITESCAN_FAN_FAILURE", new EventData("EVENT_SITESCAN_FAN_FAILURE",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));
        // WARNING on the output power type.
        _eventTable.put("EVENT_SITESCAN_OVERLOAD", new EventData("EVENT_SITESCAN_OVERLOAD",
                        EventData.Category.ALERT, EventData.Severity.WARNING,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));
        // CRITICAL on the output power type.
        _eventTable.put("EVENT_SITESCAN_OVERLOAD_SHUTDOWN", new EventData("EVENT_SITESCAN_OVERLOAD_SHUTDOWN",
                        EventData.Category.ALERT, EventData.Severity.CRITICAL,false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, 0));

        // Entries from here use UNINITIALIZED_VALUE, so they are never converted for blades.
        _eventTable.put("EVENT_SOFTWARE_LEVEL_UPGRADABLE", new EventData("EVENT_SOFTWARE_LEVEL_UPGRADABLE",
                        EventData.Category.ALERT, EventData.Severity.HARMLESS,false, 
                        AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // Same category, severity and type as the currently-unsupported entry earlier, but a
        // trailing 0.
        _eventTable.put("EVENT_DEVICE_UNSUPPORTED", new EventData("EVENT_DEVICE_UNSUPPORTED",EventData.Category.ALERT, 
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // WARNING alert with UNINITIALIZED_VALUE.
        _eventTable.put("EVENT_DEVICE_DID_NOT_RESPOND", new EventData("EVENT_DEVICE_DID_NOT_RESPOND",EventData.Category.ALERT, 
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // CRITICAL with a trailing -1.
        _eventTable.put("EVENT_LOADING_EXTENSION_FAILED", new EventData("EVENT_LOADING_EXTENSION_FAILED",EventData.Category.ALERT, 
                                        EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, -1));

        // WARNING alert with UNINITIALIZED_VALUE and trailing 0.
        _eventTable.put("EVENT_PDU_SOFTWARE_CHANGED", new EventData("EVENT_PDU_SOFTWARE_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // HARMLESS counterpart shape to the software change entry above.
        _eventTable.put("EVENT_SOFTWARE_LEVEL_HAS_CHANGED", new EventData("EVENT_SOFTWARE_LEVEL_HAS_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // The four attach and remove entries here share identical arguments apart from the key.
        _eventTable.put("EVENT_RESOURCE_ATTACHED_TO_SENSOR", new EventData("EVENT_RESOURCE_ATTACHED_TO_SENSOR",
                        EventData.Category.ALERT, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // Identical to the attached-to-sensor entry except the key.
        _eventTable.put("EVENT_RESOURCE_REMOVED_FROM_SENSOR", new EventData("EVENT_RESOURCE_REMOVED_FROM_SENSOR",
                        EventData.Category.ALERT, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // Same arguments again.
        _eventTable.put("EVENT_RESOURCE_ATTACHED_TO_DEVICE", new EventData("EVENT_RESOURCE_ATTACHED_TO_DEVICE",
                        EventData.Category.ALERT, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // Same arguments as the other three attach and remove entries.
        _eventTable.put("EVENT_RESOURCE_REMOVED_FROM_DEVICE", new EventData("EVENT_RESOURCE_REMOVED_FROM_DEVICE",
                        EventData.Category.ALERT, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // Ends in 1, unlike the attach and remove entries above, which end in 0.
        _eventTable.put("EVENT_RESOURCE_ADDED_TO_DIRECTOR", new EventData("EVENT_RESOURCE_ADDED_TO_DIRECTOR",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 1));

        
        // Events relating to critical power events.
        _eventTable.put("EVENT_RELATED_SEVERE_POWER_EVENT_SINGLE", new EventData("EVENT_RELATED_SEVERE_POWER_EVENT_SINGLE", 
                        EventData.Category.ALERT, EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "powerSingle", 0));

        // Differs from the single entry only in key and string; both are CRITICAL.
        _eventTable.put("EVENT_RELATED_SEVERE_POWER_EVENT_MULTIPLE", new EventData("EVENT_RELATED_SEVERE_POWER_EVENT_MULTIPLE", 
                        EventData.Category.ALERT, EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "powerMultiple", 0));

        // UPS entries use AC power type, so a blade-bound copy would be converted.
        _eventTable.put("EVENT_UPS_NO_POWER",
                        new EventData("EVENT_UPS_NO_POWER", EventData.Category.ALERT, EventData.Severity.CRITICAL, false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "noPower", 0));

        // WARNING with string "bypassed".
        _eventTable.put("EVENT_UPS_BYPASSED",
                        new EventData("EVENT_UPS_BYPASSED", EventData.Category.ALERT, EventData.Severity.WARNING, false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "bypassed", 0));

        // CRITICAL with string "onBattery".
        _eventTable.put("EVENT_UPS_ON_BATTERY",
                        new EventData("EVENT_UPS_ON_BATTERY", EventData.Category.ALERT, EventData.Severity.CRITICAL, false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "onBattery", 0));

        // The string "unknown" is also used by the battery status unknown entry below, so the
        // string alone does not identify an entry.
        _eventTable.put("EVENT_UPS_STATE_UNKNOWN",
                        new EventData("EVENT_UPS_STATE_UNKNOWN", EventData.Category.ALERT, EventData.Severity.WARNING, false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "unknown", 0));

        // RESOLUTION and HARMLESS; "normal" is reused by the battery return-to-normal entry.
        _eventTable.put("EVENT_UPS_STATE_RETURN_TO_NORMAL",
                        new EventData("EVENT_UPS_STATE_RETURN_TO_NORMAL", EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "normal", 0));

        // WARNING with string "low".
        _eventTable.put("EVENT_UPS_BATTERY_LOW",
                        new EventData("EVENT_UPS_BATTERY_LOW", EventData.Category.ALERT, EventData.Severity.WARNING, false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "low", 0));

        // CRITICAL with string "depleted".
        _eventTable.put("EVENT_UPS_BATTERY_DEPLETED",
                        new EventData("EVENT_UPS_BATTERY_DEPLETED", EventData.Category.ALERT, EventData.Severity.CRITICAL, false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "depleted", 0));

        // Same string "unknown" as the UPS state unknown entry.
        _eventTable.put("EVENT_UPS_BATTERY_STATUS_UNKNOWN",
                        new EventData("EVENT_UPS_BATTERY_STATUS_UNKNOWN", EventData.Category.ALERT, EventData.Severity.WARNING, false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "unknown", 0));

        // Same string "normal" as the UPS state return-to-normal entry.
        _eventTable.put("EVENT_UPS_BATTERY_STATUS_RETURN_TO_NORMAL",
                        new EventData("EVENT_UPS_BATTERY_STATUS_RETURN_TO_NORMAL", EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "normal", 0));
        
        // WARNING with UNINITIALIZED_VALUE and trailing 0.
        _eventTable.put("UPS_CHANGE_NOTIFICATION_FAILED", new EventData("UPS_CHANGE_NOTIFICATION_FAILED", 
                            EventData.Category.ALERT, EventData.Severity.WARNING, false, 
                            AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // The cooled and no-longer-cooled entries share identical arguments apart from the key.
        _eventTable.put("EVENT_RESOURCE_NOW_COOLED",  new EventData("EVENT_RESOURCE_NOW_COOLED",
                                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                                AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));
        
        // Identical to the now-cooled entry except the key.
        _eventTable.put("EVENT_RESOURCE_NO_LONGER_COOLED",  new EventData("EVENT_RESOURCE_NO_LONGER_COOLED",
                                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                                AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // WARNING, while the matching severe power entries above are CRITICAL.
        _eventTable.put("EVENT_RELATED_SEVERE_COOLING_EVENT_SINGLE",  new EventData("EVENT_RELATED_SEVERE_COOLING_EVENT_SINGLE", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, 
                AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "coolingSingle", 0));
        
        // Same as the single cooling entry apart from key and string.
        _eventTable.put("EVENT_RELATED_SEVERE_COOLING_EVENT_MULTIPLE", new EventData("EVENT_RELATED_SEVERE_COOLING_EVENT_MULTIPLE", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, 
                AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "coolingMultiple", 0));

        // The over-subscription policy entries share identical arguments apart from the key.
        _eventTable.put("EVENT_OVER_SUB_POLICY_NOS", new EventData("EVENT_OVER_SUB_POLICY_NOS", 
                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // Same arguments as the first policy entry.
        _eventTable.put("EVENT_OVER_SUB_POLICY_ROS", new EventData("EVENT_OVER_SUB_POLICY_ROS", 
                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // Same arguments again.
        _eventTable.put("EVENT_OVER_SUB_POLICY_NROS", new EventData("EVENT_OVER_SUB_POLICY_NROS", 
                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // Same arguments again.
        _eventTable.put("EVENT_OVER_SUB_POLICY_RAPS", new EventData("EVENT_OVER_SUB_POLICY_RAPS", 
                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // Last of the five identical policy entries.
        _eventTable.put("EVENT_OVER_SUB_POLICY_APSWBTA", new EventData("EVENT_OVER_SUB_POLICY_APSWBTA", 
                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // The enabled and disabled entries share identical arguments apart from the key.
        _eventTable.put("EVENT_ACOUSTIC_MODE_ENABLED",  new EventData("EVENT_ACOUSTIC_MODE_ENABLED",
                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Identical to the enabled entry except the key.
        _eventTable.put("EVENT_ACOUSTIC_MODE_DISABLED",  new EventData("EVENT_ACOUSTIC_MODE_DISABLED",
                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Inserted and removed share identical arguments.
        _eventTable.put("EVENT_MODULE_INSERTED", new EventData("EVENT_MODULE_INSERTED", 
                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // Identical to the inserted entry except the key.
        _eventTable.put("EVENT_MODULE_REMOVED", new EventData("EVENT_MODULE_REMOVED", 
                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // String "changed" is also used by the AME cap-changed entry.
        _eventTable.put("EVENT_POWER_REDUNDANCY_MODE_CHANGED", 
                new EventData("EVENT_POWER_REDUNDANCY_MODE_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "changed", 0));
        
        // The input limit uses AC power and is converted for blades, while the output, allocated
        // and remaining entries below use TYPE_DC_POWER_DATA, which is left alone.
        _eventTable.put("EVENT_BLADE_CENTER_INPUT_POWER_LIMIT_CHANGED", 
                new EventData("EVENT_BLADE_CENTER_INPUT_POWER_LIMIT_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // TYPE_DC_POWER_DATA, so no conversion.
        _eventTable.put("EVENT_BLADE_CENTER_OUTPUT_POWER_LIMIT_CHANGED",
                new EventData("EVENT_BLADE_CENTER_OUTPUT_POWER_LIMIT_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_DC_POWER_DATA, 0));
        
        // Same DC type as the output limit entry.
        _eventTable.put("EVENT_BLADE_CENTER_ALLOCATED_POWER_CHANGED",
                new EventData("EVENT_BLADE_CENTER_ALLOCATED_POWER_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_DC_POWER_DATA, 0));
        
        // Same DC type as the entries above.
        _eventTable.put("EVENT_BLADE_CENTER_REMAINING_POWER_CHANGED",
                new EventData("EVENT_BLADE_CENTER_REMAINING_POWER_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_DC_POWER_DATA, 0));
        
        // AC power type, converted for blade moids.
        _eventTable.put("EVENT_POWERSUPPLY_INPUT_POWER_CHANGED",
                new EventData("EVENT_POWERSUPPLY_INPUT_POWER_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // Entries from here use TYPE_DC_POWER_DATA_IN, the value convertEventType would convert
        // to, so conversion has nothing to change for them.
        _eventTable.put("EVENT_MODULE_MIN_ALLOCATED_POWER_CHANGED",
                new EventData("EVENT_MODULE_MIN_ALLOCATED_POWER_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN, 0));
        
        // Same DC input type as the min entry.
        _eventTable.put("EVENT_MODULE_MAX_ALLOCATED_POWER_CHANGED",
                new EventData("EVENT_MODULE_MAX_ALLOCATED_POWER_CHANGED", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN, 0));
        
        // DC input type, like the module entries above.
        _eventTable.put("EVENT_BLADE_NAMEPLATE_POWER_CHANGED",
                new EventData("EVENT_BLADE_NAMEPLATE_POWER_CHANGED", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN, 0));
        
        // Same DC input type.
        _eventTable.put("EVENT_BLADE_IPLTIME_CHANGED",
                new EventData("EVENT_BLADE_IPLTIME_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN, 0));
        
        // Same DC input type.
        _eventTable.put("EVENT_BLADE_POWER_CYCLE_LIMIT_CHANGED",
                new EventData("EVENT_BLADE_POWER_CYCLE_LIMIT_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN, 0));
        
        // Same DC input type.
        _eventTable.put("EVENT_BLADE_POWER_CYCLE_COUNT_CHANGED",
                new EventData("EVENT_BLADE_POWER_CYCLE_COUNT_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN, 0));
        
        // Same DC input type as the blade entries above.
        _eventTable.put("EVENT_BLADE_STANDY_POWER_CHANGED",
                new EventData("EVENT_BLADE_STANDY_POWER_CHANGED",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN, 0));
        
        // CPU type, so not converted.
        _eventTable.put("EVENT_BLADE_NOMINAL_CPU_CHANGED",
                new EventData("EVENT_BLADE_NOMINAL_CPU_CHANGED", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_CPU_DATA, 0));

        // System policy entries end in 1 and their group counterparts in -1; the system
        // reapplied-successfully entry below is an exception and ends in 0.
        _eventTable.put("EVENT_SYSTEM_POWER_POLICY_APPLIED",
                new EventData("EVENT_SYSTEM_POWER_POLICY_APPLIED", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 1));
        
        // Group counterpart ending in -1.
        _eventTable.put("EVENT_GROUP_POWER_POLICY_APPLIED",
                new EventData("EVENT_GROUP_POWER_POLICY_APPLIED", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // System entry ending in 1.
        _eventTable.put("EVENT_SYSTEM_POWER_POLICY_REPLACED",
                new EventData("EVENT_SYSTEM_POWER_POLICY_REPLACED", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 1));
        
        // Group entry ending in -1.
        _eventTable.put("EVENT_GROUP_POWER_POLICY_REPLACED",
                new EventData("EVENT_GROUP_POWER_POLICY_REPLACED", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // System entry ending in 1.
        _eventTable.put("EVENT_SYSTEM_POWER_POLICY_REMOVED",
                new EventData("EVENT_SYSTEM_POWER_POLICY_REMOVED", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 1));
        
        // Group entry ending in -1.
        _eventTable.put("EVENT_GROUP_POWER_POLICY_REMOVED",
                new EventData("EVENT_GROUP_POWER_POLICY_REMOVED", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // CRITICAL and ending in 1.
        _eventTable.put("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD",
                new EventData("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD", EventData.Category.ALERT,
                        EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 1));

        // CRITICAL group counterpart ending in -1.
        _eventTable.put("EVENT_GROUP_POLICY_CAN_NOT_BE_HELD",
                new EventData("EVENT_GROUP_POLICY_CAN_NOT_BE_HELD", EventData.Category.ALERT,
                        EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Ends in 0, unlike the other system policy entries.
        _eventTable.put("EVENT_SYSTEM_POWER_POLICY_REAPPLIED_SUCCESSFULLY",
                new EventData("EVENT_SYSTEM_POWER_POLICY_REAPPLIED_SUCCESSFULLY", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // Group entry ending in -1.
        _eventTable.put("EVENT_GROUP_POWER_POLICY_REAPPLIED_SUCCESSFULLY",
                new EventData("EVENT_GROUP_POWER_POLICY_REAPPLIED_SUCCESSFULLY", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // WARNING and ending in 1.
        _eventTable.put("EVENT_SYSTEM_STOPPED_POLLING_POLICY_AFFECTED",
                new EventData("EVENT_SYSTEM_STOPPED_POLLING_POLICY_AFFECTED", EventData.Category.ALERT,
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 1));

        // HARMLESS with a trailing 0.
        _eventTable.put("EVENT_MULTIPLE_CAPPING_POLICY_ENFORCED",
                new EventData("EVENT_MULTIPLE_CAPPING_POLICY_ENFORCED", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // CRITICAL, system form ending in 0.
        _eventTable.put("EVENT_LICENSE_EXPIRED_POLICY_NOT_ENFORCED_SYSTEM",
                new EventData("EVENT_LICENSE_EXPIRED_POLICY_NOT_ENFORCED_SYSTEM", EventData.Category.ALERT,
                        EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Group form ending in -1.
        _eventTable.put("EVENT_LICENSE_EXPIRED_POLICY_NOT_ENFORCED_GROUP",
                new EventData("EVENT_LICENSE_EXPIRED_POLICY_NOT_ENFORCED_GROUP", EventData.Category.ALERT,
                        EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Threshold entries use UNINITIALIZED_VALUE and end in 1; each alert's RESOLUTION follows
        // it, and its string adds "Resolved".
        _eventTable.put("HIGH_CRITICAL_THRESHOLD_ALERT", new EventData("HIGH_CRITICAL_THRESHOLD_ALERT", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "criticalHigh", 1));

        // RESOLUTION and HARMLESS counterpart of the high critical alert.
        _eventTable.put("HIGH_CRITICAL_THRESHOLD_RESOLUTION", new EventData("HIGH_CRITICAL_THRESHOLD_RESOLUTION", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "criticalHighResolved", 1));

        // WARNING alert, string "warningHigh".
        _eventTable.put("HIGH_WARNING_THRESHOLD_ALERT", new EventData("HIGH_WARNING_THRESHOLD_ALERT", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "warningHigh", 1));

        // RESOLUTION counterpart of the high warning alert.
        _eventTable.put("HIGH_WARNING_THRESHOLD_RESOLUTION", new EventData("HIGH_WARNING_THRESHOLD_RESOLUTION", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "warningHighResolved", 1));

        // CRITICAL alert for the low side.
        _eventTable.put("LOW_CRITICAL_THRESHOLD_ALERT", new EventData("LOW_CRITICAL_THRESHOLD_ALERT", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "criticalLow", 1));

        // RESOLUTION counterpart of the low critical alert.
        _eventTable.put("LOW_CRITICAL_THRESHOLD_RESOLUTION", new EventData("LOW_CRITICAL_THRESHOLD_RESOLUTION", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "criticalLowResolved", 1));

        // WARNING alert for the low side.
        _eventTable.put("LOW_WARNING_THRESHOLD_ALERT", new EventData("LOW_WARNING_THRESHOLD_ALERT", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "warningLow", 1));

        // RESOLUTION counterpart of the low warning alert.
        _eventTable.put("LOW_WARNING_THRESHOLD_RESOLUTION", new EventData("LOW_WARNING_THRESHOLD_RESOLUTION", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, "warningLowResolved", 1));
        
        // CRITICAL with trailing -1.
        _eventTable.put("SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE",
                new EventData("SERVER_SERVICE_ERROR_NO_DATABASE_SERVICE", EventData.Category.ALERT,
                        EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, -1));

        // Started and finished entries differ only in key and category.
        _eventTable.put("EVENT_HDC_STARTED",
                new EventData("EVENT_HDC_STARTED", EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                                AbstractData.AbstractDataType.UNINITIALIZED_VALUE, -1));

        // RESOLUTION counterpart of the started entry.
        _eventTable.put("EVENT_HDC_FINISHED",
                new EventData("EVENT_HDC_FINISHED", EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, 
                                AbstractData.AbstractDataType.UNINITIALIZED_VALUE, -1));

        // String "pending" is shared by this entry and the two below.
        _eventTable.put("EVENT_POWER_REDUNDANCY_PENDING",
                new EventData("EVENT_POWER_REDUNDANCY_PENDING", EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "pending", 0));

        // Same string as the redundancy pending entry.
        _eventTable.put("EVENT_POWER_SAVINGS_PENDING",
                new EventData("EVENT_POWER_SAVINGS_PENDING", EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                        AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, "pending", 0));

        // Same string, but with the power-cap type, so unlike the two above it is not converted
        // for blades.
        _eventTable.put("EVENT_POWER_CAPPING_PENDING",
                new EventData("EVENT_POWER_CAPPING_PENDING", EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                        AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "pending", 0));

        // Power-cap type with string "valuePending".
        _eventTable.put("EVENT_POWER_CAPPING_VALUE_PENDING", new EventData("EVENT_POWER_CAPPING_VALUE_PENDING", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "valuePending", 0));

        // Power-cap type with string "disablePending".
        _eventTable.put("EVENT_POWER_CAPPING_DISABLE_PENDING", new EventData("EVENT_POWER_CAPPING_DISABLE_PENDING", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "disablePending", 0));

        // Power-cap type with string "clcPending".
        _eventTable.put("EVENT_POWER_CAPPING_COMPLVLCTL_PENDING", new EventData("EVENT_POWER_CAPPING_COMPLVLCTL_PENDING",EventData.Category.ALERT, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA, "clcPending", 0));

        // This entry and the general one below share identical arguments apart from the key.
        _eventTable.put("RESOURCE_METERING_MULTIPLE_CAUSED_TREND_EVENT",
                        new EventData("RESOURCE_METERING_MULTIPLE_CAUSED_TREND_EVENT",
                                        EventData.Category.ALERT, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Identical to the entry above except the key.
        _eventTable.put("GENERAL_RESOURCE_METERING_MULTIPLE_CAUSED_TREND_EVENT",
                new EventData("GENERAL_RESOURCE_METERING_MULTIPLE_CAUSED_TREND_EVENT",
                                EventData.Category.ALERT, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));

        // Sensor state entries use AC power type and a trailing -1.
        _eventTable.put("ISXC_SENSOR_WARNING_STATE",
                new EventData("ISXC_SENSOR_WARNING_STATE", EventData.Category.ALERT, EventData.Severity.WARNING, false, 
                                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL for the error state.
        _eventTable.put("ISXC_SENSOR_ERROR_STATE",
                new EventData("ISXC_SENSOR_ERROR_STATE", EventData.Category.ALERT, EventData.Severity.CRITICAL, false, 
                                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Uses Severity.UNKNOWN, unlike the other sensor state entries.
        _eventTable.put("ISXC_SENSOR_UNKNOWN_STATE",
                new EventData("ISXC_SENSOR_UNKNOWN_STATE", EventData.Category.ALERT, EventData.Severity.UNKNOWN, false, 
                                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING, like the warning state entry.
        _eventTable.put("ISXC_SENSOR_DISCONNECTED_STATE",
                new EventData("ISXC_SENSOR_DISCONNECTED_STATE", EventData.Category.ALERT, EventData.Severity.WARNING, false, 
                                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS on environment type.
        _eventTable.put("ONE_WIRE_SENSORS_TEMP_ERROR", 
                new EventData("ONE_WIRE_SENSORS_TEMP_ERROR", EventData.Category.ALERT, EventData.Severity.HARMLESS, false, 
                                AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, 0));

        // These alerts use the output power type and a trailing -1.
        _eventTable.put("ALERT_POWER_XPERT_HIGH_CRITICAL", new EventData("ALERT_POWER_XPERT_HIGH_CRITICAL", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));

        // WARNING version of the high entry.
        _eventTable.put("ALERT_POWER_XPERT_HIGH_WARNING", new EventData("ALERT_POWER_XPERT_HIGH_WARNING", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));

        // CRITICAL on the low side.
        _eventTable.put("ALERT_POWER_XPERT_LOW_CRITICAL", new EventData("ALERT_POWER_XPERT_LOW_CRITICAL", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));

        // WARNING on the low side.
        _eventTable.put("ALERT_POWER_XPERT_LOW_WARNING", new EventData("ALERT_POWER_XPERT_LOW_WARNING", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));

        // HARMLESS but still ALERT.
        _eventTable.put("ALERT_POWER_XPERT_ACKNOWLEDGED", new EventData("ALERT_POWER_XPERT_ACKNOWLEDGED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));

        // RESOLUTION and HARMLESS.
        _eventTable.put("ALERT_POWER_XPERT_RESOLVED", new EventData("ALERT_POWER_XPERT_RESOLVED", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));

        // WARNING on the output power type.
        _eventTable.put("ALERT_POWER_XPERT_DETECTED", new EventData("ALERT_POWER_XPERT_DETECTED", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));

        // CRITICAL with UNINITIALIZED_VALUE.
        _eventTable.put("EVENT_HARDWARE_CONFIGURATION_CHANGE",
                new EventData("EVENT_HARDWARE_CONFIGURATION_CHANGE", EventData.Category.ALERT, EventData.Severity.CRITICAL, false, 
                                AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // RESOLUTION category with WARNING severity, while the off and reboot pending entries
        // below are ALERT.
        _eventTable.put("EVENT_POWER_OUTLET_ON_PENDING",
                new EventData("EVENT_POWER_OUTLET_ON_PENDING", EventData.Category.RESOLUTION, EventData.Severity.WARNING,  false, 
                                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // ALERT and WARNING.
        _eventTable.put("EVENT_POWER_OUTLET_OFF_PENDING",
                new EventData("EVENT_POWER_OUTLET_OFF_PENDING", EventData.Category.ALERT, EventData.Severity.WARNING,  false, 
                                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments as the off pending entry.
        _eventTable.put("EVENT_POWER_OUTLET_REBOOT_PENDING",
                new EventData("EVENT_POWER_OUTLET_REBOOT_PENDING", EventData.Category.ALERT, EventData.Severity.WARNING,  false, 
                                AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Trap entries from here come mostly in alert and normal pairs ending in -1; the alert is
        // CRITICAL or WARNING and the normal partner RESOLUTION and HARMLESS.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_INPUT_AC_HIGH", new EventData("EVENT_SNMP_TRAP_EATON_INPUT_AC_HIGH", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL, same shape as the high input entry.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_INPUT_AC_LOW", new EventData("EVENT_SNMP_TRAP_EATON_INPUT_AC_LOW", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // The one normal entry for both the high and low input alerts.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_INPUT_AC_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_INPUT_AC_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_FREQUENCY_NOT_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_FREQUENCY_NOT_NORMAL", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart of the frequency alert.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_FREQUENCY_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_FREQUENCY_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Environment type with WARNING.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_HUMIDITY_EXCEEDS", new EventData("EVENT_SNMP_TRAP_EATON_HUMIDITY_EXCEEDS", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // RESOLUTION counterpart on environment type.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_HUMIDITY_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_HUMIDITY_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_OUTPUT_CURRENT_EXCEEDS", new EventData("EVENT_SNMP_TRAP_EATON_OUTPUT_CURRENT_EXCEEDS", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_OUTPUT_CURRENT_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_OUTPUT_CURRENT_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_OUTPUT_SHORTED", new EventData("EVENT_SNMP_TRAP_EATON_OUTPUT_SHORTED", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart of the shorted entry.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_OUTPUT_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_OUTPUT_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_COMMUNICATION_FAIL", new EventData("EVENT_SNMP_TRAP_EATON_COMMUNICATION_FAIL", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_COMMUNICATION_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_COMMUNICATION_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Environment type with WARNING.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_TEMPERATURE_HIGH", new EventData("EVENT_SNMP_TRAP_EATON_TEMPERATURE_HIGH", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_TEMPERATURE_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_TEMPERATURE_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_CHECKSUM_FAIL", new EventData("EVENT_SNMP_TRAP_EATON_CHECKSUM_FAIL", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_CHECKSUM_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_CHECKSUM_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Phase entries A, B and C share identical arguments apart from the key.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_PHASE_A_FAIL", new EventData("EVENT_SNMP_TRAP_EATON_PHASE_A_FAIL", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION for phase A.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_PHASE_A_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_PHASE_A_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same as phase A.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_PHASE_B_FAIL", new EventData("EVENT_SNMP_TRAP_EATON_PHASE_B_FAIL", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION for phase B.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_PHASE_B_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_PHASE_B_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same as phase A.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_PHASE_C_FAIL", new EventData("EVENT_SNMP_TRAP_EATON_PHASE_C_FAIL", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION for phase C.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_PHASE_C_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_PHASE_C_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // The three load keys differ only in their number; each has its own normal entry.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_LOAD_112_HIGH", new EventData("EVENT_SNMP_TRAP_EATON_LOAD_112_HIGH", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_LOAD_112_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_LOAD_112_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments as the first load entry.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_LOAD_130_HIGH", new EventData("EVENT_SNMP_TRAP_EATON_LOAD_130_HIGH", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_LOAD_130_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_LOAD_130_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments as the other load entries.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_LOAD_150_HIGH", new EventData("EVENT_SNMP_TRAP_EATON_LOAD_150_HIGH", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_LOAD_150_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_LOAD_150_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_PROCESSOR_NOT_COMPATIBLE", new EventData("EVENT_SNMP_TRAP_EATON_PROCESSOR_NOT_COMPATIBLE", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_PROCESSOR_COMPATIBLE", new EventData("EVENT_SNMP_TRAP_EATON_PROCESSOR_COMPATIBLE", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Environment type with WARNING.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_AIRFLOW_TEMPERATURE_HIGH", new EventData("EVENT_SNMP_TRAP_EATON_AIRFLOW_TEMPERATURE_HIGH", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // The low entry is the RESOLUTION of the high one rather than a separate alert.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_AIRFLOW_TEMPERATURE_LOW", new EventData("EVENT_SNMP_TRAP_EATON_AIRFLOW_TEMPERATURE_LOW", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_UPS_PDU_ABNORMAL", new EventData("EVENT_SNMP_TRAP_EATON_UPS_PDU_ABNORMAL", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_UPS_PDU_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_UPS_PDU_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_CONTACT_ACTIVE", new EventData("EVENT_SNMP_TRAP_EATON_CONTACT_ACTIVE", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart of the active contact entry.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_CONTACT_INACTIVE", new EventData("EVENT_SNMP_TRAP_EATON_CONTACT_INACTIVE", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Environment type with WARNING.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_EMP_TEMPERATURE_HIGH", new EventData("EVENT_SNMP_TRAP_EATON_EMP_TEMPERATURE_HIGH", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_EMP_TEMPERATURE_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_EMP_TEMPERATURE_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // Environment type with WARNING.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_EMP_HUMIDITY_FAIL", new EventData("EVENT_SNMP_TRAP_EATON_EMP_HUMIDITY_FAIL", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_EATON_EMP_HUMIDITY_NORMAL", new EventData("EVENT_SNMP_TRAP_EATON_EMP_HUMIDITY_NORMAL", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // WARNING on AC power with trailing -1.
        _eventTable.put("EVENT_SNMP_TRAP_PW_REBOOT_STARTED", new EventData("EVENT_SNMP_TRAP_PW_REBOOT_STARTED", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart of reboot started.
        _eventTable.put("EVENT_SNMP_TRAP_PW_REBOOT_COMPLETED", new EventData("EVENT_SNMP_TRAP_PW_REBOOT_COMPLETED", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_PW_IN", new EventData("EVENT_SNMP_TRAP_PW_IN", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // The out entry is the RESOLUTION for the in entry above.
        _eventTable.put("EVENT_SNMP_TRAP_PW_OUT", new EventData("EVENT_SNMP_TRAP_PW_OUT", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_PW_AUTH_FAIL", new EventData("EVENT_SNMP_TRAP_PW_AUTH_FAIL", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments as the auth fail entry.
        _eventTable.put("EVENT_SNMP_TRAP_PW_TIMEOUT", new EventData("EVENT_SNMP_TRAP_PW_TIMEOUT", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // User and group entries here are HARMLESS alerts with identical arguments apart from the
        // key.
        _eventTable.put("EVENT_SNMP_TRAP_PW_USER_ADDED", new EventData("EVENT_SNMP_TRAP_PW_USER_ADDED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments as user added.
        _eventTable.put("EVENT_SNMP_TRAP_PW_ACCOUNT_MODIFY", new EventData("EVENT_SNMP_TRAP_PW_ACCOUNT_MODIFY", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments again.
        _eventTable.put("EVENT_SNMP_TRAP_PW_USER_DELETED", new EventData("EVENT_SNMP_TRAP_PW_USER_DELETED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments again.
        _eventTable.put("EVENT_SNMP_TRAP_PW_GROUP_ADDED", new EventData("EVENT_SNMP_TRAP_PW_GROUP_ADDED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments again.
        _eventTable.put("EVENT_SNMP_TRAP_PW_GROUP_MODIFIED", new EventData("EVENT_SNMP_TRAP_PW_GROUP_MODIFIED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments again.
        _eventTable.put("EVENT_SNMP_TRAP_PW_GROUP_DELETED", new EventData("EVENT_SNMP_TRAP_PW_GROUP_DELETED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_PW_DEVICE_STARTED", new EventData("EVENT_SNMP_TRAP_PW_DEVICE_STARTED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_PW_BLOCKED_USER", new EventData("EVENT_SNMP_TRAP_PW_BLOCKED_USER", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_PW_OUTLET_SWITCHED", new EventData("EVENT_SNMP_TRAP_PW_OUTLET_SWITCHED", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_PW_PASSWORD_CHANGED", new EventData("EVENT_SNMP_TRAP_PW_PASSWORD_CHANGED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_PW_EVENT", new EventData("EVENT_SNMP_TRAP_PW_EVENT", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_PW_PASSWORD_SETTING_CHANGED", new EventData("EVENT_SNMP_TRAP_PW_PASSWORD_SETTING_CHANGED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_PW_FIRMWARE_DISCARDED", new EventData("EVENT_SNMP_TRAP_PW_FIRMWARE_DISCARDED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_PW_FIRMWARE_FAILED", new EventData("EVENT_SNMP_TRAP_PW_FIRMWARE_FAILED", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_PW_SECURITY_VIOLATION", new EventData("EVENT_SNMP_TRAP_PW_SECURITY_VIOLATION", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_PW_DEVICE_FAIL", new EventData("EVENT_SNMP_TRAP_PW_DEVICE_FAIL", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_PW_LOG_CLEARED", new EventData("EVENT_SNMP_TRAP_PW_LOG_CLEARED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Environment type with WARNING.
        _eventTable.put("EVENT_SNMP_TRAP_PW_THRESHOLD_ALARM", new EventData("EVENT_SNMP_TRAP_PW_THRESHOLD_ALARM", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_PW_GROUP_CONN_LOST", new EventData("EVENT_SNMP_TRAP_PW_GROUP_CONN_LOST", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_PW_BREAKER_TRIPPED", new EventData("EVENT_SNMP_TRAP_PW_BREAKER_TRIPPED", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // ALERT with HARMLESS rather than RESOLUTION.
        _eventTable.put("EVENT_SNMP_TRAP_PW_BREAKER_RECOVERED", new EventData("EVENT_SNMP_TRAP_PW_BREAKER_RECOVERED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Environment type with WARNING.
        _eventTable.put("EVENT_SNMP_TRAP_PW_SENSOR_CONN_LOST", new EventData("EVENT_SNMP_TRAP_PW_SENSOR_CONN_LOST", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // These trap entries use AC power type, so unlike the earlier battery and invalid-value
        // sensor entries they are converted for blade moids.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_SENSOR_DISCONNECTED", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_SENSOR_DISCONNECTED", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_SENSOR_MAINTENANCE", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_SENSOR_MAINTENANCE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_SENSOR_ALERT", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_NODE_START", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_NODE_START", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_NODE_NOT_REPORTING", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_NODE_NOT_REPORTING", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_NODE_RESET", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_NODE_RESET", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_NETWORK_START", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_NETWORK_START", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_NETWORK_HALT", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_NETWORK_HALT", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_NETWORK_RESET", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_NETWORK_RESET", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_SYNAPSTORE_START", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_SYNAPSTORE_START", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_SYNAPSTORE_HALT", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_SYNAPSTORE_HALT", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_SYNAPSTORE_MAIL_ERR", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_SYNAPSTORE_MAIL_ERR", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart of the not-available entry below, though it is put first.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_SQL_AVAILABLE", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_SQL_AVAILABLE", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_SQL_NOT_AVAILABLE", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_SQL_NOT_AVAILABLE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION, put before its not-available counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_WEB_AVAILABLE", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_WEB_AVAILABLE", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_WEB_NOT_AVAILABLE", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_WEB_NOT_AVAILABLE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_SYNAPSENSE_SNMP_AGENT_EVENT", new EventData("EVENT_SNMP_TRAP_SYNAPSENSE_SNMP_AGENT_EVENT", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power with trailing -1.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_OUTLET_REBOOT", new EventData("EVENT_SNMP_TRAP_GENERAL_OUTLET_REBOOT", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS despite the failure in its key.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_COMM_FAILURE", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_COMM_FAILURE", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // The outlet on and off entries share identical arguments apart from the key.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_OUTLET_ON", new EventData("EVENT_SNMP_TRAP_GENERAL_OUTLET_ON", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same as the outlet-on entry.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_OUTLET_OFF", new EventData("EVENT_SNMP_TRAP_GENERAL_OUTLET_OFF", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_CONFIG_CHANGE", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_CONFIG_CHANGE", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING while the PDU config change above is HARMLESS.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_OUTLET_CONFIG_CHANGE", new EventData("EVENT_SNMP_TRAP_GENERAL_OUTLET_CONFIG_CHANGE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Low-load, near-overload and overload entries each have a cleared RESOLUTION.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_LOW_LOAD", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_LOW_LOAD", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_LOW_LOAD_CLEARED", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_LOW_LOAD_CLEARED", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_NEAR_OVERLOAD", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_NEAR_OVERLOAD", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_NEAR_OVERLOAD_CLEARED", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_NEAR_OVERLOAD_CLEARED", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_OVERLOAD", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_OVERLOAD", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_OVERLOAD_CLEARED", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_OVERLOAD_CLEARED", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_CANCEL_PENDING_COMMAND", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_CANCEL_PENDING_COMMAND", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Outlet-level version of the PDU low-load entry.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_LOW_LOAD", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_LOW_LOAD", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_LOW_LOAD_CLEARED", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_LOW_LOAD_CLEARED", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_NEAR_OVERLOAD", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_NEAR_OVERLOAD", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_NEAR_OVERLOAD_CLEARED", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_NEAR_OVERLOAD_CLEARED", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_OVERLOAD", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_OVERLOAD", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // RESOLUTION counterpart.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_OVERLOAD_CLEARED", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_OVERLOAD_CLEARED", EventData.Category.RESOLUTION,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // The sensor unit alarm entries share identical arguments apart from the key.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_SENSOR_UNIT_ONE_ALARM", new EventData("EVENT_SNMP_TRAP_GENERAL_SENSOR_UNIT_ONE_ALARM", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments as unit one.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_SENSOR_UNIT_TWO_ALARM", new EventData("EVENT_SNMP_TRAP_GENERAL_SENSOR_UNIT_TWO_ALARM", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments as unit one.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_SENSOR_UNIT_THREE_ALARM", new EventData("EVENT_SNMP_TRAP_GENERAL_SENSOR_UNIT_THREE_ALARM", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments as unit one.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_SENSOR_UNIT_FOUR_ALARM", new EventData("EVENT_SNMP_TRAP_GENERAL_SENSOR_UNIT_FOUR_ALARM", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // These unit alarm entries have the same arguments as the sensor unit ones above.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_UNIT_ONE_ALARM", new EventData("EVENT_SNMP_TRAP_GENERAL_UNIT_ONE_ALARM", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_UNIT_TWO_ALARM", new EventData("EVENT_SNMP_TRAP_GENERAL_UNIT_TWO_ALARM", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_UNIT_THREE_ALARM", new EventData("EVENT_SNMP_TRAP_GENERAL_UNIT_THREE_ALARM", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_UNIT_FOUR_ALARM", new EventData("EVENT_SNMP_TRAP_GENERAL_UNIT_FOUR_ALARM", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS alert.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_CONFIG_CHANGED", new EventData("EVENT_SNMP_TRAP_GENERAL_CONFIG_CHANGED", EventData.Category.ALERT,
                EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_REBOOTED", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_REBOOTED", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // WARNING on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_FIRMWARE_UPGRADE_STARTED", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_FIRMWARE_UPGRADE_STARTED", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // CRITICAL on AC power.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_MAX_LOAD", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_MAX_LOAD", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // The outlet command entries share identical arguments apart from the key.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_ON_COMMAND", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_ON_COMMAND", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments as the on command.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_OFF_COMMAND", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_OFF_COMMAND", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Same arguments as the on command.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_REBOOT_COMMAND", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_OUTLET_REBOOT_COMMAND", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Environment type with CRITICAL.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_MAX_TEMP_THRESHOLD_EXCEEDED", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_MAX_TEMP_THRESHOLD_EXCEEDED", EventData.Category.ALERT,
                EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // Environment type with WARNING.
        _eventTable.put("EVENT_SNMP_TRAP_GENERAL_PDU_MIN_TEMP_THRESHOLD_EXCEEDED", new EventData("EVENT_SNMP_TRAP_GENERAL_PDU_MIN_TEMP_THRESHOLD_EXCEEDED", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // These entries are WARNING alerts ending in -1, split between AC power and environment
        // type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_PDU_STATE_CHANGE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_PDU_STATE_CHANGE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_INFEED_STATE_CHANGE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_INFEED_STATE_CHANGE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_INFEED_LOAD_STATE_CHANGE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_INFEED_LOAD_STATE_CHANGE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_OUTLET_STATE_CHANGE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_OUTLET_STATE_CHANGE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_OUTLET_LOAD_STATE_CHANGE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_OUTLET_LOAD_STATE_CHANGE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_OUTLET_SWITCH", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_OUTLET_SWITCH", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Environment type from here, so not converted.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_STATE_CHANGE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_STATE_CHANGE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_WATER_SENSOR_STATE_CHANGE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_WATER_SENSOR_STATE_CHANGE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_ADC_STATE_CHANGE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_ADC_STATE_CHANGE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_TEMP_HUMIDITY_STATE_CHANGE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_TEMP_HUMIDITY_STATE_CHANGE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_TEMP_EXTREME_VALUE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_TEMP_EXTREME_VALUE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_HUMIDITY_EXTREME_VALUE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_EMCU_HUMIDITY_EXTREME_VALUE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));

        // Back on AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_SERVER_TECH_CONTACT_CLOSURE_STATE_CHANGE", new EventData("EVENT_SNMP_TRAP_SERVER_TECH_CONTACT_CLOSURE_STATE_CHANGE", EventData.Category.ALERT,
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // HARMLESS with UNINITIALIZED_VALUE and trailing -1.
        _eventTable.put("EVENT_LICENSE_EXPIRED_DISABLE_COUNT",
                new EventData("EVENT_LICENSE_EXPIRED_DISABLE_COUNT", EventData.Category.ALERT,
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, -1));
     
        // Environment type with CRITICAL.
        _eventTable.put("EVENT_ARCH_ROCK_NODE_VOLTAGE_CRITICAL", new EventData("EVENT_ARCH_ROCK_NODE_VOLTAGE_CRITICAL", 
                EventData.Category.ALERT, EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // WARNING counterpart of the voltage critical entry.
        _eventTable.put("EVENT_ARCH_ROCK_NODE_VOLTAGE_WARNING", new EventData("EVENT_ARCH_ROCK_NODE_VOLTAGE_WARNING", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // These amperage entries use the output power type, so they are not converted.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_EM_MAIN_CHANNEL_AMPERAGE_ALARM", new EventData("EVENT_SNMP_TRAP_GEIST_EM_MAIN_CHANNEL_AMPERAGE_ALARM", 
                EventData.Category.ALERT, EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));
        
        // Same arguments as the main channel alarm.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_EM_AUX_CHANNEL_AMPERAGE_ALARM", new EventData("EVENT_SNMP_TRAP_GEIST_EM_AUX_CHANNEL_AMPERAGE_ALARM", 
                EventData.Category.ALERT, EventData.Severity.CRITICAL, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));
        
        // WARNING version.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_EM_MAIN_CHANNEL_AMPERAGE_WARNING", new EventData("EVENT_SNMP_TRAP_GEIST_EM_MAIN_CHANNEL_AMPERAGE_WARNING", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));
        
        // Same arguments as the main channel warning.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_EM_AUX_CHANNEL_AMPERAGE_WARNING", new EventData("EVENT_SNMP_TRAP_GEIST_EM_AUX_CHANNEL_AMPERAGE_WARNING", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));
        
        // Alerts here are WARNING and ending in -1; each has a RESOLUTION entry further down.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_TEMP_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_TEMP_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_HUMIDITY_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_HUMIDITY_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Output power type, so not converted.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_POWER_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_POWER_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));

        // AC power type, converted for blades.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_POWER_MONITOR_POWER_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V2_POWER_MONITOR_POWER_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_TEMP_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V2_TEMP_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_AIR_FLOW_TEMP_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V2_AIR_FLOW_TEMP_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_AIR_FLOW_HUMIDITY_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V2_AIR_FLOW_HUMIDITY_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_POWER_ONLY_POWER_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V2_POWER_ONLY_POWER_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_POWER_MONITOR_POWER_SENSOR_ALERT", 
                new EventData("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_POWER_MONITOR_POWER_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_POWER_CONTROLLER_POWER_SENSOR_ALERT", 
                new EventData("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_POWER_CONTROLLER_POWER_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_AMPERAGE_CONTROLLER_CURRENT_SENSOR_ALERT", 
                new EventData("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_AMPERAGE_CONTROLLER_CURRENT_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_TEMP_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_TEMP_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Environment type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_HUMIDITY_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_HUMIDITY_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_IEC_CONTROLLER_POWER_SENSOR_ALERT", 
                new EventData("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_IEC_CONTROLLER_POWER_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // Resolutions from here mirror the alerts above with RESOLUTION and HARMLESS and the same
        // polling types.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_TEMP_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_TEMP_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Mirrors the humidity alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_HUMIDITY_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_HUMIDITY_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Mirrors the power alert on the output type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_POWER_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_CLIMATE_POWER_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, -1));

        // Mirrors the power monitor alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_POWER_MONITOR_POWER_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_POWER_MONITOR_POWER_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // Mirrors the temperature alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_TEMP_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_TEMP_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Mirrors the airflow temperature alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_AIR_FLOW_TEMP_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_AIR_FLOW_TEMP_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Mirrors the airflow humidity alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_AIR_FLOW_HUMIDITY_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_AIR_FLOW_HUMIDITY_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Mirrors the power-only alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_POWER_ONLY_POWER_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_POWER_ONLY_POWER_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // Mirrors the channel power monitor alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_POWER_MONITOR_POWER_SENSOR_RESOLUTION", 
                new EventData("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_POWER_MONITOR_POWER_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // Mirrors the power controller alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_POWER_CONTROLLER_POWER_SENSOR_RESOLUTION", 
                new EventData("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_POWER_CONTROLLER_POWER_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // Mirrors the amperage controller alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_AMPERAGE_CONTROLLER_CURRENT_SENSOR_RESOLUTION", 
                new EventData("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_AMPERAGE_CONTROLLER_CURRENT_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));

        // Mirrors the dew point alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Mirrors the dew point temperature alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_TEMP_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_TEMP_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Mirrors the dew point humidity alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_HUMIDITY_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_DEW_POINT_HUMIDITY_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // Mirrors the IEC controller alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_IEC_CONTROLLER_POWER_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V2_3_CHANNEL_IEC_CONTROLLER_POWER_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // The alerts here are WARNING and ending in -1, with resolutions following.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V3_CLIMATE_DEW_POINT_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V3_CLIMATE_DEW_POINT_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V3_OUTLET_CONTROLLER_CURRENT_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V3_OUTLET_CONTROLLER_CURRENT_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // AC power type.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V3_OUTLET_CONTROLLER_POWER_SENSOR_ALERT", new EventData("EVENT_SNMP_TRAP_GEIST_V3_OUTLET_CONTROLLER_POWER_SENSOR_ALERT", 
                EventData.Category.ALERT, EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // RESOLUTION of the dew point alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V3_CLIMATE_DEW_POINT_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V3_CLIMATE_DEW_POINT_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA, -1));
        
        // RESOLUTION of the current alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V3_OUTLET_CONTROLLER_CURRENT_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V3_OUTLET_CONTROLLER_CURRENT_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // RESOLUTION of the power alert.
        _eventTable.put("EVENT_SNMP_TRAP_GEIST_V3_OUTLET_CONTROLLER_POWER_SENSOR_RESOLUTION", new EventData("EVENT_SNMP_TRAP_GEIST_V3_OUTLET_CONTROLLER_POWER_SENSOR_RESOLUTION", 
                EventData.Category.RESOLUTION, EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, -1));
        
        // WARNING on AC power with trailing 0.
        _eventTable.put("AEM_RESOURCE_UNSUPPORTED_FIRMWARE", new EventData("AEM_RESOURCE_UNSUPPORTED_FIRMWARE", EventData.Category.ALERT, 
                EventData.Severity.WARNING, false, AbstractData.AbstractDataType.TYPE_AC_POWER_DATA, 0));
        
        // UNINITIALIZED_VALUE, so not converted.
        _eventTable.put("EVENT_CLOCK_SYNC_ISSUE_DETECTED", new EventData("EVENT_CLOCK_SYNC_ISSUE_DETECTED",EventData.Category.ALERT, 
                        EventData.Severity.WARNING, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));

        // The last entry put, so it comes last from getAllDefinedEvents; RESOLUTION counterpart of
        // the detected entry.
        _eventTable.put("EVENT_CLOCK_SYNC_ISSUE_CLEARED", new EventData("EVENT_CLOCK_SYNC_ISSUE_CLEARED",EventData.Category.RESOLUTION, 
                        EventData.Severity.HARMLESS, false, AbstractData.AbstractDataType.UNINITIALIZED_VALUE, 0));
 
    }
	
}
