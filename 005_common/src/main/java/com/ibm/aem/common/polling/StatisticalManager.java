/*
 * Keeps a per-resource running maximum of power and of ambient temperature in two shared in-memory
 * lists, which are loaded from today's rows of a statistics table, and records daily power-cap and
 * power-saver enabled flags in that table. Polled samples arrive through onNotify and pass to
 * checkStatistical, which picks a power or thermal value. That value then goes to checkMaxValue,
 * which raises the resource's cached maximum, saves it and, for power, updates the resource's peak
 * power. loadTopFiveInfo reloads both lists, prunes old rows and writes today's enabled flags, and
 * getTopNFromCache reads a sorted view of a list, mapping each entry to the resource it is
 * reported against. Removal and migration of a moid go through removeOrMigrateMoidFromStatsCache,
 * which changes both lists and the table and uses a shared list of moids for which no new cache
 * entry may be created.
 */
package com.ibm.aem.common.polling;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.ConnectionFactory;
import com.ibm.aem.common.dbservice.MigrationHandler;
import com.ibm.aem.common.dbservice.PollingDataNotifier;
import com.ibm.aem.common.polling.AbstractData.PropertyDataType;
import com.ibm.aem.common.polling.QueryData.QueryType;
import com.ibm.aem.common.resource.CachedResourceData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.util.DateExtension;
import com.ibm.sysmgmt.utils.Copyright;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extends PollingDataNotifier so that polled data reaches onNotify; all state here is static, so
 * every instance shares the same caches and lists.
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public final class StatisticalManager extends PollingDataNotifier
{
    /**
     * Cached maximum power entries; checkMaxValue adds an entry only when none exists for the
     * moid, the methods here lock on the list itself, and getTopNFromCache sorts it in place.
     */
    private static List<ResourceInfo> currentMaxPower = new Vector<ResourceInfo>();
    /**
     * Thermal counterpart of currentMaxPower, filled by the ambient temperature query and by
     * MAXTHERMALAVERAGE samples.
     */
    private static List<ResourceInfo> currentMaxThermal = new Vector<ResourceInfo>();

    private final static Logger _logger = Logger.getLogger(StatisticalManager.class.getCanonicalName());
    /**
     * Class name passed to Logger.entering and exiting for tracing.
     */
    private final static String CLASSNAME = "StatisticalManager";

    /**
     * Moids for which checkMaxValue and checkStatistical(moid, type) must not create new entries;
     * a moid is held here while a cache entry is relabelled during migration.
     */
    private static List<Long> _doNotAddStatsEntryMoids = new ArrayList<Long>();

    public static void addMoidToNoStatsAddList(long moid) 
    {
        // Checked first so a moid appears at most once, which lets a single remove call take it
        // out fully.
        if (!_doNotAddStatsEntryMoids.contains(moid))
        {
            _doNotAddStatsEntryMoids.add(moid);
        }
    }

    public static void removeMoidFromNoStatsAddList(long moid) 
    {
        // A long cannot narrow to an int index, so the argument is boxed and List.remove(Object)
        // removes the matching Long value, not the element at that position.
        _doNotAddStatsEntryMoids.remove(moid);
    }

    public static boolean moidInNoStatsAddList(long moid) 
    {
        return _doNotAddStatsEntryMoids.contains(moid);
    }

    // All
    public final static int REQUEST_ALL = -1;

    public StatisticalManager()
    {
        super(true);
    }

    /**
     * Statistic kinds stored in the type column of the stats table; _value is the code written
     * there, 0 to 3 in declaration order.
     */
    public enum InfoType {
        MAXPOWERAVERAGE(0), 
        MAXTHERMALAVERAGE(1), 
        POWERCAPENABLED(2), 
        POWERSAVERENABLED(3);
        public int _value;
        /**
         * Returns the in-memory cache list for this type.
         * @return the cached list
         * @throws Exception if this type has no list values
         */
        List<ResourceInfo> getCollection() throws Exception
        {
            // Only the two averages have an in-memory list; the enabled flags exist only as table
            // rows, so asking for their list throws.
            if (this == MAXPOWERAVERAGE)
                    return currentMaxPower;
            else if (this == MAXTHERMALAVERAGE)
                    return currentMaxThermal;
            else
                    throw new Exception("The Type "+this.name()+" Does not support list values");        
        }
        /**
         * Readable labels, used here in the save-failure log; the default branch cannot be reached
         * while the enum has these four constants.
         */
        public String getName(){
            switch(this){
            case MAXPOWERAVERAGE:
                return "MAX POWER AVERAGE";
            case MAXTHERMALAVERAGE:
                return "MAX THERMAL AVERAGE";
            case POWERCAPENABLED:
                return "POWER CAP";
            case POWERSAVERENABLED:
                return "POWER SAVER";
            default:
                return "TYPE ERROR";
            }
        }
        InfoType(int value)
        {
            _value = value;
        }
        
        // So that Integer value can be set in DB.
        public short getShortValue() {
            // Narrows the int code to the short that the type column takes; codes 0 to 3 fit
            // without loss.
            Integer i = _value;
            return i.shortValue();        
        }
        
        public int getValue()
        {
            return _value;
        }    
    }
        

    /**
     * Returns a list of ResourceInfo's that match the minimum value
     * @param resources
     * @return
     */
    public static List<ResourceInfo> getMinsValuesFromArray(List<ResourceInfo> resources)
    {
        // Finds the minimum first, then collects every entry equal to it by Float.compareTo, so
        // ties all come back in list order; values 3, 1, 1 return both entries valued 1, and an
        // empty list gives an empty result.
        List<ResourceInfo> allMin = new ArrayList<ResourceInfo>();

        ResourceInfo minRes = getMinValueFromArray(resources);

        if(minRes != null){
            for(ResourceInfo res : resources)
            {
                if(res.getValueAsFloat().compareTo( minRes.getValueAsFloat() ) == 0)
                {
                    allMin.add(res);
                }
            }
        }
        return allMin;

    }

    /**
     * Returns a single ResourceInfo that matches the minimum value
     * @param resources
     * @return
     */
    public static ResourceInfo getMinValueFromArray(List<ResourceInfo> resources)
    {
        // Keeps the first entry with the lowest value, since only a strictly smaller value
        // replaces it; an empty list returns null.
        ResourceInfo min = null;

        for(ResourceInfo ri : resources)
        {
            if(min == null) {
                min = ri;
            }
            else if(min.getValueAsFloat().floatValue() > ri.getValueAsFloat().floatValue()){
                min = ri;
            }

        }
        return min;
    }

    // If ambiguous/not applicable, returns -1;
    public static long applicableMoidForTop5(QueryData.QueryType queryType, long moid)
    {
        // Maps a cached moid to the moid a top-N report should show, or to -1 to drop it: power
        // uses the unambiguous power consumer when it is line connected, thermal maps a sensor
        // that meters exactly one resource to that resource, and any other query type gives -1.
        long applicableMoid = moid;
        AemDBServiceI dbService = Activator.getAemDbService(false);
        ResourceType resType = dbService.getResourceType(moid);
        // An UNKNOWN type leads to removal of the moid's cache and table entries, which can shrink
        // the very list getTopNFromCache is walking.
        if (resType == ResourceType.UNKNOWN) {
            _logger.log(Level.FINE, "applicableMoidForTop5: moid " + moid + " found to be type UNKNOWN; may have been deleted; cleaning up stat data table/cache");
            removeMoidFromStatsCache(applicableMoid);
            return -1;
        } else {
            if (queryType == QueryData.QueryType.TOP5_HIGH_AVG_INPUT_POWER_VALUES) {
                applicableMoid = CachedResourceData.unambiguousPowerConsumer(moid);
                // A -1 from unambiguousPowerConsumer, or a consumer that is not line connected,
                // falls through to the final return -1.
                if (applicableMoid != -1) {
                    resType = dbService.getResourceType(applicableMoid);
                    if (EnergyManagedResource.isLineConnected(resType))
                        return applicableMoid;
                }
            } else if (queryType == QueryData.QueryType.TOP5_HIGH_AMBIENT_TEMP_VALUES) {
                if (resType == ResourceType.SENSOR) {
                    List<Long> moidsMetered = dbService.getResourceReferenceMoids(moid);
                    // With zero or several metered resources the sensor moid itself is kept.
                    if (moidsMetered.size() == 1) {
                        applicableMoid = moidsMetered.get(0);
                    } else {
                        _logger.log(Level.FINER, "applicableMoidForTop5: moid " + moid + " meters temp of multiple resources; will use sensor moid itself.");
                    }
                }
                return applicableMoid;
            } else {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Loads top N infos found in cache 
     * @param queryType
     * @param numTop - or -1 for all
     * @return
     */
    public static List<ResourceInfo> getTopNFromCache(QueryData.QueryType queryType, int numTop) {

    	List<ResourceInfo> cachedList = null;
    	List<ResourceInfo> rtnList = new ArrayList<ResourceInfo>();
    	
    	try {
        	// Only the two top-five query types have a cache; any other type, or a failure to get
        	// the list, yields an empty list.
        	if (queryType == QueryData.QueryType.TOP5_HIGH_AMBIENT_TEMP_VALUES) {
        		cachedList = InfoType.MAXTHERMALAVERAGE.getCollection();
        	} else if (queryType == QueryData.QueryType.TOP5_HIGH_AVG_INPUT_POWER_VALUES) {
        		cachedList = InfoType.MAXPOWERAVERAGE.getCollection();
        	} else {
        		if (_logger.isLoggable(Level.WARNING))
            		_logger.log(Level.WARNING,"Invalid query type passed in: " + queryType);
        		return rtnList;
        	}
    	} catch (Exception e) {
    		_logger.log(Level.WARNING,"Exception trying to get collection: " + e);
    		return rtnList;
    	}

    	if (numTop == 0 || cachedList == null || cachedList.size() == 0) {
    		_logger.log(Level.INFO, "Returning empty list; none requested or cache is empty.");
    		return rtnList;
    	 }

    	// REQUEST_ALL copies every cached entry as it is, with no moid mapping, no duplicate check
    	// and no cut-off.
    	boolean addAll = (numTop == REQUEST_ALL);
    	
    	// Locking the cache keeps checkMaxValue and loadActualMax, which lock the same list, from
    	// changing it while it is sorted and walked.
    	synchronized (cachedList) {
    		
    		// Sorts the shared cache itself in descending natural order of ResourceInfo, so the
    		// highest values are visited first and the cache stays in that order afterwards.
    		Collections.sort(cachedList, Collections.reverseOrder() );
    		
    		int cacheIndex = 0;
    		// Float.MIN_VALUE is the smallest positive float, not the most negative; it only seeds
    		// the tie check before the first value is read.
    		float lastVal = Float.MIN_VALUE;
        	float curVal = 0;
        	long applicableMoid = 0;
    		while (cacheIndex < cachedList.size()) {
    			ResourceInfo curElt = cachedList.get(cacheIndex++);
            	applicableMoid = curElt.getMoid();
    			ResourceInfo eltToAdd = null;
    			if (addAll) {
    				eltToAdd = new ResourceInfo();
        			eltToAdd.copyFrom(curElt);
    			} else {
    				if (rtnList.contains(curElt)) {
    					continue;
    				}
    				curVal = curElt.getValueAsFloat().floatValue();
    				// Stops only once numTop entries are collected and the value differs from the
    				// last one taken, so ties at the cut-off are all kept: with numTop 2 and
    				// values 90, 80, 80, 70 the result holds 90, 80 and 80.
    				if (rtnList.size() >= numTop && curVal != lastVal) {
    					break;
    				}
    				lastVal = curVal;
    				// May remove entries from this same list when the moid's type is UNKNOWN.
    				applicableMoid = applicableMoidForTop5(queryType, curElt.getMoid());
    				// If the list shrank past cacheIndex, or the slot just read no longer holds
    				// curElt, entries moved left, so the index steps back to avoid skipping the
    				// next one.
    				if (cacheIndex > cachedList.size() || cachedList.get(cacheIndex - 1) != curElt) {
    					cacheIndex--;
    				}
    		        if (applicableMoid == -1) {
    		        	continue;
    		        }
    				// A copy is returned, so relabelling it with the applicable moid leaves the
    				// cached entry unchanged.
    				eltToAdd = new ResourceInfo();
    				eltToAdd.copyFrom(curElt);
    				eltToAdd.setMoid(applicableMoid);
    				// Two cache entries can map to the same applicable moid; the later copy is
    				// skipped when an equal one is already listed.
    				if (rtnList.contains(eltToAdd)) {
    					continue;
    				}
    			}
				rtnList.add(eltToAdd);
    		} 
    	}
    	
        return rtnList;
    }
    
    /**
     * Returns the ResourceInfo with the given moid, or null if none.
     * @param resources
     * @param moid
     * @return
     */
    public static ResourceInfo getResourceFromArray(List<ResourceInfo> resources, long moid)
    {
        // Linear scan that returns the first entry with the moid, or null; checkMaxValue calls it
        // while holding the list's lock.
        ResourceInfo rs = null;
        for(ResourceInfo ri : resources)
        {
            if(ri.getMoid() == moid)
            {
                rs = ri;
                break;
            }
        }
        return rs;
    }

    /**
     * Loads the TOP5 query's data into the given list
     * @param list
     * @param queryType
     */
    private static void loadActualMax(List<ResourceInfo> list, QueryType queryType)
    {
        synchronized(list)
        {
            // Clearing and refilling under the list's lock means the other locked methods never
            // see a half-loaded cache.
            list.clear();
            DateExtension date = new DateExtension(Calendar.getInstance());
            int mid = date.getMidnightValue();
            int now = date.getOtherDate(0);
            // Loads the query's rows dated between the midnight value and getOtherDate(0).
            List<ResourceInfo> collPow = ResourceInfoManager.getCollectionFromDatabase(queryType,mid,now,true);
            //Move the data to the list
            for(int i = 0;i < collPow.size();i++)
            {
                list.add(collPow.get(i));
            }
        }
    }

    /**
     * Loads top five information
     */
    public static void loadTopFiveInfo()
    {
        //Load all the top5 server data to these fields
        loadActualMax(currentMaxPower,QueryType.TOP5_HIGH_AVG_INPUT_POWER_VALUES);
        // The deletes below only touch rows dated before today's midnight or before the 31-day
        // cutoff, so they do not remove the rows just loaded.
        loadActualMax(currentMaxThermal,QueryType.TOP5_HIGH_AMBIENT_TEMP_VALUES);
        
        DateExtension date = new DateExtension(Calendar.getInstance());
        int mid = date.getMidnightValue();
        int days31ago = date.getOtherDate(31);     
        
        // Enabled flags are kept only for today; the other stats for 31 days.
        
        deleteOldInfoFromStatsDB(mid, InfoType.POWERCAPENABLED.getShortValue());
        deleteOldInfoFromStatsDB(mid, InfoType.POWERSAVERENABLED.getShortValue());
        deleteOldInfoFromStatsDB(days31ago, InfoType.MAXPOWERAVERAGE.getShortValue());
        deleteOldInfoFromStatsDB(days31ago, InfoType.MAXTHERMALAVERAGE.getShortValue());
        
        //Start working with server information for rackservers and bladecenters
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE,"TOP 5 QUERY'S LIST'S ARE LOADED...{^^}");
        
        AemDBServiceI aemService = Activator.getAemDbService(true);
        
        //FIXME: suboptimal; need a query for this.
        long[] resourceMoids = aemService.getAllEnergyMoids(true);
        
        for (int i = 0; i < resourceMoids.length; i++) 
        {               
            long moid = resourceMoids[i];
            // The type decides which flags are checked, and a type may qualify for both.
            ResourceType type = aemService.getResourceType(moid);
            
            // Power saver is recorded for these seven types when dynamic or static saver is on;
            // power cap below applies to five of them, not to virtual servers or processor pools.
            if(type == ResourceType.RACK_SERVER 
                ||type == ResourceType.BLADE_SERVER
                ||type == ResourceType.VIRTUAL_SERVER
                ||type == ResourceType.PROCESSOR_POOL
                ||type == ResourceType.BLADE_CENTER
                ||type == ResourceType.SYSTEM_Z
                ||type == ResourceType.ZHYBRID)
            {	
                PowerSaverSettings saver = aemService.getPowerSaverSettings(moid);
                if(saver !=null && (saver.isDynamicPowerSaverEnabled() || saver.isStaticPowerSaverEnabled()))
                {
                    checkStatistical(moid,InfoType.POWERSAVERENABLED);	
                }	
            }

            if(type == ResourceType.RACK_SERVER
                ||type == ResourceType.BLADE_SERVER
                ||type == ResourceType.BLADE_CENTER
                ||type == ResourceType.SYSTEM_Z
                ||type == ResourceType.ZHYBRID)
            {
                // Caps that the cache marks read-only are skipped without reading the cap
                // settings.
                if (!aemService.getPowerCapReadOnlyFromCache(moid)) {
                    PowerCapSettings cap = aemService.getPowerCapSettings(moid);
                        
                    if (cap != null && cap.isEnabled())
                    {
                        // Writes today's enabled row for this moid, unless checkStatistical finds
                        // the moid on the no-stats list.
                        checkStatistical(moid,InfoType.POWERCAPENABLED);
                    }
                }
            }
        }
    }


    /*
     * Eliminate old obsolete entries, just to slow down 
     * the growth of the statsdb; not crucial, but prob won't hurt
     */         
    
    private static void deleteOldInfoFromStatsDB(int date, short type){

	    Connection conn = null;
		// The cutoff and type are numbers, so concatenating them forms the SQL; for that type
		// only, rows dated strictly before the cutoff are deleted.
		String sql = "DELETE FROM " + ResourceInfoManager.TABLENAME + 
		        " WHERE " + ResourceInfoManager.RowsInfo.get("DATE") + " < " + date + 
		        " AND " + ResourceInfoManager.RowsInfo.get("TYPE") + " = " + type;
		Statement st = null;
		try {
			// The connection comes from a pool and is handed back in finally whether or not the
			// delete succeeds.
			conn = ConnectionFactory.popConnection();
			st = conn.createStatement();
			st.execute(sql);
		} catch (Exception e) {
			// Failures are logged and swallowed, so loadTopFiveInfo goes on to the next delete.
			_logger.log(Level.SEVERE, "Error deleting old data");
		} finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException se) {
                _logger.log(Level.WARNING, "Couldn't close statement", se);
            }
		    ConnectionFactory.pushConnection(conn);
		}
	}
    
    /**
     * Returns the sample's max power, else its average, else null; a null makes checkMaxValue
     * ignore the sample.
     */
    private static Float getPowerValue(PowerData pw)
    {
        if(pw != null)
        {
            if(pw.getMaxPower() != null)
            {
                return pw.getMaxPower();
            }
            else if(pw.getAvgPower() != null)
            {
                return pw.getAvgPower();
            }
        }
        return null;
    }

    /**
     * Returns AMBIENT_TEMP_MAX, else AMBIENT_TEMP, else null when neither property exists or data
     * is null.
     */
    private static Float getThermalValue(AbstractData data)
    {
        if(data != null)
        {
            AEMProperty prop = data.getProperty(PropertyDataType.AMBIENT_TEMP_MAX);
            if(prop != null)
            {
                return prop.getValueAsFloat();
            }
            else
            {
                prop = data.getProperty(PropertyDataType.AMBIENT_TEMP);
                if(prop != null)
                {
                    return prop.getValueAsFloat();
                }
            }
        }
        return null;
    }
    
    /**
     * For each cached power moid, passes the highest peak the stats table holds to
     * updatePeakPower; the list stays locked for the whole pass, and any exception ends the pass
     * and is logged.
     */
    public static void updatePeakPowerValues(){
        try {
            List<ResourceInfo> resources = InfoType.MAXPOWERAVERAGE.getCollection();
            synchronized(resources)
            {
                for(int i = 0; i < resources.size(); i++)
                {
                    long moid = resources.get(i).getMoid();
                    ResourceInfo results = ResourceInfoManager.getMaxPeakPower(moid); 
                    // Results whose moid is -1 are skipped.
                    if (results.getMoid() != -1) {
                        AemDBServiceI aemService = Activator.getAemDbService(true);
                        aemService.updatePeakPower(results.getMoid(), results.getValueAsFloat(), results.getDate(),true);
                    }
                }
            }        
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "Exception trying to update peak power values: " + e);
        }
    }

    /**
     * Simple read or write question
     * 
     * Inserts the new data to the database 
     * if the data is higher enough, and then retrieves the
     * previous highest saved information about it.
     * 
     * @param moid resource moid
     * @param data new value; ignored if null
     * @param time time of the sample
     * @param type statistic type
     */
    public static void checkMaxValue(long moid,Float data,int time,InfoType type) throws SQLException, Exception
    {
        // A null value, such as getPowerValue gives for a sample with neither max nor average, is
        // ignored.
        if(data == null)
        {
            return;
        }
        // Throws for the two enabled-flag types, which have no list, and the exception passes to
        // the caller.
        List<ResourceInfo> resources = type.getCollection();
        synchronized(resources)
        {
            DateExtension date = new DateExtension(Calendar.getInstance());
            // create new value
            ResourceInfo newValue = new ResourceInfo(moid, date.getMidnightValue(), type.getShortValue());
            newValue.setValue(data);
            // Matching is by moid only, so the cache keeps one running maximum per moid whatever
            // its date.
            ResourceInfo current =getResourceFromArray(resources,newValue.getMoid());
            if(current != null){
                // Only a strictly larger value updates it: with 120 cached, a sample of 150 saves
                // 150, while 120 or 100 changes nothing.
                if(current.getValueAsFloat() < newValue.getValueAsFloat()){
                    current.setValue(newValue.getValueAsFloat());
                    current.saveToStatsDB();
                    if(type== InfoType.MAXPOWERAVERAGE)
                    {
                        //correct this one in resource information, if there is any change!
                        AemDBServiceI aemService = Activator.getAemDbService(true);
                        // The sample's own time, not midnight, goes with the new peak power.
                        aemService.updatePeakPower(newValue.getMoid(),newValue.getValueAsFloat(),time,false);
                    }
                }
            }
            else{
                // Moids on the no-stats list get no fresh entry, so during migration the
                // relabelled old entry stays the only one.
                if (!moidInNoStatsAddList(moid)) {
                    resources.add(newValue);
                    newValue.saveToStatsDB();
                    if(type== InfoType.MAXPOWERAVERAGE)
                    {
                        //correct this one in resource information, if there is any change!
                        AemDBServiceI aemService = Activator.getAemDbService(true);
                        aemService.updatePeakPower(newValue.getMoid(),newValue.getValueAsFloat(),time,false);
                    }
                }
            }
        }
    }

    /**
     * Checks if it is more than the previously store value.
     * 
     * @param abstractDataColl  The abstract data collection
     */
    public static void checkStatistical(AbstractDataCollection abstractDataColl) throws Exception, SQLException
    {
        // Input power is used when present; output power counts only for outlet groups, sensors
        // and metering units, which needs a type lookup. Environment data is checked
        // independently, so one collection can update both caches.
        PowerData pwrData = abstractDataColl.getInputData();
        if(pwrData!=null)
        {
            checkMaxValue(abstractDataColl.getMoid(),getPowerValue(pwrData),abstractDataColl.getTimeStop(),InfoType.MAXPOWERAVERAGE);
        }
        else if ((pwrData = abstractDataColl.getOutputData()) != null)
        {
        	AemDBServiceI dbService = Activator.getAemDbService(false);
            ResourceType resType = dbService.getResourceType(abstractDataColl.getMoid());

            if (resType == ResourceType.IPDU_OUTLET_GROUP || resType == ResourceType.SENSOR || resType == ResourceType.METERING_UNIT){
                    checkMaxValue(abstractDataColl.getMoid(),getPowerValue(pwrData),abstractDataColl.getTimeStop(),InfoType.MAXPOWERAVERAGE);
	     }
		}

        AbstractData abstractData = abstractDataColl.getData(AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA);
        if(abstractData!=null)
        {
            checkMaxValue(abstractDataColl.getMoid(),getThermalValue(abstractData),abstractDataColl.getTimeStop(),InfoType.MAXTHERMALAVERAGE);	
        }
    }


    /**
     * Inserts the new data to the database
     * 
     * @param moid  The resource MOID
     * @param type  The statistic type to mark as enabled for today
     */
    public static void checkStatistical(long moid, InfoType type)
    {
    	// Moids on the no-stats list get no flag row.
    	if (moidInNoStatsAddList(moid)) {
            return;
        }
        
        DateExtension date = new DateExtension(Calendar.getInstance());
        int todayMid = date.getMidnightValue();

        Integer t = type.getValue();

        try{

            ResourceInfo rInfo = new ResourceInfo(moid, todayMid, t.shortValue());

            // Loads any row already stored for this moid, day and type into rInfo, so saving
            // updates it; the value and type set after the load replace what was read.
            rInfo.loadThisFromStatsDB(moid, todayMid, t.shortValue());

            // Boolean.TRUE.hashCode() is defined by Java as 1231, so the flag row's value is
            // 1231.0.
            rInfo.setValue((float)Boolean.TRUE.hashCode());
            rInfo.setType(t.shortValue());

            rInfo.saveToStatsDB();

        } 
        catch (Exception e) 
        {
            // Failures, including ones from the load or the save, are logged and not rethrown.
            _logger
            .log(Level.SEVERE, "Error saving property"+type.getName()+"enabled");
        }
    }
    
    /**
     * Removes the entry for oldMoid from the in-memory stat cache of the
     * given type, or moves it to newMoid when the two differ.
     * @param oldMoid moid of resource to remove or migrate
     * @param newMoid moid to migrate to; equal to oldMoid to remove
     * @param type statistic type whose cache is changed
     */
    private static void removeOrMigrateMoidFromStatsCache(long oldMoid, long newMoid, InfoType type) {
    	
    	final String METHOD = "removeOrMigrateMoidFromStatsCache";
    	if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLASSNAME, METHOD, new Object[] { oldMoid, newMoid, type });

    	boolean migrating = (oldMoid != newMoid);
    	List<ResourceInfo> resources = null;
		try {
			// If the list cannot be fetched, resources stays null and nothing is changed.
			resources = type.getCollection();
		} catch (Exception e) {
    		_logger
                .log(Level.SEVERE, "Error getting the list");
		}
		if (resources != null) {
	    	// The probe carries date 0, so whether it matches depends on how ResourceInfo defines
	    	// equality.
	    	int resIndex = resources.indexOf(new ResourceInfo(oldMoid, 0));
	
	        if (resIndex != -1) {
	        	try {
	        		if (!migrating) {
	        			resources.remove(resIndex);
	        		} else {
	        			//prevent adding of entries for new moid
	        			Long newMoidObj = newMoid;
	        			// Keeps checkMaxValue from adding an entry for newMoid while the old entry
	        			// is being moved; the block is lifted after the relabel.
	        			addMoidToNoStatsAddList(newMoidObj);
	        			// Any entry that already exists for the new moid is dropped before the old
	        			// entry is relabelled, so only one entry per moid remains. Removing an
	        			// element at an index lower than resIndex shifts the old entry left, so
	        			// resIndex is moved back to match.
	        			int newResIndex = resources.indexOf(new ResourceInfo(newMoid, 0));
	        			if (newResIndex != -1) {
	        				resources.remove(newResIndex);
	        				if (newResIndex < resIndex) {
	        					resIndex--;
	        				}
	        			}
	        			resources.get(resIndex).setMoid(newMoid);
	        			removeMoidFromNoStatsAddList(newMoidObj);
	        		}
	        	} catch (Exception e) {
		 		    _logger
                    .log(Level.SEVERE, "Error deleting or migrating moid from: ",e);
	        	}
	        }
		}
		_logger.exiting(CLASSNAME, METHOD);
        return;

    }
    /**
     * Does nothing while MigrationHandler reports the moid as being migrated; otherwise removes it
     * from both caches and the table.
     */
    public static void removeMoidFromStatsCache(long moid)
    {
        if ((MigrationHandler.moidBeingMigrated(moid))) {
            return;
        }
        
        removeOrMigrateMoidFromStatsCache(moid,moid);
    }
    
    /**
     * Moves the moid's entries in both caches and the table to newMoid; unlike
     * removeMoidFromStatsCache it makes no migration check.
     */
    public static void migrateMoidInStatsCache(long oldMoid, long newMoid)
     {
        removeOrMigrateMoidFromStatsCache(oldMoid, newMoid);
     }

    private static void removeOrMigrateMoidFromStatsCache(long oldMoid, long newMoid)
    {
        // Each cache is changed independently, and a failure in one is logged inside the
        // three-argument method, so the other cache and the table are still processed.
        removeOrMigrateMoidFromStatsCache(oldMoid, newMoid, InfoType.MAXPOWERAVERAGE);
        removeOrMigrateMoidFromStatsCache(oldMoid, newMoid, InfoType.MAXTHERMALAVERAGE);

        // ResourceInfoManager handles the table side with the same moid pair, removing when the
        // two are equal.
        ResourceInfoManager.removeOrMigrateMoidFromStatsDB(oldMoid, newMoid);
    }
    
    /**
     * Inserts a new entry to the statistical manager 
     * whenever the new data is updated
     */
    @Override
    public void onNotify(Hashtable<Long, List<AbstractDataCollection>> table)
    {
        //Go through in a moid=>list
        Object[] keys = table.keySet().toArray();
        // Keys are copied to an array first, then each moid's collections are processed in list
        // order.
        for (int i = 0; i < keys.length; i++) 
        {
            List<AbstractDataCollection> dataList = table.get(keys[i]);
            for (int j = 0; j < dataList.size(); j++) 
            {
                try
                {
                    // Each collection is handled on its own, so one failure is logged and the rest
                    // of the batch still goes through.
                    checkStatistical(dataList.get(j));
                }
                catch(Exception e)
                {
                    _logger.log(Level.SEVERE, "StatisticalManager insertion fails", e);
                }
            }
        }
    }

}
