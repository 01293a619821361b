package com.ibm.usmi.kernel.metric;

import java.util.Locale;

/* Stand-in for the platform's group of monitors: an id, display flags, the bundle keys of its name and
 * description, and the metric ids in it. */
public class USMSLiveDataGroup {
    private final String groupId;

    public USMSLiveDataGroup(String groupId, boolean showByDefault, boolean forceActive, boolean sharedActiveState,
            boolean isThresholdGroup, boolean itemNameShown, String displayNameKey, String descriptionKey,
            String[] members) {
        this.groupId = groupId;
    }

    public String getDisplayName(Locale locale) { return groupId; }

    public String getDescription(Locale locale) { return null; }
}
