package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.util.PowerAggregator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Merges external metering inputs (temperature, humidity, dew point, one or more power feeds) into
 * data reported under the single native moid. addData is synchronized; addResourceMoid is not, so
 * registration should finish before data arrives.
 */
class ExtMeteringCallback {

	private long _nativeMoid = 0L;
	private long _tempMoid = -1L;
	private long _humidityMoid = -1L;
	private long _dewPointMoid = -1L;
	private List<Long> _powerMoidList = null;
	private Hashtable<Long, List<AbstractDataCollection>> _dataTable = new Hashtable<Long, List<AbstractDataCollection>>();
	/**
	 * Last stored stop time per power moid; -1 means no data has been stored yet for that moid.
	 */
	private Hashtable<Long, Integer> _lastPowerTimes = new Hashtable<Long, Integer>();
	
	PollingDataNotifier _notifier = null;
	
	final static Logger _logger= Logger.getLogger("com.ibm.aem.common");
	private static final String CLASSNAME = ExtMeteringCallback.class.getName();
	
	/**
	 * One hour. If no aggregate is produced within it, addData drops this callback from the
	 * notifier.
	 */
	private final static int _timeout = 3600000; // in milliseconds
	private long _lastAggregate = 0L;
	
	public ExtMeteringCallback(PollingDataNotifier notifier, long nativeMoid, long tempMoid, long humidityMoid, long dewPointMoid, List<Long> powerMoidList) {
		super();
		_notifier = notifier;
		
		_lastAggregate = System.currentTimeMillis();
		
		_nativeMoid = nativeMoid;
		_tempMoid = tempMoid;
		_humidityMoid = humidityMoid;
		_dewPointMoid = dewPointMoid;
		_powerMoidList = powerMoidList;
	}
	
	public void addResourceMoid(long moid) {
		// Only moids registered here are processed by addData; data for any other moid is ignored
		// apart from the timeout check.
		_dataTable.put(moid, new Vector<AbstractDataCollection>());
		_lastPowerTimes.put(moid, -1);
	}
	
	public synchronized void addData(long resourceMoid, AbstractDataCollection data) {
		
		if(_dataTable.containsKey(resourceMoid)) {
			// Not an else-chain: one moid registered as several roles, such as temperature and
			// humidity, contributes each of its values.
			if(resourceMoid == getTempMoid()) {
				AbstractData envData = data.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
				if(envData != null) {
					Float ambientTemp = ((EnvironmentData) envData).getAmbientTemp();
					if(ambientTemp != null) {
						List<AbstractDataCollection> dataColl = new ArrayList<AbstractDataCollection>();
						AbstractDataCollection adc = new AbstractDataCollection();
						adc.setMoid(_nativeMoid);
						adc.setTimeStart(data.getTimeStart());
						adc.setTimeStop(data.getTimeStop());
						adc.containsExternalMeteringData(true);
						EnvironmentData eData = new EnvironmentData();
						eData.setAmbientTempExternal(ambientTemp);
						adc.addData(eData);
						dataColl.add(adc);

						_notifier.addExtMeteringData(_nativeMoid, dataColl);
					}
				}
			}
			
			if(resourceMoid == getHumidityMoid()) {
				AbstractData envData = data.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);

				if(envData!=null) {
					Float humidity = ((EnvironmentData)envData).getHumidityPercentage();
					if(humidity != null) {
						List<AbstractDataCollection> dataColl = new ArrayList<AbstractDataCollection>();
						AbstractDataCollection adc = new AbstractDataCollection();
						adc.setMoid(_nativeMoid);
						adc.setTimeStart(data.getTimeStart());
						adc.setTimeStop(data.getTimeStop());
						adc.containsExternalMeteringData(true);
						EnvironmentData eData = new EnvironmentData();
						eData.setHumidityPercentageExternal(humidity);
						adc.addData(eData);
						dataColl.add(adc);

						_notifier.addExtMeteringData(_nativeMoid, dataColl);
					}
				}
			}
			
			if(resourceMoid == getDewPointMoid()) {
				AbstractData envData = data.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);

				if(envData != null) {
					Float dewPoint = ((EnvironmentData)envData).getDewPoint();
					if(dewPoint != null) {
						List<AbstractDataCollection> dataColl = new ArrayList<AbstractDataCollection>();
						AbstractDataCollection adc = new AbstractDataCollection();
						adc.setMoid(_nativeMoid);
						adc.setTimeStart(data.getTimeStart());
						adc.setTimeStop(data.getTimeStop());
						adc.containsExternalMeteringData(true);
						EnvironmentData eData = new EnvironmentData();
						eData.setDewPointExternal(dewPoint);
						adc.addData(eData);
						dataColl.add(adc);
						
						_notifier.addExtMeteringData(_nativeMoid, dataColl);
					}
				}
			}
			
			if(_powerMoidList != null && _powerMoidList.contains(resourceMoid)) {
				
				//convert ACPowerDataOut to ACPowerData, then we never have to check for both cases
				if(data.getData(AbstractDataType.TYPE_AC_POWER_DATA_OUT) != null) {		
					AbstractDataCollection adc = new AbstractDataCollection();
					adc.setMoid(resourceMoid);
					adc.setTimeStart(data.getTimeStart());
					adc.setTimeStop(data.getTimeStop());
					ACPowerData acdata = new ACPowerData((ACPowerDataOut) data.getData(AbstractDataType.TYPE_AC_POWER_DATA_OUT));
					adc.addData(acdata);
					
					data = adc;
				} 
				if(data.getData(AbstractDataType.TYPE_AC_POWER_DATA) != null) {
					
					/*if there is only one input to power, then no need to put data into table for aggregation, just
					 * pass it straight up.
					 */
					if(_powerMoidList.size() == 1) {
						List<AbstractDataCollection> dataColl = new ArrayList<AbstractDataCollection>();
						AbstractDataCollection adc = new AbstractDataCollection();
						adc.setMoid(_nativeMoid);
						adc.setTimeStart(data.getTimeStart());
						adc.setTimeStop(data.getTimeStop());
						adc.containsExternalMeteringData(true);
						adc.addData(data.getData(AbstractDataType.TYPE_AC_POWER_DATA));
						
						dataColl.add(adc);

						_lastAggregate = System.currentTimeMillis();
						_notifier.addExtMeteringData(_nativeMoid, dataColl);
					} else {
						// Adjusted against the previous stop time of the same feed before storage;
						// the stored stop time becomes the next reference.
						data = PollingAccess.updatePowerDataInCollection(data, _lastPowerTimes.get(resourceMoid));
						
						List<AbstractDataCollection> dataList = _dataTable.get(resourceMoid);
						dataList.add(data);
						_lastPowerTimes.put(resourceMoid, data.getTimeStop());
						// Runs after every stored sample; it returns early until enough feeds are
						// ready.
						prepareAggregate();
					}
				}	
			}
		}
		
		// Checked on every call, even for unregistered moids, so a stalled aggregation is
		// eventually removed.
		if(System.currentTimeMillis() - _lastAggregate > _timeout) {
			_notifier.removeMoid(_nativeMoid);  //no aggregate for too long, drop this callback from the notifier
		}
	}
	
	//check the lists for an overlap among the data, grab those that dont, and aggregate them together
	private void prepareAggregate() {
		final String METHOD = "prepareAggregate";
		_logger.entering(CLASSNAME, METHOD);
		
		int acAggregateTimeStart = 0;
		// Start at the widest window; the loops narrow it to the latest start and earliest stop.
		// Example: feeds covering 10–70 and 20–60 give the window 20–60.
		int acAggregateTimeStop = Integer.MAX_VALUE;
		int dcAggregateTimeStart = 0;
		int dcAggregateTimeStop = Integer.MAX_VALUE;
		
		List<List<AbstractDataCollection>> totalCollection = new ArrayList<List<AbstractDataCollection>>();
		for(int i=0; i<_powerMoidList.size(); i++) {
			totalCollection.add(_dataTable.get(_powerMoidList.get(i)));
		}
		
		List<List<AbstractDataCollection>>[] acDc = PowerAggregator.splitACFromDC(totalCollection);
		
		/* Check if there is enough data to aggregate
		If either AC or DC aggregate is initialized with all the input then proceed */
		if ((acDc[0].size() + acDc[1].size()) < getPowerMoidsCount()) {
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		/* calculate the common time window:
		 * latest start and earliest stop across the AC lists
		 */
		for(int i = 0; i < acDc[0].size(); i++) {
			List<AbstractDataCollection> dataList = acDc[0].get(i);
			// Taking the first and last element assumes each list is in time order.
			acAggregateTimeStart = dataList.get(0).getTimeStart() > (acAggregateTimeStart) ? dataList.get(0).getTimeStart() : acAggregateTimeStart;
			acAggregateTimeStop = dataList.get(dataList.size()-1).getTimeStop() < (acAggregateTimeStop) ? dataList.get(dataList.size()-1).getTimeStop() : acAggregateTimeStop;
		}
		
		//acquire same information for dc
		for(int i = 0; i < acDc[1].size(); i++) {
			List<AbstractDataCollection> dataList = acDc[1].get(i);
			dcAggregateTimeStart = dataList.get(0).getTimeStart() > (dcAggregateTimeStart) ? dataList.get(0).getTimeStart() : dcAggregateTimeStart;
			dcAggregateTimeStop = dataList.get(dataList.size()-1).getTimeStop() < (dcAggregateTimeStop) ? dataList.get(dataList.size()-1).getTimeStop() : dcAggregateTimeStop;
		}
		
		//do (i)ac aggregation and/or (ii)dc aggregation. 
		if(acDc[0].size() > 0) {			
			List<AbstractDataCollection> acAggregate = getAggregateData(acDc[0], acAggregateTimeStart, acAggregateTimeStop, true); //AC
			
			if(acAggregate != null && !acAggregate.isEmpty()) {
				_lastAggregate = System.currentTimeMillis();
				_notifier.addExtMeteringData(this._nativeMoid, acAggregate);
			}
					
		} 
		if(acDc[1].size() > 0) {
			List<AbstractDataCollection> dcAggregate = getAggregateData(acDc[1], dcAggregateTimeStart, dcAggregateTimeStop, false); //DC
			if(dcAggregate != null && !dcAggregate.isEmpty()) {
				//reset the timeout
				_lastAggregate = System.currentTimeMillis();
				_notifier.addExtMeteringData(this._nativeMoid, dcAggregate);
			}
		}
		
		_logger.exiting(CLASSNAME, METHOD);
	}

	/**
	 * Takes the collections covering the aggregation window out of each list
	 * and aggregates them.  If the last collection extends past aggregateTimeStop,
	 * a clone starting at aggregateTimeStop is put back at the head of its list.
	 * 
	 * @param data								lists of collections, one per power input
	 * @param aggregateTimeStart				start of the aggregation window
	 * @param aggregateTimeStop					end of the aggregation window
	 * @param isAc								true for AC data, false for DC data
	 * @return the aggregated data, or null if the time stamps are out of sync
	 */
	private List<AbstractDataCollection> getAggregateData(List<List<AbstractDataCollection>> data, int aggregateTimeStart, int aggregateTimeStop, boolean isAc) {
		
		List<List<AbstractDataCollection>> ret = new ArrayList<List<AbstractDataCollection>>();
		List<List<AbstractDataCollection>> remaining = new ArrayList<List<AbstractDataCollection>>();
		
		int i=0;  //use index 'i' for reference to data
		while(i<data.size()) {
			List<AbstractDataCollection> dataList = new ArrayList<AbstractDataCollection>(data.get(i));
			long moid = -1;
			int beginIndex = -1;
			int endIndex = -1;
			
			//find begin and end indices for aggregation
			for(int j=0; j<dataList.size(); j++) {
				AbstractDataCollection curCollection = dataList.get(j);    // adc contains timeStart and timeStop
				moid = curCollection.getMoid();
				//check against begin
				if(curCollection.getTimeStart() <= aggregateTimeStart && curCollection.getTimeStop()>aggregateTimeStart) {
					beginIndex = j;
				}
				//check against end
				if(curCollection.getTimeStart() <= aggregateTimeStop && curCollection.getTimeStop()>=aggregateTimeStop) {
					endIndex = j;
				}
			}
			
			//check if either is the default value
			if(beginIndex == -1 || endIndex == -1) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "time stamps out of sync. moid = " + moid + ", beginIndex = " + beginIndex + ", endIndex = " + endIndex);
				}
				// Any feed that does not cover the whole window aborts the aggregation for all
				// feeds; the caller treats null as nothing to send.
				return null;
			}
			
			List<AbstractDataCollection> aggregationList = new ArrayList<AbstractDataCollection>();
			
			// Collections ending before the window start take no part; drop them so the window
			// begins at the head.
			for(int j=0; j<beginIndex; j++) {
				dataList.remove(0);
			}
			for(int j=beginIndex; j<=endIndex; j++) {
				// Removes from the head (endIndex-beginIndex+1) times; the head is the collection
				// at beginIndex.
				AbstractDataCollection curCollection = dataList.remove(0);
				// A collection overlapping the window end is split: the whole of it is aggregated,
				// and a clone starting at the stop is put back for the next window. Example: 50–80
				// with stop 60 leaves 60–80 queued.
				if(j==endIndex && aggregateTimeStop < curCollection.getTimeStop()) {
					AbstractDataCollection clonedDataCollection = (AbstractDataCollection) curCollection.clone();
					clonedDataCollection.setTimeStart(aggregateTimeStop);
					dataList.add(0, clonedDataCollection);
				}
				aggregationList.add(curCollection);
			}
			
			ret.add(aggregationList);
			remaining.add(dataList);
			i++;
		}
		for(i=0; i<data.size(); i++) {
			data.get(i).clear();
			data.get(i).addAll(remaining.get(i));
		}
		
		List<AbstractDataCollection> aggregatedData = PowerAggregator.aggregatePower(ret, _nativeMoid, isAc);
		
		return aggregatedData;
		
	}
	
	public long getMoid() {
		return _nativeMoid;
	}
	
	public long getTempMoid() {
		return _tempMoid;
	}

	public long getHumidityMoid() {
		return _humidityMoid;
	}
	
	public long getDewPointMoid() {
		return _dewPointMoid;
	}
	
	public int getPowerMoidsCount() {
		// No power feeds configured counts as zero.
		if(_powerMoidList == null) {
			return 0;
		}
		
		return _powerMoidList.size();
	}
}
