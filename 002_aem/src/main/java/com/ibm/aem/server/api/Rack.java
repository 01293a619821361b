package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;
import java.util.Vector;

/**
 * This class defines a data structure for holding basic information
 * about a Rack, as returned from the getPowerManagedRacks method.
 *
 *
 * @see PowerManagementI
 */
@Copyright( "\n\nLicensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"IBM Corp.\n" +
"\n\n" )
public class Rack extends PowerManagedObject
{
	/**
	 * Stays -1 when built with the bean constructor, meaning no label power was given.
	 */
	private int _labelPower = -1;
	private Vector<Long> _serverMoids = new Vector<Long>();

	/**
	 * Empty constructor needed for beans.
	 */
	public Rack()
	{
		setType(PowerManagementI.POWER_MANAGED_OBJECT_RACK);
	}

	/**
	 * nodeIds is copied into the internal vector, so later changes to the caller's list are not
	 * seen. A null list throws NullPointerException.
	 */
	public Rack(long oid, long parent, String name, PowerCapabilities caps, int pollInt, String machineType,
			                       String model, String serial, String description, 
								   boolean dataCollectionActive, int lastPoll, Location location, 
								   long resourceReference, short supportedStatus, int labelPower,
			                       List<Long> nodeIds)
	{
		super(oid, parent, PowerManagementI.POWER_MANAGED_OBJECT_RACK, name, caps, pollInt, machineType, model, 
			  	 serial, description, dataCollectionActive, lastPoll, location, resourceReference, supportedStatus);
		this._labelPower = labelPower;
		this._serverMoids.addAll(nodeIds);
	}

	/**
	 * Get the labeled power consumption of the rack.
	 *
	 * @return labeled power consumption
	 */
	public int getLabelPower() {
		return _labelPower;
	}

	/**
	 * Returns the OIDs of the servers that belong to the rack.
	 *
	 * @return server OIDs
	 */
	public List<Long> getNodeIds() {
		// Returns the internal vector itself, so callers that modify it change this rack.
		return _serverMoids;
	}

	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append(super.toString());
		ret.append("  labelPower = " + getLabelPower() + "\n");
		ret.append("  nodeIds: {");
		List<Long> nodeIds = getNodeIds();
		for(int i = 0; i < nodeIds.size(); i++) 
			ret.append(" " + nodeIds.get(i));
		ret.append(" }\n");
		return ret.toString();
	}

}
