package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Vector;

/**
 * An Intelligent PDU discovered by the Active Energy Manager.<p>
 * 
 * An Intelligent PDU contains a collection of Outlet Groups.
 */
@Copyright("\n\nLicensed Materials - Property of Example Systems\n\n(C) Copyright Example Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems.\n\n\n")
public class IntelligentPDU extends MeteringUnit {
	/**
	 * The intelligent PDU outlet groups.
	 */
	private Vector<PDUOutletGroup> _outletGroups = null;
	/**
	 * The amperage used by the Intelligent PDU.
	 */
	private float _amperageUsed = -1.0F;
	/**
	 * The maximum amperage capacity of this Intelligent PDU.
	 */
	private float _amperageCapacity = -1.0F;
	
	/**
	 * The caller gives objectType here, while the other constructors always pass 4; amperage used
	 * and capacity keep their -1.0 defaults unless the widest constructor is used.
	 */
	public IntelligentPDU( long oid, long rootOid, short objectType, String name, PowerCapabilities capabilities,
			 int pollingInterval, String machineType, String model, String serial, String description,
			 boolean isPollingActive, int timeLastPolled, Location location, long resourceReference,
			 short supportedStatus, String softwareVersion, String manufacturer, 
			 float priceKWh, String priceCurrencyType, float coolingMultiplier,
			 Vector<PhysicalSensor> physicalSensors,
			 Vector<PDUOutletGroup> outletGroups                          )
	{
		super( oid, rootOid, objectType, name, capabilities, pollingInterval, machineType,
			model, serial, description, isPollingActive, timeLastPolled, location, 
			resourceReference, supportedStatus, softwareVersion, manufacturer, priceKWh, 
			priceCurrencyType, coolingMultiplier, physicalSensors );
			
		// The vector is stored as given and may be null; getOutletGroups handles null.
		_outletGroups = outletGroups;
	}

	public IntelligentPDU( long oid, long rootOid, String name, PowerCapabilities capabilities,
								 int pollingInterval, String machineType, String model,
								 String serial, String description, boolean isPollingActive, 
								 int timeLastPolled, Location location, long resourceReference,
								 short supportedStatus, String softwareVersion,
								 String manufacturer, float priceKWh, String priceCurrencyType,
								 float coolingMultiplier, Vector<PhysicalSensor> sensors,
								 Vector<PDUOutletGroup> outletGroups
						)
	{
		super( oid, rootOid, PowerManagementI.POWER_MANAGED_OBJECT_IPDU, name, capabilities, pollingInterval, machineType, model, serial,
			description, isPollingActive, timeLastPolled, location, resourceReference,
			supportedStatus, softwareVersion, manufacturer, priceKWh, priceCurrencyType,
			coolingMultiplier, sensors );
			
		_outletGroups = outletGroups;
	}

	public IntelligentPDU( long oid, long rootOid, String name, PowerCapabilities capabilities,
								 int pollingInterval, String machineType, String model,
								 String serial, String description, boolean isPollingActive, 
								 int timeLastPolled, Location location, long resourceReference,
								 short supportedStatus, String softwareVersion,
								 String manufacturer, float priceKWh, String priceCurrencyType,
								 float coolingMultiplier, Vector<PhysicalSensor> sensors,
								 Vector<PDUOutletGroup> outletGroups,
								 float amperageUsed, float amperageCapacity
						)
	{
		// Amperage values are set after the chained constructor returns, so they replace the -1.0
		// defaults only in this overload.
		this( oid, rootOid, name, capabilities, pollingInterval, machineType, model, serial, description,
			isPollingActive, timeLastPolled, location, resourceReference,
			supportedStatus, softwareVersion, manufacturer, priceKWh, priceCurrencyType,
			coolingMultiplier, sensors, outletGroups );

		_amperageUsed = amperageUsed;
		_amperageCapacity = amperageCapacity;
	}
	
	/**
	 * This method will return an array containing the outlet groups of the intelligent PDU.
	 * 
	 * @return An array of PDUOutletGroup's.
	 */
	public PDUOutletGroup[] getOutletGroups() {
		// A null vector is replaced by an empty one here, so callers always get an array, possibly
		// of length zero.
		if( _outletGroups == null ) {
			_outletGroups = new Vector<PDUOutletGroup>();
		}
		// copyInto fills a new array, so callers can change the array without affecting the stored
		// vector; the groups it holds are still shared.
		PDUOutletGroup[] outletGroups = new PDUOutletGroup[_outletGroups.size()];
		_outletGroups.copyInto( outletGroups );
		return( outletGroups );
	}
	
	/**
	 * This method will return the maximum amperage capacity of this intelligent PDU.
	 * 
	 * @return The maximum amperage capacity of the PDU.
	 */
	public float getAmperageCapacity() {
		return( _amperageCapacity );
	}
	
	/**
	 * This method will return the amperage currently being used by this intelligent PDU.
	 * 
	 * @return The amperage currently being used by this PDU.
	 */
	public float getAmperageUsed() {
		return( _amperageUsed );
	}

	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append( super.toString() );

		PDUOutletGroup[] groups = this.getOutletGroups();
		ret.append( "outlet groups:\n" );

		for( int i = 0; i < groups.length; i++ ) {
			ret.append( groups[i] );
		}

		ret.append( "amperageUsed = " + this.getAmperageUsed() + '\n' );
		ret.append( "amperageCapacity = " + this.getAmperageCapacity() + '\n' );

		return ret.toString();
	}
}
