package com.ibm.aem.console.navigator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.console.util.PollingDataHandlerI;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.dynamicproperty.DynamicPropertyTarget;
import com.ibm.usmi.services.dynamicproperty.IDynamicPropertyProvider;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor.\n\n\n")
public class AemDynamicPropertyProvider implements IDynamicPropertyProvider,
        PollingDataHandlerI, ResourceChangeI {

    /**
     * Every map holds one value per element and is only updated here, never filled. An element
     * must already be a key in a map before polling can give it a value there.
     */
    protected Map<IManageableElement, Float> _minOutputPowerValues;
    protected Map<IManageableElement, Float> _maxOutputPowerValues;
    protected Map<IManageableElement, Float> _minAmbientTempValues;
    protected Map<IManageableElement, Float> _maxAmbientTempValues;
    protected Map<IManageableElement, Float> _avgInputPowerValues;
    protected Map<IManageableElement, Float> _maxInputPowerValues;
    protected Map<IManageableElement, Float> _minInputPowerValues;
    protected Map<IManageableElement, Float> _avgOutputPowerValues;
    protected Map<IManageableElement, Float> _ambientTempValues;
    protected Map<IManageableElement, Float> _exhaustTempValues;
    protected Map<IManageableElement, Float> _effectiveCPUValues;
    protected Map<IManageableElement, Float> _actualCPUutilizationValues;
    protected Map<IManageableElement, Float> _latentCPUutilizationValues;
    protected Map<IManageableElement, Float> _avgInputPowerExtValues;
    protected Map<IManageableElement, Float> _ambientTempExtValues;
    protected Map<IManageableElement, Float> _humidityValues;
    protected Map<IManageableElement, Float> _humidityExtValues;
    protected Map<IManageableElement, Float> _dewPointValues;
    protected Map<IManageableElement, Float> _dewPointExtValues;
    protected Map<IManageableElement, Float> _airFlowValues;
    protected AemDBServiceI _aemDB;

    /**
     * Copies the readings from one poll into the value maps for the element whose object ID equals
     * the polled moid. Each stored value adds one target to dynamicPropertiesToUpdate. polledData
     * and the list must not be null, and _aemDB must be set.
     */
    public void dataAdded(AbstractDataCollection polledData, List<DynamicPropertyTarget> dynamicPropertiesToUpdate) {

        final String METHOD = "dataAdded";
        Log.logger.entering("com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD);
        // The moid is read once and then compared against every key in every map below.
        long polledMoid = polledData.getMoid();

        // A moid that the database knows as a group only takes the group path, so none of the
        // per-asset maps below are touched for it.
        if (_aemDB.getGroup(polledMoid) != null) {
            groupDataAdded(polledData, dynamicPropertiesToUpdate);
            // This is an early return, so this call also logs its own exit, with a reason.
            Log.logger.exiting("com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "Group Data");
            return;
        }
        // --- get all dynamic properties for all Asset types
        PowerData inPD = polledData.getInputData();
        // getData returns the general data type, and the cast assumes that the entry stored under
        // each type key is that concrete class. A null result means that kind of data was not
        // polled, and the whole block for it is skipped.
        ACPowerData acInPD = (ACPowerData) (polledData.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA));

        PowerData outPD = polledData.getOutputData();
        EnvironmentData td = (EnvironmentData) (polledData.getData(AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA));
        CPUData cd = (CPUData) (polledData.getData(AbstractData.AbstractDataType.TYPE_CPU_DATA));

        // Each reading is handled on its own. A null value leaves the last stored value as it is
        // and adds no update target for that property.
        if (inPD != null) {

            // Input data
            Float avgInputPower = inPD.getAvgPower();
            if (avgInputPower != null) {
                // The level is checked first so that the message string is only built when FINEST
                // logging is on.
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AvgInputPower " + avgInputPower );
                }
                // Each map is locked on its own for the whole scan and put, so other code that
                // locks the same map sees either the old value or the new one. The locks are taken
                // one after another and never nested.
                synchronized (_avgInputPowerValues) {
                    // The maps are keyed by element, not by ID, so finding the polled element
                    // takes a linear scan that compares object IDs. If no key matches, nothing is
                    // stored and no target is added.
                    Set<IManageableElement> _set = _avgInputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // Replacing the value of a key that is already in the map is not a
                            // structural change, so the key set iterator in use stays valid. The
                            // break right after it ends the walk before another step could run
                            // into a later change.
                            _avgInputPowerValues.put(me, avgInputPower);
                            // The target names the element and the property key whose stored value
                            // changed. The caller gets back the same list it passed in, with items
                            // added.
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AVG_INPUT_POWER"));
                            // Only the first element whose object ID matches gets the new value.
                            // Any other key with the same ID keeps its old value and gets no
                            // update target.
                            break;
                        }
                    }
                }
            }

            Float maxInputPower = inPD.getMaxPower();
            if (maxInputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MaxInputPower "
                            + maxInputPower);
                }
                synchronized (_maxInputPowerValues) {
                    Set<IManageableElement> _set = _maxInputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _maxInputPowerValues.put(me, maxInputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MAXIMUM_INPUT_POWER"));
                            break;
                        }
                    }
                }
            }

            Float minInputPower = inPD.getMinPower();
            if (minInputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MinInputPower "
                            + minInputPower);
                }
                synchronized (_minInputPowerValues) {
                    Set<IManageableElement> _set = _minInputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _minInputPowerValues.put(me, minInputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MINIMUM_INPUT_POWER"));
                            break;
                        }
                    }
                }
            }
        }

        if (acInPD != null) {

            // AC Input data
            Float extInputPower = acInPD.getAvgPowerExternal();
            if (extInputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "ExtInputPower "
                            + extInputPower);
                }
                synchronized (_avgInputPowerExtValues) {
                    Set<IManageableElement> _set = _avgInputPowerExtValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _avgInputPowerExtValues.put(me, extInputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_EXT_SOURCE_AVG_INPUT_POWER"));
                            break;
                        }
                    }
                }
            }
        }

        if (outPD != null) {

            // Output data
            Float avgOutputPower = outPD.getAvgPower();
            if (avgOutputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AvgOutputPower " + avgOutputPower);
                }
                synchronized (_avgOutputPowerValues) {
                    Set<IManageableElement> _set = _avgOutputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _avgOutputPowerValues.put(me, avgOutputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AVG_OUTPUT_POWER"));
                            break;
                        }
                    }
                }
            }

            Float minOutputPower = outPD.getMinPower();
            if (minOutputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MinOutputPower "
                            + minOutputPower);
                }
                synchronized (_minOutputPowerValues) {
                    Set<IManageableElement> _set = _minOutputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _minOutputPowerValues.put(me, minOutputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MINIMUM_OUTPUT_POWER"));
                            break;
                        }
                    }
                }
            }

            Float maxOutputPower = outPD.getMaxPower();
            if (maxOutputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MaxOutputPower "
                            + maxOutputPower);
                }
                synchronized (_maxOutputPowerValues) {
                    Set<IManageableElement> _set = _maxOutputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _maxOutputPowerValues.put(me, maxOutputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MAXIMUM_OUTPUT_POWER"));
                            break;
                        }
                    }
                }
            }
        }

        if (td != null) {

            // --- Environment data
            Float ambientTemp = td.getAmbientTemp();
            if (ambientTemp != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AmbientTemp "
                            + ambientTemp);
                }
                synchronized (_ambientTempValues) {
                    Set<IManageableElement> _set = _ambientTempValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _ambientTempValues.put(me, ambientTemp);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AMBIENT_TEMPERATURE"));
                            break;
                        }
                    }
                }
            }

            Float minAmbientTemp = td.getAmbientTempMin();
            if (minAmbientTemp != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MinAmbientTemp "
                            + minAmbientTemp);
                }
                synchronized (_minAmbientTempValues) {
                    Set<IManageableElement> _set = _minAmbientTempValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _minAmbientTempValues.put(me, minAmbientTemp);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MINIMUM_AMBIENT_TEMPERATURE"));
                            break;
                        }
                    }
                }
            }

            Float maxAmbientTemp = td.getAmbientTempMax();
            if (maxAmbientTemp != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MaxAmbientTemp "
                            + maxAmbientTemp);
                }
                synchronized (_maxAmbientTempValues) {
                    Set<IManageableElement> _set = _maxAmbientTempValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _maxAmbientTempValues.put(me, maxAmbientTemp);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MAXIMUM_AMBIENT_TEMPERATURE"));
                            break;
                        }
                    }
                }
            }

            // External ambient temperature is stored as read, with no scaling, unlike humidity.
            Float ambientTempExt = td.getAmbientTempExternal();
            if (ambientTempExt != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AmbientTempExt "
                            + ambientTempExt);
                }
                synchronized (_ambientTempExtValues) {
                    Set<IManageableElement> _set = _ambientTempExtValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _ambientTempExtValues.put(me, ambientTempExt);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AMBIENT_TEMP_EXT"));
                            break;
                        }
                    }
                }
            }

            Float exhaustTemp = td.getExhaustTemp();
            if (exhaustTemp != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "ExhaustTemp "
                            + exhaustTemp);
                }
                synchronized (_exhaustTempValues) {
                    Set<IManageableElement> _set = _exhaustTempValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _exhaustTempValues.put(me, exhaustTemp);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_EXHAUST_TEMPERATURE"));
                            break;
                        }
                    }
                }
            }

            Float humidity = td.getHumidityPercentage();
            if (humidity != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "Humidity " + humidity);
                }
                synchronized (_humidityValues) {
                    Set<IManageableElement> _set = _humidityValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // The humidity reading is stored as a fraction, not a percentage: 45.0
                            // is stored as 0.45. Integer 100 is widened to float, so the division
                            // is done in floating point.
                            _humidityValues.put(me, (humidity / 100));
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_HUMIDITY"));
                            break;
                        }
                    }
                }
            }

            Float humidityExt = td.getHumidityPercentageExternal();
            if (humidityExt != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "HumidityExt "
                            + humidityExt);
                }
                synchronized (_humidityExtValues) {
                    Set<IManageableElement> _set = _humidityExtValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // The external humidity is scaled the same way as the internal one:
                            // 62.5 is stored as 0.625.
                            _humidityExtValues.put(me, (humidityExt / 100));
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_HUMIDITY_EXT"));
                            break;
                        }
                    }
                }
            }

            // Dew point values are stored without scaling.
            Float dewPoint = td.getDewPoint();
            if (dewPoint != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "DewPoint " + dewPoint);
                }
                synchronized (_dewPointValues) {
                    Set<IManageableElement> _set = _dewPointValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _dewPointValues.put(me, dewPoint);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_DEW_POINT"));
                            break;
                        }
                    }
                }
            }

            Float dewPointExt = td.getDewPointExternal();
            if (dewPointExt != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "DewPointExt "
                            + dewPointExt);
                }
                synchronized (_dewPointExtValues) {
                    Set<IManageableElement> _set = _dewPointExtValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _dewPointExtValues.put(me, dewPointExt);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_DEW_POINT_EXT"));
                            break;
                        }
                    }
                }
            }

            // Air flow is stored as read, with no unit conversion.
            Float airFlow = td.getAirFlow();
            if (airFlow != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "airFlow " + airFlow);
                }
                synchronized (_airFlowValues) {
                    Set<IManageableElement> _set = _airFlowValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _airFlowValues.put(me, airFlow);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AIRFLOW"));
                            break;
                        }
                    }
                }
            }
        }
        if (cd != null) {

            // ------ CPU data
            Double effectiveCPU = cd.getEffectiveCpuSpeedInPercent();
            if (effectiveCPU != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "EffectiveCPU "
                            + effectiveCPU);
                }
                synchronized (_effectiveCPUValues) {
                    Set<IManageableElement> _set = _effectiveCPUValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // The Double percentage is narrowed to float and then turned into a
                            // fraction: 87.5 is stored as 0.875.
                            _effectiveCPUValues.put(me, (effectiveCPU.floatValue() / 100.0F));
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_EFFECTIVE_CPU"));
                            break;
                        }
                    }
                }
            }

            Float actualCPUutilization = cd.getActualCPUutilization();
            if (actualCPUutilization != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "ActualCPUutilization "
                            + actualCPUutilization);
                }
                synchronized (_actualCPUutilizationValues) {
                    Set<IManageableElement> _set = _actualCPUutilizationValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // The utilization percentage is stored as a fraction: 40.0 is stored
                            // as 0.4.
                            _actualCPUutilizationValues.put(me, (actualCPUutilization / 100.0F));
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_ACTUAL_CPU_UTILIZATION"));
                            break;
                        }
                    }
                }
            }

            Float latentCPUutilization = cd.getLatentCPUutilization();
            if (latentCPUutilization != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "LatentCPUutilization "
                            + latentCPUutilization);
                }
                synchronized (_latentCPUutilizationValues) {
                    Set<IManageableElement> _set = _latentCPUutilizationValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // The latent utilization uses the same percent-to-fraction scaling:
                            // 12.0 is stored as 0.12.
                            _latentCPUutilizationValues.put(me, (latentCPUutilization / 100.0F));
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_LATENT_CPU_UTILIZATION"));
                            break;
                        }
                    }
                }
            }
        }
        // This exit is logged only on the per-asset path; the group path logs its own exit above.
        Log.logger.exiting("com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD);
    }

        // group data
    protected Map<IManageableElement, Float> _avgInputPowerACValues;

    /**
     * Group maps follow the same rule as the asset maps: only elements that are already keys get
     * values.
     */
    protected Map<IManageableElement, Float> _avgInputPowerDCValues;

    /**
     * Handles a poll for a group moid. Only the average AC and DC input power are stored; any
     * other data in the collection is ignored. It is public, so it can also be called directly,
     * without the group check in dataAdded.
     */
    public void groupDataAdded(AbstractDataCollection polledData,
            List<DynamicPropertyTarget> dynamicPropertiesToUpdate) {

        final String METHOD = "groupDataAdded";
        Log.logger.entering("com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD);
        long polledMoid = polledData.getMoid();

        ACPowerData acInPD = (ACPowerData) (polledData.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA));
        // The DC input data is looked up by its own type key and cast to the general power data
        // class, while the AC data has a class of its own.
        PowerData dcInPD = (PowerData) (polledData.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN));

        if (acInPD != null) {

            // On the group path the AC reading is the plain average power, not the external
            // average that dataAdded uses.
            Float avgInputPowerAC = acInPD.getAvgPower();
            if (avgInputPowerAC != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AvgInputPowerAC "
                            + avgInputPowerAC);
                }
                synchronized (_avgInputPowerACValues) {
                    Set<IManageableElement> _set = _avgInputPowerACValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _avgInputPowerACValues.put(me, avgInputPowerAC);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AVG_INPUT_POWER_AC"));
                            break;
                        }
                    }
                }
            }
        }

        // AC and DC are handled separately, so a group that reports only one of them gets only
        // that property updated.
        if (dcInPD != null) {
            Float avgInputPowerDC = dcInPD.getAvgPower();
            if (avgInputPowerDC != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AvgInputPowerDC "
                            + avgInputPowerDC);
                }
                synchronized (_avgInputPowerDCValues) {
                    Set<IManageableElement> _set = _avgInputPowerDCValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _avgInputPowerDCValues.put(me, avgInputPowerDC);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AVG_INPUT_POWER_DC"));
                            break;
                        }
                    }
                }
            }
        }
        // The exit is logged once; with no group data present, nothing is added to the list.
        Log.logger.exiting("com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD);
    }

    /**
     * Resource changes do not affect this provider: stored values are only replaced by polling
     * data.
     */
    public void resourceUpdated(long moid) {}
}
