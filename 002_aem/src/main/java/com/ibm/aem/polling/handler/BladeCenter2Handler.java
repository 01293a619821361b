package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.AbstractDataFactory;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.CommProviderCME;
import com.ibm.aem.polling.comm.CommProviderFactory;
import com.ibm.aem.polling.comm.CommProviderHypervisor;
import com.ibm.aem.polling.comm.CommProviderHypervisorDPSM;
import com.ibm.aem.polling.comm.CommProviderI;
import com.ibm.aem.polling.util.CimUtils;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Concrete class for HandlerI. Implements the basic method needed to poll all
 * the monitored blades in a CME chassis. Points of difference from BladeHandler
 * include: Polling the CME chassis itself, Polling all monitored blades in the
 * CME chassis, persisting the data in the CME chassis, Setting resource data in
 * the CME chassis
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n" + "(C) Copyright IBM Corp. 2010, 2012 " + "All Rights Reserved.\n\n"	+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP "
	+ "Schedule Contract with\n" + "IBM Corp.\n\n\n")
public class BladeCenter2Handler implements HandlerI, JustDiscoveryHandlerI {

	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling.BladeCenter2Handler");
	private static final String CLASSNAME = BladeCenter2Handler.class.getName();

	/**
	 * -1 marks a handler that has not been initialised; process skips all work while the id is
	 * still -1.
	 */
	private long _moid = -1;
	private CommProviderCME _commProvider = null;
	/**
	 * Created on the first add, so it stays null when no blade gets a per-partition provider.
	 */
	private Vector<CommProviderI> _partitionCommProviders = null;
	private BladeCenter _bladeCenter = null;
	private AemDBServiceI _aemDBService = null;
	/**
	 * When true, process first loads the last polled time from the database before polling.
	 */
	private boolean _justDiscovery = false; // justDiscovery set to true when
											// Discovery puts into Queue for
											// First Time
	private int _timeStop;

	/**
	 * One timer serves the whole handler: init logs its start time and process logs the end and
	 * elapsed time, so the elapsed time covers init through process.
	 */
	private TimeComparison pollingTimeComparator = new TimeComparison(
			CimUtils.getCIMPerformanceLogger(), "Init TimeComparison",
			"_BCPOLLING", Level.FINE, Level.FINE);

	private void addPartitionCommProvider(CommProviderI prov) {
		if (_partitionCommProviders == null) {
			_partitionCommProviders = new Vector<CommProviderI>();
		}

		_partitionCommProviders.add(prov);
	}

	private Vector<CommProviderI> getPartitionCommProviders() {

		return _partitionCommProviders;

	}

	/**
	 * When the CME is polled a separate CommProviderHypervisor is used for each
	 * partition and/or the pool.
	 * 
	 * The CommProviderHypervisors to be used are loaded into the Vector
	 * returned by the getPartitionCommProviders() method.
	 * 
	 * @return boolean true if a connection was successful to at least one
	 *         resource using one of the provider objects. Else false.
	 * **/
	private boolean loadPartitionCommProviders() {
		// True as soon as any single partition provider connects, even if others fail.
		boolean connected = false;
		BladeCenter bc = (BladeCenter) getEmr();
		CommProviderI commProv;

		for (BladeServer blade : bc.getBladeServers()) {
			ServerCapabilities srvCaps = blade.getServerCapabilities();
			// Only DPSM blades whose capabilities report per-partition power management as known
			// true get a provider; capabilities that are null or unknown are skipped.
			if ((srvCaps != null)
					&& ((blade.getHypervisorType() == EnergyManagedResource.HypervisorType.HYPTYPE_DPSM)
							&& (srvCaps.isPerPartitionPowerManageable() == BooleanOrUnknown.KNOWNTRUE)
					// Any other conditions to be met and check for support goes
					// here in the '&&'.
					)) {
				commProv = new CommProviderHypervisorDPSM(blade);
				// A provider that fails to connect is not kept, so it is not polled later.
				if (commProv.connect()) {
					addPartitionCommProvider(commProv);
					connected = true;

					if (_logger.isLoggable(Level.FINER)) {
						_logger.finer("Added the DPSM commProvider for "
								+ blade.getName() + ":OID:" + blade.getMoid());
					}
				} else {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning("Could not connect the DPSM commProvider for "
								+ blade.getName() + ":OID:" + blade.getMoid());
					}
				}
			}
		}
		return connected;
	}

	/**
	 * First a CommProviderCME is used to establish a connection with the CME
	 * chassis itself.
	 * 
	 * Afterwards (if connection is successful) all partitions/pool on all
	 * blades are connected (if they are supported) by their own
	 * CommProviderHypervisors.
	 * 
	 * @return boolean true if the connection to the CME chassis was
	 *         successful. Else false.
	 * */
	public boolean init(long moid, EnergyManagedResource emr,
			AemDBServiceI dbService) {
		String method = "init";
		_logger.entering(CLASSNAME, method);
		boolean connected = false; // for return

		_moid = moid;
		// The cast throws ClassCastException if the resource is not a BladeCenter.
		_bladeCenter = (BladeCenter) emr;
		_aemDBService = dbService;

		// First establish a connection with blade center itself
		pollingTimeComparator.logSetStartTime("Init CommProvider for blade center"
				+ ((_bladeCenter != null) ? _bladeCenter.getName() : null),
				Level.FINE, Level.FINE);
		// The cast assumes the factory gives a CME provider for a BladeCenter; any other non-null
		// provider type throws ClassCastException here.
		_commProvider = (CommProviderCME) getCommProviderInstance(emr);

		if (_commProvider != null) {
			// set needMetricCheck flag
			_commProvider.setConnectNeedMetricCheck(true);
			// connect to the blade center itself
			if (_commProvider.connect()) {

				connected = true;

				/**
				 * Now connect to each of the supported partitions/pool on all
				 * the blades using their own CommProvider(s).
				 */
				loadPartitionCommProviders();

			}
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				// emr is dereferenced here, so a null resource with no provider throws
				// NullPointerException.
				_logger.warning("An empty commProvider for " + emr.getName()
						+ ":OID:" + emr.getMoid());
			}

		}
		if (_logger.isLoggable(Level.INFO)) {
			_logger.info("CIM connection status for emr:" + emr.getName()
					+ ":" + connected);
		}
		_logger.exiting(CLASSNAME, method);
		return connected;
	}

	public EnergyManagedResource getEmr() {
		return _bladeCenter;
	}

	public AemDBServiceI getDbService() {
		return _aemDBService;
	}

	public long getMoid() {
		return _moid;
	}

	protected CommProviderI getCommProviderInstance(
			EnergyManagedResource emr) {
		return CommProviderFactory.getCommProviderInstance(emr);
		}

	/**
	 * Preprocessing steps for new devices, first polling.
	 */
	public void preProcess() {

	}

	/**
	 * Processing steps for devices, eg. run the polling call and get the data.
	 */
	public void process() {
		final String METHOD = "process";
		_logger.entering(CLASSNAME, METHOD);
		// The guard compares against -1, the unset value of _moid; an id of 0 passes.
		if ((-1 != _moid) && (null != _bladeCenter) && (null != _aemDBService)) {
			if (getJustDiscovery()) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.fine("When first discovered or polling restarted, getting the last polled time from database.");
				}
				// Set the last polled time when it is available in the database.
				PollingQueueElement.getTimeLastPolledFromDatabase(_bladeCenter);
			}
			
            // The chassis is polled before the partitions, and resource data is set only after
            // both are done.
            processBladeCenterChassis();
            processAllBladesPartitions();
            PollingQueueElement.setResourceData(_bladeCenter);

			pollingTimeComparator.logSetEndTimeAndElapsedTime(
					"AEM performance trace:finish process CME Chassis:"
							+ _bladeCenter.getName() + ":OID:"
							+ _bladeCenter.getMoid(), Level.FINE, Level.FINE);

		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING,
						"process null BladeCenter or dbService");
			}
		}
		_logger.exiting(CLASSNAME, METHOD);
	}

	/**
	 * Post processing steps for devices, eg. stuff to do once the polling is
	 * done. Nothing to do here.
	 */
	public void postProcess() {

	}

	/**
	 * Get and persist data about the blades, bays, etc and the blade center
	 * resource itself.
	 * 
	 */
	private void processBladeCenterChassis() {
		final String METHOD = "processBladeCenterChassis";
		_logger.entering(CLASSNAME, METHOD);

		// connect is called again on every poll, so a chassis that went offline after init is
		// reported offline rather than polled.
		if ((_commProvider != null) && _commProvider.connect()) {
			_commProvider.getManagementModule().processCmeChassis(
					_bladeCenter, _commProvider, _timeStop, _aemDBService);
			_logger.exiting(CLASSNAME, METHOD);

		} else {
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO,
						_bladeCenter.getName() + ": Chassis is offline");
			}
			_logger.exiting(CLASSNAME, METHOD);

		}

	}

	/**
	 * Helper method to add events to the collection data.
	 */
	private void addEventsToPollingData(AbstractDataCollection dataCollection,
			List<EventData> events) {
		// Events of the same polling type share one data entry; the entry is created the first
		// time that type appears.
		for (EventData event : events) {

			AbstractData.AbstractDataType eventDataType = event
					.getPollingType();
			AbstractData eventData = dataCollection.getData(eventDataType);
			if (eventData == null) {
				eventData = AbstractDataFactory
						.createInstance(eventDataType);
				dataCollection.addData(eventData);
			}
			eventData.addEvent(event);
		}
	}

	private void processBladePartitions(CommProviderHypervisor prov) {

		List<EventData> events = new ArrayList<EventData>();
		// The provider's resource must be a BladeServer, or the cast throws.
		BladeServer hostBlade = (BladeServer) prov.getEmr();
		BladeCenter bcBeingPolled = (BladeCenter) getEmr();

		if (_logger.isLoggable(Level.FINER)) {
			_logger.finer("About to process partitions of bladeCenter:blade "
					+ bcBeingPolled.getMoid() + ":" + hostBlade.getMoid());
		}

		// Fills the events list; nothing is persisted when it comes back empty.
		prov.getAndPersistSettingsOfHostedResources(events);

		if (_logger.isLoggable(Level.FINER)) {
			_logger.finer("Processed/polled blade partitions/pool; events resulting:\n"
					+ events);
		}
		if (!events.isEmpty()) {

			AbstractDataCollection eventsDataCollection = new AbstractDataCollection();
			eventsDataCollection.setMoid(hostBlade.getMoid()); // because we're
																// reporting it
																// for the blade
																// which is
																// hosting these
																// partitions.
			eventsDataCollection.setTimeStart(getTimeStop());
			eventsDataCollection.setTimeStop(getTimeStop());

			addEventsToPollingData(eventsDataCollection, events);

			getDbService().addPollingData(eventsDataCollection);
		}

	}

	private void processAllBladesPartitions() {
		final String METHOD = "processAllBladesPartitions";
		_logger.entering(CLASSNAME, METHOD);

		Vector<CommProviderI> partitionCommProvs = getPartitionCommProviders();
		if (partitionCommProvs != null) {
			for (CommProviderI prov : partitionCommProvs) {
				// Providers that are not hypervisor providers are skipped.
				if (prov instanceof CommProviderHypervisor) {
					processBladePartitions((CommProviderHypervisor) prov);
				}
			}
		}
		_logger.exiting(CLASSNAME, METHOD);
	}

	public int getTimeStop() {
		return _timeStop;
	}

	public void setTimeStop(int timeStop) {
		_timeStop = timeStop;
	}

	public boolean getJustDiscovery() {
		return _justDiscovery;
	}

	public void setJustDiscovery(boolean justDiscovery) {
		_justDiscovery = justDiscovery;
	}
}
