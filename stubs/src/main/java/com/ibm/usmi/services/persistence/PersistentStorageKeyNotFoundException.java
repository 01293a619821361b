package com.ibm.usmi.services.persistence;

/* Stand-in for the platform's persistence service: a key that the store does not hold. */
public class PersistentStorageKeyNotFoundException extends PersistentStorageException {
    private static final long serialVersionUID = 1L;

    public PersistentStorageKeyNotFoundException(String key) {
        super("No data under key " + key, null);
    }
}
