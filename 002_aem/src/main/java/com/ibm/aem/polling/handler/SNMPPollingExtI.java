/*
 * Abstract SNMPHandler subclass that declares three stages, each a method returning a list of
 * SNMPOid and a method accepting such a list, plus a per-resource support check.
 */
package com.ibm.aem.polling.handler;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;

@Copyright(
		value = "\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n\n")
public abstract class SNMPPollingExtI extends SNMPHandler {
	/**
	 * Each stage name appears twice, once on a getter here and once on a method below that
	 * receives a list of SNMPOid.
	 */
	abstract public List<SNMPOid> getPostProcessOids();
	
	abstract public List<SNMPOid> getPreProcessOids();
	
	abstract public List<SNMPOid> getProcessOids();
	
	abstract public void postProcess(List<SNMPOid> result);
	
	abstract public void preProcess(List<SNMPOid> result);
	
	abstract public void process(List<SNMPOid> result);
	
	abstract public boolean isSupported(EnergyManagedResource emr);
}
