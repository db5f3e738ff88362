/*
 * Caches the views of a timeline row in public fields for the adapter to fill. One class serves
 * both group and child rows, so any field whose id is not in the inflated layout is left null by
 * findViewById. The adapter reads only the node fields on group rows and only the child fields on
 * child rows.
 */
package com.selvatix.hibeauty.view.patient.details.correct.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.widget.expandablerecyclerview.holder.BaseViewHolder;

public class TimeLineViewHolder extends BaseViewHolder {
    public TextView nodeTimeText;
    public View nodeVerticalLine;
    public LinearLayout contentLayout;
    public TextView nodeTitleText;
    public ImageView nodeMiddleIcon;
    public TextView timeText;
    public TextView middleIcon;
    public View verticalLine;
    public RelativeLayout titleLayout;
    public LinearLayout middleLayout;
    public TextView titleText;
    public TextView noteText;
    public TextView expressOrderText;
    public LinearLayout buttonsLayout;

    public TimeLineViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        nodeTimeText = (TextView) itemView.findViewById(R.id.tv_timeline_node_time);
        nodeVerticalLine = itemView.findViewById(R.id.timeline_node_vertical_line);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_timeline_node_content);
        nodeTitleText = (TextView) itemView.findViewById(R.id.tv_timeline_node_title);
        nodeMiddleIcon = (ImageView) itemView.findViewById(R.id.iv_timeline_node_middle_icon);
        timeText = (TextView) itemView.findViewById(R.id.tv_timeline_time);
        // Cast to TextView because the adapter calls TextView.setWidth and setHeight on it; the
        // view in the layout must be a TextView or the cast fails.
        middleIcon = (TextView) itemView.findViewById(R.id.iv_timeline_middle_icon);
        verticalLine = itemView.findViewById(R.id.timeline_vertical_line);
        titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_timeline_title);
        middleLayout = (LinearLayout) itemView.findViewById(R.id.rl_timeline_middle);
        titleText = (TextView) itemView.findViewById(R.id.tv_timeline_title);
        noteText = (TextView) itemView.findViewById(R.id.tv_timeline_note_information);
        expressOrderText = (TextView) itemView.findViewById(R.id.tv_timeline_expressOrder_information);
        buttonsLayout = (LinearLayout) itemView.findViewById(R.id.ll_timeline_buttons);
    }

    @Override
    public int getChildViewResId() {
        // Reports the child root id to the base holder.
        return R.id.child;
    }

    @Override
    public int getGroupViewResId() {
        // Reports the group root id to the base holder.
        return R.id.group;
    }
}
