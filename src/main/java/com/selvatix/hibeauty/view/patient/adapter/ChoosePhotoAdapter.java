/*
 * Adapter for the photo-choosing list that hands row creation and binding to render objects. The
 * base class is asked for a holder first. When it returns null, a ChoosePhotoRender builds the row
 * and is stored in the row view's tag under list_item. On bind, the render is read back from that
 * tag and asked to fill in the position.
 */
package com.selvatix.hibeauty.view.patient.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.view.patient.addcase.viewholder.ChoosePhotoRender;
import com.selvatix.hibeauty.widget.FooterOrHeaderAdapter.AbstractRender;
import com.selvatix.hibeauty.widget.FooterOrHeaderAdapter.AbstractRenderAdapter;
import com.selvatix.hibeauty.widget.FooterOrHeaderAdapter.AbstractViewHolder;

public class ChoosePhotoAdapter extends AbstractRenderAdapter {

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        AbstractViewHolder viewHolder=super.onCreateViewHolder(parent, viewType);
        if(viewHolder==null){
            ChoosePhotoRender render=new ChoosePhotoRender(parent,this);
            viewHolder=render.getReusableComponent();
            // The tag ties the render to its row so that onBindViewHolder can find it again when
            // the row is recycled.
            viewHolder.itemView.setTag(R.id.list_item,render);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position){
        AbstractRender render= (AbstractRender) holder.itemView.getTag(R.id.list_item);
        // The render receives only the position, so it looks up its own data.
        render.bindData(position);
    }
}
