/*
 * Holds one plan item as strings, filled by JSON mapping or by the six-argument constructor, and
 * read back through its id and value.
 */
package com.selvatix.hibeauty.entity;

/**
 * One item of the doctor's plan (planItemList of get-case-data, add-case-plan-data and the
 * plan page of add-case-data-all).
 */
public class DoctorPlanBean {

    private String itemId;
    private String planId;
    private String itemCode;
    private String itemValue;
    private String itemName;
    private String fileName;

    public DoctorPlanBean() {
    }

    /**
     * Arguments go in field order: ids first, then code, value, name and file name.
     */
    public DoctorPlanBean(String itemId, String planId, String itemCode, String itemValue, String itemName, String fileName) {
        this.itemId = itemId;
        this.planId = planId;
        this.itemCode = itemCode;
        this.itemValue = itemValue;
        this.itemName = itemName;
        this.fileName = fileName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemValue() {
        return itemValue;
    }

    /**
     * Leaves out itemName and fileName.
     */
    @Override
    public String toString() {
        return "DoctorPlanBean{" +
                "itemId='" + itemId + '\'' +
                ", planId='" + planId + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", itemValue='" + itemValue + '\'' +
                '}';
    }
}
