package com.ibm.sysmgmt.install.utils;

import com.ibm.sysmgmt.install.InstallUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Unpacker
{
	private static boolean update = true;
	private static final Logger LOGGER = Logger.getLogger("com.ibm.sysmgmt.install");
	private static final String CLASS = Unpacker.class.getName();
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n"
                                         + "(C) Copyright IBM Corp. 2007, 2010 All Rights Reserved.\n\n"
                                         + "US Government Users Restricted Rights - Use, duplication or\n"
                                         + "disclosure restricted by GSA ADP Schedule Contract with\n"
                                         + "IBM Corp.\n\n\n";
	/**
	 * Unzips a zip file.
	 * @param sourceZipFile the zip file to unpack
	 * @param destDir the directory to unpack into
	 * @return the last file handled, or null on failure
	 */
	public static File unzip(File sourceZipFile, File destDir)
	{
		return unzip(sourceZipFile, destDir, null);
	}
	
	/**
	 * Unzips a zip file.
	 * @param sourceZipFile the zip file to unpack
	 * @param destDir the directory to unpack into
	 * @param versionedFiles if not null, receives the relative paths of newly created files
	 * @return the last file handled, or null on failure
	 */
	public static File unzip(File sourceZipFile, File destDir, List versionedFiles)
	{
		final String METHOD = "unzip";
	    // Check for existence
	    if (!sourceZipFile.exists())
	    {
	      System.out.println("Sourcefile "+sourceZipFile.getAbsolutePath()+" does not exist.");
	      return null;
	    }       

	    File entryDestFile = null;
	    
	    String entryDestName = "";
	    String dataRelativeEntryPath = "";
	    
	    try
	    {
	    	ZipFile sourceZip = new ZipFile(sourceZipFile);
	    	Enumeration list = sourceZip.entries();
	        while (list.hasMoreElements())
	        {	        	
	        	ZipEntry entryZipFile = (ZipEntry) list.nextElement();
	        	entryDestName = "";
	        	entryDestFile = null;
	        	String osFolder = "";
	        	//create the destination file based on the source entry, runs on all platforms
	        	if (LOGGER.isLoggable(Level.FINE))
	        		LOGGER.logp(Level.FINE, CLASS, METHOD, "Unzipping file ''{0}''.", new Object[] { entryZipFile.getName() });
	        	//The first path component of the entry is taken as the OS folder;
	        	//an entry at the root that is not a directory gets "/" as its folder.
	        	int slashIndx = entryZipFile.getName().indexOf("/");
	    		if(slashIndx != -1){
	    			osFolder = entryZipFile.getName().substring(0,slashIndx);
	    		}
	    		else{
	    			//test if it is a directory or file
	    			File temp = new File(entryZipFile.getName());
	    			// A bare entry name is resolved against the working directory rather than the
	    			// archive, so this is true only if such a folder exists there.
	    			if (temp.isDirectory())
	    				osFolder = entryZipFile.getName();
	    			else
	    				osFolder = "/";
	    		}
	    		osFolder = osFolder.toLowerCase();
	    		if(InstallUtilities.matchesLocalOS(osFolder)){
	    			if (LOGGER.isLoggable(Level.FINE))
		        		LOGGER.logp(Level.FINE, CLASS, METHOD, "First path component ''{0}'' matches local OS, installing file.", new Object[] { osFolder });
	    			if (osFolder.equals(entryZipFile.getName())){
	        			//this is top level it was a directory, so skip
	        			entryDestFile = null;
	        		}
	    			else{
	    				// Everything up to and including the first "/" is removed, so
	    				// "win32/bin/a.dll" is written to destDir/bin/a.dll.
	    				dataRelativeEntryPath = entryZipFile.getName().substring(entryZipFile.getName().indexOf("/")+1);//get rid of the OS folder
	    				entryDestName = destDir.getAbsolutePath() + File.separator + dataRelativeEntryPath;
	    				entryDestFile = new File(entryDestName);
	    			}
	    		}
	    		else if (InstallUtilities.isOsIdentifier(osFolder)) {
	    			// folder for another OS, skip it
	    			if (LOGGER.isLoggable(Level.FINE))
	    				LOGGER.logp(Level.FINE, CLASS, METHOD, "First path component ''{0}'' does NOT match local OS, skipping file.", new Object[] { osFolder });
	    		}
	    		else {
	    			//Not OS specific, so install it.
	    			dataRelativeEntryPath = entryZipFile.getName();
	    			entryDestName = destDir.getAbsolutePath() + File.separator + entryZipFile.getName();
	    			entryDestFile = new File(entryDestName);
	    			if (LOGGER.isLoggable(Level.FINE))
	    				LOGGER.logp(Level.FINE, CLASS, METHOD, "First path component ''{0}'' is not a platform identifier, installing file.", new Object[] { osFolder });
	    		}
	    		
	    		//we have decided what kind of entry it is, now let's do work.
	    		if (entryDestFile != null){
	    			// Canonical paths resolve ".." and symbolic links, so an entry such as "../x"
	    			// fails here and the whole unzip returns null before anything outside destDir
	    			// is written.
	    			ensureWithinDirectory(destDir, entryDestFile);
	    			if (entryZipFile.isDirectory())
	    			{
	    				entryDestFile.mkdirs();
	    				if (LOGGER.isLoggable(Level.FINE))
	    	        		LOGGER.logp(Level.FINE, CLASS, METHOD, "Creating the directory ''{0}''.", new Object[] { entryDestFile.getPath() });
	    			}
	    			else
	    			{
	    				//let's check to see if the file is in the data directory and if it is, don't overwrite it.
	    				if (entryDestFile.exists() && dataRelativeEntryPath.startsWith("data"))
	    				{
	    					if (LOGGER.isLoggable(Level.FINE))
	    						LOGGER.logp(Level.FINE, CLASS, METHOD, "The file ''{0}'' already exists in the data directory, it will not be overwritten.", new Object[] { entryDestFile.getPath() });
	    				}
	    				else {
	    					
	    					entryDestFile.getParentFile().mkdirs();
	    					// The existence check runs before createNewFile, so only files this
	    					// run creates are listed, not ones it overwrites.
	    					if(entryDestFile.exists() == false && versionedFiles != null)	
	    					{	
	    						versionedFiles.add(dataRelativeEntryPath);	
	    					}
	    					entryDestFile.createNewFile();
	    					OutputStream entryOut = new FileOutputStream(entryDestFile);
		    				InputStream entryIn = sourceZip.getInputStream(entryZipFile);
		    				pumpBytes(entryIn, entryOut);
	    				}
	    				
	    				//if the file is in proddata/defaults, also copy it to data
	    				if (update && InstallUtilities.isProddataDefaults(dataRelativeEntryPath)) {
	    					
	    					if (LOGGER.isLoggable(Level.FINE))
	    						LOGGER.logp(Level.FINE, CLASS, METHOD, "Since file ''{0}'' is in proddata/defaults, copying to /data also.", new Object[] { entryDestFile.getPath() });
	    					//get the path of the file in data
	    					dataRelativeEntryPath = InstallUtilities.getDataPath(dataRelativeEntryPath);
	    					
	    					//create file in data
	    					entryDestFile = new File(destDir, dataRelativeEntryPath);
	    					ensureWithinDirectory(destDir, entryDestFile);
	    					//write file to data only if it does not exists in data
	    					if(!entryDestFile.exists() ){
	    						entryDestFile.getParentFile().mkdirs(); 
	    						if (!entryDestFile.exists() && versionedFiles != null)
	    						{
	    							versionedFiles.add(dataRelativeEntryPath);
	    						}
	    						entryDestFile.createNewFile();
	    						
	    						OutputStream entryOut = new FileOutputStream(entryDestFile);
	    						// A fresh stream is opened because pumpBytes closed the one used
	    						// for the first copy.
	    						InputStream entryIn = sourceZip.getInputStream(entryZipFile);
	    						pumpBytes(entryIn, entryOut);
	    					}
	    				}
	    			}
	    		}
	    		else{
	    			// A skipped entry still leaves a non-null result, so callers that treat null
	    			// as failure see success even when the last entry was for another OS or a
	    			// top-level folder.
	    			entryDestFile = new File("success");
	    		}
	        }
	        sourceZip.close();
	    }
	    catch (Throwable ex) {
	    	LOGGER.logp(Level.SEVERE, CLASS, METHOD, "Exception occurred unpacking file {0}.", new Object[]{sourceZipFile != null ? sourceZipFile.getPath() : "null"});
	        LOGGER.logp(Level.SEVERE, CLASS, METHOD, "Exception: ", ex);
	        return null;
	    }
		
		// Only the destination of the last entry is returned; earlier files are not reported, and
		// an empty archive returns null as if it had failed.
		return entryDestFile;
	}
	
	/**
	 * When prod is false, later unzips skip copying proddata/defaults files into data; the flag is
	 * static and so applies to every caller.
	 */
	public static void prodDataUpdate(boolean prod)
	{
		update = prod;
	}
	
	private static void ensureWithinDirectory(File dir, File file)
		throws IOException
	{
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// Checking against base plus a separator keeps a sibling such as "/opt/app2" from passing
		// as inside "/opt/app"; a target equal to base is allowed for a directory entry naming the
		// root itself.
		if (!target.equals(base) && !target.startsWith(prefix))
		{
			throw new IOException("Entry is outside of the target directory: " + file.getPath());
		}
	}
	
	/**
	 * Both streams are closed here, so callers must not reuse them; the loop ends at end of
	 * stream, when read returns -1.
	 */
	private static void pumpBytes(InputStream in, OutputStream out)
		throws IOException
	{
		Long bufferSize = 32768L;
		byte[] buffer = new byte[bufferSize.intValue()];
		int bytesRead = in.read(buffer);

		while (bytesRead > 0)
		{
			out.write(buffer, 0, bytesRead);
			bytesRead = in.read(buffer);
		}
		in.close();
		out.close();
	}
	
}
