package com.ibm.aem.polling.comm;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright(value = "\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")

public class CommProviderFSP extends CommProviderCIM {
	
    /**
     * null means not tried yet; a successful connect() is cached until disconnect().
     */
    private Boolean isConnected = null;

	/**
	 * Package-private constructor for factory.
	 */
	CommProviderFSP() {
	}

	@Override
	/**
	 * Connects to the FSP.
	 */
	public boolean connect() {
        if (isConnected == null || !isConnected) {
           // A null EMR sets false, but the code still goes on to the connection attempt below.
           if(_emr == null){
               isConnected = false;
           }
		_connection = getConnectionObject(); // see CommProviderCIM
	   // On success the root EMR is passed to the FSP connection, so setRootEmr on the provider
	   // must happen before connect() for it to take effect.
	   if ((_connection != null) && (_connection.connect(_emr))){
	       ((CIMCommConnectionFSP) _connection).setRootEmr(_rootEmr);
	       isConnected = true;
	   }else{
	       isConnected = false;
	   }
        }
	   return isConnected;
	}

	@Override
	public void disconnect() {
		if (_connection != null) {
			_connection.disconnect();
		}
		isConnected = null;
	}

	@Override
	public PowerCycleBean loadPowerCycleInfos() {
		return ((CIMCommConnectionFSP)_connection).loadPowerCycleInfos();

	}

	public boolean supportsCimInterfaces() {

		// A null connection means connect() was not called or found no connection object, so it
		// reports no CIM support.
		if (_connection == null) {
			// unable to connect for some reason, then return false
			return false;
		}

		return ((CIMCommConnectionFSP)_connection).hasPowerUtilizationService();

	}

}
