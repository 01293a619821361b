/*
 * Represents a communication agent access point that holds the sensor nodes reporting through it.
 * Adding or removing a node registers a change only when the held nodes actually change. toString
 * appends each node's own dump after the agent's.
 */
package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Vector;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class CommAgent	extends AccessPoint
{
	private static final long serialVersionUID = 1L;
	/**
	 * Membership uses equals, so a node equal to one already held is not added again.
	 */
	private Vector<SensorNode> _sensorNodes = new Vector<SensorNode>();
	
	public CommAgent()
	{
		setType(EnergyManagedResource.ResourceType.COMM_AGENT);
	}
	
	public SensorNode[] getSensorNodes()
	{
		// Returns a new array, so reordering or replacing entries in it does not affect the held
		// nodes.
		SensorNode[] sensorNodes = new SensorNode[_sensorNodes.size()];
		_sensorNodes.copyInto(sensorNodes);
		return sensorNodes;
	}
	
	public void addSensorNode(SensorNode sensorNode)
	{
		if( !_sensorNodes.contains(sensorNode))
		{
			_sensorNodes.add(sensorNode);
			addObjectChangeProperty(ResourceData.PropertyType.COMM_AGENT_SN);
		}
	}

	public void removeSensorNode(SensorNode sensorNode)
	{
		if( _sensorNodes.remove(sensorNode))
			addObjectChangeProperty(ResourceData.PropertyType.COMM_AGENT_SN);
	}
	
	@Override
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append(super.toString());
		SensorNode[] nodes = getSensorNodes();
		ret.append("  sensor nodes:\n");
		for (int i = 0; i < nodes.length; i++)
			ret.append("sensor node for " + getName() + "\n" + nodes[i]);

		return ret.toString();
	}
}
