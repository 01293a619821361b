/*
 * Serves an image file stored in an OSGi bundle, named by the request's bundle and file
 * parameters, and GET and POST both run the same handler. The file is looked up on the bundle's
 * class path first and then among its entries. It is streamed back only if the servlet context
 * maps its name to an image MIME type. ConsoleUtils.getResourceImageURL builds the matching
 * request URLs from SERVLET_NAME, BUNDLE_PARM and FILE_PARM.
 */
package com.ibm.aem.console.util;

import com.ibm.sysmgmt.utils.Copyright;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * This ImageLoaderServlet is used to retrieve an image file from 
 * the OSGi bundle where it resides.
 * 
 * A page refers to an image file stored in a bundle with the following notation,
 * <br>
 * 	      alt="[Image Label Name]" src="[ImageServlerPath]?bundle=[BundleID]&file=[File Path within BundleID]" /&gt;" <br><br>
 * 
 */
@Copyright("COPYRIGHT_NOTICE")
public class ImageLoaderServlet extends HttpServlet {
	/**
	 * The simple class name is the path segment that ConsoleUtils puts after the request context
	 * path when it builds image URLs.
	 */
	public static final String SERVLET_NAME = ImageLoaderServlet.class.getSimpleName();
	public static final String BUNDLE_PARM = "bundle";
	public static final String FILE_PARM = "file";

	private static final String CLASSNAME = ImageLoaderServlet.class.getName();
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGetPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 	{
		doGetPost(request, response);
	}

	private void doGetPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		String methodName = "doGetPost";
		String bundleName = request.getParameter(BUNDLE_PARM);
		String fileName   = request.getParameter(FILE_PARM);
		// If either parameter is absent, the method returns without writing a body or setting a
		// status.
		if (bundleName != null && fileName != null) {
		    if (Log.logger.isLoggable(Level.INFO))
			    Log.logger.logp(Level.INFO, CLASSNAME, methodName, "Processing image loader request for bundleName="+bundleName+" filename="+fileName);
		    
		    Bundle bundle = Platform.getBundle(bundleName);
		    if (bundle != null) {
		    	
		        URL url = bundle.getResource(fileName);
		        if (url == null)
                    url = bundle.getEntry(fileName); // also finds files of the bundle that are not on its class path

                if (url != null) {
		        	
		        	InputStream is = url.openStream();
		            if (is != null) {
		            	
		            	// The container derives the type from the file name's extension: for
		            	// example, "icons/a.png" gives "image/png", while a name like "x.txt"
		            	// gives a non-image type and is answered with 404.
		            	String mimeType = this.getServletContext().getMimeType(fileName);
		            	if (mimeType != null && mimeType.startsWith("image/")) {
		            		response.setContentType(mimeType);
		            	} else {
		            		// The stream is closed here because the early return skips the copy
		            		// loop that would otherwise close it.
		            		is.close();
		            		if (Log.logger.isLoggable(Level.SEVERE))
		            			Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "Requested file is not an image, fileName="+fileName);
		            		response.sendError(HttpServletResponse.SC_NOT_FOUND);
		            		return;
		            	}
		            	
		            	OutputStream os = response.getOutputStream();
		            	byte[] buffer = new byte[4096];
		            	
		            	int len = 0;
		            	// Copies up to 4096 bytes per pass until read returns -1 at the end of the
		            	// stream.
		            	while ((len = is.read(buffer)) >= 0) {
		            		os.write(buffer, 0, len);
		            	}
		            	is.close();
		            	os.flush();
		        	}
		        } else {
		        	if (Log.logger.isLoggable(Level.SEVERE))
		        		Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "File not found, fileName="+fileName);
		        }
		    } else {
	        	if (Log.logger.isLoggable(Level.SEVERE))
	        		Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "Bundle not found, bundleName="+bundleName);
		    }
		}
	}
}
