/*
 * Discovers a PDU over SNMP in two rounds, and keeps the partly built device in instance fields
 * between calls. processInitialDiscoveryData, or setEMR, must run first, because it supplies the
 * IPDU that processResponseData reads and fills. getDiscoveryInfo chooses its OIDs according to
 * _discoveryState. In the first round, processResponseData reads the general device data, checks
 * that the model and firmware are supported and stores the outlet and sensor counts. It then moves
 * the state on and returns 1. In the second round, it uses those counts to read the per-outlet
 * values, adds outlet groups and sensors, marks the device supported and returns 0. Every other
 * path also returns 0.
 */
package com.ibm.aem.vendor.potencia.devicediscovery;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryExtI;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryInfo;
import com.ibm.aem.vendor.potencia.util.Util;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPPDU;
import com.ibm.usmi.snmp.client.SystemSubTree;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SNMPPotenciaDiscoveryExt implements SNMPDiscoveryExtI {

	/** the OID info for this discovery, set in getDiscoveryInfo() */
	private SNMPDiscoveryInfo _discInfo = null;

	/** the discovery state, advanced in processResponseData() */
	private QueryStatus _discoveryState = QueryStatus.InitialQuery;

	/** class logger */
	private static Logger _logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.potencia");

	/**
	 * getPort returns this value for every host. The same port goes into both the SNMP access URL
	 * and the http URL.
	 */
	private static final int _port = 161;
	private static final String _systemOid = "1.3.6.1.4.1.2.6.223";

	private IPDU _pdu = null;

	private String _className = this.getClass().getName();

	/**
	 * These stay at -1 until the first response is processed. The second round of getDiscoveryInfo
	 * sizes its array from _numOutlets, so it depends on that value having been set.
	 */
	private int _numExtSensors = -1;
	private int _numOutlets = -1;

	/** states that the discovery process goes through. InitialQuery
	 * reads the general device information, QueryOutlets reads the
	 * per-outlet data.*/
	private enum QueryStatus {
		InitialQuery,
		QueryOutlets
	};

	/** contains the number of oids used for each outlet for the discovery query */
	private int _outletOidCount = 4;

	public SNMPPotenciaDiscoveryExt() {

	}


	@Override
	public SNMPDiscoveryInfo getDiscoveryInfo() {


		// One SNMPDiscoveryInfo object is created and then reused. Each call replaces only its
		// list of OIDs.
		if(_discInfo==null) {
			_discInfo = new SNMPDiscoveryInfo();
		}

		if(_discoveryState == QueryStatus.InitialQuery) {
			// The order of these six OIDs must match the order of the reads in the first round of
			// processResponseData. Moving one shifts every value that is read after it.
			String[] oids = new String[] {
					Util.SNMPOIDs.MACHINE_TYPE.oid,
					Util.SNMPOIDs.MODEL.oid,
					Util.SNMPOIDs.FIRMWARE_VERSION.oid,
					Util.SNMPOIDs.OUTLET_COUNT.oid,
					Util.SNMPOIDs.EXT_MONITOR_COUNT.oid,
					Util.SNMPOIDs.OBJECT_NAME.oid
			};

			if(_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE,"Doing the first query. We need the general information OIDs now.");
			}
			_discInfo.setDiscoveryOIDs(oids);
		}

		else if( _discoveryState == QueryStatus.QueryOutlets) {
			String outletBaseOid = "1.3.6.1.4.1.2.6.223.6.2.2";
			// Each outlet takes _outletOidCount consecutive slots. For example, with 3 outlets the
			// array holds 12 OIDs, and outlet 2 (i=1) fills slots 4 to 7, each with index 2
			// substituted.
			String[] outletOids = new String[_numOutlets*_outletOidCount];
			for(int i =0; i< _numOutlets; i++) {		    			
				outletOids[_outletOidCount *i +0] = Util.SNMPOIDs.OUTLET_INDEX.substitute(i+1);
				outletOids[_outletOidCount *i +1] = Util.SNMPOIDs.OUTLET_LABEL.substitute(i+1);
				outletOids[_outletOidCount *i +2] = Util.SNMPOIDs.OUTLET_DESCRIPTION.substitute(i+1);
				outletOids[_outletOidCount *i +3] = Util.SNMPOIDs.OUTLET_CAPACITY.substitute(i+1);
			}

			_discInfo.setDiscoveryOIDs(outletOids);
		}




		return _discInfo;
	}

	@Override
	public int getPort(String host) {

		return _port;
	}

	@Override
	public EnergyManagedResource processInitialDiscoveryData(SNMPAddressBlock[] snmpAddrs,SNMPDeviceData deviceData) {

		// A new IPDU is created each time, which replaces any resource given earlier through
		// setEMR.
		_pdu= new IPDU();
		SystemSubTree sysData = deviceData.getSystemSubTree();
		String name= sysData.getSysName();          	
		// If sysName is null or empty, the IP address is used as the name. On success, the first
		// round of processResponseData later replaces this name with the device's object name.
		if(name== null || name.length()==0){
			name = deviceData.getIpAddress();
		}
		_pdu.setName(name);
		_pdu.setManufacturer("IBM");
		_pdu.setDescription(sysData.getSysDescr());
		_pdu.setAccessType("SNMP");
		_pdu.setAccessClass("com.ibm.aem.server.devicediscovery.common.SNMPDeviceServiceAccessPoint");

		String port = ""+getPort("");
		_pdu.setAccessURL("snmp://" + deviceData.getIpAddress() + ":"+ port );
		_pdu.setURL("http://" + deviceData.getIpAddress() + ":"+ port );

		// Polling stays off until the second round has added all outlets and sensors.
		_pdu.togglePollingDuringDiscovery(false);

		_logger.exiting(_className, "processInitialDiscoveryData");

		return _pdu;
	}

	@Override
	public int processResponseData(SNMPPDU initialResponse) {
		if(_discoveryState == QueryStatus.InitialQuery) {

			// The varbinds are read from index 1 upward. The outlet loop reads the same way: for
			// outlet i it pre-increments from 4*i, so it reads slots 4*i+1 to 4*i+4.
			int index = 1;
			String machTypeModel = initialResponse.GetVblString(index++);
			String model = initialResponse.GetVblString(index++);
			String firmwareVersion = initialResponse.GetVblString(index++);
			_numOutlets = initialResponse.GetVblInt(index++);
			_numExtSensors = initialResponse.GetVblInt(index++);
			String objectName = initialResponse.GetVblString(index++);

			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "firmware level = "+firmwareVersion);
				_logger.log(Level.FINEST, "machineTypeModel = "+machTypeModel+model);
				_logger.log(Level.FINEST, "num outlets = "+_numOutlets);
				_logger.log(Level.FINEST, "num ext sensors = "+_numExtSensors);
			}

			Util.PDUSupported supportedPDU = Util.isSupportedPDU(machTypeModel, model, firmwareVersion);
			
			/* unsupported due to firmware level */
			if(supportedPDU == Util.PDUSupported.FirmwareNeedsUpdated) {
				_logger.log(Level.SEVERE,"This device "+_pdu.getName()+"is not supported.");	
				
				/* create a resource capabilities to track support capability */
				ResourceCapabilities rc = null;
				// The device is marked as needing an update, and returning 0 ends discovery. The
				// state stays at InitialQuery, and the machine type, model and firmware are never
				// set on the PDU.
				rc = new ResourceCapabilities(_pdu.getMoid());
				rc.setSupportLevel(ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
				_pdu.setResourceCapabilities(rc);
				
				/* send an event about unsupported device */
				AemDBServiceI db = DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);
				EventData ed = EventDataDefaults.getEventData("EVENT_SOFTWARE_LEVEL_UPGRADABLE");				
				
				ed.setMoid(_pdu.getMoid());
				ed.setTextSubstitutionVariables(new String[]{
						_pdu.getName(),
						firmwareVersion,
						"V__INSERT_MODEL_#_HERE!!!___"
				});
				db.addEventData(ed);
				
				
				return 0;
			}
			/* unsupported due to machine type/model */
			else if(supportedPDU == Util.PDUSupported.UnsupportedModel) {
								
				_logger.log(Level.SEVERE,"This pdu "+_pdu.getName()+"is not supported (MTM = "+machTypeModel+model+")");
				
				/* create a resource capabilities to track support capability */
				ResourceCapabilities rc = null;
				rc = new ResourceCapabilities(_pdu.getMoid());
				rc.setSupportLevel(ResourceCapabilities.SupportLevel.NO_SUPPORT);
				_pdu.setResourceCapabilities(rc);
				
				/* send an event about unsupported device */
				AemDBServiceI db = DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);
				EventData ed = EventDataDefaults.getEventData("EVENT_DEVICE_UNSUPPORTED");				
				
				ed.setMoid(_pdu.getMoid());
				ed.setTextSubstitutionVariables(new String[]{
						_pdu.getName(),
						model						
				});
				db.addEventData(ed);

				
				
				return 0;
			}

			/* outlet and sensor indexes are stored as shorts */
			if(!isValidCount(_numOutlets) || !isValidCount(_numExtSensors)) {
				_logger.log(Level.SEVERE,"This pdu "+_pdu.getName()+" reported an invalid outlet count ("+_numOutlets+") or sensor count ("+_numExtSensors+")");
				return 0;
			}

			_pdu.setMachineType(machTypeModel);
			_pdu.setModel(model);
			_pdu.setSoftwareVersion(firmwareVersion);
			_pdu.setName(objectName);


			// With the state moved on, the next call to getDiscoveryInfo asks for the outlet OIDs.
			_discoveryState = QueryStatus.QueryOutlets;
			_logger.exiting(_className, "processResponseData");

			// This is the only place that returns 1. Every other path returns 0.
			return 1;

		}

		else {



			if(_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Populating outlets");
			}


			for(int i = 0; i< _numOutlets; i++) {

				/* array variable used to keep track of where in the response we are */
				int index = _outletOidCount *i;

				PowerUnitOutletGroup og = new PowerUnitOutletGroup();
				PowerUnitOutlet outlet = new PowerUnitOutlet();

				// The outlet index that the device reports becomes the group index, truncated to a
				// short.
				og.setIndex((short) (initialResponse.GetVblInt(++index)));
				String l = initialResponse.GetVblString(++index);
				String desc = initialResponse.GetVblString(++index);

				og.setAmperageCapacity(initialResponse.GetVblInt(++index));


				// group name and description come from the string registry
				og.setName(AemStringFetcher.getString("OUTLET_GROUP", Locale.getDefault(), new Object[] { i + 1 }));
				og.setDescription(AemStringFetcher.getString("OUTLET_GROUP", Locale.getDefault(), new Object[] { i + 1 }));
				// The group's unique ID counts from 0, but its outlet's ID counts from 1. For
				// example, when i=0 the group is "0" and the outlet is "1".
				og.setUniqueID(""+i);

				outlet.setIndex((short) (i+1));
				outlet.setName(l);
				outlet.setDescription(desc);
				outlet.setUniqueID(String.valueOf(i+1));

				if(_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "Adding outlet "+i +" (\""+l+"\") to emr.");
				}
				// Each group holds exactly one outlet.
				og.addOutlet(outlet);
				_pdu.addOutletGroup(og);

			}

			// env monitors
			for(int e=0; e< _numExtSensors; e++) {        	

				// Each external monitor adds two sensors, one for temperature and one for
				// humidity. Both share the 0-based index e, while their descriptions are numbered
				// e+1.
				PhysicalSensor temp = new PhysicalSensor();
				temp.setIndex((short) e);
				temp.setDescription(AemStringFetcher.getString("ENV_PROBE_TEMP", Locale.getDefault(), new Object[]{}) + " " + (e+1));
				temp.setSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE);

				PhysicalSensor humd = new PhysicalSensor();
				humd.setIndex((short) e);
				humd.setDescription(AemStringFetcher.getString("ENV_PROBE_HUMD", Locale.getDefault(), new Object[]{}) + " " + (e+1));
				humd.setSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY);

				_pdu.addSensor(temp);
				_pdu.addSensor(humd);




			}             	



			_pdu.togglePollingDuringDiscovery(true);

			_logger.exiting(_className, "processResponseData");
			
			/* record that everything was successful */
			ResourceCapabilities rc = null;
			// A PDU that reaches this point is recorded as supported and able to meter power.
			rc = new ResourceCapabilities(_pdu.getMoid());
			rc.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			rc.setPowerMeteringCapable(true);
			_pdu.setResourceCapabilities(rc);
			
			return 0;   
		} 
	}

	@Override
	public void setEMR(EnergyManagedResource emr) {
		// A resource that is not an IPDU throws ClassCastException here.
		_pdu = (IPDU)emr;

	}

	/**
	 * Accepts values from 0 to Short.MAX_VALUE (32767), inclusive.
	 */
	private static boolean isValidCount(int count) {
		return count >= 0 && count <= Short.MAX_VALUE;
	}


}
