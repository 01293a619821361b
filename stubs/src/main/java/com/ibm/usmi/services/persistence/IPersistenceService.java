package com.ibm.usmi.services.persistence;

/* Stand-in for the platform's persistence service: hands out a store by its name. */
public interface IPersistenceService {
    IPersistentStorage getPersistentStorage(String name) throws PersistentStorageException;
}
