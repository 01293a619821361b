/*
 * Builds a minimal install tree and a three-entry feature zip in a temporary folder, then runs
 * AEMInstallHandler through the FeatureInstaller host to install the zip. It checks the files the
 * install adds, removes and creates, and the runtime path written to AEM.properties. It then
 * uninstalls with the list that install returned and checks that the added files and the database
 * overrides file are gone.
 */
package com.ibm.aem.install;

import static org.junit.Assert.*;

import host.FeatureInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AEMInstallHandlerTest {
    /**
     * Shared path prefix of the version tag files: the install is expected to replace the 4.3.0
     * tag created here with the 4.4.1 tag from the zip.
     */
    private static final String TAG = "properties/version/IBM_Systems_Director_Active_Energy_Manager_";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void installerHostInstallsAndUninstallsTheFeature() throws Exception {
        File root = tmp.newFolder("director");
        new File(root, "proddata/advmgr").mkdirs();
        new File(root, "lwi/conf/overrides").mkdirs();
        // The zip does not supply this empty overrides file, yet the uninstall at the end is
        // expected to delete it.
        new File(root, "lwi/conf/overrides/aem_database.properties").createNewFile();
        new File(root, "properties/version").mkdirs();
        new File(root, TAG + "4.3.0.swidtag").createNewFile();
        File zip = tmp.newFile("feature.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry holds a single byte, since only the files' presence is checked; the
            // csda-aem entry must not end up on disk.
            for (String name : new String[] {TAG + "4.4.1.swidtag", "lwi/runtime/aem/chaemcfg1", "csda-aem/bin/x.sh"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }

        AEMInstallHandler handler = new AEMInstallHandler();
        FeatureInstaller installer = new FeatureInstaller(root);
        // The returned paths are what uninstall removes later, so this same list has to be passed
        // back to it.
        List<String> added = installer.install(handler, zip);

        Properties aem = new Properties();
        try (FileInputStream in = new FileInputStream(new File(root, "proddata/advmgr/AEM.properties"))) {
            aem.load(in);
        }
        // lwipath.1 must hold the absolute path of the directory the chaemcfg1 entry was extracted
        // into.
        assertEquals(new File(root, "lwi/runtime/aem").getAbsolutePath(), aem.getProperty("lwipath.1"));
        assertTrue(new File(root, "lwi/runtime/aem/chaemcfg1").isFile());
        // The zip has no such entry, so the handler itself must create this feature file.
        assertTrue(new File(root, "ActiveEnergyManager/eclipse/features/com.ibm.aem_4.4.0").isFile());
        assertTrue(new File(root, TAG + "4.4.1.swidtag").isFile());
        assertFalse(new File(root, TAG + "4.3.0.swidtag").exists());
        assertFalse(new File(root, "csda-aem").exists());

        installer.uninstall(handler, added);
        assertFalse(new File(root, "lwi/runtime/aem/chaemcfg1").exists());
        assertFalse(new File(root, TAG + "4.4.1.swidtag").exists());
        assertFalse(new File(root, "lwi/conf/overrides/aem_database.properties").exists());
    }
}
