/*
 * Builds the property panels for a group resource, showing AC and DC input power and policies
 * rather than per-sensor readings. In getDetails, a null bean yields the measurement entries
 * followed by pricing. A non-null bean yields pricing followed by the metering enable and interval
 * entries, so the two cases share only the pricing block. The task panel adds the power capping
 * and power savings links through their Force variants, and canEdit always returns true.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.polling.AbstractData;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright(value = "\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class GroupResource extends AemResource
{
	private static final String PREFIX = "GROUP";
    private static final String HIGHLIGHT_PREFIX = "hl" + PREFIX;

    @Override
    public UIComponent getHighlights()
    {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);
        highlights.setAddNullValues(false);

        // Average input power is added twice, once per data type, so AC and DC input appear as
        // separate entries.
        highlights.addAverageInputPowerProp(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
        highlights.addAverageInputPowerProp(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
        highlights.addPoliciesProp();

        return highlights.getComponent();
    }

    @Override
    public UIComponent getDetails(AemPropertiesBean aemPropBean)
    {
    	AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
    	details.setPropBean(aemPropBean);

    	if (aemPropBean == null)
    	{
            details.addAverageInputPowerProp(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
            details.addAverageInputPowerProp(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
            details.addPoliciesProp();
    	}
        details.addPriceKWhProp();
        details.addPriceCurrencyTypeProp();
        details.addCoolingRateMultProp();

        // Metering settings are added only when a bean is given, the reverse of the condition on
        // the measurement block above.
        if (aemPropBean != null)
        {
            details.addMeteringEnabledProp();
            details.addMeteringIntervalProp();
        }
        
    	return details.getComponent();
    }

    @Override
    public UIComponent getTasks()
    {
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
        tasks.addCostCalcLink();
        tasks.addTrendDataLink();
        tasks.addPowerCappingLinkForce();
        tasks.addPowerSavingsLinkForce();
        return tasks.getComponent();
    }

    @Override
    public boolean canEdit()
    {
        return true;
    }
}
