package com.ibm.aem.server.devicediscovery.eaton;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.aem.polling.handler.SNMPOutletSwitchableI;
import com.ibm.aem.polling.handler.SNMPPollingExtI;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

/**
 * Polls total power for each load group, plus PDU-wide power, temperature and humidity, and the
 * outlets' on/off state, and writes the results to the database.
 */
public class SNMPEatonPWSwitchedPollingExt extends SNMPPollingExtI implements SNMPOutletSwitchableI {
	private static String PACKAGENAME = SNMPEatonPWSwitchedPollingExt.class.getPackage().getName();

	private static Logger _logger = Logger.getLogger(PACKAGENAME);

	public static final String SYSTEM_OID  = "1.3.6.1.4.1.20677.2";

	
	/**
	 * Positions 0 to 2 are load-group power; positions 3 and up feed the pdu[] array. Position 7
	 * would map to pdu[4] only after subtracting MAX_LOAD_GROUPS_OIDS.
	 */
	private static final String[] _PowerOids = {
		/* POWER DATA */
		"1.3.6.1.4.1.20677.2.8.6.1.3.0",		/* 0 */
		"1.3.6.1.4.1.20677.2.8.6.2.3.0",		/* 1 */
		"1.3.6.1.4.1.20677.2.8.6.3.3.0",		/* 2 */		
		"1.3.6.1.4.1.20677.2.8.6.4.3.0",		/* 3 */
											
		/* ENVIRONMENT SENSOR DATA */
		"1.3.6.1.4.1.20677.2.8.1.1.2.0",		/* 4 */
		"1.3.6.1.4.1.20677.2.8.5.1.0",			/* 5 */
		"1.3.6.1.4.1.20677.2.8.2.1.2.0",		/* 6 */
		"1.3.6.1.4.1.20677.2.8.5.3.0"			/* 7 */
	};
	
	/*
	 * Power Metrics in Volt-Amperes.
	 */
	private static final int		_loadGroupPowerIndex_Voltamps		= 0;
	private static final int		PER_LOAD_GROUP_OIDS					= 1;
	private static final int		MAX_LOAD_GROUPS_OIDS				= 3;

	private static final int		_pduPowerIndex_Voltamps				= 0;
	private static final int		_pduPowerIndex_TempSensorEnabled	= 1;
	private static final int		_pduPowerIndex_TempSensorReading	= 2;
	private static final int		_pduPowerIndex_HumSensorEnabled		= 3;
	private static final int		_pduPowerIndex_HumSensorReading		= 4;

	private static final int		PER_PDU_OIDS						= 5;

	/* Outlet control, per outlet number: 1 turns it on, 2 off, 3 reboots it */
	private static final String _outletControlOid = "1.3.6.1.4.1.20677.2.6.2.";

	/* Outlet state, per outlet number: 1 on, 2 off (read for outlets 1 to 24, as the discovery does) */
	private static final String _outletStateOid = "1.3.6.1.4.1.20677.2.6.3.";

	private static HashMap <String, Integer> _oidToIndexMap = null;

	private static ArrayList <SNMPOid> _retListPowerOids = null;

	/**
	 * Each constructor call rebuilds the static map and OID list, and every instance shares them.
	 */
	public SNMPEatonPWSwitchedPollingExt() {
		_oidToIndexMap = new HashMap <String, Integer> ();

		for (int i=0; i < _PowerOids.length; i++)
			_oidToIndexMap.put(_PowerOids[i], Integer.valueOf(i));

		SNMPOid ret1 = new SNMPOid();
		ret1.setGet(true);
		ret1.setOids(_PowerOids);
		_retListPowerOids = new ArrayList <SNMPOid> ();
		_retListPowerOids.add(ret1);

		String[] stateOids = new String[24];
		for (int i=0; i < stateOids.length; i++)
			stateOids[i] = _outletStateOid + (i+1) + ".0";
		SNMPOid ret2 = new SNMPOid();
		ret2.setGet(true);
		ret2.setOids(stateOids);
		_retListPowerOids.add(ret2);
	}

	public boolean isSupported(EnergyManagedResource emr) {
		return true;
	}

	public List<SNMPOid> getPreProcessOids() {
		return null;
	}
	
	public List<SNMPOid> getProcessOids() {
		// Before the first reset time is recorded, polling fetches nothing; preProcess sets that
		// time.
		if ( -1 != getEmr().getTimeLastReset() )
			return _retListPowerOids;
		else
			return null;
	}
	
	public List<SNMPOid> getPostProcessOids() {
		return null;
	}

	public void preProcess(List<SNMPOid> retList) {
		if ( -1 == getEmr().getTimeLastReset() ) {
			getEmr().setTimeLastReset(getTimeStop());
		}
	}

	public void process(List<SNMPOid> retList) {
		if ( null == retList )
			return;

		IPDU emr = (IPDU) getEmr();

		PowerUnitOutletGroup []puogs = emr.getOutletGroups();
		
		// Each cell is set to -1, meaning "no reading"; only cells with a reading produce data.
		int powerForLoadGroup[][] = new int[puogs.length][PER_LOAD_GROUP_OIDS];
		for (int LoadGroup = 0; LoadGroup < puogs.length; LoadGroup++) {
			powerForLoadGroup[LoadGroup] = new int[PER_LOAD_GROUP_OIDS];
			
			for (int LgOid = 0; LgOid < PER_LOAD_GROUP_OIDS; LgOid++)
				powerForLoadGroup[LoadGroup][LgOid] = -1;
		}
		int temperature = -1;
		int humidity = -1;

		int pdu[] = new int[PER_PDU_OIDS];
		for (int i = 0; i < PER_PDU_OIDS; i++)
			pdu[i] = -1;

		HashMap <String, Integer> outletStates = new HashMap <String, Integer> ();

		for (SNMPOid oid : retList) {
			if ( null == oid )
				continue;

			SNMPPDU response = oid.getResponse();
			if ( null == response ) {
				_logger.severe("SNMP Response from device is null, abort processing");
				return;
			}

			int vblCount = response.GetVblCount();
			for (int n=1; n <= vblCount; n++) {
				String value = response.GetVblItemName(n);
				int inten2 = response.GetVblInt(n);

				Integer anInt = _oidToIndexMap.get(value);
				if (null != anInt) {
					// An index below group count (at most MAX_LOAD_GROUPS_OIDS) times PER_LOAD_GROUP_OIDS
					// is treated as load-group power. With one OID per group, index i goes to group i.
					if ( anInt.intValue() < Math.min(puogs.length, MAX_LOAD_GROUPS_OIDS) * PER_LOAD_GROUP_OIDS ) {
						int idx = anInt.intValue() / PER_LOAD_GROUP_OIDS;
						int oid2 = anInt.intValue() % PER_LOAD_GROUP_OIDS;
						powerForLoadGroup[idx][oid2] = inten2;	/* Power in VA / assuming a ST Branch's VA is the same as LG's VA */

						if ( anInt.intValue() == (puogs.length * PER_LOAD_GROUP_OIDS) - 1 ) {
							/* Next set... */
							n = MAX_LOAD_GROUPS_OIDS;
							continue;
						}
					} else if ( anInt.intValue() >= MAX_LOAD_GROUPS_OIDS ) {
						/* PDU-wide values follow the load group OIDs */
						Integer anInt2 = Integer.valueOf(anInt.intValue() - MAX_LOAD_GROUPS_OIDS);

						pdu[anInt2.intValue()] = inten2;
					}
				} else if (value.startsWith(_outletStateOid)) {
					outletStates.put(value, Integer.valueOf(inten2));
				}
			}
		}

		// Process through the Power List in order to assign the right power to the
		// specific outlet group, by its index.
		ArrayList <AbstractDataCollection> resourceDataList = new ArrayList <AbstractDataCollection> ();
		int timeStop = getTimeStop();
		for (PowerUnitOutletGroup puog : puogs) {
			short puogi = puog.getIndex();
			// puogi also indexes powerForLoadGroup, so it must be below the number of outlet
			// groups.
			if (puogi >= 0) {
				AbstractDataCollection col = new AbstractDataCollection();	/* Create new container for the power metrics updates of this Load Group */
				col.setTimeStart(timeStop);
				col.setTimeStop(timeStop);
				col.setMoid(puog.getMoid());
	
				// Power for the Load Group with this index
				if ( -1 != powerForLoadGroup[puogi][_loadGroupPowerIndex_Voltamps] ) {
					int powerInVoltAmps = powerForLoadGroup[puogi][_loadGroupPowerIndex_Voltamps];
					// Divides VA by the square root of 2 to get the stored power. For example,
					// 1000 VA gives 707.
					int powerInWatts = (int)(powerInVoltAmps / Math.sqrt((double)2));
					
					ACPowerDataOut powerData = new ACPowerDataOut();
					powerData.setAvgPower(powerInWatts);
					col.addData(powerData);
					resourceDataList.add(col);
				}
			}
		}
		
		AbstractDataCollection col2 = new AbstractDataCollection();
		col2.setTimeStart(getTimeStop());
		col2.setTimeStop(getTimeStop());
		col2.setMoid(emr.getMoid());

		/** Set Temperature **/
		if ( 0 != pdu[_pduPowerIndex_TempSensorEnabled] ) {
			temperature = pdu[_pduPowerIndex_TempSensorReading];
			
			EnvironmentData envData = new EnvironmentData();
			// The reading is in tenths. For example, 235 stores 23.
			envData.setAmbientTemp(temperature/10);
			
			col2.addData(envData);
		}

		/** Set Humidity **/
		if ( 0 != pdu[_pduPowerIndex_HumSensorEnabled] ) {
			humidity = pdu[_pduPowerIndex_HumSensorReading];
			EnvironmentData envData = new EnvironmentData();
			
			envData.setHumidityPercentage(humidity/10);
			
			col2.addData(envData);
		}

		/** Set PDU total Power **/
		if ( -1 != pdu[_pduPowerIndex_Voltamps] ) {
			int powerInVoltAmps = pdu[_pduPowerIndex_Voltamps];

			ACPowerDataOut powerData = new ACPowerDataOut();
			// PDU total power is stored as VA, with no square-root-of-2 conversion, unlike the
			// load-group power above.
			powerData.setAvgPower(powerInVoltAmps);

			col2.addData(powerData);
		}

		/** Update PDU collection */
		if ( col2.getSize() > 0 )	/** Check if have got any polling data */
			resourceDataList.add(col2);

		if ( resourceDataList.size() > 0 ) {
			getDbService().addPollingData(resourceDataList);
		}
		
		/* Outlets are powered while the PDU reports them on */
		for (PowerUnitOutletGroup puog : puogs) {
			for (PowerUnitOutlet puo : puog.getOutlets()) {
				Integer state = outletStates.get(_outletStateOid + puo.getUniqueID() + ".0");
				if ( null != state )
					puo.setPowered(state.intValue() == 1);
			}
		}

		/* Finally, update Last Polled time */
		emr.setTimeLastPolled(timeStop);

		try {
			getDbService().setResourceData(emr);
		} catch (AEMException e) {
			// ignored
		}
	}

	public SNMPOid getSetOutletStateOID(PowerUnitOutlet outlet, PowerUnitOutlet.OutletState outletState) {
		// The outlet's unique ID is its number on the PDU, from 1 (set by the discovery).
		Hashtable <String, Object> vals = new Hashtable <String, Object> ();
		vals.put(_outletControlOid + outlet.getUniqueID() + ".0", Integer.valueOf(
				outletState == PowerUnitOutlet.OutletState.ON ? 1 : outletState == PowerUnitOutlet.OutletState.OFF ? 2 : 3));
		SNMPOid oid = new SNMPOid();
		oid.setGet(false);
		oid.setVals(vals);
		return oid;
	}

	public boolean supportsOutletRebooting() {
		return true;
	}

	public void postProcess(List<SNMPOid> retList) {

	}
}
