package com.ibm.aem.polling.sitescan;

import com.ibm.aem.common.resource.EnergyManagedResource;

import java.util.logging.Logger;

/**
 * Builds the point path list for UPS resources using the same path form and first-substring-match
 * dispatch as the other SiteScan handlers. Array lengths vary per model, from 2 to 9 entries.
 */
public class SiteScanUPSHandler {

	// Logger
	private static final Logger _logger = Logger
	.getLogger("com.ibm.aem.polling");

	// Supported models
	private static final String GXT2_MODEL = "GXT2";
	private static final String IMP_MODEL = "IMP";
	private static final String PNX_MODEL = "PNX";
	private static final String PNF_MODEL = "PNF";
	private static final String PHN_MODEL = "PHN";
	private static final String PGX_MODEL = "PGX";
	private static final String SSM_MODEL = "SSM";
	private static final String US3_MODEL = "US3";
	private static final String SSC_MODEL = "SSC";
    private static final String SMS_MODEL = "SMS";
	private static final String SMM_MODEL = "SMM";
	private static final String SM4_MODEL = "SM4";
	private static final String SM3_MODEL = "SM3";
	private static final String SCC_MODEL = "SCC";
	private static final String SC4_MODEL = "SC4"; 
	private static final String PPS_MODEL = "PPS";
	private static final String MMS_MODEL = "MMS";
	private static final String MM4_MODEL = "MM4";
          	
	/**
	 * Holds the array from the most recent call on this instance, or null if it had no match.
	 */
	protected String[] _dataPoint = null;
	private String _modelName = null;

	/**
	 * Returns the point paths for a UPS resource. For any other resource type, no new array is
	 * built. A null machine type on a UPS resource throws NullPointerException.
	 */
	public String[] process(EnergyManagedResource curResource) {
		
		_modelName = curResource.getUniqueID();
		_dataPoint = null;
		if (curResource.getType() == EnergyManagedResource.ResourceType.UPS) {
			// Only the first matching code is used, and matching is by substring. For example, a
			// machine type containing both "SMM" and "SM4" gets the SMM list because SMM is tested
			// first.
			if (curResource.getMachineType().indexOf(GXT2_MODEL) != -1) {
				// These four points are multi-state values. The numeric codes in the descriptions
				// differ per model, so a value must be read against its own model's list.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs02/present_value", //UPS Status - active: 0 (Stopped), 1 (Starting), 2 (Shutting Down), 3 (UPS is in mains mode ONLINE), 4 (UPS is phasing with the bypass source so that it may transfer without any break.), 5 (UPS is in battery mode.), 6 (Alarm detected (no failure).), 7 (Failure detected.) are all of type ReadPropertyAck. Maybe it is better to use EXPRESSION POINT here.
						"/#" + _modelName + "/bs11/present_value", //Battery State - active: 0 (Unknown), 1 (Battery playing (normal)), 2 (Battery low), 3 (Battery depleted) are all of type ReadPropertyAck. Maybe it is better to use EXPRESSION POINT here.
						"/#" + _modelName + "/bs12/present_value", //Input Transformer Status - active: 0 (Not Present/Unknown), 1 (OK), 2 (Overheated generic), 3 (Overheated Input Phase 1), 4 (Overheated Input Phase 2), 5 (Overheated Input Phase 3), 6 (Overheated Output Phase 1), 7 (Overheated Output Phase 2), 8 (Overheated Output Phase 3), 9 (Overheated Bypass) are all of type ReadPropertyAck. Maybe it is better to use EXPRESSION POINT here.
						"/#" + _modelName + "/bs13/present_value", //Battery Charging - active: 0 (Battery is floating charging), 1 (Battery recharging (it is lower than 95 percent of its maximum capacity)) are all of type ReadPropertyAck. Maybe it is better to use EXPRESSION POINT here.
				};
			} else if (curResource.getMachineType().indexOf(IMP_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs09/present_value", //UPS Status - active: 0 (OFF), 1 (Normal), 2 (On battery = PWRFAIL), 3 (Low battery = OVERLOAD), 4 (Inverter = SHUT_DOWN), 5 (SystemDown), 6 (SmartBoost), 7 (SmartTrim), 8 (No contact 9 = SmartTrim), 9 (no contact 10 Smartboost), 10 (slave), 11 (emergency power down) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs19/present_value", //Battery State - active: 0 (Battery is floating charging), 1(Battery recharging), are all of type ReadPropertyAck
						"/#" + _modelName + "/bs20/present_value", //Transformer Status - active: 0 OK, 1 (On Battery) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs21/present_value", //Battery Charging - active: 0 (Battery is floating charging), 1(Battery recharging), are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(PNX_MODEL) != -1) {
				// Four state points are followed by three analog readings, for seven entries in
				// all. The bs04 charging point sits last among the state points even though its
				// number is the lowest.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs21/present_value", //UPS Status - active: 0 (Stopped), 1 (Starting), 2 (Shutting Down), 3 (SystemNormal), 4 (SystemWarning), 5 (SystemCritical), 6 (SystemDead), 7 (Alarm) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs22/present_value", //Battery State - active: 0 (Unknown), 1(FullyCharged), 2 (LowCharge), 3 (Depleted), 4 (Discharging), 5 (FailureDetected), 6 (Charging), 7(NotCharging) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs23/present_value", //Transformer Status - active: 0 (Not Present/Unknown), 1 (OK), 2 (Overheated Input Phase 1), 3 (Overheated Input Phase 2), 4 (Overheated Input Phase 3), 5 (Overheated Output Phase 1), 6 (Overheated Output Phase 2), 7 (Overheated Output Phase 3), 8 (Overheated Bypass), 9 (Overheated generic) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs04/present_value", //Battery Charging - active: 0 (Battery is floating charging), 1(Battery recharging (below 95 percent of the battery's maximum capacity)), are all of type ReadPropertyAck
						"/#" + _modelName + "/g21e/present_value", //Load Percent on Phase 1 - percent are all of type ReadPropertyAck
						"/#" + _modelName + "/g245/present_value", //Estimated Minutes Remaining - minutes  are all of type ReadPropertyAck
						"/#" + _modelName + "/g251/present_value", //Estimated Charge Remaining - percent  are all of type ReadPropertyAck						
				};
			} else if (curResource.getMachineType().indexOf(PNF_MODEL) != -1) {
				// The code meanings here differ from other models for the same kind of point. For
				// example, 0 means recharging here but floating charge for GXT2.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs02/present_value", //UPS Stopped State - active: 0 (RUNNING UPS), 1 (Stopped) is all of type ReadPropertyAck
						"/#" + _modelName + "/bs10/present_value", //Battery State - active: 0 (NORMAL), 1 (BATTERY LOW), 2 (BATTERY DEPLETED), 3 (UNKNOWN) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs11/present_value", //Input Transformer State - active: 0 (Overheated Input Phase 1), 1 (OK), 2 (Overheated Input Phase 2), 3 (Overheated Input Phase 3), 4 (Overheated Output Phase 1), 5 (Overheated Output Phase 2), 6 (Overheated Output Phase 3), 7 (Overheated Bypass), 8 (Overheated generic), 9 (NOT PRESENT/UNKNOWN) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs12/present_value", //Battery Charging - active: 0 (Battery is recharging (below 95 percent of the battery's maximum capacity)), 1 (Battery is floating charging) are all of type ReadPropertyAck
						"/#" + _modelName + "/g21e/present_value", //Load Percent on Phase 1 - percent are all of type ReadPropertyAck
						"/#" + _modelName + "/g251/present_value", //Estimated Charge Remaining - percent are all of type ReadPropertyAck
						"/#" + _modelName + "/g2f0/present_value", //Time On Battery - seconds seconds are all of type ReadPropertyAck
						"/#" + _modelName + "/g2f6/present_value", //Estimated Minutes Remaining - minutes  are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(PHN_MODEL) != -1) {
				// PHN reuses the bs02 and bs10 meanings from PNF, but bs11 is an alarm flag here,
				// not a transformer state.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs02/present_value", //UPS Stopped State - active: 0 (RUNNING UPS), 1 (Stopped) is all of type ReadPropertyAck
						"/#" + _modelName + "/bs10/present_value", //Battery State - active: 0 (NORMAL), 1 (BATTERY LOW), 2 (BATTERY DEPLETED), 3 (UNKNOWN) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs11/present_value", //UPS Alarm - active: 0 (No Alarm), 1 (Alarm) is all of type ReadPropertyAck
						"/#" + _modelName + "/g21e/present_value", //Load Percent on Phase 1 - percent are all of type ReadPropertyAck
						"/#" + _modelName + "/g251/present_value", //Estimated Minutes Remaining - minutes  are all of type ReadPropertyAck						
				};
			} else if (curResource.getMachineType().indexOf(PGX_MODEL) != -1) {
				// In this list, bs09 uses both 0 and 3 for Unknown.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs02/present_value", //UPS Stopped State - active: 0(Normal), 1 (Stopped) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs08/present_value", //UPS Battery Condition - active: 0(Charged), 1 (Depleted) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs09/present_value", //A Battery Needs Replacement - active: 0(Unknown), 1 (No), 2 (Yes), 3 (Unknown) are all of type ReadPropertyAck
						"/#" + _modelName + "/g21e/present_value", //Load Percent on Phase 1 - percent are all of type ReadPropertyAck
						"/#" + _modelName + "/g251/present_value", //Estimated Charge Remaining - percent are all of type ReadPropertyAck
						"/#" + _modelName + "/g2f0/present_value", //Time On Battery - seconds  are all of type ReadPropertyAck
						"/#" + _modelName + "/g2f6/present_value", //Estimated Minutes Remaining - minutes are all of type ReadPropertyAck						
				};
			} else if (curResource.getMachineType().indexOf(SSM_MODEL) != -1) {
				// The order here is bs21, bs20, bs14, bs15, bs16, bs22, not numeric order.
				// Consumers that index by position must follow the order written.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs21/present_value", //UPS Status - active: 0 (Stopped), 1(Starting), 2 (Shutting Down), 3(SystemNormal), 4(SystemWarning), 5(SystemCritical), 6(SystemDead), 7(Alarm) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs20/present_value", //Battery State - active: 0 (Unknown), 1(FullyCharged), 2(LowCharge), 3(Depleated), 4(Discharging), 5(FailureDetected), 6(Charging), 7(NotCharging) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs14/present_value", //UPS Power State - active: 0 (Unknown), 1(On Line), 2(On Battery), 3(Sleep), 4(Standby), 5(Bypass) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs15/present_value", //UPS Config State - active: 0 (Unknown), 1(UPS Installed), 2(No UPS Installed) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs16/present_value", //UPS Input Voltage Change History State - active: 0 (Unknown), 1(Sags Detected), 2(Surges Detected), 3(No Input Changes), 4(No Input Change With Backup On Bat1tery), 5(Input Power Failure) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs22/present_value", //Transformer Status - active: 0 (Unknown), 1(OK), 2(Temperature Alarm) are all of type ReadPropertyAck
						"/#" + _modelName + "/g21f/present_value", //Estimated Battery Charge Remaining - cystome minutes are all of type ReadPropertyAck
						"/#" + _modelName + "/g220/present_value", //Estimated Battery Charge Remaining - Seconds are all of type ReadPropertyAck
						"/#" + _modelName + "/g231/present_value", //Supply Air NOT from the function block are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(US3_MODEL) != -1) {
				// US3 shares g214 with SMS, SM3 and MMS, and shares the g22b/g22c pair with SM3.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs16/present_value", //Transformer Status - active: 0 (Unknown), 1(OK), 2(Temperature Alarm) are all of type ReadPropertyAck
						"/#" + _modelName + "/g214/present_value", //Estimated Battery Charge Remaining - Seconds are all of type ReadPropertyAck
						"/#" + _modelName + "/g22b/present_value", //Estimated Battery Charge Remaining - minutes are all of type ReadPropertyAck
						"/#" + _modelName + "/g22c/present_value", //NOT from the function block are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(SSC_MODEL) != -1) {
				// The same point numbers as SSM appear in a different order, and bs14 and g231
				// carry different meanings.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs20/present_value", //Battery State - active: 0 (Unknown), 1 (FullyCharged), 2 (LowCharge), 3 (Depleted), 4 (Discharging), 5 (FailureDetected), 6 (Charging), 7 (NotCharging) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs21/present_value", //UPS Power State - active: 0 (Unknown), 1 (OnLine), 2 (OnBattery), 3 (Sleep), 4 (Standby), 5 (Bypass) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs14/present_value", //UPS Information State - active: 0 (Unknown), 1 (Normal), 2 (Battery Disabled), 3 (Input Power Failure), 4 (Input Not Synchronized), 5 (Charger Disabled) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs15/present_value", //UPS Config State - active: 0 (Unknown), 1 (UPS Installed), 2 (No UPS Installed) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs16/present_value", //UPS Input Change State - active: 0 (Unknown), 1 (Sags Detected), 2 (Surges Detected), 3 (No Input Changes), 4 (No Input Changes With Backup On Battery), 5 (Input Power Failure) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs22/present_value", //Transformer Status - active: 0 (Unknown), 1 (OK), 2 (Temperature Alarm) are all of type ReadPropertyAck
						"/#" + _modelName + "/g21f/present_value", //Estimated Battery Charge Remaining - minutes are all of type ReadPropertyAck
						"/#" + _modelName + "/g220/present_value", //Estimated Battery Charge Remaining - Seconds are all of type ReadPropertyAck
						"/#" + _modelName + "/g231/present_value", //UPS Booster Percentage - percent are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(SMS_MODEL) != -1) {
				// SMS and MMS poll the same two points, but the meaning of 0 and 1 on bs16 is
				// reversed between them.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs16/present_value", //Transformer Alarm - active: 0 (Acceptable), 1 (Excessive) are all of type ReadPropertyAck
						"/#" + _modelName + "/g214/present_value", //Estimated Battery Charge Remaining - Seconds are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(SMM_MODEL) != -1) {
				// SMM is the same as SSM without bs22, leaving eight entries.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs21/present_value", //UPS Status - active: 0 (STOPPED), 1 (STARTING), 2 (SHUTTING DOWN), 3 (SYSTEM NORMAL), 4 (SYSTEM WARNING), 5 (SYSTEM CRITICAL), 6 (SYSTEM DEAD), 7 (ALARM) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs20/present_value", //Battery State - active: 0 (Unknown), 1 (FullyCharged), 2 (LowCharge), 3 (Depleated), 4 (Discharging), 5 (FailureDetected), 6 (Charging), 7 (NotCharging) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs14/present_value", //UPS Power State - active: 0 (Unknown), 1 (On Line), 2 (On Battery), 3 (Sleep), 4 (Standby), 5 (Bypass) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs15/present_value", //UPS Config State - active: 0 (Unknown), 1 (UPS Installed), 2 (No UPS Installed) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs16/present_value", //UPS Input Voltage Change History State - active: 0 (Unknown), 1 (Sags Detected), 2 (Surges Detected), 3 (No Input Changes), 4 (No Input Change With Backup On Battery), 5 (Input Power Failure) are all of type ReadPropertyAck
						"/#" + _modelName + "/g21f/present_value", //Estimated Battery Charge Remaining - minutes are all of type ReadPropertyAck
						"/#" + _modelName + "/g220/present_value", //Estimated Battery Charge Remaining - Seconds are all of type ReadPropertyAck 
						"/#" + _modelName + "/g231/present_value", //UPS Booster Percentage - percent are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(SM4_MODEL) != -1) {
				// g201, g202, g214 and g23a have no descriptions here. They are still polled and
				// count toward the array length of 7.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs13/present_value", //Transformer Temperature State - active: 0 (OK), 1 (Temperature Alarm) are all of type ReadPropertyAck
						"/#" + _modelName + "/g14f/present_value", //Three Phase Battery Voltage - Volts Watt hours are all of type ReadPropertyAck
						"/#" + _modelName + "/g153/present_value", //Estimated Charge Remaining
						"/#" + _modelName + "/g201/present_value", 
						"/#" + _modelName + "/g202/present_value", 
						"/#" + _modelName + "/g214/present_value", 
						"/#" + _modelName + "/g23a/present_value",
				};
			} else if (curResource.getMachineType().indexOf(SM3_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs13/present_value", //Transformer Temperature State - active: 0 (OK), 1 (Temperature Alarm) are all of type ReadPropertyAck
						"/#" + _modelName + "/g214/present_value", //Estimated Battery Charge Remaining - Seconds are all of type ReadPropertyAck
						"/#" + _modelName + "/g22b/present_value", //Estimated Battery Charge Remaining - minutes are all of type ReadPropertyAck
						"/#" + _modelName + "/g22c/present_value", //Battery Charge Remaining - Percent are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(SCC_MODEL) != -1) {
				// SCC polls only two points.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs14/present_value", //Transformer Status - active: 0 (Unknown), 1 (OK), 2 (Temperature Alarm) are all of type ReadPropertyAck
						"/#" + _modelName + "/g213/present_value", //UPS Booster Percent - Percent  are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(SC4_MODEL) != -1) {
				// SC4 polls four points, two of which, g201 and g202, have no descriptions.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs11/present_value", //Transformer Temperature State - active: 0 (OK), 1 (Temperature Alarm) are all of type ReadPropertyAck
						"/#" + _modelName + "/g201/present_value",
						"/#" + _modelName + "/g202/present_value",
						"/#" + _modelName + "/g213/present_value", //Transformer Temperature - Celsius are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(PPS_MODEL) != -1) {
				// PPS lists bs12 before bs10 and bs11.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs02/present_value", //UPS Stopped State - active: 0(Normal), 1 (Stopped) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs12/present_value", //UPS Alarm State - active: 0(NO ALARM), 1 (ALARM) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs10/present_value", //Battery State - active: 0(NORMAL), 1 (BATTERY LOW), 2 (BATTERY DEPLETED), 3 (UNKNOWN) are all of type ReadPropertyAck
						"/#" + _modelName + "/bs11/present_value", //Battery Charging - active: 0(Battery is recharging (below 95 percent of the battery's maximum capacity)), 1 (Battery is floating charging) are all of type ReadPropertyAck
						"/#" + _modelName + "/g251/present_value", //Estimated Charge Remaining  Percent are all of type ReadPropertyAck
						"/#" + _modelName + "/g271/present_value", //Time On Battery - Seconds are all of type ReadPropertyAck
						"/#" + _modelName + "/g272/present_value", //Battery Voltage - Volt DC are all of type ReadPropertyAck
						"/#" + _modelName + "/g2f0/present_value", //Estimated Minutes Remaining - minutes are all of type ReadPropertyAck						
				};
			} else if (curResource.getMachineType().indexOf(MMS_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs16/present_value", //Transformer Alarm - active: 0 (Unacceptable), 1 (Acceptable) are all of type ReadPropertyAck
						"/#" + _modelName + "/g214/present_value", //Estimated Battery Charge Remaining - Seconds are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(MM4_MODEL) != -1) {
				// MM4 is the longest of the three-point-prefixed UPS lists at eight entries. g213
				// comes last even though its number is lower than g214.
				_dataPoint = new String[] {
						"/#" + _modelName + "/bs13/present_value", //Transformer Temperature State - active: 0 (OK), 1 (Temperature Alarm) are all of type ReadPropertyAck
						"/#" + _modelName + "/g14f/present_value", //Three Phase Battery Voltage - Volts are all of type ReadPropertyAck
						"/#" + _modelName + "/g149/present_value", //UPS Amperage Demand Percent - Percent are all of type ReadPropertyAck
						"/#" + _modelName + "/g153/present_value", //Estimated Charge Remaining - Percent are all of type ReadPropertyAck
						"/#" + _modelName + "/g214/present_value", //Estimated Battery Charge Remaining - Seconds are all of type ReadPropertyAck
						"/#" + _modelName + "/g23a/present_value", //UPS Percent Used at 1 Minute Past Minute - Percent are all of type ReadPropertyAck
						"/#" + _modelName + "/g235/present_value", //UPS Percent Used at 5 Minutes Past Minutes - Percent are all of type ReadPropertyAck
						"/#" + _modelName + "/g213/present_value", //Transformer Temperature - Celsius are all of type ReadPropertyAck
				};
			}
		}
		
		// The field is cleared on each call, so a non-null result always comes from this call.
		if (_dataPoint!=null) {
			return _dataPoint;
		} else {
			// The message uses the resource's toString and is logged at severe level. Null goes to
			// the caller, which must check for it.
			_logger.severe("Unsupported model type: " + curResource.toString());
			return null;	
		}
				
	}
}
