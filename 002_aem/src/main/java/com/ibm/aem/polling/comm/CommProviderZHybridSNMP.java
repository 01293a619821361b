/*
 * Implements the power-saver action for blade chassis and System z resources as one SNMP SET,
 * reusing the inherited execute path, and answers every other power action with
 * ACTION_NOT_SUPPORTED. setPowerSaver builds a single non-get SNMPOid whose one value is a mode
 * string, runs it through execute, then maps the OID's result code to a CmdStatus, recording a
 * pending-savings event on success.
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
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright()
public class CommProviderZHybridSNMP extends CommProviderSNMP implements CommProviderI, PowerManagerI {

	protected final static Logger _logger = Logger
			.getLogger("com.ibm.aem.polling.comm.CommProviderZHybridSNMP");

	/**
	 * Static, so every instance shares it; each constructor call reassigns it through initGlobals.
	 */
	protected static AemDBServiceI _dbService = null;

	public CommProviderZHybridSNMP() {
		initGlobals();
	}

	protected void initGlobals() {
		_dbService = Activator.getAemDBService(true);

	}

	@Override
	public boolean connect() {
		return true;
	}

	@Override
	public void disconnect() {
	}

	@Override
	public CmdStatus setPowerSaver(PowerSaverSettings powerSaverSettings) {
		Hashtable<String, Object> OidsToFlow = new Hashtable<String, Object>();	
		// The value is a String, so the inherited createSNMPPDU adds it as an octet string in the
		// SET PDU.
		OidsToFlow.put(getOid(),
				(powerSaverSettings.isStaticPowerSaverEnabled())
				? "LowPower" : "HighPerformance");  
		SNMPOid snmpOid = new SNMPOid();
		snmpOid.setGet(false);
		snmpOid.setVals(OidsToFlow);
		ArrayList<SNMPOid> snmpOids = new ArrayList<SNMPOid>();
		snmpOids.add(snmpOid);
		try {
		execute(snmpOids);
		} catch (AEMServerException e) {
		if(_logger.isLoggable(Level.WARNING))
			_logger.log(Level.WARNING, "setPowerSaver" + shortLog(), e);
		}
		if (_logger.isLoggable(Level.FINEST))
			_logger.finest("setPowerSaver rc=" + snmpOid.getResultCode() +shortLog());
		// Inherited execute sets the code only on failure, to -1; code 0 is the sole success case
		// and first stores an EVENT_POWER_SAVINGS_PENDING event for this resource.
		switch (snmpOid.getResultCode()) {
		case 0:
		EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_SAVINGS_PENDING", 
		this.emr.getMoid());
		eventData.setTextSubstitutionVariables(new String[]{emr.getName()});
		_dbService.addEventData(eventData);
		return CmdStatus.SUCCESS;
		default :
		return CmdStatus.FAILURE;
		}
	}
	
	private String getOid() {
		
		// Appends the resource's unique ID to a type-specific OID prefix; any other type yields an
		// empty OID.
		switch (emr.getType()) {
		case BLADE_CENTER:
			return "1.3.6.1.4.1.2.6.42.12.0.190.1." + emr.getUniqueID(); 
		case SYSTEM_Z:
			return "1.3.6.1.4.1.2.6.42.1.0.190.1." + emr.getUniqueID(); 
		default:
			return "";
		}
	}
	
	private String shortLog() {
		StringBuffer buf = new StringBuffer();
		buf.append(" name=").append(emr.getName()).append(" moid=").append(emr.getMoid()).append(" type=").append(emr.getType()).append(" id=").append(emr.getUniqueID());
		return buf.toString();
	}

	@Override
	public CmdStatus setAltitude(float altitude) {
		return CmdStatus.ACTION_NOT_SUPPORTED;
	}

	@Override
	public CmdStatus setPowerCap(PowerCapSettings powerCapSettings) {
		return CmdStatus.ACTION_NOT_SUPPORTED;
	}

	@Override
	public CmdStatus setPowerCapType(PowerCapSettings powerCapSettings) {
		return CmdStatus.ACTION_NOT_SUPPORTED;
	}

	@Override
	public CmdStatus setUPSState(UPS.UPSAssociation upsAssociation, UPS.UPSState upsState,
			UPS.BatteryStatus batteryStatus) {
		return CmdStatus.ACTION_NOT_SUPPORTED;
	}

}
