/*
 * Polls power and cooling devices through a SOAP evaluation service and turns their readings into
 * stored measurements and alarm events. process chooses a path by resource type (cooling unit, PDU
 * or UPS). It asks a type-specific helper for the point commands, fetches their values through
 * obtainData, and then reads the values by position according to the machine type. Alarm points go
 * through alarmHandler, which raises events only for alarms newly set since the last poll and
 * keeps that state as a bit mask on the resource. Measurements and events share one collection,
 * which is written to the database with the updated resource only when at least one measurement
 * was added.
 */
package com.ibm.aem.polling.sitescan;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.handler.AppliancePollingExtI;
import com.ibm.aem.server.devicediscovery.common.ApplianceCredentialUtils;
import com.ibm.aem.server.devicediscovery.sitescan.IEvalServiceSoap_Stub;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads the resource, its moid, the poll time and the database service from the inherited getters
 * getEmr, getMoid, getTimeStop and getDbService.
 */
public class SiteScanHandler extends AppliancePollingExtI  {

	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	/**
	 * Multiplier for points read as kilowatts; for example a reading of "2.5" becomes 2500 watts.
	 */
	private static final int CONVERT_KW_TO_WATTS = 1000;
	/**
	 * Machine-type codes; isSupported and process compare each one to the resource's machine type
	 * ignoring case.
	 */
	private static final String C10_MODEL = "C10";
	private static final String CDU_MODEL = "CDU";
	private static final String CSU_MODEL = "CSU";
	private static final String CSE_MODEL = "CSE";
	private static final String L00_MODEL = "L00";
	private static final String L0B_MODEL = "L0B";
	private static final String L8T_MODEL = "L8T";
	private static final String L10_MODEL = "L10";
	private static final String LAM_MODEL = "LAM";
	private static final String LAM_CUSTOM_MODEL = "LAM_CUSTOM";
	private static final String LSM_MODEL = "LSM";
	private static final String MM2_MODEL = "MM2";
	private static final String XDC_MODEL = "XDC";
	private static final String XDP_MODEL = "XDP";
	private static final String PMP_MODEL = "PMP";
	private static final String VCF_MODEL = "VCF";
	private static final String VCM_MODEL = "VCM";
	private static final String STS_MODEL = "STS";
	private static final String PM2_MODEL = "PM2";
	private static final String EDS_MODEL = "EDS";
	private static final String GXT2_MODEL = "GXT2";
	private static final String IMP_MODEL = "IMP";
	private static final String PNX_MODEL = "PNX";
	private static final String PNF_MODEL = "PNF";
	private static final String PHN_MODEL = "PHN";
	private static final String PGX_MODEL = "PGX";
	private static final String SSM_MODEL = "SSM";
	private static final String US3_MODEL = "US3";
	private static final String SSC_MODEL = "SSC";
	private static final String SMS_MODEL = "SMS";
	private static final String SMM_MODEL = "SMM";
	private static final String SM4_MODEL = "SM4";
	private static final String SM3_MODEL = "SM3";
	private static final String SCC_MODEL = "SCC";
	private static final String SC4_MODEL = "SC4";
	private static final String PPS_MODEL = "PPS";
	private static final String MMS_MODEL = "MMS";
	private static final String ST2_MODEL = "ST2";
	private static final String MM4_MODEL = "MM4";
	/**
	 * Machine type handled on the PDU path, where active power comes from its first point.
	 */
	private static final String BREAKER_MAIN = "LDM_MAIN_PANEL";
	
	/**
	 * Collects the events raised by alarmHandler and is appended to the stored collection at the
	 * end of process. It belongs to the handler instance, not to a single call of process.
	 */
	AbstractData dataAbstract = new AbstractData();
	
	
	/**
	 * All machine types isSupported accepts; process still branches on the resource type first, so
	 * a code only yields readings on the path whose branches name it.
	 */
	private static final String SITESCAN_UNITS[] = {GXT2_MODEL, 
													IMP_MODEL,
													PNX_MODEL,
													PNF_MODEL,
													PHN_MODEL, 
													PGX_MODEL, 
													SSM_MODEL,  
													US3_MODEL, 
													SSC_MODEL, 
													SMS_MODEL, 
													SMM_MODEL, 
													SM4_MODEL,
													SM3_MODEL,
													SCC_MODEL,
													SC4_MODEL, 
													PPS_MODEL, 
													MMS_MODEL,
													MM4_MODEL, 
													PMP_MODEL, 
													VCF_MODEL, 
													VCM_MODEL, 
													STS_MODEL, 
													PM2_MODEL,
													EDS_MODEL,													
													ST2_MODEL, 
													C10_MODEL,
													CDU_MODEL,
													CSU_MODEL,
													CSE_MODEL,
													L00_MODEL,
													L0B_MODEL,
													L8T_MODEL,
													L10_MODEL,
													LAM_MODEL,
													LAM_CUSTOM_MODEL,
													LSM_MODEL,
													MM2_MODEL,
													XDC_MODEL,
													XDP_MODEL,			
													BREAKER_MAIN,}; 

	public SiteScanHandler() 
	{
		super();
	}
	
	/**
	 * Returns true when the machine type equals one of SITESCAN_UNITS ignoring case, so "c10"
	 * matches C10 but "C10X" matches nothing; the resource type is not checked here.
	 */
	public boolean isSupported(com.ibm.aem.common.resource.EnergyManagedResource emr)
	{
		for(String model : SITESCAN_UNITS) 
		{
			if(emr.getMachineType().compareToIgnoreCase(model) == 0) 
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * The pre-process, post-process and cleanup hooks do nothing; all work happens in process.
	 */
	public void postProcess()
	{
		
	}

	public void preProcess()
	{
		
	}
	
	public void cleanup()
	{
		
	}

	/**
	 * Polls the resource once. A null result or a length mismatch between data and commands breaks
	 * out of the switch with nothing added, which skips alarm handling and storing for this poll.
	 */
	public void process() 
	{		
		
		// Twenty alarm states, one per bit 0-19 of alarmHandler's mask, where each index picks its
		// event; for example index 1 raises the high-temperature event. Entries a model does not
		// read stay 0, which alarmHandler treats as cleared.
		int[] alarmFlags = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		// Raw list handed to addPollingData; it only ever holds the single collection built below.
		ArrayList list = new ArrayList();
		AbstractDataCollection adc = new AbstractDataCollection();
		
		switch(getEmr().getType()) 
		{
			case COOLING_UNIT: 
				SiteScanCRACHandler link = new SiteScanCRACHandler();
				String [] commands = link.process(getEmr()); //All commands required for the device
				String temp = null, humidity = null;
				String [] data = obtainData(commands);
				// The branches below read fixed positions, so each data index is taken to match
				// the command at the same index; the equal-length check keeps those reads in
				// bounds.
				if (data == null || data.length != commands.length)
					break;				
				
				// C10 fills alarm indices 1-4 (high and low temperature and humidity events),
				// while CDU, XDC and XDP fill 5-8 (local and remote temperature events).
				if(getEmr().getMachineType().compareToIgnoreCase(C10_MODEL) == 0)
				{		
					temp = data[0];
					humidity = data[1];					 
					alarmFlags[1] = Integer.parseInt(data[2]);
					alarmFlags[2] = Integer.parseInt(data[3]);
					alarmFlags[3] = Integer.parseInt(data[4]);
					alarmFlags[4] = Integer.parseInt(data[5]);
				
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(CDU_MODEL) == 0)
				{
					temp = data[0];
					humidity = data[1];	
					alarmFlags[5] = Integer.parseInt(data[2]);
					alarmFlags[6] = Integer.parseInt(data[3]);
					alarmFlags[7] = Integer.parseInt(data[4]);
					alarmFlags[8] = Integer.parseInt(data[5]);					
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(CSU_MODEL) == 0)
				{
					// CSU and CSE list only their calculated supply temperature (g701).
					temp = data[0];
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(CSE_MODEL) == 0)
				{	
					temp = data[0];
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(L00_MODEL) == 0)
				{	
					// The L00 family lists a dirty filter and a system on state and four temperatures: no
					// humidity point and none for the alarms set here. Its supply air temperature (g207) is read.
					temp = data[2];
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(L0B_MODEL) == 0)
				{
					// L0B through MM2 take temperature from the same position as L00 and set no
					// humidity or alarm.
					temp = data[2];
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(L8T_MODEL) == 0)
				{
					temp = data[2];
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(L10_MODEL) == 0)
				{
					temp = data[2];
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(LAM_MODEL) == 0)
				{
					temp = data[2];
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(LAM_CUSTOM_MODEL) == 0)
				{
					temp = data[2];
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(LSM_MODEL) == 0)
				{
					temp = data[2];
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(MM2_MODEL) == 0)
				{
					temp = data[2];
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(XDC_MODEL) == 0)
				{
					// XDC and XDP fill the same alarm indices as CDU, but each assigns them from
					// different data positions.
					temp = data[0];
					humidity = data[1];	
					alarmFlags[7] = Integer.parseInt(data[2]);
					alarmFlags[5] = Integer.parseInt(data[3]);
					alarmFlags[6] = Integer.parseInt(data[4]);
					alarmFlags[8] = Integer.parseInt(data[5]);	
				}
				else if(getEmr().getMachineType().compareToIgnoreCase(XDP_MODEL) == 0){
					temp = data[0];
					humidity = data[1];	
					alarmFlags[7] = Integer.parseInt(data[2]);
					alarmFlags[8] = Integer.parseInt(data[3]);
					alarmFlags[5] = Integer.parseInt(data[4]);
					alarmFlags[6] = Integer.parseInt(data[5]);
				}

				// Runs even when the model set no alarms, so an all-zero array clears any bits
				// stored for this resource.
				alarmHandler(alarmFlags);
				
				EnvironmentData environmentData = new EnvironmentData();


				try {
					// Temperature is read as Fahrenheit and stored as Celsius. A null or
					// non-numeric temp, or a non-numeric humidity, throws here, so no environment
					// record is added for this poll. A model with no humidity point stores none.
					environmentData.setExhaustTemp(DataConverter.convertFahrenheitToCelsius(Float.valueOf(temp)));
					if (humidity != null)
						environmentData.setHumidityPercentage(Float.valueOf(humidity));
					// Reached only when the conversions succeed, so a failed parse adds nothing to
					// the collection.
					adc.addData(environmentData);
				} catch (Exception e) {
					_logger.log(Level.FINE, "Null value returned from Web Services");
				}
				break;
				
				
			case IPDU:
				SiteScanPDUHandler link2 = new SiteScanPDUHandler();
				String [] commands2 = link2.process(getEmr()); //All commands required for the device
				String [] data2 = obtainData(commands2);
				if (data2 == null || data2.length != commands2.length)
					break;
				
					// -1 marks no power reading; a model matched by no branch, or a reading that
					// works out to exactly -1, adds no power record.
					float activePower = -1;
					try {
						// PMP, VCF, VCM and PM2 list a breaker or overload state, total amps, active
						// power (g201) and apparent power (g202): none for the alarms set here.
						if(getEmr().getMachineType().compareToIgnoreCase(PMP_MODEL) == 0) {
							// Active power in kW is scaled to watts: "1.2" gives 1200.
							activePower = Float.valueOf(data2[2]) * CONVERT_KW_TO_WATTS;		
						}
						else if(getEmr().getMachineType().compareToIgnoreCase(VCF_MODEL) == 0) {
							// The apparent power reading is multiplied by the resource's configured
							// power factor to get active power.
							activePower = Float.valueOf(data2[3]) * getEmr().getPowerFactor();
						}							
						else if(getEmr().getMachineType().compareToIgnoreCase(VCM_MODEL) == 0) {
							activePower = Float.valueOf(data2[3]) * getEmr().getPowerFactor();
						}
						else if(getEmr().getMachineType().compareToIgnoreCase(STS_MODEL) == 0) {
							// STS, EDS and ST2 put power first and alarm states after; index 0 is
							// the communication alarm and 11-13 the equipment overtemperature and
							// source failure alarms.
							activePower = Float.valueOf(data2[0]) * CONVERT_KW_TO_WATTS;
							alarmFlags[0] = Integer.parseInt(data2[1]);
							alarmFlags[11] = Integer.parseInt(data2[2]);
							alarmFlags[13] = Integer.parseInt(data2[3]);
							alarmFlags[12] = Integer.parseInt(data2[4]);
						}							
						else if(getEmr().getMachineType().compareToIgnoreCase(PM2_MODEL) == 0) {
							activePower = Float.valueOf(data2[2]) * CONVERT_KW_TO_WATTS;
						}						
						else if(getEmr().getMachineType().compareToIgnoreCase(EDS_MODEL) == 0) {
							activePower = Float.valueOf(data2[0]) * CONVERT_KW_TO_WATTS;
							alarmFlags[0] = Integer.parseInt(data2[1]);
							alarmFlags[11] = Integer.parseInt(data2[2]);
							alarmFlags[13] = Integer.parseInt(data2[3]);
							alarmFlags[12] = Integer.parseInt(data2[4]);
							
						}						
						else if(getEmr().getMachineType().compareToIgnoreCase(ST2_MODEL) == 0) {
							activePower = Float.valueOf(data2[0]) * CONVERT_KW_TO_WATTS;
							alarmFlags[0] = Integer.parseInt(data2[1]);
							alarmFlags[11] = Integer.parseInt(data2[2]);
						}
						else if(getEmr().getMachineType().compareToIgnoreCase(BREAKER_MAIN) == 0) {
							activePower = Float.valueOf(data2[0]) * CONVERT_KW_TO_WATTS;
						}
						// Inside the try, so any failed parse above skips the alarm update for
						// this poll and leaves the stored mask as it was.
						alarmHandler(alarmFlags);
						if (activePower != -1) {
							ACPowerDataOut acdata = new ACPowerDataOut();
							acdata.setAvgPower(activePower);
							adc.addData(acdata);
						}
					} catch (Exception e) {
						_logger.log(Level.FINE, "Null value returned from Web Services");
					}
				break;
				
				
			case UPS:
				SiteScanUPSHandler link3 = new SiteScanUPSHandler();
				String [] commands3 = link3.process(getEmr()); //All commands required for the device
				// The resource is cast to UPS so battery values are set on the resource itself
				// rather than added as polling data.
				UPS ups = (UPS)getEmr();
				// Reuses the local declared in the IPDU case, so it must be reset to the -1
				// no-reading marker here.
				activePower = -1;
				// Whatever their names, temp1 becomes ambient temperature, temp2 battery life
				// percent, temp3 battery time and temp4 battery temperature; null means the model
				// has no such point.
				String temp1 = null, temp2 = null, temp3 = null, temp4 = null;
				String [] data3 = obtainData(commands3);
				if (data3 == null || data3.length != commands3.length)
					break;
				try {
					// GXT2 sets nothing, so activePower stays -1, no temp value is set and no
					// record is stored; only alarmHandler's all-zero pass runs.
					if(getEmr().getMachineType().compareToIgnoreCase(GXT2_MODEL) == 0) {
						// Its four points are state codes: no power, battery or temperature point.
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(IMP_MODEL) == 0) {
						temp4 = data3[0];
						// Averages three kW readings and then converts: readings 3, 4 and 5 give
						// (12 / 3) x 1000 = 4000 W.
						activePower = (Float.valueOf(data3[1]) + Float.valueOf(data3[2]) + Float.valueOf(data3[3]))/3 * CONVERT_KW_TO_WATTS;					
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(PNX_MODEL) == 0) {
						// Averages three readings and stores the mean without the kW scaling.
						activePower = (Float.valueOf(data3[0]) + Float.valueOf(data3[1]) + Float.valueOf(data3[2]))/3;					
						temp4 = data3[3];
						alarmFlags[14] = Integer.parseInt(data3[4]);
						alarmFlags[15] = Integer.parseInt(data3[5]);
						alarmFlags[16] = Integer.parseInt(data3[6]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(PNF_MODEL) == 0) {
						activePower = Float.valueOf(data3[0]);					
						temp2 = data3[1];
						temp3 = data3[2];
						temp4 = data3[3];
						alarmFlags[14] = Integer.parseInt(data3[4]);
						alarmFlags[16] = Integer.parseInt(data3[5]);
						alarmFlags[17] = Integer.parseInt(data3[6]);
						alarmFlags[18] = Integer.parseInt(data3[7]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(PHN_MODEL) == 0) {
						activePower = Float.valueOf(data3[0]);
						temp2 = data3[1];
						temp1 = data3[2];
						alarmFlags[14] = Integer.parseInt(data3[3]);
						alarmFlags[16] = Integer.parseInt(data3[4]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(PGX_MODEL) == 0) {
						activePower = Float.valueOf(data3[0]);							
						temp2 = data3[1];
						temp3 = data3[2];
						//fault bit
						alarmFlags[14] = Integer.parseInt(data3[4]);
						alarmFlags[16] = Integer.parseInt(data3[5]);
						alarmFlags[17] = Integer.parseInt(data3[6]);
						alarmFlags[18] = Integer.parseInt(data3[7]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(SSM_MODEL) == 0) {
						temp4 = data3[0];
						temp2 = data3[1];
						// Sums three readings and multiplies by the resource's power factor: 10,
						// 10 and 10 with a factor of 0.9 give 27; SSC and SMM do the same.
						activePower = (Float.valueOf(data3[2]) + Float.valueOf(data3[3]) + Float.valueOf(data3[4])) * getEmr().getPowerFactor();
						temp3 = data3[5];
						alarmFlags[10] = Integer.parseInt(data3[6]);
						alarmFlags[9] = Integer.parseInt(data3[7]);
						alarmFlags[17] = Integer.parseInt(data3[8]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(US3_MODEL) == 0) {
						activePower = Float.valueOf(data3[0]) * CONVERT_KW_TO_WATTS;	
						alarmFlags[15] = Integer.parseInt(data3[1]);
						alarmFlags[9] = Integer.parseInt(data3[2]);
						alarmFlags[10] = Integer.parseInt(data3[3]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(SSC_MODEL) == 0) {
						temp2 = data3[0];
						temp4 = data3[1];
						activePower = (Float.valueOf(data3[2]) + Float.valueOf(data3[3]) + Float.valueOf(data3[4])) * getEmr().getPowerFactor();
						temp3 = data3[5];
						alarmFlags[10] = Integer.parseInt(data3[6]);
						alarmFlags[9] = Integer.parseInt(data3[7]);
						alarmFlags[17] = Integer.parseInt(data3[8]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(SMS_MODEL) == 0) {
						activePower = Float.valueOf(data3[0]) * CONVERT_KW_TO_WATTS;	
						alarmFlags[15] = Integer.parseInt(data3[1]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(SMM_MODEL) == 0) {
						temp4 = data3[0];
						temp2 = data3[1];
						activePower = (Float.valueOf(data3[2]) + Float.valueOf(data3[3]) + Float.valueOf(data3[4])) * getEmr().getPowerFactor();
						alarmFlags[10] = Integer.parseInt(data3[5]);
						alarmFlags[9] = Integer.parseInt(data3[6]);
						alarmFlags[17] = Integer.parseInt(data3[7]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(SM4_MODEL) == 0) {
						activePower = Float.valueOf(data3[0]) * CONVERT_KW_TO_WATTS;	
						temp2 = data3[1];
						temp4 = data3[2];
						alarmFlags[9] = Integer.parseInt(data3[3]);
						alarmFlags[10] = Integer.parseInt(data3[4]);
						alarmFlags[15] = Integer.parseInt(data3[5]);
						alarmFlags[17] = Integer.parseInt(data3[6]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(SM3_MODEL) == 0) {
						activePower = Float.valueOf(data3[0]) * CONVERT_KW_TO_WATTS;	
						alarmFlags[15] = Integer.parseInt(data3[1]);
						alarmFlags[9] = Integer.parseInt(data3[2]);
						alarmFlags[10] = Integer.parseInt(data3[3]);
					}	
					else if(getEmr().getMachineType().compareToIgnoreCase(SCC_MODEL) == 0) {
						activePower = Float.valueOf(data3[0]) * CONVERT_KW_TO_WATTS;		
						// Index 19 is the emergency power-off alarm.
						alarmFlags[19] = Integer.parseInt(data3[1]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(SC4_MODEL) == 0) {
						activePower = Float.valueOf(data3[0]) * CONVERT_KW_TO_WATTS;		
						alarmFlags[9] = Integer.parseInt(data3[1]);
						alarmFlags[10] = Integer.parseInt(data3[2]);
						alarmFlags[19] = Integer.parseInt(data3[3]);
					}	
					else if(getEmr().getMachineType().compareToIgnoreCase(PPS_MODEL) == 0) {
						// PPS and PHN are the models that set temp1, which adds an ambient
						// temperature record.
						activePower = Float.valueOf(data3[0]);
						temp1 = data3[1];
						temp2 = data3[2];
						temp3 = data3[3];
						alarmFlags[16] = Integer.parseInt(data3[4]);
						alarmFlags[9] = Integer.parseInt(data3[5]);
						alarmFlags[10] = Integer.parseInt(data3[6]);
						alarmFlags[17] = Integer.parseInt(data3[7]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(MMS_MODEL) == 0) {
						activePower = Float.valueOf(data3[0]) * CONVERT_KW_TO_WATTS;	
						alarmFlags[15] = Integer.parseInt(data3[1]);
					}
					else if(getEmr().getMachineType().compareToIgnoreCase(MM4_MODEL) == 0) {
						activePower = Float.valueOf(data3[0]) * CONVERT_KW_TO_WATTS;
						temp2 = data3[1];
						temp3 = data3[2];
						temp4 = data3[3];
						alarmFlags[15] = Integer.parseInt(data3[4]);
						alarmFlags[17] = Integer.parseInt(data3[5]);
						alarmFlags[18] = Integer.parseInt(data3[6]);
						alarmFlags[19] = Integer.parseInt(data3[7]);

					}	
					
					
					
					// Runs before the battery and temperature values are parsed below, so a bad
					// value there does not stop the alarm update; a bad alarm or power value above
					// does.
					alarmHandler(alarmFlags);
					
					// Records are added one at a time, so if a later parse fails, the power record
					// already added is still stored.
					if (activePower != -1) {
						ACPowerDataOut acdata = new ACPowerDataOut();
						acdata.setAvgPower(Float.valueOf(activePower));
						adc.addData(acdata);
					}					
					
					if (temp1 != null) {
						EnvironmentData env = new EnvironmentData();
						env.setAmbientTemp(Float.valueOf(temp1));
						adc.addData(env);
					}
					if (temp3 != null) {
						// Long.valueOf accepts only whole numbers, so a battery time such as
						// "12.5" throws and skips the temp4 and temp2 handling after it.
						ups.setBatteryTime(Long.valueOf(temp3));
					}
					if (temp4 != null) {
						ups.setBatteryTemp(Float.valueOf(temp4));
					}
					if (temp2 != null) {
						ups.setBatteryLifePercent(Float.valueOf(temp2));
					}
				
				} catch (Exception e) {
					_logger.log(Level.FINE, "Null value returned from Web Services");
				}
				break;
				
			default:
				_logger.severe("Unsupported emr type:" + super.getEmr().toString());
		}
		
		// Nothing is written when no measurement was added; the events raised by alarmHandler
		// travel only inside this collection.
		if(adc.getSize() > 0) 
		{
			// Start and stop are both the poll's stop time, marking the sample as one instant.
			adc.setTimeStart(getTimeStop());
			adc.setTimeStop(getTimeStop());
			adc.setMoid(getMoid());
		
			// Added last, so the event holder follows the measurements in the collection.
			adc.addData(dataAbstract);
			list.add(adc);

			getDbService().addPollingData(list);
			// Updated only when data was stored, so a poll with no measurements leaves the
			// last-polled time unchanged.
			getEmr().setTimeLastPolled(getTimeStop());
			try {
				// Persists the resource object, on which alarmHandler sets the mask and the UPS
				// path sets battery values; a failure is logged and the polling data already added
				// stays.
				getDbService().setResourceData(getEmr());
			} catch (AEMException e) {
				if (_logger.isLoggable(Level.SEVERE)) {
					_logger.log(Level.SEVERE, "setResourceData moid=" + getEmr().getMoid(), e);
				}
			}
		
		}
	}

	/**
	 * Fetches one value per command through the SOAP stub, using the credentials stored for the
	 * device's access URL. Returns null when no credentials are stored or the call throws, and
	 * process treats null as no data.
	 */
	public String[] obtainData(String[] command)
	{
		String ip = getAccessInfo(); //Take the access URL of the device
		
		// Only logged; execution continues with a null URL.
		if(ip == null) 
		{
			_logger.severe("Couldn't get access info for system with moid: " + getEmr().getMoid());
		}
		IEvalServiceSoap_Stub handler = null;
		
		String[] result = null;
		
		//Credentials
		String userName = null;
		String password = null;
		String[] userPw = ApplianceCredentialUtils.retrieveCredentials(ip);
		//No credentials stored for this device
		if(userPw == null) {
			// userPw is null here, so this returns null.
			return userPw;
		}
		else {
			userName = userPw[0];
			password = userPw[1];
		}
		
		handler = new IEvalServiceSoap_Stub (ip);
	
		try {
			// Positions in the result are expected to match command; process checks the lengths
			// before reading any of them.
			result = handler.getValues(userName, password, command);
			
		} catch (Exception e) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "setResourceData moid=" + getEmr().getMoid());
			}
		}
		return result;		
	}
	
	/**
	 * Each of the three supported types is cast to AccessPoint for its URL; any other type is
	 * logged and gets null.
	 */
	private String getAccessInfo()
	{
		switch(getEmr().getType()) {
		case COOLING_UNIT:
			return ((AccessPoint)getEmr()).getAccessURL();
		case IPDU:
			return ((AccessPoint)getEmr()).getAccessURL();
		case UPS:
			return ((AccessPoint)getEmr()).getAccessURL();
		default:
			_logger.severe("Unsupported emr type:" + getEmr().toString());
		}
		return null;
	}
	
	
	// Bits 0-19 of the last reset value mark the alarms already reported
	private void alarmHandler(int[] alarmFlags)
	{
		// Bit i of the stored value means alarm i was already reported. An event is raised only
		// when a flag is 1 and its bit is clear, and the bit is cleared once the flag returns to
		// 0.
		int reset = getEmr().getTimeLastReset();
		// A stored -1 is read as 0, meaning no alarm reported yet.
		if (reset == -1) reset++;
		// resetTest becomes the new mask, while reset is consumed bit by bit to test which bits
		// are set.
		int resetTest = reset;		
		EventData eventData = new EventData();		
		
		// Walking from bit 19 down, for a stored value below 2^20, reset minus 2^i is negative
		// exactly when bit i is clear, because the higher set bits were already subtracted.
		// Example: stored 5 (bits 2 and 0) with flags[2]=0, flags[1]=1 and flags[0]=1 clears bit
		// 2, sets bit 1 and raises the high-temperature event, and keeps bit 0, giving a new mask
		// of 3.
		for(int i = 19; i >= 0; i--) {
			if(reset - Math.pow(2, i) < 0) {				
				if(alarmFlags[i] == 1) {
					
						// Marks the alarm as reported so the next poll does not raise it again
						// while the flag stays 1.
						resetTest += (int)Math.pow(2, i);
						switch(i) {
						case 0: 
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_COMMUNICATION");
									break;
						case 1: 
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_HIGH_TEMPERATURE");
									break;
						case 2: 
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_LOW_TEMPERATURE");
									break;
						case 3: 
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_HIGH_HUMIDITY");
									break;
						case 4: 
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_LOW_HUMIDITY");
									break;
						case 5: 
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_HIGH_LOCAL_TEMPERATURE");
									break; 
						case 6:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_LOW_LOCAL_TEMPERATURE");
									break;
						case 7:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_HIGH_REMOTE_TEMPERATURE");
									break;
						case 8:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_LOW_REMOTE_TEMPERATURE");
									break;
						case 9:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_OUTPUT_UNDERVOLTAGE");
									break;
						case 10:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_OUTPUT_OVERVOLTAGE");
									break;		
						case 11:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_EQUIPMENT_OVERTEMPERATURE");
									break;
						case 12:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_SOURCE_2_FAILURE");
									break;
						case 13:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_SOURCE_1_FAILURE");
									break;
						case 14:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_UPS_OVERLOAD");
									break;
						case 15:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_AMBIENT_OVERTEMPERATURE");
									break;		
						case 16:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_INPUT_POWER_FAILURE");
									break;
						case 17:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_OVERTEMPERATURE_SHUTDOWN");
									break;
						case 18:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_LOW_BATTERY_SHUTDOWN");
									break;
						case 19:
									eventData = EventDataDefaults.getEventData("EVENT_SITESCAN_EMERGENCY_POWEROFF");									
									break;
						default: 
									_logger.severe("Unsupported event type:" + getEmr().toString());
						}
										
					
					// The event is tagged with this poll's moid and carries the resource name as
					// its text variable before joining dataAbstract.
					eventData.setMoid(getMoid());
					eventData.setTextSubstitutionVariables(new String[] {getEmr().getName()});						
					dataAbstract.addEvent(eventData);
				}				
			}  
			else {
				// A set bit is cleared only by a flag of exactly 0; any other value keeps it set
				// and raises nothing.
				if(alarmFlags[i] == 0) {
					resetTest -= (int)Math.pow(2, i);
				}
				reset -= (int)Math.pow(2, i);
			}					
					
		}
			// Writes the new mask on the resource; process persists the resource only when
			// measurements were stored.
			getEmr().setTimeLastReset(resetTest);
		
		
	}
	

}
