/*
 * Shows patient-case search results in a RecyclerView, using the same item_patient row layout as
 * the case list. Each row shows avatar, name, last-modified time and status name. The red dot is
 * always hidden. setData only swaps the list reference, and the caller triggers any redraw. A tap
 * on the avatar or on the row reports the row's current layout position and its entry to the
 * listener set through setClickListener.
 */
package com.selvatix.hibeauty.view.patient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sunfusheng.glideimageview.GlideImageView;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.common.utils.TimeUtils;
import com.selvatix.hibeauty.entity.CasesDataInfo;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    /**
     * Stays null until setData is called, and getItemCount treats null as an empty list.
     */
    private List<CasesDataInfo.DataBean.ListBean> data;
    private Context context;
    /**
     * Holds the row inflated most recently and is overwritten on every onCreateViewHolder call.
     */
    private View currentView;
    private SearchClickListener clickListener;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CasesDataInfo.DataBean.ListBean> data) {
        this.data = data;
    }

    public void setClickListener(SearchClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false, RecyclerView attaches the row and the row keeps the
        // parent's layout params.
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient, parent, false);
        return new SearchAdapter.ViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(SearchAdapter.ViewHolder holder, int position) {
        // Binding happens only when getItemCount is above zero, so data is set by this point.
        CasesDataInfo.DataBean.ListBean item = data.get(position);
        // The local default is loaded first so that a recycled row drops the previous result's
        // avatar before the remote image arrives.
        holder.portraitImage.loadLocalImage(R.mipmap.ic_default_avatar,R.mipmap.ic_default_avatar);
        holder.portraitImage.loadImage(item.getPortraitPic(),R.mipmap.ic_default_avatar);
        holder.patientName.setText(item.getPatientName());
        // The time is formatted to the minute, for example 2000-01-31 09:05.
        holder.timeText.setText(TimeUtils.millis2String(item.getModifyTime(),"yyyy-MM-dd HH:mm"));
        holder.messageHintText.setText(item.getGeneralStatusName());
        // Search rows never show the dot, whatever the entry's message id.
        holder.redPoint.setVisibility(View.GONE);
        holder.portraitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked on each tap, so it may be set after rows are bound.
                if (clickListener != null) {
                    // The layout position is taken when the tap happens, because the bound
                    // position may no longer match after rows move.
                    int pos = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.itemView, pos, item);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    int pos = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.itemView, pos, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the five views once when a row is inflated, so that rebinding only sets their
     * contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        GlideImageView portraitImage;
        TextView patientName;
        TextView timeText;
        TextView messageHintText;
        ImageView redPoint;

        public ViewHolder(View itemView) {
            super(itemView);
            patientName = (TextView) itemView.findViewById(R.id.tv_patient_name);
            portraitImage = (GlideImageView) itemView.findViewById(R.id.iv_patient_portrait);
            timeText = (TextView) itemView.findViewById(R.id.tv_patient_time);
            messageHintText = (TextView) itemView.findViewById(R.id.tv_patient_message_hint);
            redPoint = (ImageView) itemView.findViewById(R.id.iv_show_red_point);
        }
    }

    /**
     * Both tap targets report through this callback with the row view, its current layout position
     * and its entry.
     */
    public interface SearchClickListener {
        void onItemClick(View view, int position, CasesDataInfo.DataBean.ListBean item);
    }
}
