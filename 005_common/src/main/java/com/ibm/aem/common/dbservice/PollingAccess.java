package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.database.AemSqlEqService;
import com.ibm.aem.common.database.TableCreator;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AEMProperty;
import com.ibm.aem.common.polling.AEMTableStats;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.AbstractDataFactory;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.polling.QueryData;
import com.ibm.aem.common.polling.StatisticalManager;
import com.ibm.aem.common.queue.PollingNotifierQueueElement;
import com.ibm.aem.common.queue.QueueTimer;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.Blade;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PhysicalSensor.SensorType;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.util.PowerAggregator;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")

public class PollingAccess
{
    // moids whose polling tables are known to exist
    private static Vector<Long> _moidsWithTables = new Vector<Long>();
    
    // track last DB ID for each moid's time table
    private static Hashtable<Long,Integer> _lastIDMap = new Hashtable<Long,Integer>();
    
    private static QueueTimer _queueTimer = null;
    private static PollingNotifierQueueElement _queueElement = null;
    private static final int MAX_AGGREGATE_RECORD_COUNT = 50;  //Maximum number of records to aggregate at once for overlapping time intervals
    
    public static final boolean ADD_IN_EVENTS = true;
    public static final boolean ADD_RECORD_THAT_HAS_ANY_POLLDATA_IN_RANGE = true;
    
    private static PollingDataNotifier _statisticalNotifier = null;
    
    private static final String AEM_TIME_TABLE            = TableCreator.AEM_TIME_TABLE;
    private static final String AEM_POLLING_TABLE         = TableCreator.AEM_POLLING_TABLE;
    private static final String AEM_POLLING_LONGTERM_TABLE = TableCreator.AEM_POLLING_LONGTERM_TABLE;
    private static final String AEM_EVENTS_TABLE          = TableCreator.AEM_EVENTS_TABLE_NAME;
    private static final String AEM_POLLING_STATS_TABLE   = TableCreator.AEM_POLLING_STATS_TABLE;
    
    // moids that tables must not be created for while a migration into them is running
    private static List<Long> _doNotCreateTablesMoids = new ArrayList<Long>();
    
    private final static Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice.pollingAccess");
    private static final String CLASSNAME = "com.ibm.aem.common.dbservice.PollingAccess";
    private static final String HEXCHARS = "0123456789ABCDEF";

    private PollingAccess()
    {
        // Built once through the holder class on first getInstance. The statistics manager is
        // registered here, which also starts the notifier timer.
        _statisticalNotifier = new StatisticalManager();
        addPollingDataNotifier(_statisticalNotifier);
    }
    
    private static class InstanceHolder
    {
        private static final PollingAccess _instance = new PollingAccess();
    }
    
    public static final PollingAccess getInstance()
    {
        return InstanceHolder._instance;
    }

    //  For a list of AbstractDataCollection modify the moid in all elements
    void setMoidInDataCollections(long moid, List<AbstractDataCollection> dataColl)
    {
        // Every collection in the list is relabelled in place; an empty list is left untouched.
        for (int i = 0; i < dataColl.size(); i++)
            dataColl.get(i).setMoid(moid);
    }
    
    // insert the given data, creating (if needed) the time and polling tables
    void insertPollingData(AbstractDataCollection dataColl, Connection conn)
    {
        PreparedStatement ps = null;
        final String METHOD = "insertPollingData";
        _logger.entering(CLASSNAME, METHOD,dataColl);

        long moid = dataColl.getMoid();
        // A resource deleted while polling was in progress gets no tables and no data.
        if (ResourceAccess.moidRecentlyDeleted(moid)) {
            
            // we no longer need pollingdata for this moid so just return
            _logger.exiting(CLASSNAME, METHOD);
            return;
        }
        
        try {
            
            // do we need to create tables?
            if (!_moidsWithTables.contains(moid))
            {
                boolean fSuccess = createTables(moid,conn);
                if (!fSuccess)
                {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING,
                           "PollingAccess.insertPollingData() - Failed to insert polling data.  Error creating tables for " + moid);    
                    }
                    _logger.exiting(CLASSNAME, METHOD);
                    return;
                }
                
                // The moid is cached only after all tables are confirmed. A failed creation is
                // therefore retried on the next poll.
                _moidsWithTables.add(moid);
            }
            
            //  Pull abstract data out from the dataColl
            AbstractData[] abstractData = dataColl.getAllData();
            
            try
            {
                boolean fInsertedPollingData = false;
                //  make ID associated with this polling cycle
                int  id = getNextID(moid,conn);
                
                for (int x = 0; x < abstractData.length; x++) 
                {
                    AbstractData  data = abstractData[x];
                    
                    List<AEMProperty> properties = data.getProperties();
                    
                    // insert polling data into polling table
                    for (int y = 0; y < properties.size(); y++)
                    {
                        //  Get the preparedstatement created one time
                        if (null == ps)
                            ps = conn.prepareStatement("INSERT INTO " + AEM_POLLING_TABLE + moid +
                            		" (ID, DATA_TYPE, DATA)" + " VALUES(?, ?, ?)");
                            
                        AEMProperty prop = properties.get(y);
                    
                        ps.setInt(1,id);
                        ps.setShort(2,prop.getType().getTypeAsShort());
                        ps.setBytes(3,prop.getValue());
                        ps.execute();

                        fInsertedPollingData = true;
                    }

                    //  Get the event if any
                    ArrayList<EventData> eventDataList = data.getEvents();
                    
                    for (int i = 0; null != eventDataList && i < eventDataList.size(); i++) 
                    {
                        EventData curEventData = eventDataList.get(i);
                        
                        // Events that do not name a polling type take the type of the data object
                        // they arrived with, so they can be matched later.
                        if (curEventData.getPollingType().equals(AbstractDataType.UNINITIALIZED_VALUE)) 
                            curEventData.setPollingType(data.getAbstractDataType());

                        insertEventData(curEventData);
                    }
                    if (_logger.isLoggable(Level.FINE)) {
                        _logger.log(Level.FINE, "Successfully inserted polling data for moid " + moid +
                              ": " + data + "\n");
                    }
                            
                }
                
                // The time-table row is written only when at least one property was stored. An
                // empty poll consumes an ID but leaves no row in either table.
                if (fInsertedPollingData)
                {
                     // insert entry into time table referencing polling entries
                    updateTimeTable(dataColl.getTimeStart(),dataColl.getTimeStop(),moid,conn, id);
                }
                
            } catch (Exception e) {
                FfdcLogger.debug(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
                        new Object[] { conn, ps});
                
                if (_logger.isLoggable(Level.SEVERE)) {
                    _logger.log(Level.SEVERE, "insertPollingData() : Error storing polling data in database for moid: " + moid, e);
                }
                
                //  Clear out this data, insert an event, this way the rest of the system will know
                dataColl = new AbstractDataCollection(dataColl.getMoid(), dataColl.getTimeStart(), dataColl.getTimeStop());
                EventData event = EventsDbHandler.generateEventForErrorInsertingData(dataColl.getMoid(), dataColl.getTimeStart());
                AbstractData ad = AbstractDataFactory.createInstance(event.getPollingType());
                ad.addEvent(event);
                dataColl.addData(ad);
            }

            //  If the output power needs to be duplicated to the input power, do that here...
            ResourceAccess resourceAccess = ResourceAccess.getInstance();
            if (EnergyManagedResource.isOutputPowerDuplicationNeeded(
                    resourceAccess.findResourceType(moid)))
            {
                dataColl = duplicateOutputDataToInputData(dataColl);
            }
            
            // Checked again because the resource may have been deleted while the rows were being
            // written. In that case notifiers are not told.
            if (ResourceAccess.moidRecentlyDeleted(moid)) {
                // we no longer need pollingdata for this moid, so just return
                _logger.exiting(CLASSNAME, METHOD);
                return;
            }
           
            // abstractData is the original poll's data, so an empty poll notifies no one, even
            // when an error event was generated.
            if (abstractData.length > 0 && _queueElement != null)
            {
                // Adding the polled data to the Polling Data Notifier to process the data. The loop
                // runs over a copy taken in one step, so a notifier removed meanwhile ends no pass.
                List<PollingDataNotifier> notifierList = new Vector<PollingDataNotifier>(_queueElement.getNotifierList());
                for (int j = 0; notifierList != null && j < notifierList.size(); j++)
                {
                    PollingDataNotifier notifier = notifierList.get(j);
                    // Each notifier gets only the moids it registered for.
                    if (notifier.containsMoid(moid))
                    {
                        if (_logger.isLoggable(Level.FINE)) {
                            _logger.log(Level.FINE, "PollingAccess.insertPollingData() notifying : " + notifier);
                        }
                        notifier.addData(moid, dataColl);
                    }
                }
            }

        } catch (Exception e) {
            _logger.log(Level.SEVERE, "PollingAccess.insertPollingData() Error with inserting polling data", e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException se) {
                    _logger.log(Level.FINEST, "Couldn't close statement", se);
                }
            }
        }

        _logger.exiting(CLASSNAME, METHOD);
    }


    //  Returns the last property data type of the group the given type belongs to, so that
    //  consecutive properties of one group are collected into the same data object
    private AbstractData.PropertyDataType getLastDT(AbstractData.PropertyDataType dataType)
    {
        switch (dataType)
        {
            case AC_AUX_POWER:
            case AC_AVG_POWER:
            case AC_MAX_POWER:
            case AC_MIN_POWER:
            case AC_AVG_POWER_EXT:
                return AbstractData.PropertyDataType.AC_AVG_POWER_EXT;

            case AC_AUX_POWER_OUT:
            case AC_AVG_POWER_OUT:
            case AC_MAX_POWER_OUT:
            case AC_MIN_POWER_OUT:
                return AbstractData.PropertyDataType.AC_MIN_POWER_OUT;

            case DC_AUX_POWER_IN:
            case DC_AVG_POWER_IN:
            case DC_MAX_POWER_IN:
            case DC_MIN_POWER_IN:
                return AbstractData.PropertyDataType.DC_MIN_POWER_IN;

            case DC_AUX_POWER:
            case DC_AVG_POWER:
            case DC_MAX_POWER:
            case DC_MIN_POWER:
                return AbstractData.PropertyDataType.DC_MIN_POWER;

            case EXHAUST_TEMP:
            case EXHAUST_TEMP_MAX:
            case EXHAUST_TEMP_MIN:
            case AMBIENT_TEMP:
            case AMBIENT_TEMP_MAX:
            case AMBIENT_TEMP_MIN:
            case HUMIDITY_PERCENTAGE:
            case AMBIENT_TEMP_EXT:
            case HUMIDITY_PERCENTAGE_EXT:
            case HUMIDITY_PERCENTAGE_MAX:
            case DEW_POINT:
            case DEW_POINT_EXT:
            case DEW_POINT_MAX:
            case AIR_FLOW:
                return AbstractData.PropertyDataType.AIR_FLOW;

            case POWER_CAP:
            case POWER_CAP_MIN:
            case POWER_CAP_MAX:
            case POWER_CAP_SOFT_MIN:
                return AbstractData.PropertyDataType.POWER_CAP_SOFT_MIN;

            case CPU_NOMINAL:
            case CPU_AVG:
            case CPU_LATENT_UTILIZATION:
            case CPU_ACTUAL_UTILIZATION:
                return AbstractData.PropertyDataType.CPU_ACTUAL_UTILIZATION;

            default:
                return AbstractData.PropertyDataType.UNINITIALIZED_VALUE;
        }
    }

    
    // returns average in-interval power data for given moid and time interval
    //   in-interval means data within the entire interval is used
    //   if the returned polling data covers more than half of the requested interval then it is used
    //   otherwise an exception is thrown
    AbstractDataCollection getAverageIntervalPowerData(int timeA, int timeB,
                                          boolean getInputData, long moid)
       throws AEMException
    {
        final String METHOD = "getAverageIntervalPowerData";
        
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, METHOD, new Object[] {timeA,new Date(timeA),
                                            timeB,new Date(timeB),
                                            getInputData,moid});
        }
        
        // Get the polling period for this moid
        int pollingInterval = getPollingInterval(moid);
        // A negative interval would make the external-metering window shrink, so 1 minute is used
        // instead.
        if (pollingInterval < 0)
            pollingInterval = 1;

        // get a list of poll data for associated Moids
        Float f = null;

        // the average interval power calculated
        float average = 0;
        float pointInTimeAvg = 0;
        float min = -1;
        float max = -1;
        
        // see if we need to look at external metering
        boolean fTryExtMeteringData = false;

        List<AbstractDataCollection> pollDataFromDB = queryPollingData(moid,timeA,timeB, null, true, false);
        
        if (null != pollDataFromDB && !pollDataFromDB.isEmpty())
        {
            fTryExtMeteringData = true;

            // See if our data comes from a native or external metering resource
            for (int tempx = 0; tempx < 2 && tempx < pollDataFromDB.size(); tempx++) {
                if(pollDataFromDB.get(tempx).getInputData()!=null){
                    fTryExtMeteringData = false;
                }
            }
        
        }
        else
        {
            fTryExtMeteringData = true;
        }
            
        if (fTryExtMeteringData)
        {
            // The polling interval is in minutes. The window is widened by one interval on each
            // side so that external polls that straddle the edges are still found. For example, a
            // 5 minute interval widens 1000..2000 to 700..2300.
            int tempTimeA = timeA - (pollingInterval*60);
            int tempTimeB = timeB + (pollingInterval*60);
            pollDataFromDB = getExternalMeteringData(moid, tempTimeA, tempTimeB, true, false);

            if (null == pollDataFromDB || pollDataFromDB.isEmpty())
            {
                // no data to return so throw an exception
                AEMException aemException = createAEMException(moid,"INTERVAL_NO_POLL_DATA_AVAILABLE");
                _logger.throwing(CLASSNAME, METHOD, aemException);
                throw aemException;
            } 

            // The data queried from the DB is structured to work in getting the average for the
            // native power data.  If we are using external metering data we need to change the
            // format to be the same as native power metering data
            
            for (int pd = 0; pd < pollDataFromDB.size(); pd++)
            {
                PowerData extPowerData = pollDataFromDB.get(pd).getInputData();
                if (null != extPowerData              &&
                   (AbstractDataType.TYPE_AC_POWER_DATA == extPowerData.getAbstractDataType()))
                {
                    ACPowerData ac = (ACPowerData) extPowerData;
                    Float extAvgPower = ac.getAvgPowerExternal();
                    if (null != extAvgPower)
                    {
                        // External averages are copied into the regular average field, so the
                        // averaging below can treat external data exactly like native data.
                        ac.setAvgPower(extAvgPower);
                    }
                }
            }            
        }

        // Change the pollData format to work with the pollData format and collect the correct
        // input or output data according to the getInputData
        List<AbstractDataCollection>  pollData = new ArrayList<AbstractDataCollection>();
        
        // Only collections holding the requested side, input or output, are kept. Each one is
        // rewrapped with its own start and stop times.
        for (int pd = 0; pd < pollDataFromDB.size(); pd++)
        {
            PowerData extPowerData = null;
            if (getInputData){
                extPowerData = pollDataFromDB.get(pd).getInputData();
            } else {
                extPowerData = pollDataFromDB.get(pd).getOutputData();
            }

            if (extPowerData != null)
            {
                AbstractDataCollection adc = new AbstractDataCollection();
                adc.setTimeStart(pollDataFromDB.get(pd).getTimeStart());
                adc.setTimeStop(pollDataFromDB.get(pd).getTimeStop());
                adc.addData(extPowerData);
                pollData.add(adc);
            }
        }
        
        if (0 == pollData.size())
        {
            // no data to return so throw an exception
            AEMException aemException = createAEMException(moid,"INTERVAL_NO_POLL_DATA_AVAILABLE");
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "PollingAccess.getAverageIntervalPowerData() no data " + 
                            "available for the specified interval for moid: " + moid);
            }
            throw aemException;
        }
        
        //  The polls are clipped to the requested range: a poll that starts before timeA
        //  only counts from timeA on, and a poll that ends after timeB only counts up to timeB.
        
        PowerData  powerData = null;
        int lastTimeStop = 0;
        int firstTimeStart = 0;
        int curTimeStart = 0; 
        int curTimeStop = 0;  
        int numPointInTimeReadings = 0;
        int numSec = 0;
        for (int j = 0; j < pollData.size(); j++)
        {
            // compare the requested time interval with what we have available in the
            // poll data
            curTimeStart = (pollData.get(j)).getTimeStart();
            curTimeStop = (pollData.get(j)).getTimeStop();
            
            if (getInputData){
                powerData = pollData.get(j).getInputData();
            } else {
                powerData = pollData.get(j).getOutputData();
            }
            if (0 == lastTimeStop)
            {
                // On the first usable poll, lastTimeStop is still 0. Polls that end before timeA
                // are skipped. A poll that straddles timeA is clipped to start at timeA, and one
                // that also reaches timeB alone covers the whole request.
                if (curTimeStart <= timeA)
                {
                    if (curTimeStop < timeA)
                    {
                        // Look at the next polled data!
                        continue;
                    }
                    else
                    {
                        f = powerData.getMinPower();
                        if (null != f)
                            min = f.floatValue();
                        f = powerData.getMaxPower();
                        if (null != f)
                            max = f.floatValue();
                            
                        if (curTimeStop >= timeB)
                        {
                            // We found data that starts prior to our start time and ends
                            // after our stop time, so reset our start and stop times.
                            firstTimeStart = curTimeStart;
                            lastTimeStop = timeB;
                            
                            f = powerData.getAvgPower();
                            if (null == f)
                            {
                                _logger.log(Level.WARNING, "Calculating average interval power.  " +
                                		"No average power reading for poll: " + curTimeStart + "," +
                                		curTimeStop);
                            }
                            else
                            {
                                numSec = (timeB-timeA);
                                average = average + (f.floatValue()*numSec);
                            }

                            // We have all the data we need.
                            break;
                        }
                        else
                        {
                            // This data starts prior to our start time but ends in the middle
                            // of our range.
                            
                            firstTimeStart = timeA;
                            lastTimeStop = curTimeStop;
                            f = powerData.getAvgPower();
                            if (null == f)
                            {
                                _logger.log(Level.WARNING, "Calculating average interval power.  No " +
                                		"average power reading for poll: " + curTimeStart + "," +
                                		curTimeStop);
                            }
                            else
                            {
                                numSec = (curTimeStop-timeA);
                                average = average + (f.floatValue()*numSec);
                            }
                            continue;
                        }
                    }
                }
                else
                {
                    // Data begins after timeA: the gap at the start is logged, and the average is
                    // computed over the seconds that do exist.
                    _logger.log(Level.WARNING, "Calculating average interval power.  Missing data at beginning " +
                    		"of interval");
                    firstTimeStart = curTimeStart;
                }
            }
            else if (!(lastTimeStop == curTimeStart) &&
                       curTimeStart != curTimeStop)
            {
                _logger.log(Level.WARNING, "Calculating average interval power.  Noticed gap in our data.  " +
                		"Last timestop: " + lastTimeStop + ", poll: " + curTimeStart + "," + curTimeStop);
            }

            // If we have come to here we know that the previous polled data is within our required
            // start time and that this data starts in the middle of our time range.
            if (curTimeStop >= timeB)
            {
                // Reaching timeB: only the part of this poll before timeB is weighted, and the
                // loop ends.
                lastTimeStop = timeB;

                /* This should not happen, but in case it does, ignore the data...*/
                if (curTimeStart == curTimeStop)
                    break;
                
                f = powerData.getMinPower();
                // -1 marks "no minimum yet", so the first real minimum is taken as is rather than
                // compared with -1.
                if (null != f) min = (-1 == min) ? f.floatValue() : Math.min(min,f.floatValue());

                f = powerData.getMaxPower();
                if (null != f) max = Math.max(max,f.floatValue());
                
                f = powerData.getAvgPower();
                if (null == f)
                {
                    _logger.log(Level.WARNING, "Calculating average interval power.  No average power reading " +
                    		"for poll: " + curTimeStart + "," + curTimeStop);
                    break;
                }
                else
                {
                    numSec = numSec+(timeB-curTimeStart);
                }
                average = average + (f.floatValue()*(timeB-curTimeStart));
                
                // We have all the data we need.
                break;
            }
            lastTimeStop = curTimeStop;
            
            f = powerData.getMinPower();
            if (null != f)min = (-1 == min) ? f.floatValue() : Math.min(min,f.floatValue());
            
            f = powerData.getMaxPower();
            if (null != f)max = Math.max(max,f.floatValue());
            
            f = powerData.getAvgPower();
            if (null == f)
            {
                _logger.log(Level.WARNING, "Calculating average interval power.  No " +
                		"average power reading for poll: " + curTimeStart + "," + curTimeStop);
            }
            else if (curTimeStart == curTimeStop)
            {
                // point-in-time reading, keep a running average of these
                pointInTimeAvg = ((pointInTimeAvg*numPointInTimeReadings)+f)/(++numPointInTimeReadings);
            }
            else
            {
                numSec = numSec+(curTimeStop-curTimeStart);
                average = average + (f.floatValue()*(curTimeStop-curTimeStart));
            }
        }

        // If any point-in-time reading was seen, their plain mean replaces the time-weighted
        // average, and the half-coverage check is not applied.
        if (numPointInTimeReadings > 0)
        {
            average = pointInTimeAvg;
        }
        else
        {
            _logger.log(Level.WARNING, "Calculating average interval power for " + numSec + " seconds.");
            // At least more than half of the requested span must be covered by timed polls. For
            // example, for timeA 0 and timeB 600, numSec must be 301 or more. Exactly 300 still
            // throws INTERVAL_MISSING_POLL_DATA.
            if (numSec <= ((timeB-timeA)/2))
            {
                // we do not have at least half of the data so throw AEMException
                AEMException aemException = createAEMException(moid,"INTERVAL_MISSING_POLL_DATA");

                if (_logger.isLoggable(Level.FINE)) {
                    _logger.log(Level.FINE, "PollingAccess.getAverageIntervalPowerData() could not " +
                            "retrieve at least half of data for interval " + timeA + " to " +
                            timeB + " for moid: " + moid);
                }
                    
                throw aemException;
            }
            else
            {
                // we have at least half of the data that was requested, calculate the average based
                // off of what we do have
                average = average/numSec;
            }
        }

        //  Now create the power data objects to this logic only needs to be written one time.
        if (getInputData){
            // The type of the returned object follows the type of the last poll examined (AC or
            // DC, input or output). Only the average, minimum and maximum are carried over.
            if(powerData.getAbstractDataType() == AbstractDataType.TYPE_AC_POWER_DATA) {
                powerData = new ACPowerData();
            } else {
                powerData = new DCPowerDataIn();
            }
        } else {
            if(powerData.getAbstractDataType() == AbstractDataType.TYPE_AC_POWER_DATA_OUT) {
                powerData = new ACPowerDataOut();
            } else {
                powerData = new DCPowerData();
            }                
        }

        powerData.setAvgPower(average);
        // -1 means no maximum (or minimum) was reported by any poll, so the value is left unset.
        if (max != -1)
            powerData.setMaxPower(max);
        if (min != -1)
            powerData.setMinPower(min);
        
        AbstractDataCollection dataColl = new AbstractDataCollection();
        dataColl.setMoid(moid);
        dataColl.setTimeStart(firstTimeStart);
        dataColl.setTimeStop(lastTimeStop);
        dataColl.addData(powerData);

        _logger.exiting(CLASSNAME, METHOD, powerData);
        return dataColl;
    }
    
    // Used to query polling and external metering tables for data
    List<AbstractDataCollection> queryPollingAndExternalMeteringData(
                                              long moid,
                                              int timeA,
                                              int timeB,
                                              AbstractDataType filter,
                                              boolean fAddEvents,
                                              boolean fGetDataMostRecent)
       throws AEMException
    {
        final String METHOD = "queryPollingAndExternalMeteringData";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, METHOD, new Object[] {moid,
                                            timeA,new Date(timeA),
                                            timeB,new Date(timeB)});
        }
        
        List<AbstractDataCollection> listData = new ArrayList<AbstractDataCollection>();

        listData = queryPollingData(moid,timeA,timeB,filter, false, fAddEvents);
        
        if (fGetDataMostRecent && (null != listData) && !listData.isEmpty())
        {
            // keep only the most recent records, looking backwards from the last one
            // Note that we may not actually find the type of data we are looking for!
            List<AbstractDataCollection> lastPieceOfData = new ArrayList<AbstractDataCollection>();
            int size = listData.size();
            
            AbstractDataCollection dataColl = listData.get(size-1);
            int curTimeStart = dataColl.getTimeStart();
            int curTimeStop  = dataColl.getTimeStop();
            
            lastPieceOfData.add(0,dataColl);

            Set<AbstractData.PropertyDataType> dataSet = new HashSet<AbstractData.PropertyDataType>();
            Set<AbstractData.PropertyDataType> tempPropSet = new HashSet<AbstractData.PropertyDataType>();

            for (int i = size-2 ; i >= 0 ; i--)
            {
                // dataSet accumulates the property types of all the more recent records already
                // taken. Older records are taken until one whose types are all already present is
                // met; that record is where the scan stops.
                dataSet.addAll(dataColl.getAllPropertyDataTypes());
                dataColl = listData.get(i);
                // Records that share the newest record's start or stop time are treated as part of
                // the same most recent poll and are always kept.
                if ((dataColl.getTimeStart() != curTimeStart) && (dataColl.getTimeStop() != curTimeStop))
                {
                    tempPropSet.addAll(dataColl.getAllPropertyDataTypes());
                    
                    if (dataSet.containsAll(tempPropSet))
                    {
                        dataSet.clear();
                        // We already have all the polled data we need from the same record.
                        break;
                    }
                    
                    // if not done loop around and keep adding prop types to the set.
                }
                
                // Add the whole dataCollection to our list since this is not a continue.
                lastPieceOfData.add(0,dataColl);
            }
                
            listData = lastPieceOfData;
            
            /* for a group the most recent data is taken per member resource, which is not guaranteed to
            cover the same time range for every member, so return what we have */
            if (ResourceAccess.isThisAGroup(moid))
            {
                _logger.exiting(CLASSNAME, METHOD, listData);
                return listData;
            }
        }
        
        if (null == filter) {
            // if no filter then we return this data
                                                                      
            List<AbstractDataCollection> extMeterData =
                   getExternalMeteringData(moid,timeA,timeB,false,fGetDataMostRecent);
        
            // For most-recent queries, only the latest collection per kind of external data
            // (power, temperature, humidity, dew point) is kept. The scan runs backwards from the
            // newest.
            if (fGetDataMostRecent)
            {
                if (null != extMeterData && extMeterData.size() > 0)
                {
                    // keep the most recent collection for each type of external metering data
                    List<AbstractDataCollection> lastPieceOfData = new ArrayList<AbstractDataCollection>();
                    
                    // Keep track of which data types of external metering we have found.  We need
                    // to make sure to keep one of each.
                    int ipower=-1,itemp=-1,ihum=-1,idew=-1;
                    // The loop runs down to index 0, so every element is examined.
                    for (int i = extMeterData.size()-1; i >= 0; i--)
                    {
                        AbstractDataCollection dataColl = extMeterData.get(i);
                        AbstractData data = null;
                        if (ipower == -1) {
                            data = dataColl.getData(AbstractDataType.TYPE_AC_POWER_DATA);
                            if (null != data) {
                                lastPieceOfData.add(0,dataColl);
                                ipower=i;
                            }
                        }
                        if (itemp == -1) {
                            data = dataColl.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
                            if (null != data) {
                                EnvironmentData edata = (EnvironmentData)data;
                                if (null != edata.getAmbientTempExternal()) {
                                    lastPieceOfData.add(0,dataColl);
                                    itemp=i;
                                }
                            }
                        }
                        if (ihum == -1) {
                            data = dataColl.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
                            if (null != data) {
                                EnvironmentData edata = (EnvironmentData)data;
                                if (null != edata.getHumidityPercentageExternal()) {
                                    lastPieceOfData.add(0,dataColl);
                                    ihum=i;
                                }
                            }
                        }
                        if (idew == -1) {
                            data = dataColl.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
                            if (null != data) {
                                EnvironmentData edata = (EnvironmentData)data;
                                if (null != edata.getDewPointExternal()) {
                                    lastPieceOfData.add(0,dataColl);
                                    idew=i;
                                }
                            }
                        }
                    }
                    extMeterData = lastPieceOfData;
                }
            }
                  
            // Native and external data are merged by combineData; external values sit in their own
            // *External fields.
            listData = AbstractDataCollection.combineData(listData, extMeterData);
        }
        
        _logger.exiting(CLASSNAME, METHOD, listData);
        return listData;
    }
    
    // Convenience function to get only table data for a given moid for given time interval
    List<AbstractDataCollection> queryPollingData(long moid,
                                                  int timeA,
                                                  int timeB, AbstractDataType filter,
                                                  boolean fGetAllDataThatEncompassesTimeRange,
                                                  boolean fAddEvents)
    throws AEMException
    {
        final String METHOD = "queryPollingData";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, METHOD, new Object[] {moid,
                                            timeA,new Date(timeA),
                                            timeB,new Date(timeB)});
        }
        
        List<AbstractDataCollection> ret = new ArrayList<AbstractDataCollection>();

        /* If it's a group, we really want the aggregate here. In order to do this we need to call that aggregation function
           before we give the data back. Just set things up here before going to the DB. */
        
        if (ResourceAccess.isThisAGroup(moid)) {
            // A group has no tables of its own. Its data is built from the data of its resolved
            // members.
            Group group = GroupAccess.queryGroup(moid);
            List<Long> memberMoidList = group.getMemberMoids();
            List<Long> resolvedMoidList = PowerAggregator.resolveAggregatePowerMoids(memberMoidList);
            List<List<AbstractDataCollection>> retList = new ArrayList<List<AbstractDataCollection>>();
            List<AbstractDataCollection> dataList = null;
            for (int i = 0; i < resolvedMoidList.size(); i++) {
                long memberMoid = resolvedMoidList.get(i);
                dataList = queryPollingData(memberMoid, timeA, timeB, filter, false, false);
             
                if (dataList != null && !dataList.isEmpty()) {
                    EnergyManagedResource.ResourceType type = ResourceAccess.getInstance().findResourceType(memberMoid);
                    // Outlet groups and sensors report output power. That is converted to input
                    // power so it can be aggregated with other members. If the first power-bearing
                    // collection is already input power, the output scan stops and the member's
                    // data stays as it is.
                    if (type == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP ||
                        type == EnergyManagedResource.ResourceType.SENSOR) {
                        List<AbstractDataCollection> powerDataColl = new ArrayList<AbstractDataCollection>();
                        for (int z = 0; z < dataList.size(); z++) {
                            AbstractDataCollection curADC = dataList.get(z);
                            AbstractData powerData = curADC.getData(AbstractDataType.TYPE_AC_POWER_DATA_OUT);
                            
                            if (powerData != null) {
                                AbstractDataCollection powerADC = AbstractDataCollection.changeOutputPowerToInputPower(curADC);
                                powerDataColl.add(powerADC);
                            } else if (curADC.getData(AbstractDataType.TYPE_AC_POWER_DATA) != null) {
                                // No output power data for outlet group, we'll use input
                                break;
                            }
                        }
                        
                        if (!powerDataColl.isEmpty()) {
                            // If for some reason the outlet group has no power data, let's keep output
                            dataList = powerDataColl;
                        }
                    }
                    
                    /* with a single member there is no aggregation, so the member's data is
                     * returned directly under the group's moid */
                    if (resolvedMoidList.size() == 1)
                    {
                        //  Since we're not going into aggregation, we can overwrite the moid here...
                        for (int g=0; g < dataList.size(); g++)
                            dataList.get(g).setMoid(moid);
                        
                        // if this is just one child moid, we don't aggregate so we should add the event data here
                        if (fAddEvents)
                            addEventDataToPollingData(dataList, moid, timeA, timeB);
                        
                        return dataList;
                    }
                
                    //  Merge out any holes in the power...
                    dataList = updatePowerDataInCollectionList(dataList,timeA);
                }
                
                retList.add(dataList);

                if (i > 0) {
                    /* aggregate as we go to reduce memory overhead */
                    if (i % MAX_AGGREGATE_RECORD_COUNT == 0) {
                        List<AbstractDataCollection> aggregatedData =
                           PowerAggregator.aggregateACandDC(retList, moid); // aggregate what we have so far
                    
                        retList.clear();
                        retList.add(aggregatedData); // hold the aggregate while we do the next MAX_AGGREGATE_RECORD_COUNT records
                    }
                }
            }
            
            // This final pass folds the last partial batch together with any earlier aggregate.
            ret = PowerAggregator.aggregateACandDC(retList, moid);
            
            // since we shouldn't be here unless we're looking at a group w/multiple moids,
            // we have an aggregate.  Thus, we should add the event data here
            if (fAddEvents)
                addEventDataToPollingData(ret, moid, timeA, timeB);
            
            _logger.exiting(CLASSNAME, METHOD, ret);
            return ret;
        } else { 
            List<AbstractDataCollection> histData = HistoricalDataCompressor.queryHistoricalPollingData(moid,
                     timeA, timeB, filter, fGetAllDataThatEncompassesTimeRange);
            if (null != histData) {
                ret.addAll(histData);
            }
        }
            
        ResourceAccess resourceAccess = ResourceAccess.getInstance();
        boolean duplicatePower =
            EnergyManagedResource.isOutputPowerDuplicationNeeded(
                resourceAccess.findResourceType(moid));
        
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try 
        {
            conn = ConnectionFactory.popConnection();
            
            // table names can't be bound as parameters, so the moid is concatenated into them
            try 
            {
                String sqlstmt;
                // The encompassing form also returns polls that only overlap the range, whether by
                // start or by stop. The other form returns only polls lying fully inside [timeA,
                // timeB].
                if (fGetAllDataThatEncompassesTimeRange)
                {
                    sqlstmt = "SELECT A.TIMESTART, A.TIMESTOP, A.ID, B.DATA, B.DATA_TYPE FROM " + AEM_TIME_TABLE +
                    moid + " A, " + AEM_POLLING_TABLE + moid + " B" +
                    " WHERE A.ID = B.ID AND" +
                    " B.DATA_TYPE >= ? AND B.DATA_TYPE <= ? AND" +
                    " ( (A.TIMESTART > ? AND A.TIMESTART < ?) OR" +
                    " (A.TIMESTOP >= ? AND A.TIMESTOP <= ?) )" +
                    " ORDER BY 1,3,5";
                }
                else
                {
                    sqlstmt = "SELECT A.TIMESTART, A.TIMESTOP, A.ID, B.DATA, B.DATA_TYPE FROM " + AEM_TIME_TABLE +
                    moid + " A, " + AEM_POLLING_TABLE + moid + " B" +
                    " WHERE A.ID = B.ID AND" +
                    " B.DATA_TYPE >= ? AND B.DATA_TYPE <= ? AND" +
                    " A.TIMESTART >= ? AND A.TIMESTOP <= ?" +
                    " ORDER BY 1,3,5";
                }
                ps = conn.prepareStatement(sqlstmt);
            }
            catch (Exception pse) {
                ConnectionFactory.logCtr();
                _logger.throwing(CLASSNAME, METHOD, pse);
                throw pse;
            }

            short ptStart = 0;
            // With no filter, the range runs from 0 up to the highest type used here, so every
            // property type is returned.
            short ptStop  = AbstractData.PropertyDataType.CPU_ACTUAL_UTILIZATION.getTypeAsShort();
            
            if (null != filter) {

                // For resources whose output power is duplicated into input, the stored rows are
                // output-power types. An AC input filter is therefore switched to the output range
                // so that the query finds them.
                if ((filter == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA) && duplicatePower) { 
                    filter = AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT;
                }

                switch (filter)
                {
                    case TYPE_AC_POWER_DATA:
                        ptStart = AbstractData.PropertyDataType.AC_AUX_POWER.getTypeAsShort();
                        ptStop  = AbstractData.PropertyDataType.AC_AVG_POWER_EXT.getTypeAsShort();
                        break;
                
                    case TYPE_AC_POWER_DATA_OUT:
                        ptStart = AbstractData.PropertyDataType.AC_AUX_POWER_OUT.getTypeAsShort();
                        ptStop  = AbstractData.PropertyDataType.AC_MIN_POWER_OUT.getTypeAsShort();
                        break;

                    case TYPE_DC_POWER_DATA_IN:
                        ptStart = AbstractData.PropertyDataType.DC_AUX_POWER_IN.getTypeAsShort();
                        ptStop  = AbstractData.PropertyDataType.DC_MIN_POWER_IN.getTypeAsShort();
                        break;
                        
                    case TYPE_DC_POWER_DATA:
                        ptStart = AbstractData.PropertyDataType.DC_AUX_POWER.getTypeAsShort();
                        ptStop  = AbstractData.PropertyDataType.DC_MIN_POWER.getTypeAsShort();
                        break;
                        
                    case TYPE_ENVIRONMENT_DATA:
                        ptStart = AbstractData.PropertyDataType.EXHAUST_TEMP.getTypeAsShort();
                        ptStop  = AbstractData.PropertyDataType.AIR_FLOW_MAX.getTypeAsShort();
                        break;

                    case TYPE_POWER_CAP_DATA:
                        ptStart = AbstractData.PropertyDataType.POWER_CAP.getTypeAsShort();
                        ptStop  = AbstractData.PropertyDataType.POWER_CAP_SOFT_MIN.getTypeAsShort();
                        break;

                    case TYPE_CPU_DATA:
                        ptStart = AbstractData.PropertyDataType.CPU_NOMINAL.getTypeAsShort();
                        ptStop  = AbstractData.PropertyDataType.CPU_ACTUAL_UTILIZATION.getTypeAsShort();
                        break;

                    default:
                        break;
                }
            }
            
            // Set the values and query
            ps.setShort(1,ptStart);
            ps.setShort(2,ptStop);
            ps.setInt(3,timeA);
            ps.setInt(4,timeB);
            if (fGetAllDataThatEncompassesTimeRange)
            {
                ps.setInt(5,timeA);
                ps.setInt(6,timeB);
            }

            rs = ps.executeQuery();
            long lastId = 0;

            AbstractData.PropertyDataType lastDT = AbstractData.PropertyDataType.UNINITIALIZED_VALUE;
            AbstractData data = null;
            AbstractDataCollection dataColl = null;
            int lastTimeStart = -1;
            int lastTimeStop = -1;
            boolean isFoundDataDuplicate = false;
            long loopInit = System.currentTimeMillis();
            while (rs.next())
            {
                int  timeStart = rs.getInt(1);
                int  timeStop  = rs.getInt(2);
                long id        = rs.getLong(3);
                byte[] b = rs.getBytes(4);
                ByteBuffer bb = ByteBuffer.allocate(64);
                bb.put(b,0,b.length);

                AbstractData.PropertyDataType dataType =
                        AbstractData.PropertyDataType.toPropertyDataType(rs.getShort(5));

                AEMProperty prop = new AEMProperty();
                prop.setType(dataType);
                prop.setValue(b);
                if (id != lastId) {
                    // this data belongs to a different collection.

                    // A timestamp range may exist more than once in the time table; only the first
                    // record for it is used
                    if (timeStart == lastTimeStart &&
                        timeStop <= lastTimeStop) {
                        // this is duplicate timestamp so skip it and don't add any data associated with it
                        isFoundDataDuplicate = true;
                        continue; // fetch the next record
                    }
                    
                    // add the finished collection to the returned list
                    if (null != dataColl)
                    {
                        dataColl.addData(data);
                        ret.add(dataColl);
                    }
                    
                    dataColl = new AbstractDataCollection();
                    dataColl.setMoid(moid);
                    dataColl.setTimeStart(timeStart);
                    dataColl.setTimeStop(timeStop);

                    // save the ID we are using
                    lastTimeStart = timeStart;
                    lastTimeStop = timeStop;
                    lastId = id;
                    lastDT = getLastDT(dataType);
                } else { 
                    // This relies on the query's ORDER BY 1,3,5, which returns the rows of one ID
                    // in ascending DATA_TYPE order. While the type stays at or below the last type
                    // of the current group (from getLastDT), the property joins the current data
                    // object. The first type beyond it closes that object and starts a new one
                    // below.
                    if(dataType.getTypeAsShort() <= lastDT.getTypeAsShort()) {
                        data.addProperty(prop);
                        continue;
                    } else {
                        dataColl.addData(data);
                        lastDT = getLastDT(dataType);
                    }
                }
                data = AbstractDataFactory.createInstance(dataType);

                data.addProperty(prop);
            }
            if(_logger.isLoggable(Level.INFO)){
            	_logger.info("Metric data result set loop cost time(with filter):" +
            			(System.currentTimeMillis() - loopInit) + " milliseconds" );
            }
            // The loop adds a collection only when the next ID begins, so the last collection is
            // added here. data is null only when no row was kept.
            if (null != data)
            {
                // add the last collection
                dataColl.addData(data);
                ret.add(dataColl);
            }
        } catch (Exception e) {
            // Without known tables, a query failure is taken to mean the tables do not exist, and
            // whatever was gathered is returned without an error log.
            if (!_moidsWithTables.contains(moid)) {
                // just return what we have since we do not have any polling tables for this moid
                if (fAddEvents)
                    addEventDataToPollingData(ret, moid, timeA, timeB);
                
                _logger.exiting(CLASSNAME, METHOD, ret);
                return ret;
            } else {
                _logger.log(Level.SEVERE, "Error with querying polled data", e);
            }
        } finally { 
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException se) {
                    _logger.log(Level.FINEST, "Couldn't close statement", se);
                }
            }
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    _logger.log(Level.SEVERE, "PollingAccess.queryPollingData() " +
                              "Unable to close resultset", e);
                }
            }
            if (null != conn)
                ConnectionFactory.pushConnection(conn);
        }
        
        if (ret != null)
        {
            // For output-duplicating resources, every returned collection also gets an input-power
            // copy. Consumers that read input power then see the output values.
            if(duplicatePower) {
                List<AbstractDataCollection> retCopy = ret;
                ret = new ArrayList<AbstractDataCollection>();
                for(int lx=0;lx<retCopy.size();lx++) {
        
                    AbstractDataCollection myDataCollection = retCopy.get(lx);
        
                    myDataCollection = duplicateOutputDataToInputData(myDataCollection);
        
                    ret.add(myDataCollection);
                }
            }

            if (fAddEvents)
                addEventDataToPollingData(ret, moid, timeA, timeB);
        }
        
        _logger.exiting(CLASSNAME, METHOD, ret);
        return ret;
    }

    static void clearUpDuplicateData(long moid, Connection conn) {
        // Removes duplicate timestamp rows from the time table and the polling
        // rows that are no longer referenced by the time table.
        final String METHOD = "clearUpDuplicateData";
        long timeClearTimeInit = System.currentTimeMillis();
        PreparedStatement timePrepstat = null;
        try{
        // First remove duplicated time data from the table that has this data
            String delTimeSql = "DELETE FROM " + TableCreator.AEM_TIME_TABLE + moid
                                + " a WHERE NOT EXISTS "
                                +"(SELECT MIN(ID) from " + TableCreator.AEM_TIME_TABLE + moid
                                +" GROUP BY TIMESTART,TIMESTOP HAVING a.ID = MIN(ID))";
            timePrepstat = conn.prepareStatement(delTimeSql);
            int num = timePrepstat.executeUpdate();    
            _logger.logp(Level.INFO, CLASSNAME, METHOD, "Deleted " + num
                    + " timestamp rows for Moid : " + moid);
        } catch (SQLException e){
            _logger.logp(Level.FINE, CLASSNAME, METHOD, "Query error in " + TableCreator.AEM_TIME_TABLE + 
                    moid + " table", e);
        } finally {
            try {
                if (timePrepstat != null) {
                    timePrepstat.close();
                }
            } catch (SQLException se) {
                _logger.logp(Level.FINEST, CLASSNAME, METHOD, "Couldn't close statement");
            }
        }
        if(_logger.isLoggable(Level.INFO)){
        _logger.info("Delete duplicate timestamps records for moid:" + moid + " cost time:"
                +(System.currentTimeMillis() - timeClearTimeInit) + " milliseconds" );
        }
        // Now remove the polling rows whose ID does not appear in the time table.
        long timeCurr = System.currentTimeMillis();
        PreparedStatement dataPrepstat = null;
        try {
            // Polling rows are kept only while their ID still has a time-table row.
            String delDataSql = "DELETE FROM " + TableCreator.AEM_POLLING_TABLE + moid + " a"
                    + " WHERE NOT EXISTS (SELECT * FROM " + TableCreator.AEM_TIME_TABLE + moid + " b"
                    + " WHERE a.ID = b.ID)";
            dataPrepstat = conn.prepareStatement(delDataSql);
            int num = dataPrepstat.executeUpdate();    
           _logger.logp(Level.INFO, CLASSNAME, METHOD, "Deleted " + num
                    + " metric data rows for Moid : " + moid);
        } catch (SQLException e) { 
            _logger.logp(Level.FINE, CLASSNAME, METHOD, "Query error in " + TableCreator.AEM_POLLING_TABLE + moid + " table", e);
        } finally {
            try {
                if (dataPrepstat != null) {
                    dataPrepstat.close();
                }
            } catch (SQLException se) {
                _logger.logp(Level.FINEST, CLASSNAME, METHOD,
                        "Couldn't close statement when try to delete the polling data for " + moid);
            }
        }
        if(_logger.isLoggable(Level.INFO)){
        _logger.info("Delete duplicate records of polling table for moid:" + moid + " cost time:" 
                + (System.currentTimeMillis() - timeCurr) + " milliseconds" );
        }
    }
    
    // Gets the external metering data (power, temperature, humidity and dew point) for the given moid
    List<AbstractDataCollection> getExternalMeteringData(long moid,
                                                  int timeA,
                                                  int timeB,
                                                  boolean fJustReturnPower,
                                                  boolean fGetDataMostRecent)
       throws AEMException
    {
        final String METHOD = "getExternalMeteringData";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, METHOD, new Object[] {moid,
                                            timeA,new Date(timeA),
                                            timeB,new Date(timeB)});
        }

        // if the moid is a group any external reference should be the reference of its members,
        // so simply return an empty list
        if (ResourceAccess.isThisAGroup(moid))
        {
            _logger.exiting(CLASSNAME, METHOD, "Empty List");
            return new ArrayList<AbstractDataCollection>();
        }
        
        List<Long> moidList = ResourceAccess.getMeteringReferenceMoids(moid);
        int size = moidList.size();
        if (0 == size)
        {
            _logger.exiting(CLASSNAME, METHOD, "Empty List");
            return new ArrayList<AbstractDataCollection>();
        }

        long tempMoid = ResourceAccess.findFirstMeteringReferenceOfSpecifiedType(moidList, SensorType.TYPE_TEMPERATURE);
        long humidityMoid = ResourceAccess.findFirstMeteringReferenceOfSpecifiedType(moidList, SensorType.TYPE_HUMIDITY);
        long dewPointMoid = ResourceAccess.findFirstMeteringReferenceOfSpecifiedType(moidList, SensorType.TYPE_DEW_POINT);
        
        // remove temperature, humidity and dewpoint sensor moids from the moid list before querying for power data
        moidList = ResourceAccess.getUpdatedListOfPowerCapableMoids(moidList);
        
        int timeStartTempMoid = timeA;
        int timeStopTempMoid = timeB;
        int timeStartHumidityMoid = timeA;
        int timeStopHumidityMoid = timeB;
        int timeStartDewPointMoid = timeA;
        int timeStopDewPointMoid = timeB;
        
        // Each sensor gets its own most-recent window, since sensors may be polled at different
        // times than the power meters.
        if (fGetDataMostRecent)
        {
            // use the most recent time range of each metering moid
            long[] moids = new long[moidList.size()];
            for (int j=0;j < moidList.size();j++)
                moids[j] = moidList.get(j);
            int[] timeRange = null;
            if (moidList.size() == 1)
                timeRange = getMostRecentTimeRange(moids[0]);
            else
                timeRange = getMostRecentTimeRange(moids);
                
            timeA = timeRange[0];
            timeB = timeRange[1];
            
            if (-1 != tempMoid)
            {
                timeRange = getMostRecentTimeRange(tempMoid);
                timeStartTempMoid = timeRange[0];
                timeStopTempMoid = timeRange[1];
            }
            
            if (-1 != humidityMoid)
            {
                timeRange = getMostRecentTimeRange(humidityMoid);
                timeStartHumidityMoid = timeRange[0];
                timeStopHumidityMoid = timeRange[1];
            }
            
            if (-1 != dewPointMoid)
            {
                timeRange = getMostRecentTimeRange(dewPointMoid);
                timeStartDewPointMoid = timeRange[0];
                timeStopDewPointMoid = timeRange[1];
            }
        }
        
        List<List<AbstractDataCollection>> listExtMeterData = new ArrayList<List<AbstractDataCollection>>();
        List<AbstractDataCollection> extMeteringData = null;
        List<AbstractDataCollection> tempExtMeterData = new ArrayList<AbstractDataCollection>();
        List<AbstractDataCollection> humidityExtMeterData = new ArrayList<AbstractDataCollection>();
        List<AbstractDataCollection> dewPointExtMeterData = new ArrayList<AbstractDataCollection>();
        
        boolean fMissingExtMeteringData = false;

        boolean addMultipleRefsEvent = false;
        long moidMeteringMultipleDevices = 0;

        // We have a list of moids, get power data for each.  If there are multiple
        // moids involved, we must aggregate but be aware of the "avg" calculation.
        for (int em = 0; em < moidList.size(); em++)
        {
            long extmoid = moidList.get(em);
			
			/* If a single external meter monitors multiple resources, its power reading covers all of
            them and can't be attributed to this resource.  In that case no external power data is
            returned, only an event saying so. */
            if (isMonitoringMultipleDevices(extmoid))
            {
                /* we do addMultipleRefsEvent separately since we still want to capture the temperature/humidity/dewpoint
                   data even if we don't return any power data when monitoring multiple resources.*/
                addMultipleRefsEvent = true;
                moidMeteringMultipleDevices = extmoid;
                listExtMeterData.clear();
                break;
            }

            // The type check uses the native moid, so blade servers and blade slots never pull
            // external power. extMeteringData is then null, which marks the data as missing.
            EnergyManagedResource.ResourceType resourceType = ResourceAccess.getInstance().getResourceTypeFromCache(moid); 
            if (resourceType == ResourceType.BLADE_SERVER ||
                resourceType == ResourceType.BLADE_CENTER_SLOT)
            {
                // skip external metering for blades
                if (_logger.isLoggable(Level.FINE)) 
                    _logger.logp(Level.FINE, CLASSNAME, METHOD, "Skipping externally metered power data for blades");
            }
            else
            {
                extMeteringData = queryPollingData(extmoid,timeA,timeB,null,false,false);
            }
            
            if ((null != extMeteringData) && !extMeteringData.isEmpty())
            {
                List<AbstractDataCollection>  powerDC = new ArrayList<AbstractDataCollection>();
                
                for(int x=0; x<extMeteringData.size();x++) {

                    AbstractDataCollection curADC = extMeteringData.get(x);
                    AbstractData powerData = curADC.getData(AbstractDataType.TYPE_AC_POWER_DATA_OUT);
                    
                    if (powerData != null) {
                        AbstractDataCollection powerADC = AbstractDataCollection.changeOutputPowerToInputPower(curADC);
                        powerDC.add(powerADC);
                    } else {
                        powerData = curADC.getData(AbstractDataType.TYPE_AC_POWER_DATA);
    
                        if(powerData != null) {
                            AbstractDataCollection powerADC = new AbstractDataCollection();
                            powerADC.setMoid(curADC.getMoid());
                            powerADC.setTimeStart(curADC.getTimeStart());
                            powerADC.setTimeStop(curADC.getTimeStop());
                            ACPowerData acdata =  new ACPowerData((ACPowerData)powerData);
                            powerADC.addData(acdata);
            
                            powerDC.add(powerADC);
                        }
                    }
                }

                // With several meters, each one's data is stretched over gaps before aggregation,
                // so readings taken at different times can be summed.
                if (moidList.size() > 1)
                {
                    // The logic to properly calculate the average, min, max aggregate
                    // is available in updatePowerDataInCollectionList.
                    powerDC = updatePowerDataInCollectionList(powerDC,timeA);
                }
                listExtMeterData.add(powerDC);
            }
            else
            {
                fMissingExtMeteringData = true;
            }
        }

        if (-1 != tempMoid)
        {
            extMeteringData = queryPollingData(tempMoid,timeStartTempMoid,timeStopTempMoid,null,false,false);

            if ((null != extMeteringData) && !extMeteringData.isEmpty())
            {
                for (int tempi = 0;  tempi < extMeteringData.size(); tempi++)
                {
                    AbstractDataCollection tempADC = extMeteringData.get(tempi);
                    
                    AbstractData envData = tempADC.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
                    if (null != envData)
                    {
                        Float f=((EnvironmentData)envData).getAmbientTemp();
                        if (null != f)
                        {
                            AbstractDataCollection adc = new AbstractDataCollection();
                            adc.setTimeStart(tempADC.getTimeStart());
                            adc.setTimeStop(tempADC.getTimeStop());
                            EnvironmentData eData = new EnvironmentData();
                            eData.setAmbientTempExternal(f);
                            adc.addData(eData);
                            tempExtMeterData.add(adc);
                        }
                    }
                }
            }
        }

        if (-1 != humidityMoid)
        {
            extMeteringData = queryPollingData(humidityMoid,timeStartHumidityMoid,timeStopHumidityMoid,null,false,false);

            if ((null != extMeteringData) && !extMeteringData.isEmpty())
            {
                for (int tempi = 0;  tempi < extMeteringData.size(); tempi++)
                {
                    AbstractDataCollection tempADC = extMeteringData.get(tempi);
                    
                    AbstractData envData = tempADC.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
                    if (null != envData)
                    {
                        Float f=((EnvironmentData)envData).getHumidityPercentage();
                        if (null != f)
                        {
                            AbstractDataCollection adc = new AbstractDataCollection();
                            adc.setTimeStart(tempADC.getTimeStart());
                            adc.setTimeStop(tempADC.getTimeStop());
                            EnvironmentData eData = new EnvironmentData();
                            eData.setHumidityPercentageExternal(f);
                            adc.addData(eData);
                            humidityExtMeterData.add(adc);
                        }
                    }
                }
            }
        }

        if (-1 != dewPointMoid)
        {
            extMeteringData = queryPollingData(dewPointMoid,timeStartDewPointMoid,timeStopDewPointMoid,null,false,false);

            if ((null != extMeteringData) && !extMeteringData.isEmpty())
            {
                for (int tempi = 0;  tempi < extMeteringData.size(); tempi++)
                {
                    AbstractDataCollection tempADC = extMeteringData.get(tempi);
                    
                    AbstractData envData = tempADC.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
                    if (null != envData)
                    {
                        Float f=((EnvironmentData)envData).getDewPoint();
                        if (null != f)
                        {
                            AbstractDataCollection adc = new AbstractDataCollection();
                            adc.setTimeStart(tempADC.getTimeStart());
                            adc.setTimeStop(tempADC.getTimeStop());
                            EnvironmentData eData = new EnvironmentData();
                            eData.setDewPointExternal(f);
                            adc.addData(eData);
                            dewPointExtMeterData.add(adc);
                        }
                    }
                }
            }
        }


        // If some metering was missing lets not aggregate the data.
        if (fMissingExtMeteringData)
        {
            extMeteringData = new ArrayList<AbstractDataCollection>();
        }
        else if (listExtMeterData.size() == 1)
        {
            // A single meter needs no aggregation.
            extMeteringData = listExtMeterData.get(0);
        }
        else
        {
            extMeteringData = PowerAggregator.aggregatePower(listExtMeterData, moid, true);
        }

        // The power-only path returns before the multiple-references event and the sensor data are
        // added.
        if (fJustReturnPower)
        {
            extMeteringData = updateExternalMeteringDataFormat(extMeteringData,moid);
            return extMeteringData;
        }

        if (addMultipleRefsEvent) {
            /* Adds an event for this moid saying that its external meter monitors multiple resources,
               so its external power data can't be used. */
            EventData eventData = EventDataDefaults.getEventData(
            			"RESOURCE_METERING_MULTIPLE_CAUSED_TREND_EVENT",moid);
            
            // the subvars array must match the event's substitution variables
            String[] subVars = new String[2];
            subVars[0] = ResourceAccess.getNameForMoid(moid);
            subVars[1] = ResourceAccess.getNameForMoid(moidMeteringMultipleDevices);
            eventData.setTextSubstitutionVariables(subVars);

            AbstractData meteringRefsEventAD = AbstractDataFactory.createInstance(eventData.getPollingType());

            meteringRefsEventAD.addEvent(eventData);

            AbstractDataCollection dataColl = null;

            if ((null != extMeteringData) && extMeteringData.size() > 0)
            {
                // We have data and we want to add the event to the data.  It doesn't matter what poll
                extMeteringData.get(0).addData(meteringRefsEventAD);
            }
            else
            {
                // With no data to attach the event to, a zero-length collection at timeB carries
                // it.
                dataColl = new AbstractDataCollection(moid,timeB,timeB);
                dataColl.addData(meteringRefsEventAD);
                extMeteringData = new ArrayList<AbstractDataCollection>();
                extMeteringData.add(dataColl);
            }
        }


        List<AbstractDataCollection> returnList = null;
        
        // Let's stitch together this data into one group individually
        returnList = AbstractDataCollection.combineData(tempExtMeterData, humidityExtMeterData);
        
        returnList = AbstractDataCollection.combineData(dewPointExtMeterData, returnList);
        
        returnList = AbstractDataCollection.combineData(extMeteringData,returnList);

        returnList = updateExternalMeteringDataFormat(returnList,moid);
		
        _logger.exiting(CLASSNAME, METHOD, returnList);

        return returnList;
    }
    
    static boolean isMonitoringMultipleDevices(long moid)
    {
        List<Long> resourceRefs = ResourceAccess.getResourceReferenceMoids(moid);
        // More than one resource reference means the meter is shared.
        if ((null != resourceRefs) && (resourceRefs.size() > 1))
        {
            return true;
        }
        return false;
    }

    /**
     * Combines temperature, humidity, dew point and power external metering data into one list.
     *
     * @param tempData temperature data
     * @param humidityData humidity data
     * @param dewPointData dew point data
     * @param powerData list with external metering power data
     * @return the combined list of AbstractDataCollections
     */
    public List<AbstractDataCollection> addTempHumidityDewPointDataToExternalMeteringData(List<AbstractDataCollection> tempData, 
                                                                                            List<AbstractDataCollection> humidityData,
                                                                                            List<AbstractDataCollection> dewPointData,
                                                                                            List<AbstractDataCollection> powerData)
    {
        final String METHOD = "addTempHumidityDewPointDataToExternalMeteringData";
        _logger.entering(CLASSNAME, METHOD);

        List<AbstractDataCollection> returnList = null;
        returnList = AbstractDataCollection.combineData(tempData, humidityData);
        returnList = AbstractDataCollection.combineData(powerData, returnList);
        returnList = AbstractDataCollection.combineData(dewPointData, returnList);

        _logger.exiting(CLASSNAME, METHOD);
        
        return returnList;
    }
    
    public List<AbstractDataCollection> updateExternalMeteringDataFormat(List<AbstractDataCollection> listData, long nativeMoid)
    {
        if ((listData != null) && !listData.isEmpty())
        {
            List<AbstractDataCollection> results = new ArrayList<AbstractDataCollection>();
            AbstractDataCollection dataColl = null;
            AbstractDataCollection updatedDataColl = null;
            AbstractData currData = null;
            Float floatData = null;
            
            for (int i = 0; i < listData.size(); i++)
            {
                updatedDataColl = new AbstractDataCollection();
                
                dataColl = listData.get(i);
                updatedDataColl.setTimeStart(dataColl.getTimeStart());
                updatedDataColl.setTimeStop(dataColl.getTimeStop());
                updatedDataColl.setMoid(nativeMoid);
                // Each collection is flagged as external and relabelled with the native moid, so
                // the data appears under the resource being metered.
                updatedDataColl.containsExternalMeteringData(true);
                
                currData = dataColl.getData(AbstractDataType.TYPE_AC_POWER_DATA);
                if (null != currData)
                {
                    ACPowerData updatedData = new ACPowerData();
                    // Average power is moved into the external average field, so it does not
                    // overwrite a native average when combined. The native minimum and maximum are
                    // not carried over.
                    floatData = ((ACPowerData) currData).getAvgPower();
                    if (null != floatData)
                        updatedData.setAvgPowerExternal(floatData);
                    if (null != currData.getEvents())
                    {
                        List<EventData> events = currData.getEvents();
                        for (int j = 0; j < events.size(); j++)
                            updatedData.addEvent(events.get(j));
                    }
                    updatedDataColl.addData(updatedData);
                }
                
                currData = dataColl.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
                if (null != currData)
                {
                    updatedDataColl.addData(currData);
                }
                results.add(updatedDataColl);
            }
            return results;
        }
        else
        {
            return new ArrayList<AbstractDataCollection>();
        }
    }
    
    AbstractDataCollection duplicateOutputDataToInputData(AbstractDataCollection myDataCollection) {
       
        // Null is passed through, so callers may pass entries directly.
        if (null == myDataCollection)
            return null;

        /* In some cases, the manager does not receive input power, but output
         * power was calculated, and this needs to be represented in the input power.
         */
        ACPowerDataOut myPowerDataOut =
            (ACPowerDataOut)myDataCollection.getData(AbstractDataType.TYPE_AC_POWER_DATA_OUT);
                            
        // Only AC output is copied to input. Fields not reported on the output side stay unset on
        // the input side.
        if(null != myPowerDataOut) {
        
            ACPowerData    myPowerDataIn = new ACPowerData();

            if(null != myPowerDataOut.getAuxPower()) {
                myPowerDataIn.setAuxPower(myPowerDataOut.getAuxPower());
            }

            if(null != myPowerDataOut.getAvgPower()) {
                myPowerDataIn.setAvgPower(myPowerDataOut.getAvgPower());
            }
        
            if(null != myPowerDataOut.getMaxPower()) {
                myPowerDataIn.setMaxPower(myPowerDataOut.getMaxPower());
            }

            if(null != myPowerDataOut.getMinPower()) {
                myPowerDataIn.setMinPower(myPowerDataOut.getMinPower());
            }

            myDataCollection.addData(myPowerDataIn);
        }

        return myDataCollection;
    }
    
    private void addEventDataToPollingData(List<AbstractDataCollection> dataCollectionList, long moid, int timeA, int timeB)
    {
        List<EventData> allEvents = queryEventData(moid, timeA, timeB);
        if (_logger.isLoggable(Level.FINEST))
            _logger.finest("events for moid: " + moid + " start: " + timeA +
                " stop: " + timeB + " events: " + allEvents.size());
            
        for (EventData event : allEvents)
        {
            AbstractDataCollection dataCollection = null;
            int eventTime = event.getGeneratedDateInSeconds();
            
            boolean eventInserted = false;
            int i=0;
            while (i < dataCollectionList.size()) {
                dataCollection = dataCollectionList.get(i);

                // Walking in time order: an event earlier than the current collection, and not
                // inside any earlier one, gets its own zero-length collection inserted before it.
                // This keeps the list ordered by time, provided it was ordered on entry.
                if (eventTime < dataCollection.getTimeStart())
                {
                    // There is no poll data for this event, so create a new abstract data collection
                    // whose timestart and timestop are the event time
                    AbstractDataCollection newCollection = new AbstractDataCollection();
                    newCollection.setMoid(moid);
                    newCollection.setTimeStart(eventTime);
                    newCollection.setTimeStop(eventTime);

                    // create an abstract data for the event type
                    AbstractData abstractData = 
                        AbstractDataFactory.createInstance(event.getPollingType());
                    
                    // add the event to the abstract data
                    abstractData.addEvent(event);
                    
                    // add the new abstract data to the collection
                    newCollection.addData(abstractData);

                    // add the new collection to the list before the current one
                    dataCollectionList.add(i,newCollection);

                    eventInserted = true;
                    break;
                }
                else if((event.getGeneratedDateInSeconds() < dataCollection.getTimeStart()) ||
                        (event.getGeneratedDateInSeconds() > dataCollection.getTimeStop()))
                {
                    i++;
                    continue;
                }

                // Within a matching collection, the event joins the data object of its polling
                // type, and one is created if the collection has none.
                AbstractData abstractData = dataCollection.getData(event.getPollingType());
                
                if (null == abstractData) {
                    abstractData = AbstractDataFactory.createInstance(event.getPollingType());
                    dataCollection.addData(abstractData);
                }
                
                abstractData.addEvent(event);

                eventInserted = true;
                break;
            }
            
            // Events later than every collection are appended at the end as zero-length
            // collections.
            if (false == eventInserted)
            {
                AbstractDataCollection newCollection = new AbstractDataCollection();
                newCollection.setMoid(moid);
                newCollection.setTimeStart(eventTime);
                newCollection.setTimeStop(eventTime);

                AbstractData abstractData =
                    AbstractDataFactory.createInstance(event.getPollingType());

                abstractData.addEvent(event);
                
                newCollection.addData(abstractData);
                dataCollectionList.add(newCollection);
            }
        }
    }
    
    // Returns the end time of the most recent poll for the given moid, or null if none
    Integer  queryMostRecentEndPollTime(long moid)
    {
        Integer endTime = null;
        Connection conn = null;

        int[] pollTime = null;
        
        // we need to see if there is data for this moid, if so, then use the most recent time
        try {
            conn = ConnectionFactory.popConnection();
            pollTime = getMostRecentPollTime(conn, moid);
        } catch (Exception e) {
            if (_moidsWithTables.contains(moid))
                _logger.log(Level.SEVERE, "Error with querying polled data", e);
        } finally {
            if (null != conn) ConnectionFactory.pushConnection(conn);
        }
        
        if (null != pollTime) endTime = pollTime[1];
        
        return endTime;
    }
    
    // Convenience function to get only table data for a given moid for most recent interval with data
    List<AbstractDataCollection>  queryPollingDataMostRecent(long moid, AbstractDataType filter)
       throws AEMException
    {
        final String METHOD = "queryPollingDataMostRecent";
        _logger.entering(CLASSNAME, METHOD, moid);
        List<AbstractDataCollection> listData = null;

        Connection conn = null;

        int[] pollTime = null;
        
        // we need to see if there is data for this moid, if so, then use the most recent time
        try {
            conn = ConnectionFactory.popConnection();
            pollTime = getMostRecentPollTime(conn, moid);
        } catch (Exception e) {
            if (_moidsWithTables.contains(moid))
                _logger.log(Level.SEVERE, "Error with querying polled data", e);
        } finally {
            if (null != conn) ConnectionFactory.pushConnection(conn);
        }
        
        // With no stored polls, the window falls back to the two hours before now.
        if (null == pollTime)
        {
            // no moid data exists, so just setup the times
            pollTime = new int[2];
            pollTime[1] = getCurrentTime();
            pollTime[0] = getEarlierStartTime(pollTime[1]);
        }
        
        listData =  queryPollingAndExternalMeteringData(moid,pollTime[0],pollTime[1],filter, false, true);
        
        _logger.exiting(CLASSNAME, METHOD);
        return listData;
    }

    // Returns the output power data for the most recent time range of the UPSs in the group
    AbstractDataCollection queryMostRecentOutputPowerForGroup(Group group) {
        List<AbstractDataCollection> listData = null;
        int[] pollTime = null;
        
        List<Long> upsMoids = GroupAccess.getUPSMoidsInGroup(group);
        
        if(upsMoids.isEmpty()) {
            return null;
        }
        
        long[] upsMoidsArray = new long[upsMoids.size()];
        
        for(int i = 0;  i < upsMoidsArray.length; i++) {
            upsMoidsArray[i] = upsMoids.get(i);
        }
        
        pollTime = getMostRecentTimeRange(upsMoidsArray);
        
        if (null == pollTime) {
            return null;
        }
        
        try {
            listData =  queryPollingData(group.getMoid(),pollTime[0],pollTime[1],null,false, false);
        } catch ( AEMException e) {
            _logger.log(Level.SEVERE, "PollingAccess.queryMostRecentOutputPower() Unable to get data", e);
        }
        
        // Get the most recent data, which should be the last entry of the list
        if((null != listData) && !listData.isEmpty()) {
            for(int i=listData.size()-1; i>=0; i--) {
                AbstractDataCollection dataColl = listData.get(i);
                PowerData outPower = dataColl.getOutputData();
                if(outPower != null) {
                    // A missing average or an average of -1 is taken to mean no reading, and no
                    // output power is reported.
                    if(null == outPower.getAvgPower() || -1 == outPower.getAvgPower().floatValue()) {
                        return null;
                    }
                    AbstractDataCollection newColl = new AbstractDataCollection(dataColl.getMoid(), dataColl.getTimeStart(), dataColl.getTimeStop());
                    newColl.addData(outPower);
                    return newColl;
                }
            }
        }
        
        return null;
    }
   
    public int getCurrentTime()
    {
        int time = 0;
        GregorianCalendar gc = new GregorianCalendar();
        long millis=gc.getTimeInMillis();
        long seconds = millis/1000;
        time = (int)seconds;
            
        return time;
    }

    // Returns the most recent available two hour period for the group
    public int[] getMostRecentTimeRange(long[] moids)
    {
        int[] timeRange = new int[2];
        
        // -1 means no member has a known last poll time, as with an empty group or metering-only
        // data. The window then ends now.
        timeRange[1] = ResourceAccess.getOldestTimeLastPolled(moids);
        // oldest time not found, possibly being metering data only retrieved or group is empty, so use current time
        if (-1 == timeRange[1])
            timeRange[1] = getCurrentTime();
        timeRange[0] = getEarlierStartTime(timeRange[1]);

        return timeRange;
    }
    
    // Returns the most recent available two hour period for the single moid
    public int[] getMostRecentTimeRange(long moid)
    {
        int[] timeRange = new int[2];
        
        timeRange[1] = ResourceAccess.getOldestTimeLastPolled(new long[] {moid});
        
        // last poll time not known, so look it up in the database or use the current time
        if (-1 == timeRange[1])
        {
            Connection conn = null;
            try 
            {
                conn = ConnectionFactory.popConnection();
                timeRange = getMostRecentPollTime(conn, moid);
                if (null == timeRange)
                {
                    timeRange = new int[2];
                    timeRange[1] = getCurrentTime();
                }
            } catch (Exception e) {
                if (_moidsWithTables.contains(moid))
                    _logger.log(Level.SEVERE, "Error with querying polled data", e);
            } finally {
                if (null != conn) ConnectionFactory.pushConnection(conn);
            }
        }
        
        timeRange[0] = getEarlierStartTime(timeRange[1]);
        
        return timeRange;
    }
    
    // Converts the timeStop to a timeStart for a two hour period.
    public int getEarlierStartTime(int timeStop)
    {
        // A two-hour window: 7200 seconds before timeStop. For example, timeStop 100000 gives a
        // start of 92800.
        return timeStop-7200;
    }
    
    // Gets the Polling interval in minutes, falling back to the global setting
    int getPollingInterval(long moid)
    {
        // The interval is in minutes. The cache is tried first, then the resource's service data,
        // then the resource itself, and finally the global setting.
        int ret = ResourceAccess.getInstance().getPollingIntervalFromCache(moid);
        if(-1 != ret)
            return ret;
        
        ResourceReference resourceRef = ResourceAccess.getResourceReference(moid,null);
        
        if (null != resourceRef)
        {
            ResourceInstance aemServiceData = ResourceAccess.getRelatedResource(resourceRef,"provides","EnergyManagementService","AEMServiceData"+moid);
            if (null != aemServiceData)
            {
                Property property = aemServiceData.getProperty("MeteringInterval");
                if (property != null)
                {
                    ret = Integer.parseInt(property.getValue());
                }
            }
            else
            {
                // If the resource is loaded up then we should have the meteringInterval set.
                // If its not then we will get the polling interval from the globalProperties
                ResourceInstance resource = ResourceAccess.getResourceInstance(resourceRef);
                if(null != resource){
                    Property property = resource.getProperty("MeteringInterval");
                    if (property != null)
                    {
                        ret = Integer.parseInt(property.getValue());
                    }
                }
            }
        }
        
        // If not found, then get the value from global settings
        if (-1 == ret)
            ret = GlobalSettingsAccess.getInstance().getPollingInterval();
        
        return ret;
    }
    
    
    // ******** EVENT METHODS ***************
    // Insert event, only logs it if insert is successful
    void insertEventData(EventData eventData) throws Exception
    {
        EventsDbHandler.insertEvent(eventData);
        eventData.logEventToDirector();
    }
    
    // Convenience function to get event data for a given moid for given time interval
    List<EventData>  queryEventData(long moid, int timeA, int timeB)
    {
        return EventsDbHandler.queryEvents(moid, timeA, timeB);
    }
    
    // Used to remove all polling data and remove the moid from the cache and stop polling; calls itself recursively for all contained resources
    void removeAllPollingDataAndRemoveFromCacheIncludingChildren(EnergyManagedResource emr)
    {
        if (null == emr) {
            return; // doing this here makes the recursion easier to manage since we don't have to check for null all the time
        }

        final String METHOD = "removeAllPollingDataAndRemoveFromCacheIncludingChildren";
        _logger.entering(CLASSNAME, METHOD, "moid = " + emr.getMoid());
        
        // remove all polling data associated with the specified moid
        removeAllPollingData(emr.getMoid());
        
        // remove the resource from the list of cached resources
        ResourceAccess.getInstance().updateListofCachedResources(emr, false);
        
        // if it's a container, then remove polling data for the children as well
        switch(emr.getType()) {
            case IPDU:
            case UPS: {
                // remove all outlet groups and sensors associated with the power unit
                PowerUnit pu = (PowerUnit)emr;
                
                PowerUnitOutletGroup[] groups = pu.getOutletGroups();
                
                // The method recurses into each child, so arbitrarily deep containment is covered.
                // Null children return at the top of the method.
                for (int i = 0; i < groups.length; i++) {
                    removeAllPollingDataAndRemoveFromCacheIncludingChildren(groups[i]);
                }
                
                // also remove from sensors
                PhysicalSensor[] sensors = pu.getSensors();
                
                for (int i = 0; i < sensors.length; i++) {
                    removeAllPollingDataAndRemoveFromCacheIncludingChildren(sensors[i]);
                }
                
                break;
            }
            
            case IPDU_OUTLET_GROUP: {
                // remove all outlets associated with the outlet group
                PowerUnitOutletGroup puog = (PowerUnitOutletGroup)emr;
                
                // remove polling data for all outlets associated with the outlet group
                PowerUnitOutlet[] outlets = puog.getOutlets();
                
                for (int i = 0; i < outlets.length; i++) {
                    removeAllPollingDataAndRemoveFromCacheIncludingChildren(outlets[i]);
                }
                
                break;
            }
            
            case COMM_AGENT: {
                // remove all sensor nodes associated with the comm agent
                CommAgent ca = (CommAgent)emr;
                
                SensorNode[] nodes = ca.getSensorNodes();
                
                for (int i = 0; i < nodes.length; i++) {
                    removeAllPollingDataAndRemoveFromCacheIncludingChildren(nodes[i]);
                }
                
                break;
            }
            
            case METERING_UNIT: {
                // remove all sensors associated with the metering unit
                MeteringUnit mu = (MeteringUnit)emr;
                
                PhysicalSensor[] ps = mu.getSensors();
                
                for (int i = 0; i < ps.length; i++) {
                    removeAllPollingDataAndRemoveFromCacheIncludingChildren(ps[i]);
                }
                
                break;
            }
                
            case GATEWAY: {
                // remove all access points associated with the gateway
                Gateway gateway = (Gateway)emr;
                AccessPoint[] ap = gateway.getResources();
                
                for (int i = 0; i < ap.length; i++) {
                    removeAllPollingDataAndRemoveFromCacheIncludingChildren(ap[i]);
                }
                
                break;
            }

            case BLADE_CENTER: {
                BladeCenter bc = (BladeCenter)emr;
                
                BladeCenterSlot[] slots = bc.getBladeCenterSlots();
            
                for (int mx=0;mx<slots.length;mx++) {
                    removeAllPollingDataAndRemoveFromCacheIncludingChildren(slots[mx]);
                }
            
                BladeCenterPowerDomain[] bcpd = bc.getBladeCenterPowerDomains();

                for (int x = 0; x < bcpd.length; x++) {
                    removeAllPollingDataAndRemoveFromCacheIncludingChildren(bcpd[x]);
                }
            
                break;
            }

            case BLADE_CENTER_POWER_DOMAIN: {
                BladeCenterPowerDomain bcpd = (BladeCenterPowerDomain)emr;

                BladeCenterSlot[] slots = bcpd.getBladeCenterSlots();
            
                for(int mx=0;mx<slots.length;mx++) {
                    removeAllPollingDataAndRemoveFromCacheIncludingChildren(slots[mx]);
                }

                break;
            }

            case BLADE_CENTER_SLOT: {
                Server server = null;
                BladeCenterSlot slot = (BladeCenterSlot)emr;
                Blade blade = slot.getBlade();

                if (null != blade)
                {
                    if (slot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER)
                    {
                        server=(BladeServer)blade;
                        // process the server and its twin, if any
                        removeAllPollingDataAndRemoveFromCacheIncludingChildren(server);
                        
                        // A slot may hold a twin blade server besides its main blade, and both are
                        // cleaned up.
                        if (null != slot.getTwinBladeServer())
                            removeAllPollingDataAndRemoveFromCacheIncludingChildren(slot.getTwinBladeServer());
                    }
                    else
                    {
                        BladeModule module = (BladeModule)blade;
                        removeAllPollingDataAndRemoveFromCacheIncludingChildren(module);
                    }
                }
                break;
            }
                
            case RACK_SERVER:
            case BLADE_SERVER: {
                
                // remove the server's child moids
                ConcurrentHashMap<String, Long> partitionToMoidMap = ((Server)emr).getPartitionIDToPartitionMoidMap();

                // Partitions and processor pools are removed by moid through the descendant-aware
                // overload, which also covers their own children.
                if (null != partitionToMoidMap  &&  0 < partitionToMoidMap.size())
                {
                    Collection childMoidCollection = partitionToMoidMap.values();
                    Iterator childMoidIter = childMoidCollection.iterator();
                    while (childMoidIter.hasNext()) {
                        Long childMoid = (Long)childMoidIter.next();
                        if (null != childMoid) {
                            removeAllPollingDataAndRemoveFromCacheIncludingChildren(childMoid);
                        }
                    }
                }
                
                // also remove the server's processor pool, if any
                Long procPoolMoid = ((Server)emr).getProcessorPoolMoid();
                
                if (null != procPoolMoid)
                {
                    removeAllPollingDataAndRemoveFromCacheIncludingChildren(procPoolMoid);
                }
                
                break;
               }

            default: {
                break;  // don't do anything since we have already removed self
            }
        }
        
        _logger.exiting(CLASSNAME, "removeAllPollingDataAndRemoveFromCacheIncludingChildren");
        return;
    }

    // Removes the polling data of the given moid and of all its descendants, removes them from the cache and stops polling them
    void removeAllPollingDataAndRemoveFromCacheIncludingChildren(long parentMoid)
    {
        final String METHOD = "removeAllPollingDataAndRemoveFromCacheIncludingChildren";
        _logger.entering(CLASSNAME, METHOD, "moid = " + parentMoid);
        
        // get all contained moids
        List<Long> descendants = ResourceAccess.getInstance().getDescendantMoidsFromCacheNotMarkedDeleted(parentMoid);

        // for each contained moid, add the child moid to the deleted list (to prevent the unsolicited notification handler from re-adding the child moid to cache during removal), then remove from cache and stop polling, and remove all polling data
        for (Long descendantMoid : descendants)
        {
            // Each descendant is marked deleted before it is removed, so an incoming notification
            // cannot put it back in the cache during removal.
            ResourceAccess.addMoidToDeletedList(descendantMoid); 
            
            ResourceAccess.getInstance().removeResourceFromCacheAndStopPolling(descendantMoid);   
            removeAllPollingData(descendantMoid);
        }
        
        // now remove the parent from cache and stop polling, and remove all polling data
        ResourceAccess.getInstance().removeResourceFromCacheAndStopPolling(parentMoid); 
        removeAllPollingData(parentMoid);

        _logger.exiting(CLASSNAME, METHOD);
        return;
    }
    
    // Used to remove all polling data (including events) that exist for a moid
    void removeAllPollingData(long moid)
    {
        final String METHOD = "removeAllPollingData";
        _logger.entering(CLASSNAME, METHOD, "moid = " + moid);
        
        // remove polling data and events
        removePollingData(moid);

        // delete the moid from run time cache of statistical data
        StatisticalManager.removeMoidFromStatsCache(moid);
        
        _logger.exiting(CLASSNAME, METHOD);
        return;
    }
    
    // Used to remove the polling data tables for a specific moid; returns whether it was successful
    boolean removePollingData(long moid)
    {
        final String METHOD = "removePollingData";
        
        _logger.entering(CLASSNAME, METHOD, moid);
        
        // make sure the moid is not being migrated
        if (MigrationHandler.moidBeingMigrated(moid)) {
           _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
           return false;
        }
        
        // same old and new moid means the tables are dropped
        boolean ret = removeOrMigratePollingData(moid, moid);
        
        _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(ret));
        
        return ret;
    }
    
    // Used to remove or migrate polling data tables for a specific moid.  This is
    // called by remove polling data and migrate polling data so that we can use the same
    // logic to delete the data or migrate it
    synchronized boolean removeOrMigratePollingData(long oldMoid, long newMoid)
    {
        final String METHOD = "removeOrMigratePollingData";
        
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, METHOD, new Object[] { oldMoid, newMoid });
        }

        Connection conn = null;
        Statement stmt = null;
        boolean fSuccess = false;
        
        // Equal moids mean the tables are dropped. Different moids mean the old tables are renamed
        // to the new moid.
        boolean removing = (oldMoid == newMoid) ? true : false;
        boolean migrating = !removing;
        
        // Events are deleted only on removal; on migration they stay with the old moid.
        if (removing) {
            // delete the moid, should only be for delete or associate
            EventsDbHandler.deleteEvent(oldMoid);
        }
        
        // remove the table from the list of tables that we have created, in order that it can be recreated if the oldmoid data is received (as it is if the cloned resource is deleted)
        _moidsWithTables.remove(Long.valueOf(oldMoid));
        
        // we don't want to be able to create tables resource during migrating
        if (migrating) {
            // While the rename runs, no poll may create tables under the new moid, since that
            // would block the rename. The block is lifted after the work ends, whether it
            // succeeded or not.
            _doNotCreateTablesMoids.add(Long.valueOf(newMoid));
        }
        
        try {
            conn = ConnectionFactory.popConnection();
            stmt = conn.createStatement();
            
            String statement = null;
            
            // Each table kind is handled in its own try block, so a failure on one does not stop
            // the other two. Such failures are logged only at FINER and still leave fSuccess true.
            try {
                if (removing) {
                    statement = "DROP TABLE " + AEM_TIME_TABLE + oldMoid;
                    statement = (Activator.getAemSqlEqService()).getSqlEqStmt(statement);
                    stmt.execute(statement);
                } else {
                    if (_logger.isLoggable(Level.FINER))
                        _logger.logp(Level.FINER, CLASSNAME,METHOD,
                           "removeOrMigratePollingData() -- drop and rename time tables during moid migration");
                    
                    // Any tables already under the new moid are dropped first, so the rename has a
                    // free name. A drop failure, such as a missing table, is ignored.
                    statement = "DROP TABLE " + AEM_TIME_TABLE + newMoid;
                    statement = (Activator.getAemSqlEqService()).getSqlEqStmt(statement);
                    try { stmt.execute(statement); } catch (Exception drope) {}

                    statement = (Activator.getAemSqlEqService()).tableRenameStatement(
                            AEM_TIME_TABLE + oldMoid,
                            AEM_TIME_TABLE + newMoid);
                    stmt.execute(statement);
                }
            } catch (Exception drope) {
                if (_logger.isLoggable(Level.FINER))
                    _logger.logp(Level.FINER, CLASSNAME,METHOD,
                                "removeOrMigratePollingData() -- statement '" + statement +
                                "' threw exception " + drope);
            }
            
            try {
                if (removing) {
                    statement = "DROP TABLE " + AEM_POLLING_TABLE + oldMoid;
                    statement = (Activator.getAemSqlEqService()).getSqlEqStmt(statement);
                    stmt.execute(statement);
                } else {
                    if (_logger.isLoggable(Level.FINER))
                        _logger.logp(Level.FINER, CLASSNAME,METHOD,
                            "removeOrMigratePollingData() -- drop and rename polling tables during moid migration");

                    statement = "DROP TABLE " + AEM_POLLING_TABLE + newMoid;
                    statement = (Activator.getAemSqlEqService()).getSqlEqStmt(statement);
                    try { stmt.execute(statement); } catch (Exception drope) {}

                    statement = (Activator.getAemSqlEqService()).tableRenameStatement(
                            AEM_POLLING_TABLE + oldMoid,
                            AEM_POLLING_TABLE + newMoid);
                    stmt.execute(statement);
                }
            } catch (Exception drope) {
                if (_logger.isLoggable(Level.FINER))
                    _logger.logp(Level.FINER, CLASSNAME,METHOD,
                                "removeOrMigratePollingData() -- statement '" + statement +
                                "' threw exception " + drope);
            }
            
            try {
                if (removing) {
                    statement = "DROP TABLE " + AEM_POLLING_LONGTERM_TABLE + oldMoid;
                    statement = (Activator.getAemSqlEqService()).getSqlEqStmt(statement);
                    stmt.execute(statement);
                } else {
                    if (_logger.isLoggable(Level.FINER))
                        _logger.logp(Level.FINER,CLASSNAME,METHOD,
                            "removeOrMigratePollingData() -- drop and rename polling longterm tables during moid migration");

                    statement = "DROP TABLE " + AEM_POLLING_LONGTERM_TABLE + newMoid;
                    statement = (Activator.getAemSqlEqService()).getSqlEqStmt(statement);
                    try { stmt.execute(statement); } catch (Exception drope) {}
                    
                    statement = (Activator.getAemSqlEqService()).tableRenameStatement(
                            AEM_POLLING_LONGTERM_TABLE + oldMoid,
                            AEM_POLLING_LONGTERM_TABLE + newMoid);
                    stmt.execute(statement);
                }
            } catch (Exception drope) {
                if (_logger.isLoggable(Level.FINER))
                    _logger.logp(Level.FINER, CLASSNAME, METHOD,
                                "removeOrMigratePollingData() -- statement '" + statement
                                + "' threw exception " + drope);
            }
            
            fSuccess = true;
            
        } catch (Exception e) {
            _logger.log(Level.SEVERE,
                    "removeOrMigratePollingData caught exception", e);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                _logger.log(Level.SEVERE,
                        "removeOrMigratePollingData couldn't close stmt", e);
            }
            if (null != conn)
                ConnectionFactory.pushConnection(conn);
        }
        
        if (migrating) {
            _doNotCreateTablesMoids.remove(Long.valueOf(newMoid));
        }
        
        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(fSuccess));
        }
        
        return fSuccess;
    }

    /**
     * Gets the moids we have time, polling or polling longterm tables for.
     * @return  The moids that have tables
     */
    Long[] getMoidsWeHaveTablesFor()
    {
        ArrayList<Long> moids = new ArrayList<Long>();
        
        Connection conn = null;
        ResultSet  resultSet=null;
        try
        {
            conn = ConnectionFactory.popConnection();
            DatabaseMetaData md = conn.getMetaData();
            String types[] = {"TABLE"};
            String name = AEM_TIME_TABLE+"%";
            
            String moidString;
            final String schema = ConnectionFactory.getDBSchema();
            resultSet = md.getTables(null, schema, name, types);
            while (resultSet.next())
            {
                name = resultSet.getString(3);
                // the moid follows the 9 character table name prefix
                moidString = name.substring(9);
                Long  moid = Long.parseLong(moidString);
                moids.add(moid);
            }
            
            try {
                resultSet.close();
            } catch (SQLException e) {
                _logger.log(Level.FINEST,"PollingAccess.getMoidsWeHaveTablesFor() "+
                        "Unable to close resultset",e);
            }
            
            long moid;
            
            resultSet = md.getTables(null, null, AEM_POLLING_TABLE+"%", types);
            while (resultSet.next())
            {
                name = resultSet.getString(3);
                // the moid follows the 12 character polling table prefix (21 for the longterm table)
                moidString = name.substring(12);
                char firstChar = moidString.charAt(0);
                if ('L' == firstChar)
                {
                    moidString = name.substring(21);
                    moid = Long.parseLong(moidString);
                    // A moid found through several table kinds is listed once.
                    if (!moids.contains(moid))
                        moids.add(moid);
                }
                else if ('S' == firstChar)
                {
                    // nothing to do here since we don't use this table.
                }
                else
                {
                    moid = Long.parseLong(moidString);
                    if (!moids.contains(moid))
                        moids.add(moid);
                }
            }
            
        } catch (Exception e) {
            _logger.log(Level.SEVERE,"PollingAccess.getMoidsWeHaveTablesFor() Error getting moids we have AEM tables for.",e);
        } finally {

            try {
                if (null != resultSet)
                    resultSet.close();
            } catch (SQLException e) {
                _logger.log(Level.FINEST,"PollingAccess.getMoidsWeHaveTablesFor() "+
                        "Unable to close resultset",e);
            }
            if (null != conn)
                ConnectionFactory.pushConnection(conn);
        }
        
        return moids.toArray(new Long[moids.size()]);
    }

    // Removes the polling tables of every moid that has tables
    void removeExtraTables()
    {
        // Every moid that still has tables is cleaned up. A moid under migration is skipped by
        // removePollingData.
        Long[] moids = getMoidsWeHaveTablesFor();             
        
        for (int i=0; i<moids.length; i++)
        {
            long moid = moids[i];
            if (_logger.isLoggable(Level.FINE)) {
               _logger.log(Level.FINE, 
                   "PollingAccess.removeExtraTables() - Cleaning up tables for unexpected moid: " + moid);
            }
            removePollingData(moid);
        }
    }
    
    // Checks whether the given table exists in the database schema
    public static boolean tableExists(DatabaseMetaData md, String tableName)
    {
        boolean foundTable = false;
        ResultSet resultSet = null;
        try {
            String[] types = {"TABLE"};
            final String schema = ConnectionFactory.getDBSchema();
            resultSet = md.getTables(null,schema,tableName,types);
            if(resultSet.next()) {
                foundTable = true;
            }
        } catch (Exception e) {
            _logger.log(Level.FINEST,"PollingAccess.tableExists() "+
                        "Failure to verify table exists", e);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
            } catch (SQLException e) {
                _logger.log(Level.FINEST,"PollingAccess.tableExists() "+
                            "Unable to close resultset", e);
            }
        }

        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "PollingAccess.tableExists() - Table "+
               tableName+" was found? = "+foundTable);
        
        return foundTable;
    }
    
    private boolean createTables(long moid, Connection conn)
    {
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "Creating tables for "+moid);
        
        // -1 is the invalid-moid marker; no table is named after it.
        if (moid == -1) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Table could not be created due to invalid MOID: " + moid);
            }
            ResourceAccess.logErrorWithTrace(null, "Table could not be created due to invalid MOID: " + moid);
            return false;
        }
        
        // A moid that a migration is renaming tables into must not get fresh tables meanwhile.
        if (_doNotCreateTablesMoids.contains(moid)) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Table could not be created due to _doNotCreateTablesMoids MOID: " + moid);
            }
            return false;
        }
        
        if (ResourceAccess.moidRecentlyDeleted(moid)) {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Table could not be created due to moidRecentlyDeleted MOID: " + moid);
            }
            return false;
        }

        boolean returnVal = false;
        
        AemSqlEqService.TableCreateReturnCode returnCode = TableCreator.createAEMTimeTable(conn, moid, _logger, (Activator.getAemSqlEqService()));
        
        // IF we created it or it already exists, return true
        if(returnCode.tableCreationSucceeded()) {
            // The count is seeded only when the time table was really created here, so a new table
            // starts at ID 2. For a table that already existed, getNextID reads MAX(ID) instead,
            // so existing IDs are never reused after a restart.
            startIDCount(moid);
            returnVal = true;
        } else if(returnCode.isTableInDB()) {
            returnVal = true;
        }
       
        returnCode = TableCreator.createAEMPollingTable(conn, moid, _logger, (Activator.getAemSqlEqService()));
        // The result is true only if all three tables exist. A table that was already there counts
        // as success.
        if(returnCode.isTableInDB()) {
            returnVal &= true;
        } else {
            returnVal = false;
        }
        
        returnCode = TableCreator.createAEMPollingLongtermTable(conn, moid, _logger, (Activator.getAemSqlEqService()));
        if(returnCode.isTableInDB()) {
            returnVal &= true;
        } else {
            returnVal = false;
        }
        
        try{
        // Table creation is committed at once, so later inserts on the same connection see the
        // tables. On failure the rollback is attempted, and returnVal is left as computed.
        conn.commit();
        }catch(Exception e){
            if (_logger.isLoggable(Level.SEVERE)){
                _logger.log(Level.SEVERE, "PollingAccess.createTables() Error with creating tables", e);
            }
            try {
                conn.rollback();
                if (_logger.isLoggable(Level.SEVERE)){
                    _logger.log(Level.SEVERE, "PollingAccess.createTables() error when creating tables, rollback connection successful");
                }
            } catch (SQLException sqlE) {
                if (_logger.isLoggable(Level.SEVERE)){
                    _logger.log(Level.SEVERE, "PollingAccess.createTables() error on rollback()" + sqlE);
                }
            }
        }
        
        return returnVal;
    }
    
    // STUFF FOR DATABASE KEY GENERATION
    private synchronized void startIDCount(long moid) {
        _lastIDMap.put(Long.valueOf(moid),Integer.valueOf(1));
    }

    private synchronized int getNextID(long moid, Connection conn)
       throws Exception
    {
        Integer id = _lastIDMap.get(Long.valueOf(moid));
        if (null == id) {
            id = lookupLastIDUsed(moid, conn);
        }
        // The ID is the last one used plus one. With no cached value it comes from MAX(ID) of the
        // time table; for example, MAX(ID) = 41 gives 42. An empty table reads as 0, is raised to
        // 1, and so yields 2, the same first ID that startIDCount gives a newly created table. The
        // method is synchronized, so two polls of one moid cannot draw the same ID.
        id++;
        _lastIDMap.put(Long.valueOf(moid),Integer.valueOf(id));
        return id;
    }
    
    private int lookupLastIDUsed(long moid, Connection conn)
       throws Exception
    {
        ResultSet rs = null;
        Statement stmt = null;

        try
        {
            stmt = conn.createStatement();
            if (null == stmt)
                return -1;
            
            rs = stmt.executeQuery("SELECT MAX(ID) FROM "+AEM_TIME_TABLE+moid);
            // A missing result set is treated as an empty table.
            if (null == rs)
                return 1;
            
            rs.next();
            int id = rs.getInt(1);

            // An empty table reads as 0 and is raised to 1, so the first ID handed out is 2.
            if (0 == id)
                id = 1;

            return id;
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "Error with getting last ID used for "+moid, e);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException se) {
                    _logger.log(Level.SEVERE, "Couldn't close statement", se);
                }
            }
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    _logger.log(Level.SEVERE,"PollingAccess.lookupLastIDUsed() "+
                                "Unable to close resultset",e);
                }
            }
        
        }
    }

    // Inserts the time table row for the given ID and returns the ID
    private int updateTimeTable(int timeStart, int timeStop, long moid, Connection conn, int id)
       throws Exception
    {
        final String METHOD = "updateTimeTable";
        
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, METHOD, new Object[] { timeStart, new Date(timeStart),
              timeStop, new Date(timeStop),moid});
        }

        String theSql = "INSERT INTO " + AEM_TIME_TABLE + moid + " (ID, TIMESTART, TIMESTOP)" +
           " VALUES( ?,?,? )";
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(theSql);
            ps.setInt(1, id);
            ps.setInt(2, timeStart);
            ps.setInt(3, timeStop);
            ps.execute();
        } catch (SQLException se) { 
            FfdcLogger.debug(se, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    new Object[] { conn, ps});
            _logger.log(Level.WARNING,
              "Insert failure in " + AEM_TIME_TABLE + moid + " table.  " +
              "ID: " + id + "Time interval: " + timeStart + "," + timeStop);
            _logger.throwing(CLASSNAME, METHOD, se);
            throw se;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException se) {
               _logger.log(Level.SEVERE, "Couldn't close statement", se);
            }
        }
        
        _logger.exiting(CLASSNAME, METHOD);
        
        return id;
    }
    
    
    // Returns an array of two ints -- first entry is start, second entry is end
    private int[] getMostRecentPollTime(Connection conn, long moid)
    {
        final String METHOD = "getMostRecentPollTime";
        
        _logger.entering(CLASSNAME, METHOD, moid);

        Statement stmt = null;
        ResultSet rs = null;
        PreparedStatement psq = null;
        try {
            // A group's most recent range comes from its members' last poll times, since groups
            // have no time table.
            if (ResourceAccess.isThisAGroup(moid)) {
                Group theGroup = GroupAccess.queryGroup(moid);
                // get the list of moids that are member of this group

                int[] ret = getMostRecentTimeRange(theGroup.getEMRMoids());

                _logger.exiting(CLASSNAME, METHOD, ret);
                return ret;
            }
            else
            {
                // Not a group so handle as normal
                int[] pollTime = new int[2];
                pollTime[1] = 0;
    
                stmt = conn.createStatement();
                rs = stmt.executeQuery(
                      "SELECT MAX(TIMESTOP) FROM "+AEM_TIME_TABLE+moid);
                // MAX(TIMESTOP) on an empty table reads as 0, which sends the lookup to the
                // historical data.
                if (rs != null) {
                   if(rs.next()) {
                      pollTime[1] = rs.getInt(1);
                   }
                   rs.close();
                }
    
                if (0 == pollTime[1]) 
                {
                   /* we don't have any live polled data so lets check for historical, and return those
                   times if we can find any */
                   int[] ret = HistoricalDataCompressor.getMostRecentHDCPollTime(conn, moid);
                   _logger.exiting(CLASSNAME, METHOD, Arrays.toString(ret));
                   return ret;
                }
                else
                {
                   // figure out our earliest start time for the polling data
                   psq = conn.prepareStatement(
                         "SELECT TIMESTART FROM "+AEM_TIME_TABLE+moid+" WHERE TIMESTOP = ?");
                   psq.setInt(1, pollTime[1]);
                   rs = psq.executeQuery();
                   if (rs != null) {
                      // Several polls may end at the newest stop time; the earliest of their
                      // starts is used.
                      pollTime[0] = pollTime[1];
                      while (rs.next()) {   
                        pollTime[0] = Math.min( rs.getInt(1), pollTime[0] );
                      }
        
                      try {
                        rs.close();
                        psq.close();
                      } catch (SQLException e) {
                          _logger.log(Level.SEVERE,"PollingAccess.getMostRecentPollTime() " +
                                  "Unable to close resultset and prepared stmt",e);
                      }
                   } else {
                      _logger.exiting(CLASSNAME, METHOD, "null");
                      return null;
                   }
                }
    
                _logger.exiting(CLASSNAME, METHOD, pollTime);
                return pollTime;
            }
        } catch (Exception e) {
            if (_moidsWithTables.contains(moid))
                _logger.log(Level.SEVERE, "Error determining most recent ID", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException se) {
                    _logger.log(Level.FINEST, "Couldn't close statement", se);
                }
            }
            if (psq != null) {
                try {
                    psq.close();
                } catch (SQLException se) {
                    _logger.log(Level.FINEST, "Couldn't close statement", se);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException se) {
                    _logger.log(Level.FINEST, "Couldn't close statement", se);
                }
            }
        }
        
        _logger.exiting(CLASSNAME, METHOD, "null");
        
        return null;
    }

    synchronized void addPollingDataNotifier(
       PollingDataNotifier pollingDataNotifier)
    {
        // The timer and queue element are created lazily by the first notifier. A new one is
        // created again once removePollingDataNotifier clears the timer.
        if (_queueTimer == null)
        {
            _queueTimer = new QueueTimer("AEMPollingNotifier",1);
            _queueElement = new PollingNotifierQueueElement(_queueTimer);
            // The notifier queue element runs on a 60000 ms (one minute) timer.
            _queueTimer.enqueue(_queueElement,60000,false);
        }
        // Notifiers are threads, started here if not already running, so the caller need not start
        // them.
        if (!pollingDataNotifier.isAlive()) {
            pollingDataNotifier.start();
        }
        _queueElement.addNotifier(pollingDataNotifier);
    }

    void removePollingDataNotifier(PollingDataNotifier pollingDataNotifier)
    {
        if (_queueElement != null) {
            _queueElement.removeNotifier(pollingDataNotifier);
            
            // notify the notifier thread it needs to kill itself
            pollingDataNotifier.killMe();
            // The notifier may be waiting on its own monitor; this wakes it so that it sees the
            // kill request.
            synchronized (pollingDataNotifier) {
                pollingDataNotifier.notifyAll();
            }
            
            // With no notifiers left, the timer reference is dropped, so the next
            // addPollingDataNotifier creates a new timer and queue element.
            if (_queueElement.getNotifierList().size() <= 0) {
                _queueTimer = null;
            }
        }
    }
    
    /*
     * Returns the notifiers attached to the given moid
     * 
     * If none, then function returns an empty list
     * 
     * @param moid moid to check for attached notifiers
     * 
     */
    public List<PollingDataNotifier> getPollingDataNotifier(long moid) {
    	List<PollingDataNotifier> retList = new ArrayList<PollingDataNotifier>();
        List<PollingDataNotifier> notifierList = null;
        if(null != _queueElement) {
        	notifierList = _queueElement.getNotifierList();
        }
        Object[] notifiers = null;
        if (notifierList != null) {
        	notifiers = notifierList.toArray();
        }
        for (int i = 0; notifiers != null && i < notifiers.length; i++) {
        	PollingDataNotifier notifier = (PollingDataNotifier) notifiers[i];
        	if (notifier.containsMoid(moid)) {
        		retList.add(notifier);
        	}
        }
        
        return retList;
    }

    // Creates an exception with main msg key and the appropriate detailed message
    public AEMException createAEMException(long moid, String mainMsgKey)
    {
        AEMException e = new AEMException(mainMsgKey);
        
        AemDBServiceI dbService = Activator.getAemDbService(true);
        Group group = null;
        EnergyManagedResource emr = dbService.getResourceData(moid, false);

        if (null == emr) {
            // may be a group
            group = dbService.getGroup(moid);
            if (null == group) {
                // no valid group or resource exists
                e = new AEMException("INVALID_RESOURCE",new Long[] {Long.valueOf(moid)});
                return e;
            }
            
            // this is a group
            long[] memberMOIDs = group.getEMRMoids();
            // for each member moid get a name 
            String subVars = "";
            for (int i = 0; i < memberMOIDs.length; i++) {
                if (i != 0)
                    subVars += ", ";
                String name = dbService.getName(memberMOIDs[i]);
                if (!(name.equals("")))
                    subVars += name;
            }
            
            e.setMsgDetailsKey("INTERVAL_GROUP_NO_POLL_DATA_AVAILABLE");
            String[] subs = {group.getName(),subVars};
            e.setMsgDetailSubVars(subs);
        } else {
            // this is a physical resource
            e.setMsgDetailsKey("INTERVAL_RESOURCE_NO_POLL_DATA_AVAILABLE");
            e.setMsgDetailSubVars(new String[] { emr.getName() });
        }
        
        return e;
    }
    
    /**
     * This reflects only the in-memory cache, not the database. It is false after a restart until
     * the first insert for the moid.
     */
    static boolean hasTablesBeenCreated(long moid) {
        if (_moidsWithTables.contains(moid)) {
            return true;
        }
        return false;
    }
    
    
    /* The time interval being requested by the user may have holes in the polled 
     * data that was retrieved. Here we stretch the polled data to cover the holes
     * without mingling power data with previous polled data.
     * 
     * If no power data is present in the -curADC- then there is no time stretching.
     * 
     * prevTimeStop is the previous poll's time stop, the running marker for the
     * previous polled data in a collection of polled data to avoid interspersing
     * the newly collected data.
     * 
     * If the poll time start and stop are equal then try to use the prevTimeStop
     * marker in order to stretch the data from the beginning. If prevTimeStop is -1,
     * make prevTimeStop equal to a poll that was 1 polling interval ago.
     * 
     */
    public static AbstractDataCollection updatePowerDataInCollection(
                                AbstractDataCollection curADC, int prevTimeStop)
    {
        // These are the maximum number of minutes we put any power data forward to
        // fill in holes of time.
        int maxMinutesOfStretchTime = 5;
        
        int curTimeStart = curADC.getTimeStart();
        int curTimeStop = curADC.getTimeStop();
        long moid = curADC.getMoid();
        
        AbstractDataCollection powerADC = new AbstractDataCollection();
        
        ACPowerData acPowerData = (ACPowerData)
                 curADC.getData(AbstractDataType.TYPE_AC_POWER_DATA);
        
        DCPowerDataIn dcPowerData = (DCPowerDataIn)
                 curADC.getData(AbstractDataType.TYPE_DC_POWER_DATA_IN);
        
        // Only input power, AC or DC, is copied and stretched. Collections without it come back
        // empty, keeping only the moid and times.
        if ((null != acPowerData) || (null != dcPowerData))
        {
            // If either the acPowerData or dcPowerData are not null then they exist
            if (null != acPowerData) {
                powerADC.addData(acPowerData);
            }
            if (null != dcPowerData) {
                powerADC.addData(dcPowerData);
            }

            // Only zero-length polls are stretched; polls with a duration keep their times.
            if (curTimeStart == curTimeStop)
            {
                if (-1 == prevTimeStop)
                {
                    // No previous poll time exists so guess what the previous poll time
                    // should have been by getting the polling interval
                    int pollingInterval = ResourceAccess.getInstance().getPollingIntervalFromCache(moid);
                    if( -1 == pollingInterval)
                    {
                        // If it's a child resource then we get the pollingVal
                        // from the rootResource.
                        EnergyManagedResource emr = ResourceAccess.getInstance().queryResourceData(moid, EnergyManagedResource.ResourceType.UNKNOWN ,false);
                        if (null != emr)
                        {
                            long rootMoid = emr.getRootMoid();
                            
                            // A child resource's interval comes from its root resource. A 1 minute
                            // interval is assumed if neither one is cached.
                            if ((rootMoid != moid) && (-1 != rootMoid))
                            {
                                pollingInterval = ResourceAccess.getInstance().getPollingIntervalFromCache(rootMoid);
                            }
                        }
                        
                        if(-1 == pollingInterval)
                            pollingInterval = 1;
                    }
                
                    // The polling interval is in minutes, hence the factor of 60 to reach seconds.
                    prevTimeStop = curTimeStop-(60*pollingInterval);
                }
                
                // Stretch back to the previous stop, but never by more than
                // maxMinutesOfStretchTime minutes
                curTimeStart = Math.max(prevTimeStop,curTimeStart-(60*maxMinutesOfStretchTime));
            }
        }
        
        powerADC.setMoid(moid);
        powerADC.setTimeStart(curTimeStart);
        powerADC.setTimeStop(curTimeStop);
        
        return powerADC;
    }
    
    /* Given a list of polled data collections we will stretch the power data to cover any
     * holes of time. The goal is to have the power data cover the time of another data type
     * so that, for example, the environment data could be aligned properly with the ac power
     * data.  Only collections that contain input power data are returned.
     */
    public static  List<AbstractDataCollection> updatePowerDataInCollectionList(
                       List<AbstractDataCollection> data, int intervalStartTime)
    {
        // An empty list is returned unchanged.
        if (data.isEmpty())
        {
            return data;
        }

        // Setup a list of data fully aligned
        List<AbstractDataCollection>  retData = new ArrayList<AbstractDataCollection>();
        
        // If a start time is specified then set it for the first readings
        int prevPowerTimeStop = intervalStartTime;
        
        for (int x = 0; x < data.size(); x++)
        {
            AbstractDataCollection curADC = data.get(x);

            // Updates the powData in the dataCollection so that there are no holes in time
            // prevTimeStop is the timeStop from the previous that contained power data
            AbstractDataCollection powerADC =
                   updatePowerDataInCollection(curADC,prevPowerTimeStop);
    
            // Collections without input power are dropped, and they do not move the stretch
            // marker.
            if(null != powerADC.getInputData())
            {
                // Only add the curADC if there is non null power data
                retData.add(powerADC);
                // The marker is the original stop time; stretching only ever moves start times.
                prevPowerTimeStop = (curADC).getTimeStop();
            }
        }
        
        return retData;
    }
    
    
    public int getAEMTableRowCount(Connection conn, String name)
    {
        ResultSet   rs   = null;
        Statement   stmt = null;
        
        try {
            stmt = conn.createStatement();
            
            if (null == stmt)
                return -1;
            
            // The table name is concatenated into the statement, since table names cannot be bound
            // as parameters.
            rs = stmt.executeQuery("SELECT COUNT(*) FROM "+name);
            
            // A missing result set is reported as 0 rows. Any exception gives -1.
            if (null == rs)
                return 0;
            
            rs.next();
            return rs.getInt(1);
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "Error with getting row count for "+name, e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException se) {
                    _logger.log(Level.SEVERE, "Couldn't close statement", se);
                }
            }
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    _logger.log(Level.SEVERE,"PollingAccess.getAEMTableRowCount() "+
                                "Unable to close resultset",e);
               }
            }
        }
        return -1;
    }
    
    public AEMTableStats getAEMTableStats(long[] moids)
    {
        AEMTableStats aets = null;
        Connection conn = null;
        ResultSet rs = null;
        
        try
        {
            conn = ConnectionFactory.popConnection();
            DatabaseMetaData md = conn.getMetaData();
            
            AemSqlEqService.DBproviders dbtype = Activator.getAemSqlEqService().getDBproviderName();
            aets = new AEMTableStats(dbtype);
            
            String types[] = {"TABLE"};
            String searchStr = "AEM%";
            String name = "";

            // With no moids, one pass over every table starting with "AEM" is made; otherwise
            // there is one pass per moid.
            int numMoidsToProcess = 1;
            if (null != moids)
                numMoidsToProcess = moids.length;
            
            String schema = ConnectionFactory.getDBSchema();
            for (int x = 0; x < numMoidsToProcess; x++)
            {
                if (null != moids)
                    searchStr = "AEM%" + moids[x];
                
                rs = md.getTables(null,schema,searchStr,types);
                
                while (rs.next())
                {
                    name = rs.getString(3);
                    int rowCount = getAEMTableRowCount(conn, name);
                    aets.addTableData(name, rowCount);
                }
                
                try {
                    rs.close();
                } catch (SQLException e) {
                    _logger.log(Level.FINEST,"PollingAccess.getAEMTableData() "+
                                "Unable to close resultset",e);
                }
            }
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "PollingAccess.getAEMTableData() Error getting AEM table information", e);
        } finally {
            
            // Ensure the rs is closed before we return the connection to the pool
            try {
                if (null != rs)
                    rs.close();
            } catch (SQLException e) {
                _logger.log(Level.FINEST,"PollingAccess.getAEMTableData() "+
                            "Unable to close resultset",e);
            }
           if (null != conn) ConnectionFactory.pushConnection(conn);
        }
        return aets;
    }
    
    public List<Long> getPolledMoids()
    {
        List<Long> polledMoids = new ArrayList<Long>();
        Connection conn = null;
        ResultSet rs = null;
        
        try
        {
            conn = ConnectionFactory.popConnection();
            DatabaseMetaData md = conn.getMetaData();
            
            String types[] = {"TABLE"};
            String searchStr = AEM_TIME_TABLE+"%";

            String name = "";

            String schema = ConnectionFactory.getDBSchema();
            rs = md.getTables(null,schema,searchStr,types);
            
            while (rs.next())
            {
                // To get the moid I will remove the time_table name
                name = rs.getString(3);
                try{
                    // The moid is whatever follows the time-table prefix. A name that does not
                    // parse is logged and skipped, and the scan goes on.
                    String moidString = name.substring(AEM_TIME_TABLE.length());
                    long moid = Long.parseLong(moidString);
                    polledMoids.add(Long.valueOf(moid));
                } catch (Exception e){
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "Could not retrieve moid from table: " + name, e);
                    }
                }
            }
            
            try {
                rs.close();
            } catch (SQLException e) {
                _logger.log(Level.FINEST,"PollingAccess.getPolledMoids() "+
                            "Unable to close resultset",e);
            }
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "PollingAccess.getPolledMoids() Error getting AEM table information", e);
        } finally {
            
            // Ensure the rs is closed before we return the connection to the pool
            try {
                if (null != rs)
                    rs.close();
            } catch (SQLException e) {
                _logger.log(Level.FINEST,"PollingAccess.getPolledMoids() "+
                            "Unable to close resultset",e);
            }
           if (null != conn) ConnectionFactory.pushConnection(conn);
        }
                
        return polledMoids;
    }
    
    private enum ColType { ID("ID"), TIMESTART("TIME START"), TIMESTOP("TIME STOP"), TYPE("DATA TYPE"), DATA("DATA"), MOID("MOID"), EVENTKEY("EVENT KEY"), EVENTTEXT("EVENT TEXT"), EVENTSEVERITY("EVENT SEVERITY"), DOUBLEVALUE ("VALUE");
        final String _desc;
        
        ColType(String desc)
            {_desc = desc;}
    }

    private static class tableDef {
        private String _namePrefix;
        private boolean _addMoidToName;
        private ColType[] _colTypes;

        tableDef(String namePrefix, boolean addMoidToName, ColType[] colTypes) {
            _namePrefix = namePrefix;
            _colTypes = colTypes;
            _addMoidToName = addMoidToName;
        }
        
        public String name(long moid) {
            // Per-moid tables carry the moid in their name; shared tables are filtered by a MOID
            // column instead.
            return ((_addMoidToName) ? (_namePrefix + moid) : _namePrefix);
        }
        
        public boolean isQueryByMoid() {
            return !_addMoidToName;
        }
    }

    public static StringBuffer dumpTable(long moid, int tableType, boolean verbose) {
        
        final String METHOD = "dumpTable";
        _logger.entering(CLASSNAME, METHOD, moid);

        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        StringBuffer retBuf = new StringBuffer();

        final tableDef[] tableDefs = new tableDef[] {
            new tableDef(AEM_TIME_TABLE, true, new ColType[] {ColType.ID, ColType.TIMESTART, ColType.TIMESTOP}),
            new tableDef(AEM_POLLING_TABLE, true, new ColType[] {ColType.ID, ColType.TYPE, ColType.DATA}),
            new tableDef(AEM_POLLING_LONGTERM_TABLE, true, new ColType[] {ColType.TIMESTOP, ColType.TYPE, ColType.DATA}),
            new tableDef(AEM_EVENTS_TABLE, false, new ColType[] {ColType.MOID, ColType.TIMESTOP, ColType.EVENTKEY, ColType.EVENTTEXT, ColType.EVENTSEVERITY, ColType.TYPE}),
            new tableDef(AEM_POLLING_STATS_TABLE, false, new ColType[] {ColType.MOID, ColType.TIMESTOP, ColType.TYPE, ColType.DOUBLEVALUE})
        };
                
        // tableType is 1-based for callers: it is decremented before the range check, so 1 selects
        // the time table and 5 selects the stats table. Anything outside 1..5 gets the "wrong
        // table type" text.
        if (--tableType < 0 || tableType > (tableDefs.length-1)) {
            _logger.exiting(CLASSNAME, METHOD);
            return  retBuf.append("wrong table type\n");
        }

        // Indices 0 to 2 after the decrement are the per-moid tables, whose names carry the moid.
        // A moid of zero would name a table that is never created, so only the events and stats
        // tables, which are filtered by a MOID column, accept it as "whole table".
        if (0L == moid && tableType < 3) {
            _logger.exiting(CLASSNAME, METHOD);
            return  retBuf.append("use moid of zero only with events and stats table to see whole table\n");
        }

        for (ColType colType : tableDefs[tableType]._colTypes) {
            retBuf.append(colType._desc + ",");
        }
        // This removes the comma after the last heading.
        retBuf.setLength(retBuf.length()-1);  /* remove trailing "," */
        retBuf.append("\n");

        try {
            conn = ConnectionFactory.popConnection();

            String sqlStatement = "SELECT * FROM "+tableDefs[tableType].name(moid);
            
            if (0L != moid  &&  tableDefs[tableType].isQueryByMoid())
                sqlStatement += " WHERE MOID = "+moid;
            
            ps = conn.prepareStatement(sqlStatement);
            
            rs = ps.executeQuery();
            
            while (rs.next()) {
                
                AbstractData.PropertyDataType dataType = AbstractData.PropertyDataType.UNINITIALIZED_VALUE;

                for (int columnNumber = 1; columnNumber <= tableDefs[tableType]._colTypes.length; columnNumber++) {
                    
                    switch (tableDefs[tableType]._colTypes[columnNumber-1]) {
                        
                        case ID:
                            retBuf.append(rs.getInt(columnNumber));
                            break;
                            
                        case TIMESTART:
                        case TIMESTOP:
                            if (!verbose) {
                                retBuf.append(rs.getInt(columnNumber));
                            } else {
                                DateFormat dateFormatter = DateFormat.getDateTimeInstance(
                                        DateFormat.SHORT,
                                        DateFormat.MEDIUM,
                                        Locale.ENGLISH);
                                // The stored times are seconds. Multiplying by 1000L as a long
                                // keeps the milliseconds from overflowing an int.
                                retBuf.append(dateFormatter.format(
                                        new Date(rs.getInt(columnNumber) * 1000L)));
                            }
                            break;
                          
                        case TYPE:
                            // Index 4 is the stats table, whose type column uses query types
                            // rather than property types.
                            if (4 == tableType) {
                                dataType = QueryData.QueryType.toPropertyDataType(rs.getShort(columnNumber));
                            } else {
                                dataType = AbstractData.PropertyDataType.toPropertyDataType(rs.getShort(columnNumber));
                            }
                            if (!verbose) {
                                retBuf.append(rs.getShort(columnNumber));
                            } else {
                                retBuf.append((null != dataType) ? dataType.getPropertyTypeDesc() : rs.getShort(columnNumber));
                            }
                            break;

                        case DATA :
                            AEMProperty prop = new AEMProperty();
                            prop.setType(dataType);
                            prop.setValue(rs.getBytes(columnNumber));
                            
                            if (!verbose) {
                                byte[] bytes = rs.getBytes(columnNumber);
                                for (byte b : bytes) {
                                    // Each byte is written as two uppercase hex digits, high
                                    // nibble first. For example, 0x3C is written as "3C".
                                    retBuf.append(  HEXCHARS.charAt((b & 0xF0) >> 4) ).append(  HEXCHARS.charAt(b & 0X0F) );
                                }
                            } else {
                                retBuf.append(prop.getValueAsString());
                            }
                            break;
                        case MOID:
                        case EVENTKEY:
                            retBuf.append(rs.getLong(columnNumber));
                            break;

                        case EVENTTEXT:
                            retBuf.append("\""+rs.getString(columnNumber)+"\"");
                            break;

                        case EVENTSEVERITY:
                            retBuf.append(rs.getShort(columnNumber));
                            break;

                        case DOUBLEVALUE:
                            retBuf.append(rs.getDouble(columnNumber));
                            break;
                            
                        default:
                            break;
                    }
                    
                    // Columns are separated by commas, with no comma after the last one.
                    if (columnNumber < tableDefs[tableType]._colTypes.length)
                        retBuf.append(",");
                }
                retBuf.append("\n");
            }
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "moid:" + moid , e);
        } finally {
            
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException se) {
                    _logger.log(Level.FINEST, "Couldn't close statement", se);
                }
            }
            
            // Ensure the rs is closed before we return the connection to the pool
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException se) {  _logger.log(Level.SEVERE,"Unable to close resultset",se); }
            }
            
            if (null != conn) ConnectionFactory.pushConnection(conn);
        }
        
        _logger.exiting(CLASSNAME, METHOD, moid);
        return retBuf;
    }
}
