package com.tivoli.twg.alertmgr;

import com.ibm.usmi.services.events.extended.IEventFilter;

import java.io.Serializable;

/* Stand-in for the platform's simple event filter: name, description, senders and severities it selects; a key once stored. */
public class TWGSimpleEventFilter implements IEventFilter, Serializable {
    private static final long serialVersionUID = 1L;

    private long key = -1;
    private String nameKey;
    private String description;
    private String bundleName;
    private String serverTimeZone;
    private String[] senderNames;
    private short[] severities;

    public TWGSimpleEventFilter() {
    }

    /** A copy of another filter. */
    public TWGSimpleEventFilter(TWGSimpleEventFilter other) {
        key = other.key;
        nameKey = other.nameKey;
        description = other.description;
        bundleName = other.bundleName;
        serverTimeZone = other.serverTimeZone;
        senderNames = other.senderNames;
        severities = other.severities;
    }

    public long getKey() { return key; }

    void setKey(long key) { this.key = key; }

    public void setNameKey(String nameKey) { this.nameKey = nameKey; }

    public String getNameKey() { return nameKey; }

    public void setDescription(String description) { this.description = description; }

    public void setBundleName(String bundleName) { this.bundleName = bundleName; }

    public void setServerTimeZone(String serverTimeZone) { this.serverTimeZone = serverTimeZone; }

    public void setSenderNames(String[] senderNames) { this.senderNames = senderNames; }

    public void setSeverities(short[] severities) { this.severities = severities; }

    /** Whether the filter selects an event from this sender with this severity. */
    public boolean selects(String sender, short severity) {
        boolean senderOk = senderNames == null || java.util.Arrays.asList(senderNames).contains(sender);
        boolean severityOk = severities == null;
        for (int i = 0; severities != null && i < severities.length; i++) {
            severityOk |= severities[i] == severity;
        }
        return senderOk && severityOk;
    }
}
