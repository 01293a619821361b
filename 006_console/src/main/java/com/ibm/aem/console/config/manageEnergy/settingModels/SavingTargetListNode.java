/*
 * Acts as a navigator node for one managed object, keyed by its moid, with three display
 * properties: the name, the current power mode and the available power modes. The constructor
 * builds the node id from a fixed type string and the moid. It creates each property with this
 * class's loader and the shared string bundle, and attaches a page task to the name property that
 * targets the moid. The properties are stored in a map filled only during construction, and
 * getProperties reads them back in a fixed order.
 */
package com.ibm.aem.console.config.manageEnergy.settingModels;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavProperty;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavIscPageTask;
import com.ibm.usmi.console.navigator.model.NavNodeAdapter;
import com.ibm.usmi.console.navigator.model.NavNodeId;
import com.ibm.usmi.console.navigator.model.NavProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class SavingTargetListNode extends NavNodeAdapter {

    /**
     * These ids serve both as the keys of _properties and as the ids given to each NavProperty.
     */
    public static final String PROPID_NAME = "NAME";
    public static final String PROPID_POWER_MODE = "CURRENT_POWER_MODE";
    public static final String PROPID_CAPABILITY = "AVAILABLE_POWER_MODES";

    private static final String SAVING_TARGET_LIST_NODE_TYPE = "SAVING_TARGET_LIST_NODE";
    private static final Logger logger = Logger.getLogger("com.ibm.aem.console.config.manageEnergy.settingModels");

    private long _moid;
    private Map<String, INavProperty> _properties;

    public SavingTargetListNode(long moid, String name, String powerMode, String capability) {
        // The node id pairs the fixed type with the moid as text, so moid 42 yields id value "42"
        // under type SAVING_TARGET_LIST_NODE.
        super(new NavNodeId(SAVING_TARGET_LIST_NODE_TYPE, String.valueOf(moid)));

        setMoid(moid);

        ClassLoader loader = getClass().getClassLoader();
        String bundle = AemStringFetcher.getBundle();

        NavProperty nameProp = new NavProperty(PROPID_NAME, name, 0, loader, bundle);
        NavProperty powerModeProp = new NavProperty(PROPID_POWER_MODE, powerMode, 0, loader, bundle);
        NavProperty capabilityProp = new NavProperty(PROPID_CAPABILITY, capability, 0, loader, bundle);

        // Parameters for the name property's task: root carries the moid as text (moid 42 gives
        // "42") and hint selects PROPERTIES.
        Map<String, String> map = new HashMap<String, String>();
        map.put("root", String.valueOf(moid));
        map.put("hint", "PROPERTIES");
        NavIscPageTask nameTask = new NavIscPageTask("PROPERTIES", "com.ibm.usmi.console.resnav.navigationElement", map, false, loader, bundle);
        nameProp.setTask(nameTask);

        // The first setProperty call creates the map, so after construction the map exists and
        // holds exactly these three entries.
        setProperty(PROPID_NAME, nameProp);
        setProperty(PROPID_POWER_MODE, powerModeProp);
        setProperty(PROPID_CAPABILITY, capabilityProp);

        // The guard skips building the concatenated message when FINEST logging is off.
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("Created CappingTargetListNode with the following properties:" +
                          "\n\tmoid:       " + moid +
                          "\n\tname:       " + name +
                          "\n\tpower mode: " + powerMode +
                          "\n\tcapability: " + capability);
        }
    }

    /**
     * Builds a new list on each call, always ordered name, power mode, capability, by looking each
     * id up through getProperty.
     */
    public List<INavProperty> getProperties() throws NavException {
        ArrayList<INavProperty> properties = new ArrayList<INavProperty>();
        properties.add(getProperty(PROPID_NAME));
        properties.add(getProperty(PROPID_POWER_MODE));
        properties.add(getProperty(PROPID_CAPABILITY));
        return (properties);
    }

    @Override
    public INavProperty getProperty(String propertyId) throws NavException {
        // Returns null for any id other than the three stored by the constructor.
        return _properties.get(propertyId);
    }

    /**
     * Creates the map lazily on first use; putting an existing key replaces its earlier property.
     */
    private void setProperty(String key, INavProperty property) {
        if (_properties == null) {
            _properties = new HashMap<String, INavProperty>();
        }
        _properties.put(key, property);
    }

    public long getMoid() {
        return _moid;
    }

    private void setMoid(long moid) {
        _moid = moid;
    }

}
