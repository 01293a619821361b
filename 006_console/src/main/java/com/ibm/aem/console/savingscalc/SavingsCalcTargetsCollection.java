package com.ibm.aem.console.savingscalc;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.util.CurrencyUtils;
import com.ibm.aem.console.config.manageEnergy.energyPolicyProperties.EnergyPolicyPropertiesTargetNode;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.console.util.SubstitutionTextColumnDescriptor;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavCollectionSelection;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavTableColumnConstructor;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.NavCollectionAdapter;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTableColumnPersistence;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.context.FacesContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

/** Provides a view for users to select the resources of which they would like to calculate savings, as well as
 * to remove savings calculators from any resources.
 *
 */
@Copyright(
    "\n\nLicensed Materials - Property of IBM\n\n" +
    "(C) Copyright IBM Corp. 2010 All Rights Reserved." +
    "\n\nUS Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class SavingsCalcTargetsCollection extends NavCollectionAdapter
  implements INavTableColumnConstructor
  {
  /* the key under which the table column descriptors are persisted */
  private static final String COLUMN_PERSISTENCE_KEY = "ENERGY_SAVINGS_TARGETS_COLUMN_DESCRIPTORS";
    
  /* the string id of this collection - use when pulling up collection*/
  public static final String ENERGY_SAVINGS_TARGETS_COLLECTION_ID = "ENERGY_SAVINGS_TARGETS_COLLECTION_ID";

  /* The user locale - persisted so that it can used to fetch labels when collection is refreshed */
  private final Locale locale;
  
  /* The id of the portlet session this collection was created in */  
  private final String portletSessionId; 
  
  /* List of INavTask objects containing global tasks definitions (displayed at the top on the table view) */
  private List<INavTask> globalTasks;
  
  /* Save the remove menu task - changes state (enabled\disabled) with selection */
  private UsmiTask removeTask = null;
  
  /* List of table columns */
  private List<INavTableColumnDescriptor> mColumns;
  
  /** Creates a new instance of SavingsCalcTargetsCollection 
   */
  public SavingsCalcTargetsCollection()
  {
    super ();
    // The locale and the portlet session id are captured at construction, so later label lookups
    // use the creator's locale even when called from another thread.
    IThreadContext tcs = ThreadContextService.getCurrent ();
    locale = tcs.getLocale();
    FacesContext facesContext = FacesContext.getCurrentInstance();
    // This needs a live FacesContext in a portlet request. Building the collection outside such a
    // request cannot get a session id.
    PortletRequest launchingPortletRequest = (PortletRequest)facesContext.getExternalContext().getRequest();
    PortletSession launchingPortletSession = launchingPortletRequest.getPortletSession();    
    portletSessionId = launchingPortletSession.getId();
    populateList ();
  }
  
  private void populateList()
  {
	  //intentionally empty - no nodes are added here
  }
  
  /**
   * @see com.ibm.usmi.console.navigator.model.INavCollection#getLabel
   */
  public String getLabel()
  {
    return AemStringFetcher.getString("TARGETS", locale);
  }

  /**
   * @see com.ibm.usmi.console.navigator.model.INavTableColumnConstructor#getAvailableTableColumnDescriptors
   */
  public List<INavTableColumnDescriptor> getAvailableTableColumnDescriptors()
  {
	  //recreate the columns (as they may have altered their state since last gotten
	  List<INavTableColumnDescriptor> cols = constructSavingsCalcTableColumnDescriptors();
	  // A new list is built on each call, so the current unit text is used and sorting never
	  // changes the cached mColumns.
	  Collections.sort(cols);
	  return cols;
  }

  /**
   * @see com.ibm.usmi.console.navigator.model.INavTableColumnConstructor#getDefaultTableColumnDescriptors
   */
  public List<INavTableColumnDescriptor> getDefaultTableColumnDescriptors()
  {
	List<INavTableColumnDescriptor> cols = constructSavingsCalcTableColumnDescriptors();
    int count = 0;
    for(INavTableColumnDescriptor col : cols)
    {
  	  // The sort priority follows the build order, so NAME gets 0, TIME_ENABLED gets 1, and so on
  	  // through the cost columns.
  	  col.setSortPriority(count++);
    }
    
    return cols;
  }

  /**
   * @see com.ibm.usmi.console.navigator.model.INavTableColumnConstructor#getTableColumnDescriptors
   */
  public List<INavTableColumnDescriptor> getTableColumnDescriptors()
  {
	// The columns are loaded once: saved user columns first, then the defaults if nothing was
	// saved. An empty list counts as not loaded, so an empty saved list is replaced by the
	// defaults.
	if (mColumns == null || mColumns.isEmpty())
	{
        mColumns = UsmiTableColumnPersistence.getInstance ().getTableColumnDescriptors(COLUMN_PERSISTENCE_KEY, this);
        if (mColumns == null || mColumns.isEmpty())
        {
            mColumns = getDefaultTableColumnDescriptors();
        }	  
	  
        // Attach each column to this collection
        for(INavTableColumnDescriptor col : mColumns)
        {
          // Both saved and default descriptors must point back to this collection before the table
          // uses them.
          col.setCollection(this);
        }
	}
    return mColumns;
  }  
  
  /**
   * @see com.ibm.usmi.console.navigator.model.INavTableColumnConstructor#setTableColumnDescriptors
   */
  @Override
  public void setTableColumnDescriptors (List<INavTableColumnDescriptor> columns, boolean notify)
  {
    // persist user changes to column properties
    UsmiTableColumnPersistence.getInstance().setTableColumnDescriptors( COLUMN_PERSISTENCE_KEY, columns);
    // The columns are persisted first and then cached, so the next getTableColumnDescriptors call
    // returns them without reading the store again.
    mColumns = columns;

    // Attach each column to this collection
    for(INavTableColumnDescriptor col : mColumns)
    {
      col.setCollection(this);
    }
    super.setTableColumnDescriptors( columns, notify );
  }  
 
  /**
   * @see com.ibm.usmi.console.navigator.model.INavCollection#getGlobalTasks
   */
  @SuppressWarnings("unchecked")
  public List<INavTask> getGlobalTasks(INavCollectionSelection selection) throws NavException
  {
	// The remove task and the global list are built once and reused. Later calls only change the
	// task's enabled state and its parameters to match the current selection.
	if(globalTasks == null)
	{
	  //Create a local remove menu task for the collection and enable\disable it with selection
	  removeTask = new UsmiTask(UsmiService.Task.getByTaskID("com.ibm.aem.console.powerpoliciesremove"));
		
      //Create a list of GLOBAL task objects - these are menu items that are always available (fixed) and are actionable on a per-collection basis...
      globalTasks = new ArrayList<INavTask>();
      globalTasks.add(removeTask);
	}
	
    //Enable or disable based on selection
	if(selection.getNodeCount()>0)
	{
      removeTask.setEnabled(true);
      List<INavNode> selPolList = selection.getNodeContext();    
      
      List<Property> dataParms = new ArrayList<Property>();
      //Add the target ids of the selected nodes to the task's data parameters
      for (INavNode selectedNode : selPolList)
      {      	    
  	    // Only nodes that pass this type test add their ids to the task parameters. Any other
  	    // selected node is skipped quietly, and the task can end up enabled with no ids.
  	    if(selectedNode instanceof EnergyPolicyPropertiesTargetNode)
	    {
    	  SavingsCalcTargetNode selectedTargetNode = (SavingsCalcTargetNode)selectedNode;
    	  Long target = selectedTargetNode.getTargetID();
  	      try
  	      {
  	    	dataParms.add(new Property("com.ibm.aem.console.policy.target.id",Long.toString(target.longValue())));
  	      }
  	      catch(ResourceCollectionException rce)
  	      {
  	        if (Log.logger.isLoggable(Level.WARNING)) 
  	          Log.logger.log(Level.WARNING, "error "+rce);
  	      }  	    
	    }
      }
      // The parameters are replaced on every call, so ids from an earlier selection never carry
      // over.
      removeTask.setDataParameters(dataParms);
	}
	else
	{
      // With nothing selected the task is disabled but keeps the parameters from the last
      // selection.
      removeTask.setEnabled(false);
	}
    return globalTasks;
  }  
  
  /**
   * Returns a list of the tasks applicable to the current selected nodes and links
   * @see com.ibm.usmi.console.navigator.model.INavCollection#getTasks
   */
  public List<INavTask> getTasks(INavCollectionSelection selection) throws NavException
  {
    // Check if exactly one node and no link is selected
    if(selection.getNodeCount() == 1 && selection.getLinkCount() == 0)
    {
      // Only a single selected node with no selected link exposes its own tasks. Any other
      // selection returns an empty list.
      INavNode node = selection.getNodeContext().get(0);
      return node.getTasks(getTasksTargetContext());
    }
    // otherwise return an empty list      	
    return new ArrayList<INavTask>(0);
  }
  
  /**
   * @see com.ibm.usmi.console.navigator.model.INavTableColumnConstructor#newTableColumnDescriptor
   */
  public INavTableColumnDescriptor newTableColumnDescriptor(byte[] byteArray) {
	// Saved descriptors are rebuilt as substitution-text columns, so
	// updateSavingsCalcTableColumnDescriptors can still find them by type.
	return new SubstitutionTextColumnDescriptor(byteArray, getClass().getClassLoader(), AemStringFetcher.getBundle());
  }  
 /**
  * @see com.ibm.usmi.console.navigator.model.INavCollection#refresh()
  */
 public void refresh() 
 {
   // The old nodes are cleared before repopulating and listeners are told afterwards, so they
   // never see a mix of old and new nodes.
   clear(); //Removes old nodes
   populateList ();
   
   fireCollectionChanged();
 }

 /*
  * Retrieves the portlet session id captured when this collection was created.
  */
 public String getPortletSessionId()
 {
	return portletSessionId;
 }
   
    /** Returns a list of table column descriptors that are pre-populated (in memory) for the savings calc table.
     */
    private List<INavTableColumnDescriptor> constructSavingsCalcTableColumnDescriptors () {
        ArrayList<INavTableColumnDescriptor> cols = new ArrayList<INavTableColumnDescriptor>();
        ClassLoader loader=this.getClass().getClassLoader();
        String bundle=AemStringFetcher.getBundle(); //get the global bundle for access to AEM string constants
                
        //Retrieve the units for currency and energy for the subst text
        List<String[]> subTextList = retrieveCurrencyAndPowerUnitSubstitutionText();
        
        // Index 0 always holds the currency text and index 1 the power unit text, in the order
        // retrieveCurrencyAndPowerUnitSubstitutionText adds them.
        String[] currencyStringArr = subTextList.get(0);
        String[] powerUnitStringArr = subTextList.get(1);
        
        //Add the columns...       
        // the managed resource name column
        INavTableColumnDescriptor nameColDescriptor = new SubstitutionTextColumnDescriptor(
          "NAME", null, 0,
          loader, bundle);
        cols.add(nameColDescriptor);
        
        //the managed resource time enabled column
        INavTableColumnDescriptor tafdcDescriptor = new SubstitutionTextColumnDescriptor(
        		"TIME_ENABLED", null, 33, loader, bundle);
        cols.add(tafdcDescriptor);
        
        //the managed resource Actual Energy Savings column
        INavTableColumnDescriptor aesColDescriptor = new SubstitutionTextColumnDescriptor(
        		"SAVINGS_CALC_ENERGY", powerUnitStringArr, 3, loader, bundle);
        cols.add(aesColDescriptor);
        
        //the managed resource Actual Money Spent column
        INavTableColumnDescriptor amsColDescriptor = new SubstitutionTextColumnDescriptor(
        		"SAVINGS_CALC_COST", currencyStringArr, 6, loader, bundle);
        cols.add(amsColDescriptor);
        
        //the resource name Energy If Static column
        INavTableColumnDescriptor eisColDescriptor = new SubstitutionTextColumnDescriptor(
        		"SAVINGS_CALC_ENERGY_SPS", powerUnitStringArr, 3, loader, bundle);
        cols.add(eisColDescriptor);
        
        //the resource name Money Spent If Static Scaling column
        INavTableColumnDescriptor msisColDescriptor = new SubstitutionTextColumnDescriptor(
        		"SAVINGS_CALC_COST_SPS", currencyStringArr, 6, loader, bundle); 
        cols.add(msisColDescriptor);
        
                
        //the resource name ENERGY If Scaling column
        INavTableColumnDescriptor edisColDescriptor = new SubstitutionTextColumnDescriptor(
        		"SAVINGS_CALC_ENERGY_DPS", powerUnitStringArr, 3, loader, bundle);
        cols.add(edisColDescriptor);
        
        //the resource name Money Spent If Scaling column
        INavTableColumnDescriptor msidsColDescriptor = new SubstitutionTextColumnDescriptor(
        		"SAVINGS_CALC_COST_DPS", currencyStringArr, 6, loader, bundle);
        cols.add(msidsColDescriptor);
        
        
        //the resource name ENERGY If Scaling With Floor Potential column
        INavTableColumnDescriptor edisFPColDescriptor = new SubstitutionTextColumnDescriptor(
        		"SAVINGS_CALC_ENERGY_DPSFP", powerUnitStringArr, 3, loader, bundle);
        cols.add(edisFPColDescriptor);
        
        //the resource name Money Spent If Scaling With Floor Potential column
        INavTableColumnDescriptor msidsFPColDescriptor = new SubstitutionTextColumnDescriptor(
        		"SAVINGS_CALC_COST_DPSFP", currencyStringArr, 6, loader, bundle);
        cols.add(msidsFPColDescriptor);

        return cols;
    }
    
    /**
     * This method updates the (previously user customized) columns with current substitution text for currency and power units.
     */
    public void updateSavingsCalcTableColumnDescriptors()
    {    	
    	List<INavTableColumnDescriptor> cols = getTableColumnDescriptors();
    	//Retrieve the units for currency and energy for the subst text
        List<String[]> subTextList = retrieveCurrencyAndPowerUnitSubstitutionText();
        
        String[] currencyStringArr = subTextList.get(0);
        String[] powerUnitStringArr = subTextList.get(1);
    	
        String scColID = null;
        for(int i = 0; i < cols.size(); i++)
        {
          INavTableColumnDescriptor col = cols.get(i);
          //Only modify the substitution text columns
          if (col instanceof SubstitutionTextColumnDescriptor)
          {
        	SubstitutionTextColumnDescriptor scCol = (SubstitutionTextColumnDescriptor) col;
        	scColID = scCol.getId();
        	if(scColID != null)
        	{
                 // The prefix test covers the plain cost column and its SPS, DPS and DPSFP
                 // variants. The COST test runs first, and the two prefixes never overlap. NAME
                 // and TIME_ENABLED keep their text.
                 if (scColID.startsWith("SAVINGS_CALC_COST"))
                 {
                   scCol.setSubstitutionVariables(currencyStringArr);
                 }
                 else if (scColID.startsWith("SAVINGS_CALC_ENERGY"))
                 {
                   scCol.setSubstitutionVariables(powerUnitStringArr);
                 }
        	}
          }
        }
        // Setting the columns back persists the new unit text and passes notify as true so the
        // view redraws with it.
        this.setTableColumnDescriptors(cols, true);
    }

    /**
    * retrieves the currency type string from one of the 'savings calculator' resources
    * @return the String representation of the currency type
    */
    private String retrieveCurrencyTypeStringFromSavingsCalcResources()
    {
      // variable used to store the return value for this method
      String currencyTypeString = null;
      	
      // grab all nodes from the collection; only a single 'savings calculator'
      // resource is considered.
      List<INavNode> savingsCalcSysNodeList = getAllNodes();
      if (savingsCalcSysNodeList != null)
      {
        // The resource's currency is used only when the collection holds exactly one node. With
        // zero nodes or several nodes the method returns null, and the caller falls back to the
        // global currency.
        if (savingsCalcSysNodeList.size() == 1)
        {
          INavNode savingsCalcSysNode = savingsCalcSysNodeList.get(0);
          // corresponds to individual systems being displayed in savings calculator
          if (savingsCalcSysNode instanceof SavingsCalcTargetNode)
          {
   	      // from the 'savings calc' node - we need to get the MOID, then
	      // the underlying resource.
	      SavingsCalcTargetNode scNode = (SavingsCalcTargetNode) savingsCalcSysNode;
	      Long sysMOID = scNode.getTargetID();
	    
	      // from the MOID we retrieve the resource
	      AemDBServiceI aemDB= AemConsoleActivator.getServices().getAemDBService();
	      // UNKNOWN is passed as the resource type because the node stores only the id. The result
	      // may be null or may not support cost calculation, and each case is logged apart.
	      EnergyManagedResource sysEMR = aemDB.getBaseResource(sysMOID.longValue(), EnergyManagedResource.ResourceType.UNKNOWN, false);
	    
	      if (sysEMR != null && sysEMR instanceof CostCalculatorI)
	      {
	        CostCalculatorI savingsCalcSysEMR = (CostCalculatorI) sysEMR;
	        currencyTypeString = savingsCalcSysEMR.getPriceCurrencyType();
              }
              else if (sysEMR != null && !(sysEMR instanceof CostCalculatorI))
              {
                if (Log.logger.isLoggable(Level.WARNING))
                {
                  Log.logger
                      .log(
                			Level.WARNING,
                      "Could not retrieve currency type string for resources on Savings Calculator screen; " + 
                      "MOID: "  + sysMOID + " corresponds to individual EMR that is not valid " +  
                      "for Savings Calculator resource.");
                }
              }
              else if (sysEMR == null)
              {
	        if (Log.logger.isLoggable(Level.WARNING))
	        {
	          Log.logger
	              .log(Level.WARNING,
		           "Could not retrieve currency type string for resources on Savings Calculator screen; " + 
  		           "MOID: " + sysMOID + " not valid for Savings Calculator resource (may be a group MOID).");
                }
  	      }
  	    }
          else
          {
    	    if (Log.logger.isLoggable(Level.WARNING))
              Log.logger.log(Level.WARNING, "UI modeling in Savings Calculator incorrect; " + 
            		  "not using SavingsCalcTargetNode class.");
          }
        }
      }
    	
      // return the currency type string - note that we'll have to check if
      // this value is null
      return currencyTypeString;
    }
    
    //Calculates substitution text for the currency and power unit column headers
    private List<String[]> retrieveCurrencyAndPowerUnitSubstitutionText()
    {
      //returnList is a List of String [] - only items are two string arrays, one for currency substitution and one for power units substitution
      ArrayList<String[]> subTextList = new ArrayList<String[]>();	
      
      //Check the db for saved units information (global settings)
      AemDBServiceI aemDB= AemConsoleActivator.getServices().getAemDBService();
      GlobalSettingsAccess globalSettingsObj = aemDB.getGlobalSettings ();
      
      // Get and set the currency string - first try the resources and if that fails,
      // use the global setting of the application:
      
      // first attempt to get the currency type string from one of the 'savings calculator' resources
      String currencyString = retrieveCurrencyTypeStringFromSavingsCalcResources();
      
      // A null value from the resource lookup, for any reason, falls back to the global currency
      // type and logs a warning.
      if (currencyString == null)
      {
        // use the global setting
        currencyString = globalSettingsObj.getCurrencyType();
    	
        if (Log.logger.isLoggable(Level.WARNING))
          Log.logger.log(Level.WARNING, "Could not retrieve currency type string for resources on " + 
    	      "Savings Calculator screen; using AEM global default currency.");
      }
      	
      String currencySymbol = CurrencyUtils.getCurrencySymbol(currencyString);
      
      // substitute currency symbol if non-blank, otherwise use full currency string
      String[] currencyStringArr = new String[1];
      // An empty or null symbol falls back to the full currency string, so the header always has
      // some currency text.
      currencyStringArr[0] = (currencySymbol != null && !currencySymbol.equals(""))
                               ? currencySymbol
                               : currencyString;
    
      subTextList.add(currencyStringArr);
      
      //Determine if this system should be reported in kw/h or btu/h...
      GlobalSettingsAccess.PowerUnitType puType = globalSettingsObj.getPowerUnits ();
      String[] powerUnitStringArr = new String[1];
      // Any power unit other than WATTS gets the BTU label. This matches the node, which converts
      // values to kilo-units only for WATTS.
      powerUnitStringArr[0] = (puType == GlobalSettingsAccess.PowerUnitType.WATTS) ?
    	    AemStringFetcher.getString("KILOWATT_HOURS", locale) :
    	    AemStringFetcher.getString("BTUS", locale);
      
      subTextList.add(powerUnitStringArr);
      
      return subTextList;
    }
}
