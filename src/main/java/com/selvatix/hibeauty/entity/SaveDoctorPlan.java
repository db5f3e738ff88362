/*
 * Holds a plan save request: a phase id, an int data type and a list of DoctorPlanBean items, plus
 * a planId that only its setter fills.
 */
package com.selvatix.hibeauty.entity;

import java.util.List;

public class SaveDoctorPlan {
    private  String phaseId;
    private int dataType;
    private List<DoctorPlanBean> planItemList;
    /**
     * The constructor does not take it, so it stays null unless setPlanId is called.
     */
    private String planId;

    public SaveDoctorPlan(String phaseId, int dataType, List<DoctorPlanBean> planItemList) {
        this.phaseId = phaseId;
        this.dataType = dataType;
        this.planItemList = planItemList;
    }

    public String getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns the same list object that was passed in. Nothing is copied, so edits through this
     * list change the stored plan items.
     */
    public List<DoctorPlanBean> getPlanItemList() {
        return planItemList;
    }

    public void setPlanItemList(List<DoctorPlanBean> planItemList) {
        this.planItemList = planItemList;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
