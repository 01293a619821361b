package com.ibm.usmi.services.localsystem;

/* Stand-in for the platform: ServerState is not available here; only the members this project calls. */
public class ServerState {
    public static final Object STATE_ACTIVE = null;
}
