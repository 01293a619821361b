/*
 * Builds one table row covering a time interval and turns it into a navigator node. A row starts
 * with start and stop Date properties, then gains float column values through addColumnValue and,
 * optionally, event text and severity through addEvent. All values live in one map keyed by the
 * COLUMN_ names. getNavNode hands that same map to a new AemChartDataNavNode under a generated id.
 * The collection takes rows from the chart descriptor's row list, calls getNavNode on each and
 * adds the nodes to the table. It later reads each node's START_TIME value as a Date to drop rows
 * that are older than the chart interval.
 */
package com.ibm.aem.console.chart.table;

import com.ibm.aem.common.event.EventData;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavNodeId;
import com.ibm.usmi.console.navigator.model.ext.UsmiProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
			"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"IBM Corp.\n\n\n")
public class AemChartDataRow {

    /**
     * Node type passed to every NavNodeId built in getNavNode.
     */
    private static final String AEM_CHART_DATA_NODE_TYPE = "AEM_CHART_DATA_NAV_NODE";

    // for power charts
	public static final String COLUMN_START_TIME = "START_TIME"; //$NON-NLS-1$
	public static final String COLUMN_STOP_TIME = "STOP_TIME"; //$NON-NLS-1$
	public static final String COLUMN_EVENT_TEXT = "EVENT_TEXT"; //$NON-NLS-1$
	public static final String COLUMN_EVENT_SEVERITY = "EVENT_SEVERITY"; //$NON-NLS-1$
	public static final String COLUMN_AVG_INPUT_POWER = "AV_INPUT_POWER"; //$NON-NLS-1$
    public static final String COLUMN_MINIMUM_INPUT_POWER = "MINIMUM_INPUT_POWER"; //$NON-NLS-1$
    public static final String COLUMN_MAXIMUM_INPUT_POWER = "MAXIMUM_INPUT_POWER"; //$NON-NLS-1$
    public static final String COLUMN_AVG_INPUT_POWER_EXT = "AVERAGE_EXTERNAL_INPUT_POWER"; //$NON-NLS-1$
    public static final String COLUMN_AVG_INPUT_POWER_AC = "AVG_INPUT_POWER_AC"; //$NON-NLS-1$
    public static final String COLUMN_AVG_INPUT_POWER_DC = "AVG_INPUT_POWER_DC"; //$NON-NLS-1$
    public static final String COLUMN_AVG_OUTPUT_POWER = "AV_OUTPUT_POWER"; //$NON-NLS-1$
    public static final String COLUMN_MINIMUM_OUTPUT_POWER = "MINIMUM_OUTPUT_POWER"; //$NON-NLS-1$
    public static final String COLUMN_MAXIMUM_OUTPUT_POWER = "MAXIMUM_OUTPUT_POWER"; //$NON-NLS-1$
    public static final String COLUMN_POWER_CAP = "POWER_CAP"; //$NON-NLS-1$
    public static final String COLUMN_MIN_POWER_CAP = "MIN_POWER_CAP"; //$NON-NLS-1$
    public static final String COLUMN_MIN_GUAR_POWER_CAP = "MIN_GUARANTEED_POWER_CAP"; //$NON-NLS-1$
    public static final String COLUMN_MAX_POWER_CAP = "MAX_POWER_CAP"; //$NON-NLS-1$
    public static final String COLUMN_INPUT_POWER_CAP = "INPUT_POWER_CAP"; //$NON-NLS-1$
    public static final String COLUMN_MIN_INPUT_POWER_CAP = "MIN_INPUT_POWER_CAP"; //$NON-NLS-1$
    public static final String COLUMN_MIN_GUAR_INPUT_POWER_CAP = "MIN_GUARANTEED_INPUT_POWER_CAP"; //$NON-NLS-1$
    public static final String COLUMN_MAX_INPUT_POWER_CAP = "MAX_INPUT_POWER_CAP"; //$NON-NLS-1$

    // for temperature charts
    public static final String COLUMN_AMBIENT_TEMPERATURE = "AMBIENT_TEMP";
    public static final String COLUMN_MINIMUM_AMBIENT_TEMP = "MINIMUM_AMBIENT_TEMP";
    public static final String COLUMN_MAXIMUM_AMBIENT_TEMP = "MAXIMUM_AMBIENT_TEMP";
    public static final String COLUMN_AMBIENT_TEMP_EXT = "EXTERNAL_TEMP";
    public static final String COLUMN_EXHAUST_TEMPERATURE = "EXHAUST_TEMP";
    public static final String COLUMN_MINIMUM_EXHAUST_TEMP = "MINIMUM_EXHAUST_TEMP";
    public static final String COLUMN_MAXIMUM_EXHAUST_TEMP = "MAXIMUM_EXHAUST_TEMP";
    public static final String COLUMN_HUMIDITY = "HUMIDITY";
    public static final String COLUMN_MAXIMUM_HUMIDITY = "MAXIMUM_HUMIDITY";
    public static final String COLUMN_HUMIDITY_EXT = "HUMIDITY_EXT";
    public static final String COLUMN_DEW_POINT = "DEW_POINT";
    public static final String COLUMN_MAXIMUM_DEW_POINT = "MAXIMUM_DEW_POINT";
    public static final String COLUMN_DEW_POINT_EXT = "DEW_POINT_EXT";
    public static final String COLUMN_EFFECTIVE_CPU = "EFFECTIVE_CPU";
    public static final String COLUMN_ACTUAL_CPU_UTILIZATION = "ACTUAL_CPU_UTILIZATION";
    public static final String COLUMN_LATENT_CPU_UTILIZATION = "LATENT_CPU_UTILIZATION";
    public static final String COLUMN_AIR_FLOW = "AIRFLOW";
    public static final String COLUMN_MAXIMUM_AIR_FLOW = "MAXIMUM_AIR_FLOW";
    public static final String COLUMN_MINIMUM_AIR_FLOW = "MINIMUM_AIR_FLOW";

	/**
	 * Shared with every node getNavNode creates, so values added to the row later also appear in
	 * those nodes.
	 */
	private Map<String, INavProperty> _properties;
	private long _startTime;
	private long _stopTime;
	private long _eventId;
	/**
	 * Gets "::" plus the column type for each addColumnValue call, including repeats, and is used
	 * only to build the node id.
	 */
	private StringBuffer _columnTypes;

	/**
	 * An event id of 0 stands until addEvent sets a real one. If a Property constructor throws,
	 * that entry is skipped and the row goes on without it.
	 */
	public AemChartDataRow(long startTime, long stopTime) {
	    _eventId = 0;
		_columnTypes = new StringBuffer();
		_startTime = startTime;
		_stopTime = stopTime;
		_properties = new HashMap<String, INavProperty>();
		try {
			_properties.put(COLUMN_START_TIME, new UsmiProperty(new Property(COLUMN_START_TIME, new Date(startTime), 3)));
			_properties.put(COLUMN_STOP_TIME, new UsmiProperty(new Property(COLUMN_STOP_TIME, new Date(stopTime), 3)));
		} catch (ResourceCollectionException rce) {
			// property creation failed but we will ignore it
		}
	}

	/**
	 * A second call with the same columnType replaces the stored value, but _columnTypes still
	 * grows with the repeated name.
	 */
	public void addColumnValue(String columnType, Float columnValue) {
		_columnTypes.append("::");
		_columnTypes.append(columnType);
		try {
			_properties.put(columnType, new UsmiProperty(new Property(columnType, columnValue, 13)));
		} catch (ResourceCollectionException rce) {
			// property creation failed but we will ignore it
		}
	}

	/**
	 * Only the event id, text and severity are kept, with text and severity rendered for the given
	 * locale; a later call overwrites all three.
	 */
	public void addEvent(EventData event, Locale locale) {
		_eventId = event.getDirectorEventID();
		try {
			_properties.put(COLUMN_EVENT_TEXT, new UsmiProperty(new Property(COLUMN_EVENT_TEXT, event.getEventText(locale), 1)));
			_properties.put(COLUMN_EVENT_SEVERITY, new UsmiProperty(new Property(COLUMN_EVENT_SEVERITY, event.getSeverity().toString(locale), 1)));
		} catch (ResourceCollectionException rce) {
			// property creation failed but we will ignore it
		}
	}

	/**
	 * The id joins the start time, stop time, event id, column string and a random int with no
	 * separators. For example, times 1000 and 2000, event 0, one AV_INPUT_POWER column and a
	 * random 42 give "100020000::AV_INPUT_POWER42". The random int can be negative, which puts a
	 * minus sign in the id.
	 */
	public NavNodeAdapter getNavNode() {
		// create a unique key from the startTime/stopTime and eventId information
		StringBuffer idBuffer = new StringBuffer();
		idBuffer.append(_startTime);
		idBuffer.append(_stopTime);
		idBuffer.append(_eventId);
		idBuffer.append(_columnTypes.toString());
		// A fresh random value on each call means two rows with identical fields get different
		// ids, and calling this twice on one row gives two ids.
		idBuffer.append(new Random().nextInt());
		String uniqueId = idBuffer.toString();
		NavNodeId nodeId = new NavNodeId(AEM_CHART_DATA_NODE_TYPE, uniqueId);
		return new AemChartDataNavNode(nodeId, _properties);
	}

	/**
	 * Returns the live map itself, so callers that change it also change this row and its nodes.
	 */
	public Map<String, INavProperty> getProperties() {
		return _properties;
	}
}
