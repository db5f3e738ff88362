/*
 * Shows a list of mailing addresses with a check mark on one row and an edit button on each row.
 * setAddresses copies the list and picks the row whose defaultCheck is 1. Clicking the mark or the
 * text selects that row through setSelectedPosition and tells the listener. Edit taps and long
 * presses on the text are only passed on. Each row's views carry its position in their tags.
 */
package com.selvatix.hibeauty.view.patient.addcase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.entity.CaseAddressBean;

import java.util.ArrayList;

public class AddressDetailsAdapter extends RecyclerView.Adapter implements View.OnClickListener,View.OnLongClickListener{

    /**
     * Starts at 0, so the first row shows as checked until setAddresses or a click changes it.
     */
    private int selectedPosition;
    private OnAddressActionListener listener;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter; callers' lists are copied in, never kept.
     */
    private ArrayList<CaseAddressBean> addresses = new ArrayList<>();

    public AddressDetailsAdapter(Context context, OnAddressActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener= listener;
    }

    @Override
    public AddressDetailsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressDetailsVH(inflater.inflate(R.layout.adapter_addressdetail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressDetailsVH addressDetailsVH = (AddressDetailsVH) holder;
        CaseAddressBean addressBean = addresses.get(position);
        addressDetailsVH.contentView.setText(addressBean.getAreaName()+addressBean.getAddress());
        // The tags hold the bound position, which onClick and onLongClick read back as an int.
        addressDetailsVH.contentView.setTag(position);
        addressDetailsVH.chooseView.setTag(position);
        addressDetailsVH.editView.setTag(position);

        // One listener, this adapter, serves all rows, and onClick tells the three views apart by
        // id.
        addressDetailsVH.chooseView.setOnClickListener(this);

        addressDetailsVH.contentView.setOnClickListener(this);
        addressDetailsVH.contentView.setOnLongClickListener(this);

        addressDetailsVH.editView.setOnClickListener(this);

        if(selectedPosition == position){
            addressDetailsVH.chooseView.setImageResource(R.mipmap.ic_checkbox_btn_checked);
        }else{
            addressDetailsVH.chooseView.setImageResource(R.mipmap.ic_checkbox_btn);
        }

    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public void setAddresses(ArrayList<CaseAddressBean> addresses) {
        this.addresses.clear();
        this.addresses.addAll(addresses);
        // If more than one entry has defaultCheck 1, the last wins: flags [2,1,1] give position 2.
        // If none does, the previous selection stays.
        for (int i = 0; i < this.addresses.size(); i++) {
            if (addresses.get(i).getDefaultCheck() == 1)
                selectedPosition = i;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose:
                int tag = (int) v.getTag();
                setSelectedPosition(tag);
                listener.onAddressSelected(tag);
                break;
            case R.id.tv_content:
                int contentTag = (int) v.getTag();
                setSelectedPosition(contentTag);
                listener.onAddressSelected(contentTag);
                break;
            // Edit does not change the selection; only the listener is told.
            case R.id.iv_edit:
                int editTag = (int) v.getTag();
                listener.onAddressEdit(editTag);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.tv_content:
                int contentTag = (int) v.getTag();
                listener.onAddressLongPressed(contentTag);
                break;
        }
        // Returning false leaves the long press unconsumed, so the text's click can still fire on
        // release and select the row as well.
        return false;
    }

    public class AddressDetailsVH extends RecyclerView.ViewHolder {
        ImageView chooseView;
        TextView contentView;
        ImageView editView;

        public AddressDetailsVH(View itemView) {
            super(itemView);
            chooseView = (ImageView) itemView.findViewById(R.id.iv_choose);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            editView = (ImageView) itemView.findViewById(R.id.iv_edit);

        }
    }

    /**
     * Rewrites every entry's flag, 1 for the chosen row and 2 for the rest. Choosing 1 of three
     * rows gives 2,1,2. An index outside the list leaves every row at 2 and none checked.
     */
    public void setSelectedPosition(int selectedPosition) {

        ArrayList<CaseAddressBean> newAddresses = new ArrayList<>();
        for(int i = 0;i<addresses.size();i++){
            CaseAddressBean addressBean = addresses.get(i);
            // 1 marks the chosen address, 2 all others
            if(i == selectedPosition){
                addressBean.setDefaultCheck(1);
            } else {
                addressBean.setDefaultCheck(2);
            }
            newAddresses.add(addressBean);
        }
        this.selectedPosition = selectedPosition;
        addresses.clear();
        addresses.addAll(newAddresses);
        notifyDataSetChanged();
    }

        /**
         * Each position passed to the listener is the row position read from the tapped view's
         * tag.
         */
        public interface OnAddressActionListener{
            void onAddressSelected(int position);
            void onAddressLongPressed(int position);
            void onAddressEdit(int position);
        }
}
