package com.ibm.aem.common.util;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.GroupException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.Blade;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides the necessary methods (and sub-methods) to aggregate multiple collections
 * of AC and DC Power Data into a collection representing the total AC or DC power of that collection.
 */
@Copyright("\n\nLicensed Materials - Property of ExampleCo\n\n(C) Copyright ExampleCo Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExampleCo Corp.\n\n\n")

public class PowerAggregator {
	
	private static Logger _logger = Logger.getLogger("com.ibm.aem.common");
	
	private static final String CLASSNAME = "PowerAggregator";
	
	/**
	 * The DB service is fetched once when the class loads and shared by every method.
	 */
	private static AemDBServiceI _dbService = Activator.getAemDbService(true);
	
	private static List<Long> _alreadyProcessed = new ArrayList<Long>();
	
	/**
	 * This function sorts out AC Data collections from DC Data collections, aggregates them, and 
	 * recombines them into one List. 
	 * 
	 * @param coll	list of AbstractDataCollections. 
	 * @param moid	the moid representing the Powermanaged Group that these collections belong to.
	 */
	public static List<AbstractDataCollection> aggregateACandDC(List<List<AbstractDataCollection>> coll, 
                                                                long moid) {
		
		//split the AC from the DC
		List<List<AbstractDataCollection>>[] acDc = splitACFromDC(coll);
		
		//get the aggregated AC and DC collections
		List<AbstractDataCollection> ret = aggregatePower(acDc[0], moid, true /*isAc*/);
		// The DC result may be null, for example when there is no data or when the aggregation
		// loop ends without returning early. Only a non-null list is merged in.
		List<AbstractDataCollection> dc = aggregatePower(acDc[1], moid, false /*isAc*/);
		
		//merge the AC and DC collections into one list
		if (ret == null) {
			// aggregatePower can return null, so the merged result is always a non-null list.
			ret = new ArrayList<AbstractDataCollection>();
		}
		if (dc != null) {
			ret.addAll(dc);
		}
		
		return ret;
	}
	
	/**
	 * This function 
	 * 	returns the aggregated AbstractDataCollection data for all the data collections
	 * passed in. The resultant collection consists of a new time range that is narrowed
	 * to the most current start time to the earliest stop time and also represents a fully
	 * calculated power sum. 
	 * 
	 * @param dataList  The list of power data lists. This represents a
	 * 					list of members along with the data from those members that is to be summed together. 
	 * @param groupMoid The groupMoid represents the moid to use for the aggregated data. 
	 * @param isAc		determines whether to perform AC or DC aggregation. 
	 * 
	 * @return returns a list of aggregated AbstractDataCollection. 
	 */
	public static List<AbstractDataCollection> aggregatePower(List<List<AbstractDataCollection>> dataList,
			long groupMoid, boolean isAc) {
		// timeStart is raised to the latest first-collection start among members, so every member
		// can have data from that point on. timeStop is reset for each range inside the loop.
		int timeStart = 0, timeStop = Integer.MAX_VALUE;
		List<AbstractDataCollection> resourceDataList = null;
		
		//find the latest timeStart so that all members have data at this time
		for (int i = 0; i < dataList.size(); i++) {
			resourceDataList = dataList.get(i);
			if (resourceDataList.size() > 0) {
				if (resourceDataList.get(0).getTimeStart() > timeStart) {
					timeStart = resourceDataList.get(0).getTimeStart();
				}
			}
		}
		List<AbstractDataCollection> ret = new ArrayList<AbstractDataCollection>();
		//for each time range, aggregate the data from all members
		while (timeStart > 0 && timeStart != Integer.MAX_VALUE) {
			boolean dataFound = true;
			boolean completeDataForRange = true;
			// Each range ends at the earliest stop among the collections covering timeStart. For
			// example, member A has [100,160) and [160,220), and member B has [120,200). timeStart
			// is 120 and the first range is [120,160).
			timeStop = Integer.MAX_VALUE;
			//now add up the power from all the members in the group
			for (int i = 0; i < dataList.size(); i++) {
				resourceDataList = dataList.get(i);
				dataFound = false;
				for (int j = 0; j < resourceDataList.size(); j++) {
					AbstractDataCollection curResourceDataCol = resourceDataList.get(j);
					// For AC, only collections holding AC power data are considered. For DC, only
					// collections holding DC input data are considered.
					if ((!isAc || curResourceDataCol.getData(AbstractDataType.TYPE_AC_POWER_DATA) != null) &&
							(isAc || curResourceDataCol.getData(AbstractDataType.TYPE_DC_POWER_DATA_IN) != null)) {
						if (curResourceDataCol.getTimeStart() <= timeStart && 
								curResourceDataCol.getTimeStop() > timeStart) {
							if (curResourceDataCol.getTimeStop() < timeStop) {
								timeStop = curResourceDataCol.getTimeStop();
								// This drops the j collections at the front of this member's list.
								// The list passed in is modified, so callers should not reuse it.
								for (int k = j; k > 0; k--) {
									resourceDataList.remove(0);									
								}
							}
							dataFound = true;
						}
					}
				}
				// This member has no collection covering timeStart. If a later collection ends
				// after timeStart, the range is marked incomplete. If that collection starts
				// later, the range is cut short at its start so the next pass can resume there.
				// Otherwise no range can be completed and the ranges built so far are returned.
				if (!dataFound) {
					boolean moreDataToProcess = false;
					for (int k = 1; k < resourceDataList.size(); k++) {
						if (resourceDataList.get(k).getTimeStop() > timeStart) {
							moreDataToProcess = true;
							completeDataForRange = false;
							int newTimeStart = resourceDataList.get(k).getTimeStart();
							if (newTimeStart > timeStart) {
								timeStop = newTimeStart;
							}
							break;
						}
					}
					// This break leaves the member loop, so the remaining members are not examined
					// for this gap.
					if (moreDataToProcess) break;
					return ret;
				}
			}
			// A result is emitted only when every member had covering data for the whole range. In
			// the example, A and B both cover [120,160), so their averages are summed into one
			// collection for the group moid.
			if (completeDataForRange) {
				AbstractDataCollection curCollection = new AbstractDataCollection();
				curCollection.setMoid(groupMoid);
				curCollection.setTimeStart(timeStart);
				curCollection.setTimeStop(timeStop);
				PowerData powerData = null;
				if (isAc) {
					powerData = new ACPowerData();
				} else {
					powerData = new DCPowerDataIn();
				}
				curCollection.addData(powerData);
				ret.add(curCollection);
				
				for (int i = 0; i < dataList.size(); i++) {
					resourceDataList = dataList.get(i);	
					for (int j = 0; j < resourceDataList.size(); j++) {
						AbstractDataCollection curResourceDataCol = resourceDataList.get(j);
						if (curResourceDataCol.getTimeStart() <= timeStart && 
								curResourceDataCol.getTimeStop() > timeStart && timeStop <= curResourceDataCol.getTimeStop()) {
							Float curPower = 0.0f;
							if (isAc) {
								ACPowerData acPowerData = (ACPowerData)curResourceDataCol.getData(
										AbstractDataType.TYPE_AC_POWER_DATA);
								if (acPowerData == null) {
									if (_logger.isLoggable(Level.INFO)) {
										_logger.log(Level.INFO, "aggregatePower", "AC Power data is null");
									}
									continue;
								}
								curPower = acPowerData.getAvgPower();
								if (curPower == null) {
									if (_logger.isLoggable(Level.INFO)) {
										_logger.log(Level.INFO, "aggregatePower", "AC Average Power value is null");
									}
									continue;
								}
							} else {
								DCPowerDataIn dcPowerData = (DCPowerDataIn)curResourceDataCol.getData(
										AbstractDataType.TYPE_DC_POWER_DATA_IN);
								if (dcPowerData == null) {
									if (_logger.isLoggable(Level.INFO)) {
										_logger.log(Level.INFO, "aggregatePower", "DC Power data is null");
									}
									continue;
								}
								curPower = dcPowerData.getAvgPower();
								if (curPower == null) {
									if (_logger.isLoggable(Level.INFO)) {
										_logger.log(Level.INFO, "aggregatePower", "DC Average Power value is null");
									}
									continue;
								}
							}
							// The sum starts from null until the first contributing member.
							// Members with missing data or a missing average are skipped, so that
							// member adds nothing to the range's sum.
							if (powerData.getAvgPower() == null) 
								powerData.setAvgPower(0.0f);
							powerData.setAvgPower(powerData.getAvgPower() + curPower);
							// A collection that outlasts the range is trimmed to start at
							// timeStop, so it covers the next range. In the example, B becomes
							// [160,200) for the next pass.
							if (curResourceDataCol.getTimeStop() > timeStop) {
								curResourceDataCol.setTimeStart(timeStop);
							}
							break;
						}
					}
				}				
			}
			//move on to the next time range
			timeStart = timeStop;
		}
		return null;
	}
	
	/**
	 * This function splits a list of AbstractDataCollections into two separate lists, one representing AC
	 * power data, and the other DC Power data.
	 * @param data	The list of lists that represent the power data to be split into AC And DC power.
	 * @return		An array containing a List of AC Data Collections and a List of DC Data Collections.
	 */
	public static List<List<AbstractDataCollection>>[] splitACFromDC(List<List<AbstractDataCollection>> data) {
		List<List<AbstractDataCollection>> acList = new ArrayList<List<AbstractDataCollection>>();
		List<List<AbstractDataCollection>> dcList = new ArrayList<List<AbstractDataCollection>>();
		
		for (int i = 0; i < data.size(); i++) {
			List<AbstractDataCollection> curData = data.get(i);
			//the first collection carrying AC or DC power data decides the list
			collectionLoop:
			for (int j = 0; j < curData.size(); j++) {
				AbstractData[] ad = curData.get(j).getAllData();
				for (int k = 0; k < ad.length; k++) {
					if (ad[k].getAbstractDataType() == AbstractDataType.TYPE_AC_POWER_DATA) {
						acList.add(curData);
						break collectionLoop;
					} else if (ad[k].getAbstractDataType() == AbstractDataType.TYPE_DC_POWER_DATA_IN) {
						dcList.add(curData);
						break collectionLoop;
					}
				}
			}
		}
		// This is a generic array creation through a raw ArrayList array. Index 0 holds AC and
		// index 1 holds DC, as aggregateACandDC expects.
		List<List<AbstractDataCollection>>[] ret = new ArrayList[2];
		ret[0] = acList;
		ret[1] = dcList;
		return ret;
	}
	
	/**
	 * Given a list of moids, resolve the metering points in such a way as to avoid 
	 * device double counting.
	 * 
	 * @param moids 
	 * @return A list of moids representing metering points.
	 * @throws GroupException 
	 */
	public static List<Long> resolveAggregatePowerMoids(List<Long> moids) throws AEMException {
		final String METHOD = "resolveAggregatePowerMoids";
		_logger.entering(CLASSNAME, METHOD, moids);
		
		//current result set
		List<Long> retList = new LinkedList<Long>();
		
		//loop through the list of moids and resolve the metering points
		moidLoop:
		for (int i = 0; i < moids.size(); i++) {
			long moid = moids.get(i);
			
			// RACK_SERVER capabilities are fetched with true and other known types with false.
			// UNKNOWN gets no capabilities and is rejected below.
			EnergyManagedResource.ResourceType type = _dbService.getResourceType(moid);
			
			//get the resource capabilities
			ResourceCapabilities rscCapabilities = null;
			if (type == ResourceType.RACK_SERVER) {
				rscCapabilities = _dbService.getResourceCapabilities(moid, true);
			} else if (type != ResourceType.UNKNOWN) {
				rscCapabilities = _dbService.getResourceCapabilities(moid, false);
			}
			
			// These types can never act as metering points, so the whole resolution fails with
			// INVALID_RESOURCE.
			if (type == ResourceType.UNKNOWN || type == ResourceType.COMM_AGENT ||
					type == ResourceType.GATEWAY) {
				GroupException ge = new GroupException("INVALID_RESOURCE",
    					new Long[] {moid},
    					"INVALID_RESOURCE",
    					new String[] {_dbService.getName(moid)});
				_logger.throwing(CLASSNAME, METHOD, ge);
				throw ge;
			} else if (type == ResourceType.IPDU_OUTLET_GROUP) {
				//See if all the metering relationships are already included in the group
				if (meteredDevicesInGroup(moid, moids)) continue;
				
				//add myself to the list
				addPDUMeteringResource(type, moid, retList, moids);
			} else if (type == ResourceType.SENSOR) {
				//See if all the metering relationships are already included in the group
				if (meteredDevicesInGroup(moid, moids)) continue;
				
				//add myself to the list
				addSensorMeteringResource(type, moid, retList, moids);
			} else {
				// Without power-metering capability, a resource's power can only come from its
				// external meters. An IPDU with no metering is rejected outright.
				if (rscCapabilities == null || !rscCapabilities.isPowerMeteringCapable()) {
					if (type == ResourceType.METERED_DEVICE) {
						//handle metered device
						addMeteringReferences(moid, retList, moids);
					} else if (type == ResourceType.IPDU) {
						//invalid resource
						GroupException ge = new GroupException("INVALID_RESOURCE",
            					new Long[] {moid},
            					"INVALID_RESOURCE",
            					new String[] {_dbService.getName(moid)});
						_logger.throwing(CLASSNAME, METHOD, ge);
						throw ge;
					} else if (type == ResourceType.BLADE_CENTER_SLOT) {
						//if the parent is in the list, we don't need to worry about the parent's metering relationships
						if (!isBCSlotParentInList(moid, type, moids)) {
							addMeteringReferences(moid, retList, moids);
						}
					} else if (type == ResourceType.BLADE_MODULE) {
						//if the parent is in the list, we don't need to worry about the parent's metering relationships
						if (!isPDParentInList(moid, type, moids)) {
							addMeteringReferences(moid, retList, moids);
						}						
					} else {
						//get the metering refs
						addMeteringReferences(moid, retList, moids);
					}
					//a resource that cannot meter itself is not added, only its metering references
					continue;
				} else {
					// A metering-capable slot, blade or power domain is skipped when an ancestor
					// is already in the group, so its power is not counted twice.
					if (type == ResourceType.BLADE_CENTER_SLOT) {
						if (isBCSlotParentInList(moid, type, moids)) continue;
					} else if (type == ResourceType.BLADE_MODULE) {
						if (isPDParentInList(moid, type, moids)) continue;
					} else if (type == ResourceType.BLADE_CENTER_POWER_DOMAIN) {
						//if the parent is in the list we don't need to worry about this PowerDomain
						BladeCenterPowerDomain powerDomain = (BladeCenterPowerDomain)_dbService.getBaseResource(moid, type,
								false /*includeChildren*/);
						if (moids.contains(powerDomain.getParentMoid())) continue;
					} else if (type == ResourceType.RACK_SERVER) {
						ServerCapabilities capabilities = (ServerCapabilities) rscCapabilities;
						
						// A rack-power-managed server is rejected for group aggregation.
						if (capabilities.isRackPowerManaged()) {
							GroupException ge = new GroupException("INVALID_RESOURCE",
			    					new Long[] {moid},
			    					"INVALID_RESOURCE",
			    					new String[] {_dbService.getName(moid)});
							_logger.throwing(CLASSNAME, METHOD, ge);
							throw ge;							
						}
						
						List<Long> extMeteringRefs = _dbService.getMeteringReferenceMoids(moid);
						
						if (extMeteringRefs != null) {
							for (int j = 0; j < extMeteringRefs.size(); j++) {
								long extMeteringMoid = extMeteringRefs.get(j);
								List<Long> resRefs = _dbService.getResourceReferenceMoids(extMeteringMoid);
								// A meter with exactly one resource reference measures only this
								// server. Shared meters are checked against the other group
								// members.
								if (resRefs != null && resRefs.size() != 1) {
									for (int k = 0; k < resRefs.size(); k++) {
										long resRefMoid = resRefs.get(k);
										if (moid != resRefMoid && moids.contains(resRefMoid)) {
											ResourceCapabilities resRefsCapabilities = null;
											EnergyManagedResource.ResourceType refsType = _dbService.getResourceType(resRefMoid);
											
											if (refsType == ResourceType.RACK_SERVER) {
												resRefsCapabilities = _dbService.getResourceCapabilities(resRefMoid, true);
											} else if (refsType != ResourceType.UNKNOWN) {
												resRefsCapabilities = _dbService.getResourceCapabilities(resRefMoid, false);
											}
											
											// Another group member on this shared meter cannot
											// report power, so this server is not added. Its power
											// is expected to come through the shared meter.
											if (resRefsCapabilities == null || !resRefsCapabilities.isPowerMeteringCapable()) {
												//another group member on this external meter cannot report power,
												//so this server is not added
												continue moidLoop;
											}
										}
									}
								}
							}
						}	
					}
				}
			}
			
			//add resource if not already in list,
			if (!retList.contains(moid)) {
				retList.add(moid);
			}
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "resolveAggregatePowerMoids() retList before cleaning up daisy chains - " + retList);
		}
		
		//The retList is still not complete. One moid may have children that are metered that should also be 
		//added but leaving them in could lead to double counting. Therefore we need to do a check from the top
		//down and remove any moid that is metered as part of the chain.
		synchronized (_alreadyProcessed) {
		_alreadyProcessed.clear();
		// retList can shrink while this loop runs. The index is re-read from the current moid's
		// position, or restarts when that moid itself was removed.
		for (int i = 0; i < retList.size(); i++) {
			long moid = retList.get(i);
			recursivelyCleanUpDaisyChain(moid, retList);
			i = retList.indexOf(moid);
		}
		}
		
		_logger.exiting(CLASSNAME, METHOD, retList);
		return retList;
	}
	
	/**
	 * A method that changes the retList by removing members that are power metered by the moid argument
	 * from the retList.
	 * @param moid		current moid. 
	 * @param retList	list of moids. 
	 */
	private static void recursivelyCleanUpDaisyChain(long moid, List<Long> retList) {
		final String METHOD = "recursivelyCleanUpDaisyChain";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object [] {moid, retList});
		}
		
		if (_alreadyProcessed.contains(moid)) {
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}
		
		EnergyManagedResource.ResourceType type = _dbService.getResourceType(moid);
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "recursivelyCleanUpDaisyChain() moid is of type = " + type);
		}
		
		//remove resources that are power metered by the moid argument, and are also in the 
		//retList
		if (type == ResourceType.UPS || type == ResourceType.IPDU || 
				type == ResourceType.METERING_UNIT) {
			//check children. If they are in the retList, then remove them. 
			List<Long> childrenMoids = _dbService.getPowerMeteringChildrenMoids(moid);
			if (childrenMoids != null) {
				for (int j = 0; j < childrenMoids.size(); j++) {
					long curMoid = childrenMoids.get(j);
					// curMoid is a primitive long, so this resolves to remove(Object) through
					// boxing and removes the moid value, not an index.
					retList.remove(curMoid);
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "handleChildren() moid " + curMoid + 
								" was removed from retList");
					}
					//get the power metering references of moid being removed, and remove those moids
					//from the retList as well
					removeResRefs(curMoid, retList);
				}
			}
		} else if (type == ResourceType.SENSOR || 
				type == ResourceType.IPDU_OUTLET_GROUP) {
			//get the power metering references. If they are in the retList, then remove them. 
			removeResRefs(moid, retList);
		}
		// The moid is marked only after its children are handled. A cycle back to it during that
		// time can reprocess it once.
		_alreadyProcessed.add(moid);
		_logger.exiting(CLASSNAME, METHOD, "Processed moid=" + moid);
		return;
	}
	
	/**
	 * A method that removes the resources that are power metered by the moid argument, 
	 * from the retList if they are already in the list.
	 * @param moid			current moid. 
	 * @param retList		list of moids. 
	 * @return void
	 */
	private static void removeResRefs(long moid, List<Long> retList) {
		final String METHOD = "removeResRefs";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object [] {moid, retList});
		}
		if (_alreadyProcessed.contains(moid)) {
			_logger.exiting(CLASSNAME, METHOD, "Already processed, moid=" + moid);
			return;
		}
		
		List<Long> resRefs = _dbService.getResourceReferenceMoids(moid);
		if (resRefs != null) {
			for (int k = 0; k < resRefs.size(); k++) {
				long resRefMoid = resRefs.get(k);
				// remove(Object) is chosen here because resRefMoid is autoboxed to Long, so the
				// value is removed rather than an index.
				retList.remove(resRefMoid);
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "handleChildren() moid " + resRefMoid + 
							" was removed from retList");
				}
				//go through the children and remove any that are power metering this one
				//that are in the list
				recursivelyCleanUpDaisyChain(resRefMoid, retList);
			}
		}
		_alreadyProcessed.add(moid);
		_logger.exiting(CLASSNAME, METHOD, "Processed moid=" + moid);
	}
	
	/**
	 * Method returns true when all metering references to this
	 * moid are also represented in the group list.  
	 * 
	 * @param moid		the moid of the device with the metering reference
	 * @param moids		the list of moids that represent the group of moid references.
	 * @return	boolean		represents true for all metered references accounted for, false otherwise.
	 */
	private static boolean meteredDevicesInGroup(long moid, List<Long> moids) {
		final String METHOD = "meteredDevicesInGroup";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object [] {moid, moids});
		}
		//get the metering references
		List<Long> resRefs = _dbService.getResourceReferenceMoids(moid);
		
		if (resRefs != null) {
			for (int i = 0; i < resRefs.size(); i++) {
				long refMoid = resRefs.get(i);
				ResourceType type = _dbService.getResourceType(refMoid);
				// An IPDU or UPS reference means there may be hidden metered inlets or outlets.
				// The meter itself is then used instead of its members.
				if (type == EnergyManagedResource.ResourceType.IPDU || 
						type == EnergyManagedResource.ResourceType.UPS) {
					//If the ref is an UPS or IPDU, we can't guarantee that the metered
					//class doesn't have metered children inlets or outlets
					//Therefore, if there is an external metering references to this
					//moid and it is an IPDU or UPS, then we should be able to 
					//guarantee that the user did not intend to specify all the metering points.
					//Therefore, we should use this moid.
					_logger.exiting(CLASSNAME, METHOD, false);
					return false;
				} else if (!moids.contains(refMoid)) {
					_logger.exiting(CLASSNAME, METHOD, false);
					return false;
				} else {
					//check to see if refMoid is capable of reporting power. If not, 
					//then use moid regardless.
					ResourceCapabilities resRefsCapabilities = null;
					EnergyManagedResource.ResourceType refsType = _dbService.getResourceType(refMoid);
					if (refsType == ResourceType.RACK_SERVER) {
						resRefsCapabilities = _dbService.getResourceCapabilities(refMoid, true);
					} else if (refsType != ResourceType.UNKNOWN) {
						resRefsCapabilities = _dbService.getResourceCapabilities(refMoid, false);
					}
					
					if (resRefsCapabilities == null || !resRefsCapabilities.isPowerMeteringCapable()) {
						//if one of the other members in the group is not metered by this extMeteringMoid, then
						//we need to report this external metering device as the metering device
						_logger.exiting(CLASSNAME, METHOD, false);
						return false;
					}
				}
			}
			
		}
		_logger.exiting(CLASSNAME, METHOD, true);
		return true;
	}
	
	/**
	 * Method uses the metering references for the given moid to add moids to the retList.
	 * @param moid		moid of the device
	 * @param retList	list of moids to add to.
	 * @param inList	list of moids indicating membership in the group. 
	 * @return	List<Long> of moids.
	 */
	private static List<Long> addMeteringReferences(long moid, List<Long> retList, List<Long> inList) 
			throws AEMException {
		final String METHOD = "addMeteringReferences";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object [] {moid, retList, inList});
		}
		
		//get the metering references
		List<Long> extMoids = _dbService.getMeteringReferenceMoids(moid);
		
		if (extMoids != null && !extMoids.isEmpty()) {
			long meteringDeviceMoid = 0;
			for (int j = 0; j < extMoids.size(); j++) {
				meteringDeviceMoid = extMoids.get(j);
				
				//skip the meteringDeviceMoid if it is already in the group
				if (inList.contains(meteringDeviceMoid)) continue;
				
				//get the related nodes from this device
				List<Long> resourceRefs = _dbService.getResourceReferenceMoids(meteringDeviceMoid);
				
				// A meter with no resource references cannot be attributed, so the group is
				// rejected.
				if (resourceRefs == null) {
					//metering device has no resource references
					GroupException ge = new GroupException("INVALID_RESOURCE",
	    					new Long[] {moid},
	    					"INVALID_RESOURCE",
	    					new String[] {_dbService.getName(moid)});
					_logger.throwing(CLASSNAME, METHOD, ge);
					throw ge;							
				} else if (resourceRefs.size() == 1) {
					//no problem.  add it to the list
					addMeteringRefToList(meteringDeviceMoid, retList, inList);
				} else {
					//we need to check each of the other references to see if they are in the list
					for (int k = 0; k < resourceRefs.size(); k++) {
						long resRefMoid = resourceRefs.get(k);
						
						// A meter shared with a resource outside the group would add that
						// resource's power to the total, so the group trend fails.
						if (moid != resRefMoid && !inList.contains(resRefMoid)) {
							//now we have an issue.  The group list cannot have the trend data
							//calculated properly.  
							GroupException ge = new GroupException("ABSENT_RESOURCE_CAUSED_GROUP_TREND_FAILURE",
			    					new Long[] {meteringDeviceMoid},
			    					"ABSENT_RESOURCE_CAUSED_GROUP_TREND_FAILURE",
			    					new String[] {_dbService.getName(meteringDeviceMoid)});
							_logger.throwing(CLASSNAME, METHOD, ge);
							throw ge;
						}
					}
					addMeteringRefToList(meteringDeviceMoid, retList, inList);
				}
			}
			_logger.exiting(CLASSNAME, METHOD, retList);
			return retList;
		} else {
			//no metering points
			GroupException ge = new GroupException("RESOURCE_WITH_NO_POWER_CAUSED_GROUP_AGGREGATION_FAILURE",
					new Long[] {moid},
					"RESOURCE_WITH_NO_POWER_CAUSED_GROUP_AGGREGATION_FAILURE",
					new String[] {_dbService.getName(moid)});
			_logger.throwing(CLASSNAME, METHOD, ge);
			throw ge;							
		}
	}
	
	/**
	 * Method returns whether the moid of slot type is in the list of moids or not, by determining 
	 * if the slot's power domain is in the moids list.
	 * @param moid		moid of the slot.
	 * @param type		resource type of that slot.
	 * @param inList	list of moids whose membership is inspected.
	 * @return	boolean.
	 */
	private static boolean isBCSlotParentInList(long moid, EnergyManagedResource.ResourceType type, List<Long> inList) {
		final String METHOD = "isBCSlotParentInList";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object[] {moid, type, inList});
		}
		
		BladeCenterSlot bcSlot = (BladeCenterSlot)_dbService.getBaseResource(moid, type,
				false /*includeChildren*/);
		
		List<Long> parentMoids = getAllParentMoids(bcSlot);
		
		// True if the slot's parent is in the group, or the power domain's parent is. parentMoids
		// is never null here because getAllParentMoids always returns a list.
		for (int j = 0; parentMoids != null && j < parentMoids.size(); j++) {
			long parentMoid = parentMoids.get(j);
			if (inList.contains(parentMoid)) {
				_logger.exiting(CLASSNAME, METHOD, true);
				return true;
			}
			EnergyManagedResource.ResourceType parentType = _dbService.getResourceType(parentMoid);
			if (parentType == ResourceType.BLADE_CENTER_POWER_DOMAIN) {
				BladeCenterPowerDomain powerDomain = (BladeCenterPowerDomain)_dbService.getBaseResource(parentMoid, parentType,
						false /*includeChildren*/);
				if (inList.contains(powerDomain.getParentMoid())) {
					_logger.exiting(CLASSNAME, METHOD, true);
					return true;
				}
			}
		}
		_logger.exiting(CLASSNAME, METHOD, false);
		return false;
	}
	
	/**
	 * Method returns whether a parent of the blade (its slot, or the slot's ancestors) is in
	 * the list of moids or not.
	 * @param moid		moid of the blade. 
	 * @param type		resource type of the blade. 
	 * @param inList	list of moids used to determine membership.
	 * @return	boolean		true if a parent is in inList, false otherwise.
	 */
	private static boolean isPDParentInList(long moid, EnergyManagedResource.ResourceType type, List<Long> inList) {
		final String METHOD = "isPDParentInList";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object[] {moid, type, inList});
		}
		
		Blade blade = (Blade)_dbService.getBaseResource(moid, type, false /*includeChildren*/);
		
		List<Long> slotMoids = blade.getParentSlotMoids();
		
		for (int j = 0; slotMoids != null && j < slotMoids.size(); j++) {
			long slotMoid = slotMoids.get(j);
			if (inList.contains(slotMoid)) {
				_logger.exiting(CLASSNAME, METHOD, true);
				return true;
			}
			// This uses the two-argument lookup, unlike the other lookups here that pass
			// includeChildren false.
			BladeCenterSlot slot = (BladeCenterSlot)_dbService.getBaseResource(slotMoid, ResourceType.BLADE_CENTER_SLOT);
			if (slot != null) {
				//see if slot returns a list of moids. 
				List<Long> parentMoids = getAllParentMoids(slot);
				for (int k = 0; parentMoids != null && k < parentMoids.size(); k++) {
					long parentMoid = parentMoids.get(k);
					if (inList.contains(parentMoid)) {
						_logger.exiting(CLASSNAME, METHOD, true);
						return true;
					}
					EnergyManagedResource.ResourceType parentType = _dbService.getResourceType(parentMoid);
					if (parentType == ResourceType.BLADE_CENTER_POWER_DOMAIN) {
						BladeCenterPowerDomain powerDomain = (BladeCenterPowerDomain)_dbService.getBaseResource(parentMoid, parentType,
								false /*includeChildren*/);
						if (inList.contains(powerDomain.getParentMoid())) {
							_logger.exiting(CLASSNAME, METHOD, true);
							return true;
						}
					}
				}
			}
		}
		_logger.exiting(CLASSNAME, METHOD, false);
		return false;
	}
	
	/**
	 * This nethod returns the reference list to which moid was added.
	 * @param moid		moid of the resource to add to the list.
	 * @param retList	list of moids to be updated. 
	 * @param inList	list of moids used for determining membership. 
	 * @return Returns a list so that the calling method can set the list to the return value.
	 */
	private static List<Long> addMeteringRefToList(long moid, List<Long> retList, List<Long> inList) throws AEMException {
		final String METHOD = "addMeteringRefToList";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object[] {moid, retList, inList});
		}
		EnergyManagedResource.ResourceType type = _dbService.getResourceType(moid);
		
		//determine the type of the metering device.  
		if (type == ResourceType.IPDU_OUTLET_GROUP) {
			addPDUMeteringResource(type, moid, retList, inList);
		} else if (type == ResourceType.SENSOR) {
			addSensorMeteringResource(type, moid, retList, inList);
		}
		_logger.exiting(CLASSNAME, METHOD, retList);
		return retList;
	}
	
	/**
	 * This method updates the retList with the moid if it is not already included and the 
	 * parent IPDU is not in the moids list. This method returns the list that has been updated. 
	 * @param type		type of resource being updated
	 * @param moid		moid of the resource being updated.
	 * @param retList	list of moids being updated
	 * @param inList	list of moids used to determine membership
	 */
	private static List<Long> addPDUMeteringResource(EnergyManagedResource.ResourceType type, long moid,
			List<Long> retList, List<Long> inList) throws AEMException {
		final String METHOD = "addPDUMeteringResource";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object [] {type, moid, retList, inList});
		}
		if (retList.contains(moid)) {
			_logger.exiting(CLASSNAME, METHOD, "moid is already in list");
			return retList;
		}
		PowerUnitOutletGroup outletGroup = (PowerUnitOutletGroup)_dbService.getResourceData(moid, type, false);
		// The outlet group's parent IPDU is already in the group and accounts for this power.
		if (inList.contains(outletGroup.getParentMoid())) {
			//parent is in the list.  no need to include moid.
			_logger.exiting(CLASSNAME, METHOD, "Parent is in the group");
			return retList;
		}
		retList.add(moid);
		_logger.exiting(CLASSNAME, METHOD, retList);
		return retList;
	}
	
	/**
	 * This method updates the retList with the moid if it is not already included and the
	 * parent SensorNode is not in the moids list. This method returns the list that has been updated. 
	 * @param type		type of resource being updated
	 * @param moid		moid of the resource being updated.
	 * @param retList	list of moids being updated
	 * @param inList	list of moids used to determine membership
	 */
	private static List<Long> addSensorMeteringResource(EnergyManagedResource.ResourceType type, long moid,
			List<Long> retList, List<Long> inList) throws AEMException {
		final String METHOD = "addSensorMeteringResource";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object [] {type, moid, retList, inList});
		}
		if (retList.contains(moid)) {
			_logger.exiting(CLASSNAME, METHOD, "moid is already in the list");
			return retList;
		}
		
		PhysicalSensor.SensorType sensorType = _dbService.getSensorType(moid);
		// A sensor that does not monitor power is never added.
		if (!PhysicalSensor.isPowerMonitoringSensor(sensorType)) {
			_logger.exiting(CLASSNAME, METHOD, "Not power capable");
			return retList;
		}
		PhysicalSensor sensor = (PhysicalSensor)_dbService.getResourceData(moid, type, false);
		long sensorNodeMoid = sensor.getSensorNodeMoid();
		// A sensor is excluded only if its node is in the group and also reports power from its
		// sensors. Otherwise the sensor itself is the metering point.
		if (inList.contains(sensorNodeMoid) &&
				SensorNode.reportsPowerFromSensors(sensorNodeMoid)) {
			//parent is in the list. no need to include moid. 
			_logger.exiting(CLASSNAME, METHOD, "Parent already in group");
			return retList;
		}
		retList.add(moid);
		_logger.exiting(CLASSNAME, METHOD, retList);
		return retList;
	}
	
	/**
	 * This method returns a list of all the parent and ancestor moids of the slot. 
	 * @param slot	the input parameter for finding parent and ancestor moids.
	 * @return a list representing parent and ancestor moids.
	 */
	private static List<Long> getAllParentMoids(BladeCenterSlot slot) {
		final String METHOD = "getAllParentMoids";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object[] {slot});
		}
		
		List<Long> ret = new ArrayList<Long>();
		
		if (slot == null) {
			_logger.exiting(CLASSNAME, METHOD, "Slot is null");
			return ret;
		}
		// The result holds at most two moids: the slot's parent and, for a power domain, that
		// domain's parent. A null slot or an unresolved parent gives an empty list.
		long slotParentMoid = slot.getParentMoid();
		EnergyManagedResource slotParentEMR = _dbService.getBaseResource(slotParentMoid, 
				ResourceType.UNKNOWN, false /*includeChildren*/);
		if (slotParentEMR == null) {
			_logger.exiting(CLASSNAME, METHOD, "Slot Parent is null");
			return ret;
		}
		ret.add(slotParentEMR.getMoid());
		if (slotParentEMR.getType() == ResourceType.BLADE_CENTER_POWER_DOMAIN) {
			BladeCenterPowerDomain powerDomain = (BladeCenterPowerDomain)slotParentEMR;
			long powerDomainParentMoid = powerDomain.getParentMoid();
			ret.add(powerDomainParentMoid);
		}
		
		_logger.exiting(CLASSNAME, METHOD, ret);
		return ret;
	}
}
