package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Access class for AccessPoint Resource type
 * 
 */

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class AccessPointAccess {

    /**
     * Logged with the package name, so level settings for the package govern this class.
     */
    private static Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
    /**
     * CLASSNAME is only used for entering/exiting trace records, and it is spelled differently
     * from the real class name.
     */
    private static final String CLASSNAME = "com.ibm.aem.common.dbservice.AcessPointAccess";

    private AccessPointAccess() {}

    /**
     * Given a ResourceInstance for an Access Point, and an AccessPoint POJO with potentially differing values, write the changed
     * values into the instance.
     * 
     * @param data
     *            POJO object containing the changes
     * @param resource
     *            single resourceInstance to update.
     * @param collection
     *            the collection the updated resources are added to.
     * 
     * @return the updated collection
     */
    static ResourceCollection updateAccessPoint(AccessPoint data, ResourceInstance resource, ResourceCollection collection) {

        final String METHOD = "updateAccessPoint";

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, METHOD, new Object[] { data, resource });
        }

        ResourceInstance rsapHTTPResource = null; // Will be used if EMR_URL needs to be set (eg. the network host:port
                                                  // address)
        ResourceInstance rsapResource = null;
        ResourceInstance ipResource = null;

        // Parsed once up front; used by the host properties after the loop as well as by
        // AP_ACCESS_URL.
        AccessInfo accessInfo = new AccessInfo(data.getAccessURL());

        try {
            // The cast requires getProperties to return an ArrayList; any other List type throws
            // ClassCastException, which is not caught here.
            ArrayList<ResourceProperty> changedProperties = (ArrayList<ResourceProperty>)data.getProperties();

            //Loop through and set changed values
            if (changedProperties.size() > 0) {

                for (int propNum = 0; propNum < changedProperties.size(); propNum++) {

                    // Start with no property change
                    Property setProperty = null;

                    switch (changedProperties.get(propNum).getType()) {

                    case EMR_URL:

                        // Throws NullPointerException if the URL is null. When URL equals the
                        // access URL, no separate HTTP access point is made.
                        if (data.getURL().equals(data.getAccessURL())) {
                            // Do not set; URL should only be set when different than the AEMAccessURL
                            break;
                        }

                        // Create the RSAPResource in case we don't have one
                        // AccessedVia a "http[s]://host:port"
                        rsapHTTPResource = ResourceAccess.getRelatedResource(resource, "accessedVia", "RemoteServiceAccessPoint", "HTTP");
                        if (rsapHTTPResource == null) {
                            // A new HTTP RSAP gets its states only on creation; an existing one
                            // keeps them and has AccessInfo and Port refreshed below.
                            rsapHTTPResource = new ResourceInstance("HTTP", null, "RemoteServiceAccessPoint");
                            rsapHTTPResource.setProperty(new Property("Name", "HTTP", 1));
                            rsapHTTPResource.setProperty(new Property("DisplayName", "HTTP", 1));
                            rsapHTTPResource.setProperty(new Property("AccessType", "HTTP", 1));

                            // Set up supporting data for the new access point
                            rsapHTTPResource.setProperty(new Property("AccessInfo", data.getURL(), 1));
                            rsapHTTPResource.setProperty(new Property("AccessState", data.getAccessState(), 1));
                            rsapHTTPResource.setProperty(new Property("CommunicationState", Integer.valueOf(data.getCommunicationState().getShort()), 10));
                        }
                        rsapHTTPResource.setProperty(new Property("AccessInfo", data.getURL(), 1));

                        // Parse out the remote port
                        AccessInfo httpInfo = new AccessInfo(data.getURL());
                        int port = data.getURL().regionMatches(true, 0, "https:", 0, 6) ? 443 : 80; // Scheme default port if URL doesn't indicate
                        if (httpInfo.isPortValid()) {
                            port = httpInfo.port;
                        }
                        rsapHTTPResource.setProperty(new Property("Port", Integer.valueOf(port), 7));

                        break;

                    case AP_ACCESS_URL:

                        setProperty = new Property("AEMAccessURL", data.getAccessURL(), 1);
                        setProperty.setHidden(true);
                        // rsapResource is reused across iterations, so several AP_ property
                        // changes in one call all update the same instance.
                        rsapResource = getRSAPInstance(rsapResource, data);
                        rsapResource.setProperty(new Property("Name", data.getAccessURL(), 1));

                        // This may return null when host or port is invalid and no endpoint
                        // exists, which skips the endpoint link later.
                        ipResource = getIPProtocolEndpoint(resource, accessInfo);

                        if (accessInfo.isPortValid()) {
                            rsapResource.setProperty(new Property("Port", Integer.valueOf(accessInfo.port), 7));
                        }

                        // Brackets are stripped so that "[::1]" is stored as "::1".
                        rsapResource.setProperty(new Property("IPAddress", accessInfo.getNonBracketedIPAddressString(), 1));

                        break;

                    case AP_ACCESS_TYPE:

                        rsapResource = getRSAPInstance(rsapResource, data);

                        if (rsapResource != null) {
                            rsapResource.setProperty(new Property("AccessType", data.getAccessType(), 1));
                        }

                        break;

                    case AP_ACCESS_STATE:
                        // AccessState is written both on the host resource and on its RSAP, so the
                        // two stay in agreement.
                        setProperty = new Property("AccessState", data.getAccessState(), 1);
                        rsapResource = getRSAPInstance(rsapResource, data);
                        if (rsapResource != null) {
                            rsapResource.setProperty(new Property("AccessState", data.getAccessState(), 1));
                        }
                        break;

                    case AP_ACCESS_CLASS:

                        rsapResource = getRSAPInstance(rsapResource, data);

                        if (rsapResource != null) {
                            rsapResource.setProperty(new Property("AccessClass", data.getAccessClass(), 1));
                        }

                        break;

                    case AP_COMM_STATE:
                        rsapResource = getRSAPInstance(rsapResource, data);

                        if (rsapResource != null) {
                            rsapResource.setProperty(new Property("CommunicationState", Integer.valueOf(data.getCommunicationState().getShort()), 10));
                        }

                        setProperty = new Property("CommunicationState", Integer.valueOf(data.getCommunicationState().getShort()), 10);
                        break;
                    }

                    if (setProperty != null) {
                        resource.setProperty(setProperty);
                    }
                }

                // Set the primary host name
                if (accessInfo.isHostValid()) {
                    resource.setProperty(new Property("PrimaryHostName", accessInfo.host, 1));

                    // Set the IPv4Address or IPv6Address based on if the hostname is IPv6 or not.
                    if (accessInfo.isIPv6Address) {
                        resource.setProperty(new Property("IPv6Address", new String[] { accessInfo.host }, 20));
                    } else {
                        resource.setProperty(new Property("IPv4Address", new String[] { accessInfo.host }, 20));
                    }
                }

                collection.addResourceInstance(resource.getResourceType(), resource);

                if (rsapHTTPResource != null) {
                    collection.addResourceInstance("RemoteServiceAccessPoint", rsapHTTPResource);

                    // AccessedVia a "http[s]://host:port"
                    RelationshipInstance rsapHTTPAccessedViaRel = new RelationshipInstance(null, "accessedVia");
                    rsapHTTPAccessedViaRel.setSourceReference(resource);
                    rsapHTTPAccessedViaRel.setTargetReference(rsapHTTPResource);
                    // The identity hash gives a per-object id for this batch only. It is not
                    // unique across runs and may collide.
                    rsapHTTPAccessedViaRel.setRelationshipId(String.valueOf(System.identityHashCode(rsapHTTPAccessedViaRel)));
                    collection.addRelationshipInstance(rsapHTTPAccessedViaRel.getRelationshipType(), rsapHTTPAccessedViaRel);

                    // The hosts link is added only for direct access; indirect points are hosted
                    // elsewhere.
                    if (data.isDirectAccess()) {
                        // Host.Hosts -> HTTP RemoteServiceAccessPoint
                        RelationshipInstance rsapHTTPHostsRel = new RelationshipInstance(null, "hosts");
                        rsapHTTPHostsRel.setSourceReference(resource);
                        rsapHTTPHostsRel.setTargetReference(rsapHTTPResource);
                        rsapHTTPHostsRel.setRelationshipId(String.valueOf(System.identityHashCode(rsapHTTPHostsRel)));
                        collection.addRelationshipInstance(rsapHTTPHostsRel.getRelationshipType(), rsapHTTPHostsRel);
                    }
                }

                // Host.AccessedVia -> RemoteServiceAccessPoint
                if (rsapResource != null) {
                    collection.addResourceInstance("RemoteServiceAccessPoint", rsapResource);

                    RelationshipInstance rsapAccessedViaRel = new RelationshipInstance(null, "accessedVia");
                    // This accessedVia link is marked Primary, and the HTTP one is not.
                    rsapAccessedViaRel.setProperty(new Property("Primary", Boolean.TRUE, 15));
                    rsapAccessedViaRel.setSourceReference(resource);
                    rsapAccessedViaRel.setTargetReference(rsapResource);
                    rsapAccessedViaRel.setRelationshipId(String.valueOf(System.identityHashCode(rsapAccessedViaRel)));
                    collection.addRelationshipInstance("accessedVia", rsapAccessedViaRel);

                    if (data.isDirectAccess()) {
                        // Host.Hosts -> RemoteServiceAccessPoint
                        RelationshipInstance rsapHostsRel = new RelationshipInstance(null, "hosts");
                        rsapHostsRel.setProperty(new Property("Primary", Boolean.TRUE, 15));
                        rsapHostsRel.setSourceReference(resource);
                        rsapHostsRel.setTargetReference(rsapResource);
                        rsapHostsRel.setRelationshipId(String.valueOf(System.identityHashCode(rsapHostsRel)));
                        collection.addRelationshipInstance("hosts", rsapHostsRel);
                    }
                }

                if (ipResource != null) {
                    // IPProtocolEndpoint
                    collection.addResourceInstance("IPProtocolEndpoint", ipResource);

                    // Host.Hosts -> IPProtocolEndpoint
                    RelationshipInstance ipRelationship = new RelationshipInstance(null, "hosts");
                    ipRelationship.setProperty(new Property("Primary", Boolean.TRUE, 15));
                    ipRelationship.setSourceReference(resource);
                    ipRelationship.setTargetReference(ipResource);
                    ipRelationship.setRelationshipId(String.valueOf(System.identityHashCode(ipRelationship)));
                    collection.addRelationshipInstance("hosts", ipRelationship);
                }
            }

        }

        catch (ResourceCollectionException ce) {
            _logger.log(Level.SEVERE, "Problems updating RCS", ce);
        }

        _logger.exiting(CLASSNAME, METHOD, collection);
        return collection;

    }

    /**
     * Given a ResourceInstance for an Access Point from the database, create a POJO access point instance and return it.
     * 
     * @param data
     *            POJO return object
     * @param resource
     *            the Resource from RCS to get data from.
     * 
     * @return an AccessPoint
     */
    static AccessPoint createAccessPoint(AccessPoint data, ResourceInstance resource) {

        ResourceInstance httpAccess = null;
        ResourceInstance rsapResource = null;
        Property property = resource.getProperty("AEMAccessURL");

        
        // String.valueOf of the Property object is compared, not its value, so this depends on
        // Property.toString.
        if ((property != null) && !("").equals(String.valueOf(property))) {
            data.setAccessURL(property.getValue());

            rsapResource = getRSAPByAccessInfo(data.getAccessURL());

            if (rsapResource != null) {

                property = rsapResource.getProperty("AccessType");
                if (property != null) {
                    data.setAccessType(property.getValue());
                }

                property = rsapResource.getProperty("AccessClass");
                if (property != null) {
                    data.setAccessClass(property.getValue());
                }

                property = rsapResource.getProperty("AccessInfo");
                if (property != null) {
                    data.setAccessURL(property.getValue());
                }

                property = rsapResource.getProperty("AccessState");
                if (property != null) {
                    data.setAccessState(property.getValue());
                }

                property = rsapResource.getProperty("CommunicationState");
                if (property != null) {
                    // This throws NumberFormatException if the stored value is not a short.
                    data.setCommunicationState(AccessPoint.CommunicationState.convertToCommunicationState(Short.valueOf(property.getValue())));
                }

                // The system that hosts this access point
                long hostsMoid = ResourceAccess.getRelatedMoid(rsapResource, "hosts", null);
                // A -1 result means no hosts relationship, and then the direct/indirect flags are
                // left untouched.
                if (hostsMoid != -1) {
                    if (hostsMoid == data.getMoid()) {
                        data.setDirectAccess(true);
                    } else {
                        // Indirect
                        data.setMEPMoid(hostsMoid);
                        data.setDirectAccess(false);
                    }
                }
            }

        }

        // AccessedVia a "http[s]://host:port"
        httpAccess = ResourceAccess.getRelatedResource(resource, "accessedVia", "RemoteServiceAccessPoint", "HTTP");
        if (httpAccess != null) {
            property = httpAccess.getProperty("AccessInfo");
            if (property != null) {
                data.setURL(property.getValue());
            }
        }

        return (data);
    }

    /**
     * A helper method for retrieving the RemoteServiceAccessPoint instance that was accessed via rsap. Create a new RSAP
     * if the existing was null.
     * 
     * @param rsap
     *            the RSAP which should be null if we need to create a new RSAP.
     * @param accessPoint
     *            the AccessPoint being updated.
     * @return a resource instance for the accessedvia RemoteServiceAccessPoint.
     */
    private static ResourceInstance getRSAPInstance(ResourceInstance rsap, AccessPoint accessPoint) throws ResourceCollectionException {

        if ((rsap == null) && (accessPoint != null)) {

            // Check first, if RSAP with this access point exists already.
            ResourceInstance rsapResource = getRSAPByAccessInfo(accessPoint.getAccessURL());

            if (rsapResource == null) {
                rsapResource = new ResourceInstance(accessPoint.getAccessType(), null, "RemoteServiceAccessPoint");
                rsapResource.setProperty(new Property("Name", accessPoint.getAccessURL(), 1));
                rsapResource.setProperty(new Property("DisplayName", accessPoint.getAccessType(), 1));
                rsapResource.setProperty(new Property("AccessInfo", accessPoint.getAccessURL(), 1));
                rsapResource.setProperty(new Property("AccessType", accessPoint.getAccessType(), 1));
                rsapResource.setProperty(new Property("AccessState", accessPoint.getAccessState(), 1));
            }

            rsap = rsapResource;
        }

        return rsap;
    }

    /**
     * Retrieves a RemoteServiceAccessPoint resource by accessinfo only.
     * 
     * @param accessInfo
     *            the AccessInfo attribute to find a resource by.
     * @return the found ResourceINstance
     */
    static ResourceInstance getRSAPByAccessInfo(String accessInfo) {

        ResourceInstance[] resourceInstances;
        // Query only by AccessInfo
        ResourceListCriteria criteria;
        ResourceFilter rscFilter;
        ResourceCachingService rcs;
        ResourceInstance resourceInstance = null;

        try {
            rcs = Activator.getResourceCachingService();
            if(rcs==null)
                return null; 
            criteria = new ResourceListCriteria();
            rscFilter = new ResourceFilter("RemoteServiceAccessPoint", null, "AccessInfo='" + accessInfo + "'"); 
            criteria.addResourceFilter(rscFilter);
            resourceInstances = rcs.getResources(criteria);

            if ((resourceInstances != null) && (resourceInstances.length > 0)) {
                resourceInstance = resourceInstances[0];
            }

        }

        catch (ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems querying RCS", rce);
        }

        return resourceInstance;
    }

    /**
     * A helper method to create an IPProtocolEndpoint.
     * 
     * @param resource
     *            The resource from which this endpoint hangs.
     * @param accessInfo
     *            the AccessInfo object from which to derive these values.
     * @return a new IPProtocolEndpoint resource.
     */
    private static ResourceInstance getIPProtocolEndpoint(ResourceInstance resource, AccessInfo accessInfo) throws ResourceCollectionException {

        ResourceInstance endpointResource;

        // Check first, if Endpoint with this access point moid exists already
        endpointResource = ResourceAccess.getRelatedResource(resource, "hosts", "IPProtocolEndpoint", accessInfo.host);

        // Without both a valid host and port, no endpoint is created, but an existing one is still
        // returned unchanged.
        if (accessInfo.isHostValid() && accessInfo.isPortValid()) {

            if (endpointResource == null) {
                endpointResource = new ResourceInstance(accessInfo.host, null, "IPProtocolEndpoint");
                endpointResource.setProperty(new Property("Name", accessInfo.getNonBracketedIPAddressString(), 1));
                endpointResource.setProperty(new Property("DisplayName", accessInfo.getNonBracketedIPAddressString(), 1));
            }

            if (accessInfo.isIPv6Address) {
                endpointResource.setProperty(new Property("IPv6Address", accessInfo.getNonBracketedIPAddressString(), 1));
            } else {
                endpointResource.setProperty(new Property("IPv4Address", accessInfo.getNonBracketedIPAddressString(), 1));
            }

            return endpointResource;
        }

        else {
            return endpointResource;
        }
    }

    /**
     * Helper class for breaking out accessinfo data from a URL as a single string.
     * 
     */
    static class AccessInfo {
        String accessInfo = "";
        String host = "";
        int port = -1;
        boolean isIPv6Address = false;

        /**
         * Never throws. On parse failure host stays "" and port stays -1, so the isValid checks
         * return false. Note that InetAddress.getByName may do a DNS lookup for host names.
         */
        AccessInfo(String info) {
            accessInfo = info;

            // Parse with java.net.URL first, reading host and port from its fields
            try {
                URL thisURL = new URL(accessInfo);
                host = thisURL.getHost();
                port = thisURL.getPort();
                InetAddress inetAddress = null;
                inetAddress = InetAddress.getByName(host);
                if ((inetAddress != null) && (inetAddress instanceof Inet6Address))
                    isIPv6Address = true;
            } catch (Exception e) {
                // Fall back to splitting the string manually
                try {
                    String[] split = accessInfo.split("://", 2);
                    // Host and port are separated by the last ":"
                    int index = split[1].lastIndexOf(":", split[1].length());
                    if (index != -1) {
                        host = split[1].substring(0, index);
                        port = Integer.parseInt(split[1].substring(index + 1));
                    }

                    InetAddress inetAddress = null;
                    inetAddress = InetAddress.getByName(host);
                    if ((inetAddress != null) && (inetAddress instanceof Inet6Address))
                        isIPv6Address = true;
                }

                // Invalid url received
                catch (Exception se) {
                    _logger.log(Level.SEVERE, "Problems parsing URL: " + accessInfo+"\n", se);
                }

            }
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Parsed URL=" + accessInfo + "\n" + " host=" + host + "\n" + " port=" + port+"\n");
            }
        } // end AccessInfo(String info) -- constructor

        boolean isHostValid() {
            if (host.equals(""))
                return false;
            else
                return true;
        }

        /**
         * Port 0 counts as valid; only the -1 "no port" marker fails.
         */
        boolean isPortValid() {
            // Must be non-negative
            if (port < 0) {
                return false;
            }

            else {
                return true;
            }
        }

        String getNonBracketedIPAddressString() {
            // Address may come in with [], but if it does, always remove
            String rc = host;
            if (isIPv6Address) {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "In AccessPointAccess.AccessInfo.getNonBracketedIPAddressString; removing brackets from address: " + rc);
                }
                // Brackets are removed only when the address resolved as IPv6; otherwise the host
                // is returned as stored.
                rc = rc.replaceAll("[\\[\\]]", "");
            }

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "In AccessPointAccess.AccessInfo.getNonBracketedIPAddressString; returning IP address: " + rc);
            }
            return rc;
        }

    }

}
