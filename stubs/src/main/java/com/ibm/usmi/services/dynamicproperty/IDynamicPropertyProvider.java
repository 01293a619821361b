package com.ibm.usmi.services.dynamicproperty;

import java.util.List;
import java.util.Locale;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the platform's dynamic property provider (a plug-in's dynamic table columns): the properties it
 * supports, their values for an element, and the targets whose changes it reports to its notifier. */
public interface IDynamicPropertyProvider {
    Property getSupportedProperty(String propId, Locale locale);

    DynamicProperty getDynamicProperty(IManageableElement element, String propId, Locale locale);

    void registerTargets(List<DynamicPropertyTarget> targets);

    void unregisterTargets(List<DynamicPropertyTarget> targets);

    void setNotifier(IDynamicPropertyNotifier notifier);
}
