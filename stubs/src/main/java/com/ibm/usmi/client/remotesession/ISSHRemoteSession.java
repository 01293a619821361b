package com.ibm.usmi.client.remotesession;

import com.ibm.tivoli.remoteaccess.ProgramOutput;
import com.ibm.tivoli.remoteaccess.RemoteAccessAuthException;
import java.io.FileNotFoundException;
import java.net.ConnectException;

/* Stand-in for the platform's remote session service: an SSH session that runs commands on the remote system. */
public interface ISSHRemoteSession {
    boolean inSession();
    void beginSession() throws ConnectException, RemoteAccessAuthException;
    void endSession();
    ProgramOutput run(String command) throws ConnectException, FileNotFoundException;
}
