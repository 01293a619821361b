package com.ibm.aem.common.polling;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.PowerUnitType;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.ThermalUnitType;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractData.PropertyDataType;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class for holding aggregated power data for the managed system. Call it a Data Holder class...
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class AbstractDataCollection implements Cloneable, Comparable<AbstractDataCollection>
{
   /**
    * Created lazily by the first add or getAllData call, so it stays null on an empty collection
    * and every reader must check for null first. Once created it is a synchronized list, and each
    * loop over it also holds its lock.
    */
   private List<AbstractData> _data = null;
   /**
    * The start and stop times stay at -1 until a constructor or setter assigns them.
    */
   private int _timeStart = -1;
   private int _timeStop  = -1;
   private long _moid       = -1;
   private PowerUnitType  _powerUnitType   = PowerUnitType.WATTS;
   private ThermalUnitType _thermalUnitType = ThermalUnitType.CELSIUS;
   private boolean _containsExternalMeteringData = false;
   /**
    * While this is false, the unit getters report CELSIUS and WATTS whatever units are stored.
    */
   private boolean _isUsingGlobals = false;

   /**
    * The global units are read here even though the getters ignore them until
    * allowGlobalSettings(true) is called, so switching globals on later reports the units that
    * held when the collection was built.
    */
   public AbstractDataCollection()
   {
		//may or may not use global values for power and thermal units
	   _powerUnitType   = getPowerUnitType();
	   _thermalUnitType = getThermalUnits();
   }
	   
	   
	   /**
	    * Returns the thermal unit type from the global settings.
	    */
	   protected ThermalUnitType getThermalUnits()
	   {
		   return GlobalSettingsAccess.getInstance().getThermalUnits();
	   }
	   
	   /**
	    * Returns the power unit type (watts) from the global settings.
	    */
	   protected PowerUnitType getPowerUnitType()
	   {
		   return GlobalSettingsAccess.getInstance().getPowerUnits();
	   }

   /********************************************************************************
    * Create a collection of specified data
    */
   public AbstractDataCollection(long moid, int timeStart, int timeStop)
   {
	   // Runs the default constructor first so the unit fields are read from the global settings
	   // before the identifying values are assigned.
	   this();
	   _moid = moid;
      _timeStart = timeStart;
      _timeStop = timeStop;
   }

   /********************************************************************************
    * Add Data to the collection.
    */
   public void addData(AbstractData data)
   {
      if(_data == null)
      {
         // Two threads that both see null here can each create a list, and one add can be lost.
         // The synchronized wrapper only guards calls made once the list exists.
         _data = Collections.synchronizedList(new ArrayList<AbstractData>(5));
      }
      synchronized(_data)
      {
      _data.add(data);
   }
   }

   /**
    * Aggregate data into the Abstract Data Collection.
    * For aggregated AC/DC data, add the back in with the Non-aggregated data
    */
   public void aggregateData(AbstractData data)
   {
      if(_data == null)
      {
         _data = Collections.synchronizedList(new ArrayList<AbstractData>(5));
      }
      synchronized(_data)
      {

      // Only the AC and DC power types are merged. Any other type is dropped silently and never
      // added to the list.
      switch (data.getAbstractDataType())
      {
         case TYPE_AC_POWER_DATA:
         case TYPE_AC_POWER_DATA_OUT:
         case TYPE_DC_POWER_DATA:
         case TYPE_DC_POWER_DATA_IN:
         {
            //Find the non-aggregated data (if it exists) and use it to aggregate
            AbstractData dataCurr = this.getData(data.getAbstractDataType());

            // The first entry of the same type absorbs the new data. When there is none, the data
            // goes in unchanged, so a later call with that type has an entry to aggregate into.
            if(dataCurr != null)
            {
               dataCurr.aggregate(data);
            }
            else
            {
               //Add it back to the list w/o change it can do it when its called again.
               _data.add(data);
            }
            break;
         }
         default:
            break;
         }
      }
   }

   /********************************************************************************
    * Add Data to the collection -- if it exists add the properties into it.
    */
   public void addDataToExisting(AbstractData data)
   {
      if(_data == null)
      {
         _data = Collections.synchronizedList(new ArrayList<AbstractData>(5));
      }
      synchronized(_data)
      {
      // Matching is by type only. The properties of the incoming object are merged into the first
      // entry of that type, and the incoming object itself is not stored.
      AbstractData dataCurr = this.getData(data.getAbstractDataType());
      if(dataCurr != null)
      {
         dataCurr.addProperties(data.getProperties());
      }
      else
      {
         _data.add(data);
   }
   }
   }

   /********************************************************************************
    * Get Data based on Type.
    */
   public AbstractData getData(AbstractDataType dataType)
   {
      if(_data != null)
      {
         synchronized(_data)
         {
            for(AbstractData data : _data)
            {
               // Types are compared by identity, and the first match wins. A later entry of the
               // same type is never returned.
               if(data.getAbstractDataType() == dataType)
               {
                  return data;
               }
            }
      }
      }
      return null;
   }

   /********************************************************************************
    * Get the First data based on Input Type.
    * @return The Input type or null if only output types exits.
    */
   public PowerData getInputData()
   {
      if(_data != null)
      {
         synchronized(_data)
         {
            for(AbstractData data : _data)
            {
               AbstractDataType abstractDataType = data.getAbstractDataType();
               //Take the first available and loop on.
               if((abstractDataType == AbstractDataType.TYPE_AC_POWER_DATA ||
                   abstractDataType == AbstractDataType.TYPE_DC_POWER_DATA_IN) &&
                  data instanceof PowerData)
               {
                  return ((PowerData)data);
               }
            }
         }
      }
      return null;
   }

   /********************************************************************************
    * Get the First data based on Input Type.
    * @return The Input type, or if none exists an AC power data object with an average power of -1.
    */
   public PowerData getInputDataNoNulls()
   {
	   //Start with adding any non-aggregated data. 
	   if(_data != null)
	   {
		   // Unlike getInputData, this has no instanceof check. An input-typed entry that is not a
		   // PowerData throws ClassCastException.
		   synchronized(_data)
		   {
			   for(AbstractData data : _data)
			   {
				   AbstractDataType abstractDataType = data.getAbstractDataType();
				   //Take the first available and loop on.
				   if((abstractDataType == AbstractDataType.TYPE_AC_POWER_DATA ||
					   abstractDataType == AbstractDataType.TYPE_DC_POWER_DATA_IN))
				   {
					   return ((PowerData)data);
				   }
			   }
		   }
	   }

	   //Return some blind object with illegal values.
	   ACPowerData ac = new ACPowerData();
	   // An average power of -1 marks the placeholder returned when there is no input entry, so
	   // callers never get null and can test for this value.
	   ac.setAvgPower(-1);
	   return ac;
   }
   
   
   /********************************************************************************
    * Get the First data based on Output Type.
    */
   public PowerData getOutputData()
   {
      if(_data != null)
      {
         synchronized(_data)
         {
            for(AbstractData data : _data)
            {
               AbstractDataType abstractDataType = data.getAbstractDataType();
               //Take the first available and loop on.
               if(abstractDataType == AbstractDataType.TYPE_AC_POWER_DATA_OUT ||
                   abstractDataType == AbstractDataType.TYPE_DC_POWER_DATA)
               {
                  return ((PowerData)data);
               }
            }
         }
      }
      return null;
   }
     
   /********************************************************************************
    * Returns list of all property types.
    */
   public List<PropertyDataType> getAllPropertyDataTypes()
   {
	  List<PropertyDataType> typeList = new ArrayList<PropertyDataType>();
	  // Property types are collected from a snapshot of the entries, so duplicates across entries
	  // stay in the list.
	  for(AbstractData abstractData : this.getAllData())
	  {
		  typeList.addAll( abstractData.getPropertyDataTypes());
	  }
	  return typeList;
   }
   
   /********************************************************************************
    * Returns all data items. Both Aggregated and Non-aggregated... If required.
    * DATA NOT AGGREGATED!!
    */
   public AbstractData[] getAllData()
   {
      if(_data == null)
      {
         // Even a read creates the list, so after this call the collection is never null inside.
         _data = Collections.synchronizedList(new ArrayList<AbstractData>(1));
      }
      AbstractData[] returnData = null;
      synchronized(_data)
      {
         // Copying under the lock gives callers an array they can iterate without holding the
         // lock. Changes made later are not reflected in it.
         returnData = _data.toArray(new AbstractData[0]);  
   }
      return returnData;
   }

   /**
    * Note: This should be "setContainsMeteringData"
    * @param containsExternalMetering If this variable as a whole contains external metering data.
    */
   public void containsExternalMeteringData(boolean containsExternalMetering)
   {
	   _containsExternalMeteringData = containsExternalMetering;
   }

   /********************************************************************************
    * Returns number of data objects.
    */
   public int getSize()
   {
      // size() on the synchronized list is atomic on its own, so no block is needed here.
      return (_data == null)? 0 : _data.size();
   }

   /********************************************************************************
    * set the managed object ID
    */
   public void setMoid(long moid)
   { _moid = moid; }
   
   public long getMoid()
   { return _moid; }

   /********************************************************************************
    * set the time Start
    */
   public void setTimeStart(int time)
   { _timeStart = time; }

   public int getTimeStart()
   { return _timeStart; }

   /********************************************************************************
    * set the time Stop
    */
   public void setTimeStop(int time)
   { _timeStop = time; }

   public int getTimeStop()
   { return _timeStop; }

   void setThermalMeasurementUnit(ThermalUnitType type)
   { _thermalUnitType  = type; }

   public ThermalUnitType getThermalMeasurementUnit()
   { 
	   // The stored unit is only reported once allowGlobalSettings(true) has been called.
	   if(_isUsingGlobals)
	   {
		   return _thermalUnitType;
	   }
	   else
	   {
		   return ThermalUnitType.CELSIUS;
	   }
   }
   
   /********************************************************************************
    * set the Power measurement type
    */
   void setPowerMeasurementUnit(PowerUnitType type)
   { _powerUnitType = type; }

   public PowerUnitType getPowerMeasurementUnit()
   { 
	   if(_isUsingGlobals)
	   {
		   return _powerUnitType;
	   }
	   else
	   {
		   return PowerUnitType.WATTS;
	   }
   }

   /**
    * Turn on or off globals determination. 
    * @param value
    */
   void allowGlobalSettings(boolean value)
   {
	   _isUsingGlobals = value;
   }
   /********************************************************************************
    * Combine the aggregated data into the regular data with the full data.
    */
   public static List<AbstractDataCollection>combineData(List<AbstractDataCollection> data,
                                                         List<AbstractDataCollection> aggregatedData)
   {
      //if no data -- return the aggregated data.
      if(data      == null || data.isEmpty())
      {
         return aggregatedData;
      }
      if(aggregatedData == null || aggregatedData.isEmpty())
      {
         return data;
      }
      //Final result
      List<AbstractDataCollection> results = new ArrayList<AbstractDataCollection>();

      //These objects keep track of a data collection.
      AbstractDataCollection nativeData = null; 
      AbstractDataCollection aggData    = aggregatedData.get(0);

      //Indexes into the lists
      int ri = 0;             //Index into results.
      // ri is the insertion position in results and must stay equal to results.size(). Every
      // branch depends on that, because add(ri, ...) would otherwise insert into the middle of the
      // list.
      int ai = 0;             //Index into aggregatedData.
      int i  = 0;             //Index into data

      for( ; i < data.size(); i++)
      {
         //Get the native data
         nativeData = data.get(i);
         //If we are past the last aggregated data... add the new data.
         if(ai >= aggregatedData.size())
         {
            // Every aggregated entry has been used, so the rest of the native entries are appended
            // in order.
            results.add(ri, nativeData);
         }
         else if(nativeData.getTimeStart() == aggData.getTimeStart() )
         {
            //Add the native data then the aggregated data.
            results.add(ri, nativeData);
            ++ri;
            results.add(ri, aggData);
            ++ai;
            //move the aggregated data, we have no mare aggregate data so 
            //all the remaining native data falls on the end.
            if(ai < aggregatedData.size())
            {
               aggData = aggregatedData.get(ai);
            }
            else
            {
               // A null aggData is only reached again through the first branch, because ai is
               // already past the end, so it is never dereferenced.
               aggData = null;
            }
         }
         else if(nativeData.getTimeStart() < aggData.getTimeStart() )
         {
            results.add(ri, nativeData);
         }
         else
         {
            //The native data is greater than the aggregate data.
            results.add(ri, aggData);
            //move to the next aggregated data.
            ++ai;
            
            // if we have more aggregated data insert it for now
            if(ai < aggregatedData.size())
            {
               // Every aggregated entry that starts before the current native entry is emitted
               // first. The loop stops at the first entry that does not, and that entry is left in
               // aggData for the next native entry.
               for( ; ai < aggregatedData.size(); ++ai)
               {
                  aggData = aggregatedData.get(ai);
                  // An aggregated entry with the same start as the native entry also stops the
                  // loop. It is then placed after this native entry rather than next to its
                  // equal-start partner, and it is not merged with it.
                  if(aggData.getTimeStart() < nativeData.getTimeStart())
                  {
                     ++ri;
                     results.add(ri, aggData);
                  }
                  else
                  {
                     break;
               }
            }
               ++ri;
               results.add(ri, nativeData);
         }
            else
         {
               //no more aggregated data add the current 
               ++ri;
               results.add(ri, nativeData);
         }
      }
         // This moves past the last element added in this pass. Each branch leaves ri pointing at
         // the element it added last.
         ++ri;
      }
      //Add any remaining data in the aggregated list to the end.
      for( ; ai < aggregatedData.size(); ++ai)
      {
         aggData = aggregatedData.get(ai);
         // Any aggregated entries left, all starting after the last native entry, are appended in
         // order.
         results.add(ri, aggData);
         ++ri;
      }
      return results;
   }
   
   /********************************************************************************
    * Turn an output AC_POWER collection into an input collection.
    */
   public static AbstractDataCollection changeOutputPowerToInputPower(AbstractDataCollection data)
   {
	   //Create a new ACPowerData from the AC output data.
	   AbstractDataCollection adc = new AbstractDataCollection();
	   adc.setMoid(data.getMoid());
	   adc.setTimeStart(data.getTimeStart());
	   adc.setTimeStop(data.getTimeStop());
	   // The collection must hold a TYPE_AC_POWER_DATA_OUT entry that is an ACPowerDataOut. The
	   // unit and globals settings of the source are not copied.
	   ACPowerData acdata = new ACPowerData((ACPowerDataOut)data.getData(AbstractDataType.TYPE_AC_POWER_DATA_OUT));
	   adc.addData(acdata);
	  
	   return adc;
   }
   
   /**
    * Returns if this collection contains data to be used.
    * @return true if any Data contains values.
    */
   public boolean hasDataAvailable()
   {
	   if(_data != null)
	   {
		   // This iterates without locking the list, unlike the other readers, so an add running
		   // at the same time can throw ConcurrentModificationException.
		   for(Iterator<AbstractData> i = _data.iterator(); i.hasNext(); )
		   {
			   AbstractData ad = i.next();
			   if(ad.hasDataAvailable())
			   {
				   return true;
			   }
		   }
	   }
	   
	   return false;
   }
   
   /**
    * Returns if this collection contains events.
    * @return true if any Data contains events.
    */
   public boolean hasEventsAvailable()
   {
	   if(_data != null)
	   {
		   for(Iterator<AbstractData> i = _data.iterator(); i.hasNext(); )
		   {
			   AbstractData ad = i.next();
			   if(ad.hasEventsAvailable())
			   {
				   return true;
			   }
		   }
	   }
	   
	   return false;
   }
   
   /*
    * (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      String rv = "";

      if(null == _data)
      {
         rv += "AbstractDataCollection has no data\n";
      }
      else
      {
         synchronized(_data)
         {
            // The collection-wide fields are repeated for every element. An existing but empty
            // list gives an empty string rather than the "has no data" message.
            for(int i=0; i<_data.size(); i++)
            {
               rv += "\n*** Collection element " + i;
               rv += "\n moid: " + _moid + ", HEX moid : 0x" + Long.toHexString(_moid);
               rv += "\n time interval: " + _timeStart + "," + _timeStop;
            rv += "\n thermalUnitType: " + _thermalUnitType + ", powerUnitType  : " + _powerUnitType;
               rv += "\n externalMeteringData: " + _containsExternalMeteringData;
               rv += "\n" + _data.get(i).toString();
            }
         }
      }
      return rv;
   }
   
   public static String toString(List<AbstractDataCollection>dataCollection)
   {
      String rv = "";

      if(null == dataCollection)
      {
         rv = "List<AbstractDataCollection> is null";
      }
      else if(dataCollection.isEmpty())
      {
         rv = "List<AbstractDataCollection> has size 0";
      }
      else
      {
         for(int i=0; i<dataCollection.size();i++)
         {
            rv += "\ni = " + i + " \n" + dataCollection.get(i).toString();
         }
      }
   
      return rv;
   }
   
   public Object clone()
   {
	   // Built with the default constructor, so the unit fields read globals first and are then
	   // overwritten with this object's values. Each entry is cloned on its own, and the metering
	   // flag is not copied.
	   AbstractDataCollection ret = new AbstractDataCollection();
	   AbstractData[] data = this.getAllData();
	   
	   for (int i=0; i<data.length; i++)
	   {
		   ret.addData((AbstractData) data[i].clone());
	   }
	   
	   ret.setTimeStart(this.getTimeStart());
	   ret.setTimeStop(this.getTimeStop());
	   ret.setMoid(this.getMoid());
	   ret.allowGlobalSettings(_isUsingGlobals);
	   ret.setPowerMeasurementUnit(_powerUnitType);
	   ret.setThermalMeasurementUnit(_thermalUnitType);
	   
	   return ret;
   }
   
   /**
    * Orders collections by their stop time.
    */
   public int compareTo(AbstractDataCollection other) 
   {
      // Subtracting can overflow for stop times far apart in sign, for example MAX_VALUE against
      // -1, and that reverses the order.
      return this.getTimeStop() - other.getTimeStop();
   }
}
