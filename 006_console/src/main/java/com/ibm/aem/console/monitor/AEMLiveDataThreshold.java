/*
 * Holds a live data threshold whose four limits (high and low, critical and warning) are saved to
 * persistent storage and read back. Saved limits are always in the default unit, while limits held
 * in memory are in the current display unit. For power metrics that means watts against BTU/hour,
 * and for thermal metrics Celsius against Fahrenheit. store converts a copy to the default unit
 * before writing. The byte-array constructor converts loaded data back to the current unit.
 * getInstance and getBaseInstance wrap that constructor with storage reads. getEventTypes turns
 * whichever limits are set into one event type with a condition value per limit.
 */
package com.ibm.aem.console.monitor;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.event.EventConstants;
import com.ibm.aem.common.event.EventDataProvider;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.events.eventtype.BasicEventType;
import com.ibm.usmi.kernel.events.extended.DefaultConditionType;
import com.ibm.usmi.kernel.events.extended.DefaultConditionValue;
import com.ibm.usmi.kernel.metric.USMSLiveDataThreshold;
import com.ibm.usmi.services.events.IEventType;
import com.ibm.usmi.services.metric.ILiveDataMetricProvider;
import com.ibm.usmi.services.metric.ThresholdData;
import com.ibm.usmi.services.persistence.IPersistentStorage;
import com.ibm.usmi.services.persistence.PersistentStorageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

@Copyright(
	    "\n"+
	    "\n"+
	    "Licensed Materials - Property of IBM\n"+
	    "\n"+
	    "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n"+
	    "\n"+
	    "US Government Users Restricted Rights - Use, duplication or\n"+
	    "disclosure restricted by GSA ADP Schedule Contract with\n"+
	    "IBM Corp.\n"+
	    "\n"+
	    "\n"
)

public class AEMLiveDataThreshold extends USMSLiveDataThreshold
{
    /**
     * Storage key for the base threshold settings that the superclass serializes with toByteArray.
     */
    private static String KEY_LIVE_DATA_THRESHOLD = "liveDataThreshold";
    /**
     * Separate storage key for the limit values, so the base settings can be read without them.
     */
    private static String KEY_LIVE_DATA_THRESHOLD_DATA = "liveDataThresholdData";
    /**
     * Locale given at construction; getEventTypes uses it first and falls back to the thread
     * locale when it is null.
     */
    private Locale _locale= null;

    private static final String CLASSNAME = "com.ibm.aem.console.monitor.AEMLiveDataThreshold";

    /**
     * @param pProvider
     * @param MOID
     * @param isGroup
     * @param programDisplayId
     * @param providerId
     * @param providerNameMRIKey
     * @param locale
     * @param descMRIKey
     */
    public AEMLiveDataThreshold(ILiveDataMetricProvider pProvider, long MOID,
        boolean isGroup, String programDisplayId, String providerId,
        String providerNameMRIKey, Locale locale, String descMRIKey) {
        // The ID joins the managed object ID and the display ID with no separator, so MOID 42 with
        // "cpuTemp" gives "42cpuTemp".
        super(pProvider, MOID, isGroup, programDisplayId, providerId,
            providerNameMRIKey, locale, descMRIKey, null, null);

        // set thresholdId to something unique to the provider
        this.setThresholdID(Long.toString(MOID) + programDisplayId);
        _locale = locale;
    }

    public AEMLiveDataThreshold(ILiveDataMetricProvider pProvider,
        long mgmtObj, String resourceName, Locale l) {
        super(pProvider, mgmtObj, true, resourceName, pProvider.getProviderID(),
            pProvider.getDisplayableProviderID(), l, pProvider
                .getDisplayableProviderID(), null/* configM */, null/* m */);

        // A new threshold made this way starts both inactive and unset, so getInstance would not
        // try to load limit data for it.
        this.setActivated(false);
        this.setSet(false);

        // set thresholdId to something unique to the provider
        this.setThresholdID(Long.toString(mgmtObj) + resourceName);
        _locale = l;
    }

    /**
     * Constructor used to read the threshold settings from the repository
     * byte[] the threshold data will be in.
     * 
     * @param pProvider
     * @param thresholdBytes
     * @param thresholdDataBytes
     */
    public AEMLiveDataThreshold(ILiveDataMetricProvider pProvider,
            byte[] thresholdBytes , byte[] thresholdDataBytes ) {
        // The superclass rebuilds the base settings from the stored bytes first; getProgramPath,
        // which the unit conversion needs, depends on that state.
        super(pProvider, thresholdBytes);

        final String METHOD = "AEMLiveDataThreshold constructor";
        Log.logger.entering(CLASSNAME, METHOD);

        // With null limit bytes, as in getBaseInstance and the first pass of getInstance, no limit
        // data is loaded or converted.
        if(null != thresholdDataBytes ){
            setThresholdData(new ThresholdData(thresholdDataBytes));
        	// Stored limits are in the default unit. Converting them here means getters on a
        	// loaded threshold return values in the current unit; the conversion changes the
        	// object in place.
        	ThresholdData convertedTD = convertThresholdDataToCurrentUnit(getThresholdData());
        	setThresholdData(convertedTD);
        	logThresholdData(convertedTD);        
        }

        Log.logger.exiting(CLASSNAME, METHOD);
    }

    /**
     * Store the threshold settings to the repository.
     * 
     * @param thresholdStorage
     */
    public void store(IPersistentStorage thresholdStorage) {
        final String METHOD = "store";
        Log.logger.entering(CLASSNAME, METHOD);

        try {
            // Base settings are written first. If that write throws, the limit data is not written
            // either, and the exception is only logged.
            byte[] temp = toByteArray();
            thresholdStorage.writeData(KEY_LIVE_DATA_THRESHOLD, temp);
            if (Log.logger.isLoggable(Level.INFO))
                Log.logger.log(Level.INFO, "store wrote " + KEY_LIVE_DATA_THRESHOLD);

            ThresholdData thresholdData = this.getThresholdData();
            if (null != thresholdData ) {

                // Copies the limits through a byte round trip so the conversion below changes only
                // the copy and the in-memory limits stay in the current unit.
                ThresholdData convertedThresholdData = new ThresholdData( thresholdData.toByteArray() );
                // When the program path is already in the default unit, the copy is written
                // unchanged.
                convertThresholdDataToDefaultUnit(thresholdData, convertedThresholdData);

                byte[] temp1 = convertedThresholdData.toByteArray();
                thresholdStorage.writeData(KEY_LIVE_DATA_THRESHOLD_DATA, temp1);
                if (Log.logger.isLoggable(Level.INFO))
                    Log.logger.log(Level.INFO, "store wrote " + KEY_LIVE_DATA_THRESHOLD_DATA);
                logThresholdData(convertedThresholdData);
            }
        } catch (PersistentStorageException pe) {
            Log.logger.log(Level.WARNING,
                "Exception during store() = " + pe, pe);

        } catch (IOException ioe) {
            Log.logger.log(Level.WARNING, "Exception during store() = "
                + ioe, ioe);

        }

        Log.logger.exiting(CLASSNAME, METHOD);
    }

    /**
     * get a threshold instance, loading all data from disk
     * 
     * @param provider
     * @param thresholdStorage
     * @return null if the data could not be read, threshold instance otherwise
     */
    public static AEMLiveDataThreshold getInstance(
        ILiveDataMetricProvider provider, IPersistentStorage thresholdStorage) {
        final String METHOD = "getInstance";
        Log.logger.entering(CLASSNAME, METHOD);

        AEMLiveDataThreshold ldThreshold = null;

        try {
            byte[] rawThresholdBytes = thresholdStorage
                .readData(KEY_LIVE_DATA_THRESHOLD);
            if (Log.logger.isLoggable(Level.INFO))
                Log.logger.log(Level.INFO,
                        "getInstance() successfully read " + KEY_LIVE_DATA_THRESHOLD );

            // The first pass builds the object from base settings only, which is enough to learn
            // whether limits were ever set.
            ldThreshold = new AEMLiveDataThreshold(provider, rawThresholdBytes, null);

            // Limit data is read only for a threshold marked as set. A missing or unreadable data
            // key on a set threshold makes the whole call return null.
            if (ldThreshold.isSet()) {
                byte[] rawThresholdDataBytes = thresholdStorage
                    .readData(KEY_LIVE_DATA_THRESHOLD_DATA);
                if (Log.logger.isLoggable(Level.INFO))
                    Log.logger.log(Level.INFO,
                            "getInstance() successfully read " + KEY_LIVE_DATA_THRESHOLD_DATA);

                // Builds the object a second time so the constructor deserializes and
                // unit-converts the limit data together with the base settings.
                ldThreshold = new AEMLiveDataThreshold(provider,
                    rawThresholdBytes, rawThresholdDataBytes);
            }

            Log.logger.exiting(CLASSNAME, METHOD, ldThreshold);

            return ldThreshold;
        } catch (PersistentStorageException pe) {
            Log.logger.log(Level.WARNING,
                "Exception during getInstance() = " + pe);

        }

        Log.logger.exiting(CLASSNAME, METHOD, "null");

        return null;
    }

    /**
     * get a threshold instance, only loading the base threshold settings from
     * disk, not any threshold data
     * 
     * @param provider
     * @param thresholdStorage
     * @return null if the data could not be read, threshold instance otherwise
     */
    public static AEMLiveDataThreshold getBaseInstance(
        ILiveDataMetricProvider provider, IPersistentStorage thresholdStorage) {
        final String METHOD = "getBaseInstance";
        Log.logger.entering(CLASSNAME, METHOD);

        AEMLiveDataThreshold ldThreshold = null;

        try {
            byte[] rawThresholdBytes = thresholdStorage
                .readData(KEY_LIVE_DATA_THRESHOLD);
            if (Log.logger.isLoggable(Level.INFO))
                Log.logger.log(Level.INFO,
                        "getInstance() successfully read " + KEY_LIVE_DATA_THRESHOLD);

            // Limits are never loaded here, so getThresholdData on the result holds only what the
            // superclass sets up from the base bytes.
            ldThreshold = new AEMLiveDataThreshold(provider, rawThresholdBytes, null);
        } catch (PersistentStorageException pe) {
            Log.logger.log(Level.WARNING,
                "Exception during getBaseInstance() = " + pe);
        }

        // ldThreshold is still null when the read failed, so the method returns null in that case.
        Log.logger.exiting(CLASSNAME, METHOD, ldThreshold);

        return ldThreshold;
    }

    public List<IEventType> getEventTypes()
    {
        final String METHOD = "getEventTypes";
        Log.logger.entering(CLASSNAME, METHOD);

        // When this instance has no locale of its own, labels are made in the locale of the
        // current thread.
        Locale temp = ( _locale != null ) ? _locale : ThreadContextService.getLocale();
        

        // Builds a single event type in the AEM category with one condition type keyed by the
        // program path. Expects threshold data to be present, because td is used without a null
        // check.
        BasicEventType eventType = new BasicEventType(
            new EventDataProvider() );
        eventType.setComponentCategory(EventConstants.CATEGORY_AEM);
        eventType.setComponentType("Monitors");

        DefaultConditionType condType = new DefaultConditionType(this
            .getProgramPath() );
        condType.setLabel(this.getDescription());

        ThresholdData td = this.getThresholdData();
        // Each limit that is set adds one condition value, so a threshold with only a high warning
        // yields one value. Critical values pass 1 as the third argument and warning values pass
        // 3.
        if (td.hasHighCritical()) {
            DefaultConditionValue condVal = new DefaultConditionValue(
                "criticalHigh", 0 , 1 );
            condVal.setLabel( AemStringFetcher.getString(
                    "HIGH_CRITICAL", temp, new Object[0] ) );
            condType.addValue( condVal );
        }
        if (td.hasLowCritical()) {
            DefaultConditionValue condVal = new DefaultConditionValue(
                "criticalLow", 0 , 1 );
            condVal.setLabel( AemStringFetcher.getString(
                    "LOW_CRITICAL", temp, new Object[0] ) );
            condType.addValue( condVal );
        }

        if (td.hasHighWarning()) {
            DefaultConditionValue condVal = new DefaultConditionValue(
                "warningHigh", 0 , 3 );
            condVal.setLabel( AemStringFetcher.getString(
                    "HIGH_WARNING", temp, new Object[0] ) );
            condType.addValue( condVal );
        }
        if (td.hasLowWarning()) {
            DefaultConditionValue condVal = new DefaultConditionValue(
                "warningLow",0 , 3 );
            condVal.setLabel( AemStringFetcher.getString(
                "LOW_WARNING", temp, new Object[0] ) );
            condType.addValue( condVal );
        }
        eventType.addConditionType( condType );

        List <IEventType > eventTypes = new ArrayList <IEventType>();
        eventTypes.add( eventType );

        Log.logger.exiting(CLASSNAME, METHOD);

        return eventTypes;
    }
    
    
    /**
	 * This method converts the threshold data to the default unit.
	 * 
	 * @param source
	 * @param destination
	 */
	private void convertThresholdDataToDefaultUnit(ThresholdData source,ThresholdData destination) {
		final String METHOD = "convertThresholdDataToDefaultUnit";
		Log.logger.entering(CLASSNAME, METHOD);		
		
		// A program path that is already in the default unit means the destination, a copy of the
		// source, can be saved as it is.
		if(AEMMetricProvider.isDefaultUnit(this.getProgramPath())){
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.log(Level.FINE, "convertThresholdDataToDefaultUnit: thresholdID = " + this.getThresholdID()
				+ " ALREADY DEFAULT UNIT");				
			}
			Log.logger.exiting(CLASSNAME, METHOD);
			return;
		}
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.log(Level.FINE, "convertThresholdDataToDefaultUnit: thresholdID = " + this.getThresholdID());
		}
		
		// With a null source or destination nothing is converted; only limits the source actually
		// has are written to the destination.
		if ((null == source) || (null == destination)) {
			
		} else {

			if (source.hasHighCritical()) {
				destination.setHighCritical( ConvertDataToDefaultUnit(source.getHighCritical()) );
			}

			if (source.hasLowCritical()) {
				destination.setLowCritical( ConvertDataToDefaultUnit(source.getLowCritical()) );
			}

			if (source.hasHighWarning()) {
				destination.setHighWarning( ConvertDataToDefaultUnit(source.getHighWarning()) );
			}

			if (source.hasLowWarning()) {
				destination.setLowWarning( ConvertDataToDefaultUnit(source.getLowWarning()) );
			}
			
		} 
		
		Log.logger.exiting(CLASSNAME, METHOD);
	}

	/**
	 * This method converts the data to its default unit.
	 * 
	 * Power related values are converted from BTU/hour to watts, thermal
	 * related values from Fahrenheit to Celsius; other values are returned
	 * unchanged.
	 * 
	 * @param data
	 * @return the value in the default unit
	 */
	private double ConvertDataToDefaultUnit( double data	 ){
		final String METHOD = "ConvertDataToDefaultUnit";
		Log.logger.entering(CLASSNAME, METHOD, new Double(data) );

		 String prgPath = this.getProgramPath();
		 // The power test runs before the thermal test, so a path that matches both is converted
		 // as power. The value is narrowed to float for the converter and then widened back
		 // through the rounding helper, so some precision can be lost.
		 if (AEMMetricProvider.isPowerRelated( prgPath ) ){
			 float convertedData = (float)data;
			 convertedData = DataConverter.convertBTUHoursToWatts( convertedData );
		
			 double pv = DataConverter.convertFloatToRoundedDouble(convertedData);

			 Log.logger.exiting(CLASSNAME, METHOD, "Is Power Related, val=" + pv);
			 return pv ;
		 }

		 if (AEMMetricProvider.isThermalRelated( prgPath ) ){
			 float convertedData = (float)data;
			 convertedData = DataConverter.convertFahrenheitToCelsius( convertedData );

			 double pv = DataConverter.convertFloatToRoundedDouble(convertedData);

			 Log.logger.exiting(CLASSNAME, METHOD, "Is Thermal Related, val=" + pv);
			 return pv;
		 }

		 Log.logger.exiting(CLASSNAME, METHOD, new Double(data));
		 // Values that are neither power nor thermal pass through unchanged.
		 return data;
	}

	/**
	 * This method converts the threshold data to the current unit
	 * 
	 * @param source
	 * @return the converted threshold data
	 */
	private ThresholdData convertThresholdDataToCurrentUnit(ThresholdData source) {
		final String METHOD = "convertThresholdDataToCurrentUnit";
		Log.logger.entering(CLASSNAME, METHOD);		
		
		// The source object itself is returned in every case. Callers get the same instance back,
		// mutated in place when a conversion applies.
		if(AEMMetricProvider.isDefaultUnit(this.getProgramPath())){
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.log(Level.FINE, "convertThresholdDataToCurrentUnit: thresholdID = " + this.getThresholdID()
				+ " ALREADY DEFAULT UNIT");				
			}
			Log.logger.exiting(CLASSNAME, METHOD);
			return source;
		}
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.log(Level.FINE, "convertThresholdDataToCurrentUnit: thresholdID = " + this.getThresholdID());
		}
		
		if (null == source) {
			
		} else {

			if (source.hasHighCritical()) {
				source.setHighCritical( ConvertDataToNonDefaultUnit(source.getHighCritical()) );
			}

			if (source.hasLowCritical()) {
				source.setLowCritical( ConvertDataToNonDefaultUnit(source.getLowCritical()) );
			}

			if (source.hasHighWarning()) {
				source.setHighWarning( ConvertDataToNonDefaultUnit(source.getHighWarning()) );
			}

			if (source.hasLowWarning()) {
				source.setLowWarning( ConvertDataToNonDefaultUnit(source.getLowWarning()) );
			}
		} 
		
		Log.logger.exiting(CLASSNAME, METHOD);
		return source;
	}
    
    /**
     * This method converts the data from its default unit to the non-default unit.
     * 
     * Power related values are converted from watts to BTU/hour, thermal
     * related values from Celsius to Fahrenheit; other values are returned
     * unchanged.
     * 
     * @param data
     * @return the value in the non-default unit
     */
    private double ConvertDataToNonDefaultUnit( double data   ){
        final String METHOD = "ConvertDataToNonDefaultUnit";
        Log.logger.entering(CLASSNAME, METHOD);

         String prgPath = this.getProgramPath();
         // This mirrors ConvertDataToDefaultUnit, with the same power-before-thermal order and
         // float narrowing, and is used when stored values are loaded.
         if (AEMMetricProvider.isPowerRelated( prgPath ) ){
             float convertedData = (float)data;
             convertedData = DataConverter.convertWattsToBTUHours( convertedData );
        
             double pv = DataConverter.convertFloatToRoundedDouble(convertedData);

             Log.logger.exiting(CLASSNAME, METHOD, "Is Power Related, val=" + pv);
             return pv ;
         }

         if (AEMMetricProvider.isThermalRelated( prgPath ) ){
             float convertedData = (float)data;
             convertedData = DataConverter.convertCelsiusToFahrenheit( convertedData );

             double pv = DataConverter.convertFloatToRoundedDouble(convertedData);

             Log.logger.exiting(CLASSNAME, METHOD, "Is Power Related, val=" + pv);
             return pv ;
         }

         Log.logger.exiting(CLASSNAME, METHOD, new Double(data));
         return data;
    }

    /**
     * Static so callers can log any ThresholdData. Each set limit is logged only at FINE level,
     * and a null argument logs nothing beyond entry and exit.
     */
    public static void logThresholdData( ThresholdData thresholdData ){
        final String METHOD = "logThresholdData";
        Log.logger.entering(CLASSNAME, METHOD);
        
        if(null != thresholdData ){
            if (thresholdData.hasHighCritical() && Log.logger.isLoggable(Level.FINE)){
                Log.logger.log(Level.FINE, "HighCritical is set to = " + thresholdData.getHighCritical() ); 
            }       
            if (thresholdData.hasLowCritical() && Log.logger.isLoggable(Level.FINE)){
                Log.logger.log(Level.FINE, "LowCritical is set to = " + thresholdData.getLowCritical() ); 
            }       

            if (thresholdData.hasHighWarning() && Log.logger.isLoggable(Level.FINE)){
                Log.logger.log(Level.FINE, "HighWarning is set to = " + thresholdData.getHighWarning() ); 
            }       
            if (thresholdData.hasLowWarning() && Log.logger.isLoggable(Level.FINE)){
                Log.logger.log(Level.FINE, "LowWarning is set to = " + thresholdData.getLowWarning() ); 
            }       
        }

        Log.logger.exiting(CLASSNAME, METHOD);         
    }
}
