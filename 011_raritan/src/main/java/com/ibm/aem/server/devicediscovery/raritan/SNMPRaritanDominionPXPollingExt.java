/*
 * Polls a Raritan Dominion PX power unit over SNMP in two rounds. getPreProcessOids asks for the
 * temperature and humidity sensor counts. preProcess reads those counts, takes the outlet-group
 * count from the resource, and uses createOIDs and setupDominionPX to build the single GET that
 * getProcessOids hands out. process then reads the firmware, unit power, per-group current and
 * power, and the first temperature and humidity readings by fixed binding positions, and stores
 * them. The counts kept in fields link the two rounds, so the positions used in process hold only
 * if they match the list built in preProcess.
 */
package com.ibm.aem.server.devicediscovery.raritan;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.aem.polling.handler.SNMPPollingExtI;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SNMPRaritanDominionPXPollingExt extends SNMPPollingExtI {  
	private static String PACKAGENAME = SNMPRaritanDominionPXPollingExt.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PACKAGENAME);
	public static final String SYSID = "1.3.6.1.4.1.13742.4";

	/**
	 * Each instance keeps the last list built by its own createOIDs.
	 */
	private String[] _powerOids = null;

	private final String OutletCurrentPrefix = "1.3.6.1.4.1.13742.4.1.2.2.1.4.";
	private final String OutletPowerPrefix = "1.3.6.1.4.1.13742.4.1.2.2.1.7.";
	private final String TemperaturePrefix = "1.3.6.1.4.1.13742.4.2.2.1.3.";
	private final String HumidityPrefix = "1.3.6.1.4.1.13742.4.2.4.1.3.";

	/**
	 * arr is a position in _powerOids and rsp is the matching response binding, one higher because
	 * bindings are read from index 1. For example, UNIT_POWER sits at position 2 and binding 3.
	 * OUTLET_CURRENT and OUTLET_POWER mark only the first group's pair.
	 */
	private enum OidIndex {
		UNIT_FIRMWARE(0),
		UNIT_CURRENT(1),
		UNIT_POWER(2),
		OUTLET_CURRENT(3),
		OUTLET_POWER(4);

		public final int arr;
		public final int rsp;
		OidIndex(int arr) {
			this.arr = arr;
			rsp = arr + 1;
		}
	};

	/**
	 * -1 means not yet read; createOIDs builds nothing while the group count is below 1, and the
	 * sensor counts decide whether temperature and humidity OIDs are added.
	 */
	protected int _numLoadGroups = -1;
	protected int _numTempSensors = -1;
	protected int _numHumiditySensors = -1;
	/**
	 * Maps each OID in _powerOids to its array position; setupDominionPX rebuilds it.
	 */
	protected HashMap<String, Integer> _oidToIndexMap = null; //fast lookup for required data
	/**
	 * The list handed out by getProcessOids; it is null from getPreProcessOids until a preProcess
	 * call completes.
	 */
	protected ArrayList<SNMPOid> _retListPowerOids = null;
	protected int[][] _loadGroupsPowerInit = null;

	/**
	 * Accepts any resource; preProcess and process later cast it to IPDU.
	 */
	public boolean isSupported(EnergyManagedResource emr) {
		_logger.entering(this.getClass().getCanonicalName(), "isSupported");
		return true;
	} 

	/**
	 * Lays OIDs out as three unit values, then a current/power pair for each group index 0..n-1,
	 * then at most one temperature and one humidity OID. With 2 groups and one sensor of each
	 * kind, the list has 9 entries: firmware, current, power, cur0, pow0, cur1, pow1, temp0, hum0.
	 * process reads bindings by these positions, so this order and process must change together.
	 */
	private void createOIDs() {
		if (_numLoadGroups < 1) {
			return;
		}

		//generate all oids required to poll
		ArrayList<String> oids = new ArrayList<String>();
		//global
		oids.add("1.3.6.1.4.1.13742.4.1.1.1.0"); //unit firmware
		oids.add("1.3.6.1.4.1.13742.4.1.3.1.1.0"); //unit current
		oids.add("1.3.6.1.4.1.13742.4.1.3.1.3.0"); //unit power
		//per load group
		for (int i = 0; i < _numLoadGroups; i++) {
			oids.add(OutletCurrentPrefix + i);
			oids.add(OutletPowerPrefix + i);
		}
		//first temperature sensor only
		if (_numTempSensors > 0) {
			oids.add(TemperaturePrefix + "0");
		}
		//first humidity sensor only
		if (_numHumiditySensors > 0) {
			oids.add(HumidityPrefix + "0");
		}

		_powerOids = new String[oids.size()];
		oids.toArray(_powerOids);
	}

	@Override
	public List<SNMPOid> getPreProcessOids() {

		// Both counts come back in one GET, and preProcess reads them as bindings 1 and 2 in this
		// order.
		ArrayList<String> oids = new ArrayList<String>();
		oids.add("1.3.6.1.4.1.13742.4.2.1.0"); //number of temperature sensors
		oids.add("1.3.6.1.4.1.13742.4.2.3.0"); //number of humidity sensors
		
		
		
		String[] oidStringArray = new String[oids.size()];
		oids.toArray(oidStringArray);

		SNMPOid snmpOid = new SNMPOid();
		snmpOid.setGet(true);
		snmpOid.setOids(oidStringArray);
		// getProcessOids returns no list until setupDominionPX builds the full poll list. If
		// preProcess returns early, that list is not built.
		ArrayList<SNMPOid> retList = new ArrayList<SNMPOid>();
		retList.add(snmpOid);
		_retListPowerOids = null;
		return retList;
	}
	
	@Override
	public List<SNMPOid> getProcessOids() {
		return _retListPowerOids;
	}
	
	@Override
	public List<SNMPOid> getPostProcessOids() {
		return null;
	}
	
	@Override
	public void preProcess(List<SNMPOid> snmpOidList) {
		if (null == snmpOidList) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "pre-process null list");
			}
			return;
		}

		SNMPPDU response = null;
		// Only the last non-null entry's response is kept. A null response returns before the
		// counts change, leaving the process list null.
		for (int i = 0; i < snmpOidList.size(); i++) {
			SNMPOid snmpOid = snmpOidList.get(i);
			if (null == snmpOid) {
				if (_logger.isLoggable(Level.SEVERE)) {
					_logger.log(Level.SEVERE, "process null snmpOid i:" + i);
				}
			} else {
				response = snmpOid.getResponse();
				if (null == response) {
					if (_logger.isLoggable(Level.SEVERE)) {
						_logger.log(Level.SEVERE, "process null response i:" + i);
					}
					return;
				}
			}
		}

		int err = response.getErr();
		if (err != 0) {
			_logger.log(Level.SEVERE, "There is a problem with the response, returning error = " + err);
			return;
		}
		
		// Bindings are numbered from 1, matching OidIndex.rsp.
		int	VbIndex = 1;
		// read the temperature sensor number
		_numTempSensors = response.GetVblInt(VbIndex++);
		// read the amount of humidity sensors 
		_numHumiditySensors = response.GetVblInt(VbIndex++);

		//find out how many plugs/outlet groups there are
		IPDU pdu = (IPDU) getEmr();
		if (null == pdu) {
			return;
		}
		// The group count comes from the stored resource, not the device, so the group indexes
		// must lie in 0..n-1 for process to find their bindings.
		_numLoadGroups = pdu.getOutletGroups().length;

		//compute all necessary oids
		createOIDs();
		setupDominionPX();
	}

	@Override
	public void postProcess(List<SNMPOid> snmpOidList) {
	}				
	
	@Override
	public void process(List<SNMPOid> snmpOidList) {
		_logger.entering(this.getClass().getCanonicalName(), "process");

		IPDU pdu = (IPDU) getEmr();
		if (null == pdu) {
			return;
		}

		if (null == snmpOidList) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "process null list");
			}
			return;
		}

		SNMPPDU response = null;
		// Same checks as preProcess: the last non-null entry's response is used, and a null
		// response ends the poll with nothing stored.
		for (int i = 0; i < snmpOidList.size(); i++) {
			SNMPOid snmpOid = snmpOidList.get(i);
			if (null == snmpOid) {
				if (_logger.isLoggable(Level.SEVERE)) {
					_logger.log(Level.SEVERE, "process null snmpOid i:" + i);
				}
			} else {
				response = snmpOid.getResponse();
				if (null == response) {
					if (_logger.isLoggable(Level.SEVERE)) {
						_logger.log(Level.SEVERE, "process null response i:" + i);
					}
					return;
				}
			}
		}

		int err = response.getErr();
		if (err != 0) {
			_logger.log(Level.SEVERE, "There is a problem with the response, returning error = " + err);
			return;
		}

		// The same time is both start and stop for every collection in this poll.
		int timeStop = getTimeStop();

		ArrayList<AbstractDataCollection> al = new ArrayList<AbstractDataCollection>();

		AbstractDataCollection adc = new AbstractDataCollection();
		adc.setTimeStart(timeStop);
		adc.setTimeStop(timeStop);
		adc.setMoid(pdu.getMoid());
		//check for firmware changes
		String newversion = response.GetVblString(OidIndex.UNIT_FIRMWARE.rsp);
		String oldversion = pdu.getSoftwareVersion();
		if(!newversion.equalsIgnoreCase(oldversion))
		{
			_logger.log(Level.SEVERE, "The firmaware version has changed form " + oldversion + " to "+newversion);
			EventData ed = EventDataDefaults.getEventData("EVENT_PDU_SOFTWARE_CHANGED");
			ed.setMoid(pdu.getMoid());
			ed.setTextSubstitutionVariables(new String[]{pdu.getName()});
			AbstractData ad = new AbstractData();
			ad.addEvent(ed);
			adc.addData(ad);
			
			//also update the db
			pdu.setSoftwareVersion(newversion);
		}

		ACPowerDataOut acpdIn = new ACPowerDataOut();
		acpdIn.setAvgPower(response.GetVblInt(OidIndex.UNIT_POWER.rsp));
		adc.addData(acpdIn);

		PowerUnitOutletGroup ogs[] = pdu.getOutletGroups();
		int len = ogs.length;
		for (int i = 0; i < len; i++) {
			PowerUnitOutletGroup og = ogs[i];
			// each load group has two bindings: current and power
			int vBindIndex = og.getIndex() * 2;

			AbstractDataCollection adcLocal = new AbstractDataCollection();
			adcLocal.setTimeStart(timeStop);
			adcLocal.setTimeStop(timeStop);
			adcLocal.setMoid(og.getMoid());

			// Current arrives in mA and is rounded to whole amps after dividing by 1000, so 2600
			// mA becomes 3. The power binding directly follows the current binding.
			vBindIndex += OidIndex.OUTLET_CURRENT.rsp;
			//mA -> A
			og.setAmperageUsed(Math.round(response.GetVblInt(vBindIndex) / 1000.0f));
			//W
			ACPowerDataOut acpd = new ACPowerDataOut();
			acpd.setAvgPower(response.GetVblInt(vBindIndex + 1));
			adcLocal.addData(acpd);
			al.add(adcLocal);

			// A failed save of one group is logged, and the loop goes on with the next group.
			try {
				getDbService().setResourceData(og);
			} catch (AEMException e) {
				if (_logger.isLoggable(Level.SEVERE)) {
					_logger.log(Level.SEVERE, "setResourceData moid=" + og.getMoid(), e);
				}
			}
		}
		
		// add to power unit
		// sensor bindings follow the load group bindings
		int VbIndex = OidIndex.OUTLET_CURRENT.rsp;
		// With 2 groups, temperature is at 4 + 4 = binding 8 and humidity at 9, or at 8 when no
		// temperature sensor was reported. len comes from the resource's outlet groups, so it must
		// equal the group count used by createOIDs.
		EnvironmentData envData = new EnvironmentData();
		if (_numTempSensors > 0)
		{
			// ambient temp
			envData.setAmbientTemp(response.GetVblInt(VbIndex + len *2 ));
		}
		if (_numHumiditySensors > 0)
		{
			// read the Humidity
			int addOne = 0;
			if (_numTempSensors > 0) addOne = 1;  // add if I used the other sensor
			envData.setHumidityPercentage(response.GetVblInt(VbIndex + len *2 + addOne ));
		}
		if (_numTempSensors > 0 || _numHumiditySensors > 0)
			adc.addData(envData);
		
		if (adc.getSize() > 0) {
			al.add(adc);
		}
		
		

		// Group collections come first in the list, then the unit collection.
		if (al.size() > 0) {
			getDbService().addPollingData(al);
		}

		//update the time of the last poll
		pdu.setTimeLastPolled(timeStop);
		// Saves the poll time and any new firmware version on the unit; a failure is only logged.
		try {
			getDbService().setResourceData(pdu);
		} catch (AEMException e) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "setResourceData moid=" + pdu.getMoid(), e);
			}
		}

		_logger.exiting(this.getClass().getCanonicalName(), "process");
	}

	/**
	 * Rebuilds the OID-to-position map and wraps _powerOids in one GET as the process list. If no
	 * list was ever built, the map stays empty and getProcessOids keeps returning null.
	 */
	private void setupDominionPX() {		
		//setup the the necessary data structures
		_oidToIndexMap = new HashMap<String, Integer>();
		if (null == _powerOids) {
			return;
		}
		for (int i = 0; i < _powerOids.length; i++) {
			_oidToIndexMap.put(_powerOids[i], i);
		}

		SNMPOid snmpOid = new SNMPOid();
		snmpOid.setGet(true);
		snmpOid.setOids(_powerOids);
		_retListPowerOids = new ArrayList<SNMPOid>();
		_retListPowerOids.add(snmpOid);
	}
}
