/*
 * Holds one group for the expandable adapter: its group data, its child list and an expanded flag
 * that the adapter reads when counting rows and flips when the group row is tapped.
 */
package com.selvatix.hibeauty.widget.expandablerecyclerview.bean;

import java.util.List;

/**
 * One group of the expandable list: its data, its children and whether it is expanded.
 */
public class RecyclerViewData {

    private Object groupData;
    private List<?> children;
    private boolean expanded;

    public RecyclerViewData(Object groupData, List<?> children, boolean expanded) {
        this.groupData = groupData;
        this.children = children;
        this.expanded = expanded;
    }

    public Object getGroupData() {
        return groupData;
    }

    public Object getChild(int childPos) {
        return children.get(childPos);
    }

    /**
     * Null children count as none, so such a group shows only its own row.
     */
    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
