package com.ibm.usmi.services.persistence;

import java.util.Iterator;

/* Stand-in for the platform's persistence service: a named store of byte values by key, and by user and key. */
public interface IPersistentStorage {
    void open() throws PersistentStorageException;

    void close() throws PersistentStorageException;

    byte[] readData(String key) throws PersistentStorageException;

    void writeData(String key, byte[] data) throws PersistentStorageException;

    void deleteData(String key) throws PersistentStorageException;

    Iterator<String> keySet() throws PersistentStorageException;

    byte[] readData(String user, String key) throws PersistentStorageException;

    void writeData(String user, String key, byte[] data) throws PersistentStorageException;
}
