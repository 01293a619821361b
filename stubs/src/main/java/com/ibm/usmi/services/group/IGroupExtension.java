package com.ibm.usmi.services.group;

/* Stand-in for the platform's group extension: a group a plug-in defines, whose members are the resources its
 * criteria select (none: only the groups placed in it), with the translator of its texts. */
public interface IGroupExtension {
    com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria getCriteria();

    IGroupTranslator getGroupTranslator();
}
