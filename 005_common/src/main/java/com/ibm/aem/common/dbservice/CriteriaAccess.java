package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceFilterClause;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Criteria Access implementation. This class provides methods to create
 * ResourceCollectionCriteria and ResourceListCriteria for use with an
 * EnergyManagedResourceSet.
 */
public final class CriteriaAccess {

    /** Clause to find resources that can be power capped. */
    private static final String POWER_CAPPING_CAPABILITIES_CLAUSE = "PowerCappingCapabilities ='true' && " + "(PowerCappingReadOnly is-null || PowerCappingReadOnly ='false')";

    /** Can not construct this class. */
    private CriteriaAccess() {

        return;

    }

    /**
     * Assemble a RLC for the given criterion type.
     *
     * @param type Criterion type.
     * @return A RLC for the given criterion type.
     */
    static ResourceListCriteria getResourceListCriteria(final EnergyManagedResource.ResourceCriteria type) {

        ResourceListCriteria resLC = new ResourceListCriteria();

        switch (type) {
            case LIST_CRITERIA_TYPE_CONFIGURE_DEVICE:
                resLC.addResourceFilter(getPowerUnitFilter(true));
                resLC.addResourceFilter(getConfigureMeteringUnitFilter());
                break;
            case LIST_CRITERIA_TYPE_ENERGY_COST:
                resLC.addResourceFilter(getZHybridSystemFilter());
                resLC.addResourceFilter(getBCFilter(true));
                resLC.addResourceFilter(getBCServerFilter());
                resLC.addResourceFilter(getBCStorageModuleFilter());
                resLC.addResourceFilter(getBCPowerDomainFilter());
                resLC.addResourceFilter(getPowerUnitFilter(true));
            	// The helper adds to resLC and returns it, and the reassignment keeps the builder
            	// style used by the other add methods.
            	resLC = addCostCalcMeteredDeviceFilter(resLC);    			
			    resLC.addResourceFilter(getServerFilter(true)); // supported servers with polled power info

                resLC.addResourceFilter(getRackFilter());
                resLC.addResourceFilter(getCoolingUnitFilter());
                resLC.addResourceFilter(getExpansionFilter());
                resLC.addResourceFilter(getGroupFilter());
                break;
            case LIST_CRITERIA_TYPE_PROPERTIES:
                resLC.addResourceFilter(getZHybridSystemFilter());
                resLC.addResourceFilter(getBCFilter());
                resLC.addResourceFilter(getBCPowerDomainFilter());
                resLC.addResourceFilter(getBCModuleFilter());
                resLC.addResourceFilter(getBCSlotFilter());
                resLC.addResourceFilter(getBCSlot2Filter());
                resLC.addResourceFilter(getBCServerFilter());
                // The PROPERTIES list passes true here. The other lists use the no-argument form,
                // which yields null rather than a storage module filter.
                resLC.addResourceFilter(getBCStorageModuleFilter(true));

                resLC.addResourceFilter(getPowerUnitFilterAEMGROUP());
                resLC.addResourceFilter(getOutletGroupFilter());
                resLC.addResourceFilter(getOutletFilter());

                resLC.addResourceFilter(getServerFilterAEMGROUP());
                resLC.addResourceFilter(getRackFilter());

                resLC.addResourceFilter(getMeteringUnitFilter());
                // This adds sensor filters for PowerUnit, PortController, Server and CoolingUnit
                // containers, in that order.
                resLC = addSensorFilters(resLC);
               
               resLC.addResourceFilter(getCoolingUnitFilter());
                resLC.addResourceFilter(getStorageDeviceFilter());
                resLC.addResourceFilter(getSwitchDeviceFilter());
   			    resLC.addResourceFilter(getMeteredDeviceFilter());
                resLC.addResourceFilter(getProcessorPoolFilter());
          
                resLC.addResourceFilter(getExpansionFilter());
                resLC.addResourceFilter(getNGPExpansionFilter());
                resLC.addResourceFilter(getGroupFilter());
                break;
            case LIST_CRITERIA_TYPE_TREND:
                resLC.addResourceFilter(getZHybridSystemFilter());
                resLC.addResourceFilter(getBCFilter(true));
                resLC.addResourceFilter(getBCPowerDomainFilter());
                resLC.addResourceFilter(getBCModuleFilter());
                resLC.addResourceFilter(getBCSlotFilter());
                resLC.addResourceFilter(getBCSlot2Filter());
                resLC.addResourceFilter(getBCServerFilter());
                resLC.addResourceFilter(getBCStorageModuleFilter());

                resLC.addResourceFilter(getPowerUnitFilter(true));
                resLC.addResourceFilter(getOutletGroupFilter());
                resLC = addMeteredDeviceWithPolledInfoFilter(resLC); // metered devices with polled power info
                resLC.addResourceFilter(getServerFilter(true));  // supported servers with polled power info

                resLC.addResourceFilter(getRackFilter());
                resLC.addResourceFilter(getExpansionFilter());
                resLC.addResourceFilter(getNGPExpansionFilter());

                // all sensors that should be trended, instead of metering unit filters
                resLC = addSensorFilters(resLC);
              
                resLC.addResourceFilter(getCoolingUnitFilter());
                resLC.addResourceFilter(getMUdisplayPollingData());

                resLC.addResourceFilter(getGroupFilter());
                break;
            case LIST_CRITERIA_TYPE_MONITOR:
                resLC.addResourceFilter(getZHybridSystemFilter());
                resLC.addResourceFilter(getBCFilter(true));
                resLC.addResourceFilter(getBCPowerDomainFilter());
                resLC.addResourceFilter(getBCModuleFilter());
                resLC.addResourceFilter(getBCSlotFilter());
                resLC.addResourceFilter(getBCSlot2Filter());
                resLC.addResourceFilter(getBCServerFilter());
                resLC.addResourceFilter(getBCStorageModuleFilter());

                resLC.addResourceFilter(getPowerUnitFilter(true));
                resLC.addResourceFilter(getOutletGroupFilter());
                resLC = addMeteredDeviceWithPolledInfoFilter(resLC);
                resLC.addResourceFilter(getServerFilter(true)); // supported servers with polled power info

                resLC.addResourceFilter(getRackFilter());
                resLC.addResourceFilter(getExpansionFilter());
                resLC.addResourceFilter(getNGPExpansionFilter());

                // all sensors that should be monitored, instead of metering unit filters
                resLC = addSensorFilters(resLC);
               
                resLC.addResourceFilter(getCoolingUnitFilter());
                resLC.addResourceFilter(getMUdisplayPollingData());

                resLC.addResourceFilter(getGroupFilter());
                break;
            case LIST_CRITERIA_TYPE_POWER_CAPPING:
                resLC.addResourceFilter(getBCServerSlotFilter());
                resLC.addResourceFilter(getBladePowerCappingFilter());
                resLC.addResourceFilter(getPowerCappingFilter("Server"));
                resLC.addResourceFilter(getPowerCappingFilter("SystemChassis"));
                resLC.addResourceFilter(getPowerCappingFilter("HybridSystem"));
                resLC = addStaticGroupForResources(resLC);
                resLC.addResourceFilter(getGroupFilter(true));
                break;
            case LIST_CRITERIA_TYPE_POWER_SAVINGS:
                resLC.addResourceFilter(getBCServerSlotFilter());
                resLC.addResourceFilter(getBladePowerSavingsFilterStaticOrDynamic());
                resLC.addResourceFilter(getPowerSavingsFilterStaticOrDynamic("Server"));
                resLC.addResourceFilter(getPowerSavingsFilterStatic("SystemChassis"));
                resLC.addResourceFilter(getPowerSavingsFilterStatic("HybridSystem"));
                resLC.addResourceFilter(getProcessorPoolPowerSavingsFilter());
                resLC = addStaticGroupForResources(resLC);
                resLC.addResourceFilter(getGroupFilter(true));
                break;
            case LIST_CRITERIA_TYPE_POWER_REDUNDANCY:
                // Power redundancy criteria exist only when NGP is enabled. Otherwise the caller
                // receives null, the same as for an unknown type.
                if (NGPEnablementCheck.isNGPEnabled()) {
                	// SystemChassis with chassis type 4 and subtype 7
                	ResourceFilter accFilter = new ResourceFilter("SystemChassis", null, 
                	      "ChassisType = 4 && ChassisSubType = 7");
                	resLC.addResourceFilter(accFilter);
                } else {
                	// Callers must handle a null result for this type as well as for the default
                	// branch.
                	return null;
                }
                break;
            case LIST_CRITERIA_TYPE_POLICY_APPLICABLE_RESOURCES:
                // in a blade center
                resLC.addResourceFilter(getBCServerSlotFilter());

                // exclude server blades managed by z (PlatformManagerType 'zManager') from blade servers list
                ResourceFilter bladeServerFilter = getBCServerFilter();
                // This overrides any filter string set by getBCServerFilter and leaves its
                // containment clause intact. Servers without a PlatformManagerType are kept
                // because is-null is ORed in.
                bladeServerFilter.setFilterString("(PlatformManagerType is-null || PlatformManagerType != 'zManager')");
                resLC.addResourceFilter(bladeServerFilter);

                // power cap capable non-virtual, non-s390 servers
                ResourceFilter pcapCapableAndPolicyAllowedServers = getPowerCappingFilter("Server");
                // This adds a property test on top of the service, support and power capping
                // clauses. Virtual servers and servers whose Architecture contains 's390' are
                // dropped.
                pcapCapableAndPolicyAllowedServers.setFilterString("Virtual='false' && (! Architecture contains 's390')");
                resLC.addResourceFilter(pcapCapableAndPolicyAllowedServers);

                // power savings capable non-virtual, non-s390 servers
                ResourceFilter psavCapableServersNoVirtuals = getPowerSavingsFilterStaticOrDynamic("Server");
                psavCapableServersNoVirtuals.setFilterString("Virtual='false' && (! Architecture contains 's390')");
                resLC.addResourceFilter(psavCapableServersNoVirtuals);

                // static groups for the non-virtual servers
                resLC = addStaticGroupForResources(resLC);

                // Dynamic groups for the non-virtual servers
                resLC.addResourceFilter(getGroupFilter(true));
                break;
            case LIST_CRITERIA_TYPE_EDIT_SENSOR:
                resLC.addResourceFilter(getBCFilter(true));
                resLC.addResourceFilter(getBCPowerDomainFilter());
                resLC.addResourceFilter(getBCServerFilter());
                resLC.addResourceFilter(getBCStorageModuleFilter());
                resLC.addResourceFilter(getBCModuleFilter());
                resLC.addResourceFilter(getPUunassignedMeteredDevice());
                resLC.addResourceFilter(getMUunassignedMeteredDevice());
                resLC.addResourceFilter(getCUunassignedMeteredDevice());
                resLC.addResourceFilter(getRackFilter());
                resLC.addResourceFilter(getServerFilterAEMGROUP(true));
                resLC.addResourceFilter(getCoolingUnitFilter());
                resLC.addResourceFilter(getPowerUnitFilter(false));
                resLC.addResourceFilter(getStorageDeviceFilter());
                resLC.addResourceFilter(getSwitchDeviceFilter());
                resLC.addResourceFilter(getMeteredDeviceFilter());
                resLC.addResourceFilter(getZHybridSystemFilter());
                resLC.addResourceFilter(getExpansionFilter());
                resLC.addResourceFilter(getNGPExpansionFilter());
                break;
            case LIST_CRITERIA_TYPE_EDIT_SENSOR_DIRECT:
                resLC.addResourceFilter(getOutletGroupFilter());
                resLC.addResourceFilter(getSensorFilter("PowerUnit"));
                resLC.addResourceFilter(getSensorFilter("PortController"));
                break;
            case LIST_CRITERIA_TYPE_CONFIGURE_COOLING_DEVICE:
                resLC.addResourceFilter(getCoolingUnitFilter());
                break;
            case LIST_CRITERIA_TYPE_COOLED_RESOURCES:

                resLC.addResourceFilter(getZHybridSystemFilter());
                resLC.addResourceFilter(getBCFilter(true));
                resLC.addResourceFilter(getBCServerFilter());
                resLC.addResourceFilter(getBCModuleFilter());
                resLC.addResourceFilter(getBCStorageModuleFilter());
                resLC.addResourceFilter(getPUunassignedMeteredDevice()); // LMs contained in PUs
                resLC.addResourceFilter(getMUunassignedMeteredDevice()); // LMs contained in MUs
                resLC.addResourceFilter(getCUunassignedMeteredDevice());
                resLC.addResourceFilter(getServerFilterAEMGROUP(true)); // non-virtual AEM servers

                resLC.addResourceFilter(getPowerUnitFilter(false));
                resLC.addResourceFilter(getMeteringUnitFilter());
                resLC.addResourceFilter(getStorageDeviceFilter());
                resLC.addResourceFilter(getSwitchDeviceFilter());
                resLC.addResourceFilter(getExpansionFilter());
                resLC.addResourceFilter(getNGPExpansionFilter());
                resLC.addResourceFilter(getMeteredDeviceFilter());
                break;
            case LIST_CRITERIA_TYPE_POWER_OUTLET_ON:
                resLC.addResourceFilter(getPowerOutletOnFilter());
                break;
            case LIST_CRITERIA_TYPE_POWER_OUTLET_OFF:
                resLC.addResourceFilter(getPowerOutletOffFilter());
                break;
            case LIST_CRITERIA_TYPE_REBOOT_OUTLET:
                resLC.addResourceFilter(getRebootOutletFilter());
                break;
            case LIST_CRITERIA_TYPE_POWER_OUTLET_OFF_WORKER:
                resLC.addResourceFilter(getPowerOutletOffFilter());
                break;
            case LIST_CRITERIA_TYPE_REBOOT_OUTLET_WORKER:
                resLC.addResourceFilter(getRebootOutletFilter());
                break;
            case LIST_CRITERIA_TYPE_ENERGY_SAVINGS:
                resLC.addResourceFilter(getServerFilterVirtualOption(true, true));
                resLC.addResourceFilter(getBCServerFilter());

                // filters for the static groups of the servers
                resLC = addStaticGroupForResources(resLC, false, false); // third param set false to list the AEM_GROUPS at top level if they contain non virtual servers
                resLC.addResourceFilter(getGroupFilter(true));
                break;
            default:
                // Any criterion type not listed here yields null rather than an empty criteria.
                return null;
        }

        return resLC;

    }

    /**
     * Method to create RC criteria for the given criterion type.
     *
     * @param type The criterion type
     * @return A RC for the given criterion type.
     */
    static ResourceCollectionCriteria getResourceCollectionCriteria(final EnergyManagedResource.ResourceCriteria type) {

        ResourceCollectionCriteria resCC = new ResourceCollectionCriteria();
        ResourceListCriteria resLC = null;
        IndentedGroup iGroup = null;

        switch (type) {
            case COLLECTION_CRITERIA_TYPE_GROUP_ALL_SUPPORTED_AEM:
                resLC = new ResourceListCriteria();

                // zHybrid systems
                resLC.addResourceFilter(getZHybridSystemFilter());

                // Metering units
                resLC.addResourceFilter(getMeteringUnitFilter());

                // PDUs & UPSs
                resLC.addResourceFilter(getPowerUnitGroupFilter(true));

                // Racks
                resLC.addResourceFilter(getRackFilter());

                // CUs
                resLC.addResourceFilter(getCoolingUnitFilter(true));

                // SAN Storage Subsystems
                resLC.addResourceFilter(getStorageDeviceFilter(true));

                // Switches
                resLC.addResourceFilter(getSwitchDeviceFilter(true));

                // Standalone non-virtual servers -- all servers not contained in a chassis
                ResourceFilter systemFilter = getNonBladeSystemFilter(true);
                // This sets the property test on a filter that already carries the managed and
                // not-in-blade-center clauses. Those clauses are relationship clauses, so setting
                // the filter string does not remove them.
                systemFilter.setFilterString("Virtual = 'false'");

                // exclude servers assigned to a rack
                RelationshipFilterClause rackClause = getRackClause(false);
                // A false exists flag inverts the assignedTo clause, so servers assigned to any
                // rack are excluded and appear under their rack instead.
                systemFilter.addRelationshipFilterClause(rackClause);

                // exclude zHybrid components
                RelationshipFilterClause zHybridServerClause = getZHybridClause(false);
                systemFilter.addRelationshipFilterClause(zHybridServerClause);

                resLC.addResourceFilter(systemFilter);

                // BCs that are not part of a zHybrid system
                ResourceFilter bcFilter = getBCFilter(true);
                // Each filter gets its own clause from a new call rather than sharing the server's
                // clause.
                RelationshipFilterClause zHybridBcClause = getZHybridClause(false);
                bcFilter.addRelationshipFilterClause(zHybridBcClause);
                resLC.addResourceFilter(bcFilter);

                resCC.addResourceListCriteria(resLC);
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_CANDIDATE:
                resLC = new ResourceListCriteria();
                // Candidate resources not associated with any other device.
                resLC.addResourceFilter(getNotAssociatedResourceFilter(getPowerUnitGroupFilter(false)));
                resLC.addResourceFilter(getNotAssociatedResourceFilter(getCoolingUnitFilter(false)));
                resLC.addResourceFilter(getNotAssociatedResourceFilter(getStorageDeviceFilter(false)));
                resLC.addResourceFilter(getNotAssociatedResourceFilter(getSwitchDeviceFilter(false)));
                resLC.addResourceFilter(getNotAssociatedResourceFilter(getSystemFilter(false)));
                resLC.addResourceFilter(getNotAssociatedResourceFilter(getBCFilter(false)));

                // Add filter for metered devices.
                ResourceFilter meteredDeviceFilter = new ResourceFilter("LogicalModule");
                meteredDeviceFilter.addRelationshipFilterClause(getAemCreatedClause());
                resLC.addResourceFilter(getNotAssociatedResourceFilter(meteredDeviceFilter));

                resCC.addResourceListCriteria(resLC);
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_EXTERNALLY_METERED:
                resLC = new ResourceListCriteria();
                resLC.addResourceFilter(getAssociatedResourceFilter("LogicalModule"));
                resLC.addResourceFilter(getAssociatedResourceFilter("HybridSystem"));
                resLC.addResourceFilter(getAssociatedResourceFilter("SystemChassis"));
                resLC.addResourceFilter(getAssociatedResourceFilter("PowerDomain"));
                resLC.addResourceFilter(getAssociatedResourceFilter("LogicalDevice"));
                resLC.addResourceFilter(getAssociatedResourceFilter("StoragePlatform"));
                resLC.addResourceFilter(getAssociatedResourceFilter("PortController"));
                resLC.addResourceFilter(getAssociatedResourceFilter("Rack"));

                resLC.addResourceFilter(getAssociatedResourceFilter("Server"));
                resLC.addResourceFilter(getAssociatedResourceFilter("StorageSubsystem"));
                resLC.addResourceFilter(getAssociatedResourceFilter("Switch"));

                ResourceFilter coolFilter = new ResourceFilter("CoolingUnit");
                // UNION means a cooling unit matches if either an outlet powers it or a sensor
                // applies to it.
                RelationshipFilterClause coolClause = new RelationshipFilterClause(RelationshipFilterClause.UNION);
                coolClause.addRelationshipFilter(getAssociatedFilter("PowerOutlet", "suppliesPowerTo"));
                coolClause.addRelationshipFilter(getAssociatedFilter("NumericSensor", "appliesTo"));
                coolFilter.addRelationshipFilterClause(coolClause);
                resLC.addResourceFilter(coolFilter);

                ResourceFilter powerFilter = new ResourceFilter("PowerUnit");
                // An intersection with a single relationship matches power units that a cooling
                // unit cools.
                RelationshipFilterClause powerClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
                powerClause.addRelationshipFilter(getAssociatedFilter("CoolingUnit", "cools"));
                powerFilter.addRelationshipFilterClause(powerClause);
                resLC.addResourceFilter(powerFilter);

                resCC.addResourceListCriteria(resLC);
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_BLADE_CENTER:
                iGroup = new IndentedGroup();
                // A depth of 3 allows blade center, then server, then hosted server or pool.
                iGroup.setDepth(3);

                // Blade Centers
                ResourceFilter bladeCenterFilter = getBCFilter(true);
                // exclude blade centers that are part of a zHybrid system
                RelationshipFilterClause bcZHybridClause = getZHybridClause(false);
                bladeCenterFilter.addRelationshipFilterClause(bcZHybridClause);
                iGroup.addRoot(bladeCenterFilter);

                // Power Domains, blade servers, & bc storage
                iGroup.addChildUsmiType("PowerDomain");
                iGroup.addChildUsmiType("Server");
                iGroup.addChildUsmiType("StoragePlatform");

                // Processor Pools
                iGroup.addChildResourceFilter(getProcessorPoolFilter());

                // Hierarchy
                iGroup.addChildRelationship("SystemChassis", "contains", "PowerDomain");
                iGroup.addChildRelationship("SystemChassis", "contains", "Server");
                iGroup.addChildRelationship("SystemChassis", "contains", "StoragePlatform");
                iGroup.addChildRelationship("Server", "hosts", "Server");
                iGroup.addChildRelationship("Server", "hosts", "ResourcePool");

                // IndentedGroup builds its own criteria object, so the empty resCC created at the
                // top is replaced rather than extended.
                resCC = iGroup.getCriteria();
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_PDU:
                iGroup = new IndentedGroup();
                // PDUs
                iGroup.addRoot(getPDUFilter(true));

                // Outlet Groups & Meters
                iGroup.addChildUsmiType("PowerOutletGroup");
                iGroup.addChildUsmiType("NumericSensor");

                // Hierarchy
                iGroup.addChildRelationship("PowerUnit", "contains", "PowerOutletGroup");
                iGroup.addChildRelationship("PowerUnit", "contains", "NumericSensor");

                resCC = iGroup.getCriteria();
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_UPS:
                iGroup = new IndentedGroup();
                // UPS
                iGroup.addRoot(getUPSFilter(true));

                // Outlet Groups & Meters
                iGroup.addChildUsmiType("PowerOutletGroup");
                iGroup.addChildUsmiType("NumericSensor");

                // Hierarchy
                iGroup.addChildRelationship("PowerUnit", "contains", "PowerOutletGroup");
                iGroup.addChildRelationship("PowerUnit", "contains", "NumericSensor");

                resCC = iGroup.getCriteria();
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_METERING_UNIT:
                iGroup = new IndentedGroup();
                // Metering units
                iGroup.addRoot(getMeteringUnitFilter());

                // Meters
                iGroup.addChildUsmiType("NumericSensor");

                // Hierarchy
                iGroup.addChildRelationship("PortController", "controls", "NumericSensor");

                resCC = iGroup.getCriteria();
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_COOLING_UNIT:
                iGroup = new IndentedGroup();
                // Cooling Units
                iGroup.addRoot(getCoolingUnitFilter(true));

                // Meters
                iGroup.addChildUsmiType("NumericSensor");

                // Hierarchy
                iGroup.addChildRelationship("CoolingUnit", "contains", "NumericSensor");

                resCC = iGroup.getCriteria();
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_POWER_SYSTEM:
                iGroup = new IndentedGroup();

                // Power systems not assigned to a rack
                ResourceFilter powerSystemFilter = getPowerSystemFilter(true);
                // This excludes power systems assigned to a rack, because racks are added as a
                // second root with their assigned servers.
                RelationshipFilterClause powerRackClause = getRackClause(false);
                powerSystemFilter.addRelationshipFilterClause(powerRackClause);
                iGroup.addRoot(powerSystemFilter);

                // Servers & processor pools
                iGroup.addChildResourceFilter(getServerFilterAEMGROUP());
                iGroup.addChildResourceFilter(getProcessorPoolFilter());

                // Hierarchy
                iGroup.addChildRelationship("Server", "hosts", "Server");
                iGroup.addChildRelationship("Server", "hosts", "ResourcePool");

                // This second root lists racks, and line 491 hangs the rack's assigned servers
                // beneath it.
                iGroup.addRoot(getRackFilter());
                iGroup.addChildRelationship("Rack", "assignedTo", "Server");

                resCC = iGroup.getCriteria();
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_SYSTEM_X:
                iGroup = new IndentedGroup();
                // Servers (system X)
                iGroup.addRoot(getSystemXFilter(true));

                // expansions -- no top level support
                iGroup.addChildResourceFilter(getExpansionFilter());

                // hierarchy
                iGroup.addChildRelationship("Server", "contains", "Chassis");

                resCC = iGroup.getCriteria();
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_SYSTEM_Z:
                resLC = new ResourceListCriteria();
                // System z
                resLC.addResourceFilter(getSystemZFilter(true));
                resCC.addResourceListCriteria(resLC);
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_Z_HYBRID:
                iGroup = new IndentedGroup();
                // A depth of 3 allows hybrid system, then chassis, then contained server.
                iGroup.setDepth(3);

                // System Z, System x, & IBM BladeCenter (hybrid system)
                iGroup.addRoot(getZHybridSystemFilter());
                // Servers
                iGroup.addChildUsmiType("Server");
                iGroup.addChildUsmiType("SystemChassis");

                // hierarchy
                iGroup.addChildRelationship("HybridSystem", "contains", "Server");
                iGroup.addChildRelationship("HybridSystem", "contains", "SystemChassis");
                iGroup.addChildRelationship("SystemChassis", "contains", "Server");

                resCC = iGroup.getCriteria();
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_STORAGE:
                resLC = new ResourceListCriteria();
                // SAN Storage Subsystems
                resLC.addResourceFilter(getStorageDeviceFilter(true));
                resCC.addResourceListCriteria(resLC);
                break;
            case COLLECTION_CRITERIA_TYPE_GROUP_SWITCH:
                resLC = new ResourceListCriteria();
                // Switches
                resLC.addResourceFilter(getSwitchDeviceFilter(true));
                resCC.addResourceListCriteria(resLC);
                break;
            case COLLECTION_CRITERIA_TYPE_PERSPECTIVE: {


                resLC = new ResourceListCriteria();
                resLC.addResourceFilter(new ResourceFilter("PowerUnit"));
                resLC.addResourceFilter(new ResourceFilter("PowerOutletGroup"));
                resLC.addResourceFilter(new ResourceFilter("PowerOutlet"));
                resLC.addResourceFilter(new ResourceFilter("NumericSensor"));
                resLC.addResourceFilter(new ResourceFilter("Battery"));
                resLC.addResourceFilter(new ResourceFilter("SystemChassis"));
                resLC.addResourceFilter(new ResourceFilter("Chassis"));
                resLC.addResourceFilter(new ResourceFilter("PowerDomain"));
                resLC.addResourceFilter(new ResourceFilter("LogicalDevice"));
                resLC.addResourceFilter(new ResourceFilter("StoragePlatform"));
                resLC.addResourceFilter(new ResourceFilter("Fan"));
                resLC.addResourceFilter(new ResourceFilter("PowerSupply"));
                resLC.addResourceFilter(new ResourceFilter("Rack"));
                resLC.addResourceFilter(new ResourceFilter("Server"));
                resLC.addResourceFilter(new ResourceFilter("PortController"));
                resLC.addResourceFilter(getProcessorPoolFilter());
                resLC.addResourceFilter(new ResourceFilter("CoolingUnit"));
                resLC.addResourceFilter(new ResourceFilter("StorageSubsystem"));
                resLC.addResourceFilter(new ResourceFilter("Switch"));
                resLC.addResourceFilter(new ResourceFilter("HybridSystem"));
                resCC.addResourceListCriteria(resLC);

                resCC.addRelationshipListCriteria(new RelationshipListCriteria("contains", "PowerUnit", "PowerOutletGroup"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("contains", "PowerUnit", "NumericSensor"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("contains", "PowerUnit", "Battery"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("federates", "PowerOutletGroup", "PowerOutlet"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("contains", "SystemChassis", "PowerDomain"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("contains", "SystemChassis", "Server"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("contains", "SystemChassis", "LogicalDevice"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("contains", "SystemChassis", "StoragePlatform"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("assignedTo", "Rack", "Server"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("controls", "PortController", "NumericSensor"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("hosts", "Server", "Server"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("hosts", "Server", "ResourcePool"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("contains", "Server", "Chassis"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("contains", "CoolingUnit", "NumericSensor"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("contains", "HybridSystem", "Server"));
                resCC.addRelationshipListCriteria(new RelationshipListCriteria("contains", "HybridSystem", "SystemChassis"));

                // The metering, cooling and powering relationships are appended to the same resCC
                // after the resource list and the containment relationships.
                resCC = addMeteringCriteria(resCC);

                resCC = addCoolingCriteria(resCC);

                resCC = addPoweringCriteria(resCC);


                break;
            }
            case COLLECTION_CRITERIA_TYPE_POWER_PERSPECTIVE: {

                // start with the list of resources that might have relationships to others
                resLC = new ResourceListCriteria();

                resLC.addResourceFilter(new ResourceFilter("PowerUnit"));
                resLC.addResourceFilter(new ResourceFilter("HybridSystem"));
                resLC.addResourceFilter(new ResourceFilter("Server"));
                resLC.addResourceFilter(new ResourceFilter("LogicalModule"));
                resLC.addResourceFilter(new ResourceFilter("SystemChassis"));
                resLC.addResourceFilter(new ResourceFilter("PowerDomain"));
                resLC.addResourceFilter(new ResourceFilter("PowerSupply"));
                resLC.addResourceFilter(new ResourceFilter("LogicalDevice"));
                resLC.addResourceFilter(new ResourceFilter("StoragePlatform"));
                resLC.addResourceFilter(new ResourceFilter("Rack"));
                resLC.addResourceFilter(new ResourceFilter("CoolingUnit"));
                // PowerUnit is also added first in this list, so it appears twice.
                resLC.addResourceFilter(new ResourceFilter("PowerUnit"));
                resLC.addResourceFilter(new ResourceFilter("StorageSubsystem"));
                resLC.addResourceFilter(new ResourceFilter("Switch"));
                resLC.addResourceFilter(new ResourceFilter("Chassis"));

                resCC.addResourceListCriteria(resLC);

                // now create the power related relationships
                resCC = addPoweringCriteria(resCC);

                break;
            }
            case COLLECTION_CRITERIA_TYPE_COOLING_PERSPECTIVE: {


                // start with the list of resources that might have relationships to others
                resLC = new ResourceListCriteria();

                resLC.addResourceFilter(new ResourceFilter("CoolingUnit"));
                resLC.addResourceFilter(new ResourceFilter("HybridSystem"));
                resLC.addResourceFilter(new ResourceFilter("SystemChassis"));
                resLC.addResourceFilter(new ResourceFilter("LogicalModule"));
                resLC.addResourceFilter(new ResourceFilter("Server"));
                resLC.addResourceFilter(new ResourceFilter("StoragePlatform"));
                resLC.addResourceFilter(new ResourceFilter("PowerUnit"));
                resLC.addResourceFilter(new ResourceFilter("Rack"));
                resLC.addResourceFilter(new ResourceFilter("PortController"));
                resLC.addResourceFilter(new ResourceFilter("StorageSubsystem"));
                resLC.addResourceFilter(new ResourceFilter("Switch"));
                resLC.addResourceFilter(new ResourceFilter("Chassis"));


                resCC.addResourceListCriteria(resLC);


                // now create the cooling related relationships
                resCC = addCoolingCriteria(resCC);

                break;
            }
            // For unknown types, an empty criteria is returned here, not null, which differs from
            // getResourceListCriteria.
            default:
                // criteria type not found.
                break;
        }

        return resCC;

    }

    /**
     * Method to create a resource collection criteria for metering relations.
     *
     * @param resCC ResourceConnectionCriteria to which we should add to.
     * @return Resource collection criteria with list of relations to
     * be metered.
     */
    static ResourceCollectionCriteria addMeteringCriteria(ResourceCollectionCriteria resCC) {

        // System x & BladeCenter (systemChassis) systems.
        resCC = addExternalMeteringCriteria("Server", resCC);
        resCC = addExternalMeteringCriteria("LogicalModule", resCC);
        resCC = addExternalMeteringCriteria("SystemChassis", resCC);
        resCC = addExternalMeteringCriteria("PowerDomain", resCC);
        resCC = addExternalMeteringCriteria("PowerSupply", resCC);
        resCC = addExternalMeteringCriteria("LogicalDevice", resCC);
        resCC = addExternalMeteringCriteria("StoragePlatform", resCC);

        // Racks
        resCC = addExternalMeteringCriteria("Rack", resCC);

        // CUs & PDUs
        resCC = addExternalMeteringCriteria("CoolingUnit", resCC);
        resCC = addExternalMeteringCriteria("PowerUnit", resCC);

        // Storage subsystems & switches
        resCC = addExternalMeteringCriteria("StorageSubsystem", resCC);
        resCC = addExternalMeteringCriteria("Switch", resCC);

        // zHybrid Systems.
        resCC = addExternalMeteringCriteria("HybridSystem", resCC);

        return resCC;
    }

    /**
     * Method to create a resource collection criteria for metering device to meter.
     *
     * @param filter Name of resource to be metered.
     * @param resCC  ResourceConnectionCriteria to which we should add to.
     * @return Resource collection criteria with list of relations to
     * be metered.
     */
    static ResourceCollectionCriteria addExternalMeteringCriteria(String filter, ResourceCollectionCriteria resCC) {

        // Sensors and outlets metering the resource.
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("appliesTo", "NumericSensor", filter));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerOutlet", filter));

        return resCC;
    }

    /**
     * Method to create a resource collection criteria for cooling relations.
     *
     * @param resCC ResourceConnectionCriteria to which we should add to.
     * @return Resource collection criteria with list of relations to
     * be cooled.
     */
    static ResourceCollectionCriteria addCoolingCriteria(ResourceCollectionCriteria resCC) {

        // zHybrid Systems.
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("cools", "CoolingUnit", "HybridSystem"));

        // System x & BladeCenter (systemChassis) systems.
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("cools", "CoolingUnit", "SystemChassis"));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("cools", "CoolingUnit", "LogicalModule"));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("cools", "CoolingUnit", "Server"));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("cools", "CoolingUnit", "StoragePlatform"));

        // PDUs & UPSs
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("cools", "CoolingUnit", "PowerUnit"));

        // Racks
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("cools", "CoolingUnit", "Rack"));

        // Metering units
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("cools", "CoolingUnit", "PortController"));

        // Storage subsystems & switches
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("cools", "CoolingUnit", "StorageSubsystem"));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("cools", "CoolingUnit", "Switch"));

        resCC.addRelationshipListCriteria(new RelationshipListCriteria("cools", "CoolingUnit", "Chassis"));

        return resCC;
    }

    /**
     * Method to create a resource collection criteria for power relations.
     *
     * @param resCC ResourceConnectionCriteria to which we should add to.
     * @return Resource collection criteria with list of relations to
     * be powered.
     */
    static ResourceCollectionCriteria addPoweringCriteria(ResourceCollectionCriteria resCC) {

        // zHybrid Systems.
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "HybridSystem"));

        // System x & BladeCenter (systemChassis) systems.
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "Server"));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "LogicalModule"));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "SystemChassis"));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "PowerDomain"));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "PowerSupply"));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "LogicalDevice"));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "StoragePlatform"));

        // Racks
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "Rack"));

        // CUs & PDUs (for power chaining).
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "CoolingUnit"));
        // The PowerUnit-to-PowerUnit relationship captures power chaining between PDUs.
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "PowerUnit"));

        // Storage subsystems & switches
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "StorageSubsystem"));
        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "Switch"));

        resCC.addRelationshipListCriteria(new RelationshipListCriteria("suppliesPowerTo", "PowerUnit", "Chassis"));

        return resCC;
    }

    /**
     * Retrieve a resource filter for the PowerUnitFilter filter.
     *
     * @param restrictToMeteredPDUs true if only Measurement Capable PDUs should be returned
     * @return Resource filter.
     */
    static ResourceFilter getPowerUnitFilter(boolean restrictToMeteredPDUs) {

        ResourceFilter filter = new ResourceFilter("PowerUnit");
        // With true, only PDUs that are SUPPORTED and report power measurement capability match.
        RelationshipFilterClause supportClause = getOnlySupportedClause(restrictToMeteredPDUs);
        filter.addRelationshipFilterClause(supportClause);
        return filter;
    }

    /**
     * Retrieve a resource filter for the "Configure..." link for PDUs.
     *
     * @param forPDUwithSensors true if only a PDU with a sensor should be
     *                          included, false if a PDU with outlet groups should be returned
     * @return Resource filter.
     */
    static ResourceFilter getConfigurePowerUnitFilter(boolean forPDUwithSensors) {

        ResourceFilter filter = getPowerUnitFilter(true);

        RelationshipFilterClause containsClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter containsRelationship;

        // Both branches create a "contains" relationship. Only the target type differs: sensors
        // for true, outlet groups for false.
        if (forPDUwithSensors) {

            containsRelationship = new RelationshipFilter("contains");
            containsRelationship.setTargetResourceFilter(new ResourceFilter("NumericSensor"));

        } else {

            containsRelationship = new RelationshipFilter("contains");
            containsRelationship.setTargetResourceFilter(new ResourceFilter("PowerOutletGroup"));

        }

        containsClause.addRelationshipFilter(containsRelationship);
        filter.addRelationshipFilterClause(containsClause);

        return filter;
    }

    /**
     * Retrieve a resource filter for the PowerUnitFilter AEM GROUP filter.
     * doesn't restrict to only metered PDUs
     *
     * @return Resource filter.
     */
    static ResourceFilter getPowerUnitFilterAEMGROUP() {

        ResourceFilter filter = new ResourceFilter("PowerUnit");
        RelationshipFilterClause supportClause = getSupportedClause();
        filter.addRelationshipFilterClause(supportClause);
        return filter;
    }

    /**
     * Retrieve a resource filter for the DataCenter Outlet Group Filter
     *
     * @return Resource filter.
     */
    static ResourceFilter getOutletGroupFilter() {

        ResourceFilter filter = new ResourceFilter("PowerOutletGroup");

        return filter;

    }

    /**
     * Retrieve a resource filter for the Power Outlet Filter (outlets with a known power state)
     *
     * @return Resource filter.
     */
    static ResourceFilter getOutletFilter() {

        // The Powered test matches either value, so only outlets whose Powered property is set are
        // returned.
        String outletStateQueryStr = "Powered='true' || Powered='false'";
        ResourceFilter outletFilter = new ResourceFilter("PowerOutlet", null, outletStateQueryStr);

        return outletFilter;

    }

    /**
     * Adds a use-case-specific list resource filters for sensors to the provided Resource List Criteria
     *
     * @param resLC the Resource List Criteria that is being built to which the filters are added
     * @return the Resource List Criteria with the sensor filters added
     */
    static ResourceListCriteria addSensorFilters(ResourceListCriteria resLC) {
  
    	resLC.addResourceFilter(getSensorFilter("PowerUnit"));
        resLC.addResourceFilter(getSensorFilter("PortController"));
        resLC.addResourceFilter(getSensorFilter("Server"));
        resLC.addResourceFilter(getSensorFilter("CoolingUnit"));
        return resLC;

    }

    /**
     * Retrieve a resource filter for sensors that are contained in a resource of the given type.
     *
     * @param usmiType type of the resource containing the sensors
     * @return Resource filter.
     */
    static ResourceFilter getSensorFilter(String usmiType) {

        ResourceFilter sensorFilter = new ResourceFilter("NumericSensor");
        RelationshipFilterClause unitClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter unitRelationship;

        ResourceFilter sourceResFilter = null;

        String relationshipToSensor = null;

        // The usmiType is matched exactly and case-sensitively. Types other than the four listed
        // leave relationshipToSensor and sourceResFilter null.
        if (usmiType.equals("PowerUnit")) {
            relationshipToSensor = "contains";
            sourceResFilter = getPowerUnitFilter(false);
        } else if (usmiType.equals("PortController")) {
            relationshipToSensor = "contains";
            // Sensors are found under a GenericNetworkDevice that provides the AEM service and
            // contains a PortController, not under the PortController itself.
            sourceResFilter = getMeteringUnitContainerFilter();
        } else if (usmiType.equals("Server")) {
            relationshipToSensor = "contains";
            sourceResFilter = getServerFilter(false);
        } else if (usmiType.equals("CoolingUnit")) {
            relationshipToSensor = "contains";
            sourceResFilter = getCoolingUnitFilter();
        } 

        unitRelationship = new RelationshipFilter(relationshipToSensor);
        unitRelationship.setSourceResourceFilter(sourceResFilter);
        unitClause.addRelationshipFilter(unitRelationship);
        sensorFilter.addRelationshipFilterClause(unitClause);
        return sensorFilter;

    }

    /**
     * Resource Filter to find all zSeries hybrid systems.
     * a hybrid system has the Architecture containing the value s390.
     *
     * @return ResourceFilter to find all zSeries hybrid systems.
     */
    static ResourceFilter getZHybridSystemFilter() {

        // Hybrid systems match by a substring test on Architecture.
        ResourceFilter zHybrid = new ResourceFilter("HybridSystem", null, "Architecture contains 's390'");

        return zHybrid;
    }

    /**
     * Resource Filter to find all IBM BladeCenter systems.
     *
     * @param isOnlySupported set to true to check if support by
     *                        AEM, and false to check only candidates.
     * @return ResourceFilter to find all IBM BladeCenter systems.
     */
    static ResourceFilter getBCFilter(boolean isOnlySupported) {

        ResourceFilter bcFilter = new ResourceFilter("SystemChassis");
        RelationshipFilterClause managedClause = getManagedClause(isOnlySupported);
        bcFilter.addRelationshipFilterClause(managedClause);
        return bcFilter;
    }

    /**
     * Resource Filter to find all IBM BladeCenter systems.
     *
     * @return ResourceFilter to find all IBM BladeCenter systems.
     */
    static ResourceFilter getBCFilter() {

        ResourceFilter bcFilter = new ResourceFilter("SystemChassis");
        return bcFilter;
    }

    /**
     * Method to get the Z Hybrid clause.
     *
     * @param isZHybridComponent set to true to find items that are a part,
     *                           false to include systems that are not.
     * @return RelationshipFilterClause to find or exclude a Z Hybrid
     * component.
     */
    static RelationshipFilterClause getZHybridClause(boolean isZHybridComponent) {

        RelationshipFilterClause zHybridClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter zHybridRelationship = new RelationshipFilter("contains");
        zHybridRelationship.setSourceResourceFilter(getZHybridSystemFilter());
        // This flag selects inclusion when true and exclusion when false. Exclusion removes any
        // resource contained in an s390 hybrid system.
        zHybridRelationship.setExists(isZHybridComponent);
        zHybridClause.addRelationshipFilter(zHybridRelationship);

        return zHybridClause;

    }

    /**
     * Resource filter to find the servers that are part of a z Hybrid System.
     *
     * @return Resource filter to find the servers that are part of a z Hybrid System.
     */
    static ResourceFilter getZHybridServerFilter() {

        ResourceFilter serverFilter = new ResourceFilter("Server");
        RelationshipFilterClause zHybridClause = getZHybridClause(true);
        serverFilter.addRelationshipFilterClause(zHybridClause);

        return serverFilter;

    }

    /**
     * Retrieve a resource filter for the BladeCenter PowerDomain filter.
     *
     * @return Resource filter.
     */
    static ResourceFilter getBCPowerDomainFilter() {


        ResourceFilter pdFilter = new ResourceFilter("PowerDomain");
        ResourceFilter bladeCenterFilter = new ResourceFilter("SystemChassis");
        RelationshipFilterClause pdFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter pdRelationship = new RelationshipFilter("contains");
        pdRelationship.setSourceResourceFilter(bladeCenterFilter);
        pdFilterClause.addRelationshipFilter(pdRelationship);
        pdFilter.addRelationshipFilterClause(pdFilterClause);

        return pdFilter;

    }


    /**
     * Retrieve a resource filter for the BladeCenter server slot level 1 filter.
     *
     * @return Resource filter.
     */
    static ResourceFilter getBCSlotFilter() {

        ResourceFilter slotFilter = new ResourceFilter("Slot");
        ResourceFilter chassisFilter = new ResourceFilter("Chassis");
        RelationshipFilterClause slotFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter slotRelationship = new RelationshipFilter("contains");
        slotRelationship.setSourceResourceFilter(chassisFilter);
        slotFilterClause.addRelationshipFilter(slotRelationship);
        slotFilter.addRelationshipFilterClause(slotFilterClause);

        return slotFilter;

    }

    /**
     * Retrieve a resource filter for the BladeCenter server slot level 2 filter.
     *
     * @return Resource filter.
     */
    static ResourceFilter getBCSlot2Filter() {

        ResourceFilter slot2Filter = new ResourceFilter("Slot");
        ResourceFilter physPckgFilter = new ResourceFilter("PhysicalPackage");
        ResourceFilter slot1Filter = getBCSlotFilter();
        RelationshipFilterClause physPckgClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter physPckgRelationship = new RelationshipFilter("plugsInto");
        // Level 2 slots are found through a PhysicalPackage that plugs into a level-1 chassis slot
        // and contains the slot.
        physPckgRelationship.setTargetResourceFilter(slot1Filter);
        physPckgClause.addRelationshipFilter(physPckgRelationship);
        physPckgFilter.addRelationshipFilterClause(physPckgClause);

        RelationshipFilterClause slot2FilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter slot2Relationship = new RelationshipFilter("contains");
        slot2Relationship.setSourceResourceFilter(physPckgFilter);
        slot2FilterClause.addRelationshipFilter(slot2Relationship);
        slot2Filter.addRelationshipFilterClause(slot2FilterClause);

        return slot2Filter;

    }

    /**
     * Retrieve a resource filter for the BladeCenter module (logical device) filter.
     *
     * @return Resource filter.
     */
    static ResourceFilter getBCModuleFilter() {

        ResourceFilter ldFilter = new ResourceFilter("LogicalDevice");
        ResourceFilter scFilter = new ResourceFilter("SystemChassis");
        RelationshipFilterClause ldFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter ldRelationship = new RelationshipFilter("contains");
        ldRelationship.setSourceResourceFilter(scFilter);
        ldFilterClause.addRelationshipFilter(ldRelationship);
        ldFilter.addRelationshipFilterClause(ldFilterClause);

        return ldFilter;

    }
    
    /**
     * Retrieve a resource filter for the BladeCenter storage module filter.
     *
     * @return Resource filter.
     */
    static ResourceFilter getBCStorageModuleFilter() {

    	// This delegates with false, so this overload always returns null.
    	return getBCStorageModuleFilter(false);
    	
    }
    
    /**
     * Retrieve a resource filter for the BladeCenter storage module filter.
     *
     * @param enabled - determines whether the filter should be applied, if false, returns null.
     * @return Resource filter.
     */
    static ResourceFilter getBCStorageModuleFilter(boolean enabled) {

        // When enabled is false, this returns null, and callers pass that value directly to
        // addResourceFilter.
        if(enabled) {        
            ResourceFilter storageFilter = new ResourceFilter("StoragePlatform");
            ResourceFilter bladeCenterFilter = new ResourceFilter("SystemChassis");
            RelationshipFilterClause bcStorageFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
            RelationshipFilter relationship = new RelationshipFilter("contains");
            relationship.setSourceResourceFilter(bladeCenterFilter);
            bcStorageFilterClause.addRelationshipFilter(relationship);
            storageFilter.addRelationshipFilterClause(bcStorageFilterClause);
    
            return storageFilter;
    
        } else {
            // Returning null means no filter is produced for this call.
            return null;
        }
    }

    /**
     * Method to get the clause for a server in a blade center slot.
     *
     * @return Server in blade center clause.
     */
    static ResourceFilter getBCServerSlotFilter() {

        ResourceFilter serverSlotFilter = new ResourceFilter("Slot");
        ResourceFilter physPkgFilter = new ResourceFilter("PhysicalPackage");
        RelationshipFilterClause slotClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter plugsIntoRelationship = new RelationshipFilter("plugsInto");
        RelationshipFilterClause serverClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter containsRelationship = new RelationshipFilter("contains");

        ResourceFilter serverFilter = new ResourceFilter("Server");
        // The chain runs from a server, to the package it contains, to the package that plugs into
        // a slot, so only slots holding a server match.
        containsRelationship.setSourceResourceFilter(serverFilter);
        serverClause.addRelationshipFilter(containsRelationship);
        physPkgFilter.addRelationshipFilterClause(serverClause);
        plugsIntoRelationship.setSourceResourceFilter(physPkgFilter);
        slotClause.addRelationshipFilter(plugsIntoRelationship);
        serverSlotFilter.addRelationshipFilterClause(slotClause);

        return serverSlotFilter;

    }

    /**
     * Method to get the clause for IBM BladeCenter servers.
     *
     * @return Server in blade center.
     */
    static ResourceFilter getBCServerFilter() {

        ResourceFilter scFilter = new ResourceFilter("SystemChassis");
        ResourceFilter serverFilter = new ResourceFilter("Server");
        RelationshipFilterClause serverFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter serverRelationship = new RelationshipFilter("contains");
        serverRelationship.setSourceResourceFilter(scFilter);
        serverFilterClause.addRelationshipFilter(serverRelationship);
        serverFilter.addRelationshipFilterClause(serverFilterClause);

        return serverFilter;

    }

    /**
     * Resource filter to find IBM blade servers capable of static or dynamic power savings.
     *
     * @return resource filter to find IBM blade servers capable of static or dynamic power savings
     */
    static ResourceFilter getBladePowerSavingsFilterStaticOrDynamic() {

        ResourceFilter scFilter = new ResourceFilter("SystemChassis");
        ResourceFilter serverFilter = new ResourceFilter("Server");
        RelationshipFilterClause serverFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter serverRelationship = new RelationshipFilter("contains");
        serverRelationship.setSourceResourceFilter(scFilter);
        serverFilterClause.addRelationshipFilter(serverRelationship);
        serverFilter.addRelationshipFilterClause(serverFilterClause);

        // Only blades contained in a SystemChassis qualify, and both clauses are intersected with
        // the containment clause. The capability test is an OR over two array-contains terms, so a
        // blade advertising either static or dynamic savings matches.
        RelationshipFilterClause staticOrDynamicPSavClause = getCapabilitiesClause("PowerUtilizationModeCapabilities" + " array-contains " +
                ServerCapabilities.PowerUtilizationModeCapability.STATIC_SAVINGS.convertToUSMi() + " || " + "PowerUtilizationModeCapabilities" +
                " array-contains " + ServerCapabilities.PowerUtilizationModeCapability.DYNAMIC_SAVINGS.convertToUSMi());
        serverFilter.addRelationshipFilterClause(staticOrDynamicPSavClause);

        return serverFilter;

    }

    /**
     * Resource filter to find IBM blade servers that can be power capped.
     *
     * @return resource filter to find IBM blade servers that can be power capped
     */
    static ResourceFilter getBladePowerCappingFilter() {

        ResourceFilter scFilter = new ResourceFilter("SystemChassis");
        ResourceFilter serverFilter = new ResourceFilter("Server");
        RelationshipFilterClause serverFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter serverRelationship = new RelationshipFilter("contains");
        serverRelationship.setSourceResourceFilter(scFilter);
        serverFilterClause.addRelationshipFilter(serverRelationship);
        serverFilter.addRelationshipFilterClause(serverFilterClause);

        // The shared constant requires capping capability and accepts an unset or false
        // PowerCappingReadOnly, so read-only caps are excluded.
        RelationshipFilterClause powercapClause = getCapabilitiesClause(POWER_CAPPING_CAPABILITIES_CLAUSE);
        serverFilter.addRelationshipFilterClause(powercapClause);

        return serverFilter;
    }
    
    /**
     * Method to get the service clause for provided/supported AEM servers.
     *
     * @return Server filter for all AEM server.
     */
    static ResourceFilter getServerFilter(boolean restrictToMeteredServers) {
    
        ResourceFilter serverFilter = new ResourceFilter("Server");
        RelationshipFilterClause serviceClause = getServiceClause();
        serverFilter.addRelationshipFilterClause(serviceClause);

        // The service and support clauses are both intersections, so a server must provide the AEM
        // service and advertise SUPPORTED.
        RelationshipFilterClause supportClause = getOnlySupportedClause(restrictToMeteredServers);        
        serverFilter.addRelationshipFilterClause((supportClause));
        
        return serverFilter;
    }

    /**
     * Method to get the support clause for all (both managed and candidate) AEM servers.
     *
     * @return Server filter for all AEM server.
     */
    static ResourceFilter getServerFilterAEMGROUP() {

        return getServerFilterAEMGROUP(false);
    }

    /**
     * Method to get the support clause for all (both managed and candidate) AEM servers.
     * Include parameter to exclude virtual servers
     *
     * @return Server filter for all AEM server.
     */
    static ResourceFilter getServerFilterAEMGROUP(boolean excludeVirtualServers) {

        ResourceFilter serverFilter = new ResourceFilter("Server");
        RelationshipFilterClause serviceClause = getServiceClause();
        serverFilter.addRelationshipFilterClause(serviceClause);
        RelationshipFilterClause supportClause = getSupportedClause();
        serverFilter.addRelationshipFilterClause((supportClause));
        if (excludeVirtualServers) {
            // This sets the property filter only. The service and support clauses remain attached.
            serverFilter.setFilterString("Virtual='false'");
        }
        return serverFilter;
    }

    /**
     * Method to get the support clause for all AEM servers with option to exclude virtuals.
     *
     * @return Server filter for all AEM server.
     */
    static ResourceFilter getServerFilterVirtualOption(boolean isMeteringCheck, boolean excludeVirtualServers) {
        ResourceFilter serverFilter = getServerFilter(isMeteringCheck);
        if (excludeVirtualServers) {
            // Virtual exclusion is applied after getServerFilter, so the metering restriction from
            // isMeteringCheck is kept.
            serverFilter.setFilterString("Virtual='false'");
        }
        return serverFilter;
    }

    /**
     * Method to get a filter for supported resources of the given type that can be power capped.
     *
     * @return Power capping filter for the resource type.
     */
    static ResourceFilter getPowerCappingFilter(String resourceType) {

        ResourceFilter resourceFilter = new ResourceFilter(resourceType);
        RelationshipFilterClause serviceClause = getServiceClause();
        resourceFilter.addRelationshipFilterClause(serviceClause);

        RelationshipFilterClause supportClause = getOnlySupportedClause(false);
        resourceFilter.addRelationshipFilterClause((supportClause));

        RelationshipFilterClause powercapClause = getCapabilitiesClause(POWER_CAPPING_CAPABILITIES_CLAUSE);
        resourceFilter.addRelationshipFilterClause(powercapClause);

        return resourceFilter;
    }

    /**
     * Method to get the resource filter for the processor pool power savings resources.
     *
     * @return processor pool filter
     */
    static ResourceFilter getProcessorPoolPowerSavingsFilter() {

        ResourceFilter procPoolFilter = new ResourceFilter("ResourcePool");
        RelationshipFilterClause serviceClause = getServiceClause();
        procPoolFilter.addRelationshipFilterClause(serviceClause);
        RelationshipFilterClause supportClause = getOnlySupportedClause(false);
        procPoolFilter.addRelationshipFilterClause((supportClause));
        return procPoolFilter;
    }

    /**
     * Method to get a filter that finds both static and dynamic power savings capable systems
     *
     * @return Server filter for all AEM server.
     */
    static ResourceFilter getPowerSavingsFilterStaticOrDynamic(String resourceType) {
        ResourceFilter returnFilter = new ResourceFilter(resourceType);
        RelationshipFilterClause serviceClause = getServiceClause();
        returnFilter.addRelationshipFilterClause(serviceClause);
        RelationshipFilterClause supportClause = getOnlySupportedClause(false);
        returnFilter.addRelationshipFilterClause((supportClause));

        RelationshipFilterClause staticOrDynamicPSavClause = getCapabilitiesClause("PowerUtilizationModeCapabilities" + " array-contains " +
                ServerCapabilities.PowerUtilizationModeCapability.STATIC_SAVINGS.convertToUSMi() + " || " + "PowerUtilizationModeCapabilities" +
                " array-contains " + ServerCapabilities.PowerUtilizationModeCapability.DYNAMIC_SAVINGS.convertToUSMi());
        returnFilter.addRelationshipFilterClause(staticOrDynamicPSavClause);

        return returnFilter;
    }

    /**
     * Method to get a filter that finds only static power savings capable systems
     *
     * @return Server filter for all AEM server.
     */
    static ResourceFilter getPowerSavingsFilterStatic(String resourceType) {
        ResourceFilter returnFilter = new ResourceFilter(resourceType);
        RelationshipFilterClause serviceClause = getServiceClause();
        returnFilter.addRelationshipFilterClause(serviceClause);
        RelationshipFilterClause supportClause = getOnlySupportedClause(false);
        returnFilter.addRelationshipFilterClause((supportClause));

        // Only STATIC_SAVINGS is tested here, unlike the static-or-dynamic variant.
        RelationshipFilterClause staticOrDynamicPSavClause = getCapabilitiesClause("PowerUtilizationModeCapabilities" + " array-contains " +
                ServerCapabilities.PowerUtilizationModeCapability.STATIC_SAVINGS.convertToUSMi());
        returnFilter.addRelationshipFilterClause(staticOrDynamicPSavClause);

        return returnFilter;
    }
    
    /**
     * Method to get the filter for Racks whose frames contain AEM supported servers.
     *
     * @return Resource filter for all AEM Racks.
     */
    static ResourceFilter getRackFilter() {

        ResourceFilter rackFilter = new ResourceFilter("Rack");
        RelationshipFilterClause frameFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter frameRelationship = new RelationshipFilter("contains");
        ResourceFilter frameFilter = new ResourceFilter("PhysicalFrame");
        RelationshipFilterClause serverFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter serverRelationship = new RelationshipFilter("contains");
        // A rack qualifies only if one of its frames contains a server providing the AEM service
        // and advertising SUPPORTED. Metering is not required.
        serverRelationship.setSourceResourceFilter(getServerFilter(false));
        serverFilterClause.addRelationshipFilter(serverRelationship);
        frameFilter.addRelationshipFilterClause(serverFilterClause);

        frameRelationship.setTargetResourceFilter(frameFilter);
        frameFilterClause.addRelationshipFilter(frameRelationship);
        rackFilter.addRelationshipFilterClause(frameFilterClause);

        return rackFilter;
    }

    /**
     * Method to get the filter for storage subsystems.
     *
     * @return Resource filter for all storage subsystems.
     */
    static ResourceFilter getStorageDeviceFilter() {

        ResourceFilter filter = new ResourceFilter("StorageSubsystem");
        return filter;
    }
   
    /**
     * Method to get the service clause for provided processor pools.
     *
     * @return Processor pool filter.
     */
    static ResourceFilter getProcessorPoolFilter() {

        ResourceFilter displayFilter = new ResourceFilter("ResourcePool");
        RelationshipFilterClause serviceClause = getServiceClause();
        displayFilter.addRelationshipFilterClause(serviceClause);
        return displayFilter;
    }

    /**
     * Method to get the filter for switches.
     *
     * @return Resource filter for all switches.
     */
    static ResourceFilter getSwitchDeviceFilter() {

        ResourceFilter filter = new ResourceFilter("Switch");
        return filter;
    }
    
    /**
     * Method to get the service clause for provided metered devices. (no METERING_CAPABILITY required)
     *
     * @return Metered device filter.
     */
    static ResourceFilter getMeteredDeviceFilter() {

        ResourceFilter filter = new ResourceFilter("LogicalModule");
        // This is a UNION, so a logical module contained in a PDU, MU container or cooling unit
        // all qualify.
        filter.addRelationshipFilterClause(getAemCreatedClause());
        return filter;
    }
 
    /**
     * Method to adds one resource filter per metered device type linked to PDs, MUs or CUs (power outlet, metering unit or cooling unit).
     * This method selects all metered devices including those associated with CUs.
     *
     * @return the Resource List Criteria with the metered resource filters added
     */
    static ResourceListCriteria addAllMeteredDeviceFilter(ResourceListCriteria resLC) {
    	// This starts from the PU, outlet and MU filters, then adds cooling unit filters for
    	// logical modules and servers only.
    	resLC = addMeteredDeviceWithPolledInfoFilter(resLC);
    	
    	// add CU metered devices
        resLC.addResourceFilter(getCUmeteredDeviceFilter("LogicalModule"));
        resLC.addResourceFilter(getCUmeteredDeviceFilter("Server"));
        return resLC;
    }
    
    /**
    * Method to adds one resource filter per metered device type linked to PDs or MUs (power outlet or metering unit).
    * This method selects metered devices that are associated with PDs and MUs that have polled power info (not with CUs).
    *
    * @return the Resource List Criteria with the metered resource filters added
    */
   static ResourceListCriteria addMeteredDeviceWithPolledInfoFilter(ResourceListCriteria resLC) {

	   // add PU metered devices
       resLC.addResourceFilter(getPowerUnitMeteredDeviceFilter("LogicalModule"));
       resLC.addResourceFilter(getPowerUnitMeteredDeviceFilter("Server"));
       resLC.addResourceFilter(getPowerUnitMeteredDeviceFilter("StorageSubsystem"));
       resLC.addResourceFilter(getPowerUnitMeteredDeviceFilter("Switch"));
       
       // add Outlet metered devices
       resLC.addResourceFilter(getOutletMeteredDeviceFilter("LogicalModule"));
       resLC.addResourceFilter(getOutletMeteredDeviceFilter("Server"));
       resLC.addResourceFilter(getOutletMeteredDeviceFilter("StorageSubsystem"));
       resLC.addResourceFilter(getOutletMeteredDeviceFilter("Switch"));
       
   	   // add MU metered devices
       resLC.addResourceFilter(getMUmeteredDeviceFilter("LogicalModule"));
       resLC.addResourceFilter(getMUmeteredDeviceFilter("Server"));
       resLC.addResourceFilter(getMUmeteredDeviceFilter("StorageSubsystem"));
       resLC.addResourceFilter(getMUmeteredDeviceFilter("Switch"));
       
       return resLC;
   }
   
   /**
    * Adds the metered device filters used for energy cost calculation; MU metered devices
    * are restricted to those metered through power monitoring sensors.
    */
   static ResourceListCriteria addCostCalcMeteredDeviceFilter(ResourceListCriteria resLC) {
	   	
	   // add PU metered devices
       resLC.addResourceFilter(getPowerUnitMeteredDeviceFilter("LogicalModule"));
       resLC.addResourceFilter(getPowerUnitMeteredDeviceFilter("Server"));
       resLC.addResourceFilter(getPowerUnitMeteredDeviceFilter("StorageSubsystem"));
       resLC.addResourceFilter(getPowerUnitMeteredDeviceFilter("Switch"));

       //add Outlet metered devices
       resLC.addResourceFilter(getOutletMeteredDeviceFilter("LogicalModule"));
       resLC.addResourceFilter(getOutletMeteredDeviceFilter("Server"));
       resLC.addResourceFilter(getOutletMeteredDeviceFilter("StorageSubsystem"));
       resLC.addResourceFilter(getOutletMeteredDeviceFilter("Switch"));
       
       // add MU metered devices
       resLC.addResourceFilter(getCostCalcMUmeteredDeviceFilter("LogicalModule"));
       resLC.addResourceFilter(getCostCalcMUmeteredDeviceFilter("Server"));
       resLC.addResourceFilter(getCostCalcMUmeteredDeviceFilter("StorageSubsystem"));
       resLC.addResourceFilter(getCostCalcMUmeteredDeviceFilter("Switch"));
       
       return resLC;
   }
   
   /**
     * Method to get a metered device filter for devices powered by the PDUs.
     *
     * @param deviceType Type of device
     * @return Metered device filter.
     */
    static ResourceFilter getPowerUnitMeteredDeviceFilter(String deviceType) {

        ResourceFilter deviceFilter = new ResourceFilter(deviceType);

        RelationshipFilterClause puMeteredDeviceClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        puMeteredDeviceClause.addRelationshipFilter(getPowerUnitPowersRelFilter(true));
        deviceFilter.addRelationshipFilterClause(puMeteredDeviceClause);

        return deviceFilter;

    }
    
    /**
      * Method to get a metered device filter for devices powered by an outlet.
      *
      * @param deviceType Type of device
      * @return Metered device filter.
      */
     static ResourceFilter getOutletMeteredDeviceFilter(String deviceType) {
 
         ResourceFilter deviceFilter = new ResourceFilter(deviceType);
 
         RelationshipFilterClause outletMeteredDeviceClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
         outletMeteredDeviceClause.addRelationshipFilter(getOutletPowersRelFilter(true));
         deviceFilter.addRelationshipFilterClause(outletMeteredDeviceClause);
 
         return deviceFilter;
 
     }
     
    /**
     * Method to get a PDU/UPS to metered device filter.
     *
     * @param currentlyMetered determines whether the filter should be associated with metered PDs or not
     * @return PDU filter.
     */

    static RelationshipFilter getPowerUnitPowersRelFilter(boolean currentlyMetered) {

        RelationshipFilter suppliesPowerToRel = new RelationshipFilter("suppliesPowerTo");

        ResourceFilter puFilter = new ResourceFilter("PowerUnit");
        suppliesPowerToRel.setSourceResourceFilter(puFilter);
        // A false flag means the filter requires that no power unit supplies the device.
        // getNotAssociatedClause uses it that way.
        suppliesPowerToRel.setExists(currentlyMetered);

        return suppliesPowerToRel;
    }
    
    /**
     * Method to get a Outlet to metered device filter.
    */
   static RelationshipFilter getOutletPowersRelFilter(boolean currentlyMetered) {

       RelationshipFilter suppliesPowerToRel = new RelationshipFilter("suppliesPowerTo");

       ResourceFilter outletFilter = new ResourceFilter("PowerOutlet");
       suppliesPowerToRel.setSourceResourceFilter(outletFilter);
       // A false flag means no outlet may supply the device.
       suppliesPowerToRel.setExists(currentlyMetered);

       return suppliesPowerToRel;
   }

    /**
     * Method to get the filter for metered devices contained in PDUs.
     *
     * @return Metered device filter.
     */
    static ResourceFilter getPUunassignedMeteredDevice() {

        ResourceFilter deviceFilter = new ResourceFilter("LogicalModule");

        RelationshipFilterClause pduFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter containsRel = new RelationshipFilter("contains");
        ResourceFilter pduFilter = new ResourceFilter("PowerUnit");
        containsRel.setSourceResourceFilter(pduFilter);
        pduFilterClause.addRelationshipFilter(containsRel);
        deviceFilter.addRelationshipFilterClause(pduFilterClause);

        return deviceFilter;

    }

    /**
     * Method to get the service clause for metered devices in MUs (Power Capability not required).
     *
     * @return Metered device filter.
     */
    static ResourceFilter getMUunassignedMeteredDevice() {

        ResourceFilter deviceFilter = new ResourceFilter("LogicalModule");

        RelationshipFilterClause muFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter containsRel = new RelationshipFilter("contains");
        ResourceFilter muFilter = new ResourceFilter("GenericNetworkDevice");
        containsRel.setSourceResourceFilter(muFilter);
        muFilterClause.addRelationshipFilter(containsRel);
        deviceFilter.addRelationshipFilterClause(muFilterClause);

        return deviceFilter;

    }

    /**
     * Method to get a filter for devices cooled by a CU.
     *
     * @param deviceType Type of device
     * @return Filter for devices cooled by a CU.
     */
    static ResourceFilter getCUmeteredDeviceFilter(String deviceType) {

        ResourceFilter deviceFilter = new ResourceFilter(deviceType);

        RelationshipFilterClause cuMeteredDeviceClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        cuMeteredDeviceClause.addRelationshipFilter(getCUCoolsRelFilter(true));
        deviceFilter.addRelationshipFilterClause(cuMeteredDeviceClause);

        return deviceFilter;
    }
    
    /**
     * Method to get a CU to metered device filter.
     *
     * @param currentlyMetered determines whether the device should be cooled by a CU
     * @return CU filter.
     */

    static RelationshipFilter getCUCoolsRelFilter(boolean currentlyMetered) {

        RelationshipFilter coolsRel = new RelationshipFilter("cools");

        ResourceFilter cuFilter = new ResourceFilter("CoolingUnit");
        coolsRel.setSourceResourceFilter(cuFilter);
        // A false flag means no cooling unit may cool the device.
        coolsRel.setExists(currentlyMetered);

        return coolsRel;

    }

    /**
     * Method to get the service clause for metered devices in CUs. (Power Capability not required).
     *
     * @return Metered device filter.
     */
    static ResourceFilter getCUunassignedMeteredDevice() {

        ResourceFilter deviceFilter = new ResourceFilter("LogicalModule");

        RelationshipFilterClause cuFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter containsRel = new RelationshipFilter("contains");
        ResourceFilter cuFilter = new ResourceFilter("CoolingUnit");
        containsRel.setSourceResourceFilter(cuFilter);
        cuFilterClause.addRelationshipFilter(containsRel);
        deviceFilter.addRelationshipFilterClause(cuFilterClause);

        return deviceFilter;

    }

    /**
     * Method to get a metered device filter metered by a MU.
     *
     * @param deviceType Type of device
     * @return Metered device filter.
     */
    static ResourceFilter getMUmeteredDeviceFilter(String deviceType) {

        ResourceFilter deviceFilter = new ResourceFilter(deviceType);


        RelationshipFilterClause muMeteredDeviceClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        muMeteredDeviceClause.addRelationshipFilter(getSensorAppliesRelFilter(true));
        deviceFilter.addRelationshipFilterClause(muMeteredDeviceClause);
        return deviceFilter;
    }
    
    /**
     * Method to get an applies to sensor relationship filter.
     *
     * @param currentlyMetered determines whether the device should be metered by a sensor
     * @return AppliesTo sensor filter.
     */

    static RelationshipFilter getSensorAppliesRelFilter(boolean currentlyMetered) {
        RelationshipFilter appliesToRelationship = new RelationshipFilter("appliesTo");
        ResourceFilter sensorFilter = new ResourceFilter("NumericSensor");
        appliesToRelationship.setSourceResourceFilter(sensorFilter);
        // A false flag means no sensor may apply to the device.
        appliesToRelationship.setExists(currentlyMetered);

        return appliesToRelationship;

    }
    
    /**
     * Method to get a metered device filter metered by a MU.
     * returns the filter only for devices metered through power monitoring sensors.
     *
     * @param deviceType Type of device
     * @return Metered device filter metered by MU.
     */
    static ResourceFilter getCostCalcMUmeteredDeviceFilter(String deviceType) {

        ResourceFilter deviceFilter = new ResourceFilter(deviceType);


        RelationshipFilterClause sensorFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter appliesToRelationship = new RelationshipFilter("appliesTo");

        // appliesTo sensors filter restricted to the power monitoring sensor types
        String queryString = "";
        // Unlike getMUmeteredDeviceFilter, the sensors here are restricted by type, so energy cost
        // only counts devices metered through power monitoring sensors.
        List<PhysicalSensor.SensorType> powerTypes = PhysicalSensor.powerMonitoringSensorTypes;
        // This joins the configured power monitoring sensor types with " || ". For example, two
        // types with short codes a and b give "SensorType=a || SensorType=b". If the list is
        // empty, the query string stays empty.
        for (int i=0; i<powerTypes.size(); i++) {
        	if (i != 0){
        		queryString += " || ";
        	}
        	queryString +=  "SensorType=" + powerTypes.get(i).getTypeAsShort();
        }
        ResourceFilter sensorFilter = new ResourceFilter("NumericSensor", null, queryString);

        appliesToRelationship.setSourceResourceFilter(sensorFilter);
        sensorFilterClause.addRelationshipFilter(appliesToRelationship);
        deviceFilter.addRelationshipFilterClause(sensorFilterClause);
        return deviceFilter;
    }

    /**
     * Method to get the service clause for provided metering units.
     * Filter by only AEM supported metering units.
     *
     * @return Metering unit filter.
     */
    static ResourceFilter getMeteringUnitFilter() {

        return getMeteringUnitFilter(true);

    }

    /**
     * Method to get the service clause for provided metering units.
     *
     * @param restrictToAEMsupported Set true to only choose items supported by AEM
     *                               false to select all supported metering units.
     * @return Metering unit filter.
     */
    static ResourceFilter getMeteringUnitFilter(boolean restrictToAEMsupported) {

        ResourceFilter displayFilter = new ResourceFilter("PortController");
        RelationshipFilterClause muClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter containsRelationship = new RelationshipFilter("contains");
        ResourceFilter muFilter = new ResourceFilter("GenericNetworkDevice");

        // add service filter
        if (restrictToAEMsupported) {
            RelationshipFilterClause serviceClause = getServiceClause();
            muFilter.addRelationshipFilterClause(serviceClause);
        }

        containsRelationship.setSourceResourceFilter(muFilter);
        muClause.addRelationshipFilter(containsRelationship);
        displayFilter.addRelationshipFilterClause(muClause);

        return displayFilter;

    }
    
    /**
     * Method to get the MUs that control sensors
     * 
     * @return the Metering Unit filter
     */
    static ResourceFilter getConfigureMeteringUnitFilter() {

    	ResourceFilter filter = getMeteringUnitFilter();

        RelationshipFilterClause sensorClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        // Only metering units that control at least one sensor match.
        RelationshipFilter sensorRelationship = new RelationshipFilter("controls");
        sensorRelationship.setTargetResourceFilter(new ResourceFilter("NumericSensor"));
        sensorClause.addRelationshipFilter(sensorRelationship);
        filter.addRelationshipFilterClause(sensorClause);
        return filter;
    }

    /**
     * Method to get a metering unit container that has metering units.
     *
     * @return Metering unit container filter.
     */
    static ResourceFilter getMeteringUnitContainerFilter() {

        ResourceFilter containerFilter = new ResourceFilter("GenericNetworkDevice");
        RelationshipFilterClause serviceClause = getServiceClause();
        containerFilter.addRelationshipFilterClause(serviceClause);

        RelationshipFilterClause displayClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter containsRelationship = new RelationshipFilter("contains");
        ResourceFilter displayFilter = new ResourceFilter("PortController");
        containsRelationship.setTargetResourceFilter(displayFilter);
        displayClause.addRelationshipFilter(containsRelationship);
        containerFilter.addRelationshipFilterClause(displayClause);
        return containerFilter;
    }

    /**
     * Method to get the MUs that display polling data
     *
     * @return the Metering Unit filter
     */
    static ResourceFilter getMUdisplayPollingData() {

        // The PortController must have DisplayPollData set, and its container must provide the AEM
        // service.
        String queryString = "DisplayPollData='true'";
        ResourceFilter displayFilter = new ResourceFilter("PortController", null, queryString);

        RelationshipFilterClause muClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter containsRelationship = new RelationshipFilter("contains");
        ResourceFilter muFilter = new ResourceFilter("GenericNetworkDevice");
        // add service filter to only get AEM services
        RelationshipFilterClause serviceClause = getServiceClause();
        muFilter.addRelationshipFilterClause(serviceClause);

        containsRelationship.setSourceResourceFilter(muFilter);
        muClause.addRelationshipFilter(containsRelationship);
        displayFilter.addRelationshipFilterClause(muClause);

        return displayFilter;

    }

    /**
     * Method to get the service clause for provided Cooling Units.
     *
     * @return Cooling unit filter for all AEM CUs.
     */
    static ResourceFilter getCoolingUnitFilter() {

        ResourceFilter displayFilter = new ResourceFilter("CoolingUnit");
        RelationshipFilterClause serviceClause = getServiceClause();
        displayFilter.addRelationshipFilterClause(serviceClause);
        return displayFilter;
    }

    /**
     * Method to get all of the system groups.
     *
     * @return Resource filter for the groups.
     */
    static ResourceFilter getGroupFilter() {

        return getGroupFilter(false);

    }

    /**
     * Method to get the system groups, optionally only the dynamic ones.
     *
     * @param onlyDynamicGroups - set to true to only get dynamic groups.
     * @return Resource filter for the groups.
     */
    static ResourceFilter getGroupFilter(boolean onlyDynamicGroups) {

        StringBuffer filterBuffer = new StringBuffer();
        if (onlyDynamicGroups) {
            // The trailing " && " relies on the member type expression always being appended next.
            filterBuffer.append("Dynamic ='true' && ");
        }

        // MemberType may be unset, so is-null is ORed in. The parentheses keep the optional
        // "Dynamic ='true' && " prefix applying to both alternatives.
        filterBuffer.append("(MemberType ='System' || MemberType is-null)");
        ResourceFilter groupFilter = new ResourceFilter("Group", null, filterBuffer.toString());
        return groupFilter;
    }

    /**
     * Method to get the data center group filter.
     *
     * @param groupID The group ID of the data center group.
     * @return Resource collection criteria.
     */
    static ResourceCollectionCriteria getDataCenterGroupFilter(String groupID) {

        // Step 1: Get the devices directly linked to the group.
        ResourceFilter memberFilter = getMemberOfGroupFilter("", groupID);

        // Step 2: Get the PowerUnits linked to the group.
        ResourceFilter puFilter = getMemberOfGroupFilter("PowerUnit", groupID);

        // Step 3: Get the outlets attached to those devices.
        ResourceFilter outletFilter = new ResourceFilter("PowerOutlet");
        RelationshipFilterClause outletFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        // add the power unit contains relationship
        RelationshipFilter puContainsRel = new RelationshipFilter("contains");
        // Outlets are restricted to those contained in power units that are members of the given
        // group.
        puContainsRel.setSourceResourceFilter(puFilter);
        outletFilterClause.addRelationshipFilter(puContainsRel);
        outletFilter.addRelationshipFilterClause(outletFilterClause);

        // Step 4: Get the items metered by the outlet filters.
        RelationshipFilter suppliesPowerToRel = new RelationshipFilter("suppliesPowerTo");
        suppliesPowerToRel.setSourceResourceFilter(outletFilter);

        // Step 5: add the outlet relationship filter to a filter.
        ResourceFilter puMeteredDeviceFilter = new ResourceFilter("");
        RelationshipFilterClause puMeteredDeviceFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        puMeteredDeviceFilterClause.addRelationshipFilter(suppliesPowerToRel);
        puMeteredDeviceFilter.addRelationshipFilterClause(puMeteredDeviceFilterClause);


        // now do the metering units and their metered devices.
        // Step 6: Get the metering units linked to the group.
        ResourceFilter muFilter = getMemberOfGroupFilter("PortController", groupID);

        // Step 7: Get the sensors attached to those devices.
        ResourceFilter sensorFilter = new ResourceFilter("NumericSensor");
        RelationshipFilterClause sensorFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        // add the mu relationship
        RelationshipFilter controlledByRel = new RelationshipFilter("controls");
        // The MU filter is the source of "controls", so sensors are matched as controlled by
        // group-member metering units.
        controlledByRel.setSourceResourceFilter(muFilter);
        sensorFilterClause.addRelationshipFilter(controlledByRel);
        sensorFilter.addRelationshipFilterClause(sensorFilterClause);

        // Step 8: Get the items metered by the sensors.
        RelationshipFilter appliesToRel = new RelationshipFilter("appliesTo");
        appliesToRel.setSourceResourceFilter(sensorFilter);

        // Step 9: add the sensor relationship filter to a filter.
        ResourceFilter muMeteredDeviceFilter = new ResourceFilter("");
        RelationshipFilterClause muMeteredDeviceFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        muMeteredDeviceFilterClause.addRelationshipFilter(appliesToRel);
        muMeteredDeviceFilter.addRelationshipFilterClause(muMeteredDeviceFilterClause);

        ResourceCollectionCriteria resCC = new ResourceCollectionCriteria();
        ResourceListCriteria resLC = new ResourceListCriteria();
        resLC.addResourceFilter(memberFilter);
        resLC.addResourceFilter(puMeteredDeviceFilter);
        resLC.addResourceFilter(muMeteredDeviceFilter);
        resCC.addResourceListCriteria(resLC);

        return resCC;
    }

    /**
     * Method to get the switchable power outlets that are turned on and can be turned off.
     *
     * @return Power outlets that can be turned off.
     */
    static ResourceFilter getPowerOutletOffFilter() {


        // Only switchable outlets that are currently on can be turned off.
        String outletStateQueryStr = "Switchable='true' && Powered='true'";
        ResourceFilter outletFilter = new ResourceFilter("PowerOutlet", null, outletStateQueryStr);

        return outletFilter;

    }

    /**
     * Method to get the switchable power outlets that are turned off and can be turned on.
     *
     * @return Power outlets that can be turned on.
     */
    static ResourceFilter getPowerOutletOnFilter() {

        // Only switchable outlets that are currently off can be turned on.
        String outletStateQueryStr = "Switchable='true' && Powered='false'";
        ResourceFilter outletFilter = new ResourceFilter("PowerOutlet", null, outletStateQueryStr);

        return outletFilter;

    }

    /**
     * Method to get the reboot power outlets filter.
     *
     * @return Switchable power outlets.
     */
    static ResourceFilter getRebootOutletFilter() {

        String outletStateQueryStr = "Switchable='true'";
        ResourceFilter outletFilter = new ResourceFilter("PowerOutlet", null, outletStateQueryStr);

        return outletFilter;
    }


    /**
     * Provide the clause for the service filter.
     *
     * @return Service level clause.
     */
    private static RelationshipFilterClause getServiceClause() {

        RelationshipFilterClause serviceClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter providesRelationship = new RelationshipFilter("provides");
        // The service must be an EnergyManagementService whose ServiceType is 'AEMServiceData'.
        ResourceFilter serviceFilter = new ResourceFilter("EnergyManagementService", null, "ServiceType='AEMServiceData'");
        providesRelationship.setTargetResourceFilter(serviceFilter);
        serviceClause.addRelationshipFilter(providesRelationship);

        return serviceClause;
    }

    /**
     * Provide the clause for the support filter.
     *
     * @return Support level clause.
     */
    private static RelationshipFilterClause getSupportedClause() {

        RelationshipFilterClause supportClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter providesRelationship = new RelationshipFilter("advertises");
        // Any level except NO_SUPPORT matches, so candidates that need an update or have external
        // support are included alongside managed resources.
        ResourceFilter serviceFilter = new ResourceFilter("EnergyManagementCapability", null, "Name='ResourceCapability' && " +
                "SupportLevel!=" + ResourceCapabilities.SupportLevel.NO_SUPPORT.getLevel());
        providesRelationship.setTargetResourceFilter(serviceFilter);
        supportClause.addRelationshipFilter(providesRelationship);

        return supportClause;
    }

    /**
     * Provide the clause for the support filter.
     *
     * @param isMeteringCheck true to also require power measurement capability
     * @return Support level clause.
     */
    private static RelationshipFilterClause getOnlySupportedClause(boolean isMeteringCheck) {

        RelationshipFilterClause supportClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter providesRelationship = new RelationshipFilter("advertises");

        // A resource must advertise exactly SUPPORTED. This is stricter than getSupportedClause,
        // which accepts any level other than NO_SUPPORT.
        String queryString = "Name='ResourceCapability' && "
            + "SupportLevel=" + ResourceCapabilities.SupportLevel.SUPPORTED.getLevel();

        // When set, the same capability must also report PowerMeasurementCapabilities='true', so
        // the resulting filter drops resources that cannot measure power.
        if (isMeteringCheck) {
            queryString += " && PowerMeasurementCapabilities='true'"; // only resources that can measure power
        }

        ResourceFilter serviceFilter = new ResourceFilter("EnergyManagementCapability", null, queryString);
        providesRelationship.setTargetResourceFilter(serviceFilter);
        supportClause.addRelationshipFilter(providesRelationship);

        return supportClause;
    }

    /**
     * Method to get the capabilities clause that matches the passed in query.
     *
     * @param filterText to use in the capabilities query. The name is not taken care of in the passed in string.
     * @return Capabilities clause.
     */
    private static RelationshipFilterClause getCapabilitiesClause(String filterText) {

        RelationshipFilterClause capabilitiesClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter advertizesRelationship = new RelationshipFilter("advertises");
        ResourceFilter capabilityFilter = new ResourceFilter("EnergyManagementCapability", null, filterText);
        advertizesRelationship.setTargetResourceFilter(capabilityFilter);
        capabilitiesClause.addRelationshipFilter(advertizesRelationship);

        return capabilitiesClause;
    }

    /**
     * Method to create a resource list criteria to filter a static group for the resources.
     *
     * @param resLC That has the resources assigned to any group.
     * @return resLC - With all the groups the resources have been assigned to.
     */
    private static ResourceListCriteria addStaticGroupForResources(ResourceListCriteria resLC) {

        return addStaticGroupForResources(resLC, true);

    }


    /**
     * Method to create a resource list criteria to filter a static group for the resources.
     *
     * @param resLC                 That has the resources assigned to any group.
     * @param includeNestedGroups   if we should include groups in groups
     * @return resLC - With all the groups the resources have been assigned to.
     */
    private static ResourceListCriteria addStaticGroupForResources(ResourceListCriteria resLC, boolean includeNestedGroups) {

        return addStaticGroupForResources(resLC, includeNestedGroups, true);

    }

    /**
     * Method to create a resource list criteria to filter a static group for the resources.
     *
     * @param resLC                 That has the resources assigned to any group.
     * @param includeNestedGroups   if we should include groups in groups
     * @param excludeTopLevelGroupOfGroups - excludes ROOT, AEM_GROUPS, and PLATFORMS groups from list
     *
     * @return resLC - With all the groups the resources have been assigned to.
     */
    private static ResourceListCriteria addStaticGroupForResources(ResourceListCriteria resLC, boolean includeNestedGroups, boolean excludeTopLevelGroupOfGroups) {

        // get only static groups
        StringBuffer filterBuffer = new StringBuffer("Dynamic ='false'");

        // exclude top level group of groups
        if (excludeTopLevelGroupOfGroups) {
            // This is appended only when excludeTopLevelGroupOfGroups is true. The three-argument
            // call from ENERGY_SAVINGS passes false so that these IDs can appear at top level.
            filterBuffer.append(" && (GroupID != 'ROOT') && (GroupID != 'AEM_GROUPS') && (GroupID != 'PLATFORMS')");
        }
        ResourceFilter groupFilter = new ResourceFilter("Group", null, filterBuffer.toString());

        RelationshipFilterClause resourcesClause = new RelationshipFilterClause(RelationshipFilterClause.UNION);
        // The group filter is built from the filters already in resLC, so callers must add every
        // resource filter before calling this. Any filter added afterwards will not pull in the
        // groups its resources belong to.
        ResourceFilter[] filters = resLC.getResourceFilters();
        // The null check is part of the loop condition, so a list criteria with no filters yet
        // still produces a group filter whose union clause has no memberOf relationships from
        // resources.
        for (int i = 0; filters != null && i < filters.length; i++) {

            ResourceFilter resourceFilter = filters[i];
            RelationshipFilter memberOfRelationship = new RelationshipFilter("memberOf");
            memberOfRelationship.setSourceResourceFilter(resourceFilter);
            resourcesClause.addRelationshipFilter(memberOfRelationship);
        }

        // add nested system groups if requested
        if (includeNestedGroups) {
            RelationshipFilter memberOfRelationship  = new RelationshipFilter("memberOf");

            // Nested groups count when they hold systems: either MemberType is 'System', or
            // MemberType is unset and RealMemberType is unset or 'System'.
            memberOfRelationship.setSourceResourceFilter(new ResourceFilter("Group", null,
                    "(MemberType ='System') || (MemberType is-null && (RealMemberType is-null || RealMemberType = 'System'))"));
            resourcesClause.addRelationshipFilter(memberOfRelationship);
        }

        groupFilter.addRelationshipFilterClause(resourcesClause);
        // The group filter is appended to the same list it was derived from, so the returned
        // criteria lists both the resources and the static groups that hold them.
        resLC.addResourceFilter(groupFilter);

        return resLC;

    }

    /**
     * Method to get resource filter for resources that are a member of the group.
     *
     * @param resourceType Type of resource to find.
     * @param groupID      of the group.
     * @return Resource filter for resources that are a member of the group.
     */
    private static ResourceFilter getMemberOfGroupFilter(String resourceType, String groupID) {

        ResourceFilter resourceFilter = new ResourceFilter(resourceType);
        RelationshipFilterClause groupFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter memberOfRel = new RelationshipFilter("memberOf");
        ResourceFilter groupFilter = new ResourceFilter("Group", null, "GroupID ='" + groupID + "'");
        memberOfRel.setTargetResourceFilter(groupFilter);
        groupFilterClause.addRelationshipFilter(memberOfRel);
        resourceFilter.addRelationshipFilterClause(groupFilterClause);

        return resourceFilter;

    }

    /**
     * Method to get a managed or external clause.
     *
     * @param isManaged see if the managed clause should be returned,
     *                  false to return the external clause.
     * @return Relationship Filter Clause.
     */
    private static RelationshipFilterClause getManagedClause(boolean isManaged) {

        // Candidates are resources that need an update or have external support.
        String managedResources = "Name='ResourceCapability' && "
                                + "SupportLevel=" + ResourceCapabilities.SupportLevel.SUPPORTED.getLevel();
        // The parentheses keep the OR inside the AND. Without them, the Name test would bind only
        // to the first SupportLevel term.
        String candidateResources = "Name='ResourceCapability' && "
                                + "(SupportLevel=" + ResourceCapabilities.SupportLevel.NEEDS_UPDATE.getLevel()
                                + " ||  "
                                + "SupportLevel=" + ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT.getLevel() + ")";

        RelationshipFilterClause managedClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter advertisesRelationship = new RelationshipFilter("advertises");

        // The managed form matches SUPPORTED only. The candidate form matches NEEDS_UPDATE or
        // EXTERNAL_SUPPORT. Neither form matches NO_SUPPORT, so an unsupported resource is never
        // returned by either branch.
        String queryString = isManaged ? managedResources : candidateResources;
        ResourceFilter capabilityFilter = new ResourceFilter("EnergyManagementCapability", null, queryString);
        advertisesRelationship.setTargetResourceFilter(capabilityFilter);
        managedClause.addRelationshipFilter(advertisesRelationship);

        return managedClause;

    }

    /**
     * Method to create a filter for a server service type.
     *
     * @param serverType Server type to use in the service.
     * @return Server clause.
     */
    private static RelationshipFilterClause getServerTypeClause(String serverType) {

        RelationshipFilterClause serviceClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter providesRelationship = new RelationshipFilter("provides");

        // This adds a ServerType equality test to the base service test. getSystemXFilter passes
        // "Server X".
        ResourceFilter serviceFilter = new ResourceFilter("EnergyManagementService",
                null,
                "ServiceType='AEMServiceData' && " +
                        "ServerType='" + serverType + "'");

        providesRelationship.setTargetResourceFilter(serviceFilter);
        serviceClause.addRelationshipFilter(providesRelationship);

        return serviceClause;
    }

    /**
     * Method to get a filter for a system.
     * Includes all standalone servers.
     *
     * @param managed false to return non managed systems.
     * @return System filter for the provided parameters.
     */
    static ResourceFilter getSystemFilter(boolean managed) {

        ResourceFilter serverFilter = new ResourceFilter("Server");
        RelationshipFilterClause managedClause = getManagedClause(managed);
        serverFilter.addRelationshipFilterClause(managedClause);

        return serverFilter;
    }

    /**
     * Method to get a filter for a system that list all non blade servers.
     *
     * @param managed false to return non managed systems.
     * @return System filter for the provided parameters.
     */
    static ResourceFilter getNonBladeSystemFilter(boolean managed) {

        ResourceFilter serverFilter = new ResourceFilter("Server");
        RelationshipFilterClause managedClause = getManagedClause(managed);
        serverFilter.addRelationshipFilterClause(managedClause);
        RelationshipFilterClause chassisRelClause = getBladeCenterCause(false);
        serverFilter.addRelationshipFilterClause(chassisRelClause);

        return serverFilter;
    }

    /**
     * Method to get a power system filter.
     *
     * @param managed false to return non managed systems.
     * @return Power system filter.
     */
    static ResourceFilter getPowerSystemFilter(boolean managed) {

        ResourceFilter powerSystemFilter = new ResourceFilter("Server");
        // The union holds only the rack power system filter, so the result matches non-virtual ppc
        // servers outside blade centers.
        ResourceFilterClause resourceFilterClause = new ResourceFilterClause(ResourceFilterClause.UNION);

        ResourceFilter rackPowerSystemFilter = getRackPowerSystemFilter(managed);
        resourceFilterClause.addResourceFilter(rackPowerSystemFilter);

        powerSystemFilter.addResourceFilterClause(resourceFilterClause);

        return powerSystemFilter;
    }

    /**
     * Method to check the containment of the server in a blade center.
     *
     * @param exist false to return systems not in a blade center.
     * @return Blade server clause.
     */
    private static RelationshipFilterClause getBladeCenterCause(boolean exist) {

        RelationshipFilterClause chassisRelClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);

        RelationshipFilter containsRel = new RelationshipFilter("contains");
        containsRel.setSourceResourceFilter(new ResourceFilter("SystemChassis"));
        // With false, servers contained in any SystemChassis are excluded.
        containsRel.setExists(exist);
        chassisRelClause.addRelationshipFilter(containsRel);

        return chassisRelClause;
    }

    /**
     * Method to get the power system filter for racks.
     *
     * @param managed false to return non managed systems.
     * @return Power system filter for racks.
     */
    static ResourceFilter getRackPowerSystemFilter(boolean managed) {

        // Non-virtual servers whose Architecture contains 'ppc' match, and line 2269 keeps only
        // those not in a SystemChassis.
        String queryString = "Virtual = 'false' && Architecture contains 'ppc'";
        ResourceFilter powerFilter = new ResourceFilter("Server", null, queryString);

        RelationshipFilterClause managedClause = getManagedClause(managed);
        powerFilter.addRelationshipFilterClause(managedClause);

        RelationshipFilterClause chassisRelClause = getBladeCenterCause(false);
        powerFilter.addRelationshipFilterClause(chassisRelClause);

        return powerFilter;

    }

    /**
     * Method to get a system x filter.
     *
     * @param managed false to return non managed systems.
     * @return System x server filter.
     */
    static ResourceFilter getSystemXFilter(boolean managed) {

        ResourceFilter sysXFilter = new ResourceFilter("Server");

        // make sure it is not a blade center.
        RelationshipFilterClause chassisRelClause = getBladeCenterCause(false);
        sysXFilter.addRelationshipFilterClause(chassisRelClause);

        RelationshipFilterClause serverTypeClause = getServerTypeClause("Server X");
        sysXFilter.addRelationshipFilterClause(serverTypeClause);

        RelationshipFilterClause managedClause = getManagedClause(managed);
        sysXFilter.addRelationshipFilterClause(managedClause);

        return sysXFilter;
    }

    /**
     * Method to get a system z filter.
     *
     * @param managed false to return non managed systems.
     * @return System z filter.
     */
    static ResourceFilter getSystemZFilter(boolean managed) {

        ResourceFilter sysZFilter = new ResourceFilter("Server");

        // controlled by an HMC that manages s390 systems.
        RelationshipFilterClause hmcClause = getHmcClause();
        sysZFilter.addRelationshipFilterClause(hmcClause);

        RelationshipFilterClause managedClause = getManagedClause(managed);
        sysZFilter.addRelationshipFilterClause(managedClause);

        return sysZFilter;
    }

    /**
     * Method to find resources controlled by HMCs managing s390 systems.
     *
     * @return HMC controlled clause.
     */
    static RelationshipFilterClause getHmcClause() {

        RelationshipFilterClause hybridClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter containsRel = new RelationshipFilter("controls");
        // The HMC must list s390 among its managed architectures, and the server must be
        // controlled by it.
        String queryString = "ArchitectureManaged array-contains 's390'";
        ResourceFilter hmcFilter = new ResourceFilter("HardwareManagementConsole", null, queryString);
        containsRel.setSourceResourceFilter(hmcFilter);
        hybridClause.addRelationshipFilter(containsRel);

        return hybridClause;
    }

    /**
     * Method to get the filter for the PDUs that are managed.
     *
     * @param managed see if the managed clause should be returned,
     *                false to return the external clause.
     * @return PDU filter.
     */
    static ResourceFilter getPDUFilter(boolean managed) {

        return getPowerUnitGroupFilter(managed, true);
    }

    /**
     * Method to get the clause to get the power units that are managed or external.
     *
     * @param managed see if the managed clause should be returned,
     *                false to return the external clause.
     * @return Filter Clause.
     */
    static ResourceFilter getPowerUnitGroupFilter(boolean managed) {

        return getPowerUnitGroupFilter(managed, false);
    }


    /**
     * Method to get the clause to get the power units that are managed or external.
     *
     * @param managed see if the managed clause should be returned,
     *                false to return the external clause.
     * @param restrictToPDUs if the returned clause should restrict to PDUs rather than UPSs
     * @return Filter Clause.
     */
    static ResourceFilter getPowerUnitGroupFilter(boolean managed, boolean restrictToPDUs) {

        ResourceFilter pduFilter = new ResourceFilter("PowerUnit");

        RelationshipFilterClause managedClause = getManagedClause(managed);
        pduFilter.addRelationshipFilterClause(managedClause);

        // PDUs are told apart from UPSs by having no contained Battery. getUPSFilter requires one.
        if (restrictToPDUs) {
            RelationshipFilterClause batteryClause = getBatteryClause(false);
            pduFilter.addRelationshipFilterClause(batteryClause);
        }

        return pduFilter;
    }


    /**
     * Method to get a Uninterrupted power supply.
     *
     * @param managed see if the managed clause should be returned,
     *                false to return the external clause.
     * @return Filter Clause.
     */
    static ResourceFilter getUPSFilter(boolean managed) {

        ResourceFilter upsFilter = new ResourceFilter("PowerUnit");

        RelationshipFilterClause managedClause = getManagedClause(managed);
        upsFilter.addRelationshipFilterClause(managedClause);

        RelationshipFilterClause batteryClause = getBatteryClause(true);
        upsFilter.addRelationshipFilterClause(batteryClause);

        return upsFilter;
    }

    /**
     * Method to get a battery clause.
     *
     * @param hasBattery set true to find systems that have batteries.
     * @return Battery clause.
     */
    static RelationshipFilterClause getBatteryClause(boolean hasBattery) {

        RelationshipFilterClause batteryClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter batteryRelationship = new RelationshipFilter("contains");
        batteryRelationship.setTargetResourceFilter(new ResourceFilter("Battery"));
        batteryRelationship.setExists(hasBattery);
        batteryClause.addRelationshipFilter(batteryRelationship);

        return batteryClause;
    }

    /**
     * Method to get the resource that may be sensed, cooled, or metered.
     *
     * @param resourceType Destination resource type.
     * @return Associated filter with resource type.
     */
    static ResourceFilter getAssociatedResourceFilter(String resourceType) {

        ResourceFilter associatedFilter = new ResourceFilter(resourceType);
        // A resource matches if any one of outlet power, PDU power chaining, sensor or cooling
        // applies.
        RelationshipFilterClause associatedClause = new RelationshipFilterClause(RelationshipFilterClause.UNION);
        associatedClause.addRelationshipFilter(getAssociatedFilter("PowerOutlet", "suppliesPowerTo"));// metered
        associatedClause.addRelationshipFilter(getAssociatedFilter("PowerUnit", "suppliesPowerTo"));//chained
        associatedClause.addRelationshipFilter(getAssociatedFilter("NumericSensor", "appliesTo"));// metered or sensed
        associatedClause.addRelationshipFilter(getAssociatedFilter("CoolingUnit", "cools"));// cooled
        associatedFilter.addRelationshipFilterClause(associatedClause);

        return associatedFilter;

    }

    /**
     * Method to get a members association filter.
     *
     * @param deviceType      of the source resource.
     * @param associationType relationship type.
     * @return Member association filter.
     */
    static RelationshipFilter getAssociatedFilter(String deviceType, String associationType) {

        RelationshipFilter associationRel = new RelationshipFilter(associationType);
        associationRel.setSourceResourceFilter(new ResourceFilter(deviceType));
        return associationRel;
    }

    /**
     * Method to add on the metered devices.
     *
     * @param filters    List to add to.
     * @param deviceType of the filters.
     */
    static void addAssociatedDevice(ArrayList<ResourceFilter> filters, String deviceType) {

        // Add power unit/outlet/mu/cu
        filters.add(getPowerUnitMeteredDeviceFilter(deviceType));
        filters.add(getOutletMeteredDeviceFilter(deviceType));
        filters.add(getMUmeteredDeviceFilter(deviceType));
        filters.add(getCUmeteredDeviceFilter(deviceType));
    }

    /**
     * Method to add on a filter for no associated resource.
     *
     * @param resourceFilter Resource filter of interest.
     * @return List of devices that are not associated with the resource filter.
     */
    static ResourceFilter getNotAssociatedResourceFilter(ResourceFilter resourceFilter) {

        // This adds a clause to the passed filter in place and returns the same object.
        RelationshipFilterClause notAssoicatedClause = getNotAssociatedClause();
        resourceFilter.addRelationshipFilterClause(notAssoicatedClause);
        return resourceFilter;

    }

    /**
     * Method to get the not Associated clause.
     *
     * @return Not associated clause.
     */
    static RelationshipFilterClause getNotAssociatedClause() {

        // All four relationships are non-existence tests combined by intersection, so a resource
        // matches only when it has none of them.
        RelationshipFilterClause notExtMeteredClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);

        // Power outlets as supplies power to relationship
        notExtMeteredClause.addRelationshipFilter(getOutletPowersRelFilter(false));

        // Powered chained PDU.
        notExtMeteredClause.addRelationshipFilter(getPowerUnitPowersRelFilter(false));

        // Applies to relationship
        notExtMeteredClause.addRelationshipFilter(getSensorAppliesRelFilter(false));

        // Cooling units
        notExtMeteredClause.addRelationshipFilter(getCUCoolsRelFilter(false));

        return notExtMeteredClause;
    }

    /**
     * Method to get a created aem clause.
     *
     * @return AemCreatedClause.
     */
    static RelationshipFilterClause getAemCreatedClause() {

        // add metered devices created in AEM.

        RelationshipFilterClause aemCreatedClause = new RelationshipFilterClause(RelationshipFilterClause.UNION);

        // Add PDUs
        aemCreatedClause.addRelationshipFilter(getAemCreatedFilter("PowerUnit"));

        // Add MUs
        aemCreatedClause.addRelationshipFilter(getAemCreatedFilter("GenericNetworkDevice"));

        // Add CUs
        aemCreatedClause.addRelationshipFilter(getAemCreatedFilter("CoolingUnit"));

        return aemCreatedClause;
    }

    /**
     * Method to get the filter for AEM created devices.
     *
     * @param sourceType Type to filter on.
     * @return relationship filter for the source type.
     */
    static RelationshipFilter getAemCreatedFilter(String sourceType) {

        RelationshipFilter containsRel = new RelationshipFilter("contains");
        containsRel.setSourceResourceFilter(new ResourceFilter(sourceType));
        return containsRel;

    }

    /**
     * Retrieve a ResourceFilter for the CoolingUnit Filter
     *
     * @param isOnlySupported set to true to check if support by
     *                        AEM, and false to check only candidates.
     * @return Resource filter.
     */
    static ResourceFilter getCoolingUnitFilter(boolean isOnlySupported) {

        ResourceFilter coolFilter = new ResourceFilter("CoolingUnit");
        RelationshipFilterClause managedClause = getManagedClause(isOnlySupported);
        coolFilter.addRelationshipFilterClause(managedClause);

        return coolFilter;

    }

    /**
     * Method to get the filter for managed or candidate storage subsystems.
     *
     * @param isOnlySupported set to true to check if support by
     *                        AEM, and false to check only candidates.
     * @return Resource filter for storage subsystems.
     */
    static ResourceFilter getStorageDeviceFilter(boolean isOnlySupported) {

        ResourceFilter filter = new ResourceFilter("StorageSubsystem");
        RelationshipFilterClause managedClause = getManagedClause(isOnlySupported);
        filter.addRelationshipFilterClause(managedClause);

        return filter;

    }


    /**
     * Method to get the filter for managed or candidate switches.
     *
     * @param isOnlySupported set to true to check if support by
     *                        AEM, and false to check only candidates.
     * @return Resource filter for switches.
     */
    static ResourceFilter getSwitchDeviceFilter(boolean isOnlySupported) {

        ResourceFilter filter = new ResourceFilter("Switch");
        RelationshipFilterClause managedClause = getManagedClause(isOnlySupported);
        filter.addRelationshipFilterClause(managedClause);

        return filter;
    }

    /**
     * Method to get a rack clause.
     *
     * @param hasRack see if the rack clause should be returned,
     *                false to return the non rack clause.
     * @return Relationship Filter Clause with an assigned rack relationship.
     */
    static RelationshipFilterClause getRackClause(boolean hasRack) {

        RelationshipFilterClause rackClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter rackRelationship = new RelationshipFilter("assignedTo");
        rackRelationship.setSourceResourceFilter(new ResourceFilter("Rack"));
        rackRelationship.setExists(hasRack);
        rackClause.addRelationshipFilter(rackRelationship);

        return rackClause;

    }

    /**
     * Method to get an expansion chassis filter.
     *
     * @return Resource filter for expansion Chassis.
     */
    static ResourceFilter getExpansionFilter() {


        String queryString = "ChassisPackageType = 18";
        ResourceFilter expansionFilter = new ResourceFilter("Chassis", null, queryString);

        RelationshipFilterClause serverFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter serverRelationship = new RelationshipFilter("contains");
        serverRelationship.setSourceResourceFilter(getServerFilter(false));
        serverFilterClause.addRelationshipFilter(serverRelationship);

        return expansionFilter;
    }

    /**
     * Method to get an NGP expansion chassis filter.
     *
     * @return Resource filter for NGP expansion Chassis.
     */
    static ResourceFilter getNGPExpansionFilter() {


        String queryString = "ChassisPackageType = 17";
        ResourceFilter expansionFilter = new ResourceFilter("Chassis", null, queryString);

        RelationshipFilterClause serverFilterClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter serverRelationship = new RelationshipFilter("contains");
        serverRelationship.setSourceResourceFilter(getServerFilter(false));
        serverFilterClause.addRelationshipFilter(serverRelationship);

        return expansionFilter;
    }

    /**
     * Determine if the user can view the power cap of the specified emr.
     *
     * @param emr The resource of interest.
     * @return true if the power cap can be viewed.
     */
    public static boolean canUserViewPowerCap(EnergyManagedResource emr) {

        // All four capability checks return false for null, UNKNOWN type or missing
        // ServerCapabilities, and they delegate otherwise.
        if (emr == null) {
            return false;
        }

        EnergyManagedResource.ResourceType type = emr.getType();

        if (type == EnergyManagedResource.ResourceType.UNKNOWN) {
            return false;
        }

        ServerCapabilities cap = emr.getServerCapabilities();

        if (cap != null && cap.canUserViewPowerCap()) {
            return true;
        }

        return false;
    }


    /**
     * Determine if the power capping field is read only.
     *
     * @param emr The resource of interest.
     * @return true if the power cap is read only.
     */
    public static boolean isPowerCapReadOnly(EnergyManagedResource emr) {

        if (emr == null) {
            return false;
        }

        EnergyManagedResource.ResourceType type = emr.getType();

        if (type == EnergyManagedResource.ResourceType.UNKNOWN) {
            return false;
        }

        ServerCapabilities cap = emr.getServerCapabilities();

        if (cap != null && cap.isUserPowerCappingReadOnly()) {
            return true;
        }

        return false;
    }

    /**
     * Determine if the specified emr can have a power cap applied to it.
     *
     * @param emr The resource of interest.
     * @return true if the resource can be power capped.
     */
    public static boolean canUserSetPowerCap(EnergyManagedResource emr) {

        if (emr == null) {
            return false;
        }

        EnergyManagedResource.ResourceType type = emr.getType();

        if (type == EnergyManagedResource.ResourceType.UNKNOWN) {
            return false;
        }

        ServerCapabilities cap = emr.getServerCapabilities();

        if (cap != null && cap.canUserSetPowerCap()) {
            return true;
        }

        return false;
    }

    /**
     * Method to determine if the server is capable of power savings.
     *
     * @param emr - To test for power savings support
     * @return true - if the managed resource supports Power
     * Savings otherwise false.
     */
    public static boolean isPowerSavingsCapable(EnergyManagedResource emr) {

        if (emr == null) {
            return false;
        }

        EnergyManagedResource.ResourceType type = emr.getType();

        if (type == EnergyManagedResource.ResourceType.UNKNOWN) {
            return false;
        }

        ServerCapabilities cap = emr.getServerCapabilities();

        // Either power savings or power saver capability is enough.
        if (cap != null && (cap.isPowerSavingsCapable() || cap.isPowerSaverCapable())) {
            return true;
        }

        return false;
    }
}
