package com.selvatix.hibeauty.widget.FooterOrHeaderAdapter;

/**
 * Binds the data of one row and owns the holder that shows it.
 */
public abstract class AbstractRender {

    public abstract void bindData(int position);

    public abstract AbstractViewHolder getReusableComponent();
}
