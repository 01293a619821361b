package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.util.PowerAggregator;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class will be used for walking through all bottom resource polling data and stored in data 
 * list. The data is stored in STD unit type. The user can specify the unit data type as Watts/KW
 * for power data and Celsius/Fahrenheit for thermal data.
 */
@Copyright ("\n\nLicensed Materials - Property of Example Systems Inc.\n\n" +
"(C) Copyright Example Systems Inc. 2008, 2012 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Example Systems Inc.\n\n\n") 
public abstract class PollingDataNotifier extends Thread {
    
    /**
     * Hashtable of moids, data lists that contains polling data.
     */
    private Hashtable<Long,List<AbstractDataCollection>> _dataTable = new Hashtable<Long,List<AbstractDataCollection>>();
    
    /**
     * Table of group(s) and their memeber(s)
     */
    private Hashtable<Long,List<GroupCallback>> _groupTable = new Hashtable<Long,List<GroupCallback>>();
    
    /**
     * Table of External Metering Resources and their attached primary sensor resources.
     */
    private Hashtable<Long,List<ExtMeteringCallback>> _extMeteringTable = new Hashtable<Long,List<ExtMeteringCallback>>();
    
    private static final Logger _logger =
        Logger.getLogger("com.ibm.aem.common");
    
    private static final String CLASSNAME =
        "com.ibm.aem.common.dbservice.PollingDataNotifier";
    
    /*
     * Unit types initialize with default(STD) as WATTS and CELSIUS.
     */
    private GlobalSettingsAccess.PowerUnitType _powerUnitType = GlobalSettingsAccess.PowerUnitType.WATTS;
    private GlobalSettingsAccess.ThermalUnitType _thermalUnitType = GlobalSettingsAccess.ThermalUnitType.CELSIUS;
    
    private boolean _killMe = false;
    private boolean _allResources = false;

    
    /**
     * Constructor for specific unit type with the power
     * and thermal data list.
     *
     * @param uPower
     *              ENUMValued class type for power data unit
     * @param uThermal
     *              ENUMValued class type for thermal temperature unit
     */
    public PollingDataNotifier(GlobalSettingsAccess.PowerUnitType uPower, GlobalSettingsAccess.ThermalUnitType uThermal){
        // The thread name is built before the assignments below run, so it always shows all=false
        // and the field defaults WATTS and CELSIUS, not the unit types passed in.
        super.setName("AEMPollingDataNotifier-"+this.getClass().getName()+" all="+_allResources+" PU="+_powerUnitType+" TU="+_thermalUnitType);
    	/* 
    	 * Initializing the power and theraml data unit type
    	 * with specified user unit types.
    	 */
    	_powerUnitType = uPower;
        _thermalUnitType = uThermal;
    }
    
    /**
     * Constructor using the globally configured power and thermal unit types.
     */
    public PollingDataNotifier(){
    	this(GlobalSettingsAccess.getInstance().getPowerUnits(),
    			GlobalSettingsAccess.getInstance().getThermalUnits());
    }
    
    /**
     * Constructor for NOT converting/unit type based on the given <code>allResources</code>
     * parameter. If it is true then it will not have any moids and will configure
     * accordingly.
     * @param allResources
     * 					Boolean have values either true/false. if it is true, 
     * 					then this notifier will be configured static and will work
     * 					for all resources.
     */
    protected PollingDataNotifier(boolean allResources){
    	this();
    	_allResources = allResources;
    }
    
    /**
     * Method must be overriden. Upon invocation of the notifier,
     * this method will be called with the appropriate data attached.
     * @param dataMap
     *            A hash table of moids/data lists to be dealt with.
     */
    public abstract void onNotify(Hashtable<Long,List<AbstractDataCollection>> dataMap);

    /**
     * Add polling data to the collection list for a specific moid entry. 
     * 
     * @param moid
     * 				The unique id of this object.
     * @param data
     * 				polling collection data for that moid
     */
    public void addData(long moid,AbstractDataCollection data){
    	if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "PollingDataNotifier.addData() - moid: " + moid + ", Data: " + data);
        }
    	// In all-resources mode any moid seen for the first time is registered on the spot, so
    	// later data for it is staged without an explicit addMoid call. If registration fails,
    	// only a warning is logged and the data is still routed to any group or metering callbacks
    	// below.
    	if(_allResources && !_dataTable.containsKey(moid)){
    		try {
				addMoid(moid);
			} catch (AEMException e) {
				_logger.logp(Level.WARNING, "PollingDataNotifier", "addData", "Couldn't register moid "+moid);
			}
    	}
    	if(_dataTable.containsKey(moid)){
    	    List<AbstractDataCollection> dataList = _dataTable.get(moid);
    	    // Every consumer gets its own clone, so the staged copy and each callback's copy can
    	    // be changed or converted independently of the caller's object and of each other.
    	    dataList.add((AbstractDataCollection)data.clone());
    	}
    	if (_groupTable.containsKey(moid)) {
    	    List<GroupCallback> groupCallbackList = _groupTable.get(moid);
            for (int i = 0; i < groupCallbackList.size(); i++) {
                groupCallbackList.get(i).addData(moid,(AbstractDataCollection)data.clone());
            }
        }
    	
        if (_extMeteringTable.containsKey(moid)) {
            List<ExtMeteringCallback> extMeteringCallbackList = _extMeteringTable.get(moid);
            for (int i = 0; i < extMeteringCallbackList.size(); i++) {
                extMeteringCallbackList.get(i).addData(moid,(AbstractDataCollection)data.clone());
            }
        }
    }
    
    /**
     * Add a group moid for a data handler to handle.
     * 
     * @param moid
     * 				The unique id of this object
     * @param time
     * 				Time span of existing polling data to preload for the members
     * @throws AEMException 
     */
    public void addGroupMoid(long moid, int time) throws AEMException {
    	
    	final String METHOD = "addGroupMoid";
        _logger.entering(CLASSNAME,METHOD,moid);
        
        /* Note: need to take care of the scenario where the user adds two nested groups,
         * i.e. Group1 contains Group2, in this scenario if the user attempts to observe 
         * polling data for both Group1 and Group2 members, then Group 2 members are now
         * inaccessible via Group 1 since Group2 owns/fires the notifier. Need to resolve
         * this somehow if people want Group1 polling data on the dashboards, since Group 2
         * is a child of Group 1 the user will probably be interested in Group's 2 polling data
         * together with Group's 1 polling data.
         * 
         * Should be OK because don't think people will generally be interested in polling data
         * for two nested groups.
         * 
         */
        Group group = GroupAccess.queryGroup(moid);
        
        if(group != null){
            /*
             * Add all needed moids for sensor polling association.
             * This can be done once the group name is resolved and stored in GTT.
             * TODO: Check check check group linking
             * Also, some aggregate power moids are groups them selves.
             * resolve the group to their physical elements so that we can
             * link the physical elements to the PDM and in turn to this group.
             */
            List<Long> memberMoids = group.getMemberMoids();
            // Aggregate power members can themselves be groups, so they are resolved to physical
            // moids before the callback is attached to each one.
            memberMoids = PowerAggregator.resolveAggregatePowerMoids(memberMoids);
            
            // One callback is shared by every member of the group. Its data reaches this notifier
            // under the group moid through addGroupData.
            GroupCallback groupCallback = new GroupCallback(this,moid);
            
            for(int i = 0;i<memberMoids.size();i++){
                List<GroupCallback> gcbList;
                if((gcbList = _groupTable.get(memberMoids.get(i))) == null){
                    gcbList = new Vector<GroupCallback>();
                    _groupTable.put(memberMoids.get(i), gcbList);
                }
                
                try {
                    
                    // Existing history is preloaded so a new group view starts with data. The
                    // window is the given time span ending at the current epoch second
                    // (milliseconds divided by 1000). A failed query is only logged, and the
                    // member is still linked to the group.
                    List<AbstractDataCollection> data = PollingAccess.getInstance().queryPollingData(memberMoids.get(i), (int)(System.currentTimeMillis() / 1000), time, null, true, false);
                    for (int j=0; j<data.size(); j++) {
                        groupCallback.addData(memberMoids.get(i), data.get(j));
                    }
                } catch (AEMException aemE) {
                    _logger.log(Level.SEVERE, "PollingDataNotifier.addGroupMoid()", aemE );
                }
                
                groupCallback.addResourceMoid(memberMoids.get(i));
                gcbList.add(groupCallback);
            }
        }
    }
    
    /**
     * Add a moid for a data handler to handle.
     * 
     * @param moid
     * 				The unique id of this object
     * @throws AEMException 
     */
    public void addMoid(long moid) throws AEMException{
    	
    	if(!_allResources){
	
	        /* Note: need to take care of the scenario where the user adds two nested groups,
	         * i.e. Group1 contains Group2, in this scenario if the user attempts to observe 
	         * polling data for both Group1 and Group2 members, then Group 2 members are now
	         * inaccessible via Group 1 since Group2 owns/fires the notifier. Need to resolve
	         * this somehow if people want Group1 polling data on the dashboards, since Group 2
	         * is a child of Group 1 the user will probably be interested in Group's 2 polling data
	         * together with Group's 1 polling data.
	         * 
	         * Should be OK because don't think people will generally be interested in polling data
	         * for two nested groups.
	         * 
	         */
	        Group group = GroupAccess.queryGroup(moid);
	        if(group != null){
	            /*
	             * Add all needed moids for sensor polling association.
	             * This can be done once the group name is resolved and stored in GTT.
	             * TODO: Check check check group linking
	             * Also, some aggregate power moids are groups them selves.
	             * resolve the group to their physical elements so that we can
	             * link the physical elements to the PDM and in turn to this group.
	             */
	            List<Long> memberMoids = group.getMemberMoids();
	            memberMoids = PowerAggregator.resolveAggregatePowerMoids(memberMoids);
	            // Unlike addGroupMoid, no polling history is preloaded here, and the group moid
	            // also gets its own staging list below.
	            GroupCallback groupCallback = new GroupCallback(this,moid);
	            for(int i = 0;i<memberMoids.size();i++){
	                List<GroupCallback> gcbList;
	                if((gcbList = _groupTable.get(memberMoids.get(i))) == null){
	                    gcbList = new Vector<GroupCallback>();
	                    _groupTable.put(memberMoids.get(i), gcbList);
	                }
	                gcbList.add(groupCallback);         
	                groupCallback.addResourceMoid(memberMoids.get(i));
	            }
	        }
	        
	        /* Location data handling code */
	        List<Long> extMeteringMoids = ResourceAccess.getMeteringReferenceMoids(moid);
	        
	        if (extMeteringMoids.isEmpty() == false) {
	            /* 
	             * Locate the individual moid(s) of the primary sensors that we are
	             * going to be obtaining from the callback and passing to our location
	             * data input handler.
	             */
	            long tempMoid = ResourceAccess.findFirstMeteringReferenceOfSpecifiedType(extMeteringMoids, PhysicalSensor.SensorType.TYPE_TEMPERATURE);
	            long humidityMoid = ResourceAccess.findFirstMeteringReferenceOfSpecifiedType(extMeteringMoids, PhysicalSensor.SensorType.TYPE_HUMIDITY);
	            long dewPointMoid = ResourceAccess.findFirstMeteringReferenceOfSpecifiedType(extMeteringMoids, PhysicalSensor.SensorType.TYPE_DEW_POINT);
	            List<Long> powerMoidList = null;
	            
	            /* 
	             * Gather a list of all the Power Capable Entities to be associated 
	             * with the external temperature sensor.
	             */
	            powerMoidList = ResourceAccess.getUpdatedListOfPowerCapableMoids(extMeteringMoids);
	            
	            // If any power capable entity monitors more than one device, the list becomes
	            // null. The callback is then created without power moids, so no location data is
	            // processed.
	            for (int i=0; i<powerMoidList.size(); i++) {
	            	Long curMoid = powerMoidList.get(i);
	                
	            	/*
		             * Do not allow location data processing for external metering envs that
	                 * monitor more than one device.
	                 */
	            	if(PollingAccess.isMonitoringMultipleDevices(curMoid)){
	            		powerMoidList = null;
	            		break;
	            	}
	            }
	            
	            /* Create and associate our handler with each power capable element.*/
	            ExtMeteringCallback extMeteringCallback = new ExtMeteringCallback(this, moid, tempMoid, humidityMoid, dewPointMoid, powerMoidList);
	            
	            // The callback is registered under every metering reference moid, so data from any
	            // of the attached sensors reaches it.
	            for (int i=0; i<extMeteringMoids.size(); i++) {
	                List<ExtMeteringCallback> emcbList;
	                if ((emcbList = _extMeteringTable.get(extMeteringMoids.get(i))) == null) {
	                    emcbList = new Vector<ExtMeteringCallback>();
	                    _extMeteringTable.put(extMeteringMoids.get(i), emcbList);
	                }
	                emcbList.add(extMeteringCallback);
	                extMeteringCallback.addResourceMoid(extMeteringMoids.get(i));
	            }
	        }
    	}
        // Reached in both modes. In all-resources mode only the empty staging list is created, and
        // no group or external metering callbacks are registered. Calling this again for a moid
        // that is already registered replaces its list and drops any data staged but not yet
        // dispatched.
        _dataTable.put(moid, new Vector<AbstractDataCollection>());
    }
    
    /**
     * Adds a polling data list to this notifier's lists to be dispatched.
     * NOTE: This method is package protected and is supposed to be 
     * used privately
     * 
     * @param moid		Group moid
     * @param dataList	Polling data list for that group 
     */
    void addGroupData(long moid, List<AbstractDataCollection> dataList){
    	List<AbstractDataCollection> existingList;
    	if((existingList = _dataTable.get(moid)) != null){
    		existingList.addAll(dataList);
    	}else{	// don't ever think we'll hit this case
    		_dataTable.put(moid, dataList);
    	}
    }
    
    /**
     * Adds a polling data list to this notifier's lists to be dispatched.
     * NOTE: This method is package protected and is supposed to be 
     * used privately
     * 
     * @param moid			External Metering moid
     * @param dataList		Polling data list for with External Metering moid
     */
    void addExtMeteringData(long moid, List<AbstractDataCollection> dataList){
    	/* Convert the external metering data (which could be of VPS format)
    	 * into a standard PowerCollection */
    	dataList = PollingAccess.getInstance().updateExternalMeteringDataFormat(dataList, moid);
    	
    	List<AbstractDataCollection> existingList;
    	if((existingList = _dataTable.get(moid)) != null){
    		existingList.addAll(dataList);
    	}else{	// don't ever think we'll hit this case
    		_dataTable.put(moid, dataList);
    	}
    }
    
    /**
     * Removes a moid from this notifier. Will not add any more polling
     * returns for that moid to the data map.
     * @param moid
     */
    public void removeMoid(long moid){
        _dataTable.remove(moid);
        // Group callbacks are detached only when the moid is a group. External metering callbacks
        // are always checked.
        boolean isGroup = ResourceAccess.isThisAGroup(moid);
        if(isGroup){
            Object[] keys = _groupTable.keySet().toArray();
            // for all groups associated with a resource
            for(int i =0 ;i < keys.length;i++){
                List<GroupCallback> groupList = _groupTable.get(keys[i]);
                //for each group
                for(int j = 0;j<groupList.size();j++){
                    if(groupList.get(j).getMoid() == moid){
                        // Removing at index j shifts the next entry into j, and that entry is
                        // skipped, so consecutive matches can survive a single call. Emptied lists
                        // remain as keys, so containsMoid still reports those member moids.
                        groupList.remove(j);
                    }
                }
            }
        }
        
        Object[] emkeys = _extMeteringTable.keySet().toArray();
        // for all external metering resources associated with a resource
        for(int i =0 ;i < emkeys.length;i++){
            List<ExtMeteringCallback> emList = _extMeteringTable.get(emkeys[i]);
            // for each external metering resource
            for(int j = 0;j<emList.size(); j++){
                if(emList.get(j).getMoid() == moid){
                    emList.remove(j);
                }
            }
        }
    }
    
    /**
     * Return true if the notifier contains a given moid.
     * @param moid
     * 				The unique id of that resource
     * @return		True if it's configured for the passed moid else not. 
     */
    public boolean containsMoid(long moid){
    	// In all-resources mode every moid counts as contained, whether or not it has been
    	// registered.
    	if(_allResources) return true;
    	
        if(_dataTable.containsKey(moid)) return true;
        // Moids reached only as group members or metering references also count, even though they
        // have no staging list of their own.
        if(_groupTable.containsKey(moid)) return true;
        if(_extMeteringTable.containsKey(moid)) return true;
        return false;
    }
    
    /**
     * Get the polling data for a current moid. Access is not threadsafe.
     * @param moid
     * 			The unique id of that resource
     * @return      List of Polling Data Collection List for the passed moid
     */
    public List<AbstractDataCollection> getAbstractDataCollectionList(long moid){
        // Returns the live staging list, or null if the moid is not registered. The list can
        // change while it is being read.
        return _dataTable.get(moid);
    }
    
    /**
     * Get the list of moids currently staged for notification. Access is 
     * threadsafe.
     * @return  List of moids which are registered for this notifier.
     */
    public List<Long> getMoidList(){
        List<Long> ret;
        // This lock blocks Hashtable updates while the key set is copied, so the snapshot is
        // consistent.
        synchronized (_dataTable) {
            ret = new Vector<Long>(_dataTable.keySet());
        }
        return ret;
    }
    
    /**
     * Run method puts the thread to sleep, when the notify method interrupts,
     * this method gathers up all of the staged data and dispatches it through the
     * notifier.
     */
    @Override
    public void run() {
        final String METHOD = "run";
        _logger.entering(CLASSNAME,METHOD);
        while(true){
            try {
                synchronized(this){
                    // The loop sleeps until another thread calls notify on this object. A notify
                    // that arrives while a batch is being dispatched is not remembered, and its
                    // data waits until the next wakeup.
                    wait(); //sleep and wait for notify()
                }
            }catch(InterruptedException ie){
                _logger.log(Level.SEVERE, METHOD, ie);
            }
            if(_logger.isLoggable(Level.FINEST)){
                _logger.logp(Level.FINEST,"PollingDataNotifier",METHOD,"thread woken up: \n"+this.toString());
            }
            // The flag is checked only after a wakeup, so killMe alone does not stop the thread; a
            // notify is still needed after it is set.
            if(_killMe){
                _logger.exiting(CLASSNAME,METHOD);
                return;
            }
            // On Thread wakeup
            boolean dataAvailable = false;
            // The keys are snapshotted so that moids added or removed by other threads during
            // dispatch do not break the iteration. A key removed after this snapshot makes get
            // return null, and that key is then skipped.
            Object[] keys = _dataTable.keySet().toArray();
            for(int i = 0;i < keys.length;i++){
                List<AbstractDataCollection> dataList = _dataTable.get(keys[i]);
                if(dataList != null && !dataList.isEmpty()){
                    dataAvailable = true;
                    break;
                }
            }
            if(dataAvailable){
                // The dispatched map holds fresh lists of clones, so onNotify may keep or change
                // them without affecting staging.
                Hashtable<Long,List<AbstractDataCollection>> dataCopy = new Hashtable<Long,List<AbstractDataCollection>>();
                for(int i = 0;i < keys.length;i++){
                    List<AbstractDataCollection> dataList = _dataTable.get(keys[i]);
                    List<AbstractDataCollection> newList = new ArrayList<AbstractDataCollection>();
                    dataCopy.put((Long)keys[i], newList);
                    
                    // Entries are drained oldest first. Data added for this moid while the loop
                    // runs is moved into the same batch, and a moid removed after the key snapshot
                    // gives null and ends up with an empty list in the copy.
                    while(dataList != null && !dataList.isEmpty()){
                        // Move the oldest staged entry into the copy, draining the staged list
                        AbstractDataCollection copyData = (AbstractDataCollection)dataList.remove(0).clone();  
                        newList.add(copyData);
                    }
                }
                
                /*
                 * If all resources unit conversion is not required from the master MoC.
                 * TODO: If later we have mechanism to get the resource specific unit
                 * 		 then we can support this for all resources too.
                 */
                if(!_allResources)
                	UnitTypeConverter.convertData(dataCopy, _powerUnitType, _thermalUnitType);
                
                onNotify(dataCopy);
            }
        }
    }
    
    /** 
     * Kills this thread.
     */
    protected void killMe() {
        _killMe = true;
    }
    
    /**
     * Pretty print representation of this notifier.
     */
    @Override
    public String toString(){
        StringBuffer ret = new StringBuffer();
        ret.append("polling data notifier\n");
        ret.append("notifier includes moid(s):\n");
        List<Long> moidList = getMoidList();
        for(int i = 0;i<moidList.size();i++){
            long moid = moidList.get(i);
            ret.append("       "+moid+"\n");
            List<AbstractDataCollection> list = _dataTable.get(moid);
            if(list != null){
                Object[] o = list.toArray();
                for(int j = 0;j<o.length;j++){
                    ret.append("        data for moid "+moid+" : "+o[j]+"\n");
                }
            }
        }
        return ret.toString();
    }
    
    public GlobalSettingsAccess.PowerUnitType getPowerUnitMeasurement() {
		return _powerUnitType;
	}
    
    public GlobalSettingsAccess.ThermalUnitType getThermalUnitMeasurement() {
		return _thermalUnitType;
	}
}
