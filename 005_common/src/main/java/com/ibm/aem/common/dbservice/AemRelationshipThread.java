/*
 * Queue element that carries the two ends of a relationship. When the queue processes it, it looks
 * up each non-null end through the AEM database service by its internal id. The lookups are made
 * for their effect on the service's cache; the returned resource only decides whether a FINE
 * message is logged.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueElement;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
    "\n\nLicensed Materials - Property of Acme\n\n"+
    "(C) Copyright Acme Corp. 2011 All Rights Reserved.\n\n"+
    "US Government Users Restricted Rights - Use, duplication or\n"+
    "disclosure restricted by GSA ADP Schedule Contract with\n"+
    "Acme Corp.\n\n"+
    "\n"+
    ""
    )
public class AemRelationshipThread implements QueueElement
{
  private static final String CLASSNAME = AemRelationshipThread.class.getName();
  private static Logger _logger = Logger.getLogger("com.ibm.aem.common.AemRelationshipThread");

  /**
   * Either reference may be null; process skips a null one.
   */
  private ResourceReference _srcRR, _tgtRR;

  public AemRelationshipThread(ResourceReference rrSrc, ResourceReference rrTgt)
  {
      _srcRR = rrSrc;
      _tgtRR = rrTgt;
  }

  private void processOneResource(AemDBServiceI dbService, ResourceReference rr)
  {
      // we want all resources we encounter to be in the AEM common moid-type cache
      long moid = rr.getInternalId();
      EnergyManagedResource emr = dbService.getResourceData(moid, false);
      if (emr != null)
      {
          if (_logger.isLoggable(Level.FINE))
          {
              _logger.log(Level.FINE, "AemRelationshipThread - added moid [" + moid + "] to common moid-type cache");
          }
      }
  }

  /**
   * Protected so a subclass can supply the service differently; process treats a null return as
   * shutdown and does nothing.
   */
  protected AemDBServiceI getDBSvc()
  {
      return Activator.getAemDbService(true);
  }

  /**
   * The int argument is ignored, and the source is looked up before the target.
   */
  public void process(int value)
  {
      AemDBServiceI dbService = getDBSvc();
      if (dbService == null)
      {
          // we are probably stopping, so this is not an error
          if (_logger.isLoggable(Level.WARNING))
          {
              _logger.log(Level.WARNING, "AemRelationshipThread.process, can't get AemDbService -- ok if Director is stopping");
          }
          return;
      }
      if (_srcRR != null)
      {
          processOneResource(dbService, _srcRR);
      }
      if (_tgtRR != null)
      {
          processOneResource(dbService, _tgtRR);
      }
  }

}
