/*
 * Renders a two-level timeline. Each group is a phase (PhaseLogListsBean) and each child is one
 * log entry in it (CaseLogListDtosBean). Group and child rows are inflated from separate layouts
 * but share one TimeLineViewHolder. The base-class bind hooks cast the raw holder and data to
 * these types and pass them to bindGroupItem and bindChildItem. Child binding also builds a row of
 * clickable text buttons for each entry, and taps on them are passed to the ActionListener given
 * to setListener.
 */
package com.selvatix.hibeauty.view.patient.details.correct.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.common.utils.ConvertUtils;
import com.selvatix.hibeauty.common.utils.EmptyUtils;
import com.selvatix.hibeauty.common.utils.TimeUtils;
import com.selvatix.hibeauty.entity.CorrectBean;
import com.selvatix.hibeauty.view.patient.details.correct.holder.TimeLineViewHolder;
import com.selvatix.hibeauty.widget.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import com.selvatix.hibeauty.widget.expandablerecyclerview.holder.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class TimeLineItemAdapter extends BaseRecyclerViewAdapter {
    /**
     * Read when a button is tapped, not when it is bound, so a listener set after binding still
     * gets the clicks; it must be set before the first tap.
     */
    private ActionListener listener;
    private LayoutInflater inflater;
    /**
     * Kept so bindChildItem can create button views and resolve colours.
     */
    private Context context;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public TimeLineItemAdapter(Context context, List list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself; passing parent still
        // gives the row layout params that fit the parent.
        return inflater.inflate(R.layout.timeline_title_item_layout, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {

        return inflater.inflate(R.layout.timeline_child_item_layout, parent, false);
    }

    @Override
    public boolean canExpandAll() {
        return true;
    }

    @Override
    public BaseViewHolder createRealViewHolder(Context context, View view, int viewType) {
        // Goes through the public factory, so a subclass can override createTimeLineViewHolder to
        // supply another holder.
        return createTimeLineViewHolder(context, view, viewType);
    }

    @Override
    public void onBindChildpHolder(BaseViewHolder holder, int groupPos, int position, int viewType, Object data) {
        // The data at a child position must be a CaseLogListDtosBean, and the holder a
        // TimeLineViewHolder; anything else throws ClassCastException here.
        bindChildItem((TimeLineViewHolder) holder, groupPos, position, viewType, (CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean) data);
    }

    @Override
    public void onBindGroupHolder(BaseViewHolder holder, int groupPos, int position, Object data, boolean isExpand) {
        // Group positions likewise must carry a PhaseLogListsBean.
        bindGroupItem((TimeLineViewHolder) holder, groupPos, position, (CorrectBean.DataBean.PhaseLogListsBean) data, isExpand);
    }

    public TimeLineViewHolder createTimeLineViewHolder(Context context, View view, int viewType) {
        return new TimeLineViewHolder(context, view, viewType);
    }

    public void bindGroupItem(TimeLineViewHolder holder, int groupPosition, int childPosition, CorrectBean.DataBean.PhaseLogListsBean group, boolean isExpand) {
        holder.nodeTitleText.setText(group.getPhaseName());
        // With no date, the time view is made INVISIBLE rather than GONE, so it keeps its space
        // and the phase title does not shift.
        if (group.getDate() != null) {
            holder.nodeTimeText.setVisibility(View.VISIBLE);
            // The date goes through BigDecimal.toPlainString so a value in exponent form still
            // parses as a long, e.g. 1.5E12 becomes "1500000000000"; the value must be a whole
            // number of milliseconds, since a fractional part makes Long.valueOf throw
            // NumberFormatException.
            BigDecimal decimal = new BigDecimal(group.getDate());
            holder.nodeTimeText.setText(TimeUtils.millis2String(Long.valueOf(decimal.toPlainString()), "yyyy-MM-dd HH:mm"));
        } else {
            holder.nodeTimeText.setVisibility(View.INVISIBLE);
        }
        // The connector line under the bottom phase is hidden only while that phase is collapsed;
        // when it is expanded the line runs on into its children.
        if (group.isBottom() && !isExpand) {
            holder.nodeVerticalLine.setVisibility(View.INVISIBLE);
        } else {
            holder.nodeVerticalLine.setVisibility(View.VISIBLE);
        }
    }

    public void bindChildItem(TimeLineViewHolder holder, int groupPosition, int childPosition, int viewType, CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean child) {
        holder.titleText.setText(child.getGeneralComment());
        holder.timeText.setText(TimeUtils.millis2String(child.getCreateTime(), "yyyy-MM-dd HH:mm"));
        // GONE drops the express line's space entirely when the entry has no express order.
        if (child.getExpressOrder() == null) {
            holder.expressOrderText.setVisibility(View.GONE);
        } else {
            holder.expressOrderText.setVisibility(View.VISIBLE);
            // Shown as "company: number".
            holder.expressOrderText.setText(child.getExpressOrder().getExpressCompany() + ": " + child.getExpressOrder().getExpressNo());
        }
        // The comment is parsed as HTML, so markup in it is rendered instead of shown as text.
        if (EmptyUtils.isEmpty(child.getComment())) {
            holder.noteText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(Html.fromHtml(child.getComment()));
        }
        // The button row shows when there is at least one action or a file; if every action is
        // hidden and there is no file, the row stays visible but empty.
        if ((child.getActionButtonList() != null && child.getActionButtonList().size() != 0) || child.getFileDto() != null) {
            holder.buttonsLayout.setVisibility(View.VISIBLE);
            // Holders are recycled, so buttons from the entry last bound to this holder are
            // cleared first; without this they would pile up on each bind.
            holder.buttonsLayout.removeAllViews();
            // The file button always comes first in the row, with a 4dp right margin like the
            // action buttons.
            if (child.getFileDto() != null) {
                CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean fileDtoBean = child.getFileDto();
                TextView button = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, ConvertUtils.dp2px(4), 0);
                button.setLayoutParams(params);
                button.setText("查看");
                button.setTextColor(context.getResources().getColor(R.color.overall_style));
                button.setBackgroundResource(R.drawable.btn_patient_detail_bg);
                button.setClickable(true);
                button.setFocusable(true);
                holder.buttonsLayout.addView(button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onFileClick(fileDtoBean);
                    }
                });
            }
            if (child.getActionButtonList() != null && child.getActionButtonList().size() != 0) {
                for (int j = 0; j < child.getActionButtonList().size(); j++) {
                    // Hidden actions are skipped and the list order is kept. For example, actions
                    // [A, hidden B, C] with a file give the buttons file, A, C.
                    if (!child.getActionButtonList().get(j).isHidden()) {
                        CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.ActionButtonListBean action = child.getActionButtonList().get(j);
                        TextView actionButton = new TextView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, ConvertUtils.dp2px(4), 0);
                        actionButton.setLayoutParams(params);
                        actionButton.setText(child.getActionButtonList().get(j).getActionName());
                        actionButton.setTextColor(context.getResources().getColor(R.color.overall_style));
                        actionButton.setBackgroundResource(R.drawable.btn_patient_detail_bg);
                        actionButton.setClickable(true);
                        actionButton.setFocusable(true);
                        holder.buttonsLayout.addView(actionButton);
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each button's listener keeps its own action bean, so a tap
                                // reports the action it was built for.
                                listener.onActionButtonClick(action);
                            }
                        });
                    }
                }
            }
        } else {
            holder.buttonsLayout.setVisibility(View.GONE);
        }
        // The latest entry gets the highlight title colour. In both branches the icon's side
        // margins plus its width add up to 26dp (5+16+5 for the bottom icon, 9+8+9 for the dot),
        // so the icon column keeps one width and the vertical line stays aligned between rows.
        if (child.isLatest()) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.timeline_latest_state));
            // The bottom entry hides the line below it and uses the 16x20dp begin icon.
            if (child.isBottom()) {
                holder.verticalLine.setVisibility(View.INVISIBLE);
                int width = ConvertUtils.dp2px(16);
                int height = ConvertUtils.dp2px(20);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
                params2.setMargins(ConvertUtils.dp2px(5), 0, ConvertUtils.dp2px(5), 0);
                holder.middleIcon.setLayoutParams(params2);
                holder.middleIcon.setBackgroundResource(R.mipmap.ic_timeline_begin);
            } else {
                holder.verticalLine.setVisibility(View.VISIBLE);
                int width = ConvertUtils.dp2px(8);
                int height = ConvertUtils.dp2px(8);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
                params2.setMargins(ConvertUtils.dp2px(9), 0, ConvertUtils.dp2px(9), 0);
                holder.middleIcon.setLayoutParams(params2);
                // Only a latest entry that is not at the bottom uses the stage icon; older
                // non-bottom entries use the item icon below.
                holder.middleIcon.setBackgroundResource(R.mipmap.ic_timeline_stage);
            }
        } else {
            // Non-latest entries get the normal title colour and the same icon geometry rules as
            // above.
            holder.titleText.setTextColor(context.getResources().getColor(R.color.timeline_title));
            if (child.isBottom()) {
                holder.verticalLine.setVisibility(View.INVISIBLE);
                holder.middleIcon.setWidth(ConvertUtils.dp2px(16));
                holder.middleIcon.setHeight(ConvertUtils.dp2px(16));

                int width = ConvertUtils.dp2px(16);
                int height = ConvertUtils.dp2px(20);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
                params2.setMargins(ConvertUtils.dp2px(5), 0, ConvertUtils.dp2px(5), 0);
                holder.middleIcon.setLayoutParams(params2);
                holder.middleIcon.setBackgroundResource(R.mipmap.ic_timeline_begin);
            } else {
                holder.verticalLine.setVisibility(View.VISIBLE);
                int width = ConvertUtils.dp2px(8);
                int height = ConvertUtils.dp2px(8);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
                params2.setMargins(ConvertUtils.dp2px(9), 0, ConvertUtils.dp2px(9), 0);
                holder.middleIcon.setLayoutParams(params2);
                holder.middleIcon.setBackgroundResource(R.mipmap.ic_timeline_item);
            }
        }
    }

    /**
     * Click callbacks, each passing the bean behind the tapped button.
     */
    public interface ActionListener {
        void onActionButtonClick(CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.ActionButtonListBean bean);

        void onFileClick(CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean bean);
    }

}
