/*
 * Discovers SiteScan appliances and the power and cooling equipment they monitor. isSupported
 * probes for the EvalService WSDL over plain HTTP, determineURL chooses an HTTPS or HTTP base URL,
 * and discoverAppliance wraps that URL in an unlocked Gateway. queryAppliance then walks the
 * SiteScan geographic tree breadth-first through the SOAP stub. It classifies each '#'-prefixed
 * child with processEndpoint, using the machine type in the child's definition, and attaches each
 * recognised IPDU, UPS or CoolingUnit to the gateway. Every remote call passes credentials as a
 * username/password pair taken from a two-element array.
 */
package com.ibm.aem.server.devicediscovery.sitescan;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.server.devicediscovery.common.ApplianceDiscoveryExtI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class ApplianceSiteScanDiscoveryExt implements ApplianceDiscoveryExtI {
	
	
	private static final String CLASSNAME = ApplianceSiteScanDiscoveryExt.class.getName();
	private static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.sitescan");  
	
	/**
	 * Zero is returned by getPort and is also the value formatted into every description string
	 * below.
	 */
	private static final int DEFAULT_PORT = 0;
	private static final String ACCESSTYPE = "Appliance";
	private static final String SITESCAN_ROOT = "/trees/geographic";
	/**
	 * A definition that contains this path has the machine type in the rest of the string, for
	 * example "/defs/equipment/w-pmp" yields "pmp", which matches "PMP" ignoring case.
	 */
	private static final String MT_PREFIX = "/defs/equipment/w-";
	/**
	 * processEndpoint checks the PDU table first, then UPS, then CRAC. A type in none of the three
	 * leaves the node unclassified, so queryAppliance descends into it.
	 */
	private static final String SITESCAN_MTS_PDU[] = { "PMP", "VCF", "VCM", "STS", "PM2", "EDS", "ST2", "LDM_MAIN_PANEL" };  
	private static final String SITESCAN_MTS_UPS[] = { "GXT2", "IMP", "PNX", "PNF", "PHN", "PGX", "SSM", "US3", "SSC", "SMS", "SMM", "SM4", "SM3", "SCC", "SC4", "PPS", "MMS", "MM4" };  
	private static final String SITESCAN_MTS_CRAC[] = { "C10", "CDU", "CSU", "CSE", "L00", "L0B", "L8T", "L10", "LAM", "LAM_CUSTOM", "LSM", "MM2", "XDC", "XDP" };  
	
	
	/**
	 * Returns true only when the second line of the WSDL starts with "<wsdl". A connection error,
	 * a timeout, or a response with fewer than two lines (readLine returns null, and startsWith
	 * then throws) all land in the catch and return false.
	 */
	public boolean isSupported(String endpoint) {
		boolean supported = true;
		BufferedReader in = null;
		
		try {									
			// Attempt to connect and pull the WSDL file
			URL wsdlURL = new URL("http://" + endpoint + "/_common/services/EvalService?wsdl");
			String result = null;
			
			logger.log(Level.FINEST, "Attempting to make connection to SiteScan at " + endpoint);
			
			URLConnection connection = wsdlURL.openConnection();
			// This bounds only connection setup, not the reads that follow.
			connection.setConnectTimeout(20 * 1000);  // 20 second timeout
				
			logger.log(Level.FINEST, "Reading the SiteScan WSDL.");
			
			// Read the WSDL file
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			
			// The first line is discarded, because the check expects the wsdl element on the
			// second line.
			in.readLine();  // Do the first line check                       
			result = in.readLine();  // Read the second line
				
			// Just make sure the WSDL starts off the way we expect it to
			if ( result.startsWith("<wsdl") == false ) {
		    	throw new Exception();
			}
		} catch ( Exception e ) {
			supported = false;
			logger.log(Level.FINEST, "Couldn't connect to retrieve the WSDL");
		}
		
		return (supported);
	}
	
	
	public boolean areCredentialsValid(String endpoint, String[] credentials) {
		boolean valid = true;
		
		// Slice and dice the username and password
		String[] splitIA = endpoint.split("://", 2);
		String splitIA2 = splitIA[1];
		String[] splitIA3 = splitIA2.split(":", 2);
		String IPAddress = splitIA3[0];
		
		// If this doesn't connect account not found, else our credentials are correct
		String url = determineURL(IPAddress);

		IEvalServiceSoap_Stub evalStub = new IEvalServiceSoap_Stub(url);		
		try {
			// The credentials count as valid only if listing the root's children returns a
			// non-null array. An exception, including one from a credentials array shorter than
			// two elements, yields false.
			String rootChildren[] = evalStub.getChildren(credentials[0], credentials[1], SITESCAN_ROOT);
			if ( rootChildren == null ) {
				valid = false;
				logger.log(Level.FINEST, "Credentials Failed - getChildren call failed");
			}
			
		} catch (Exception e) {
			valid = false;
			logger.log(Level.FINEST, "Credentials Failed - getChildren Exception", e);
		} 
		
		
		return (valid);
	}

	
	public boolean areCredentialsRequired(String parameter) {
		return (true);
	}
	
	
	
	/**
	 * The endpoint is a bare host. Beyond determineURL's probe, the device is not queried. Null is
	 * returned only if the Gateway constructor throws; a failure in a later setter returns the
	 * partly filled gateway.
	 */
	public EnergyManagedResource discoverAppliance(String endpoint) {
		logger.entering(CLASSNAME, "discoverEndpoint");
		
		String accessURL = determineURL(endpoint);
		Gateway gateway = null;
		
		try {
			logger.log(Level.FINEST, "Creating SiteScan Gateway");
			
			gateway = new Gateway();
			gateway.setAccessURL(accessURL);
			gateway.setAccessClass("com.ibm.aem.server.devicediscovery.common.ApplianceServiceAccessPoint");
			gateway.setAccessType(ACCESSTYPE);
			gateway.setIPAddress(endpoint);
			gateway.setDescription(AemStringFetcher.getString("DESCRIPTION_SITESCAN_GATEWAY", Locale.getDefault(), new Object[] { new Integer(DEFAULT_PORT)}));
			ResourceCapabilities gwRC = new ResourceCapabilities(gateway.getMoid());
			gwRC.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			gateway.setResourceCapabilities(gwRC);
			gateway.setCommunicationState(AccessPoint.CommunicationState.COMM_STATE_OK);
			gateway.setAccessState("Unlocked");
		} catch (Exception e) {
			logger.log(Level.FINEST, "No Web Services found at the endpoint");
		}
		
		logger.exiting(CLASSNAME, "discoverEndpoint");
		
		return (gateway);
	}
	
	
	
	
	/**
	 * Returns 0 after a complete walk. It returns 1 for a missing gateway or URL, for credentials
	 * that are not exactly two strings, or for any remote failure. Resources attached before a
	 * failure stay on the gateway.
	 */
	public int queryAppliance(String accessUrl, String[] credentials, EnergyManagedResource gateway) {
		logger.entering(CLASSNAME, "queryEndpoint");
			
		// Check the parameters
		if ( (gateway == null) || (accessUrl == null) || (accessUrl.length() == 0) ) {
			logger.log(Level.FINEST, "The EMR or IPAddress are not specified");
			logger.exiting(CLASSNAME, "queryEndpoint");
			
			return (1);
		}
		
		// Check the credentials
		if ( ( credentials == null ) || ( credentials.length != 2 ) ) {
			logger.log(Level.FINEST, "Credentials are either null or not in the correct format");
			logger.exiting(CLASSNAME, "queryEndpoint");
			
			return (1);				
		}
		
		
		// Queue up the root node in the hierarchy
		ArrayList<String> subNodes = new ArrayList<String>();
		subNodes.add(SITESCAN_ROOT);
		
		// Connect to SiteScan
		IEvalServiceSoap_Stub evalStub = new IEvalServiceSoap_Stub(accessUrl);
		try {
			
			while ( !subNodes.isEmpty() ) {
				String node = subNodes.remove(0);
				
				// Query the SiteScan hierarchy tree!
				logger.log(Level.FINEST, "Requesting Children of " + node);
				String children[] = evalStub.getChildren(credentials[0], credentials[1], node);
				
				// Walk through all the children and add them to our search list if necessary
				for (int i = 0; i < children.length; i++) {
					// Only children whose names begin with '#' are examined. An empty child name
					// makes charAt throw, which ends the walk with 1.
					if ( children[i].charAt(0) == '#' ) {
						String definition =	evalStub.getValue(credentials[0], credentials[1], children[i] + ".definition");
						logger.log(Level.FINEST, "Definition of " + children[i] + " = " + definition);
						
						// Process the Service Endpoint
						AccessPoint discoveredSE = processEndpoint(evalStub, credentials, children[i], definition, accessUrl);
						
						// A recognized peripheral is added to the gateway
						if ( discoveredSE != null ) {
							logger.log(Level.FINEST, "Created an EMR, " + discoveredSE.getName());
							
							// Add our new Pheripheral to the list of devices
							if ( gateway instanceof Gateway ) {
								((Gateway)gateway).addResource(discoveredSE);
							}
						} else {
							// Not found, search over deeper into the hierarchy of the SiteScan Server
							subNodes.add(node + '/' + children[i]);
						}
					}
				}
			}
				
			
		} catch ( Exception e ) {
			logger.log(Level.FINEST, "Exception contacting Web Service", e);
			logger.exiting(CLASSNAME, "queryEndpoint");
			
			return (1);
		}
		
		
		
		logger.exiting(CLASSNAME, "queryEndpoint");
		
		return (0);
	}

	
	
	/**
	 * endpointXPath is the bare child name such as "#pdu7". The method returns null when the
	 * definition is null, lacks MT_PREFIX, or names a type found in none of the tables.
	 */
	private AccessPoint processEndpoint(IEvalServiceSoap_Stub evalStub, String[] credentials, String endpointXPath, String definition, String accessURL) {
		logger.entering(CLASSNAME, "processEndpoint");
		
		AccessPoint discoveredEndpoint = null;
		
		if ( definition == null ) {
			logger.log(Level.FINEST, "Null Definition, can't process endpoint");
			logger.exiting(CLASSNAME, "processEndpoint");
			
			return (null);			
		}
		
		int mtIndex = definition.indexOf(MT_PREFIX);
		if ( mtIndex != -1 ) {			
			String mt = definition.substring(mtIndex + MT_PREFIX.length());
			
			// Try matching against a PDU
			for ( String pduMT : SITESCAN_MTS_PDU ) {				
				// The stored machine type is the table's spelling, not the definition's, so later
				// comparisons see consistent case.
				if ( pduMT.compareToIgnoreCase(mt) == 0 ) {
					logger.log(Level.FINEST, "Found a PDU with MT: " + mt);
					discoveredEndpoint = new IPDU();
					discoveredEndpoint.setMachineType(pduMT);
					// The LDM_MAIN_PANEL type gets the power-unit description, and every other PDU
					// type gets the PDU description.
					if ( pduMT.compareToIgnoreCase("LDM_MAIN_PANEL") != 0 ) {
						discoveredEndpoint.setDescription(AemStringFetcher.getString("DESCRIPTION_SITESCAN_PDU", Locale.getDefault(), new Object[] { new Integer(DEFAULT_PORT)}));
					} else {
						discoveredEndpoint.setDescription(AemStringFetcher.getString("DESCRIPTION_SITESCAN_POWER_UNIT", Locale.getDefault(), new Object[] { new Integer(DEFAULT_PORT)}));
					}
					discoveredEndpoint.setAccessURL(accessURL);
					discoveredEndpoint.setAccessType(ACCESSTYPE);
					
					break;
				}
			}
			
			// If we didn't match against a PDU, try a UPS			
			if ( discoveredEndpoint == null ) {
				for ( String upsMT : SITESCAN_MTS_UPS ) {				
					if ( upsMT.compareToIgnoreCase(mt) == 0 ) {
						logger.log(Level.FINEST, "Found a UPS with MT: " + mt);
						discoveredEndpoint = new UPS();
						discoveredEndpoint.setMachineType(upsMT);
						discoveredEndpoint.setDescription(AemStringFetcher.getString("DESCRIPTION_SITESCAN_UPS", Locale.getDefault(), new Object[] { new Integer(DEFAULT_PORT)}));
						discoveredEndpoint.setAccessURL(accessURL);
						discoveredEndpoint.setAccessType(ACCESSTYPE);
						
						break;
					}
				}
			}
			
			// If we didn't match against a UPS, try a CRAC
			if ( discoveredEndpoint == null ) {
				for ( String cracMT : SITESCAN_MTS_CRAC ) {				
					if ( cracMT.compareToIgnoreCase(mt) == 0 ) {
						logger.log(Level.FINEST, "Found a CRAC with MT: " + mt);
						discoveredEndpoint = new CoolingUnit();
						discoveredEndpoint.setMachineType(cracMT);
						discoveredEndpoint.setDescription(AemStringFetcher.getString("DESCRIPTION_SITESCAN_COOLING_UNIT", Locale.getDefault(), new Object[] { new Integer(DEFAULT_PORT)}));
						discoveredEndpoint.setAccessURL(accessURL);
						discoveredEndpoint.setAccessType(ACCESSTYPE);
						
						break;
					}
				}
			}
			
			
			// Fetch some display information, just to make the report pretty
			if ( discoveredEndpoint != null ) {
				String modelNumber = "";
				String serialNumber = "";
				String name = "";
				
				try {
					// Populate the Display Name, Model & Serial Number
					String properties[] = { endpointXPath + "/modl.display-name", endpointXPath + "/sern.display-name", endpointXPath + ".display-name" };
					String values[] = evalStub.getValues(credentials[0], credentials[1], properties);
					
					modelNumber = values[0];
					serialNumber = values[1];
					name = values[2];
				} catch ( Exception e ) {
					logger.log(Level.FINEST, "Failed to retrieve Model # and Serial", e);
					logger.exiting(CLASSNAME, "processEndpoint");
					
					// After a failure all three fields are reset to empty strings, so the model
					// and serial below are set to "" rather than skipped.
					modelNumber = "";
					serialNumber = "";
					name = "";
				}
				
				logger.log(Level.FINEST, "Adding Name, Model & Serial to the EMR");
				// The unique ID is the text after the last '#', so "#pdu7" becomes "pdu7".
				discoveredEndpoint.setUniqueID(endpointXPath.substring(endpointXPath.lastIndexOf("#") + 1));
				// The placeholder labels "Model #" and "Model Number" leave the model unset, while
				// any other value, including "", is stored. The serial check below works the same
				// way.
				if ( (modelNumber.compareToIgnoreCase("Model #") != 0) && (modelNumber.compareToIgnoreCase("Model Number") != 0 )) {
					discoveredEndpoint.setModel(modelNumber);
				}
				if ( (serialNumber.compareToIgnoreCase("Serial #") != 0 ) && (serialNumber.compareToIgnoreCase("Serial Number") != 0) ) {
					discoveredEndpoint.setSerial(serialNumber);
				}
				// Here the machine type is the table value set above, so this test matches the
				// LDM_MAIN_PANEL case exactly.
				if ( discoveredEndpoint.getMachineType().compareToIgnoreCase("LDM_MAIN_PANEL") != 0 ) {
					discoveredEndpoint.setName(name);	
				} else {
					discoveredEndpoint.setName(endpointXPath.substring(endpointXPath.lastIndexOf("#") + 1));  // Otherwise the LDM_MAIN Object has no name
					}
				
				
				ResourceCapabilities endpointRC = new ResourceCapabilities(discoveredEndpoint.getMoid());
				// Every classified endpoint, whatever its kind, is marked power-metering capable
				// and supported.
				endpointRC.setPowerMeteringCapable(true);
				endpointRC.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
				discoveredEndpoint.setResourceCapabilities(endpointRC);
			}
		} else {
			logger.log(Level.FINEST, "Correct Model Prefix cannot be found, can't process endpoint");
		}
		
		logger.exiting(CLASSNAME, "processEndpoint");
		
		return (discoveredEndpoint);
	}
	
	
	/**
	 * Returns 0 whatever the parameter.
	 */
	public int getPort(String parameter) {
		return (DEFAULT_PORT);
	}
	
	
	public String determineURL(String IPAddress) {
		URLConnection connection;
		String url = "";
		
		try {
			// Install a context that uses the platform's default trust managers
			try {
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(null, null, new SecureRandom());
				// The socket factory and hostname verifier are installed as JVM-wide defaults, so
				// they apply to every HttpsURLConnection created afterwards, not only this probe.
				// If the SSL setup throws, the exception is ignored and the previous factory stays
				// in place.
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception ex) {}
			
			// Create host name verifier that rejects hosts failing the standard hostname check
			HostnameVerifier hostVerifier = new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return false;
				}
			};
			
			// Install the host verifier
			HttpsURLConnection.setDefaultHostnameVerifier(hostVerifier);

			// Attempt to connect to the SiteScan appliance device 
			URL url_ = new URL("https://" + IPAddress + "/_common/services/EvalService");
		    connection = url_.openConnection();
		    connection.setConnectTimeout(10 * 1000);
		    
		    // getContentLength makes the request and returns -1 when no length is known, which
		    // selects plain HTTP.
		    if ( connection.getContentLength() != -1 ) {
		    	url = "https://" + IPAddress + ":443";
		    } else {
				url = "http://" + IPAddress + ":80";
		    }
		} catch ( Exception ex ) {
			url = "http://" + IPAddress + ":80";
		}
		
		return (url);
	}
}
