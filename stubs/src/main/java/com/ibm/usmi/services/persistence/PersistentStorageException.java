package com.ibm.usmi.services.persistence;

/* Stand-in for the platform's persistence service: the error of a store operation. */
public class PersistentStorageException extends Exception {
    private static final long serialVersionUID = 1L;

    public PersistentStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
