package com.ibm.aem.polling.sitescan;

import com.ibm.aem.common.resource.EnergyManagedResource;

import java.util.logging.Logger;

/**
 * Builds the point path list for IPDU resources. It uses the same "/#" + unique ID +
 * "/<point>/present_value" form and first-substring-match dispatch as the cooling handler.
 */
public class SiteScanPDUHandler {
	
	// Logger
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");

	// Supported models
	private static final String PMP_MODEL = "PMP";
	private static final String VCF_MODEL = "VCF";
	private static final String VCM_MODEL = "VCM";
	private static final String STS_MODEL = "STS";
	private static final String PM2_MODEL = "PM2";
	private static final String ST2_MODEL = "ST2";
	private static final String EDS_MODEL = "EDS"; 
	/**
	 * Unlike the three-letter model codes, this is a longer token. It is matched the same way, as
	 * a substring of the machine type.
	 */
	private static final String BREAKER_MAIN = "LDM_MAIN_PANEL";
	
	/**
	 * Holds the array built by the latest call. It is cleared at the start of each call.
	 */
	protected String[] _dataPoint = null;
	private String _modelName = null;
	
	/**
	 * Returns the point paths for an IPDU resource, or null if the resource is not a supported
	 * IPDU model. A null machine type on an IPDU throws NullPointerException.
	 */
	public String[] process(EnergyManagedResource curResource) {
		
		_modelName = curResource.getUniqueID();
		_dataPoint = null;
		if (curResource.getType()==EnergyManagedResource.ResourceType.IPDU) {
			// Branches are checked in the order written. Because indexOf matches substrings, a
			// machine type containing more than one code takes the first branch that matches.
			if (curResource.getMachineType().indexOf(PMP_MODEL) != -1) {
				// One binary alarm point followed by total amps, active power and apparent power.
				// VCF, VCM and PM2 follow the same four-point shape.
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs19/present_value", //Circuit 1 Overload - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g701/present_value", //Poll PMP3x16 - Total Amps - Amps are all of type ReadPropertyAck Total Amps
						"/#"+_modelName+"/g201/present_value", //Total Active Power - Watts are all of type ReadPropertyAck
						"/#"+_modelName+"/g202/present_value", //Total Apparent Power - Amp-Volts are all of type ReadPropertyAck.
				};
			} else if (curResource.getMachineType().indexOf(VCF_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs12/present_value", //Breaker 1 state - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g701/present_value", //Poll VCF48x48 - Total Amps - Amps are all of type ReadPropertyAck
						"/#"+_modelName+"/g201/present_value", //Total Active Power - Watts are all of type ReadPropertyAck
						"/#"+_modelName+"/g202/present_value", //Total Aparent Power - Amp-Volts (VA) are all of type ReadPropertyAck.
				};
			} else if (curResource.getMachineType().indexOf(VCM_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs12/present_value", //Breaker 1 state - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g701/present_value", //Poll VCM:32x16 - Total Amps - Amps are all of type ReadPropertyAck
						"/#"+_modelName+"/g201/present_value", //Total Active Power - Watts are all of type ReadPropertyAck
						"/#"+_modelName+"/g202/present_value", //Total Apparent Power - Amp-Volts are all of type ReadPropertyAck.
				};
			} else if (curResource.getMachineType().indexOf(STS_MODEL) != -1) {
				// STS and EDS poll the same five points. Only the wording of their descriptions
				// differs.
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs19/present_value", //Source 1 Voltage Out of Range - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g701/present_value", //Current Amps - Amps are all of type ReadPropertyAck
						"/#"+_modelName+"/g211/present_value", //Power Factor - Cosine theta are all of type ReadPropertyAck
						"/#"+_modelName+"/g227/present_value", //AC Current Frequency - Hz are all of type ReadPropertyAck
						"/#"+_modelName+"/g228/present_value", //AC Voltage in RMS - Volts are all of type ReadPropertyAck.
				};
			} else if (curResource.getMachineType().indexOf(PM2_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs16/present_value", //Breaker 1 state - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g701/present_value", //Poll PM2 - Total Amps - Amps are all of type ReadPropertyAck
						"/#"+_modelName+"/g201/present_value", //Total Active Power - Watts are all of type ReadPropertyAck
						"/#"+_modelName+"/g202/present_value", //Total Apparent Power - Amp-Volts are all of type ReadPropertyAck.
				};
			} else if (curResource.getMachineType().indexOf(EDS_MODEL) != -1) {
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs19/present_value", //Source 1 Voltage Out of Range - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g701/present_value", //Current Amps - Amps are all of type ReadPropertyAck
						"/#"+_modelName+"/g211/present_value", //Power Factor - Cosine theta are all of type ReadPropertyAck
						"/#"+_modelName+"/g227/present_value", //AC Input 1 Frequency - Hz are all of type ReadPropertyAck
						"/#"+_modelName+"/g228/present_value", //AC Input 1 Voltage in RMS - Volts are all of type ReadPropertyAck.
				};
			} else if (curResource.getMachineType().indexOf(ST2_MODEL) != -1) {
				// ST2 polls three points, and its frequency point is g240 rather than the g227
				// used by STS and EDS.
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs18/present_value", //Source 1 Voltage Out of Range - active: 0 (off) or 1 (on)
						"/#"+_modelName+"/g701/present_value", //Current Amps - Amps are all of type ReadPropertyAck
						"/#"+_modelName+"/g240/present_value", //AC Current Frequency - Hz are all of type ReadPropertyAck
				};
			} else if (curResource.getMachineType().indexOf(BREAKER_MAIN) != -1) {
				// This array has length 1. Here 0 and 1 mean open and closed rather than off and
				// on.
				_dataPoint = new String[] {
						"/#"+_modelName+"/bs206/present_value" //Breaker State - active: 0 (open) or 1 (closed)
				};
			}
		}

		// A non-null result comes from this call, because _dataPoint is reset at the start.
		if (_dataPoint!=null) {
			return _dataPoint;
		} else {
			// Null is returned after a severe log entry. Callers must handle a null array.
			_logger.severe("Unsupported model type: " + curResource.toString());
			return null;	
		}
			
	}
}
