/*
 * Wraps the SmartWorks XML-RPC interface. Each public call first runs smartNetLogin, which
 * rebuilds the param vector and, when a user name was given, places a session key at its head. The
 * call then appends its own arguments and sends the named method through sendRequest. Session keys
 * are cached in a static map keyed by the endpoint URL, so instances pointing at the same device
 * reuse a key while it still validates. Because param is instance state rebuilt on each call,
 * calls on one instance must not overlap.
 */
package com.ibm.aem.vendor.smartworks.polling;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class SmartWorksComm implements SmartWorksCommI {
	/**
	 * Shared by all instances and keyed by the endpoint URL alone, not by user name.
	 */
	private static HashMap<String, String> accessInfoToSessionKeyMapping = new HashMap<String, String>();
	private static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.smartworks");
	/**
	 * Argument list for the next request; replaced on every smartNetLogin.
	 */
	Vector<Object> param;
	private String username="";
	private String password="";
	/**
	 * Holds the full endpoint URL, which sendRequest parses as the server URL.
	 */
	private String ipAddress="";

	// Smartworks messages
	private static final String SMARTNET_LOGIN = "SmartNet.Login";
	private static final String SMARTNET_STATUS = "SmartNet.Status";
	private static final String SMARTNET_TIME = "SmartNet.Time";
	private static final String SMARTNET_FIND = "SmartNet.Find";
	private static final String SMARTSENSETH_READ = "SmartSenseTH.Read";
	private static final String SMARTSENSETH_WRITE = "SmartSenseTH.Write";
	private static final String SMARTWATT_READ = "SmartWatt.Read";
	private static final String SMARTWATT_WRITE = "SmartWatt.Write";
	private static final String SMARTPDU_READ = "SmartPDU.Read";
	private static final String SMARTPDU_MAP = "SmartPDU.Map";
	private static final String SMARTPDU_WRITE = "SmartPDU.Write";
	
	private static final String SHA1 = "SHA1";
	
	public SmartWorksComm(String hostname) {
		ipAddress = hostname;
	}

	/**
	 * accessInfo must have at least two entries: the user name, then the password.
	 */
	public SmartWorksComm(String hostname, String[] accessInfo) {
		ipAddress = hostname;
		username = accessInfo[0];
		password = accessInfo[1];
	}

	public HashMap smartNetStatus() {
		smartNetLogin();
		return (HashMap)sendRequest(SMARTNET_STATUS, param);
	}

	public Integer smartNetTime() {
		smartNetLogin();
		return (Integer)sendRequest(SMARTNET_TIME, param);
	}

	/**
	 * The filter entries follow the session key, if any, in the argument list.
	 */
	public Object[] smartNetFind(Vector filter) {
		smartNetLogin();
		param.addAll(filter);
		return (Object[])sendRequest(SMARTNET_FIND, param);
	}

	/**
	 * Wraps the ROM ID in a map under the key ROMID; the other read and map calls below build the
	 * same argument.
	 */
	public Object[] smartSenseTHRead(String romMatchId) {
		smartNetLogin();
		HashMap hMap = new HashMap();
		hMap.put("ROMID", romMatchId);
		param.addElement(hMap);
		return (Object[])sendRequest(SMARTSENSETH_READ, param);
	}

	public Object[] smartSenseTHWrite(HashMap hMap) {
		smartNetLogin();
		param.addElement(hMap);
		return (Object[])sendRequest(SMARTSENSETH_WRITE, param);
	}

	public Object[] smartWattRead(String romMatchId) {
		smartNetLogin();
		HashMap hMap = new HashMap();
		hMap.put("ROMID", romMatchId);
		param.addElement(hMap);
		return (Object[])sendRequest(SMARTWATT_READ, param);
	}

	public Object[] smartWattWrite(HashMap hMap) {
		smartNetLogin();
		param.addElement(hMap);
		return (Object[])sendRequest(SMARTWATT_WRITE, param);
	}

	public Object[] smartPDURead(String romMatchId) {
		smartNetLogin();
		HashMap hMap = new HashMap();
		hMap.put("ROMID", romMatchId);
		param.addElement(hMap);
		return (Object[])sendRequest(SMARTPDU_READ, param);
	}

	public Object[] smartPDUMap(String romMatchId) {
		smartNetLogin();
		HashMap hMap = new HashMap();
		hMap.put("ROMID", romMatchId);
		param.addElement(hMap);
		return (Object[])sendRequest(SMARTPDU_MAP, param);
	}

	public Object[] smartPDUWrite(HashMap hMap) {
		smartNetLogin();
		param.addElement(hMap);
		return (Object[])sendRequest(SMARTPDU_WRITE, param);
	}

	/**
	 * Without a user name, param stays empty and no login is attempted. Otherwise a cached key for
	 * this URL is reused if the device still accepts it. If not, an empty Login returns a
	 * challenge, and a second Login sends it with the SHA-1 hex of (SHA-1 hex of user:password) +
	 * ":" + challenge. The key from that reply is cached. A failure is only logged, so the
	 * following request goes out without a key.
	 */
	public void smartNetLogin() {
		param = new Vector();
		if (username.compareToIgnoreCase("") == 0) return;
		String keytext = "";
		try {
			if (accessInfoToSessionKeyMapping.containsKey(ipAddress)) {
				keytext = accessInfoToSessionKeyMapping.get(ipAddress);
				if (isSessionKeyValid(keytext)) {
					param.addElement(keytext);
					return;
				}
			}
			
			keytext = "";
			HashMap hMap = new HashMap();
			Vector param2 = new Vector();
			Object[] result = (Object[])sendRequest(SMARTNET_LOGIN, param2);
			keytext = (String)result[0];
			// Takes the key text, the user name, and the password, and returns the encrypted password
			keytext = encrypt(username + ":" + password);
			keytext = encrypt(keytext + ":" + result[0]);
			param2.addElement(result[0]);
			hMap.put("User", username);
			hMap.put("Encpasswd", keytext);
			param2.addElement(hMap);
			result = (Object[])sendRequest(SMARTNET_LOGIN, param2);
			keytext = (String)result[0];
			param.addElement(keytext);
			accessInfoToSessionKeyMapping.put(ipAddress, keytext);
		} catch (Exception ex) {
			logger.log(Level.FINEST, "Exception during login");
		}
	}

	/**
	 * Creates a fresh client for each call. Any failure, from a bad URL to a transport or server
	 * fault, is logged and turned into null. Callers that cast and index the reply then get a
	 * NullPointerException instead of the original error.
	 */
	private Object sendRequest(String methodName, Vector parms) {
		Object result = null;
		XmlRpcClient xmlrpc = null;
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setConnectionTimeout(30 * 1000); // 30 seconds
		try {
			config.setServerURL(new URL(ipAddress));
		} catch (MalformedURLException e) {
			logger.log(Level.FINEST, "SmartWorks not a supported device");
			return null;
		}
		xmlrpc = new XmlRpcClient();
		xmlrpc.setConfig(config);
		try {
			result = xmlrpc.execute(methodName, parms);
			return result;
		} catch (Exception ex) {
			logger.log(Level.FINEST, "SmartWorks not a supported device");
			return null;
		}
	}
	
	/**
	 * Returns the lowercase hex of the SHA-1 digest. Adding 0x100 forces three digits so
	 * substring(1) keeps a leading zero. Byte 0x0a gives 266, then "10a", then "0a"; byte -1 masks
	 * to 255, then 511, "1ff", "ff". The 20 digest bytes yield 40 characters.
	 */
	private String encrypt(String key) throws NoSuchAlgorithmException {
		MessageDigest md = null;
		md = MessageDigest.getInstance(SHA1);
		String modifiedkey = "";
		md.reset();
		md.update(key.getBytes());
		byte[] digest = md.digest();
		for (int i = 0; i < digest.length; i++) {
			modifiedkey += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
		}
		return modifiedkey;
	}

	/**
	 * Sends the cached key alone as a Login argument and treats status 0 in the second reply
	 * element as valid. A null reply or any other shape counts as invalid.
	 */
	private boolean isSessionKeyValid(String keytext) {
		try {
			Vector param2 = new Vector();
			param2.addElement(keytext);
			Object[] result = (Object[])sendRequest(SMARTNET_LOGIN, param2);
			Integer smartNetStatus = (Integer)result[1];
			if (smartNetStatus.intValue() == 0) return true;
			return false;
		} catch (Exception ex) {
			return false;
		}
	}
}
