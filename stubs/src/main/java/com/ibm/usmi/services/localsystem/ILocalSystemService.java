package com.ibm.usmi.services.localsystem;

/* Stand-in for the platform's local system service: startup listeners hear of the server's state. */
public interface ILocalSystemService {
    void registerStartupListener(ILocalStartupListener listener);
}
