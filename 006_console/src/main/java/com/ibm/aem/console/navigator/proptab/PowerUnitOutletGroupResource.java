/*
 * Builds the property panels for a power unit outlet group, reading amperage and voltage from the
 * PowerUnitOutletGroup that _emr is cast to. Highlights and null-bean details both show output
 * power, capacity used (from amperage used against capacity) and the metered device. Details also
 * add time, minimum and maximum output power, and amperage used. The voltage entry is added
 * whether or not a bean is given, falling back to the global setting when the group has none.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright(value = "\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class PowerUnitOutletGroupResource extends AemResource
{
    private static final String PREFIX = "PUOG";
    private static final String HIGHLIGHT_PREFIX = "hl" + PREFIX;

    @Override
    public UIComponent getHighlights()
    {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);
        highlights.setAddNullValues(false);
        // The cast requires _emr to be a PowerUnitOutletGroup; any other type throws
        // ClassCastException.
        PowerUnitOutletGroup puog = (PowerUnitOutletGroup)_emr;
        highlights.addAverageOutputPowerProp();
        // Capacity used is computed inside the component from the two amperage values passed here,
        // not from a stored percentage.
        highlights.addCapacityUsedProp(puog.getAmperageUsed(), puog.getAmperageCapacity());
        highlights.addMeteredDeviceProp();

        return highlights.getComponent();
    }

    @Override
    public UIComponent getDetails(AemPropertiesBean aemPropBean)
    {
    	AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
    	details.setPropBean(aemPropBean);

        PowerUnitOutletGroup puog = (PowerUnitOutletGroup)_emr;

    	if (aemPropBean == null)
    	{
    		details.addTimeProp();
    	    
            details.addAverageOutputPowerProp();
    	    details.addMinimumOutputPowerProp();
    	    details.addMaximumOutputPowerProp();

            details.addAmperageUsedProp(puog.getAmperageUsed());
            
    	    details.addCapacityUsedProp(puog.getAmperageUsed(), puog.getAmperageCapacity());
    	    
            details.addMeteredDeviceProp();
       	}
    	
        // A voltage of -1 means none is set, so use the global voltage
        float voltage = puog.getVoltage();
        // A stored voltage of -1 is replaced by the global voltage, while a stored 230 is passed
        // on unchanged. The comparison is exact, so other negative values are not replaced.
        voltage = voltage == -1 ? GlobalSettingsAccess.getInstance().getVoltage() : voltage;
        details.addVoltageProp(voltage);
    	
    	return details.getComponent();
    }

    @Override
    public UIComponent getTasks()
    {
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
        tasks.addTrendDataLink();
        tasks.addEditSensorLink();
        // The outlet listing is given the type name "PowerOutletGroup"; no cost or zone links are
        // added for this resource.
        tasks.addListOutletsLink("PowerOutletGroup");
        return tasks.getComponent();
    }
}
