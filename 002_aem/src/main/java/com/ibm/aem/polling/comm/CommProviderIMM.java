package com.ibm.aem.polling.comm;

import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.polling.bladecenter.CMEPollingHelper;

public class CommProviderIMM extends CommProviderCIM {

	// Result of the first connection attempt; later calls reuse it
	private Boolean isConnected = null;

	@Override
	public boolean connect() {
		// The outcome is cached, so a failed attempt is never retried and a later call after
		// disconnect() returns the cached result without reconnecting.
		if (isConnected == null) {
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
		// isConnected is left as it is, so connect() will not open the connection again.
		if (_connection != null) 
			_connection.disconnect();
	}

	@Override
	public PowerCycleBean loadPowerCycleInfos() {
		// Requires connect() to have set _connection; the cast assumes it is a
		// CIMCommConnectionIMM.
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
