/*
 * Represents one table row for an outlet group or a physical sensor. Its node ID is the element's
 * moid as a string. The three column properties are stored under the property IDs supplied by
 * SensorListCollection. The name property carries a sort index, so rows sort by position rather
 * than by name. The row's edit task is its only task and also its default task. Static helpers
 * format outlet names and sensor types for the type column.
 */
package com.ibm.aem.console.config.device.model;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavLocale;
import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavNodeId;
import com.ibm.usmi.console.navigator.model.NavProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

public class SensorListNode extends NavNodeAdapter
{
    private static final String SENSOR_LIST_NODE_TYPE = "SENSOR_LIST_NODE";

	private long _moid;
	private String _name;
	private Map<String, INavProperty> _properties;
	private INavTask _editTask;

    private String _namePropertyId;
    private String _typePropertyId;
    private String _resourcesPropertyId;

	
	/**
	 * Builds the three properties from the given values. If two of the supplied property IDs are
	 * equal, the later put replaces the earlier property in the map.
	 */
	public SensorListNode(long moid, String name, int index, String type, List<Long> firstLevelMTonly,
						   INavTask editTask, String namePropertyId, String typePropertyId, String resourcesPropertyId)
	{
		// set id to moid as string
		super(new NavNodeId(SENSOR_LIST_NODE_TYPE, String.valueOf(moid)));
		_moid = moid;
		_name = name;
		_properties = new HashMap<String, INavProperty>();
		_editTask = editTask;

        _namePropertyId = namePropertyId;
        _typePropertyId = typePropertyId;
        _resourcesPropertyId = resourcesPropertyId;

		ClassLoader cl = this.getClass().getClassLoader();
		String bn = AemStringFetcher.getBundle();

        // Long lists of metered resource names are shortened. For example, a 120-character list
        // keeps its first 75 characters, which are passed to the TRUNCATED_NAME message. Lists of
        // up to 80 characters are shown as they are.
        String mtNames = ConsoleUtils.getManageableElementNames(firstLevelMTonly);
        if (mtNames.length() > 80)
        {
            mtNames = AemStringFetcher.getString("TRUNCATED_NAME", NavLocale.current(), new Object[] {mtNames.substring(0,75)});
        }
		SensorNameProperty snp = new SensorNameProperty(_namePropertyId, name, 31, cl, bn, index);
        NavProperty typeProp = new NavProperty(_typePropertyId, type, 0, cl, bn);
		NavProperty mtProp = new NavProperty(_resourcesPropertyId, mtNames, 0, cl, bn);
		_properties.put(namePropertyId, snp);
		_properties.put(typePropertyId, typeProp);
        _properties.put(resourcesPropertyId, mtProp);
	}

	/**
	 * Returns the properties in the same order as the default columns: name, type, then resources.
	 */
	public List<INavProperty> getProperties() throws NavException
	{
		ArrayList<INavProperty> properties = new ArrayList<INavProperty>();
		properties.add(getProperty(_namePropertyId));
		properties.add(getProperty(_typePropertyId));
        properties.add(getProperty(_resourcesPropertyId));
		return properties;
	}

	public String getLabel() {return _name;}

	/**
	 * Returns null for an ID that is not one of the three property IDs.
	 */
	public INavProperty getProperty(String id) throws NavException
	{
		return _properties.get(id);
	}

	/**
	 * The target context is ignored; every row offers only its own edit task.
	 */
	public List<INavTask> getTasks(List<INavNode> targetContext) throws NavException
	{
		List<INavTask> tasks = new ArrayList<INavTask>(1);
		tasks.add(_editTask);
		return tasks;
	}
	
	public INavTask getDefaultTask() throws NavException
    {
        return _editTask;
    }

	public long getMoid()
	{
		return _moid;
	}

    /**
     * Computed once when the class loads, using the JVM default locale rather than the request
     * locale.
     */
    private static String _defaultOutletNamePrefix;
    static
    {
        // Get the default outlet name from the string resources
        _defaultOutletNamePrefix = AemStringFetcher.getString("OUTLET", Locale.getDefault(), new Object[0]);
        // If the message has a placeholder, the prefix keeps the text before it minus one more
        // character. If there is no placeholder, the whole message is the prefix.
        int i = _defaultOutletNamePrefix.indexOf("{0}");
        if (i != -1)
        {
            _defaultOutletNamePrefix = _defaultOutletNamePrefix.substring(0, i-1);
        }   // default outlet name prefix is now the text before the placeholder for the default locale
    }
    /**
     * Joins outlet names with ", ". A name that starts with the default prefix is replaced by the
     * outlet's unique ID; a custom name is kept as it is. An empty array gives an empty string.
     */
    public static String getDisplayableOutletNames(PowerUnitOutlet[] outlets)
    {
        StringBuffer outletNames = new StringBuffer();
        for (int i=0; i<outlets.length; ++i)
        {
            if (i>0)
            {
                outletNames.append(", ");
            }
            String outletName = outlets[i].getName();
            if (outletName.startsWith(_defaultOutletNamePrefix))
            {   // It's a default name, so use the unique id
                outletNames.append(outlets[i].getUniqueID());
            }
            else
            {   // Use the name exactly as returned
                outletNames.append(outletName);
            }
        }
        return outletNames.toString();
    }

    /**
     * Localizes the sensor type name with the navigator's current locale.
     */
    public static String getDisplayableSensorType(PhysicalSensor.SensorType sensorType)
    {
        return PhysicalSensor.getSensorTypeName(sensorType, NavLocale.current());
    }

}
