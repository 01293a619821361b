package com.ibm.aem.common.rest.powersetting;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.ReleaseInfo;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.rest.Utility;
import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTUtilities;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;
import com.ibm.usmi.services.security.IAuthorizationService;
import com.ibm.usmi.services.security.IPermission;

import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.core.EntityTag;
import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.Response;

/**
 * URI handler to support the power settings resource.
 */
@Copyright(
        "\n\nLicensed Materials - Property of IBM\n\n" +
              "(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\n" +
              "US Government Users Restricted Rights - Use, duplication or\n" +
              "disclosure restricted by GSA ADP Schedule Contract with\n" +
              "IBM Corp.\n\n\n")
@Path("energysettings")
public class PowerSettingURIHandler extends AbstractURIHandler
{
    private static Logger _logger = Logger.getLogger("com.ibm.aem.common.rest.powersetting");
    private static final String CLASSNAME = "com.ibm.aem.common.rest.powersetting.PowerSettingURIHandler";
    /**
     * Any value in the request that equals this string is treated as "leave unchanged". Only a
     * String can match it, so a numeric -999 still counts as a real value.
     */
    private static final String NOTSET = "-999";
    
    // The database service used by this URI handler.
    private AemDBServiceI _dbService = null;

	/**
	 * Returns the base permission that is associated with this URI handler.
	 * The method should only be called by the REST extension processor and
	 * must never be used by the regular service code.
	 * The extension URI handlers that comprise the REST extension processor
	 * use this method to map HTTP operations to permissions. 
	 * This required to enforce some authorization checks.
	 * 
	 * @return the base permission that is associated with this URI handler
	 */
	@Override
	protected IPermission getBasePermission() 
	{
	    IAuthorizationService authorizationService = 
	        (IAuthorizationService)RESTUtilities.getService(IAuthorizationService.class);

	    // Read access to this resource is gated by the "ActiveEnergyManager/lsproperties"
	    // permission.
	    return authorizationService.getPermission("ActiveEnergyManager/lsproperties");	    
	}

	/**
	 * Returns the write permission that is associated with this URI handler.
	 * The method should only be called by the REST extension processor and
	 * must never be used by the regular service code.
	 * The extension URI handlers that comprise the REST extension processor
	 * use this method to map HTTP operations to permissions. 
	 * This required to enforce some authorization checks.
	 * 
	 * @return the write permission that is associated with this URI handler
	 */
	@Override
	protected IPermission getWritePermission() 
	{
	    IAuthorizationService authorizationService = 
	        (IAuthorizationService)RESTUtilities.getService(IAuthorizationService.class);

        // Writes such as PUT need the "ActiveEnergyManager/chproperties" permission.
        return authorizationService.getPermission("ActiveEnergyManager/chproperties");           
	}

	/**
	 * Gets the JSON for the global power settings.  Supports the following HTTP headers:
	 * <br>If-Modified-Since
	 * <br>If-None-Match
	 * <br>
	 * <br>If the If-Modified-Since or If-None-Match header is set and the power settings 
	 * have not been modified, then an HTTP response 304 status code is returned.  Otherwise, 
	 * the settings are returned as JSON along with a Last-Modified and ETag header.
	 * 
	 * @return HTTP response
	 */
	@GET
    public Response getPowerSetting()
    {
        final String METHOD = "getPowerSetting";
        if (_logger.isLoggable(Level.FINER)) 
        {
            _logger.entering(CLASSNAME, METHOD);
        }
        
        // Get the global power settings
        AemDBServiceI dbService = getAemDBService();
        GlobalSettingsAccess gbAccess = dbService.getGlobalSettings();
       
        // Treat the power settings as modified now
        Date lastModified = new Date();
                
        //Set ETag
        EntityTag tag = new EntityTag(getETag(gbAccess));
        
        // Check to see if the content has been modified
        Response.ResponseBuilder evaluatePreconditionsBuilder = 
            getRequest().evaluatePreconditions(lastModified, tag);
        // A builder that is not null means a precondition matched, normally with a 304 Not
        // Modified. Its result is returned without a body.
        if (evaluatePreconditionsBuilder != null)
        {
            if (_logger.isLoggable(Level.FINER)) 
            {
                _logger.exiting(CLASSNAME, METHOD, Response.Status.NOT_MODIFIED.toString());
            }
                       
            return evaluatePreconditionsBuilder.build();
        }
        
        // Return the power settings as JSON
        Response response =               
            Response.ok(new GenericEntity<GlobalSettingsAccess>(gbAccess) {}).
                tag(tag).
                lastModified(lastModified).
                build();
        
        if (_logger.isLoggable(Level.FINER)) 
        {
            _logger.exiting(CLASSNAME, METHOD, response.toString());
        }
        
        return response;
    }

	/**
	 * Update the global power settings with the JSON that was passed in.
	 * The PowerSettingJSONMarshaller.jsonToPowerSettingMapContainer method was invoked in 
	 * PowerSettingReader.readFrom method.
	 * 
	 * @param mapContainer the settings to apply
	 * @return HTTP response
	 * @throws RESTMessageException invalid power setting
	 */
	@PUT
	public Response updatePowerSetting(PowerSettingMapContainer mapContainer) 
	throws RESTMessageException
	{
       	final String METHOD = "updatePowerSetting";
		if (_logger.isLoggable(Level.FINER)) 
		{
			_logger.entering(CLASSNAME, METHOD, mapContainer.toString());
		}

		// Get the global power settings and the input HashMap with actual key value.
		AemDBServiceI dbService = getAemDBService();
		GlobalSettingsAccess gbAccess = dbService.getGlobalSettings();
		HashMap<String, Object> gsAccessMap = mapContainer.getPowerSettingMap();

		// Set each attribute found in the map
		String settingName="";
		try
		{
			settingName = PowerSettingJSONMarshaller.COOLING_RATE_MULTIPLIER_KEY;
			// A setting is applied only when it is present and is not the NOTSET marker. A value
			// of the wrong runtime type throws ClassCastException here rather than a 400.
			if (gsAccessMap.get(settingName)!=null && !gsAccessMap.get(settingName).equals(NOTSET) )		
				gbAccess.setCoolingRateMultiplier((Float)gsAccessMap.get(settingName));

			settingName = PowerSettingJSONMarshaller.CURRENCY_TYPE_KEY;
			if ((gsAccessMap.get(settingName)!=null &&  !gsAccessMap.get(settingName).equals(NOTSET)))
				gbAccess.setCurrencyType((String)gsAccessMap.get(settingName));

			settingName = PowerSettingJSONMarshaller.POLLING_INTERVAL_KEY;
			if ((gsAccessMap.get(settingName)!=null &&  !gsAccessMap.get(settingName).equals(NOTSET)))
				gbAccess.setPollingInterval((Integer)gsAccessMap.get(settingName));

			settingName = PowerSettingJSONMarshaller.POLLING_ACTIVE_KEY;
			if ((gsAccessMap.get(settingName)!=null &&  !gsAccessMap.get(settingName).equals(NOTSET)))		
				gbAccess.setPollingActive((Boolean)gsAccessMap.get(settingName));

			settingName = PowerSettingJSONMarshaller.POWER_FACTOR_KEY;
			if ((gsAccessMap.get(settingName)!=null &&  !gsAccessMap.get(settingName).equals(NOTSET)))
				gbAccess.setPowerFactor((Float)gsAccessMap.get(settingName));

			settingName = PowerSettingJSONMarshaller.PRICE_KWH_KEY;
			if ((gsAccessMap.get(settingName)!=null &&  !gsAccessMap.get(settingName).equals(NOTSET)))
				gbAccess.setPriceKWh((Float)gsAccessMap.get(settingName));

			settingName = PowerSettingJSONMarshaller.RETAIN_DATA_DURATION_KEY;
			if ((gsAccessMap.get(settingName)!=null &&  !gsAccessMap.get(settingName).equals(NOTSET)))
				gbAccess.setRetainDataDuration((Integer)gsAccessMap.get(settingName));

			settingName = PowerSettingJSONMarshaller.VOLTAGE_KEY;
			if ((gsAccessMap.get(settingName)!=null &&  !gsAccessMap.get(settingName).equals(NOTSET)))
				gbAccess.setVoltage((Float)gsAccessMap.get(settingName));

			// Thermal units are set before the power units.
			settingName = PowerSettingJSONMarshaller.THERMAL_UNITS_KEY;
			if ((gsAccessMap.get(settingName)!=null &&  !gsAccessMap.get(settingName).equals(NOTSET)))
			{
				String thermalUnits = (String) gsAccessMap.get(settingName);
				if (thermalUnits.equalsIgnoreCase("celsius") ||
						thermalUnits.equalsIgnoreCase("fahrenheit"))
				{
					gbAccess.setThermalUnits(GlobalSettingsAccess.ThermalUnitType.convert(thermalUnits));				
				}
				else
				{
					// Settings applied before this point stay set on gbAccess, because a later
					// invalid value does not undo them.
					throw new AEMException("COMMON_invalid_value_specified");
				}
			}

			settingName = PowerSettingJSONMarshaller.POWER_UNITS_KEY;
			if ((gsAccessMap.get(settingName)!=null &&  !gsAccessMap.get(settingName).equals(NOTSET)))
			{
				String powerUnits = (String) gsAccessMap.get(settingName);
				if (powerUnits.equalsIgnoreCase("watts") ||
						powerUnits.equalsIgnoreCase("btuhour"))
				{
					gbAccess.setPowerUnits(GlobalSettingsAccess.PowerUnitType.convert(powerUnits));
				}
				else
				{
					throw new AEMException("COMMON_invalid_value_specified");
				}
			}

			settingName = PowerSettingJSONMarshaller.GUI_REFRESH_INTERVAL_KEY;
			if ((gsAccessMap.get(settingName)!=null &&  !gsAccessMap.get(settingName).equals(NOTSET)))
			{
				gbAccess.setGuiRefreshInterval((Integer)gsAccessMap.get(settingName));
			}
			
			settingName = PowerSettingJSONMarshaller.PROMPT_USER_KEY;
			if ((gsAccessMap.get(settingName)!=null &&  !gsAccessMap.get(settingName).equals(NOTSET)))
			{
				gbAccess.setPromptUser((Boolean) gsAccessMap.get(settingName));
			}
			
			// Set UPSChangeNotify value, only if it is 4.4.0 or newer ISD.
			settingName = PowerSettingJSONMarshaller.UPS_CHANGE_NOTIFY_KEY;
			// On API versions older than AEM440, a UPS change notify value in the request is
			// ignored without an error.
			if  ( (Utility.getISDAPIVersion().compareTo(ReleaseInfo.AEM440.getISDVersion()) >= 0)
                   && ((gsAccessMap.get(settingName)!=null && !gsAccessMap.get(settingName).equals(NOTSET))) ) {
				String mUPSChangeNotifyString = (String) gsAccessMap.get(settingName); 
				if (GlobalSettingsAccess.UPSChangeNotify.isValid(mUPSChangeNotifyString)) {
					gbAccess.setUPSChangeNotify(GlobalSettingsAccess.UPSChangeNotify.convert(mUPSChangeNotifyString));
				} else {
					throw new AEMException("COMMON_invalid_value_specified");
				}
			}
			
		}
		catch (AEMException aem)
		{
			// settingName holds the key being processed when the AEMException is thrown, so the
			// message names the setting that was rejected.
			throw new RESTMessageException(Response.Status.BAD_REQUEST,
			Utility.createExceptionText("REST_INVALID_PARAM_VALUE", new String[] {settingName}));

		}
		
		settingName = "";

		// A successful update returns 204 No Content with no body.
		Response response = Response.noContent().build();

		if (_logger.isLoggable(Level.FINER)) 
		{
			_logger.exiting(CLASSNAME, METHOD, response.toString());
		}

		return response;
	}

	// Calculates the composite hash code of all the properties which
	// are used by the REST API.  This returns the corresponding ETag
	// for the global power settings resource as a hexadecimal string.
	private String getETag(GlobalSettingsAccess globalSettings)
	{
		// The ETag folds the same fields that the JSON exposes into a single long, in a fixed
		// order. Changing the order changes every ETag that clients have cached.
		long hashCode = 1;
		
		// Price per kWh
		hashCode = 
			HashcodeBuilder.advanceHashCodeIfNotNullLong(
					globalSettings.getPriceKWh(), hashCode);
		
		// Cooling Rate Multiplier   
		hashCode = 
			HashcodeBuilder.advanceHashCodeIfNotNullLong(
					globalSettings.getCoolingRateMultiplier(), hashCode);
	
		// Currency Type
		hashCode = 
			HashcodeBuilder.advanceHashCodeIfNotNullLong(
					globalSettings.getCurrencyType(), hashCode);
		
		// Polling Interval
		hashCode = 
			HashcodeBuilder.advanceHashCodeLong(
					globalSettings.getPollingInterval(), hashCode);
		
		// Polling Active
		hashCode = 
			HashcodeBuilder.advanceHashCodeLong(
					globalSettings.getPollingActive(), hashCode);
	 	
		// Data Retention Duration
		hashCode = 
			HashcodeBuilder.advanceHashCodeLong(
					globalSettings.getRetainDataDuration(), hashCode);

		// Power Factor
		hashCode = 
			HashcodeBuilder.advanceHashCodeLong(
					globalSettings.getPowerFactor(), hashCode);

		// Voltage
		hashCode = 
			HashcodeBuilder.advanceHashCodeLong(
					globalSettings.getVoltage(), hashCode);

		// Prompt
		hashCode = 
			HashcodeBuilder.advanceHashCodeLong(
					globalSettings.getPromptUser(), hashCode);

		// Gui refresh interval from storage
		hashCode = 
			HashcodeBuilder.advanceHashCodeLong(globalSettings.getGuiRefreshIntervalFromStorage(), 
					hashCode);

		// Thermal Units from storage
		hashCode = 
			HashcodeBuilder.advanceHashCodeLong(
					globalSettings.getThermalUnitsFromStorage().getUnitType(), hashCode);

		// Power Units from storage
		hashCode = 
			HashcodeBuilder.advanceHashCodeLong(
					globalSettings.getPowerUnitsFromStorage().getUnitType(), hashCode);
		
		// UPSChangeNotify
		hashCode = 
			HashcodeBuilder.advanceHashCodeLong(globalSettings.getUPSChangeNotify().getOption(), 
					hashCode);		
		
		// The hash is written as hexadecimal; for example, 255 becomes "ff".
		String etag = Long.toHexString(hashCode);
		return etag;
	}
    
    /**
     * Gets the database service for this URI handler.
     * 
     * @return database service
     * @throws RESTMessageException the database service is unavailable
     */
    protected AemDBServiceI getAemDBService() 
    {
        final String METHOD = "getAemDBService";
        if (_logger.isLoggable(Level.FINER)) 
        {
            _logger.entering(CLASSNAME, METHOD);
        }

        // Get the database service if it hasn't already been obtained
        if (_dbService == null)
        {
            // The service is cached on the first successful lookup. A null result is not cached,
            // so the lookup is tried again on the next call.
            _dbService = Activator.getAemDbService(false);
        }
        
        if (_logger.isLoggable(Level.FINER)) 
        {
            _logger.exiting(CLASSNAME, METHOD, _dbService);
        }
        
        if (_dbService == null)
        {
            // When the service is not available the request gets 503, which tells the client it
            // can retry.
            throw new RESTMessageException(Response.Status.SERVICE_UNAVAILABLE, "SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY");
        }
        return _dbService;
    }
    
    /**
     * Sets the database service for this URI handler.
     * 
     * @param dbService the database service to use
     */
    protected void setAemDBService(AemDBServiceI dbService)
    {
        final String METHOD = "setAemDBService";
        if (_logger.isLoggable(Level.FINER)) 
        {
            _logger.entering(CLASSNAME, METHOD, dbService);
        }

        // Set the database service
        _dbService = dbService;

        if (_logger.isLoggable(Level.FINER)) 
        {
            _logger.exiting(CLASSNAME, METHOD);
        }
    }
}
