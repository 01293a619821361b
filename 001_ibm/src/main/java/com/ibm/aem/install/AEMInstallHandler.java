package com.ibm.aem.install;

import com.ibm.sysmgmt.install.InstallConstants;
import com.ibm.sysmgmt.install.InstallHandler;
import com.ibm.sysmgmt.utils.Copyright;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.core.IFeatureContentConsumer;

@Copyright(
           "\n\nLicensed Materials - Property of IBM\n\n"+
           "(C) Copyright IBM Corp. 2008, 2013 All Rights Reserved.\n\n"+
           "US Government Users Restricted Rights - Use, duplication or\n"+
           "disclosure restricted by GSA ADP Schedule Contract with\n"+
           "IBM Corp.\n\n\n"
          )
public class AEMInstallHandler extends InstallHandler
{
	/** Version directory name */
	private static final String VERSOIN = "version";
	
	/** Properties directory name */
	private static final String PROPERTIES = "properties";
	
	/** Logger */
	protected static final Logger logger = Logger.getLogger(InstallConstants.LOGGER_NAME);
	
	/** Class name for trace logging purposes */
	private final String CLASS = getClass().getName();
	
	/**
	 * Number of version files present when both a lower and a higher version exist.
	 */
	private final static int MAX_VERSOIN_FILE_NUMBER = 2;
	private final static int FIRST_INDEX = 0;
	private final static int LAST_INDEX = 1;
	
	/**
	* The product code for AEM is "IBM_Systems_Director_Active_Energy_Manager".
	*/
    private static final String IBM_SYSTEM_DIRETOR_ACTIVE_ENERGY_MANAGER = "IBM_Systems_Director_Active_Energy_Manager";	

	/**
	 * Directory names.
	 */
	private final String CSDA_PREFIX = "csda-aem";
	private final File ITMBIN_HOME = new File("/opt/ibm/director/itmfem/bin");
	private final File SYMLINK_HOME = new File("/usr/smrshbin");
	
	private final String LSAEMCFG1_FILE_NAME = "lsaemcfg1";
	private final String LSAEMCFG_FILE_NAME  = "lsaemcfg";
	private final String CHAEMCFG1_FILE_NAME = "chaemcfg1";
	private final String CHAEMCFG_FILE_NAME  = "chaemcfg";
	
	private final String[] langIds = {"de", "en", "es", "fr", "it", "ja", "ko", "pt_BR", "zh_CN", "zh_TW"};

	/**
	 * Complete the install of this feature.
	 * 
	 * @param consumer The content consumer used to install this feature
	 * @throws CoreException
	 */
	@Override
	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
		logger.entering(CLASS, "completeInstall");
		
		// The superclass runs first, so the feature content is already in place before the
		// AEM-specific steps below.
		super.completeInstall(consumer);

	    // Prepare for the permission key installer
		prepForPermKeyInstaller();
		
		// register AEM with Director
		registerWithDirector();
		
		// Perform CSDA specific actions that are required to completely install and activate AEM.
		performCSDAActions();
		
		// if there have lower version and higher version AEM, delete the lower version 
		// file after finish installtion operation.
		deleteLowerVersionFile();

		logger.exiting(CLASS, "completeInstall");	
	}

	
	/**
	 * Called when the feature install has completed; delegates to the superclass.
	 * 
	 * @param  postponeRestart - whether the installer postpones the platform restart
	 * @throws CoreException
	 */
	@Override
	public void installCompleted(boolean postponeRestart) throws CoreException {
		// The log names this method as completeInstall.
		logger.entering(CLASS, "completeInstall");
		
		super.installCompleted(postponeRestart);
		
		logger.exiting(CLASS, "completeInstall");		
	}

	
	/**
	 * Complete the uninstall of the feature.  Content has been removed.  Make any changes
	 * required for the uninstall to run.
	 * 
	 * @throws CoreException
	 */
	@Override
	public void completeUninstall() throws CoreException {
		logger.entering(CLASS, "completeUninstall");
		
		// Every deletion below is best-effort: a file or link that is absent is skipped silently.
		super.completeUninstall();
		
		// Perform any steps necessary to clean up
		// First, remove aem_database.properties
		File lwiOverridesDir = buildFilepath(getInitialDirectory(), "lwi", "conf", "overrides");
		File dbPropsFile = new File(lwiOverridesDir, "aem_database.properties");
		if (dbPropsFile.exists()) {
			dbPropsFile.delete();
		}
		
		// Now remove message catalogs
		for (int i = 0; i < langIds.length; i++) {
			File msgCatLoc = new File("/usr/share/locale/" + langIds[i] + "/LC_MESSAGES/chaemcfg.mo");
			if (msgCatLoc.exists()) {
				msgCatLoc.delete();
			}
			msgCatLoc = new File("/usr/share/locale/" + langIds[i] + "/LC_MESSAGES/chaemcfg1.mo");
			if (msgCatLoc.exists()) {
				msgCatLoc.delete();
			}
			msgCatLoc = new File("/usr/share/locale/" + langIds[i] + "/LC_MESSAGES/lsaemcfg.mo");
			if (msgCatLoc.exists()) {
				msgCatLoc.delete();
			}
			msgCatLoc = new File("/usr/share/locale/" + langIds[i] + "/LC_MESSAGES/lsaemcfg1.mo");
			if (msgCatLoc.exists()) {
				msgCatLoc.delete();
			}
		}
		
		File priviligedFile = new File(getInitialDirectory() + "/vmi/scripts/execWithPrivilege/chaemcfg");
		if (priviligedFile.exists()) {
			priviligedFile.delete();
		}
		priviligedFile = new File(getInitialDirectory() + "/vmi/scripts/execWithPrivilege/lsaemcfg");
		if (priviligedFile.exists()) {
			priviligedFile.delete();
		}
		File runtimeFile = new File(getInitialDirectory() + "/lwi/runtime/aem/chaemcfg1");
		if (runtimeFile.exists()) {
			runtimeFile.delete();
		}
		runtimeFile = new File(getInitialDirectory() + "/lwi/runtime/aem/lsaemcfg1");
		if (runtimeFile.exists()) {
			runtimeFile.delete();
		}
		// Removes the public command links that performCSDAActions created in SYMLINK_HOME.
		AEMInstallUtils.rmvSymlink(new File(SYMLINK_HOME.toString() + "/" + CHAEMCFG_FILE_NAME));
		AEMInstallUtils.rmvSymlink(new File(SYMLINK_HOME.toString() + "/" + LSAEMCFG_FILE_NAME));
	}
	

	/**
	 * Return the file extension string.
	 * 
	 * @param f the file to inspect
	 * @return the lower-cased extension, or null if there is none
	 */
	public String getFileExtension(File f)
	{
		String ext = null;
		if (f != null)
		{
			String fname = f.getName();
			int index = fname.lastIndexOf('.');
			// A leading dot (index 0) or a trailing dot gives null, so ".profile" and "name." have
			// no extension.
			if (index>0 && index<fname.length()-1)
			{
				ext = fname.substring(index+1).toLowerCase();
			}
		}
		
		return ext;
	}

	
	/**
	 * Perform the post install actions required by CSDA.
	 * 
	 * During the installation of AEM into CSDA, several install actions need to be
	 * done in order for AEM to run in the CSDA environment.
	 * 
	 * @throws CoreException
	 */
	private void performCSDAActions() throws CoreException {
		logger.entering(CLASS, "performCSDAActions");
		
		// Move the AEM files in the csda-aem directory over to the equivalent 
		// CSDA location.  Also, do a few other post install actions here.
		File csdaRootDir = buildFilepath(getInitialDirectory(), CSDA_PREFIX);
		File[] srcFiles = listAllFiles(csdaRootDir);
		
		try {
			// Make sure this is a CSDA install first.
			if (isCSDAInstall()) {
				// First, copy the files over to the correct CSDA locations.
				// Also, create links for the ITM bin files.
				for (File f : srcFiles) {
					// Message catalogs (.mo) are skipped here because the per-language loop below
					// copies them into /usr/share/locale instead.
					if (f.isFile() && !"mo".equals(getFileExtension(f))) {
						// Locate our dest file.
						String destFilePath = f.getAbsolutePath().substring(csdaRootDir.getAbsolutePath().length());
						destFilePath = getInitialDirectory() + destFilePath;
						File destFile = new File(destFilePath);
						// Build the copy command.
						String cpCommand = "cp -p " + f.getAbsolutePath() + " " + destFile.getParent();
						
						// Now make the subdirectory under getInitialDirectory().
						destFile.getParentFile().mkdirs();

						// Run the cp command -- after making the subdirectory.
						try {
							Process cmd = Runtime.getRuntime().exec(cpCommand);
							// The parent directory is created first so cp has a target; waitFor
							// blocks so later steps see the copied file.
							cmd.waitFor();
						} catch (Throwable e) {
							logger.logp(Level.SEVERE, CLASS, "performCSDAActions", e.getMessage());
						}
						
						// If this file goes to ITM, then create a link in the SYMLINK_HOME pointing
						// to the destFile.
						if (destFile.getParent().equals(ITMBIN_HOME.getAbsolutePath())) {
							AEMInstallUtils.crtSymlink(destFile, new File(SYMLINK_HOME, f.getName()));
						}

						String productPath = getProductPath();
						if (logger.isLoggable(Level.INFO)) {
							logger.logp(Level.INFO, CLASS, "performCSDAActions", "director install path:" + productPath);
						}
						
						// handle a null or empty product path by falling back to a default
						if (productPath == null || ("".equals(productPath))) {
							productPath = "/opt/ibm/director";
					    }
						// lsaemcfg1 and chaemcfg1 get an empty placeholder under the product
						// runtime path, and the public lsaemcfg or chaemcfg link in SYMLINK_HOME
						// points at that placeholder.
						if (destFile.getName().equals(LSAEMCFG1_FILE_NAME)) {
							File linkDestFile = new File(SYMLINK_HOME.toString() + "/" + LSAEMCFG_FILE_NAME);
							String rtPathFileName = productPath + "/lwi/runtime/aem/" + destFile.getName();
							File rtFile = new File(rtPathFileName);
							try {
								rtFile.createNewFile();
							} catch (Throwable e) {
								logger.logp(Level.SEVERE, CLASS, "performCSDAActions", e.getMessage());
							}
							AEMInstallUtils.crtSymlink(rtFile, linkDestFile);
						}
						if (destFile.getName().equals(CHAEMCFG1_FILE_NAME)) {
							File linkDestFile = new File(SYMLINK_HOME.toString() + "/" + CHAEMCFG_FILE_NAME);
							String rtPathFileName = productPath + "/lwi/runtime/aem/" + destFile.getName();
							File rtFile = new File(rtPathFileName);
							try {
								rtFile.createNewFile();
							} catch (Throwable e) {
								logger.logp(Level.SEVERE, CLASS, "performCSDAActions", e.getMessage());
							}
							AEMInstallUtils.crtSymlink(rtFile, linkDestFile);
						}
					}
				}
			
				// Next, copy the message catalog files into the specific directories.
				for (int i = 0; i < langIds.length; i++) {
					// Each language subfolder is copied flat into LC_MESSAGES and made read-only
					// (0444); a folder that is missing or not a directory is skipped by
					// copyFilesDirToDir.
					AEMInstallUtils.copyFilesDirToDir(new File(buildFilepath(getInitialDirectory(), "csda-aem") + "/vmi/scripts/execWithPrivilege/" + langIds[i]), new File("/usr/share/locale/" + langIds[i] + "/LC_MESSAGES"), "0444");
				}
				
				// Now, set the permissions on the privileged files
				AEMInstallUtils.setPermissions(new File(getInitialDirectory() + "/vmi/scripts/execWithPrivilege/chaemcfg"), "0500");
				AEMInstallUtils.setPermissions(new File(getInitialDirectory() + "/lwi/runtime/aem/chaemcfg1"), "0555");
				AEMInstallUtils.setPermissions(new File(getInitialDirectory() + "/vmi/scripts/execWithPrivilege/lsaemcfg"), "0500");
				AEMInstallUtils.setPermissions(new File(getInitialDirectory() + "/lwi/runtime/aem/lsaemcfg1"), "0555");
			}
			
			// No matter whether this is a CSDA install, delete the files from the csda-aem directory.
			for (int i=srcFiles.length-1; i>0; i--)
			{
				srcFiles[i].delete();
			}
			csdaRootDir.delete();
					
		} catch (Throwable e) {
			// Any failure, including a missing csda-aem tree, is logged and install continues.
			logger.logp(Level.SEVERE, CLASS, "performCSDAActions", e.getMessage());
		}
		logger.exiting(CLASS, "performCSDAActions");		
	}
	
	
	/**
	 * All editions of the CSDA platform have "opt/ibm/vmi".
	 * If it does not exist, then we assume that this is not installed on an
	 * CSDA system.
	 * 
	 * @return boolean Returns true if this install is running on CSDA.
	 */
	private boolean isCSDAInstall() {
		// Only non-Windows systems are checked for /opt/ibm/vmi.
		if (!System.getProperty("os.name").toUpperCase(Locale.ENGLISH).contains("WIN")) {
			// Also, check that the item really exists -- in the case we get
			// a link that points at a non-existent item.
			File vmi = new File("/opt/ibm/vmi");
			if (vmi.exists() && vmi.isDirectory()) {
				return true;
			}
		}
		
		return false;
	}	
	

	/**
	 * Prepare for the permission key installer...
	 */
	private void prepForPermKeyInstaller()
	{
		logger.entering(CLASS, "prepForPermKeyInstaller");
		
        // Create an empty LUM license marker file under the ActiveEnergyManager folder.
        File licFile = buildFilepath(getInitialDirectory(), "ActiveEnergyManager", "eclipse", "features", "com.ibm.aem_4.4.0");
        createEmptyFile(licFile);
        
        // The JNI placeholder is created only on Linux; an architecture the switch does not list
        // leaves file null, and nothing is created.
        if (AEMInstallUtils.getOSPLatform() == AEMInstallUtils.OS.LINUX)
        {
            // create an empty jni library file for this architecture
            File jniBinDir = buildFilepath(getInitialDirectory(), "ActiveEnergyManager", "bin");
            File file = null;
            switch(AEMInstallUtils.getArch())
            {
            case X86:
                file = buildFilepath(jniBinDir.getAbsolutePath(), "Linux_x86", "libLUMclntjni.so");
                break;
            case POWER:
                file = buildFilepath(jniBinDir.getAbsolutePath(), "Linux_Power", "libLUMclntjni.so");
                break;
            case SYSTEMZ:
            	file = buildFilepath(jniBinDir.getAbsolutePath(), "Linux_System_z", "libLUMclntjni.so");
            	break;
            default:
                break;
            }
          
        	if (file != null)
        	{
        	    createEmptyFile(file);
        	    AEMInstallUtils.setPermissions(file);
        	}
        }
		
        logger.exiting(CLASS, "prepForPermKeyInstaller");
	}


    /**
     * Register with CSDA by adding an entry into the proddata/advmgr/AEM.properties
     * file.
     */
    private void registerWithDirector() {
    	logger.entering(CLASS, "registerWithDirector");
    	
		// Load AEM.properties in the director install folder.
		File store = buildFilepath(getInitialDirectory(), "proddata", "advmgr", "AEM.properties");

		Properties props = new Properties();
		try {
			if (store.exists()) {
				// First, load the current props file.
				FileInputStream fis = new FileInputStream(store);
				props.load(fis);
				fis.close();
			}
		} catch (IOException e) {
			logger.logp(Level.SEVERE, CLASS, "registerWithDirector", e.getMessage());
		}
		
		// Add in CSDA entry
		String key = "lwipath.1";
		String value = buildFilepath(getInitialDirectory(), "lwi", "runtime", "aem").getAbsolutePath();
		// Windows values are quoted so a path containing spaces stays one token.
		if (System.getProperty("os.name").toUpperCase(Locale.ENGLISH).contains("WIN")) {
			// For windows, add double quotes around the value in case the path contains spaces.
			value = "\"" + value + "\"";
		}
		props.put(key, value);
		
		// Now store the updated props.
		try {
			FileOutputStream fos = new FileOutputStream(store);
			// This overwrites the file even when loading it failed, so in that case only lwipath.1
			// is kept.
			props.store(fos, "");
			fos.close();
		} catch (IOException e) {
			logger.logp(Level.SEVERE, CLASS, "registerWithDirector", e.getMessage());
		}

		logger.exiting(CLASS, "registerWithDirector");		
    }
	
	
	/**
	 * Build up a filepath based on the list of strings in the array.
	 * 
	 * @param subdirs The list of subdirs to base the path
	 * @return File A File object representing this path.
	 */
	private File buildFilepath(String ... subdirs) {
		// Every part is prefixed with the separator, so ("/opt", "x") gives "//opt/x", which File
		// normalises to "/opt/x".
		String value = "";
		
		for (String subdir : subdirs) {
			value += File.separator + subdir;
		}
		
		return new File(value);
	}

	
	/**
	 * Create an empty file at the given location.
	 * 
	 * @param fileToCreate A file representing the file to create.
	 */
	private void createEmptyFile(File fileToCreate) {
		try {
			// We need to create the parent directories before creating a file in case the parent
			// doesn't exist already...
			fileToCreate.getParentFile().mkdirs();
			fileToCreate.createNewFile();
		} catch (IOException e) {
			logger.logp(Level.SEVERE, CLASS, "createEmptyFile", fileToCreate.getAbsolutePath() + " " + e.getMessage());
		}
	}
	

	/**
	 *  Return a sorted list of all files in this directory including files in sub directories
	 *  and the directories themselves
	 *
	 * @param directory_ the directory to list
	 * @return the sorted files
	 */
	private static File[] listAllFiles(File directory_) {
		File[] files_;
		Vector<File> files = new Vector<File>();
		recurseListAllFiles(directory_, files);
		files_ = new File[files.size()];
		files.toArray(files_);
		// Sorting by path puts a directory before its contents, and performCSDAActions relies on
		// this for its deletion order.
		Arrays.sort(files_);
		return files_;
	}


	/**
	 * <p>
	 * final, 100% recursive worker function for @see listAllFiles
	 * </p>
	 *
	 * @param directory_
	 * @param files_   the collection of files to fill; NOTE: this does not guarantee
	 *                 to return the files in any specific order.
	 */
	private static void recurseListAllFiles(File directory_, Vector<File> files_) {

		if (directory_.isDirectory()) {
			// listFiles returns null for an unreadable directory, which would throw here.
			File[] files__ = directory_.listFiles();
			for (int i = 0; i < files__.length; i++)
				recurseListAllFiles(files__[i], files_);

			// A directory is added after its children, so the result includes the directories
			// themselves.
			files_.add(directory_);
		} else
			files_.add(directory_);
	}
	
	public static void main(String[] args) {
		String aemhome = "/opt/ibm/director/aem-csda";
		String directorHome = "/opt/ibm/director";
		
		String filepath = "/opt/ibm/director/aem-csda/blah/crap.sh";
		
		String cmd = filepath.substring(aemhome.length());
		String rval = directorHome + cmd;
		
		System.out.println(rval);
	}
	
	
	/**
	 * First, get all the AEM version files in the version directory.
	 * Second, if there are exactly two of them, compare their versions.
	 * Third, delete the lower file.
	 */
	private void deleteLowerVersionFile()
	{
		   List<File> list = getAllAEMVersionFile();
		   // Acts only when exactly two AEM version files exist; with one or with three or more,
		   // none is deleted.
		   if(list.size() == MAX_VERSOIN_FILE_NUMBER)
		   {
			   File file1 = list.get(FIRST_INDEX);
			   File file2 = list.get(LAST_INDEX);
			   deleteSwtagFile(file1, file2);
		   }
	}
	
	private File getVersoinFileDirectory()
	{
       return buildFilepath(getInitialDirectory(), PROPERTIES, VERSOIN);
	}
	
    private void deleteSwtagFile(File f1, File f2)
    {
    	// get Swtag instance
		Swtag s1 = new Swtag(f1.getName());
		Swtag s2 = new Swtag(f2.getName());
		
		int result = s1.compareTo(s2);
		// s1 is lower
		if(result == Swtag.NEGATIVE_NUMBER)
		{
			f1.delete();
		// s1 is equals s2
		}else if(Swtag.NO_ACTION == result)
		{
			return;
		}else
		{
			// s1 is higher
		    f2.delete();
		}
    }
	
    private List<File> getAllAEMVersionFile()
    {
        File versionfileDir = getVersoinFileDirectory();
        List<File> list = new ArrayList<File>();
        
		if(versionfileDir.isDirectory())
		{
			File[] files = versionfileDir.listFiles();
			for (File f : files)
			{
				// Matching is by product code prefix, so only swtag files of this product are
				// counted.
				if (f.isFile() && f.getName().startsWith(IBM_SYSTEM_DIRETOR_ACTIVE_ENERGY_MANAGER))
				{
					list.add(f);
				}
			}
			
			return list;
		}

		return list;
    }
}
