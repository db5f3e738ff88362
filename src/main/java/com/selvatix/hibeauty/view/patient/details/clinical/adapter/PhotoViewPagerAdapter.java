/*
 * Shows one zoomable photo page per list entry in a ViewPager, loading each entry's image with
 * Glide and passing taps to an optional listener. The list's size is the page count. Each page's
 * root view is also its key: instantiateItem adds it to the container, destroyItem removes it, and
 * isViewFromObject matches it by identity.
 */
package com.selvatix.hibeauty.view.patient.details.clinical.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.entity.CorrectionBean;
import com.selvatix.hibeauty.widget.PinchImageView;

import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Kept by reference, not copied. Each page's image address and cache signature are read from
     * it by position.
     */
    private List<CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean> photos;
    /**
     * Every instantiateItem call overwrites this, so it holds the image of the most recently
     * created page, not the one on screen.
     */
    private PinchImageView pinchImage;
    private PhotoClickListener clickListener;

    public PhotoViewPagerAdapter(Context context, List<CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean> photos) {
        this.photos = photos;
        this.context = context;
    }

    public void setOnPhotoClickListener(PhotoClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent, so the unattached root is returned. The code adds it to the
        // container below and returns it as the page key.
        LinearLayout photoItemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_photo_show, null);

        pinchImage = photoItemView.findViewById(R.id.iv_item_photo);
        pinchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after pages exist still gets taps.
                // The captured position identifies the page.
                if (clickListener != null) {
                    clickListener.onPhotoClick(v, position);
                }
            }
        });
        // With the modify time as the signature, Glide treats a changed photo at the same address
        // as a new cache entry.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_default_image)//加载成功之前占位图
                .signature(new ObjectKey(photos.get(position).getModifyTime()))//以修改时间作为签名
                .error(R.mipmap.bg_load_photo_error);//加载错误之后的错误图

        Glide.with(context)
                .load(photos.get(position).getItemValue())
                .apply(options)
                .into(pinchImage);
        container.addView(photoItemView);
        return photoItemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface PhotoClickListener {
        void onPhotoClick(View view, int index);
    }
}
