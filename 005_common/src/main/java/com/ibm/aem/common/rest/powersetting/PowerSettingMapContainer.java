package com.ibm.aem.common.rest.powersetting;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.HashMap;

/**
 * Wrapper class for HashMap that contains power setting information.
 */
@Copyright(

		"\n\nLicensed Materials - Property of IBM\n\n" +
				"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
				"US Government Users Restricted Rights - Use, duplication or\n"	 +
				"disclosure restricted by GSA ADP Schedule Contract with\n" +
				"IBM Corp.\n\n\n")
public  class PowerSettingMapContainer	
{

	// A HashMap that contains key and value.
	private HashMap powerSettingMap=null;
	
	/**
     * Constructor, creating the PowerSettingMap.	
     * 
     * @param map the input HashMap
     */
	public PowerSettingMapContainer(HashMap map){
	   // The map is stored by reference and never copied, so later changes by the caller show
	   // through getPowerSettingMap.
	   powerSettingMap=map;
	}

	// Getter
	public HashMap<String,Object> getPowerSettingMap(){
		// The raw HashMap is returned as HashMap<String,Object> without a check, so it relies on
		// the marshaller filling it only with String keys.
		return powerSettingMap;
	}

}
