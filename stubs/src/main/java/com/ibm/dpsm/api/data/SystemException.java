package com.ibm.dpsm.api.data;

/* Stand-in for the platform's POWER systems management API: a failure inside the management system. */
public class SystemException extends Exception {
    private final String messageID;

    public SystemException(String messageID, String message) { super(message); this.messageID = messageID; }
    public String getMessageID() { return messageID; }
}
