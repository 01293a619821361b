package com.ibm.aem.polling.sitescan;

import com.ibm.aem.common.resource.EnergyManagedResource;

import java.util.logging.Logger;

/**
 * Builds the list of point paths to poll for one cooling unit. The list is chosen by substring
 * matches on the unit's machine type. Each path has the form "/#" + unique ID +
 * "/<point>/present_value", so an ID of "U1" gives "/#U1/bs04/present_value".
 */
public class SiteScanCRACHandler {
	
	// Logger
	private static final Logger _logger = Logger
			.getLogger("com.ibm.aem.polling");

	// Supported models
	private static final String C10_MODEL = "C10";
	private static final String CDU_MODEL = "CDU";
	private static final String CSU_MODEL = "CSU";
	private static final String CSE_MODEL = "CSE";
	private static final String L00_MODEL = "L00";
	private static final String L0B_MODEL = "L0B";
	private static final String L8T_MODEL = "L8T";
	private static final String L10_MODEL = "L10";
   	private static final String LAM_MODEL = "LAM";
   	private static final String LAM_CUSTOM_MODEL = "LAM_CUSTOM";
	private static final String LSM_MODEL = "LSM"; 
	private static final String MM2_MODEL = "MM2";
	private static final String XDC_MODEL = "XDC";
	private static final String XDP_MODEL = "XDP";

	/**
	 * Holds the array built by the last successful match. It is reset at the start of
	 * process, so it does not carry over from one call to the next on the same instance.
	 */
	protected String[] _dataPoint = null;
	/**
	 * Set from the resource's unique ID on every call and spliced into every path built during
	 * that call.
	 */
	private String _modelName = null;

	/**
	 * Returns the point paths for a COOLING_UNIT resource. For any other type, no new array is
	 * built. A null machine type on a cooling unit throws NullPointerException at the first
	 * indexOf.
	 */
	public String[] process(EnergyManagedResource curResource) {

		// Read before the type check, so getUniqueID is called even for resources that are not
		// cooling units.
		_modelName = curResource.getUniqueID();
		_dataPoint = null;
		// The type is compared with ==. This works because ResourceType is an enum constant
		// reached through EnergyManagedResource.
		if (curResource.getType()==EnergyManagedResource.ResourceType.COOLING_UNIT) {
			// indexOf tests for a substring anywhere in the machine type, not for equality. The
			// branches are tried in order and the first hit wins, so a type containing several
			// model codes gets the earliest branch's points.
			if (curResource.getMachineType().indexOf(C10_MODEL) != -1) {
				// Two binary state points come first, then four temperatures. Callers that read by
				// position depend on this order.
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs04/present_value", //Alarm state - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs05/present_value", //System on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g202/present_value", //Entering Fluid Temperature - Degrees F
						"/#"+_modelName+"/g203/present_value", //Leaving Fluid Temperature - Degrees F
						"/#"+_modelName+"/g204/present_value", //Exit Temperature - Degrees F
						"/#"+_modelName+"/g205/present_value", //Entering Temperature - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(CDU_MODEL) != -1) {
				// This layout uses different point names from C10 but the same count of six: two
				// binary points, then four temperatures.
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs10/present_value", //Fan 1 is on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs11/present_value", //System on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g40f/present_value", //Entering fluid temp - Degrees F
						"/#"+_modelName+"/g410/present_value", //Water Supply Temperature - Degrees F
						"/#"+_modelName+"/g40c/present_value", //Returned Air Temperature - Degrees F
						"/#"+_modelName+"/g40d/present_value", //Intake Air Temperature - Degrees F
				};
			} else if (curResource.getMachineType().indexOf(CSU_MODEL) != -1) {
				// CSU and CSE each poll only the single calculated supply temperature, so the
				// returned array has length 1.
				_dataPoint = new String[] {
						"/#"+_modelName+"/g701/present_value", //Calculated supply temp - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(CSE_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#"+_modelName+"/g701/present_value", //Calculated supply temp - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(L00_MODEL) != -1) {
				// L00, L0B, L8T, L10, LAM, LAM_CUSTOM, LSM and MM2 all use the same six points,
				// bs01, bs02 and g207 through g20a. Only the descriptions differ. A change to one
				// of these lists should be checked against the others.
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs01/present_value", //Dirty filter - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs02/present_value", //System on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g207/present_value", //Supply air temperature - Degrees F
						"/#"+_modelName+"/g208/present_value", //Return air temperature - Degrees F
						"/#"+_modelName+"/g209/present_value", //Entering fluid temperature - Degrees F
						"/#"+_modelName+"/g20a/present_value", //Leaving fluid temperature - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(L0B_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs01/present_value", //Dirty filter - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs02/present_value", //System on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g207/present_value", //Cold-aisle supply air temperature - Degrees F
						"/#"+_modelName+"/g208/present_value", //Hot-aisle return air temperature - Degrees F
						"/#"+_modelName+"/g209/present_value", //Entering chilled water temperature - Degrees F
						"/#"+_modelName+"/g20a/present_value", //Leaving chilled water temperature - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(L8T_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs01/present_value", //Dirty filter - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs02/present_value", //System on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g207/present_value", //Supply air temperature - Degrees F
						"/#"+_modelName+"/g208/present_value", //Return air temperature - Degrees F
						"/#"+_modelName+"/g209/present_value", //Entering fluid temperature - Degrees F
						"/#"+_modelName+"/g20a/present_value", //Leaving fluid temperature - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(L10_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs01/present_value", //Dirty filter - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs02/present_value", //System on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g207/present_value", //Supply air temperature - Degrees F
						"/#"+_modelName+"/g208/present_value", //Return air temperature - Degrees F
						"/#"+_modelName+"/g209/present_value", //Entering fluid temperature - Degrees F
						"/#"+_modelName+"/g20a/present_value", //Leaving fluid temperature - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(LAM_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs01/present_value", //Dirty filter - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs02/present_value", //System on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g207/present_value", //Supply air temperature - Degrees F
						"/#"+_modelName+"/g208/present_value", //Return air temperature - Degrees F
						"/#"+_modelName+"/g209/present_value", //Chilled water entering - Degrees F
						"/#"+_modelName+"/g20a/present_value", //Chilled water leaving - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(LAM_CUSTOM_MODEL) != -1) {
				// Because matching is by substring and LAM is tested first, the outcome for this
				// branch depends on the branch order.
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs01/present_value", //Dirty filter - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs02/present_value", //System on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g207/present_value", //Supply air temperature - Degrees F
						"/#"+_modelName+"/g208/present_value", //Return air temperature - Degrees F
						"/#"+_modelName+"/g209/present_value", //Chilled water entering - Degrees F
						"/#"+_modelName+"/g20a/present_value", //Chilled water leaving - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(LSM_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs01/present_value", //Dirty filter - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs02/present_value", //System on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g207/present_value", //Supply air temperature - Degrees F
						"/#"+_modelName+"/g208/present_value", //Return air temperature - Degrees F
						"/#"+_modelName+"/g209/present_value", //Chilled water entering - Degrees F
						"/#"+_modelName+"/g20a/present_value", //Chilled water leaving - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(MM2_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs01/present_value", //Dirty filter - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs02/present_value", //System on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g207/present_value", //Supply air temperature - Degrees F
						"/#"+_modelName+"/g208/present_value", //Return air temperature - Degrees F
						"/#"+_modelName+"/g209/present_value", //Chilled water entering - Degrees F
						"/#"+_modelName+"/g20a/present_value", //Chilled water leaving - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(XDC_MODEL) != -1) {
				// XDC uses the bs15/bs16 and g4xx range. Its temperature order differs from the
				// CDU list even though g410 appears in both.
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs15/present_value", //Dirty filter - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs16/present_value", //System on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g410/present_value", //Water Supply Temperature - Degrees F
						"/#"+_modelName+"/g407/present_value", //Intake Air Temperature - Degrees F
						"/#"+_modelName+"/g408/present_value", //Return Air Temperature - Degrees F
						"/#"+_modelName+"/g411/present_value", //Supply Air Temperature - Degrees F are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(XDP_MODEL) != -1) {
				// XDP reports two running-state binaries, a fan and a pump, rather than an alarm
				// or filter point, followed by four loop temperatures.
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs08/present_value", //Fan 1 is on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/bs09/present_value", //Coolant pump is on - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g412/present_value", //Secondary Supply Temperature - Degrees F
						"/#"+_modelName+"/g413/present_value", //Secondary Return Temperature - Degrees F
						"/#"+_modelName+"/g415/present_value", //Primary Return Temperature - Degrees F
						"/#"+_modelName+"/g416/present_value", //Primary Supply Temperature - Degrees F are all of type ReadPropertyAck
				};
			} 
		}
		
		// Null here means no array has been built by this call. An unmatched call
		// after an earlier match returns null.
		if (_dataPoint!=null) {
			return _dataPoint;
		} else {
			// Logged at severe level, and the caller receives null. Callers must check for null
			// before iterating.
			_logger.severe("Unsupported model type: " + curResource.toString());
			return null;	
		}
		
	}
	
	
}
