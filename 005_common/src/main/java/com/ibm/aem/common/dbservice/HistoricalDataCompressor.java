package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AEMProperty;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractData.PropertyDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.AbstractDataFactory;
import com.ibm.aem.common.resource.EnergyManagedResource;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Used to take "short term" polled data and compress it into "long term" polled data.  
 * <p>
 * The long term data holds one value per hour.  When data is moved from short-term to
 * long-term the values are averaged (or their maximum / minimum taken) and stored in the long term.
 */
public class HistoricalDataCompressor {

    private static final String CLASSNAME = HistoricalDataCompressor.class.getName();
    
    private static final Logger _logger = Logger.getLogger( "com.ibm.aem.common.dbservice.hdc" ); 

    /**
     * Both properties are read once, at class load, so later changes to these System properties
     * take no effect.
     */
    private static String daysProperty = System.getProperty("com.ibm.aem.common.dbservice.HDC_Compress_Data_Older_Than", "7");
    private static String hourProperty = System.getProperty("com.ibm.aem.common.dbservice.HDC_Execution_Hour", "0");
    /**
     * Seconds since the epoch of the most recent compression start. -1 means no run has happened
     * yet.
     */
    private static int lastTimeStarted = -1;
    
    private static String
    prtTime(int time) {
    	
    	// Format a time in seconds as a readable date and time.
    	return DateFormat.getDateTimeInstance
    		(
    			DateFormat.SHORT   ,   // date text formatting style
                DateFormat.MEDIUM  ,   // time text formatting style
                Locale.ENGLISH         // locale
    		).
    		format(new Date((long) time * 1000));
    } // prtTime ()
    
    public static void
    createHistoricalDataCompressor() {
    	

    	try {
	    	// At most one timer task exists per JVM. A second call only logs.
	    	synchronized (_threadMutex) {
				if (_thread == null) {
				
					_thread = new _HDCTimerThread();
				} else if (_logger.isLoggable(Level.INFO)) {
					
					_logger.log(Level.INFO, "HDC already created, can not create a second one");
				}
	    	} // lock on _threadMutex
		} catch (Exception ex) {
			
			_logger.log(Level.INFO, "HDC create failed", ex);
		} // try

    } // createHistoricalDataCompressor ()

	/**
	 * Non-null while a compression thread is running. isRunning and runCompression read it to
	 * report that state.
	 */
	private static HistoricalDataCompressor	_hdc 		= null;
	private static Object					_hdcMutex 	= new Object ();

	private static HistoricalDataCompressor
	getInstance () {
		
		synchronized (_hdcMutex) {

			if (_hdc == null) {
				
				_hdc = new HistoricalDataCompressor ();
			} // if the particular instance is not yet created
		
			return _hdc;
		} // lock on _hdcMutex
		
	} // getInstance ()

	private static void
	releaseInstance () {
		
		// This write is under _hdcMutex, like the one in getInstance.
		synchronized (_hdcMutex) {
			_hdc = null;
		}
		
	} // releaseInstance ()
	
    /**
     * Calculate the date used to compress the data.  If the {@link System} property com.ibm.aem.common.dbservice.HDC_Compress_Data_Older_Than
     * is set, then this property can be used to overwrite the default of 7 days.
     * <br><br>
     * The date will be an integer summation of seconds (e.g. can be compared naturally
     * against {@link AbstractDataCollection#getTimeStart()} and {@link AbstractDataCollection#getTimeStop()}.
     * @return the date that HDC will adjust data to anything older then.
     */
    private static int getOldDate() {
        
        Integer days = 7;
        try {
            days = Integer.parseInt(daysProperty);
        } catch (NumberFormatException nfe) {
            _logger.log(Level.INFO, "bad daysProperty: " + daysProperty, nfe);
        }
        
        // set the current time to exactly midnight (12:00:00:000 am) -- this makes calculations easier
        Calendar actualDate = Calendar.getInstance();
        // Calendar.set leaves the millisecond field unchanged, so the result can carry up to 999
        // ms. The division by 1000 drops those milliseconds.
        actualDate.set(actualDate.get(Calendar.YEAR), actualDate.get(Calendar.MONTH), actualDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        
        // Cutoff = local midnight today minus days × 86400000 ms, in seconds. Example: with the
        // default of 7 days, data started before midnight seven days ago is compressed. A negative
        // days value moves the cutoff into the future.
        return  (int) (( actualDate.getTimeInMillis() - ( 86400000L * days.intValue() ) ) / 1000);
        
    }
    
    /**
     * Starts the historical data compression in a new thread.
     * <br>
     * Use this method for testing, or initial data loading purposes.
     * @return true if no compression was running when this method was called, false if one was running. 
     */
    public static boolean startHistoricalDataCompression() {
        // Returns whether a run was idle. A new thread starts only in that case.
        return runCompression();
    }
    
    public static boolean isRunning() {
        return (_hdc != null);
    }
    
    public static String getDaysProperty() {
        return daysProperty;
    }

    public static String getRunHourProperty() {
        return hourProperty;
    }
    
    public static String getLastTimeStarted() {
    	return lastTimeStarted == -1 ? "(not been run yet)" : HistoricalDataCompressor.prtTime(lastTimeStarted);
    }
    
    /**
     * The idle check claims the shared instance under _hdcMutex, so only one thread runs
     * compressHistoricalData at a time.
     */
    private static synchronized boolean runCompression() {
        
        boolean started;
        synchronized (_hdcMutex) {
            started = (_hdc == null);
            if (started)
                getInstance();
        }
        
        /*
         * When idle, create a new short-lived thread to perform the compression.
         */
        
        if (started) {
            _HDCCompressionThread runner = new _HDCCompressionThread();
            runner.start();
        }
        
        return started;

    } // runCompression ()
    
    /**
     * This method has been designed so that it will create a new {@link Connection} object from
     * the {@link ConnectionFactory} for each managed resource.
     */
    private void compressHistoricalData() {
        
        final String METHOD = "compressHistoricalData";

        _logger.entering(CLASSNAME, METHOD);

        // Set before the database check, so it reports an attempt even when the run aborts right
        // after.
        lastTimeStarted = (int)( System.currentTimeMillis() / 1000 );
        
        AemDBServiceI dbService = Activator.getAemDbService(true);
        if (dbService == null) {
        
        	if (_logger.isLoggable(Level.SEVERE))
                _logger.log(Level.SEVERE, METHOD + "() error getting AemDBService \n");
            _logger.exiting(CLASSNAME, METHOD);
            
            return;
        
        }
        
        EventData ed = EventDataDefaults.getEventData (
                "EVENT_HDC_STARTED",
                dbService.getAEMGroupMoid());
        String productName = AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI",
                	null,
			AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
        ed.setTextSubstitutionVariables(new Object[] {productName, daysProperty});
        dbService.addEventData(ed);
        
        // getOldDate() determines the date where data older then it will be compressed
        // and placed into longterm polling
        int oldDate = getOldDate();

        // Unsupported resource types are skipped below. They are excluded from both counters
        // reported in the finish event.
        long[] moids = dbService.getAllEnergyMoids();
        
        _logger.log(Level.INFO, "HDC number of moids=" + moids.length + " oldDate=" + prtTime(oldDate));
        
        int numberOfMoidsToProcess	= 0;
        int numberOfMoidsProcessed	= 0;
        
        for (long moid : moids) {
            
        	EnergyManagedResource.ResourceType resourceType = dbService.getResourceType(moid);
        	if (resourceType == EnergyManagedResource.ResourceType.UNKNOWN
        			|| resourceType == EnergyManagedResource.ResourceType.METERED_DEVICE
        			|| resourceType == EnergyManagedResource.ResourceType.COMM_AGENT
        			|| resourceType == EnergyManagedResource.ResourceType.IPDU_OUTLET
        			|| resourceType == EnergyManagedResource.ResourceType.GATEWAY)
        		continue; // unsupported device...

        	++numberOfMoidsToProcess;
            
        	// Get a list of data which will be required to be compressed and inserted into long term polling and removed from short term polling.
            List<_Data> oldDataList = queryPollingDataOlder(moid, oldDate);
            
            // An empty list also results from a failed query, because queryPollingDataOlder logs
            // the failure and returns an empty list.
            if ((oldDataList == null) || (oldDataList.size() == 0)) {
            
                if (_logger.isLoggable(Level.INFO))
                    _logger.log(Level.INFO, "No HDC data for moid=" + moid);
                
            } else {

	            if (_logger.isLoggable(Level.FINEST)) {
	            	
	            	StringBuffer sb = new StringBuffer();
	            	for (_Data data : oldDataList) {
	            		sb.append( data.toString() + "\n");
	            	}
	                _logger.log(Level.FINEST, "HDC input data for moid=" + moid + " dataSize=" + 
	                		oldDataList.size() + "\n" + sb);
	            	
	            } else if (_logger.isLoggable(Level.INFO)) {
	            	
	                _logger.log(Level.INFO, "HDC input data for moid=" + moid + " dataSize=" + oldDataList.size());
	            } // if data list
            
	            ++numberOfMoidsProcessed;
	            
	            List<_Data> compressedDataList = compressData(oldDataList);
            
	            if (_logger.isLoggable(Level.FINEST)) {
	            	
	            	StringBuffer sb = new StringBuffer();
	            	
	            	for (_Data data : compressedDataList) {
	            		sb.append( data.toString() + "\n");
	            	}
	                _logger.log(Level.FINEST, "HDC output data for moid=" + moid + " dataSize=" + 
	                		compressedDataList.size() + "\n" + sb);
	            	
	            } else if (_logger.isLoggable(Level.INFO)) {
	            	
	                _logger.log(Level.INFO, "HDC output data for moid=" + moid + " dataSize=" + compressedDataList.size());
	            } // if data list
            
                Connection conn = null;
                
                try {
                    
                	// Insert and delete run on one connection with auto-commit off, so a moid's
                	// long-term rows and its short-term removal commit or roll back together.
                	conn = ConnectionFactory.popConnection();
                    
                    try {
                    
                    	// pushConnection turns auto-commit back on when the connection is pushed back.
                    	conn.setAutoCommit(false);
                        insertHistoricalData(compressedDataList, conn);
                        if (_logger.isLoggable(Level.INFO))
                            _logger.log(Level.INFO, "HDC insertion of data successful for moid=" + moid);
                        deleteOldRows(oldDataList, conn, oldDate);
                        if (_logger.isLoggable(Level.INFO))
                            _logger.log(Level.INFO, "HDC deletion of data successful for moid=" + moid);
                        conn.commit();
                        
                    } catch (Exception e) {
                    
                    	try {
                            conn.rollback();
                            _logger.log(Level.SEVERE, METHOD + "() error when updating data for moid=" + moid + ", rollback connection successful", e);
                        } catch (SQLException sqlE) {
                            _logger.log(Level.SEVERE, METHOD + "() error when calling rollback for moid=" + moid, sqlE);
                        }
                    
                    }
                
                } catch (Exception e) {
                	
                    _logger.log(Level.SEVERE, METHOD + "() error getting connection for moid=" + moid, e);
                
                } finally {
                
                	if (conn != null)
                        ConnectionFactory.pushConnection(conn);
                    
                }
                    
                if (_logger.isLoggable(Level.INFO))
                    _logger.log(Level.INFO, "HDC completed for moid=" + moid);
                
            } // (of if the size of the data list indicates activity)
           
        } // for each monitored device...
        
        // delete rows older than a set number of days -- this number of days, is determined
        // by the Retain Data Duration system data value.
        int retainDataValueBeforeHDC = GlobalSettingsAccess.getInstance().getRetainDataDuration();
        // The retention setting is in days and is converted to seconds. Example: 30 days gives
        // 2592000.
        retainDataValueBeforeHDC = 86400 * retainDataValueBeforeHDC;
        // Retention is applied after compression so that rows inserted in this run are pruned by
        // the same cutoff.
        deleteRowsOlderThan(retainDataValueBeforeHDC);
        EventsDbHandler.deleteEventsOlderThan(retainDataValueBeforeHDC);
        
        EventData finishEd = EventDataDefaults.getEventData (
                "EVENT_HDC_FINISHED",
                dbService.getAEMGroupMoid());
        finishEd.setTextSubstitutionVariables(new Object[] {
                        productName,
                        Integer.toString(numberOfMoidsToProcess),
                        Integer.toString(numberOfMoidsProcessed) });
        dbService.addEventData(finishEd);

        _logger.exiting(CLASSNAME, METHOD,
        	numberOfMoidsToProcess  + " resources, " +
        	numberOfMoidsProcessed  + " had data compressed" );
        
    }
    
    /**
     * Get data from short term polling older then <b>time</b> and that is associated with <b>moid</b>.
     * @param moid
     * @param time
     * @return a list of {@link _Data} items that match the above criteria in this method.
     */
    private List<_Data> queryPollingDataOlder(long moid, int time) {

       List<_Data> ret = new ArrayList<_Data>();
       Connection conn = null;
       ResultSet rs = null;
       PreparedStatement psTime = null;
       
       try {
          
    	   conn = ConnectionFactory.popConnection();
                    
    	   // Ensure data compression does not accidentally compress duplicate records ...
    	   PollingAccess.clearUpDuplicateData (moid, conn);
          
          // Ordering by start time, ID and data type keeps an ID's values together in time order.
          // compressData regroups everything by type and hour anyway.
          psTime = conn.prepareStatement("SELECT A.TIMESTART, A.TIMESTOP, A.ID, B.DATA, B.DATA_TYPE FROM AEM_TIME_" + moid + " A, AEM_POLLING_" + moid + " B " +
                                   "WHERE A.ID = B.ID AND A.TIMESTART < ? " +
                                   "ORDER BY 1,3,5");
          psTime.setInt(1, time);
          rs = psTime.executeQuery();
          
          while(rs.next()) {
             
             int timeStart   = rs.getInt  (1);
             int timeStop    = rs.getInt  (2);
             long id         = rs.getLong (3);
             byte[] b        = rs.getBytes(4);
             PropertyDataType dataType = PropertyDataType.toPropertyDataType(rs.getShort(5));
             AEMProperty prop = new AEMProperty();
             prop.setType(dataType);
             prop.setValue(b);
             
             _Data data = new _Data(id, moid, timeStart, timeStop, prop);
             
             ret.add(data);
             
          }
          
       } catch(Exception e) {      
    	   // A failure discards any partial rows. The caller treats the empty list as "no data".
    	   ret.clear();
    	   _logger.log(PollingAccess.hasTablesBeenCreated(moid) ? Level.SEVERE : Level.FINEST,
    			   "queryPollingDataOlder query failed moid=" + moid + " time=" + prtTime(time), e);
          
       } finally {
       
    	   if (rs != null) {
             
    		   try {
    			   rs.close();
    		   } catch (SQLException e) {
    			   _logger.log(Level.SEVERE, "queryPollingDataOlder rs close moid=" + moid, e);
    		   }
          }
           
    	   if (psTime != null) {
             
    		   try {
    			   psTime.close();
    		   } catch (SQLException e) {
    			   _logger.log(Level.SEVERE, "queryPollingDataOlder ps close moid=" + moid, e);
    		   }
          }
           
    	   if (conn != null)
             ConnectionFactory.pushConnection(conn);
       }
       
       return ret;
    }
        
   /**
     * 
     * @param moid identifies the device that data is to be retrieved.
     * @param timeA starting time in seconds for beginning of historical data collections
     * @param timeB ending time in seconds for ending of historical data collections
     * @param filter the kind of data to retrieve, or null for all kinds
     * @param fGetAllDataThatEncompassesTimeRange also retrieve the hours that overlap the time range
     * @return a list of {@link AbstractDataCollection} that matches the above criteria for this method.
     */
    public static List<AbstractDataCollection> queryHistoricalPollingData(long moid, int timeA, int timeB, AbstractData.AbstractDataType filter,
    		boolean fGetAllDataThatEncompassesTimeRange) {

       List<AbstractDataCollection> ret = new ArrayList<AbstractDataCollection>();
       
       // Determine the range of data
       short ptStart = PropertyDataType.AC_AUX_POWER.getTypeAsShort();
       short ptStop = PropertyDataType.CPU_AVG.getTypeAsShort();
       
       if(filter != null) {
          switch(filter) {
             case TYPE_AC_POWER_DATA:
                ptStart = PropertyDataType.AC_AUX_POWER.getTypeAsShort();
                ptStop = PropertyDataType.AC_AVG_POWER_EXT.getTypeAsShort();
                break;
             case TYPE_AC_POWER_DATA_OUT:
                ptStart = PropertyDataType.AC_AUX_POWER_OUT.getTypeAsShort();
                ptStop = PropertyDataType.AC_MIN_POWER_OUT.getTypeAsShort();
                break;
             case TYPE_DC_POWER_DATA_IN:
                ptStart = PropertyDataType.DC_AUX_POWER_IN.getTypeAsShort();
                ptStop = PropertyDataType.DC_MIN_POWER_IN.getTypeAsShort();
                break;
             case TYPE_DC_POWER_DATA:
                ptStart = PropertyDataType.DC_AUX_POWER.getTypeAsShort();
                ptStop = PropertyDataType.DC_MIN_POWER.getTypeAsShort();
                break;
             case TYPE_ENVIRONMENT_DATA:
                ptStart = PropertyDataType.EXHAUST_TEMP.getTypeAsShort();
                ptStop = PropertyDataType.AIR_FLOW_MAX.getTypeAsShort();
                break;
             case TYPE_POWER_CAP_DATA:
                ptStart = PropertyDataType.POWER_CAP.getTypeAsShort();
                ptStop = PropertyDataType.POWER_CAP_SOFT_MIN.getTypeAsShort();
                break;
             case TYPE_CPU_DATA:
                ptStart = PropertyDataType.CPU_NOMINAL.getTypeAsShort();
                ptStop = PropertyDataType.CPU_AVG.getTypeAsShort();
                break;
             default:
                break;
          }
       }
       
       // Configure the query for the range
       Connection conn = null;
       ResultSet rs = null;
       PreparedStatement ps = null;
       String sqlstmt = "";
       
       try {
          
    	   conn = ConnectionFactory.popConnection();
          
    	   // The wider query also matches rows stored one hour earlier. A row's TIME is the hour
    	   // start, so an hour that began before timeA but overlaps it is included.
    	   if (fGetAllDataThatEncompassesTimeRange) {
             sqlstmt = "SELECT TIME, DATA, DATA_TYPE  FROM AEM_POLLING_LONGTERM_" + moid + 
                          " WHERE ( (TIME > ? AND TIME < ?) OR" +
                     		" (TIME >= ? AND TIME <= ?) ) AND" +
                          " DATA_TYPE >= ? AND DATA_TYPE <= ?" +
                          " ORDER BY 1,3";
    	   } else {
    		   
             sqlstmt = "SELECT TIME, DATA, DATA_TYPE  FROM AEM_POLLING_LONGTERM_" + moid + 
                          " WHERE TIME >= ? AND TIME <= ? AND DATA_TYPE >= ? AND DATA_TYPE <= ?" +
                          " ORDER BY 1,3";
    	   }
          
          ps = conn.prepareStatement(sqlstmt);
          
          if (fGetAllDataThatEncompassesTimeRange) {
        	  
              ps.setInt(1, timeA); 
              ps.setInt(2, timeB);
              // Note that TIME > timeA AND TIME < timeB together with the shifted inclusive range
              // covers (timeA - 3600) to timeB, excluding timeB.
              ps.setInt(3, timeA - HOUR_SECONDS);
              ps.setInt(4, timeB - HOUR_SECONDS);	  
              ps.setShort(5, ptStart);
              ps.setShort(6, ptStop);        	  
        	  
          } else {
        	  
              ps.setInt(1, timeA);
              // Hour rows are included only when their whole hour fits before timeB.
              ps.setInt(2, timeB - HOUR_SECONDS); // Note: the stored time is the hour start time
              ps.setShort(3, ptStart);
              ps.setShort(4, ptStop);    
              
          } // if or else, build a different query to get what the client requires ... 
          
          rs = ps.executeQuery();
          // Starting at 0 means a row with TIME 0 is treated as part of an uninitialized group,
          // and the first row with that value would not open a collection.
          int lastTime = 0;
          PropertyDataType lastDT = PropertyDataType.UNINITIALIZED_VALUE;
          AbstractData data = null;
          AbstractDataCollection dataColl = null;
          
          while(rs.next()) {
             int timeStart = rs.getInt(1);
             byte[] b = rs.getBytes(2);
             // This buffer is filled but never read. Inputs longer than 64 bytes throw
             // BufferOverflowException, which is caught below and returns the partial list.
             ByteBuffer bb = ByteBuffer.allocate(64);
             bb.put(b, 0, b.length);
             PropertyDataType dataType = null;

             dataType = PropertyDataType.toPropertyDataType(rs.getShort(3));

             AEMProperty prop = new AEMProperty();
             prop.setType(dataType);
             prop.setValue(b);
             
             // A new TIME value closes the previous hour's collection. Within one hour, a type
             // beyond the current group's last type starts a new AbstractData, and the other types
             // join the current one. This relies on ORDER BY TIME, DATA_TYPE.
             if(timeStart != lastTime) {
                if(dataColl != null) {
                   dataColl.addData(data);
                   ret.add(dataColl);
                }

                dataColl = new AbstractDataCollection();
                dataColl.setMoid(moid);
                dataColl.setTimeStart(timeStart);
		dataColl.setTimeStop(timeStart + HOUR_SECONDS);
                lastTime = timeStart;
                lastDT = getLastDT(dataType);
             } else {

                if(dataType.getTypeAsShort() > lastDT.getTypeAsShort()) {
                   if(dataColl != null)
                      dataColl.addData(data);

                   lastDT = getLastDT(dataType);
                } else {
                   data.addProperty(prop);
                   continue;
                }
             }

             // Start a new data object for the next group of types.
             data = AbstractDataFactory.createInstance(dataType);
             data.addProperty(prop);
          }

          if(data != null && dataColl != null) {
             dataColl.addData(data);
             ret.add(dataColl);
          }
       } catch(Exception e) {
          // Missing per-moid tables are expected for new resources, so that case is logged at
          // FINEST rather than SEVERE.
          if (!PollingAccess.hasTablesBeenCreated(moid)) {
             _logger.log(Level.FINEST, "Error with querying polled data.  There are no tables for this moid=" + moid + " e=" + e.getMessage());
             return ret;
          } else {
             _logger.log(Level.SEVERE, "Error with querying polled data moid=" + moid + " e=" + e.getMessage());
             return ret;
          }
      } finally {
    	  
         if (ps != null) {
            // Close the prepared statement.
            try {
            	ps.close();
            } catch (SQLException e) {
               // Log an exception from closing the prepared statement.
               _logger.log( Level.SEVERE,
                  "HistoricalDataCompressor.queryHistoricalPollingData() Unable to close prepared statement moid=" + moid,
                  e );
            } // (of catching a prepared statement close exception)
            
         } // (of closing the prepared statement, if it isn't NULL)

         if (rs != null) {
            // Close the result set.
            try {
            	rs.close();
            } catch (SQLException e) {
               // Log an exception from closing the result set.
               _logger.log( Level.SEVERE,
                  "HistoricalDataCompressor.queryHistoricalPollingData() Unable to close resultset moid=" + moid,
                  e );
            } // (of catching a result set close exception)
            
         } // (of closing the result set, if it isn't NULL)
         
         if (conn != null) {
                           
             // Push the connection back into the pool.
             ConnectionFactory.pushConnection(conn);
             
          } // (of pushing the connection back into the pool, if it isn't NULL)
      } // (of cleaning up queries and connections)
       
       return ret;
    } // queryHistoricalPollingData(moid, timeA, timeB, filter, fGetAllDataThatEncompassesTimeRange)
    
    /**
     * Maps each type to the last code of its group, which marks where one AbstractData ends when
     * rows are walked in type order. Unlisted types map to UNINITIALIZED_VALUE.
     */
    private static PropertyDataType getLastDT(PropertyDataType dataType) {
       PropertyDataType ret = PropertyDataType.UNINITIALIZED_VALUE;
       
       switch(dataType) {
       case AC_AUX_POWER:
       case AC_AVG_POWER:
       case AC_MAX_POWER:
       case AC_MIN_POWER:
       case AC_AVG_POWER_EXT:
          ret = PropertyDataType.AC_AVG_POWER_EXT;
          break;
       case AC_AUX_POWER_OUT:
       case AC_AVG_POWER_OUT:
       case AC_MAX_POWER_OUT:
       case AC_MIN_POWER_OUT:
          ret = PropertyDataType.AC_MIN_POWER_OUT;
          break;
       case DC_AUX_POWER_IN:
       case DC_AVG_POWER_IN:
       case DC_MAX_POWER_IN:
       case DC_MIN_POWER_IN:
          ret = PropertyDataType.DC_MIN_POWER_IN;
          break;
       case DC_AUX_POWER:
       case DC_AVG_POWER:
       case DC_MAX_POWER:
       case DC_MIN_POWER:
          ret = PropertyDataType.DC_MIN_POWER;
          break;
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
       case AIR_FLOW_MIN:
       case AIR_FLOW_MAX:
          ret = PropertyDataType.AIR_FLOW_MAX;
          break;
       case POWER_CAP:
       case POWER_CAP_MIN:
       case POWER_CAP_MAX:
       case POWER_CAP_SOFT_MIN:
          ret = PropertyDataType.POWER_CAP_SOFT_MIN;
          break;
       case CPU_NOMINAL:
       case CPU_AVG:
          ret = PropertyDataType.CPU_AVG;
          break;
       }
       
       return ret;
    }
    
    /**
     * This method will arrange <b>completeDataList</b> into the correct format in order to compress and store into long term polling.
     * @param completeDataList a list of {@link _Data} objects taken from short term polling will be iterated through in order to prepare this data to be put into long term polling.
     * @return a new list of {@link _Data} that will go into long term polling.  This list will correspond to the proper hours and type needed. 
     */
    private List<_Data> compressData(List<_Data> completeDataList) {
        
        List<_Data> returnObj = new ArrayList<_Data>();
        
        if (completeDataList == null || completeDataList.size() == 0) return returnObj;
        
        Hashtable<PropertyDataType, Hashtable<Integer, _HourData>> completeData =
            new Hashtable<PropertyDataType, Hashtable<Integer, _HourData>>();
        
        // organize data into their different types
        for (_Data data : completeDataList) {
            
            int actualHourRange = -1; // hour where data started
            int stopHourRange = -1; // hour where data stopped
            
            // Each entry is registered in its start hour and then in every following hour up to
            // its stop hour. Each registration counts only the seconds inside that hour.
            actualHourRange = getStartHourRange(data.getStartTime());
            // A point sample (start == stop) occupies just its start hour and contributes 0
            // seconds. It is counted through _sampleDataCount instead.
            if (data.getStartTime() == data.getStopTime()) {
                // when this is the case, this is a sample value and that value should just 
                // be added; hence when calculating the average values of this hour, this value 
                // should only be added, and not multiplied times a constant (number of intervals)
                stopHourRange = actualHourRange;
            } else {
                // A stop exactly on an hour boundary maps to the previous hour. So 10:00 to 11:00
                // spans only the 10:00 hour and never creates an 11:00 entry with 0 seconds.
                stopHourRange = getStopHourRange(data.getStopTime());
                }
            
            // Both values are in seconds, so 604800 is one week. Such an entry is skipped here,
            // but its short-term row is still deleted later along with the rest of the list.
            if (stopHourRange - actualHourRange > 604800) {
                // Data spanning more than a week (604800 seconds) is not compressed.
                _logger.log(Level.INFO, "The interval " + 
                		prtTime(data.getStartTime()) + " - " +
                		prtTime(data.getStopTime())  + 
                		" for data " + data.getProp().getType().toString() + 
                		" is too long, HDC disregarded this register and data will be eliminated" + 
                		", moid=" + data.getMoid());
                continue;
            }
            
            // hours after the old date are not compressed
            if (stopHourRange > getOldDate()) {
                stopHourRange = getStopHourRange(getOldDate());
            }
            
            _HourData hourData = null;
            Hashtable<Integer, _HourData> hourDataType = null;
        
            if (completeData.containsKey(data.getProp().getType())) {
                hourDataType = completeData.get(data.getProp().getType());
            } else {
                hourDataType = new Hashtable<Integer, _HourData>();
            }
            
            if (hourDataType.containsKey(actualHourRange)) {
                hourData = hourDataType.get(actualHourRange);
            } else {
                hourData = new _HourData(actualHourRange, data.getProp().getType());
            }
            
            hourData.addData(data);
            hourDataType.put(actualHourRange, hourData);
            
            completeData.put(data.getProp().getType(), hourDataType);
            
            // repeat for all additional hours between actual and stop
            int auxHourRange = actualHourRange;
            // HOUR_SECONDS steps assume every hour is 3600 s. getStartHourRange and
            // getStopHourRange use local Calendar hours, so around a daylight-saving change the
            // two can disagree.
            while (stopHourRange > auxHourRange) {
            	
                auxHourRange += HOUR_SECONDS;
                
                // note same "completeData" structure is used
                if (hourDataType.containsKey(auxHourRange)) {
                    hourData = hourDataType.get(auxHourRange);
                } else {
                    hourData = new _HourData(auxHourRange, data.getProp().getType());
                }
            
                hourData.addData(data);
                hourDataType.put(auxHourRange, hourData);
            
                completeData.put(data.getProp().getType(), hourDataType);
            }

        }
        
        // go through ALL the information now in completeData and check for 
        // max/min values, because we need to consolidate
        // all our maximum hourHash data/values as opposed to one at a time
        Set<PropertyDataType> dataTypes = new HashSet<PropertyDataType>(completeData.keySet());
        Iterator<PropertyDataType> types = dataTypes.iterator();
        while (types.hasNext()) {
            PropertyDataType type = types.next();
            chkMaxMinForType(type, completeData);
        }
        
        // all our hourly data is now correct, we now want to compress the average data
        // completeData initially had only the same data types as where added, but due to
        // possible chkMax/Min, the replenish might have added additional types, 
        // therefore loop through all the types again
        dataTypes.addAll(completeData.keySet());
        types = dataTypes.iterator();
        while (types.hasNext()) {
            PropertyDataType type = types.next();
            getCompressedData(returnObj, completeData, type);
        }
        
        return returnObj;
    }

    /**
     * Build a List of all the max/min/avg data values for a particular data type.
     * <br><br>
     * 
     * @param returnObj the List object where data will be added
     * @param completeData the structure to access the information needed
     * @param type
     */
    private void getCompressedData(List<_Data> returnObj, Hashtable<PropertyDataType, Hashtable<Integer, _HourData>> completeData, PropertyDataType type) {
        
        Hashtable<Integer, _HourData> hourDataHash = completeData.get(type);
        _HourData hourData = null;
        Enumeration<Integer> hours = null;
        
        if (hourDataHash != null) {
        
        	hours = hourDataHash.keys();
        
        	while (hours.hasMoreElements()) {
           
                int hour = hours.nextElement();
                hourData = hourDataHash.get(hour);
            
                if (hourData == null) continue;
                
                if (hourData.isValidData()) {

                    PropertyCompressionData compData = new PropertyCompressionData(type);
                    AEMProperty compressedProp = null;
                    
                    switch (compData.getCompressionType()) {
                    		
                        case AVERAGE: compressedProp = hourData.getAvg();
                                      break;
                        case MAXIMUM: compressedProp = hourData.getMax();  
                        			  break;
                        case MINIMUM: compressedProp = hourData.getMin();  
                        			  break;
                        default: // Unknown or Unexpected
                        	
                    } // switch on the required compression mode.
                    
                    if (compressedProp != null) {
                
                    	_Data compressedData = new _Data();
                        compressedData.setStartTime(hour);
                        compressedData.setMoid(hourData.getOid());
                        compressedData.setProp(compressedProp);
                    
                        returnObj.add(compressedData);
                    
                    } // if there is valid compressed data.
                    
                } // if the collection has valid data ...
            
            } // for each hour that has data ...
            
        } // hourDataHash not null
        
    }
    
    /**
     * Determine if <b>type</b> has a maximum or minimum data reference type.  
     * <br>
     * If this is the case and is different then the actual value that should take its place, then
     * {@link #replenishData(int, _HourData, PropertyDataType, AEMProperty, Hashtable, Hashtable)}
     * is called to account for the difference.
     * @param type
     * @param completeData
     */
    private void chkMaxMinForType(PropertyDataType type, Hashtable<PropertyDataType, Hashtable<Integer, _HourData>> completeData) {
        
        PropertyCompressionData compData = new PropertyCompressionData(type);
        
        Hashtable<Integer, _HourData> hourDataHash = completeData.get(type);
        
        if (hourDataHash != null) {
        
        	Enumeration<Integer> types = hourDataHash.keys();
        	
        	while (types.hasMoreElements()) {
            
        		Integer hour = types.nextElement();
            
        		_HourData hourData = hourDataHash.get(hour);
        
        		chkMaxMinForHour(compData, hour, hourData, completeData);
        
        	} // for each hour of data.
        
        } // if there are hours of data ...
        
    } // chkMaxMinForType ()
    
    /**
     * When a difference between Actual and Maximum data hour hashes exist, then the 
     * {@link #replenishData(int, _HourData, PropertyDataType, AEMProperty, Hashtable, Hashtable)}
     * method is called for each different type (maximum and minimum) that should be accounted for
     * when there is a difference.
     * @param compData
     * @param hour
     * @param hourData
     * @param completeData
     */
    private void chkMaxMinForHour(PropertyCompressionData compData, int hour, 
            _HourData hourData, Hashtable<PropertyDataType, Hashtable<Integer, _HourData>> completeData) {

    	// Get the maximum data for this type
        PropertyDataType maxDataType = compData.getMaxDataType();
        if (maxDataType != null) {
            
            Hashtable<Integer, _HourData> maxData = completeData.get(maxDataType);
            
            // make sure that the max value stored is truly the largest value
            
            if (maxData != null 
                    && maxData.get(hour) != null
                    && maxData.get(hour).getMax() != null)
               
            {
                // getValueAsFloat is used for both int and float types, so POWER_CAP comparisons
                // are made as floats.
                if (hourData != null 
                        && hourData.getMax() != null
                        && (maxData.get(hour)).getMax().getValueAsFloat()  < 
                           hourData.getMax().getValueAsFloat()) 
                {
                    replenishData(hour, hourData, maxDataType, hourData.getMax(), maxData, completeData);
                }
            
            } else if (hourData != null 
                        && hourData.getMax() != null) 
            {
                replenishData(hour, hourData, maxDataType, hourData.getMax(), maxData, completeData);
            }
        }
        
        // do the same from above, but for minimum data type
        PropertyDataType minDataType = compData.getMinDataType();
        if (minDataType != null) {
            
            Hashtable<Integer, _HourData> minData = completeData.get(minDataType);
            
            // see above note on max data also
            
            if (minData != null 
                    && minData.get(hour) != null
                    && minData.get(hour).getMin() != null)
            {
                if (hourData != null 
                        && hourData.getMin() != null
                        && (minData.get(hour)).getMin().getValueAsFloat() > 
                           hourData.getMin().getValueAsFloat())
                {
                    replenishData(hour, hourData, minDataType, hourData.getMin(), minData, completeData);
                }
            
            } else if (hourData != null 
                        && hourData.getMin() != null)
            {
                replenishData(hour, hourData, minDataType, hourData.getMin(), minData, completeData);
            }
        }
    } // chkMaxMinForHour ()
    
    /**
     * Update the values within <b>replenishData</b> and <b>completeData</b>.
     * <br>
     * Once an update is done, <b>replenishData</b> will have the correct datatype coming from <b>hourData</b> 
     * from hour <b>hour</b>.
     * <br>
     * The only caller of this method is {@link #chkMaxMinForHour(PropertyCompressionData, int, _HourData, Hashtable)}.
     * @param hour
     * @param hourData
     * @param replenishDataType
     * @param newProp
     * @param replenishData
     * @param completeData
     */
    private void replenishData(int hour, _HourData hourData, PropertyDataType replenishDataType, 
            AEMProperty newProp, Hashtable<Integer, _HourData> replenishData, 
            Hashtable<PropertyDataType, Hashtable<Integer, _HourData>> completeData)
    {

        _Data data = new _Data();
        data.setMoid(hourData.getOid());
        data.setProp(newProp);
        
        if (replenishData == null) replenishData = new Hashtable<Integer, _HourData>();
        _HourData replenishHourData = replenishData.get(hour);
        
        // A fresh companion hour has 0 seconds, so the synthetic entry receives all of the source
        // hour's seconds.
        if (replenishHourData == null) {
            // no data yet for this hour, so its seconds start at zero
            replenishHourData = new _HourData(hourData.getStartTime(), replenishDataType);
        }
        
        // get the seconds that need be added to the "new" hour
        int secondsToAdd = hourData.getDataSeconds() - replenishHourData.getDataSeconds();
        int startTime = hourData.getStartTime();
        data.setStartTime(startTime);
        // The synthetic entry starts at the hour start and is secondsToAdd long. A zero difference
        // makes it count as a point sample.
        data.setStopTime(startTime + secondsToAdd);
        
        replenishHourData.addData(data);
        replenishData.put(hour, replenishHourData);
        completeData.put(replenishDataType, replenishData);
        
    }
    
    /**
     * The <b>dataList</b> is iterated through and inserted into the database based on information found 
     * within each object {@link _Data#getStartTime()}.
     * @param dataList
     * @param conn
     * @throws SQLException
     */
    private void insertHistoricalData(List<_Data> dataList, Connection conn) throws SQLException {
        
        for (int i=0; i < dataList.size(); i++) {
            
            _Data data = dataList.get(i);
            
            insertPolling(data.getStartTime(), data, conn);
        }
        
    }
    
    /**
     * Deletes rows from the polling table and time table based on the id number from <b>dataList</b>
     * that are older then <b>oldDate</b>
     * @param dataList
     * @param conn
     * @param oldDate
     * @throws SQLException
     */
    private void deleteOldRows(List<_Data> dataList, Connection conn, int oldDate) throws SQLException {
        
        // The largest stop time of the data that ends before oldDate is the upper bound
        // of the rows to delete
        int timeStop = 0;
        // Data overlapping oldDate is kept in short term polling, with its start moved to oldDate
        for (_Data data : dataList) {
            
           // Trimming changes TIMESTART but not TIMESTOP, so these rows escape the TIMESTOP <=
           // timeStop delete. That holds only while timeStop stays at or below oldDate, which the
           // else branch guarantees.
           if (data.getStopTime() > oldDate) {
               
               updateTime(data.getIdOldData(), oldDate, data.getMoid(), conn);
               
           } else if (timeStop < data.getStopTime()) {
                timeStop = data.getStopTime();
            }
        }
        
        // The first entry supplies the moid, so the list must not be empty. compressHistoricalData
        // calls this only for non-empty lists.
        deleteRows(timeStop, dataList.get(0).getMoid(), conn);
        
    }
    
    /**
     * Method will delete old rows from the AEM_POLLING_ and AEM_TIME_ tables
     * based on all rows that have TIMESTOP values at this point
     * that are <b>timeStop</b> or lower.
     * @param timeStop the time that will be used as an uppermost range for determining what rows should
     * be removed.
     * @param moid identifies the short term polling tables that the rows will be removed from.
     * @param conn
     * @throws SQLException
     */
    private void deleteRows(int timeStop, long moid, Connection conn) throws SQLException {
        
        PreparedStatement ps = null;

        try {
        
        	// Polling rows are deleted before the time rows. The subquery selects IDs from
        	// AEM_TIME_, so reversing the order would leave orphan polling rows.
        	ps = conn.prepareStatement("DELETE FROM AEM_POLLING_" + moid + 
            " WHERE ID IN (SELECT ID FROM AEM_TIME_" + moid + " WHERE TIMESTOP <= ?)");
        	ps.setInt(1, timeStop);
        	ps.execute();
        	ps.close();
        	ps = conn.prepareStatement("DELETE FROM AEM_TIME_" + moid + 
                                   " WHERE TIMESTOP <= ?");
        	ps.setInt(1, timeStop);
        	ps.execute();
        
        } catch  (SQLException e) {
        
            throw e;
        }   
        finally {
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException se) {
                // Log an exception from closing the prepared statement.
                _logger.log(Level.SEVERE, "Couldn't close statement moid=" + moid, se);
            } // (of catching a prepared statement close exception)
        }
    }
    
    /**
     * Insert data in <b>data</b> into the long term polling table identified by the 'moid' attribute of <b>data</b>
     * @param timeInSec
     * @param data
     * @param conn
     */
    private void insertPolling(int timeInSec, _Data data, Connection conn) throws SQLException {
        
        PreparedStatement ps = null;

        try {
           
    	ps = conn.prepareStatement
    	(
    		"INSERT INTO AEM_POLLING_LONGTERM_" + data.getMoid() +
            " (TIME, DATA_TYPE, DATA)" + " VALUES(?, ?, ?)"
        );
        ps.setInt  (1, timeInSec);
        ps.setShort(2, data.getProp().getType().getTypeAsShort());
        ps.setBytes(3, data.getProp().getValue());
        ps.execute();
        
        } catch  (SQLException e) {
        
            throw e;
        } finally {
        	
            try {
                
            	if (ps != null)
                    ps.close();
                
            } catch (SQLException se) {
                
                // Log an exception from closing the prepared statement.
                _logger.log(Level.SEVERE, "Couldn't close statement moid=" + data.getMoid(), se);
                
            } // (of catching a prepared statement close exception)
            
        } // (of catching an exception)
        
    }
    
    /**
     * Updates the start time associated to <b>dataId</b> to <b>timeStart</b>.
     * <br>
     * The only time this should be invoked is if HDC is running and data exists
     * longer then a certain period of time.
     * @param dataId
     * @param timeStart
     * @param moid
     * @param conn
     * @throws SQLException
     */
    private void updateTime(long dataId, int timeStart, long moid, Connection conn) throws SQLException {
        
        PreparedStatement ps = null;
        
        try {
        	ps = conn.prepareStatement("UPDATE AEM_TIME_" + moid +  
            " SET TIMESTART=? WHERE ID = ?");      
        	ps.setInt(1, timeStart);
        	ps.setLong(2, dataId);
        	ps.execute();
        } catch  (SQLException e) {
            throw e;
        } finally {
            try {
                if (ps != null) ps.close();
            } catch (SQLException se) {
                // Log an exception from closing the prepared statement.
                _logger.log(Level.SEVERE, "Couldn't close statement moid=" + moid, se);
            } // (of catching a prepared statement close exception)
        }
    }
    
    /**
     * Calculates the time value of <b>dateInSeconds</b> in seconds 
     * based on the hour that <b>dateInSeconds</b> stops.
     * @param dateInSeconds
     * @return the last hour <b>dateInSeconds</b> covers a period of time
     */
    private int getStopHourRange(int dateInSeconds) {
        
        // Local time zone calendars are used for both hour functions, so hour boundaries follow
        // local time.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(new Integer(dateInSeconds).longValue() * 1000);
        Calendar ret = Calendar.getInstance();
        
        // A stop on the hour belongs to the previous hour. Example: 11:00:00 maps to 10:00, while
        // 11:00:01 maps to 11:00. HOUR_OF_DAY - 1 at midnight becomes -1, which lenient Calendar
        // rolls back to 23:00 of the prior day.
        if (date.get(Calendar.MINUTE) == 0 && date.get(Calendar.SECOND) == 0) {
        	
            // a stop time falling exactly on an hour belongs to the previous hour
            ret.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 
                   date.get(Calendar.HOUR_OF_DAY) - 1, 0, 0);
            
        } else {
            ret.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                   date.get(Calendar.HOUR_OF_DAY), 0, 0);
        }
        
        // Calendar.set keeps the current milliseconds, and this division drops them.
        return (int)(ret.getTimeInMillis() / 1000);
    }
    
    /**
     * Calculates the time value of <b>dateInSeconds</b> in seconds
     * based on what hour <b>dateInSeconds</b> was started in.
     * @param dateInSeconds
     * @return the start of the hour that <b>dateInSeconds</b> falls in
     */
    private int getStartHourRange(int dateInSeconds) {
        
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(new Integer(dateInSeconds).longValue() * 1000);
        
        Calendar ret = Calendar.getInstance();
        ret.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 
               date.get(Calendar.HOUR_OF_DAY), 0, 0);
        
        return (int)(ret.getTimeInMillis() / 1000);
    }
    
    private class _Data {
    
    	private long _idOldData = -1;   // this is the ID value of the short term polling
        private long _moid = -1;
        private int _startTime = -1;
        private int _stopTime = -1;
        
        AEMProperty _prop = null;
        
        public _Data(long idOldData, long moid, int startTime, int stopTime, AEMProperty prop) {
           _idOldData = idOldData;
           _moid = moid;
           _startTime = startTime;
           _stopTime = stopTime;
           _prop = prop;
        }
        
        public _Data() { }
        
        public long getIdOldData() {
        	return _idOldData;
        }
        
        public void setIdOldData(long oldData) {
        	_idOldData = oldData;
        }
        
        public long getMoid() {
            return _moid;
        }
        
        public void setMoid(long _oid) {
            this._moid = _oid;
        }
        
        public AEMProperty getProp() {
            return _prop;
        }
        
        public void setProp(AEMProperty _prop) {
            this._prop = _prop;
        }
        
        public int getStartTime() {
        	return _startTime;
        }
        
        public void setStartTime(int time) {
        	_startTime = time;
        }
        
        public int getStopTime() {
        	return _stopTime;
        }
        
        public void setStopTime(int time) {
        	_stopTime = time;
        }
        
        public String toString() {
           StringBuffer ret = new StringBuffer(100);
           
           ret.append("moid     : " + _moid + "\n");
           ret.append("oldId    : " + _idOldData + "\n");
           ret.append("type     : " + _prop + "\n");
           ret.append("startTime: " + prtTime(_startTime) + "\n");
           ret.append("stopTime : " + (-1 != _stopTime ? HistoricalDataCompressor.prtTime(_stopTime) : "") + "\n");
           
           return ret.toString();
        }
    }
    
    /**
     * Container class to hold the data of one type for a particular hour.
     */
    private class _HourData {
        
        private int _startTime = -1; // this is the starting time for this _HourData
        private int _dataSeconds = 0; // 1 hour is 3600 seconds
        
        private Float _maxValueF = null;
        private Float _minValueF = null;
        
        private Integer _maxValueI = null;
        private Integer _minValueI = null;
        
        private int _sampleDataCount = 0;
        
        private List<_Data> _dataList = new ArrayList<_Data>();
        
        private PropertyDataType _dataType = PropertyDataType.UNINITIALIZED_VALUE;
        
        /**
         * Constructor really doesn't do anything other then provide a convenient way to initialize
         * some needed starting values; like the time range.
         * @param startTime
         * @param dataType
         */
        public _HourData(int startTime, PropertyDataType dataType) {
            _startTime = startTime;
            _dataType = dataType;
        }
        
        /**
         * Valid when the hour holds at least one point sample, or when intervals cover at least
         * 3060 of its 3600 seconds (51 minutes). Hours failing this produce no long-term row and
         * are still deleted from short-term storage.
         */
        public boolean isValidData() {
        	
        	if (_sampleDataCount > 0)
        		return true;
        	
        	// at least 51 minutes of the hour must be covered
        	return _dataSeconds >= 3060;
        } // isValidData ()
        
        public int getDataSeconds() { return _dataSeconds; }
        
        public void addData(_Data data) {
            
            // Overlapping intervals for the same type and hour are added together. _dataSeconds
            // can therefore exceed 3600 when short-term rows overlap.
            _dataSeconds += getSecondsInRange(data, _startTime);
            _dataList.add(data);
            
            if (data.getStartTime() == data.getStopTime()) _sampleDataCount++;
            
            if (_dataType == PropertyDataType.POWER_CAP ||
                _dataType == PropertyDataType.POWER_CAP_MAX ||
                _dataType == PropertyDataType.POWER_CAP_MIN ||
                _dataType == PropertyDataType.POWER_CAP_SOFT_MIN)
            {
                int valueToCompare = data.getProp().getValueAsInteger();
                if (_maxValueI == null || _maxValueI < valueToCompare)  
                    _maxValueI = valueToCompare;
                if (_minValueI == null || _minValueI > valueToCompare)
                    _minValueI = valueToCompare;
                
            } else {
                
                float valueToCompare = data.getProp().getValueAsFloat();
                if (_maxValueF == null || _maxValueF < valueToCompare)  
                    _maxValueF = valueToCompare;
                if (_minValueF == null || _minValueF > valueToCompare)
                    _minValueF = valueToCompare;
            }
        }
        
        public List<_Data> getData() { return _dataList; }
        
        public AEMProperty getMax() {
            
            AEMProperty returnObj = new AEMProperty();
            returnObj.setType(_dataType);
            
            if (_dataType == PropertyDataType.POWER_CAP ||
                _dataType == PropertyDataType.POWER_CAP_MAX ||
                _dataType == PropertyDataType.POWER_CAP_MIN ||
                _dataType == PropertyDataType.POWER_CAP_SOFT_MIN)
            {
                if (_maxValueI == null) return null;
                returnObj.setValue(_maxValueI);
                
            } else {
                
                if (_maxValueF == null) return null;
                returnObj.setValue(_maxValueF);
            }
            
            return returnObj;
            
        }

        public AEMProperty getMin() {
            
            AEMProperty returnObj = new AEMProperty();
            returnObj.setType(_dataType);
            
            if (_dataType == PropertyDataType.POWER_CAP ||
                _dataType == PropertyDataType.POWER_CAP_MAX ||
                _dataType == PropertyDataType.POWER_CAP_MIN ||
                _dataType == PropertyDataType.POWER_CAP_SOFT_MIN)
            {
                if (_minValueI == null) return null;
                returnObj.setValue(_minValueI);
                
            } else {
                
                if (_minValueF == null) return null;
                returnObj.setValue(_minValueF);
            }
            
            return returnObj;
        }
        
        public AEMProperty getAvg() {
            
            AEMProperty returnObj = null; 
            
            if (_dataList == null || _dataList.size() < 1) return returnObj;
            
            returnObj = new AEMProperty();
            _Data data = _dataList.get(0);
            
            returnObj.setType(_dataType);
            
            // with sample values, the average is taken per sample rather than weighted by time
            if (_sampleDataCount > 0) {
                
                if (_dataType == PropertyDataType.POWER_CAP ||
                    _dataType == PropertyDataType.POWER_CAP_MAX ||
                    _dataType == PropertyDataType.POWER_CAP_MIN ||
                    _dataType == PropertyDataType.POWER_CAP_SOFT_MIN) 
                {
                    int avg = 0;
                    
                    for (int i=0; i < _dataList.size(); i++) {
                        data = _dataList.get(i);    
                        avg += data.getProp().getValueAsInteger();
                    }
                    // The divisor counts samples only. A mix of two samples and one interval
                    // therefore divides a sum of three values by 2.
                    avg /= _sampleDataCount;
                    returnObj.setValue(Integer.valueOf(avg));
                    
                } else {
                    
                    float avg = 0;
                    
                    for (int i=0; i < _dataList.size(); i++) {
                        data = _dataList.get(i);
                        avg += data.getProp().getValueAsFloat();
                    }
                    avg /= _sampleDataCount;
                    returnObj.setValue((Float)avg);
                }
                
                return returnObj;
            }
                
            
            if (_dataType == PropertyDataType.POWER_CAP ||
                _dataType == PropertyDataType.POWER_CAP_MAX ||
                _dataType == PropertyDataType.POWER_CAP_MIN ||
                _dataType == PropertyDataType.POWER_CAP_SOFT_MIN) 
            {
                
                int avg = 0;
                
                for (int i=0; i < _dataList.size(); i++) {
                    data = _dataList.get(i);
                    
                    int dataValue = data.getProp().getValueAsInteger();
                    int timeOfData = getSecondsInRange(data, _startTime);
                    // The int product can overflow for large readings, because a value is
                    // multiplied by up to 3600 before summing. A value near 600000 already passes
                    // Integer.MAX_VALUE.
                    avg += (dataValue * timeOfData);
                }
                
                // Integer division truncates, so the stored average rounds toward zero.
                // _dataSeconds is non-zero here only when intervals overlapped the hour, so a
                // zero-length non-sample entry alone would divide by zero.
                avg /= _dataSeconds;
                
                returnObj.setValue(Integer.valueOf(avg));
                
            } else {
                
                float avg = 0.0f;
                
                for (int i=0; i < _dataList.size(); i++) {
                    
                    data = _dataList.get(i);
                    
                    float dataValue = data.getProp().getValueAsFloat();
                    int timeOfData = getSecondsInRange(data, _startTime);
                    avg += (dataValue * timeOfData);
                }
                
                avg /= _dataSeconds;
                
                returnObj.setValue((Float)avg);
            }
            
            return returnObj;
        }
        
        public long getOid() {
            
            if (_dataList == null || _dataList.size() < 1) return -1;
            
            return _dataList.get(0).getMoid();
        }
        
        public int getStartTime() { return _startTime; }
        
        public PropertyDataType getDataType() { return _dataType; }
        
        /**
         * Takes the time value within the range <b>startTime - startTime + 3600</b>
         * from <b>data</b>.
         * <br><br>
         * The time value returned from this method will literally be the number of seconds found with
         * in the date range noted in the above paragraph; for example, if the startTime is zero
         * and data.getStartTime() has a value of 10 and data.getStopTime() has a value of 800, then 790 
         * seconds will be returned from this method -- if the data indicates a time
         * period of 3600 - 4400 seconds, then 0 is returned; and if the data indicates 3550 - 4550
         * then only 50 is returned.
         * @param data
         * @param startTime
         * @return the number of seconds in <b>data</b> that are within the range
         */
        public int getSecondsInRange(_Data data, int startTime) {
            
            int begin = -1;
            int end = -1;
            
            // Data that starts before the hour is counted from the hour start. Example: hour 3600,
            // data 3000 to 4000 gives 4000 - 3600 = 400.
            if (data.getStartTime() <= startTime) {
                
                begin = startTime;
                if (data.getStopTime() <= startTime + HOUR_SECONDS) {
                    end = data.getStopTime();
                } else {
                    end = startTime + HOUR_SECONDS;
                }
                
            } else {
                begin = data.getStartTime();
                if (data.getStopTime() <= startTime + HOUR_SECONDS) {
                    end = data.getStopTime();
                } else {
                    end = startTime + HOUR_SECONDS;
                }
            }
            
            return end - begin;
        }
        
        public String toString() {
        
        	StringBuffer ret = new StringBuffer();

        	ret.append("Range:   " + prtTime(_startTime) + "\n");
        	ret.append("Seconds: " + _dataSeconds        + "\n");
        	ret.append("Type:    " + _dataType           + "\n");

        	if ( (_dataType == PropertyDataType.POWER_CAP ) ||
        		 (_dataType == PropertyDataType.POWER_CAP_MAX) ||
        		 (_dataType == PropertyDataType.POWER_CAP_MIN) ||
        		 (_dataType == PropertyDataType.POWER_CAP_SOFT_MIN) )
        	{
        		for (int i=0; i < _dataList.size(); i++)
        			ret.append("Info " + i + ":" + _dataList.get(i).getProp().getValueAsInteger() + "\n");

        	} else {

        		for (int i=0; i < _dataList.size(); i++)
        			ret.append("Info " + i + ":" + _dataList.get(i).getProp().getValueAsFloat() + "\n");

        	} // if ... else, different data types
        
        	return ret.toString();
        } // toString ()
    }
    
    /**
     * How the values of one data type are compressed into one value per hour.
     */
    private static enum CompressionType {
        UNKNOWN("UNKNOWN"),
        MAXIMUM("MAXIMUM"),
        AVERAGE("AVERAGE"),
        MINIMUM("MINIMUM");
        
        private final String _desc;
        
        private CompressionType(String desc) { _desc = desc; }
        
        public String toString() { return _desc; }
    }
    
    /**
     * For a given {@link PropertyDataType type}, this object gives its {@link CompressionType} and
     * what its maximum and minimum data types are (via {@link #getMaxDataType(PropertyDataType)}
     * and {@link #getMinDataType(PropertyDataType)}).
     */
    private class PropertyCompressionData {
    
    	private PropertyDataType _propType = PropertyDataType.UNINITIALIZED_VALUE;
        private CompressionType _compType = CompressionType.UNKNOWN;
        private PropertyDataType _maxType = null;
        private PropertyDataType _minType = null;
        
        PropertyCompressionData(PropertyDataType propType) {
            setPropertyDataType(propType);
        }
        
        private void setPropertyDataType(PropertyDataType type) {
            _propType = type;
            setupTypes();
        }
        
        // do not check to see if the specified maximum or minimum types actually exist within the database
        private void setupTypes() {
            
            // Types not listed keep UNKNOWN and no companions. getCompressedData then emits
            // nothing for them.
            switch (_propType) {
            	
                case AC_AUX_POWER: _compType = CompressionType.AVERAGE; break;
                
                case AC_AVG_POWER: _compType = CompressionType.AVERAGE;
                                   _maxType = PropertyDataType.AC_MAX_POWER;
                                   _minType = PropertyDataType.AC_MIN_POWER; break;
                                
                case AC_MAX_POWER: _compType = CompressionType.MAXIMUM; break;
                case AC_MIN_POWER: _compType = CompressionType.MINIMUM; break;
                
                case AC_AVG_POWER_EXT: _compType = CompressionType.AVERAGE;
                                       _maxType = PropertyDataType.AC_MAX_POWER;
                                       _minType = PropertyDataType.AC_MIN_POWER; break;
                
                case AC_AUX_POWER_OUT: _compType = CompressionType.AVERAGE; break;
                
                case AC_AVG_POWER_OUT: _compType = CompressionType.AVERAGE;
                                       _maxType = PropertyDataType.AC_MAX_POWER_OUT;
                                       _minType = PropertyDataType.AC_MIN_POWER_OUT; break;
                case AC_MAX_POWER_OUT: _compType = CompressionType.MAXIMUM; break;
                case AC_MIN_POWER_OUT: _compType = CompressionType.MINIMUM; break;
                
                case DC_AUX_POWER_IN: _compType = CompressionType.AVERAGE; break;
                
                case DC_AVG_POWER_IN: _compType = CompressionType.AVERAGE;
                                      _maxType = PropertyDataType.DC_MAX_POWER_IN;
                                      _minType = PropertyDataType.DC_MIN_POWER_IN; break;
                
                case DC_MAX_POWER_IN: _compType = CompressionType.MAXIMUM; break;
                case DC_MIN_POWER_IN: _compType = CompressionType.MINIMUM; break;

                case DC_AUX_POWER: _compType = CompressionType.AVERAGE; break;
                
                case DC_AVG_POWER: _compType = CompressionType.AVERAGE;
                                   _maxType = PropertyDataType.DC_MAX_POWER;
                                   _minType = PropertyDataType.DC_MIN_POWER; break;
                
                case DC_MAX_POWER: _compType = CompressionType.MAXIMUM; break;
                case DC_MIN_POWER: _compType = CompressionType.MINIMUM; break;
                
                case EXHAUST_TEMP: _compType = CompressionType.AVERAGE;
                                   _maxType = PropertyDataType.EXHAUST_TEMP_MAX;
                                   _minType = PropertyDataType.EXHAUST_TEMP_MIN; break;
                                
                case EXHAUST_TEMP_MAX: _compType = CompressionType.MAXIMUM; break;
                case EXHAUST_TEMP_MIN: _compType = CompressionType.MINIMUM; break;
                
                case AMBIENT_TEMP: _compType = CompressionType.AVERAGE;
                                   _maxType = PropertyDataType.AMBIENT_TEMP_MAX;
                                   _minType = PropertyDataType.AMBIENT_TEMP_MIN; break;
                              
                case AMBIENT_TEMP_MAX: _compType = CompressionType.MAXIMUM; break;
                case AMBIENT_TEMP_MIN: _compType = CompressionType.MINIMUM; break;
                
                // Some average types have only a MAX companion. chkMaxMinForHour skips the minimum
                // step when getMinDataType is null.
                case HUMIDITY_PERCENTAGE: _compType = CompressionType.AVERAGE;
                                          _maxType = PropertyDataType.HUMIDITY_PERCENTAGE_MAX; break;
                               
                case AMBIENT_TEMP_EXT: _compType = CompressionType.AVERAGE;
                                       _maxType = PropertyDataType.AMBIENT_TEMP_MAX;
                                       _minType = PropertyDataType.AMBIENT_TEMP_MIN; break;
                
                case HUMIDITY_PERCENTAGE_EXT: _compType = CompressionType.AVERAGE;
                                              _maxType = PropertyDataType.HUMIDITY_PERCENTAGE_MAX; break;
                
                case HUMIDITY_PERCENTAGE_MAX: _compType = CompressionType.MAXIMUM; break;
                
                case DEW_POINT: _compType = CompressionType.AVERAGE;
                                _maxType = PropertyDataType.DEW_POINT_MAX; break;
                            
                case DEW_POINT_EXT: _compType = CompressionType.AVERAGE;
                                    _maxType = PropertyDataType.DEW_POINT_MAX; break;
                                
                case DEW_POINT_MAX: _compType = CompressionType.MAXIMUM; break;
                
                case AIR_FLOW: _compType = CompressionType.AVERAGE;
                               _maxType = PropertyDataType.AIR_FLOW_MAX;
                               _minType = PropertyDataType.AIR_FLOW_MIN; break;
                
                case POWER_CAP: _compType = CompressionType.AVERAGE;
                                _maxType = PropertyDataType.POWER_CAP_MAX;
                                _minType = PropertyDataType.POWER_CAP_MIN; break;
                               
                case POWER_CAP_MIN: _compType = CompressionType.MINIMUM; break;
                case POWER_CAP_MAX: _compType = CompressionType.MAXIMUM; break;
                
                case POWER_CAP_SOFT_MIN: _compType = CompressionType.MINIMUM; break;
                
                case CPU_NOMINAL: _compType = CompressionType.AVERAGE; break;
                case CPU_AVG: _compType = CompressionType.AVERAGE; break;  
            }
            
        } // private setupTypes ()
        
        public PropertyDataType getPropertyDataType() { return _propType; }
        
        public CompressionType getCompressionType() { return _compType; }
        
        public CompressionType getCompressionType(PropertyDataType type) {
            setPropertyDataType(type);
            return _compType;
        }
        
        public PropertyDataType getMaxDataType() { 
        	return _maxType; 
        } // getMaxDataType ()
        
        public PropertyDataType getMaxDataType(PropertyDataType type) {
            setPropertyDataType(type);
            return _maxType;
        }
        
        public PropertyDataType getMinDataType() { 
        	return _minType; 
        } // getMinDataType ()
        
        public PropertyDataType getMinDataType(PropertyDataType type) {
            setPropertyDataType(type);
            return _minType;
        }
        
        public String toString() {
            
            StringBuffer ret = new StringBuffer (100);
            
            ret.append(" compression data for : " + _propType            );
            ret.append("    compressionType   = " + getCompressionType().toString());
            ret.append("    maximum data type = " + getMaxDataType ()             );
            ret.append("    minimum data type = " + getMinDataType ()             );
            
            return ret.toString();
            
        } // toString ()
    }
    
    /**
     * Runs when the timer kicks off.  The timer is only scheduled if the {@link System#getProperty(String)} "com.ibm.aem.common.dbservice.HDC_Execution_Hour" is not negative.
     */
    private static class _HDCTimerThread extends TimerTask {
    	
        public _HDCTimerThread() { 
        
        	Integer hour = 0;
        	try {
        
        		hour = Integer.parseInt(hourProperty);
        	} catch (NumberFormatException nfe) { } // ignore ...
        
        	// A negative hour disables scheduling. An unparseable value falls back to 0 (midnight)
        	// silently.
        	if (hour > -1) {
            
        		Timer timer = new Timer();
            
        		// set the first execution hour correctly
            
        		Calendar date = Calendar.getInstance();
        		// the first run is at the configured hour of the next day
        		date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH) , 24 + hour.intValue(), 0, 0);
            
        		Date firstTime = new Date(date.getTimeInMillis());
        		// Fixed rate of 86400000 ms (24 h), so runs drift by an hour across
        		// daylight-saving changes. A late run is followed by catch-up runs.
        		timer.scheduleAtFixedRate(this, firstTime, 86400000);
           
        	} // if the task is to be run.
            
        } // _HDCTimerThread ()
        
        public void run() {
            runCompression();
        }
    }
    
    private static Object					_threadMutex		= new Object ();
    private static _HDCTimerThread			_thread				= null;
    private static final String  			AEMHDC_THREAD_NAME	= "AEMHDCCompressionThread";
    private static int HOUR_SECONDS = 60 * 60;

    private static void deleteRowsOlderThan(int olderThan) {
        
        String methodName = "deleteRowsOlderThan";
        PreparedStatement ps = null;
        
        // calculate the start of the current day in seconds
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        
        int timeInSecs = (int) (currentDate.getTimeInMillis() / 1000);
        
        int olderInfoThan = timeInSecs - olderThan;
        if (_logger.isLoggable(Level.INFO)) _logger.info("deleteRowsOlderThan " + prtTime(olderInfoThan));
        Connection conn = null;
        
        try {
        
        	conn = ConnectionFactory.popConnection();
                    
        	// All moids share one connection. ps is closed after each moid, and each moid's
        	// failure is logged without stopping the loop.
        	long[] moids = Activator.getAemDbService(true).getAllEnergyMoids();
            
        	for (long moid : moids) {
                
        		try {
                    
        			ps = conn.prepareStatement("DELETE FROM AEM_POLLING_LONGTERM_" + moid + " WHERE TIME < ?");
        			ps.setInt(1, olderInfoThan);
        			ps.execute();
                
        		} catch (Exception e) {
                    
        			_logger.log(Level.FINEST, "deleteRowsOlderThan moid=" + moid + " e=" + e.getMessage());

        		} finally {
        	
        			try {
                    
        				if (ps != null) ps.close();
        			
        			} catch (SQLException se) {
        			
        				// Log an exception from closing the prepared statement.
        				_logger.logp(
        					Level.SEVERE, CLASSNAME, methodName, 
        					"Couldn't close statement moid=" + moid, se );
            		}              
            
        		}
        
        	}
            
        } catch (Exception e) {
        
        	_logger.logp (
        		Level.SEVERE, CLASSNAME, methodName, 
        		"No connections available", e);
        
        } finally {
            
        	try {
            
        		if (ps != null) ps.close();
        	
        	} catch (SQLException se) {
                // Log an exception from closing the prepared statement.
                _logger.logp(
                		Level.SEVERE, CLASSNAME, methodName,
                		"Couldn't close statement", se);
            } finally {
            
            	if (conn != null) ConnectionFactory.pushConnection(conn);
        	}
        
        }
        
	} // deleteRowsOlderThan ()

    static int[] getMostRecentHDCPollTime( Connection conn, long moid ) {
    	
    	final String METHOD = "getMostRecentHDCPollTime";

        _logger.entering(CLASSNAME, METHOD, (Long) moid);
        
        Statement s  = null;
        ResultSet rs = null;
        
        try {

        	int[] pollTime = new int[ 2 ];
        	
        	s = conn.createStatement();
        	
        	rs = s.executeQuery( "SELECT MAX(TIME) FROM AEM_POLLING_LONGTERM_" + moid );
        	
        	if ( rs == null ) {
        		
                _logger.exiting(CLASSNAME, METHOD, "null");
                
                return null;
        		
        	} // no result set.
        	
        	if ( !rs.next() ) {
                _logger.exiting(CLASSNAME, METHOD, "null");
                
                return null;
        	} // no result set.
        	
        	pollTime[ 0 ] =   rs.getInt( 1 );
        	// Index 0 is the latest stored hour start and index 1 is that hour's end.
        	pollTime[ 1 ] = pollTime[ 0 ] + HOUR_SECONDS;
        	
        	// MAX over an empty table reads back as 0 through getInt, so 0 is treated as "no
        	// long-term data".
        	if ( pollTime[ 0 ] == 0 ) {
        	
        		// no data
            	_logger.exiting(CLASSNAME, METHOD, "null");
            	
                return null;
        	} // no data at all.
        	
        	_logger.exiting(CLASSNAME, METHOD, pollTime);
        	
        	return pollTime;
        	
        } catch ( Exception e ) {
        	
        	_logger.log(Level.SEVERE, "Error determining most recent longterm polling time moid=" + moid, e);
        	
        } finally {
        	
        	try {
                if (rs != null)
                    rs.close ();
            }   catch (SQLException se) {_logger.log(Level.SEVERE, "Couldn't close resultset moid=" + moid, se);}
            
        	try {
                if (s != null)
                    s.close();
            } catch (SQLException se) {_logger.log(Level.SEVERE, "Couldn't close statement moid=" + moid, se);}
            
        }
        _logger.exiting(CLASSNAME, METHOD, "null");
        return null;
    }

	private static class _HDCCompressionThread extends Thread {

		public _HDCCompressionThread () {

			super (AEMHDC_THREAD_NAME);
		}

		public void
		run () {

			HistoricalDataCompressor hdc = HistoricalDataCompressor.getInstance ();

			if (hdc != null)
				try {

					hdc.compressHistoricalData ();
				}

				catch (Exception ex) {

		        	_logger.log(Level.SEVERE, "compressHistoricalData() run" + ex);
				}

				finally {

					// Always cleared, even after a failure, so isRunning reports idle and the next
					// trigger creates a fresh instance.
					HistoricalDataCompressor.releaseInstance ();
				}
		} // run ()
	}
} // HistoricalDataCompressor
