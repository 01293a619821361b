/*
 * Builds the property-panel content for a physical sensor, treating the shared resource `_emr` as
 * a PhysicalSensor throughout. addCommonProps gives both the highlights and the details the sensor
 * type and last value, with a unit key chosen by sensor type. canMeterDevices looks up the root
 * resource's type in the database to decide whether a metered-device entry appears. Current
 * sensors are the only editable type, and their details gain voltage and power-factor entries even
 * when a properties bean is passed.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class SensorResource extends AemResource {
    private static final String PREFIX = "sensor";
    private static final String HIGHLIGHT_PREFIX = "hlsensor";

    public SensorResource () {
    }

    /**
     * Null values stay suppressed for the whole highlights build.
     */
    public UIComponent getHighlights() {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);
        highlights.setAddNullValues(false);

        addCommonProps(highlights, HIGHLIGHT_PREFIX);

        if (canMeterDevices()) {
            highlights.addMeteredDeviceProp();
        }

        return highlights.getComponent();
    }

    /**
     * Only current sensors are editable; any other sensor type returns false.
     */
    public boolean canEdit() {
        PhysicalSensor sensor = (PhysicalSensor)_emr;
        return (sensor.getSensorType() == PhysicalSensor.SensorType.TYPE_CURRENT);
    }

    public UIComponent getDetails(com.ibm.aem.console.navigator.proptab.AemPropertiesBean aemPropBean) {
        AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
        details.setPropBean(aemPropBean);

        PhysicalSensor sensor = (PhysicalSensor)_emr;
        // The index, common entries and metered-device entry are added only without a bean.
        if (aemPropBean == null) {
            details.addTimeProp(sensor);

            // -1 means no index, so the entry is passed a null value instead of a formatted
            // number.
            int index = sensor.getIndex();
            String indexStr = null;
            if (index != -1) {
                indexStr = _numberFormatter.format(index);
            }
            details.addReadOnlyProp("sensor_aemProps_sensorIndex", "INDEX_LABEL", indexStr);

            addCommonProps(details, PREFIX);

            // Sensors accepted by this ConsoleUtils check get extra output-power, temperature and
            // humidity entries.
            if (ConsoleUtils.isPowerXpertResource(sensor)) {
                 details.addAverageOutputPowerProp();
                 details.addMinimumOutputPowerProp();
                 details.addMaximumOutputPowerProp();
                 details.addAmbientTempProp();
                 details.addExhaustTempProp();
                 details.addHumidityProp();
            }

            if (canMeterDevices()) {
                details.addMeteredDeviceProp();
            }
        }

        // Checked outside the bean test, so current sensors show voltage and power factor in both
        // modes.
        if (sensor.getSensorType() == PhysicalSensor.SensorType.TYPE_CURRENT) {
              float voltage = sensor.getVoltage();
              details.addVoltageProp(voltage);
              details.addPowerFactorProp();
        }

        return details.getComponent();
    }

    /**
     * Example: a current sensor under a UPS root gives true, a voltage sensor under the same root
     * gives false, and any sensor whose root is another type gives false.
     */
    private boolean canMeterDevices() {
       long rootMoid = _emr.getRootMoid();
       EnergyManagedResource.ResourceType rootEmrType = _aemDB.getResourceType(rootMoid);
       if ((rootEmrType == EnergyManagedResource.ResourceType.IPDU) ||
           (rootEmrType == EnergyManagedResource.ResourceType.METERING_UNIT) ||
           (rootEmrType == EnergyManagedResource.ResourceType.UPS)) {
           PhysicalSensor sensor = (PhysicalSensor)_emr;
           if (sensor.getSensorType() == PhysicalSensor.SensorType.TYPE_VOLTAGE) {
               return false;
           }

           return true;
       } else {
           return false;
       }
    }

    /**
     * The prefix forms the entry ids, so for example "hlsensor_aemProps_sensorType" in highlights
     * and "sensor_aemProps_sensorType" in details.
     */
    private void addCommonProps(AemPropertyComponent uiComponent, String prefix) {
        String powerUnits = (_emr.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ? "BTUS_HOUR_VALUE" : "WATTS_VALUE";        
        String tempUnits = (_emr.getThermalMeasurementUnit() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) ? "FAHRENHEIT_VALUE" : "CELSIUS_VALUE";        
        
        PhysicalSensor sensor = (PhysicalSensor)_emr;
        PhysicalSensor.SensorType sensorType = sensor.getSensorType();
        String sensorTypeName = PhysicalSensor.getSensorTypeName(sensorType, _locale);
        uiComponent.addReadOnlyProp(prefix + "_aemProps_sensorType", "SENSOR_TYPE_LABEL", sensorTypeName);

        // Types not listed keep a null unit. Consumption and production share the configured power
        // unit, and temperature and dew point share the thermal unit.
        String unitType = null;
        if (sensorType == PhysicalSensor.SensorType.TYPE_CURRENT) {
            unitType = "AMPS_VALUE";
        } else if (sensorType == PhysicalSensor.SensorType.TYPE_HUMIDITY) {
            unitType = "PERCENT_VALUE";
        } else if (sensorType == PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION) {
            unitType = powerUnits;
        } else if (sensorType == PhysicalSensor.SensorType.TYPE_POWER_PRODUCTION) {
            unitType = powerUnits;
        } else if (sensorType == PhysicalSensor.SensorType.TYPE_TEMPERATURE) {
            unitType = tempUnits;
        } else if (sensorType == PhysicalSensor.SensorType.TYPE_VOLTAGE) {
            unitType = "VOLTS_VALUE";
        } else if (sensorType == PhysicalSensor.SensorType.TYPE_DEW_POINT) {
            unitType = tempUnits;
        }

        float value = sensor.getLastValue();
        String valueStr = null;
        // -1 marks a missing reading, so the value entry is passed null.
        if (value != -1) {
            valueStr = _numberFormatter.format(value);
        }
        uiComponent.addReadOnlyProp(prefix + "_aemProps_sensorValue", "SENSOR_VALUE_LABEL", valueStr, unitType);

        if (ConsoleUtils.isPowerXpertResource(sensor)) {
          // The capacity entry gets the raw last and maximum values, not the formatted string.
          uiComponent.addCapacityUsedProp(sensor.getLastValue(), sensor.getMaxValue());
        }
    }

    /**
     * Only edit and trend links are offered for sensors.
     */
    public UIComponent getTasks() {
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);

        tasks.addEditSensorLink();
        tasks.addTrendDataLink();

        return tasks.getComponent();
    }
}
