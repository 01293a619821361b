package com.ibm.aem.polling.comm;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.StorageBlade;
import com.ibm.aem.polling.bladecenter.CMEPollingHelper;
import com.ibm.aem.polling.util.CimUtils;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.client.cim.IUsmiCimClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMInstance;
import javax.cim.CIMProperty;

/**
 * represents two imm cims connection on a Storage server
 *
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")

public class CIMCommConnectionDualIMM extends CIMCommConnectionIMM {

	@SuppressWarnings("unused")
	private static final String CLASSNAME = "CIMCommConnectionDualIMM"; //$NON-NLS-1$
	/**
	 * Holds the IMM slot that last worked, or -1 when neither is known to work. Only its parity
	 * matters when choosing a client.
	 */
	private int _currentWorkingIMM = -1 ;
	private IUsmiCimClient leftClient = null;
	private IUsmiCimClient rightClient = null;
	
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling"); //$NON-NLS-1$
	
	/**
	 * Connects a storage blade with two IMMs.
	 * It creates the CIM clients of both IMMs and then tries to connect to the
	 * previously working one first, and to the other one if that fails.
	 * 
	 * @param emr the storage blade
	 * @return true if one of the IMMs could be connected
	 */
	@Override
	public boolean connect(EnergyManagedResource emr)
	{
		StorageBlade sBlade = (StorageBlade)emr;
		/*cim client initialization*/
		initCIMClients(sBlade);
		/*try the previously working IMM first, slot0 if there is none*/
		int _previousWorkingIMM = (sBlade.getCurrentWorkingIMM() == -1)?0:sBlade.getCurrentWorkingIMM();
		if (tryConnectClientWithIMMSlot(emr,_previousWorkingIMM) )
		{
				_currentWorkingIMM = _previousWorkingIMM;
				if( _logger.isLoggable(Level.FINEST) )
				{
					_logger.finest("Connect success to IMM "+ _currentWorkingIMM +" for storage blade "+sBlade.getName()+":OID:"+sBlade.getMoid());
				}
				return true;
		}
		else
		{
			
			// (slot+1)%2 switches to the other parity, which is the other IMM.
			if (tryConnectClientWithIMMSlot(emr,(_previousWorkingIMM+1)%2) )
			{
				_currentWorkingIMM = (_previousWorkingIMM+1)%2;
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.finest("Connect success to IMM "+ _currentWorkingIMM+" for storage blade "+sBlade.getName()+":OID:"+sBlade.getMoid());
				}
				return true;
			}
		}
		return false;
	}
	
	private boolean tryConnectClientWithIMMSlot(EnergyManagedResource emr,int immSlot)
	{
		 if (_logger.isLoggable(Level.FINEST))
		 {
			_logger.finest("Try to connect to IMM " + immSlot +" CIMOM for emr " + emr.getName()+
					":OID:"+emr.getMoid());
		 }
		
		 IUsmiCimClient client = getClientByIMM(immSlot);
		 // A slot whose client was never created counts as a failed connection and does not reach
		 // the superclass.
		 return ((client != null)&&(super.connect(emr,client)));
	}
	
	/**
	 * Get the IMM client for a slot, an odd slot represents the left IMM,
	 * an even slot represents the right IMM
	 * 
	 * @param immSlot
	 * 		slot of IMM
	 * @return 
	 * 		IMM client of the selected slot
	 */
	private IUsmiCimClient getClientByIMM(int immSlot){
		if (immSlot %2 == 0 )
		{
			return rightClient;
			
		}
		else 
		{
			return leftClient;
		}
	}
	

	/**
	 * This method creates the left and right IMM clients from the access infos
	 */
	private void initCIMClients(StorageBlade storageBlade) {
		// Each access info with a known slot number sets the client of its parity. If several
		// share a parity, the last one wins; a side with none keeps its previous client, which may
		// be null.
		for (int index = 0; index < storageBlade.getAccessInfos().length; index++){
			int immSlotNum = storageBlade.getIMMSlotNubmerFromAccessInfo(storageBlade.getAccessInfos()[index]);
			if (immSlotNum != -1){
				if (immSlotNum %2 == 0)
				{
					rightClient = CimUtils.getCIMClientByAccessInfo(storageBlade.getAccessInfos()[index]);
				}
				else
				{
					leftClient = CimUtils.getCIMClientByAccessInfo(storageBlade.getAccessInfos()[index]);
				}
			}
		} // for
	}
	
	
	
	
	@Override
	public boolean processPowerData(CMEPollingHelper pollingData, int timeStop)
	{
		_logger.entering("CIMCommConnectionDualIMM", "processPowerData"); //$NON-NLS-1$ //$NON-NLS-2$
		boolean metricsSuccess = false;
 
		if(_powerDefInstanceList == null || _powerDefInstanceList.isEmpty() ) {
			if(_logger.isLoggable(Level.WARNING)){
				_logger.warning("The power definition instance list invaild!");
			}
			
			return metricsSuccess;
		}

		for (CIMInstance powerDefInstance: _powerDefInstanceList)
		{


			try	{
				// With no working IMM the instance is skipped silently and this method returns
				// false. The fallback below runs only on an exception, not on this case.
				if (hasWorkingIMM()){
					processMetricsData(pollingData, _emr.getMoid(), powerDefInstance, dateTimeComparator,
							timeStop, getClientByIMM(_currentWorkingIMM));	
					metricsSuccess = true;
				}
			}
			catch(AEMException aemE)
			{
				_logger.info("can not get power metric data via cim client:"+_currentWorkingIMM+" for storage blade "+_emr.getName());
				// try another cim client, to get the power metric data
				IUsmiCimClient backupIMM = getClientByIMM((_currentWorkingIMM+1)%2);
				if ( backupIMM != null) {
					try {
						processMetricsData(pollingData, _emr.getMoid(), powerDefInstance, dateTimeComparator,
								timeStop, backupIMM);
						metricsSuccess = true;
						// The backup becomes current, so the following definition instances go to
						// it first.
						_currentWorkingIMM = (_currentWorkingIMM+1)%2;
						// if the backup cim client works, set it as the current one.
					} catch (AEMException e) {
						if(_logger.isLoggable(Level.WARNING)){	
							_logger.warning("Can't get the metrics data for :" + _emr.getName()+" :OID:"+_emr.getMoid()+":"+powerDefInstance.getPropertyValue("Name") );
						}	
						// we need to cleat the current working cim client for storage module and wait for the next try.
						_currentWorkingIMM = -1;
					}
				}
				
			}
						
		} //for
		
		return metricsSuccess;
	}
	/*check  whether this imm is working*/
	private boolean hasWorkingIMM() {
		return _currentWorkingIMM != -1;
	}

	@Override
	public boolean processThermalData(CMEPollingHelper pollingData, int timeStop)
	{
		if (_logger.isLoggable(Level.INFO))
		{
			_logger.entering("CIMCommConnectionIMM", "processThermalData");
		}
		// Always true: failures here are only logged.
		boolean metricsSuccess = true;

		if(_emr.getType()== EnergyManagedResource.ResourceType.BLADE_SERVER ){
			if (_logger.isLoggable(Level.INFO))
			{
				_logger.info("X ITE not support thermal monitor function");
			}
		}
	
		if (_emr instanceof StorageBlade){
			StorageBlade storageBlade = (StorageBlade)_emr;
			// Only the first thermal definition is used, and it is treated as ambient temperature.
			// The list must be non-empty.
			CIMInstance ambientTemp = _thermalDefInstanceList.get(0);
			
			List<CIMInstance> leftInstances = null;
			if (leftClient != null){
				leftInstances = loadMetricsValue(ambientTemp,_metricServiceObjPath,timeStop,leftClient);
			}
			List<CIMInstance> rightInstances = null;
			if (rightClient != null) {
				rightInstances = loadMetricsValue(ambientTemp,_metricServiceObjPath,timeStop,rightClient );
			}
			
			//aggregate the two imm cims temperature values and timestamps
			List<CIMInstance> aggregatedInsts = aggregateInstances(leftInstances,rightInstances,storageBlade);			
			try {
				addMetricSamplesWithTimeStamps(pollingData, _emr.getMoid(),ambientTemp, timeStop, true, aggregatedInsts);
			} catch (AEMException e) {				
				 _logger.logp(Level.WARNING,"CIMCommConnectionDualIMM", "processThermalData", "Could not add thermal data due to exception:"+e.toString()); //$NON-NLS-1$
			}
			// Saves the working slot so the next connect tries it first.
			storageBlade.setCurrentWorkingIMM(_currentWorkingIMM);
			
		}
		return metricsSuccess;
	}

	/**
	 * Returns the samples to record. When only one side has samples, that side is returned whole,
	 * sorted by time. When both do, the samples are matched by timestamp after sorting, and the
	 * hotter one of each matching pair is kept. The blade's left and right temperatures are set,
	 * with -1 meaning not available.
	 */
	private List<CIMInstance> aggregateInstances(List<CIMInstance> leftInstances,
			List<CIMInstance> rightInstances, StorageBlade storageBlade) {
		// if  either left or right metrics is not available, we just create the storage blade with the available one.
		if (( leftInstances == null || leftInstances.isEmpty() ) && ( rightInstances!= null && !rightInstances.isEmpty())) {
			Collections.sort(rightInstances, dateTimeComparator);
			float maxAmbientTemp = getLastTemp(rightInstances);
			storageBlade.setLeftAmbientTemp(-1.0F);
			storageBlade.setRightAmbientTemp(maxAmbientTemp);
			return rightInstances;
		} else if ((rightInstances == null || rightInstances.isEmpty()) && (leftInstances != null && !leftInstances.isEmpty()) ) {
			Collections.sort(leftInstances, dateTimeComparator);
			float maxAmbientTemp = getLastTemp(leftInstances);
			storageBlade.setLeftAmbientTemp(maxAmbientTemp);
			storageBlade.setRightAmbientTemp(-1.0F);
			return leftInstances;
		} else {
			// neither side has metrics
			if (leftInstances == null || rightInstances == null) {
				storageBlade.setLeftAmbientTemp(-1.0F);
				storageBlade.setRightAmbientTemp(-1.0F);
				return new ArrayList<CIMInstance>();
			}
			// we need to compare both metrics sample lists based on the time stamp
			int lsize = leftInstances.size();
			int rsize = rightInstances.size();
			float tempLeft = -1;
			float tempRight = -1;
			// aggregate the two temperatures into maxTemperature
			List<CIMInstance> maxInstsList = new ArrayList<CIMInstance>();
			Collections.sort(leftInstances, dateTimeComparator);
			Collections.sort(rightInstances, dateTimeComparator);
			CIMDateTimeAbsolute sampleTimeStamp = null;
			// Pairing stops at the end of either list. On a timestamp mismatch only the earlier
			// sample is skipped, so the later samples stay in step.
			int lindex = 0;
			int rindex = 0;
			while (lindex < lsize && rindex < rsize) {
				CIMInstance inst = leftInstances.get(lindex);
				CIMInstance rinst = rightInstances.get(rindex);
				sampleTimeStamp = (CIMDateTimeAbsolute)inst.getProperty("TimeStamp").getValue();
				// if the timestamp does't match, skip the sample.
				if (!inst.getProperty("TimeStamp").getValue().equals(rinst.getProperty("TimeStamp").getValue() )) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.logp(Level.WARNING,"CIMCommConnectionDualIMM",
								"aggregateInstances","Two IMMs temperature metrics have mismatch timestamps!");
					}
					if (dateTimeComparator.compare(inst, rinst) < 0) {
						lindex++;
					} else {
						rindex++;
					}
					continue;
				}
				lindex++;
				rindex++;
				// A limit of -1 means no limit. Otherwise the loop breaks at the first sample
				// newer than the limit, which is valid because the lists are sorted.
				if (_timeLastPollOfLatestMetricSample != -1
						&&converUTC2LocalTime(sampleTimeStamp) > _timeLastPollOfLatestMetricSample){
					// stop at samples newer than the latest polled metric sample
					break;
				}
				tempLeft = Float.parseFloat(inst.getProperty("MetricValue").getValue().toString());
				tempRight = Float.parseFloat(rinst.getProperty("MetricValue").getValue().toString());
				// On equal readings the right sample is kept.
				if (tempLeft > tempRight){
					maxInstsList.add(inst);
				}
				else {
					maxInstsList.add(rinst);
				}
			}
			// These are the last pair's readings, not the maxima. If every pair was skipped, they
			// stay -1.
			storageBlade.setLeftAmbientTemp(tempLeft);
			storageBlade.setRightAmbientTemp(tempRight);
			return maxInstsList;
		}
	}

	/**
	 * Returns the reading of the last sample that is not newer than the limit, assuming the list
	 * is sorted. Returns -1 when there is no such sample.
	 */
	private float getLastTemp(List<CIMInstance> cimInstances) {
		CIMDateTimeAbsolute sampleTimeStamp = null;
		float temp = -1;
		for ( CIMInstance cimInst: cimInstances) {
			sampleTimeStamp = (CIMDateTimeAbsolute) cimInst.getProperty("TimeStamp").getValue();
			if (_timeLastPollOfLatestMetricSample != -1
					&&converUTC2LocalTime(sampleTimeStamp) > _timeLastPollOfLatestMetricSample){
				// stop at samples newer than the latest polled metric sample
				break;
			}		
			CIMProperty prop = cimInst.getProperty("MetricValue");
			if (prop != null ) {
				temp =Float.parseFloat(prop.getValue().toString());
			}
		}
		return temp;
	}

}
