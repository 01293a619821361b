package com.ibm.usmi.services.localsystem;

/* Stand-in for the platform's local system service: the states the server goes through. */
public enum ServerState {
    STATE_STARTING, STATE_ACTIVE, STATE_STOPPING
}
