package com.ibm.aem.common.rest;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTVersionUtilities;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.osgi.framework.Version;

public class Utility {
	
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.rest");
	private static final String CLASSNAME = "Utility";

	private AemDBServiceI _dbService = null;

	
	public Utility() {
		super();
	}
	
	public Utility(AemDBServiceI dbService) {
		this();
		setAemDBService(dbService);
	}
	
	/**
	 * Given a URI, return a new URI in which any selected OIDs are
	 * narrowed down to the ID referenced by parameter idToKeep.
	 * <p>
	 * Example: if the following are passed:
	 * <ul>
	 * <li>uri: /demo/proxy/energy/resources/1,7,42/powercap</li>
	 * <li>idToKeep: 42</li> 
	 * </ul>
	 * the following will be returned:
	 * <ul>
	 * <li>/demo/proxy/energy/resources/42/powercap</li> 
	 * </ul>
	 * 
	 * @param uri URI containing IDs possibly needing to be narrowed
	 * @param idToKeep ID to keep from the first list of IDs
	 * 
	 * @return rebuilt URI
	 */
	public static String uriNarrowedToSingleId(String uri, String idToKeep) {
		// A null URI passes through; a null id returns the URI unchanged.
		if (uri == null) return null;
		if (idToKeep == null) return uri;
		
		String rebuiltURI = "";
		
		boolean startsWithPathSep = uri.startsWith("/");
		boolean endsWithPathSep = uri.endsWith("/");
		// split drops trailing empty parts, so a trailing "/" is restored at the end; a leading
		// one comes back from the leading empty part.
		String[] uriPartArray = uri.split("/");
		boolean processedIdList = false;
		boolean processingFirstPart = true;
		
		for (String uriPart : uriPartArray) {
			// Only the first comma-containing segment is treated as the ID list; later ones are
			// copied as is.
			if (!processedIdList && uriPart.indexOf(',') != -1) {
				// potential list of IDs
				String[] idArray = uriPart.split(",");		
				for (String id : idArray) {
					// If idToKeep is not in the list, the segment is left unchanged, e.g. "1,7,42"
					// with "5" stays "1,7,42".
					if (id.equals(idToKeep)) {
						uriPart = idToKeep;
						break;
					}
				}
				processedIdList = true;	// the first potential list of IDs we come to should be the sought
			}
			
			if (!processingFirstPart)					// all parts after first part should be preceded with '/'
				rebuiltURI = rebuiltURI + "/";
			else
				processingFirstPart = false;
			
			rebuiltURI = rebuiltURI + uriPart;
		}
		
		if (startsWithPathSep && !rebuiltURI.startsWith("/"))
			rebuiltURI = "/" + rebuiltURI;
		if (endsWithPathSep && !rebuiltURI.endsWith("/"))
			rebuiltURI = rebuiltURI + "/";
		
		return rebuiltURI;
	}
	
	/**
	 * Return a list of IDs spit from passed IDs
	 * 
	 * @param ids list of ids to be fetched
	 * 
	 * @return list of objIDs for identified resources
	 */
	public List<Long> getIds(String ids) {
		final String METHOD = "getIds";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, ids);
		}

		AemDBServiceI dbService = getAemDBService();
		List<Long> list;
		// Throws NullPointerException on a null ids; "" splits to one empty part, which fails
		// parsing rather than the empty check.
		String[] idArray = ids.split(",");
		if (idArray.length == 0) {
			throw new RESTMessageException(Response.Status.BAD_REQUEST,
					createExceptionText("REST_EMPTY_PARAMS"));
		} else {
			list = new ArrayList<Long>();
			for (int i = 0; i < idArray.length; i++) {
				try {
					list.add(Long.parseLong(idArray[i]));
			} catch (NumberFormatException nfe) {
				    throw new RESTMessageException(
				    		Response.Status.BAD_REQUEST,
							createExceptionText("API_INVALID_OID",
									idArray[i]));
				}
				// list.get(i) matches idArray[i] because every element is added or the method
				// throws first.
				EnergyManagedResource.ResourceType type = dbService.getResourceType(list.get(i)
						.longValue());
				// Any id the database does not know rejects the whole request with BAD_REQUEST.
				if (type == EnergyManagedResource.ResourceType.UNKNOWN) {
					throw new RESTMessageException(
							Response.Status.BAD_REQUEST,
							createExceptionText("API_INVALID_OID", list.get(i)
									.longValue()));
				}
			}
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD, list);
		}
		return list;
	}
	
	/**
	 * Nulls are skipped and repeats are kept once, in first-seen order, e.g. [3,null,3,5] gives
	 * [3,5].
	 */
	public static List<Long> jsonArrayToLongList(JSONArray jsonArray) throws JSONException {
	    int numElts = jsonArray.length();
	    List<Long> longList = new ArrayList<Long>();
	    for (int i = 0; i < numElts; i++) {
	                if (jsonArray.isNull(i)) {
	                        // ignore null elements
	                } else {
	                        Long longObj = jsonArray.getLong(i);
	                        if (!longList.contains(longObj)) {
	                                longList.add(longObj);
	                        }
	                }
	    }
	    return longList;
	}

	
	/**
	 * A null list gives an empty array; null elements are dropped.
	 */
	public static JSONArray longListToJSONArray(List<Long> longList) {
	    JSONArray jsonArray = new JSONArray();
	    if (longList != null) {
	                int numElts = longList.size();
	                for (int i = 0; i < numElts; i++) {
	                    Long nextLongObj = longList.get(i);
	                    if (nextLongObj != null) {
	                            jsonArray.add(nextLongObj);
	                    }
	                }
	    }
	    return jsonArray;
	}

	
	protected AemDBServiceI getAemDBService() {
		// Looks the service up lazily and keeps it once found; if it is still missing the request
		// fails as SERVICE_UNAVAILABLE.
		if (_dbService == null) { 
			_dbService = Activator.getAemDbService(false);
		}
		if (_dbService == null) { 
			throw new RESTMessageException(Response.Status.SERVICE_UNAVAILABLE, 
					"SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY"); 
		}
		return _dbService;
	}
	
	protected void setAemDBService(AemDBServiceI dbService) {
		_dbService = dbService;
	}
	
	/**
	 * Formats a string based on Java locale. 
	 * 
	 * @param key string resource key
	 * @param subVars array of string substitution variables for string resource
	 * 
	 * @return formatted string
	 */
	public static String createExceptionText(String key, Object[] subVars) {
		return com.ibm.aem.common.AemStringFetcher.getString(key, ThreadContextService.getLocale(), subVars);
	}
	
	/**
	 * Formats a string based on Java locale. 
	 * 
	 * @param key string resource key
	 * @param oid substitution variable for string resource
	 * 
	 * @return formatted string
	 */
	public static String createExceptionText(String key, long oid) {
		return com.ibm.aem.common.AemStringFetcher.getString(key, ThreadContextService.getLocale(), Long
				.toString(oid));
	}

	/**
	 * Formats a string based on Java locale. 
	 * 
	 * @param key string resource key
	 * @param oid 
	 * @param resName
	 * 
	 * @return formatted string
	 */
	public static String createExceptionText(String key, long oid, String resName) {
		return com.ibm.aem.common.AemStringFetcher.getString(key, ThreadContextService.getLocale(), Long
				.toString(oid), resName);
	}
	
	/**
	 * Formats a string based on Java locale. 
	 * 
	 * @param key string resource key
	 * @param str string substitution variable for string resource
	 * 
	 * @return formatted string
	 */
	public static String createExceptionText(String key, String str) {
		return com.ibm.aem.common.AemStringFetcher.getString(key, ThreadContextService.getLocale(), str);
	}
	
	/**
	 * Formats a string based on Java locale. 
	 * 
	 * @param key string resource key
	 * 
	 * @return formatted string
	 */
	public static String createExceptionText(String key) {
		return com.ibm.aem.common.AemStringFetcher.getString(key, ThreadContextService.getLocale());
	}
	
	/**
	 * Create a String from JSON content in an InputStream
	 * 
	 * @param entityStream InputStream containing JSON content
	 * 
	 * @return String which can be passed to getContent
	 */
	public static String getJSONStringFromInputStream(InputStream entityStream) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(entityStream, AEMRESTConstants.CHAR_SET));
		String line;
		StringBuilder builder = new StringBuilder();
		// Line breaks are dropped while joining, which is harmless for JSON but joins text split
		// across lines.
		while ((line = in.readLine()) != null) {
			builder.append(line);
		}
		return (builder.toString());
	}		
	
	/**
	 * Helper method to get REST value that may be -1 at Resource.  In REST if 
	 * you don't specify a value for a field, it implies you don't want to 
	 * perform any changes. For fields which may return a value of -1 it is 
	 * because they do not specify a value, since their range cannot include 
	 * -1 (such as values representing quantities, etc.). Returning null will 
	 * cause these fields to not get changed in the DB. 
	 *   
	 * @param val Value read from resource
	 * 
	 * @return val or null if unspecified
	 */
	public static Integer getRESTValue(Integer val) {
		// -1 is the "not specified" marker for numeric fields, so a real -1 cannot be sent through
		// this path.
		if (val == null || val == -1)
			return null;
		else
			return val;
	}	
	
	/**
	 * Helper method to get REST value that may be -1 at Resource.  In REST if 
	 * you don't specify a value for a field, it implies you don't want to 
	 * perform any changes. For fields which may return a value of -1 it is 
	 * because they do not specify a value, since their range cannot include 
	 * -1 (such as values representing quantities, etc.). Returning null will 
	 * cause these fields to not get changed in the DB. 
	 *   
	 * @param val Value read from resource
	 * 
	 * @return val or null if unspecified
	 */
	public static Long getRESTValue(Long val) {
		if (val == null || val == -1)
			return null;
		else
			return val;
	}
	

	/**
	 * Helper method to get REST value that may be -1 at Resource.  In REST if 
	 * you don't specify a value for a field, it implies you don't want to 
	 * perform any changes. For fields which may return a value of -1 it is 
	 * because they do not specify a value, since their range cannot include 
	 * -1 (such as values representing quantities, etc.). Returning null will 
	 * cause these fields to not get changed in the DB. 
	 *   
	 * @param val Value read from resource
	 * 
	 * @return val or null if unspecified
	 */		
	public static Float getRESTValue(Float val) {
		if (val == null || val == -1)
			return null;
		else
			return val;

	}
	
	/**
	 * Helper method to get REST value that may be "" at Resource.  In REST if 
	 * you don't specify a value for a field, it implies you don't want to 
	 * perform any changes. For fields which may return a value of "" it is 
	 * because they do not specify a value, since their range cannot include 
	 * "" (such as values representing quantities, etc.). Returning null will 
	 * cause these fields to not get changed in the DB. 
	 *   
	 * @param val Value read from resource
	 * 
	 * @return val or null if unspecified
	 */	
	public static String getRESTValue(String val) {
		// An empty string is treated as "not specified", the same as null.
		if (val == null || "".equals(val))
			return null;
		else
			return val;
	}
	
	/**
	 * Helper method to get REST value that may be -1 at Resource.  In REST if 
	 * you don't specify a value for a field, it implies you don't want to 
	 * perform any changes. For fields which may return a value of -1 it is 
	 * because they do not specify a value, since their range cannot include 
	 * -1 (such as values representing quantities, etc.). Returning null will 
	 * cause these fields to not get changed in the DB. 
	 *   
	 * @param val Value read from resource
	 * 
	 * @return val or null if unspecified
	 */			
	public static Short getRESTValue(Short val) {
		if (val == null || val == -1)
			return null;
		else
			return val;
	}	
	
	/**
	 * Is the requested API version one that is supported by the requested resource (and hence will return data to the
	 * caller).
	 *   
	 * @param emrType
	 * 
	 * @return true if resource type supported
	 */
	public static boolean emrTypeSupportedInRequestedVersion(EnergyManagedResource.ResourceType emrType) {
		Version verRequested = Utility.getISDAPIVersion();
		
		// Is the requested resource type present in the current REST version (apply inclusive logic only).
		// If resource type is present in current type, then must return true.
		return (verRequested.compareTo(emrType.getReleaseFirstSupported().getISDVersion()) >= 0);
	}
	
	/** variable exists only to support testing override.  Fetch of version should always go through getISDAPIVersion() accessor so 
	 *      if the override is set, its version is returned
	 */
	private static Version _versionTestOverride = null;


	/**
	 * Get the version number of the ISD REST API being invoked
	 *   
	 * @return compared version of REST interface, expressed as a Version object
	 */
	public static Version getISDAPIVersion() {		
		// When the test override is set it takes precedence over the per-request version.
		if (null == _versionTestOverride) {
			// Not a test case, so delegate to standard logic to get version number
			return RESTVersionUtilities.getISDAPIVersion();
		}
		else {
			// Is the test override version
			return _versionTestOverride;
		}
	}
	
	
	/**
	 * Set the ISD API version that will be returned by getISDAPIVersion(), in support of stand-alone API testing
	 * (that does not go through the interception filter and therefore hasn't had it's version set in thread 
	 * local storage).  
	 *   
	 * @param version version to set
	 */
	public static void setISDAPIVersionTestOverride(Version version) {
		// Static and shared by all threads; pass null to return to the normal lookup.
		_versionTestOverride = version;
	}
}
