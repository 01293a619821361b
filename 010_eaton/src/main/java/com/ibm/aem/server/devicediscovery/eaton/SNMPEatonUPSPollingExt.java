/*
 * Polls an Eaton UPS over SNMP in two rounds. preProcess reads the number of output and input
 * lines into two fields, and genPollingOIDs uses those counts to build the second GET: firmware,
 * battery, temperature and per-line voltage, power and current. process sorts each reply by where
 * its OID sits in the tree, stores per-line output power under the matching sensor, sums input
 * power from voltage times current, and writes the readings and the updated UPS through the
 * database service. preProcess must succeed before getProcessOids, or the line counts stay zero
 * and only the four fixed OIDs are requested.
 */
package com.ibm.aem.server.devicediscovery.eaton;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.aem.polling.handler.SNMPPollingExtI;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is the extension point for polling SNMP based Eaton UPS devices
 */
public class SNMPEatonUPSPollingExt extends SNMPPollingExtI {

	private static String PACKAGENAME = SNMPEatonUPSPollingExt.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PACKAGENAME);
  	
	/**
	 * The order here must match PreProcessIndices, because preProcess reads varbind ordinal + 1:
	 * the output count is at varbind 1 and the input count at varbind 2.
	 */
	private static final String[] numLines = { "1.3.6.1.2.1.33.1.4.3.0",		// Number of output lines
												"1.3.6.1.2.1.33.1.3.2.0" };		// Number of input lines
	
	/**
	 * getOIDKind relies on these shapes: after splitting on dots, part 8 picks the group (4
	 * output, 3 input) and part 11 picks the column.
	 */
	private static final String OutputTableVoltagePrefix = "1.3.6.1.2.1.33.1.4.4.1.2.";		// + lineIndex (1 to numLines[0])
	private static final String OutputTablePowerPrefix = "1.3.6.1.2.1.33.1.4.4.1.4.";		// + lineIndex (1 to numLines[0])
	private static final String InputTableVoltagePrefix = "1.3.6.1.2.1.33.1.3.3.1.3.";		// + lineIndex (1 to numLines[1])
	private static final String InputTableCurrentPrefix = "1.3.6.1.2.1.33.1.3.3.1.4.";		// + lineIndex (1 to numLines[1])
	
	/**
	 * In these scalars part 8 is 2 and part 9 tells charge (4) from minutes (3), which is how
	 * getOIDKind tells them apart.
	 */
	private static final String EstimatedChargeRemaining = "1.3.6.1.2.1.33.1.2.4.0";
	private static final String EstimatedMinutesRemaining = "1.3.6.1.2.1.33.1.2.3.0";
	private static final String AmbientTemperature = "1.3.6.1.4.1.534.1.6.1.0";
	
	private static final String FirmwareVersion = "1.3.6.1.2.1.33.1.1.3.0";
	

	// Used for not looking again at the device for getting again how many input/output lines there are
    // These values are just for internal use of this class
    private int numOutputLines = 0;
    private int numInputLines = 0;

    /**
     * @see com.ibm.aem.polling.handler.SNMPPollingExtI#getPostProcessOids()
     */
	@Override
	public List<SNMPOid> getPostProcessOids() {
		// Returning null means no post-process request is made.
		return null;
	}

    /**
     * @see com.ibm.aem.polling.handler.SNMPPollingExtI#getPreProcessOids()
     */
	@Override
	public List<SNMPOid> getPreProcessOids() {
		// A single GET for both line counts, in the order of numLines.
		SNMPOid filterOid = new SNMPOid();
		filterOid.setGet(true);
		filterOid.setOids(numLines);
		List<SNMPOid> results = new ArrayList<SNMPOid>();
		results.add(filterOid);
		
		return results;
	}

    /**
     * @see com.ibm.aem.polling.handler.SNMPPollingExtI#getProcessOids()
     */
	@Override
	public List<SNMPOid> getProcessOids() {
		// The OID list is rebuilt on each call, so it follows the most recent line counts.
		SNMPOid filterOid = new SNMPOid();
		filterOid.setGet(true);
		filterOid.setOids( genPollingOIDs() );
		List<SNMPOid> results = new ArrayList<SNMPOid>();
		results.add(filterOid);
		return results;
	}

    /**
     * @see com.ibm.aem.polling.handler.SNMPPollingExtI#isSupported(com.ibm.aem.common.resource.EnergyManagedResource)
     */
	@Override
	public boolean isSupported(EnergyManagedResource emr) {
		// Every resource is accepted; process still casts it to UPS.
		return true;
	}

    /**
     * @see com.ibm.aem.polling.handler.SNMPPollingExtI#postProcess(java.util.List)
     */
	@Override
	public void postProcess(List<SNMPOid> oids) {
	    // Nothing to do here
	}

    /**
     * @see com.ibm.aem.polling.handler.SNMPPollingExtI#preProcess(java.util.List)
     */
	@Override
	public void preProcess(List<SNMPOid> filterAnswers) {
		// Every early return leaves the earlier line counts in place.
		if (filterAnswers == null || filterAnswers.size() == 0)
		{
			logger.severe("There's no answer data to preProcess");
			return;
		}
        
        if (getEmr() == null) {
            logger.severe("I was given no EMR to preprocess!");
            return;
        }
        
        SNMPOid answer = filterAnswers.get(0);
        if (answer == null) {
        	logger.warning("No SNMPOID answer.");
        	return;
        } 
        SNMPPDU response = answer.getResponse();
        if (response == null || response.GetVblCount() == 0) {
            logger.warning("No SNMPPDU answer..");
        	return;
        } 

        // Varbinds are 1-based, so InputLines (ordinal 1) reads varbind 2, the second entry of
        // numLines.
        numInputLines  = response.GetVblInt( PreProcessIndices.InputLines.ordinal() + 1 );
        numOutputLines = response.GetVblInt( PreProcessIndices.OutputLines.ordinal() + 1 );
	}

    /**
     * @see com.ibm.aem.polling.handler.SNMPPollingExtI#process(java.util.List)
     */
	@Override
	public void process(List<SNMPOid> answers) {
		if( answers == null || answers.size() == 0 )
		{
			logger.severe( "There's no answer data to process!" );
			return;
		}
        
        // A null EMR passes the cast and is caught below, while a resource of another type throws
        // ClassCastException here.
        UPS ups = (UPS)getEmr();
        if (ups == null) {
            logger.severe("I was given no EMR!");
            return;
        }
        
        // Missing input lines are only logged; processing goes on and input power stays 0.
        if( numInputLines < 1 )
        	logger.severe( "No input lines!" );
        // Output lines are required because output voltage and power are written to sensors by
        // line index.
        if( numOutputLines < 1 )
        {
        	logger.severe( "No output lines to process!" );
        	return;
        }
        if( numInputLines != numOutputLines )
        	logger.warning( "Input lines is different than output lines" );		// This shouldn't be possible, just giving the warning
        
        // Sensors are placed by their own index, so output line n lands on sensors[n - 1].
        PhysicalSensor sensors[] = getOrderedPhysicalSensors( ups );
        
        if( sensors == null || sensors.length == 0 )
        {
        	logger.warning("Polling called before discovery is complete, or otherwise there are no Outlet Groups");
        	return;
        }

		if( logger.isLoggable(Level.FINEST) )
			logger.fine( "There are " + sensors.length + " physical sensors in the UPS (as reported by the EMR)\nAlso there are " + numInputLines + " input lines and " + numOutputLines + " output lines (as reported by the device)" );
        
		// Holds one collection per output line plus, at the end, the UPS-wide collection.
		List pollingObjectList = new ArrayList();
		AbstractDataCollection emrData = new AbstractDataCollection();
		// Start and stop are both the poll stop time, so each sample is a single instant.
		emrData.setTimeStart( getTimeStop() );
		emrData.setTimeStop( getTimeStop() );;
		emrData.setMoid( ups.getMoid() );
		int totAvgPower = 0;
		float inputPower = 0;
		float inputVoltage = 0;
		
        for (SNMPOid filterAnswer : answers) {
            if(filterAnswer == null)
            {
            	logger.warning( "Got an empty SNMPOid object." );
            	continue;
            }
            SNMPPDU response = filterAnswer.getResponse();
            // A null or errored response ends the whole call: nothing gathered so far is stored
            // and the UPS is not updated.
            if( response == null )
            {
            	logger.severe( "Got null SNMP response." );
            	return;
            }
            if( response.GetError() != 0 )
            {
                logger.severe( "Incomplete or errored response. response.getErr() == " + response.GetError() );
                return;
            }
            
            int vblCount = response.GetVblCount();
            // Reset for each answer; if a reply holds no firmware OID it stays empty and the check
            // below counts that as a change.
            String firmwareVersion = "";
            
    		for (int pduVblIndex=1; pduVblIndex <= vblCount; pduVblIndex++)
    		{
    			String oid = response.GetVblItemName(pduVblIndex);
    			// Every varbind is read as an int, including the firmware string, but the value is
    			// used only by the numeric cases.
    			int value = response.GetVblInt(pduVblIndex);
    			// Scalar OIDs ending in .0 give -1 here; only the output cases use the index.
    			int sensorIndex = getSensorIndex( oid );
    			OIDKind kind = getOIDKind( oid );
    			if( logger.isLoggable(Level.FINEST) )
    				logger.finest( "Answer for OID: " + oid + " (detected as kind " + kind + " with possible sensor index " + sensorIndex + ")\nis: " + value );

    			switch( kind )
    			{
    				// Kept only until the current of the same line arrives, since genPollingOIDs
    				// asks for each input voltage just before its current.
    				case INPUT_VOLTAGE:
    					inputVoltage = value;
    					break;
    				case INPUT_CURRENT:
    					// The current is read in tenths of an amp and multiplied by the voltage of the
    					// same line, which is requested just before it, so 52 at 230 V adds 1196.
    					inputPower += value / 10.0f * inputVoltage;
    					break;
	    			// A line number above the number of sensors, or a sensor slot left empty,
	    			// would fail here.
	    			case OUTPUT_VOLTAGE:
	    				sensors[sensorIndex].setVoltage(value);
	    				break;
	    			case OUTPUT_POWER:
	    				// Each output line gets its own collection, keyed by the sensor's moid,
	    				// and the value also becomes the sensor's last reading.
	    				AbstractDataCollection collection = new AbstractDataCollection();
	    				collection.setTimeStart(getTimeStop());
	    				collection.setTimeStop(getTimeStop());
	    				collection.setMoid(sensors[sensorIndex].getMoid());
	    		        ACPowerDataOut data = new ACPowerDataOut();
	    		        data.setAvgPower( value );
	    		        collection.addData(data);
	    		        pollingObjectList.add(collection);
	    		        sensors[sensorIndex].setLastValue(value);
						sensors[sensorIndex].setTimeLastPolled(getTimeStop());
	    		        totAvgPower += value;
	    				break;
	    			case AMBIENT_TEMPERTURE:
						EnvironmentData env = new EnvironmentData();
						env.setAmbientTemp( value );
						emrData.addData( env );
	    				break;
	    			case CHARGE_REMAINING:
						ups.setBatteryLifePercent( value );	    				
	    				break;
	    			case MINUTES_REMAINING:
						ups.setBatteryTime( value );	    				
	    				break;
	    			case FIRMWARE_VERSION:
	    				firmwareVersion = response.GetVblString( pduVblIndex );
	    				break;
					// OUTPUT_CURRENT has no case of its own and ends up here along with UNKNOWN.
					default:
						logger.log( Level.FINE, "An unkown kind of oid found, oid = " + oid );
						break;
	    			}
	    		}

            // The check runs once per answer, and a null stored version also counts as a change.
            if( !firmwareVersion.equalsIgnoreCase( ups.getSoftwareVersion() ) )
    		{
    			logger.log( Level.SEVERE, "The firmware version has changed form " + ups.getSoftwareVersion() + " to " + firmwareVersion );
    			
    			// Fire an event
    			EventData event = EventDataDefaults.getEventData("EVENT_PDU_SOFTWARE_CHANGED");
                // The event is tied to the UPS and names it, and it goes into the UPS collection
                // so it is stored with this poll's data.
                event.setMoid(ups.getMoid());
                event.setTextSubstitutionVariables(new String[]{ups.getName()});

                AbstractData eventData = new AbstractData();
                eventData.addEvent(event);
                emrData.addData(eventData);

                ups.setSoftwareVersion( firmwareVersion );
    		}
        }
    	// The sum of all output lines, for example 1200 and 800 give 2000.
    	ACPowerDataOut data = new ACPowerDataOut();
        data.setAvgPower( totAvgPower );
        emrData.addData(data);
        ACPowerData inData = new ACPowerData();
        // Input power is the sum over lines of current times voltage; for example 5.2 A at 230 V
        // on one line gives 1196.
        inData.setAvgPower( inputPower );
        emrData.addData(inData);
        
        if( logger.isLoggable(Level.FINEST) )
        	logger.finest( "Total average power: " + totAvgPower );

        if (emrData.getSize() > 0)
        	pollingObjectList.add(emrData);

        if (pollingObjectList.size() > 0) {
            // All collections are written in one call before the resource itself is saved.
            getDbService().addPollingData(pollingObjectList);
        }
        
        ups.setTimeLastPolled(getTimeStop());

        // If saving the resource fails, the error is only logged; the polling data above has
        // already been written.
        try {
            getDbService().setResourceData(ups);
        } catch (AEMException e) {
            logger.severe("An exception occurred while updating the UPS data: " + e.toString() + "\n\nThe database might be corrupted or a bad error happened while polling.");
        }

	}
	
	/**
	 * Generates all the polling OIDs taking into account the number of output and input lines that the device has
	 * @return the OIDs to poll
	 */
	private String[] genPollingOIDs()
	{
		// The order is four scalars, then voltage and power for each output line, then voltage and
		// current for each input line. Two output lines and one input line give 4 + 4 + 2 = 10
		// OIDs.
		ArrayList<String> oids = new ArrayList<String>();
		oids.add(FirmwareVersion);
		oids.add(EstimatedChargeRemaining);
		oids.add(EstimatedMinutesRemaining);
		oids.add(AmbientTemperature);
		for( int i = 1; i <= numOutputLines; i++ )
		{
			oids.add( OutputTableVoltagePrefix + i );
			oids.add( OutputTablePowerPrefix + i );
		}
		for( int i = 1; i <= numInputLines; i++ )
		{
			oids.add( InputTableVoltagePrefix + i );
			oids.add( InputTableCurrentPrefix + i );
		}

		// The list always holds at least four entries, so toArray returns an array sized to the
		// list.
		return oids.toArray( new String[1] );
	}
	
    /**
     * Takes the number after the last dot and subtracts one: the index 3 at the end of an output
     * power OID gives 2, and a trailing .0 gives -1. A suffix that is not a number throws
     * NumberFormatException.
     */
    private static int getSensorIndex( String oid )
    {
    	int index = oid.lastIndexOf(".");
    	if( index < 0 )
    	{
    		logger.severe( "Cannot find last dot in OID: " + oid );
    		throw new RuntimeException( "Cannot find last dot in OID: " + oid );
    	}
    	
    	if( logger.isLoggable(Level.FINEST) )
    		logger.finest( "For OID " + oid + " the outlet group number is " + oid.substring( index + 1) );
    	return Integer.parseInt( oid.substring( index + 1) ) - 1;
    }
    
    private static OIDKind getOIDKind( String oid )
    {
    	if( oid.equals(FirmwareVersion ) )
    		return OIDKind.FIRMWARE_VERSION;
    	if( oid.equals( AmbientTemperature ) )
    		return OIDKind.AMBIENT_TEMPERTURE;
    	String digits[] = oid.split("\\.");
    	if( digits[8].equals( "4" ) )
    	{
    		if( digits[11].equals( "2" ) )
    			return OIDKind.OUTPUT_VOLTAGE;
    		if( digits[11].equals( "3" ) )
    			return OIDKind.OUTPUT_CURRENT;
    		if( digits[11].equals( "4" ) )
    			return OIDKind.OUTPUT_POWER;
    	}
    	else if( digits[8].equals( "3" ) )
    	{
    		if( digits[11].equals( "3" ) )
    			return OIDKind.INPUT_VOLTAGE;
    		if( digits[11].equals( "4" ) )
    			return OIDKind.INPUT_CURRENT;
    	}
    	else if( digits[8].equals( "2" ) )
    	{
    		if( digits[9].equals( "4") )
    			return OIDKind.CHARGE_REMAINING;
    		if( digits[9].equals( "3") )
    			return OIDKind.MINUTES_REMAINING;
    	}

    	logger.info( "Unknown OID kind: " + oid );

    	return OIDKind.UNKNOWN;
    }

    
    /**
     * Sensors whose index falls outside the array are logged and skipped, leaving null slots. Two
     * sensors with the same index leave only the later one.
     */
    private PhysicalSensor[] getOrderedPhysicalSensors( UPS ups )
    {
    	PhysicalSensor sensors[] = ups.getSensors();
    	if( sensors == null )
    		return null;
    	PhysicalSensor orderedSensors[] = new PhysicalSensor[ sensors.length ];
    	for( int i = 0; i < sensors.length; i++ )
    	{
    		try
    		{
    			orderedSensors[ sensors[i].getIndex() ] = sensors[i];
    		}
    		catch( ArrayIndexOutOfBoundsException exc )
    		{
    			logger.severe( "An exception ocurred when reading the indexes from the Sensors." );
    		}
    	}
    	
    	return orderedSensors;
    }
    
    /**
     * The kinds that getOIDKind can return, which process switches on.
     */
    private enum OIDKind {
    	FIRMWARE_VERSION,
    	OUTPUT_VOLTAGE,
    	OUTPUT_CURRENT,
    	OUTPUT_POWER,
    	INPUT_VOLTAGE,
    	INPUT_CURRENT,
    	INPUT_POWER,
    	CHARGE_REMAINING,
    	MINUTES_REMAINING,
    	AMBIENT_TEMPERTURE,
    	UNKNOWN,
    }
    
    /**
     * Ordinals match the positions in numLines and are offset by one when reading varbinds.
     */
    private enum PreProcessIndices {
    	OutputLines,
    	InputLines
    }
 }
