/*
 * Turns polled power readings into a trend chart and a matching table row. The constructor
 * registers a fixed set of series: input, external input, output, power cap, and group AC/DC
 * input. Each has a label key and a colour, and the show flags only decide which series receive
 * points. For each polling interval, processResourceData (single resource) or processGroupData
 * (group) reads typed data out of the collection. It adds points stamped at stopTime, writes row
 * columns and passes each data object's events to processEvents. getChartDataForEvent tells the
 * event handling which series an event of a given data type belongs to.
 */
package com.ibm.aem.console.trend;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.console.chart.model.AemChartData;
import com.ibm.aem.console.chart.model.AemChartDataPoint;
import com.ibm.aem.console.chart.table.AemChartDataRow;
import com.ibm.aem.console.util.Log;
import com.ibm.usmi.console.chart.data.ITimeBasedChartDataPoint;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Power chart descriptor whose series are keyed by AemChartData.DataType; every lookup through
 * getChartData relies on the series registered in the constructor.
 */
public class PowerChartDescriptor extends AemTrendChartDescriptor {
	// possible data sets
	protected boolean _showInputPower = true;
	/**
	 * Each flag gates one group of series in the processing methods. The Range flags cover the min
	 * and max series, and the cap range flag covers the min guaranteed, max and soft min caps.
	 */
	protected boolean _showInputPowerRange = true;
	protected boolean _showInputPowerExt = true;
	protected boolean _showOutputPower = true;
	protected boolean _showOutputPowerRange = true;
	protected boolean _showPowerCap = true;
	protected boolean _showPowerCapRange = true;

	/**
	 * Chooses between the 'output' and 'input' label keys and row column names for the four power
	 * cap series; it starts true to match the output keys used in the constructor.
	 */
	protected boolean _isOutputPowerCap = true;

	public PowerChartDescriptor(AemDBServiceI aemDB, Locale locale, String imagePath) {
		super(aemDB, locale, imagePath);
		// Series are created once here and never removed. Turning a show flag off only stops new
		// points from being added, so every DataType cast in this class finds a registered series.
		_chartData.add(createChartData(AemChartData.DataType.INPUT_POWER, "INPUT_POWER_OPT", AemChartData.DARK_GREEN));
		_chartData.add(createChartData(AemChartData.DataType.AVG_INPUT_POWER, "AVG_INPUT_POWER_OPT", AemChartData.DARK_GREEN));
		_chartData.add(createChartData(AemChartData.DataType.MAX_INPUT_POWER, "MAXIMUM_INPUT_POWER_OPT", AemChartData.MEDIUM_GREEN));
		_chartData.add(createChartData(AemChartData.DataType.MIN_INPUT_POWER, "MINIMUM_INPUT_POWER_OPT", AemChartData.MEDIUM_GREEN));
		_chartData.add(createChartData(AemChartData.DataType.INPUT_POWER_EXT, "INPUT_POWER_EXT_OPT", AemChartData.LIGHT_GREEN));
		_chartData.add(createChartData(AemChartData.DataType.AVG_INPUT_POWER_EXT, "AVG_INPUT_POWER_EXT_OPT", AemChartData.LIGHT_GREEN));
		_chartData.add(createChartData(AemChartData.DataType.OUTPUT_POWER, "OUTPUT_POWER_OPT", AemChartData.DARK_BLUE));
		_chartData.add(createChartData(AemChartData.DataType.AVG_OUTPUT_POWER, "AVG_OUTPUT_POWER_OPT", AemChartData.DARK_BLUE));
		_chartData.add(createChartData(AemChartData.DataType.MIN_OUTPUT_POWER, "MINIMUM_OUTPUT_POWER_OPT", AemChartData.LIGHT_BLUE));
		_chartData.add(createChartData(AemChartData.DataType.MAX_OUTPUT_POWER, "MAXIMUM_OUTPUT_POWER_OPT", AemChartData.LIGHT_BLUE));
		_chartData.add(createChartData(AemChartData.DataType.POWER_CAP, "POWER_CAP_OPT", AemChartData.DARK_BROWN));
		_chartData.add(createChartData(AemChartData.DataType.MIN_POWER_CAP, "MIN_POWER_CAP_OPT", AemChartData.LIGHT_BROWN));
		_chartData.add(createChartData(AemChartData.DataType.MIN_GUARANTEED_POWER_CAP, "MIN_GUARANTEED_POWER_CAP_OPT", AemChartData.MEDIUM_BROWN));
		_chartData.add(createChartData(AemChartData.DataType.MAX_POWER_CAP, "MAX_POWER_CAP_OPT", AemChartData.MEDIUM_BROWN));
		// The following are only shown when this is a group resource.
		_chartData.add(createChartData(AemChartData.DataType.AVG_INPUT_POWER_AC, "AVG_INPUT_POWER_AC_OPT", AemChartData.DARK_GREEN));
		_chartData.add(createChartData(AemChartData.DataType.INPUT_POWER_AC, "AVG_INPUT_POWER_AC_OPT", AemChartData.DARK_GREEN));
		_chartData.add(createChartData(AemChartData.DataType.AVG_INPUT_POWER_DC, "AVG_INPUT_POWER_DC_OPT", AemChartData.LIGHT_GREEN));
		_chartData.add(createChartData(AemChartData.DataType.INPUT_POWER_DC, "AVG_INPUT_POWER_DC_OPT", AemChartData.LIGHT_GREEN));
	}
	
	/**
	 * The show flags are read on each call to processResourceData or processGroupData, so a change
	 * affects only intervals processed after it.
	 */
	public boolean getShowInputPower() {
		return _showInputPower;
	}

	public void setShowInputPower(boolean showAvgInputPower) {
		_showInputPower = showAvgInputPower;
	}

	public boolean getShowInputPowerRange() {
		return _showInputPowerRange;
	}

	public void setShowInputPowerRange(boolean showInputPowerRange) {
		_showInputPowerRange = showInputPowerRange;
	}

	public boolean getShowInputPowerExt() {
		return _showInputPowerExt;
	}

	public void setShowInputPowerExt(boolean showInputPowerExt) {
		_showInputPowerExt = showInputPowerExt;
	}

	public boolean getShowOutputPower() {
		return _showOutputPower;
	}

	public void setShowOutputPower(boolean showAverageOutputPower) {
		_showOutputPower = showAverageOutputPower;
	}

	public boolean getShowOutputPowerRange() {
		return _showOutputPowerRange;
	}

	public void setShowOutputPowerRange(boolean showOutputPowerRange) {
		_showOutputPowerRange = showOutputPowerRange;
	}

	public boolean getShowPowerCap() {
		return _showPowerCap;
	}

	public void setShowPowerCap(boolean showPowerCap) {
		_showPowerCap = showPowerCap;
	}

	public boolean getShowPowerCapRange() {
		return _showPowerCapRange;
	}

	public void setShowPowerCapRange(boolean showPowerCapRange) {
		_showPowerCapRange = showPowerCapRange;
	}

	/**
	 * Reports which label and column variant the power cap series currently use.
	 */
	public boolean isOutputPCap() {
		return _isOutputPowerCap;
	}

	/**
	 * Set the isOutputPowerCap property. When the value changes, the power cap labels are switched
	 * between their 'output' and 'input' versions.
	 * @param isOutputPowerCap The new value for the Output Power Cap property. 
	 */
	public void setIsOutputPCap(boolean isOutputPowerCap) {
		// Labels are rewritten only when the value actually changes. Because the field starts true
		// and the constructor used the output keys, labels and field stay in step; calling
		// setIsOutputPCap(false) twice relabels only once.
		if (_isOutputPowerCap != isOutputPowerCap) {
			if (isOutputPowerCap) {
				// We know that this.isOutputPCap() is false. Convert strings to 'output' version.
				AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.POWER_CAP);
				chartData.setLabel(AemStringFetcher.getString("POWER_CAP_OPT", getLocale()));
				chartData = (AemChartData) getChartData(AemChartData.DataType.MIN_GUARANTEED_POWER_CAP);
				chartData.setLabel(AemStringFetcher.getString("MIN_GUARANTEED_POWER_CAP_OPT", getLocale()));
				chartData = (AemChartData) getChartData(AemChartData.DataType.MIN_POWER_CAP);
				chartData.setLabel(AemStringFetcher.getString("MIN_POWER_CAP_OPT", getLocale()));
				chartData = (AemChartData) getChartData(AemChartData.DataType.MAX_POWER_CAP);
				chartData.setLabel(AemStringFetcher.getString("MAX_POWER_CAP_OPT", getLocale()));
			}
			else {
				// We know that this.isOutputPCap() is true. Convert strings to 'input' version.
				AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.POWER_CAP);
				// Input variant: the same four series are switched to the *_INPUT_OPT keys, looked
				// up in the descriptor's locale.
				chartData.setLabel(AemStringFetcher.getString("POWER_CAP_INPUT_OPT", getLocale()));
				chartData = (AemChartData) getChartData(AemChartData.DataType.MIN_GUARANTEED_POWER_CAP);
				chartData.setLabel(AemStringFetcher.getString("MIN_GUARANTEED_POWER_CAP_INPUT_OPT", getLocale()));
				chartData = (AemChartData) getChartData(AemChartData.DataType.MIN_POWER_CAP);
				chartData.setLabel(AemStringFetcher.getString("MIN_POWER_CAP_INPUT_OPT", getLocale()));
				chartData = (AemChartData) getChartData(AemChartData.DataType.MAX_POWER_CAP);
				chartData.setLabel(AemStringFetcher.getString("MAX_POWER_CAP_INPUT_OPT", getLocale()));
			}
		}
		_isOutputPowerCap = isOutputPowerCap;
	}
	
	/**
	 * Single-resource path. It reads input, AC, output, power cap and uncategorised data from one
	 * interval's collection, and each present reading becomes a point at stopTime plus a row
	 * column. The shared polledValue also carries the reading that goes with each data object's
	 * events into processEvents, so the order of assignments and resets below decides which value
	 * reaches each event call.
	 */
	@Override
	protected void processResourceData( AbstractDataCollection polledData, long startTime, long stopTime, 
										AemChartDataRow row, 
										Hashtable<AbstractData.AbstractDataType, List<EventData>> eventTable,
										Hashtable<AbstractData.AbstractDataType, Float> polledValues ) {
		// These are the data we collected
		PowerData						inPD = polledData.getInputData();
   		// getData returns AbstractData; these casts assume the collection stores an ACPowerData
   		// under the AC key and a PowerCapData under the power cap key.
   		ACPowerData					acInPD = (ACPowerData)polledData.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
		PowerData						outPD = polledData.getOutputData();
		PowerCapData					pcapData = (PowerCapData)polledData.getData(AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA);
		// Data under UNINITIALIZED_VALUE only contributes events, handled at the end with the
		// processEvents overload that takes no reading.
		AbstractData					otherData = polledData.getData(AbstractData.AbstractDataType.UNINITIALIZED_VALUE);

		// Create AemChartDataPoint objects from the readings.
		Float 		polledValue = null;
		// Power cap getters return Integer, so each cap reading is held here and converted to
		// Float before it is plotted.
		Integer		pcapValue = null;
		
		// polledValue is still null here, so if _showInputPower is off, the input events are
		// processed with no reading.
		if (inPD != null) {
			if (_showInputPower) {
				polledValue = inPD.getAvgPower();
				if (polledValue != null) {
					if (Log.logger.isLoggable(Level.FINEST))
						logPolledValue("processResourceData", "Input power", startTime, stopTime, polledValue);
					// The float reading is widened to Double and stamped at the end of the
					// interval.
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					// Equal start and stop times mean one instantaneous reading; it goes to
					// INPUT_POWER without a gap check. Otherwise it goes to the averaged series
					// and checkForGap receives the interval. Example: start 1000 and stop 1000
					// selects INPUT_POWER, while start 1000 and stop 61000 selects
					// AVG_INPUT_POWER.
					if (startTime == stopTime) {
						// One data point has been returned.
						AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.INPUT_POWER);
						chartData.addDataPoint(dataPoint);
						row.addColumnValue("AV_INPUT_POWER", polledValue);
						polledValue = null;		// null out so we don't double log this value in processEvents
					} else {
						AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.AVG_INPUT_POWER);
						chartData.addDataPoint(dataPoint);
						checkForGap(chartData, startTime, stopTime);
						row.addColumnValue("AV_INPUT_POWER", polledValue);
					}
				}
			}
			// Events are processed if any event severity is shown. The reading passed along is the
			// averaged input value, or null for a single reading, a missing value or a hidden
			// series.
			if (getShowCriticalEvents() || getShowWarningEvents() || getShowInfoEvents()) {
				processEvents(eventTable, polledValues, inPD.getEvents(), polledValue);
			}
			// Min and max run after processEvents, so reusing polledValue for them cannot change
			// the value already handed to the events.
			if (_showInputPowerRange) {
				polledValue = inPD.getMinPower();
				if (polledValue != null) {
					if (Log.logger.isLoggable(Level.FINEST))
						logPolledValue("processResourceData", "Min input power", startTime, stopTime, polledValue);
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.MIN_INPUT_POWER);
					chartData.addDataPoint(dataPoint);
					checkForGap(chartData, startTime, stopTime);
					row.addColumnValue("MINIMUM_INPUT_POWER", polledValue);
				}
				polledValue = inPD.getMaxPower();
				if (polledValue != null) {
					if (Log.logger.isLoggable(Level.FINEST))
						logPolledValue("processResourceData", "Max input power", startTime, stopTime, polledValue);
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.MAX_INPUT_POWER);
					chartData.addDataPoint(dataPoint);
					checkForGap(chartData, startTime, stopTime);
					row.addColumnValue("MAXIMUM_INPUT_POWER", polledValue);
				}
			}
		}
		// External AC input power data point.
		if (acInPD != null && _showInputPowerExt) {
			// External AC input has no events call in this method; only its value is charted.
			polledValue =  acInPD.getAvgPowerExternal();
			if (polledValue != null) {
				if (Log.logger.isLoggable(Level.FINEST))
					logPolledValue("processResourceData", "Input power (ext)", startTime, stopTime, polledValue);
				ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
				if (startTime == stopTime) {
					// One data point has been returned.
					AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.INPUT_POWER_EXT);
					chartData.addDataPoint(dataPoint);
				} else {
					AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.AVG_INPUT_POWER_EXT);
					chartData.addDataPoint(dataPoint);
					checkForGap(chartData, startTime, stopTime);
				}
				// Unlike the input and output columns, this column is written once after the
				// branch, because both branches store the same value.
				row.addColumnValue("AVERAGE_EXTERNAL_INPUT_POWER", polledValue);
			}
		}
		if (outPD != null) {
			// Reset needed: polledValue may still hold max input or external input power, and
			// without it a hidden output series would pass that stale reading to processEvents
			// with the output events.
			polledValue = null;
			if (_showOutputPower) {
				polledValue = outPD.getAvgPower();
				if (polledValue != null) {
					if (Log.logger.isLoggable(Level.FINEST)) 
						logPolledValue("processResourceData", "Output power", startTime, stopTime, polledValue);
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					if (startTime == stopTime) {
						// One data point has been returned.
						AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.OUTPUT_POWER);
						chartData.addDataPoint(dataPoint);
						row.addColumnValue("AV_OUTPUT_POWER", polledValue);
						// Single readings are cleared here, as for input, so the output events
						// receive null instead of the plotted value.
						polledValue = null;		// null out so we don't double log this value in processEvents
					} else {
						AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.AVG_OUTPUT_POWER);
						chartData.addDataPoint(dataPoint);
						checkForGap(chartData, startTime, stopTime);
						row.addColumnValue("AV_OUTPUT_POWER", polledValue);
					}
				}
			}
			if (getShowCriticalEvents() || getShowWarningEvents() || getShowInfoEvents()) {
				processEvents(eventTable, polledValues, outPD.getEvents(), polledValue);
			}
			// Min and max output readings each get their own series and gap check, whatever the
			// interval length.
			if (_showOutputPowerRange) {
				polledValue = outPD.getMinPower();
				if (polledValue != null) {
					if (Log.logger.isLoggable(Level.FINEST)) 
						logPolledValue("processResourceData", "Min output power", startTime, stopTime, polledValue);
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.MIN_OUTPUT_POWER);
					chartData.addDataPoint(dataPoint);
					checkForGap(chartData, startTime, stopTime);
					row.addColumnValue("MINIMUM_OUTPUT_POWER", polledValue);
				}
				polledValue = outPD.getMaxPower();
				if (polledValue != null) {
					if (Log.logger.isLoggable(Level.FINEST)) 
						logPolledValue("processResourceData", "Max output power", startTime, stopTime, polledValue);
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.MAX_OUTPUT_POWER);
					chartData.addDataPoint(dataPoint);
					checkForGap(chartData, startTime, stopTime);
					row.addColumnValue("MAXIMUM_OUTPUT_POWER", polledValue);
				}
			}
		}
		if (pcapData != null) {
			// Same reset as for output, so power cap events never receive an output reading when
			// _showPowerCap is off or getPCap returns null.
			polledValue = null;
			
			if (_showPowerCap) {
				// Unlike the power readings, the cap value is plotted to POWER_CAP with a gap
				// check even for a single reading (startTime == stopTime).
				pcapValue = pcapData.getPCap();
				if (pcapValue != null) {
					polledValue = pcapValue.floatValue();
					if (Log.logger.isLoggable(Level.FINEST)) logPolledValue("processResourceData", "Power cap", startTime, stopTime, polledValue);
				}
				if (polledValue != null) {
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.POWER_CAP);
					chartData.addDataPoint(dataPoint);
					checkForGap(chartData, startTime, stopTime);
					// Column names follow _isOutputPowerCap, matching the labels set by
					// setIsOutputPCap.
					row.addColumnValue(_isOutputPowerCap ? "POWER_CAP" : "INPUT_POWER_CAP", polledValue);
				}
			}
			if (getShowCriticalEvents() || getShowWarningEvents() || getShowInfoEvents()) {
				// The cap value is not cleared for single readings, so power cap events always
				// receive the plotted cap when one was read.
				processEvents(eventTable, polledValues, pcapData.getEvents(), polledValue);
			}
			// Each range reading resets polledValue first, so a missing reading skips its point
			// instead of repeating the previous one. Example: getPCapMin returns 200 and
			// getPCapMax returns null; without the reset at the max step, the max series would
			// also get 200.
			polledValue = null;
			if (_showPowerCapRange) {
				// getPCapMin feeds the min guaranteed series, while getPCapSoftMin below feeds
				// MIN_POWER_CAP.
				pcapValue = pcapData.getPCapMin();
				if (pcapValue != null) {
					polledValue = pcapValue.floatValue();
					if (Log.logger.isLoggable(Level.FINEST)) logPolledValue("processResourceData", "Min guaranteed power cap", startTime, stopTime, polledValue);
				}
				if (polledValue != null) {
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.MIN_GUARANTEED_POWER_CAP);
					chartData.addDataPoint(dataPoint);
					checkForGap(chartData, startTime, stopTime);
					row.addColumnValue(_isOutputPowerCap ? "MIN_GUARANTEED_POWER_CAP" : "MIN_GUARANTEED_INPUT_POWER_CAP", polledValue);
				}

				polledValue = null;
				pcapValue = pcapData.getPCapMax();
				if (pcapValue != null) {
					polledValue = pcapValue.floatValue();
					if (Log.logger.isLoggable(Level.FINEST)) logPolledValue("processResourceData", "Max power cap", startTime, stopTime, polledValue);
				}
				if (polledValue != null) {
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.MAX_POWER_CAP);
					chartData.addDataPoint(dataPoint);
					checkForGap(chartData, startTime, stopTime);
					row.addColumnValue(_isOutputPowerCap ? "MAX_POWER_CAP" : "MAX_INPUT_POWER_CAP", polledValue);
				}
				
				polledValue = null;
				pcapValue = pcapData.getPCapSoftMin();
				if (pcapValue != null) {
					polledValue = pcapValue.floatValue();
					if (Log.logger.isLoggable(Level.FINEST)) logPolledValue("processResourceData", "Min power cap", startTime, stopTime, polledValue);
				}
				if (polledValue != null) {
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.MIN_POWER_CAP);
					chartData.addDataPoint(dataPoint);
					checkForGap(chartData, startTime, stopTime);
					row.addColumnValue(_isOutputPowerCap ? "MIN_POWER_CAP" : "MIN_INPUT_POWER_CAP", polledValue);
				}
			}
		}
		// Events from uncategorised data are added without a reading.
		if (otherData != null) {
			// Add any events from this data to the appropriate AEMChartData objects.
			if (getShowCriticalEvents() || getShowWarningEvents() || getShowInfoEvents()) {
				processEvents(eventTable, polledValues, otherData.getEvents());
			}
		}
	}
	
	/**
	 * Group path: only AC and DC input are charted here, into the group-only series, with the same
	 * single-reading versus averaged split and null-out rule as the resource input.
	 */
	@Override
	protected void processGroupData(AbstractDataCollection polledData, long startTime, long stopTime, 
									AemChartDataRow row, 
									Hashtable<AbstractData.AbstractDataType, List<EventData>> eventTable,
									Hashtable<AbstractData.AbstractDataType, Float> polledValues) {
		// These are the data we collected
		ACPowerData				acInPD = (ACPowerData)polledData.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
		// Assumes the DC input key holds a DCPowerDataIn.
		DCPowerDataIn			dcInPD = (DCPowerDataIn)polledData.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
		AbstractData			otherData = polledData.getData(AbstractData.AbstractDataType.UNINITIALIZED_VALUE);

		// Create AemChartDataPoint objects from the AC and DC input power readings.
		Float 		polledValue = null;
		
		// With _showInputPower off, polledValue stays null, so the AC events are processed with no
		// reading.
		if (acInPD != null) {
			if (_showInputPower) {
				polledValue = acInPD.getAvgPower();
				if (polledValue != null) {
					if (Log.logger.isLoggable(Level.FINEST)) logPolledValue("processGroupData", "Input power (ac)", startTime, stopTime, polledValue);
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					if (startTime == stopTime) {
						// One data point has been returned.
						AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.INPUT_POWER_AC);
						chartData.addDataPoint(dataPoint);
						row.addColumnValue("AVG_INPUT_POWER_AC", polledValue);
						polledValue = null;		// null out so we don't double log this value in processEvents
					} else {
						AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.AVG_INPUT_POWER_AC);
						chartData.addDataPoint(dataPoint);
						checkForGap(chartData, startTime, stopTime);
						row.addColumnValue("AVG_INPUT_POWER_AC", polledValue);
					}
				}
			}
			if (getShowCriticalEvents() || getShowWarningEvents() || getShowInfoEvents()) {
				processEvents(eventTable, polledValues, acInPD.getEvents(), polledValue);
			}
		}
		// No reset is needed before the DC block. If _showInputPower is on, polledValue is
		// overwritten with the DC average; if it is off, neither block assigned it, so it is still
		// null.
		if (dcInPD != null) {
			if (_showInputPower) {
				polledValue = dcInPD.getAvgPower();
				if (polledValue != null) {
					if (Log.logger.isLoggable(Level.FINEST)) logPolledValue("processGroupData", "Input power (dc)", startTime, stopTime, polledValue);
					ITimeBasedChartDataPoint dataPoint = new AemChartDataPoint(new Double(polledValue.floatValue()), stopTime);
					// Example: start 5000 and stop 5000 puts the DC value on INPUT_POWER_DC and
					// passes null to the events; otherwise AVG_INPUT_POWER_DC gets the point, a
					// gap check and the value for the events.
					if (startTime == stopTime) {
						// One data point has been returned.
						AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.INPUT_POWER_DC);
						chartData.addDataPoint(dataPoint);
						row.addColumnValue("AVG_INPUT_POWER_DC", polledValue);
						polledValue = null;		// null out so we don't double log this value in processEvents
					} else {
						AemChartData chartData = (AemChartData) getChartData(AemChartData.DataType.AVG_INPUT_POWER_DC);
						chartData.addDataPoint(dataPoint);
						checkForGap(chartData, startTime, stopTime);
						row.addColumnValue("AVG_INPUT_POWER_DC", polledValue);
					}
				}
			}
			if (getShowCriticalEvents() || getShowWarningEvents() || getShowInfoEvents()) {
				processEvents(eventTable, polledValues, dcInPD.getEvents(), polledValue);
			}
		}
		// As in the resource path, uncategorised events are added without a reading.
		if (otherData != null) {
			// Add any events from this data to the appropriate AEMChartData objects.
			if (getShowCriticalEvents() || getShowWarningEvents() || getShowInfoEvents()) {
				processEvents(eventTable, polledValues, otherData.getEvents());
			}
		}
	}

	/**
	 * Maps an event's data type to the series it is drawn on; events always attach to averaged or
	 * cap series, never to the instantaneous ones.
	 */
	@Override
	protected AemChartData getChartDataForEvent(AbstractData.AbstractDataType dataType) {
		AemChartData chartData = null;

    	switch (dataType) {
    		case TYPE_AC_POWER_DATA:
    			// For a single resource, AC and DC input events share the averaged input series. A
    			// group keeps them apart on its AC and DC series, matching processGroupData.
    			if (!isGroupResource()) {
    				chartData = (AemChartData) getChartData(AemChartData.DataType.AVG_INPUT_POWER);
    			} else {
    				chartData = (AemChartData) getChartData(AemChartData.DataType.AVG_INPUT_POWER_AC);
    			}
    			break;
    		case TYPE_DC_POWER_DATA_IN:
    			if (!isGroupResource()) {
    				chartData = (AemChartData) getChartData(AemChartData.DataType.AVG_INPUT_POWER);
    			} else {
    				chartData = (AemChartData) getChartData(AemChartData.DataType.AVG_INPUT_POWER_DC);
    			}
    			break;
    		// Both output data types map to the averaged output series.
    		case TYPE_DC_POWER_DATA:
    		case TYPE_AC_POWER_DATA_OUT:
    			chartData = (AemChartData) getChartData(AemChartData.DataType.AVG_OUTPUT_POWER);
    			break;
    		case TYPE_POWER_CAP_DATA:
    			chartData = (AemChartData) getChartData(AemChartData.DataType.POWER_CAP);
    			break;
    	}
		// Any type not listed, such as UNINITIALIZED_VALUE, leaves chartData null and returns
		// null.
		return chartData;
	}
}
