package com.ibm.usmi.client.remotesession;

/* Stand-in for the platform: ISSHRemoteSession is not available here; only the members this project calls. */
public class ISSHRemoteSession {
    public boolean inSession() { return false; }
    public Object beginSession() { return null; }
    public Object endSession() { return null; }
    public com.ibm.tivoli.remoteaccess.ProgramOutput run(String text) { return null; }
}
