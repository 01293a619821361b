/*
 * Polls a zHybrid resource, made of one zCEC and its zBC members, over SNMP in two request rounds
 * and stores the resulting power, environment, capping and saver data. getPreProcessOids builds
 * one BasicInfoBuffer packet per member, and preProcess copies each member's reported base version
 * string and snapshot version onto that member's _strWorker and _intWorker fields. getProcessOids
 * must run after preProcess, because building each power snapshot packet calls
 * SnapshotEntry.getEntries, which reads those two fields to decide which OIDs to request. process
 * then decodes each reply and lets each member's PowerSnapShotBuffer turn it into data
 * collections, which that buffer stores itself. One aggregated power series for the whole zHybrid
 * is stored only when every member delivered data. Each SNMPPacket pairs a member with the buffer
 * that builds its OIDs, decodes the reply into per-entry little-endian ByteBuffers and interprets
 * them.
 */
package com.ibm.aem.polling.handler;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.common.util.PowerAggregator;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* This is the Revisioned snapshot handler.
 * This is a SNMP Handler which interfaces with the SNMP Agent to directly communicate with System Z and Blade Center resources.
 */
@Copyright
	("\n\nLicensed Materials - Property of Example Company\n\n(C) Copyright Example Company 2010, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Company\n\n\n")
public class ZHybridSNMPHandler 
	extends SNMPHandler
	{
	////////////////////////////////////////////////////////
	// Static attributes
	////////////////////////////////////////////////////////
	private static final Logger _logger = Logger.getLogger(ZHybridSNMPHandler.class.getName());
	private static final String CLASSNAME = ZHybridSNMPHandler.class.getName();
	
	// Common OID prefix: every request OID built here is this prefix, then a type index, then an
	// entry suffix, then the resource's unique ID.
	public static final String SYSID_GA2 = "1.3.6.1.4.1.2.6.42";
	// Type index used for SYSTEM_Z resources by SnapshotEntry; BasicInfoBuffer also uses it for
	// every type that is not BLADE_CENTER.
	public static final String Z_OID_INDEX = "1";
	// Type index placed after the prefix for BLADE_CENTER resources in both request rounds.
	public static final String BX_OID_INDEX = "12";

	////////////////////////////////////////////////////////
	// Local attributes
	////////////////////////////////////////////////////////
	private ZHybrid _zHybrid = null;	
	
    /**
     * Handler init
     * 
     * @param moid moid
     * @param emr The IBM_EnergyManagedResource with capabilities and access information
     * @param dbService Database access I/F abstraction
     */
	@Override
	public boolean init
		(
		long moid,
		EnergyManagedResource emr,
		AemDBServiceI dbService
		)
		{
		final String METHOD = "init";
		_logger.entering(CLASSNAME, METHOD, moid);
		
		// The base class must accept the resource first; when it refuses, _zHybrid is never
		// assigned and the same false result is passed on.
		boolean fInit = super.init(moid, emr, dbService);
		if (false == fInit)
			{
			_logger.exiting(CLASSNAME, METHOD, fInit);
			return fInit;
			}
		
		// The cast throws ClassCastException when the resource is not a ZHybrid; every later
		// method depends on this field being set.
		_zHybrid = (ZHybrid)emr;
		if (_logger.isLoggable(Level.FINEST))
			_logger.finest(METHOD + " " + _zHybrid.toString());	
		
		// A zHybrid without a zCEC is rejected because both request builders create their first
		// packet from getZCEC() unconditionally, and aggregateLabelPower reads it too.
		if (null == _zHybrid.getZCEC())
			{
			FfdcLogger.debug(null, this, (Thread.currentThread().getStackTrace()[2].getLineNumber()), new Object[] {_zHybrid});
			if(_logger.isLoggable(Level.INFO))
				_logger.info(METHOD + " zCEC is null" + shortLog());
			_logger.exiting(CLASSNAME, METHOD, false);
			return false;
			}
		
		_logger.exiting(CLASSNAME, METHOD, true);
		return true;
		}
	
    /**
     * Builds the requests reading the base and snapshot versions of the zCEC and of each zBC.
     */
	@Override
	public List<SNMPOid> getPreProcessOids()
		{
		final String METHOD = "getPreProcessOids";
		
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, shortLog());
		
		List<SNMPOid> retListSNMPRequests = new ArrayList<SNMPOid>();
		
		// The zCEC packet always comes first, followed by one packet per zBC in getZBCs() order,
		// so a zHybrid with 3 zBCs yields 4 requests.
		SNMPPacket packet = new SNMPPacket(_zHybrid.getZCEC(), new BasicInfoBuffer());
		retListSNMPRequests.add(packet);
		
		for (BladeCenter zBC : _zHybrid.getZBCs() )
			{
			packet = new SNMPPacket(zBC, new BasicInfoBuffer());
			retListSNMPRequests.add(packet);
			}

		_logger.exiting(CLASSNAME, METHOD, retListSNMPRequests.size());
		return retListSNMPRequests;
		}
	
    /**
     * Stores the returned version information on each resource.
     * 
     * @param processList List of SNMPPackets to retrieve
     */
	@Override
	public void preProcess
		(
		List<SNMPOid> processList
		)
		{
		final String METHOD = "preProcess";
		
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, shortLog());
		
		// When no replies came back, no member's _strWorker or _intWorker is touched, so
		// getProcessOids works from whatever values they held before.
		if (null == processList || processList.isEmpty())
			{
			FfdcLogger.debug(null, this, (Thread.currentThread().getStackTrace()[2].getLineNumber()), new Object[] {_zHybrid, processList});
			if(_logger.isLoggable(Level.FINEST))
				_logger.finest(METHOD + " null or empty list" + shortLog());
			_logger.exiting(CLASSNAME, METHOD);
			return;
			}

		for (SNMPOid dataToProcess : processList)
			{
			// A null or foreign entry is skipped rather than ending the loop, so the remaining
			// members still get their version information.
			if (null == dataToProcess || !(dataToProcess instanceof SNMPPacket))
				{
				FfdcLogger.debug(null, this, (Thread.currentThread().getStackTrace()[2].getLineNumber()), new Object[] {_zHybrid, dataToProcess});
				if(_logger.isLoggable(Level.FINEST))
					_logger.finest(METHOD + " zBCSNMPPacket not returned or null" + shortLog());
				continue;
				}

			SNMPPacket packet = (SNMPPacket)dataToProcess;
			// A failed conversion (no response, a count other than 2, an empty base version, or a
			// snapshot version that is not exactly two bytes) leaves that member's earlier version
			// fields as they were.
			if (false == packet.convertResponseValues())
				continue;
			
			// For a BasicInfoBuffer this only copies the decoded values onto the member and
			// returns null, so the result is not needed here.
			packet.processResponseValues();
			}

		_logger.exiting(CLASSNAME, METHOD);
		return;
		}

    /**
     * Builds the power snapshot requests for the zCEC and each zBC.
     */
	@Override
	public List<SNMPOid> getProcessOids()	
		{
		final String METHOD = "getProcessOids";
		
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, shortLog());
		
		List<SNMPOid> retListSNMPRequests = new ArrayList<SNMPOid>();
		
		// Each packet gets a new buffer, so OID maps and decoded bytes never carry over between
		// polls; the packet constructor calls getOids, which reads the _strWorker and _intWorker
		// that preProcess stored.
		SNMPPacket packet = new SNMPPacket(_zHybrid.getZCEC(), new ZPowerSnapShotBuffer(_zHybrid.getPollingInterval()));
		retListSNMPRequests.add(packet);
		
		for (BladeCenter zBC : _zHybrid.getZBCs() )
			{
			// zBCs use the BCPowerSnapShotBuffer, whose ring holds 6 entries spaced 10 minutes
			// apart instead of the zCEC's 120.
			packet = new SNMPPacket(zBC, new BCPowerSnapShotBuffer(_zHybrid.getPollingInterval()));
			retListSNMPRequests.add(packet);
			}

		_logger.exiting(CLASSNAME, METHOD, retListSNMPRequests.size());

		return retListSNMPRequests;
		}
	
    /**
     * Processes the snapshots of all members and stores the aggregated power of the zHybrid.
     * 
     * @param processList List of SNMPPackets to retrieve
     */
	@Override
	public void process
		(
		List<SNMPOid> processList
		)
		{
		final String METHOD = "process";
		
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLASSNAME, METHOD, shortLog());
		
		if (null == processList || processList.isEmpty())
			{
			FfdcLogger.debug(null, this, (Thread.currentThread().getStackTrace()[2].getLineNumber()), new Object[] {_zHybrid, processList});
			if(_logger.isLoggable(Level.FINEST))
				_logger.finest(METHOD + " null or empty list" + shortLog());
			_logger.exiting(CLASSNAME, METHOD);
			return;
			}

		// Holds one non-empty list per member that produced data; its size decides below whether a
		// zHybrid total can be computed.
		List<List<AbstractDataCollection>> adcListofLists = new ArrayList<List<AbstractDataCollection>>();
		for (SNMPOid dataToProcess : processList)
			{
			if (null == dataToProcess || !(dataToProcess instanceof SNMPPacket))
				{
				FfdcLogger.debug(null, this, (Thread.currentThread().getStackTrace()[2].getLineNumber()), new Object[] {_zHybrid, dataToProcess});
				if(_logger.isLoggable(Level.FINEST))
					_logger.finest(METHOD + " zBCSNMPPacket not returned or null" + shortLog());
				continue;
				}

			SNMPPacket packet = (SNMPPacket)dataToProcess;
			// A null response makes convertResponseValues return false, and that member then
			// contributes nothing to this poll.
			if (false == packet.convertResponseValues())
				continue;
			
			// Besides returning the lists, this call has already stored the member's own data and
			// updated its resource record; null comes back when the member's buffer tag was 0.
			List<AbstractDataCollection> adcList = packet.processResponseValues();
			if (null == adcList || adcList.isEmpty())
				{
				if(_logger.isLoggable(Level.FINEST))
					_logger.finest(METHOD + " no adc " + shortLog());
				continue;
				}
			
			adcListofLists.add(adcList);
			}

		// Label power is summed on every call, even when the power aggregate below is skipped.
		aggregateLabelPower();
		// The zHybrid total needs a list from every member: with 2 zBCs exactly 3 lists are
		// required, and one missing or failed member suppresses the aggregate and leaves the
		// zHybrid's time last polled unchanged.
		if (adcListofLists.size() != _zHybrid.getZBCs().length + 1)
			{
			if(_logger.isLoggable(Level.FINEST))
				_logger.finest(METHOD + " not enough data to aggregate "
						+ "adcLists:" + adcListofLists.size() + " "
						+ "numChildren:" + (_zHybrid.getZBCs().length + 1)
						+ shortLog());
			}
		else
			{
			// PowerAggregator merges the member lists into one collection stored under the
			// zHybrid's own moid rather than any member's.
			getDbService().addPollingData(PowerAggregator.aggregatePower(adcListofLists, _zHybrid.getMoid(), true));
			_zHybrid.setTimeLastPolled(getTimeStop());
			}

		// Capabilities and the published resource data are refreshed even when aggregation was
		// skipped, so the zHybrid stays marked as metering capable.
		updateResourceCapabilities(_zHybrid);
		PollingQueueElement.setResourceData(_zHybrid);		

		_logger.exiting(CLASSNAME, METHOD);
		}

    /**
     * No post-processing requests are issued.
     */
	@Override
	public List<SNMPOid> getPostProcessOids()
		{
		// Null rather than an empty list is returned; postProcess ignores its input either way.
		return null;
		}
	
    /**
     * Nothing to post-process.
     * 
     * @param processList List of SNMPPackets to retrieve
     */
	@Override
	public void postProcess
		(
		List<SNMPOid> processList
		)
		{
		return;
		}
	
	// Sums the zCEC's label power and each zBC's into the zHybrid on an all-or-nothing basis: if
	// the zCEC or any zBC reports 0 or less the method returns and the zHybrid keeps its previous
	// value. For example a zCEC at 3000 with zBCs at 2000 and 1500 stores 6500.
	public void aggregateLabelPower()
		{
		int totalLabelPower = _zHybrid.getZCEC().getLabelPowerIn();
		if (0 >= totalLabelPower)
			{
			if(_logger.isLoggable(Level.FINEST))
				_logger.finest("no label power" + ZHybridHandlerUtils.shortLog(_zHybrid.getZCEC()));
			return;
			}
		
		for (BladeCenter zBC : _zHybrid.getZBCs() )
			{
			if (0 < zBC.getLabelPowerIn())
				{
				totalLabelPower += zBC.getLabelPowerIn();
				continue;
				}
			
			if(_logger.isLoggable(Level.FINEST))
				_logger.finest("no label power" + ZHybridHandlerUtils.shortLog(zBC));
			// Returning here instead of continuing is what keeps a partial sum from being stored.
			return;
			}
		
		_zHybrid.setLabelPowerIn(totalLabelPower);
		}
	
	// Marks a resource as power-metering capable, without output power, at the SUPPORTED level.
	private void updateResourceCapabilities(EnergyManagedResource emr)
		{
		ServerCapabilities serverCapabilities = null;
		try
			{
			// The catch covers capabilities of another ResourceCapabilities subtype, whose cast
			// throws ClassCastException; that object is then replaced by a new ServerCapabilities
			// below.
			serverCapabilities = (ServerCapabilities)emr.getResourceCapabilities();
			}
		catch (Exception e)
			{
			_logger.warning("PowerSnapShotBuffer.updateResourceCapabilities ServerCapabilities" + ZHybridHandlerUtils.shortLog(emr));
			}
		if (null == serverCapabilities)
			{
			serverCapabilities = new ServerCapabilities(emr.getMoid());
			emr.setResourceCapabilities(serverCapabilities);
			_logger.fine("PowerSnapShotBuffer.updateResourceCapabilities no ServerCapabilities" + ZHybridHandlerUtils.shortLog(emr));
			}	
		
		serverCapabilities.setPowerMeteringCapable(true);
		serverCapabilities.setOutputPowerCapable(false);
		serverCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
		// Setting the object again writes back an existing instance fetched above as well as a
		// newly created one.
		emr.setResourceCapabilities(serverCapabilities);
		return;
		}

	// Marks a resource as externally supported, turns off power metering and polling for it, and
	// publishes the change; a null resource is ignored.
	private void setNotSupported(EnergyManagedResource emr)
		{
		if (null == emr)
			return;
		
		ResourceCapabilities resourceCapabilities = emr.getResourceCapabilities();
		// A resource without capabilities gets a new ServerCapabilities built with this handler's
		// moid.
		if (null == resourceCapabilities)
			resourceCapabilities = new ServerCapabilities(getMoid());
		resourceCapabilities.setSupportLevel(ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT);
		resourceCapabilities.setPowerMeteringCapable(false);
		emr.setResourceCapabilities(resourceCapabilities);
		emr.setPollingActive(false);
		PollingQueueElement.setResourceData(emr);
		return;
		}

	public String shortLog()
		{
		return ZHybridHandlerUtils.shortLog(_zHybrid);
		}
	
	/* 
	 * Local classes
	 */
	private abstract class SNMPBuffer
		{
		protected SNMPBuffer()
			{
			}
		
		/**
		 * Called from the SNMPPacket constructor, so implementations can record which OIDs they
		 * requested before any response exists.
		 */
		protected abstract String[] getOids(EnergyManagedResource emr);
		/**
		 * Returns false when the reply cannot be used; SNMPPacket has already filtered out a null
		 * response before calling this.
		 */
		protected abstract boolean convertResponseValues(EnergyManagedResource emr, SNMPPDU response);
		/**
		 * Returns the data collections produced for the member, or null when this buffer yields
		 * none.
		 */
		protected abstract List<AbstractDataCollection> processResponseValues(EnergyManagedResource emr);
		}
	
	// Requests two values per member, the base version string and the snapshot version, and leaves
	// them on the member for SnapshotEntry.getEntries to read later.
	private class BasicInfoBuffer extends SNMPBuffer
		{
		/**
		 * These defaults remain until a reply converts successfully.
		 */
		String baseVersion = "";
		int snapshotVersion = 0;
		
		public BasicInfoBuffer()
			{
			}
		
		@Override
		public String[] getOids
			(
			EnergyManagedResource emr
			)
			{
			String oids[] = new String[2];
			String typeOid = Z_OID_INDEX;						// default to zHybrid object
			// Any type other than BLADE_CENTER falls back to the SYSTEM_Z index.
			if (emr.getType() == EnergyManagedResource.ResourceType.BLADE_CENTER)
				typeOid = BX_OID_INDEX;
				
			oids[0] = SYSID_GA2 + "." + typeOid + ".0." + "151" + ".0." + emr.getUniqueID();		// BMCVersion
			oids[1] = SYSID_GA2 + "." + typeOid + ".0." + "152" + ".0." + emr.getUniqueID();		// Snapshot version
			
			return (oids);
			}

		@Override
		public boolean convertResponseValues
			(
			EnergyManagedResource emr,
			SNMPPDU response 
			)
			{
			if (null == response)
				{
				if (_logger.isLoggable(Level.FINEST))
					_logger.finest("BasicInfoBuffer.convertResponseValues null response in snmpOid" + ZHybridHandlerUtils.shortLog(emr));
				return false;
				}
			// Both values are read by 1-based position, so a reply holding any count other than 2
			// is rejected instead of being guessed at.
			int numOids = response.GetVblCount();
			if (numOids != 2)
				{
				if (_logger.isLoggable(Level.FINEST))
					_logger.finest(
						"BasicInfoBuffer.convertResponseValues not enough oids:"
						+ numOids
						+ ZHybridHandlerUtils.shortLog(emr));
				return false;
				}
			
			baseVersion = response.GetVblString(1);
			// An empty base version is rejected because getEntries parses this string into a VRM
			// for the server-version checks.
			if (baseVersion == null || 0 == baseVersion.length())
				{
				if (_logger.isLoggable(Level.FINEST))
					_logger.finest("BasicInfoBuffer.convertResponseValues missing base version value" + ZHybridHandlerUtils.shortLog(emr));
				return false;
				}
			
			// The snapshot version is returned as two bytes
         	final byte[] verBytes = response.GetVblOctet(2);
         	
         	if (verBytes!= null && verBytes.length == 2)
				{
				// The two bytes combine as first * 10 + second, so bytes 1 and 3 give 13; that
				// number is compared with SnapshotEntry minimums such as 11, 12 and 13.
				snapshotVersion = (verBytes[0] * 10) + verBytes[1];                                        
				return true;
				}
         	
			if (_logger.isLoggable(Level.FINEST))
				_logger.finest("BasicInfoBuffer.convertResponseValues missing snapshot version value" + ZHybridHandlerUtils.shortLog(emr));
			return false;
			}
		
		@Override
		public List<AbstractDataCollection> processResponseValues
			(
			EnergyManagedResource emr		
			)
			{	
			// The trimmed version string is what VRM later parses; both fields carry the values
			// from this round to getProcessOids.
			emr._strWorker = baseVersion.trim();
			emr._intWorker = snapshotVersion;
			if (_logger.getLevel() == Level.FINEST)
				_logger.finest("BasicInfoBuffer.processResponseValues"  
						+ " v=" + emr._strWorker 
						+ " s=" + emr._intWorker
						+ ZHybridHandlerUtils.shortLog(emr));
			
			// This round produces no data collections.
			return null;
			}
		}
	
	// Minimum server version 2.11.0 for the entries that are selected by base version instead of
	// snapshot version.
	private static final VRM V02R11M00 = new VRM(2,11,0);
	// Each value has an OID suffix and, per resource type, either a minimum snapshot version (int
	// form) or a minimum server version (VRM form). A snapshot minimum of 0 with no VRM means the
	// entry is never requested for that type, as with DEWPOINT and HUMIDITY on BLADE_CENTER.
	public enum SnapshotEntry {
		NAME			(".0.1.0." 			,11,	11),
		MODEL			(".0.17.0."			,11,	11),
		TYPE			(".0.18.0."			,11,	11),
		SERIAL			(".0.19.0."			,11,	11),
		VERSION			(".0.151.0."		,11,	11),
		SNAPVERSION		(".0.152.0."		,11,	11),
		BUFFERTAG		(".0.153.0."		,11,	11),
		STATUSREG		(".0.154.0."		,11,	11),
		EVENTREG		(".0.155.0."		,11,	11),
		ERRORREG		(".0.156.0."		,11,	11),
		EXHAUSTTEMP		(".0.157.0."		,11,	11),
		INLETTEMP		(".0.158.0."		,11,	11),
		/**
		 * AVGSAMPLES and PEAKSAMPLES need snapshot version 12 on SYSTEM_Z but only 11 on
		 * BLADE_CENTER.
		 */
		AVGSAMPLES		(".0.159.0."		,12,	11),
		PEAKSAMPLES		(".0.160.0."		,12,	11),
		LABELPOWER		(".0.185.0."		,11,	11),	
		MAXSAMPLES		(".0.182.0."		,11,	11),
		SAMPLERATE		(".0.186.0."		,11,	11),	
		/**
		 * Entries with a minimum of 13 are requested only from zCECs that report snapshot version
		 * 13 or higher.
		 */
		DEWPOINT		(".0.194.0."		,13,	0),
		HUMIDITY		(".0.195.0."		,13,	0),
		PCAP			(".0.196.0."		,13,	11),
		PCAPMIN			(".0.197.0."		,13,	11),
		PCAPMAX			(".0.198.0."		,13,	11),
		/**
		 * These entries are chosen by the base version string: a base version of 2.11.0 or 3.0.0
		 * includes them, while 2.10.9 does not.
		 */
		PCAPAlLOWED		(".0.199.0."		,V02R11M00,V02R11M00),
		PCAPSTATUS		(".0.200.0."		,V02R11M00,V02R11M00),
		PSAV			(".0.190.1."		,V02R11M00,V02R11M00),	
		PSAVMODES		(".0.191.1."		,V02R11M00,V02R11M00),	
		PSAVAlLOWED		(".0.193.1."		,V02R11M00,V02R11M00);
		
		/**
		 * Only one pair of minimums is set per entry: the int constructor leaves the VRMs null and
		 * the VRM constructor leaves the ints at 0, which is how getEntries tells the two kinds
		 * apart.
		 */
		public String 	_oid;
		public int		_zSnapshotVersion	= 0;
		public int		_bxSnapshotVersion	= 0;
		public VRM		_zServerVersion		= null;
		public VRM		_bxServerVersion	= null;
		
		SnapshotEntry(String oid, int zVer, int bxVer)
			{
			_oid = oid;
			_zSnapshotVersion = zVer;
			_bxSnapshotVersion = bxVer;
			}
		
		SnapshotEntry(String oid, VRM zVer, VRM bxVer)
			{
			_oid = oid;
			_zServerVersion = zVer;
			_bxServerVersion = bxVer;
			}
		
		/**
		 * Builds the full request OID for this entry; a resource that is neither BLADE_CENTER nor
		 * SYSTEM_Z gets an empty string.
		 */
		public String getOid(EnergyManagedResource emr)
			{
			switch(emr.getType())
				{
				case BLADE_CENTER:
					return SYSID_GA2 + "." + BX_OID_INDEX + _oid + emr.getUniqueID();

				case SYSTEM_Z:
					return SYSID_GA2 + "." + Z_OID_INDEX + _oid + emr.getUniqueID();	
				default:
					return "";
				}
			}
			
		/**
		 * Selects the entries to request using the values preProcess stored: _intWorker is
		 * compared with the snapshot minimum, and _strWorker is parsed into a VRM for the server
		 * minimum. For example a SYSTEM_Z member reporting snapshot 12 and base version 2.10.0
		 * gets every entry with a z minimum of 11 or 12, but none of the 13 or 2.11.0 entries.
		 */
		public static List<SnapshotEntry> getEntries(EnergyManagedResource emr)
			{
			ArrayList<SnapshotEntry> entries = new ArrayList<SnapshotEntry>();
			// A null or unparsable version leaves this VRM at 0.0.0, which fails every
			// server-version check.
			VRM emrServerVersion = new VRM(emr._strWorker);
			for(SnapshotEntry entry : SnapshotEntry.values())
				{
				// Types other than BLADE_CENTER and SYSTEM_Z match no case and so receive an empty
				// list.
				switch(emr.getType())
					{
					case BLADE_CENTER:
						if((entry._bxSnapshotVersion  != 0            && emr._intWorker >=  entry._bxSnapshotVersion) ||
						   (entry._bxServerVersion    != null         && entry._bxServerVersion.isSupportedVersion(emrServerVersion)) )
							{
							entries.add(entry);
							}
						break;

					case SYSTEM_Z:

						if((entry._zSnapshotVersion  != 0            && emr._intWorker >=  entry._zSnapshotVersion) ||
						   (entry._zServerVersion    != null         && entry._zServerVersion.isSupportedVersion(emrServerVersion)))
							{
							entries.add(entry);
							}
						break;	
					}
				}
			
			return entries;
			}
		}

	// Holds one poll's snapshot for a single member: _oidMap maps each requested OID back to its
	// entry, and _dataMap holds that entry's decoded bytes. Subclasses supply the ring geometry
	// and the type-specific register, event, reset and label-power handling.
	private abstract class PowerSnapShotBuffer extends SNMPBuffer
		{
		private static final String CLASSNAME = "com.ibm.aem.polling.handler.ZHybridHandler.PowerSnapShotBuffer";
		private final HashMap<String, SnapshotEntry> _oidMap = new HashMap<String, SnapshotEntry>();
		/**
		 * Each requested entry starts with an empty buffer, so an entry missing from the reply
		 * reads as empty and its relative reads throw BufferUnderflowException, which the
		 * processing methods catch.
		 */
		private final HashMap<SnapshotEntry, ByteBuffer> _dataMap = new HashMap<SnapshotEntry, ByteBuffer>();
		/**
		 * Polling interval in minutes from the handler; processPowerDataSamples turns it into the
		 * number of ring entries per window.
		 */
		private int _pollingInterval = 1;
				
		/**
		 * Codes read from the PCAPSTATUS entry; processPowerDataPowerCaps handles 0, 1 and 2
		 * explicitly and treats any other code as disabled.
		 */
		static final int PCAP_STATUS_ENABLED = 0;
		static final int PCAP_STATUS_DISABLED = 1;
		static final int PCAP_STATUS_CUSTOM = 2;
		static final int PCAP_STATUS_NOT_AVAILABLE = 3;
		static final int PCAP_STATUS_UNKNOWN = 4;
		
		protected abstract int getNumberOfSnapShotBufferEntries();
		protected abstract int getNumberOfSamplesPerPoll();
		protected abstract int getNumberOfMinutesPerPoll();
		protected abstract EventData getResetEvent(long moid);
		protected abstract void setLabelPowerIn(EnergyManagedResource emr, int lpi);
		protected abstract void processPowerDataStatusReg(EnergyManagedResource emr);
		protected abstract void processPowerDataErrorReg(EnergyManagedResource emr);
		protected abstract void processPowerDataEvents(EnergyManagedResource emr,
				boolean bufferTagResetOccurred,
				EnvironmentData thermalAndEventData,
				AbstractData powerEventData,
				AbstractData generalEventData);

		protected PowerSnapShotBuffer(int pollingInterval)
			{
			super();
			_pollingInterval = pollingInterval;
			}
		
		protected String[] getSnapShotOids
			(
			EnergyManagedResource emr
			)
			{
			// The OIDs are returned from the HashMap key set, so their order is unspecified;
			// convertResponseValues therefore matches reply values by OID name, not position.
			List<SnapshotEntry> entries = SnapshotEntry.getEntries(emr);
			for(SnapshotEntry entry : entries)
				{
				_dataMap.put(entry, ByteBuffer.allocate(0));
				_oidMap.put(entry.getOid(emr), entry);
				if (_logger.getLevel() == Level.FINEST)
					{
					}
				}
			
			return(_oidMap.keySet().toArray(new String[0]));
			}

		/**
		 * The stored buffer itself is returned, so relative reads advance its position and a
		 * second relative read of the same entry in one poll starts where the first stopped; an
		 * entry that was never requested gets a fresh empty buffer instead of null.
		 */
		public ByteBuffer getPartOfBuffer(SnapshotEntry entry)
			{
			ByteBuffer bb = _dataMap.get(entry);
			if(null != bb)
				return bb;
			
			//Return a buffer which is size=0
			return ByteBuffer.allocate(0);
			}
		
		@Override
		public boolean convertResponseValues
			(
			EnergyManagedResource emr,
			SNMPPDU response 
			)
			{
			final String METHOD = "convertResponseValues";
			if (_logger.isLoggable(Level.FINER))
				_logger.entering(CLASSNAME, METHOD, ZHybridHandlerUtils.shortLog(emr));
			
			// Fewer values than requested are only logged; the missing entries stay empty and each
			// processing step falls back on its own default.
			int numOids = response.GetVblCount();
			if (numOids < _oidMap.size() && _logger.isLoggable(Level.FINEST))
				_logger.finest(
						"PowerSnapShotBuffer.convertResponseValues not enough oids returned:"
						+ numOids
						+ " wanted:" + _oidMap.size()
						+ ZHybridHandlerUtils.shortLog(emr));
			
			//OIDs returned from SNMP are not necessarily in the same order as when they were issued.
			for (int j = 1; j <= numOids; j++)
				{
				// Values are read by 1-based position from 1 to GetVblCount.
				String oid = response.GetVblItemName(j);
				
				// OIDs that were not requested are skipped.
				SnapshotEntry entry = _oidMap.get(oid);
				if(null == entry)
					{
					if (_logger.isLoggable(Level.FINEST))
						_logger.finest(
								"PowerSnapShotBuffer.convertResponseValues "
								+ "oidToIndexMap invalid oid:"
								+ oid
								+ ZHybridHandlerUtils.shortLog(emr));
					continue;
					}

				// Any type that is neither 2 nor 4 leaves the entry's earlier buffer in place.
				int type = response.GetVblItemType(j);
				switch(type)
					{
					case 2:		// INTEGER
						{
						//Some of the SNMP values are multibyte unamed buffers on SYSTEM_Z resources
						// and intergers on bladeCenter resources. Endianness requires that we convert
						// these to multibyte buffers and change the endian to little
						int value = response.GetVblInt(j);
						// The integer becomes four little-endian bytes; rewind moves the position
						// back to 0 after putInt left it at 4, so a later getInt returns the same
						// value, 1500 coming back as 1500.
						ByteBuffer bb = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value);
						bb.rewind();
						_dataMap.put(entry, bb);
						break;
						}
	
					case 4:		// OCTET STRING
						{
						byte[] byteData = response.GetVblOctet(j);
						if(null == byteData)
							{
							// When no byte array is available the string form is used, converted
							// with the platform default charset.
							String stringData = response.GetVblString(j);
							if (null == stringData)
								{
								if (_logger.isLoggable(Level.FINEST))
									_logger.finest(
											"PowerSnapShotBuffer.convertResponseValues "
											+ "process null oid:"
											+ oid
											+ ZHybridHandlerUtils.shortLog(emr));
								break;
								}
							_dataMap.put(entry,  ByteBuffer.wrap(stringData.getBytes()).order(ByteOrder.LITTLE_ENDIAN));
							break;
							}
						
						// The array is wrapped without copying and read little-endian, so
						// multi-byte power samples decode least significant byte first.
						_dataMap.put(entry,  ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN));
						break;
						}
						
					default:
						if (_logger.isLoggable(Level.FINEST))
							_logger.finest(
									"PowerSnapShotBuffer.convertResponseValues "
									+ "GetVblItemType invalid type:"
									+ type
									+ " oid:" + oid
									+ ZHybridHandlerUtils.shortLog(emr));
						break;							
					}
				
				if (_logger.isLoggable(Level.FINEST))
					{
					ByteBuffer bb = _dataMap.get(entry);
					_logger.finest(
							"PowerSnapShotBuffer.convertResponseValues" 
							+ ZHybridHandlerUtils.shortLog(emr)
							+ " Oid=" + oid
							+ " Entry=" + entry
							+ " Length=" + (null == bb ? 0 : bb.remaining())
							+ " Bytes=" + (null == bb ? "" : dumpByteBuffer(entry, bb)));
					}
				}
			_logger.exiting(CLASSNAME, METHOD);
			// Always true once a response exists; missing or malformed entries are dealt with
			// later by the readers.
			return true;
			}
		
		/**
		 * Builds a readable log line per entry type. It reads through a new buffer over the same
		 * backing array, so logging never moves the stored buffer's position; a value too short
		 * for its read ends with "BUE!" followed by the remaining bytes.
		 */
		private String dumpByteBuffer(
			SnapshotEntry entry,
			ByteBuffer bb)
			{
			if (null == bb)
				return "null";
			ByteBuffer buf = ByteBuffer.wrap(bb.array()).order(ByteOrder.LITTLE_ENDIAN);
			
			StringBuffer sb = new StringBuffer();
			try
				{
				switch(entry)
					{
					case NAME:
						sb.append("nam=").append(new String(buf.array()));
						break;
			
					case MODEL:
						sb.append("mod=").append(new String(buf.array()));
						break;

					case TYPE:
						sb.append("typ=").append(new String(buf.array()));
						break;
						
					case SERIAL:
						sb.append("ser=").append(new String(buf.array()));
						break;

					case VERSION:
						sb.append("ver=").append(new String(buf.array()));
						break;
						
					case SNAPVERSION:
						sb.append("snv=").append(buf.get()).append(',').append(buf.get());
						break;

					case BUFFERTAG:
						sb.append("tag=").append(buf.getInt());
						break;

					case STATUSREG:
						sb.append("sts=").append(buf.get());
						break;

					case EVENTREG:
						// not sure if this is 8bit or 32bit.
						sb.append("evt=");
						while(buf.hasRemaining())
							sb.append(buf.get()).append(',');
						break;

					case ERRORREG:
						sb.append("err=").append(buf.get());
						break;

					case EXHAUSTTEMP:
						sb.append("etp=").append(buf.get());
						break;

					case INLETTEMP:
						sb.append("itp=").append(buf.get());
						break;

					case AVGSAMPLES:
					case PEAKSAMPLES:
						sb.append("pwr=");
						while(buf.hasRemaining())
							sb.append(buf.getInt()).append(',');
						break;

					case LABELPOWER:
						sb.append("lbl=").append(buf.getInt());
						break;

					case MAXSAMPLES:
						sb.append("max=").append(buf.getInt());
						break;

					case SAMPLERATE:
						sb.append("rte=").append(buf.getInt());
						break;

					case DEWPOINT:
						sb.append("dpt=").append(buf.getInt());
						break;
						
					case HUMIDITY:
						sb.append("hum=").append(buf.getInt());
						break;
						
					case PCAP:
						sb.append("pcp=").append(buf.getInt());
						break;
						
					case PCAPMIN:
						sb.append("pcn=").append(buf.getInt());
						break;
						
					case PCAPMAX:
						sb.append("pcx=").append(buf.getInt());
						break;
						
					case PCAPAlLOWED:
						sb.append("pca=").append(buf.getInt());
						break;

					case PCAPSTATUS:
						sb.append("pcs=").append(buf.getInt());
						break;
						
					case PSAV:
						sb.append("psv=").append(new String(buf.array()));
						break;

					case PSAVMODES:
						sb.append("psm=").append(new String(buf.array()));
						break;
					
					case PSAVAlLOWED:
						sb.append("psa=").append(buf.getInt());
						break;
						
					default:
						return "unknown entry";
					} 
				}
			catch (BufferUnderflowException e)
				{
				sb.append("BUE! ");
				while(buf.hasRemaining())
					sb.append(buf.get()).append(',');
				}
			
			return sb.toString();
			}
		
		// Turns the converted snapshot into power, environment, capping and saver data and stores it.
		@Override
		protected List<AbstractDataCollection> processResponseValues
			(
			EnergyManagedResource emr		
			)
			{
			final String METHOD = "processResponseValues";		
			if (_logger.isLoggable(Level.FINER))
				_logger.entering(CLASSNAME, METHOD, ZHybridHandlerUtils.shortLog(emr));
			
			// get nodes buffer tag
			int nodeBufferTag = emr.getBufferTag();		
	
			// get buffer tag
			int pollBufferTag = processPowerDataBufferTag(emr);
			// The member's stored tag comes from its last successful poll; the difference to the
			// tag in this snapshot is the number of new ring entries.
			boolean bufferTagResetOccurred = false;
			// A tag of 0, including a missing or short BUFFERTAG value, makes the snapshot
			// unusable: nothing is stored, and process() then counts this member as missing.
			if(0 == pollBufferTag)
				{
				if (_logger.getLevel() == Level.FINEST)
					_logger.finest(
							"processResponseValues bufferTag=0"
							+ ZHybridHandlerUtils.shortLog(emr));
				_logger.exiting(CLASSNAME, METHOD, "null");
				return null;
				}
			
			// (bufferTagResetOccurred && nodeBufferTag != 0) --- then emr just rebooted
			// (bufferTagResetOccurred && nodeBufferTag == 0) --- then AEM just rebooted
			bufferTagResetOccurred = (nodeBufferTag == 0 ? true : false);		
			// A stored tag of 100 and a polled tag of 110 leave 10 unread entries; with a stored
			// tag of 0 every entry up to pollBufferTag counts as unread.
			int samplesUnread = pollBufferTag - nodeBufferTag;		
			if (samplesUnread < 0)
				{
				// Looks like the polling has become desynchronized, re-sync fully to present
				samplesUnread = Math.min(getNumberOfSnapShotBufferEntries(), pollBufferTag);
				bufferTagResetOccurred = true;
				}

			if (_logger.getLevel() == Level.FINEST)
				{
				_logger.finest(
						"PowerSnapShotBuffer.processResponseValues"
						+ ZHybridHandlerUtils.shortLog(emr)
						+ " nodeBufferTag=" + nodeBufferTag
						+ " pollBufferTag=" + pollBufferTag
						+ " samplesUnread=" + samplesUnread
						+ " bufferTagResetOccurred=" + bufferTagResetOccurred
						+ " avgSamples=" + getPartOfBuffer(SnapshotEntry.AVGSAMPLES).remaining()
						+ " maxSamples=" + getPartOfBuffer(SnapshotEntry.PEAKSAMPLES).remaining());
				}
			
			// process Power Data
			ArrayList<AbstractDataCollection> pollingDataCollection = new ArrayList<AbstractDataCollection>();
			// These collectors are filled by the steps below and are added to the result only if
			// they end up holding something.
			EnvironmentData thermalAndEventData = new EnvironmentData();
			ACPowerData powerEventData = new ACPowerData();
			PowerCapData powerCapData = new PowerCapData();
			AbstractData generalEventData = new AbstractData();
			// Power samples are read first; the remaining snapshot fields are applied only when at
			// least one window was stored.
			boolean powerDataRecorded = processPowerDataSamples(
					emr,
					samplesUnread,
					_pollingInterval,
					pollingDataCollection);
			
			boolean haveTemperatureData = false;
			if (true == powerDataRecorded)
				{
				processPowerDataEvents(emr,  bufferTagResetOccurred, thermalAndEventData, powerEventData, generalEventData);
				haveTemperatureData = processPowerDataTemp(emr, thermalAndEventData);
				processPowerDataStatusReg(emr);
				processPowerDataErrorReg(emr);
				processPowerDataLabelPower(emr);
				// The buffer tag and time last polled advance only after a successful power read,
				// so a failed poll reads the same entries again next time.
				emr.setBufferTag(pollBufferTag);
				emr.setTimeLastPolled(getTimeStop());
				}
			
			// Capping and saver state are processed even when no power data was recorded this
			// poll.
			boolean havePCapData = processPowerDataPowerCaps(emr, powerCapData);
			processPowerDataPowerSavings(emr, generalEventData);
			// A tag that went backwards also counts as a reset here, while the first poll with a
			// stored tag of 0 raises no event.
			if(true == bufferTagResetOccurred && 0 != nodeBufferTag)
				{
				// if BMC/SE just restarted during polling and this was not just AEM restarting. 
				
				//The BMC has been reset, generate an event for this
				EventData eventData = getResetEvent(emr.getMoid());
				eventData.setTextSubstitutionVariables(new String[] { emr.getName() });
				thermalAndEventData.addEvent(eventData);
				if (_logger.isLoggable(Level.FINEST))
					_logger.finest(
							"PowerSnapShotBuffer.processResponseValues bufferTagResetOccurred"
							+ ZHybridHandlerUtils.shortLog(emr));
				}
			
			// create the aggregate data collection
			AbstractDataCollection dataColl = new AbstractDataCollection();
			// This collection holds only events and environment readings, stamped with the poll's
			// stop time as both start and stop.
			dataColl.setMoid(emr.getMoid());
			dataColl.setTimeStart(getTimeStop());
			dataColl.setTimeStop(getTimeStop());
			if (true == haveTemperatureData
				|| (thermalAndEventData.getEvents() != null
						&& thermalAndEventData.getEvents().size() != 0))
				dataColl.addData(thermalAndEventData);
			if (powerEventData.getEvents() != null
					&& powerEventData.getEvents().size() != 0)
				dataColl.addData(powerEventData);
			if (generalEventData.getEvents() != null
					&& generalEventData.getEvents().size() != 0)
				dataColl.addData(generalEventData);
			// Capping values go on the first collection, which is the newest power window because
			// processPowerDataSamples walks backwards in time; without power windows they are not
			// stored.
			if ((true == havePCapData) && (!pollingDataCollection.isEmpty()))
				pollingDataCollection.get(0).addData(powerCapData);
			
			if (dataColl.getSize() != 0)
				pollingDataCollection.add(dataColl);
			// Everything for this member is stored here, independent of whether process() later
			// stores a zHybrid aggregate.
			if (!pollingDataCollection.isEmpty())
				getDbService().addPollingData(pollingDataCollection);
			
			updateResourceCapabilities(emr);
			PollingQueueElement.setResourceData(emr);
			
			_logger.exiting(CLASSNAME, METHOD, pollingDataCollection.size());

			return pollingDataCollection;
			}
		
		/**
		 * Reads the four capping values, updates the member's PowerCapSettings and adds change
		 * events and trend values to pcapData; returns true only when a cap, minimum or maximum
		 * was recorded. Resources that are not CappingSavingsCapableI are skipped.
		 */
		private boolean processPowerDataPowerCaps
			(
			EnergyManagedResource emr,
			PowerCapData pcapData
			)
			{
			if(!(emr instanceof CappingSavingsCapableI))
				return false;
			
			ByteBuffer pCapBytes = getPartOfBuffer(SnapshotEntry.PCAP);
			ByteBuffer pCapMinBytes = getPartOfBuffer(SnapshotEntry.PCAPMIN);
			ByteBuffer pCapMaxBytes = getPartOfBuffer(SnapshotEntry.PCAPMAX);
			ByteBuffer pCapStatusBytes = getPartOfBuffer(SnapshotEntry.PCAPSTATUS);
			
			int pCap = -1;
			int pCapMin = -1;
			int pCapMax = -1;
			int pCapSts = -1;
			
			// Any missing value aborts before any state changes; PCAPSTATUS is requested only from
			// base version 2.11.0 on, so members below that never reach the settings update.
			try
				{
				pCap = pCapBytes.getInt();
				pCapMin = pCapMinBytes.getInt();
				pCapMax = pCapMaxBytes.getInt();
				pCapSts = pCapStatusBytes.getInt();
				}
			catch (BufferUnderflowException e)
				{
				_logger.finest("PowerSnapShotBuffer.processPowerDataPowerCaps BufferUnderflowException" + ZHybridHandlerUtils.shortLog(emr));
				return false;
				}
			
			ServerCapabilities serverCapabilities = null;
			try
				{
				serverCapabilities = (ServerCapabilities)emr.getResourceCapabilities();
				}
			catch (Exception e)
				{
				_logger.warning("PowerSnapShotBuffer.processPowerDataPowerCaps ServerCapabilities" + ZHybridHandlerUtils.shortLog(emr));
				}
			if (null == serverCapabilities)
				{
				serverCapabilities = new ServerCapabilities(emr.getMoid());
				emr.setResourceCapabilities(serverCapabilities);
				if (_logger.isLoggable(Level.FINE))
					_logger.fine("PowerSnapShotBuffer.processPowerDataPowerCaps"
							+ " no server capabilities"
							+ ZHybridHandlerUtils.shortLog(emr));
				
				}
			// Capping is reported as not settable and read-only whatever the snapshot contains.
			serverCapabilities.setPowerCappingSetCapable(false);
			serverCapabilities.setUserPowerCappingReadOnly(true);
			
			PowerCapSettings pCapSettings = ((CappingSavingsCapableI)emr).getPowerCapSettings();
			if (null == pCapSettings)
				{
				pCapSettings = new PowerCapSettings(emr.getMoid());
				((CappingSavingsCapableI)emr).setPowerCapSettings(pCapSettings);
				if (_logger.isLoggable(Level.FINE))
					_logger.fine("PowerSnapShotBuffer.processPowerDataPowerCaps"
							+ " no PowerCap settings"
							+ ZHybridHandlerUtils.shortLog(emr));
				}

			boolean pCapTrendDataSaved = false;
			// The enabled state from before this poll decides whether an added or removed event is
			// raised, so each transition yields one event.
			boolean previousCapability = pCapSettings.isEnabled();
			switch(pCapSts)
				{
				case PCAP_STATUS_ENABLED:
				case PCAP_STATUS_CUSTOM:
					pCapSettings.setPCapState(PowerCapSettings.PowerCapState.ENABLED);
					if(false == previousCapability)
						{
						EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_ADDED", emr.getMoid());
						event.setTextSubstitutionVariables(new String[] { emr.getName() });
						pcapData.addEvent(event);
						}
					break;
					
				case PCAP_STATUS_DISABLED:
					pCapSettings.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
					if(true == previousCapability)
						{
						EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_CAPPING_REMOVED", emr.getMoid());
						event.setTextSubstitutionVariables(new String[] { emr.getName() });
						pcapData.addEvent(event);
						}
					break;

				// Not-available, unknown and any other code disable the cap without raising a
				// removed event.
				default:
					pCapSettings.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
					break;
				}
			
			// Only a positive PCap is applied
			if (pCap > 0)
				{
				// A change event needs a previous positive value: going from 5000 to 4500 W raises
				// one with both values and their BTU/h conversions, while the first value ever
				// seen raises none.
				int prevPCap = pCapSettings.getPCap();
				if (prevPCap > 0 && prevPCap != pCap)
					{
					int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(prevPCap);
					int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCap);
					EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_CHANGED", emr.getMoid());
					event.setTextSubstitutionVariables(new String[] { emr.getName(),
							Integer.toString(prevPCap),
							Integer.toString(pCap),
							Integer.toString(oldAsBTU),
							Integer.toString(newAsBTU) });
					pcapData.addEvent(event);
					}
				pCapSettings.setPCap(pCap);
				// The cap itself is trended only while capping is enabled, whereas the minimum and
				// maximum below are trended whenever they are positive.
				if(pCapSettings.isEnabled())
					{
					pcapData.setPCap(pCap);
					pCapTrendDataSaved = true;
					}
				}
			
			// Only a positive PCapMin is applied
			if (pCapMin > 0)
				{
				int prevPCapMin = pCapSettings.getPCapMin();
				if (prevPCapMin > 0 && prevPCapMin != pCapMin)
					{
					int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(prevPCapMin);
					int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMin);
					EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MIN_CHANGED", emr.getMoid());
					event.setTextSubstitutionVariables(new String[] { emr.getName(),
							Integer.toString(prevPCapMin),
							Integer.toString(pCapMin),
							Integer.toString(oldAsBTU),
							Integer.toString(newAsBTU) });
					pcapData.addEvent(event);
					}
				pCapSettings.setPCapMin(pCapMin);
				pcapData.setPCapMin(pCapMin);
				pCapTrendDataSaved = true;
				}

			// Only a positive PCapMax is applied
			if (pCapMax > 0)
				{
				int prevPCapMax = pCapSettings.getPCapMax();
				if (prevPCapMax > 0 && prevPCapMax != pCapMax)
					{
					int oldAsBTU = (int)DataConverter.convertWattsToBTUHours(prevPCapMax);
					int newAsBTU = (int)DataConverter.convertWattsToBTUHours(pCapMax);
					EventData event = EventDataDefaults.getEventData("EVENT_AME_PCAP_MAX_CHANGED", emr.getMoid());
					event.setTextSubstitutionVariables(new String[] { emr.getName(),
							Integer.toString(prevPCapMax),
							Integer.toString(pCapMax),
							Integer.toString(oldAsBTU),
							Integer.toString(newAsBTU) });
					pcapData.addEvent(event);
					}
				pCapSettings.setPCapMax(pCapMax);
				pcapData.setPCapMax(pCapMax);
				pCapTrendDataSaved = true;
				}
			
			return pCapTrendDataSaved;
			}
		
		/**
		 * Derives saver capability, restriction events and the static saver mode from PSAV and
		 * PSAVAlLOWED; returns false without changes when the resource cannot cap or save or when
		 * the allowed value is missing.
		 */
		private boolean processPowerDataPowerSavings
			(EnergyManagedResource emr,
			AbstractData generalEventData
			)
			{
			if(!(emr instanceof CappingSavingsCapableI))
				return false;
			
			ByteBuffer pSavBytes = getPartOfBuffer(SnapshotEntry.PSAV);
			ByteBuffer pSavAllowedBytes = getPartOfBuffer(SnapshotEntry.PSAVAlLOWED);

			String pSav = "";
			int pSavAld = 0;
			
			try
				{
				// PSAVAlLOWED is read first, so a member lacking it is skipped entirely even when
				// PSAV was returned.
				pSavAld = pSavAllowedBytes.getInt();
				}
			catch (BufferUnderflowException e)
				{
				_logger.finest("PowerSnapShotBuffer.processPowerDataPowerSavings BufferUnderflowException" + ZHybridHandlerUtils.shortLog(emr));
				return false;
				}
				
			try
				{
				// An empty PSAV buffer yields an empty string, which counts as saver capable and
				// matches none of the modes below.
				pSav = new String(pSavBytes.array()).trim();
				}
			catch (NullPointerException e)
				{
				_logger.finest("PowerSnapShotBuffer.processPowerDataPowerSavings NullPointerException" + ZHybridHandlerUtils.shortLog(emr));
				return false;
				}
			
			ServerCapabilities serverCapabilities = null;
			try
				{
				serverCapabilities = (ServerCapabilities)emr.getResourceCapabilities();
				}
			catch (Exception e)
				{
				_logger.warning("PowerSnapShotBuffer.processPowerDataPowerSavings ServerCapabilities" + ZHybridHandlerUtils.shortLog(emr));
				}
			if (null == serverCapabilities)
				{
				serverCapabilities = new ServerCapabilities(emr.getMoid());
				emr.setResourceCapabilities(serverCapabilities);
				if (_logger.isLoggable(Level.FINE))
					_logger.fine("PowerSnapShotBuffer.processPowerDataPowerSavings no server capabilities"
							+ ZHybridHandlerUtils.shortLog(emr));
				}
			// Any mode string other than NotAvailable, compared ignoring case, marks the member as
			// saver capable.
			serverCapabilities.setPowerSaverCapable(0 != pSav.compareToIgnoreCase("NotAvailable"));
			boolean previousCapability = serverCapabilities.isPSavRestrictedCapable();
			serverCapabilities.setPSavRestrictedCapable(0 != pSavAld);
			boolean currentCapability = serverCapabilities.isPSavRestrictedCapable();
			// A reason event is raised only on the change from not restricted to restricted; a
			// nonzero code that stays set on later polls raises nothing more.
			if(	(true == currentCapability)
			&&	(false == previousCapability))
				{
				String reasonString = null;
				switch(pSavAld)
					{
					case 0:
						break;
						
					// Code 1 is only logged, codes 2 to 4 map to event keys, and any other code is
					// logged with its value.
					case 1:
						if(_logger.isLoggable(Level.INFO))
							_logger.info("PowerSnapShotBuffer.processPowerDataPowerSavings"
								+ " disallowed reason unknown"
								+ ZHybridHandlerUtils.shortLog(emr));
						break;
						
					case 2:
						reasonString = "EVENT_PSAV_DISALLOWED_NOT_ENTITLED";
						break;
						
					case 3:
						reasonString = "EVENT_PSAV_DISALLOWED_UNDER_GROUP_CONTROL";
						break;
						
					case 4:
						reasonString = "EVENT_PSAV_DISALLOWED_DAY_WAIT";
						break;
						
					default:
						if(_logger.isLoggable(Level.INFO))
							_logger.info("PowerSnapShotBuffer.processPowerDataPowerSavings"
										+ " disallowed reason:" + pSavAld
										+ ZHybridHandlerUtils.shortLog(emr));
					}
				// A code with no event key adds nothing to generalEventData.
				if (null != reasonString)
					{
					EventData event = EventDataDefaults.getEventData(reasonString, emr.getMoid());
					generalEventData.addEvent(event);
					}
				}
				
			PowerSaverSettings pSavSettings = ((CappingSavingsCapableI)emr).getPowerSaverSettings();
			if (null == pSavSettings)
				{
				pSavSettings = new PowerSaverSettings(emr.getMoid());
				((CappingSavingsCapableI)emr).setPowerSaverSettings(pSavSettings);
				if (_logger.isLoggable(Level.INFO))
					_logger.info("PowerSnapShotBuffer.processPowerDataPowerSavings no pSav settings" 
							+ ZHybridHandlerUtils.shortLog(emr));
				}
				
			// The switched-on and switched-off events compare against the static saver state from
			// before this poll.
			previousCapability = pSavSettings.isStaticPowerSaverEnabled();
			// HighPerformance, NotAvailable and Unknown all count as the high performance mode.
			if (0 == pSav.compareToIgnoreCase("HighPerformance")
			||	0 == pSav.compareToIgnoreCase("NotAvailable")
			||	0 == pSav.compareToIgnoreCase("Unknown"))
				{
				pSavSettings.setStaticPowerSaverHighPerformanceEnabled();
				if(true == previousCapability)
					{
					EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_OFF", emr.getMoid());
					event.setTextSubstitutionVariables(new String[] { emr.getName() });
					generalEventData.addEvent(event);
					}
				}
			else if (0 == pSav.compareToIgnoreCase("LowPower"))
				{
				pSavSettings.setStaticPowerSaverEnabled(true);
				if(false == previousCapability)
					{
					EventData event = EventDataDefaults.getEventData("EVENT_AME_POWER_SAVER_SWITCHED_ON", emr.getMoid());
					event.setTextSubstitutionVariables(new String[] { emr.getName() });
					generalEventData.addEvent(event);
					}
				}
			else if (0 == pSav.compareToIgnoreCase("Custom"))
				pSavSettings.setDerived(true);
			
			return true;
			}
		
		// process Power Data
		private boolean processPowerDataLabelPower
			(
			EnergyManagedResource emr
			)
			{
			ByteBuffer bytes = getPartOfBuffer(SnapshotEntry.LABELPOWER);
			// An absent label power is ignored, so the member keeps its earlier value for
			// aggregateLabelPower.
			if(0 == bytes.remaining())
				return false;
			int labelPower = 0;
			try
				{
				// A buffer of 1 to 3 bytes underflows here and is then handled like a zero value.
				labelPower = bytes.getInt();
				}
			catch (BufferUnderflowException e)
				{
				_logger.finest("PowerSnapShotBuffer.processPowerDataLabelPower BufferUnderflowException" + ZHybridHandlerUtils.shortLog(emr));
				}
			if(0 == labelPower)
				{
				if(_logger.isLoggable(Level.FINEST))
					_logger.finest("PowerSnapShotBuffer.processPowerDataLabelPower bad label power"
							+ ZHybridHandlerUtils.shortLog(emr));
				return false;
				}
			
			setLabelPowerIn(emr, labelPower);
			return true;
			}
		
		// process Power Data
		private int processPowerDataBufferTag
			(
			EnergyManagedResource emr
			)
			{
			ByteBuffer bytes = getPartOfBuffer(SnapshotEntry.BUFFERTAG);
			int pollBufferTag = 0;
			try
				{
				// A missing or short BUFFERTAG gives 0, which processResponseValues treats as an
				// unusable snapshot.
				pollBufferTag = bytes.getInt();
				}
			catch (BufferUnderflowException e)
				{
				_logger.finest("PowerSnapShotBuffer.processPowerDataBufferTag bufferTag BufferUnderflowException" + ZHybridHandlerUtils.shortLog(emr));
				}
			
			return pollBufferTag;
			}
		
		// process Power Data
		/**
		 * This function processes the avgBytes and maxBytes in groups of samples. For each group the average and the
		 * maximum are computed and ACPowerData is generated and added to a list of data collections to be aggregated.
		 * 
		 * @param emr
		 * @param samplesUnread
		 * @param pollingIntervalInMinutes
		 * @param pollingDataCollection Data collection to add samples to
		 * @return
		 */
		private boolean processPowerDataSamples
			(
			EnergyManagedResource emr,
			int samplesUnread,
			int pollingIntervalInMinutes,
			ArrayList<AbstractDataCollection> pollingDataCollection
			)
			{
			ByteBuffer avgBytes = getPartOfBuffer(SnapshotEntry.AVGSAMPLES);
			ByteBuffer maxBytes = getPartOfBuffer(SnapshotEntry.PEAKSAMPLES);
			int numberOfSnapShotBufferSamples = getNumberOfSnapShotBufferEntries();
			int numberOfSamplesPerPoll = getNumberOfSamplesPerPoll();
			int numberOfMinutesPerPoll = getNumberOfMinutesPerPoll();
			boolean powerDataRecorded = false;
			
			// The polling interval is rounded down to whole poll periods, at least one: a zCEC
			// polled every 5 minutes uses 5 * 2 = 10 entries over 300 seconds, and a zBC polled
			// every 5 minutes uses max(1, 5 / 10) = 1 entry over 600 seconds.
			int minPollInterval = Math.max(1, pollingIntervalInMinutes / numberOfMinutesPerPoll);
			int samplesToUse = minPollInterval * numberOfSamplesPerPoll;
			int pollInterval = minPollInterval * numberOfMinutesPerPoll * 60; // pollInterval is in Seconds
			int sampleStop = getTimeStop();
			int sampleStart = sampleStop - pollInterval;
			// A value of -1 is treated as time 0, which turns off both the start adjustment and
			// the time-based stop condition below.
			int timeLastPolled = emr.getTimeLastPolled();
			if(-1 == timeLastPolled)
				timeLastPolled = 0;
			
			// Fewer unread entries than a window shrink the window: with 4 unread and 10 per
			// window, one 4-entry window is read but keeps the full interval length. With 0 unread
			// the window is empty, both helpers return -1 and the method reports no data.
			if (samplesToUse > samplesUnread)
				{
				if (_logger.getLevel() == Level.FINEST)
					_logger.finest("PowerSnapShotBuffer.processPowerDataSamples"
						+ " power" + ZHybridHandlerUtils.shortLog(emr)
						+ " pollsToUse limited"
						+ " samplesUnread=" + samplesUnread
						+ " samplesToUse=" + samplesToUse);
				samplesToUse = samplesUnread;
				}
				
			if (_logger.getLevel() == Level.FINEST)
				_logger.finest("PowerSnapShotBuffer.processPowerDataSamples"
					+ " power" + ZHybridHandlerUtils.shortLog(emr)
					+ " samplesUnread=" + samplesUnread
					+ " samplesToUse=" + samplesToUse
					+ " pollInterval=" + pollInterval 
					+ " diff=" +  (sampleStop - timeLastPolled) 
					+ " minPollInterval=" + minPollInterval  
					+ " pollStop=" + new Date(sampleStop * 1000L).toString()
					+ " timeLastPolled=" + new Date(timeLastPolled * 1000L).toString());

			// Windows start at index 0 and each one lies one window further back in time: with 25
			// unread entries and 10 per window, entries 0-9 and 10-19 are recorded and the loop
			// stops before 20-29.
			int sampleIndex = 0;
			while ((sampleIndex + samplesToUse - 1) < numberOfSnapShotBufferSamples		// BMC samples should wrap at end of buffer
			&&     (sampleIndex + samplesToUse - 1) < samplesUnread						// only log buffered samples
			&&     sampleStart >= timeLastPolled										// AEM polling may have been stopped for boards in the system
			)
				{
				int avgPower = avgPollBufferEntries(samplesToUse, sampleIndex, avgBytes, emr);
				int maxPower = maxPollBufferEntries(samplesToUse, sampleIndex, maxBytes, emr);
				
				// A window with a zero or unreadable sample is skipped; if it is the newest window
				// the whole read fails, otherwise the valid windows already recorded are kept.
				if(-1 != avgPower && -1!= maxPower)
					{
					// When the last poll falls inside the window before this one, the current
					// window is stretched back to it: with stop 1000, interval 300 and last poll
					// 500, the window becomes 500-1000, and the next one (200-700) then fails the
					// loop test.
					if (0 != timeLastPolled
					&& timeLastPolled > (sampleStart-pollInterval)
					&& timeLastPolled < sampleStart)
						{
						sampleStart = timeLastPolled;
						if (_logger.getLevel() == Level.FINEST)
							{
							_logger.finest(
									"PowerSnapShotBuffer.processPowerDataSamples"
									+ " adjust sampleStart"
									+ ZHybridHandlerUtils.shortLog(emr));
							}
						}
					
					if (_logger.getLevel() == Level.FINEST)
						{
						_logger.finest(
								"PowerSnapShotBuffer.processPowerDataSamples"
								+ " power" + ZHybridHandlerUtils.shortLog(emr)
								+ " pollIndex=" + sampleIndex
								+ " pollStart=" + new Date(sampleStart * 1000L).toString()
								+ " pollStop=" + new Date(sampleStop * 1000L).toString()
								+ " avg=" + avgPower
								+ " max=" + maxPower);
						}
					ACPowerData powerData = new ACPowerData();
					powerData.setAvgPower(avgPower);
					powerData.setMaxPower(maxPower);
					AbstractDataCollection dataColl = new AbstractDataCollection();
					dataColl.setMoid(emr.getMoid());
					dataColl.setTimeStart(sampleStart);
					dataColl.setTimeStop(sampleStop);
					dataColl.addData(powerData);
					pollingDataCollection.add(dataColl);
					powerDataRecorded = true;
					}
				else 
        			{
					if (_logger.getLevel() == Level.FINEST)
						_logger.finest(
								"PowerSnapShotBuffer.processPowerDataSamples"
								+ " skipping power" + ZHybridHandlerUtils.shortLog(emr)
								+ " pollIndex=" + sampleIndex
								+ " avg=" + avgPower
								+ " max=" + maxPower);
					if(0 == sampleIndex)
						return false;
                	}

				// Skipped windows also advance, so the next window is one window further into the
				// ring and one interval earlier in time.
				sampleIndex += samplesToUse;
				sampleStart -= pollInterval;
				sampleStop  -= pollInterval;
				}
			
			return powerDataRecorded;
			}

		/**
		 * This function avgs all the samples in each pollings power buffer to reveal an overall system power usage. 
		 * A sample of zero is treated as invalid.
		 * 
		 * @param pollsToUse
		 * @param pollIndex
		 * @param bytes Buffer to parse
		 * @param emr
		 * @return
		 */
		private int avgPollBufferEntries(
				int pollsToUse,
				int pollIndex,					// this is AKA sampleIndex
				ByteBuffer bytes,
				EnergyManagedResource emr)
			{						
			// Sums window entries read as 4-byte ints at absolute offsets pollIndex * 4, which
			// leaves the buffer position unchanged; a read past the end is caught, keeps the
			// sample at 0 and so invalidates the window. Samples of 1200, 1300 and 1250 average to
			// 3750 / 3 = 1250 using integer division.
			int avgPower = 0;
			int pollsUsed = 0;
			while(0 < pollsToUse)
				{
				int power = 0;
				try
					{
					power = bytes.getInt(pollIndex * 4);
					}
				catch (BufferUnderflowException e)
					{
					_logger.finest("PowerSnapShotBuffer.avgPollBufferEntries BufferUnderflowException" + ZHybridHandlerUtils.shortLog(emr));
					}
				catch (IndexOutOfBoundsException e)
					{
					_logger.finest("PowerSnapShotBuffer.avgPollBufferEntries IndexOutOfBoundsException" + ZHybridHandlerUtils.shortLog(emr));
					}
				
				if(0 == power)
					{
					if (_logger.isLoggable(Level.FINEST))
						{
						_logger.finest(
								"PowerSnapShotBuffer.avgPollBufferEntries"
								+ " zero avg power at:"
								+ pollIndex
								+ ZHybridHandlerUtils.shortLog(emr));
						}
					return -1;							// return -1 if any of the values are invalid.
					}
				
				avgPower += power;
				pollsUsed++;
				pollsToUse--;
				pollIndex++;
				}
			
			// A zero-length window uses no samples and yields -1.
			if (0 != pollsUsed)
				avgPower /= pollsUsed;
			else 
				{
                if(_logger.isLoggable(Level.FINEST))
                	{
                    _logger.finest(
                    		"PowerSnapShotBuffer.avgPollBufferEntries"
                    		+ " zero avg power polls"
                    		+ ZHybridHandlerUtils.shortLog(emr));
                    }
                avgPower = -1;
				}

			return avgPower;
			}

		/**
		 * This function determines the max value from all the samples in each pollings power buffer. 
		 * A sample of zero is treated as invalid.
		 * 
		 * @param pollsToUse
		 * @param pollIndex
		 * @param bytes Buffer to parse
		 * @param emr
		 * @return
		 */
		private int maxPollBufferEntries(
				int pollsToUse,
				int pollIndex,					// this is AKA sampleIndex
				ByteBuffer bytes,
				EnergyManagedResource emr)
			{		
			
			// Starts at -1, which is also the result for a zero-length window; reads and invalid
			// samples are handled as in avgPollBufferEntries.
			int maxPower = -1;
			while(0 < pollsToUse)
				{
				int power = 0;
				try
					{
					power = bytes.getInt(pollIndex * 4);
					}
				catch (BufferUnderflowException e)
					{
					_logger.finest("PowerSnapShotBuffer.maxPollBufferEntries BufferUnderflowException" + ZHybridHandlerUtils.shortLog(emr));
					}
				catch (IndexOutOfBoundsException e)
					{
					_logger.finest("PowerSnapShotBuffer.maxPollBufferEntries IndexOutOfBoundsException" + ZHybridHandlerUtils.shortLog(emr));
					}

				if(0 == power)
					{
					if (_logger.isLoggable(Level.FINEST))
						{
						_logger.finest(
								"PowerSnapShotBuffer.maxPollBufferEntries"
								+ " zero max power at:"
								+ pollIndex
								+ ZHybridHandlerUtils.shortLog(emr));
						}
					return -1;							// return -1 if any of the values are invalid.
					}
				
				if (power > maxPower)
					maxPower = power;
				pollsToUse--;
				pollIndex++;
				}

			return maxPower;
			}
		
	
		
	
		// process Power Data
		private boolean processPowerDataTemp
			(
			EnergyManagedResource emr,
			EnvironmentData thermalAndEventData
			)
			{
			// Returns true when at least one of exhaust, inlet, dew point or humidity holds a
			// usable reading.
			boolean haveTemperatureData = false;

			ByteBuffer exhaustByte = getPartOfBuffer(SnapshotEntry.EXHAUSTTEMP);
			ByteBuffer inletByte = getPartOfBuffer(SnapshotEntry.INLETTEMP);
			ByteBuffer dewpoint = getPartOfBuffer(SnapshotEntry.DEWPOINT);
			ByteBuffer humidity = getPartOfBuffer(SnapshotEntry.HUMIDITY);

			// temperatures are single unsigned bytes
			short exhaustTemp = 0;
			try
				{
				// Masking maps the signed byte onto 0 to 255, so a stored byte of -56 reads as
				// 200.
				exhaustTemp = (short)(exhaustByte.get() & 0xFF);
				}
			catch (BufferUnderflowException e)
				{
				_logger.finest("PowerSnapShotBuffer.processPowerDataTemp exhaust BufferUnderflowException" + ZHybridHandlerUtils.shortLog(emr));
				}
			
			short inletTemp = 0;
			try
				{
				inletTemp = (short)(inletByte.get() & 0xFF);
				}
			catch (BufferUnderflowException e)
				{
				_logger.finest("PowerSnapShotBuffer.processPowerDataTemp inlet BufferUnderflowException" + ZHybridHandlerUtils.shortLog(emr));
				}
			
			// 0 and 255 are treated as not measured
			if (0 != exhaustTemp && 255 != exhaustTemp)
				{
				thermalAndEventData.setExhaustTemp(exhaustTemp);
				haveTemperatureData = true;
				}
			else if (_logger.isLoggable(Level.FINEST))
				{
				_logger.finest("PowerSnapShotBuffer.processPowerDataTemp exhaust skipped" + ZHybridHandlerUtils.shortLog(emr));
				}
			
			if (0 != inletTemp && 255 != inletTemp)
				{
				thermalAndEventData.setAmbientTemp(inletTemp);
				haveTemperatureData = true;
				}
			else if (_logger.isLoggable(Level.FINEST))
				{
				_logger.finest("PowerSnapShotBuffer.processPowerDataTemp inlet skipped" + ZHybridHandlerUtils.shortLog(emr));
				}
			
			// dew point and humidity are reported in tenths; 0 is treated as not measured
			if(0 != dewpoint.remaining())
				{
				int dewTemp = 0;
				try
					{
					dewTemp = dewpoint.getInt();
					}
				catch (BufferUnderflowException e)
					{
					_logger.finest("PowerSnapShotBuffer.processPowerDataTemp dew BufferUnderflowException" + ZHybridHandlerUtils.shortLog(emr));
					}
				
				if (0 != dewTemp)
					{
					// Integer division drops the tenths digit, so 125 becomes 12.
					thermalAndEventData.setDewPoint((dewTemp / 10));
					haveTemperatureData = true;
					}
				else if (_logger.isLoggable(Level.FINEST))
					{
					_logger.finest("PowerSnapShotBuffer.processPowerDataTemp dew skipped" + ZHybridHandlerUtils.shortLog(emr));
					}
				}
			
			if(0 != humidity.remaining())
				{
				int humPercent = 0;
				try
					{
					humPercent = humidity.getInt();
					}
				catch (BufferUnderflowException e)
					{
					_logger.finest("PowerSnapShotBuffer.processPowerDataTemp dew BufferUnderflowException" + ZHybridHandlerUtils.shortLog(emr));
					}
				
				if (0 != humPercent)
					{
					// Likewise 455 becomes 45 percent.
					thermalAndEventData.setHumidityPercentage(humPercent / 10);
					haveTemperatureData = true;
					}
				else if (_logger.isLoggable(Level.FINEST))
					{
					_logger.finest("PowerSnapShotBuffer.processPowerDataTemp humidity skipped" + ZHybridHandlerUtils.shortLog(emr));
					}
				}
			
			return haveTemperatureData;
			}

		}
	
	// zCEC snapshot geometry and register handling: a ring of 120 entries read 2 per 1-minute
	// poll, with status and error registers kept on the SystemZ.
	private class ZPowerSnapShotBuffer extends PowerSnapShotBuffer
		{
		/**
		 * Also limits how many entries a re-sync reads when the buffer tag goes backwards.
		 */
		private static final int NumberOfSnapShotBufferEntries = 120;
		private static final int NumberOfSnapShotBufferEntriesPerPoll = 2;
		private static final int NumberOfMinutesPerPoll = 1;
		
		ZPowerSnapShotBuffer(int pollingInterval)
			{
			super(pollingInterval);
			}
		
		@Override
		public String[] getOids(EnergyManagedResource emr)
			{
			return getSnapShotOids(emr);
			}

		@Override
		public int getNumberOfSnapShotBufferEntries()
			{
			return NumberOfSnapShotBufferEntries;
			}
		
		@Override
		public int getNumberOfSamplesPerPoll()
			{
			return NumberOfSnapShotBufferEntriesPerPoll;
			}
		
		@Override
		public int getNumberOfMinutesPerPoll()
			{
			return NumberOfMinutesPerPoll;
			}
		
		@Override
		protected void setLabelPowerIn(EnergyManagedResource emr, int lpi)
			{
			((SystemZ)emr).setLabelPowerIn(lpi);
			}
		
		@Override
		protected EventData getResetEvent(long moid)
			{
			return EventDataDefaults.getEventData("EVENT_Z_SE_RESTART", moid); 
			}
		// process Power Data
		@Override
		protected void processPowerDataStatusReg
			(
			EnergyManagedResource emr
			)
			{
			ByteBuffer bytes = getPartOfBuffer(SnapshotEntry.STATUSREG);
			short statusReg = 0;
			try
				{
				// A missing STATUSREG stores 0 instead of keeping the previous value; the byte is
				// sign-extended, so a byte of 0xFF stores -1.
				statusReg = (short)bytes.get();
				}
			catch (BufferUnderflowException e)
				{
				_logger.finest(
							"processPowerDataStatusReg statusReg"
							+ ZHybridHandlerUtils.shortLog(emr));
				}
		
			SystemZ zEMR = (SystemZ)emr;
			zEMR.setStatusReg(statusReg);
			}
		
		// process Power Data
		@Override
		protected void processPowerDataErrorReg
			(
			EnergyManagedResource emr
			)
			{
			ByteBuffer bytes = getPartOfBuffer(SnapshotEntry.ERRORREG);
			short errorReg = 0;
			try
				{
				// Same handling as the status register: 0 when absent, sign-extended otherwise.
				errorReg = (short)bytes.get();
				}
			catch (BufferUnderflowException e)
				{
				_logger.finest(
							"processPowerDataErrorReg statusReg"
							+ ZHybridHandlerUtils.shortLog(emr));
				}
		
			SystemZ zEMR = (SystemZ)emr;
			zEMR.setErrorReg(errorReg);
			}

		// process Power Data
		@Override
		protected void processPowerDataEvents(
			EnergyManagedResource emr,
			boolean bufferTagResetOccurred,
			EnvironmentData thermalAndEventData,
			AbstractData powerEventData,
			AbstractData generalEventData
			)
			{
			SystemZ zEMR = (SystemZ)emr;
			ByteBuffer newEventData = getPartOfBuffer(SnapshotEntry.EVENTREG);
			// The new EVENTREG bytes and the resource's stored AME config data are handed to
			// ZHybridHandlerUtils together with the reset flag and the three collectors.
			ByteBuffer lastEventData = ByteBuffer.wrap(emr.getAmeConfigData());
			ZHybridHandlerUtils.processPowerDataEventsZCPC(zEMR, newEventData, lastEventData, bufferTagResetOccurred,
				thermalAndEventData, powerEventData, generalEventData);
			}	
		}
	
	// zBC snapshot geometry: a ring of 6 entries, one entry per 10-minute poll; status and error
	// registers are left untouched.
	private class BCPowerSnapShotBuffer extends PowerSnapShotBuffer
		{
		private static final int NumberOfSnapShotBufferEntries = 6;
		private static final int NumberOfSnapShotBufferEntriesPerPoll = 1;
		private static final int NumberOfMinutesPerPoll = 10;
		
		BCPowerSnapShotBuffer(int pollingInterval)
			{
			super(pollingInterval);
			}
		
		@Override
		public String[] getOids(EnergyManagedResource emr)
			{
			return getSnapShotOids(emr);
			}

		@Override
		public int getNumberOfSnapShotBufferEntries()
			{
			return NumberOfSnapShotBufferEntries;
			}
		
		@Override
		public int getNumberOfSamplesPerPoll()
			{
			return NumberOfSnapShotBufferEntriesPerPoll;
			}
		
		@Override
		public int getNumberOfMinutesPerPoll()
			{
			return NumberOfMinutesPerPoll;
			}
		
		@Override
		protected void setLabelPowerIn(EnergyManagedResource emr, int lpi)
			{
			((BladeCenter)emr).setLabelPowerIn(lpi);
			}
		
		@Override
		protected EventData getResetEvent(long moid)
			{
			return EventDataDefaults.getEventData("EVENT_BMC_RESET_DETECTED", moid); 
			}
		// process Power Data
		@Override
		protected void processPowerDataStatusReg(
				EnergyManagedResource emr)
			{
			// Status reg is not supported by BladeCenter modules
			}
		// process Power Data
		@Override
		protected void processPowerDataErrorReg(
				EnergyManagedResource emr)
			{
			// Error reg is not supported by BladeCenter modules
			}
		
		// process Power Data
		@Override
		protected void processPowerDataEvents(EnergyManagedResource emr,
				boolean bufferTagResetOccurred,
				EnvironmentData thermalAndEventData,
				AbstractData powerEventData,
				AbstractData generalEventData)
			{
			BladeCenter zBC = (BladeCenter)emr;
			ByteBuffer newEventData = getPartOfBuffer(SnapshotEntry.EVENTREG);
			// The new EVENTREG bytes and the stored AME config data go to the zBC variant in
			// ZHybridHandlerUtils.
			ByteBuffer lastEventData = ByteBuffer.wrap(emr.getAmeConfigData());
			ZHybridHandlerUtils.processPowerDataEventsZBC(zBC, newEventData, lastEventData, bufferTagResetOccurred,
				thermalAndEventData, powerEventData, generalEventData);
			}

		}

	// Binds one member to the buffer that defines its request and decodes its reply; the handler's
	// request lists carry these objects from the request phase to processing.
	private class SNMPPacket extends SNMPOid
		{
		private EnergyManagedResource _emr;
		private SNMPBuffer _buf;
		
		public SNMPPacket
			(
			EnergyManagedResource emr,
			SNMPBuffer buf
			)
			{
			_emr = null;
			_buf = null;
			// getOids runs during construction, so a power buffer's OID and data maps are already
			// filled before any response exists.
			super.setGet(true);
			_emr = emr;
			_buf = buf;
			setOids(_buf.getOids(emr));
			}
		
		public boolean convertResponseValues()
			{
			// A null response is rejected here, so the buffers' own convert methods always receive
			// a response.
			SNMPPDU response = getResponse();
			if (null == response)
				{
				if (_logger.isLoggable(Level.FINEST))
					_logger.finest("zBCSNMPPacket.convertResponseValues null response" + ZHybridHandlerUtils.shortLog(_emr));
				return false;
				}
			
			return _buf.convertResponseValues(_emr, getResponse());
			}
		
		public List<AbstractDataCollection> processResponseValues()
			{
			return _buf.processResponseValues(_emr);
			}
		
		public EnergyManagedResource getEmr()
			{
			return _emr;
			}
		
		public SNMPBuffer getBuf()
			{
			return _buf;
			}
		}
	
	// Version, release and modification numbers compared in that order; each field stays 0 when
	// unset or not parsable.
	public static class VRM
		{
		public int _ver = 0;
		public int _rel = 0;
		public int _mod = 0;
		
		VRM() {};
		
		VRM(int ver,int rel,int mod)
			{
			_ver = ver;
			_rel = rel;
			_mod = mod;
			}
		
		VRM(String versionString)
			{
			parseVersion(versionString);
			}
			
		public String toString()
			{
			return ("V=" + _ver + " R=" + _rel + " M=" + _mod);
			}
		
		/**
		 * @param chk version to check against this minimum version
		 * @return true if chk is at least this version
		 */
		private boolean isSupportedVersion(VRM chk)
			{
			
			// Compares chk against this minimum field by field: against 2.11.0, versions 2.12.0
			// and 3.0.0 pass, 2.10.9 fails, and 2.11.0 itself passes because the last test is >=.
			if((chk._ver  > _ver)
			|| (chk._ver == _ver && chk._rel  > _rel)
			|| (chk._ver == _ver && chk._rel == _rel && chk._mod >= _mod))
				return true;
			
			if (_logger.getLevel() == Level.FINEST)
				{
				_logger.finest(
						"isSupportedVersion:"
						+ " supported: " + this
						+ " unsupported: " + chk);
				}
			
			return false;
			}

		private boolean parseVersion(String versionString)
			{
			if(null == versionString)
				return false;
			
			Pattern pattern = Pattern.compile("(.*)\\.(.*)\\.(.*)" );
	        Matcher matcher = pattern.matcher(versionString.trim());
	        // A string with fewer than two dots does not match, leaving every field 0 and
	        // returning false.
	        if(matcher.matches() 
        		&& 3 == matcher.groupCount() )
	        	{
	        	try
					{
					_ver = Integer.parseInt(matcher.group(1).trim());
					}
				catch (NumberFormatException e)
					{
					_logger.finest("parseVersion: software level format unknown ver: " + versionString);
					}
	        	try
					{
					_rel = Integer.parseInt(matcher.group(2).trim());
					}
				catch (NumberFormatException e)
					{
					_logger.finest("parseVersion: software level format unknown rel: " + versionString);
					}
	        	try
					{
					_mod = Integer.parseInt(matcher.group(3).trim());
					}
				catch (NumberFormatException e)
					{
					_logger.finest("parseVersion: software level format unknown mod: " + versionString);
					}
	        	// True means only that the string had the expected shape; a part that failed to
	        	// parse is still 0.
	        	return true;
	        	}
	        
			FfdcLogger.debug(null, this, (Thread.currentThread().getStackTrace()[2].getLineNumber()), new Object[] {versionString});
			if (_logger.isLoggable(Level.FINEST))
				_logger.finest("parseVersion: software level format unknown: " + versionString);
	        return false;
			}
		}
	}
