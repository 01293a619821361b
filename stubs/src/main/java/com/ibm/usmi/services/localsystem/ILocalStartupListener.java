package com.ibm.usmi.services.localsystem;

/* Stand-in for the platform's local system service: told when the server's state changes. */
public interface ILocalStartupListener {
    void serverStateChanged(ServerState state);
}
