package com.ibm.aem.polling.amepowermeter;

import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.comm.CommProviderAme;
import com.ibm.aem.polling.util.Util;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor Inc. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Inc.\n\n\n")
public class AmeVersion3 extends AmeConfigData
{

   /*************************************************************
    * Values for the car scope for the server.
    */
   public enum Scope
   {
      /**
       * NONE is the initial scope of carScope.
       */
      NONE, NODE, SYSTEM
   };

/**************************************************************
 * The scope for cap and always on read (car) registers.
 */
private Scope carScope = Scope.NONE;

/**
 * Holds the NodeConfigDataAme3 object from the last poll. This Hashtable is
 * updated with any changes and then it is used for the next poll.
 */
private Hashtable<Short,NodeConfigDataAme3> lastNodeConfigMap = new Hashtable<Short,NodeConfigDataAme3>();

/**
 * Since some nodes in a blade system can be removed (power off), the working
 * AME handle for that node must be removed. An enum type is needed to keep
 * track of when a working AME handle is disabled.
 */
private enum WorkingAmeHandleStatus
   {
   /**
    * ADDED means the handle is current but was not in the previous map. EXISTING means it is in
    * both. REMOVED means it was only in the previous map.
    */
   EXISTING, ADDED, REMOVED
   };

   /**********************************************************************
    * Determine Working AME Handles
    * 
    * This method determines which AME handles to use for polling for this
    * poll interval. The object ameConfigDataPrev is needed for access to the
    * Hashtable containing the node handles of the last interval.
    * 
    * @param nodeHandles
    *           The current list of AME handles.
    * @param ameConfigDataPrev
    *           The ameConfigData from the previous polling interval.
    * @return The working AME handles, each marked as ADDED, EXISTING or
    *         REMOVED compared to the previous polling interval.
    */
   private WorkingAmeHandleList determineWorkingAmeHandles( CommProviderAme.AmeHandleInfo []   nodeHandles,
                                                            AmeVersion3                       ameConfigDataPrev )
      {
      // The list holds every current handle first, marked ADDED. Handles that appear only in the
      // previous map are appended after them, marked REMOVED.
      WorkingAmeHandleList returnList = new WorkingAmeHandleList();

      // All current ame handles are added to the return list.
      for ( int i = 0; i < nodeHandles.length; i++ )
         {
         WorkingAmeHandle temp = new WorkingAmeHandle( nodeHandles[i],
                                                       WorkingAmeHandleStatus.ADDED );
         returnList.add( temp );
         }

      // Previous ame handles that are still present are marked as existing. Previous
      // ame handles that are no longer present are added as removed.
      Enumeration prevHandles = ameConfigDataPrev.lastNodeConfigMap.keys();
      while ( prevHandles.hasMoreElements() )
         {
         Short ameHandle = (Short) prevHandles.nextElement();
         CommProviderAme.AmeHandleInfo ameHandleTemp = new CommProviderAme.AmeHandleInfo();
         // A temporary AmeHandleInfo carries only the handle number, so the lookup is by handle.
         // The REMOVED entry created from it holds no other handle data.
         ameHandleTemp.setHandle( ameHandle );

         WorkingAmeHandle temp = returnList.findAmeHandle( ameHandleTemp );
         if ( null != temp )
            {
            temp.setStatus( WorkingAmeHandleStatus.EXISTING );
            }
         else
            {
            WorkingAmeHandle removedHandle = new WorkingAmeHandle( ameHandleTemp,
                                                                   WorkingAmeHandleStatus.REMOVED );
            returnList.add( removedHandle );
            }
         }

      return returnList;
      }

   /******************************************************************************
    * convertToAmeHandleInfoArray
    * 
    * This method converts a list of working AME Handles into an array of AME
    * handles.
    * 
    * @param workingHandles
    *           A list of working AME Handles.
    * @return An array of AMEHandleInfo objects, taken from the working AME
    *         Handle list.
    * 
    */
   private CommProviderAme.AmeHandleInfo[] convertToAmeHandleInfoArray( ArrayList<WorkingAmeHandle> workingHandles )
      {
      CommProviderAme.AmeHandleInfo [] returnValues;

      int numAmeHandlesToPoll = workingHandles.size();

      // The array keeps the order of the list, and an empty list gives a zero-length array.
      returnValues = new CommProviderAme.AmeHandleInfo[numAmeHandlesToPoll];

      for ( int i = 0; i < workingHandles.size(); i++ )
         {
         returnValues[i] = workingHandles.get( i ).getAmeHandle();
         }

      return returnValues;
      }

   /*************************************************************************
    * checkHandlesForSameBufferUpdateTag
    * 
    * This method determines if the last retrieved buffer update tag is the
    * same for all handles in the working handle list. If so, the retrieved
    * tags are stored as the buffer update tags of the node configs.
    * 
    * @param workingHandleList
    *           A list of working AME handles to poll.
    * @param tryNumber
    *           The number of the try at the buffer update.
    * @return A boolean indicating if the buffer update tag was the same across
    *         nodes.
    ***************************************************************************/
   private boolean checkHandlesForSameBufferUpdateTag( WorkingAmeHandleList workingHandleList,
                                                       int                  tryNumber )
      {
      final String METHOD = "checkHandlesForSameBufferUpdateTag";
      _logger.entering( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD );

      boolean returnValue = true;
      // The value -1 marks that no tag has been seen yet. The first handle's tag becomes the
      // reference, and the following handles are compared with it.
      int prevBufferUpdateTag = -1;

      // Compare the bufferUpdateTags returned in this getData cycle, and
      // determine that all were equal.
      for ( int i = 0; i < workingHandleList.size(); i++ )
         {
         Short ameHandle = workingHandleList.get( i ).getAmeHandle().getHandle();
         // Each handle in the list must have an entry in lastNodeConfigMap, or the call below
         // fails on null.
         NodeConfigDataAme3 configData = lastNodeConfigMap.get( ameHandle );
         int bufferUpdateTag = configData.getLastRetrievedBufferUpdateTag();

         if ( ( -1 ) == prevBufferUpdateTag )
            {
            prevBufferUpdateTag = bufferUpdateTag;
            }
         else
            {
            // The loop does not stop at the first mismatch, so every handle is still logged.
            if ( prevBufferUpdateTag != bufferUpdateTag )
               {
               returnValue = false;
               }
            }
         
         if( _logger.isLoggable( Level.FINE ) )
            _logger.log( Level.FINE, getName()+" handle = 0x"+Long.toHexString(ameHandle) +": bufferUpdateTag = "+ bufferUpdateTag + " i = " + i +" same buffer update tag = " + returnValue );
         }

      // When all tags are the same, save them as the buffer update tags of the node configs.
      if ( true == returnValue )
         {
         for ( int i = 0; i < workingHandleList.size(); i++ )
            {
            Short ameHandle = workingHandleList.get( i ).getAmeHandle().getHandle();
            NodeConfigDataAme3 configData = lastNodeConfigMap.get( ameHandle );
            configData.setBufferUpdateTagToLastRetrievedBufferUpdateTag();
            }
         }

      if( _logger.isLoggable( Level.FINE ))
         _logger.log( Level.FINE, getName() + " same buffer update tag for all nodes -> returnValue = "+returnValue+" on try " + tryNumber );
      
      _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnValue );

      return returnValue;
      }

/**
 * analyzeInputBuffersForMultiNodes This method looks at all nodes and logs
 * whether the length of the input buffer differs across nodes.
 * 
 * @param workingAmeHandlesToPoll
 *           list of working ame handles that will be polled for this interval
 */
   private void analyzeInputBuffersForMultiNodes( WorkingAmeHandleList workingAmeHandlesToPoll )
      {
      final String METHOD = "analyzeInputBuffersForMultiNodes";
      _logger.entering( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD );

      // The list must hold at least one handle, because get(0) is called without a size check.
      // This method only logs and changes no state.
      if ( null != workingAmeHandlesToPoll.get( 0 ).getInputBuffer() )
         {
         int inputBufferLength = workingAmeHandlesToPoll.get( 0 ).getInputBuffer().length;
         int currentBufferLength = 0;
         boolean allBuffersSameLength = true;

         // Index 0 is the reference length, so comparison starts at index 1. Entries with a null
         // buffer are skipped and do not affect allBuffersSameLength.
         for ( int i = 1; i < workingAmeHandlesToPoll.size(); i++ )
            {
            WorkingAmeHandle workingHandle = workingAmeHandlesToPoll.get( i );
            Short ameHandle = workingHandle.getAmeHandle().getHandle();
            
            if ( null != workingAmeHandlesToPoll.get( i ).getInputBuffer() )
               {
               currentBufferLength = workingHandle.getInputBuffer().length;
               if ( currentBufferLength != inputBufferLength )
                  {
                  allBuffersSameLength = false;
                  }
               
               if( _logger.isLoggable( Level.FINE ))
                  _logger.log( Level.FINE, getName() + " handle = 0x" + Long.toHexString(ameHandle)+
                                          ": buffer length = " + currentBufferLength + 
                                          " compared to inputBufferLength = " + inputBufferLength +
                                          " i = " + i + " all buffers same length = "+ allBuffersSameLength  );
               }
            else
               {
               if( _logger.isLoggable( Level.FINE ))
                  _logger.log( Level.FINE, getName()+" inputBuffer[] = null for i = " + i );
               }
            }
         }
      else
         {
         if( _logger.isLoggable( Level.FINE )  )
            _logger.log( Level.FINE, getName()+" inputBuffer[0] = null" );
         }

      _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD );

      return;
      }

/**
 * timesDoNotConflict
 * 
 * This method compares the start and stop times of a data collection from one
 * node with those of allCurrentData, and its start time with the time the
 * server was last polled. Returns false if any of them conflict.
 */
   private boolean timesDoNotConflict( AbstractDataCollection     adc,
                                       AbstractDataCollection allCurrentData,
                                       Server emrServer )
      {
      final String METHOD = "timesDoNotConflict";
      _logger.entering( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD );

      boolean returnValue = true;

      // Because of the else-if, stop times are compared only when start times differ, and at most
      // one of these two warnings is logged.
      if ( adc.getTimeStart() == allCurrentData.getTimeStart() )
         {
         returnValue = false;
         if( _logger.isLoggable( Level.WARNING ))
            _logger.log( Level.WARNING, getName() + " Conflict found in abstact data collections adc = " + 
                                     adc.toString() + "\n adc timeStart == allCurrentData.getTimeStart().  " +
                                     "Collection will not be stored in database to avoid duplicate key error." );
         }
      else if ( adc.getTimeStop() == allCurrentData.getTimeStop() )
         {
         returnValue = false;
         if( _logger.isLoggable( Level.WARNING ))
            _logger.log( Level.WARNING, getName() + " Conflict found in abstact data collections adc = " + 
                                     adc.toString() + "\n adc timeStop == allCurrentData.getTimeStop().  " +
                                     "Collection will not be stored in database to avoid duplicate key error." );
         }
      
      // This check is independent of the two above. A collection that starts before the server was
      // last polled is rejected even when its times differ from allCurrentData.
      if ( adc.getTimeStart() < emrServer.getTimeLastPolled() )
         {
         returnValue = false;
         
         if( _logger.isLoggable( Level.WARNING ))
            _logger.log( Level.WARNING, getName() + " Conflict found in abstact data collections " +
                                     "adc = " + adc.toString() + "\n timeStart < " +
                                     "emrServer.getTimeLastPolled of " + emrServer.getTimeLastPolled() +
                                     " collection will not be stored in database to avoid duplicate key error." );
         }
      
      if( _logger.isLoggable( Level.FINEST ))
         {
         if ( !returnValue )
            {
            _logger.log( Level.WARNING,   getName() + " Conflict found in abstact data collections adc = " + adc.toString() +
                                                   " will not be added to allCurrentData. "+ "allCurrentData timeStart = " +
                                                   allCurrentData.getTimeStart() + " timeStop = " + allCurrentData.getTimeStop() );
            }

         _logger.log( Level.FINEST, getName() + " timesDoNotConflict -> returnValue = "+returnValue );
         }

      _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnValue );
      return returnValue;
      }

/**
 * checkForDisconfiguredNodeWithPowerHardwareError
 * 
 * Reads the power event register of each current handle and marks nodes
 * without active processor cores as disconfigured. For such nodes the power
 * hardware error register is read, and nodes with a power meter calibration
 * error are marked. Nodes that are configured again raise an event.
 */
   private void checkForDisconfiguredNodeWithPowerHardwareError( WorkingAmeHandleList workingAmeHandles,
                                                                 CommProviderAme      commAme,
                                                                 Server               emrServer,
                                                                 List<EventData> events )
      {
      ArrayList<WorkingAmeHandle> list = workingAmeHandles.getCurrentHandles();
      
      for ( int i = 0; i < list.size(); i++  )
         {
         WorkingAmeHandle workingHandle = list.get( i );
         CommProviderAme.AmeHandleInfo ameHandle = workingHandle.getAmeHandle();

         // Every current handle must already have an entry in lastNodeConfigMap, or the nodeConfig
         // calls below fail on null.
         NodeConfigDataAme3 nodeConfig = lastNodeConfigMap.get( ameHandle.getHandle() );
         
         CommProviderAme.AmeRegisterValue register;

         String nameInLoop = emrServer.getName() + " handle 0x" + Integer.toHexString(ameHandle.getHandle());
         boolean hasActiveProcessorCores = true;

         // Only NODE scope reads the node power event register. NONE and SYSTEM both read the
         // system register, so the default scope of NONE behaves like SYSTEM here.
         if ( carScope == Scope.NODE )
            {
            register = commAme.getRegisterValue( ameHandle, AmeConfigData.AmeRegister.POWER_EVENT_REGISTER_NODE_AME3 );
            }
         else
            {
            register = commAme.getRegisterValue( ameHandle, AmeConfigData.AmeRegister.POWER_EVENT_REGISTER_SYSTEM_AME3 );
            }
            
         // The Power event register requires specific handling in the case of
         // a node that is disconfigured. 
         if ( register.getStatus() == CommProviderAme.AmeStatus.SUCCESS )
            {
            int powerEventRegister = register.getInt();

            // Bit 0x40000 tells whether the node has configured processor cores
            hasActiveProcessorCores = ( powerEventRegister & 0x40000 ) != 0;

            if ( !hasActiveProcessorCores )
               {
               // Node is not configured, so we want to exclude it from any system trend data during this interval.
               workingHandle.setDisconfigured( true );
               }
            else if ( nodeConfig.isLastDisconfiguredDoNotPoll() )
               {
               
               // Reset DisconfiguredDoNotPoll to false, so that the node can be polled on the next cycle.
               nodeConfig.setLastDisconfiguredDoNotPoll( false );

               if( _logger.isLoggable( Level.INFO ))
                  _logger.log( Level.INFO, getName() + "\n Handle is now configured and will be included in system trend data, handle = "+
                                         ameHandle.toString());

               EventData event = EventDataDefaults.getEventData( "EVENT_NODE_INCLUDED_IN_TREND", emrServer.getMoid() );
               event.setMoid( emrServer.getMoid() );                           
               event.setTextSubstitutionVariables( new String[] {emrServer.getName()} );  
               events.add( event );
               }
            
            if( _logger.isLoggable( Level.FINEST ))
               _logger.log( Level.FINEST, nameInLoop +
                                         ": Node Power Event Register = 0x" + Integer.toHexString(powerEventRegister) +
                                         ", hasActiveProcessorCores = " + hasActiveProcessorCores );
            }
         else // failed to get data
            {
            if( _logger.isLoggable( Level.WARNING ))
               _logger.log( Level.WARNING, nameInLoop +
                                           ": Could not read power event register for node." );
            }
         
         // If the node has no active processor cores, it may also have a power hardare error.  
         if ( register.getStatus() == CommProviderAme.AmeStatus.SUCCESS && !hasActiveProcessorCores )
            {
            register = commAme.getRegisterValue( ameHandle, AmeConfigData.AmeRegister.POWER_HARDWARE_ERROR );
            
            if ( register.getStatus() == CommProviderAme.AmeStatus.SUCCESS )
               {
               int nodePowerHardwareErrorRegister = register.getInt();
               
               // Bit 0 of the power hardware error register is the power meter calibration error
               boolean hasPowerMeterCalibrationError = ( nodePowerHardwareErrorRegister & 1 ) != 0;
               if ( hasPowerMeterCalibrationError )
                  {
                  workingHandle.setPowerHardwareError( true );
                  }
               else if ( nodeConfig.isLastDisconfiguredDoNotPoll() )
                  {
                  // Reset DisconfiguredDoNotPoll to false, so that the node can
                  // be polled on the next cycle.
                  nodeConfig.setLastDisconfiguredDoNotPoll( false );
                  EventData event = EventDataDefaults.getEventData( "EVENT_NODE_INCLUDED_IN_TREND", emrServer.getMoid() );
                  event.setMoid( emrServer.getMoid() );                           
                  event.setTextSubstitutionVariables( new String[] {emrServer.getName()} );  
                  events.add( event );
                  if( _logger.isLoggable( Level.INFO ))
                     {
                     _logger.log( Level.INFO, getName() + "\n A disconfigured node no longer has a power hardware "
                                 + "error and will be included in system trend data, handle = "+
                                 ameHandle.toString());
                     }
                  }
               
               if( _logger.isLoggable( Level.FINEST ))
                  {
                  _logger.log( Level.FINEST, nameInLoop +
                                            ": Node Power Hardware Error Register = 0x" + Integer.toHexString(nodePowerHardwareErrorRegister) +
                                            ", hasActiveProcessorCores = " + hasActiveProcessorCores +
                                            ", hasPowerMeterCalibrationError = " + hasPowerMeterCalibrationError );
                  }
               }
            else // failed to get data
               {
               if( _logger.isLoggable( Level.WARNING ))
                  _logger.log( Level.WARNING, nameInLoop +
                                              ": Could not read power hardware error register for node." );
               }
            }
         } 
      }  

/**************************************************************************************
 * checkCarEarHistogramForAllZeros
 * 
 * Check that car, ear and the inputs from the histogram input buffer are all zeros.
 *************************************************************************************/
   private boolean checkCarEarHistogramForAllZeros( byte[] snapshot, CommProviderAme.AmeHandleInfo handle, AmeVersion3 ameConfigDataPrev )
      {
      final String METHOD = "checkCarEarHistogramForAllZeros";
      _logger.entering( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD );

      boolean returnValue = false;

      // The histogram takes histogramNumBins plus two bins. For example, 10 bins of 4 bytes give
      // 48 bytes. The CAR and EAR snapshot offsets are computed from this total, so it must match
      // the snapshot layout.
      int totalHistogramBytes = ( histogramNumBins + 2 ) * histogramBytesPerBin;
      String nameInLoop = getName() + " handle 0x" + Integer.toHexString(handle.getHandle());

      long car = Util.extractValueFromBytes( snapshot,
                                              AmeConfigData.AmeRegister.CAR_AME3.getSize(),
                                              AmeConfigData.AmeRegister.CAR_AME3.getSnapshotOffset( totalHistogramBytes ));
      
      long ear = Util.extractValueFromBytes( snapshot,
                                              AmeConfigData.AmeRegister.EAR_AC_AME3.getSize(),
                                              AmeConfigData.AmeRegister.EAR_AC_AME3.getSnapshotOffset( totalHistogramBytes ));

      long histogramCurr[] = getCurrentHistogram( snapshot, ameConfigDataPrev );

      boolean histogramAllZeros = currentHistogramDataAllZeros( histogramCurr );
      
      boolean carAllZeros = ( car == 0 );
      boolean earAllZeros = ( ear == 0 );
      
      // The result is true only when car, ear and the checked histogram bins are all zero. Any
      // nonzero value gives false.
      if ( histogramAllZeros && carAllZeros && earAllZeros  )
         {
         returnValue = true;
         }
      
      if( _logger.isLoggable( Level.FINEST ))
         _logger.log( Level.FINEST, nameInLoop +
                                 ": car =" + car +
                                 ", ear = " + ear +
                                 ", histogramAllZeros = " + histogramAllZeros +
                                 ", returnValue = " + returnValue );

      _logger.exiting( "com.ibm.aem.polling.amepowermeter.AmeVersion3", METHOD, returnValue );
   
      return returnValue;
      }

/****************************************************************************
 * currentHistogramDataAllZeros
 * 
 * Check to see if the input buffer histogram bins, starting at the fourth set (index 3)
 * are all zeros
 ***************************************************************************/
   private boolean currentHistogramDataAllZeros( long[] histogram )
      {
      boolean returnValue = true;
      
      // Indexes 0 to 2 are not checked. A histogram with three or fewer entries is therefore
      // reported as all zeros.
      for ( int i = 3; i < histogram.length; i++  )
         {
         if ( 0 != histogram[i] )
            {
            returnValue = false;
            break;
            }
         }
      
      return returnValue;
      }
   
/*************************************************************************
 * updateSetPcapType
 * 
 * Reads the power cap registers of a power capping capable server, updates
 * the power cap settings and adds an event for each changed value.
 *************************************************************************/
   private void updateSetPcapType( CommProviderAme commAme, 
                               CommProviderAme.AmeHandleInfo ameHandle, 
                               Server emrServer,
                               java.util.List<EventData> events,
                               PowerCapSettings powerCapInfo 
                               )
      {
         String name = emrServer.getName();
         long moid = emrServer.getMoid();
         CommProviderAme.AmeRegisterValue returnRegister;
         
         short pCap = -1;
         boolean isPowerCappingCapable = false;
         // When the server cannot set power caps, no register is read and powerCapInfo and events
         // are left unchanged.
         isPowerCappingCapable = emrServer.getResourceCapabilities().isPowerCappingSetCapable();
         if (isPowerCappingCapable)
         {
            returnRegister = commAme.getRegisterValue( ameHandle, AmeConfigData.AmeRegister.PCAP );
            if ( returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS )
            {
               // The register holds tenths of a watt and is rounded up to whole watts. For
               // example, 1234 gives ceil(123.4) = 124. A failed read leaves pCap at -1, and the
               // change check below is then skipped.
               pCap = (short)Math.ceil( (((double)returnRegister.getValue())/10.0) );
            }
            else
            {
               if ( _logger.isLoggable( Level.WARNING ) )
                  _logger.log( Level.WARNING, "Could not read Pcap Register for " + name );
            }

            if ( pCap != -1 )
            {
               // The value seen on the last poll of this object takes precedence. Only when
               // lastPcap is still -1 is the stored power cap setting used as the old value.
               short oldPcap = (lastPcap != -1) ? lastPcap : (short)powerCapInfo.getPCap();
               if ( pCap != oldPcap )
               {
                  if ( _logger.isLoggable( Level.INFO ) )
                     _logger.log( Level.INFO, "New Pcap Register = " + pCap );

                  int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(oldPcap);
                  int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCap);
                  EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED",
                        moid);
                  event.setMoid(moid);
                  event.setTextSubstitutionVariables(new String[] { name,
                        Short.toString(oldPcap), Short.toString(pCap),
                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
                  events.add(event);
                  powerCapInfo.setPCap(pCap);
                  // The power cap setting and lastPcap are updated together, and only when the
                  // value changed, so an unchanged register raises no event.
                  lastPcap = pCap;
               }
            }
            
            returnRegister = commAme.getRegisterValue( ameHandle, AmeConfigData.AmeRegister.PCAP_MAX_HOTPLUG );
            if (returnRegister.getStatus() == CommProviderAme.AmeStatus.SUCCESS) {
                // Unlike PCAP, the hotplug maximum is rounded down. For example, 1234 gives
                // floor(123.4) = 123. On a failed read the old setting is kept.
                powerCapInfo.setPCapMaxHotPlug((int) Math.floor(returnRegister.getValue() / 10.0));
            }
            
            //Now we query the Max and Min possible value for the pCap:
            short pCapMinMax[] = commAme.ameGetPcapMinMax( ameHandle, emrServer.getResourceCapabilities(), powerCapInfo.getPowerCapConversionFactor());  
            // Index 0 is the minimum, 1 the maximum and 2 the soft minimum, and -1 marks a value
            // that is not available. A -1 leaves the stored setting untouched.
            if( pCapMinMax[0] != -1 && pCapMinMax[0] != powerCapInfo.getPCapMin() )
            {
               if ( _logger.isLoggable( Level.INFO ) )
                  _logger.log( Level.INFO, "New Pcap Min Register = " + pCapMinMax[0] );
               // No event is raised when the stored value is still -1, so the first value learned
               // is stored silently. Later changes raise an event with the old and new values in
               // watts and BTU per hour.
               if ( powerCapInfo.getPCapMin() > -1 )
               {
                  int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMin());
                  int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[0]);
                  EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED",
                        moid);
                  event.setMoid(moid);
                  event.setTextSubstitutionVariables(new String[] { name,
                        Integer.toString(powerCapInfo.getPCapMin()), Short.toString(pCapMinMax[0]),
                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
                  events.add(event);
               }
               // The new minimum is stored whether or not an event was raised, so the next poll
               // compares against it.
               powerCapInfo.setPCapMin(pCapMinMax[0]);
            }
            if( pCapMinMax[1] != -1 && pCapMinMax[1] != powerCapInfo.getPCapMax() )
            {
               if ( _logger.isLoggable( Level.INFO ) )
                  _logger.log( Level.INFO, "New Pcap Max Register = " + pCapMinMax[1] );
               if ( powerCapInfo.getPCapMax() > -1 )
               {
                  int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapMax());
                  int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[1]);
                  EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED",
                        moid);
                  event.setMoid(moid);
                  event.setTextSubstitutionVariables(new String[] { name,
                        Integer.toString(powerCapInfo.getPCapMax()), Short.toString(pCapMinMax[1]),
                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
                  events.add(event);
               }
               // The new maximum is stored whether or not an event was raised.
               powerCapInfo.setPCapMax(pCapMinMax[1]);
            }
            if( pCapMinMax[2] != -1 && pCapMinMax[2] != powerCapInfo.getPCapSoftMin() )
            {
               if ( _logger.isLoggable( Level.INFO ) )
                  _logger.log( Level.INFO, "New Pcap Soft Min Register = " + pCapMinMax[2] );
               if ( powerCapInfo.getPCapSoftMin() > -1 )
               {
                  int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(powerCapInfo.getPCapSoftMin());
                  int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMinMax[2]);
                  EventData event = EventDataDefaults.getEventData("EVENT_AME_SOFT_PCAP_MIN_CHANGED",
                        moid);
                  event.setMoid(moid);
                  event.setTextSubstitutionVariables(new String[] { name,
                        Integer.toString(powerCapInfo.getPCapSoftMin()), Short.toString(pCapMinMax[2]),
                        Integer.toString(oldAsBTU), Integer.toString(newAsBTU) });
                  events.add(event);
               }
               // The new soft minimum is stored whether or not an event was raised.
               powerCapInfo.setPCapSoftMin(pCapMinMax[2]);
            }
         }
      }
   }
