package com.ibm.usmi.services.localsystem;

/* Stand-in for the platform: ILocalStartupListener is not available here; only the members this project calls. */
public interface ILocalStartupListener {
    void serverStateChanged(ServerState state);
}
