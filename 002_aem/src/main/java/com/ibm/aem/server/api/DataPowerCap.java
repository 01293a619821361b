package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * A subclass of the Data data type used to collect and report data for Power-
 * Capping Status, including Power-Cap value and related characteristics. This
 * subclass supplements the generic Power Consumption data type by adding Power-
 * Capping data and related attributes.
 */
@Copyright("\n\nLicensed Materials - Property of Example Systems\n\n(C) Copyright Example Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems.\n\n\n")
public class DataPowerCap extends Data {
	
	/**
	 * The specified power-cap value, in Watts, for the resource or resource
	 * group that the Power Capping Status is being reported for.
	 */
	int _pcap;
	
	/**
	 * The Maximum Power-Cap value, in Watts, for the resource or resource
	 * group.
	 */
	int _maxPcap;

	/**
	 * The Minimum Guaranteed Power-Cap value, in Watts, for the resource or
	 * resource group.
	 */
	int _minGuaranteedPcap;

	/**
	 * The predicted minimum power-cap value in Watts for the resource or
	 * resource group.
	 */
	int _softMinPcap;
	
	/**
	 * Every field starts at -1 so a reader can tell a power-cap value that was never reported from
	 * a real reading of 0 Watts.
	 */
	public DataPowerCap() {
		super( 6 );
		_pcap = -1;
		_maxPcap = -1;
		_minGuaranteedPcap = -1;
		_softMinPcap = -1;
	}

	public DataPowerCap( int pcap, int maxPcap, int minGuaranteedPcap, int softMinPcap ) {
		super( 6 );
		_pcap = pcap;
		_maxPcap = maxPcap;
		_minGuaranteedPcap = minGuaranteedPcap;
		_softMinPcap = softMinPcap;
	}

	/**
	 * The int field is autoboxed on each call, so this never returns null; an unknown value comes
	 * back as -1.
	 */
	public Integer getPCap() {
		return _pcap;
	}

	public Integer getPCapMax() {
		return _maxPcap;
	}

	/**
	 * Same as {@link #getPCapGuaranteedMin()}.
	 */
	public Integer getPCapMin() {
		return getPCapGuaranteedMin();
	}

	public Integer getPCapGuaranteedMin() {
		return _minGuaranteedPcap;
	}

	public Integer getPCapSoftMin() {
		return _softMinPcap;
	}

	public String toString() {
		return super.toString() +
		"\npcap: " + _pcap +
		"\nmaxPcap: " + _maxPcap +
		"\nminGuaranteedPcap: " + _minGuaranteedPcap +
		"\nsoftMinPcap: " + _softMinPcap +
		"\n";
	}
}
