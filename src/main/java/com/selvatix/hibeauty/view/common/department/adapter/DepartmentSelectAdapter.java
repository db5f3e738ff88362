/*
 * Shows a list of offices, each with a name and a select icon, and lets the user pick exactly one.
 * Selection lives in selectedFlags, which is kept parallel to offices and starts with the first
 * entry chosen. A tap on a row clears every flag, sets the tapped one, redraws the list and then
 * reports the position to the registered OnItemSelectListener.
 */
package com.selvatix.hibeauty.view.common.department.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.entity.SchoolDistrictDao;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSelectAdapter extends RecyclerView.Adapter {

    /**
     * item点击回调
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.listener = onItemSelectListener;
    }

    private OnItemSelectListener listener;

    private View inflatedView;

    private List<SchoolDistrictDao.OfficesDao> offices;

    /**
     * One flag per entry of offices, at the same index, and at most one is true; bindItem reads it
     * to pick the row icon.
     */
    private List<Boolean> selectedFlags;

    private SchoolDistrictDao.OfficesDao currentOffice;


    /**
     * offices must be non-null here, because size() is called on it. An empty list leaves the
     * flags empty, and nothing is preselected.
     */
    public DepartmentSelectAdapter(List<SchoolDistrictDao.OfficesDao> offices) {
        this.offices = offices;
        this.selectedFlags = new ArrayList<>();
        for (int i = 0; i < this.offices.size(); i++) {
            if (i == 0){
                this.selectedFlags.add(true);
            }else {
                this.selectedFlags.add(false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hospital_select, parent, false);
        return new ViewHolder(inflatedView);
    }

    /**
     * Sets the name and the icon from the flag at this position, and attaches a click handler that
     * captures that position.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        currentOffice = this.offices.get(position);
        holder.nameView.setText(currentOffice.officeName);
        if (selectedFlags.get(position)){
            holder.selectBox.setBackgroundResource(R.mipmap.ic_hospital_select);
        }else {
            holder.selectBox.setBackgroundResource(R.mipmap.ic_hospital_no_select);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap changes nothing, and the old selection stays shown.
                if (listener != null) {
                    // Single selection: for example, flags [true,false,false] become
                    // [false,false,true] after tapping row 2. notifyDataSetChanged then rebinds
                    // every row so the old row's icon resets too.
                    for (int i = 0; i < selectedFlags.size(); i++) {
                        selectedFlags.set(i, false);
                    }
                    selectedFlags.set(position, true);
                    notifyDataSetChanged();
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return offices == null ? 0 : offices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        ImageView selectBox;
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_content);
            selectBox = (ImageView) itemView.findViewById(R.id.cb_hospital_select);
            nameView = (TextView) itemView.findViewById(R.id.tv_select_name);
        }
    }
}
