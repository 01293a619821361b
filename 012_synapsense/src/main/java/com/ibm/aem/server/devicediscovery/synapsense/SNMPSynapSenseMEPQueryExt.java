/*
 * Runs lite-client queries against SynapSense agents. mepQuery wraps a managed endpoint id, this
 * object and the shared timer in a queue element and enqueues it. executeAEMLiteQuery sends an
 * SNMP query to a communication agent's access URL, using a property hint list built for that
 * agent. The timer is static, so every instance feeds the same queue.
 */
package com.ibm.aem.server.devicediscovery.synapsense;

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

/**
 * 
 *         This class executes common queries initiated by AEM Lite
 *         Client.
 * 
 */
public class SNMPSynapSenseMEPQueryExt implements
		IManageableEndpointQuery, AEMLiteQueryI {

	private static String PACKAGENAME = SNMPSynapSenseMEPQueryExt.class
			.getPackage().getName();

	private static String CLASSNAME = SNMPSynapSenseMEPQueryExt.class
			.getName();

	private static Logger logger_m = Logger.getLogger(PACKAGENAME);

	/**
	 * Names the batch behind _queueTimer; the batch allows at most one thread and closes idle
	 * threads after 1 * 60 * 1000 = 60000.
	 */
	private static final String _synapSenseLiteQueryThreadName = "AEMSynapSenseLiteQueryThread";
	
	/**Timer thread used to manage common AEM Lite queries.*/
	private static QueueTimer _queueTimer = new QueueTimer(new QueueBatch
			(_synapSenseLiteQueryThreadName, 1 /* Maximum number of threads. */,
					/* Keep alive. */ true,
					/* Maximum idle timeout of pooled threads. */ 1 * 60 * 1000), true);	
	/**
	 * This method executes the query initiated from AEM Lite Client through
	 * queue.
	 */

	public void executeAEMLiteQuery(EnergyManagedResource agent) {
		logger_m.entering(CLASSNAME, "executeAEMLiteQuery");
		if (agent != null) {
			// Only a COMM_AGENT resource yields an access URL; any other type leaves agentAddress
			// null, so no query is sent and nothing is logged.
			boolean isAgentEndpoint = agent.getType() == EnergyManagedResource.ResourceType.COMM_AGENT;
			String agentAddress = null;
			if (isAgentEndpoint) {
				agentAddress = ((CommAgent) agent).getAccessURL();
			}
			if (agentAddress != null) {
				// A new access point is created on every call, so no state carries over between
				// queries.
				SNMPDeviceServiceAccessPoint deviceServiceAccessPoint   = new SNMPDeviceServiceAccessPoint();
				deviceServiceAccessPoint.query(agentAddress, 2, generatePropertyHintListForLiteQuery(agent));
			}

		} else {
			logger_m
					.severe("In SynapSense MEPQuery extension; SynapSense agent not present in AEM database.");
		}
		logger_m.exiting(CLASSNAME, "executeAEMLiteQuery");
	}

	private PropertyHintList generatePropertyHintListForLiteQuery(
			EnergyManagedResource agent) {
		String[] propertyNames = { "Communication State",
				"EMR", "Private Password",
				"Ping Interval" };
		// Each type code pairs with the name at the same position, so both arrays must keep the
		// same length and order.
		int[] propertyTypes = { 6,
				102, 15,
				8 };
		PropertyHintList qualifiers = new PropertyHintList(propertyNames,
				propertyTypes);
		// Communication State is declared in the list but never given a value here.
		qualifiers.setAttributeValue("EMR",
				agent);
		qualifiers.setAttributeValue("Private Password", Boolean.TRUE);
		qualifiers.setAttributeValue("Ping Interval", new Long(
				90000L));
		return qualifiers;
	}

	/**
	 * This method queues a query of the given MEP on the lite query timer.
	 */

	public void mepQuery(long mepId,
			IExtendedDiscoveryStatusListener listener) {
		logger_m.entering(CLASSNAME, "mepQuery");
		MEPCreateQueueElement element = new MEPCreateQueueElement(
				this, mepId,_queueTimer);
		// The element goes on the class-wide timer, so queries from every instance share its
		// single-thread batch.
		_queueTimer.enqueue(element, 0,false);
		logger_m.exiting(CLASSNAME, "mepQuery");
	}

}
