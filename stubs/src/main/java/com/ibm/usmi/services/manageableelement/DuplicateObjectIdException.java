package com.ibm.usmi.services.manageableelement;

/* Stand-in for the platform: DuplicateObjectIdException is not available here; only the members this project calls. */
public class DuplicateObjectIdException extends Exception {
}
