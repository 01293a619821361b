/*
 * Drives power-saver changes over SNMP for the resource held in emr, on top of the SNMP provider
 * it extends. setPowerSaver builds one set request whose OID depends on the resource type and
 * whose value is "LowPower" or "HighPerformance", then runs it through the inherited execute. When
 * the result code is 0 it stores a pending power-savings event through the database service held
 * in a static field. connect and disconnect do no work, and every other power-manager setter
 * reports the action as not supported.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.exception.AEMServerException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommProviderZHybrid extends CommProviderSNMP implements
		CommProviderI, PowerManagerI {

	/**
	 * Initialize class logger. See
	 * {@link java.util.logging.Logger#getLogger(String)} for description of
	 * name parameter.
	 */
	protected static final Logger _logger = Logger.getLogger(CommProviderZHybrid.class.getName());
	
	/**
	 * Static, so all instances share it; each constructor call fetches it again through
	 * initGlobals, and setPowerSaver needs it set to record an event.
	 */
	protected static AemDBServiceI _dbService = null;

	public CommProviderZHybrid() {
		super();
		initGlobals();
		return;
	}

	protected void initGlobals() {
		_dbService = Activator.getAemDBService(true);
	}

	public boolean connect() {
		return true;
	}

	public void disconnect() {
	}
	 

	public CmdStatus setPowerSaver(PowerSaverSettings powerSaverSettings) {
		Hashtable<String, Object> OidsToFlow = new Hashtable<String, Object>();
		OidsToFlow.put(getOid(), (powerSaverSettings.isStaticPowerSaverEnabled() ? "LowPower" : "HighPerformance"));
		SNMPOid snmpOid = new SNMPOid();
		// A set rather than a get, so execute writes the value and leaves its outcome in this
		// object's result code.
		snmpOid.setGet(false);
		snmpOid.setVals(OidsToFlow);
		ArrayList<SNMPOid> snmpOids = new ArrayList<SNMPOid>();
		snmpOids.add(snmpOid);
		try {
			execute(snmpOids);
		} catch (AEMServerException e) {
			if (_logger.isLoggable(Level.SEVERE))
				_logger.log(Level.SEVERE, "setPowerSaver" + shortLog(), e);
		}
		if (_logger.getLevel() == Level.FINEST)
			_logger.finest("setPowerSaver rc=" + snmpOid.getResultCode() + shortLog());
		switch (snmpOid.getResultCode()) {
		case 0:
			// Only code 0 counts as success; the event is tied to the resource moid and its text
			// takes the resource name.
			EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_SAVINGS_PENDING", emr.getMoid());
			eventData.setTextSubstitutionVariables(new String[] { emr.getName() });
			_dbService.addEventData(eventData);
			return PowerManagerI.CmdStatus.SUCCESS;
		default:
			return PowerManagerI.CmdStatus.FAILURE;
		}
	}
	
	private String getOid() {
		// The OID prefix is chosen by resource type and the unique ID is appended to it; types
		// other than the two handled return an empty string.
		switch(emr.getType()) {
		case BLADE_CENTER:
			return "1.3.6.1.4.1.2.6.42.12.0.190.1." + emr.getUniqueID();
		case SYSTEM_Z:
			return "1.3.6.1.4.1.2.6.42.1.0.190.1." + emr.getUniqueID();
		}
		return "";
	}
	
	private String shortLog() {
		StringBuffer buf = new StringBuffer();
		buf.append(" name=").append(emr.getName())
		   .append(" moid=").append(emr.getMoid())
		   .append(" type=").append(emr.getType())
		   .append(" id=").append(emr.getUniqueID());
		return buf.toString();
	}

	public CmdStatus setAltitude(float altitude) {
		return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
	}

	public CmdStatus setPowerCap(PowerCapSettings powerCapSettings) {
		return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
	}

	public CmdStatus setPowerCapType(PowerCapSettings powerCapSettings) {
		return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
	}

	public CmdStatus setUPSState(UPS.UPSAssociation upsAssociation, UPS.UPSState upsState, UPS.BatteryStatus batteryStatus) {
		return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
	}

}
