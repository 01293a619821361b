/*
 * Builds a BIRT scatter series drawn as a stepped line from time-stamped Double data points, and
 * breaks the line over the given gap intervals. Charting code first calls addTimeValues, so the
 * series can add its own times and gap edges to a time axis shared with other series and widen the
 * inherited minimum and maximum. getSeries then takes the resulting axis, and getDataSet emits one
 * value per axis time. Between points it carries the last value forward, and inside gaps it emits
 * nulls. The gap start and end lists are paired by index.
 */
package com.ibm.aem.console.chart.birt;

import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.data.IChartData;
import com.ibm.usmi.console.chart.data.IChartDataPoint;
import com.ibm.usmi.console.chart.data.ITimeBasedChartDataPoint;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import org.eclipse.birt.chart.model.attribute.Marker;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.impl.DataSetImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataSetImpl;
import org.eclipse.birt.chart.model.type.ScatterSeries;
import org.eclipse.birt.chart.model.type.impl.ScatterSeriesImpl;
import org.eclipse.birt.chart.util.CDateTime;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Corp. 2008, 2010 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n\n")
public class BirtStepSeries extends BirtDataSeries {
	/**
	 * Gap bounds in milliseconds, paired by index with _gapEndTimes. Both methods below read an
	 * end for every start, so the end list must be at least as long as the start list.
	 */
	protected List<Long> _gapStartTimes;
	protected List<Long> _gapEndTimes;
	
	public enum LineStyle {
		SOLID(0),
		DASHED(1),
		DOTTED_DASHED(2);

		private final int _style;
		
		private LineStyle(int style) {
			_style = style;
		}
		
		public int getStyle() {
			return _style;
		}
	}
	
	/**
	 * Defaults used by getSeries: a solid line two units thick.
	 */
	protected LineStyle _lineStyle = LineStyle.SOLID;
	protected int _lineThickness = 2;
	
	private static final String CLASSNAME = "com.ibm.aem.console.chart.birt.BirtStepSeries";

	/**
	 * Stores the gap lists by reference, and the getters below hand back those same lists.
	 */
	public BirtStepSeries(IChartData chartData, List<Long> gapStartTimes, List<Long> gapEndTimes, String dataId) {
		super(chartData, dataId);
		
		_gapStartTimes = gapStartTimes;
		_gapEndTimes = gapEndTimes;
	}
	
	public LineStyle getLineStyle() {
		return _lineStyle;
	}
	
	public void setLineStyle(LineStyle lineStyle) {
		_lineStyle = lineStyle;
	}
	
	public int getLineThickness() {
		return _lineThickness;
	}

	public void setLineThickness(int lineThickness) {
		_lineThickness = lineThickness;
	}

	public List<Long> getGapStartTimes() {
		return _gapStartTimes;
	}
	
	public List<Long> getGapEndTimes() {
		return _gapEndTimes;
	}

	@Override
	protected Series getSeries(Vector<CDateTime> timeValues) {
		ScatterSeries stepSeries = (ScatterSeries) ScatterSeriesImpl.create();
		stepSeries.setDataSet(getDataSet(timeValues));
		stepSeries.setSeriesIdentifier(getSeriesLabel());
		// Null values from getDataSet are left unjoined, so each gap shows as a break in the line.
		stepSeries.setConnectMissingValue(false);
		stepSeries.getLabel().setVisible(false);
		stepSeries.getLineAttributes().setVisible(true);
		stepSeries.getLineAttributes().setThickness(getLineThickness());
		stepSeries.setPaletteLineColor(true);
		// SOLID has no case here and keeps BIRT's default line style.
		switch (getLineStyle()) {
		case DASHED:
			stepSeries.getLineAttributes().setStyle(org.eclipse.birt.chart.model.attribute.LineStyle.DASHED_LITERAL);
			break;
		case DOTTED_DASHED:
			stepSeries.getLineAttributes().setStyle(org.eclipse.birt.chart.model.attribute.LineStyle.DASH_DOTTED_LITERAL);
			break;
		default:
			break;
		}
		// Hides the point markers so that only the connecting line is drawn.
		stepSeries.getMarkers().get(0).setVisible(false);
		
		return stepSeries;
	}
	
	/**
	 * Adds the time values this series needs to the shared time axis.
	 * A time is marked with a count of 2 when the value changes after it, so the step gets a second point there;
	 * for each gap, the time just after the gap start and the gap end time are added.
	 * @param timeValues time values mapped to their count
	 * @param chartStartTime start time of the chart
	 */
	@Override
	protected void addTimeValues(Hashtable<Long, Integer> timeValues, long chartStartTime) {
		List<IChartDataPoint> dataPoints = getDataPoints();
		// These are seeded from the first point, so the first iteration never sees a change. With
		// no points both stay null and the loop does not run.
		Double lastValue = (dataPoints.size() != 0 ? (Double) dataPoints.get(0).getValueObject() : null);
		Long lastTime = (dataPoints.size() != 0 ? ((ITimeBasedChartDataPoint)dataPoints.get(0)).getTimeStamp() : null);
		int lastTimeCount = 0;
		
		List<Long> gapStartTimes = getGapStartTimes();
		List<Long> gapEndTimes = getGapEndTimes();
		
		// Adds the chart start at count 1 unless the axis already has it or the first gap begins
		// exactly there. Only the first gap is checked.
		if (!timeValues.containsKey(chartStartTime) && !(gapStartTimes.size() != 0 && gapStartTimes.get(0) == chartStartTime)) {
			 timeValues.put(chartStartTime, 1);
		}
		
		for (Iterator i = dataPoints.iterator(); i.hasNext();) {
			ITimeBasedChartDataPoint dataPoint = (ITimeBasedChartDataPoint) i.next();
			Long timeValue = new Long(dataPoint.getTimeStamp());
			Double currentValue = (Double) dataPoint.getValueObject();
			
			// Widens the inherited value range with every point.
			_maxValue = Math.max(_maxValue, (currentValue).doubleValue());
			_minValue = Math.min(_minValue, (currentValue).doubleValue());
			
			// Example: with points (100, 5.0) then (200, 7.0), at the second point 7.0 differs
			// from 5.0 and time 100 still has count 1, so 100 is raised to 2. A time that is a gap
			// start, or that already has count 2, is not raised.
			if (currentValue.doubleValue() != lastValue.doubleValue() && lastTimeCount == 1 && gapStartTimes.contains(lastTime) == false) {
				timeValues.put(lastTime, 2);				
				if (Log.logger.isLoggable(Level.FINEST)) Log.logger.logp(Level.FINEST, CLASSNAME, "addTimeValues", "birt step series add time 2 = " + new Date(lastTime));
			}

			// A time already on the axis keeps its count, even if another series added it.
			if (!timeValues.containsKey(timeValue)) {
					timeValues.put(timeValue, 1);
					if (Log.logger.isLoggable(Level.FINEST)) Log.logger.logp(Level.FINEST, CLASSNAME, "addTimeValues", "birt step series add time = " + new Date(timeValue));
			}

			lastValue = currentValue;
			lastTime = timeValue;
			// This is read back after the put, so it reflects any count set earlier by another
			// series.
			lastTimeCount = timeValues.get(timeValue);
		}
		
		// add the times around each gap
		
		for (int i=0; i<gapStartTimes.size(); ++i) {
			// Throws if there are fewer end times than start times.
			Long gapStart = gapStartTimes.get(i);
			Long gapEnd = gapEndTimes.get(i);
			
			// The millisecond after a gap start is where getDataSet begins emitting nulls, and the
			// gap end is where the line resumes.
			if (timeValues.containsKey(gapStart + 1) == false) {
				timeValues.put(gapStart + 1, 1);
				if (Log.logger.isLoggable(Level.FINEST)) Log.logger.logp(Level.FINEST, CLASSNAME, "addTimeValues", "birt step series add gap time = " + new Date(gapStart));
			}
			
			if (timeValues.containsKey(gapEnd) == false) {
				timeValues.put(gapEnd, 1);
				if (Log.logger.isLoggable(Level.FINEST)) Log.logger.logp(Level.FINEST, CLASSNAME, "addTimeValues", "birt step series add gap end time = " + new Date(gapEnd));
			}
		}
	}
	
	/**
	 * Return series dataset data points that line up with overall dataset time values
	 * @param timeValues time values of the overall dataset
	 * @return dataset of Double values, null inside gaps
	 */
	protected DataSetImpl getDataSet(Vector<CDateTime> timeValues) {		
		Vector<Double> dataSetValues = new Vector<Double>();
		List<IChartDataPoint> dataPoints = getDataPoints();
		// Carry-forward state: the last value emitted and the time it was recorded for.
		Double lastValue = (dataPoints.size() != 0 ? (Double) dataPoints.get(0).getValueObject() : null);
		Long lastTime = (dataPoints.size() != 0 ? ((ITimeBasedChartDataPoint)dataPoints.get(0)).getTimeStamp() : null);
		List<Long> gapStartTimes = getGapStartTimes();
		List<Long> gapEndTimes = getGapEndTimes();
		
		boolean gapFound = false;
		
		Iterator<CDateTime> times = timeValues.iterator();
		// The point iterator advances only on an exact timestamp match. Each point's time must
		// therefore appear on the axis, in the same order as the points, or later points are never
		// reached.
		Iterator i = dataPoints.iterator();
		ITimeBasedChartDataPoint dataPoint = (i.hasNext() ? (ITimeBasedChartDataPoint) i.next() : null);
		
		while (times.hasNext()) {
			Double currentValue = (dataPoint != null ? (Double) dataPoint.getValueObject() : null);
			long time = times.next().getTimeInMillis();
			if (Log.logger.isLoggable(Level.FINEST)) Log.logger.logp(Level.FINEST, CLASSNAME, "getDataSet" ,"next time = " + new Date(time));
			
			// A point falls on this time, so its value is emitted and the walk moves to the next
			// point.
			if (dataPoint != null && dataPoint.getTimeStamp() == time) {
				if (Log.logger.isLoggable(Level.FINEST)) Log.logger.logp(Level.FINEST, CLASSNAME, "getDataSet", "add NON null value at = " + new Date(time) + " " + currentValue);
				dataSetValues.add(currentValue);
				dataPoint = (i.hasNext() ? (ITimeBasedChartDataPoint) i.next() : null);
				lastValue = currentValue;
				lastTime = time;
			}
			else if (gapFound && gapEndTimes.contains(time) == true) {
				if (Log.logger.isLoggable(Level.FINEST)) Log.logger.logp(Level.FINEST, CLASSNAME, "getDataSet", "add NON null value (after gap) at = " + new Date(time) + " " + currentValue);
				// Inside a gap, on reaching a gap end, the line resumes with the pending point's
				// value, or with null once all points are used.
				dataSetValues.add(currentValue);
				gapFound = false;
				lastValue = currentValue;
				lastTime = time;
			}
			else if (gapStartTimes.contains(time - 1) == true || gapFound == true || dataPoint == null) {
				if (Log.logger.isLoggable(Level.FINEST)) Log.logger.logp(Level.FINEST, CLASSNAME, "getDataSet", "add null value at = " + new Date(time));
				// Null is emitted at the millisecond after a gap start, at every time until a gap
				// end, and at every time after the last point.
				dataSetValues.add(null);
				gapFound = true;
			}
			else {
				// A repeated time whose pending point has a new value draws the vertical riser.
				// Example: axis 100, 100, 200 with points (100, 5.0) and (200, 7.0) gives 5.0,
				// 7.0, 7.0.
				if (lastTime == time && gapStartTimes.contains(time) == false && lastValue.doubleValue() != currentValue.doubleValue()) {
					if (Log.logger.isLoggable(Level.FINEST)) Log.logger.logp(Level.FINEST, CLASSNAME, "getDataSet", "add NON null value (dup time) at = " + new Date(time) + " " + currentValue);
					dataSetValues.add(currentValue);
					lastValue = currentValue;
				}
				else {
					if (Log.logger.isLoggable(Level.FINEST)) Log.logger.logp(Level.FINEST, CLASSNAME, "getDataSet", "add NON null value (have no time) at = " + new Date(time) + " " + lastValue);
					// Otherwise the last value is carried forward, which gives the flat part of
					// the step, and lastTime moves to this time.
					dataSetValues.add(lastValue);
					lastTime = time;
				}
			}
		}
		
		// Yields one entry per axis time, in axis order, with nulls where the line breaks.
		return (DataSetImpl) NumberDataSetImpl.create(dataSetValues);
	}
}
