/*
 * Caches, for each access-info string, a power distribution tree, and keeps one shared table from
 * resource moid to UniqueID and polling flag. initCache loads a tree from the database once per
 * accessInfo, and updateCache stores a tree it is given. Both then rebuild that tree's table
 * entries through setResourceMoidTable. That method asks the manageable-element service for
 * PowerUnit and Sensor resources with the Power Xpert UniqueID prefix and keeps those that match a
 * node of the tree. It marks a resource as polling when its most recent power record has kilowatt
 * data. isPollingActiveForResource and findResources read the two tables, and every access to them
 * synchronizes on _lock.
 */
package com.ibm.aem.vendor.powerxpert.devicediscovery;

import com.ibm.aem.vendor.Activator;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRConnection;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRDatabase;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRDatabaseException;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRDeviceAttribute;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRNode;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRPowerData;
import com.ibm.aem.vendor.powerxpert.hierarchydata.PXRTree;
import com.ibm.aem.vendor.powerxpert.util.PXRResourceId;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PXRResourceCache
{
  static final String copyright = "(C)Copyright IBM Corp.  2008, 2008";
  
  private static final String CLASSNAME = PXRResourceCache.class.getName();
  private static final Logger _logger = Logger.getLogger("com.ibm.aem.vendor.powerxpert");
  
  /**
   * One monitor guards both hashtables together, so a reader never sees a tree whose moid entries
   * are only partly rebuilt; getLock hands out this same object.
   */
  private static final Object _lock = new Object();
  
  private static final String UNIQUE_ID = "UniqueID";
  /**
   * The same expression goes into both resource filters, so the service returns only resources
   * whose UniqueID begins with the Power Xpert prefix.
   */
  private static final String UNIQUE_ID_FILTER_STRING = UNIQUE_ID + " starts-with '" + PXRResourceId.getPowerXpertPrefix() + "'";
  
  /**
   * Holds the tree last loaded or supplied for each accessInfo. Its keys decide whether initCache
   * returns early, and findResources scans every tree in it.
   */
  private static Hashtable<String, PXRTree> _accessInfoToPowerTree = new Hashtable<String, PXRTree>();
  /**
   * Each initCache or updateCache call rebuilds the entries of the resources in its accessInfo's
   * tree; the entries of other connections are kept.
   */
  private static Hashtable<Long, ResourceInfo> _moidToResourceInfo = new Hashtable<Long, ResourceInfo>();
  
  // Use static methods only.
  private PXRResourceCache() {}
  
  
  public static void initCache(String accessInfo, PXRDatabase pxrDatabase, PXRConnection connection)
  {
    final String methodName = "initCache";
    
    synchronized (_lock)
    {
      // Once a key exists, initCache does nothing, even when the stored tree is out of date; only
      // updateCache replaces it.
      if (_accessInfoToPowerTree.containsKey(accessInfo))
      {
        // Resource cache is already initialized.
        return;
      }
      
      try
      {
        // Get Power Xpert hierarchy data.
        PXRTree powerTree = pxrDatabase.getPowerDistributionTree();
        // The tree is stored before the moid table is built. If getPowerDistributionTree throws,
        // nothing is stored, so a later initCache for the same accessInfo tries again.
        _accessInfoToPowerTree.put(accessInfo, powerTree);
        
        // Set the mapping between resource moid and resource attributes (UniqueId and active polling status). 
        setResourceMoidTable(powerTree, pxrDatabase, connection);
        
        if (_logger.isLoggable(Level.FINE))
        {
          _logger.logp(Level.FINE, CLASSNAME, methodName, "Resource cache initialized for accessInfo=" + accessInfo);
        }
      }
      catch (PXRDatabaseException ex)
      {
        // Only getPowerDistributionTree can reach this catch, because setResourceMoidTable handles
        // its own exceptions.
        _logger.logp(Level.SEVERE, CLASSNAME, methodName, "PXRDatabaseException occurred, message=" + 
                      ex.getMessage() + " state=" + ex.getState() + " errorCode=" + ex.getErrorCode() + 
                      " accessInfo=" + accessInfo);
      }
    }
  }
  
  
  public static void updateCache(String accessInfo, PXRTree powerTree, PXRDatabase pxrDatabase, PXRConnection connection)
  {
    final String methodName = "updateCache";
    
    synchronized (_lock)
    {
      // Unlike initCache there is no existence check: the stored tree is always overwritten and
      // the entries are rebuilt.
      _accessInfoToPowerTree.put(accessInfo, powerTree);
      
      // Set the mapping between resource moid and resource attributes (UniqueID and active polling status).
      setResourceMoidTable(powerTree, pxrDatabase, connection);
      
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLASSNAME, methodName, "Resource cache updated for accessInfo=" + accessInfo);
      }
    }
  }
  
  
  /**
   * Returns false both for a moid that is not cached and for one whose last check found no
   * kilowatt data.
   */
  public static boolean isPollingActiveForResource(long moid)
  {
    synchronized (_lock)
    {
      ResourceInfo resourceInfo = _moidToResourceInfo.get(new Long(moid));
      if (resourceInfo != null)
      {
        return resourceInfo.isPollingActive;
      }
    }
    
    return false;
  }
  
  
  /**
   * The attribute path is matched ignoring case. A match builds a UniqueID from the node's
   * hierarchy id and path and the attribute's side. Every cached moid with that UniqueID is then
   * added. The result is empty when nothing matches.
   */
  public static Hashtable<Long, String> findResources(String deviceAttribute)
  {
    final String methodName = "findResources";
    
    Hashtable<Long, String> table = new Hashtable<Long, String>();
    
    synchronized (_lock)
    {
      // Trees of all connections are searched, so matches from several accessInfos end up in one
      // table.
      Enumeration enumeration = _accessInfoToPowerTree.keys();
      
      // Using entire node list in PowerTree.
      while (enumeration.hasMoreElements())
      {
        String accessInfo = (String) enumeration.nextElement();
        PXRTree powerTree = _accessInfoToPowerTree.get(accessInfo);
        PXRNode[] nodes = powerTree.getAllNodes();
        
        for (int i=0; i < nodes.length; i++)
        {
          PXRDeviceAttribute[] deviceAttributes = nodes[i].getDeviceAttributes();
          for (int j=0; j < deviceAttributes.length; j++)
          {
            if (deviceAttributes[j].getAttributePath().equalsIgnoreCase(deviceAttribute))
            {
              // Resource found for device attribute. Create AEM unique ID as resource ID.
              String uniqueId = PXRResourceId.buildUniqueId(
                nodes[i].getHierarchyId(), nodes[i].getHierarchyPath(), deviceAttributes[j].getSide());
              
              // Now find moid(s) for the resource with unique Id.
              Enumeration moidEnumeration = _moidToResourceInfo.keys();
              // This is a full scan of the moid table for each matching attribute. Several moids
              // can share one UniqueID, and each of them is added.
              while (moidEnumeration.hasMoreElements())
              {
                Long moid = (Long) moidEnumeration.nextElement();
                ResourceInfo resourceInfo = _moidToResourceInfo.get(moid);
                if (resourceInfo.uniqueId.equals(uniqueId))
                {
                  if (_logger.isLoggable(Level.FINE))
                  {
                    _logger.logp(Level.FINE, CLASSNAME, methodName, 
                      "Resource found for device attribute=" + deviceAttribute + " moid=" + moid.longValue() + " uniqueId=" + uniqueId);
                  }
                  // The table is keyed by moid, so finding the same moid again just stores the
                  // same UniqueID once more.
                  table.put(moid, uniqueId);
                }
              }
            }
          }
        }
      }
    }
    
    // This check runs after the lock is released; it only logs.
    if (table.size() == 0)
    {
      if (_logger.isLoggable(Level.FINE))
      {
        _logger.logp(Level.FINE, CLASSNAME, methodName, "Resource not found for device attribute=" + deviceAttribute);
      }
    }
    
    return table;
  }
  
  
  /**
   * Holding this object blocks initCache, updateCache and both readers until it is released.
   */
  public static Object getLock()
  {
    return _lock;
  }
  
  
  /**
   * Caller must hold _lock. Only the resources in powerTree belong to this connection and are
   * checked against its database. Their entries are removed first, so if the query throws partway,
   * the table keeps only those added before the failure.
   */
  private static void setResourceMoidTable(PXRTree powerTree, PXRDatabase database, PXRConnection connection)
  {
    final String methodName = "setResourceMoidTable";
    
    // Removing through the values view deletes the entries from the backing Hashtable. Entries
    // whose UniqueID matches no node of this tree are left for their own connection.
    _moidToResourceInfo.values().removeIf(info -> isResourceInTree(info.uniqueId, powerTree));
  
    ResourceCollectionCriteria criteria = new ResourceCollectionCriteria();
    ResourceListCriteria listCriteria = new ResourceListCriteria();
    // Two filters, one on the PowerUnit type and one on the Sensor type, go into the same list
    // criteria.
    listCriteria.addResourceFilter(new ResourceFilter("PowerUnit", null, UNIQUE_ID_FILTER_STRING));
    listCriteria.addResourceFilter(new ResourceFilter("Sensor", null, UNIQUE_ID_FILTER_STRING));
    criteria.addResourceListCriteria(listCriteria);
  
    IManageableElementService meService = Activator.getManageableElementService(true);
    
    try
    {
      List<IManageableElement> icList = meService.getByCriteria(criteria);
      for (IManageableElement ic : icList)
      {
        // Get resource ID and moid.
        Property uniqueIdProperty = ic.getProperty(UNIQUE_ID, Locale.getDefault());
        // The object ID is the moid used as the table key.
        long moid = ic.getObjectID();
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.uniqueId = uniqueIdProperty.getValue();
        if (!isResourceInTree(resourceInfo.uniqueId, powerTree))
        {
          // Resource of another connection.
          continue;
        }
        // Each kept resource costs one most-recent-power-data query, and it runs while the caller
        // holds _lock.
        resourceInfo.isPollingActive = isPowerDataAvailable(resourceInfo.uniqueId, database, connection);
        _moidToResourceInfo.put(new Long(moid), resourceInfo);
      }
    }
    catch (Exception e)
    {
      // Only the message is logged. The entries put before the exception stay in the table.
      _logger.logp(Level.SEVERE, CLASSNAME, methodName, "Exception occurred " + e.getMessage());
    }
    
    // This dumps the whole table, including entries of other connections, not only the ones added
    // now.
    if (_logger.isLoggable(Level.FINE))
    {
      Long moid;
      Enumeration enumeration = _moidToResourceInfo.keys();
      while (enumeration.hasMoreElements())
      {
        moid = (Long) enumeration.nextElement();
        ResourceInfo resourceInfo = _moidToResourceInfo.get(moid);
        _logger.logp(Level.FINE, CLASSNAME, methodName, 
          "Resource added to cache table, moid=" + moid + " uniqueId=" + resourceInfo.uniqueId + " pollingActive=" + resourceInfo.isPollingActive);
      }
    }
  }
  
  
  /**
   * True when a node of the tree has the hierarchy id and path of the UniqueID.
   */
  private static boolean isResourceInTree(String uniqueId, PXRTree powerTree)
  {
    // The UniqueID is parsed back into its hierarchy id and path. The side is not compared, so
    // UniqueIDs that differ only in side both match the same node.
    PXRResourceId resourceId = new PXRResourceId(uniqueId);
    PXRNode[] nodes = powerTree.getAllNodes();
    for (int i=0; i < nodes.length; i++)
    {
      if (nodes[i].getHierarchyId() == resourceId.getHierarchyId() && nodes[i].getHierarchyPath().equals(resourceId.getHierarchyPath()))
      {
        return true;
      }
    }
    return false;
  }
  
  
  /**
   * Returns true only when a most recent record exists and hasKilowattData reports true. A null
   * record or a PXRDatabaseException gives false.
   */
  private static boolean isPowerDataAvailable(String uniqueId, PXRDatabase database, PXRConnection connection)
  {
    final String methodName = "isPowerDataAvailable";
    
    boolean activePolling = false;
    
    PXRResourceId resourceId = new PXRResourceId(uniqueId);
    int hierarchyId = resourceId.getHierarchyId();
    String hierarchyPath = resourceId.getHierarchyPath();
    String side = resourceId.getSide();
    
    try
    {
      PXRPowerData pxrPowerData = database.getPowerDataMostRecent(connection, hierarchyId, hierarchyPath, side);
      if (pxrPowerData != null)
      {
        if (_logger.isLoggable(Level.FINE))
        {
          _logger.logp(Level.FINE, CLASSNAME, methodName, "Power data record (most recent) :\n" + pxrPowerData.toString());
        }
        
        if (pxrPowerData.hasKilowattData())
        {
          if (_logger.isLoggable(Level.FINE))
          {
            _logger.logp(Level.FINE, CLASSNAME, methodName, 
              "Kilowatt power data found, set polling active for hierarchyPath=" + hierarchyPath + " side=" + (side.length() > 0 ? side : "none"));
          }
          activePolling = true;
        }
      }
      if (!activePolling)
      {
        if (_logger.isLoggable(Level.FINE))
        {
          _logger.logp(Level.FINE, CLASSNAME, methodName, 
            "Kilowatt power data not found, set polling inactive for hierarchyPath=" + hierarchyPath + " side=" + (side.length() > 0 ? side : "none"));
        }
      }
    }
    catch (PXRDatabaseException e)
    {
      // After logging, the method returns false, so a database error counts the resource as not
      // polling.
      _logger.logp(Level.SEVERE, CLASSNAME, methodName, "PXRDatabaseException occurred, message=" + 
                    e.getMessage() + " state=" + e.getState() + " errorCode=" + e.getErrorCode());
    }
    
    return activePolling;
  }
  
  
  /**
   * A mutable holder; setResourceMoidTable creates a new one for each kept moid and never changes
   * it after it is put.
   */
  private static class ResourceInfo
  {
    public String uniqueId;
    public boolean isPollingActive;
  }
}
