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
		EventData eventDataDefault = _eventTable.get(eventTextKey);
		if (eventDataDefault != null){
			// Cloned so that setting the generated date never changes the shared default held in
			// _eventTable.
			EventData eventData = (EventData) eventDataDefault.clone();
			eventData.setGeneratedDate(new Date());
			return eventData;
		} else {
	        if (_logger.isLoggable(Level.WARNING)) {
	            _logger.log(Level.WARNING, "Requested event text key not found in event table, key=" + eventTextKey);
	        }
			// The not-found event carries only its text, with no generated date, moid or polling
			// type set; callers cannot tell it apart by return type.
			EventData eventData = new EventData();
			eventData.setEventText("Event not found for key=" + eventTextKey + " EventDataDefaults.java needs to be updated");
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
		EventData eventDataDefault = _eventTable.get(eventTextKey);
		if (eventDataDefault != null){
			EventData eventData = (EventData) eventDataDefault.clone();
			eventData.setGeneratedDate(new Date());
			
			// The conversion runs on the clone before the moid is set, so the table default keeps
			// its AC polling type for other callers.
			convertEventType(eventData, moid);
			
			eventData.setMoid(moid);
			return eventData;
		} else {
	        if (_logger.isLoggable(Level.WARNING)) {
	            _logger.log(Level.WARNING, "Requested event text key not found in event table, key=" + eventTextKey);
	        }
			// Unlike a hit, a miss skips convertEventType, so a blade moid gets no polling type
			// conversion here.
			EventData eventData = new EventData();
			eventData.setEventText("Event not found for key=" + eventTextKey + " EventDataDefaults needs to be updated");
			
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
		// One slot per moid, in the same order; an empty moids array gives an empty result, and a
		// null array throws before the table is read.
		EventData[] events = new EventData[moids.length];
		// Looked up once for the whole batch, so every element comes from the same default entry
		// or every element is a not-found event.
		EventData eventDataDefault = _eventTable.get(eventTextKey);
		for (int i = 0; i < moids.length; i++){
			long moid = moids[i];
			if (eventDataDefault != null){
				// A fresh clone per moid so the array elements never share one mutable instance,
				// and the shared table entry is never altered.
				EventData eventData = (EventData) eventDataDefault.clone();
				eventData.setGeneratedDate(new Date());
				
				convertEventType(eventData, moid);
				
				eventData.setMoid(moid);
				
				events[i] = eventData;
			} else {
		        // A miss logs the warning once per moid, so a batch of n moids writes n identical
		        // lines.
		        if (_logger.isLoggable(Level.WARNING)) {
		            _logger.log(Level.WARNING, "Requested event text key not found in event table, key=" + eventTextKey);
		        }
				EventData eventData = new EventData();
				eventData.setEventText("Event not found for key=" + eventTextKey + " EventDataDefaults needs to be updated");
				
				eventData.setMoid(moid);
				events[i] = eventData;
			}
		}
		return events;
	}
	
	
	/**
	 * Returns an Iterator for the EventData elements that currently exist
	 * in the event table.
	 */
	public static Iterator<EventData> getAllDefinedEvents() { 
		
		// This is a live view of the shared table, so the returned iterator hands out the stored
		// defaults themselves rather than clones, and its remove call would delete from the table.
		Collection<EventData> collection = _eventTable.values();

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
		
		boolean rc = false;
		
		// When the database service is unavailable nothing is converted and false is returned, so
		// the event keeps its AC type even for blade resources.
		AemDBServiceI dbService = Activator.getAemDbService(true);
		if (dbService != null){
			EnergyManagedResource.ResourceType emrType = dbService.getResourceType(moid);
			// Only these three blade resource types qualify; any other type, including a null
			// result, leaves the event unchanged.
			if (emrType == EnergyManagedResource.ResourceType.BLADE_SERVER || emrType == EnergyManagedResource.ResourceType.BLADE_MODULE ||
			    emrType == EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT) {
				if (_logger.isLoggable(Level.FINEST)) {
			        _logger.log(Level.FINEST, "AEM event: " + event.getDirectorEventID() + " for EMR with type: " + emrType + 
			                " should have its type converted.");
				}
				
	            // Only the AC power type is rewritten; every other polling type passes through as
	            // it is even for blade resources.
	            if (event.getPollingType() == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA){
	                event.setPollingType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
                    if (_logger.isLoggable(Level.FINEST)) {                    
                        _logger.log(Level.FINEST, "AEM event: " + event.getDirectorEventID() + " for EMR with type: " + emrType + 
                            " had its type converted.");
                    }
                    rc = true;
	            }
	        }
		}
		return rc;
	}
	
    
	//DECLARATIONS
	
	/**
	 * Linked hash map containing the eventMsgCode(String key), and its associated
	 * EventData as value. 
	 */
	private static final LinkedHashMap<String, EventData> _eventTable = new LinkedHashMap<String, EventData>();
	
}
