package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")
public class ResourceAccess
{
	private static final Logger _logger;

	/** The list of changes, and to which resources (from the perspective of
	 * the invoking object)
	 */
	public enum RelationshipSource
	{
		/** the parent resource is the source of the relationships to the listed moids */
		IS_PARENT
		/** the listed moids are the source of the relationships targeting the parent */
		, IS_CHILD
	}

	/**
	 * When removing something from lists, specify what to do; delete the relationship
	 * (and leave the thing on the other side alone) or actually delete the resource
	 * from the USMI and RCS
	 */
	public enum WhatToRemove
	{
		REMOVE_RELATIONSHIP
		, REMOVE_RESOURCE
	}

	/**
	 * determine the servers type, work out from associated resources if the type is not already known,
	 * and store the result; if nothing can be found the server defaults to a rack server with polling disabled
	 * @param ri the resource instance of the server
	 * @param server the server whose type is to be determined
	 * @param riService where to store service data if set
	 * @return the resource type
	 */
	static EnergyManagedResource.ResourceType getAndFillServerType(
				  		ResourceInstance ri
						, Server server
						, ResourceInstance riService
	)
	{
		final String CLASS = "com.ibm.aem.common.dbservice.ResourceAccess";
		final String METHOD = "getAndFillServerType";
		if(_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASS, METHOD, new Object[] { ri, server });
		}

		// DO NOT get and fill server type for virtual servers
		if(server.getType() == EnergyManagedResource.ResourceType.VIRTUAL_SERVER)
		{
			server.setServerType(Server.ServerType.VIRTUAL);
			if(_logger.isLoggable(Level.FINER))
			{
				_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.VIRTUAL_SERVER.getUSMItype());
			}
			return EnergyManagedResource.ResourceType.VIRTUAL_SERVER;
		}

		// if we already know servertype and connectiontype then we don't need to get it again
		if(server.getServerType() != Server.ServerType.UNKNOWN
				&& server.getConnectionType() != EnergyManagedResource.ConnectionType.UNKNOWN)
		{
			if(_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, CLASS + "." + METHOD + " moid " + server.getMoid()
						+ ", servertype and connectiontype already known, no need to discover it");
			}

			// Only SERVER_Z maps to SYSTEM_Z; every other known server type, including SERVER_X
			// and SERVER_IP, is reported as RACK_SERVER.
			if(server.getServerType() == Server.ServerType.SERVER_Z)
			{
				if(_logger.isLoggable(Level.FINER))
				{
					_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.SYSTEM_Z.getUSMItype());
				}
				return EnergyManagedResource.ResourceType.SYSTEM_Z;
			}
			else
			{
				if(_logger.isLoggable(Level.FINER))
				{
					_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
				}
				return EnergyManagedResource.ResourceType.RACK_SERVER;
			}
		}

		// get a handle for support level and associated details, we'll set these
		ServerCapabilities capabilities = server.getResourceCapabilities();
		if(capabilities == null)
		{
			if(_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, CLASS + "." + METHOD
						+ ": emr passed in has no resource capabilities, assigning new defaults");
			}
			capabilities = new ServerCapabilities(server.getMoid());
			server.setResourceCapabilities(capabilities);
		}

		// rsap may be null; both loops below test for null in their loop condition, so a server
		// with no access points goes straight to the rack-server default.
		ResourceInstance[] rsap = ResourceAccess.getRelatedResources(ri, "accessedVia", "RemoteServiceAccessPoint");

		// first look at the CIM access points
		for (int i = 0; (rsap != null && i < rsap.length); i++)
		{
			ResourceInstance curRSAP = rsap[i];
			if(_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, CLASS + "." + METHOD + "() rsap(" + i + ")\n" + curRSAP);
			}
			Property accessTypeProp = curRSAP.getProperty("AccessType");
			Property accessInfoProp = curRSAP.getProperty("AccessInfo");

			if (accessInfoProp != null)
			{
				// The URL is overwritten by every access point that carries AccessInfo, including
				// ones that match no type. The stored URL is the last one seen before a match, or
				// the last in the array if nothing matches (then it is cleared at the end).
				server.setURL(accessInfoProp.getValue());
				if(_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, CLASS + "." + METHOD + "() " + "accessInfo:" + accessInfoProp.getValue());
				}

			}

			if (accessTypeProp != null)
			{
				String accessTypeVal = accessTypeProp.getValue();
				if ("CIM".equals(accessTypeVal))
				{
					if(_logger.isLoggable(Level.FINEST))
					{
						_logger.log(Level.FINEST, CLASS + "." + METHOD + "() " + "accessType:" + accessTypeVal);
					}
					// decide from the architecture whether this is a PowerPC system
					Property property = ri.getProperty("Architecture");
					// With no Architecture property and no IPMI access point, the server is
					// treated as PowerPC and a management controller is looked up as the FSP.
					boolean isArchitecturePPC = true; // when unknown assume there is an SP
					if (property != null)
					{
						// Only a value that starts with "ppc" counts as PowerPC; "x86_64ppc" does
						// not. getValue() is assumed non-null once the property exists.
						isArchitecturePPC = property.getValue().startsWith("ppc");
					}
					else
					{
						if (ResourceAccess.hasIPMIrsap(rsap))
						{
							// an IPMI access point means this is not a PowerPC system
							isArchitecturePPC = false;
						}
					}
					if (isArchitecturePPC)
					{
						ResourceInstance fsp = ResourceAccess.getRelatedResource(
								ri
								, "controls"
								, "ManagementController"
								, "");
						// If no controller is found, this access point gives no result and the
						// loop moves on to the next CIM point; it does not fall through to the
						// non-PowerPC branch.
						if (fsp != null)
						{
							if(_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, CLASS + "." + METHOD + "() fsp = " + fsp);
							}

							server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_FSP);
							server.setServerType(Server.ServerType.SERVER_IP);

							// save results in resourcecache and usmi
							ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
							// The service data is written before the support level is reset. The
							// capabilities update therefore happens only when the level was not
							// already SUPPORTED (see resetSupportLevel).
							resetSupportLevel(ri, capabilities);

							if(_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, CLASS + "." + METHOD + "() "
										+ "ServerType=" + server.getServerType() + " ConnectionType="
										+ server.getConnectionType());
							}

							if(_logger.isLoggable(Level.FINER))
							{
								_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
							}
							return EnergyManagedResource.ResourceType.RACK_SERVER;
						}
					}
					else
					{
						ResourceInstance mc = ResourceAccess.getRelatedResource(
								ri
								, "controls"
								, "ManagementController"
								, "");
						if (mc != null)
						{
							if(_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, CLASS + "." + METHOD + "() mc = " + mc);
							}
							Property controllerSubType = mc.getProperty("ControllerSubtype");
							if (controllerSubType != null)
							{
								// Only an exact "integrated-management-module2" subtype yields
								// IMM2; any other controller subtype leaves the server to the
								// second pass.
								if (controllerSubType.getValue().equals("integrated-management-module2"))
								{
									server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_IMM2);
									server.setServerType(Server.ServerType.SERVER_X);

									// save results in resourcecache and usmi
									ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
									resetSupportLevel(ri, capabilities);

									if(_logger.isLoggable(Level.FINEST))
									{
										_logger.log(Level.FINEST
												, CLASS + "." + METHOD + "() "
												+ "ServerType=" + server.getServerType()
												+ " ConnectionType=" + server.getConnectionType());
									}
									if(_logger.isLoggable(Level.FINER))
									{
										_logger.exiting(CLASS, METHOD
												, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
									}
									return EnergyManagedResource.ResourceType.RACK_SERVER;
								}
							}
						}
					}

				}

			}
		}

		// then look at the other access types
		for (int i = 0; (rsap != null && i < rsap.length); i++)
		{
			ResourceInstance curRSAP = rsap[i];
			if(_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, CLASS + "." + METHOD + "() rsap(" + i + ")\n" + curRSAP);
			}
			Property accessTypeProp = curRSAP.getProperty("AccessType");
			Property accessInfoProp = curRSAP.getProperty("AccessInfo");

			if (accessInfoProp != null)
			{
				server.setURL(accessInfoProp.getValue());
				if(_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, CLASS + "." + METHOD + "() " + "accessInfo:" + accessInfoProp.getValue());
				}
			}

			if (accessTypeProp != null)
			{
				String accessTypeVal = accessTypeProp.getValue();

				if(_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, CLASS + "." + METHOD + "() " + "accessType:" + accessTypeVal);
				}

				// The access type is compared case-sensitively and exactly, so "ipmi" or "IPMI "
				// does not match.
				if ("IPMI".equals(accessTypeVal))
				{
					server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_BMC);
					server.setServerType(Server.ServerType.SERVER_X);

					// save results in resourcecache and usmi
					ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
					resetSupportLevel(ri, capabilities);

					if(_logger.isLoggable(Level.FINEST))
					{
						_logger.log(Level.FINEST, CLASS + "." + METHOD + "() "
								+ "ServerType=" + server.getServerType()
								+ " ConnectionType=" + server.getConnectionType());
					}
					if(_logger.isLoggable(Level.FINER))
					{
						_logger.exiting(CLASS, METHOD
								, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
					}
					return EnergyManagedResource.ResourceType.RACK_SERVER;
				}
				else if ( "SLIM".equals(accessTypeVal)
					|| "TCP Command Mode".equals(accessTypeVal)
					|| "Secure TCP Command Mode".equals(accessTypeVal))
				{
					server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_RSA);
					server.setServerType(Server.ServerType.SERVER_X);

					// save results in resourcecache and usmi
					ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
					resetSupportLevel(ri, capabilities);

					if(_logger.isLoggable(Level.FINEST))
					{
						_logger.log(Level.FINEST
								, CLASS + "." + METHOD + "() "
								+ "ServerType=" + server.getServerType()
								+ " ConnectionType=" + server.getConnectionType());
					}
					if(_logger.isLoggable(Level.FINER))
					{
						_logger.exiting(CLASS, METHOD
								, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
					}
					return EnergyManagedResource.ResourceType.RACK_SERVER;
				}
				else
				{
					// The HMC lookup and the hybrid-system lookups run again for every access
					// point whose type is not IPMI, SLIM or TCP command mode, so a server with
					// several such points repeats the same relationship queries.
					ResourceInstance hmc = ResourceAccess.getRelatedResource(
							ri
							, "controls"
							, "HardwareManagementConsole"
							, "");
					if (hmc != null)
					{
						if(_logger.isLoggable(Level.FINEST))
						{
							_logger.log(Level.FINEST, CLASS + "." + METHOD + "() hmc = " + hmc);
						}
						Property hmcProp = hmc.getProperty("ArchitectureManaged");
						if(hmcProp != null)
						{
							String propVal = "";
							// A multi-valued ArchitectureManaged uses only its first element; an
							// empty array would throw ArrayIndexOutOfBoundsException here.
							if (hmcProp.getValueObject() instanceof String[])
							{
								// if we have an array, just pick the first one
								propVal = ((String[]) hmcProp.getValueObject())[0];
							}
							else
							{
								propVal = hmcProp.getValue();
							}

							if(_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, CLASS + "." + METHOD + "() " + "propVal:" + propVal);
							}
							// contains() rather than startsWith(): "ppc" anywhere in the value
							// selects the HMC route, even without an SNMP access type. s390
							// through an HMC additionally requires SNMP.
							if(propVal.contains("ppc"))
							{
								server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC);
								server.setServerType(Server.ServerType.SERVER_IP);

								// save results in resourcecache and usmi
								ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
								resetSupportLevel(ri, capabilities);

								if(_logger.isLoggable(Level.FINEST))
								{
									_logger.log(Level.FINEST, CLASS + "." + METHOD + "() "
											+ "ServerType=" + server.getServerType()
											+ " ConnectionType=" + server.getConnectionType());
								}
								if(_logger.isLoggable(Level.FINER))
								{
									_logger.exiting(CLASS, METHOD
											, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
								}
								return EnergyManagedResource.ResourceType.RACK_SERVER;
							}
							else if( (propVal.contains("s390"))
									&& (accessTypeVal.equals("SNMP")) )
							{
								server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_SNMP);
								server.setServerType(Server.ServerType.SERVER_Z);

								// save results in resourcecache and usmi
								ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
								resetSupportLevel(ri, capabilities);

								if(_logger.isLoggable(Level.FINEST))
								{
									_logger.log(Level.FINEST, CLASS + "." + METHOD + "() "
											+ "z hmc ServerType=" + server.getServerType()
											+ " ConnectionType=" + server.getConnectionType());
								}
								if(_logger.isLoggable(Level.FINER))
								{
									_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.SYSTEM_Z.getUSMItype());
								}
								return EnergyManagedResource.ResourceType.SYSTEM_Z;
							}
						}
					}
					else
					{
						// Reached only when no HMC controls the server; the z route then depends
						// on a contained HybridSystem whose Architecture starts with "s390".
						if (accessTypeVal.equals("SNMP"))
						{
							ResourceInstance zHybrid = ResourceAccess.getRelatedResource(
									ri
									, "contains"
									, "HybridSystem"
									, ""
									);
							if (null != zHybrid)
							{
								if(_logger.isLoggable(Level.FINEST))
								{
									_logger.log(Level.FINEST, CLASS + "." + METHOD + "() zh" + zHybrid.toString());
								}
								Property property = zHybrid.getProperty("Architecture");
								if ((null != property) && property.getValue().startsWith("s390"))
								{
									server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_SNMP);
									server.setServerType(Server.ServerType.SERVER_Z);

									// save results in resourcecache and usmi
									ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
									resetSupportLevel(ri, capabilities);

									if(_logger.isLoggable(Level.FINEST))
									{
										_logger.log(Level.FINEST
												, CLASS + "." + METHOD
												+ "() z hybrid ServerType=" + server.getServerType()
												+ " ConnectionType=" + server.getConnectionType());
									}
									if(_logger.isLoggable(Level.FINER))
									{
										_logger.exiting(CLASS, METHOD
												, EnergyManagedResource.ResourceType.SYSTEM_Z.getUSMItype());
									}
									return EnergyManagedResource.ResourceType.SYSTEM_Z;
								}
							}
						}
						else if (accessTypeVal.equals("REST"))
						{
							ResourceInstance zHybrid = ResourceAccess.getRelatedResource(
									ri
									, "contains"
									, "HybridSystem"
									, ""
									);
							if (null != zHybrid)
							{
								if(_logger.isLoggable(Level.FINEST))
								{
									_logger.log(Level.FINEST, CLASS + "." + METHOD + "() zh" + zHybrid.toString());
								}
								Property property = zHybrid.getProperty("Architecture");
								if ((null != property) && property.getValue().startsWith("s390"))
								{
									server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST);
									server.setServerType(Server.ServerType.SERVER_Z);

									// save results in resourcecache and usmi
									ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
									resetSupportLevel(ri, capabilities);

									if(_logger.isLoggable(Level.FINEST))
									{
										_logger.log(Level.FINEST
												, CLASS + "." + METHOD + "() z hybrid ServerType=" + server.getServerType()
												+ " ConnectionType=" + server.getConnectionType());
									}
									if(_logger.isLoggable(Level.FINER))
									{
										_logger.exiting(CLASS, METHOD
												, EnergyManagedResource.ResourceType.SYSTEM_Z.getUSMItype());
									}
									return EnergyManagedResource.ResourceType.SYSTEM_Z;
								}
							}
						}
					}
				}
			}


		}
		// the default type is a rack server; polling is disabled since the connectiontype is unknown
		if(_logger.isLoggable(Level.INFO))
		{
			_logger.info(CLASS + "." + METHOD + "() " + "SERVER TYPE NOT KNOWN YET"
					+ " - SETTING TO RACK_SERVER AND DISABLING POLLING "
					+ "\nResourceInstance= " + ri
					+ "\nServer= " + server);
		}
		// The default path clears any URL picked up from AccessInfo above, because no connection
		// type could be matched to it.
		server.setURL("");

		// The capabilities are read back from the server rather than the local variable; both
		// refer to the object set or found at the start, so this is the same instance.
		capabilities = server.getResourceCapabilities();
		// Unlike the matched paths, the default always writes EXTERNAL_SUPPORT to the USMI and
		// leaves the support level details untouched.
		capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT);
		ResourceAccess.updateUSMIResourceCapabilities(ri, capabilities);
		// Polling is turned off before the service data is saved, so the stored service data
		// records polling as inactive.
		server.setPollingActive(false);

		// save results in resourcecache and usmi
		ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);

		if(_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
		}
		return EnergyManagedResource.ResourceType.RACK_SERVER;
	}

	/**
	 * Marks the capabilities as supported, updating the USMI if the support level changed,
	 * and clears the support level details.
	 * @param ri the resource instance whose capabilities are updated
	 * @param rc the capabilities to reset
	 */
	private static void resetSupportLevel(ResourceInstance ri, ResourceCapabilities rc)
	{
		// The USMI is written only on a real change to SUPPORTED, which avoids a write on every
		// rediscovery. The details are cleared locally either way and are not pushed here.
		if( !rc.getSupportLevel().equals(ResourceCapabilities.SupportLevel.SUPPORTED) )
		{
			//reset our state
			rc.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			ResourceAccess.updateUSMIResourceCapabilities(ri, rc);
		}
		rc.setSupportLevelDetails(ResourceCapabilities.SupportLevelDetails.NONE);
	}


	/**
	 * Updates the relationships of a resource for a list of moids: adds relationships for
	 * newly listed moids and removes those that are no longer listed; used for either a
	 * list of parent's children or for some list of parents the child is in.
	 *
	 * @param parentRI if the parent resource is known then it should be passed in; if
	 * unknown, it may be set to null, and the resource reference will be looked up by MOID
	 * @param newList of the new resource's moid list
	 * @param oldList of moids already associated with this resource
	 * @param parentEMR the parent resource
	 * @param relationship the type of relationship that this list represents
	 * @param listResourceType the resource type of the elements of the list of new moids
	 * @param listSource whether the new moids in the list are making a link to the parent
	 * or link through to the child
	 * @param whatToRemove if removing from lists (moids were deleted), then do we delete
	 * the resource, or only remove the relationship
	 */
	static void updateUSMIListChanges(
				  ResourceInstance parentRI
				, List<Long> newList
				, List<Long> oldList
				, EnergyManagedResource parentEMR
				, String relationship
				, EnergyManagedResource.ResourceType listResourceType
				, RelationshipSource listSource
				, WhatToRemove whatToRemove)
	{
		ResourceCachingService rcs = Activator.getResourceCachingService();

		// first find the parent resource reference
		long parentMoid = parentEMR.getMoid();
		ResourceReference parentResRef;
		if(parentRI != null) // then we already have the resource instance
		{
			parentResRef = parentRI.getResourceReference();
		}
		else
		{
			// Used only when the caller passes no parentRI; the lookup uses the parent's own type.
			parentResRef = ResourceAccess.getResourceReference(
					parentMoid
					, parentEMR.getType());
		}

		// The lists are copied so the caller's lists are never modified. removeAll drops every
		// occurrence, so a moid that appears in both lists is neither added nor removed.
		// Duplicates within newList that are missing from oldList stay and produce duplicate
		// relationships. For example, new [1,2,3] and old [2,4] give add [1,3] and remove [4].
		ArrayList<Long> addList = new ArrayList<Long>(newList);
		ArrayList<Long> removeList = new ArrayList<Long>(oldList);

		// add = new - old
		addList.removeAll(oldList);

		// remove = old - new
		removeList.removeAll(newList);

		// do work
		try
		{
			// new elements to add - build the collection up completely and then update the rcs
			if(!addList.isEmpty())
			{
				ResourceCollection collection = new ResourceCollection();
				// All-or-nothing: if one relationship in the batch fails, none of the new
				// relationships are applied.
				collection.setAllOrNothing(true);

				for(int addIndex = 0; addIndex < addList.size(); addIndex++)
				{
					long addMoid = addList.get(addIndex);

					ResourceReference addResRef =
						ResourceAccess.getResourceReference(addMoid, listResourceType);

					// Moids whose reference cannot be found are skipped silently, so the add may
					// apply fewer relationships than were listed.
					if(addResRef != null)
					{
						RelationshipInstance newRel = new RelationshipInstance(null, relationship);
						if(listSource == RelationshipSource.IS_CHILD)
						{
							newRel.setSourceReference(addResRef);
							newRel.setTargetReference(parentResRef);
						}
						else
						{
							newRel.setSourceReference(parentResRef);
							newRel.setTargetReference(addResRef);
						}
						// The id is taken from the object's identity hash, which makes it unique
						// only among live objects, not across runs.
						newRel.setRelationshipId(String.valueOf(System.identityHashCode(newRel)));
						collection.addRelationshipInstance(newRel.getRelationshipType(),	newRel);
					}
				} // for all new elements

				// push the new relationships to the rcs
				rcs.updateResourceCollection(collection);
			}

			// elements to remove
			for(int removeIndex = 0; removeIndex < removeList.size(); removeIndex++)
			{
				long removeMoid = removeList.get(removeIndex);
				// REMOVE_RESOURCE deletes the listed resource itself, not only its link to the
				// parent. Every relationship it has to other resources goes with it.
				if(whatToRemove == WhatToRemove.REMOVE_RESOURCE)
				{
					AemDBServiceI dbService = Activator.getAemDbService(false);
					ResourceAccess access = ResourceAccess.getInstance();
					// The resource data is read before removal because its type is needed to build
					// the reference. The resource must still exist in the database at this point.
					EnergyManagedResource removeEMR = dbService.getResourceData(removeMoid, true);
					// remove it from the RCS cache and stop polling
					access.removeResourceFromCacheAndStopPolling(removeEMR);

					// delete it from the USMI and RCS
					ResourceReference resRefToRemove =
						ResourceAccess.getResourceReference(removeMoid, removeEMR.getType());
					ResourceAccess.removeUSMIResource(resRefToRemove);
				}
				else
				{
					long sourceMoid = parentMoid;
					long targetMoid = removeMoid;
					// IS_CHILD swaps the direction to match how the relationship was created in
					// the add loop; the same listSource must be passed for adds and removes.
					if(listSource == RelationshipSource.IS_CHILD)
					{
						sourceMoid = removeMoid;
						targetMoid = parentMoid;
					}
					ResourceAccess.removeRelationship(sourceMoid, targetMoid, relationship);
				}
			} // for all element to remove
		}
		catch (ResourceCachingException rce)
		{
			_logger.log(Level.SEVERE, "Problems updating RCS", rce);
		}
	}

} // ResourceAccess
