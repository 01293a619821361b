package com.ibm.dpsm.api.data;

/* Stand-in for the platform: SystemException is not available here; only the members this project calls. */
public class SystemException extends Exception {
    public Object getMessageID() { return null; }
}
