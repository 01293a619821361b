package com.ibm.usmi.console.advanceddiscovery.widgets.beans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.usmi.console.faces.model.PageStatus;

/* Stand-in for the console discovery wizard's base of unicast pages: the IP addresses or host names the user
 * enters, handed to the discovery module as the IPv4Address property. */
public abstract class DiscUnicastAbstractPageBean {
    private final List<String> addresses = new ArrayList<String>();

    public List<String> getAddresses() { return addresses; }

    /** The prefix of the page's fields in the unicast widget. */
    public abstract String getPrefix();

    protected void startPreProcessing() {
    }

    /** Fills the address list from the included addresses of a module being edited. */
    protected void prePopulateUnicastCollection(Property included, Property excluded) {
        addresses.clear();
        if (included != null && included.getValueObject() instanceof String[]) {
            addresses.addAll(Arrays.asList((String[]) included.getValueObject()));
        } else if (included != null && included.getValue() != null) {
            addresses.addAll(Arrays.asList(included.getValue().split("\\s*,\\s*")));
        }
    }

    protected void finishPreProcessing() {
    }

    /** Valid when at least one address is entered. */
    protected PageStatus validate() { return addresses.isEmpty() ? PageStatus.ERROR : PageStatus.VALID; }

    protected List<Property> createUnicastProperties() {
        List<Property> properties = new ArrayList<Property>();
        try {
            properties.add(new Property("IPv4Address", addresses.toArray(new String[0]), 1));
        } catch (ResourceCollectionException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }
}
