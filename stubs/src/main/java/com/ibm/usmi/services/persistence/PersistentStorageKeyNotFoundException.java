package com.ibm.usmi.services.persistence;

/* Stand-in for the platform: PersistentStorageKeyNotFoundException is not available here; only the members this project calls. */
public class PersistentStorageKeyNotFoundException extends Exception {
}
