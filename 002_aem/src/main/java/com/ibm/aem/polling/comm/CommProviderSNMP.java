package com.ibm.aem.polling.comm;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.exception.AEMServerException;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.client.services.IUsmiClientService;
import com.ibm.usmi.server.security.cts.impl.credential.snmp.SNMPCredential;
import com.ibm.usmi.server.security.cts.impl.credential.snmpv3.SNMPV3Credentials;
import com.ibm.usmi.server.security.cts.services.ICredential;
import com.ibm.usmi.server.security.cts.services.IIdentity;
import com.ibm.usmi.snmp.client.SNMP;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPContext;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPEntity;
import com.ibm.usmi.snmp.client.SNMPPDU;
import com.ibm.usmi.snmp.client.SNMPv3Profile;
import com.ibm.usmi.snmp.client.helpers.SNMPResourceHelper;
import com.tivoli.twg.libs.IntelByteBuffer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright()
public class CommProviderSNMP implements Observer, CommProviderI {
	/*
	 * Member Data
	 */
	private static final Logger logger = Logger.getLogger(CommProviderSNMP.class.getName());
	
	public static final String CLASSNAME = CommProviderSNMP.class.getName();

	protected EnergyManagedResource emr = null;

	private long synchronousTimeout = 60000;

	// The number of milliseconds before the policy related to an SNMP submission expires. This value is set to 2 seconds.
	private int policyTimeout = 2000;

	// Engine IDs keyed on the request ID
	private Hashtable<Integer, byte[]> engineIdTable = new Hashtable<Integer, byte[]>();

	// Requests that are currently outstanding, keyed on request ID
	private Hashtable<Integer, Integer> outstandingRequestsTable = new Hashtable<Integer, Integer>();

	// Results of SNMP requests keyed on request IDs
	private Hashtable<Integer, SNMPPDU> resultTable = new Hashtable<Integer, SNMPPDU>();

	/**
	 * An update override to allow for the reading of SNMP Response PDUs which will be processed by the execute method
	 */
	public void update(Observable obj, Object var) 
	{
		SNMPPDU responsePDU = null;
		try {
			// emr must be set before any response arrives, otherwise this throws and the exception
			// is only logged, leaving the waiting execute thread to run out its timeout.
			long moid = emr.getMoid();
			if (null == obj) return;
			SNMPPDU pdu = (SNMPPDU) obj;
			int tempReqId = pdu.GetReqID();
			// Only IDs registered by send are handled; the stored value is the very Integer
			// instance execute synchronizes on, which is why it is looked up instead of boxing
			// tempReqId.
			Integer reqId = outstandingRequestsTable.get(tempReqId);
			
			if (reqId == null)
			{
				// Didn't recognize the object that was passed to us, don't handle it
				return;
			}
			
			byte[] engineId = engineIdTable.get(reqId);

			if (pdu.IsTimedOut())
			{
				if (logger.isLoggable(Level.WARNING)) {
					logger.warning("SNMP request timed out for moid: " + moid);
				}
				// If the request timed out just notify the waiting execute thread, if there is one, and the Response
				// PDU will be null. This will result in an error result code being set
			}
			else
			{
				responsePDU = pdu.GetResponsePDU();
				
				if (null != responsePDU)
				{
					// Check to see if the responses engine ID is the same as the engine ID used to submit the request
					if (responsePDU.getVersion() == 3 && responsePDU.getEngineID() != null && engineId != null && !IntelByteBuffer.BytesToString(engineId).equals(
							IntelByteBuffer.BytesToString(responsePDU.getEngineID())))
					{
						// Engine IDs don't match, discard the response so that an error result is delivered
						responsePDU = null;
						if (logger.isLoggable(Level.WARNING)) {
							logger.warning("Incorrect engine ID for request from moid: " + moid);
						} 
					}
				}
				else
				{
					if (logger.isLoggable(Level.WARNING)) {
						logger.warning("null responsePDU for request from moid: " + moid);
					} 
				}
			}

			// Wake up any execute threads that are waiting for us to deliver our results
			synchronized(reqId) {
				// A timeout, a missing response or an engine ID mismatch all arrive here as null
				// and are replaced by a PDU with error 5, so execute always sees an error result
				// rather than nothing.
				if (responsePDU == null)
				{
					responsePDU = new SNMPPDU(160);
					responsePDU.setErr(5);
				}
				resultTable.put(reqId, responsePDU);
				reqId.notifyAll();
			}

		} catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING,
						"Exception thrown in update method: " + e, e);
			} 
		} 
	}

	public void setEmr(EnergyManagedResource emr) 
		{
			this.emr = emr;
		}

	public boolean connect() {
		if (SNMP.getInstance() != null) {
			return true;
		} 
		return false;
	}

	public void disconnect() {
	}

	public void execute(List<SNMPOid> listOfSNMPOids) throws AEMServerException 
		{
			final String METHOD = "execute";

			logger.entering(CLASSNAME, METHOD);
			boolean failureDetected = false;
			long moid = emr.getMoid();
			if (listOfSNMPOids == null || listOfSNMPOids.size() == 0) 
				{
					return;
				}
			if (logger.isLoggable(Level.FINEST)) {
				StringBuffer msg = new StringBuffer("SNMP execute enter: \n");
					for (SNMPOid oid: listOfSNMPOids) {
						msg.append(oid.toString()).append("\n");
					}
					logger.finest(msg.toString());
				}
			String accessInfo = getAccessInfo();	
			// With no access info every OID gets result code -1, and the MEP is pinged once per
			// OID.
			if (accessInfo == null || "".equals(accessInfo)) 
				{
					if (logger.isLoggable(Level.WARNING)) {
						logger.warning("Couldn't get access info for system with moid: "
								+ moid);
					}
					for (int i = 0; i < listOfSNMPOids.size(); i++) 
						{
							listOfSNMPOids.get(i).setResponse(null);
							listOfSNMPOids.get(i).setResultCode(-1);
							if (logger.isLoggable(Level.INFO)) {
								logger.logp(Level.INFO, CLASSNAME, "execute",
										"Pinging MEP after receiving bad SNMP return value MEPMoid: " + this.emr.getMEPMoid());
							}
							Util.pingMEP(this.emr);
							failureDetected = true;
						}
					logger.exiting(CLASSNAME, METHOD);
					return;
				}
			
			SNMPDeviceData deviceData = null;
			SNMPAddressBlock[] addressBlocks = null;

			Integer reqId = null;
			SNMPOid oidToSend = null;
			
			try 
			{
				// Restore data from string to object
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "Restoring device data");
				}

				deviceData = SNMPResourceHelper.parseDeviceData(accessInfo);
				byte[] engineId = null;
				if (deviceData != null) 
					{
						if (logger.isLoggable(Level.FINEST)) 
							logger.log(Level.FINEST, "Device Data: " + deviceData.toString());
						engineId = deviceData.getEngineID();
					}
			
				else {
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, "engineID null: " + accessInfo);
					}
				}
				if (logger.isLoggable(Level.FINEST)) 
				{
					logger.log(Level.FINEST, "Restoring parser data");
				}
			
				addressBlocks = SNMPResourceHelper.parseAddressBlockData(accessInfo);
				
				if (logger.isLoggable(Level.FINEST)) {
					for (int i = 0; i < addressBlocks.length; i++) {
						logger.log(Level.FINEST, "Address Blocks: "
								+ addressBlocks[i].toString());
					}
				}

				/* Submit all of the requests */
				for (int i = 0; i < listOfSNMPOids.size(); i++) 
				{
					oidToSend = listOfSNMPOids.get(i);
					// Requests are sent one at a time and each waits for its response before the
					// next is submitted.
					reqId = send(oidToSend, addressBlocks, accessInfo, engineId);
					// Set the response associated with this OID to null
					oidToSend.setResponse(null);

					if (reqId == null)
					{
						if (logger.isLoggable(Level.WARNING)) 
						{
							logger.warning("Failed to send SNMP request to moid: " + moid
									+ " accessInfo: " + accessInfo);
						}
						oidToSend.setResultCode(-1);
						if (logger.isLoggable(Level.INFO)) 
						{
							logger.logp(Level.INFO, CLASSNAME, "execute",
									"Pinging MEP after SNMP failure MEPMoid: " + this.emr.getMEPMoid());
						}
						Util.pingMEP(this.emr);
						failureDetected = true;
					}
					else 
					{
						SNMPPDU response = null;
					
						// Wait for the response to come in
						synchronized(reqId) 
						{
							response = resultTable.get(reqId);
							if (response == null) {
								// Waits at most synchronousTimeout (60 seconds); if nothing
								// arrives, the lookup below finds null and the OID is left with a
								// null response and its result code unchanged.
								reqId.wait(synchronousTimeout);
							}
						}

						// Read again outside the lock because the wait may have ended with the
						// result delivered or with the timeout.
						response = resultTable.get(reqId);
						if (response != null)
						{
							// Set the response associated with this OID
							oidToSend.setResponse(response);
							
							// The result code is only set here on error
							if (response.getErr() != 0) 
							{
								if (logger.isLoggable(Level.INFO)) 
								{
									logger.info("SNMP return code: "
											+ response.getErr()
											+ " for moid: " + moid + " returned oids: "
											+ response.GetVblCount() + "\n" + response.toString());
								}
								// Error code 2 doesn't lead to a ping of the MEP
								oidToSend.setResultCode(-1);
								// Any nonzero error marks the OID failed with -1, but error 2 does
								// not ping the MEP.
								if (response.getErr() != 2) {
									if (logger.isLoggable(Level.INFO)) {
										logger.logp(Level.INFO, CLASSNAME, "execute",
												"Pinging MEP after receiving bad SNMP return value MEPMoid: " + this.emr.getMEPMoid());
									}
									Util.pingMEP(this.emr);
								}
								failureDetected = true;
							}
						}
					
						// Clean up all of the state associated with this request
						outstandingRequestsTable.remove(reqId);
						engineIdTable.remove(reqId);
						resultTable.remove(reqId);
					}
				} /* end for loop */
			} catch (Exception e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING,
							"Exception thrown trying to send an SNMP request for moid: "
									+ moid + " accessInfo: " + accessInfo, e);
				}
				logger.exiting(CLASSNAME, METHOD);
				return;
			}
			
			// this could be an IPDU AP 
			if ((!failureDetected) && (this.emr instanceof AccessPoint) && 
					!(((AccessPoint)this.emr).getCommunicationState().equals(AccessPoint.CommunicationState.COMM_STATE_OK))) 
			{
				if (logger.isLoggable(Level.INFO)) 
				{
					logger.logp(Level.INFO, CLASSNAME, "execute",
							"Pinging MEP after successful SNMP execute for resource with bad communication state MEPMoid: " + this.emr.getMEPMoid());
				}
				Util.pingMEP(this.emr);
			}
			
			if (logger.isLoggable(Level.FINEST)) 
			{
				StringBuffer msg = new StringBuffer("SNMP execute exit: \n");
					for (SNMPOid oid: listOfSNMPOids) 
					{
						msg.append(oid.toString()).append("\n");
					}
					logger.finest(msg.toString());
			}
			logger.exiting(CLASSNAME, METHOD);
			return;
		} /* end execute */

	/* Private Methods */

	/**
	 * Send builds an SNMP PDU, gets credentials from credential store and calls
	 * SNMP.SubmitPDU
	 * 
	 * @param oidToSend
	 * @param addressBlocks
	 * @param accessInfo
	 * @param engineId
	 * @return the request ID, or null if the request wasn't submitted
	 */
	private Integer send(SNMPOid oidToSend,
			SNMPAddressBlock[] addressBlocks, String accessInfo, byte[] engineId)
	{
		SNMPPDU request = null;
		SNMPEntity targetEntity = null;
		SNMPEntity sourceEntity = null;

		// Create the SNMPPDU
		request = createSNMPPDU(oidToSend);
		
		Integer reqId = new Integer(request.GetReqID());
		// Tell the update method we're waiting for the response
		outstandingRequestsTable.put(reqId, reqId);
		// Store the engine ID for the request
		if (engineId != null)
		{
			engineIdTable.put(reqId, engineId);
		}
		
		
		targetEntity = new SNMPEntity(addressBlocks);
		// Port 0 and a 2 second policy timeout are applied to every target built here.
		targetEntity.SetPort(0);
		targetEntity.SetPolicyTimeout(policyTimeout);
		
		SNMPContext context = getCredentials(request, accessInfo);
		if (context != null)
		{
			InetAddress localAddress = null;
			try {
				localAddress = InetAddress.getLocalHost();
				sourceEntity = new SNMPEntity(localAddress.getHostAddress());
			} catch (UnknownHostException exception) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.warning("Couldn't obtain the local IP address");
				}
			}


			if (sourceEntity != null) 
			{
				if (SNMP.getInstance().SubmitPDU(sourceEntity, targetEntity, context, request) == 1) 
				{
					return reqId;
				}
				if (logger.isLoggable(Level.WARNING)) {
					logger.warning("Send SubmitPDU failed");
				}
			}
		}
		
		// We didn't send out the request, remove the entries from the hashtables
		outstandingRequestsTable.remove(reqId);
		engineIdTable.remove(reqId);
		return null;
	}
	
	private SNMPPDU createSNMPPDU(SNMPOid oidToSend)
	{
		SNMPPDU request = null;
		if (oidToSend.isGet()) 
			{
				request = new SNMPPDU(160, this);
			}
		else 
		{ 
			request = new SNMPPDU(163, this);
		}
		
		if (oidToSend.isGet()) 
		{
			String[] reqOids = oidToSend.getOids();
			for (int i = 0; reqOids != null && i < reqOids.length; i++) 
			{
				request.AddVblItem(0, reqOids[i]);
			}
		} 
		else 
		{
			Hashtable<String, Object> setVals = oidToSend.getVals();
			if (setVals != null) 
			{
				Enumeration<String> e = setVals.keys();
				while (e.hasMoreElements()) 
				{
					String oid = e.nextElement();
					Object obj = setVals.get(oid);
					if (obj instanceof Integer) {
						// Integer values for OIDs containing "21239" are sent with syntax 66 as a
						// long; all other Integers use syntax 2.
						if (oid.indexOf("21239") !=-1) {
							request.AddVblItem(0, oid, 66, ((Integer) obj).longValue());	
						}else{ 
							request.AddVblItem(0, oid, 2, ((Integer) obj)
								.intValue());
						}
					}
					else if (obj instanceof String)
					{
						// Octet String
						request.AddVblItem(0, oid, 4, (String) obj);
					}
					else
					{
						// Values that are neither Integer nor String are skipped with a warning
						// and the SET is still sent without them.
						if (logger.isLoggable(Level.WARNING)) 
						{
							logger
									.warning("The SNMP SET request is trying to set a type we don't "
											+ "support currently, we only support SNMPPDU.SNMP_SYNTAX_INT");
						}
					}
				}
			}
		}
		return request;
	}
	


	private SNMPContext getCredentials(SNMPPDU request, String accessInfo)
	{		
		SNMPContext context = null;	
		IIdentity identity = getIdentity(accessInfo);
		
		if (identity == null)
		{
			if (logger.isLoggable(Level.WARNING)) {
				logger
						.log(
								Level.WARNING,
								"getCredentials null identity: "
										+ accessInfo);
			}
			return null;
		}
		
		String userPrincipal = identity.getUserPrincipal();
		
		// Create credential
		ICredential cred = identity.getCredential();
		if (cred != null) 
		{
			// Type 4 credentials build an SNMPv3 profile and force version 3; type 3 uses the
			// community and the version stored with the credential. Any other type leaves the
			// context null, so send does not submit.
			if (cred.getCredentialType() == 4) 
			{
				SNMPV3Credentials snmpV3Cred = (SNMPV3Credentials) cred; 
				SNMPv3Profile profile = createSNMPv3Profile(snmpV3Cred, userPrincipal);
				context = new SNMPContext(profile);

				request.setVersion(3);
			} 
			else if (cred.getCredentialType() == 3)
			{
				SNMPCredential snmpCred = (SNMPCredential) cred;
				context = new SNMPContext(snmpCred.getCommunity());
				request.setVersion(snmpCred.getVersion());
			}
		}
		else {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "getCredentials null creds: "
						+ accessInfo);
			}
		}
		
		return context;
	/* end getCredentials */}


	/**
	 * Creates an SNMPv3Profile from an SNMPV3Credentials
	 * 
	 * @param snmpV3Cred
	 * @param userPrincipal
	 * @return the created profile
	 */
	public static SNMPv3Profile createSNMPv3Profile(SNMPV3Credentials snmpV3Cred, String userPrincipal) 
	{
		final String METHOD = "createSNMPv3Profile";
		logger.entering(CLASSNAME, METHOD);
		SNMPv3Profile profile = new SNMPv3Profile();
		// Set profile name
		profile.setProfileName(snmpV3Cred.getProfilename());
		// Set user name
		profile.setUserName(userPrincipal);
		if(logger.isLoggable(Level.FINEST))
		{
			logger.logp(Level.FINEST, CLASSNAME, "createSNMPv3Profile", "Set SNMPv3 profile name to: " + profile.getProfileName());
			logger.logp(Level.FINEST, CLASSNAME, "createSNMPv3Profile", "Set SNMPv3 profile user name to: " + profile.getUserName());
		}
		
		// Set authentication password and protocol
		String authPass = snmpV3Cred.getAuthenticationPassword(); 
		// A blank or whitespace-only password turns authentication off with protocol 0; privacy
		// below follows the same rule.
		if (authPass == null || authPass.trim().equals("") )
		{
			profile.setAuthProtocol(0);
		}
		else
		{
			profile.setAuthPassword(SNMPv3Profile.encrypt(snmpV3Cred.getAuthenticationPassword().getBytes()));
			profile.setAuthProtocol(snmpV3Cred.getAuthenticationprotocol());	
			if(logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, CLASSNAME, "createSNMPv3Profile", "Set SNMPv3 authentication password");
		}
		
		if(logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, CLASSNAME, "createSNMPv3Profile", "Set SNMPv3 authentication protocol to: " + profile.getAuthProtocol());
		
		// Set privacy password and protocol
		String privPass = snmpV3Cred.getPrivacypassword();
		if (privPass == null || privPass.trim().equals("")) 
		{
			profile.setPrivProtocol(0);
		} 
		else 
		{
			profile.setPrivPassword(SNMPv3Profile.encrypt(snmpV3Cred.getPrivacypassword().getBytes()));
			profile.setPrivProtocol(snmpV3Cred.getPrivacyprotocol());
			if(logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, CLASSNAME, "createSNMPv3Profile", "Set SNMPv3 privacy password");
		}
		if(logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, CLASSNAME, "createSNMPv3Profile", "Set SNMPv3 privacy protocol to: "  + profile.getPrivProtocol());
		
		
		// Set context and engine ID		
		profile.setContextName(snmpV3Cred.getContextName());
		profile.setContextEngineID(snmpV3Cred.getContextEngineId());
		if(logger.isLoggable(Level.FINEST))
		{
			logger.logp(Level.FINEST, CLASSNAME, "createSNMPv3Profile", "Set SNMPv3 context name to: " + profile.getContextName());
			logger.logp(Level.FINEST, CLASSNAME, "createSNMPv3Profile", "Set SNMPv3 context engine ID to: " + profile.getContextEngineID());
		}
		logger.exiting(CLASSNAME, METHOD, profile);
		return profile;
	}

	/**
	 * Returns the username and credential associated with the access point
	 * 
	 * @return the identity of a specific user if there is one, otherwise the first identity found, or null
	 */
	private IIdentity getIdentity(String accessInfo) 
	{
		// Get credential store
		IUsmiClientService clientService = Activator.getClientService(false);
		IIdentity identity = null;
		if (clientService != null) 
		{
			List<Integer> credentialTypes = new ArrayList<Integer>();
			credentialTypes.add(new Integer(3));
			credentialTypes.add(new Integer(4));
			
			List<IIdentity> identities = clientService.getCredentials(accessInfo, "SNMP", credentialTypes);
			
			if (identities == null) 
				{
					identities = new ArrayList<IIdentity>();
				}
			
			if (logger.isLoggable(Level.FINE)) 
				{
					logger.log(Level.FINE, "Got " + identities.size()
							+ " identities for accessInfo = " + accessInfo);
				}
			for (int i = 0; i < identities.size(); i++) 
			{
				IIdentity tempIdentity = identities.get(i);
				String user = tempIdentity.getUserPrincipal();
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, "Identity[ " + i + "]: " + user + " - " + identity);
				} 				
				// A credential for a named user wins at once; otherwise the first null or
				// "any_authenticated_user" identity found is returned.
				if (user == null || user.equals(
					"any_authenticated_user")) 
				{
					if (identity == null) 
					{
						identity = tempIdentity;
					} 
				} 
				else 
				{
					// Got a credential set up for a specific user
					return tempIdentity;
				}
			}
		}
		return identity;
	}

	private String getAccessInfo()
	{
		AemDBServiceI dbService = Activator.getAemDBService(false);
		if (dbService == null) 
		{
			if (logger.isLoggable(Level.SEVERE)) 
			{
				logger.severe("Couldn't get the Aem DB Service");
			}
			return null;
		}

		// Access points of these types carry their address in the access URL; other resources use
		// their plain URL.
		switch (emr.getType()) 
		{
		case IPDU:
		case UPS:
		case METERING_UNIT:
			AccessPoint ap = (AccessPoint) emr;
			return ap.getAccessURL();

		default:
			return emr.getURL();
		}
	}
}
