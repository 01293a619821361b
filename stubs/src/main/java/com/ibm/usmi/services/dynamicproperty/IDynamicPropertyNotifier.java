package com.ibm.usmi.services.dynamicproperty;

import java.util.List;

/* Stand-in for the platform's notifier a dynamic property provider tells of changed property values. */
public interface IDynamicPropertyNotifier {
    void notifyDynamicProperties(IDynamicPropertyProvider provider, List<DynamicPropertyTarget> targets);
}
