/*
 * Builds SNMP get requests for a metering panel and turns the replies into power samples.
 * getProcessOids reads the managed resource, keeps it in panel and its unique ID in panelIndex,
 * and emits one request for panel power and voltage followed by three requests per sensor, one per
 * phase. process reads panel power from the first reply, sums each breaker's three phase readings
 * into a per-breaker total, and builds one sample per sensor plus one for the panel before storing
 * them through the database service. process iterates the panel field that getProcessOids sets, so
 * getProcessOids must run first on the same instance.
 */
package com.ibm.aem.server.devicediscovery.eaton;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.aem.polling.handler.SNMPPollingExtI;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SNMPEatonRPPPollingExt extends SNMPPollingExtI {

	/*
	 * Logging Data
	 */
	private static String PACKAGENAME = SNMPEatonRPPPollingExt.class.getPackage().getName();
	private final static String classname = SNMPEatonRPPPollingExt.class.getName();
	private static Logger logger = Logger.getLogger(PACKAGENAME);	

	// Enumerated OID indices
	private enum Indices {
		/**
		 * Ordinals map to 1-based variable binding positions in the panel reply, so process adds
		 * one: PANEL_POWER (ordinal 0) is binding 1.
		 */
		PANEL_POWER, PANEL_VOLTAGE
	};

	private final static String MIB_PREFIX = "1.3.6.1.4.1.534.6";
	
	private static final String PANEL_POWER_PREFIX = "1.3.6.1.4.1.534.6.6.4.1.2.2.1.5.";
	private static final String PANEL_VOLTAGE_PREFIX = "1.3.6.1.4.1.534.6.6.4.1.2.1.1.2.";
	
	private final static String BREAKER_PHASE_POWER_PREFIX = "1.3.6.1.4.1.534.6.6.4.1.3.3.1.3.";
	/**
	 * Size of the per-breaker accumulator in process; sensor index i lands in slot i, because the
	 * OIDs carry index+1 and process subtracts one.
	 */
	private final static int MAX_BREAKERS = 42;
	private SensorNode panel;	
	/**
	 * Stays "-1" until getProcessOids copies the resource's unique ID into it.
	 */
	private String panelIndex = "-1";

	public List<SNMPOid> getPostProcessOids() {

		return null;
	}

	public List<SNMPOid> getPreProcessOids() {

		return null;

	}

	public List<SNMPOid> getProcessOids() {
		
		logger.entering(classname, "getProcessOids");
		
		List <SNMPOid> oids = new ArrayList<SNMPOid>();
	
		// The cast throws ClassCastException if the resource is not a MeteringUnit; that exception
		// is outside the try below, so it propagates. The reference is kept in a field because
		// process reads the sensors from it.
		panel = (MeteringUnit) getEmr();
		panelIndex = panel.getUniqueID();

		SNMPOid panelOids = new SNMPOid();

		// Power must come first, since process reads panel power as binding 1 of this request's
		// reply.
		panelOids.setOids(new String[] { PANEL_POWER_PREFIX + panelIndex, PANEL_VOLTAGE_PREFIX + panelIndex });
		panelOids.setGet(true);

		oids.add(panelOids);

		try {
			for (PhysicalSensor s : panel.getSensors()) {
				if (s != null) {
					// One request per phase rather than one multi-OID request. Example: panelIndex
					// "2" and sensor index 0 give OIDs ending "2.1.1", "2.1.2" and "2.1.3".
					SNMPOid[] breakers = new SNMPOid[] { new SNMPOid(), new SNMPOid(), new SNMPOid() };

					breakers[0].setOids(new String[] { BREAKER_PHASE_POWER_PREFIX + panelIndex + "."
							+ (s.getIndex() + 1) + ".1" });
					breakers[1].setOids(new String[] { BREAKER_PHASE_POWER_PREFIX + panelIndex + "."
							+ (s.getIndex() + 1) + ".2" });
					breakers[2].setOids(new String[] { BREAKER_PHASE_POWER_PREFIX + panelIndex + "."
							+ (s.getIndex() + 1) + ".3" });

					breakers[0].setGet(true);
					breakers[1].setGet(true);
					breakers[2].setGet(true);

					oids.add(breakers[0]);
					oids.add(breakers[1]);
					oids.add(breakers[2]);
				}
				else {
					logger.severe ("BUG? Got a null sensor while generating process OIDs.");
				}
			}
		} catch (Exception e) {

			logger.log(Level.SEVERE, "Catched an exception trying to generate OIDs.", e);
			// Any failure while walking the sensors yields null rather than a partial list.
			return null;

		}

		return oids;
	}

	@Override
	public boolean isSupported(EnergyManagedResource emr) {
		return true; // no need to check
	}

	public void postProcess(List<SNMPOid> oids) {
	}

	public void preProcess(List<SNMPOid> oids) {
	}

	public void process(List<SNMPOid> oids) {
		
		logger.entering(classname, "process");
		
		if (!(getEmr() instanceof MeteringUnit)) {
			logger.severe ("Assertion failed: this.getEmr() instanceof MeteringUnit.");
			logger.exiting(classname, "process");
			return;
		}
		
		MeteringUnit emr = (MeteringUnit) getEmr();
		
		if (emr == null) {
			logger.severe ("Invalid Metering Unit for this polling step!");
			logger.exiting(classname, "process");
			return;
		}
		
		// One timestamp is shared by every sample and by the poll times set below.
		int timeStamp = getTimeStop();
		int panelPower = -1;
		
		List <AbstractDataCollection> samplesToAdd = new ArrayList <AbstractDataCollection> ();
		
		emr.setTimeLastPolled(timeStamp);
		
		// Entry 0 is the panel request, because getProcessOids adds it before any breaker request.
		SNMPPDU response = oids.get(0).getResponse();
		
		if (response == null) {
			logger.severe ("Error while processing SNMP response. No response.");
			logger.exiting(classname, "process");
			return;
		}
		
		// A failed panel request ends the step without storing any samples, although the last-poll
		// time was already set in memory above.
		if (response.getErr() != 0) {
			logger.severe ("Error while processing SNMP response. SNMPPDU error code = " + response.getErr());
			logger.exiting(classname, "process");
			return;
		}
		
		int oid;

		oid = Indices.PANEL_POWER.ordinal();
		oid++;
		
		// Panel power is the first variable binding of the panel response
		panelPower = response.GetVblInt(oid);
		
		// Collapse the responses over all breakers

		int[] sensorPowers = new int[MAX_BREAKERS];
		int oidAddr;
		
		// Starts at 1 to skip the panel request.
		for (int i = 1; i < oids.size(); i++) {
			
			SNMPOid sOid = oids.get(i);
			
			if (sOid == null) {
				logger.warning ("Didn't expect an empty response. Continuing with the next bunch of responses");
			}
			else {
				
				String str = sOid.getOids()[0];				
				SNMPPDU response2 = sOid.getResponse();
				
				// A missing or failed phase is skipped, so it adds nothing to that breaker's
				// total.
				if (response2 == null || response2.getErr() != 0) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine ("No answer on oid " + str);
					}
				}
				else {
					
						// The breaker number is the second to last component of the OID
						int lastDot = str.lastIndexOf('.');
						// Example: an OID ending ".2.3.1" gives lastDot before "1" and
						// secondToLastDot before "3", so breakerIdx is 3 and the reading goes to
						// slot 2, which is sensor index 2.
						int secondToLastDot = str.lastIndexOf('.', lastDot-1);
						int breakerIdx = -1;
						
						try {
							breakerIdx = Integer.parseInt(str.substring(secondToLastDot + 1, lastDot));
						} catch (Exception e) {
							logger.log(Level.SEVERE, "Exception while parsing oid " + str, e);							
							// A parse failure returns at once and stores no samples.
							return;
						}
					
					// The three phase readings (binding 1 of each reply) accumulate into one total
					// per breaker.
					sensorPowers[breakerIdx-1] += response2.GetVblInt(1);
					
				}
				
			}
			
		}
	
		// Save the power data and update the timestamps for the phase and the panel

		for (PhysicalSensor s : panel.getSensors()) {
			
			// Each sensor gets a sample whose start and stop are the same instant.
			AbstractDataCollection dC = new AbstractDataCollection();
			dC.setMoid(s.getMoid());
			dC.setTimeStart(timeStamp);
			dC.setTimeStop(timeStamp);
			ACPowerDataOut data = new ACPowerDataOut();
			// A sensor whose phases all failed records 0.
			data.setAvgPower(sensorPowers[s.getIndex()]);
			dC.addData(data);
			
			samplesToAdd.add(dC);
			
			s.setLastValue(sensorPowers[s.getIndex()]);
			s.setTimeLastPolled(timeStamp);
						
		}
		
		// And now for the panel...
		
		AbstractDataCollection dCP = new AbstractDataCollection();
		dCP.setTimeStart(timeStamp);
		dCP.setTimeStop(timeStamp);
		dCP.setMoid(emr.getMoid());
		ACPowerDataOut dataP = new ACPowerDataOut();
		dataP.setAvgPower(panelPower);
		
		dCP.addData(dataP);
		samplesToAdd.add(dCP);
		
		// Sensor and panel samples go to the database in a single call, before the resource itself
		// is saved.
		getDbService().addPollingData(samplesToAdd);		
		
		try {
			getDbService().setResourceData(emr);
		} catch (AEMException e) {
			logger.log(Level.SEVERE, "Exception thrown while updating Panel Resource!\n\n", e);
		}
					
		logger.exiting(classname, "process");		
	}

}
