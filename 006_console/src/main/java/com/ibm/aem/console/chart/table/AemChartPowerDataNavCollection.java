/*
 * Chooses the table columns for power charts from flags on the chart descriptor. Group resources
 * get a short layout: start and stop time, AC and DC average input power, and the event columns.
 * Other resources get input, external input and output power columns, and their ranges. They also
 * get a set of cap columns, chosen by isOutputPCap between the output-cap and input-cap variants.
 * Passing getAll as true adds every column whatever the show flags say. The start and stop time
 * columns always come first.
 */
package com.ibm.aem.console.chart.table;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.trend.PowerChartDescriptor;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.NavTableColumnDescriptor;

import java.util.ArrayList;
import java.util.List;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
			"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"IBM Corp.\n\n\n")
public class AemChartPowerDataNavCollection
extends AemChartDataNavCollection
{
	/**
	 * The session attribute under dataId must be a PowerChartDescriptor, because getColumns casts
	 * _chartInfo to that type.
	 */
	public AemChartPowerDataNavCollection(String dataId) {
		super(dataId);
	}

	/**
	 * The base class calls this only when _chartInfo is non-null. For example, with getAll false,
	 * only input power and power cap shown, isOutputPCap false and no event flags, the result is
	 * START_TIME, STOP_TIME, AV_INPUT_POWER and INPUT_POWER_CAP.
	 */
	public List<INavTableColumnDescriptor> getColumns(boolean getAll) {
		if (_chartInfo.isGroupResource()) {
			return getGroupColumns(getAll);
		}
		ArrayList<INavTableColumnDescriptor> cols = new ArrayList<INavTableColumnDescriptor>();
		ClassLoader loader = getClass().getClassLoader();
        String bundle = AemStringFetcher.getBundle();
        PowerChartDescriptor chartInfo = (PowerChartDescriptor)_chartInfo;
		// The start time column uses the longer constructor form, unlike every other column here.
		cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_START_TIME, 14, true, true, 1, -1, loader, bundle));
		cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_STOP_TIME, 14, loader, bundle));
		if (getAll || chartInfo.getShowInputPower()) {
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_AVG_INPUT_POWER, 5, loader, bundle));
		}
		if (getAll || chartInfo.getShowInputPowerRange()) {
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_MINIMUM_INPUT_POWER, 5, loader, bundle));
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_MAXIMUM_INPUT_POWER, 5, loader, bundle));
		}
		if (getAll || chartInfo.getShowInputPowerExt()) {
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_AVG_INPUT_POWER_EXT, 5, loader, bundle));
		}
		if (getAll || chartInfo.getShowOutputPower()) {
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_AVG_OUTPUT_POWER, 5, loader, bundle));
		}
		if (getAll || chartInfo.getShowOutputPowerRange()) {
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_MINIMUM_OUTPUT_POWER, 5, loader, bundle));
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_MAXIMUM_OUTPUT_POWER, 5, loader, bundle));
		}
		// Exactly one family of cap columns can appear, either the output-cap names or the
		// input-cap names. Both families read the same getShowPowerCap and getShowPowerCapRange
		// flags.
		if (chartInfo.isOutputPCap()) {
			if (getAll || chartInfo.getShowPowerCap()) {
				cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_POWER_CAP, 5, loader, bundle));
			}
			if (getAll || chartInfo.getShowPowerCapRange()) {
				cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_MIN_POWER_CAP, 5, loader, bundle));
				cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_MIN_GUAR_POWER_CAP, 5, loader, bundle));
				cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_MAX_POWER_CAP, 5, loader, bundle));
			}
		} else {
			if (getAll || chartInfo.getShowPowerCap()) {
				cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_INPUT_POWER_CAP, 5, loader, bundle));
			}
			if (getAll || chartInfo.getShowPowerCapRange()) {
				cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_MIN_INPUT_POWER_CAP, 5, loader, bundle));
				cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_MIN_GUAR_INPUT_POWER_CAP, 5, loader, bundle));
				cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_MAX_INPUT_POWER_CAP, 5, loader, bundle));
			}
		}
		// Both event columns appear if any one of the critical, warning or info flags is set.
		if (getAll || chartInfo.getShowCriticalEvents() || chartInfo.getShowWarningEvents() || chartInfo.getShowInfoEvents()) {
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_EVENT_TEXT, 0, loader, bundle));
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_EVENT_SEVERITY, 0, loader, bundle));
		}
		return cols;
	}

	/**
	 * Ignores the output power, range and cap flags; only the input power flag and the three event
	 * flags change the result.
	 */
	public List<INavTableColumnDescriptor> getGroupColumns(boolean getAll) {
		ArrayList<INavTableColumnDescriptor> cols = new ArrayList<INavTableColumnDescriptor>();
		ClassLoader loader = getClass().getClassLoader();
        String bundle = AemStringFetcher.getBundle();
        PowerChartDescriptor chartInfo = (PowerChartDescriptor)_chartInfo;
		cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_START_TIME, 14, true, true, 1, -1, loader, bundle));
		cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_STOP_TIME, 14, loader, bundle));
		// The input power flag adds two columns here, separate AC and DC averages, in place of the
		// single average used for a single resource.
		if (getAll || chartInfo.getShowInputPower()) {
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_AVG_INPUT_POWER_AC, 5, loader, bundle));
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_AVG_INPUT_POWER_DC, 5, loader, bundle));
		}
		if (getAll || chartInfo.getShowCriticalEvents() || chartInfo.getShowWarningEvents() || chartInfo.getShowInfoEvents()) {
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_EVENT_TEXT, 0, loader, bundle));
			cols.add(new NavTableColumnDescriptor(AemChartDataRow.COLUMN_EVENT_SEVERITY, 0, loader, bundle));
		}
		return cols;
	}
}
