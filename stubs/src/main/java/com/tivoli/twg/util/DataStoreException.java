package com.tivoli.twg.util;

/* Stand-in for the platform's data store error. */
public class DataStoreException extends Exception {
    private static final long serialVersionUID = 1L;

    public DataStoreException(String message) {
        super(message);
    }
}
