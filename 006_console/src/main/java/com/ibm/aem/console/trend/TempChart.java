/*
 * Renders a time-based temperature chart from the settings and data held in a TempChartDescriptor.
 * generate casts the inherited chart descriptor to that type and, while holding its monitor,
 * builds a BirtTimeCategoryChart with size, title, axis labels and limits. It then calls
 * addDataSeries, which appends one series per enabled descriptor flag. Finally it renders the
 * chart to the caller's stream and stores the resulting image map. A render failure is logged at
 * SEVERE and not rethrown, so callers see a normal return.
 */
package com.ibm.aem.console.trend;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.console.chart.birt.BirtScatterSeries;
import com.ibm.aem.console.chart.birt.BirtStepSeries;
import com.ibm.aem.console.chart.birt.BirtTimeCategoryChart;
import com.ibm.aem.console.chart.model.AemChart;
import com.ibm.aem.console.chart.model.AemChartData;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;

import java.io.OutputStream;
import java.util.Locale;
import java.util.logging.Level;

/**
 * A class that models a Temperature Chart that displays temperature, humidity, airflow, CPU and event data as enabled in its descriptor.
 * 
 */
@Copyright( "\n\n" + "Licensed Materials - Property of Example Systems\n\n" + "(C) Copyright Example Systems 2008, 2011 All Rights Reserved.\n\n" + "US Government Users Restricted Rights - " + "Use, duplication or\ndisclosure restricted by GSA ADP Schedule " + "Contract with\nExample Systems.\n\n\n" + "" )
public class TempChart extends AemChart {

	////////////////////////////////////////////////////////////////////////
	// Constants and Variables
	////////////////////////////////////////////////////////////////////////

	/**
	 * The width of the chart.
	 */
	public static int CHART_WIDTH = 800;

	/**
	 * The height of the chart.
	 */
	public static int CHART_HEIGHT = 300;

	/**
	 * the unique identifier for this type of chart.
	 */
	public static String CHART_ID = TempChart.class.getName();

	/**
	 * The class name used for writing log entries
	 */
	private static final String CLASSNAME = TempChart.class.getName();

	////////////////////////////////////////////////////////////////////////
	// Method Definitions
	////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the unique identifier for this chart.
	 * 
	 * @return The unique identifier for the chart.
	 */
	public String getId() {
		// Every TempChart shares this id, since CHART_ID is the class name set once at class load.
		return CHART_ID;
	}

	/**
	 * Writes the rendered chart to out and keeps its image map via setImageMap. The descriptor
	 * must be a TempChartDescriptor, and the whole build and render runs inside synchronized
	 * (chartInfo). Any other code that locks the same descriptor therefore waits until the chart
	 * is complete, so its flags and data are read as one consistent set.
	 */
	public void generate( int type, OutputStream out ) {

		// Throws ClassCastException if the inherited descriptor is of any other type. Nothing has
		// been built or written to out at that point.
		TempChartDescriptor chartInfo = (TempChartDescriptor) this.getChartDescriptor();

		// Set up the internationalization 
		Locale locale = chartInfo.getLocale();

		// Build and render the chart while holding the descriptor's lock
		synchronized (chartInfo) {

			// Set up the time-category based chart.
			BirtTimeCategoryChart birtChart = new BirtTimeCategoryChart(locale, chartInfo.getStartTimeMillis(), chartInfo.getStopTimeMillis(), chartInfo, BirtTimeCategoryChart.AxisEnum.Temperature);
			// The locale goes both to the constructor and to this setter, so both places see the
			// descriptor's locale.
			birtChart.setLocale(locale);

			// Size comes from the inherited getWidth and getHeight, not from reading CHART_WIDTH
			// and CHART_HEIGHT here.
			birtChart.setWidth(this.getWidth());
			// Width and height are applied before render, which is the only call that draws.
			birtChart.setHeight(this.getHeight());

			// Set the Y axis to the Default maximum and step values, then set the X-Title based on time.
			birtChart.getPrimaryYAxisBean().setAxisMax(BirtTimeCategoryChart.AxisEnum.Temperature.getDefaultMax());
			// These are the Temperature axis defaults. The unit branch below later applies
			// setAxisMinimumMax limits to the same primary Y axis bean.
			birtChart.getPrimaryYAxisBean().setAxisStep(BirtTimeCategoryChart.AxisEnum.Temperature.getDefaultStep());

			// The title is taken from the descriptor as is, with no locale lookup, unlike the axis
			// labels.
			String tempTitle = (chartInfo.getTitle());
			birtChart.setTitle(tempTitle);
			// The X label is looked up by the key "TIME" in the descriptor's locale.
			birtChart.setLabelX(AemStringFetcher.getString("TIME", locale));

			//Add a plot based on the the descriptor settings
			addDataSeries(birtChart, chartInfo);

			// Determine if we should be using *F or *C.
			if (chartInfo.getThermalUnitType() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) {
				// Only FAHRENHEIT takes this branch. Any other ThermalUnitType value falls through
				// to the Celsius label and limits.
				birtChart.getPrimaryYAxisBean().setAxisLabel(AemStringFetcher.getString("FAHRENHEIT", locale));
				// Fahrenheit axis limits
				birtChart.getPrimaryYAxisBean().setAxisMinimumMax(120.0, 20.0);

			} else {
				// This branch handles the Celsius case and every non-Fahrenheit unit value.
				birtChart.getPrimaryYAxisBean().setAxisLabel(AemStringFetcher.getString("CELSIUS", locale));

				// Celsius axis limits
				birtChart.getPrimaryYAxisBean().setAxisMinimumMax(50.0, 10.0);

			}

			// Rendering is the last step, after series, labels and limits are all set. Anything
			// configured after this call would not appear in the output.
			try {
				// Render the chart and populate the image map.
				setImageMap(birtChart.render(out));
			} catch (Exception e) {
				// Any Exception from render ends up here. setImageMap is then skipped, so the
				// image map keeps whatever it held before this call.
				Level level = Level.SEVERE;
				// The message and class are logged separately before the full stack trace.
				Log.logger.logp(level, CLASSNAME, "generate", "render exception message = " + e.getMessage());
				Log.logger.logp(level, CLASSNAME, "generate", "render exception class = " + e.getClass());
				// Passing the exception object makes the logger record its stack trace.
				Log.logger.log(level, "render exception stack trace = ", e);
			}
		}

	}

	/** A method to add data series to the BIRT chart
	 * 
	 * @param birtChart The BirtChart to add the data to 
	 * @param chartInfo The descriptor that holds the data to be added 
	 */
	private void addDataSeries( BirtTimeCategoryChart birtChart, TempChartDescriptor chartInfo ) {

		//Reused for each series added below
		BirtStepSeries stepSeries = null;
		// The series variables are reused, but each block assigns a new series object. Series
		// already added to birtChart are not altered by later assignments.
		BirtScatterSeries scatterSeries = null;
		// Each block reassigns chartData from the descriptor before building its series.
		AemChartData chartData = null;

		//**--Temperature and Humidity Data--**
		if (chartInfo.getShowDewPointExt()) {
			// Each block fetches its data with getChartData by DataType and casts it to
			// AemChartData.
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.DEW_POINT_EXT);
			// A series is named by String.valueOf of its DataType's getType value. For example, a
			// type whose getType returns 7 yields the name "7".
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.DEW_POINT_EXT.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.DIAMOND);
			// Series are appended in the order the checks below run, and each enabled flag adds
			// its series once per call.
			birtChart.addDataSeries(scatterSeries);

			// A step series reads getGapStartTimes and getGapEndTimes straight from the fetched
			// data. That data must therefore be non-null, or this line throws
			// NullPointerException.
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.AVG_DEW_POINT_EXT);
			// The gap start and end arrays are passed with the data so the step series gets the
			// gap times of the same data set.
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_DEW_POINT_EXT.getType()));
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DOTTED_DASHED);
			// This block sets no axis type, so the external dew point pair stays on the series'
			// default axis, as do the other temperature-style series.
			birtChart.addDataSeries(stepSeries);
		}

		// The range flag adds only a MAX_DEW_POINT dashed step line. No minimum series is added
		// here.
		if (chartInfo.getShowDewPointRange()) {
			//MAX_DEW_POINT
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.MAX_DEW_POINT);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MAX_DEW_POINT.getType()));
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DASHED);
			birtChart.addDataSeries(stepSeries);
		}

		// The dew point scatter and its average step line are both gated by the same flag, so they
		// are always added together.
		if (chartInfo.getShowDewPoint()) {
			//DEW_POINT
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.DEW_POINT);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.DEW_POINT.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.DIAMOND);
			birtChart.addDataSeries(scatterSeries);

			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.AVG_DEW_POINT);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_DEW_POINT.getType()));
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DOTTED_DASHED);
			birtChart.addDataSeries(stepSeries);
		}

		//** --CPU Usage Data-- **
		if (chartInfo.getShowLatentCPUutilization()) {
			//LatentCPUutilizationGood
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.LATENT_CPU_UTILIZATION_GOOD);
			// All latent CPU series use circle markers, while the actual CPU series below use
			// triangles.
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.LATENT_CPU_UTILIZATION_GOOD.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.CIRCLE);
			// Utilization series are placed on the Percentage axis, not the primary temperature
			// axis.
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(scatterSeries);
		}

		// This check repeats the same flag, so when getShowLatentCPUutilization is true all three
		// latent series (GOOD, AVG, POOR) are added, in that order.
		if (chartInfo.getShowLatentCPUutilization()) {
			//LatentCPUutilizationAvg
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.LATENT_CPU_UTILIZATION_AVG);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.LATENT_CPU_UTILIZATION_AVG.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.CIRCLE);
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(scatterSeries);
		}

		// This is the third check on the same latent flag, adding the POOR series last.
		if (chartInfo.getShowLatentCPUutilization()) {
			//LatentCPUutilizationPoor
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.LATENT_CPU_UTILIZATION_POOR);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.LATENT_CPU_UTILIZATION_POOR.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.CIRCLE);
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(scatterSeries);
		}

		// The actual CPU blocks mirror the latent ones. One flag, getShowActualCPUutilization,
		// adds GOOD, AVG and POOR in that order.
		if (chartInfo.getShowActualCPUutilization()) {
			//ActualCPUutilizationGood
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.ACTUAL_CPU_UTILIZATION_GOOD);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.ACTUAL_CPU_UTILIZATION_GOOD.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.TRIANGLE);
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(scatterSeries);
		}

		// This second check on the actual CPU flag adds the AVG series.
		if (chartInfo.getShowActualCPUutilization()) {
			//ActualCPUutilizationAvg
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.ACTUAL_CPU_UTILIZATION_AVG);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.ACTUAL_CPU_UTILIZATION_AVG.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.TRIANGLE);
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(scatterSeries);
		}

		// This third check on the actual CPU flag adds the POOR series.
		if (chartInfo.getShowActualCPUutilization()) {
			//ActualCPUutilizationPoor
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.ACTUAL_CPU_UTILIZATION_POOR);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.ACTUAL_CPU_UTILIZATION_POOR.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.TRIANGLE);
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(scatterSeries);
		}

		//** --Humidity Data-- **
		if (chartInfo.getShowHumidityExt()) {
			// The humidity series are the same kind of scatter-plus-average pairs as dew point,
			// but every one is set to the Percentage axis.
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.HUMIDITY_EXT);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.HUMIDITY_EXT.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.CIRCLE);
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(scatterSeries);
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.AVG_HUMIDITY_EXT);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_HUMIDITY_EXT.getType()));
			// The axis type is set on the step series as well, so the average line shares the
			// Percentage axis with its points.
			stepSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DOTTED_DASHED);
			birtChart.addDataSeries(stepSeries);
		}

		// As with dew point, the range flag adds only the maximum humidity line.
		if (chartInfo.getShowHumidityRange()) {
			//MAX_HUMIDITY
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.MAX_HUMIDITY);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MAX_HUMIDITY.getType()));
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DASHED);
			stepSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(stepSeries);
		}

		if (chartInfo.getShowHumidity()) {
			//HUMIDITY
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.HUMIDITY);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.HUMIDITY.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.CIRCLE);
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(scatterSeries);
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.AVG_HUMIDITY);
			// Unlike the external humidity average, this average line keeps the step series'
			// default line style.
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_HUMIDITY.getType()));
			stepSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(stepSeries);
		}

		//**---------------------------------**
		//** --Airflow & Exhaust & Ambient & Effective CPU Data-- **
		if (chartInfo.getShowAirFlowRange()) {
			//MinAirFlow
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.MIN_AIR_FLOW);
			// The airflow minimum and maximum lines are both dashed and both placed on the Airflow
			// axis.
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MIN_AIR_FLOW.getType()));
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DASHED);
			// AirFlow
			stepSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Airflow);
			birtChart.addDataSeries(stepSeries);

			//MaxAirFlow
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.MAX_AIR_FLOW);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MAX_AIR_FLOW.getType()));
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DASHED);
			// AirFlow
			stepSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Airflow);
			birtChart.addDataSeries(stepSeries);
		}

		if (chartInfo.getShowAirFlow()) {
			//AIR_FLOW
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.AIR_FLOW);
			// Airflow points use star markers. The points and their average share the Airflow
			// axis.
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.AIR_FLOW.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.STAR);
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Airflow);
			birtChart.addDataSeries(scatterSeries);
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.AVG_AIR_FLOW);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_AIR_FLOW.getType()));
			// AirFlow
			stepSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Airflow);
			birtChart.addDataSeries(stepSeries);
		}

		// The exhaust range adds both a minimum and a maximum dashed line. Neither has an axis
		// type set, so both stay on the default axis.
		if (chartInfo.getShowExhaustTempRange()) {
			//MinExhaustTemp
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.MIN_EXHAUST_TEMP);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MIN_EXHAUST_TEMP.getType()));
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DASHED);
			birtChart.addDataSeries(stepSeries);

			//MAX_EXHAUST_TEMP
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.MAX_EXHAUST_TEMP);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MAX_EXHAUST_TEMP.getType()));
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DASHED);
			birtChart.addDataSeries(stepSeries);
		}

		if (chartInfo.getShowExhaustTemp()) {
			//EXHAUST_TEMP
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.EXHAUST_TEMP);
			// Exhaust and ambient points use cross markers.
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.EXHAUST_TEMP.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.CROSS);
			birtChart.addDataSeries(scatterSeries);
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.AVG_EXHAUST_TEMP);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_EXHAUST_TEMP.getType()));
			// The exhaust average keeps the default line style, unlike the dotted-dashed external
			// averages.
			birtChart.addDataSeries(stepSeries);
		}

		// The external ambient pair matches the internal one, except its average line is
		// dotted-dashed.
		if (chartInfo.getShowAmbientTempExt()) {
			//AMBIENT_TEMP_EXT
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.AMBIENT_TEMP_EXT);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.AMBIENT_TEMP_EXT.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.CROSS);
			birtChart.addDataSeries(scatterSeries);

			//AVG_AMBIENT_TEMP_EXT
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.AVG_AMBIENT_TEMP_EXT);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_AMBIENT_TEMP_EXT.getType()));
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DOTTED_DASHED);
			birtChart.addDataSeries(stepSeries);
		}

		// The ambient range draws minimum and maximum dashed lines on the default axis.
		if (chartInfo.getShowAmbientTempRange()) {
			//MinAmbientTemp
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.MIN_AMBIENT_TEMP);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MIN_AMBIENT_TEMP.getType()));
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DASHED);
			birtChart.addDataSeries(stepSeries);

			//MAX_AMBIENT_TEMP
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.MAX_AMBIENT_TEMP);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.MAX_AMBIENT_TEMP.getType()));
			stepSeries.setLineStyle(BirtStepSeries.LineStyle.DASHED);
			birtChart.addDataSeries(stepSeries);
		}

		// The ambient points and their plain average line are added after the ambient range lines.
		if (chartInfo.getShowAmbientTemp()) {
			//AMBIENT_TEMP_DATA
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.AMBIENT_TEMP);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.AMBIENT_TEMP.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.CROSS);
			birtChart.addDataSeries(scatterSeries);
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.AVG_AMBIENT_TEMP);
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.AVG_AMBIENT_TEMP.getType()));
			birtChart.addDataSeries(stepSeries);
		}

		if (chartInfo.getShowEffectiveCPU()) {
			//EFFECTIVE_CPU
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.EFFECTIVE_CPU);
			// Effective CPU is drawn only as a step line with gaps, with no scatter points, on the
			// Percentage axis.
			stepSeries = new BirtStepSeries(chartData, chartData.getGapStartTimes(), chartData.getGapEndTimes(), String.valueOf(AemChartData.DataType.EFFECTIVE_CPU.getType()));
			stepSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(stepSeries);
		}

		//**-----------------------------------------**
		// Events
		if (chartInfo.getShowInfoEvents()) {
			//InfoEvents
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.INFO_EVENTS);
			// The event series are added last, after all measurement series.
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.INFO_EVENTS.getType()));
			// Event markers use icon types, and setIconPath supplies the descriptor's image path
			// for those icons.
			scatterSeries.setIconType(BirtScatterSeries.IconType.INFO);
			scatterSeries.setIconPath(chartInfo.getImagePath());
			// Tooltips are enabled only on the three event series in this method.
			scatterSeries.setShowTooltips(true);
			// Events are placed on the Percentage axis, like the CPU and humidity series.
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(scatterSeries);
		}

		if (chartInfo.getShowWarningEvents()) {
			//WarningEvents
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.WARNING_EVENTS);
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.WARNING_EVENTS.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.WARNING);
			scatterSeries.setIconPath(chartInfo.getImagePath());
			// Only warning events set an explicit marker size of 4. Info and critical events keep
			// the series default.
			scatterSeries.setMarkerSize(4);
			scatterSeries.setShowTooltips(true);
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(scatterSeries);
		}

		if (chartInfo.getShowCriticalEvents()) {
			//CriticalEvents
			chartData = (AemChartData) chartInfo.getChartData(AemChartData.DataType.CRITICAL_EVENTS);
			// Critical events use the same image path and tooltip settings as the other event
			// series, differing only in icon type.
			scatterSeries = new BirtScatterSeries(chartData, String.valueOf(AemChartData.DataType.CRITICAL_EVENTS.getType()));
			scatterSeries.setIconType(BirtScatterSeries.IconType.CRITICAL);
			scatterSeries.setIconPath(chartInfo.getImagePath());
			scatterSeries.setShowTooltips(true);
			scatterSeries.setAxisType(BirtTimeCategoryChart.AxisEnum.Percentage);
			birtChart.addDataSeries(scatterSeries);
		}

	}

}
