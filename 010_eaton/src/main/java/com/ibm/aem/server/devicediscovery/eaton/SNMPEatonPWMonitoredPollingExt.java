package com.ibm.aem.server.devicediscovery.eaton;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.aem.polling.handler.SNMPPollingExtI;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Polls the firmware version and the eight outlet group values with one GET. It writes one reading
 * per outlet group plus a PDU total, and raises an event when the firmware changes.
 */
public class SNMPEatonPWMonitoredPollingExt extends SNMPPollingExtI {

	private static String PACKAGENAME = SNMPEatonPWMonitoredPollingExt.class.getPackage().getName();
	private static Logger logger= Logger.getLogger(PACKAGENAME);	
	/**
	 * Entry 0 must stay the version OID, because process() matches it through
	 * OidIndex.UNIT_VERSION.ordinal() (0). The outlet OIDs must keep the group number as their
	 * second-to-last component for getSensorIndex.
	 */
	private static final String pollingOIDs [] = {
			"1.3.6.1.4.1.17373.3.1.2.0",
			"1.3.6.1.4.1.17373.3.2.1.0",
			"1.3.6.1.4.1.17373.3.2.2.0",
			"1.3.6.1.4.1.17373.3.2.3.0",
			"1.3.6.1.4.1.17373.3.2.4.0",
			"1.3.6.1.4.1.17373.3.2.5.0",
			"1.3.6.1.4.1.17373.3.2.6.0",
			"1.3.6.1.4.1.17373.3.2.7.0",
			"1.3.6.1.4.1.17373.3.2.8.0",
	};
	
	@Override
	public List<SNMPOid> getPostProcessOids() {
		// We don't have any polling in the PostProcess in this extension
		return null;
	}

	@Override
	public List<SNMPOid> getPreProcessOids() {
		// We don't have any polling in the PreProcess in this extension
		return null;
	}

	@Override
	public List<SNMPOid> getProcessOids() {
		// A single GET request for the version and all outlet group OIDs
        final SNMPOid snmpOid = new SNMPOid();
        snmpOid.setGet(true);
        snmpOid.setOids(pollingOIDs);

        final List<SNMPOid> list = new ArrayList<SNMPOid>();
        list.add(snmpOid);

        return list;
	}

	@Override
	public void postProcess(List<SNMPOid> responseOids) {}

	@Override
	public void preProcess(List<SNMPOid> askOids) {}

	@Override
	public void process(List<SNMPOid> responseOids) {
		if(responseOids == null) {
			logger.severe("There's no answer data to process!");
			return;
		}

		final IPDU emr = (IPDU) getEmr();
		if (emr == null) {
			logger.severe("I was given no EMR!");
			return;
		}
		final  PhysicalSensor[] sensors = getOrderedPhysicalSensors(emr);
		if(sensors == null || sensors.length == 0) {
			// This might happen if we start polling before we actually discover the device
			logger.warning("Polling called before discovery is complete, or otherwise there are no Sensors");
			return;
		}

		if(logger.isLoggable(Level.FINE))
			logger.fine("There are " + sensors.length + " outlet groups in the PDU (as reported by the EMR)");

		// Process the responses into an abstract data
		int startTime = emr.getTimeLastPolled();
		// If this is the first polling, the start time will be -1. As an start, lets use the current time minus 1
		if(startTime == -1)
			startTime = getTimeStop() - 1;
		int powerTotal = 0;
		int totalPower = 0;
		final List<AbstractDataCollection> transferedResponses = new ArrayList<AbstractDataCollection>();
		for(SNMPOid oid : responseOids) {
			if(oid == null) {
				logger.warning("Got an empty SNMPOid object.");
				continue;
			}
			final SNMPPDU response = oid.getResponse();
			if(response == null) {
				logger.severe("SNMP Response from device is null, aborting processing");
				return;
			}

			// The response holds the software version OID followed by the OIDs
			// of the outlet groups. Lets see which one we really received.
			String version = "";
			final int oidCount = response.GetVblCount();
			if(response.getErr() != 0) {
				logger.log(Level.SEVERE, "There is a problem with the response, returning error = " + response.getErr());
				return;
			}
			// Bindings are 1-based and matched by OID name, not position, so the reply order does
			// not matter.
			for(int i = 1; i <= oidCount; i++) {
				final String internalOid = response.GetVblItemName(i);
				if(internalOid.equalsIgnoreCase(pollingOIDs[OidIndex.UNIT_VERSION.ordinal()])) {
					// Means is the OID for the software version
					version = response.GetVblString(i);
					continue;
				}
				
				// we need to read through the rest of the oids 
				final int ctValue= response.GetVblInt(i);
				int sensorIndex = 0;
				
				// extract the index of the sensor
				sensorIndex = getSensorIndex(internalOid);
				// Negative values mark an absent group and are skipped. The upper bound is
				// checked, but the ordered array can still hold null slots, and an index of 0 or
				// below is not checked.
				if(ctValue >= 0){
					if (sensorIndex <= sensors.length) {
						
						// Create an Abstract Data with the power reading for the outlet group.
						final AbstractDataCollection dataCollection = new AbstractDataCollection();
						dataCollection.setTimeStart(startTime);
						dataCollection.setTimeStop(getTimeStop());
						dataCollection.setMoid(sensors[sensorIndex - 1].getMoid());
						final ACPowerDataOut data = new ACPowerDataOut();
					
						// The average power is the group value times the sensor voltage, for
						// example 5 × 208 = 1040. The raw value is kept as the sensor's last
						// value.
						data.setAvgPower(ctValue * (sensors[sensorIndex - 1].getVoltage()));

						dataCollection.addData(data);
						transferedResponses.add(dataCollection);
						sensors[sensorIndex-1].setLastValue(ctValue);
						
						// powerTotal sums only the raw values and is not used in the stored data.
						powerTotal += ctValue;
						totalPower += ctValue*(sensors[sensorIndex - 1].getVoltage());
					}
	
				}

			}

			// Create an Abstract Data with the power reading for the PDU.
			AbstractDataCollection dataCollection = null;
			dataCollection = new AbstractDataCollection();

			
			dataCollection.setTimeStart(startTime);
			dataCollection.setTimeStop(getTimeStop());
			dataCollection.setMoid(emr.getMoid());
			final ACPowerDataOut data = new ACPowerDataOut();
			// The PDU reading is the sum of the per-group power from this response, and is 0 if
			// every group was absent.
			data.setAvgPower(totalPower);
			dataCollection.addData(data);

			// Test for any events
			if(!version.equalsIgnoreCase(emr.getSoftwareVersion())) {
			
				logger.log(Level.SEVERE, "The firmaware version has changed form " + emr.getSoftwareVersion() + " to " + version);				
				EventData eventData = null;

				// New configuration
				eventData = EventDataDefaults.getEventData("EVENT_PDU_SOFTWARE_CHANGED");
				eventData.setMoid(emr.getMoid());
				String[] substitutions = new String[] { emr.getName()};
				eventData.setTextSubstitutionVariables(substitutions);
				AbstractData dataEvent = new AbstractData ();
				dataEvent.addEvent(eventData);
				dataCollection.addData(dataEvent);

				// Update the EMR
				emr.setSoftwareVersion(version);
			}

			transferedResponses.add(dataCollection);
		}

		// Store the data in the database
		if(transferedResponses.size() > 0) {
			getDbService().addPollingData(transferedResponses);
		}

		// Also update the information in the EMR
		emr.setTimeLastPolled(getTimeStop());		
		try {
			getDbService().setResourceData(emr);
		} catch (AEMException e) {
			logger.severe("An exception occurred while updating the IPDU data: " + e.toString() +
					"\n\nThe database might be corrupted or a bad error happened while polling.");
		}
	}

	@Override
	public boolean isSupported(EnergyManagedResource emr) {
        return true;
	}

	/**
	 * Returns the second-to-last OID component, for example "...3.2.3.0" gives 3. A non-numeric
	 * component throws NumberFormatException.
	 */
	private static int getSensorIndex(String internalOid) {
		// The sensor number is the second to last component of the OID
		// Example: 1.3.6.1.4.1.17373.3.2.3.0 - Sensor 3
		final int lastDotIndex = internalOid.lastIndexOf(".");
		if(lastDotIndex < 0) {
			logger.severe("Cannot find last dot in OID: " + internalOid);
			throw new RuntimeException("Cannot find last dot in OID: " + internalOid);
		}
		final int secondLastDotIndex = internalOid.lastIndexOf(".", lastDotIndex - 1);
		if(secondLastDotIndex < 0) {
			logger.severe("Cannot find second to last dot in OID: " + internalOid);
			throw new RuntimeException("Cannot find second to last dot in OID: " + internalOid);
		}
		if(logger.isLoggable(Level.FINEST))
			logger.finest("For OID " + internalOid + " the sensor number is " + internalOid.substring(secondLastDotIndex + 1, lastDotIndex));
		return Integer.parseInt(internalOid.substring(secondLastDotIndex + 1, lastDotIndex));
	}

	/**
	 * Places each sensor at getIndex()-1 so the array is indexed by group number. Out-of-range
	 * indexes are logged and dropped, leaving null slots, and two sensors sharing an index leave
	 * the later one in place.
	 */
	private PhysicalSensor[] getOrderedPhysicalSensors(IPDU emr) {
		final PhysicalSensor[] unsortedSensors = emr.getSensors();
		if (unsortedSensors == null)
			return null;
		final PhysicalSensor[] sensors = new PhysicalSensor[unsortedSensors.length];

		// The sensors can be accessed by the index
		for(int i = 0; i < unsortedSensors.length; i++) {
			try {
				sensors[unsortedSensors[i].getIndex() - 1] = unsortedSensors[i];
			} catch(ArrayIndexOutOfBoundsException aioobe) {
				logger.severe("An exception ocurred when reading the indexes from the Sensors.");
			}
		}
		return sensors;
	}

	private enum OidIndex {
		UNIT_VERSION,
		CT_OID
	}
}
