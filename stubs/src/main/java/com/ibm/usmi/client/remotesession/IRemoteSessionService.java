package com.ibm.usmi.client.remotesession;

import java.net.ConnectException;

/* Stand-in for the platform's remote session service: a session to the remote access point at an access info
   (an ISSHRemoteSession for an SSH access point). */
public interface IRemoteSessionService {
    Object getSession(String accessInfo) throws ConnectException;
}
