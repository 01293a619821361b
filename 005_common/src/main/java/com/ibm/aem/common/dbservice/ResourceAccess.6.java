package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenter.AcousticMode;
import com.ibm.aem.common.resource.BladeCenter.AcousticState;
import com.ibm.aem.common.resource.BladeCenter.RedundancyMode;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ConnectionType;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.LabelPowerInI;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerCapSettings.PowerCapState;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ProcessorPool;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.Server.ServerType;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceAccess
{
    private static final Logger _logger;
        
    /**
     * Updates the energy managed resource from its EnergyManagementService data.
     */
    static ResourceInstance updateEMRServiceData(EnergyManagedResource ip, ResourceInstance ri, boolean getCostCalInfo)
    {
    	final String                 METHOD_NAME     = "updateEMRServiceData";
        
        if (_logger.isLoggable(Level.FINER))
            _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD_NAME, new Object [] {ip,ri,getCostCalInfo});
        
        Property        prop = null;
        
        prop = ri.getProperty("OID");
        // Without an OID there is no way to locate service data, so the method returns null. The
        // exiting trace is logged even though entering was only logged at FINER.
        if (prop == null)
        {
        	_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD_NAME);
                return null;
        }
        // OID must be a decimal long, because a non-numeric value throws NumberFormatException out
        // of this method. The parsed value is reused as the key for the service name and for any
        // new PowerCapSettings or PowerSaverSettings.
        long moid = Long.parseLong(prop.getValue());
        
        
        // The related service instance is found by the name "AEMServiceData" plus the OID, the
        // same name getServiceCriteria filters on. If none exists, the method skips every update
        // below and returns null while leaving ip untouched.
        ResourceInstance serviceData = ResourceAccess.getRelatedResource(ri, "provides", "EnergyManagementService", "AEMServiceData"+moid);
        if(serviceData != null)
        {
            if(_logger.isLoggable(Level.FINEST))
            {
                _logger.log(Level.FINEST, "ResourceAccess.updateEMRServiceData service:\n" + serviceData.toString());
            }
        	
        	// Blade servers never get their polling flag or interval set here, so whatever values
        	// they already carry are left as they are.
        	if (ip.getType() != EnergyManagedResource.ResourceType.BLADE_SERVER)
            {
	            if (ip.isStartStopMeteringCapable())
	            {
	            	prop = serviceData.getProperty("MeteringActive");
	            	if(prop != null)
	            	{
	            	    ip.setPollingActive(Boolean.parseBoolean(prop.getValue()));
	            	}
	            	else
	            	{
	            	    //use the global polling setting
	                    boolean globalDisable = GlobalSettingsAccess.getInstance().getPollingActive();
                        ip.setPollingActive(globalDisable);
                        // When MeteringActive is absent, the global setting is adopted and then
                        // written back into the service data and the caching service. The next
                        // load then finds the property set and stops falling back.
                        // updateUSMIServiceData returns the instance to use from here on, so
                        // serviceData is reassigned.
                        serviceData = updateUSMIServiceData(ri, serviceData, ResourceData.PropertyType.EMR_POLLING_ACTIVE, ip);
                        ResourceCachingService rcs = Activator.getResourceCachingService();
                        ResourceCollection collection = new ResourceCollection();
                        collection.addResourceInstance(serviceData.getResourceType(),
                                                          serviceData);
                        try
	                    {
	                    	// A caching failure is only logged. ip keeps the global value for this
	                    	// load, and the fallback will run again next time because the property
	                    	// is still missing.
	                    	rcs.updateResourceCollection(collection);
	                    	_logger.log(Level.INFO, "EMR OID=" + ip.getMoid() + " has polling active=" + ip.isPollingActive());
	                    }
	                    catch(ResourceCachingException rce){
	                    	_logger.log(Level.SEVERE, "Problems updating RCS", rce);
	                    }
	            	}	            	
	            } 
	            else
	            {
	            	// Resources that cannot start and stop metering are always reported as not
	            	// polling, whatever the service data says.
	            	ip.setPollingActive(false);
	            }

				if (ip.isStartStopMeteringCapable())
				{
					prop = serviceData.getProperty("MeteringInterval");
					if(prop != null)
					{
					    ip.setPollingInterval(Integer.parseInt(prop.getValue()));
					}
					else
					{
					    //use the global polling interval
					    int interval = GlobalSettingsAccess.getInstance().getPollingInterval();
					    
					    //for the default interval, some resource types use a longer one
					    ResourceType type = ip.getType();
					    // The longer intervals apply only when the global interval is exactly 5.
					    // For example, a global 5 gives 10 for a blade center or zHybrid, 15 for a
					    // storage device, and 5 for any other type. A global 7 is used unchanged
					    // for every type.
					    if(interval == 5)
					    {
    					    if(ResourceType.BLADE_CENTER == type)
    					       interval = 10;
    					    else if(ResourceType.ZHYBRID == type)
    					       interval = 10;
    					    else if(ResourceType.STORAGE_DEVICE == type)
    					       interval = 15;
					    }
						ip.setPollingInterval(interval);
						// The interval is persisted the same way as the polling flag, so the
						// type-adjusted value is what gets stored, not the raw global value.
						serviceData = updateUSMIServiceData(ri, serviceData, ResourceData.PropertyType.EMR_POLLING_INTERVAL, ip);
						ResourceCachingService rcs = Activator.getResourceCachingService();
				        ResourceCollection collection = new ResourceCollection();
				        collection.addResourceInstance(serviceData.getResourceType(),
				                                          serviceData);
				        try
	                    {
	                    	rcs.updateResourceCollection(collection);
	                    	_logger.log(Level.INFO, "EMR OID=" + ip.getMoid() + " has polling interval=" + ip.getPollingInterval());
	                    }
	                    catch(ResourceCachingException rce){
	                    	_logger.log(Level.SEVERE, "Problems updating RCS", rce);
	                    }
					}
				}
            }

			prop = serviceData.getProperty("RelatedPowerValues");
			if(prop != null)
			{
				RelatedValuesPropertySerializer.addUSMiRelatedValuesToEMR(prop, ip);
			}
        	
			prop = serviceData.getProperty("PowerFactor");
			if(prop != null)
			{
				ip.setPowerFactor(Float.parseFloat(prop.getValue()));
			}
			else
			{
				//set to system global defaults
			    float powerFactor = -1;
			    // A missing PowerFactor takes the global default. The -1 initial value is always
			    // overwritten.
			    powerFactor = GlobalSettingsAccess.getInstance().getPowerFactor();
				ip.setPowerFactor(powerFactor);
			}
			
			//Observed state
			prop = serviceData.getProperty("TimeLastMetered");
			if(prop != null)
			{
			    // TimeLastMetered is stored as a Date object, so it is cast rather than parsed.
			    // The other time fields are integer strings.
			    Date d = (Date)prop.getValueObject();
				ip.setTimeLastPolled(d);
			}
			
			prop = serviceData.getProperty("TimeLastReset");
			if(prop != null)
			{
				ip.setTimeLastReset(Integer.parseInt(prop.getValue()));
			}
			
			prop = serviceData.getProperty("TimeLastRefreshed");
			if(prop != null)
			{
				ip.setTimeLastRefreshed(Integer.parseInt(prop.getValue()));
			}
			prop = serviceData.getProperty("SNMPOid");
			if(prop != null)
				ip.setSNMPOid(prop.getValue()); 
			
			prop = serviceData.getProperty("UniqueID");
			if(prop != null)
				ip.setUniqueID(prop.getValue()); 
			
			prop = serviceData.getProperty("BufferTag");
			if (prop != null)
			{
			    ip.setBufferTag(Integer.parseInt(prop.getValue()));
			}
			
	        //ame data
	        prop = serviceData.getProperty("AmeConfigData");
	        if ( prop != null )
	        {
	            // AmeConfigData must hold a byte array, otherwise the cast throws
	            // ClassCastException.
	            ip.setAmeConfigData((byte[])( byte[] )prop.getValueObject());
	        }

	        prop = serviceData.getProperty("NotifyOnUPSStateChange");
	        if ( prop!= null )
	        {
	            // This value is read as an Integer object and converted. A different stored type
	            // throws ClassCastException.
	            ip.setUPSChangeNotify(GlobalSettingsAccess.UPSChangeNotify.convert(( (Integer)prop.getValueObject() ).intValue() ));
	        }
			
			if(ip instanceof LabelPowerInI){
				LabelPowerInI lp = (LabelPowerInI)ip;
				prop = serviceData.getProperty("LabelPowerInput");
				if(prop != null)
				{
				    int labelInput = Integer.parseInt(prop.getValue());
					lp.setLabelPowerIn(labelInput);
				}
			}
			
			// The cast assumes every resource loaded with getCostCalInfo true implements
			// CostCalculatorI. Any other type throws ClassCastException here.
			if(getCostCalInfo)
			{
				//only do this when requested
				
				CostCalculatorI calculator = (CostCalculatorI)ip;
				// Each missing pricing field falls back to its own global default. Present fields
				// are parsed as float, so a malformed value throws NumberFormatException.
				prop = serviceData.getProperty("PriceKWh");
				if(prop != null)
				{
					calculator.setPriceKWh(Float.parseFloat(prop.getValue()));
				}
				else
				{
					//set to system global defaults
				    float costKwh = -1;
				    costKwh = GlobalSettingsAccess.getInstance().getPriceKWh();
					calculator.setPriceKWh(costKwh);
				}
				
				prop = serviceData.getProperty("PriceCurrencyType");
				if(prop != null)
				{
					calculator.setPriceCurrencyType(prop.getValue());
				}
				else
				{
					//set to system global defaults
				    String currencyType = "";
				    currencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
					calculator.setPriceCurrencyType(currencyType);
				}
				
				prop = serviceData.getProperty("CoolingMultiplier");
				if(prop != null)
				{
					calculator.setCoolingMultiplier(Float.parseFloat(prop.getValue()));
				}
				else
				{
					//set to system global defaults
				    float coolingMultiplier = -1;
				    coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
					calculator.setCoolingMultiplier(coolingMultiplier);
				}
			}
			
			// Standby power, IPL time and processor power-cycle fields are read for both rack and
			// blade servers. The Server cast relies on those types always being Server instances.
			if((ip.getType() == ResourceType.RACK_SERVER) || (ip.getType() == ResourceType.BLADE_SERVER))
			{
			    Server server = (Server)ip;
				prop = serviceData.getProperty("InputStandbyPower");
				 if(prop != null)
				 {
				     server.setInputStandbyPower(Integer.parseInt(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("OutputStandbyPower");
				 if(prop != null)
				 {
				     server.setOutputStandbyPower(Integer.parseInt(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("IPLTime");
				 if(prop != null)
				 {
					 server.setIPLTime((Date)prop.getValueObject());
				 }
				 
				 prop = serviceData.getProperty("ProcessorPowerCycleLimit");
				 if(prop != null)
				 {
				     server.setProcessorPowerCycleLimit(Integer.parseInt(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("ProcessorPowerCycleCount");
				 if(prop != null)
				 {
				     server.setProcessorPowerCycleCount(Integer.parseInt(prop.getValue()));
				 }			 
			}
			
			//an Expansion
			if(ip.isInAccipiter() && ip.getType() == ResourceType.EXPANSION)
			{
			    Expansion expansion = (Expansion)ip;
				 prop = serviceData.getProperty("InputStandbyPower");
				 if(prop != null)
				 {
				     expansion.setInputStandbyPower(Integer.parseInt(prop.getValue()));
				 }
			}
			
			// Blade servers get auxiliary power and CPU speed only when isInAccipiter is true.
			// Rack and System z servers get them unconditionally further down.
			if(ip.isInAccipiter() && (ip.getType() == ResourceType.BLADE_SERVER))
			{
			    Server server = (Server)ip;
				 prop = serviceData.getProperty("AuxiliaryPower");
				 if(prop != null)
				 {
				     server.setAuxiliaryPower(Integer.parseInt(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("NominalCPUSpeed");
				 if(prop != null)
				 {
				     server.setNominalCPUSpeed(Short.valueOf(prop.getValue()));
				 }
			}
			
			//set BladeCenter properties
			if(ip.getType() == ResourceType.BLADE_CENTER)
			{
			    BladeCenter bc = (BladeCenter)ip;
				prop = serviceData.getProperty("PowerRedundancy");
				if(prop != null)
				{
					RedundancyMode rm = BladeCenter.RedundancyMode.convertToRedundancyMode(Integer.parseInt(prop.getValue()));
					bc.setRedundancyMode(rm);
				}
				
				prop = serviceData.getProperty("AcousticMode");
                if(prop != null)
                {
                    bc.setAcousticMode(AcousticMode.convert(Short.valueOf(prop.getValue())));
                }
				
				// AcousticState is read only for blade centers where isInAccipiter is true.
				// AcousticMode is read for every blade center.
				if(bc.isInAccipiter())
				{
				    prop = serviceData.getProperty("AcousticState");
                    if(prop != null)
                    {
                        bc.setAcousticState(AcousticState.convert(Short.valueOf(prop.getValue())));
                    }
				}
				
				
			}
			
			//apply power cap state if present
            if(ip instanceof CappingSavingsCapableI)
            {
				// The PowerCapState property takes precedence. PowerCappingEnabled is consulted
				// only when PowerCapState is absent, so the two are never both applied.
				prop = serviceData.getProperty("PowerCapState");
				if(prop != null)
				{
					PowerCapSettings pcap = ((CappingSavingsCapableI)ip).getPowerCapSettings();
					// Existing cap settings are kept and only their state changes. A fresh object
					// keyed by moid is created only when none exists yet.
					if(pcap == null)
					{
						pcap = new PowerCapSettings(moid);
					}
					String pcapStateProp = prop.getValue();
					// An empty state string means disabled. Any other value must be an integer, or
					// parseInt throws.
					if("".equals(pcapStateProp))
					{
					    //if no state was returned set to disabled
					    pcap.setPCapState(PowerCapState.DISABLED);
					}
					else
					{
					    pcap.setPCapState(PowerCapState.convertFromUSMi(Integer.parseInt(pcapStateProp)));
					}
					((CappingSavingsCapableI)ip).setPowerCapSettings(pcap);
				}
				else
				{
					//fall back to the old capping attribute
					prop = serviceData.getProperty("PowerCappingEnabled");
					if(prop != null)
					{
						PowerCapSettings pcap = ((CappingSavingsCapableI)ip).getPowerCapSettings();
						if(pcap == null)
						{
							pcap = new PowerCapSettings(moid);
						}
						// PowerCappingEnabled must be a Boolean object. A null value would throw
						// NullPointerException on unboxing.
						boolean isEnabled = (Boolean)prop.getValueObject();
						pcap.setPCapState(isEnabled ? PowerCapState.ENABLED : PowerCapState.DISABLED);
						((CappingSavingsCapableI)ip).setPowerCapSettings(pcap);
					}
				}
				
				// PowerSaver states
				PowerSaverSettings powerSaverSettings = createPowerSaverSettings(moid, serviceData);
                ((CappingSavingsCapableI)ip).setPowerSaverSettings(powerSaverSettings);
            }
            
            // The Server cast assumes System z resources are also Server instances. SystemZ is
            // cast separately below.
            if ((ip.getType() == ResourceType.RACK_SERVER) || (ip.getType()==ResourceType.SYSTEM_Z))
			{
			    Server server = (Server)ip;
				 prop = serviceData.getProperty("AuxiliaryPower");
				 if(prop != null)
				 {
				     server.setAuxiliaryPower(Integer.parseInt(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("NominalCPUSpeed");
				 if(prop != null)
				 {
				     server.setNominalCPUSpeed(Short.valueOf(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("AmeHandle");
	             if ( prop != null )
	             {
	                 server.setAMEHandle(Short.valueOf(prop.getValue()));
	             }
	             
	             prop = serviceData.getProperty("AmeMajorVersion");
	             if ( prop != null )
	             {
	                 server.setAMEMajorVersion(Short.valueOf(prop.getValue()));
	             }
	             
	             prop = serviceData.getProperty("AmeMinorVersion");
	             if ( prop != null )
	             {
	                 server.setAMEMinorVersion(Short.valueOf(prop.getValue()));
	             }
	             
	             prop = serviceData.getProperty("ServerType");
	             if( prop != null )
	             {
	                 ServerType serverType = ServerType.convertToServerType(prop.getValue());
	                 // Unrecognised server or connection type strings convert to null and leave
	                 // the current value unchanged.
	                 if( serverType != null )
	                 {
	                	 server.setServerType(serverType);
	                 }
	             }
	             
	             prop = serviceData.getProperty("ConnectionType");
	             if( prop != null )
				 {
	            	 ConnectionType connectionType = ConnectionType.convertToConnectionType(prop.getValue());
	                 if( connectionType != null )
	                 {
	                	 server.setConnectionType(connectionType);
	                 }
				 }
	             
	             prop = serviceData.getProperty("LastIoPower");
	             if( prop != null )
	             {
	            	 server.setLastIoAveragePower(Integer.parseInt(prop.getValue()));
	             }
	             
			}
            
            if(ip.getType() == ResourceType.EXPANSION)
            {
            	Expansion exp = (Expansion)ip;
	             prop = serviceData.getProperty("AmeHandle");
	             if ( prop != null )
	             {
	            	 exp.setAMEHandle(Short.valueOf(prop.getValue()));
	             }
            }
            
            // Blade center slots carry the same AME and CPU fields as servers but are handled
            // through BladeCenterSlot.
            if(ip.getType() == ResourceType.BLADE_CENTER_SLOT)
            {
                BladeCenterSlot slot = (BladeCenterSlot)ip;
                prop = serviceData.getProperty("AuxiliaryPower");
                if(prop != null)
                {
                    slot.setAuxiliaryPower(Integer.parseInt(prop.getValue()));
                }
                
                prop = serviceData.getProperty("NominalCPUSpeed");
                if(prop != null)
                {
                    slot.setNominalCPUSpeed(Short.valueOf(prop.getValue()));
                }
                
                 prop = serviceData.getProperty("AmeHandle");
                 if ( prop != null )
                 {
                     slot.setAMEHandle(Short.valueOf(prop.getValue()));
                 }
                 
                 prop = serviceData.getProperty("AmeMajorVersion");
                 if ( prop != null )
                 {
                     slot.setAMEMajorVersion(Short.valueOf(prop.getValue()));
                 }
                 
                 prop = serviceData.getProperty("AmeMinorVersion");
                 if ( prop != null )
                 {
                    slot.setAMEMinorVersion(Short.valueOf(prop.getValue()));
                 }
            }
            
            if ( ip.getType() == ResourceType.SYSTEM_Z )
            {
            	SystemZ sysZ = (SystemZ)ip;
            	
            	prop = serviceData.getProperty("NodeCount");
                if ( prop != null )
                {
                	// NodeCount is stored as the cage count and ObjectCount as the book count.
                	// Every System z counter is parsed as a short, so values above 32767 throw
                	// NumberFormatException.
                	sysZ.setCageCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("ObjectCount");
                if ( prop != null )
                {
                	sysZ.setBookCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("HeatUpCount");
                if ( prop != null )
                {
                	sysZ.setHeatUpCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("HeatDownCount");
                if ( prop != null )
                {
                	sysZ.setHeatDownCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("EnterCBUCount");
                if ( prop != null )
                {
                	sysZ.setEnterCBUCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("LeaveCBUCount");
                if ( prop != null )
                {
                	sysZ.setLeaveCBUCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("FanHighCount");
                if ( prop != null )
                {
                	sysZ.setFanHighCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("FanLowCount");
                if ( prop != null )
                {
                	sysZ.setFanLowCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("RecoverMRUCount");
                if ( prop != null )
                {
                	sysZ.setRecoverMRUCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("ExpireMRUCount");
                if ( prop != null )
                {
                	sysZ.setExpireMRUCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("EnterIMLCount");
                if ( prop != null )
                {
                	sysZ.setEnterIMLCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("LeaveIMLCount");
                if ( prop != null )
                {
                	sysZ.setLeaveIMLCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("PowerOnCount");
                if ( prop != null )
                {
                	sysZ.setPowerOnCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("PowerOffCount");
                if ( prop != null )
                {
                	sysZ.setPowerOffCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("PowerSavingsOnCount");
                if ( prop != null )
                {
                	sysZ.setPSavOnCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("PowerSavingsOffCount");
                if ( prop != null )
                {
                	sysZ.setPSavOffCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("EventReg");
                if ( prop != null )
                {
                	sysZ.setEventReg(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("StatusReg");
                if ( prop != null )
                {
                	sysZ.setStatusReg(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("ErrorReg");
                if ( prop != null )
                {
                	sysZ.setErrorReg(Short.valueOf(prop.getValue()));
                }
            }
            
            //Virtual Server PSav states
            if (ip.getType()== ResourceType.VIRTUAL_SERVER)
            {
                Server vServer = (Server) ip;
                // PowerSaver states
                PowerSaverSettings powerSaverSettings = createPowerSaverSettings(moid, serviceData);
                vServer.setPowerSaverSettings(powerSaverSettings);
                
            }
            
            		// PowerSaver States for Processor Pool
  			if (ip.getType() == ResourceType.PROCESSOR_POOL)	
            {
                ProcessorPool pp = (ProcessorPool) ip;
                 // PowerSaver states
                 PowerSaverSettings powerSaverSettings = createPowerSaverSettings(moid, serviceData);
                 if ( _logger.isLoggable(Level.FINEST))
                 	_logger.log(Level.FINEST, "updateEMRServiceData : proc pool EMS psav set to: " + powerSaverSettings);
                 pp.setPowerSaverSettings(powerSaverSettings);
            }
  			
  			ResourceType t = ip.getType();
  			// Peak power is refreshed only for these types. Other resources keep whatever peak
  			// values they already had.
  			if(t == ResourceType.RACK_SERVER || t == ResourceType.BLADE_CENTER || t == ResourceType.BLADE_SERVER || 
  					t == ResourceType.SYSTEM_Z || t == ResourceType.RACK || t == ResourceType.COOLING_UNIT || 
  					t == ResourceType.UPS || t == ResourceType.IPDU || t == ResourceType.METERING_UNIT ||
  					t == ResourceType.ZHYBRID)
  			{
  			    updateEMRPeakPower(ip, serviceData);
  			}
  			
            
        }
        
        if (_logger.isLoggable(Level.FINEST))
        {
            _logger.log(Level.FINEST, "updateEMRServiceData:emr=" + ip.toString());
        }
        
        _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD_NAME);
        
        return serviceData;
   
    }

	static void updateEMRPeakPower(EnergyManagedResource emr, ResourceInstance ri)
	{
		Property prop = null;
		float  peakPower = -1.0f;
	    
        // Peak power defaults to -1 when PeakPower is missing. It is applied only when
        // PeakPowerTime is present, so a peak value without a time is discarded.
        prop = ri.getProperty("PeakPower");
        if(prop != null)
        {
            peakPower = Float.parseFloat(prop.getValue());
        }

        prop = ri.getProperty("PeakPowerTime");
        if(prop != null)
        {
        	emr.setPeakPower(peakPower, Integer.parseInt(prop.getValue()));
        }
	}
	static ResourceListCriteria getServiceCriteria(long moid)
	{
		ResourceListCriteria criteria = new ResourceListCriteria();
		// The filter matches the exact service name built in updateEMRServiceData, so these two
		// must stay in step.
		ResourceFilter filter = new ResourceFilter("EnergyManagementService", null, "Name='AEMServiceData"+moid+"'");
		criteria.addResourceFilter(filter);
		return criteria;
	}
	
	
}
