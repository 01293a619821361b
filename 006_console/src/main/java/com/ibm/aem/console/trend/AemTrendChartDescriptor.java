package com.ibm.aem.console.trend;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.console.chart.model.AemChartData;
import com.ibm.aem.console.chart.model.AemChartDataPoint;
import com.ibm.aem.console.chart.model.AemChartDescriptor;
import com.ibm.aem.console.chart.table.AemChartDataNavCollection;
import com.ibm.aem.console.chart.table.AemChartDataRow;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.console.util.PollingDataAddedNotifier;
import com.ibm.aem.console.util.PollingDataHandlerI;
import com.ibm.aem.console.util.TimeUtils;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.chart.data.IChartData;
import com.ibm.usmi.console.chart.data.IChartDataListener;
import com.ibm.usmi.console.chart.data.IChartDataPoint;
import com.ibm.usmi.console.chart.data.ITimeBasedChartDataPoint;
import com.ibm.usmi.console.navigator.model.INavProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

@Copyright("\n\n" + "Licensed Materials - Property of Example\n\n" +
           "(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "Example Corp.\n\n\n")

/**
 * A chart that displays trend data for a resource.
 */
public abstract class AemTrendChartDescriptor extends AemChartDescriptor implements
			PollingDataHandlerI {
	
	protected String _title;
	
	// the resource to be monitored
	protected long _moid;
	
	// internally _timeInterval is equal to the number of minutes worth of polling data to be
	// displayed in the chart.  Anything greater than 0 indicates that the user wants real time
	// polling during the time period specified in minutes. In particular a timeInterval of 1 indicates
	// that at any time we should display the most recent minute's worth of data plus any new data.
	// A timeInterval of 0 indicates we should display polling data for a specific start/stop point
	// in the past and not do any real-time polling.
	protected int _timeInterval = 1;
	
	// These times are in milliseconds
	protected long _startTimeMillis = -1;
	protected long _stopTimeMillis = -1;
	
	/**
	 * Marker for a value not yet known; it is a real -1, so a true polled value of -1 cannot be
	 * told apart.
	 */
	private static final float NO_POLLED_VALUE 	= -1;
	
	protected AemDBServiceI _aemDB;
	protected Locale _locale;
	
	protected boolean _showCriticalEvents = true;
	protected boolean _showWarningEvents = true;
	protected boolean _showInfoEvents = true;

	// Each kind of event has its own data set in the chart
	protected AemChartData _criticalEvents;
	protected AemChartData _warningEvents;
	protected AemChartData _infoEvents;
	
	// The result set for our specific query may represent a group of resources
	protected boolean _isGroupResource = false;

	// The raw data from the query before the nav tree table is built
	protected List<AemChartDataRow> _chartRows;

	protected PollingDataAddedNotifier _dataNotifier = null;
	
	protected GlobalSettingsAccess.PowerUnitType _powerUnits = null;
	protected GlobalSettingsAccess.ThermalUnitType _thermalUnits = null;
	
	// The table for the nav tree
	protected AemChartDataNavCollection _navCollection = null;
	
	// Chart data for the line plots
	List<IChartData> _chartData = new ArrayList<IChartData>();
	
	protected String _imagePath = null;
	
	private static final String CLASSNAME = AemTrendChartDescriptor.class.getName(); 
	
	/**
	 * Creates a descriptor without specifying a start time.  This makes it a
	 * real time chart.
	 * @param aemDB a reference to the database access object
	 * @param locale the current locale
	 * @param imagePath the path holding the images used by the chart
	 */
	public AemTrendChartDescriptor(AemDBServiceI aemDB, Locale locale, String imagePath) {
		super(locale);
		_aemDB = aemDB;
		_imagePath = imagePath;
		
		_chartRows = new ArrayList<AemChartDataRow>();

		// Critical, warning and info sets are added in that order; the first is the one listeners
		// attach to.
		_criticalEvents = createChartData(AemChartData.DataType.CRITICAL_EVENTS, "CRITICAL_EVENTS_OPT", AemChartData.RED);
		_chartData.add(_criticalEvents);
		
		_warningEvents = createChartData(AemChartData.DataType.WARNING_EVENTS, "WARNING_EVENTS_OPT", AemChartData.YELLOW);
		_chartData.add(_warningEvents);
		
		_infoEvents = createChartData(AemChartData.DataType.INFO_EVENTS, "INFO_EVENTS_OPT", AemChartData.MEDIUM_BLUE);
		_chartData.add(_infoEvents);
	}
	
	protected AemChartData createChartData(AemChartData.DataType dataType, String labelId, int[] color) {
		AemChartData chartData = new AemChartData(dataType);
		chartData.setLabel(AemStringFetcher.getString(labelId, getLocale()));
		chartData.setColor(color);
		return chartData;
	}
	
	/**
	 * Cleans up the descriptor prior to being garbage collected.
	 */
	public void destroy() {
		// Locking with retrieveData and processPollingData stops a poll from filling data while it
		// is being cleared.
		synchronized(this) {
			stopPollingNotification();
			
			// This clears the list of data sets itself, not just their points.
			getChartData().clear();
		}
	}

	/**
	 * Clears out the existing polling and event data in the table.
	 * @param discardColumns determines whether or not to throw out the table columns. The parameter is
	 * 						 set to false if the column information doesn't have to be retrieved for
	 * 						 the next query.
	 */
	protected void clearData(boolean discardColumns) {
		// Discard all data that is in the range of the polling query, reset data, and clear the
		// start time for the next poll.
		for (int i = 0; i < _chartData.size(); i++) {
			AemChartData chartData = (AemChartData)_chartData.get(i);
			chartData.removeAllData();
			// Gap checking compares the next poll's start against this value, so reset data reads
			// as continuous from the window start.
			chartData.setEndOfLastPoll(getStartTimeMillis());
		}
		
		AemChartDataNavCollection dataTable = getNavCollection();
		if (dataTable != null) {
			dataTable.resetTable(discardColumns);
		}
		// The chart rows are cleared as well so a new query does not keep table rows from the old
		// window.
		_chartRows.clear();
		
		// Reset the polling units so they are determined again from the next polling data
		_powerUnits = null;
		// Together with the power units, this forces processPollingData to read the units again
		// from the next data.
		_thermalUnits = null;
	}
	
	/**
	 * Removes data that is older than the beginning of the polling interval.
	 */
	protected void removeOldData() {
		// Get rid of any polling data that is older than the current start time
		for (int i = 0; i < _chartData.size(); i++) {
			AemChartData chartData = (AemChartData)_chartData.get(i);
			chartData.removeOldData(getStartTimeMillis());
		}
		
		// Jump into the chart rows and get rid of rows that are older than the start time
		boolean done = false;
		// Rows are assumed to be in time order, so trimming stops at the first row not older than
		// the start time; a later old row would be kept.
		while (!done) {
			if (_chartRows.size() == 0) {
				done = true;
			} else {
				AemChartDataRow chartRow = _chartRows.get(0);
				// Each row is expected to carry a START_TIME property holding a Date.
				INavProperty startTimeProp = chartRow.getProperties().get("START_TIME"); 
				long startTime = ((Date)startTimeProp.getValue()).getTime();
				if (startTime < getStartTimeMillis()) {
					_chartRows.remove(0);
				} else {
					done = true;
				}
			}
		}
	}
	
	/**
	 * Registers for a polling data notification.
	 * @param powerUnits the type of power units for this configuration or null if the units
	 * 					 haven't been determined yet.
	 * @param thermalUnits the type of thermal units for this configuration or null if the
	 * 					   units haven't been determined yet.
	 * @throws AEMException if there is an error talking to the database.
	 */
	protected void startPollingNotification(GlobalSettingsAccess.PowerUnitType powerUnits,
											GlobalSettingsAccess.ThermalUnitType thermalUnits) throws AEMException {
		
		// Make sure we aren't already registered
		stopPollingNotification();
			
		// With no known power unit the notifier is built without units, and the thermal unit is
		// not passed.
		if (powerUnits == null) {
			_dataNotifier = new PollingDataAddedNotifier(this);
		} else {
			_dataNotifier = new PollingDataAddedNotifier(this,
												 		 powerUnits,
												 		 thermalUnits);		
		}
		_aemDB.addPollingDataNotifier(_dataNotifier);
		// The notifier is registered before the moid is added, so it exists in the database list
		// before it can match data.
		_dataNotifier.addMoid(getMoid());
	}

	/**
	 * Deregisters from polling data notification.  This is done when the user is no longer
	 * interested in live updates of data.
	 */
	public void stopPollingNotification() {
		final String METHOD = "stopPollingNotification";
		Log.logger.entering(CLASSNAME, METHOD);
		
		if (_dataNotifier != null) {
			_aemDB.removePollingDataNotifier(_dataNotifier);
			_dataNotifier = null;
		}

		Log.logger.exiting(CLASSNAME, METHOD);	
	}
	
	/**
	 * Called when new polling data has arrived for the resource being monitored.  We need to
	 * regenerate the trend data model and notify the chart/table that we have new data.
	 */
	@Override
	public void processPollingData(Hashtable<Long, List<AbstractDataCollection>> pollingData) {
		// Runs on the notifier's thread; the lock keeps it from interleaving with retrieveData or
		// destroy.
		synchronized(this) {
			List<AbstractDataCollection> pollingDataList = pollingData.get(
																						Long.valueOf(getMoid()));
			// Data for other resources or an empty notification skips processing, but the chart is
			// still refreshed.
			if (pollingDataList != null) {
				processPollingData(pollingDataList);
			}
		}
		// Refresh happens outside the lock so listeners never run while this descriptor is locked.
		refreshChart();
	}

	/**
	 * Clears out old data in the chart/table, retrieves new data for the resource, and registers
	 * for polling data changes a real time polling data interval has been specified.  The new data
	 * is then added to the chart/table.  This method is meant to be called when the user changes the
	 * start time, stop time, or polling mode of the chart/table.
	 * @param descriptor this instance of descriptor
	 * @param discardColumns determines whether or not to throw out the table columns. The parameter is
	 * 						 set to false if the column information doesn't have to be retrieved for
	 * 						 the next query.
	 * @throws AEMException if there is an error talking to the database.
	 */
	public void retrieveData(AemTrendChartDescriptor descriptor, boolean discardColumns) throws AEMException {
		List<AbstractDataCollection> pollingDataList = null;
		// Clearing, querying, building data and re-registering happen under one lock so a poll
		// cannot see a half-reset state.
		synchronized(this) {
			clearData(discardColumns);
				
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, "retrieveData",
								"start time = " + new Date(getStartTimeMillis()) + " stop time = " + new Date(getStopTimeMillis()));
			}
			
			// The database takes seconds as int, so milliseconds are divided by 1000 before the
			// cast; the cast keeps only the low 32 bits of larger values.
			pollingDataList = _aemDB.getPollingData( (int) (getStartTimeMillis()/1000), (int) (getStopTimeMillis()/1000), getMoid(), null);
			
			// Now process the results (checking for group versus single resource) and
			// build the chart data
			processPollingData(pollingDataList);
	
			// Only real-time mode registers; startPollingNotification also drops any earlier
			// notifier.
			if (getTimeInterval() != 0) {
				// Real time polling, so register for polling data change notification
				startPollingNotification(getPowerUnitType(), getThermalUnitType());
			}
		}
		
		refreshChart();
		
		// The same data is passed to the given descriptor, which clears and rebuilds its own model
		// from it.
		descriptor.retrieveData(pollingDataList, discardColumns);
	}
	
	/**
	 * Generates the chart data and table entries from already retrieved polling data.
	 * @param pollingDataList the new data to be added to the table/chart
	 * @param discardColumns determines whether or not to throw out the table columns. The parameter is
	 * 						 set to false if the column information doesn't have to be retrieved for
	 * 						 the next query.
	 * @throws AEMException if there is an error talking to the database.
	 */
	public void retrieveData(List<AbstractDataCollection> pollingDataList, boolean discardColumns) throws AEMException {
		synchronized(this) {
			clearData(discardColumns);
				
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, "retrieveData",
								"start time = " + new Date(getStartTimeMillis()) + " stop time = " + new Date(getStopTimeMillis()));
			}
			
			// Process the results (checking for group versus single resource) and
			// build the chart data
			processPollingData(pollingDataList);

			// As in the other retrieveData, a non-zero interval means live updates are wanted.
			if (getTimeInterval() != 0) {
				// Real time polling, so register for polling data change notification
				startPollingNotification(getPowerUnitType(), getThermalUnitType());
			}
		}
		
		refreshChart();
	}
	
	/**
	 * Creates the chart rows and chart data from the results from a query. 
	 * @param pollingDataList a list of data from a query
	 */
	protected void processPollingData(List<AbstractDataCollection> pollingDataList) {
		final String METHOD = "processPollingData";
		Log.logger.entering(CLASSNAME, METHOD);
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, METHOD, "List size " + pollingDataList.size());
		}
				
		// Trimming first keeps the slide of a real-time window from piling up old rows before new
		// records are appended.
		removeOldData();
		
		// We need to get the polling units if this is the first time we got polling
		// data for this moid.
		if (getPowerUnitType() == null && pollingDataList.size() != 0) {
			AbstractDataCollection polledData = pollingDataList.get(0);
			_powerUnits = polledData.getPowerMeasurementUnit();
			_thermalUnits = polledData.getThermalMeasurementUnit();
		}
		
		for (int i = 0; i < pollingDataList.size(); i++) {
			// For each new record we get, register any polling or event data we need to display,
			// keyed by polling type. Events are kept as lists in case we get multiple events
			// with the same polling type in the same polling interval.
			Hashtable<AbstractData.AbstractDataType, Float> polledValues = new Hashtable<AbstractData.AbstractDataType, Float>();
			Hashtable<AbstractData.AbstractDataType, List<EventData>> eventTable = new Hashtable<AbstractData.AbstractDataType, List<EventData>>();
			
			Object polledDataObj = pollingDataList.get(i);
			AbstractDataCollection polledData = (AbstractDataCollection)polledDataObj;

			// Get the start and stop time for this polling chunk
			long startTime = polledData.getTimeStart() * 1000L;
			long stopTime = polledData.getTimeStop() * 1000L;
			
			// Create an empty row with the basic properties - the
			// properties for the different polling types and events will be added later
			AemChartDataRow row = new AemChartDataRow(startTime, stopTime);
			
			if (Log.logger.isLoggable(Level.FINEST)) {
				logPollingTypes(polledData);
			}
			
			if (!isGroupResource()) {
				// Process the data for a single resource
				processResourceData(polledData,
									startTime, stopTime, 
							  		row,
							  		eventTable, 
							  		polledValues);
			} else {
				// Process the data differently for a group
				processGroupData(polledData,
								 startTime, stopTime, 
								 row,
								 eventTable, 
								 polledValues);
				}
			
			// If we've got more than 2 properties in the row, there was some data collected.
			// We don't add a row that just lists the name and time.  The chart rows
			// need to be added before the event rows
			if (row.getProperties().size() > 2) {
				if (Log.logger.isLoggable(Level.FINEST)) {
					Log.logger.logp(Level.FINEST, CLASSNAME, METHOD, 
								"adding row start time = " + new Date(startTime) + " stop time = " + new Date(stopTime));
				}
				addRow(row);
			}
			
			// This records events in both the trend table and chart
			addEvents(eventTable, polledValues);
		}
		Log.logger.exiting(CLASSNAME, METHOD);
	}
	
	/**
	 * Generates the chart data and table entries based on the data for a group
	 * that was received. This is a no-op in the superclass.
	 * @param polledData the polling data from a query
	 * @param startTime start time of the polling query
	 * @param stopTime end time of the polling query
	 * @param row A table or group row in which to display data
	 * @param eventTable A table of lists of events. There will be one list per polling type 
	 * 					 that has an event. The key for each list is the polling type
	 * @param polledValues A table of the most recent polled values that occurred before the 
	 * 					   event generation. The key in the table is the polling type
	 * 					   corresponding to the event list
	 */
	protected void processGroupData(AbstractDataCollection polledData,
									long startTime, long stopTime, 
							   		AemChartDataRow row,
							   		Hashtable<AbstractData.AbstractDataType, List<EventData>> eventTable, 
							   		Hashtable<AbstractData.AbstractDataType, Float> polledValues) {
	}
	
	/**
	 * Generates the chart data and table entries based on the data for a single resource
	 * that was received.
	 * @param polledData the polling data from a query
	 * @param startTime start time of the polling query
	 * @param stopTime end time of the polling query
	 * @param row A table row in which to display data
	 * @param eventTable A table of lists of events. There will be one list per polling type 
	 * 					 that has an event. The key for each list is the polling type
	 * @param polledValues A table of the most recent polled values that occurred before the 
	 * 					   event generation. The key in the table is the polling type
	 * 					   corresponding to the event list
	 */
	abstract void processResourceData(AbstractDataCollection polledData,
									  long startTime, long stopTime, 
							   		  AemChartDataRow row,
							   		  Hashtable<AbstractData.AbstractDataType, List<EventData>> eventTable, 
							   		  Hashtable<AbstractData.AbstractDataType, Float> polledValues);
	
	/**
	 * Checks to make sure there are no polling gaps in the chart data.  If a gap is found 
	 * it is documented.
	 * @param chartData data set for which to check for gaps
	 * @param startTimeMillis start time of the polling query
	 * @param stopTimeMillis end time of the polling query
	 */
	protected void checkForGap(AemChartData chartData,
							   long startTimeMillis, long stopTimeMillis) {
		long endOfLastPoll = chartData.getEndOfLastPoll();
		
		// Any mismatch between the previous poll's end and this poll's start is recorded as a gap,
		// both an early and an overlapping start.
		if (endOfLastPoll != startTimeMillis) {
			// There has been a gap in polling
			chartData.addGap(endOfLastPoll, startTimeMillis);
		}
		
		// Update the end time for comparison with a later start time
		chartData.setEndOfLastPoll(stopTimeMillis);
	}
	
	/**
	 * Registers a listener with the first data set.  All data sets for a particular chart dataset 
	 * descriptor get modified (and consequently notify listeners) at the same time, so attaching one 
	 * listener to one data set will suffice.
	 * @param listener
	 */
	public void addChangeListener(IChartDataListener listener) {
		// Listeners go only on the critical data set; refreshChart notifies through that same set,
		// so all three must stay paired on it.
		_criticalEvents.registerChartDataListener(listener);
	}

	/**
	 * Removes a listener from the first data set.
	 * @param listener
	 */
	public void removeChangeListener(IChartDataListener listener) {
		_criticalEvents.unregisterChartDataListener(listener);
	}
	
	/**
	 * Tells the chart somebody changed the data.
	 */
	@Override
	public void refreshChart() {
		// One notification covers all data sets, since they change together.
		_criticalEvents.notifyDataChanged();
	}
	
	/**
	 * Records any event data in the chart and table model without a known polled value.
	 */
	protected void processEvents(Hashtable<AbstractData.AbstractDataType, List<EventData>> eventTable, 
								 Hashtable<AbstractData.AbstractDataType, Float> polledValues,
								 ArrayList<EventData> events) {
		// The float marker -1 is autoboxed to a Float, so the overload below sees a non-null
		// marker value.
		processEvents(eventTable, polledValues, events, NO_POLLED_VALUE);							
	}
	
	/**
	 * Records any event data in the chart and table model based on user criteria.
	 * @param eventTable a list of the events generated during the polling query.
	 * @param polledValues a list of of the polling values that preceded events 
	 * 					generation points.
	 * @param events event data for a resource
	 * @param polledValue polled data to be associated with the event generation
	 * 					  point. An initial value of NO_POLLED_VALUE indicates this    
	 * 					  value is to be set later.
	 */
	protected void processEvents(Hashtable<AbstractData.AbstractDataType, List<EventData>> eventTable, 
							  				   	 Hashtable<AbstractData.AbstractDataType, Float> polledValues,
							  				 	 ArrayList<EventData> events, Float polledValue) {
	
		EventData event;

		for (int i = 0; i < events.size(); i++) {
			event = events.get(i);
			
			EventData.Severity severity = event.getSeverity();
			
			// Should this event be displayed based on user criteria?
			if ((getShowCriticalEvents() && severity == EventData.Severity.CRITICAL) ||
				(getShowWarningEvents() && severity == EventData.Severity.WARNING) ||
				(getShowInfoEvents() && severity == EventData.Severity.HARMLESS)) {

				if (Log.logger.isLoggable(Level.FINEST)) {
					logEvent(event);
				}

				// Add the event to the table
				long eventTime = ((event.getGeneratedDateInSeconds()) * 1000L);
				// An event row has identical start and stop times, marking a single instant in the
				// table.
				AemChartDataRow row = new AemChartDataRow(eventTime, eventTime);
				row.addEvent(event, getLocale());
				addRow(row);
				
				AbstractData.AbstractDataType pollingType = event.getPollingType();
				
				// Only the first displayed event for a polling type records a polled value; later
				// events of the same type share it.
				if (eventTable.containsKey(pollingType)) {
					List<EventData> eventList = eventTable.get(pollingType);
					eventList.add(event);
				} else {
					// We haven't stored an event with this pollingType yet
					List<EventData> eventList = new ArrayList<EventData>();
					eventList.add(event);
					eventTable.put(pollingType, eventList);
					// Keep track of the polled value for this polling type as the event is recorded.
					if (polledValue == null) {
						polledValue = NO_POLLED_VALUE;
					}
					polledValues.put(pollingType, polledValue);
				}
			}
		}
	}
	
	/**
	 * Adds the events in each of the event lists to the chart and table.
	 * @param eventTable a list of the events generated during the polling query.
	 * @param polledValues a list of of the polling values that preceded events 
	 * 					   generation points.
	 */
	protected void addEvents(Hashtable<AbstractData.AbstractDataType, List<EventData>> eventTable,
						  	 Hashtable<AbstractData.AbstractDataType, Float> polledValues) {
		
		// Get all the polling types that had events generated
		Enumeration<AbstractData.AbstractDataType> keys = eventTable.keys();
		boolean done;
		EventData event;
				
		double eventPosition;
		
		boolean critFound = false;
		boolean warnFound = false;
		boolean infoFound = false;
		
		// For each polling type we check for the event with the highest severity
		while (keys.hasMoreElements()) {
			AbstractData.AbstractDataType pollingType = keys.nextElement();
			
			List<EventData> eventList = eventTable.get(pollingType);
			EventData.Severity severity;
			// The below objects are set based on the severity of one of the events in the
			// list
			AemChartData eventChartData = null;
			String eventMsg = null;
			String warnMsg = null;
			String infoMsg = null;
			long eventTime = 0;
			
			// For each event in a particular list, check for the highest severity of displayed events.
			done = false;
			// Events are removed from the list as they are read, so the event table is emptied by
			// this pass and must not be reused for the same record.
			while (!done && eventList.size() != 0) {
				event = eventList.remove(0);
				severity = event.getSeverity();
				String description = event.getEventText(getLocale());
				long time = ((event.getGeneratedDateInSeconds()) * 1000L);
				
				// critFound, warnFound and infoFound are shared across all polling types in this
				// call, so once a polling type is charted at a severity, later polling types can
				// no longer win at that severity.
				if (severity == EventData.Severity.CRITICAL &&
					!critFound) {
					critFound = true;
					// At the first critical severity we have our winner
					eventMsg = description;
					eventChartData = _criticalEvents;
					eventTime = time;
					// A critical ends the scan for this polling type; a warning or info only
					// records its text and time, so scanning continues in case a critical follows.
					done = true;
				} else if (severity == EventData.Severity.WARNING &&
						   !warnFound) {
					// Warnings only count if we don't find a critical
					warnMsg = description;
					// eventTime follows the last warning or info seen, so a later info can move
					// the time even when the warning text is the one plotted.
					eventTime = time;
				} else if (severity == EventData.Severity.HARMLESS &&
						   !infoFound) {
					// Info messages only count if no other severities were found
					infoMsg = description;					
					eventTime = time;
				}
			}
			// Order of preference is critical, then warning, then info; at most one point per
			// polling type is added to the chart.
			if (eventMsg == null) {
				// Didn't find a critical.  Use a warning or info if there is one.
				if (warnMsg != null) {
					warnFound = true;
					eventMsg = warnMsg;
					eventChartData = _warningEvents;
				} else if (infoMsg != null) {
					infoFound = true;
					eventMsg = infoMsg;
					eventChartData = _infoEvents;
				}
			}
			if (eventMsg != null) {
				// Position any event to be plotted as a point along the polling data line.
				// Get the polled data that preceded the event so we can plot the event point near there.
				Float polledValue = polledValues.get(pollingType);
				eventPosition = getEventPosition(pollingType, polledValue, eventTime);
				AemChartDataPoint dataPoint = new AemChartDataPoint(Double.valueOf(eventPosition), eventTime, eventMsg);
				eventChartData.addDataPoint(dataPoint);				
			}
		}
	}
	
	/**
	 * Returns the chart data that corresponds to a given polling type. This is a 
	 * no-op in the superclass.
	 * @param pollingType the polling type for which to return chart data
	 * @return Chart data containing the polled data for the polling type.
	 */
	protected AemChartData getChartDataForEvent(AbstractData.AbstractDataType pollingType) {
		return null;
	}
	
	/**
	 * Returns the vertical position on the graph at which to plot the event data point.
	 * @param pollingType the polling type for which the eveent was generated.
	 * @param polledValue the latest value recorded before the new event was generated
	 * 					 (can be NO_POLLED_VALUE if none was recorded yet or if polledValue
	 * 					 is to be set once the correct value is stored)
	 * @param eventTime the time in milliseconds when the event occurred.
	 * @return The position along the y-axis at which to plot the event
	 */
	private double getEventPosition(AbstractData.AbstractDataType pollingType,
									Float polledValue, long eventTime) {
		final String METHOD = "getEventPosition";
		
		// Get the chart data just so we can check for gaps.
		// If polledValue is NO_POLLED_VALUE we'll try to use the chart data for 
		// other stuff too.
		AemChartData chartData = getChartDataForEvent(pollingType);
		
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, METHOD, "Polled value = " + polledValue +
							" chartData  = " + chartData);
		}		

		// Without chart data there is no line to attach the event to, so the point sits at 0.
		if (chartData == null) {
			// This implies that the event type belongs to a condition that didn't produce
			// any chart data.  Just send back an arbitrary position.
			return 0;
		}
		double position = 0;
		// Only an event whose polled value is still the NO_POLLED_VALUE marker is looked up in the
		// chart data; a real value passed in is used unchanged.
		if (pollingType != AbstractData.AbstractDataType.UNINITIALIZED_VALUE &&
			polledValue.floatValue() == NO_POLLED_VALUE) {
			// We need to set the polled data value based on the chart data
			List<Long> gapEndTimes = chartData.getGapEndTimes();
			List<IChartDataPoint> dataPoints = chartData.getDataPoints();
			
			if (dataPoints.size() != 0) {
				ITimeBasedChartDataPoint lastDataPoint = (ITimeBasedChartDataPoint)dataPoints.get(dataPoints.size()-1);
				long lastTime = lastDataPoint.getTimeStamp();
				
				// An event after the last plotted point takes that point's value, unless the chart
				// is inside a gap, which holds when the last poll ended no later than the newest
				// gap end.
				if (eventTime > lastTime) {
					// The latest event is younger than the most recent polled data point
					// If we're not in a gap, use the most recent polled value
					if (gapEndTimes.size() == 0 ||
						chartData.getEndOfLastPoll() > gapEndTimes.get(gapEndTimes.size()-1).longValue()) {
						
						polledValue = Float.valueOf(((Double)lastDataPoint.getValueObject())
								   										   .floatValue());
					}
				} else {
					// The latest event is older than the most recent polled data point. Run through 
					// the datapoints to find the latest polled value just younger than the latest 
					// event
					Iterator i;
					// Walks points in time order, carrying the previous point; the first point
					// later than the event makes the carried point the value, e.g. points at 10 s
					// and 20 s with an event at 15 s give the 10 s value.
					lastDataPoint = (ITimeBasedChartDataPoint)dataPoints.get(0);
					// The loop stops as soon as polledValue stops being the marker, so only the
					// first qualifying point is used.
					for (i = dataPoints.iterator(); i.hasNext() && polledValue.floatValue() == NO_POLLED_VALUE;) {
						ITimeBasedChartDataPoint dataPoint = (ITimeBasedChartDataPoint)i.next();
						if (eventTime < dataPoint.getTimeStamp()) {
							polledValue = Float.valueOf(((Double)lastDataPoint.getValueObject())
																  			  .floatValue());
						} else {
							lastDataPoint = dataPoint;
						}
					}
				}
			}
		}
		
		// A value left at the marker plots at 0, the same as an event with no chart data.
		if (polledValue.floatValue() != NO_POLLED_VALUE) {
			position = polledValue.floatValue();
		}
		
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, METHOD, "Position " + position);
		}
		
		return position;
	}
	
	/**
	 * Writes polled data to the log.
	 * @param method the method from which the log method is being called
	 * @param pollType the type of polled data
	 * @param startTime start time for the polling query
	 * @param stopTime stop time for the polling query
	 * @param polledValue value to be recorded
	 */
	protected void logPolledValue(String method, String pollType,
									   long startTime, long stopTime,
									   float polledValue) {
		String logString = pollType + " " + new Date(startTime) +
							" " + new Date(stopTime) + " " + polledValue;
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, method, logString);
		}
	}
	
	/**
	 * Writes event data to the log.
	 * @param event the event to be logged
	 */
	protected void logEvent(EventData event) {
		String logString = event.getSeverity().toString(getLocale()) + " " + 
							new Date(event.getGeneratedDateInSeconds() * 1000) +
							" " + event.getEventText(getLocale());
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "processEvents", logString);
		}		
	}
	
	/**
	 * For debugging purposes it is handy to be able to display what types of data
	 * and/or events were generated in a polling interval.
	 * @param polledData one chunk of data from a table query
	 */
	protected void logPollingTypes(AbstractDataCollection polledData) {
		StringBuffer logString = new StringBuffer();
		AbstractData.AbstractDataType[] dataTypes = AbstractData.AbstractDataType.values();
		for (int i = 0; i < dataTypes.length; i++) {
			AbstractData.AbstractDataType dataType = dataTypes[i];
			Object data = polledData.getData(dataType);
			if (data != null) {
				logString.append(dataType);
				logString.append(" ");
			}
		}
		if (Log.logger.isLoggable(Level.FINEST)) {
			Log.logger.logp(Level.FINEST, CLASSNAME, "processPollingData", 
							"polling types: " + logString.toString());
		}
	}
	
	/**
	 * @return whether or not critical events should be displayed
	 */
	public boolean getShowCriticalEvents()
	{
		return _showCriticalEvents;
	}

	/**
	 * Determines whether or not critical events should be displayed
	 * @param showCriticalEvents
	 */
	public void setShowCriticalEvents(boolean showCriticalEvents)
	{
		this._showCriticalEvents = showCriticalEvents;
	}

	/**
	 * @return whether or not warning events should be displayed
	 */
	public boolean getShowWarningEvents()
	{
		return _showWarningEvents;
	}

	/**
	 * Determines whether or not warning events should be displayed
	 * @param showWarningEvents
	 */
	public void setShowWarningEvents(boolean showWarningEvents)
	{
		this._showWarningEvents = showWarningEvents;
	}

	/**
	 * @return whether or not informational events should be displayed
	 */
	public boolean getShowInfoEvents()
	{
		return _showInfoEvents;
	}

	/**
	 * Determines whether or not info should be displayed
	 * @param showInfoEvents
	 */
	public void setShowInfoEvents(boolean showInfoEvents)
	{
		this._showInfoEvents = showInfoEvents;
	}
	
	/**
	 * @return the current title for the chart
	 */
	@Override
	public String getTitle() {
		return _title;
	}

	/**
	 * Sets the title to be displayed in the chart.
	 * @param title the new title
	 */
	@Override
	public void setTitle(String title) {
		_title = title;
	}

	/**
	 * @return the current path to the chart's images.
	 */
	public String getImagePath() {
		return _imagePath;
	}

	/**
	 * @param imagePath the path to the chart's images.
	 */
	public void setImagePath(String imagePath) {
		this._imagePath = imagePath;
	}
	
	/**
	 * Gets the time interval in minutes.  Anything greater than 0 indicates that 
	 * the user wants real time polling during the time period specified in minutes. 
	 * In particular a timeInterval of 1 indicates that at any time we 
	 * should display the most recent minute's worth of data plus any new data.
	 * A timeInterval of 0 indicates we should display polling data for a specific 
	 * start/stop point in the past and not do any real-time polling.
	 * @return the time interval in minutes the current number of minutes worth 
	 * 		   of data to be graphed 
	 */
	public int getTimeInterval() {
		return _timeInterval;
	}
	
	/**
	 * Sets a new number of minutes worth of polling data to be displayed.
	 * @param timeInterval the minutes between the end of the polling data and the 
	 * 		  beginning
	 */
	public void setTimeInterval(int timeInterval) {
		_timeInterval = timeInterval;
	}

	/**
	 * Adds a row of data to the internal table.
	 * @param row
	 */
	protected void addRow(AemChartDataRow row) {
		_chartRows.add(row);
	}
	
	/**
	 * @return all the rows in the internal table.
	 */
	public List<AemChartDataRow> getChartRows() {
		return _chartRows;
	}
	
	/**
	 * @return the units for the power data collected by the current polling query.
	 */
	public GlobalSettingsAccess.PowerUnitType getPowerUnitType() {
		return _powerUnits;
	}

	/**
	 * @return the units for the temperature data collected by the current polling query.
	 */
	public GlobalSettingsAccess.ThermalUnitType getThermalUnitType() {
		return _thermalUnits;
	}

	/**
	 * @return the table data for the current query
	 */
	public AemChartDataNavCollection getNavCollection() {
		return _navCollection;
	}

	/**
	 * Sets the table group for the current query.
	 * @param navCollection a table group
	 */
	public void setNavCollection(AemChartDataNavCollection navCollection) {
		this._navCollection = navCollection;
	}
	
	/**
	 * Returns the start time in milliseconds for the polling query.
	 * @return the start time in milliseconds for the polling query.
	 */
	public long getStartTimeMillis() {
		long startTimeMillis = _startTimeMillis;
        // With an interval of 0 the stored start time is used as given, falling back to one minute
        // ago only while it is still the unset marker -1.
        if (getTimeInterval() == 0) {
        	if (_startTimeMillis == -1) {
        		// The start time wasn't set so use a minute ago
        		startTimeMillis = TimeUtils.getTimeSeconds(1) * 1000L;
        	}
        } else {
        	// In the case of real time polling we move the start time to be 
        	// timeInterval minutes ago
        	startTimeMillis = TimeUtils.getTimeSeconds(getTimeInterval()) * 1000L;
        }
        return startTimeMillis;
	}

	/**
	 * Sets the start time in milliseconds for the polling query.
	 * @param startTimeMillis the new start time in milliseconds
	 */
	public void setStartTimeMillis(long startTimeMillis) {
		// Truncates to whole seconds, e.g. 1234567 ms becomes 1234000 ms, so the value survives
		// the seconds-based query in retrieveData without losing a partial second.
		_startTimeMillis = startTimeMillis / 1000 * 1000;
	}

	/**
	 * Returns the stop time in milliseconds for the polling query.  If real-time polling
	 * is being performed, the current time is used.
	 * @return the stop time in milliseconds for the polling query.
	 */
	public long getStopTimeMillis() {
		long stopTimeMillis = _stopTimeMillis;
        // Real-time mode, or a stop time never set, always yields the value from
        // TimeUtils.getTimeSeconds(-1); a stored stop time is honoured only when the interval is
        // 0.
        if (getTimeInterval() != 0 || _stopTimeMillis == -1) {
        	stopTimeMillis = TimeUtils.getTimeSeconds(-1) * 1000L;
        }
        return stopTimeMillis;
	}

	/**
	 * Sets the stop time in milliseconds for the polling query.
	 * @param stopTimeMillis the new stop time in milliseconds
	 */
	public void setStopTimeMillis(long stopTimeMillis) {
		// Truncates to whole seconds like setStartTimeMillis, e.g. 9876 ms becomes 9000 ms, so the
		// stored stop time matches what the seconds-based polling query can express.
		_stopTimeMillis = stopTimeMillis / 1000 * 1000;
	}

	/**
	 * @return whether or not the polling data corresponds to a group of resources
	 */
	public boolean isGroupResource() {
		return _isGroupResource;
	}
	
	/**
	 * @return the resource for which the polling query was made
	 */
	public long getMoid() {
		return _moid;
	}
	
	/**
	 * Records the moid for the resource for the polling query and determines
	 * whether or not it is a group or not.  
	 * @param moid the resource for which the polling query will be made
	 */
	public void setMoid(long moid) {
		_moid = moid;
		
		// Check if the resource is a group
		if (_aemDB.isGroup(moid)) {
			_isGroupResource = true;
		} else {
			_isGroupResource = false;
		}
	}

	/**
	 * The list of polled data that was recorded for each datatype. Note that for 
	 * group data there will only be one point per group instead of a point for 
	 * each resource.
	 * @return the polled data for a given resource or group
	 */
	@Override
	public List<IChartData> getChartData() {
		return _chartData;
	}

}
