/*
 * Declares what a value holder must offer so its reading can be read and replaced as a Float and
 * reported with the unit it is measured in.
 */
package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor\n\n\n")
public interface IDataTypeConvertible {

	/* These methods are used to help make unit conversions easier */
	public Float getValueAsFloat();

	public void setValue(Float value);

	/**
	 * The unit is given as the UnitType type nested in UnitTypeConverter.
	 */
	public UnitTypeConverter.UnitType getUnitType();

}
