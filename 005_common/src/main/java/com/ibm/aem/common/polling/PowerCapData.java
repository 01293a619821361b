package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor\n\n\n")
public class PowerCapData extends AbstractData {

	/**
	 * Marks this bag as power-cap data for consumers of AbstractData.
	 */
	public PowerCapData() {
		super(AbstractDataType.TYPE_POWER_CAP_DATA);

	}

	/**
	 * Gets the power cap.
	 * 
	 * @return the power cap
	 */
	public Integer getPCap() {

		AEMProperty prop = getProperty(PropertyDataType.POWER_CAP);
		if (prop == null) {
			return null;
		}
		// Power-cap values are whole numbers read back as Integer; null means the value was not
		// set.
		return prop.getValueAsInteger();
	}

	/**
	 * Sets the power cap.
	 * 
	 * @param cap
	 *            the new power cap
	 */
	public void setPCap(int cap) {

		AEMProperty pCap = new AEMProperty();
		pCap.setType(PropertyDataType.POWER_CAP);
		pCap.setValue(new Integer(cap));
		addProperty(pCap);
	}
	
	/**
	 * Gets the power cap max.
	 * 
	 * @return the power cap max
	 */
	public Integer getPCapMax() {

		AEMProperty prop = getProperty(PropertyDataType.POWER_CAP_MAX);
		if (prop == null) {
			return null;
		}
		return prop.getValueAsInteger();
	}

	/**
	 * Sets the power cap max.
	 * 
	 * @param capMax
	 *            the new power cap max
	 */
	public void setPCapMax(int capMax) {

		AEMProperty pCapMax = new AEMProperty();
		pCapMax.setType(PropertyDataType.POWER_CAP_MAX);
		pCapMax.setValue(new Integer(capMax));
		addProperty(pCapMax);
	}
	
	/**
	 * Gets the power cap min.
	 * 
	 * @return the power cap min
	 */
	public Integer getPCapMin() {

		AEMProperty prop = getProperty(PropertyDataType.POWER_CAP_MIN);
		if (prop == null) {
			return null;
		}
		return prop.getValueAsInteger();
	}

	/**
	 * Sets the power cap min.
	 * 
	 * @param capMin
	 *            the new power cap min
	 */
	public void setPCapMin(int capMin) {

		AEMProperty pCapMin = new AEMProperty();
		pCapMin.setType(PropertyDataType.POWER_CAP_MIN);
		pCapMin.setValue(new Integer(capMin));
		addProperty(pCapMin);
	}
	
	/**
	 * Gets the soft minimum power cap range
	 * 
	 * @return the soft minimum power cap
	 */
	public Integer getPCapSoftMin() {

		AEMProperty prop = getProperty(PropertyDataType.POWER_CAP_SOFT_MIN);
		if (prop == null) {
			return null;
		}
		return prop.getValueAsInteger();
	}

	/**
	 * Sets the soft minimum power cap range
	 * 
	 * @param capMin
	 *            the new soft minimum power cap
	 */
	public void setPCapSoftMin(int capMin) {

		AEMProperty pCapSoftMin = new AEMProperty();
		pCapSoftMin.setType(PropertyDataType.POWER_CAP_SOFT_MIN);
		pCapSoftMin.setValue(new Integer(capMin));
		addProperty(pCapSoftMin);
	}
	
	/**
	 * Adds two cap ranges field by field, e.g. caps 200 and 150 give 350 and max 300 plus 250
	 * gives 550. Every one of the four values must be set on both inputs, since unboxing a null
	 * getter result throws NullPointerException. The sum is plain int addition, so very large caps
	 * wrap around on overflow.
	 */
	public static PowerCapData aggregate(PowerCapData data1, PowerCapData data2) {

		// A new object is returned, so neither input is changed.
		PowerCapData returnValue = new PowerCapData();

		returnValue.setPCap(data1.getPCap() + data2.getPCap());
		returnValue.setPCapMax(data1.getPCapMax() + data2.getPCapMax());
		returnValue.setPCapMin(data1.getPCapMin() + data2.getPCapMin());
		returnValue.setPCapSoftMin(data1.getPCapSoftMin() + data2.getPCapSoftMin());
		
		return returnValue;
	}
}
