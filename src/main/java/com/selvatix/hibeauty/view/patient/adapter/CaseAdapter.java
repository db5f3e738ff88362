/*
 * Shows a list of patient cases in a RecyclerView, one item_patient row per entry, with avatar,
 * name, last-modified time and status name. The caller supplies entries through setData and a tap
 * callback through setClickListener. setData only swaps the list reference and triggers no redraw
 * by itself. The red dot on a row is hidden on every row when the adapter was built with
 * hideRedPoint set to true; otherwise it is shown only for entries that carry a message id. A tap
 * on the avatar or anywhere on the row reports the same three values to the listener.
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

public class CaseAdapter extends RecyclerView.Adapter<CaseAdapter.ViewHolder> {

    /**
     * Stays null until setData is called, and getItemCount reports zero rows while it is null.
     */
    private List<CasesDataInfo.DataBean.ListBean> data;
    private Context context;
    /**
     * Holds the row inflated most recently; each onCreateViewHolder call overwrites it.
     */
    private View currentView;
    private CaseClickListener clickListener;
    /**
     * Fixed at construction; when true it overrides the per-entry message-id check in
     * onBindViewHolder.
     */
    private boolean hideRedPoint;

    public CaseAdapter(Context context,boolean hideRedPoint) {
        this.context = context;
        this.hideRedPoint = hideRedPoint;
    }

    public void setData(List<CasesDataInfo.DataBean.ListBean> data) {
        this.data = data;
    }

    public void setClickListener(CaseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the row
        // still gets the parent's layout params.
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient, parent, false);
        return new ViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is reached only when getItemCount returned more than zero, so data is non-null
        // here.
        CasesDataInfo.DataBean.ListBean item = data.get(position);
        // The default avatar is set first so that a recycled row does not keep showing the
        // previous entry's picture while the remote image loads.
        holder.portraitImage.loadLocalImage(R.mipmap.ic_default_avatar,R.mipmap.ic_default_avatar);
        holder.portraitImage.loadImage(item.getPortraitPic(),R.mipmap.ic_default_avatar);
        holder.patientName.setText(item.getPatientName());
        // The pattern gives minute precision, for example 2000-01-31 09:05.
        holder.timeText.setText(TimeUtils.millis2String(item.getModifyTime(),"yyyy-MM-dd HH:mm"));
        holder.messageHintText.setText(item.getGeneralStatusName());
        if (hideRedPoint){
            holder.redPoint.setVisibility(View.GONE);
        } else {
            // A null message id hides the dot, while any non-null id shows it, even an empty one.
            if (item.getMessageId() == null){
                holder.redPoint.setVisibility(View.GONE);
            } else {
                holder.redPoint.setVisibility(View.VISIBLE);
            }
        }
        holder.portraitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after binding still
                // receives taps.
                if (clickListener != null) {
                    // The position is read at click time because the bound position can be stale
                    // after rows move; item is still the entry captured when the row was bound.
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
     * Looks up the five row views once per inflated row, so binding does not repeat findViewById.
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
     * Both the avatar and the whole row report through this one callback, with the row view, its
     * current layout position and its entry.
     */
    public interface CaseClickListener {
        void onItemClick(View view, int position, CasesDataInfo.DataBean.ListBean item);
    }
}
