/*
 * Watches incoming events and hands Power Xpert trap events to PXREventHandler. receiveEvent reads
 * each event's type, and when it starts with the Foreseer trap prefix it starts a new handler
 * thread and returns without waiting for it. getInstance creates one shared listener on first use.
 * The publish and unpublish callbacks do nothing.
 */
package com.ibm.aem.vendor.powerxpert.event;

import com.ibm.aem.common.event.EventUtils;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventListener;
import com.ibm.usmi.services.events.IEventType;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PXREventListener implements IEventListener
{
  static final String copyright = "(C)Copyright IBM Corp.  2008, 2008";
  
  private static final String CLASSNAME = PXREventListener.class.getName();
  private static final Logger _logger = Logger.getLogger("com.ibm.aem.vendor.powerxpert");
  
  /**
   * Stays null until the first getInstance call creates it.
   */
  private static PXREventListener _instance = null;
  
  
  public static PXREventListener getInstance()
  {
    if (_instance == null)
    {
      _instance = new PXREventListener();
    }
    
    return _instance;
  }
  
  
  public void receiveEvent(IEvent event)
  {
    String eventType = EventUtils.getEventType(event);
  
    if (isPXREvent(eventType))
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLASSNAME, "receiveEvent", event.toString());
      }
      // Each matching event gets its own thread; the handler's constructor parses the event before
      // the thread starts.
      new PXREventHandler(event, eventType).start();
    }
  }
  
  
  public void receivePublishEventType(IEventType eventType)
  {
    // Nothing needs to be done.
  }
  
  
  public void receiveUnpublishEventType(IEventType eventType)
  {
    // Nothing needs to be done.
  }
  
  
  public void receivePublishList(Vector list)
  {
    // Nothing needs to be done.
  }


  private boolean isPXREvent(String eventType)
  {
    // For example, a type of "SNMP.1.3.6.1.4.1.534.4.2.200" matches, and the handler strips the
    // leading "SNMP." from it.
    boolean isPowerXpertEvent = eventType.startsWith(PXREventHandler.TRAP_PREFIX_POWER_XPERT_FORESEER);
    return isPowerXpertEvent;
  }
}
