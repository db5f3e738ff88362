/*
 * Lists clinical photo items as thumbnails with their names, loading each image through Glide.
 * setItems swaps in the caller's list without notifying, so the caller must refresh the adapter
 * afterwards. A tap on a photo that has data is forwarded to the OnPhotoClickListener with the
 * bean's own total position instead of the row index.
 */
package com.selvatix.hibeauty.view.patient.details.clinical.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.sunfusheng.glideimageview.GlideImageView;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.entity.CorrectionBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoChooseAdapter extends RecyclerView.Adapter<PhotoChooseAdapter.ViewHolder> {
    private static final String TAG = PhotoChooseAdapter.class.getSimpleName();


    private OnPhotoClickListener photoClickListener;

    /**
     * Both hold only the last holder created, since each onCreateViewHolder overwrites them.
     */
    private View currentView;
    private ViewHolder viewHolder;
    private Context context;
    /**
     * Starts empty so getItemCount is 0 before setItems is called.
     */
    private List<CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean> items = new ArrayList<>();


    public interface OnPhotoClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * The list is kept as given, without a copy and without a notify. Passing null makes
     * getItemCount return 0.
     */
    public void setItems(List<CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean> items) {
        this.items = items;
    }


    public void setOnPhotoClickListener(OnPhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public PhotoChooseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean item = items.get(position);
        viewHolder.detailText.setText(item.getItemName());

        // The same default image covers both loading and failure. Keying the cache signature on
        // the modify time makes Glide fetch again when a photo changes at the same address,
        // instead of serving the cached copy.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_default_image)
                .signature(new ObjectKey(Long.valueOf(item.getModifyTime())))
                .error(R.mipmap.ic_default_image);

        Glide.with(context)
                .load(item.getItemValue())
                .apply(options)
                .into(viewHolder.photoView);


        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoClickListener != null) {
                    int index = viewHolder.getLayoutPosition();
                    // Rows flagged as having no data do not report clicks. The check reads the row
                    // at the current layout position, while the reported value comes from the bean
                    // captured at bind time.
                    if (!items.get(index).isNoData()) {
                        photoClickListener.onItemClick(viewHolder.itemView, item.getTotalPosition());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        currentView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_clinical_photo, viewGroup, false);
        viewHolder = new ViewHolder(currentView);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView detailText;
        GlideImageView photoView;

        public ViewHolder(View view) {
            super(view);
            detailText = (TextView) view.findViewById(R.id.tv_clinical_photo_detail);
            photoView = (GlideImageView) view.findViewById(R.id.iv_patient_clinical_photo);
        }
    }
}
