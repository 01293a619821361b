/*
 * Acts as the single service front for the energy-management database: most public methods log
 * entry and exit and pass the call to a singleton or static helper such as PollingAccess,
 * ResourceAccess, GroupAccess, GlobalSettingsAccess, CriteriaAccess or BladeCenterAccess, in many
 * cases switching returned resources or data to the global unit settings. Polling data is written
 * in batches that share one pooled connection and one transaction. Events are stored and then
 * pushed to the PollingDataNotifier objects registered for their moid. The class also listens to
 * manageable-element and resource-caching events: create and property-change events and newly
 * added relationships become work items on one static QueueBatch thread pool, while deletes run
 * synchronously on the caller's thread. Static counters record how many events arrived and how
 * many were queued, and dumpDBServiceQueue reports them.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.PowerUnitType;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess.ThermalUnitType;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataListener;
import com.ibm.aem.common.polling.AEMTableStats;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.AbstractDataFactory;
import com.ibm.aem.common.polling.QueryData.QueryCountType;
import com.ibm.aem.common.polling.QueryData.QueryType;
import com.ibm.aem.common.polling.ResourceInfo;
import com.ibm.aem.common.polling.ResourceInfoManager;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.BladeCenterSlot.SlotType;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.HypervisorType;
import com.ibm.aem.common.resource.EnergyManagedResource.RelationshipType;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceCriteria;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PhysicalSensor.SensorType;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceCapabilities.SupportLevel;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.ResourceData.PropertyType;
import com.ibm.aem.common.resource.ResourceListUpdateI;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.common.resource.UPS.BatteryStatus;
import com.ibm.aem.common.resource.UPS.UPSAssociation;
import com.ibm.aem.common.resource.UPS.UPSState;
import com.ibm.aem.common.util.StackTraceUtility;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingListener;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.usmi.properties.DeleteableProperty;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupService;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementListener;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;
import com.ibm.usmi.services.security.IAuthorizationService;
import com.ibm.usmi.services.security.IRole;
import com.ibm.usmi.services.security.IUser;
import com.tivoli.twg.libs.QueueBatch;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements AemDBService interface
 */
public class AemDBService implements AemDBServiceI, IManageableElementListener, ResourceCachingListener {

	/**
	 * One logger shared by every instance and by the static helpers below. The entering and
	 * exiting calls log at FINER through java.util.logging, so they produce output only when that
	 * level is enabled.
	 */
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
	/**
	 * Passed as the source class to every entering, exiting and log call. It also prefixes the
	 * system property key that sizes the thread pool below.
	 */
	private static final String CLASSNAME = "com.ibm.aem.common.dbservice.AemDBService";

	// our thread pool to handle DBService comm
	private static int _maxPoolThreadsSize = Integer.getInteger(CLASSNAME + ".maxThreads", 10);

	/**
	 * One static queue for the whole class, built when the class loads. Create events,
	 * property-change events and relationship additions are enqueued here; deletes never are. The
	 * thread count comes from _maxPoolThreadsSize, which Integer.getInteger reads from the system
	 * property CLASSNAME + ".maxThreads" and sets to 10 when that property is absent or not a
	 * valid int. A property change made after class loading therefore has no effect on the pool.
	 */
	private static QueueBatch _theDBServiceThreadQueue = new QueueBatch("AEMDBServiceThreadQueue", _maxPoolThreadsSize, true, 10 * 60 * 60);

	// stats
	private static long _totalDBServiceThreadQueueElementsCreate = 0;
	/**
	 * Counts one AemRelationshipThread per relationship that relationshipsAdded queues, so a call
	 * carrying three relationships with unknown endpoints adds 3.
	 */
	private static long _totalDBServiceThreadQueueElementsCreateFromRel = 0;
	/**
	 * Counts deletes that manageableElementDeleted actually ran. Unlike the create and change
	 * counters, it does not count queued items.
	 */
	private static long _totalDBServiceDeletesProcessed = 0;
	/**
	 * Counts CHANGE_PROPERTIES items that were really enqueued, which is after the
	 * needToHandleChange filter in manageableElementPropertiesChanged.
	 */
	private static long _totalDBServiceThreadQueueElementsChange = 0;
	/**
	 * The three Notify counters are incremented at the top of each listener callback, before the
	 * notifier flag and cache checks. Comparing them with the queued counts shows how many events
	 * were filtered out: five create notifications, two of them for moids already cached, give
	 * NotifyCreate 5 and Create 3 when notifiers are enabled.
	 */
	private static long _totalDBServiceThreadQueueElementsNotifyCreate = 0;
	private static long _totalDBServiceThreadQueueElementsNotifyDelete = 0;
	private static long _totalDBServiceThreadQueueElementsNotifyChange = 0;

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#addPollingData(com.ibm.aem.common.polling.AbstractDataCollection)
	 */
	@Override
	public void addPollingData(AbstractDataCollection mycoll) {

		// Wraps the single collection in a one-element list so that it takes the transactional
		// list path: a pooled connection, validation, then commit or rollback.
		List<AbstractDataCollection> pollingData = new ArrayList<AbstractDataCollection>();
		pollingData.add(mycoll);
		addPollingData(pollingData);
	}

	/*
	 * Add polling data to AEM database when connection is specified
	 */
	public void addPollingData(AbstractDataCollection mycoll, Connection conn) {
		final String METHOD = "addPollingData";
		_logger.entering(CLASSNAME, METHOD, mycoll);

		// Validation rule: rejects a negative start time, a negative stop time, a start later than
		// the stop, or a moid of -1. Equal times pass, so start 100 with stop 100 is inserted,
		// while start 120 with stop 100 is dropped. A rejected collection is only logged and no
		// exception is thrown, so a batch goes on to the next collection.
		if ((mycoll.getTimeStart() < 0) || (mycoll.getTimeStop() < 0) || (mycoll.getTimeStart() > mycoll.getTimeStop())
		|| (mycoll.getMoid() == -1)) {
			// Invalid data, do not insert
			Throwable th = new Throwable();
			// The Throwable is never thrown. It only captures the current call stack, so the
			// warning shows which caller sent the invalid collection.
			String trace = StackTraceUtility.getStackTrace(th);

			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Invalid data being ignored.  Invalid values specified on addPollingData call \n" + mycoll.toString()
				+ "\n" + trace);
			}
			_logger.exiting(CLASSNAME, METHOD);
			return;
		}

		// Writes on the caller's connection, so the insert joins the caller's transaction. This
		// overload never commits, rolls back or returns the connection; the list overload handles
		// all three.
		PollingAccess.getInstance().insertPollingData(mycoll, conn);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#addPollingData(java.util.List)
	 */
	@Override
	public void addPollingData(List<AbstractDataCollection> pollingData) {
		final String METHOD = "addPollingData";
		// A null list is logged as size 0 and is then treated like an empty one.
		_logger.entering(CLASSNAME, METHOD, "list size=" + (pollingData == null ? 0 : pollingData.size()));

		// A null or empty list does no work and takes no connection from the pool.
		if (null != pollingData && !pollingData.isEmpty()) {
			Connection conn = null;
			try {
				// Pairs with pushConnection in the finally block, so the connection goes back to
				// ConnectionFactory on both success and failure.
				conn = ConnectionFactory.popConnection();
				// Autocommit is switched off so that every collection in the batch is written in
				// one transaction. Either all the valid rows are committed together, or the
				// rollback in the catch block discards all of them.
				conn.setAutoCommit(false);
				// Sort data to insert in order.
				Collections.sort(pollingData);

				// The Collections.sort call above sorts the caller's list in place by the natural
				// ordering of AbstractDataCollection, so the caller sees the list reordered
				// afterwards. Invalid entries are skipped inside the single-collection overload
				// and do not stop the loop.
				for (AbstractDataCollection mycoll : pollingData) {
					addPollingData(mycoll, conn);
				}

				// Commit is reached only when every insert in the loop returned without an
				// exception.
				conn.commit();

			} catch (Exception e) {
				// Any Exception, not only SQLException, triggers the rollback. The error is logged
				// and not rethrown, so callers get no signal that the batch was discarded.
				if (_logger.isLoggable(Level.SEVERE))
					_logger.log(Level.SEVERE, "AemDBService.addPollingData() Error with inserting polling data", e);
				// The rollback has its own try block, so a failure while rolling back is logged
				// with its own message instead of leaving the method.
				try {
					conn.rollback();
					if (_logger.isLoggable(Level.WARNING))
						_logger.log(Level.WARNING, "AemDBService.addPollingData() error when inserting data, rollback connection successful");
				} catch (SQLException sqlE) {
					if (_logger.isLoggable(Level.SEVERE))
						_logger.log(Level.SEVERE,
								"AemDBService.addPollingData() error when doing rollback possibly due to previously failed setAutoCommit(false)\n"
								+ sqlE);
				}
			} finally {
				// Runs on every path, including after a failed rollback, so the pool gets its
				// connection back.
				ConnectionFactory.pushConnection(conn);
			}
		}
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#addPollingDataNotifier(com.ibm.aem.common.dbservice.PollingDataNotifier)
	 */
	@Override
	public void addPollingDataNotifier(PollingDataNotifier pollingDataNotifier) {
		final String METHOD = "addPollingDataNotifier";
		_logger.entering(CLASSNAME, METHOD, pollingDataNotifier);

		// The registration is kept by the PollingAccess singleton, which
		// addEventDataToPollingNotifiers later reads by moid.
		PollingAccess.getInstance().addPollingDataNotifier(pollingDataNotifier);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#removePollingDataNotifier(com.ibm.aem.common.dbservice.PollingDataNotifier)
	 */
	@Override
	public void removePollingDataNotifier(PollingDataNotifier pollingDataNotifier) {
		final String METHOD = "removePollingDataNotifier";
		_logger.entering(CLASSNAME, METHOD, pollingDataNotifier);

		// Removes the notifier from the same PollingAccess registry that addPollingDataNotifier
		// fills.
		PollingAccess.getInstance().removePollingDataNotifier(pollingDataNotifier);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/******************************************************************************************************
	 ********** QUERIES
	 ******************************************************************************************************/

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getPollingData(int, int, long, com.ibm.aem.common.polling.AbstractData.AbstractDataType)
	 */
	@Override
	public List<AbstractDataCollection> getPollingData(int timeA, int timeB, long moid, AbstractDataType filter)
	throws AEMException {
		// Defaults usingGlobalSettings to true, so the returned values are converted to the global
		// unit settings.
		return getPollingData(timeA, timeB, moid, filter, true);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getPollingDataMostRecent(long, com.ibm.aem.common.polling.AbstractData.AbstractDataType)
	 */
	@Override
	public List<AbstractDataCollection> getPollingDataMostRecent(long moid, AbstractDataType filter) throws AEMException {
		// Also defaults to true, so the most recent samples come back in global units.
		return getPollingDataMostRecent(moid, filter, true);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#removeAllAEMData()
	 */
	@Override
	public void removeAllAEMData() {
		final String METHOD = "removeAllAEMData";
		_logger.entering(CLASSNAME, METHOD);
		// Polling data is removed first and the global settings second. A settings failure is
		// logged only at FINE and does not undo the polling removal.
		removeAllPollingData();
		try {
			GlobalSettingsAccess.getInstance().removeAllSettings();
		} catch (AEMException ae) {
			// Failure here is tolerated, only logged.
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "Could not remove GlobalSettings");
		}
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#removeAllPollingData()
	 */
	@Override
	public void removeAllPollingData() {
		final String METHOD = "removeAllPollingData";
		_logger.entering(CLASSNAME, METHOD);

		// Uses getAllEnergyMoids(false), so polling rows are removed for every energy moid and not
		// only for supported ones.
		long[] moids = getAllEnergyMoids();

		// Removes the data one moid at a time. An empty moid array goes straight to
		// removeExtraTables.
		for (int i = 0; i < moids.length; i++)
			PollingAccess.getInstance().removeAllPollingData(moids[i]);

		// Remove additional tables
		PollingAccess.getInstance().removeExtraTables();

		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#removeAllPollingData(long)
	 */
	@Override
	public void removeAllPollingData(long moid) {
		final String METHOD = "removeAllPollingData";
		_logger.entering(CLASSNAME, METHOD, moid);

		PollingAccess.getInstance().removeAllPollingData(moid);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#removeResourceData(long)
	 */
	@Override
	public void removeResourceData(long moid) {
		final String METHOD = "removeResourceData";
		_logger.entering(CLASSNAME, METHOD, moid);

		ResourceAccess.getInstance().removeResourceData(moid);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getAllEnergyMoids()
	 */
	@Override
	public long[] getAllEnergyMoids() {
		// Passes onlySupported as false, so the array lists every energy moid known to
		// ResourceAccess.
		return getAllEnergyMoids(false);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getAllEnergyMoids(boolean)
	 */
	@Override
	public long[] getAllEnergyMoids(boolean onlySupported) {
		final String METHOD = "getAllEnergyMoids";
		_logger.entering(CLASSNAME, METHOD);

		long[] moids = ResourceAccess.getInstance().getAllEnergyMoids(onlySupported);
		_logger.exiting(CLASSNAME, METHOD, moids);
		return moids;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getAllResourceData()
	 */
	@Override
	public List<EnergyManagedResource> getAllResourceData() {
		// Defaults usingGlobalSettings to true for the untyped query.
		return getAllResourceData(true);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getAllResourceData(boolean)
	 */
	@Override
	public List<EnergyManagedResource> getAllResourceData(boolean usingGlobalSettings) {
		final String METHOD = "getAllResourceData";
		_logger.entering(CLASSNAME, METHOD);

		List<EnergyManagedResource> data = ResourceAccess.getInstance().queryAllResourceData();

		// Each returned resource gets the caller's flag through allowGlobalSettings before the
		// list is returned, so values read from it later follow the caller's choice of units.
		for (EnergyManagedResource emr : data)
			emr.allowGlobalSettings(usingGlobalSettings);

		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getAllResourceData(com.ibm.aem.common.resource.EnergyManagedResource.ResourceType)
	 */
	@Override
	public List<EnergyManagedResource> getAllResourceData(ResourceType type) {
		// Defaults usingGlobalSettings to true for the typed query.
		return getAllResourceData(type, true);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getAllResourceData(com.ibm.aem.common.resource.EnergyManagedResource.ResourceType, boolean)
	 */
	@Override
	public List<EnergyManagedResource> getAllResourceData(ResourceType type, boolean usingGlobalSettings) {
		final String METHOD = "getAllResourceData";
		_logger.entering(CLASSNAME, METHOD, type);

		// Same as the untyped form, but ResourceAccess filters the resources by the given type.
		List<EnergyManagedResource> data = ResourceAccess.getInstance().queryAllResourceData(type);

		for (EnergyManagedResource emr : data)
			emr.allowGlobalSettings(usingGlobalSettings);

		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getAllGroups()
	 */
	@Override
	public List<Group> getAllGroups() {
		final String METHOD = "getAllGroups";
		_logger.entering(CLASSNAME, METHOD);

		// Groups come back as GroupAccess returns them; unlike the resource queries, no
		// allowGlobalSettings call is made on them.
		List<Group> data = GroupAccess.queryAllGroups();
		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#setResourceData(com
	 * .ibm.aem.common.resource.EnergyManagedResource)
	 */
	@Override
	public long setResourceData(EnergyManagedResource resource) throws AEMException {
		final String METHOD = "setResourceData";
		_logger.entering(CLASSNAME, METHOD, resource);

		// insert the resource data
		long moid = ResourceAccess.getInstance().updateResourceData(resource);
		// Returns the moid that ResourceAccess.updateResourceData returns for the stored resource.
		_logger.exiting(CLASSNAME, METHOD, moid);
		return moid;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#setResourceData(com
	 * .ibm.aem.common.resource.EnergyManagedResource,
	 * com.ibm.sysmgmt.resource.collection.ResourceCollection,
	 * com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes)
	 */
	@Override
	public long setResourceData(EnergyManagedResource resource, ResourceCollection collection, BasicDiscoveryModuleAttributes attributes)
	throws AEMException {
		final String METHOD = "setResourceData";
		// The Object array for the entering log is built only when FINER is enabled, so nothing is
		// allocated at lower log levels.
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, new Object[] { resource, collection, attributes });

		// Passes the resource collection and discovery attributes on with the resource, so
		// ResourceAccess can use them during the update.
		long moid = ResourceAccess.getInstance().updateResourceData(resource, collection, attributes);

		_logger.exiting(CLASSNAME, METHOD, moid);
		return moid;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#setResourceData(com
	 * .ibm.aem.common.resource.Group, boolean)
	 */
	@Override
	public long setResourceData(Group resource, boolean applyToChildrenOnly) throws AEMException {
		final String METHOD = "setResourceData";
		_logger.entering(CLASSNAME, METHOD, resource);

		// applyToChildrenOnly is passed through to GroupAccess.updateGroup unchanged, and the moid
		// it returns is returned here.
		long moid = GroupAccess.updateGroup(resource, applyToChildrenOnly);

		_logger.exiting(CLASSNAME, METHOD, moid);
		return moid;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#isGroup(long)
	 */
	@Override
	public boolean isGroup(long moid) {
		final String METHOD = "isGroup";
		boolean isGroup = false;
		// Determine if this moid belongs to an AEM Group
		_logger.entering(CLASSNAME, METHOD, moid);
		// Uses the static ResourceAccess.isThisAGroup, not the singleton instance.
		isGroup = ResourceAccess.isThisAGroup(moid);

		_logger.exiting(CLASSNAME, METHOD, isGroup);
		return isGroup;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getGroup(long)
	 */
	@Override
	public Group getGroup(long moid) {
		// Defaults usingGlobalSettings to false. This differs from getAllResourceData, which
		// defaults to true.
		return getGroup(moid, false);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getGroup(long, boolean)
	 */
	@Override
	public Group getGroup(long moid, boolean usingGlobalSettings) {
		final String METHOD = "getGroup";
		_logger.entering(CLASSNAME, METHOD, moid);
		Group data = GroupAccess.queryGroup(moid);
		// queryGroup gives null when no group matches the moid; the flag is applied only to a
		// group that was found, and null is returned as is.
		if (data != null)
			data.allowGlobalSettings(usingGlobalSettings);
		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getGroupByName(String, Locale)
	 */
	@Override
	public Group getGroupByName(String name, Locale locale) {
		final String METHOD = "getGroupByName";
		_logger.entering(CLASSNAME, METHOD, name);
		// The locale is passed to GroupAccess together with the name, and null comes back when no
		// group matches.
		Group data = GroupAccess.queryGroupByName(name, locale);
		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceType(long)
	 */
	@Override
	public ResourceType getResourceType(long moid) {

		final String METHOD = "getResourceType";
		_logger.entering(CLASSNAME, METHOD, moid);
		// findResourceType is used here, while getResourceTypeFromCache below reads only the
		// ResourceAccess cache.
		ResourceType type = ResourceAccess.getInstance().findResourceType(moid);

		_logger.exiting(CLASSNAME, METHOD, type);
		return type;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceTypeFromCache(long)
	 */
	@Override
	public ResourceType getResourceTypeFromCache(long moid) {
		final String METHOD = "getResourceTypeFromCache";
		_logger.entering(CLASSNAME, METHOD, moid);
		// Reads only the ResourceAccess cache. The listener methods treat an UNKNOWN result from
		// this call as "not yet known".
		ResourceType type = ResourceAccess.getInstance().getResourceTypeFromCache(moid);

		_logger.exiting(CLASSNAME, METHOD, type);
		return type;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getSensorType(long)
	 */
	@Override
	public SensorType getSensorType(long moid) {

		final String METHOD = "getSensorType";
		_logger.entering(CLASSNAME, METHOD, moid);
		// Reads the sensor type from the ResourceAccess cache, like getResourceTypeFromCache.
		SensorType type = ResourceAccess.getInstance().getSensorTypeFromCache(moid);

		_logger.exiting(CLASSNAME, METHOD, type);
		return type;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getSlotType(long)
	 */
	@Override
	public SlotType getSlotType(long moid) {

		final String METHOD = "getSlotType";
		_logger.entering(CLASSNAME, METHOD, moid);
		// Reads the slot type from the ResourceAccess cache.
		SlotType type = ResourceAccess.getInstance().getSlotTypeFromCache(moid);

		_logger.exiting(CLASSNAME, METHOD, type);
		return type;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceCapabilities(long, boolean)
	 */
	@Override
	public ResourceCapabilities getResourceCapabilities(long moid, boolean isServer) {
		final String METHOD = "getResourceCapabilities";
		ResourceCapabilities capabilities = null;
		// The entering log and its argument array are produced only at FINER.
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, new Object[] { moid, isServer });
		// Without a resource instance for the moid, no capabilities are built and null is
		// returned.
		ResourceInstance resource = ResourceAccess.getResourceInstance(moid, null);
		if (resource != null) {
			ResourceType type = ResourceAccess.getInstance().findResourceType(moid);
			// Capabilities of a blade module are taken from one of its slots, not from the
			// module's own resource instance.
			if (type == ResourceType.BLADE_MODULE) {
				// When getSlotResourceInstances returns null, capabilities stays null and the
				// method returns null.
				ResourceInstance[] slotResources = BladeCenterAccess.getSlotResourceInstances(moid, type, resource);
				if (slotResources != null) {
					// Set first slot as default in case not Ordinal set to 1
					ResourceInstance baseSlotResource = slotResources[0];
					// With more than one slot, the loop picks the first slot whose Ordinal
					// property equals byte 1; when no slot has that value, or a slot has no
					// Ordinal property, the first slot stays in use. For Ordinals 2, 1 and 3 the
					// second slot is chosen. A one-slot array uses its only slot without looking
					// at Ordinal.
					if (slotResources.length > 1) {
						for (int x = 0; x < slotResources.length; x++) {
							Property prop = slotResources[x].getProperty("Ordinal");
							if (prop != null) {
								// Byte.valueOf requires the Ordinal text to parse as a byte from
								// -128 to 127; any other text throws NumberFormatException out of
								// this method.
								if (((byte) 1) == Byte.valueOf(prop.getValue()).byteValue()) {
									baseSlotResource = slotResources[x];
									break;
								}
							}
						}
					}
					// The third argument is true for blade modules, slots and racks whatever
					// isServer says; only the final else branch passes the caller's isServer.
					capabilities = ResourceAccess.createResourceCapabilities(moid, baseSlotResource, true);
				}
			} else if (type == ResourceType.BLADE_CENTER_SLOT || type == ResourceType.RACK) {
				capabilities = ResourceAccess.createResourceCapabilities(moid, resource, true);
			} else
				capabilities = ResourceAccess.createResourceCapabilities(moid, resource, isServer);
		}
		_logger.exiting(CLASSNAME, METHOD, capabilities);
		return capabilities;
	}


	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getPowerMgmtSettings(long)
	 */
	@Override
	public List<ResourceData> getPowerMgmtSettings(long moid) {
		// Each part is added only when it is not null, so the list holds zero, one or two entries,
		// power cap settings before power saver settings.
		List<ResourceData> settingsList = new ArrayList<ResourceData>();
		// The service resource is looked up once and shared by both settings lookups, which avoids
		// resolving it twice.
		ResourceInstance aemService = ResourceAccess.getServiceResourceByMoid(moid);
		// get power cap settings
		PowerCapSettings pcapSettings = getPowerCapSettings(moid, aemService);
		if (pcapSettings != null)
			settingsList.add(pcapSettings);
		// get power saver settings
		PowerSaverSettings psaveSettings = getPowerSaverSettings(moid, aemService);
		if (psaveSettings != null)
			settingsList.add(psaveSettings);

		return settingsList;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getPowerCapSettings(long)
	 */
	@Override
	public PowerCapSettings getPowerCapSettings(long moid) {
		// callers that already have the aem svc use the two-argument form instead
		return getPowerCapSettings(moid, ResourceAccess.getServiceResourceByMoid(moid));		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getPowerCapSettings(long,com.ibm.sysmgmt.resource.collection.ResourceInstance)
	 */
	@Override
	public PowerCapSettings getPowerCapSettings(long moid, ResourceInstance aemService) {
		// getPowerMgmtSettings and the one-argument form both end here; the service instance may
		// already have been resolved by the caller.
		final String METHOD = "getPowerCapSettings";
		_logger.entering(CLASSNAME, METHOD, moid);
		ResourceType type = ResourceAccess.getInstance().findResourceType(moid);

		// No power cap settings for blade modules or for slots that are not blade server slots
		if (type.equals(ResourceType.BLADE_MODULE) || (type.equals(ResourceType.BLADE_CENTER_SLOT) && !isBladeServerSlotType(moid))) {
			// Blade modules, and blade center slots that BladeCenterAccess reports as not server
			// slots, have no power cap settings. Because of the short-circuit &&,
			// isBladeServerSlotType is called only for BLADE_CENTER_SLOT.
			_logger.exiting(CLASSNAME, METHOD, null);
			return null;
		}

		// createPowerCapSettings may return null, which is then returned as is.
		PowerCapSettings settings = ResourceAccess.createPowerCapSettings(moid, aemService);

		// Power cap settings are always switched to global units. The power saver settings below
		// are returned without an allowGlobalSettings call.
		if (settings != null)
			settings.allowGlobalSettings(true);

		_logger.exiting(CLASSNAME, METHOD, settings);
		return settings;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getPowerSaverSettings(long)
	 */
	@Override
	public PowerSaverSettings getPowerSaverSettings(long moid) {
		// callers that already have the AEM svc use the two-argument form instead
		return getPowerSaverSettings(moid, ResourceAccess.getServiceResourceByMoid(moid));
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getPowerSaverSettings(long,com.ibm.sysmgmt.resource.collection.ResourceInstance)
	 */
	@Override
	public PowerSaverSettings getPowerSaverSettings(long moid, ResourceInstance aemService) {
		final String METHOD = "getPowerSaverSettings";
		_logger.entering(CLASSNAME, METHOD, moid);
		ResourceType type = ResourceAccess.getInstance().findResourceType(moid);

		// No power saver settings for blade modules or for slots that are not blade server slots
		if (type.equals(ResourceType.BLADE_MODULE) || (type.equals(ResourceType.BLADE_CENTER_SLOT) && !isBladeServerSlotType(moid))) {
			_logger.exiting(CLASSNAME, METHOD, null);
			return null;
		}

		// The ResourceAccess result, which may be null, is returned unchanged.
		PowerSaverSettings settings = ResourceAccess.createPowerSaverSettings(moid, aemService);
		_logger.exiting(CLASSNAME, METHOD, settings);
		return settings;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceData(long, boolean)
	 */
	@Override
	public EnergyManagedResource getResourceData(long moid, boolean usingGlobalSettings) {
		final String METHOD = "getResourceData";
		// Passes ResourceType.UNKNOWN to the typed overload, which hands the type hint on to
		// ResourceAccess.queryResourceData.
		_logger.entering(CLASSNAME, METHOD, moid);

		// type not known here
		EnergyManagedResource data = getResourceData(moid, ResourceType.UNKNOWN, usingGlobalSettings);

		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceDataByName(String, boolean)
	 */
	@Override
	public EnergyManagedResource getResourceDataByName(String name, boolean usingGlobalSettings) {

		final String METHOD = "getResourceDataByName";
		_logger.entering(CLASSNAME, METHOD, name);
		// Looks the resource up by name through ResourceAccess; null means no resource has that
		// name.
		EnergyManagedResource data = ResourceAccess.getInstance().queryResourceDataByName(name);
		if (data != null)
			data.allowGlobalSettings(true);
		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceBySerialNumber(String, String, boolean)
	 */
	@Override
	public EnergyManagedResource getResourceBySerialNumber(String serialNumber, String usmiType, boolean usingGlobalSettings) {
		final String METHOD = "getResourceBySerialNumber";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, new Object[] { serialNumber, usmiType, usingGlobalSettings });

		// Matches on both the serial number and the usmi type string; null means no match.
		EnergyManagedResource data = ResourceAccess.getInstance().queryResourceDataBySerialNumber(serialNumber, usmiType);

		if (data != null)
			data.allowGlobalSettings(true);

		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceData(long, com.ibm.aem.common.resource.EnergyManagedResource.ResourceType, boolean)
	 */
	@Override
	public EnergyManagedResource getResourceData(long moid, ResourceType resourceType, boolean usingGlobalSettings) {
		final String METHOD = "getResourceData";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, new Object[] { moid, resourceType });

		// The resourceType argument is handed to ResourceAccess, so UNKNOWN from the moid-only
		// overload reaches this same query.
		EnergyManagedResource data = ResourceAccess.getInstance().queryResourceData(moid, resourceType);

		if (data != null)
			data.allowGlobalSettings(usingGlobalSettings);

		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceData(long, java.lang.String, boolean)
	 */
	@Override
	public EnergyManagedResource getResourceData(long moid, String usmiResType, boolean usingGlobalSettings) {
		final String METHOD = "getResourceData";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, new Object[] { moid, usmiResType });

		// Same as the typed form, but the type is given as a usmi type string.
		EnergyManagedResource data = ResourceAccess.getInstance().queryResourceData(moid, usmiResType);

		if (data != null)
			data.allowGlobalSettings(usingGlobalSettings);

		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceData(long,
	 * long, com.ibm.aem.common.resource.EnergyManagedResource.HypervisorType,
	 * com.ibm.aem.common.resource.ServerCapabilities)
	 */
	@Override
	public EnergyManagedResource getResourceData(long lparMoid, long hostingServerMoid, HypervisorType hostingServerHypervisorType,
	ServerCapabilities hostingServerCapabilities) {
		final String METHOD = "getResourceData";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, new Object[] { lparMoid, hostingServerMoid, hostingServerHypervisorType,
			hostingServerCapabilities });

		// Builds the resource from the hosting server's moid, hypervisor type and capabilities. No
		// allowGlobalSettings call is made on the result here.
		EnergyManagedResource data = ResourceAccess.getInstance().queryResourceData(lparMoid, hostingServerMoid, hostingServerHypervisorType,
				hostingServerCapabilities);

		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getBaseResource(long,
	 * com.ibm.aem.common.resource.EnergyManagedResource.ResourceType)
	 */
	@Override
	public EnergyManagedResource getBaseResource(long moid, ResourceType resourceType) {
		// Defaults useGlobalSettings to false for the base resource.
		return getBaseResource(moid, resourceType, false);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getBaseResource(long,
	 * com.ibm.aem.common.resource.EnergyManagedResource.ResourceType, boolean)
	 */
	@Override
	public EnergyManagedResource getBaseResource(long moid, ResourceType resourceType, boolean useGlobalSettings) {
		final String METHOD = "getBaseResource";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, new Object[] { moid, resourceType });
		// use 'false' for base resource query
		EnergyManagedResource data = ResourceAccess.getInstance().queryResourceData(moid, resourceType, false);
		// The queryResourceData call above passes false as its third argument, which separates
		// this base resource lookup from getResourceData.
		if (data != null)
			data.allowGlobalSettings(useGlobalSettings);

		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#addResourceListUpdateNotifier(com.ibm.aem.common.resource.ResourceListUpdateI)
	 */
	@Override
	public void addResourceListUpdateNotifier(ResourceListUpdateI changeObject) {
		final String METHOD = "addResourceListUpdateNotifier";
		_logger.entering(CLASSNAME, METHOD, changeObject);
		// The notifier is kept by the ResourceAccess singleton until
		// removeResourceListUpdateNotifier is called with the same object.
		ResourceAccess.getInstance().addResourceListUpdateNotifier(changeObject);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#removeResourceListUpdateNotifier(com.ibm.aem.common.resource.ResourceListUpdateI)
	 */
	@Override
	public void removeResourceListUpdateNotifier(ResourceListUpdateI changeObject) {
		final String METHOD = "removeResourceListUpdateNotifier";
		_logger.entering(CLASSNAME, METHOD, changeObject);
		ResourceAccess.getInstance().removeResourceListUpdateNotifier(changeObject);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#addResourceChangeNotifier(com.ibm.aem.common.resource.ResourceChangeI, long)
	 */
	@Override
	public void addResourceChangeNotifier(ResourceChangeI changeObject, long moid) {
		final String METHOD = "addResourceChangeNotifier";
		_logger.entering(CLASSNAME, METHOD, changeObject);
		// Registers the notifier for one moid; removeResourceChangeNotifier needs the same object
		// and moid to undo it.
		ResourceAccess.getInstance().addResourceChangeNotifier(changeObject, moid);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#addResourceChangeNotifier(com.ibm.aem.common.resource.ResourceChangeI, long,
	 * com.ibm.aem.common.dbservice.GlobalSettingsAccess.ThermalUnitType,
	 * com.ibm.aem.common.dbservice.GlobalSettingsAccess.PowerUnitType)
	 */
	@Override
	public void addResourceChangeNotifier(ResourceChangeI changeObject, long moid, ThermalUnitType thermalUnit, PowerUnitType powerUnit) {
		final String METHOD = "addResourceChangeNotifier";
		_logger.entering(CLASSNAME, METHOD, changeObject);
		// Same registration as the two-argument form, but the thermal and power unit types are
		// passed on to ResourceAccess as well.
		ResourceAccess.getInstance().addResourceChangeNotifier(changeObject, moid, thermalUnit, powerUnit);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#removeResourceChangeNotifier(com.ibm.aem.common.resource.ResourceChangeI, long)
	 */
	@Override
	public void removeResourceChangeNotifier(ResourceChangeI changeObject, long moid) {
		final String METHOD = "removeResourceChangeNotifier";
		_logger.entering(CLASSNAME, METHOD, changeObject);
		ResourceAccess.getInstance().removeResourceChangeNotifier(changeObject, moid);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#addRelationshipCreateDeleteListener(com.ibm.sysmgmt.resource.caching.ResourceCachingListener, java.lang.String, long, boolean)
	 */
	@Override
	public void addRelationshipCreateDeleteListener(ResourceCachingListener rcl, String rel, long moid, boolean isSource) {
		try {
			// The caching service is fetched from Activator on every call. When it is unavailable,
			// a SEVERE message is logged and nothing is registered.
			ResourceCachingService rcs = Activator.getResourceCachingService();
			if (rcs != null) {
				// Maps the moid's resource type, found through getResourceType, to its usmi type
				// string with emrToUSMIMap. The resource filter then matches that type and this
				// one internal id.
				String usmiResType = ResourceAccess.emrToUSMIMap.get(this.getResourceType(moid));
				// Build a Relationship Criteria
				RelationshipListCriteria relCriteria = new RelationshipListCriteria();
				// Build a Relationship Filter
				RelationshipFilter relFilter = new RelationshipFilter(rel);
				// Build a Resource Filter
				ResourceFilter resFilter = new ResourceFilter(usmiResType);
				// Add the internal id to the filter
				resFilter.addInternalId(moid);
				// isSource decides which end of the relationship must be this moid: with true,
				// only relationships whose source is this moid match; with false, only those whose
				// target is this moid.
				if (isSource) {
					relFilter.setSourceResourceFilter(resFilter);
				} else {
					relFilter.setTargetResourceFilter(resFilter);
				}
				// Add Relationship Filter to the Relationship Criteria.
				relCriteria.addRelationshipFilter(relFilter);
				// Register listener with the given relationship criteria.
				rcs.registerListener(rcl, relCriteria, 4);
			} else {
				if (_logger.isLoggable(Level.SEVERE))
					_logger.log(Level.SEVERE, "RCS is unavailable");
			}
		} catch (ResourceCachingException rce) {
			// A ResourceCachingException is logged and not rethrown, so the caller cannot tell
			// that registration failed.
			_logger.log(Level.SEVERE, "Problems querying RCS", rce);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#removeRelationshipCreateDeleteListener(com.ibm.sysmgmt.resource.caching.ResourceCachingListener)
	 */
	@Override
	public void removeRelationshipCreateDeleteListener(ResourceCachingListener rcl) {
		try {
			ResourceCachingService rcs = Activator.getResourceCachingService();
			if (rcs != null) {
				// Deregisters the listener object itself; the relationship and moid used at
				// registration are not needed.
				rcs.deregisterListener(rcl);
			} else {
				if (_logger.isLoggable(Level.SEVERE))
					_logger.log(Level.SEVERE, "RCS is unavailable");
			}
		} catch (ResourceCachingException rce) {
			_logger.log(Level.SEVERE, "Problems querying RCS", rce);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceListCriteria(com.ibm.aem.common.resource.EnergyManagedResource.ResourceCriteria)
	 */
	@Override
	public ResourceListCriteria getResourceListCriteria(ResourceCriteria type) {
		final String METHOD = "getResourceListCriteria";
		_logger.entering(CLASSNAME, METHOD, type);

		// The criteria object is built by CriteriaAccess for the given ResourceCriteria and
		// returned unchanged.
		ResourceListCriteria resLC = CriteriaAccess.getResourceListCriteria(type);
		_logger.exiting(CLASSNAME, METHOD, resLC);
		return resLC;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceCollectionCriteria(com.ibm.aem.common.resource.EnergyManagedResource.ResourceCriteria)
	 */
	@Override
	public ResourceCollectionCriteria getResourceCollectionCriteria(ResourceCriteria type) {
		final String METHOD = "getResourceCollectionCriteria";
		_logger.entering(CLASSNAME, METHOD, type);

		ResourceCollectionCriteria resCC = CriteriaAccess.getResourceCollectionCriteria(type);
		_logger.exiting(CLASSNAME, METHOD, resCC);
		return resCC;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#addEventData(com.ibm.aem.common.event.EventData)
	 */
	@Override
	public void addEventData(EventData event) {
		final String METHOD = "addEventData";
		_logger.entering(CLASSNAME, METHOD, event);
		// A null event returns at once, without the exiting log.
		if (event == null)
			return;

		PollingAccess pollingAccess = PollingAccess.getInstance();
		try {
			// Stores the event through PollingAccess; addEventToAEMOnly below uses EventsDbHandler
			// directly instead.
			pollingAccess.insertEventData(event);
		} catch (Exception e) {
			if (_logger.isLoggable(Level.SEVERE))
				_logger.log(Level.SEVERE, "addEventData() : Error storing event in database: " + event, e);
			// When storing fails, the event is replaced by one generated for the same moid and
			// generation time, so notifiers receive that replacement and not the event that could
			// not be stored.
			event = EventsDbHandler.generateEventForErrorInsertingData(event.getMoid(), event.getGeneratedDateInSeconds());
		}

		// Notifiers are called whether the insert succeeded or not.
		addEventDataToPollingNotifiers(event);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#addEventToAEMOnly(com.ibm.aem.common.event.EventData)
	 */
	@Override
	public void addEventToAEMOnly(EventData event) {
		final String METHOD = "addEventToAEMOnly";
		_logger.entering(CLASSNAME, METHOD, event);
		if (event == null)
			return;

		try {
			// Same flow as addEventData, except that the event goes through
			// EventsDbHandler.insertEvent instead of PollingAccess.
			EventsDbHandler.insertEvent(event);
		} catch (Exception e) {
			if (_logger.isLoggable(Level.SEVERE))
				_logger.log(Level.SEVERE, "addEventToAEMOnly() : Error storing event in database: " + event, e);
			event = EventsDbHandler.generateEventForErrorInsertingData(event.getMoid(), event.getGeneratedDateInSeconds());
		}

		addEventDataToPollingNotifiers(event);
		_logger.exiting(CLASSNAME, METHOD);
	}

	/**
	 * Passes the event to the polling data notifiers registered for its moid.
	 *
	 * @param event
	 *            the event to pass on
	 */
	public static void addEventDataToPollingNotifiers(EventData event) {
		// Public and static, so it can be called without a service instance. Both addEventData and
		// addEventToAEMOnly end here after their insert.
		final String METHOD = "addEventDataToPollingNotifiers";
		_logger.entering(CLASSNAME, METHOD, event);
		// Send the event to the notifiers registered for this moid
		PollingAccess pollingAccess = PollingAccess.getInstance();

		// The list comes from PollingAccess by moid, yet each notifier is still checked with
		// containsMoid before it receives data.
		List<PollingDataNotifier> pollingDataList = pollingAccess.getPollingDataNotifier(event.getMoid());
		for (int i = 0; i < pollingDataList.size(); i++) {
			PollingDataNotifier notifier = pollingDataList.get(i);
			if (notifier.containsMoid(event.getMoid())) {
				// Wraps the single event in a collection whose start and stop both equal the
				// event's generation time. An event at 1000 seconds gives the range 1000 to 1000,
				// the zero-length form that addPollingData also accepts.
				AbstractDataCollection newCollection = new AbstractDataCollection();
				newCollection.setMoid(event.getMoid());
				newCollection.setTimeStart(event.getGeneratedDateInSeconds());
				newCollection.setTimeStop(event.getGeneratedDateInSeconds());
				// The AbstractData subtype is chosen by the event's polling type, and the event is
				// added to that instance.
				AbstractData abstractData = AbstractDataFactory.createInstance(event.getPollingType());
				abstractData.addEvent(event);
				newCollection.addData(abstractData);
				notifier.addData(event.getMoid(), newCollection);
			}
		}
		_logger.exiting(CLASSNAME, METHOD);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#addEventData(com.ibm.aem.common.event.EventData[])
	 */
	@Override
	public void addEventData(EventData[] data) {
		final String METHOD = "addEventData";
		_logger.entering(CLASSNAME, METHOD, data);

		// Each element is handled on its own through the single-event addEventData, so null
		// elements are skipped and a failed insert affects only that element.
		for (int i = 0; i < data.length; i++)
			this.addEventData(data[i]);

		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getEventData(int, int, long)
	 */
	@Override
	public List<EventData> getEventData(int timeA, int timeB, long moid) {
		final String METHOD = "getEventData";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, new Object[] { timeA, timeB, moid });

		// PollingAccess takes the moid first, then the two times, which is a different order from
		// this method's parameters.
		List<EventData> data = PollingAccess.getInstance().queryEventData(moid, timeA, timeB);

		_logger.exiting(CLASSNAME, METHOD, data);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getAverageIntervalPowerData(int, int, boolean, long)
	 */
	@Override
	public AbstractDataCollection getAverageIntervalPowerData(int timeA, int timeB, boolean getInputData, long moid) throws AEMException {
		// Defaults usingGlobalSettings to true.
		return getAverageIntervalPowerData(timeA, timeB, getInputData, moid, true);
	}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.services.manageableelement.IManageableElementListener#manageableElementCreated(com.ibm.usmi.services.manageableelement.ManageableElementEvent)
	 */
	@Override
	public void manageableElementCreated(ManageableElementEvent event) {
		final String METHOD = "manageableElementCreated";
		_logger.entering(CLASSNAME, METHOD);
		// Counted before the notifier check, so the count includes events that are ignored
		// afterwards.
		_totalDBServiceThreadQueueElementsNotifyCreate++;
		// While ResourceAccess notifiers are disabled, the event only increments the counter.
		if (ResourceAccess.isNotifiersEnabled()) {
			// Ignore resources that are already in the cache
			ResourceType type = ResourceAccess.getInstance().getResourceTypeFromCache(event.getOid());
			// A type other than UNKNOWN means the oid is already cached, and nothing is queued;
			// this early return skips the exiting log.
			if (type != ResourceType.UNKNOWN)
				return;

			// Creation work runs later on a queue thread, so this callback returns without waiting
			// for it.
			ManageableElementThread aemDBThread = new ManageableElementThread(event, ManageableElementThread.Action.CREATE);
			_theDBServiceThreadQueue.enqueue(aemDBThread);
			_totalDBServiceThreadQueueElementsCreate++;
		}
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.services.manageableelement.IManageableElementListener#manageableElementDeleted(com.ibm.usmi.services.manageableelement.ManageableElementEvent)
	 */
	@Override
	public void manageableElementDeleted(ManageableElementEvent event) {
		final String METHOD = "manageableElementDeleted";
		_logger.entering(CLASSNAME, METHOD);
		_totalDBServiceThreadQueueElementsNotifyDelete++;
		if (ResourceAccess.isNotifiersEnabled()) {
			// Check cache to see if resource exists
			ResourceType type = ResourceAccess.getInstance().getResourceTypeFromCache(event.getOid());
			// Only oids that the cache knows are deleted; for an unknown oid nothing happens.
			if (type == ResourceType.UNKNOWN)
				return;

			ManageableElementThread aemDBThread = new ManageableElementThread(event, ManageableElementThread.Action.DELETE);
			// The delete runs on the listener's thread and is finished before the callback
			// returns. Creates and property changes, by contrast, are queued.
			aemDBThread.process(0); // processed synchronously, not queued
			_totalDBServiceDeletesProcessed++;
		}
		_logger.exiting(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.usmi.services.manageableelement.IManageableElementListener#manageableElementPropertiesChanged(com.ibm.usmi.services.manageableelement.ManageableElementEvent)
	 */
	@Override
	public void manageableElementPropertiesChanged(ManageableElementEvent event) {
		final String METHOD = "manageableElementPropertiesChanged";
		_logger.entering(CLASSNAME, METHOD);
		// Counted for every change callback, including those that end up only updating the
		// last-changed value.
		_totalDBServiceThreadQueueElementsNotifyChange++;
		if (ResourceAccess.isNotifiersEnabled()) {
			// Determine if we care about these property changes. If we don't, then just update last changed and return.
			if (!ManageableElementThread.needToHandleChange(event)) {
				// A change that needToHandleChange rejects still updates the resource's
				// last-changed value, which getResourceLastChanged reads, but no work is queued
				// for it.
				ResourceAccess.getInstance().updateResourceLastChanged(event.getOid());
				return;
			}
			// Accepted changes are processed asynchronously on the shared queue, like creates.
			ManageableElementThread aemDBThread = new ManageableElementThread(event, ManageableElementThread.Action.CHANGE_PROPERTIES);
			_theDBServiceThreadQueue.enqueue(aemDBThread);
			_totalDBServiceThreadQueueElementsChange++;
		}
		_logger.exiting(CLASSNAME, METHOD);
	}

	/**
	 * Update the Resource's altitude value, CACHE and all listeners
	 *
	 * @param locationResource
	 *            is the AEMLocation associated with this moid
	 * @param serverMoid
	 *            to notify client
	 */

	static void notifyAltitudeChange(ResourceInstance locationResource, long serverMoid) {
		// Package-private and static, so code in this package can call it without an instance.
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, "AemDBService.notifyAltitudeChange() Location (" + serverMoid + ") altitude property changed");

		// Nothing is done without a location resource or with a server moid of -1.
		if (locationResource == null || serverMoid == -1)
			return;

		// Get the altitude property
		Property property = locationResource.getProperty("Altitude");
		// A location with no Altitude property causes no notification.
		if (property != null) {
			// Builds a sparse Server that carries only the moid and a Location with the new
			// altitude, and passes it to notifyResourceChanges. An Altitude value of "350.5"
			// becomes altitude 350.5f.
			Server server = new Server();
			server.setMoid(serverMoid);
			Location location = new Location();
			// Float.parseFloat throws NumberFormatException when the property text is not a
			// number.
			location.setAltitude(Float.parseFloat(property.getValue()));
			server.setLocation(location);
			// insert into cache and notify client
			ResourceAccess.getInstance().notifyResourceChanges(server);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "AemDBService.notifyAltitudeChange() notified Resource with moid: " + serverMoid
				+ " altitude value is now " + location.getAltitude());
			}
		}
	}

	/**
	 * Update the AccessPoint's internal Communication State property, CACHE and all listeners
	 *
	 * @param emr
	 */
	static void notifyCommunicationStateChange(EnergyManagedResource emr) {
		// Only AccessPoint resources are handled; null and every other resource type are logged at
		// INFO and ignored.
		if (emr == null || !(emr instanceof AccessPoint)) {
			if (_logger.isLoggable(Level.INFO))
				_logger.log(Level.INFO, "AemDBService.notifyCommunicationStateChange() - resource null or not supported ");
			return;
		}
		// Flags AP_COMM_STATE as the changed property on the resource before it is passed to
		// notifyResourceChanges.
		emr.addObjectChangeProperty(PropertyType.AP_COMM_STATE);
		// insert into cache and notify client
		ResourceAccess.getInstance().notifyResourceChanges(emr);
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "AemDBService.notifyCommunicationStateChange() notified Resource with moid: " + emr.getMoid()
			+ " communication state is now " + ((AccessPoint) emr).getCommunicationState());
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getGlobalSettings()
	 */
	@Override
	public GlobalSettingsAccess getGlobalSettings() {
		// Returns the GlobalSettingsAccess singleton itself, so any setting changed through it is
		// seen by every caller.
		return GlobalSettingsAccess.getInstance();
	}

	/**
	 * Get the RSAP resource instance given the access info
	 *
	 * @param accessInfo
	 * @return ResourceInstance of given access info
	 */
	@Override
	public ResourceInstance getRSAPbyAccessInfo(String accessInfo) {
		// Looks the access point up through AccessPointAccess by its access info string.
		return AccessPointAccess.getRSAPByAccessInfo(accessInfo);
	}

	/**
	 * Returns the resource info list for the specified query, converted to the global unit settings
	 *
	 * @return List of ResourceInfo elements
	 */
	@Override
	public List<ResourceInfo> getQueryData(QueryType queryType, int initialDay, int endDay) {
		// Don't fill values
		List<ResourceInfo> returnData = ResourceInfoManager.getCollection(queryType, initialDay, endDay, false);

		// Only TOP5_HIGH_AMBIENT_TEMP_VALUES is converted with the thermal units; every other
		// query type is converted with the power units. The conversion call is made for its effect
		// on returnData, and that same list object is returned.
		if (queryType == QueryType.TOP5_HIGH_AMBIENT_TEMP_VALUES) {
			UnitTypeConverter.convertResourceInfoList(returnData, GlobalSettingsAccess.getInstance().getThermalUnits());
		} else {
			UnitTypeConverter.convertResourceInfoList(returnData, GlobalSettingsAccess.getInstance().getPowerUnits());
		}

		return returnData;
	}

	/**
	 * Returns a count for the specified query over the given time range.
	 *
	 * @return count of matching data
	 */
	@Override
	public int getQueryCount(QueryCountType queryType, int timeStart, int timeStop) {
		// The count covers the given time range, unlike the getQueryCount overloads below, which
		// report current counts.
		return ResourceInfoManager.getCount(queryType, timeStart, timeStop);
	}

	/**
	 * Use the RIS Metering cache to return a list of RIS moids for this moid.
	 * RIS moids -> [x1,] <- moid -[x2,]-> RIS moids
	 *
	 * @param moid
	 *
	 * @return List
	 */
	@Override
	public List<Long> getMeteringReferenceMoids(long moid) {
		// The result list comes straight from ResourceAccess, in the direction the javadoc above
		// shows.
		return ResourceAccess.getMeteringReferenceMoids(moid);
	}

	/**
	 * Use the RIS Metering cache to return a list of POWER RIS moids for this moid.
	 * RIS moids -> [x1,] <- moid
	 *
	 * @param moid
	 *
	 * @return List
	 */
	@Override
	public List<Long> getPowerMeteringReferenceMoids(long moid) {
		return ResourceAccess.getPowerMeteringReferenceMoids(moid);
	}

	/**
	 * Returns the resource reference moids from ResourceAccess for this moid without any change.
	 */
	@Override
	public List<Long> getResourceReferenceMoids(long moid) {
		return ResourceAccess.getResourceReferenceMoids(moid);
	}

	/**
	 * Use the RIS Metering cache to return a list of POWER RIS moids for this moid.
	 * RIS moids <- moid
	 *
	 * @param moid
	 *
	 * @return List
	 */
	@Override
	public List<Long> getPowerMeteringChildrenMoids(long moid) {
		return ResourceAccess.getPowerMeteringChildrenMoids(moid);
	}

	/**
	 * Use the metering cache to return a list of children of a specific type per relationship type for this moid.
	 * result <- moid
	 *
	 * @param moid
	 *
	 * @return List
	 */
	@Override
	public List<Long> getRelatedMoidsByType(long moid, ResourceType resultType) {
		return ResourceAccess.getRelatedMoidsByType(moid, resultType);
	}

	/**
	 * Use the metering cache to return a list of related resources for a specific relationship type for this moid.
	 * result <- relationshipType -> moid
	 *
	 * @param moid
	 *
	 * @return List
	 */
	@Override
	public List<Long> getRelatedMoidsByRelationship(long moid, RelationshipType relationshipType) {
		return ResourceAccess.getRelatedMoidsByRelationship(moid, relationshipType);
	}

	/**
	 * Returns a count of data in the AEM database for the specified query.
	 *
	 * @return integer number of matching rows of data
	 */
	@Override
	public int getQueryCount(QueryCountType queryType) throws UnsupportedOperationException {
		// Returns the current count from ResourceInfoManager; the signature allows
		// UnsupportedOperationException for query types it cannot count.
		return ResourceInfoManager.getCurrentCount(queryType);
	}

	/**
	 * Returns a count of data in the AEM database for the specified queries.
	 *
	 * @return array of integer numbers of matching rows of data
	 */
	@Override
	public int[] getQueryCount(List<QueryCountType> queryTypes) throws UnsupportedOperationException {
		// One count per entry of queryTypes, coming from ResourceInfoManager.getCurrentCount.
		return ResourceInfoManager.getCurrentCount(queryTypes);
	}

	/******************************************************************************************************
	 ********** QUERIES
	 ******************************************************************************************************/

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getPollingData(int, int, long, com.ibm.aem.common.polling.AbstractData.AbstractDataType, boolean)
	 */
	@Override
	public List<AbstractDataCollection> getPollingData(int timeA, int timeB, long moid, AbstractDataType filter, boolean usingGlobalSettings)
	throws AEMException {

		List<AbstractDataCollection> coll = null;

		// Queries polling data together with external metering data for the moid and time range;
		// the two flags are fixed at true and false here.
		coll = PollingAccess.getInstance().queryPollingAndExternalMeteringData(moid, timeA, timeB, filter, true, false);

		// Without the flag, values stay in the units in which they were stored.
		if (usingGlobalSettings)
			UnitTypeConverter.convertDataToGlobalSettings(coll);

		return coll;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getPollingDataMostRecent(long, com.ibm.aem.common.polling.AbstractData.AbstractDataType, boolean)
	 */
	@Override
	public List<AbstractDataCollection> getPollingDataMostRecent(long moid, AbstractDataType filter, boolean usingGlobalSettings)
	throws AEMException {

		List<AbstractDataCollection> coll = null;

		// Returns the latest samples for the moid, filtered by data type, from PollingAccess.
		coll = PollingAccess.getInstance().queryPollingDataMostRecent(moid, filter);

		if (usingGlobalSettings)
			UnitTypeConverter.convertDataToGlobalSettings(coll);

		return coll;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getMostRecentEndPollTime(long)
	 */
	@Override
	public Integer getMostRecentEndPollTime(long moid) {
		// Returns whatever PollingAccess.queryMostRecentEndPollTime gives for the moid.
		return PollingAccess.getInstance().queryMostRecentEndPollTime(moid);
	}

	/******************************************************************************************************
	 *	ANALYSIS
	 ******************************************************************************************************/

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getAverageIntervalPowerData(int, int, boolean, long, boolean)
	 */
	@Override
	public AbstractDataCollection getAverageIntervalPowerData(int timeA, int timeB, boolean getInputData, long moid, boolean usingGlobalSettings)
	throws AEMException {

		final String METHOD = "getAverageIntervalPowerData";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, new Object[] { timeA, timeB, moid });

		// No connection will be passed in to access
		AbstractDataCollection data = PollingAccess.getInstance().getAverageIntervalPowerData(timeA, timeB, getInputData, moid);

		// Converts the single averaged collection in place when the flag is set.
		if (usingGlobalSettings)
			UnitTypeConverter.convertDataToGlobalSettings(data);

		_logger.exiting(CLASSNAME, METHOD);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#deleteAEMgroup()
	 */
	@Override
	public boolean deleteAEMgroup() {
		final String METHOD = "deleteAEMgroup";
		_logger.entering(CLASSNAME, METHOD);
		// Starts as true and becomes false after any failed deletion, but every deletion is still
		// attempted. If only AEM_PDU_GROUP fails, the other groups are still deleted and the
		// method returns false.
		boolean success = true;

		// When the group service is null, each deleteGroup call below catches the resulting
		// exception and returns false, so the method returns false.
		IGroupService groupService = Activator.getGroupService(true);

		// single group deletes

		if (!deleteGroup(groupService, "AEM_BLADE_CENTER_GROUP")) {
			success = false;
		}

		if (!deleteGroup(groupService, "AEM_PDU_GROUP")) {
			success = false;
		}

		if (!deleteGroup(groupService, "AEM_UPS_GROUP")) {
			success = false;
		}

		if (!deleteGroup(groupService, "AEM_MU_GROUP")) {
			success = false;
		}

		if (!deleteGroup(groupService, "AEM_COOL_GROUP")) {
			success = false;
		}

		if (!deleteGroup(groupService, "AEM_STORAGE_GROUP")) {
			success = false;
		}

		if (!deleteGroup(groupService, "AEM_POWER_SYSTEM_GROUP")) {
			success = false;
		}

		if (!deleteGroup(groupService, "AEM_SYSTEM_X_GROUP")) {
			success = false;
		}

		if (!deleteGroup(groupService, "AEM_SYSTEM_Z_GROUP")) {
			success = false;
		}

		// double group deletes

		if (!deleteGroup(groupService, "AEM_Z_HYBRID_GROUPS")) {
			// The order matters: leaf groups are deleted first, then the groups that hold them,
			// and AEM_GROUPS last. Moving a parent group earlier would try to delete it while its
			// subgroups still exist.
			success = false;
		}

		if (!deleteGroup(groupService, "AEM_RESOURCE_TYPE_GROUPS")) {
			success = false;
		}

		// deletes of system groups that have subgroups *must* occur after deletion of sub groups
		if (!deleteGroup(groupService, "AEM_CANDIDATE_GROUP")) {
			success = false;
		}

		// deletes of system groups that have subgroups *must* occur after deletion of sub groups
		if (!deleteGroup(groupService, "AEM_EXTERNALLY_METERED_GROUP")) {
			success = false;
		}

		// delete of system group that has subgroups *must* occur after deletion of sub groups
		if (!deleteGroup(groupService, "AEM_SUPPORTED_RESOURCES_GROUP")) {
			success = false;
		}

		// delete of system group that has subgroups *must* occur last
		if (!deleteGroup(groupService, "AEM_GROUPS")) {
			success = false;
		}

		_logger.exiting(CLASSNAME, METHOD);
		return success;
	}

	/**
	 * A group that does not exist counts as deleted. An existing group is marked deletable with a
	 * DeleteableProperty before delete is called.
	 */
	private boolean deleteGroup(IGroupService groupService, String groupId) {

		try {
			IGroup group = groupService.getByGroupID(groupId);
			if (group != null) {
				group.setProperty(new DeleteableProperty(true, Locale.US, null));
				group.delete();
			}
			return true;
		} catch (Exception e) {
			if (_logger.isLoggable(Level.SEVERE))
				_logger.log(Level.SEVERE, "deleteAEMgroup() : Cannot delete the GroupId: " + groupId, e);
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#canManage(com.ibm.sysmgmt.utils.IThreadContext)
	 */
	@Override
	public boolean canManage(IThreadContext context) {
		final String METHOD = "canManage";
		_logger.entering(CLASSNAME, METHOD);
		// The user name comes from the thread context, and the authorization service then resolves
		// it to an IUser.
		String username = context.getUser();
		// Without an authorization service, the method returns false.
		IAuthorizationService authService = Activator.getAuthService(true);
		if (authService != null) {
			IUser user = authService.getUserByName(username);
			// Assigned and implied roles are merged into one list, and the first role named
			// exactly SMManager or SMAdministrator returns true. A user whose only match is an
			// implied SMAdministrator role is therefore allowed; the names are compared
			// case-sensitively.
			List<IRole> rolesList = new ArrayList<IRole>(Arrays.asList(user.getAssignedRoles()));
			rolesList.addAll(Arrays.asList(user.getImpliedRoles()));
			for (int i = 0; rolesList != null && i < rolesList.size(); i++) {
				String roleName = rolesList.get(i).getName();
				if (roleName.equals("SMManager") || roleName.equals("SMAdministrator")) {
					_logger.exiting(CLASSNAME, METHOD, true);
					return true;
				}
			}
		}
		_logger.exiting(CLASSNAME, METHOD, false);
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#isBladeServerSlotType(long)
	 */
	@Override
	public boolean isBladeServerSlotType(long slotMoid) {
		final String METHOD = "isBladeServerSlotType";
		_logger.entering(CLASSNAME, METHOD);
		// Returns BladeCenterAccess's answer; the power cap and saver getters use it to exclude
		// non-server slots.
		boolean isServerSlot = BladeCenterAccess.isBladeServerSlotType(slotMoid);
		_logger.exiting(CLASSNAME, METHOD, isServerSlot);
		return isServerSlot;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getTimeLastPolled(long)
	 */
	@Override
	public int getTimeLastPolled(long moid) {
		// Reads the time last polled from the ResourceAccess cache; timeLastPolledChanged compares
		// against this same value.
		return ResourceAccess.getInstance().getTimeLastPolledFromCache(moid);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getPollingInterval(long)
	 */
	@Override
	public int getPollingInterval(long moid) {
		return ResourceAccess.getInstance().getPollingIntervalFromCache(moid);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#isPollingActive(long)
	 */
	@Override
	public Boolean isPollingActive(long moid) {
		// Returns a boxed Boolean as given by the ResourceAccess cache.
		return ResourceAccess.getInstance().isPollingActiveFromCache(moid);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getSupportLevel(long)
	 */
	@Override
	public SupportLevel getSupportLevel(long moid) {
		return ResourceAccess.getInstance().getSupportLevel(moid);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#isStartStopMeteringCapable(long)
	 */
	@Override
	public boolean isStartStopMeteringCapable(long moid) {
		return ResourceAccess.getInstance().isStartStopMeteringCapableFromCache(moid);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getName(long)
	 */
	@Override
	public String getName(long moid) {
		// getName and getNameFromRR call two different ResourceAccess lookups for the same moid.
		return ResourceAccess.getNameForMoid(moid);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getNameFromRR(long)
	 */
	@Override
	public String getNameFromRR(long moid) {
		return ResourceAccess.getNameForMoidFromRR(moid);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getMoidForName(String)
	 */
	@Override
	public long getMoidForName(String name) {
		// A null Long from ResourceAccess becomes -1, the same moid value that addPollingData and
		// notifyAltitudeChange treat as invalid. An unknown name therefore returns -1.
		Long moid = ResourceAccess.getMoidForName(name);
		if (moid == null)
			return -1;
		else
			return moid;
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getAEMGroupMoid()
	 */
	@Override
	public long getAEMGroupMoid() {
		return GroupAccess.getAEMGroupMoid();
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getResourceLastChanged(long)
	 */
	@Override
	public int getResourceLastChanged(long moid) {
		return ResourceAccess.getInstance().getResourceLastChanged(moid);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getCombinedUPSAssociation(long)
	 */
	@Override
	public UPS.UPSAssociation getCombinedUPSAssociation(long moid) {
		// The combined UPS association, state and battery status are read and written through
		// matching ResourceAccess getters and setters keyed by moid.
		return ResourceAccess.getInstance().getCombinedUPSAssociation(moid);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getCombinedUPSState(long)
	 */
	@Override
	public UPS.UPSState getCombinedUPSState(long moid) {
		return ResourceAccess.getInstance().getCombinedUPSState(moid);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getCombinedBatteryStatus(long)
	 */
	@Override
	public UPS.BatteryStatus getCombinedBatteryStatus(long moid) {
		return ResourceAccess.getInstance().getCombinedBatteryStatus(moid);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#setCombinedUPSAssociation(long, com.ibm.aem.common.resource.UPS.UPSAssociation)
	 */
	@Override
	public void setCombinedUPSAssociation(long moid, UPSAssociation upsAssociation) {
		ResourceAccess.getInstance().setCombinedUPSAssociation(moid, upsAssociation);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#setCombinedUPSState(long, com.ibm.aem.common.resource.UPS.UPSState)
	 */
	@Override
	public void setCombinedUPSState(long moid, UPSState upsState) {
		ResourceAccess.getInstance().setCombinedUPSState(moid, upsState);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#setCombinedBatteryStatus(long, com.ibm.aem.common.resource.UPS.BatteryStatus)
	 */
	@Override
	public void setCombinedBatteryStatus(long moid, BatteryStatus batteryStatus) {
		ResourceAccess.getInstance().setCombinedBatteryStatus(moid, batteryStatus);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getCacheContents()
	 */
	@Override
	public String getCacheContents() {
		// Returns a diagnostic text of the resource cache, built by ResourceAccess.
		return ResourceAccess.getInstance().getCacheContents();
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getGroupMoidsCacheContents()
	 */
	@Override
	public String getGroupMoidsCacheContents() {
		return ResourceAccess.getInstance().getGroupMoidsCacheContents();
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#setNotifiersEnabled(boolean)
	 */
	@Override
	public void setNotifiersEnabled(boolean enabled) {
		// The flag is static in ResourceAccess and shared by every instance. While it is false,
		// the three manageable-element callbacks only increment their notify counters.
		ResourceAccess.setNotifiersEnabled(enabled);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#isNotifiersEnabled()
	 */
	@Override
	public boolean isNotifiersEnabled() {
		return ResourceAccess.isNotifiersEnabled();
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#clearCache()
	 */
	@Override
	public void clearCache() {
		// Clears the ResourceAccess cache, which the cache-based getters and the listener checks
		// read.
		ResourceAccess.getInstance().clearCache();
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#getAEMTableStats(long[])
	 */
	@Override
	public AEMTableStats getAEMTableStats(long[] moids) {
		return PollingAccess.getInstance().getAEMTableStats(moids);
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#updatePeakPower(long, float, int, boolean)
	 */
	@Override
	public void updatePeakPower(long moid, float peakPower, int peakPowerTime, boolean fNewDay) {
		// does nothing
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#dumpResourceQueue()
	 */
	@Override
	public String dumpResourceQueue() {

		// Diagnostic dumps: this one returns ResourceAccess's text, and the next one returns
		// EventDataListener's text.
		return ResourceAccess.dump();
	}

	/** dump contents of event queue */
	@Override
	public String dumpEventQueue() {

		return EventDataListener.dump();
	}

	/** dump contents of AEM DB Service queue */
	@Override
	public String dumpDBServiceQueue() {

		StringBuilder sb = new StringBuilder();
		sb.append("AEM DB Service Thread Queue\n");
		sb.append("Max number of queue threads: " + _maxPoolThreadsSize + "\n");

		// elements() gives the queue length at the time of the call; items may be added or taken
		// while the report is built.
		sb.append("Number of queue elements: " + _theDBServiceThreadQueue.elements() + "\n");

		sb.append("Total number of queue elements for create from ME listener : " + _totalDBServiceThreadQueueElementsCreate + "\n");

		sb.append("Total number of queue elements for create from Rel listener: " + _totalDBServiceThreadQueueElementsCreateFromRel + "\n");

		sb.append("Total number of queue elements for change: " + _totalDBServiceThreadQueueElementsChange + "\n");

		// The total adds the three enqueue counters, so 4 creates, 2 relationship items and 3
		// changes report 9. Deletes are not included because they are never queued.
		sb.append("Total number of queue elements: "
		+ (_totalDBServiceThreadQueueElementsCreate + _totalDBServiceThreadQueueElementsCreateFromRel + _totalDBServiceThreadQueueElementsChange)
		+ "\n\n");

		sb.append("Total number of create notifications: " + _totalDBServiceThreadQueueElementsNotifyCreate + "\n");

		sb.append("Total number of change notifications: " + _totalDBServiceThreadQueueElementsNotifyChange + "\n");

		sb.append("Total number of delete notifications: " + _totalDBServiceThreadQueueElementsNotifyDelete + "\n");

		sb.append("Total number of deletes processed: " + _totalDBServiceDeletesProcessed + "\n");

		return sb.toString();
	}

	/** dump contents of USMI res instance for a moid */
	@Override
	public String dumpResourceInstance(long moid) {

		// Returns a fixed message instead of null when no resource instance exists for the moid.
		ResourceInstance ri = ResourceAccess.getResourceInstance(moid, null);
		return null != ri ? ri.toString() : "No resource instance found";
	}

	/* (non-Javadoc)
	 * @see com.ibm.aem.common.dbservice.AemDBServiceI#dumpTable(long, int, boolean)
	 */
	@Override
	public StringBuffer dumpTable(long moid, int tableType, boolean verbose) {

		// Returns the StringBuffer built by PollingAccess for the moid and table type.
		return PollingAccess.dumpTable(moid, tableType, verbose);

	}

	/** return contents of deleted moid cache */
	@Override
	public String moidDeletedListDump() {

		return ResourceAccess.getMoidsRecentlyDeletedList();
	}

	/** add moid to deleted moid cache; returns true if it was already there */
	@Override
	public boolean moidDeletedListAdd(long moid) {

		// Returns true without adding when the moid is already listed; otherwise adds it and
		// returns false. Adding 42 twice returns false and then true.
		if (ResourceAccess.moidRecentlyDeleted(moid))
			return true;

		ResourceAccess.addMoidToDeletedList(moid);
		return false;
	}

	/** remove moid from deleted moid cache; returns true if it was there */
	@Override
	public boolean moidDeletedListRemove(long moid) {

		// Mirrors the add method: returns false when the moid is not listed, otherwise removes it
		// and returns true.
		if (false == ResourceAccess.moidRecentlyDeleted(moid))
			return false;

		ResourceAccess.removeMoidFromDeletedList(moid);
		return true;
	}

	/** flush deleted moid cache */
	@Override
	public int moidDeletedListFlush() {

		// Calls the size-conditional flush with a threshold of 0 and returns its int result
		// unchanged.
		return ResourceAccess.flushDeletedMoidCacheIfSizeAtLeast(0);
	}

	/**
	 * Looks up manageable elements by GUID. Returns null when the service is unavailable or
	 * nothing matches, and returns the first element, in the service's order, when several match.
	 */
	@Override
	public IManageableElement getManageableElement(String guid) {
		IManageableElementService meService = Activator.getManageableElementService(true);
		if (meService == null) {
			_logger.log(Level.SEVERE, "Manageable Element Service is not available.");
			return null;
		}
		List<IManageableElement> manageableElements = meService.getByGUID(guid);
		// A null or empty result list is logged as a warning and gives null.
		if (manageableElements == null || manageableElements.isEmpty()) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "No ManageableElement for guid " + guid + " was found");
			return null;
		}
		// Several matches only produce a warning; the first element is still returned.
		if (manageableElements.size() > 1) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Multiple ManageableElements for guid " + guid + ", returning first one only");
		}
		return manageableElements.get(0);
	}

	/**
	 * Queues each added relationship whose source or target is not yet in the resource cache
	 * for processing by the DB service thread queue.
	 */
	public void relationshipsAdded(RelationshipInstance[] relationships) {

		// Without a ResourceAccess instance, no relationship is examined.
		ResourceAccess resAcc = ResourceAccess.getInstance();
		if (null == resAcc) {
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "relationshipsAdded : no ResourceAccess instance!");
			return;
		}

		// see what work needs done
		ResourceReference srcRRMustProcess = null;
		// The two references keep only the endpoints that still need processing. Each is set to
		// null once the cache already knows that endpoint, and the null is what
		// AemRelationshipThread receives for an endpoint it does not need to handle.
		ResourceReference tgtRRMustProcess = null;

		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "relationshipsAdded listener called, about to loop through relationships");

		for (RelationshipInstance relI : relationships) {
			// examine source
			srcRRMustProcess = relI.getSourceReference();
			// A null source reference ends the call with a warning.
			if (null == srcRRMustProcess) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "relationshipsAdded : getSourceReference returned null for source -- should not occur!");
				return;
			}
			long srcMoid;
			// The internal id is a boxed Long and is unboxed into srcMoid only after the null
			// check.
			Long srcMoidObj = srcRRMustProcess.getInternalId();
			if (null == srcMoidObj) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "relationshipsAdded : getInternalID returned null from source RR -- should not occur!");
				return;
			} else
				srcMoid = srcMoidObj;

			// if we already know about it, we don't need to get from our processing thread queue mechanism
			ResourceType srcEMRType = resAcc.getResourceTypeFromCache(srcMoid);
			// A source already in the cache needs no processing, so its reference is cleared.
			if (srcEMRType != ResourceType.UNKNOWN)
				srcRRMustProcess = null;

			// examine target
			tgtRRMustProcess = relI.getTargetReference();
			if (null == tgtRRMustProcess) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "relationshipsAdded : getSourceReference returned null for target -- should not occur!");
				return;
			}
			long tgtMoid;
			Long tgtMoidObj = tgtRRMustProcess.getInternalId();
			if (null == tgtMoidObj) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "relationshipsAdded : getInternalID returned null from target RR -- should not occur!");
				return;
			} else
				tgtMoid = tgtMoidObj;

			// if we already know about it, we don't need to get from our processing thread queue mechanism
			ResourceType tgtEMRType = resAcc.getResourceTypeFromCache(tgtMoid);
			// The target is checked the same way: a cached target's reference is cleared.
			if (tgtEMRType != ResourceType.UNKNOWN)
				tgtRRMustProcess = null;

			// if neither moid is unknown, then we already have processed this relationship. ignore it.
			if ((null == srcRRMustProcess) && (null == tgtRRMustProcess)) {
				// When both ends are cached, nothing is queued and the loop goes on to the next
				// relationship.
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER, "AemRelationshipListener.relationshipsAdded; the src and tgt already in our cache, doing nothing : "
					+ relI.getSourceReference().getInternalId() + ", " + relI.getTargetReference().getInternalId());

				continue;
			}

			// Inside this FINER-only block, srcMoid and tgtMoid are set to -1 for the ends that
			// need no processing, only for the log text. With a cached source and a new target 77,
			// the log shows "-1, 77". Neither value is read after this point.
			if (_logger.isLoggable(Level.FINER)) {
				if (null == srcRRMustProcess)
					srcMoid = -1;

				if (null == tgtRRMustProcess)
					tgtMoid = -1;

				_logger.log(Level.FINER, "AemRelationshipListener.relationshipsAdded, moids " + srcMoid + ", " + tgtMoid
				+ " -- queueing for processing by AEM");
			}

			// queue one item for this relationship
			AemRelationshipThread aemRelThread = new AemRelationshipThread(srcRRMustProcess, tgtRRMustProcess);
			// One queued item per relationship that has at least one unknown end. When both ends
			// are unknown, the thread receives both references.
			_theDBServiceThreadQueue.enqueue(aemRelThread);
			_totalDBServiceThreadQueueElementsCreateFromRel++;
		}
	}

	/**
	 * The remaining ResourceCachingListener callbacks do nothing; only relationship additions lead
	 * to queued work.
	 */
	public void relationshipsChanged(RelationshipInstance[] arg0, RelationshipInstance[] arg1) {
		// ignored
	}

	public void relationshipsRemoved(RelationshipInstance[] arg0) {
		// ignored
	}

	public void resourcesAdded(ResourceInstance[] arg0) {
		// ignored
	}

	public void resourcesChanged(ResourceInstance[] arg0, ResourceInstance[] arg1) {
		// ignored
	}

	public void resourcesRemoved(ResourceInstance[] arg0) {
		// ignored
	}

	/**
	 * Use the resource cache to find all moids for a given ResourceType.
	 *
	 * @param resourceType
	 * @return an array of moids
	 */
	@Override
	public long[] getMoidsFromCacheByResourceType(ResourceType resourceType) {
		// Passes null where the two-argument form passes the caller's isAccipiter value.
		return ResourceAccess.getInstance().getMoidsFromCacheByResourceType(resourceType, null);
	}

	/**
	 * Use the resource cache to find all moids for a given ResourceType and the supported by accipiter polling flag.
	 *
	 * @param resourceType
	 * @param isAccipiter
	 * @return an array of moids
	 */
	@Override
	public long[] getMoidsFromCacheByResourceType(ResourceType resourceType, boolean isAccipiter) {
		return ResourceAccess.getInstance().getMoidsFromCacheByResourceType(resourceType, isAccipiter);
	}

	/**
	 * Sets if chassis and UPS moids are for critical polling or not
	 *
	 * @param chassisOrUpsMOIDs[]
	 *
	 */
	@Override
	public String allowChassisPolling(long chassisOrUpsMOIDs[]) {
		// Both trailing flags are fixed at true for every call; the string comes from
		// ResourceAccess unchanged.
		return ResourceAccess.getInstance().allowChassisPolling(chassisOrUpsMOIDs, true, true);
	}

	@Override
	public boolean timeLastPolledChanged(long moid, int prevTimeLastPolled) {
		// Any difference from the caller's earlier value counts as a change, a decrease included.
		// With a previous value of 1000, a cached 1060 returns true and a cached 1000 returns
		// false.
		int curTLP = ResourceAccess.getInstance().getTimeLastPolledFromCache(moid);
		if( prevTimeLastPolled == curTLP ) {
			return false;
		}
		
		return true;
	}

	@Override
	public boolean getPowerCapReadOnlyFromCache(long moid) {
		// Reads the power cap read-only flag from the ResourceAccess cache by moid.
		return ResourceAccess.getPowerCapReadOnlyFromCache(moid);
	}
}
