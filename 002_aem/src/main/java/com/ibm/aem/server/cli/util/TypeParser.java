/*
 * Works out which kinds of managed resource a comma-separated list names, such as "server, Rack".
 * It builds one optional, key-only Parameter per kind and hands them all to ParameterParser, which
 * parses the list inside its own constructor. Each is...Type query then asks that parser whether
 * the kind's key was used. A null list selects every kind, and an unknown or repeated name makes
 * construction throw BadParamException.
 */
package com.ibm.aem.server.cli.util;

import com.ibm.aem.server.cli.util.parser.Parameter;
import com.ibm.aem.server.cli.util.parser.ParameterParser;
import com.ibm.aem.server.cli.util.parser.ParameterValue;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright(
		"\n\nLicensed Materials - Property of Northwind\n\n" +
		"(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Northwind Ltd.\n\n\n")
public class TypeParser {

	/**
	 * Shared by all nineteen parameters as their starting value. None of them is given valid-value
	 * entries, so Parameter.setValue never replaces or changes it, and each parameter keeps
	 * pointing to this instance holding 0.
	 */
	private ParameterValue<Integer> blankValue = new ParameterValue<Integer>(new Integer(0), "");

	/**
	 * Parameter stores its key lowercased, so "powerUnit" is kept as "powerunit". The is...Type
	 * methods pass these stored keys, so they match what the parser records.
	 */
	private Parameter _server = null;
	private Parameter _powerUnit = null;
	private Parameter _powerOutletGroup = null;
	private Parameter _powerOutlet = null;
	private Parameter _systemChassis = null;
	private Parameter _powerDomain = null;
	private Parameter _slot = null;
	private Parameter _logicalModule = null;
	private Parameter _portController = null;
	private Parameter _sensor = null;
	private Parameter _coolingDevice = null;
	private Parameter _rack = null;
	private Parameter _bladeModule = null;
	private Parameter _virtualServer = null;
	private Parameter _processorPool = null;
	private Parameter _ups = null;
	private Parameter _storageDevice = null;
	private Parameter _hybrid = null;
	private Parameter _expansion = null;

	/**
	 * Created once in the constructor and only read afterwards; it holds the keys found in the
	 * input.
	 */
	ParameterParser parser = null;

	/**
	 * Items are compared ignoring letter case and with spaces removed, so " Rack " selects rack.
	 * Empty items between commas are skipped, and an empty string selects no kind at all.
	 */
	public TypeParser(String stringToAnalyze) throws BadParamException {
		// The default names every kind, so a null argument makes every is...Type method return
		// true. "powerunit" still matches powerUnit because both sides are compared in lower case.
		if(null == stringToAnalyze)
			stringToAnalyze = "server,powerunit,powerOutletGroup,powerOutlet,systemChassis,powerDomain,slot,logicalModule,portController,sensor,coolingUnit,rack,bladeModule,ups,storageSubsystem,virtualServer,processorPool,hybridSystem,expansion";

		// Each parameter needs its key, is optional and has an empty key delimiter.
		// StringTokenizer then finds no delimiter, so an item like "Slot" is taken whole,
		// lowercased and compared with the key "slot". Because no valid values are listed, any
		// single item that equals the key is accepted as it is.
		_server = new Parameter(blankValue, "server", true, "", false);
		_powerUnit = new Parameter(blankValue, "powerUnit", true, "", false);
		_powerOutletGroup = new Parameter(blankValue, "powerOutletGroup", true, "", false);
		_powerOutlet = new Parameter(blankValue, "powerOutlet", true, "", false);
		_systemChassis = new Parameter(blankValue, "systemChassis", true, "", false);
		_powerDomain = new Parameter(blankValue, "powerDomain", true, "", false);
		_slot = new Parameter(blankValue, "slot", true, "", false);
		_logicalModule = new Parameter(blankValue, "logicalModule", true, "", false);
		_portController = new Parameter(blankValue, "portController", true, "", false);
		_sensor = new Parameter(blankValue, "sensor", true, "", false);
		_coolingDevice = new Parameter(blankValue, "coolingUnit", true, "", false);
		_rack = new Parameter(blankValue, "rack", true, "", false);
		_bladeModule = new Parameter(blankValue, "bladeModule", true, "", false);
		_virtualServer = new Parameter(blankValue, "virtualServer", true, "", false);
		_processorPool = new Parameter(blankValue, "processorPool", true, "", false);
		_ups = new Parameter(blankValue, "ups", true, "", false);
		_storageDevice = new Parameter(blankValue, "storageSubsystem", true, "", false);
		_hybrid = new Parameter(blankValue, "hybridSystem", true, "", false);
		_expansion = new Parameter(blankValue, "expansion", true, "", false);

		// Parsing happens here: each item must equal the key of a kind not already used, otherwise
		// BadParamException is thrown. A TypeParser therefore never exists with a partly parsed
		// list.
		parser = new ParameterParser(stringToAnalyze, ",", _server, _powerUnit, _powerOutletGroup, _powerOutlet, _systemChassis, _powerDomain,
				_slot, _logicalModule, _portController, _sensor, _coolingDevice, _rack, _bladeModule, _virtualServer, _processorPool, _ups, _storageDevice, _hybrid, _expansion);
	}

	/**
	 * Like every query below, this only reads the parser's record of used keys; it is true when
	 * "server" appeared in any letter case.
	 */
	public boolean isServerType() {
		return parser.isParameterSpecified(_server.getKey());
	}

	public boolean isPowerUnitType() {
		return parser.isParameterSpecified(_powerUnit.getKey());
	}

	public boolean isPowerOutletGroupType() {
		return parser.isParameterSpecified(_powerOutletGroup.getKey());
	}

	public boolean isPowerOutletType() {
		return parser.isParameterSpecified(_powerOutlet.getKey());
	}

	public boolean isSystemChassisType() {
		return parser.isParameterSpecified(_systemChassis.getKey());
	}

	public boolean isPowerDomainType() {
		return parser.isParameterSpecified(_powerDomain.getKey());
	}

	public boolean isSlotType() {
		return parser.isParameterSpecified(_slot.getKey());
	}

	public boolean isLogicalModuleType() {
		return parser.isParameterSpecified(_logicalModule.getKey());
	}

	public boolean isPortControllerType() {
		return parser.isParameterSpecified(_portController.getKey());
	}

	public boolean isSensorType() {
		return parser.isParameterSpecified(_sensor.getKey());
	}

	/**
	 * The key is "coolingunit", so the item must read "coolingUnit", not "coolingDevice".
	 */
	public boolean isCoolingDeviceType() {
		return parser.isParameterSpecified(_coolingDevice.getKey());
	}

	public boolean isRackType() {
		return parser.isParameterSpecified(_rack.getKey());
	}

	public boolean isBladeModuleType() {
		return parser.isParameterSpecified(_bladeModule.getKey());
	}

	public boolean isVirtualServerType() {
		return parser.isParameterSpecified(_virtualServer.getKey());
	}

	public boolean isProcessorPoolType() {
		return parser.isParameterSpecified(_processorPool.getKey());
	}

	public boolean isUPSType() {
		return parser.isParameterSpecified(_ups.getKey());
	}

	/**
	 * The key is "storagesubsystem", so the item "storageDevice" is rejected rather than matched
	 * here.
	 */
	public boolean isStorageDeviceType() {
		return parser.isParameterSpecified(_storageDevice.getKey());
	}
	
	/**
	 * Matches the item "hybridSystem", because the key is "hybridsystem".
	 */
	public boolean isHybridType() {
		return parser.isParameterSpecified(_hybrid.getKey());
	}

	public boolean isExpansionType() {
		return parser.isParameterSpecified(_expansion.getKey());
	}

}
