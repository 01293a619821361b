package com.ibm.aem.vendor.potencia.util;

import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.logging.Logger;

public class Util {

	/**
	 * Every SNMPOIDs entry below starts with this prefix.
	 */
	private static final String _systemOid = "1.3.6.1.4.1.2.6.223";
	private static Logger _logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.potencia");
	
	// Every model and firmware level is currently reported as supported.
	public static PDUSupported isSupportedPDU(String model, String firmwareVersion, String serial) {
		return PDUSupported.Supported;
	}
	
	/*
	 * Process the buffer and return the averaged collections. The buffer is read backwards from the end,
	 * the returned array is filled up from position 0 onwards.
	 */
	public static float[] processBuffer(byte[] buffer, int bufferTag, int tail, int collectionSize, int sampleWidth) {
		int cappedBuffer = 0;
		// handle buffer resets ( -1 ) and cap the number of values at 120
		int sampleCount;
		// A tag of -1 means a reset buffer, so the full 120 readings are used; otherwise tail must
		// not be below bufferTag, or the array size below turns negative.
		if(bufferTag==-1)
			sampleCount = 120;
		else
			sampleCount = tail-bufferTag;
		
		if(sampleCount>120){
			sampleCount = 120;
		}
			
		// Bind the buffer and set byte ordering so Java can read the values correctly
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		// The readings are little-endian; under ByteBuffer's default big-endian order any reading
		// wider than one byte would come out wrong.
		bb.order(BUFFER_BYTE_ORDER);

		//Average collections
		float collections[] = new float[(sampleCount / 2 / collectionSize)];
		// Each entry averages 2*collectionSize readings: 120 readings with collectionSize 5 give
		// 12 entries of 10. collectionSize must be positive.
		int cIdx = -1;
		// byte offset just past the last value, the buffer is read backwards from here
		int endPos = sampleCount * sampleWidth;
				
		while(endPos>0){
			// accumulated avg
			double acmAvg = 0;
			
			// Go collectionSize*2 readings deep into the buffer (from the end) to build the avg.
			int iterations = collectionSize * 2;
			int cur = 0;
			while(cur<iterations&&endPos-sampleWidth>=0){
				endPos -= sampleWidth;
				
				// Width 2 reads signed 16-bit values and any other width reads 4-byte ints, so the
				// buffer must hold at least sampleCount*sampleWidth bytes.
				if(2==sampleWidth){
					acmAvg+= bb.getShort(endPos);
				}else{
					acmAvg+= bb.getInt(endPos);
				}
				
				cur++;
			}
		
			// Stops once every slot is filled, dropping a partial group: 25 readings with
			// collectionSize 5 keep two entries of 10 and drop the last 5. An empty result also
			// exits here.
			if (cIdx + 2 > collections.length)
				break;
			
			// cur is at least 1 here because endPos stays a multiple of sampleWidth.
			double collectionAvg = acmAvg / (double) cur;
			collections[++cIdx] = (float) collectionAvg;
		}
		return collections;
	}
	
	public static int getAdjustedBufferTag(int buffer, int tail, int iterations) {
		// Example: buffer 10, tail 50, iterations 6 gives 50 - 41 % 6 = 45, leaving fewer than
		// iterations values between the result and tail.
		int adjusted = tail - (tail - buffer + 1) % iterations;
		return adjusted;
	}
	
	public static PowerUnitOutletGroup[] getSortedOutletGroupList(IPDU eem){
		PowerUnitOutletGroup[] outlets = eem.getOutletGroups();
		// Sorts by natural order, so the elements must be Comparable.
		Arrays.sort(outlets);
		return outlets;
	}
	
	public static PhysicalSensor[] getSortedSensor(IPDU eem){
		PhysicalSensor[] sensors = eem.getSensors();
		Arrays.sort(sensors);
		return sensors;
	}
		
	// use the start implied by the number of iterations if it lies more than one interval after the old stop
	public static int getTimeStart(int oldTimeStop, int newTimeStop, int iterations){
		int interval = 30;		
		int timeStart = oldTimeStop;  
		// Example: old stop 1000, new stop 2000, 10 iterations give 1700, which is more than 30
		// past 1000, so 1700 is used.
		int adjustedStartTime = newTimeStop - iterations * interval;
		if(adjustedStartTime - oldTimeStop>interval)
			timeStart = adjustedStartTime; 
		return timeStart;
	}
	
	public static AbstractDataCollection[] buildAbstractDataCollections(int buffer, int tail, int collectionSize, int timeStart, int timeStop, long moid){
		// handle buffer resets ( -1 ) and cap the number of values at 120
		int cappedBuffer = 0;
		int values;
		if(buffer==-1)
			values = 120;
		else
			values = tail-buffer;
			
		if(values>120)
			values = 120;
		
		// once we know how big the buffer is, we can allocate the avg number of collection that this buffer supports
		int intervalsPerCollection = 30;
		// Same count as processBuffer gives for the same inputs, e.g. 120 values and
		// collectionSize 5 give 12.
		int collectionCount = values / 2 / collectionSize;
		
		//Average collections
		AbstractDataCollection collections[] = new AbstractDataCollection[collectionCount];
		// Windows are laid out 30 per value back from timeStop: 120 values and timeStop 10000 put
		// the first stop at 6700, with each window of collectionSize 5 spanning 300.
		int adjustedTimestampTime = timeStop-(values*intervalsPerCollection);

		int cTimeStart = timeStart;
		int cTimeStop = adjustedTimestampTime + collectionSize*2*intervalsPerCollection;
		// This code is responsible of resetting the time values per collection start/stop to be able to track values delivered manually/during a missed cycle
		if(adjustedTimestampTime-timeStart>intervalsPerCollection)
			cTimeStart = adjustedTimestampTime;

		for(int cIdx=0;cIdx<collectionCount;cIdx++){
			collections[cIdx] = new AbstractDataCollection();
			collections[cIdx].setMoid(moid);
			collections[cIdx].setTimeStart(cTimeStart);
			collections[cIdx].setTimeStop(cTimeStop);
			
			cTimeStart = cTimeStop;
			// The last window always ends at timeStop: with 25 values and collectionSize 5 the
			// second window stops at timeStop rather than 150 before it.
			if(cIdx==collectionCount-1)
				cTimeStop = timeStop;
			else
				cTimeStop+=collectionSize*2*intervalsPerCollection;
		}
		
		return collections;
	}
	
	public static void addDataToCollection(AbstractDataCollection[] aDataCollections, AbstractData[] data){
		for(int i=0;i<aDataCollections.length;i++){
			// data must have at least as many entries as aDataCollections; entries pair up by
			// index and any extras in data are ignored.
			aDataCollections[i].addData(data[i]);
		}
	}
	
	public static String getSystemOid(){
		return _systemOid;
	}
	
	protected static final ByteOrder BUFFER_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

	public static enum SNMPOIDs {
		FIRMWARE_VERSION("1.3.6.1.4.1.2.6.223.5.3.0"),
		SERIAL_NUMBER("1.3.6.1.4.1.2.6.223.5.8.0"),
		MACHINE_TYPE("1.3.6.1.4.1.2.6.223.5.4.0"),
		MODEL("1.3.6.1.4.1.2.6.223.5.5.0"),
		OUTLET_COUNT("1.3.6.1.4.1.2.6.223.6.2.1.0"),
		
		EXT_MONITOR_COUNT("1.3.6.1.4.1.2.6.223.7.1.0"), 
		// __replace__ with index
		EXT_MONITOR_NUMBER("1.3.6.1.4.1.2.6.223.7.2.1.1.__replace__"), 
		EXT_MONITOR_TEMPERATURE("1.3.6.1.4.1.2.6.223.7.2.1.2.__replace__"), 
		EXT_MONITOR_HUMIDITY("1.3.6.1.4.1.2.6.223.7.2.1.3.__replace__"), 
		OBJECT_NAME("1.3.6.1.4.1.2.6.223.5.6.0"),
		OBJECT_DESC("1.3.6.1.4.1.2.6.223.5.9.0"),

		// __replace__ with the outlet index
		OUTLET_INDEX("1.3.6.1.4.1.2.6.223.6.2.2.1.1.__replace__"),
		OUTLET_LABEL("1.3.6.1.4.1.2.6.223.6.2.2.1.2.__replace__"),
		OUTLET_DESCRIPTION("1.3.6.1.4.1.2.6.223.6.2.2.1.4.__replace__"),
		OUTLET_AVG_PWR("1.3.6.1.4.1.2.6.223.6.2.2.1.5.__replace__"),
		OUTLET_MAX_PWR("1.3.6.1.4.1.2.6.223.6.2.2.1.6.__replace__"),
		OUTLET_CURRENT("1.3.6.1.4.1.2.6.223.6.2.2.1.7.__replace__"),
		OUTLET_CAPACITY("1.3.6.1.4.1.2.6.223.6.2.2.1.8.__replace__"),
		
		PDU_PHASE_COUNT("1.3.6.1.4.1.2.6.223.6.3.1.0"),

		// __replace__ with the phase index
		PDU_PHASE_NUMBER("1.3.6.1.4.1.2.6.223.6.3.2.1.1.__replace__"),
		PDU_PHASE_AVG_PWR("1.3.6.1.4.1.2.6.223.6.3.2.1.2.__replace__"),
		PDU_PHASE_MAX_PWR("1.3.6.1.4.1.2.6.223.6.3.2.1.3.__replace__"),
		
		PDU_TEMPERATURE("1.3.6.1.4.1.2.6.223.6.4.1.0"),
		PDU_HUMIDITY("1.3.6.1.4.1.2.6.223.6.4.2.0"),
		
		// Sampling interval
		SAMPLE_RATE("1.3.6.1.4.1.2.6.223.2.0"),
	
		// Tail count for the buffer
		BUFFER_TAG_VALUE("1.3.6.1.4.1.2.6.223.1.0");
		
		public final String oid;

		private SNMPOIDs(final String oid) {
			this.oid = oid;
		}

		/**
		 * Replaces only the first placeholder; OIDs ending in .0 have none and come back
		 * unchanged.
		 */
		public String substitute(int idx) {
			return oid.replaceFirst("__replace__", Integer.toString(idx));
		}
	};

	public static enum PDUSupported {
		Supported, FirmwareNeedsUpdated, UnsupportedModel,
	};

}
