/*
 * Abstract base for a power unit that, besides its sensor-node data, keeps a list of outlet groups
 * and two amperage readings. Changes to the group list are flagged with addObjectChangeProperty,
 * while amperage changes pass old and new values to addProperty. clearAllProperties and toString
 * also walk through each group.
 */
package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Collections;
import java.util.Vector;

@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor\n\n\n")
public abstract class PowerUnit extends SensorNode  implements CostCalculatorI 
{
    /**
     * Created on the first call to getOutletGroups or addOutletGroup.
     */
    private Vector<PowerUnitOutletGroup> _outletGroups = null;
    /**
     * Both readings stay at -1.0f until their setters run.
     */
    private float _amperageUsed = -1.0f;
    private float _amperageCapacity = -1.0f;

    public PowerUnitOutletGroup[] getOutletGroups()
    {
    	if (_outletGroups == null)
    		_outletGroups = new Vector<PowerUnitOutletGroup>();
    	// Sorting happens in place on the internal vector, so callers get a sorted copy and later
    	// additions are appended unsorted until the next call.
    	PowerUnitOutletGroup[] outletGroups = new PowerUnitOutletGroup[_outletGroups.size()];
    	Collections.sort(_outletGroups);
    	_outletGroups.copyInto(outletGroups);
    	return outletGroups;
    }
    
    public void addOutletGroup(PowerUnitOutletGroup outletGroup)
    {
    	if (outletGroup == null)
    		return;
    	
    	if (_outletGroups == null)
    		_outletGroups = new Vector<PowerUnitOutletGroup>();
    	
    	// Duplicates by equals are ignored; only a newly added group is flagged and given this
    	// unit's moid as its root moid.
    	if (!_outletGroups.contains(outletGroup)) {
    		_outletGroups.add(outletGroup);
    		addObjectChangeProperty(PropertyType.PU_OUTLET_GROUPS);
    		outletGroup.setRootMoid(getMoid());
    	}
    }
    
    public void removeOutletGroup(PowerUnitOutletGroup outletGroup)
    {
    	// The change is flagged only when remove finds the group; a null list or an absent group
    	// does nothing.
    	if (_outletGroups != null && _outletGroups.remove(outletGroup))
    		addObjectChangeProperty(PropertyType.PU_OUTLET_GROUPS);
    }
    
    public float getAmperageUsed()
    {
    	return _amperageUsed;
    }
    
    public void setAmperageUsed(float amperageUsed)
    {
    	addProperty(PropertyType.PU_AMP_USED, _amperageUsed, amperageUsed);
    	_amperageUsed = amperageUsed;
    }
    
    public float getAmperageCapacity()
    {
    	return _amperageCapacity;
    }
    
    public void setAmperageCapacity(float amperageCapacity)
    {
    	addProperty(PropertyType.PU_AMP_CAPACITY, _amperageCapacity, amperageCapacity);
    	_amperageCapacity = amperageCapacity;
    }
    
	public void clearAllProperties()
	{
		// Clears this unit's own properties first, then each outlet group's, using the sorted copy
		// from getOutletGroups.
		super.clearAllProperties();
		
		PowerUnitOutletGroup[] groups = getOutletGroups();
		for (PowerUnitOutletGroup group : groups)
			group.clearAllProperties();
	}
    
    public String toString()
    {
        StringBuffer ret = new StringBuffer();

        ret.append(super.toString());

        // Output the outlet groups
        PowerUnitOutletGroup[] groups = getOutletGroups();
        ret.append("  outlet groups:\n");
        for( int i = 0; i < groups.length; i++ ) {
            ret.append("outlet group for intelligent pdu " + getName() + "\n" + groups[i]);
        }

        ret.append("  amperageUsed = " + getAmperageUsed() + "\n");
        ret.append("  amperageCapacity = " + getAmperageCapacity() + "\n");

        return ret.toString();
    }
}
