package com.selvatix.hibeauty.view.patient.addcase;

/**
 * Step index, error text and progress visibility are pushed to the host through these hooks.
 */
public interface CaseAddCallback {
    public void setCurrentStep(int currentStep);

    public void showError(String errorMsg);

    public void setProgressVisible(boolean isVisible);
}
