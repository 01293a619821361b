package com.ibm.tivoli.remoteaccess;

/* Stand-in for the platform: ProgramOutput is not available here; only the members this project calls. */
public class ProgramOutput {
    public String getStdout() { return null; }
    public String getStderr() { return null; }
    public int getReturnCode() { return 0; }
}
