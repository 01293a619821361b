package com.ibm.aem.common.util;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class DataConverter {

    /**
     * Truncates toward zero instead of rounding: 37.0 °C gives 98.6 in float arithmetic, then
     * cutting to 3 decimals gives 98.6 as well, while -0.0005 gives 0.0.
     */
    public static float convertCelsiusToFahrenheit(float c) {
        // convert to fahrenheit: (temperature * 1.8) + 32
        float temp = (float) ((c * 1.8) + 32);

        // truncate to 3 digits after the decimal point
        temp = temp * 1000;
        // The cast to long drops the fraction toward zero, so negative results move up toward
        // zero.
        long t = (long) temp;
        return Double.valueOf(t / 1000.0d).floatValue();
    }

    public static float convertFahrenheitToCelsius(float f) {
        // For example, 212 °F gives 180 * 5 / 9 = 100.0.
        float temp = (f - 32) * 5 / 9;

        // truncate to 3 digits after the decimal point
        temp = temp * 1000;
        long t = (long) temp;
        return Double.valueOf(t / 1000d).floatValue();
    }

    /**
     * 1 W is taken as 3.412 BTU/h, so 100 W gives 341.2.
     */
    public static float convertWattsToBTUHours(float w) {
        float temp = (float) (w * 3.412);

        // truncate to 3 digits after the decimal point
        temp = temp * 1000;
        long t = (long) temp;
        return Double.valueOf(t / 1000d).floatValue();
    }

    public static float convertBTUHoursToWatts(float b) {
        float temp = (float) (b / 3.412);

        // truncate to 3 digits after the decimal point
        temp = temp * 1000;
        long t = (long) temp;
        return Double.valueOf(t / 1000d).floatValue();
    }

    /**
     * The result is truncated, not rounded: 1.2349f gives 1.234.
     */
    public static double convertFloatToRoundedDouble(float d) {

        // convert float to double, truncated to 3 digits after the decimal
        // point
        float temp = d * 1000;
        long t = (long) temp;
        Double intDouble = Double.valueOf(t / 1000d);
        return intDouble.doubleValue();
    }
    
    /**
     * truncates data down to specified number of bytes (utf-8) without 
     * 'cutting' a characters bits off in the middle of the output.
     * When truncation is needed, one more character is dropped as a margin.
     * @param toTruncate the string to truncate
     * @param maxBytes the maximum number of utf-8 bytes
     * @param logger logger for failures
     * @return the truncated string, or null if no truncation was needed or it failed
     */
    public static String truncateData(String toTruncate,int maxBytes,Logger logger){
    	// Null is returned both when the input fits and when it fails, so callers cannot tell
    	// those cases apart.
    	String result = null;
    	try{
    		if ((toTruncate != null) && (toTruncate.length()>0)){
    			result = toTruncate;
    			byte[] bytes = result.getBytes("utf-8");
    			if (bytes.length > maxBytes){
    				// Removes one UTF-16 char per pass and re-encodes each time, so the cost grows
    				// with the overshoot.
    				while(bytes.length > maxBytes){
        				// shorten and try again
        				result = result.substring(0,result.length()-1);
        				bytes = result.getBytes("utf-8");
    				}
    				// drop off one more as a precaution
    				if (result.length()>1)
    					result = result.substring(0,result.length()-1);
    			}else{
    				result = null;
    			}
    		}
    	}catch(Exception e){
			logger.log(Level.FINE,"truncateData() wasn't able to truncate str:"+toTruncate,e);
    		result = null;
    	}
    	return result;
    }
}
