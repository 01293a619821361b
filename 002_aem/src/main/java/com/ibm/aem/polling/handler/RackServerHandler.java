package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.AbstractDataFactory;
import com.ibm.aem.common.resource.ClockSyncDetectorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.ClockSyncHandler;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.bladecenter.CMEPollingHelper;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderCIM;
import com.ibm.aem.polling.comm.CommProviderFactory;
import com.ibm.aem.polling.comm.CommProviderHypervisor;
import com.ibm.aem.polling.comm.CommProviderI;
import com.ibm.aem.polling.comm.CommProviderIMM;
import com.ibm.aem.polling.comm.CommProviderIPMI;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/// RackServerHandler
// 
// Handler for a Server.
//
@Copyright("\n\n"
           +"Licensed Materials - Property of Example Corp.\n\n"
           +"(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\n"
           +"US Government Users Restricted Rights - Use, duplication or\n"
           +"disclosure restricted by GSA ADP Schedule Contract with\n"
           +"Example Corp.\n\n\n")           
public class RackServerHandler implements HandlerI, JustDiscoveryHandlerI {
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");                                                          
        
    private static final String CLASSNAME = RackServerHandler.class.getName();
    
    // The managed ID of the EnergyManagedResource (e.g., server).
    private long _moid = 0;
    
    // Time at which we should stop polling for data.
    private int _timeStop = 0;
    
    // Flag to indicate that the server was just discovered or polling was restarted,
    // in which case the last polled time is read from the database.
    private boolean _justDiscovery = false;
    
    // Representation (from AEM database) of the system this handler is working with.
    private Server _server = null;

    // Manager for the data collected by this handler.
    private AemDBServiceI _dbService = null;
    
    // Communication Provider object
    private CommProviderIPMI _commIPMI = null;
    private CommProviderCIM _commCIM = null;
    
    // Connection status
    private boolean _connected = false;
    
    // String representation of this rack system
    private String _name = null;
    
    // Flag indicating whether or not this system's virtual partitions can be managed
    // by this handler.  If true, a hypervisor comm provider was instantiated.
    private boolean _managePartitionPower = false;

    // Communication Provider object for a hypervisor manager.  Only used for servers
    // that are hosting virtual partitions.
    private CommProviderHypervisor _commHypervisor = null;
    
    // Hypervisor connection status
    private boolean _connectedHypervisor = false;

    ////////////////////////////////////////////////////////////////
    //------------------------- METHODS --------------------------//
    ////////////////////////////////////////////////////////////////
    /// init
    //
    // Initialize this handler.
    //
    // Must be called to get the server instance.
    //
    public boolean init(long moid, EnergyManagedResource emr,
                        AemDBServiceI dbService) {
        boolean success = true;                            
        if (!(emr instanceof Server)) {
            if (_logger.isLoggable(Level.WARNING)) {                                                                 
                _logger.log(Level.WARNING, "Rack server handler initialization failed. Energy managed resource was not a server.");
            }
            success = false;
        } else {
            // Get a provider instance for the server
            CommProviderI comm = getCommProviderInstance (emr);
            if (comm == null) {
                if (_logger.isLoggable(Level.INFO)) {                                                                 
                    _logger.log(Level.INFO, "Rack server handler initialization failed. Communication provider could not be obtained.");
                }
                success = false;
            }

            // Set up base server attributes
            if (success) {
                _moid = moid;
                _server = (Server) emr;
                _dbService = dbService;
                
                // The factory result is either CIM or IPMI; anything else fails the cast here.
                if (comm instanceof CommProviderCIM) {
                	_commCIM = (CommProviderCIM) comm;
                } else {
                	_commIPMI = (CommProviderIPMI) comm;
                }
                _connected = false;
                
                _name = "Name: " + emr.getName() + " moid: " + moid;
                
                // Initialize the communication provider for hosted partitions if the server 
                // is partition power manageable.
                ServerCapabilities caps = _server.getResourceCapabilities();
                if (caps != null) {
                	BooleanOrUnknown perPartitionPM = caps.isPerPartitionPowerManageable();
                	BooleanOrUnknown perProcessorPoolPM = caps.isPerProcessorPoolPowerManageable(); 
                	// A server known to support per-partition or per-processor-pool power
                	// management must also get a hypervisor provider, or init fails.
                	if (perPartitionPM == BooleanOrUnknown.KNOWNTRUE || perProcessorPoolPM == BooleanOrUnknown.KNOWNTRUE) {
                        if (_logger.isLoggable(Level.FINEST)) {
                        	_logger.log(Level.FINEST,"Rack server " + emr.getName() + " is PPPM; get a hypervisor comm provider instance");
                        }
                             
                		// Attempt to get a hypervisor instance 
                    	comm = getHypervisorCommProviderInstance(emr);
                    	if (comm != null && comm instanceof CommProviderHypervisor) {
                        	_commHypervisor = (CommProviderHypervisor)comm;
                        	// if no failure so far, we will be able to manage hosted partitions
                	        _managePartitionPower = true;	
                        } else {
                            if (_logger.isLoggable(Level.INFO)) {                                                                 
                                _logger.log(Level.INFO, "Rack server handler initialization failed. Hypervisor communication provider could not be obtained.");
                            }
                            success = false;
                        }
                	}
                }
            }
            
        }

        return (success);
    }
                        
    ////////////////////////////////////////////////////////////////
    /// getEmr
    //
    public EnergyManagedResource getEmr() {
        return (_server);
    }
    
    ////////////////////////////////////////////////////////////////
    /// getDbService
    //
    public AemDBServiceI getDbService() {
        return (_dbService);
    }
    
    ////////////////////////////////////////////////////////////////
    /// getMoid
    //
    public long getMoid() {
        return (_moid);
    }
    
    ////////////////////////////////////////////////////////////////
    /// preProcess
    //
    // Prepare this handler for processing.
    // 
    public void preProcess() {
        final String METHOD = "preProcess";
        _logger.entering(CLASSNAME, METHOD);
        
        // CIM servers do all their work in process(), so preProcess only connects and returns.
        if (_commCIM != null) {
        	if (!_commCIM.connect()) {
        	    // The connection status is remembered so that process() skips
        	    // its work when the device could not be reached.
        		_connected = false;
        	} else {
        		_connected = true;
        	}
        	        	
        	// This return keeps the non-CIM code below from executing.
        	_logger.exiting(CLASSNAME, METHOD);
        	
        	return;
        }
        
        AmeConfigData ameConfigData = null;


        List<EventData> events = new ArrayList<EventData>();

        if (!_commIPMI.connect()) {
	    // The connection status is remembered so that process() skips
	    // its work when the device could not be reached.

        	if (_commIPMI.isSupportedType()) {
        		//If it still supported it's just a locked managed server
        		if (_logger.isLoggable(Level.INFO)) {                                                      
        			_logger.log(Level.INFO, "Server offline " + getEmr().getName() + " moid = " + _moid);
        		}
        	} else {
        		//Try to do our best with assuming they have an Ethernet Power meter
        		if (_logger.isLoggable(Level.INFO)) {                                                      
        			_logger.log(Level.INFO, "Unsupported type Server, mark as externally metered only and disable " +
        			"polling for server: " + getEmr().getName() + " moid = " + _moid);
        		}
        		_server.getResourceCapabilities().setSupportLevel(ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT);
        		_server.setPollingActive(false);
        		_server.getResourceCapabilities().setPowerMeteringCapable(false);
        		
        		// save ResourceCapability changes to the database
        		PollingQueueElement.setResourceData(_server);
        	}
        	
        	_connected = false;
        		
        	byte[] rawConfigData = _server.getAmeConfigData();
            if (rawConfigData != null && rawConfigData.length > 0) {
                ameConfigData = AmeConfigData.getInstance(rawConfigData);
                if (ameConfigData != null) {
                    // Stored config is kept but marked invalid, so process() skips AME work and
                    // the next connect reloads it.
                    ameConfigData.lastConfigDataValid = false;
                }
            }
        } else {
        	
        	_connected = true;

            // Get and persist AME config data (which will get power caps and such)
            ameConfigData = getAmeConfigData(events);
            
            if ((ameConfigData == null) || (!ameConfigData.lastConfigDataValid)) {
                if (_logger.isLoggable(Level.INFO)) {
                    String reason = "";
                    if (null == ameConfigData) {
                        reason = "ameConfigData is null";
                    } else {
                        reason = "ameConfigData last config data is not valid";
                    }                    
                    _logger.log(Level.INFO, "AME config not valid for server " + _server.getName() + " for reason: " + reason );
                }
            }
            
            if (_commIPMI.isIODrawerPowerCapable()) {
                _server.getResourceCapabilities().setIoDrawerCapability(ServerCapabilities.IoDrawerCapability.AGGREGATE);
            }
        }
        
        // Now, see if the Server is hosting one or more partitions.  If it
        // is we'll need to attempt to contact
        // the corresponding hypervisor manager.
        if (_managePartitionPower) {
        	
            if (!_commHypervisor.connect()) {
            	if (_logger.isLoggable(Level.INFO)) {                                                      
            		_logger.log(Level.INFO,
            		            "Hypervisor for server " + getEmr().getName() + " moid = " + _moid +
            		            " cannot be contacted");
            	}
            }  else {
            	_connectedHypervisor = true;
            	
            	// Get and persist the hosted resource power settings
            	_commHypervisor.getAndPersistSettingsOfHostedResources(_server, events);
            }
        }

	// If any events were detected during any of the polling above, they will need to be saved.
        if (!events.isEmpty()) {
            // Turn the events into an AbstractDataCollection
            AbstractDataCollection eventsDataCollection = new AbstractDataCollection();
            eventsDataCollection.setMoid(_moid);
            eventsDataCollection.setTimeStart(_server.getTimeLastPolled());
            // A last-polled time of -1 means none is known yet; the event window then spans one
            // second ending at _timeStop, e.g. stop 1000 gives start 999.
            if (-1 == eventsDataCollection.getTimeStart()) {
                eventsDataCollection.setTimeStart(_timeStop - 1);
            }
            eventsDataCollection.setTimeStop(_timeStop);
            addEventsToPollingData(eventsDataCollection, events);

            // Cache the data which will be stored in the database.
            _dbService.addPollingData(eventsDataCollection);
        }

        // If we have a valid ameConfigData object, set the data (which will be merged
        // with the Server's properties).
        if (ameConfigData != null) {
            // The config data is written back even when invalid, so the validity flag persists
            // between cycles.
            _server.setAmeConfigData(ameConfigData.toByteArray());
        
            // Save the AME state back to the table
            PollingQueueElement.setResourceData(_server);
        }

        _logger.exiting(CLASSNAME, METHOD);
    }

    ////////////////////////////////////////////////////////////////
    /// process
    //
    // Process the monitors for this handler.
    //
    public void process() {
        final String METHOD = "process";
        _logger.entering(CLASSNAME, METHOD);
        
        TimeComparison cmdTime = new TimeComparison(_logger, "Entering RackServerHandler.process() for server "+_server.getName()+" : ",
				"_RSPOLLING", Level.FINEST, Level.FINEST);
        
        if (!_connected) {
        	if (_logger.isLoggable(Level.INFO)) {                                                      
    			_logger.log(Level.INFO, "A connection is currently not established with the rack server");
    		}
        	
        	_logger.exiting(CLASSNAME, METHOD);
        	return;
        }
        
        /*
         * ***************************************
         * 
         * CIM processes cim data
         * 
         */
        
        if (_commCIM != null) {
        	
			List<AbstractDataCollection> dataCollectionList;
			dataCollectionList = null;

			List<EventData> events = new ArrayList<EventData>();

			int origTimeLastPolled;

			// When first discovered or polling restarted, getting the last polled time from the DB
			if (getJustDiscovery()) {
			    if (_logger.isLoggable(Level.FINE)) {
			    	_logger.fine("When first discovered or polling restarted, getting the last polled time from database.");
			    }
				PollingQueueElement.getTimeLastPolledFromDatabase(_server);
			}

			// The original last-polled time is captured before _timeStop moves forward so that
			// power cap data is processed over the window that ended at the previous poll.
			origTimeLastPolled = _server.getTimeLastPolled();

			PowerCapSettings origPowerCapSettings = _server.getPowerCapSettings();
			PowerCapSettings newPowerCapSettings = _commCIM.getPowerCapSettings();
			
			// With no stored settings yet, the freshly read ones serve as the baseline, so the
			// first poll sees no change.
			if (origPowerCapSettings == null) {
				origPowerCapSettings = newPowerCapSettings;
			}

			//Note:we depend on the other metric process to get timestop
			processCimServerConfig(newPowerCapSettings, events);
			
			CMEPollingHelper pollingData = new CMEPollingHelper();
			
			processCimPowerData(pollingData);
			processCimEnvironmentData(pollingData);
			processCimCPUData(pollingData);
			processCimSubSystemData(_timeStop);


			// This runs after the metric processors above, which were handed the previous
			// _timeStop; the newest sample time then becomes the stop for this cycle and the new
			// last-polled time.
			_timeStop = _commCIM.getLastPollTimeFromMetricSample();
			if (_timeStop != -1) {
				if (origTimeLastPolled == -1) {
					//Make up orig time if none exist because not a power off event
					origTimeLastPolled = _timeStop - 30;
				}
				_server.setTimeLastPolled(_timeStop);
			} else {
				if (_logger.isLoggable(Level.WARNING)) {                                                      
					_logger.warning("Could not get the latest time stamp from commProvider for " + _server.getName() + ":OID:" + _server.getMoid() + ", please check FW or CIMOM");
				}
			}

			processCimPowerCapData(pollingData,origPowerCapSettings, origTimeLastPolled);
			
 
			dataCollectionList = pollingData.getMetricsCollectionListByMoidForInterval(_server.getMoid());
										
			if (_logger.isLoggable(Level.FINER)) {
		        _logger.log(Level.FINER, "Time Stop = " + _timeStop);
			}

			savePollingData(_server, dataCollectionList, CommProviderAme.AmeStatus.SUCCESS);
				
			// If any events were detected during any of the polling above, they
			// will need to be saved.
			if (!events.isEmpty() && _timeStop != -1) {
				// Turn the events into an AbstractDataCollection
				AbstractDataCollection eventsDataCollection = new AbstractDataCollection();
				eventsDataCollection.setMoid(_moid);
				// The last-polled time has already been moved to _timeStop above, so this window
				// normally starts and stops at the same time.
				eventsDataCollection.setTimeStart(_server.getTimeLastPolled());
				if (-1 == eventsDataCollection.getTimeStart()) {
					eventsDataCollection.setTimeStart(_timeStop - 1);
				}
				eventsDataCollection.setTimeStop(_timeStop);
				addEventsToPollingData(eventsDataCollection, events);

				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE,"eventsDataCollection for " + _server.getName() + " = \n" + eventsDataCollection.toString());
				}
				
				// Cache the data which will be stored in the database.
				_dbService.addPollingData(eventsDataCollection);
			}
			
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "Server before save = " + _server);
			}
			
			PollingQueueElement.setResourceData(_server);
			
			cmdTime.logSetEndTimeAndElapsedTime("Exiting RackServerHandler.process() for server "+_server.getName()+" : ");
			_logger.exiting(CLASSNAME, METHOD);
			
			return;
}
        
        
        /*
         * ***************************************
         * 
         * AME process the power data
         * 
         */
        
        AmeConfigData ameConfigData = AmeConfigData.getInstance(_server.getAmeConfigData());
        
        if (ameConfigData != null && ameConfigData.lastConfigDataValid) {
        	// Gather the currently available power data.  Note that if we are
            // getting power data and still don't know the last poll time, we
            // will get the data of the last polling interval. 
            int startTime = _server.getTimeLastPolled(); 
            AbstractDataCollection allCurrentData = new AbstractDataCollection();
            allCurrentData.setMoid(_moid);
            if (-1 != startTime) {
                allCurrentData.setTimeStart(startTime);
            } else {
                // With no known last poll, the window is one polling interval back from _timeStop;
                // the interval is multiplied by 60, so an interval of 5 and stop 10000 gives start
                // 9700.
                allCurrentData.setTimeStart(_timeStop - (60*_server.getPollingInterval()));
            }
            allCurrentData.setTimeStop(_timeStop);
            
            // Point-in-time data collection
            AbstractDataCollection allPointInTimeData = new AbstractDataCollection();
            allPointInTimeData.setMoid(_moid);
            allPointInTimeData.setTimeStart(_timeStop);
            allPointInTimeData.setTimeStop( _timeStop);
            
            // Add these in proper order
            List<AbstractDataCollection> dataCollectionList = new ArrayList<AbstractDataCollection>();
            // Index 0 holds interval data and index 1 point-in-time data; the AME processors
            // depend on this order.
            dataCollectionList.add(0, allCurrentData);
            dataCollectionList.add(1, allPointInTimeData);
            
            List<EventData> events = new ArrayList<EventData>();

           
             // Retrieve the AME handle info for indicated server.
            CommProviderAme.AmeHandleInfo ameHandle = new CommProviderAme.AmeHandleInfo(_server.getAMEHandle(),
                                                        _server.getAMEMajorVersion(),
                                                        _server.getAMEMinorVersion());

            CommProviderAme.AmeStatus returnStatus;
			if (_server.getResourceCapabilities().isRackPowerManaged()) {
                returnStatus = ameConfigData.processRackManagedAmeData(_commIPMI, _server, ameHandle, dataCollectionList, events);
            } else {
            	ameConfigData.setName(_name);
                returnStatus = ameConfigData.processAmeData(_commIPMI, _server, ameHandle, dataCollectionList, events);
            }

            if (returnStatus != CommProviderAme.AmeStatus.SUCCESS) {
                if (_logger.isLoggable(Level.FINE)) {                                                                 
                    _logger.log(Level.WARNING, "For server = " + _server.getName() + " moid = " + _server.getMoid() + 
                                                                  " returnStatus from processAmeData = " + returnStatus.toString());
                }
                switch (returnStatus) {

                // These three statuses all reset the last-polled time to -1 so the next cycle
                // starts again as a first poll.
                case AME_BMC_RESET     :
                case AME_CHECK_FOR_CHANGED_CAPABILITIES :
                    // The BMC has been reset or capabilities may have changed;
                    // timeLastPolled indicator will end up being -1 which means
                    // handler will go straight into configuration mode.
                    _server.setTimeLastPolled(-1);
                    break;
                    
                case AME_HW_ERROR :
                    // Treat a hardware error as a first poll by resetting
                    // the last poll time.
                    _server.setTimeLastPolled(-1);
                    break;
                    
                case AME_FIRMWARE_SYNCH : 
                	// The firmware is expected to become available shortly,
                	// so perform a first poll retry.
                	_server.setTimeLastPolled(-1);
                	break;
                	
                case AME_FIRST_POLL :
                    
                    savePollingData(_server, dataCollectionList, returnStatus);


                    break;
                    
                case AME_NO_POWER_METER :
                    // For systems with no power metering, we have nothing to do right now.
                    // Just need to do a "presence check" which will be done in the
                    // update of timeLastPolled.
                    _server.setTimeLastPolled(_timeStop);
                    break;
                default :
                	break;
                }
            } else {
                if (_logger.isLoggable(Level.FINER)) {                                                                 
                    _logger.log(Level.FINER, "For server = " + _server.getName() + " moid = " + _server.getMoid() + 
                                              " Just before saving to db - dataCollectionList = \n" + " = " + AbstractDataCollection.toString(dataCollectionList));
                }
                savePollingData(_server, dataCollectionList, returnStatus);
            }

            // If any events were detected during any of the polling above, they will need to be saved.
            if (!events.isEmpty()) {
	            // Turn the events into an AbstractDataCollection
	            AbstractDataCollection eventsDataCollection = new AbstractDataCollection();
	            eventsDataCollection.setMoid(_moid);
	            // startTime was read before AME processing, so events keep the window start even
	            // if processing reset the last-polled time to -1; a -1 start falls back to one
	            // second before _timeStop.
	            eventsDataCollection.setTimeStart(startTime);
	            if (-1 == eventsDataCollection.getTimeStart()) {
	                eventsDataCollection.setTimeStart(_timeStop - 1);
	            }
	            eventsDataCollection.setTimeStop(_timeStop);
	            addEventsToPollingData(eventsDataCollection, events);
	
	            if (_logger.isLoggable(Level.FINE)) {                                                                 
	                _logger.log(Level.FINE,"eventsDataCollection for " + _server.getName() + " = \n" + eventsDataCollection.toString());
	            }
	            // Cache the data which will be stored in the database.
	            _dbService.addPollingData(eventsDataCollection);
            }

            
            // If I/O Drawer power is aggregated, cache it in the server.
            if (_server.getResourceCapabilities().getIoDrawerCapability() == ServerCapabilities.IoDrawerCapability.AGGREGATE) {
                // startTime is the last-polled time read before processing and may be -1.
                int ioPower = _commIPMI.getAverageIODrawerPower(startTime);
                if (ioPower != -1) {
                    _server.setLastIoAveragePower(ioPower);
                }
            }

            // Save the AME state back to the table.
            _server.setAmeConfigData(ameConfigData.toByteArray());
            PollingQueueElement.setResourceData(_server);
            
        } else {
            if (_logger.isLoggable(Level.INFO)) {
            	String reason = "";
                if (null == ameConfigData) {
                    reason = "ameConfigData is null";
                } else {
                    reason = "ameConfigData last config data is not valid";
                }                    
                _logger.log(Level.INFO, "Invalid configuration data. Data will not be processed this polling cycle for server " + 
                                        _server.getName() + " for reason: " + reason);
            }
        }

        cmdTime.logSetEndTimeAndElapsedTime("Exiting RackServerHandler.process() for server "+_server.getName()+" : ");
        _logger.exiting(CLASSNAME, METHOD);
    }
    
    

    
    public void savePollingData(Server server, List<AbstractDataCollection> dataCollectionList, CommProviderAme.AmeStatus returnStatus)
    {
        final String METHOD = "savePollingData";
        _logger.entering(CLASSNAME, METHOD);
        
        // Set the time last polled, so we don't get this data again.
        if (_timeStop != -1 && _timeStop != 0) {
            server.setTimeLastPolled(_timeStop);
        }
        
        if (_logger.isLoggable(Level.FINE)) {                                                                 
            _logger.log(Level.FINE, "dataCollectionList for " + server.getName() + " = \n" + AbstractDataCollection.toString(dataCollectionList));
            _logger.log(Level.INFO, "For server = " + server.getName() + " moid = " + server.getMoid() + 
                                      " returnStatus from processAmeData = " + returnStatus.toString());
        }
           
        // Cache the data which will be stored in the database.
        if (!dataCollectionList.isEmpty()) {
            _dbService.addPollingData(dataCollectionList);
        }
        
        _logger.exiting(CLASSNAME, METHOD);
    }
    
    ////////////////////////////////////////////////////////////////
    /// postProcess
    //
    // Finish processing for this handler.
    // 
    public void postProcess() {
        final String METHOD = "postProcess";
        _logger.entering(CLASSNAME, METHOD);

        if (_commCIM != null) {
        	// Nothing to post process for CIM servers
        	_logger.exiting(CLASSNAME, METHOD);
            return;
        }
               
        AmeConfigData ameConfigData = AmeConfigData.getInstance(_server.getAmeConfigData());
        
        if (ameConfigData != null) {
        	
            // Check for an altitude capable server whose altitude has changed.
        	if (_server.getResourceCapabilities().isAltitudeReadCapable()
        			|| _server.getResourceCapabilities().isAltitudeReadWriteCapable()) {
        		Location locationInfo = _server.getLocation();
        		int emrAltitude = Math.round(locationInfo.getAltitude());
        		// The altitude read from the device wins over the stored location whenever the
        		// rounded values differ.
        		if (ameConfigData.lastAltitude != emrAltitude) {
        			if (_logger.isLoggable(Level.INFO)) {                                                                 
        				_logger.log(Level.INFO, "Updating Location altitude value.");
        			}
        			locationInfo.setAltitude(ameConfigData.lastAltitude);
        			PollingQueueElement.setResourceData(_server);
        		}
        	}
            
            
        } else {
            if (_logger.isLoggable(Level.INFO)) {
                _logger.log(Level.INFO, "Could not retrieve configuration data.");
            }
        }
        
        _logger.exiting(CLASSNAME, METHOD);
    }
    

     
    // Obtain the AME handle and the AME configuration data for the server.
    // if the AME handle is valid and has changed, update it.
    // if the AME handle is valid and is the first time, set it.
    // if the AME handle is invalid, but previously was valid,
    // invalidate the configuration data.
    //
    private AmeConfigData getAmeConfigData(List<EventData> events) {
    
        final String METHOD = "getAmeConfigData";
        _logger.entering(CLASSNAME, METHOD);
    
        byte[] rawConfigData = _server.getAmeConfigData();
        
        AmeConfigData ameConfigData = null;
        
        if (rawConfigData != null && rawConfigData.length > 0) {
            ameConfigData = AmeConfigData.getInstance(rawConfigData);
        }
        
        boolean emrModified = false;
        
        // This represents the state prior to this method being called--i.e.,
        // whether this server was power managed prior to this method.
        // If detectTimeGapTooBig returns true, we will treat
        // this as a first-time connect.
        boolean wasPowerManagedActive = (ameConfigData != null);
        // wasPowerManaged keeps the state before the gap check, so the "now power managed" event
        // is only raised for servers that had no config data at all.
        boolean wasPowerManaged = wasPowerManagedActive;
        if (wasPowerManagedActive) {
            // A gap between the last poll and _timeStop that is too large is handled like a first
            // connect: config data is marked stale and the server counts as not actively managed.
            if (AmeConfigData.detectTimeGapTooBig(_server.getTimeLastPolled(), _timeStop)) {
                ameConfigData.lastConfigDataValid = false;
                wasPowerManagedActive = false;
            }
        }
        
        // Create this handle ahead of time and assume bad.
        CommProviderAme.AmeHandleInfo ameHandleInfo = new CommProviderAme.AmeHandleInfo();
        
        // Try to obtain a new (and possibly different) AME handle.
        _commIPMI.getAmeHandle(ameHandleInfo);
        CommProviderAme.AmeHandleInfo oldHandleInfo = new CommProviderAme.AmeHandleInfo(_server.getAMEHandle(), _server.getAMEMajorVersion(),
                                                        _server.getAMEMinorVersion());
        
        boolean successStatus = (ameHandleInfo.getStatus() == CommProviderAme.AmeStatus.SUCCESS) ? true : false;

        if (_logger.isLoggable(Level.INFO)) {                                                           
            _logger.log(Level.INFO, _server.getName() + ": Was obtaining the AME Handle successful = " + successStatus);
        }
        
        if (successStatus) {
            if (_logger.isLoggable(Level.INFO)) {                                                           
                _logger.log(Level.INFO, _server.getName() + ": AME Handle = 0x" + Integer.toHexString(ameHandleInfo.getHandle()));
                _logger.log(Level.INFO, _server.getName() + ": AME Major Version = " + ameHandleInfo.getMajVersion());
                _logger.log(Level.INFO, _server.getName() + ": AME Minor Version = " + ameHandleInfo.getMinVersion());
            }

            // Only AME major versions 1, 2 and 3 are accepted; any other version raises an event
            // once, when the handle info first differs from the stored one, and stops polling.
            if ((ameHandleInfo.getMajVersion() == 1)  ||
                (ameHandleInfo.getMajVersion() == 2)  ||
                (ameHandleInfo.getMajVersion() == 3)) {    
                // Supported AME versions--do nothing here for now.
            } else {
                // AME version not supported by AEM
                if (_logger.isLoggable(Level.INFO)) {                                                           
                    _logger.log(Level.INFO, _server.getName() + ": Unsupported AME version: " +
                                            ameHandleInfo.getMajVersion() + "." + ameHandleInfo.getMinVersion());
                }

                if (ameHandleInfo.compareTo(oldHandleInfo) != 0) {
                    EventData event = EventDataDefaults.getEventData("EVENT_AME_VERSION_UNSUPPORTED", _server.getMoid());
                    event.setMoid(_moid);
                    event.setTextSubstitutionVariables(new String[] {_server.getName(),
                                                                    ameHandleInfo.getMajVersion() + "." +
                                                                    ameHandleInfo.getMinVersion()});
                    events.add(event);
                    
                    _server.setAMEMajorVersion(ameHandleInfo.getMajVersion());
                    _server.setAMEMinorVersion(ameHandleInfo.getMinVersion());
                    // Setting this status makes isPowerManaged false below, so an unsupported
                    // version drops the server out of power management on this cycle.
                    ameHandleInfo.setStatus(CommProviderAme.AmeStatus.ILLEGAL_AME_HANDLE);
                    _server.getResourceCapabilities().setSupportLevel(ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
                    _server.getResourceCapabilities().setPowerMeteringCapable(false);

                    _server.setPollingActive(false);
                    
                    emrModified = true;
                }
            }
        } else {
            // A stored major version below 2 means a handle was never obtained, so a failure is
            // only logged; otherwise a temporary-connection event is raised.
            if (_server.getAMEMajorVersion() < 2) {
                if (_logger.isLoggable(Level.INFO)) {                                                           
                    _logger.log(Level.INFO, _server.getName() + 
                            ": Unable to get AME handle, have never successfully obtained a handle for this system.");
                }
            } else {
                if (_logger.isLoggable(Level.INFO)) {                                                           
                    _logger.log(Level.INFO, _server.getName() + ": Unable to get AME handle, likely temporary problem with system.");
                }

                // Add event indicating that we failed to get the connection for the last polling cycle.
                EventData event = EventDataDefaults.getEventData("EVENT_AME_FAILED_TO_GET_CONNECTION_TEMP_PBM", _server.getMoid());
                event.setMoid(_moid);
                event.setTextSubstitutionVariables(new String[] {_server.getName()});
                events.add(event);
            }
        }
        
        boolean isPowerManaged = (ameHandleInfo.getStatus() == CommProviderAme.AmeStatus.SUCCESS) ? true : false;

        if (wasPowerManagedActive && isPowerManaged) {
            // We have previously been in a power-managed state and still are
        	
            int powerStateOld = ameConfigData.lastPowerState;
            int powerStateNew = _commIPMI.getPowerState();

            // Power state 1 is on, 2 is off
            if ((powerStateOld == 2) && (powerStateNew == 1)) {
                EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_ON", _server.getMoid());
                event.setMoid(_moid);
                event.setTextSubstitutionVariables(new String[] {_server.getName()});
                events.add(event);
            } else if ((powerStateOld == 1) && (powerStateNew == 2)) {
                EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_OFF", _server.getMoid());
                event.setMoid(_moid);
                event.setTextSubstitutionVariables(new String[] {_server.getName()});
                events.add(event);
            }
            ameConfigData.lastPowerState = powerStateNew;
            
            int handleInfoCompare = ameHandleInfo.compareTo(oldHandleInfo);
            boolean handlesEqual = (ameHandleInfo.getHandle() == oldHandleInfo.getHandle());
            if ((handleInfoCompare != 0) ||
                !handlesEqual) {
                 
                // AME has changed version of handle or firmware
                 
                if (handleInfoCompare != 0) {
                    // Negative stored versions mean no earlier version was known, so no
                    // version-changed event is raised.
                    if ((oldHandleInfo.getMajVersion() >= 0) &&
                        (oldHandleInfo.getMinVersion() >= 0)) {
                        // Only a big deal if we were previously power managed and
                        // the firmware version is different.
                        if ((oldHandleInfo.getMajVersion() != ameHandleInfo.getMajVersion()) ||
                            (oldHandleInfo.getMinVersion() != ameHandleInfo.getMinVersion())) {
                            
                            EventData event = EventDataDefaults.getEventData("EVENT_AME_VERSION_CHANGED_WITH_INFO", _server.getMoid());
                            event.setMoid(_moid);
                            event.setTextSubstitutionVariables(new String[] {_server.getName(),
                                                                             oldHandleInfo.getMajVersion() + "." +
                                                                             oldHandleInfo.getMinVersion(),
                                                                             ameHandleInfo.getMajVersion() + "." +
                                                                             ameHandleInfo.getMinVersion()});
                            events.add(event);
                        }
                    }
                }
                if (!handlesEqual) {
                    if (_logger.isLoggable(Level.FINE)) {                                                                 
                        _logger.log(Level.FINE, _server.getName() + ": Using a new AME firmware handle for this system");
                    }
                }
                
                // A version change always invalidates the config data; a handle change alone
                // invalidates it only for major versions below 3.
                if ((handleInfoCompare != 0) || (ameHandleInfo.getMajVersion() < 3)) {
                    ameConfigData.lastConfigDataValid = false;
                }
                _server.setAMEHandle(ameHandleInfo.getHandle());
                _server.setAMEMajorVersion(ameHandleInfo.getMajVersion());
                _server.setAMEMinorVersion(ameHandleInfo.getMinVersion());
                
                emrModified = true;
            }
            
            if (!ameConfigData.lastConfigDataValid) {
            	// Get and persist ameConfigData
   
            	ameConfigData.setName(_name);
                CommProviderAme.AmeStatus configStatus = ameConfigData.processAmeConfigData(_commIPMI, _server, ameHandleInfo, events);
                // An unsupported system gets no "not power managed" event, since config data is
                // never expected from it.
                if (CommProviderAme.AmeStatus.UNSUPPORTED_SYSTEM != configStatus) {
                    if (!ameConfigData.lastConfigDataValid) {
                        EventData event = EventDataDefaults.getEventData("EVENT_SERVER_NOT_POWER_MANAGED", _server.getMoid());
                        event.setMoid(_moid);
                        event.setTextSubstitutionVariables(new String[] {_server.getName()});
                        events.add(event);
                    }
                }
            }
        } else if (wasPowerManagedActive && !isPowerManaged) {
            // We have been power-managed and are not anymore because
            // we now cannot successfully obtain an AME handle.
            EventData event = EventDataDefaults.getEventData("EVENT_SERVER_NOT_POWER_MANAGED", _server.getMoid());
            event.setMoid(_moid);
            event.setTextSubstitutionVariables(new String[] {_server.getName()});
            events.add(event);
            
            ameConfigData.lastConfigDataValid = false;

            // Handle -1 and last-polled -1 put the server back into first-time configuration on
            // the next successful handle.
            _server.setAMEHandle((short)-1);
            _server.setTimeLastPolled(-1);
            emrModified = true;
        } else if (wasPowerManagedActive || isPowerManaged) {
            // The system has just become power managed; the obtained AME handle
            // is the one to use.
            _server.setAMEHandle(ameHandleInfo.getHandle());

            int handleInfoCompare = ameHandleInfo.compareTo(oldHandleInfo);
            if (handleInfoCompare != 0) {
                if ((oldHandleInfo.getMajVersion() >= 0) && (oldHandleInfo.getMinVersion() >= 0)) {
                    // Only a big deal if we were previously power managed and
                    // the firmware version is different.
                    if ((oldHandleInfo.getMinVersion() != ameHandleInfo.getMinVersion()) ||
                        (oldHandleInfo.getMajVersion() != ameHandleInfo.getMajVersion())) {
                        
                        EventData event = EventDataDefaults.getEventData("EVENT_AME_VERSION_CHANGED_WITH_INFO", _server.getMoid());
                        event.setMoid(_moid);
                        event.setTextSubstitutionVariables(new String[] {_server.getName(),
                                                                         oldHandleInfo.getMajVersion() + "." +
                                                                         oldHandleInfo.getMinVersion(),
                                                                         ameHandleInfo.getMajVersion() + "." +
                                                                         ameHandleInfo.getMinVersion()});
                        events.add(event);
                    }
                }
                _server.setAMEMajorVersion(ameHandleInfo.getMajVersion());
                _server.setAMEMinorVersion(ameHandleInfo.getMinVersion());
            }
            emrModified = true;
            
            // With no stored config data, a fresh instance is chosen by major version; null means
            // the version has no config format and the server is reset to unmanaged.
            if (ameConfigData == null) {
                ameConfigData = AmeConfigData.getInstance(ameHandleInfo.getMajVersion());
                if (ameConfigData == null) {
                    if (_logger.isLoggable(Level.INFO)) {
                        _logger.log(Level.INFO, _server.getName() + 
                                ": Attempted to retrieve configuration data from unsupported AME firmware version (" +
                                            _server.getAMEMajorVersion() + "." +
                                            _server.getAMEMinorVersion() + ").");
                    }
                    _server.setAMEHandle((short)-1);
                    _server.setTimeLastPolled(-1);
                    emrModified = true;
                }
            }
            
            if (ameConfigData != null) {
            	ameConfigData.setName(_name);
                CommProviderAme.AmeStatus configStatus = ameConfigData.processAmeConfigData(_commIPMI, _server, ameHandleInfo, events);
                if (CommProviderAme.AmeStatus.SUCCESS == configStatus) {
                    if (!wasPowerManaged) {
                        // Handler is transitioning from non-power managed to power managed
                        if (ameConfigData.lastConfigDataValid) {
                            // AME config data is good to go.  Add an event to notify user
                            EventData event = EventDataDefaults.getEventData("EVENT_SERVER_POWER_MANAGED", _server.getMoid());
                            event.setMoid(_moid);
                            event.setTextSubstitutionVariables(new String[] {_server.getName()});
                            events.add(event);
                        }
                    }
                } else if (CommProviderAme.AmeStatus.UNSUPPORTED_SYSTEM == configStatus) {
                    // Just don't do anything here.  Handler will not be able to run monitors until config
                    // data has been obtained.
                }
            }
        }
        
        // Persist the resource if it was modified

        if (emrModified &&  (_server.getAllProperties().size() > 0)) {
            PollingQueueElement.setResourceData(_server);
        }
        
        _logger.exiting(CLASSNAME, METHOD);

        return (ameConfigData);
    }
    
    
    ////////////////////////////////////////////////////////////////
    /// getTimeStop
    //
    // Get the stop time of the current polling cycle.
    //
    public int getTimeStop() {
        return (_timeStop);
    }
            
    ////////////////////////////////////////////////////////////////
    /// setTimeStop
    //
    // Set the stop time of the current polling cycle.
    //
    public void setTimeStop(int timeStop) {
        _timeStop = timeStop;
    }
    
    public boolean getJustDiscovery() {
        return (_justDiscovery);
    }
    
    public void setJustDiscovery(boolean justDiscovery) {
        _justDiscovery = justDiscovery;
    }
    
    ////////////////////////////////////////////////////////////////
    /// addEventsToPollingData
    //
    // Add a list of events to the appropriate Abstract Data Collections.
    private void addEventsToPollingData(AbstractDataCollection adc,
    		                            List<EventData> events) {
        // Make sure each event in adc has the appropriate data attached to it.
        for (EventData e : events) {
            // Events are grouped by polling type; one data object per type is created on first use
            // and reused for later events.
            AbstractData.AbstractDataType eventDataType = e.getPollingType();
            AbstractData eventData = adc.getData(eventDataType);
            if (eventData == null) {
                eventData = AbstractDataFactory.createInstance(eventDataType);
                adc.addData(eventData);
            }
            eventData.addEvent(e);
        }

    }
    
    ////////////////////////////////////////////////////////////////
    /// getCommProviderInstance
    //
	// This method is separated out for test purposes.
	// 
    protected CommProviderI getCommProviderInstance (EnergyManagedResource emr) {
    	return CommProviderFactory.getCommProviderInstance(emr);
    }

    ////////////////////////////////////////////////////////////////
    /// getHypervisorCommProviderInstance
    //
	// Get a CommProvider instance able to communicate with a hypervisor manager.
    // This method is separated out for test purposes.
    // 
    protected CommProviderI getHypervisorCommProviderInstance (EnergyManagedResource emr) {
    	return CommProviderFactory.getHypervisorCommProviderInstance(emr);
    }

    //////////////////////////////////////////////////////////////////////////////
    /// processCimServerConfig
    //
    private void processCimServerConfig(PowerCapSettings newPowerCapSettings, List<EventData> events) {

		long moid = _server.getMoid();
		
		String name = _server.getName();
		int auxPower = _server.getAuxiliaryPower();
		int labelPower = _server.getLabelPowerIn();
		short nominalCPUSpeed = _server.getNominalCPUSpeed(); 
		// All values are only refreshed when the connect succeeds; -1 from the provider means
		// unknown and keeps the stored value.
		if (_commCIM.connect()) {
            // Get the clock synch info from the server
            ClockSyncHandler.handleClockSync(_server, _commCIM, _dbService);
		
			auxPower =_commCIM.getAuxPower();
			if (auxPower != -1) {
				_server.setAuxiliaryPower(auxPower);
				//AoD estimate of standby power
		        _server.setInputStandbyPower(auxPower);
			}
			
			labelPower =_commCIM.getLabelPower();
			if (labelPower != -1) {
				_server.setLabelPowerIn(labelPower);
			}
			
			nominalCPUSpeed =_commCIM.getNominalCPUSpeed();
			if (nominalCPUSpeed != -1) {
				_server.setNominalCPUSpeed(nominalCPUSpeed);
			}

			//fill in ipl data
			CommProviderCIM.PowerCycleBean cycleInfos = _commCIM.loadPowerCycleInfos();

			if (cycleInfos.getPowerCycleCount() != -1) {
				_server.setProcessorPowerCycleCount(cycleInfos.getPowerCycleCount());
			}
			if (cycleInfos.getPowerCycleCountLimit() != -1) {
				_server.setProcessorPowerCycleLimit(cycleInfos.getPowerCycleCountLimit());
			}
			if (cycleInfos.getAverageTime() != -1) {
				_server.setIPLTime(cycleInfos.getAverageTime());
			}

			// Update the resource capabilities
			processResourceCapabilities();
			// Process power capping

	        if (_server.getServerCapabilities().isPowerCappingSetCapable()) {
	        	// Get the local server settings
	        	PowerCapSettings oldPowerCapSettings = _server.getPowerCapSettings();
	
	        	if (newPowerCapSettings != null) {
	        		// Events are only raised when the settings differ; a stored limit of -1 means
	        		// unknown and raises no change event.
	        		if (oldPowerCapSettings == null) {
	        			_server.setPowerCapSettings(newPowerCapSettings);
	        		} else if (!oldPowerCapSettings.equals(newPowerCapSettings)) {
			            // Changes detected--need to persist them
			            
			            // Now, check to see if added/removed power capping or if pcap has changed.
			            if (!oldPowerCapSettings.isEnabled() && newPowerCapSettings.isEnabled()) {
			            	EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_ADDED", moid);
			            	event.setTextSubstitutionVariables(new String[] {name});
			            	events.add(event);
			            } 
			            if (oldPowerCapSettings.isEnabled() && !newPowerCapSettings.isEnabled()) {
			            	EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_REMOVED", moid);
			            	event.setTextSubstitutionVariables(new String[] {name});
			            	events.add(event);
			            }
			            if (oldPowerCapSettings.isEnabled()) {
			            	int oldPcap = oldPowerCapSettings.getPCap();
			            	int newPcap = newPowerCapSettings.getPCap();
			            	if (oldPcap != -1 && newPcap != -1) {
			            		if (oldPcap != newPcap) {
					            	// Each changed limit is reported in both watts and BTU per
					            	// hour.
					            	int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(oldPcap);
					            	int newAsBTU = (int) DataConverter.convertWattsToBTUHours(newPcap);
					            	EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", moid);
					            	event.setTextSubstitutionVariables(new String[] {name, Integer.toString(oldPcap), Integer.toString(newPcap), 
					            			                                         Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
					            	events.add(event);
			            		}
			            	}
			            }
		
			            if (oldPowerCapSettings.getPCapMin() != -1) {
			            	if (oldPowerCapSettings.getPCapMin() != newPowerCapSettings.getPCapMin()) {
				            	int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(oldPowerCapSettings.getPCapMin());
				            	int newAsBTU = (int) DataConverter.convertWattsToBTUHours(newPowerCapSettings.getPCapMin());
				            	EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED", moid);
				            	event.setTextSubstitutionVariables(new String[] {name, Integer.toString(oldPowerCapSettings.getPCapMin()),
				            			                                         Integer.toString(newPowerCapSettings.getPCapMin()), 
				            			                                         Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
				            	events.add(event);
			            	}
			            } 
			            if (oldPowerCapSettings.getPCapMax() != -1) {
			            	if (oldPowerCapSettings.getPCapMax() != newPowerCapSettings.getPCapMax()) {
				            	int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(oldPowerCapSettings.getPCapMax());
				            	int newAsBTU = (int) DataConverter.convertWattsToBTUHours(newPowerCapSettings.getPCapMax());
				            	EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED", moid);
				            	event.setTextSubstitutionVariables(new String[] {name, Integer.toString(oldPowerCapSettings.getPCapMax()),
				            			                                         Integer.toString(newPowerCapSettings.getPCapMax()), 
				            			                                         Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
				            	events.add(event);
			            	}
			            }
			            if (oldPowerCapSettings.getPCapSoftMin() != -1) {
			            	if (oldPowerCapSettings.getPCapSoftMin() != newPowerCapSettings.getPCapSoftMin()) {
				            	int oldAsBTU = (int) DataConverter.convertWattsToBTUHours(oldPowerCapSettings.getPCapSoftMin());
				            	int newAsBTU = (int) DataConverter.convertWattsToBTUHours(newPowerCapSettings.getPCapSoftMin());
				            	EventData event = EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED", moid);
				            	event.setTextSubstitutionVariables(new String[] {name, Integer.toString(oldPowerCapSettings.getPCapSoftMin()),
				            			                                         Integer.toString(newPowerCapSettings.getPCapSoftMin()), 
				            			                                         Integer.toString(oldAsBTU), Integer.toString(newAsBTU)});
				            	events.add(event);
			            	}
			            } 
			            _server.setPowerCapSettings(newPowerCapSettings);
	        		}
	        	}
	        }
	        
	        // Power saver settings
	        PowerSaverSettings oldPowerSaving = _server.getPowerSaverSettings();
	        PowerSaverSettings newPowerSaving = _commCIM.getPowerSaverSettings();
	        
	        if (newPowerSaving != null) {
	        	if (!oldPowerSaving.equals(newPowerSaving)) {
	                
	    	        if (!oldPowerSaving.isStaticPowerSaverEnabled() && newPowerSaving.isStaticPowerSaverEnabled()) {
	    	            
	    	        	if (_logger.isLoggable(Level.INFO)) {                                                           
	    	                _logger.log(Level.INFO, "Static power saver enabled.");
	    	            }
	    	            
	    	        	EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_ON", moid);
	    	            event.setTextSubstitutionVariables(new String[] {name});
	    	            events.add(event);
	    	        } else {
	    	            if (oldPowerSaving.isStaticPowerSaverEnabled() && !newPowerSaving.isStaticPowerSaverEnabled()) {
	    	            	
	    	            	if (_logger.isLoggable(Level.INFO)) {                                                           
	    	                    _logger.log(Level.INFO, "Static power saver disabled.");
	    	                }
	    	            	
	    	                EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_OFF", moid);
	    	                event.setTextSubstitutionVariables(new String[] {name});
	    	                events.add(event);
	    	            }
	    	        }
	    	        if (!oldPowerSaving.isDynamicPowerSaverEnabled() && newPowerSaving.isDynamicPowerSaverEnabled()) {
	    	            
	    	        	if (_logger.isLoggable(Level.INFO)) {                                                           
	    	                _logger.log(Level.INFO, "Dynamic power saver enabled.");
	    	            }
	    	            
	    	        	EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON", moid);
	    	            event.setTextSubstitutionVariables(new String[] {name});
	    	            events.add(event);
	    	        } else {
	    	            if (oldPowerSaving.isDynamicPowerSaverEnabled() && !newPowerSaving.isDynamicPowerSaverEnabled()) {
	    	            	
	    	            	if (_logger.isLoggable(Level.INFO)) {                                                           
	    	                    _logger.log(Level.INFO, "Dynamic power saver disabled.");
	    	                }
	    	                
	    	            	EventData event = EventDataDefaults.getEventData("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF", moid);
	    	                event.setTextSubstitutionVariables(new String[] {name});
	    	                events.add(event);
	    	            }
	    	        }
	    	        if (oldPowerSaving.isPerformanceBoostEnabled() && !newPowerSaving.isPerformanceBoostEnabled()) {
	    	        	
	    	        	if (_logger.isLoggable(Level.INFO)) {                                                           
	    	                _logger.log(Level.INFO, "Performance boost disabled.");
	    	            }
	    	        	
	    	        	EventData event = EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_OFF", moid);
	    	            event.setTextSubstitutionVariables(new String[] {name});
	    	            events.add(event);
	    	        } else {
	    	            if (!oldPowerSaving.isPerformanceBoostEnabled() && newPowerSaving.isPerformanceBoostEnabled()) {
	    	            	
	    	            	if (_logger.isLoggable(Level.INFO)) {                                                           
	    	                    _logger.log(Level.INFO, "Performance boost enabled.");
	    	                }
	    	            	
	    	            	EventData event = EventDataDefaults.getEventData("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON", moid);
	    	                event.setTextSubstitutionVariables(new String[] {name});
	    	                events.add(event);
	    	            }
	    	        }
	                // The stored settings object is updated in place from the new one rather than
	                // replaced.
	                oldPowerSaving.setToMaster(newPowerSaving);
	        	}
	        }

		} else {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "CommProviderCIM connect failed");
			}
		}

    }
    
    
    // Read the current resource capabilities of the server and store them
    // if they differ from the known ones.
    private void processResourceCapabilities() {
    	
    	ServerCapabilities oldCapabilities = _server.getServerCapabilities();
    	ServerCapabilities newCapabilities = new ServerCapabilities(_server.getMoid());
    	
       	boolean returnStatus = _commCIM.processServerCapable(newCapabilities);

       	// Check if a system clock differs from the management server by too much
       	if (returnStatus) {
       		if (_server instanceof ClockSyncDetectorI) {
       			// Clock sync details are only set for fully supported servers; capabilities are
       			// replaced only when the read succeeded and they differ.
       			if (oldCapabilities.getSupportLevel() == ResourceCapabilities.SupportLevel.SUPPORTED) {
       				if (!((ClockSyncDetectorI) _server).isClockInSyncWithManagementServer()) {
       					newCapabilities.setSupportLevelDetails(ResourceCapabilities.SupportLevelDetails.SYNCHRONIZING_SUPPORT);
       				} else {
       					newCapabilities.setSupportLevelDetails(ResourceCapabilities.SupportLevelDetails.NONE);
       				}
       			}
       		}
       	}
       	
       	if (returnStatus) {
       		if (!newCapabilities.equals(oldCapabilities)) {
       			_server.setResourceCapabilities( newCapabilities);
       		}
       	}

    }
    
    protected void processCimCPUData(CMEPollingHelper pollingData) {
    	boolean pollSuccess = false;
    	
    	if (_commCIM == null) {
            if (_logger.isLoggable(Level.INFO)) {                                                                 
                _logger.log(Level.INFO, "CommProviderCIM object is null.");
            }
    		return;
    	} 
    	

    	pollSuccess = _commCIM.processCPUMetrics(pollingData, _timeStop);			
    	 
		
    	if (pollSuccess == false) {
			_logger.log(Level.INFO, "Can't get CPU Data from CIM");
		}
			
}
    
    protected void processCimPowerData(CMEPollingHelper pollingData) {
    	boolean pollSuccess = false;
    	
    	if (_commCIM == null) {
            if (_logger.isLoggable(Level.INFO)) {                                                                 
                _logger.log(Level.INFO, "CommProviderCIM object is null.");
            }
    		return;
    	} 
    	
    	pollSuccess = _commCIM.processPowerMetrics(pollingData, _timeStop);			
    	if (pollSuccess == false) {
			_logger.log(Level.INFO, "Can't get Power Data from CIM");
		}
		
		
}
    
    protected void processCimEnvironmentData(CMEPollingHelper pollingData) {
    	boolean pollSuccess = false;
    	
    	if (_commCIM == null) {
            if (_logger.isLoggable(Level.INFO)) {                                                                 
                _logger.log(Level.INFO, "CommProviderCIM object is null.");
            }
    		return;
    	} 
    	
    	pollSuccess = _commCIM.processThermalMetrics(pollingData, _timeStop);			
    	if (pollSuccess == false) {
			_logger.log(Level.INFO, "Can't get Thermal Data from CIM");
		}
    }

    
    
    protected void processCimPowerCapData(CMEPollingHelper pollingData, PowerCapSettings pCapSettings, int origTimeLastPolled) {
    	boolean pollSuccess = false;
    	
    	if (_commCIM == null) {
            if (_logger.isLoggable(Level.INFO)) {                                                                 
                _logger.log(Level.INFO, "CommProviderCIM object is null.");
            }
    		return;
    	} 
    	
    	pollSuccess = _commCIM.processPowerCapData(pollingData, pCapSettings, origTimeLastPolled);			
    	if (pollSuccess == false) {
			_logger.log(Level.INFO, "Can't get Power Cap Data from CIM");
		}
    }

    
        /**
         * Subsystem power data needs the IMM provider; only capable servers reach the cast, and -1
         * values leave stored readings unchanged.
         */
        protected void processCimSubSystemData(int timeStop) {
		
		ServerCapabilities cap = _server.getServerCapabilities();
		// CPU and Memory subsystem data is only read from subsystem management capable systems
		if (cap.isSubsystemManagementCapable()){
			//processCPU subsystem data
			CommProviderCIM.SubsystemPowerDataBean cpuSubsystemPowerDataBean = ((CommProviderIMM)_commCIM).loadCPUSubsystemPowerData(timeStop);
			if (cpuSubsystemPowerDataBean != null){
				if (cpuSubsystemPowerDataBean.getAvgPowerData() != -1){
					_server.setCPUAvgInputPower(cpuSubsystemPowerDataBean.getAvgPowerData());
				}
				if (cpuSubsystemPowerDataBean.getMinPowerData() != -1){
					_server.setCPUMinInputPower(cpuSubsystemPowerDataBean.getMinPowerData());
				}
				if (cpuSubsystemPowerDataBean.getMaxPowerData() != -1){
					 _server.setCPUMaxInputPower(cpuSubsystemPowerDataBean.getMaxPowerData());
				}
			}
            //processMEM subsystem data
			CommProviderCIM.SubsystemPowerDataBean memSubsystemPowerDataBean = ((CommProviderIMM)_commCIM).loadMemorySubsystemPowerData(timeStop);
			if (memSubsystemPowerDataBean != null){
				if (memSubsystemPowerDataBean.getAvgPowerData() != -1){
					_server.setMemAvgInputPower(memSubsystemPowerDataBean.getAvgPowerData());
				}
				if (memSubsystemPowerDataBean.getMinPowerData() != -1){	
					_server.setMemMinInputPower(memSubsystemPowerDataBean.getMinPowerData());						
				}
				if (memSubsystemPowerDataBean.getMaxPowerData() != -1){	
					_server.setMemMaxInputPower(memSubsystemPowerDataBean.getMaxPowerData());
				}
			}
		}
	}	
}
