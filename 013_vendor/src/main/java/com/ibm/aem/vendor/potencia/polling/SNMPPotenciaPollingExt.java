/*
 * Polls one kind of intelligent power distribution unit over SNMP and turns its sample buffers
 * into time-sliced power and environment records in the database. isSupported accepts a resource
 * only when its SNMP system OID matches and it is an IPDU, and records its outlet and sensor
 * counts. preProcess reads firmware, machine type, model and phase count from the pre-process
 * request, keeps the PDU and its last stored buffer tag, and raises an event when the firmware
 * changes. getProcessOids then builds three request groups sized from those counts, and process
 * decodes the matching responses in the same order. Because the counts, phase count, PDU and tags
 * are shared through instance fields, isSupported and preProcess must run before getProcessOids
 * and process.
 */
package com.ibm.aem.vendor.potencia.polling;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.aem.polling.handler.SNMPPollingExtI;
import com.ibm.aem.vendor.potencia.util.Util;
import com.ibm.aem.vendor.potencia.util.Util.SNMPOIDs;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SNMPPotenciaPollingExt extends SNMPPollingExtI {

    private static Logger _logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.potencia");
    private static String _className = "SNMPPotenciaPollingExt";
    /**
     * Outlet count taken from the resource in isSupported; it sizes the outlet request group and
     * the outlet loop in process. It is not reset, so a later resource with no outlet groups (null
     * array) keeps the previous value.
     */
    private int _numOutlets = 0;
    /**
     * Sensor count from isSupported; same sizing role and same no-reset rule as the outlet count.
     */
    private int _numSensors = 0;
    /**
     * Phase count read from the device in preProcess. It stays 0 until then, which gives a PDU
     * group of only buffer tag, humidity and temperature.
     */
    private int _phaseCount = 0;
    /**
     * Buffer tag stored on the PDU by the previous poll, loaded in preProcess. Together with the
     * current tag it is passed to every Util buffer and collection call to bound which samples are
     * new.
     */
    private int _lastBufferTag = 0;
    /**
     * Current buffer tag, read from the first varbind of the PDU-level response in process.
     */
    private int _bufferTag = 0;
    /**
     * Set in preProcess from getEmr(); process dereferences it throughout, so it needs preProcess
     * to have run first.
     */
    private IPDU _pdu = null;
    /**
     * Database service obtained once, when the object is constructed.
     */
    private AemDBServiceI _aemDB = Activator.getAemDBService(true);

    /**
     * Compared by exact string equality with the resource's SNMP OID in isSupported.
     */
    private static final String _systemOid = "1.3.6.1.4.1.2.6.223";

    /**
     * Byte width of one humidity or temperature sample, passed to Util.processBuffer.
     */
    private static final int ENVIRONMENT_BUFFER_BYTES = 2;
    /**
     * Byte width of one power sample, passed to Util.processBuffer.
     */
    private static final int POWER_BUFFER_BYTES = 4;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.aem.polling.handler.SNMPPollingExtI#getPostProcessOids()
     */
    @Override
    public List<SNMPOid> getPostProcessOids() {
        // Returns null rather than an empty list, so callers get no post-process request;
        // postProcess does nothing either.
        List<SNMPOid> snmpOidList = null;
        return snmpOidList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.aem.polling.handler.SNMPPollingExtI#getPreProcessOids()
     */
    @Override
    public List<SNMPOid> getPreProcessOids() {
        List<SNMPOid> snmpOidList = new ArrayList<SNMPOid>();
        SNMPOid pduSNMPOid = new SNMPOid();
        // One request carrying four OIDs; preProcess reads the answers as varbinds 1 to 4 in this
        // exact order.
        pduSNMPOid.setOids(new String[] { /* PDU Level */
        SNMPOIDs.FIRMWARE_VERSION.oid, SNMPOIDs.MACHINE_TYPE.oid,
                SNMPOIDs.MODEL.oid, SNMPOIDs.PDU_PHASE_COUNT.oid });
        snmpOidList.add(pduSNMPOid);
        return snmpOidList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.aem.polling.handler.SNMPPollingExtI#getProcessOids()
     */
    @Override
    public List<SNMPOid> getProcessOids() {

        if (_logger.isLoggable(Level.FINE)) {
            _logger.entering(_className, "getProcessOids");
        }

        List<SNMPOid> snmpOidList = new ArrayList<SNMPOid>();
        {
            // PDU Level
            String tmpOids[] = new String[1 + _phaseCount * 2 + 2];
            SNMPOid pduSNMPOid = new SNMPOid();
            // pos starts at -1 because every write pre-increments it. The array holds 1 + 2 per
            // phase + 2 entries; with 3 phases that is 9: tag, six phase entries, humidity,
            // temperature. This order fixes the varbind positions process reads.
            int pos = -1;
            // For tracking which polling interval and tag
            tmpOids[++pos] = SNMPOIDs.BUFFER_TAG_VALUE.oid;
            // Loop through the power phases
            for (int i = 0; i < _phaseCount; i++) {
                // Phases are indexed from 1 in the OID, hence i + 1.
                tmpOids[++pos] = SNMPOIDs.PDU_PHASE_AVG_PWR.substitute(i + 1);
                tmpOids[++pos] = SNMPOIDs.PDU_PHASE_MAX_PWR.substitute(i + 1);
            }
            tmpOids[++pos] = SNMPOIDs.PDU_HUMIDITY.oid;
            tmpOids[++pos] = SNMPOIDs.PDU_TEMPERATURE.oid;
            pduSNMPOid.setOids(tmpOids);
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "PDU oids to poll: " + pduSNMPOid.toString());
            }
            // The groups are added in the order PDU, outlet, sensor; process removes them from the
            // front in that same order.
            snmpOidList.add(pduSNMPOid);
        }
        {
            // Outlet Level
            String tmpOids[] = new String[3 * _numOutlets];
            SNMPOid outletSNMPOid = new SNMPOid();
            // Three entries per outlet (average power, maximum power, current), so 8 outlets give
            // 24. With no outlets the array is empty but the group is still added, keeping the
            // list at three groups.
            int pos = -1;
            for (int i = 0; i < _numOutlets; i++) {
                tmpOids[++pos] = SNMPOIDs.OUTLET_AVG_PWR.substitute(i + 1);
                tmpOids[++pos] = SNMPOIDs.OUTLET_MAX_PWR.substitute(i + 1);
                tmpOids[++pos] = SNMPOIDs.OUTLET_CURRENT.substitute(i + 1);
            }
            outletSNMPOid.setOids(tmpOids);
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Outlet oids to poll: " + outletSNMPOid.toString());
            }
            snmpOidList.add(outletSNMPOid);
        }
        {
            // External sensor level
            String tmpOids[] = new String[2 * _numSensors];
            SNMPOid sensorSNMPOid = new SNMPOid();
            // Two entries per sensor, humidity then temperature; the group is added even when
            // empty.
            int pos = -1;
            for (int i = 0; i < _numSensors; i++) {
                tmpOids[++pos] = SNMPOIDs.EXT_MONITOR_HUMIDITY.substitute(i + 1);
                tmpOids[++pos] = SNMPOIDs.EXT_MONITOR_TEMPERATURE.substitute(i + 1);
            }
            sensorSNMPOid.setOids(tmpOids);
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "External sensor oids to poll: " + sensorSNMPOid.toString());
            }
            snmpOidList.add(sensorSNMPOid);
        }

        if (_logger.isLoggable(Level.FINE)) {
            _logger.exiting(_className, "getProcessOids");
        }

        return snmpOidList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.aem.polling.handler.SNMPPollingExtI#process(java.util.
     * List)
     */
    @Override
    public void process(List<SNMPOid> snmpOidList) {
        _logger.entering(_className, "process");

        // Varbind indexes are 1-based, so starting at 0 and pre-incrementing reads index 1 first.
        int pos = 0;

        // Exactly three groups are required. On any other size the method returns after logging,
        // before touching the PDU, so neither the buffer tag nor the last polled time advances.
        if (snmpOidList.size() == 3) {
        } else {
            _logger.log(Level.SEVERE, "Invalid list size");
            return;
        }
        {
            // Break out the data contained within the PDU level and process it
            SNMPOid snmpOid = snmpOidList.remove(0);
            // remove(0) takes groups off the caller's list, so each block below consumes the next
            // group.
            SNMPPDU response = snmpOid.getResponse();
            // The tag comes first because getProcessOids put the buffer tag OID at the front of
            // the PDU group.
            _bufferTag = response.GetVblInt(++pos);

            // The length of this array sets how many time slots are recorded; the arrays returned
            // by Util.processBuffer for the same tags and interval are indexed in step with it.
            AbstractDataCollection[] adc = Util.buildAbstractDataCollections(_lastBufferTag, _bufferTag,
                                                                             _pdu.getPollingInterval(),
                                                                             _pdu.getTimeLastPolled(), getTimeStop(),
                                                                             _pdu.getMoid());
            // Java zero-fills these, so each slot starts at 0 before the phase values are added.
            double avg_total[] = new double[adc.length];
            double max_total[] = new double[adc.length];

            // The sum of all of the phases must be calculated for each time
            // interval
            for (int i = 0; i < _phaseCount; i++) {
                byte[] avgBuffer = response.GetVblOctet(++pos);
                byte[] maxBuffer = response.GetVblOctet(++pos);
                float[] avgBufferLimited = Util.processBuffer(avgBuffer,
                                                              _lastBufferTag, _bufferTag,
                                                              _pdu.getPollingInterval(), POWER_BUFFER_BYTES);
                float[] maxBufferLimited = Util.processBuffer(maxBuffer,
                                                              _lastBufferTag, _bufferTag,
                                                              _pdu.getPollingInterval(), POWER_BUFFER_BYTES);

                // Adds each phase's value slot by slot; with two phases reading 100 and 150 in
                // slot 0, avg_total[0] becomes 250.
                for (int j = 0; j < avg_total.length; j++) {
                    avg_total[j] += avgBufferLimited[j];
                    max_total[j] += maxBufferLimited[j];
                }
            }

            ACPowerData apd[] = new ACPowerData[adc.length];
            for (int i = 0; i < apd.length; i++) {
                apd[i] = new ACPowerData();
                // The phase sums are stored as the PDU total; with _phaseCount 0 the loop above
                // adds nothing and the total is 0.
                apd[i].setAvgPower((float) avg_total[i]);
                apd[i].setMaxPower((float) max_total[i]);
            }

            // Power values are attached to the same per-slot collections that the environment data
            // joins below, so one database write covers both.
            Util.addDataToCollection(adc, apd);

            // Read buffers and set all data including time stamp which is
            // derived from interval and buffer time
            byte[] humidityBuffer = response.GetVblOctet(++pos);
            // Humidity is read before temperature, matching their order at the end of the PDU
            // group.
            byte[] temperatureBuffer = response.GetVblOctet(++pos);
            float[] humidityBufferLimited = Util.processBuffer(humidityBuffer,
                                                               _lastBufferTag, _bufferTag,
                                                               _pdu.getPollingInterval(), ENVIRONMENT_BUFFER_BYTES);
            float[] temperatureBufferLimited = Util.processBuffer(temperatureBuffer,
                                                                  _lastBufferTag, _bufferTag,
                                                                  _pdu.getPollingInterval(), ENVIRONMENT_BUFFER_BYTES);

            // Temperature and humidity for the unit itself go into the collections keyed by the
            // PDU moid.
            EnvironmentData edArray[] = new EnvironmentData[adc.length];
            for (int i = 0; i < edArray.length; i++) {
                edArray[i] = new EnvironmentData();
                edArray[i].setAmbientTemp(temperatureBufferLimited[i]);
                edArray[i].setHumidityPercentage(humidityBufferLimited[i]);
            }

            Util.addDataToCollection(adc, edArray);

            // Add data sets to DB polling table
            List<AbstractDataCollection> abcList = Arrays.asList(adc);
            // Stores every slot of the PDU-level collections in one call.
            _aemDB.addPollingData(abcList);
        }
        {
            // Break out the data contained within the outlet level and process
            // it
            SNMPOid snmpOid = snmpOidList.remove(0);
            SNMPPDU response = snmpOid.getResponse();

            // Each response numbers its varbinds from 1 again, so pos is reset.
            pos = 0;
            // Outlet i's values are paired with the i-th element of this sorted array.
            PowerUnitOutletGroup outletGroupArray[] = Util.getSortedOutletGroupList(_pdu);

            for (int i = 0; i < _numOutlets; i++) {
                // Read buffers and set all data including time stamp which is
                // derived from interval and buffer time
                byte[] avgBuffer = response.GetVblOctet(++pos);
                byte[] maxBuffer = response.GetVblOctet(++pos);
                // Current is the third varbind per outlet and is a plain integer, not a buffer.
                int current = response.GetVblInt(++pos);

                long pduOutletGroupMoid = outletGroupArray[i].getMoid();
                float[] avgBufferLimited = Util.processBuffer(avgBuffer,
                                                              _lastBufferTag, _bufferTag,
                                                              _pdu.getPollingInterval(), POWER_BUFFER_BYTES);
                float[] maxBufferLimited = Util.processBuffer(maxBuffer,
                                                              _lastBufferTag, _bufferTag,
                                                              _pdu.getPollingInterval(), POWER_BUFFER_BYTES);

                // Each outlet gets its own collections keyed by its outlet group moid, built from
                // the same tags and times as the PDU level.
                AbstractDataCollection[] adc = Util.buildAbstractDataCollections(_lastBufferTag, _bufferTag,
                                                                                 _pdu.getPollingInterval(),
                                                                                 _pdu.getTimeLastPolled(),
                                                                                 getTimeStop(), pduOutletGroupMoid);

                ACPowerDataOut apd[] = new ACPowerDataOut[adc.length];
                for (int x = 0; x < apd.length; x++) {
                    apd[x] = new ACPowerDataOut();
                    apd[x].setAvgPower(avgBufferLimited[x]);
                    apd[x].setMaxPower(maxBufferLimited[x]);
                }

                Util.addDataToCollection(adc, apd);

                // Add data sets to DB polling table
                List<AbstractDataCollection> abcList = Arrays.asList(adc);
                // Written per outlet, so a failure after this point leaves earlier outlets already
                // stored.
                _aemDB.addPollingData(abcList);

                // Update Outlet level data
                outletGroupArray[i].setAmperageUsed(current);

                // The amperage was set just above; a failed write is only printed and the loop
                // continues with the next outlet.
                try {
                    _aemDB.setResourceData(outletGroupArray[i]);
                } catch (AEMException e) {
                    e.printStackTrace();
                }

            }
        }
        {
            // Break out the data contained within the sensor level and process
            // it
            SNMPOid snmpOid = snmpOidList.remove(0);
            SNMPPDU response = snmpOid.getResponse();
            // Reset again for the sensor response, whose varbinds also start at 1.
            pos = 0;
            // Sensor i's readings are paired with the i-th element of this sorted array.
            PhysicalSensor sensorArray[] = Util.getSortedSensor(_pdu);

            for (int i = 0; i < _numSensors; i++) {
                byte[] humidityBuffer = response.GetVblOctet(++pos);
                byte[] temperatureBuffer = response.GetVblOctet(++pos);
                long pduSensorMoid = sensorArray[i].getMoid();
                float[] humidityBufferLimited = Util.processBuffer(humidityBuffer,
                                                                   _lastBufferTag, _bufferTag,
                                                                   _pdu.getPollingInterval(), ENVIRONMENT_BUFFER_BYTES);
                float[] temperatureBufferLimited = Util.processBuffer(temperatureBuffer,
                                                                      _lastBufferTag, _bufferTag,
                                                                      _pdu.getPollingInterval(), ENVIRONMENT_BUFFER_BYTES);

                // Collections keyed by the sensor's moid, one set per sensor.
                AbstractDataCollection[] adc = Util.buildAbstractDataCollections(_lastBufferTag, _bufferTag,
                                                                                 _pdu.getPollingInterval(),
                                                                                 _pdu.getTimeLastPolled(),
                                                                                 getTimeStop(), pduSensorMoid);

                EnvironmentData edArray[] = new EnvironmentData[adc.length];
                for (int x = 0; x < edArray.length; x++) {
                    edArray[x] = new EnvironmentData();
                    edArray[x].setHumidityPercentage(humidityBufferLimited[x]);
                    edArray[x].setAmbientTemp(temperatureBufferLimited[x]);
                }

                Util.addDataToCollection(adc, edArray);

                // Add data sets to DB polling table
                List<AbstractDataCollection> abcList = Arrays.asList(adc);
                _aemDB.addPollingData(abcList);
            }
        }

        // Update the last polled time and buffer tag for the pdu.
        _pdu.setTimeLastPolled(getTimeStop());
        // The stored tag is derived by Util from the last and current tags and the interval; the
        // next preProcess loads it as the last buffer tag.
        _pdu.setBufferTag((Util.getAdjustedBufferTag(_lastBufferTag, _bufferTag, _pdu.getPollingInterval())));
        try {
            // A failed write is only printed, so the stored last polled time and tag stay at their
            // old values.
            _aemDB.setResourceData(_pdu);
        } catch (AEMException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSupported(EnergyManagedResource resource) {
        boolean supported = false;

        // Both conditions must hold; any other OID or resource type returns false and leaves the
        // counts untouched.
        String oid_str = resource.getSNMPOid();
        if ((oid_str.equals(_systemOid)) &&
            (resource.getType() == EnergyManagedResource.ResourceType.IPDU)) {
            supported = true;

            // Grab the sensor and outlet lists while we are walking
            // this object.
            IPDU emr = (IPDU) resource;
            // Counts are cached here because later calls receive only OID lists, not the resource.
            PowerUnitOutletGroup outlet_list[] = emr.getOutletGroups();

            if (outlet_list != null) {
                _numOutlets = outlet_list.length;
            }

            PhysicalSensor sensor_list[] = emr.getSensors();

            if (sensor_list != null) {
                _numSensors = sensor_list.length;
            }
        }

        return supported;
    } /* isSupported */

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.aem.polling.handler.SNMPPollingExtI#postProcess(java
     * .util.List)
     */
    @Override
    public void postProcess(List<SNMPOid> snmpOidList) {
        // No post-processing is done.
        return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.aem.polling.handler.SNMPPollingExtI#preProcess(java
     * .util.List)
     */
    @Override
    public void preProcess(List<SNMPOid> snmpOidList) {
        String firmwareVersion;
        String machineType;
        String model;

        // getEmr() must return an IPDU or the cast throws ClassCastException. The last buffer tag
        // is loaded from it before any response is read.
        _pdu = (IPDU) getEmr();

        // Retrieve last valid buffer tag.
        _lastBufferTag = _pdu.getBufferTag();

        // Process each pre-process response
        for (int i = 0; (snmpOidList != null) && (i < snmpOidList.size()); i++) {
            // Null groups and null responses are logged and skipped instead of stopping the loop.
            SNMPOid snmpOid = snmpOidList.get(i);
            if (snmpOid == null) {
                if (_logger.isLoggable(Level.SEVERE)) {
                    _logger.log(Level.SEVERE, "preProcess null snmpOid i:" + i);
                }
                continue;
            }
            SNMPPDU response = snmpOid.getResponse();
            if (response == null) {
                if (_logger.isLoggable(Level.SEVERE)) {
                    _logger.log(Level.SEVERE, "pre process null response i:" + i);
                }
                continue;
            }

            // SNMPOIDs.FIRMWARE_VERSION.oid,
            // SNMPOIDs.MACHINE_TYPE.oid,
            // SNMPOIDs.MODEL.oid
            // SNMPOIDs.PDU_PHASE_COUNT.oid

            int nvbs = 1; /* 1 based */
            // Reads varbinds 1 to 4 in the order getPreProcessOids requested them.
            firmwareVersion = response.GetVblString(nvbs++);
            machineType = response.GetVblString(nvbs++);
            model = response.GetVblString(nvbs++);
            // This phase count sizes the PDU group that getProcessOids builds next.
            _phaseCount = response.GetVblInt(nvbs++);

            // Any difference between the reported and stored firmware strings triggers the event,
            // the update and the support check; equal strings skip all of them.
            if (firmwareVersion.compareTo(_pdu.getSoftwareVersion()) != 0) {
                // When firmware changes generate an event.
                EventData event = EventDataDefaults.getEventData("EVENT_SOFTWARE_LEVEL_HAS_CHANGED");
                event.setMoid(_pdu.getMoid());
                // Substitutions are the PDU name, the old firmware version and the new one, read
                // before the stored version is overwritten.
                event.setTextSubstitutionVariables(new String[] {
                        _pdu.getName(), _pdu.getSoftwareVersion(),
                        firmwareVersion });
                _aemDB.addEventData(event);

                // Update the pdu with the latest firmware level. Evaluate it
                // for compatibility with additional properties.
                _pdu.setSoftwareVersion(firmwareVersion);
                Util.PDUSupported pduSupported = Util.isSupportedPDU(machineType, model, firmwareVersion);

                // Only the FirmwareNeedsUpdated result disables metering and polling; other
                // results leave capabilities and polling as they were.
                if (pduSupported == Util.PDUSupported.FirmwareNeedsUpdated) {
                    ResourceCapabilities resourceCapabilities = _pdu.getResourceCapabilities();

                    resourceCapabilities.setPowerMeteringCapable(false);
                    resourceCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
                    _pdu.setResourceCapabilities(resourceCapabilities);
                    _pdu.setPollingActive(false);
                }

                try {
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, "preProcess() - EMR update: " + _pdu.getMoid());
                    }

                    // Persists the new version and any capability change; a failure is logged, but
                    // the event has already been added.
                    _aemDB.setResourceData(_pdu);
                } catch (AEMException e) {
                    if (_logger.isLoggable(Level.SEVERE)) {
                        _logger.log(Level.SEVERE, "PreProcess() - EMR update failure" + _pdu.getMoid(), e);
                    }
                }
            } // version check
        } // iterate over list of oids
    }
}
