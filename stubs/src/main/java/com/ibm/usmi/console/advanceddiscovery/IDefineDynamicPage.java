package com.ibm.usmi.console.advanceddiscovery;

import javax.faces.component.UIComponent;

import com.ibm.usmi.console.faces.model.PageStatus;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;

/* Stand-in for the console discovery wizard's page of a plug-in: its page, backing bean, and the discovery module
 * settings it makes (or is given to edit). */
public interface IDefineDynamicPage {
    UIComponent getPage();

    String getPageName();

    String getBackingBeanName();

    String getBackingBeanAlias();

    String getWizardTitle();

    String getWizardTOCTitle();

    String getWizardDescription();

    boolean isHidden();

    void setHidden(boolean hidden);

    void performPreProcessing();

    PageStatus validate(boolean displayMessages);

    BasicDiscoveryModuleAttributes getData();

    void setData(BasicDiscoveryModuleAttributes[] data);
}
