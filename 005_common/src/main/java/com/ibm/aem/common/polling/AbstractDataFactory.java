package com.ibm.aem.common.polling;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractData.PropertyDataType;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/*********************************************************************************
 * This class is used to create implementations of the AbstractData class
 *********************************************************************************/
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class AbstractDataFactory
{
   //Hashed arrays of implementing classes
   private static Hashtable<PropertyDataType,String> _propertyDataTypeMap = null;
   /**
    * Both maps are filled once in the static block and only read afterwards. The Hashtable also
    * rejects a null key, so createInstance(null) throws NullPointerException instead of returning
    * null.
    */
   private static Hashtable<AbstractDataType,String> _abstractDataTypeMap = null;

   //Implementing classes
   private static final String _uninitialized        = "com.ibm.aem.common.polling.AbstractData";
   /**
    * The names are kept as strings and loaded by reflection, so a renamed or moved class only
    * fails at runtime. createInstance then returns null and logs the failure.
    */
   private static final String _ac_power_data_in     = "com.ibm.aem.common.polling.ACPowerData";
   private static final String _ac_power_data_out    = "com.ibm.aem.common.polling.ACPowerDataOut";
   private static final String _dc_power_data_in     = "com.ibm.aem.common.polling.DCPowerDataIn";
   private static final String _dc_power_data_out    = "com.ibm.aem.common.polling.DCPowerData";
   private static final String _environ_data         = "com.ibm.aem.common.polling.EnvironmentData";
   private static final String _power_cap_data       = "com.ibm.aem.common.polling.PowerCapData";
   private static final String _cpu_data             = "com.ibm.aem.common.polling.CPUData";

   //Get an instance of the logger
   private static Logger _logger = Logger.getLogger("com.ibm.aem.common");

   //Static block converts class names to hashed array for name look up
   static
   {
   //Create hashed array and load possible data types into it
   //Load hash map, data types to class names (as strings)
   //AC input types and values
   _propertyDataTypeMap = new Hashtable<PropertyDataType,String>();
   // Several property types map to the same class. The property type chooses which kind of data
   // object holds it, not a separate class for each property.
   _propertyDataTypeMap.put(PropertyDataType.AC_AUX_POWER  , _ac_power_data_in);
   _propertyDataTypeMap.put(PropertyDataType.AC_AVG_POWER  , _ac_power_data_in);
   _propertyDataTypeMap.put(PropertyDataType.AC_MAX_POWER  , _ac_power_data_in);
   _propertyDataTypeMap.put(PropertyDataType.AC_MIN_POWER  , _ac_power_data_in);
   _propertyDataTypeMap.put(PropertyDataType.AC_AVG_POWER_EXT, _ac_power_data_in);
   //AC output types and values
   _propertyDataTypeMap.put(PropertyDataType.AC_AUX_POWER_OUT, _ac_power_data_out);
   _propertyDataTypeMap.put(PropertyDataType.AC_AVG_POWER_OUT, _ac_power_data_out);
   _propertyDataTypeMap.put(PropertyDataType.AC_MAX_POWER_OUT, _ac_power_data_out);
   _propertyDataTypeMap.put(PropertyDataType.AC_MIN_POWER_OUT, _ac_power_data_out);
   //DC input types and values
   _propertyDataTypeMap.put(PropertyDataType.DC_AUX_POWER_IN, _dc_power_data_in);
   _propertyDataTypeMap.put(PropertyDataType.DC_AVG_POWER_IN, _dc_power_data_in);
   _propertyDataTypeMap.put(PropertyDataType.DC_MAX_POWER_IN, _dc_power_data_in);
   _propertyDataTypeMap.put(PropertyDataType.DC_MIN_POWER_IN, _dc_power_data_in);
   //DC output types and values
   _propertyDataTypeMap.put(PropertyDataType.DC_AUX_POWER, _dc_power_data_out);
   _propertyDataTypeMap.put(PropertyDataType.DC_AVG_POWER, _dc_power_data_out);
   _propertyDataTypeMap.put(PropertyDataType.DC_MAX_POWER, _dc_power_data_out);
   _propertyDataTypeMap.put(PropertyDataType.DC_MIN_POWER, _dc_power_data_out);
   //Environment types and values
   _propertyDataTypeMap.put(PropertyDataType.EXHAUST_TEMP    , _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.EXHAUST_TEMP_MAX, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.EXHAUST_TEMP_MIN, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.AMBIENT_TEMP    , _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.AMBIENT_TEMP_MAX, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.AMBIENT_TEMP_MIN, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.HUMIDITY_PERCENTAGE, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.AMBIENT_TEMP_EXT, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.HUMIDITY_PERCENTAGE_EXT, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.HUMIDITY_PERCENTAGE_MAX, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.DEW_POINT, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.DEW_POINT_EXT, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.DEW_POINT_MAX, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.AIR_FLOW, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.AIR_FLOW_MAX, _environ_data);
   _propertyDataTypeMap.put(PropertyDataType.AIR_FLOW_MIN, _environ_data);
   //Power capping types and values
   _propertyDataTypeMap.put(PropertyDataType.POWER_CAP, _power_cap_data);
   _propertyDataTypeMap.put(PropertyDataType.POWER_CAP_MIN, _power_cap_data);
   _propertyDataTypeMap.put(PropertyDataType.POWER_CAP_MAX, _power_cap_data);
   _propertyDataTypeMap.put(PropertyDataType.POWER_CAP_SOFT_MIN, _power_cap_data);
   //CPU utilization types and values
   _propertyDataTypeMap.put(PropertyDataType.CPU_NOMINAL, _cpu_data);
   _propertyDataTypeMap.put(PropertyDataType.CPU_AVG             , _cpu_data);
   _propertyDataTypeMap.put(PropertyDataType.CPU_ACTUAL_UTILIZATION, _cpu_data);
   _propertyDataTypeMap.put(PropertyDataType.CPU_LATENT_UTILIZATION, _cpu_data);

   //Unique AbstractData type to class names (as strings)
   _abstractDataTypeMap = new Hashtable<AbstractDataType,String>();
   // UNINITIALIZED_VALUE maps to the AbstractData base class. If that class cannot be
   // instantiated, for example because it is abstract, the request ends in the catch block and
   // returns null.
   _abstractDataTypeMap.put(AbstractDataType.UNINITIALIZED_VALUE , _uninitialized);
   _abstractDataTypeMap.put(AbstractDataType.TYPE_AC_POWER_DATA    , _ac_power_data_in);
   _abstractDataTypeMap.put(AbstractDataType.TYPE_AC_POWER_DATA_OUT, _ac_power_data_out);
   _abstractDataTypeMap.put(AbstractDataType.TYPE_DC_POWER_DATA_IN, _dc_power_data_in);
   _abstractDataTypeMap.put(AbstractDataType.TYPE_DC_POWER_DATA   , _dc_power_data_out);
   _abstractDataTypeMap.put(AbstractDataType.TYPE_ENVIRONMENT_DATA, _environ_data);
   _abstractDataTypeMap.put(AbstractDataType.TYPE_POWER_CAP_DATA  , _power_cap_data);
   _abstractDataTypeMap.put(AbstractDataType.TYPE_CPU_DATA        , _cpu_data);
   }

   /**
    * Creates an instance of an AbstractData object based on propertyDataType
    * 
    * @param dataType Property data type
    * @return         Thevalue of dataType is the key value for a lookup in
    *                 the static hash table. The value of the key is the name
    *                 of the implementing class. Using that name an instance
    *                 of that class is created and returned.
    */
   public static AbstractData  createInstance(PropertyDataType dataType)
   {
      //Get the name of the implementing class
      String impl = _propertyDataTypeMap.get(dataType);

      //Use that name to load the implementing class
      return loadClass(impl);
   }

   /**
    * Creates an instance of an AbstractData object based on AbstractDataType
    * 
    * @param dataType Abstract data type
    * @return         Thevalue of dataType is the key value for a lookup in
    *                 the static hash table. The value of the key is the name
    *                 of the implementing class. Using that name an instance
    *                 of that class is created and returned.
    */
   public static AbstractData  createInstance(AbstractDataType dataType)
   {
      //Get the name of the implementing class
      String impl = _abstractDataTypeMap.get(dataType);

      //Use that name to load the implementing class
      return loadClass(impl);
   }

   /*******************************************************************************
    * Returns an implementor of the AbstractData interface
    * 
    * @param impl Name of the implementing class
    * @return     Implementation of AbstractData named by impl, or null if it cannot be loaded
    */
   private static AbstractData loadClass(String impl)
   {
      // A type with no mapping gives a null name, Class.forName(null) fails, and the caller gets
      // null, so callers must check the result for null.
      try
      {
         //Use the name that was looked up in the hashtable to create an instance
         //of a class that implements AbstractData, and return it
         Class c = Class.forName(impl);
         // newInstance needs a public no-argument constructor in each mapped class. Any exception
         // that constructor throws is also caught below and turned into null.
         AbstractData abstractData = (AbstractData) c.newInstance();
         return abstractData;

      }
      catch(Exception e)
      {
         //Log an unexpected exception. There should be an implementing class
         //for every data type defined in AbstractData, for any one of these
         //to fail to load means something more serious has gone wrong
         _logger.logp(Level.SEVERE, "AbstractDataFactory", "loadClass",
                      "Unable to load AbstractData class", e);
         // The stack index 2 is meant to reach the createInstance caller's frame, so extra
         // wrapping layers shift the recorded line number.
         FfdcLogger.debug(e, AbstractData.class.getName(), Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[] {impl});

         return null;
      }
   }
}
