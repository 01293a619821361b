/*
 * Registers the targets collection with the navigator model and builds it on request. The one ID
 * it handles makes getCollection create a collection for the policy ID in the first parameter.
 * Each new collection is also registered with the node factory until the collection's destroy call
 * removes it. Other IDs return null.
 */
package com.ibm.aem.console.config.manageEnergy.energyPolicyProperties;

import com.ibm.aem.console.config.manageEnergy.policy.PowerPolicyNodeFactory;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavModelExtensionAdapter;

@Copyright("\n\nLicensed Materials - Property of Acme Widgets\n\n(C) Copyright Acme Widgets 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Widgets.\n\n\n")
public class EnergyPolicyPropertiesTargetsExtension extends NavModelExtensionAdapter
{
	private static final String COLLECTION_IDS[] = { EnergyPolicyPropertiesTargetsCollection.ENERGY_POLICY_PROPERTIES_TARGETS_COLLECTION_ID };

	public String[] getCollectionIds()
	{
		return COLLECTION_IDS;
	}

	public INavCollection getCollection(String collectionId, String[] parms) throws NavException
	{
		// The parameters must hold at least one entry, the policy ID, which the table on the
		// targets tab supplies as its home parameter.
		if (collectionId
				.equals(EnergyPolicyPropertiesTargetsCollection.ENERGY_POLICY_PROPERTIES_TARGETS_COLLECTION_ID))
		{
			EnergyPolicyPropertiesTargetsCollection targetsCollection =  new EnergyPolicyPropertiesTargetsCollection(parms[0]);
			PowerPolicyNodeFactory.getInstance().addTargetsCollection(targetsCollection);			
			return targetsCollection;
		}
		return null;
	}
}
