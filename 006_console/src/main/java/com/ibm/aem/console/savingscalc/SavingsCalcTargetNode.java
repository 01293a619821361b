package com.ibm.aem.console.savingscalc;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.dbservice.SavingsCalculation;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavIscPageTask;
import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavNodeId;
import com.ibm.usmi.console.navigator.model.NavProperty;
import com.ibm.usmi.console.navigator.model.NavPropertySortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class extends the NavNodeAdapter class, and models the abstract "Savings Calculator Target" 
 * node (corresponds to EMS system or sub system on which users wish to estimate savings potential via the Savings Calculator feature).
 * Will display on 'Savings Calculator' table view, and will have the following properties:
 * an estimation of the amount of time the targeted system is in energy savings mode relative to
 * the entire period in which it's under AEM management, as well as the energy and monetary savings achieved (in actuals 
 * and in estimates of hypothetical Power Savings Mode approaches like static scaling and dynamic benchmark scaling).
 */
@Copyright(
    "\n\nLicensed Materials - Property of IBM\n\n" +
    "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved." +
    "\n\nUS Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class SavingsCalcTargetNode extends NavNodeAdapter
{
  //The type String for showing this node
  public static final String ENERGY_SAVINGS_TARGET_NODE_TYPE =  "ENERGY_SAVINGS_TARGET_NODE_TYPE";
  
  /* The name of this node (targeted system or sub system resource) */
  private String name;
  
  /* A Map from propertyId to property for this node */
  private Map<String, INavProperty> properties;
  
  /* The Resource id of the targeted system or sub system resource */
  private long target;
  
   
  /** Create a new SavingsCalcTargetNode where there is no saved savings or savings calulation for the targeted resources
   *(i.e. savings calculations haven't been enabled yet): just the name of the target resource is known...........
   * @param targetNameIn - The targeted resource for this SavingsCalcTargetNode.
   * @param targetIdIn - The targeted resource ID for this SavingsCalcTargetNode.
   */
  public SavingsCalcTargetNode(String targetNameIn, long targetIdIn)
  {
    // The node id is built from the type string and the display name, not from the numeric id. Two
    // targets with the same name therefore get equal ids.
    super (new NavNodeId(ENERGY_SAVINGS_TARGET_NODE_TYPE, targetNameIn));    
    name = targetNameIn;
    properties = new HashMap<String, INavProperty>();
    target = targetIdIn;
    
    // property: "Name"
    ClassLoader loader=this.getClass().getClassLoader();    
    String bundle=AemStringFetcher.getBundle(); //get the global bundle for access to AEM string constants   
    NavProperty tafdcProp = new NavProperty(
        "NAME", targetNameIn, 0, loader, bundle);
    //Create the link to the new console view
    Map<String, String> parms = new HashMap<String, String>();
    // The page link opens the resource navigator rooted at this target's numeric id and hinted to
    // its properties view, so it needs the id and not the name.
    parms.put("root", String.valueOf(target));
    parms.put("hint", "PROPERTIES");
    NavIscPageTask task = new NavIscPageTask("PROPERTIES", "com.ibm.usmi.console.resnav.navigationElement", parms, false, loader, bundle);
    tafdcProp.setTask(task);

    // property: "Time enabled"
    NavProperty tireProp = new NavProperty(
        "TIME_ENABLED", 0.12f, 33, loader, bundle);

    // property: "Actual Energy Savings"
    NavProperty aeProp = new NavProperty("ENERGY", 500, 
        3, loader, bundle);
    
    // property: "Actual Money Spent"
    NavProperty mspProp = new NavProperty("SAVINGS_CALC_COST", 72.99, 
        6, loader, bundle);
    
    // property: "Energy If Static"
    NavProperty ifsProp = new NavProperty("SAVINGS_CALC_ENERGY_SPS", 867, 
        3, loader, bundle);
    
    // property: "Money Spent If Static Scaling"
    NavProperty mifsProp = new NavProperty("SAVINGS_CALC_COST_SPS", 5309.42, 
        6, loader, bundle);
    
    // property: "Energy If Dynamic"
    NavProperty defincProp = new NavProperty("SAVINGS_CALC_ENERGY_DPS", 42, 
        3, loader, bundle);
    
    // property: "Money Spent If Dynamic Scaling"
    NavProperty midsProp = new NavProperty("SAVINGS_CALC_COST_DPS", 23.34, 
        6, loader, bundle);
    
    // property: "Energy If Dynamic with Floor Potential"
    NavProperty defincFPProp = new NavProperty("SAVINGS_CALC_ENERGY_DPSFP", 17, 
        3, loader, bundle);
    
    // property: "Money Spent If Dynamic Scaling With Floor Potential"
    NavProperty midsFPProp = new NavProperty("SAVINGS_CALC_COST_DPSFP", 13.23, 
        6, loader, bundle);
    
    //Add all properties to the properties map for this node
    properties.put("NAME", tafdcProp);
    // These are fixed sample values. The constructor that takes saved data overwrites them under
    // the same keys, except for "ENERGY".
    properties.put("TIME_ENABLED", tireProp);
    properties.put("ENERGY", aeProp);
    properties.put("SAVINGS_CALC_COST", mspProp);  
    properties.put("SAVINGS_CALC_ENERGY_SPS", ifsProp);
    properties.put("SAVINGS_CALC_COST_SPS", mifsProp);
    properties.put("SAVINGS_CALC_ENERGY_DPS", defincProp);
    properties.put("SAVINGS_CALC_COST_DPS", midsProp);
    properties.put("SAVINGS_CALC_ENERGY_DPSFP", defincFPProp);
    properties.put("SAVINGS_CALC_COST_DPSFP", midsFPProp);
  }

  /** Create a new SavingsCalcTargetNode where there is saved savings or savings calulation data for the
   * targeted resources.
   * Incoming data parms: (1) targetName (the name of the resource this node represents),
   * (2) oid (the resource ID of the targeted system or sub resource for this node)
   * (3) SavingsCalculation resource that contains saved savings and savings calculation data from EMS Resource
   *
   */
  public SavingsCalcTargetNode(String targetNameIn, Long oid, SavingsCalculation savcal)
  {
    //Pass base constructor the name and oid of the managed resource associated with these savings numbers...
    this(targetNameIn, oid.longValue());
    
    ClassLoader loader=this.getClass().getClassLoader();
    String bundle=AemStringFetcher.getBundle(); //get the global bundle for access to AEM string constants   
    
    // property: "Time enabled" with value - wrap the saved value inside a NavProperty object
    NavProperty tireProp;
    // The saved percentage is cut to a whole number and then scaled to a fraction, so 45.8 becomes
    // 45 and then 0.45 for the profile 33 display. A missing percentage is shown as 1, as if the
    // target spent the whole period in savings mode.
    if (savcal.getPercentInSavingsMode() != null)
    {
    	tireProp = new NavProperty(
            "TIME_ENABLED", savcal.getPercentInSavingsMode().intValue() / 100.f, 33, loader, bundle);
    }
    else
    {
    	tireProp = new NavProperty(
                "TIME_ENABLED", 1, 33, loader, bundle);
    }
    
    
    
    //Determine if this system should be reported in kw/h or btu/h...
    int powerDecimalProfile = 3;
    // The power unit is read from global settings each time a node is built. If that setting
    // changes, nodes built before and after the change show different units until they are
    // rebuilt.
    AemDBServiceI aemDB= AemConsoleActivator.getServices().getAemDBService();
    GlobalSettingsAccess globalSettingsObj = aemDB.getGlobalSettings ();
    GlobalSettingsAccess.PowerUnitType puType = globalSettingsObj.getPowerUnits ();       
    
    //Retrieve energy savings data, number may be reported in either Watts or BTU - currently stored in Watts....
    Object energySavings =  savcal.getEnergySavings();
    Object staticEnergySavings =  savcal.getStaticEnergySavings();
    Object dynamicEnergySavings =  savcal.getDynamicPowerEnergySavings();
    Object dynamicFPEnergySavings =  savcal.getDynamicPerformanceEnergySavings();
    //special handling for system in watt decimal profile
    if (puType == GlobalSettingsAccess.PowerUnitType.WATTS)
    {      
      //conversion from watts to kwh
      powerDecimalProfile = 6;
      if (energySavings != null)
      {    
    	// Only non-null readings are converted, so a missing value stays null and is flagged as
    	// having no value further down. The stored figure is cut to whole units by intValue()
    	// before dividing by 1000, so 2500.7 becomes 2500 and then 2.5, shown with decimal profile
    	// 6 in place of 3.
    	energySavings =  new Double(savcal.getEnergySavings().intValue() / 1000.f);
      }
      if (staticEnergySavings != null)
      {    
    	  staticEnergySavings =  new Double(savcal.getStaticEnergySavings().intValue() / 1000.f);
      }
      if (dynamicEnergySavings != null)
      {    
    	  dynamicEnergySavings =  new Double(savcal.getDynamicPowerEnergySavings().intValue() / 1000.f);
      }
      if (dynamicFPEnergySavings != null)
      {    
    	  dynamicFPEnergySavings =  new Double(savcal.getDynamicPerformanceEnergySavings().intValue() / 1000.f);
      }
    }

    // property: "Actual Energy Savings" with value - wrap the saved value inside a NavProperty object
    NavProperty aeProp = new NavProperty("SAVINGS_CALC_ENERGY", energySavings, powerDecimalProfile, loader, bundle);
    
    //Retrieve cost savings data
    Double costSavingsObj =  savcal.getCostSavings();
    NavProperty mspProp = new NavProperty("SAVINGS_CALC_COST", 
        costSavingsObj, 6, loader, bundle);
    
    NavProperty ifsProp = new NavProperty("SAVINGS_CALC_ENERGY_SPS", staticEnergySavings, powerDecimalProfile, loader, bundle);
    
    // property: "Money Spent If Staic Scaling" with value - wrap the saved value inside a NavProperty object
    NavProperty mifsProp = new NavProperty("SAVINGS_CALC_COST_SPS", savcal.getStaticCostSavings(), 6, loader, bundle);
    
    NavProperty defincProp = new NavProperty("SAVINGS_CALC_ENERGY_DPS", dynamicEnergySavings, powerDecimalProfile, loader, bundle);
    
    // property: "Money Spent If Scaling" with value - wrap the saved value inside a NavProperty object
    NavProperty midsProp = new NavProperty("SAVINGS_CALC_COST_DPS", savcal.getDynamicPowerCostSavings(), 6, loader, bundle);

    NavProperty defincFPProp = new NavProperty("SAVINGS_CALC_ENERGY_DPSFP", dynamicFPEnergySavings, powerDecimalProfile, loader, bundle);
    
    // property: "Money Spent If Scaling" with value - wrap the saved value inside a NavProperty object
    NavProperty midsFPProp = new NavProperty("SAVINGS_CALC_COST_DPSFP", savcal.getDynamicPerformanceCostSavings(), 6, loader, bundle);

    //Add all properties to the properties map for this node
    properties.put("TIME_ENABLED", tireProp);    
    // This key differs from the "ENERGY" key used by the other constructor, so that entry stays in
    // the map next to this one. Only this key matches a column id built by the collection.
    properties.put("SAVINGS_CALC_ENERGY", aeProp);
    properties.put("SAVINGS_CALC_COST", mspProp);
    properties.put("SAVINGS_CALC_ENERGY_SPS", ifsProp);
    properties.put("SAVINGS_CALC_COST_SPS", mifsProp);
    properties.put("SAVINGS_CALC_ENERGY_DPS", defincProp);
    properties.put("SAVINGS_CALC_COST_DPS", midsProp);
    properties.put("SAVINGS_CALC_ENERGY_DPSFP", defincFPProp);
    properties.put("SAVINGS_CALC_COST_DPSFP", midsFPProp);
    
    //Any properties without return values (null) need to be flagged as such
    for(INavProperty property:properties.values())
    {
      // This runs after every put so it covers both the properties set here and any placeholder
      // left by the other constructor. A null value is marked with state 1 so the table shows it
      // as having no value instead of rendering null.
      if (property.getValue() == null)
      {
        property.setValueState(1);        
      }
    }
  }
  
  /** Method that returns a string that will be reported to customer via the EMS navigator table view.
   */
  @Override
  public String getLabel()
  {
    return name;
  }
  
  /**
   * @see com.ibm.usmi.console.navigator.model.INavNode#getProperties
   */
  public List<INavProperty> getProperties() throws NavException
  {
    // A new list is returned on each call, so callers can sort or change it without touching the
    // node's map. The comparator fixes the order, which the HashMap does not keep.
    List<INavProperty> props = new ArrayList<INavProperty>(properties.values());
    Collections.sort(props, new NavPropertySortComparator());
    return props;
  }
  
  /**
   * @see com.ibm.usmi.console.navigator.model.INavNode#getProperty
   */
  @Override
  public INavProperty getProperty(String propId) throws NavException
  {
    // Returns null for any id that was never put into the map.
    return properties.get(propId);
  }
  
  /*
   * Retrieve the target id
   */
  public Long getTargetID()
  {
    // The primitive id is autoboxed, so the result is never null.
    return target;
  }
  
  /*
   * Retrieve the target (as is being displayed)
   */
  public String getTargetName()
  {
    return name;
  }

}//end SavingsCalcTargetNode sub class
