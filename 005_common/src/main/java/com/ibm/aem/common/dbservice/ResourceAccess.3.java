package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.CachedResourceData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Server;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupService;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers that look up resource instances, references, moids and relationships
 * through the resource caching service, plus group-cache and hosting-server logic.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ResourceAccess {
    /**
     * Cache keyed by moid; getHostingServer reads the parent moid from here before falling back to
     * a relationship query against RCS.
     */
    private static Hashtable<Long, CachedResourceData> _cachedDataMap = new Hashtable<Long, CachedResourceData>();

    // Moids known to be groups
    private static Vector<Long> _groupMoids = new Vector<Long>();

    /**
     * Maps each EnergyManagedResource.ResourceType to its USMI resource type.
     */
    public static Hashtable<EnergyManagedResource.ResourceType, String> emrToUSMIMap; // <ResourceType, USMI ResourceType>

    private static final Logger _logger;

    public static ResourceInstance getResourceInstanceFromUSMIType(long moid, String usmiType) {
        ResourceInstance resourceInstance = null;

        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            if (rcs != null) {
                ResourceListCriteria criteria = new ResourceListCriteria();
                ResourceFilter rscFilter  = new ResourceFilter(usmiType);
                // The lookup is restricted to exactly one internal id, so at most the first match
                // is relevant.
                rscFilter.addInternalId(moid);
                criteria.addResourceFilter(rscFilter);
                ResourceInstance[] resourceInstances =  rcs.getResources(criteria);
                if (resourceInstances != null && resourceInstances.length > 0) {
                    resourceInstance = resourceInstances[0];
                }
            }
        }
        catch(ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems querying RCS", rce);
        }

        if (null == resourceInstance) {
            _logger.log(Level.FINE, "No resource instance for moid: " + moid + " USMi type: " + usmiType);
        }
        return resourceInstance;
    }
    /**
     * Returns the Resource representing the object with the specified system id and type
     * 
     * @param id
     * @param type
     * @return first ResourceInstance or null
     */
    static ResourceInstance getResourceInstanceBySystemId(String id, EnergyManagedResource.ResourceType type) {
        ResourceInstance resourceInstance = null;

        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            if ( rcs == null ) return null;
            String usmiType = null;
            if (type != null) {
                usmiType = emrToUSMIMap.get(type);
            }
            ResourceListCriteria criteria = new ResourceListCriteria();
            // The id is concatenated into the filter expression unescaped, so a quote inside id
            // changes the expression. A null type leaves usmiType null, which means no type
            // restriction is placed on the filter.
            ResourceFilter rscFilter  = new ResourceFilter(usmiType,null,"SystemId='"+id+"'");
            criteria.addResourceFilter(rscFilter);
            ResourceInstance[] resourceInstances =  rcs.getResources(criteria);
            if (resourceInstances != null && resourceInstances.length > 0) {
                resourceInstance = resourceInstances[0];
            }
        }
        catch(ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems querying RCS", rce);
        }

        if (null == resourceInstance) {
            _logger.log(Level.FINE, "No resource instance for id: " + id + " type: " + type);
        }
        return resourceInstance;
    }
    /**
     * Returns the Resource representing the object with the specified serialNumber and type
     * 
     * @param serialNumber
     * @param type
     * @return resulting moid or null
     */
    static Long getMoidByUSMiSerialNumberProperty(String serialNumber, String type) {
        Long moid = null;
        
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            if (rcs != null) {
                ResourceListCriteria criteria = new ResourceListCriteria();
                // The serial number is embedded between single quotes without escaping, just like
                // the SystemId filter.
                ResourceFilter rscFilter  = new ResourceFilter(type,null,"SerialNumber='"+serialNumber+"'");
                criteria.addResourceFilter(rscFilter);
                ResourceReference[] resourceReferences =  rcs.getResourceReferences(criteria);
                if (resourceReferences != null && resourceReferences.length > 0) {
                    ResourceReference resourceReference = resourceReferences[0];
                    // Only the first matching reference is used; duplicate serial numbers cannot
                    // be told apart.
                    moid = Long.valueOf(resourceReference.getInternalId());
                }
            }
        }
        catch(ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems querying RCS", new Object[] { rce, serialNumber, type });
        }

        if(null == moid)
        {
            _logger.log(Level.FINE, "No moid for SerialNumber: "+serialNumber+" and type: "+type);
        }
        return moid;
    }

    static Long getMoidForName(String name) {
        Long moid = null;
        // The boolean argument is passed through to Activator unchanged. A null service is logged
        // and gives null rather than an exception.
        IManageableElementService meService = Activator.getManageableElementService(true);
        if ( meService == null ) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Problems accessing ME service");
            }
            return null;
        }
        Property nameProp = null;
        try {
            nameProp = new Property("DisplayName", name);
        } catch (ResourceCollectionException rce) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Unexpected error creating property", rce);
            }
            return null;
        }
        List<IManageableElement> meList = meService.getByProperty(nameProp);
        if ( meList != null && !meList.isEmpty() ) {
            // Display names need not be unique; the first element with this name supplies the
            // moid.
            moid = Long.valueOf(meList.get(0).getObjectID());
        }

        if(null == moid && _logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "No moid for name: "+name);
        }
        return moid;
    }

    static String getNameForMoid(long moid) {
        // An empty string is returned when the resource is not found, so callers cannot tell "no
        // resource" apart from "empty name".
        String name = "";
        ResourceInstance ri = getResourceInstance(moid, null);
        if ( ri != null ) {
            // This assumes the instance has a DisplayName property; if it is missing, getValue
            // throws NullPointerException.
            name = ri.getProperty("DisplayName").getValue();
        }
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "NAME is " + name + " for moid=" + moid);
        }
        return name;
    }

    static String getNameForMoidFromRR(long moid) {
        // This variant reads the name from the reference rather than the full instance, and
        // returns an empty string if there is none.
        String name = "";
        ResourceReference rr = getResourceReference(moid, null);
        if ( rr != null ) {
            name = rr.getResourceName();
        }
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "NAME is " + name + " for moid=" + moid);
        }
        return name;
    }

    static ResourceReference getRelatedReference(ResourceInstance ri, String relationship, String target, String name) {
        return getRelatedReference(ri.getResourceReference(), relationship, target, name);
    }

    static ResourceReference getRelatedReference(ResourceReference rr, String relationship, String target, String name) {
        ResourceReference resourceReference = null;

        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            // The RCS reference is not null-checked. An unavailable service throws
            // NullPointerException, which the catch turns into a logged error and a null result.
            ResourceReference[] references = rcs.getRelatedReferences(rr, relationship, target);
            if (references != null && references.length > 0 ) {
                // An empty name means "take the first". A null name throws NullPointerException,
                // which the catch logs, and the method then returns null.
                if (name.equals("")) { // Just return the first one
                    return references[0];
                }
                // This looks for an exact, case-sensitive match on resource name and stops at the
                // first hit.
                for (int i=0; i< references.length && resourceReference == null ; i++) {
                    if (references[i].getResourceName().equals(name)) {
                        resourceReference = references[i];
                    }
                }
            }
        }
        catch( Exception e) {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }

        if (null == resourceReference && _logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "No related resource reference moid: " + (null != rr ? rr.getInternalId() : "null") + " rel: " + relationship + " tgt: " + target + " name:" + name);
        }
        return resourceReference;
    }

    static ResourceReference[] getRelatedReferences(ResourceInstance ri, String relationship, String target) {
        return getRelatedReferences(ri.getResourceReference(), relationship, target);
    }

    static ResourceReference[] getRelatedReferences(ResourceReference rr, String relationship, String target) {
        // The method starts from an empty array so that an exception yields an empty result. RCS
        // itself may still return null, and that null is passed straight through.
        ResourceReference[] resourceReferences = new ResourceReference[0];
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            resourceReferences = rcs.getRelatedReferences(rr, relationship, target);
        }
        catch( Exception e) {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }
        return resourceReferences;
    }

    public static ResourceInstance getRelatedResource(ResourceInstance ri, String relationship, String target, String name) {
        return getRelatedResource(ri.getResourceReference(), relationship, target, name);
    }

    public static ResourceInstance getRelatedResource(ResourceInstance ri, String relationship, String target, String attrName, String attrValue) {
        return getRelatedResource(ri.getResourceReference(), relationship, target, attrName, attrValue);
    }

    public static ResourceInstance getRelatedResource(ResourceReference rr, String relationship, String target, String name) {
        return getRelatedResource(rr, relationship, target, "Name", name);
    }


    static ResourceInstance getRelatedResource(ResourceReference rr, String relationship, String target, String attrName, String attrValue) {
        ResourceInstance resourceInstance = null;
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            ResourceInstance[] instances = rcs.getRelatedResources(rr, relationship, target);
            if (instances != null && instances.length > 0) {
                // An empty attrValue takes the first instance. Otherwise the first instance whose
                // attrName property equals attrValue wins, and instances without that property are
                // skipped.
                if (attrValue.equals("")) { // Just return the first one
                    return instances[0];
                }
                for (int i=0; i< instances.length && resourceInstance == null ; i++) {
                    Property property = instances[i].getProperty(attrName);
                    // A property whose value is null throws NullPointerException here. The catch
                    // logs it and the method returns null, even if a later instance would have
                    // matched.
                    if (property != null && property.getValue().equals(attrValue)) {
                        resourceInstance = instances[i];
                    }
                }
            }
        }
        catch( Exception e) {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }

        if (null == resourceInstance && _logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "No related resource instance moid: " + (null != rr ? rr.getInternalId() : "null") + " rel: " + relationship + " tgt: " + target + " attrName:" + attrName + " attrValue:" + attrValue);
        }
        return resourceInstance;
    }

    static ResourceInstance[] getRelatedResources(ResourceInstance ri, String relationship, String target) {
        return getRelatedResources(ri.getResourceReference(), relationship, target);
    }

    static ResourceInstance[] getRelatedResources(ResourceReference rr, String relationship, String target) {
        // An empty array is returned on an exception, but a null from RCS passes through
        // unchanged.
        ResourceInstance[] resourceInstances = new ResourceInstance[0];
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            resourceInstances = rcs.getRelatedResources(rr, relationship, target);
        }
        catch( Exception e) {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }
        return resourceInstances;
    }

    static boolean removeUSMIResource(ResourceReference removeResource){
        boolean removeSuccessful = false;
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            // Success means only that removeResource did not throw; an unavailable service throws
            // here and is reported as false.
            rcs.removeResource(removeResource);
            removeSuccessful = true;
        }
        catch( Exception e) {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }
        return removeSuccessful;
    }

    /**
     * This method performs removal of deleted USMI resources using the ManagedElementService first and removes using only RCS
     * service as a last resort.
     * 
     * @param removeResource
     * @return
     */
    static boolean removeUSMIResourceUsingMEServiceAndRCS(ResourceReference removeResource){
        // This result is never set to true, so the method returns false even when the delete
        // succeeds.
        boolean removeSuccessful = false;
        try {
            // The service is not checked for null; a null service throws inside the try block and
            // ends up logged by the catch.
            IManageableElementService meService = Activator.getManageableElementService(true);
            List<Long> idList = new ArrayList<Long>();
            idList.add(removeResource.getInternalId());
            List<IManageableElement> meList =  meService.getByID(idList);
            // A moid the ME service knows about is deleted through that service. Otherwise RCS
            // removal is used, and its boolean result is ignored.
            if ( meList != null && !meList.isEmpty() ) {  // Using Manageable Element server to delete elements.
                IManageableElement meToRemove = meList.get(0);
                meToRemove.delete();
            } else {
                removeUSMIResource(removeResource);
            }
        }
        catch( Exception e) {
            String msgStr = "Could not remove resource: " + removeResource.getResourceName() + " using ManageableElement service.";
            _logger.log(Level.SEVERE, msgStr, e );
        }
        return removeSuccessful;
    }

    static boolean removeRelationship(long sourceMoid, long targetMoid, String relationship){
        boolean removeSuccessful = false;
        try{
            // Both moids equal to -1 would leave the filter unrestricted and could remove an
            // arbitrary relationship, so this returns false at once. A -1 on one side leaves that
            // side unfiltered.
            if (sourceMoid == -1 &&  targetMoid == -1){
                return removeSuccessful;
            }

            ResourceCachingService rcs = Activator.getResourceCachingService();
            RelationshipListCriteria criteria = new RelationshipListCriteria();
            RelationshipFilter relationshipFilter = new RelationshipFilter(relationship);
            if( sourceMoid != -1){
                // Each endpoint's USMI type is looked up from our cache. An uncached moid gives a
                // type that may map to no USMI type, which yields a filter with a null type.
                EnergyManagedResource.ResourceType srcType = ResourceAccess.getInstance().getResourceTypeFromCache(sourceMoid);
                ResourceFilter sourceFilter = new ResourceFilter(emrToUSMIMap.get(srcType));
                sourceFilter.addInternalId(sourceMoid);
                relationshipFilter.setSourceResourceFilter(sourceFilter);
            }
            if( targetMoid != -1) {
                EnergyManagedResource.ResourceType tgtType = ResourceAccess.getInstance().getResourceTypeFromCache(targetMoid);
                ResourceFilter targetFilter = new ResourceFilter(emrToUSMIMap.get(tgtType));
                targetFilter.addInternalId(targetMoid);
                relationshipFilter.setTargetResourceFilter(targetFilter);   
            }
            criteria.addRelationshipFilter(relationshipFilter);
            RelationshipInstance [] relationshipInstances =  rcs.getRelationships(criteria);
            if (relationshipInstances != null && relationshipInstances.length > 0) {
                // Only the first matching relationship is removed, even when several match the
                // filters.
                RelationshipInstance removeRelationship = relationshipInstances[0];
                if (removeRelationship != null) {
                    rcs.removeRelationship(removeRelationship.getRelationshipId());
                    removeSuccessful = true;
                }
            }
        }
        catch( Exception e){
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }

        return removeSuccessful;
    }

    static long getRelatedMoid(ResourceInstance ri, String relationship, String target) {
        return getRelatedMoid(ri.getResourceReference(), relationship, target);
    }

    static long getRelatedMoid(ResourceReference rr, String relationship, String target) {
        long relatedMoid = -1;
        // The empty name makes getRelatedReference return the first related reference. If there is
        // none, or the lookup fails, the result is -1.
        ResourceReference relation = getRelatedReference(rr, relationship, target, "");
        if (relation != null) {
            relatedMoid = relation.getInternalId();
        }
        return relatedMoid;
    }

    static long getRelatedMoid(long moid, String relationship, String target) {
        ResourceReference rr = getResourceReference(moid, null);
        return getRelatedMoid(rr, relationship, target);
    }

    EnergyManagedResource.ResourceType findResourceType(long moid) {
        return findResourceType(moid, null);
    }

    /**
     *
     * @param moid
     * @param usmiResType - may be null
     * @return EnergyManagedResource.ResourceType representing the moid if the system is managed by AEM, otherwise EnergyManagedResource.ResourceType.UNKNOWN
     */
    EnergyManagedResource.ResourceType findResourceType(long moid, String usmiResType) {
        // First try our cache
        EnergyManagedResource.ResourceType resourceTypeFromOurCache = getResourceTypeFromCache(moid);
        // A type other than UNKNOWN in our cache is returned without asking USMI again.
        if(resourceTypeFromOurCache != EnergyManagedResource.ResourceType.UNKNOWN)
        {
            return resourceTypeFromOurCache;
        }
        // only get here if cache was UNKNOWN, or cache doesn't contain it

        // Check to see what type USMI reports for this moid
        EnergyManagedResource.ResourceType typeOfEMR = findUSMIResourceType(moid, usmiResType);
        if(typeOfEMR != EnergyManagedResource.ResourceType.UNKNOWN)
        {
            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.log(Level.FINEST, "findResourceType - Adding moid=" + moid + " to cache IF its resource is manageable by AEM");
            }

            // A USMI type alone is not enough. The moid only counts if queryResourceData can load
            // data for it, and a null result downgrades the answer to UNKNOWN.
            if (queryResourceData(moid, typeOfEMR) == null)
            {
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.log(Level.FINER, "findResourceType - queryResourceData for moid=" + moid + " returned null, so returning type UNKNOWN");
                }

                // Bad moid or not managed by AEM!
                typeOfEMR = EnergyManagedResource.ResourceType.UNKNOWN;
            }
        }

        return typeOfEMR;
    }

    /**
     *
     * @param moid
     * @return true if the moid belongs to a group, otherwise false
     */
    static boolean isThisAGroup(long moid) {
        final String METHOD = "isThisAGroup";
        _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, Long.valueOf(moid));
        boolean isThisAGroup = false;
        // First try our cache
        EnergyManagedResource.ResourceType resourceTypeFromOurCache = getInstance().getResourceTypeFromCache(moid);
        // A moid with a known resource type in our cache is treated as a resource, so the group
        // cache and the group service are skipped for it entirely.
        if(resourceTypeFromOurCache != EnergyManagedResource.ResourceType.UNKNOWN) {
            // In our cache it already has a type. It must be a resource, not a group
            _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, Boolean.valueOf(false));
            return false;
        }

        // Only positive answers are cached. A moid that is not a group goes to the group service
        // on every call.
        if (_groupMoids.contains(moid) == true) {
            _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, Boolean.valueOf(true));
            return true;
        }

        IGroupService groupService = Activator.getGroupService(true);
        if ( groupService != null ) {
            IGroup theGroup = groupService.getByOID(moid);
            if (theGroup != null) {
                isThisAGroup = true;
                // The moid is recorded so later calls return true without a service lookup;
                // removeGroupMoidFromCache must be called when the group goes away.
                addGroupMoidToCache(moid);
            }
        } else {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Could not get group service");
            }
        }
        _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, "moid = " + moid + " is a group " + isThisAGroup);
        return isThisAGroup;
    }
    
    /**
     * Removes a moid from the cache of group moids ({@code _groupMoids}).
     * 
     * @param moid
     */
    static void removeGroupMoidFromCache(long moid) {
        _groupMoids.remove(Long.valueOf(moid));
    }

    /**
     * For a given moid, add it to the cache, if it was not already present in cache.
     * @param moid
     */
    static void addGroupMoidToCache(long moid) {
        // The contains/add pair is not atomic. Two threads adding the same moid at once can store
        // it twice, although remove only drops one copy per call.
        if (_groupMoids.contains(moid) == false) {
            _groupMoids.add(Long.valueOf(moid));
        }
    }

    /**
     * Constructs a RelationshipListCriteria with a RelationshipFilter with a source filter of srcResType,
     * a target filter of tgtResType restricted to the internal id tgtMoid, and a relationship filter
     * matching rel.
     * @param srcResType
     * @param tgtResType
     * @param rel
     * @param tgtMoid
     * @return the completed RelationshipListCriteria
     */
    private static RelationshipListCriteria getRelationshipToSpecificTarget(String srcResType, String tgtResType, String rel, long tgtMoid) {
        RelationshipListCriteria returnRLC = new RelationshipListCriteria();

        // The source filter carries only a type, so any source of that type qualifies as long as
        // the target is tgtMoid.
        ResourceFilter srcFilter = new ResourceFilter(srcResType);
        ResourceFilter tgtThisMoidFilter = new ResourceFilter(tgtResType);
        tgtThisMoidFilter.addInternalId(tgtMoid);
        RelationshipFilter relFilter = new RelationshipFilter(rel);
        relFilter.setSourceResourceFilter(srcFilter);
        relFilter.setTargetResourceFilter(tgtThisMoidFilter);
        returnRLC.addRelationshipFilter(relFilter);
        return returnRLC;
    }

    /**
     * Get the server which hosts hostedRI. The relationship rel is used to find it.
     * <p>The method works as follows:
     * <p>First, it checks the cache ({@code _cachedDataMap}), and if the moid is in the cache,
     * we get the parent moid from the cache.
     * <p>If it's not in the cache, we fetch it from RCS.  The first step of this is to construct a RelationshipListCriteria to
     * use in rcs.getRelationships(<i>this relationship list criteria</i>).  The RelationshipListCriteria is constructed
     * by getRelationshipToSpecificTarget("Server", hostedRI's resource type, rel, hostedMoid).  The resource returned must have a relationship
     * of the type requested (rel) and be of the type passed here (srcType=="Server"), and that relationship's target must be
     * hostedMoid.  If that doesn't exist or the query throws an exception, we log it and we're done.
     * Assuming it succeeded and returned one or more relationships, we take the first
     * (warning if there was more than one) and we get the moid as hostingMoid.
     * <p>Having got the hosting moid in one of two ways, we now query the resource data to get the associated 
     * EnergyManagedResource.<br>
     * If we didn't get one, we log that it didn't, and just return null.<br>
     * If we did get one, we return it.
     * 
     * @param hostedRI
     * @param rel
     * @return the hosting server, or null
     */
    static Server getHostingServer(ResourceInstance hostedRI, String rel){
        final String METHOD = "getHostingServer";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, hostedRI.getOrigResourceId());
        }
        Server hostingServer = null;

        // The moid comes from the instance's "OID" property, not from its reference; a missing
        // property or a non-numeric value throws here rather than returning null.
        long hostedMoid = Long.parseLong(hostedRI.getProperty("OID").getValue());

        // Start with optimistic assumption that the cache will work
        CachedResourceData cachedData = _cachedDataMap.get(hostedMoid);
        long hostingMoid = -1;
        if ( cachedData != null ) {
            hostingMoid = cachedData.getParentMoid();
            if(_logger.isLoggable(Level.FINEST))
                _logger.log(Level.FINEST, "getHostingServer of " + hostedMoid + ": got hostingMoid (" + hostingMoid + ") from cache" );
        }
        else {
            // not in cache -- fetch it from RCS
            ResourceCachingService rcs = Activator.getResourceCachingService();
            if ( rcs == null ) {
                if(_logger.isLoggable(Level.WARNING))
                    _logger.log(Level.WARNING, "getHostingServer of " + hostedMoid + ": RCS is unavailable" );
                _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, "null");
                return null;
            }
            String srcType = "Server";
            // The source side is fixed to type "Server" and left unrestricted, while the target is
            // pinned to hostedMoid. The query therefore asks which Server holds rel to this
            // resource.
            RelationshipListCriteria hostRLC = getRelationshipToSpecificTarget(srcType, hostedRI.getResourceType(), rel, hostedMoid);         
            RelationshipInstance[] relationships = null;
            try {
                relationships =  rcs.getRelationships(hostRLC);

                if(_logger.isLoggable(Level.FINEST)) {
                    StringBuffer logStr = new StringBuffer();
                    logStr.append("getHostingServer of ");
                    logStr.append(hostedMoid);
                    logStr.append(": rcs.getRelationships for hostRLC:\n");
                    logStr.append(hostRLC.toString());
                    logStr.append("\nreturned the following relationships:\n");
                    if ( relationships == null ) {
                        logStr.append( "(null) -- no relationship instances\n");
                    } else {
                        for (RelationshipInstance relInst : relationships) {
                            logStr.append(relInst.toString());
                            logStr.append('\n');
                        }
                    }

                    _logger.log(Level.FINEST, logStr.toString());
                }
            } catch( ResourceCachingException rce) {
                _logger.log(Level.SEVERE, "getHostingServer of " + hostedMoid + ": rcs.getRelationships throws " + rce );
                _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, null);
                return null;
            }
            // An empty array and null are treated alike as "not hosted", and both return null
            // without touching the cache.
            if (relationships == null || relationships.length <= 0 ) {
                if(_logger.isLoggable(Level.FINE))
                {
                    _logger.log(Level.FINE, "getHostingServer of " + hostedMoid + ": no hosting " + srcType + " found" );
                }
                _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, "null");
                return null;
            }
            if ( relationships.length > 1 ) {
                if(_logger.isLoggable(Level.WARNING))
                    _logger.log(Level.WARNING, "getHostingServer of " + hostedMoid + ": rcs.getRelationships returned more than one relationship." );
            }

            // Only the first relationship is used; with several, which server is picked depends on
            // the order RCS returns them in. For example, three hosting relationships give the
            // source of index 0 only.
            RelationshipInstance relInst = relationships[0];
            ResourceReference hostingRR = relInst.getSourceReference();
            hostingMoid = hostingRR.getInternalId();
            if(_logger.isLoggable(Level.FINEST))
                _logger.log(Level.FINEST, "getHostingServer of " + hostedMoid + ": got hostingMoid (" + hostingMoid + ") from RCS" );
        }

        // A hosting moid equal to the hosted moid would make callers that walk up the hosting
        // chain loop forever, so this case returns null. It applies both to cached parents and to
        // ones found in RCS.
        if ( hostingMoid == hostedMoid ) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "getHostingServer of " + hostedMoid + ": hosted resource has root moid set to its own moid!  Bad -- returning null to avoid circularity." );
            _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, "null");
            return null;
        }

        // The type is passed as UNKNOWN because only the moid of the hosting resource is known at
        // this point. The result is cast to Server unchecked, so a non-Server resource found
        // through rel throws ClassCastException here.
        EnergyManagedResource emr = getInstance().queryResourceData( hostingMoid, EnergyManagedResource.ResourceType.UNKNOWN, false );
        if ( emr != null ) {
            hostingServer = (Server) emr;
        }  else {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "getHostingServer of " + hostedMoid
                                            + ": got hosting moid (" + hostingMoid
                                            + "), but could not get EMR for it!  Returning null." );
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, hostingServer);
        }
        return hostingServer;
    }

    /**
     * The method checks the system is managed by Accipiter.
     * 
     * @param moid
     * @param resourceType
     * @return true if the hosting system is a Accipiter system, if not, false.
     */
    public static boolean isAccipiterSystem(long moid, EnergyManagedResource.ResourceType resourceType) {
        // -1 is the "no moid" value used throughout this class, for example as the result of
        // getRelatedMoid, and is rejected before any lookup.
        if(moid == -1) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "invalid moid value to judge accipiter system.");
            return false;
        }

        ResourceInstance instance = getResourceInstance(moid, resourceType);
        return isAccipiterSystem(instance, resourceType);
    }
}
