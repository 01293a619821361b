package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.AllocatedPowerI;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ResourceData.PropertyType;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.StorageBlade;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class RelatedValuesPropertySerializer
{
   /**
    * The logger name and CLASSNAME use the handler name, not this class's name, so logging
    * configuration must target that name.
    */
   private static final Logger _logger = Logger.getLogger( "com.ibm.aem.common.dbservice.RelatedValuesPropertyHandler" );
   private static final String CLASSNAME = "com.ibm.aem.common.dbservice.RelatedValuesPropertyHandler";

   //key is USMi DB id
   private Hashtable <Long, Long> _container = new Hashtable<Long, Long>();


   /**
    * Enum to hold the key information for the related values that will be
    * attached to the top level EMR. The info provides an int key that is
    * unique for each type (same as the ordinal). It also provides maps
    * to other related values such as the docs name, CLI name, US internal
    * name, and the {@link PropertyType}.
    */
   public enum RelatedValuesKeyInfo
   {
      /**
       * The int key is what gets persisted, so existing numbers must not change; a new constant
       * needs a new, unused key.
       */
      INPUT_POWER_LIMIT( 0, "INPUT_POWER_LIMIT_LABEL", "InputPowerLimit", "Input Power Limit", PropertyType.INPUT_POWER_LIMIT),
      OUTPUT_POWER_LIMIT(1, "OUTPUT_POWER_LIMIT_LABEL", "OutputPowerLimit", "Output Power Limit", PropertyType.OUTPUT_POWER_LIMIT),
      ALLOCATED_POWER(2, "ALLOCATED_POWER_LABEL", "AllocatedPower", "Allocated Power", PropertyType.ALLOCATED_POWER),
      REMAINING_POWER(3, "REMAINING_POWER_LABEL","RemainingPower", "Remaining Power", PropertyType.REMAINING_POWER),
      BLADE_AVG_INPUT_POWER(4, "AVERAGE_INPUT_POWER_LABEL", "BladeAvgInputPower", "Blade Subsystem Average Input Power", PropertyType.BLADE_AVG_INPUT_POWER),
      /**
       * An empty CLI name matches an empty string passed to the string lookups, so those lookups
       * resolve "" to this constant.
       */
      BLADE_MIN_INPUT_POWER(5, "MINIMUM_INPUT_POWER_LABEL", "BladeMinInputPower", "", PropertyType.BLADE_MIN_INPUT_POWER),
      BLADE_MAX_INPUT_POWER(6, "MAXIMUM_INPUT_POWER_LABEL", "BladeMaxInputPower", "", PropertyType.BLADE_MAX_INPUT_POWER),
      SWITCH_AVG_INPUT_POWER(7, "AVERAGE_INPUT_POWER_LABEL", "SwitchAvgInputPower", "Switch Subsystem Average Input Power", PropertyType.SWITCH_AVG_INPUT_POWER),
      SWITCH_MIN_INPUT_POWER(8, "MINIMUM_INPUT_POWER_LABEL", "SwitchMinInputPower", "", PropertyType.SWITCH_MIN_INPUT_POWER),
      SWITCH_MAX_INPUT_POWER(9, "MAXIMUM_INPUT_POWER_LABEL", "SwitchMaxInputPower", "", PropertyType.SWITCH_MAX_INPUT_POWER),
      COOLING_AVG_INPUT_POWER(10, "AVERAGE_INPUT_POWER_LABEL", "CoolingAvgInputPower", "Cooling Subsystem Average Input Power", PropertyType.COOLING_AVG_INPUT_POWER),
      COOLING_MIN_INPUT_POWER(11, "MINIMUM_INPUT_POWER_LABEL", "CoolingMinInputPower", "", PropertyType.COOLING_MIN_INPUT_POWER),
      COOLING_MAX_INPUT_POWER(12, "MAXIMUM_INPUT_POWER_LABEL", "CoolingMaxInputPower", "", PropertyType.COOLING_MAX_INPUT_POWER),
      CPU_AVG_INPUT_POWER(13, "AVERAGE_INPUT_POWER_LABEL", "CPUAvgInputPower", "CPU Subsystem Average Input Power", PropertyType.CPU_AVG_INPUT_POWER),
      CPU_MIN_INPUT_POWER(14, "MINIMUM_INPUT_POWER_LABEL", "CPUMinInputPower", "", PropertyType.CPU_MIN_INPUT_POWER),
      CPU_MAX_INPUT_POWER(15, "MAXIMUM_INPUT_POWER_LABEL", "CPUMaxInputPower", "", PropertyType.CPU_MAX_INPUT_POWER),
      MEMORY_AVG_INPUT_POWER(16, "AVERAGE_INPUT_POWER_LABEL", "MemoryAvgInputPower", "Memory Subsystem Average Input Power", PropertyType.MEMORY_AVG_INPUT_POWER),
      MEMORY_MIN_INPUT_POWER(17, "MINIMUM_INPUT_POWER_LABEL", "MemoryMinInputPower", "", PropertyType.MEMORY_MIN_INPUT_POWER),
      MEMORY_MAX_INPUT_POWER(18, "MAXIMUM_INPUT_POWER_LABEL", "MemoryMaxInputPower", "", PropertyType.MEMORY_MAX_INPUT_POWER),
      MINIMUM_ALLOCATED_POWER(19, "MINIMUM_ALLOCATED_POWER", "MinAllocatedPower", "Minimum Allocated Power", PropertyType.MINIMUM_ALLOCATED_POWER),
      MAXIMUM_ALLOCATED_POWER(20, "MAXIMUM_ALLOCATED_POWER", "MaxAllocatedPower", "Maximum Allocated Power", PropertyType.MAXIMUM_ALLOCATED_POWER),
      /**
       * Temperatures are stored in tenths so that one decimal place survives the long storage.
       */
      LEFT_AMBIENT_TEMPERATURE(21, "LEFT_AMBIENT_TEMPERATURE_LABEL", "LeftAmbientTemperature", "Left Ambient Temperature", PropertyType.LEFT_AMBIENT_TEMPERATURE, true),
      RIGHT_AMBIENT_TEMPERATURE(22, "RIGHT_AMBIENT_TEMPERATURE_LABEL", "RightAmbientTemperature", "Right Ambient Temperature", PropertyType.RIGHT_AMBIENT_TEMPERATURE, true);

      private final int _key;
      private String _mriPropLabelKey;
      private String _apiName;
      private String _cliName;
      private PropertyType _propType;
      private boolean _storedInTenths = false;

      private RelatedValuesKeyInfo( final int key, final String mriKey, final String apiName, final String cliName, final PropertyType propType )
      {
         _key = key;
         _mriPropLabelKey = mriKey;
         _apiName = apiName;
         _cliName = cliName;
         _propType = propType;
      }

      private RelatedValuesKeyInfo( final int key, final String mriKey, final String apiName, final String cliName, final PropertyType propType, final boolean storeInTenths )
      {
         _key = key;
         _mriPropLabelKey = mriKey;
         _apiName = apiName;
         _cliName = cliName;
         _propType = propType;
         _storedInTenths = storeInTenths;
      }

      public int getKey()
      {
         return _key;
      }

      public String getDisplayName( final Locale locale )
      {
         return AemStringFetcher.getString( _mriPropLabelKey, locale);
      }

      public String getAPIName()
      {
         return _apiName;
      }

      public String getCLIName()
      {
         return _cliName;
      }

      public boolean isStoredInTenths()
      {
         return _storedInTenths;
      }

      /**
       * Provide mapping from the int key value to our internal enum type.
       * 
       * @param intKey
       *           the int key to get mapping for
       * @return the internal enum representation of the key value
       */
      public static RelatedValuesKeyInfo convert( final int intKey )
      {
         RelatedValuesKeyInfo keyInfo = null;

         for(RelatedValuesKeyInfo value : RelatedValuesKeyInfo.values() )
         {
            // The loop does not stop on a match, so if two constants shared a key the last one
            // would win; at present each key is unique.
            if( value._key == intKey )
            {
               keyInfo = value;
            }
         }
         
         if( ( keyInfo == null ) && ( _logger.isLoggable( Level.INFO ) ) )
         {
            _logger.info( "RelatedValuesKeyInfo.convert(intKey) called with value that has no mapping: " + intKey );
         }
         
         return keyInfo;
      }

      /**
       * Provide mapping from a {@link PropertyType} to the corresponding enum type
       * held in our related values serializer.
       * 
       * @param propType
       *                   the property type to get corresponding value for
       * @return the corresponding value in our internal representation
       */
      public static RelatedValuesKeyInfo convert( final PropertyType propType )
      {
         RelatedValuesKeyInfo keyInfo = null;

         for(RelatedValuesKeyInfo value : RelatedValuesKeyInfo.values() )
         {
            // Without a break, the last constant whose PropertyType matches is the one returned.
            if( value._propType == propType )
            {
               keyInfo = value;
            }
         }
         
         if( ( keyInfo == null ) && ( _logger.isLoggable( Level.INFO ) ) )
         {
            _logger.info( "RelatedValuesKeyInfo.convert(propType) called with value that has no mapping: " + propType );
         }
         
         return keyInfo;
      }

      
      /**
       * Provide mapping from the CLI / API key (string) to our internal enum 
       * type. If the string passed in does not match either the docs name or
       * the US internal name, then null will be returned.
       * 
       * @param apiCLIKey
       *           either the docs name or the US internal name for the key
       * @return the internal enum representation of the key value
       */
      public static RelatedValuesKeyInfo convert( final String apiCLIKey )
      {
         RelatedValuesKeyInfo keyInfo = null;
         
         for(RelatedValuesKeyInfo value : RelatedValuesKeyInfo.values() )
         {
            // The API name is checked before the CLI name for each constant, and the first
            // constant that matches either name wins, ignoring case.
            if( value._apiName.equalsIgnoreCase(apiCLIKey) )
            {
               keyInfo = value;
               break;
            }
            else if( value._cliName.equalsIgnoreCase(apiCLIKey) )
            {
               keyInfo = value;
               break;
            }
         }
         
         if( ( keyInfo == null ) && ( _logger.isLoggable( Level.INFO ) ) )
         {
            _logger.info( "RelatedValuesKeyInfo.convert(apiCLIKey) called with value that has no mapping: " + apiCLIKey );
         }
         
         return keyInfo;
      }

      /**
       * Provide mapping from the long key value from DB to our internal int key.
       * 
       * @param longKey
       *           the DB key to get mapping for
       * @return the int key
       */
      public static int convertFromDB( final long longKey )
      {
         // The cast keeps only the low 32 bits, so a stored key outside int range turns into an
         // unrelated int.
         return (int) longKey;
      }


      /**
       * Provide mapping from the int key value to a long key for 
       * the DB.
       * 
       * @param intKey
       *           the int key to get mapping for
       * @return the DB key
       */
      public static long convertToDB( final int intKey )
      {
         return Long.valueOf( intKey );
      }

      
      /**
       * Checks if the passed in int key is valid, meaning it has a mapping in
       * our enum type.
       * 
       * @param intKey
       *           the int key to check
       * @return <code>true</code> if the int key is valid, else <code>false</code>
       */
      public static boolean isValid( final int intKey )
      {
         for( RelatedValuesKeyInfo value : RelatedValuesKeyInfo.values() )
         {
            if( value._key == intKey )
            {
               return true;
            }
         }
         
         return false;
      }

      /**
       * Checks if the passed in API / CLI key is valid, meaning it has a mapping in
       * our enum type.
       * 
       * @param apiCLIStrKey
       *           the API or CLI name to check
       * @return <code>true</code> if the key is valid, else <code>false</code>
       */
      public static boolean isValid( final String apiCLIStrKey )
      {
         for( RelatedValuesKeyInfo value : RelatedValuesKeyInfo.values() )
         {
            if( value._apiName.equalsIgnoreCase(apiCLIStrKey) )
            {
               return true;
            }
            else if( value._cliName.equalsIgnoreCase(apiCLIStrKey) )
            {
               return true;
            }
         }
         
         return false;
      }
   }
   
   
   /**
    * Add a property to the serializer.
    *
    * @param propType -- Type of property to add
    * @param value -- Value of the property.
    */
   public void addPropertyForUSMi( final PropertyType propType, final Float value )
   {
      if( value == null )
      {
         // A null float goes through the Long overload, which logs and adds nothing.
         addPropertyForUSMi( propType, (Long) null );
         return;
      }
      //handle the special cases where we are storing things in tenths
      RelatedValuesKeyInfo keyInfo = RelatedValuesKeyInfo.convert( propType );
      // This initial -1 is always replaced by one of the branches below.
      long lvalue = -1;
      if( keyInfo != null && keyInfo.isStoredInTenths() )
      {
         // Tenths keep one decimal place in a long, so 23.47 is stored as 234; the cast truncates
         // toward zero, so -0.5 becomes 0.
         lvalue = (long) ( value * 10 );
      }
      else
      {
         // Other values lose their fraction, so 12.9 is stored as 12.
         lvalue = value.longValue();
      }
      
      addPropertyForUSMi( propType, Long.valueOf( lvalue ));
   } 


   /**
    * Add a property to the serializer.
    *
    * @param propType -- Type of property to add
    * @param value -- Value of the property.
    */
   public void addPropertyForUSMi( final PropertyType propType, final Integer value )
   {
      final String METHOD = "addPropertyForUSMi(Integer)";
      if ( _logger.isLoggable( Level.FINER ) )
      {
         _logger.entering( CLASSNAME, METHOD, new Object[] {propType, value} );
      }

      if ( value == null )
      {
         // Not adding the property if value is null
         if ( _logger.isLoggable( Level.FINEST ) )
         {
            _logger.log( Level.FINEST, "addPropertyForUSMi(Integer) value is null, so can't add property" );
         }
      }
      else
      {
         addPropertyForUSMi( propType, Long.valueOf( value ));
      }
   } 

   
   /**
    * Add a property to the serializer.
    *
    * @param propType -- Type of property to add
    * @param value -- Value of the property.
    */
   public void addPropertyForUSMi( final PropertyType propType, final Long value )
   {
      final String METHOD = "addPropertyForUSMi(Long)";
      if ( _logger.isLoggable( Level.FINER ) )
      {
         _logger.entering( CLASSNAME, METHOD, new Object[] {propType, value} );
      }

      if ( value == null )
      {
         // Not adding the property if value is null
         if ( _logger.isLoggable( Level.FINEST ) )
         {
            _logger.log( Level.FINEST, "value is null, so can't add property" );
         }
      }
      else
      {
         RelatedValuesKeyInfo info = RelatedValuesKeyInfo.convert( propType );   
         if( info != null )
         {
            addValue( info.getKey(), value );
         }
         else if (_logger.isLoggable( Level.FINEST ) ) //not handled in this class
         {
            _logger.log( Level.FINEST, "Property passed in is not handled in this class" );
         }
      }
      if ( _logger.isLoggable( Level.FINER ) )
      {
         _logger.exiting( CLASSNAME, METHOD);
      }
   } 

   
   /**
    * Add the long value for the key to the container.
    * 
    * @param key -- the int key
    * @param value -- the value of the property we are storing.
    */
   private void addValue( final int key, final long value )
   {
      if ( _logger.isLoggable( Level.FINER ) )
      {
         _logger.entering( CLASSNAME, "addValue", new Object[] { key, value } );
      }
      // A second value for the same key replaces the first.
      _container.put( RelatedValuesKeyInfo.convertToDB( key ), value ); 
   }

   /**
    * Serialize the container to be inserted into USMi. This will clear out the container.
    *
    * @return the Property containing the serializer values.
    */
   public Property getPropertyForUSMi( ResourceInstance instance )
   {
      final String METHOD = "getPropertyForUSMi";
      if ( _logger.isLoggable( Level.FINER ) )
      {
         _logger.entering( CLASSNAME, METHOD, instance );
      }
      Property property = null;

      // An empty container returns null without reading the instance, so nothing already stored on
      // it is rewritten.
      if( _container.isEmpty() )
      {
         if ( _logger.isLoggable( Level.FINEST ) )
         {
            _logger.log( Level.FINEST, "there are no properties to create" );
         }
         _logger.exiting( CLASSNAME, METHOD, property );
         return property;
      }

      //merge in the values already stored on the instance
      mergeValues( instance );

      //only pairs with non-negative values are kept
      Long[] initialRetProps = new Long[_container.size()*2];
      Iterator<Long> containerIter = _container.keySet().iterator();
      int propertyIndex = 0;
      while( containerIter.hasNext() ) 
      {
         Long currentKey = containerIter.next();
         if( _container.get( currentKey ) >= 0 )
         {
            initialRetProps[propertyIndex] = currentKey;
            initialRetProps[propertyIndex+1] = _container.get( currentKey );
            propertyIndex+=2;
         }
      }
      Long[] retProps = new Long[propertyIndex];
      System.arraycopy(initialRetProps, 0, retProps, 0, propertyIndex);

      // Fewer than 2 elements means every value was negative; the container is left as it is in
      // this case and is not cleared.
      if (retProps.length < 2 )
      {
         if (_logger.isLoggable(Level.FINEST))
         {
            _logger.log(Level.FINEST,
                  "Array created has less than 2 elements and cannot be saved in key:value format.");
         }
         _logger.exiting( CLASSNAME, METHOD, null );
         return null;
      }

      //create a Property with this hashtable
      try
      {
         // The serialized layout is key, value, key, value, and so on, with keys taken from
         // getKey() widened to long; entries come out in Hashtable iteration order, not key order.
         property = new Property("RelatedPowerValues", retProps, 22);
         property.setHidden(true);

         // Clear out the container
         _container.clear();

         if (_logger.isLoggable(Level.FINEST)){
            _logger.log(Level.FINEST, "Creating property:"+property);
         }
      }
      catch (ResourceCollectionException e)
      {
         _logger.log(Level.SEVERE, "ResourceCollectionException", e);
      }

      if ( _logger.isLoggable( Level.FINER ) )
      {
         _logger.exiting( CLASSNAME, METHOD, property );
      }
      return property;
   }

   /**
    * Iterate over existing keys and see if they will match
    * If they do, don't do anything, since AEM provided a new one.
    * otherwise if the key is not already in container, then
    * add the pair. do that for all pairs.
    * @param instance the instance holding the existing values
    */
   private void mergeValues( final ResourceInstance instance )
   {
      final String METHOD = "mergeValues";

      if( instance == null )
      {
         if (_logger.isLoggable(Level.FINEST))
         {
            _logger.log(Level.FINEST, "mergeValues(): instance is null, nothing to merge");
         }
         return;
      }


      if( _container.isEmpty() )
      {
         if (_logger.isLoggable(Level.FINEST))
         {
            _logger.log(Level.FINEST, "mergeValues(): container is null, nothing to merge");
         }
         return;
      }

      //pull out the key:value array if it exists
      Property existingRelValues = instance.getProperty( "RelatedPowerValues" );
      long[] existingValues = null;
      if( existingRelValues != null )
      {
         // The stored value object is assumed to be a long array; any other type fails this cast.
         existingValues =  (long[]) existingRelValues.getValueObject();
      }

      if( existingValues != null )
      {
         //if we found it, then read the pairs and check 
         //against corresponding items in the container
         //putting them in if the key doesn't exist
         int existingValuesSize = existingValues.length;
         Set<Long> newKeys = _container.keySet();
         
         if( existingValuesSize > 1 )
         {
            // The bound of length minus 1 drops a trailing key with no value, so the later size
            // check always passes inside this loop.
            for( int i=0 ; i<existingValuesSize-1 ; i = i+2)
            {
               long existingKey = existingValues[i];
               // Values added in this run win over stored ones, because a stored pair is only
               // copied when its key is absent.
               if( newKeys.contains( existingKey ) )
               {
                  //the key is already in the container, it will take
                  //precedence, so ignore this pair
                  if (_logger.isLoggable(Level.FINEST))
                  {
                     _logger.log(Level.FINEST, 
                           "mergeValues(): the key:"+existingKey+" is being updated by AEM, "+
                           "it will overwrite the one in USMi and no need to do anything here.");
                  }
               }
               else if( RelatedValuesKeyInfo.isValid( RelatedValuesKeyInfo.convertFromDB( existingKey ) ) )
               {
                  //make sure a value also exists
                  if( existingValuesSize >= i+2 )
                  {
                     //keep this key, value pair to write back to USMi
                     _container.put( existingKey, existingValues[i+1] );
                     if (_logger.isLoggable(Level.FINEST))
                     {
                        _logger.log(Level.FINEST, 
                              "mergeValues(): adding key:value - "+existingKey+":"+existingValues[i+1]+
                              " to the container to push into USMi.");
                     }
                  }
                  else
                  {
                     if (_logger.isLoggable(Level.FINEST))
                     {
                        _logger.log( Level.FINEST,
                                     "mergeValues(): the key:" + existingKey + " doesn't have a corresponding value." );
                     }
                  }
               }
            }
            
         }
      }
      if ( _logger.isLoggable( Level.FINER ) )
      {
         _logger.exiting( CLASSNAME, METHOD );
      }
   }

   /** 
    * Checks if the container has values
    *
    * @return boolean -- <code>true</code> if the serializer container has
    *                    values, else <code>false</code>
    */
   public boolean hasValues()
   {
      final String METHOD = "hasValues";
      if ( _logger.isLoggable( Level.FINER ) )
      {
         _logger.entering( CLASSNAME, METHOD );
      }

      boolean retValue = true;
      if( _container.isEmpty() )
      {
         retValue = false;
      }
      if ( _logger.isLoggable( Level.FINER ) )
      {
         _logger.exiting( CLASSNAME, METHOD, Boolean.valueOf(retValue) );
      }
      return retValue;
   }
   
   /**
    * This method takes a {@link Property} that was retrieved from USMi
    * and adds the deserialized properties to the passed in EMR.
    * 
    * @param property the resource property contianing the serialized values
    * @param emr The top level EMR representing the container to return with
    *                   the Serialized values added to it.
    * @return the emr containing the serialized values, or the same emr
    *                   that was passed in.
    */
   
   public static EnergyManagedResource addUSMiRelatedValuesToEMR(
      final Property property, final EnergyManagedResource emr )
   {
      final String METHOD = "addUSMiRelatedValuesToEMR";
      if ( _logger.isLoggable( Level.FINER ) )
      {
         _logger.entering( CLASSNAME, METHOD, new Object[] { property, emr } );
      }
      
      if( emr == null )
      {
         if( _logger.isLoggable( Level.FINEST ) )
         {
            _logger.log( Level.FINEST, "EMR passed in was null, nothing to do" );
         }
         
         _logger.exiting( CLASSNAME, METHOD, null );
         return emr;
      }
      
      // Property is not null-checked, so a null property fails here.
      long[] values = (long[]) property.getValueObject();
      
      if( values == null )
      {
         if( _logger.isLoggable( Level.FINEST ) )
         {
            _logger.log( Level.FINEST, "The property doesn't have any values, nothing to do" );
         }
         
         _logger.exiting( CLASSNAME, METHOD, null );
         return emr;
      }
      
      int length = values.length;
      if( length < 2 )
      {
         if( _logger.isLoggable( Level.FINEST ) )
         {
            _logger.log( Level.FINEST, "The property doesn't have at least 2 values, nothing to do" );
         }
         
         _logger.exiting( CLASSNAME, METHOD, null );
         return emr;
      }
      
      // Pairs are read two at a time; an odd trailing element is ignored by the loop bound.
      for( int i=0 ; i < values.length-1 ; i=i+2 )
      {
         if( length >= i+2 )
         {
	         // Keys with no enum mapping make convert return null, which fails at the tenths check
	         // and the switch below.
	         RelatedValuesKeyInfo curKey = RelatedValuesKeyInfo.convert( RelatedValuesKeyInfo.convertFromDB( values[i] ) );
	         Number curValue = values[i+1];

	         if( curKey.isStoredInTenths() )
	         {
	            // This reverses the tenths scaling on write, so a stored 234 becomes 23.4f.
	            curValue = curValue.longValue() / 10f;
	         }
	         
	         BladeCenter bc;
	         Server server;
	         AllocatedPowerI apRes;
	         BladeServer bServer;
	         switch( curKey )
	         {
	            case INPUT_POWER_LIMIT:
	               // Each case casts the EMR to the resource type that owns the value, so a key
	               // saved for one type fails with a ClassCastException if applied to another.
	               bc = (BladeCenter) emr;
	               bc.setInputPowerLimit( curValue.longValue() );
	               break;
	            case OUTPUT_POWER_LIMIT:
	               bc = (BladeCenter) emr;
	               bc.setOutputPowerLimit( curValue.longValue() );
	               break;
	            case ALLOCATED_POWER:
	               bc = (BladeCenter) emr;
	               bc.setAllocatedPower( curValue.longValue() );
	               break;
	            case REMAINING_POWER:
	               bc = (BladeCenter) emr;
	               bc.setRemainingPower( curValue.longValue() );
	               break;
	            case COOLING_AVG_INPUT_POWER:
	               bc = (BladeCenter) emr;
	               bc.setCoolingAvgInputPower( curValue.intValue() );
	               break;
	            case COOLING_MAX_INPUT_POWER:
	               bc = (BladeCenter) emr;
	               bc.setCoolingMaxInputPower( curValue.intValue() );
	               break;
	            case COOLING_MIN_INPUT_POWER:
	               bc = (BladeCenter) emr;
	               bc.setCoolingMinInputPower( curValue.intValue() );
	               break;
	            case BLADE_AVG_INPUT_POWER:
	               bc = (BladeCenter) emr;
	               bc.setBladeAvgInputPower( curValue.intValue() );
	               break;
	            case BLADE_MAX_INPUT_POWER:
	               bc = (BladeCenter) emr;
	               bc.setBladeMaxInputPower( curValue.intValue() );
	               break;
	            case BLADE_MIN_INPUT_POWER:
		               bc = (BladeCenter) emr;
		               bc.setBladeMinInputPower( curValue.intValue() );
		               break;
	            case SWITCH_AVG_INPUT_POWER:
	               bc = (BladeCenter) emr;
	               bc.setSwitchAvgInputPower( curValue.intValue() );
	               break;
	            case SWITCH_MAX_INPUT_POWER:
	               bc = (BladeCenter) emr;
	               bc.setSwitchMaxInputPower( curValue.intValue() );
		           break;
	            case SWITCH_MIN_INPUT_POWER:
	               bc = (BladeCenter) emr;
	               bc.setSwitchMinInputPower( curValue.intValue() );
	               break;	               
	            case CPU_AVG_INPUT_POWER:
	               server = (Server) emr;
	               server.setCPUAvgInputPower( curValue.intValue() );
	               break;
	            case CPU_MIN_INPUT_POWER:
	               server = (Server) emr;
	               server.setCPUMinInputPower( curValue.intValue() );
	               break;
	            case CPU_MAX_INPUT_POWER:
	               server = (Server) emr;
	               server.setCPUMaxInputPower( curValue.intValue() );
	               break;
	            case MEMORY_AVG_INPUT_POWER:
	               server = (Server) emr;
	               server.setMemAvgInputPower( curValue.intValue() );
	               break;
	            case MEMORY_MIN_INPUT_POWER:
	               server = (Server) emr;
	               server.setMemMinInputPower( curValue.intValue() );
	               break;
	            case MEMORY_MAX_INPUT_POWER:
	               server = (Server) emr;
	               server.setMemMaxInputPower( curValue.intValue() );
	               break;
	            case MINIMUM_ALLOCATED_POWER:
	            	apRes = (AllocatedPowerI) emr;
	            	apRes.setMinimumAllocatedPower( curValue.intValue() );
	              break;
	            case MAXIMUM_ALLOCATED_POWER:
	            	apRes = (AllocatedPowerI) emr;
	            	apRes.setMaximumAllocatedPower( curValue.intValue() );
	            	break;
	            case LEFT_AMBIENT_TEMPERATURE:
	            	// Ambient temperatures go to a StorageBlade when the EMR is one, and are
	            	// otherwise treated as belonging to a BladeServer.
	            	if (emr instanceof StorageBlade) {
		               StorageBlade sBlade = (StorageBlade) emr;
		               sBlade.setLeftAmbientTemp( curValue.floatValue() );
	            	} else { //BladeServer
		               bServer = (BladeServer) emr;
		               bServer.setLeftAmbientTemp( curValue.floatValue() );	            		
	            	}
	               break;
	            case RIGHT_AMBIENT_TEMPERATURE:
	            	if (emr instanceof StorageBlade) {
		               StorageBlade sBlade = (StorageBlade) emr;
		               sBlade.setRightAmbientTemp( curValue.floatValue() );
	            	} else { //BladeServer
		               bServer = (BladeServer) emr;
		               bServer.setRightAmbientTemp( curValue.floatValue() );
	            	}
	               break;
	            default:
	               break;
	         }
         }
      }
      
      _logger.exiting( CLASSNAME, METHOD, emr );
      return emr;
   }
}
