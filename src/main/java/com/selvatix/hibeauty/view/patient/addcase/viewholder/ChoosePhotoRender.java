/*
 * Renders one photo cell for an AbstractRenderAdapter. The constructor inflates the cell once and
 * wraps it in a holder, and bindData loads the item's URL into it. The holder forwards
 * delete-button taps to the adapter's item click listener.
 */
package com.selvatix.hibeauty.view.patient.addcase.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sunfusheng.glideimageview.GlideImageLoader;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.entity.ChoosePhotoItem;
import com.selvatix.hibeauty.widget.FooterOrHeaderAdapter.AbstractRender;
import com.selvatix.hibeauty.widget.FooterOrHeaderAdapter.AbstractRenderAdapter;
import com.selvatix.hibeauty.widget.FooterOrHeaderAdapter.AbstractViewHolder;

public class ChoosePhotoRender extends AbstractRender {

    private AbstractRenderAdapter adapter;
    private ChoosePhotoVH holder;

    public ChoosePhotoRender(ViewGroup viewGroup, AbstractRenderAdapter adapter) {
        this.adapter = adapter;
        // Inflated with attachToRoot false, so the parent's layout parameters apply but the view
        // is not added to the parent here.
        View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_choose_photo,
                viewGroup, false);
        holder = new ChoosePhotoVH(holderView,adapter);
    }

    @Override
    public void bindData(int position) {
        // The item at this position must be a ChoosePhotoItem, or the cast throws.
        ChoosePhotoItem choosePhotoItem = (ChoosePhotoItem) adapter.getItem(position);
        GlideImageLoader.create(holder.image).loadImage(choosePhotoItem.getUrl(), 0);
    }

    @Override
    public AbstractViewHolder getReusableComponent() {
        return holder;
    }

    public class ChoosePhotoVH extends AbstractViewHolder {

        public ImageView image;
        public ImageView deleteButton;

        public ChoosePhotoVH(View itemView, final AbstractRenderAdapter adapter) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the delete button forwards taps, and getLayoutPosition gives the row's
                    // position at the moment of the tap.
                    adapter.mOnItemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }
}
