/*
 * Navigator node for one target of an energy policy, labelled with the target name. The
 * constructor builds both properties once. The NAME property carries a click task that opens the
 * properties page for the target ID. The STATUS property takes its label and status object from an
 * EnergyPolicyPropertiesTargetStatus built from the policy status. getProperties and getProperty
 * only read this fixed map, and the target ID and policy ID are kept just for their getters.
 */
package com.ibm.aem.console.config.manageEnergy.energyPolicyProperties;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavIscPageTask;
import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavNodeId;
import com.ibm.usmi.console.navigator.model.NavProperty;
import com.ibm.usmi.console.navigator.model.NavPropertySortComparator;
import com.ibm.usmi.console.navigator.model.ext.UsmiStatusProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Copyright(	"\n\n" + 
"Licensed Materials - Property of IBM\n\n" + 
"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract with\n" + 
"IBM Corp.\n\n\n")
public class EnergyPolicyPropertiesTargetNode extends NavNodeAdapter{


    public static final String ENERGY_POLICY_PROPERTIES_TARGET_NODE_TYPE = "ENERGY_POLICY_PROPERTIES_TARGET_NODE_TYPE";

    public static final String PROPID_NAME = "NAME";
    public static final String PROPID_STATUS = "STATUS";

    private Map<String, INavProperty> _properties;

    private String _name;
    private Long _target;
    private String _policyID ;
    public EnergyPolicyPropertiesTargetNode(String name, Long target, String policyID, IPowerPolicyService.PolicyStatus policyStatus)
    {
        // The node ID is built from the type constant and the target name, not from the target ID.
        super(new NavNodeId(ENERGY_POLICY_PROPERTIES_TARGET_NODE_TYPE, name));
        _name = name;
        _target = target;
        _policyID = policyID;

        ClassLoader loader = this.getClass().getClassLoader();
        String bundle = AemStringFetcher.getBundle();
        
        // create the status
        EnergyPolicyPropertiesTargetStatus status = new EnergyPolicyPropertiesTargetStatus(policyStatus);
     
        // create the properties
        _properties = new HashMap<String, INavProperty>();

        // create the name property - just the target name
        NavProperty nameProp = new NavProperty(PROPID_NAME,name,0,loader,bundle);

        // set the action when the property is clicked
        Map<String, String> map = new HashMap<String, String>();
        // The page task gets the target ID as its root, so target 42 gives "42"; a null target
        // becomes the string "null".
        map.put("root", String.valueOf(_target));
        map.put("hint","PROPERTIES"); 
        NavIscPageTask nameTask = new NavIscPageTask("PROPERTIES", "com.ibm.usmi.console.resnav.navigationElement", map,
                  false, loader, bundle);
        nameProp.setTask(nameTask);
        
        // put the property object into our properties map
     	_properties.put(PROPID_NAME, nameProp);       

     	// The status label is computed once here, in the locale the status captured, and stored as
     	// the property value.
     	UsmiStatusProperty property = new UsmiStatusProperty(PROPID_STATUS, status.getLabel(), status);
        _properties.put(PROPID_STATUS, property);
      
     }
  
    /**
     * Uses the target name as the node label.
     */
    public String getLabel()
    {
        return _name;
    }

    /**
     * Returns a new list on each call, copied from the map and sorted with
     * NavPropertySortComparator, because HashMap values come back in no fixed order.
     */
    public List<INavProperty> getProperties() throws NavException
    {
        ArrayList<INavProperty> props = new ArrayList<INavProperty>();
        for (INavProperty prop: _properties.values()){
            props.add(prop);
        }

        Collections.sort(props, new NavPropertySortComparator());
        return props;
    }

    /**
     * Only NAME and STATUS are present, so any other ID returns null.
     */
    public INavProperty getProperty(String propId) throws NavException
    {
        return _properties.get(propId);
    }

	public String getTargetName() {
		return _name;
	}
	public Long getTargetID() {
		return _target;
	}
	public String getPolicyID() {
		return _policyID;
	}


}
