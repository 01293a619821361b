package com.ibm.aem.vendor.powerxpert.event;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.event.EventDetail;
import com.ibm.aem.vendor.Activator;
import com.ibm.aem.vendor.powerxpert.devicediscovery.PXRResourceCache;
import com.ibm.aem.vendor.powerxpert.util.PXRResourceId;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * One thread per received trap. The constructor parses the trap; run() writes the event records.
 */
public class PXREventHandler extends Thread
{
  static final String copyright = "(C)Copyright IBM Corp.  2008, 2008";
  
  /**
   * Uses the listener's class name, which becomes the thread name.
   */
  private static final String CLASSNAME = PXREventListener.class.getName();
  
  // Power Xpert trap messages data.
  private static final String TRAP_MSG_SERVER_NAME       = "1.3.6.1.4.1.534.4.2.12.0";
  private static final String TRAP_MSG_CHANNEL_NAME      = "1.3.6.1.4.1.534.4.2.13.0";
  private static final String TRAP_MSG_ALARM_MESSAGE     = "1.3.6.1.4.1.534.4.2.14.0";
  private static final String TRAP_MSG_ALARM_INFORMATION = "1.3.6.1.4.1.534.4.2.18.0";
  
  /**
   * Trap identifier for an alarm that was acknowledged or cleared; it maps to HARMLESS severity
   * and the resolved text.
   */
  private static final int TRAP_EVENT_ACKNOWLEDGED_CLEARED = 4;
  
  // Trap identifier ranges corresponding to Power Xpert event types.
  private static final int TRAP_RANGE_CAUTIONARY_LOWEST  = 100;
  private static final int TRAP_RANGE_CAUTIONARY_HIGHEST = 124;
  private static final int TRAP_RANGE_CRITICAL_LOWEST    = 200;
  private static final int TRAP_RANGE_CRITICAL_HIGHEST   = 224;
  
  // Power Xpert trap alarm information contained within AlarmInformation string.
  // Format: <keywords>: <value>, <keywords>: <value>, ...
  // e.g. alarm value: 210.0, limit violated: high alarm limit
  private static final String TRAP_ALARM_VALUE       = "alarm value";
  private static final String TRAP_CURRENT_VALUE     = "current value";
  private static final String TRAP_HIGH_ALARM_LIMIT  = "high alarm limit";
  private static final String TRAP_LOW_ALARM_LIMIT   = "low alarm limit";
  private static final String TRAP_HIGH_LIMIT_NOT_ENABLED = "high alarm limit not enabled";
  private static final String TRAP_LOW_LIMIT_NOT_ENABLED  = "low alarm limit not enabled";
  
  /**
   * Marks a limit as "not enabled" so getEventTextKey skips the comparison. A real limit of -1
   * would be read as disabled too.
   */
  private static final float DISABLED = -1;
  
  // Power Xpert event detail names.
  private static final String DETAIL_HIERARCHY_PATH    = "HierarchyPath";
  private static final String DETAIL_DEVICE_ATTRIBUTE  = "DeviceAttribute";
  private static final String DETAIL_TRAP_IDENTIFIER   = "TrapIdentifier";
  private static final String DETAIL_ALARM_MESSAGE     = "AlarmMessage";
  private static final String DETAIL_ALARM_VALUE       = "AlarmValue";
  private static final String DETAIL_CURRENT_VALUE     = "CurrentValue";
  private static final String DETAIL_HIGH_ALARM_LIMIT  = "HighAlarmLimit";
  private static final String DETAIL_LOW_ALARM_LIMIT   = "LowAlarmLimit";
  
  private IEvent              _event;
  private String              _eventType;
  private EventData           _eventData;
  private List<IEventDetail>  _eventDetails;
  private String              _deviceAttribute = "";
  
  public static final String TRAP_PREFIX_POWER_XPERT_FORESEER = "SNMP.1.3.6.1.4.1.534.4.2";
  
  
  public PXREventHandler(IEvent event, String eventType)
  {
    super(CLASSNAME);
    
    this._event = event;
    // Strips the "SNMP." prefix, so the eventType passed in must start with it.
    this._eventType = eventType.substring("SNMP.".length());
    
    // Get event data and details.
    init();
  }
  
  /**
   * The first target resource gets a full event through addEventData; every other target is
   * written to AEM only, so only one event is published outward.
   */
  public void run()
  {
    // Initialize. We will add event records for all resources associated with the Power Xpert 
    // trap. Pick up device resource from device attribute string, if 
    // possible. Otherwise, use the AEM Group.
    
    AemDBServiceI aemDBService = Activator.getAemDBService(true);
    boolean firstEvent = true;
    Hashtable<Long, String> destinationTable = new Hashtable<Long, String>();
    if (_deviceAttribute.length() > 0)
    {
      destinationTable = PXRResourceCache.findResources(_deviceAttribute);
    }
    // With no device attribute, or with no cached match, the event is attached to the AEM group
    // moid with an empty UniqueID.
    if (destinationTable.size() == 0)
    {
      destinationTable.put(aemDBService.getAEMGroupMoid(), "");
    }
    
    // Now add event records for all target resources.
    Long moid;
    Enumeration enumeration = destinationTable.keys();
    while (enumeration.hasMoreElements())
    {
      moid = (Long) enumeration.nextElement();
      String uniqueId = destinationTable.get(moid);
      String hierarchyPath; 
      if (PXRResourceId.isPowerXpertUniqueId(uniqueId))
      {
        // Hierarchy path from AEM unique ID.
        hierarchyPath = new PXRResourceId(uniqueId).getHierarchyPath();
      }
      else
      {
        // AEM group or unknown. 
        hierarchyPath = AemStringFetcher.getString("UNKNOWN", Locale.getDefault(), new Object[] {});
      }
      
      // _eventData is reused for each target, so details are reset and rebuilt each pass.
      _eventData.resetEventDetails();
      _eventData.addEventDetail(new EventDetail(DETAIL_HIERARCHY_PATH, hierarchyPath, "HIERARCHY_PATH"));
      for (IEventDetail detail : _eventDetails)
      {
        _eventData.addEventDetail(detail);
      }
      _eventData.setMoid(moid);
      _eventData.setTextSubstitutionVariables(new String[] {_deviceAttribute});
    
      if (firstEvent)
      {
        aemDBService.addEventData(_eventData);
        firstEvent = false;
      }
      else
      {
        aemDBService.addEventToAEMOnly(_eventData);
      }
    }
  }
  
  
  /**
   * Works out severity from the trap identifier: 100-124 is WARNING, 200-224 is CRITICAL, 4 is
   * HARMLESS. A non-numeric or other identifier stays UNKNOWN.
   */
  private void init()
  {
    // Determine severity by trap identifier.
    EventData.Severity severity = EventData.Severity.UNKNOWN;
    int trapIdentifier;
    try
    {
      trapIdentifier = Integer.parseInt(_event.getComponentType());
    }
    catch (NumberFormatException e)
    {
      trapIdentifier = 0;
    }
    if (trapIdentifier >= TRAP_RANGE_CAUTIONARY_LOWEST && trapIdentifier <= TRAP_RANGE_CAUTIONARY_HIGHEST)
    {
      severity = EventData.Severity.WARNING;
    }
    else if (trapIdentifier >= TRAP_RANGE_CRITICAL_LOWEST && trapIdentifier <= TRAP_RANGE_CRITICAL_HIGHEST)
    {
      severity = EventData.Severity.CRITICAL;
    }
    else if (trapIdentifier == TRAP_EVENT_ACKNOWLEDGED_CLEARED)
    {
      severity = EventData.Severity.HARMLESS;
    }
  
    // Get trap message data and build device attribute string.
    // Format: \\<instance name>\<channel name>
    String serverName = "";
    String channelName = "";
    String alarmMessage = "";
    String alarmInformation = "";
    String testData;
    for (IEventDetail detail : (List<IEventDetail>) _event.getDetails())
    {
      testData = detail.getID();
      if (testData.equals(TRAP_MSG_SERVER_NAME))
      {
        // Get Power Xpert instance name.
        serverName = ((String) detail.getData()).trim();
      }
      else if (testData.equals(TRAP_MSG_CHANNEL_NAME))
      {
        // Get device attribute name.
        channelName = ((String) detail.getData()).trim();
      }
      else if (testData.equals(TRAP_MSG_ALARM_MESSAGE))
      {
        // Get alarm message.
        alarmMessage = ((String) detail.getData()).trim();
      }
      else if (testData.equals(TRAP_MSG_ALARM_INFORMATION))
      {
        // Get alarm information string.
        // Format: <keywords>: <value>, <keywords>: <value>, ...
        // e.g. alarm value: 210.0, limit violated: high alarm limit
        alarmInformation = ((String) detail.getData()).trim();
      }
    }
    
    // Build device attribute string to use elsewhere. e.g. \\<instance name>\<channel name>.
    if (serverName.length() > 0 && channelName.length() > 0)
    {
      // Only set when both names are present; otherwise it stays empty and run() falls back to the
      // AEM group.
      _deviceAttribute = "\\\\" + serverName + "\\" + channelName;
    }
    
    // Parse data values and limits from alarm information string.
    float alarmValue = 0;
    float currentValue = 0;
    float highAlarmLimit = 0;
    float lowAlarmLimit = 0;
    boolean lowLimitViolated = false;
    // For "alarm value: 210.0, limit violated: high alarm limit", the pieces are "alarm value:
    // 210.0" and "limit violated: high alarm limit". The second matches no prefix, because it does
    // not start with one.
    String alarmInfo = alarmInformation.toLowerCase();
    String[] info = alarmInfo.split(",");
    for (int i=0; i<info.length; i++)
    {
      info[i] = info[i].trim();
      if (info[i].startsWith(TRAP_ALARM_VALUE))
      {
        // Get alarm value.This could be triggered by current value, high limit or low limit, depending on event type.
        alarmValue = getNumericValue(info[i], 2);
      }
      else if (info[i].startsWith(TRAP_CURRENT_VALUE))
      {
        // Get current value.
        currentValue = getNumericValue(info[i], 2);
      }
      else if (info[i].startsWith(TRAP_HIGH_LIMIT_NOT_ENABLED))
      {
        highAlarmLimit = DISABLED;
      }
      else if (info[i].startsWith(TRAP_LOW_LIMIT_NOT_ENABLED))
      {
        lowAlarmLimit = DISABLED;
      }
      else if (info[i].startsWith(TRAP_HIGH_ALARM_LIMIT))
      {
        // Get high alarm limit.
        highAlarmLimit = getNumericValue(info[i], 3);
      }
      else if (info[i].startsWith(TRAP_LOW_ALARM_LIMIT))
      {
        // Get low alarm limit.
        lowAlarmLimit = getNumericValue(info[i], 3);
      }
      else if (info[i].endsWith(TRAP_LOW_ALARM_LIMIT))
      {
        // Violated limit named as the low alarm limit.
        lowLimitViolated = true;
      }
    }
    String highAlarmLimitText;
    if (highAlarmLimit == DISABLED)
    {
      highAlarmLimitText = AemStringFetcher.getString("NOT_ENABLED", Locale.getDefault(), new Object[] {});
    }
    else
    {
      highAlarmLimitText = Float.toString(highAlarmLimit);
    }
    String lowAlarmLimitText;
    if (lowAlarmLimit == DISABLED)
    {
      lowAlarmLimitText = AemStringFetcher.getString("NOT_ENABLED", Locale.getDefault(), new Object[] {});
    }
    else
    {
      lowAlarmLimitText = Float.toString(lowAlarmLimit);
    }
    
    // Determine event text. Override severity if needed.
    String messageKey = getEventTextKey(alarmValue, lowLimitViolated ? DISABLED : highAlarmLimit,
        lowLimitViolated ? Float.MAX_VALUE : lowAlarmLimit, severity);
    _eventData = EventDataDefaults.getEventData(messageKey);
    // Reference comparison works here only because both sides are the same interned literal
    // returned by getEventTextKey.
    if (messageKey == "ALERT_POWER_XPERT_DETECTED")
    {
      // Do not override general event severity. Use value from trap (as determined above).
      _eventData.setSeverity(severity);
    }
    
    // Set event details.
    _eventDetails = new ArrayList<IEventDetail>();
    _eventDetails.add(new EventDetail(DETAIL_DEVICE_ATTRIBUTE, _deviceAttribute, "DEVICE_ATTRIBUTE"));
    _eventDetails.add(new EventDetail(DETAIL_TRAP_IDENTIFIER, _eventType, "TRAP_IDENTIFIER"));
    _eventDetails.add(new EventDetail(DETAIL_ALARM_MESSAGE, alarmMessage, "ALARM_MESSAGE"));
    _eventDetails.add(new EventDetail(DETAIL_ALARM_VALUE, Float.toString(alarmValue), "ALARM_VALUE"));
    _eventDetails.add(new EventDetail(DETAIL_CURRENT_VALUE, Float.toString(currentValue), "CURRENT_VALUE"));
    _eventDetails.add(new EventDetail(DETAIL_HIGH_ALARM_LIMIT, highAlarmLimitText, "HIGH_ALARM_LIMIT"));
    _eventDetails.add(new EventDetail(DETAIL_LOW_ALARM_LIMIT, lowAlarmLimitText, "LOW_ALARM_LIMIT"));
  }
  
  
  /**
   * Returns the first token from startIndex on, split by spaces, that parses as a float, else 0.
   * For "alarm value: 210.0" at index 2 this gives 210.0.
   */
  private float getNumericValue(String dataString, int startIndex)
  {
    String[] data = dataString.split(" ");
    for (int i=startIndex; i<data.length; i++)
    {
      try
      {
        return Float.valueOf(data[i]).floatValue();
      }
      catch (NumberFormatException ex)
      {
        // Do nothing.
      }
    }
    return 0;
  }
  
  
  /**
   * Cleared traps take priority. The high limit is checked before the low limit, and any severity
   * other than CRITICAL gives the WARNING text. When no limit is crossed, the general key is used
   * and keeps the trap's severity.
   */
  private String getEventTextKey(float alarmValue, float highAlarmLimit, float lowAlarmLimit, EventData.Severity severity)
  {
    if (severity == EventData.Severity.HARMLESS)
    {
      return "ALERT_POWER_XPERT_RESOLVED";
    }
    else if (highAlarmLimit != DISABLED && alarmValue >= highAlarmLimit)
    {
      if (severity == EventData.Severity.CRITICAL)
      {
        return "ALERT_POWER_XPERT_HIGH_CRITICAL";
      }
      else
      {
        return "ALERT_POWER_XPERT_HIGH_WARNING";
      }
    }
    else if (lowAlarmLimit != DISABLED && alarmValue <= lowAlarmLimit)
    {
      if (severity == EventData.Severity.CRITICAL)
      {
        return "ALERT_POWER_XPERT_LOW_CRITICAL";
      }
      else
      {
        return "ALERT_POWER_XPERT_LOW_WARNING";
      }
    }
    
    return "ALERT_POWER_XPERT_DETECTED";
  }
}
