/*
 * Gives the polling code a way to obtain CIM clients and to run common CIM operations through
 * them. Clients come from a factory fetched once through Activator and kept in a static field.
 * They are found by server id (resolving a management controller and its CIM access points through
 * the resource caching service, with an endpoint lookup as fallback), by access info, or by URL
 * plus credentials. The query helpers take a client, run one javax.wbem operation, drain and close
 * the returned iterator into a list, and report start and end through a TimeComparison on the
 * performance logger. Failures are logged and turned into null, false or an empty list instead of
 * being thrown.
 */
package com.ibm.aem.polling.util;

import com.ibm.aem.polling.Activator;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.client.cim.IUsmiCimClient;
import com.ibm.usmi.client.cim.IUsmiCimClientFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

@Copyright
public class CimUtils {
	/**
	 * Separate logger name for the timing messages built by getLogInfo, so they can be switched on
	 * apart from the class logger; exposed through getCIMPerformanceLogger.
	 */
	protected static final Logger _performanceLogger = Logger.getLogger("com.ibm.aem.polling.performance");
	private static final String CLASSNAME = CimUtils.class.getName();
	private static final String _aemPerformancePrefix = "AEM performance trace:";
	
	public static Logger getCIMPerformanceLogger(){
		return _performanceLogger;
	}
	
	/**
	 * Named by CLASSNAME, which is also the class argument in the FFDC records and in the
	 * entering/exiting traces.
	 */
	protected static final Logger _logger = Logger.getLogger(CLASSNAME);
	/**
	 * Filled lazily by getUsmiCimClientFactory. The getCIMClient overloads read the field
	 * directly, but only after calling that getter and checking that it returned non-null.
	 */
	protected static IUsmiCimClientFactory _cimClientFactory = null;
	/**
	 * All members are static; the private constructor keeps the class from being instantiated.
	 */
	private CimUtils(){
		
	}
	private static final Object _lock = new Object();
	/**
	 * The check and assignment run under _lock, so concurrent first callers do not both fetch the
	 * factory. If Activator returns null the field stays null, and the next call asks again.
	 */
	private static IUsmiCimClientFactory getUsmiCimClientFactory(){
		synchronized(_lock) {
			if (null == _cimClientFactory) {
				_cimClientFactory = Activator.getCimFactoryService(true);
			}
		}
		return _cimClientFactory;
	}
	
	/**
	 * A null accessInfo returns null without touching the factory. Any exception from the lookup
	 * is logged and also yields null, so callers only need a null check.
	 */
	public static IUsmiCimClient getCIMClientByAccessInfo(String accessInfo) {
		if (accessInfo != null) {
			try {
				return getUsmiCimClientFactory().getClientByAccessPoint(accessInfo);
			} catch (Exception e) {
				_logger.log(Level.WARNING,
						"Exception thrown when getting CIM client for endpoint by access info", e);
				FfdcLogger
						.getInstance()
						.log(e,
								CLASSNAME,
								Thread.currentThread().getStackTrace()[2]
										.getLineNumber(),
								new Object[] { "getCIMClientByAccessInfo", accessInfo});
				return null;

			}

		}
		return null;
	}
	
	/**
	 * Resolves a client for the server with internal id moid. It first finds the management
	 * controller that controls the server and takes its OID. It then looks for the first non-proxy
	 * CIM access point hosted by that controller that carries AccessInfo; if one is found, that
	 * access point alone decides the outcome. The code falls back to an endpoint lookup only when
	 * there is no controller, no OID or no usable access point.
	 */
	public static IUsmiCimClient getCIMClient(long moid){
		
		// Calling the getter here also fills _cimClientFactory for the direct field reads further
		// down.
		if (null == getUsmiCimClientFactory()) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Couldn't get CIM Client Factory");
			}
			return null;
		}
		
		// Get management controller and then get logical endpoints hosted by MC
		ResourceInstance mc = getManagementController(moid);
		
		if (mc != null) {
			// Logical Endpoints use internal ids instead of shared ids
			Property prop = mc.getProperty("OID");
			if (prop != null) {
				// OID must parse as a long; it becomes the internal-id filter on the controller
				// side in getHostedCIMRSAPs.
				long mcid = Long.parseLong(prop.getValue());
				List<ResourceInstance> cimRSAPs = getHostedCIMRSAPs(mcid);
				String accessInfo = null;
				
				// The list is walked in the order the resource service returned it. An RSAP
				// without AccessInfo is passed over and the search goes on, so the first usable
				// one wins.
				for (ResourceInstance rsap : cimRSAPs) {

					// Skip proxy RSAPs
					prop = rsap.getProperty("AccessClass");
					// RSAPs with no AccessClass are skipped as well. The proxy test is a
					// case-sensitive substring match, so "cimproxy" is skipped but "Proxy" is not.
					if (prop == null || prop.getValue().contains("proxy")) {
						continue;
					}

					prop = rsap.getProperty("AccessInfo");
					if (prop != null) {
						accessInfo = prop.getValue();
						break;
					}
				}
				
				// If this lookup fails, the method returns null at once and does not try the
				// endpoint lookup below.
				if (accessInfo != null) {
					try {
						return _cimClientFactory.getClientByAccessPoint(accessInfo);
					} catch (Exception e) {
						_logger.log(
								Level.WARNING,
								"Exception thrown when getting CIM client for server endpoint",
								e);
						FfdcLogger
								.getInstance()
								.log(e,
										CLASSNAME,
										Thread.currentThread().getStackTrace()[2]
												.getLineNumber(),
										new Object[] {
												moid,
												"getClientByAccessPoint",
												accessInfo, mc });
						
						return null;
					}	
				}
			}
		}
		
		// Reached when no access info was found; an moid of 1234 is passed as "1234".
		try {
			return _cimClientFactory.getClientByEndpoint(Long.toString(moid));
		} catch (Exception e) {
			_logger.log(Level.WARNING,
					"Exception thrown when getting CIM client for server endpoint", e);
			FfdcLogger
					.getInstance()
					.log(e,
							CLASSNAME,
							Thread.currentThread().getStackTrace()[2]
									.getLineNumber(),
							new Object[] { moid,
									"getClientByEndpoint" });
			
			return null;

		}
	}
	
	/**
	 * Builds a CIM-XML client for an explicit server URL and credentials. Any failure, including a
	 * malformed URL, is logged and yields null.
	 */
	public static IUsmiCimClient getCIMClient(String url, String namespace,
			String username, String password){
		if (null == getUsmiCimClientFactory()) {
			return null;
		}
		
		try{
			URL theUrl = new URL(url);
			CIMObjectPath objPath = new CIMObjectPath(theUrl.getProtocol(),
					theUrl.getHost(), Integer.toString(theUrl.getPort()),
					namespace, null, null);
			Subject subject = createSubjectForAuth(username, password);
			return _cimClientFactory.getClient("CIM-XML", objPath, subject,
					null);
		}catch(Exception e){
			_logger.log(Level.WARNING,
					"Exception thrown when creating CIM client for server endpoint", e);
			return null;
		}
		
	}
	
	/**
	 * Shorthand that asks only for the primary access points linked through accessedVia.
	 */
	public static List<ResourceInstance> getHostedCIMRSAPs(long mcid) {
		return getHostedCIMRSAPs(mcid, true);
	}

	/**
	 * Queries the resource caching service for RemoteServiceAccessPoint resources linked to the
	 * management controller with internal id mcid. It keeps only those whose AccessType is CIM. A
	 * caching failure is logged and leaves the list empty, so the result is a list rather than
	 * null.
	 */
	public static List<ResourceInstance> getHostedCIMRSAPs(long mcid, boolean rfsp) {
		List<ResourceInstance> cimRSAPs = new ArrayList<ResourceInstance>();
		
		ResourceListCriteria criteria = new ResourceListCriteria();
        ResourceFilter rscFilter = new ResourceFilter("RemoteServiceAccessPoint");
        RelationshipFilterClause relFilterClause = new RelationshipFilterClause(RelationshipFilterClause.UNION);

        RelationshipFilter relFilter;
        // With rfsp set, the relationship is accessedVia, narrowed by the Primary='true'
        // condition. Otherwise any RSAP the controller hosts is accepted.
        if(rfsp){
        	if(_logger.isLoggable(Level.FINEST)){
        		_logger.log(Level.FINEST, "CimUtils.getHostedCIMRSAPs(): Querying for RFSP CIM RSAPs.");
        	}
        	
        	relFilter = new RelationshipFilter("accessedVia", null, "Primary='true'");
        }else{
        	if(_logger.isLoggable(Level.INFO)){
        		_logger.log(Level.INFO, "CimUtils.getHostedCIMRSAPs(): Defaulting to look for any CIM RSAP.");
        	}
        	
        	relFilter = new RelationshipFilter("hosts");
        }
        
        // The controller is matched by internal id, which is why getCIMClient passes the OID value
        // rather than the server id.
        ResourceFilter sourceRscFilter = new ResourceFilter("ManagementController");
     
        sourceRscFilter.addInternalId(mcid);
        relFilter.setSourceResourceFilter(sourceRscFilter);
        relFilterClause.addRelationshipFilter(relFilter);
        rscFilter.addRelationshipFilterClause(relFilterClause);
        criteria.addResourceFilter(rscFilter);
        
        ResourceInstance[] resourceInstances = null;
        
		try {
			ResourceCachingService rcService = Activator
					.getResourceCachingService(true);
			resourceInstances = rcService.getResources(criteria);
		} catch (ResourceCachingException rce) {
			_logger.log(Level.WARNING,
					"CimUtils.getHostedCIMRSAPs(): Exception getting RSAPs for management controller", rce);
		}
		
		// Null here means the lookup threw; a null and an empty array both end in an empty list.
		if (resourceInstances != null) {
			for (ResourceInstance rsap : resourceInstances) {
				Property prop = rsap.getProperty("AccessType");
				// The AccessType test is an exact, case-sensitive match on "CIM"; RSAPs without
				// that property are dropped.
				if (prop != null && prop.getValue().equals("CIM")) {
					cimRSAPs.add(rsap);
				}
			}
		}
		
		if(_logger.isLoggable(Level.FINE)){
			_logger.log(Level.FINE, "CimUtils.getHostedCIMRSAPs(): Found " + cimRSAPs.size() + " CIM RSAPs.");
		}
		
		return cimRSAPs;
	}

	/**
	 * Finds a ManagementController that has a controls relationship to the Server with internal id
	 * moid. When several match, the first one returned by the caching service is used. No match,
	 * or a caching failure, gives null.
	 */
	public static ResourceInstance getManagementController(long moid) {
		ResourceInstance mc = null;
		ResourceListCriteria criteria = new ResourceListCriteria();
        ResourceFilter rscFilter = new ResourceFilter("ManagementController");
        RelationshipFilterClause relFilterClause = new RelationshipFilterClause(RelationshipFilterClause.UNION);

        RelationshipFilter relFilter = new RelationshipFilter("controls");
        ResourceFilter targetRscFilter = new ResourceFilter("Server");
        targetRscFilter.addInternalId(moid);
        relFilter.setTargetResourceFilter(targetRscFilter);
        relFilterClause.addRelationshipFilter(relFilter);
        rscFilter.addRelationshipFilterClause(relFilterClause);
        criteria.addResourceFilter(rscFilter);
        ResourceInstance[] resourceInstances = null;
        
		try {
			ResourceCachingService rcService = Activator
					.getResourceCachingService(true);
			resourceInstances = rcService.getResources(criteria);
		} catch (ResourceCachingException rce) {
			_logger.log(Level.WARNING,
					"CimUtils.getMC(): Exception getting Management Controllers for server", rce);
		}
		
		if (resourceInstances != null && resourceInstances.length > 0) {
			mc = resourceInstances[0]; // Use the first match
		}
		
		return mc;
	}
	
	/**
	 * Builds a Subject whose only principal is the user name and whose only private credential is
	 * the password, with no public credentials. Both getCIMClient(url, ...) and connect hand this
	 * Subject to the client for authentication.
	 */
	private static Subject createSubjectForAuth(String user, String pwd) {

		HashSet<UserPrincipal> userCredentials = new HashSet<UserPrincipal>(1);
		userCredentials.add(new UserPrincipal(user));
		HashSet<Object> publicCredentials = new HashSet<Object>(0);
		HashSet<PasswordCredential> passwordCredentials = new HashSet<PasswordCredential>(1);
		passwordCredentials.add(new PasswordCredential(pwd));

		// Passing true makes the Subject read-only, so its principal and credential sets cannot be
		// changed afterwards.
		Subject subject = new Subject(true, (Set) userCredentials, publicCredentials,
				passwordCredentials);

		return subject;
	}
	
	/**
	 * Uses the root/cimv2 namespace. The three-argument form already turns a WBEMException into an
	 * empty list. This catch also covers any other exception that form lets through, such as a
	 * runtime failure in the client, and answers with an empty list as well.
	 */
	public static List<CIMObjectPath> enumerateInstanceNames(IUsmiCimClient client,
			String instanceName) {
		try{
			return enumerateInstanceNames(client, instanceName, "root/cimv2");
		}catch(Exception exception ){
			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "enumerateInstanceNames", exception);
			}
			if(_logger.isLoggable(Level.WARNING)){
				_logger.log(Level.WARNING, "enumerateInstanceNames", instanceName);
			}
		
			return Collections.<CIMObjectPath>emptyList();
		}
	}
	
	/**
	 * Lists the object paths of all instances of the class instanceName in namespace. The
	 * TimeComparison created first gets a success or failure end label before either return. A
	 * start entry is therefore paired with an end entry whether the call succeeds or throws
	 * WBEMException.
	 */
	public static List<CIMObjectPath> enumerateInstanceNames(IUsmiCimClient client,
			String instanceName, String namespace) {
		TimeComparison timeCompare = new TimeComparison(_performanceLogger, getLogInfo("enumerateInstanceNames start", instanceName), "_POLLING", Level.FINE, Level.FINE);
		 
	    
	    CloseableIterator iter = null;
		try {
			iter = client.enumerateInstanceNames(new CIMObjectPath(
					instanceName, namespace));
			// This inner try begins only after the server call has returned an iterator. Its
			// finally closes that iterator whether draining completes or throws.
			try {
				List<CIMObjectPath> result = new ArrayList<CIMObjectPath>();

				while (iter.hasNext()) {
					CIMObjectPath path = (CIMObjectPath) iter.next();
					result.add(path);
				}
				timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("enumerateInstanceNames success", instanceName), Level.FINE, Level.FINE);
				return result;
			} finally {
				iter.close();
			}
		} catch (WBEMException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "enumerateInstanceNames", e);
			}
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "enumerateInstanceNames",
						instanceName);
			}
			
			timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("enumerateInstanceNames failure", instanceName), Level.FINE, Level.FINE);
			
			return Collections.<CIMObjectPath>emptyList();
		}
	}

	/**
	 * Fetches one instance with local-only and class-origin flags off and a null property list. A
	 * WBEMException is logged and gives null. path must be non-null, because its object name is
	 * read for the timing label before the request.
	 */
	public static CIMInstance getInstance(IUsmiCimClient client,
			CIMObjectPath path) {
		CIMInstance inst = null;
		TimeComparison timeCompare = new TimeComparison(_performanceLogger, getLogInfo("getInstance start", path.getObjectName()), "_POLLING", Level.FINE, Level.FINE);
		try {
			inst = client.getInstance(path, false, false, null);
			timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("getInstance success", path.getObjectName()), Level.FINE, Level.FINE);
		} catch (WBEMException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "getInstance", e);
			}
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "getInstance", path.getObjectName());
			}
			
			timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("getInstance failure", path.getObjectName()), Level.FINE, Level.FINE);
		}
		return inst;
	}

	/**
	 * Same as the three-argument form, but with the fixed namespace given here, which differs from
	 * the root/cimv2 default of enumerateInstanceNames.
	 */
	public static List<CIMInstance> enumerateInstances(IUsmiCimClient client,
			String instanceName)  {
		return enumerateInstances(client, instanceName, "root/ibmsd");
	}
	
	/**
	 * Returns full instances of instanceName in namespace. It traces entry and exit on the class
	 * logger as well as timing on the performance logger. A WBEMException gives an empty list and
	 * an exit trace with the text "Empty List".
	 */
	public static List<CIMInstance> enumerateInstances(IUsmiCimClient client,
			String instanceName, String namespace) {
		
		final String METHOD = "enumerateInstances";
		_logger.entering(CLASSNAME, METHOD);
		TimeComparison timeCompare = new TimeComparison(_performanceLogger, getLogInfo("enumerateInstances start", instanceName), "_POLLING", Level.FINE, Level.FINE);
		
		CloseableIterator iter = null;
		try {
			CIMObjectPath path = new CIMObjectPath(instanceName, namespace);
			
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "path="+path);
			}
			
			// The flags set deep and local-only to true and class origin to false; the null
			// property list requests no property filtering.
			iter = client.enumerateInstances(path, true, true, false, null);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "iter="+iter);
			}
			
			try {
				List<CIMInstance> result = new ArrayList<CIMInstance>();

				while (iter.hasNext()) {
					CIMInstance ins = (CIMInstance) iter.next();
					if (_logger.isLoggable(Level.FINEST)) {
						// Produces lot of data
						_logger.log(Level.FINEST, "Enum Instance: "+ins);
					}
					
					result.add(ins);
				}
				
				
				_logger.exiting(CLASSNAME, METHOD, result);
				timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("enumerateInstances success", instanceName), Level.FINE, Level.FINE);
				return result;
			} finally {
				iter.close();
			}
		} catch (WBEMException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "enumerateInstances", e);
			}
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "enumerateInstances",
						"Class: "+instanceName+" Namespace:"+namespace);
			}
			
			timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("enumerateInstances failure", instanceName), Level.FINE, Level.FINE);
			
			_logger.exiting(CLASSNAME, METHOD, "Empty List");
			return Collections.<CIMInstance>emptyList();
		}
	}
	
	/**
	 * Builds the performance message text. For example, ("getInstance start", "CIM_Fan") gives
	 * "AEM performance trace:getInstance start:CIM_Fan", with no space after the prefix.
	 */
	private static String getLogInfo(String method, String arg){
		return _aemPerformancePrefix + method+":"+ arg;
	}

	/**
	 * Returns the instances linked to source through associations of class assocClassName whose
	 * class is resultClassName. It applies no role filters and asks for no qualifiers or class
	 * origin. source must be non-null, since its object name goes into the timing label before the
	 * query; a WBEMException yields an empty list.
	 */
	public static List<CIMInstance> getAssociatedInstances(
			IUsmiCimClient client, CIMObjectPath source, String assocClassName,
			String resultClassName) {
		TimeComparison timeCompare = new TimeComparison(_performanceLogger, getLogInfo("getAssociatedInstances start", source.getObjectName() + ":" + assocClassName + ":" + resultClassName), "_POLLING", Level.FINE, Level.FINE);
		
		try {
			CloseableIterator iter = client.associators(source, assocClassName,
					resultClassName, null, null, false, false, null);
			try {
				List<CIMInstance> result = new ArrayList<CIMInstance>();
				while (iter.hasNext()) {
					CIMInstance ins = (CIMInstance) iter.next();
					result.add(ins);
				}
				timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("getAssociatedInstances success", source.getObjectName() + ":" + assocClassName + ":" + resultClassName), Level.FINE, Level.FINE);
				return result;
			} finally {
				iter.close();
			}
		} catch (WBEMException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "getAssociatedInstances", e);
			}
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "getAssociatedInstances",
						new String[] { source != null ? source.getObjectName()
								: "empty source", assocClassName,
								resultClassName });
			}
			
			timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("getAssociatedInstances failure", source.getObjectName() + ":" + assocClassName + ":" + resultClassName), Level.FINE, Level.FINE);
			return Collections.<CIMInstance>emptyList();
		}
	}
	
	/**
	 * Same traversal as getAssociatedInstances, done through associatorNames, so it returns object
	 * paths instead of instances. The timing labels and failure handling match.
	 */
	public static List<CIMObjectPath> getAssociatedInstanceNames(
			IUsmiCimClient client, CIMObjectPath source, String assocClassName,
			String resultClassName) {
		
		TimeComparison timeCompare = new TimeComparison(_performanceLogger, getLogInfo("getAssociatedInstanceNames start",source.getObjectName() + ":" + assocClassName + ":" + resultClassName), "_POLLING", Level.FINE, Level.FINE);
		
		try {
			CloseableIterator iter = client.associatorNames(source, assocClassName,
					resultClassName, null, null);
			try {
				List<CIMObjectPath> result = new ArrayList<CIMObjectPath>();
				while (iter.hasNext()) {
					CIMObjectPath ins = (CIMObjectPath) iter.next();
					result.add(ins);
				}
				timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("getAssociatedInstanceNames success", source.getObjectName() + ":" + assocClassName + ":" + resultClassName), Level.FINE, Level.FINE);
				return result;
			} finally {
				iter.close();
			}
		} catch (WBEMException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "getAssociatedInstanceNames", e);
			}
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "getAssociatedInstanceNames",
						new String[] { source != null ? source.getObjectName()
								: "empty source", assocClassName,
								resultClassName });
			}
			timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("getAssociatedInstanceNames failure", source.getObjectName() + ":" + assocClassName + ":" + resultClassName), Level.FINE, Level.FINE);
			return Collections.<CIMObjectPath>emptyList();
		}
	}
	
	/**
	 * Unlike the two methods above, references returns the association instances that point at
	 * source, not the objects at their far end; resultClassName selects the association class. No
	 * role filter, qualifiers or class origin are requested, and a WBEMException gives an empty
	 * list.
	 */
	public static List<CIMInstance> getAssociationInstances(
			IUsmiCimClient client, CIMObjectPath source,
			String resultClassName) {
		TimeComparison timeCompare = new TimeComparison(_performanceLogger, getLogInfo("getAssociationInstances start", source.getObjectName() + ":" + resultClassName), "_POLLING", Level.FINE, Level.FINE);
		
		try {
			CloseableIterator iter = client.references(source,
					resultClassName, null, false, false, null);
			try {
				List<CIMInstance> result = new ArrayList<CIMInstance>();
				while (iter.hasNext()) {
					CIMInstance ins = (CIMInstance) iter.next();
					result.add(ins);
				}
				
				timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("getAssociationInstances success", source.getObjectName() + ":" + resultClassName), Level.FINE, Level.FINE);
				return result;
			} finally {
				iter.close();
			}
		} catch (WBEMException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "getAssociationInstances", e);
			}
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "getAssociationInstances",
						new String[] { source != null ? source.getObjectName()
								: "empty source", resultClassName });
			}
			
			timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("getAssociationInstances failure", source.getObjectName() + ":" + resultClassName), Level.FINE, Level.FINE);
			return Collections.<CIMInstance>emptyList();
		}
	}
	
	/**
	 * Writes ci back to the server, limited to the properties named in propertyList. Success
	 * returns true and a WBEMException returns false. ci needs a non-null object path, which is
	 * read for the timing label before the call.
	 */
	public static boolean modifyInstance(IUsmiCimClient client, CIMInstance ci, String[] propertyList) {
		TimeComparison timeCompare = new TimeComparison(_performanceLogger, getLogInfo("modifyInstance start", ci.getObjectPath().getObjectName()), "_POLLING", Level.FINE, Level.FINE);
		
		try {
			client.modifyInstance(ci, propertyList);
			
			timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("modifyInstance success", ci.getObjectPath().getObjectName()), Level.FINE, Level.FINE);
			return true;
		} catch (WBEMException e) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "modifyInstance", e);
			}
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "modifyInstance", ci.getClassName());
			}
			
			timeCompare.logSetEndTimeAndElapsedTime(getLogInfo("modifyInstance failure", ci.getObjectPath().getObjectName()), Level.FINE, Level.FINE);
			return false;
		}
	}
	
	/**
	 * Utility method to get the value of a CIM property from CIM instance. It simply obtains the object for that property and does a toString on it. 
	 * @param instance the CIM instance to read from
	 * @param property the name of the property
	 * @return the property value as a string, or null if it is not available
	 */
	public static String getCimPropertyValueFromInstance(CIMInstance instance, String property){
		if(instance != null && property != null && !property.isEmpty()){
			Object prop = instance.getPropertyValue(property);
			if(prop == null){
				return null;
			}
			// Non-string values are returned through their toString form; a null from
			// getPropertyValue gives null.
			return prop.toString();
		}
		
		return null;
	}

	/**
	 * Initializes the given USMI CIM client to connect to the given CIM server.
	 * 
	 * @param client the client to initialize
	 * @param url the CIM server URL
	 * @param namespace the CIM namespace
	 * @param username the user name
	 * @param password the password
	 * @return the initialized client, or null if the connection could not be set up
	 */
	public static IUsmiCimClient connect(IUsmiCimClient client, String url, String namespace, String username, String password){
		// Unlike getCIMClient(url, ...), this needs no factory. It initializes the caller's client
		// in place, building the path and Subject the same way, and returns that same object. If
		// the URL is malformed or initialization throws, it logs the error and returns null.
		try{
			URL theUrl = new URL(url);
			CIMObjectPath objPath = new CIMObjectPath(theUrl.getProtocol(),
					theUrl.getHost(), Integer.toString(theUrl.getPort()),
					namespace, null, null);
			Subject subject = createSubjectForAuth(username, password);
			
			client.initialize(objPath, subject, null);
			return client;
		}catch(Exception e){
			_logger.log(Level.WARNING, "can not connect to cimserver", e);
		}
		return null;
	}
	
}
