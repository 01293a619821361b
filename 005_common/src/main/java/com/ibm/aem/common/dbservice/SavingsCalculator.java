package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2010, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class SavingsCalculator {

    class EventSorter implements Comparator<EventData> {

        private static final String OFF_TEXT = "_off";
        private static final String ON_TEXT = "_on";


        /**
         * Orders events by generated date. On equal dates, an "_off" event sorts before an "_on"
         * event, so a switch-off and switch-on at the same instant close one period before opening
         * the next.
         */
        public int compare(EventData obj1, EventData obj2) {
            int comparedValue = obj1.getGeneratedDate().compareTo(obj2.getGeneratedDate());
            if(comparedValue == 0) {
                if(obj1.getEventTextKey().toLowerCase().contains(OFF_TEXT) &&
                        obj2.getEventTextKey().toLowerCase().contains(ON_TEXT)) {
                    return -1;
                } else if(obj2.getEventTextKey().toLowerCase().contains(OFF_TEXT) &&
                        obj1.getEventTextKey().toLowerCase().contains(ON_TEXT)) {
                    return 1;
                }
            }
            return comparedValue;
        }
    }

    @Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
    class PowerEstimationCurve {

        private final double intercept;
        private final double powerTransform;
        private final double sloap;
        private final double zeroValue;

        /**
         * The coefficients define predict, which returns (intercept + utilization * sloap) raised
         * to 1/powerTransform. Utilization below 0.05 returns zeroValue instead.
         */
        public PowerEstimationCurve(double intercept, double sloap, double powerTransform, double zeroValue) {
            this.intercept = intercept;
            this.powerTransform = powerTransform;
            this.sloap = sloap;
            this.zeroValue = zeroValue;
        }

        /**
         * Will calculate the energy saved.
         *
         * This method takes the base power (no normalization is assumed to be necessary) and will use get the predicted power within this method.
         *
         * @param utilization The utilization that should be used for the incoming average power value.
         * @param averagePower The average power of the server.
         * @param otherCurve The Other power estimation curve, so the power for the other curve.
         * @return returns the amount of energy saved
         */
        public long energySaved(double utilization, long averagePower, PowerEstimationCurve otherCurve) {
            long basePower = getBasePower(utilization, averagePower);
            long otherPower = Math.round(otherCurve.predict(utilization) * basePower);
            return otherPower - averagePower;
        }

        private long getBasePower(double utilization, long averagePower) {
            double percentNow = predict(utilization);
            // A prediction of zero makes this an infinity, which Math.round clamps to
            // Long.MAX_VALUE or Long.MIN_VALUE.
            double x = averagePower / percentNow;
            return Math.round(x);
        }

        /**
         * Will take the utilization as the x variable and will return the predicted power.
         *
         * @param utilization The utilization in the range [0,1] will be used as the x variable.
         * @return The predicted power value.
         */
        private double predict(double utilization) {
            // Very low utilization uses the fixed zero value.
            if(utilization < .05) {
                return zeroValue;
            }

            double temp = intercept + utilization * sloap;
            // A negative base with a non-integer exponent yields NaN.
            temp = Math.pow(temp, 1 / powerTransform);

            return temp;
        }
    }

    /*
     * The Power Savings Mode enumeration.
     *
     * This enumeration is used to keep track of what power savings mode that the system is in.
     */
    protected enum PowerSavingsMode {
        /**
         * The System is is Dynamic power savings mode.
         */
        DYNAMIC,
        /**
         * The System is in Dynamic power savings mode but it is tuned to favor performance.
         */
        DYNAMIC_FAVOR_PERFORMANCE,
        /**
         * The System in is in nominal mode.
         */
        NOMINAL,
        /**
         * The System in is in static power savings mode.
         */
        STATIC,
        /**
         * The Systems mode is unknown.
         */
        UNKNOWN
    }

    @Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
    protected class ServerEnergySavings {

        /**
         * Each mode has its own curve. All savings are computed against atlasNominal as the other
         * curve.
         */
        private final PowerEstimationCurve atlasFavorPerformance = new PowerEstimationCurve(.297, 2.074, 6.28, 0.6);
        private final PowerEstimationCurve atlasFavorPower = new PowerEstimationCurve(8.369, -6.866, -3.705, .55);
        private final PowerEstimationCurve atlasNominal = new PowerEstimationCurve(.7737, .226, 1.0, .77);
        private final PowerEstimationCurve atlasStatic = new PowerEstimationCurve(.71222, 0, 1.0, .712222);
        private final Float coolingMultiplier;
        Map<String, Double> normalPowerMap = new HashMap<String, Double>();
        private final Float priceKWh;

        private final EnergyManagedResource serverEMR;

        public ServerEnergySavings(EnergyManagedResource serverEMR) {
            this.serverEMR = serverEMR;

            CostCalculatorI costCalc = (CostCalculatorI) serverEMR;
            // A value of -1 marks an unset multiplier or price. Either one being null makes
            // getCostSavings return null.
            if(costCalc.getCoolingMultiplier() == -1) {
                this.coolingMultiplier = null;
            } else {
                this.coolingMultiplier = costCalc.getCoolingMultiplier();
            }
            if(costCalc.getPriceKWh() == -1) {
                this.priceKWh = null;
            } else {
                this.priceKWh = costCalc.getPriceKWh();
            }
        }

        public Float getCoolingMultiplier() {
            return coolingMultiplier;
        }

        /**
         * This method will calculate the cost savings.
         *
         * @param energySaved The energy saved in the server's power measurement unit
         * @return returns the cost savings.
         */
        public Double getCostSavings(Integer energySaved) {
            Double costSavings = null;
            if(energySaved != null && priceKWh != null && coolingMultiplier != null) {

                Double EnergySavedTemp = energySaved.doubleValue();
                GlobalSettingsAccess.PowerUnitType put = serverEMR.getPowerMeasurementUnit();
                // Watt-based units are divided by 1000 to reach kilowatt units before the kWh
                // price is applied. The cost is energy * price * (1 + coolingMultiplier). For
                // example, 2000 W with a price of 0.1 and a multiplier of 0.5 gives 2 * 0.1 * 1.5
                // = 0.3.
                if(put == GlobalSettingsAccess.PowerUnitType.WATTS) {
                    EnergySavedTemp = EnergySavedTemp/1000;
                }

                costSavings = EnergySavedTemp * priceKWh + EnergySavedTemp * priceKWh * coolingMultiplier;
            }

            return costSavings;
        }

        public EnergyManagedResource getEMR() {
            return serverEMR;
        }

        /**
         * Will determine and return the amount of energy saved on the resource during the specified time period.
         *
         * @param utilization Utilization value used for calculation in the range [0,1]. 1 = 100%, .5 = 50%, 0 = 0%.
         * @param start The start time point in unix epoch time.
         * @param end The end time point in unix epoch time.
         * @return returns the amount of power saved for the server.
         */
        public double getEnergySaved(double utilization, int start, int end) throws AEMException {
            // Double.NEGATIVE_INFINITY marks a non-Atlas server. The caller converts it to a null
            // savings value.
            if(!isAtlas()) {
                return Double.NEGATIVE_INFINITY;
            }

            Map<String, Double> powerPercent = getPowerPercentages(start, end);
            long averagePower = Math.round(getNormalizedPower(utilization, start, end));
            double powerPotentiallySaved = 0;
            double totalHours = ((end - start) / 60.0 / 60.0);

            // Each savings mode contributes its energy delta, weighted by its share of the period
            // and multiplied by the hours. If a mode key is missing from the map, the unboxing
            // throws a NullPointerException.
            powerPotentiallySaved += atlasFavorPerformance.energySaved(utilization, averagePower, atlasNominal) * powerPercent.get(PowerSavingsMode.DYNAMIC_FAVOR_PERFORMANCE.toString()).doubleValue() * totalHours;
            powerPotentiallySaved += atlasFavorPower.energySaved(utilization, averagePower, atlasNominal) * powerPercent.get(PowerSavingsMode.DYNAMIC.toString()).doubleValue() * totalHours;
            powerPotentiallySaved += atlasStatic.energySaved(utilization, averagePower, atlasNominal) * powerPercent.get(PowerSavingsMode.STATIC.toString()).doubleValue() * totalHours;

            return powerPotentiallySaved;
        }

        /**
         * This method will get all of the energy savings events that have occurred within the specified time range.
         *
         * @param startTime The start time of the time range to query for events in unix epoch time.
         * @param endTime The end of the time range to query for events in unix epoch time.
         * @return returns a list of events that have occurred within the specified time range.
         */
        public List<EventData> getEnergySavingEvents(int startTime, int endTime) {
            return SavingsCalculator.this.getEnergyEvents(this, startTime, endTime);
        }

        /**
         * This method determine the total energy savings of a resource for the given time period and power savings mode.
         *
         * @param utilization A discretion variable to determine job load of the server in the range [0,1].
         * @param start The start time of the period to consider in unix epoch time.
         * @param end The end time of the period to consider in unix epoch time.
         * @param mode The power savings mode of the resource.
         * @return returns the total energy savings.
         * @throws AEMException
         */
        public Integer getEnergySavingsPrediction(double utilization, int start, int end, PowerSavingsMode mode) throws AEMException {
            if(!isAtlas()) {
                return null;
            }

            final int totalSeconds = end - start;
            final double totalHours = totalSeconds / 60.0 / 60;

            final int currentTime = (int) (System.currentTimeMillis() / 1000);
            long averagePower;

            // If both dates are in the past
            if((start <= currentTime) && (end <= currentTime)) {
                // Calculate the normalized power for the date range
                averagePower = Math.round(getNormalizedPower(utilization, start, end));
            } else {
                // Use the most recent period of the same length.
                try {
                    averagePower = Math.round(getNormalizedPower(utilization, currentTime - totalSeconds, currentTime));
                } catch (AEMException e) {
                    try {
                        // If no historical data, see if any in the last hour.
                        averagePower = Math.round(getNormalizedPower(utilization, currentTime - 3600, currentTime));
                    } catch (AEMException e2) {
                        // No average power data is available.
                        throw e2;
                    }
                }
            }

            Integer energySavingsPrediction = null;
            switch (mode) {
            case DYNAMIC:
                // The cast to int truncates toward zero.
                energySavingsPrediction = (int) (atlasFavorPower.energySaved(utilization, averagePower, atlasNominal) * totalHours);
                break;
            case DYNAMIC_FAVOR_PERFORMANCE:
                energySavingsPrediction = (int) (atlasFavorPerformance.energySaved(utilization, averagePower, atlasNominal) * totalHours);
                break;
            case STATIC:
                energySavingsPrediction = (int) (atlasStatic.energySaved(utilization, averagePower, atlasNominal) * totalHours);
                break;
            default:
                // No predictions available for the other modes.
                break;
            }

            return energySavingsPrediction;
        }

        /**
         * This method will determine and return the normalized average power for the specified time range.
         *
         * @param utilization A value, in the range [0,1], that will be used for the normalization the average power.
         * @param start The start time in unix epoch time.
         * @param end The end time in unix epoch time.
         * @return returns the normalized power average for the time range.
         * @throws AEMException
         */
        private double getNormalizedPower(double utilization, int start, int end) throws AEMException {
            if(!isAtlas()) {
                return Double.NEGATIVE_INFINITY;
            }

            // The cache key combines utilization and both bounds. The cache lives only as long as
            // this ServerEnergySavings instance.
            String key = utilization + "," + start + "," + end;
            if(normalPowerMap.containsKey(key)) {
                return normalPowerMap.get(key).doubleValue();
            }

            Map<String, Double> powerPercent = getPowerPercentages(start, end);
            double averagePower = Double.NEGATIVE_INFINITY;
            // When a biggest period is known, only that span is averaged. The result is converted
            // from that span's mode to the nominal level at the given utilization.
            if(powerPercent.containsKey("BIGGESTSTARTSECONDS") && powerPercent.containsKey("BIGGESTENDSECONDS") && powerPercent.containsKey("BIGGESTMODE")) {
                int startPeriod = (int) Math.round(powerPercent.get("BIGGESTSTARTSECONDS").doubleValue());
                int endPeriod = (int) Math.round(powerPercent.get("BIGGESTENDSECONDS").doubleValue());
                int theCode = (int) Math.round(powerPercent.get("BIGGESTMODE").doubleValue());

                PowerSavingsMode ps = PowerSavingsMode.NOMINAL;
                for (PowerSavingsMode mode : PowerSavingsMode.values()) {
                    // Matches the stored hash code from getPowerPercent back to a mode. An
                    // unmatched code defaults to NOMINAL.
                    if(theCode == mode.toString().hashCode()) {
                        ps = mode;
                        break;
                    }
                }

                averagePower = getAveragePower(getEMR().getMoid(), startPeriod, endPeriod);
                averagePower = normalizedAverage(ps, Math.round(averagePower), utilization);
            } else {
                averagePower = getAveragePower(getEMR().getMoid(), start, end);
            }

            // Only successful results are cached. An AEMException from getAveragePower propagates
            // without storing anything.
            normalPowerMap.put(key, averagePower);
            return averagePower;
        }

        /**
         * This method will return the percentage of time that the server was in savings states.
         *
         * @param startTime The start time to gather the percentage of time at in Unix epoch time
         * @param endTime The end time to gather the percentage of time at in Unix epoch time.
         * @return returns a map of String values as keys (power mode names) and the percents as Double values.
         */
        public Map<String, Double> getPowerPercentages(int startTime, int endTime) {
            return SavingsCalculator.this.getPowerPercent(this, startTime, endTime);
        }

        public Float getPriceKWh() {
            return priceKWh;
        }

        /**
         * Will determine if this resource is an atlas server.
         *
         * @return returns true if this resource is an Atlas server
         */
        public boolean isAtlas() {
            return isAtlasServer(serverEMR);
        }

        private long normalizedAverage(PowerSavingsMode ps, long averagePower, double utilization) {
            // If the mode passed in is atlas nominal, this method should not do anything.
            PowerEstimationCurve pec = null;
            // NOMINAL and UNKNOWN use atlasNominal for both steps, so the average returns
            // unchanged apart from rounding.
            switch (ps) {
            // Special note: Purposely not case with Nominal here for default case.
            case DYNAMIC: // Same curve as Favor power
                pec = atlasFavorPower;
                break;
            case DYNAMIC_FAVOR_PERFORMANCE:
                pec = atlasFavorPerformance;
                break;
            case STATIC:
                pec = atlasStatic;
                break;
            default:
                pec = atlasNominal;
                break;
            }

            long basePower = pec.getBasePower(utilization, averagePower);
            long otherPower = Math.round(atlasNominal.predict(utilization) * basePower);
            return otherPower;
        }

        @Override
        public String toString() {
            StringBuffer ret = new StringBuffer(128);
            ret.append("  moid        = "); ret.append(serverEMR.getMoid());
            ret.append("\n  type        = "); ret.append(serverEMR.getType());
            ret.append("\n  machineType = "); ret.append(serverEMR.getMachineType());
            ret.append("\n  model       = "); ret.append(serverEMR.getModel());
            ret.append('\n');
            return ret.toString();
        }
    }

    private static final Logger LOGGER = Logger.getLogger("com.ibm.aem.common.dbservice");
    private static final String CLASSNAME = "com.ibm.aem.common.dbservice.SavingsCalculator";
    private static final double DEFAULT_UTILIZATION = 0.60;
    private static final long SECONDS_TO_MS = 1000;


    /**
     * Static method to query db to get all EMRS.
     *
     * @return List of EMR
     */
    protected static List<EnergyManagedResource> getAllServerEMRs() {
        final String METHOD = "getAllServerEMRs";

        LOGGER.entering(CLASSNAME, METHOD);

        // Get rack and blade servers
        AemDBServiceI myAemDbService = Activator.getAemDbService(true);

        List<EnergyManagedResource> data = new ArrayList<EnergyManagedResource>();

        // Rack servers
        data.addAll(myAemDbService.getAllResourceData(EnergyManagedResource.ResourceType.RACK_SERVER));

        // Blade servers
        data.addAll(myAemDbService.getAllResourceData(EnergyManagedResource.ResourceType.BLADE_SERVER));

        // Mainframe servers
        data.addAll(myAemDbService.getAllResourceData(EnergyManagedResource.ResourceType.SYSTEM_Z));

        LOGGER.exiting(CLASSNAME, METHOD, data);
        return data;
    }

    /**
     * @return the DEFAULT_UTILIZATION
     */
    public static double getDefaultUtilization() {
        return DEFAULT_UTILIZATION;
    }

    /**
     * Static method to query db for EMRs.
     *
     * @param oids resource and group moids; group members are appended to this list
     * @return List of EMR
     */
    protected static List<EnergyManagedResource> getServerEMRs(List<Long> oids) {
        final String METHOD = "getServerEMRs";

        LOGGER.entering(CLASSNAME, METHOD, oids);

        // Get rack and blade servers
        AemDBServiceI myAemDbService = Activator.getAemDbService(true);
        // Skips moids already seen, so a server listed directly and also through a group is added
        // once.
        Set<Long> processed = new HashSet<Long>();
        List<EnergyManagedResource> data = new ArrayList<EnergyManagedResource>();

        Long oid;
        EnergyManagedResource toAdd;
        // The size is re-read on each pass because group members are appended to oids. The
        // caller's list therefore grows, and nested groups are expanded too. A group that contains
        // itself, directly or through nesting, keeps appending and never ends.
        for(int i = 0; i < oids.size(); i++) {
            oid = oids.get(i);
            if(!myAemDbService.isGroup(oid)) {
                if(processed.add(oid)) {
                    toAdd = myAemDbService.getResourceData(oid, false);
                    if(toAdd != null &&
                            (toAdd.getType() == EnergyManagedResource.ResourceType.RACK_SERVER ||
                            toAdd.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER ||
                            toAdd.getType() == EnergyManagedResource.ResourceType.SYSTEM_Z)) {
                        data.add(toAdd);
                    }
                }
            } else {
                final Group group = myAemDbService.getGroup(oid);
                if(group != null) {
                    // Group members are appended to the list of oids so the loop processes them too.
                    oids.addAll(group.getMemberMoids());
                }
            }
        }

        LOGGER.exiting(CLASSNAME, METHOD, data);
        return data;
    }

    /**
     * Static method to determine if event is a Energy Savings Event
     * @param eventTextKey the text key of the event
     * @return true if the event is a power saving event
     */
    static boolean isAPowerSavingEvent(String eventTextKey) {
        if(eventTextKey.equals("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON") ||
                eventTextKey.equals("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_OFF") ||
                eventTextKey.equals("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON") ||
                eventTextKey.equals("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_OFF") ||
                eventTextKey.equals("EVENT_AME_POWER_SAVER_SWITCHED_ON") ||
                eventTextKey.equals("EVENT_AME_POWER_SAVER_SWITCHED_OFF")) {
            return true;
        }

        return false;
    }

    /**
     * Default constructor.
     *
     * Users of this API are expected to make use of the {@link #SavingsCalculator(List, Long, Long, Integer)} method.
     *
     * By calling this method a version of the class is created that uses the current time for the start time, the
     * current time for the end time and a default utilization will be applied. All resources that are currently in AEM
     * will analyzed and used for the calculations.
     */
    protected SavingsCalculator() {
        savingsCalculatorSetup(null, null, null, null);
    }

    /**
     * The constructor.
     *
     * @param oids Desired MOIDS of resource and group MOIDs. Group moids are resolved to their members, and moids
     * that are not servers in the DB are ignored. If this list is null or empty all servers will be used.
     * @param start The start time point in milliseconds. If null, the current time will be used.
     * @param end The desired end time in milliseconds. If null, the current time will be used.
     * @param utilization The desired utilization in the range [0,100]. If null, the default utilization is used.
     */
    public SavingsCalculator(List<Long> oids, Long start, Long end, Integer utilization) {
        savingsCalculatorSetup(oids, start, end, utilization);
    }

    /**
     * Will generate the calculations for all of the servers within this instance.
     *
     * @return returns all the calculations for all servers.
     */
    protected List<SavingsCalculation> generateSavingsCalculations() {
        final String METHOD = "generateSavingsCalculations";

        LOGGER.entering(CLASSNAME, METHOD);

        List<SavingsCalculation> calculations = new ArrayList<SavingsCalculation>(capableServers.size());
        for (ServerEnergySavings savings : capableServers) {
            SavingsCalculation toAdd = new SavingsCalculation(savings.getEMR().getName(), savings.getEMR().getMoid());

            final int currentTime = (int) (System.currentTimeMillis() / 1000);
            // Actual savings and cost are computed only for a window that starts strictly before
            // now and ends by now. Predictions are computed for every window.
            if(start < currentTime && end <= currentTime) {

                try {
                    double d = savings.getEnergySaved(utilization, start, end);
                    if(d == Double.NEGATIVE_INFINITY) {
                        toAdd.setEnergySavings(null);
                    } else {
                        toAdd.setEnergySavings((int) Math.round(d));
                    }

                } catch (AEMException e) {
                    toAdd.setPollingDataValid(false);
                    toAdd.setErrorMessage(e.getMessage());
                    toAdd.setCalculationSuccessful(false);
                }

                // Runs even after an AEMException above. The energy savings is then null, so the
                // cost is null.
                toAdd.setCostSavings(roundDouble(savings.getCostSavings(toAdd.getEnergySavings())));

                toAdd.setPercentInSavingsMode(getPercentInSavingsMode(savings.getPowerPercentages(start, end)));
            }

            try {
                toAdd.setStaticEnergySavings(savings.getEnergySavingsPrediction(utilization, start, end, PowerSavingsMode.STATIC));
                toAdd.setDynamicPowerEnergySavings(savings.getEnergySavingsPrediction(utilization, start, end, PowerSavingsMode.DYNAMIC));
                toAdd.setDynamicPerformanceEnergySavings(savings.getEnergySavingsPrediction(utilization, start, end, PowerSavingsMode.DYNAMIC_FAVOR_PERFORMANCE));

                toAdd.setStaticCostSavings(roundDouble(savings.getCostSavings(toAdd.getStaticEnergySavings())));
                toAdd.setDynamicPowerCostSavings(roundDouble(savings.getCostSavings(toAdd.getDynamicPowerEnergySavings())));
                toAdd.setDynamicPerformanceCostSavings(roundDouble(savings.getCostSavings(toAdd.getDynamicPerformanceEnergySavings())));


            } catch (AEMException e) {
                toAdd.setPollingDataValid(false);
                toAdd.setErrorMessage(e.getMessage());
                toAdd.setCalculationSuccessful(false);
            }

            toAdd.setPriceKWh(savings.getPriceKWh());
            toAdd.setCoolingMultiplier(savings.getCoolingMultiplier());

            calculations.add(toAdd);
        }

        LOGGER.exiting(CLASSNAME, METHOD, calculations);

        return calculations;
    }

    /**
     * Returns all the events for the moid in the given time range.
     *
     * @param moid Used moid of interest
     * @param startTime Start time point of the time range in question in Unix time
     * @param endTime End time point of the time range in question in Unix time
     * @return returns all the events for the moid in the given time range.
     */
    protected List<EventData> getAllEvents(long moid,
            int startTime,
            int endTime) {
        return EventsDbHandler.queryEvents(moid, startTime, endTime);
    }

    /**
     * Given the moid of a resource, get the average power = sum of power readings divided by total number of readings.
     * @param moid the resource moid
     * @param start the start time in unix epoch seconds
     * @param end the end time in unix epoch seconds
     * @return the average power
     * @throws AEMException -- throws an exception if there no polling data available for the resource.
     */
    protected double getAveragePower(long moid, int start, int end) throws AEMException {
        final String METHOD = "getAveragePower";

        if(LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASSNAME, METHOD, new Object[] { moid, start, end });
        }

        AemDBServiceI myAemDbService = Activator.getAemDbService(true);
        double averagePower = -1;

        // Pull average polling data from database.
        AbstractDataCollection pollingData = null;

        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.logp(Level.FINEST, CLASSNAME, METHOD, "startTime  " + new Date(start * 1000L));
            LOGGER.logp(Level.FINEST, CLASSNAME, METHOD, "stopTime  " + new Date(end * 1000L));
        }
        try {
            pollingData = myAemDbService.getAverageIntervalPowerData(start, end, true, moid);
        } catch (AEMException ae) {
            if(LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "SavingsCalculator.getAveragePower() no data available for the specified interval for moid: " + moid);
            }
            throw ae;
        }

        PowerData inputData = pollingData.getInputData();

        if (inputData == null) {
            // Create an exception indicating that no poll data is available for this resource for the specified
            // interval.
            EnergyManagedResource emr = Activator.getAemDbService(true).getResourceData(moid, false);
            AEMException ae = new AEMException("INTERVAL_NO_POLL_DATA_AVAILABLE");
            ae.setMsgDetailsKey("INTERVAL_RESOURCE_NO_POLL_DATA_AVAILABLE");
            // msgDetailToks "Resource name"
            ae.setMsgDetailSubVars(new String[] { emr.getName() });

            if(LOGGER.isLoggable(Level.FINER)) {
                LOGGER.logp(Level.FINER, CLASSNAME, METHOD, "No average power data!!!");
            }

            throw ae;
        } else {
            // Goes through floatValue, so the average keeps only float precision.
            averagePower = inputData.getAvgPower().floatValue();
        }

        LOGGER.exiting(CLASSNAME, METHOD, averagePower);
        return averagePower;
    }

    /**
     * @return all the capable servers within the instance.
     */
    protected List<ServerEnergySavings> getCapableServers() {
        return capableServers;
    }

    /**
     * This method will return the current power savings mode of the resource.
     *
     * @param ses server to determine the current power savings mode for.
     * @return returns the current power savings mode.
     */
    protected PowerSavingsMode getCurrentPowerMode(ServerEnergySavings ses) {
        final String METHOD = "getCurrentPowerMode";

        LOGGER.entering(CLASSNAME, METHOD, ses);

        // Query the DB for the power saver settings
        PowerSaverSettings settings = Activator.getAemDbService(true).getPowerSaverSettings(ses.getEMR().getMoid());

        PowerSavingsMode psm = PowerSavingsMode.UNKNOWN;

        // Determine System mode
        if(settings != null) {
            // Performance boost counts only together with dynamic power saver. With no settings,
            // the mode stays UNKNOWN.
            if(settings.isDynamicPowerSaverEnabled() && settings.isPerformanceBoostEnabled()) {
                psm = PowerSavingsMode.DYNAMIC_FAVOR_PERFORMANCE;
            } else if(settings.isDynamicPowerSaverEnabled()) {
                psm = PowerSavingsMode.DYNAMIC;
            } else if(settings.isStaticPowerSaverEnabled()) {
                psm = PowerSavingsMode.STATIC;
            } else {
                psm = PowerSavingsMode.NOMINAL;
            }
        }

        LOGGER.exiting(CLASSNAME, METHOD, psm);
        return psm;
    }

    /**
     * @return the end
     */
    public Long getEnd() {
        // We are getting only accurate to seconds, need to convert to milliseconds
        return end * SECONDS_TO_MS;
    }

    /**
     * This method will determine all the energy events that have occurred in the given time range for the given server.
     *
     * @param server The server that should be considered for the lists of events that are returned.
     * @return returns a list of events that occurred for the provided server in the provided time range.
     */
    protected List<EventData> getEnergyEvents(ServerEnergySavings server, int start, int end) {
        final String METHOD = "getEnergyEvents";

        LOGGER.entering(CLASSNAME, METHOD);

        if(start == 0 || end == 0) {
            LOGGER.logp(Level.FINEST, CLASSNAME, METHOD, "Start or end is zero!");
        }

        List<EventData> returnList = new ArrayList<EventData>();

        // Only power saving events are kept.
        for (EventData data : getAllEvents(server.getEMR().getMoid(), start, end)) {
            if(isAPowerSavingEvent(data.getEventTextKey())) {
                returnList.add(data);
            }
        }

        if(LOGGER.isLoggable(Level.FINEST)) {
            StringBuilder sb = new StringBuilder();
            sb.append("Enumerating energy events:\n");

            for (EventData data : returnList) {
                sb.append(data.toString());
                sb.append('\n');
            }

            LOGGER.log(Level.FINEST, sb.toString());
        }

        if(LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASSNAME, METHOD, returnList);
        }
        return returnList;
    }

    /**
     * Will go through the list of events and create a list of the events that are paired together.
     *
     * @param events The events that are to be paired. The given list is not modified.
     * @return returns a list of on/off event pairs, ordered by the on event.
     */
    List<EventData[]> getEventPairs(List<EventData> events) {
        // Works on a sorted copy, so the caller's list order is left as it was.
        List<EventData> newEvents = new ArrayList<EventData>(events);
        Collections.sort(newEvents, new EventSorter());

        List<EventData[]> returnList = new ArrayList<EventData[]>();
        while(!newEvents.isEmpty()) {
            EventData first = newEvents.remove(0);
            EventData offEvent = null;

            // Ignore off events because they should be gathered after an on event is found.
            if(first.getEventTextKey().toLowerCase().endsWith("off")) {
                continue;
            }

            for (EventData ed : newEvents) {
                // The off partner is the first later event whose key equals this on key with "_on"
                // replaced by "_off". On events without a partner are dropped.
                if(ed.getEventTextKey().equalsIgnoreCase(first.getEventTextKey().toLowerCase().replace("_on", "_off"))) {
                    offEvent = ed;
                    break;
                }
            }

            if(offEvent != null) {
                returnList.add(new EventData[] {first, offEvent});
                // The matched off event is consumed.
                newEvents.remove(offEvent);
            }
        }

        return returnList;
    }

    /**
     * This method will return the number of servers that this calculator is concerned about.
     * @return returns the number of servers that this calculator is concerned about
     */
    public Integer getNumberCapableServers() {
        return capableServers.size();
    }

    public Integer getNumberServers() {
    	return numberServers;
    }

    public Integer getNumberFullySupportedServers() {
    	return numberFullySupportedServers;
    }

    protected Integer getPercentInSavingsMode(Map<String, Double> powerPercentages) {
        Integer percentInSavingsMode = 0;

        if(powerPercentages.containsKey(PowerSavingsMode.STATIC.toString())) {
            // Each share is truncated to a whole percent before summing. For example, 0.339 and
            // 0.339 give 33 + 33 = 66.
            percentInSavingsMode += (int)(powerPercentages.get(PowerSavingsMode.STATIC.toString())*100.0);
        }
        if(powerPercentages.containsKey(PowerSavingsMode.DYNAMIC.toString())){
            percentInSavingsMode += (int)(powerPercentages.get(PowerSavingsMode.DYNAMIC.toString())*100.0);
        }
        if (powerPercentages.containsKey(PowerSavingsMode.DYNAMIC_FAVOR_PERFORMANCE.toString())){
            percentInSavingsMode += (int)(powerPercentages.get(PowerSavingsMode.DYNAMIC_FAVOR_PERFORMANCE.toString())*100.0);
        }

        return percentInSavingsMode;
    }

    /**
     * This method determines and returns a {@link Map} of the power states that a server has been in and for how much time has been spent in them.
     *
     * @param server The server that these values should pertain to.
     * @param startTime The start time of the time range that the percentages will be determined for in unix epoch time.
     * @param endTime The end time of the time range that the percentages will be determined for in unix epoch time.
     * @return returns a HashMap with key values of {@link PowerSavingsMode} and values of Double that refer to the percentage of time that the server spent in that state for the time range.
     */
    protected Map<String, Double> getPowerPercent(ServerEnergySavings server, int startTime, int endTime) {
        Map<String, Double> returnMap = new HashMap<String, Double>();
        // The percentages divide by this value. When start equals end, it is zero, and the
        // division yields NaN or an infinity.
        int totalTime = endTime - startTime;

        // initialize the return map
        for (PowerSavingsMode mode : PowerSavingsMode.values()) {
            returnMap.put(mode.toString(), 0d);
        }

        // Get all the events:
        List<EventData> energyEvents = getEnergyEvents(server, startTime, endTime);
        Collections.sort(energyEvents, new EventSorter());

        PowerSavingsMode currentPowerMode = getCurrentPowerMode(server);

        // Track the longest period spent in a single mode; it is added to the return map at the end.
        int start = 0, end = 0;
        String mode = "";

        if(energyEvents.isEmpty()) {
            // no energy events, server was in current state for the full time period:
            returnMap.put(currentPowerMode.toString(), 1d);

            // Update these variable so that the largest state is entered at the end of the method.
            start = startTime;
            end = endTime;
            mode = currentPowerMode.toString();
        }

        if(!energyEvents.isEmpty()) {
            EventData firstEvent = energyEvents.get(0);
            // This is the share of the window before the first event. A negative value results if
            // that event precedes startTime.
            double percent = (double)(firstEvent.getGeneratedDateInSeconds() - startTime) / totalTime;

            // An off event first means the mode it turns off was active from startTime. An on
            // event first leaves the earlier state unknown.
            if(firstEvent.getEventTextKey().toLowerCase().endsWith("_off")) {
                // Server was in the switched-off mode before the first event
                PowerSavingsMode ps = updateMap(returnMap, firstEvent.getEventTextKey(), percent);
                if(end-start < firstEvent.getGeneratedDateInSeconds()-startTime) {
                    // Between unix epoch time stamps
                    start = startTime;
                    end =firstEvent.getGeneratedDateInSeconds();
                    mode = ps.toString();
                }
            } else {
                // add to undetermined.
                returnMap.put(PowerSavingsMode.UNKNOWN.toString(), returnMap.get(PowerSavingsMode.UNKNOWN.toString()) + percent);
            }
        }

        if(!energyEvents.isEmpty()) {
            EventData lastEvent = energyEvents.get(energyEvents.size()-1);
            String eventKey = currentPowerMode.toString();
            double percent = (double)(endTime - lastEvent.getGeneratedDateInSeconds()) / totalTime;
            // A trailing on event means its mode lasted until endTime. Otherwise the server is
            // taken to be in its current settings mode since the last event.
            if(lastEvent.getEventTextKey().toLowerCase().endsWith("_on")) {
                // Add to last event
                eventKey = lastEvent.getEventTextKey();
                PowerSavingsMode ps = updateMap(returnMap, eventKey, percent);
                if(end-start < endTime-lastEvent.getGeneratedDateInSeconds()) {
                    // Between unix epoch time stamps
                    start = lastEvent.getGeneratedDateInSeconds();
                    end = endTime;
                    mode = ps.toString();
                }
            } else {
                // Add to current state
                returnMap.put(currentPowerMode.toString(), returnMap.get(currentPowerMode.toString()) + percent);
            }
        }


        // Each paired on/off span adds its share to the mode named by the off event. The longest
        // such span replaces the recorded biggest period when it is strictly longer.
        for (EventData[] eds : getEventPairs(energyEvents)) {
            EventData firstEvent = eds[0];
            EventData lastEvent = eds[1];
            double percent = (double)(lastEvent.getGeneratedDateInSeconds() - firstEvent.getGeneratedDateInSeconds()) / totalTime;
            PowerSavingsMode ps = updateMap(returnMap, lastEvent.getEventTextKey(), percent);
            if(end-start < lastEvent.getGeneratedDateInSeconds()-firstEvent.getGeneratedDateInSeconds()) {
                // Between unix epoch time stamps
                start = firstEvent.getGeneratedDateInSeconds();
                end = lastEvent.getGeneratedDateInSeconds();
                mode = ps.toString();
            }
        }

        double percentSum = 0;
        for (String s : returnMap.keySet()) {
            percentSum += returnMap.get(s).doubleValue();
        }
        // Only when the recorded shares total at most 1 is the remainder credited to NOMINAL. For
        // example, shares of 0.3 and 0.2 add 0.5 to NOMINAL. When the total exceeds 1, the map is
        // left over 100%.
        if(!(percentSum > 1)) {
            percentSum = 1 - percentSum;
            // Add the extra nominal values
            returnMap.put(PowerSavingsMode.NOMINAL.toString(), returnMap.get(PowerSavingsMode.NOMINAL.toString())+percentSum);
        }

        // Adding in the largest value into the list.
        returnMap.put("BIGGESTSTARTSECONDS", (double) start);
        returnMap.put("BIGGESTENDSECONDS", (double) end);
        returnMap.put("BIGGESTMODE", (double) mode.hashCode());

        return returnMap;
    }

    /**
     * This method will return a {@link ResourceInstance} from the RA class for the given moid and type
     *
     * @param moid of the resouce
     * @param rt of the resource
     * @return returns a resource instance based on the moid and type
     */
    protected ResourceInstance getResourceInstanceFromRA(long moid, EnergyManagedResource.ResourceType rt) {
        return ResourceAccess.getResourceInstance(moid, rt);
    }

    /**
     * @return returns the list of the savings calculations.
     */
    public List<SavingsCalculation> getSavingsCalculations() {
        return savingsCalculations;
    }

    /**
     * Determines which of the given servers are capable of power savings.
     *
     * @param servers The list of servers that should be considered.
     * @return returns a list of savings capable servers. This list may have the same number of elements as the passed in list, or less.
     */
    protected List<ServerEnergySavings> getSavingsCapableServers(List<EnergyManagedResource> servers) {
        final String METHOD = "getSavingsCapableServers";

        LOGGER.entering(CLASSNAME, METHOD);

        List<ServerEnergySavings> capableServers = new ArrayList<ServerEnergySavings>();

        for (EnergyManagedResource server : servers) {
            // Only rack and blade servers qualify. SYSTEM_Z resources count in numberServers but
            // never here. The cast to Server relies on these two types.
            if(server.getType() == EnergyManagedResource.ResourceType.RACK_SERVER || server.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
                ServerCapabilities svrCap = ((Server) server).getResourceCapabilities();
                if(svrCap.isPowerSaverCapable() || svrCap.isPowerSaverOSControlledCapable() || svrCap.isPowerSavingsCapable()){
                	capableServers.add(new ServerEnergySavings(server));
                }
            }
        }

        LOGGER.exiting(CLASSNAME, METHOD, capableServers);

        return capableServers;
    }

    protected Integer getNumberFullySupportedServers(List<EnergyManagedResource> servers) {
        int serverCount = 0;
        for (EnergyManagedResource energyManagedResource : servers) {
            // Counts over all servers, not just capable ones. allAtlasServers therefore compares
            // counts drawn from different lists.
            if(isAtlasServer(energyManagedResource)){
                serverCount++;
            }
        }
        return serverCount;
    }

    /**
     * @return the start
     */
    public Long getStart() {
        // We are getting only accurate to seconds, need to convert to milliseconds
        return start * SECONDS_TO_MS;
    }

    protected static boolean isAtlasServer(EnergyManagedResource emr) {
        if(emr.getMachineType().equals("8233") && emr.getModel().equals("E8B")) {
            return true;
        }

        if(emr.getMachineType().equals("8236") && emr.getModel().equals("H8B")) {
            return true;
        }

        return false;
    }

    /**
     * This method will determine if all the servers that are apart of this calculator are Atlas servers.
     *
     * @return returns true if all of the servers within the calculator are atlas servers, false otherwise.
     */
    public boolean allAtlasServers() {
        if(capableServers == null) {
            return false;
        }

        int numCapableServers = capableServers.size();
        // True only when there is at least one capable server and the count matches the fully
        // supported count.
        if(numCapableServers > 0 && numCapableServers == numberFullySupportedServers.intValue()) {
            return true;
        }

        return false;
    }

    /**
     * Will convert the passed in millisecond based epoch time to seconds. If null is provided then it will use system
     * current time.
     * @param timePoint A specific time point in milliseconds.
     * @return returns the time point in seconds for the provided value.
     */
    protected Integer getTimePoint(Long timePoint) {
        if(timePoint == null) {
            timePoint = System.currentTimeMillis();
        }

        // returned in seconds.
        return (int) (timePoint / SECONDS_TO_MS);
    }

    /**
     * @return the utilization
     */
    public Integer getUtilization() {
        return (int)(utilization*100);
    }

    private Double roundDouble(Double input) {
        if(input == null) {
            return null;
        }
      // Uses new BigDecimal(double), so the exact binary value is rounded half-even to 2 places.
      BigDecimal bd = new BigDecimal(input.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      return bd.doubleValue();
    }

    /**
     * This method will setup the class based off the parameters given.
     *
     * @param oids The groups and resources moids.
     * @param start Unix epoch start time
     * @param end Unix epoch end time
     * @param utilization The utilization used during calculations.
     */
    protected void savingsCalculatorSetup(List<Long> oids, Long start, Long end, Integer utilization) {
        List<EnergyManagedResource> servers;
        if(oids != null && !oids.isEmpty()) {
            servers = getServerEMRs(oids);

            numberServers = servers.size();
            capableServers = getSavingsCapableServers(servers);
            numberFullySupportedServers = getNumberFullySupportedServers(servers);
        } else {
            servers = getAllServerEMRs();

            numberServers = servers.size();
            capableServers = getSavingsCapableServers(servers);
            numberFullySupportedServers = getNumberFullySupportedServers(servers);
        }

        // Times are stored in seconds. The getters multiply back to milliseconds, so sub-second
        // input is lost.
        this.start = getTimePoint(start);
        this.end = getTimePoint(end);

        // The constructor takes percent 0-100, which is stored here as a fraction. For example, 75
        // becomes 0.75.
        this.utilization = (utilization != null) ? utilization.intValue() / 100.0 : DEFAULT_UTILIZATION;

        // Must run last because it reads start, end, utilization and capableServers set above.
        savingsCalculations = generateSavingsCalculations();
    }

    /**
     * @param capableServers the servers that should be considered.
     */
    protected void setCapableServers(List<ServerEnergySavings> capableServers) {
        this.capableServers = capableServers;
    }

    /**
     * @param end the end to set in unix epoch time.
     */
    protected void setEnd(Long end) {
        // We have resolution of milliseconds, we need to convert to seconds
        this.end = (int) (end / SECONDS_TO_MS);
    }

    /**
     * @param numberServers the numberServers to set
     */
    protected void setNumberServers(Integer numberServers) {
        this.numberServers = numberServers;
    }

    /**
     * @param savingsCalculations the savingsCalculations to set
     */
    protected void setSavingsCalculations(List<SavingsCalculation> savingsCalculations) {
        this.savingsCalculations = savingsCalculations;
    }

    /**
     * @param start the start to set in unix epoch time.
     */
    protected void setStart(Long start) {
        // We have resolution of milliseconds, we need to convert to seconds.
        this.start = (int) (start / SECONDS_TO_MS);
    }

    /**
     * @param utilization the utilization to set
     */
    protected void setUtilization(Integer utilization) {
        // A null argument throws a NullPointerException when unboxed.
        this.utilization = utilization / 100.0;
    }

    /**
     * Maps an on/off event key to its mode by stripping "_on" and "_off", then adds the percentage
     * to that mode's entry. A key that matches none of the three known events falls to UNKNOWN.
     * The chosen mode is returned so the caller can record the longest period.
     */
    private PowerSavingsMode updateMap(Map<String, Double> map, String eventKey, Double percentToAdd) {
        String modifiedKey = eventKey.toLowerCase().replace("_on", "");
        modifiedKey = modifiedKey.replace("_off", "");
        PowerSavingsMode ps = PowerSavingsMode.UNKNOWN;
        if(modifiedKey.equalsIgnoreCase("EVENT_AME_DYNAMIC_POWER_SAVER_SWITCHED_ON".toLowerCase().replace("_on", ""))) {
            ps = PowerSavingsMode.DYNAMIC;
        } else if(modifiedKey.equalsIgnoreCase("EVENT_AME_POWER_SAVER_SWITCHED_ON".toLowerCase().replace("_on", ""))) {
            ps = PowerSavingsMode.STATIC;
        } else if (modifiedKey.equalsIgnoreCase("EVENT_AME_PERFORMANCE_BOOST_SWITCHED_ON".toLowerCase().replace("_on", ""))) {
            ps = PowerSavingsMode.DYNAMIC_FAVOR_PERFORMANCE;
        }

        double current = (map.containsKey(ps.toString())) ? map.get(ps.toString()) : 0;
        current += percentToAdd;
        map.put(ps.toString(), current);

        return ps;
    }

    private Integer end;

    private Integer numberServers;

    private Integer numberFullySupportedServers;

    private List<ServerEnergySavings> capableServers;

    private List<SavingsCalculation> savingsCalculations;

    private Integer start;

    private Double utilization;


}
