/*
 * Queues lite census queries for an RPP gateway and runs them over SNMP. mepQuery wraps the
 * endpoint's moid and this object in a MEPCreateQueueElement and puts it on a queue timer shared
 * by all instances. executeAEMLiteQuery accepts a resource only if it is a CommAgent whose SNMP
 * oid equals the RPP oid. For such a resource, it passes the resource's access URL and a property
 * hint list that carries the resource to an SNMP device service access point.
 */
package com.ibm.aem.server.devicediscovery.eaton;

import com.ibm.aem.common.queue.QueueTimer;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.server.devicediscovery.common.AEMLiteQueryI;
import com.ibm.aem.server.devicediscovery.common.MEPCreateQueueElement;
import com.ibm.aem.server.devicediscovery.common.SNMPDeviceServiceAccessPoint;
import com.ibm.sysmgmt.utils.PropertyHintList;
import com.ibm.usmi.services.discovery.IExtendedDiscoveryStatusListener;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointQuery;
import com.tivoli.twg.libs.QueueBatch;

import java.util.logging.Logger;

public class SNMPEatonRPPMEPQueryExt implements IManageableEndpointQuery, AEMLiteQueryI {
	// Logger variables
	private static String PACKAGENAME = SNMPEatonRPPMEPQueryExt.class.getPackage().getName();
	private static Logger logger_m = Logger.getLogger(PACKAGENAME);
	private static String CLASSNAME = SNMPEatonRPPMEPQueryExt.class.getName();
		
	private static final String _rppLiteQueryThreadName = "AEMRPPLiteQueryThread";
	/**
	 * Static, so every instance and every mepQuery call feeds the same queue batch and its single
	 * named thread.
	 */
	private static QueueTimer _queueTimer = new QueueTimer(new QueueBatch(_rppLiteQueryThreadName, 1, true, 60000), true);
	private final String RPPOID = "1.3.6.1.4.1.534.2.12";

	@Override
	public void mepQuery(long moid, IExtendedDiscoveryStatusListener arg1) {
		logger_m.entering(CLASSNAME, "mepQuery");
		MEPCreateQueueElement element = new MEPCreateQueueElement(this, moid, _queueTimer);
		_queueTimer.enqueue(element, 0L, false);
		
		logger_m.exiting(CLASSNAME, "mepQuery");
	}
	
	@Override
	public void executeAEMLiteQuery(EnergyManagedResource rppGatewayNode) {
		logger_m.entering(CLASSNAME, "executeAEMLiteQuery");
		// Get snmp EMR access URL from manageable endpoint object or null if not present
		String snmpEMRAccessURL = null;
		if (rppGatewayNode != null) {
			
			// Only an RPP gateway CommAgent provides the access URL to query
			boolean isCommAgent = (rppGatewayNode.getType() == EnergyManagedResource.ResourceType.COMM_AGENT);
			// The oid must match exactly; any other resource leaves the URL null, so only the fine
			// log runs and no query is sent.
			boolean isRPPDevice = rppGatewayNode.getSNMPOid().equals(RPPOID);
			if (isCommAgent && isRPPDevice) {
				snmpEMRAccessURL = ((CommAgent) rppGatewayNode).getAccessURL();
			}
			logger_m.fine("snmpEMRAccessURL = " + snmpEMRAccessURL);
			
			// Embed in PropertyHintList to execute lite discovery to get instant census data
			if (snmpEMRAccessURL != null) {
				new SNMPDeviceServiceAccessPoint().query(snmpEMRAccessURL, 2,
						generatePropertyHintListForLiteQuery(rppGatewayNode));
			}
		} else { 
			// A null resource is only logged; nothing is queried.
			logger_m.severe("In RPP MEPQuery extension; RPP gateway not present in AEM database.");
		}
		logger_m.exiting(CLASSNAME, "executeAEMLiteQuery");
	}
	
	/*
	 * Builds the property hint list for a lite query, including the emr
	 */
	private PropertyHintList generatePropertyHintListForLiteQuery(EnergyManagedResource emr) {
		String[] colNames = new String[] {
				"Communication State",
				"EMR", "Private Password",
				"Ping Interval" };

		// Ids pair with colNames by position: Communication State 6, EMR 102, Private Password 15,
		// Ping Interval 8, so both arrays must be changed together.
		int[] fieldIds = new int[] { 6,
				102, 15,
				8 };

		PropertyHintList list = new PropertyHintList(colNames, fieldIds);

		list.setAttributeValue("EMR", emr);
		list.setAttributeValue("Private Password", Boolean.TRUE);
		// The Ping Interval value is 1000 * 90 = 90000, boxed as a Long.
		list.setAttributeValue("Ping Interval", new Long(1000 * 90));
		
		return list;
	}



}
