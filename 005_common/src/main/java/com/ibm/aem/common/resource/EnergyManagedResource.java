package com.ibm.aem.common.resource;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.ReleaseInfo;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.services.manageableelement.IManageableElementService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The EnergyManagedResource class should be used as the base class for all AEM
 * specific resources. It defines base properties each resource will have in an
 * AEM installation.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n"
        + "(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with\n"
        + "Example Corp.\n\n\n")
public abstract class EnergyManagedResource extends ResourceData
{
    private static final long serialVersionUID = 1;

    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.resource");

    /** constant for unintialized/unknown state */
    public static final long UNINITIALIZED_LONG_VALUE = -1L;
    /** constant for unintialized/unknown state */
    public static final int UNINITIALIZED_INT_VALUE = -1;
    /** constant for unintialized/unknown state */
    public static final short UNINITIALIZED_SHORT_VALUE = -1;
    /** constant for unintialized/unknown state */
    public static final float UNINITIALIZED_FLOAT_VALUE = -1.0f;
    /** constant for unintialized/unknown state */
    public static final String UNINITIALIZED_STRING_VALUE = "";
    /** constant for unintialized/unknown state */
    public static final int UNINITIALIZED_BUFFER_TAG = 0;

    /**
     * This criteria enum defines all the criteria supported to choose the type of EMR list to acquire from the AEMModel
     * 
     */
    public enum ResourceCriteria
    {
        /** to get the list of resources that needs to be configured in AEM */
        LIST_CRITERIA_TYPE_CONFIGURE_DEVICE,
        /** to get list of resources to set rates for energy cost capable resources */
        LIST_CRITERIA_TYPE_ENERGY_COST,
        /** to get list of resources to view energy saving capable resources and their internal rates */
        LIST_CRITERIA_TYPE_ENERGY_SAVINGS,
        /** to get list of resources to view basic properties of resources */
        LIST_CRITERIA_TYPE_PROPERTIES,
        /** to get list of resources for trending */
        LIST_CRITERIA_TYPE_TREND,
        /** to get list of resources for energy monitoring */
        LIST_CRITERIA_TYPE_MONITOR,
        /** to get list of resources for power capping */
        LIST_CRITERIA_TYPE_POWER_CAPPING,
        /** to get list of resources for power savings */
        LIST_CRITERIA_TYPE_POWER_SAVINGS,
        /** to get list of resources to view redundancy capable resources and their internal redundancies */
        LIST_CRITERIA_TYPE_POWER_REDUNDANCY,
        /** to get list of metering unit or sensor resources to edit */
        LIST_CRITERIA_TYPE_EDIT_SENSOR,
        /** to get list of resources for configuring cooling devices */
        LIST_CRITERIA_TYPE_CONFIGURE_COOLING_DEVICE,
        /** to get list of resources that are cooled by a cooling unit or metering unit */
        LIST_CRITERIA_TYPE_COOLED_RESOURCES,
        /** to get collection of resources based on resource types */
        COLLECTION_CRITERIA_TYPE_PERSPECTIVE,
        /** to get collection of resources based on power perspective */
        COLLECTION_CRITERIA_TYPE_POWER_PERSPECTIVE,
        /** to get collection of resources based on cooling perspective */
        COLLECTION_CRITERIA_TYPE_COOLING_PERSPECTIVE,
        /** to get collection of resources based on resource types */
        COLLECTION_CRITERIA_TYPE_GROUP,
        /** to get list of PDU Outlets to be turned on */
        LIST_CRITERIA_TYPE_POWER_OUTLET_ON,
        /** to get list of PDU Outlets to be turned off */
        LIST_CRITERIA_TYPE_POWER_OUTLET_OFF,
        /** to get the most up-to-date information from the device and then the list of PDU Outlets to be turned off */
        LIST_CRITERIA_TYPE_POWER_OUTLET_OFF_WORKER,
        /** to get list of PDU Outlets to be rebooted */
        LIST_CRITERIA_TYPE_REBOOT_OUTLET,
        /** to get the most up-to-date information from the device and then the list of PDU Outlets to be rebooted */
        LIST_CRITERIA_TYPE_REBOOT_OUTLET_WORKER,
        /** to get collection of resources based on resource type ALL */
        COLLECTION_CRITERIA_TYPE_GROUP_ALL_SUPPORTED_AEM,
        /** to get collection of resources based on resource type CANDIDATE_TREE */
        COLLECTION_CRITERIA_TYPE_GROUP_CANDIDATE,
        /** to get collection of resources based on resource type BLADE_CENTER */
        COLLECTION_CRITERIA_TYPE_GROUP_BLADE_CENTER,
        /** to get collection of resources based on resource type COOLING_UNIT */
        COLLECTION_CRITERIA_TYPE_GROUP_COOLING_UNIT,
        /** to get collection of resources based on resource type EXTERNALLY_METERED */
        COLLECTION_CRITERIA_TYPE_GROUP_EXTERNALLY_METERED,
        /** to get collection of resources based on resource type METERING_UNIT */
        COLLECTION_CRITERIA_TYPE_GROUP_METERING_UNIT,
        /** to get collection of resources based on resource type POWER_SYSTEM */
        COLLECTION_CRITERIA_TYPE_GROUP_POWER_SYSTEM,
        /** to get collection of resources based on resource type PDU */
        COLLECTION_CRITERIA_TYPE_GROUP_PDU,
        /** to get collection of resources based on resource type STORAGE */
        COLLECTION_CRITERIA_TYPE_GROUP_STORAGE,
        /** to get collection of resources based on resource type SWITCH */
        COLLECTION_CRITERIA_TYPE_GROUP_SWITCH,
        /** to get collection of resources based on resource type SYSTEM_X */
        COLLECTION_CRITERIA_TYPE_GROUP_SYSTEM_X,
        /** to get collection of resources based on resource type SYSTEM_Z */
        COLLECTION_CRITERIA_TYPE_GROUP_SYSTEM_Z,
        /** to get collection of resources based on resource type UPS */
        COLLECTION_CRITERIA_TYPE_GROUP_UPS,
        /** to get list of metering unit or sensor resources to edit and direct metering is allowable */
        LIST_CRITERIA_TYPE_EDIT_SENSOR_DIRECT,
        /** to get collection of resources based on resource type ZHYBRID */
        COLLECTION_CRITERIA_TYPE_GROUP_Z_HYBRID,
        /** to get list of resources which are applicable for assignment to a power policy */
        LIST_CRITERIA_TYPE_POLICY_APPLICABLE_RESOURCES,
    }

    // Resource Capabilities
    private ResourceCapabilities _capabilities = null;

    // Identification
    private ResourceType _type = ResourceType.UNKNOWN;
    private String _name = UNINITIALIZED_STRING_VALUE;
    private String _machineType = UNINITIALIZED_STRING_VALUE;
    private String _model = UNINITIALIZED_STRING_VALUE;
    private String _serial = UNINITIALIZED_STRING_VALUE;
    private String _uniqueID = UNINITIALIZED_STRING_VALUE;
    private String _guid = UNINITIALIZED_STRING_VALUE;
    private short _index = UNINITIALIZED_SHORT_VALUE;
    private String _description = UNINITIALIZED_STRING_VALUE;

    // Location
    private Location _location = null;

    // State
    private Boolean _isPollingActive = null; // possible to poll?
    private int _pollingInterval = UNINITIALIZED_INT_VALUE;
    private int _timeLastPolled = UNINITIALIZED_INT_VALUE;
    private int _timeLastRefreshed = UNINITIALIZED_INT_VALUE;
    private int _timeLastReset = UNINITIALIZED_INT_VALUE;
    private boolean _needToCheckLock = true;

    // Hierarchy
    private long _rootMoid = UNINITIALIZED_LONG_VALUE; // largest topological ancestor
    private long _parentMoid = UNINITIALIZED_LONG_VALUE; // immediate topological ancestor

    // ManageableElement properties
    private long _MEPMoid = UNINITIALIZED_LONG_VALUE;

    // Connection
    private String _snmpOid = UNINITIALIZED_STRING_VALUE;
    private String _url = UNINITIALIZED_STRING_VALUE;

    // Power Characteristics
    private float _powerFactor = UNINITIALIZED_FLOAT_VALUE;
    private float _peakPower = UNINITIALIZED_FLOAT_VALUE;
    private int _peakPowerTime = UNINITIALIZED_INT_VALUE;

    // Relationships
    private HashSet<Long> _meteringReferences = new HashSet<Long>();
    private HashSet<Long> _resourceReferences = new HashSet<Long>();
    private HashSet<Long> _coolingReferences = new HashSet<Long>();

    // Images
    private HashMap<ImageReference.ImageType, ImageReference> _imageReferences = new HashMap<ImageReference.ImageType, ImageReference>();

    /**
     * These defaults hold only until the constructor's setupGS replaces them from the global
     * settings.
     */
    private GlobalSettingsAccess.PowerUnitType _powerUnitType = GlobalSettingsAccess.PowerUnitType.WATTS;

    private GlobalSettingsAccess.ThermalUnitType _thermalUnitType = GlobalSettingsAccess.ThermalUnitType.CELSIUS;

    private GlobalSettingsAccess.UPSChangeNotify _upsChangeNotifyOption = GlobalSettingsAccess.UPSChangeNotify.DEFAULT_CHANGE_NOTIFY;

    private boolean _allowGlobalSettings = false;

    /**
     * Starts as the bytes of the empty string, an empty array, so the getter never returns null
     * before a set.
     */
    private byte[] _ameConfigData = UNINITIALIZED_STRING_VALUE.getBytes();

    private int _bufferTag = UNINITIALIZED_BUFFER_TAG;

    // if the resource was not polled, when was its data (monitors, OS role, etc.)
    // manually changed last
    private int _resourceTimestamp = UNINITIALIZED_INT_VALUE;

    // Operating State
    private OperatingState _operatingState = null;

    private String _manufacturer = UNINITIALIZED_STRING_VALUE;

    private boolean _isInAccipiter = false;

    private boolean _isInZEnterprise = false;

    /**
     * Public working fields; this class never reads or writes them.
     */
    public int _intWorker = 0;
    public String _strWorker = "";

    private HypervisorType _hypervisorType = HypervisorType.HYPTYPE_UNKNOWN;

    private ConnectionType _connectionType = null;

    public enum ResourceType
    {
        /** Resource type is not known. */
        UNKNOWN("", ReleaseInfo.UNKNOWN), 
        /** Rack Mounted Server (BladeCenter Blades are NOT) */
        RACK_SERVER("Server", ReleaseInfo.AEM410), 
        /** BladeCenter chassis (A Rack Server is NOT) */
        BLADE_CENTER("SystemChassis", ReleaseInfo.AEM410),
        /** BladeCenter Power Domain */
        BLADE_CENTER_POWER_DOMAIN("PowerDomain", ReleaseInfo.AEM410),
        /** BladeCenter Slot (A Rack Server is NOT) */
        BLADE_CENTER_SLOT("Slot", ReleaseInfo.AEM410), 
        /** BladeCenter BladeModule (BladeCenter Blades are NOT, a Blade Filler is NOT) */
        BLADE_MODULE("LogicalDevice", ReleaseInfo.AEM410), 
        /** BladeCenter Blade */
        BLADE_SERVER("Server", ReleaseInfo.AEM410), 
        /** Intelligent PDU */
        IPDU("PowerUnit", ReleaseInfo.AEM410), 
        /** Intelligent PDU Outlet Group */
        IPDU_OUTLET_GROUP("PowerOutletGroup", ReleaseInfo.AEM410), 
        /** Intelligent PDU Outlet */
        IPDU_OUTLET("PowerOutlet", ReleaseInfo.AEM410), 
        /** Device Transformer */
        METERED_DEVICE("LogicalModule", ReleaseInfo.AEM410),    
        /** Generic Communication Agent */
        COMM_AGENT("GenericNetworkDevice", ReleaseInfo.AEM410),
        /** Metering Unit */
        METERING_UNIT("PortController", ReleaseInfo.AEM410),
        /** Physical Sensor */
        SENSOR("NumericSensor", ReleaseInfo.AEM410),
        /** SystemZ */
        SYSTEM_Z("Server", ReleaseInfo.AEM410),
        /** Rack Enclosure */
        RACK("Rack", ReleaseInfo.AEM410),
        /** Gateway router */
        GATEWAY("OperatingSystem", ReleaseInfo.AEM410),
        /** Cooling Unit */
        COOLING_UNIT("CoolingUnit", ReleaseInfo.AEM410),
        /** UPS */
        UPS("PowerUnit", ReleaseInfo.AEM410),
        /** Storage Device */
        STORAGE_DEVICE("StorageSubsystem", ReleaseInfo.AEM420),
        /** Switch Device */
        SWITCH_DEVICE("Switch", ReleaseInfo.AEM420),
        /** Virtual Processor Pool */
        PROCESSOR_POOL("ResourcePool", ReleaseInfo.AEM431),
        /** Virtual Server */
        VIRTUAL_SERVER("Server", ReleaseInfo.AEM431),
        /** Z Hybrid, mix of SystemZ, BladeCenter and or Power Systems */
        ZHYBRID("HybridSystem", ReleaseInfo.AEM431),
        EXPANSION("Chassis", ReleaseInfo.AEM440);

        private String _usmiResourceType;
        private ReleaseInfo _relFirstSupported;
        private static Hashtable <String, ResourceType> _usmiTypeMap = new Hashtable <String, ResourceType>();
        static {
            ResourceType[] emrTypes = ResourceType.values();
            // Several types share a USMI string, for example "Server" for RACK_SERVER,
            // BLADE_SERVER, SYSTEM_Z and VIRTUAL_SERVER. A later put replaces an earlier one, so
            // the map keeps the last declared constant: "Server" maps to VIRTUAL_SERVER and
            // "PowerUnit" maps to UPS.
            for (int i=0; (emrTypes != null )&& (i < emrTypes.length); i++) {
                // UNKNOWN is registered under the empty string like any other type.
                _usmiTypeMap.put(emrTypes[i].getUSMItype(), emrTypes[i]);
            }
        }

        /**
         * This constructor associates a USMI format type with the EMR ResourceType
         * @param usmiType the USMI format type
         * @param relFirstSupported the first release that supports this type
         */
        ResourceType(String usmiType, ReleaseInfo relFirstSupported)
        {
            _usmiResourceType = usmiType;
            _relFirstSupported = relFirstSupported;
        }
     
        /**
         * This method provides the USMI format type for this EMR ResourceType
         * @return the USMI format type associated with this EMR ResourceType
         */
        public String getUSMItype()
        {
            return _usmiResourceType;
        }

        /**
         * This method get the first release that this type was supported
         * @return
         */
        public ReleaseInfo getReleaseFirstSupported()
        {
            return _relFirstSupported;
        }
        
        /**
         * This method provides the EMR ResourceType enum equivalent
         * for the given USMI format type.
         * @param str
         * @return the EMR ResourceType, or UNKOWN as default
         */
        public static ResourceType convertToResourceType(String str)
        {
            // A string with no mapping, including null, becomes UNKNOWN, so callers never receive
            // null from this method.
            ResourceType mappedType = (str == null) ? null : _usmiTypeMap.get(str);
            if (mappedType == null)
            {
                mappedType = UNKNOWN;
            }
            return mappedType;
        }
    }

    public enum RelationshipType
    {
        /** Relationship type is not known. */
        UNKNOWN,
        /** Relationship type is power. */
        POWERING,
        /** Relationship type is power supplying. */
        SUPPLYING_POWER, 
        /** Relationship type is cooling. */
        COOLING,
        /** Relationship type is metering. */
        METERING
    }

    public enum OperatingState
    {
        /** Operating State is not known. */
        OPERATING_STATE_UNKNOWN((short) 0, "UNKNOWN"),
        /** Operating State is Not Available. */
        OPERATING_STATE_NOT_AVAILABLE((short) 1, "NOT_AVAILABLE"),
        /** Operating State is In Service. */
        OPERATING_STATE_IN_SERVICE((short) 2, "IN_SERVICE"),
        /** Operating State is Starting. */
        OPERATING_STATE_STARTING((short) 3, "STARTING"),
        /** Operating State is Stopping. */
        OPERATING_STATE_STOPPING((short) 4, "STOPPING"),
        /** Operating State is Stopped. */
        OPERATING_STATE_STOPPED((short) 5, "STOPPED"),
        /** Operating State is Aborted. */
        OPERATING_STATE_ABORTED((short) 6, "ABORTED"),
        /** Operating State is Dormant. */
        OPERATING_STATE_DORMANT((short) 7, "DORMANT"),
        /** Operating State is Started. */
        OPERATING_STATE_STARTED((short) 8, "STARTED"),
        /** Operating State is Relocating. */
        OPERATING_STATE_RELOCATING((short) 9, "RELOCATING"),
        /** Operating State is Emigrating. */
        OPERATING_STATE_EMIGRATING((short) 10, "EMIGRATING"),
        /** Operating State is Immigrating. */
        OPERATING_STATE_IMMIGRATING((short) 11, "IMMIGRATING"),
        /** Operating State is Snapshotting. */
        OPERATING_STATE_SNAPSHOTTING((short) 12, "SNAPSHOTTING"),
        /** Operating State is Shutting Down. */
        OPERATING_STATE_SHUTTING_DOWN((short) 13, "SHUTTING_DOWN"),
        /** Operating State is in test */
        OPERATING_STATE_IN_TEST((short) 14, "IN_TEST"),
        /** Operating State is resetting */
        OPERATING_STATE_RESETTING((short) 15, "RESETTING"),
        /** Operating State is suspending */
        OPERATING_STATE_SUSPENDING((short) 16, "SUSPENDING"),
        /** Operating State is waiting for input */
        OPERATING_STATE_WAITING_FOR_INPUT((short) 18, "WAITING_FOR_INPUT");

        private short _state;
        private String _desc;
        /**
         * Keyed by the numeric state. Value 17 has no constant, so it falls to the unknown branch
         * below.
         */
        private static Hashtable<Short, OperatingState> _operatingStateMap = new Hashtable<Short, OperatingState>();
        static
        {
            OperatingState[] states = OperatingState.values();
            for (int i = 0; (states != null) && (i < states.length); ++i)
            {
                _operatingStateMap.put(states[i].getShort(), states[i]);
            }
        }
        /**
         * Converts the given short value to the corresponding OperatingState
         * value. In the rare case when an unknown short is encountered, logs a
         * message and return OPERATING_STATE_UNKNOWN
         * 
         * @param state
         *            The state short to convert.
         * @return The converted OperatingState.
         */
        public static OperatingState convertToOperatingState(short state)
        {
            // The short is autoboxed to a Short key for the lookup.
            OperatingState mappedState = _operatingStateMap.get(state);
            if (mappedState == null)
            {
                // An unmapped value is logged at INFO and reported as OPERATING_STATE_UNKNOWN
                // instead of null.
                _logger.info("EnergyManagedResource.convertToOperatingState() called with operating state value that has no mapping: "
                        + state);
                mappedState = OPERATING_STATE_UNKNOWN;
            }
            return mappedState;
        }
        OperatingState(short state, String desc)
        {
            _state = state;
            _desc = desc;
        }

        public short getShort()
        {
            return _state;
        }
        
        @Override
        public String toString()
        {
            // Prints the number and the name. Example: OPERATING_STATE_STOPPED prints "5 :
            // STOPPED".
            return _state + " : " + _desc;
        }
    }

    public enum HypervisorType
    {
        HYPTYPE_UNKNOWN("UNKNOWN"),
        HYPTYPE_NONE("NONE"),
        HYPTYPE_HMC("HMC"),
        HYPTYPE_SDMC("SDMC"),
        HYPTYPE_DPSM("DPSM"),
        HYPTYPE_FSM("FSM"),
        HYPTYPE_DOMAIN_SERVER("DOMAIN_SERVER");

        private String _type;
        private static Hashtable<String, HypervisorType> _hypervisorTypeMap = new Hashtable<String, HypervisorType>();
        static
        {
            HypervisorType types[] = HypervisorType.values();
            for (int i = 0; (types != null) && (i < types.length); ++i)
            {
                _hypervisorTypeMap.put(types[i].getString(), types[i]);
            }
        }
        

        HypervisorType(String type)
        {
            _type = type;
        }

        public String getString()
        {
            return _type;
        }
        
        /**
         * Returns null, not HYPTYPE_UNKNOWN, for a string that matches no constant's text.
         */
        public static HypervisorType convertToHypervisorType(String type)
        {
            return _hypervisorTypeMap.get(type);
        }
    }

    public enum ConnectionType
    {
        UNKNOWN("UNKNOWN"),
        CONNECTION_BMC("BMC Connection"),
        CONNECTION_RSA("RSA Connection"),
        CONNECTION_HMC("HMC Connection"),
        CONNECTION_IVM("IVM Connection"),
        CONNECTION_FSP("FSP Connection"),
        CONNECTION_HMC_SSH("SSH Connection to the HMC"),
        CONNECTION_HMC_SNMP("SNMP Connection to the HMC"),
        CONNECTION_HMC_REST("REST Connection to the HMC"),
        CONNECTION_DPSM("DPSM Connection"),
        CONNECTION_IMM2("IMMv2 Connection");

        private String _type;
        private static Hashtable<String, ConnectionType> _connectionTypeMap = new Hashtable<String, ConnectionType>();
        static
        {
            ConnectionType types[] = ConnectionType.values();
            for (int i = 0; (types != null) && (i < types.length); ++i)
            {
                _connectionTypeMap.put(types[i].getString(), types[i]);
            }
        }
        
        ConnectionType(String str)
        {
            _type = str;
        }
        
        public String getString()
        {
            return _type;
        }
        
        /**
         * Returns null for text that matches no description. The match is on the full description,
         * such as "BMC Connection", not on the constant name.
         */
        public static ConnectionType convertToConnectionType (String type)
        {
            return _connectionTypeMap.get(type);
        }
    }

    public EnergyManagedResource()
    {
        // Setup default unit types from the global settings
        setupGS();
    }

    /**
     * This constructor provides minimal initialization for this object.
     * 
     * @param moid
     *            Unique object id for this resource in the database.
     * @param name
     *            Display name.
     * @param type
     *            Resource type.
     */
    public EnergyManagedResource(long moid, String name, ResourceType type)
    {
        // Delegates to the no-argument constructor first so the global setting defaults are in
        // place before the identity fields are recorded.
        this();

        setMoid(moid);
        setName(name);
        setType(type);
    }

    protected void setupGS()
    {
        // Set the polling interval to the default polling interval in the global settings
        if (_pollingInterval == -1)
        {
            // Reads the default polling interval from the global settings only when the field
            // still holds -1.
            _pollingInterval = GlobalSettingsAccess.getInstance().getPollingInterval();
        }

        // Set the polling active to the default polling value in the global settings
        if (_isPollingActive == null)
        {
            // A null Boolean marks "not yet set" here; after this call the polling flag holds the
            // global default.
            _isPollingActive = GlobalSettingsAccess.getInstance().getPollingActive();
        }

        // Set the power factor to the default power factor in the global settings
        if (_powerFactor == -1)
        {
            // The power factor comes from the global settings only when it still holds the -1.0f
            // sentinel.
            _powerFactor = GlobalSettingsAccess.getInstance().getPowerFactor();
        }

        // Set to the default units for this Resource
        _powerUnitType = GlobalSettingsAccess.getInstance().getPowerUnits();
        _thermalUnitType = GlobalSettingsAccess.getInstance().getThermalUnits();
        _upsChangeNotifyOption = GlobalSettingsAccess.getInstance().getUPSChangeNotify();
    }

    /**
     * get the Resource _type (Server, BladeCenter, etc).
     * 
     * @return _type of resource.
     */
    public ResourceType getType()
    {
        return _type;
    }

    /**
     * set the Resource _type (Server, BladeCenter, etc).
     * 
     * @param type the _type of resource.
     */
    void setType(ResourceType type)
    {
        _type = type;
    }

    /**
     * get the resource Type Name
     * 
     * @return name of the Resource Type for display
     */
    @Deprecated
    public String getTypeName()
    {
        String msgKey = "RESOURCE_TYPE_UNKNOWN";
        switch (_type)
        {
        case RACK_SERVER:
            msgKey = "RESOURCE_TYPE_RACK_SERVER";
            break;
        case BLADE_CENTER:
            msgKey = "RESOURCE_TYPE_BC";
            break;
        case BLADE_CENTER_POWER_DOMAIN:
            msgKey = "RESOURCE_TYPE_BC_POWER_DOMAIN";
            break;
        case BLADE_CENTER_SLOT:
            msgKey = "RESOURCE_TYPE_BC_SLOT";
            break;
        case BLADE_MODULE:
            msgKey = "RESOURCE_TYPE_BC_MODULE";
            break;
        case BLADE_SERVER:
            msgKey = "RESOURCE_TYPE_BC_SERVER";
            break;
        case IPDU:
            msgKey = "RESOURCE_TYPE_INTELLIGENT_PDU";
            break;
        case IPDU_OUTLET_GROUP:
            msgKey = "RESOURCE_TYPE_OUTLET_GROUP";
            break;
        case IPDU_OUTLET:
            msgKey = "RESOURCE_TYPE_OUTLET";
            break;
        case METERED_DEVICE:
            msgKey = "RESOURCE_TYPE_METERED_DEVICE";
            break;
        case COMM_AGENT:
            msgKey = "RESOURCE_TYPE_COMM_AGENT";
            break;
        case METERING_UNIT:
            msgKey = "RESOURCE_TYPE_METERING_DEVICE";
            break;
        case SENSOR:
            msgKey = "RESOURCE_TYPE_SENSOR";
            break;
        case SYSTEM_Z:
            msgKey = "RESOURCE_TYPE_SYSTEM_Z";
            break;
        case RACK:
            msgKey = "RESOURCE_TYPE_RACK";
            break;
        case GATEWAY:
            msgKey = "RESOURCE_TYPE_GATEWAY";
            break;
        case COOLING_UNIT:
            msgKey = "RESOURCE_TYPE_COOLING_UNIT";
            break;
        case UPS:
            msgKey = "RESOURCE_TYPE_UPS";
            break;
        case EXPANSION:
            msgKey = "RESOURCE_TYPE_EXPANSION";
            break;
        default:
            break;
        }

        // Get the resource type from the resource bundle
        String result;
        Object[] msgSubVars = new String[0];
        result = AemStringFetcher.getString(msgKey, ThreadContextService.getLocale(), msgSubVars);

        return result;
    }

    /**
     * get the resource name.
     * 
     * @return resource name.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * set the resource name.
     * 
     * @param name
     */
    public void setName(String name)
    {
        // Every setter of this shape records the old and the new value through addProperty before
        // it overwrites the field. If the two lines were swapped, the old value would be lost.
        addProperty(PropertyType.EMR_NAME, _name, name);
        _name = name;
    }

    /**
     * get the Machine Type
     * 
     * @return machine Type
     */
    public String getMachineType()
    {
        return _machineType;
    }

    /**
     * set the Machine Type
     * 
     * @param machineType
     */
    public void setMachineType(String machineType)
    {
        addProperty(PropertyType.EMR_MACHTYPE, _machineType, machineType);
        _machineType = machineType;
    }

    /**
     * get the model
     * 
     * @return model
     */
    public String getModel()
    {
        return _model;
    }

    /**
     * set the model
     * 
     * @param model
     */
    public void setModel(String model)
    {
        addProperty(PropertyType.EMR_MODEL, _model, model);
        _model = model;
    }

    /**
     * get the serial number
     * 
     * @return serial
     */
    public String getSerial()
    {
        return _serial;
    }

    /**
     * set the serial number
     * 
     * @param serial
     */
    public void setSerial(String serial)
    {
        addProperty(PropertyType.EMR_SERIAL, _serial, serial);
        _serial = serial;
    }

    /**
     * get the user defined description of this resource, need not be unique.
     * 
     * @return description.
     */
    public String getDescription()
    {
        return _description;
    }

    /**
     * set the user defined description of this resource, need not be unique.
     * 
     * @param description
     */
    public void setDescription(String description)
    {
        addProperty(PropertyType.EMR_DESC, _description, description);
        _description = description;
    }

    /**
     * get the user uniqueID.
     * 
     * @return uniqueID.
     */
    public String getUniqueID()
    {
        return _uniqueID;
    }

    /**
     * set the user uniqueID.
     * 
     * @param id
     */
    public void setUniqueID(String id)
    {
        addProperty(PropertyType.EMR_UNIQUE_ID, _uniqueID, id);
        _uniqueID = id;
    }

    /**
     * get the globally unique identifier.
     * 
     * @return GUID.
     */
    public String getGuid()
    {
        return _guid;
    }

    /**
     * set the globally unique identifier.
     * 
     * @param guid
     */
    public void setGuid(String guid)
    {
        addProperty(PropertyType.EMR_GUID, _guid, guid);
        _guid = guid;
    }

    /**
     * get the index of the resource, used to differentiate resources of the same type (Server, BladeCenter, etc.)
     * 
     * @return index.
     */
    public short getIndex()
    {
        return _index;
    }

    /**
     * set the index of the resource.
     * 
     * @param index
     */
    public void setIndex(short index)
    {
        // The short old and new values are passed to addProperty so the change is tracked like the
        // other identity fields.
        addProperty(PropertyType.EMR_INDEX, _index, index);
        _index = index;
    }

    /**
     * Allows a metering reference to be added for this EMR. Multiple metering references may exist for an EMR.
     * 
     * @param moid
     *            A metering reference to add.
     */
    public void addMeteringReference(long moid)
    {
        // The change is recorded only when the moid is new, so adding a duplicate leaves the set
        // and the change list untouched.
        if (!_meteringReferences.contains(moid))
        {
            addObjectChangeProperty(PropertyType.EMR_METERING_REFERENCES);
            _meteringReferences.add(moid);
        }
    }

    /**
     * Allows an existing metering reference to be removed for this EMR. If the metering reference does not
     * exist, nothing is done.
     * 
     * @param moid
     *            A metering reference to remove.
     */
    public void removeMeteringReference(long moid)
    {
        // Set.remove reports whether anything was removed, so removing an absent moid records no
        // change.
        if (_meteringReferences.remove(moid))
        {
            addObjectChangeProperty(PropertyType.EMR_METERING_REFERENCES);
        }
    }

    /**
     * Retrieves the list of metering references for this EMR. Multiple metering references
     * can exist for a EMR.
     * 
     * @return An unordered list of the metering references (never null).
     */
    public List<Long> getMeteringReferences()
    {
        // The caller receives a copy, so changing the returned list never alters the stored
        // references. The order follows the HashSet and is not defined.
        ArrayList<Long> returnList = new ArrayList<Long>();
        returnList.addAll(_meteringReferences);
        return returnList;
    }

    /**
     * Clears out any metering references.
     */
    public void clearMeteringReferences()
    {
        // An already empty set records no change.
        if (!_meteringReferences.isEmpty())
        {
            addObjectChangeProperty(PropertyType.EMR_METERING_REFERENCES);
            _meteringReferences.clear();
        }
    }

    /**
     * Adds a resource reference to this EMR. Multiple resource references may exist for an EMR.
     * 
     * @param moid
     *            A resource reference to add.
     */
    public void addResourceReference(long moid)
    {
        // A snapshot of the references is taken before the change and handed to
        // addObjectChangeProperty, so the previous contents travel with the change. Metering and
        // cooling references record no such snapshot.
        ArrayList<Long> oldList = new ArrayList<Long>();
        oldList.addAll(_resourceReferences);
        if (!_resourceReferences.contains(moid))
        {
            addObjectChangeProperty(PropertyType.EMR_RESOURCE_REFERENCES, oldList);
            _resourceReferences.add(moid);
        }
    }

    /**
     * Removes an existing resource reference from this EMR. If the resource reference does not exist, nothing is done.
     * 
     * @param moid
     *            A resource reference to remove.
     */
    public void removeResourceReference(long moid)
    {
        // The snapshot must be copied before remove runs, or it would already lack the removed
        // moid.
        ArrayList<Long> oldList = new ArrayList<Long>();
        oldList.addAll(_resourceReferences);
        if (_resourceReferences.remove(moid))
        {
            addObjectChangeProperty(PropertyType.EMR_RESOURCE_REFERENCES, oldList);
        }
    }

    /**
     * Retrieves the list of resource references for this EMR. Multiple resource references
     * can exist for a EMR.
     * 
     * @return An ordered list of the resource references (never null).
     */
    public List<Long> getResourceReferences()
    {
        ArrayList<Long> returnList = new ArrayList<Long>();
        returnList.addAll(_resourceReferences);
        // Sorted ascending, unlike the metering and cooling lists. Example: references {9, 2, 5}
        // come back as [2, 5, 9].
        Collections.sort(returnList);
        return returnList;
    }

    /**
     * Clears out any resource references.
     */
    public void clearResourceReferences()
    {
        // The old contents are captured before clear so the recorded change still holds them.
        ArrayList<Long> oldList = new ArrayList<Long>();
        oldList.addAll(_resourceReferences);
        if (!_resourceReferences.isEmpty())
        {
            addObjectChangeProperty(PropertyType.EMR_RESOURCE_REFERENCES, oldList);
            _resourceReferences.clear();
        }
    }

    /**
     * Allows a cooling reference to be added for this EMR. Multiple cooling references may exist for an EMR.
     * 
     * @param moid
     *            A cooling reference to add.
     */
    public void addCoolingReference(long moid)
    {
        if (!_coolingReferences.contains(moid))
        {
            addObjectChangeProperty(PropertyType.EMR_COOLING_REFERENCES);
            _coolingReferences.add(moid);
        }
    }

    /**
     * Allows an existing cooling reference to be removed for this EMR. If the cooling reference does not
     * exist, nothing is done.
     * 
     * @param moid
     *            A cooling reference to remove.
     */
    public void removeCoolingReference(long moid)
    {
        if (_coolingReferences.remove(moid))
        {
            addObjectChangeProperty(PropertyType.EMR_COOLING_REFERENCES);
        }
    }

    /**
     * Retrieves the list of cooling references for this EMR. Multiple cooling references
     * can exist for a EMR.
     * 
     * @return An unordered list of the cooling references (never null).
     */
    public List<Long> getCoolingReferences()
    {
        ArrayList<Long> returnList = new ArrayList<Long>();
        returnList.addAll(_coolingReferences);
        return returnList;
    }

    /**
     * Clears out any cooling references.
     */
    public void clearCoolingReferences()
    {
        if (!_coolingReferences.isEmpty())
        {
            addObjectChangeProperty(PropertyType.EMR_COOLING_REFERENCES);
            _coolingReferences.clear();
        }
    }

    /**
     * get the location object for this resource.
     * 
     * @return location object for this resource.
     */
    public Location getLocation()
    {
        return _location;
    }

    /**
     * set the location object for this resource.
     * 
     * @param location
     */
    public void setLocation(Location location)
    {
        _location = location;
    }

    /**
     * get the state of polling for this resource, Possible to poll & polled?
     * 
     * @return polling is active ?
     */
    public boolean isPollingActive()
    {
        return _isPollingActive;
    }

    /**
     * Returns true if metering can be started and stopped for this resource. An override set with
     * setStartStopMeteringCapableOverride takes precedence over the resource type.
     * 
     * @return true if metering can be started and stopped for this resource.
     */
    public boolean isStartStopMeteringCapable()
    {
        // A non-null override takes precedence over the type rule. Passing null to the setter
        // restores the type rule.
        if (null != _startStopMeteringCapableOverride)
        {
            return _startStopMeteringCapableOverride;
        }
        else
        {
            return isStartStopMeteringCapable(_type);
        }
    }
    /**
     * Null means no override, so the type rule applies.
     */
    private Boolean _startStopMeteringCapableOverride = null;

    public void setStartStopMeteringCapableOverride(Boolean flag)
    {
        _startStopMeteringCapableOverride = flag;
    }

    /**
     * Returns true if metering can be started and stopped for this type of resource.
     * 
     * @param type
     *            The ResourceType to check.
     * @return true if metering can be started and stopped for this type of resource.
     */
    @Deprecated
    public static boolean isStartStopMeteringCapable(ResourceType type)
    {
        // Only the types listed here can start and stop metering; every other type, including
        // UNKNOWN, returns false.
        switch (type)
        {
        case RACK_SERVER:
        case BLADE_CENTER:
        case IPDU:
        case METERING_UNIT:
        case SYSTEM_Z:
        case RACK:
        case COOLING_UNIT:
        case UPS:
        case STORAGE_DEVICE:
        case ZHYBRID:
            return true;
        
        default:
            return false;
        }
    }
    
    public static boolean isCommStateChangeHandler(ResourceType type)
    {
        // Only UPS resources handle communication state changes.
        if (type.equals(ResourceType.UPS))
        {
            return true;
        }
        
        return false;
    }

    /**
     * Returns true if this type of resource supports discovered metering.
     * 
     * @return true if this type of resource supports discovered metering.
     */
    public boolean isDiscoveredMeteringCapable()
    {
        return isDiscoveredMeteringCapable(_type);
    }

    /**
     * Returns true if this type of resource supports discovered metering.
     * 
     * @param type
     *            The ResourceType to check.
     * @return true if this type of resource supports discovered metering.
     */
    public static boolean isDiscoveredMeteringCapable(ResourceType type)
    {
        // Discovered metering is limited to PDUs, metering units, cooling units and UPSs.
        switch (type)
        {
        case IPDU:
        case METERING_UNIT:
        case COOLING_UNIT:
        case UPS:
            return true;
        
        default:
            return false;
        }
    }

    /**
     * get the flag on whether this resource inherits default settings from Global Settings instead of the stored values
     * 
     * @return whether this resource allow Global Settings.
     */
    public boolean isGlobalSettingsEnabled()
    {
        return _allowGlobalSettings;
    }

    /**
     * Set the flag on whether this resource inherits default settings from Global Settings instead of stored values
     */
    public void allowGlobalSettings(boolean allow)
    {
        // For a Server, the flag is also pushed to its power cap settings when it has them, so
        // both follow the same global settings choice.
        _allowGlobalSettings = allow;
        
        if (this instanceof Server)
        {
            Server s = (Server)this;
            
            if (s.getPowerCapSettings() != null)
            {
                s.getPowerCapSettings().allowGlobalSettings(allow);
            }
        }
    }

    /**
     * set the state of polling for this resource.
     * 
     * @param isActive
     *            true if the resource can be polled, false otherwise.
     */
    public void setPollingActive(boolean isActive)
    {
        // The old value is the boxed field and may be null before setupGS runs.
        addProperty(PropertyType.EMR_POLLING_ACTIVE, _isPollingActive, Boolean.valueOf(isActive));
        _isPollingActive = isActive;
    }

    /**
     * get the polling interval for this resource.
     * 
     * @return polling interval for this resource.
     */
    public int getPollingInterval()
    {
        return _pollingInterval;
    }

    /**
     * set the polling interval for this resource.
     * 
     * @param interval
     */
    public void setPollingInterval(int interval)
    {
        addProperty(PropertyType.EMR_POLLING_INTERVAL, _pollingInterval, interval);
        _pollingInterval = interval;
    }

    /**
     * get the last polled time for this resource.
     * 
     * @return Integer value of the time the resource was last polled.
     */
    public int getTimeLastPolled()
    {
        return _timeLastPolled;
    }

    /**
     * Get the last polled time in the form of a Date object.
     * 
     * @return The last polled time as a Date or null if it hasn't been set.
     */
    public Date getTimeLastPolledDate()
    {
        Date lastPolledDate;
        // -1 means never polled and yields null instead of a date near the epoch.
        if (getTimeLastPolled() != UNINITIALIZED_INT_VALUE)
        {
            // Multiplies by 1000L so the arithmetic is done in long; seconds times 1000 would
            // overflow int. Example: 1300000000 seconds becomes 1300000000000 ms.
            lastPolledDate = new Date(getTimeLastPolled() * 1000L);
        }
        else
        {
            lastPolledDate = null;
        }
        return lastPolledDate;
    }

    /**
     * set the last polled time for this resource.
     * 
     * @param lastPolled
     *            Integer value of the time the resource was last polled.
     */
    public void setTimeLastPolled(int lastPolled)
    {
        addProperty(PropertyType.EMR_LAST_POLLED, _timeLastPolled, lastPolled);
        _timeLastPolled = lastPolled;
    }

    /**
     * Set the last polled time based on a Date value.
     * 
     * @param lastPolledDate
     *            The last time polled.
     */
    public void setTimeLastPolled(Date lastPolledDate)
    {
        // Store the time, in seconds
        int lastPolled = (int)(lastPolledDate.getTime() / 1000);
        setTimeLastPolled(lastPolled);
    }

    /**
     * get the last refreshed time for this resource.
     * 
     * @return Integer value of the time the resource was last refreshed.
     */
    public int getTimeLastRefreshed()
    {
        return _timeLastRefreshed;
    }

    /**
     * set the last refreshed time for this resource.
     * 
     * @param lastRefreshed
     *            Integer value of the time the resource was last refreshed.
     */
    public void setTimeLastRefreshed(int lastRefreshed)
    {
        addProperty(PropertyType.EMR_LAST_REFRESHED, _timeLastRefreshed, lastRefreshed);
        _timeLastRefreshed = lastRefreshed;
    }

    /**
     * get the last reset time for this resource.
     * 
     * @return Integer value of the time the resource was last reset.
     */
    public int getTimeLastReset()
    {
        return _timeLastReset;
    }

    /**
     * set the last reset time for this resource.
     * 
     * @param lastReset
     *            Integer value of the time the resource was last reset.
     */
    public void setTimeLastReset(int lastReset)
    {
        addProperty(PropertyType.EMR_LAST_RESET, _timeLastReset, lastReset);
        _timeLastReset = lastReset;
    }

    /**
     * get the top most moid of this resource in the collection/perspective hierarchy, same as moid if it is a top level
     * perspective.
     * 
     * @return moid of top level resource in tree.
     */
    public long getRootMoid()
    {
        return _rootMoid;
    }

    /**
     * set the root moid of this resource in the collection/power perspective hierarchy.
     * 
     * @param rootMoid
     */
    public void setRootMoid(long rootMoid)
    {
        addProperty(PropertyType.EMR_ROOTMOID, _rootMoid, rootMoid);
        _rootMoid = rootMoid;
    }

    /**
     * get the moid of the immediate topological parent of this resource in the hierarchical power perspective
     * 
     * @return moid of the parent resource in hierarchy.
     */
    public long getParentMoid()
    {
        // An explicit parent wins; otherwise fall back to the root unless this resource is the root itself
        if (_parentMoid != UNINITIALIZED_LONG_VALUE)
        {
            return _parentMoid;
        }
        else
        {
            if (_rootMoid != getMoid())
                return _rootMoid;
            else
                return UNINITIALIZED_LONG_VALUE;
        }
    }

    /**
     * set the moid of the parent resource. Not all resources have a parent.
     * 
     * @param newval
     *            The new parent moid.
     */
    public void setParentMoid(long newval)
    {
        addProperty(PropertyType.EMR_PARENTMOID, _parentMoid, newval);
        _parentMoid = newval;
    }

    /**
     * get the moid of the ManageableElement that represents the endpoint.
     * 
     * @return moid of the MEP resource.
     */
    public long getMEPMoid()
    {
        return _MEPMoid;
    }

    /**
     * set the moid of the MEP resource for this ResourceData
     * 
     * @param MEPMoid
     *            the moid for the MEP
     */
    public void setMEPMoid(long MEPMoid)
    {
        addProperty(PropertyType.EMR_MEPMOID, _MEPMoid, MEPMoid);
        _MEPMoid = MEPMoid;
    }

    /**
     * get the SNMP Object Id
     * 
     * @return SNMP Object Id
     */
    public String getSNMPOid()
    {
        return _snmpOid;
    }

    /**
     * set the SNMP Object Id
     * 
     * @param snmpOid
     *            the SNMP Object Id.
     */
    public void setSNMPOid(String snmpOid)
    {
        addProperty(PropertyType.EMR_SNMP_OID, _snmpOid, snmpOid);
        _snmpOid = snmpOid;
    }

    /**
     * get the url address of this resource.
     * 
     * @return url address.
     */
    public String getURL()
    {
        return _url;
    }

    /**
     * set the url address of this resource.
     * 
     * @param url
     *            The url address.
     */
    public void setURL(String url)
    {
        addProperty(PropertyType.EMR_URL, _url, url);
        _url = url;
    }

    /**
     * get the resources Capabilities object.
     * 
     * @return the resources Capabilities object.
     */
    public ResourceCapabilities getResourceCapabilities()
    {
        return _capabilities;
    }

    /**
     * set the resources Capabilities object.
     * 
     * @param capabilities
     *            The resources Capabilities object.
     */
    public void setResourceCapabilities(ResourceCapabilities capabilities)
    {
        this._capabilities = capabilities;
    }

    /**
     * get the power factor.
     * 
     * @return power factor.
     */
    public float getPowerFactor()
    {
        return _powerFactor;
    }

    /**
     * set the power factor.
     * 
     * @param powerFactor
     */
    public void setPowerFactor(float powerFactor)
    {
        addProperty(PropertyType.EMR_POWER_FACTOR, _powerFactor, powerFactor);
        _powerFactor = powerFactor;
    }

    /**
     * Get the peak power for this resource. When global settings are allowed, the value is converted to the
     * resource's power measurement unit.
     * 
     * @return The peak power (e.g. known high water mark) or -1 (e.g. UNINITIALIZED_FLOAT_VALUE) (if not initialized).
     */
    public float getPeakPower()
    {
        // The conversion runs only when global settings are allowed and the value is set, so the
        // -1 sentinel is never converted into a unit value.
        if (_allowGlobalSettings && (_peakPower != UNINITIALIZED_FLOAT_VALUE))
        {
            // Apply the resource specific units (this includes the global settings changes)
            return UnitTypeConverter.convertTo(_peakPower, getPowerMeasurementUnit());
        }
        return _peakPower;
    }

    /**
     * get the time that the peak power was logged.
     * 
     * @return The time that the peak power was logged or UNINITIALIZED (e.g. -1) (if not initialized).
     */
    public int getPeakPowerTime()
    {
        return _peakPowerTime;
    }

    /**
     * set the peak power and the time the peak was logged.
     * 
     * @param peakPower
     *            The peak power for this resource.
     * @param peakPowerTime
     *            The time the peak power value was last updated.
     */
    public void setPeakPower(float peakPower, int peakPowerTime)
    {
        // Only the peak power value is recorded as a property change; the time is stored without
        // one.
        addProperty(PropertyType.EMR_PEAK_POWER, _peakPower, peakPower);
        _peakPower = peakPower;
        _peakPowerTime = peakPowerTime;
    }

    /**
     * Retrieve a list of images associated with this EMR.
     * 
     * @return A list containing 0 or more ImageReferences. This value will never be null.
     */
    public List<ImageReference> getImageReferences()
    {
        ArrayList<ImageReference> returnList = new ArrayList<ImageReference>();
        returnList.addAll(_imageReferences.values());
        return returnList;
    }

    /**
     * Retrieves the image reference for the given type.
     * 
     * @param type
     *            The type of image to be retrieved.
     * @return The corresponding ImageReference or null if no image exists of the given type.
     */
    public ImageReference getImageReference(ImageReference.ImageType type)
    {
        return _imageReferences.get(type);
    }

    /**
     * Adds an image reference. If there is an existing image reference of the given
     * type, then it is replaced.
     * 
     * @param ref
     *            The reference to be added.
     */
    public void addImageReference(ImageReference ref)
    {
        // The change is recorded even when an image of the same type is replaced, since the map
        // keeps one reference per ImageType.
        addObjectChangeProperty(PropertyType.IMAGE_REFERENCE);
        _imageReferences.put(ref.getImageType(), ref);

    }

    /**
     * Removes an existing image. If the image does not exist, no action is done.
     * 
     * @param ref
     *            The reference to be removed.
     */
    public void removeImageReference(ImageReference ref)
    {
        // The change is recorded whether or not an image of that type existed. Removal goes by the
        // image type alone, so any stored image of that type is removed.
        addObjectChangeProperty(PropertyType.IMAGE_REFERENCE);
        _imageReferences.remove(ref.getImageType());
    }

    // ---------------Property support---------------

    /**
     * Helper method that clears all property values from the current resource and all its components (e.g. capabilities,
     * location and image references).
     */
    @Override
    public void clearAllProperties()
    {
        // Clears this object's own properties first, then those of each component that is present.
        super.clearAllProperties();
        ResourceCapabilities capabilities = getResourceCapabilities();
        if (capabilities != null)
        {
            capabilities.clearAllProperties();
        }
        Location location = getLocation();
        if (location != null)
        {
            location.clearAllProperties();
        }
        // Works on a copy of the image list; the clear calls reach the same ImageReference objects
        // held in the map.
        List<ImageReference> imageReferences = getImageReferences();
        if (imageReferences != null)
        {
            for (ImageReference ref : imageReferences)
            {
                ref.clearAllProperties();
            }
        }
    }

    /**
     * Retrieve a list of properties associated with the current EMR object and its components. Components include
     * capabilities and location.
     * 
     * @return The list of properties for the current resource. This list will never be null though it may have a size
     *         of 0.
     */
    public List<ResourceProperty> getAllProperties()
    {
        // Add all properties associated with the current object and its components
        List<ResourceProperty> properties = new ArrayList<ResourceProperty>();
        // Image reference properties are not included here, although clearAllProperties does clear
        // them.
        properties.addAll(getProperties());
        if (_capabilities != null)
        {
            properties.addAll(_capabilities.getProperties());
        }
        if (_location != null)
        {
            properties.addAll(_location.getProperties());
        }

        return properties;
    }

    /**
     * Retrieve a list of properties associated with the current EMR object and its components. Components include
     * capabilities, location, and power management settings.
     * 
     * @return The list of properties for the current resource. This list will never be null though it may have a size
     *         of 0.
     */
    public List<ResourceProperty> getAllProperties(boolean includePowerMgmtProps)
    {
        List<ResourceProperty> properties = getAllProperties();

        // Also check power management settings because they are not part of the other path by default
        if (includePowerMgmtProps)
        {
            // Add power capping specific properties
            if (this instanceof CappingSavingsCapableI)
            {
                CappingSavingsCapableI capableResource = (CappingSavingsCapableI)this;

                // Add all the properties if non-null
                PowerCapSettings pCapSettings = capableResource.getPowerCapSettings();
                if (pCapSettings != null)
                {
                    properties.addAll(pCapSettings.getProperties());
                }
                PowerSaverSettings settings = capableResource.getPowerSaverSettings();
                if (settings != null)
                {
                    properties.addAll(settings.getProperties());
                }
            }
        }

        return properties;
    }

    /**
     * Returns true if the given property is dirty.
     * 
     * @param type
     *            The property type to check.
     * @return true if property is dirty, false if it is not dirty or cannot be found.
     */
    public boolean isPropertyMarkedForChange(PropertyType type)
    {
        // A null type is treated as not dirty rather than searched for.
        if (type == null)
        {
            return false;
        }

        boolean found = false;
        List<ResourceProperty> properties = getAllProperties();
        // A probe property is built from the type alone, so the match depends on ResourceProperty
        // equality. Power management properties are not searched.
        ResourceProperty tempProp = new ResourceProperty(type);
        found = properties.contains(tempProp);
        return found;
    }

    /**
     * Sets the units type for the resource.
     * 
     * @param type
     *            The UnitType to set.
     */
    public void setThermalMeasurementUnit(GlobalSettingsAccess.ThermalUnitType type)
    {
        _thermalUnitType = type;
    }

    /**
     * Gets the UnitType for the resource.
     * 
     * @return The UnitType for the resource.
     */
    public GlobalSettingsAccess.ThermalUnitType getThermalMeasurementUnit()
    {
        // Without global settings the unit is always Celsius, whatever was stored.
        if (!_allowGlobalSettings)
        {
            return GlobalSettingsAccess.ThermalUnitType.CELSIUS;
        }
        return _thermalUnitType;
    }

    /**
     * Sets the units type for the resource.
     * 
     * @param type
     *            The UnitType to set.
     */
    public void setPowerMeasurementUnit(GlobalSettingsAccess.PowerUnitType type)
    {
        _powerUnitType = type;
    }

    /**
     * Gets the UnitType for the resource.
     * 
     * @return The UnitType for the resource.
     */
    public GlobalSettingsAccess.PowerUnitType getPowerMeasurementUnit()
    {
        // Without global settings the unit is always watts, whatever was stored.
        if (!_allowGlobalSettings)
        {
            return GlobalSettingsAccess.PowerUnitType.WATTS;
        }
        return _powerUnitType;
    }

    /**
     * Sets the notification method for configured UPSs
     * 
     * @param notifyOption
     *            The notification option.
     */
    public void setUPSChangeNotify(GlobalSettingsAccess.UPSChangeNotify notifyOption)
    {
        // Null becomes the default option before use, because its getOption value is needed for
        // the change record.
        if (notifyOption == null)
        {
            notifyOption = GlobalSettingsAccess.UPSChangeNotify.DEFAULT_CHANGE_NOTIFY;
        }
        // The change is recorded with the options' getOption values, not with the enum constants.
        addProperty(PropertyType.UPS_CHANGE_NOTIFY, _upsChangeNotifyOption.getOption(), notifyOption.getOption());
        _upsChangeNotifyOption = notifyOption;
    }
    
    public GlobalSettingsAccess.UPSChangeNotify getUPSChangeNotify()
    {
        return _upsChangeNotifyOption;
    }

    public boolean isUPSStateNotifyActive()
    { 
        ResourceCapabilities resCaps = this.getResourceCapabilities();
        // Notification counts as active only when the capabilities exist, report UPS change notify
        // support, and the option is anything other than NO_NOTIFICATION.
        if (resCaps != null && resCaps.isUPSChangeNotifyCapable())
        {
            if (!getUPSChangeNotify().equals(GlobalSettingsAccess.UPSChangeNotify.NO_NOTIFICATION))
            {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean setExpiredLicenseUPSChangeNotify()
    {
        // The license expiry change is recorded only when notification is currently active; the
        // return value tells the caller whether it was.
        if (isUPSStateNotifyActive())
        {
            addObjectChangeProperty(PropertyType.LICENSE_EXPIRED_DISABLE_UPS_CHANGE_NOTIFY);
            return true;
        }
        
        return false;
    }

    /**
     * Gets the buffer tag for this resource.
     * 
     * @return The buffer tag for this resource.
     */
    public int getBufferTag()
    {
        return _bufferTag;
    }

    /**
     * Sets the buffer tag for this resource.
     * 
     * @param tag
     *            The new buffer tag.
     */
    public void setBufferTag(int tag)
    {
        addProperty(PropertyType.EMR_BUFFERTAG, _bufferTag, tag);
        _bufferTag = tag;
    }

    /**
     * get the AME Extension Configuration Data.
     * 
     * @return AME Extension Configuration Data.
     */
    public byte[] getAmeConfigData()
    {
        return _ameConfigData;
    }

    /**
     * set the AME Extension Configuration Data. Keeps a copy of this array in this object so if the user changes the
     * original it wont break this ResourceData element.
     * 
     * @param b
     */
    public void setAmeConfigData(byte[] b)
    {
        addProperty(PropertyType.AME_CONFIG_DATA, _ameConfigData, b);
        // The array is copied, so later edits to the caller's array do not reach this object. A
        // null array makes b.length throw.
        _ameConfigData = new byte[b.length];
        System.arraycopy(b, 0, _ameConfigData, 0, b.length);
    }

    /**
     * get the resource last changed time stamp. For resources whose data changes externally and that were not polled,
     * this tracks when their data was last changed.
     * 
     * @return resource last changed time stamp (in UTC).
     */
    public int getResourceLastChanged()
    {
        return _resourceTimestamp;
    }

    /**
     * set the resource last changed time stamp.
     * 
     * @param timestamp
     *            - time stamp of last change in UTC.
     */
    public void setResourceLastChanged(int timestamp)
    {
        // Unlike most setters, this one records no property change.
        _resourceTimestamp = timestamp;
    }

    /**
     * get the ConnectionType
     * 
     * @return resource Connection type
     */
    public ConnectionType getConnectionType()
    {
        // A null connection type is reported as UNKNOWN.
        if (_connectionType == null)
        {
            return ConnectionType.UNKNOWN;
        }
        return _connectionType;
    }

    /**
     * set the ConnectionType
     * 
     * @param type
     *            the connection type
     */
    public void setConnectionType(ConnectionType type)
    {
        // A previously unset type is recorded as the empty string in the change record.
        String tmp = "";
        if (_connectionType != null)
        {
            tmp = _connectionType.getString();
        }
        addProperty(PropertyType.CONNECTION_TYPE, tmp, type.getString());
        _connectionType = type;
    }

    /**
     * Look if the metering references include a sensor of the given type, or an outlet group or PDU when looking for
     * a power sensor
     * 
     * @param sensorType
     *            the type of sensor to search for
     * @return true if any PhysicalSensor present with the given sensor _type
     */
    public boolean hasMeteringSensorType(PhysicalSensor.SensorType sensorType)
    {
        // When looking for power consumption, other power monitoring sensors, outlet groups and
        // PDUs also count as a match.
        boolean checkForPowerSensor = (sensorType == PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION);

        List<Long> meteringRefs = this.getMeteringReferences();
        for (int i = 0; i < meteringRefs.size(); i++)
        {
            Long moid = meteringRefs.get(i);

            // Each metering reference costs a database lookup of its type; sensors need a second
            // lookup for their sensor type.
            ResourceType resourceType = Activator.getAemDbService(true).getResourceType(moid);

            if (resourceType == ResourceType.SENSOR)
            {
                PhysicalSensor.SensorType meterType = Activator.getAemDbService(true).getSensorType(moid);
                if (sensorType.equals(meterType))
                {
                    return true;
                }
                if (checkForPowerSensor && PhysicalSensor.isPowerMonitoringSensor(meterType))
                {
                    return true;
                }
            }
            else if (resourceType == ResourceType.IPDU_OUTLET_GROUP)
            {
                if (checkForPowerSensor)
                    return true;
            }
            else if (resourceType == ResourceType.IPDU)
            {
                if (checkForPowerSensor)
                    return true;
            }
        }

        return false;
    }

    /**
     * get the Operating State of this resource
     * 
     * @return operating state, or OPERATING_STATE_UNKNOWN if the Operating State is uninitialized or null
     */
    public OperatingState getOperatingState()
    {
        if (_operatingState == null)
        {
            return OperatingState.OPERATING_STATE_UNKNOWN;
        }
        return _operatingState;
    }

    /**
     * Get if this resource is a power consumer in power system perspective.
     * 
     * @return If this resource is a power consumer
     */
    public boolean isPowerConsumer()
    {
        // The cast to BladeModule happens only when the type is BLADE_MODULE, so other subclasses
        // never reach it.
        return isPowerConsumer(_type, (_type == ResourceType.BLADE_MODULE) ? ((BladeModule) this).getSlotType() : BladeCenterSlot.SlotType.UNINITIALIZED_VALUE);
    }

    /**
     * Get if the resource type is a power consumer for power system perspective.
     * 
     * @param resType
     *            The resource _type
     * @param slotType
     *            The resource slot _type if resType == ResourceType.BLADE_MODULE
     * @return If this resource is a power consumer (includes Cooling Unit)
     */
    public static boolean isPowerConsumer(ResourceType resType, BladeCenterSlot.SlotType slotType)
    {
        // BLADE_MODULE is decided by its slot type below; every type not listed returns false.
        if (resType == ResourceType.BLADE_CENTER || resType == ResourceType.RACK_SERVER || resType == ResourceType.BLADE_SERVER
            || resType == ResourceType.SYSTEM_Z || resType == ResourceType.RACK || resType == ResourceType.COOLING_UNIT
            || resType == ResourceType.METERED_DEVICE || resType == ResourceType.STORAGE_DEVICE || resType == ResourceType.ZHYBRID || resType == ResourceType.EXPANSION)
        {
            return true;
        }
        else if (resType == ResourceType.BLADE_MODULE)
        {
            return BladeModule.isPowerConsumer(slotType);
        }
        else
        {
            return false;
        }
    }

    /**
     * Get if this resource can be connected to a physical line where Director can calculate costs, and has associated
     * line voltage, current, amperage and monthly/annual run cost for top-level power systems
     */
    public boolean isLineConnected()
    {
        return isLineConnected(_type);
    }

    /**
     * Get if the resource type can be connected to a physical line.
     * 
     * @return If this resource type is line connected
     */
    public static boolean isLineConnected(ResourceType resType)
    {
        // Same list as the power consumer check, minus BLADE_SERVER and BLADE_MODULE.
        if (resType == ResourceType.BLADE_CENTER || resType == ResourceType.SYSTEM_Z || resType == ResourceType.RACK
            || resType == ResourceType.RACK_SERVER || resType == ResourceType.COOLING_UNIT || resType == ResourceType.METERED_DEVICE
            || resType == ResourceType.STORAGE_DEVICE || resType == ResourceType.ZHYBRID || resType == ResourceType.EXPANSION)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * set the Operating State of this resource
     * 
     * @param state
     *            operating state
     */
    public void setOperatingState(OperatingState state)
    {
        // A null state is stored as OPERATING_STATE_UNKNOWN so the field and the change record
        // agree.
        if (state == null)
        {
            state = OperatingState.OPERATING_STATE_UNKNOWN;
        }
        // The old value comes from the getter, so an unset state is recorded as 0, the code of
        // OPERATING_STATE_UNKNOWN.
        addProperty(PropertyType.OPERATING_STATE, getOperatingState().getShort(), state.getShort());
        _operatingState = state;
    }

    /**
     * Check if this resource is output power duplication needed for Power System perspective. Some resource require
     * that the power across its sensors must be equal, so the Power Systems perspective needs to duplicate the power
     * (not divide) to all output resources.
     * 
     * @return true if this resource is output power duplication needed
     */
    public boolean isOutputPowerDuplicationNeeded()
    {
        return isOutputPowerDuplicationNeeded(_type);
    }

    /**
     * Check if this resource is output power duplication needed for Power System perspective. Some resource require
     * that the power across its sensors must be equal, so the Power Systems perspective needs to duplicate the power
     * (not divide) to all output resources.
     * 
     * @param type
     *            The resource type of the resource to be assessed
     * @return true if this resource is output power duplication needed
     */
    public static boolean isOutputPowerDuplicationNeeded(ResourceType type)
    {
        // IPDU: IPDU's measurement are evenly distributed to all its sensors
        // UPS: UPS's measurement are evenly distributed to all its sensors
        if (type != ResourceType.IPDU && type != ResourceType.UPS)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public String toString()
    {
        // collect information about this object in standard format for debugging and display to user
        StringBuffer ret = new StringBuffer(1200);
        ret.append("  moid        = " + getMoid() + "\n");
        ret.append("  name        = " + getName() + "\n");
        ret.append("  type        = " + getType() + "\n");
        ret.append("  machineType = " + getMachineType() + "\n");
        ret.append("  model       = " + getModel() + "\n");
        ret.append("  serial      = " + getSerial() + "\n");
        ret.append("  manufacturer = " + getManufacturer() + "\n");
        ret.append("  description = " + getDescription() + "\n");
        ret.append("  uniqueID    = " + getUniqueID() + "\n");
        ret.append("  guid        = " + getGuid() + "\n");
        ret.append("  index       = " + getIndex() + "\n");
        ret.append("  rootMoid    = " + getRootMoid() + "\n");
        // Both the stored parent and the computed one are printed, because getParentMoid can fall
        // back to the root moid.
        ret.append("  parentMoid (raw,calc) = " + _parentMoid + " , " + getParentMoid() + "\n");
        ret.append("  MEPMoid     = " + getMEPMoid() + "\n");
        ret.append("  hypervisorType  = " + getHypervisorType().getString() + "\n");
        ret.append("  connectionType  = " + getConnectionType() + "\n");
        ret.append("  isPollingActive = " + isPollingActive() + "\n");
        ret.append("  isInAccipiter = " + isInAccipiter() + "\n");
        ret.append("  isInZEnterprise = " + isInZEnterprise() + "\n");
        ret.append("  pollingInterval = " + getPollingInterval() + "\n");

        ret.append("  timeLastPolled    = "
            + ((getTimeLastPolled() != UNINITIALIZED_INT_VALUE) ? (new Date((long)getTimeLastPolled() * 1000L).toString()) : "-1") + "\n");
        ret.append("  timeLastRefreshed = "
            + ((getTimeLastRefreshed() != UNINITIALIZED_INT_VALUE) ? (new Date((long)getTimeLastRefreshed() * 1000L).toString()) : "-1") + "\n");
        ret.append("  timeLastReset     = "
            + ((getTimeLastReset() != UNINITIALIZED_INT_VALUE) ? (new Date((long)getTimeLastReset() * 1000L).toString()) : "-1") + "\n");
        ret.append("  resourceLastChanged = "
            + ((getResourceLastChanged() != UNINITIALIZED_INT_VALUE) ? (new Date((long)getResourceLastChanged() * 1000L).toString()) : "-1") + "\n");

        ret.append("  snmpOid     = " + getSNMPOid() + "\n");
        ret.append("  url         = " + getURL() + "\n");
        ret.append("  powerFactor = " + getPowerFactor() + "\n");
        // Shows the converted value when global settings are allowed, not the stored raw number.
        ret.append("  peakPower     = " + getPeakPower() + "\n");
        ret.append("  peakPowerTime = " + getPeakPowerTime() + "\n");
        ret.append("  ameConfigData = " + Arrays.toString(getAmeConfigData()) + "\n");
        ret.append("  bufferTag     = " + getBufferTag() + "\n");
        ret.append("  operatingState = " + getOperatingState() + "\n");
        ret.append("  thermalUnitType = " + getThermalMeasurementUnit() + "\n");
        ret.append("  powerUnitType = " + getPowerMeasurementUnit() + "\n");
        ret.append("  upsChangeNotify = " + getUPSChangeNotify() + "\n");
        
        ret.append("  isStartStopMeteringCapable = " + isStartStopMeteringCapable() + "\n");
        ret.append("  isPowerConsumer = " + isPowerConsumer() + "\n");
        ret.append("  isLineConnected = " + isLineConnected() + "\n");
        ret.append("  isOutputPowerDuplicationNeeded = " + isOutputPowerDuplicationNeeded() + "\n");
        
        ret.append("  meteringReferences:");
        for (Long ref : _meteringReferences)
            ret.append("  " + ref);
        ret.append('\n');
        ret.append("  resourceReferences:");
        for (Long ref : _resourceReferences)
            ret.append("  " + ref);
        ret.append('\n');
        ret.append("  coolingReferences:");
        for (Long ref : _coolingReferences)
            ret.append("  " + ref);
        ret.append('\n');
        ret.append("  imageReferences:");
        for (ImageReference ref : _imageReferences.values())
            ret.append("   " + ref);
        ret.append('\n');
        ret.append("  resourceCapabilities:\n");
        if (getResourceCapabilities() != null)
            ret.append(getResourceCapabilities());
        ret.append("  location:\n");
        if (getLocation() != null)
            ret.append(getLocation());
        return ret.toString();
    }

    /**
     * use java serialization to create a deep clone of an object.
     * 
     * @return object clone.
     */
    public static EnergyManagedResource deepCopy(EnergyManagedResource res)
    {
        Object obj = null;
        try
        {
            // The whole object graph is written to memory and read back, so every referenced
            // object must be serializable.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(res);
            out.flush();
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            obj = in.readObject();
        }
        catch (Exception e)
        {
            // On any failure the exception is logged and null is returned, so callers must handle
            // a null copy.
            _logger.log(Level.WARNING, "ResourceAccess.deepCopy() Exception ", e);
            // The stack frame at index 2 is taken as the calling line for the FFDC record.
            FfdcLogger.debug(e, EnergyManagedResource.class.getName(), Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[] {res});
        }
        return (EnergyManagedResource)obj;
    }

    /**
     * Rules to determine if resources references apply to the current resource
     * 
     * @return true if the current resource is allowed to reference other resources.
     */
    public boolean isResourceReferencesAllowed()
    {
        ResourceType type = getType();
        // Only sensors, outlet groups, PDUs and UPSs may reference other resources.
        if (type == ResourceType.SENSOR || type == ResourceType.IPDU_OUTLET_GROUP || type == ResourceType.IPDU
            || type == ResourceType.UPS)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean canHaveServerCapabilities(ResourceType type)
    {
        switch (type)
        {
        case RACK_SERVER:
        case BLADE_CENTER:
        case BLADE_CENTER_SLOT:
        case BLADE_MODULE:
        case BLADE_SERVER:
        case SYSTEM_Z:
        case RACK:
        case ZHYBRID:
        case VIRTUAL_SERVER:
        case PROCESSOR_POOL:
            return true;
        default:
            return false;
        }
    }

    public ServerCapabilities getServerCapabilities()
    {
        // Returns capabilities only when this resource implements CappingSavingsCapableI and they
        // are ServerCapabilities; otherwise it returns null.
        if (this instanceof CappingSavingsCapableI && _capabilities instanceof ServerCapabilities)
            return (ServerCapabilities)_capabilities;
        else
            return null;
    }

    /**
     * Get manufacturer
     */
    public String getManufacturer()
    {
        return _manufacturer;
    }

    /**
     * Set manufacturer
     */
    public void setManufacturer(String manufacturer)
    {
        addProperty(PropertyType.SN_MANUFACTURER, _manufacturer, manufacturer);
        _manufacturer = manufacturer;
    }

    /**
     * @return true if in an accipiter enabled system.
     */
    public boolean isInAccipiter()
    {
        return _isInAccipiter;
    }

    /**
     * Sets a flag if the resource is in an accipiter enabled system.
     * 
     * @param isInAccipiter
     */
    public void setIsInAccipiter(boolean isInAccipiter)
    {
        this._isInAccipiter = isInAccipiter;
    }

    /**
     * @return true if this resource is in zEnterprise.
     */
    public boolean isInZEnterprise()
    {
        return _isInZEnterprise;
    }

    /**
     * @param isInZEnterprise
     */
    public void setIsInZEnterprise(boolean isInZEnterprise)
    {
        this._isInZEnterprise = isInZEnterprise;
    }

    /**
     * @return true if cost calculator capable.
     */
    public boolean isCostCalcCapable()
    {
        // Capability here follows from implementing CostCalculatorI, not from the resource type.
        return this instanceof CostCalculatorI;
    }

    /**
     * Should we lock on the resource?
     */
    public boolean needToCheckLock()
    {
        return _needToCheckLock;
    }

    public void needToCheckLock(boolean newVal)
    {
        this._needToCheckLock = newVal;
    }

    public void setHypervisorType(HypervisorType newval)
    {
        this._hypervisorType = newval;
    }

    public HypervisorType getHypervisorType()
    {
        return this._hypervisorType;
    }

    /**
     * Determine the _hypervisorType from our resource instance
     * 
     * @return the hypervisor _type
     */
    public static HypervisorType findHypervisorType(ResourceInstance ri)
    {
        // Get the _hypervisorType
        HypervisorType hypType = HypervisorType.HYPTYPE_UNKNOWN;
        // Stays -1 when the instance or its OID property is absent, so the FINER trace below shows
        // -1 in that case.
        long moid = UNINITIALIZED_LONG_VALUE;

        // A null instance skips every lookup and returns HYPTYPE_UNKNOWN without logging a
        // warning.
        if (ri != null)
        {
            Property prop = ri.getProperty("OID");
            if (prop != null)
            {
                // The "OID" property holds the moid as decimal text and is parsed as a long before
                // the manageable element service is asked for the hardware control type.
                moid = Long.parseLong(prop.getValue());
                IManageableElementService meService = Activator.getManageableElementService(true);
                if (meService != null)
                {
                    IManageableElementService.HARDWARE_CONTROL_TYPE mgrType = meService.getHWControlType(moid);
                    switch (mgrType)
                    {
                    case FSM:
                        hypType = HypervisorType.HYPTYPE_FSM;
                        // Is it actually DPSM?
                        prop = ri.getProperty("PlatformManagerType");
                        // Under an FSM manager the instance's PlatformManagerType can refine the
                        // result to DPSM; any other value, or a missing property, leaves
                        // HYPTYPE_FSM.
                        if (prop != null)
                        {
                            String hypTypeFromProp = prop.getValue();
                            if ("DPSM".equals(hypTypeFromProp))
                            {
                                hypType = HypervisorType.HYPTYPE_DPSM;
                            }
                        }
                        break;
                    case DOMAIN_SERVER:
                        hypType = HypervisorType.HYPTYPE_DOMAIN_SERVER;
                        break;
                    case NONE:
                        hypType = HypervisorType.HYPTYPE_NONE;
                        // Is it actually HMC?
                        prop = ri.getProperty("PlatformManagerType");
                        if (prop != null)
                        {
                            String hypTypeFromProp = prop.getValue();
                            if ("HMC".equals(hypTypeFromProp))
                            {
                                hypType = HypervisorType.HYPTYPE_HMC;
                            }
                            else if ("DPSM".equals(hypTypeFromProp))
                            {
                                hypType = HypervisorType.HYPTYPE_DPSM;
                            }
                        }
                        break;
                    // Any hardware control type not listed here maps to HYPTYPE_UNKNOWN.
                    default:
                        hypType = HypervisorType.HYPTYPE_UNKNOWN;
                        break;
                    } // end switch on manager type
                }
                else
                {
                    if (_logger.isLoggable(Level.WARNING))
                        _logger.log(Level.WARNING, "findHypervisorType, could not get ME Service, OK if Director is stopping");
                }
            }
            else
            {
                if (_logger.isLoggable(Level.WARNING))
                    _logger.log(Level.WARNING, "findHypervisorType, could not get moid for RI; prop is null!");
            }
        }
        if (_logger.isLoggable(Level.FINER))
            _logger.log(Level.FINER, "findHypervisorType (moid " + moid + ") returning " + hypType);
        return hypType;
    }

    public static EnergyManagedResource createEmptyEMR(ResourceType emrType)
    {
        // Stays null for UNKNOWN and any type not listed, so callers must check the result.
        EnergyManagedResource emr = null;
        switch (emrType)
        {
        case RACK_SERVER:
            emr = new Server();
            break;
        case BLADE_CENTER:
            emr = new BladeCenter();
            break;
        case BLADE_CENTER_POWER_DOMAIN:
            emr = new BladeCenterPowerDomain();
            break;
        case BLADE_CENTER_SLOT:
            emr = new BladeCenterSlot();
            break;
        case BLADE_MODULE:
            emr = new BladeModule();
            break;
        case BLADE_SERVER:
            emr = new BladeServer();
            break;
        case IPDU:
            emr = new IPDU();
            break;
        case IPDU_OUTLET_GROUP:
            emr = new PowerUnitOutletGroup();
            break;
        case IPDU_OUTLET:
            emr = new PowerUnitOutlet();
            break;
        case METERED_DEVICE:
            emr = new MeteredDevice();
            break;
        case COMM_AGENT:
            emr = new CommAgent();
            break;
        case METERING_UNIT:
            emr = new MeteringUnit();
            break;
        case SENSOR:
            emr = new PhysicalSensor();
            break;
        case SYSTEM_Z:
            emr = new SystemZ();
            break;
        case RACK:
            emr = new Rack();
            break;
        case GATEWAY:
            emr = new Gateway();
            break;
        case COOLING_UNIT:
            emr = new CoolingUnit();
            break;
        case UPS:
            emr = new UPS();
            break;
        case EXPANSION:
            emr = new Expansion();
            break;
        case STORAGE_DEVICE:
            emr = new StorageDevice();
            break;
        case ZHYBRID:
            emr = new ZHybrid();
            break;
        case VIRTUAL_SERVER:
            // A virtual server is a Server built with the true flag, not a separate subclass.
            emr = new Server(true);
            break;
        case PROCESSOR_POOL:
            emr = new ProcessorPool();
            break;
        case SWITCH_DEVICE:
            emr = new SwitchDevice();
            break;
        default:
            break;
        }
        return emr;
    }
}
