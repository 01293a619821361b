package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.Flags;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
	"\n\nLicensed Materials - Property of IBM\n\n"
+ "(C) Copyright IBM Corp. 2013 All Rights Reserved.\n\n"
+ "US Government Users Restricted Rights - Use, duplication or\n"
+ "disclosure restricted by GSA ADP Schedule Contract with\n"
+ "IBM Corp.\n\n\n")
public class ResourceAccess {
        private static final Logger _logger;

        /**
         * Writes the changed capabilities of a resource to its related
         * EnergyManagementCapability resource, creating that resource and the
         * "advertises" relationship when they do not exist yet.
         */
        static void updateUSMIResourceCapabilities(ResourceInstance resource, ResourceCapabilities capabilities) {
                if (resource == null) {
                        return;
                }
                Property property = resource.getProperty("OID");
                if (property == null) {
                        return;
                }
                // The numeric OID is used both for the deletion check and as the suffix of the new
                // capability ids. For example, OID "42" gives "ResourceCapability42".
                long moid = Long.parseLong(property.getValue());
                if (moidRecentlyDeleted(moid)) {
                        return;
                }
                ResourceInstance capabilitiesResource = null;
                RelationshipInstance capabilitiesRelationship = null;
                ArrayList<Integer> powerSaverCapabilitiesList = new ArrayList<Integer>();
                String updOrNew = "UPDCAPS";
                try {
                        ResourceCachingService rcs = Activator.getResourceCachingService();
                        // The existing capability resource is looked up by following the
                        // "advertises" relationship from the resource. When it is found, its
                        // stored power utilization modes become the starting point that the
                        // changes below are merged into.
                        capabilitiesResource = getRelatedResource(resource, "advertises", "EnergyManagementCapability",
                        		"ResourceCapability");
                        if (capabilitiesResource == null) {
                                // A new capability resource gets its Name and ids from fixed
                                // strings plus the OID, and it is linked to the resource by a new
                                // "advertises" relationship. All three are sent to the cache
                                // together in the one collection built at the end.
                                capabilitiesResource = new ResourceInstance("ResourceCapability", null, "EnergyManagementCapability");
                                capabilitiesResource.setProperty(new Property("Name", "ResourceCapability", 1));
                                capabilitiesResource.setProperty(new Property("CapabilityId", "ResourceCapability"+moid, 1));
                                capabilitiesResource.setProperty(new Property("CapabilityName", "ResourceCapability"+moid, 1));
                                capabilitiesResource.setProperty(new Property("CapabilityType", "AEMResourceCapabilities", 1));
                                capabilitiesRelationship = new RelationshipInstance(null, "advertises");
                                capabilitiesRelationship.setSourceReference(resource);
                                capabilitiesRelationship.setTargetReference(capabilitiesResource);
                                // The relationship id comes from the identity hash code, which is
                                // unique only among objects alive at the same moment, not across
                                // calls.
                                capabilitiesRelationship.setRelationshipId(String.valueOf(System.identityHashCode(capabilitiesRelationship)));
                                updOrNew = "NEWCAPS";
                        }
                        else {
                        	// The early return for an empty change list applies only when the
                        	// capability resource already exists. A new capability resource is
                        	// still created and stored even when no properties changed.
                        	if (capabilities.getProperties().isEmpty()) {
                               if (_logger.isLoggable(Level.FINE)) {
                                       _logger.log(Level.FINE, "updateUSMIResourceCapabilities called without anything to update; moid=" + moid);
                               }
                       		return;
                        	}
                                // see if capability exists
                                property = capabilitiesResource.getProperty("PowerUtilizationModeCapabilities");
                                if (property != null) {
                                        int[] utilModeCapabilities = null;
                                        try {
                                            // A value that is not an int[] is logged, and the
                                            // merge then continues from an empty list. If the
                                            // value was already cast and partly read, the merge
                                            // continues from whatever modes were read before the
                                            // failure.
                                            utilModeCapabilities = (int[]) (int[])property.getValueObject();
                                                // read the existing modes to populate powerSaverCapabilitiesList
                                                for(int x=0; x < utilModeCapabilities.length;x++) {
                                                powerSaverCapabilitiesList.add(utilModeCapabilities[x]);
                                                }
                                        }
                                        catch (Exception e) {
                                                _logger.log(Level.SEVERE,"Problems updating PowerUtilizationModeCapability",e);
                                        }
                                }
                        }

                        boolean fPowerSaverCapabilitiesChanged = false;
                        boolean fStringArrayProperty = false;
                        Property setProperty = null;
                        // This cast requires getProperties() to return an ArrayList; any other
                        // List implementation throws ClassCastException.
                        ArrayList<ResourceProperty> capabilitiesChangedProperties = (ArrayList<ResourceProperty>)capabilities.getProperties();
                        for (int y=0;y<capabilitiesChangedProperties.size();y++) {
                                // Both per-item values are reset on every iteration. Otherwise a
                                // property from an earlier item, or the array flag, would carry
                                // over to an item that the switch does not handle.
                                setProperty = null;
                                fStringArrayProperty=false;
                                if (_logger.isLoggable(Level.FINEST)) {
                                        _logger.log(Level.FINEST, "updateUSMIResourceCapabilities -- changed prop : " + 
					capabilitiesChangedProperties.get(y).getType()); }
                                // Every case except METERING_CAPABLE and SUPPORT_LEVEL casts the
                                // capabilities to ServerCapabilities. A change of one of those
                                // other types on a non-server capabilities object throws
                                // ClassCastException.
                                switch (capabilitiesChangedProperties.get(y).getType()) {
                                case METERING_CAPABLE:
                                        setProperty = new Property("PowerMeasurementCapabilities", Boolean.valueOf(capabilities.isPowerMeteringCapable()), 15);
                                        setProperty.setHidden(true);
                                        break;

                                case POWER_CAP_CAPABLE:
                                        setProperty = new Property("PowerCappingCapabilities", 
                                                        Boolean.valueOf(
						       ((ServerCapabilities)capabilities).isPowerCappingSetCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case POWER_CAP_SOFT_CAPABLE:
                                        setProperty = new Property("PowerCappingSoftCapabilities", 
                                                        Boolean.valueOf(
						       ((ServerCapabilities)capabilities).isSoftPowerCappingCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case POWER_CAP_COMPLVLCTL_CAPABLE:
                                        setProperty = new Property("PCapComponentControl", 
                                                        Boolean.valueOf(
						       ((ServerCapabilities)capabilities).isPowerCappingCompLvlCtlCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case POWER_CAP_READONLY:
                                        setProperty = new Property("PowerCappingReadOnly", 
                                                        Boolean.valueOf(
						       ((ServerCapabilities)capabilities).isUserPowerCappingReadOnly())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case PERF_BOOST_CAPABLE:
                                        setProperty = new Property("PerformanceBoostCapabilities", 
                                                        Boolean.valueOf(
						       ((ServerCapabilities)capabilities).isPerfBoostCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                // The power-saving cases only edit powerSaverCapabilitiesList.
                                // They set the array flag so that the loop stores no single
                                // property for them. The whole list is written once after the loop
                                // as PowerUtilizationModeCapabilities.
                                case POWER_SAVINGS_CAPABLE: {
                                        // the power utilization modes are collected and written once after the loop
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty=true;
                                        Integer dynamicEnumValue = ServerCapabilities.PowerUtilizationModeCapability.DYNAMIC_SAVINGS.convertToUSMi();
                                        // A mode value is added only when it is absent and removed
                                        // only when it is present. This keeps the list free of new
                                        // duplicates, whatever order the changes arrive in.
                                        if (!powerSaverCapabilitiesList.contains(dynamicEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPowerSavingsCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(dynamicEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPowerSavingsCapable()) {
                                                // The argument is an Integer, so this calls
                                                // List.remove(Object) and removes the value itself.
                                                // Passing a plain int would call remove(int) and
                                                // remove by position instead.
                                                powerSaverCapabilitiesList.remove(dynamicEnumValue);
                                        }
                                    }
                                    break;

                                case POWER_SAVINGS_INHERIT_CAPABLE: {
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty=true;
                                        Integer inheritEnumValue = ServerCapabilities.PowerUtilizationModeCapability.INHERITED.convertToUSMi();
                                        if (!powerSaverCapabilitiesList.contains(inheritEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPSavInheritCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(inheritEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPSavInheritCapable()) {
                                                powerSaverCapabilitiesList.remove(inheritEnumValue);
                                        }
				     }
                                     break;

                                case POWER_SAVINGS_COMPLVLCTL_CAPABLE: {
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty=true;
                                        Integer complvlctlEnumValue = ServerCapabilities.PowerUtilizationModeCapability.COMPONENT_LEVEL_CONTROL.convertToUSMi();
                                        if (!powerSaverCapabilitiesList.contains(complvlctlEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPSavCompLvlCtlCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(complvlctlEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPSavCompLvlCtlCapable()) {
                                                powerSaverCapabilitiesList.remove(complvlctlEnumValue);
                                        }
                                    }
                                    break;

                                case POWER_SAVINGS_RESTRICTED_CAPABLE: {
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty=true;
                                        Integer restrictedEnumValue = ServerCapabilities.PowerUtilizationModeCapability.RESTRICTED.convertToUSMi();
                                        if (!powerSaverCapabilitiesList.contains(restrictedEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPSavRestrictedCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(restrictedEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPSavRestrictedCapable()) {
                                                powerSaverCapabilitiesList.remove(restrictedEnumValue);
                                        }
                                    }
                                    break;

                                case POWER_SAVER_CAPABLE: {
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty=true;
                                        Integer staticEnumValue = ServerCapabilities.PowerUtilizationModeCapability.STATIC_SAVINGS.convertToUSMi();
                                        if (!powerSaverCapabilitiesList.contains(staticEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPowerSaverCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(staticEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPowerSaverCapable()) {
                                                powerSaverCapabilitiesList.remove(staticEnumValue);
                                        }
                                    }
                                    break;

                                case POWER_SAVER_OSCONTROLLED_CAPABLE: {
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty = true;
                                        Integer osEnumValue = ServerCapabilities.PowerUtilizationModeCapability.OS_CONTROLLED.convertToUSMi();
                                        if (!powerSaverCapabilitiesList.contains(osEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPowerSaverOSControlledCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(osEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPowerSaverOSControlledCapable()) {
                                                powerSaverCapabilitiesList.remove(osEnumValue);
                                        }
                                    }
                                    break;
                                case ALTITUDE_CAPABILITY:
                                        setProperty = new Property("AltitudeCapabilities", 
                                                        Integer.valueOf(((ServerCapabilities)capabilities).getAltitudeCapability().toInt())
                                                        , 10);
                                        setProperty.setHidden(true);
                                        break;
                                case IO_DRAWER_CAPABILITY:
                                        setProperty = new Property("IoDrawerCapabilities", 
                                                        Integer.valueOf(((ServerCapabilities)capabilities).getIoDrawerCapability().toInt())
                                                        , 10);
                                        setProperty.setHidden(true);
                                        break;
                                case BC_REDUNDANCY_CAPABILITY:
                                        // The five redundancy booleans are packed into one Flags
                                        // value, which is stored as a single
                                        // PowerRedundancyCapability property of type 19.
                                        Flags redundancyMode = new Flags();
                                        ServerCapabilities sc = (ServerCapabilities)capabilities; 
                                        redundancyMode.setFlags(ServerCapabilities.RedundancyCapabilities.POWER_FEED_REDUNDANCY, sc.isPowerFeedRedundancyCapable());
                                        redundancyMode.setFlags(ServerCapabilities.RedundancyCapabilities.POWER_FEED_THROTTLING_REDUNDANCY, sc.isPowerFeedWithThrottleRedundancyCapable());
                                        redundancyMode.setFlags(ServerCapabilities.RedundancyCapabilities.BASIC, sc.isBasicRedundancyCapable());
                                        redundancyMode.setFlags(ServerCapabilities.RedundancyCapabilities.POWER_MODULE_REDUNDANCY, sc.isPowerModuleRedundancyCapable());
                                        redundancyMode.setFlags(ServerCapabilities.RedundancyCapabilities.POWER_MODULE_THROTTLING_REDUNDANCY, sc.isPowerModuleWithThrottleRedundancyCapable());
                                        setProperty = new Property("PowerRedundancyCapability", 
                                                        redundancyMode
                                                        , 19);
                                        setProperty.setHidden(true);
                                        break;

                                case POWER_CYCLE_INFO_CAPABLE:
                                        setProperty = new Property("PowerCycleInfoCapable", 
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isPowerCycleInfoCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case CPU_UTILIZATION_CAPABLE:
                                        setProperty = new Property("CpuUtilizationCapable", 
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isCpuUtilizationCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case AIR_FLOW_CAPABLE:
                                        setProperty = new Property("AirFlowCapabilities", 
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isAirFlowCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case SUBSYSTEM_MANAGEMENT_CAPABLE:
                                        setProperty = new Property("SubsystemManagementCapabilities",
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isSubsystemManagementCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                // SUPPORT_LEVEL is read from the base capabilities type, so it
                                // works without a ServerCapabilities cast.
                                case SUPPORT_LEVEL:
                                        setProperty = new Property("SupportLevel", 
                                                        Integer.valueOf(capabilities.getSupportLevel().getLevel())
                                                        , 7);
                                        setProperty.setHidden(true);
                                        break;

                                case RACK_POWER_MANAGED:
                                        setProperty = new Property("RackPowerManaged",
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isRackPowerManaged())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case OUTPUT_POWER_CAPABLE:
                                        setProperty = new Property("OutputPowerCapable", 
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isOutputPowerCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case UPS_CHANGE_NOTIFY_CAPABLE:
                                        setProperty = new Property("UPSStateChangeCapable",
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isUPSChangeNotifyCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case ALLOCATED_POWER_CAPABLE:
                                        setProperty = new Property("AllocatedPowerCapable", 
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isAllocatedPowerCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                        // Types not listed here leave setProperty null. That null
                                        // is then passed to setProperty below, because the array
                                        // flag is false.
                                        default:
                                            break;
                                } // end of factor changed switch;
                        // Array-valued modes are skipped here, since they were collected into the
                        // list and are written after the loop.
                        if (!fStringArrayProperty) {
                        capabilitiesResource.setProperty(setProperty);
                        }
                        } // end of iterator over changed items;
                        // The mode list is written only when at least one mode item changed. When
                        // it is written, the whole list replaces the stored value, including any
                        // modes kept from the existing property. For example, stored modes {A, B}
                        // plus a change that turns off B and turns on C are written as {A, C}.
                        if (fPowerSaverCapabilitiesChanged) {
                                // toArray() returns an Object[] holding Integer values, not an
                                // int[]. This property is stored with type 32.
                                setProperty = new Property("PowerUtilizationModeCapabilities", powerSaverCapabilitiesList.toArray(), 
					32);
                                setProperty.setHidden(true);
                                capabilitiesResource.setProperty(setProperty);
                        }
                        ResourceCollection collection = new ResourceCollection();
                        // With all-or-nothing set, the server, its capability resource and any new
                        // relationship are applied together or not at all. This means a capability
                        // resource is never left in the cache without its "advertises" link.
                        collection.setAllOrNothing(true);
                        collection.addResourceInstance("Server", resource);
                        // capabilitiesResource is non-null at this point on every path that
                        // reaches here.
                        if (capabilitiesResource != null) {
                                collection.addResourceInstance("EnergyManagementCapability", capabilitiesResource);
                                if (_logger.isLoggable(Level.FINEST)) {
                                        _logger.log(Level.FINEST, "updateUSMIResourceCapabilities " + updOrNew + 
							" for moid " + moid + ": " + capabilitiesResource.toString());
                                }
                        }
                        // A relationship is added only when the capability resource was newly
                        // created, because an existing one is already linked.
                        if (capabilitiesRelationship != null) {
                                collection.addRelationshipInstance("advertises", capabilitiesRelationship);
                        }
                        rcs.updateResourceCollection(collection);
                } catch (ResourceCachingException rce) {
                        _logger.log(Level.SEVERE, "Problems querying RCS", rce);
                } catch (ResourceCollectionException e) {
                        _logger.log(Level.SEVERE, "Problems querying RCS", e);
                }
        }
}
