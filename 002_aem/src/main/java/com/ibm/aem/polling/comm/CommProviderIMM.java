/*
 * Wraps a CIM connection for IMM targets: connect() builds and opens a connection and hands it the
 * root EMR, and the other methods pass power-cycle, subsystem power, expansion power and inlet
 * temperature requests to that shared connection, so connect() must have set it first.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.polling.bladecenter.CMEPollingHelper;

public class CommProviderIMM extends CommProviderCIM {

	// Result of the last connection attempt; a success is reused until disconnect()
	private Boolean isConnected = null;

	@Override
	public boolean connect() {
		// A success is cached until disconnect(); a failed attempt is retried on the next call.
		if (isConnected == null || !isConnected) {
			if (_emr == null) 
				isConnected = false;
			_connection = this.getConnectionObject();
			if (_connection != null && _connection.connect( _emr)) {
				((CIMCommConnectionIMM)_connection).setRootEmr(_rootEmr);
				isConnected = true;
			}
			else
				isConnected = false;
		}
		return isConnected;
	}

	@Override
	public void disconnect() {
		if (_connection != null) 
			_connection.disconnect();
		// Clearing to null rather than false makes the next connect() build a new connection
		// object.
		isConnected = null;
	}

	@Override
	public PowerCycleBean loadPowerCycleInfos() {
		// Each delegate casts _connection the same way.
		return ((CIMCommConnectionIMM)_connection).loadPowerCycleInfos();
	}

	public SubsystemPowerDataBean loadCPUSubsystemPowerData(int timeStop) {
		return ((CIMCommConnectionIMM)_connection).getCPUSubsystemPowerData( timeStop);
	}

	public SubsystemPowerDataBean loadMemorySubsystemPowerData(int timeStop) {
		return ((CIMCommConnectionIMM)_connection).getMemorySubsystemPowerData( timeStop);
	}

	public int getExpansionStandbyPower() {
		return ((CIMCommConnectionIMM)_connection).getExpansionStandbyPower();
	}

	public int getExpansionLabelPower() {
		return ((CIMCommConnectionIMM)_connection).getExpansionLabelPower();
	}

	public boolean processExpansionInletTemp(
			Expansion expansion,
			CMEPollingHelper pollingData, 
			int timeStop) {
		return ((CIMCommConnectionIMM)_connection).processExpansionInletTemp(expansion, pollingData, timeStop);
	}
}
