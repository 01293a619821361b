/*
 * Represents a cooling unit sensor node together with the set of moids of the resources it cools.
 * Each mutation registers a cooled-references change. getCooledReferences returns a sorted copy,
 * so callers get a stable order from the unordered set.
 */
package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class CoolingUnit extends SensorNode implements CostCalculatorI {
	private static final long serialVersionUID = 1L;
	private HashSet<Long> _cooledReferences = new HashSet<Long>(); // a set of
																	// moids

	public CoolingUnit() {
		setType(EnergyManagedResource.ResourceType.COOLING_UNIT);
	}

	public void addCooledReference(long moid) {
		// The change is registered only for a moid not yet in the set, so a duplicate add does
		// nothing.
		if (!_cooledReferences.contains(moid)) {
			addObjectChangeProperty(ResourceData.PropertyType.CU_COOLED_REFERENCES);
			_cooledReferences.add(moid);
		}
	}

	public void removeCooledReference(long moid) {
		if (_cooledReferences.remove(moid)) {
			addObjectChangeProperty(ResourceData.PropertyType.CU_COOLED_REFERENCES);
		}
	}

	public List<Long> getCooledReferences() {
		ArrayList<Long> returnList = new ArrayList<Long>();
		returnList.addAll(_cooledReferences);
		// Sorting gives ascending order; for example, a set holding 42 and 7 yields [7, 42].
		Collections.sort(returnList);
		return returnList;
	}
	
	/**
	 * Registers the change even when the set is already empty.
	 */
	public void clearCooledReferences() {
		addObjectChangeProperty(ResourceData.PropertyType.CU_COOLED_REFERENCES);
		_cooledReferences.clear();
	}

	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append(super.toString());
		ret.append("  cooledReferences:");
		// Iterates the set directly, so the printed order is not sorted.
		for (Long ref : _cooledReferences) {
			ret.append("  " + ref);
		}
		ret.append("\n");
		return ret.toString();
	}
}
