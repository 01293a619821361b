/*
 * Polls power readings for resources whose unique ID passes the PowerXpert check. process reads
 * the access URL from a UPS or IPDU resource and builds a PXRDatabase for its host, using either
 * integrated security or stored credentials. It opens one connection, initializes the resource
 * cache, and then runs addPollingData on that same connection for the power unit and for each of
 * its sensors. addPollingData chooses a time window, fetches a power record, stores it in watts,
 * and advances the resource's last-polled and last-refreshed times. The connection is closed in a
 * finally block before the resource goes to setResourceData; AEMException and PXRDatabaseException
 * are logged, not rethrown.
 */
package com.ibm.aem.vendor.powerxpert.polling;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.polling.handler.AppliancePollingExtI;
import com.ibm.aem.server.devicediscovery.common.ApplianceCredentialUtils;
import com.ibm.aem.vendor.powerxpert.devicediscovery.PXRDiscoveryExt;
import com.ibm.aem.vendor.powerxpert.devicediscovery.PXRResourceCache;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRConnection;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRDatabase;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRDatabaseException;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRPowerData;
import com.ibm.aem.vendor.powerxpert.util.PXRProperties;
import com.ibm.aem.vendor.powerxpert.util.PXRResourceId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PXRPollingExt extends AppliancePollingExtI
{
	static final String copyright 	= "(C)Copyright Example Vendor  2008, 2008";
	private static final String CLASSNAME = PXRPollingExt.class.getName();
	
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.vendor.powerxpert");

	public PXRPollingExt()
	{
		super();
	}
	
	public boolean isSupported(EnergyManagedResource emr)
	{
		if (PXRResourceId.isPowerXpertUniqueId(emr.getUniqueID()) == true)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void preProcess()
	{
	}
	
	public void postProcess()
	{
	}
	
	public void process()
	{
		final String methodName = "process";
		
		// getAccessInfo returns null for types other than UPS and IPDU, so those resources are
		// logged and skipped.
		String accessInfo = getAccessInfo();
		if (accessInfo != null)
		{
			// Null when credentials are missing; nothing is polled for this resource in that case.
			PXRDatabase pxrDatabase = getPXRDatabase(accessInfo);
			if (pxrDatabase != null)
			{
				try
				{
					PowerUnit emr = (PowerUnit)getEmr();
					PXRConnection connection = pxrDatabase.getConnection();
					try
					{
						// The cache must be initialized before addPollingData runs, because
						// addPollingData asks it whether polling is active for each resource.
						PXRResourceCache.initCache(accessInfo, pxrDatabase, connection);
						
						int pollingInterval = emr.getPollingInterval(); // minutes
						if (_logger.isLoggable(Level.FINE))
						{
							_logger.logp(Level.FINE, CLASSNAME, methodName, emr.getName() + " Polling interval="+pollingInterval);
						}
						
						// Timestamps used in addPollingData are in seconds; for example, a
						// 5-minute interval becomes 300.
						pollingInterval = pollingInterval * 60; // convert to seconds
						
						String logPrefix = emr.getName();
						// The unit's own name is passed as the prefix, which lets addPollingData
						// tell the unit apart from its sensors in log lines.
						addPollingData(emr, logPrefix, pxrDatabase, connection, pollingInterval);
						
						PhysicalSensor[] sensors = emr.getSensors();
						for (int i = 0; i < sensors.length; i++)
						{
							addPollingData(sensors[i], logPrefix, pxrDatabase, connection, pollingInterval);
						}
					}
					finally
					{
						// Runs even when a query throws; in that case setResourceData below is
						// skipped.
						connection.close();
					}
					
					// Hands over the resource with the times and sensor values updated by
					// addPollingData.
					getDbService().setResourceData(emr);
				}
				catch (AEMException aemExc)
				{
					_logger.logp(Level.SEVERE, CLASSNAME, methodName, "AEMException occurred, message="+aemExc.getMessage());
				}
				catch (PXRDatabaseException pxrExc)
				{
					_logger.logp(Level.SEVERE, CLASSNAME, methodName, "PXRDatabaseException occurred, message="+pxrExc.getMessage()+" state="+pxrExc.getState()+" errorCode="+pxrExc.getErrorCode());
				}
			}
		}		
	}
		
	private String getAccessInfo()
	{
		final String methodName = "getAccessInfo";
		
		String accessInfo = null;
		
		// Assume that discovery stored the access URL in the accessInfo field of the AccessPoint object.
		switch (getEmr().getType())
		{
		case UPS:
		case IPDU:
			// Assumes that UPS and IPDU resources are AccessPoint instances; the cast fails
			// otherwise.
			AccessPoint ap = (AccessPoint)getEmr();
			accessInfo = ap.getAccessURL();
			break;
		default:
			_logger.logp(Level.SEVERE, CLASSNAME, methodName, "Unsupported emr type:"+getEmr().toString());
			break;
		}
		return accessInfo;
	}
	
	/**
	 * Returns the PXRDatabase for the specified accessInfo.
	 * @param accessInfo
	 * @return PXRDatabase or null if not valid
	 */
	private PXRDatabase getPXRDatabase(String accessInfo)
	{
		final String methodName = "getPXRDatabase";
		
		PXRDatabase database = null;
		
		// Get host from access URL
		String host = PXRDiscoveryExt.getIpAddressFromAccessInfo(accessInfo); 
		
		// PXRProperties keeps this value as some case of "true" or "false", so a case-insensitive
		// compare is enough; with integrated security, no username or password is passed.
		if (PXRProperties.getIntegratedSecuritySetting().equalsIgnoreCase("true") == true)
		{
			database = new PXRDatabase(host, null, null);
		}
		else
		{
			// Null means no stored credentials, which leaves the database null. Otherwise index 0
			// is the user and index 1 is the password.
			String[] credentials = ApplianceCredentialUtils.retrieveCredentials(accessInfo);
			if (credentials != null)
			{
				String username = credentials[0];
				String password = credentials[1];
				database = new PXRDatabase(host, username, password);
			}
			else
			{
				_logger.logp(Level.SEVERE, CLASSNAME, methodName, "Credentials not found for accessInfo="+accessInfo);
			}
		}
		
		return database;
	}

	private void addPollingData(EnergyManagedResource emr, String powerUnitName, PXRDatabase pxrDatabase, PXRConnection connection, int pollingInterval)
		throws AEMException, PXRDatabaseException
	{
		final String methodName = "addPollingData";
		
		String logPrefix = "PowerUnit="+powerUnitName;
		
		String emrName = emr.getName();
		// Sensors have names that differ from the unit's name, giving log prefixes like
		// "PowerUnit=X Sensor=Y".
		if (emrName.equals(powerUnitName) == false)
		{
			logPrefix += " Sensor="+emrName;
		}
		
		PXRResourceId pxrResourceId = new PXRResourceId(emr.getUniqueID());
		
		// Resources that the cache marks inactive are skipped entirely, so their times stay
		// unchanged.
		if (PXRResourceCache.isPollingActiveForResource(emr.getMoid()) == true)
		{
			int hierarchyId = pxrResourceId.getHierarchyId();
			String hierarchyPath = pxrResourceId.getHierarchyPath();
			String side = pxrResourceId.getSide();
			
			int timeStop = getTimeStop();
			int timeStart = emr.getTimeLastPolled(); // the date that Data collection was last performed
			
			// -1 means this resource has never been polled.
			if (timeStart == -1)
			{
				// No data has been collected yet for this resource
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.logp(Level.FINE, CLASSNAME, methodName, logPrefix + " timeLastPolled=-1");
				}

				// Look in the database to see if there is polling data
				List dataList = getDbService().getPollingDataMostRecent(emr.getMoid(), AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT, false);
				// A stored value is used only when exactly one most-recent entry comes back;
				// otherwise the window defaults to one interval.
				if ((dataList != null) && (dataList.size() == 1))
				{
					timeStart = ((AbstractDataCollection)dataList.get(0)).getTimeStop();
					if (_logger.isLoggable(Level.FINE))
					{
						_logger.logp(Level.FINE, CLASSNAME, methodName, logPrefix + " Setting timeStart -> most recent timeStop: "+getDateString(timeStart));
					}
				}
				else
				{
					timeStart = timeStop - pollingInterval;
					if (_logger.isLoggable(Level.FINE))
					{
						_logger.logp(Level.FINE, CLASSNAME, methodName, logPrefix + " Setting timeStart -> timeStop - one polling interval: "+getDateString(timeStart));
					}
				}
			}
			else
			{
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.logp(Level.FINE, CLASSNAME, methodName, logPrefix + " timeLastPolled="+getDateString(timeStart));
				}
			}
			
			// Caps long gaps. For example, with interval 300, timeStop 10000 and timeStart 9000,
			// the gap of 1000 exceeds 600, so timeStart becomes 9700; a gap of exactly 600 is
			// kept.
			if ((timeStop - timeStart) > (pollingInterval * 2))
			{
				// Limit the collection window to one polling interval
				timeStart = timeStop - pollingInterval;
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.logp(Level.FINE, CLASSNAME, methodName, logPrefix + " Setting timeStart -> timeStop - one polling interval: "+getDateString(timeStart));
				}
			}
			
			PXRPowerData powerData = null;
			
			int timeLastRefreshed = emr.getTimeLastRefreshed(); // the time that the resource last refreshed its data from the Power XPert Repository
			// -1 means no record has been read yet, so the most recent record is fetched.
			if (timeLastRefreshed == -1)
			{
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.logp(Level.FINE, CLASSNAME, methodName, logPrefix+" timeLastRefreshed=-1");
				}
				powerData = pxrDatabase.getPowerDataMostRecent(connection, hierarchyId, hierarchyPath, side);
			}
			else
			{
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.logp(Level.FINE, CLASSNAME, methodName, logPrefix+" timeLastRefreshed="+getDateString(timeLastRefreshed));
				}
				// First queries with timeLastRefreshed+1. When that returns null, it retries with
				// timeLastRefreshed itself, which can store the same reading again for a new
				// window.
				powerData = pxrDatabase.getPowerData(connection, hierarchyId, hierarchyPath, side, timeLastRefreshed+1);
				if (powerData == null)
				{
					powerData = pxrDatabase.getPowerData(connection, hierarchyId, hierarchyPath, side, timeLastRefreshed);
				}
			}
			
			if (powerData != null)
			{
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.logp(Level.FINE, CLASSNAME, methodName, logPrefix+" Power data record found for resource");					
					_logger.logp(Level.FINE, CLASSNAME, methodName, logPrefix+" Power data record :\n"+powerData.toString());					
				}
				// Without kilowatt data, nothing is stored and neither time advances, so the next
				// poll reuses the same timeStart.
				if (powerData.hasKilowattData())
				{
					List dataList = new ArrayList();
					
					AbstractDataCollection dataCollection = new AbstractDataCollection(emr.getMoid(), timeStart, timeStop);
					ACPowerDataOut powerDataOut = new ACPowerDataOut();
					// Converts kilowatts to watts; for example, 1.5 kW is stored as 1500 W.
					powerDataOut.setAvgPower(powerData.getKWAvg() * 1000); // W
					powerDataOut.setMaxPower(powerData.getKWMax() * 1000); // W
					powerDataOut.setMinPower(powerData.getKWMin() * 1000); // W
					dataCollection.addData(powerDataOut);
					dataList.add(dataCollection);
					
					getDbService().addPollingData(dataList);
					// timeStop becomes the next call's timeStart. The record's log time becomes
					// the base for the next timeLastRefreshed+1 query.
					emr.setTimeLastPolled(timeStop);
					emr.setTimeLastRefreshed(powerData.getLogTimeInSeconds());
					
					// Sensors also keep the average power as their last value.
					if (emr.getType() == EnergyManagedResource.ResourceType.SENSOR)
					{
						((PhysicalSensor)emr).setLastValue(powerDataOut.getAvgPower()); // W
					}
				}
			}
			else
			{
				if (_logger.isLoggable(Level.FINE))
				{
					_logger.logp(Level.FINE, CLASSNAME, methodName, logPrefix+" No power data records found for resource");
				}
			}
		}
		else
		{
			if (_logger.isLoggable(Level.FINE))
			{
				_logger.logp(Level.FINE, CLASSNAME, methodName, logPrefix+" Resource currently has no kilowatt data available, polling is deactivated");
			}
		}
	}
		
	private String getDateString(int seconds)
	{
		// The long cast comes before the multiply; as an int, seconds above 2147483 would overflow
		// when multiplied by 1000.
		return new Date((long)seconds * 1000).toString();
	}
}
