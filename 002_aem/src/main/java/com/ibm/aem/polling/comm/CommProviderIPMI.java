/*
 * Sends IPMI requests over one connection to a managed server and turns the replies into
 * power-management data. That data covers server model, ambient temperature, power state, module
 * handles, register values, element configuration blocks and snapshot buffers. Nearly every query
 * builds an IPMIRequest, sends it through _commConnection and wraps the reply in IPMIResponseEx to
 * get the payload from index 0. A nonzero completion code, an exception, a null payload or a wrong
 * length is turned into an empty array, -1 or a failure status instead of being thrown. The power
 * setters and readers sit on getRegisterValue, setRegisterValue, ameReadElementConfiguration and
 * ameReadBuffer, all of which address a module by the handle that getAmeHandle finds. A connection
 * must be set through setCommConnection before any of this works, and the setters start from the
 * handle cached on the Server in _emr, looking it up again only when that handle is -1.
 */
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
import com.ibm.sysmgt.lib.system.SystemStatisticsProviderInterface;
import java.util.Arrays;
import com.ibm.aem.common.InterfaceConstants;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.PowerCapSettings.ConversionFactor;
import com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeElement;
import com.ibm.aem.polling.amepowermeter.AmeConfigData.AmeRegister;
import com.ibm.aem.polling.amepowermeter.AmeVersion3;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.polling.amepowermeter.NodeConfigDataAme3;
import com.ibm.sysmgt.lib.exception.SPException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import javax.cim.CIMInstance;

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
	/**
	 * Class name handed to the logger's entering and exiting calls; many methods below spell the
	 * same string out literally instead of using it.
	 */
	private static final String CLASSNAME = "com.ibm.aem.polling.comm.CommProviderIPMI"; //$NON-NLS-1$
	/**
	 * Static, so one reference is shared by every instance; each constructor reassigns it through
	 * initGlobals. setPowerSaver writes its pending power-savings event through it.
	 */
	protected static AemDBServiceI _dbService = null;
	/**
	 * Channel for every raw IPMI request in this class. It starts null; until setCommConnection
	 * supplies one, the sendRequest calls fail inside their try blocks and each query reports
	 * failure rather than throwing.
	 */
	private IPMICommConnectionI _commConnection = null;
	/**
	 * Starts true and changes only through setSupportedType; isSupportedType is the only reader in
	 * this class.
	 */
	private boolean _supportedType = true;
	/**
	 * Built lazily by getName and kept afterwards, so every log line of one instance carries the
	 * same label.
	 */
	private String _name = null;

	/**
	 * Returns a descriptive name built from the EMR's name and moid.
	 * @return the descriptive name
	 */
	public String getName()
	{
		// The label is built on the first call only. If _emr is still null at that moment, the
		// placeholder text stays cached even after _emr is set, because a non-null _name skips the
		// rebuild.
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
	 * Server models that getRackServerType can report, each paired with a label power value
	 * returned by getLabelPower. Several constants share one value, so the number alone does not
	 * identify a model. UNKNOWN and USER_DEFINED start at -1, and only USER_DEFINED receives a
	 * value at run time, from getRackServerTypeOverride.
	 */
	protected static enum RackServerType
	{
	   /**
	    * Returned whenever the device ID cannot be read or matched; nothing in this class changes
	    * its label power.
	    */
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

	      /**
	       * Stands for models named through system properties. Enum constants are single shared
	       * instances, so the label power set by the most recent matching override is what every
	       * holder of this constant sees.
	       */
	      USER_DEFINED (-1);
	   	      
		/**
		 * Mutable, unlike most enum state, so setLabelPower can change it after the class has
		 * loaded.
		 */
		private int _labelPower;
		RackServerType(int labelPower)
		{
			_labelPower = labelPower; 
		}
		
		public int getLabelPower() {
			return _labelPower;
		}
		/**
		 * Called in this class only on USER_DEFINED, from getRackServerTypeOverride.
		 */
		public void setLabelPower(int labelPower) {
			_labelPower = labelPower;
		}
	};
		
	/**
	 * Wraps an IPMIResponse only to expose its payload as a standalone array; every request in
	 * this class goes through it so that reply bytes can be indexed from 0 regardless of where the
	 * payload sits in the inherited buffer.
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
			// Copies responseLen bytes starting at responseOffset of the inherited responseData,
			// so index 0 of the result is the first payload byte. For example, an offset of 7 and
			// a length of 3 copy responseData[7] to responseData[9] into a new three-byte array; a
			// length of 0 gives an empty array.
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
		// Runs after the superclass constructor, so every new provider looks the database service
		// up again and replaces the static reference.
		initGlobals();
	}
	
	protected void initGlobals() 
	{
		// Assigns the static field, so the service obtained here is the one every instance of this
		// class uses from now on.
		_dbService = Activator.getAemDBService(true);
	}

	/**
	 * Must receive a live connection before the request methods are used; nothing in this class
	 * closes the connection it is given.
	 */
	protected void setCommConnection(IPMICommConnectionI conn)
	{
		_commConnection = conn;
	}

	/**
	 * Used by the I/O drawer methods to test whether the connection is the IPMICommConnectionFSP
	 * type.
	 */
	protected IPMICommConnectionI getCommConnection()
	{
		return _commConnection;
	}

	/**
	 * Each concrete subclass decides how its connection is opened; the request methods here assume
	 * that has already happened.
	 */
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
		// Uses the library's UUID provider built for this connection instead of a raw IPMI
		// request. Any exception, including one caused by a missing connection, yields an empty
		// array, so callers test the length; a null from rUUID itself is passed straight through.
		final String METHOD = "getUUID";  //$NON-NLS-1$
	 	if (_logger.isLoggable(Level.FINEST)) _logger.entering(CLASSNAME, METHOD);
	
	    byte [] uuid = null;
	    try
		    {
			    // The factory is looked up for this provider's connection on every call; nothing
			    // is cached between calls.
			    UUIDProviderInterface upi = SPInterfaceFactory.getSPInterfaceFactoryForCommProvider(_commConnection).getUUIDProvider(true);	
			    uuid = upi.rUUID();
		    }
		    catch(Exception e)
		    {
			    if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "CommProviderIPMI.getUUID(): Exception"); 
			    _logger.exiting(CLASSNAME, METHOD);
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
		// Sends a Get Device ID request and classifies the reply in two stages. First payload
		// bytes 9 and 10 are compared with known product IDs and then with the PRODUCTID
		// overrides. Only if neither matches does it require the 15-byte payload and compare bytes
		// 11 and 12 with known pairs, then with the BOISID overrides. The first match wins; a
		// failed send, a nonzero completion code or no match at all ends in UNKNOWN, with the four
		// bytes logged.
		final String METHOD = "getRackServerType";  //$NON-NLS-1$
 	 	if (_logger.isLoggable(Level.FINEST)) _logger.entering(CLASSNAME, METHOD);
	   
	  	// This request carries no data bytes, so setRequestData is not called before sending it.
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
	   		// A nonzero completion code means the command was rejected and there is no payload
	   		// worth classifying, so UNKNOWN is returned at once.
	   		if(ipmiResponseEx.getCompletionCode() != 0) {
	   			if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "## PWXCommProviderIPMI.getRackServerType(): Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode())); //$NON-NLS-1$
	   			if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   			return RackServerType.UNKNOWN;
	   		}
	   		// From here on the payload starts at index 0, which is what the fixed byte positions
	   		// below assume.
	   		responseBytes = ipmiResponseEx.getResponse();
	   	} 
	   	catch (Exception e) 
	   	{
 			if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "## PWXCommProviderIPMI.getRackServerType(): Exception", e); //$NON-NLS-1$
 			if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
 			return RackServerType.UNKNOWN;
	   	}
	   	
	   	// The product ID checks that follow treat byte 9 as the low and byte 10 as the high byte
	   	// of the ID. Each constant is cast to byte, so, for example, (byte) 231 becomes -25, the
	   	// same signed value Java holds for a raw 0xE7 in the array; without the cast the
	   	// comparison would never match.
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
	   		// No built-in product ID matched, so the PRODUCTID overrides are tried on bytes 9 and
	   		// 10. Only USER_DEFINED ends the search here; an UNKNOWN from the lookup falls through
	   		// to the board checks below.
	   		RackServerType rst =  getRackServerTypeOverride(RackServerTypeOverrideKey.PRODUCTID, responseBytes[9], responseBytes[10]);
	   		if(rst == RackServerType.USER_DEFINED) {
	   			if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   			return rst;
	   		}
	   	}
	   	
	   	// The second stage reads bytes 11 and 12 and insists on exactly 15 payload bytes; any
	   	// other length ends in UNKNOWN without trying the BOISID overrides.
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
	   		// Bytes 11 and 12 matched no built-in pair, so the BOISID overrides, stored under the
	   		// property key biosid, get a last chance before UNKNOWN.
	   		RackServerType rst =  getRackServerTypeOverride(RackServerTypeOverrideKey.BOISID, responseBytes[11], responseBytes[12]);
	   		if(rst == RackServerType.USER_DEFINED) {
	   			if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   			return rst;
	   		}
	   	}
	   	

  		// Every check failed. The four bytes are logged in signed decimal and in hex; these are
  		// the values an override entry would need to list for this model.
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
		 * Each constant holds the middle segment of the system property names that
		 * getRackServerTypeOverride reads: BOISID maps to biosid and PRODUCTID to productid.
		 */
		BOISID("biosid"), PRODUCTID("productid");
		private String _key;
		RackServerTypeOverrideKey(String key) {_key= key;}
		public String getKey() {return _key;}
	}
	
	/**
	 * Scans override slots 1 to 9, reading value1, value2 and labelPower for the given key and
	 * slot. The defaults 256 and -1 fail the checks below, so an incomplete slot is ignored, and
	 * the first complete slot whose values equal the two bytes wins. For example, slot 3 under
	 * biosid with value1 = 200, value2 = 75 and labelPower = 800 matches byte 11 = (byte) 200,
	 * which is -56, and byte 12 = 75, and returns USER_DEFINED with label power 800.
	 */
	private RackServerType getRackServerTypeOverride(RackServerTypeOverrideKey key,  byte   byte1, byte byte2) {
		int value1, value2, lblPwr;
		for(int x=1; x < 10; x++) {
			// Integer.getInteger reads a JVM system property and returns the given default when
			// the property is absent or cannot be decoded as an integer.
			value1 = Integer.getInteger("com.ibm.aem.polling.comm.server." + key.getKey() + "." + x + ".value1", 256).intValue();  //$NON-NLS-1$  //$NON-NLS-2$
			value2 = Integer.getInteger("com.ibm.aem.polling.comm.server." + key.getKey() + "." + x + ".value2", 256).intValue();  //$NON-NLS-1$  //$NON-NLS-2$	
			lblPwr = Integer.getInteger("com.ibm.aem.polling.comm.server." + key.getKey() + "." + x + ".labelPower", -1).intValue();  //$NON-NLS-1$  //$NON-NLS-2$	
			// Both values must fit one unsigned byte before the (byte) casts, so 255 is compared
			// as -1; a label power of zero or below disables the slot even if both values match.
			if(value1 >=0 && value1 <= 255 && value2 >=0 && value2 <= 255 && lblPwr > 0 && 
					byte1 == (byte) value1 &&
					byte2 == (byte) value2) {
				// The logged ID is the two decimal numbers joined as text, value2 first.
				if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, ".. PWXCommProviderIPMI.getRackServerType(): ProdID= " + value2 + value1 + " USER_DEFINED");   //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
				if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, "getRackServerType"); //$NON-NLS-1$
				// USER_DEFINED is one shared constant, so the label power set here replaces the
				// one from any earlier match for every caller.
				RackServerType r = RackServerType.USER_DEFINED;
				r.setLabelPower(lblPwr);
				return r;
			}
		}
		// getRackServerType ignores this result and moves on to its next check, or to its final
		// UNKNOWN after the BOISID lookup.
		return RackServerType.UNKNOWN;
	}
	
	
	/**
	 * Gets  the ambient temperature from the rack server	
	 */
	@Override
	public short getAmbientTemperature() 
	{
		// Reads one sensor with Get Sensor Reading and decodes degrees Celsius from the first
		// payload byte. It returns -1 when the request fails, when the payload is not exactly
		// three bytes, or when the decoded value is negative. Because -1 stands for failure, a
		// real reading below 0 °C cannot be reported.
		final String METHOD = "getAmbientTemperature";  //$NON-NLS-1$
	 	if (_logger.isLoggable(Level.FINEST)) _logger.entering(CLASSNAME, METHOD);
	 	   	  		
	  	IPMIRequest ipmiRequest = new IPMIRequest(
	  			(byte)IPMINetFn.SENSOR_EVENT_REQUEST.getInt(), 
	  			(byte)0x00,
	  			(byte)IPMICmd.GET_SENSOR_READING.getInt());
	   	final byte[] requestBytes = new byte[1];
	   	// sensor number of the ambient temperature sensor
	   	requestBytes[0] = 50;
	   	// The single data byte selects which sensor the device reads.
	   	ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);
	   			   	
	   	IPMIResponse ipmiResponse;
	   	byte[] responseBytes = null;
	   	IPMIResponseEx ipmiResponseEx = null;
	   	try 
	   	{
	   		ipmiResponse = _commConnection.sendRequest(ipmiRequest);
	   		ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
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
	   	// Only the first of the three payload bytes is used; the length check rejects any reply
	   	// shaped differently.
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
	   		// The & 0x00FF turns the signed byte into 0 to 255 before the offset is taken, so a
	   		// raw 0xA0 reads as 160 and gives 32 °C instead of a large negative number. Raw bytes
	   		// below 128 decode below zero; raw 100 gives 100 - 128 = -28, which is reported as -1
	   		// like any failure.
	   		if(temp < 0) {
	   			if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "## PWXCommProviderIPMI.getAmbientTemperature(): temp < 0"); //$NON-NLS-1$
	   			return -1;
	   		}
	   		if (_logger.isLoggable(Level.FINEST)) _logger.exiting(CLASSNAME, METHOD);
	   		return temp;
	   	}
	}
	
    /**
     * Gets the powerState (0 = unknown, 1 = on, 2 = off)
     */
	public int getPowerState() {
		// Asks the library's system statistics provider whether the server is powered on, mapping
		// true to 1 and false to 2. Any exception while building the provider or querying it
		// yields 0, the unknown state.
		final String METHOD = "getPowerState";
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
     	
     	int powerState = 0;

		try {
			SystemStatisticsProviderInterface sspi = SPInterfaceFactory.getSPInterfaceFactoryForCommProvider(_commConnection).getSystemStatisticsProvider(true);
			// The provider's powerOn answer is the only source; no IPMI request is built here.
			powerState = sspi.powerOn() ? 1 : 2;

		} catch (Exception e) {
	        if (_logger.isLoggable(Level.WARNING)) {
	        	 _logger.log(Level.WARNING, "## PWXCommProviderIPMI." + METHOD +"(): Exception", e);
	        }
	        
			powerState = 0;
		}
			
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
        return powerState;
	}

    /** return the AME Handle for the first instance of the AME plugin for the server.
     */
	public int getAmeHandle(AmeHandleInfo ameHandle)
    {
		// Passing -1 asks for instance 0, which also reports how many instances exist, and permits
		// the older Find Firmware lookup as a fallback when Find Firmware Instance gives a reply
		// of the wrong shape.
		return getAmeHandle(ameHandle, -1);
    }
	
    /** return the AME Handle for the firmware instance given the instance number
     */
	public int getAmeHandle(AmeHandleInfo ameHandle, int instanceNumber)
    {
		// Marks the handle info ILLEGAL_AME_HANDLE first, so every path that finds nothing leaves
		// that status. The returned count comes only from Find Firmware Instance. When the Find
		// Firmware fallback succeeds, the handle info is filled in but 0 is still returned, so on
		// that path the status, not the count, shows success.
		ameHandle.setStatus(AmeStatus.ILLEGAL_AME_HANDLE);
		int numberOfFirmwareInstances = 0;

		// Call Find Firmware Instance to communicate directly to the AME, if AME exists..
		// Instance 0 returns the number of firmware instances.
        int firmwareInstanceNumber = (instanceNumber == -1) ? 0 : instanceNumber;
        // -1 becomes instance 0: getAmeHandle(info) sends instance 0, while getAmeHandle(info, 2)
        // sends instance 2 and can never reach the fallback below.
        int[] firmwareInstanceInfo = ameFindFirmwareInstance(firmwareInstanceNumber);
        
        // Get AME handle if AME exists
        
		if (firmwareInstanceInfo.length == 5)
		{		
		    // Entry 3 is the instance count; a count of zero leaves the status illegal without
		    // trying the fallback, because the fallback runs only when the reply did not have five
		    // entries.
		    if (firmwareInstanceInfo[3] > 0)	// If client has an AME.
		    {
		        if (_logger.isLoggable(Level.FINER))
		        	_logger.log(Level.FINER,"CommProviderIPMI.getAmeHandle(): Find Firmware Instance: AME version = " + firmwareInstanceInfo[1] + "." + firmwareInstanceInfo[2] + " for server " + this.getName());
		        // The handle and versions come from single unsigned payload bytes, so their values
		        // 0 to 255 survive the narrowing to short.
		        ameHandle.setHandle((short) firmwareInstanceInfo[0]);
		        ameHandle.setMajVersion((short) firmwareInstanceInfo[1]);
		        ameHandle.setMinVersion((short) firmwareInstanceInfo[2]);
		        ameHandle.setStatus(AmeStatus.SUCCESS);
		        // Only this path sets a nonzero return value; every other path returns 0.
		        numberOfFirmwareInstances = firmwareInstanceInfo[3];
		    }
		    else
		    {
		        if (_logger.isLoggable(Level.FINER))
		        	_logger.log(Level.FINER,"Find Firmware Instance: No firmware instances found  for server " + this.getName());
		    }
		}
			
		else if (instanceNumber == -1)
		{	
			
			// Find Firmware returns the record IDs of the firmware smart device records
			// corresponding to an AME; the first one is used.

			int[] recordIDs = ameFindFirmware();

			// Find the AME handle using the AME record ID.
			if (recordIDs.length != 0)
			{
		        if (_logger.isLoggable(Level.FINER))
		        	_logger.log(Level.FINER,".. PWXCommProviderIPMI.getAmeHandle(): Find Firmware: Looking for SDRR corresponding to record ID " + recordIDs[0] + " for server " + this.getName());
		
				// Reads 16 bytes of the first matching record; ipmiReadSDRR needs at least that
				// many because it takes the handle and versions from payload offsets 13, 16 and
				// 17.
				int[] returnSDRRValues = ipmiReadSDRR(recordIDs[0], 16);
						
				// Four entries mean the record was read in full; entry 0, the leading ID, is not
				// used here.
				if (returnSDRRValues.length == 4)
				{
			        if (_logger.isLoggable(Level.FINER))
			        	_logger.log(Level.FINER,"Find Firmware: AME version = " + returnSDRRValues[2] + "." + returnSDRRValues[3] + " for server " + this.getName());
			        ameHandle.setHandle((short) returnSDRRValues[1]);
			        ameHandle.setMajVersion((short) returnSDRRValues[2]);
			        ameHandle.setMinVersion((short) returnSDRRValues[3]);
			        ameHandle.setStatus(AmeStatus.SUCCESS);
				}
			}
		}

        if (_logger.isLoggable(Level.FINER))
        	_logger.log(Level.FINER,"AME handle = " + ameHandle.getHandle() + " for server " + this.getName());

        // A handle still at -1 here was never filled in by a successful lookup, so the status is
        // forced to ILLEGAL_AME_HANDLE; handles written above are single unsigned bytes and cannot
        // be -1.
        if (ameHandle.getHandle() == -1)
		    ameHandle.setStatus(AmeStatus.ILLEGAL_AME_HANDLE);
        
        if (_logger.isLoggable(Level.FINER))
        	_logger.log(Level.FINER,"Returning numberOfFirmwareInstances = " + numberOfFirmwareInstances + " for server " + this.getName());

		return numberOfFirmwareInstances;	
    }
    
    /** return the AME SDRR Record ID for the first instance of the AME plugin for the server.
     */
	public int getAmeSDRRRecordId()
    {
		// Takes the record ID from Find Firmware Instance for instance 0. When that reply is
		// missing or malformed it returns the fixed fallback ID rather than an error value, so
		// callers cannot tell the two cases apart from the result.
		int[] firmwareInstanceInfo = ameFindFirmwareInstance(0);
        
		if (firmwareInstanceInfo.length == 5)
		{
		    return firmwareInstanceInfo[4];
		}
		else return 11008;
	}
	
    
    /**
     * @brief 
     *  This method is a common routine used to read numBytes from the start
     *  of the Sensor Data Record with the given record Id.
     *
     * @param
     *  recordId The record Id of the SDRR.
     *  numBytes - number of bytes to read
     *
     * @return 
     *  This method returns the record id, the AME handle, the major and the
     *  minor version read from the SDRR, or an empty array on failure.
     * 
     */
    int[] ipmiReadSDRR(int recordID, int numBytes)
    {
        // Sends Get SDR with a reservation ID of zero, the record ID low byte first, offset 0 and
        // numBytes as the length. It then requires exactly numBytes + 2 payload bytes and returns
        // four values: the two leading bytes as one ID, then the handle and major and minor
        // versions from fixed record offsets. Any failure gives an empty array.
        final String METHOD = "ipmiReadSDRR";
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
     	
		// Request data is six bytes: two zero reservation bytes, two record ID bytes, the offset
		// and the length.
		IPMIRequest ipmiRequest = new IPMIRequest((byte) (IPMINetFn.STORAGE_REQUEST.getInt()), (byte) 0x00, (byte) (IPMICmd.GET_SDR.getInt()));
		byte[] requestBytes = new byte[6];

		// for Get Sensor Data Record Command
		// reserved id
		requestBytes[0]=(byte)0x00;
		requestBytes[1]=(byte)0x00;
		// Record Id 
		requestBytes[2]=(byte)((recordID >> (8*0)) & 0xFF); // r0
		// Low byte first: record ID 0x1234 goes out as 0x34 in byte 2 and 0x12 in byte 3.
		requestBytes[3]=(byte)((recordID >> (8*1)) & 0xFF); // r1
		// offset to read 
		requestBytes[4]=(byte)0x00;
		// bytes to read 
		requestBytes[5]=(byte)numBytes;

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
            IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
            
            if (ipmiResponseEx.getCompletionCode() != 0)
            { 
                if (_logger.isLoggable(Level.FINER))
                	_logger.log(Level.FINER,"## PWXCommProviderIPMI.ipmiReadSDRR(): Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode()));
            	return new int[0];
            }
            
            responseBytes = ipmiResponseEx.getResponse();
            
        } catch (Exception e)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING, "## PWXCommProviderIPMI." + METHOD + "(): Exception", e);
            if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
        	return new int[0];
        }

		if (responseBytes == null)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes == null");
	    	if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// Callers must pass numBytes of at least 16, so that this check guarantees the indexes 13,
		// 16 and 17 read below; with 16 the payload must be 18 bytes.
		if (responseBytes.length != numBytes + 2)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes.length != numBytes + 2");
    		if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }
		int[] returnValues = new int[4];

		// The leading ID is assembled low byte first: payload bytes 0x10 and 0x02 give 0x0210,
		// which is 528.
		returnValues[0] = ((responseBytes[1]<<(8*1))&0xff00) + (responseBytes[0]&0x00ff);
		// index starts at Response byte 3
		returnValues[1] =  (responseBytes[13]&0x00ff);
		// The major and minor versions are each masked to 0 to 255, so a raw 0x80 reads as 128,
		// not -128.
		returnValues[2] =  (responseBytes[16]&0x00ff);
		returnValues[3] =  (responseBytes[17]&0x00ff);

     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		return returnValues;
    }


    /**
     * @brief 
     *  This method is common routine for AME plugin ipmi call FindFirmware 
     *
     * @return 
     *  This method returns the record IDs of the firmware smart device
     *  records found, or an empty array on failure.
     * 
     */
    int[] ameFindFirmware()
    {
        // Sends the OEM Find Firmware command for active instance 0 and returns every record ID in
        // the reply. The reply needs at least five bytes and a positive count in byte 3; each ID
        // is then read from bytes 5 + 2i and 6 + 2i. Any failure yields an empty array, which
        // getAmeHandle checks by length.
        final String METHOD = "ameFindFirmware";
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		IPMIRequest ipmiRequest = new IPMIRequest((byte) (IPMINetFn.OEM_REQUEST.getInt()), (byte) 0x00, (byte) (IPMICmd.FIND_FIRMWARE.getInt()));
		byte[] requestBytes = new byte[8];
		// Bytes 0 to 2 form the manufacturer ID that every OEM request in this class begins with;
		// bytes 3 to 5 stay zero.
		requestBytes[0] = (byte) 0x4D;	// IBM Manufacturer ID (LSByte)	
		requestBytes[1] = (byte) 0x4F;
		requestBytes[2] = 0;
		requestBytes[3] = 0;
		requestBytes[4] = 0;
		requestBytes[5] = 0;
		requestBytes[6] = 0;		// Instance
		requestBytes[7] = 1; 	// Active (1), Passive (2)

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
            IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
            
            if (ipmiResponseEx.getCompletionCode() != 0)
            { 
                if (_logger.isLoggable(Level.FINER))
                	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode()));
		        if (_logger.isLoggable(Level.FINEST))
		        	_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
            	return new int[0];
            }
            
            responseBytes = ipmiResponseEx.getResponse();
            
        } catch (Exception e)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING, "## PWXCommProviderIPMI." + METHOD + "(): Exception", e);
            if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		if (responseBytes == null)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes == null");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// Five bytes is the minimum for the count at byte 3 and the first ID byte at byte 5.
		if (responseBytes.length < 5)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes.length < 5");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// Byte 3 is signed, so a count of 128 or more reads as negative and is rejected together
		// with zero.
		if (responseBytes[3] <= 0)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes[3] <= 0");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// Response 3: # Found (N)
		// For i = 0 to N-1:
		// Response 5+2*i, 6+2*i: Record ID
		
		int numRecIDs = responseBytes[3];
		// IDs are read high byte first, the opposite order from the ID in ipmiReadSDRR. For
		// example, a count of 2 with bytes 5 to 8 equal to 0x01, 0x02, 0x00, 0x10 yields 0x0102 =
		// 258 and 0x0010 = 16.
		int[] returnValues = new int[numRecIDs];
		for (int i=0; i<numRecIDs; i++)
			returnValues[i] = ((responseBytes[5+2*i+0]<<(8*1))&0xff00) + ((responseBytes[5+2*i+1]<<(8*0))&0x00ff);
		
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		return returnValues;
    }


    /**
     * @brief 
     *  This method is common routine for AME plugin ipmi call FindFirmwareInstance 
     *
     * @return 
     *  This method returns an array of integers, or an empty array on failure
     *  
     *  returnValues[0] : AME handle.
     *  returnValues[1] : major version.
     *  returnValues[2] : minor version.
     *  returnValues[3] : number of firmware instances.
     *  returnValues[4] : AME SDR Record id.
     * 
     */
	int[] ameFindFirmwareInstance(int instanceNumber)
    {
        // Sends the OEM Find Firmware Instance command for one active instance and insists on a
        // nine-byte reply. Callers tell success from failure only by the array length, five
        // entries or none. The values are repacked in a different order from the payload, so entry
        // 0 is the handle even though the handle sits at payload byte 6.
        final String METHOD = "ameFindFirmwareInstance";
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		IPMIRequest ipmiRequest = new IPMIRequest((byte) (IPMINetFn.OEM_REQUEST.getInt()), (byte) 0x00, (byte) (IPMICmd.FIND_FIRMWARE_INSTANCE.getInt()));
		byte[] requestBytes = new byte[6];
		requestBytes[0] = (byte) 0x4D;	// IBM Manufacturer ID (LSByte)	
		requestBytes[1] = (byte) 0x4F;
		requestBytes[2] = 0;
		// The cast keeps only the low eight bits, so the instance number must be below 256 to be
		// sent as given.
		requestBytes[3] = (byte) instanceNumber;	// Instance number
		requestBytes[4] = 0;
		requestBytes[5] = 1; 	// Active (1), Passive (2)

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
            IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
            
		    if (ipmiResponseEx.getCompletionCode() != 0)
	        {
	            if (_logger.isLoggable(Level.WARNING))
	            	_logger.log(Level.WARNING, "## PWXCommProviderIPMI." + METHOD + "(): Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode()) + " for server " + this.getName());
	            if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new int[0];
	        }
	        
	        responseBytes = ipmiResponseEx.getResponse();
            
        } catch (Exception e)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING, "## " + " for server " + this.getName() + " : Exception", e);
            if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		if (responseBytes == null)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes == null for server " + this.getName());
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// The layout below needs exactly nine bytes; a longer or shorter reply is rejected rather
		// than partly read.
		if (responseBytes.length != 9)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING,"## PWXCommProviderIPMI." + METHOD + "(): responseBytes.length != 9 for server " + this.getName());
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new int[0];
        }

		// Response 3: number of firmware instances
		// Response 4: Major Rev
		// Response 5: Minor Rev
		// Response 6: AME handle
		// Response 7,8: SDRR Record ID
		
		int[] returnValues = new int[5];
		// Each one-byte field is masked to 0 to 255 before it is stored as an int.
		returnValues[0] = (responseBytes[6]&0xff);
		returnValues[1] = (responseBytes[4]&0xff);
		returnValues[2] = (responseBytes[5]&0xff);
		returnValues[3] = (responseBytes[3]&0xff);
		// High byte first: bytes 7 and 8 of 0x01 and 0x2C give a record ID of 0x012C, which is
		// 300.
		returnValues[4] = ((responseBytes[7]<<8)&0xff00)|(responseBytes[8]&0xff);
		
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		return returnValues;
    }


    /**
     * Invokes the read-register method on one element of a module and returns the payload after
     * its first three bytes as the register value. A nonzero completion code is kept in the result
     * together with the status AmeStatus derives from it, so callers can tell, for example, an
     * unsupported-state reply from a transport failure. Exceptions, null payloads and payloads
     * under four bytes become a plain FAILED.
     */
    AmeRegisterValue ameReadRegister(int moduleHandle, int elementID, int registerOffset, int registerSize)
    {
        final String METHOD = "ameReadRegister";
     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}
		
		int completionCode = 0;
		IPMIRequest ipmiRequest = new IPMIRequest((byte) (IPMINetFn.OEM_REQUEST.getInt()), (byte) 0x00, (byte) (IPMICmd.INVOKE_ELEMENT_METHOD.getInt()));
		// Request layout: manufacturer ID in bytes 0 to 2, then module handle, element ID, method,
		// register offset and register size, each narrowed to one byte.
		byte[] requestBytes = new byte[8];
		requestBytes[0] = (byte) 0x4D;	// IBM Manufacturer ID (LSB)	
		requestBytes[1] = (byte) 0x4F;	// (MSB)
		requestBytes[2] = 0;
		requestBytes[3] = (byte) moduleHandle;
		requestBytes[4] = (byte) elementID;
		requestBytes[5] = (byte) (AmeMethod.READ_ELEMENT_REGISTER.getInt());
		requestBytes[6] = (byte) (registerOffset);
		requestBytes[7] = (byte) (registerSize);

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
            IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
            
            // Masking gives 0 to 255, so a code such as 0xC9 is compared and mapped as 201 instead
            // of as a negative byte.
            completionCode = ipmiResponseEx.getCompletionCode() & 0xff;
			if (completionCode != 0x00)
			{
			    if (_logger.isLoggable(Level.FINE))
			    	_logger.log(Level.FINE,"CommProviderIPMI." + METHOD + "(): Completion code = " + Util.byteToHexString((byte) (completionCode)));
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				// The raw code travels with the derived status; callers such as setPowerCap branch
				// on that status.
				return new AmeRegisterValue(completionCode, AmeStatus.fromCompletionCode(completionCode)); 
			}
			
			responseBytes = ipmiResponseEx.getResponse();
			
        } catch (Exception e)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING, "CommProviderIPMI." + METHOD + "(): Exception" + e);
		    if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);
        }

		if (responseBytes == null)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING,"CommProviderIPMI." + METHOD + "(): responseBytes == null");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);
        }

		// At least one value byte must follow the three leading bytes.
		if (responseBytes.length < 4)
        {
            if (_logger.isLoggable(Level.WARNING))
            	_logger.log(Level.WARNING,"CommProviderIPMI." + METHOD + "(): No data returned.");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);
        }
		
		// Byte 3 onward is the value: a seven-byte payload gives a four-byte value from bytes 3 to
		// 6. The number of bytes is taken from the reply and is not compared with registerSize.
		byte[] byteValue = new byte[responseBytes.length - 3];
		for (int i=0; i<byteValue.length; i++) byteValue[i] = responseBytes[i+3];

     	if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		}

		return new AmeRegisterValue(byteValue);
    }

	/**
	 * Writes a value of 1, 2, 4 or 8 bytes into one register through the write-register method,
	 * most significant byte first, and accepts only a three-byte reply. Any other size is refused
	 * before anything is sent. On success the result carries the value that was sent, not a value
	 * read back from the device.
	 */
	CommProviderAme.AmeRegisterValue ameWriteRegister(int moduleHandle, int elementID, int registerOffset, int registerSize, long registerValue) {
		final String METHOD = "ameWriteRegister";
		if (_logger.isLoggable(Level.FINEST))
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

		int completionCode = 0;

		// register size must be 1, 2, 4 or 8 bytes
		if (registerSize != 1 && registerSize != 2 && registerSize != 4 && registerSize != 8) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderIPMI.ameWriteRegister(): Invalid register size specified");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);	
		} 

		IPMIRequest ipmiRequest = new IPMIRequest(
				(byte) CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), 
				(byte) 0x00, 
				(byte) CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt());

		// Eight header bytes followed by one data byte per register byte.
		byte requestBytes[] = new byte[8 + registerSize];		// one data byte for each byte of write
		requestBytes[0] = (byte) 0x4D;
		requestBytes[1] = (byte) 0x4F;
		requestBytes[2] = (byte) 0x00;
		requestBytes[3] = (byte) moduleHandle;
		requestBytes[4] = (byte) elementID;
		requestBytes[5] = (byte) CommProviderAme.AmeMethod.WRITE_ELEMENT_REGISTER.getInt();
		requestBytes[6] = (byte) registerOffset;
		requestBytes[7] = (byte) registerSize;
		// Big-endian packing: for registerSize 2 and value 0x1234, i = 0 shifts by 8 to send 0x12
		// and i = 1 shifts by 0 to send 0x34. Bits above the register size are dropped, so 0x12345
		// written as 2 bytes sends 0x23 and 0x45.
		for (int i = 0; i < registerSize; i++) {
			requestBytes[8 + i] = (byte) (((registerValue) >> ((registerSize - i - 1) * 8)) & 0xFF); 
		}

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
			IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
			completionCode = (ipmiResponseEx.getCompletionCode() & 0xff);
			if (completionCode != 0) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "CommProviderIPMI.ameWriteRegister(): Completion code = "
							+ Util.byteToHexString(ipmiResponseEx.getCompletionCode()));
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new AmeRegisterValue(completionCode, AmeStatus.fromCompletionCode(completionCode));
			}
			responseBytes = ipmiResponseEx.getResponse();
		} catch (Exception e) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderIPMI.ameWriteRegister(): Exception" + e);
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);	
		}

		if (responseBytes == null) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderIPMI.ameWriteRegister(): responseBytes == null");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);	
		}

		// A successful write answers with just the three leading bytes; any other length counts as
		// failure.
		if (responseBytes.length != 3) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "CommProviderIPMI.ameWriteRegister(): responseBytes.length != 3");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new AmeRegisterValue(AmeStatus.FAILED);	
		}

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		// The value reported back is the one that was sent, so it matches the device only if the
		// write took effect as sent.
		return new AmeRegisterValue(registerValue);
	}

	/**
	 * Runs the read-configuration method on one element and returns its configuration bytes, or an
	 * empty array on any failure. Callers check the length against the layout they expect, for
	 * example 4 bytes for EAR under version 2 or 3, 8 for the histogram and 16 for
	 * POWER_CONTROL_VER2.
	 */
	byte[] ameReadElementConfiguration(int moduleHandle, int elementID) {
		final String METHOD = "ameReadElementConfiguration";
		if (_logger.isLoggable(Level.FINEST))
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

		IPMIRequest ipmiRequest = new IPMIRequest(
				(byte) CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), 
				(byte) 0x00, 
				(byte) CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt());

		// Six bytes: the manufacturer ID, module handle, element ID and method; no offset or size
		// is sent for this method.
		byte requestBytes[] = new byte[6];
		requestBytes[0] = (byte) 0x4D;
		requestBytes[1] = (byte) 0x4F;
		requestBytes[2] = (byte) 0x00;
		requestBytes[3] = (byte) moduleHandle;
		requestBytes[4] = (byte) elementID;
		requestBytes[5] = (byte) CommProviderAme.AmeMethod.READ_ELEMENT_CONFIGURATION.getInt();

		ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

		byte[] responseBytes = null;
		try {
			IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
			IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
			if (ipmiResponseEx.getCompletionCode() != 0) {
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, "## PWXCommProviderIPMI.ameReadElementConfiguration(): Completion code = "
							+ Util.byteToHexString(ipmiResponseEx.getCompletionCode()));
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new byte[0];
			}
			responseBytes = ipmiResponseEx.getResponse();
		} catch (Exception e) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "## PWXCommProviderIPMI.ameReadElementConfiguration(): Exception", e);
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new byte[0];
		}

		if (responseBytes == null) {
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "## PWXCommProviderIPMI.ameReadElementConfiguration(): responseBytes == null");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

			return new byte[0];
		}

		// Bytes 0 to 2 and the count at byte 3 must be present. The count must then equal the
		// number of bytes after it, so a ten-byte payload needs a count of 6; any mismatch gives
		// an empty array.
		if (responseBytes.length < 4) {
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "## PWXCommProviderIPMI.ameReadElementConfiguration(): responseBytes < 4");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

			return new byte[0];
		}

		// responseBytes[0-2] - manufacture id
		// responseBytes[3] - number of bytes returned
		if (responseBytes[3] != (responseBytes.length - 4)) {
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "## PWXCommProviderIPMI.ameReadElementConfiguration(): responseBytes[3] != (responseBytes.length - 4)");
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new byte[0];
		}

		// The count includes byte 4, which is skipped, so the result holds count - 1 bytes copied
		// from byte 5 on; with a count of 6 it holds payload bytes 5 to 9.
		byte[] returnValues = new byte[responseBytes[3] - 1];
		for (int i = 0; i < returnValues.length; i++) {
			returnValues[i] = responseBytes[5 + i];
		}

		if (_logger.isLoggable(Level.FINER))
			_logger.log(Level.FINER, "## PWXCommProviderIPMI.ameReadElementConfiguration(): responseBytes[] = " + Arrays.toString(returnValues));
		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		return returnValues;
	}

	/**
	 * Reads numBytes of an element's buffer in chunks and returns numBytes + 2 bytes: the data,
	 * then the two-byte buffer update tag. Each reply carries a tag, and the pass continues only
	 * while it equals the first chunk's tag; a change means the buffer was rewritten mid-read, so
	 * the pass stops and the whole read is repeated once from offset 0. If the second pass also
	 * sees a change, or any request fails, the result is an empty array.
	 */
	byte[] ameReadBuffer(int moduleHandle, int elementID, int numBytes, int transferSize) {
		final String METHOD = "ameReadBuffer";
		if (_logger.isLoggable(Level.FINEST))
			_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

		// Label for log lines, naming the server and the handle in hex.
		String name = getName() + " moduleHandle = 0x" + Integer.toHexString(moduleHandle).toUpperCase();

		if (_logger.isLoggable(Level.FINER))
			_logger.log(Level.FINER, " elementID = " + elementID + " numBytes = " + numBytes + " transferSize = " + transferSize + " for " + name);

		// Bytes 0 to 5 stay the same for the whole read; bytes 6 to 9, the offset and chunk
		// length, are rewritten for every request.
		byte requestBytes[] = new byte[10];
		requestBytes[0] = (byte) 0x4D;
		requestBytes[1] = (byte) 0x4F;
		requestBytes[2] = (byte) 0x00;
		requestBytes[3] = (byte) moduleHandle;
		requestBytes[4] = (byte) elementID;
		requestBytes[5] = (byte) CommProviderAme.AmeMethod.READ_BUFFER.getInt();

		// Sized for the data plus the two tag bytes appended after the last chunk. j starts again
		// at 0 on each pass, so a second pass overwrites the first.
		byte[] returnBytes = new byte[numBytes + 2];

		int i;
		int j;
		int n;
		int offsetTmp;
		int numBytesTmp;
		int numBufferBytesReturned;
		int bufferUpdateTag0 = 0;
		int bufferUpdateTag1 = 0;

		// Make up to two passes to reduce any possible effects of the buffer
		// being updated during the multiple sequences of transfers to get
		// the complete buffer.
		int numLoops = 0;
		do {
			// A pass is repeated only while the tags differ and fewer than two passes have been
			// made.
			numLoops++;
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "try " + numLoops + " to get full buffer" + " for " + name);

			IPMIRequest ipmiRequest = new IPMIRequest(
					(byte) CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), 
					(byte) 0x00, 
					(byte) CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt());

			offsetTmp = 0;
			numBytesTmp = numBytes;
			// Example: numBytes 100 and transferSize 40 give requests for 40, 40 and 20 bytes at
			// offsets 0, 40 and 80, as long as each reply returns the full amount requested.
			n = (numBytesTmp <= transferSize ? numBytesTmp : transferSize);		// take smaller of bytes left or max transfer size
			// getMaxTransferSize returns Integer.MAX_VALUE in this class, so only transferSize
			// limits the chunk unless a subclass in this package overrides it.
			int platformMaxTransferSize = getMaxTransferSize();					// max transfer size of host
			n = (n <= platformMaxTransferSize ? n : platformMaxTransferSize);	// take smaller of bytes based on previous logic or platform max transfer size

			// Offset and length each go out as two bytes, high first, so only values up to 65535
			// are sent intact.
			requestBytes[6] = (byte) ((offsetTmp >> 8) & 0xff);
			requestBytes[7] = (byte) ((offsetTmp >> 0) & 0xff);
			requestBytes[8] = (byte) ((n >> 8) & 0xff);
			requestBytes[9] = (byte) ((n >> 0) & 0xff);
			ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

			byte[] responseBytes = null;
			try {
				IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
				IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
				if (ipmiResponseEx.getCompletionCode() != 0) {
					if (_logger.isLoggable(Level.WARNING))
						_logger.log(Level.WARNING, "Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode()) + " for " + name);
					if (_logger.isLoggable(Level.FINEST))
						_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
					return new byte[0];
				}
				responseBytes = ipmiResponseEx.getResponse();
			} catch (Exception e) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "## PWXCommProviderIPMI.ameReadBuffer(): Exception for " + name, e);
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new byte[0];
			}

			if (responseBytes == null) {
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, "responseBytes == null for " + name);
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new byte[0];
			}

			// Seven bytes cover the three leading bytes, the tag at bytes 3 and 4 and the returned
			// count at bytes 5 and 6.
			if (responseBytes.length < 7) {
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, "responseBytes.length < 7 for " + name);
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new byte[0];
			}

			// The tag and the returned count are big-endian 16-bit values, and the data starts at
			// byte 7. Setting tag1 equal to tag0 lets the inner loop begin.
			bufferUpdateTag0 = ((responseBytes[3] << 8) & 0xff00) + (responseBytes[4] & 0x00ff);
			bufferUpdateTag1 = bufferUpdateTag0;

			numBufferBytesReturned = ((responseBytes[5] << 8) & 0xff00) + (responseBytes[6] & 0x00ff);

			// The reply must actually contain as many data bytes as its count claims.
			if (responseBytes.length < (7 + numBufferBytesReturned)) {
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, "responseBytes.length < 7 + numBufferBytesReturned for " + name);
				if (_logger.isLoggable(Level.FINEST))
					_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
				return new byte[0];
			}

			// copy bytes from valid range of responseBytes (from
			// responseBytes[7]) to the final return array
			// returnBytes at index j
			j = 0;
			// A reply may hold fewer bytes than requested. The offset and remaining count advance
			// by what actually arrived, so a short reply just causes one more request for the
			// rest.
			for (i = 0; i < numBufferBytesReturned; i++)
				returnBytes[j++] = responseBytes[7 + i];

			// update offset and number of bytes left to get
			// by the number of bytes actually returned
			offsetTmp += numBufferBytesReturned;
			numBytesTmp -= numBufferBytesReturned;
 
			// Continues until every byte is fetched or a reply carries a different tag. The chunk
			// from a reply with a changed tag is still copied, but the pass then ends and the
			// outer loop decides whether to retry.
			while (numBytesTmp > 0 && bufferUpdateTag1 == bufferUpdateTag0) {
				ipmiRequest = new IPMIRequest(
						(byte) CommProviderAme.IPMINetFn.OEM_REQUEST.getInt(), 
						(byte) 0x00, 
						(byte) CommProviderAme.IPMICmd.INVOKE_ELEMENT_METHOD.getInt());

				// The chunk size is recomputed from what remains, so the last request asks for
				// just the remainder.
				n = (numBytesTmp <= transferSize ? numBytesTmp : transferSize);		// take smaller of bytes left or max transfer size
				n = (n <= platformMaxTransferSize ? n : platformMaxTransferSize);	// take smaller of bytes based on previous logic or platform max transfer size

				requestBytes[6] = (byte) ((offsetTmp >> 8) & 0xff);
				requestBytes[7] = (byte) ((offsetTmp >> 0) & 0xff);
				requestBytes[8] = (byte) ((n >> 8) & 0xff);
				requestBytes[9] = (byte) ((n >> 0) & 0xff);
				ipmiRequest.setRequestData(requestBytes, 0, requestBytes.length);

				try {
					IPMIResponse ipmiResponse = _commConnection.sendRequest(ipmiRequest);
					IPMIResponseEx ipmiResponseEx = new IPMIResponseEx(ipmiResponse);
					if (ipmiResponseEx.getCompletionCode() != 0) {
						if (_logger.isLoggable(Level.FINER))
							_logger.log(Level.FINER, "Completion code = " + Util.byteToHexString(ipmiResponseEx.getCompletionCode()) + " for " + name);
						if (_logger.isLoggable(Level.FINEST))
							_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
						return new byte[0];
					}
					responseBytes = ipmiResponseEx.getResponse();
				} catch (Exception e) {
					if (_logger.isLoggable(Level.WARNING))
						_logger.log(Level.WARNING, "Exception for " + name, e);
					if (_logger.isLoggable(Level.FINEST))
						_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
					return new byte[0];
				}

				if (responseBytes == null) {
					if (_logger.isLoggable(Level.FINER))
						_logger.log(Level.FINER, "responseBytes == null for " + name);
					if (_logger.isLoggable(Level.FINEST))
						_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
					return new byte[0];
				}

				if (responseBytes.length < 7) {
					if (_logger.isLoggable(Level.FINER))
						_logger.log(Level.FINER, "responseBytes.length < 7 for " + name);
					if (_logger.isLoggable(Level.FINEST))
						_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
					return new byte[0];
				}

				// read bufferUpdateTag bytes - a changed tag ends this pass
				bufferUpdateTag1 = ((responseBytes[3] << 8) & 0xff00) + (responseBytes[4] & 0x00ff);

				// Same length checks as the first chunk; any failure abandons the whole read.
				numBufferBytesReturned = ((responseBytes[5] << 8) & 0xff00) + (responseBytes[6] & 0x00ff);
				if (responseBytes.length < (7 + numBufferBytesReturned)) {
					if (_logger.isLoggable(Level.FINER))
						_logger.log(Level.FINER, "responseBytes.length < 7 + numBufferBytesReturned for " + name);
					if (_logger.isLoggable(Level.FINEST))
						_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
					return new byte[0];
				}

				// copy bytes from valid range of responseBytes (from
				// responseBytes[7]) to the final return array
				// returnBytes at index j
				for (i = 0; i < numBufferBytesReturned; i++)
					returnBytes[j++] = responseBytes[7 + i];

				// update offset and number of bytes left to get
				// by the number of bytes actually returned
				offsetTmp += numBufferBytesReturned;
				numBytesTmp -= numBufferBytesReturned;

				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, "In inner while returnBytes at index j = " + j + " with number of bytes left to get = " + numBytesTmp + " at offsetTmp = " + offsetTmp + " for " + name);
			}

			// set bufferUpdateTag bytes in final return array only after while loop completed above
			// bufferUpdateTag can be either bufferUpdateTag0 or bufferUpdateTag1
			returnBytes[j++] = responseBytes[3];
			// Both tag bytes come from the last reply of the pass. After a complete pass with an
			// unchanged tag they land at indexes numBytes and numBytes + 1; after a pass cut
			// short, j is smaller and they land mid-array, but that pass is then retried or
			// discarded.
			returnBytes[j++] = responseBytes[4];
		} while (bufferUpdateTag1 != bufferUpdateTag0 && numLoops < 2);

		// Both passes saw the tag change, so no consistent copy exists and nothing is returned.
		if (bufferUpdateTag1 != bufferUpdateTag0) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Cannot retrieve complete buffer within interval" + ". bufferUpdateTag0 = " + bufferUpdateTag0 + "bufferUpdateTag1 = " + bufferUpdateTag1 + " for " + name);
			if (_logger.isLoggable(Level.FINEST))
				_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
			return new byte[0];
		}

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		return returnBytes;
	}

	/**
	 * Writes a new power cap, in the unit this server uses, into the PCAP register and then, if
	 * the settings ask for it, updates the cap enablement through setPowerEnablements. Only rack
	 * servers whose module has major version 2 or higher are accepted. A cached handle of -1
	 * triggers a fresh lookup whose result serves this call only and is not stored back on the
	 * Server. A write rejected as out of range maps to PCAP_OUT_OF_RANGE; any other write failure
	 * maps to FIRMWARE_CMD_FAILED.
	 */
	@Override
	public PowerManagerI.CmdStatus setPowerCap( PowerCapSettings powerCapSettings )
	{
		final String METHOD = "setPowerCap" ;
		_logger.entering( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, powerCapSettings );

		String name = getName();
		
		// Read up front but written only when the settings list the POWER_CAP property.
		int pCapValue = powerCapSettings.getPCap();

		// Get our AME handle for the target server

		if( _emr.getType() != EnergyManagedResource.ResourceType.RACK_SERVER ){
			if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Unexpected energy managed resource type.  Was expecting rack server type. for " + name);}
			_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED );
			return PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED;
		}
		Server server = (Server)_emr;
		// The handle and versions cached on the Server seed a local copy; a handle of -1 means no
		// module has been found yet.
		AmeHandleInfo ameHandle = new AmeHandleInfo( server.getAMEHandle(), server.getAMEMajorVersion(), server.getAMEMinorVersion() );

		// Only the local copy is refreshed by this lookup.
		if( ameHandle.getHandle() == -1 ){
			getAmeHandle( ameHandle );
			if( ameHandle.getStatus() != AmeStatus.SUCCESS ){
				if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Could not obtain AME handle information from target server for " + name);}
				_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED );
				return PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED;
			}
		}

		// check that we are talking to AME2

		if( ameHandle.getMajVersion() < 2 ){
			if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Unexpected AME major firmware version " + ameHandle.getMajVersion() + " for " + name );}
			_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION );
			return PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
		}

		// Only settings that list POWER_CAP among their properties trigger a register write;
		// others go straight to the enablement step.
		if ( powerCapSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.POWER_CAP )) ) {
			long registerValue;
			
			if (_logger.isLoggable( Level.FINER )){_logger.log( Level.FINER, "CommProviderIPMI."+METHOD+"(): Attempting to set Pcap to "+ pCapValue + " Watts.");}

			// DPO pCap is specified in 1/10ths unless the power cap conversion factor
			// is set to watts, in which case it is just a one to one mapping.
			
			if( PowerCapSettings.ConversionFactor.WATTS == server.getPowerCapSettings().getPowerCapConversionFactor() ) {
				// In watts the cap is written as it is, keeping its low 16 bits. The incoming
				// settings are then marked as watts as well, so they record the unit that was
				// written.
				registerValue = (pCapValue & 0xffff);
				
				// Record on the new settings that the cap is in watts
				powerCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.WATTS);
				
			} else {
				// Tenths of a watt: a 250 W cap is written as 2500.
				registerValue = (pCapValue*10 & 0xffff);
			}

			// set desired pCap value

			AmeRegisterValue returnRegister = setRegisterValue( ameHandle, AmeConfigData.AmeRegister.PCAP, registerValue );
			
			// A failed write stops here, before the enablement step, so the cap state is left
			// unchanged.
			if( returnRegister.getStatus() != AmeStatus.SUCCESS ){
				if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): " + "The power cap value could not be written to the target managed object. for " + name );}
				if (returnRegister.getStatus() == AmeStatus.IPMI_PARAMETER_OUT_OF_RANGE ) {
					if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): " + "An attempt was made to set the power cap to a value outside the supported range for the target managed object. for " + name );}
					_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.PCAP_OUT_OF_RANGE );
					return PowerManagerI.CmdStatus.PCAP_OUT_OF_RANGE;
				}
				_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED );
				return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
			}
		}
		
		// Starts as SUCCESS so that settings without POWER_CAP_STATE report the outcome of the cap
		// write alone.
		PowerManagerI.CmdStatus status = PowerManagerI.CmdStatus.SUCCESS;
		
		if ( powerCapSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.POWER_CAP_STATE )) ) {
			// Only the cap side comes from the caller; setPowerEnablements pairs these settings
			// with a new PowerSaverSettings built from just the moid.
			status = setPowerEnablements( ameHandle, powerCapSettings);
			if (status != PowerManagerI.CmdStatus.SUCCESS){
				if (_logger.isLoggable( Level.FINER )){_logger.log( Level.FINER, "CommProviderIPMI."+METHOD+"(): " + "The power cap enablement could not be written to the target managed object. for " + name);}
			}	
		}
		_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, status );
		return status;
	}

	/**
	 * Writes the cap's unit of power into the PCAP_MODE register: 1 when the requested type is AC
	 * power data and 0 for anything else. The module needs major version above 2, or major 2 with
	 * a minor of at least OS_BRIDGE, so 2.x below OS_BRIDGE is refused while any 3.x passes. The
	 * write happens only when the settings list POWER_CAP_UNIT_OF_POWER.
	 */
	@Override
	public PowerManagerI.CmdStatus setPowerCapType( PowerCapSettings powerCapSettings )
	{
		final String METHOD = "setPowerCapType" ;
		_logger.entering( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, powerCapSettings );
		
		String name = getName();
		
		AbstractData.AbstractDataType pCapType = powerCapSettings.getPowerCapType();
		int pCapTypeValue;
		
		// Only the AC type maps to 1; every other type, including DC, maps to 0.
		if (pCapType == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA){
			pCapTypeValue = 1;
		}
		else {
			pCapTypeValue = 0;
		}

		// Get our AME handle for the target server

		Server server = (Server)_emr;
		// As in setPowerCap, a handle found by the lookup below is used for this call only.
		AmeHandleInfo ameHandle = new AmeHandleInfo( server.getAMEHandle(), server.getAMEMajorVersion(), server.getAMEMinorVersion() );

		if( ameHandle.getHandle() == -1 ){
			getAmeHandle( ameHandle );
			if( ameHandle.getStatus() != AmeStatus.SUCCESS ){
				if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Could not obtain AME handle information from target server for " + name);}
				_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED );
				return PowerManagerI.CmdStatus.POWER_CAPPING_NOT_SUPPORTED;
			}
		}

		// check that we are talking to AME2 and the firmware major and minor versions are high enough

		if( ameHandle.getMajVersion() < 2 || (ameHandle.getMajVersion() == 2 && ameHandle.getMinVersion() < InterfaceConstants.AmeFirmwareMinorVersion.OS_BRIDGE.getInt() )){
			if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Unexpected AME major firmware version " + ameHandle.getMajVersion() + " for " + name );}
			_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION );
			return PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
		}

		// set desired pCap type

		if ( powerCapSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.POWER_CAP_UNIT_OF_POWER)) ) {
			
			// Masked to one byte; the value here is 0 or 1.
			long registerValue = ( pCapTypeValue & 0xff );
			AmeRegisterValue returnRegister = setRegisterValue( ameHandle, AmeConfigData.AmeRegister.PCAP_MODE, registerValue );
			if( returnRegister.getStatus() != AmeStatus.SUCCESS ){
				if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): " + "The power cap type value could not be written to the target managed object. for " + name );}
				_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED );
				return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
			}
		}

		_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.SUCCESS );
		return PowerManagerI.CmdStatus.SUCCESS;
		
	}

	/**
	 * Applies power saver changes in two independent steps: the DPO_SETTINGS register, written
	 * only when it differs from the requested value, and the enablements through
	 * setPowerEnablements. Both need a rack server whose module has major version 2 or above. A
	 * successful enablement write records a pending power-savings event, even when the status
	 * returned is one of the PSAVER_SET_PLPMCAPABLEHOST codes that report a move into or out of
	 * static mode on a per-partition power-manageable server.
	 */
	@Override
	public PowerManagerI.CmdStatus setPowerSaver( PowerSaverSettings powerSaverSettings )
	{
		PowerSaverSettings oldPSavSettings = null;
		final String METHOD = "setPowerSaver" ;
		_logger.entering( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, powerSaverSettings );


		// Get our AME handle for the target server

		if( _emr.getType() != EnergyManagedResource.ResourceType.RACK_SERVER ){
			if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Unexpected energy managed resource type.  Was expecting rack server type.");}
			_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.POWER_SAVER_NOT_SUPPORTED );
			return PowerManagerI.CmdStatus.POWER_SAVER_NOT_SUPPORTED;
		}
		Server server = (Server)_emr;

		AmeHandleInfo ameHandle = new AmeHandleInfo( server.getAMEHandle(), server.getAMEMajorVersion(), server.getAMEMinorVersion() );

		if( ameHandle.getHandle() == -1 ){
			getAmeHandle( ameHandle );
			if( ameHandle.getStatus() != AmeStatus.SUCCESS ){
				if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Could not obtain AME handle information from target server");}
				_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.POWER_SAVER_NOT_SUPPORTED );
				return PowerManagerI.CmdStatus.POWER_SAVER_NOT_SUPPORTED;
			}
		}

		// check that we are talking to AME2
		if( ameHandle.getMajVersion() < 2 ){
			if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): Unexpected AME major firmware version " + ameHandle.getMajVersion());}

			_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION );
			return PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
		}

		// set Dynamic Power Optimizer Settings parameter, if provided
		
		if ( powerSaverSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.PERF_BOOST_ENABLED)) ) {

			// read old Dynamic Power Optimizer Settings parameter before changing it
			AmeRegisterValue returnRegister = getRegisterValue( ameHandle, AmeConfigData.AmeRegister.DPO_SETTINGS);
			// A failed read skips the DPO change without failing the call; the enablement step
			// still runs.
			if (returnRegister.getStatus() == AmeStatus.SUCCESS){	
				if( _logger.isLoggable( Level.FINER )) {_logger.log( Level.FINER, "CommProviderIPMI."+METHOD+"(): Old Dynamic Power Optimizer Settings Register = " + returnRegister.getValue() );}
				
				short newDpoSetting; 
				// 1 turns performance boost on and 0 off; the register is written only when its
				// current short value differs, so an unchanged setting costs no write.
				newDpoSetting = ( powerSaverSettings.isPerformanceBoostEnabled() ? (short)1 : (short)0 );
				
				if (newDpoSetting != returnRegister.getShort()){
					if( _logger.isLoggable( Level.FINER )) {_logger.log( Level.FINER, "CommProviderIPMI."+METHOD+"(): Attempting to set Dynamic Power Optimizer Settings to "+ newDpoSetting );}
	
					long registerValue = ( newDpoSetting ) ;
					returnRegister = setRegisterValue( ameHandle, AmeConfigData.AmeRegister.DPO_SETTINGS, registerValue );
					if ( returnRegister.getStatus() != AmeStatus.SUCCESS ){
						if( _logger.isLoggable(Level.WARNING) ){_logger.log( Level.WARNING, "CommProviderIPMI."+METHOD+"(): The Dynamic Power Optimizer Settings level could not be set for the target managed object.");}
						_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED );
						return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
					}
				}
			} else {
				if( _logger.isLoggable(Level.FINE) ){_logger.log( Level.FINE, "CommProviderIPMI."+METHOD+"(): Failed to read Dynamic Power Optimizer Settings value, probably because the register isn't supported on this system");}
			}
		}

		// attempt to set power saver enablements parameter, if provided
		
		PowerManagerI.CmdStatus cmdStatus = PowerManagerI.CmdStatus.SUCCESS;
		boolean setSuccessful = false;
		
		// Either property triggers the enablement write. The mutual exclusion check comes first,
		// so a request that enables static and dynamic saver together never reaches the device.
		if ( powerSaverSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.POWER_SAVER_ENABLED)) ||
			 powerSaverSettings.getProperties().contains( new ResourceProperty( ResourceData.PropertyType.POWER_SAVINGS_ENABLED))) 
		{
			// enabling both static and dynamic power saver at the same time is rejected
			if (powerSaverSettings.isStaticPowerSaverEnabled() && powerSaverSettings.isDynamicPowerSaverEnabled()) {
                  if (_logger.isLoggable(Level.WARNING)) {
                      _logger.log(Level.WARNING, "CommProviderIPMI."+METHOD+"(): An attempt was made to enable both static and dynamic power saver.");
                  }
                  
                  _logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, PowerManagerI.CmdStatus.PSAVER_MUTUAL_EXCLUSION_VIOLATION);
                  return PowerManagerI.CmdStatus.PSAVER_MUTUAL_EXCLUSION_VIOLATION;
			}
			
            // Captured before the write because the old static setting decides which status is
            // returned afterwards.
            oldPSavSettings = server.getPowerSaverSettings();
            
			cmdStatus = setPowerEnablements(ameHandle, powerSaverSettings);
			if (cmdStatus == PowerManagerI.CmdStatus.SUCCESS){
				setSuccessful = true;
				// On a per-partition manageable server, static saver going from on to off returns
				// PSAVER_SET_PLPMCAPABLEHOST_OUT_OF_STATIC_MODE, off to on returns the INTO
				// variant, and an unchanged static state keeps SUCCESS. Other servers keep SUCCESS
				// here.
				boolean isPPPMServer = (server.getServerCapabilities().isPerPartitionPowerManageable() == BooleanOrUnknown.KNOWNTRUE);
				if (isPPPMServer){
					if (oldPSavSettings.isStaticPowerSaverEnabled() && (!powerSaverSettings.isStaticPowerSaverEnabled())) {
						cmdStatus = PowerManagerI.CmdStatus.PSAVER_SET_PLPMCAPABLEHOST_OUT_OF_STATIC_MODE;
					} else if ((!oldPSavSettings.isStaticPowerSaverEnabled()) && powerSaverSettings.isStaticPowerSaverEnabled()) {
						cmdStatus = PowerManagerI.CmdStatus.PSAVER_SET_PLPMCAPABLEHOST_INTO_STATIC_MODE;
					}						
				}
			
			} else {
				if (_logger.isLoggable( Level.FINER )){_logger.log( Level.FINER, "CommProviderIPMI."+METHOD+"(): " + "The power saver enablements could not be written to the target managed object.");}
			}	
		}
		// Add pending power savings event data to database.
		if (setSuccessful){
			// The event text takes the server name as its single substitution variable.
			EventData eventData = EventDataDefaults.getEventData( "EVENT_POWER_SAVINGS_PENDING",server.getMoid());
			eventData.setTextSubstitutionVariables( new String[] {server.getName()});
			// Goes through the static service shared by all instances.
			_dbService.addEventData(eventData);
		}
		_logger.exiting( "com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, cmdStatus );
		return cmdStatus;
	}
    
    /**
     * Writes the requested altitude, rounded to a whole number, into the ALTITUDE register of a
     * rack server's module. The firmware must be major version 3 or above, or major 2 with a minor
     * of at least DYNAMIC_POWER_SAVE. The write is skipped, still returning SUCCESS, when the
     * rounded value equals the last altitude held in the server's AME configuration data.
     */
    @Override
    public PowerManagerI.CmdStatus setAltitude(float altitude)
    {
        final String METHOD = "setAltitude";
        _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI",
                "setAltitude", altitude);
        
        // This method is intended for rack servers
        if (_emr.getType() != EnergyManagedResource.ResourceType.RACK_SERVER)
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING,
                    "CommProviderIPMI.setAltitude(): " +
                    "Unexpected energy managed resource type.  Was expecting " +
                    "rack server type.");
            }
            _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
                    "setAltitude", PowerManagerI.CmdStatus.ALTITUDE_WRITE_NOT_SUPPORTED);
            return PowerManagerI.CmdStatus.ALTITUDE_WRITE_NOT_SUPPORTED;
        }
        Server server = (Server)_emr;
        // Verify we know how to talk with the AME firmware at the required level
        AmeHandleInfo ameHandle = new AmeHandleInfo(server.getAMEHandle(),
        		server.getAMEMajorVersion(), server.getAMEMinorVersion());
        if (ameHandle.getHandle() == -1)
        {
            getAmeHandle(ameHandle);
            if (ameHandle.getStatus() != AmeStatus.SUCCESS)
            {
                if (_logger.isLoggable(Level.WARNING))
                {
                    _logger.log(Level.WARNING,
                        "CommProviderIPMI.setAltitude(): " +
                        "Could not obtain AME handle information from target " +
                        "server");
                }
                _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
                		"setAltitude", PowerManagerI.CmdStatus.ALTITUDE_WRITE_NOT_SUPPORTED);
                return PowerManagerI.CmdStatus.ALTITUDE_WRITE_NOT_SUPPORTED;
            }
        }
        // Version rule worked through: 2.x passes only at minor DYNAMIC_POWER_SAVE or later, while
        // 3.0 passes because the second clause is true for any major other than 2; 1.x fails the
        // first clause.
        if ((ameHandle.getMajVersion() >= 2) &&
            ((ameHandle.getMajVersion() != 2) ||
             (ameHandle.getMinVersion() >= 
                 InterfaceConstants.AmeFirmwareMinorVersion.DYNAMIC_POWER_SAVE.getInt())))
        {
            // -1 means no stored altitude is known, so a request is written unless it also rounds
            // to -1.
            int lastAltitude = -1;
            // Math.round goes to the nearest integer with halves rounded up: 1234.5 becomes 1235
            // and -0.5 becomes 0.
            int requestedAltitude = Math.round(altitude);
            // When getInstance yields null, lastAltitude stays -1.
            AmeConfigData ameConfigData =
                AmeConfigData.getInstance(server.getAmeConfigData());
            if (ameConfigData != null)
            {
                lastAltitude = ameConfigData.lastAltitude;
            }
            if (lastAltitude != requestedAltitude)
            {
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.log(Level.FINER,
                        "CommProviderIPMI.setAltitude(): " +
                        "Attempting to set Altitude to " + 
                        requestedAltitude + " Watts.");
                }
                // The int widens to long for setRegisterValue. The stored lastAltitude is not
                // updated here after a successful write.
                AmeRegisterValue returnRegister =
                    setRegisterValue(ameHandle, AmeConfigData.AmeRegister.ALTITUDE, 
                    requestedAltitude);
                if (returnRegister.getStatus() != AmeStatus.SUCCESS)
                {
                    if (_logger.isLoggable(Level.WARNING))
                    {
                        _logger.log(Level.WARNING,
                            "CommProviderIPMI.setAltitude(): " +
                            "The altitude value could not be written to the " +
                            "target managed object.");
                    }
                    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
                    		"setAltitude", PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
                    return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
                }
            }
            else
            {
                if (_logger.isLoggable(Level.FINE))
                {
                    _logger.log(Level.FINE,
                        "CommProviderIPMI.setAltitude(): " +
                        "Altitude already set to " + 
                        requestedAltitude + " Watts.");
                }
            }
        }
        else
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING,
                    "CommProviderIPMI.setAltitude(): " +
                    "Unexpected AME  firmware version " + 
                    ameHandle.getMajVersion() + "." +
                    ameHandle.getMinVersion());
            }
            _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", 
                "setAltitude", PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION);
            return PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
        }
        
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
            "setAltitude", PowerManagerI.CmdStatus.SUCCESS);
        return PowerManagerI.CmdStatus.SUCCESS;
    }

    /**
     * Enable the power management features requested by the given power cap
     * settings.
     */
    protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandle,
        PowerCapSettings pCapSettings)
    {
        // Pairs the caller's cap settings with a new PowerSaverSettings built from the same moid,
        // so only the cap side comes from the caller.
        return this.setPowerEnablements(ameHandle, pCapSettings,
                new PowerSaverSettings(pCapSettings.getMoid()));
    }
    
    /**
     * Enable the power management features requested by the given power saver
     * settings.
     */
    protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandle,
        PowerSaverSettings pSaverSettings)
    {
        // Mirror of the overload above: a new PowerCapSettings built from the moid stands in for
        // the cap side.
        return this.setPowerEnablements(ameHandle,
                new PowerCapSettings(pSaverSettings.getMoid()), pSaverSettings);
    }
    
    /**
     * Enable the power management features requested by the given power cap
     * and power saver settings in the SMS Power Control Policy register.
     */
    protected PowerManagerI.CmdStatus setPowerEnablements(AmeHandleInfo ameHandle,
        PowerCapSettings pCapSettings, PowerSaverSettings pSaverSettings)
    {
    	// Reads the POWER_CONTROL register, lets Util.addEnablementsToPwrReg merge the requested
    	// cap and saver enablements into it, and writes the low byte back only if the result
    	// differs from what was read. A failed read or write returns FIRMWARE_CMD_FAILED, and an
    	// unchanged value returns SUCCESS without any write. Unsupported-state and invalid-data
    	// replies are only logged before that same failure code is returned.
    	final String METHOD = "setPowerEnablements";
        _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI",
        	METHOD);

        AmeRegisterValue returnRegister = 
            getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_CONTROL);
        // The value is taken before the status check. A failed read ends the method with
        // FIRMWARE_CMD_FAILED, and nothing is written.
        short newPowerManageLevel = returnRegister.getShort();
        
        if(returnRegister.getStatus() == AmeStatus.SUCCESS){
        	if (_logger.isLoggable(Level.FINER))
		    {
		        _logger.log(Level.FINER, getName() + 
		        	": Old SMS Power Control Policy Register = " + 
		        	returnRegister.getValue());
		    }
        	
        	// The merge starts from the value just read, so bits the caller did not ask to change
        	// keep whatever the register held.
        	newPowerManageLevel =
	            Util.addEnablementsToPwrReg(newPowerManageLevel, pCapSettings, pSaverSettings);
            
            Server server = (Server) _emr;
            // Special case of P6 MM-A: the Metering value is removed again.
            if( ! server.getServerCapabilities().isPowerMeteringCapable() &&
            	! server.getServerCapabilities().isPowerCappingSetCapable() &&
            	server.getServerCapabilities().isPowerSaverCapable())
            {
		        if (_logger.isLoggable(Level.FINER))
		        {
		            _logger.log(Level.FINER, getName() + 
                		": Special case of P6 MMA, removing Metering value. ");
		        }
                // Applies when the server can save power but can neither meter nor set caps: one
                // is subtracted from the merged value, so a merged 0x05 becomes 0x04 before the
                // comparison with the current register.
                newPowerManageLevel--;
            }
            
            // Trace output
        	if (_logger.isLoggable(Level.FINER))
	        {
	            _logger.log(Level.FINER, getName() + 
                	": Old SMS Power Control Policy Register = " + 
                	returnRegister.getValue() + 
                	"\n newPowerManageLevel = " + newPowerManageLevel);
	        }
        }
        else
        {
            if (_logger.isLoggable(Level.FINE))
            	_logger.log(Level.FINE, getName() + 
                	": Failed to read SMS Power Control Policy value." );
            _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
            		METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
            return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
        }
        
        // If the value is different, attempt the set
        if (newPowerManageLevel != returnRegister.getShort())
        {
	        short oldPowerManageLevel = returnRegister.getShort();
	        // Only the low byte of the merged level is written.
	        long registerValue = newPowerManageLevel & 0xFF;
	            
            if (_logger.isLoggable(Level.FINER))
	        {
	            _logger.log(Level.FINER, getName() + 
                    ": Attempting to set SMS Power Control Policy from " 
                    + oldPowerManageLevel + " to " + newPowerManageLevel +
                    " registerValue to use for new change = " + registerValue);
	        }
	        // The register size comes from the POWER_CONTROL descriptor, not from this value.
	        returnRegister = setRegisterValue(ameHandle, AmeConfigData.AmeRegister.POWER_CONTROL, registerValue);
	        
	        if (returnRegister.getStatus() == AmeStatus.SUCCESS){
	        	if (_logger.isLoggable(Level.FINER))
		        {
	            	_logger.log(Level.FINER, getName() + 
                    ": Successful set SMS Power Control Policy from " 
                    + oldPowerManageLevel + " to " + newPowerManageLevel +
                    " registerValue to use for new change = " + registerValue);
		        }
	        } else {
	        	if(_logger.isLoggable(Level.FINER))
                {
	                _logger.log(Level.FINER, getName() + ": " +
	                            "The metering level could not be set for the target managed object.");
	            }
	        	
                if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE)
                {
                    if (_logger.isLoggable(Level.FINER))
                    {
                        _logger.log(Level.FINER, getName() + ": " +
                                    "An attempt was made to set the SMS power control policy to an unsupported level " + 
                                    "for the target managed object.");
                    }
                }
            
                if (returnRegister.getStatus() == AmeStatus.IPMI_INVALID_DATA)
                {
                    if (_logger.isLoggable(Level.FINER))
                    {
                        _logger.log(Level.FINER, getName() + ": " +
                                    "The specified SMS Power Control Policy encode is not allowed. " + 
                                    "An attempt may have been made to enable static and dynamic power saver simultaneously.");
                    }
                }
                
		        if (_logger.isLoggable(Level.FINER))
                {
		            _logger.log(Level.FINER, getName() + ": Return code = FIRMWARE_CMD_FAILED");
                }
		        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
	            		METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
	        	return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
	        }
        }
        else 
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER, getName() + 
                	": New power management level NOT different from register, nothing to change.");
        }
        
        if (_logger.isLoggable(Level.FINER))
        {
            _logger.log(Level.FINER, getName() + ": Return code = SUCCESS");
        }
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
            	METHOD, PowerManagerI.CmdStatus.SUCCESS);
        return PowerManagerI.CmdStatus.SUCCESS;
    }
    
    /**
     * Specific call to setting AEM polling interval. 
     * 
     * @return status.
     */
    @Override
    public AmeStatus setSnapshotPolling(AmeHandleInfo ameHandle,
        int smsPollingInterval, int snapshotCopyInterval)
    {
        // Sets the POLLING_INTERVAL register so that the snapshot copies are spread across one
        // polling interval. On failure it returns the register's own status, not a generic one, so
        // callers see the specific cause.
        final String METHOD = "setSnapshotPolling";
        _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
        
        String nameInMethod = this.getName() + 
        	" handle 0x" + Integer.toHexString(ameHandle.getHandle());
               
        // Convert the polling interval from minutes to seconds and spread it
        // over the number of snapshot copies
        int pollingIntervalValue = (int)Math.ceil((double)(smsPollingInterval * 60)
            / snapshotCopyInterval);
        
        if(_logger.isLoggable(Level.FINER)){
        	_logger.log(Level.FINER, "Attempting to set Snapshot Buffer " + 
                     "polling interval to " + pollingIntervalValue + 
                     " for " + nameInMethod);
        }
        // Example: a 5-minute interval with 12 copies gives ceil(300 / 12) = 25 seconds, and 7
        // minutes with 8 copies gives ceil(52.5) = 53, since 53 × 8 = 424 still covers the full
        // 420 seconds. Only the low 8 bits of the result are written.
        long registerValue = pollingIntervalValue & 0xFF;
        AmeRegisterValue returnRegister = setRegisterValue(ameHandle, 
            AmeConfigData.AmeRegister.POLLING_INTERVAL, registerValue);
        
        // A failure status is passed on unchanged rather than mapped to FAILED.
        if (returnRegister.getStatus() != AmeStatus.SUCCESS)
        {
            if (_logger.isLoggable(Level.FINER))
            	_logger.log(Level.FINER, 
                    "The Snapshot Polling Interval could not be set for the " + 
                    "target managed object for " + nameInMethod);
            _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
            		METHOD, returnRegister.getStatus());
            return returnRegister.getStatus();
        }
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
	    		METHOD, AmeStatus.SUCCESS);
        return AmeStatus.SUCCESS;
    }
    
    @Override
    public short[] ameGetPcapMinMax(AmeHandleInfo ameHandle, 
        ServerCapabilities capabilities,
        PowerCapSettings.ConversionFactor powerCapConversionFactor)
    {
    	
        // Returns {min, max, soft min} in whole watts, each -1 when its register could not be
        // read. The soft minimum is read only when the server reports soft capping. Minimums round
        // up and the maximum rounds down, so converted deciwatt limits stay inside the device's
        // range.
        final String METHOD = "ameGetPcapMinMax";
        if(_logger.isLoggable(Level.FINEST))
        	_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI",
            	METHOD);
    	
        // -1 marks each entry as not read; getPcapData keeps its existing value for any entry left
        // at -1.
        short[] pCapMinMax = {-1, -1, -1};
        AmeRegisterValue returnRegister =
            getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_MIN);
        if (returnRegister.getStatus() == AmeStatus.SUCCESS)
        {
            if(PowerCapSettings.ConversionFactor.WATTS == powerCapConversionFactor)
            {
            	pCapMinMax[0] = (short)((int)Math.ceil(returnRegister.getValue()));
            }else
            {
            	// In tenths of a watt the register is divided by 10.0 before rounding: 1235
            	// becomes ceil(123.5) = 124 W, the smallest whole-watt cap inside the device's
            	// range.
            	pCapMinMax[0] = (short)((int)Math.ceil(returnRegister.getValue() / 10.0));
            }
            if (_logger.isLoggable(Level.FINER))
            {
                _logger.log(Level.FINER, 
                    "CommProviderIPMI.ameGetPcapMinMax(): Pcap Min Register = " + 
                    pCapMinMax[0]);
            }
        }
        else
        {
            if (_logger.isLoggable(Level.FINER))
            {
                _logger.log(Level.FINER, 
                    "CommProviderIPMI.ameGetPcapMinMax(): " +
                    "Couldn't get minimum power cap level for managed " + 
                    "object.");
            }
        }
        returnRegister =
            getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_MAX);
        if (returnRegister.getStatus() == AmeStatus.SUCCESS)
        {
            if(PowerCapSettings.ConversionFactor.WATTS == powerCapConversionFactor)
            {
            	pCapMinMax[1] = (short)((int)Math.floor(returnRegister.getValue()));
            }else
            {
            	// The maximum rounds down instead: 2349 becomes floor(234.9) = 234 W, so the
            	// reported upper limit never exceeds the device's.
            	pCapMinMax[1] = (short)((int)Math.floor(returnRegister.getValue() / 10.0));
            }
            if (_logger.isLoggable(Level.FINER))
            {
                _logger.log(Level.FINER, 
                        "CommProviderIPMI.ameGetPcapMinMax(): Pcap Max Register = " + 
                        returnRegister.getValue());
            }
        }
        else
        {
            if (_logger.isLoggable(Level.FINER))
            {
                _logger.log(Level.FINER, 
                    "CommProviderIPMI.ameGetPcapMinMax(): " +
                    "Couldn't get maximum power cap level for managed object.");
            }
        }
        // Servers without soft capping keep -1 in entry 2, so their soft minimum is left untouched
        // by getPcapData.
        if(capabilities.isSoftPowerCappingCapable())
        {
            returnRegister =
                getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_SOFT_MIN);
            if (returnRegister.getStatus() == AmeStatus.SUCCESS)
            {
                if(PowerCapSettings.ConversionFactor.WATTS == powerCapConversionFactor)
                {
                	pCapMinMax[2] = (short)((int)Math.ceil(returnRegister.getValue()));
                }else
                {
                	pCapMinMax[2] = (short)((int)Math.ceil(returnRegister.getValue() / 10.0));
                }
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.log(Level.FINER, 
                        "CommProviderIPMI.ameGetPcapMinMax(): " +
                        "Pcap Soft Min Register = " + 
                        pCapMinMax[2]);
                }
            }
            else
            {
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.log(Level.FINER, 
                        "CommProviderIPMI.ameGetPcapMinMax(): " + 
                        "Couldn't get minimum soft power cap level for " + 
                        "managed object.");
                }
            }
        }
    	
        if(_logger.isLoggable(Level.FINEST))
            _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",
    				METHOD);
        return (pCapMinMax);
    }

    /**
     * Fills cap settings from the device. When the user may view caps, it settles the cap type and
     * unit first, then reads min, max, soft min and hotplug max, all scaled by that unit; when the
     * cap is enabled it also reads the current cap. Order matters because every conversion uses
     * the unit chosen first. When caps are not viewable, the current cap is scaled by whatever
     * unit the settings already hold.
     */
    @Override
    public void getPcapData(AmeHandleInfo ameHandle, 
        ServerCapabilities capabilities,
        PowerCapSettings pCapSettings)
    {
        // see if we need to find Pcap max HotPlug
        if (capabilities.canUserViewPowerCap())
        {
            // Settles the unit before any value below is scaled.
            AmeStatus status = setPowerCapTypeAndUnits(ameHandle, pCapSettings);
            // On FAILED the unit and type are guessed from the major version: 3 means AC power in
            // watts and anything else DC power in deciwatts. SUCCESS keeps what
            // setPowerCapTypeAndUnits set.
            if (AmeStatus.FAILED == status)
            {
		        // If we couldn't determine the power cap related settings
		        // for this system, make an assumption based on AME version.
		        if (ameHandle.getMajVersion() == 3)
		        {
					pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
					pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.WATTS);
		        }
		        else
		        {
					pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
					pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.DECIWATTS);
		        }
            }
            
            short[] pCapMinMax =
                ameGetPcapMinMax(ameHandle, capabilities,
                                 pCapSettings.getPowerCapConversionFactor());
            // A -1 entry was not read; the existing setting is kept rather than overwritten with
            // -1.
            if (pCapMinMax[0] != -1)
            {
                pCapSettings.setPCapMin(pCapMinMax[0]);
            }
            if (pCapMinMax[1] != -1)
            {
                pCapSettings.setPCapMax(pCapMinMax[1]);
            }
                        
            if (pCapMinMax[2] != -1)
            {
            	pCapSettings.setPCapSoftMin(pCapMinMax[2]);
            }
            
            // The hotplug maximum rounds down like the maximum: 3007 deciwatts is reported as 300
            // W.
            AmeRegisterValue returnRegister =
                getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_MAX_HOTPLUG);
            if (returnRegister.getStatus() == AmeStatus.SUCCESS)
            {
                if(PowerCapSettings.ConversionFactor.WATTS == 
                    pCapSettings.getPowerCapConversionFactor())
                {
                    pCapSettings.setPCapMaxHotPlug((int)Math.floor(returnRegister.getValue()));
                }else
                {
                    pCapSettings.setPCapMaxHotPlug((int)Math.floor(returnRegister.getValue() / 10.0));
                }
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO, 
                        "moid = " + capabilities.getMoid() + ": " +
                        "Pcap Max Hotplug Register = " + pCapSettings.getPCapMaxHotPlug());
                }
            }
            else
            {
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO, 
                        "moid = " + capabilities.getMoid() + ": " +
                        "Couldn't get maximum hotplug power cap level.");
                }
            }
        }
        // The current cap is read only when capping is enabled, regardless of whether the user may
        // view the limits.
        if (pCapSettings.isEnabled())
        {
            AmeRegisterValue returnRegister =
                getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP);
            if (returnRegister.getStatus() == AmeStatus.SUCCESS)
            {
            	if(PowerCapSettings.ConversionFactor.WATTS == 
            		pCapSettings.getPowerCapConversionFactor())
            	{
                    // The current cap rounds up, like the minimums: 2345 deciwatts is reported as
                    // 235 W.
                    pCapSettings.setPCap((int)Math.ceil(returnRegister.getValue()));
            	}
                else
                {
                	pCapSettings.setPCap((int)Math.ceil(returnRegister.getValue() / 10.0));
                }
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO,
                        "moid = " + capabilities.getMoid() + ": " + 
                        "Pcap Register = " + pCapSettings.getPCap());
                }
            }
            else
            {
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO,
                        "moid = " + capabilities.getMoid() + ": " + 
                        "Couldn't get power cap level.");
                }
            }
        }
    }
    
    @Override
    public int getPAuxMaxRegister(AmeHandleInfo ameHandle)
    {
        // Returns the raw PAUX_MAX register value with no unit conversion, or -1 when it cannot be
        // read.
        int pAuxMax = -1;
        AmeRegisterValue returnRegister =
            getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PAUX_MAX);
        if (returnRegister.getStatus() == AmeStatus.SUCCESS)
        {
            pAuxMax = (int)returnRegister.getValue();
            if (_logger.isLoggable(Level.INFO))
            {
                _logger.log(Level.INFO, "Paux Max Register = " + pAuxMax);
            }
        }
        else
        {
            if (_logger.isLoggable(Level.INFO))
            {
                _logger.log(Level.INFO,
                    "Couldn't get maximum auxiliary power level.");
            }
        }
        return pAuxMax;
    }
	
	/**
	 * Reads the nominal CPU speed for a server. Nominal CPU speed is the CPU speed at 100% throttling.
	 * @param ameHandle An AME module handle.
	 * @return The nominal CPU speed. Will return a value of -1 if the nominal CPU speed could not be retrieved.
	 */
	@Override
	public short getNominalCPUSpeed(AmeHandleInfo ameHandle) {
		// Returns the HUNDRED_PERCENT_CLOCK register narrowed to short, or -1 when the read fails;
		// an unsupported-state reply is logged as a read before initialisation.
		short nominalCPUSpeed = -1;

		AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeRegister.HUNDRED_PERCENT_CLOCK);
		if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
			nominalCPUSpeed = (short)returnRegister.getValue();
			
	     	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "100% Clock Rate Register = " + nominalCPUSpeed);
		}
		else {
	     	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Couldn't get nominal CPU speed.");
	     	if(returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE)
	     		if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "An attempt was made to read the nominal CPU speed " +
	     															"before it was initialized.");
		}
			
   		
		return nominalCPUSpeed;
	}
    
	
	/**
	 * Reads the nominal CPU speed for a server. Nominal CPU speed is the CPU speed at 100% throttling.
     * Multi-node systems report the average of each node's speed.
	 * @param nodeHandles An array of AME module handles.
	 * @return The nominal CPU speed. Will return a value of -1 if the nominal CPU speed could not be retrieved.
	 */
	public short getNominalCPUSpeedMultiNodeSystem(AmeHandleInfo[] nodeHandles) {
		// Averages the clock register over every non-null handle, but returns -1 as soon as one
		// node fails, so no partial average is ever reported. Example: nodes reading 2000 and 2200
		// give 2100, while a failing third node would give -1. An array holding only nulls also
		// gives -1.
		short nominalCPUSpeed = -1;
        long totalCPUSpeed = 0;
        int numNodes = 0;
        
        for (int i = 0; i < nodeHandles.length; i++)
        {
            AmeHandleInfo ameHandle = nodeHandles[i];
            // Null slots are skipped and not counted, so they do not pull the average down.
            if (null == ameHandle) continue;
    		AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeRegister.HUNDRED_PERCENT_CLOCK);
    		if(returnRegister.getStatus() == AmeStatus.SUCCESS)
            {
    			// Each value is narrowed to short before adding, as in the single-node method.
    			totalCPUSpeed += (short)returnRegister.getValue();
                numNodes++;
    	     	
                if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "100% Clock Rate Register = " + (short)returnRegister.getValue());
    		}
    		else {
    	     	// Failed to get nominal CPU speed for a node, so invalidate everything.
                totalCPUSpeed = 0;
                // Both totals are cleared so that the check after the loop rejects the result.
                numNodes = 0;
                if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Couldn't get nominal CPU speed for node " + i);
    	     	if(returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE)
    	     		if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "An attempt was made to read the nominal CPU speed " +
    	     															"before it was initialized.");
                break;
    		}
            
        } // End loop
   		
        if (totalCPUSpeed > 0 && numNodes > 0)
        {
            // Integer division truncates: 2000 and 2201 average to 2100.
            nominalCPUSpeed = (short)(totalCPUSpeed / numNodes);
        }
        
		return nominalCPUSpeed;
	}
    

    /** Reads the power cycle information from standby power, ipl time, 
      * actual and limit power cycle registers.
      * @param ameHandle An AME module handle.
      * @param capability The Server Capabilities Data object; nothing is read unless <code>powerCycleInfoCapable</code> is set.
      * @param ameConfigData The current AME configuration data for this system.  Used to parse the registers.
      * @param conversionFactor The conversion factor used when parsing the standby power register.
      * @return Integer array of hardware information as follows: int hwArray[0] = standby power value, int hwArray[1] = standby power flag, int hwArray[2] = IPL time, int hwArray[3] and int hwArray[4] = power cycle values.  Power cycle information returned is either good data from agent read or is -1.  
      */
	@Override
	public int[] getPowerCycleInfo(AmeHandleInfo ameHandle, 
            ServerCapabilities capability, AmeConfigData ameConfigData, ConversionFactor conversionFactor)
    {
        //method returns an array of int values static to the server
        int [] returnArray = {-1,-1,-1,-1,-1}; //push values into array ordered as follows:
        //standbyPower,standbyPowerIsVa,ipl Time,limit power cycles,actual power cycles
        

        // only bother doing anything with this for servers that support it:
        if (capability.isPowerCycleInfoCapable() )
        {
            // Bits of SERVER_POWER_DOWN_SUPPORT decide which reads happen: 0x01 standby power,
            // 0x02 IPL time, 0x04 power cycle counts. The standby parse replaces the whole result
            // array, so it runs first and the later steps overwrite only indexes 2, 3 and 4; the
            // parser must therefore return at least five entries. Major version 3 configurations
            // read the AME3 register variants. An entry whose step did not succeed keeps its
            // earlier value, -1 at the start.
            AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeRegister.SERVER_POWER_DOWN_SUPPORT);
            short powerDownSupportBits = 0;
            byte[] standbyPowerRegister;
            int iplTime;
            
            if (returnRegister.getStatus() == AmeStatus.SUCCESS)
            {
                powerDownSupportBits = returnRegister.getShort();
                
                if (_logger.isLoggable(Level.INFO))
                {
                    _logger.log(Level.INFO, "moid = "+capability.getMoid() +
                        ": powerDownSupportBits = " + powerDownSupportBits);
                }
                // Example: support bits 0x05 read standby power and the cycle counts but skip the
                // IPL time.
                if ((powerDownSupportBits & 0x01) == 0x01)
                {
                    //read AME Standby power register
              		if (3 == ameConfigData.getAmeMajorVersion()) {
                        returnRegister = getRegisterValue(ameHandle, AmeRegister.STANDBY_POWER_AME3);
              		} else {
                        returnRegister = getRegisterValue(ameHandle, AmeRegister.STANDBY_POWER);
              		}
                    if(returnRegister.getStatus() == AmeStatus.SUCCESS)
                    {
                        standbyPowerRegister = returnRegister.getRegisterBytes();
                        // From here the array is the parser's, so its entries 2 to 4 stand until
                        // the later steps replace them.
                        returnArray = ameConfigData.parseStandByPowerRegister(standbyPowerRegister,conversionFactor);
             	       	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "moid = "+capability.getMoid()+
             	       			": standbyPower = "+returnArray[0] +", isOutput = "+returnArray[1]);
                    }
                    else
                    {
           	       	   if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "moid = "+capability.getMoid()+
           	                ": Could not read Standby Power Register.");
                    }
                }
                if ((powerDownSupportBits & 0x02) == 0x02)
                {
                    // read AME IPL time register
              		if (3 == ameConfigData.getAmeMajorVersion()) {
                        returnRegister = getRegisterValue(ameHandle, AmeRegister.IPL_TIME_AME3);
              		} else {
                        returnRegister = getRegisterValue(ameHandle, AmeRegister.IPL_TIME);
              		}
                    if(returnRegister.getStatus() == AmeStatus.SUCCESS)
                    {
                        byte[] iplTimeRegister = returnRegister.getRegisterBytes();
                        // The configuration object decodes the raw register bytes, which differ by
                        // firmware version.
                        iplTime = ameConfigData.parseIplTimeRegister(iplTimeRegister);
                        returnArray[2] = iplTime;

             	       	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "moid = "+capability.getMoid()+": iplTime = "+returnArray[2]);
                    }
                    else
                    {
           	       	   if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "moid = "+capability.getMoid()+
           	                ": Could not read IPL Time Register.");
                    }
                } // IPL Time Register capable
                if ((powerDownSupportBits & 0x04) == 0x04)
                {
                    // read number of processor power cycles
                    int [] limitAndActualCycles = ameConfigData.getAndParseNumberOfPowerCycleRegister(ameHandle, this, capability.getMoid());
                    // The cycle registers are read by the configuration object itself, with this
                    // provider passed in as the reader; entry 0 of its result goes to index 3 and
                    // entry 1 to index 4.
                    returnArray[3]=limitAndActualCycles[0];
                    returnArray[4]=limitAndActualCycles[1];
        	       	if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "moid = "+capability.getMoid()+": procPowerCycleLimit = "+returnArray[4]
           	            +", procPowerCycleCount = "+returnArray[3]);
                } // number of processor power cycle register capable
            } // capable
            else
            {
               	if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "moid = "+capability.getMoid()+
                        ": Could not read Server Power Down Support Register.");
            }
        } // is power cycle info capable
        
        return returnArray;
    }

    /**
     * Reads the server altitude from the AME altitude register.
     * @param ameHandle The AME module handle.
     * @param serverCapability Server capability for this server.
     * @return The server altitude.  Will return -1 if the altitude could not be retrieved or the hardware does not support altitude.
     */
	@Override
	public short getAltitude(AmeHandleInfo ameHandle, ServerCapabilities serverCapability) {
		
		// Reads the ALTITUDE register only for servers reporting read or read-write altitude
		// support, returning its short value or -1; a server without support is not queried at
		// all.
		short altitude = -1;
		
		// Only some AME capable servers support altitude.
		if(serverCapability.isAltitudeReadCapable() || serverCapability.isAltitudeReadWriteCapable()) {
			
			AmeRegisterValue register = getRegisterValue(ameHandle, AmeRegister.ALTITUDE);
			if(register.getStatus() == AmeStatus.SUCCESS) {
				altitude = register.getShort();
		     	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "moid: " + serverCapability.getMoid() +
                        ": Altitude Register = " + altitude);
			}
			else {
				if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "moid: " + serverCapability.getMoid() +
             	       ": Could not read Altitude Register.") ;
			}
		}
		
		return altitude;
	}
	
	/**
	 * Reads the active power supply registers from the AME.
	 * @param ameHandle The AME module handle.
	 * @return The short value representation of the active power supplies, one bit per power supply,
	 * 		taken from the low 4 bits of each register read.
	 * 		Will be -1 if the maximum number of power supplies could not be retrieved.
	 */
	@Override
	public short getPowerSuppliesActive(AmeHandleInfo ameHandle) {
		// Builds a bit mask of active power supplies, four per register: the low four bits of
		// register i fill bits 4i to 4i + 3. MAX_PS_INSTALLED decides how many registers are read.
		// If it cannot be read the result stays -1 and no register is read; a failed group read
		// leaves that group's four bits at zero.
		final String METHOD = "getPowerSuppliesActive";
		_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI",METHOD);

		short lastPSActive = -1;
     	
		int maxPowerSupplies = 0;
     	// Registers holding the active indications, four power supplies per register.
		  
       	AmeRegister[] activePSRegisters = {
       		AmeRegister.PS_PRESENT,
       		AmeRegister.PS_PRESENT_5_8,
       		AmeRegister.PS_PRESENT_9_12,
       		AmeRegister.PS_PRESENT_13_16
       	};
       	  
		
		// Read the registers to find out which PS's are active.
     	AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeRegister.MAX_PS_INSTALLED);
     	// A readable maximum turns the result from -1 into 0, the base the group bits are added
     	// to.
     	if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
         	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Max Power Supplies Supported Register = " + returnRegister.getValue());
         	maxPowerSupplies = (int)returnRegister.getValue();
         	lastPSActive = 0; 
     	}
         else {
         	if(_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "Couldn't get max power supplies supported.");
         }
		    
		// Read the value registers.  Continue as long as it is in range for # of PS installed
		for (int i=0; i<4 && maxPowerSupplies > i*4; i++) {
     		
			// Example: a maximum of 6 reads registers 0 and 1 only, since 6 > 8 is false for i =
			// 2.
			returnRegister = getRegisterValue(ameHandle, activePSRegisters[i]);
			if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
				if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Power Supplies Active Register ["+i+"] = " + returnRegister.getValue());
				short active = (short)returnRegister.getValue();
				// Each group lands in its own nibble, so adding works like OR: values 0b1011 and
				// 0b0001 give 0b1011 + (0b0001 << 4) = 0x1B.
				lastPSActive += (active & 0xF) << (4 * i);
			}
			else {
				if(_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, "Couldn't get active power supply indications");
			}
		} // end reading register words

    
		_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",METHOD,lastPSActive);
		return lastPSActive;
	}
	

    /**
     * Reads the label power registers from the AME and adds up the label power of the active
     * power supplies.
     * @param ameHandle The AME module handle.
     * @param lpsActive The output of getPowerSuppliesActive.
     * @return The label power for the server.
     * 		Will be -1 if the summed label power is 0.
     */
	@Override
	public int getLabelPower(AmeHandleInfo ameHandle, short lpsActive) {
		// Sums the 16-bit label power fields of the supplies whose bit is set in lpsActive,
		// reading one register of four fields per group of four supplies up to MAX_PS_INSTALLED.
		// Field j, counted from the least significant 16 bits, is paired with bit 4i + 3 - j, so
		// the lowest field belongs to the highest bit of the group's nibble. A sum of 0 is
		// reported as -1.
		final String METHOD = "getLabelPower";
		_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI",METHOD);
        
		int powerLabel = 0;
		int maxPowerSupplies = 0;
		// Read the MAX PS installed registers again (needed for label power only) 
		AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeRegister.MAX_PS_INSTALLED);
		if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
			if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Max Power Supplies Supported Register = " + returnRegister.getValue());
			// A failed read leaves the maximum at 0, so no label register is read and -1 is
			// returned.
			maxPowerSupplies = returnRegister.getInt();
		}

		if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Active PS = 0b"+Integer.toBinaryString(lpsActive));
        
//      Registers holding the label power of the installed power supplies,
//      each with 4 UINT16 label power values (one per PS).
//      Only the registers in range for the installed power supplies are read.
        AmeRegister[] powerSupplies = {
        		AmeRegister.PS_INPUT_LABEL_POWER,
        		AmeRegister.PS_INPUT_LABEL_POWER_5_8,
        		AmeRegister.PS_INPUT_LABEL_POWER_9_12,
        		AmeRegister.PS_INPUT_LABEL_POWER_13_16
        };
        
        // Same range rule as getPowerSuppliesActive, so both methods cover the same groups.
        for (int i=0; i<4 && maxPowerSupplies > i*4; i++) {
     		
    		
        	returnRegister = getRegisterValue(ameHandle, powerSupplies[i]);
    		if(returnRegister.getStatus() == AmeStatus.SUCCESS) {
             	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Power Supplies Label Power Register = " + returnRegister.getValue());
             	
             	for (int j=0; j<4; j++) {                    
             		// Example for group 0 with lpsActive 0b1000: j = 0 tests bit 3, which is set,
             		// so the lowest 16 bits are added; j = 3 tests bit 0, which is clear, so the
             		// top field is skipped.
             		int psiActive = ((lpsActive >> (4 * i +(3 -j))) & 1);
             		// Shifting by 16 × j and masking 0xFFFF selects field j; for j = 2 that is
             		// bits 32 to 47 of the register value.
             		int psiLabelPower = (int) ((returnRegister.getValue() >> 16 * j) & 0xFFFF);
             		if(_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Power Supply #" + (i*4+(4-j)) + " = "+psiActive
                            + ", "+psiLabelPower);
             		if (psiActive > 0) {
             			if(_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER,"Power Supply #" + (i*4+(4-j)) + " = "+psiLabelPower);
					  powerLabel += psiLabelPower;
             		}
             	}  // sum label power of each active PS
    		}
    		else {
             	if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "Couldn't get label power.");
    		}
        }   //end reading power supplies               
        
	  _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI",METHOD,powerLabel != 0 ? powerLabel : -1);
      // Zero stands for no active supply or no readable label, and both are reported as -1.
      return powerLabel != 0 ? powerLabel : -1;
    }
	
	/**
     * Reads the elements configuration from the OEM registers, EAR, Snapshot, and Histogram by calling the appropriate
     * AME data reading method based on the AME's major firmware version.
     * @param ameHandle The AME module handle.
     * @param ameConfigData The AmeConfigData object.
     * @return AmeStatus enum value.  Will be AmeStatus.SUCCESS if read successful.
     */
    @Override
    public AmeStatus getElementsConfig(AmeHandleInfo ameHandle, AmeConfigData ameConfigData) {

		// Chooses the reader by major version: 2 uses the version 2/3 reader, 3 adds the version 3
		// scopes, 1 uses the version 1 reader, and anything else returns UNSUPPORTED_VERSION
		// without contacting the device.
		AmeStatus status = AmeStatus.SUCCESS;

		if( ameHandle.getMajVersion() == 2 )
        {
			status = getElementsConfigAMEVerTwoThree(ameHandle, ameConfigData);
		}
		else if( ameHandle.getMajVersion() == 3 ) {
			// For major version 3 the caller must pass an AmeVersion3, or this cast throws.
			status = getElementsConfigAMEVerThree(ameHandle, (AmeVersion3) ameConfigData);
		}
        else if( ameHandle.getMajVersion() == 1 )
        {
			status = getElementsConfigAMEVerOne(ameHandle, ameConfigData);
		}
		else {
			status = AmeStatus.UNSUPPORTED_VERSION;
			if(_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Unsupported AME major firmware version.");
		}

		return status;
	}
    
    /**
     * Reads the EAR, histogram and snapshot configurations for version 1 firmware. Minor version 2
     * takes its own path: EAR and histogram configurations are not read, the histogram fields are
     * zeroed, and the snapshot configuration is six bytes that include the total size. Other
     * minors read two-byte EAR and snapshot configurations and compute the total size. Each step
     * is skipped once an earlier one has failed.
     */
    private AmeStatus getElementsConfigAMEVerOne(AmeHandleInfo ameHandle, AmeConfigData ameConfigData) {
        
        AmeStatus status = AmeStatus.SUCCESS;
        byte[] config = new byte[0];

        // 1st, do deal with support for Atayal where EAR is not provided
        if (ameHandle.getMinVersion() == 2 ) {
            if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "CommProviderIPMI.getElementsConfigAMEVerOne(): Skipping EAR Config for Atayal");
            // we need to avoid getting the EAR config; AME doesn't support that
            // (we need to skip EAR for Atayal)
        } else {
            if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "CommProviderIPMI.getElementsConfigAMEVerOne(): Retieving EAR Config");
            config = ameReadElementConfiguration(ameHandle.getHandle(),
                    AmeElement.EAR.getElementID());
            if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "Retrieved ");

            // Two bytes: update interval, then accuracy, each unsigned.
            if (config.length != 2) {
                status = AmeStatus.FAILED;
                if (_logger.isLoggable(Level.WARNING))
                    _logger.log(Level.WARNING, "CommProviderIPMI.getElementsConfig(): Couldn't get EAR config for managed object");
            }          
            else
            {
                ameConfigData.earUpdateInterval = (config[0] & 0xFF); // unsigned
                ameConfigData.earAccuracy = (config[1] & 0xFF); // unsigned
                if (_logger.isLoggable(Level.INFO))
                    _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): EAR update interval = "+ameConfigData.earUpdateInterval);
                if (_logger.isLoggable(Level.INFO))
                    _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): EAR accuracy        = "+ameConfigData.earAccuracy);
            }
        }        
        
        // handle Histogram config for Atayal
        if (ameHandle.getMinVersion() == 2 ) {
            if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "CommProviderIPMI.getElementsConfigAMEVerOne(): Skipping Histogram Config for Atayal");
            // we need to avoid getting the Histogram config; AME doesn't support that
            // (we need to skip Histogram for Atayal)
            ameConfigData.histogramStartValue = 0;
            ameConfigData.histogramUpdateInterval = 0;
            ameConfigData.histogramNumBins = 0;
            ameConfigData.histogramBinRange = 0;
            ameConfigData.histogramBytesPerBin = 0;
            ameConfigData.histogramAccuracy = 0;

        } else {
            // Runs only if EAR succeeded; minor version 2 never reaches this because it takes the
            // branch above.
            if (status == AmeStatus.SUCCESS) {
                if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "CommProviderIPMI.getElementsConfigAMEVerOne(): Retieving Histogram Config") ;
    
                config = ameReadElementConfiguration(ameHandle.getHandle(),
                        AmeElement.POWER_HISTOGRAM.getElementID());
                if (config.length != 8) {
                    status = AmeStatus.FAILED;
                    if (_logger.isLoggable(Level.WARNING))
                        _logger.log(Level.WARNING, "CommProviderIPMI.getElementsConfig(): Couldn't get histogram config for managed object");
                }            
                else
                {
                    // Start value and update interval are big-endian pairs: bytes 0x00 and 0x64
                    // give 100.
                    ameConfigData.histogramStartValue = (config[0] << 8) & 0xFF00 | (config[1] & 0xFF); // unsigned
                    ameConfigData.histogramUpdateInterval  = (config[2] << 8) & 0xFF00 | (config[3] & 0xFF) ;  // unsigned
                    ameConfigData.histogramNumBins = (config[4] & 0xFF); // unsigned
                    ameConfigData.histogramBinRange = (config[5] & 0xFF); // unsigned
                    ameConfigData.histogramBytesPerBin = (config[6] & 0xFF); // unsigned
                    ameConfigData.histogramAccuracy = (config[7] & 0xFF); // unsigned
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram start value     = "+ameConfigData.histogramStartValue);
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram update interval = "+ameConfigData.histogramUpdateInterval);
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram number bins     = "+ameConfigData.histogramNumBins);
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram bin range       = "+ameConfigData.histogramBinRange);
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram bytes per bin   = "+ameConfigData.histogramBytesPerBin);
                    if (_logger.isLoggable(Level.INFO))
                        _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Histogram accuracy        = "+ameConfigData.histogramAccuracy);
                    
                }
            }
        } // not handling Atayal

        if (status == AmeStatus.SUCCESS)
        {
            if(_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "CommProviderIPMI.getElementsConfigAMEVerOne(): Retieving Snapshot Config");
            config = ameReadElementConfiguration(ameHandle.getHandle(),
                    AmeElement.SNAPSHOT_BUFFER.getElementID());

            // need to deal with support for Atayal picking the right size
            if (ameHandle.getMinVersion() == 2 ) // Atayal
            {
                // Minor version 2 reads six bytes: buffer size, copy interval and total size, each
                // two bytes high first; at least six bytes are required.
                if (config.length < 6) {
                    status = AmeStatus.FAILED;
                    if (_logger.isLoggable(Level.WARNING))
                        _logger.log(Level.WARNING, "CommProviderIPMI.getElementsConfig(): Couldn't get snapshot config for managed object");
                }
                else
                {
                    // With these values the total size is already known, so the computation below
                    // is skipped for this minor.
                    ameConfigData.snapshotBufferSize = (config[0] << 8) & 0xFF00 | (config[1] & 0xFF); // unsigned
                    ameConfigData.snapshotCopyInterval = (config[2] << 8) & 0xFF00 | (config[3] & 0xFF); // unsigned;
                    ameConfigData.snapshotTotalSize = (config[4] << 8) & 0xFF00 | (config[5] & 0xFF); // unsigned;
                }
            }
            else
            {
                // Other minors expect exactly two bytes, one each for buffer size and copy
                // interval.
                if (config.length != 2) {
                    status = AmeStatus.FAILED;
                    if (_logger.isLoggable(Level.WARNING))
                        _logger.log(Level.WARNING, "CommProviderIPMI.getElementsConfig(): Couldn't get snapshot config for managed object");
                }            
                else
                {
                   ameConfigData.snapshotBufferSize = (config[0] & 0xFF); // unsigned
                   ameConfigData.snapshotCopyInterval = (config[1] & 0xFF); // unsigned
                   if (_logger.isLoggable(Level.INFO))
                       _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Snapshot buffer size   = "+ameConfigData.snapshotBufferSize);
                   if (_logger.isLoggable(Level.INFO))
                       _logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig(): Snapshot copy interval = "+ameConfigData.snapshotCopyInterval);
                   
                }                
            }
        } // Checking for Atayal when setting snapshot config 

        // for versions other than Atayal the snapshot total size is computed here
        if (status == AmeStatus.SUCCESS)
        {
            if (ameHandle.getMinVersion() != 2 ) // Atayal already got it
            {
                // Example: 10 bins of 2 bytes give (10 + 2) × 2 = 24 histogram bytes, to which the
                // POWER_STATUS and EAR_DC register sizes are added. This total is the byte count
                // getSnapshotBufferData later asks ameReadBuffer for.
                int totalHistogramBytes = 0;
                totalHistogramBytes = (ameConfigData.histogramNumBins + 2)*ameConfigData.histogramBytesPerBin;
                // histogram bins plus max and min.
                ameConfigData.snapshotTotalSize = AmeRegister.POWER_STATUS.getSize() + 
                    AmeRegister.EAR_DC.getSize() + totalHistogramBytes;   
            }
            
        }
        
        return status;
    }
	
	
	
	/**
	 * Retrieves element configuration for this device, from an AME version 3
	 * hardware or software device. The information is stored in the
	 * configuration data.
	 * @param ameHandle
	 *            Information about a registered AME module.
	 * @param configData
	 *            Configuration data for further parsing and storage.
	 * @return status of the operation
	 */
	private AmeStatus getElementsConfigAMEVerThree(AmeHandleInfo ameHandle, AmeVersion3 configData) {
		// Runs the common version 2/3 reader, then reads the EHI and CAR element configurations,
		// six bytes each, to set scopes on the AmeVersion3 data. A level of 1 means node and 0xff
		// means system; any other value leaves the EHI or CAR scope as it was.
		// checkIfIsMultiNodeSystem runs even after a failed read, working with whatever was stored
		// by then.
		final String METHOD = "getElementsConfigAMEVerThree";
				
		_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

		String name = getName();
		AmeStatus retVal = getElementsConfigAMEVerTwoThree(ameHandle, configData);
		if (retVal == AmeStatus.SUCCESS) {
			// get the inlet temp scope from the EHI element.

			final byte[] config = ameReadElementConfiguration(ameHandle.getHandle(), AmeConfigData.AmeElement.EHI.getElementID());
			// Six bytes are required; the scope levels come from bytes 3 and 4.
			if (config.length != 6) {
				retVal = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Couldn't get EHI config for managed object. for " + name);
				}
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Expected -> EHI Element Configuration");
					_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config) + "]" + " for " + name);
				}

			} else {

				/* now get the scope of the inlet temp and ehi */

				final int inletTemperatureLevel = config[3] & 0xff;
				// Both levels are masked to 0 to 255, so 0xff compares as 255 and not as -1.
				final int ehiLevel = config[4] & 0xff;

				// Inlet Temperature Scope
				if (0xff == inletTemperatureLevel) {
					configData.setInletTempScope(AmeVersion3.Scope.SYSTEM);
				} else {
					configData.setInletTempScope(AmeVersion3.Scope.SYSTEM);
				}

				// EHI Scope
				if (1 == ehiLevel) {
					// Only 1 and 0xff change the EHI scope.
					configData.setEhiTempScope(AmeVersion3.Scope.NODE);
				} else if (0xff == ehiLevel) {
					configData.setEhiTempScope(AmeVersion3.Scope.SYSTEM);
				}

				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "inletTempScope = " + configData.getInletTempScope() + " for " + name);
					_logger.log(Level.INFO, "EHI temp scope     = " + configData.getEhiTempScope() + " for " + name);
				}
			}

		}

		/* Retrieve CAR's scope */
		if (retVal == AmeStatus.SUCCESS) {

			final byte[] config = ameReadElementConfiguration(ameHandle.getHandle(), AmeConfigData.AmeElement.CAR.getElementID());
			if (config.length != 6) {
				retVal = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Couldn't get CAR config for managed object.");
				}
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Expected -> CAR Element Configuration");
					_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config) + "]" + " for " + name);
				}

			} else {
				// The CAR level is the last byte of its six-byte configuration.
				final int carLevel = config[5] & 0xff;

				if (0xff == carLevel) {
					configData.setCarScope(AmeVersion3.Scope.SYSTEM);
				} else if (1 == carLevel) {
					configData.setCarScope(AmeVersion3.Scope.NODE);
				}

				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "CAR level Scope = " + configData.getCarScope() + " for " + name);
				}
			}
		}

		// check if the system is a multi-node system
		configData.checkIfIsMultiNodeSystem();

		// The status reflects the first failed step, if any; fields set before that step stay in
		// configData.
		_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		return retVal;
	}
	
	
	/**
	 * Retrieves element configuration for this device, from an AME version 2
	 * or 3 hardware or software device. The information is stored in the
	 * configuration data.
	 * @param ameHandle
	 *            Information about a registered AME module.
	 * @param configData
	 *            Configuration data for further parsing and storage.
	 * @return status of the operation
	 */
	private AmeStatus getElementsConfigAMEVerTwoThree(AmeHandleInfo ameHandle, 
	                                          AmeConfigData configData) {
		// Reads three element configurations in order, EAR (4 bytes), power histogram (8) and
		// snapshot buffer (6), then the power meter configuration. Each step runs only if every
		// earlier one succeeded, and fields already stored stay in configData when a later step
		// fails. Multi-byte fields are big-endian, so snapshot bytes 0x01 and 0x2C read as a
		// buffer size of 300.
		final String METHOD = "getElementsConfigAMEVerTwoThree";

		_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		AmeStatus status = AmeStatus.SUCCESS;

		String name = getName();
		// Get the energy accumulator config data
		byte[] config = ameReadElementConfiguration(ameHandle.getHandle(),
				AmeConfigData.AmeElement.EAR.getElementID());

		// Exactly four bytes: a two-byte update interval, then DC and AC accuracy.
		if (config.length != 4) {
			status = AmeStatus.FAILED;
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Couldn't get EAR config for managed object for "+ name );
			}

			if (_logger.isLoggable(Level.FINER)) {
				_logger
						.log(Level.FINER,
								"Expected -> update interval [0:1], DC accuracy [2], AC accuracy [3]");
				_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config)
						+ "] for " + name);
			}

		} else {
			// update interval is 2 bytes, big-endian
			configData.earUpdateInterval = ((config[0] << 8) & 0xff00)
					| (config[1] & 0x00ff);

			// accuracy is 1 byte
			configData.earAccuracyDC = config[2] & 0xff;

			// accuracy is 1 byte
			configData.earAccuracy = config[3] & 0xff;

			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "EAR update interval = "
						+ configData.earUpdateInterval + " for " + name);

				_logger.log(Level.INFO, "EAR accuracy DC     = "
						+ configData.earAccuracyDC + " for " + name);
				_logger.log(Level.INFO, "EAR accuracy AC     = "
						+ configData.earAccuracy + " for " + name);
			}
		}

		// Get the power histogram data
		if (status == AmeStatus.SUCCESS) {
			config = ameReadElementConfiguration(ameHandle.getHandle(),
					AmeConfigData.AmeElement.POWER_HISTOGRAM.getElementID());
			// Exactly eight bytes, in the order that the log line below lists.
			if (config.length != 8) {
				status = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Couldn't get histogram config for managed object for " + name);
				}

				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(
									Level.FINER,
									"Expected -> start value [0:1], update interval [2:3], number of bins [4], bin range [5], bytes per bin [6], accuracy [7]");
					_logger.log(Level.FINER, "Received -> ["
							+ Util.byteArrayToString(config) + "]"
							+ " for " + name);
				}
			} else {
				// start value is 2 bytes, big-endian
				configData.histogramStartValue = ((config[0] << 8) & 0xff00)
						| (config[1] & 0x00ff);

				// update interval is 2 bytes, big-endian
				configData.histogramUpdateInterval = ((config[2] << 8) & 0xff00)
						| (config[3] & 0x00ff);

				// number of bins is 1 byte
				configData.histogramNumBins = config[4] & 0xff;

				// bin range is 1 byte
				configData.histogramBinRange = config[5] & 0xff;

				// bytes per bin is 1 byte
				configData.histogramBytesPerBin = config[6] & 0xff;

				// accuracy is 1 byte
				configData.histogramAccuracy = config[7] & 0xff;

				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram start value     = "
							+ configData.histogramStartValue + " for " + name);
					_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram update interval = "
							+ configData.histogramUpdateInterval + " for " + name);
						_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram number bins     = "
							+ configData.histogramNumBins + " for " + name);
						_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram bin range       = "
							+ configData.histogramBinRange + " for " + name);
						_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram bytes per bin   = "
							+ configData.histogramBytesPerBin + " for " + name);
						_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Histogram accuracy        = "
							+ configData.histogramAccuracy + " for " + name);
				}
			}
		}

		// Get snapshot buffer data
		if (status == AmeStatus.SUCCESS) {
			config = ameReadElementConfiguration(ameHandle.getHandle(),
					AmeConfigData.AmeElement.SNAPSHOT_BUFFER.getElementID());
			// The snapshot total size read here is what getSnapshotBufferData requests from
			// ameReadBuffer.
			if (config.length != 6) {
				status = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING,
							"Couldn't get snapshot config for managed object for " + name);
				}

				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(
									Level.FINER,
									"Expected -> buffer size [0:1], copy interval [2:3], total size [4:5]");
					_logger.log(Level.FINER, "Received -> ["
							+ Util.byteArrayToString(config) + "]"
							+ " for " + name);
				}
			} else {
				// buffer size is 2 bytes, big-endian
				configData.snapshotBufferSize = ((config[0] << 8) & 0xff00)
						| (config[1] & 0x00ff);

				// copy interval is 2 bytes, big-endian
				configData.snapshotCopyInterval = ((config[2] << 8) & 0xff00)
						| (config[3] & 0x00ff);

				// total size is 2 bytes, big-endian
				configData.snapshotTotalSize = ((config[4] << 8) & 0xff00)
						| (config[5] & 0x00ff);

				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Snapshot buffer size   = "
							+ configData.snapshotBufferSize + " for " + name);
					_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Snapshot copy interval = "
							+ configData.snapshotCopyInterval + " for " + name);
					_logger.log(Level.INFO, "CommProviderIPMI.getElementsConfig()"
							+ ": Snapshot total size    = "
							+ configData.snapshotTotalSize + " for " + name);
				}
			}
		}

		// The power meter step also depends on every earlier element read succeeding.
		if (status == AmeStatus.SUCCESS) {
			status = getPowerMeterConfigAMEVerTwoThree(ameHandle, configData);
		}

		_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		return status;
	}
	

	/**
	 * Retrieve power meter configuration.
	 * @param ameHandle Information about a registered AME module.
	 * @param configData
	 *            Configuration data for further parsing and storage.
	 * @return status of the operation
	 */
	private AmeStatus getPowerMeterConfigAMEVerTwoThree(AmeHandleInfo ameHandle,
			AmeConfigData configData) {

		// Decides from the firmware version whether an input power meter exists and, if so, reads
		// the eight-byte input buffer configuration. The exact minor INPUT_POWER_METER means yes
		// and the exact minor OS_BRIDGE means no. These equality tests come before the range test,
		// so only other minors at or above DYNAMIC_POWER_SAVE, or any major 3, ask the device. All
		// remaining versions report no meter and SUCCESS.
		final String METHOD = "getPowerMeterConfigAMEVerTwoThree";
		
		_logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		AmeStatus status = AmeStatus.SUCCESS;
		
		byte[] config = null;
		String name = getName();
		
		// define if AME has input power meter
		boolean hasInputPowerMeter = false;
		// The equality tests are checked on the minor version alone, for any major.
		if (ameHandle.getMinVersion() == InterfaceConstants.AmeFirmwareMinorVersion.INPUT_POWER_METER.getInt()) {
			hasInputPowerMeter = true;
		} else if (ameHandle.getMinVersion() == InterfaceConstants.AmeFirmwareMinorVersion.OS_BRIDGE.getInt()) {
			hasInputPowerMeter = false;
		} else if ((ameHandle.getMinVersion() >= InterfaceConstants.AmeFirmwareMinorVersion.DYNAMIC_POWER_SAVE.getInt()) 
				|| (ameHandle.getMajVersion() == 3)) {
			// verify that device has input power meter
			config = ameReadElementConfiguration(ameHandle.getHandle(),
					AmeConfigData.AmeElement.POWER_METER.getElementID());
			
			// Two bytes: output meter type, then input meter type.
			if (config.length != 2) {
				status = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Couldn't get power meter config for managed object for " + name);
				}

				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Expected -> output meter type [0], input meter type[1]");
					_logger.log(Level.FINER, "Received -> [" + Util.byteArrayToString(config) + "]" + " for " + name);
				}
			} else {
				// A failed read above leaves hasInputPowerMeter false, so the input buffer is not
				// read after a failure.
				hasInputPowerMeter = configData.parsePowerMeterConfig(config);
			}
		} 
		
		// No input meter means no input buffer fields are set and the status stays as it was.
		if (hasInputPowerMeter) {
			// Get the input buffer data
			config = ameReadElementConfiguration(ameHandle.getHandle(),
					AmeConfigData.AmeElement.INPUT_BUFFER.getElementID());
			// Eight single-byte fields, each stored as an unsigned value.
			if (config.length != 8) {
				status = AmeStatus.FAILED;
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING,
							"Couldn't get input buffer config for managed object for " + name);
				}

				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(
									Level.FINER,
									"Expected -> update interval [0], num PS [1], buffer size per PS [2], " +
									"seq num bytes [3], avg input bytes [4], peak input bytes [5], avg input acc [6], peak input acc [7]");
					_logger.log(Level.FINER, "Received -> ["
							+ Util.byteArrayToString(config) + "]"
							+ " for " + name);
				}
			} else {
				// update interval is 1 byte
				configData.inputBufferUpdateInterval = config[0] & 0xff;
				// number PS supported is 1 byte
				configData.inputBufferNumPSSupported = config[1] & 0xff;
				// buffer size per PS is 1 byte
				configData.inputBufferSizePerPS = config[2] & 0xff;
				// bytes for seq num is 1 byte
				configData.inputBufferBytesForSeqNum = config[3] & 0xff;
				// bytes for average is 1 byte
				configData.inputBufferBytesForAvg = config[4] & 0xff;
				// bytes for peak is 1 byte
				configData.inputBufferBytesForPeak = config[5] & 0xff;
				// average accuracy is 1 byte
				configData.inputBufferAvgAccuracy = config[6] & 0xff;
				// peak accuracy is 1 byte
				configData.inputBufferPeakAccuracy = config[7] & 0xff;

				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "Input buffer update interval        = "
							+ configData.inputBufferUpdateInterval + " for " + name);
					_logger.log(Level.FINE, "Input buffer number PS supported    = "
							+ configData.inputBufferNumPSSupported + " for " + name);
					_logger.log(Level.FINE, "Input buffer size per PS            = "
							+ configData.inputBufferSizePerPS + " for " + name);
					_logger.log(Level.FINE, "Input buffer bytes for seq number   = "
							+ configData.inputBufferBytesForSeqNum + " for " + name);
					_logger.log(Level.FINE, "Input buffer bytes for average      = "
							+ configData.inputBufferBytesForAvg + " for " + name);
					_logger.log(Level.FINE, "Input buffer bytes for peak         = "
							+ configData.inputBufferBytesForPeak + " for " + name);
					_logger.log(Level.FINE, "Input buffer average accuracy       = "
							+ configData.inputBufferAvgAccuracy + " for " + name);
					_logger.log(Level.FINE, "Input buffer peak accuracy          = "
							+ configData.inputBufferPeakAccuracy + " for " + name);
				}
			}
		} 

		_logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
		return status;
	}

 /**
  * Reads BIOS, POST, hardware, BMC and DPO capability registers in turn and derives the server's
  * power capability flags. Only an unsupported-state reply, a register not yet initialised, stops
  * the sequence with SPI_NOT_COMPLETE; other read failures leave that value at -1 and the sequence
  * goes on. On SPI_NOT_COMPLETE the metering, capping, saver, altitude and boost flags are all
  * cleared.
  */
 @Override
 public AmeStatus getCapabilityInfo(AmeHandleInfo ameHandle, ServerCapabilities capabilities) {    
  AmeRegisterValue returnRegister;
  short  biosCapability = -1;
  short  hwCapability   = -1;
  short  bmcCapability  = -1;
  
  short  postSetting         = -1;
  short  pwSavBiosCapability = -1;
  short  pwSavHwCapability = -1;
  short  pwSavPostSetting = -1;
  short  maxPerfCapability   = -1;
  
  AmeStatus status  = AmeStatus.SUCCESS;
  String nameInMethod = getName() + " handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " ";  
  
  // Cleared first so that an early stop leaves power cycle info false.
  capabilities.setPowerCycleInfoCapable(false);
  
  returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.BIOS_POWER_CAPABILITIES);
  if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
      if (_logger.isLoggable(Level.FINER)) {
          _logger.log(Level.FINER, nameInMethod + ": BIOS Power Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
      }
      // Bit 0x04 is kept apart for the OS-controlled power savings test. Masking with 0xFF keeps
      // the full value non-negative, so -1 still means not read.
      pwSavBiosCapability = (short)(returnRegister.getValue() & (long) 0x04);
      biosCapability = (short)(returnRegister.getValue() & (long) 0xFF);
  } else {
      if (_logger.isLoggable(Level.FINER)) {
          _logger.log(Level.FINER, nameInMethod + ": Could not get BIOS Power Capabilities Register");
      }
      // Only this reply stops the following reads; any other failure leaves the value at -1 and
      // lets the sequence continue.
      if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
          if (_logger.isLoggable(Level.WARNING)) {
              _logger.log(Level.WARNING, nameInMethod +
                      ": An attempt was made to read the BIOS power capabilities before the value was initialized");                                           
          }
          status = AmeStatus.SPI_NOT_COMPLETE;
      }
  }
  
  // Each later register is read only while the status is still SUCCESS.
  if (status == AmeStatus.SUCCESS) {
      returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.POST_POWER_SETTINGS);
      if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": POST Power Settings Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
          }
          pwSavPostSetting = (short)(returnRegister.getValue() & (long) 0x04);
          postSetting = (short)(returnRegister.getValue() & (long)0xFF);
      } else {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": Could not get POST Power Settings Register");
          }
          if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
              if (_logger.isLoggable(Level.WARNING)) {
                  _logger.log(Level.WARNING, nameInMethod +
                          ": An attempt was made to read the POST power settings before the value was initialized");                                           
              }
              status = AmeStatus.SPI_NOT_COMPLETE;
          }
      }
  }
        
  if (status == AmeStatus.SUCCESS) {
      returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.HARDWARE_POWER_CAPABILITIES);
      if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": Hardware Power Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
          }
          pwSavHwCapability = (short)(returnRegister.getValue() & (long) 0x04);
          hwCapability = (short)(returnRegister.getValue() & (long)0xFF);
      } else {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + "): Could not get Hardware Power Capabilities Register");
          }
          if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
              if (_logger.isLoggable(Level.WARNING)) {
                  _logger.log(Level.WARNING, nameInMethod + ": An attempt was made to read the hardware power capabilities before the value was initialized");
              }
              status = AmeStatus.SPI_NOT_COMPLETE;
          }
      }
  }
  
  if (status == AmeStatus.SUCCESS) {
      returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.BMC_POWER_CAPABILITIES);
      if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": BMC Power Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
          }
          bmcCapability = (short)(returnRegister.getValue() & (long)0xFF);
      } else {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": Could not get BMC Power Capabilities Register");
          }
          if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
              if (_logger.isLoggable(Level.WARNING)) {
                  _logger.log(Level.WARNING, nameInMethod + ": An attempt was made to read the BMC power capabilities before the value was initialized");
              }
              status = AmeStatus.SPI_NOT_COMPLETE;
          }
      }
  }
        
  if (status == AmeStatus.SUCCESS) {
      returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.DPO_CAPABILITIES);
      if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": Dynamic Power Optimizer Settings Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
          }
          // A failed DPO capability read leaves -1, which later disables performance boost, and
          // does not change the status.
          maxPerfCapability = (short)(returnRegister.getValue() & (long)0xFF);
      } else {
          if (_logger.isLoggable(Level.FINER)) {
              _logger.log(Level.FINER, nameInMethod + ": Could not get Dynamic Power Optimizer Settings Capabilities Register");
          }
      }
  }
  
  if (status == AmeStatus.SUCCESS) {
      // Bit 0x80 of the BMC byte says whether the extended capabilities register exists; there bit
      // 0x01 gives power cycle info and 0x08 CPU utilization. Without it both flags are set false.
      if ((bmcCapability & 0x80) == 0x80) {
          // if we are here, we have firmware capabilities information
          int extendedCapability = 0x00;
          
          returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.EXTENDED_CAPABILITIES);
          if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
              if (_logger.isLoggable(Level.FINER)) {
                  _logger.log(Level.FINER, nameInMethod + ": Extended Firmware Capabilities Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
              }
              extendedCapability = (int) returnRegister.getValue();
              
              if ((extendedCapability & 0x01) == 0x01) {
                  capabilities.setPowerCycleInfoCapable(true);
              } else {
                  capabilities.setPowerCycleInfoCapable(false);
              }
              
              if ((extendedCapability & 0x08) == 0x08) {
                  capabilities.setCpuUtilizationCapable(true);
              } else {
                  capabilities.setCpuUtilizationCapable(false);
              }
              
              if (_logger.isLoggable(Level.FINER)) {
                  _logger.log(Level.FINER, nameInMethod + ": OS Bridge capability = " + capabilities.isCpuUtilizationCapable());
              }
              
          } else {
              if (_logger.isLoggable(Level.FINER)) {
                  _logger.log(Level.FINER, nameInMethod + ": Could not get Extended Firmware Capabilities Register ");
              }
              capabilities.setPowerCycleInfoCapable(false);
              capabilities.setCpuUtilizationCapable(false);
          }
      } else {
          // No firmware capabilities information - default flags to false
          capabilities.setPowerCycleInfoCapable(false);
          capabilities.setCpuUtilizationCapable(false);
      }
  }
  
  if (status == AmeStatus.SUCCESS) {
      // Example: BIOS 0x1B, POST 0x0B, hardware 0x1F and BMC 0x83 AND to 0x03, so metering and cap
      // setting are enabled, while power saver (0x08) and power savings (0x10) are not, since the
      // BMC byte lacks those bits. A -1 in any of the four means that register was not read, and
      // every flag goes false.
      if (biosCapability >= 0 && postSetting >= 0 && hwCapability >= 0 && bmcCapability >= 0) {
          short capableBits = (short)(biosCapability & postSetting & hwCapability & bmcCapability);
          capabilities.setPowerMeteringCapable((capableBits & 0x01) == 0x01);
          capabilities.setPowerCappingSetCapable((capableBits & 0x02) == 0x02);
          capabilities.setPowerSaverCapable((capableBits & 0x08) == 0x08);
          capabilities.setPowerSavingsCapable((capableBits & 0x10) == 0x10);
      } else {
          // Could not get power capabilities
          if (_logger.isLoggable(Level.FINE)) {
              _logger.log(Level.FINE, nameInMethod + ": Power capabilities of the managed object could not be determined from BMC capabilities information.");
          }
          capabilities.setPowerMeteringCapable(false);
          capabilities.setPowerCappingSetCapable(false);
          capabilities.setPowerCappingCompLvlCtlCapable(false);
          capabilities.setPowerSaverCapable(false);
          capabilities.setPowerSavingsCapable(false);
          capabilities.setPSavInheritCapable(false);
          capabilities.setPSavCompLvlCtlCapable(false);
      }
            
      if ((bmcCapability) >= 0) {
          // Bits 5 and 6 of the BMC byte encode altitude: 01 read-only, 11 read-write, 00 and 10
          // none. For example 0x60 shifts to 3, read-write, while 0x83 shifts to 0, no support.
          short altitudeEncode = (short)((bmcCapability >> 5) & 3);
          if (altitudeEncode == 1) {
              capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.READ_ONLY);
          } else if (altitudeEncode == 3) {
              capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.READ_WRITE);
          } else {
              capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.NO_SUPPORT);
          }
      } else {
          capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.NO_SUPPORT);
      }
            
     // -1 means the DPO capability was not read, which is treated as no boost.
     if (maxPerfCapability >= 0) {
         capabilities.setPerfBoostCapable((maxPerfCapability & 0x01) == 0x01);
     } else {
         capabilities.setPerfBoostCapable(false);
     }
      
     // The 0x04 bit must be set in all three of BIOS, POST and hardware; the AND is then 0x04, and
     // any register without it gives 0. The BMC register plays no part here.
     if (pwSavBiosCapability >= 0 && pwSavPostSetting >= 0 && pwSavHwCapability >= 0) {
         short pwSavings = (short)(pwSavBiosCapability & pwSavPostSetting & pwSavHwCapability);
         if (_logger.isLoggable(Level.INFO)) {
             _logger.log(Level.INFO, nameInMethod + ": OS-controlled Power Savings is " +
                         (pwSavings == 0x04 ? "capable." : "not capable."));
         }
         capabilities.setPowerSaverOSControlledCapable(pwSavings == 0x04);                                    
     } else {
         if (_logger.isLoggable(Level.FINE)) {
             _logger.log(Level.FINE, nameInMethod + ": The power savings state of the managed object could not be determined from BMC capabilities information.");                        
         }
         capabilities.setPowerSaverOSControlledCapable(false);
     }            
  } else {
      if (_logger.isLoggable(Level.FINE)) {
          _logger.log(Level.FINE, nameInMethod + ": Error reading BMC capability information.");
      }

      // Something went wrong reading the server's capability information.
      // Treat the server as not supporting any power functionalities.
      // Any low level errors are already logged further back in call stack.
      
      capabilities.setPowerMeteringCapable(false);
      capabilities.setPowerCappingSetCapable(false);
      capabilities.setPowerCappingCompLvlCtlCapable(false);
      capabilities.setPowerSaverCapable(false);
      capabilities.setPowerSavingsCapable(false);
      capabilities.setPSavInheritCapable(false);
      capabilities.setPSavCompLvlCtlCapable(false);
      capabilities.setAltitudeCapability(ServerCapabilities.AltitudeCapability.NO_SUPPORT); 
      capabilities.setPerfBoostCapable(false);
      capabilities.setPowerSaverOSControlledCapable(false);                        
  }        
  
  return status;
}
    
 /**
  * Refreshes the capability flags first and goes no further if that fails. Then it decodes
  * SERVER_POWER_SETTINGS into the cap and saver settings through Util.convertPwrRegToSettings,
  * accepting only encodings 0 to 5 in the low three bits. Performance boost is set only when
  * dynamic saver is on and DPO bit 0 is set. On any failure the cap is marked disabled and every
  * saver flag cleared, so the settings are left in a disabled state.
  */
 @Override
 public AmeStatus getPowerLevelInfo(AmeHandleInfo ameHandle, ServerCapabilities capabilities, PowerCapSettings pCapSettings, PowerSaverSettings pSaverSettings) {
  String nameInMethod = getName() + " handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " ";    
  AmeStatus     status = AmeStatus.SUCCESS;
        
  // Getting capability information from target server
  status = getCapabilityInfo(ameHandle, capabilities);
  // A capability failure skips the power settings read entirely and falls through to the reset at
  // the end.
  if (status != AmeStatus.SUCCESS) {
      if (_logger.isLoggable(Level.INFO)) _logger.log(Level.INFO, nameInMethod + ": Could not get capability information from target server.");
  }

  if (status == AmeStatus.SUCCESS) {
    AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.SERVER_POWER_SETTINGS);
    if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, nameInMethod + ": Server Power Settings Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
        }
        // Example: a register of 0x0E keeps 6 in its low three bits, which is out of range and
        // fails; 0x0B keeps 3 and is accepted.
        short powerLevelEncode = (short)(returnRegister.getValue() & (long)0x07);
        if (powerLevelEncode >= (short)0x00 && powerLevelEncode <= (short)0x05) {
    
            // The full short is passed for decoding, not just the three low bits checked above.
            Util.convertPwrRegToSettings(returnRegister.getShort(), pCapSettings, pSaverSettings);
        
            returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.DPO_SETTINGS);
            if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, nameInMethod + ": Dynamic Power Optimizer Settings Register = 0x" + Long.toHexString(returnRegister.getValue()).toUpperCase());
                }
                // Boost depends on the dynamic saver state just decoded, so the register
                // conversion must run first.
                pSaverSettings.setPerformanceBoostEnabled(pSaverSettings.isDynamicPowerSaverEnabled() && (returnRegister.getShort() & 0x01) == 0x01);
            } else {
                if (_logger.isLoggable(Level.FINER)) _logger.log(Level.FINER, nameInMethod + ": Couldn't get dynamic power optimizer setting for the managed object");
                pSaverSettings.setPerformanceBoostEnabled(false);
            }
        } else {
            // Unsupported power management level
            status = AmeStatus.FAILED;
            if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, nameInMethod + ": Power management level indicated by the managed object is not supported.");
        }        
    } else {
        if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, nameInMethod + ": Couldn't get power management level for the managed object");
        // The register's own status is returned, so an unsupported-state reply stays visible to
        // the caller.
        status = returnRegister.getStatus();

    }
  }  
    
  if (status != AmeStatus.SUCCESS) {
      pCapSettings.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
      pSaverSettings.setDynamicPowerSaverEnabled(false);
      pSaverSettings.setOSPowerSaverEnabled(false);
      pSaverSettings.setPerformanceBoostEnabled(false);
      pSaverSettings.setStaticPowerSaverEnabled(false);
  }
    
  return status;
 }
    
 /**
  * Translates a register descriptor into the element ID, register offset and size that
  * ameReadRegister sends to the module named by the handle.
  */
 @Override
 public AmeRegisterValue getRegisterValue(AmeHandleInfo ameHandle, AmeConfigData.AmeRegister register) {
  return(ameReadRegister(ameHandle.getHandle(), register.getElementID(), register.getRegisterID(), register.getSize()));
 }
    
 /**
  * Write counterpart of getRegisterValue; the descriptor's size decides how many bytes of value
  * are sent.
  */
 protected AmeRegisterValue setRegisterValue(AmeHandleInfo ameHandle, AmeConfigData.AmeRegister register, long value) {
  return(ameWriteRegister(ameHandle.getHandle(), register.getElementID(), register.getRegisterID(), register.getSize(), value));
 }
    
 /**
  * Reads snapshotTotalSize bytes of the snapshot buffer in chunks of snapshotBufferSize, both set
  * by the element configuration readers. The result is accepted only if it is exactly two bytes
  * longer, those two being the buffer update tag that ameReadBuffer appends after the data.
  */
 private byte[] getSnapshotBufferData(AmeHandleInfo ameHandle, AmeConfigData configData) {
  final String METHOD = "getSnapshotBufferData";
  _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
  
  // An empty array from a failed read also fails the length check, so both cases end in the same
  // empty result.
  byte[] returnBytes = ameReadBuffer(ameHandle.getHandle(), AmeConfigData.AmeElement.SNAPSHOT_BUFFER.getElementID(), configData.snapshotTotalSize, configData.snapshotBufferSize);
  // returned bytes includes length of requested data and the data
  if (returnBytes.length != (configData.snapshotTotalSize + 2) ) {
      // Failed to get Snapshot buffer
      if (_logger.isLoggable(Level.WARNING)) {
          _logger.log(Level.WARNING, "Couldn't read snapshot buffer for handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " for " + getName());
      }
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      return(new byte[0]);
  }
  if (_logger.isLoggable(Level.FINER)) {
      _logger.log(Level.FINER, "Snapshot buffer for handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase() + " length = " + returnBytes.length);
      _logger.log(Level.FINEST, "Snapshot buffer = [ " + Util.byteArrayToString(returnBytes) + " ]");
  }
  
  _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
  return returnBytes;  // On success will be size of (configData.snapshotTotalSize + 2) and actual data will start at offset 2
 }

  /**
   * Retrieves the snapshot buffer data, returning an empty array if the Buffer Update Tag
   * is stale.  If the Buffer Update Tag is not stale, update the <code>NodeConfigDataAme3</code>
   * object, recording the latest access times and Buffer Update Tag.  <p>
   * See the {@link com.ibm.aem.polling.comm.CommProviderAme#getSnapshotBuffer(
   * com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo, AmeVersion3)} method for details.
   */
  @Override
  public byte[] getSnapshotBuffer(AmeHandleInfo ameHandle, AmeVersion3 configData) {

    // Reads one node's snapshot buffer and rejects it when its update tag equals the last tag
    // stored for that node, or when it holds fewer data bytes than the configuration's minimum.
    // Only an accepted buffer updates the node's record, so a rejected read leaves the previous
    // tag in place for the next comparison.
    String METHOD = "getSnapshotBuffer";
    _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

    String nameInMethod = getName() + " Handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase();

    long accTimeCurrMin, accTimeCurrMax;
    // The times just before and after the read bound the moment the data was fetched; both are
    // stored on acceptance.
    accTimeCurrMin = Util.getCurrentTime();

    byte[] returnBytes = getSnapshotBufferData(ameHandle, configData);

    accTimeCurrMax = Util.getCurrentTime();
    if (_logger.isLoggable(Level.FINE)) {
      _logger.log(Level.FINE, "Time to call getSnapshotBufferData() took "
          + (accTimeCurrMax - accTimeCurrMin) + " milliseconds for " + nameInMethod);
    }

    if (returnBytes == null || returnBytes.length == 0) {
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      return returnBytes;
    }

    // The tag sits in the last two bytes, high byte first: 0x12 and 0x34 give 0x1234.
    int bufferUpdateTagCurr = ((returnBytes[returnBytes.length - 2] << 8) & 0xFF00)
        + ((returnBytes[returnBytes.length - 1] << 0) & 0x00FF);
    boolean bufferUpdateTagCurrValid = true;
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.log(Level.FINEST, "Buffer Update Tag for handle 0x" + Integer.toHexString(ameHandle.getHandle()).toUpperCase()
          + " = 0x" + Integer.toHexString(bufferUpdateTagCurr).toUpperCase() + " for " + nameInMethod);
    }

    // The node record for this handle holds the last accepted tag and the fetch times.
    NodeConfigDataAme3 nodeData = configData.getNodeConfigDataForHandle(ameHandle.getHandle());
    if (nodeData.isLastBufferUpdateTagValid() && nodeData.getLastBufferUpdateTag() == bufferUpdateTagCurr) {
      if (_logger.isLoggable(Level.FINER)) {
        _logger.log(Level.FINER, "Stale power data encountered and discarded."
            + " Buffer update tag = " + bufferUpdateTagCurr + " for " + nameInMethod);
      }
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      return new byte[0];
    }

    int minSize = configData.getMinimumSnapshotBufferSize(this);
    // The two tag bytes are left out before comparing with the minimum.
    if (returnBytes.length - 2 < minSize) {
      if (_logger.isLoggable(Level.WARNING)) {
        _logger.log(Level.WARNING,
            "Unexpected content in snapshot buffer. Received less than the minimum number of bytes "
                + minSize + " for " + nameInMethod);
      }
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      return new byte[0];
    }

    // Times and tag are recorded only here, on acceptance, so a stale read does not move them.
    nodeData.setLastAccTimeMin(accTimeCurrMin);
    nodeData.setLastAccTimeMax(accTimeCurrMax);
    nodeData.setLastRetrievedBufferUpdateTag(bufferUpdateTagCurr);
    nodeData.setLastBufferUpdateTagValid(bufferUpdateTagCurrValid);
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.log(Level.FINEST, "Last retrieved bufferUpdateTagCurr = " + bufferUpdateTagCurr
          + " for " + nameInMethod);
    }

    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    return returnBytes;
  }

  /**
   * Retrieves the snapshot buffer data, returning an empty array if the Buffer Update Tag
   * is stale.  If the Buffer Update Tag is not stale, update the <code>AmeConfigData</code>
   * object, recording the latest access times and Buffer Update Tag.
   */
  @Override
  public byte[] getSnapshotBuffer(AmeHandleInfo ameHandle, AmeConfigData configData) {

    // Same stale-tag and minimum-size checks as the per-node version, but the last tag and fetch
    // times are kept on the configuration object itself.
    String METHOD = "getSnapshotBuffer";
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    }

    long accTimeCurrMin, accTimeCurrMax;
    accTimeCurrMin = Util.getCurrentTime();

    byte[] returnBytes = getSnapshotBufferData(ameHandle, configData);

    accTimeCurrMax = Util.getCurrentTime();

    if (returnBytes == null || returnBytes.length == 0) {
      return returnBytes;
    }

    int bufferUpdateTagCurr = ((returnBytes[returnBytes.length - 2] << 8) & 0xFF00)
        + ((returnBytes[returnBytes.length - 1] << 0) & 0x00FF);
    boolean bufferUpdateTagCurrValid = true;
    if (_logger.isLoggable(Level.FINEST)) {
      _logger.log(Level.FINEST, "Buffer Update Tag = 0x" + Integer.toHexString(bufferUpdateTagCurr).toUpperCase());
    }

    // A valid stored tag equal to the new one means the device has not refreshed the buffer since
    // the last accepted read.
    if (configData.lastBufferUpdateTagValid && configData.lastBufferUpdateTag == bufferUpdateTagCurr) {
      if (_logger.isLoggable(Level.FINER)) {
        _logger.log(Level.FINER, "Stale power data encountered and discarded.");
      }
      if (_logger.isLoggable(Level.FINEST)) {
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      }
      return new byte[0];
    }

    int minSize = configData.getMinimumSnapshotBufferSize(this);
    if (returnBytes.length - 2 < minSize) {
      if (_logger.isLoggable(Level.WARNING)) {
        _logger.log(Level.WARNING,
            "Unexpected content in snapshot buffer. Received less than the minimum number of bytes.");
      }
      if (_logger.isLoggable(Level.FINEST)) {
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
      }
      return new byte[0];
    }

    configData.lastAccTimeMin = accTimeCurrMin;
    configData.lastAccTimeMax = accTimeCurrMax;
    configData.lastBufferUpdateTag = bufferUpdateTagCurr;
    configData.lastBufferUpdateTagValid = bufferUpdateTagCurrValid;

    if (_logger.isLoggable(Level.FINEST)) {
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    }
    return returnBytes;
  }

  /**
   * Determines the altitude capability from the BMC Power Capabilities Register.
   *
   * @return the {@link ServerCapabilities.AltitudeCapability}.
   */
  @Override
  public ServerCapabilities.AltitudeCapability getAltitudeCapability(AmeHandleInfo ameHandle) {

    // Reads only the BMC capabilities register and decodes bits 5 and 6 the way getCapabilityInfo
    // does. Any failure, whether an uninitialised register or another error, yields NO_SUPPORT.
    String METHOD = "getAltitudeCapability";
    _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

    // Should we specify NO_SUPPORT or UNKNOWN in cases where we don't know the answer?
    ServerCapabilities.AltitudeCapability returnValue = ServerCapabilities.AltitudeCapability.NO_SUPPORT;
    short bmcCapability = -1;
    AmeStatus status = AmeStatus.SUCCESS;
    AmeRegisterValue returnRegister = null;

    returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.BMC_POWER_CAPABILITIES);

    if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
      if (_logger.isLoggable(Level.FINER)) {
        _logger.log(
            Level.FINER,
            "CommProviderIPMI.getCapabilityInfo(): BMC Power Capabilities Register = "
                + returnRegister.getValue());
      }
      // Masking to 0xFF makes the value non-negative, so the check below separates a read value
      // from the -1 default.
      bmcCapability = (short) (returnRegister.getValue() & 0xFF);
    } else {
      if (_logger.isLoggable(Level.FINER)) {
        _logger.log(Level.FINER,
            "CommProviderIPMI.getCapabilityInfo(): Could not get BMC Power Capabilities Register");
      }
      if (returnRegister.getStatus() == AmeStatus.IPMI_UNSUPPORTED_STATE) {
        if (_logger.isLoggable(Level.WARNING)) {
          _logger.log(Level.WARNING, "CommProviderIPMI.getCapabilityInfo(): "
              + "An attempt was made to read the BMC power capabilities before the value was initialized");
        }
        status = AmeStatus.SPI_NOT_COMPLETE;
      }
    }

    // Only a successful read reaches the decoding; every other path keeps the NO_SUPPORT default.
    if (AmeStatus.SUCCESS == status) {
      // decode bits 6 (hi) and 5 (low) of the byte
      if (bmcCapability >= 0) {
        // shift 5 bits to the right and keep two bits, giving a result in the range 0 to 3
        short altitudeEncode = ((short) ((bmcCapability >> 5) & 0x03));

        if (altitudeEncode == 0x01) { // binary 01
          returnValue = ServerCapabilities.AltitudeCapability.READ_ONLY;
        } else if (altitudeEncode == 0x03) { // binary 11
          returnValue = ServerCapabilities.AltitudeCapability.READ_WRITE;
        } else {
          returnValue = ServerCapabilities.AltitudeCapability.NO_SUPPORT;
        }
      } else {
        returnValue = ServerCapabilities.AltitudeCapability.NO_SUPPORT;
      }
    }

    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    return returnValue;
  }

  /**
   * Get the conversion factor and type of the power cap values for this server.
   *
   * @param ameHandle the {@link com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo}.
   * @param pCapSettings the {@link com.ibm.aem.common.resource.PowerCapSettings}.
   * @return the {@link com.ibm.aem.polling.comm.CommProviderAme.AmeStatus}.
   */
  private AmeStatus setPowerCapTypeAndUnits(AmeHandleInfo ameHandle, PowerCapSettings pCapSettings) {

    // Settles the cap unit and type in two steps. Major 3, or major 2 with a minor above
    // OS_BRIDGE, reads bytes 13 (unit: 1 watts, 0 deciwatts) and 15 (type: 1 AC, 0 DC) of the
    // 16-byte POWER_CONTROL_VER2 configuration, returning FAILED if it is not 16 bytes. Older
    // firmware is set to DC in deciwatts. Then, for SERVER_X servers on major 2 with a minor of at
    // least OS_BRIDGE, the type is taken from PCAP_MODE instead, 1 meaning AC.
    String name = getName();
    AmeStatus status = AmeStatus.SUCCESS;
    Server server = (Server) _emr;

    // Other firmware versions: assume DC power in deciwatts
    if (ameHandle.getMajVersion() == 3
        || (ameHandle.getMajVersion() == 2 && ameHandle.getMinVersion() > InterfaceConstants.AmeFirmwareMinorVersion.OS_BRIDGE.getInt())) {
      byte[] config =
          ameReadElementConfiguration(ameHandle.getHandle(),
              AmeConfigData.AmeElement.POWER_CONTROL_VER2.getElementID());
      // Byte values other than 0 and 1 leave that setting as it was.
      if (16 == config.length) {
        int powerCapType = config[15] & 0xFF;
        int powerCapUnit = config[13] & 0xFF;
        if (1 == powerCapUnit) {
          pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.WATTS);
        }
        else if (0 == powerCapUnit) {
          pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.DECIWATTS);
        }
        if (1 == powerCapType) {
          pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
        }
        else if (0 == powerCapType) {
          pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
        }
      }
      else {
        if (_logger.isLoggable(Level.WARNING)) {
          _logger.log(Level.WARNING, "Unable to read power cap conversion factor and "
              + "power cap type for " + name);
        }
        status = AmeStatus.FAILED;
      }
    }
    else {
      pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
      pCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.DECIWATTS);
    }

    // This step can override the type chosen above. A failed register read sets DC and also makes
    // the whole call FAILED, which getPcapData then answers with its version-based defaults.
    if (server.getServerType() == Server.ServerType.SERVER_X
        && ameHandle.getMajVersion() == 2
        && ameHandle.getMinVersion() >= InterfaceConstants.AmeFirmwareMinorVersion.OS_BRIDGE.getInt()) {
      // For these servers the power cap type is taken from the power cap mode register
      AmeRegisterValue returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PCAP_MODE);
      // if unable to read from power cap mode, default to true DC Power Cap
      if (returnRegister.getStatus() != AmeStatus.SUCCESS) {
        pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
        status = AmeStatus.FAILED;
        if (_logger.isLoggable(Level.INFO)) {
          _logger
              .log(
                  Level.INFO,
                  "Unable to read power cap type for "
                      + name
                      + " from POWER CAP MODE Register");
        }
      }
      else {
        long value = returnRegister.getValue();
        // Only exactly 1 means AC; any other register value is taken as DC.
        if (value == 1) {
          pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
        }
        else {
          pCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
        }
      }
    }

    if (_logger.isLoggable(Level.FINE)) {
      _logger.log(Level.FINE, "PowerCapConversionFactor = ["
          + pCapSettings.getPowerCapConversionFactor() + "] PowerCapType = ["
          + pCapSettings.getPowerCapType() + "]" + " for " + name);
    }

    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", "setPowerCapTypeAndUnits");
    return status;
  }

  /**
   * Get the power cap configuration values for this rack.
   *
   * @param ameHandle the {@link com.ibm.aem.polling.comm.CommProviderAme.AmeHandleInfo}.
   * @param rack the {@link com.ibm.aem.common.resource.Rack}.
   * @return the {@link com.ibm.aem.polling.comm.CommProviderAme.AmeStatus}.
   */
  @Override
  public AmeStatus getRackPowerCapConfigValues(AmeHandleInfo ameHandle, Rack rack) {

    // Reads the same 16-byte POWER_CONTROL_VER2 configuration used for cap units and copies three
    // values extracted at fixed positions into the rack: the number of CEC nodes, the maximum bulk
    // power limit and the frame power excluding CECs. A configuration of any other length leaves
    // the rack untouched and returns FAILED.
    String METHOD = "getRackPowerCapConfigValues";
    _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

    String name = getName();
    AmeStatus status = AmeStatus.SUCCESS;

    byte[] config =
        ameReadElementConfiguration(ameHandle.getHandle(),
            AmeConfigData.AmeElement.POWER_CONTROL_VER2.getElementID());
    // The length check is the only validation; the three values are taken as they stand.
    if (16 == config.length) {
      int numCecNodes = (int) Util.extractValueFromBytes(config, 1, 8);
      int maxBulkPower = (int) Util.extractValueFromBytes(config, 2, 9);
      int framePower = (int) Util.extractValueFromBytes(config, 2, 11);

      if (_logger.isLoggable(Level.FINEST)) {
        _logger.log(Level.FINEST, "Rack Power Cap Configuration values for " + name + ": "
            + "Number CEC Nodes=" + numCecNodes + ", Max Bulk Power Limit=" + maxBulkPower
            + ", Frame Power Excluding CECs=" + framePower);
      }

      rack.setNumberCecNodes(numCecNodes);
      rack.setMaxBulkPowerLimit(maxBulkPower);
      rack.setFramePowerExcludingCecs(framePower);
    } else {
      if (_logger.isLoggable(Level.WARNING)) {
        _logger.log(Level.WARNING, "Unable to read rack power cap configuration values for " + name);
      }
      status = AmeStatus.FAILED;
    }

    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    return status;
  }

  /**
   * Accessor method for the <code>_supportedType</code> attribute.
   *
   * @return indicate whether the machines of this type are supported.
   */
  public boolean isSupportedType() {
    // A plain flag; nothing else in this class reads it or changes behaviour because of it.
    return _supportedType;
  }

  /**
   * Mutator method for the <code>_supportedType</code> attribute.
   *
   * @param type indicate whether the machines of this type are supported.
   */
  public void setSupportedType(boolean type) {
    // The only way _supportedType changes after construction.
    _supportedType = type;
  }

  /**
   * Get the nameplate power limit (pnameplate) from PNameplate Register
   *
   * @return the nameplate power limit (W) or -1 if not successfully retrieved
   */
  public int getPNameplate(AmeHandleInfo ameHandle) {

    // Converts the deciwatt register to whole watts with integer division, so 4567 becomes 456; a
    // failed read returns -1.
    String METHOD = "getPNameplate";
    _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);

    int namePlate = -1;

    AmeRegisterValue returnRegister = null;

    returnRegister = getRegisterValue(ameHandle, AmeConfigData.AmeRegister.PNAMEPLATE);

    // Only a successful read replaces the -1 default.
    if (returnRegister.getStatus() == AmeStatus.SUCCESS) {
      if (_logger.isLoggable(Level.INFO)) {
        _logger.log(Level.INFO, "Pnameplate Register = " + returnRegister.getValue());
      }

      // NOTE: AME P=Nameplate UNIT is in deciwatts
      namePlate = returnRegister.getInt()/10;
    }

    _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    return (namePlate);
  }

  /**
   * Return <code>true</code> if this is an IPMI communication provider with an FSP
   * that is I/O power capable.
   *
   * @return <code>true</code> if the FSP is I/O power capable.
   */
  public boolean isIODrawerPowerCapable() {
    // Only the FSP connection type can report I/O power; any other connection, or none at all,
    // gives false.
    if (getCommConnection() instanceof IPMICommConnectionFSP) {
      IPMICommConnectionFSP commFSP = (IPMICommConnectionFSP) getCommConnection();
      return commFSP.isIOPowerCapable();
    }
    return false;
  }

  /**
   * Return the average I/O Drawer power since the last poll.
   *
   * @return the I/O power, or -1 if the server is not able to report I/O power consumption.
   */
  public int getAverageIODrawerPower(long lastPollTime) {
    // Asks an I/O-power-capable FSP connection for input power metrics covering the time since
    // lastPollTime, given in seconds, and returns the sum over drawers of each drawer's average
    // reading. A lastPollTime of -1 still sends the request, over the one-hour cap, but returns -1
    // without using the data. A failed request, no metrics, a connection that is not I/O power
    // capable, or a non-FSP connection also give -1.
    String METHOD = "getAverageIODrawerPower";
    _logger.entering("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD);
    CIMInstance[] metrics = null;

    // Request the I/O drawer input power metrics through the FSP connection
    if (getCommConnection() instanceof IPMICommConnectionFSP) {
      IPMICommConnectionFSP commFSP = (IPMICommConnectionFSP) getCommConnection();
      if (commFSP.isIOPowerCapable()) { // should be true
        try {
          // lastPollTime × 1000 turns seconds into milliseconds; for -1 this is -1000, which
          // formatTimeInterval treats as an unknown start.
          metrics = commFSP.sendMetricServiceRequest(commFSP.inputPowerMetricObjPath,
                  formatTimeInterval(lastPollTime*1000, System.currentTimeMillis()));
        }
        catch (SPException e) {
          if (_logger.isLoggable(Level.WARNING)) {
            _logger.log(Level.WARNING, "## PWXCommProviderIPMI.getAverageIODrawerPower(): Exception", e);
          }
          _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, -1);
          return -1;
        }
      }

      // Checked after the request, so the request is still sent even when no usable start time
      // exists.
      if (lastPollTime == -1) {
        if (_logger.isLoggable(Level.FINEST)) {
          _logger.log(Level.FINEST, "Didn't have the last poll time, so instead of aggregating power from over an hour ago, skip this interval but still request the data to make sure the system is gathering data.");
        }
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, -1);
        return -1;
      }

      if (metrics != null && metrics.length != 0) {
        // Readings are grouped by MeasuredElementName, with each MetricValue parsed from its
        // string form.
        HashMap<String, ArrayList<Integer>> powerValues = new HashMap<String, ArrayList<Integer>>();
        for (int i = 0; i < metrics.length; i++) {
          String elementName = (String) metrics[i].getProperty("MeasuredElementName").getValue();
          Integer powerValue = Integer.parseInt((String) metrics[i].getProperty("MetricValue").getValue());
          if (powerValues.containsKey(elementName)) {
            powerValues.get(elementName).add(powerValue);
          } else {
            ArrayList<Integer> list = new ArrayList<Integer>();
            list.add(powerValue);
            powerValues.put(elementName, list);
          }
        }
        int averagePower = 0;
        for (String element : powerValues.keySet()) {
          int totalPower = 0;
          ArrayList<Integer> list = powerValues.get(element);
          for (Integer power : list) {
            totalPower += power;
          }
          // Each element's readings are averaged with integer division and the averages added:
          // readings 100 and 111 for one drawer give 105, and a single 50 for another brings the
          // total to 155.
          averagePower += totalPower / list.size();
        }
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, averagePower);
        return averagePower;
      } else {
        if (_logger.isLoggable(Level.FINE)) {
          _logger.log(Level.FINE, "Unable to read I/O Power values from FSP");
        }
        _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, -1);
        return -1;
      }
    } else {
      if (_logger.isLoggable(Level.FINEST)) {
        _logger.log(Level.FINEST, "There is no FSP to read I/O Drawer Power from.");
      }
      _logger.exiting("com.ibm.aem.polling.comm.CommProviderIPMI", METHOD, -1);
      return -1;
    }
  }

  /**
   * A time interval from oldTime to currentTime, capped at one hour, represented as a CIM string
   * with the format "00000000HHmmss.SSSSSS:000".
   * @param oldTime start of time interval in milliseconds since Jan 1st, 1970
   * @param currentTime end of time interval in milliseconds since Jan 1st, 1970
   * @return A CIM string representation of the interval from oldTime to currentTime
   */
  String formatTimeInterval(long oldTime, long currentTime) {
    // Clamps the interval to at most 3600000 ms and formats it as a time of day in GMT, so the
    // interval's hours, minutes and seconds land in the HHmmss positions after eight literal
    // zeros. A start time of -1 or below becomes 0, which makes the interval the whole current
    // epoch time and so hits the cap. Example: 754000 ms is 00:12:34, giving
    // 00000000001234.000000:000, and anything over an hour gives 00000001000000.000000:000.
    if (oldTime <= -1) oldTime = 0; // unknown start time; the interval is capped below
    long interval = currentTime - oldTime;
    // The cap also keeps the hour field below 24, the most HH can show.
    if (interval > 3600000) {
      interval = 3600000;
    }
    SimpleDateFormat format = new SimpleDateFormat("00000000HHmmss.SSSSSS:000");
    // GMT is needed because formatting a duration as a date would otherwise shift the hours by the
    // local zone offset; in a zone two hours ahead, 754000 ms would print hour 02.
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    String dt = format.format(new Date(interval));
    return dt;
  } 


}
