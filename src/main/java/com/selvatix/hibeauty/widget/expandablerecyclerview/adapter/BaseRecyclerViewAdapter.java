/*
 * Flattens a list of RecyclerViewData groups into one RecyclerView list in which each group row is
 * followed by its children while that group is expanded. Every position-based call (count, view
 * type, bind, click) walks the groups with the current expanded flags, through locate() or the
 * same sum in getItemCount(). Subclasses supply the row views, the holder and the binding; this
 * class wires group-row clicks to toggleGroup(), which flips the flags and refreshes the whole
 * list. The flags live in the RecyclerViewData objects, so they are shared with anyone else
 * holding the list.
 */
package com.selvatix.hibeauty.widget.expandablerecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selvatix.hibeauty.widget.expandablerecyclerview.bean.RecyclerViewData;
import com.selvatix.hibeauty.widget.expandablerecyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * Two-level list: each group row is followed by its child rows while the group is expanded.
 * Tapping a group row expands or collapses it; unless canExpandAll(), expanding one group
 * collapses the others.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    /**
     * Kept by reference, so counts and positions follow its current contents and expanded flags.
     */
    protected List<RecyclerViewData> data;

    public BaseRecyclerViewAdapter(Context context, List<RecyclerViewData> data) {
        this.context = context;
        this.data = data;
    }

    public abstract View getGroupView(ViewGroup parent);

    public abstract View getChildView(ViewGroup parent);

    public abstract BaseViewHolder createRealViewHolder(Context context, View view, int viewType);

    /**
     * groupPos indexes data, position is the flat list position, and isExpand is the group's
     * current flag.
     */
    public abstract void onBindGroupHolder(BaseViewHolder holder, int groupPos, int position, Object groupData, boolean isExpand);

    public abstract void onBindChildpHolder(BaseViewHolder holder, int groupPos, int childPos, int position, Object childData);

    /** Whether several groups may be expanded at once. */
    public boolean canExpandAll() {
        return false;
    }

    @Override
    public int getItemCount() {
        // Worked count: group A expanded with 2 children and group B collapsed with 3 give 1 + 2 +
        // 1 = 4 rows.
        int count = 0;
        for (RecyclerViewData group : data) {
            count += 1 + (group.isExpanded() ? group.getChildCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? BaseViewHolder.VIEW_TYPE_GROUP : BaseViewHolder.VIEW_TYPE_CHILD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == BaseViewHolder.VIEW_TYPE_GROUP ? getGroupView(parent) : getChildView(parent);
        final BaseViewHolder holder = createRealViewHolder(context, view, viewType);
        // Only group holders whose subclass found a group view get the toggle.
        if (viewType == BaseViewHolder.VIEW_TYPE_GROUP && holder.groupView != null) {
            holder.groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time rather than at bind, since toggling shifts
                    // later rows; NO_POSITION means the holder no longer maps to a row.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        toggleGroup(locate(position)[0]);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int[] pos = locate(position);
        RecyclerViewData group = data.get(pos[0]);
        if (pos[1] < 0) {
            onBindGroupHolder(holder, pos[0], position, group.getGroupData(), group.isExpanded());
        } else {
            onBindChildpHolder(holder, pos[0], pos[1], position, group.getChild(pos[1]));
        }
    }

    private void toggleGroup(int groupPos) {
        RecyclerViewData group = data.get(groupPos);
        boolean expand = !group.isExpanded();
        // In single-open mode expanding first collapses every group, this one included, before
        // setting it; collapsing leaves the other groups alone.
        if (expand && !canExpandAll()) {
            for (RecyclerViewData other : data) {
                other.setExpanded(false);
            }
        }
        group.setExpanded(expand);
        // A whole-list refresh, because opening or closing a group shifts the position of every
        // later row.
        notifyDataSetChanged();
    }

    // {group index, child index or -1 for the group row} of a list position
    private int[] locate(int position) {
        // Subtracts each group's own row and visible children in turn. With A expanded (2
        // children) then B, position 2 leaves pos 1 after A's row, below 2, giving {0, 1};
        // position 3 leaves pos 0 once past A's block, giving {1, -1}.
        int pos = position;
        for (int i = 0; i < data.size(); i++) {
            if (pos == 0) {
                return new int[]{i, -1};
            }
            pos--;
            RecyclerViewData group = data.get(i);
            int children = group.isExpanded() ? group.getChildCount() : 0;
            if (pos < children) {
                return new int[]{i, pos};
            }
            pos -= children;
        }
        // Any position at or past getItemCount() ends up here.
        throw new IndexOutOfBoundsException("position " + position);
    }
}
