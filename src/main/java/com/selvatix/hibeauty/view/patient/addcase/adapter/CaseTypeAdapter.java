/*
 * Shows case types as toggle buttons. A tapped type switches its status between 1, selected, and
 * 0, not selected. The button is drawn dark with white text when selected, and light with black
 * text when not. After each tap the list is redrawn and the listener gets the adapter's whole
 * list, so it sees every current status. setCaseTypes replaces the contents with a copy of the
 * given list.
 */
package com.selvatix.hibeauty.view.patient.addcase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.entity.CaseTypeBean;

import java.util.ArrayList;
import java.util.List;

public class CaseTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Created empty in the constructor and only refilled after that, so it is never null here.
     */
    private List<CaseTypeBean> caseTypes;

    public CaseTypeAdapter(Context mContext, OnCaseTypeChangedListener listener) {
        context = mContext;
        inflater = LayoutInflater.from(mContext);
        caseTypes = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Copies the entries into the adapter's own list; the bean objects are shared, so a toggle
     * changes the caller's beans too.
     */
    public void setCaseTypes(List<CaseTypeBean> caseTypes) {
        this.caseTypes.clear();
        this.caseTypes.addAll(caseTypes);
        notifyDataSetChanged();
    }

    /**
     * Called on every toggle. Any status other than 1 counts as unselected, so the first tap sets
     * it to 1.
     */
    private OnCaseTypeChangedListener listener;

    public interface OnCaseTypeChangedListener {
        public void onCaseTypesChanged(List<CaseTypeBean> caseTypes);
    }

    class CaseTypeViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        View root;

        public CaseTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tech_name);
            root = itemView;
        }
    }

    @Override
    public CaseTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CaseTypeViewHolder(inflater.inflate(R.layout.adapter_case_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CaseTypeViewHolder viewHolder = (CaseTypeViewHolder) holder;
        viewHolder.nameView.setText(caseTypes.get(position).getName());

        // The listener reads the position captured at bind time and flips that bean in place
        // before the full refresh.
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status 1 = selected, 0 = not selected
                if (caseTypes.get(position).getStatus() == 1) {
                    caseTypes.get(position).setStatus(0);
                } else {
                    caseTypes.get(position).setStatus(1);
                }
                notifyDataSetChanged();
                // This passes the adapter's own list, not a copy, so changes the listener makes
                // show up in the adapter.
                listener.onCaseTypesChanged(caseTypes);
            }
        });
        // The look follows the status alone, so a recycled row always takes the colors of the bean
        // now bound to it.
        if (caseTypes.get(position).getStatus() == 1) {
            viewHolder.root.setBackgroundResource(R.drawable.round_corner_button_dark);
            viewHolder.nameView.setTextColor(Color.rgb(255, 255, 255));
        } else {
            viewHolder.root.setBackgroundResource(R.drawable.round_corner_button_light);
            viewHolder.nameView.setTextColor(Color.rgb(0, 0, 0));
        }

    }

    @Override
    public int getItemCount() {
        // An empty adapter reports 0 items.
        return caseTypes == null ? 0 : caseTypes.size();
    }
}
