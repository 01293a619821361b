/*
 * Holds one managed object's savings figures, its price and cooling configuration, its polling
 * status, and the set of fields chosen for display. The nested enum pairs each field with an
 * external name string and an int, and keeps a static lookup from name back to constant. Callers
 * fill values through setters, mark fields with setDisplay or setDisplayList, and query them with
 * isDisplayed. The uri, name and OID fields are marked from construction onward. Every numeric
 * value stays null until it is set, and toString prints the unset ones as "null".
 */
package com.ibm.aem.common.dbservice;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@Copyright("\n\nLicensed Materials - Property of Northwind\n\n" + "(C) Copyright Northwind 2010, 2011 All Rights Reserved.\n\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Northwind.\n\n\n")
/**
 * Stores the data for a savings calculation from various sources. Also contains configuration data for
 * data display.
 */
public class SavingsCalculation {

  /**
   * Different fields can be displayed for a savings calculation. Each field has a corresponding string name
   * and an int value.
   */

  public enum SavingsCalculationField {
    // Displayed by default
    REST_URI("uri", 0), NAME("Name", 1), OID("OID", 2),
    /**
     * Energy figures are Integer and cost figures are Double in the matching fields below. The
     * type strings are the exact keys that convertToSavingsField matches.
     */
    PERCENT_IN_SAVINGS_MODE("PercentInSavingsMode", 3), ENERGY_SAVINGS("EnergySavings", 4), COST_SAVINGS(
        "CostSavings", 5), STATIC_ENERGY_SAVINGS("EnergyStaticPowerSavings", 6), STATIC_COST_SAVINGS(
        "CostStaticPowerSavings", 7), DYNAMIC_POWER_ENERGY_SAVINGS("EnergyDynamicPowerSavingsFavorPower", 8), DYNAMIC_POWER_COST_SAVINGS(
        "CostDynamicPowerSavingsFavorPower", 9), DYNAMIC_PERFORMANCE_ENERGY_SAVINGS(
        "EnergyDynamicPowerSavingsFavorPerformance", 10), DYNAMIC_PERFORMANCE_COST_SAVINGS(
        "CostDynamicPowerSavingsFavorPerformance", 11), 
    PRICE_KWH("PriceKWh", 12), COOLING_MULTIPLIER("CoolingMultiplier", 13),
    
    // REST uris 
    REST_ENERGY_SETTINGS_URI("EnergySettings", 14), REST_ENERGY_POWER_SAVINGS_POLICIES_URI("EnergyPowerSavingsPolicies", 15),
    REST_POWER_SAVINGS_URI("PowerSavings",16);
    
    private final String _type;
    private final int _value;

    /**
     * The map is filled once in the static block below, after every constant exists. It maps type
     * string to constant, for example "PriceKWh" to PRICE_KWH.
     */
    private static Map<String, SavingsCalculationField> savingsMap;
    static {
      savingsMap = new Hashtable<String, SavingsCalculationField>();
      SavingsCalculationField[] types = SavingsCalculationField.values();
      // A later constant with the same type string would overwrite an earlier one. Here all
      // seventeen strings are distinct.
      for (int i = 0; ((types != null) && (i < types.length)); i++) {
        savingsMap.put(types[i].getType(), types[i]);
      }
    }

    /**
     * The match is case-sensitive, so "pricekwh" or any unknown name returns null. A null argument
     * makes Hashtable.get throw NullPointerException.
     */
    public static SavingsCalculationField convertToSavingsField(String savingsField) {
      return savingsMap.get(savingsField);
    }

    SavingsCalculationField(String type, int value) {
      _type = type;
      _value = value;
    }

    public String getType() {
      return _type;
    }

    /**
     * The ints run from 0 to 16 in declaration order.
     */
    public int toInt() {
      return _value;
    }
  }

  // Constant data

  // Name associated with calculation
  private String name = null;
  // Managed object id
  private Long oid = null;

  // percentage of managed system in power savings mode
  private Integer percentInSavingsMode = null;
  // total system energy savings
  private Integer energySavings = null;
  // total system cost savings
  private Double costSavings = null;
  /**
   * These fields split savings into static and dynamic parts, and the dynamic part is split again
   * by power or performance preference. Each part has an energy figure and a cost figure.
   */
  private Integer staticEnergySavings = null;
  private Double staticCostSavings = null;
  private Integer dynamicPowerEnergySavings = null;
  private Double dynamicPowerCostSavings = null;
  private Integer dynamicPerformanceEnergySavings = null;
  private Double dynamicPerformanceCostSavings = null;

  // Configuration

  // Price per KWh for system
  private Float priceKWh = null;
  // Multiplier for cooling domain power
  private Float coolingMultiplier = null;

  // Polling stats

  // did the savings calcs complete properly
  private boolean pollingDataValid = false;
  // fields marked for display
  private Map<SavingsCalculationField, Boolean> display = null;
  // errors occurred while polling
  private String errorMessage;

  // was calculation successful
  private boolean calculationSuccessful = true;

  /**
   * The name and OID are stored as given and may be null. The display map is seeded here so
   * identity fields are always reported.
   */
  public SavingsCalculation(String _name, Long _OID) {
    this.name = _name;
    this.oid = _OID;
    this.display = new HashMap<SavingsCalculationField, Boolean>();
    display.put(SavingsCalculationField.REST_URI, true);
    display.put(SavingsCalculationField.NAME, true);
    display.put(SavingsCalculationField.OID, true);
  }

  public Float getCoolingMultiplier() {
    return coolingMultiplier;
  }

  public Double getCostSavings() {
    return costSavings;
  }

  public Double getDynamicPerformanceCostSavings() {
    return dynamicPerformanceCostSavings;
  }

  public Integer getDynamicPerformanceEnergySavings() {
    return dynamicPerformanceEnergySavings;
  }

  public Double getDynamicPowerCostSavings() {
    return dynamicPowerCostSavings;
  }

  public Integer getDynamicPowerEnergySavings() {
    return dynamicPowerEnergySavings;
  }

  public Integer getEnergySavings() {
    return energySavings;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public String getName() {
    return name;
  }

  public Long getOID() {
    return oid;
  }

  public Integer getPercentInSavingsMode() {
    return percentInSavingsMode;
  }

  public Float getPriceKWh() {
    return priceKWh;
  }

  public Double getStaticCostSavings() {
    return staticCostSavings;
  }

  public Integer getStaticEnergySavings() {
    return staticEnergySavings;
  }

  public boolean isCalculationSuccessful() {
    return calculationSuccessful;
  }

  /**
   * This never returns null. A missing key becomes false, so on a fresh object NAME gives true and
   * PRICE_KWH gives false. A null argument also yields false, because HashMap.get(null) finds
   * nothing.
   */
  public Boolean isDisplayed(SavingsCalculationField savingsField) {
    Boolean toReturn = display.get(savingsField);

    if (toReturn == null) {
      return false;
    }
    return toReturn;
  }

  public boolean isPollingDataValid() {
    return pollingDataValid;
  }

  public void setCalculationSuccessful(boolean calculationSuccessful) {
    this.calculationSuccessful = calculationSuccessful;
  }

  public void setCoolingMultiplier(Float _coolingMultiplier) {
    this.coolingMultiplier = _coolingMultiplier;
  }

  public void setCostSavings(Double costSavings) {
    this.costSavings = costSavings;
  }

  /**
   * Only provide data for data fields of interest
   * 
   * @param savingsField
   */
  public void setDisplay(SavingsCalculationField savingsField) {
    // A null argument is ignored, so results of convertToSavingsField for unknown names can be
    // passed without a check. No method un-marks a field.
    if (savingsField != null) {
      display.put(savingsField, true);
    }
  }

  /**
   * Only provide data for data fields of interest
   * 
   * @param savingsFieldList
   */
  public void setDisplayList(List<SavingsCalculationField> savingsFieldList) {
    // A null list throws NullPointerException. An empty list changes nothing, and duplicates just
    // re-put true.
    for (SavingsCalculationField savingsField : savingsFieldList) {
      setDisplay(savingsField);
    }
  }

  public void setDynamicPerformanceCostSavings(Double dynamicPerformanceCostSavings) {
    this.dynamicPerformanceCostSavings = dynamicPerformanceCostSavings;
  }

  public void setDynamicPerformanceEnergySavings(Integer _dynamicPerformanceEnergySavings) {
    this.dynamicPerformanceEnergySavings = _dynamicPerformanceEnergySavings;
  }

  public void setDynamicPowerCostSavings(Double dynamicPowerCostSavings) {
    this.dynamicPowerCostSavings = dynamicPowerCostSavings;
  }

  public void setDynamicPowerEnergySavings(Integer _dynamicPowerEnergySavings) {
    this.dynamicPowerEnergySavings = _dynamicPowerEnergySavings;
  }

  public void setEnergySavings(Integer _energySavings) {
    this.energySavings = _energySavings;
  }

  /**
   * Set error message
   * 
   * @param message
   */
  public void setErrorMessage(String message) {
    this.errorMessage = message;
  }

  /**
   * Set polling data
   * 
   * @param _percentInSavingsMode
   */
  public void setPercentInSavingsMode(Integer _percentInSavingsMode) {
    this.percentInSavingsMode = _percentInSavingsMode;
  }

  public void setPollingDataValid(boolean pollingDataValid) {
    this.pollingDataValid = pollingDataValid;
  }

  /**
   * Set parsed config data
   * 
   * @param _priceKWh
   */
  public void setPriceKWh(Float _priceKWh) {
    this.priceKWh = _priceKWh;
  }

  public void setStaticCostSavings(Double _staticCostSavings) {
    this.staticCostSavings = _staticCostSavings;
  }

  public void setStaticEnergySavings(Integer _staticEnergySavings) {
    this.staticEnergySavings = _staticEnergySavings;
  }

  public String toString() {
    // The initial capacity of 52 is only a starting size, and the buffer grows as lines are added.
    StringBuffer buf = new StringBuffer(52);

    // The output has one "Type: value" line each for name, OID and the eleven value fields. The
    // uri, REST entries, display marks, error message and flags are left out.
    buf.append(SavingsCalculationField.NAME.getType() + ": " + getName() + "\n");
    buf.append(SavingsCalculationField.OID.getType() + ": " + getOID() + "\n");
    buf.append(SavingsCalculationField.PERCENT_IN_SAVINGS_MODE.getType() + ": " + getPercentInSavingsMode() + "\n");
    buf.append(SavingsCalculationField.ENERGY_SAVINGS.getType() + ": " + getEnergySavings() + "\n");
    buf.append(SavingsCalculationField.COST_SAVINGS.getType() + ": " + getCostSavings() + "\n");
    buf.append(SavingsCalculationField.STATIC_ENERGY_SAVINGS.getType() + ": " + getStaticEnergySavings() + "\n");
    buf.append(SavingsCalculationField.STATIC_COST_SAVINGS.getType() + ": " + getStaticCostSavings() + "\n");
    buf.append(SavingsCalculationField.DYNAMIC_POWER_ENERGY_SAVINGS.getType() + ": " + getDynamicPowerEnergySavings()
        + "\n");
    buf.append(SavingsCalculationField.DYNAMIC_POWER_COST_SAVINGS.getType() + ": " + getDynamicPowerCostSavings()
        + "\n");
    buf.append(SavingsCalculationField.DYNAMIC_PERFORMANCE_ENERGY_SAVINGS.getType() + ": "
        + getDynamicPerformanceEnergySavings() + "\n");
    buf.append(SavingsCalculationField.DYNAMIC_PERFORMANCE_COST_SAVINGS.getType() + ": "
        + getDynamicPerformanceCostSavings() + "\n");
    buf.append(SavingsCalculationField.PRICE_KWH.getType() + ": " + getPriceKWh() + "\n");
    buf.append(SavingsCalculationField.COOLING_MULTIPLIER.getType() + ": " + getCoolingMultiplier() + "\n");
    return buf.toString();
  }

}
