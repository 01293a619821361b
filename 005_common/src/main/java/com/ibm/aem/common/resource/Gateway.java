/*
 * Represents a gateway access point that collects the access points reachable through it, plus an
 * IP address and an advanced discovery ID. Only adding a resource registers a change; the two
 * string setters assign directly.
 */
package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Vector;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class Gateway extends AccessPoint
{
	/**
	 * Membership uses equals, so an equal access point is added only once.
	 */
	private Vector<AccessPoint> _resources = new Vector<AccessPoint>();
	private String _ipAddress = "";
	private String _advancedDiscoveryID = "";
	
	public Gateway()
	{
		setType(EnergyManagedResource.ResourceType.GATEWAY);
	}
	
	public AccessPoint[] getResources()
	{
		// Copies into a new array, so callers cannot alter the held list through it.
		AccessPoint[] resources = new AccessPoint[_resources.size()];
		_resources.copyInto(resources);
		return resources;
	}
	
	public void addResource(AccessPoint ap)
	{
		if( !_resources.contains(ap))
		{
			_resources.add(ap);
			addObjectChangeProperty(ResourceData.PropertyType.GATEWAY_RESOURCE);
		}
	}
	

	public String getIPAddress()
	{
		return _ipAddress;
	}
	
	public void setIPAddress(String ip)
	{
		_ipAddress = ip;
	}
	
	public String getAdvancedDiscoveryID()
	{
		return _advancedDiscoveryID;
	}
	
	public void setAdvancedDiscoveryID(String advancedDiscoveryID)
	{
		_advancedDiscoveryID = advancedDiscoveryID;
	}
	
	@Override
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append(super.toString());
		EnergyManagedResource[] resources = getResources();
		ret.append("  resources:\n");
		// Each resource's dump is preceded by a header line naming this gateway.
		for (int i = 0; i < resources.length; i++)
			ret.append("resource under gateway " + getName() + "\n" + resources[i]);

		return ret.toString();
	}
}
