package com.ibm.aem.polling.comm;

import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.UPS;
import com.ibm.sysmgmt.utils.Copyright;

/**
 * This interface provides a set of methods to set different parameters on a power entity.
 */
@Copyright(
		"\n\n" +
		"Licensed Materials - Property of IBM\n\n" +
		"(C) Copyright IBM Corp. 2008, 2012 " +
		"All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - " +
		"Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule " +
		"Contract with\n" +
		"IBM Corp.\n\n\n" )
@SuppressWarnings ("nls") // Suppress nls (non-externalized string) warning
public interface PowerManagerI {

	/**
	 * Set the power cap for a power resource.
	 *
	 * @param powerCapSettings - object containing power cap settings
	 *
	 * @return a enum indicating the status of success or the reason for failure
	 */
	public CmdStatus setPowerCap(PowerCapSettings powerCapSettings);

	/**
	 * Set the power cap type for a power resource.
	 *
	 * @param powerCapSettings - object containing power cap settings
	 *
	 * @return a enum indicating the status of success or the reason for failure
	 */
	public CmdStatus setPowerCapType(PowerCapSettings powerCapSettings);

	/**
	 * Set the power saver settings for a power resource.
	 *
	 * @param powerSaverSettings - object containing power saver settings
	 *
	 * @return a enum indicating the status of success or the reason for failure
	 */
	public CmdStatus setPowerSaver(PowerSaverSettings powerSaverSettings);

	/**
	 * Set altitude on a power resource.
	 *
	 * @param altitude - altitude value
	 *
	 * @return the status of success or the reason for failure
	 */
	public CmdStatus setAltitude(float altitude);

	/**
	 * Set the UPS state for a UPS resource.
	 *
	 * @param association - the UPS association
	 * @param mode - state the power should transition to
	 * @param batteryStatus the battery status
	 * @return the status of success or the reason for failure
	 */
	public CmdStatus setUPSState(UPS.UPSAssociation association, UPS.UPSState mode, UPS.BatteryStatus batteryStatus);

	/**
	 * Power Management Capping Status.
	 */
	public enum CmdStatus {
		 /**
		  * Result of a PowerManagerI setter; SUCCESS is the only value meaning the setting was
		  * applied.
		  */
		 SUCCESS,
		 FAILURE,
		 INCOMPLETE,
		 PCAP_OUT_OF_RANGE,
		 ACTION_NOT_SUPPORTED,
		 POWER_CAPPING_NOT_SUPPORTED,
		 POWER_SAVER_NOT_SUPPORTED,
		 ALTITUDE_WRITE_NOT_SUPPORTED,
		 UNSUPPORTED_FIRMWARE_VERSION,
		 FIRMWARE_CMD_FAILED,
		 /**
		  * The PSAVER_ values report power saver outcomes; the SET_BUT ones mean the setting was
		  * made yet a condition on the host or partition applies.
		  */
		 PSAVER_MUTUAL_EXCLUSION_VIOLATION,
		 PSAVER_SET_BUT_SHARED_PARTITION,
		 PSAVER_SET_BUT_HOST_IN_STATIC_MODE,
		 PSAVER_SET_PLPMCAPABLEHOST_OUT_OF_STATIC_MODE,
		 PSAVER_SET_PLPMCAPABLEHOST_INTO_STATIC_MODE,

		 // Generic failures
		 COMM_FAILURE,
		 /**
		  * A variant of INVALID_STATE carrying a likely cause; callers that test for INVALID_STATE
		  * alone will not match it.
		  */
		 INVALID_STATE_PARENTAL_CONTROL_LIKELY,
		 INVALID_STATE,
		}
}
