package host;

import com.ibm.usmi.services.persistence.IPersistenceService;
import com.ibm.usmi.services.persistence.IPersistentStorage;
import com.ibm.usmi.services.persistence.PersistentStorageException;
import com.ibm.usmi.services.persistence.PersistentStorageKeyNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for the platform's persistence service: each named store is a file under the data directory, written at each change. */
public class PersistenceService implements IPersistenceService {
    private final File directory;
    private final Map<String, Storage> stores = new ConcurrentHashMap<String, Storage>();

    public PersistenceService(File directory) {
        this.directory = directory;
    }

    public IPersistentStorage getPersistentStorage(String name) throws PersistentStorageException {
        if (name == null) {
            throw new PersistentStorageException("A store needs a name", null);
        }
        return stores.computeIfAbsent(name, n -> new Storage(new File(directory, n + ".properties")));
    }

    /** A store of byte values by key; a user's values are kept under "user/key". */
    private static final class Storage implements IPersistentStorage {
        private final File file;

        Storage(File file) {
            this.file = file;
        }

        private Properties load() throws PersistentStorageException {
            Properties data = new Properties();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    data.load(in);
                } catch (IOException e) {
                    throw new PersistentStorageException("Cannot read " + file, e);
                }
            }
            return data;
        }

        private void save(Properties data) throws PersistentStorageException {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                data.store(out, null);
            } catch (IOException e) {
                throw new PersistentStorageException("Cannot write " + file, e);
            }
        }

        public void open() throws PersistentStorageException { }

        public void close() throws PersistentStorageException { }

        public synchronized byte[] readData(String key) throws PersistentStorageException {
            String value = load().getProperty(key);
            if (value == null) {
                throw new PersistentStorageKeyNotFoundException(key);
            }
            return Base64.getDecoder().decode(value);
        }

        public synchronized void writeData(String key, byte[] data) throws PersistentStorageException {
            Properties stored = load();
            stored.setProperty(key, Base64.getEncoder().encodeToString(data));
            save(stored);
        }

        public synchronized void deleteData(String key) throws PersistentStorageException {
            Properties stored = load();
            if (stored.remove(key) != null) {
                save(stored);
            }
        }

        public synchronized Iterator<String> keySet() throws PersistentStorageException {
            List<String> keys = new ArrayList<String>();
            for (String key : load().stringPropertyNames()) {
                if (!key.contains("/")) keys.add(key);
            }
            return keys.iterator();
        }

        public byte[] readData(String user, String key) throws PersistentStorageException {
            return readData(user + "/" + key);
        }

        public void writeData(String user, String key, byte[] data) throws PersistentStorageException {
            writeData(user + "/" + key, data);
        }
    }
}
