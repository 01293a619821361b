/*
 * Holds the state of one managed server: power readings, cost settings, firmware handle and
 * version numbers, clock-sync status, virtualization links (child partition moids, processor pool
 * moid, lpar ID) and attached expansions. Most setters pass the old and new value to the parent's
 * addProperty, or flag the change with addObjectChangeProperty, before storing the new value, so
 * the parent can track what changed. The power getters convert raw stored values through
 * UnitTypeConverter when global settings are enabled. The constructors seed the cost fields from
 * GlobalSettingsAccess. Partitions and the processor pool are stored as moids and loaded as
 * objects on demand through the database service from Activator.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class Server extends EnergyManagedResource
                    implements LabelPowerInI,
                               CostCalculatorI,
                               CappingSavingsCapableI,
                               ClockSyncDetectorI
{
   private static final long serialVersionUID = 1L;

   /**
    * Used only by addExpansion, to warn when a null expansion is passed in.
    */
   private static Logger _logger = Logger.getLogger("com.ibm.aem.common.resource");

   /**
    * Null means never set; getServerType reports it as UNKNOWN, and setServerType records an empty
    * string as the old value.
    */
   private ServerType _serverType = null;
   /**
    * Starts as an empty array rather than null, so the first setUuidObject records an empty old
    * value.
    */
   private byte[]       _uuidObject = "".getBytes();
   /**
    * In this and the other numeric fields, -1 marks a value not yet reported. The power getters
    * test for -1 to skip unit conversion, and toString prints -1 as is.
    */
   private short        _nominalCPU = -1;
   private int          _auxPower = -1;
   private int          _labelPowerIn = -1;
   private short        _ameHandle = -1;
   private short        _ameMajor = -1;
   private short        _ameMinor = -1;

   /**
    * Unlike most fields, replacing this object records no property change. Its own properties are
    * still gathered by getAllProperties and reset by clearAllProperties.
    */
   private PowerCapSettings _pCapSettings = null;
   private PowerSaverSettings _powerSaverSettings = null;

   // Cost related attributes
   private float  _priceKWh = -1;
   /**
    * Field initializers run before the constructor body, so setupServerGS overwrites these three
    * cost defaults with the global values during construction.
    */
   private String _priceCurrencyType = "";
   private float  _coolingMultiplier = -1;

   private int _inputStandbyPower = -1;
   private int _outputStandbyPower = -1;
   private int _iplTime = -1;
   private int _procPowerCycleLimit = -1;
   private int _procPowerCycleCount = -1;
   private int _lastIoAveragePower = -1;
   private int _cpuMinInputPower   = -1;
   private int _cpuMaxInputPower   = -1;
   private int _cpuAvgInputPower   = -1;
   private int _memMinInputPower   = -1;
   private int _memMaxInputPower   = -1;
   private int _memAvgInputPower   = -1;

   /**
    * Milliseconds since the epoch, as toString passes it straight to new Date(long); -1 means no
    * clock has been detected yet.
    */
   private long    _timeLastClockDetected      = -1;
   /**
    * Assumed in sync until a caller reports otherwise.
    */
   private boolean _isClockInSyncWithManagementServer = true;
   
   /**
    * Its setter only flags the change with addObjectChangeProperty instead of passing old and new
    * values.
    */
   private String _sysNameKnownToHypervisor = "";           // the system name the hypervisor knows the server by

   private String               _lparID = "";
   /**
    * Resolved to a ProcessorPool object by getProcessorPool through the database service.
    */
   private Long                 _processorPoolMoid = null;
   /**
    * ConcurrentHashMap rejects null keys and values, so the methods below either skip a null ID or
    * would throw NullPointerException on one.
    */
   private ConcurrentHashMap<String, Long> _lparIDToPartitionMoid = new ConcurrentHashMap<String, Long>();   // child partitions: lparID -> moid
   /**
    * Setting this to true also forces the server type to VIRTUAL, but setting it back to false
    * leaves the type unchanged.
    */
   private boolean              _virtual = false;
   private PartitionProcessingMode _partitionProcMode = PartitionProcessingMode.UNKNOWN;
                           
   // Keeps track of this server's expansions.
   private Vector<Expansion>     _expansions = null;

   /**
    * Each constant carries a display string. The static map looks a constant up by that string,
    * not by its Java name.
    */
   public enum ServerType {
      UNKNOWN("Unknown"),
      SERVER_X("Server X"),
      SERVER_IP("Server I/P"),
      VIRTUAL("Virtual"),
      SERVER_Z("Server Z");

      private String _type;
      private static Hashtable<String, ServerType> _serverTypeMap;

      static
      {
         // Enum static initializers run after all constants are built, so values() already holds
         // every constant here.
         _serverTypeMap = new Hashtable<String, ServerType>();
         ServerType ts[] = values();
         for (int i=0; (ts != null) && (i<ts.length); i++)
         {
            _serverTypeMap.put(ts[i].getString(), ts[i]);
         }
      }

      private ServerType(String type) {
         _type = type;
      }

      public String getString() {
         return _type;
      }

      /**
       * Returns null when no display string matches. For example, "Server X" gives SERVER_X, but
       * "SERVER_X" gives null because the keys are display strings. A null argument makes
       * Hashtable throw NullPointerException.
       */
      public static ServerType convertToServerType(String type) {
         ServerType rc = _serverTypeMap.get(type);
         return rc;
      }
   }
   
   public static enum PartitionProcessingMode {UNKNOWN, PARTPROCMODE_DEDICATED, PARTPROCMODE_SHARED};

   /**
    * Treated as a rack server unless setServerType or setVirtual later changes the type.
    */
   public Server() {
      setupServerGS();
      setType(ResourceType.RACK_SERVER);
   }
   
   /**
    * Chooses the resource type at construction time only; it does not set _virtual or the server
    * type.
    */
   public Server(boolean virtual) {
	  setupServerGS();
      if (virtual)
    	  setType(ResourceType.VIRTUAL_SERVER);
      else
    	  setType(ResourceType.RACK_SERVER);
   }


   /**
    * Reads the global settings singleton on each call and assigns the fields directly, so these
    * initial values are not recorded as property changes.
    */
   protected void setupServerGS() {
      //The global settings that reflect the cost calculation data should 
      //make its way down to every server in the room
      _coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
      _priceCurrencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
      _priceKWh = GlobalSettingsAccess.getInstance().getPriceKWh();
   }

   public ServerType getServerType() {
      if (_serverType == null) {
         return ServerType.UNKNOWN;
      }
      return _serverType;
   }

   /**
    * The type must not be null, because type.getString() is called before anything is stored.
    * Choosing VIRTUAL also switches the resource type to VIRTUAL_SERVER. Choosing any other type
    * does not switch it back.
    */
   public void setServerType(ServerType type) {
      String typeValue = (_serverType != null) ? _serverType.getString() : "";
      addProperty(PropertyType.SERVER_TYPE, typeValue, type.getString());
      _serverType = type;

      if (_serverType == ServerType.VIRTUAL) {
         setType(ResourceType.VIRTUAL_SERVER);
      }
   }

   /**
    * Returns the stored array itself, so changes a caller makes to it alter this server's value
    * without a recorded change.
    */
   public byte[] getUuidObject() {
      return _uuidObject;
   }

   /**
    * Keeps the caller's array reference, so the caller should not modify it afterwards.
    */
   public void setUuidObject(byte[] uuidObject) {
      addProperty(PropertyType.UUID, _uuidObject, uuidObject);
      _uuidObject = uuidObject;
   }

   public short getNominalCPUSpeed() {
      return _nominalCPU;
   }

   public void setNominalCPUSpeed(short speed) {
      addProperty(PropertyType.NOM_CPU, _nominalCPU, speed);
      _nominalCPU = speed;
   }

   /**
    * This getter shows the pattern shared by all power getters. The raw value is kept as stored.
    * When global settings are enabled and the value is set, it is converted to the unit from
    * getPowerMeasurementUnit, and intValue truncates the result, so 123.9 becomes 123. A value of
    * -1 passes through unconverted so callers can still tell it is unset.
    */
   public int getInputStandbyPower() { 
      if (isGlobalSettingsEnabled()) {
         if (_inputStandbyPower != -1) {
            Float val = UnitTypeConverter.convertTo(_inputStandbyPower, getPowerMeasurementUnit());
            return val.intValue();
         }
      }
      return _inputStandbyPower;
   }

   /**
    * Stores the raw value; unit conversion happens only on read.
    */
   public void setInputStandbyPower(int power) {
      addProperty(PropertyType.INPUT_STANDBY_POWER, _inputStandbyPower, power);
      _inputStandbyPower = power;
   }

   public int getOutputStandbyPower() {
      if (isGlobalSettingsEnabled()) {
         if (_outputStandbyPower != -1) {
            Float val = UnitTypeConverter.convertTo(_outputStandbyPower, getPowerMeasurementUnit());
            return val.intValue();
         }
      }
      return _outputStandbyPower;
   }

   public void setOutputStandbyPower(int power) {
      addProperty(PropertyType.OUTPUT_STANDBY_POWER, _outputStandbyPower, power);
      _outputStandbyPower = power;
   }

   /**
    * Seconds since the epoch, unlike the millisecond clock-detection time.
    */
   public int getIPLTime() {
      return _iplTime;
   }

   public Date getIPLTimeDate()
   {
      if (getIPLTime() != -1)
      {
         // The 1000L operand forces long arithmetic. With an int factor, any time past about
         // 2,147,483 seconds would overflow. For example, 1,000,000,000 s becomes
         // 1,000,000,000,000 ms.
         return new Date((getIPLTime() * 1000L));    //converts seconds to milliseconds
      }
      else
      {
         // The -1 sentinel maps to null rather than to a Date one second before the epoch.
         return null;
      }
   }

   public void setIPLTime(int time) {
      addProperty(PropertyType.IPL_TIME, _iplTime, time);
      _iplTime = time;
   }

   public void setIPLTime(Date iplDate)
   {
      // Integer division drops sub-second precision. For example, 1,500,000,000,500 ms becomes
      // 1,500,000,000 s. A date exactly one second before the epoch yields -1, which
      // getIPLTimeDate then reads as unset. A null date throws NullPointerException.
      int iplTime = (int) (iplDate.getTime() / 1000L);
      setIPLTime(iplTime);
   }

   public int getProcessorPowerCycleLimit() {
      return _procPowerCycleLimit;
   }

   public void setProcessorPowerCycleLimit(int numCycles) {
      addProperty(PropertyType.PROC_POWER_CYCLE_LIMIT, _procPowerCycleLimit, numCycles);
      _procPowerCycleLimit = numCycles;
   }

   public int getProcessorPowerCycleCount() {
      return _procPowerCycleCount;
   }

   public void setProcessorPowerCycleCount(int numCycles) {
      addProperty(PropertyType.PROC_POWER_CYCLE_COUNT, _procPowerCycleCount, numCycles);
      _procPowerCycleCount = numCycles;
   }

   public int getLastIoAveragePower() {
      return _lastIoAveragePower;
   }

   public void setLastIoAveragePower(int power) {
      addProperty(PropertyType.LAST_IO_POWER, _lastIoAveragePower, power);
      _lastIoAveragePower = power;
   }
   
   /**
    * Same conversion rule as getInputStandbyPower: converted only when global settings are on and
    * the value is not -1.
    */
   public int getCPUMinInputPower() {
	  if (isGlobalSettingsEnabled()) {
	     if (_cpuMinInputPower != -1) {
	        Float val = UnitTypeConverter.convertTo(_cpuMinInputPower, getPowerMeasurementUnit());
	        return val.intValue();
	     }
	  }
	  return _cpuMinInputPower;
   }

   public void setCPUMinInputPower(int cpuMinInputPower) {
	   addProperty(PropertyType.CPU_MIN_INPUT_POWER, _cpuMinInputPower, cpuMinInputPower);
	   _cpuMinInputPower = cpuMinInputPower;
   }

   public int getCPUMaxInputPower() {
      if (isGlobalSettingsEnabled()) {
         if (_cpuMaxInputPower != -1) {
            Float val = UnitTypeConverter.convertTo(_cpuMaxInputPower, getPowerMeasurementUnit());
            return val.intValue();
         }
      }
      return _cpuMaxInputPower;
   }

   public void setCPUMaxInputPower(int cpuMaxInputPower) {
	   addProperty(PropertyType.CPU_MAX_INPUT_POWER, _cpuMaxInputPower, cpuMaxInputPower);
	   _cpuMaxInputPower = cpuMaxInputPower;
   }

   public int getCPUAvgInputPower() {
      if (isGlobalSettingsEnabled()) {
         if (_cpuAvgInputPower != -1) {
            Float val = UnitTypeConverter.convertTo(_cpuAvgInputPower, getPowerMeasurementUnit());
            return val.intValue();
         }
      }
      return _cpuAvgInputPower;
   }

   public void setCPUAvgInputPower(int cpuAvgInputPower) {
	   addProperty(PropertyType.CPU_AVG_INPUT_POWER, _cpuAvgInputPower, cpuAvgInputPower);
	   _cpuAvgInputPower = cpuAvgInputPower;
   }

   public int getMemMinInputPower() {
      if (isGlobalSettingsEnabled()) {
         if (_memMinInputPower != -1) {
            Float val = UnitTypeConverter.convertTo(_memMinInputPower, getPowerMeasurementUnit());
            return val.intValue();
         }
      }
      return _memMinInputPower;
   }

   public void setMemMinInputPower(int memMinInputPower) {
      addProperty(PropertyType.MEMORY_MIN_INPUT_POWER, _memMinInputPower, memMinInputPower);
      _memMinInputPower = memMinInputPower;
   }
   
   public int getMemMaxInputPower() {
      if (isGlobalSettingsEnabled()) {
         if (_memMaxInputPower != -1) {
            Float val = UnitTypeConverter.convertTo(_memMaxInputPower, getPowerMeasurementUnit());
            return val.intValue();
         }
      }
      return _memMaxInputPower;
   }

   public void setMemMaxInputPower(int memMaxInputPower) {
      addProperty(PropertyType.MEMORY_MAX_INPUT_POWER, _memMaxInputPower, memMaxInputPower);
      _memMaxInputPower = memMaxInputPower;
   }

   public int getMemAvgInputPower() {
      if (isGlobalSettingsEnabled()) {
         if (_memAvgInputPower != -1) {
            Float val = UnitTypeConverter.convertTo(_memAvgInputPower, getPowerMeasurementUnit());
            return val.intValue();
         }
      }
      return _memAvgInputPower;
   }

   public void setMemAvgInputPower(int memAvgInputPower) {
      addProperty(PropertyType.MEMORY_AVG_INPUT_POWER, _memAvgInputPower, memAvgInputPower);
      _memAvgInputPower = memAvgInputPower;
   }

   /**
    * Follows the same convert-unless-unset rule as the other power getters.
    */
   public int getAuxiliaryPower() {
      if (isGlobalSettingsEnabled()) {
         if (_auxPower != -1) {
            Float val = UnitTypeConverter.convertTo(_auxPower, getPowerMeasurementUnit());
            return val.intValue();
         }
      }
      return _auxPower;
   }

   public void setAuxiliaryPower(int power) {
      addProperty(PropertyType.AUX_POWER, _auxPower, power);
      _auxPower = power;
   }

   /**
    * Converted by the same rule as the other power getters; toString also prints it through this
    * getter.
    */
   public int getLabelPowerIn() {
      if (isGlobalSettingsEnabled()) {
         if (_labelPowerIn != -1) {
            Float val = UnitTypeConverter.convertTo(_labelPowerIn, getPowerMeasurementUnit());
            return val.intValue();
         }
      }
      return _labelPowerIn;
   }

   public void setLabelPowerIn(int power) {
      addProperty(PropertyType.LABEL_POWER_IN, _labelPowerIn, power);
      _labelPowerIn = power;
   }

   public short getAMEHandle() {
      return _ameHandle;
   }

   /**
    * The handle and both version numbers default to -1. isExpansionPossible tests whether the
    * major version equals 2.
    */
   public void setAMEHandle(short handle) {
      addProperty(PropertyType.AME_HANDLE, _ameHandle, handle);
      _ameHandle = handle;
   }

   public short getAMEMajorVersion() {
      return _ameMajor;
   }

   public void setAMEMajorVersion(short version) {
      addProperty(PropertyType.AME_MAJOR_VERSION, _ameMajor, version);
      _ameMajor = version;
   }

   public short getAMEMinorVersion() {
      return _ameMinor;
   }

   public void setAMEMinorVersion(short version) {
      addProperty(PropertyType.AME_MINOR_VERSION, _ameMinor, version);
      _ameMinor = version;
   }

   public void setPriceKWh(float price)
   {
      // A value set here replaces the global price seeded at construction for this server only,
      // and the change is recorded.
      addProperty(PropertyType.PRICE_KWH, _priceKWh, price);
      _priceKWh = price;
   }

   public float getPriceKWh()
   {
      return _priceKWh;
   }

   public void setPriceCurrencyType(String type)
   {
      addProperty(PropertyType.PRICE_CURRENCY_TYPE, _priceCurrencyType, type);
      _priceCurrencyType = type;
   }

   public String getPriceCurrencyType()
   {
      return _priceCurrencyType;
   }

   public void setCoolingMultiplier(float multiplier)
   {
      addProperty(PropertyType.COOLING_MULTIPLIER, _coolingMultiplier, multiplier);
      _coolingMultiplier = multiplier;
   }

   public float getCoolingMultiplier()
   {
      return _coolingMultiplier;
   }

   public void setVirtual(boolean newVal){
      // The change is recorded before setServerType runs, so a true value records both a VIRTUAL
      // change and a SERVER_TYPE change.
      addProperty(PropertyType.VIRTUAL, _virtual, newVal);
      _virtual = newVal;
      if(_virtual){
         setServerType(ServerType.VIRTUAL);
      }
   }
   public boolean isVirtual(){
      return _virtual;
   }

   public void setPartitionProcMode(PartitionProcessingMode mode){
      addProperty(PropertyType.PARTITION_PROC_MODE, _partitionProcMode, mode);
      _partitionProcMode = mode;
   }

   public PartitionProcessingMode getPartitionProcMode(){
      return _partitionProcMode;
   }

   @Override
   public ServerCapabilities getResourceCapabilities() {
      ResourceCapabilities capabilities = super.getResourceCapabilities();
      if (capabilities != null)
         return (ServerCapabilities)capabilities;
      else
         return null;
   }

   @Override
   public PowerCapSettings getPowerCapSettings()
   {
      return _pCapSettings;
   }

   @Override
   public void setPowerCapSettings(PowerCapSettings settings)
   {
      _pCapSettings = settings;
   }

   public PowerSaverSettings getPowerSaverSettings()
   {
      return _powerSaverSettings;
   }

   public void setPowerSaverSettings(PowerSaverSettings settings)
   {
      _powerSaverSettings = settings;
   }

   /**
    * A null partition ID is ignored silently. For a new ID, the recorded old value is null because
    * the map has no entry yet. A null moid reaches put and throws NullPointerException.
    */
   public void addPartitionMoid(String partitionID, Long partitionMoid)
   {
      if (partitionID == null)
         return;
      
      addProperty(PropertyType.PARTITION_MOIDS, _lparIDToPartitionMoid.get(partitionID), partitionMoid);
      _lparIDToPartitionMoid.put(partitionID, partitionMoid);
   }

   public void removePartitionMoid(String partitionID)
   {
      // A change is flagged only when the ID was present, so removing an unknown ID records
      // nothing. A null ID throws NullPointerException in containsKey.
      if (_lparIDToPartitionMoid.containsKey(partitionID)) {
         _lparIDToPartitionMoid.remove(partitionID);
         addObjectChangeProperty(PropertyType.PARTITION_MOIDS);
      }
   }

   /**
    * Returns the live map, not a copy. Entries added or removed through it bypass change
    * recording.
    */
   public ConcurrentHashMap<String, Long> getPartitionIDToPartitionMoidMap()
   {
      return _lparIDToPartitionMoid;
   }
   
   /**
    * Returns null for an unknown lpar ID.
    */
   public Long getLparMoid(String lparID)
   {
      return _lparIDToPartitionMoid.get(lparID);
   }

   /**
    * Loads each child partition using the hosting server's moid, hypervisor type and capabilities.
    * The array length always equals the number of stored moids. If the database service is
    * unavailable, every slot stays null; with 3 partitions, that gives 3 nulls. Slot order follows
    * the map's iteration order, not lpar ID order.
    */
   public Server[] getLparServers(long hostingServerMoid, HypervisorType hostingServerHypervisorType, ServerCapabilities hostingServerCapabilities)
   {
      // Copies the values into a Vector first, so the loop has a fixed count and indexed access
      // even if the map changes while it runs.
      Vector<Long> oidsVector = new Vector<Long>(getPartitionIDToPartitionMoidMap().values());
      int numOIDs = oidsVector.size();
      Server serversArray[] = new Server[numOIDs];

      AemDBServiceI dbSvc = Activator.getAemDbService(true);
      if (dbSvc != null)
      {
         for (int i=0; i<numOIDs; i++)
         {
            serversArray[i] = (Server) dbSvc.getResourceData(oidsVector.get(i).longValue(),
                                                             hostingServerMoid, hostingServerHypervisorType, hostingServerCapabilities);
         }
      }

      return serversArray;
   }
   
   /**
    * Like getLparServers, but loads each moid as a VIRTUAL_SERVER without hosting context. Slots
    * stay null if the service is missing.
    */
   public Server[] getVirtualServers() {
      Vector<Long> oidsVector = new Vector<Long>(getPartitionIDToPartitionMoidMap().values());
      int numOIDs = oidsVector.size();
      Server serversArray[] = new Server[numOIDs];

      AemDBServiceI dbSvc = Activator.getAemDbService(true);
      if (dbSvc != null)
      {
         for (int i=0; i<numOIDs; i++)
         {
            serversArray[i] = (Server) dbSvc.getResourceData(oidsVector.get(i).longValue(),
                                                             ResourceType.VIRTUAL_SERVER, true);
         }
      }

      return serversArray;
   }
   
   /**
    * Returns null when the database service is unavailable or the lpar ID has no stored moid. The
    * service is checked before the map lookup.
    */
   public Server getVirtualServerByLparID(String lparID)
   {
      AemDBServiceI dbSvc = Activator.getAemDbService(true);
      if (dbSvc != null)
      {
         Long moid = getLparMoid(lparID);
         if (moid != null)
         {
            Server ret = (Server) dbSvc.getResourceData(moid.longValue(), 
                                                        ResourceType.VIRTUAL_SERVER, 
                                                        true);
            return ret;
         }
      }
      return null;
   }

   public void setProcessorPoolMoid(Long ppMoid)
   {
      addProperty(PropertyType.PROC_POOL_MOID, _processorPoolMoid, ppMoid);
      _processorPoolMoid = ppMoid;
   }
   public Long getProcessorPoolMoid()
   {
      return _processorPoolMoid;
   }
   /**
    * Returns null when no pool moid is set or the database service is unavailable. Otherwise it
    * casts whatever is loaded as PROCESSOR_POOL.
    */
   public ProcessorPool getProcessorPool()
   {
      if (_processorPoolMoid == null)
         return null;

      AemDBServiceI dbSvc = Activator.getAemDbService(true);
      if (dbSvc == null)
         return null;
      return (ProcessorPool) dbSvc.getResourceData(_processorPoolMoid.longValue(),
                                                   ResourceType.PROCESSOR_POOL, 
                                                   true);
   }
   public String getSysNameKnownToHypervisor()
   {
	   return _sysNameKnownToHypervisor;
   }
   public void setSysNameKnownToHypervisor(String name)
   {
	   // Unlike the addProperty setters, this stores the value first and then only flags the
	   // property as changed.
	   _sysNameKnownToHypervisor = name;
	   addObjectChangeProperty(PropertyType.SYSNAME_KNOWN_TO_HYPERVISOR);
   }

   public void setLparID(String val){
      // Only flags the change; the old lpar ID is not passed along.
      _lparID=val;
      addObjectChangeProperty(PropertyType.LPAR_ID);
   }
   public String getLparID(){
      return _lparID;
   }

   // returns a copy of the vector - so that the server's data is not affected
   public Expansion[] getExpansions()
   {
      // Callers always get an array, empty if no expansion was ever added. The copy is shallow, so
      // the Expansion objects are shared.
      if (this._expansions == null)
         return new Expansion[0];

      Expansion[] expansions = new Expansion[this._expansions.size()];
      this._expansions.copyInto(expansions);
      return expansions;
   }

   /**
    * Creates the vector on first use, and keeps duplicates and insertion order. Null is refused
    * with a warning. Adding an expansion records no property change.
    */
   public void addExpansion(Expansion exp) {
      if (exp != null) {
         if (this._expansions == null) {
            this._expansions = new Vector<Expansion>();
         }
         this._expansions.add(exp);
      } else {
         if (_logger.isLoggable(Level.WARNING)) {
            _logger.log(Level.WARNING, "Added null expansion");
         }
      }
   }
   
   // Expansions are only expected on X servers with AME major version 2 or in Accipiter.
   public boolean isExpansionPossible() {
      // getServerType never returns null, so equals is called on a real constant. For example,
      // SERVER_IP with major version 2 gives false, and SERVER_X with major version 1 gives true
      // only if isInAccipiter does.
      if (getServerType().equals(ServerType.SERVER_X) && getAMEMajorVersion() == 2)
         return true;
      if (getServerType().equals(ServerType.SERVER_X) && isInAccipiter())
    	  return true;
      return false;
   }
   
   public boolean hasExpansions() {
      return (_expansions != null && !_expansions.isEmpty());
   }
   
   public long getTimeLastClockDetected() {
      return _timeLastClockDetected;
   }
   
   public void setTimeLastClockDetected(long lastClockDetected) {
      // Expects milliseconds since the epoch, matching the Date conversion in toString.
      addProperty(PropertyType.EMR_LAST_CLOCK_DETECTED, _timeLastClockDetected, lastClockDetected);
      _timeLastClockDetected = lastClockDetected;
   }
   
   public boolean isClockInSyncWithManagementServer() {
      return _isClockInSyncWithManagementServer;
   }
   
   public void setClockInSyncWithManagementServer(boolean isClockSync) {
      addProperty(PropertyType.EMR_CLOCK_SYNC, _isClockInSyncWithManagementServer, isClockSync);
      _isClockInSyncWithManagementServer = isClockSync;
   }

   @Override
   public void clearAllProperties() {
      // The parent is cleared first. Then capabilities, power cap settings and power saver
      // settings are each cleared only if present.
      super.clearAllProperties();
      ServerCapabilities capabilities = getResourceCapabilities();
      if (capabilities != null) {
         capabilities.clearAllProperties();
      }

      PowerCapSettings pCapSettings = getPowerCapSettings();
      if (pCapSettings != null) {
         pCapSettings.clearAllProperties();
      }

      PowerSaverSettings pSaverSettings = getPowerSaverSettings();
      if (pSaverSettings != null) {
    	  pSaverSettings.clearAllProperties();
      }
   }

   @Override
   public List<ResourceProperty>  getAllProperties() {
      // Appends the power cap and power saver properties to the list returned by the parent, so
      // that list must be modifiable.
      List<ResourceProperty> properties = super.getAllProperties();

      if (_pCapSettings != null) {
         properties.addAll(_pCapSettings.getProperties());
      }

      if (_powerSaverSettings != null) {
        properties.addAll(_powerSaverSettings.getProperties());
      }
      return properties;
   }

   @Override
   public String toString() {
      // Values are read through the getters, so power figures appear converted when global
      // settings are enabled, and a null server type prints as UNKNOWN.
      StringBuffer ret = new StringBuffer(1000);
      ret.append("server " + getName() + "\n");
      ret.append("  sysNameKnownToHypervisor = " + this.getSysNameKnownToHypervisor()  + "\n");
      ret.append(super.toString());
      ret.append("  serverType          = " + getServerType() + "\n");
      ret.append("  virtual             = " + isVirtual() + "\n");
      // The lpar ID and processing mode are printed only for virtual servers.
      if (isVirtual()) {
         ret.append("  lparID              = "+getLparID()+"\n");
         ret.append("  partitionProcMode   = "+getPartitionProcMode()+"\n");
      }

      ret.append("  uuidObject          = " + Arrays.toString(getUuidObject()) + "\n");
      ret.append("  labelPowerIn        = " + getLabelPowerIn() + "\n");
      ret.append("  nominalCPUSpeed     = " + getNominalCPUSpeed() + "\n");
      ret.append("  auxPower            = " + getAuxiliaryPower() + "\n");
      ret.append("  inputStandbyPower   = " + getInputStandbyPower() + "\n");
      ret.append("  outputStandbyPower  = " + getOutputStandbyPower() + "\n");
      ret.append("  iplTime             = " + getIPLTime() + "\n");
      ret.append("  procPowerCycleLimit = " + getProcessorPowerCycleLimit() + "\n");
      ret.append("  procPowerCycleCount = " + getProcessorPowerCycleCount() + "\n");
      ret.append("  lastIoAveragePower  = " + getLastIoAveragePower() + "\n");
      ret.append("  cpuAvgInputPower    = " + getCPUAvgInputPower() + "\n");
      ret.append("  cpuMinInputPower    = " + getCPUMinInputPower() + "\n" );
      ret.append("  cpuMaxInputPower    = " + getCPUMaxInputPower() + "\n" );
      ret.append("  memoryAvgInputPower = " + getMemAvgInputPower() + "\n");
      ret.append("  memoryMinInputPower = " + getMemMinInputPower() + "\n" );
      ret.append("  memoryMaxInputPower = " + getMemMaxInputPower() + "\n" );
      
      ret.append("  priceKWH            = " + getPriceKWh() + "\n");
      ret.append("  priceCurrencyType   = " + getPriceCurrencyType() + "\n");
      ret.append("  coolingMultiplier   = " + getCoolingMultiplier() + "\n");
      // Shows the stored millisecond value as a Date, or the literal -1 when unset.
      ret.append("  getTimeLastClockDetected = " + ((getTimeLastClockDetected() != -1) ? new Date(getTimeLastClockDetected()).toString() : "-1") + "\n");
      ret.append("  isClockSyncWithManagementServer = " + isClockInSyncWithManagementServer() + "\n");
      
      ret.append("  ameHandle           = " + getAMEHandle() + "\n");
      ret.append("  ameMajorVersion     = " + getAMEMajorVersion() + "\n");
      ret.append("  ameMinorVersion     = " + getAMEMinorVersion() + "\n");

      ret.append("  pCapSettings:" + "\n");
      if (getPowerCapSettings() != null) {
         ret.append(getPowerCapSettings());
      }

      ret.append("  powerSaverSettings:" + "\n");
      if (getPowerSaverSettings() != null) {
    	  ret.append(getPowerSaverSettings());
      }
      ret.append("  child partitions (lparID, moid):"+"\n");
      // Each value is looked up by key during iteration. The map's iterator is weakly consistent,
      // so an entry removed concurrently can print with a null moid.
      Iterator<String> lparIter = _lparIDToPartitionMoid.keySet().iterator();
      while (lparIter.hasNext()) 
      {
    	  String lparID = lparIter.next();
          ret.append("     ("+lparID+", "+_lparIDToPartitionMoid.get(lparID)+")"+"\n");
      }

      ret.append("  child procpool moid = " + ((getProcessorPoolMoid() != null) ? getProcessorPoolMoid() : "(not set)") + "\n");

      ret.append("  expansions (name, moid):"+"\n");
      // Iterates the stored vector directly; when no expansion was ever added, the heading is
      // printed with nothing under it.
      if (this._expansions != null)
         for (Expansion exp : this._expansions)
            ret.append("     ("+exp.getName()+", "+exp.getMoid()+")"+"\n");
      
      return ret.toString();
   }
}
