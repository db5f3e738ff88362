/*
 * Backs a single-choice list of hospitals taken from the district's workingHospitals list. The
 * constructor builds a parallel list of selection flags, all false at first. Binding shows the
 * hospital name and picks the selected or unselected icon from the matching flag. A click clears
 * every flag, sets the clicked one, redraws the list and then reports the position to the
 * listener, so at most one row shows as selected. Clicks change nothing until a listener has been
 * set.
 */
package com.selvatix.hibeauty.view.common.hospital.adapter;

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

/*
 *页面: 机构选择页面的适配器
 */
public class HospitalSelectAdapter extends RecyclerView.Adapter {

    /**
     * Source of the rows; bindViewHolder reads its workingHospitals by adapter position.
     */
    private SchoolDistrictDao schoolDistrict;
    /**
     * Hospital of the most recent bind; each bind overwrites it, so it only reflects the last row
     * drawn.
     */
    private SchoolDistrictDao.HospitalsDao currentHospital;
    private OnItemSelectListener itemSelectListener;
    /**
     * One flag per hospital, in the same order as workingHospitals; it is sized once in the
     * constructor.
     */
    private List<Boolean> selectedStates;
    /**
     * Holds the view from the latest inflate; each new holder replaces it.
     */
    private View currentItemView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a HospitalViewHolder.
        bindViewHolder((HospitalViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * 条目选择监听
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }


    /**
     * 构造器
     *
     * @param schoolDistrict 记录医院信息
     */
    public HospitalSelectAdapter(SchoolDistrictDao schoolDistrict) {
        this.schoolDistrict = schoolDistrict;
        selectedStates = new ArrayList<>();
        // With three hospitals this gives [false, false, false], so no row starts selected.
        for (int i = 0; i < this.schoolDistrict.workingHospitals.size(); i++) {
            selectedStates.add(false);
        }

    }


    /**
     * 创建条目视图返回HospitalViewHolder对象
     */
    public HospitalViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        currentItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hospital_select, parent, false);
        return new HospitalViewHolder(currentItemView);
    }


    /**
     * 绑定视图和数据
     *
     * @param holder   HospitalViewHolder
     * @param position 当前适配器位置
     */
    public void bindViewHolder(HospitalViewHolder holder, final int position) {
        currentHospital = schoolDistrict.workingHospitals.get(position);
        holder.nameText.setText(currentHospital.hospitalName);
        if (selectedStates.get(position)) {
            holder.selectIcon.setBackgroundResource(R.mipmap.ic_hospital_select);
        } else {
            holder.selectIcon.setBackgroundResource(R.mipmap.ic_hospital_no_select);
        }

        // The listener captures position as final; clicking the third of three rows leaves the
        // flags as [false, false, true].
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    for (int i = 0; i < selectedStates.size(); i++) {
                        selectedStates.set(i, false);
                    }
                    //选择当前条目
                    selectedStates.set(position, true);
                    // A full refresh is needed so the previously selected row is rebound with the
                    // unselected icon.
                    notifyDataSetChanged();
                    //回调
                    itemSelectListener.onItemSelected(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null district yields zero rows instead of a dereference.
        return schoolDistrict == null ? 0 : schoolDistrict.workingHospitals.size();
    }


    /**
     * ViewHolder 内部类
     */
    class HospitalViewHolder extends RecyclerView.ViewHolder {
        LinearLayout content;
        ImageView selectIcon;
        TextView nameText;

        /**
         * Looks up the child views once per holder, so binding does not repeat findViewById.
         */
        public HospitalViewHolder(View itemView) {
            super(itemView);
            content = (LinearLayout) itemView.findViewById(R.id.ll_item_content);
            selectIcon = (ImageView) itemView.findViewById(R.id.cb_hospital_select);
            nameText = (TextView) itemView.findViewById(R.id.tv_select_name);

        }
    }

}
