package com.ibm.aem.polling.comm;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.StorageBlade;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.bladecenter.CMEPollingHelper;
import com.ibm.aem.polling.util.CimUtils;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.client.cim.IUsmiCimClient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTime;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMDateTimeInterval;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger32;
import javax.wbem.WBEMException;

/**
 * Base CIM connection: reads metric definitions and metric values from the CIM metric service
 * and maps them to polling data, power cap and power saver settings.
 */

@Copyright
public abstract class CIMCommConnectionImpl 
          implements CIMCommConnectionI
{
	/**
	 * One logger shared by every instance, by subclasses and by the nested comparator; most
	 * messages are guarded by isLoggable so string building is skipped when the level is off.
	 */
	protected static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	/**
	 * Passed to entering/exiting and to the FFDC logger so trace records name this class even when
	 * a subclass runs the code.
	 */
	private static final String CLASSNAME = "com.ibm.aem.polling.comm.CIMCommConnectionImpl";

    /**
     * Any sample whose TimeStamp string equals this constant exactly is dropped in
     * loadMetricsValue before callers see it.
     */
    private static final String INVALID_METRIC_TIMESTAMP = "00000000000000.000000:000";

    /**
     * Holds no state, so one instance serves all sorts in aggregationDoubleWideMetrics and
     * getSubsystemMetricValue.
     */
    protected static CIMDateTimeComparator dateTimeComparator = new CIMDateTimeComparator();

    /**
     * Set from the resource's MEP moid on each connect call; it stays -1 until the first connect.
     */
    protected long _moid = -1;
    /**
     * Local epoch seconds of the last sample end time from the first
     * addMetricSamplesWithTimeStamps run; once set, later runs cut off samples after it. It is
     * volatile because getTimeLastPollOfLatestMetricSample may be read from another thread.
     */
    protected volatile int _timeLastPollOfLatestMetricSample = -1; // s
    /**
     * Minutes east of UTC for the local zone, taken at connect time; converUTC2LocalTime subtracts
     * the firmware offset from it. It stays -1 if connect skipped the metric check.
     */
    protected int _currentTimeZoneOffSetMins = -1; // mins

	//EnergyManagedResource handled by this connection
	protected EnergyManagedResource _emr = null;

	//Reference to the root EMR, used as the blade center of a blade server
	protected EnergyManagedResource _rootEmr = null;

	// Reference to metrics service
	protected CIMObjectPath _metricServiceObjPath = null;

	// polling interval
	protected CIMDateTime _pollingInterval = null;
	
	//metric definitions for the system
	protected List<CIMInstance> _defInstanceList = null;
	//power metric definitions
	protected List<CIMInstance> _powerDefInstanceList = new ArrayList<CIMInstance>();
	
	//thermal metric definitions
	protected List<CIMInstance> _thermalDefInstanceList = new ArrayList<CIMInstance>();
	
	//cpu metric definitions
	protected List<CIMInstance> _cpuDefInstanceList = new ArrayList<CIMInstance>();
	
	//Air Flow metric definitions
	protected List<CIMInstance> _airFlowDefInstanceList = new ArrayList<CIMInstance>();
	
	//other metric definitions
	protected List<CIMInstance> _otherDefInstanceList = new ArrayList<CIMInstance>();
	
	// Variable to save key:metric definition name, value:base or aggregation sensor
	protected Map<String, Boolean> _baseOrAggregationMap = null;
	
    // CIMClient
    protected IUsmiCimClient _cimClient;

    // flag for polling mode: absolute timestamp of the last poll, otherwise a relative interval of at most one hour
    protected boolean ifUseAbsoluteTime = true; 

    public boolean isIfUseAbsoluteTime() {
        return ifUseAbsoluteTime;
    }

    /**
     * The flag is read only while _pollingInterval is still null, so changing it after the first
     * window has been computed has no effect on this object.
     */
    public void setIfUseAbsoluteTime(boolean ifUseAbsoluteTime) {
        this.ifUseAbsoluteTime = ifUseAbsoluteTime;
    }
    
    // Metric definition names mapped to their definition types
    public enum DefinitionType {
    	/**
    	 * Returned by convertToDefinitionType for any name not listed below; populateData then
    	 * takes its default branch and returns null.
    	 */
    	UNKONWN (""),

        FSP_BLADE_OR_DRAWER_INPUT_POWER_METRIC_DEFINITION ("DMTF:Generic Input Power"), 
        FSP_STANDARDALONE_INPUT_POWER_METRIC_DEFINITION ("DMTF:Power Supply Input Power"), 
        /**
         * "DMTF:System Input Power" is also listed under POWER_SUBSYSTEM_INPUT_POWER; the lookup
         * map keeps the constant declared later, so that name resolves to
         * POWER_SUBSYSTEM_INPUT_POWER, and the same holds for the output name below.
         */
        SYSTEM_INPUT_POWER_METRIC_DEFINITION ("Maximum System Input Power", "Average System Input Power", "DMTF:System Input Power"), 
        SYSTEM_OUTPUT_POWER_METRIC_DEFINITION ("Maximum System Output Power", "Average System Output Power","DMTF:System Output Power"), 
        CPU_SPEED_METRIC_DEFINITION ("IBM:Effective CPU Speed", "Average Effective CPU Speed"),
        INLET_AIR_TEMPERATURE ("IBM:InletAirTemp", "Inlet Air Temperature", "Expansion Inlet Air Temperature", "Inlet Air Temperature 1", "Inlet Air Temperature 2","IBM:Inlet Air Temperature"),
        EXHAUST_AIR_TEMPERATURE ("IBM:ExhaustAirTemp","Outlet Air Temperature", "IBM:Outlet Air Temperature"),

        COOLING_SUBSYSTEM_AIR_FLOW_DEFINITION ("IBM:Cooling Subsystem Air Flow"), 
        
        FAN_MODULE_POWER ("IBM:Fan Power"),
        SWITCH_MODULE_POWER ("IBM:Switch Module Power"),
        POWER_MODULE_INPUT_POWER ("IBM:Power Supply Input Power"),
        POWER_MODULE_OUTPUT_POWER ("IBM:Power Supply Output Power"),
        POWER_SUBSYSTEM_INPUT_POWER ("DMTF:System Input Power"),
        POWER_SUBSYSTEM_OUTPUT_POWER ("DMTF:System Output Power");
        

        /**
         * Exact definition names this type stands for; several firmware spellings can map to one
         * type.
         */
        private final String _definitionNames[];
        /**
         * Reverse index from definition name to type, filled once by the static block; when a name
         * appears under two constants the later put wins.
         */
        private static Hashtable<String, DefinitionType> _definitionNameTypeMap = new Hashtable<String, DefinitionType>();
        static {
            // Enum constants are built before this static block runs, so values() already holds
            // every constant here.
            DefinitionType[] definitionTypes = DefinitionType.values();
            for (int i = 0; (definitionTypes != null && i < definitionTypes.length); i++) {
            	for (String defName : definitionTypes[i].getDefinitionNames()) {
            		_definitionNameTypeMap.put(defName, definitionTypes[i]);
				}
            }
        }

        DefinitionType(String ... definitionNames) {
            _definitionNames = definitionNames;
        }
        public String[] getDefinitionNames() {
            return _definitionNames;
        }
        /**
         * Lookup is an exact, case-sensitive match, unlike the substring matching of
         * getDefinitionListByName; Hashtable rejects a null key, so callers must not pass null
         * (populateData checks first).
         */
        public static DefinitionType convertToDefinitionType(String value) { 
        	DefinitionType mappedType = _definitionNameTypeMap.get(value);
        	if ( mappedType == null ) {
        		mappedType = UNKONWN;
        	}
            return mappedType;
        }
    }

    /**
     * Orders samples by TimeStamp ascending, which addMetricSamplesWithTimeStamps needs to chain
     * each sample's start to the previous end and to stop at the latched cutoff.
     */
    protected static class CIMDateTimeComparator implements Comparator<CIMInstance>{
        public int compare(CIMInstance instance1, CIMInstance instance2) {
            if(instance1!=null && instance2!=null) {
                if(instance1.getProperty("TimeStamp")!=null && instance2.getProperty("TimeStamp")!=null) {
                    // The timestamp is compared via its string form re-parsed as an absolute CIM
                    // date-time, so both values must be absolute timestamps and not intervals.
                    String timeStamp1 = String.valueOf(instance1.getPropertyValue("TimeStamp"));
                    String timeStamp2 = String.valueOf(instance2.getPropertyValue("TimeStamp"));
                    CIMDateTime dataTime1 = new CIMDateTimeAbsolute(timeStamp1);
                    CIMDateTime dataTime2 = new CIMDateTimeAbsolute(timeStamp2);
                    return dataTime1.compareTo(dataTime2);
                }
                else
                    return -1; 
            } else {
            	if (_logger.isLoggable(Level.WARNING)) {
            		_logger.warning("Fail to compare the CIMInstance object due to the Null object.");
            	}
                return -1;
            }
        }
    }

	/**
	 * Helper method to get the IUsmiCimClient.
	 * 
	 * @return the IUsmiCimClient
	 */
	protected IUsmiCimClient getCIMClient() {
		long time = System.currentTimeMillis();
        // The client is looked up by the resource's own moid, not by the MEP moid kept in _moid.
        final IUsmiCimClient client = CimUtils.getCIMClient(_emr.getMoid());
        if (_logger.isLoggable(Level.FINE)) {
        	_logger.fine("Get CIM Client for " + _emr.getName() + " OID:" +_emr.getMoid()
        			+ " COST time:" + (System.currentTimeMillis()-time) + " milliseconds");
        }
        return client;
	}
	
    /**
     * Connects with the metric check, using a CIM client obtained for the EMR.
     */
    public boolean connect(EnergyManagedResource emr) {
    	// Same as passing a null client to the two-argument overload: the metric check runs and a
    	// client is fetched for the resource.
    	return connectIfNeedMetricCheck(emr, true, null);
    }
    
    /**
	 * @param emr
	 * @param cimClient if cimClient is null a CIM client is obtained for the EMR, otherwise the input CIMClient is used.
	 * @return
	 */
	public boolean connect(EnergyManagedResource emr, final IUsmiCimClient cimClient) {
    	return connectIfNeedMetricCheck(emr, true, cimClient);
    }
    
	/**
	 * Save the EMR object for its CIM Client and metric related method usages.
	 * 
	 * @param emr The EnergyManagedResource instance.
	 */
	public boolean connectIfNeedMetricCheck(EnergyManagedResource emr, boolean withMetricCheck, final IUsmiCimClient cimClient) {
		// The trace method name is "connect" because this method backs both public connect
		// overloads.
		final String METHOD = "connect";
		_logger.entering(CLASSNAME, METHOD);
		
		// _emr and _cimClient are replaced on every call, even when the cached result is returned
		// below without any new work.
		_emr = emr;
		_moid = _emr.getMEPMoid();
		
		// A caller-supplied client is used as is and its timeout is set only when the connect work
		// runs.
		if (cimClient == null) {
			_cimClient = getCIMClient();
		} else {
			_cimClient = cimClient;
		}
		
		// Only the first call after construction or disconnect does the lookups; a cached true or
		// false is returned otherwise, so a failed connect is not retried until disconnect resets
		// the flag.
		if (isConnected == null) {
			// the metric service is looked up in the root/cimv2 namespace
			if (_cimClient != null) {
			    // Applies a 60000 ms timeout to every later CIM call made through this client,
			    // including the long metric invocations.
			    _cimClient.setTimeout(60000); //Set timeout to 1 minute
			    
				if (withMetricCheck) {
					// Needs _cimClient set above; when no CIM_MetricService exists the connect
					// fails and no definitions are read.
					_metricServiceObjPath = getMetricServiceObjectPath();
					if(_metricServiceObjPath!=null) {
						// local time zone offset, used to convert firmware timestamps to local time
						final CIMDateTimeAbsolute timeAbsolute = new CIMDateTimeAbsolute();
						// A fresh CIMDateTimeAbsolute holds the current local time, so its UTC
						// offset is the offset for the moment of connect.
						_currentTimeZoneOffSetMins = timeAbsolute.getUTCOffset();
						// Every later metric method reads this list; getMetricDefinitionInstances
						// returns an empty list rather than null when nothing is found.
						_defInstanceList = getMetricDefinitionInstances("CIM_BaseMetricDefinition");
						// Must run after the definitions are loaded, since processMetricsData
						// looks up each definition name in the map it builds.
						determinePointInTimeDefinition();
						// New lists are needed because disconnect sets them to null and
						// classifyMetricDefinition only appends to them.
						_powerDefInstanceList = new ArrayList<CIMInstance>();
						_thermalDefInstanceList = new ArrayList<CIMInstance>();
						_cpuDefInstanceList = new ArrayList<CIMInstance>();
						_airFlowDefInstanceList = new ArrayList<CIMInstance>();
						_otherDefInstanceList = new ArrayList<CIMInstance>();
						classifyMetricDefinition();
						_logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(true));
				        isConnected = true;
					} else {
						if ( _logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, "Metric service is null for class:"+getClass().getSimpleName());
						}
						_logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
						isConnected = false;
					}
				} else {
					// Without the metric check, the service path, definitions, offset and
					// point-in-time map stay unset, so only calls that do not read them suit this
					// mode.
					isConnected = true;
				}
			} else {
				if ( _logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Could not get CIM client for " + emr.getName() + ":oid:" + emr.getMoid());
				}
				// The failure is cached; the warning uses the argument because _emr already holds
				// the same object.
				isConnected = false;
			}
		}
		_logger.exiting(CLASSNAME, METHOD, isConnected);
        return isConnected;
    }

    /**
     * Closes the CIM client and resets the cached metric state.
     */
    public void disconnect() {
        if(_cimClient != null) {
            // Closing happens before the reference is dropped; the client may have been supplied
            // by the caller in connect.
            _cimClient.close();
        }

        // Reset members prior to disconnect.
        _cimClient = null;
        _metricServiceObjPath = null;
        
	    // The per-category lists are nulled here; isConnected is reset, so a later connect
	    // rebuilds them.
	    isConnected = null;
	    _defInstanceList = null;
	    _powerDefInstanceList = null;
	    _thermalDefInstanceList = null;
	    _cpuDefInstanceList = null;
	    _airFlowDefInstanceList = null;
	    _otherDefInstanceList = null;
    }
    
    /**
	 * Helper routine wrapping CIMClient enumerate CIMInstance for all the available metric definition
	 * @param metricsDefName: Metric Definition class name i.e. CIM_MetricDefinition, CIM_BaseMetricDefinition
	 * @return List<CIMInstance> list of all pertinent metric definitions
	 */
	protected List<CIMInstance> getMetricDefinitionInstances(String metricsDefName) {
		// Enumerates one definition class and removes filtered definitions whose SimpleFunction is
		// 2, which populateData maps to minimum values.
		final String METHOD = "getMetricDefinitionInstances";
		_logger.entering(CLASSNAME, METHOD);
		long startTime = System.currentTimeMillis();
		String namespace = "root/cimv2";
		// The namespace depends on the runtime subclass, so a CIMCommConnectionFSP reads
		// definitions from root/ibmsd and all others from root/cimv2.
		if (this instanceof CIMCommConnectionFSP) {
			namespace = "root/ibmsd";
		} else {
			namespace = "root/cimv2";
		}
		// The list returned here is modified in place by the filter loop below.
		final List<CIMInstance> listMetricDefs = CimUtils.enumerateInstances(_cimClient, metricsDefName, namespace);
		if ( _logger.isLoggable(Level.INFO)) {
			_logger.info("Directly get metric definitions for " + _emr.getName() + ":OID:"+_emr.getMoid()+
					" COST time is :" + (System.currentTimeMillis()-startTime)/1000 + " seconds");
		}
		if (listMetricDefs != null && !listMetricDefs.isEmpty()) {
			// Filter strings come from a hook that returns null here, so without a subclass
			// override no definition is removed.
			List<String> filterDefs = getFilteredMetricDefs();
			if (filterDefs != null && !filterDefs.isEmpty()) {
				for (int defIndex = 0; defIndex < listMetricDefs.size(); defIndex++) {
					// A definition matches a filter when its Name contains the filter string
					// anywhere, not only when equal.
					final String defName = listMetricDefs.get(defIndex).getPropertyValue("Name").toString();
					for (int filterIndex = 0; filterIndex < filterDefs.size(); filterIndex++) {
						// Check filtered metric definition list and remove definition with SimpleFunction 2
						if (defName.contains(filterDefs.get(filterIndex))) {
							// SimpleFunction must be a numeric string on any matching definition,
							// or parseInt throws and the whole load fails.
							final int simpleFunction = Integer.parseInt(listMetricDefs.get(defIndex).getPropertyValue(
									"SimpleFunction").toString().trim());
							if (simpleFunction == 2) {
								// Removing shifts the next definition into this index, so the
								// index is decremented to revisit it, and break stops testing
								// further filters for the removed one. Example: for [A, B] where A
								// is removed, B moves to 0 and is checked next.
								listMetricDefs.remove(defIndex);
								defIndex--;
								break;
							}
						}
					}
				}
				_logger.exiting(CLASSNAME, METHOD);
				return listMetricDefs;
			} else {
				_logger.exiting(CLASSNAME, METHOD);
				return listMetricDefs;
			}
		} else {
			_logger.exiting(CLASSNAME, METHOD);
			// Empty and null enumeration results both become an immutable empty list, so callers
			// can iterate without a null check.
			return Collections.emptyList();
		}
	}

	/**
	 * Methods to get the CIM Object Path for the metric service.
	 * 
	 * @return CIMObjectPath of the metric service.
	 */
	protected CIMObjectPath getMetricServiceObjectPath() {
		// The path is cached; disconnect clears it so the next connect looks it up again.
		if (_metricServiceObjPath == null) {
			long startTime = System.currentTimeMillis();
			// The service is always looked up in root/cimv2, even for subclasses whose definitions
			// come from root/ibmsd.
			final List<CIMObjectPath> listMetricService = CimUtils.enumerateInstanceNames(_cimClient, "CIM_MetricService", "root/cimv2");
			if (listMetricService == null || listMetricService.isEmpty()) {
				// Nothing is cached on failure, so the next call enumerates again.
				return null;
			}
		    if ( _logger.isLoggable(Level.INFO)) {
			   _logger.info("Get metric service ObjectPath for " + _emr.getName() + ":OID:"+_emr.getMoid()+
					" COST time is :" + (System.currentTimeMillis()-startTime)/1000 + " seconds");
		    }
			// With several metric services, the first one returned is used.
			_metricServiceObjPath = listMetricService.get(0);
		}
		return _metricServiceObjPath;
	}
	
    /**
     * Fetches the metric samples for the given metric definition from the metric service,
     * sorts them by timestamp and adds them to the polling data.
     * @param - pollingData abstract data object of polling data
     * @param - moid is numeric ID for target resource
     * @param - defInstance CIMInstance of the metric definition
     * @param - compare comparator used to sort the samples by timestamp
     * @param - timeStop end time of this poll
     * @param - cimClient CIM client used to load the metric values
     * @return true if metric samples were processed, else false
     */
    protected boolean processMetricsData(CMEPollingHelper pollingData, Long moid, CIMInstance defInstance, 
    		CIMDateTimeComparator compare, int timeStop, IUsmiCimClient cimClient) throws AEMException {
    	// Returns true only when samples were fetched and handed on; a failed invocation and an
    	// empty result both give false.
    	final String METHOD = "processMetricsData";
    	_logger.entering(CLASSNAME, METHOD);
    	// moid is a Long, so a null argument would throw while being unboxed for this check.
    	if( (defInstance != null) && (moid != -1)) {
    		if(_metricServiceObjPath!=null) {
    			final List<CIMInstance> cimInstanceReturnList = loadMetricsValue(defInstance, _metricServiceObjPath, timeStop, cimClient);
    			final String defName = defInstance.getPropertyValue("Name").toString();
    			if(cimInstanceReturnList!=null && !cimInstanceReturnList.isEmpty()) {
    				// Sorting first is required because the sample routine pairs each sample with
    				// the one before it and stops at the first sample past the cutoff.
    				Collections.sort(cimInstanceReturnList, compare);
    				// sensor based definitions are always treated as point in time
    				if(_baseOrAggregationMap.get(defName)== true) {
    					addMetricSamplesWithTimeStamps(pollingData, moid,defInstance, timeStop, true, cimInstanceReturnList);
    				}
    				// not always point in time instance based metric definition
    				else{
    					addMetricSamplesWithTimeStamps(pollingData, moid,defInstance, timeStop, false, cimInstanceReturnList);
    				}
                    _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(true));
    				return true;
    			}
    		}
            // Reached when the service path is unset or when loadMetricsValue gives null or no
            // samples.
            _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
    		return false;
    	}else{
    		if (_logger.isLoggable(Level.WARNING)) {
    			_logger.warning("Incorrect argument for metric data");
    		}
            _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
    		return false;
    	}
    }
    
    /**
     * Only power definitions on blade servers whose type is not SERVER_X are handled; for any
     * other case the list comes back unchanged and nothing is added to pollingData.
     */
    protected List<CIMInstance> handleMetricValues(CMEPollingHelper pollingData, List<CIMInstance> cimInstanceReturnList, CIMInstance defInstance, int timeStop) throws AEMException {
    	String defName = isValidCIMProp(defInstance, "Name") ? defInstance.getPropertyValue("Name").toString() : null;
    	boolean isPowerMetrics = (defName != null && defName.contains("Power"));
		if (isPowerMetrics) {
			if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
				final BladeServer server = (BladeServer) _emr;
				if(server.getServerType() != Server.ServerType.SERVER_X) {
					String simpleFunction = isValidCIMProp(defInstance, "SimpleFunction") ? defInstance.getPropertyValue("SimpleFunction").toString() : null;
                    // SimpleFunction 4 gives the suffix "_Avg" and any other value "_Max"; the
                    // suffix is used only in the dump file name.
                    simpleFunction = Integer.parseInt(simpleFunction) == 4 ? "_Avg" : "_Max";
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "power metric value list size before aggregation:"+cimInstanceReturnList.size()+"\n"+
								"parent slot moids size is: "+server.getParentSlotMoids().size());
						for (final Long slotMoid : server.getParentSlotMoids()) {
							_logger.log(Level.FINE, "--parent slot moid is:"+ slotMoid);
						}
					}
					// A blade in more than one slot has its samples split per slot and merged per
					// timestamp; the merged list replaces the one returned.
					if ( server.getParentSlotMoids().size() > 1 ) {
						cimInstanceReturnList = aggregationDoubleWideMetrics(pollingData, server, defInstance,
								timeStop, cimInstanceReturnList);
						if (_logger.isLoggable(Level.FINEST)) {
						    dumpCIMInstance2File(cimInstanceReturnList, defName+simpleFunction, true, false);
						}
					} else {
						// A single-slot blade stores its samples under the base slot moid instead
						// of the server's own moid.
						final long slotMoid = server.getBaseSlotMoid();
						if (_logger.isLoggable(Level.FINEST)) {
						    dumpCIMInstance2File(cimInstanceReturnList, defName+simpleFunction, true, false);
						}
						addMetricSamplesWithTimeStamps(pollingData,
								slotMoid, defInstance, timeStop, false, cimInstanceReturnList);
					}
					if (_logger.isLoggable(Level.FINE)) {
						_logger.fine("power metric value list size after aggregation:" + cimInstanceReturnList.size());
					}
				}
			}
		}
		// Callers get either the original list or the per-timestamp sums, so the list size may
		// shrink for multi-slot blades.
		return cimInstanceReturnList;
    }
    
    
    private void dumpCIMInstance2File(List<CIMInstance> cimInstanceReturnList, String name, boolean isBegin, boolean isFinal) {
    	// Dumps are written only for blade servers; the folder is created on first use.
    	if (this._emr.getType() != EnergyManagedResource.ResourceType.BLADE_SERVER) {
    		return;
    	}
		String folderPath = "/opt/ibm/director/dumpRawCIMInstance/";
    	try {
    		FileWriter writer = null;
			File folder = new File(folderPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-hh:mm:ss");
			String fileName = null;
			// A final dump is named after the latched sample time; other dumps fall back to the
			// current time until that time is latched, and "before" or "after" plus the list size
			// tells the two stages apart.
			if (isFinal) {
			    fileName = folderPath + name + "_"+format.format(new Date(_timeLastPollOfLatestMetricSample*1000L))
					  +"_cfinal_"+cimInstanceReturnList.size()+".txt";
			} else {
				if ( _timeLastPollOfLatestMetricSample == -1) {
				    fileName = folderPath + name + "_"+format.format(new Date())
				    		+ (isBegin ? "_abefore_"+cimInstanceReturnList.size() : "_bafter_"+cimInstanceReturnList.size()) +".txt";
				} else {
				    fileName = folderPath + name + "_"+format.format(new Date(_timeLastPollOfLatestMetricSample*1000L))
				    		+ (isBegin ? "_abefore_"+cimInstanceReturnList.size() : "_bafter_"+cimInstanceReturnList.size()) +".txt";
				}
			}
		    writer = new FileWriter(new File(fileName));
		    // The first and last entries are read, so the list must hold at least one sample whose
		    // TimeStamp is an absolute date-time.
		    writer.append("UTC timestamp is:"+this._pollingInterval+"\n");
		    writer.append("System Start: is:"+ format.format(new Date(converUTC2LocalTime((CIMDateTimeAbsolute)
		    		cimInstanceReturnList.get(0).getProperty("TimeStamp").getValue())*1000L))+"\n");
		    writer.append("System End: is:"+ format.format(new Date(converUTC2LocalTime((CIMDateTimeAbsolute)
		    		cimInstanceReturnList.get(cimInstanceReturnList.size()-1).getProperty("TimeStamp").getValue())*1000L))+"\n");
		    for (CIMInstance inst: cimInstanceReturnList) {
		    	writer.append(inst.toString());
		    	writer.append("SystemTime is:"+format.format(new Date(converUTC2LocalTime((CIMDateTimeAbsolute)
		    			inst.getProperty("TimeStamp").getValue())*1000L)));
		    }
		    writer.close();
		} catch (IOException e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Fail to write instance to file"+e.toString());
			}
		}
    }

    /**
     * Groups samples of a multi-slot blade by their exact TimeStamp string and sums the values at
     * each instant, while also storing each slot's own series.
     */
    protected List<CIMInstance> aggregationDoubleWideMetrics(CMEPollingHelper pollingData, BladeServer mutiWideServer,
    		CIMInstance defInstance, int timeStop, List<CIMInstance> cimInstanceReturnList) throws AEMException {
    	String timeStampValue = null;
    	final Map<String, CIMInstance> aggregationTimeStampInstanceMap = new LinkedHashMap<String, CIMInstance>();
    	final List<CIMInstance> baseSlotsMetricDataList = new ArrayList<CIMInstance>();
    	final List<CIMInstance> expansionSlotsMetricDataList = new ArrayList<CIMInstance>();
        for (CIMInstance inst : cimInstanceReturnList) {
        	if(isValidCIMProp(inst, "TimeStamp")) {
        		timeStampValue = inst.getProperty("TimeStamp").getValue().toString();
        		final String measuredElementName = inst.getProperty("MeasuredElementName").getValue().toString();
        		// Only an element named exactly "Blade 0" counts as the base slot; every other
        		// element name goes to the expansion list.
        		if ("Blade 0".equals(measuredElementName)) {
        			baseSlotsMetricDataList.add(inst);
        		} else {
        			expansionSlotsMetricDataList.add(inst);
        		}
        		// Samples sharing a timestamp are folded into one. Example: 120 from "Blade 0" and
        		// 80 from "Blade 1" at the same instant become one sample valued "200.0" named
        		// "Blade 0:Blade 1".
        		if ( aggregationTimeStampInstanceMap.containsKey(timeStampValue)) {
        			final CIMInstance oriInst = aggregationTimeStampInstanceMap.get(timeStampValue);
        			aggregationTimeStampInstanceMap.put(timeStampValue, combineInstance(oriInst, inst));
        		} else {
        			aggregationTimeStampInstanceMap.put(timeStampValue, inst);
        		}
        	}
        }
        if (!baseSlotsMetricDataList.isEmpty()) {
        	final Long baseSlotMoid = mutiWideServer.getBaseSlotMoid();
            // Each per-slot list is sorted because the input order is not guaranteed and the
            // sample routine expects ascending times.
            Collections.sort(baseSlotsMetricDataList, dateTimeComparator);
            addMetricSamplesWithTimeStamps(pollingData, baseSlotMoid, defInstance,
            		 timeStop, false, baseSlotsMetricDataList);
        }
        if (!expansionSlotsMetricDataList.isEmpty()) {
        	final List<Long> expansionSlotMoids = mutiWideServer.getExpansionSlotMoids();
            Collections.sort(expansionSlotsMetricDataList, dateTimeComparator);
            // All expansion samples, whichever slot they came from, are stored under the first
            // expansion slot moid.
            addMetricSamplesWithTimeStamps(pollingData, expansionSlotMoids.get(0), defInstance,
            		 timeStop, false, expansionSlotsMetricDataList);
        }
        final List<CIMInstance> instList = new ArrayList<CIMInstance>();
        // The LinkedHashMap keeps first-seen timestamp order, so the returned list is ordered like
        // the input and is not sorted again.
        instList.addAll(aggregationTimeStampInstanceMap.values());
        return instList;
    }
    
	private CIMInstance combineInstance(CIMInstance oriInst, CIMInstance newInst) {
		final String oriMetricValue = oriInst.getPropertyValue("MetricValue").toString();
		final String newMetricValue = newInst.getPropertyValue("MetricValue").toString();
		// Values are summed as floats, so both MetricValue strings must parse as numbers.
		final Float commbinedMetricValue = Float.parseFloat(oriMetricValue) + Float.parseFloat(newMetricValue);
		final String oriElementName = oriInst.getPropertyValue("MeasuredElementName").toString();
		final String newElementName = newInst.getPropertyValue("MeasuredElementName").toString();
		final String commbinedName = oriElementName+ ":" +newElementName;
		// Values are stored as strings so later code can cast MetricValue to String and parse it
		// the same way as firmware samples.
		final CIMProperty valueProp = new CIMProperty("MetricValue", CIMDataType.STRING_T, commbinedMetricValue.toString());
		final CIMProperty nameProp = new CIMProperty("MeasuredElementName", CIMDataType.STRING_T, commbinedName);
		// The derived instance keeps every other property of the first sample, including its
		// TimeStamp and Duration.
		final CIMInstance newInstance = oriInst.deriveInstance(new CIMProperty[] {valueProp, nameProp});
		return newInstance;
	}

	/**
     * Wrapper to invoke the Metric Service's Get Metric Values Since Timestamp.  
     * @param def the CIMInstance describing the metric of interest
     * @param serviceObject CIMObjectPath to the CIM_MetricService instance
     * @param timeStop end time of this poll, used to compute the polling interval
     * @return List<CIMInstance> containing the metric samples
     */
    protected List<CIMInstance> loadMetricsValue(CIMInstance def, CIMObjectPath serviceObject, final int timeStop, IUsmiCimClient cimClient) {
    	final String METHODNAME = "loadMetricsValue";
    	// The window start is either an absolute time or an interval back from now; it is computed
    	// once and reused.
    	final CIMDateTime timestamp = getPollingIntervalTimeAsCimDateTime(timeStop);
    	
    	if(timestamp!=null) {
            final TimeComparison timeCompare = new TimeComparison(CimUtils.getCIMPerformanceLogger(),
            		 "AEM performance trace: start load metrics", "_POLLING", Level.FINE, Level.FINE);
    		// MetricType passes the definition's object path typed as a reference to its class;
    		// TimeStamp asks for samples since the window start.
    		final CIMArgument[] inArgs = { new CIMArgument("MetricType", new CIMDataType(def.getClassName()), def.getObjectPath()),
                                     new CIMArgument("TimeStamp", CIMDataType.DATETIME_T, timestamp) };
    		// One output slot is enough to receive the returned sample array.
    		final CIMArgument[] outArgs = new CIMArgument[1];

    		CIMInstance[] metrics = null;
    		// The initial value is replaced by the invocation result before it is tested, so it
    		// affects nothing.
    		UnsignedInteger32 invokeMethodState = new UnsignedInteger32(2L);
    		long starttime = System.currentTimeMillis();
    		try
    		{
                 invokeMethodState =  (UnsignedInteger32)cimClient.invokeMethod(serviceObject, "GetMetricValuesSinceTimestamp", inArgs, outArgs);

    			// Any non-zero return code yields null, which callers treat like no data.
    			if (invokeMethodState.intValue() != 0) {
    				if (_logger.isLoggable(Level.WARNING)) {
    					_logger.log(Level.WARNING,  "Problems happen when GetMetricValuesSinceTimestamp for " + _emr.getName() + "(" + _emr.getMoid() + ")" + " metric definition:"+def.getPropertyValue("Name"));
    				}
    				if (_logger.isLoggable(Level.INFO)) {
    					_logger.log(Level.INFO,  "Load metric value return with error code " + invokeMethodState + " for " + _emr.getName() + ":OID:"+_emr.getMoid()
    							+ " for " + def.getPropertyValue("Name")+
    							" COST time is :" + (System.currentTimeMillis()-starttime)/1000 + " seconds");
    				}
    				return null;
    			}
    		} catch (WBEMException e) {
    			if (_logger.isLoggable(Level.WARNING)) {
    				_logger.log(Level.WARNING,  "Problems happen when GetMetricValuesSinceTimestamp for " + _emr.getName() + "(" + _emr.getMoid() + ")" + " metric definition:"+def.getPropertyValue("Name"));
    			}
    			timeCompare.logSetEndTimeAndElapsedTime( "AEM performance trace: fail to load metrics "+def.getProperty("Id"), Level.FINE, Level.FINE);
    			FfdcLogger.getInstance().logp(e, this, CLASSNAME, "loadMetricsValue", Thread.currentThread().
    					getStackTrace()[2].getLineNumber(), new Object[] {_emr.getName()+" moid:" + _emr.getMoid()+
    					" have problems retrieving metric values for CIM definition", def.getPropertyValue("Name")});
    			// A CIM error also yields null, after a warning and an FFDC record that names the
    			// resource and the definition.
    			return null;
    		}
            timeCompare.logSetEndTimeAndElapsedTime( "AEM performance trace: success load metrics "+def.getProperty("Id"), Level.FINE, Level.FINE);
    		if (outArgs != null) {
    			if (outArgs[0] != null) {
                    // The first output argument is read as an array of sample instances; a missing
                    // array gives an empty list below.
                    metrics = (CIMInstance[])outArgs[0].getValue();
    			}
    		}
    		final List<CIMInstance> metricList = new ArrayList<CIMInstance>();
            if (metrics != null) {
            	if (metrics.length > 0) {
                    Collections.addAll(metricList, metrics);
            		CIMDateTime time;
            		for (int index = 0; index < metricList.size(); index++) {
            			time = (CIMDateTime)metricList.get(index).getPropertyValue("TimeStamp");
            			// Bad samples are removed in place and the index stepped back so the
            			// shifted element is checked. Example: [good, bad, bad, good] leaves
            			// [good, good].
            			if ( INVALID_METRIC_TIMESTAMP.equals(time.getDateTimeString())) {
            				_logger.warning("FW issue: "+INVALID_METRIC_TIMESTAMP+" metric timestamp is incorrect for "+ _emr.getName());
            				metricList.remove(index);
            				index--;
            			}
            		}
            	}
            	
            }

            return metricList;
    	}
    	// An immutable empty list is returned when no window start is available, so callers must
    	// not sort it without an emptiness check.
    	return Collections.emptyList();
    }
    
    /**
     * Case-sensitive substring match over all definitions in load order. _defInstanceList must
     * already be set by a connect with the metric check.
     */
    protected List<CIMInstance> getDefinitionListByName(String subNameStr) {
    	final List<CIMInstance> returnDefInstanceList = new ArrayList<CIMInstance>();
    	for (int index = 0; index < _defInstanceList.size(); index++) {
    		final CIMInstance inst = _defInstanceList.get(index);
    		final String name = inst.getProperty("Name").getValue().toString();
    		if (name.contains(subNameStr)) {
    			returnDefInstanceList.add(inst);
    		}
    	}
    	return returnDefInstanceList;
    }
    
    /**
     * Returns the first definition whose Name contains the text, or null when none does.
     */
    protected CIMInstance getDefinitionByName(String subNameStr) {
    	for (int index = 0; index < _defInstanceList.size(); index++) {
    		final CIMInstance inst = _defInstanceList.get(index);
    		final String name = inst.getProperty("Name").getValue().toString();
    		if (name.contains(subNameStr)) {
    			return inst;
    		}
    	}
    	return null;
    }
    
    //marks which metric definitions are treated as point in time (sensor based) definitions
    protected void determinePointInTimeDefinition() {
    	// Rebuilt on each connect that reads definitions. Keys are full definition names, so
    	// duplicate names share one entry.
    	_baseOrAggregationMap = new HashMap <String, Boolean>();
    	for(CIMInstance instance: _defInstanceList) {
    		String name = instance.getProperty("Name").getValue().toString();
    		  // "Power" is tested first, so a name containing both "Power" and a temperature word
    		  // is not treated as a point-in-time definition.
    		  if (name.contains("Power")) {
    				_baseOrAggregationMap.put(name, false);
    			}else if (name.contains("AirTemp")|| name.contains("Air Temperature")) {
    				_baseOrAggregationMap.put(name, true);
    			}else if (name.contains("Effective CPU Speed")) {
    				_baseOrAggregationMap.put(name, false);
    			}else if (name.contains("Air Flow")) {
    				//AirFlow definition should be Point in Time for timing interval check
    				_baseOrAggregationMap.put(name, true);
    			}else{
    				_baseOrAggregationMap.put(name, false);
    			}
		}
    }

    /**
     * Splits the loaded definitions into power, thermal, CPU, air-flow and other lists; connect
     * provides fresh empty lists, since this only appends.
     */
    protected void classifyMetricDefinition() {
    	if (_defInstanceList != null && !_defInstanceList.isEmpty()) {
    	    List<CIMInstance> tempInstanceList = null;
	        // Any definition whose Name contains "Power" counts as a power definition, including
	        // fan, switch and power module ones.
	        tempInstanceList = getDefinitionListByName("Power");
		    if (tempInstanceList != null && !tempInstanceList.isEmpty()) {
		        _powerDefInstanceList.addAll(tempInstanceList);
		    }
		    
		    //The thermal definition name depends on the resource type and server type.
		    if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER
		    		|| _emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER) {
		    	// The thermal match text depends on the server type: SERVER_IP uses "AirTemp" and
		    	// SERVER_X uses "Air Temperature", which also matches names such as "Inlet Air
		    	// Temperature 1".
		    	if (((Server) _emr).getServerType() == Server.ServerType.SERVER_IP) {
			        tempInstanceList = getDefinitionListByName("AirTemp");
			    } else if (((Server) _emr).getServerType() == Server.ServerType.SERVER_X) {
			        tempInstanceList = getDefinitionListByName("Air Temperature");
			    } else {
			    	tempInstanceList = null;
			    	if (_logger.isLoggable(Level.WARNING)) {
				    	_logger.warning("Can not get the thermal metric definition for emr ServerType : "+((Server)_emr).getServerType());
				    }
			    }
		    } else if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_CENTER) {
		    	// Blade centers and storage blades use "Air Temperature"; any other resource type
		    	// gets no thermal definitions.
		    	tempInstanceList = getDefinitionListByName("Air Temperature");
		    } else if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_MODULE 
		    		&& _emr instanceof StorageBlade) {
    			tempInstanceList = getDefinitionListByName("Air Temperature");
		    } else {
		    	tempInstanceList = null;
		    	if (_logger.isLoggable(Level.WARNING)) {
			    	_logger.warning("Can not get the thermal metric definition for emr type "+_emr.getType());
			    }
		    }
		    if (tempInstanceList != null && !tempInstanceList.isEmpty()) {
		    	_thermalDefInstanceList.addAll(tempInstanceList);
		    }
		    
		    tempInstanceList = getDefinitionListByName("Effective CPU Speed");
		    if (tempInstanceList != null && !tempInstanceList.isEmpty()) {
		        _cpuDefInstanceList.addAll(tempInstanceList);
		    }
		    
		    tempInstanceList = getDefinitionListByName("Air Flow");
		    if (tempInstanceList != null && !tempInstanceList.isEmpty()) {
		    	_airFlowDefInstanceList.addAll(tempInstanceList);
		    }
		    
		    // All other definition put into _otherDefInstanceList
		    _otherDefInstanceList.addAll(_defInstanceList);
		    _otherDefInstanceList.removeAll(_powerDefInstanceList);
		    _otherDefInstanceList.removeAll(_thermalDefInstanceList);
		    _otherDefInstanceList.removeAll(_cpuDefInstanceList);
		    _otherDefInstanceList.removeAll(_airFlowDefInstanceList);
        }
    }

    /**
     * The result is cached in _pollingInterval and returned unchanged on later calls whatever
     * timeStop is; disconnect does not clear it.
     */
    protected CIMDateTime getPollingIntervalTimeAsCimDateTime(final int timeStop) {
        if(_pollingInterval==null) {
        	// A resource never polled gets a relative one-hour window.
        	if(_emr.getTimeLastPolled()==-1) {
        		if ( _logger.isLoggable(Level.INFO)) {
        			_logger.info("Init poll time range when emr.lastpoll is empty for 1 hour");
        		}
        		_pollingInterval = new CIMDateTimeInterval(0,1,0,0,0);
        	} else { // The EMR has been polled before, use the previous poll time.
        		// When timeStop is not after the last poll, the window starts one polling interval
        		// before timeStop. Example: timeStop 10000 s and an interval of 5 min give 9700 s.
        		if (timeStop <= _emr.getTimeLastPolled()) { // Choose a timestamp one polling interval before timeStop
        			final Calendar calendar = Calendar.getInstance();
        			// The resource's polling interval is treated as minutes, hence the factor 60;
        			// the product is converted to milliseconds.
        			final long timelinePrior = (timeStop-(_emr.getPollingInterval()*60)) * 1000L;
        			calendar.setTimeInMillis(timelinePrior);
        			final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
                    // Switching the zone keeps the instant, so the CIM timestamp is built from UTC
                    // fields.
                    calendar.setTimeZone(utcTimeZone);
                    _pollingInterval = new CIMDateTimeAbsolute(calendar);
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger
                        .warning("Time Stop should be longer than the last poll time!Choose timestamp prior one polling interval:"
                                + _pollingInterval);
                    }
                    return _pollingInterval;
        		}
        		// Seconds since the last poll; only the relative-interval branch uses it.
        		final int offseconds = timeStop - _emr.getTimeLastPolled();
        		if (ifUseAbsoluteTime) {
        			// Starting one second after the last poll avoids fetching the sample that
        			// ended exactly at the last poll time. Example: last poll 5000 s gives a start
        			// of 5001 s.
        			final long lastPollTimeInMill = (_emr.getTimeLastPolled() + 1) * 1000L;
        			final Calendar calendar = Calendar.getInstance();
        			calendar.setTimeInMillis( lastPollTimeInMill);
        			final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        			calendar.setTimeZone(utcTimeZone);
        			_pollingInterval = new CIMDateTimeAbsolute(calendar);
        			if (_logger.isLoggable(Level.FINE)) {
        				_logger.fine("polling interval using absolute time is:"+_pollingInterval);
        				
        			}
        		} else {
        			// Relative windows are capped at one hour however long the gap is.
        			if (offseconds >= 3600) {// Longer than one hour
        				_pollingInterval = new CIMDateTimeInterval(0,1,0,0,0);
        			} else {
        				// Example: a gap of 725 s gives an interval of 12 minutes and 5 seconds.
        				final int min = offseconds / 60;
        				final int sec = offseconds % 60;
        				_pollingInterval = new CIMDateTimeInterval(0,0,min,sec,0);
        			}
        		}
        		
        		if ( _logger.isLoggable(Level.FINE)) {
        			_logger.fine("Init poll time range when emr.lastpoll is not empty for " + _emr.getName()+ ":" + _pollingInterval.getDateTimeString());
        		}
        	}
        }
        return _pollingInterval;
    }
    
    /**
     * Add metric sample data into PollingHelper
     * 
     * @param pollingData
     * @param moid Moid for Powerdata, thermaldata, or CPUdata
     * @param defInstance CIMInstance of metric definition
     * @param stopTime end time of this poll
     * @param isPointInTime indicates whether getting one sample or a range
     * @param cimInstanceReturnList the instance list
     * @throws AEMException 
     */
	protected void addMetricSamplesWithTimeStamps(final CMEPollingHelper pollingData, Long moid,
			CIMInstance defInstance, int stopTime, boolean isPointInTime, 
			List<CIMInstance> cimInstanceReturnList) throws AEMException {
		// Converts each sorted sample into a stored record whose start and end are in local epoch
		// seconds; point-in-time samples use the same second for both.
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.finest("Add metric data for " + moid + " at stopTime:" + stopTime
					+ " with isPointIntime:" + isPointInTime
					+ " seconds with metric data definition is:" + defInstance);
			for (final CIMInstance metricInstance : cimInstanceReturnList) {
				_logger.finest("metric data content is:" + metricInstance + "\n");
			}
		}
		// Stays -1 when no sample is processed, in which case the latch below is left as it was.
		int sampleEndTime = -1;
		final int instanceSize = cimInstanceReturnList.size();
		CIMDateTimeAbsolute sampleTimeStamp = null;
		int index = 0, vindex = 0;
		int previousTimestamp = -1;
		for (index = 0; index <= instanceSize - 1; index++) {
			CIMInstance inst = cimInstanceReturnList.get(index);
			// Samples whose value is "Unavailable", in any letter case, are skipped entirely and
			// do not move the time chain forward.
			if (!inst.getPropertyValue("MetricValue").toString().equalsIgnoreCase(
					"Unavailable")) {
				Float metricValue = Float.parseFloat(inst.getPropertyValue("MetricValue").toString());
				// Workaround: if metric value is equal to 0, use the nearby sample's metric value
				// instead and keep this sample's timestamp
				if (metricValue == 0 && instanceSize >= 2) {
					// The first sample borrows from the second, any other from the one before. The
					// list itself is not changed, so in [150, 0, 0] the third sample reads the
					// second's original 0 and stays 0.
					vindex = (index == 0) ? (index + 1) : (index - 1);
					final CIMInstance tempInst = cimInstanceReturnList.get(vindex);
					final String nextValueStr = tempInst.getPropertyValue("MetricValue").toString();
					// An "Unavailable" neighbour counts as 0, so no value is borrowed from it.
					final Float nextMetricValue = nextValueStr.equalsIgnoreCase("Unavailable") ? 0f
							: Float.parseFloat(nextValueStr);
					if (nextMetricValue != 0) {
						inst = inst.deriveInstance(new CIMProperty[]{new CIMProperty("MetricValue",
								CIMDataType.STRING_T, nextMetricValue.toString())});
						
					}
				}
				// populateData can return null, for example for an unknown definition or a missing
				// unit; such a sample is not stored but still sets sampleEndTime below.
				final AbstractData data = populateData(defInstance, inst);
				
				// A missing TimeStamp aborts the whole call; samples already stored stay stored
				// and the latch is not updated.
				if( inst.getProperty("TimeStamp")==null 
						 || inst.getProperty("TimeStamp").getValue()==null ) {
					throw new AEMException("timestamp attribute of metric sample instance should not be null!");
				}
				
				// The cast requires an absolute date-time; an interval value here would throw
				// ClassCastException.
				sampleTimeStamp = (CIMDateTimeAbsolute)inst.getProperty("TimeStamp").getValue();
				// Only logs when a sample is not newer than an absolute window start; the sample
				// is still processed.
				if (_pollingInterval!=null 
						&& (_pollingInterval instanceof CIMDateTimeAbsolute)
						&& (sampleTimeStamp.compareTo(_pollingInterval))<=0
						&& _logger.isLoggable(Level.FINE)) {
					_logger.fine("FW error: current metric samples' timestamp:"+sampleTimeStamp+
							" is ealier than time last polled: "+_pollingInterval);
				}
				
				// Because the list is ascending, the first sample past the latched time ends the
				// loop and every later one is dropped. Example: with the latch at 1000 s, samples
				// at 990 and 1000 are kept and 1010 stops the loop.
				if (_timeLastPollOfLatestMetricSample != -1
						&& converUTC2LocalTime(sampleTimeStamp) > _timeLastPollOfLatestMetricSample) {
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.finest("Process metric count:" + (index + 1)
								+ " and cut " + (instanceSize - index) + " samples for " + moid
								+ " with definition:" + defInstance.getObjectPath());
						_logger.finest("Cut time stamp:"
								+ new Date(converUTC2LocalTime(sampleTimeStamp) * 1000L).toLocaleString());
					}
					_logger.finest("Break the outer for timestamp bigger than the exsiting one");
					break;
				}
				// Converted to local epoch seconds so it can be compared with the resource's last
				// poll time and the latch.
				sampleEndTime = converUTC2LocalTime(sampleTimeStamp);
				// A sample with the same end second as the previous stored one is skipped, so
				// duplicates do not create zero-length ranges.
				if (data != null && previousTimestamp != sampleEndTime) {
					if (isPointInTime) {
						pollingData.addMetricSampleData(moid, data, sampleEndTime, sampleEndTime);
					} else if (previousTimestamp == -1) {
						final CIMDateTimeInterval duration = (CIMDateTimeInterval)inst.getPropertyValue("Duration");
						// Example: end 1000 s and Duration 30 s give a start of 970 s.
						int firstSampleTimestamp = sampleEndTime - (int)(duration.getTotalMilliseconds() / 1000);
						// The range is clipped at the last poll time. With the last poll at 980 s
						// and end 1000 s it becomes 980-1000; with the last poll at 1005 s the
						// full 970-1000 range is kept; with the last poll equal to the end the
						// sample is dropped.
						if (firstSampleTimestamp < _emr.getTimeLastPolled() ) {
							if (_emr.getTimeLastPolled() > sampleEndTime) {
								pollingData.addMetricSampleData(moid, data, firstSampleTimestamp,
										sampleEndTime);
							} else if (_emr.getTimeLastPolled() != sampleEndTime) {
								pollingData.addMetricSampleData(moid, data,
										_emr.getTimeLastPolled(), sampleEndTime);
							}
						} else {
							pollingData.addMetricSampleData(moid, data, firstSampleTimestamp, sampleEndTime);
						}
					} else {
						// Later ranged samples start where the previous stored one ended, so the
						// ranges line up with no gap or overlap.
						pollingData.addMetricSampleData(moid, data, previousTimestamp, sampleEndTime);
					}
					previousTimestamp = sampleEndTime;
				}
			}
		}
		// Save the end sample's timestamp when
		// _timeLastPollOfLatestMetricSample is still -1.
		setTimeLastPollMetricSample(sampleEndTime);
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.finest("Sample End Time is: "+new Date(sampleEndTime * 1000L).toString());
		}
	}
    
    protected void setTimeLastPollMetricSample(int sampleEndTime) {
    	// Save the end sample's timestamp only when _timeLastPollOfLatestMetricSample is still -1
    	if (_timeLastPollOfLatestMetricSample == -1) {
    		_timeLastPollOfLatestMetricSample = sampleEndTime;
    	}
    }
    
    public int getTimeLastPollOfLatestMetricSample() {
    	return _timeLastPollOfLatestMetricSample;
    }
    
    /**
     * @param sampleTimeStamp
     * @return local time in seconds
     */
    protected int converUTC2LocalTime(final CIMDateTimeAbsolute sampleTimeStamp) {
        // Builds a calendar in the JVM zone from the sample's wall-clock fields, then shifts it by
        // the difference between the local and sample offsets. Example: 10:00 at offset 0 with a
        // local offset of +480 becomes 18:00 local, the same instant.
        final int firmwareTimeOffSetInMins = sampleTimeStamp.getUTCOffset();
        final Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, while CIM months start at 1.
        cal.set(sampleTimeStamp.getYear(), sampleTimeStamp.getMonth() - 1, sampleTimeStamp.getDay(),
                sampleTimeStamp.getHour(), sampleTimeStamp.getMinute(), sampleTimeStamp.getSecond());
        // _currentTimeZoneOffSetMins must be set by connect; with its -1 default every result is
        // off by the sample's offset plus one minute.
        final int offsetBetweenTwoZone = _currentTimeZoneOffSetMins - firmwareTimeOffSetInMins;  
        cal.add(Calendar.MILLISECOND, offsetBetweenTwoZone * 60*1000);
        return (int)(cal.getTimeInMillis()/1000);
    }
    
	/**
	 * Mapping float-based metric value to according metric definition attribute.
	 * 
	 * @param defInstance
	 * @param dataInst
	 * @return AbstractData contains mapped data value
	 */
	protected AbstractData populateData(CIMInstance defInstance, CIMInstance dataInst) {
		// Maps one sample to a data object chosen by the exact definition name and fills the field
		// picked by the definition's SimpleFunction: 2 is minimum, 3 maximum, 4 average.
		final String METHOD = "populateData";
		_logger.entering(CLASSNAME, METHOD);
		if (_logger.isLoggable(Level.FINER)) {
			_logger.finer("CIM Data Instance: " + dataInst);
			_logger.finer("CIM def Instance: " + defInstance);
		}
		AbstractData returnData = null;
		// A sample without MetricValue yields null.
		if (isValidCIMProp(dataInst, "MetricValue")) {
			final String name = defInstance.getPropertyValue("Name").toString();
			String thermalUnit = null;
			String powerUnit = null;
			String simpleFunctionStr = null;
			Float metricValue = -1f;
			int simpleFunction = -1;
			boolean isDeciwatt = false;
			boolean isCelsius = false;
			if (name != null) {
				final DefinitionType dataType = DefinitionType.convertToDefinitionType(name);
				switch (dataType) {
				case INLET_AIR_TEMPERATURE:
					// Units is preferred over ProgrammaticUnits; with neither present, the break
					// leaves returnData null and the sample is not stored.
					if (defInstance.getProperty("Units") != null
							&& defInstance.getPropertyValue("Units") != null) {
						thermalUnit = defInstance.getPropertyValue("Units").toString();
					} else if (defInstance.getProperty("ProgrammaticUnits") != null
							&& defInstance.getPropertyValue("ProgrammaticUnits") != null) {
						thermalUnit = defInstance.getPropertyValue("ProgrammaticUnits").toString();
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.warning("Can not get the unit for the inlet temperature definition ");
						}
						break;
					}
					// Only the exact text "degree celsius" is taken as whole degrees; any other
					// unit is divided by 100. Example: 2350 becomes 23.5.
					isCelsius = "degree celsius".equals(thermalUnit);
					returnData = new EnvironmentData();
					// MetricValue is cast to String, so firmware must send the value as a string
					// property.
					metricValue = isCelsius ? Float.parseFloat((String)dataInst.getPropertyValue("MetricValue"))
							: Float.parseFloat((String) dataInst.getPropertyValue("MetricValue")) / 100;
					((EnvironmentData) returnData).setAmbientTemp(metricValue);
					break;
				case EXHAUST_AIR_TEMPERATURE:
					if (defInstance.getProperty("Units") != null
							&& defInstance.getPropertyValue("Units") != null) {
						thermalUnit = defInstance.getPropertyValue("Units").toString();
					} else if (defInstance.getProperty("ProgrammaticUnits") != null
							&& defInstance.getPropertyValue("ProgrammaticUnits") != null) {
						thermalUnit = defInstance.getPropertyValue("ProgrammaticUnits").toString();
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.warning("Can not get the unit for the outlet temperature definition");
						}
						break;
					}
					isCelsius = "degree celsius".equals(thermalUnit);
					returnData = new EnvironmentData();
					metricValue = isCelsius ? Float.parseFloat((String)dataInst.getPropertyValue("MetricValue"))
							: Float.parseFloat((String) dataInst.getPropertyValue("MetricValue")) / 100;
					((EnvironmentData) returnData).setExhaustTemp(metricValue);
					break;
				case FSP_BLADE_OR_DRAWER_INPUT_POWER_METRIC_DEFINITION:
				case FSP_STANDARDALONE_INPUT_POWER_METRIC_DEFINITION:
				case SYSTEM_INPUT_POWER_METRIC_DEFINITION:
				case POWER_SUBSYSTEM_INPUT_POWER:
				case POWER_MODULE_INPUT_POWER:
					// SimpleFunction must be present on the definition, since toString is called
					// before the null check.
					simpleFunctionStr = defInstance.getPropertyValue("SimpleFunction").toString();
					if (simpleFunctionStr != null)
						simpleFunction = Integer.parseInt(simpleFunctionStr);
					if (defInstance.getProperty("Units") != null
							&& defInstance.getPropertyValue("Units") != null) {
						powerUnit = defInstance.getPropertyValue("Units").toString();
					} else if (defInstance.getProperty("ProgrammaticUnits") != null
							&& defInstance.getPropertyValue("ProgrammaticUnits") != null) {
						powerUnit = defInstance.getPropertyValue("ProgrammaticUnits").toString();
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.warning("Can not get the unit for the definition type =="+dataType);
						}
						break;
					}
					// Only the exact text "watts * 10^-1" is taken as deciwatts. Example: 1237
					// becomes 123.7 W; any other unit is used as watts.
					isDeciwatt = "watts * 10^-1".equals(powerUnit);

					metricValue = isDeciwatt ? Float.parseFloat((String)dataInst.getPropertyValue("MetricValue")) / 10
							: Float.parseFloat((String)dataInst.getPropertyValue("MetricValue"));
					// Blade centers always get AC data, as do rack servers for the standalone and
					// system input names; other rack server inputs get DC data, and every other
					// resource gets DCPowerDataIn.
					if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_CENTER
							|| (_emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER 
							&& (DefinitionType.FSP_STANDARDALONE_INPUT_POWER_METRIC_DEFINITION == dataType 
							|| DefinitionType.SYSTEM_INPUT_POWER_METRIC_DEFINITION == dataType))) {
						returnData = new ACPowerData();
					}else if(_emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER) {
						returnData = new DCPowerData();
					}
					else {
						returnData = new DCPowerDataIn();
					}
					// An unlisted SimpleFunction leaves the data object empty but still returns
					// it, so it is stored with no value set.
					if (3 == simpleFunction) {
						((PowerData) returnData).setMaxPower(metricValue);
					} else if (2 == simpleFunction) {
						((PowerData) returnData).setMinPower(metricValue);
					} else if (4 == simpleFunction) {
						((PowerData) returnData).setAvgPower(metricValue);
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "input power data type was not handled " + simpleFunction);
						}
					}
					break;
				// Fan and switch module power is read like other power metrics but always stored
				// as DCPowerDataIn.
				case FAN_MODULE_POWER:
				case SWITCH_MODULE_POWER:
					simpleFunctionStr = defInstance.getPropertyValue("SimpleFunction").toString();
					if (simpleFunctionStr != null) {
						simpleFunction = Integer.parseInt(simpleFunctionStr);
					}
					if (defInstance.getProperty("Units") != null
							&& defInstance.getPropertyValue("Units") != null) {
						powerUnit = defInstance.getPropertyValue("Units").toString();
					} else if (defInstance.getProperty("ProgrammaticUnits") != null
							&& defInstance.getPropertyValue("ProgrammaticUnits") != null) {
						powerUnit = defInstance.getPropertyValue("ProgrammaticUnits").toString();
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.warning("Can not get the unit for the definition type " + dataType);
						}
						break;
					}
					isDeciwatt = "watts * 10^-1".equals(powerUnit);

					metricValue = isDeciwatt ? Float.parseFloat((String)dataInst.getPropertyValue("MetricValue")) / 10
							: Float.parseFloat((String)dataInst.getPropertyValue("MetricValue"));
					// Fan and switch module always use DCPowerDataIn
					returnData = new DCPowerDataIn();
					if (3 == simpleFunction) {
						((PowerData) returnData).setMaxPower(metricValue);
					} else if (2 == simpleFunction) {
						((PowerData) returnData).setMinPower(metricValue);
					} else if (4 == simpleFunction) {
						((PowerData) returnData).setAvgPower(metricValue);
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "fan module data type was not handled " + simpleFunction);
						}
					}
					break;
				case SYSTEM_OUTPUT_POWER_METRIC_DEFINITION:
				case POWER_SUBSYSTEM_OUTPUT_POWER:
				case POWER_MODULE_OUTPUT_POWER:
					simpleFunctionStr = defInstance.getPropertyValue("SimpleFunction").toString();
					if (simpleFunctionStr != null) {
						simpleFunction = Integer.parseInt(simpleFunctionStr);
					}
					if (defInstance.getProperty("Units") != null
							&& defInstance.getPropertyValue("Units") != null) {
						powerUnit = defInstance.getPropertyValue("Units").toString();
					} else if (defInstance.getProperty("ProgrammaticUnits") != null
							&& defInstance.getPropertyValue("ProgrammaticUnits") != null) {
						powerUnit = defInstance.getPropertyValue("ProgrammaticUnits").toString();
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.warning("Can not get the unit for the definition type " + dataType);
						}
						break;
					}
					isDeciwatt = "watts * 10^-1".equals(powerUnit);

					metricValue = isDeciwatt ? Float.parseFloat((String)dataInst.getPropertyValue("MetricValue")) / 10
							: Float.parseFloat((String)dataInst.getPropertyValue("MetricValue"));
					// Output power is DCPowerDataIn for blade servers and DCPowerData for every
					// other resource.
					if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
						returnData = new DCPowerDataIn();
					} else {
						returnData = new DCPowerData();
					}
					if (3 == simpleFunction) {
						((PowerData) returnData).setMaxPower(metricValue);
					} else if (2 == simpleFunction) {
						((PowerData) returnData).setMinPower(metricValue);
					} else if (4 == simpleFunction) {
						((PowerData) returnData).setAvgPower(metricValue);
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "output power data type was not handled "
									+ simpleFunction);
						}
					}
					break;
				case CPU_SPEED_METRIC_DEFINITION: {
					// CPU speed casts the resource to Server, so it only suits server resources;
					// the value is used without unit scaling.
					returnData = new CPUData();
					simpleFunctionStr = defInstance.getPropertyValue("SimpleFunction").toString();
					metricValue = Float.parseFloat((String)dataInst.getPropertyValue("MetricValue"));

					// -1 means the nominal speed is unknown, and the field is then left unset.
					short nominalCPU = ((Server) _emr).getNominalCPUSpeed();
					if (nominalCPU != -1) {
						((CPUData) returnData).setNominalCPU(nominalCPU);
					}
					if (simpleFunctionStr != null) {
						simpleFunction = Integer.parseInt(simpleFunctionStr);
					}
					if (4 == simpleFunction) {
						((CPUData) returnData).setAverageCPU(metricValue);
					} else if (2 == simpleFunction) {
						((CPUData) returnData).setMinCPU(metricValue);
					} else if (3 == simpleFunction) {
						((CPUData) returnData).setMaxCPU(metricValue);
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "cpu data type was not handled " + simpleFunction);
						}
					}
					break;
				}
				case COOLING_SUBSYSTEM_AIR_FLOW_DEFINITION:
					// Air flow value is stored as is in the environment data
					returnData = new EnvironmentData();
					metricValue = Float.parseFloat((String) dataInst.getPropertyValue("MetricValue"));
					((EnvironmentData) returnData).setAirFlow(metricValue);
					break;
				// UNKONWN and any type without a case here give null after a warning.
				default:
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning("dataType " + dataType + " defname:" + name
								+ " is not being handled!");
					}
					break;
				}// end of switch
			}
		} // end of if
		_logger.exiting(CLASSNAME, METHOD, returnData);
		return returnData;
	}
	
	/**
	 * Fills one bean from several subsystem definitions, using only the newest sample of each; a
	 * later definition with the same SimpleFunction overwrites an earlier value.
	 */
	protected CommProviderCIM.SubsystemPowerDataBean getSubsystemMetricValue(List<CIMInstance> defInstances, int timeStop) {
		final CommProviderCIM.SubsystemPowerDataBean subsystemPowerDataBean = new CommProviderCIM.SubsystemPowerDataBean();
		// An empty definition list or an unset service path returns a bean with nothing set.
		if (!defInstances.isEmpty() && _metricServiceObjPath != null) {
			for (final CIMInstance subsystemDefInstance : defInstances) {
				int simpleFunction = -1;
				final String simpleFunctionStr = (subsystemDefInstance
						.getPropertyValue("SimpleFunction")).toString();
				// Uses the connection's own client, not one passed by the caller.
				final List<CIMInstance> cimInstanceReturnList = loadMetricsValue(
						subsystemDefInstance, _metricServiceObjPath, timeStop, _cimClient);
				if (cimInstanceReturnList != null && !cimInstanceReturnList.isEmpty()) {
					// Only the newest sample counts; the list from loadMetricsValue is unsorted
					// in service order, so it is sorted by timestamp first.
					Collections.sort(cimInstanceReturnList, dateTimeComparator);
					final CIMInstance cimReturnInstance = cimInstanceReturnList
							.get(cimInstanceReturnList.size()-1);
					// Only the Units property is checked here, not ProgrammaticUnits as in
					// populateData.
					final boolean isDeciwatt = "watts * 10^-1".equals(
							subsystemDefInstance.getPropertyValue("Units"));
					// The fraction is dropped, e.g. 1237 deciwatts become 123 W.
					final int metricValue = isDeciwatt ? (int) (Double.parseDouble(
							(String) cimReturnInstance.getPropertyValue("MetricValue")) / 10)
							: (int) (Double.parseDouble((String) cimReturnInstance.getPropertyValue("MetricValue")));
					if (simpleFunctionStr != null) {
						simpleFunction = Integer.parseInt(simpleFunctionStr);
						if (3 == simpleFunction) {
							subsystemPowerDataBean.setMaxPowerData(metricValue);
						} else if (2 == simpleFunction) {
							subsystemPowerDataBean.setMinPowerData(metricValue);
						} else if (4 == simpleFunction) {
							subsystemPowerDataBean.setAvgPowerData(metricValue);
						} else {
							// Unknown SimpleFunction values are logged at INFO and leave the bean
							// unchanged.
							_logger.log(Level.INFO, "This simple function type was not handled "
									+ simpleFunction);
						}
					}
				} else {
					_logger.log(Level.INFO, "The subsystem power metrics can not be retrieved from CIM client.");
				}
			}
		}
		return subsystemPowerDataBean;
	}
	
	
	/**
	 * For blade servers this must be the chassis BladeCenter, since the power cap and power saver
	 * getters cast it and use it to find the chassis provider.
	 */
	public void setRootEmr(EnergyManagedResource rootEmr) {
		_rootEmr = rootEmr;
	}


	/**
	 * The remaining polling and capability operations are left to subclasses.
	 */
	public abstract int getAuxiliaryPower();
	public abstract int getLabelPower();
	public abstract int getPowerState();
	public abstract boolean processCPUData(CMEPollingHelper pollingData, int timeStop);
	public abstract boolean processPowerCapData(CMEPollingHelper pollingData,
 			PowerCapSettings powerCapSettings, int timeStop);
	public abstract boolean processPowerData(CMEPollingHelper pollingData, int timeStop);
	public abstract boolean processThermalData(CMEPollingHelper pollingData, int timeStop);
	public abstract boolean processServerCapable(final ServerCapabilities serverCapabilities);
	
	/**
	 * Sub-class should override this method if needed. 
	 * Returns the filtered metric definition list.
	 * @return
	 */
	public List<String> getFilteredMetricDefs() {
		// Returning null means no definition is filtered out in getMetricDefinitionInstances.
		return null;
	}
	
	/**
	 * Use CMEProvider CIM Client to connect and get powercapsetting.
	 * @return PowerCapSettings
	 */
	public PowerCapSettings getPowerCapSettingsForBlade(final CommProviderCME cmeProvider) {
		// Uses the given chassis provider; _emr must be a BladeServer, and the result is null when
		// the provider is null or cannot connect.
		_logger.entering("CIMCommConnectionImpl", "getPowerCapSettingsForBladeServer");
		PowerCapSettings settings = null;
		if (cmeProvider != null && cmeProvider.connect()) {
			final BladeServer bladeServer = (BladeServer) _emr;
			settings = cmeProvider.getBladeServerPCap(bladeServer);
		}
		_logger.exiting("CIMCommConnectionImpl", "getPowerCapSettingsForBladeServer");
		return settings;
	}
	
	/**
	 * This method will retrieve the power cap settings for standalone servers and blade servers.
	 * @return PowerCapSettings
	 */
	public PowerCapSettings getPowerCapSettings() {
		// Blade servers are served through the chassis provider, rack servers through CIM setting
		// data, and any other type returns null.
		if(_logger.isLoggable(Level.INFO)){
		    _logger.info("Enter into getPowerCapSettings Method");
		}
		PowerCapSettings settings = null;
		final EnergyManagedResource.ResourceType resourceType = _emr.getType();
		List<CIMObjectPath> resourceObjPaths = null;
		
		if (resourceType == EnergyManagedResource.ResourceType.BLADE_SERVER) {
			
			//For blade server, the rootEMR for blade center and _emr is blade server
			final BladeCenter bladeCenter = (BladeCenter) _rootEmr;
			final BladeServer bladeServer = (BladeServer) _emr;
			// The provider is looked up for the root resource, so setRootEmr must have run for
			// blade servers.
			final CommProviderCME commProviderForBladeCenter = (CommProviderCME) CommProviderFactory.getCommProviderInstance(bladeCenter);
			if (commProviderForBladeCenter != null && commProviderForBladeCenter.connect()) {
				settings = commProviderForBladeCenter.getBladeServerPCap(bladeServer);
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "The CommProviderCME connect failed");
				}
			}
			
		} else if (resourceType == EnergyManagedResource.ResourceType.RACK_SERVER) {
			
			//For rack server, the _emr is rack server
			final Server server = (Server) _emr;
			// The class and namespace of the system instance depend on the server type; other
			// server types find nothing and return null.
			if (server.getServerType() == Server.ServerType.SERVER_IP) {
				resourceObjPaths = CimUtils.enumerateInstanceNames(_cimClient, "FipS_CEC", "root/ibmsd");
			} else if (server.getServerType() == Server.ServerType.SERVER_X) {
				resourceObjPaths = CimUtils.enumerateInstanceNames(_cimClient, "IBM_ComputerSystem", "root/cimv2");
			} else {
			    if (_logger.isLoggable(Level.WARNING)) {
				    _logger.warning( " Error server type, can not get the computer system intances");
			    }
			}
			
			if (resourceObjPaths != null && !resourceObjPaths.isEmpty()) {
				// Only the first system instance is used when several exist.
				final CIMObjectPath resourceObjPath = resourceObjPaths.get(0);
				settings = getServerPowerCapSettings(_emr.getMoid(), resourceObjPath);
			}
		} else if(_logger.isLoggable(Level.WARNING)) {
			_logger.warning( "Can not handle powe capping settings for " + resourceType.toString());
		}
		return settings;
	}
	
	protected PowerCapSettings getServerPowerCapSettings(long moid, CIMObjectPath cecOrComputerSystemObjPath) {
		final String METHOD = "getServerPowerCapSettings";
		_logger.entering(CLASSNAME, METHOD);
		
		final PowerCapSettings pcapSettings = new PowerCapSettings(moid);
		// Server caps are recorded as DC power caps.
		pcapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
		
		final List<CIMInstance> settingDataInstances = CimUtils
				.getAssociatedInstances(_cimClient, cecOrComputerSystemObjPath,
						"CIM_SettingsDefineState", "CIM_PowerAllocationSettingData");
		// The first associated setting instance holds the current cap; with none the method
		// returns null.
		if (settingDataInstances != null && !settingDataInstances.isEmpty()) {
			final CIMInstance powerCapDataInstance = settingDataInstances.get(0);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Power Allocation Settings Data:" + powerCapDataInstance);
			}
			String pcapValueStr = CimUtils.getCimPropertyValueFromInstance(powerCapDataInstance, "Limit");
			String units = CimUtils.getCimPropertyValueFromInstance(powerCapDataInstance,
					"AllocationUnits");
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "PCap Value:" + ((pcapValueStr == null) ? "null" : pcapValueStr)
						+ " units:" + ((units == null) ? "null" : units));
			}
			
			if (pcapValueStr != null && units != null) { //For powercap-enabled system, the pcapValue will be not null
				pcapSettings.setPCapState(PowerCapSettings.PowerCapState.ENABLED);
				
				// Units are matched case-insensitively but must match the spacing exactly.
				// Example: 2500 in "watts * 10^-1" becomes 250 W and 250000 in "watts*10^-3"
				// becomes 250 W; other units are taken as watts.
				int powerCapValue = Integer.parseInt(pcapValueStr.trim());
				if ("watts * 10^-1".equalsIgnoreCase(units)) { //Power Cap value needs to be converted to 10^0 watt
					powerCapValue = powerCapValue / 10;
				} else if ("watts*10^-3".equalsIgnoreCase(units)) {  //Power Cap value needs to be converted to 10^0 watt
					powerCapValue = powerCapValue / 1000;
				}
				pcapSettings.setPCap(powerCapValue);
				
			} else if (pcapValueStr == null) { //For non-powercap-enabled system, the pcapValue will be null
				pcapSettings.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
			}
			
			//Get allowed Power Cap Min and Max
			final List<CIMObjectPath> capabilitiesObjs = CimUtils.getAssociatedInstanceNames(
					_cimClient, powerCapDataInstance.getObjectPath(),
					"CIM_ElementCapabilities", "CIM_AllocationCapabilities");
			// Without allocation capabilities the whole result is null, even if a cap value was
			// read above.
			if (capabilitiesObjs != null && !capabilitiesObjs.isEmpty()) {
				final CIMObjectPath capabilitiesObj = capabilitiesObjs.get(0);
				final List<CIMInstance> powerSettingDataIntances = CimUtils
						.getAssociatedInstances(_cimClient, capabilitiesObj,
								"CIM_SettingsDefineCapabilities", "CIM_PowerAllocationSettingData");
				// The capability instances fill in min, soft min, max and possibly a new cap value
				// on top of the value read above.
				handlePowerCapSettings(pcapSettings, powerSettingDataIntances, null);
				return pcapSettings;
			} else {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "No Allocation Capabilities");
				}
				_logger.exiting(CLASSNAME, METHOD, "null");
				return null;
			}
		} else {
			_logger.exiting(CLASSNAME, METHOD, "null");
			return null;
		}
	}
	
	/**
	 * Each instance needs purpose, limit and units; an instance missing any of them is skipped.
	 * The server argument is not read.
	 */
	protected void handlePowerCapSettings(PowerCapSettings settings, List<CIMInstance> powerSettingDataIntances, Server server) {
		final String METHOD = "handlePowerCapSettings";
		_logger.entering(CLASSNAME, METHOD);
		if (settings != null && powerSettingDataIntances != null) {
			int maxTurboModeCapValue = -1;
			for (final CIMInstance ins : powerSettingDataIntances) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST, CLASSNAME, METHOD, "CIM Instance: " + ins);
				}
				Object prop = ins.getPropertyValue("PowerAllocationSettingPurpose");
				if (prop == null) {
					continue;
				}
				final int purpose = Integer.parseInt(prop.toString());
				prop = ins.getPropertyValue("Limit");
				if (prop == null) {
					continue;
				}
				// Limit must be an integer string or parseInt throws and ends the whole call.
				int value = Integer.parseInt(prop.toString());
				prop = ins.getPropertyValue("AllocationUnits");
				if (prop == null) {
					continue;
				}
				String unit = prop.toString();
				if ("watts * 10^-1".equalsIgnoreCase(unit)) { //Power Cap min/max values need to be converted to 10^0 watt
					value = value / 10;
				} else if ("watts*10^-3".equalsIgnoreCase(unit)) {  //Power Cap min/max values need to be converted to 10^0 watt
					value = value / 1000;
				}
				// Purposes 1, 3, 4 and 6 set soft min, min, max and the cap; any other purpose
				// except 0x8000 is ignored.
				switch (purpose) {
				case 1:
					settings.setPCapSoftMin(value);
					break;
				case 3:
					settings.setPCapMin(value);
					break;
				case 4:
					settings.setPCapMax(value);
					break;
				case 6:
					settings.setPCap(value);
					break;
				case 0x8000:
					maxTurboModeCapValue = value;
					break;
				}

			}
			
			// The 0x8000 value is applied after the loop, so it replaces any max whatever the
			// instance order. Example: max 300 and 0x8000 350 give a max of 350.
			if ( maxTurboModeCapValue != -1) {
				settings.setPCapMax(maxTurboModeCapValue);
			}
			_logger.exiting(CLASSNAME, METHOD);
		} else {
			if ( _logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "Parameters should not be null");
			}
			_logger.exiting(CLASSNAME, METHOD);
		}
	}
	
	/**
	 * This method will retrieve the power saver settings for blade.
	 * @return PowerSaverSettings
	 */
	public PowerSaverSettings getPowerSaverSettingsForBlade(CommProviderCME commProviderCME) {
		// Requires _emr to be a BladeServer; the cast happens even when the provider is null.
		_logger.entering("CIMCommConnectionImpl", "getPowerSaverSettingsForBlade");
		PowerSaverSettings settings = null;
		final BladeServer bladeServer = (BladeServer) _emr;
		if (commProviderCME != null && commProviderCME.connect()) {
			settings = commProviderCME.getBladeServerPowerSaverSettings(bladeServer);
		}
		
		if ( _logger.isLoggable(Level.INFO)) {
			_logger.info("Power saver settings for " + bladeServer.getName() + ":OID:"+bladeServer.getMoid() + " is:"+settings);
		}
		_logger.exiting("CIMCommConnectionImpl", "getPowerSaverSettingsForBlade");
		return settings;
	}
	
	/**
	 * This method will retrieve the power saver settings for a power system.
	 * @return PowerSaverSettings
	 */
	@Override
	public PowerSaverSettings getPowerSaverSettings() {
		// Blade servers use the chassis provider, SERVER_IP rack servers read the first power
		// utilization service, other rack servers and other types return null.
		final String METHOD = "getPowerSaverSettings";
		if ( _logger.isLoggable(Level.INFO)) {
			_logger.entering(CLASSNAME, METHOD);
		}
		int powerSaver = -1;
		PowerSaverSettings settings = null;
		EnergyManagedResource.ResourceType resourceType = _emr.getType();
		if (resourceType == EnergyManagedResource.ResourceType.BLADE_SERVER) {
			final BladeServer bladeServer = (BladeServer) _emr;
		    final BladeCenter bladeCenter = (BladeCenter) _rootEmr;
		    final CommProviderCME commProviderForBladeCenter = (CommProviderCME) CommProviderFactory.getCommProviderInstance(bladeCenter);
		    if (commProviderForBladeCenter != null && commProviderForBladeCenter.connect()) {
		    	settings = commProviderForBladeCenter.getBladeServerPowerSaverSettings(bladeServer);
		    }
		} else if (resourceType == EnergyManagedResource.ResourceType.RACK_SERVER) {
			final Server server = (Server)_emr;
			if (server.getServerType() == Server.ServerType.SERVER_IP) {
				final List<CIMInstance> instances = CimUtils
						.enumerateInstances(_cimClient, "CIM_PowerUtilizationManagementService");
				if (instances != null && instances.size() > 0) {
					final CIMInstance instance = instances.get(0);
					// With no mode property the settings stay null; a mode outside the switch
					// gives settings with no mode enabled.
					final String powerSaverStr = CimUtils.getCimPropertyValueFromInstance(instance, "PowerUtilizationMode");
					if (powerSaverStr != null) {
						powerSaver = Integer.parseInt(powerSaverStr.trim());
						settings = new PowerSaverSettings(_emr.getMoid());
						switch (powerSaver) {
						case 2:
							settings.setStaticPowerSaverHighPerformanceEnabled();
							break;
						case 3:
							settings.setDynamicPowerSaverEnabled(true);
							break;
						case 4:
							settings.setStaticPowerSaverEnabled(true);
							break;
						case 0x8000:
							settings.setPerformanceBoostEnabled(true);
							break;
						}
					}
				}
			} else {
				if (_logger.isLoggable(Level.INFO)) {
				    _logger.log(Level.INFO, "Non-Power servers can't support power saving currently.");
			    }
				return null;
			}
		} else if (_logger.isLoggable(Level.WARNING)) {
			_logger.warning("Can not handle power savings settings for " + resourceType.toString());
		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.exiting(CLASSNAME, METHOD);
		}
		return settings;
	}
	
	@Override
	public short getNominalCPUSpeed() {
		// -1 is the value populateData treats as an unknown nominal speed.
		return -1;
	}
	
	/**
	 * Setting the altitude is not supported here; always returns FAILURE.
	 */
	public PowerManagerI.CmdStatus setAltitude(float altitude) {
		return PowerManagerI.CmdStatus.FAILURE;
	}
	
	/**
	 * Setting the power cap is not supported here; always returns FAILURE.
	 */
	public PowerManagerI.CmdStatus setPowerCapSettings(PowerCapSettings pCapSettings) {
		return PowerManagerI.CmdStatus.FAILURE;
	}
	
	/**
	 * Setting the power saver mode is not supported here; always returns FAILURE.
	 */
	public PowerManagerI.CmdStatus setPowerSaverSettings(PowerSaverSettings pSaverSettings) {
		return PowerManagerI.CmdStatus.FAILURE;
	}
	
	/**
	 * Setting the power state is not supported here; always returns FAILURE.
	 */
	public PowerManagerI.CmdStatus setPowerState(int powerState) {
		return PowerManagerI.CmdStatus.FAILURE;
	}
	
	/**
	 *Helper method utilized to test for any null conditions for a property name within a CIMInstance.
	 *@param instance - CIMInstance containing the property name
	 *@param attributeName - String with name of a CIMProperty
	 *@return boolean - true if attribute name exist within instance, else false, i.e. null
	 */
	protected boolean isValidCIMProp(final CIMInstance instance, final String attributeName) {
		// True only when the instance is non-null, has the property and its value is non-null.
		return (instance != null && instance.getProperty(attributeName) != null
				&& instance.getPropertyValue(attributeName) != null);
	}

	@Override
	public PowerManagerI.CmdStatus setUPSState(UPS.UPSAssociation upsAssociation, UPS.UPSState upsState,
			UPS.BatteryStatus batteryStatus) {
		// Unlike the setters above, UPS state changes report ACTION_NOT_SUPPORTED rather than
		// FAILURE.
		return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED ;
	}

	@Override
	public long getCurrentTimeDiff() {
		// Reports no clock difference between this host and the resource.
		return 0;
	}
	
	/**
	 * Tri-state connect result: null means connect has not run since creation or the last
	 * disconnect, so only the first connect call does the work and later calls return the cached result.
	 */
	private Boolean isConnected = null;
}
