package com.ibm.usmi.kernel.events;

/* Stand-in for the platform: DefaultEvent is not available here; only the members this project calls. */
public class DefaultEvent extends com.ibm.usmi.services.events.IEvent {
    public DefaultEvent(String[] stringArray, String text1, String text2, short sValue, int iValue1, int iValue, long lValue1, long lValue, String text3, Object value, java.util.List<com.ibm.usmi.services.events.IEventDetail> list, String text4, String text) { }
    public Object setTextKeywordAndBundleName(String text1, String text) { return null; }
    public Object setTextLocale(java.util.Locale locale) { return null; }
    public Object setSubVars(String[] stringArray) { return null; }
    public Object setSender(String text) { return null; }
    public Object setGeneratedDate(java.util.Date date) { return null; }
    public Object setQueuedEvent() { return null; }
}
