/*
 * Converts the energy-managed resources held by the database service into the API's power-managed
 * objects, and passes changes from API callers to the server, database and policy services. Read
 * methods get a resource through Activator.getAemDBService and hand it to
 * createNewPowerManagedObject. That method switches on the resource type and recursively converts
 * children such as outlet groups, sensors, slots, virtual servers and expansions. Polling and
 * event queries turn database records into DataCollection and DataEvent arrays, with sentinel
 * numbers for missing readings. Policy calls find policies by name in the policy service's full
 * list. Setters check the oid, license or argument first, then delegate, collecting the error text
 * for each target into one APIException.
 */
package com.ibm.aem.server.api;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.PowerUnitType;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.ThermalUnitType;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.UPSChangeNotify;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerCappingPolicy;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerCappingPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.DCPowerData;
import com.ibm.aem.common.polling.DCPowerDataIn;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.resource.Blade;
import com.ibm.aem.common.resource.BladeCenter.RedundancyMode;
import com.ibm.aem.common.resource.BladeCenterSlot.SlotType;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PhysicalSensor.SensorType;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerCapSettings.PowerCapState;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutlet.OutletState;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceCapabilities.SupportLevel;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.ServerCapabilities.Settability;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.aem.common.util.PowerSaverMode.PowerSaverValue;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.aem.server.policy.PolicyActionListener;
import com.ibm.aem.server.policy.PolicyActionListener.PolicyActionResult;
import com.ibm.aem.server.policy.PolicyActionListener.PolicyResultCode;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright
(
   "\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n"
)
public class PowerManagementImpl implements PowerManagementI
{
   // Shared by all instances. The entering and exiting calls pair it with CLASSNAME, so each
   // public call is traced on the way in and on the way out.
   private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.api");
   private static final String CLASSNAME = PowerManagementImpl.class.getName();
   // Set once by the constructor. Every AemStringFetcher lookup, exception text conversion and
   // event text call reads it, so all messages from one instance come out in the same locale.
   private Locale _locale                = null;

   // Protected, so instances come from this package or from subclasses. The locale is stored
   // without a null check.
   protected PowerManagementImpl(Locale locale)
   {
	   this._locale = locale;
   }

	// Formats a moid for error messages; for example, 4096 becomes "0x1000". Callers pass
	// primitive longs, which autobox into the Long parameter.
	private static String toHex (Long data)
	{
		return ("0x" + Long.toHexString(data.longValue()));
	}

	// The central converter, used by every read method and, recursively, by the child helpers
	// below. A null resource gives null. A resource type with no case in the switch leaves
	// returnObject null, so the caller also gets null, and getAllPowerManagedObjects relies on
	// this to skip unsupported types. Each case casts to the matching resource class and passes
	// its fields plus derived parts (capabilities, location, power cap, power saver settings,
	// converted children) to the API constructor. The fields common to all types are copied after
	// the switch.
	private PowerManagedObject createNewPowerManagedObject (EnergyManagedResource emr) throws APIException
	{
		_logger.entering(CLASSNAME,"createNewPowerManagedObject");
		PowerManagedObject returnObject = null;
	
		if (emr == null)
		{
			return null;
		}
	
		short supportedStatus = 1;
		ResourceCapabilities resCap = emr.getResourceCapabilities();
		// A missing capabilities object counts as support status 1. Otherwise the support level's
		// numeric value is narrowed to short, so a level of 3 becomes status 3.
		supportedStatus = (null == resCap ? 1 : (short)resCap.getSupportLevel().getLevel());
	
		// Cases for container resources call helpers that call back into this method for each
		// child. A tree such as PDU, then outlet group, then outlet is therefore converted depth
		// first within one call.
		switch (emr.getType()) 
		{
			case IPDU:
			{
				// The outlet groups (and through them each outlet) and the sensors are built by
				// recursive calls before the IntelligentPDU constructor runs. An APIException from
				// any child ends the whole conversion.
				IPDU ipdu = (IPDU)emr; 
				
				returnObject = new IntelligentPDU (ipdu.getMoid(), ipdu.getRootMoid(),
													  ipdu.getName(),
													  getPowerCapabilitiesFromEMR(ipdu),
													  ipdu.getPollingInterval(), ipdu.getMachineType(), ipdu.getModel(), ipdu.getSerial(),
													  ipdu.getDescription(), ipdu.isPollingActive(),
													  ipdu.getTimeLastPolled(),
													  getLocationFromEMR(ipdu),
													  0,
													  supportedStatus,
													  ipdu.getSoftwareVersion(),
													  ipdu.getManufacturer(),
													  ipdu.getPriceKWh(),
													  ipdu.getPriceCurrencyType(),
													  ipdu.getCoolingMultiplier(),
													  getSensorsFromSN(ipdu),
													  getPduOutletGroupsFromPowerUnit(ipdu),
													  ipdu.getAmperageUsed(),
													  ipdu.getAmperageCapacity());
				break;
			}
			case UPS :
			{
				// Named by its full path because the API package has its own UPS class, which this
				// case constructs. Battery status and UPS state reach the constructor as int codes
				// through getInt.
				com.ibm.aem.common.resource.UPS ups = (com.ibm.aem.common.resource.UPS)emr; 
				
				returnObject = new UPS (emr.getMoid(), emr.getRootMoid(), 
						                emr.getName(),
										getPowerCapabilitiesFromEMR(emr),
										emr.getPollingInterval(), emr.getMachineType(),
										emr.getModel(), emr.getSerial(),emr.getDescription(), 
										emr.isPollingActive(),emr.getTimeLastPolled(), 
										getLocationFromEMR(emr),
										0, 
										supportedStatus,
										ups.getSoftwareVersion(),
										ups.getManufacturer(),
										ups.getPriceKWh(), 
										ups.getPriceCurrencyType(), 
										ups.getCoolingMultiplier(), 
										getSensorsFromSN(ups),
										getPduOutletGroupsFromPowerUnit(ups),
										ups.getBatteryLifePercent(),
										ups.getBatteryTemp(),
										ups.getBatteryTimeRemaining(),
										ups.getBatteryStatus().getInt(),
										ups.getUPSState().getInt());
				break;
			}
			case RACK:
			{
				// Only the rack's server moids are passed, not converted servers. Callers look the
				// servers up separately by moid.
				com.ibm.aem.common.resource.Rack rack = (com.ibm.aem.common.resource.Rack)emr; 
			
				returnObject = new Rack (rack.getMoid(), rack.getRootMoid(),
										 rack.getName(),
										 getPowerCapabilitiesFromEMR(emr),
										 rack.getPollingInterval(), rack.getMachineType(), rack.getModel(), rack.getSerial(),
										 rack.getDescription(), rack.isPollingActive(),
										 rack.getTimeLastPolled(),
										 getLocationFromEMR(emr),
										 0,
										 supportedStatus,
										 rack.getLabelPowerIn(),
										 rack.getServerMoids());
				break;															  
			}
			case RACK_SERVER:
			case VIRTUAL_SERVER:
			{
				// Host servers and virtual servers both use this branch. The processor pool,
				// virtual servers and expansions are converted recursively, so a virtual server's
				// own virtual servers pass through this branch again. The UPS change notify
				// setting is passed as its option value.
				com.ibm.aem.common.resource.Server server = (com.ibm.aem.common.resource.Server)emr; 
					
				returnObject = new Server (server.getMoid(), server.getRootMoid(),
										   (short) 0,
										   server.getName(),
										   getPowerCapabilitiesFromEMR(emr),
										   server.getPollingInterval(), 
										   server.getMachineType(), server.getModel(), server.getSerial(),
										   server.getDescription(), server.isPollingActive(),
										   server.getTimeLastPolled(),
										   getLocationFromEMR(emr),
										   0,
										   supportedStatus,
										   server.getUuidObject(),
										   server.getNominalCPUSpeed(),
										   getPowerCap(server.getPowerCapSettings(), server.getMoid()), 
										   getPowerSaverFromEMR(server),			
										   server.getAuxiliaryPower(),
										   server.getLabelPowerIn(),
										   server.getInputStandbyPower(),
										   server.getOutputStandbyPower(),
										   server.getIPLTime(),
										   server.getProcessorPowerCycleLimit(),
										   server.getProcessorPowerCycleCount(),
										   server.getLastIoAveragePower(),
										   server.isVirtual(),
										   getProcessorPool(server),
										   getVirtualServers(server),
										   getExpansions(server),
										   server.getUPSChangeNotify().getOption(),
										   server.getCPUAvgInputPower(),
										   server.getMemAvgInputPower());
				
				break;																  							  
			} 
			case BLADE_CENTER:
			{
				// The slots come from the BladeCenter object itself. The power domains and blade
				// servers instead come from getBladeCenterPowerDomains and getBladeServers, which
				// read the chassis again from the database by its moid. Each BladeCenter
				// conversion therefore makes two more database reads.
				com.ibm.aem.common.resource.BladeCenter bc = (com.ibm.aem.common.resource.BladeCenter)emr;
			
				returnObject = new BladeCenter (bc.getMoid(), bc.getRootMoid(),
												bc.getName(),
												getPowerCapabilitiesFromEMR(emr),
												bc.getPollingInterval(),
												bc.getMachineType(), bc.getModel(), bc.getSerial(),
												bc.getDescription(), bc.isPollingActive(),
												bc.getTimeLastPolled(),
												getLocationFromEMR(emr),
												0,
												supportedStatus,
												getBladeCenterPowerDomains(bc),
												getBladeCenterSlots (emr),
												bc.getAcousticMode().getMode(),
												bc.getLabelPowerIn(),
												bc.getLabelPowerOut(),
												getPowerCap(bc.getPowerCapSettings(), bc.getMoid()), 
												getPowerSaverFromEMR(bc),			
												bc.getRedundancyMode().getMode(),
												bc.getCoolingAvgInputPower(),
												bc.getInputPowerLimit(),
												bc.getOutputPowerLimit(),
												bc.getAllocatedPower(),
												bc.getRemainingPower(),
												getBladeServers (bc));
				break;
			}
			case BLADE_CENTER_POWER_DOMAIN:
			{
				com.ibm.aem.common.resource.BladeCenterPowerDomain bcpd = (com.ibm.aem.common.resource.BladeCenterPowerDomain)emr; 
									
				returnObject	= new BladeCenterPowerDomain (
																bcpd.getMoid(), bcpd.getRootMoid(),
																bcpd.getName(),
																getPowerCapabilitiesFromEMR(emr),
																bcpd.getPollingInterval(),
																bcpd.getMachineType(), bcpd.getModel(), bcpd.getSerial(),
																bcpd.getDescription(),
																bcpd.isPollingActive(), bcpd.getTimeLastPolled(),
																getLocationFromEMR(emr),
																0,
																supportedStatus,
																getBladeCenterSlots (emr),
																bcpd.getDomainNumber(),
																bcpd.getRedundancyStatus(),
																bcpd.getOverSubPolicy(),
																bcpd.getLabelPowerIn(),
																bcpd.getLabelPowerOut());
				break;															
			}
			case BLADE_MODULE:
			{
				// The slot type decides which API class getBlade builds. It starts as
				// UNINITIALIZED_VALUE, which getBlade's default branch turns into a BladeModule.
				SlotType slotType = SlotType.UNINITIALIZED_VALUE;
				
				AemDBServiceI myAemDbService = Activator.getAemDBService (true);
				com.ibm.aem.common.resource.BladeModule bladeModule = (com.ibm.aem.common.resource.BladeModule)emr;
				
				EnergyManagedResource resource = null;
				
				List<Long> parentSlotMoids = bladeModule.getParentSlotMoids();
				
				if (parentSlotMoids != null)
				{
					// Each parent slot moid is read from the database. Entries that no longer
					// resolve, or that resolve to a type other than BLADE_CENTER_SLOT, are
					// ignored. When several slots qualify, the last one in the list sets the type;
					// when none does, UNINITIALIZED_VALUE remains.
					for (Long slotMoid : parentSlotMoids)
					{
						resource  = myAemDbService.getResourceData (slotMoid.longValue(), false);
						
						if (resource != null)
						{
							if (resource.getType() == ResourceType.BLADE_CENTER_SLOT)
							{
								com.ibm.aem.common.resource.BladeCenterSlot slot = (com.ibm.aem.common.resource.BladeCenterSlot)resource;
								
								slotType = slot.getSlotType();
							}
						}
					}
				}
				
				// getSlotType may return null, and a switch on a null enum throws
				// NullPointerException in getBlade. Null is therefore replaced with
				// UNINITIALIZED_VALUE before the call.
				if (slotType == null)
				{
					slotType = SlotType.UNINITIALIZED_VALUE;
				}
				
				returnObject = (BladeModule)getBlade (bladeModule, slotType);
				
				break;
			}
			case BLADE_SERVER:
			{
				com.ibm.aem.common.resource.BladeServer bladeServer = (com.ibm.aem.common.resource.BladeServer)emr;
				
				// Blade servers skip the parent-slot lookup and go straight to the blade-server
				// branch of getBlade.
				returnObject =  (BladeServer)getBlade (bladeServer, SlotType.SLOT_TYPE_BLADE_SERVER);
				
				break;
			}
			case BLADE_CENTER_SLOT:
			{
				com.ibm.aem.common.resource.BladeCenterSlot bcs = (com.ibm.aem.common.resource.BladeCenterSlot)emr; 
				// getBladeMoid gives -1 for an empty slot. The slot type is passed as the short
				// code from getBladeSlotType; for example, SLOT_TYPE_BLOWER_MODULE becomes 4.
				returnObject	= new BladeCenterSlot (bcs.getMoid(), bcs.getRootMoid(),
													bcs.getName(),
													getPowerCapabilitiesFromEMR(emr),
													bcs.getPollingInterval(),
													bcs.getMachineType(), bcs.getModel(), bcs.getSerial(),
													bcs.getDescription(), bcs.isPollingActive(),
													bcs.getTimeLastPolled(),
													getLocationFromEMR(emr),
													0,
													supportedStatus,
													bcs.getSlotNumber(),
													getBladeMoid(bcs),
													bcs.getParentMoid(),
													bcs.getLabelPowerIn(),
													bcs.getMaximumAllocatedPower(),
													bcs.getMinimumAllocatedPower(),
													getPowerCap(bcs.getPowerCapSettings(), bcs.getMoid()), 
													getPowerSaverFromEMR(bcs),			
													bcs.getNominalCPUSpeed(),
													bcs.getAuxiliaryPower(),
													getBladeSlotType (bcs.getSlotType()));
				break;																
			}
				
			case IPDU_OUTLET_GROUP:
			{
				PowerUnitOutletGroup ipduOutletGroup = (PowerUnitOutletGroup)emr; 
				if (ipduOutletGroup != null)
				{
					// getPowerUnitOutletGroup converts the group's outlets one by one, each
					// through a recursive call, before the group object is built.
					returnObject	= new PDUOutletGroup (	ipduOutletGroup.getMoid(), ipduOutletGroup.getRootMoid(),
															ipduOutletGroup.getName(),
															getPowerCapabilitiesFromEMR(emr),
															ipduOutletGroup.getPollingInterval(), 
															ipduOutletGroup.getMachineType(), ipduOutletGroup.getModel(), 
															ipduOutletGroup.getSerial(),
															ipduOutletGroup.getDescription(), 
															ipduOutletGroup.isPollingActive(),
															ipduOutletGroup.getTimeLastPolled(),
															ipduOutletGroup.getIndex(),
															getLocationFromEMR(emr), 
															0,
															supportedStatus,
															getPowerUnitOutletGroup (ipduOutletGroup),
															ipduOutletGroup.getAmperageUsed(),
															ipduOutletGroup.getAmperageCapacity());
				}
				break;
			}
							
			case IPDU_OUTLET:
			{
				PowerUnitOutlet ipduOutlet 		= (PowerUnitOutlet)emr; 
				if (ipduOutlet != null)
				{
					OutletState outletState = ipduOutlet.getOutletState();
					// An outlet with no state reaches the API object as a null string rather than
					// as a state name.
					String outletStateStr = (outletState!=null)?outletState.toString():null;
					returnObject	= new PDUOutlet (ipduOutlet.getMoid(), ipduOutlet.getRootMoid(),
													 ipduOutlet.getName(),
													 getPowerCapabilitiesFromEMR(emr), 
													 ipduOutlet.getPollingInterval(), 
													 ipduOutlet.getMachineType(), ipduOutlet.getModel(), 
													 ipduOutlet.getSerial(),
													 ipduOutlet.getDescription(), 
													 ipduOutlet.isPollingActive(),
													 ipduOutlet.getTimeLastPolled(),
													 ipduOutlet.getIndex(),
													 getLocationFromEMR(emr), 
													 0,
													 supportedStatus,
													 ipduOutlet.getParentMoid(),
													 ipduOutlet.isSwitchable(),
													 outletStateStr);
				}
				break;
			}

			case METERING_UNIT:
			{
				com.ibm.aem.common.resource.MeteringUnit meteringUnit = (com.ibm.aem.common.resource.MeteringUnit)emr; 
				if (meteringUnit != null)
				{
					returnObject	= new MeteringUnit (meteringUnit.getMoid(), meteringUnit.getRootMoid(),
														meteringUnit.getName(),
														getPowerCapabilitiesFromEMR(emr),
														meteringUnit.getPollingInterval(), 
														meteringUnit.getMachineType(), meteringUnit.getModel(), meteringUnit.getSerial(),
														meteringUnit.getDescription(), meteringUnit.isPollingActive(),
														meteringUnit.getTimeLastPolled(),
														getLocationFromEMR(emr), 
														0,
														supportedStatus,
														meteringUnit.getSoftwareVersion(),
														meteringUnit.getManufacturer(),
														meteringUnit.getPriceKWh(),
														meteringUnit.getPriceCurrencyType(),
														meteringUnit.getCoolingMultiplier(),
														getSensorsFromSN(meteringUnit));
				}
				break;
			}
			case SENSOR:
			{
				com.ibm.aem.common.resource.PhysicalSensor sensor = (com.ibm.aem.common.resource.PhysicalSensor)emr; 
				if (sensor != null)
				{
					// convertSensorType turns the sensor type enum into the API short code; for
					// example, TYPE_HUMIDITY becomes 3.
					returnObject	= new PhysicalSensor (sensor.getMoid(), sensor.getRootMoid(),
														  sensor.getName(),
														  getPowerCapabilitiesFromEMR(emr), 
														  sensor.getPollingInterval(), 
														  sensor.getMachineType(), sensor.getModel(), 
														  sensor.getSerial(),
														  sensor.getDescription(), 
														  sensor.isPollingActive(),
														  sensor.getTimeLastPolled(),
														  getLocationFromEMR(emr), 
														  0,
														  supportedStatus,
														  sensor.getSensorNodeMoid(),
														  convertSensorType(sensor.getSensorType()),
														  sensor.getIndex(),
														  sensor.getLastValue(),
														  sensor.getVoltage(),
														  sensor.getMaxValue());
				 }
				 break;
					
			}
			case SYSTEM_Z:
			{
				com.ibm.aem.common.resource.SystemZ systemZ = (com.ibm.aem.common.resource.SystemZ)emr; 
				
				// Create the zSeries PMO.
				returnObject	 = new com.ibm.aem.server.api.SystemZ (systemZ.getMoid(), systemZ.getRootMoid(),
																	   systemZ.getName(),
																	   getPowerCapabilitiesFromEMR(emr), 
																	   systemZ.getPollingInterval(), 
																	   systemZ.getMachineType(), systemZ.getModel(), 
																	   systemZ.getSerial(),
																	   systemZ.getDescription(), 
																	   systemZ.isPollingActive(),systemZ.getTimeLastPolled(),
																	   getLocationFromEMR(emr),
																	   0,
																	   supportedStatus,
																	   systemZ.getCageCount(),
																	   systemZ.getBookCount(),
																	   systemZ.getLabelPowerIn(),
																	   systemZ.getPriceKWh(),
																	   systemZ.getPriceCurrencyType(),
																	   systemZ.getCoolingMultiplier(),
																	   getPowerCap(systemZ.getPowerCapSettings(), 
																				   systemZ.getMoid()), 
																	   getPowerSaverFromEMR(systemZ));
				break;
			}
			case ZHYBRID:
			{
				// The central system inside the hybrid is converted by a recursive call and cast
				// to the API SystemZ. Its blade centers come from getHybridBladeCenters, so one
				// ZHybrid conversion may include several BladeCenter conversions, each with its
				// own database reads.
				com.ibm.aem.common.resource.ZHybrid zHybrid = (com.ibm.aem.common.resource.ZHybrid)emr; 
			
				// Create the zHybrid PMO.
				returnObject = new com.ibm.aem.server.api.ZHybrid (zHybrid.getMoid(), 
																   zHybrid.getRootMoid(),
																   zHybrid.getName(),
																   getPowerCapabilitiesFromEMR(emr), 
																   zHybrid.getPollingInterval(), 
																   zHybrid.getMachineType(), zHybrid.getModel(), 
																   zHybrid.getSerial(),
																   zHybrid.getDescription(), 
																   zHybrid.isPollingActive(),zHybrid.getTimeLastPolled(),
																   getLocationFromEMR(emr),
																   0,
																   supportedStatus,
																   zHybrid.getManufacturer(),
																   zHybrid.getLabelPowerIn(),
																   zHybrid.getPriceKWh(),
																   zHybrid.getPriceCurrencyType(),
																   zHybrid.getCoolingMultiplier(),
																   getPowerCap(zHybrid.getPowerCapSettings(), 
																			   zHybrid.getMoid()), 
																   getPowerSaverFromEMR(zHybrid),
																	(SystemZ)createNewPowerManagedObject(zHybrid.getZCEC()),
																	getHybridBladeCenters(emr));
				break;
			}
			case METERED_DEVICE:
			{
				com.ibm.aem.common.resource.MeteredDevice meteredDevice = (com.ibm.aem.common.resource.MeteredDevice)emr; 
				if (meteredDevice != null)
				{
					returnObject	= new MeteredDevice (emr.getMoid(), emr.getRootMoid(),
														 emr.getName(),
														 getPowerCapabilitiesFromEMR(emr),
														 emr.getPollingInterval(), 
														 emr.getMachineType(), emr.getModel(), emr.getSerial(),
														 emr.getDescription(), emr.isPollingActive(),
														 emr.getTimeLastPolled(),
														 getLocationFromEMR(emr), 
														 0,
														 supportedStatus,
														 meteredDevice.getPriceKWh(),
														 meteredDevice.getPriceCurrencyType(),
														 meteredDevice.getCoolingMultiplier());
				}
				break;
			}
			case COOLING_UNIT:
			{
				com.ibm.aem.common.resource.CoolingUnit coolingUnit = (com.ibm.aem.common.resource.CoolingUnit)emr; 
				if (coolingUnit != null)
				{
					returnObject	= new CoolingUnit (emr.getMoid(), emr.getRootMoid(),
													   emr.getName(),
													   getPowerCapabilitiesFromEMR(emr),
													   emr.getPollingInterval(), 
													   emr.getMachineType(), emr.getModel(), emr.getSerial(),
													   emr.getDescription(), emr.isPollingActive(),
													   emr.getTimeLastPolled(),
													   getLocationFromEMR(emr), 
													   0,
													   supportedStatus,
													   coolingUnit.getPriceKWh(),
													   coolingUnit.getPriceCurrencyType(),
													   coolingUnit.getCoolingMultiplier()
													   ,coolingUnit.getCooledReferences()
													   ,getSensorsFromSN(coolingUnit)
													   );
				}
				break;
			}
			case STORAGE_DEVICE:
			{
				com.ibm.aem.common.resource.StorageDevice storage = (com.ibm.aem.common.resource.StorageDevice)emr; 
				if (storage != null)
				{
					returnObject	= new StorageDevice (storage.getMoid(), storage.getRootMoid(),
														 storage.getName(),
														 getPowerCapabilitiesFromEMR(emr),
														 storage.getPollingInterval(), 
														 storage.getMachineType(), storage.getModel(), 
														 storage.getSerial(), storage.getDescription(),
														 storage.isPollingActive(), storage.getTimeLastPolled(),
														 getLocationFromEMR(emr), 0, supportedStatus,
														 storage.getOpsPerHr(),
														 storage.getPriceKWh(),
														 storage.getPriceCurrencyType(),
														 storage.getCoolingMultiplier());
				}
				break;
			}
			case PROCESSOR_POOL:
			{
				com.ibm.aem.common.resource.ProcessorPool pp = (com.ibm.aem.common.resource.ProcessorPool)emr; 
				if (pp != null)
				{
					// Processor pools and expansions use a shorter constructor with no machine
					// type, model, serial or location.
					returnObject	= new ProcessorPool (	pp.getMoid(), pp.getRootMoid(),
															pp.getName(), 
															getPowerCapabilitiesFromEMR(emr),
															emr.getPollingInterval(),
															emr.getDescription(), emr.isPollingActive(),
															emr.getTimeLastPolled(),
															supportedStatus,
															getPowerSaverFromEMR(pp));
				}
				break;
			}
			case EXPANSION:
			{
				com.ibm.aem.common.resource.Expansion exp = (com.ibm.aem.common.resource.Expansion)emr; 
				if (exp != null)
				{
					returnObject	= new Expansion (	exp.getMoid(), exp.getRootMoid(),
														exp.getName(), 
														getPowerCapabilitiesFromEMR(emr),
														emr.getPollingInterval(),
														emr.getDescription(), emr.isPollingActive(),
														emr.getTimeLastPolled(),
														supportedStatus,
														exp.getLabelPowerIn(),
														exp.getInputStandbyPower(),
														exp.getPriceKWh(),
														exp.getPriceCurrencyType(),
														exp.getCoolingMultiplier());
				}
				break;
			}
		}
	
		// Fields common to every resource are set in this one place instead of in each case, so no
		// case can leave them out. The reference lists are assigned straight to the object's
		// package-visible fields.
		if (null != returnObject)
		{
			// Units are stored as their unit type values, the same form the data collections use
			// in convertAbstractDataCollectionListToAPIDataCollectionArray.
			returnObject.setPowerMeasurementUnit(emr.getPowerMeasurementUnit().getUnitType());
			returnObject.setThermalMeasurementUnit(emr.getThermalMeasurementUnit().getUnitType());
			returnObject.setResourceTimestamp(emr.getResourceLastChanged());
			returnObject._meteringReferences = emr.getMeteringReferences();
			returnObject._resourceReferences = emr.getResourceReferences();
			returnObject._coolingReferences = emr.getCoolingReferences();
			returnObject._manufacturer = emr.getManufacturer();
			returnObject._startStopMeteringCapable = emr.isStartStopMeteringCapable();
		}
		_logger.exiting(CLASSNAME,"createNewPowerManagedObject");
	
		return returnObject;
	}

	// Only resources that implement CappingSavingsCapableI carry power saver settings. Any other
	// resource gets null, and a FINEST message records its moid. A capable resource whose settings
	// are null gets a default PowerSaverSettings from createPowerSaverSettings instead.
	private PowerSaverSettings getPowerSaverFromEMR (EnergyManagedResource emr)
	{
		PowerSaverSettings powerSaverSettings = null;
		
		if (emr instanceof CappingSavingsCapableI)
		{
			CappingSavingsCapableI server = (CappingSavingsCapableI)emr;
			powerSaverSettings = createPowerSaverSettings (server.getPowerSaverSettings());
		}
		else
		{
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, "Null PowerSaverSettings for Object which oid="+emr.getMoid());
			}	
		}

		return powerSaverSettings;
	}
	// Copies seven flags from the resource-layer settings into a new API object. Null input gives
	// a default-constructed object.
	private PowerSaverSettings createPowerSaverSettings (com.ibm.aem.common.resource.PowerSaverSettings settings)
	{
		if (settings == null) return new PowerSaverSettings();
		
		boolean isStaticPowerSaverEnabled 		= false;
		boolean isDynamicPowerSaverEnabled 		= false;
		boolean isOSControlledPowerSaverEnabled = false;
		boolean isInheritPowerSaverEnabled 		= false;
		boolean isComponentLevelControlEnabled 	= false;
		boolean isPerformanceBoostEnabled 		= false;
		boolean isDerivedPowerSaverEnabled 		= false;
		
		if (settings.isDynamicPowerSaverEnabled())
		{
			isDynamicPowerSaverEnabled = true;
		}
		
		if (settings.isOSPowerSaverEnabled())
		{
			isOSControlledPowerSaverEnabled = true;
		}
		
		if (settings.isPerformanceBoostEnabled())
		{
			isPerformanceBoostEnabled = true;
		}
		
		if (settings.isStaticPowerSaverEnabled())
		{
			isStaticPowerSaverEnabled = true;
		}
		
		if (settings.isSettingInherited())
		{
			isInheritPowerSaverEnabled = true;
		}
		
		if (settings.isComponentLevelControlled())
		{
			isComponentLevelControlEnabled = true;
		}
		
		if (settings.isDerived())
		{
			isDerivedPowerSaverEnabled = true;
		}
		
		PowerSaverSettings returnObj = new PowerSaverSettings 
				(isStaticPowerSaverEnabled, 
				 isDynamicPowerSaverEnabled, 
				 isOSControlledPowerSaverEnabled, 
				 isInheritPowerSaverEnabled, 
				 isComponentLevelControlEnabled,
				 isPerformanceBoostEnabled,
				 isDerivedPowerSaverEnabled);
		
		// Clears the change marks so the returned object starts with none.
		// setPowerSaverSettingsInternal forwards only flags marked changed, so if this object is
		// passed back, only what the caller changed afterwards is sent.
		returnObj.clearPowerSaverSettingsChanges();
		
		return returnObj;
	}
	// Maps the resource sensor type to the API's short code. The codes do not follow the enum
	// order: TYPE_DEW_POINT gives 14 and TYPE_SMOKE_DETECTION gives 10, and any unlisted type
	// gives 13. getPowerManagedObjectSensorType uses the same mapping.
	private short convertSensorType (SensorType emrSensorType)
	{
		switch (emrSensorType) 
		{
			case TYPE_TEMPERATURE:
			{
				return 0;
			}
			case TYPE_VOLTAGE:
			{
				return 1;
			}
			case TYPE_CURRENT:
			{
				return 2;
			}
			case TYPE_HUMIDITY:
			{
				return 3;
			}
			case TYPE_DEW_POINT:
			{
				return 14;
			}
			case TYPE_COUNTER:
			{
				return 4;
			}
			case TYPE_SWITCH:
			{
				return 5;
			}
			case TYPE_LOCK:
			{
				return 6;
			}
			case TYPE_SMOKE_DETECTION:
			{
				return 10;
			}
			case TYPE_PRESENCE:
			{
				return 7;
			}
			case TYPE_AIRFLOW:
			{
				return 8;
			}
			case TYPE_POWER_CONSUMPTION:
			{
				return 11;
			}
			case TYPE_POWER_PRODUCTION:
			{
				return 12;
			}
	        case TYPE_PRESSURE:
	        {
	           return 9;
	        }
			default:
			{
				return 13;
			}
		}
	}

	// Maps the cap state to an int: DISABLED is 0, ENABLED is 1, COMPONENTLEVELCONTROL is 2, and
	// UNKNOWN or any other state is -1.
	private int convertPowerCapState(PowerCapState pCapState)
	{
		 switch (pCapState) 
		 {
			case DISABLED:
			{
				return 0;
			}
			case ENABLED:
			{
				return 1;
			}
			case COMPONENTLEVELCONTROL:
			{
				return 2;
			}
			case UNKNOWN:
			{
				return -1;
			}
			default:
			{
				return -1;
			}				
		 }
	}

	// A resource without cap settings gets a default PowerCap, and a FINEST log names the oid.
	// Otherwise the limits and the current cap are copied, and the state goes through
	// convertPowerCapState. The last flag is true only when the cap type is AC power data, so a DC
	// cap type gives false.
	private PowerCap getPowerCap (PowerCapSettings pcs, long oid) 
	{
		if (pcs == null)
		{
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, "Null PowerCap for Object which oid="+oid);
			}			
			return new PowerCap();
		}
		
		return new PowerCap	(pcs.getMoid(),
							 pcs.getPCapMax(),
							 pcs.getPCapMin(),
							 pcs.getPCap(),
							 pcs.getPCapMaxHotPlug(),
							 pcs.getPCapSoftMin(),
							 convertPowerCapState (pcs.getPCapState()), 
							 pcs.getPowerCapType() == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
	}

	// A resource with no location gets one whose strings are all empty and whose altitude and
	// displaced height are -1.0F. Both paths return an object, so callers never receive a null
	// location.
	private com.ibm.aem.server.api.Location getLocationFromEMR (EnergyManagedResource emr)
	{
		com.ibm.aem.common.resource.Location location = emr.getLocation();
		if (location == null)
		{
			return new com.ibm.aem.server.api.Location ("", "", "", "", "", "", "", "", "", "",
														"", "",
														-1.0F, 
														"", "",
														-1.0F);
		}
		
		com.ibm.aem.server.api.Location returnObject 
			= new com.ibm.aem.server.api.Location (location.getCountry(), 
												   location.getAddress(), location.getBuilding(), location.getCity(), 
												   location.getState(), location.getRoomNumber(), location.getOtherInfo(), 
												   location.getPhoneNumber(), location.getZipCode(), location.getFloor(), 
												   location.getLatitude(), location.getLongitude(), location.getAltitude(),
												   location.getRow(), location.getAisle(), location.getDisplacedHeight());
		
		return returnObject;
	}

	// Builds the API blade class that the slot type selects. A disk storage module slot gives
	// StorageBlade, a blade server slot gives BladeServer, and any other value, including
	// UNINITIALIZED_VALUE, gives BladeModule. The blade is cast to the resource class for that
	// branch, so the slot type must agree with the blade's actual class. A null blade gives null.
	// Each branch computes supportedStatus from its own capabilities, the same way
	// createNewPowerManagedObject does.
	private BladeI getBlade (Blade blade, SlotType slotType) throws APIException
	{
		BladeI					returnObject = null;
		ResourceCapabilities	resCap;
		short					supportedStatus;
		
		
		if (blade == null)
		{
			return null;
		}
		
		switch (slotType)
		{
			case SLOT_TYPE_DISK_STORAGE_MODULE:
			{
				com.ibm.aem.common.resource.StorageBlade storageBlade = (com.ibm.aem.common.resource.StorageBlade)blade;
										
				resCap = storageBlade.getResourceCapabilities();								
				supportedStatus = (null == resCap ? 1 : (short)resCap.getSupportLevel().getLevel());
									
				returnObject = new com.ibm.aem.server.api.StorageBlade (
						storageBlade.getMoid(),
						storageBlade.getRootMoid(),
						storageBlade.getName(),
						getPowerCapabilitiesFromEMR(storageBlade),
						storageBlade.getPollingInterval(),
						storageBlade.getMachineType(),
						storageBlade.getModel(),
						storageBlade.getSerial(),
						storageBlade.getDescription(),
						storageBlade.isPollingActive(),
						storageBlade.getTimeLastPolled(),
						getLocationFromEMR(storageBlade),
						0,
						supportedStatus,										
						storageBlade.getWidth(),
						storageBlade.getUuidObject(),
						storageBlade.getLabelPowerIn(),
						getSlotMoidsFromBlade(storageBlade),
						storageBlade.getLeftAmbientTemp(),
						storageBlade.getRightAmbientTemp());
				
				break;
			}
			case SLOT_TYPE_BLADE_SERVER:
			{
				com.ibm.aem.common.resource.BladeServer bladeServer = (com.ibm.aem.common.resource.BladeServer)blade;
										
				resCap = bladeServer.getResourceCapabilities();								
				supportedStatus = (null == resCap ? 1 : (short)resCap.getSupportLevel().getLevel());
									
				// The power cap, power saver settings and expansion are converted inside the
				// argument list. getExpansion passes a possibly null expansion to
				// createNewPowerManagedObject, which returns null for it.
				returnObject	 = new com.ibm.aem.server.api.BladeServer	(bladeServer.getMoid(), bladeServer.getRootMoid(),
																			 bladeServer.getName(),
																			 getPowerCapabilitiesFromEMR(bladeServer),
																			 bladeServer.getPollingInterval(),
																			 bladeServer.getMachineType(),
																			 bladeServer.getModel(),
																			 bladeServer.getSerial(),
																			 bladeServer.getDescription(),
																			 bladeServer.isPollingActive(),
																			 bladeServer.getTimeLastPolled(),
																			 getLocationFromEMR(bladeServer),
																			 0,
																			 supportedStatus,										
																			 bladeServer.getUuidObject(),
																			 bladeServer.getNominalCPUSpeed(),
																			 getPowerCap(bladeServer.getPowerCapSettings(), 
																						 bladeServer.getMoid()), 
																			 getPowerSaverFromEMR(bladeServer),			
																			 bladeServer.getAuxiliaryPower(),
																			 bladeServer.getLabelPowerIn(),
																			 bladeServer.getWidth(),
																			 getSlotMoidsFromBlade(bladeServer),
																			 bladeServer.getInputStandbyPower(),
																			 bladeServer.getOutputStandbyPower(),
																			 bladeServer.getIPLTime(),
																			 bladeServer.getProcessorPowerCycleLimit(),
																			 bladeServer.getProcessorPowerCycleCount(),
																			 bladeServer.getCPUAvgInputPower(),
																			 bladeServer.getMemAvgInputPower(),
																			 getExpansion(bladeServer),
																			 bladeServer.getLeftAmbientTemp(),
																			 bladeServer.getRightAmbientTemp());
				
				break;
			}
			default:
			{
				com.ibm.aem.common.resource.BladeModule bladeModule = (com.ibm.aem.common.resource.BladeModule)blade;
				
				resCap = bladeModule.getResourceCapabilities();								
				supportedStatus = (null == resCap ? 1 : (short)resCap.getSupportLevel().getLevel());

				returnObject	 = new com.ibm.aem.server.api.BladeModule (bladeModule.getMoid(), bladeModule.getRootMoid(),
																			 bladeModule.getName(),
																			 getPowerCapabilitiesFromEMR(bladeModule),
																			 bladeModule.getPollingInterval(),
																			 bladeModule.getMachineType(),
																			 bladeModule.getModel(),
																			 bladeModule.getSerial(),
																			 bladeModule.getDescription(),
																			 bladeModule.isPollingActive(),
																			 bladeModule.getTimeLastPolled(),
																			 getLocationFromEMR(bladeModule),
																			 0,
																			 supportedStatus,										
																			 bladeModule.getWidth(),
																			 bladeModule.getUuidObject(),
																			 bladeModule.getLabelPowerIn(),
																			 bladeModule.getMaximumAllocatedPower(),
																			 bladeModule.getMinimumAllocatedPower(),
																			 getSlotMoidsFromBlade(bladeModule));
				break;
			}
			
		}

		
		return returnObject;
	}
	
	// Maps the slot type to the API's short code. The codes are not contiguous (an alarm panel
	// gives 28, a battery backup unit 36). UNINITIALIZED_VALUE and any unlisted type give -1.
	private short getBladeSlotType (SlotType slotType)
	{
		switch (slotType)
		{
			case SLOT_TYPE_BLADE_SERVER:
			{
				return 1;
			}
			case SLOT_TYPE_POWER_MODULE:
			{
				return 0;
			}
			case SLOT_TYPE_SWITCH_MODULE:
			{
				return 2;
			}
			case SLOT_TYPE_MANAGEMENT_MODULE:
			{
				return 3;
			}
			case SLOT_TYPE_BLOWER_MODULE:
			{
				return 4;
			}
			case SLOT_TYPE_MEDIA_TRAY:
			{
				return 5;
			}
			case SLOT_TYPE_MIDPLANE:
			{
				return 6;
			}
			case SLOT_TYPE_FAN_PACK:
			{
				return 7;
			}
			case SLOT_TYPE_DOMAIN:
			{
				return 8;
			}
			case SLOT_TYPE_CHASSIS:
			{
				return 9;
			}
			case SLOT_TYPE_ALARM_PANEL:
            {
                return 28;
            }
			case SLOT_TYPE_NETWORK_CLOCK:
            {
                return 29;
            }
			case SLOT_TYPE_MULTIPLEXER:
			{
			    return 30;
			}
			case SLOT_TYPE_BATTERY_BACKUP_UNIT:
            {
                return 36;
            }
			case UNINITIALIZED_VALUE:
			default:
			{
				return -1;
			}		
		}
	}
	
	// Returns a new list of the blade's parent slot moids in their original order. The caller owns
	// this list; it is separate from the one the blade holds.
	private ArrayList<Long> getSlotMoidsFromBlade (Blade blade)
	{
		ArrayList <Long> slotMoids = new ArrayList <Long>();
		// A null parent slot list yields an empty list.
		if (blade.getParentSlotMoids() != null)
		{
			for (Long moid : blade.getParentSlotMoids())
			{
				slotMoids.add(moid);
			}
		}
		return slotMoids;
	}
	
	// Converts each outlet of the group, in array order, through createNewPowerManagedObject. The
	// group must supply a non-null outlet array, because the loop reads it directly.
	private Vector<PDUOutlet> getPowerUnitOutletGroup (PowerUnitOutletGroup ipduOutletGroup) throws APIException
	{
		Vector<PDUOutlet> 	returnObject = new Vector<PDUOutlet> ();
		PowerUnitOutlet[] 	unitOutlets	 = ipduOutletGroup.getOutlets();
	    PDUOutlet			outlet;
		
		for (PowerUnitOutlet unitOutlet : unitOutlets)
		{
			outlet = (PDUOutlet)createNewPowerManagedObject(unitOutlet);
			returnObject.add(outlet);
		}
	
		return returnObject;
	}
	
	// The same pattern for a power unit's outlet groups. Each group converts its own outlets in
	// turn, so the result holds fully built groups.
	private Vector<PDUOutletGroup> getPduOutletGroupsFromPowerUnit (PowerUnit powerUnit) throws APIException
	{
		Vector<PDUOutletGroup> 	returnObject 	= new Vector<PDUOutletGroup> ();
		PowerUnitOutletGroup[]	outletGroups	= powerUnit.getOutletGroups();
		PDUOutletGroup			outletGroup;
	
		for (PowerUnitOutletGroup group : outletGroups)
		{
			outletGroup = (PDUOutletGroup)createNewPowerManagedObject(group);
			returnObject.add(outletGroup);
		}
	
		return returnObject;
	}

	// A sensor node with a null sensor array gives an empty vector. Otherwise each sensor is
	// converted in order.
	private Vector<PhysicalSensor> getSensorsFromSN (SensorNode sensorNode) throws APIException
	{
		Vector<PhysicalSensor> 		returnObject	= new Vector<PhysicalSensor> ();
		com.ibm.aem.common.resource.PhysicalSensor[]		sensors			= null;
		PhysicalSensor				sensor;
		
		sensors	= sensorNode.getSensors();
		if (sensors == null)
		{
			return returnObject;
		}
	
		for (com.ibm.aem.common.resource.PhysicalSensor commonSensor : sensors)
		{
			sensor = (PhysicalSensor)(createNewPowerManagedObject(commonSensor));
			returnObject.add(sensor);
		}
	
		return returnObject;
	}

	// Reads the domains through getPowerManagedBladeCenterPowerDomains with the chassis moid. The
	// chassis is therefore fetched again, and that method's invalid-oid checks apply. The length
	// check only guards the copy; an empty array gives an empty vector.
	private Vector<BladeCenterPowerDomain> getBladeCenterPowerDomains 
			(com.ibm.aem.common.resource.BladeCenter bc) throws APIException
	{
		Vector<BladeCenterPowerDomain> 		returnObject	= new Vector<BladeCenterPowerDomain> ();
		BladeCenterPowerDomain[]			bcpds			= null;
		
		bcpds	= getPowerManagedBladeCenterPowerDomains (bc.getMoid());
		if (0 < bcpds.length)
		{
			for (BladeCenterPowerDomain bcpd : bcpds)
			{
				returnObject.add(bcpd);
			}
		}
		
		return returnObject;
	}

	// The same pattern as getBladeCenterPowerDomains, going through getPowerManagedBladeServers
	// and its own read of the chassis.
	private Vector<BladeServer> getBladeServers
			(com.ibm.aem.common.resource.BladeCenter bc) throws APIException
	{
		Vector<BladeServer> 		returnObject	= new Vector<BladeServer> ();
		BladeServer[]				servers			= null;
	
		servers	= getPowerManagedBladeServers (bc.getMoid());
		if (0 < servers.length)
		{
			for (BladeServer server : servers)
			{
				returnObject.add(server);
			}
		}
		
		return returnObject;
	}

	// Only a chassis or a power domain supplies slots. For any other type bcslots stays null and
	// the vector is empty, which getPowerManagedBladeCenterSlots returns as an empty array.
	private Vector<BladeCenterSlot> getBladeCenterSlots (EnergyManagedResource emr) throws APIException
	{
		Vector<BladeCenterSlot> 		returnObject	= new Vector<BladeCenterSlot> ();
		com.ibm.aem.common.resource.BladeCenterSlot[]		bcslots			= null;
		
		switch (emr.getType()) 
		{
			case BLADE_CENTER:
			{
				com.ibm.aem.common.resource.BladeCenter bc = (com.ibm.aem.common.resource.BladeCenter)emr; 
				bcslots = bc.getBladeCenterSlots();
				break;
			}
			case BLADE_CENTER_POWER_DOMAIN:
			{
				com.ibm.aem.common.resource.BladeCenterPowerDomain bcpd = (com.ibm.aem.common.resource.BladeCenterPowerDomain)emr; 
				bcslots = bcpd.getBladeCenterSlots();
				break;																															
			}
		}	
		
		if (bcslots != null)
		{
			for (com.ibm.aem.common.resource.BladeCenterSlot bcs : bcslots)
			{
				returnObject.add((BladeCenterSlot)createNewPowerManagedObject(bcs));
			}
		}
			 
		return returnObject;
	}
	
	// Only a ZHybrid has blade centers; any other type falls to the default and gives an empty
	// vector. Each blade center is fully converted, including its power domains and blade servers.
	private Vector<BladeCenter> getHybridBladeCenters (EnergyManagedResource emr) throws APIException
	{
		Vector<BladeCenter> 		returnObject	= new Vector<BladeCenter> ();
		com.ibm.aem.common.resource.BladeCenter[]			bcs				= null;
		
		switch (emr.getType()) 
		{
			case ZHYBRID:
			{
				com.ibm.aem.common.resource.ZHybrid zh = (com.ibm.aem.common.resource.ZHybrid)emr; 
				bcs = zh.getZBCs();
				break;
			}
			default:
			{
				break;
			}
		}	
		
		if (bcs != null)
		{
			for (com.ibm.aem.common.resource.BladeCenter bc : bcs)
			{
				returnObject.add((BladeCenter)createNewPowerManagedObject(bc));
			}
		}
			 
		return returnObject;
	}

	// Converts each virtual server of the host; a null array gives an empty vector. Each partition
	// goes back through the server case, so nested partitions are converted too.
	private Vector<Server> getVirtualServers (com.ibm.aem.common.resource.Server hostServer) throws APIException
	{
		Vector<Server> 		returnObject	= new Vector<Server> ();
		com.ibm.aem.common.resource.Server[]				partitionObjs	= null;
		
		partitionObjs = hostServer.getVirtualServers();
		if (partitionObjs != null)
		{
			for (com.ibm.aem.common.resource.Server partition : partitionObjs)
			{
				returnObject.add((Server)createNewPowerManagedObject (partition));
			}
		}
			 
		return returnObject;
	}

	// A host without a processor pool passes null on, createNewPowerManagedObject returns null for
	// it, and the Server gets a null pool.
	private ProcessorPool getProcessorPool (com.ibm.aem.common.resource.Server hostServer) throws APIException
	{			 
		return (ProcessorPool)createNewPowerManagedObject (hostServer.getProcessorPool());
	}

	private Vector<Expansion> getExpansions (com.ibm.aem.common.resource.Server hostServer) throws APIException
	{
		Vector<Expansion> 		returnObject	= new Vector<Expansion> ();
		com.ibm.aem.common.resource.Expansion[]			expansionObjs	= null;
		
		expansionObjs = hostServer.getExpansions();
		if (expansionObjs != null)
		{
			for (com.ibm.aem.common.resource.Expansion expansion : expansionObjs)
			{
				returnObject.add((Expansion)createNewPowerManagedObject (expansion));
			}
		}
			 
		return returnObject;
	}

	// A blade server without an expansion gives null through the same null handling in
	// createNewPowerManagedObject.
	private Expansion getExpansion (com.ibm.aem.common.resource.BladeServer hostBladeServer) throws APIException
	{
		com.ibm.aem.common.resource.Expansion expansion = null;
		expansion = hostBladeServer.getExpansion();
			 
		return (Expansion)createNewPowerManagedObject (expansion);
	}

	// Builds the API capability summary. With no capabilities object, a default PowerCapabilities
	// is returned. Power monitoring comes from the capabilities of any resource. The saver and
	// capping fields are filled only for CappingSavingsCapableI resources, whose capabilities are
	// cast to ServerCapabilities; other resources keep saver 0 and capping 10.
	private PowerCapabilities getPowerCapabilitiesFromEMR (EnergyManagedResource emr) throws APIException
	{
		short		powerSaver 				= 0;
		short		powerCapping 			= 10;
		ResourceCapabilities resourceCapabilities;
	    
	    boolean	powerCappingCompLvlCtl	= false;
	    boolean	powerSaverOSControlled 	= false;
	    boolean	powerSaverDynamicWithBoost = false;
	    boolean powerSaverInherit 			= false;
	    boolean powerSaverCompLvlCtl 		= false;
	    boolean powerMonitoring				= false;
	    boolean powerCycleInfo				= false;
	    
	    
	    resourceCapabilities = emr.getResourceCapabilities();
	    if (resourceCapabilities == null)
	    {
	    	return new PowerCapabilities();
	    }
	    
	    powerMonitoring = resourceCapabilities.isPowerMeteringCapable();
									
		if (emr instanceof CappingSavingsCapableI)
		{
			ServerCapabilities serverCapabilities = (ServerCapabilities)resourceCapabilities;

			powerSaverOSControlled 		= serverCapabilities.isPowerSaverOSControlledCapable();
			powerSaverDynamicWithBoost 	= serverCapabilities.isPerfBoostCapable();
										
			// The saver checks run in order, and each later match overwrites the code: saver
			// capable gives 1, savings capable 2, inherit capable 3. For example, a resource
			// capable of saver and savings but not inherit ends at 2.
			if (serverCapabilities.isPowerSaverCapable())
			{
				powerSaver = 1;
			}
			if (serverCapabilities.isPowerSavingsCapable())
			{
				powerSaver = 2;
			}
			if (serverCapabilities.isPSavInheritCapable())
			{
				powerSaver = 3;
				powerSaverInherit = true;
			}
									
			if (serverCapabilities.isPSavCompLvlCtlCapable())
			{
				powerSaverCompLvlCtl = true;
			}
										
			if (serverCapabilities.isPerfBoostCapable())
			{
				powerSaverDynamicWithBoost = true;									
			}
										
			if (serverCapabilities.isPowerSaverOSControlledCapable())
			{
				powerSaverOSControlled = true;
			}
										
			// The capping code stays 10 unless the settability matches a case. VIEW_ONLY gives 13
			// and VIEW_AND_SET_INDIRECT gives 14. FULL_SUPPORT gives 12 with soft capping and 11
			// without. Component-level capping control is reported only under FULL_SUPPORT.
			Settability capSettability = serverCapabilities.getPowerCappingSettability();
										
			if (capSettability == Settability.VIEW_ONLY)
			{
				powerCapping = 13;
			}
			else if (capSettability == Settability.VIEW_AND_SET_INDIRECT)
			{
				powerCapping = 14;
			}
			else if (capSettability == Settability.FULL_SUPPORT)
			{
				if (serverCapabilities.isSoftPowerCappingCapable())
				{
					powerCapping = 12;
				}
				else
				{
					powerCapping = 11;
				}
				if (serverCapabilities.isPowerCappingCompLvlCtlCapable())
				{
					powerCappingCompLvlCtl = true;
				}
			}
			if (serverCapabilities.isPowerCycleInfoCapable())
			{
				powerCycleInfo = true;
			}
		}

		PowerCapabilities 	returnObject
		 = new PowerCapabilities (powerMonitoring, powerSaverOSControlled, powerSaverDynamicWithBoost, 
								  powerSaverInherit, powerSaverCompLvlCtl, powerSaver,
								  powerCapping, powerCappingCompLvlCtl, powerCycleInfo);

		return returnObject;
	}

	// Checks that the oid resolves to a known type, then asks the server service to turn polling
	// on or off. A service failure becomes an APIException carrying the localized text.
	public void enableDataCollection( long oid, boolean value ) throws APIException 
	{
		_logger.entering(CLASSNAME,"enableDataCollection " + oid);
		checkOid(oid);
		 
		AEMServerServiceI myAemServerService = Activator.getAemServerService (true);
		try
		{
			myAemServerService.enablePolling (oid, value);
		}
	   catch (AEMServerServiceException aemsse)
	   {
		   throw new APIException (AEMServerServiceException.getAEMServerServiceExceptionMessageText(aemsse, _locale));
	   }
		_logger.exiting(CLASSNAME,"enableDataCollection " + oid);
	}

	// Sums CPU clock cycles over a window given in seconds since the epoch, as the *1000L
	// conversion to Date shows. A beginTime after endTime throws, with both times shown as dates.
	// Equal times return 0 without reading the database.
	@SuppressWarnings("unchecked") 
	public long getClockCyclesBetweenInterval( long oid, int beginTime, int endTime ) throws APIException
	{
		_logger.entering(CLASSNAME,"getClockCyclesBetweenInterval " + oid);
		AemDBServiceI 				myAemDbService 	= Activator.getAemDBService (true);
		long 						returnObject 	= 0;
		AbstractDataCollection 		myDataCollection = null;
		List<AbstractDataCollection> listData = null;

		checkOid(oid);
		
		if( beginTime > endTime )
			throw new APIException (AemStringFetcher.getString ("API_INVALID_INPUT_RANGE", _locale, 
                                    new Object[] {new Date(beginTime*1000L),new Date(endTime*1000L)}));

		if( beginTime == endTime )
			return 0;

		// The sum is kept in a Float, so it is built in float precision, and the final longValue
		// drops any fraction.
		Float memClock = new Float(0);
		CPUData cpuData = null;
		
		try 
		{
			listData = myAemDbService.getPollingData (beginTime, endTime,
																				    oid, 
																					AbstractDataType.TYPE_CPU_DATA,
																					false);
		} 
	    catch (AEMException aeme) 
		{
			_logger.log(Level.WARNING, "exception = " + aeme);
			throw new APIException (aeme.getMessage());
		}
		
		// A null list from the database gives 0. A list whose entries hold no CPU data also gives
		// 0, because nothing is added.
		if (listData != null)
		{
			for( int lx = 0; lx < listData.size(); lx++ ) 
			{
				myDataCollection = listData.get(lx);
			
				if( myDataCollection != null ) 
				{
					cpuData = null;
					cpuData = (CPUData)myDataCollection.getData(AbstractDataType.TYPE_CPU_DATA);
				
					// For example, a record with average CPU 0.5, nominal CPU 2000 and a span of
					// 300 seconds adds 0.5 × 2000 × 300 = 300000.
					if( cpuData != null ) 
					{
						// Each CPU record adds averageCPU * nominalCPU * its own sample span,
						// so the records together cover the interval once.
						memClock += cpuData.getAverageCPU()*cpuData.getNominalCPU()*(myDataCollection.getTimeStop() - myDataCollection.getTimeStart());
					}
				}
			}
			
			returnObject = memClock.longValue();
			_logger.exiting(CLASSNAME,"getClockCyclesBetweenInterval " + returnObject);
			return returnObject;
		}
		else
		{
			return 0;
		}
		
	}

	public long getEnergyUsageACBetweenInterval( long oid, int beginTime, int endTime ) 
		throws APIException
	{
		_logger.entering(CLASSNAME,"getEnergyUsageACBetweenInterval " + oid);
		long returnObject 	= 0;
		_logger.exiting(CLASSNAME,"getEnergyUsageACBetweenInterval " + returnObject);
		return returnObject;
	}

	public long getEnergyUsageDCBetweenInterval( long oid, int beginTime, int endTime ) 
		throws APIException
	{
		_logger.entering(CLASSNAME,"getEnergyUsageDCBetweenInterval " + oid);
		long returnObject 	= 0;
		_logger.exiting(CLASSNAME,"getEnergyUsageDCBetweenInterval " + returnObject);
		
		return returnObject;
	}

	// Returns every event for the oid between the two times. Each becomes a DataEvent with its
	// text in this instance's locale and with category and severity as API codes. The range check
	// matches getClockCyclesBetweenInterval, but the oid is not checked, and equal times still run
	// the query. An oid with no events gives an empty array.
	public DataEvent[] getEventsBetweenInterval( long oid, int beginTime, int endTime ) 
		throws APIException
	{
		_logger.entering(CLASSNAME,"getEventsBetweenInterval " + oid);
		AemDBServiceI 		myAemDbService 	= Activator.getAemDBService (true);

		if( beginTime > endTime )
			throw new APIException (AemStringFetcher.getString ("API_INVALID_INPUT_RANGE", _locale,
                                    new Object[] {new Date(beginTime*1000L),new Date(endTime*1000L)}));

		List<EventData> dataList  = myAemDbService.getEventData (beginTime, endTime, oid);
	
		DataEvent[] eventArray = new DataEvent[dataList.size()];
	
		for( int ix = 0; ix < dataList.size(); ix++ ) 
		{
			EventData data = dataList.get(ix);
			eventArray[ix] = new DataEvent(data.getMoid(), data.getDirectorEventID() ,data.getGeneratedDateInSeconds(),
						   				   data.getEventTextKey(), data.getEventText(_locale),
						   				   data.getCategory().getIEventCategory(),
						   				   data.getSeverity().getIEventSeverity());
		}
		
		_logger.exiting(CLASSNAME,"getEventsBetweenInterval " + eventArray.length);
		
		return eventArray;
	}

	// Maps the API filter number to a data type: 1 AC power, 2 AC power out, 3 DC power in, 4 DC
	// power, 5 environment, 6 power cap, 7 CPU. Any other number gives null, which callers pass to
	// the database query unchanged.
	private AbstractDataType createDataFilter(int typeFilter)
	{
		switch(typeFilter)
		{
			case 1:
				return AbstractDataType.TYPE_AC_POWER_DATA;
			case 2:
				return AbstractDataType.TYPE_AC_POWER_DATA_OUT;	
			case 3:
				return AbstractDataType.TYPE_DC_POWER_DATA_IN;
			case 4:
				return AbstractDataType.TYPE_DC_POWER_DATA;
			case 5:
				return AbstractDataType.TYPE_ENVIRONMENT_DATA;
			case 6:
				return AbstractDataType.TYPE_POWER_CAP_DATA;
			case 7:
				return AbstractDataType.TYPE_CPU_DATA;
			default:
				return null;
		}
	}
	
	// Returns the moid of the blade in the slot, or -1 when the slot is empty.
	private long getBladeMoid (com.ibm.aem.common.resource.BladeCenterSlot bcs)
	{
		if (bcs.getBlade() != null)
		{
			return ((EnergyManagedResource)bcs.getBlade()).getMoid();
		}
		return -1L;
	}
	
	private static int chktime(int time)
	{
		if(time == -1)
			time = -1;
		return time;
	}
	private static long chkmoid(long moid)
	{
		if(moid == -1)
			moid = -1;
		return moid;
	}
	// Turns a missing power reading into -1, so API callers see -1 rather than null. The Double
	// overload does the same for CPU values.
	private static float chkpwr(Float pwr)
	{
		if(pwr == null)
			pwr = -1f;
		return pwr.floatValue();
	}
	private static double chkpwr(Double pwr)
	{
		if(pwr == null)
			return -1;
		return pwr.doubleValue();
	}
	// Missing power cap values also become -1.
	private static int chkpcap(Integer pcap)
	{
		if(pcap == null)
			pcap = -1;
		return pcap.intValue();
	}
	// Missing temperatures become -999 rather than -1. The converter also runs humidity, dew point
	// and airflow through this method, so those read -999 when missing too.
	private static float chktemp(Float temp)
	{
		if(temp == null)
			temp = -999f;
		return temp;
	}

	// Converts database collections into API collections, one per input entry, in order. A null or
	// empty list gives null, not an empty array, and both public callers return that null
	// unchanged. Each collection keeps its times, moid and units. Every data record becomes the
	// matching API data class, and the record's events are attached to the API data object just
	// added.
	private DataCollection[] convertAbstractDataCollectionListToAPIDataCollectionArray(List<AbstractDataCollection> listAbsDataColl)
	{
		DataCollection[] dataCollections = null;
		
		if(listAbsDataColl != null && !listAbsDataColl.isEmpty())
		{
			dataCollections = new DataCollection[listAbsDataColl.size()];
			for(int ii=0;ii<listAbsDataColl.size();ii++)
			{
				AbstractDataCollection absDataColl = listAbsDataColl.get(ii);
				dataCollections[ii] = new DataCollection(chktime(absDataColl.getTimeStart()),
														 chktime(absDataColl.getTimeStop()),
														 chkmoid(absDataColl.getMoid()),
														 absDataColl.getPowerMeasurementUnit().getUnitType(),
														 absDataColl.getThermalMeasurementUnit().getUnitType());
				
				AbstractData[] absData = absDataColl.getAllData();
				
				// A collection with no data records stays in the result, empty, rather than being
				// dropped.
				if(absData == null || 0 == absData.length)
					continue;
				
				for(int jj=0;jj<absData.length;jj++)
				{
					Data data = null;
					switch(absData[jj].getAbstractDataType())
					{
						case TYPE_AC_POWER_DATA:
						{
							ACPowerData acPowerDataIn = (ACPowerData)absData[jj];
							
							// Assigning data inside the addData call keeps a handle on the object
							// just added, so the event loop below attaches the events to it. Every
							// case has to set data, or that loop has no object to use.
							dataCollections[ii].addData(data = new DataACIn(chkpwr(acPowerDataIn.getAvgPower()),
																			chkpwr(acPowerDataIn.getMaxPower()),
																			chkpwr(acPowerDataIn.getMinPower()),
																			chkpwr(acPowerDataIn.getAuxPower()),
																			chkpwr(acPowerDataIn.getAvgPowerExternal())));
											
							break;
						}
										
						case TYPE_AC_POWER_DATA_OUT:
						{
							ACPowerDataOut acPowerDataOut = (ACPowerDataOut)absData[jj];
							
							dataCollections[ii].addData(data = new DataACOut(chkpwr(acPowerDataOut.getAvgPower()),
																			 chkpwr(acPowerDataOut.getMaxPower()),
																			 chkpwr(acPowerDataOut.getMinPower()),
																			 chkpwr(acPowerDataOut.getAuxPower())));
											
							break;
						}
										
						case TYPE_DC_POWER_DATA_IN:
						{
							DCPowerDataIn dcPowerDataIn = (DCPowerDataIn)absData[jj];
							
							dataCollections[ii].addData(data = new DataDCIn(chkpwr(dcPowerDataIn.getAvgPower()),
																			chkpwr(dcPowerDataIn.getMaxPower()),
																			chkpwr(dcPowerDataIn.getMinPower()),
																			chkpwr(dcPowerDataIn.getAuxPower())));
									
							break;
						}
										
						case TYPE_DC_POWER_DATA:
						{
							DCPowerData dcPowerDataOut = (DCPowerData)absData[jj];
							
							dataCollections[ii].addData(data = new DataDCOut(chkpwr(dcPowerDataOut.getAvgPower()),
																			 chkpwr(dcPowerDataOut.getMaxPower()),
																			 chkpwr(dcPowerDataOut.getMinPower()),
																			 chkpwr(dcPowerDataOut.getAuxPower())));
									
							break;
						}
										
						case TYPE_ENVIRONMENT_DATA:
						{
							EnvironmentData 	envData = (EnvironmentData)absData[jj];
							
							dataCollections[ii].addData(data = new DataEnv(chktemp(envData.getAmbientTemp()),
																		   chktemp(envData.getAmbientTempMax()),
																		   chktemp(envData.getAmbientTempMin()),
																		   chktemp(envData.getAmbientTempExternal()),
																		   chktemp(envData.getExhaustTemp()),
																		   chktemp(envData.getExhaustTempMax()),
																		   chktemp(envData.getExhaustTempMin()),
																		   chktemp(envData.getHumidityPercentage()),
																		   chktemp(envData.getHumidityPercentageMax()),
																		   chktemp(envData.getHumidityPercentageExternal()),
																		   chktemp(envData.getDewPoint()),
																		   chktemp(envData.getDewPointMax()),
																		   chktemp(envData.getDewPointExternal()),
																		   chktemp(envData.getAirFlow()),
																		   chktemp(envData.getAirFlowMax()),
																		   chktemp(envData.getAirFlowMin())));
									
							break;
						}
										
						case TYPE_POWER_CAP_DATA:
						{
							PowerCapData capData = (PowerCapData)absData[jj];
							
							dataCollections[ii].addData(data = new DataPowerCap(chkpcap(capData.getPCap()),
																				chkpcap(capData.getPCapMax()),
																				chkpcap(capData.getPCapMin()),
																				chkpcap(capData.getPCapSoftMin())));									
							break;
						}
										
						case TYPE_CPU_DATA:
						{
							CPUData cpuData = (CPUData)absData[jj];
							
							dataCollections[ii].addData(data = new DataCPU(chkpwr(cpuData.getNominalCPU()),
																		   chkpwr(cpuData.getAverageCPU()),
										                                   chkpwr(cpuData.getEffectiveCpuSpeedInPercent())));
										
							break;
						}
										
						default:
						{
							// A record of an unlisted type still produces a plain Data, so its
							// events have an object to attach to.
							dataCollections[ii].addData(data = new Data());
							break;
						}											
					}
										
					ArrayList<com.ibm.aem.common.event.EventData> events = absData[jj].getEvents();
					if(null != events)
					{
						for(int kk=0;kk<events.size();kk++)
						{
							com.ibm.aem.common.event.EventData eventData = events.get(kk);
							// Event text is resolved in this instance's locale at conversion time,
							// not when the event was stored.
							data.addEvent(new DataEvent(eventData.getMoid(), eventData.getDirectorEventID() ,eventData.getGeneratedDateInSeconds(),
								      eventData.getEventTextKey(), eventData.getEventText(_locale),
								      eventData.getCategory().getIEventCategory(),
								      eventData.getSeverity().getIEventSeverity()));
						}
					}
				}
			}
		}
	
		return dataCollections;
	}

	// Reads the newest polling data for the oid, narrowed by the filter number through
	// createDataFilter. The oid is not checked here. A database failure is logged at WARNING and
	// rethrown as an APIException with its message. The result is null when nothing is found.
	public DataCollection[] getDataMostRecent( long oid,  int typeFilter ) throws APIException 
	{
		_logger.entering(CLASSNAME,"getDataMostRecent " + oid);
		AemDBServiceI 	myAemDbService 	= Activator.getAemDBService (true);
		List<AbstractDataCollection> listAbsDataColl = null;
		
		try 
		{
			listAbsDataColl  =  myAemDbService.getPollingDataMostRecent (oid, createDataFilter(typeFilter), false);
		} 
		catch (AEMException aeme) 
		{
			_logger.log(Level.WARNING, "exception = " + aeme);
			throw new APIException (aeme.getMessage());
		}
		
		DataCollection[] dataCollections = convertAbstractDataCollectionListToAPIDataCollectionArray(listAbsDataColl);
	
		_logger.exiting(CLASSNAME,"getDataMostRecent " + (dataCollections==null?0:dataCollections.length));
		return dataCollections;
	}

	// The same as getDataMostRecent, but for a time window. The window goes to the database
	// without the order check that getClockCyclesBetweenInterval makes.
	public DataCollection[] getDataForInterval( long oid, int beginTime,
											    int endTime, int typeFilter ) throws APIException
	{
		_logger.entering(CLASSNAME,"getDataForInterval " + oid);
		AemDBServiceI 	myAemDbService 	= Activator.getAemDBService (true);
		List<AbstractDataCollection> listAbsDataColl = null;
		
		try 
		{
			listAbsDataColl  = myAemDbService.getPollingData (beginTime, endTime, oid, createDataFilter(typeFilter), false);
		} 
		catch (AEMException aeme) 
		{
			_logger.log(Level.WARNING, "exception = " + aeme);
			throw new APIException (aeme.getMessage());
		}
		
		DataCollection[] dataCollections = convertAbstractDataCollectionListToAPIDataCollectionArray(listAbsDataColl);
	
		_logger.exiting(CLASSNAME,"getDataForInterval " + (dataCollections==null?"0":dataCollections.length));
		return dataCollections;
	}

	// Get All Groups
	@SuppressWarnings("unchecked") 
	public Group[] getAllGroups() throws APIException
	{
		// Converts every group the database holds, in list order. The array is sized to the list,
		// so no groups means an empty array.
		_logger.entering(CLASSNAME,"getAllGroups");
		AemDBServiceI 	myAemDbService 		= Activator.getAemDBService (true);
		Group			group 				= null; 
		com.ibm.aem.common.resource.Group commonGroup	= null;
		List<com.ibm.aem.common.resource.Group> list 			= null;
		Vector<Group> 	returnObject 		= new Vector<Group> ();
		
		list = myAemDbService.getAllGroups();
		for (Iterator<com.ibm.aem.common.resource.Group> i = list.iterator(); i.hasNext(); )
		{
			commonGroup = i.next();
			group = createGroup (commonGroup);
			returnObject.add (group);
			commonGroup	= null; 
			group 		= null;
		}
		
		Group[] groupArray = new Group[returnObject.size()];
		returnObject.copyInto (groupArray);
	
		_logger.exiting(CLASSNAME,"getAllGroups " + groupArray.length);
		return groupArray;
	}

	// Get a Group for a moid
	public Group getGroup( long oid ) throws APIException
	{
		// Returns null when no group has this moid, because createGroup passes null through. The
		// exit trace is written before the lookup runs.
		_logger.entering(CLASSNAME,"getGroup " + oid);
		AemDBServiceI myAemDbService = Activator.getAemDBService (true);
	
		_logger.exiting(CLASSNAME,"getGroup " + oid);
		return createGroup (myAemDbService.getGroup (oid));
	}

   // Get a Group by name
   public Group getGroup( String name ) throws APIException 
   {
	   // The name lookup uses this instance's locale. An unknown name gives null, as the moid
	   // lookup does.
	   _logger.entering(CLASSNAME,"getGroup " + name);
	   AemDBServiceI myAemDbService = Activator.getAemDBService (true);
	
	   _logger.exiting(CLASSNAME,"getGroup " + name);
	   return createGroup (myAemDbService.getGroupByName (name, this._locale));
   }

	// Copies the group's name, moid, pricing, cooling multiplier, member moids and polling
	// interval into the API Group.
	private Group createGroup (com.ibm.aem.common.resource.Group group) throws APIException
	{
		if (group == null) return null;
	
		Group returnObject = new Group	(group.getName(), group.getMoid(),
									     group.getPriceKWh(), group.getPriceCurrencyType(),
									     group.getCoolingMultiplier(),
									     group.getMemberMoids(),
									     group.getPollingInterval());
		return returnObject;
	}

	// An unknown moid and a resource of UNKNOWN type each throw with their own message. Any other
	// type that is not a chassis returns an empty array rather than an error. For a chassis, each
	// domain is converted along with its slots.
	public BladeCenterPowerDomain[] getPowerManagedBladeCenterPowerDomains
			( long chassisOid ) throws APIException
	{
		_logger.entering(CLASSNAME,"getPowerManagedBladeCenterPowerDomains " + chassisOid);
		AemDBServiceI							myAemDbService 	= Activator.getAemDBService (true);
		com.ibm.aem.common.resource.BladeCenter						bc 				= null;
		EnergyManagedResource 					emr 			= null;
		com.ibm.aem.common.resource.BladeCenterPowerDomain[]			bcpds 			= null;
		com.ibm.aem.common.resource.BladeCenterPowerDomain				bcpd 			= null;
		BladeCenterPowerDomain[]				domainArray 	= null;
		Vector<BladeCenterPowerDomain>							returnList 		= new Vector<BladeCenterPowerDomain> ();
		
		// Get the blade center and then the power domains
		emr = myAemDbService.getResourceData (chassisOid, false);
		if (emr == null)
		{
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(chassisOid)} )); 
		}
		else if (emr.getType() == ResourceType.UNKNOWN)
		{
			throw new APIException (AemStringFetcher.getString ("API_UNKOWN_PMO", this._locale, new Object[] {toHex(emr.getMoid())})); 
		}
		else if (emr.getType() == ResourceType.BLADE_CENTER)
		{
			bc = (com.ibm.aem.common.resource.BladeCenter)emr;
			bcpds = bc.getBladeCenterPowerDomains();
			for (com.ibm.aem.common.resource.BladeCenterPowerDomain element : bcpds)
			{
				bcpd = element;
				returnList.add ((BladeCenterPowerDomain)createNewPowerManagedObject (bcpd));
			}
		}
		
		domainArray = new BladeCenterPowerDomain[returnList.size()];
		returnList.copyInto (domainArray);
		_logger.exiting(CLASSNAME,"getPowerManagedBladeCenterPowerDomains " + domainArray.length);
		return domainArray;
	}

	// Makes the same checks as getPowerManagedBladeCenterPowerDomains. Each blade server is
	// converted through the blade-server branch of getBlade.
	public BladeServer[] getPowerManagedBladeServers
			( long chassisOid ) throws APIException
	{
		_logger.entering(CLASSNAME,"getPowerManagedBladeServers " + chassisOid);
		AemDBServiceI									myAemDbService 	= Activator.getAemDBService (true);
		com.ibm.aem.common.resource.BladeCenter								bc 				= null;
		EnergyManagedResource 							emr 			= null;
		com.ibm.aem.common.resource.BladeServer[]										servers 		= null;
		BladeServer[]									serverArray 	= null;
		Vector<BladeServer>								returnList 		= new Vector<BladeServer> ();
		
		// Get the blade center and then the power blade servers
		emr = myAemDbService.getResourceData (chassisOid, false);
		if (emr == null)
		{
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(chassisOid)} )); 
		}
		else if (emr.getType() == ResourceType.UNKNOWN)
		{
			throw new APIException (AemStringFetcher.getString ("API_UNKOWN_PMO", this._locale, new Object[] {toHex(emr.getMoid())})); 
		}
		else if (emr.getType() == ResourceType.BLADE_CENTER)
		{
			bc = (com.ibm.aem.common.resource.BladeCenter)emr;
			servers = bc.getBladeServers();
			
			for (com.ibm.aem.common.resource.BladeServer element : servers)
			{
				returnList.add ((BladeServer)createNewPowerManagedObject (element));
			}
		}
		
		serverArray = new BladeServer[returnList.size()];
		returnList.copyInto (serverArray);
		_logger.exiting(CLASSNAME,"getPowerManagedBladeServers " + serverArray.length);
		return serverArray;
	}

	// Accepts either a chassis or a power domain, since getBladeCenterSlots handles both. Any
	// other known type gives an empty array.
	public BladeCenterSlot[] getPowerManagedBladeCenterSlots
			( long chassisOid ) throws APIException
	{
		_logger.entering(CLASSNAME,"getPowerManagedBladeCenterSlots " + chassisOid);
		AemDBServiceI									myAemDbService 	= Activator.getAemDBService (true);
		BladeCenterSlot[]								slotArray 		= null;
		EnergyManagedResource 							emr 			= null;
		Vector<BladeCenterSlot> 						returnList 		= new Vector<BladeCenterSlot> ();

		// Get either the blade center or the power domain and then the slots
		emr = myAemDbService.getResourceData (chassisOid, false);
		if (emr == null)
		{
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(chassisOid)} )); 
		}
		else if(emr.getType() == ResourceType.UNKNOWN)
		{
			throw new APIException (AemStringFetcher.getString ("API_UNKOWN_PMO", this._locale, new Object[] {toHex(emr.getMoid())})); 
		}
		else
		{
			returnList = getBladeCenterSlots (emr);
		}
	
		slotArray = new BladeCenterSlot[returnList.size()];
		returnList.copyInto (slotArray);
		_logger.exiting(CLASSNAME,"getPowerManagedBladeCenterSlots " + slotArray.length);
		return slotArray;
	}

	// Converts every chassis. Each conversion also reads its domains and servers again, so
	// database work grows with the number of chassis.
	public BladeCenter[] getPowerManagedBladeCenters() throws APIException
	{
		_logger.entering(CLASSNAME,"getPowerManagedBladeCenters");
		AemDBServiceI 				myAemDbService 	= Activator.getAemDBService (true);
		BladeCenter 				returnObject	= null;
		BladeCenter[] 				bladeCenterArray = null;
		EnergyManagedResource 		emr 			= null;
		Vector<BladeCenter>			returnList 		= new Vector<BladeCenter> ();
		List<EnergyManagedResource> list 		 	= null;
		
		list = myAemDbService.getAllResourceData (ResourceType.BLADE_CENTER);
		for (Iterator<EnergyManagedResource> i = list.iterator(); i.hasNext(); )
		{
			emr = i.next();
			returnObject = (BladeCenter)createNewPowerManagedObject (emr);
			returnList.add (returnObject);
			returnObject = null;
		}
		
		bladeCenterArray = new BladeCenter[returnList.size()];
		returnList.copyInto (bladeCenterArray);
		_logger.exiting(CLASSNAME,"getPowerManagedBladeCenters " + bladeCenterArray.length);
		return bladeCenterArray;
	}

	public ZHybrid[] getPowerManagedZHybrids() throws APIException
	{
		// Converts every hybrid, each together with its central system and blade centers.
		_logger.entering(CLASSNAME,"getPowerManagedZHybrids");
		AemDBServiceI 				myAemDbService	= Activator.getAemDBService (true);
		ZHybrid[] 					zhArray 		= null;
		ZHybrid 					returnObject 	= null;
		EnergyManagedResource 		emr 			= null;
		Vector<ZHybrid> 			returnList 		= new Vector<ZHybrid> ();
		List<EnergyManagedResource> list 		 	= null;
				
		list = myAemDbService.getAllResourceData (ResourceType.ZHYBRID);
		for (Iterator<EnergyManagedResource> i = list.iterator(); i.hasNext(); )
		{
			emr = i.next();
			returnObject = (ZHybrid)createNewPowerManagedObject (emr); 
			returnList.add (returnObject);
			returnObject = null;
		}
	
		zhArray = new ZHybrid[returnList.size()];
		returnList.copyInto (zhArray);
	
		_logger.exiting(CLASSNAME,"getPowerManagedZHybrids " + zhArray.length);
		return zhArray;
	}

	public IntelligentPDU[] getPowerManagedIntelligentPDUs() throws APIException
	{
		// Each PDU is returned with its outlet groups, outlets and sensors already converted.
		_logger.entering(CLASSNAME,"getPowerManagedIntelligentPDUs");
		AemDBServiceI 				myAemDbService 	= Activator.getAemDBService (true);
		IntelligentPDU  			returnObject 	= null;
		IntelligentPDU[] 			pduArray 		= null;
		EnergyManagedResource 		emr 			= null;
		Vector<IntelligentPDU> 		returnList 		= new Vector<IntelligentPDU> ();
		List<EnergyManagedResource> list 		 	= null;
	
		list = myAemDbService.getAllResourceData (ResourceType.IPDU);
		for (Iterator<EnergyManagedResource> i = list.iterator(); i.hasNext(); )
		{
			emr = i.next();
			returnObject = (IntelligentPDU)createNewPowerManagedObject (emr);
			returnList.add (returnObject);
			returnObject = null;
		}	 		
		pduArray = new IntelligentPDU[returnList.size()];
		returnList.copyInto (pduArray);
		_logger.exiting(CLASSNAME,"getPowerManagedIntelligentPDUs " + pduArray.length);
		return pduArray;
	}
	
	public MeteringUnit[] getPowerManagedMeteringUnits() throws APIException
	{
		// Each metering unit is returned with its sensors converted through getSensorsFromSN.
		_logger.entering(CLASSNAME,"getPowerManagedMeteringUnits");
		AemDBServiceI 				myAemDbService 	= Activator.getAemDBService (true);
		MeteringUnit[] 				deviceArray 		= null;
		MeteringUnit  				returnObject 	= null;
		Vector<MeteringUnit> 		returnObjectList= new Vector<MeteringUnit> ();
		EnergyManagedResource 		emr 			= null;
		List<EnergyManagedResource> list 		 	= null;
		
		list = myAemDbService.getAllResourceData (ResourceType.METERING_UNIT);
		for (Iterator<EnergyManagedResource> i = list.iterator(); i.hasNext(); )
		{
			emr = i.next();
			returnObject = (MeteringUnit)createNewPowerManagedObject (emr);
			returnObjectList.add (returnObject);
			returnObject = null;
		}	 		
		
		deviceArray = new MeteringUnit[returnObjectList.size()];
		returnObjectList.copyInto (deviceArray);
		_logger.exiting(CLASSNAME,"getPowerManagedMeteringUnits " + deviceArray.length);
		return deviceArray;
	}

	public MeteredDevice[] getPowerManagedMeteredDevice() throws APIException
	{
		// Delegates to getPowerManagedMeteredDevices, so both names return the same array.
		return (getPowerManagedMeteredDevices());
	}

	public MeteredDevice[] getPowerManagedMeteredDevices() throws APIException
	{
		// The trace uses the singular method name for both entry points.
		_logger.entering(CLASSNAME,"getPowerManagedMeteredDevice");
		AemDBServiceI 				myAemDbService 	= Activator.getAemDBService (true);
		MeteredDevice[] 			deviceArray 		= null;
		MeteredDevice  				returnObject 	= null;
		Vector<MeteredDevice> 		returnObjectList= new Vector<MeteredDevice> ();
		EnergyManagedResource 		emr 			= null;
		List<EnergyManagedResource> list 		 	= null;
	
		list = myAemDbService.getAllResourceData (ResourceType.METERED_DEVICE);
		for (Iterator<EnergyManagedResource> i = list.iterator(); i.hasNext(); )
		{
			emr = i.next();
			returnObject = (MeteredDevice)createNewPowerManagedObject (emr);
			returnObjectList.add (returnObject);
			returnObject = null;
		}	 		
		
		deviceArray = new MeteredDevice[returnObjectList.size()];
		returnObjectList.copyInto (deviceArray);
		_logger.exiting(CLASSNAME,"getPowerManagedMeteredDevice " + deviceArray.length);
		return deviceArray;
	}

	// An unknown moid throws the invalid-oid message. Any resource that is not a PDU throws the
	// unknown-object message. For a PDU, every outlet group is returned with its outlets.
	public PDUOutletGroup[] getPowerManagedPDUOutletGroups
			( long pduOid ) throws APIException
	{
		_logger.entering(CLASSNAME,"getPowerManagedPDUOutletGroups " + pduOid);
		AemDBServiceI 				myAemDbService 	= Activator.getAemDBService (true);
		PDUOutletGroup[] 			pduArray 		= null;
		EnergyManagedResource 		emr 			= null;
		Vector<PDUOutletGroup> 		returnObject 	= new Vector<PDUOutletGroup> ();
	
		emr = myAemDbService.getResourceData (pduOid, false);
		if (emr == null)
		{
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(pduOid)} )); 
		}
		else if(emr.getType() != ResourceType.IPDU)
		{
			throw new APIException (AemStringFetcher.getString ("API_UNKOWN_PMO", this._locale, new Object[] {toHex(emr.getMoid())})); 
		}
		
		IPDU ipdu = (IPDU)emr;
		
		returnObject = getPduOutletGroupsFromPowerUnit (ipdu);
		pduArray = new PDUOutletGroup[returnObject.size()];
		returnObject.copyInto (pduArray);
	
		_logger.exiting(CLASSNAME,"getPowerManagedPDUOutletGroups " + pduArray.length);
		return pduArray;
	}

	// Reads only RACK_SERVER resources. Virtual servers do not appear in this array; they are
	// nested inside their hosts through getVirtualServers.
	public Server[] getPowerManagedServers() 
		throws APIException
	{
		_logger.entering(CLASSNAME,"getPowerManagedServers");
		Server 						server 		= null;
		Vector<Server> 				returnObject	= new Vector<Server> ();
		Server[]					serverArray 	= null;
		AemDBServiceI 				myAemDbService= Activator.getAemDBService (true);
		List<EnergyManagedResource> list 		= null;
		
				
		list = myAemDbService.getAllResourceData (ResourceType.RACK_SERVER);
		for (Iterator<EnergyManagedResource> i = list.iterator(); i.hasNext(); )
		{
			server = (Server)createNewPowerManagedObject (i.next());
			returnObject.add (server);
			server = null;
		}
		serverArray = new Server[returnObject.size()];
		returnObject.copyInto (serverArray);
			
		_logger.exiting(CLASSNAME,"getPowerManagedServers " + serverArray.length);
		return serverArray;
	}

	public Rack[] getPowerManagedRacks() throws APIException
	{
		// Racks carry only their server moids, not the converted servers.
		_logger.entering(CLASSNAME,"getPowerManagedRacks");
		AemDBServiceI 				myAemDbService	= Activator.getAemDBService (true);
		Rack 						rack 			= null;
		Vector<Rack> 				returnObject 	= new Vector<Rack> ();
		Rack[] 						rackArray		= null;
		List<EnergyManagedResource> list 		 	= null;
		
		list = myAemDbService.getAllResourceData (ResourceType.RACK);
		for (Iterator<EnergyManagedResource> i = list.iterator(); i.hasNext(); )
		{
			rack = (Rack)createNewPowerManagedObject (i.next());
			returnObject.add (rack);
			rack = null;			
		}		
		rackArray = new Rack[returnObject.size()];
		returnObject.copyInto (rackArray);
			
		_logger.exiting(CLASSNAME,"getPowerManagedRacks " + rackArray.length);
		return rackArray;
	}

	// Return the metering references as an array
	public long[] getPowerManagedMeteringReferences
			( long oid ) throws APIException
	{
		// Reads the resource through getBaseResource, with ResourceType.UNKNOWN as the type
		// argument. A missing resource and one of UNKNOWN type throw their own messages. The array
		// holds the metering reference moids in list order.
		_logger.entering(CLASSNAME,"getPowerManagedMeteringReferences " + oid);
		AemDBServiceI 				myAemDbService 		= null;
		EnergyManagedResource 		device				= null;
		List<Long>					resourceOids		= null;
	
		myAemDbService = Activator.getAemDBService (true);
		
		device = myAemDbService.getBaseResource (oid, ResourceType.UNKNOWN);
		if (device == null)
		{
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
		}
		else if (device.getType() == ResourceType.UNKNOWN)
		{
			throw new APIException (AemStringFetcher.getString ("API_UNKOWN_PMO", this._locale, new Object[] {toHex(device.getMoid())})); 
		}
		resourceOids = device.getMeteringReferences();
		
		// convert from List<Long> to long[]
		long[] oids = new long[resourceOids.size()];
		for (int ii=0;ii<oids.length;ii++)
			oids[ii] = resourceOids.get(ii).longValue();
	
		_logger.exiting(CLASSNAME,"getPowerManagedMeteringReferences " + resourceOids.size());
		return oids;
	}

	public PhysicalSensor[] getPowerManagedSensors
			( long oid ) throws APIException
	{
		// Walks the resource's metering references and keeps only those that now resolve to
		// sensors, converting each one. References to other types are skipped.
		_logger.entering(CLASSNAME,"getPowerManagedSensors " + oid);
		AemDBServiceI 				myAemDbService 		= Activator.getAemDBService (true);
		EnergyManagedResource 		emr 			= null;
		EnergyManagedResource 		device				= null;
		Vector<PhysicalSensor> 		returnObject 		= new Vector<PhysicalSensor> ();
		PhysicalSensor[]			sensorArray 		= null;
		PhysicalSensor  			sensor 			= null;
		List<Long>					resourceOids		= null;
	
		device = myAemDbService.getBaseResource (oid, ResourceType.UNKNOWN);
		if (device == null)
		{
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
		}
		else if (device.getType() == ResourceType.UNKNOWN)
		{
			throw new APIException (AemStringFetcher.getString ("API_UNKOWN_PMO", this._locale, new Object[] {toHex(device.getMoid())})); 
		}
		resourceOids = device.getMeteringReferences();
		for (Iterator<Long> i = resourceOids.iterator(); i.hasNext(); )
		{
			emr 	= myAemDbService.getResourceData ((i.next()).longValue(), false);
			// A stale reference whose resource is gone returns null from getResourceData, and it
			// is skipped.
			if (emr != null && emr.getType() == ResourceType.SENSOR)
			{
				sensor = (PhysicalSensor)createNewPowerManagedObject(emr);
				returnObject.add (sensor);
			}
		}	
		
		sensorArray = new PhysicalSensor[returnObject.size()];	
		returnObject.copyInto (sensorArray);
		
		_logger.exiting(CLASSNAME,"getPowerManagedSensors " + sensorArray.length);
		return sensorArray;
	}

	public PDUOutletGroup[] getPowerManagedOutletGroups
			( long oid ) throws APIException
	{
		// The same walk as getPowerManagedSensors, keeping the references that resolve to PDU
		// outlet groups. Each group is returned with its outlets.
		_logger.entering(CLASSNAME,"getPowerManagedOutletGroups " + oid);
		AemDBServiceI 				myAemDbService 	= Activator.getAemDBService (true);
		EnergyManagedResource 		emr 			= null;
		PDUOutletGroup[]			groupArray 		= null;
		PDUOutletGroup  			outletGroup 	= null;
		Vector<PDUOutletGroup> 		returnObject 	= new Vector<PDUOutletGroup> ();
		EnergyManagedResource 		device			= null;
		List<Long>					resourceOids	= null;

		device = myAemDbService.getBaseResource (oid, ResourceType.UNKNOWN);
		if (device == null)
		{
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
		}
		else if (device.getType() == ResourceType.UNKNOWN)
		{
			throw new APIException (AemStringFetcher.getString ("API_UNKOWN_PMO", this._locale, new Object[] {toHex(device.getMoid())})); 
		}
		resourceOids = device.getMeteringReferences();
		for (Iterator<Long> i = resourceOids.iterator(); i.hasNext(); )
		{
			emr 	= myAemDbService.getResourceData ((i.next()).longValue(), false);
			if (emr != null && emr.getType() == ResourceType.IPDU_OUTLET_GROUP)
			{
				outletGroup = (PDUOutletGroup)createNewPowerManagedObject(emr);
				returnObject.add (outletGroup);
			}
		}	
		
		groupArray = new PDUOutletGroup[returnObject.size()];	
		returnObject.copyInto (groupArray);
	
		_logger.exiting(CLASSNAME,"getPowerManagedOutletGroups " + groupArray.length);
		return groupArray;
	}

	public SystemZ[] getPowerManagedSystemZ() throws APIException 
	{
		// Converts every System z resource, each with its power cap and power saver settings.
		_logger.entering(CLASSNAME,"getPowerManagedSystemZ");
		
		AemDBServiceI 				myAemDbService	= Activator.getAemDBService (true);
		SystemZ[] 					systemZArray 	= null;
		SystemZ 					returnObject	= null;
		EnergyManagedResource 		emr 			= null;
		Vector<SystemZ> 			returnObjectList= new Vector<SystemZ> ();
		List<EnergyManagedResource> list 		 	= null;
		
		list = myAemDbService.getAllResourceData (ResourceType.SYSTEM_Z);
		for (Iterator<EnergyManagedResource> i = list.iterator(); i.hasNext(); )
		{
			emr = i.next();
			returnObject = (SystemZ)createNewPowerManagedObject (emr);
			returnObjectList.add (returnObject);
			returnObject = null;
		}	 	
	
		systemZArray = new SystemZ[returnObjectList.size()];
		returnObjectList.copyInto (systemZArray);
	
		_logger.exiting(CLASSNAME,"getPowerManagedSystemZ " + systemZArray.length);
		return systemZArray;
	}

	public UPS[] getPowerManagedUPS() throws APIException
	{
		// Converts every UPS, each with its outlet groups and sensors.
		_logger.entering(CLASSNAME,"getPowerManagedUPS");
		AemDBServiceI 				myAemDbService	= Activator.getAemDBService (true);
		UPS[] 						upsArray 		= null;
		UPS 						returnObject 	= null;
		EnergyManagedResource 		emr 			= null;
		Vector<UPS> 				returnObjectList= new Vector<UPS> ();
		List<EnergyManagedResource> list 		 	= null;
		
		list = myAemDbService.getAllResourceData (ResourceType.UPS);
		for (Iterator<EnergyManagedResource> i = list.iterator(); i.hasNext(); )
		{
			emr = i.next();
			returnObject = (UPS)createNewPowerManagedObject (emr);
			returnObjectList.add (returnObject);
			returnObject = null;
		}	 	
	
		upsArray = new UPS[returnObjectList.size()];
		returnObjectList.copyInto (upsArray);
	
		_logger.exiting(CLASSNAME,"getPowerManagedUPS " + upsArray.length);
		return upsArray;
	}

	public CoolingUnit[] getPowerManagedCoolingUnits() throws APIException
	{
		// Converts every cooling unit, each with its cooled references and sensors.
		_logger.entering(CLASSNAME,"getPowerManagedCoolingUnits");
		AemDBServiceI 				myAemDbService	= Activator.getAemDBService (true);
		CoolingUnit[] 				coolingArray 	= null;
		CoolingUnit 				returnObject	= null;
		EnergyManagedResource 		emr 			= null;
		Vector<CoolingUnit> 		returnObjectList= new Vector<CoolingUnit> ();
		List<EnergyManagedResource> list 			= null;
		
		list = myAemDbService.getAllResourceData (ResourceType.COOLING_UNIT);
		for (Iterator<EnergyManagedResource> i = list.iterator(); i.hasNext(); )
		{
			emr = i.next();
			returnObject = (CoolingUnit)createNewPowerManagedObject (emr);
			returnObjectList.add (returnObject);
			returnObject = null;
		}	 	

		coolingArray = new CoolingUnit[returnObjectList.size()];
		returnObjectList.copyInto (coolingArray);

		_logger.exiting(CLASSNAME,"getPowerManagedCoolingUnits " + coolingArray.length);
		return coolingArray;
	}

   public StorageDevice[] getPowerManagedStorageDevices() throws APIException 
   {
	   // Converts every storage device with its operations count and pricing fields.
	   _logger.entering(CLASSNAME,"getPowerManagedStorageDevices");

	   AemDBServiceI myAemDbService	= Activator.getAemDBService (true);
	   StorageDevice[] storageArray 	= null;
	   StorageDevice returnObject 	= null;
	   EnergyManagedResource emr 			= null;
	   Vector<StorageDevice> returnObjectList= new Vector<StorageDevice> ();
	   List<EnergyManagedResource> list 		 	= null;
      
	   list = myAemDbService.getAllResourceData (ResourceType.STORAGE_DEVICE);
	   for (Iterator<EnergyManagedResource> i = list.iterator(); i.hasNext(); )
	   {
		   emr = i.next();
		   returnObject = (StorageDevice)createNewPowerManagedObject (emr);
		   returnObjectList.add (returnObject);
		   returnObject = null;
	   }	 	

	   storageArray = new StorageDevice[returnObjectList.size()];
	   returnObjectList.copyInto (storageArray);

	   _logger.exiting(CLASSNAME,"getPowerManagedStorageDevices " + storageArray.length);
	   return storageArray;
   }

	public void setPollingInterval(long oid, int value) throws APIException
	{
		// Checks the oid and passes the new interval to the server service. The value is not
		// range-checked here, and a service failure becomes a localized APIException.
		_logger.entering(CLASSNAME,"setPollingInterval " + oid);	
		checkOid(oid);
	
		AEMServerServiceI myAemServerService = Activator.getAemServerService (true);
		try
		{
			myAemServerService.setPollingInterval (oid, value);
		}
		catch (AEMServerServiceException aemsse)
		{
			throw new APIException (AEMServerServiceException.getAEMServerServiceExceptionMessageText(aemsse, _locale));
		}
		
		_logger.exiting(CLASSNAME,"setPollingInterval " + value);
	}

	public Policy[] getAllPolicies()
	{
	   // Converts every policy the service lists. A policy of a class that createPolicy does not
	   // handle becomes a null entry in the array.
	   _logger.entering(CLASSNAME,"getAllPolicies");
	   IPowerPolicyService myAemPolicyService = Activator.getPolicyService (true);
	   Policy policy = null;
	   Vector<Policy> returnList = new Vector<Policy> ();
	   
	   List<PowerPolicy> list = myAemPolicyService.getAllPolicies();
	   Iterator<PowerPolicy> i;
	   PowerPolicy powerPolicy = null;
	   
	   for (i = list.iterator(); i.hasNext(); )
	   {
		   powerPolicy = i.next();
		   policy = createPolicy (powerPolicy);
		   returnList.add (policy);
		   policy = null;
	   }
	
	   Policy[] policyArray = new Policy[returnList.size()];
	   returnList.copyInto (policyArray);
	   
	   _logger.exiting(CLASSNAME,"getAllPolicies " + policyArray.length);
	   return policyArray;
	}

	public Policy getPolicy(String name)
	{
		// Returns the first policy with a matching name, or null. Names are compared with equals,
		// so matching is case sensitive. Only a miss writes the exit trace.
		_logger.entering(CLASSNAME,"getPolicy " + name);
		IPowerPolicyService myAemPolicyService = Activator.getPolicyService (true);
		List<PowerPolicy> list = myAemPolicyService.getAllPolicies();
		Iterator<PowerPolicy> i;
		PowerPolicy powerPolicy = null;
		Policy policy = null;
		
		for (i = list.iterator(); i.hasNext(); )
		{
			powerPolicy = i.next();
				
			if (powerPolicy.getName().equals (name))
			{
				policy = createPolicy (powerPolicy);
				return policy;
			}
		}
		
		_logger.exiting(CLASSNAME,"getPolicy " + name);
		return null;
	}

	public void setPolicy(String name, long... oids) throws APIException
	{
	   // Applies every policy whose name matches to the oids. For each match it waits for all
	   // target responses, then appends the localized text of each non-SUCCESS result. After the
	   // loop, one APIException carries all the texts, marked warning-only when every non-success
	   // was a success-with-warning. A name that matches no policy returns without any error.
	   _logger.entering(CLASSNAME,"setPolicy " + name);
	   IPowerPolicyService myAemPolicyService = Activator.getPolicyService (true);
	   String messages = "";
	   String resultText = "";
	   boolean nonSuccessHasOnlyWarnings=true;
	   
	   List<PowerPolicy> list = myAemPolicyService.getAllPolicies();
	   Iterator<PowerPolicy> i;
	   Iterator<PolicyActionResult> j;
	   PowerPolicy powerPolicy = null;
	   PolicyActionListener policyListener = null;
	   List<PolicyActionListener.PolicyActionResult> results = null;
	   PolicyActionListener.PolicyActionResult result = null;
	   
	   for (i = list.iterator(); i.hasNext(); )
	   {
		   powerPolicy = i.next();
		   
		   if (powerPolicy.getName().equals (name))
		   {
			   // getResults is read only after waitForAllResponses returns, so the list holds the
			   // answer from every target.
			   policyListener = myAemPolicyService.applyPolicy (powerPolicy.getPolicyID(), oids);
			
			   // Delay execution until all responses are returned
			   policyListener.waitForAllResponses();
			   results = null;
			   results = policyListener.getResults();
			   for (j = results.iterator(); j.hasNext(); )
			   {
				   result = j.next(); 
				   PolicyResultCode resultCode = result.getResult();
			   	   if (resultCode != PolicyResultCode.SUCCESS)
			   	   {
			   		   resultText = getResultText (result.getResult(), 
			   				   					  _locale, toHex (result.getOID()));
			   		   messages += resultText;
			   		   
				   	   // A single non-success that is not a warning turns the flag off for the
				   	   // whole call, so mixed results are reported as errors.
				   	   if(!PolicyActionListener.PolicyResultCode.isSuccessWithWarning(resultCode))
				   			nonSuccessHasOnlyWarnings = false;
			   	   }
			   }
		   }
	   }
	   
	   _logger.exiting(CLASSNAME,"setPolicy " + name);

	   // messages starts empty and only grows, so the exception is thrown exactly when some target
	   // did not succeed.
	   if (messages != null && !messages.equals (""))
	   {
		   throw new APIException (messages,nonSuccessHasOnlyWarnings);
	   }
	}

	// Mirrors setPolicy, calling removePolicy on the service instead of applyPolicy. Non-success
	// texts and the warning-only flag are collected and thrown the same way.
	public void removePolicy(String name, long... oids) throws APIException
	{
	   _logger.entering(CLASSNAME,"removePolicy " + name);
	   IPowerPolicyService myAemPolicyService = Activator.getPolicyService (false);
	   String messages = "";
	   String resultText = "";
	   boolean nonSuccessHasOnlyWarnings = true;
	   
	   List<PowerPolicy> list = myAemPolicyService.getAllPolicies();
	   Iterator<PowerPolicy> i;
	   Iterator<PolicyActionResult> j;
	   PowerPolicy powerPolicy = null;
	   PolicyActionListener policyListener = null;
	   List<PolicyActionListener.PolicyActionResult> results = null;
	   PolicyActionListener.PolicyActionResult result = null;
	   
	   for (i = list.iterator(); i.hasNext(); )
	   {
		   powerPolicy = i.next();
		   
		   if (powerPolicy.getName().equals (name))
		   {
			   policyListener = myAemPolicyService.removePolicy (powerPolicy.getPolicyID(), oids);
			
			   // Delay execution until all responses are returned
			   policyListener.waitForAllResponses();
			   results = null;
			   results = policyListener.getResults();
			   for (j = results.iterator(); j.hasNext(); )
			   {
				   result = j.next();
				   PolicyResultCode resultCode = result.getResult();
				   if (resultCode != PolicyResultCode.SUCCESS)
				   {
				   	   resultText = getResultText (result.getResult(), 
				   				   				  _locale, toHex (result.getOID()));
				   		messages += resultText;
				   		
					    if(!PolicyActionListener.PolicyResultCode.isSuccessWithWarning(resultCode))
				   			nonSuccessHasOnlyWarnings = false;					    
				   }
			   }
		   }
	   }
	   
	   _logger.exiting(CLASSNAME,"removePolicy " + name);

	   if (messages != null && !messages.equals (""))
	   {
		   throw new APIException (messages,nonSuccessHasOnlyWarnings);
	   }
	}

	// Deletes the first policy whose name matches and returns true. Returns false when no policy
	// matches.
	public boolean deletePolicy(String name) 
			throws APIException
	{
	   _logger.entering(CLASSNAME,"deletePolicy " + name);
	   IPowerPolicyService myAemPolicyService = Activator.getPolicyService (true);
	   
	   List<PowerPolicy> list = myAemPolicyService.getAllPolicies();
	   Iterator<PowerPolicy> i;
	   PowerPolicy powerPolicy = null;
	   
	   for (i = list.iterator(); i.hasNext(); )
	   {
		   powerPolicy = i.next();
		   if (powerPolicy.getName().equals (name))
		   {
			   myAemPolicyService.deletePolicy (powerPolicy.getPolicyID());
			   return true;
		   }
	   }
	   _logger.exiting(CLASSNAME,"deletePolicy " + name);
	   return false;
	}

	// Creates or updates the policy named in policy. A null policy or an invalid name throws
	// first. API type 0 is system capping, 1 power saving mode and 2 group capping; any other type
	// throws. An existing policy with the same name is updated in place when its class fits the
	// type; otherwise a name conflict is thrown. The service's return code is then mapped to a
	// name conflict, license or unknown-error message.
	public void savePolicy(Policy policy) throws APIException
	{
		_logger.entering(CLASSNAME,"savePolicy");
		
		if (policy == null)
		{
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.finest (CLASSNAME + " savePolicy null policy");
			}
			throw new APIException (AemStringFetcher.getString("API_NULL_PARAMETER", this._locale, new Object[] {"Policy"} )); 
		}
		
		// Policy names pass the same check as the names given to addLogicalModule.
		checkName(policy.getName());
		
		IPowerPolicyService myAemPolicyService = Activator.getPolicyService (true);
		PowerPolicy powerPolicy = null;
		    	
		List<PowerPolicy> policies = myAemPolicyService.getAllPolicies();
		
		for (int ii=0; ii<policies.size(); ii++)
		{
			PowerPolicy tmpPolicy = policies.get(ii);
			
    	   	if (tmpPolicy.getName().equals (policy.getName()))
    	   	{
    	   		// For example, an existing SystemPowerModePolicy named Night and an incoming type
    	   		// 0 policy named Night throws a name conflict instead of replacing it.
    	   		if (((tmpPolicy instanceof SystemPowerCappingPolicy) && (policy.getType() != 0)) ||
    	   		   ((tmpPolicy instanceof GroupPowerCappingPolicy) && (policy.getType() != 2)) ||
	   			   ((tmpPolicy instanceof SystemPowerModePolicy) && (policy.getType() != 1)))
    	   		{
	    	   		throw new APIException (AemStringFetcher.getString ("API_POLICY_NAME_CONFLICT", this._locale, new Object[0]));
    	   		}
		   		powerPolicy = tmpPolicy;
    	   	}
		}
      
		short type = policy.getType();
		// The defaults are an absolute cap on output power. An API cap type of 2 switches to
		// percent, and the input flag switches to input power.
		PowerCappingPolicy.PowerCapType pcapType = PowerCappingPolicy.PowerCapType.ABSOLUTE;
		PowerCappingPolicy.PowerCapPowerType powerType = PowerCappingPolicy.PowerCapPowerType.OUTPUT;
		
		switch (type) 
		{
			case 0:
			{
				SystemCappingPolicy cappingPolicy = (SystemCappingPolicy)policy;
	    		   	  
				if (cappingPolicy.getPowerCapType() == 2)
				{
					pcapType = PowerCappingPolicy.PowerCapType.PERCENT;
				}
				
				if (cappingPolicy.isInputPowerCap())
				{
					powerType = PowerCappingPolicy.PowerCapPowerType.INPUT;
				}

				if (null == powerPolicy)
				{
					powerPolicy = new SystemPowerCappingPolicy (policy.getName(), policy.getDescription(), pcapType, powerType, cappingPolicy.getPowerCapValue() );
				} 
				else 
				{
	        	   
					((SystemPowerCappingPolicy)powerPolicy).setDescription(policy.getDescription());
					((SystemPowerCappingPolicy)powerPolicy).setPowerCapType(pcapType);
					((SystemPowerCappingPolicy)powerPolicy).setPowerCapPowerType(powerType);
					
					// On update, only the setter for the chosen cap type runs, so the stored value
					// for the other type is left as it was.
					if (pcapType == PowerCappingPolicy.PowerCapType.PERCENT)
					{
						((SystemPowerCappingPolicy)powerPolicy).setPercentPowerCap( cappingPolicy.getPowerCapValue());
					} 
					else 
					{
						((SystemPowerCappingPolicy)powerPolicy).setAbsolutePowerCap( cappingPolicy.getPowerCapValue());
					}
				   
				}
			
				break;
			}
	
			case 1:
			{
				SavingPolicy savingPolicy = (SavingPolicy)policy;
				PowerSaverValue powerSaverValue = PowerSaverValue.STATIC_HIGH_PERFORMANCE;
				    		   	  
				// Saving type 1 is static power saver, 2 dynamic and 3 inherit; any other value is
				// static high performance. Favor performance travels inside the PowerSaverMode.
				if (savingPolicy.getPowerSavingType() == 1)
				{
					powerSaverValue = PowerSaverValue.STATIC_POWER_SAVER;
				} 
				else if (savingPolicy.getPowerSavingType() == 2)
				{
					powerSaverValue = PowerSaverValue.DYNAMIC;
				} 
				else if (savingPolicy.getPowerSavingType() == 3)
				{
					powerSaverValue = PowerSaverValue.INHERIT;
				}
				
				PowerSaverMode powerSaverMode = new PowerSaverMode (powerSaverValue, savingPolicy.isFavorPerformance());
				if (null == powerPolicy)
				{
					powerPolicy = new SystemPowerModePolicy (policy.getName(), policy.getDescription(), powerSaverMode);
				} 
				else 
				{
					((SystemPowerModePolicy)powerPolicy).setDescription(policy.getDescription());
					((SystemPowerModePolicy)powerPolicy).setPowerSaverMode(powerSaverMode);
				}
			
				break;
			}
	
			case 2:
			{
				GroupCappingPolicy groupCappingPolicy = ((GroupCappingPolicy)policy);
			
				if (groupCappingPolicy.getPowerCapType() == 2)
				{
					pcapType = PowerCappingPolicy.PowerCapType.PERCENT;
				}
				
				if (groupCappingPolicy.isInputPowerCap())
				{
					powerType = PowerCappingPolicy.PowerCapPowerType.INPUT;
				}
				
				if (null == powerPolicy)
				{
					powerPolicy = new GroupPowerCappingPolicy (policy.getName(), policy.getDescription(), pcapType, powerType, groupCappingPolicy.getPowerCapValue());
				} 
				else 
				{
					((GroupPowerCappingPolicy)powerPolicy).setDescription(policy.getDescription());
					((GroupPowerCappingPolicy)powerPolicy).setPowerCapType(pcapType);
					((GroupPowerCappingPolicy)powerPolicy).setPowerCapPowerType(powerType);
					
					if (pcapType == PowerCappingPolicy.PowerCapType.PERCENT)
					{
						((GroupPowerCappingPolicy)powerPolicy).setPercentPowerCap( groupCappingPolicy.getPowerCapValue());
					} 					
					else 
					{
						((GroupPowerCappingPolicy)powerPolicy).setAbsolutePowerCap( groupCappingPolicy.getPowerCapValue());
					}
				}
				
				break;
			}
	
			default:
			{
				throw new APIException (AemStringFetcher.getString ("API_POLICY_TYPE_NOT_SPECIFIED", this._locale, new Object[0]));
			}
		}   

	    // The service checks name uniqueness and license when saving; any code other than SUCCESS
	    // throws.
	    IPowerPolicyService.PolicyReturnValue rc = myAemPolicyService.savePolicy (powerPolicy);

		if (rc != IPowerPolicyService.PolicyReturnValue.SUCCESS)
		{
			switch (rc) 
			{
				case NAME_CONFLICT:
				{
					throw new APIException (AemStringFetcher.getString ("API_POLICY_NAME_CONFLICT", this._locale, new Object[0]));
				}
				case INVALID_LICENSE:
				{
					throw new APIException (AemStringFetcher.getString ("API_INVALID_LICENSE", this._locale, new Object[0]));
				}
										
				default:
				{
					throw new APIException (AemStringFetcher.getString ("API_POLICY_UNKNOWN_ERROR", this._locale, new Object[0]));
				}
			}
		}		
		
		_logger.exiting(CLASSNAME,"savePolicy");
	}

	// Returns the target moids of the policy with this name. When several policies share the name,
	// the last one's targets are returned; when none matches, the array is empty.
	public long[] getTargetsForPolicy( String name )
	{
		_logger.entering(CLASSNAME,"getTargetsForPolicy " + name);
		List<Long> targets = new ArrayList<Long>();
		IPowerPolicyService myAemPolicyService = Activator.getPolicyService (true);
			
		List<PowerPolicy> list = myAemPolicyService.getAllPolicies();
		PowerPolicy powerPolicy = null;
		
		Iterator<PowerPolicy> it = list.iterator();
		while(it.hasNext())
		{
			powerPolicy = it.next();
			if (powerPolicy.getName().equals(name))
				targets = myAemPolicyService.getTargetsForPolicy(powerPolicy.getPolicyID());
		}
		
		// convert the Long List to the long[] of the response
		long[] returnObj = new long[targets.size()];
		for(int ii=0;ii<targets.size();ii++)
			returnObj[ii] = targets.get(ii).longValue();
		
		_logger.exiting(CLASSNAME,"getTargetsForPolicy " + returnObj.length);
		return returnObj;
	}

	// Turns a service policy into its API class, reversing the mapping in savePolicy. Capping
	// policies report cap type 2 with the percent value by default, 1 with the absolute value for
	// ABSOLUTE, and state 3 with value 0 for OFF; otherwise the state is 4. Saving policies use
	// codes 1 to 3 as in savePolicy, and 0 for any other mode. A policy of any other class gives
	// null.
	private Policy createPolicy( PowerPolicy policy )
	{
		Policy returnObject = null;
		
		if (policy instanceof GroupPowerCappingPolicy)
		{
				 GroupPowerCappingPolicy groupPolicy = (GroupPowerCappingPolicy)policy;
				 
				 short powerCapType 	= 2;
				 boolean isInputPowerCapType = false;
				 short policyState = 4;
				 int powerCapValue = groupPolicy.getPercentPowerCap();
				 
				 if( groupPolicy.getPowerCapType() == PowerCappingPolicy.PowerCapType.ABSOLUTE )
				 {
					 powerCapType = 1;
					 powerCapValue = groupPolicy.getAbsolutePowerCap();
				 }
				 else if( groupPolicy.getPowerCapType() == PowerCappingPolicy.PowerCapType.OFF )
				 {
					 policyState = 3;
					 powerCapValue = 0;
				 }
	         
				 if (groupPolicy.getPowerCapPowerType() == PowerCappingPolicy.PowerCapPowerType.INPUT)
				 {
					 isInputPowerCapType = true;
				 }
				 
				 returnObject = new GroupCappingPolicy( groupPolicy.getName(),
														groupPolicy.getDescription(),
														powerCapType,
														isInputPowerCapType,
														powerCapValue,
														policyState, 
														groupPolicy.getPolicyID() );
			   } 
		else if (policy instanceof SystemPowerCappingPolicy)
		{
				 SystemPowerCappingPolicy cappingPolicy = (SystemPowerCappingPolicy)policy;
          
				 short powerCapType 	= 2;
				 boolean isInputPowerCapType = false;
				 short policyState = 4;
				 int powerCapValue = cappingPolicy.getPercentPowerCap();
				 
				 if (cappingPolicy.getPowerCapType() == PowerCappingPolicy.PowerCapType.ABSOLUTE)
				 {
					 powerCapType = 1;
					 powerCapValue = cappingPolicy.getAbsolutePowerCap();
				 }
				 else if( cappingPolicy.getPowerCapType() == PowerCappingPolicy.PowerCapType.OFF )
				 {
					 policyState = 3;
					 powerCapValue = 0;
				 }
	         
				 if (cappingPolicy.getPowerCapPowerType() == PowerCappingPolicy.PowerCapPowerType.INPUT)
				 {
					 isInputPowerCapType = true;
				 }
				 
				 returnObject = new SystemCappingPolicy( cappingPolicy.getName(),
														 cappingPolicy.getDescription(),
														 powerCapType,
														 isInputPowerCapType,
														 powerCapValue,
														 policyState,
														 cappingPolicy.getPolicyID() );
			   } 
			   else if( policy instanceof SystemPowerModePolicy)
			   {
				   SystemPowerModePolicy saverPolicy = (SystemPowerModePolicy)policy;

				   short savingType = 0;
				   boolean favorPerformance 	= false;
					
				   if (saverPolicy.getPowerSaverMode().isFavorPerformance())
				   {
					   favorPerformance = true;
				   }
				   
				   if (saverPolicy.getPowerSaverMode().getPowerSaverValue() == PowerSaverValue.STATIC_POWER_SAVER)
				   {
					   savingType = 1;
				   } 
				   else if (saverPolicy.getPowerSaverMode().getPowerSaverValue() == PowerSaverValue.DYNAMIC)
				   {
					   savingType = 2;
				   } 
				   else if (saverPolicy.getPowerSaverMode().getPowerSaverValue() == PowerSaverValue.INHERIT)
				   {
					   savingType = 3;
				   }
				   
				   returnObject = new SavingPolicy( saverPolicy.getName(),
													saverPolicy.getDescription(),
													savingType,
													favorPerformance,
													saverPolicy.getPolicyID() );
			   }
		
		return returnObject;
	}
	
	// Throws the invalid-license message when no license is active. The cap and power saver
	// setters call it before any other work.
	private void validateLicense() throws APIException
	{
		if (false == LicenseUtil.isLicenseActive())
		{
			throw new APIException (AemStringFetcher.getString ("API_INVALID_LICENSE", this._locale, new Object[0]));
		}
	}
	
	// Sets the power cap on one resource, or on each member when targetOid is a group. A value
	// below 0 disables capping, 1 selects component-level control, 0 re-enables capping at the cap
	// last stored for that member, and any other value enables capping at that value. An error for
	// one member is collected and the remaining members still run; one APIException with all the
	// texts follows the loop.
	public void  setPowerCap( long targetOid, int value ) throws APIException
	{
		_logger.entering(CLASSNAME,"setPowerCap " + targetOid);
		validateLicense();
		
		String		emrName				= null;
		String 		errors				= "";	
		AemDBServiceI 						myAemDbService 		= Activator.getAemDBService (true);
		PowerCapSettings 					pCapSettings		= null;
		EnergyManagedResource 				emr 				= null;
		PowerCapSettings 					previousSettings 	= null;
		long[]								oids				= getMoidsToProcess (myAemDbService, targetOid);
		long								oidKey				= 0;
		
		for (int ii=0; ii < oids.length; ii++)
		{
			oidKey = oids[ii];
			// A fresh settings object for each member carries only the fields set below for that
			// member.
			pCapSettings 	= new PowerCapSettings (oidKey);
			
			//PCap is set to disabled
			if (value < 0)
			{
				pCapSettings.setPCapState( PowerCapState.DISABLED );
			}
			else if (value == 1 )
			{
				//PCap is set to componentlevelcapping
				pCapSettings.setPCapState( PowerCapState.COMPONENTLEVELCONTROL );	
			}
			else if (value == 0)
			{
				//Reset to previous value
				pCapSettings.setPCapState( PowerCapState.ENABLED );
				pCapSettings.setPCap( 0 );
			
				// For value 0, the member's stored cap is read from its current settings. If the
				// resource is missing, the name stays as the hex moid and the cap stays 0.
				emr = myAemDbService.getBaseResource (oidKey, ResourceType.UNKNOWN);
			
				previousSettings = new PowerCapSettings (oidKey);
				emrName	= toHex (oidKey);
			
				if (emr != null)
				{
					emrName = emr.getName();
					if (emr instanceof CappingSavingsCapableI)
					{
						CappingSavingsCapableI server = (CappingSavingsCapableI)emr;
						previousSettings = server.getPowerCapSettings();
					}
					pCapSettings.setPCap(previousSettings.getPCap());
				} 		
			
				// A restored cap below 1 means there is no usable previous cap. The message is
				// recorded, and the request below is still sent.
				if (pCapSettings.getPCap() < 1)
				{
					errors += AemStringFetcher.getString ("API_NO_PREVIOUS_PCAP", _locale, new Object []{emrName, toHex(oidKey)});
				}
			}	
			else	
			{		
				pCapSettings.setPCapState( PowerCapState.ENABLED );
				pCapSettings.setPCap( value );			
			}
		
			try
			{
				AEMServerServiceI myAemServerService = Activator.getAemServerService (true);
				myAemServerService.setPowerCap (pCapSettings, true);
			}
			catch (AEMServerServiceException aemsse)
			{
				errors += AEMServerServiceException.getAEMServerServiceExceptionMessageText(aemsse, _locale);
			}
		}
		if (errors != null && !errors.equals (""))
		{		
			throw new APIException (errors);
		}
		
		_logger.exiting(CLASSNAME,"setPowerCap " + value);
	}
	
	// Sets AC or DC capping for one resource or for each group member. Members for which
	// getBaseResource with RACK_SERVER returns null are skipped without an error. The license is
	// checked first, and service failures are collected into one exception, as in setPowerCap.
	public void  setPowerCapType( long targetOid, int value ) throws APIException
	{
		_logger.entering(CLASSNAME,"setPowerCapeType " + targetOid);
		validateLicense();

		String 		errors				= "";	
		AemDBServiceI 						myAemDbService 		= Activator.getAemDBService (true);
		PowerCapSettings 					pCapSettings		= null;
		EnergyManagedResource 				emr 				= null;
		long[]								oids				= getMoidsToProcess (myAemDbService, targetOid);
		long								oidKey				= 0;
		
		for (int ii=0; ii < oids.length; ii++)
		{
			oidKey		= oids[ii];
			pCapSettings 	= new PowerCapSettings (oidKey);
		
			emr = myAemDbService.getBaseResource (oidKey, ResourceType.RACK_SERVER);
			// A value of 1 picks AC power data; every other value, 0 and negatives included, picks
			// DC.
			if (emr != null)
			{
				// 1 selects AC power capping, anything else DC
				if ( value == 1 )
					pCapSettings.setPowerCapType( AbstractData.AbstractDataType.TYPE_AC_POWER_DATA );
				else
					pCapSettings.setPowerCapType( AbstractData.AbstractDataType.TYPE_DC_POWER_DATA );
			}
			else
			{
				continue;
			}
		
			try
			{
				AEMServerServiceI myAemServerService = Activator.getAemServerService (true);
				myAemServerService.setPowerCapType (pCapSettings, true);
			}
			catch (AEMServerServiceException aemsse)
			{
				errors += AEMServerServiceException.getAEMServerServiceExceptionMessageText(aemsse, _locale);
			}
		}
		
		if (errors != null && !errors.equals (""))
		{		
			throw new APIException (errors);
		}
   
		_logger.exiting(CLASSNAME,"setPowerCapType " + value);
	}
	
	public void  setPowerSaverSettings( long oid, com.ibm.aem.server.api.PowerSaverSettings settings ) throws APIException
	{
      // Server-service warnings are ignored here; setPowerSaverSettings_2 turns them into
      // exceptions.
      setPowerSaverSettingsInternal( oid, settings, false );
	}
	public void  setPowerSaverSettings_2( long oid, com.ibm.aem.server.api.PowerSaverSettings settings ) throws APIException
	{
      setPowerSaverSettingsInternal( oid, settings, true );
	}
	
	// Builds server-side settings that hold only the flags the caller marked as changed, then
	// sends them. The derived flag is not forwarded. The caller's change marks are cleared before
	// sending, so they are lost even if sending fails.
	private void setPowerSaverSettingsInternal(long oid, com.ibm.aem.server.api.PowerSaverSettings settings, boolean exceptOnWarning) throws APIException
	{
		_logger.entering(CLASSNAME,"setPowerSaverSettings " + oid);
		validateLicense();

		if (settings == null)
		{
			throw new APIException (AemStringFetcher.getString("API_NULL_PARAMETER", this._locale, new Object[] {"PowerSaverSettings"} )); 
		}
	   
      AEMServerServiceI myAemServerService = Activator.getAemServerService( true );
      com.ibm.aem.common.resource.PowerSaverSettings serverSettings = new com.ibm.aem.common.resource.PowerSaverSettings( oid );
      if ( settings.isDynamicPowerSaverChanged() )
      {
         serverSettings.setDynamicPowerSaverEnabled( settings.isDynamicPowerSaverEnabled() );
      }
      if ( settings.isOSControlledPowerSaverChanged() )
      {
         serverSettings.setOSPowerSaverEnabled( settings.isOSControlledPowerSaverEnabled() );
      }
      if ( settings.isPerformanceBoostChanged() )
      {
         serverSettings.setPerformanceBoostEnabled( settings.isPerformanceBoostEnabled() );
      }
      if ( settings.isStaticPowerSaverChanged() )
      {
         serverSettings.setStaticPowerSaverEnabled( settings.isStaticPowerSaverEnabled() );
      }
      if ( settings.isInheritPowerSaverChanged() )
      {
         serverSettings.setInherited( settings.isInheritPowerSaverEnabled() );
      }
      if ( settings.isComponentLevelControlChanged() )
      {
         serverSettings.setComponentLevelControlled( settings.isComponentLevelControlEnabled() );
      }
      settings.clearPowerSaverSettingsChanges();
	   
	   try
	   {
         myAemServerService.setPowerSaver(serverSettings, true );
	   }
	   catch (AEMServerServiceException aemsse)
	   {
		   // A warning-only failure passes without error when exceptOnWarning is false. Any other
		   // failure, or any warning when exceptOnWarning is true, throws with the warning flag
		   // carried over.
		   if ( aemsse.isWarningOnly() && !exceptOnWarning )
		   {
			   ; // this is only a warning, let it through
		   }
		   else
		   {
			   throw new APIException( AEMServerServiceException.getAEMServerServiceExceptionMessageText( aemsse, _locale ), aemsse.isWarningOnly() );
		   }
	   }
		
		_logger.exiting(CLASSNAME,"setPowerSaverSettings " + settings.toString());
	}
	
	// Adds, removes or clears resource references on a meter. The meter must be a sensor, outlet,
	// outlet group, PDU or UPS. A PDU or UPS with power-metering children is refused, and a sensor
	// must sit under a PDU, metering unit or UPS. An outlet is replaced by its parent outlet group
	// before the change. A resourceOid of -1 with addResource false clears all references. The
	// changed meter is saved through setResourceData.
	public void changeResourceReference( long oid, long resourceOid, boolean addResource ) throws APIException
	{
		_logger.entering(CLASSNAME,"changeResourceReference " + oid);
		AemDBServiceI 						myAemDbService 		  = Activator.getAemDBService (true);
		EnergyManagedResource 				meter				  = null;
		List<Long>							refs				  = null;
		
		meter = myAemDbService.getBaseResource (oid, ResourceType.UNKNOWN);
		if (meter == null)
		{
			throw new APIException (AemStringFetcher.getString ("API_INVALID_OID", _locale, new Object[] {toHex(oid)}));
		}
		else if (meter.getType() == ResourceType.UNKNOWN)
		{
			throw new APIException (AemStringFetcher.getString ("API_UNKOWN_PMO", _locale, new Object[] {toHex(oid)}));
		}
		else if ((ResourceType.SENSOR != meter.getType()) &&
				(ResourceType.IPDU_OUTLET_GROUP != meter.getType()) &&
				(ResourceType.IPDU_OUTLET != meter.getType()) &&
				(ResourceType.IPDU != meter.getType()) &&
				(ResourceType.UPS != meter.getType()))
		{
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.finest (CLASSNAME + " ResourceType invalid oid:" + oid);
			}
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
		}	
		else if (((ResourceType.IPDU == meter.getType()) || (ResourceType.UPS == meter.getType())) && 
				 (myAemDbService.getPowerMeteringChildrenMoids (oid).size() != 0))
		{
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.finest (CLASSNAME + " Resource contains power children invalid oid:" + oid);
			}
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
			
		}	
		else if (ResourceType.SENSOR == meter.getType())
		{
			long parentMoid = meter.getParentMoid();
			// The sensor's parent type is read separately from the database; a parent that no
			// longer resolves has a type outside the three allowed and is refused.
			ResourceType parentType = myAemDbService.getResourceType (parentMoid); 
			
			if ((parentType != ResourceType.IPDU) && (parentType != ResourceType.METERING_UNIT) && (parentType != ResourceType.UPS))
			{
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.finest (CLASSNAME + " Resource is not child of pdu, ups or mu, invalid oid:" + oid);
				}
				throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
			}			
		}
		// The reference is stored on the outlet group, not on the outlet, so the add checks below
		// use the group's type and reference list.
		if (ResourceType.IPDU_OUTLET == meter.getType())
		{
			// switch to the proper single OutletGroup is allowed to have multiple outlets
			meter = myAemDbService.getBaseResource(((PowerUnitOutlet)meter).getParentMoid(),ResourceType.UNKNOWN);
			if(null == meter)
			{
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.finest (CLASSNAME + " IPDU_OUTLET invalid oid:" + oid);
				}
				throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
			}
		}
		
		refs	= meter.getResourceReferences();
		if (true == addResource)
		{
			// Adding a reference from the meter to itself, or to an oid of unknown type, is
			// refused.
			if ((oid == resourceOid) || (ResourceType.UNKNOWN == myAemDbService.getResourceType(resourceOid)))
			{
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.finest (CLASSNAME + " changeResourceReference add invalid resource oid:" + oid);
				}
				throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(resourceOid)} )); 
			}
			else if ((ResourceType.IPDU_OUTLET_GROUP == meter.getType()) && (refs.size() >= 1))
			{
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.finest (CLASSNAME +  " changeResourceReference multiples not allowed");
				}
				throw new APIException (AemStringFetcher.getString("API_MULTIPLE_REFS_NOT_ALLOWED", this._locale, new Object[] {refs.get(0).toString()} ));
			}
			else
			{
				meter.addResourceReference(resourceOid);
			}
		}
		else  if (-1L == resourceOid)
		{
			meter.clearResourceReferences();
		}
		else
		{
			meter.removeResourceReference(resourceOid);
		}
		
		try 
		{
			myAemDbService.setResourceData (meter);
		} 
		catch (AEMException aeme) 
		{
			throw new APIException (aeme.getMessage());
		}
		
		_logger.exiting(CLASSNAME,"changeResourceReference " + oid);
	}

	// The same pattern for cooling units. Adding refuses the unit itself and unknown oids, -1
	// clears every cooled reference, and any other oid is removed; the unit is then saved.
	public void changeCooledReference( long oid, long resourceOid, boolean addResource ) throws APIException
	{
		_logger.entering(CLASSNAME,"changeCooledReference " + oid);
		AemDBServiceI 						myAemDbService 		= Activator.getAemDBService (true);
		EnergyManagedResource 				emr					= null;
		
		emr = myAemDbService.getBaseResource (oid, ResourceType.UNKNOWN);
		if(emr == null)
		{
			throw new APIException (AemStringFetcher.getString ("API_INVALID_OID", _locale, new Object[] {toHex(oid)}));
		}
		else if(emr.getType() == ResourceType.UNKNOWN)
		{
			throw new APIException (AemStringFetcher.getString ("API_UNKOWN_PMO", _locale, new Object[] {toHex(oid)}));
		}
		else if((ResourceType.COOLING_UNIT != emr.getType()))
		{
			if (_logger.isLoggable(Level.FINEST))
			{
				_logger.finest (CLASSNAME + " checkOid invalid oid:" + oid);
			}
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
		}	
		
		com.ibm.aem.common.resource.CoolingUnit cooler = (com.ibm.aem.common.resource.CoolingUnit)emr;
		
		if (true == addResource)
		{
			if ((oid == resourceOid) || (ResourceType.UNKNOWN == myAemDbService.getResourceType(resourceOid)))
			{
				if (_logger.isLoggable(Level.FINEST))
				{
					_logger.finest (CLASSNAME + " changeCooledReference add invalid resource oid:" + oid);
				}
				throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(resourceOid)} )); 
			}
			else
			{
				cooler.addCooledReference(resourceOid);
			}
		}
		else  if (-1L == resourceOid)
		{
			
			cooler.clearCooledReferences();
		}
		else
		{
			cooler.removeCooledReference(resourceOid);
		}
		
		try 
		{
			myAemDbService.setResourceData (cooler);
		} 
		catch (AEMException aeme) 
		{
			throw new APIException (aeme.getMessage());
		}
		
		_logger.exiting(CLASSNAME,"changeCooledReference " + oid);
	}

	// A returned moid of -1 from the database means the reference oid was not valid.
	public long addLogicalModule( long referenceOid, String toasterName, String toasterDescription) throws APIException
	{
		// Creates a metered device named toasterName, tied to referenceOid, and returns the new
		// moid. A cooling unit reference becomes a cooling reference; any other known type becomes
		// a metering reference. After saving, an added-resource event is recorded with the branded
		// product name and the device name as text substitutions. If recording the event fails, an
		// exception is thrown even though the device is already saved.
		_logger.entering(CLASSNAME,"addLogicalModule " + referenceOid);
		AemDBServiceI 								myAemDbService 		= Activator.getAemDBService (true);
		ResourceType 								resourceType		= ResourceType.UNKNOWN;
		com.ibm.aem.common.resource.MeteredDevice 	meteredDevice		= null;
		long										moid				= 0;
		
		resourceType = myAemDbService.getResourceType (referenceOid);
		if (ResourceType.UNKNOWN == resourceType)
		{
			throw new APIException (AemStringFetcher.getString ("API_INVALID_OID", _locale, new Object[] {toHex(referenceOid)}));
		} 

		checkName(toasterName);
		
		meteredDevice = new com.ibm.aem.common.resource.MeteredDevice();
		meteredDevice.setName(toasterName);
		
		if(null != toasterDescription)
		{
			meteredDevice.setDescription(toasterDescription);
		}
		
		if(ResourceType.COOLING_UNIT == resourceType)
		{
			meteredDevice.addCoolingReference(referenceOid);
		}
		else
		{
			meteredDevice.addMeteringReference(referenceOid);
		}
		
		try 
		{
			moid = myAemDbService.setResourceData (meteredDevice);
			if(moid == -1)
			{
				throw new APIException (AemStringFetcher.getString ("API_INVALID_OID", _locale, new Object[] {toHex(referenceOid)}));
			}
			// Record an event for the newly added resource
			EventData eventData = EventDataDefaults.getEventData ("EVENT_RESOURCE_ADDED_TO_DIRECTOR", referenceOid);
		
			// The branded product name is fetched with a null locale, unlike the messages here
			// that use this instance's locale.
			String brandedProductName = AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", null, 
	     			 						  new Object[] {AemStringFetcher.BrandingServiceStringType.DIR_SHORT_NAME_STR});
			
			eventData.setTextSubstitutionVariables (new Object[] {brandedProductName, toasterName});

			myAemDbService.addEventData (eventData);
		} 
		catch (AEMException aeme) 
		{
			throw new APIException (aeme.getMessage());
		}
		
		_logger.exiting(CLASSNAME,"addLogicalModule " + referenceOid);
		
		return moid;
	}

	public short getPowerManagedObjectType( long oid ) 
	{
		// Returns the API type code for the oid, or 10 for an unknown or unlisted type. A bad oid
		// does not throw.
		AemDBServiceI myAemDbService = Activator.getAemDBService (true);
		
		return convertResourceType (myAemDbService.getResourceType(oid));
	}

	public short getPowerManagedObjectSensorType( long oid ) 
	{
		// Converts the sensor type stored for the oid with the same codes that convertSensorType
		// gives sensor objects.
		AemDBServiceI myAemDbService = Activator.getAemDBService (true);
		
		return convertSensorType (myAemDbService.getSensorType(oid));
	}
	
	// Maps resource types to API codes. Host and virtual servers share 0, and anything unlisted,
	// including UNKNOWN, gives 10.
	private static short convertResourceType (ResourceType type)
	{
		switch (type) 
		{
			case IPDU:
			{
				return 4;
			}
			case RACK:
			{
				return 9;
			}
			case RACK_SERVER:
			case VIRTUAL_SERVER:
			{
				return 0;
			}
			case BLADE_CENTER:
			{
				return 1;
			}
			case BLADE_CENTER_POWER_DOMAIN:
			{
				return 2;
			}
			case BLADE_MODULE:
			{
				return 13;
			}
			case BLADE_SERVER:
			{
				return 14;
			}
			case BLADE_CENTER_SLOT:
			{
				return 3;
			}
			case IPDU_OUTLET_GROUP:
			{
				return 5;
			}
			case IPDU_OUTLET:
			{
				return 6;
			}
			case METERING_UNIT:
			{
				return 11;
			}
			case SENSOR:
			{
				return 12;
			}
			case SYSTEM_Z:
			{
				return 8;
			}
			case ZHYBRID:
			{
				return 19;
			}
			case METERED_DEVICE:
			{
				return 7;
			}
			case COOLING_UNIT:
			{
				return 15;
			}
			case UPS:
			{
				return 16;
			}
			case STORAGE_DEVICE:
			{
				return 17;
			}
            case PROCESSOR_POOL:
            {
                return 18;
            }
            case EXPANSION:
            {
                return 20;
            }
			default:
			{
				return 10;
			}			

		}
	}

	// Builds a light object from single-field database reads instead of loading the full resource.
	// The oid is checked first. The name is left null, a null polling flag becomes false and a
	// missing support level becomes 1.
	public PowerManagedObjectLite getPowerManagedObjectLite( long oid ) throws APIException 
	{
		_logger.entering(CLASSNAME,"getPowerManagedObjectLite " + oid);
		AemDBServiceI 	myAemDbService = Activator.getAemDBService (true);

		checkOid(oid);
		
		String	name				= null;
		int 	pollingInterval		= myAemDbService.getPollingInterval(oid);
		Boolean pollingActive		= myAemDbService.isPollingActive(oid);
		int		timeLastPolled		= myAemDbService.getTimeLastPolled(oid);
		ResourceType type				= myAemDbService.getResourceType(oid);
		int		resourceTimestamp	= myAemDbService.getResourceLastChanged(oid);
		short	supportedStatus		= 1;
		SupportLevel 	supportLevel 	= myAemDbService.getSupportLevel(oid); 
		supportedStatus	= (null==supportLevel?1:(short)supportLevel.getLevel());
		boolean	isStartStop			= myAemDbService.isStartStopMeteringCapable(oid);
	
		PowerManagedObjectLite pmol = new com.ibm.aem.server.api.PowerManagedObjectLite (oid, convertResourceType(type), name,
																	                     pollingInterval, 
																	                     pollingActive == null ? false : pollingActive,
																	                     timeLastPolled, resourceTimestamp,
																	                     supportedStatus);
		pmol._startStopMeteringCapable = isStartStop;
		
		_logger.exiting(CLASSNAME,"getPowerManagedObjectLite " + oid);

		return pmol;
	}

	public PowerManagedObjectLite getPowerManagedObjectLite( String name ) throws APIException 
	{
		// Resolves the name to a moid and reuses the moid version; a name that does not resolve to
		// a known type fails in its checkOid. This entry is traced at INFO rather than with
		// entering.
		_logger.info("getPowerManagedObjectLite " + name);
		AemDBServiceI myAemDbService = Activator.getAemDBService (true);

		return getPowerManagedObjectLite(myAemDbService.getMoidForName(name));
	}
	
	// Loads the full resource and converts it with all its children. A missing resource and one of
	// UNKNOWN type throw different messages.
	public PowerManagedObject getPowerManagedObject( long oid ) throws APIException 
	{
		_logger.entering(CLASSNAME,"getPowerManagedObject " + oid);
		
		AemDBServiceI 						myAemDbService 	= Activator.getAemDBService (true);
		EnergyManagedResource 				emr 			= null;
		
		PowerManagedObject 					returnObject 	= null;
	
		emr = myAemDbService.getResourceData (oid, false);
		if (emr == null)
		{
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
		}
		else if (emr.getType() == ResourceType.UNKNOWN)
		{
			throw new APIException (AemStringFetcher.getString ("API_UNKOWN_PMO", this._locale, new Object[] {toHex(emr.getMoid())})); 
		}
	
		returnObject = createNewPowerManagedObject (emr);
		_logger.exiting(CLASSNAME,"getPowerManagedObject " + oid);
		return returnObject;
	}

	public PowerManagedObject getPowerManagedObject( String name ) throws APIException 
	{
		// The same as the moid lookup, except that the invalid-oid message quotes the name itself
		// rather than a hex moid.
		_logger.entering(CLASSNAME,"getPowerManagedObject " + name);
		
		AemDBServiceI 						myAemDbService 	= Activator.getAemDBService (true);
		EnergyManagedResource 				emr 			= null;
		
		PowerManagedObject 					returnObject 	= null;
	
		emr = myAemDbService.getResourceDataByName (name, false);
		if (emr == null)
		{
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {name} )); 
		}
		else if (emr.getType() == ResourceType.UNKNOWN)
		{
			throw new APIException (AemStringFetcher.getString ("API_UNKOWN_PMO", this._locale, new Object[] {toHex(emr.getMoid())})); 
		}
	
		returnObject = createNewPowerManagedObject (emr);
		_logger.exiting(CLASSNAME,"getPowerManagedObject " + name);
		return returnObject;
	}

	public PowerManagedObject[] getAllPowerManagedObjects() throws APIException
	{
		// Converts every resource. Types the converter does not handle come back null and are left
		// out, with a FINEST note giving the moid and type.
		_logger.entering(CLASSNAME,"getAllPowerManagedObjects");
		
		AemDBServiceI 				myAemDbService 	= Activator.getAemDBService (true);
		List<EnergyManagedResource> dataList	= null;
		Vector<PowerManagedObject> returnObj		= new Vector<PowerManagedObject>();
		PowerManagedObject pmo = null;
		
		dataList	= myAemDbService.getAllResourceData ();
	
		for (int ii=0; ii<dataList.size(); ii++)
		{
			// Unsupported resource types produce no object
			pmo = createNewPowerManagedObject (dataList.get(ii));
			if(null != pmo)
			{
				returnObj.add(pmo);
			}
			else if(_logger.isLoggable (Level.FINEST))
			{
				_logger.finest ("getPowerManagedObject no support for moid:"+dataList.get(ii).getMoid()+" type:"+dataList.get(ii).getType());
			}
		}
		
		PowerManagedObject[] pmoArray = new PowerManagedObject[returnObj.size()];
		returnObj.copyInto (pmoArray);
	
		_logger.exiting(CLASSNAME,"getAllPowerManagedObjects " + pmoArray.length);
		
		return pmoArray;
	}

	public long[] getAllPowerManagedObjectIDs()
	{
		// Returns the database's moid array as it comes, without converting or checking it.
		AemDBServiceI 				myAemDbService 	= Activator.getAemDBService (true);
		
		return (myAemDbService.getAllEnergyMoids());
	}

   public GlobalSettings getGlobalSettings() throws APIException
   {
	   // Reads the stored global settings. The cooling multiplier and price come back as boxed
	   // numbers and are unboxed with floatValue.
	   AemDBServiceI myAemDbService = Activator.getAemDBService (true);
	   
	   GlobalSettingsAccess g = myAemDbService.getGlobalSettings();
	      
	   return new GlobalSettings(g.getCurrencyType(),
			   					 g.getCoolingRateMultiplier().floatValue(),
			   					 g.getPriceKWh().floatValue(),
	                             g.getGuiRefreshIntervalFromStorage(),
	                             g.getPollingInterval(),
	                             g.getPollingActive(),
	                             g.getRetainDataDuration(),
	                             g.getPowerUnitsFromStorage().getUnitType(),
	                             g.getThermalUnitsFromStorage().getUnitType(),
				 				 g.getPowerFactor(),
				 				 g.getVoltage(),
			                     g.getPromptUser(),
			                     g.getUPSChangeNotify().getOption());
	}

   public void setGlobalSettings(GlobalSettings global) throws APIException
   {
	   // Applies only the fields the caller set: -999 for a number and null for an object mean
	   // unchanged. Each setter writes on its own, so if one throws, the fields set before it stay
	   // written and the later ones are skipped.
	   AemDBServiceI myAemDbService = Activator.getAemDBService(true);
	   
	   GlobalSettingsAccess gSetter = myAemDbService.getGlobalSettings();
	   
	   try
	   {
	      if(null != global.getCurrencyType())
	      {
	    	  gSetter.setCurrencyType(global.getCurrencyType());
	      }
	
	      if(-999 != global.getCoolingRateMultiplier())
	      {
	     	  gSetter.setCoolingRateMultiplier(global.getCoolingRateMultiplier());
	      }
	
	      if(-999 != global.getPriceKWh())
	      {
	     	  gSetter.setPriceKWh(global.getPriceKWh());
	      }

	      if(-999 != global.getGuiRefreshInterval())
	      {
	    	  gSetter.setGuiRefreshInterval(global.getGuiRefreshInterval());
	      }

	      if(-999 != global.getPollingInterval())
	      {
	     	  gSetter.setPollingInterval(global.getPollingInterval());
	      }

	      if(null != global.getPollingActive())
	      {
	    	  gSetter.setPollingActive(global.getPollingActive());
	      }

	      if(-999 != global.getRetainDataDuration())
	      {
	    	  gSetter.setRetainDataDuration(global.getRetainDataDuration());
	      }

	      if(-999 != global.getPowerUnits())
	      {
	    	  gSetter.setPowerUnits(PowerUnitType.convert(global.getPowerUnits()));
	      }
	      
	      if(-999 != global.getThermalUnits())
	      {
	    	  gSetter.setThermalUnits(ThermalUnitType.convert(global.getThermalUnits()));
	      }

	      if(-999 != global.getPowerFactor())
	      {
	    	  gSetter.setPowerFactor(global.getPowerFactor());
	      }
	      if (-999 != global.getDefaultVoltage())
	      {
	    	  gSetter.setVoltage(global.getDefaultVoltage());
	      }
	      if (null != global.getPromptUser())
	      {
	    	  gSetter.setPromptUser(global.getPromptUser());
	      }
	      if (-999 != global.getUPSChangeNotify())
	      {
	    	  gSetter.setUPSChangeNotify(UPSChangeNotify.convert(global.getUPSChangeNotify()));
	      }
      }
      catch(AEMException ae)
      {
    	  throw new APIException (ae.getMessage());
      }
   }

	public void setLocation( long oid, Location location ) throws APIException
	{
		_logger.entering(CLASSNAME,"setLocation " + oid);
		
		// A null location throws before any database access.
		if (location == null)
		{
			throw new APIException (AemStringFetcher.getString("API_NULL_PARAMETER", this._locale, new Object[] {"Location"} )); 
		}
   
		// Only altitude is persisted, and only when it changed. Other location fields are ignored,
		// and the stored location keeps its other values.
		if (location.isAltitudeChanged()) 
		{   
			AemDBServiceI 				myAemDbService 		= Activator.getAemDBService (true);
			EnergyManagedResource 				emr 				= null;
			com.ibm.aem.common.resource.Location loc					= null;
			ResourceCapabilities 				rc 					= null;
		
			emr = myAemDbService.getBaseResource (oid, ResourceType.UNKNOWN);
			if (emr == null)
			{
				throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
			}
		
			rc = emr.getResourceCapabilities();
        
			// The resource's capabilities must be ServerCapabilities with altitude read-write
			// capability. Otherwise a not-capable message naming the moid and the resource name is
			// thrown.
			if (!((rc instanceof ServerCapabilities) && (((ServerCapabilities)rc).isAltitudeReadWriteCapable() == true)))
			{
				throw new APIException (AemStringFetcher.getString
										("SERVER_SERVICE_ERROR_NO_SET_ALTITUDE_CAPABLE",_locale, 
										 new Object[]{toHex(oid), emr.getName()}));
			}
					
			try 
			{
			
             // A resource with no stored location gets a new, empty one that holds only the
             // altitude.
             loc = emr.getLocation();
             if (loc == null)
             {
                loc = new com.ibm.aem.common.resource.Location();
             }
             loc.setAltitude(location.getAltitude());
             emr.setLocation(loc);
             myAemDbService.setResourceData (emr); 		
			}
			catch (AEMException aeme)
			{
				throw new APIException (aeme.getMessage());
			}
		}
		_logger.exiting(CLASSNAME,"setLocation " + location.toString());
	}

	public void setOutletState( long oid, String outletStateStr ) throws APIException
	{
		_logger.entering(CLASSNAME,"setOutletState " + oid);

		// The state string is parsed before anything else, so a bad string fails before any
		// database read. Null or ERROR gives the null-parameter message. The oid must then resolve
		// through getBaseResource with IPDU_OUTLET before the server service is asked to switch
		// the outlet.
		OutletState 				outletState 	= PowerUnitOutlet.getOutletStateForString(outletStateStr);

		if(outletState == null || outletState == OutletState.ERROR) {
			throw new APIException (AemStringFetcher.getString("API_NULL_PARAMETER", this._locale, new Object[] {"Outlet State"} )); 
		}
		
		AemDBServiceI 				myAemDbService 		= Activator.getAemDBService (true);
		EnergyManagedResource 		emr 				= null;
		
		emr = myAemDbService.getBaseResource (oid, ResourceType.IPDU_OUTLET);
	
		if (emr == null)
		{
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
		}
		
		try 
		{
			AEMServerServiceI myAemServerService = Activator.getAemServerService (true);
			myAemServerService.setOutletState(oid, outletState);		
		}
		catch (AEMServerServiceException e) 
		{
			throw new APIException (AEMServerServiceException.getAEMServerServiceExceptionMessageText(e, _locale));
		}
	
		
		_logger.exiting(CLASSNAME,"setOutletState " + outletState);
	}

	public void setPowerRedundancyMode( long oid, RedundancyMode redundancyMode ) throws APIException
	{
		_logger.entering(CLASSNAME,"setPowerRedundancyMode " + oid);
		
		AemDBServiceI 				myAemDbService 		= Activator.getAemDBService (true);
		EnergyManagedResource 		emr 			= null;
		
		emr = myAemDbService.getBaseResource (oid, ResourceType.BLADE_CENTER);
		// The oid must resolve as a chassis and isInAccipiter must be true; otherwise the
		// invalid-oid message is thrown before any service call.
		if (emr == null || !emr.isInAccipiter())
		{
			throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
		}
		
		try 
		{
			AEMServerServiceI myAemServerService = Activator.getAemServerService (true);
			myAemServerService.setPowerRedundancy(oid, redundancyMode);		
		}
		catch (AEMServerServiceException e) 
		{
			throw new APIException (AEMServerServiceException.getAEMServerServiceExceptionMessageText(e, _locale));
		}
	
		
		_logger.exiting(CLASSNAME,"setPowerRedundancyMode " + redundancyMode.getName(_locale));
	}
	
	private String getResultText (PolicyResultCode rc, Locale clientLocale, String targetName)
	{
		return PolicyActionListener.getResultText (rc, clientLocale, targetName);
	}

	// Expands a group moid to its members' moids. Any other moid, known or not, gives a
	// one-element array holding that moid.
	private long[] getMoidsToProcess (AemDBServiceI myAemDbService, long oid)
	{
		long[]	moids	= null;
		com.ibm.aem.common.resource.Group group 	= myAemDbService.getGroup (oid);
		if (group != null)
		{
			moids = group.getEMRMoids();
		}
		else
		{
			moids	= new long[1];
			moids[0]= oid;
		}
		return moids;
	}

	@Deprecated
	public String[] getPoliciesForSystem( long oid )
	{
		// Delegates to getPoliciesForResource.
		return(getPoliciesForResource(oid));
	}
	
	public String[] getPoliciesForResource( long oid )
	{
	   // Returns the names of the policies attached to the oid, in the order the service lists
	   // their IDs. A null ID list gives an empty array.
	   _logger.entering(CLASSNAME,"getPoliciesForResource " + oid);
	   IPowerPolicyService myAemPolicyService = Activator.getPolicyService (true);
	   
	   List<String> policyIDs = myAemPolicyService.getPoliciesForSystem(oid);
	   
	   List<String> list = new ArrayList<String>();
	   
	   if ( policyIDs != null )
	   {
		   Iterator<String> i = policyIDs.iterator();
		   String policyID = null;
		   PowerPolicy policy = null;
	      
		   while ( i.hasNext() )
		   {
			   policyID = i.next();
	   
			   policy = myAemPolicyService.getPolicy (policyID);
	   
			   list.add (policy.getName());
		   }
	   }
	   
	   String[] returnObj = new String[0];
	   returnObj = new String[list.size()];
	   list.toArray (returnObj);
	   
	   _logger.exiting(CLASSNAME,"getPoliciesForResource " + returnObj.length);
	   return returnObj;
	}
	
	private void checkOid(long oid) throws APIException
	{
	       // Throws the invalid-oid message when the database reports ResourceType.UNKNOWN for the
	       // oid. Methods that take a raw oid call it before reading or writing.
	       AemDBServiceI 						myAemDbService 		= Activator.getAemDBService (true);

	       if (ResourceType.UNKNOWN == myAemDbService.getResourceType(oid))
	       {
	   		if (_logger.isLoggable(Level.FINEST))
			{
				_logger.finest (CLASSNAME + " checkOid invalid oid:" + oid);
			}
	   		throw new APIException (AemStringFetcher.getString("API_INVALID_OID", this._locale, new Object[] {toHex(oid)} )); 
		}
	}
	
	// Rejects a null or empty name, then validates the name by constructing a Property with it.
	// Any exception from that becomes an APIException quoting its message.
	private void checkName(String name) throws APIException
	{
		// reject a null or empty name
	      if(name == null || name.isEmpty())
	      {
		 		if (_logger.isLoggable(Level.FINEST))
				{
					_logger.finest (CLASSNAME + " checkName null or empty name");
				}
		 		throw new APIException (AemStringFetcher.getString("API_NULL_PARAMETER", this._locale, new Object[] {"Name"} )); 
			}
	      
		try
		{
			new Property("Name", name, 1);
		}
		catch(Exception e)
		{
	   		if (_logger.isLoggable(Level.FINEST))
			{
				_logger.finest (CLASSNAME + " checkName invalid name:" + name);
			}
	   		throw new APIException(AemStringFetcher.getString("API_ERRORS_OCCURRED", this._locale, new Object[] {e.getMessage()}));
		}
	}

    // set the UPS change notify setting for a resource
    public void setUPSChangeNotify(long oid, int upsChangeNotifySetting) throws APIException
    {
    	// Checks the oid, then checks that the setting is a valid option. The setting is converted
    	// to its enum and passed to the server service, whose failure becomes a localized
    	// APIException.
    	_logger.entering(CLASSNAME,"setUPSChangeNotify " + oid);

    	checkOid(oid);
    	
    	if(!GlobalSettingsAccess.UPSChangeNotify.isValid(upsChangeNotifySetting))
    		throw new APIException (AemStringFetcher.getString("API_NULL_PARAMETER", this._locale, new Object[] {"UPS Change Notify invalid"} )); 

    	AEMServerServiceI myAemServerService = Activator.getAemServerService (true);
    	
    	try
    	{
    		myAemServerService.setUPSChangeNotify(oid,GlobalSettingsAccess.UPSChangeNotify.convert(upsChangeNotifySetting));
    	}
    	catch (AEMServerServiceException aemsse)
    	{
    		throw new APIException (AEMServerServiceException.getAEMServerServiceExceptionMessageText(aemsse, _locale));
    	}
    	_logger.exiting(CLASSNAME,"setUPSChangeNotify " + oid);
    }
}
