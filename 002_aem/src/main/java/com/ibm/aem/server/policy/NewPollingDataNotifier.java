package com.ibm.aem.server.policy;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.dbservice.PollingDataNotifier;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base units are fixed to watts and Celsius, so the average power read in onNotify is in watts.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

/**
 * Listens for polling data and keeps a list of all the oids we're currently applied with a soft cap
 * for, so we can check for new polling data for any of those oids and then trigger a reapply policy
 * with new power value included.
 */
public class NewPollingDataNotifier extends PollingDataNotifier
{
  /**
   * The power service
   */
  private PowerPolicyService service = null;
  /**
   * The lock used to control updating the oid list
   */
  private Object addRemoveLock = new Object();
  /**
   * Class logger
   */
  public static final Logger logger = Logger
      .getLogger("com.ibm.aem.server.policy");

  /**
   * Constructor for a NewPollingDataNotifier
   * 
   * @param service
   *            The PowerPolicyService
   */
  public NewPollingDataNotifier(PowerPolicyService service)
  {
    /**
     * The NewPollingDataNotifier should be set with the same units of measurement our other data is set in. We
     * send in the standard watts and celcius units of measurement (rather than Fahrenheit)
     */
    super(GlobalSettingsAccess.PowerUnitType.WATTS, GlobalSettingsAccess.ThermalUnitType.CELSIUS);
    // Needed before onNotify runs, since every reapply action is queued on this service.
    this.service = service;
  }

  /**
   * Remove all oids in the list from which we remove notification
   */
  public void removeAllOids()
  {
    // Holding the lock stops addOid or removeOid from changing the list while it is being cleared;
    // if getMoidList returns the live list, removing during the loop could fail.
    synchronized (addRemoveLock)
    {
      List<Long> oids = getMoidList();
      for (Long oid : oids)
      {
        removeMoid(oid);
      }
    }
  }

  /**
   * Adds an oid the list for which we receive notification for polling data.
   * Passed through to the PollingDataNotifier, so data
   * notification will occur
   * for the oid specified.<br>
   * 
   * @param oid
   *            The oid to add to the list.
   */
  public void addOid(long oid)
  {
    // Checking and adding under one lock stops two callers from registering the same oid twice.
    synchronized (addRemoveLock)
    {
      List<Long> oids = getMoidList();
      if (!oids.contains(oid))
      {
        try
        {
          // If registration fails the error is only logged, so no polling data will arrive for
          // this oid and no soft cap check will be queued for it.
          addMoid(oid);
        }
        catch (AEMException aemE)
        {
          if (logger.isLoggable(Level.WARNING))
          {
            logger.log(Level.WARNING, "exception= " + aemE, aemE);
          }
        }
      }
    }
  }

  /**
   * Remove an oid from the list for which we receive notification for new polling data.
   * 
   * @param oid
   *            The oid to remove from the list.
   */
  public void removeOid(long oid)
  {
    synchronized (addRemoveLock)
    {
      List<Long> oids = getMoidList();
      if (oids.contains(oid))
      {
        removeMoid(oid);
      }
    }
  }

  /**
   * The callback when new polling data becomes available
   */
  public void onNotify(Hashtable<Long, List<AbstractDataCollection>> pollingDataList)
  {
    // A null or empty batch is ignored without queuing anything.
    if (pollingDataList == null || pollingDataList.size() == 0)
    {
      return;
    }
    Enumeration<Long> keysEnumeration = pollingDataList.keys();
    while (keysEnumeration.hasMoreElements())
    {
      Long oid = keysEnumeration.nextElement();
      List<AbstractDataCollection> dataColList = pollingDataList.get(oid);
      if (dataColList == null || dataColList.size() == 0)
      {
        continue;
      }
      /**
       * Take the average output power of the first collection
       * which has data available
       */
      if (logger.isLoggable(Level.FINEST))
      {
        logger.log(Level.FINEST,
                    "Notified of new polling data for a system we've applied a soft cap to "
                        + PowerPolicyService.getMEName(oid));
      }
      // -1 marks that no collection had an average power; in that case nothing is queued for this
      // oid.
      long avgPowerUsed = -1;
      for (AbstractDataCollection collection : dataColList)
      {
        PowerData powerData = collection.getOutputData();
        if (powerData == null)
        {
          continue;
        }
        Float avgOutputPower = powerData.getAvgPower();
        if (avgOutputPower != null)
        {
          // The Float is truncated toward zero, for example 245.9 becomes 245 watts.
          avgPowerUsed = avgOutputPower.longValue();
          // Only the first collection with an average is used; later collections in the list are
          // skipped.
          break;
        }
      }
      if (logger.isLoggable(Level.FINEST))
      {
        logger.log(Level.FINEST, "Last output power was " + avgPowerUsed);
      }
      /**
       * Here we know the oid and the average load
       * Add to queue to check if policy needs to be reapplied
       * based on the new power usage of the system
       */
      if (avgPowerUsed >= 0)
      {
        // One soft cap check is queued per oid with usable data, and it carries that power
        // reading.
        service
            .enqueueAction(new PolicyReapplyAction(
                                                   service,
                                                   oid,
                                                   PolicyReapplyAction.ReapplyType.SOFT_POWER_CAP_CHECK,
                                                   avgPowerUsed));
      }
    }
  }
}
