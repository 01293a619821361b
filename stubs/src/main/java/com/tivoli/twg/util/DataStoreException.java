package com.tivoli.twg.util;

/* Stand-in for the platform: DataStoreException is not available here; only the members this project calls. */
public class DataStoreException extends Exception {
}
