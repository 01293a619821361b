package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform's zManager client: a failed exchange with the zManager (HMC web services). */
public class ZMgrUnknownErrorException extends Exception {
}
