/*
 * Runs the installer's database-properties merge against a temporary install directory and reads
 * back the merged file.
 */
package com.ibm.aem.install;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabasePropsHandlerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws Exception {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    @Test
    public void mainMergesTheDatabasePropertiesOfTheInstallDir() throws Exception {
        File lwi = tmp.newFolder("lwi");
        File overrides = new File(lwi, "conf/overrides");
        overrides.mkdirs();
        write(new File(overrides, "database.properties"), "usmi.db.host=dbhost\nusmi.db.port=1\nother=x\n");
        // aem.db.port is 1 in the first file (as usmi.db.port) and 2 here, and the test expects 2.
        // aem.db.user is temp here and kept in the existing file, and the test expects kept.
        write(new File(overrides, "aem_database_temp.properties"), "aem.db.port=2\naem.db.user=temp\n");
        write(new File(overrides, "aem_database.properties"), "aem.db.user=kept\n");

        // Cleared in finally so the install dir never leaks into later tests, even when main
        // throws.
        System.setProperty("lwi.install.dir", lwi.getAbsolutePath());
        try {
            DatabasePropsHandler.main(new String[0]);
        } finally {
            System.clearProperty("lwi.install.dir");
        }

        Properties merged = new Properties();
        try (FileInputStream in = new FileInputStream(new File(overrides, "aem_database.properties"))) {
            merged.load(in);
        }
        Properties expected = new Properties();
        expected.put("aem.db.host", "dbhost");
        expected.put("aem.db.port", "2");
        expected.put("aem.db.user", "kept");
        // The usmi.db.host value is expected under aem.db.host, and the unrelated key "other" must
        // be absent.
        assertEquals(expected, merged);
        assertFalse(new File(overrides, "aem_database_temp.properties").exists());
    }
}
