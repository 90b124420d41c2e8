/*
 * Immutable pair for a group-property result, built from a page's "groups" and "data" or directly
 * by callers; both references are kept as given and unchecked, so either may be null.
 */
package com.sdk.wisetracker.dox.tracker.data.model;

import com.sdk.wisetracker.dox.open.model.XIdentify;

import java.util.Map;

/**
 * The GROUP_PROPERTY payload: group type to group id, and the groups' properties.
 */
public class XGroupProperty {
    private final Map<String, String> groupsMap;
    private final XIdentify groupIdentify;

    public XGroupProperty(Map<String, String> groupsMap, XIdentify groupIdentify) {
        this.groupsMap = groupsMap;
        this.groupIdentify = groupIdentify;
    }

    public Map<String, String> getGroupsMap() {
        return groupsMap;
    }

    public XIdentify getGroupIdentify() {
        return groupIdentify;
    }
}
