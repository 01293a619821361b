/*
 * Builds a BIRT two-dimensional time-series chart, renders it as PNG into a caller's stream, and
 * returns the image map text the PNG device produces. The chart has a date-time X axis, one
 * primary Y axis, and an optional overlay Y axis for each other AxisEnum unit type. Callers set
 * the title, size and labels and add data series. Series whose unit is not primary also register
 * or widen an AxisBean in axisMap. render calls getChartInfo, which runs setCommonChartProps and
 * then setCommonAxesProps (which calls setXaxisScaleProps), attaches each non-empty series to the
 * primary axis or to an overlay axis created on demand, and finally applies the Y scale ranges.
 * All series must be added before render, because the X values and axis ranges are computed from
 * the series list at that moment.
 */
package com.ibm.aem.console.chart.birt;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.console.util.Log;
import com.ibm.icu.util.ULocale;
import com.ibm.sysmgmt.utils.Copyright;

import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;

import org.eclipse.birt.chart.device.EmptyUpdateNotifier;
import org.eclipse.birt.chart.device.IDeviceRenderer;
import org.eclipse.birt.chart.device.IDisplayServer;
import org.eclipse.birt.chart.device.IImageMapEmitter;
import org.eclipse.birt.chart.exception.ChartException;
import org.eclipse.birt.chart.factory.GeneratedChartState;
import org.eclipse.birt.chart.factory.Generator;
import org.eclipse.birt.chart.factory.RunTimeContext;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.attribute.AxisOrigin;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.Bounds;
import org.eclipse.birt.chart.model.attribute.ChartDimension;
import org.eclipse.birt.chart.model.attribute.DateFormatDetail;
import org.eclipse.birt.chart.model.attribute.DateFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.DateFormatType;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.attribute.IntersectionType;
import org.eclipse.birt.chart.model.attribute.LineStyle;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.ScaleUnitType;
import org.eclipse.birt.chart.model.attribute.impl.AttributeFactoryImpl;
import org.eclipse.birt.chart.model.attribute.impl.BoundsImpl;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.attribute.impl.LineAttributesImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Scale;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.AxisImpl;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.DateTimeDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.DateTimeDataSetImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.chart.render.IActionRenderer;
import org.eclipse.birt.chart.script.IExternalContext;
import org.eclipse.birt.chart.util.CDateTime;
import org.eclipse.birt.chart.util.PluginSettings;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
			"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"IBM Corp.\n\n\n")

public class BirtTimeCategoryChart
{
	// Instance variables/properties
	protected Locale _locale = null;
	protected String _title  = new String();
	/**
	 * Chart size in points. render builds the canvas bounds from these values, and
	 * setXaxisScaleProps uses the width to choose the tick interval.
	 */
	protected double _width  = DEFAULT_WIDTH;
	protected double _height = DEFAULT_HEIGHT;
	protected String _labelX = "";
	protected String _labelY = "";
	/**
	 * Fallback Y maximum and step that getChartInfo uses when the primary bean's own max or step
	 * is not positive.
	 */
	protected double _emptyMax = 10;
	protected double _emptyStep = 1;
	
	protected double _minimumMax = 0;
	protected double _minimumMaxStep = 0;
	
	/**
	 * Defaults restored by setHeight and setWidth when they receive a negative value.
	 */
	public static final double DEFAULT_HEIGHT = 500;
	public static final double DEFAULT_WIDTH  = 1000;

	
	/**
	 * Unit categories for Y axes. Each constant except Default carries a default min, max and
	 * step, plus a key that addDataSeries passes to AemStringFetcher to get the localized axis
	 * label. Default has all-zero values and a null unit, and isPrimary always treats it as
	 * primary.
	 */
	public enum AxisEnum {
		Default,
		Percentage  (0.0, 100.0, 50.0, "PERCENT"),
		Airflow     (0.0, 500.0, 100.0, "CFM"),
		Power       (0.0, 5000.0, 500.0, "WATTS"),
		Temperature (0.0, 50.0, 25.0, "CELSIUS");
		
		// Fields
		private double  _defaultMin;
		private double  _defaultMax;
		private double  _defaultStep;
		private String  _defaultUnit;
		// Constructor
		AxisEnum() {}
		AxisEnum(double defaultMin, double defaultMax, double defaultStep, String defaultUnit) {
			this._defaultMin = defaultMin;
			this._defaultMax = defaultMax;
			this._defaultStep = defaultStep;
			this._defaultUnit = defaultUnit;
		}
		// Properties
		public double getDefaultMin() { return this._defaultMin; }
		public double getDefaultMax() { return this._defaultMax; }
		public double getDefaultStep() { return this._defaultStep; }
		public String getDefaultUnit() { return this._defaultUnit; }
	}
	
	/**
	 * Range, label and BIRT Axis for one Y axis. The range values are boxed so that an unset value
	 * can be told apart from a set one, and the getters report an unset value as 0.0. The Axis
	 * field stays null until getChartInfo binds or creates an axis for this bean.
	 */
	public static class AxisBean {
		private AxisEnum _axisType = null;
		private Double   _axisMin  = null;
		private Double   _axisMax  = null;
		private Double   _axisStep = null;
		private Double	 _axisMinMax = null;
		private Double 	 _axisMinMaxStep = null;
		private String   _axisLabel = null;
		private Axis     _axis = null;
		private boolean  _isPrimary = false;
		private boolean  _isAxisCreated = false;
		
		public AxisBean(AxisEnum type, double axisMin, double axisMax, double axisStep, String axisLabel) {
			this._axisType  = type;
			this._axisMin   = axisMin;
			this._axisMax   = axisMax;
			this._axisStep  = axisStep;
			this._axisLabel = axisLabel;
		}
		
		public AxisBean(AxisEnum type, double axisMin, double axisMax, double axisStep, double minmax, double minmaxstep, String axisLabel) {
			this._axisType  = type;
			this._axisMin   = axisMin;
			this._axisMax   = axisMax;
			this._axisStep  = axisStep;
			this._axisMinMax  = minmax;
			this._axisMinMaxStep  = minmaxstep;
			this._axisLabel = axisLabel;
		}
		
		/**
		 * Constructor used for the primary bean. Only type and flag are set, so min, max and step
		 * read as 0.0 and the label is null until a caller sets them.
		 */
		public AxisBean(AxisEnum axisType, boolean isPrimary) {
			this._axisType = axisType;
			this._isPrimary = isPrimary;
		}
		
		public void setAxis(Axis axis) { this._axis = axis; }
		public Axis getAxis() { return this._axis; }
		public AxisEnum getAxisType() { return this._axisType; }
		/**
		 * An unset min, max or step reads as 0.0. That is why getChartInfo's "> 0" tests fall back
		 * to _emptyMax and _emptyStep for a primary bean with no range.
		 */
		public double getAxisMin() { return this._axisMin != null ? this._axisMin : new Double(0.0);  }
		public void setAxisMin(double axisMin) { this._axisMin = axisMin; }
		public double getAxisMax() { return this._axisMax != null ? this._axisMax : new Double(0.0);  }
		public void setAxisMax(double axisMax) { this._axisMax = axisMax; }
		public double getAxisStep() { return this._axisStep != null ? this._axisStep : new Double(0.0);  }
		public void setAxisStep(double axisStep) { this._axisStep = axisStep; }
				
		public void setAxisMinimumMax(double axisMinMax) { this._axisMinMax = axisMinMax; }
		/**
		 * A floor for the primary axis maximum. If the largest primary data value is below this
		 * floor, getChartInfo uses the floor and the matching step instead. For example, a floor
		 * of 100 with step 20 and a data max of 42 gives a scale of 0 to 100 in steps of 20.
		 */
		public double getAxisMinimumMax() {return this._axisMinMax != null ? this._axisMinMax : new Double(0.0); }
		public void setAxisMinimumMaxStep(double axisMinMaxStep) { this._axisMinMaxStep = axisMinMaxStep;}
		public void setAxisMinimumMax(double axisMinMax, double axisMinMaxStep) 
		{
			this._axisMinMax = axisMinMax;
			this._axisMinMaxStep = axisMinMaxStep;
		}
		public double getAxisMinimumMaxStep() {return this._axisMinMaxStep != null ? this._axisMinMaxStep : new Double(0.0);}

		
		public String getAxisLabel() { return this._axisLabel; }
		public void setAxisLabel(String axisLabel) { this._axisLabel = axisLabel; }
		public void setIsPrimary(boolean isPrimary) { this._isPrimary = isPrimary; }
		public boolean isPrimary() { return this._isPrimary; }
		/**
		 * getChartInfo sets this after calling createSecondaryYAxis, so each overlay type gets
		 * exactly one BIRT axis even when several series share that type.
		 */
		public void setAxisCreated(boolean isCreated) { this._isAxisCreated = isCreated; }
		public boolean isAxisCreated() { return this._isAxisCreated; }
	}

	
	/** Map of AxisBeans, using AxisEnum for a key for ease of order and retrieval */
	private Map<AxisEnum, AxisBean> axisMap = new LinkedHashMap<AxisEnum, AxisBean>();
	/**
	 * Created in the constructor with isPrimary true. Its Axis is bound to the chart's primary
	 * orthogonal axis on every getChartInfo call.
	 */
	public AxisBean _primaryYAxis = null;
	
	// Instance variables
	Vector<BirtDataSeries> _dataSeriesList;
	/**
	 * The displayed time window. It sets the X scale min and max, drives the tick interval choice,
	 * provides the fallback X values when no series has points, and is passed to each series'
	 * addTimeValues.
	 */
	long _startTimeMillis;
	long _stopTimeMillis;
	/**
	 * Handed to BirtActionRenderer in render, which supplies the image-map actions.
	 */
	BirtTooltipI _toolipHandler;
	
	// Trace point info
	private static final String CLASSNAME = "com.ibm.aem.console.chart.birt.BirtTimeCategoryChart";

	// Constructor
	public BirtTimeCategoryChart(Locale locale, long startTimeMillis, long stopTimeMillis, BirtTooltipI tooltipHandler, AxisEnum axisType)
	{
		// The primary Y axis type is fixed here. Series of this type or of Default go on the
		// primary axis, and every other type needs an overlay axis.
		_locale = locale;
		_startTimeMillis = startTimeMillis;
		_stopTimeMillis  = stopTimeMillis;
		_dataSeriesList = new Vector<BirtDataSeries>();
		_toolipHandler = tooltipHandler;
		_primaryYAxis = new AxisBean(axisType, true);
	}
	
	/**
	 * Returns the live bean, so callers can set its label, range and minimum max directly. Its
	 * label must be non-null before render, because setCommonAxesProps calls length() on it.
	 */
	public AxisBean getPrimaryYAxisBean() {
		return this._primaryYAxis;
	}
	
	// Properties
	public void setLocale(Locale locale) { _locale = locale; }
	public Locale getLocale() { return _locale; }
	public String getTitle() { return _title; }
	/**
	 * A null title becomes an empty string, so setCommonChartProps always has a caption value.
	 */
	public void setTitle(String title) { _title = title != null ? title : new String(); }
	public double getWidth() { return _width; }
	/**
	 * A negative width reverts to the default, but zero is accepted as given.
	 */
	public void setWidth(double width) { _width = width >= 0 ? width : DEFAULT_WIDTH; }
	public double getHeight() { return _height; }
	public void setHeight(double height) { _height = height >= 0 ? height : DEFAULT_HEIGHT; }
	public String getLabelX() { return _labelX; }
	/**
	 * Null becomes an empty string. An empty X label hides the X axis title in setCommonAxesProps.
	 */
	public void setLabelX(String labelX) { _labelX = labelX != null ? labelX : new String(); }
	
	/**
	 * Used by addDataSeries, by the series loop in getChartInfo and by the range loop, which must
	 * all agree on which types bypass axisMap.
	 */
	private boolean isPrimary(AxisEnum axisEnum) {
		return (axisEnum.equals(AxisEnum.Default) || axisEnum.equals(this._primaryYAxis.getAxisType()));
	}

	/** gives the chart an alternate axis to display
	 * @param type - the unit type
	 * @param label - the axis label to display
	 * @param min - the axis minimum
	 * @param max - the axis maximum
	 * @param step - the tick step
	 */
	public void addOverlayAxis(AxisEnum type, String label, double min, double max, double step) {
		
		AxisBean bean;
		// Repeated calls for the same type widen the range. A larger max replaces the old max and
		// brings its own step, and a smaller min replaces the old min. The first call's label is
		// kept. For example, an existing 0..500 step 100 followed by a call with -10, 800, 200
		// becomes -10..800 step 200.
		if (this.axisMap.containsKey(type)) {
			//update existing values
			bean = this.axisMap.get(type);
			if (bean.getAxisMax() < max) {
				bean.setAxisMax(max);
				bean.setAxisStep(step);
			}
			if (bean.getAxisMin() > min) {
				bean.setAxisMin(min);
			}
		} else {
			//add new axis
			this.axisMap.put(type, new AxisBean(type, min, max, step, label));
		}
	}
	
	
	
	/**
	 * Primary-type series go straight into the list. Any other series also registers its overlay
	 * axis, using the caller's bean if one is given or the enum defaults with a localized unit
	 * label if not. The overlay is keyed by the bean's type, not by the series' type.
	 */
	public void addDataSeries(BirtDataSeries dataSeries, AxisBean bean)
	{
		if (!isPrimary(dataSeries.getAxisType())) {
			//this is a secondary data series, we should ensure that its unit is added
			if (bean == null) {
				//if no value is passed in, use default values from the AxisEnum
				bean = new AxisBean(dataSeries.getAxisType(), dataSeries.getAxisType().getDefaultMin(), dataSeries.getAxisType().getDefaultMax(), dataSeries.getAxisType().getDefaultStep(), AemStringFetcher.getString(dataSeries.getAxisType().getDefaultUnit(), getLocale(), new Object[0]));
			}
			this.addOverlayAxis(bean.getAxisType(), bean.getAxisLabel(), bean.getAxisMin(), bean.getAxisMax(), bean.getAxisStep());
		}
		// List order is the order in which getChartInfo attaches series and creates overlay axes.
		_dataSeriesList.add(dataSeries);
	}
	

	
	public void addDataSeries(BirtDataSeries dataSeries)
	{
		addDataSeries(dataSeries, null);
	}
	
	/**
	 * Sets the transparent background, the title with an 8-point font, the two-dimensional mode,
	 * and a right-hand legend without a separator.
	 */
	protected void setCommonChartProps(Chart chart)
	{
		chart.getBlock().setBackground(ColorDefinitionImpl.TRANSPARENT());
		chart.getTitle().getLabel().getCaption().setValue(getTitle());
		FontDefinition titleFont = chart.getTitle().getLabel().getCaption().getFont();
		titleFont.setSize(8);
		chart.setDimension(ChartDimension.TWO_DIMENSIONAL_LITERAL);
		Legend legend = chart.getLegend();
		legend.getSeparator().setVisible(false);
		legend.setPosition(Position.RIGHT_LITERAL);
		FontDefinition legendFont = legend.getText().getFont();
		legendFont.setSize(8.0f);
	}

	/**
	 * Configures the date-time X axis and the primary Y axis, then builds the X category values
	 * shared by every series. The values are returned so getChartInfo can pass the same list to
	 * each series' getSeriesDefinition.
	 */
	protected Vector<CDateTime> setCommonAxesProps(ChartWithAxes chart)
	{
		chart.setUnitSpacing(0.0);

		Axis xAxisPrimary = chart.getPrimaryBaseAxes()[0];
		xAxisPrimary.setType(AxisType.DATE_TIME_LITERAL);
		String labelX = getLabelX();
		if (labelX.length() == 0)
		{
			xAxisPrimary.getTitle().setVisible(false);
		}
		else
		{
			xAxisPrimary.getTitle().getCaption().setValue(labelX);
			FontDefinition labelXFont = xAxisPrimary.getTitle().getCaption().getFont();
			labelXFont.setSize(8.0f);
			xAxisPrimary.getTitle().setVisible(true);
		}
		// Tick labels use the short date-time format for the locale set later in render's runtime
		// context.
		DateFormatSpecifier dateFmt = new AttributeFactoryImpl().createDateFormatSpecifier();
		dateFmt.setDetail(DateFormatDetail.DATE_TIME_LITERAL);
		dateFmt.setType(DateFormatType.SHORT_LITERAL);
		xAxisPrimary.setFormatSpecifier(dateFmt);
		
		Axis yAxisPrimary = chart.getPrimaryOrthogonalAxis(xAxisPrimary);
		String labelY = getPrimaryYAxisBean().getAxisLabel();
		// This label comes from the primary bean, not from _labelY, and it must not be null.
		if (labelY.length() == 0)
		{
			yAxisPrimary.getTitle().setVisible(false);
		}
		else
		{
			yAxisPrimary.getTitle().getCaption().setValue(labelY);
			FontDefinition labelYFont = yAxisPrimary.getTitle().getCaption().getFont();
			labelYFont.setSize(8.0f);
			yAxisPrimary.getTitle().setVisible(true);
		}
		FontDefinition yFont = yAxisPrimary.getLabel().getCaption().getFont();
		yFont.setSize(8.0f);
		// Tick spacing and the X min and max come from the time window and the width, not from the
		// data points.
		setXaxisScaleProps(xAxisPrimary.getScale());
		
		// light grey major grid lines on both axes
		yAxisPrimary.getMajorGrid().setLineAttributes(
				 LineAttributesImpl.create(ColorDefinitionImpl.create(215, 215, 215), LineStyle.SOLID_LITERAL, 1));
		xAxisPrimary.getMajorGrid().setLineAttributes(
				LineAttributesImpl.create(ColorDefinitionImpl.create(215, 215, 215), LineStyle.SOLID_LITERAL, 1));
		// rotate xaxis ticks
		xAxisPrimary.getLabel().getCaption().getFont().setRotation(45);
		
		// Collect all possible detail times for all overlay data series
		Hashtable<Long, Integer> timeValues = new Hashtable<Long, Integer>();
		// Each series contributes its timestamps to the shared table. The Integer value is read
		// below as the number of times that timestamp is repeated in the X values.
		Enumeration dsl = _dataSeriesList.elements();
		while (dsl.hasMoreElements())
		{
			BirtDataSeries dataSeries = (BirtDataSeries)dsl.nextElement();
			dataSeries.addTimeValues(timeValues, _startTimeMillis);
		}		
		
		
		// Convert values to sorted list of times
		TreeSet<Long> sortedTimes = new TreeSet<Long>(timeValues.keySet());
		// Timestamps come out in ascending order, each repeated by its count. For example,
		// {1000→1, 2000→2} becomes [1000, 2000, 2000].
		Iterator<Long> times = sortedTimes.iterator();
		Vector<CDateTime> xAxisValues = new Vector<CDateTime>();
		while (times.hasNext())
		{
			long timeValue = times.next().longValue();
			int timeCount = timeValues.get(timeValue).intValue();
			for (int j = 0; j < timeCount; j++)
			{
				xAxisValues.add(new CDateTime(timeValue));
			}
		}
		
		// if there are no data points, use the chart's start and stop times as the range
		if (timeValues.size() == 0)
		{
			// With no timestamps at all, two points at the window's start and stop keep the X data
			// set from being empty.
			xAxisValues.add(new CDateTime(this._startTimeMillis));
			xAxisValues.add(new CDateTime(this._stopTimeMillis));
		}

		// A single category series carries the X values. The orthogonal series defined later are
		// laid out against it.
		Series xAxisSeries = SeriesImpl.create();
		xAxisSeries.setDataSet(DateTimeDataSetImpl.create(xAxisValues));		
		SeriesDefinition xAxisSeriesDef = SeriesDefinitionImpl.create();
		xAxisSeriesDef.getSeries().add(xAxisSeries);
		
		xAxisPrimary.getSeriesDefinitions().add(xAxisSeriesDef);

		FontDefinition xFont = xAxisPrimary.getLabel().getCaption().getFont();
		xFont.setSize(8.0f);
		
		return xAxisValues;
	}
	
	// Set the scale values as per the xaxis
	protected void setXaxisScaleProps(Scale scale) {
		
		// there are many cases to look out for here
		// 1. sparse data set for a large allotment of time, but only a few points
		// 2. too many data points per tick mark; hard to read graph
		// 3. performance, too many ticks for a large graph
		//    ex. a large graph with 30 days of data displayed
		
		// The tick interval is chosen from the displayed time range and the chart width,
		// so that there is a minimum amount of pixels between xaxis ticks.

		int MAX_1_MINUTE_INTERVAL_SECONDS;
		int MAX_5_MINUTE_INTERVAL_SECONDS;
		int MAX_10_MINUTE_INTERVAL_SECONDS;
		int MAX_15_MINUTE_INTERVAL_SECONDS;
		int MAX_20_MINUTE_INTERVAL_SECONDS;
		int MAX_30_MINUTE_INTERVAL_SECONDS;
		
		int MAX_1_HOUR_INTERVAL_SECONDS;
		int MAX_2_HOUR_INTERVAL_SECONDS;
		int MAX_4_HOUR_INTERVAL_SECONDS;
		int MAX_6_HOUR_INTERVAL_SECONDS;
		int MAX_12_HOUR_INTERVAL_SECONDS;
		
		int MAX_1_DAY_INTERVAL_SECONDS;
		int MAX_2_DAY_INTERVAL_SECONDS;
		int MAX_4_DAY_INTERVAL_SECONDS;
		
		int MAX_1_WEEK_INTERVAL_SECONDS;
		
		final int SECONDS_PER_MINUTE = 60;
		final int MINUTES_PER_HOUR   = 60;

		ScaleUnitType units;
		int step;
		
		// Get the maximum amount of seconds that can be allowed as an interval,
		// If a range of time were to be displayed, we know if the max amount of time
		// the graph can display is exceeded.  If it is exceeded, the appropriate scaling 
		// should occur.
		double width = getWidth();
		// Each threshold is the longest time range, in seconds, that still uses that tick step.
		// Four width bands apply: under 1600, 1600 to 2399, 2400 to 3199, and 3200 and up. Wider
		// charts allow a longer range per step. For example, width 1000 gives 30 * 60 = 1800 s for
		// 1-minute ticks.
		MAX_1_MINUTE_INTERVAL_SECONDS = width < 3200 ? 
											width < 2400 ? width < 1600 ? 30 * 60 :  60 * 60:  90 * 60 : 120 * 60;
		MAX_5_MINUTE_INTERVAL_SECONDS = width < 3200 ? 
				                            width < 2400 ? 
				                                width < 1600 ? 150 * 60 : 300 * 60: 
				                                        450 * 60 : 600 * 60;
		MAX_10_MINUTE_INTERVAL_SECONDS = width < 3200 ? 
            width < 2400 ? 
                width < 1600 ? 300 * 60 : 600 * 60: 
                        900 * 60 : 1200 * 60;
		MAX_15_MINUTE_INTERVAL_SECONDS = width < 3200 ? 
			                                 width < 2400 ? 
			                                     width < 1600 ? 450 * 60 : 900 * 60: 
				                                     1350 * 60 : 1800 * 60;
		MAX_20_MINUTE_INTERVAL_SECONDS = width < 3200 ? 
            width < 2400 ? 
                width < 1600 ? 600 * 60 : 1200 * 60:
                    1800 * 60 : 2400 * 60;
		MAX_30_MINUTE_INTERVAL_SECONDS = width < 3200 ? 
								              width < 2400 ? 
								                  width < 1600 ? 900 * 60 : 1800 * 60: 
									                  2700 * SECONDS_PER_MINUTE : 3600 * 60;
		// Hour and day thresholds multiply by MINUTES_PER_HOUR, which is 60 just like
		// SECONDS_PER_MINUTE. So the 1-hour limit at a width under 1600 is 1800 * 60 = 108000 s.
		MAX_1_HOUR_INTERVAL_SECONDS  = width < 3200 ? 
		    width < 2400 ? 
		        width < 1600 ? 1800 * MINUTES_PER_HOUR : 3600 * MINUTES_PER_HOUR : 5400 * MINUTES_PER_HOUR : 7200 * MINUTES_PER_HOUR;
		MAX_2_HOUR_INTERVAL_SECONDS  = width < 3200 ? 
		                                      width < 2400 ? 
		                                          width < 1600 ? 3600 * MINUTES_PER_HOUR : 7200 * MINUTES_PER_HOUR: 
		                                              10800 * MINUTES_PER_HOUR : 14400 * MINUTES_PER_HOUR;
		MAX_4_HOUR_INTERVAL_SECONDS  = width < 3200 ? 
											  width < 2400 ? 
											      width < 1600 ? 7200 * MINUTES_PER_HOUR : 14400 * MINUTES_PER_HOUR: 
												      21600 * MINUTES_PER_HOUR : 28800 * MINUTES_PER_HOUR;
		MAX_6_HOUR_INTERVAL_SECONDS  = width < 3200 ? width < 2400 ? width < 1600 ? 10800 * MINUTES_PER_HOUR : 21600 * MINUTES_PER_HOUR : 32400 * MINUTES_PER_HOUR : 43200 * MINUTES_PER_HOUR;
		MAX_12_HOUR_INTERVAL_SECONDS = width < 3200 ?
		                                      width < 2400 ? 
		                                          width < 1600 ? 21600 * MINUTES_PER_HOUR : 43200 * MINUTES_PER_HOUR :
		                                              64800 * MINUTES_PER_HOUR : 86400 * MINUTES_PER_HOUR;
		MAX_1_DAY_INTERVAL_SECONDS   = width < 3200 ? 
		width < 2400 ? 
			width < 1600 ? 43200 * MINUTES_PER_HOUR : 86400 * MINUTES_PER_HOUR : 129600 * MINUTES_PER_HOUR : 172800 * MINUTES_PER_HOUR;
		MAX_2_DAY_INTERVAL_SECONDS   = width < 3200 ?
		                                      width < 2400 ?
		                                          width < 1600 ? 86400 * MINUTES_PER_HOUR : 172800 * MINUTES_PER_HOUR :
		                                              259200 * MINUTES_PER_HOUR : 345600 * MINUTES_PER_HOUR;
		// The 4-day threshold has only two width bands, split at 1600.
		MAX_4_DAY_INTERVAL_SECONDS   = width < 1600 ? 172800 * MINUTES_PER_HOUR : 345600 * MINUTES_PER_HOUR;
		// The 1-week threshold is fixed for every width. Any longer range falls through to 2-week
		// ticks. The range below is taken in whole seconds by truncating each end to seconds.
		MAX_1_WEEK_INTERVAL_SECONDS  = 18144000;
		
		// Get the number of seconds in the displayed time range
		int differenceSeconds = (int)(this._stopTimeMillis/1000 - this._startTimeMillis/1000);

		//Need to determine which scale units, number of units to use.
		if (differenceSeconds <= MAX_1_MINUTE_INTERVAL_SECONDS) { units = ScaleUnitType.MINUTES_LITERAL; step = 1; }
		else if (differenceSeconds <= MAX_5_MINUTE_INTERVAL_SECONDS) { units = ScaleUnitType.MINUTES_LITERAL; step = 5; }
		else if (differenceSeconds <= MAX_10_MINUTE_INTERVAL_SECONDS) { units = ScaleUnitType.MINUTES_LITERAL; step = 10; }
		else if (differenceSeconds <= MAX_15_MINUTE_INTERVAL_SECONDS) { units = ScaleUnitType.MINUTES_LITERAL; step = 15; }
		else if (differenceSeconds <= MAX_20_MINUTE_INTERVAL_SECONDS) { units = ScaleUnitType.MINUTES_LITERAL; step = 20; }
		else if (differenceSeconds <= MAX_30_MINUTE_INTERVAL_SECONDS) { units = ScaleUnitType.MINUTES_LITERAL; step = 30; }
		
		else if (differenceSeconds <= MAX_1_HOUR_INTERVAL_SECONDS)  { units = ScaleUnitType.HOURS_LITERAL; step = 1; }
		else if (differenceSeconds <= MAX_2_HOUR_INTERVAL_SECONDS)  { units = ScaleUnitType.HOURS_LITERAL; step = 2; }
		else if (differenceSeconds <= MAX_4_HOUR_INTERVAL_SECONDS)  { units = ScaleUnitType.HOURS_LITERAL; step = 4; }
		else if (differenceSeconds <= MAX_6_HOUR_INTERVAL_SECONDS)  { units = ScaleUnitType.HOURS_LITERAL; step = 6; }
		else if (differenceSeconds <= MAX_12_HOUR_INTERVAL_SECONDS) { units = ScaleUnitType.HOURS_LITERAL; step = 12; }
		
		else if (differenceSeconds <= MAX_1_DAY_INTERVAL_SECONDS) { units = ScaleUnitType.DAYS_LITERAL; step = 1; }
		else if (differenceSeconds <= MAX_2_DAY_INTERVAL_SECONDS) { units = ScaleUnitType.DAYS_LITERAL; step = 2; }
		else if (differenceSeconds <= MAX_4_DAY_INTERVAL_SECONDS) { units = ScaleUnitType.DAYS_LITERAL; step = 4; }
		
		else if (differenceSeconds <= MAX_1_WEEK_INTERVAL_SECONDS) { units = ScaleUnitType.WEEKS_LITERAL; step = 1; }
		else { units = ScaleUnitType.WEEKS_LITERAL; step = 2; }
		
		// The first threshold the range fits under decides units and step. For example, at the
		// default width of 1000, a 24-hour range (86400 s) exceeds the 30-minute limit of 54000
		// but fits the 1-hour limit of 108000, so ticks fall every hour.
		if (Log.logger.isLoggable(Level.FINEST))
		{
			Log.logger.logp(Level.FINEST, CLASSNAME, "setScaleProps", "min time " + new Date(this._startTimeMillis));
			Log.logger.logp(Level.FINEST, CLASSNAME, "setScaleProps", "max time " + new Date(this._stopTimeMillis));
			Log.logger.logp(Level.FINEST, CLASSNAME, "setScaleProps", "units " + units);
			Log.logger.logp(Level.FINEST, CLASSNAME, "setScaleProps", "step " + step);
		}
		// Scale bounds are the window's start and stop, not the data extremes, so the X axis
		// always spans the requested period.
		scale.setMin(DateTimeDataElementImpl.create(this._startTimeMillis));
		scale.setMax(DateTimeDataElementImpl.create(this._stopTimeMillis));
		scale.setUnit(units);
		scale.setStep(step);
	}
	
	
	/**
	 * Builds the complete chart model. The steps run in order: common properties, the X axis and
	 * shared X values, binding of the primary Y axis, attachment of each series, and then the Y
	 * ranges. Each call creates a new model but reuses the AxisBeans, so a bean's created flag and
	 * widened max carry over between calls.
	 */
	protected Chart getChartInfo()
	{ 
		ChartWithAxes timeChart = ChartWithAxesImpl.create();
		setCommonChartProps(timeChart);
		Vector<CDateTime> timeValues = setCommonAxesProps(timeChart);
		Axis xAxisPrimary = timeChart.getPrimaryBaseAxes()[0];

		// The primary axis must be bound before the loop, because primary series are added to its
		// series definitions.
		getPrimaryYAxisBean().setAxis(timeChart.getPrimaryOrthogonalAxis(xAxisPrimary));

		// maxY changes only when a primary series has points. minY starts at 0, so it never rises
		// above 0: a series whose minimum is 5 still leaves minY at 0.
		double maxY = -1;
		double minY = 0;
		// A primary bean max or step that is zero or unset falls back to _emptyMax or _emptyStep.
		// With no settings at all this gives 10 and 1.
		double emptyMaxY = getPrimaryYAxisBean().getAxisMax() > 0 ? getPrimaryYAxisBean().getAxisMax() : _emptyMax;
		double stepY = getPrimaryYAxisBean().getAxisStep() > 0 ? getPrimaryYAxisBean().getAxisStep() : _emptyStep;
		boolean primarySeriesAdded = false;
		boolean showLegend = false;
		Enumeration dsl = _dataSeriesList.elements();
		while (dsl.hasMoreElements())
		{
			BirtDataSeries dataSeries = (BirtDataSeries)dsl.nextElement();
			// The lookup is null for any type never passed to addOverlayAxis. A non-primary series
			// of such a type is then skipped below, apart from turning on the legend.
			AxisBean axisBean = this.axisMap.get(dataSeries.getAxisType());
			
			// Series without points are ignored completely: they are not drawn, do not affect the
			// ranges and do not turn on the legend.
			if (dataSeries.getDataPoints().size() != 0) {
				if (isPrimary(dataSeries.getAxisType())) {
					maxY = Math.max(maxY, dataSeries.getMax());
					minY = Math.min(minY, dataSeries.getMin());
					emptyMaxY = Math.max(emptyMaxY, dataSeries.getEmptyMax());
					stepY = Math.max(stepY, dataSeries.getEmptyStep());
					// use the primary axisbean
					getPrimaryYAxisBean().getAxis().getSeriesDefinitions().add(dataSeries.getSeriesDefinition(timeValues));
					primarySeriesAdded = true;
				} else if (axisBean != null) {
					//this data series lies on an overlay axis
					axisBean.setAxisMax(Math.max(axisBean.getAxisMax(), dataSeries.getMax()));
					if (!axisBean.isAxisCreated()) {
						//create the new axis for the data series
						axisBean.setAxis(createSecondaryYAxis(xAxisPrimary, axisBean.getAxisLabel()));
						axisBean.setAxisCreated(true);
					}
					// The type check repeats the axisMap key lookup. Series are added only to an
					// axis that exists.
					if (axisBean.getAxis() != null && dataSeries.getAxisType() == axisBean.getAxisType()) {
						//add the series to the axis
						axisBean.getAxis().getSeriesDefinitions().add(dataSeries.getSeriesDefinition(timeValues));
					}
				}
				//if the data series is valid (has points), show the legend
				showLegend = true;
			}
		}
		// Only show legend if a data series exists
		if (!showLegend) {
			// With no non-empty series, the legend would have no entries, so it is hidden.
			timeChart.getLegend().setVisible(false);
		}
		
		//if none of the data series are primary, use the empty-chart maximum and step
		if (!primarySeriesAdded) {
			// Primary max should at least show the max value of the labeled axis
			getPrimaryYAxisBean().getAxis().getScale().setMax(NumberDataElementImpl.create(emptyMaxY));
			// With no primary data the axis shows 0 to emptyMaxY in steps of stepY. For example,
			// an unset primary bean with no overrides gives 0 to 10 in steps of 1.
			getPrimaryYAxisBean().getAxis().getScale().setMin(NumberDataElementImpl.create(0.0));
			getPrimaryYAxisBean().getAxis().getScale().setStep(stepY);
			
			//set the base and orthogonal intersection value
			AxisOrigin origin = xAxisPrimary.getOrigin();
			// Putting the origin at value 0 makes the X axis cross the Y axis at zero rather than
			// at the scale minimum.
			origin.setType(IntersectionType.VALUE_LITERAL);
			origin.setValue(NumberDataElementImpl.create(0.0));
		} else {
			if (minY >= 0)
			{
				// Non-negative primary data pins the minimum at 0. If any primary value is
				// negative, the minimum and origin are left to BIRT.
				getPrimaryYAxisBean().getAxis().getScale().setMin(NumberDataElementImpl.create(0.0));
				
				// Set the base and orthogonal intersection value
				AxisOrigin origin = xAxisPrimary.getOrigin();
				origin.setType(IntersectionType.VALUE_LITERAL);
				origin.setValue(NumberDataElementImpl.create(0.0));				 
			}
			
			// Honour minimum axis ranges
			if (maxY <= 0)
			{
				// A maxY of 0 or less means every primary value is non-positive, so the top of the
				// scale is capped at 0.
				getPrimaryYAxisBean().getAxis().getScale().setMax(NumberDataElementImpl.create(0.0));
			} 
			// If the primary axis maximum is below the minimum, use the minimum instead
			else if (getPrimaryYAxisBean().getAxisMinimumMax() > maxY) 
			{
				// The floor applies only when it is larger than the data max. Otherwise the max
				// and step are left to BIRT's automatic scaling.
				getPrimaryYAxisBean().getAxis().getScale().setMax(NumberDataElementImpl.create(getPrimaryYAxisBean().getAxisMinimumMax()));
				getPrimaryYAxisBean().getAxis().getScale().setStep(getPrimaryYAxisBean().getAxisMinimumMaxStep());
			}
		}
		
		// Set axis ranges
		Iterator<AxisBean> valueIter = this.axisMap.values().iterator();
		// Applies stored ranges only to overlay axes that were actually created. Primary types and
		// beans whose series had no points are skipped.
		while (valueIter != null && valueIter.hasNext()) {
			AxisBean bean = valueIter.next();
			if (!isPrimary(bean.getAxisType()) && bean.getAxis() != null) {				
				// apply the axis minimum
				bean.getAxis().getScale().setMin(NumberDataElementImpl.create(bean.getAxisMin()));
				//only override the axis maximum and step if the maximum is still the default
				if (bean.getAxisType().getDefaultMax() == bean.getAxisMax()) {
					// The max and step are set only while the max still equals the enum default.
					// For example, Airflow with 0..500 step 100 and data below 500 shows exactly 0
					// to 500 in steps of 100.
					bean.getAxis().getScale().setMax(NumberDataElementImpl.create(bean.getAxisMax()));
					bean.getAxis().getScale().setStep(bean.getAxisStep());
				}
			}
		}
		
		return timeChart;
	}
	
	
	
	/**creates an axis for the data series to be graphed on
	 * @param xAxisPrimary: the axis that is spanning the X axis
	 * @param overlayAxisLabel: the title of the new axis, empty for none
	 * @return The axis to graph the value on
	 */
	private Axis createSecondaryYAxis(Axis xAxisPrimary, String overlayAxisLabel) {
		// Creates a linear orthogonal axis and associates it with the X axis, which makes it an
		// additional Y axis with its title on the right. The label must be non-null. An empty
		// label hides the title, and a non-empty one is shown in an 8-point font rotated 90
		// degrees.
		Axis newAxis = AxisImpl.create(Axis.ORTHOGONAL);
		newAxis.setType(AxisType.LINEAR_LITERAL);
		newAxis.setTitlePosition(Position.RIGHT_LITERAL);
		xAxisPrimary.getAssociatedAxes().add(newAxis);
		
		//formatting options
		FontDefinition overlayFont = newAxis.getLabel().getCaption().getFont();
		overlayFont.setSize(8);
		if (overlayAxisLabel.length() != 0) {
			newAxis.getTitle().getCaption().setValue(overlayAxisLabel);
			FontDefinition overlayLabelFont = newAxis.getTitle().getCaption().getFont();
			overlayLabelFont.setSize(8);
			overlayLabelFont.setRotation(90);
			newAxis.getTitle().setVisible(true);
		} else {
			newAxis.getTitle().setVisible(false);
		}
		return newAxis;
	}

	/**
	 * Rebuilds the chart model from the current state, lays it out for the PNG device, writes the
	 * image to outStream, and returns the image map text read from the device after rendering.
	 * Image-map actions come from BirtActionRenderer, which wraps the tooltip handler. Any
	 * ChartException from building or rendering propagates to the caller.
	 */
	public String render(OutputStream outStream) throws ChartException
	{
		// Create the PNG graphics device.
		IDeviceRenderer pngRenderer = PluginSettings.instance().getDevice("dv.PNG");

		// Display server of the graphics device
		IDisplayServer pngDisplayServer = pngRenderer.getDisplayServer();

		// Internal Chart Model
		Chart chartInfo = getChartInfo();
	     
		// Compute the absolute size of the canvas according to the device
		// resolution
		Bounds chartBounds = BoundsImpl.create(0, 0, getWidth(), getHeight());
		// Convert the bounds from points to device pixels
		chartBounds.scale(72d / pngDisplayServer.getDpiResolution());

		// Runtime context
		RunTimeContext rtContext = new RunTimeContext();
		// Without a locale, the runtime context keeps its default locale and left-to-right layout.
		if (_locale != null) {
			rtContext.setULocale(ULocale.forLocale(_locale));
			String language = _locale.getLanguage();
			if (language.equals("iw") || language.equals("ar")) // Hebrew or Arabic
				rtContext.setRightToLeft(true);				
		}

		// The action renderer is used when the image map is generated
		IActionRenderer birtAR = new BirtActionRenderer(this._toolipHandler);
		// The action renderer is registered before build so that it is part of the context passed
		// to the generator.
		rtContext.setActionRenderer(birtAR);
		
		// Build the chart. Handles necessary layout managers and renders the chart.
		Generator chartGenerator = Generator.instance();
		// The layout is computed against the PNG display server, so the chart is measured with
		// that device's fonts and resolution.
		GeneratedChartState genChartState = chartGenerator.build(pngDisplayServer, chartInfo, chartBounds,
				(IExternalContext)null, rtContext);
				
		// The device needs an update notifier that links the design model with the runtime model
		// produced by build before render is called.
		pngRenderer.setProperty("device.component", new EmptyUpdateNotifier(chartInfo, genChartState.getChartModel()));

		// Set the output stream    
		pngRenderer.setProperty("device.file.identifier", outStream);
    
		// Render the chart
		chartGenerator.render(pngRenderer, genChartState);
		
		//Generate image map information.
		IImageMapEmitter ime = (IImageMapEmitter) pngRenderer;
		// The PNG device is cast to IImageMapEmitter to read the image map from the render just
		// done. That text is what render returns.
		String imageMap = ime.getImageMap();
		
		return imageMap;
	}
}
