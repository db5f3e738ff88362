package com.selvatix.hibeauty.view.patient.addcase;

/**
 * Step index, need type and paging are pushed to the host through these hooks.
 */
public interface CaseAddCallback {
    public void setCurrentStep(int currentStep);

    public void onNeedTypeChanged(String needType);

    public void setPagingEnabled(boolean isEnabled);
}
