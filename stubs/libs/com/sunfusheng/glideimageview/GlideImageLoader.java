// A small stand-in for GlideImageLoader of GlideImageView (com.sunfusheng.glideimageview),
// written for this project; not the library's code. It hands every load on to Glide.
package com.sunfusheng.glideimageview;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideImageLoader {

    private final ImageView imageView;

    private GlideImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    /** Loads an image address; a null address loads nothing. */
    public void loadImage(String url, int placeholderResId) {
        if (url != null) {
            load(url, placeholderResId);
        }
    }

    /** Loads a file on the device by its path; a null path loads nothing. */
    public void loadLocalImage(String localPath, int placeholderResId) {
        if (localPath != null) {
            load(new File(localPath), placeholderResId);
        }
    }

    /** The placeholder also shows when the load fails; 0 means none. */
    void load(Object model, int placeholderResId) {
        RequestOptions options = new RequestOptions();
        if (placeholderResId != 0) {
            options = options.placeholder(placeholderResId).error(placeholderResId);
        }
        Glide.with(imageView).load(model).apply(options).into(imageView);
    }
}
