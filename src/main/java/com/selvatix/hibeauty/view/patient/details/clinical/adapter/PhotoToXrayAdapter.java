/*
 * Shows the X-ray slots, with codes 40, 41, 42 and 43, each with a title and a default icon.
 * setItems indexes the given items by code and lays them into slots, but placeholders are only
 * ever created for the first two slots, so the list holds two to four rows. onBindViewHolder draws
 * placeholders from their local icon and loads real images through Glide with the slot icon as
 * fallback. Taps on rows with data reach the OnXrayPhotoClickListener with the bean's total
 * position. setItems does not notify, so the caller refreshes the adapter.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 病例信息列表适配器
 */
public class PhotoToXrayAdapter extends RecyclerView.Adapter<PhotoToXrayAdapter.ViewHolder> {

    private static final String TAG = PhotoToXrayAdapter.class.getSimpleName();
    private View currentView;
    private ViewHolder viewHolder;
    private Context context;
    /**
     * Parallel to photoTitles and to the codes set in setItems: index i of each array belongs to
     * the same slot.
     */
    private static final int photoIcons[] = {
            R.mipmap.ic_panoramic_view,
            R.mipmap.ic_side_x,
            R.mipmap.ic_middle_x,
            R.mipmap.ic_teech_x

    };

    private static final String photoTitles[] = {
            "全景",
            "侧面X光片",
            "正面X光片",
            "牙片"
    };
    /**
     * Slot codes in display order, matched against each bean's item code.
     */
    private Integer photoCode[];

    /**
     * Starts empty so getItemCount is 0 before setItems.
     */
    private List<CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean> items = new ArrayList<>();
    /**
     * Code to bean; with repeated codes, the later bean in newItems replaces the earlier one.
     */
    private HashMap<Integer, CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean> itemsByCode;
    private List<Integer> codeList;


    private OnXrayPhotoClickListener photoClickListener;


    public interface OnXrayPhotoClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * newItems must be non-null. The beans passed in are mutated by setDefaultPhoto, and nothing is
     * notified.
     */
    public void setItems(List<CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean> newItems) {
        // Rebuilt on every call, together with the map and the list, so nothing carries over from
        // an earlier setItems.
        photoCode = new Integer[]{40, 41, 42, 43};
        itemsByCode = new HashMap<>();
        items = new ArrayList<>();
        codeList = Arrays.asList(photoCode);

//        处理需要的顺序
        if (newItems.size() != 0) {

            for (CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean c:newItems) {
                int code = c.getItemCode();
                itemsByCode.put(code,c);
            }
        }

        // Exactly four items are used as given, in list order, with icons assigned by position and
        // no code check. The caller's list becomes the adapter's list.
        if (newItems.size() == 4) {
//            如果codes刚好4张，则直接对应位置
            for (int i = 0; i < newItems.size(); i++) {
                newItems.get(i).setDefaultPhoto(photoIcons[i]);

            }
            items = newItems;
        } else {
            // With no items only the first two slots get placeholders, so this case yields two
            // rows, not four.
            if (itemsByCode.size() == 0) {
//                如果为0张  则显示占位图
                for (int i = 0; i < 2; i++) {
                    items.add(new CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean(photoTitles[i], photoIcons[i], true));
                }
            } else {
//               不为0  则合并缺失
                for (int i = 0; i < 4; i++) {
                    if (itemsByCode.keySet().contains(codeList.get(i))) {
                        CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean chlidItemsBean = itemsByCode.get(codeList.get(i));
                        chlidItemsBean.setDefaultPhoto(photoIcons[i]);
                        items.add(chlidItemsBean);
                    } else {

                        // Only slots 0 and 1 fall back to a placeholder; a missing code 42 or 43
                        // leaves no row. Example: a single item with code 42 gives [placeholder
                        // for 40, placeholder for 41, bean 42].
                        if (i == 0 || i == 1) {
                            items.add(new CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean(photoTitles[i], photoIcons[i], true));
                        }
                    }
                }

            }
        }
    }

    public PhotoToXrayAdapter(Context context) {
        this.context = context;
    }

    public void setOnXrayPhotoClickListener(OnXrayPhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean childItemsBean = items.get(position);
        viewHolder.detailText.setText(childItemsBean.getItemName());
        if (childItemsBean.isNoData()) {
            // A placeholder shows its slot icon, passed as both arguments, instead of being loaded
            // through Glide.
            viewHolder.photoView.loadLocalImage(childItemsBean.getDefaultPhoto(), childItemsBean.getDefaultPhoto());
        } else {
            // The slot icon covers loading and failure, and the modify time in the signature
            // forces a new fetch when the image changes.
            RequestOptions options = new RequestOptions()
                    .placeholder(childItemsBean.getDefaultPhoto())
                    .signature(new ObjectKey(Long.valueOf(childItemsBean.getModifyTime())))
                    .error(childItemsBean.getDefaultPhoto());

            Glide.with(context)
                    .load(childItemsBean.getItemValue())
                    .apply(options)
                    .into(viewHolder.photoView);
        }

        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoClickListener != null) {
                    // Clicks on rows without data are ignored. The data check uses the row at the
                    // current layout position, while the reported value is the total position of
                    // the bean captured at bind time.
                    int index = viewHolder.getLayoutPosition();
                    if (!items.get(index).isNoData()) {
                        photoClickListener.onItemClick(viewHolder.itemView, childItemsBean.getTotalPosition());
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
        // Both cached fields are overwritten here, so they only ever refer to the newest holder.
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
