package com.ibm.usmi.services.localsystem;

/* Stand-in for the platform: ILocalSystemService is not available here; only the members this project calls. */
public class ILocalSystemService {
    public Object registerStartupListener(Object value) { return null; }
}
