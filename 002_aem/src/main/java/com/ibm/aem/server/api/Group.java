package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

/**
 * Structure used to create or update a group and access group data, including
 * group names and members. Group members are specified by OIDs.
 */
@Copyright("\n\nLicensed Materials - Property of Example Systems\n\n(C) Copyright Example Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems.\n\n\n")
public class Group {

	/**
	 * User-friendly group name.
	 */
	private String _name;

	/**
	 * The unique identifier value for the group.
	 */
	private long _oid;

	/**
	 * The rate for power consumption expressed in US Dollars per kilowatt hour.
	 */
	private float _priceKWh;

	/**
	 * The ISO 4217 currency code that is used to compute power consumption cost.
	 */
	private String _priceCurrencyType;

	/**
	 * This is a multiplier against the currency type which is then used to
	 * compute cooling cost. For example, 1.2 would indicate the electric energy
	 * cost is multiplied by 20% to account for cooling.
	 */
	private float _coolingMultiplier;

	/**
	 * The list of member OIDs for the group.
	 */
	private List<Long> _memberOids;

	/**
	 * The polling interval in seconds used to gather data.
	 */
	private int _pollingInterval;
	
	/**
	 * The member list starts empty, never null, so getOids and addMemberOid work on a group built
	 * this way.
	 */
	public Group( ) {
		_name = null;
		_oid = -1;
		_priceKWh = -1;
		_priceCurrencyType = null;
		_coolingMultiplier = -1;
		_memberOids = new ArrayList<Long>();
		_pollingInterval = -1;
	}

	/**
	 * The caller's list is stored as given, not copied, so later changes to it on either side are
	 * shared; a null list makes getOids, addMemberOid and toString throw.
	 */
	public Group( String name, long oid, float priceKWh,
				 String priceCurrencyType, float coolingMultiplier,
				 List<Long> memberOids, int pollingInterval
				) {
		_name = name;
		_oid = oid;
		_priceKWh = priceKWh;
		_priceCurrencyType = priceCurrencyType;
		_coolingMultiplier = coolingMultiplier;
		_memberOids = memberOids;
		_pollingInterval = pollingInterval;
	}

	/**
	 * @return The user-friendly group name.
	 */
	public String getName() {
		return _name;
	}
	
	/**
	 * Sets the user-friendly group name.
	 */
	public void setName( String name ) {
		_name = name;
	}
	
	/**
	 * @return The list of object identifiers of the group's members.
	 * @see #getOids()
	 */
	public List<Long> getMemberOids() {
		// This returns the live list, so changing it skips the duplicate check in addMemberOid.
		return _memberOids;
	}
	
	/**
	 * Returns an array of OIDs for the group members.
	 * @return 	An array containing the OIDs of the group members.
	 */
	public long[] getOids() {
		// Each Long is unboxed, so a null element added through the live list throws a
		// NullPointerException here.
		long[] oids = new long[ _memberOids.size() ];
		for ( int i = 0; i < oids.length; i++ ) {
			oids[i] = _memberOids.get( i );
		}

		return oids;
	}

	/**
	 * Adds a resource to this group
	 * @param oid A resources OID
	 */
	public void addMemberOid( long oid ) {
		// The long is autoboxed to Long, so contains compares by value and adding the same OID
		// twice leaves one entry.
		if ( ! _memberOids.contains( oid ) ) {
			_memberOids.add( oid );
		}
	}

	/**
	 * Removes a resource from this group
	 * @param oid A resource OID
	 */
	public void removeMemberOid( long oid ) {
		// Long.valueOf picks remove(Object) over remove(int index), so the OID is removed by value
		// and not treated as a position; only the first match is removed.
		_memberOids.remove( Long.valueOf( oid ) );
	}

	/**
	 * Set the price per kilowatt hour.
	 * @param price
	 *            US Dollars
	 */
	public void setPriceKWh( float price ) {
		_priceKWh = price;
	}

	/**
	 * Get the price per kilowatt hour.
	 * @return US Dollars
	 */
	public float getPriceKWh() {
		return _priceKWh;
	}
	
	/**
	 * Set the ISO 4217 currency code that will be used to compute the power consumption cost.
	 * @see #getPriceCurrencyType()
	 */
	public void setPriceCurrencyType( String type ) {
		_priceCurrencyType = type;
	}
	
	/**
	 * Gets the ISO 4217 currency code that will be used to compute the power consumption cost.
	 * 
	 * @return The ISO 4217 currency code (String).
	 * @see #setPriceCurrencyType( String )
	 */
	public String getPriceCurrencyType() {
		return _priceCurrencyType;
	}
	
	/**
	 * Set the multiplier against the currency type that will be used to compute the cooling cost.
	 * For example, 1.2 would indicate the electric energy cost is multiplied 
	 * by 20 percent to account for cooling.
	 * @see #getCoolingMultiplier()
	 */
	public void setCoolingMultiplier( float multiplier ) {
		_coolingMultiplier = multiplier;
	}

	/**
	 * Get the cooling multiplier.
	 * @return The multiplier against the currency type used to compute the cooling cost.
	 * @see #setCoolingMultiplier( float )
	 */
	public float getCoolingMultiplier() {
		return _coolingMultiplier;
	}

	public int getPollingInterval() {
		return _pollingInterval;
	}

	/**
	 * Set the polling interval.
	 * @param interval
	 *            The polling interval.
	 * @see #getPollingInterval()
	 */
	public void setPollingInterval( int interval ) {
		_pollingInterval = interval;
	}

	/**
	 * Gets the Object Identifier value of the group.
	 * @return The unique identifier value for the group.
	 */
	public long getOid( ) {
		return _oid;
	}

	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append( "group name = " + this.getName() + '\n' );
		ret.append( "oid = " + this.getOid() + '\n' );
		ret.append( "  priceKWH = " + this.getPriceKWh() + '\n' );
		ret.append( "  priceCurrencyType = " + this.getPriceCurrencyType() + '\n' );
		ret.append( "  coolingMultiplier = " + this.getCoolingMultiplier() + '\n' );
		ret.append( "  pollingInterval: = " + this.getPollingInterval() + '\n' );

		List<Long> members = this.getMemberOids();
		ret.append( "  members oids: " );
		for( Long memberoid: members ) {
			// Every OID, including the last, is followed by ", "; an empty group prints just the
			// label.
			ret.append( memberoid + ", " );
		}
		ret.append( '\n' );

		return ret.toString();
	}
}
