package com.ibm.aem.install;

import com.ibm.sysmgmt.utils.Copyright;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

@Copyright(
        "\n\nLicensed Materials - Property of IBM\n\n"+
        "(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\n"+
        "US Government Users Restricted Rights - Use, duplication or\n"+
        "disclosure restricted by GSA ADP Schedule Contract with\n"+
        "IBM Corp.\n\n\n"
       )
public class AEMInstallUtils
{
    public static enum OS {WINDOWS, LINUX, AIX, UNKNOWN};
    public static enum ARCH {POWER, X86, SYSTEMZ, UNKNOWN};
    
    private static OS os = null;
    private static ARCH arch = null;
    
    /**
     * Retrieve the OS Platform for this machine
     * @return  OS type
     */
    public static OS getOSPLatform()
    {
        // Both results are cached in static fields after the first call; the detection runs only
        // once per JVM.
        if(os != null)
        {
            return os;
        }
        
        String strOS = System.getProperty("os.name").toUpperCase(Locale.ENGLISH);
        if (strOS.contains("WINDOWS")) 
        {
            os = OS.WINDOWS;
        }
        else if (strOS.contains("LINUX")) 
        {
            os = OS.LINUX;
        }
        else if (strOS.contains("AIX")) 
        {
            os = OS.AIX;
        }
        else
        {
            os = OS.UNKNOWN;
        }
        
        return os;
    }
    
    /**
     * Retrieve the major architecture for this machine
     * @return  arch type
     */
    public static ARCH getArch()
    {
        if(arch != null)
        {
            return arch;
        }
        
        String strOSArch = System.getProperty("os.arch").toUpperCase(Locale.ENGLISH);
        if (strOSArch.contains("PPC")) {
            arch = ARCH.POWER;
        } else if (strOSArch.contains("390")) {
            arch = ARCH.SYSTEMZ;
        } else {
            // Any architecture that is neither PPC nor 390 maps to X86, so the UNKNOWN value is
            // never returned from here.
            arch = ARCH.X86;
        }
        
        return arch;
    }
    
    /**
     * Set permissions on a file/directory
     * @param f file to change permission
     * @param permission desired permission
     */
    public static void setPermissions(File f, String permission)
    {
        if(getOSPLatform()==OS.WINDOWS)
        {
            return;
        }

        // The command is split on spaces by exec, so a path containing spaces breaks into separate
        // arguments.
        String setPermCmd = "chmod "+permission+" " +f.getAbsolutePath();
        try {
           // The process is not waited on and any failure is ignored, so the mode may not be set
           // yet when this returns.
           Runtime.getRuntime().exec(setPermCmd);
        }catch(Throwable t){
        }

    }
    
    /**
     * Determine the permissions to set on a file/directory
     * @param f file to change permission
     */
    public static void setPermissions(File f)
    {
    	if (getOSPLatform()==OS.WINDOWS)
    	{
    		return;
    	}

    	String permission = "";
    	String filename = f.getName();
    	// Directories get 555, .so and .jar files get 644, and anything else gets owner-only 600.
    	if (f.isDirectory())
    	{
    		permission = "555";
    	}
    	else if (filename.endsWith(".so") || filename.endsWith(".jar"))
    	{
    		permission = "644";
    	}
    	else
    	{
    		permission = "600";
    	}
    	            
    	setPermissions(f, permission);
    }
    
    /**
     * Create a symlink
     * @param destFile the file which the link points to
     * @param srcFile the symlink to create
     */
    public static void crtSymlink(File destFile, File srcFile)
    {
        if (getOSPLatform() == OS.WINDOWS) {
            return;
        }

        // Make sure the dir parent node exists
        srcFile.getParentFile().mkdirs();

        // Arguments follow ln order: the link target comes first, then the link path. srcFile is
        // the link being created.
        String lnCmd = "ln -s " + destFile.getAbsolutePath() + " " + srcFile.getAbsolutePath();
        try {
            Runtime.getRuntime().exec(lnCmd);
        } catch (Throwable t) {
        }
    }
    
    /**
     * Remove a symlink
     * @param srcFile the symlink file
     */
    public static void rmvSymlink(File srcFile)
    {
        if (getOSPLatform() == OS.WINDOWS) {
            return;
        }

        // unlink removes the link itself and leaves its target alone; a missing link only fails in
        // the child process.
        String uLinkCmd = "unlink " + srcFile.getAbsolutePath();
        try {
            Runtime.getRuntime().exec(uLinkCmd);
        } catch (Throwable t) {
        }
    }
    
    /**
     * Create the full directory specified in the path.
     * @param dir File with path to create
     * @return File[] containing the files represented by all the created dirs.
     */
    public static File[] mkdirs(File dir)
    {
        System.out.println("mkdirs with "+dir.getAbsolutePath());
        
        ArrayList list = new ArrayList();

        // get all node from dir, there may be cross mutil platform,
        // use File.separator to split the dir.
        StringTokenizer token = new StringTokenizer(dir.getAbsolutePath(), File.separator, true);
        String partPath = "";
        while (token.hasMoreElements())
        {
            partPath += token.nextElement();
            File d = new File(partPath);

            // make sure the part path is the absolute path we expect.
            if (d.getAbsolutePath().equals(partPath))
            {
                if (!d.exists())
                {
                    d.mkdir();
                    list.add(d);
                }
            }
        }

        // Returns only the directories that this call created, in order from the top down.
        return (File[])list.toArray(new File[0]);
    }

    /**
     * Copy all files from one directory to the other.  Not recursive.
     * 
     * @param sourceDir The source directory
     * @param destDir The destination directory
     * @param permission The permission to set on the file.
     * @throws IOException
     */
    public static void copyFilesDirToDir(File sourceDir, File destDir, String permission) throws IOException {
    	// Make sure we have directories.
    	if (sourceDir.isDirectory() && destDir.isDirectory()) {
    		// Get the file list
    		File[] files = sourceDir.listFiles();
    		
    		// Iterate over the files.
    		for (File file : files) {
    			// Open the input file
    			InputStream in = new FileInputStream(file);
    			
    			// Create the output file
    			OutputStream out = new FileOutputStream(destDir + "/" + file.getName());
    			
    			// Read the input stream, and dump what's read into the output file.
    			byte[] buf = new byte[1024];
    			int len;
                // read returns -1 at end of stream; a read of zero bytes would also end the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                
                // Now close the input and output streams
                in.close();
                out.close();
                
                // Set the permission if not null.
                if (permission != null) {
                	AEMInstallUtils.setPermissions(new File(destDir + "/" + file.getName()), permission);
                }
    		}
    	}
    }
}
