package com.ibm.aem.console.chart.table;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavNodeId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
			"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"IBM Corp.\n\n\n")
public class AemChartDataNavNode
extends NavNodeAdapter
{
	/**
	 * The map is shared with the AemChartDataRow that built this node, so later changes to the row
	 * show up here.
	 */
	private Map<String, INavProperty> _properties;

	public AemChartDataNavNode(NavNodeId nodeId, Map<String, INavProperty> properties) {
		super(nodeId);
		_properties = properties;
	}

	/**
	 * Gets all properties for this node.
	 *
	 * @return List of INavProperty objects
	 */
	public List<INavProperty> getProperties()
	throws NavException
	{
		// Returns a new list on each call, in the map's key order, which is not fixed.
		ArrayList<INavProperty> props = new ArrayList<INavProperty>();
		Set<String> keys = _properties.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
			props.add(_properties.get(key));
		}
		return props;
	}

	/**
	 * Gets the specified property for this node.
	 *
	 * @param propertyId ID of the property that will be returned
	 * @return The requested property object
	 * @see #getProperties
	 * @see com.ibm.usmi.console.navigator.model.NavNodeAdapter#getProperties()
	 */
	public INavProperty getProperty(String propertyId)
	throws NavException
	{
		// Returns null for an unknown property ID rather than throwing.
		return _properties.get(propertyId);
	}
}
