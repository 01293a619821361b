package com.ibm.aem.console.util;

import com.ibm.aem.common.AEMBrandingServiceEnabler;
import com.ibm.aem.common.AEMBrandingServiceEnablerI;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.LocalizedMessage;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.NavLocale;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.portlet.ErrorMessageHelper;
import com.ibm.usmi.console.utils.ConsoleThreadContext;
import com.ibm.usmi.console.widgets.messagebox.ActionMessage;
import com.ibm.usmi.console.widgets.messagebox.ActionMessageResponse;
import com.ibm.usmi.console.widgets.navigator.utils.NavUtil;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.portlet.PortletSession;

/**
 * Utility class providing miscellaneous methods required by the AEM console code.
 *
 * <p><b>Note that the class and all methods in this class are not intended to be used as APIs for third party applications or 
 * for reference by any other Java code.</b></p>
 *  
 */
@Copyright("COPYRIGHT_NOTICE")
public class ConsoleUtils {
	
	/**
	 * Named as a child of the "com.ibm.aem.console" logger in Log, so levels and handlers set on
	 * that parent also apply here.
	 */
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.console.util");
	
	/*********************************************************************************************/
	
	/** Branding image key for the larger lightning bolt image */
	public static final String AEM_IMAGE_LBOLT_LARGER = "AEM_IMAGE_LBOLT_LARGER";
	/** Branding image key for the smaller lightning bolt image */
	public static final String AEM_IMAGE_LBOLT_SMALLER = "AEM_IMAGE_LBOLT_SMALLER";	
	
	/** AEM URL key used to retrieve AEM URL for the Information Center */
	public static final String AEM_INFOCENTER_URL = "AEM_INFOCENTER_URL";
	/** AEM URL key used to retrieve AEM URL for the IBM Information Center */
	public static final String AEM_IBM_INFO_URL = "AEM_IBM_INFO_URL";
	/** AEM URL key used to retrieve AEM URL for license purchase */
	public static final String AEM_PURCHASE_LICENSE_URL = "AEM_PURCHASE_LICENSE_URL";
	
	// access to the image and URL definitions of the branding properties
	private static AEMBrandingServiceEnablerI brandingEnabler_m = AEMBrandingServiceEnabler.getInstance();
	
	/*********************************************************************************************/

	/**
	 * Removes all error messages from the FacesMessage data
	 */
	public static void removeAllMessages() {
		FacesContext context = FacesContext.getCurrentInstance();
		ErrorMessageHelper.removeAllMessages(context);
	}

	
	/**
	 * Removes an error message from the FacesMessage data
	 *
	 * @param key the key for the error message
	 * @param locale The locale for the message
	 * @param args parameters passed to the message key
	 */
	public static void removeMessage(String key, Locale locale, Object... args) {
		// The message is identified only by its resolved text, so key, locale and args must equal
		// those used when it was displayed.
		String msgText = AemStringFetcher.getString(key, locale, args);
	
		ErrorMessageHelper.removeMessage(ConsoleThreadContext.getCurrent().getPortletRequest(), new LocalizedMessage(msgText));
	}

	/**
	 * Displays an error message in the messages portion of the UI given the key
     * and Locale.
	 *
	 * @param key the key for the error message
	 * @param locale The locale for the message
	 * @param args parameters passed to the message key
	 */
	public static void displayMessage(String key, Locale locale, Object... args) {
		displayMessage(AemStringFetcher.getString(key, locale, args));
	}

    /*
     * Displays the given text as a localized message in the UI.
     */
	public static void displayMessage(String msgText) {				
		FacesContext context = FacesContext.getCurrentInstance();
		ErrorMessageHelper.displayMessage(context, UIFacesUtils.getLocale(context), new LocalizedMessage(msgText));
	}

    /**
     * Displays the given message and if details about that message
     * are available, also displays it in the action message. This
     * is a convenience.
     *
     * @param msgText The message.
     * @param msgDetail The details about the messages.
     */
    public static void displayMessage(String msgText, String msgDetail) {
    	// A null or empty detail would produce a details button with nothing behind it, so the
    	// plain message is shown instead.
    	if(msgDetail != null && msgDetail.length() !=0){
    		displayActionMessage(msgText, msgDetail);
    	}else {
    		displayMessage(msgText);
    	}
    }
    	


	/**
	 * Displays each of the error messages of the given AEMServerServiceException in the message portion 
	 * of the UI. If the AEMServerServiceException parameter is null, nothing is displayed.
	 *
	 * @param aemsse the exception from the server side
	 * @param locale The locale for the error message
	 */
	public static void concatenateAndDisplayMessages(AEMServerServiceException aemsse, Locale locale) {
		
		// Despite the name, each error is shown as its own message rather than joined into one
		// string.
		if (aemsse != null)
		{
			FacesContext context = FacesContext.getCurrentInstance();
			int numErrors = aemsse.getSize();

			for (int i=0; i<numErrors; i++) {
				// The given locale resolves the text, while the UI locale from the context is
				// passed for display.
				ErrorMessageHelper.displayMessage(context, UIFacesUtils.getLocale(context), new LocalizedMessage(AEMServerServiceException.getAEMServerServiceExceptionMessageText(aemsse, locale, i)));
			}
		}
	}

	/**
	 * Displays an error message in the messages portion of the UI given the key
     * and Locale.
	 *
	 * @param session the portlet session.
	 * @param locale The locale for the message
	 * @param msgText The message to display.
     * @param msgDetail The detail about the message to display.
	 */
    public static void displayActionMessage(PortletSession session, Locale locale, String msgText, String msgDetail)
    {
        // The detail text is not shown directly; the listener on the details button shows it when
        // the user asks.
        ActionMessage actionMessage = ActionMessage.createActionMessage(msgText);
    	ActionMessageResponse response = new ActionMessageResponse("DISPLAY_DETAILS_BTN", AemStringFetcher.getString("DISPLAY_MESSAGE_DETAILS_BUTTON", locale));
    	
    	response.setListener(new ActionMessageActionListener(msgDetail));
    	actionMessage.addMessageResponse(response);     	
    	ErrorMessageHelper.displayMessage(session, actionMessage);
    }

	/**
	 * Displays an error message in the messages portion of the UI given the key
     * and Locale.
	 *
	 * @param msgText The message to display.
     * @param msgDetail The detail about the message to display.
	 */
    public static void displayActionMessage(String msgText, String msgDetail)
    {
    	FacesContext context = FacesContext.getCurrentInstance();
    	// Passing true creates a session when none exists; the cast assumes the request is a
    	// portlet request.
    	PortletSession portletSession = (PortletSession)context.getExternalContext().getSession(true);
        displayActionMessage(portletSession, UIFacesUtils.getLocale(context), msgText, msgDetail);
    }

    /**
     * Truncates a list to contain a max length. If truncated, the first elements are
     * placed in the string representation of the list with the delimiter '...' following 
     * the last element (deliminated by ',' and ' '). An emty list returns an empty list.
     * The max length parameter must be more than 10 characters. 
     * 
     * @param list The list to truncate.
     * @param maxLength The max length of the list.
     * @return The truncated element list.
     */
    public static List<String> truncateList(List<String> list, int maxLength){
            		
		// A null input also yields a new empty list, so callers always get a non-null result.
		if(list == null || list.isEmpty()) return new ArrayList<String>();
		
		// If there is no truncation, return the whole list...
		
		int listLength = list.toString().length();		
		// A maxLength of 10 or less disables truncation and the original list instance is
		// returned.
		if(listLength <= maxLength || maxLength <= 10) return list;
	
		// ... otherwise, the list needs too be truncated.
		
		List<String> truncatedList = new ArrayList<String>();		
		// Its length of 7 covers the brackets, the ", " before the ellipsis and the ellipsis
		// itself.
		final String DELIM_PER_LIST = "[, ...]";
		final String DELIM_PER_ELEMENT = ", ";
		
		// Either the list gets truncated in the middle of the first element (which means
		// the only elements in the return list are the first element truncated in the 
		// middle and the '...') or the list gets truncated after the first element.
		
		String element = list.get(0);		
		// When the first element is cut, at least 4 characters of it remain, because maxLength is
		// above 10 here.
		int max = maxLength - DELIM_PER_LIST.length();		
		if(element.length() > max) element = element.substring(0, max);

		truncatedList.add(element);
						
		int index = 1;
		// This estimate always equals the toString length of the result list, "..." included. For
		// example, ["alpha", "beta", "gamma"] with maxLength 19 gives 5 + 7 = 12.
		listLength = element.length() + DELIM_PER_LIST.length();
		
		while(index < list.size() && listLength < maxLength){
			
			 element = list.get(index);

			 
			 // Continuing the example, "beta" gives 12 + 4 + 2 = 18 < 19 and is kept. "gamma"
			 // gives 25 and is not, so the result prints as "[alpha, beta, ...]" with 18
			 // characters.
			 if(listLength + element.length() + DELIM_PER_ELEMENT.length() < maxLength){
				 truncatedList.add(element);
				 listLength += element.length() + DELIM_PER_ELEMENT.length();
				 index++;
			 }else {
				 // The index is not advanced on this branch, so forcing listLength past maxLength
				 // is what ends the loop.
				 listLength = maxLength + 1;
			 }			 
		}	
					
		// Add the "..." to the end of the truncated list.
				
		truncatedList.add("...");
				
		return truncatedList;
    }
    
    /**
     * Get the display name property of the manageable element for the MOID
     */
    public static String getManageableElementName(long moid){   
    	
    	// -1 is treated as "no element" and gives "" without a lookup.
    	if (moid != -1L) {
    		IManageableElement me = getManagableElement(moid);
    		if (me != null) {
    			return me.getProperty("DisplayName", NavLocale.current()).getDisplayValue();
    		}
    	}
    	return "";
    }

    /**
     * Get the comma separated list of names for the MOIDs
     */
    public static String getManageableElementNames(List<Long> moids){ 
    	
    	// Unknown MOIDs give empty names, which are skipped so that no stray delimiters appear.
    	// Duplicate names are kept.
    	StringBuffer names = new StringBuffer();
    	int moidCount = moids.size();
    	
    	if (moidCount > 0) {
    	    String delim = ", ";
 
    		for (int ii = 0; ii < moidCount; ii++) {
    			String name = getManageableElementName(moids.get(ii).longValue());
    			if (name.length() > 0) {
    				if (names.length() > 0) names.append(delim);
    				names.append(name);
    			}
    		}
    	}
       	return names.toString();
    }

    /**
     * Retrieves the IManageableElement for a MOID
     */
    public static IManageableElement getManagableElement(long moid) {
    	
    	List<Long> oids = new ArrayList<Long>(1);
    	oids.add(Long.valueOf(moid));
    	List<IManageableElement> meList = UsmiService.ManageableElement.getByID(oids);
    	// Both zero and several matches give null; only a single match is returned.
    	if (meList.size() == 1) {
    		return meList.get(0);
    	}
    	return null;
    }

    
    /**
     * Retrieves list of RegisteredManageableElement Moids from a list of resourcel Moids.
     * RegisteredManageableElement Moids are also referred to as root Moids. 
     * 
     * @param moids a list of Moids consisting of Hosts, Virtual Servers, or PDUs 
     * 
     * @param aemDB the AemDBServiceI object for querying the AEM database
     * @return a list of RegisteredManageableElement root Moids for each Moid on resourceMoids 
     */
    public static List<Long> getRootMoids(List<Long> moids, AemDBServiceI aemDB) {
   	
    	// One root MOID is added per input MOID, in input order, so duplicates appear when
    	// resources share a root.
    	ArrayList<Long> rootMoids = new ArrayList<Long>();

    	for (int ii = 0; ii < moids.size(); ii++) { 
    		Long moid = moids.get(ii);
    		EnergyManagedResource emr = aemDB.getBaseResource(moid, aemDB.getResourceType(moid));
    		rootMoids.add(emr.getRootMoid());
    	}
    	return rootMoids;
    }
    
    /**
     * Add a blank space to the grid.
     * @param grid
     * @param index
     */
    public static void addBlankGridCell(HtmlPanelGrid grid, int index)
    {
    	HtmlOutputText space = new HtmlOutputText();
		// The index makes the component id unique; two blank cells with the same index in one grid
		// would clash.
		space.setId("blankID" + index);
		space.setValue("");
		grid.getChildren().add(space);
    }


    /**
     * Get the URL for the resource's image referred to by the constant "imageType"
     * 
     * @param imageType the constant for the image type being requested
     * @return the URL for the resource's image , "" if not found or if null
     */
    public static String getResourceImageURL(EnergyManagedResource resource, ImageReference.ImageType imageType) {
    	
    	String imageURL = "";
    	
    	ImageReference imageReference = resource.getImageReference(imageType);
    	if (imageReference != null) {
    		imageURL = getResourceImageURL(imageReference);
    	}
		return imageURL;
    }
    
    /**
     * Get the image URL for an image relative to a bundleID
     * @param imageReference the image reference object for the image (bundleID and image file name)
     * @return the image URL
     */
    public static String getResourceImageURL(ImageReference imageReference) {
    	
    	String imageURL = "";
    	
    	if (imageReference != null) {
    		
        	String bundleName = imageReference.getBundleID();
        	String filePath = imageReference.getFilePath();
        	
            // Form encoding keeps '/', '&', '=' and spaces from breaking the query, e.g. "icons/a
            // b.png" becomes "icons%2Fa+b.png". The servlet's getParameter decodes it back.
            try {
				bundleName = URLEncoder.encode(bundleName, "UTF-8");
	        	filePath = URLEncoder.encode(filePath, "UTF-8");
			} catch (UnsupportedEncodingException uee) {
			    // If encoding fails, the unencoded values are still used to build the URL.
			    _logger.log(Level.INFO, "getResourceImageURL", uee);
			}
		
		    String contextPath = FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath();
			imageURL = contextPath + "/" + ImageLoaderServlet.SERVLET_NAME +
		                      "?" + ImageLoaderServlet.BUNDLE_PARM + "=" + bundleName +
		                      "&" + ImageLoaderServlet.FILE_PARM + "=" + filePath;
    	}
		return imageURL;
    }

    
    /**
     * This method delegates query for the specified resource image to the branding enabler 
     * to retrieve the relative file path suffix defined for the specified image resourceKey within the 
     * the branding properties file. If the value matches the provided defaultPathSuffix, the suffix is 
     * appended to the URL prefix and the context root of the console base bundle. If another value is 
     * defined, the image file name for that value is returned. If no value is assigned within the 
     * branding properties file for the specified resourceKey, null is returned.
     * 
     * @param imageResourceKey
     *            the image key whose location is being queried
     * @param defaultPathSuffix
     *            the relative path of the image resource within the console base bundle,
     *            should use '/' as directory delimiter
     * 
     * @return the fully-qualified resource path compatible with the portal. If no entry was found within the
     *            branding properties file or a parameter is null then return null
     */
    public static String getImagePath(String imageResourceKey, String defaultPathSuffix)
    {
    	String imagePath = null;
    	
    	//retrieve value in the branding properties file mapped to image resource identified by imageResourceKey
    	String imagePathSuffix = brandingEnabler_m.getImagePath(imageResourceKey);
    	
    	if (_logger.isLoggable(Level.FINEST))
			_logger.finest("Retrieving AEM image with key: " + imageResourceKey + 
					" from Branding properties file; image path was: " + imagePathSuffix);
    	
    	//both method parameters must be provided for method to complete its operation successfully
    	if (imageResourceKey != null && defaultPathSuffix != null) {
    		
    		//if the value provided is the same as the default value, the image is loaded from the 
    		//com.ibm.aem.console.base bundle
    		if (defaultPathSuffix.equals(imagePathSuffix)){
    			FacesContext context = FacesContext.getCurrentInstance();
    			String contextRoot = "com.ibm.aem.console.base";
        		imagePath = NavUtil.getURLPrefix(context) + contextRoot + "/" + defaultPathSuffix;

        		if (_logger.isLoggable(Level.FINER))
        			_logger.finer("AEM image with key: " + imageResourceKey + " found at AEM path: " + imagePath);

    		//else use any other value that was provided
    		} else if (imagePathSuffix != null){
    			imagePath = NavUtil.getImageFileName(imagePathSuffix);

    			if (_logger.isLoggable(Level.FINER))
        			_logger.finer("AEM image with key: " + imageResourceKey + " defined in Branding properties at Director path: " + imagePath);
    		
    		//else nothing provided at all in the branding properties file for given key
    		} else if (imagePathSuffix == null){
    			if (_logger.isLoggable(Level.FINER))
        			_logger.finer("AEM image with key: " + imageResourceKey + " not defined in Branding properties file");
    		}
    			
    	} else {
    		//a null key or default path was provided
    		if (_logger.isLoggable(Level.WARNING)) {
    			String msg = "Unable to retrieve AEM image with key: " + imageResourceKey + 
    					" from Branding properties file; calling method provided either null key (" + 
    					(imageResourceKey == null) + ") or default path (" +  (defaultPathSuffix == null);
    			_logger.warning(msg);
    		}
    	}
    	
    	return imagePath;
    }

    /**
     * This method delegates query for the specified URL to the branding enabler 
     * to retrieve the full URL defined for the specified URL key within the branding properties 
     * file. The URL value retrieved for URL key is provided without change. If no value is assigned within 
     * the branding properties file for the specified key, then null is returned.
     * 
     * @param urlResourceKey
     *            the URL key whose location is being queried
     * 
     * @return the fully-qualified URL defined in the branding properties file for the specified key.
     *         If no entry was found within the branding properties file then return null.
     */
    public static String getURLPath(String urlResourceKey)
    {
    	String urlPath = null;
    	
    	//the key must be provided for method to complete its operation successfully
    	if (urlResourceKey != null) {
    		
    		//retrieve value in the branding properties file mapped to URL resource identified by urlResourceKey
    		urlPath = brandingEnabler_m.getURLPath(urlResourceKey);
    		
    		if (_logger.isLoggable(Level.FINER))
    			_logger.finer("AEM URL with key: " + urlResourceKey + " found at path: " + urlPath);
    			
    	} else {
    		//null urlResourceKey provided
    		if (_logger.isLoggable(Level.WARNING)) {
    			String msg = "Unable to retrieve AEM URL with key: " + 
    					urlResourceKey + " from Branding properties file; calling method provided null key";
    			_logger.warning(msg);
    		}
    	}
    	return urlPath;
    }

    /**
     * Returns if the specified EMR represents a PowerXpert resource
     * 
     * @param emr the EMR whose resource type is being queried
     * @return True if the EMR represents a PowerXpert resource
     */
    public static boolean isPowerXpertResource (EnergyManagedResource emr) {
    	// The comparison is a case-sensitive prefix match on the unique ID.
    	return (emr.getUniqueID().startsWith("PowerXpert")) ? true : false;
    }
    
    /**
     * Lists the message keys with their English and locale specific texts, optionally
     * restricted to the keys changed in the given release.
     */
    public static Vector<String> dumpMriInfo(Locale clientLocale, String release) {
    	String[] changedKeys = null;
    	Vector<String> mriInfo = new Vector<String>();
    	
    	if (null != release && 0 < release.length()) {
    		try {
    			// An unknown release leaves changedKeys null, so the listing below falls back to
    			// every key in the bundle.
    			changedKeys = AemStringFetcher.ChangedMRIKeys.get(release);
    			if (null == changedKeys)
    				mriInfo.add("Invalid release value, allowed values [411] or [420] or [430]");
    			else
    				mriInfo.add("Showing changed keys from " + release + " release.");
    		}
    		catch (Exception e) {
    			mriInfo.add("Exception parsing release option, allowed values [411] or [420] or [430]" + e.toString());
    		}
    	}
    	mriInfo.add("Locale = "+clientLocale.toString());
    	mriInfo.add("Showing English before locale specific strings.");
    	mriInfo.add("");
    	mriInfo.add("");
    	try {
        	ResourceBundle bundle = ResourceBundle.getBundle(AemStringFetcher.getBundle(), clientLocale, AemStringFetcher.class.getClassLoader());
        	Enumeration<String> keys;
            // Keys come from the bundle for the client locale, which also includes keys inherited
            // from its parent bundles.
            if (null == changedKeys)
            	keys = bundle.getKeys();
            else
            	keys = Collections.enumeration(Arrays.asList(changedKeys));
        	while (keys.hasMoreElements()) {
        		String key = keys.nextElement();
        		mriInfo.add("KEY="+key);
        		String msg = AemStringFetcher.getString(key, Locale.ENGLISH);
        		// A '{' is taken to mark insert positions; such messages are formatted with "(1)"
        		// to "(15)" so that each insert shows its position.
        		boolean containsInsertText = msg.indexOf('{') != -1;
        		
        		if (containsInsertText)
        			mriInfo.add(AemStringFetcher.getString(key, Locale.ENGLISH, "(1)", "(2)", "(3)", "(4)", "(5)", "(6)", "(7)", "(8)", "(9)", "(10)", "(11)", "(12)", "(13)", "(14)", "(15)"));
        		else
        			mriInfo.add(AemStringFetcher.getString(key, Locale.ENGLISH));

        		if (containsInsertText)
        			mriInfo.add(AemStringFetcher.getString(key, clientLocale, "(1)", "(2)", "(3)", "(4)", "(5)", "(6)", "(7)", "(8)", "(9)", "(10)", "(11)", "(12)", "(13)", "(14)", "(15)"));
        		else
        			mriInfo.add(AemStringFetcher.getString(key, clientLocale));
    			// Two blank lines separate the entries for each key.
    			mriInfo.add("");
    			mriInfo.add("");
        	}
    	}
    	catch (MissingResourceException e) {
    		mriInfo.add("MissingResourceException for Locale:"+clientLocale.toString());
    	}
    	return mriInfo;
    }
    
    /**
     * Check to see if the system is set to display BTU/Hour mode or not
     * @return - returns a flag indicating the status of the BTU/hour mode setting
     */
    public static boolean isInBTUHourMode(){
    	boolean rc = false;
    	
	    // Any unit setting other than BTUHOUR counts as not in BTU/hour mode.
	    AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
	    GlobalSettingsAccess globalSettingsObj = aemDB.getGlobalSettings();
	    if (globalSettingsObj.getPowerUnits() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
	    	rc = true;
	    }
	    return rc;
    }
    
    /**
     * Set this class branding enabler with the specified instance, replacing the one
     * obtained from {@link AEMBrandingServiceEnabler#getInstance()}.
     * 
     * @param enabler the AEM branding enabler instance
     */
    public static void setBrandingEnabler(AEMBrandingServiceEnablerI enabler) {
    	brandingEnabler_m = enabler;
    }
    
    /**
     * Given a list of resources, determine if any have polling set to disabled. If so, return
     * a list of their names.
     * 
     * @param elementList list of resources to check for polling disabled
     * 
     * @return list of resources with polling set to disabled.
     */
     public static List<String> checkPollingNotActive(List<EnergyManagedResource> elementList) {
    	 // Null is returned both when no DB service is available and when every resource is
    	 // polling, so callers must check for null rather than empty.
    	 List<String> nameList = null;
    	 
    	 AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
    	 if (null == aemDB) return null;
    	 for (EnergyManagedResource emr: elementList) {
    		 if (false == aemDB.isPollingActive(emr.getRootMoid())) {
    			 if (null == nameList) {
    				 nameList  = new ArrayList<String>();
    			 }
				 String name = aemDB.getName(emr.getRootMoid()); 
				 // Several resources can share a root MOID, so the name is added only once.
				 if (false == nameList.contains(name))
				 nameList.add(name);
    		 }
    	 }
    	 return nameList;
     }
}
