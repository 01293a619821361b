package com.ibm.usmi.kernel.events;

import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDescriptor;
import com.ibm.usmi.services.events.IEventDetail;
import com.tivoli.twg.alertmgr.TWGEvent;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/*
 * Stand-in for the platform's event class: an event about a manageable element, with its severity,
 * category, text (a template, or a key of a resource bundle with substitution values) and details.
 */
public class DefaultEvent extends TWGEvent implements IEvent {
    private static final long serialVersionUID = 1L;

    private final short severity;
    private long meid;
    private final String textTemplate;
    private final List<IEventDetail> details;
    private final String conditionValue;
    private String textKeyword;
    private String bundleName;
    private Locale textLocale = Locale.getDefault();
    private String[] subVars;
    private String sender;
    private Date generatedDate = new Date();
    private long eventLogKey;

    public DefaultEvent(String[] componentCategory, String componentType, String componentSubtype, short severity,
            int category, int priority, long groupId, long meid, String textTemplate, Object unused,
            List<IEventDetail> details, String conditionType, String conditionValue) {
        setComponentCategory(componentCategory);
        setComponentType(componentType);
        this.severity = severity;
        this.meid = meid;
        this.textTemplate = textTemplate;
        this.details = details;
        this.conditionValue = conditionValue;
    }

    public void setTextKeywordAndBundleName(String textKeyword, String bundleName) {
        this.textKeyword = textKeyword;
        this.bundleName = bundleName;
    }

    public void setTextLocale(Locale textLocale) { this.textLocale = textLocale; }

    public void setSubVars(String[] subVars) { this.subVars = subVars; }

    public void setSender(String sender) { this.sender = sender; }

    public String getSender() { return sender; }

    public void setGeneratedDate(Date generatedDate) { this.generatedDate = generatedDate; }

    public Date getGeneratedDate() { return generatedDate; }

    public void setQueuedEvent() { }

    public long getMEID() { return meid; }

    public void setMEID(long meid) { this.meid = meid; }

    public short getSeverity() { return severity; }

    public String getTextTemplate() { return textTemplate; }

    /** The text in the text locale: from the bundle when the text has a keyword, else the template. */
    public String getText() {
        String text = textTemplate;
        if (textKeyword != null && bundleName != null) {
            try {
                text = ResourceBundle.getBundle(bundleName, textLocale).getString(textKeyword);
            } catch (RuntimeException e) {
                text = textTemplate;
            }
        }
        return text != null && subVars != null ? MessageFormat.format(text, (Object[]) subVars) : text;
    }

    public long getEventLogKey() { return eventLogKey; }

    /** Set by the event log when it logs the event. */
    public void setEventLogKey(long eventLogKey) { this.eventLogKey = eventLogKey; }

    public List<IEventDetail> getDetails() { return details; }

    public String getConditionValue() { return conditionValue; }

    /** The family is the first component category; the other categories and the component type qualify it. */
    public IEventDescriptor getEventDescriptor() {
        final String[] chain = getComponentCategory() == null ? new String[0] : getComponentCategory();
        return new IEventDescriptor() {
            public String getFamily() { return chain.length > 0 ? chain[0] : getComponentType(); }

            public String[] getQualifiers() {
                String[] qualifiers = Arrays.copyOfRange(chain, Math.min(1, chain.length), chain.length + 1);
                qualifiers[qualifiers.length - 1] = getComponentType();
                return chain.length > 0 ? qualifiers : null;
            }
        };
    }

    public String toString() {
        return "Event[" + eventLogKey + "] " + Arrays.toString(getComponentCategory()) + "." + getComponentType()
                + " meid=" + meid + " severity=" + severity + " sender=" + sender + ": " + getText();
    }
}
