package com.ibm.sysmgt.lib.comm.dotcommand;

/* Stand-in for the platform's service-processor library: state of a dot-command connection (4 = open). */
public class ConnectionState {
    public static final int OPEN = 4;
    private final int state;

    public ConnectionState(int state) { this.state = state; }
    public int getState() { return state; }
}
