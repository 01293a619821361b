package com.ibm.aem.common.event;

import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventListener;
import com.ibm.usmi.services.events.IEventType;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the IEventListener interface that receives alerts and
 * events for AEM and AEM managed resources.
 */
public class EventDataListener implements IEventListener {
	static final String copyright = "(C)Copyright IBM Corp.  2008, 2008";
	
	private static final String CLASSNAME = EventDataListener.class.getName();
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common");
	
	private static EventDataListener _instance = null;

	/**
	 * Get the instance of the EventDataListener.
	 * 
	 * @return the EventDataListener
	 */
	public static EventDataListener getInstance() {		
		// The null check and assignment are not synchronized, so two threads calling this at the
		// same moment can each construct an instance.
		if (_instance == null) {
			_instance = new EventDataListener();
		}		
		return _instance;
	}
	
	/*
	 * Override from IEventListener
	 * 
	 * Called when an event is received.
	 * 
	 * @param event 
	 */
	public void receiveEvent(IEvent event) {		
		// The checks run in this order and the first match wins, so an event matching several
		// tests is handled by the earliest one; events matching none are dropped without logging.
		if (EventUtils.isAEMGeneratedEvent(event)) {				
			processEvent(event, EventThread.InstanceType.AEM_EVENT);
		} else if (EventUtils.isSynapSenseEvent(event)) {
			processEvent(event, EventThread.InstanceType.SYNAPSENSE);		
		} else if (EventUtils.isBladeEvent(event)) {
			processEvent(event, EventThread.InstanceType.BLADE);
		} else if (EventUtils.isPDUEvent(event)) {
			processEvent(event, EventThread.InstanceType.PDU);
		} else if (EventUtils.isUPSEvent(event)) {
			processEvent(event, EventThread.InstanceType.UPS);
		}		
	}
	
	/*
	 * Override from IEventListener
	 * 
	 * Called when a new event type has been published.
	 * 
	 * @param eventType
	 */
	public void receivePublishEventType(IEventType eventType) {
		//
		// AEM does nothing
		//
	}

	/*
	 * Override from IEventListener
	 * 
	 * Called when a list of new event types is published.
	 * 
	 * @param eventTypes 
	 */
	public void receivePublishList(Vector eventTypes) {
		//
		// AEM does nothing
		//
	}

	/*
	 * Override from IEventListener
	 * 
	 * Called when an event type has been removed.
	 * 
	 * @param eventType
	 */
	public void receiveUnpublishEventType(IEventType eventType) {
		//
		// AEM does nothing
		//
	}
	
	/**
	 * Dumps the state of event processing: each event is processed on its own EventThread.
	 *
	 * @return the number of event threads running
	 */
	public static String dump() {
		int running = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof EventThread) {
				running++;
			}
		}
		return "AEM Event Threads\nNumber of event threads running: " + running + "\n\n";
	}

	/**
	 * Processes the event received.
	 * 
	 * @param event the event to process
	 * @param instanceType the instance type of the monitor thread
	 */
	private void processEvent(IEvent event, EventThread.InstanceType instanceType) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLASSNAME, "processEvent", event.toString());		
		}
		// Each event gets its own new thread, so this method returns at once and events may be
		// processed out of order with no limit on how many threads run.
		new EventThread(event, instanceType).start();
	}
	
}
