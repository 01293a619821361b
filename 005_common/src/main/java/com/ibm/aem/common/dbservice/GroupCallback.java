package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.util.PowerAggregator;
import com.ibm.usmi.services.group.GroupEvent;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupMembershipListener;
import com.ibm.usmi.services.group.IGroupService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Collects the power data of the members of a group and aggregates it into group power data.
 */
class GroupCallback implements IGroupMembershipListener {

    /**
     * Moid of the group whose members' power data is aggregated and reported under this moid.
     */
    private long _groupMoid = 0;

    // key is resource moid - Hashtable is synchronized
    private Hashtable<Long, List<AbstractDataCollection>> _dataTable =
        new Hashtable<Long, List<AbstractDataCollection>>();

    // keeps track of the last ending time for each resource's data
    private Hashtable<Long, Integer> _lastPowerTimes = new Hashtable<Long, Integer>();

    // passed in when the class is instantiated
    PollingDataNotifier _notifier = null;

    static final Logger _logger = Logger.getLogger("com.ibm.aem.common");

    private static final String CLASSNAME = GroupCallback.class.getName();

    /**
     * 1000 ms * 60 * 60 = 3,600,000 ms, one hour without a successful aggregate before the group
     * is dropped from notification.
     */
    private static final int _timeout = 1000 * 60 * 60; // an hour

    private long _lastAggregate = 0;

    /**
     * This constructor will set this object to listen for group membership changes.
     * @param notifier The PollingDataNotifier for which this object needs to give Group power info
     * @param groupMoid The moid representing this group
     */
    public GroupCallback(PollingDataNotifier notifier, long groupMoid) {
        _groupMoid = groupMoid;
        _notifier = notifier;
        _lastAggregate = System.currentTimeMillis();

        // set this class to listen to changes to the group
        IGroupService groupService = Activator.getGroupService(true);
        IGroup theGroup = groupService.getByOID(groupMoid);
        if (theGroup != null) {
            theGroup.registerChangeListener(this);
        }
    }

    /**
     * This data structure keeps track of all the resources in the group. (moid as the "key")
     * @param moid
     */
    public void addResourceMoid(long moid) {
        // Re-adding a moid discards its buffered data and resets its last stop time to -1, meaning
        // no data seen yet.
        _dataTable.put(moid, new Vector<AbstractDataCollection>());
        _lastPowerTimes.put(moid, -1);
    }

    /**
     * This will deal with adding data from a poll and see if the data returned for the resource has an appropriate list of records.
     * @param resourceMoid the moid of the resource the data belongs to
     * @param data the data that will be added to the list that is the value for the resource in the _dataTable
     */
    public synchronized void addData(long resourceMoid, AbstractDataCollection data) {
        if (!data.hasDataAvailable()) {
            _logger.log(Level.INFO, "GroupCallback.addData", "There are no properties found.");
            return;
        }
        if (_dataTable.containsKey(resourceMoid)) {
            // Outlet groups and sensors may only report output power; it is converted so they can
            // be summed like input power.
            if ((data.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA) == null) &&
            (data.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN) == null)) {
                // try changing the output power to input power
                EnergyManagedResource.ResourceType type = ResourceAccess.getInstance().findResourceType(resourceMoid);
                if ((type == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP) || (type == EnergyManagedResource.ResourceType.SENSOR)) {
                    if (data.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT) != null) {
                        data = AbstractDataCollection.changeOutputPowerToInputPower(data);
                    }
                }
            }
            if ((data.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA) != null) ||
            (data.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN) != null)) {
                // the incoming data has got some data...
                // if the group has only one resource, the data can be passed on directly
                if (_dataTable.size() == 1) {
                    List<AbstractDataCollection> dataColl = new ArrayList<AbstractDataCollection>();
                    // add this data into the "datacollection"
                    data.setMoid(_groupMoid);
                    dataColl.add(data);
                    _notifier.addGroupData(_groupMoid, dataColl);
                    _lastAggregate = System.currentTimeMillis();
                } else {
                    // get rid of overlapping records
                    data = PollingAccess.updatePowerDataInCollection(data, _lastPowerTimes.get(resourceMoid));
                    //add the data for the current resource to the table
                    List<AbstractDataCollection> dataList =
                        _dataTable.get(resourceMoid);
                    dataList.add(data);
                    _lastPowerTimes.put(resourceMoid, data.getTimeStop());
                    prepareAggregate();
                }
            }
        }
        // Checked on every call, including calls for unknown moids or data without power, so a
        // stalled group is always dropped eventually.
        if ((System.currentTimeMillis() - _lastAggregate) > _timeout) {
            // it's been an hour and we still have no data that should be saved
            // we have a problem that hasn't been able to be aggregated
            _notifier.removeMoid(_groupMoid);
        }
    }

    /**
     * Aggregates data time series across all member resources by looping through
     * them and collecting all input and output power samples into one representative
     * time series, which is passed on to the notifier.
     * Does nothing if some resources don't have data yet.
     */
    private void prepareAggregate() {
        final String METHOD = "prepareAggregate";
        _logger.entering(CLASSNAME, METHOD);

        // TODO: add code to check to see if the amount of time between two polling data collections is significantly different than the collection period defined for the resource
        Object[] moids = _dataTable.keySet().toArray();

        // these keep track of what the range is in the aggregated data
        int acAggregateTimeStart = 0;
        // The window is the overlap of all members: the latest start and the earliest stop, e.g.
        // members covering 10-70 and 20-60 give 20-60.
        int acAggregateTimeStop = Integer.MAX_VALUE;
        int dcAggregateTimeStart = 0;
        int dcAggregateTimeStop = Integer.MAX_VALUE;

        List<List<AbstractDataCollection>> totalCollection = new ArrayList<List<AbstractDataCollection>>();
        for (int i = 0; i < moids.length; i++) {
            totalCollection.add(_dataTable.get(moids[i]));
        }
        List<List<AbstractDataCollection>> acDc[] = PowerAggregator.splitACFromDC(totalCollection);
        // A member with an empty buffer is in neither list, so the sizes add up short and
        // aggregation waits.
        if ((acDc[0].size() + acDc[1].size()) < totalCollection.size()) {
            // some of agents haven't gotten data yet, 
            // do not want to continue with the aggregator if some resources don't have data
            _logger.exiting(CLASSNAME, METHOD);
            return;
        }
        for (int i = 0; i < acDc[0].size(); i++) {
            List<AbstractDataCollection> collections = acDc[0].get(i);
            // need to find the time stamp that is latest from all the resources
            acAggregateTimeStart =
                (collections.get(0).getTimeStart() > acAggregateTimeStart) ?
                    collections.get(0).getTimeStart() : acAggregateTimeStart;
            // of all the resources that have data, need to find which one has data that goes to the earliest time stamp
            acAggregateTimeStop =
                (collections.get(collections.size() - 1).getTimeStop() < acAggregateTimeStop) ?
                    collections.get(collections.size() - 1).getTimeStop() : acAggregateTimeStop;
        }
        for (int i = 0; i < acDc[1].size(); i++) {
            List<AbstractDataCollection> collections = acDc[1].get(i);
            // need to find the time stamp that is latest from all the resources
            dcAggregateTimeStart =
                (collections.get(0).getTimeStart() > dcAggregateTimeStart) ?
                    collections.get(0).getTimeStart() : dcAggregateTimeStart;
            // of all the resources that have data, need to find which one has data that goes to the earliest time stamp
            dcAggregateTimeStop =
                (collections.get(collections.size() - 1).getTimeStop() < dcAggregateTimeStop) ?
                    collections.get(collections.size() - 1).getTimeStop() :
                    dcAggregateTimeStop;
        }
        if (acDc[0].size() > 0) {
            List<AbstractDataCollection> acAggregate =
                getAggregateData(acDc[0], acAggregateTimeStart, acAggregateTimeStop, true);
            if ((acAggregate != null) && !acAggregate.isEmpty()) {
                _lastAggregate = System.currentTimeMillis();
                _notifier.addGroupData(_groupMoid, acAggregate);
            }
        }
        if (acDc[1].size() > 0) {
            List<AbstractDataCollection> dcAggregate =
                getAggregateData(acDc[1], dcAggregateTimeStart, dcAggregateTimeStop, false);
            if ((dcAggregate != null) && !dcAggregate.isEmpty()) {
                _lastAggregate = System.currentTimeMillis();
                _notifier.addGroupData(_groupMoid, dcAggregate);
            }
        }
        _logger.exiting(CLASSNAME, METHOD);
    }

    private List<AbstractDataCollection> getAggregateData(List<List<AbstractDataCollection>> data,
        int aggregateTimeStart, int aggregateTimeStop, boolean isAc) {
        List<List<AbstractDataCollection>> ret = new ArrayList<List<AbstractDataCollection>>();
        List<List<AbstractDataCollection>> remaining = new ArrayList<List<AbstractDataCollection>>();
        // Any member without records covering both window ends aborts the whole aggregate; no
        // partial group data is produced.
        for (int i = 0; i < data.size();) {
            List<AbstractDataCollection> dataList = new ArrayList<AbstractDataCollection>(data.get(i));
            long moid = -1;
            int beginIndex = -1;
            int endIndex = -1;
            for (int j = 0; j < dataList.size(); j++) {
                AbstractDataCollection curCollection = dataList.get(j);
                moid = curCollection.getMoid();
                // Begin is the record containing the window start; end is the record containing
                // the window stop, inclusive at both record ends.
                if ((curCollection.getTimeStart() <= aggregateTimeStart) &&
                    (curCollection.getTimeStop() > aggregateTimeStart)) {
                    beginIndex = j;
                }

                if ((curCollection.getTimeStart() <= aggregateTimeStop) &&
                    (curCollection.getTimeStop() >= aggregateTimeStop)) {
                    endIndex = j;
                }
            }
            if ((beginIndex == -1) || (endIndex == -1)) {
                // out of sync time stamps
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, "time stamps out of sync. moid = " + moid +
                        ", beginIndex = " +
                        beginIndex + ", endIndex = " + endIndex);
                }
                return null;
            }
            // copy all data to the aggregation list for this moid, handling boundaries as well
            List<AbstractDataCollection> aggregationList = new ArrayList<AbstractDataCollection>();
            // records before the window can no longer be aggregated
            dataList.subList(0, beginIndex).clear();
            for (int j = beginIndex; j <= endIndex; j++) {
                // Records before the window were dropped above, so the head is the next wanted
                // record.
                AbstractDataCollection curCollection = dataList.remove(0);
                if (j == endIndex) {
                    // try resizing the last one
                    if (aggregateTimeStop < curCollection.getTimeStop()) {
                        // The stored record is passed on whole; only a clone starting at the
                        // window stop stays buffered, so the tail is aggregated again later.
                        AbstractDataCollection clonedDataCollection =
                            (AbstractDataCollection) curCollection.clone();
                        clonedDataCollection.setTimeStart(aggregateTimeStop);
                        // keep the part after the aggregation range for the next aggregation
                        dataList.add(0, clonedDataCollection);
                    }
                }
                aggregationList.add(curCollection);
            }
            ret.add(aggregationList);
            remaining.add(dataList);
            // go onto the next machine
            i++;
        }
        for (int i = 0; i < data.size(); i++) {
            data.get(i).clear();
            data.get(i).addAll(remaining.get(i));
        }
        List<AbstractDataCollection> aggregatedData = PowerAggregator.aggregatePower(ret, _groupMoid, isAc);

        return aggregatedData;
    }

    public long getMoid() {
        return _groupMoid;
    }

    @Override
    public void memberAdded(GroupEvent event) {
        // membership changed: register the group again
        if (event.getOid() == _groupMoid) {
            _notifier.removeMoid(_groupMoid);
            try {
                // need to add the group again
                _notifier.addMoid(_groupMoid);
            } catch (AEMException aemE) {
                _logger.log(Level.SEVERE, "PollingDataNotifier.memberAdded()", aemE);
            }
        }
    }

    @Override
    public void memberRemoved(GroupEvent event) {
        // membership changed: register the group again
        if (event.getOid() == _groupMoid) {
            _notifier.removeMoid(_groupMoid);
            try {
                // need to add the group again
                _notifier.addMoid(_groupMoid);
            } catch (AEMException aemE) {
                _logger.log(Level.SEVERE, "PollingDataNotifier.memberAdded()", aemE);
            }
        }
    }

}
