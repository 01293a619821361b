package com.ibm.sysmgmt.utils;

/* Stand-in for the platform's message for the user, already in the user's language. */
public class LocalizedMessage {
    private final String text;

    public LocalizedMessage(String text) { this.text = text; }

    public String toString() { return text; }
}
