package com.ibm.usmi.console.summary;

import java.util.List;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the console summary page's task link that opens its task on given targets with given data. */
public interface ISummaryTargetedTask extends ISummaryTask {
    List<IManageableElement> getTargets();

    List<IManageableElement> getTargetContext();

    List<Property> getDataParameters();
}
