package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerCappingPolicy;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.LocalizedMessage;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.INavCollectionSelection;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavNodeId;
import com.ibm.usmi.console.navigator.model.INavTableColumnConstructor;
import com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.NavCollectionAdapter;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavNodeId;
import com.ibm.usmi.console.navigator.model.NavTableColumnDescriptor;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTableColumnPersistence;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;
import com.ibm.usmi.console.portlet.ErrorMessageHelper;
import com.ibm.usmi.console.widgets.contextchooser.SimpleContextChooserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.context.FacesContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

/**
 * A collection of PowerPolicies list model in the console navigation tree.
 * 
 * <p/>
 * When a user selects the Power Policies link on the console navigation tree, a
 * collection of power policies that are configured on the AEM server is
 * displayed on the Power Policies list page.
 * 
 * <p/>
 * For each power policy in the collection, the list page displays the
 * following:
 * <li>Name of the power policy</li>
 * <li>Policy type</li>
 * <li>List of targets on which the power policy is applied</li>
 * <li>Description/comment</li>
 * 
 * <p/>
 * By default, the table is initially sorted on the power policy name column in ascending alphabetical 
 * order.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class PowerPoliciesListCollection extends NavCollectionAdapter implements INavTableColumnConstructor {
    
    public static final String POWER_POLICIES_LIST_COLLECTION_ID = "POWER_POLICIES_LIST_COLLECTION";
    public static final String POWER_POLICIES_LIST_KEY = "POWER_POLICIES_LIST_KEY";
    
    private static final String COLUMN_PERSISTENCE_KEY = "POWER_POLICIES_LIST_COLUMN_DESCRIPTORS";
    
    private IPowerPolicyService _policyService;
    private PortletSession _launchingPortletSession;
    
    private List<INavTableColumnDescriptor> _columns = null;
    private List<INavTableColumnDescriptor> _availableColumns = null;
    private List<INavTableColumnDescriptor> _defaultColumns = null;
    
    private List<INavTask> _globalTasks = null;
    private UsmiTask _editTask = null;
    private UsmiTask _createTask = null;
    private UsmiTask _deleteTask = null;
    private UsmiTask _createLikeTask = null;
    private ApplyTaskSchduler _applyTask = null;
    
    /**
     * The locale of the current thread context.
     */
    private Locale _locale;
    
    /**
     * PowerPoliciesPageBean instance. It provides the context chooser.
     */
    private PowerPoliciesPageBean _powerPoliciesTable = null;
    private SimpleContextChooserBean _scb = null;
    
    // nodes selected when the global tasks were last requested
    private List<INavNode> _currentlySelectedPolicies;
    
    private static final String CLASSNAME = com.ibm.aem.console.config.manageEnergy.policy.PowerPoliciesListCollection.class.getName();
    
    /**
     * Create the collection of power policies that are currently configured on the AEM server. 
     */
    public PowerPoliciesListCollection () {
        super();
        
        if( Log.logger.isLoggable(Level.FINEST))
            Log.logger.log(Level.FINEST, "PowerPoliciesListCollection() constructor.......");
        
        /*
         * Null out the instance of the Power Policies Table whenever this collection class is created.
         */
        _powerPoliciesTable = null;
        _scb = null;
        
        IThreadContext tcs = ThreadContextService.getCurrent();
        _locale = tcs.getLocale();
        
        FacesContext facesContext = FacesContext.getCurrentInstance();
        PortletRequest launchingPortletRequest = (PortletRequest) facesContext.getExternalContext().getRequest();
        PortletSession launchingPortletSession = launchingPortletRequest.getPortletSession();
        _launchingPortletSession = launchingPortletSession;   

        _policyService = AemConsoleActivator.getServices().getPowerPolicyService(true);
        
        // wait until the policyService variable is initialized before continuing.
        while(_policyService == null){
        	try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                if( Log.logger.isLoggable(Level.WARNING))
                    Log.logger.log(Level.WARNING, "error " + e );
            }
        	_policyService = AemConsoleActivator.getServices().getPowerPolicyService(true);
        }
        
        // The list is filled before the collection registers with the factory below, so events
        // only arrive for a collection that already holds the current policies.
        populateList();
        
        /*
         * register this collection instance with the PowerPolicyNodeFactory so the Factory can notify
         * the collection if there's a PowerPolicy Event to handle, e.g. if a policy was added/changed/deleted.
         */
        PowerPolicyNodeFactory.getInstance().addPolicyCollection(this);
    }
    
    public List<INavTableColumnDescriptor> getTableColumnDescriptors() {
        if ( _columns == null )  {  
            // Persisted column choices take precedence. A null or empty persisted list falls back
            // to the defaults and is not written back here.
            _columns = UsmiTableColumnPersistence.getInstance().getTableColumnDescriptors(COLUMN_PERSISTENCE_KEY, this);
            if ( _columns == null || _columns.size() == 0 ) {
                _columns = getDefaultTableColumnDescriptors();
            }
        }
        return _columns;
    }
    
    /**
    *
    * Superclass method override
    *
    * @see INavCollection#setTableColumnDescriptors()
    */
    @Override
    public void setTableColumnDescriptors(List<INavTableColumnDescriptor> columns, boolean force) {
        
        super.setTableColumnDescriptors( columns, force );
        // The columns are cached and persisted, so later getTableColumnDescriptors calls and new
        // collections return this layout.
        _columns = columns;
        UsmiTableColumnPersistence.getInstance().setTableColumnDescriptors( COLUMN_PERSISTENCE_KEY, columns );
    }
    
    
    public List<INavTableColumnDescriptor> getAvailableTableColumnDescriptors() {
        
        if (_availableColumns == null) {
            
            // all available columns are the same as the default columns
            _availableColumns = new ArrayList<INavTableColumnDescriptor>();
            // A copy of the defaults is used, so changes to the available list do not alter the
            // cached default list.
            _availableColumns.addAll(getDefaultTableColumnDescriptors());
        }
        
        return _availableColumns;
    }
    
    /*
     * retrieve the default ("out-of-the-box") columns supported for this collection
     */
    public List<INavTableColumnDescriptor> getDefaultTableColumnDescriptors() {
        
        if( _defaultColumns == null ) {
            
            _defaultColumns = new ArrayList<INavTableColumnDescriptor>();
            
            ClassLoader loader = getClass().getClassLoader();
            String bundle = AemStringFetcher.getBundle();
            
            NavTableColumnDescriptor colDescriptor1 = new NavTableColumnDescriptor("NAME",
                        31, loader, bundle );
            /*
             * sort the table in alphabetical order on the _powerPolicy name column by default
             */
            colDescriptor1.setSortAscending(true);
            // Sort priority 1 makes the name column the primary sort key. The other columns keep
            // their constructor values and have no sort settings.
            colDescriptor1.setSortPriority(1);
            
            NavTableColumnDescriptor colDescriptor2 = new NavTableColumnDescriptor("TYPE", 0, loader, bundle );
            NavTableColumnDescriptor colDescriptor3 = new NavTableColumnDescriptor("TARGETS", 0, loader, bundle );
            NavTableColumnDescriptor colDescriptor4 = new NavTableColumnDescriptor("DESCRIPTION", 0, loader, bundle );
            
            _defaultColumns.add(colDescriptor1);
            _defaultColumns.add(colDescriptor2);
            _defaultColumns.add(colDescriptor3);
            _defaultColumns.add(colDescriptor4);
        }
        
        return _defaultColumns;
    }
	
    public String getLabel() {
        return AemStringFetcher.getString("POLICIES_NAV_LABEL", _locale);
    }


    public List<INavTask> getGlobalTasks(INavCollectionSelection selection) throws NavException {

        if ( Log.logger.isLoggable(Level.FINEST)) 
            Log.logger.log(Level.FINEST, "getGlobalTasks().......");
        
    	// Get the table and context chooser instances if they are available.
    	if(null == _powerPoliciesTable) {
            if ( Log.logger.isLoggable(Level.FINER)) 
                Log.logger.log(Level.FINER, "null == _powerPoliciesTable");
    		_powerPoliciesTable = PowerPoliciesPageBean.getInstance();
    		if(null == _powerPoliciesTable && Log.logger.isLoggable(Level.FINER))
    			Log.logger.log(Level.FINER, "still null == _powerPoliciesTable");
    	}
    	if( null == _scb ) {
            if ( Log.logger.isLoggable(Level.FINER)) 
                Log.logger.log(Level.FINER, "null == _scb");
    		// This assumes the page bean was found above; if getInstance still returned null, this
    		// line throws a NullPointerException.
    		_scb = _powerPoliciesTable.getContextChooser().getSimpleContextChooserBean();
    		if(null == _scb && Log.logger.isLoggable(Level.FINER))
    			Log.logger.log(Level.FINER, "still null == _scb");
    	}

        // The selection is stored so getSelectedNodes reflects the most recent task request, not
        // the current UI state.
        _currentlySelectedPolicies = selection.getNodeContext();


        // The tasks are built once and reused on later calls. Only their enabled state and data
        // parameters are updated on each request.
        if( _globalTasks == null ) {
            
            if ( Log.logger.isLoggable(Level.FINEST))
                Log.logger.log(Level.FINEST, "_globalTasks() is null");
            
            _globalTasks = new ArrayList<INavTask>();

            _createTask = new UsmiTask( UsmiService.Task.getByTaskID("com.ibm.aem.console.createPowerPolicy"));
            
            _editTask = new UsmiTask (UsmiService.Task.getByTaskID("com.ibm.aem.console.editPowerPolicy"));
            
            _createLikeTask = new UsmiTask (UsmiService.Task.getByTaskID("com.ibm.aem.console.createLikePowerPolicy"));
            
            _deleteTask = new UsmiTask (UsmiService.Task.getByTaskID("com.ibm.aem.console.powerpoliciesdelete"));
           
            _applyTask = new ApplyTaskSchduler(AemStringFetcher.getString("POLICY_APPLY_BUTTON_NAME", _locale), this);
            _applyTask.setUIWeight(4);
        
            _globalTasks.add(_createTask);
            _globalTasks.add(_createLikeTask);
            _globalTasks.add(_editTask);
            _globalTasks.add(_deleteTask);
            _globalTasks.add(_applyTask);
        }
        else {
            if ( Log.logger.isLoggable(Level.FINEST))
                Log.logger.log(Level.FINEST, "_globalTasks() is NOT null");
        }

        if (LicenseUtil.isLicenseActive()) {
            _createTask.setEnabled( true );
        } else {
            _createTask.setEnabled( false );
            
            // Existing session messages are cleared, so the license-expired notice replaces any
            // earlier message instead of stacking with it.
            ErrorMessageHelper.removeAllMessages(_launchingPortletSession);
            
            LocalizedMessage msg = new LocalizedMessage( AemStringFetcher.getString(
            		"ID_MANAGE_ERROR_LICENSE_EXPIRED",
            		_locale,
                    AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR) );
            
            ErrorMessageHelper.displayMessage(_launchingPortletSession, _locale, msg);
        }

        // Every selection-dependent task is disabled first, then re-enabled below only when the
        // selection allows it, so no state from a previous call carries over.
        _createLikeTask.setEnabled(false);
        _editTask.setEnabled(false);
        _deleteTask.setEnabled(false);
        _applyTask.setEnabled(false);

        if (selection.getNodeCount() > 0) {
            
            /*
             * Pass the ID of every selected policy to the create-like, edit and delete tasks
             */
    		List<INavNode> selPolList = selection.getNodeContext();
            List<Property> dataParms = new ArrayList<Property>();
            // Only PowerPolicyListNode selections contribute an ID. A Property that fails to build
            // is logged and skipped, so the parameter list can be shorter than the selection.
            for (INavNode selectedNode : selPolList) {
                if ( selectedNode instanceof PowerPolicyListNode ) {
                    PowerPolicyListNode selectedPolicyNode = (PowerPolicyListNode) selectedNode;
                    String policyID = selectedPolicyNode.getPolicyID();
                    try {
                        dataParms.add( new Property( "com.ibm.aem.console.policy.id", policyID ));
                    } catch ( ResourceCollectionException rce) {
                        if( Log.logger.isLoggable(Level.WARNING))
                            Log.logger.log(Level.WARNING, "error " + rce );
                    }
                }
            }
            _createLikeTask.setDataParameters(dataParms);
            _editTask.setDataParameters(dataParms);
            _deleteTask.setDataParameters(dataParms);
            
            _deleteTask.setEnabled(true);
            
            /* 
             * Apply, edit and create-like are only enabled when exactly one policy is selected
             * and the license is active.
             */
            if ( (selection.getNodeCount() == 1)  && LicenseUtil.isLicenseActive() ) {
                _applyTask.setEnabled(true);
                _editTask.setEnabled(true);
                _createLikeTask.setEnabled(true);
            }
        }
        return _globalTasks;
    }
    
    /*
     * Returns the power policies that were selected when the global tasks were last requested.
     */
    public List<INavNode> getSelectedNodes() {
        return _currentlySelectedPolicies;
    }
    
    public SimpleContextChooserBean getSimpleContextChooser() {
    	if ( Log.logger.isLoggable(Level.FINEST)) 
            Log.logger.log(Level.FINEST, "getSimpleContextChooser().......");
    	
    	if(null == _powerPoliciesTable) {
            if ( Log.logger.isLoggable(Level.FINER)) 
                Log.logger.log(Level.FINER, "null == _powerPoliciesTable");
    		_powerPoliciesTable = PowerPoliciesPageBean.getInstance();
    		if(null == _powerPoliciesTable && Log.logger.isLoggable(Level.FINER))
    			Log.logger.log(Level.FINER, "still null == _powerPoliciesTable");
    	}
    	if( null == _scb ) {
            if ( Log.logger.isLoggable(Level.FINER)) 
                Log.logger.log(Level.FINER, "null == _scb");
    		// Like getGlobalTasks, this dereferences the page bean even if getInstance returned
    		// null.
    		_scb = _powerPoliciesTable.getContextChooser().getSimpleContextChooserBean();
    		if(null == _scb && Log.logger.isLoggable(Level.FINER))
    			Log.logger.log(Level.FINER, "still null == _scb");
    	}
    	
        return _scb;
    }
    
    
    /**
     * Destroy the collection.
     * 
     * @throws NavException
     */
    @Override
    public void destroy() throws NavException {
        
        /*
         * unregister this collection instance with the PowerPolicyNodeFactory so the Factory can stop
         * sending notifications to a collection that is being destroyed.
         */
        PowerPolicyNodeFactory.getInstance().removePolicyCollection(this);
        super.destroy();
    }
    
    public void refresh() {
		
        // The list is rebuilt from the service and then a single change event is fired, so
        // listeners see only the final state.
        clear();
        populateList();
        fireCollectionChanged();
    }
    
    public String getPortletSessionId() {
    	return _launchingPortletSession.getId();
    }
    /**
     * @see INavTableColumnConstructor#newTableColumnDescriptor(byte[])
     */
    public INavTableColumnDescriptor newTableColumnDescriptor(byte[] serializedDescriptor) {
        // The same class loader and bundle as the default columns are used, so restored
        // descriptors resolve their labels the same way.
        return new NavTableColumnDescriptor(serializedDescriptor, getClass().getClassLoader(),
                AemStringFetcher.getBundle());
    }
    
    private void populateList() {
         
        /*
         * retrieve all of the PowerPolicies that are currently configured on the server
         */
        List<PowerPolicy> policies = _policyService.getAllPolicies();
        for( PowerPolicy policy : policies ) {
            
            /*
             * Set the display name for the corresponding power policy type.
             */
            String policyType;
            
            // GroupPowerCappingPolicy is checked first. Any policy that is neither kind falls into
            // the power-saving label.
            if( policy instanceof GroupPowerCappingPolicy) {
                policyType = AemStringFetcher.getString("POLICY_TYPE_GROUP_POWER_CAPPING_LABEL", _locale);
            }
            else if( policy instanceof SystemPowerCappingPolicy ) {
                policyType = AemStringFetcher.getString("POLICY_TYPE_SYSTEM_POWER_CAPPING_LABEL", _locale);
            }
            else {
                policyType = AemStringFetcher.getString("POLICY_TYPE_SYSTEM_POWER_SAVING_LABEL", _locale);
            }
            String policyID = policy.getPolicyID();
            String targetsList = getTargetsListForPolicy(policyID);

            /*
             * create the power policy node for this policy
             */
            addNode( new PowerPolicyListNode(policyID,
                                             policy.getName(),
                                             policyType,
                                             targetsList,
                                             policy.getDescription(), _locale));
        }
    }

    /**
     * Process a 'Policy Created' event by adding the new power policy to the list
     * 
     * @param policy is a PowerPolicy instance of the policy that was created
     * 
     */

    public void policyCreated(PowerPolicy policy) {

		// we don't expect to get here two times for the same policy but just in case ...
		INavNodeId nodeId = new NavNodeId("POWER_POLICIES_LIST_NODE",policy.getName());
		INavNode node = getNode(nodeId);
		// A duplicate create event for a name already listed adds nothing, but the confirmation
		// message below is still shown.
		if (node == null) {
			node = createNode(policy);
			addNodeAndNotify(node);
		}
		
		if (_launchingPortletSession != null) {
			ErrorMessageHelper.removeAllMessages(_launchingPortletSession);
			LocalizedMessage msg = new LocalizedMessage(AemStringFetcher.getString(
                            "ID_POLICY_INFO_POLICY_CREATED", _locale, policy.getName()));
			ErrorMessageHelper.displayMessage(_launchingPortletSession, _locale, msg);
			if ( Log.logger.isLoggable(Level.FINER)) 
                            Log.logger.logp(Level.FINER, getLabel(), "policyCreated", "Message sent = " + msg.toString());
		}

		if ( Log.logger.isLoggable(Level.FINER)) 
                    Log.logger.logp(Level.FINER, CLASSNAME, "policyCreated" , "Policy name = " + policy.getName());
	
    }
    
    /**
     * Process a 'Policy Deleted' event by removing the policy from the list of power policies
     * 
     * @param policy is a PowerPolicy instance of the power policy that was deleted
     */
    public void policyDeleted(PowerPolicy policy) {
    
         // we don't expect to get here two times for the same policy but just in case ...
        INavNodeId nodeId = new NavNodeId("POWER_POLICIES_LIST_NODE",policy.getName());
        INavNode node = getNode(nodeId);
        if (node != null) {
            removeNodeAndNotify(node);
        }

        if ( Log.logger.isLoggable(Level.FINER)) 
            Log.logger.logp(Level.FINER, CLASSNAME, "policyDeleted" , "Policy name = " + policy.getName());
        
    }
    
    /**
     * Process a 'Policy Changed' event by updating the PowerPolicy listNode list with the changed policy info
     * 
     * @param newPolicy is a PowerPolicy instance of the policy that was changed
     * 
     */
    public void policyChanged(PowerPolicy newPolicy, PowerPolicy oldPolicy, boolean showMessage) {
   
        // The node is looked up by the old policy name, so a rename still finds and replaces the
        // existing row. The new node is added even when no old node was found, so a change event
        // can also introduce a policy the list did not yet hold.
        INavNodeId nodeId = new NavNodeId("POWER_POLICIES_LIST_NODE",oldPolicy.getName());
        INavNode node = getNode(nodeId);
        if (node != null) {
            removeNode(node);
        }
            node = createNode(newPolicy);
            addNode(node);
        
            // A single change notification covers both the removal and the addition, because
            // removeNode and addNode are used here instead of their notifying variants.
            fireCollectionChanged();
        
        if ( (_launchingPortletSession != null) && showMessage) {
            ErrorMessageHelper.removeAllMessages(_launchingPortletSession);
            LocalizedMessage msg = new LocalizedMessage(AemStringFetcher.getString("ID_POLICY_INFO_POLICY_CHANGED",
                                                    _locale, newPolicy.getName()));
            ErrorMessageHelper.displayMessage(_launchingPortletSession, _locale, msg);
            if ( Log.logger.isLoggable(Level.FINER)) 
                Log.logger.logp(Level.FINER, CLASSNAME, "policyChanged", "Message sent = " + msg.toString());
            
        }
        if ( Log.logger.isLoggable(Level.FINER)) 
            Log.logger.logp(Level.FINER, CLASSNAME, "policyChanged", "Policy name = " + newPolicy.getName());
        
    }
    
    private PowerPolicyListNode createNode(PowerPolicy policy) {
        
        String policyType;
    	
        /*
         * Set the display name for the corresponding power policy type.
         */
        if( policy instanceof GroupPowerCappingPolicy) {
            policyType = AemStringFetcher.getString("POLICY_TYPE_GROUP_POWER_CAPPING_LABEL", _locale);
        }
        else if( policy instanceof SystemPowerCappingPolicy ) {
            policyType = AemStringFetcher.getString("POLICY_TYPE_SYSTEM_POWER_CAPPING_LABEL", _locale);
        }
        else {
            policyType = AemStringFetcher.getString("POLICY_TYPE_SYSTEM_POWER_SAVING_LABEL", _locale);
        }
        
        String policyID = policy.getPolicyID();
        String targetsList = getTargetsListForPolicy(policyID);
        
        return new PowerPolicyListNode(policyID,
                policy.getName(),
                policyType,
                targetsList,
                policy.getDescription(), _locale);
    }
    
    /*
     * Create a string list of all the targets that this policy has
     */
    private String getTargetsListForPolicy( final String policyID ) {
        
        List<Long> targets = _policyService.getTargetsForPolicy(policyID);
        String targetsList = null;
        boolean firstTime = true;
        for( Long target : targets ) {
            
            String name = ConsoleUtils.getManageableElementName(target);
            if( firstTime ) {
                targetsList = name;
                firstTime = false;
            }
            else {
                // Targets are joined in the order the service returns them; for example, targets
                // named A, B and C give "A, B, C".
                targetsList += (", " + name);
            }
        }
        if( targetsList == null ) {
            // A policy with no targets yields a non-breaking space instead of null or an empty
            // string, so the table cell still renders.
            return "&nbsp;";
        }
        else {
            return targetsList;
        }
    }
}
