/*
 * Shows a row of phase chips and keeps at most one of them marked as selected. setPhases supplies
 * the list and the starting selection and builds a parallel list of flags; onBindViewHolder reads
 * those flags to pick each chip's text colour and background stroke. A tap clears every flag, sets
 * the tapped one, rebinds all rows and then reports the position to the registered
 * OnStageClickListener. setPhases has to run before the list is laid out, because binding reads
 * the flags it creates.
 */
package com.selvatix.hibeauty.view.patient.details.clinical.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.entity.PhaseIdBaen;

import java.util.ArrayList;
import java.util.List;

public class ClinicalStageAdapter extends RecyclerView.Adapter<ClinicalStageAdapter.ViewHolder> {
    private static final String TAG = ClinicalStageAdapter.class.getSimpleName();

    /**
     * Kept by reference, not copied. getItemCount reports 0 while this is null, so no row binds
     * before setPhases.
     */
    private ArrayList<PhaseIdBaen> phases;
    private OnStageClickListener stageClickListener;
    /**
     * Parallel to phases: index j is true when chip j is selected. It is rebuilt on every
     * setPhases call.
     */
    private List<Boolean> selectedFlags;


    /**
     * Both hold only the most recently created row, since each onCreateViewHolder overwrites them.
     */
    private View currentView;
    private ViewHolder viewHolder;
    private Context context;


    public interface OnStageClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Marks index i as selected and every other index as not. Example: three phases and i = 1 give
     * flags [false, true, false]. An i outside 0..size-1 leaves no chip selected. phases must be
     * non-null, and nothing is notified here, so the caller refreshes the adapter.
     */
    public void setPhases(ArrayList<PhaseIdBaen> phases, int i) {
        this.phases = phases;
        selectedFlags = new ArrayList<>();
        for (int j = 0; j < this.phases.size(); j++) {
            if (j == i){
                selectedFlags.add(true);
            }else {
                selectedFlags.add(false);
            }
        }
    }

    public void setOnStageClickListener(OnStageClickListener stageClickListener) {
        this.stageClickListener = stageClickListener;
    }

    public ClinicalStageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        LogUtils.d(TAG, phases.get(i).getPhaseId() + "---positon:=---" + i);
        viewHolder.stageNameView.setText(phases.get(i).getPhaseIdName());
        // Assumes the item layout's background is a GradientDrawable. The stroke is changed on
        // the chip's own mutated copy, so chips do not share one stroke.
        GradientDrawable myGrad = (GradientDrawable) viewHolder.stageNameView.getBackground().mutate();
        if (selectedFlags.get(i)) {
            viewHolder.stageNameView.setTextColor(Color.parseColor("#3278fa"));
            myGrad.setStroke(1, context.getResources().getColor(R.color.overall_style));
        } else {
            viewHolder.stageNameView.setTextColor(Color.parseColor("#666666"));
            myGrad.setStroke(1, context.getResources().getColor(R.color.timeline_title));
        }
        // Selection only changes when a listener is registered; without one, taps do nothing.
        viewHolder.stageNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stageClickListener != null) {
                    // The position is read at click time instead of using the bound index, because
                    // the holder can be rebound at another position after this listener is set.
                    int index = viewHolder.getLayoutPosition();

                    for (int i = 0; i < selectedFlags.size(); i++) {
                        selectedFlags.set(i, false);
                    }
                    selectedFlags.set(index, true);
                    // Rebinding every row is what redraws the previously selected chip's stroke;
                    // changing the flags alone would leave it highlighted. Example: flags [false,
                    // true, false] and a tap on position 2 give [false, false, true].
                    ClinicalStageAdapter.this.notifyDataSetChanged();
                    stageClickListener.onItemClick(viewHolder.itemView, index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return phases == null ? 0 : phases.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        currentView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_patient_stage, viewGroup, false);
        viewHolder = new ViewHolder(currentView);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView stageNameView;

        public ViewHolder(View view) {
            super(view);
            stageNameView = (TextView) view.findViewById(R.id.tv_stage_name);
        }
    }
}
