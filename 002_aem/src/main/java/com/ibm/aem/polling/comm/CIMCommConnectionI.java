package com.ibm.aem.polling.comm;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.bladecenter.CMEPollingHelper;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.client.cim.IUsmiCimClient;

/**
 * CIM connection interface
 *
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public interface CIMCommConnectionI 
{
	/** Command OK */
	public static final int CMD_OK				= 0;
	/** Command ERROR */
	public static final int CMD_ERROR			= -1;
	
	
	/**Connect to a CIMOM
	 * 
	 * @param emr
	 * @return
	 */
	public boolean connect(EnergyManagedResource emr);

	
	/**
	 * Connect to a CIMOM
	 * 
	 * @param emr target emr
	 * @param poller whether accept this connection from poller thread, should be true for polling thread
	 * @param client CIM client used for the connection
	 * @return
	 */
	public boolean connectIfNeedMetricCheck(EnergyManagedResource emr, boolean poller, IUsmiCimClient client);
	/** 
	 * Disconnect CIM Client from CIMOM
	 */
	public void disconnect();

	/**
	 * Get Label Power (max rating in watts)
	 */
	public int getLabelPower();

	/***
	 * This method process the POWER metric data.
	 * 
	 * @param pollingData Polling data
	 * @return Success of gathering data
	 */
	public boolean processPowerData(CMEPollingHelper pollingData, int timeStop);

	
	/***
	 * This method process the THERMAL AMBIENT TEMP metric data.
	 * 
	 * @param pollingData Polling data
	 * @return Success of gathering data
	 */
	public boolean processThermalData(CMEPollingHelper pollingData, int timeStop);
	/***
	 * This method process the CPU STATISTIC metric data.
	 * 
	 * @param pollingData Polling data
	 * @return Success of gathering data
	 */
	public boolean processCPUData(CMEPollingHelper pollingData, int timeStop);
	
	/***
	 * This method process the PowerCap metric data.
	 * 
	 * @param pollingData Polling data
	 * @return Success of gathering data
	 */
	public boolean processPowerCapData(CMEPollingHelper pollingData, PowerCapSettings powerCapSettings, int timeStop);
	
	/** 
	 * Get power state
	 * 
	 * @return power state
	 */
	public int getPowerState();

	/** 
	 * Set power state
	 * @param powerState power state value
	 * @return
	 */
	public PowerManagerI.CmdStatus setPowerState(int powerState);

	/** 
	 * Get Nominal Clock Speed of CPU
	 * @return Speed in Mhz */
	public short getNominalCPUSpeed();
	
	/**
	 * Get Auxiliary power
	 * @return Auxiliary power level in watts
	 */
	public int getAuxiliaryPower();

	/**
	 * Set power cap. This method set the value of power cap settings
	 * @param pcs Power Capping Settings
	 * @return power managment command status
	 */
	public PowerManagerI.CmdStatus setPowerCapSettings(PowerCapSettings pcs);

	/** 
	 * Get power cap. This method get the values of power cap settings
	 * @return */
	public PowerCapSettings getPowerCapSettings();
	
	/** 
	 * Get power cap for blade.
	 *
	 * @param cmmProvider cmm provider
	 * @return */
	public PowerCapSettings getPowerCapSettingsForBlade(CommProviderCME cmmProvider);

	/**
	 * Set power saver settings
	 * @param powerSaverSettings
	 * @return power managment command status
	 */
	public PowerManagerI.CmdStatus setPowerSaverSettings(PowerSaverSettings powerSaverSettings);

	/**
	 * Get power saver settings
	 * @return power saver settings
	 */
	public PowerSaverSettings getPowerSaverSettings();
	/**
	 * Get power saver settings for blades through CMM cime provider 
	 * @param cmmProvider
	 * @return
	 */
	public PowerSaverSettings getPowerSaverSettingsForBlade(CommProviderCME cmmProvider ) ;

	/**
	 * This method set the altitude on baseboard management controller.
	 * @param altitude Altitude in meters
	 * @return power management command status
	 */
	public PowerManagerI.CmdStatus setAltitude(float altitude);
	
	/**
	 * This method processes the Server Capable
	 * 
	 * @param capabilities Server Capable
	 * @return Success of gathering data
	 * 
	 */
	public boolean processServerCapable(ServerCapabilities capabilities);
	
	/**
	 * This method returns global timestamp of the latest sample data retrieving from CIMOM
	 * 
	 * @return timestamp of the latest sample data retrieving from CIMOM
	 * 
	 */
	public int getTimeLastPollOfLatestMetricSample();

	/**
	 * Sends the UPS association, state and battery status, and returns the command's status.
	 */
	public PowerManagerI.CmdStatus setUPSState(UPS.UPSAssociation upsAssociation, UPS.UPSState upsState, UPS.BatteryStatus batteryStatus);
	
	/**
	 * Returns the current time difference as a long; the code here does not show what it is
	 * measured against.
	 */
	public long getCurrentTimeDiff();
}
