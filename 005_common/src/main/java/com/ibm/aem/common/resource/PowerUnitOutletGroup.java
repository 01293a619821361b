/*
 * Models a group of outlets of a power unit, holding its member outlets plus amperage used,
 * amperage capacity and voltage readings. Membership changes go through addOutlet and
 * removeOutlet, which record a PUOG_OUTLET object change only when the list actually changes. The
 * outlet list is created lazily and handed out as a copied array sorted by outlet index.
 * clearAllProperties cascades from the group to each member outlet.
 */
package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Collections;
import java.util.Vector;

@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")
public class PowerUnitOutletGroup extends EnergyManagedResource
  implements Comparable
{

    private static final long serialVersionUID = 1L;

    //list of outlets within the group
    private Vector<PowerUnitOutlet> _outlets = null;

    /**
     * -1 and -1.0 mean the reading has not been set.
     */
    private int _amperageUsed =  -1;
    private int _amperageCapacity =  -1;
    private float _voltage = -1.0f;

    public PowerUnitOutletGroup()
    {
        setType(ResourceType.IPDU_OUTLET_GROUP);
    }

    public long getRootMoid()
    {
        // The group's root moid is its parent moid, and addOutlet passes it on to each new outlet.
        return this.getParentMoid();
    }

    public PowerUnitOutlet[] getOutlets()
    {
        if ( null == _outlets ) {
          _outlets = new Vector<PowerUnitOutlet>();
        }

        PowerUnitOutlet[] outlets = new PowerUnitOutlet[_outlets.size()];
        // Sorts the stored Vector in place by PowerUnitOutlet.compareTo, so every call also
        // reorders the group's own list. The returned array is a fresh copy, so changing it does
        // not alter the group.
        Collections.sort(_outlets);
        _outlets.copyInto(outlets);
        return outlets;
    }

    public void addOutlet(PowerUnitOutlet outlet)
    {
        if (null == outlet) {
            return;
        }

        if (null == _outlets){
          _outlets = new Vector<PowerUnitOutlet>();
        }

        // contains uses equals, so adding the same outlet twice changes nothing and records no
        // change.
        if (!_outlets.contains(outlet)) {
            _outlets.add(outlet);
            this.addObjectChangeProperty(ResourceData.PropertyType.PUOG_OUTLET);
            outlet.setRootMoid(getRootMoid());
        }
    }

    public void removeOutlet(PowerUnitOutlet outlet)
    {
        if ( _outlets != null ) {
		    // A change is recorded only when the outlet was actually present.
		    if (_outlets.remove(outlet)) {
			  this.addObjectChangeProperty(ResourceData.PropertyType.PUOG_OUTLET);
		    }
        }
    }

	public int getAmperageUsed()
	{
		return _amperageUsed;
	}
	public void setAmperageUsed(int amperage)
	{
        // Each setter here passes the old value first, before overwriting the field.
        this.addProperty(ResourceData.PropertyType.PUOG_AMP_USED, _amperageUsed, amperage );
		_amperageUsed = amperage;
	}

	public int getAmperageCapacity()
	{
		return _amperageCapacity;
	}
	public void setAmperageCapacity(int capacity)
	{
        this.addProperty(ResourceData.PropertyType.PUOG_AMP_CAPACITY, _amperageCapacity, capacity);
		_amperageCapacity = capacity;
	}

	public float getVoltage()
	{
		return _voltage;
	}
	public void setVoltage(float voltage)
	{
        this.addProperty(ResourceData.PropertyType.VOLTAGE, _voltage, voltage);
		_voltage = voltage;
	}

    @Override
	public void clearAllProperties()
	{
		super.clearAllProperties();

		// Clear all of the outlet properties
		PowerUnitOutlet[] outlets = this.getOutlets();
		for( PowerUnitOutlet outlet : outlets )
			outlet.clearAllProperties();
    }

    @Override
    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        ret.append("pdu outlet group " + getName() + "\n" );
        ret.append(super.toString());
        ret.append("  amperageUsed = " + this.getAmperageUsed() + "\n");
        ret.append("  amperageCapacity = " + this.getAmperageCapacity() + "\n");
        ret.append("   voltage =" + this.getVoltage() + "\n");
        PowerUnitOutlet[] outlets = getOutlets();
        ret.append("  outlets:\n");
        for (int i = 0; i < outlets.length; i++) {
            // Each outlet's own multi-line toString follows a header naming this group.
            ret.append("outlet for outlet group " + this.getName() + "\n" +
                outlets[i]);
        }
        return ret.toString();
    }

    public int compareTo(Object o) throws ClassCastException
    {
        PowerUnitOutletGroup outletGroup = (PowerUnitOutletGroup)o;
        // Orders groups by index difference, in the same way as outlets.
        return (this.getIndex() - outletGroup.getIndex());
    }
}
