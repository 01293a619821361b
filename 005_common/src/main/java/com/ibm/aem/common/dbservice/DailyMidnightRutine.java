/*
 * Runs a daily housekeeping job at each midnight on its own Timer. The job reloads top-five
 * statistics, runs the license check that may disable power options, and flushes the deleted-moid
 * cache once it holds 1000 or more entries. The class also offers table creation and notifier
 * start-up to callers.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.polling.ResourceInfoManager;
import com.ibm.aem.common.polling.StatisticalChangesNotificator;
import com.ibm.aem.common.polling.StatisticalManager;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DailyMidnightRutine extends TimerTask {
	
	private static final Logger logger = Logger.getLogger("com.ibm.aem.common.dbservice");

	public DailyMidnightRutine(){
		Timer timer = new Timer();
	 
		//Get the Date corresponding to the coming midnight (end of today).
		Calendar date = Calendar.getInstance();
		// Hour 24 rolls over on a lenient Calendar to 00:00 of the next day, so a call at 15:30
		// gives a first run at the coming midnight.
		date.set(
		   date.get(Calendar.YEAR),
		   date.get(Calendar.MONTH),
		   date.get(Calendar.DAY_OF_MONTH),
		   24, 0, 0
		);
		Date firstTime = new java.util.Date(date.getTimeInMillis());
		// The period is 24*60*60*1000 = 86,400,000 ms. A TimerTask can be scheduled only once, so
		// each instance serves one timer.
		timer.scheduleAtFixedRate(this, firstTime, 24*60*60*1000); //one day	
	}
	
	@Override
	public void run() {
		process();
		
	}
	
	public void process(){
		logger.entering("com.ibm.aem.common.dbservice.DailyMidnightRutine", "process");
		
		StatisticalManager.loadTopFiveInfo();	
		
		LicenseNotifier.checkDisablePowerOptions();
		
		ResourceAccess.flushDeletedMoidCacheIfSizeAtLeast(1000);
		
		logger.exiting("com.ibm.aem.common.dbservice.DailyMidnightRutine", "process");
	}
	
	public void createTable() {
		Connection conn = null;
		try{
			conn = ConnectionFactory.popConnection();
			ResourceInfoManager.createTables(conn);
			
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error processing data", e);
		} finally {
			// The connection is returned only if popConnection succeeded.
			if (conn!=null)
				ConnectionFactory.pushConnection(conn);
		}	
		
	}
	
	/**
	 * Initialize the StatisticalChangesNotificator.
	 */
	public void initializeNotifier() {
		StatisticalChangesNotificator notificator = StatisticalChangesNotificator.getInstance();
		notificator.initialize();
	}

}
