package com.ibm.aem.polling.bladecenter;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.amepowermeter.AmeConfigData;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.comm.CommProviderMM;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class PmtManagementModule extends ManagementModule{

	
	private final static Logger _logger = Logger.getLogger("com.ibm.aem.polling");

	/**
	 * Reads the blade's snapshot buffer, strips the 20 byte PMT header and
	 * returns an empty buffer if the data could not be read or is stale.
	 * */
	@Override
	public byte[] getSnapshotBuffer(CommProviderAme.AmeHandleInfo ameHandleInfo, AmeConfigData configData) {
		final String METHOD = "getSnapshotBuffer";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);

		byte[] pmtSnapshotData = new byte[0];
		byte[] snapshotBuffer = new byte[0];

		//get the slot number that the blade is in
		int slotNumber = ameHandleInfo.getSlotNumber();
		pmtSnapshotData = pmtGetSnapshotBuffer(BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER.getInt(), slotNumber);

		//pmt snapshot buffer resides above the application snapshot buffer
		int totalBytes = configData.snapshotTotalSize + 20;
		
		// Fewer than 20 bytes cannot hold the PMT header, so this counts as a read failure and
		// returns an empty array. Callers get a zero length array, never null, for both failure
		// and stale data.
		if (pmtSnapshotData.length < 20) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Couldn't read snapshot buffer");
			}
			_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
			return new byte[0];
		}

		// read the accumulation timestamp
		long accTimeCurrMin = (pmtSnapshotData[0] & 0xFF) << 24
		| (pmtSnapshotData[1] & 0xFF) << 16
		| (pmtSnapshotData[2] & 0xFF) << 8
		| (pmtSnapshotData[3] & 0xFF) << 0;
		// The snapshot carries a single timestamp, so the min and max accumulation times are the
		// same value.
		long accTimeCurrMax = accTimeCurrMin;

		// from seconds to milliseconds
		accTimeCurrMin *= 1000;
		// The seconds value is already a long, so multiplying by 1000 cannot overflow. The four
		// shifted bytes are combined as an int first, though, so a stored value of 0x80000000 or
		// more becomes negative before it is widened.
		accTimeCurrMax *= 1000;

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Blade Snapshot Timestamp = "
					+ new Date(accTimeCurrMin));
		}

		// read the snapshot buffer
		snapshotBuffer = new byte[totalBytes - 20];
		for (int i = 0; i < snapshotBuffer.length; i++) {
			// Copies the configured payload that follows the 20 byte header; with totalBytes =
			// snapshotTotalSize + 20 the copy is snapshotTotalSize bytes, e.g. 64 + 20 = 84, so
			// bytes 20..83 are copied. Only the 20 byte minimum is checked, so a reply shorter
			// than snapshotTotalSize + 20 throws ArrayIndexOutOfBoundsException here.
			snapshotBuffer[i] = pmtSnapshotData[i + 20];
		}

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Snapshot buffer length = "+ snapshotBuffer.length);
			_logger.log(Level.INFO, "Snapshot buffer = [ "
					+ Util.byteArrayToString(snapshotBuffer) + " ]");
		}

		// get the buffer update tag from the last two bytes,
		// if the last buffer update tag is valid and the same as the current
		// one then the snapshot data is not new
		// else set the new buffer update tag
		int bufferUpdateTagCurr = (pmtSnapshotData[pmtSnapshotData.length - 2] << 8 & 0xff00)
												+ (pmtSnapshotData[pmtSnapshotData.length - 1] << 0 & 0xff);
		// A tag that was just read is always treated as valid; the stored flag stays false only
		// until the first fresh snapshot has been accepted.
		boolean bufferUpdateTagCurrValid = true;

		if (_logger.isLoggable(Level.INFO)) {
			_logger.log(Level.INFO, "Buffer Update Tag = 0x"
					+ Integer.toHexString(bufferUpdateTagCurr).toUpperCase());
		}
		
		// The tag comes from the last two bytes of the raw reply, not of the copied payload, so it
		// follows the real reply length. For example, bytes 0x12 and 0x34 give the tag 0x1234. A
		// matching tag means the blade has not refreshed the buffer since the last poll.
		if (configData.lastBufferUpdateTagValid && (configData.lastBufferUpdateTag == bufferUpdateTagCurr)) {

			// this is old snapshot data, so ignore it
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "Stale power data encountered and discarded.");
			}
			_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
			return new byte[0];
		}

		// The times and the tag are stored only after the stale check, so a discarded snapshot
		// leaves the previous values unchanged for the next comparison.
		configData.lastAccTimeMin = accTimeCurrMin;
		configData.lastAccTimeMax = accTimeCurrMax;
		
		// update the buffer update tag
		configData.lastBufferUpdateTag = bufferUpdateTagCurr;
		configData.lastBufferUpdateTagValid = bufferUpdateTagCurrValid;
		
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return snapshotBuffer;
	}
    

	/**
	 * Processes the slots of a power domain and creates the
	 * AbstractDataCollections containing the power data for the power domain
	 * and its blade servers.
	 *
	 * @param commProvider
	 *            The communication provider passed on to each slot.
	 * @param bladeCenter
	 *            BladeCenter that contains the power domain to process.
	 * @param powerDomain
	 *            The power domain to process.
	 * @param aemDBService
	 *            The db service used to read the stored power domain resource.
	 * @param timeStop
	 *            The stop time of the sample period.
	 * @param modulesToAggregateForChassis
	 *            Collects the slot data to aggregate for the chassis.
	 * @return The power data for the power domain, or an empty list if the
	 *         data is not valid.
	 */
	@Override
	protected List<AbstractDataCollection> processPowerDomain(CommProviderMM commProvider, BladeCenter bladeCenter,
			BladeCenterPowerDomain powerDomain, AemDBServiceI aemDBService, int timeStop,
			PollingDataAggregatedAtChassis modulesToAggregateForChassis) {
		final String METHOD = "processPowerDomain";
		_logger.entering("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		TimeComparison methodTime = new TimeComparison(_logger, "Entering processPowerDomain for power domain "+powerDomain.getDomainNumber()+" : ",
				"_BCPOLLING",Level.FINEST,Level.FINEST);
		
		List<AbstractDataCollection> powerDomainData = new ArrayList<AbstractDataCollection>();

		AbstractDataCollection powerDomainAggregatePower = new AbstractDataCollection();
		powerDomainAggregatePower.setMoid(powerDomain.getMoid());
		powerDomainAggregatePower.setTimeStart(powerDomain.getTimeLastPolled());
		// -1 means the domain has never been polled. Starting one unit before timeStop gives the
		// first sample a non-empty interval, for example timeStop 1000 gives the range 999..1000.
		if (powerDomainAggregatePower.getTimeStart() == -1) {
			powerDomainAggregatePower.setTimeStart(timeStop - 1);
		}
		powerDomainAggregatePower.setTimeStop(timeStop);
		
		powerDomainData.add(powerDomainAggregatePower);

		ACPowerData acPowerInAggregate = new ACPowerData();
		String domainName = powerDomain.getName();

		if (_logger.isLoggable(Level.INFO)) {
    		_logger.log(Level.INFO, "++ power domain name: "+domainName);
    	}
    		
		TimeComparison cmdTime = new TimeComparison(_logger, "Before getBaseResource for power domain "+powerDomain.getDomainNumber()+" : ",
				"_BCPOLLING",Level.FINEST,Level.FINEST);
		// This record is read from the database separately from the powerDomain argument. Label
		// power, capabilities and timeLastPolled are written to it and queued, not to the
		// argument.
		BladeCenterPowerDomain powerDomainPerformance = 
						(BladeCenterPowerDomain) aemDBService.getBaseResource(powerDomain.getMoid(), powerDomain.getType());
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("after getBaseResource for power domain "+powerDomain.getDomainNumber()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		if ( _logger.isLoggable(Level.FINEST)){
			_logger.log(Level.FINEST,"After read powerDomainPerformance = \n "+powerDomainPerformance.toString());
		}
		
		// If the domain number is missing, derive it from the domain name

		if (-1 == powerDomain.getDomainNumber()){
			short theDomainNumber = -1;
			// Only the exact name "Power Domain 1", ignoring case and surrounding spaces, maps to
			// 1; every other name, including an unexpected one, becomes 2.
			if (powerDomain.getName().trim().equalsIgnoreCase("Power Domain 1")){
				theDomainNumber = 1;
			}
			else{
				theDomainNumber = 2;
			}
			powerDomain.setDomainNumber(theDomainNumber);
		}

		// get the slots in the domain
		BladeCenterSlot[] bladeCenterSlots = powerDomain.getBladeCenterSlots();
		int minPowerModuleRating = -1;
		int numPowerModules = 0;
		int wattsAvgOut = 0;
		String AvgOutputPowerDebugInfo = powerDomain.getName()+": \n";
		
		AbstractDataCollection powerDataSlot = null;
		int numberOfFanPacks = 0;
		for (int i = 0; i < bladeCenterSlots.length; i++) {
			String theMsg = "";
			BladeCenterSlot theSlot = bladeCenterSlots[i];

			if (_logger.isLoggable(Level.FINEST)) {
				theMsg = "PowerDomain name:"+domainName+" Slot Number: " + theSlot.getSlotNumber() + " Slot Name: " + theSlot.getName()
				+" slot type : "+theSlot.getSlotType().toString();
				_logger.log(Level.FINEST, theMsg);
			}
			if (theSlot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_FAN_PACK) {
				// The count is raised before processSlot is called, so each fan pack slot sees a
				// count that includes itself and every fan pack found earlier in the array.
				numberOfFanPacks++;
			}
			// process this slot for its bladecenter and power domain
			
			if ( _logger.isLoggable(Level.FINEST)){
				cmdTime.logSetStartTime("before processSlot for slot "+theSlot.getName()+" : ",
						Level.FINEST,Level.FINEST);
			}
			
			powerDataSlot = processSlot(bladeCenter, theSlot, commProvider, powerDomain.getDomainNumber(),
					aemDBService, timeStop, numberOfFanPacks, modulesToAggregateForChassis);
			
			if ( _logger.isLoggable(Level.FINEST)){
				cmdTime.logSetEndTimeAndElapsedTime("after processSlot for slot "+theSlot.getName()+" : ",
						Level.FINEST,Level.FINEST);
			}
			
			if (_logger.isLoggable(Level.FINEST)) {
				if (null != powerDataSlot) {
					_logger.log(Level.FINEST, theMsg+" ADC: "+powerDataSlot.toString());
				} else {
					_logger.log(Level.FINEST, theMsg + " ADC: is null"); 
				}
			}

			if (theSlot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE) {
				// Power Supplies are no longer installed
				// keep track of the power modules to calculate
				// the label power
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "PowerDomain Name: "+domainName+": Wasn't expecting this");
				}
				if (null != theSlot.getBlade()) {
					numPowerModules++;
					// A negative minimum means no rating has been recorded yet, so the first
					// populated power module sets it. If no modules are populated, -1 and a count
					// of zero go to calculateWastedPower.
					if (minPowerModuleRating < 0) {
						minPowerModuleRating = bladeCenterSlots[i].getLabelPowerIn();
					} else if (bladeCenterSlots[i].getLabelPowerIn() < minPowerModuleRating) {
						minPowerModuleRating = bladeCenterSlots[i].getLabelPowerIn();
					}
				}
			}
			// Make sure powerData has element(s)
			if (powerDataSlot == null) {
				if (_logger.isLoggable(Level.INFO)) {
				    _logger.log(Level.INFO, "PowerDomain name:"+domainName+": No slot power record for "+bladeCenterSlots[i].getName());
				}
			} else if (powerDataSlot.getSize() == 0) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.log(Level.INFO, "PowerDomain name:"+domainName+": ADC size = 0 for "+bladeCenterSlots[i].getName());
				}
			} else {
				// blade servers go into the domain data, other slots are only aggregated for the chassis
				if (bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER ||
						bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_FIRST_MODULE ||
						bladeCenterSlots[i].getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_EXPANSION_SECOND_MODULE)
				{
					// Blade server and expansion slot data is returned in the domain list and also
					// handed to the chassis aggregation; other slot types only go to the chassis.
					powerDomainData.add(powerDataSlot);
					modulesToAggregateForChassis.addPowerDataForBladeServer(theSlot, powerDataSlot, aemDBService);
				} else {
					modulesToAggregateForChassis.addToNonServerSlots(powerDataSlot, theSlot);
				}
				
				// power modules are not summed into the output power
				if (theSlot.getSlotType() != BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE)
				{
				DCPowerDataIn dcPower = (DCPowerDataIn) powerDataSlot.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "DC Power AbstractData :"+dcPower);
				}
					if (null != dcPower) {
						// sum up the avg input power from each of its modules
						wattsAvgOut = (int)(wattsAvgOut + dcPower.getAvgPower());
						if (_logger.isLoggable(Level.FINEST)) {
							String theMsg2 = "Slot: "+theSlot.getName()+" Avg output power: "+dcPower.getAvgPower() + " running total wattsAvgOut = "+wattsAvgOut;
							_logger.log(Level.FINEST, theMsg2);
							AvgOutputPowerDebugInfo = AvgOutputPowerDebugInfo + theMsg2+"\n";
						}
					}
				}
			}
		}
		if ( _logger.isLoggable(Level.FINEST)){
			_logger.log(Level.FINEST, AvgOutputPowerDebugInfo+"\n for a total of "+wattsAvgOut);
		}
		// query the redundancy status of the domain
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetStartTime("before getting dotCommandRedundancyStatus for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		short dotCommandRedundancyStatus = getRedundancyStatus(powerDomain.getDomainNumber());
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("After getting dotCommandRedundancyStatus for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Chassis "+bladeCenter.getName()+" Power domain name: "+domainName+
					": redundancy status via DOT command 15.5.27 = "+dotCommandRedundancyStatus);
		}
		// -1 means the query failed. An update is queued only when the status is valid and differs
		// from the stored one. The temporary object carries just the moid and the new status.
		if (dotCommandRedundancyStatus == -1) {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Chassis "+bladeCenter.getName()+" Power domain name: "+domainName+
						": Couldn't get  redundancy status");
			}
		} else if (!BladeCenterPowerDomain.isRedundancyStatusValueValid(dotCommandRedundancyStatus)) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Chassis "+bladeCenter.getName()+" Power domain name: "+domainName+
						": Invalid redundancy status of " + dotCommandRedundancyStatus);
			}
		} else if (dotCommandRedundancyStatus != powerDomain.getRedundancyStatus() ) {
			BladeCenterPowerDomain tempPowerDomain = new BladeCenterPowerDomain();
			tempPowerDomain.setMoid(powerDomainPerformance.getMoid());
			tempPowerDomain.setRedundancyStatus(dotCommandRedundancyStatus);
			PollingQueueElement.setResourceData(tempPowerDomain);
		}
		
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetStartTime("before getting overSubscriptionPolicy for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		checkForChangeInPowerDomainOverSubScriptionPolicy(powerDomain, powerDomainAggregatePower, 
												bladeCenter, aemDBService);
		
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("After getting overSubscriptionPolicy for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetStartTime("before getting getInputPowerForPowerDomain for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		//wattsAvgIn is AC Power -- comes from useing the singleOctetQueryType of 8
		int wattsAvgIn = getInputPowerForPowerDomain (8,powerDomain.getDomainNumber());
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("After getting getInputPowerForPowerDomain for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		boolean avgInputDotCommandWorked = false;
		// -1 marks a failed AC input query. In that case the AC value is estimated below, from DC
		// output plus wasted power.
		if (-1 != wattsAvgIn) {
			avgInputDotCommandWorked = true;
			acPowerInAggregate.setAvgPower(wattsAvgIn);
			powerDomainAggregatePower.addData(acPowerInAggregate);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Power domain name: "+domainName+
						" DOT command 15.6.11.1.1 worked wattsAvgIn = "+wattsAvgIn+" for AC power in.");
			}
		}
		
		powerDomainPerformance.setLabelPowerOut(getPowerDomainLoad(powerDomain.getDomainNumber()));
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Power domain name: "+domainName+
					" about to calculate wasted label power");
		}
		int wastedLblPower = calculateWastedPower(numPowerModules, powerDomainPerformance.getLabelPowerOut(), minPowerModuleRating, bladeCenter.getBcMachineType());
		// Label input power is label output power plus the estimated loss in the power modules.
		powerDomainPerformance.setLabelPowerIn(powerDomainPerformance.getLabelPowerOut() + wastedLblPower);
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "Power domain name: "+domainName+
					" LabelPowerOut = "+powerDomainPerformance.getLabelPowerOut()
					+" wastedLblPower = "+wastedLblPower+" LabelPowerIn = "+powerDomainPerformance.getLabelPowerIn());
		}
		
		if (!powerDomainPerformance.getResourceCapabilities().isPowerMeteringCapable()) {
			powerDomainPerformance.getResourceCapabilities().setPowerMeteringCapable(true);
		}
		
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetStartTime("before setTimeLastPolled for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		powerDomainPerformance.setTimeLastPolled(timeStop);
		
		// The domain record with its new timeLastPolled is queued before the validity check, so it
		// is updated even when the data is then discarded as invalid.
		PollingQueueElement.setResourceData(powerDomainPerformance);
		
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("After setTimeLastPolled for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		// if we are unable to determine if all our modules are in sync
		// with each other we should invalidate the data by returning
		// an empty list and allowing a retry later
		if (modulesToAggregateForChassis.isOkayToAggregatePowerDomainsAndChassis() == false)
		{
			_logger.log(Level.INFO, "PowerDomain "+ domainName + ": Data not valid, returning empty list.");
			if ( _logger.isLoggable(Level.FINEST)){
				methodTime.logSetEndTimeAndElapsedTime("Exiting processPowerDomain for power domain "+powerDomain.getDomainNumber()+" : ",
						Level.FINEST,Level.FINEST);
			}
			_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
			return new ArrayList<AbstractDataCollection>();
		}

		
		DCPowerData dcPowerAggregate = new DCPowerData();
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetStartTime("before getLastDCPowerForDomainOrACForChassis for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		//DC output power of the domain, also queried with the singleOctetQueryType of 8
		int dcPowerOut = getLastDCPowerForDomainOrACForChassis(8, powerDomainPerformance.getDomainNumber());
		if ( _logger.isLoggable(Level.FINEST)){
			cmdTime.logSetEndTimeAndElapsedTime("After getLastDCPowerForDomainOrACForChassis for " + powerDomain.getName()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		boolean dcPowerOutputDotCommandWorked = false;
		// -1 marks a failed DC output query. The sum of the slots' DC input averages is then used
		// as the domain output.
		if (-1 == dcPowerOut) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "DC output power for power domain DOT command failed, use sum of modules. "+
						"\nJust before setting wattsAvgOut for "+powerDomainPerformance.getName()+" wattsAvgOut = "+wattsAvgOut);
			}
			dcPowerAggregate.setAvgPower(wattsAvgOut);
		} else {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "DC output power for power domain DOT command success. "+
						"\nJust before setting dcPowerOut for "+powerDomainPerformance.getName()+" dcPowerOut = "+dcPowerOut);
			}
			dcPowerAggregate.setAvgPower(dcPowerOut);
			dcPowerOutputDotCommandWorked = true;
		}
		powerDomainAggregatePower.addData(dcPowerAggregate);
	
		if (avgInputDotCommandWorked == false) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Power domain name: "+domainName+
						" about to calculate wasted average power");
			}
			// When the DC output query succeeded, its value takes the place of the slot sum, so
			// the estimated AC input matches the DC value that was recorded. For example, 1000 W
			// out plus 80 W wasted gives 1080 W in.
			if (dcPowerOutputDotCommandWorked){
				wattsAvgOut = dcPowerOut;
			}
	        int wastedAvgPower = calculateWastedPower(numPowerModules, wattsAvgOut, minPowerModuleRating,bladeCenter.getBcMachineType());
			wattsAvgIn = wattsAvgOut + wastedAvgPower;
			acPowerInAggregate.setAvgPower(wattsAvgIn);
			// This is reached only when the earlier AC query failed, so acPowerInAggregate is
			// added to the collection exactly once.
			powerDomainAggregatePower.addData(acPowerInAggregate);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Power domain name: "+domainName+
						" DOT command 15.6.11.1.1 failed wattsAvgIn = "+wattsAvgIn+
						" for AC power in. "+" wastedAvgPower = "+wastedAvgPower);
			}
		}
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "powerDomainData list is: "+AbstractDataCollection.toString(powerDomainData));
		}
		if ( _logger.isLoggable(Level.FINEST)){
			methodTime.logSetEndTimeAndElapsedTime("Exiting processPowerDomain for power domain "+powerDomain.getDomainNumber()+" : ",
					Level.FINEST,Level.FINEST);
		}
		
		_logger.exiting("com.ibm.aem.polling.bladecenter.PmtManagementModule", METHOD);
		return powerDomainData;
	}

}
