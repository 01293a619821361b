package com.ibm.sysmgmt.utils;

/* Stand-in for the platform's user session: attributes kept across a user's requests. */
public interface ISession {
    Object getAttribute(String name);

    void setAttribute(String name, Object value);
}
