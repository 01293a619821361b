package com.ibm.tivoli.remoteaccess;

/* Stand-in for the platform's remote access library: what a remote command wrote and returned. */
public class ProgramOutput {
    private final String stdout, stderr;
    private final int returnCode;

    public ProgramOutput(String stdout, String stderr, int returnCode) {
        this.stdout = stdout; this.stderr = stderr; this.returnCode = returnCode;
    }
    public String getStdout() { return stdout; }
    public String getStderr() { return stderr; }
    public int getReturnCode() { return returnCode; }
}
