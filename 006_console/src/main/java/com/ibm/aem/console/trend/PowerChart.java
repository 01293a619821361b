package com.ibm.aem.console.trend;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.PowerUnitType;
import com.ibm.aem.console.chart.birt.BirtScatterSeries;
import com.ibm.aem.console.chart.birt.BirtScatterSeries.IconType;
import com.ibm.aem.console.chart.birt.BirtStepSeries;
import com.ibm.aem.console.chart.birt.BirtStepSeries.LineStyle;
import com.ibm.aem.console.chart.birt.BirtTimeCategoryChart;
import com.ibm.aem.console.chart.birt.BirtTimeCategoryChart.AxisEnum;
import com.ibm.aem.console.chart.model.AemChart;
import com.ibm.aem.console.chart.model.AemChartData;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;

import java.io.OutputStream;
import java.util.Locale;
import java.util.logging.Level;

@Copyright(
		"\n\nLicensed Materials - Property of IBM\n\n" +
				"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
				"disclosure restricted by GSA ADP Schedule Contract with\n" +
				"IBM Corp.\n\n\n"
)
public class PowerChart extends AemChart {

	/**
	 * These are public and mutable, so a change here affects every chart that reads them. The
	 * render size itself comes from getWidth and getHeight.
	 */
	public static int CHART_WIDTH = 800;
	public static int CHART_HEIGHT = 400;
	public static String CHART_ID = PowerChart.class.getName();

	private static final String CLASSNAME = PowerChart.class.getName();

	public String getId() {
		return CHART_ID;
	}

	@SuppressWarnings("unused")
	public void generate(int type, OutputStream out) {
		// The descriptor is assumed to be a PowerChartDescriptor; any other descriptor type fails
		// this cast before anything is written to the output stream.
		PowerChartDescriptor chartInfo = (PowerChartDescriptor)getChartDescriptor();
		Locale locale = chartInfo.getLocale();

		// The descriptor is the lock, so renders sharing one descriptor run one at a time and its
		// settings and data cannot change between reading the time range, the flags and the
		// series. Lock on the same object wherever the descriptor is modified.
		synchronized(chartInfo) {
			BirtTimeCategoryChart birtChart = new BirtTimeCategoryChart(locale, chartInfo.getStartTimeMillis(), chartInfo.getStopTimeMillis(), chartInfo, AxisEnum.Power);
			birtChart.setLocale(locale);
			birtChart.setWidth(getWidth());
			birtChart.setHeight(getHeight());

			// The max and step come from the power axis defaults, not from the data, so values
			// above the default max are not covered by the fixed scale.
			birtChart.getPrimaryYAxisBean().setAxisMax(AxisEnum.Power.getDefaultMax());
			birtChart.getPrimaryYAxisBean().setAxisStep(AxisEnum.Power.getDefaultStep());
			birtChart.setTitle(chartInfo.getTitle());
			birtChart.setLabelX(AemStringFetcher.getString("TIME", locale));
			// Only BTUHOUR switches the label; any other unit type, including null, gets the watts
			// label. The label alone changes here, while the axis max and step keep the same
			// defaults for both units.
			if (chartInfo.getPowerUnitType() == PowerUnitType.BTUHOUR)
				birtChart.getPrimaryYAxisBean().setAxisLabel(AemStringFetcher.getString("BTU_HOUR", locale));
			else
				birtChart.getPrimaryYAxisBean().setAxisLabel(AemStringFetcher.getString("WATTS", locale));

			// Add step or scatter series to the chart
			if (chartInfo.isGroupResource() == false)
				addDataSeries(birtChart, chartInfo);
			else
				addGroupDataSeries(birtChart, chartInfo);

			// Add the event series to the chart.
			addEventDataSeries(birtChart, chartInfo);

			// Render failures are logged and swallowed, so the image map keeps its previous value
			// and the output stream may hold a partial image; callers get no exception to react
			// to.
			try {
				setImageMap(birtChart.render(out));
			}
			catch (Exception e) {
				Log.logger.logp(Level.SEVERE, CLASSNAME, "generate", "render exception message = " + e.getMessage());
				Log.logger.logp(Level.SEVERE, CLASSNAME, "generate", "render exception class = " + e.getClass());
				Log.logger.log(Level.SEVERE, "render exception stack trace = ", e);
			}
		}
	}

	//--------------------------------------------------------------------------
	// Helper Methods
	//--------------------------------------------------------------------------

	private void addDataSeries(BirtTimeCategoryChart birtChart, PowerChartDescriptor chartInfo) {
		BirtStepSeries stepSeries = null;
		BirtScatterSeries scatterSeries = null;
		AemChartData chartData = null;

		// The max power cap series is added in its own block before the min caps so it is created
		// first. Series are appended in call order, which sets their order in the chart, so
		// reordering these blocks changes the output.
		if (chartInfo.getShowPowerCapRange()) {
			// Create the values for the max power cap step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.MAX_POWER_CAP);
			// The gap start and end times are passed with the data so the step line can break over
			// intervals without samples rather than bridge them. The series name is the data
			// type's number as text, not a display string.
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MAX_POWER_CAP.getType()));
			stepSeries.setLineStyle(LineStyle.DASHED);
			birtChart.addDataSeries(stepSeries);
		}

		if (chartInfo.getShowPowerCapRange()) {
			// Create the values for the min guaranteed power cap step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.MIN_GUARANTEED_POWER_CAP);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MIN_GUARANTEED_POWER_CAP.getType()));
			stepSeries.setLineStyle(LineStyle.DASHED);
			birtChart.addDataSeries(stepSeries);

			// Create the values for the min power cap step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.MIN_POWER_CAP);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MIN_POWER_CAP.getType()));
			stepSeries.setLineStyle(LineStyle.DOTTED_DASHED);
			birtChart.addDataSeries(stepSeries);
		}

		if (chartInfo.getShowPowerCap()) {
			// Create the values for the current power cap step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.POWER_CAP);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.POWER_CAP.getType()));
			birtChart.addDataSeries(stepSeries);
		}

		// Each average step series is paired with a scatter series of raw samples drawn as stars
		// under one flag, so the two are shown or hidden together.
		if (chartInfo.getShowInputPowerExt()) {
			// Create the values for the average extended input power step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.AVG_INPUT_POWER_EXT);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_INPUT_POWER_EXT.getType()));
			stepSeries.setLineStyle(LineStyle.DOTTED_DASHED);
			birtChart.addDataSeries(stepSeries);

			// Create the values for the extended input power scatter series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.INPUT_POWER_EXT);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.INPUT_POWER_EXT.getType()));
			scatterSeries.setIconType(IconType.STAR);
			birtChart.addDataSeries(scatterSeries);
		}

		if (chartInfo.getShowOutputPowerRange()) {
			// Create the values for the min output power step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.MIN_OUTPUT_POWER);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MIN_OUTPUT_POWER.getType()));
			stepSeries.setLineStyle(LineStyle.DASHED);
			birtChart.addDataSeries(stepSeries);

			// Create the values for the max output power step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.MAX_OUTPUT_POWER);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MAX_OUTPUT_POWER.getType()));
			stepSeries.setLineStyle(LineStyle.DASHED);
			birtChart.addDataSeries(stepSeries);
		}

		if (chartInfo.getShowOutputPower()) {
			// Create the values for the average output power step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.AVG_OUTPUT_POWER);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_OUTPUT_POWER.getType()));
			birtChart.addDataSeries(stepSeries);

			// Create the values for the output power scatter series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.OUTPUT_POWER);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.OUTPUT_POWER.getType()));
			scatterSeries.setIconType(IconType.STAR);
			birtChart.addDataSeries(scatterSeries);
		}

		if (chartInfo.getShowInputPowerRange()) {
			// Create the values for the min input power step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.MIN_INPUT_POWER);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MIN_INPUT_POWER.getType()));
			stepSeries.setLineStyle(LineStyle.DASHED);
			birtChart.addDataSeries(stepSeries);

			// Create the values for the max input power step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.MAX_INPUT_POWER);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MAX_INPUT_POWER.getType()));
			stepSeries.setLineStyle(LineStyle.DASHED);
			birtChart.addDataSeries(stepSeries);
		}

		if (chartInfo.getShowInputPower()) {
			// Create the values for the average input power step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.AVG_INPUT_POWER);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_INPUT_POWER.getType()));
			birtChart.addDataSeries(stepSeries);

			// Create the values for the input power scatter series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.INPUT_POWER);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.INPUT_POWER.getType()));
			scatterSeries.setIconType(IconType.STAR);
			birtChart.addDataSeries(scatterSeries);
		}
	}

	/**
	 * Both the DC and AC pairs depend only on the input power flag. Each scatter series is added
	 * before its average here, the reverse of the single-resource order.
	 */
	private void addGroupDataSeries(BirtTimeCategoryChart birtChart, PowerChartDescriptor chartInfo) {
		BirtStepSeries stepSeries = null;
		BirtScatterSeries scatterSeries = null;
		AemChartData chartData = null;

		if (chartInfo.getShowInputPower()) {
			// Create the values for the input DC power scatter series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.INPUT_POWER_DC);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.INPUT_POWER_DC.getType()));
			scatterSeries.setIconType(IconType.STAR);
			birtChart.addDataSeries(scatterSeries);

			// Create the values for the average input DC power step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.AVG_INPUT_POWER_DC);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_INPUT_POWER_DC.getType()));
			birtChart.addDataSeries(stepSeries);

			// Create the values for the input AC power scatter series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.INPUT_POWER_AC);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.INPUT_POWER_AC.getType()));
			scatterSeries.setIconType(IconType.STAR);
			birtChart.addDataSeries(scatterSeries);

			// Create the values for the average input AC power step series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.AVG_INPUT_POWER_AC);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_INPUT_POWER_AC.getType()));
			birtChart.addDataSeries(stepSeries);
		}
	}

	/**
	 * All three event types use the descriptor's image path for their icons and turn on tooltips.
	 * Only warnings set a marker size, 4; the other two keep the series default.
	 */
	private void addEventDataSeries(BirtTimeCategoryChart birtChart, PowerChartDescriptor chartInfo) {
		BirtScatterSeries scatterSeries = null;
		AemChartData chartData = null;

		if (chartInfo.getShowInfoEvents()) {
			// Create the values for the info events scatter series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.INFO_EVENTS);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.INFO_EVENTS.getType()));
			scatterSeries.setIconType(IconType.INFO);
			scatterSeries.setIconPath(chartInfo.getImagePath());
			scatterSeries.setShowTooltips(true);
			birtChart.addDataSeries(scatterSeries);
		}

		if (chartInfo.getShowWarningEvents()) {
			// Create the values for the warning events scatter series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.WARNING_EVENTS);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.WARNING_EVENTS.getType()));
			scatterSeries.setIconType(IconType.WARNING);
			scatterSeries.setIconPath(chartInfo.getImagePath());
			scatterSeries.setMarkerSize(4);
			scatterSeries.setShowTooltips(true);
			birtChart.addDataSeries(scatterSeries);
		}

		if (chartInfo.getShowCriticalEvents()) {
			// Create the values for the critical events scatter series and add it to the chart
			chartData = (AemChartData)chartInfo.getChartData(AemChartData.DataType.CRITICAL_EVENTS);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.CRITICAL_EVENTS.getType()));
			scatterSeries.setIconType(IconType.CRITICAL);
			scatterSeries.setIconPath(chartInfo.getImagePath());
			scatterSeries.setShowTooltips(true);
			birtChart.addDataSeries(scatterSeries);
		}
	}
}
