package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.LabelPowerInI;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
	"\n\n" + 
	"Licensed Materials - Property of IBM\n\n" +
	"(C) Copyright IBM Corp. 2013 All Rights Reserved.\n\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with\n" + 
	"IBM Corp.\n\n\n"
)
public class ResourceAccess {
	private final static Logger _logger;

    // service data objects
    static ResourceInstance getServiceResourceByMoid(long moid) {
        ResourceInstance aemService = null;

        ResourceCachingService rcs = Activator.getResourceCachingService();
        ResourceInstance [] aemServices = null; 
        try {
            aemServices = rcs.getResources(getServiceCriteria(moid));
        } catch (ResourceCachingException rce) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Error retrieving service data", rce);
            }
        }
        // If several instances match, only the first is used.
        if (aemServices != null && aemServices.length > 0) {
            aemService = aemServices[0];
        }
        return aemService;
    }
    
    /**
     * This is the reference-only form of getServiceResourceByMoid, with the same first-match and
     * null-on-failure behaviour.
     */
    static ResourceReference getServiceReferenceByMoid(long moid) {
        ResourceReference aemService = null;

        ResourceCachingService rcs = Activator.getResourceCachingService();
        ResourceReference [] aemServices = null; 
        try {
            aemServices = rcs.getResourceReferences(getServiceCriteria(moid));
        } catch (ResourceCachingException rce) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Error retrieving service data", rce);
            }
        }
        if (aemServices != null && aemServices.length > 0) {
            aemService = aemServices[0];
        }
        return aemService;
    }

    /**
     * Follows the resource's "provides" relationship to its EnergyManagementService instance.
     * Returns null when none is linked.
     */
    static ResourceInstance getExistingUSMiService(ResourceInstance resource, long moid) {
        String METHOD = "getExistingUSMiService";
        if (_logger.isLoggable(Level.FINER)) {
        	_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, new Object[]{
        		resource, Long.valueOf(moid)
        	});
        }
        
        ResourceInstance servicedataResource = null;
        // The target is matched by the name "AEMServiceData" plus the moid. For example, moid 42
        // gives "AEMServiceData42", which must match the Name set in buildNewUSMiService.
        servicedataResource = getRelatedResource(resource, "provides", "EnergyManagementService", "AEMServiceData"+moid);
        
        if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, servicedataResource);
        return servicedataResource;
    }

    
    /**
     * Builds an unsaved EnergyManagementService instance whose Name and ServiceName both embed the
     * moid. Property errors are logged, and the partly built instance is still returned.
     */
    static ResourceInstance buildNewUSMiService(long moid) {
        String METHOD = "buildNewUSMiService";
        if (_logger.isLoggable(Level.FINER)) _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, Long.valueOf(moid));

        ResourceInstance servicedataResource = null;
        servicedataResource = new ResourceInstance("AEMServiceData", null, "EnergyManagementService");
        try {
            // Name must use the same "AEMServiceData"+moid form that getExistingUSMiService
            // searches for.
            servicedataResource.setProperty(new Property("Name", "AEMServiceData"+moid, 1));
            servicedataResource.setProperty(new Property("ServiceName", "AEMServiceData"+moid, 1));
            servicedataResource.setProperty(new Property("ServiceType", "AEMServiceData", 1));
        } catch (ResourceCollectionException rc) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Problems creating new EnergyManagementService ResourceInstance", rc);
            }
        }
        if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, servicedataResource);
        return servicedataResource;
    }
    
    /**
     * Returns the linked service instance for the resource, or an unsaved new one when no link
     * exists. It never returns a fresh instance that is already stored.
     */
    static ResourceInstance getOrCreateServiceInstance(ResourceInstance resource, long moid) {
        ResourceInstance servicedataResource = null;
        servicedataResource = getExistingUSMiService(resource, moid);
        if (servicedataResource == null) {
            servicedataResource = buildNewUSMiService(moid);
        }
        return servicedataResource;
    }

    /**
     * This overload always looks up, or builds, the service instance itself.
     */
    static void updateUSMIServiceDataBatch(ResourceInstance resource, EnergyManagedResource emr) {
    	updateUSMIServiceDataBatch(resource, emr, null);
    }
    
    /**
     * Writes the changed properties of emr into the resource's service data instance and pushes
     * them to the resource cache. The cache is called only when the service instance is new or at
     * least one property changed. A null resource or a missing OID returns without any update.
     */
    static void updateUSMIServiceDataBatch(ResourceInstance resource, EnergyManagedResource emr, ResourceInstance servicedataResource) {
        String METHOD = "updateUSMIServiceDataBatch";
        if (_logger.isLoggable(Level.FINER)) _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, new Object[] {"moid="+emr.getMoid()});
        try {
            boolean needsRCSCall = false;
            long moid = -1;
            if (resource == null) {
                if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, "Resource is null");
                return;
            }
            Property prop = resource.getProperty("OID");
            if (prop == null) {
                if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, "OID is null");
                return;
            }
            // A non-numeric OID throws NumberFormatException. That exception is not caught here,
            // so it propagates to the caller.
            moid = Long.parseLong(prop.getValue());
            // A caller may pass an instance it already holds, so the lookup is skipped.
            if (servicedataResource == null) {
            	servicedataResource = getExistingUSMiService(resource, moid);
            }
            if (servicedataResource == null) {
                // A freshly built service instance must be written even when no property changed.
                // Otherwise the "provides" link to the resource would never be created.
                needsRCSCall = true;
                servicedataResource = buildNewUSMiService(moid);
            }
            
            // Prepare changed properties for update
            ArrayList<ResourceProperty> changedProperties = (ArrayList<ResourceProperty>)emr.getProperties();
            if (!changedProperties.isEmpty()) {
                needsRCSCall = true;
                for (int propNum = 0; propNum < changedProperties.size(); propNum++) {
                    // Each call returns the same service instance it was given, because resource
                    // and OID were already checked above. The loop only adds one property per
                    // changed type, and the reassignment keeps the variable current.
                    servicedataResource = updateUSMIServiceData(resource, servicedataResource, changedProperties.get(propNum).getType(), emr);
                }
            }

            // Update RCS  
            if (servicedataResource != null && needsRCSCall) {
                ResourceCachingService rcs = Activator.getResourceCachingService();
                ResourceCollection collection = new ResourceCollection();
                collection.addResourceInstance(resource.getResourceType(), resource);
                collection.addResourceInstance("EnergyManagementService", servicedataResource);
                collection.addRelationshipInstance("provides", getServiceDataRelationship(resource, servicedataResource));
                rcs.updateResourceCollection(collection);
            }
        } catch (ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems updating RCS", rce);
        }
        if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
    }
    
    /**
     * Maps one changed property type of emr onto a hidden Property on the service data instance
     * and returns that instance. Returns null, without touching anything, when resource is null or
     * has no OID. The resource type decides which subclass emr is cast to.
     */
    static ResourceInstance updateUSMIServiceData(ResourceInstance resource, ResourceInstance servicedataResource, ResourceData.PropertyType propType, EnergyManagedResource emr) {
        String METHOD = "updateUSMIServiceData";
        if (_logger.isLoggable(Level.FINER)) _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, new Object[] {"moid="+emr.getMoid(), " propType="+propType.toString()});
        String newOrUpd = "UPDCAP";
        // -1 marks that no OID was read. It appears in the log only when the method leaves early
        // or fails before parsing.
        long moid = -1;
        try {
            if (resource == null) {
                if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, "Resource is null");
                return null;
            }
            Property prop = resource.getProperty("OID");
            if (prop == null) {
                if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, "OID is null");
                return null;
            }
            moid = Long.parseLong(prop.getValue());
            
            com.ibm.aem.common.resource.EnergyManagedResource.ResourceType resType = emr.getType();
            
            // Find the existing service data ResourceInstance or build a new one
            if (servicedataResource == null) {
            	servicedataResource = getExistingUSMiService(resource, moid);
                if (servicedataResource == null) {
                    servicedataResource = buildNewUSMiService(moid);
                    // newOrUpd only affects the FINEST log line at the end.
                    newOrUpd = "NEWCAP";
                }
            }
            
            // Build the property matching the changed property type
            Property setProperty = null, deleteProperty = null;
            switch (propType) {
            case EMR_POLLING_ACTIVE:
              // Only resources that can start and stop metering get MeteringActive. For all
              // others, no property is set for this change.
              if (emr.isStartStopMeteringCapable()) {
                setProperty = new Property("MeteringActive", Boolean.valueOf(emr.isPollingActive()), 15); 
                setProperty.setHidden(true);
              }
            	break;
            case EMR_POLLING_INTERVAL:
              // This is the same capability gate as for EMR_POLLING_ACTIVE. Without it, no polling
              // interval is written.
              if (emr.isStartStopMeteringCapable()) {
                setProperty = genUSMIPollingIntervalProp(servicedataResource, emr); 
                setProperty.setHidden(true);
              }
            	break;
            case EMR_POWER_FACTOR:
              setProperty = genUSMIPowerFactorProp(servicedataResource, emr);
              setProperty.setHidden(true);
            	break;
            case EMR_LAST_POLLED: 
              Date timeLastPolledDate = emr.getTimeLastPolledDate();
              // A resource that has never been polled has a null date, and no TimeLastMetered
              // property is written.
              if (timeLastPolledDate != null) {
            	  setProperty = new Property("TimeLastMetered", timeLastPolledDate, 3); 
            	  setProperty.setHidden(true);
              }
            	break;
            case EMR_LAST_RESET: 
              setProperty = new Property("TimeLastReset", Integer.valueOf(emr.getTimeLastReset()), 7); 
              setProperty.setHidden(true);
            	break;
            case EMR_LAST_REFRESHED: 
              setProperty = new Property("TimeLastRefreshed", Integer.valueOf(emr.getTimeLastRefreshed()), 7); 
              setProperty.setHidden(true);
          	break;
            // Peak power sets nothing here. That property is built separately by
            // updateUSMIPeakPower.
            case EMR_PEAK_POWER: 
            	break;
            case EMR_BUFFERTAG: 
              setProperty = new Property("BufferTag", Integer.valueOf(emr.getBufferTag()), 7); 
              setProperty.setHidden(true);
            	break;
            case PRICE_KWH: 
              setProperty = genUSMIPriceKWhProp(servicedataResource, emr);
              setProperty.setHidden(true);
            	break;
            case PRICE_CURRENCY_TYPE: 
              setProperty = genUSMICurrencyTypeProp(servicedataResource, emr);
              setProperty.setHidden(true);
            	break;
            case LABEL_POWER_IN: // LabelPowerInI
              setProperty = new Property("LabelPowerInput", Long.valueOf(((LabelPowerInI)emr).getLabelPowerIn()), 11); 
              setProperty.setHidden(true);
            	break;
            case NOM_CPU: // BladeCenterSlot, Server
              // Any type other than BLADE_CENTER_SLOT is cast to Server. A resource of another
              // type with this property type throws ClassCastException, which is not caught here.
              if (resType.equals(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT)) setProperty = new Property("NominalCPUSpeed", Long.valueOf(((BladeCenterSlot)emr).getNominalCPUSpeed()), 11);
              else setProperty = new Property("NominalCPUSpeed", Long.valueOf(((Server)emr).getNominalCPUSpeed()), 11);
              setProperty.setHidden(true);
            	break;
            case AUX_POWER: // BladeCenterSlot, Server
              if (resType.equals(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT)) setProperty = new Property("AuxiliaryPower", Long.valueOf(((BladeCenterSlot)emr).getAuxiliaryPower()), 11);
              else setProperty = new Property("AuxiliaryPower", Long.valueOf(((Server)emr).getAuxiliaryPower()), 11);
              setProperty.setHidden(true);
            	break;
            case INPUT_STANDBY_POWER: // Server, Expansion
              // Any type other than EXPANSION is cast to Server, so only Expansion and Server
              // resources may report this property type.
              if (resType.equals(EnergyManagedResource.ResourceType.EXPANSION)) setProperty = new Property("InputStandbyPower", Long.valueOf(((Expansion)emr).getInputStandbyPower()), 11);
              else setProperty = new Property("InputStandbyPower", Long.valueOf(((Server)emr).getInputStandbyPower()), 11);
              setProperty.setHidden(true);
            	break;
            case OUTPUT_STANDBY_POWER: // Server
              setProperty = new Property("OutputStandbyPower", Long.valueOf(((Server)emr).getOutputStandbyPower()), 11);
              setProperty.setHidden(true);
            	break;
            case IPL_TIME: // Server
              setProperty = new Property("IPLTime", ((Server)emr).getIPLTimeDate(), 3);
              setProperty.setHidden(true);
            	break;
            case PROC_POWER_CYCLE_LIMIT: // Server
              setProperty = new Property("ProcessorPowerCycleLimit", Long.valueOf(((Server)emr).getProcessorPowerCycleLimit()), 11);
              setProperty.setHidden(true);
            	break;
            case PROC_POWER_CYCLE_COUNT: // Server
              setProperty = new Property("ProcessorPowerCycleCount", Long.valueOf(((Server)emr).getProcessorPowerCycleCount()), 11);
              setProperty.setHidden(true);
            	break;
            case LAST_IO_POWER: // Server
              setProperty = new Property("LastIoPower", Long.valueOf(((Server)emr).getLastIoAveragePower()), 11);
              setProperty.setHidden(true);
            	break;
            case COOLING_MULTIPLIER:
              setProperty = genUSMICoolingMultProp(servicedataResource, emr);
              setProperty.setHidden(true);
            	break;
            case AME_HANDLE: // Expansion, BladeCenterSlot, Server
              // The order is EXPANSION, then BLADE_CENTER_SLOT, and everything else is treated as
              // Server.
              if (resType.equals(EnergyManagedResource.ResourceType.EXPANSION)) setProperty = new Property("AmeHandle", Short.valueOf(((Expansion)emr).getAMEHandle()), 6);
              else if (resType.equals(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT)) setProperty = new Property("AmeHandle", Short.valueOf(((BladeCenterSlot)emr).getAMEHandle()), 6);
              else setProperty = new Property("AmeHandle", Short.valueOf(((Server)emr).getAMEHandle()), 6);
              setProperty.setHidden(true);
            	break;
            case AME_MAJOR_VERSION: // BladeCenterSlot, Server
              if (resType.equals(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT)) setProperty = new Property("AmeMajorVersion", Short.valueOf(((BladeCenterSlot)emr).getAMEMajorVersion()), 6);
              else setProperty = new Property("AmeMajorVersion", Short.valueOf(((Server)emr).getAMEMajorVersion()), 6);
              setProperty.setHidden(true);
            	break;
            case AME_MINOR_VERSION: // BladeCenterSlot, Server
              if (resType.equals(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT)) setProperty = new Property("AmeMinorVersion", Short.valueOf(((BladeCenterSlot)emr).getAMEMinorVersion()), 6);
              else setProperty = new Property("AmeMinorVersion", Short.valueOf(((Server)emr).getAMEMinorVersion()), 6);
              setProperty.setHidden(true);
            	break;
            case AME_CONFIG_DATA:
              setProperty = new Property("AmeConfigData", emr.getAmeConfigData(), 23);
              setProperty.setHidden(true);
          	break;

            // System Z metrics
            case Z_CAGE_COUNT: 
              setProperty = new Property("NodeCount", Integer.valueOf(((SystemZ)emr).getCageCount()), 10);
              setProperty.setHidden(true);
            	break;
            case Z_BOOK_COUNT:        
              setProperty = new Property("ObjectCount", Integer.valueOf(((SystemZ)emr).getBookCount()), 10);
              setProperty.setHidden(true);
            	break;
            case Z_HEAT_UP_COUNT: 
              setProperty = new Property("HeatUpCount", Short.valueOf(((SystemZ)emr).getHeatUpCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_HEAT_DOWN_COUNT:   
              setProperty = new Property("HeatDownCount", Short.valueOf(((SystemZ)emr).getHeatDownCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_ENTER_CBU_COUNT:   
              setProperty = new Property("EnterCBUCount", Short.valueOf(((SystemZ)emr).getEnterCBUCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_LEAVE_CBU_COUNT:   
              setProperty = new Property("LeaveCBUCount", Short.valueOf(((SystemZ)emr).getLeaveCBUCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_FAN_HIGH_COUNT: 
              setProperty = new Property("FanHighCount", Short.valueOf(((SystemZ)emr).getFanHighCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_FAN_LOW_COUNT:  
              setProperty = new Property("FanLowCount", Short.valueOf(((SystemZ)emr).getFanLowCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_RECOVER_MRU_COUNT: 
              setProperty = new Property("RecoverMRUCount", Short.valueOf(((SystemZ)emr).getRecoverMRUCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_EXPIRE_MRU_COUNT:  
              setProperty = new Property("ExpireMRUCount", Short.valueOf(((SystemZ)emr).getExpireMRUCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_ENTER_IML_COUNT:  
              setProperty = new Property("EnterIMLCount", Short.valueOf(((SystemZ)emr).getEnterIMLCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_LEAVE_IML_COUNT:  
              setProperty = new Property("LeaveIMLCount", Short.valueOf(((SystemZ)emr).getLeaveIMLCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_POWER_ON_COUNT:  
              setProperty = new Property("PowerOnCount", Short.valueOf(((SystemZ)emr).getPowerOnCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_POWER_OFF_COUNT: 
              setProperty = new Property("PowerOffCount", Short.valueOf(((SystemZ)emr).getPowerOffCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_POWER_SAVINGS_ON_COUNT: 
              setProperty = new Property("PowerSavingsOnCount", Short.valueOf(((SystemZ)emr).getPSavOnCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_POWER_SAVINGS_OFF_COUNT:      
              setProperty = new Property("PowerSavingsOffCount", Short.valueOf(((SystemZ)emr).getPSavOffCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_EVENTREG: 
              setProperty = new Property("EventReg", Short.valueOf(((SystemZ)emr).getEventReg()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_STATUSREG: 
              setProperty = new Property("StatusReg", Short.valueOf(((SystemZ)emr).getStatusReg()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_ERRORREG:  
              setProperty = new Property("ErrorReg", Short.valueOf(((SystemZ)emr).getErrorReg()), 6);
              setProperty.setHidden(true);
            	break;

            case SERVER_TYPE: // Server
              setProperty = new Property("ServerType", ((Server)emr).getServerType().getString(), 1);
              setProperty.setHidden(true);
          	break;
            case CONNECTION_TYPE: // EnergyManagedResource
              setProperty = new Property("ConnectionType", emr.getConnectionType().getString(), 1);
              setProperty.setHidden(true);
          	break;
            case EMR_SNMP_OID: // EnergyManagedResource
              setProperty = new Property("SNMPOid", emr.getSNMPOid(), 1);
              setProperty.setHidden(true);
	        	break;
            case EMR_UNIQUE_ID: // EnergyManagedResource
              setProperty = new Property("UniqueID", emr.getUniqueID(), 1);
              setProperty.setHidden(true);
		    	break;

		    case POWER_CAP_STATE: // Server
              // Sets PowerCapState and clears PowerCappingEnabled
		    	Integer newPCapForUSMi = ((Server)emr).getPowerCapSettings().getPCapState().convertToUSMi();
            	// A null result from convertToUSMi is stored as a null PowerCapState rather than
            	// being skipped.
            	setProperty = new Property("PowerCapState", newPCapForUSMi==null?null:Long.valueOf(newPCapForUSMi.intValue()), 12);
             	setProperty.setHidden(true);
            	// A property with a null value is the way this switch clears PowerCappingEnabled
            	// on the service instance.
            	deleteProperty = new Property("PowerCappingEnabled", null, 15);
             	deleteProperty.setHidden(true);
	        	break;
            case UPS_CHANGE_NOTIFY: // EnergyManagedResource
              setProperty = new Property("NotifyOnUPSStateChange", Integer.valueOf(emr.getUPSChangeNotify().getOption()), 7);
              setProperty.setHidden(true);
	        	break;
            // BladeCenter Only
            case BC_POWER_REDUNDANCY: // BladeCenter
              setProperty = new Property("PowerRedundancy", Long.valueOf(((BladeCenter)emr).getRedundancyMode().getMode()), 11);
              setProperty.setHidden(true);
	        	break;
            case BC_ACOUSTIC_MODE: // BladeCenter
              setProperty = new Property("AcousticMode", Short.valueOf(((BladeCenter)emr).getAcousticMode().getMode()), 6);
              setProperty.setHidden(true);
	        	break;
            case BC_ACOUSTIC_STATE: // BladeCenter
              setProperty = new Property("AcousticState", Short.valueOf(((BladeCenter)emr).getAcousticState().getState()), 6);
              setProperty.setHidden(true);
	        	break;
            // Unhandled property types leave the service instance unchanged and are reported only
            // at FINEST.
            default:
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "updateUSMIServiceData moid="+moid + " proType=" + propType + " NOT HANDLED");
                }
            	break;
            }
            // The set property is applied before the delete property. For POWER_CAP_STATE this
            // writes the new state, then blanks PowerCappingEnabled on the same instance.
            if (setProperty != null) servicedataResource.setProperty(setProperty);
            if (deleteProperty != null) servicedataResource.setProperty(deleteProperty);
        } catch (ResourceCollectionException ce) {
            _logger.log(Level.SEVERE, "Problems with RCS", ce);
        }
        if (_logger.isLoggable(Level.FINEST))
            _logger.log(Level.FINEST, "updateUSMIServiceData: " + newOrUpd + " moid=" + moid);
        if (_logger.isLoggable(Level.FINER))
            _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, servicedataResource);
        return servicedataResource;
    }
    /**
     * Builds a hidden PeakPower property for the caller to set. It is not attached to any instance
     * here.
     */
    static Property updateUSMIPeakPower(float peakPower) throws ResourceCollectionException {
        Property setProperty = null;
        setProperty = new Property("PeakPower", Float.valueOf(peakPower), 13);
        setProperty.setHidden(true);
        return setProperty;
    }

}
