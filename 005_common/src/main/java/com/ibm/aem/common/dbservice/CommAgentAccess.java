/*
 * Static helpers that write a CommAgent to the resource caching service as a GenericNetworkDevice
 * resource and read one back. updateCommAgent first asks ResourceAccess whether the cached copy
 * changed, and only in that case maps each changed property onto the resource instance. It then
 * submits the instance with its access points in one all-or-nothing collection and stores the
 * returned OID as the moid. Metering-unit sensor nodes are updated afterwards whether or not a
 * submission happened. queryCommAgent rebuilds a CommAgent from stored properties through
 * createCommAgent, which can also attach metering units found by getAccessChildren.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.integrator.IDiscoveryIntegratorService;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
        "\n\nLicensed Materials - Property of Acme\n\n"+
        "(C) Copyright Acme Corp. 2008, 2011 All Rights Reserved.\n\n"+
        "US Government Users Restricted Rights - Use, duplication or\n"+
        "disclosure restricted by GSA ADP Schedule Contract with\n"+
        "Acme Corp.\n\n"+
        "\n"+
        ""
)
public class CommAgentAccess {

	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
	private static final String CLASSNAME = CommAgentAccess.class.getName();
        /**
         * Private, so the class is used only through its static methods.
         */
        private CommAgentAccess()
        {
        }

	/**
	 * @param data the CommAgent object to be written out to the database
	 * @return the moid of the GenericNetworkDevice created for the CommAgent
	 */
	static long updateCommAgent(CommAgent data, ResourceCollection collection, BasicDiscoveryModuleAttributes attributes) {
		// Returns data's starting moid unless a submission completes and the OID is read. The
		// starting moid also comes back when the cache reports no change, when there are no
		// changed properties, when no existing instance is found, or when an RCS exception is
		// caught before the OID is read.
		final String METHOD = "updateCommAgent";
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object[]{data, collection, attributes});
		}
		long moid = data.getMoid();
		ResourceInstance commAgentResource = null;
		// isChildRelationshipChanges is only used at the MeteringUnit level
		boolean isChildRelationshipChanges = false;
		boolean isAccessPointChanges = false;
                try
                {
			// Add the comm agent object to the in-memory cache
			// See if there are any property changes that require an update to be sent
			boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);

                        // Populate the resource instance object if we need to
                        // and create/update the comm agent in the rcs
                        if (needRCScall)
                        {
                                // Timing covers only the RCS branch and is logged at
                                // ResourceAccess.performanceLogLevel when the branch ends.
                                long startTime = System.currentTimeMillis();
                                ResourceCachingService rcs = Activator.getResourceCachingService();

                                // Find existing resource
                                if (data.getMoid() != -1) {
                                        // A moid of -1 marks an agent not yet stored, which gets a
                                        // new GenericNetworkDevice instance keyed by SystemId from
                                        // its unique ID. Any other moid is looked up as a
                                        // COMM_AGENT and may come back null.
                                        commAgentResource = ResourceAccess.getResourceInstance(data.getMoid(),
                                                        EnergyManagedResource.ResourceType.COMM_AGENT);
                                } else {
                                        commAgentResource = new ResourceInstance(data.getName(), null,
                                                                        "GenericNetworkDevice");
                                        commAgentResource.setProperty(new Property("SystemId", data.getUniqueID(),
                                                                        1));
                                }

                                // Update the resource from the object
                                if (commAgentResource == null) {

                                        // This early return also skips the sensor-node loop below,
                                        // so metering units are not updated when the instance is
                                        // missing.
                                        ResourceAccess.logErrorWithTrace(data,
                                                                        "No ResourceInstance found for update of resource data");
                                        _logger.exiting(CLASSNAME, METHOD, moid);
                                        return moid;
                                }
                                // The cast requires getProperties to return an ArrayList, or a
                                // ClassCastException is thrown. With an empty list nothing is
                                // submitted and the moid is not re-read, yet
                                // updateUSMIServiceDataBatch still runs.
                                ArrayList<ResourceProperty> changedProperties = (ArrayList<ResourceProperty>) data.getProperties();
                                if (changedProperties.size() > 0)
                                {
                                        // Write all the changes...
                                        for(int propNum = 0; propNum < changedProperties.size(); propNum++)
                                        {
                                                switch(changedProperties.get(propNum).getType())
                                                {
                                                        // The unique ID is written only as SystemId when the
                                                        // instance is first created, so a change to it is
                                                        // ignored here.
                                                        case EMR_UNIQUE_ID:
                                                                break;
                                                        // The name goes to both DisplayName and Name;
                                                        // createCommAgent reads the name back from
                                                        // DisplayName.
                                                        case EMR_NAME:
                                                                commAgentResource.setProperty(new Property("DisplayName", data.getName(), 1));
                                                                commAgentResource.setProperty(new Property("Name", data.getName(), 1));
                                                                break;
                                                        case EMR_SNMP_OID:
                                                                // Stored hidden, and createCommAgent does not read
                                                                // SystemOID back.
                                                                Property prop = new Property("SystemOID", data.getSNMPOid(), 1);
                                                                prop.setHidden(true);
                                                                commAgentResource.setProperty(prop);
                                                                break;
                                                        case COMM_AGENT_SN:
                                                                // The array of serial numbers has changed, so the
                                                                // metering units below need their relationships refreshed
							isChildRelationshipChanges = true;
							break;
                                                        case EMR_DESC:
                                                                commAgentResource.setProperty(new Property("Description", data.getDescription(), 1));
								break;
							case EMR_URL:
							case AP_ACCESS_TYPE:
							case AP_ACCESS_CLASS:
							case AP_ACCESS_URL:
							case AP_COMM_STATE:
							case AP_ACCESS_STATE:
								// Access points are updated after the loop
									isAccessPointChanges = true;
									break;
								case SN_MANUFACTURER:
									commAgentResource.setProperty(new Property("Manufacturer", data.getManufacturer(), 1));
									break;
								case EMR_MODEL:
									commAgentResource.setProperty(new Property("Model", data.getModel(), 1));
									break;
								// Unmapped types are logged at WARNING and skipped rather than
								// failing the update.
								default:
									if(_logger.isLoggable(Level.WARNING)) {
										_logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
									}
									break;
							}
						}
						// A caller's collection is reused and receives this instance, and
						// all-or-nothing then applies to every resource already in it.
						if (collection == null) {
							collection = new ResourceCollection();
						}
						collection.setAllOrNothing(true);
						collection.addResourceInstance("GenericNetworkDevice", commAgentResource);
						if (isAccessPointChanges) {
							// updateAccessPoint returns the collection to submit, so its result
							// replaces the local reference.
							collection = AccessPointAccess.updateAccessPoint(data, commAgentResource, collection);
						}
						// Without discovery attributes the collection goes straight to the caching
						// service; with them it is handed to the discovery integrator instead.
						if (attributes == null) {
                             				rcs.updateResourceCollection(collection);
						} else {
							// Use rma discovery module service for this
							IDiscoveryIntegratorService integratorService = Activator.getDiscoveryIntegratorService(true);
							integratorService.integrateData(attributes, collection);
						}
						// The OID property is read from the instance after submission.
						// Long.parseLong throws NumberFormatException on a non-numeric value, and
						// that exception is not caught in this method.
						moid = Long.parseLong(commAgentResource.getProperty("OID").getValue());
						data.setMoid(moid);
                                        // need to set moid after calling updateResourceCollection
                                }

                                // Runs whenever the cache reported a change, including when no
                                // property needed writing.
                                ResourceAccess.updateUSMIServiceDataBatch(commAgentResource, data);

                                long elapsedTime = System.currentTimeMillis() - startTime;
                                if (_logger.isLoggable(ResourceAccess.performanceLogLevel)) {
                                        _logger.log(ResourceAccess.performanceLogLevel, "updateCommAgent() rcs time ms: "+elapsedTime);
				}
			}
			//
			// Now handle updates for any constructed SensorNode objects.
			//
			SensorNode[] sensorNodes = data.getSensorNodes();
			// This loop runs even when no RCS call was made, so getSensorNodes must return a
			// non-null array; nodes other than metering units are skipped.
			for(int snNum = 0; snNum < sensorNodes.length; snNum++)
			{
				SensorNode node = sensorNodes[snNum];

				if (node.getType() == EnergyManagedResource.ResourceType.METERING_UNIT)
				{
					MeteringUnit m = (MeteringUnit) node;

					// The flag is set only inside the RCS branch, so this relinking happens only
					// after a serial-number change was written. For example, if an agent created
					// with moid -1 gets OID 1234 back from submission, each metering unit gets MEP
					// moid 1234.
					if (isChildRelationshipChanges) {
						// contains relationship (CommAgent->Contains->SensorXXX)
						m.setAccessURL(data.getAccessURL());
						m.setDirectAccess(false);
						m.setMEPMoid(moid);
					}

					if (m.getProperties().size() <= 0)
					{
						// No properties, so nothing to update at the specific resource level
						continue;
					}

					MeteringUnitAccess.updateMeteringUnit(m, false);
				}
			}
		}
		catch(ResourceCollectionException ce)
		{
			// something you're doing is wrong
			_logger.log(Level.SEVERE, "Problems updating RCS", ce);
		}
		catch(ResourceCachingException rce)
		{
			// something in your runtime environment is wrong
			_logger.log(Level.SEVERE, "Problems updating RCS", rce);
		}

		// Only ResourceCollectionException and ResourceCachingException are caught and logged at
		// SEVERE; other runtime exceptions propagate. An exception from a metering-unit update
		// after the OID was read still returns the new moid. The exit log records the instance,
		// not the returned moid.
		_logger.exiting(CLASSNAME, METHOD, commAgentResource);
		return moid;
	}

	/**
	 * Returns null when no COMM_AGENT instance exists for the moid; returnChildren is passed
	 * through to createCommAgent.
	 */
	static CommAgent queryCommAgent(long moid, boolean returnChildren) {
		final String METHOD = "queryCommAgent";
		_logger.entering(CLASSNAME, METHOD, moid);
		CommAgent agent = null;
		ResourceInstance commAgentResource = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.COMM_AGENT);
		if(commAgentResource != null) {
			agent = createCommAgent(commAgentResource, returnChildren);
		}
		_logger.exiting(CLASSNAME, METHOD, commAgentResource);
		return agent;
	}

	private static CommAgent createCommAgent(ResourceInstance commAgent, boolean returnChildren)
	{
		final String METHOD = "createCommAgent";
		_logger.entering(CLASSNAME, METHOD, commAgent);
		// Return object
		CommAgent returnCommAgent = new CommAgent();

		// Every property is optional. OID sets both the moid and the root moid, so a missing OID
		// leaves both at CommAgent's defaults.
		Property property = commAgent.getProperty("OID");
		if(property != null)
		{
			long moid = Long.parseLong(property.getValue());
			returnCommAgent.setMoid(moid);
			returnCommAgent.setRootMoid(moid);
		}
		property = commAgent.getProperty("SystemId");
		if(property != null) {
			returnCommAgent.setUniqueID(property.getValue());
		}
		property = commAgent.getProperty("DisplayName");
		if(property != null) {
			returnCommAgent.setName(property.getValue());
		}
		property = commAgent.getProperty("Description");
		if(property != null) {
			returnCommAgent.setDescription(property.getValue());
		}
		property = commAgent.getProperty("Manufacturer");
		if(property != null) {
			returnCommAgent.setManufacturer(property.getValue());
		}
		property = commAgent.getProperty("Model");
		if(property != null) {
			returnCommAgent.setModel(property.getValue());
		}
		property = commAgent.getProperty("OperatingState");
		if(property != null) {
			// OperatingState is parsed with Short.valueOf, so a non-numeric value throws
			// NumberFormatException out of this method.
			returnCommAgent.setOperatingState(EnergyManagedResource.OperatingState.convertToOperatingState(Short.valueOf(property.getValue())));
		}

		// Get project specific data
		returnCommAgent = (CommAgent)AccessPointAccess.createAccessPoint(returnCommAgent, commAgent);
		// Runs after the access point data was merged in, so service data is applied to the object
		// that createAccessPoint returned.
		ResourceAccess.updateEMRServiceData(returnCommAgent, commAgent, false);

		// Add location
		Location location = ResourceAccess.createLocation(commAgent);
		returnCommAgent.setLocation(location);

		ResourceAccess.getInstance().populateCachedValuesInEMR(returnCommAgent);
		// The child lookup uses the access URL set from the access point data and the moid from
		// OID, and keeps only results that are SensorNode instances.
		if(returnChildren) {
			// Get Accessed By metering points
			List<EnergyManagedResource> children = getAccessChildren(returnCommAgent.getAccessURL(), returnCommAgent.getMoid());
			for(EnergyManagedResource emr: children) {
				if (emr instanceof SensorNode) {
					SensorNode sn = (SensorNode) emr;
					returnCommAgent.addSensorNode(sn);
				}
			}
		}
		// Clearing last means the setters above leave no recorded properties, so passing the
		// returned object straight to updateCommAgent would map none of them.
		returnCommAgent.clearAllProperties();
		_logger.exiting(CLASSNAME, METHOD, returnCommAgent);
		return returnCommAgent;
	}
	/**
	 * An empty access URL skips the lookup and yields an empty list; a null URL throws
	 * NullPointerException at the equals call. Otherwise, each resource related to the access
	 * point by accessedVia contributes the metering unit of its contained PortController, when
	 * that query returns one. Resources whose moid is parentMoid, or that have no id, are skipped.
	 * For example, with references 10 and 20 and parentMoid 10, only 20 is followed.
	 */
	static List<EnergyManagedResource> getAccessChildren(String accessURL, long parentMoid) {
		List<EnergyManagedResource> children = new ArrayList<EnergyManagedResource>();
		ResourceInstance accessResource = null;
		if (!accessURL.equals("")) {
			accessResource = AccessPointAccess.getRSAPByAccessInfo(accessURL);
		}
		if (accessResource != null) {
			ResourceReference [] resources = ResourceAccess.getRelatedReferences(accessResource, "accessedVia", "");
			for (int resourceNum = 0; resourceNum < resources.length; resourceNum++) {
				ResourceReference resource = resources[resourceNum];
				Long resourceMoid = resource.getInternalId();
				if (resourceMoid != null && resourceMoid.longValue() != parentMoid) {
					// Create Metering Unit for the port controller of each accessed resource
					long controllerMoid = ResourceAccess.getRelatedMoid(resourceMoid.longValue(), "contains", "PortController");
						EnergyManagedResource emr = ResourceAccess.getInstance().queryResourceData(controllerMoid, EnergyManagedResource.ResourceType.METERING_UNIT);
						if (emr != null) {
							children.add(emr);
						}
				}
			}
		}
		return children;
	}
}
