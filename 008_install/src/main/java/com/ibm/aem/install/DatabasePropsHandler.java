package com.ibm.aem.install;

import com.ibm.sysmgmt.utils.Copyright;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Inc. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n")
public class DatabasePropsHandler {
	
	private File lwiconfovr;

	public DatabasePropsHandler(File lwi_confovr_dir) {
		lwiconfovr = lwi_confovr_dir;
	}
	
	/*
	 * This method should merge all 3 files into aem_database.properties
	 * 
	 */
	public void performAction() {
		// Merge order sets precedence: usmi.* keys from database.properties first, then the temp
		// file, then the existing aem_database.properties, each later source overwriting earlier
		// keys.
		File dbObsPropsFile = new File(lwiconfovr, "database.properties");
		File aemTempDbPropsFile = new File(lwiconfovr, "aem_database_temp.properties");
		File aemDbPropsFile = new File(lwiconfovr, "aem_database.properties");
		
		// Don't do anything if they left over files aren't there
		if (!aemTempDbPropsFile.exists()) {
			return;
		}
		
		// Don't do anthing if database.properties doesn't exist
		if (!dbObsPropsFile.exists()) {
			return;
		}
		
		// Create AEM Properties object to hold all our properties
		AEMPropertiesWithoutEscapes mergedProps = new AEMPropertiesWithoutEscapes();
		
		// Load all of our properties in then create new file at same location
		Properties dbProps = new Properties();
		if (dbObsPropsFile.exists()) {
			try {
				FileInputStream dbPropsIS = new FileInputStream(dbObsPropsFile);
				dbProps.load(dbPropsIS);
				dbPropsIS.close();
			} catch (IOException e) {}
			
			// Process through db properties and add any "usmi.*" entries and replace with "aem.*" entries
			Enumeration dbPropsKeys = dbProps.keys();
			while(dbPropsKeys.hasMoreElements()) {
				String keyElem = (String)dbPropsKeys.nextElement();
				String valElem = dbProps.getProperty(keyElem);
				if (keyElem.startsWith("usmi.")) {
					// For example usmi.db.host=h1 becomes aem.db.host=h1.
					mergedProps.put("aem." + keyElem.substring("usmi.".length()), valElem);
				}
			}
		}
		
		// If database observer left behind an aem_database_temp.properties, grab properties from there also
		// that it might've left behind in the case of an upgrade
		if (aemTempDbPropsFile.exists()) {
			try {
				mergePropertiesFromFile(mergedProps, aemTempDbPropsFile);
			} catch (RuntimeException e) {
				e.printStackTrace();
				return;
			}
		}
		
		// If aem_database.properties exists, merge props from there
		if (aemDbPropsFile.exists()) {
			Properties otherDbProps = new Properties();
			try {
				FileInputStream otherDbPropsIS = new FileInputStream(aemDbPropsFile);
				otherDbProps.load(otherDbPropsIS);
				otherDbPropsIS.close();
				mergeProperties(mergedProps, otherDbProps);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		
		// Write our new properties to aem_database.properties and remove files that need to be removed
		File aemDbPropsNewFile = new File(lwiconfovr, "aem_database.properties.new");
		try {
			FileOutputStream aemDbProps = new FileOutputStream(aemDbPropsNewFile);
			mergedProps.store(aemDbProps);
			aemDbProps.close();

			if (aemDbPropsFile.exists()) {
				// The old file is removed only after the new contents have been written.
				aemDbPropsFile.delete();
			}
			if (!aemDbPropsNewFile.renameTo(aemDbPropsFile)) {
				throw new IOException("Could not rename " + aemDbPropsNewFile + " to " + aemDbPropsFile);
			}

			// The temp file is deleted only after the store succeeds, so a failed write lets the
			// next run merge it again.
			if (aemTempDbPropsFile.exists()) {
				aemTempDbPropsFile.delete();
			}
	
			// Permissions are set only after a successful write.
			AEMInstallUtils.setPermissions(aemDbPropsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges the properties loaded from a file into the given properties.
	 * 
	 * @param props
	 * 			The Properties object that we will inject our new properties to.
	 * 
	 * @param otherPropsFile
	 * 			The File object that represents the other props file we will load from.
	 * 
	 */
	private void mergePropertiesFromFile(Properties props, File otherPropsFile) {
		Properties otherProps = new Properties();
		try {
			FileInputStream otherPropsIS = new FileInputStream(otherPropsFile);
			otherProps.load(otherPropsIS);
			otherPropsIS.close();
			mergeProperties(props, otherProps);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Entries in inputProps replace same-named entries in targetProps; other target entries are
	 * kept.
	 */
	private void mergeProperties(Properties targetProps, Properties inputProps) {
		// Process through other properties and copy every entry into the main
		// properties.  This will favour the input values.
		Enumeration otherPropsKeys = inputProps.keys();
		while(otherPropsKeys.hasMoreElements()) {
			String keyElem = (String)otherPropsKeys.nextElement();
			String valElem = inputProps.getProperty(keyElem);
			// This will overwrite any previous values in our object with newer values
			if (targetProps.containsKey(keyElem)) {
				targetProps.remove(keyElem);
			}
			targetProps.put(keyElem, valElem);
		}
	}
	
	/**
	 * Tries lwi.install.dir, then InstallDirectory, then twg.lwi.root, treating empty as unset.
	 */
	public static String getLwiPath() throws Exception {
		String lwiInstallDir = System.getProperty("lwi.install.dir");
		if (lwiInstallDir == null || "".equals(lwiInstallDir)) {
			lwiInstallDir = System.getProperty("InstallDirectory");
		}
		if (lwiInstallDir == null || "".equals(lwiInstallDir)) {
			lwiInstallDir = System.getProperty("twg.lwi.root");
		}
		if (lwiInstallDir == null || "".equals(lwiInstallDir)) {
			throw new Exception("Error attempting to install non-plug-in data.  Could not find property lwi.install.dir, twg.lwi.home, or twg.lwi.root.");
		}
		return lwiInstallDir;
	}
	
	/**
	 * Every part gets a leading separator, so ("/opt", "conf") on Unix gives "//opt/conf", which
	 * resolves to /opt/conf.
	 */
	public static File buildFilepath(String... parts) {
		String total = "";

		for(String s : parts) {
			total += File.separator + s;
		}
		
		return new File(total);
	}
	
	/**
	 * Any failure, including a missing install directory, is swallowed and the program exits
	 * silently.
	 */
	public static void main(String[] args) {
		try {
			File lwiconfovr = buildFilepath(getLwiPath(), "conf", "overrides");
			DatabasePropsHandler dbph = new DatabasePropsHandler(lwiconfovr);
			dbph.performAction();
		} catch (Throwable ex) {
		}
	}
}
