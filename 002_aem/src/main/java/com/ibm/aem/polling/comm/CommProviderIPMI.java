package com.ibm.aem.polling.comm;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgt.lib.SPInterfaceFactory;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIRequest;
import com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse;
import com.ibm.sysmgt.lib.system.UUIDProviderInterface;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains the primary functionality for sending commands to EMRs
 * that support IPMI.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public abstract class CommProviderIPMI extends CommProviderAme {

	/**
	 * Standard logger for this class
	 */
	protected static final Logger _logger = Logger.getLogger("com.ibm.aem.polling"); //$NON-NLS-1$
	private static final String CLASSNAME = "com.ibm.aem.polling.comm.CommProviderIPMI"; //$NON-NLS-1$
	/**
	 * This field is shared by all instances and is set by each constructor through initGlobals.
	 */
	protected static AemDBServiceI _dbService = null;
	/**
	 * This connection must be set through setCommConnection before any request method is called,
	 * because those methods use it without a null check.
	 */
	private IPMICommConnectionI _commConnection = null;
	private boolean _supportedType = true;
	private String _name = null;

	/**
	 * Returns a descriptive name built from the EMR's name and moid.
	 * @return the descriptive name
	 */
	public String getName()
	{
		// The name is built once and cached. If _emr is still null on the first call, the "null"
		// text stays cached even after _emr is later set.
		if (null == _name) {
			if (null != _emr) {
				_name = "Name: " + _emr.getName() + " moid: " + _emr.getMoid(); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				_name = "Name: _emr is null"; //$NON-NLS-1$
			}
		}
		return _name;
	}

	/**
	 * Each rack server type carries a label power value. The -1 on UNKNOWN and USER_DEFINED marks
	 * that no built-in value exists. USER_DEFINED is given its value at run time from the override
	 * properties.
	 */
	protected static enum RackServerType
	{
	   UNKNOWN (-1),
	      VALIANT (970), 
	      DEFIANT (700),
	      RIDGEBACK (1760), 
	      THUNDER (970), 
	      ZEUS (1530), 
	      HERMES (1530), 
	      ATHENA (1600),
	      KENTING (500),
	      TIANMU (590),
	      YUSHAN_ADVANCE (920),
	      YUSHAN_ENTRY (670),
	      VICTORY_DESTINY (675),
	      GUANYIN (430),
	      MAOKONG (351),

	      USER_DEFINED (-1);
	   	      
		private int _labelPower;
		RackServerType(int labelPower)
		{
			_labelPower = labelPower; 
		}
		
		public int getLabelPower() {
			return _labelPower;
		}
		public void setLabelPower(int labelPower) {
			_labelPower = labelPower;
		}
	};
		
	/**
	 * Gives access to the inherited response buffer, which IPMIResponse does not expose as a
	 * trimmed array.
	 */
	protected class IPMIResponseEx extends IPMIResponse
	{
		/**
		 * Construct an IPMI response from an existing IPMI response.  
		 * @param ipmiResponse an existing IPMI response
		 */
		protected IPMIResponseEx ( IPMIResponse ipmiResponse )
		{ super ( ipmiResponse ); }
		
		/**
		 * Return the response bytes.
		 * @return the response bytes.
		 */
		protected byte[] getResponse ()
		{
			// Copies responseLen bytes starting at responseOffset, so the returned array holds
			// only this response's data with index 0 as its first byte.
			byte[] response = new byte [responseLen];
			for ( int i = 0; i < responseLen; i++ )
				response [i] = responseData [i + responseOffset];
			return response;
		}
	}

	/**
	 * Default Constructor.
	 */
	public CommProviderIPMI()
	{
		super();
		initGlobals();
	}
	
	/**
	 * This is called from the constructor, so any subclass override runs before the subclass's own
	 * fields are initialized.
	 */
	protected void initGlobals() 
	{
		// _dbService is static, so every new provider instance replaces the service reference
		// shared by all instances.
		_dbService = Activator.getAemDBService(true);
	}

	protected void setCommConnection(IPMICommConnectionI conn)
	{
		_commConnection = conn;
	}

	protected IPMICommConnectionI getCommConnection()
	{
		return _commConnection;
	}

	@Override
	public abstract boolean connect();

	@Override
	public abstract void disconnect();

	/**
	 * Returns the maximum transfer size.
	 * 
	 * @return Integer.MAX_VALUE which is 2147483647
	 */
	int getMaxTransferSize ()
	{return Integer.MAX_VALUE;}


	/**
	 * Gets the UUID from a rack server
	 * @return the UUID
	 */
	byte[] getUUID() {
		final String METHOD = "getUUID";  //$NON-NLS-1$
	 	if (_logger.isLoggable(Level.FINEST)) _logger.entering(CLASSNAME, METHOD);
	
	    byte [] uuid = null;
	    try
		    {
			    // The UUID is read through a service-processor interface built on the current
			    // connection. setCommConnection must therefore have been called first.
			    UUIDProviderInterface upi = SPInterfaceFactory.getSPInterfaceFactoryForCommProvider(_commConnection).getUUIDProvider(true);	
			    uuid = upi.rUUID();
		    }
		    catch(Exception e)
		    {
			    if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "CommProviderIPMI.getUUID(): Exception"); 
			    _logger.exiting(CLASSNAME, METHOD);
			    // Any failure in the UUID provider gives a zero-length array rather than null.
			    return new byte[0];
		    }      
	
	
		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
		return uuid;
	}
	/**
	 * Gets the rack server type from a rack server.
	 * @return an enum corresponding to the rack server type
	 */
	RackServerType getRackServerType(AmeHandleInfo ameHandle) 
	{
		final String METHOD = "getRackServerType";  //$NON-NLS-1$
 	 	if (_logger.isLoggable(Level.FINEST)) _logger.entering(CLASSNAME, METHOD);
	   
	  	// Sends an IPMI Get Device ID request and maps the product ID and BIOS ID bytes of the
	  	// reply to a known server type.
	  	IPMIRequest ipmiRequest = new IPMIRequest(
	  			(byte)IPMINetFn.APP_REQUEST.getInt(), 
	  			(byte)0x00,
	  			(byte)IPMICmd.GET_DEVICE_ID.getInt());
	   	IPMIResponse ipmiResponse;
	   	byte[] responseBytes = null;
	   	IPMIResponseEx ipmiResponseEx = null;
	   	try 
	   	{
	   		ipmiResponse = _commConnection.sendRequest(ipmiRequest);
	   		ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
	   		// A nonzero completion code means the Get Device ID request failed, and the type is
	   		// reported as UNKNOWN.
	   		if(ipmiResponseEx.getCompletionCode() != 0) {
	   			if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "## PWXCommProviderIPMI.getRackServerType(): Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode())); //$NON-NLS-1$
	   			if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   			return RackServerType.UNKNOWN;
	   		}
	   		responseBytes = ipmiResponseEx.getResponse();
	   	} 
	   	catch (Exception e) 
	   	{
 			if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "## PWXCommProviderIPMI.getRackServerType(): Exception", e); //$NON-NLS-1$
 			if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
 			return RackServerType.UNKNOWN;
	   	}
	   	
	   	if (responseBytes == null) 
	   	{
	   		if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "## PWXCommProviderIPMI.getRackServerType(): responseBytes == null"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.UNKNOWN;
	   	}
	   	else if (responseBytes[9] == (byte) 231 && responseBytes[10] == (byte) 0)
	   	{
	   		//   Maokong 
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_MAOKONG (ProdID=0x00E7)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.MAOKONG;
	   	}
	   	else if (responseBytes[9] == (byte) 232 && responseBytes[10] == (byte) 0)
	   	{
	   		//   Guanyin 
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_GUANYIN (ProdID=0x00E8)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.GUANYIN;
	   	}
	   	else if (responseBytes[9] == (byte) 215 && responseBytes[10] == (byte) 0)
	   	{
	   		//   TIANMU 
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_TIANMU (ProdID=0x00d7)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.TIANMU;
	   	}
	   	else if (responseBytes[9] == (byte) 177 && responseBytes[10] == (byte) 0)
	   	{
	   		//   Yushan advance
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_YUSHAN_ADVANCE (ProdID=0x00b1)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.YUSHAN_ADVANCE;
	   	}
	   	else if (responseBytes[9] == (byte) 199 && responseBytes[10] == (byte) 0)
	   	{
	   		//   Yushan ENTRY
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_YUSHAN_ENTRY (ProdID=0x00c7)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.YUSHAN_ENTRY;
	   	}
	   	else if (responseBytes[9] == (byte) 220 && responseBytes[10] == (byte) 0)
	   	{
	   		//   VICTORY_DESTINY
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_VICTORY_DESTINY (ProdID=0x00dc)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.VICTORY_DESTINY;
	   	}
	   	else 
	   	{
	   		// Product IDs with no built-in match may still be mapped by the productid overrides.
	   		// Any other result falls through to the BIOS ID checks.
	   		RackServerType rst =  getRackServerTypeOverride(RackServerTypeOverrideKey.PRODUCTID, responseBytes[9], responseBytes[10]);
	   		if(rst == RackServerType.USER_DEFINED) {
	   			if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   			return rst;
	   		}
	   	}
	   	
	   	// The BIOS ID checks read bytes 11 and 12, and they only run on a response of exactly 15
	   	// bytes.
	   	if (responseBytes.length != 15) 
	   	{
	   		if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "## PWXCommProviderIPMI.getRackServerType(): responseBytes.length != 15"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.UNKNOWN;
	   	}
	   	else if (responseBytes[11] == (byte) 71 && responseBytes[12] == (byte) 71)
	   	{
	   		//   Valiant 
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_VALIANT (GG)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.VALIANT;
	   	}
	   	else if (responseBytes[11] == (byte) 71 && responseBytes[12] == (byte) 70)
	   	{
	   		//   Defiant
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_DEFIANT (GF)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.DEFIANT;
	   	}
	   	else if ( (responseBytes[11] == (byte) 90 && responseBytes[12] == (byte) 89) ||
	   			(responseBytes[11] == (byte) 67 && responseBytes[12] == (byte) 56))
	   	{
	   		//   Ridgeback 
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_RIDGEBACK (ZY or C8)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.RIDGEBACK;
	   	}
	   	else if ( (responseBytes[11] == (byte) 67 && responseBytes[12] == (byte) 50) ||
	   			(responseBytes[11] == (byte) 67 && responseBytes[12] == (byte) 57))
	   	{
	   		//   Thunder 
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_THUNDER (C2 or C9)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.THUNDER;
	   	}
	   	else if (responseBytes[11] == (byte) 90 && responseBytes[12] == (byte) 83)
	   	{
	   		//   Zeus
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_ZEUS (ZS)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.ZEUS;
	   	}
	   	else if (responseBytes[11] == (byte) 90 && responseBytes[12] == (byte) 83)
	   	{
	   		//   Hermes
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_HERMES (ZS)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.HERMES;
	   	}
	   	else if (responseBytes[11] == (byte) 65 && responseBytes[12] == (byte) 51)
	   	{
	   		//   Athena A3
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_ATHENA (A3)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.ATHENA;
	   	}
	   	else if (responseBytes[11] == (byte) 75 && responseBytes[12] == (byte) 51)
	   	{
	   		//   Kenting K3
	   		if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): RACK_SERVER_TYPE_KENTING (K3)"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return RackServerType.KENTING;
	   	}
	   	else 
	   	{
	   		// The last chance for a BIOS ID is the biosid override slots. If none matches, the raw
	   		// ID bytes are logged below so that an override can be configured.
	   		RackServerType rst =  getRackServerTypeOverride(RackServerTypeOverrideKey.BOISID, responseBytes[11], responseBytes[12]);
	   		if(rst == RackServerType.USER_DEFINED) {
	   			if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   			return rst;
	   		}
	   	}
	   	

  		if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "RACK_SERVER_TYPE_UNKNOWN" ); //$NON-NLS-1$
  		if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"BOISID from bytes 11 and 12 responseBytes[11] = " + responseBytes[11] + " hex value = " + Util.byteToHexString(responseBytes[11])); //$NON-NLS-1$ //$NON-NLS-2$
  		if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING," responseBytes[12] = " + responseBytes[12] + " hex value = " + Util.byteToHexString(responseBytes[12])); //$NON-NLS-1$ //$NON-NLS-2$
  		if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING,"ProductID from bytes 09 and 10 responseBytes[09] = " + responseBytes[9] + " hex value = " + Util.byteToHexString(responseBytes[9])); //$NON-NLS-1$ //$NON-NLS-2$
  		if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING," responseBytes[10] = " + responseBytes[10] + " hex value = " + Util.byteToHexString(responseBytes[10])); //$NON-NLS-1$ //$NON-NLS-2$
  		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   	return RackServerType.UNKNOWN;
	} 
	
	// In order to help identify other rack servers we are going to  
	// add this logic for a user defined option to allow the server
	// to be specified.
	// basic logic to check entries 1 through 9 and if found
	// For example: To define a rack server "BladeCenten T" for monitoring:
	// -Dcom.ibm.aem.polling.comm.server.productid.1.value1=156
	// -Dcom.ibm.aem.polling.comm.server.productid.1.value2=7
	// -Dcom.ibm.aem.polling.comm.server.productid.1.labelPower=756 
	protected static enum RackServerTypeOverrideKey {
		/**
		 * The key strings form part of the system property names read in
		 * getRackServerTypeOverride, so renaming one changes which properties are looked up.
		 */
		BOISID("biosid"), PRODUCTID("productid");
		private String _key;
		RackServerTypeOverrideKey(String key) {_key= key;}
		public String getKey() {return _key;}
	}
	
	/**
	 * Scans override slots 1 through 9 for the given key and returns the first slot whose two
	 * values match byte1 and byte2. Slots are read from system properties such as
	 * com.ibm.aem.polling.comm.server.productid.3.value1, with value2 and labelPower alongside.
	 * The method returns USER_DEFINED on a match and UNKNOWN otherwise.
	 */
	private RackServerType getRackServerTypeOverride(RackServerTypeOverrideKey key,  byte   byte1, byte byte2) {
		int value1, value2, lblPwr;
		// Only slots 1 through 9 are read, so a slot numbered 10 or higher is ignored.
		for(int x=1; x < 10; x++) {
			value1 = Integer.getInteger("com.ibm.aem.polling.comm.server." + key.getKey() + "." + x + ".value1", 256).intValue();  //$NON-NLS-1$  //$NON-NLS-2$
			value2 = Integer.getInteger("com.ibm.aem.polling.comm.server." + key.getKey() + "." + x + ".value2", 256).intValue();  //$NON-NLS-1$  //$NON-NLS-2$	
			lblPwr = Integer.getInteger("com.ibm.aem.polling.comm.server." + key.getKey() + "." + x + ".labelPower", -1).intValue();  //$NON-NLS-1$  //$NON-NLS-2$	
			// The defaults (256 for the values, -1 for labelPower) always fail this range check,
			// so a slot with any property missing is skipped. The cast to byte lets an unsigned
			// setting match a signed response byte, e.g. 231 becomes (byte) -25.
			if(value1 >=0 && value1 <= 255 && value2 >=0 && value2 <= 255 && lblPwr > 0 && 
					byte1 == (byte) value1 &&
					byte2 == (byte) value2) {
				if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): ProdID= " + value2 + value1 + " USER_DEFINED");   //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
				if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, "getRackServerType"); //$NON-NLS-1$
				RackServerType r = RackServerType.USER_DEFINED;
				// USER_DEFINED is a single shared enum constant, so this label power stays set for
				// every later caller until another match overwrites it.
				r.setLabelPower(lblPwr);
				return r;
			}
		}
		return RackServerType.UNKNOWN;
	}
	
	
	/**
	 * Gets  the ambient temperature from the rack server	
	 */
	@Override
	public short getAmbientTemperature() 
	{
		final String METHOD = "getAmbientTemperature";  //$NON-NLS-1$
	 	if (_logger.isLoggable(Level.FINEST)) _logger.entering(CLASSNAME, METHOD);
	 	   	  		
	  	IPMIRequest ipmiRequest = new IPMIRequest(
	  			(byte)IPMINetFn.SENSOR_EVENT_REQUEST.getInt(), 
	  			(byte)0x00,
	  			(byte)IPMICmd.GET_SENSOR_READING.getInt());
	   	// GET_SENSOR_READING takes the sensor number as its only request byte.
	   	final byte[] requestBytes = new byte[1];
	   	// sensor number of the ambient temperature sensor
	   	requestBytes[0] = 50;
	   	ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);
	   			   	
	   	IPMIResponse ipmiResponse;
	   	byte[] responseBytes = null;
	   	IPMIResponseEx ipmiResponseEx = null;
	   	try 
	   	{
	   		ipmiResponse = _commConnection.sendRequest(ipmiRequest);
	   		ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
	   		// A nonzero IPMI completion code means the reading failed, so -1 is returned without
	   		// looking at the data.
	   		if(ipmiResponseEx.getCompletionCode() != 0) {
	   			if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, ".. PWXCommProviderIPMI.getAmbientTemperature(): Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode())); //$NON-NLS-1$
	   			if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   			return -1;
	   		}
	   		responseBytes = ipmiResponseEx.getResponse();
	   	} 
	   	catch (Exception e) 
	   	{
 			if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "## PWXCommProviderIPMI.getAmbientTemperature(): Exception", e); //$NON-NLS-1$
 			if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
 			return -1;
	   	}
	   	if (responseBytes == null) 
	   	{
	   		if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "## PWXCommProviderIPMI.getAmbientTemperature(): responseBytes == null"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return -1;
	   	}
	   	else if (responseBytes.length != 3) 
	   	{
	   		if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "## PWXCommProviderIPMI.getAmbientTemperature(): responseBytes.length != 3"); //$NON-NLS-1$
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return -1;
	   	}
	   	else 
	   	{
	   		// the first byte in the response contains the celcius temperature
	   		// it is an 8 bit field that is offset by +128 C. Example: 213 is actually
	   		// 85 C 
	   		short temp =  (short) ( ((int)responseBytes[0] & 0x00FF) - 128) ;
	   		// A reading below zero is reported as the same -1 that marks a failure, so callers
	   		// cannot tell the two cases apart.
	   		if(temp < 0) {
	   			if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "## PWXCommProviderIPMI.getAmbientTemperature(): temp < 0"); //$NON-NLS-1$
	   			return -1;
	   		}
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return temp;
	   	}
	} 


}
