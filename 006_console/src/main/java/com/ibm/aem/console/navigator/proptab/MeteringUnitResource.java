/*
 * Builds the details and task panels for a metering unit; getHighlights returns null, so no
 * highlights component is supplied. A null bean adds support level and cooling device, plus the
 * time and output power entries when the MeteringUnit's displayPollingData() is true. Metering
 * enable and interval entries are added in every case. The PDU configuration link and canConfigure
 * both depend on containsSensors().
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright(value = "\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class MeteringUnitResource extends AemResource
{
    private static final String PREFIX = "mu";
    private static final String HIGHLIGHT_PREFIX = "hl" + PREFIX;

    @Override
    public UIComponent getHighlights()
    {
    	return null;
    }

    @Override
    public UIComponent getDetails(AemPropertiesBean aemPropBean)
    {
    	AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
    	details.setPropBean(aemPropBean);
    	if (aemPropBean == null)
    	{
            details.addSupportLevelProp();
            // The flag is read once and reused by both checks below. The cast requires _emr to be
            // a MeteringUnit, otherwise ClassCastException.
            boolean displayPollingData = ((MeteringUnit)_emr).displayPollingData();
            if (displayPollingData)
            {
                details.addTimeProp();
            }
            if (displayPollingData)
            {
                details.addAverageOutputPowerProp();
            }
            details.addCoolingDeviceProp();
    	}
    	details.addMeteringEnabledProp();
    	details.addMeteringIntervalProp();
    	return details.getComponent();
    }

    @Override
    public UIComponent getTasks()
    {
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
        // Same check as canConfigure, so the configuration link is offered exactly when
        // configuring is allowed.
        if (containsSensors())
        {
            tasks.addConfigPDULink();
        }
        // The listing links use the type name "PortController", and this resource also lists plain
        // sensors.
        tasks.addListSensorsLink   ("PortController");
        tasks.addListPoweringOutletsLink("PortController");
        tasks.addListPoweringPowerUnitsLink("PortController");
        tasks.addListMeteringSensorsLink("PortController");
        tasks.addListCoolingDevicesLink("PortController");
        tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();
        return tasks.getComponent();
    }

	@Override
    public boolean canConfigure()
	{
		return containsSensors();
    }
}
