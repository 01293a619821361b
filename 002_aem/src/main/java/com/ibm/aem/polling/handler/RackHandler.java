package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.AbstractDataFactory;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderFactory;
import com.ibm.aem.polling.comm.CommProviderI;
import com.ibm.aem.polling.comm.CommProviderIPMI;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
		"\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, "
				+ "2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, "
				+ "duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\n"
				+ "Example Corp.\n\n\n")
public class RackHandler implements HandlerI {

    /* System Constants */
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
    private static String CLASSNAME = RackHandler.class.getName();
    /* End System Constants */

    /* Time */
    private long _moid = 0;
    private int _timeStop = 0;
    /* End Time */

    /* EMRs, Services, and Providers */
    private Rack _rack = null;
    private Server _server = null;
    private AemDBServiceI _dbService = null;
    private CommProviderIPMI _commIPMI = null;
    /* End EMRs, Services, and Providers */

    /* Variables */
    private boolean _connected = false;
    private List<EventData> _events = null;
    /* End Variables */

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.aem.polling.handler.HandlerI#init(long,
     * com.ibm.aem.common.resource.EnergyManagedResource,
     * com.ibm.aem.common.dbservice.AemDBServiceI)
     */
    public boolean init(long moid, EnergyManagedResource emr, AemDBServiceI dbService) {
        boolean success = true;
        // Any resource that is not a rack is refused and the handler state is left untouched.
        if (!(emr instanceof Rack)) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING,
                        "Rack handler initialization failed. Energy managed resource was not a rack.");
            }
            success = false;
        } else {
            _moid = moid;
            _rack = (Rack) emr;
            _dbService = dbService;
            _connected = false;
            // The event list must exist before process runs, since getAmeConfigData and
            // retrievePollingData add to it.
            _events = new ArrayList<EventData>();
        }
        return success;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.aem.polling.handler.HandlerI#getEmr()
     */
    public EnergyManagedResource getEmr() {
        return _rack;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.aem.polling.handler.HandlerI#getDbService()
     */
    public AemDBServiceI getDbService() {
        return _dbService;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.aem.polling.handler.HandlerI#getMoid()
     */
    public long getMoid() {
        return _moid;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.aem.polling.handler.HandlerI#getTimeStop()
     */
    public int getTimeStop() {
        return _timeStop;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.aem.polling.handler.HandlerI#setTimeStop(int)
     */
    public void setTimeStop(int timeStop) {
        _timeStop = timeStop;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.aem.polling.handler.HandlerI#preProcess()
     */
    public void preProcess() {

    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.aem.polling.handler.HandlerI#process()
     */
    public void process() {
        final String METHOD = "process";
        _logger.entering(CLASSNAME, METHOD);
        AmeConfigData ameConfigData = null;
        // Go through all the servers of the rack and see which one is reachable.
        List<Long> serverMoids = _rack.getServerMoids();
        // Check if we have a last successful server in our config data
        byte[] rawConfigData = _rack.getAmeConfigData();
        if (null != rawConfigData && rawConfigData.length > 0) {
            ameConfigData = AmeConfigData.getInstance(rawConfigData);
            // -1 means no server has been recorded yet.
            if (null != ameConfigData && ameConfigData.lastServerUsed != -1L) {
                /* Try lastServerUsed first */
                int index = serverMoids.indexOf(ameConfigData.lastServerUsed);
                // Moving the last server that worked to the front of the list makes the loop try
                // it first. Index 0 needs no swap.
                if (index != -1 && index != 0) {
                    /* Swap the last server used to the front of the list */
                    Collections.swap(serverMoids, 0, index);
                }
            }
            /*
             * Go ahead and throw this out, we will come back to it later
             * if need be.
             */
            ameConfigData = null;
        }
        for (Long serverMoid : serverMoids) {
            EnergyManagedResource emr = _dbService.getResourceData(serverMoid, false);
            if (!(emr instanceof Server)) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "Rack Child is not Server");
                }
                continue;
            }
            // The current server is kept in a field because the helper methods read it instead of
            // taking it as a parameter.
            _server = (Server) emr;
            CommProviderI comm = CommProviderFactory.getCommProviderInstance(_server);
            if (null == comm || !(comm instanceof CommProviderIPMI)) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(
                            Level.INFO,
                            "Rack server handler initialization failed. Communication provider could not be obtained.");
                }
                _server = null;
                continue;
            }
            _commIPMI = (CommProviderIPMI) comm;
            _commIPMI.setEmr(_server);
            if (!_commIPMI.connect()) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "Server " + _server.getName() + " offline");
                }
                _server = null;
                continue;
            }

            /* Connected */
            _connected = true;
            // Connection alone sets the connected flag, even if the config below turns out invalid
            // and the loop goes on.
            ameConfigData = getAmeConfigData();
            if (null == ameConfigData || !ameConfigData.lastConfigDataValid) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.log(Level.INFO, "AME config not valid for " + _server.getName());
                }
                // An invalid config does not reset ameConfigData, so if no later server succeeds,
                // the check after the loop sees this one and does not save it.
                continue;
            }
            // Now, retrieve data through the current server
            int ret = retrievePollingData(ameConfigData);
            if (ret == 0) {
                // Data was successfully polled, so stop here.
                // If not successfully polled (ret = 1), then cycle to next one.
                break;
            }
        }
        // The rack is saved only when the last config handled is valid, even if the poll through
        // that server failed.
        if (null != ameConfigData && ameConfigData.lastConfigDataValid) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "Saving Rack");
            }
            _rack.setAmeConfigData(ameConfigData.toByteArray());
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(
                        Level.FINEST, _rack.getName() + ": _rack before save to database - _rack: "
                                + _rack.toString());
            }
            PollingQueueElement.setResourceData(_rack);
        } else {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO,
                        "Invalid configuration data. Data will not be processed this polling cycle.");
            }
        }
        _logger.exiting(CLASSNAME, METHOD);

    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.aem.polling.handler.HandlerI#postProcess()
     */
    public void postProcess() {

    }

    /**
     * Builds the config data for the current server. The rack's stored copy is preferred, and the
     * server's copy is used when the rack has none. Then the server's power-managed state is
     * reconciled with its AME handle and version. It returns null when the server is not
     * power-managed or no config applies. It also queues events into the event list and may save
     * the server.
     */
    private AmeConfigData getAmeConfigData() {
        final String METHOD = "getAmeConfigData";
        _logger.entering(CLASSNAME, METHOD);
        byte[] rawConfigData = _rack.getAmeConfigData();
        AmeConfigData ameConfigData = null;
        if ((null == rawConfigData) || (rawConfigData.length == 0)) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(
                        Level.FINEST,
                        _rack.getName()
                                + ": Rack AME Config Data not available, gathering it from Server "
                                + _server.getName());
            }
            rawConfigData = _server.getAmeConfigData();
            if (null != rawConfigData && rawConfigData.length > 0) {
                ameConfigData = AmeConfigData.getInstance(rawConfigData);
            }
        } else {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, _rack.getName()
                        + ": Rack AME Config Data was available");
            }
            if (null != rawConfigData && rawConfigData.length > 0) {
                ameConfigData = AmeConfigData.getInstance(rawConfigData);
            }
            /*
             * Either rawConfigData will be empty or valid. If it is
             * empty, we do not care what the ameConfigData reference is
             * because it is null either way. If it is valid, then two
             * things can happen - 1. ameConfigData will be parsed
             * correctly and can go ahead, or 2. ameConfigData will be
             * null because something was wrong.
             */
            if (ameConfigData != null) {
                // A rack copy made through another server holds that server's layout, so the
                // layout is reloaded from this server. The rack's update tag and validity flags
                // are carried over.
                if (ameConfigData.lastServerUsed != _server.getMoid()) {
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, _rack.getName()
                                + ": Last Server used doesn't match the current server.");
                    }
                    // Now, reload config data from the server, but keep
                    // the lastBufferUpdateTag, lastBufferUpdateTagValid
                    // and lastConfigDataValid of the rack.
                    int updateTag = ameConfigData.lastBufferUpdateTag;
                    boolean updateTagValid = ameConfigData.lastBufferUpdateTagValid;
                    boolean configDataValid = ameConfigData.lastConfigDataValid;
                    /* Clean up object */
                    ameConfigData = null;
                    rawConfigData = _server.getAmeConfigData();
                    if (null != rawConfigData && rawConfigData.length > 0) {
                        ameConfigData = AmeConfigData.getInstance(rawConfigData);
                    }
                    if (null != ameConfigData) {
                        ameConfigData.lastBufferUpdateTag = updateTag;
                        ameConfigData.lastBufferUpdateTagValid = updateTagValid;
                        ameConfigData.lastConfigDataValid = configDataValid;
                    }
                }
            }
        }
        if (ameConfigData != null) {
            ameConfigData.lastServerUsed = _server.getMoid();
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST,
                        _rack.getName() + ": AmeConfigData = " + ameConfigData.toString());
            }
        }
        boolean emrModified = false;
        // Having config data at this point is what counts as "was power-managed" in the cases
        // below.
        boolean wasPowerManaged = (ameConfigData != null);
        CommProviderAme.AmeHandleInfo ameHandleInfo = new CommProviderAme.AmeHandleInfo();
        // Gather whether the server is power-managed or not.
        _commIPMI.getAmeHandle(ameHandleInfo);
        // Handle information currently stored for the server.
        CommProviderAme.AmeHandleInfo oldHandleInfo = new CommProviderAme.AmeHandleInfo(_server.getAMEHandle(),
                _server.getAMEMajorVersion(), _server.getAMEMinorVersion());
        if (ameHandleInfo.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, _server.getName() + ": AME Handle = "
                        + ameHandleInfo.getHandle());
                _logger.log(Level.INFO, _server.getName() + ": AME Major Version = "
                        + ameHandleInfo.getMajVersion());
                _logger.log(Level.INFO, _server.getName() + ": AME Minor Version = "
                        + ameHandleInfo.getMinVersion());
            }
            // Only AME major versions 1, 2 and 3 are supported
            if (ameHandleInfo.getMajVersion() != 1
                    && ameHandleInfo.getMajVersion() != 2
                    && ameHandleInfo.getMajVersion() != 3) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(
                            Level.WARNING,
                            _server.getName() + ": Unsupported AME version: "
                                    + ameHandleInfo.getMajVersion() + "."
                                    + ameHandleInfo.getMinVersion());
                }
                // The event and the capability changes happen only when the version differs from
                // the stored one, so they occur once per version change and not on every poll.
                if (ameHandleInfo.compareTo(oldHandleInfo) != 0) {
                    /*
                     * Notify the customer about the unsupported version once,
                     * when the version differs from the stored one.
                     */
                    EventData event = EventDataDefaults.getEventData("EVENT_AME_VERSION_UNSUPPORTED", _server.getMoid());
                    event.setMoid(_moid);
                    event.setTextSubstitutionVariables(new String[] { _server.getName(),
                            ameHandleInfo.getMajVersion() + "." + ameHandleInfo.getMinVersion() });
                    _events.add(event);
                    _server.setAMEMajorVersion(ameHandleInfo.getMajVersion());
                    _server.setAMEMinorVersion(ameHandleInfo.getMinVersion());
                    // Forcing a non-success status makes isPowerManaged false below. So an
                    // unsupported firmware is handled like a server that is not power-managed.
                    ameHandleInfo.setStatus(CommProviderAme.AmeStatus.ILLEGAL_AME_HANDLE);
                    // Mark the server as needing an update
                    _server.getResourceCapabilities().setSupportLevel(
                            ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
                    _server.getResourceCapabilities().setPowerMeteringCapable(false);
                    // Do not poll for this server, it is not supported
                    _server.setPollingActive(false);
                    emrModified = true;
                }
            }
        }
        boolean isPowerManaged = (ameHandleInfo.getStatus() == CommProviderAme.AmeStatus.SUCCESS);
        // The following different combinations can occur:
        // 1) Server was power-managed in the past and still is.
        // 2) Server was power-managed in the past, but no more.
        // 3) Server was not power-managed, but power management is now present.
        // 4) Server was not and is not power-managed; nothing is done then.
        if (wasPowerManaged && isPowerManaged) {
            int powerStateOld = ameConfigData.lastPowerState;
            int powerStateNew = _commIPMI.getPowerState();
            // Power state 1 is on, 2 is off
            if (powerStateOld == 2
                    && powerStateNew == 1) {
                EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_ON", _server.getMoid());
                event.setMoid(_moid);
                event.setTextSubstitutionVariables(new String[] { _server.getName() });
                _events.add(event);
            } else if (powerStateOld == 1
                    && powerStateNew == 2) {
                EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_OFF",
                        _server.getMoid());
                event.setMoid(_moid);
                event.setTextSubstitutionVariables(new String[] { _server.getName() });
                _events.add(event);
            }
            ameConfigData.lastPowerState = powerStateNew;
            // Now, check the handles
            int handleInfoCompare = ameHandleInfo.compareTo(oldHandleInfo);
            // A handle change with the same version still needs the stored handle updated, so this
            // is checked apart from the version comparison.
            boolean handlesEqual = (ameHandleInfo.getHandle() == oldHandleInfo.getHandle());
            if ((handleInfoCompare != 0) || (!handlesEqual)) {
                // Generate event for a changed AME version
                if (handleInfoCompare != 0) {
                    EventData event = EventDataDefaults.getEventData("EVENT_AME_VERSION_CHANGED_WITH_INFO",
                            _server.getMoid());
                    event.setMoid(_moid);
                    event.setTextSubstitutionVariables(new String[] { _server.getName(),
                            oldHandleInfo.getMajVersion() + "." + oldHandleInfo.getMinVersion(),
                            ameHandleInfo.getMajVersion() + "." + ameHandleInfo.getMinVersion() });
                    _events.add(event);
                }
                if (!handlesEqual) {
                    if (_logger.isLoggable(Level.FINE)) {
                        _logger.log(Level.FINE,
                                _server.getName() + ": A change was detected in the AME firmware handle.");
                    }
                }
                // If the major version of the firmware has changed, the contents of the
                // AmeConfigData buffer need to be thrown away and re-collected.
                if (ameHandleInfo.getMajVersion() != oldHandleInfo.getMajVersion()) {
                    ameConfigData.lastConfigDataValid = false;
                }
                _server.setAMEHandle(ameHandleInfo.getHandle());
                _server.setAMEMajorVersion(ameHandleInfo.getMajVersion());
                _server.setAMEMinorVersion(ameHandleInfo.getMinVersion());
                emrModified = true;
            }
            if (!ameConfigData.lastConfigDataValid) {
                // Config data is not valid, so collect it again.
                ameConfigData.processAmeConfigData(_commIPMI, _server, ameHandleInfo, _events);
                if (!ameConfigData.lastConfigDataValid) {
                    EventData event = EventDataDefaults.getEventData("EVENT_SERVER_NOT_POWER_MANAGED",
                            _server.getMoid());
                    event.setMoid(_moid);
                    event.setTextSubstitutionVariables(new String[] { _server.getName() });
                    _events.add(event);
                }
            }
        } else if (wasPowerManaged && !isPowerManaged) {
            EventData event = EventDataDefaults.getEventData("EVENT_SERVER_NOT_POWER_MANAGED",
                    _server.getMoid());
            event.setMoid(_moid);
            event.setTextSubstitutionVariables(new String[] { _server.getName() });
            _events.add(event);
            ameConfigData.lastConfigDataValid = false;
            // In this case, the server used to be power-managed but no more.
            _server.setAMEHandle((short) -1);
            // Now set timeLastPolled to be -1, that way, we can force
            // a collection iteration when AME capability shows up again.
            _server.setTimeLastPolled(-1);
            emrModified = true;
        } else if (wasPowerManaged || isPowerManaged) {
            // The server was not power-managed, but power management is now present.
            _server.setAMEHandle(ameHandleInfo.getHandle());
            int handleInfoCompare = ameHandleInfo.compareTo(oldHandleInfo);
            if (handleInfoCompare != 0) {
                EventData event = EventDataDefaults.getEventData("EVENT_AME_VERSION_CHANGED_WITH_INFO",
                        _server.getMoid());
                event.setMoid(_moid);
                event.setTextSubstitutionVariables(new String[] { _server.getName(),
                        oldHandleInfo.getMajVersion() + "." + oldHandleInfo.getMinVersion(),
                        ameHandleInfo.getMajVersion() + "." + ameHandleInfo.getMinVersion() });
                _events.add(event);
                _server.setAMEMajorVersion(ameHandleInfo.getMajVersion());
                _server.setAMEMinorVersion(ameHandleInfo.getMinVersion());
            }
            emrModified = true;
            if (null == ameConfigData) {
                // Create empty config data matching the firmware version
                ameConfigData = AmeConfigData.getInstance(ameHandleInfo.getMajVersion());
                if (null == ameConfigData) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING,
                                _server.getName()
                                        + ": Attempted to retrieve configuration data from unsupported AME firmware version ("
                                        + _server.getAMEMajorVersion() + "." + _server.getAMEMinorVersion() + ").");
                    }
                    _server.setAMEHandle((short) -1);
                    _server.setTimeLastPolled(-1);
                    emrModified = true;
                }
            }
            if (null != ameConfigData) {
                ameConfigData.processAmeConfigData(_commIPMI, _server, ameHandleInfo, _events);
                if (ameConfigData.lastConfigDataValid) {
                    EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_MANAGED",
                            _server.getMoid());
                    event.setMoid(_moid);
                    event.setTextSubstitutionVariables(new String[] { _server.getName() });
                    _events.add(event);
                }
            }
        }
        // The server is saved only if it already has stored properties.
        if (emrModified && _server.getAllProperties().size() > 0) {
            /* This only needs to occur if we have data in the database */
            PollingQueueElement.setResourceData(_server);
        }
        _logger.exiting(CLASSNAME, METHOD);
        return ameConfigData;
    }

    private void addEventsToPollingData(AbstractDataCollection dataCollection, List<EventData> events) {
        if (null != events) {
            /*
             * Add each event to the polling data of its type, creating
             * that data if the collection does not have it yet.
             */
            for (EventData event : events) {
                AbstractData.AbstractDataType eventDataType = event.getPollingType();
                // At most one data object per polling type is kept in a collection, and events of
                // that type share it.
                AbstractData eventData = dataCollection.getData(eventDataType);
                if (null == eventData) {
                    eventData = AbstractDataFactory.createInstance(eventDataType);
                    dataCollection.addData(eventData);
                }
                eventData.addEvent(event);
            }
        }
    }

    /**
     * Polls the rack's aggregate data through the currently connected server. Returns 0 on success
     * and 1 when the caller should try the next server. The event list is always replaced with a
     * fresh one before returning, so events are written at most once.
     */
    private int retrievePollingData(AmeConfigData ameConfigData) {
        int startTime = _rack.getTimeLastPolled();
        AbstractDataCollection allCurrentData = new AbstractDataCollection();
        allCurrentData.setMoid(_moid);
        if (-1 != startTime) {
            allCurrentData.setTimeStart(startTime);
        } else {
            // On the first poll, or after a reset (time last polled is -1), the window reaches
            // back one polling interval. The interval is read as minutes and turned into seconds:
            // with a stop of 1000 and an interval of 5, the start is 1000 - 300 = 700.
            allCurrentData.setTimeStart(_timeStop - (60 * _server.getPollingInterval()));
        }
        allCurrentData.setTimeStop(_timeStop);
        AbstractDataCollection allPointInTimeData = new AbstractDataCollection();
        allPointInTimeData.setMoid(_moid);
        allPointInTimeData.setTimeStart(_timeStop);
        allPointInTimeData.setTimeStop(_timeStop);
        // Put gotten data, if aggregate went well
        List<AbstractDataCollection> dataCollectionList = new ArrayList<AbstractDataCollection>();
        // All current data (aggregates ...) always go first.
        dataCollectionList.add(0, allCurrentData);
        dataCollectionList.add(1,
                allPointInTimeData);
        // Choose the current server as the one which will be queried for data collection
        CommProviderAme.AmeHandleInfo ameHandle = new CommProviderAme.AmeHandleInfo(_server.getAMEHandle(), _server.getAMEMajorVersion(), _server.getAMEMinorVersion());
        // The handle is rebuilt from the server's stored values, which getAmeConfigData may have
        // just updated. So this call must come after that method for the same server.
        CommProviderAme.AmeStatus returnStatus = ameConfigData.processRackAmeData(_commIPMI, _server, _rack,
                ameHandle, dataCollectionList, _events);
        int ret = 0;
        if (returnStatus != CommProviderAme.AmeStatus.SUCCESS) {
            // Determine how the processing of this entity should continue
            switch (returnStatus) {
            // Resetting the last poll time to -1 makes the next successful poll fall back to a
            // one-interval window instead of spanning the failed period.
            case AME_BMC_RESET:
            case AME_HW_ERROR:
                _rack.setTimeLastPolled(-1);
                break;
            // These statuses move the last poll time forward to the stop time, so the next window
            // starts here even though no data was stored.
            case AME_FIRST_POLL:
            case AME_NO_POWER_METER:
                _rack.setTimeLastPolled(_timeStop);
                break;
            default:// Do nothing
            }
            if (_events.size() > 0) {
                AbstractDataCollection eventsDataCollection = new AbstractDataCollection();
                eventsDataCollection.setMoid(_moid);
                // Failed polls still record their events. When the last poll time is -1 they get a
                // one-second window ending at the stop time, e.g. 999..1000.
                eventsDataCollection.setTimeStart(_rack.getTimeLastPolled());
                if (-1 == eventsDataCollection.getTimeStart()) {
                    eventsDataCollection.setTimeStart(_timeStop - 1);
                }
                eventsDataCollection.setTimeStop(_timeStop);
                addEventsToPollingData(eventsDataCollection, _events);
                _dbService.addPollingData(eventsDataCollection);
            }
            // Tell the caller to try the next server of the rack.
            ret = 1;
        } else {
            _rack.setTimeLastPolled(_timeStop);
            // On success, events travel with the aggregate collection, the first element of the
            // list, instead of in a separate collection.
            addEventsToPollingData(allCurrentData, _events);
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST,
                        "dataCollectionList for " + _rack.getName() + " = \n" +
                                AbstractDataCollection.toString(dataCollectionList));
                _logger.log(
                        Level.FINEST,
                        "For rack = " + _rack.getName() + " moid = " + _rack.getMoid()
                                + " returnStatus from processRackAmeData = "
                                + returnStatus.toString());
            }
            _dbService.addPollingData(dataCollectionList);
        }
        _events = null;
        _events = new ArrayList<EventData>();
        return ret;
    }


}
