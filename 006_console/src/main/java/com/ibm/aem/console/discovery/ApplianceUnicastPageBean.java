package com.ibm.aem.console.discovery;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage;
import com.ibm.usmi.console.advanceddiscovery.widgets.beans.DiscUnicastAbstractPageBean;
import com.ibm.usmi.console.faces.model.PageStatus;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.widgets.tasklaunch.TaskLaunchPanel;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.DiscoveryProtocol;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;

/**
 * Class which populates the appliance unicast screen.
 * 
 * 
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ApplianceUnicastPageBean extends DiscUnicastAbstractPageBean implements IDefineDynamicPage {

    /**
     * Used when logging.
     */
    public static final String CLASSNAME = ApplianceUnicastPageBean.class.getName();
    /**
     * Standard logger
     */
    private static Logger logger = Logger.getLogger("com.ibm.aem.console.discovery");
    /**
     * The JSP file loaded for the page.
     */
    private static final String JSP_FILE_PATH = "/com/ibm/usmi/console/dynamic/appliance/ApplianceDiscoveryWizardUnicast.jsp";
    /**
     * The discovery protocol jsp file name as required by the screen navigation
     */
    private static final String JSP_FILE_NAME = "ApplianceDiscoveryWizardUnicast";
    /**
     * The backing bean alias of the page.
     */
    private static final String JSP_PAGE_BEAN_NAME = "applianceUnicastPageBean";
    /**
     * Used as the prefix for the page.
     */
    private static final String JSP_PAGE_BEAN_PREFIX = "appUniPageBean";
    /**
     * The resource types selected for the discovery module.
     */
    private static final String[] resourceTypes_m = { "OperatingSystem"};

    /**
     * Maintains a list of the unicast nodes used to display the existing unicast values. Used only if the wizard is being used to edit an
     * existing discovery module instance.
     */
    private List<INavNode> unicastNodes_m;

    /**
     * When the wizard is used for editing, this is the protocol being edited
     */
    private DiscoveryProtocol protocolBeingEdited_m = null;

    /**
     * When {@link #isHidden()} returns <code>true</code>, this page is not displayed to the user in the wizard.
     */
    private boolean hidden_m = false;

    /**
     * Set until the addresses of the protocol being edited have been loaded into the page.
     */
    private boolean firstTime_m = true;

    /**
     * Defines the JSP file to load for the page.
     * 
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage#getPage()
     */
    public UIComponent getPage() {
        TaskLaunchPanel jspPanel = new TaskLaunchPanel(JSP_FILE_PATH);
        return jspPanel;
    }

    /**
     * Returns the name of the JSP file used by the screen flow.
     * 
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage#getPageName()
     */
    public String getPageName() {
        return JSP_FILE_NAME;
    }

    /**
     * Get the prefix to use for this page.
     * 
     * @return the prefix to use
     * @see com.ibm.usmi.console.advanceddiscovery.widgets.beans.DiscUnicastAbstractPageBean
     */
    public String getPrefix() {
        // The prefix namespaces this page's fields in the unicast widget and must stay stable for
        // the JSP.
        final String METHOD = "getPrefix";
        if (logger.isLoggable(Level.FINEST)) {
            String logMsg = "(this method is invoked by the Unicast JSF widget); returning: " + JSP_PAGE_BEAN_PREFIX;
            logger.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
        }
        return JSP_PAGE_BEAN_PREFIX;
    }

    /**
     * Get the description of a unicast protocol. This is used in the page header that leads in to the unicast fields
     * 
     * @see com.ibm.usmi.console.advanceddiscovery.widgets.beans.DiscUnicastAbstractPageBean#getProtocolDesc()
     */
    public String getProtocolDesc() {
        final String METHOD = "getProtocolDesc";
        // This string is branded
        String protocolDesc = AemStringFetcher.getString("APPLIANCE_ADVANCED_DISCOVERY_WIZARD_PROTOCOL_DESC", ThreadContextService.getLocale(), new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
        if (logger.isLoggable(Level.FINEST)) {
            String logMsg = "(this method is invoked by the Unicast JSF widget); returning: " + protocolDesc;
            logger.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
        }
        return protocolDesc;
    }

    /**
     * Get the backing bean name.
     * 
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage#getBackingBeanName()
     */
    public String getBackingBeanName() {
        return CLASSNAME;
    }

    /**
     * Get the backing bean alias.
     */
    public String getBackingBeanAlias() {
        return JSP_PAGE_BEAN_NAME;
    }

    /**
     * Return the list of Unicast nodes for this Wizard instance. These nodes are used to display any existing unicast IP addresses or
     * hostnames when editing the discovery module.
     * 
     * @return a <code>List</code> of unicast {@link INavNode}s.
     * @see com.ibm.usmi.console.navigator.model.INavNode
     */
    public List<INavNode> getUnicastNodes() {
        return unicastNodes_m;
    }

    /**
     * Set the list of Unicast nodes to the given <code>List</code>. These nodes are used to display any existing unicast IP addresses or
     * hostnames when editing the discovery module.
     * 
     * @param unicastNodes
     *        The <code>List</code> of unicast {@link INavNode}s associated with the discovery module being edited.
     * @see com.ibm.usmi.console.navigator.model.INavNode
     */
    public void setUnicastNodes(List<INavNode> unicastNodes) {
        this.unicastNodes_m = unicastNodes;
    }

    /**
     * Get the description of the wizard.
     * 
     * @return a <code>String</code> always in the current locale.
     */
    public String getWizardDescription() {
        return AemStringFetcher.getString("APPLIANCE_ADVANCED_DISCOVERY_WIZARD_DESC", ThreadContextService.getLocale(), new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
    }

    /**
     * Get the title to display in the TOC page of the wizard
     * 
     * @return a <code>String</code> always in the current locale.
     */
    public String getWizardTOCTitle() {
        return AemStringFetcher.getString("APPLIANCE_ADVANCED_DISCOVERY_WIZARD_TOC", ThreadContextService.getLocale(), new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
    }

    /**
     * Get the title to display in the title of the wizard
     * 
     * @return a <code>String</code> always in the current locale.
     */
    public String getWizardTitle() {
        // The title uses the same message key as the TOC title.
        return AemStringFetcher.getString("APPLIANCE_ADVANCED_DISCOVERY_WIZARD_TOC", ThreadContextService.getLocale(), new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
    }

    /**
     * Return whether or not this page is to be hidden.
     * 
     * @return <code>true</code> if the page is to be hidden; <code>false</code> otherwise.
     */
    public boolean isHidden() {
        return this.hidden_m;
    }

    /**
     * Sets whether or not this page is to be hidden.
     * 
     * @param hidden
     *        Set to <code>true</code> if this page is not to be used for this instance of the wizard; <code>false</code> otherwise.
     */
    public void setHidden(boolean hidden) {
        this.hidden_m = hidden;
    }

    /* (non-Javadoc)
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage#performPreProcessing()
     */
    public void performPreProcessing() {

        final String METHOD = "performPreProcessing";
        logger.entering(CLASSNAME, METHOD);

        // Any pre-population has to happen between startPreProcessing and finishPreProcessing.
        super.startPreProcessing();

        // Populate the UI directly when using the wizard to edit a Discovery Module instance.
        if (firstTime_m) {
            // When creating a new module there is no protocol being edited, so the flag stays true
            // and nothing is pre-populated.
            if (protocolBeingEdited_m != null) {
                // Property names that carry the include and exclude address lists on the protocol.
                Property includeProp = protocolBeingEdited_m.getProperty("IncludeIPAddress");
                Property excludeProp = protocolBeingEdited_m.getProperty("ExcludeIPAddress");
                super.prePopulateUnicastCollection(includeProp, excludeProp);
                firstTime_m = false;
            }
        }

        super.finishPreProcessing();

        logger.exiting(CLASSNAME, METHOD);
    }

    /* (non-Javadoc)
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage#validate(boolean)
     */
    public PageStatus validate(boolean displayMessages) {
        final String METHOD = "validate";
        logger.entering(CLASSNAME, METHOD);

        PageStatus returnedStatus = PageStatus.VALID;

        // Make sure the validation rules defined in super classes are executed.
        if (super.validate() != PageStatus.VALID) {
            // Any non-VALID status from the superclass is reported as ERROR.
            returnedStatus = PageStatus.ERROR;
        }

        logger.exiting(CLASSNAME, METHOD, returnedStatus);
        return returnedStatus;
    }

    /**
     * Returns the {@link com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes} instance to be used by the Guided Discovery wizard in
     * creating a new Discovery Module instance.
     * 
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage#getData()
     */
    public BasicDiscoveryModuleAttributes getData() {

        final String METHOD = "getData";
        logger.entering(CLASSNAME, METHOD);
        if (logger.isLoggable(Level.FINEST)) {
            String logMsg = "Creating new BasicDiscoveryModuleAttributes and DiscoveryProtocol objects";
            logger.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
        }

        // Ties the new attributes to the server module by name; it must match SERVER_MODULE_NAME
        // on the server.
        BasicDiscoveryModuleAttributes bdma = new BasicDiscoveryModuleAttributes(ApplianceConsoleDiscoveryModule.SERVER_MODULE_NAME);

        bdma.setSelectedResourceTypes(resourceTypes_m);

        // Create the protocol that this discovery instance uses 
        DiscoveryProtocol protocol = new DiscoveryProtocol(ApplianceConsoleDiscoveryModule.SERVER_PROTOCOL_NAME);
        bdma.setSelectedProtocols(new DiscoveryProtocol[] { protocol });

        /*
         * Create the unicast properties and add them to the protocol. The super-class holds the values that have been
         * populated by the JSP portion of the wizard.
         */
        if (logger.isLoggable(Level.FINEST)) {
            String logMsg = "Creating new unicast (IP address/hostname) properties and setting them on DiscoveryProtocol";
            logger.logp(Level.FINEST, CLASSNAME, METHOD, logMsg);
        }
        // The addresses come from the state of the superclass that the JSP filled in; an empty
        // list gives a protocol with no addresses.
        List<Property> unicastList = super.createUnicastProperties();
        protocol.setProperties(unicastList.toArray(new Property[unicastList.size()]));

        logger.exiting(CLASSNAME, METHOD, bdma);
        return bdma;
    }

    /**
     * Set values used by the wizard - Used for editing an existing Discovery Module. The appliance protocol found in the given DMAs is kept
     * as the protocol being edited.
     * 
     * @param dmaArray
     *        The array of DMAs to set
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage#setData(com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes[])
     */
    public void setData(BasicDiscoveryModuleAttributes dmaArray[]) {
        final String METHOD = "setData";
        logger.entering(CLASSNAME, METHOD);

        // Grab the appropriate protocol
        for (int i = 0; i < dmaArray.length; i++) {
            DiscoveryProtocol protocol = dmaArray[i].getSelectedProtocol(ApplianceConsoleDiscoveryModule.SERVER_PROTOCOL_NAME);
            if (protocol != null) {
                this.protocolBeingEdited_m = protocol;
            }
        }

        logger.exiting(CLASSNAME, METHOD);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage#performPostProcessing()
     */
    public void performPostProcessing() {
        // Do nothing
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage#reset()
     */
    public void reset() {
        // Do nothing
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage#getTestData()
     */
    public String[] getTestData() {
        // An empty array, not null, so callers can iterate over it safely.
        return new String[0];
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage#setTestData(java.lang.String, java.lang.String)
     */
    public void setTestData(String name, String uid) {
        // Do nothing
    }

}
