/*
 * Polls a standard UPS-MIB UPS in two rounds. preProcess reads the output and input line counts,
 * and getProcessOids builds per-line GET OIDs from them. process turns the answer into output
 * power per sensor and in total, input power as the sum of current times voltage, battery figures
 * and a firmware-change event. It then stores the polling data and the updated UPS. The two line
 * counts are instance state, so getProcessOids and process depend on preProcess having run first
 * on the same instance; no post-process round is asked for.
 */
package com.ibm.aem.vendor.powerunits.polling;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.common.util.SNMPPropSettingHandler;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.aem.polling.handler.SNMPPollingExtI;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Polling extension for UPSes that answer the standard UPS-MIB (RFC 1628). The input current is in tenths of an amp
 * by the MIB; a UPS listed under deciamps.standardUPS.oids needs that conversion, the others report whole amps.
 */
public class SNMPStandardUPSPollingExt extends SNMPPollingExtI {

	private static Logger logger = Logger.getLogger("com.ibm.aem.polling.powerunits");
  	
	// Output count comes first and input count second, as in PreProcessIndices
	private static final String[] numLines = { "1.3.6.1.2.1.33.1.4.3.0",		// upsOutputNumLines
												"1.3.6.1.2.1.33.1.3.2.0" };		// upsInputNumLines
	
	/**
	 * Each prefix ends in a dot and takes a 1-based line index; process recovers the index from
	 * the last OID segment.
	 */
	private static final String OutputTableVoltagePrefix = "1.3.6.1.2.1.33.1.4.4.1.2.";		// + line index
	private static final String OutputTablePowerPrefix = "1.3.6.1.2.1.33.1.4.4.1.4.";		// + line index
	private static final String InputTableVoltagePrefix = "1.3.6.1.2.1.33.1.3.3.1.3.";		// + line index
	private static final String InputTableCurrentPrefix = "1.3.6.1.2.1.33.1.3.3.1.4.";		// + line index
	
	private static final String EstimatedChargeRemaining = "1.3.6.1.2.1.33.1.2.4.0";
	private static final String EstimatedMinutesRemaining = "1.3.6.1.2.1.33.1.2.3.0";
	private static final String FirmwareVersion = "1.3.6.1.2.1.33.1.1.3.0";

    /**
     * Zero until preProcess succeeds. With no output lines process stops; with no input lines the
     * input power is 0.
     */
    private int numOutputLines = 0;
    private int numInputLines = 0;

	@Override
	public List<SNMPOid> getPostProcessOids() {
		return null;
	}

	@Override
	public List<SNMPOid> getPreProcessOids() {
		SNMPOid filterOid = new SNMPOid();
		filterOid.setGet(true);
		// Both counts come in one GET: binding 1 is the output count and binding 2 the input
		// count, as PreProcessIndices orders them.
		filterOid.setOids(numLines);
		List<SNMPOid> results = new ArrayList<SNMPOid>();
		results.add(filterOid);
		return results;
	}

	@Override
	public List<SNMPOid> getProcessOids() {
		SNMPOid filterOid = new SNMPOid();
		filterOid.setGet(true);
		// Built from the counts preProcess left, so calling this first asks only for firmware and
		// battery OIDs.
		filterOid.setOids( genPollingOIDs() );
		List<SNMPOid> results = new ArrayList<SNMPOid>();
		results.add(filterOid);
		return results;
	}

	@Override
	public boolean isSupported(EnergyManagedResource emr) {
		return true;
	}

	@Override
	public void postProcess(List<SNMPOid> oids) {
	}

	@Override
	public void preProcess(List<SNMPOid> filterAnswers) {
		// On a missing answer the counts keep their earlier values.
		if (filterAnswers == null || filterAnswers.size() == 0 || filterAnswers.get(0) == null) {
			logger.severe("There's no answer data to preProcess");
			return;
		}
        SNMPPDU response = filterAnswers.get(0).getResponse();
        if (response == null || response.GetVblCount() == 0) {
            logger.warning("No SNMPPDU answer.");
        	return;
        } 
        numOutputLines = response.GetVblInt( PreProcessIndices.OutputLines.ordinal() + 1 );
        numInputLines  = response.GetVblInt( PreProcessIndices.InputLines.ordinal() + 1 );
	}

	@Override
	public void process(List<SNMPOid> answers) {
		if( answers == null || answers.size() == 0 ) {
			logger.severe( "There's no answer data to process!" );
			return;
		}
        UPS ups = (UPS)getEmr();
        if (ups == null) {
            logger.severe("I was given no EMR!");
            return;
        }
        if( numOutputLines < 1 ) {
        	logger.severe( "No output lines to process!" );
        	return;
        }
        PhysicalSensor sensors[] = getOrderedPhysicalSensors( ups );
        if( sensors == null || sensors.length == 0 ) {
        	logger.warning("Polling called before discovery is complete, or otherwise there are no sensors");
        	return;
        }
        // Some UPSes report input current in tenths of an amp; for those a reading of 123 becomes
        // 12.3 A, and all others are divided by 1.
        float currentDivisor = SNMPPropSettingHandler.isConvertDeciampsToAmpsNeededForSNMPOID(ups.getSNMPOid()) ? 10.0f : 1.0f;

		List<AbstractDataCollection> pollingObjectList = new ArrayList<AbstractDataCollection>();
		AbstractDataCollection emrData = new AbstractDataCollection();
		// The UPS collection starts and stops at the poll's stop time, like the per-sensor ones.
		emrData.setTimeStart( getTimeStop() );
		emrData.setTimeStop( getTimeStop() );
		emrData.setMoid( ups.getMoid() );
		int totAvgPower = 0;
		float inputCurrent[] = new float[ numInputLines ];
		float inputVoltage[] = new float[ numInputLines ];
		
        for (SNMPOid filterAnswer : answers) {
            SNMPPDU response = filterAnswer == null ? null : filterAnswer.getResponse();
            // A single missing or errored answer aborts the whole poll before anything is stored.
            if( response == null || response.GetError() != 0 ) {
                logger.severe( "Missing or errored response." );
                return;
            }
            String firmwareVersion = "";
    		for (int pduVblIndex=1; pduVblIndex <= response.GetVblCount(); pduVblIndex++) {
    			String oid = response.GetVblItemName(pduVblIndex);
    			if( oid.equals(FirmwareVersion) ) {
    				firmwareVersion = response.GetVblString( pduVblIndex );
    				continue;
    			}
    			int value = response.GetVblInt(pduVblIndex);
    			int sensorIndex = Integer.parseInt( oid.substring( oid.lastIndexOf('.') + 1) ) - 1;
    			if( oid.startsWith(InputTableVoltagePrefix) ) {
    				inputVoltage[sensorIndex] = value;
    			} else if( oid.startsWith(InputTableCurrentPrefix) ) {
    				inputCurrent[sensorIndex] = value / currentDivisor;
    			} else if( oid.startsWith(OutputTableVoltagePrefix) ) {
    				if( sensorIndex < sensors.length && sensors[sensorIndex] != null )
    					sensors[sensorIndex].setVoltage(value);
    			} else if( oid.startsWith(OutputTablePowerPrefix) ) {
    				// Lines without a matching sensor store no sensor data, but their power still
    				// counts toward the total.
    				if( sensorIndex < sensors.length && sensors[sensorIndex] != null ) {
	    				AbstractDataCollection collection = new AbstractDataCollection();
	    				collection.setTimeStart(getTimeStop());
	    				collection.setTimeStop(getTimeStop());
	    				collection.setMoid(sensors[sensorIndex].getMoid());
	    		        ACPowerDataOut data = new ACPowerDataOut();
	    		        data.setAvgPower( value );
	    		        collection.addData(data);
	    		        pollingObjectList.add(collection);
	    		        // These sensor updates reach the database through the setResourceData call
	    		        // at the end.
	    		        sensors[sensorIndex].setLastValue(value);
						sensors[sensorIndex].setTimeLastPolled(getTimeStop());
    				}
    		        totAvgPower += value;
    			} else if( oid.equals(EstimatedChargeRemaining) ) {
					ups.setBatteryLifePercent( value );
    			} else if( oid.equals(EstimatedMinutesRemaining) ) {
					ups.setBatteryTime( value );
    			} else {
					logger.log( Level.FINE, "An unknown kind of oid found, oid = " + oid );
    			}
    		}
            // The comparison ignores case. If the firmware OID is missing from the answer, the
            // empty string differs from the stored version and still raises the event.
            if( !firmwareVersion.equalsIgnoreCase( ups.getSoftwareVersion() ) ) {
    			logger.log( Level.INFO, "The firmware version has changed from " + ups.getSoftwareVersion() + " to " + firmwareVersion );
    			EventData event = EventDataDefaults.getEventData("EVENT_PDU_SOFTWARE_CHANGED");
                event.setMoid(ups.getMoid());
                event.setTextSubstitutionVariables(new String[]{ups.getName()});
                AbstractData eventData = new AbstractData();
                eventData.addEvent(event);
                emrData.addData(eventData);
                ups.setSoftwareVersion( firmwareVersion );
    		}
        }
    	// Total output power, e.g. lines at 400 W and 600 W give 1000 W.
    	ACPowerDataOut data = new ACPowerDataOut();
        data.setAvgPower( totAvgPower );
        emrData.addData(data);
        ACPowerData inData = new ACPowerData();
        float inputPower = 0;
        // Two input lines at 230 V and 5 A give 2 × 1150 = 2300 W.
        for( int i = 0; i < numInputLines; i++ )
        	inputPower += inputCurrent[i] * inputVoltage[i];
        inData.setAvgPower( inputPower );
        emrData.addData(inData);
        pollingObjectList.add(emrData);
        // Sensor collections come first in the list and the UPS collection last, all stored in one
        // call.
        getDbService().addPollingData(pollingObjectList);
        
        ups.setTimeLastPolled(getTimeStop());
        // A failure here is only logged; the polling data above is already stored.
        try {
            getDbService().setResourceData(ups);
        } catch (AEMException e) {
            logger.severe("An exception occurred while updating the UPS data: " + e.toString());
        }
	}
	
	/**
	 * The polling OIDs for the number of output and input lines the device reported.
	 */
	private String[] genPollingOIDs()
	{
		ArrayList<String> oids = new ArrayList<String>();
		oids.add(FirmwareVersion);
		oids.add(EstimatedChargeRemaining);
		oids.add(EstimatedMinutesRemaining);
		// Two output lines and one input line give 3 + 4 + 2 = 9 OIDs.
		for( int i = 1; i <= numOutputLines; i++ ) {
			oids.add( OutputTableVoltagePrefix + i );
			oids.add( OutputTablePowerPrefix + i );
		}
		for( int i = 1; i <= numInputLines; i++ ) {
			oids.add( InputTableVoltagePrefix + i );
			oids.add( InputTableCurrentPrefix + i );
		}
		return oids.toArray( new String[0] );
	}
    
    /**
     * The sensors of the UPS, each at the slot of its index (the output line less one).
     */
    private PhysicalSensor[] getOrderedPhysicalSensors( UPS ups )
    {
    	PhysicalSensor sensors[] = ups.getSensors();
    	if( sensors == null )
    		return null;
    	PhysicalSensor orderedSensors[] = new PhysicalSensor[ sensors.length ];
    	for( int i = 0; i < sensors.length; i++ ) {
    		// Sensors whose index is outside 0 to length-1 are left out, and empty slots stay
    		// null, which process checks before use.
    		if( sensors[i].getIndex() >= 0 && sensors[i].getIndex() < sensors.length )
    			orderedSensors[ sensors[i].getIndex() ] = sensors[i];
    	}
    	return orderedSensors;
    }
    
    /**
     * The order must match numLines: output count first, input count second.
     */
    private enum PreProcessIndices {
    	OutputLines,
    	InputLines
    }
 }
