package com.selvatix.hibeauty.entity;

/**
 * A picked photo of the photo grid, shown from its url.
 */
public class ChoosePhotoItem {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
