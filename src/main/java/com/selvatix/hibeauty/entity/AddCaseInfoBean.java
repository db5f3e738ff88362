package com.selvatix.hibeauty.entity;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page of the case entry (dataType "1" clinical, "4" plan, "5" model), turned into JSON for
 * add-case-data-all. Clinical and model pages fill map, the plan page fills planItemList.
 */
public class AddCaseInfoBean {

    private String phaseId;
    private String dataType;
    private String dataId;
    private String planId;
    private Map<String, String> map;
    private ArrayList<DoctorPlanBean> planItemList;

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * Returns the stored map itself, which stays null until setMap is called.
     */
    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public ArrayList<DoctorPlanBean> getPlanItemList() {
        return planItemList;
    }

    public void setPlanItemList(ArrayList<DoctorPlanBean> planItemList) {
        this.planItemList = planItemList;
    }

    @Override
    public String toString() {
        return "AddCaseInfoBean{" +
                "phaseId='" + phaseId + '\'' +
                ", dataType='" + dataType + '\'' +
                ", dataId='" + dataId + '\'' +
                ", planId='" + planId + '\'' +
                ", map=" + map +
                ", planItemList=" + planItemList +
                '}';
    }
}
