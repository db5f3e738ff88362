// A small stand-in for GlideImageView (com.sunfusheng.glideimageview), written for this project;
// not the library's code. It hands every load on to Glide.
package com.sunfusheng.glideimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GlideImageView extends ImageView {

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads an image address; a null address loads nothing and leaves the current image. */
    public void loadImage(String url, int placeholderResId) {
        GlideImageLoader.create(this).loadImage(url, placeholderResId);
    }

    /** Loads one of the app's drawable resources. */
    public void loadLocalImage(int resId, int placeholderResId) {
        GlideImageLoader.create(this).load(resId, placeholderResId);
    }
}
