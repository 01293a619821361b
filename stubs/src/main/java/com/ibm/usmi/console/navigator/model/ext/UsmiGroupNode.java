package com.ibm.usmi.console.navigator.model.ext;

import com.ibm.usmi.services.group.IGroup;

/* Stand-in for the console navigator's node of a group. */
public class UsmiGroupNode extends UsmiMeNode {
    public UsmiGroupNode(IGroup group) { super(group); }

    public IGroup getGroup() { return (IGroup) getManageableElement(); }
}
