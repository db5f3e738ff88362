/*
 * Holds one timeline entry for display. It is built either from a time, type, title and remark
 * with latest and first flags, or from a casePhaseId with a CorrectBean log item. Four
 * constructors each fill a different subset of fields, and the fields a constructor skips keep
 * Java defaults (0, false or null). Every field has a setter, so callers can complete an entry
 * after building it.
 */
package com.selvatix.hibeauty.entity;

import java.io.Serializable;

/**
 * Java serialization of an instance also writes itemData, so it succeeds only when that object's
 * class is serializable.
 */
public class TimeLineBean implements Serializable {

    private String casePhaseId;

    public String getCasePhaseId() {
        return casePhaseId;
    }

    public void setCasePhaseId(String casePhaseId) {
        this.casePhaseId = casePhaseId;
    }

    public CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean getItemData() {
        return itemData;
    }

    public void setItemData(CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean itemData) {
        this.itemData = itemData;
    }

    private CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean itemData;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    private boolean isFirst;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isLatest() {
        return isLatest;
    }

    public void setLatest(boolean latest) {
        isLatest = latest;
    }

    private long time;//时间
    private int type;//类型
    private String title;//时间线标题
    private String remark;//备注
    private boolean isLatest;

    /**
     * 时间线数据初始化
     *
     * @param time     时间
     * @param type     类型
     * @param title    时间线标题
     * @param remark   备注
     * @param isLatest 是否是最新的时间线
     */
    public TimeLineBean(long time, int type, String title, String remark, boolean isLatest) {
        this.time = time;
        this.type = type;
        this.title = title;
        this.remark = remark;
        this.isLatest = isLatest;
    }
    /**
     * 时间线数据初始化
     *
     * @param time    时间
     * @param title   时间线标题
     */
    public TimeLineBean(long time, String title, boolean isLatest) {
        this.time = time;
        this.title = title;
        this.isLatest = isLatest;
    }
    /**
     * 时间线数据初始化
     *
     *
     * @param type     类型
     * @param title    时间线标题
     * @param remark   备注
     * @param isLatest 是否是最新的时间线
     * @param isFirst  是否是第一个
     */
    public TimeLineBean(long time,int type, String title, String remark, boolean isLatest,boolean isFirst) {
        this.time = time;
        this.type = type;
        this.title = title;
        this.remark = remark;
        this.isLatest = isLatest;
        this.isFirst = isFirst;
    }

    /**
     * Builds an entry from a log item. time and type stay 0, and title and remark stay null, so
     * those getters return defaults and the content is only reachable through getItemData.
     */
    public TimeLineBean(String casePhaseId, CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean itemData, boolean isLatest, boolean isFirst) {
        this.casePhaseId = casePhaseId;
        this.itemData = itemData;
        this.isLatest = isLatest;
        this.isFirst = isFirst;
    }

    /**
     * Prints only casePhaseId, itemData and the two flags; time, type, title and remark are left
     * out.
     */
    @Override
    public String toString() {
        return "TimeLineBean{" +
                "casePhaseId='" + casePhaseId + '\'' +
                ", itemData=" + itemData +
                ", isLatest=" + isLatest +
                ", isFirst=" + isFirst +
                '}';
    }
}
