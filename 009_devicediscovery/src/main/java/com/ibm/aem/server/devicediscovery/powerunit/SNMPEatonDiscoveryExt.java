/*
 * Discovers SNMP power distribution units and turns their replies into an IPDU resource with
 * outlet groups, outlets and optional environment sensors. processInitialDiscoveryData builds a
 * first IPDU from the system subtree. Before replies reach processResponseData, setEMR must supply
 * the resource and getDiscoveryInfo must have created the shared OID list. The first reply carries
 * manufacturer, model description, firmware and model id; it picks a model class, checks firmware
 * through isSupported and switches the OID list to the HTTP and probe OIDs. The second reply adds
 * outlets, the web URL and probe sensors, with state kept across calls in the emrPDU, capabilities
 * and discoveryInfo_m fields.
 */
package com.ibm.aem.server.devicediscovery.powerunit;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryExtI;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryInfo;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPPDU;
import com.ibm.usmi.snmp.client.SystemSubTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the SNMPDiscoveryExtI callbacks. An instance carries one device's state through its
 * request/response cycles, because emrPDU, capabilities and discoveryInfo_m persist between calls.
 */
@Copyright ("\n\n"+
			  "Licensed Materials - Property of IBM\n\n"+
			  "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n"+
			  "US Government Users Restricted Rights - Use, duplication or\n"+
			  "disclosure restricted by GSA ADP Schedule Contract with\n"+
			  "IBM Corp.\n\n\n"
		   )
public class SNMPEatonDiscoveryExt implements SNMPDiscoveryExtI
{
    //
    // Class report purposes
    public static final String CLASSNAME = SNMPEatonDiscoveryExt.class.getName();
    // Most detail goes out at FINEST behind isLoggable checks, so those message strings are only
    // built when that level is enabled.
    private static final Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.powerunit");

    //
    // SNMP private parameters
    public static final int DEFAULT_PORT  = 161;

    //
    // Eaton Power Company
    private IPDU emrPDU = null;
    // Reloaded from emrPDU on each processResponseData call before isSupported writes the support
    // level into it; it is then stored back on emrPDU.
    private ResourceCapabilities capabilities = null;
    // Every hardware-change and firmware event built in this class is posted through addEventData
    // on this service.
    private final AemDBServiceI aemDB = DeviceDiscoveryActivator.getAemDBService (Boolean.TRUE);
    // Created lazily by getDiscoveryInfo with OIDs 0 to 3; after the first reply
    // processResponseData replaces its list with OIDs 4 to 7, so one object drives both cycles.
    private SNMPDiscoveryInfo discoveryInfo_m = null;

    public SNMPEatonDiscoveryExt ()
	{
    }

    // Ignores the hint; the model is chosen only from the model id OID in a reply.
    public void discoveryHints(String SystemOID)
	{
	}

    /*
     * Discovery OIDs. Responses are read from Vbl index 1 up to VblCount, as an
     * integer or a string depending on the Vbl item type.
     */
    public static final String[] _spSNMPdiscoveryOids =
	{ "1.3.6.1.4.1.534.6.6.2.1.1.1.0", "1.3.6.1.4.1.534.6.6.2.1.1.2.0" ,"1.3.6.1.4.1.534.6.6.2.1.1.4.0", "1.3.6.1.4.1.534.6.6.2.1.1.5.0", //0-3: manufacturer, model description, firmware, model id
    	  "1.3.6.1.4.1.534.6.6.2.1.2.3.1.1.0","1.3.6.1.4.1.534.6.6.2.1.2.3.6.1.0", "1.3.6.1.4.1.534.6.6.2.1.2.3.6.2.0",                                    //4-6: HTTP interface
    	  "1.3.6.1.4.1.534.6.6.2.1.4.1.1.1.0"};                                                                                                          //7:   Environment Probes connected

    // Indexes 0 to 3 form the first request set and 4 to 7 the second; getSomeOidsFromTo takes
    // inclusive ranges bounded by these constants.
    public static final int _spOidIndexToManufacturer             = 0;
    public static final int _spOidIndexToModelDes                 = 1;
    public static final int _spOidIndexToFirmwareVer              = 2;
    public static final int _spOidIndexToModelId                  = 3;

    // Boundary between the sets: getDiscoveryInfo asks for 0 through _spOidIndexToHTTPaddr-1 and
    // processResponseData for _spOidIndexToHTTPaddr through the last index, so inserting an OID
    // shifts both sets.
    public static final int _spOidIndexToHTTPaddr                 = 4;
    public static final int _spOidIndexToHTTPOnOff                = 5;
    public static final int _spOidIndexToHTTPport                 = 6;

    // processResponseData treats the reply "3" as probes attached; any other value, including the
    // " " placeholder, counts as no probes.
    public static final int _spOidIndexToEnv_Probe                = 7;

    // Per-model data: image path, lowest accepted firmware version and release, outlet group names
    // with their outlet labels, and the OID map that seeds each reply's response table.
    abstract static class EatonCommonInfo
    {
    	protected abstract String getImageName();

    	protected abstract int getMinVerSupported();
    	protected abstract int getMinRelSupported();
    	protected abstract String[] getGroupNames();
    	protected abstract String[] getOutletMap(String groupOnTurn);
    	protected abstract Map<String, String> getDiscoveryOids();

    	protected abstract String[] getSupportedModels();
    	protected abstract boolean isSupportedModel(String modelToCheck);

    	public String getEnvProbeImageName() { return "/resources/probe.jpg"; }
    	/**
    	 * Same value for every model class; processResponseData stores it as each outlet group's
    	 * amperage capacity.
    	 */
    	public int    getOutletGroupMaxAmps() { return 16; } //@TODO Model specific!
    }

    /*
     * SP4C13
     */
    private static final class SP4C13 extends EatonCommonInfo
    {
    	private SP4C13() {}

    	public String getImageName() { return "/resources/pduSp4_c13.jpg"; }

    	/**
    	 * Together with getMinRelSupported, isSupported takes version 208 release 11 as the lowest
    	 * level: 208.10 is down level, while 208.11 and 209.0 pass.
    	 */
    	public int getMinVerSupported() { return 208; }
    	public int getMinRelSupported() { return 11; }
    	/**
    	 * Each name must be a key of _outletMap and parse as a short, because processResponseData
    	 * looks up outlets by it and passes it to Short.valueOf.
    	 */
    	public String[] getGroupNames() { return new String[]{"1", "2", "3", "4", "5", "6"}; }
    	/**
    	 * Returns null for a name missing from the map, and processResponseData iterates the
    	 * result directly, so getGroupNames and _outletMap must stay in step.
    	 */
    	public String[] getOutletMap(String groupOnTurn) { return _outletMap.get(groupOnTurn); }
    	public Map<String,String> getDiscoveryOids() { return _discoveryOids; }

    	public String[] getSupportedModels() { return new String[]{"39M2816", "44V3897", "39M2817", "43V6045", "43V5994"}; }

    	/**
    	 * Substring match, so any model id text that contains a listed part number qualifies; a
    	 * null argument throws, which EatonCommonInfoHandler avoids by checking null first.
    	 */
    	public boolean isSupportedModel(String modelToCheck)
    	{
    		for(String model : getSupportedModels())
    		{
    			if(modelToCheck.contains(model))
    			{
    				return true;
    			}
    		}
    		return false;
    	}

    	/**
    	 * Filled by the static block when the class initialises: six groups of two outlets, twelve
    	 * in all, numbered 0 to 11 by processResponseData.
    	 */
    	private static Map<String, String[]> _outletMap = null;
    	/**
    	 * Every value is a single-space placeholder; processResponseData copies this map so that
    	 * OIDs a reply does not answer read " " rather than null.
    	 */
    	private static Map<String, String> _discoveryOids = null;

    	static
    	{
    		_outletMap = new HashMap<String, String[]>();
    		_outletMap.put("1", new String[]{"J1", "J2"});
    		_outletMap.put("2", new String[]{"J3", "J4"});
    		_outletMap.put("3", new String[]{"J5", "J6"});
    		_outletMap.put("4", new String[]{"J7", "J8"});
    		_outletMap.put("5", new String[]{"J9", "J10"});
    		_outletMap.put("6", new String[]{"J11", "J12"});

    		// Hashtable rejects null keys and values, so every OID constant used as a key here
    		// must be non-null.
    		_discoveryOids = new Hashtable<String,String>();
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToManufacturer]   ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToModelDes]       ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToFirmwareVer]    ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToModelId]        ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToHTTPaddr]       ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToHTTPOnOff]      ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToHTTPport]       ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToEnv_Probe]      ," ");
    	}
    }

    /*
     * SP4C19
     */
    private static final class SP4C19 extends EatonCommonInfo
    {
    	private SP4C19() {}

    	public String getImageName() { return "/resources/pduSp4_c19.jpg"; }

    	/**
    	 * Same lowest firmware level as SP4C13, version 208 release 11.
    	 */
    	public int getMinVerSupported() { return 208; }
    	public int getMinRelSupported() { return 11; }
    	public String[] getGroupNames() { return new String[]{"1", "2", "3", "4", "5", "6"}; }
    	public String[] getOutletMap(String groupOnTurn) { return _outletMap.get(groupOnTurn); }
    	public Map<String,String> getDiscoveryOids() { return _discoveryOids; }

    	public String[] getSupportedModels() { return new String[]{"39M2818", "42R8743", "39M2819", "42R8744"}; }

    	public boolean isSupportedModel(String modelToCheck)
    	{
    		for(String model : getSupportedModels())
    		{
    			if(modelToCheck.contains(model))
    			{
    				return true;
    			}
    		}
    		return false;
    	}

    	/**
    	 * Groups 1, 3 and 5 hold two outlets and groups 2, 4 and 6 hold one, nine in all;
    	 * processResponseData numbers them 0 to 8 in group order.
    	 */
    	private static Map<String, String[]> _outletMap = null;
    	private static Map<String, String> _discoveryOids = null;

    	static
    	{
    		_outletMap = new HashMap<String, String[]>();
    		_outletMap.put("1", new String[]{"J1", "1A"});
    		_outletMap.put("2", new String[]{"J2"});
    		_outletMap.put("3", new String[]{"J3", "3A"});
    		_outletMap.put("4", new String[]{"J4"});
    		_outletMap.put("5", new String[]{"J5", "5A"});
    		_outletMap.put("6", new String[]{"J6"});

    		_discoveryOids = new Hashtable<String,String>();
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToManufacturer]   ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToModelDes]       ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToFirmwareVer]    ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToModelId]        ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToHTTPaddr]       ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToHTTPOnOff]      ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToHTTPport]       ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToEnv_Probe]      ," ");
    	}
    }

    /*
     * SP6C19
     */
    private static final class SP6C19 extends EatonCommonInfo
    {
    	private SP6C19() {}

    	public String getImageName() { return "/resources/pduSp6_c19.jpg"; }

    	/**
    	 * Lowest level accepted by isSupported for this model is version 301 release 10.
    	 */
    	public int getMinVerSupported() { return 301; }
    	public int getMinRelSupported() { return 10; }
    	public String[] getGroupNames() { return new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"}; }
    	public String[] getOutletMap(String groupOnTurn) { return _outletMap.get(groupOnTurn); }
    	public Map<String,String> getDiscoveryOids() { return _discoveryOids; }

    	public String[] getSupportedModels() { return new String[]{"43V5967", "43V5968", "43V5964"}; }

    	public boolean isSupportedModel(String modelToCheck)
    	{
    		for(String model : getSupportedModels())
    		{
    			if(modelToCheck.contains(model))
    			{
    				return true;
    			}
    		}
    		return false;
    	}

    	/**
    	 * Nine groups with twelve outlets: groups 1, 4 and 7 carry a second outlet, J10, J11 and
    	 * J12.
    	 */
    	private static Map<String, String[]> _outletMap = null;
    	private static Map<String, String> _discoveryOids = null;

    	static
    	{
    		_outletMap = new HashMap<String, String[]>();
    		_outletMap.put("1", new String[]{"J1", "J10"});
    		_outletMap.put("2", new String[]{"J2"});
    		_outletMap.put("3", new String[]{"J3"});
    		_outletMap.put("4", new String[]{"J4", "J11"});
    		_outletMap.put("5", new String[]{"J5"});
    		_outletMap.put("6", new String[]{"J6"});
    		_outletMap.put("7", new String[]{"J7", "J12"});
    		_outletMap.put("8", new String[]{"J8"});
    		_outletMap.put("9", new String[]{"J9"});

    		_discoveryOids = new Hashtable<String,String>();
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToManufacturer]   ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToModelDes]       ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToFirmwareVer]    ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToModelId]        ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToHTTPaddr]       ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToHTTPOnOff]      ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToHTTPport]       ," ");
        	_discoveryOids.put(_spSNMPdiscoveryOids[_spOidIndexToEnv_Probe]      ," ");
    	}
    }

    // Holds one shared instance of each model class, created once when this holder class
    // initialises.
    private static final class EatonCommonInfoHandler
    {
    	private static final EatonCommonInfo _theSP4C13 = new SP4C13();
    	private static final EatonCommonInfo _theSP4C19 = new SP4C19();
    	private static final EatonCommonInfo _theSP6C19 = new SP6C19();

    	/**
    	 * Returns null for a null or unmatched model id, which processResponseData turns into
    	 * NO_SUPPORT. Classes are tried in a fixed order, so an id containing part numbers of two
    	 * classes resolves to the earlier one.
    	 */
    	private static EatonCommonInfo getModelData(String modelToCheck)
    	{
    		if(null == modelToCheck)
    		{
    			return null;
    		}
    		if(_theSP4C13.isSupportedModel(modelToCheck))
    		{
    			return _theSP4C13;
    		}
    		if(_theSP4C19.isSupportedModel(modelToCheck))
    		{
    			return _theSP4C19;
    		}
    		if(_theSP6C19.isSupportedModel(modelToCheck))
    		{
    			return _theSP6C19;
    		}
    		return null;
    	}
    }


    public EnergyManagedResource processInitialDiscoveryData(SNMPAddressBlock[] addressBlock, SNMPDeviceData deviceData)
    {
        String ipAddress = deviceData.getIpAddress();
        // The host name is just the IP text; no name lookup is done.
        String hostname = ipAddress; // do we want to use the this or should just leave it null
        String accessInfo = null;
        String descript = null;
        String sysName = null;

        // Dereferenced without a null check, so deviceData must carry a system subtree.
        SystemSubTree subtree = deviceData.getSystemSubTree();
        descript = subtree.getSysDescr();
        // sysName is the text message that can be set by the user on the browser config page:
        sysName = subtree.getSysName();

        logger.log(Level.FINER, "SNMP Device Host Name: " + hostname);
        logger.log(Level.FINER, "SNMP Device Description: " + descript);
        logger.log(Level.FINER, "SNMP Device System NamesysName: " + sysName);
        //create an IPDU and populate optional fields now available before inventory step
        IPDU emrPDU = null;
        // Only a NullPointerException during creation and naming is caught; it is logged and null
        // is returned, so no half-built resource is passed on.
        try
        {
            emrPDU = new IPDU();
            //if device responds with some sort of hostname, set it here
            if(sysName!=null && sysName.length()>0)
            {
                emrPDU.setName(sysName);
            }
            else //otherwise default to the ip address
            {
                emrPDU.setName(hostname);
            }
            if( descript!=null && descript.length()>0 )
            {
                emrPDU.setDescription(descript);
            }
        }
        catch (NullPointerException e)
        {
            logger.log(Level.SEVERE, "AEM DB did not return IPDU EMR", e);
            return null;
        }
        //set the accessinfo
        accessInfo = "snmp://" + deviceData.getIpAddress() + ":" + DEFAULT_PORT;
        emrPDU.setAccessType("SNMP");
        emrPDU.setAccessClass("com.ibm.aem.server.devicediscovery.common.SNMPDeviceServiceAccessPoint");
        emrPDU.setAccessURL(accessInfo);
        return emrPDU;
    }

    /*
     * Called after each request is fulfilled. At least two request/response
     * cycles are needed: the first response (model and firmware) selects the
     * discovery OIDs for the second cycle.
     */
    public int processResponseData(SNMPPDU rsp)
    {
    	final String METHOD = "processResponseData";
        logger.entering(CLASSNAME, METHOD);

        // Status 0 tells the caller discovery is finished; status 1 asks for another request using
        // the OIDs now held in discoveryInfo_m.
        final int PROC_RSP_DATA_COMPLETED_OK = 0;
        final int PROC_RSP_DATA_DISCOVER_AGAIN = 1;
        boolean isFirstOidsFlow = false;

        // A null reply asks for another cycle without touching emrPDU or capabilities.
        if( rsp==null )
        {
        	logger.exiting(CLASSNAME, METHOD, PROC_RSP_DATA_DISCOVER_AGAIN);
        	return PROC_RSP_DATA_DISCOVER_AGAIN;
        }
        if (null == capabilities) {
            capabilities = new ResourceCapabilities(emrPDU.getMoid());
        }
        // Works on the capability record emrPDU already holds, so the setters below and
        // isSupported update that record.
        capabilities = emrPDU.getResourceCapabilities();

        //@TODO Find a sanity check
        String model = null;
    	// VBL entries are 1-based up to GetVblCount inclusive. Only the first request includes the
    	// model id OID, so finding it marks this reply as the first cycle.
    	for(int index=1; index<=rsp.GetVblCount(); index++)
    	{
            try
            {
            	if(rsp.GetVblItemName(index).compareTo(_spSNMPdiscoveryOids[_spOidIndexToModelId])==0)
            	{
                    model = rsp.GetVblString(index);
                    isFirstOidsFlow = true;
                    break;
            	}
            }
            catch(Exception e)
            {
            	// A failing entry is logged, and the scan goes on with the next index.
            	logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData(): " + "No response at Oid " + rsp.GetVblItemName(index));
            }
        }
    	if (logger.isLoggable(Level.FINEST))
    	{
	        logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData(): " + "model " + ((null==model)?"<null> ":model));
    	}
    	// Second-cycle replies carry no model id, so the model stored on emrPDU during the first
    	// cycle selects the model class again.
    	if(null == model)
    	{
    		model = emrPDU.getModel();
    	}

    	EatonCommonInfo EatonData = null;
    	EatonData = EatonCommonInfoHandler.getModelData(model);
    	// An unknown model ends discovery at once with status 0, NO_SUPPORT and polling off; no
    	// outlets or sensors are built.
    	if(null == EatonData)
    	{
    		if (logger.isLoggable(Level.FINEST))
        	{
    	        logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData(): " + "Unsupported model " + ((null==model)?"<null> ":model));
        	}
    		// Not supported level
            capabilities.setPowerMeteringCapable(false);
            capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.NO_SUPPORT);
            emrPDU.setResourceCapabilities(capabilities);
            emrPDU.setPollingActive(false);
            logger.exiting(CLASSNAME, METHOD, PROC_RSP_DATA_COMPLETED_OK);
            return PROC_RSP_DATA_COMPLETED_OK;
    	}

    	Map<String, String> response = null;
    	// Copies the model's OID map, so each reply fills a fresh table while the shared static
    	// map keeps its " " placeholders.
    	response = new Hashtable<String, String>(EatonData.getDiscoveryOids());

    	// Every entry is stored under its OID name, with integers converted by String.valueOf; for
    	// example, integer 1 at the HTTP on/off OID becomes "1".
    	for(int discOidIndex=1; discOidIndex<=rsp.GetVblCount(); discOidIndex++ )
    	{
    	    int oidResponseType = rsp.GetVblItemType(discOidIndex);
    	    try
    	    {
    	        // type 2: SNMP integer
    	        if( oidResponseType == 2 )
    	        {
    	            response.put(rsp.GetVblItemName(discOidIndex), String.valueOf(rsp.GetVblInt(discOidIndex)));
    	        }
    	        else
    	        {
    	            response.put(rsp.GetVblItemName(discOidIndex), rsp.GetVblString(discOidIndex));
    	        }
    	    }
    	    catch( Exception e )
    	    {
    	    	// A failed read leaves the " " placeholder for that OID.
    	    	logger.log(Level.INFO, "SNMPEatonDiscoveryExt.processResponseData(): " + "rsp Oid has null value: " + rsp.GetVblItemName(discOidIndex) );
    	    }
    	}

    	if( isFirstOidsFlow )
    	{
    		// A missing firmware reply passes " ", which fails the pattern in isSupported and so
    		// records NO_SUPPORT.
    		if( !isSupported(EatonData, response.get(_spSNMPdiscoveryOids[_spOidIndexToFirmwareVer])) )
    		{
    			if (logger.isLoggable(Level.FINEST))
    			{
    				logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData(): " +
    						"firmware is downlevel or not supported: " + _spSNMPdiscoveryOids[_spOidIndexToFirmwareVer] );
    			}
    			// Down-level or unreadable firmware stops discovery with status 0; the support
    			// level was already set inside isSupported.
    			capabilities.setPowerMeteringCapable(false);
                emrPDU.setResourceCapabilities(capabilities);
                emrPDU.setPollingActive(false);
                logger.exiting(CLASSNAME, METHOD, PROC_RSP_DATA_COMPLETED_OK);
                return PROC_RSP_DATA_COMPLETED_OK;
    		}
    		if (logger.isLoggable(Level.FINEST))
			{
				logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData(): " +
						"Setting the EMR according response data" );
			}
    		// A fixed manufacturer string is used; the manufacturer OID value read into response
    		// is not applied.
    		emrPDU.setManufacturer("IBM Corporation");
    		emrPDU.setDescription(response.get(_spSNMPdiscoveryOids[_spOidIndexToModelDes]));
    		emrPDU.setSoftwareVersion(response.get(_spSNMPdiscoveryOids[_spOidIndexToFirmwareVer]));
    		// The model id saved here is what the second cycle uses to find the model class again.
    		emrPDU.setModel(response.get(_spSNMPdiscoveryOids[_spOidIndexToModelId]));

    		// The next request covers indexes 4 through 7: HTTP address, HTTP on/off, HTTP port
    		// and probe state.
    		discoveryInfo_m.setDiscoveryOIDs( getSomeOidsFromTo( _spOidIndexToHTTPaddr, _spSNMPdiscoveryOids.length-1 ) );
    		logger.exiting(CLASSNAME, METHOD, PROC_RSP_DATA_DISCOVER_AGAIN);
    		return PROC_RSP_DATA_DISCOVER_AGAIN;
    	}
    	// Reached only for a reply without the model id OID, which is the second cycle.
    	capabilities.setPowerMeteringCapable(true);
    	emrPDU.setResourceCapabilities(capabilities);

        // The configuration image path comes from the model class and is loaded from the device
        // discovery bundle.
        ImageReference imageReference = new ImageReference();
        imageReference.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
        imageReference.setBundleID("com.ibm.aem.server.devicediscovery");
        imageReference.setFilePath( EatonData.getImageName() );
        emrPDU.addImageReference(imageReference);

    	/* Set this pdu URL for upper layers to handle by launching. */
    	if( response.get(_spSNMPdiscoveryOids[_spOidIndexToHTTPOnOff]).equalsIgnoreCase("1") )
        {
            emrPDU.setURL("http://" + response.get(_spSNMPdiscoveryOids[_spOidIndexToHTTPaddr]) + ":" + response.get(_spSNMPdiscoveryOids[_spOidIndexToHTTPport]));
        }

        PowerUnitOutletGroup powerOutletGroup = null;
        PowerUnitOutlet powerOutlet = null;
        // The outlet index runs across all groups without restarting: for SP4C19, J1 is 0, 1A is
        // 1, J2 is 2, and the last outlet, J6, is 8.
        short outletIndex = 0;

        for(String outletGroup : EatonData.getGroupNames())
        {
        	if (logger.isLoggable(Level.FINEST))
	    	{
		        logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData(): " + "Setting power outlet group: " + outletGroup);
	    	}
        	powerOutletGroup = new PowerUnitOutletGroup();
            // Name and description both use the localized OUTLET_GROUP text, with the group name
            // as its argument.
            powerOutletGroup.setName(AemStringFetcher.getString("OUTLET_GROUP",Locale.getDefault(), new Object[]{outletGroup}));
            powerOutletGroup.setDescription(AemStringFetcher.getString("OUTLET_GROUP",Locale.getDefault(), new Object[]{outletGroup}));
            // Short.valueOf("1") gives index 1; the same group name also serves as the unique ID.
            powerOutletGroup.setIndex(Short.valueOf(outletGroup));
            powerOutletGroup.setUniqueID(outletGroup);
            powerOutletGroup.setAmperageCapacity(EatonData.getOutletGroupMaxAmps());
            // A group name missing from the model's outlet map would yield null here and throw.
            for(String outlet : EatonData.getOutletMap(outletGroup))
            {
            	if (logger.isLoggable(Level.FINEST))
    	    	{
    		        logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData(): " + "Setting power outlet: " + outlet);
    	    	}
            	powerOutlet = new PowerUnitOutlet();
                powerOutlet.setName(AemStringFetcher.getString("OUTLET",Locale.getDefault(), new Object[]{outlet}));
                powerOutlet.setDescription(AemStringFetcher.getString("OUTLET",Locale.getDefault(), new Object[]{outlet}));
                powerOutlet.setIndex(outletIndex++);
                powerOutlet.setUniqueID(outlet);
                powerOutletGroup.addOutlet(powerOutlet);
            }
            if (logger.isLoggable(Level.FINEST))
            {
    	        logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData(): " + "Add power outlet group: " + outletGroup);
            }
            emrPDU.addOutletGroup(powerOutletGroup);
        }

        // Set only when probe presence differs from what the time-last-refreshed marker recorded
        // on the previous pass.
        boolean genHardwareChangeEvent = false;

        // probe state is tracked through the last-refreshed time: -1 means probes are attached
        if( response.get(_spSNMPdiscoveryOids[_spOidIndexToEnv_Probe]).compareTo("3") == 0)
        {
            if (logger.isLoggable(Level.FINEST))
            {
    	        logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData: found probes");
            }
            // A marker other than -1 means the last pass saw no probes, so probes present now
            // count as a hardware change.
            if(emrPDU.getTimeLastRefreshed() != -1)
            {
                if (logger.isLoggable(Level.FINEST))
                {
        	        logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData: probes reattached");
                }
                genHardwareChangeEvent = true;
            }
            // The -1 marker records, for the next pass, that probes are attached.
            emrPDU.setTimeLastRefreshed(-1);
            // One image reference object is shared by both sensors.
            ImageReference envProbeImgRef = new ImageReference();
            envProbeImgRef.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
            envProbeImgRef.setBundleID("com.ibm.aem.server.devicediscovery");
            envProbeImgRef.setFilePath(EatonData.getEnvProbeImageName());

            // Humidity is sensor index 1 and temperature index 2, both tied to this IPDU's moid.
            PhysicalSensor envProbeHumd = new PhysicalSensor();
            envProbeHumd.setSensorNodeMoid(emrPDU.getMoid());
            envProbeHumd.setSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY);
            envProbeHumd.setName(AemStringFetcher.getString("ENV_PROBE_HUMD",Locale.getDefault(), new Object[]{}));
            envProbeHumd.setDescription(AemStringFetcher.getString("ENV_PROBE_HUMD",Locale.getDefault(), new Object[]{}));
            envProbeHumd.addImageReference(envProbeImgRef);
            envProbeHumd.setIndex((short)1);
            envProbeHumd.setManufacturer("IBM Corporation");
            emrPDU.addSensor(envProbeHumd);

            PhysicalSensor envProbeTemp = new PhysicalSensor();
            envProbeTemp.setSensorNodeMoid(emrPDU.getMoid());
            envProbeTemp.setSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE);
            envProbeTemp.setName(AemStringFetcher.getString("ENV_PROBE_TEMP",Locale.getDefault(), new Object[]{}));
            envProbeTemp.setDescription(AemStringFetcher.getString("ENV_PROBE_TEMP",Locale.getDefault(), new Object[]{}));
            envProbeTemp.addImageReference(envProbeImgRef);
            envProbeTemp.setIndex((short)2);
            envProbeTemp.setManufacturer("IBM Corporation");
            emrPDU.addSensor(envProbeTemp);
        }
        else
        {
            if (logger.isLoggable(Level.FINEST))
            {
    	        logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData: no probes");
            }
            // Probes count as detached only when the marker was -1 and the resource still holds
            // sensors; no sensors are removed here.
            if(emrPDU.getTimeLastRefreshed() == -1 && emrPDU.getSensors().length > 0)
            {
                if (logger.isLoggable(Level.FINEST))
                {
        	        logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData: probes detached");
                }
                genHardwareChangeEvent = true;
            }
            // Stores the current time in whole seconds since the epoch, cast to int, which
            // replaces the -1 probe marker.
            emrPDU.setTimeLastRefreshed( (int) (System.currentTimeMillis()/1000) );
        }

        //send event if known hardware configuration has changed
        if(true==genHardwareChangeEvent)
        {
            if (logger.isLoggable(Level.FINEST))
            {
    	        logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.processResponseData: probes changed, sending event: " + emrPDU.getMoid());
            }
            // The event names the resource by moid and substitutes its display name into the
            // message text.
            EventData eventData = EventDataDefaults.getEventData("EVENT_HARDWARE_CONFIGURATION_CHANGE", emrPDU.getMoid());
            eventData.setTextSubstitutionVariables(new String[]{emrPDU.getName()});
            aemDB.addEventData(eventData);
        }

    	isFirstOidsFlow = false; // reset the flag
    	logger.exiting(CLASSNAME, METHOD, PROC_RSP_DATA_COMPLETED_OK);
        return PROC_RSP_DATA_COMPLETED_OK;
    }

    // Throws ClassCastException if emr is not an IPDU; it must run before processResponseData,
    // which relies on emrPDU.
    public void setEMR(EnergyManagedResource emr)
	{
        emrPDU = (IPDU) emr;
	}
    /*
	 * Peek the very initial discovery OIDs (manufacturer, model description, firmware version, model id) for each Eaton SPxCxx
	 */
    public SNMPDiscoveryInfo getDiscoveryInfo()
    {
    	// Created once per instance; later calls return the same object, which processResponseData
    	// may already have switched to the second OID set.
    	if( discoveryInfo_m == null )
    	{
    		discoveryInfo_m = new SNMPDiscoveryInfo();
    		// getSomeOidsFromTo(0, 3) yields the four first-cycle OIDs.
    		discoveryInfo_m.setDiscoveryOIDs( getSomeOidsFromTo( 0, _spOidIndexToHTTPaddr-1 ) );
    	}
		return discoveryInfo_m;
    }
    // Returns 161 whatever system OID is given.
    public int getPort(String SystemIDOID)
    {
    	return SNMPEatonDiscoveryExt.DEFAULT_PORT;
    }
    // Both bounds are inclusive, so (4, 7) returns four OIDs. An index outside the array throws
    // ArrayIndexOutOfBoundsException, and from greater than to returns an empty array.
    public String[] getSomeOidsFromTo(int from, int to)
    {
    	ArrayList<String> aFewOids = new ArrayList<String>();
    	for(int i = from; i<=to; i++)
    	{
    		aFewOids.add( SNMPEatonDiscoveryExt._spSNMPdiscoveryOids[i] );
    	}
    	return aFewOids.toArray( new String[ aFewOids.size() ] );
    }

    // Parses the firmware text, sets the support level on capabilities, posts events, and returns
    // true only for a supported level. It needs emrPDU with a non-null software version and
    // capabilities already loaded.
    private boolean isSupported(EatonCommonInfo spModelOnTurn, String firmwareLevel)
	{
    	// Greedy groups split at the last V and the last dot: "V208.11" gives version 208 and
    	// release 11, but "V301.10.2" gives version text "301.10", which fails to parse.
    	final Pattern pattern = Pattern.compile("(.*V)(.*)(\\.)(.*)");
        final Matcher matcher = pattern.matcher(firmwareLevel.trim());
        int ver = 0;
        int rel = 0;
        if( matcher.matches() && 4 == matcher.groupCount() )
        {
        	try
        	{
        		// A non-numeric version posts a software-level-changed event with the old and new
        		// text, sets NO_SUPPORT and rejects the device.
        		ver = Integer.parseInt( matcher.group(2).trim() );
        	}
        	catch( NumberFormatException e )
        	{
        	    logger.log(Level.FINEST, "EatonCommonInfo.isSupported(): Software level format unknown ver: " + firmwareLevel );
		        EventData eventData = EventDataDefaults.getEventData("EVENT_SOFTWARE_LEVEL_HAS_CHANGED", emrPDU.getMoid());
		        eventData.setTextSubstitutionVariables(new String[]{ emrPDU.getName(), emrPDU.getSoftwareVersion(), firmwareLevel });
		        aemDB.addEventData(eventData);
		        capabilities.setSupportLevel( ResourceCapabilities.SupportLevel.NO_SUPPORT );
		        return false;

        	}
        	try
        	{
        		rel = Integer.parseInt( matcher.group(4).trim() );
        	}
        	catch( NumberFormatException e )
        	{
        	    logger.log(Level.FINEST, "EatonCommonInfo.isSupported(): Software level format unknown rel: " + firmwareLevel );
		        EventData eventData = EventDataDefaults.getEventData("EVENT_SOFTWARE_LEVEL_HAS_CHANGED", emrPDU.getMoid());
		        eventData.setTextSubstitutionVariables(new String[]{ emrPDU.getName(), emrPDU.getSoftwareVersion(), firmwareLevel });
		        aemDB.addEventData(eventData);
		        capabilities.setSupportLevel( ResourceCapabilities.SupportLevel.NO_SUPPORT );
		        return false;
        	}

        	// A non-empty stored version that differs from the reply posts a
        	// software-level-changed event, and checking continues.
        	if( 0 != emrPDU.getSoftwareVersion().length() && 0 != emrPDU.getSoftwareVersion().compareTo(firmwareLevel) )
        	{
		        EventData eventData = EventDataDefaults.getEventData("EVENT_SOFTWARE_LEVEL_HAS_CHANGED", emrPDU.getMoid());
		        eventData.setTextSubstitutionVariables(new String[]{ emrPDU.getName(), emrPDU.getSoftwareVersion(), firmwareLevel });
		        aemDB.addEventData(eventData);
        	}

	        // The minimum is enforced only when the reported level differs from the stored one,
	        // and an unchanged level counts as supported. Example for SP4C13: a new text V208.10
	        // gives release 10, below 11, so the result is NEEDS_UPDATE.
	        if( emrPDU.getSoftwareVersion().compareTo(firmwareLevel) != 0 &&
	        	 (ver < spModelOnTurn.getMinVerSupported() ||
	              (ver == spModelOnTurn.getMinVerSupported() && rel < spModelOnTurn.getMinRelSupported()) ) )
	        {
		        capabilities.setSupportLevel( ResourceCapabilities.SupportLevel.NEEDS_UPDATE );
		        EventData eventData = EventDataDefaults.getEventData("EVENT_SOFTWARE_LEVEL_UPGRADABLE", emrPDU.getMoid());
		        // The third substitution is the lowest accepted level, e.g. "V301.10" for SP6C19.
		        eventData.setTextSubstitutionVariables(new String[]{ emrPDU.getName(), firmwareLevel, "V"+spModelOnTurn.getMinVerSupported()+'.'+spModelOnTurn.getMinRelSupported() });
		        aemDB.addEventData(eventData);
		        if (logger.isLoggable(Level.FINEST))
				{
	    			logger.log(Level.FINEST, "EatonCommonInfo.isSupported(): Software is down level: " + firmwareLevel);
				}
		        return false;
	        }
	        else
	        {
	        	capabilities.setSupportLevel( ResourceCapabilities.SupportLevel.SUPPORTED );
	        	if (logger.isLoggable(Level.FINEST))
				{
	    			logger.log(Level.FINEST, "SNMPEatonDiscoveryExt.SP4C13.isSupported(): software level supported: " + firmwareLevel);
				}
	        	return true;
	        }
        }
		// Reached when the text does not match the pattern, e.g. the " " placeholder, which trims
		// to an empty string with no V or dot.
		if (logger.isLoggable(Level.FINEST))
		{
			logger.log(Level.FINEST, "EatonCommonInfo.SP4C13.isSupported(): software level format unknown: " + firmwareLevel);
		}
		EventData eventData = EventDataDefaults.getEventData("EVENT_SOFTWARE_LEVEL_HAS_CHANGED", emrPDU.getMoid());
        eventData.setTextSubstitutionVariables(new String[]{ emrPDU.getName(), emrPDU.getSoftwareVersion(), firmwareLevel });
        aemDB.addEventData(eventData);
        capabilities.setSupportLevel( ResourceCapabilities.SupportLevel.NO_SUPPORT );
        return false;
	}
}
