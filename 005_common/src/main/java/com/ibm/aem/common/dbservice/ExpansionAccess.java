/*
 * Converts between expansion chassis records in the resource caching service (RCS) and Expansion
 * objects. updateExpansion writes an Expansion's changed properties into RCS: it first updates the
 * cache, then looks up the chassis instance, sorts each changed property, writes the chassis and
 * any service-data instance it touched in one collection, and then applies metering references,
 * cooling references and capabilities. queryExpansion goes the other way: it fetches the instance
 * by moid and builds an Expansion through createExpansion. createExpansion accepts only the two
 * chassis package types tested at the end of the class and takes root and MEP moids from the
 * containing server. All RCS and cache work is delegated to ResourceAccess helpers.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.Server;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright
("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ExpansionAccess {

	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
	
	private static final String CLASSNAME = ExpansionAccess.class.getName();
	
	// Every member is static, so the class is never instantiated.
	private ExpansionAccess() {};

	/**
	 * Updates the given ResourceInstance in RCS given an expansion EMR
	 * Each EMR contains ResourceProperty objects that indicate that data
	 * has changed.  This method does a switch/case on the property changes
	 * and updates associated values in the appropriate ResourceInstance 
	 * in RCS.
	 * 
	 * @param data - EMR that has a list of ResourceProperty objects, each of which contain
	 * 		a specific property that has been updated and needs to be refreshed in RCS
	 * @return long - the MOID (if found) of the expansion data updated in RCS
	 */
	static long updateExpansion(Expansion data) {
		final String METHOD = "updateExpansion";
		_logger.entering(CLASSNAME, METHOD, data);
		
		// The cast requires getProperties to return an ArrayList; the list is then read by index.
		ArrayList<ResourceProperty> changedProperties = (ArrayList<ResourceProperty>)data.getProperties(); 
		long moid = data.getMoid();
		ResourceInstance expansionResource = null;
		ResourceInstance servicedataResource = null;
		boolean isMeteringChanges = false;
		boolean isCoolingChanges = false;
		
		try {
			// RCS is touched only when the cache update reports it is needed; otherwise the
			// incoming moid is returned unchanged.
			boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
			if (needRCScall ) {
				
				long startTime = System.currentTimeMillis();
				ResourceCachingService rcs = Activator.getResourceCachingService();
				
				// With no matching chassis instance, the error is logged and the incoming moid is
				// returned without any RCS write.
				expansionResource = ResourceAccess.getResourceInstance(moid, ResourceType.EXPANSION);
				if(expansionResource == null) {
					_logger.exiting(CLASSNAME, METHOD, moid);
					ResourceAccess.logErrorWithTrace(data, "No ResourceInstance found for update of resource data for resource" + 
							data.getName() + ", moid " + data.getMoid());
					return moid;
				}
				
				// An empty change list skips the collection write, so the moid is not reread from
				// OID; service data is still refreshed through the batch call below.
				if(!changedProperties.isEmpty()) {
					for(int propNum=0; propNum<changedProperties.size(); propNum++) {
						switch(changedProperties.get(propNum).getType()) {
						// The returned service-data instance is passed back in on the next
						// matching property, so all of these properties accumulate in one
						// instance.
						case AME_HANDLE:
						case LABEL_POWER_IN:
						case INPUT_STANDBY_POWER:
						case EMR_LAST_POLLED:
						case PRICE_KWH:
						case PRICE_CURRENCY_TYPE:
						case COOLING_MULTIPLIER:
						case AME_CONFIG_DATA:
							servicedataResource = ResourceAccess.updateUSMIServiceData(expansionResource, servicedataResource, 
									changedProperties.get(propNum).getType(), data);
							
							break;
						// Reference changes are only flagged here and applied after the collection
						// write, through their own update calls.
						case EMR_METERING_REFERENCES:
							isMeteringChanges = true;
							break;
						case EMR_COOLING_REFERENCES:
							isCoolingChanges = true;
							break;
						// Any other property type is only logged and is not written to RCS.
						default:
							if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "This property was not handled " 
									+ changedProperties.get(propNum).getType().toString());
							break;
						}
					}

					ResourceCollection collection = new ResourceCollection();
					// The chassis is always added, while the service-data instance and its
					// provides relationship are added only when some property above touched them,
					// all in one all-or-nothing collection.
					collection.setAllOrNothing(true);
					collection.addResourceInstance("Chassis", expansionResource);
					if (servicedataResource != null) {
						collection.addResourceInstance("EnergyManagementService", servicedataResource);
						collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(expansionResource, servicedataResource));
					}
					rcs.updateResourceCollection(collection);
					
					// The moid is reread from the stored chassis OID and written back into data. A
					// non-numeric OID throws NumberFormatException, which the catch below does not
					// handle.
					moid = Long.parseLong(expansionResource.getProperty("OID").getValue());
					data.setMoid(moid);
				}
				
				// This covers both an empty change list and a list in which no property touched
				// service data.
				if(servicedataResource == null) {
					// need to retrieve the EnergyManagementService instance and so it'll update batch
					ResourceAccess.updateUSMIServiceDataBatch(expansionResource, data);
				}
				
				if(isMeteringChanges) ResourceAccess.getInstance().updateUSMIMeteringReferences(data, expansionResource);
				if(isCoolingChanges) ResourceAccess.getInstance().updateUSMICoolingReferences(data, expansionResource);
				ResourceCapabilities capabilities = data.getResourceCapabilities();
				// Capabilities are pushed only when present and holding at least one property.
				if(capabilities!=null && capabilities.getProperties().size() > 0) {
					ResourceAccess.updateUSMIResourceCapabilities(expansionResource, capabilities);					
				}
				
				// The timing spans every RCS call from the instance lookup through capabilities.
				long elapsedTime = System.currentTimeMillis() - startTime;
				if(_logger.isLoggable(ResourceAccess.performanceLogLevel)) _logger.log(ResourceAccess.performanceLogLevel, "updateExpansion() rcs time ms: " + elapsedTime);
				
			}
			
		} catch (ResourceCachingException rce) {
			// On an RCS failure the method still returns moid, which is either the incoming value
			// or the reread OID, depending on where the failure happened.
			_logger.log(Level.SEVERE, "Problems querying RCS", rce);
		}
		
		_logger.exiting(CLASSNAME, METHOD, moid);
		
		return moid;
	}

	/**
	 * Given the MOID of the expansion, find the expansion ResourceInstance
	 * in RCS data and add it to the EnergyManagedResource
	 * 
	 * @param moid
	 * @return the EnergyManagedResource generated from RCS ResourceInstance for expansions
	 */
	static EnergyManagedResource queryExpansion(long moid) {
		final String METHOD = "queryExpansion";
		_logger.entering(CLASSNAME, METHOD, moid);

		// A missing instance yields null here, and the overload below then returns null.
		ResourceInstance ri = ResourceAccess.getResourceInstance(moid, ResourceType.EXPANSION);
		EnergyManagedResource myExpansionEMR = queryExpansion(ri);

		_logger.exiting(CLASSNAME, METHOD, myExpansionEMR);

		return myExpansionEMR;
	}

	/**
	 * Given a expansion resource instance generate an energy managed resource object 
	 * @param  expansion
	 * @return the EnergyManagedResource - null if it could not be created
	 */
	static EnergyManagedResource queryExpansion(ResourceInstance expansion) {
		
		// A null instance gives null without any logging.
		if(expansion != null) {
			return createExpansion(expansion);
		} else {
			return null;
		}

	}
	/**
	 * Create an EnergyManagedResource object from the input expansion ResourceInstance 
	 * @param  expansion
	 * @return the EnergyManagedResource
	 */
	private static Expansion createExpansion(ResourceInstance expansion) {
		final String METHOD = "createExpansion";
		_logger.entering(CLASSNAME, METHOD, expansion.getResourceId());	

		ResourceInstance resourceIns = null;
		Property prop = null;
		long moid =0;
		Expansion returnExpansion;
		// Computed once and reused both by the type filter and by the choice of how root and MEP
		// moids are found.
		boolean isNGPExpansion = isNGPExpansion(expansion);
		
		boolean processExp = false;
		processExp = isExpansion(expansion) || isNGPExpansion;
		
		// A chassis of neither package type is rejected, so callers get null.
		if (!processExp) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.logp(Level.FINE, CLASSNAME, METHOD,
						"Attempted to create Expansion with improper Chassis Type");
			}
			_logger.exiting(CLASSNAME, METHOD, "null");
			return null;
		}

		returnExpansion = new Expansion();
		
		// Without an OID property, setMoid is not called on the new Expansion.
		prop = expansion.getProperty("OID");
		if(prop != null) {
			moid = Long.parseLong(prop.getValue());
			returnExpansion.setMoid(moid);
		}
		
		prop = expansion.getProperty("DisplayName");
		if(prop != null) {
			returnExpansion.setName(prop.getValue());
		}
		prop =  expansion.getProperty("Description");
		if(prop != null) {
			returnExpansion.setDescription(prop.getValue());
		}
		
		prop = expansion.getProperty("Model");
		if(prop != null) {
			returnExpansion.setModel(prop.getValue());
		}

		prop = expansion.getProperty("Manufacturer");
		if(prop != null) {
			returnExpansion.setManufacturer(prop.getValue());
		}
		
		prop = expansion.getProperty("SerialNumber");
		if(prop != null) {
			returnExpansion.setSerial(prop.getValue());
		}
		
		prop = expansion.getProperty("Guid");
		if(prop != null) {
			returnExpansion.setGuid(prop.getValue());
		}

		if (isNGPExpansion) {
			// the containing Server's OID becomes the root and MEP moid
			resourceIns = ResourceAccess.getRelatedResource(expansion, "contains", "Server", "");
			// If no related Server or no OID is found, the root and MEP moids stay unset and
			// creation still continues.
			if (resourceIns != null) {
				prop = resourceIns.getProperty("OID");
				if (prop != null) {
					moid = Long.parseLong(prop.getValue());
					returnExpansion.setRootMoid(moid);
					returnExpansion.setMEPMoid(moid);
				}
			}
		}
		else {
			// Outside the NGP case a hosting server is required; without one the whole result is
			// null.
			Server hostServerEMR = ResourceAccess.getHostingServer(expansion, "contains");

			if(hostServerEMR == null) {
				_logger.log(Level.INFO, "createExpansion (moid "+returnExpansion.getMoid()+") : host server EMR returned as null, returning null");
				return null;
			}
			returnExpansion.setRootMoid(hostServerEMR.getMoid());
			returnExpansion.setMEPMoid(hostServerEMR.getMoid());
		}

		// Keyed on the root moid, so this must follow the root moid assignment above.
		returnExpansion.setIsInAccipiter(ResourceAccess.isAccipiterSystem(
		        returnExpansion.getRootMoid(), ResourceType.BLADE_SERVER));
		
		ResourceAccess.updateEMRServiceData(returnExpansion, expansion, true);

		ResourceAccess.setPollingActiveIntervalFromRoot(returnExpansion);
				
		// The casts require both helpers to hand back an Expansion.
		returnExpansion = (Expansion) ResourceAccess.setMeteringReferences(returnExpansion, expansion);
		returnExpansion = (Expansion) ResourceAccess.setCoolingReferences(returnExpansion, expansion);
		
		ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(returnExpansion.getMoid(), expansion, false);
		returnExpansion.setResourceCapabilities(capabilities);
		
		ResourceAccess.getInstance().populateCachedValuesInEMR(returnExpansion);  // Need to be sure this is after setRootMoid(moid) above
		
		// updateExpansion treats getProperties as the list of pending changes, so clearing it here
		// leaves the built Expansion with none.
		returnExpansion.clearAllProperties();
		
		_logger.exiting(CLASSNAME, METHOD, returnExpansion.getMoid());	

		return returnExpansion;

	}

	// Verify ChassisPackage Type is equal to Expansion 
	public static boolean isExpansion(ResourceInstance ri) {

		if (ri != null) {
			Property chassisPkgTypeProp=ri.getProperty("ChassisPackageType");
			if (chassisPkgTypeProp != null) {
				// Short.valueOf throws NumberFormatException for a non-numeric value, and it is
				// not caught here.
				Short pkgType = Short.valueOf(chassisPkgTypeProp.getValue());
				// The Short is unboxed for the comparison; package type 18 is the value this class
				// treats as an expansion.
				if (pkgType == 18) {
					return true;
				}
			}
		}
		return false;
	}
	// Verify ChassisPackage Type is equal to NGPExpansion
	public static boolean isNGPExpansion(ResourceInstance ri) {

		if (ri != null) {
			Property chassisPkgTypeProp=ri.getProperty("ChassisPackageType");
			if (chassisPkgTypeProp != null) {
				Short pkgType = Short.valueOf(chassisPkgTypeProp.getValue());
				// Package type 17 is the value treated as an NGP expansion.
				if (pkgType == 17) {
					return true;
				}
			}
			else {
				// Only this check logs a missing package type; isExpansion returns false silently.
				_logger.warning("chassisPkgTypeProp is null\n");
			}
		}
		return false;
	}
	
}
