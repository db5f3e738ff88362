/*
 * Shows the face photo slots, with codes 20, 21 and 22, each paired with a title and a default
 * icon; after setItems there are always three rows. setItems turns the given items into those
 * slots and fills any slot that has no item with a placeholder bean. onBindViewHolder shows a
 * placeholder's icon as a local image and loads a real photo through Glide with the slot icon as
 * fallback. Taps on rows with data reach the OnFacePhotoClickListener with the bean's total
 * position. setItems does not notify, so the caller refreshes the adapter after it.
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
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.entity.CorrectionBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 病例信息列表适配器
 */
public class PhotoFaceAdapter extends RecyclerView.Adapter<PhotoFaceAdapter.ViewHolder> {

    private static final String TAG = PhotoFaceAdapter.class.getSimpleName();
    private View currentView;
    private ViewHolder viewHolder;
    private Context context;
    /**
     * photoIcons, photoTitles and the codes set in setItems are parallel: index i of each
     * describes the same slot.
     */
    private static final int photoIcons[] = {
            R.mipmap.ic_side_face_default,
            R.mipmap.ic_positive_like_default,
            R.mipmap.ic_positive_like_smail_default

    };
    private static final String photoTitles[] = {
            "侧面照",
            "正面照",
            "正面微笑照"
    };

    private OnFacePhotoClickListener photoClickListener;
    private List<CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean> items;

    /**
     * Slot codes in display order; codeList is a fixed-size List view over this array, used for
     * lookups.
     */
    private Integer photoCode[];

    /**
     * Maps item code to bean. When codes repeat, the later bean in newItems wins.
     */
    private HashMap<Integer, CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean> itemsByCode;
    private List<Integer> codeList;

    public interface OnFacePhotoClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * newItems must be non-null. The beans passed in are mutated, because their default icons are
     * set. Nothing is notified here.
     */
    public void setItems(List<CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean> newItems) {

        //图片顺序 侧面，正面，微笑
        photoCode = new Integer[]{20, 21, 22};
        codeList = Arrays.asList(photoCode);
        items = new ArrayList<>();
        itemsByCode = new HashMap<>();
//        处理需要的顺序
        if (newItems.size() > 0) {
            LogUtils.d(TAG + "111");

            // The code index is built even when the size-three branch below does not use it.
            for (CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean c:newItems) {
                int code = c.getItemCode();
                itemsByCode.put(code,c);
            }
        }
        // Exactly three items are taken as they come, in list order, and get icons by position
        // without their codes being checked. The caller's list itself becomes the adapter's list.
        if (newItems.size() == 3) {
            LogUtils.d(TAG + "222");
            for (int i = 0; i < newItems.size(); i++) {
                newItems.get(i).setDefaultPhoto(photoIcons[i]);

            }
            items = newItems;
        } else {
            LogUtils.d(TAG + "333");
            // No items at all: three placeholder beans are built from the title and icon tables.
            if (itemsByCode.size() == 0) {
                LogUtils.d(TAG + "444");
                for (int i = 0; i < 3; i++) {
                    items.add(new CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean(photoTitles[i], photoIcons[i],true));
                }
            } else {
                LogUtils.d(TAG + "555");
                // Walks the slot codes in display order, so beans are reordered and any bean whose
                // code is not 20, 21 or 22 is left out. Example: items with codes 22 and 20 give
                // [bean 20, placeholder for slot 21, bean 22].
                for (int i = 0; i < 3; i++) {

                    if (itemsByCode.keySet().contains(codeList.get(i))) {
                        CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean childItemsBean = itemsByCode.get(codeList.get(i));
                        childItemsBean.setDefaultPhoto(photoIcons[i]);
                        items.add(childItemsBean);
                    } else {
                        items.add(new CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean(photoTitles[i], photoIcons[i],true));
                    }
                }
            }
        }
    }

    public PhotoFaceAdapter(Context context) {
        this.context = context;
    }

    public void setOnFacePhotoClickListener(OnFacePhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean childItemsBean = items.get(position);
        viewHolder.detailText.setText(childItemsBean.getItemName());
        if (childItemsBean.isNoData()) {
            // Placeholders show their slot icon, passed as both arguments, instead of going
            // through Glide.
            viewHolder.photoView.loadLocalImage(childItemsBean.getDefaultPhoto(), childItemsBean.getDefaultPhoto());
        } else {
            LogUtils.w("childItemsBean.getItemValue()" + position + childItemsBean.getItemValue());
            // The slot icon stands in while loading and on failure; the modify time in the
            // signature makes Glide reload when the photo changes.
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
                    // Only rows with data report clicks. The check uses the row at the current
                    // layout position, but the reported value is the total position of the bean
                    // bound here.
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
        // The same item layout is used by every photo adapter in this package.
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
