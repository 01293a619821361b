/*
 * Caches metric samples in a two-level table keyed by moid and then by the sample interval, with
 * one AbstractDataCollection per interval. addMetricSampleData validates each sample and merges it
 * into its interval's collection, creating that collection if needed.
 * getMetricsCollectionListByMoidForInterval takes out all collections of a moid at once.
 * duplicateMetricsCollectionsForMoid replays one moid's samples under another moid through
 * addMetricSampleData.
 */
package com.ibm.aem.polling.bladecenter;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This helper contains cached metric data. The metric samples are added to the
 * data collection of their moid and interval, then the metric data of an
 * interval can be taken from this helper.
 *
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class CMEPollingHelper {

	private static final String PKG = "com.ibm.aem.polling"; //$NON-NLS-1$
	private static final String CLASSNAME = "com.ibm.aem.polling.bladecenter.CMEPollingHelper"; //$NON-NLS-1$
	private static final Logger _logger = Logger.getLogger(PKG);
	
	/**
	 * The outer key is the moid; the inner key is the value getKey packs from an interval's start
	 * and stop times.
	 */
	private Hashtable<Long,Hashtable<Long,AbstractDataCollection>> dataContainer  = 
		new Hashtable<Long,Hashtable<Long,AbstractDataCollection>>(); 
	public CMEPollingHelper()
	{
		
	}
	
	public List<AbstractDataCollection> getMetricsCollectionListByMoidForInterval(Long moid)
	{
		// Uses remove, not get, so the cached data is handed out once; a second call returns an
		// empty list until new samples arrive.
		Hashtable<Long,AbstractDataCollection> adcLists = dataContainer.remove(moid);
		List<AbstractDataCollection> list = null;
		if (adcLists != null)
		{
			 list = new ArrayList<AbstractDataCollection>(adcLists.values());
			if (list != null)
			{
				return  list;
			}
		}
		else
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.log(Level.WARNING, "can not get the dataCollection for " + moid);
			}
		}
		return Collections.emptyList();
	}
	
	/**
	 * The source moid's cache is read but kept. Each item is re-added with its source collection's
	 * times, so it merges into the target's collections by the usual rules. An item that fails is
	 * logged and skipped.
	 */
	public void duplicateMetricsCollectionsForMoid(Long exsitingMoid, Long moidToBeDup)
	{
		Hashtable<Long,AbstractDataCollection> adcLists = dataContainer.get(exsitingMoid);
		List<AbstractDataCollection> list = null;
		if (adcLists != null)
		{
			list = new ArrayList<AbstractDataCollection>(adcLists.values());
			for (AbstractDataCollection existcoll: list)
			{
				AbstractData[] alldata = existcoll.getAllData();
				for (AbstractData data:alldata)
				{
					
					try {
						addMetricSampleData(moidToBeDup,data, existcoll.getTimeStart(),
								existcoll.getTimeStop());
					} catch (AEMException e) {
						if(_logger.isLoggable(Level.WARNING)){
							_logger.warning("Exception found when try to duplicate metric collections from "+ exsitingMoid+" to "+moidToBeDup+":"+e.toString());
						}
					}
				}
			}
		}
	}
	
	
	public void addMetricSampleData(Long moid, AbstractData data, int startTime, int stopTime) throws AEMException
	{
		final String METHOD = "addMetricSampleData"; //$NON-NLS-1$
		
		_logger.entering(CLASSNAME, METHOD);
		
		// Unboxes moid, so a null moid raises NullPointerException here.
		if (moid == -1){
			throw new AEMException("Illegal arugment moid with value -1.");
		}
		if (data == null){
			throw new AEMException("Illegal arugment abstract data is null.");
		}
		if (startTime > stopTime){
			throw new AEMException("Illegal arugment startTime must be less or equals than stopTime.");
		}
		// Together with the check above, both times must be positive and start must not exceed
		// stop.
		if (startTime <= 0 || stopTime <= 0){
			throw new AEMException("Illegal arugment of startTime " + startTime + " or stopTime " + stopTime);
		}
		
		Hashtable<Long,AbstractDataCollection> adcLists = dataContainer.get(moid);
		if (adcLists == null)
		{
			adcLists = new Hashtable<Long, AbstractDataCollection>();
			dataContainer.put(moid, adcLists);
		}
		
		Long timeStampKey = getKey(startTime, stopTime);
		AbstractDataCollection metricSampleOfSameTimestamp = 
			adcLists.get(timeStampKey);
		if (metricSampleOfSameTimestamp != null)
		{
			//when it is the same abstract data type, check to see if those data should be aggregated.
			switch(data.getAbstractDataType())
			{
			// The power types fall through to aggregateData into the existing interval's
			// collection; any other type is added alongside the existing data.
			case TYPE_AC_POWER_DATA:
				// aggregated
			case TYPE_AC_POWER_DATA_OUT:
			case TYPE_DC_POWER_DATA:
			case TYPE_DC_POWER_DATA_IN:
				metricSampleOfSameTimestamp.aggregateData(data);
				break;
			default:
				metricSampleOfSameTimestamp.addDataToExisting(data);
				break;	
			}
		}
		else
		{
			// A collection is created only for the first sample of an interval, and it takes that
			// sample's moid and times.
			metricSampleOfSameTimestamp = getAbstractDataCollection();
			metricSampleOfSameTimestamp.setMoid(moid);
			metricSampleOfSameTimestamp.setTimeStart(startTime);
			metricSampleOfSameTimestamp.setTimeStop(stopTime);
			metricSampleOfSameTimestamp.addData(data);
			adcLists.put(timeStampKey, metricSampleOfSameTimestamp);
		}
		
		_logger.exiting(CLASSNAME, METHOD);
	}
	
	private Long getKey(long startTime, long stopTime)
	{
		// Start goes into the upper 32 bits and stop into the lower 32 bits. Because stop is
		// positive, its upper bits are zero. For example, start 1 and stop 2 give 0x100000002.
		return (startTime << 32) | stopTime;
	
	}
	
	/**
	 * A factory that subclasses can override to supply their own collection type.
	 */
	protected AbstractDataCollection getAbstractDataCollection()
	{
		return new AbstractDataCollection();
	}
}
