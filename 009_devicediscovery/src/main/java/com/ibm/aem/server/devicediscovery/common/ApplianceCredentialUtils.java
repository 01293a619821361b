package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.server.security.cts.impl.credential.password.PasswordCredential;
import com.ibm.usmi.server.security.cts.services.CTSException;
import com.ibm.usmi.server.security.cts.services.IAuthRegistry;
import com.ibm.usmi.server.security.cts.services.ICTS;
import com.ibm.usmi.server.security.cts.services.IIdentity;
import com.ibm.usmi.server.security.cts.services.IMapping;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This utility class provides the ability to obtain, store and remove credentials associated with an appliance.
 * 
 * 
 */
@Copyright("\n\n" +
	"Licensed Materials - Property of IBM\n\n" +
	"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"IBM Corp.\n\n" + 
	"\n")
	
public class ApplianceCredentialUtils {
	/**
	 * Uses the common discovery logger name, so this class logs alongside other users of that
	 * name.
	 */
	static Logger logger = Logger.getLogger(AemDiscoveryConstants.commonDiscovery);
	
	private static final String REGISTRY_ID_PREFIX = "AEMApplianceRegistry";
	// Neither password is read back (lookups go through the mapping), so each is a random secret.
	private static final String REGISTRY_PASSWORD = new BigInteger(130, new SecureRandom()).toString(32);
	private static final String FAKE_DIRECTOR_PASSWORD = new BigInteger(130, new SecureRandom()).toString(32);
	
	/**
	 * Remove the credentials associated with the specified access information.
	 * 
	 * @param accessInfo The access information whose credentials are to be removed.
	 */
	
	public static void removeCredentials(String accessInfo) {
		// A null CTS service makes this method do nothing, with nothing logged.
		ICTS ctsService = DeviceDiscoveryActivator.getCTSService(Boolean.TRUE);
		if (ctsService != null) {
			try {
				// Every registry tied to this access info is removed, including any not created by
				// storeCredentials.
				List<IAuthRegistry> authRegistryList = ctsService.getAllAuthRegistriesByTargetService(accessInfo);
				if ((authRegistryList != null) && (authRegistryList.size() > 0)) {
					for (int i=0; i<authRegistryList.size(); i++) {
						IAuthRegistry authRegistry = authRegistryList.get(i);
						ctsService.removeAuthRegistry(authRegistry.getRegistryId());
					}
				}
			}
			catch(CTSException ctsx) {
				// A failure partway through the loop leaves the earlier registries removed and the
				// rest in place.
				logger.log(Level.SEVERE, "CTSException caught while trying to remove credentials for appliance with access info: " + accessInfo, ctsx);
			}
		}
	}
	
	/**
	 * Retreive CTS credentials that map to the provided access information (e.g., IP address)
	 * 
	 * @param accessInfo The access information for the appliance whose credentials are to be retrieved (e.g., IP address)
	 * @return a String array containing the username/password credentials to access a service on the appliance (e.g., SNMP)
	 *
	 */
	
	public static String[] retrieveCredentials(String accessInfo) {
		// Stays null unless a principal and password pair is found; callers must handle a null
		// return.
		String[] rc = null;
		ICTS ctsService = DeviceDiscoveryActivator.getCTSService(Boolean.TRUE);
		if (ctsService != null) {

			try {
				//
				// See if there is a cts identity mapped to "any_authenticated_user" 
				//
				IMapping identityMapping = ctsService.getMapping("any_authenticated_user", accessInfo, 1, "DEFAULT");
				if (identityMapping != null) {
					IIdentity targetIdentity = identityMapping.getTargetUserIdentity();
					if (targetIdentity != null) {
						// The cast assumes a password credential; any other credential type throws
						// ClassCastException, which the catch below does not handle.
						com.ibm.usmi.server.security.cts.impl.credential.password.PasswordCredential credential = (com.ibm.usmi.server.security.cts.impl.credential.password.PasswordCredential) targetIdentity.getCredential();
						rc = new String[2];
						rc[0] = targetIdentity.getUserPrincipal();
						rc[1] = new String(credential.getPassword());
					}
				}

				// Fallback used only when no mapping yields an identity: scan the registries tied
				// to this access info.
				if (rc == null) {
					List<IAuthRegistry> authRegistryList = ctsService.getAllAuthRegistriesByTargetService(accessInfo);
					if ((authRegistryList != null) && (authRegistryList.size() > 0)) {
						// The loop does not stop at the first match, so the first identity of the
						// last registry that has identities wins.
						for (int i=0; i<authRegistryList.size(); i++) {
							IAuthRegistry authRegistry = authRegistryList.get(i);
							List<IIdentity> identityList = authRegistry.getAllIdentities();
							if ((identityList != null) && (identityList.size() > 0)) {
								//
								// There can be multiple identities for a given auth registry;
								// only the first one is used.
								int j = 0;
								IIdentity identity = identityList.get(j);
								com.ibm.usmi.server.security.cts.impl.credential.password.PasswordCredential credential = (com.ibm.usmi.server.security.cts.impl.credential.password.PasswordCredential) identity.getCredential();
								rc = new String[2];
								rc[0] = identity.getUserPrincipal();
								rc[1] = new String(credential.getPassword());
							}
						}
					}
					// Logged here only when the fallback also found nothing; the warning below is
					// also logged in that case.
					if ((rc == null) && (logger.isLoggable(Level.SEVERE))) {
						logger.severe("Could not retrieve credentials for appliance with access info: " + accessInfo + ".");
					}
				}
			}
			catch(CTSException ctsx) {
				logger.log(Level.SEVERE, "CTSException caught while trying to obtain credentials for appliance with access info: " + accessInfo, ctsx);
			}
		}
		// Also reached when the CTS service is null or a CTSException was caught.
		if ((rc == null) && (logger.isLoggable(Level.WARNING))) { logger.warning("Returning null credentials for appliance with access info: " + accessInfo); }
		return rc;
	}
	
	/**
	 * Store the username/password credentials for the specified appliance in CTS.
	 * 
	 * @param accessInfo The access information for the appliance whose credentials are to be stored (e.g., IP address)
	 * @param username the user name used to access the appliance
	 * @param password the password used to access the appliance
	 *
	 */
	
	public static void storeCredentials(String accessInfo,
									    String username,
									    String password) {
		ICTS ctsService = DeviceDiscoveryActivator.getCTSService(Boolean.TRUE);
		if (ctsService != null) {
			try {
				String authRegistryID = null;
				
				//
				// check to see if there is already an authregistry for this access info
				//
				IAuthRegistry authRegistry = ctsService.getAuthRegistry(REGISTRY_ID_PREFIX + accessInfo, "domain_auth_registry");
				// Reuses the registry for this access info if one exists, so a second store does
				// not create a duplicate registry.
				if (authRegistry == null) {
					authRegistryID = ctsService.addAuthRegistry(REGISTRY_ID_PREFIX + accessInfo, REGISTRY_PASSWORD.toCharArray(), "domain_auth_registry");
					authRegistry = ctsService.getAuthRegistryById(authRegistryID);
				}
				else {
					authRegistryID = authRegistry.getRegistryId();
				}
				// Links the access info to the registry; the fallback in retrieveCredentials finds
				// the registry through this link.
				ctsService.associateTargetServiceToAuthRegistry(accessInfo, authRegistryID, true);
				
				//
				// add the target identity (the password entered by the administrator for the username)
				//
				PasswordCredential targetCredential = new com.ibm.usmi.server.security.cts.impl.credential.password.PasswordCredential(password.toCharArray());
				targetCredential.setUserName(username);
				// Each call adds a new target identity even when the registry was reused, so
				// repeated stores add identities instead of replacing them.
				String targetIdentityID = ctsService.addIdentity(username, targetCredential, authRegistry.getRegistryId());
				IIdentity targetIdentity = ctsService.getIdentityById(targetIdentityID);
				
				//
				// Add the source identity.
				//
				// This is the identity used to lookup the credentials.
				// Lookup credentials will be done for any identity.
				//
				PasswordCredential sourceCredential = new PasswordCredential(FAKE_DIRECTOR_PASSWORD.toCharArray());
				// This fixed source principal is the one retrieveCredentials asks for in its
				// mapping lookup; the two strings must stay equal.
				sourceCredential.setUserName("any_authenticated_user");
				String sourceIdentityID = ctsService.addIdentity("any_authenticated_user", sourceCredential, authRegistry.getRegistryId());
				IIdentity sourceIdentity = ctsService.getIdentityById(sourceIdentityID);
				// The mapping source user, access info and "DEFAULT" must match the getMapping
				// call in retrieveCredentials, or lookups fall back to the registry scan.
				ctsService.addMapping(sourceIdentity, targetIdentity, accessInfo, "DEFAULT");

			}
			catch(CTSException ctsx) {
				// A failure after the registry is created leaves it in place without a complete
				// mapping.
				logger.log(Level.SEVERE, "CTSException caught while trying to store credentials for appliance with access info: " + accessInfo, ctsx);
			}
		}
	}
}
