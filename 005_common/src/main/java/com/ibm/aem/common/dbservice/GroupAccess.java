/*
 * Reads groups from the resource caching service (RCS) and the group service into Group objects,
 * and writes a group's changed settings back, either onto the group resource or down to its
 * members. queryGroup, queryGroupByName and queryAllGroups all go through getGroupInstance, which
 * fetches the "Group" resource by internal id and keeps the group-moid cache in ResourceAccess in
 * step with what the RCS returned. createGroup then turns that resource into a Group, falling back
 * to global settings for absent cost properties, and takes member moids from the group service.
 * updateGroup writes only the property types found in the Group's property list, which createGroup
 * empties before returning.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.cli.CommonUtilities;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * The class holds the static methods for reading and updating Groups.
 * 
 */

@Copyright("\n" +
    "\n" +
    "Licensed Materials - Property of Sample Vendor\n" +
    "\n" +
    "(C) Copyright Sample Vendor 2008, 2012 All Rights Reserved.\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with\n" +
    "Sample Vendor.\n" +
    "\n" +
    "\n" +
    "")
public class GroupAccess {

    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");

    /**
     * Passed to every entering/exiting trace call so the trace records this class as the source.
     */
    private static final String CLASSNAME = GroupAccess.class.getName();

    /**
     * Prevent this class from getting instantiated
     * 
     */
    private GroupAccess() {}

    /**
     * Updates a group in the RCS, or applies its settings to its members
     * 
     * @param group
     *            The group whose changed properties are applied
     * @param applyToChildrenOnly
     *            If true, the changed properties are applied to the members of
     *            the group (recursively for sub-groups) instead of the group
     *            itself
     * @return The moid of the group that was saved or -1 if nothing was saved
     *         or an error was encountered
     */
    static long updateGroup(Group group, boolean applyToChildrenOnly) {
        final String METHOD = "updateGroup";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, METHOD, new Object[]{ group, applyToChildrenOnly });
        }
        // Stays -1 unless the group resource itself is written, so in children-only mode the
        // result is always -1, even when every member update succeeds.
        long moid = -1;
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            // A null here means the RCS has no such group; getGroupInstance has already removed
            // the moid from the group cache, and nothing is written.
            ResourceInstance groupResource = getGroupInstance(group.getMoid());
            if (groupResource == null) {
                _logger.exiting(CLASSNAME, METHOD, moid);
                return moid;
            }
            // The cast needs getProperties to return an ArrayList at runtime; any other List
            // implementation throws ClassCastException, which is not caught here.
            ArrayList<ResourceProperty> changedProperties =
                (ArrayList<ResourceProperty>) group.getProperties();

            // The group resource is written only if there are changes and the caller did not ask
            // for children-only; an empty list with applyToChildrenOnly false returns -1 without
            // touching the RCS.
            if (!changedProperties.isEmpty() && !applyToChildrenOnly) {
                ResourceCollection collection = new ResourceCollection();
                // Asks the RCS to apply the collection as a whole or not at all, so the properties
                // set below are saved together or none are.
                collection.setAllOrNothing(true);
                for (int propNum = 0; propNum < changedProperties.size(); ++propNum) {
                    switch (changedProperties.get(propNum).getType()) {
                    case EMR_NAME:
                        // The name goes under the "Name" property; the other three cases build
                        // their property through ResourceAccess from the resource and the group.
                        groupResource.setProperty(new Property("Name", group.getName(),
                            1));
                        break;
                    case PRICE_KWH:
                        groupResource.setProperty(ResourceAccess.genUSMIPriceKWhProp(
                            groupResource, group));
                        break;
                    case PRICE_CURRENCY_TYPE:
                        groupResource.setProperty(ResourceAccess.genUSMICurrencyTypeProp(
                            groupResource, group));
                        break;
                    case COOLING_MULTIPLIER:
                        groupResource.setProperty(ResourceAccess.genUSMICoolingMultProp(
                            groupResource, group));
                        break;
                    // Any other type, such as the polling settings, is not stored on the group
                    // resource; it only produces a warning.
                    default:
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, "This property was not handled "
                                + changedProperties.get(propNum).getType().toString());
                        }
                        break;
                    }
                }
                // The single modified group instance is sent under the "Group" resource type in
                // one updateResourceCollection call.
                collection.addResourceInstance("Group", groupResource);
                rcs.updateResourceCollection(collection);
                // The saved moid is read back from the resource's OID property; a non-numeric
                // value throws NumberFormatException, which neither catch clause handles.
                moid = Long.parseLong(groupResource.getProperty("OID").getValue());
            }

            if (applyToChildrenOnly) {
                for (Long memberMoid : group.getMemberMoids()) {
                    // Member lists can hold ids below 1; these have no resource to update.
                    if (memberMoid < 1) {
                        // skip members without a valid moid
                        continue;
                    }
                    // Decides whether the member is updated as a leaf resource (queried and saved
                    // through ResourceAccess) or as a sub-group (handled by recursion).
                    boolean isThisAGroup = ResourceAccess.isThisAGroup(memberMoid);

                    EnergyManagedResource member = null;
                    Group subGroup = null;
                    if (!isThisAGroup) {
                        // The type is passed as UNKNOWN, so queryResourceData resolves it for this
                        // moid.
                        member =
                            ResourceAccess.getInstance().queryResourceData(
                                memberMoid.longValue(),
                                EnergyManagedResource.ResourceType.UNKNOWN, false);
                    } else {
                        // queryGroup can return null if the RCS no longer knows the sub-group;
                        // such a member is skipped.
                        subGroup = queryGroup(memberMoid);
                        if (subGroup == null) {
                            continue;
                        }
                    }

                    // Each changed type is copied from this group to the member; the three cost
                    // cases cast a leaf member to CostCalculatorI, so leaf members are expected to
                    // implement it.
                    for (int propNum = 0; propNum < changedProperties.size(); ++propNum) {
                        switch (changedProperties.get(propNum).getType()) {
                        case PRICE_KWH:
                            if (!isThisAGroup) {
                                ((CostCalculatorI) member).setPriceKWh(group.getPriceKWh());
                            } else {
                                subGroup.setPriceKWh(group.getPriceKWh());
                            }
                            break;
                        case PRICE_CURRENCY_TYPE:
                            if (!isThisAGroup) {
                                ((CostCalculatorI) member).setPriceCurrencyType(group
                                    .getPriceCurrencyType());
                            } else {
                                subGroup.setPriceCurrencyType(group.getPriceCurrencyType());
                            }
                            break;
                        case COOLING_MULTIPLIER:
                            if (!isThisAGroup) {
                                ((CostCalculatorI) member).setCoolingMultiplier(group
                                    .getCoolingMultiplier());
                            } else {
                                subGroup.setCoolingMultiplier(group.getCoolingMultiplier());
                            }
                            break;
                        // Falls through on purpose: a polling-interval change pushes both the
                        // interval and the active flag, while an EMR_POLLING_ACTIVE change alone
                        // pushes only the flag.
                        case EMR_POLLING_INTERVAL:
                            if (!isThisAGroup) {
                                member.setPollingInterval(group.getPollingInterval());
                            } else {
                                subGroup.setPollingInterval(group.getPollingInterval());
                            }
                            // the polling state is applied as well
                        case EMR_POLLING_ACTIVE:
                            if (!isThisAGroup) {
                                member.setPollingActive(group.getPollingActive());
                            } else {
                                subGroup.setPollingActive(group.getPollingActive());
                            }
                            break;
                        // EMR_NAME and any other type are not pushed to members; a group name
                        // stays on the group.
                        default:
                            break;
                        }
                    }
                    // Each leaf is saved on its own as it is processed, so if a later member
                    // fails, earlier members keep their new values.
                    if (!isThisAGroup) {
                        ResourceAccess.getInstance().updateResourceData(member);
                    } else {
                        // The recursion uses the sub-group's own property list, filled or not by
                        // the setters above, to decide what reaches its members; its -1 result is
                        // discarded.
                        updateGroup(subGroup, true); // updating a sub-group
                    }
                }
            }
        } catch (ResourceCollectionException ce) {
            _logger.log(Level.SEVERE, "Problems updating RCS", ce);
        } catch (ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems updating RCS", rce);
        }
        _logger.exiting(CLASSNAME, METHOD, moid);
        return moid;
    }

    /**
     * Returns all information about the group with the name specified
     * 
     * @param name
     *            The display name of the group
     * @param locale
     *            The locale used to resolve the group names
     * @return The Group that has all the information filled out, or null if
     *         not found.
     */
    static Group queryGroupByName(String name, Locale locale) {
        final String METHOD = "queryGroupByName";
        _logger.entering(CLASSNAME, METHOD, name);

        // Stays null when no group has a matching localized name, which is the value returned in
        // that case.
        Group groupEMR = null;
        Long moid = null;
        IGroupService groupService = Activator.getGroupService(true);
        Object[] groups = groupService.getAll().toArray();
        // Linear scan over every group known to the group service; the first one in getAll order
        // whose localized name equals the argument wins, so duplicate display names resolve to
        // that one.
        for (int i = 0; groups != null && i < groups.length; i++) {
            IGroup group = (IGroup) groups[i];
            String groupName = CommonUtilities.getMEName(group, locale);
            // The comparison is case-sensitive and calls equals on the argument, so a null name
            // throws NullPointerException once any group is present.
            if (name.equals(groupName)) {
                moid = group.getObjectID();
                break;
            }
        }
        if (moid != null) {
            // A name match alone is not enough; the group must also exist in the RCS, or null is
            // returned.
            ResourceInstance resource = getGroupInstance(moid.longValue());
            if (resource == null) {
                _logger.exiting(CLASSNAME, METHOD, "null"); //$NON-NLS-1$
                return null;
            }
            groupEMR = createGroup(resource);
        }
        _logger.exiting(CLASSNAME, METHOD, groupEMR);
        return groupEMR;
    }

    /**
     * Returns all information about the group using the moid specified
     * 
     * @param moid
     *            The moid of the group that contains the EMResources
     * @return The Group that has all the information filled out.
     */
    static Group queryGroup(long moid) {
        final String METHOD = "queryGroup";
        _logger.entering(CLASSNAME, METHOD, moid);

        // The group-moid check runs before the RCS lookup; such a moid returns null without an
        // exiting trace.
        if (!ResourceAccess.isThisAGroup(moid)) {
            // This moid is not a group.
            return null;
        }

        ResourceInstance resource = getGroupInstance(moid);
        if (resource == null) {
            _logger.exiting(CLASSNAME, METHOD, "null"); //$NON-NLS-1$
            return null;
        }

        Group group = createGroup(resource);

        _logger.exiting(CLASSNAME, METHOD, group);
        return group;
    }

    /**
     * Creates a Group based on a group Resource from the RCS
     * 
     * @param group the group resource
     * @return the Group with its settings and member moids
     */
    private static Group createGroup(ResourceInstance group) {
        final String METHOD = "createGroup";
        _logger.entering(CLASSNAME, METHOD, group);

        Group returnGroup = new Group();
        // Without an OID property the Group keeps its default moid, which then drives the
        // group-service member lookup below.
        Property property = group.getProperty("OID");
        if (property != null) {
            returnGroup.setMoid(Long.parseLong(property.getValue()));
        }
        property = group.getProperty("DisplayName");
        if (property != null) {
            returnGroup.setName(property.getValue());
        }
        // Stored values are strings: "0.12" becomes 0.12f, and a missing PriceKWh takes the global
        // price instead, so the Group always carries a price.
        property = group.getProperty("PriceKWh");
        if (property != null) {
            returnGroup.setPriceKWh(Float.parseFloat(property.getValue()));
        } else {
            float globalVal = -1.0f;
            globalVal = GlobalSettingsAccess.getInstance().getPriceKWh();
            returnGroup.setPriceKWh(globalVal);
        }
        // A missing currency type falls back to the global currency type.
        property = group.getProperty("PriceCurrencyType");
        if (property != null) {
            returnGroup.setPriceCurrencyType(property.getValue());
        } else {
            String globalVal = "";
            globalVal = GlobalSettingsAccess.getInstance().getCurrencyType();
            returnGroup.setPriceCurrencyType(globalVal);
        }
        // A missing cooling multiplier falls back to the global cooling-rate multiplier.
        property = group.getProperty("CoolingMultiplier");
        if (property != null) {
            returnGroup.setCoolingMultiplier(Float.parseFloat(property.getValue()));
        } else {
            float globalVal = -1.0f;
            globalVal = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
            returnGroup.setCoolingMultiplier(globalVal);
        }

        // Members come from the group service, not from the RCS resource; a group unknown to the
        // service gets no members.
        IGroupService groupService = Activator.getGroupService(true);
        IGroup theGroup = groupService.getByOID(returnGroup.getMoid());
        if (theGroup != null) {
            List<Long> systemList = new ArrayList<Long>();
            ResourceCollectionCriteria tempRCC = null;
            // Called with null criteria and null second argument; the ArrayList created above is
            // replaced by the returned list.
            systemList = theGroup.getGroupMemberIdentifiers(tempRCC, null, true);
            for (Long memberMoid : systemList) {
                if (memberMoid < 1) {
                    // skip entries without a valid moid
                    continue;
                }
                returnGroup.addMemberMoid(memberMoid.longValue());
            }
        }
        // Run last, after all setters, so the Group starts with an empty property list before any
        // caller sets new values.
        returnGroup.clearAllProperties();

        _logger.exiting(CLASSNAME, METHOD, returnGroup);
        return returnGroup;
    }

    /**
     * Returns, in member order, the members whose cached resource type is UPS; a group with a null
     * member list gives an empty list.
     */
    public static List<Long> getUPSMoidsInGroup(Group group) {
        List<Long> upsMoids = new ArrayList<Long>();
        List<Long> memberMoids = group.getMemberMoids();
        if (memberMoids != null) {
            for (int i = 0; i < memberMoids.size(); i++) {
                long moid = memberMoids.get(i).longValue();
                EnergyManagedResource.ResourceType type =
                    ResourceAccess.getInstance().getResourceTypeFromCache(moid);
                if (type == EnergyManagedResource.ResourceType.UPS) {
                    upsMoids.add(moid);
                }
            }
        }
        return upsMoids;
    }

    /**
     * Queries all the groups known to the group service and fills in the Group objects
     * 
     * @return An ArrayList of Group objects, one for each group
     */
    static List<Group> queryAllGroups() {
        final String METHOD = "queryAllGroups";
        _logger.entering(CLASSNAME, METHOD);

        ArrayList<Group> retGroups = new ArrayList<Group>();
        IGroupService groupService = Activator.getGroupService(true);
        List<IGroup> igroups = groupService.getAll();
        // One entry per group in the group service; queryGroup returns null for a group missing
        // from the RCS or not recognised as a group, so entries may be null.
        for (IGroup igroup : igroups) {
            retGroups.add(queryGroup(igroup.getObjectID()));
        }

        _logger.exiting(CLASSNAME, METHOD);
        return retGroups;
    }

    /**
     * Returns a ResourceInstance of the group and updates the group moid cache
     * 
     * @param moid the moid of the group
     * @return the group resource, or null if not found
     */
    private static ResourceInstance getGroupInstance(long moid) {
        ResourceInstance resourceInstance = null;
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            // With no caching service the result stays null, and the moid is then dropped from the
            // group cache like any missing group.
            if (rcs != null) {
                ResourceListCriteria criteria = new ResourceListCriteria();
                ResourceFilter rscFilter = new ResourceFilter("Group");
                // The filter matches on resource type "Group" and this internal id, and only the
                // first result returned is used.
                rscFilter.addInternalId(moid);
                criteria.addResourceFilter(rscFilter);
                ResourceInstance[] resourceInstances = rcs.getResources(criteria);
                if (resourceInstances != null && resourceInstances.length > 0) {
                    resourceInstance = resourceInstances[0];
                }
            }
        } catch (ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems querying RCS", rce);
        }

        // Every lookup refreshes the cache: a hit adds the moid, and a miss, including one caused
        // by a caught exception, removes it.
        if (resourceInstance == null) {
            ResourceAccess.removeGroupMoidFromCache(moid);
        } else {
            ResourceAccess.addGroupMoidToCache(moid);
        }
        return resourceInstance;
    }

    static long getAEMGroupMoid() {
        final String METHOD = "getAEMGroupMoid";
        _logger.entering(CLASSNAME, METHOD);

        long moid = -1;
        IGroupService groupService = Activator.getGroupService(true);
        // Looks the group up by its group id, not by name or moid; -1 is returned when the group
        // service has no such group.
        IGroup group = groupService.getByGroupID("AEM_GROUPS");
        if (group != null) {
            moid = group.getObjectID();
        }
        _logger.exiting(CLASSNAME, METHOD, moid);
        return moid;
    }
}
