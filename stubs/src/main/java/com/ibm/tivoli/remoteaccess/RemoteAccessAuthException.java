package com.ibm.tivoli.remoteaccess;

/* Stand-in for the platform: RemoteAccessAuthException is not available here; only the members this project calls. */
public class RemoteAccessAuthException extends Exception {
}
