package com.ibm.tivoli.remoteaccess;

/* Stand-in for the platform's remote access library: the remote system refused the credentials. */
public class RemoteAccessAuthException extends Exception {
}
