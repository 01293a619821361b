package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.resource.CachedResourceData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Flags;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.sysmgmt.resource.collection.BitMask;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceAccess {
	
	// Cached Data Map
	// Contains miscellaneous data that is stored and later removed from cache as needed.
	// Index is the MOID
	// Object is an instance of CachedResourceData.
	
	private static Hashtable<Long, CachedResourceData> _cachedDataMap = new Hashtable<Long, CachedResourceData>();
	////////////////////////////////
	// LOGGING										//
	////////////////////////////////
	
	private static final Logger _logger;
	
    ////////////////////////////////
    // Special Data Lookup Methods			//
    ////////////////////////////////

    /**
     * Look up whether the specified server resource instance is a special partition-specific power managed one, for which the
     * partition must be present in order to control the server.
     * 
     * @param serverEMR An EMR instance for the server
     * @param serverRI The actual server resource instance
     * @return KNOWNTRUE if the serverRI is for a Power CEC Partition-Power Managed system, KNOWNFALSE if it is for a normal server,
     * 			UNKNOWN if it cannot be determined.
     */
    public static BooleanOrUnknown lookupPerPartitionPowerManageable(Server serverEMR, ResourceInstance serverRI) {
		
    	// Each return path calls exiting with the value it returns, so trace logs show the result
    	// of every branch.
    	final String METHOD = "lookupPerPartitionPowerManageable";
		_logger.entering(ResourceAccess.class.getName(), METHOD);
		
		// verify we are checking a server
		if (serverRI.getResourceType().equals("Server")) {
			
			if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": server : " + serverRI.getResourceName());
				
			Property prop = null;
			
			// check Architecture property for "ppc*"
			prop = serverRI.getProperty("Architecture");
			if (prop != null) {
				// Architecture prop found, check if it is ppc...
				String architecture = prop.getValue();
							
				if (_logger.isLoggable(Level.FINEST)) 
					_logger.log(Level.FINEST, METHOD + ": Architecture property is " + architecture);
							
				// Check if Architecture value is something like "ppc..." or "PPC..."
				if (!architecture.substring(0, 3).equalsIgnoreCase("ppc")) {
					// Only the first three characters of Architecture are compared,
					// case-insensitively, so "ppc64" and "PPC" both pass; a value shorter than
					// three characters makes substring throw instead of returning.
					if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": Architecture not ppc type, assuming no PPPMC");
					_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
					// if not ppc type, then can't be PPPM-capable
					return BooleanOrUnknown.KNOWNFALSE;
				}
							
				if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": Architecture is ppc type, continuing with PPPMC check");
				
				// Check Hypervisor Platform Tags for "PHYP>LPAR_POWER_MGMT_CAPABLE"
				// it will tell us whether partition power management is supported or not.
				prop = serverRI.getProperty("HypervisorPlatformTags");					
				if (prop != null) {
					Object tagsObj = prop.getValueObject();
					if (tagsObj != null) {
						// property is a string array - go through each entry and check if is
						// the one specifying this flag for PHYP systems
						String[] tags = (String[]) tagsObj;
						for (String tag : tags) {
							// Only the first tag with this prefix decides the result; any later
							// tag with the same prefix is never examined.
							if (tag.startsWith("PHYP>LPAR_POWER_MGMT_CAPABLE=")) {
								// Found it...
								if (_logger.isLoggable(Level.FINEST)) 
									_logger.log(Level.FINEST, METHOD + ": " + "Found PPPM-capability flag, will return accordingly: " + tag);
								// Any value not ending in "true" is treated as a known false,
								// including an empty value after the '=' sign.
								if (tag.endsWith("true"))
									{
									_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNTRUE);
									return BooleanOrUnknown.KNOWNTRUE;
									}
								else
									{
									_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
									return BooleanOrUnknown.KNOWNFALSE;
									}
							}
						}
					} else {
						if (_logger.isLoggable(Level.FINEST)) 
							_logger.log(Level.FINEST, METHOD + ": HypervisorPlatformTags prop exists, but has null value");
					}
				} else {
					if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": HypervisorPlatformTags property not found");
				}
				
				// So the Hypervisor Platform tags didn't give us what we wanted...
				// if DPSM, the result is unknown; if the hypervisor type is unknown, it isn't
				// PPPM-capable; otherwise look for a Power CEC Capability resource.
				
				if (serverEMR.getHypervisorType() == EnergyManagedResource.HypervisorType.HYPTYPE_DPSM) {
					if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "lookupPerPartitionPowerManageable: Hypervisor type is DPSM, but tag specifying PPPM capable not found; returning null (unknown)");
					_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.UNKNOWN);
					return BooleanOrUnknown.UNKNOWN;
				} else if (serverEMR.getHypervisorType() == EnergyManagedResource.HypervisorType.HYPTYPE_UNKNOWN) {
					// we know it isn't PPPM-capable.
					_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
					return BooleanOrUnknown.KNOWNFALSE;
				}
				
				// check for Power CEC Capability resource (if present, it will contain an
				// expression that indicates it is PPPMC; if absent, the result is unknown).
				ResourceInstance powerCECCapsRes = getRelatedResource(serverRI, "advertises", "Capability", "Power CEC Capability");	
				if (powerCECCapsRes != null) {
					if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, METHOD + ": found related Power CEC Capability resource!");
					// Resource exists, so now lets look for the expression that tells us it truly is PPPMC...
					// lparPowerMgmtCapable=true
					
					prop = powerCECCapsRes.getProperty("Expression");
						
					if (prop != null) {
						if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": found Expression property in the Capability resource!");
						String expressionListString = prop.getValue();
						if (expressionListString != null) {
							// each expression will be separated by a comma
							String[] expressionArray = expressionListString.split(",");
							for (String expr : expressionArray) {
								if (_logger.isLoggable(Level.FINEST))
									_logger.log(Level.FINEST, METHOD + ": " + "next expression: " + expr);
								// The match is exact and case-sensitive against each
								// comma-separated piece; whitespace around a comma keeps the piece
								// from matching.
								if ("lparPowerMgmtCapable=true".equals(expr)) {
									_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNTRUE);
									return BooleanOrUnknown.KNOWNTRUE;
								}
							}
							// must not have found expression
							if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": Expression prop found, but no lparPowerMgmtCapable=true expression therein; not PPPMC.");
						} else {
							if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, METHOD + ": Expression prop found, but value is null; SHOULD NOT OCCUR!");
						}
						
					} else {
						if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, METHOD + ": No Expression property found in Power CEC Capability!");
					}
					
					// Once the capability resource exists, every path that does not find the
					// expression returns KNOWNFALSE, including a missing or null Expression
					// property. Only a missing resource yields UNKNOWN.
					_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
					return BooleanOrUnknown.KNOWNFALSE;
				} else {
					if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": No Power CEC Capability resource found.");
					_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.UNKNOWN);
					return BooleanOrUnknown.UNKNOWN;
				}
			} else {
				if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": Architecture property not found, assuming no PPPMC");
				_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
				return BooleanOrUnknown.KNOWNFALSE;
			}
		} else {
			// The log names the moid from serverEMR while the type test was made on serverRI; the
			// two are expected to describe the same resource.
			if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": Resource " + serverEMR.getMoid() + " is not a server, returning false.");
			_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
			// wasn't a server.
			return BooleanOrUnknown.KNOWNFALSE;
		}
	}

    ////////////////////////////////
    // SERVER CAPABILITY METHODS			//
    ////////////////////////////////

    /**
     * Create a ResourceCapabilities object based on a ResourceInstance
     * @param moid The moid of the resource.
     * @param resource The resource instance to be derived.
     * @param fNeedServerCapabilities set true if this is a Server capabilities instance i.e. ServerCapabilities rather than ResourceCapabilities
     * @return the populated capabilities
     */
    static ResourceCapabilities createResourceCapabilities(long moid, ResourceInstance resource,
    		boolean fNeedServerCapabilities) {
    	// Delegates through the instance's reference so both overloads share one population path.
    	return createResourceCapabilities(moid, resource.getResourceReference(), fNeedServerCapabilities);
    }

    /**
     * Create a ResourceCapabilities object based on a ResourceReference
     * @param moid The moid of the resource.
     * @param resource The resource reference to be derived.
     * @param fNeedServerCapabilities set true if this is a Server capabilities instance i.e. ServerCapabilities rather than ResourceCapabilities
     * @return the populated capabilities
     */
    static ResourceCapabilities createResourceCapabilities(long moid, ResourceReference resource,
    		boolean fNeedServerCapabilities) {
    	// The concrete type chosen here must match fNeedServerCapabilities, because
    	// populateResourceCapabilities casts to ServerCapabilities when that flag is true.
    	ResourceCapabilities capabilities = null;
    	if (fNeedServerCapabilities) {
    		capabilities = new ServerCapabilities(moid);
    	} else {
    		capabilities = new ResourceCapabilities(moid);
    	}
    	populateResourceCapabilities(moid, resource, fNeedServerCapabilities, capabilities);
    	return capabilities;
    }
    
    /**
     * Copies whatever is cached for this moid into the server capabilities; with no entry the
     * capabilities are left untouched. The map is a Hashtable, so individual get calls are
     * synchronized.
     */
    static void copyCachedDataIntoServerCapabilities(long moid, ServerCapabilities srvCaps) {
    	// do we have any cached data for this resource?
		CachedResourceData cachedData =
			_cachedDataMap.get(moid);
		
		if (cachedData != null) {
			// put the cached data into the server capabilities data map...
			cachedData.copyCachedDataIntoServerCapabilities(srvCaps);
		}
    }

    /**
     * Populate fields in a ResourceCapabilities instance based on Server or Partition resource
     * @param moid The moid of the resource
     * @param resource ResourceReference to the existing resource
     * @param fNeedServerCapabilities set true if this is a Server capabilities instance i.e. ServerCapabilities rather than ResourceCapabilities
     * @param capabilities This param will be populated with the relevant ResourceCapabilities
     * data derived from the resource.
     * @return true if capability data was found, false if not
     */
    static boolean populateResourceCapabilities(long moid, ResourceReference resource,
    		boolean fNeedServerCapabilities,
    		ResourceCapabilities capabilities) {

    	boolean valuesExist = false;
    	String newOrUpd = "NEWCAP";
    	
    	// first, insert cached data into server capability container, if it was provided...
    	ServerCapabilities serverCapabilities = null;
    	// Cached data is copied first so that values read from the capability resource below can
    	// overwrite it.
    	if (fNeedServerCapabilities) {
    		// server caps
    		serverCapabilities = (ServerCapabilities) capabilities;
    		copyCachedDataIntoServerCapabilities(moid, serverCapabilities);
    	}
    	
        ResourceInstance capabilitiesResource =
            getRelatedResource(resource, "advertises",
               "EnergyManagementCapability",
               "ResourceCapability");
        // Without a capability resource, no setter below runs, and the object keeps only defaults
        // and cached data.
        if (capabilitiesResource != null) {
        	valuesExist = true;
        	newOrUpd = "UPDCAP";
        	
        	Property property = null;
        	
        	if (fNeedServerCapabilities) {
	        	// now pull the server capability data from new Capabilities info...
	            // PCAP
	  			property = capabilitiesResource.getProperty("PowerCappingCapabilities");
	  			if (property != null) 
	  				serverCapabilities.setPowerCappingSetCapable(Boolean.parseBoolean(property.getValue()));				  	
	  			property = capabilitiesResource.getProperty("PowerCappingSoftCapabilities");
	  			if (property != null) 									
	  				serverCapabilities.setSoftPowerCappingCapable(Boolean.parseBoolean(property.getValue()));
	  			property = capabilitiesResource.getProperty("PowerCappingReadOnly");
				if (property != null) 									
					serverCapabilities.setUserPowerCappingReadOnly(Boolean.parseBoolean(property.getValue()));
				property = capabilitiesResource.getProperty("PCapComponentControl");
				if (property != null) 									
					serverCapabilities.setPowerCappingCompLvlCtlCapable(Boolean.parseBoolean(property.getValue()));
				// Performance boost
				property = capabilitiesResource.getProperty("PerformanceBoostCapabilities");
				if (property != null)
					serverCapabilities.setPerfBoostCapable(Boolean.parseBoolean(property.getValue()));
				
				property = capabilitiesResource.getProperty("PowerUtilizationModeCapabilities");
				if (property != null) {
                    try {
                        // Unlike the neighbouring casts, this one sits inside a try block, so a
                        // value of the wrong type is logged and skipped rather than aborting
                        // population.
                        int[] utilModeCapabilities = (int[]) property.getValueObject();
                        serverCapabilities.setPowerUtilizationModeCapabilities(utilModeCapabilities);
                    } catch (Exception e) {
                        _logger.log(Level.SEVERE, "Problems reading PowerUtilizationModeCapability", e);
                    }
                }
					
					// altitude
					property = capabilitiesResource.getProperty("AltitudeCapabilities");
					if (property != null) {
						ServerCapabilities.AltitudeCapability altCap = 
							ServerCapabilities.AltitudeCapability.convertToAltitudeCapability((Integer) property.getValueObject());
						if (altCap != null)
							serverCapabilities.setAltitudeCapability(altCap);
					}
					
				// Power Cycle Info
				property = capabilitiesResource.getProperty("PowerCycleInfoCapable");
				if (property != null)
					serverCapabilities.setPowerCycleInfoCapable(Boolean.parseBoolean(property.getValue()));
				
				// CPU Utilization Supported
				property = capabilitiesResource.getProperty("CpuUtilizationCapable");
				if (property != null)
					serverCapabilities.setCpuUtilizationCapable(Boolean.parseBoolean(property.getValue()));
				
				// Rack power managed
				property = capabilitiesResource.getProperty("RackPowerManaged");
				if (property != null)
					serverCapabilities.setRackPowerManaged(Boolean.parseBoolean(property.getValue()));
				
				// Output Power Supported
				property = capabilitiesResource.getProperty("OutputPowerCapable");
				if (property != null)
					serverCapabilities.setOutputPowerCapable(Boolean.parseBoolean(property.getValue()));
				
				// I/O Drawer Power Supported
				property = capabilitiesResource.getProperty("IoDrawerCapabilities");
				if (property != null) {
					ServerCapabilities.IoDrawerCapability ioCap =
						ServerCapabilities.IoDrawerCapability.convertToIoDrawerCapability((Integer) property.getValueObject());
					if (ioCap != null)
						serverCapabilities.setIoDrawerCapability(ioCap);
				}
				
				// Air Flow Supported
				property = capabilitiesResource.getProperty("AirFlowCapabilities");
				if (property != null)
					serverCapabilities.setAirFlowCapable(Boolean.parseBoolean(property.getValue()));
				
				// SM Capabilities Supported
				property = capabilitiesResource.getProperty("SubsystemManagementCapabilities");
				if (property != null)
					serverCapabilities.setSubsystemManagementCapable(Boolean.parseBoolean(property.getValue()));
				
				// Redundancy Modes Supported
				property = capabilitiesResource.getProperty("PowerRedundancyCapability");
				if (property != null) {
					// One bitmask property drives five independent redundancy flags, and every
					// flag is set, true or false, whenever the property exists.
					Flags redundancyMode = new Flags((BitMask) property.getValueObject());
					serverCapabilities.setPowerFeedRedundancyCapable(
						redundancyMode.isOn(ServerCapabilities.RedundancyCapabilities.POWER_FEED_REDUNDANCY));
					serverCapabilities.setPowerFeedWithThrottleRedundancyCapable(
						redundancyMode.isOn(ServerCapabilities.RedundancyCapabilities.POWER_FEED_THROTTLING_REDUNDANCY));
					serverCapabilities.setBasicRedundancyCapable(
						redundancyMode.isOn(ServerCapabilities.RedundancyCapabilities.BASIC));
					serverCapabilities.setPowerModuleRedundancyCapable(
						redundancyMode.isOn(ServerCapabilities.RedundancyCapabilities.POWER_MODULE_REDUNDANCY));
					serverCapabilities.setPowerModuleWithThrottleRedundancyCapable(
						redundancyMode.isOn(ServerCapabilities.RedundancyCapabilities.POWER_MODULE_THROTTLING_REDUNDANCY));
				}
					
				// UPS Dynamic State Change Capable
				property = capabilitiesResource.getProperty("UPSStateChangeCapable");
				if (property != null)
					serverCapabilities.setUPSChangeNotifyCapable(Boolean.parseBoolean(property.getValue()));
				
				// Allocated Power Supported
				property = capabilitiesResource.getProperty("AllocatedPowerCapable");
				if (property != null)
					serverCapabilities.setAllocatedPowerCapable(Boolean.parseBoolean(property.getValue()));
        	}
            
            // Power Metering Capability
            property = capabilitiesResource.getProperty("PowerMeasurementCapabilities");
            // Power metering and support level apply to both capability kinds, so they are read
            // outside the server-only block.
            if (property != null)
            	capabilities.setPowerMeteringCapable(Boolean.parseBoolean(property.getValue()));
            
            // Resource Support Level
            property = capabilitiesResource.getProperty("SupportLevel");
            if (property != null) {
            	// Short.valueOf throws NumberFormatException for a non-numeric or out-of-range
            	// value, which aborts population at this point.
            	ResourceCapabilities.SupportLevel level = ResourceCapabilities.SupportLevel.convertToSupportLevel(Short.valueOf(property.getValue()));
            	if (level != null)
            		capabilities.setSupportLevel(level);
            }
        }

        // flush capabilities properties...
        capabilities.clearAllProperties();
        
        // newOrUpd reads UPDCAP when a capability resource was found and NEWCAP otherwise; it is
        // used only in this log line.
        if (_logger.isLoggable(Level.FINEST))
        	_logger.log(Level.FINEST, "createResourceCapabilities " + newOrUpd + " moid=" + moid + "\n"
        		+ capabilities.toString());
        
    	return valuesExist;
    }

	
}
