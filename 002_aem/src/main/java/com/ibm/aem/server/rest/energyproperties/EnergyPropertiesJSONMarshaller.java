/*
 * Turns energy property beans into JSON text for the REST layer, as either one object or a list
 * wrapped under "energyproperties". energyPropertiesToJSON asks EnergyPropertiesURIHandler which
 * property names apply to the bean's OID. It then walks those names in order, copies each matching
 * bean value into an ordered map, and renders the map with the inherited mapToJSONString. Some
 * fields are emitted only at certain API versions, or in a different shape, depending on
 * getISDAPIVersion, and a static test override can replace that version for every caller.
 * energyPropertiesListToJSON runs the single-bean method on each element and joins the results
 * with commas.
 */
package com.ibm.aem.server.rest.energyproperties;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.ReleaseInfo;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.dbservice.RelatedValuesPropertySerializer;
import com.ibm.aem.common.rest.Utility;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.marshalling.JSONMarshaller;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTVersionUtilities;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;

import org.osgi.framework.Version;

/**
 * Utility class for creating JSON objects from EnergyPropertiesBean
 * 
 */

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Inc. 2009, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n")
public final class EnergyPropertiesJSONMarshaller extends JSONMarshaller
{

	/**
	 * Private so the class is used only through its static methods.
	 */
	private EnergyPropertiesJSONMarshaller( ) {
	}

	/**
	 * Static, so once set it changes the version seen by every later marshalling call in the JVM
	 * until it is reset to null; null means the live API version is used.
	 */
	private static Version _versionTestOverride = null;

	// logging and class name for tracing
	private static final Logger _logger = Logger.getLogger( "com.ibm.aem.server.rest.energyproperties" );
	private static final String CLASSNAME = "com.ibm.aem.server.rest.energyproperties.EnergyPropertiesJSONMarshaller"; 

	// JSON keys
	public static final String APPLY_TO_MEMBERS_KEY = "ApplyToMembers";
	/**
	 * Each of these keys is used twice: to match a name in the property array returned for the
	 * resource, and as the JSON field name written for it, so a property is emitted only if both
	 * use the same constant.
	 */
	public static final String SUPPORT_LEVEL_KEY = "SupportedLevel";
	public static final String TIME_LAST_METERED_KEY = "TimeLastMetered";
	public static final String LABEL_POWER_INPUT_KEY = "LabelPowerInput";
	public static final String MINIMUM_ALLOCATED_POWER_KEY = "MinimumAllocatedPower";
	public static final String MAXIMUM_ALLOCATED_POWER_KEY = "MaximumAllocatedPower";
	public static final String AMPERAGE_CAPACITY_KEY = "AmperageCapacity";
	public static final String AMPERAGE_USED_KEY = "AmperageUsed";
	public static final String INPUT_STANDBY_KEY = "InputStandbyPower";
	public static final String OUTPUT_STANDBY_KEY = "OutputStandbyPower";
	public static final String IPL_TIME_KEY = "IPLTime";
	public static final String PROC_POWER_CYCLE_LIMIT_KEY = "ProcessorPowerCycleLimit";
	public static final String PROC_POWER_CYCLE_COUNT_KEY = "ProcessorPowerCycleCount";
	public static final String OUTLET_STATE_KEY = "OutletState";
	public static final String BATTERY_LIFE_PERCENT_KEY = "BatteryLifePercent";
	public static final String BATTERY_TIME_REMAINING_KEY = "BatteryTimeRemaining";
	public static final String BATTERY_TEMPERATURE_KEY = "BatteryTemperature";
	public static final String BATTERY_STATUS_KEY = "BatteryStatus";
	public static final String UPS_STATE_KEY = "UPSState";
	/**
	 * Taken from the UPSChangeNotify setting's API property name, so this JSON key stays the same
	 * as that global setting's name.
	 */
	public static final String UPS_CHANGE_NOTIFY_KEY = GlobalSettingsAccess.UPSChangeNotify.getAPIPropName( );
	public static final String SENSOR_TYPE_KEY = "SensorType";
	public static final String SENSOR_VALUE_KEY = "SensorValue";
	public static final String INDEX_KEY = "Index";
	public static final String IO_OPS_KEY = "IOOperations";
	public static final String IO_AVG_POWER = "IOAveragePower";
	/**
	 * These keys are the API names of RelatedValuesPropertySerializer entries, so they follow
	 * whatever names that serializer exposes; every one of them is written only at API version
	 * AEM440 or later.
	 */
	public static final String CPU_SUBSYSTEM_AVG_INPUT_POWER_KEY = RelatedValuesPropertySerializer.RelatedValuesKeyInfo.CPU_AVG_INPUT_POWER.getAPIName( );
	public static final String MEMORY_SUBSYSTEM_AVG_INPUT_POWER_KEY = RelatedValuesPropertySerializer.RelatedValuesKeyInfo.MEMORY_AVG_INPUT_POWER.getAPIName( );
	public static final String COOLING_SUBSYSTEM_AVG_INPUT_POWER_KEY = RelatedValuesPropertySerializer.RelatedValuesKeyInfo.COOLING_AVG_INPUT_POWER.getAPIName( );
	public static final String INPUT_POWER_LIMIT_KEY = RelatedValuesPropertySerializer.RelatedValuesKeyInfo.INPUT_POWER_LIMIT.getAPIName( );
	public static final String OUTPUT_POWER_LIMIT_KEY = RelatedValuesPropertySerializer.RelatedValuesKeyInfo.OUTPUT_POWER_LIMIT.getAPIName( );
	public static final String ALLOCATED_POWER_KEY = RelatedValuesPropertySerializer.RelatedValuesKeyInfo.ALLOCATED_POWER.getAPIName( );
	public static final String REMAINING_POWER_KEY = RelatedValuesPropertySerializer.RelatedValuesKeyInfo.REMAINING_POWER.getAPIName( );
    public static final String LEFT_AMBIENT_TEMPERATURE_KEY = RelatedValuesPropertySerializer.RelatedValuesKeyInfo.LEFT_AMBIENT_TEMPERATURE.getAPIName( );
    public static final String RIGHT_AMBIENT_TEMPERATURE_KEY = RelatedValuesPropertySerializer.RelatedValuesKeyInfo.RIGHT_AMBIENT_TEMPERATURE.getAPIName( );
	

	/**
	 * Converts an energy properties bean into JSON representation
	 * 
	 * @param propsBean
	 * 							  the EnergyPropertiesBean to convert to JSON
	 * @param baseURI
	 * 							  the URI of the energy properties resource
	 * @return JSON string representing the energy properties 
	 */
	public static String energyPropertiesToJSON( EnergyPropertiesBean propsBean, String baseURI ) {
		if ( _logger.isLoggable( Level.FINEST ) ) _logger.entering( CLASSNAME, "energyPropertiesToJSON", propsBean );

		// create the map for energyproperties and populate it with the properties
		Map<String, Object> energyPropsMap = new LinkedHashMap<String, Object>( );
		// baseURI is appended as given, with no separator added or removed; for example
		// "energyproperties/5" yields "/ibm/director/rest/energyproperties/5".
		energyPropsMap.put( "uri", "/ibm/director/rest/" + baseURI );

		// uri and OID are always the first two fields, whatever the property list contains.
		energyPropsMap.put( "OID", propsBean.getOid( ) );

		// The OID alone decides which properties are emitted; which bean fields are set is never
		// consulted for that choice.
		long curMoid = propsBean.getOid( );
		String[] props = null;
		props = EnergyPropertiesURIHandler.getResourcesProps( curMoid );

		// A resource with no applicable property names is rejected with 400 Bad Request instead of
		// returning only uri and OID; the message carries the entity identifier string and the
		// OID.
		if( props == null || props.length == 0 ) {
			throw new RESTMessageException( Response.Status.BAD_REQUEST, Utility.createExceptionText( "REST_NO_ENERGY_PROPERTIES", new Object[]{ AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR, Long.toString( curMoid ) } ) );
		} // if
		else {
			// Names are visited in the order the handler returned them, and the LinkedHashMap
			// keeps that order in the JSON after uri and OID. A repeated name overwrites the
			// earlier value but keeps its first position. A name that matches no branch adds
			// nothing.
			for( int i = 0; i < props.length; i++ ) {
				String curProp = props[ i ];

				if( curProp == "MeteringActive" ) {
					// MeteringActive, SupportedLevel, OutletState, SensorType, BatteryStatus and
					// UPSState are put exactly as the bean returns them; every other value first
					// passes through Utility.getRESTValue.
					energyPropsMap.put( "MeteringActive", propsBean.getMeteringActive( ) );
				} // if
				else if( curProp == "MeteringInterval" ) {
					energyPropsMap.put( "MeteringInterval", Utility.getRESTValue( propsBean.getMeteringInterval( ) ) );
				} // else if
				else if( curProp == "PriceKWh" ) {
					energyPropsMap.put( "PriceKWh", Utility.getRESTValue( propsBean.getPriceKWh( ) ) );
				} // else if
				else if( curProp == "CurrencyType" ) {
					energyPropsMap.put( "CurrencyType", Utility.getRESTValue( propsBean.getPriceCurrencyType( ) ) );
				} // else if
				else if( curProp == "CoolingRateMultiplier" ) {
					energyPropsMap.put( "CoolingRateMultiplier", Utility.getRESTValue( propsBean.getCoolingMultiplier( ) ) );
				} // else if
				else if( curProp == "PowerFactor" ) {
					energyPropsMap.put( "PowerFactor", Utility.getRESTValue( propsBean.getPowerFactor( ) ) );
				} // else if
				else if( curProp == "DefaultVoltage" ) {
					energyPropsMap.put( "DefaultVoltage", Utility.getRESTValue( propsBean.getVoltage( ) ) );
				} // else if
				else if( curProp == SUPPORT_LEVEL_KEY ) {
					energyPropsMap.put( SUPPORT_LEVEL_KEY, propsBean.getSupport( ) );
				} // else if
				else if( curProp == TIME_LAST_METERED_KEY ) {
					energyPropsMap.put( TIME_LAST_METERED_KEY, Utility.getRESTValue( propsBean.getTimeLastPolled( ) ) );
				} // else if
				else if( curProp == LABEL_POWER_INPUT_KEY ) {
					energyPropsMap.put( LABEL_POWER_INPUT_KEY, Utility.getRESTValue( propsBean.getLabelPowerIn( ) ) );
				} // else if
				else if( curProp == AMPERAGE_CAPACITY_KEY ) {
					// Clients below API version AEM430 get the amperage as a whole number: the
					// float is truncated toward zero, so 12.7 becomes 12. A null value stays null,
					// and the key is still put with null. From AEM430 on, the float is sent
					// unchanged.
					if( getISDAPIVersion( ).compareTo( ReleaseInfo.AEM430.getISDVersion( ) ) < 0 ) {
						Integer ampCapInt = null;
						Float ampCapFloat = Utility.getRESTValue( propsBean.getAmpCapacity( ) );
						if( ampCapFloat != null ) {
							ampCapInt = ampCapFloat.intValue( );
						} // if
						energyPropsMap.put( AMPERAGE_CAPACITY_KEY, ampCapInt ); 
					} // if
					else {
						energyPropsMap.put( AMPERAGE_CAPACITY_KEY, Utility.getRESTValue( propsBean.getAmpCapacity( ) ) );
					} // else
				} // else if
				else if( curProp == AMPERAGE_USED_KEY ) {
					// Same version split as AmperageCapacity: a truncated integer below AEM430,
					// the float otherwise.
					if( getISDAPIVersion( ).compareTo( ReleaseInfo.AEM430.getISDVersion( ) ) < 0 ) {
						Integer ampUsedInt = null;
						Float ampUsedFloat = Utility.getRESTValue( propsBean.getAmpUsed( ) );
						if( ampUsedFloat != null ) {
							ampUsedInt = ampUsedFloat.intValue( );
						} // if
						energyPropsMap.put( AMPERAGE_USED_KEY, ampUsedInt ); 
					} // if
					else {
						energyPropsMap.put( AMPERAGE_USED_KEY, Utility.getRESTValue( propsBean.getAmpUsed( ) ) );
					} // else
				} // else if
				else if( curProp == INPUT_STANDBY_KEY ) {
					energyPropsMap.put( INPUT_STANDBY_KEY, Utility.getRESTValue( propsBean.getInputStandby( ) ) );
				} // else if
				else if( curProp == OUTPUT_STANDBY_KEY ) {
					energyPropsMap.put( OUTPUT_STANDBY_KEY, Utility.getRESTValue( propsBean.getOutputStandby( ) ) );
				} // else if
				else if( curProp == IPL_TIME_KEY ) {
					energyPropsMap.put( IPL_TIME_KEY, Utility.getRESTValue( propsBean.getIplTime( ) ) );
				} // else if
				else if( curProp == PROC_POWER_CYCLE_LIMIT_KEY ) {
					energyPropsMap.put( PROC_POWER_CYCLE_LIMIT_KEY, Utility.getRESTValue( propsBean.getProcPowerCycleLimit( ) ) );
				} // else if
				else if( curProp == PROC_POWER_CYCLE_COUNT_KEY ) {
					energyPropsMap.put( PROC_POWER_CYCLE_COUNT_KEY, Utility.getRESTValue( propsBean.getProcPowerCycleCount( ) ) );
				} // else if
				else if( curProp == OUTLET_STATE_KEY ) {
					energyPropsMap.put( OUTLET_STATE_KEY, propsBean.getOutletState( ) );
				} // else if
				else if( curProp == BATTERY_LIFE_PERCENT_KEY ) {
					energyPropsMap.put( BATTERY_LIFE_PERCENT_KEY, Utility.getRESTValue( propsBean.getBatteryLifePercent( ) ) );
				} // else if
				else if( curProp == BATTERY_TIME_REMAINING_KEY ) {
					energyPropsMap.put( BATTERY_TIME_REMAINING_KEY, Utility.getRESTValue( propsBean.getBatteryTimeRem( ) ) );
				} // else if
				else if( curProp == BATTERY_TEMPERATURE_KEY ) {
					energyPropsMap.put( BATTERY_TEMPERATURE_KEY, Utility.getRESTValue( propsBean.getBatteryTemperature( ) ) );
				} // else if
				else if( curProp == SENSOR_TYPE_KEY ) {
					energyPropsMap.put( SENSOR_TYPE_KEY, propsBean.getSensorType( ) );
				} // else if
				else if( curProp == SENSOR_VALUE_KEY ) {
					energyPropsMap.put( SENSOR_VALUE_KEY, Utility.getRESTValue( propsBean.getSensorVal( ) ) );
				} // else if
				else if( curProp == INDEX_KEY ) {
					energyPropsMap.put( INDEX_KEY, Utility.getRESTValue( propsBean.getIndex( ) ) );
				} // else if
				else if( curProp == IO_OPS_KEY ) {
					energyPropsMap.put( IO_OPS_KEY, Utility.getRESTValue( propsBean.getIoOpsPerHr( ) ) );
				} // else if
				else if( curProp == IO_AVG_POWER ) {
					energyPropsMap.put( IO_AVG_POWER, Utility.getRESTValue( propsBean.getIoAveragePower( ) ) );
				} // else if
				else if( getISDAPIVersion( ).compareTo( ReleaseInfo.AEM440.getISDVersion( ) ) >= 0 ) {
					if( curProp == MAXIMUM_ALLOCATED_POWER_KEY ) {
						energyPropsMap.put( MAXIMUM_ALLOCATED_POWER_KEY, Utility.getRESTValue( propsBean.getMaxAllocatedPower( ) ) );
					} // if
					else if( curProp == MINIMUM_ALLOCATED_POWER_KEY ) {
						energyPropsMap.put( MINIMUM_ALLOCATED_POWER_KEY, Utility.getRESTValue( propsBean.getMinAllocatedPower( ) ) );
					} // else if
					else if( curProp == BATTERY_STATUS_KEY ) {
						energyPropsMap.put( BATTERY_STATUS_KEY, propsBean.getBatteryStatus( ) );
					} // else if
					else if( curProp == UPS_STATE_KEY ) {
						energyPropsMap.put( UPS_STATE_KEY, propsBean.getUPSState( ) );
					} // else if
					else if( curProp == UPS_CHANGE_NOTIFY_KEY ) {
						GlobalSettingsAccess.UPSChangeNotify upsCN = propsBean.getUPSChangeNotify( );
						// Unlike the other fields, a null UPS change notify setting omits the key
						// entirely; otherwise the enum's API name string is sent.
						if( upsCN != null ) {
							energyPropsMap.put( UPS_CHANGE_NOTIFY_KEY, upsCN.getAPIName( ) );
						} // if
					} // else if
					else if( curProp == CPU_SUBSYSTEM_AVG_INPUT_POWER_KEY ) {
						energyPropsMap.put( CPU_SUBSYSTEM_AVG_INPUT_POWER_KEY, Utility.getRESTValue( propsBean.getCpuSubsystemAvgInputPower( ) ) );
					} // else if
					else if( curProp == MEMORY_SUBSYSTEM_AVG_INPUT_POWER_KEY ) {
						energyPropsMap.put( MEMORY_SUBSYSTEM_AVG_INPUT_POWER_KEY, Utility.getRESTValue( propsBean.getMemorySubsystemAvgInputPower( ) ) );
					} // else if
					else if( curProp == COOLING_SUBSYSTEM_AVG_INPUT_POWER_KEY ) {
						energyPropsMap.put( COOLING_SUBSYSTEM_AVG_INPUT_POWER_KEY, Utility.getRESTValue( propsBean.getCoolingSubsystemAvgInputPower( ) ) );
					} // else if
					else if( curProp == INPUT_POWER_LIMIT_KEY ) {
						energyPropsMap.put( INPUT_POWER_LIMIT_KEY, Utility.getRESTValue( propsBean.getInputPowerLimit( ) ) );
					} // else if
					else if( curProp == OUTPUT_POWER_LIMIT_KEY ) {
						energyPropsMap.put( OUTPUT_POWER_LIMIT_KEY, Utility.getRESTValue( propsBean.getOutputPowerLimit( ) ) );
					} // else if
					else if( curProp == ALLOCATED_POWER_KEY ) {
						energyPropsMap.put( ALLOCATED_POWER_KEY, Utility.getRESTValue( propsBean.getAllocatedPower( ) ) );
					} // else if
					else if( curProp == REMAINING_POWER_KEY ) {
						energyPropsMap.put( REMAINING_POWER_KEY, Utility.getRESTValue( propsBean.getRemainingPower( ) ) );
					} // else if
					else if( curProp == LEFT_AMBIENT_TEMPERATURE_KEY && getISDAPIVersion().compareTo( ReleaseInfo.AEM442.getISDVersion( ) ) >= 0 ) {
						energyPropsMap.put( LEFT_AMBIENT_TEMPERATURE_KEY, Utility.getRESTValue( propsBean.getLeftAmbientTemp( ) ));
					} // else if
					else if( curProp == RIGHT_AMBIENT_TEMPERATURE_KEY && getISDAPIVersion().compareTo( ReleaseInfo.AEM442.getISDVersion( ) ) >= 0 ) {
						energyPropsMap.put( RIGHT_AMBIENT_TEMPERATURE_KEY, Utility.getRESTValue(  propsBean.getRightAmbientTemp( ) ));
					} // else if
				} // else if
			} // for loop

			if ( _logger.isLoggable( Level.FINEST ) ) _logger.exiting( CLASSNAME, "energyPropertiesToJSON", energyPropsMap );
			// The exit trace logs the map, not the rendered string that is returned.
			return mapToJSONString( energyPropsMap );
		} //else
	}

	/**
	 * Converts a list of energy properties bean into JSON representation
	 * 
	 * @param propsList
	 * 							  the list of  EnergyPropertiesBean to convert to JSON
	 * @param baseURI
	 * 							  the URI of the energy properties collection resource
	 * @return JSON string representing the energy properties 
	 */
	public static String energyPropertiesListToJSON( List<EnergyPropertiesBean> propsList, String baseURI ) {
		if ( _logger.isLoggable( Level.FINER ) ) _logger.entering( CLASSNAME, "energyPropertiesListToJSON" );

		// The wrapper is built by hand. Each element's JSON object text is appended, with a comma
		// only when another element follows, so an empty list yields {"energyproperties":[]}.
		StringBuilder builder = new StringBuilder( "{\"energyproperties\":[" );

		Iterator<EnergyPropertiesBean> propItr = propsList.iterator( );
		while ( propItr.hasNext( ) ) {
			EnergyPropertiesBean props = propItr.next( );
			// Each element gets its own URI by narrowing the collection baseURI to that bean's
			// OID, then goes through the single-bean path. One element with no applicable
			// properties therefore fails the whole list with 400.
			builder.append( energyPropertiesToJSON( props, Utility.uriNarrowedToSingleId( baseURI, props.getOid( ).toString( ) ) ) );
			if ( propItr.hasNext( ) ) builder.append( "," );
		}
		builder.append( "]}" );

		if ( _logger.isLoggable( Level.FINER ) ) _logger.exiting( CLASSNAME, "energyPropertiesListToJSON" );
		return builder.toString( );
	}

	/**
	 * Gets the API version used by the JSON marshaller.  Normally, this method will return the actual
	 * API version queried from ISD.  However, unit testing may call {@link #setISDAPIVersionTestOverride}
	 * to set the version to be used by the marshaller.  
	 * 
	 * @return the current API version as a Version.
	 * 
	 * @see RESTVersionUtilities#getISDAPIVersion
	 */
	public static Version getISDAPIVersion() {
		// A non-null test override always takes precedence over the live version from
		// RESTVersionUtilities.
		return (null == _versionTestOverride) ? RESTVersionUtilities.getISDAPIVersion() : _versionTestOverride;
	}
	
	/**
	 * Sets the API version to be used by the JSON marshaller.  This should only be used for testing.
	 * 
	 * @param version the API version to set, or null to clear a previously set test override
	 */
	public static void setISDAPIVersionTestOverride(Version version) {
		_versionTestOverride = version;
	}

}
