package com.ibm.sysmgmt.utils;

/* Stand-in for the platform: MessageException is not available here; only the members this project calls. */
public class MessageException extends Exception {
}
