package com.ibm.aem.console.chart.model;

import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.IChartTask;
import com.ibm.usmi.console.chart.data.IChartData;
import com.ibm.usmi.console.chart.data.IChartDataListener;
import com.ibm.usmi.console.chart.data.IChartDataPoint;
import com.ibm.usmi.console.chart.data.ITimeBasedChartDataPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 *  A collection of data points for a particular type of data,
 *  together with the gaps (periods without data) for that type.
 */
@Copyright(

"\n\nLicensed Materials - Property of Example Co.\n\n"
		+ "(C) Copyright Example Co. 2008, 2011 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Example Co.\n\n\n")
public class AemChartData implements IChartData {
	/**
	 * Type of data to chart
	 */
	public enum DataType {
		/**
		 * Each constant carries its own integer code, and convert() searches these codes rather
		 * than using ordinal(). Reordering the constants is harmless, but changing a number
		 * changes how series info strings are decoded.
		 */
		INPUT_POWER(0), AVG_INPUT_POWER(1),
		INPUT_POWER_EXT(2),                     
		AVG_INPUT_POWER_EXT(3), OUTPUT_POWER(4),
		AVG_OUTPUT_POWER(5), CRITICAL_EVENTS(6),
		MIN_OUTPUT_POWER(7), MAX_OUTPUT_POWER(8),
		WARNING_EVENTS(9), POWER_CAP(10),
		INFO_EVENTS(11), MIN_POWER_CAP(12),
		MIN_GUARANTEED_POWER_CAP(13),
		MAX_POWER_CAP(14), AMBIENT_TEMP(15),              
		AVG_AMBIENT_TEMP(16), AMBIENT_TEMP_EXT(17),
		AVG_AMBIENT_TEMP_EXT(18), EXHAUST_TEMP(19),   
		AVG_EXHAUST_TEMP(20), HUMIDITY(21),         
		AVG_HUMIDITY(22), HUMIDITY_EXT(23),
		AVG_HUMIDITY_EXT(24), EFFECTIVE_CPU(25),
		AVG_INPUT_POWER_AC(26), AVG_INPUT_POWER_DC(27),
		MAX_INPUT_POWER(28), MIN_INPUT_POWER(29),
		MAX_AMBIENT_TEMP(30), MIN_AMBIENT_TEMP(31),
		MAX_EXHAUST_TEMP(32), MIN_EXHAUST_TEMP(33),
		MAX_HUMIDITY(34), ENERGY_METER(35),
		DEW_POINT(36), AVG_DEW_POINT(37),
		DEW_POINT_EXT(38), AVG_DEW_POINT_EXT(39),
		MAX_DEW_POINT(40), ACTUAL_CPU_UTILIZATION_GOOD(41),  
		LATENT_CPU_UTILIZATION_GOOD(42), INPUT_POWER_AC(43),
		INPUT_POWER_DC(44), ACTUAL_CPU_UTILIZATION_AVG(45), 
		LATENT_CPU_UTILIZATION_AVG(46), ACTUAL_CPU_UTILIZATION_POOR(47),
		LATENT_CPU_UTILIZATION_POOR(48), AIR_FLOW(49), MAX_AIR_FLOW(50),
		MIN_AIR_FLOW(51), AVG_AIR_FLOW(52);

		private final int _type;

		//prevent use of constructor to create any other instances 
		//than the ones specified above
		private DataType(int type) {
			this._type = type;
		}

		public int getType() {
			return this._type;
		}

		/**
		 * Convert an integer to the corresponding DataType.
		 * Falls back to INPUT_POWER if no type matches.
		 * 
		 * @param intDataType
		 * @return data
		 */
		public static DataType convert(int intDataType) {
			// Any unknown integer, including a negative one, maps to INPUT_POWER instead of
			// failing. A bad series code therefore looks up the input power data silently.
			DataType dataType = DataType.INPUT_POWER;
			// The loop does not stop at the first match. If two constants shared a code, the last
			// one declared would win.
			for (DataType value : DataType.values()) {
				// only one of them will have a type which matches the param
				if (value._type == intDataType) {
					dataType = value;
				}
			}
			return dataType;
		}
	}

	//Color definitions.
	public static final int[] GRAY = { 240, 240, 240 };
	public static final int[] RED = { 183, 68, 61 };
	public static final int[] YELLOW = { 229, 237, 129 };
	public static final int[] DARK_BLUE = { 34, 89, 114 };
	public static final int[] MEDIUM_BLUE = { 0, 128, 255 };
	public static final int[] LIGHT_BLUE = { 131, 162, 176 };
	public static final int[] DARK_GREEN = { 50, 205, 50 };
	public static final int[] MEDIUM_GREEN = { 173, 255, 47 };
	public static final int[] LIGHT_GREEN = { 127, 255, 200 };
	public static final int[] DARK_BROWN = { 152, 96, 48 };
	public static final int[] MEDIUM_BROWN = { 199, 134, 57 };
	public static final int[] LIGHT_BROWN = { 200, 175, 25 };
	public static final int[] DARK_PURPLE = { 204, 102, 153 };
	public static final int[] MEDIUM_PURPLE = { 233, 192, 210 };
	public static final int[] DARK_ORANGE = { 255, 69, 0 };
	public static final int[] MEDIUM_ORANGE = { 255, 117, 0 };
	public static final int[] LIGHT_ORANGE = { 255, 165, 0 };
	public static final int[] BLACK = { 0, 0, 0 };

	// The list of objects that are notified when the data changes
	private List<IChartDataListener> _listeners = null; 

	// Ordered (in ascending order) list of data points to be plotted when
	// a request is made to obtain this data.
	private List<IChartDataPoint> _dataPoints = null;


	// Times which mark the beginning and ending of time periods which have
	// no data.
	private List<Long> _gapStartTimes;
	private List<Long> _gapEndTimes;

	// type of data contained
	private DataType _type; 
	// label
	private String _label;
	// red, green, blue
	private int[] _color;   
	// timestamp when last poll finished
	private long _endOfLastPoll;

	// used for logging
	private static final String CLASSNAME = 
	      "com.ibm.aem.console.chart.model.AemChartData"; //$NON-NLS-1$

	/**
	 * Constructor 
	 * Each data type can be mapped to a chart (graph).
	 * In that case, each data type will be associated with one IChartData
	 */
	public AemChartData(DataType type) {
		this();
		_type = type;
	}

	/**
	 * Constructor 
	 */
	public AemChartData() {
		super();
		_listeners = new ArrayList<IChartDataListener>();
		_dataPoints = new ArrayList<IChartDataPoint>();

		// Each gap is the entry at the same index in both lists. Every add or remove must touch
		// both lists together, or the start and end times drift out of pairing.
		_gapStartTimes = new Vector<Long>();
		_gapEndTimes = new Vector<Long>();

		// Start off with black
		_color = new int[3];
		_color[0] = 0;
		_color[1] = 0;
		_color[2] = 0;
	}

	/**
	 * @see com.ibm.usmi.console.chart.data.IChartData#getColor()
	 */
	@Override
	public int[] getColor() {
		return _color;
	}

	/**
	 * @param color in RGB format
	 */
	public void setColor(int color[]) {
		// The array is stored without copying, so later changes by the caller show up in the chart
		// colour. getColor hands out the same array.
		_color = color;
	}

	/**
	 * @see com.ibm.usmi.console.chart.data.IChartData#getDefaultTask
	 */
	public IChartTask getDefaultTask() {
		// no associated Chart Task.
		return null;
	}

	/**
	 * @see com.ibm.usmi.console.chart.data.IChartData#getLabel
	 */
	@Override
	public String getLabel() {
		return _label;
	}

	/**
	 * @param label
	 */
	public void setLabel(String label) {
		_label = label;
	}

	/**
	 * @return data
	 */
	public DataType getType() {
		return _type;
	}

	/**
	 * @param type
	 */
	public void setType(DataType type) {
		_type = type;
	}

	/**
	 * return The timestamp of when the last poll finished collecting data
	 * @return timestamp
	 */
	public long getEndOfLastPoll() {
		return _endOfLastPoll;
	}

	/**
	 * @param endOfLastPoll timestamp
	 */
	public void setEndOfLastPoll(long endOfLastPoll) {
		_endOfLastPoll = endOfLastPoll;
	}


	/**
	 * @return the beginning of the times periods beyond which there is no
	 * data to chart.
	 */
	public List<Long> getGapStartTimes() {
		// The live list is returned, so callers can change the gaps directly. Any such change must
		// keep the end list at the same length and order.
		return _gapStartTimes;
	}

	/**
	 * @return gap end times
	 */
	public List<Long> getGapEndTimes() {
		return _gapEndTimes;
	}


	/**
	 * Typically, the timestamp is used to specify the time that the data value
	 * occurred or arrived.
	 * {@see com.ibm.usmi.console.chart.data.IChartData#getDataPoints}
	 * @return data points
	 */
	@Override
	public List<IChartDataPoint> getDataPoints() {
		// The live list is returned. removeOldData relies on it being in ascending timestamp
		// order, so callers must add points oldest first.
		return _dataPoints;
	}


	/**
	 * Adds an AemChartPoint object to the end of the list
	 * @param dataPoint
	 */
	public void addDataPoint(IChartDataPoint dataPoint) {
		// Points are appended without sorting. A point older than the last one breaks the
		// ascending order that removeOldData depends on.
		_dataPoints.add(dataPoint);
	}

	/**
	 * @param index
	 * @param dataPoint
	 */
	public void setDataPoint(int index, IChartDataPoint dataPoint) {
		_dataPoints.set(index, dataPoint);
	}

	/**
	 * @see com.ibm.usmi.console.chart.data.IChartData#
	 * registerChartDataListener(IChartDataListener)
	 * @param listener
	 */
	public void registerChartDataListener(IChartDataListener listener) {
		// The listener list is locked here and in notifyDataChanged. Without this, a register
		// during notification could fail the iteration.
		synchronized (_listeners) {
			_listeners.add(listener);
		}
	}

	/**
	 * @see com.ibm.usmi.console.chart.data.IChartData#
	 * unregisterChartDataListener(IChartDataListener)
	 * @param listener
	 */
	public void unregisterChartDataListener(IChartDataListener listener) {
		synchronized (_listeners) {
			_listeners.remove(listener);
		}
	}

	/**
	 * Used to determine which type of data can be mapped to a point in time
	 * 
	 * @return true if the type of data in this instance can be mapped to a point in time
	 */
	public boolean dataIsPointInTime() {
		// Averages, minimums, maximums, caps and effective CPU cover an interval rather than an
		// instant, so they return false. Any constant not listed counts as point-in-time,
		// including every newly added type.
		boolean isPointInTime = true;
		// Switching on an enum that is null throws NullPointerException. This happens if the
		// no-argument constructor was used and setType was never called.
		switch (_type) {
		case AVG_INPUT_POWER:
		case AVG_INPUT_POWER_EXT:
		case AVG_OUTPUT_POWER:
		case MIN_OUTPUT_POWER:
		case MAX_OUTPUT_POWER:
		case POWER_CAP: 
		case MIN_POWER_CAP:
		case MIN_GUARANTEED_POWER_CAP:
		case MAX_POWER_CAP:
		case AVG_AMBIENT_TEMP:
		case AVG_AMBIENT_TEMP_EXT:
		case AVG_EXHAUST_TEMP:
		case AVG_HUMIDITY:
		case AVG_HUMIDITY_EXT:
		case AVG_DEW_POINT:
		case AVG_DEW_POINT_EXT:
		case EFFECTIVE_CPU:
		case AVG_INPUT_POWER_AC:
		case AVG_INPUT_POWER_DC:
		case MIN_INPUT_POWER:
		case MAX_INPUT_POWER:
		case MIN_AMBIENT_TEMP:
		case MAX_AMBIENT_TEMP:
		case MIN_EXHAUST_TEMP:
		case MAX_EXHAUST_TEMP:
		case MAX_HUMIDITY:
		case MAX_DEW_POINT:
		case MAX_AIR_FLOW:
		case MIN_AIR_FLOW:
		case AVG_AIR_FLOW:
			isPointInTime = false;
			break;
		default:
			break;
		}
		return isPointInTime;
	}


	/**
	 * Remove old data from the collection.
	 * Data that is not of the point-in-time type is represented by gaps
	 * Therefore, if it is necessary to remove old data, old gaps will also
	 * be removed
	 * @param startTime
	 */
	public void removeOldData(long startTime) {
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "removeOldData", //$NON-NLS-1$
					"start time " + new Date(startTime));  //$NON-NLS-1$
		}

		boolean done = false;
		boolean itemRemoved = false;
		// Points are dropped from the front while older than startTime. This only works because
		// the list is ascending. A point exactly at startTime is kept.
		while (!done) {
			if (_dataPoints.size() != 0) {
				// Every point must implement ITimeBasedChartDataPoint, or this cast throws
				// ClassCastException.
				ITimeBasedChartDataPoint dataPoint = (ITimeBasedChartDataPoint) _dataPoints
						.get(0);
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, CLASSNAME, "removeOldData", //$NON-NLS-1$
							"dataPoint time " + new Date(dataPoint.getTimeStamp())); //$NON-NLS-1$
				}

				// if current data point time is less than the start time
				// then remove it (Current data points will have a time great or equal to start time)
				if (dataPoint.getTimeStamp() < startTime) {
					if (Log.logger.isLoggable(Level.FINEST)) {
						Log.logger.logp(Level.FINEST, CLASSNAME, "removeOldData", //$NON-NLS-1$
									"dataPoint removed ");  //$NON-NLS-1$
					}

					_dataPoints.remove(0);
					itemRemoved = true; // used later to detect gap
				} else {
					// all old data removed, nothing more to do
					done = true;
				}
			} else {
				// all data removed, nothing more to do
				done = true;
			}
		}


		// gaps are only kept for data that is not of the point-in-time type
		if (dataIsPointInTime()) {
			return;
		}
		// may need to trim gaps, start time may occur during a gap
		done = false;
		while (!done) {
			if (_gapStartTimes.size() != 0) {
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, CLASSNAME, "removeOldData", //$NON-NLS-1$
							"gap start time " + new Date(_gapStartTimes.get(0))); //$NON-NLS-1$
				}
				if (_gapStartTimes.get(0) < startTime) {
					if (Log.logger.isLoggable(Level.FINEST)) {
						Log.logger.logp(Level.FINEST, CLASSNAME, "removeOldData", //$NON-NLS-1$
							"gap end time " + new Date(_gapEndTimes.get(0))); //$NON-NLS-1$
					}
					// A gap ending at or before startTime lies wholly in the past and is dropped.
					// A gap that straddles startTime is clipped instead. For example, a gap from
					// 100 to 300 with startTime 200 becomes 200 to 300.
					if (_gapEndTimes.get(0) <= startTime) {
						if (Log.logger.isLoggable(Level.FINEST)) {
							Log.logger.logp(Level.FINEST, CLASSNAME, "removeOldData", //$NON-NLS-1$
								"gap removed ");  //$NON-NLS-1$
						}
						// remove gap
						_gapStartTimes.remove(0);
						_gapEndTimes.remove(0);
						itemRemoved = true; // used to detect need for initial gap
					}
					else {
						// shift up gap start 
						if (Log.logger.isLoggable(Level.FINEST)) {
							Log.logger.logp(Level.FINEST, CLASSNAME, "removeOldData", //$NON-NLS-1$
								"gap start set to start time ");  //$NON-NLS-1$
						}
						// After clipping, this gap starts at startTime, so the next pass of the
						// loop sees start == startTime and ends the loop.
						_gapStartTimes.set(0, new Long(startTime));
					}
				} else {
					// all old gaps removed, nothing more to do here
					done = true;
				}
			} else {
				// all gaps removed
				done = true;
			}
		}

		// If data and time of oldest data was the start of a gap, then 
		// need to check for an initial gap at the start time
		// 
		if ((itemRemoved) && (_dataPoints.size() > 0)) {
			if ((_gapStartTimes.size() == 0)
					|| (_gapStartTimes.get(0) != startTime)) {
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, CLASSNAME, "removeOldData", //$NON-NLS-1$
							"no initial gap "); //$NON-NLS-1$
				}
				ITimeBasedChartDataPoint dataPoint = (ITimeBasedChartDataPoint) _dataPoints
						.get(0);
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, CLASSNAME, "removeOldData", //$NON-NLS-1$
							"first data point time " + new Date(dataPoint.getTimeStamp())); //$NON-NLS-1$
				}
				// if first point of oldest data doesn't happen to be at the start time
				if (dataPoint.getTimeStamp() != startTime) {
					if (Log.logger.isLoggable(Level.FINEST)) {
						Log.logger.logp(Level.FINEST, CLASSNAME, "removeOldData", //$NON-NLS-1$
						"remove first data point "); //$NON-NLS-1$
					}
					// remove that point and if other points exist then create an initial gap
					_dataPoints.remove(0);

					if (_dataPoints.size() != 0) {
						if (Log.logger.isLoggable(Level.FINEST)) {
							Log.logger.logp(Level.FINEST, CLASSNAME, "removeOldData", //$NON-NLS-1$
							"add initial gap ");  //$NON-NLS-1$
						}
						// The new gap will start at the specified start time
						// and end at the time of the removed data point
						_gapStartTimes.add(0, new Long(startTime));
						_gapEndTimes.add(0, new Long(dataPoint.getTimeStamp()));
					}
				}
			}
		}
	}	// end of removeOldData()

	/**
	 * Points and gaps are cleared together so that no gap outlives its data. Listeners are not
	 * notified; call notifyDataChanged for that.
	 */
	public void removeAllData() {
		_dataPoints.clear();
		_gapStartTimes.clear();
		_gapEndTimes.clear();
	}


	/**
	 * @see com.ibm.usmi.console.chart.data.IChartData#notifyDataChanged
	 */
	public void notifyDataChanged() {
		// _listeners is protected because the list is accessed in multiple
		// threads and the store and the retrieve must be mutually exclusive
		synchronized (_listeners) {
			// Each listener is called while the lock is held. A listener that registers or
			// unregisters from another thread during the callback will wait until notification
			// finishes.
			for (int i = 0; i < _listeners.size(); i++) {
				IChartDataListener listener = _listeners
						.get(i);
				listener.newDataAvailable(this);
			}
		}
	}


	/**
	 * Records a time period which has no data
	 */
	public void addGap(long gapStart, long gapEnd) {
		// Gaps are appended, so they must be added in ascending time order to stay consistent with
		// removeOldData, which looks only at the front.
		_gapStartTimes.add(Long.valueOf(gapStart));
		_gapEndTimes.add(Long.valueOf(gapEnd));
	}
}
